package com.dralalix.sureifylib.slidemenu.autopay.view.ui.paymentmethods;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.databinding.FragmentAutopaySavedPaymentMethodsBinding;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.CardPaymentDetails;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.EFTPaymentDetails;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethod;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethodDetails;
import com.dralalix.sureifylib.slidemenu.autopay.view.adapter.SavedPaymentMethodsAdapter;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.SavedPaymentMethodOnClickCallback;
import com.dralalix.sureifylib.sureifydata.controller.DataController;

import java.util.List;

import org.apache.http.util.TextUtils;

/**
 * The fragment to hold the saved payment method forms and provision to add more.
 */
public class SavedPaymentMethodsFragment extends DralalixFragment {

    private static final String TAG = SavedPaymentMethodsFragment.class.getSimpleName();

    //UI elements
    private FragmentAutopaySavedPaymentMethodsBinding binding;
    private SavedPaymentMethodsAdapter adapter;

    //Helper
    private DataController dataController;

    //Data
    private PaymentMethod currentPaymentMethod;
    /**
     * -1 means nothing is selected. onCreateView passes the position to the adapter only when it
     * is not -1.
     */
    private int currentPaymentMethodPosition = -1;
    private List<? extends PaymentMethod> paymentMethodsList;

    /**
     * The list may be null; onCreateView treats null the same as an empty list.
     */
    public SavedPaymentMethodsFragment(List<? extends PaymentMethod> paymentMethodsList) {
        this.paymentMethodsList = paymentMethodsList;
    }

    /**
     * Used by the system when it recreates the fragment; the list is then null.
     */
    public SavedPaymentMethodsFragment() {
    }

    //OnClickCallbacks
    /**
     * Callback for clicks on the view holders for the saved payment methods
     */
    private SavedPaymentMethodOnClickCallback savedPaymentMethodOnClickCallback = new SavedPaymentMethodOnClickCallback() {
        @Override
        public void onClick(PaymentMethod paymentMethod, int position) {
            String name;
            PaymentMethodDetails savedPaymentMethodDetails = paymentMethod.getPaymentDetails();

            //190001 is the payment type id of a card payment method
            boolean isPaymentTypeCard = paymentMethod.getPaymentTypeId() == 190001;
            // Any type id other than the card one is cast to EFTPaymentDetails.
            if (isPaymentTypeCard) {
                //Get holder name for card payment provided if the custom name isn't present
                name = ((CardPaymentDetails) savedPaymentMethodDetails).getCustomName();
                // The custom name is used only if it has non-whitespace text; otherwise the holder
                // name is taken.
                if (name == null || name.isEmpty() || TextUtils.isBlank(name)) {
                    name = ((CardPaymentDetails) savedPaymentMethodDetails).getCardHolderName();
                }
            } else {
                //Get name for eft payment if the custom name isn't present
                name = ((EFTPaymentDetails) savedPaymentMethodDetails).getCustomName();
                if (name == null || name.isEmpty() || TextUtils.isBlank(name)) {
                    name = ((EFTPaymentDetails) savedPaymentMethodDetails).getName();
                }
            }

            // Only spaces are replaced. For example, a name of "My Visa" logs
            // "tapped_My_Visa_in_payment_method".
            String trackTag = name.replace(' ', '_');
            dataController.saveEvent("tapped_" + trackTag + "_in_payment_method");

            //Set this data first and then set the position for it to trigger an UI update
            setCurrentPaymentMethod(paymentMethod);
            setCurrentPaymentMethodPosition(position);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_autopay_saved_payment_methods, container, false);

        // The adapter and dataController are created only here, and clicks come from this adapter,
        // so dataController is set before onClick runs.
        adapter = new SavedPaymentMethodsAdapter(context, savedPaymentMethodOnClickCallback);
        dataController = new DataController(context);

        setUiSettings();

        binding.paymentMethodsRecyclerView.setAdapter(adapter);
        // The list is given to the adapter before the stored selection is reapplied, so a position
        // kept from an earlier view lands on the loaded items.
        adapter.setPaymentMethodsList(paymentMethodsList);
        if (currentPaymentMethodPosition != -1) {
            adapter.setSelectedPaymentMethodPosition(currentPaymentMethodPosition);
        }

        boolean isListEmpty = paymentMethodsList == null || paymentMethodsList.size() == 0;
        //Set default view to show no saved payment methods text if no payment method is found
        binding.setIsListEmpty(isListEmpty);

        return binding.getRoot();
    }

    private void setUiSettings() {
        Typeface boldFont = fontUtils.getAppBoldFont();

        binding.noSavedPaymentMethodsTextView.setTypeface(boldFont);
    }

    public PaymentMethod getCurrentPaymentMethod() {
        return currentPaymentMethod;
    }

    /**
     * This does not refresh the adapter; only setCurrentPaymentMethodPosition does.
     */
    public void setCurrentPaymentMethod(PaymentMethod currentPaymentMethod) {
        this.currentPaymentMethod = currentPaymentMethod;
    }

    public int getCurrentPaymentMethodPosition() {
        return currentPaymentMethodPosition;
    }

    /**
     * Method to set position for checkbox of user selected payment method
     * @param currentPaymentMethodPosition - Represents the position to highlighted
     */
    public void setCurrentPaymentMethodPosition(int currentPaymentMethodPosition) {
        // The value is stored even before the view exists. The adapter is null until onCreateView,
        // which then applies this value.
        this.currentPaymentMethodPosition = currentPaymentMethodPosition;
        if (adapter != null) {
            adapter.setSelectedPaymentMethodPosition(currentPaymentMethodPosition);
        }
    }
}
