/*
 * Shows the review-and-confirm screen for turning on automatic payments for one policy, using
 * billing data, a policy and change flags taken from the launching intent. onCreate reads the
 * extras, styles the views and wires the view model only when both billing data and policy are
 * present. The confirm button either posts the payment method at once or first fetches an approval
 * and opens SignatureReqActivity; onActivityResult then posts it. Changing frequency or method
 * opens other screens with the same set of extras, and a method result is read back through
 * getIntentData, which overwrites the fields. On success it shows a full-screen confirmation
 * dialog or restarts SlidingMainActivity in a cleared task.
 */
package com.dralalix.sureifylib.slidemenu.autopay.view.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.databinding.ActivitySetUpAutoPayBinding;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.BillingInfo;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.ConfirmationData;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentApproval;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentFrequency;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.GetPaymentFrequencyCallback;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.SetAutoPaymentApprovalCallBack;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.SetAutoPaymentMethodCallBack;
import com.dralalix.sureifylib.slidemenu.autopay.viewmodel.SetupAutoPayViewModel;
import com.dralalix.sureifylib.slidemenu.myPolicies.SignatureReqActivity;
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal.Policy;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.NewProgressDialog;
import com.dralalix.sureifylib.utils.Utils;

import org.json.JSONObject;

/**
 * fontUtils, used throughout for typefaces, is not declared here and comes from
 * DralalixAppCompactAcivity.
 */
public class SetupAutoPayActivity extends DralalixAppCompactAcivity {
    private static final String TAG = SetupAutoPayActivity.class.getSimpleName();

    private SetupAutoPayViewModel setupAutoPayViewModel;
    private ActivitySetUpAutoPayBinding activitySetUpAutoPayBinding;
    /**
     * Set in observeViewModel from the view model's config check; it decides whether confirming
     * goes through the signature screen and whether postPaymentMethod reads an envelope id from
     * paymentApproval.
     */
    private boolean isESignatureAvailable = false;
    private BillingInfo.Data billingInfoData;
    private NewProgressDialog progressDialog;
    /**
     * Stored by the approval callback and read later in postPaymentMethod, so in signature mode
     * the approval request has to succeed before a post happens.
     */
    private PaymentApproval paymentApproval;
    private ConfirmationData confirmationData;
    private Policy policy;
    /**
     * Both change flags are passed on to every screen this one opens, and their combination picks
     * the confirmation config in postPaymentMethod.
     */
    private boolean isFrequencyChanged;
    private boolean isPaymentMethodChanged;
    private int policyId;
    private String policyName;
    private boolean fromPolicies;
    /**
     * Request codes that onActivityResult uses to tell a signature result apart from a payment
     * method result.
     */
    static final int SETUP_AUTO_PAY_ACTIVITY = 1;
    static final int SETUP_AUTO_PAY_ACTIVITY_PAYMENT_METHOD = 2;
    private Config.PAYMENT_METHOD_CALLER_TYPE callerType;
    private Config.PAYMENT_METHOD_TYPE paymentMethodType;
    /**
     * -1 means nothing was selected; the id is only forwarded to the method screen when it differs
     * from -1.
     */
    private int selectedSavedPaymentMethodId;
    /**
     * Kept as a raw string and handed unchanged to both view model requests.
     */
    private String paymentMethodDetailsMap;

