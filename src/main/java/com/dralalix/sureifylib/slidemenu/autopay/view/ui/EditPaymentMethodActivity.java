/*
 * Lets the user edit or delete one saved payment method passed in through the launching intent.
 * onCreate shows a loading state and asks AutopayRepository for the payment screens.
 * onFetchingScreens picks the screen whose payment type matches the saved method, deserializes its
 * form elements, prefills them from the method's details and renders them with DynamicForm. Saving
 * validates first: card forms are checked element by element and sent at once, while EFT forms
 * have the routing number checked remotely and are sent from that callback with the returned
 * institution name. The edit and delete callbacks end the activity with a result the caller reads.
 */
package com.dralalix.sureifylib.slidemenu.autopay.view.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.databinding.ActivityAutopayEditPaymentMethodBinding;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.CardPaymentDetails;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.EFTPaymentDetails;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethod;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethodDetails;
import com.dralalix.sureifylib.slidemenu.autopay.service.repository.AutopayRepository;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.GetPaymentScreensCallback;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.GetRoutingNumberCallback;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.paymentmethod.EditOrDeletePaymentMethodCallback;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.dynamicForm.model.FormElement;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.DynamicForm;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.callback.FormToActivityOrFragmentCallback;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.validation.ValidateFormData;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditPaymentMethodActivity extends DralalixAppCompactAcivity implements GetPaymentScreensCallback, EditOrDeletePaymentMethodCallback {
    private static final String TAG = EditPaymentMethodActivity.class.getSimpleName();
    private ActivityAutopayEditPaymentMethodBinding binding;
    private DataController dataController;
    /**
     * Static, so the animations are shared by every instance; setUiAndListeners reloads them each
     * time it runs.
     */
    private static Animation slideup;
    private static Animation slidedown;
    /**
     * Null until a matching screen has been fetched; saveOnClick returns early while it is null.
     */
    private List<? extends FormElement> formElementsList;
    private PaymentMethod paymentMethod;
    /**
     * Created lazily on the first save and reused afterwards.
     */
    private ValidateFormData validateFormData;

    /**
     * Lets the dynamic form start the same save path as the toolbar Save button.
     */
    private FormToActivityOrFragmentCallback dynamicFormCallback = new FormToActivityOrFragmentCallback() {
        @Override
        public void callActivity() {
            saveOnClick();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_autopay_edit_payment_method);
        // May be null if the extra is missing; delete then sends a null id, and save returns
        // early.
        paymentMethod = (PaymentMethod) getIntent().getSerializableExtra("paymentMethod");
        dataController = new DataController(this);

        setUiAndListeners();
        // Loading stays on until setDynamicEditFormLayout has built a matching form, the only
        // place in this activity that clears it.
        binding.setIsLoading(true);
        binding.setLifecycleOwner(this);
        // This activity is the callback, so the response arrives in onFetchingScreens.
        AutopayRepository.getInstance().getPaymentScreens(this, false, this);
    }

    private void setUiAndListeners() {
        Toolbar toolbar = binding.toolbar.findViewById(R.id.toolbar);

        toolbar.setTitle(getString(R.string.edit_payment_method));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView title = toolbar.findViewById(R.id.devices);
        title.setText(getString(R.string.edit_payment_method));
        title.setTypeface(fontUtils.getAppBoldFont());
        setSupportActionBar(toolbar);

        TextView cancelTV = toolbar.findViewById(R.id.skipPage);
        cancelTV.setText(getString(R.string.cancel));
        cancelTV.setTypeface(fontUtils.getAppRegularFont());
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataController.saveEvent("tapped_cancel_in_edit_payment_method");
                onBackPressed();
            }
        });

        TextView saveDetailsTV = toolbar.findViewById(R.id.saveDetails);
        saveDetailsTV.setVisibility(View.VISIBLE);
        saveDetailsTV.setText(getString(R.string.save_text));
        saveDetailsTV.setTextColor(getResources().getColor(R.color.white, getTheme()));
        saveDetailsTV.setTypeface(fontUtils.getAppRegularFont());
        binding.loadingPaymentMethodTextView.setTypeface(fontUtils.getAppBoldFont());
        binding.deletePaymentMethodTextView.setTypeface(fontUtils.getAppRegularFont());
        // Stored in the static fields that showValidationErrorMessage uses, so this method must
        // run before any validation banner is shown.
        slideup = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_top);

        // Kept so the anonymous listeners below can pass the activity both as context and as the
        // edit/delete callback.
        final Activity activity = this;
        binding.deletePaymentMethodTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dataController.saveEvent("tapped_delete_payment_method");
                // Captured when Delete is tapped; null when no payment method was passed in.
                final String paymentMethodId = paymentMethod != null ? Integer.toString(paymentMethod.getId()) : null;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
                AlertDialog alertDialog;

                // The dialog cannot be dismissed by tapping outside, so the user must answer; Yes
                // hands the delete to the repository with this activity as callback, which leads
                // to onDeleting.
                builder.setMessage(getString(R.string.delete_payment_method_cta))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                AutopayRepository.getInstance().deletePaymentMethod(activity, paymentMethodId, (EditOrDeletePaymentMethodCallback) activity);
                            }
                        })
                        .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                alertDialog = builder.create();
                alertDialog.show();
            }
        });

        // Shares saveOnClick with the form callback, so both entry points run the same checks.
        saveDetailsTV.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                saveOnClick();
            }
        });

        Utils.announce(title, getString(R.string.edit_payment_method));
    }

    /**
     * Copies stored values into the fetched form elements by key: the details are flattened into a
     * key-to-value map for the card or EFT shape, and each element whose key appears in the map
     * gets that value, while the rest keep what the screen definition gave them. isCardPayment
     * must match the real class of the details, or the cast throws ClassCastException.
     */
    private void bindDataToFormElements(boolean isCardPayment) {
        PaymentMethodDetails details = paymentMethod.getPaymentDetails();

        if (isCardPayment) {
            HashMap<String, String> map = AutopayUtils.convertCardPaymentDetailsToMap((CardPaymentDetails) details);
            for (FormElement element : formElementsList) {
                String key = element.getKey();

                if (map.containsKey(key))
                    element.setValue(map.get(key));
            }
        } else {
            HashMap<String, String> map = AutopayUtils.convertEFTPaymentDetailsToMap((EFTPaymentDetails) details);
            for (FormElement element : formElementsList) {
                String key = element.getKey();

                if (map.containsKey(key))
                    element.setValue(map.get(key));
            }
        }

        setDynamicEditFormLayout();
    }

    /**
     * Builds the form views from formElementsList and swaps them into the container;
     * removeAllViews keeps a repeated build from stacking a second form under the first.
     */
    private void setDynamicEditFormLayout() {
        DynamicForm dynamicForm = new DynamicForm(this, dynamicFormCallback);
        LinearLayout layout = (LinearLayout) dynamicForm.getDynamicForm(formElementsList);
        binding.editPaymentLayout.removeAllViews();
        binding.editPaymentLayout.addView(layout);
        binding.setIsLoading(false);
    }

    private void saveOnClick() {
        dataController.saveEvent("tapped_save_in_edit_payment_method");

        // Nothing to save until the form has been built for a known payment method.
        if (formElementsList == null || paymentMethod == null)
            return;

        // One instance is reused for all later saves.
        if (validateFormData == null)
            validateFormData = new ValidateFormData(this);

        // 190001 is the payment type id this code treats as card; every other type goes through
        // the EFT path.
        handleValidation(paymentMethod.getPaymentTypeId() == 190001);
    }

    /**
     * For cards, every element must pass before editPaymentMethod is sent with type 190001. For
     * EFT, only the routing number element is validated locally at first; if it passes, the
     * repository checks it remotely, and the whole form is then validated and sent with type
     * 190002 from routingNumberCallback.
     */
    private void handleValidation(boolean isCard) {
        if (isCard) {
            if (validateCardDetails(formElementsList)) {
                int paymentMethodId = paymentMethod.getId();
                HashMap<String, String> cardDetails = AutopayUtils.formToPaymentDetailsMap(formElementsList);
                AutopayRepository.getInstance().editPaymentMethod(this, false, paymentMethodId, 190001, cardDetails, this);
            }
        } else {
            // validate returns exactly this string when an element passes; any other string is the
            // error message to show.
            final String successStatus = getString(R.string.success_text);
            final GetRoutingNumberCallback routingNumberCallback;
            String key = getString(R.string.routing_number_key);
            final Activity activity = this;
            boolean isValidated = true;

            // Once the routing number is confirmed, validate the whole form and submit it with the institution name
            routingNumberCallback = new GetRoutingNumberCallback() {
                @Override
                public void onFetching(boolean validate, String institutionName) {
                    // When validate is false nothing is sent and no message is shown from here.
                    if (validate) {
                        boolean isValid = true;

                        // Stops at the first failing element, so at most one error banner appears
                        // per attempt.
                        for (FormElement element : formElementsList) {
                            String message = validateFormData.validate(element, isCard);

                            if (!message.equals(successStatus)) {
                                isValid = false;
                                showValidationErrorMessage(message);
                                break;
                            }
                        }

                        if (isValid) {
                            int paymentMethodId = paymentMethod.getId();
                            HashMap<String, String> eftDetails = AutopayUtils.formToPaymentDetailsMap(formElementsList);
                            // The institution name from the routing check is added under its own
                            // key before the map is sent.
                            eftDetails.put(getString(R.string.eft_payment_financial_institution_name_key), institutionName);
                            AutopayRepository.getInstance().editPaymentMethod(activity, false, paymentMethodId, 190002, eftDetails, (EditOrDeletePaymentMethodCallback) activity);
                        }
                    }
                }
            };

            // Only the element whose key equals the routing number key is checked; if no element
            // has that key, nothing is sent and no error is shown.
            for (FormElement element : formElementsList) {
                String elementKey = element.getKey();
                if (elementKey.equals(key)) {
                    String message = validateFormData.validate(element, isCard);

                    if (!message.equals(successStatus)) {
                        showValidationErrorMessage(message);
                        isValidated = false;
                    }

                    if (isValidated) {
                        String routingNumber = element.getValue();
                        AutopayRepository.getInstance().validateRoutingNumber(EditPaymentMethodActivity.this, routingNumber, routingNumberCallback);
                    }
                }
            }
        }

    }

    /**
     * Shows the message of the first element whose result differs from the success text and
     * returns false; an empty list returns true.
     */
    private boolean validateCardDetails(List<? extends FormElement> formElements) {
        final String STATUS = getString(R.string.success_text);

        for (FormElement element : formElements) {
            String message = validateFormData.validate(element, true);
            if (!message.equals(STATUS)) {
                showValidationErrorMessage(message);
                return false;
            }
        }
        return true;
    }

    /**
     * Slides the error banner in and announces its text for screen readers, then after 3500 ms
     * slides it out again unless accessibility is enabled, in which case it stays visible. Depends
     * on the static animations loaded in setUiAndListeners.
     */
    private void showValidationErrorMessage(String message) {
        final RelativeLayout invalidDetailsLayout = binding.invalidDetailsLayout;
        binding.closeMessage.setContentDescription("Close error banner");
        binding.invalidLabel.setText(message);
        invalidDetailsLayout.startAnimation(slidedown);
        invalidDetailsLayout.setVisibility(View.VISIBLE);
        invalidDetailsLayout.announceForAccessibility(binding.invalidLabel.getText().toString());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isAccessibiltyEnabled(EditPaymentMethodActivity.this)) {
                    invalidDetailsLayout.startAnimation(slideup);
                    invalidDetailsLayout.setVisibility(View.GONE);
                }
            }
        }, 3500);
    }

    /**
     * Expects data.items to be an array of screens, each with a payment_type and a formElements
     * array. The first screen whose payment_type equals the saved method's type is deserialized
     * into formElementsList and prefilled; missing data or items, or no matching screen, leaves
     * the loading state on. A missing payment_type or formElements throws JSONException, which is
     * only logged.
     */
    @Override
    public void onFetchingScreens(String response) {
        try {
            String FORM_ELEMENTS = "formElements";
            JSONObject rootObject = new JSONObject(response);
            boolean rootContainsData = rootObject.has("data");

            if (rootContainsData) {
                boolean containsItems;
                JSONObject data = rootObject.getJSONObject("data");
                containsItems = data.has("items");

                if (containsItems) {
                    JSONArray items = data.getJSONArray("items");
                    boolean isCardPayment = false;
                    boolean successfulFetch = false;

                    for (int i = 0; i < items.length(); i++) {
                        String JSON = "";
                        JSONObject paymentScreen = items.optJSONObject(i);

                        if (paymentScreen != null) {
                            int requiredPaymentTypeId = paymentScreen.getInt("payment_type");
                            // With no payment method the saved type is 0, so only a screen with
                            // payment_type 0 would match.
                            int savedPaymentTypeId = paymentMethod != null ? paymentMethod.getPaymentTypeId() : 0;
                            // Set for each screen read, but the loop breaks on the match, so after
                            // a successful fetch it describes the matched screen. Example: screens
                            // typed 190002 then 190001 with a saved card stop at the second,
                            // leaving isCardPayment true.
                            isCardPayment = requiredPaymentTypeId == 190001;

                            if (requiredPaymentTypeId == savedPaymentTypeId) {
                                successfulFetch = true;
                                JSONArray formElements = paymentScreen.getJSONArray(FORM_ELEMENTS);
                                JSON = formElements.toString();
                                // Gson needs the parameterized list type to build FormElement
                                // objects rather than generic maps.
                                Type listType = TypeToken.getParameterized(ArrayList.class, FormElement.class).getType();
                                formElementsList = new Gson().fromJson(JSON, listType);
                                break;
                            }
                        }
                    }

                    if (successfulFetch) {
                        bindDataToFormElements(isCardPayment);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /***
     * This method provides a callback for the edit payment method request.
     * It sends the status and message as extras to the previous fragment/activity
     * */
    @Override
    public void onEditing(boolean status, String message) {
        // RESULT_OK marks an edit; the list screen reads editPaymentMethodStatus and message under
        // request code 1.
        Intent intent = new Intent();
        intent.putExtra("editPaymentMethodStatus", status);
        intent.putExtra("message", message);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Delete finishes with RESULT_CANCELED instead, and the list screen uses that code to read
     * deletePaymentMethodStatus rather than the edit status.
     */
    @Override
    public void onDeleting(boolean status, String message) {
        Intent intent = new Intent();
        intent.putExtra("deletePaymentMethodStatus", status);
        intent.putExtra("message", message);
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
