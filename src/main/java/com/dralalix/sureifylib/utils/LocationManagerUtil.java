/*
 * Stores a location flag of "0" in the "locationPreferences" file and reports it to the server.
 * isLocationServiceEnabled starts a LocationUpdate with type "L" and status "0" only when the
 * stored flag is absent or differs from "0". It then saves "0", so repeated calls send no further
 * request until the flag changes. LocationUpdate posts the type and status to the client
 * notification settings endpoint off the main thread, then parses the reply on the main thread.
 */
package com.dralalix.sureifylib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.dralalix.sureifylib.http.HTTPMethods;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.json.JSONObject;

public class LocationManagerUtil {

    /**
     * This works only from the stored flag; it does not query the device's location state.
     */
    public void isLocationServiceEnabled(Activity activity) {

        SharedPreferences locational_preferences = activity.getSharedPreferences("locationPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor location_editor = locational_preferences.edit();
        HashMap<String, String> mapParams = new HashMap<>();

        if (locational_preferences.contains("locationPreferences")) {
            // The default "1" is never used here, because the key is known to exist. A stored "1"
            // triggers a request, while a stored "0" sends nothing.
            String status = locational_preferences.getString("locationPreferences", "1");
            if (!status.equalsIgnoreCase("0")) {
                location_editor.putString("locationPreferences", "0");
                new LocationUpdate(activity, "L", "0").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            location_editor.putString("locationPreferences", "0");
            new LocationUpdate(activity, "L", "0").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // The commit writes "0" synchronously on the calling thread, whichever branch ran.
        location_editor.commit();
    }

    public class LocationUpdate extends AsyncTask<String, Void, String> {
        HTTPMethods httpMethod;
        HashMap<String, String> hashMap;
        Activity activity;
        String engageType;
        String statusCode;

        /**
         * engageType is sent as "type" and statusCode as "subscription_status".
         */
        public LocationUpdate(Activity activity, String engageType, String statusCode) {
            this.activity = activity;
            this.engageType = engageType;
            this.statusCode = statusCode;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            String returnMessage;

            httpMethod = new HTTPMethods(activity);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("type", engageType);
            hashMap.put("subscription_status", statusCode);
            returnMessage = httpMethod.httpPost(Config.CLIENT_NOTIFICATION_SETTINGS, hashMap);

            return returnMessage;
        }

        @Override
        protected void onPostExecute(String apiResponse) {
            try {

                try {
                    // A null or non-JSON response throws here and is handled by the catch below,
                    // so it never reaches the caller.
                    JSONObject jsonObject = new JSONObject(apiResponse);

                    Log.e("", "location ..." + apiResponse);


                    if (jsonObject.has("data")) {
                        JSONObject dataJson = jsonObject.getJSONObject("data");

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    HashMap<String, String> mapParams = new HashMap<>();
                    mapParams.put("source", "SYNC API : " + Config.SYNC_URL);
                    mapParams.put("message", sw.toString());
                }

            } catch (Throwable throwable) {

                // Exceptions are already handled by the inner catch, so only Errors reach this
                // point, and they are rethrown unchanged.
                throw throwable;

            }


        }
    }

}