    private Context context;
    private DataController eventController;
    /**
     * Timestamp from SystemClock.elapsedRealtime of the last accepted confirm tap; starting at 0
     * lets the first tap through.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activitySetUpAutoPayBinding = DataBindingUtil.setContentView(this, R.layout.activity_set_up_auto_pay);
        context = getApplicationContext();
        // One progress dialog is shared by all network requests; each request shows it and each
        // callback branch dismisses it.
        progressDialog = new NewProgressDialog(SetupAutoPayActivity.this);
        getIntentData(getIntent());
        setToolbar();
        setUI();
        // Without both values the view model is never created, so the loading state set in setUI
        // stays on screen.
        if (billingInfoData != null && policy != null) {
            observeViewModel();
        }

        // Created after setToolbar, which works because the back listener only reads
        // eventController when the user taps it.
        eventController = new DataController(SetupAutoPayActivity.this);
    }

    /**
     * Runs both at creation and on the result intent of the payment method screen, and reassigns
     * every field each time, so an extra missing from the intent resets its field to the default:
     * false, 0, null, -1, or true for fromPolicies.
     */
    private void getIntentData(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra("billing_info_data")) {
                billingInfoData = intent.getParcelableExtra("billing_info_data");
                // Marks billing info available only when payment details came with it; otherwise
                // the flag keeps the value carried in the parcel.
                if (billingInfoData.getPaymentDetails() != null)
                    billingInfoData.setBillingInfoAvailable(true);
            } else {
                // With no billing extra an empty object marked unavailable is used, so confirming
                // shows the "Please add payment method" banner.
                billingInfoData = new BillingInfo.Data();
                billingInfoData.setBillingInfoAvailable(false);
            }

            if (intent.hasExtra("payment_method_details_map")) {
                paymentMethodDetailsMap = intent.getStringExtra("payment_method_details_map");
            }
            isFrequencyChanged = intent.getBooleanExtra("payment_frequency_is_changed", false);
            isPaymentMethodChanged = intent.getBooleanExtra("payment_method_is_changed", false);
            policyId = intent.getIntExtra("policy_id", 0);
            policyId = intent.getIntExtra("policy_id",0);
            policyName = intent.getStringExtra("policy_name");
            fromPolicies = intent.getBooleanExtra("from_policies", true);
            // The policy travels as a JSON string; when the extra is absent Gson returns null, and
            // observeViewModel is then skipped in onCreate.
            policy = new Gson().fromJson(
                    intent.getStringExtra("policy"),
                    Policy.class);

