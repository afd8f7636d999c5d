/*
 * Loads the product store list and exposes it as LiveData, in the same way as the grid view model.
 * The constructor starts the fetch through the shared ProductsRepository with the activity and a
 * callback. The callback posts whatever list arrives, including null, to the observable returned
 * by the getter. There is no success flag here, so the list is passed through unchanged.
 */
package com.dralalix.sureifylib.slidemenu.products.viewmodel;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dralalix.sureifylib.slidemenu.products.service.model.ProductStoreItem;
import com.dralalix.sureifylib.slidemenu.products.service.repository.ProductsRepository;
import com.dralalix.sureifylib.slidemenu.products.view.callback.list.GetProductsListCallback;

import java.util.ArrayList;

public class ProductsListViewModel extends AndroidViewModel {

    private static final String TAG = ProductsListViewModel.class.getSimpleName();

    private GetProductsListCallback getProductsCallback = new GetProductsListCallback() {
        @Override
        public void onFetching(ArrayList<ProductStoreItem> products) {
            productsListObservable.postValue(products);
        }
    };

    private final MutableLiveData<ArrayList<ProductStoreItem>> productsListObservable = new MutableLiveData<>();

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Application application;

        private final Activity activity;

        public Factory(@NonNull Application application, Activity activity) {
            this.application = application;
            this.activity = activity;
        }

        /**
         * Always returns a ProductsListViewModel whatever class is asked for, so request only this
         * class through it.
         */
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new ProductsListViewModel(application, activity);
        }
    }

    public ProductsListViewModel(@NonNull Application application, Activity activity) {
        super(application);

        // Runs once per view model instance; because ViewModelProvider reuses the instance across
        // configuration changes, rotating the screen does not refetch.
        ProductsRepository.getInstance().getProducts(activity, getProductsCallback);
    }

    public LiveData<ArrayList<ProductStoreItem>> getProductsListObservable() {
        return productsListObservable;
    }

}
