/*
 * Receives broadcasts, checks connectivity for each one, and initializes the application class
 * when the device finishes booting. checkInternet wraps the receiving context in a ServiceManager.
 * That object asks the ConnectivityManager for the active network.
 */
package com.dralalix.sureifylib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralalix.sureifylib.DralalixAppApplication;

public class NetworkChangeReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(final Context context, final Intent intent) {

        checkInternet(context);

        // This assumes the broadcast carries a non-null action.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            DralalixAppApplication.init(context);
        }
    }

    boolean checkInternet(Context context) {
        ServiceManager serviceManager = new ServiceManager(context);
        // Check if Internet present
        return serviceManager.isNetworkAvailable();
    }


    /**
     * This is an inner, non-static class, so an instance needs an enclosing receiver.
     */
    public class ServiceManager {
        Context context;

        public ServiceManager(Context base) {
            context = base;
        }

        /**
         * Returns true only when an active network exists and is connected. No active network
         * yields false.
         */
        public boolean isNetworkAvailable() {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            }
            return false;
        }

    }

}
