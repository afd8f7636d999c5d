/*
 * Fetches product-store data for the products screens: a Volley request for the product list, and
 * four AsyncTask classes for the pushed-products count, the categories, the product items and a
 * background image. Each task downloads a body through HTTPMethods on a worker thread, parses it
 * in onPostExecute on the main thread and reports to a callback. Parse failures are logged, and
 * the callback still runs with null, zero or partial results. The list request also stores the
 * encrypted raw body in the "offlineDetails" preferences and clears the app's preferences when the
 * server reports an invalid access token. GetProductsForMe starts a DownloadImage for each item
 * whose top flag is "1".
 */
package com.dralalix.sureifylib.slidemenu.products.service.repository;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.slidemenu.products.service.model.ProductCategory;
import com.dralalix.sureifylib.slidemenu.products.service.model.ProductStoreItem;
import com.dralalix.sureifylib.slidemenu.products.view.callback.GetProductsForMeCallback;
import com.dralalix.sureifylib.slidemenu.products.view.callback.GetProductsSizeCallback;
import com.dralalix.sureifylib.slidemenu.products.view.callback.grid.GetCategoriesCallback;
import com.dralalix.sureifylib.slidemenu.products.view.callback.list.GetProductsListCallback;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.Utils;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and protected, so ProductsRepository, in the same package, is the caller.
 */
public class AsyncTasks {
    private final static String TAG = AsyncTasks.class.getSimpleName();


    /**
     * Queues the request and returns at once. The result reaches callback.onFetching on the main
     * thread: the parsed list, or null on a network error, an error body, a body without "data" or
     * unparsable JSON. Volley calls parseNetworkResponse on its own worker thread, so the
     * preferences write happens off the main thread and the callback is posted back through a
     * main-looper Handler.
     */
    protected static void getProducts(final Activity activity,
                                      final GetProductsListCallback callback) {
        DralalixAppApplication.getRequestQueue().add(
                new StringRequest(
                        Request.Method.GET,
                        Config.CLIENT_PRODUCTS_LIST,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // The listener only logs; the callback is driven from
                                // parseNetworkResponse, where the list is built.
                                Log.d("LOG_VOLLEY", response);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("LOG_VOLLEY", error.toString());
                        // Failures Volley reports as errors, such as timeouts or error status
                        // codes, end here with a null list.
                        callback.onFetching(null);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Starts from the common headers built by HTTPMethods and adds the two
                        // list filters as headers, not as query parameters, with "0" for both.
                        HashMap<String, String> headers = new HTTPMethods(activity).getHeaders();
                        headers.put("category_id", "0");
                        headers.put("status", "0");

                        return headers;
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return super.getParams();
                    }

                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        String parsed;
                        // A null response leaves parsed null, which the JSONObject constructor
                        // below rejects, so control goes to one of the catch blocks and the
                        // callback gets null.
                        if (response != null)
                            parsed = new String(response.data, StandardCharsets.UTF_8);
                        else
                            parsed = null;
                        // On success the callback is invoked from the posted runnable
                        try {
                            final JSONObject responseObject = new JSONObject(parsed);
                            // The raw body is stored encrypted under "products" in the
                            // "offlineDetails" preferences. Empty bodies, the literal "null" and
                            // error bodies are not written, so an earlier cached copy is kept.
                            SharedPreferences settings = activity.getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            if (parsed != null && !parsed.isEmpty() && !parsed.equals("null")
                                    && !responseObject.has("errors")) {
                                String encryptOfferDetails = Utils.encrypt(parsed);
                                editor.putString("products", encryptOfferDetails);
                            }
                            editor.apply();
                            // Building the model list and calling back happen on the main thread,
                            // so callers can update views directly.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ArrayList<ProductStoreItem> products = null;
                                    try {
                                        // An "errors" body takes precedence over "data". Only the
                                        // first error's detail is checked, compared
                                        // case-insensitively with the invalid_access_token string
                                        // resource; a match clears the app's preferences. products
                                        // stays null either way.
                                        if (responseObject.has("errors")) {
                                            JSONArray errors = responseObject.getJSONArray("errors");
                                            JSONObject errorObj = errors.getJSONObject(0);
                                            errorObj.getString("detail");
                                            if (errorObj.getString("detail")
                                                    .equalsIgnoreCase(activity.getString(R.string.invalid_access_token))) {
                                                Utils.clearAppSharedPreferences(activity);
                                            }

                                        } else if (responseObject.has("data")) {
                                            // Gson maps the whole "data" array into
                                            // ProductStoreItem objects by field name; an empty
                                            // array gives an empty list, not null.
                                            Gson gson = new Gson();
                                            Type type = new TypeToken<ArrayList<ProductStoreItem>>() {
                                            }.getType();
                                            products = gson.fromJson(responseObject.getJSONArray("data").toString(), type);
                                        }
                                    } catch (JSONException e) {
                                        Log.e(TAG, e.getMessage());
                                    } finally {
                                        // Runs on every path through the runnable, including a
                                        // JSONException, with null when neither key yields a list.
                                        callback.onFetching(products);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            // Invalid JSON skips the cache write and posts a null result to the
                            // main thread, matching the error path.
                            Log.e(TAG, e.getMessage());
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFetching(null);
                                }
                            });

                        } catch (Throwable e) {
                            // Any other throwable reports null on this worker thread rather than
                            // the main thread, then is rethrown to Volley.
                            callback.onFetching(null);
                            throw e;
                        }

