/*
 * Shows a card payment form that is built from a list of form elements. The constructor stores the
 * form item and creates a DynamicForm helper, whose callback asks the host
 * SelectPaymentMethodActivity to validate the form. onCreateView inflates the layout, sets fonts
 * and renders the elements into paymentFormLayout. setFormElementsList and clearData change the
 * elements and then rebuild the form. Nothing is rendered while the form item is null, as after
 * the system recreates the fragment.
 */
package com.dralalix.sureifylib.slidemenu.autopay.view.ui.paymentmethods;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.databinding.FragmentAutopayAddCardBinding;
import com.dralalix.sureifylib.slidemenu.autopay.view.ui.SelectPaymentMethodActivity;
import com.dralalix.sureifylib.slidemenu.dynamicForm.model.DynamicFormItem;
import com.dralalix.sureifylib.slidemenu.dynamicForm.model.FormElement;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.DynamicForm;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.callback.FormToActivityOrFragmentCallback;

import java.util.List;

/**
 * The fragment to hold the dynamic form for adding new Credit/Debit card payment method
 */
public class AddCardFragment extends DralalixFragment {

    private static final String TAG = AddCardFragment.class.getSimpleName();
    //UI elements
    private FragmentAutopayAddCardBinding binding;

    //Data
    private DynamicFormItem dynamicFormItem;

    //Helper
    private DynamicForm dynamicForm;

    public AddCardFragment(Activity activity, DynamicFormItem dynamicFormItem) {
        this.dynamicFormItem = dynamicFormItem;
        this.activity = activity;
        // The callback is a field initializer, so it already exists when the constructor body runs
        // and passes it here.
        dynamicForm = new DynamicForm(activity, dynamicFormCallback);
    }

    /**
     * Used by the system when it recreates the fragment; the form item is then null.
     */
    public AddCardFragment() {
    }

    //Callback to communicate between the AddCardFragment and its parent activity
    private FormToActivityOrFragmentCallback dynamicFormCallback = new FormToActivityOrFragmentCallback() {
        // The cast requires the activity given to the constructor to be a
        // SelectPaymentMethodActivity.
        @Override
        public void callActivity() {
            ((SelectPaymentMethodActivity) activity).validateFormData();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned root is attached to the container by the
        // fragment system, not here.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_autopay_add_card, container, false);

        setUiSettings();
        // loadLayout writes into binding, so it must run after the inflate above.
        loadLayout();

        return binding.getRoot();
    }

    private void setUiSettings() {
        Typeface boldFont = fontUtils.getAppBoldFont();
        Typeface regularFont = fontUtils.getAppRegularFont();

        binding.selectPaymentMethodTitle.setTypeface(boldFont);
        binding.selectPaymentMethodDescription.setTypeface(regularFont);
    }

    /**
     * Set View and Data on UI elements
     */
    private void loadLayout() {
        if (dynamicFormItem == null) {
            return;
        }

        binding.setScreenInfo(dynamicFormItem.getScreenInfo());

        List<? extends FormElement> formElements = dynamicFormItem.getFormElementsList();
        LinearLayout linearLayout = (LinearLayout) dynamicForm.getDynamicForm(formElements);
        // Clearing first makes each rebuild replace the previous form rather than add a second
        // copy below it.
        binding.paymentFormLayout.removeAllViews();
        binding.paymentFormLayout.addView(linearLayout);
    }

    public DynamicFormItem getDynamicFormItem() {
        return dynamicFormItem;
    }

    /**
     * Replaces the element list and rebuilds the form from it; the rebuild uses binding, so the
     * view must already be created.
     */
    public void setFormElementsList(List<? extends FormElement> formElementsList) {
        dynamicFormItem.setFormElementsList(formElementsList);
        loadLayout();
    }

    /**
     * Method to remove all the data and UI in the dynamic form
     */
    public void clearData() {
        if (dynamicFormItem == null) {
            return;
        }

        List<? extends FormElement> formElements = dynamicFormItem.getFormElementsList();
        for (FormElement element: formElements) {
            // Only the values are reset; the elements stay, so the rebuild below shows the same
            // fields empty.
            element.setValue(null);
        }

        loadLayout();
    }
}
