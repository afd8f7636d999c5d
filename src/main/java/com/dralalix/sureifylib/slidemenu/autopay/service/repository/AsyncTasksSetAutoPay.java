package com.dralalix.sureifylib.slidemenu.autopay.service.repository;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentApproval;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.SetAutoPaymentApprovalCallBack;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.SetAutoPaymentMethodCallBack;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/***********************************************************
 * This class contains:
 * {@link PostPaymentApproval} posts payment approval to backend
 * {@link PostPaymentMethod} posts payment method to backend
 ***********************************************************/
public class AsyncTasksSetAutoPay {

    private static final String TAG = AsyncTasksSetAutoPay.class.getSimpleName();

    /**
     * this async task posts payment approval to backend
     */
    protected static class PostPaymentApproval extends AsyncTask<String, Void, String> {
        private Activity activity;
        private SetAutoPaymentApprovalCallBack callback;

        /**
         * Expects execute(url, body): params[0] is the endpoint and params[1] the request body.
         * Fewer than two strings fail with an index error on the worker thread. A task instance
         * can run only once, so each request needs a new one.
         */
        public PostPaymentApproval(Activity activity, SetAutoPaymentApprovalCallBack callback) {
            this.activity = activity;
            this.callback = callback;
        }

        /**
         * Runs on a worker thread, so the preferences read and the blocking post stay off the UI
         * thread.
         */
        @Override
        protected String doInBackground(String... params) {
            //url for posting payment approval
            String postAutoPayApprovalUrl = params[0];

            //get http methods object and extract data from api
            HTTPMethods httpMethods = new HTTPMethods(activity);
            /*get the params for the http request*/
            String param = params[1];

            HashMap<String, String> requestParams = new HashMap<>();
            SharedPreferences userDetailsSharedPref = activity.getSharedPreferences("user_details", Context.MODE_PRIVATE);

            String accessToken = userDetailsSharedPref.getString("access_token", "");
            // The same decrypted token is sent under both the hyphen and the underscore key.
            requestParams.put("access-token", Utils.decrypt(accessToken));
            requestParams.put("access_token", Utils.decrypt(accessToken));

            // The raw response string is passed to onPostExecute, which runs on the UI thread.
            return httpMethods.JSONPost(postAutoPayApprovalUrl, param, requestParams);
        }

        /*this method calls after http Request is done*/
        @Override
        protected void onPostExecute(String result) {

            //check if parsed result is valid
            if (!TextUtils.isEmpty(result)) {
                // An empty or null result reaches no callback, so the caller gets neither success
                // nor failure.
                try {

                    //reading data from response
                    JSONObject resultObj = new JSONObject(result);

                    // Success needs status 200 and a data key. A 200 without data, or another
                    // status without an errors key, gets the generic "Error" failure.
                    if (resultObj.has("status") && resultObj.optInt("status") == 200 && resultObj.has("data")) {
                        //converting json to POJO PaymentApproval class
                        Gson gson = new Gson();
                        // Gson maps the whole response object onto PaymentApproval, not only the
                        // data field.
                        PaymentApproval paymentApproval = gson.fromJson(resultObj.toString(), PaymentApproval.class);

                        //calling on CallBack Method for Success call
                        callback.onFetchingSuccess(paymentApproval);
                    } else if (resultObj.has("errors")) {
                        //reading error data from response
                        JSONObject errorObj = resultObj.getJSONObject("errors");
                        // optString gives an empty string when errors has no message.
                        // getJSONObject above throws if errors is not an object, and that lands in
                        // the catch with "Error".
                        String errorMsg = errorObj.optString("message");

                        //calling on CallBack Method for Failure call
                        callback.onFetchingFailure(errorMsg);
                        Log.e(TAG, errorMsg);
                    } else {
                        //calling on CallBack Method for Failure call
                        callback.onFetchingFailure("Error");
                    }
                } catch (JSONException je) {
                    //calling on CallBack Method for Failure call
                    callback.onFetchingFailure("Error");
                    Log.e(TAG, je.getMessage());
                }
            }
        }
    }

    /**
     * this async task post payment method to backend
     */
    protected static class PostPaymentMethod extends AsyncTask<String, Void, String> {
        private Activity activity;
        private SetAutoPaymentMethodCallBack callback;

        /**
         * Same contract as PostPaymentApproval: execute(url, body), and one run per instance.
         */
        public PostPaymentMethod(Activity activity, SetAutoPaymentMethodCallBack callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... params) {
            //url for posting payment method
            String postPaymentMethodUrl = params[0];

            //get http methods object and extract data from api
            HTTPMethods httpMethods = new HTTPMethods(activity);
            /*get the params for the http request*/
            String param = params[1];

            HashMap<String, String> requestParams = new HashMap<>();
            SharedPreferences userDetailsSharedPref = activity.getSharedPreferences("user_details", Context.MODE_PRIVATE);

            String accessToken = userDetailsSharedPref.getString("access_token", "");
            requestParams.put("access-token", Utils.decrypt(accessToken));
            requestParams.put("access_token", Utils.decrypt(accessToken));

            return httpMethods.JSONPost(postPaymentMethodUrl, param, requestParams);
        }

        /*this method calls after http Request is done*/
        @Override
        protected void onPostExecute(String result) {

            //check if parsed result is valid
            if (!TextUtils.isEmpty(result)) {
                // Every parsed response reaches a callback here: success, the server's errors, or
                // a generic "Please Try Again" failure. Malformed JSON also gets the generic
                // failure.
                try {

                    //reading data from response
                    JSONObject resultObj = new JSONObject(result);

                    // Here status 200 alone means success; no data key is required.
                    if (resultObj.has("status") && resultObj.optInt("status") == 200) {
                        String title = "Success";
                        String message = "Policy billing info posted successfully";

                        // A success object replaces both defaults. A title or message missing
                        // inside it becomes an empty string, not the default text.
                        if (resultObj.has("success")) {
                            JSONObject successObj = resultObj.getJSONObject("success");
                            title = successObj.optString("title");
                            message = successObj.optString("message");
                        }

                        //calling on CallBack Method for Success call
                        callback.onFetchingSuccess(title, message);
                    } else if (resultObj.has("errors")) {
                        //reading error data from response
                        JSONObject errorObj = resultObj.getJSONObject("errors");
                        String title = errorObj.optString("title");
                        String message = errorObj.optString("message");

                        //calling on CallBack Method for Failure call
                        callback.onFetchingFailure(title, message);
                        Log.e(TAG, message);
                    } else {
                        //calling on CallBack Method for Failure call
                        callback.onFetchingFailure("Error", "Please Try Again");
                    }
                } catch (JSONException je) {
                    //calling on CallBack Method for Failure call
                    callback.onFetchingFailure("Error", "Please Try Again");
                    Log.e(TAG, je.getMessage());
                }
            }
        }
    }
}
