/*
 * Fetches the saved payment methods once, when the model is created, and publishes the list the
 * repository returns as LiveData. The nested factory supplies the application and activity the
 * constructor needs, which a plain NewInstanceFactory cannot pass to a constructor.
 */
package com.dralalix.sureifylib.slidemenu.autopay.viewmodel;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethod;
import com.dralalix.sureifylib.slidemenu.autopay.service.repository.AutopayRepository;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.GetPaymentMethodsCallback;

import java.util.List;

public class PaymentMethodsViewModel  extends AndroidViewModel {
    private static final String TAG = PaymentMethodsViewModel.class.getSimpleName();
    private final MutableLiveData<List<PaymentMethod>> paymentMethodsListObservable;


    public PaymentMethodsViewModel(Application application, Activity activity) {
        super(application);
        paymentMethodsListObservable=new MutableLiveData<>();

        GetPaymentMethodsCallback callback =new GetPaymentMethodsCallback() {
            @Override
            public void onFetching(List<PaymentMethod> paymentMethodList) {
                // The list is posted as given, so a null or empty list reaches observers
                // unchanged; postValue lets the repository call back from any thread.
                paymentMethodsListObservable.postValue(paymentMethodList);

            }
        };

        AutopayRepository.getInstance().getPaymentMethods(activity,callback);
    }

    public LiveData<List<PaymentMethod>> getPaymentMethodsListObservable() {
        return paymentMethodsListObservable;
    }

    public static class  Factory extends ViewModelProvider.NewInstanceFactory{
        private final Application application;
        private final Activity activity;


        public Factory(Application application, Activity activity) {

            this.application=application;
            this.activity=activity;

        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // The requested class is ignored and this model is always built, so the factory must
            // only be used to request PaymentMethodsViewModel.
            return (T) new PaymentMethodsViewModel(application,activity);
        }
    }
}
