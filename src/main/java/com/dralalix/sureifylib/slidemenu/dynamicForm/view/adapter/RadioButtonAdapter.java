/*
 * Shows a list of option strings as radio rows in a RecyclerView, with one selected index shared
 * by all rows. A row click updates that index, rebinds every row, and passes the chosen string to
 * the element's change callback. The whole list is tinted with the danger colour when built for an
 * invalid element, and with the primary colour otherwise.
 */
package com.dralalix.sureifylib.slidemenu.dynamicForm.view.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.databinding.DynamicFormRadioButtonItemBinding;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.callback.DynamicRadioButtonOnClickCallback;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.callback.FormElementValueOnChangeCallback;
import com.dralalix.sureifylib.utils.UIUtils;

import java.util.List;

public class RadioButtonAdapter extends RecyclerView.Adapter<RadioButtonAdapter.DynamicRadioButtonViewHolder> {
    private static final String TAG = RadioButtonAdapter.class.getSimpleName();
    private Context context;
    private List<String> valueList;
    /**
     * Index into valueList of the selected option. -1 means nothing is selected, and then it
     * matches no bound row's position.
     */
    private int selectedPaymentMethodPosition = -1;
    private FormElementValueOnChangeCallback formElementValueOnChangeCallback;
    /**
     * Set once at construction, so the tint does not change when the user picks a value; only a
     * new adapter changes it.
     */
    private boolean hasError;
    private FontUtil fontUtils;

    public RadioButtonAdapter(Context context, boolean hasError, FormElementValueOnChangeCallback formElementValueOnChangeCallback) {
        this.formElementValueOnChangeCallback = formElementValueOnChangeCallback;
        this.context = context;
        this.hasError = hasError;
        fontUtils = new FontUtil(context);
    }

    /**
     * Until this is called the adapter reports zero items, so setting the selection first, as
     * DynamicRadioButton does, binds nothing early.
     */
    public void setValueList(List<String> valueList) {
        this.valueList = valueList;
        notifyDataSetChanged();
    }

    /**
     * notifyDataSetChanged rebinds every row, because both the old and the new selected rows need
     * redrawing.
     */
    public void setSelectedPaymentMethodPosition(int selectedPaymentMethodPosition) {
        this.selectedPaymentMethodPosition = selectedPaymentMethodPosition;
        notifyDataSetChanged();
    }

    @Override
    public DynamicRadioButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the layout DynamicFormRadioButtonItemBinding
        DynamicFormRadioButtonItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.dynamic_form_radio_button_item, parent, false);
        return new DynamicRadioButtonViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(DynamicRadioButtonViewHolder holder, int position) {
        final String value = valueList.get(position);
        // A new callback is made on each bind, and it uses the value and position passed to
        // onClick, not the ones captured here. It updates the selection first and then reports the
        // string to the form element's callback.
        DynamicRadioButtonOnClickCallback dynamicRadioButtonOnClickCallback = new DynamicRadioButtonOnClickCallback() {
            @Override
            public void onClick(String value1, int position) {
                setSelectedPaymentMethodPosition(position);
                formElementValueOnChangeCallback.onChanged(value1);
            }
        };
        DynamicFormRadioButtonItemBinding binding = holder.binding;
        // Each row gets both its own position and the shared selected position.
        binding.setPosition(position);
        binding.setSelectedMethodPosition(selectedPaymentMethodPosition);
        binding.setValue(value);
        binding.setOnClickCallback(dynamicRadioButtonOnClickCallback);
        ColorStateList colorStateList = ColorStateList.valueOf(
                hasError ? UIUtils.themeAttributeToColor(R.attr.danger, context, R.color.danger)
                        : UIUtils.themeAttributeToColor(R.attr.primary, context, R.color.primary)
        );
        binding.radioButton.setButtonTintList(colorStateList);
        binding.radioButtonValue.setTypeface(fontUtils.getAppRegularFont());
        // Applies the bindings now instead of on the next frame, so a recycled row does not
        // briefly show the previous item's value.
        binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        return valueList == null ? 0 : valueList.size();
    }

    public static class DynamicRadioButtonViewHolder extends RecyclerView.ViewHolder {
        final DynamicFormRadioButtonItemBinding binding;

        public DynamicRadioButtonViewHolder(final DynamicFormRadioButtonItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
