/*
 * Shows the saved payment methods as a list to pick from, with no add row. The selected index is
 * set from outside through setSelectedPaymentMethodPosition. Each row's binding receives both that
 * index and its own position, along with the click callback, so the layout can compare them.
 * Tapping a row does not change the selection inside the adapter; the callback's owner must call
 * setSelectedPaymentMethodPosition. Both setters redraw every row.
 */
package com.dralalix.sureifylib.slidemenu.autopay.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.databinding.AutopaySelectSavedPaymentMethodBinding;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethod;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.SavedPaymentMethodOnClickCallback;

import java.util.ArrayList;
import java.util.List;

public class SavedPaymentMethodsAdapter extends RecyclerView.Adapter<SavedPaymentMethodsAdapter.SavedPaymentMethodViewHolder> {

    private static final String TAG = SavedPaymentMethodsAdapter.class.getSimpleName();

    @Nullable
    private List<? extends PaymentMethod> paymentMethodsList;

    /**
     * -1 means no method is selected.
     */
    private int selectedPaymentMethodPosition;

    private SavedPaymentMethodOnClickCallback savedPaymentMethodOnClickCallback;
    private FontUtil fontUtils;

    public SavedPaymentMethodsAdapter(Context context, SavedPaymentMethodOnClickCallback paymentMethodOnClickCallback) {
        this.savedPaymentMethodOnClickCallback = paymentMethodOnClickCallback;
        this.fontUtils = new FontUtil(context);
        this.selectedPaymentMethodPosition = -1;
    }

    /**
     * The list is copied, so later changes to the caller's list do not alter these rows without a
     * notify. A null list stays null and gives zero rows.
     */
    public void setPaymentMethodsList(List<? extends PaymentMethod> paymentMethodsList) {
        this.paymentMethodsList = paymentMethodsList != null ? new ArrayList<>(paymentMethodsList) : null;
        notifyDataSetChanged();
    }

    /**
     * A full redraw is needed so the previously selected row is rebound along with the new one.
     */
    public void setSelectedPaymentMethodPosition(int position) {
        this.selectedPaymentMethodPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SavedPaymentMethodViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflator = LayoutInflater.from(parent.getContext());
        AutopaySelectSavedPaymentMethodBinding binding = DataBindingUtil.inflate(inflator, R.layout.autopay_select_saved_payment_method, parent, false);
        return new SavedPaymentMethodViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull SavedPaymentMethodViewHolder holder, int position) {
        AutopaySelectSavedPaymentMethodBinding binding = holder.binding;
        // Safe to index, because getItemCount is 0 while the list is null.
        PaymentMethod paymentMethod = paymentMethodsList.get(position);
        // 190001 is the payment type id of a card
        boolean isCard = paymentMethod.getPaymentTypeId() == 190001;
        binding.setIsCard(isCard);
        binding.setPosition(position);
        // The layout gets the selected index next to the row's own position and compares them
        // itself.
        binding.setSelectedMethodPosition(selectedPaymentMethodPosition);
        binding.setPaymentMethod(paymentMethod);
        binding.setOnClickCallback(savedPaymentMethodOnClickCallback);
        Typeface regularFont = fontUtils.getAppRegularFont();
        Typeface boldFont = fontUtils.getAppBoldFont();
        binding.paymentMethodName.setTypeface(boldFont);
        binding.accountNumberTitle.setTypeface(regularFont);
        binding.accountNumberValue.setTypeface(regularFont);
        binding.routingTitle.setTypeface(regularFont);
        binding.routingValue.setTypeface(regularFont);
        // Applies the binding variables now, so a recycled row does not briefly show the previous
        // method or selection.
        binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        // Counts only saved methods; there is no extra row.
        return paymentMethodsList == null ? 0 : paymentMethodsList.size();
    }

    /**
     * Static holder that keeps the inflated binding for reuse across binds.
     */
    public static class SavedPaymentMethodViewHolder extends RecyclerView.ViewHolder {
        final AutopaySelectSavedPaymentMethodBinding binding;

        public SavedPaymentMethodViewHolder(AutopaySelectSavedPaymentMethodBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
