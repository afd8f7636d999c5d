/*
 * Renders FinacialDTO checklist items into item_financial_wellness cards whose colors and visible
 * rows depend on each item's type. A tap while connected logs an event and opens
 * WriteBudgetDetailsActivity for result. It uses the same card layout and tap flow as the list
 * adapter that reports its last card, but it has no fragment callback, and it formats deadlines
 * with a four-digit year. The list passed in is kept by reference, and removeItem and restoreItem
 * edit it in place with matching notify calls.
 */
package com.dralalix.sureifylib.slidemenu.checklist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.checklist.dto.FinacialDTO;
import com.dralalix.sureifylib.slidemenu.checklist.view.WriteBudgetDetailsActivity;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.util.List;

public class FinancialWelnessAddAdapter extends RecyclerView.Adapter<FinancialWelnessAddAdapter.FinancialViewHolder> {

    private Context context;
    private FontUtil fontUtil;
    private String type = "";
    /**
     * Parent item attached as financial_data to every detail screen opened from this list.
     */
    private FinacialDTO finacialDTO;
    /**
     * This is the caller's list object, not a copy. Edits made outside this adapter need a notify
     * call from the caller.
     */
    public List<FinacialDTO> financialList;

    /**
     * The type argument is not kept. The field stays empty. context must be an Activity, because
     * the click handler casts it.
     */
    public FinancialWelnessAddAdapter(Context context, List<FinacialDTO> financialList, String type, FinacialDTO finacialDTO) {
        this.context = context;
        this.financialList = financialList;
        fontUtil = new FontUtil(context);
        this.finacialDTO = finacialDTO;
    }

    @NonNull
    @Override
    public FinancialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but does not attach, since RecyclerView adds
        // the view.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_financial_wellness, parent, false);

