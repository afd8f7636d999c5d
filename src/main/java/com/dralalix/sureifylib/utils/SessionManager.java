package com.dralalix.sureifylib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps login state and encrypted user details in the "wlm" preference file. All setters share one
 * editor and commit synchronously.
 */
public class SessionManager {

    // Shared Preferences reference
    SharedPreferences pref;

    // Editor reference for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Sharedpref file name
    private static final String PREF_NAME = "wlm";

    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";
    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";
    public static final String FB_ACCESS_TOKEN = "fb_access_token";
    private static final String STATUS = "status";
    private static final String STATUS_COLOR = "status_color";
    private static final String DASHBOARD_NOTIFICAITION = "notification_dashboard";

    // Constructor
    public SessionManager(Context context) {
        this._context = context;
        // Mode 0 is Context.MODE_PRIVATE.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Create login session
     */

    public void createLoginSession(String name, String email, String fbAccessToken) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);
        // A fresh login stores false explicitly, so the dashboard notification is hidden until
        // setDashboardNotification(true) is called.
        editor.putBoolean(DASHBOARD_NOTIFICAITION, false);

        // Storing name in pref
        editor.putString(KEY_NAME, Utils.encrypt(name));

        // Storing email in pref
        editor.putString(KEY_EMAIL, Utils.encrypt(email));

        //Storing fb access token
        editor.putString(FB_ACCESS_TOKEN, Utils.encrypt(fbAccessToken));

        // commit changes
        editor.commit();
    }


    /**
     * Reads the user login status; takes no action on the result
     */
    public void checkLogin() {
        // Check login status
        if (!this.isLoggedIn()) {

        }

    }


    /**
     * Get stored session data
     */

    public HashMap<String, String> getUserDetails() {


        // return user
        HashMap<String, String> user = new HashMap<>();

        // user name
        user.put(KEY_NAME, Utils.decrypt(pref.getString(KEY_NAME, null)));

        // user email id
        user.put(KEY_EMAIL, Utils.decrypt(pref.getString(KEY_EMAIL, null)));

        //returning fb access token
        user.put(FB_ACCESS_TOKEN, Utils.decrypt(pref.getString(FB_ACCESS_TOKEN, null)));

        return user;
    }

    /**
     * Clear session details
     */
    public void logoutUser() {

        // Clearing all data from Shared Preferences


        editor.clear();
        // This clears every key in the file, including the login and dashboard flags. Afterwards
        // isLoggedIn() returns false and shouldShowDashboardNotification() returns true.
        editor.commit();
    }


    public boolean isLoggedIn() {

        return pref.getBoolean(IS_LOGIN, false);
    }

    /*Method to set the dashboard notification flag using shared preference*/
    public void setDashboardNotification(boolean status){
        editor.putBoolean(DASHBOARD_NOTIFICAITION, status);
        editor.commit();
    }

    public boolean shouldShowDashboardNotification(){
        // An absent key (before any login, or after logout) reads as true.
        return pref.getBoolean(DASHBOARD_NOTIFICAITION, true);
    }
};
