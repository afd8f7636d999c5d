/*
 * Binds a list of FinacialDTO checklist items into rows whose look and behaviour depend on a type
 * string fixed at construction. The four recognised types, compared case-insensitively, are
 * "not_started", "in_progress", "completed" and "removed"; a non-empty status marks an item as
 * done and shows the completed icon. Only "in_progress" rows that are not done can be tapped: each
 * tap flips the row's checkbox, updates the checkedItems set and calls the matching
 * OnItemCheckListener method. Because holders are recycled, every bind in that mode resets
 * clickability, enabled state, listener and check state.
 */
package com.dralalix.sureifylib.slidemenu.checklist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.checklist.dto.FinacialDTO;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BudgetDetailsAdapter extends RecyclerView.Adapter<BudgetDetailsAdapter.BudgetViewHolder> {

    private Context context;

    /**
     * Kept by reference, so the row count and contents follow the caller's list.
     */
    public List<FinacialDTO> budgetList;

    private FontUtil fontUtil;
    /**
     * Chooses the rendering mode for every row; any value other than the four handled types leaves
     * the inflated views unchanged.
     */
    private String typeString ="";
    private OnItemCheckListener onItemCheckListener;
    /**
     * Remembers which items the user ticked so a recycled holder shows the right check state;
     * membership relies on FinacialDTO's equals and hashCode.
     */
    private final Set<FinacialDTO> checkedItems = new HashSet<>();

    public BudgetDetailsAdapter(Context context, List<FinacialDTO> budgetdetailsList,String type,OnItemCheckListener onItemCheckListener) {
        this.context = context;
        this.budgetList = budgetdetailsList;
        fontUtil = new FontUtil(context);
        typeString = type;
        this.onItemCheckListener = onItemCheckListener;
    }

    @Override
    public BudgetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_budget_details, parent, false);

        return new BudgetViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BudgetViewHolder holder, int position) {

        // status must be non-null, because each mode calls isEmpty on it.
        FinacialDTO item = budgetList.get(position);
        holder.titleTv.setText(item.name);
        // Read-only mode: a done item shows the tick, any other item shows the empty circle.
        if(typeString.equalsIgnoreCase("not_started")){
            holder.itemView.setClickable(false);
            holder.itemView.setFocusable(false);
            holder.itemView.setContentDescription(item.name);
            holder.bulletIv.setVisibility(View.GONE);
            if(!item.status.isEmpty()){
                holder.completedIv.setVisibility(View.VISIBLE);
                holder.circleIv.setVisibility(View.GONE);
            }
            else {
                holder.completedIv.setVisibility(View.GONE);
                holder.circleIv.setVisibility(View.VISIBLE);
            }

        }
        else if(typeString.equalsIgnoreCase("in_progress")){
            holder.circleIv.setVisibility(View.GONE);
            // A done item must not respond, so the listener is cleared too; a recycled holder
            // could still carry the listener from an incomplete row.
            if(!item.status.isEmpty()) {
                holder.itemView.setClickable(false);
                holder.itemView.setOnClickListener(null);
                holder.itemView.setEnabled(false);
                holder.itemView.setContentDescription(context.getString(R.string.completed) + ", " + item.name);
                holder.completedIv.setVisibility(View.VISIBLE);
                holder.bulletIv.setVisibility(View.GONE);
            }
            else {
                // Re-enables the row, because the same holder may have shown a done item before
                // and been disabled.
                holder.itemView.setClickable(true);
                holder.itemView.setEnabled(true);
                holder.completedIv.setVisibility(View.GONE);
                holder.bulletIv.setVisibility(View.VISIBLE);
                // The check state comes from checkedItems rather than the holder, which may have
                // belonged to another item.
                boolean isItemChecked = checkedItems.contains(item);
                holder.bulletIv.setChecked(isItemChecked);
                // Spoken text combines the checkbox state, the title and the word Button so screen
                // readers announce a toggle.
                holder.itemView.setContentDescription("checkbox "+context.getResources().getString(isItemChecked ? R.string.checked : R.string.uncheked)+", "+holder.titleTv.getText().toString()+",  Button");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the box first and then branches on its new state, so add or remove
                        // and the listener call always match what is shown.
                        holder.bulletIv.setChecked(!holder.bulletIv.isChecked());
                        if(holder. bulletIv.isChecked()){
                            checkedItems.add(item);
                            onItemCheckListener.onItemCheck(item);
                            holder.itemView.setContentDescription("checkbox "+context.getResources().getString(R.string.checked)+", "+holder.titleTv.getText().toString());
                        }else {
                            holder.itemView.setContentDescription("checkbox "+context.getResources().getString(R.string.uncheked)+", "+holder.titleTv.getText().toString());
                            checkedItems.remove(item);
                            onItemCheckListener.onItemUncheck(item);
                        }
                    }
                });
            }
        }
        else if(typeString.equalsIgnoreCase("completed")){
            holder.itemView.setClickable(false);
            holder.itemView.setFocusable(false);
            holder.itemView.setContentDescription(context.getString(R.string.completed) + ", " + item.name);
            holder.circleIv.setVisibility(View.GONE);
            holder.bulletIv.setVisibility(View.GONE);
            if(!item.status.isEmpty())
                holder.completedIv.setVisibility(View.VISIBLE);
            else
                holder.completedIv.setVisibility(View.GONE);
        }
        else if(typeString.equalsIgnoreCase("removed")){
            holder.itemView.setClickable(false);
            holder.itemView.setFocusable(false);
            holder.itemView.setContentDescription(item.name);
            holder.bulletIv.setVisibility(View.GONE);
            if(!item.status.isEmpty()){
                holder.completedIv.setVisibility(View.VISIBLE);
                holder.circleIv.setVisibility(View.GONE);
            }
            else {
                holder.completedIv.setVisibility(View.GONE);
                holder.circleIv.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public int getItemCount() {
        return budgetList.size();
    }

    public class BudgetViewHolder extends RecyclerView.ViewHolder {

        public TextView titleTv;
        /**
         * The checkbox is only an indicator; the row's click listener changes it.
         */
        private CheckBox bulletIv;
        private ImageView circleIv, completedIv;



        public BudgetViewHolder(View itemView) {
            super(itemView);
            bulletIv = (CheckBox) itemView.findViewById(R.id.bulletTv);
            titleTv = (TextView) itemView.findViewById(R.id.titleTv);
            circleIv = (ImageView) itemView.findViewById(R.id.circleIv);
            completedIv = (ImageView) itemView.findViewById(R.id.completedIv);

            titleTv.setTypeface(fontUtil.getAppRegularFont());
            // Not clickable, so taps on the checkbox fall through to the row and its listener.
            bulletIv.setClickable(false);
        }
    }

    /**
     * Notified once per tap in in_progress mode with the toggled item; the adapter keeps its own
     * checked set as well.
     */
    public interface OnItemCheckListener {
        void onItemCheck(FinacialDTO item);
        void onItemUncheck(FinacialDTO item);
    }
}
