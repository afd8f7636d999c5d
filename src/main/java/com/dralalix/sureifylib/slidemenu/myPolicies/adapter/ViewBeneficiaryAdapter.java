/*
 * Shows a list of title and value pairs in a RecyclerView, one policy_row row per KeyValue. The
 * adapter keeps the caller's list reference as given, so changes to that list appear only after
 * the caller notifies the adapter. Each view holder sets the bold and regular fonts once, when it
 * is built. Binding then only fills the two text views and the row's accessibility text.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal.KeyValue;

import java.util.List;

public class ViewBeneficiaryAdapter extends RecyclerView.Adapter<ViewBeneficiaryAdapter.ViewBeneficiaryViewHolder> {
    private Context context;
    /**
     * Public and shared with the caller; getItemCount reads its size, so it must not be null.
     */
    public List<KeyValue> dataList;
    private FontUtil fontUtil;

    public ViewBeneficiaryAdapter(Context context, List<KeyValue> beneficiaries) {
        this.context = context;
        this.dataList = beneficiaries;
        this.fontUtil = new FontUtil(context);
    }

    @Override
    public ViewBeneficiaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.policy_row, parent, false);
        return new ViewBeneficiaryAdapter.ViewBeneficiaryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewBeneficiaryViewHolder holder, int position) {
        KeyValue data = dataList.get(position);
        holder.titleTv.setText(data.getTitle());
        holder.valueTv.setText(data.getValue());

        // The content description joins title and value, so a screen reader reads the row as one
        // item.
        holder.itemView.setContentDescription(holder.titleTv.getText().toString()
                + " \n " + holder.valueTv.getText().toString());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewBeneficiaryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTv, valueTv;

        public ViewBeneficiaryViewHolder(View v) {
            super(v);
            titleTv = (TextView) v.findViewById(R.id.policy_row_title);
            valueTv = (TextView) v.findViewById(R.id.policy_row_value);

            titleTv.setTypeface(fontUtil.getAppBoldFont());
            valueTv.setTypeface(fontUtil.getAppRegularFont());
        }
    }

}
