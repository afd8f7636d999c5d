/*
 * Records analytics events both to Firebase Analytics and to the local events table, then uploads
 * the stored events and removes them once the server acknowledges them. The saveEvent overloads
 * build an Event from the current time, a unique id, the decrypted access token, the one-shot
 * new-session flag and device info, then hand it to DataHandler. sync and logoutsync start a
 * background SyncEvents task, which serializes the stored events with prepareEventsJSONString,
 * posts them, and then deletes on the main thread the events it sent. A logout sync also clears
 * the whole table and starts LogoutAsync after the upload attempt, whatever its outcome.
 */
package com.dralalix.sureifylib.sureifydata.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.auth.LogoutAsync;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.sureifydata.DataHandler;
import com.dralalix.sureifylib.sureifydata.modals.Event;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.UniqueIdentity;
import com.dralalix.sureifylib.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataController {
    private FirebaseAnalytics firebaseAnalytics;

    Activity activity;
    Context context;

    /**
     * The Activity reference is kept only when the context is one; setCurrentScreen and device
     * info use it, and it stays null otherwise.
     */
    public DataController(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);

    }
    /**
     * Set by logoutsync and read by whichever SyncEvents task finishes next. All tasks from this
     * controller share it, so the first one to complete runs the logout steps and clears the flag.
     */
    boolean shouldLogout=false;
    private Activity logoutActivity;
    // The events that prepareEventsJSONString read last: a sync deletes only these once they are
    // acknowledged, so events saved while it runs wait for the next one.
    private List<Event> preparedEvents;

    /**
     * Returns "1" only for the first event after setNewSession and resets the flag at once, so
     * exactly one event marks the session start. For example, setNewSession followed by two
     * saveEvent calls gives "1" and then "0".
     */
    private String getSessionstatus() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "session_tracking", Context.MODE_PRIVATE);

        String is_new_sess = "0";
        if (sharedPreferences.getString("isnew_session", "0").equalsIgnoreCase(
                "1")) {
            is_new_sess = "1";
            resetSession();

        }

        return is_new_sess;

    }

    public void setNewSession() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "session_tracking", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("isnew_session", "1");
        editor.commit();
    }

    private void resetSession() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "session_tracking", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("isnew_session", "0");
        editor.commit();

    }

    public void saveEvent(String event) {
        Bundle firebaseBundle = new Bundle();
        SharedPreferences sharedPreferences = DralalixLib.applicationConfig.getAppContext().getSharedPreferences(
                "personal_info", Context.MODE_PRIVATE);
        String userId="";
        String androidId="";
        String uniqueId="";
        try {
        // The stored user id is decrypted here. A failure at any step leaves the ids not yet read
        // as empty strings, and empty or blank ids are left out of the bundle below.
        userId=Utils.decrypt(sharedPreferences.getString("user_id", ""));
        uniqueId=sharedPreferences.getString("unique_id", "");
         androidId = Settings.Secure.getString(DralalixLib.applicationConfig.getAppContext()
                        .getContentResolver(),
                Settings.Secure.ANDROID_ID);
        }
        catch (Exception e){
        }
        if(userId!=null&& userId.trim().length()>0) {
            firebaseBundle.putString("user_id", userId);
            firebaseAnalytics.setUserId(userId);
        }
        if(uniqueId!=null&& uniqueId.trim().length()>0) {
            firebaseBundle.putString("unique_id", uniqueId);
        }
        if(androidId!=null&& androidId.trim().length()>0){
            firebaseBundle.putString("device_id", androidId);
        }
        firebaseAnalytics.logEvent(event, firebaseBundle);
        // After the Firebase event, the same name is stored locally with an empty page, so the
        // two-argument overload skips setCurrentScreen.
        saveEvent(event, "");
    }

    public void saveEvent(String event, String page) {


        // Screen tracking needs an Activity and a non-blank page, so events saved from a
        // non-Activity context, or without a page, skip this step.
        if (activity != null && page != null && page.trim().length() > 0) {
            firebaseAnalytics.setCurrentScreen(activity, page, null);
        }

        Calendar cal = Calendar.getInstance();
        // Locale.US keeps the digits and separators the same whatever the device language is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String convertedDate = sdf.format(cal.getTime());
        Log.d("event", "saveEvent: " + event + "--" + convertedDate);
        UniqueIdentity uniqueIdentity = new UniqueIdentity(context);
        String uniqueID = uniqueIdentity.getUniqueID();


        SharedPreferences preferences = context.getSharedPreferences("user_details",
                Context.MODE_PRIVATE);

        String token = "";
        // The token is kept encrypted in preferences; with no stored token, the event carries an
        // empty string.
        if (preferences.contains("access_token")) {
            token = preferences.getString("access_token", "");
            token = Utils.decrypt(token);

        }

        // getSessionstatus is called here, so building the event uses up the new-session flag even
        // if the insert later fails.
        Event obj = new Event(token, event, page, convertedDate, uniqueID, getSessionstatus(),
                Utils.getDeviceInfoJSONString(activity));
        saveEvent(obj);
    }

    /**
     * Runs on the shared thread pool, so several syncs can overlap.
     */
    public void sync() {
        new SyncEvents().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The activity is kept so that LogoutAsync still gets one when this controller was built from
     * a plain Context.
     */
    public void logoutsync(Activity activity) {
        shouldLogout=true;
        logoutActivity = activity;
        new SyncEvents().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    public String prepareEventsJSONString(){
        JSONArray jsonArray=new JSONArray();

        List<Event> list= getEvents();
        // Stored before the empty check, so a later sync never deletes a stale list from an
        // earlier call.
        preparedEvents = list;
        if(list.size()==0){
            return "";
        }

        for (Event item :list){
            JSONObject jsonObject= new JSONObject();
            try {
                jsonObject.put("event_name", item.get_eventName());
                jsonObject.put("page_name", item.get_pageName());
                jsonObject.put("event_time", item.get_eventDateTime());
                jsonObject.put("event_access_token", item.get_accessToken());
                jsonObject.put("sess_id", item.get_sessID());
                // device_json must hold a JSON object string. If it does not, or any put fails,
                // the event is left out of the array but stays in preparedEvents, so an
                // acknowledged upload deletes it as well.
                jsonObject.put("json_data", new JSONObject(item.get_deviceJSON()));
                jsonObject.put("is_new_token", item.get_isNewToken());
                jsonArray.put(jsonObject);
            }
            catch (Exception e){

            }

        }
    return jsonArray.toString();
    }

    private class SyncEvents extends AsyncTask<String, Void, String> {
        /**
         * Taken right after preparing, so onPostExecute deletes what this task read even if
         * another sync later replaces preparedEvents.
         */
        private List<Event> sentEvents;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods con = new HTTPMethods(context);
           String json= prepareEventsJSONString();
           sentEvents = preparedEvents;

            // The payload carries access tokens, so only its size is logged
            Log.d("RecordsSynced", ""+json.length());

            String
                    response = "";
            // prepareEventsJSONString returns the literal "" for an empty table. In that case no
            // request is made and "{}" is returned as the reply, which has no data key, so nothing
            // is deleted.
            if(json!=""){
                  response=  con.JSONPost(Config.EVENTS_TRACK,json);
            }
            else {
                response="{}";
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {

            try {
                JSONObject jsonObject = new JSONObject(response);
                // The events sent are cleared only for a JSON reply with a "data" key; any other
                // reply keeps them for the next sync.
                if (jsonObject.has("data")) {
                    Log.d("Synced", "synced");
                    DataHandler dataHandler = DataHandler.getHelper(DralalixAppApplication.getAppContext());
                    // Deletion runs on the main thread in onPostExecute, one row at a time by
                    // event_id.
                    for (Event item : sentEvents) {
                        dataHandler.deleteEvent(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // Runs after any reply, including one that fails to parse, so logout goes ahead
                // even when the upload did not succeed.
                if(shouldLogout){
                    shouldLogout=false;
                    // Clears all stored events, including any saved after the payload was built,
                    // before LogoutAsync starts.
                    deleteEvents();
                    try {
                        new LogoutAsync(logoutActivity != null ? logoutActivity : activity, null).execute("");
                    }
                    catch (Exception e){
                        e.printStackTrace();

                    }
                }
            }

        }
    }


    /**
     * These three methods reach the singleton helper through the application context rather than
     * the controller's own context.
     */
    public void saveEvent(Event event) {
        DataHandler dataHandler = DataHandler.getHelper(DralalixAppApplication.getAppContext());
        dataHandler.addEvent(event);
    }

    public List<Event> getEvents() {
        DataHandler dataHandler = DataHandler.getHelper(DralalixAppApplication.getAppContext());
        List<Event> list = dataHandler.getAllEvents();
        return list;
    }

    public void deleteEvents() {
        DataHandler dataHandler = DataHandler.getHelper(DralalixAppApplication.getAppContext());
        dataHandler.deleteAllEvents();

    }

}
