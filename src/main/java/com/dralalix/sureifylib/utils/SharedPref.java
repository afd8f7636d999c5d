package com.dralalix.sureifylib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to one preferences file shared by the screens (Lapetus ids, UTMA and custodian
 * choices, completed onboarding steps, the deep-link page...). init must run before the first read
 * or write; LoadingActivity does it at start. removePref empties the file at logout.
 */
public class SharedPref {

    public static final String PREF_NAME = "app_shared_pref";

    private static SharedPreferences mSharedPref;

    private SharedPref() {
    }

    public static void init(Context context) {
        if (mSharedPref == null) {
            mSharedPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
    }

    public static String read(String key, String defValue) {
        return mSharedPref.getString(key, defValue);
    }

    public static void write(String key, String value) {
        mSharedPref.edit().putString(key, value).commit();
    }

    public static boolean read(String key, boolean defValue) {
        return mSharedPref.getBoolean(key, defValue);
    }

    public static void writeBoolean(String key, boolean value) {
        mSharedPref.edit().putBoolean(key, value).commit();
    }

    /**
     * Removes every value in the file.
     */
    public static void removePref() {
        mSharedPref.edit().clear().commit();
    }
}
