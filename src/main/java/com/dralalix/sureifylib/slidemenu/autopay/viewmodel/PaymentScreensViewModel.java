/*
 * Fetches the payment screens description as raw JSON and turns it into one PaymentScreens object
 * that observers receive through LiveData. The callback parses three optional parts of the "data"
 * object: form items with their elements, saved payment methods whose details are typed by payment
 * type, and screen information. Any parse failure posts null instead, so observers can tell a
 * failed load from a response without data. The factory passes the application, activity and
 * isFromPolicies flag to the constructor, which starts the single fetch.
 */
package com.dralalix.sureifylib.slidemenu.autopay.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.CardPaymentDetails;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.EFTPaymentDetails;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethod;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethodDetails;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentScreens;
import com.dralalix.sureifylib.slidemenu.autopay.service.repository.AutopayRepository;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.GetPaymentScreensCallback;
import com.dralalix.sureifylib.slidemenu.dynamicForm.model.DynamicFormItem;
import com.dralalix.sureifylib.slidemenu.dynamicForm.model.FormElement;
import com.dralalix.sureifylib.slidemenu.dynamicForm.model.ScreenInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentScreensViewModel extends AndroidViewModel {
    private static final String TAG = PaymentScreensViewModel.class.getSimpleName();

    private final MutableLiveData<PaymentScreens> paymentScreenObservable;

    /**
     * The callback is a field, so it exists before the constructor body runs. It reads
     * paymentScreenObservable only when invoked, which works only because the constructor assigns
     * that field before starting the fetch.
     */
    private GetPaymentScreensCallback callback =new GetPaymentScreensCallback() {
        @Override
        public void onFetchingScreens(String response) {

            try {
                JSONObject jsonResponse=new JSONObject(response);
                PaymentScreens paymentScreens=new PaymentScreens();

                // Without a "data" key, an empty PaymentScreens is still posted, unlike a parse
                // failure, which posts null.
                if (jsonResponse.has("data")){

                    JSONObject dataObject=jsonResponse.getJSONObject("data");
                    Gson gson = new Gson();

                    if (dataObject.has("items")){
                        JSONArray formElementJsonArray=dataObject.getJSONArray("items");

                        List<DynamicFormItem> formItemList=new ArrayList<>();
                        for (int i=0;i<formElementJsonArray.length();i++){
                            JSONObject formItemJsonObj=formElementJsonArray.getJSONObject(i);


                            Type formItemToken = TypeToken.get(DynamicFormItem.class).getType();
                            // Gson fills the item's plain fields; its elements are then read from
                            // the "formElements" array as an ArrayList of FormElement and set
                            // explicitly. An item without "formElements" throws, which fails the
                            // whole response.
                            DynamicFormItem formItem=gson.fromJson(formItemJsonObj.toString(),formItemToken);

                            JSONArray formElementJsonArray2=formItemJsonObj.getJSONArray("formElements");
                            Type formElementToken = TypeToken.getParameterized(ArrayList.class,FormElement.class).getType();
                            List<FormElement> formElementList=new Gson().fromJson(formElementJsonArray2.toString(), formElementToken);
                            formItem.setFormElementsList(formElementList);

                            formItemList.add(formItem);
                        }

                        paymentScreens.setDynamicFormItemsList(formItemList);
                    }

                    if (dataObject.has("saved_cards")){
                        JSONArray paymentMethodsJsonArray=dataObject.getJSONArray("saved_cards");

                        int paymentMethodsLength=paymentMethodsJsonArray.length();
                        // An empty saved_cards array leaves the list null rather than empty, and
                        // the loop does not run; callers must read null as no saved methods.
                        List<PaymentMethod> paymentMethodList=paymentMethodsLength>0 ? new ArrayList<>() : null;

                        for (int i=0;i<paymentMethodsLength;i++){
                            JSONObject paymentMethodObject=paymentMethodsJsonArray.getJSONObject(i);

                            Type type=TypeToken.get(PaymentMethod.class).getType();
                            PaymentMethod paymentMethod=gson.fromJson(paymentMethodObject.toString(),type);

                            // Any other type id falls to the EFT branch, so every method gets its
                            // details parsed as one of the two types.
                            boolean isCardPayment = paymentMethod.getPaymentTypeId()==190001; //paymentMethod.getPaymentTypeId()==190001 means payment method type = CARD;

                            // Every saved method must carry a "details" object; getJSONObject
                            // throws otherwise and the whole response fails.
                            JSONObject paymentDetailsJSONObject=paymentMethodObject.getJSONObject("details");
                            PaymentMethodDetails paymentDetails;

                            if (isCardPayment) {
                                Type cardDetailsType = TypeToken.get(CardPaymentDetails.class).getType();
                                paymentDetails = gson.fromJson(paymentDetailsJSONObject.toString(), cardDetailsType);
                            }
                            else {
                                Type cardDetailsType = TypeToken.get(EFTPaymentDetails.class).getType();
                                paymentDetails = gson.fromJson(paymentDetailsJSONObject.toString(), cardDetailsType);
                            }

                            paymentMethod.setPaymentDetails(paymentDetails);
                            paymentMethodList.add(paymentMethod);
                        }

                        paymentScreens.setSavedPaymentMethodsList(paymentMethodList);
                    }

                    if (dataObject.has("screenInfo")){

                        JSONObject screenObject = dataObject.getJSONObject("screenInfo");

                        Type screenInfo = TypeToken.get(ScreenInfo.class).getType();

                        paymentScreens.setScreenInfo(gson.fromJson(screenObject.toString(),screenInfo));
                    }


                }

                // Posting rather than setting lets this callback run on a background thread.
                paymentScreenObservable.postValue(paymentScreens);

            } catch (Exception e) {

                // Any exception, including a malformed response string or a missing nested key,
                // discards everything parsed so far and posts null.
                paymentScreenObservable.postValue(null);
                Log.e(TAG,e.getMessage());
            }
        }
    };

    public PaymentScreensViewModel(Application application, Activity activity, boolean isFromPolicies) {
        super(application);
        paymentScreenObservable=new MutableLiveData<>();

        AutopayRepository.getInstance().getPaymentScreens(activity,isFromPolicies,callback);
    }

    public LiveData<PaymentScreens> getPaymentScreenObservable() {
        return paymentScreenObservable;
    }


    public static class Factory extends ViewModelProvider.NewInstanceFactory{

        private final Application application;
        private final Activity activity;
        private final boolean isFromPolicies;


        public Factory(Application application, Activity activity, boolean isFromPolicies) {

            this.application=application;
            this.activity=activity;
            this.isFromPolicies=isFromPolicies;

        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // The requested class is ignored and a PaymentScreensViewModel is always built with
            // the stored arguments.
            return (T) new PaymentScreensViewModel(application,activity,isFromPolicies);
        }
    }
}
