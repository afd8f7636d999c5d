/*
 * Sends an error-log map to the event-log endpoint on a background thread. The caller's map is
 * used directly and changed in place. The three-argument constructor can add a decrypted
 * "access-token", and doInBackground adds the user's time zone before posting. The server's reply
 * is returned as the task result but is not acted on afterwards.
 */
package com.dralalix.sureifylib.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.format.Formatter;

import com.dralalix.sureifylib.http.HTTPMethods;

import java.util.HashMap;

public class ErrorEventLog extends AsyncTask<String, Void, String> {
    Context activity;
    ProgressDialog progressDialog;
    HashMap<String, String> hashMap;
    SessionManager mSessionManager;


    public ErrorEventLog(Context ct, HashMap<String, String> error_logg_map) {
        activity = ct;
        hashMap = error_logg_map;
    }

    /**
     * When access_Token is true and the context is non-null, this reads "access_token" from the
     * "user_details" preferences, decrypts it and stores it as "access-token". Any exception in
     * that block is printed, and the task is still built without the token.
     */
    public ErrorEventLog(Context ct, HashMap<String, String> error_logg_map, boolean access_Token) {
        activity = ct;
        hashMap = error_logg_map;
        if (access_Token) {
            if (activity != null) {
                try {
                    SharedPreferences prefs = activity.getSharedPreferences("user_details", Context.MODE_PRIVATE);
                    Context mContext = activity.getApplicationContext();
                    WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                    Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
                    hashMap.put("access-token", Utils.decrypt(prefs.getString("access_token", "")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    protected void onPreExecute() {


    }

    @Override
    protected String doInBackground(String... params) {


        HTTPMethods httpMethods = new HTTPMethods(activity);
        // The time zone is read when the task runs, not when it is constructed.
        hashMap.put("user_time_zone", Utils.getUserTimezone());
        return httpMethods.httpPost(Config.EVENT_LOG_URL, hashMap);
    }

    @Override
    protected void onPostExecute(String s) {

    }
}
