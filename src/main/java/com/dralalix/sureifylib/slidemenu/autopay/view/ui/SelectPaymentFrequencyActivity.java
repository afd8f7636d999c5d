/*
 * Lets the user pick a payment frequency for a policy's autopay, then either passes the choice on
 * to the autopay setup screen or submits it directly. onCreate reads the intent extras, builds the
 * toolbar and the list, and wires the view-model LiveData only when a nonzero policy id arrives.
 * Taps in the list go through the click callback, which stores the chosen row and whether it
 * differs from a baseline key. onClickContinue then branches on isOnlyFrequencyChange: it either
 * copies the choice into billingInfoData and opens SetupAutoPayActivity, or posts the change
 * through the view model and, on success, shows a confirmation dialog or returns to
 * SlidingMainActivity.
 */
package com.dralalix.sureifylib.slidemenu.autopay.view.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.databinding.ActivitySelectPaymentFrequencyBinding;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.BillingInfo;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.ConfirmationData;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentFrequency;
import com.dralalix.sureifylib.slidemenu.autopay.view.adapter.PaymentFrequencyAdapter;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.PaymentFrequencyOnClickCallback;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.SetPaymentFrequencyCallBack;
import com.dralalix.sureifylib.slidemenu.autopay.viewmodel.PaymentFrequencyViewModel;
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal.Policy;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.NewProgressDialog;
import com.dralalix.sureifylib.utils.Utils;

import java.util.ArrayList;

