/*
 * Drives the payment frequency screen: it reads screen text and confirmation popup settings from
 * the cached autopay configuration, can fetch the frequency options for a policy, and posts a
 * chosen frequency back. Both constructors fill in the title and description at once. Only the
 * constructor that takes a policy ID also starts the fetch; its callback publishes the option
 * list, refreshes the text and raises the error flag on any failure. getConfirmationDataConfig and
 * setPaymentFrequency are called on demand by the view, and neither touches the LiveData held
 * here.
 */
package com.dralalix.sureifylib.slidemenu.autopay.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.ConfirmationData;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentFrequency;
import com.dralalix.sureifylib.slidemenu.autopay.service.repository.AutopayRepository;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.GetPaymentFrequencyCallback;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.SetPaymentFrequencyCallBack;
import com.dralalix.sureifylib.slidemenu.dynamicForm.model.ScreenInfo;
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal.Policy;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFrequencyViewModel extends AndroidViewModel {
    private  static final String TAG =PaymentFrequencyViewModel.class.getSimpleName();

    private final MutableLiveData<ArrayList<PaymentFrequency.Data>> paymentFrequencyListMutableData;
    private final ObservableField<ScreenInfo> titleAndDescriptionObservable;
    private final MutableLiveData<Boolean> isLoading;
    private final MutableLiveData<Boolean> hasErrorOccurred;

    private Activity activity;

    /**
     * This config-only constructor never fetches, so the list, loading and error LiveData stay
     * unset unless the view sets them.
     */
    public PaymentFrequencyViewModel(Application application, @NonNull Activity activity) {
        super(application);

        paymentFrequencyListMutableData=new MutableLiveData<>();
        titleAndDescriptionObservable=new ObservableField<>();
        isLoading=new MutableLiveData<>();
        hasErrorOccurred=new MutableLiveData<>();

        this.activity=activity;

        titleAndDescriptionObservable.set(checkPaymentFreqConfig());
    }

    public PaymentFrequencyViewModel(Application application, @NonNull Activity activity, int policyID) {
        super(application);

        paymentFrequencyListMutableData=new MutableLiveData<>();
        titleAndDescriptionObservable=new ObservableField<>();
        isLoading=new MutableLiveData<>();
        hasErrorOccurred=new MutableLiveData<>();

        this.activity=activity;

        titleAndDescriptionObservable.set(checkPaymentFreqConfig());

        // These callbacks use setValue, which LiveData allows only on the main thread, so the
        // repository must deliver them there; only the list is delivered with postValue.
        GetPaymentFrequencyCallback paymentFrequencyCallback =new GetPaymentFrequencyCallback() {
            @Override
            public void onFetching(PaymentFrequency paymentFrequency) {
                // Loading is cleared before the result is checked, so it ends false even when the
                // response turns out to be empty.
                isLoading.setValue(false);
                if (paymentFrequency!=null && paymentFrequency.getData()!=null){
                    paymentFrequencyListMutableData.postValue(paymentFrequency.getData());
                    // The screen text is read again here, so a config loaded after construction
                    // still reaches the title and description.
                    titleAndDescriptionObservable.set(checkPaymentFreqConfig());
                }
                else{
                    hasErrorOccurred.setValue(true);
                }
            }

            @Override
            public void onFetchingError(String errorCode, String errorMessage) {
                hasErrorOccurred.setValue(true);
            }

            @Override
            public void onFetchingModeDisable() {
                hasErrorOccurred.setValue(true);
            }
        };

        AutopayRepository.getInstance().getPaymentFrequency(activity,paymentFrequencyCallback,String.valueOf(policyID));
    }


    /**
     * Returns a ScreenInfo in every case. The title and description are filled only when
     * payment_frequency has status 1 and its config_json holds both keys; otherwise the object
     * keeps its default fields. A JSONException is logged and the partly filled object is still
     * returned.
     */
    private ScreenInfo checkPaymentFreqConfig() {

        ScreenInfo screenInfo= new ScreenInfo();
        try {

            JSONObject autoPayObj =DralalixConfig.getAutopayResponse().has("data") && DralalixConfig.getAutopayResponse().getJSONObject("data").has("in_app_auto_payment") ? DralalixConfig.getAutopayResponse().getJSONObject("data").getJSONObject("in_app_auto_payment") : null;

            if (autoPayObj!=null){

                JSONObject paymentFrequencyObj=autoPayObj.has("data") && autoPayObj.getJSONObject("data").has("payment_frequency") ? autoPayObj.getJSONObject("data").getJSONObject("payment_frequency") : null;

                if (paymentFrequencyObj!=null && paymentFrequencyObj.optInt("status")==1){

                    boolean hasConfigJson= paymentFrequencyObj.has("config_json") && paymentFrequencyObj.getJSONObject("config_json").has("description") && paymentFrequencyObj.getJSONObject("config_json").has("title");

                    if (hasConfigJson){
                        String title=paymentFrequencyObj.getJSONObject("config_json").optString("title");
                        String description=paymentFrequencyObj.getJSONObject("config_json").optString("description");

                        screenInfo.setDescription(description);
                        screenInfo.setTitle(title);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG,"Check Frequency Config  Error."+e.getMessage());
        }
        return screenInfo;
    }

    /**
     * Returns null when the config has no usable popup, so callers must check for null before
     * showing one. isModeChange selects the mode_change_popup object, otherwise the confirmation
     * object is used, and that object must have status 1 to produce a ConfirmationData.
     */
    public ConfirmationData getConfirmationDataConfig(boolean isModeChange) {
        ConfirmationData confirmationData=null;
        try {
            JSONObject autoPayObj =DralalixConfig.getAutopayResponse().has("data") && DralalixConfig.getAutopayResponse().getJSONObject("data").has("in_app_auto_payment") ? DralalixConfig.getAutopayResponse().getJSONObject("data").getJSONObject("in_app_auto_payment") : null;

            if (autoPayObj != null) {

                JSONObject confirmationObj = null;

                if (autoPayObj.has("data")) {
                    if (isModeChange) confirmationObj = autoPayObj.getJSONObject("data").has("mode_change_popup") ?
                            autoPayObj.getJSONObject("data").getJSONObject("mode_change_popup") : null;
                    else confirmationObj = autoPayObj.getJSONObject("data").has("confirmation") ?
                            autoPayObj.getJSONObject("data").getJSONObject("confirmation") : null;
                }

                if (confirmationObj != null && confirmationObj.optInt("status") == 1) {
                    confirmationData= new ConfirmationData();
                    JSONObject configJsonObj = confirmationObj.has("config_json") ? confirmationObj.getJSONObject("config_json") : null;

                    // A popup can be enabled without texts. If config_json is missing or its
                    // status is not 1, the result still exists, but hasConfig keeps its default
                    // and no title, description or key is set.
                    if (configJsonObj!=null && configJsonObj.optInt("status")==1) {
                        String title = configJsonObj.optString("title");
                        String description = configJsonObj.optString("description");

                        confirmationData.setHasConfig(true);
                        confirmationData.setTitle(title);
                        confirmationData.setDescription(description);

                        //Check Key object exist or not
                        JSONObject keyObject = configJsonObj.has("data") && configJsonObj.getJSONObject("data").has("alert") ?
                                configJsonObj.getJSONObject("data").getJSONObject("alert") : null;

                        // The alert key is read only inside an enabled config_json and needs its
                        // own status of 1. For example, alert {"status":1,"key":"k"} sets hasKey
                        // and key "k", while status 0 leaves both unset.
                        if (keyObject!=null && keyObject.optInt("status")==1) {
                            String  key=keyObject.optString("key");

                            confirmationData.setHasKey(true);
                            confirmationData.setKey(key);
                        }

                    }
                }
            }

        } catch (JSONException e) {
            Log.e(TAG,"Check Confirmation Error."+e.getMessage());
        }
        return confirmationData;
    }

    /**
     * Builds the request body and hands it to the repository as a string; the outcome reaches the
     * caller only through the given callback, not through this model's LiveData.
     */
    public void setPaymentFrequency(Policy policy, SetPaymentFrequencyCallBack setPaymentFrequencyCallBack, String mode, String amount){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("policy_id",policy.getPolicyID());
            jsonObject.put("entry_from",1);
            jsonObject.put("policy_frequency",mode);
            jsonObject.put("premium_amount",amount);

            AutopayRepository.getInstance().postPaymentFrequency(activity,setPaymentFrequencyCallBack,jsonObject.toString());

        } catch (JSONException e) {
            // If building the body throws, nothing is sent to the repository and the given
            // callback is not called from here.
            e.printStackTrace();
        }
    }

    /**
     * Exposed as read-only LiveData so that observers cannot post a list themselves.
     */
    public LiveData<ArrayList<PaymentFrequency.Data>> getPaymentFrequencyListMutableData() {
        return paymentFrequencyListMutableData;
    }

    public ObservableField<ScreenInfo> getTitleAndDescriptionObservable() {
        return titleAndDescriptionObservable;
    }

    public MutableLiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    public MutableLiveData<Boolean> getHasErrorOccurred() {
        return hasErrorOccurred;
    }
}
