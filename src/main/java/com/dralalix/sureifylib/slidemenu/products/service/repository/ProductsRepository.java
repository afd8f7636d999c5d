/*
 * Singleton entry point for the product-store fetches: each method hands the work to a helper in
 * AsyncTasks, and results come back only through the supplied callback.
 */
package com.dralalix.sureifylib.slidemenu.products.service.repository;

import android.app.Activity;
import android.os.AsyncTask;

import com.dralalix.sureifylib.slidemenu.products.view.callback.GetProductsForMeCallback;
import com.dralalix.sureifylib.slidemenu.products.view.callback.GetProductsSizeCallback;
import com.dralalix.sureifylib.slidemenu.products.view.callback.grid.GetCategoriesCallback;
import com.dralalix.sureifylib.slidemenu.products.view.callback.list.GetProductsListCallback;
import com.dralalix.sureifylib.utils.Utils;

public class ProductsRepository {
    private static ProductsRepository repository;

    private ProductsRepository() {
    }

    /**
     * Created on first call and reused afterwards.
     */
    public static ProductsRepository getInstance() {
        if (repository == null) {
            repository = new ProductsRepository();
        }
        return repository;
    }

    /**
     * refresh is unboxed, so it must not be null. true runs the task on the shared thread pool
     * alongside other tasks; false uses execute, which queues it on AsyncTask's serial executor.
     * Offline, nothing is started and the callback is never invoked.
     */
    public void getProductsSize(Activity activity, GetProductsSizeCallback callback, Boolean refresh) {
        if (refresh) {
            if (Utils.isConnected(activity)) {
                new AsyncTasks.GetProductsSize(activity, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
        } else {
            if (Utils.isConnected(activity)) {
                new AsyncTasks.GetProductsSize(activity, callback).execute("");
            }
        }
    }

    public void getProducts(Activity activity, GetProductsListCallback callback) {
        // Goes through the Volley queue rather than an AsyncTask, with no connectivity check.
        AsyncTasks.getProducts(activity, callback);
    }

    public void getCategories(Activity activity, GetCategoriesCallback callback) {
        // Runs in parallel on the thread pool, with no connectivity check.
        new AsyncTasks.GetCategories(activity, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

    }

    public void getProductsForMe(Activity activity, GetProductsForMeCallback callback) {
        // Queued on the serial executor behind other execute() tasks.
        new AsyncTasks.GetProductsForMe(activity, callback).execute("");

    }


}