            // Absent extras become null so the open-screen methods can leave them out of the next
            // intent.
            callerType = intent.hasExtra("payment_call_type") ? (Config.PAYMENT_METHOD_CALLER_TYPE) intent.getSerializableExtra("payment_call_type") : null;
            paymentMethodType = intent.hasExtra("payment_type") ? (Config.PAYMENT_METHOD_TYPE) intent.getSerializableExtra("payment_type") : null;
            selectedSavedPaymentMethodId = intent.getIntExtra("selected_saved_payment_method_id", -1);
        }
    }

    private void setToolbar() {
        //initialising Toolbar
        Toolbar toolbar = findViewById(R.id.toolbarSetUpAutoPay);
        // The built-in title is blanked because the custom title TextView below shows the text.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is logged before navigating back, while the activity is still active.
                eventController.saveEvent("tapped_back_in_setup_autopay");
                onBackPressed();
            }
        });
        TextView toolbarTitle = toolbar.findViewById(R.id.customToolbarTitle);
        toolbarTitle.setText(getString(R.string.set_up_autopay));
        toolbarTitle.setTypeface(fontUtils.getAppBoldFont());
        Utils.announce(toolbarTitle, getString(R.string.set_up_autopay));
    }

    /**
     * Applies fonts to every label and button, then turns the loading state on until the view
     * model's loading LiveData reports otherwise.
     */
    private void setUI() {
        activitySetUpAutoPayBinding.setLifecycleOwner(this);
        activitySetUpAutoPayBinding.loadingSetUpAutoPayTextView.setTypeface(fontUtils.getAppBoldFont());
        activitySetUpAutoPayBinding.errorLoadingSetUpAutoPayTextView.setTypeface(fontUtils.getAppBoldFont());
        activitySetUpAutoPayBinding.setUpAutoPayTitle.setTypeface(fontUtils.getAppBoldFont());
        activitySetUpAutoPayBinding.setUpAutoPaySubtitle.setTypeface(fontUtils.getAppRegularFont());
        activitySetUpAutoPayBinding.paymentFrequencyTitle.setTypeface(fontUtils.getAppRegularFont());
        activitySetUpAutoPayBinding.paymentFrequencyValue.setTypeface(fontUtils.getAppRegularFont());
        activitySetUpAutoPayBinding.paymentMethodTitle.setTypeface(fontUtils.getAppRegularFont());
        activitySetUpAutoPayBinding.selectDifferentPaymentMethodTextView.setTypeface(fontUtils.getAppRegularFont());
        activitySetUpAutoPayBinding.addNewPaymentTextView.setTypeface(fontUtils.getAppRegularFont());
        activitySetUpAutoPayBinding.premiumAmountTitle.setTypeface(fontUtils.getAppRegularFont());
        activitySetUpAutoPayBinding.premiumAmountToday.setTypeface(fontUtils.getAppRegularFont());
        activitySetUpAutoPayBinding.savingsTitle.setTypeface(fontUtils.getAppRegularFont());
        activitySetUpAutoPayBinding.savingsAmount.setTypeface(fontUtils.getAppRegularFont());
        activitySetUpAutoPayBinding.nextDueDateTitle.setTypeface(fontUtils.getAppRegularFont());
        activitySetUpAutoPayBinding.nextDueDate.setTypeface(fontUtils.getAppRegularFont());
        activitySetUpAutoPayBinding.paymentMethodDetails.paymentMethodName.setTypeface(fontUtils.getAppBoldFont());
        activitySetUpAutoPayBinding.paymentMethodDetails.accountNumberTitle.setTypeface(fontUtils.getAppRegularFont());
        activitySetUpAutoPayBinding.paymentMethodDetails.accountNumberValue.setTypeface(fontUtils.getAppRegularFont());
        activitySetUpAutoPayBinding.paymentMethodDetails.routingTitle.setTypeface(fontUtils.getAppRegularFont());
        activitySetUpAutoPayBinding.paymentMethodDetails.routingValue.setTypeface(fontUtils.getAppRegularFont());
        activitySetUpAutoPayBinding.confirmAndSignButton.setTypeface(fontUtils.getAppBoldFont());
        activitySetUpAutoPayBinding.invalidLabel.setTypeface(fontUtils.getAppRegularFont());
        activitySetUpAutoPayBinding.setIsLoading(true);
    }

    /**
     * Creates the view model, binds it and this activity to the layout, decides which rows are
     * visible and subscribes to loading and error state.
     */
    private void observeViewModel() {
        setupAutoPayViewModel = new SetupAutoPayViewModel(getApplication(), this);
        activitySetUpAutoPayBinding.setSetupAutoPayViewModel(setupAutoPayViewModel);
        activitySetUpAutoPayBinding.setActivity(SetupAutoPayActivity.this);

        // The policy's mode-change flag chooses between the payment frequency row and the premium
        // amount and due date rows.
        boolean isOnlineSubscription = policy.getModeChange();
        activitySetUpAutoPayBinding.setIsPaymentFrequencyAvailable(isOnlineSubscription);

        if (isOnlineSubscription) {
            String paymentFrequencyValue = billingInfoData.getBillingFrequency() != null ? billingInfoData.getBillingFrequency().trim() : "";
            activitySetUpAutoPayBinding.paymentFrequencyValue.setText(paymentFrequencyValue);
            // The frequency row is hidden when the value is null or blank, since for example "  "
            // trims to "".
            activitySetUpAutoPayBinding.setIsPaymentFrequencyAvailable(!paymentFrequencyValue.isEmpty());
        } else {
            String premiumAmount = policy.getPremiumAmount().trim();
            String premiumDueDate = policy.getDueDate().trim();
            // The amount and due date rows show when at least one of the two is non-empty, for
            // example amount "100" with an empty date gives true; both empty gives false.
            activitySetUpAutoPayBinding.setIsPolicyAmountDueDateAvailable(TextUtils.isEmpty(premiumAmount) && TextUtils.isEmpty(premiumDueDate) ? false : true);
            activitySetUpAutoPayBinding.setPremiumAmount(premiumAmount);
            activitySetUpAutoPayBinding.setPremiumDueDate(premiumDueDate);
        }

        // Stored in a field because the confirm handler and postPaymentMethod read it later.
        isESignatureAvailable = setupAutoPayViewModel.checkESignatureConfig();
        activitySetUpAutoPayBinding.setIsSignInAvailable(isESignatureAvailable);

        // The same billing object is pushed again in onActivityResult after a new payment method
        // is chosen.
        setupAutoPayViewModel.setBillingInfoDataObservableField(billingInfoData);
        activitySetUpAutoPayBinding.setIsPaymentMethodAvailable(billingInfoData.getBillingInfoAvailable());

        activitySetUpAutoPayBinding.setIsCard(false);

        // Both observers follow this activity's lifecycle, so updates stop once it is destroyed.
        setupAutoPayViewModel.getIsLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                activitySetUpAutoPayBinding.setIsLoading(isLoading);
            }
        });

        setupAutoPayViewModel.getHasErrorOccurred().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isErrorOccurred) {
                activitySetUpAutoPayBinding.setHasErrorOccurred(isErrorOccurred);
            }
        });
    }

    /**
     * Confirm handler. The billing data comes in as a parameter, and only that parameter's
     * availability flag is checked here.
     */
    public void onClickConfirmAndSignButton(View view, BillingInfo.Data dataObservableField) {
        // Taps less than 1000 ms after the last accepted one are dropped; with an accepted tap at
        // 5000, a tap at 5600 is ignored and one at 6100 passes. Ignored taps do not move the
        // timestamp.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if (dataObservableField.getBillingInfoAvailable()) {
            // Without e-signature the payment method is posted at once; with it, an approval is
            // fetched and signed first.
            if (!isESignatureAvailable) {
                eventController.saveEvent("tapped_confirm_in_setup_autopay");
                postPaymentMethod();
            } else {
                eventController.saveEvent("tapped_confirm_and_sign_in_setup_autopay");

                SetAutoPaymentApprovalCallBack callBack = new SetAutoPaymentApprovalCallBack() {
                    @Override
                    public void onFetchingSuccess(PaymentApproval paymentApproval) {
                        progressDialog.dismiss();
                        // Kept so postPaymentMethod can read the envelope id once the signature
                        // screen returns.
                        SetupAutoPayActivity.this.paymentApproval = paymentApproval;

                        boolean showInlineDisclaimer = false;
                        String disclaimerContent = "";
                        DralalixConfig dralalixConfig = new DralalixConfig();
                        JSONObject configData = dralalixConfig.getAutopayResponse();

                        // Each level is checked because optJSONObject returns null for a missing
                        // key, and the inline disclaimer is used only when its status is exactly
                        // 1; a missing status counts as 0.
                        if (configData != null
                                && configData.optJSONObject("data") != null
                                && configData.optJSONObject("data").optJSONObject("in_app_auto_payment") != null
                                && configData.optJSONObject("data").optJSONObject("in_app_auto_payment").optJSONObject("data") != null
                                && configData.optJSONObject("data").optJSONObject("in_app_auto_payment").optJSONObject("data").optJSONObject("disclaimer") != null
                                && configData.optJSONObject("data").optJSONObject("in_app_auto_payment").optJSONObject("data").optJSONObject("disclaimer").optInt("status", 0) == 1) {

                            showInlineDisclaimer = true;

                            // The description is read only when config_json exists; optString
                            // gives "" if the key is missing, so the content stays empty.
                            if (configData.optJSONObject("data").optJSONObject("in_app_auto_payment").optJSONObject("data").optJSONObject("disclaimer").optJSONObject("config_json") != null) {
                                disclaimerContent = configData.optJSONObject("data").optJSONObject("in_app_auto_payment").optJSONObject("data").optJSONObject("disclaimer").optJSONObject("config_json").optString("description");
                            }
                        }

                        // The signature screen reports back under SETUP_AUTO_PAY_ACTIVITY, and
                        // only RESULT_OK leads on to posting the payment method.
                        startActivityForResult(new Intent(SetupAutoPayActivity.this, SignatureReqActivity.class)
                                .putExtra("url", SetupAutoPayActivity.this.paymentApproval.getData().getFormUrl())
                                .putExtra("image_url", SetupAutoPayActivity.this.paymentApproval.getData().getImageUrl())
                                .putExtra("inline_disclaimer", showInlineDisclaimer)
                                .putExtra("disclaimer_content", disclaimerContent)
                                .putExtra("envolopeID", String.valueOf(SetupAutoPayActivity.this.paymentApproval.getData().getEnvelopeId())), SETUP_AUTO_PAY_ACTIVITY);
                    }

                    @Override
                    public void onFetchingFailure(String errorMessage) {
                        progressDialog.dismiss();
                        showDialog("Error", errorMessage);
                    }
                };
                // Shown before the request so the dialog is up before either callback dismisses
                // it.
                progressDialog.show();
                setupAutoPayViewModel.confirmPaymentApproval(policy, dataObservableField, callBack, paymentMethodDetailsMap);
            }
        } else
            showValidationErrorMessage("Please add payment method");
    }

    /**
     * Fetches frequency options for the policy; data opens the frequency screen, an error shows a
     * banner, and a disabled mode falls back to the payment method screen.
     */
    public void onClickPaymentFrequency() {
        eventController.saveEvent("tapped_select_a_different_frequency_in_setup_autopay");
        GetPaymentFrequencyCallback callBack = new GetPaymentFrequencyCallback() {
            @Override
            public void onFetching(PaymentFrequency paymentFrequency) {
                progressDialog.dismiss();
                if (paymentFrequency != null && paymentFrequency.getData() != null) {
                    // The billing frequency group value must be an integer string, because
                    // Integer.parseInt throws on anything else.
                    startActivity(new Intent(SetupAutoPayActivity.this, SelectPaymentFrequencyActivity.class)
                            .putExtra("policy_id", policyId)
                            .putExtra("policy_name", policyName)
                            .putExtra("from_policies", fromPolicies)
                            .putExtra("policy", new Gson().toJson(policy))
                            .putExtra("payment_frequency_key", Integer.parseInt(billingInfoData.getBillingFrequencyGroupValue()))
                            .putExtra("billing_info_data", billingInfoData)
                            .putExtra("payment_frequency_is_changed", isFrequencyChanged)
                            .putExtra("payment_frequency", paymentFrequency.getData()));

                    // This screen finishes, so the frequency screen gets every value it needs
                    // through the extras above.
                    finish();
                } else {
                    // A response with no data is treated like a failure and shows the generic
                    // difficulties text.
                    showValidationErrorMessage(getString(R.string.tech_difficulties));
                }
            }

            @Override
            public void onFetchingError(String errorCode, String errorMessage) {
                progressDialog.dismiss();
                showValidationErrorMessage(errorMessage);
            }

            // Builds the same extras as onClickSelectDifferentMethod and waits for a result under
            // the payment method request code.
            @Override
            public void onFetchingModeDisable() {
                progressDialog.dismiss();
                Intent intent = new Intent(SetupAutoPayActivity.this, SelectPaymentMethodActivity.class);
                Gson gson = new Gson();
                intent.putExtra("policy_id", policyId);
                intent.putExtra("policy_name", policyName);

                intent.putExtra("fromPolicies", fromPolicies);

                intent.putExtra("isFromSetupAutoPay", true);
                intent.putExtra("isAutoFillData", false);

                intent.putExtra("payment_method_is_changed", isPaymentMethodChanged);
                intent.putExtra("payment_frequency_is_changed", isFrequencyChanged);
                intent.putExtra("policy", gson.toJson(policy));
                intent.putExtra("billing_info_data", billingInfoData);
                if (callerType != null) {
                    intent.putExtra("payment_call_type", callerType);
                }
                if (paymentMethodType != null) {
                    intent.putExtra("payment_type", paymentMethodType);
                }
                if (selectedSavedPaymentMethodId != -1) {
                    intent.putExtra("selected_saved_payment_method_id", selectedSavedPaymentMethodId);
                }
                startActivityForResult(intent, SETUP_AUTO_PAY_ACTIVITY_PAYMENT_METHOD);
            }
        };
        progressDialog.show();
        // The view model receives the policy id as a string.
        setupAutoPayViewModel.getPaymentFrequency(callBack, String.valueOf(policy.getPolicyID()));
    }

    /**
     * Adding a new method uses the same flow as picking another one, so two events are logged for
     * this tap.
     */
    public void onClickAddNewPayment() {
        eventController.saveEvent("tapped_add_new_payment_method_in_setup_autopay");
        onClickSelectDifferentMethod();
    }

    /**
     * Opens the payment method screen with the current state; optional values go in only when they
     * are set.
     */
    public void onClickSelectDifferentMethod() {
        eventController.saveEvent("tapped_edit_my_account_details_in_setup_autopay");
        Intent intent = new Intent(SetupAutoPayActivity.this, SelectPaymentMethodActivity.class);
        Gson gson = new Gson();
        intent.putExtra("policy_id", policyId);
        intent.putExtra("policy_name", policyName);
        intent.putExtra("fromPolicies", fromPolicies);

        intent.putExtra("isFromSetupAutoPay", true);
        intent.putExtra("isAutoFillData", false);

        intent.putExtra("policy", gson.toJson(policy));
        intent.putExtra("payment_method_is_changed", isPaymentMethodChanged);
        intent.putExtra("payment_frequency_is_changed", isFrequencyChanged);
        intent.putExtra("billing_info_data", billingInfoData);
        if (callerType != null) {
            intent.putExtra("payment_call_type", callerType);
        }
        if (paymentMethodType != null) {
            intent.putExtra("payment_type", paymentMethodType);
        }
        if (selectedSavedPaymentMethodId != -1) {
            intent.putExtra("selected_saved_payment_method_id", selectedSavedPaymentMethodId);
        }
        // A RESULT_OK from this screen is read back in onActivityResult.
        startActivityForResult(intent, SETUP_AUTO_PAY_ACTIVITY_PAYMENT_METHOD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SETUP_AUTO_PAY_ACTIVITY:
                if (resultCode == RESULT_OK) {
                    // Posting only follows a successful signature; any other result leaves the
                    // screen unchanged.
                    postPaymentMethod();
                }
                break;
            case SETUP_AUTO_PAY_ACTIVITY_PAYMENT_METHOD:
                if (resultCode == RESULT_OK) {
                    // Reloads all fields from the returned intent, then refreshes the view model's
                    // billing data and the method availability flag.
                    getIntentData(data);
                    setupAutoPayViewModel.setBillingInfoDataObservableField(billingInfoData);
                    activitySetUpAutoPayBinding.setIsPaymentMethodAvailable(billingInfoData.getBillingInfoAvailable());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the payment method setup; with e-signature the envelope id comes from the stored
     * approval, otherwise 0 is sent.
     */
    private void postPaymentMethod() {
        int envelopeId = isESignatureAvailable ? paymentApproval.getData().getEnvelopeId() : 0;
        SetAutoPaymentMethodCallBack callBack = new SetAutoPaymentMethodCallBack() {
            @Override
            public void onFetchingSuccess(String title, String message) {
                progressDialog.dismiss();

                // Asks for the config variant for a frequency-only change: frequency changed with
                // method unchanged gives true, both changed gives false.
                confirmationData = setupAutoPayViewModel.getConfirmationDataConfig(isFrequencyChanged && !isPaymentMethodChanged);
                // The custom dialog shows only when a config with a key was found and the key
                // matches case-insensitively; otherwise the user returns to the main screen with
                // the server message.
                if (confirmationData != null && confirmationData.isHasConfig() && confirmationData.isHasKey()
                        && confirmationData.getKey().equalsIgnoreCase("220002")) {
                    showCustomDialog(confirmationData.getTitle(), confirmationData.getDescription());
                } else {
                    launchSlidingActivity(message);
                }

            }

            @Override
            public void onFetchingFailure(String title, String errorMessage) {
                progressDialog.dismiss();
                // The failure keeps the user on this screen with the title and message returned by
                // the request.
                showDialog(title, errorMessage);
            }
        };
        progressDialog.show();
        setupAutoPayViewModel.setPaymentMethod(policy, billingInfoData, envelopeId, callBack, paymentMethodDetailsMap);
    }

    /**
     * Builds a non-cancelable full-screen dialog whose only exit is the got-it button, which
     * returns to the main screen with no message.
     */
    private void showCustomDialog(String title, String description) {
        // custom dialog
        final Dialog dialog = new Dialog(this, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_autopay_enabled);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            // The blur-behind flag is cleared, the decor is made transparent and the window fills
            // the screen, so the layout defines everything visible.
            params.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            window.setAttributes(params);

            dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
        TextView successTextView = dialog.findViewById(R.id.successTextView);
        successTextView.setTypeface(fontUtils.getAppBoldFont());
        successTextView.setText(title);

        TextView successMessage = dialog.findViewById(R.id.successMessage);
        successMessage.setTypeface(fontUtils.getAppRegularFont());
        successMessage.setText(description);

        // if button is clicked, close the custom dialog
        Button okTextView = dialog.findViewById(R.id.gotItButton);
        okTextView.setTypeface(fontUtils.getAppBoldFont());
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                eventController.saveEvent("tapped_on_got_it_in_setup_autopay");
                // Null means launchSlidingActivity adds no message extra.
                launchSlidingActivity(null);

            }
        });
        dialog.show();
    }

    /**
     * Modal error dialog that cannot be dismissed by tapping outside; OK only closes it and the
     * user stays on this screen.
     */
    private void showDialog(String title, final String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle(title);
        builder.setMessage(errorMessage);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Slides an error banner in and announces its text for accessibility.
     */
    private void showValidationErrorMessage(String message) {
        final Animation animation = AnimationUtils.loadAnimation(SetupAutoPayActivity.this, R.anim.slide_up_to_top);
        final Animation animation1 = AnimationUtils.loadAnimation(SetupAutoPayActivity.this, R.anim.slide_down_from_top);
        final RelativeLayout relativeLayout = activitySetUpAutoPayBinding.invalidDetailsLayout;
        activitySetUpAutoPayBinding.invalidLabel.setText(message);
        activitySetUpAutoPayBinding.closeMessage.setContentDescription("Close error banner");
        relativeLayout.startAnimation(animation1);
        relativeLayout.setVisibility(View.VISIBLE);
        relativeLayout.announceForAccessibility(activitySetUpAutoPayBinding.invalidLabel.getText().toString());

        // The banner hides itself after 3500 ms unless accessibility is enabled, in which case it
        // stays until the close button is tapped. Each call posts its own delayed hide.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isAccessibiltyEnabled(SetupAutoPayActivity.this)) {
                    relativeLayout.startAnimation(animation);
                    relativeLayout.setVisibility(View.GONE);
                }
            }
        }, 3500);

        // The close button hides the banner at any time with the slide-up animation.
        activitySetUpAutoPayBinding.closeMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relativeLayout.startAnimation(animation);
                relativeLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Starts from the application context, so FLAG_ACTIVITY_NEW_TASK is needed; CLEAR_TASK also
     * removes this screen and the rest of the old task.
     */
    private void launchSlidingActivity(String message) {
        Intent rIntent = new Intent(context, SlidingMainActivity.class);
        rIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        rIntent.putExtra("page_number", "16");
        // The message extra is added only when it is non-blank, for example "  " is skipped.
        if (message != null && message.trim().length() > 0)
            rIntent.putExtra("message", message);
        context.startActivity(rIntent);
    }
}
