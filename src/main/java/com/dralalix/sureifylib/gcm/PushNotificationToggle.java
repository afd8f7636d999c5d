/*
 * Posts a caller-built map of notification settings to the fixed client notification settings
 * endpoint on a background thread. Any execute() arguments are ignored, and the map is sent as
 * given, with no token or timestamp added. Exceptions are printed and produce null.
 */
package com.dralalix.sureifylib.gcm;

import android.app.Activity;
import android.os.AsyncTask;

import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.utils.Config;

import java.util.HashMap;

public class PushNotificationToggle  extends AsyncTask<String, Void, String>{

        Activity mActivity;
        HashMap<String, String> hashMap;

        public PushNotificationToggle(Activity activity, HashMap<String, String> hashMap) {
            mActivity = activity;
            // The map is held by reference, so entries changed before doInBackground runs are the
            // ones sent.
            this.hashMap = hashMap;
        }

        @Override
        protected String doInBackground(String... params) {

        HTTPMethods httpMethods = new HTTPMethods(mActivity);
        try {
            String responseString = null;
            responseString = httpMethods.httpPost(Config.CLIENT_NOTIFICATION_SETTINGS, hashMap);
            return responseString;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
