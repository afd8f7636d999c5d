/*
 * Lists payment frequency options as a single-choice radio list. lastCheckedPosition holds the one
 * selected row. Tapping a row's frequencyView sets it and redraws every row, so only that row's
 * radio stays checked. On bind, the first item whose key equals the constructor's
 * paymentFrequencyKey becomes the selection, and the key is then reset to 0. Each time the checked
 * row is bound, its item is passed to the click callback, so the caller learns about both the
 * preselection and every tap.
 */
package com.dralalix.sureifylib.slidemenu.autopay.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.databinding.PaymentFrequencyItemBinding;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentFrequency;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.PaymentFrequencyOnClickCallback;

import java.util.ArrayList;

public class PaymentFrequencyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = PaymentFrequencyAdapter.class.getSimpleName();
    @Nullable
    private ArrayList<? extends PaymentFrequency.Data> paymentFrequencyDtos;
    /**
     * -1 means nothing is selected, since no row position equals it.
     */
    private int lastCheckedPosition = -1;
    private PaymentFrequencyOnClickCallback paymentFrequencyOnClickCallback;
    /**
     * Used for the initial preselection. For example, with key 2, binding the item with getKey()
     * == 2 at position 1 sets lastCheckedPosition to 1 and this field to 0.
     */
    private int paymentFrequencyKey;
    private Context context;
    private FontUtil fontUtils;

    public PaymentFrequencyAdapter(Context context, PaymentFrequencyOnClickCallback paymentFrequencyOnClickCallback, int paymentFrequencyKey) {
        this.context = context;
        this.paymentFrequencyOnClickCallback = paymentFrequencyOnClickCallback;
        this.paymentFrequencyKey = paymentFrequencyKey;
        this.fontUtils = new FontUtil(context);
    }

    /**
     * Keeps the caller's list reference. lastCheckedPosition is not reset, so the selected index
     * carries over to the new list.
     */
    public void setPaymentFrequencyDtos(ArrayList<? extends PaymentFrequency.Data> paymentFrequencyDtos) {
        this.paymentFrequencyDtos = paymentFrequencyDtos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows, so onBindViewHolder is never called without a list.
        return paymentFrequencyDtos == null ? 0 : paymentFrequencyDtos.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflator = LayoutInflater.from(parent.getContext());
        PaymentFrequencyItemBinding binding = DataBindingUtil.inflate(inflator, R.layout.payment_frequency_item, parent, false);
        return new PaymentFrequencyViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PaymentFrequencyItemBinding binding = ((PaymentFrequencyViewHolder) holder).binding;
        // Safe to index, because getItemCount is 0 while the list is null.
        PaymentFrequency.Data paymentFrequencyItem = paymentFrequencyDtos.get(position);
        binding.frequencyType.setTypeface(fontUtils.getAppRegularFont());
        binding.billingAmount.setTypeface(fontUtils.getAppBoldFont());
        // preselect the item matching the initial key only once
        if (paymentFrequencyItem.getKey() == paymentFrequencyKey) {
            lastCheckedPosition = position;
            paymentFrequencyKey = 0;
        }
        // Set on every bind, because a recycled holder keeps the radio state of the row it showed
        // before.
        binding.selectFrequencyRadioButton.setChecked(lastCheckedPosition == position);
        binding.frequencyType.setText(paymentFrequencyItem.getValue());
        binding.billingAmount.setText(paymentFrequencyItem.getPremium());
        // Fires on every bind of the checked row, including the full rebind after a tap. That
        // rebind is how a tap reaches the caller.
        if (lastCheckedPosition == position && paymentFrequencyOnClickCallback != null) {
            paymentFrequencyOnClickCallback.onClick(paymentFrequencyItem);
        }
        binding.executePendingBindings();
    }

    /**
     * Not static, so the click listener can write the adapter's lastCheckedPosition and call
     * notifyDataSetChanged.
     */
    public class PaymentFrequencyViewHolder extends RecyclerView.ViewHolder {
        final PaymentFrequencyItemBinding binding;

        public PaymentFrequencyViewHolder(@NonNull PaymentFrequencyItemBinding binding) {
            super(binding.getRoot());
            binding.frequencyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the row's current position, not the one it had when
                    // the holder was created.
                    lastCheckedPosition = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
            this.binding = binding;
        }
    }
}
