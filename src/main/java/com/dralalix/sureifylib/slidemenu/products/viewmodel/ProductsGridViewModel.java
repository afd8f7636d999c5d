/*
 * Loads product categories for a grid screen and exposes them as LiveData. Construction
 * immediately asks the shared ProductsRepository for categories, passing the activity and a
 * callback. The callback posts the result into a MutableLiveData that the view observes through
 * the getter. A failed fetch is published as null, so observers must handle a null list.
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

import com.dralalix.sureifylib.slidemenu.products.service.model.ProductCategory;
import com.dralalix.sureifylib.slidemenu.products.service.repository.ProductsRepository;
import com.dralalix.sureifylib.slidemenu.products.view.callback.grid.GetCategoriesCallback;

import java.util.ArrayList;

public class ProductsGridViewModel extends AndroidViewModel {

    private static final String TAG = ProductsGridViewModel.class.getSimpleName();

    /**
     * Called by the repository with the fetch outcome; postValue may be called from any thread and
     * delivers the value to observers on the main thread.
     */
    private GetCategoriesCallback getCategoriesCallback = new GetCategoriesCallback() {
        @Override
        public void onFetching(boolean isSuccess, ArrayList<ProductCategory> categories) {
            categories = !isSuccess ? null : categories;
            productCategoriesListObservable.postValue(categories);
        }
    };

    private final MutableLiveData<ArrayList<ProductCategory>> productCategoriesListObservable = new MutableLiveData<>();

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Application application;

        private final Activity activity;

        public Factory(@NonNull Application application, Activity activity) {
            this.application = application;
            this.activity = activity;
        }

        /**
         * Ignores modelClass and always builds a ProductsGridViewModel, so only request that class
         * through this factory; any other type fails with a ClassCastException where the result is
         * assigned.
         */
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new ProductsGridViewModel(application, activity);
        }
    }

    public ProductsGridViewModel(@NonNull Application application, Activity activity) {
        super(application);

        ProductsRepository.getInstance().getCategories(activity, getCategoriesCallback);
    }

    public LiveData<ArrayList<ProductCategory>> getProductCategoriesListObservable() {
        return productCategoriesListObservable;
    }

}
