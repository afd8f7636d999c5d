/*
 * Reports a push notification's status to the server on a background thread. The caller passes the
 * status and notification ID to the constructor and the endpoint URL as the first execute()
 * argument. doInBackground builds a form map from the decrypted stored access token and the
 * current local time, then posts it. The response string is returned, but onPostExecute does
 * nothing with it, and any exception yields null.
 */
package com.dralalix.sureifylib.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class PushNotificationStatus extends AsyncTask<String, Void, String> {


    Context mActivity;
    String status;
    String pushNotificationID;

    public PushNotificationStatus(Context activity, String status, String pushNotificationID) {
        this.status = status;
        this.pushNotificationID = pushNotificationID;
        mActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {

    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String responseString = null;
            HTTPMethods httpMethods = new HTTPMethods(mActivity);
            HashMap<String, String> hashMap = new HashMap<>();

            Calendar calendar = Calendar.getInstance();
            // Locale.US keeps the digits ASCII whatever the device locale; HH is a zero-padded
            // 24-hour field, so 9 p.m. is written as 21.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String todaysDate = simpleDateFormat.format(calendar.getTime());

            // The token is read from the user_details preferences on each run, so a token saved
            // later is picked up by the next task.
            SharedPreferences shre = mActivity.getSharedPreferences("user_details", Context.MODE_PRIVATE);
            String access_token = shre.getString("access_token", "");
            hashMap.put("access-token", Utils.decrypt(access_token));
            hashMap.put("status", status);
            hashMap.put("current_date_time", todaysDate);
            hashMap.put("push_notification_id", pushNotificationID);

            // params[0] must be present: execute() with no arguments throws
            // ArrayIndexOutOfBoundsException, which the catch turns into a null result.
            responseString = httpMethods.httpPost(params[0], hashMap);
            return responseString;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
