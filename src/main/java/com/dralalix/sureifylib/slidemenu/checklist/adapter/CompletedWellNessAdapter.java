/*
 * Lists completed checklist items as cards showing each item's name and formatted completion date.
 * Tapping a card, when the device is connected, records a tap event and opens
 * WriteBudgetDetailsActivity for a result with request code 1, passing the tapped item and the
 * single FinacialDTO given to the constructor. Without a connection a short "no internet" toast
 * appears instead. The context must be an Activity, because it is cast to one to start the screen.
 */
package com.dralalix.sureifylib.slidemenu.checklist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.checklist.dto.FinacialDTO;
import com.dralalix.sureifylib.slidemenu.checklist.view.WriteBudgetDetailsActivity;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Utils;

import java.util.List;

public class CompletedWellNessAdapter extends RecyclerView.Adapter<CompletedWellNessAdapter.CompletedWellNessViewHolder> {

    private Context context;

    public List<FinacialDTO> completedList;

    /**
     * Shared parent data, sent as the "financial_data" extra with every card tap.
     */
    private FinacialDTO finacialDTO;

    private FontUtil fontUtil;

    public CompletedWellNessAdapter(Context context, List<FinacialDTO> completedList, FinacialDTO finacialDTO) {
        this.context = context;
        this.completedList = completedList;
        fontUtil = new FontUtil(context);
        this.finacialDTO = finacialDTO;
    }

    @Override
    public CompletedWellNessViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_completed_wellness, parent, false);

        return new CompletedWellNessViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CompletedWellNessViewHolder holder, final int position) {

        // completion_date must be non-null, because isEmpty is called on it.
        final FinacialDTO item = completedList.get(position);
        holder.headerTv.setText(item.name);
        // completion_date must be in "yyyy-MM-dd HH:mm:ss" form and is shown as "MM/dd/yy". An
        // empty date clears the date text.
        if(!item.completion_date.isEmpty()){
            String value = Utils.parseDate(item.completion_date,"yyyy-MM-dd HH:mm:ss", "MM/dd/yy");
            holder.deadLineTv.setText(value);
            // Screen readers hear the formatted date followed by "button".
            String contDesc = value+"\n"+" button";
            holder.deadLineTv.setContentDescription(contDesc);
        } else {
            holder.deadLineTv.setText("");
            holder.deadLineTv.setContentDescription(null);
        }

        // Set on every bind so each card uses the focus_white background.
        holder.card_view.setBackground(context.getResources().getDrawable(R.drawable.focus_white, context.getTheme()));

        holder.card_view.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Connectivity is checked at tap time, not at bind time.
                if (Utils.isConnected(context)) {
                    DataController controller = new DataController(context);
                    // The event name is "tapped_" followed by the item's name.
                    controller.saveEvent("tapped_"+item.name);
                    Intent intent = new Intent(context, WriteBudgetDetailsActivity.class);
                    // Reads the list entry at the position captured when this card was bound.
                    intent.putExtra("checklist_data",completedList.get(position));
                    intent.putExtra("financial_data",finacialDTO);
                    ((Activity)context).startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(context,context.getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return completedList.size();
    }

    /**
     * Fonts are applied once per holder, so rebinding only changes text, descriptions and
     * listeners.
     */
    public class CompletedWellNessViewHolder extends RecyclerView.ViewHolder {

        public TextView headerTv, statusTv, deadLineTv;
        public CardView card_view;

        public CompletedWellNessViewHolder(View itemView) {
            super(itemView);
            headerTv = (TextView) itemView.findViewById(R.id.headerTv);
            statusTv = (TextView) itemView.findViewById(R.id.statusTv);
            deadLineTv = (TextView) itemView.findViewById(R.id.deadLineTv);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
            headerTv.setTypeface(fontUtil.getAppRegularFont());
            statusTv.setTypeface(fontUtil.getAppRegularFont());
            deadLineTv.setTypeface(fontUtil.getAppRegularFont());
        }
    }
}
