/*
 * Runs two billing requests that need the auth token: fetching billing info and disabling autopay.
 * Both read the stored access token from the "user_details" shared preferences, pass it through
 * Utils.decrypt, and send the result under both an "access-token" and an "access_token" header.
 * GetBillingInfo maps the whole reply onto BillingInfo with Gson and reports it, or null, to its
 * callback. PutDisableAutoPay turns the reply into a success or failure title and message. In both
 * tasks an empty or null reply skips the callback entirely.
 */
package com.dralalix.sureifylib.slidemenu.autopay.service.repository;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.BillingInfo;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.GetBillingInfoCallback;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.OnDisableAutoPayCallBack;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncTasksBillingInfo {

    private static final String TAG = AsyncTasksBillingInfo.class.getSimpleName();

    //Get billing info
    protected static class GetBillingInfo extends AsyncTask<String, Void, String> {

        private Activity activity;
        private GetBillingInfoCallback callback;

        public GetBillingInfo(Activity activity, GetBillingInfoCallback billingInfoCallback) {
            this.activity = activity;
            this.callback = billingInfoCallback;
        }

        @Override
        protected String doInBackground(String... strings) {
            HTTPMethods httpMethods = new HTTPMethods(activity);
            HashMap<String, String> requestHeaders = new HashMap<>();
            // The token is read fresh from preferences for every request, on the background
            // thread.
            SharedPreferences sharedPref = activity.getSharedPreferences("user_details", Context.MODE_PRIVATE);
            String authToken = sharedPref.getString("access_token", "");
            requestHeaders.put("access-token", Utils.decrypt(authToken));
            // The same value is sent under both header spellings, with a hyphen and with an
            // underscore.
            requestHeaders.put("access_token", Utils.decrypt(authToken));

            return httpMethods.GET(strings[0], requestHeaders);
        }

        @Override
        protected void onPostExecute(String s) {
            BillingInfo billingInfo = null;

            // With an empty or null body the callback never fires. Any non-empty body leads to
            // exactly one onFetching call through finally, with null unless "data" is present.
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("data")) {
                        // BillingInfo is mapped from the whole top-level object, including its
                        // "data" field, not from "data" alone.
                        billingInfo = new Gson().fromJson(jsonObject.toString(), BillingInfo.class);
                    } else if (jsonObject.has("errors")) {
                        String errorMessage = jsonObject.getJSONObject("errors").optString("message");
                        Log.e(TAG, errorMessage);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                } finally {
                    callback.onFetching(billingInfo);
                }
            }
        }
    }

    //Put disable auto pay
    protected static class PutDisableAutoPay extends AsyncTask<String, Void, String> {

        private Activity activity;
        private OnDisableAutoPayCallBack callBack;


        public PutDisableAutoPay(Activity activity, OnDisableAutoPayCallBack callBack) {
            this.activity = activity;
            this.callBack = callBack;
        }

        @Override
        protected String doInBackground(String... strings) {
            HTTPMethods httpMethods = new HTTPMethods(activity);
            HashMap<String, String> requestHeaders = new HashMap<>();
            SharedPreferences sharedPref = activity.getSharedPreferences("user_details", Context.MODE_PRIVATE);
            String authToken = sharedPref.getString("access_token", "");
            requestHeaders.put("access-token", Utils.decrypt(authToken));
            requestHeaders.put("access_token", Utils.decrypt(authToken));
            // Only the URL and headers are passed to PUT.
            return httpMethods.PUT(strings[0], requestHeaders);
        }

        @Override
        protected void onPostExecute(String s) {
            // An empty or null reply produces neither a success nor a failure callback.
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    //check status code
                    if (jsonObject.has("status") && jsonObject.optInt("status") == 200) {
                        //check success object else general message
                        if (jsonObject.has("success")) {
                            // Status is checked before errors, so a 200 reply that also has an
                            // errors object still counts as success. Without a "success" object,
                            // the fixed texts below are used.
                            JSONObject successObject = jsonObject.getJSONObject("success");
                            String title = successObject.optString("title");
                            String message = successObject.optString("message");

                            callBack.onFetchingSuccess(title, message);
                        } else {
                            callBack.onFetchingSuccess("Success", "Disabled autopay successfully");
                        }
                    } else if (jsonObject.has("errors")) {
                        // A reply that is not 200 but has an errors object reports its title and
                        // message. Anything else, including a body that is not JSON, reports the
                        // generic failure.
                        JSONObject errorObject = jsonObject.getJSONObject("errors");
                        String title = errorObject.optString("title");
                        String message = errorObject.optString("message");

                        callBack.onFetchingFailure(title, message);

                        Log.e(TAG, message);
                    } else {
                        callBack.onFetchingFailure("Error", "Please Try Again");
                    }
                } catch (JSONException e) {
                    callBack.onFetchingFailure("Error", "Please Try Again");
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }
}
