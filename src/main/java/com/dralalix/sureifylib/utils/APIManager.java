/*
 * Keeps a session identifier in private shared preferences and sends session start and stop POST
 * requests on background threads. getSessionID creates the identifier lazily on first use, while
 * startSession always replaces it before posting. Each start or stop call posts an empty map on a
 * new thread and returns at once, so nothing orders a start request against a following stop
 * request.
 */
package com.dralalix.sureifylib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.dralalix.sureifylib.http.HTTPMethods;

import java.util.HashMap;

public class APIManager {
    private String SESSIONTRACK_PREFRENCES = "SESSIONTRACK_PREFRENCES";
    private String SESSIONTRACK_ID = "SESSIONTRACK_ID";
    private Context context;

    public APIManager(Context context){
        this.context = context;
    }

    /**
     * Returns the stored id, first creating one if the key is absent; generateSessionID commits to
     * the same preferences file, so the getString below sees the new value.
     */
    public String getSessionID(){
        final SharedPreferences loginPreferences = context.getSharedPreferences(SESSIONTRACK_PREFRENCES, Context.MODE_PRIVATE);
        if(!loginPreferences.contains(SESSIONTRACK_ID)){
            generateSessionID();
        }
        return loginPreferences.getString(SESSIONTRACK_ID, null);
    }

    /**
     * The id is ANDROID_ID followed by the Unix time in whole seconds, so two calls within the
     * same second produce the same value.
     */
    private void generateSessionID(){
        SharedPreferences.Editor userPreferences = context.getSharedPreferences(SESSIONTRACK_PREFRENCES, Context.MODE_PRIVATE).edit();
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        userPreferences.putString(SESSIONTRACK_ID, android_id + System.currentTimeMillis()/1000);
        userPreferences.commit();
    }

    /**
     * Replaces the stored id before the start request is sent, so getSessionID returns the new
     * value from here on.
     */
    public void startSession(){
        generateSessionID();
        final HashMap<String, String> postData =  new HashMap<>();
        final HTTPMethods httpMethod = new HTTPMethods(context);
        Runnable sessionRunnable = new Runnable() {
            @Override
            public void run() {
                httpMethod.httpPost(Config.USER_SESSION_START,postData);
            }
        };
        Thread sessionThread = new Thread(sessionRunnable);
        sessionThread.start();
        System.out.println("SESSION START");
    }

    /**
     * Leaves the stored id unchanged.
     */
    public void stopSession(){
        final HashMap<String, String> postData =  new HashMap<>();
        final HTTPMethods httpMethod = new HTTPMethods(context);
        Runnable sessionRunnable = new Runnable() {
            @Override
            public void run() {
                httpMethod.httpPost(Config.USER_SESSION_STOP,postData);
            }
        };
        Thread sessionThread = new Thread(sessionRunnable);
        sessionThread.start();
        System.out.println("SESSION STOP");
    }
}
