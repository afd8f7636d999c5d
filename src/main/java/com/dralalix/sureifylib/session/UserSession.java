/*
 * Reads the session state from the access_token entry in the USER_PREF file, using the library's
 * application context. isValidSession only checks that the key exists. getAccessToken returns the
 * stored value passed through UtilsTemp.decrypt, or null when the key is absent.
 */
package com.dralalix.sureifylib.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.utils.UtilsTemp;

public class UserSession {


    public boolean isValidSession(){
        Context mContent = DralalixLib.applicationConfig.getAppContext();
        SharedPreferences preferences = mContent.getSharedPreferences(Preferance.USER_PREF,Context.MODE_PRIVATE);

        // Only the key's presence counts, so an empty stored token still makes the session valid.
        if (preferences.contains("access_token")){
            return true;
        }else return false;

    }

    public String getAccessToken(){
        Context mContent = DralalixLib.applicationConfig.getAppContext();
        SharedPreferences preferences = mContent.getSharedPreferences(Preferance.USER_PREF,Context.MODE_PRIVATE);
        if (preferences.contains("access_token")){
            return UtilsTemp.decrypt(preferences.getString("access_token",""));
        }else return null;

    }
}
