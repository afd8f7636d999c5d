/*
 * Sends two notification-related POST requests on background threads through AsyncTask. One
 * registers the FCM device token and the other posts an engagement setting with a fixed type and a
 * subscription status from the caller. Results come back on the main thread: token registration
 * then calls the activity's notificationInterface, while the settings post only logs its response.
 * Both tasks build HTTPMethods from the stored context.
 */
package com.dralalix.sureifylib.slidemenu.onboarding.viewmodel;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.dralalix.sureifylib.Fcm.FcmServiceManager;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.slidemenu.onboarding.ConnectOnboaringActivity;
import com.dralalix.sureifylib.transport.HTTPMethods;

import java.util.HashMap;

public class ConnectOnboardingViewModel {
    private ConnectOnboaringActivity connectOnboaringActivity;
    private Context mContext;

    public interface SetNotificationsInterface{
        void notificationInterface();
    }

    public ConnectOnboardingViewModel(ConnectOnboaringActivity connectOnboardingActivity,
                                       Context context){
        this.connectOnboaringActivity = connectOnboardingActivity;
        this.mContext = context;
    }

    public void turnOnNotifications(String subscriptionStatus){
        // The array order matters: index 0 becomes the type parameter and index 1 becomes
        // subscription_status in doInBackground.
        String[] array = new String[]{"P", subscriptionStatus};
        new SetnotificationStatus().execute(array);
    }

    public void registerDeviceNotifications(){
        String deviceToken = FcmServiceManager.getToken();
        // TextUtils.isEmpty covers both null and empty tokens, so in those cases nothing is sent
        // and notificationInterface is not called.
        if(!TextUtils.isEmpty(deviceToken)){
            new RegisterNotificationID(deviceToken).execute();
        }
    }

    private class RegisterNotificationID extends AsyncTask<String, Void, String>{

        private String deviceToken;

        /**
         * The token is captured here because execute is called with no arguments, so
         * doInBackground cannot read it from its varargs.
         */
        public RegisterNotificationID(String token){
            this.deviceToken = token;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            HTTPMethods httpMethods = new HTTPMethods(mContext);
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("device_token", deviceToken);

            return httpMethods.httpPost(Config.REGISTER_DEVICETOKEN, parameters);
        }

        @Override
        protected void onPostExecute(String s) {
            // Any exception from the activity callback is caught and printed so that it does not
            // propagate out of the main-thread callback.
            try {
                Log.e("notifications result", ""+s);
                connectOnboaringActivity.notificationInterface();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    public class SetnotificationStatus extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {


        }

        @Override
        protected String doInBackground(String... strings) {
            HTTPMethods httpMethods = new HTTPMethods(mContext);
            HashMap<String, String> parameters = new HashMap<>();
            // strings[0] and strings[1] assume the two-element array built by turnOnNotifications;
            // an array with fewer elements would throw ArrayIndexOutOfBoundsException.
            parameters.put("type",strings[0]);
            parameters.put("subscription_status",strings[1]);
            String res = httpMethods.httpPost(Config.POST_ENGAGE_SETTINGS,parameters);
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.e("res",""+s);

        }
    }
}
