/*
 * Backs the auto-pay setup screen. It reads the in-app auto-payment section of the autopay
 * configuration JSON from DralalixConfig to decide which steps are enabled (payment frequency,
 * e-signature, confirmation popups) and what title and description to show. It exposes billing
 * info and masked account and routing numbers as observables for data binding. It also builds JSON
 * request bodies for saving a payment method or confirming approval, and hands them to the
 * AutopayRepository singleton with the stored Activity and the caller's callback. The title and
 * description are read once at construction, while the other config checks re-read the
 * configuration on every call.
 */
package com.dralalix.sureifylib.slidemenu.autopay.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.BillingInfo;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.ConfirmationData;
import com.dralalix.sureifylib.slidemenu.autopay.service.repository.AutopayRepository;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.GetPaymentFrequencyCallback;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.SetAutoPaymentApprovalCallBack;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.SetAutoPaymentMethodCallBack;
import com.dralalix.sureifylib.slidemenu.dynamicForm.model.ScreenInfo;
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal.Policy;

import org.json.JSONException;
import org.json.JSONObject;

public class SetupAutoPayViewModel extends AndroidViewModel {

    private static final String TAG = SetupAutoPayViewModel.class.getSimpleName();
    /**
     * Both flags are seeded with false in the constructor through postValue, which applies the
     * value later on the main thread, so getValue() can still return null right after
     * construction.
     */
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hasErrorOccurred = new MutableLiveData<>();
    /**
     * Written only through setBillingInfoDataObservableField, which refreshes the two
     * masked-number fields before storing the data here.
     */
    private final ObservableField<BillingInfo.Data> billingInfoDataObservableField = new ObservableField<>();
    private final ObservableField<String> maskedAccountNumberObservableField = new ObservableField<>();
    private final ObservableField<String> maskedRoutingNumberObservableField = new ObservableField<>();
    /**
     * Set once in the constructor from checkAutoPayConfig and never null afterwards, though its
     * title and description stay unset when the config does not enable them.
     */
    private final ObservableField<ScreenInfo> titleAndDescriptionObservable = new ObservableField<>();
    /**
     * Passed to every AutopayRepository call made by this view model.
     */
    private Activity activity;

    /**
     * The Activity is supplied by Factory, since the default view model factories only pass an
     * Application.
     */
    public SetupAutoPayViewModel(@NonNull final Application application, Activity activity) {
        super(application);
        this.activity = activity;
        isLoading.postValue(false);
        hasErrorOccurred.postValue(false);
        titleAndDescriptionObservable.set(checkAutoPayConfig());
    }

    /**
     * Walks data.in_app_auto_payment.data.auto_pay and copies title and description into the
     * result only when status is 1 and config_json has both keys. If any level is missing,
     * disabled, or fails to parse, it returns an empty ScreenInfo rather than null, so bindings
     * can always read from it.
     */
    private ScreenInfo checkAutoPayConfig()
    {
        ScreenInfo screenInfo = new ScreenInfo();
        try {
            // The has() checks keep a missing key from throwing, but getJSONObject still throws
            // JSONException when the value exists and is not an object; that exception is caught
            // and logged below.
            JSONObject inAppAutoPayment = DralalixConfig.getAutopayResponse().has("data") && DralalixConfig.getAutopayResponse().getJSONObject("data").has("in_app_auto_payment") ? DralalixConfig.getAutopayResponse().getJSONObject("data").getJSONObject("in_app_auto_payment") : null;

            if (inAppAutoPayment != null) {
                JSONObject autoPayment = (inAppAutoPayment.has("data") && inAppAutoPayment.getJSONObject("data").has("auto_pay")) ? inAppAutoPayment.getJSONObject("data").getJSONObject("auto_pay") : null;

                if (autoPayment != null) {
                    // optInt yields 0 when status is absent, so a section without a status counts
                    // as disabled.
                    boolean isAutoPaymentStatus = autoPayment.optInt("status") == 1;

                    if (isAutoPaymentStatus) {
                        boolean isConfigJsonOk = (autoPayment.has("config_json")
                                && autoPayment.getJSONObject("config_json").has("description")
                                && autoPayment.getJSONObject("config_json").has("title"));
                        if (isConfigJsonOk) {
                            String title = autoPayment.getJSONObject("config_json").optString("title");
                            String description = autoPayment.getJSONObject("config_json").optString("description");
                            screenInfo.setDescription(description);
                            screenInfo.setTitle(title);
                        }
                    }
                }

            }
        } catch (JSONException err) {
            Log.e(TAG, "Check Autopay Config  Error." + err.getMessage());
        }
        return screenInfo;
    }

