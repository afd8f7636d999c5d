/*
 * Lists the user's saved payment methods from PaymentMethodsViewModel and routes taps to the add
 * and edit screens. Tapping a saved method opens EditPaymentMethodActivity with request code 1;
 * tapping add opens SelectPaymentMethodActivity with request code 0. When either returns with
 * data, reloadActivity stores the status and message on this activity's intent and restarts it,
 * and onResume in the new instance shows that message once in a banner coloured for success or
 * failure.
 */
package com.dralalix.sureifylib.slidemenu.autopay.view.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.databinding.ActivityMyAccountPaymentMethodsBinding;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.CardPaymentDetails;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.EFTPaymentDetails;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethod;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethodDetails;
import com.dralalix.sureifylib.slidemenu.autopay.view.adapter.MyAccountPaymentMethodsAdapter;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.AddNewPaymentMethodOnClickCallback;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.SavedPaymentMethodOnClickCallback;
import com.dralalix.sureifylib.slidemenu.autopay.viewmodel.PaymentMethodsViewModel;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.util.List;

import org.apache.http.util.TextUtils;

public class MyAccountPaymentMethodsActivity extends DralalixAppCompactAcivity {
    private static final String TAG = MyAccountPaymentMethodsActivity.class.getSimpleName();
    private ActivityMyAccountPaymentMethodsBinding binding;
    private MyAccountPaymentMethodsAdapter adapter;
    private PaymentMethodsViewModel viewModel;
    /**
     * Application context, used for the adapter, DataController and the intents that launch the
     * other screens.
     */
    private Context context;
    private Toolbar toolbar;
    private DataController dataController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getApplicationContext();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_my_account_payment_methods);
        // The two callback fields are declared below onCreate but are instance initializers, so
        // they are already set when onCreate runs.
        adapter = new MyAccountPaymentMethodsAdapter(context, savedPaymentMethodOnClickCallback, addNewPaymentMethodOnClickCallback);
        dataController = new DataController(context);

        setUiSettings();
        binding.paymentMethodsRecyclerView.setAdapter(adapter);
        binding.setLifecycleOwner(this);
        // Loading stays on until the view model emits its first list.
        binding.setIsLoading(true);
        observeViewModel();
    }

    /**
     * Builds an analytics event from the tapped method's display name: its custom name, or, if
     * that is null, empty or blank, the card holder name for cards (type 190001) or getName for
     * EFT. Spaces become underscores, so a custom name "My Visa" records "tapped_My_Visa".
     */
    private SavedPaymentMethodOnClickCallback savedPaymentMethodOnClickCallback = new SavedPaymentMethodOnClickCallback() {
        @Override
        public void onClick(PaymentMethod paymentMethod, int position) {
            PaymentMethodDetails details = paymentMethod.getPaymentDetails();
            String name;
            boolean isCard = paymentMethod.getPaymentTypeId() == 190001;

            if (isCard){
                CardPaymentDetails cardPaymentDetails = (CardPaymentDetails) details;
                name = cardPaymentDetails.getCustomName();

                if(name == null || name.isEmpty() || TextUtils.isBlank(name))
                    name = cardPaymentDetails.getCardHolderName();
            }
            else{
                EFTPaymentDetails eftPaymentDetails =(EFTPaymentDetails) details;
                name = eftPaymentDetails.getCustomName();

                if(name == null || name.isEmpty() || TextUtils.isBlank(name))
                    name = eftPaymentDetails.getName();
            }

            name = name.replace(' ', '_');
            dataController.saveEvent("tapped_" + name);
            Intent intent = new Intent(context, EditPaymentMethodActivity.class);
            intent.putExtra("paymentMethod", paymentMethod);
            // Request code 1 tells onActivityResult that the result comes from the edit screen.
            startActivityForResult(intent, 1);
            // return to the onActivityResult method below
        }
    };

    private AddNewPaymentMethodOnClickCallback addNewPaymentMethodOnClickCallback = new AddNewPaymentMethodOnClickCallback() {
        @Override
        public void onClick() {
            dataController.saveEvent("tapped_add_new_payment_method");
            Intent intent = new Intent(context, SelectPaymentMethodActivity.class);

            intent.putExtra("fromPolicies", false);
            // Request code 0 marks the add flow, handled only when it returns RESULT_OK with data.
            startActivityForResult(intent, 0);
            // return to the onActivityResult method below
        }
    };

    /**
     * Each list the view model emits replaces the adapter's list and ends the loading state.
     */
    private void observeViewModel() {
        final PaymentMethodsViewModel.Factory factory = new PaymentMethodsViewModel.Factory(getApplication(), this);
        viewModel = ViewModelProviders.of(this, factory).get(PaymentMethodsViewModel.class);
        viewModel.getPaymentMethodsListObservable().observe(this, new Observer<List<PaymentMethod>>() {
            @Override
            public void onChanged(List<PaymentMethod> paymentMethods) {
                adapter.setPaymentMethodsList(paymentMethods);
                binding.setIsLoading(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        final Animation slideup = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_top);
        final Animation slidedown = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_top);

        // Both extras, put here by reloadActivity, must be present for a banner to show; they are
        // removed at once so a later onResume of the same instance does not show it again.
        Intent intent = getIntent();
        boolean hasSuccessStatus = intent.hasExtra("isSuccessful");
        boolean hasMessage = intent.hasExtra("message");

        if (hasSuccessStatus && hasMessage) {
            final boolean isSuccessful = intent.getBooleanExtra("isSuccessful", false);
            final String message = intent.getStringExtra("message");
            intent.removeExtra("isSuccessful");

            intent.removeExtra("message");

            int colorToSet;

            if(isSuccessful)
                colorToSet = UIUtils.themeAttributeToColor(R.attr.success, this, R.color.success);
            else
                colorToSet = UIUtils.themeAttributeToColor(R.attr.danger, this, R.color.danger);

            if(isSuccessful)
                binding.closeMessage.setContentDescription("Close success banner");
            else
                binding.closeMessage.setContentDescription("Close error banner");

            binding.invalidDetailsLayout.setBackgroundColor(colorToSet);
            binding.invalidLabel.setText(message);
            binding.invalidDetailsLayout.startAnimation(slidedown);
            binding.invalidDetailsLayout.setVisibility(View.VISIBLE);
            // toolbar is set in setUiSettings, which onCreate calls before any onResume.
            Utils.announce(toolbar, message);

            // After 3000 ms a success banner always slides away; an error banner does so only when
            // accessibility is off and otherwise stays visible.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isSuccessful) {
                        binding.invalidDetailsLayout.startAnimation(slideup);
                        binding.invalidDetailsLayout.setVisibility(View.GONE);
                    }
                    else if (!Utils.isAccessibiltyEnabled(MyAccountPaymentMethodsActivity.this)){
                        binding.invalidDetailsLayout.startAnimation(slideup);
                        binding.invalidDetailsLayout.setVisibility(View.GONE);
                    }
                }
            }, 3000);
        }
    }

    /**
     * Results without data are ignored. For request 1, RESULT_OK means an edit and RESULT_CANCELED
     * means a delete, matching how EditPaymentMethodActivity finishes; each reads its own status
     * extra, which defaults to false.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            // The add flow is handled only on RESULT_OK.
            if (requestCode == 0 && resultCode == RESULT_OK) {
                boolean hasStatus = data.getBooleanExtra("addPaymentMethodStatus", false);
                String message = data.getStringExtra("message");
                reloadActivity(hasStatus, message);
            } else if (requestCode == 1) {
                if(resultCode == RESULT_OK) {
                    boolean hasStatus = data.getBooleanExtra("editPaymentMethodStatus", false);
                    String message = data.getStringExtra("message");
                    reloadActivity(hasStatus, message);
                }
                else if(resultCode == RESULT_CANCELED){
                    boolean hasStatus = data.getBooleanExtra("deletePaymentMethodStatus", false);
                    String message = data.getStringExtra("message");
                    reloadActivity(hasStatus, message);
                }
            }
        }
    }

    private void setUiSettings() {
        toolbar = binding.toolbar.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView paymentMethodsText = toolbar.findViewById(R.id.customToolbarTitle);
        paymentMethodsText.setText(R.string.payment_methods_text);
        paymentMethodsText.setTypeface(fontUtils.getAppBoldFont());
        binding.loadingPaymentMethodsTextView.setTypeface(fontUtils.getAppBoldFont());
        binding.invalidLabel.setTypeface(fontUtils.getAppRegularFont());

        Utils.announce(paymentMethodsText, getString(R.string.payment_methods_text));
    }

    /**
     * Writes the outcome onto this activity's own intent, finishes this instance and starts a new
     * one with that intent, whose onResume then shows the banner.
     */
    private void reloadActivity(Boolean hasSuccessStatus, String message) {
        Intent intent = getIntent();
        intent.putExtra("isSuccessful", hasSuccessStatus);
        intent.putExtra("message", message);
        this.finish();
        this.startActivityForResult(intent, 3);
    }
}
