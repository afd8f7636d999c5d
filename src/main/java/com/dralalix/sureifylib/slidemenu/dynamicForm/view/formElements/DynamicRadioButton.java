/*
 * Builds a radio-group view for one form element. It collects the element's dropdown option
 * strings, finds the one that equals the saved value, and hands both to a RadioButtonAdapter in a
 * RecyclerView. It also binds the title, an info icon that opens the info dialog, and a focus
 * listener that hides the keyboard. The user's picks reach the given change callback through the
 * adapter.
 */
package com.dralalix.sureifylib.slidemenu.dynamicForm.view.formElements;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.databinding.DynamicFormRadioButtonBinding;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.dynamicForm.model.DropdownItem;
import com.dralalix.sureifylib.slidemenu.dynamicForm.model.FormElement;
import com.dralalix.sureifylib.slidemenu.dynamicForm.model.InfoText;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.DynamicFormUtil;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.adapter.RadioButtonAdapter;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.callback.FormElementValueOnChangeCallback;

import java.util.ArrayList;
import java.util.List;

public class DynamicRadioButton {

    private static final String TAG = DynamicRadioButton.class.getSimpleName();

    public static View getRadioButton(Activity activity, FontUtil fontUtils,
                                      FormElement formElementWithValue,
                                      FormElementValueOnChangeCallback formElementValueOnChangeCallback) {
        String value = formElementWithValue.getValue();

        List<? extends DropdownItem> formElementDropdownItemList = formElementWithValue.getDropdownList();
        List<String> dropdownValueList = new ArrayList<>();
        // Stays -1 when the saved value is null or matches no option, so no row starts selected.
        int valuePosition = -1;

        // Generate all the options for the radio button.
        int formElementDropdownItemListSize = formElementDropdownItemList.size();
        for (int counter = 0; counter < formElementDropdownItemListSize; counter++) {
            DropdownItem dropdownItem = formElementDropdownItemList.get(counter);

            String dropDownItemValue = dropdownItem.getValue();
            dropdownValueList.add(dropDownItemValue);

            // Remember the position of the current value so that it can be selected.
            if (value != null) {
                // The -1 check keeps the first match: value "B" with options "A", "B", "B" gives
                // valuePosition 1, not 2.
                if (valuePosition == -1 && value.equals(dropDownItemValue)) {
                    valuePosition = counter;
                }
            }
        }

        // Inflated with no parent; DynamicForm adds the returned root to its own layout.
        DynamicFormRadioButtonBinding dynamicRadioButtonViewBinding = DataBindingUtil.inflate(
                LayoutInflater.from(activity), R.layout.dynamic_form_radio_button, null, false);

        // isInvalidValue is read once here, so the error tint shows the element's state at the
        // moment this view is built.
        RadioButtonAdapter radioButtonAdapter = new RadioButtonAdapter(activity, formElementWithValue.isInvalidValue(),
                formElementValueOnChangeCallback);
        dynamicRadioButtonViewBinding.radioButtonRecyclerView.setAdapter(radioButtonAdapter);

        // The selection is set before the list, and the adapter reports zero items until
        // setValueList runs, so the first real bind already has the right selection.
        radioButtonAdapter.setSelectedPaymentMethodPosition(valuePosition);
        radioButtonAdapter.setValueList(dropdownValueList);

        dynamicRadioButtonViewBinding.title.setTypeface(fontUtils.getAppRegularFont());
        dynamicRadioButtonViewBinding.setTitle(formElementWithValue.getTitle());

        InfoText infoText = formElementWithValue.getInfoText();
        // The icon shows when infoText exists and at least one of its title or description is
        // non-empty. Both fields are compared without null checks.
        boolean hasInfoText = !(infoText == null || (infoText.getTitle().equals("")
                && infoText.getDescription().equals("")));
        dynamicRadioButtonViewBinding.setIsInfoIconVisible(hasInfoText);
        if (hasInfoText) {
            dynamicRadioButtonViewBinding.infoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DynamicFormUtil.showInformationDialog(infoText, activity, fontUtils);
                }
            });
        }
        // hasFocus is ignored, so the keyboard is hidden both when the list gains focus and when
        // it loses it.
        dynamicRadioButtonViewBinding.radioButtonRecyclerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                DynamicFormUtil.hideKeyboardFrom(activity, view);
            }
        });

        dynamicRadioButtonViewBinding.executePendingBindings();

        return dynamicRadioButtonViewBinding.getRoot();
    }
}