        return new FinancialViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FinancialViewHolder holder, int position) {
        // Exactly one of the four checks can match a given type. A type that matches none leaves a
        // recycled holder's colors, rows and status as they were, and a null type throws here.
        FinacialDTO curItem = financialList.get(position);
        if (curItem.type.equalsIgnoreCase("removed")) {
            // Removed items take the themed grey, with the greyLightLight color as fallback. Every
            // other type resets the card to white.
            holder.card_view.setCardBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyLightLight, context, R.color.greyLightLight));
            holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.focus_greylightlight_background, context.getTheme()));
            holder.progressTableRow.setVisibility(View.GONE);
            holder.nonStartedLayout.setVisibility(View.VISIBLE);
            holder.checkboxImage.setVisibility(View.GONE);
            holder.statusTv.setText(curItem.status);
            // Counts are filled only for removed and not_started. For example, points 20 and
            // tasks_cnt 4 become "20 " and "4 " plus the resource strings.
            holder.pointsTv.setText(curItem.points + " " + context.getResources().getString(R.string.points_new));
            holder.itemsTv.setText(curItem.tasks_cnt + " " + context.getResources().getString(R.string.action_items));
            // The newline plus "button" tells a screen reader the card is tappable.
            holder.pointsTv.setContentDescription(curItem.points + " " + context.getResources().getString(R.string.points_new) + "\n button");

        }
        if (curItem.type.equalsIgnoreCase("in_progress")) {
            holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white, context.getTheme()));
            holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.focus_white, context.getTheme()));
            holder.progressTableRow.setVisibility(View.VISIBLE);
            holder.nonStartedLayout.setVisibility(View.GONE);
            // The checkbox appears only for in_progress items. The status text is a fixed
            // resource.
            holder.checkboxImage.setVisibility(View.VISIBLE);
            holder.statusTv.setText(context.getResources().getString(R.string.in_progress_new) + "");
        }

        if (curItem.type.equalsIgnoreCase("completed")) {
            holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white, context.getTheme()));
            holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.focus_white, context.getTheme()));
            holder.progressTableRow.setVisibility(View.VISIBLE);
            holder.nonStartedLayout.setVisibility(View.GONE);
            holder.checkboxImage.setVisibility(View.GONE);
            // Completed items show progressTableRow and their own status. The points row stays
            // hidden.
            holder.statusTv.setText(curItem.status);
        }
        if (curItem.type.equalsIgnoreCase("not_started")) {
            holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white, context.getTheme()));
            holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.focus_white, context.getTheme()));
            holder.progressTableRow.setVisibility(View.GONE);
            holder.nonStartedLayout.setVisibility(View.VISIBLE);
            holder.checkboxImage.setVisibility(View.GONE);
            holder.statusTv.setText(curItem.status);
            holder.pointsTv.setText(curItem.points + " " + context.getResources().getString(R.string.points_new));
            holder.itemsTv.setText(curItem.tasks_cnt + " " + context.getResources().getString(R.string.action_items));
            holder.pointsTv.setContentDescription(curItem.points + " " + context.getResources().getString(R.string.points_new) + "\n button");

        }
        holder.headerTv.setText(curItem.name);

        // The literal text "null" is treated like a missing deadline, as are null and empty
        if (curItem.deadline_date != null && !curItem.deadline_date.isEmpty() && !curItem.deadline_date.equalsIgnoreCase("null")) {
            // Parses yyyy-MM-dd HH:mm:ss and shows MM/dd/yyyy. The other adapter shows only two
            // year digits.
            String date = Utils.parseDate(curItem.deadline_date, "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy");
            holder.deadLineTv.setText(context.getResources().getString(R.string.deadline) + " " + date);
            // Only in_progress gets a spoken deadline. Other types keep any description already on
            // the view.
            if (curItem.type.equalsIgnoreCase("in_progress")) {
                holder.deadLineTv.setContentDescription(context.getResources().getString(R.string.deadline) + " " + date + "\n button");
            }
        } else {
            // Clearing both fields stops a reused holder from keeping an earlier item's deadline.
            holder.deadLineTv.setText("");
            holder.deadLineTv.setContentDescription(null);
        }
        // curItem is fixed at bind time, so a tap opens the item this row shows even after
        // removeItem or restoreItem shift items.
        holder.itemView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // When offline, only a toast is shown. No event is logged and no screen is
                // started.
                if (Utils.isConnected(context)) {
                    DataController dataController = new DataController(context);
                    // The logged event is tapped_ plus the item name. For example, Savings logs
                    // tapped_Savings.
                    dataController.saveEvent("tapped_" + curItem.name);
                    Intent intent = new Intent(context, WriteBudgetDetailsActivity.class);
                    // Both DTOs go into the Intent as extras, so FinacialDTO must be Serializable
                    // or Parcelable. The type also travels on its own key.
                    intent.putExtra("checklist_data", curItem);
                    intent.putExtra("financial_data", finacialDTO);
                    intent.putExtra("type", curItem.type);
                    ((Activity) context).startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(context, "" + context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return financialList.size();
    }

    /**
     * position must lie in 0 to size minus 1, or the removal throws. Only this row is notified, so
     * later rows move without a rebind.
     */
    public void removeItem(int position) {
        financialList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Accepts positions 0 through the current size, so it can put back an item removed at any
     * index or append one.
     */
    public void restoreItem(FinacialDTO item, int position) {
        financialList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Returns the list itself. Edits to it bypass notifyItemRemoved and notifyItemInserted.
     */
    public List<FinacialDTO> getData() {
        return financialList;
    }

    /**
     * It is not static because the constructor reads the adapter's fontUtil field.
     */
    public class FinancialViewHolder extends RecyclerView.ViewHolder {
        public TextView headerTv, statusTv, deadLineTv, pointsTv, itemsTv;
        private CheckBox checkboxImage;
        public TableRow progressTableRow, nonStartedLayout;
        public CardView card_view;

        public FinancialViewHolder(@NonNull View itemView) {
            super(itemView);

            headerTv = itemView.findViewById(R.id.headerTv);
            statusTv = itemView.findViewById(R.id.statusTv);
            deadLineTv = itemView.findViewById(R.id.deadLineTv);
            card_view = itemView.findViewById(R.id.card_view);
            pointsTv = itemView.findViewById(R.id.pointsTv);
            checkboxImage = itemView.findViewById(R.id.checkboxImage);
            itemsTv = itemView.findViewById(R.id.itemsTv);
            progressTableRow = itemView.findViewById(R.id.progressTableRow);
            nonStartedLayout = itemView.findViewById(R.id.nonStartedLayout);

            // The regular font is applied once per holder at creation, so binding does not set
            // fonts again.
            headerTv.setTypeface(fontUtil.getAppRegularFont());
            pointsTv.setTypeface(fontUtil.getAppRegularFont());
            itemsTv.setTypeface(fontUtil.getAppRegularFont());
            pointsTv.setTypeface(fontUtil.getAppRegularFont());
            statusTv.setTypeface(fontUtil.getAppRegularFont());
            deadLineTv.setTypeface(fontUtil.getAppRegularFont());
        }
    }
}
