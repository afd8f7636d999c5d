/*
 * Static helpers that read and write single string, int or boolean values in a named
 * SharedPreferences file that is private to the app. Each save overload gets an editor through
 * getPrefEditor, puts one key and commits it. Each get overload reads through getPref and returns
 * the caller's default when the key is absent. The constants name the preference files that
 * callers pass as name; UserSession, for example, opens USER_PREF.
 */
package com.dralalix.sureifylib.session;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferance {

    public static final String USER_PREF="user_details";


    public static final String PERSONAL_PREF = "personal_info";

    public static final String REWARDS_FEATURE_STATUS="rewards_feature_config_status";

    public static final  String PRODUCTS_CATEGORY_STATUS="product_category_config_status";


    public static void savePrivatePref(Context context, String name, String attrName, String value) {

        SharedPreferences.Editor editorPublic = getPrefEditor(context, name);
        editorPublic.putString(attrName, value);
        // commit() writes synchronously before it returns; its boolean success result is not
        // checked here, so a failed write goes unnoticed by the caller.
        editorPublic.commit();

    }

    public static void savePrivatePref(Context context, String name, String attrName, int value) {
        SharedPreferences.Editor editorPublic = getPrefEditor(context, name);
        editorPublic.putInt(attrName, value);
        editorPublic.commit();
    }

    public static void savePrivatePref(Context context, String name, String attrName, boolean value) {
        SharedPreferences.Editor editorPublic = getPrefEditor(context, name);
        editorPublic.putBoolean(attrName, value);
        editorPublic.commit();
    }

    public static String getPrivatePref(Context context, String name, String attrName, String default_value) {
        SharedPreferences preferencesPublic = getPref(context, name);
        // SharedPreferences throws ClassCastException if the key already holds a value of another
        // type, such as an int saved under the same attrName.
        return preferencesPublic.getString(attrName, default_value);
    }


    public static int getPrivatePref(Context context, String name, String attrName, int default_value) {
        SharedPreferences preferencesPublic = getPref(context, name);
        return preferencesPublic.getInt(attrName, default_value);
    }

    public static boolean getPrivatePref(Context context, String name, String attrName, boolean default_value) {
        SharedPreferences preferencesPublic = getPref(context, name);
        return preferencesPublic.getBoolean(attrName, default_value);
    }




    private static SharedPreferences.Editor getPrefEditor(Context context, String name) {
        // A new editor is made on each call, so every save overload writes and commits exactly one
        // key.
        SharedPreferences preferencesPublic = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorPublic = preferencesPublic.edit();
        return editorPublic;
    }

    private static SharedPreferences getPref(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
