/*
 * Shows a checklist screen with a to-do tab and a completed tab, fed by a view model that calls
 * back into this fragment through the FinancialData interface. The view model is created in
 * onCreateView and asked for data; setToDOData sorts the delivered items by type into in-progress,
 * not-started and removed copies, and the first two fill the to-do list while removed items wait
 * in their own list. The removed-items button rebinds the to-do RecyclerView to an adapter that
 * also lists removed items, and its hide path clears both lists and asks the view model again.
 * Swipe handlers on that same RecyclerView ask the view model to restore or delete an item, and
 * only the latest ItemTouchHelper stays attached. Most tab and button taps check connectivity
 * first and show a toast instead when offline.
 */
package com.dralalix.sureifylib.slidemenu.checklist.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.slidemenu.checklist.adapter.CompletedWellNessAdapter;
import com.dralalix.sureifylib.slidemenu.checklist.adapter.FinancialWellNessAdapter;
import com.dralalix.sureifylib.slidemenu.checklist.adapter.FinancialWelnessAddAdapter;
import com.dralalix.sureifylib.slidemenu.checklist.dto.FinacialDTO;
import com.dralalix.sureifylib.slidemenu.checklist.viewmodel.FinancialWellnessViewModel;
import com.dralalix.sureifylib.slidemenu.checklist.viewmodel.SwipeToAddCallback;
import com.dralalix.sureifylib.slidemenu.checklist.viewmodel.SwipeToDeleteCallback;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FinancialWellnessFragment extends DralalixFragment implements View.OnClickListener, FinancialWellnessViewModel.FinancialData, FinancialWellNessAdapter.FinancialFoucsData {

    private Context mContext;
    private FinancialWellnessViewModel financialWellnessViewModel;
    private FinancialWellNessAdapter mAdapter;
    private FinancialWelnessAddAdapter financialWelnessAddAdapter;
    private ItemTouchHelper attachedSwipeHelper;
    private LinearLayout textViewsLayout,checklistContent,removedLayout;
    private NestedScrollView nestedScroll;
    private RecyclerView todoRv,deleteRv,completedRv;
    private ImageView image_financial,infoImageview;
    private TextView headerTv,subHeaderTv,bodyTv,todoTv,completedTv,no_data_tv,removeTv;
    /**
     * Screen-level data (name, description, tooltip title and image) that is replaced by each
     * view-model callback and then read for the header, the tooltip dialog and the adapters.
     */
    FinacialDTO finacialDTOData = new FinacialDTO();
    /**
     * Views in accessibility traversal order, filled in initViews and read by
     * adjustAccessibilityTraversal.
     */
    ArrayList< View > traversalElements = new ArrayList< View >();
    /**
     * Backing list for the to-do RecyclerView: in-progress copies first, then not-started copies;
     * the show-removed path appends removed copies after them, so the list can hold both kinds and
     * swipe direction is chosen per item by its type.
     */
    private List<FinacialDTO> fincialListNew = new ArrayList<>();
    /**
     * Removed items from the last delivery; whether it is empty decides removedStatus and the
     * button's visibility.
     */
    private List<FinacialDTO> fincialRemovedList = new ArrayList<>();
    /**
     * "yes" or "no", remembered so that switching back to the to-do tab restores the removed-items
     * button without re-examining the data.
     */
    private String removedStatus = "";
    /**
     * Items delivered through setCompletedData and shown only by the completed tab.
     */
    private List<FinacialDTO> financialRemoveList = new ArrayList<>();
    /**
     * The whole list last delivered to setToDOData, removed items included; its size decides
     * whether the to-do tab shows the empty message.
     */
    private List<FinacialDTO> financialTODODATA = new ArrayList<>();
    /**
     * Tab flags, "1" for the selected tab and "0" for the other, always set as a pair by initViews
     * and the tab handlers.
     */
    private String todo = "0";
    private String completed = "0";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound before the view model is created and asked for data, because its
        // callbacks write straight into these views.
        View view = inflater.inflate(R.layout.activity_financial_wellness,container,false);
        mContext = getActivity();
        initViews(view);
        initObjs();
        return view;
    }

    /**
     * Called by the to-do adapter with a card, so that forward focus moves from that card to the
     * removed-items button.
     */
    @Override
    public void focusData(CardView completedRemoveLayout) {
        completedRemoveLayout.setNextFocusForwardId(removedLayout.getId());
    }

    /**
     * The fragment passes itself as the FinancialData listener, so every result of
     * getCheckListData comes back through setToDOData, setCompletedData, refresh, errorData or
     * inAppropriateData.
     */
    private void initObjs() {
        financialWellnessViewModel = new FinancialWellnessViewModel(mContext,this);
        financialWellnessViewModel.getCheckListData();
    }

    /**
     * Binds every view and sets the initial state: the to-do tab is selected, and the empty
     * message and removed-items button stay hidden until data arrives.
     */
    private void initViews(View v) {
        checklistContent = v.findViewById(R.id.checklist_content);
        nestedScroll = v.findViewById(R.id.nestedScroll);
        textViewsLayout = v.findViewById(R.id.textViewsLayout);
        headerTv = v.findViewById(R.id.headerTv);
        subHeaderTv = v.findViewById(R.id.subHeaderTv);
        image_financial = v.findViewById(R.id.image_financial);
        bodyTv = v.findViewById(R.id.bodyTv);
        todoTv = v.findViewById(R.id.todoTv);
        completedTv = v.findViewById(R.id.completedTv);
        no_data_tv = v.findViewById(R.id.no_data_tv);
        no_data_tv.setVisibility(View.GONE);
        infoImageview = v.findViewById(R.id.infoImageview);
        removeTv = v.findViewById(R.id.removedTv);
        removedLayout = v.findViewById(R.id.removedLayout);
        removedLayout.setVisibility(View.GONE);
        todoRv = v.findViewById(R.id.todoRv);
        deleteRv = v.findViewById(R.id.deleteRv);
        completedRv = v.findViewById(R.id.completedRv);
        // The lists do not scroll on their own; the outer NestedScrollView scrolls them along with
        // the header.
        todoRv.setNestedScrollingEnabled(false);
        deleteRv.setNestedScrollingEnabled(false);
        completedRv.setNestedScrollingEnabled(false);
        image_financial.setImageDrawable(getResources().getDrawable(R.drawable.challenges_banner,activity.getTheme()));
        // The RecyclerView containers are hidden from accessibility services, so screen readers
        // reach the rows and not the list wrappers.
        todoRv.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        deleteRv.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        completedRv.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        no_data_tv.setTypeface(fontUtils.getAppRegularFont());
        headerTv.setTypeface(fontUtils.getAppBoldFont());
        subHeaderTv.setTypeface(fontUtils.getAppRegularFont());
        bodyTv.setTypeface(fontUtils.getAppRegularFont());
        todoTv.setTypeface(fontUtils.getAppRegularFont());
        completedTv.setTypeface(fontUtils.getAppRegularFont());
        removeTv.setTypeface(fontUtils.getAppRegularFont());
        // Matches the selected state set just below, so the flags and the visible tab agree from
        // the start.
        todo = "1";
        completed = "0";
        todoTv.setSelected(true);
        completedTv.setSelected(false);
        // The spoken "tab" and "button" suffixes tell screen-reader users what each control is.
        todoTv.setContentDescription(todoTv.getText().toString()+"\n tab");
        completedTv.setContentDescription(completedTv.getText().toString()+"\n tab");
        removedLayout.setContentDescription(removeTv.getText().toString()+"\n button");
        subHeaderTv.setOnClickListener(this);
        todoTv.setOnClickListener(this);
        infoImageview.setOnClickListener(this);
        completedTv.setOnClickListener(this);
        removedLayout.setOnClickListener(this);
        // Order matters: adjustAccessibilityTraversal places each view after the one added before
        // it.
        traversalElements.add(checklistContent);
        traversalElements.add(removedLayout);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the tapped view's id; each branch below handles one control.
        if (view.getId() == R.id.removedLayout){
            // The button's current text is its mode: while it reads the view-removed string,
            // removed items are hidden and this tap shows them; any other text means they are
            // shown and the tap hides them.
            if (removeTv.getText().toString().equalsIgnoreCase(getResources().getString(R.string.view_removed_items))){
                if (Utils.isConnected(mContext)){
                    new DataController(getActivity()).saveEvent("tapped_view_removed_items");
                    removeTv.setText(getResources().getString(R.string.view_hided_items));
                    removedLayout.setContentDescription(removeTv.getText().toString()+" \n Button");
                    // Each removed item is copied field by field into a new DTO and appended after
                    // the to-do items already in fincialListNew.
                    for (FinacialDTO twobj:fincialRemovedList) {
                        FinacialDTO oneObj = new FinacialDTO();
                        oneObj.id = twobj.id;
                        oneObj.name = twobj.name;
                        oneObj.tasksArray = twobj.tasksArray;
                        oneObj.status = twobj.status;
                        oneObj.start_time = twobj.start_time;
                        oneObj.end_time = twobj.end_time;
                        oneObj.header = twobj.header;
                        oneObj.deadLine = twobj.deadLine;
                        oneObj.deadline_date = twobj.deadline_date;
                        oneObj.description = twobj.description;
                        oneObj.status = twobj.status;
                        oneObj.points = twobj.points;
                        oneObj.tasks_cnt = twobj.tasks_cnt;
                        oneObj.type = twobj.type;
                        oneObj.deadline_missed = twobj.deadline_missed;
                        oneObj.tooltip_info = twobj.tooltip_info;
                        oneObj.tooltip_title = twobj.tooltip_title;
                        oneObj.tooltip_image = twobj.tooltip_image;
                        oneObj.task_title = twobj.task_title;
                        fincialListNew.add(oneObj);
                    }
                    showingRemoveData(fincialListNew,"removed",finacialDTOData);
                    enableSwipeToAdd(fincialListNew);
                }else{
                    Toast.makeText(mContext, ""+mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }else{
                if (Utils.isConnected(mContext)){
                    todoRv.setVisibility(View.VISIBLE);
                    new DataController(getActivity()).saveEvent("tapped_hide_removed_items");
                    removeTv.setText(getResources().getString(R.string.view_removed_items));
                    removedLayout.setContentDescription(removeTv.getText().toString()+" \n Button");
                    // Both lists are cleared before the re-fetch because setToDOData appends to
                    // them; without the clear, every item would appear twice.
                    fincialRemovedList.clear();
                    fincialListNew.clear();
                    financialWellnessViewModel.getCheckListData();
                    // After 1000 ms, focus returns to the list so screen-reader users land on the
                    // reloaded items. TimerTask runs off the main thread, so the view work is
                    // posted through runOnUiThread, and it is skipped if the fragment has lost its
                    // activity by then.
                    Timer timer1 = new Timer();
                    timer1.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Activity act = getActivity();
                            if (act == null) {
                                return;
                            }
                            act.runOnUiThread(new Runnable() {
                                public void run() {
                                    todoRv.requestFocusFromTouch();
                                    todoRv.sendAccessibilityEvent( AccessibilityEvent.TYPE_VIEW_FOCUSED);
                                }
                            });
                        }
                    }, 1000);
                }else{
                    Toast.makeText(mContext, ""+mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        }else if (view.getId()==R.id.subHeaderTv){
            if (Utils.isConnected(mContext)){
                new DataController(getActivity()).saveEvent("tapped_tooltip_icon");
                financialWellnessViewModel.showSubHeaderDialog(finacialDTOData);
            }else{
                Toast.makeText(mContext, ""+mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }else if (view.getId()==R.id.todoTv) {
            if (Utils.isConnected(mContext)){
                // Switches to the to-do tab: the list, tab selection, flags, backgrounds and text
                // colours all change together.
                completedRv.setVisibility(View.GONE);
                todoRv.setVisibility(View.VISIBLE);
                todoTv.setSelected(true);
                completedTv.setSelected(false);
                todo = "1";
                completed = "0";
                new DataController(getActivity()).saveEvent("tapped_list_toggle_to_do");
                todoTv.setBackground(getResources().getDrawable(R.drawable.blue_line_left_rounded_rectangle,mContext.getTheme()));
                completedTv.setBackground(getResources().getDrawable(R.drawable.square_relatives,mContext.getTheme()));
                todoTv.setTextColor(getResources().getColor(R.color.white,mContext.getTheme()));
                completedTv.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary,mContext, R.color.primary));
                showingToDOData(fincialListNew,"in_progress",finacialDTOData);
                if (removedStatus.equalsIgnoreCase("yes")){
                    removedLayout.setVisibility(View.VISIBLE);
                }else{
                    removedLayout.setVisibility(View.GONE);
                }
                no_data_tv.setText(""+getResources().getString(R.string.you_have_completed_all_tasks));
                // Emptiness is judged from financialTODODATA, the full last delivery, not from the
                // list just bound.
                if (financialTODODATA.size() == 0){
                    no_data_tv.setVisibility(View.VISIBLE);
                    todoRv.setVisibility(View.GONE);
                }else{
                    todoRv.setVisibility(View.VISIBLE);
                    no_data_tv.setVisibility(View.GONE);
                }
            }else{
                Toast.makeText(mContext, ""+mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }else if (view.getId()==R.id.completedTv) {
            // The list, header, body and banner below are updated before the connectivity check,
            // so offline the completed list still appears; only tab selection, colours and event
            // logging are skipped.
            removedLayout.setVisibility(View.GONE);
            completedRv.setVisibility(View.VISIBLE);
            todoRv.setVisibility(View.GONE);
            // This local adapter shadows the mAdapter field, so the field still refers to the
            // to-do adapter that the delete swipe handler uses.
            CompletedWellNessAdapter mAdapter = new CompletedWellNessAdapter(getActivity(),financialRemoveList,finacialDTOData);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            completedRv.setLayoutManager(mLayoutManager);
            completedRv.setItemAnimator(new DefaultItemAnimator());
            completedRv.setAdapter(mAdapter);
            headerTv.setText(""+finacialDTOData.financialName);
            subHeaderTv.setText(""+finacialDTOData.tooltip_title);
            subHeaderTv.setContentDescription(finacialDTOData.tooltip_title+" info dialog \n button");
            bodyTv.setText(""+finacialDTOData.financialDescription);
            // An empty image URL falls back to the bundled banner; otherwise Glide loads the URL
            // into the banner view.
            if (!finacialDTOData.tooltip_image.isEmpty()){
                Glide.with(mContext)
                        .load(finacialDTOData.tooltip_image)
                        .into(image_financial);
            }else{
                image_financial.setImageDrawable(getResources().getDrawable(R.drawable.challenges_banner,activity.getTheme()));
            }
            if (Utils.isConnected(mContext)){
                todoTv.setSelected(false);
                completedTv.setSelected(true);
                completed = "1";
                todo = "0";
                new DataController(getActivity()).saveEvent("tapped_list_toggle_completed");
                completedTv.setBackground(getResources().getDrawable(R.drawable.rounded_right_blue,mContext.getTheme()));
                todoTv.setBackground(getResources().getDrawable(R.drawable.rounded_left_blue_border,mContext.getTheme()));
                completedTv.setTextColor(getResources().getColor(R.color.white,mContext.getTheme()));
                todoTv.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary,mContext, R.color.primary));
                todoRv.setVisibility(View.GONE);
                no_data_tv.setText(""+getResources().getString(R.string.you_have_not_completed_any_tasks));
                // With no completed items, the list is hidden and the "not completed any tasks"
                // message takes its place.
                if (financialRemoveList.size() == 0){
                    no_data_tv.setVisibility(View.VISIBLE);
                    completedRv.setVisibility(View.GONE);
                }else{
                    completedRv.setVisibility(View.VISIBLE);
                    no_data_tv.setVisibility(View.GONE);
                }

            }else{
                Toast.makeText(mContext, ""+mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void enableSwipeToAdd(List<FinacialDTO> mList) {

        // Drag is always off (0). Removed items swipe toward END, which is right in a
        // left-to-right layout, to be restored; other items swipe LEFT to be removed. An empty
        // list falls back to END.
        SwipeToAddCallback swipeHandler = new SwipeToAddCallback(mContext,mList) {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int swipeFlags = 0;
                if (mList.size() != 0){
                    if(mList.get( viewHolder.getAdapterPosition()).type.equalsIgnoreCase("removed")) {
                        swipeFlags = ItemTouchHelper.END;
                        return makeMovementFlags(0, swipeFlags);
                    }else{
                        swipeFlags = ItemTouchHelper.LEFT;
                        return makeMovementFlags(0, swipeFlags);
                    }
                }else{
                    swipeFlags = ItemTouchHelper.END;
                    return makeMovementFlags(0, swipeFlags);
                }

            }
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The name and id are read from mList at the swiped position before the adapter
                // drops the row, since removal shifts later positions.
                int position = viewHolder.getAdapterPosition();
                Log.i(">>>list>>>", String.valueOf(mList));
                if(mList.get(position).type.equalsIgnoreCase("removed")) {
                    // Only the analytics event depends on connectivity; the view-model call below
                    // runs either way, and offline the toast is shown as well.
                    if (Utils.isConnected(mContext)){
                        new DataController(mContext).saveEvent("added_removed_"+mList.get(position).name+"_back_to_the_list");
                    }else{
                        Toast.makeText(mContext, ""+mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                    FinacialDTO item = financialWelnessAddAdapter.getData().get(position);
                    todoRv.announceForAccessibility(mList.get(position).name+" \nadded");
                    // Asks the view model to put the item back on the checklist, then removes its
                    // row from the list on screen.
                    financialWellnessViewModel.addCheckListItemAdd(mList.get(position).id);
                    financialWelnessAddAdapter.removeItem(position);

                }else{
                    FinacialDTO item = financialWelnessAddAdapter.getData().get(position);
                    todoRv.announceForAccessibility(mList.get(position).name+" \nremoved");
                    // A non-removed item swiped here is sent to the view model for deletion and
                    // its row is dropped.
                    financialWellnessViewModel.deleteCheklistItemAdd(mList.get(position).id);
                    financialWelnessAddAdapter.removeItem(position);
                }
                // After any swipe the button reads "view removed" again, so the next tap on it
                // takes the show path.
                removeTv.setText(""+getResources().getString(R.string.view_removed_items));
                removedLayout.setContentDescription(removeTv.getText().toString()+" \n Button");
                todoRv.setVisibility(View.VISIBLE);
            }
        };
        if (attachedSwipeHelper != null) {
            attachedSwipeHelper.attachToRecyclerView(null);
        }
        ItemTouchHelper swipeToDeleteAndUndo = new ItemTouchHelper(swipeHandler);
        swipeToDeleteAndUndo.attachToRecyclerView(todoRv);
        attachedSwipeHelper = swipeToDeleteAndUndo;
    }

    @Override
    public void setToDOData(List<FinacialDTO> financialData, String todo, FinacialDTO finacialDTODATA1) {
        textViewsLayout.setVisibility(View.VISIBLE);
        finacialDTOData = finacialDTODATA1;
        financialTODODATA = financialData;
        // Visibility here depends on the size of the whole delivered list, with removed items
        // counted.
        if (financialTODODATA.size() == 0 ){
            no_data_tv.setVisibility(View.VISIBLE);
            todoRv.setVisibility(View.GONE);
        }else {
            todoRv.setVisibility(View.VISIBLE);
            no_data_tv.setVisibility(View.GONE);
        }
        List<FinacialDTO> fincialList = new ArrayList<>();
        List<FinacialDTO> fincialList1 = new ArrayList<>();
        // Items are sorted by type and any other type is dropped. For example, [not_started A,
        // in_progress B, removed C, in_progress D] gives fincialListNew [B, D, A] and
        // fincialRemovedList [C].
        for (FinacialDTO twobj:financialData) {
            if (twobj.type.equalsIgnoreCase("in_progress")){
                FinacialDTO oneObj = new FinacialDTO();
                oneObj.id = twobj.id;
                oneObj.name = twobj.name;
                oneObj.tasksArray = twobj.tasksArray;
                oneObj.status = twobj.status;
                oneObj.start_time = twobj.start_time;
                oneObj.end_time = twobj.end_time;
                oneObj.header = twobj.header;
                oneObj.deadLine = twobj.deadLine;
                oneObj.deadline_date = twobj.deadline_date;
                oneObj.description = twobj.description;
                oneObj.status = twobj.status;
                oneObj.points = twobj.points;
                oneObj.tasks_cnt = twobj.tasks_cnt;
                oneObj.type = twobj.type;
                oneObj.deadline_missed = twobj.deadline_missed;
                oneObj.tooltip_info = twobj.tooltip_info;
                oneObj.tooltip_title = twobj.tooltip_title;
                oneObj.tooltip_image = twobj.tooltip_image;
                oneObj.task_title = twobj.task_title;
                fincialList.add(oneObj);
            }else if (twobj.type.equalsIgnoreCase("not_started")){
                FinacialDTO oneObj = new FinacialDTO();
                oneObj.id = twobj.id;
                oneObj.name = twobj.name;
                oneObj.tasksArray = twobj.tasksArray;
                oneObj.status = twobj.status;
                oneObj.start_time = twobj.start_time;
                oneObj.end_time = twobj.end_time;
                oneObj.header = twobj.header;
                oneObj.deadLine = twobj.deadLine;
                oneObj.deadline_date = twobj.deadline_date;
                oneObj.description = twobj.description;
                oneObj.status = twobj.status;
                oneObj.points = twobj.points;
                oneObj.tasks_cnt = twobj.tasks_cnt;
                oneObj.type = twobj.type;
                oneObj.deadline_missed = twobj.deadline_missed;
                oneObj.tooltip_info = twobj.tooltip_info;
                oneObj.tooltip_title = twobj.tooltip_title;
                oneObj.tooltip_image = twobj.tooltip_image;
                oneObj.task_title = twobj.task_title;
                fincialList1.add(oneObj);
            }else if (twobj.type.equalsIgnoreCase("removed")){
                FinacialDTO oneObj = new FinacialDTO();
                oneObj.id = twobj.id;
                oneObj.name = twobj.name;
                oneObj.tasksArray = twobj.tasksArray;
                oneObj.status = twobj.status;
                oneObj.start_time = twobj.start_time;
                oneObj.end_time = twobj.end_time;
                oneObj.header = twobj.header;
                oneObj.deadLine = twobj.deadLine;
                oneObj.deadline_date = twobj.deadline_date;
                oneObj.description = twobj.description;
                oneObj.status = twobj.status;
                oneObj.points = twobj.points;
                oneObj.tasks_cnt = twobj.tasks_cnt;
                oneObj.type = twobj.type;
                oneObj.deadline_missed = twobj.deadline_missed;
                oneObj.tooltip_info = twobj.tooltip_info;
                oneObj.tooltip_title = twobj.tooltip_title;
                oneObj.tooltip_image = twobj.tooltip_image;
                oneObj.task_title = twobj.task_title;
                fincialRemovedList.add(oneObj);
            }
        }
        // Appended, not replaced: refresh() and the hide-removed path clear these lists, and a
        // second delivery without either would repeat the items.
        fincialListNew.addAll(fincialList);
        fincialListNew.addAll(fincialList1);

        // Binding the adapter first sets mAdapter, which the delete swipe handler attached next
        // reads.
        showingToDOData(fincialListNew,todo,finacialDTODATA1);
        enableSwipeToDeleteAndUndo(fincialListNew);
        // removedStatus records the result here so the to-do tab handler can restore the button
        // later.
        if (fincialRemovedList.isEmpty()){
            removedStatus = "no";
            removedLayout.setVisibility(View.GONE);
        }else{
            removedStatus = "yes";
            removedLayout.setVisibility(View.VISIBLE);
        }
        headerTv.setText(""+finacialDTOData.financialName);
        // Android 9 (API 28) and later support marking a view as a heading; older versions get
        // "heading" appended to the spoken description instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            headerTv.setAccessibilityHeading(true);
        } else {
            headerTv.setContentDescription(headerTv.getText().toString()+"\n heading");
        }
        subHeaderTv.setText(""+finacialDTOData.tooltip_title);
        subHeaderTv.setContentDescription(finacialDTOData.tooltip_title+" info dialog \n button");
        bodyTv.setText(""+finacialDTOData.financialDescription);
        if (!finacialDTOData.tooltip_image.isEmpty()){
            Glide.with(mContext)
                    .load(finacialDTOData.tooltip_image)
                    .into(image_financial);
        }else{
            image_financial.setImageDrawable(getResources().getDrawable(R.drawable.challenges_banner,activity.getTheme()));
        }
    }

    private void enableSwipeToDeleteAndUndo(List<FinacialDTO> deleteData) {

        SwipeToDeleteCallback swipeHandler = new SwipeToDeleteCallback(mContext,deleteData) {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int swipeFlags = 0;
                if (deleteData.size() != 0){
                    if(deleteData.get( viewHolder.getAdapterPosition()).type.equalsIgnoreCase("removed")) {
                        swipeFlags = ItemTouchHelper.END;
                        return makeMovementFlags(0, swipeFlags);
                    }else{
                        swipeFlags = ItemTouchHelper.LEFT;
                        return makeMovementFlags(0, swipeFlags);
                    }
                }else{
                    swipeFlags = ItemTouchHelper.END;
                    return makeMovementFlags(0, swipeFlags);
                }

            }
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                Log.i(">>>list>>>", String.valueOf(deleteData));
                // A removed-type row is restored through the view model, and any other row is
                // deleted; in both cases the name and id are read before the adapter removes the
                // row.
                if(deleteData.get(position).type.equalsIgnoreCase("removed")) {
                    if (Utils.isConnected(mContext)){
                        new DataController(mContext).saveEvent("added_removed_"+deleteData.get(position).name+"_back_to_the_list");
                    }else{
                        Toast.makeText(mContext, ""+mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                    FinacialDTO item = mAdapter.getData().get(position);
                    todoRv.announceForAccessibility(deleteData.get(position).name+" \nadded");
                    financialWellnessViewModel.addCheckListItemAdd(deleteData.get(position).id);
                    mAdapter.removeItem(position);

                }else{
                    FinacialDTO item = mAdapter.getData().get(position);
                    todoRv.announceForAccessibility(deleteData.get(position).name+" \nremoved");
                    financialWellnessViewModel.deleteCheklistItemAdd(deleteData.get(position).id);
                    mAdapter.removeItem(position);
                }
                // The button text and its description are reset after each swipe, and the list is
                // kept visible even when its last row has just gone.
                removeTv.setText(""+getResources().getString(R.string.view_removed_items));
                removedLayout.setContentDescription(removeTv.getText().toString()+" \n Button");
                todoRv.setVisibility(View.VISIBLE);
            }
        };
        // Replaces any earlier helper, including one left by enableSwipeToAdd, so swipe behaviour
        // always matches the adapter bound last.
        if (attachedSwipeHelper != null) {
            attachedSwipeHelper.attachToRecyclerView(null);
        }
        ItemTouchHelper swipeToDeleteAndUndo = new ItemTouchHelper(swipeHandler);
        swipeToDeleteAndUndo.attachToRecyclerView(todoRv);
        attachedSwipeHelper = swipeToDeleteAndUndo;
    }

    /**
     * Builds a new adapter on every call and stores it in mAdapter, which the delete swipe handler
     * uses to remove rows.
     */
    public void showingToDOData(List<FinacialDTO> list,String todo,FinacialDTO finacialDTOData){
        mAdapter = new FinancialWellNessAdapter(getActivity(),list,todo,finacialDTOData,this);
        todoRv.setAdapter(mAdapter);
    }

    public void showingRemoveData(List<FinacialDTO> list,String todo,FinacialDTO finacialDTOData){
        financialWelnessAddAdapter = new FinancialWelnessAddAdapter(getActivity(),list,todo,finacialDTOData);
        todoRv.setAdapter(financialWelnessAddAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setCompletedData(List<FinacialDTO> financialRemoveList,String todo,FinacialDTO finacialDTODATA1) {
    finacialDTOData = finacialDTODATA1;
    this.financialRemoveList = financialRemoveList;
    }

    /**
     * Empties the local lists so that the next setToDOData starts from nothing instead of
     * appending to old items.
     */
    @Override
    public void refresh() {
        fincialListNew.clear();
        fincialRemovedList.clear();
    }

    /**
     * On an error, the current list stays on screen if the last delivery had items; otherwise the
     * "completed all tasks" message is shown.
     */
    @Override
    public void errorData() {
        no_data_tv.setText(""+getResources().getString(R.string.you_have_completed_all_tasks));
        if (financialTODODATA.size() == 0){
            no_data_tv.setVisibility(View.VISIBLE);
            todoRv.setVisibility(View.GONE);
        }else{
            todoRv.setVisibility(View.VISIBLE);
            no_data_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Handled the same way as errorData: the last delivered list decides between the list and the
     * empty message.
     */
    @Override
    public void inAppropriateData() {
        no_data_tv.setText(""+getResources().getString(R.string.you_have_completed_all_tasks));
        if (financialTODODATA.size() == 0){
            no_data_tv.setVisibility(View.VISIBLE);
            todoRv.setVisibility(View.GONE);
        }else{
            todoRv.setVisibility(View.VISIBLE);
            no_data_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Each view is placed after the one before it; the loop starts at 1 because the first view has
     * no predecessor. With the two views added in initViews, removedLayout comes after
     * checklistContent.
     */
    private void adjustAccessibilityTraversal() {
        for (int position = 1; position < traversalElements.size(); position++) {
            View previousItem = traversalElements.get(position - 1);
            View currentItem = traversalElements.get(position);
            currentItem.setAccessibilityTraversalAfter(previousItem.getId());
        }
    }
}
