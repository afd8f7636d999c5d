/*
 * Shows the user's saved payment methods in a RecyclerView, followed by one trailing "add new"
 * row. The item count is the list size plus one, and getItemViewType marks the position equal to
 * the list size as the add row. That view type makes onCreateViewHolder inflate the add-row layout
 * there and the saved-method layout everywhere else. onBindViewHolder then branches on the holder
 * class. Saved rows get their position, a card flag, the model and the click callback through data
 * binding. The add row gets only its own callback.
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
import com.dralalix.sureifylib.databinding.AutopayAddNewPaymentMethodItemBinding;
import com.dralalix.sureifylib.databinding.AutopaySavedPaymentMethodItemBinding;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethod;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.AddNewPaymentMethodOnClickCallback;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.SavedPaymentMethodOnClickCallback;

import java.util.List;

public class MyAccountPaymentMethodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = MyAccountPaymentMethodsAdapter.class.getSimpleName();
    /**
     * Must differ from 0, which is the value the default getItemViewType returns for saved-method
     * rows.
     */
    private static final int ADD_PAYMENT_METHOD_VIEW = 1;

    /**
     * Null until the first set call. Null is treated as an empty list, so the add row still shows.
     */
    @Nullable
    private List<? extends PaymentMethod> paymentMethodsList;

    private SavedPaymentMethodOnClickCallback paymentMethodOnClickCallback;

    private AddNewPaymentMethodOnClickCallback addNewPaymentMethodOnClickCallback;
    private FontUtil fontUtils;

    public MyAccountPaymentMethodsAdapter(Context context, SavedPaymentMethodOnClickCallback paymentMethodOnClickCallback, AddNewPaymentMethodOnClickCallback addNewPaymentMethodOnClickCallback) {
        this.paymentMethodOnClickCallback = paymentMethodOnClickCallback;
        this.addNewPaymentMethodOnClickCallback = addNewPaymentMethodOnClickCallback;
        this.fontUtils = new FontUtil(context);
    }

    /**
     * Keeps the caller's list reference. A full redraw is needed because the add row moves to the
     * new end index.
     */
    public void setPaymentMethodsList(List<? extends PaymentMethod> paymentMethodsList) {
        this.paymentMethodsList = paymentMethodsList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 methods, positions 0 to 2 are saved rows and position 3 is the add row. With a
        // null list, position 0 is the add row.
        return position == (paymentMethodsList == null ? 0 : paymentMethodsList.size())
                ? ADD_PAYMENT_METHOD_VIEW : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Never zero, because the add row is always counted.
        return paymentMethodsList != null ? paymentMethodsList.size() + 1 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflator = LayoutInflater.from(parent.getContext());
        if (viewType == ADD_PAYMENT_METHOD_VIEW) {
            AutopayAddNewPaymentMethodItemBinding binding = DataBindingUtil.inflate(inflator, R.layout.autopay_add_new_payment_method_item, parent, false);
            return new AddNewPaymentMethodViewHolder(binding);
        } else {
            AutopaySavedPaymentMethodItemBinding binding = DataBindingUtil.inflate(inflator, R.layout.autopay_saved_payment_method_item, parent, false);
            return new PaymentMethodViewHolder(binding);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both typefaces are fetched on every bind and shared by whichever branch runs.
        Typeface fontRegular = fontUtils.getAppRegularFont();
        Typeface fontBold = fontUtils.getAppBoldFont();
        if (holder instanceof PaymentMethodViewHolder) {
            AutopaySavedPaymentMethodItemBinding binding = ((PaymentMethodViewHolder) holder).binding;
            // Only runs for positions below the list size, so the list is non-null and the index
            // is valid here.
            PaymentMethod paymentMethod = paymentMethodsList.get(position);
            // 190001 is the payment type id of a card
            boolean isCard = paymentMethod.getPaymentTypeId() == 190001;
            // The layout receives the row position together with the click callback.
            binding.setPosition(position);
            binding.setIsCard(isCard);
            binding.setPaymentMethod(paymentMethod);
            binding.setOnClickCallback(paymentMethodOnClickCallback);
            binding.paymentMethodName.setTypeface(fontBold);
            binding.paymentStatusText.setTypeface(fontRegular);
            binding.accountNumberTitle.setTypeface(fontRegular);
            binding.accountNumberValue.setTypeface(fontRegular);
            binding.routingTitle.setTypeface(fontRegular);
            binding.routingValue.setTypeface(fontRegular);
            // Applies the binding variables now instead of on the next frame, so a recycled row
            // does not briefly show the previous item.
            binding.executePendingBindings();
        } else if (holder instanceof AddNewPaymentMethodViewHolder) {
            AutopayAddNewPaymentMethodItemBinding binding = ((AddNewPaymentMethodViewHolder) holder).binding;
            // The add row binds only its callback and font. It has no model data.
            binding.setOnClickCallback(addNewPaymentMethodOnClickCallback);
            binding.addNewPaymentTextView.setTypeface(fontRegular);
            binding.executePendingBindings();
        }
    }

    /**
     * Holds the inflated binding so bind calls can reach the row's views without looking them up
     * again.
     */
    public static class PaymentMethodViewHolder extends RecyclerView.ViewHolder {
        final AutopaySavedPaymentMethodItemBinding binding;

        public PaymentMethodViewHolder(@NonNull AutopaySavedPaymentMethodItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Same role as PaymentMethodViewHolder, but for the single add row.
     */
    public static class AddNewPaymentMethodViewHolder extends RecyclerView.ViewHolder {
        final AutopayAddNewPaymentMethodItemBinding binding;

        public AddNewPaymentMethodViewHolder(@NonNull AutopayAddNewPaymentMethodItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
