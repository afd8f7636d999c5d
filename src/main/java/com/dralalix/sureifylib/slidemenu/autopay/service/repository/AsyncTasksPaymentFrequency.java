/*
 * Posts and fetches the policy payment frequency. Each request carries the decrypted stored access
 * token under two header names. PostPaymentFrequency sends a JSON body supplied by the caller and
 * reports a success or failure title and message. GetPaymentFrequency reports a disabled mode on
 * status 401, otherwise maps the reply to PaymentFrequency with Gson or reports an error. In both
 * tasks an empty or null reply produces no callback.
 */
package com.dralalix.sureifylib.slidemenu.autopay.service.repository;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentFrequency;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.GetPaymentFrequencyCallback;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.SetPaymentFrequencyCallBack;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncTasksPaymentFrequency {

    private static final String TAG = AsyncTasksPaymentFrequency.class.getSimpleName();

    //Post payment frequency
    protected static class PostPaymentFrequency extends AsyncTask<String, Void, String> {

        private Activity activity;
        private SetPaymentFrequencyCallBack callBack;

        public PostPaymentFrequency(Activity activity, SetPaymentFrequencyCallBack callBack) {
            this.activity = activity;
            this.callBack = callBack;
        }

        @Override
        protected String doInBackground(String... strings) {
            HTTPMethods httpMethods = new HTTPMethods(activity);
            HashMap<String, String> requestHeaders = new HashMap<>();
            SharedPreferences sharedPref = activity.getSharedPreferences("user_details", Context.MODE_PRIVATE);
            // The token is read from the same "user_details" preferences entry as the billing
            // tasks and decrypted before use.
            String authToken = sharedPref.getString("access_token", "");
            requestHeaders.put("access-token", Utils.decrypt(authToken));
            requestHeaders.put("access_token", Utils.decrypt(authToken));

            // Needs two execute arguments: strings[0] is the URL and strings[1] is the JSON body,
            // passed on unchanged.
            return httpMethods.JSONPost(strings[0], strings[1], requestHeaders);
        }

        @Override
        protected void onPostExecute(String s) {

            // An empty or null reply ends here without any callback.
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    //check status code
                    if (jsonObject.has("status") && jsonObject.optInt("status") == 200) {

                        //check success object else general message
                        if (jsonObject.has("success")) {
                            // Status 200 takes priority over errors. A 200 reply without a
                            // "success" object falls back to the fixed success texts.
                            JSONObject successObject = jsonObject.getJSONObject("success");
                            String title = successObject.optString("title");
                            String message = successObject.optString("message");

                            callBack.onFetchingSuccess(title, message);
                        } else {
                            callBack.onFetchingSuccess("Success", "Policy billing info posted successfully");
                        }

                    } else if (jsonObject.has("errors")) {
                        JSONObject errorObject = jsonObject.getJSONObject("errors");
                        String title = errorObject.optString("title");
                        String message = errorObject.optString("message");

                        callBack.onFetchingFailure(title, message);

                        Log.e(TAG, message);
                    } else {
                        // Reached when the status is not 200 and there is no errors object.
                        callBack.onFetchingFailure("Error", "Please Try Again");
                    }
                } catch (JSONException e) {
                    callBack.onFetchingFailure("Error", "Please Try Again");
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    //Get payment frequency
    protected static class GetPaymentFrequency extends AsyncTask<String, Void, String> {

        private Activity activity;
        private GetPaymentFrequencyCallback callback;

        public GetPaymentFrequency(Activity activity, GetPaymentFrequencyCallback callBack) {
            this.activity = activity;
            this.callback = callBack;
        }

        @Override
        protected String doInBackground(String... strings) {
            HTTPMethods httpMethods = new HTTPMethods(activity);
            HashMap<String, String> requestHeaders = new HashMap<>();
            SharedPreferences sharedPref = activity.getSharedPreferences("user_details", Context.MODE_PRIVATE);
            String authToken = sharedPref.getString("access_token", "");
            requestHeaders.put("access-token", Utils.decrypt(authToken));
            requestHeaders.put("access_token", Utils.decrypt(authToken));
            return httpMethods.GET(strings[0], requestHeaders);
        }

        @Override
        protected void onPostExecute(String s) {

            // Only set on the data branch. Every other branch reports through a different callback
            // method.
            PaymentFrequency paymentFrequency = null;

            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    // Status 401 is checked first, so a 401 reply goes to onFetchingModeDisable
                    // even if it also has data or errors.
                    if (jsonObject.has("status") && jsonObject.optInt("status", 0) == 401) {
                        callback.onFetchingModeDisable();
                    } else if (jsonObject.has("data")) {
                        // PaymentFrequency is mapped from the whole top-level object, including
                        // its "data" field.
                        paymentFrequency = new Gson().fromJson(jsonObject.toString(), PaymentFrequency.class);
                        callback.onFetching(paymentFrequency);
                    } else if (jsonObject.has("errors")) {
                        JSONObject errorJson = jsonObject.getJSONObject("errors");
                        String title = errorJson.optString("title");
                        String message = errorJson.optString("message");
                        Log.e(TAG, "Payment Frequency API data ERROR");
                        callback.onFetchingError(title, message);
                    } else {
                        // Used for replies with none of status 401, data or errors. The message
                        // comes from the tech_difficulties resource.
                        callback.onFetchingError("Error", activity.getString(R.string.tech_difficulties));
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                    // A body that is not valid JSON is reported the same way as an unrecognised
                    // reply.
                    callback.onFetchingError("Error", activity.getString(R.string.tech_difficulties));
                }
            }

        }

    }
}
