/*
 * Shows a policy's billing details and lets the user change billing frequency or payment method,
 * or turn autopay on or off. onCreate reads the policy sent as JSON in the intent and puts the
 * screen in its loading state. Only when a policy was found does it build the BillingInfoViewModel
 * and observe its autopay, loading and error LiveData, which drive the binding flags and the
 * autopay button. The public tap handlers take the binding's billing data, log an event, then open
 * SelectPaymentMethodActivity or first fetch payment frequencies. Network results return through
 * callbacks that dismiss the shared progress dialog, then navigate or show a sliding success or
 * error banner.
 */
package com.dralalix.sureifylib.slidemenu.autopay.view.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.databinding.ActivityBillingInfoBinding;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.BillingInfo;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentFrequency;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.GetPaymentFrequencyCallback;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.OnDisableAutoPayCallBack;
import com.dralalix.sureifylib.slidemenu.autopay.viewmodel.BillingInfoViewModel;
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal.Policy;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.NewProgressDialog;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

public class BillingInfoActivity extends DralalixAppCompactAcivity {

    private static final String TAG = BillingInfoActivity.class.getSimpleName();


    /**
     * Stays null when the intent carries no "policy" extra; onCreate then skips observeViewModel,
     * so billingInfoViewModel is never created and the screen stays in its loading state.
     */
    private Policy policy = null;


    private ActivityBillingInfoBinding activityBillingInfoBinding;

    private Context context;

    private NewProgressDialog progressDialog;


    private BillingInfoViewModel billingInfoViewModel;

    private Toolbar toolbar;

    private Animation slideup;

    private Animation slidedown;

    /**
     * Mirrors the latest value from the view model's autopay LiveData and decides what
     * onClickEnableOrDisableAutoPay does; before the first emission it is false, so the button
     * acts as "enable".
     */
    private boolean isAutoPayEnabled = false;

    /**
     * Records the analytics event names logged by onCreate and by each tap handler.
     */
    private DataController eventController;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityBillingInfoBinding = DataBindingUtil.setContentView(this, R.layout.activity_billing_info);

        context = getApplicationContext();

        progressDialog = new NewProgressDialog(BillingInfoActivity.this);

        // Must run before observeViewModel, because the view model is built from the parsed
        // policy.
        getIntentData();

        setToolbar();

        // Sets the loading flag before any observer exists, so the loading view shows until the
        // view model's loading LiveData reports otherwise.
        setUI();
        if (policy != null) {
            observeViewModel();
        }

        // These two animations are used only by displayNotification's banner;
        // showValidationErrorMessage loads its own copies each time.
        slideup = AnimationUtils.loadAnimation(BillingInfoActivity.this, R.anim.slide_up_to_top);

        slidedown = AnimationUtils.loadAnimation(BillingInfoActivity.this, R.anim.slide_down_from_top);

        eventController = new DataController(BillingInfoActivity.this);