                        // Also reached after a JSONException, so Volley hands the raw body to the
                        // logging listener in every case that does not throw.
                        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                    }
                }
        );
    }


    /**
     * Fetches one bitmap from the first execute argument and, on the main thread, sets it as the
     * layout's background. A null layout or null bitmap leaves the view unchanged, so passing a
     * null layout only downloads the image.
     */
    protected static class DownloadImage extends AsyncTask<String, Integer, Bitmap> {

        private Activity activity;
        private RelativeLayout productsLayout;

        public DownloadImage(Activity act, RelativeLayout layout) {
            activity = act;
            productsLayout = layout;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            HTTPMethods httpConnection = new HTTPMethods(activity);
            // Only strings[0] is read, so execute must be given at least one URL.
            return httpConnection.downloadImage(strings[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (productsLayout != null && bitmap != null)
                productsLayout.setBackground(new BitmapDrawable(activity.getResources(), bitmap));
        }
    }

    /**
     * Counts the entries of the "data" array returned by the pushed-products endpoint and reports
     * that count.
     */
    protected static class GetProductsSize extends AsyncTask<String, Void, String> {

        private Activity activity;
        private GetProductsSizeCallback callback;

        protected GetProductsSize(Activity activity,
                                  GetProductsSizeCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... strings) {
            HTTPMethods httpConnection = new HTTPMethods(activity);

            // The endpoint constant comes from utils.Config, not from the config.Config imported
            // above.
            return httpConnection.GET(com.dralalix.sureifylib.utils.Config.PRODUCTS_PUSHED, null);
        }


        @Override
        protected void onPostExecute(String s) {
            int size = 0;
            try {
                // A null body becomes "", which the constructor rejects, so a failed download is
                // reported as 0. A missing or non-array "data" also gives 0; for example,
                // {"data":[{},{}]} gives 2.
                JSONObject jsonObject = new JSONObject(s != null ? s : "");
                JSONArray products = jsonObject.optJSONArray("data");
                if (products == null)
                    products = new JSONArray();
                size = products.length();
            } catch (JSONException ex) {
                Log.e(TAG, ex.getMessage());
            } finally {
                // Always fires, even after a parse error.
                callback.onFetching(size);
            }

        }
    }

    /**
     * Builds ProductCategory objects by hand from each element of "data" and reports them together
     * with a success flag.
     */
    protected static class GetCategories extends AsyncTask<String, Void, String> {

        private Activity activity;
        private GetCategoriesCallback callback;

        public GetCategories(Activity activity,
                             GetCategoriesCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... strings) {
            HTTPMethods httpConnection = new HTTPMethods(activity);
            return httpConnection.GET(com.dralalix.sureifylib.utils.Config.PRODUCT_CATEGORIES, null);
        }

        @Override
        protected void onPostExecute(String s) {
            ArrayList<ProductCategory> productCategories = null;
            boolean success = false;
            try {

                JSONObject jsonObject = new JSONObject(s != null ? s : "");
                // getJSONArray and the getString calls below are strict: a missing "data", or any
                // category lacking one of the five fields, throws and leaves success false.
                JSONArray categories = jsonObject.getJSONArray("data");
                int len = categories.length();
                // The list exists only once "data" is found. A bad body or missing "data"
                // therefore gives null, while a failing element gives a partial list. For example,
                // with three categories where the second lacks "icon", success is false and the
                // list holds only the first.
                productCategories = new ArrayList<>();
                for (int i = 0; i < len; i++) {

                    JSONObject category = categories.getJSONObject(i);

                    ProductCategory productCategory = new ProductCategory();

                    productCategory.setId(category.getString("category_id"));
                    productCategory.setName(category.getString("name"));
                    productCategory.setImage(category.getString("image"));
                    productCategory.setIcon(category.getString("icon"));
                    productCategory.setCarrier_id(category.getString("carrier_id"));

                    productCategories.add(productCategory);
                }
                success = true;
            } catch (JSONException ex) {
                Log.e(TAG, ex.getMessage());
            } finally {
                // Called on every path, so callers must check success before trusting the list.
                callback.onFetching(success, productCategories);
            }
        }
    }

    /**
     * Reads the same endpoint as GetProductsSize but builds full ProductStoreItem objects and
     * starts image downloads for items flagged as top.
     */
    protected static class GetProductsForMe extends AsyncTask<String, Void, String> {

        private Activity activity;
        private GetProductsForMeCallback callback;

        public GetProductsForMe(Activity activity,
                                GetProductsForMeCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... strings) {
            HTTPMethods httpConnection = new HTTPMethods(activity);
            return httpConnection.GET(com.dralalix.sureifylib.utils.Config.PRODUCTS_PUSHED, null);
        }

        @Override
        protected void onPostExecute(String s) {
            ArrayList<ProductStoreItem> productStoreItems = null;
            try {

                JSONObject jsonObject = new JSONObject(s != null ? s : "");
                JSONArray productsJSONObject = jsonObject.getJSONArray("data");
                int len = productsJSONObject.length();
                productStoreItems = new ArrayList<>();

                for (int i = 0; i < len; i++) {
                    JSONObject productJSONObject = productsJSONObject.getJSONObject(i);

                    // Gson fills every mapped field first, including the top flag. The setters
                    // below then overwrite selected fields from seven JSON keys, and any missing
                    // key makes getString throw and ends the loop.
                    ProductStoreItem storeItem = new Gson().fromJson(productJSONObject.toString(), ProductStoreItem.class);

                    storeItem.setId(productJSONObject.getString("product_id"));
                    storeItem.setProductName(productJSONObject.getString("name"));
                    storeItem.setImage(productJSONObject.getString("image"));
                    storeItem.setCategoryId(productJSONObject.getString("category_id"));
                    storeItem.setProductDesc(productJSONObject.getString("description"));
                    storeItem.setProductType(productJSONObject.getString("category_name"));
                    storeItem.setCarrierId(productJSONObject.getString("carrier_id"));
                    productStoreItems.add(storeItem);
                    // Only the exact string "1" counts. Each flagged item starts its own
                    // DownloadImage with a null layout, so the bitmap is fetched but not set on
                    // any view here.
                    if (storeItem.getTopFlag() != null && storeItem.getTopFlag().equals("1")) {
                        DownloadImage imageDownload = new DownloadImage(activity, null);
                        imageDownload.execute(storeItem.getImage());
                    }

                }
            } catch (JSONException ex) {
                Log.e(TAG, ex.getMessage());
            } finally {
                // As with GetCategories, a bad body or missing "data" gives null, and a failing
                // element gives the items parsed before it.
                callback.onFetching(productStoreItems);
            }
        }
    }

}
