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
import com.dralalix.sureifylib.databinding.FragmentAutopayAddEftBinding;
import com.dralalix.sureifylib.slidemenu.autopay.view.ui.SelectPaymentMethodActivity;
import com.dralalix.sureifylib.slidemenu.dynamicForm.model.DynamicFormItem;
import com.dralalix.sureifylib.slidemenu.dynamicForm.model.FormElement;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.DynamicForm;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.callback.FormToActivityOrFragmentCallback;

import java.util.List;

public class AddEFTFragment extends DralalixFragment {

    private static final String TAG = AddEFTFragment.class.getSimpleName();

    private FragmentAutopayAddEftBinding binding;

    private DynamicFormItem dynamicFormItem;
    private DynamicForm dynamicForm;

    //This variable holds the state whether routing number text entered by the user was listed as a valid routing number.
    private boolean isValidRoutingNumber;

    //Callback to communicate between the AddEFTFragment and its parent activity
    private FormToActivityOrFragmentCallback dynamicFormCallback = new FormToActivityOrFragmentCallback() {
        // Every form callback is forwarded to the activity's validateFormData.
        @Override
        public void callActivity() {
            ((SelectPaymentMethodActivity) activity).validateFormData();
        }
    };

    /**
     * The activity must be a SelectPaymentMethodActivity, because the callback casts it. The
     * callback field is initialised before this body runs.
     */
    public AddEFTFragment(Activity activity, DynamicFormItem dynamicFormItem) {
        this.dynamicFormItem = dynamicFormItem;
        this.activity = activity;
        dynamicForm = new DynamicForm(activity, dynamicFormCallback);
    }

    /**
     * Used by the system when it recreates the fragment; the form item is then null.
     */
    public AddEFTFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false; the fragment system adds the returned root to the container.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_autopay_add_eft, container, false);

        setUiSettings();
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
        // A null form item leaves the inflated layout untouched.
        if (dynamicFormItem == null) {
            return;
        }

        binding.setScreenInfo(dynamicFormItem.getScreenInfo());

        List<? extends FormElement> formElements = dynamicFormItem.getFormElementsList();
        LinearLayout linearLayout = (LinearLayout) dynamicForm.getDynamicForm(formElements);
        // Clearing first keeps each rebuild to a single form view.
        binding.paymentFormLayout.removeAllViews();
        binding.paymentFormLayout.addView(linearLayout);
    }

    public DynamicFormItem getDynamicFormItem() {
        return dynamicFormItem;
    }

    /**
     * Method to remove all the data and UI in the dynamic form
     */
    public void clearData() {
        if (dynamicFormItem == null) {
            return;
        }

        // Only element values are reset here; isValidRoutingNumber keeps its last value.
        List<? extends FormElement> formElements = dynamicFormItem.getFormElementsList();
        for (FormElement element: formElements) {
            element.setValue(null);
        }

        loadLayout();
    }

    /**
     * Setter method to modify EFT payment method dynamic form
     * @param formElementsList - Holds the modified list elements for the form
     */
    public void setFormElementsList(List<? extends FormElement> formElementsList) {
        // Needs a non-null form item and an inflated binding, since loadLayout runs straight
        // after.
        dynamicFormItem.setFormElementsList(formElementsList);
        loadLayout();
    }

    /**
     * This method indicates whether the routing number text entered by the user is a valid one.
     * @return true if the text entered by the user is a valid routing number
     */
    public boolean isValidRoutingNumber() {
        // This is false until setValidRoutingNumber is called; the fragment never computes it from
        // the form.
        return isValidRoutingNumber;
    }

    /**
     * Set the value of isValidRoutingNumber with respect to the routing number text entered by the user
     * @param validRoutingNumber - true if the routing number text entered by user is valid
     */
    public void setValidRoutingNumber(boolean validRoutingNumber) {
        isValidRoutingNumber = validRoutingNumber;
    }
}