        eventController.saveEvent("tapped_view_billing_information");
    }


    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("policy")) {
            // Gson turns the JSON string back into a Policy; malformed JSON makes Gson throw
            // instead of leaving policy null.
            policy = new Gson().fromJson(getIntent().getStringExtra("policy"), Policy.class);
        }
    }

    private void setToolbar() {
        toolbar = findViewById(R.id.toolbarBillingInfo);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView toolbarTextView = toolbar.findViewById(R.id.customToolbarTitle);
        toolbarTextView.setText(getString(R.string.billing_info));
        toolbarTextView.setTypeface(fontUtils.getAppBoldFont());

        // setAccessibilityHeading exists only from API 28; older versions append a line break and
        // the word "heading" to the content description so screen readers still announce the title
        // as a heading.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            toolbarTextView.setAccessibilityHeading(true);
        } else {
            toolbarTextView.setContentDescription(toolbarTextView.getText() + " \n " + " heading");
        }
        Utils.announce(toolbarTextView, getString(R.string.billing_info));
    }


    /**
     * SEt UI.
     */
    private void setUI() {
        // With a lifecycle owner set, binding expressions that read LiveData update on their own
        // while the activity is active.
        activityBillingInfoBinding.setLifecycleOwner(this);
        activityBillingInfoBinding.loadingBillingInfoTextView.setTypeface(fontUtils.getAppBoldFont());
        activityBillingInfoBinding.errorLoadingBillingInfoTextView.setTypeface(fontUtils.getAppBoldFont());
        activityBillingInfoBinding.paymentMethodTitle.setTypeface(fontUtils.getAppRegularFont());
        activityBillingInfoBinding.paymentMethodValue.setTypeface(fontUtils.getAppRegularFont());
        activityBillingInfoBinding.billingFrequencyTitle.setTypeface(fontUtils.getAppRegularFont());
        activityBillingInfoBinding.billingFrequencyValue.setTypeface(fontUtils.getAppRegularFont());
        activityBillingInfoBinding.nextBillingDateTitle.setTypeface(fontUtils.getAppRegularFont());
        activityBillingInfoBinding.nextBillingDateValue.setTypeface(fontUtils.getAppRegularFont());
        activityBillingInfoBinding.premiumAmountTitle.setTypeface(fontUtils.getAppRegularFont());
        activityBillingInfoBinding.premiumAmountValue.setTypeface(fontUtils.getAppRegularFont());
        activityBillingInfoBinding.viewPreviousBillsTextView.setTypeface(fontUtils.getAppRegularFont());
        activityBillingInfoBinding.tvEnableDisableAutoPay.setTypeface(fontUtils.getAppRegularFont());
        activityBillingInfoBinding.infoSaved.setTypeface(fontUtils.getAppRegularFont());
        // The getIsLoading observer replaces this initial value once the view model exists.
        activityBillingInfoBinding.setIsLoading(true);
    }

    /**
     * Observe View Model
     */
    private void observeViewModel() {
        // The view model gets the policy and its mode-change flag; the same flag decides in
        // onClickEnableOrDisableAutoPay whether enabling goes through frequency selection.
        billingInfoViewModel = new BillingInfoViewModel(getApplication(), this, policy
                , policy.getModeChange());
        // Exposes this activity to the layout's binding variables, next to the view model whose
        // data the handlers receive.
        activityBillingInfoBinding.setActivity(this);
        activityBillingInfoBinding.setBillingInfoViewModel(billingInfoViewModel);
        billingInfoViewModel.getIsAutoPay().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isAutoPay) {
                // True shows the "disable" label in the theme's danger color; false shows the
                // "enable" label in the primary color. themeAttributeToColor is given a color
                // resource as its last argument, beside each theme attribute.
                if (isAutoPay) {
                    isAutoPayEnabled = true;
                    activityBillingInfoBinding.tvEnableDisableAutoPay.setText(getString(R.string.disable_autopay));
                    activityBillingInfoBinding.tvEnableDisableAutoPay.setTextColor(UIUtils.themeAttributeToColor(R.attr.danger, BillingInfoActivity.this, R.color.danger));
                } else {
                    isAutoPayEnabled = false;
                    activityBillingInfoBinding.tvEnableDisableAutoPay.setText(getString(R.string.enable_autopay));
                    activityBillingInfoBinding.tvEnableDisableAutoPay.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, BillingInfoActivity.this, R.color.primary));
                }
            }
        });
        // Loading and error flags go straight to the binding, which picks the loading, error or
        // content view.
        billingInfoViewModel.getIsLoading().observe(this, isLoading -> activityBillingInfoBinding.setIsLoading(isLoading));
        billingInfoViewModel.getHasErrorOccurred().observe(this, hasErrorOccurred -> activityBillingInfoBinding.setHasErrorOccurred(hasErrorOccurred));
    }

    /**
     * On Click Billing Frequency
     *
     * @param view
     * @param data
     */
    public void onClickBillingFrequency(View view, BillingInfo.Data data, boolean shouldLaunch) {
        // The event is logged on every tap; shouldLaunch, chosen by the caller, only gates whether
        // the frequency flow starts.
        eventController.saveEvent("tapped_billing_frequency_in_billing_info");
        if (shouldLaunch) {
            launchPaymentFrequency(data);
        }
    }

    /**
     * On CLick Billing Date.
     *
     * @param view
     * @param data
     */
    public void onClickBillingDate(View view, BillingInfo.Data data, boolean shouldLaunch) {
        // Same pattern as the frequency handler, and it opens the same frequency flow.
        eventController.saveEvent("tapped_next_billing_date");
        if (shouldLaunch) {
            launchPaymentFrequency(data);
        }
    }

    /**
     * On Click Payment Method
     *
     * @param view
     * @param data
     */
    public void onClickPaymentMethod(View view, BillingInfo.Data data) {
        eventController.saveEvent("tapped_payment_method_in_billing_info");
        // The policy goes along as id, name and full JSON. BillingInfo.Data is put as an object
        // extra, so it must be Parcelable or Serializable for this putExtra to compile.
        Intent intent = new Intent(BillingInfoActivity.this, SelectPaymentMethodActivity.class);
        Gson gson = new Gson();
        intent.putExtra("policy_id", policy.getPolicyID());
        intent.putExtra("policy_name", policy.getPolicyName());
        // The payment-method screen gets this flag under "fromPolicies"; the frequency screen in
        // launchPaymentFrequency gets it as "from_policies".
        intent.putExtra("fromPolicies", true);
        intent.putExtra("policy", gson.toJson(policy));
        intent.putExtra("billing_info_data", data);
        startActivity(intent);
    }

    /**
     * On Click Enable/Disable autopay
     *
     * @param view
     * @param data
     */
    public void onClickEnableOrDisableAutoPay(View view, BillingInfo.Data data) {
        // When autopay is on, nothing is disabled until the user confirms in showDialog. When it
        // is off and the policy allows a mode change, the user picks a frequency first; otherwise
        // the payment-method screen opens with the same extras as onClickPaymentMethod.
        if (isAutoPayEnabled) {
            eventController.saveEvent("tapped_disable_autopay_in_billing_info");
            showDialog("Are you sure you want to disable autopay");
        } else {
            eventController.saveEvent("tapped_enable_autopay_in_billing_info");
            if (policy.getModeChange()) {
                launchPaymentFrequency(data);
            } else {
                Intent intent = new Intent(BillingInfoActivity.this, SelectPaymentMethodActivity.class);
                Gson gson = new Gson();
                intent.putExtra("policy_id", policy.getPolicyID());
                intent.putExtra("policy_name", policy.getPolicyName());
                intent.putExtra("fromPolicies", true);
                intent.putExtra("policy", gson.toJson(policy));
                intent.putExtra("billing_info_data", data);
                startActivity(intent);
            }
        }
    }

    /**
     * Get payment frequency
     *
     * @param billingInfoData
     */
    private void launchPaymentFrequency(BillingInfo.Data billingInfoData) {
        // The callback has three outcomes, and each dismisses the progress dialog shown before the
        // request before it does anything else.
        GetPaymentFrequencyCallback getPaymentFrequencyCallback = new GetPaymentFrequencyCallback() {

            @Override
            public void onFetching(PaymentFrequency paymentFrequency) {
                progressDialog.dismiss();

                // Only a response with data opens the frequency screen; a null response or null
                // data shows the generic technical-difficulties banner instead.
                if (paymentFrequency != null && paymentFrequency.getData() != null) {
                    // The current billing frequency group value is parsed once for preferences and
                    // once for the extra; a value such as "12" is stored as 12 under
                    // validate_payment_frequency_key. A null or non-numeric value makes
                    // Integer.parseInt throw NumberFormatException. apply() writes to disk in the
                    // background, but the in-memory value is visible at once to readers of the
                    // same "auto_pay" preferences.
                    SharedPreferences sharedPreferences = DralalixAppApplication.getAppContext().getSharedPreferences("auto_pay", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("validate_payment_frequency_key", Integer.parseInt(billingInfoData.getBillingFrequencyGroupValue()));
                    editor.apply();
                    startActivity(new Intent(BillingInfoActivity.this, SelectPaymentFrequencyActivity.class).putExtra("policy_id", policy.getPolicyID())
                            .putExtra("policy_name", policy.getPolicyName())
                            .putExtra("from_policies", true)
                            .putExtra("policy", new Gson().toJson(policy))
                            .putExtra("payment_frequency_key", Integer.parseInt(billingInfoData.getBillingFrequencyGroupValue()))
                            .putExtra("billing_info_data", billingInfoData)
                            .putExtra("payment_frequency", paymentFrequency.getData()));
                } else {
                    showValidationErrorMessage(getString(R.string.tech_difficulties));
                }
            }

            @Override
            public void onFetchingError(String error, String message) {
                progressDialog.dismiss();
                showValidationErrorMessage(message);
            }

            @Override
            public void onFetchingModeDisable() {
                progressDialog.dismiss();
                Intent intent = new Intent(BillingInfoActivity.this, SelectPaymentMethodActivity.class);
                Gson gson = new Gson();
                intent.putExtra("policy_id", policy.getPolicyID());
                intent.putExtra("policy_name", policy.getPolicyName());
                intent.putExtra("fromPolicies", true);
                intent.putExtra("policy", gson.toJson(policy));
                intent.putExtra("billing_info_data", billingInfoData);
                startActivity(intent);
            }
        };

        // Shown before the request, because every callback path dismisses it.
        progressDialog.show();
        // The request takes the policy ID as a string.
        billingInfoViewModel.getPaymentFrequency(getPaymentFrequencyCallback, String.valueOf(policy.getPolicyID()));
    }

    /**
     * Show dialog
     *
     * @param message
     */
    private void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BillingInfoActivity.this, R.style.AlertDialogTheme);
        builder.setMessage(message);
        // The dialog cannot be dismissed with back or an outside tap, so the user must choose OK
        // or Cancel.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is dismissed before the progress dialog of disableAutopay appears.
                disableAutopay();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Disable auto
     */
    private void disableAutopay() {
        OnDisableAutoPayCallBack onDisableAutoPayCallBack = new OnDisableAutoPayCallBack() {
            @Override
            public void onFetchingSuccess(String code, String message) {
                progressDialog.dismiss();
                // Sets the view model's autopay flag to false. isAutoPayEnabled itself is only
                // changed by the autopay observer in observeViewModel.
                billingInfoViewModel.setIsAutopay(false);
                displayNotification(message, true);
            }

            @Override
            public void onFetchingFailure(String code, String message) {
                progressDialog.dismiss();
                // A failure leaves the autopay state as it was and shows the message in the
                // danger-colored banner.
                displayNotification(message, false);
            }
        };

        progressDialog.show();
        billingInfoViewModel.disableAutoPay(onDisableAutoPayCallBack);
    }

    /**
     * Display notification
     *
     * @param message
     * @param isSuccess
     */
    private void displayNotification(String message, boolean isSuccess) {
        TextView infoSuccessfullySaved = activityBillingInfoBinding.infoSaved;
        // A null message keeps the banner's previous text, but the null is still passed to
        // Utils.announce below.
        if (message != null) {
            infoSuccessfullySaved.setText(message);
        }
        int colorFrom;
        if (isSuccess) {
            colorFrom = UIUtils.themeAttributeToColor(R.attr.success, this, R.color.success);
        } else {
            colorFrom = UIUtils.themeAttributeToColor(R.attr.danger, this, R.color.danger);
        }
        final RelativeLayout saveLayout = activityBillingInfoBinding.saveLayout;
        if (isSuccess) {
            // The close button's content description tells screen-reader users which kind of
            // banner they are closing.
            activityBillingInfoBinding.closeMessage.setContentDescription("Close success banner");
        } else {
            activityBillingInfoBinding.closeMessage.setContentDescription("Close error banner");
        }
        saveLayout.setBackgroundColor(colorFrom);
        saveLayout.startAnimation(slidedown);
        Utils.announce(toolbar, message);
        activityBillingInfoBinding.setIsNotificationVisible(true);
        // After 3000 ms a success banner always hides. An error banner hides only when
        // Utils.isAccessibiltyEnabled returns false, so with accessibility on it stays until the
        // close button is tapped. The no-argument Handler uses the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    saveLayout.startAnimation(slideup);
                    activityBillingInfoBinding.setIsNotificationVisible(false);
                } else if (!Utils.isAccessibiltyEnabled(BillingInfoActivity.this)) {
                    saveLayout.startAnimation(slideup);
                    activityBillingInfoBinding.setIsNotificationVisible(false);
                }

            }
        }, 3000);

        // Tapping close hides the banner at once. Each call sets a new listener, which replaces
        // the one from an earlier banner.
        activityBillingInfoBinding.closeMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLayout.startAnimation(slideup);
                activityBillingInfoBinding.setIsNotificationVisible(false);
            }
        });
    }

    /**
     * Show the Validation Error Message.
     *
     * @param message
     */
    private void showValidationErrorMessage(String message) {
        // Fresh animation instances are loaded on each call, separate from the slideup and
        // slidedown fields.
        final Animation slideup = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_top);
        final Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_top);
        final RelativeLayout invalidDetailsLayout = activityBillingInfoBinding.invalidDetailsLayout;
        // The message is shown as is; for fetch errors it comes straight from the callback.
        activityBillingInfoBinding.invalidLabel.setText(message);
        invalidDetailsLayout.startAnimation(slideDown);
        invalidDetailsLayout.setVisibility(View.VISIBLE);
        // After 3500 ms the error layout hides only when Utils.isAccessibiltyEnabled returns
        // false; otherwise it stays visible until closeInvalidMessage is tapped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isAccessibiltyEnabled(BillingInfoActivity.this)) {
                    invalidDetailsLayout.startAnimation(slideup);
                    invalidDetailsLayout.setVisibility(View.GONE);
                }
            }
        }, 3500);

        activityBillingInfoBinding.closeInvalidMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invalidDetailsLayout.startAnimation(slideup);
                invalidDetailsLayout.setVisibility(View.GONE);
            }
        });
    }
}