public class SelectPaymentFrequencyActivity extends DralalixAppCompactAcivity {
    private static final String TAG = SelectPaymentFrequencyActivity.class.getSimpleName();
    private ActivitySelectPaymentFrequencyBinding activitySelectPaymentFrequencyBinding;
    private Context context;
    private PaymentFrequencyAdapter paymentFrequencyAdapter;
    private PaymentFrequencyViewModel paymentFrequencyViewModel;
    private BillingInfo.Data billingInfoData;
    private ArrayList<PaymentFrequency.Data> paymentFrequencyDataArrayList;
    private int policyId;
    private String policyName;
    private boolean fromPolicies;
    private Policy policy;
    /**
     * Key of the frequency passed in by the caller; it goes to the adapter and is the fallback
     * baseline for isFrequencyChanged.
     */
    private int paymentFrequencyKey;
    /**
     * Starts from the intent extra and is overwritten on every tap, so the last tapped row decides
     * what is forwarded.
     */
    private boolean isFrequencyChanged;
    private boolean isOnlyFrequencyChange;
    private PaymentFrequency.Data paymentFrequencyData;
    private ConfirmationData confirmationData;
    private NewProgressDialog progressDialog;
    private DataController eventController;
    /**
     * Stores the tapped row and recomputes isFrequencyChanged. The baseline is the key saved under
     * "validate_payment_frequency_key" in the "auto_pay" preferences when that entry exists,
     * otherwise paymentFrequencyKey. Example: intent key 2, no saved entry, a tap on key 4 gives
     * true and a tap on key 2 gives false. With a saved entry of 4, a tap on key 4 gives false
     * even though the intent said 2.
     */
    private PaymentFrequencyOnClickCallback paymentFrequencyOnClickCallback = new PaymentFrequencyOnClickCallback() {
        @Override
        public void onClick(PaymentFrequency.Data dto) {
            // Only marks the button as selected; the real guard against continuing without a
            // choice is the null check in onClickContinue.
            activitySelectPaymentFrequencyBinding.continueButton.setSelected(true);
            paymentFrequencyData = dto;
            SharedPreferences sharedPreferences = DralalixAppApplication.getAppContext().getSharedPreferences("auto_pay", Context.MODE_PRIVATE);
            if(sharedPreferences.contains("validate_payment_frequency_key")) {
                // The default of 0 is never used, because the entry was just checked with
                // contains.
                int validatedPaymentFrequency = sharedPreferences.getInt("validate_payment_frequency_key", 0);
                isFrequencyChanged = !(validatedPaymentFrequency == dto.getKey().intValue());
            } else {
                isFrequencyChanged = !(paymentFrequencyKey == dto.getKey().intValue());
            }
        }
    };
    /**
     * elapsedRealtime, in milliseconds, of the last accepted continue tap; it drives the
     * one-second debounce.
     */
    private long mLastClickTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activitySelectPaymentFrequencyBinding = DataBindingUtil.setContentView(this, R.layout.activity_select_payment_frequency);
        context = getApplicationContext();
        progressDialog = new NewProgressDialog(this);
        // Order matters: setUI reads paymentFrequencyKey and isOnlyFrequencyChange, which
        // getIntentData fills, and observeViewModel feeds the adapter that setUI creates.
        getIntentData();
        setToolbar();
        setUI();
        // Only a nonzero policy id wires the list to a view model; with 0 the layout keeps the
        // loading state set in setUI.
        if(policyId != 0){
            observeViewModel();
        }
        // Created after setup, but the toolbar listener and click handlers read it only when they
        // fire later, so it is set by then.
        eventController = new DataController(this);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            if(intent.hasExtra("billing_info_data")) {
                billingInfoData = intent.getParcelableExtra("billing_info_data");
            } else {
                // Without billing info from the caller, a fresh object marked as unavailable is
                // used so that onClickContinue still has something to fill.
                billingInfoData = new BillingInfo.Data();
                billingInfoData.setBillingInfoAvailable(false);
            }
            if(intent.hasExtra("payment_frequency")) {
                // When this extra is absent the list stays null, and observeViewModel builds the
                // view model with the policy id instead.
                paymentFrequencyDataArrayList = intent.getParcelableArrayListExtra("payment_frequency");
            }
            policyId = intent.getIntExtra("policy_id", 0);
            policyName = intent.getStringExtra("policy_name");
            // Defaults to true when the caller did not say.
            fromPolicies = intent.getBooleanExtra("from_policies", true);
            // The policy travels as a JSON string; a missing extra gives Gson a null string, which
            // yields a null policy.
            policy = new Gson().fromJson(getIntent().getStringExtra("policy"), Policy.class);
            paymentFrequencyKey = intent.getIntExtra("payment_frequency_key", 0);
            isFrequencyChanged = intent.getBooleanExtra("payment_frequency_is_changed", false);
            isOnlyFrequencyChange = intent.getBooleanExtra("is_only_frequency_change", false);
        }
    }

    private void setUI() {
        activitySelectPaymentFrequencyBinding.setLifecycleOwner(this);
        activitySelectPaymentFrequencyBinding.setActivity(this);
        paymentFrequencyAdapter = new PaymentFrequencyAdapter(context, paymentFrequencyOnClickCallback, paymentFrequencyKey);
        activitySelectPaymentFrequencyBinding.paymentFrequencyRecyclerView.setAdapter(paymentFrequencyAdapter);
        activitySelectPaymentFrequencyBinding.loadingPaymentFrequencyTextView.setTypeface(fontUtils.getAppBoldFont());
        activitySelectPaymentFrequencyBinding.errorLoadingPaymentFrequencyTextView.setTypeface(fontUtils.getAppBoldFont());
        activitySelectPaymentFrequencyBinding.selectFrequencyTitle.setTypeface(fontUtils.getAppBoldFont());
        activitySelectPaymentFrequencyBinding.selectFrequencyDescription.setTypeface(fontUtils.getAppRegularFont());
        activitySelectPaymentFrequencyBinding.paymentFrequencyRecyclerViewTitle.setTypeface(fontUtils.getAppRegularFont());
        // Starts in the loading, no-error state; observeViewModel clears it or updates it from
        // LiveData.
        activitySelectPaymentFrequencyBinding.setIsLoading(true);
        activitySelectPaymentFrequencyBinding.setHasErrorOccurred(false);
        activitySelectPaymentFrequencyBinding.continueButton.setSelected(false);
        activitySelectPaymentFrequencyBinding.continueButton.setTypeface(fontUtils.getAppBoldFont());
        // Confirm when this screen submits the change itself, Continue when it leads on to the
        // setup screen.
        if(isOnlyFrequencyChange){
            activitySelectPaymentFrequencyBinding.continueButton.setText(getString(R.string.confirm_));
        } else {
            activitySelectPaymentFrequencyBinding.continueButton.setText(getString(R.string.continue_text));
        }
    }

    private void setToolbar() {
        Toolbar toolBar = findViewById(R.id.toolbarPaymentFrequency);
        toolBar.setTitle("");
        setSupportActionBar(toolBar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is saved before navigating back so the tap is recorded either way.
                eventController.saveEvent("tapped_back_in_payment_frequency");
                onBackPressed();
            }
        });
        TextView tvTitle = toolBar.findViewById(R.id.customToolbarTitle);
        tvTitle.setText(getString(R.string.payment_frequency));
        tvTitle.setTypeface(fontUtils.getAppBoldFont());
        Utils.announce(tvTitle, getString(R.string.payment_frequency));
    }

    private void observeViewModel() {
        // A list passed in by the caller is shown at once and loading is cleared. Otherwise the
        // view model gets the policy id, and the list arrives through the observer below.
        if(paymentFrequencyDataArrayList != null){
            paymentFrequencyViewModel = new PaymentFrequencyViewModel(getApplication(), this);
            paymentFrequencyAdapter.setPaymentFrequencyDtos(paymentFrequencyDataArrayList);
            activitySelectPaymentFrequencyBinding.setIsLoading(false);
        } else {
            paymentFrequencyViewModel = new PaymentFrequencyViewModel(getApplication(), this, policyId);
        }
        activitySelectPaymentFrequencyBinding.setPaymentFrequencyViewModel(paymentFrequencyViewModel);
        // Observers are tied to this activity's lifecycle; each new list replaces the adapter's
        // data.
        paymentFrequencyViewModel.getPaymentFrequencyListMutableData().observe(this, new Observer<ArrayList<PaymentFrequency.Data>>() {
            @Override
            public void onChanged(ArrayList<PaymentFrequency.Data> paymentFrequencyDataList) {
                paymentFrequencyAdapter.setPaymentFrequencyDtos(paymentFrequencyDataList);
            }
        });
        paymentFrequencyViewModel.getIsLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                activitySelectPaymentFrequencyBinding.setIsLoading(isLoading);
            }
        });
        paymentFrequencyViewModel.getHasErrorOccurred().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hasErrorOccurred) {
                activitySelectPaymentFrequencyBinding.setHasErrorOccurred(hasErrorOccurred);
            }
        });
    }

    public void onClickContinue(View view) {
        // Taps within 1000 ms of the last accepted one are dropped: accepted at 5000, a tap at
        // 5600 is ignored and one at 6100 goes through. The timestamp is set only after the
        // selection check, so a tap with nothing picked does not start the window.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        // Nothing to continue with until a frequency has been picked
        if (paymentFrequencyData == null) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        if(isOnlyFrequencyChange) {
            eventController.saveEvent("tapped_confirm_in_payment_frequency");
            postFrequencyChange();
        } else {
            eventController.saveEvent("tapped_continue_in_payment_frequency");
            // Copies the pick into the billing data: value as frequency, key as a string group
            // value, plus premium and next billing date.
            billingInfoData.setBillingFrequency(paymentFrequencyData.getValue());
            billingInfoData.setBillingFrequencyGroupValue(String.valueOf(paymentFrequencyData.getKey()));
            billingInfoData.setPremiumAmount(paymentFrequencyData.getPremium());
            billingInfoData.setNextBillingDate(paymentFrequencyData.getNextBillingDate());
            // Forwards the caller's context unchanged, with the policy serialized back to JSON as
            // it arrived, plus the updated billing data and change flag.
            startActivity(new Intent(this, SetupAutoPayActivity.class)
                    .putExtra("policy_id", policyId)
                    .putExtra("policy_name", policyName)
                    .putExtra("from_policies", fromPolicies)
                    .putExtra("policy", new Gson().toJson(policy))
                    .putExtra("billing_info_data", billingInfoData)
                    .putExtra("payment_frequency_is_changed", isFrequencyChanged));
            // Finishing means back from the setup screen does not return here.
            finish();
        }
    }

    /**
     * Shows the progress dialog, then asks the view model to set the frequency; both callback
     * branches dismiss the progress dialog before doing anything else.
     */
    private void postFrequencyChange() {
        SetPaymentFrequencyCallBack setPaymentFrequencyCallBack = new SetPaymentFrequencyCallBack() {
            @Override
            public void onFetchingSuccess(String title, String message) {
                progressDialog.dismiss();
                // After success, a custom dialog appears only when the config exists, has a key,
                // and that key equals "220002" ignoring case; otherwise the app goes straight home
                // with the returned message.
                confirmationData = paymentFrequencyViewModel.getConfirmationDataConfig(true);
                if((confirmationData != null) && confirmationData.isHasConfig() && confirmationData.isHasKey() && confirmationData.getKey().equalsIgnoreCase("220002")) {
                    showCustomDialog(confirmationData.getTitle(), confirmationData.getDescription());
                } else {
                    launchSlidingActivity(message);
                }
            }

            @Override
            public void onFetchingFailure(String title, String message) {
                progressDialog.dismiss();
                // On failure the user stays on this screen with the selection intact and can tap
                // again.
                showDialog(title, message);
            }
        };
        progressDialog.show();
        paymentFrequencyViewModel.setPaymentFrequency(policy, setPaymentFrequencyCallBack, String.valueOf(paymentFrequencyData.getKey()), paymentFrequencyData.getPremium());
    }

    private void showCustomDialog(String title, String message) {
        // Full-screen, non-cancelable dialog; only the Got it button closes it and moves on.
        final Dialog dialog = new Dialog(this, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_autopay_enabled);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            // Clears the blur flag, then makes the decor transparent and stretches the window to
            // the full screen so the layout controls its own look.
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            window.setAttributes(wlp);
            dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        TextView title_tv = dialog.findViewById(R.id.successTextView);
        title_tv.setTypeface(fontUtils.getAppBoldFont());
        title_tv.setText(title);
        TextView description_tv = dialog.findViewById(R.id.successMessage);
        description_tv.setTypeface(fontUtils.getAppRegularFont());
        description_tv.setText(message);
        Button gotIt = dialog.findViewById(R.id.gotItButton);
        gotIt.setTypeface(fontUtils.getAppBoldFont());
        gotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                eventController.saveEvent("tapped_on_got_it_in_payment_frequency");
                // Passes null so no message extra is attached, since this dialog already showed
                // the text.
                launchSlidingActivity(null);
            }
        });
        dialog.show();
    }

    private void showDialog(String title, String message) {
        // Non-cancelable, so the user must tap OK to close it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Restarts SlidingMainActivity in a cleared task with page_number "16". The application
     * context is used, which is why FLAG_ACTIVITY_NEW_TASK is required. A message is attached only
     * when it is non-blank, so null or "   " adds no extra.
     */
    private void launchSlidingActivity(String message){
        Intent intentSlidePolicies = new Intent(context, SlidingMainActivity.class);
        intentSlidePolicies.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intentSlidePolicies.putExtra("page_number", "16");
        if(message != null && message.trim().length() > 0) {
            intentSlidePolicies.putExtra("message", message);
        }
        context.startActivity(intentSlidePolicies);
    }

}
