/*
 * Keeps a per-device session ID in private SharedPreferences and tells the server when a session
 * starts or stops. getSessionID creates the ID only when none is stored, startSession always
 * replaces it before posting, and stopSession leaves it in place. Both posts run on a new thread
 * with an empty parameter map.
 */
package com.dralalix.sureifylib.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.dralalix.sureifylib.transport.HTTPMethods;

import java.util.HashMap;

public class APIManager {
    private String SESSIONTRACK_PREFRENCES = "SESSIONTRACK_PREFRENCES";
    private String SESSIONTRACK_ID = "SESSIONTRACK_ID";
    private Context context;

    public APIManager(Context c) {
        this.context = c;
    }

    public String getSessionID() {

        SharedPreferences sp = context.getSharedPreferences(SESSIONTRACK_PREFRENCES, Context.MODE_PRIVATE);
        if (!sp.contains(SESSIONTRACK_ID)) {
            // generateSessionID uses commit, which writes before returning, so the getString below
            // finds the value just stored.
            generateSessionID();
        }
        return sp.getString(SESSIONTRACK_ID, null);
    }

    private void generateSessionID() {
        SharedPreferences.Editor editor = context.getSharedPreferences(SESSIONTRACK_PREFRENCES, Context.MODE_PRIVATE).edit();

        String sessionTrackID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // add current  time in seconds to sessionID to make it unique every time when it is called.
        sessionTrackID += System.currentTimeMillis() / 1000;
        // Integer division drops the milliseconds, so an ANDROID_ID of "a1" at 5,000,999 ms gives
        // "a15000", and two calls within the same second store the same ID.
        editor.putString(SESSIONTRACK_ID, sessionTrackID);
        editor.commit();
    }

    public void startSession() {
        generateSessionID();
        final HashMap hashMap = new HashMap();
        final HTTPMethods httpMethod = new HTTPMethods(context);
        // The post runs on its own thread, so startSession returns at once and hands no result or
        // error back to the caller.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                httpMethod.httpPost(Config.USER_SESSION_START, hashMap);
            }
        };
        new Thread(r).start();
        System.out.println("SESSION START");
    }

    public void stopSession() {
        final HashMap hashMap = new HashMap();
        final HTTPMethods httpMethod = new HTTPMethods(context);
        Runnable r2 = new Runnable() {
            @Override
            public void run() {
                httpMethod.httpPost(Config.USER_SESSION_STOP, hashMap);
            }
        };
        new Thread(r2).start();
        System.out.println("SESSION STOP");
    }

}