    /**
     * Builds the save-payment-method body and posts it through postAutoPaymentMethod; the result
     * arrives only through the callback. If detailsKeyValue is not valid JSON, the JSONException
     * is caught and printed, no request is sent, and the callback is never invoked.
     */
    public void setPaymentMethod(Policy policy,
                                 BillingInfo.Data billingInfoData,
                                 int envelopeIdInt,
                                 SetAutoPaymentMethodCallBack setAutoPaymentMethodCallBack,
                                 String detailsKeyValue) {
        JSONObject jsonObject = new JSONObject();
        try {

            // An existing payment id is sent as "id" only when it is non-null and non-zero; a null
            // or zero id leaves the key out of the body.
            if(billingInfoData != null && billingInfoData.getPaymentId() != null && billingInfoData.getPaymentId() != 0){
                jsonObject.put("id", billingInfoData.getPaymentId());
            }

            jsonObject.put("policy_id", policy.getPolicyID());
            jsonObject.put("payment_type", billingInfoData.getPaymentType());
            // entry_from and auto_pay_status are constants in every request this class builds.
            jsonObject.put("entry_from", 1);

            // Blank values are left out rather than sent empty: for example, a frequency of "  "
            // trims to "" and no policy_frequency key is written.
            if(billingInfoData.getBillingFrequencyGroupValue()!= null && !billingInfoData.getBillingFrequencyGroupValue().trim().isEmpty()){
                jsonObject.put("policy_frequency", billingInfoData.getBillingFrequencyGroupValue());
            }

            if(billingInfoData.getPremiumAmount()!= null && !billingInfoData.getPremiumAmount().trim().isEmpty()){
                jsonObject.put("premium_amount", billingInfoData.getPremiumAmount());
            }

            // envelope_id is always included here, while confirmPaymentApproval never sends it.
            jsonObject.put("envelope_id", envelopeIdInt);
            jsonObject.put("auto_pay_status", 1);

            // Caller-supplied details take precedence and are embedded as a nested object, not as
            // a string. Otherwise the details come from the stored payment details.
            if(detailsKeyValue != null && !detailsKeyValue.trim().isEmpty())
            {   JSONObject detailsObject = new JSONObject(detailsKeyValue);
                jsonObject.put("details", detailsObject);
            }
            else
                jsonObject.put("details", getBillingInfoDetailsString(billingInfoData.getPaymentDetails()));

            AutopayRepository.getInstance().postAutoPaymentMethod(activity, setAutoPaymentMethodCallBack, jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same body as setPaymentMethod, minus envelope_id, and posts it through
     * postAutoPayApproval. A malformed detailsKeyValue likewise stops the request before anything
     * is sent.
     */
    public void confirmPaymentApproval(Policy policy,
                                       BillingInfo.Data billingInfoData,
                                       SetAutoPaymentApprovalCallBack setAutoPaymentApprovalCallBack,
                                       String detailsKeyValue) {
        JSONObject jsonObject = new JSONObject();
        int paymentType = billingInfoData.getPaymentType();
        try {
            jsonObject.put("policy_id", policy.getPolicyID());
            jsonObject.put("payment_type", billingInfoData.getPaymentType());
            jsonObject.put("entry_from", 1);

            if (billingInfoData.getBillingFrequencyGroupValue() != null && !billingInfoData.getBillingFrequencyGroupValue().trim().isEmpty()) {
                jsonObject.put("policy_frequency", billingInfoData.getBillingFrequencyGroupValue());
            }

            if (billingInfoData.getPremiumAmount() != null && !billingInfoData.getPremiumAmount().trim().isEmpty()) {
                jsonObject.put("premium_amount", billingInfoData.getPremiumAmount());
            }

            // id is added only for a non-zero payment id, matching setPaymentMethod's rule.
            if (billingInfoData.getPaymentId().intValue() != 0) {
                jsonObject.put("id", billingInfoData.getPaymentId());
            }

            jsonObject.put("auto_pay_status", 1);

            if (detailsKeyValue != null && !detailsKeyValue.trim().isEmpty()) {
                JSONObject detailsObject = new JSONObject(detailsKeyValue);
                jsonObject.put("details", detailsObject);
            } else {
                jsonObject.put("details", getBillingInfoDetailsString(billingInfoData.getPaymentDetails()));
            }

            AutopayRepository.getInstance().postAutoPayApproval(activity, setAutoPaymentApprovalCallBack, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the six bank fields into a new JSONObject. With org.json, putting a null value
     * removes the key, so null fields are simply absent. The return in finally hands back the
     * object even if a put throws, containing whatever keys were added before the failure.
     */
    private JSONObject getBillingInfoDetailsString(BillingInfo.PaymentDetails paymentDetails) {
        JSONObject paymentDetailsJSON = new JSONObject();
        try {
            paymentDetailsJSON.put("account_number", paymentDetails.getAccountNumber());
            paymentDetailsJSON.put("account_type", paymentDetails.getAccountType());
            paymentDetailsJSON.put("bank_type", paymentDetails.getBankType());
            paymentDetailsJSON.put("custom_name", paymentDetails.getCustomName());
            paymentDetailsJSON.put("financial_institution_name", paymentDetails.getFinancialInstitutionName());
            paymentDetailsJSON.put("routing_number", paymentDetails.getRoutingNumber());
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            return paymentDetailsJSON;
        }
    }

    public MutableLiveData<Boolean> getIsLoading() {
        return isLoading;
    }


    public MutableLiveData<Boolean> getHasErrorOccurred() {
        return hasErrorOccurred;
    }

    public ObservableField<ScreenInfo> getTitleAndDescriptionObservable() {
        return titleAndDescriptionObservable;
    }

    public ObservableField<String> getMaskedAccountNumberObservableField() {
        return maskedAccountNumberObservableField;
    }

    public ObservableField<String> getMaskedRoutingNumberObservableField() {
        return maskedRoutingNumberObservableField;
    }

    public ObservableField<BillingInfo.Data> getBillingInfoDataObservableField() {
        return billingInfoDataObservableField;
    }

    /**
     * Refreshes the masked fields only when payment details exist; a null or empty account or
     * routing number is masked as "". When details are null, both masked fields keep their
     * previous values while the billing data itself is still replaced.
     */
    public void setBillingInfoDataObservableField(BillingInfo.Data billingInfoData) {
        if(billingInfoData.getPaymentDetails()!= null){
            String accountNo = billingInfoData.getPaymentDetails().getAccountNumber();
            accountNo = TextUtils.isEmpty(accountNo) ? "" : accountNo;
            setMaskedAccountNumberObservableField(accountNo);

            String routingNo = billingInfoData.getPaymentDetails().getRoutingNumber();
            // Only a number longer than 4 characters is masked, keeping its last four.
            // For example, "123456789" (9 characters) gives 5 X's plus "6789", which is
            // "XXXXX6789". A value of 4 characters or fewer is shown unchanged.
            routingNo = TextUtils.isEmpty(routingNo) ? "" : routingNo;
            setMaskedRoutingNumberObservableField(routingNo);
        }

        this.billingInfoDataObservableField.set(billingInfoData);
    }

    /**
     * Replaces every character except the last four with X. For example, "12345678" has length 8,
     * so the loop appends 4 X's and then "5678", giving "XXXX5678". A value of four characters or
     * fewer, including "", is shown as is.
     */
    private void setMaskedAccountNumberObservableField(String accountNo) {
        //XXXX    XXXXXXX  7861

        StringBuilder number = new StringBuilder();
        int lenBankAccNo = accountNo.length();
        if (lenBankAccNo > 4) {
            for (int i = 0; i < lenBankAccNo - 4; i++) {
                number.append("X");
            }
            number.append(accountNo.substring(lenBankAccNo - 4, lenBankAccNo));
        } else {
            number.append(accountNo);
        }
        this.maskedAccountNumberObservableField.set(number.toString());
    }

    /**
     * Applies the same last-four masking rule as the account number, storing the result in the
     * routing field.
     */
    private void setMaskedRoutingNumberObservableField(String routingNo) {
        //XXXX    XXXXXXX  7861

        StringBuilder number = new StringBuilder();
        int lenRoutingNo = routingNo.length();
        if (lenRoutingNo > 4) {
            for (int i = 0; i < lenRoutingNo - 4; i++) {
                number.append("X");
            }
            number.append(routingNo.substring(lenRoutingNo - 4, lenRoutingNo));
        } else {
            number.append(routingNo);
        }
        this.maskedRoutingNumberObservableField.set(number.toString());
    }

    /**
     * Returns true only when data.in_app_auto_payment.data.payment_frequency.status is 1. A
     * missing level, any other status, or a JSONException returns false, so the Boolean is never
     * null.
     */
    public Boolean checkPaymentFreqConfig()
    {
        try {
            JSONObject inAppAutoPayment = DralalixConfig.getAutopayResponse().has("data") && DralalixConfig.getAutopayResponse().getJSONObject("data").has("in_app_auto_payment") ? DralalixConfig.getAutopayResponse().getJSONObject("data").getJSONObject("in_app_auto_payment") : null;

            if (inAppAutoPayment != null) {
                JSONObject paymentFrequency = (inAppAutoPayment.has("data") && inAppAutoPayment.getJSONObject("data").has("payment_frequency")) ? inAppAutoPayment.getJSONObject("data").getJSONObject("payment_frequency") : null;
                if (paymentFrequency != null) {
                    boolean isPaymentFreqStatusOk = paymentFrequency.optInt("status") == 1;
                    if (isPaymentFreqStatusOk) {
                        return true;
                    } else
                        return false;

                }

            }
        } catch (JSONException err) {
            Log.e(TAG, "Check Payment Frequency Error." + err.getMessage());
            return false;
        }

        return false;
    }

    /**
     * Same lookup as checkPaymentFreqConfig, but for the e_signature section: true only for status
     * 1, and false for anything missing, disabled, or unparseable.
     */
    public Boolean checkESignatureConfig()
    {
        try {
            JSONObject inAppAutoPayment = DralalixConfig.getAutopayResponse().has("data") && DralalixConfig.getAutopayResponse().getJSONObject("data").has("in_app_auto_payment") ? DralalixConfig.getAutopayResponse().getJSONObject("data").getJSONObject("in_app_auto_payment") : null;

            if (inAppAutoPayment != null) {
                JSONObject eSignature = (inAppAutoPayment.has("data") && inAppAutoPayment.getJSONObject("data").has("e_signature")) ? inAppAutoPayment.getJSONObject("data").getJSONObject("e_signature") : null;
                if (eSignature != null) {
                    boolean isESignatureStatusOk = eSignature.optInt("status") == 1;
                    if (isESignatureStatusOk) {
                        return true;
                    } else
                        return false;

                }

            }
        } catch (JSONException err) {
            Log.e(TAG, "Check ESignature Error." + err.getMessage());
            return false;
        }

        return false;
    }

    /**
     * The flag picks the section: true reads mode_change_popup, false reads confirmation. The
     * result is null unless that section exists with status 1. Title, description and hasConfig
     * are filled only when config_json.status is also 1, and the alert key only when
     * config_json.data.alert.status is 1. For example, a section with status 1 but config_json
     * status 0 returns a ConfirmationData with none of these set.
     */
    public ConfirmationData getConfirmationDataConfig(boolean shouldShowOnlyModeChangePopupData) {
        ConfirmationData confirmationData = null;

        try {
            JSONObject inAppAutoPayment = DralalixConfig.getAutopayResponse().has("data") && DralalixConfig.getAutopayResponse().getJSONObject("data").has("in_app_auto_payment") ? DralalixConfig.getAutopayResponse().getJSONObject("data").getJSONObject("in_app_auto_payment") : null;

            if (inAppAutoPayment != null) {

                JSONObject confirmation = null;
                if (inAppAutoPayment.has("data")){
                    if(shouldShowOnlyModeChangePopupData)
                        confirmation = (inAppAutoPayment.getJSONObject("data").has("mode_change_popup")) ? inAppAutoPayment.getJSONObject("data").getJSONObject("mode_change_popup") : null;
                     else
                        confirmation = (inAppAutoPayment.getJSONObject("data").has("confirmation")) ? inAppAutoPayment.getJSONObject("data").getJSONObject("confirmation") : null;
                }


                if (confirmation != null) {
                    boolean isConfirmationStatusOk = confirmation.optInt("status") == 1;
                    if (isConfirmationStatusOk) {
                        JSONObject configJson = null;
                        // Created before config_json is checked, so an enabled section without
                        // config_json still returns a non-null object. A JSONException thrown
                        // after this point returns the partly filled object rather than null.
                        confirmationData = new ConfirmationData();

                        if (confirmation.has("config_json"))
                            configJson = confirmation.getJSONObject("config_json");

                        if (configJson != null) {
                            boolean isConfJSONStatusOk = configJson.optInt("status") == 1;

                            if (isConfJSONStatusOk) {
                                String title = configJson.optString("title");
                                String description = configJson.optString("description");
                                confirmationData.setHasConfig(true);
                                confirmationData.setTitle(title);
                                confirmationData.setDescription(description);

                                JSONObject alert = null;
                                if (configJson.has("data") && configJson.getJSONObject("data").has("alert"))
                                    alert = configJson.getJSONObject("data").getJSONObject("alert");

                                if (alert != null) {
                                    boolean isAlertStatusOk = alert.optInt("status") == 1;
                                    if (isAlertStatusOk) {
                                        String key = alert.optString("key");
                                        confirmationData.setHasKey(true);
                                        confirmationData.setKey(key);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException err) {

            Log.e(TAG, "Check Confirmation Error." + err.getMessage());

        }
        return confirmationData;
    }

    /**
     * Delegates directly to the repository with the stored Activity; the frequency result is
     * delivered only through the callback.
     */
    public void getPaymentFrequency(GetPaymentFrequencyCallback getPaymentFrequencyCallback, String policyId) {
        AutopayRepository.getInstance().getPaymentFrequency(activity, getPaymentFrequencyCallback, policyId);
    }

    /**
     * Needed because the view model takes an Activity as well as the Application. create ignores
     * modelClass and always builds a SetupAutoPayViewModel, so this factory should be used only to
     * request that class.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final Application mApplication;
        private final Activity mActivity;

        public Factory(@NonNull Application application, Activity activity) {
            mApplication = application;
            mActivity = activity;
        }

        @Override
        public @NonNull
        <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new SetupAutoPayViewModel( mApplication, mActivity);
        }
    }

}
