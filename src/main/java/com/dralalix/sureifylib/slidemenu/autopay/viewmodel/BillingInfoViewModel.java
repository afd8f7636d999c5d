/*
 * Loads one policy's billing details as soon as the model is built and exposes them to the view as
 * observable fields and LiveData. The constructor builds a repository callback. On each response
 * it clears or raises the error flag, publishes the autopay status and billing data, derives two
 * availability flags, and finally posts loading as false. Later actions such as disabling autopay
 * reuse the policy ID and activity stored by the constructor. Separate setters let the screen push
 * loading, autopay and error states itself, and a config check reads the cached autopay response.
 */
package com.dralalix.sureifylib.slidemenu.autopay.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.databinding.ObservableField;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.BillingInfo;
import com.dralalix.sureifylib.slidemenu.autopay.service.repository.AutopayRepository;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.GetBillingInfoCallback;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.GetPaymentFrequencyCallback;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.OnDisableAutoPayCallBack;
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal.Policy;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingInfoViewModel extends AndroidViewModel {
    private static final String TAG = BillingInfoViewModel.class.getSimpleName();
    /**
     * Set once in the constructor from the policy and reused by disableAutoPay, so disabling
     * always targets the policy this model was created for.
     */
    private String policyID;
    private Activity activity;

    private final ObservableField<BillingInfo.Data> billingInfoDataObservableField;
    private final MutableLiveData<Boolean> isAutoPay;
    private final MutableLiveData<Boolean> isLoading;
    private final MutableLiveData<Boolean> hasErrorOccurred;
    private final ObservableField<Boolean> isBillingFrequencyTypeAvailable;
    private final ObservableField<Boolean> isBillingFrequencyNextDateAvailable;

    public BillingInfoViewModel(Application application, Activity activity, Policy mPolicy, boolean isBillingFrequencyAvailable) {
        super(application);

        billingInfoDataObservableField = new ObservableField<>();
        isAutoPay = new MutableLiveData<>();
        isLoading=new MutableLiveData<>();
        hasErrorOccurred=new MutableLiveData<>();
        isBillingFrequencyTypeAvailable=new ObservableField<>();
        isBillingFrequencyNextDateAvailable=new ObservableField<>();

        this.activity=activity;

        // Any response ends the load: isLoading is posted false on both the success path and the
        // error path.
        GetBillingInfoCallback callback =new GetBillingInfoCallback() {
            @Override
            public void onFetching(BillingInfo billingInfo) {

                // A null response, or one without billing info data, is treated as an error; the
                // billing fields then keep whatever values they held before.
                if (billingInfo!=null && billingInfo.getBillingInfoData()!=null){

                    BillingInfo.Data billingData=billingInfo.getBillingInfoData().getData();

                    hasErrorOccurred.postValue(false);
                    isAutoPay.postValue(billingInfo.getBillingInfoData().getAuto_pay_status());
                    // The billing data is set even when it is null, so the view can see an empty
                    // record while the error flag stays false.
                    billingInfoDataObservableField.set(billingData);

                    // Both flags are computed only when the caller enabled billing frequency and
                    // data exists; otherwise both are forced to false so the view never shows
                    // values from an earlier response.
                    if (isBillingFrequencyAvailable && billingData!=null) {

                        // Whitespace-only text counts as missing. For example, a frequency of "  "
                        // trims to "" and sets the flag to false.
                        if (billingData.getBillingFrequency() != null && !billingData.getBillingFrequency().trim().isEmpty())
                            isBillingFrequencyTypeAvailable.set(true);
                        else
                            isBillingFrequencyTypeAvailable.set(false);

                        if (billingData.getNextBillingDate() != null && !billingData.getNextBillingDate().trim().isEmpty())
                            isBillingFrequencyNextDateAvailable.set(true);
                        else
                            isBillingFrequencyNextDateAvailable.set(false);
                    }
                    else{
                        isBillingFrequencyTypeAvailable.set(false);
                        isBillingFrequencyNextDateAvailable.set(false);
                    }
                }
                else{
                   hasErrorOccurred.postValue(true);
                }

                isLoading.postValue(false);
            }
        };

        // The numeric policy ID is turned into text because the repository calls take the ID as a
        // string.
        policyID=String.valueOf(mPolicy.getPolicyID());
        AutopayRepository.getInstance().getBillingInfo(activity,callback,policyID);
    }

    public void disableAutoPay( OnDisableAutoPayCallBack onDisableAutoPayCallBack){
        AutopayRepository.getInstance().putDisableAutoPay(activity,onDisableAutoPayCallBack,policyID);
    }

    public void setLoading(boolean loading){
        isLoading.postValue(loading);
    }

    public void setIsAutopay(boolean autopay){
        isAutoPay.postValue(autopay);
    }

    /**
     * Walks data.in_app_auto_payment.data.payment_frequency in the cached autopay response and
     * returns true only when that object's status is 1. optInt gives 0 for a missing or
     * non-numeric status, so that case, and any missing level of the path, returns false. A
     * JSONException is logged and also yields false.
     */
    public Boolean checkPaymentFreqConfig() {
        try {
            JSONObject autoPayObj =DralalixConfig.getAutopayResponse().has("data") && DralalixConfig.getAutopayResponse().getJSONObject("data").has("in_app_auto_payment") ? DralalixConfig.getAutopayResponse().getJSONObject("data").getJSONObject("in_app_auto_payment") : null;
            if (autoPayObj != null) {
                JSONObject paymentObj = autoPayObj.has("data") && autoPayObj.getJSONObject("data").has("payment_frequency") ?
                        autoPayObj.getJSONObject("data").getJSONObject("payment_frequency") : null;
                return paymentObj != null && paymentObj.optInt("status") == 1;
            }
        } catch (JSONException e) {
            Log.e(TAG,"Check Payment Frequency Error."+e.getMessage());
        }
        return false;
    }

    public ObservableField<BillingInfo.Data> getBillingInfoDataObservableField() {
        return billingInfoDataObservableField;
    }

    public ObservableField<Boolean> getIsBillingFrequencyTypeAvailable() {
        return isBillingFrequencyTypeAvailable;
    }

    public ObservableField<Boolean> getIsBillingFrequencyNextDateAvailable() {
        return isBillingFrequencyNextDateAvailable;
    }

    public MutableLiveData<Boolean> getIsAutoPay() {
        return isAutoPay;
    }

    public MutableLiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    public MutableLiveData<Boolean> getHasErrorOccurred() {
        return hasErrorOccurred;
    }

    public void setErrorHasOccurred( boolean status){
        hasErrorOccurred.postValue(status);
    }

    /**
     * Unlike disableAutoPay, this takes the policy ID from the caller rather than the one stored
     * by the constructor.
     */
    public void getPaymentFrequency(GetPaymentFrequencyCallback paymentCallback,String policyId){
        AutopayRepository.getInstance().getPaymentFrequency(activity,paymentCallback,policyId);
    }
}
