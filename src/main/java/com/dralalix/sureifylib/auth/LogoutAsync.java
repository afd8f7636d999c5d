/*
 * Signs the user out. On a worker thread it posts an empty social token with the user's timezone,
 * ends the local session and the Facebook SDK login, then posts the caller's map to the logout URL
 * and hands that reply to onPostExecute. onPreExecute shows a non-cancelable dialog. onPostExecute
 * clears the file and memory caches and reads the reply. Its finally block then wipes the unique
 * ID, starts a new data session, empties many preference files, deletes a stored image, closes the
 * dialog and replaces the activity with Splash. The activity must be non-null when the task ends,
 * because the finally block uses it outside any catch.
 */
package com.dralalix.sureifylib.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.facebook.login.LoginManager;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.CacheStore;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.FileCache;
import com.dralalix.sureifylib.utils.SessionManager;
import com.dralalix.sureifylib.utils.SharedPref;
import com.dralalix.sureifylib.utils.UniqueIdentity;
import com.dralalix.sureifylib.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LogoutAsync extends AsyncTask<String, Void, String> {
    /**
     * Body of the logout post; this class adds no keys to it.
     */
    HashMap<String,String> hashMap;
    /**
     * Created anew in both doInBackground and onPostExecute, so logoutUser runs twice per task.
     */
    SessionManager mSessionManager;
    Activity activity;
    /**
     * Set only in onPreExecute and only when an activity was given, so every dismissal checks it
     * for null first.
     */
    ProgressDialog progress;
    ProgressDialog progressDialog;

    public LogoutAsync(Activity activity, HashMap<String,String> hashMap){
        this.activity = activity;
        this.hashMap= hashMap;
    }

    @Override
    protected String doInBackground(String... params) {
        HTTPMethods httpMethods= new HTTPMethods(activity);
        HashMap<String,String> map=new HashMap<>();
        map.put("fb_access_token", "");
        map.put("user_time_zone", Utils.getUserTimezone());
        httpMethods.httpPost(Config.FB_CONNECT, map);
        mSessionManager = new SessionManager(activity);
        mSessionManager.logoutUser();
        LoginManager.getInstance().logOut();

        // Whatever httpPost returns here becomes the response argument of onPostExecute.
        return httpMethods.httpPost(Config.LOGOUT_URL, hashMap);
    }

    @Override
    protected void onPreExecute() {
        try {
            if(activity!=null) {
                progress = new ProgressDialog(activity, R.style.MyAlertDialogStyle);
                progress.setMessage("Signing out");
                progress.setCancelable(false);
                progress.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(String response) {
        try{
            FileCache fileCache=new FileCache(activity);
            fileCache.clear();
            CacheStore.getInstance(activity).clearCache();
            JSONObject jsonObject=new JSONObject(response);
            if(jsonObject.has("errors")){
                jsonObject.getJSONArray("errors").getJSONObject(0).getString("detail");
            }
            else if(jsonObject.has("type")){
                // The dialog is dismissed here for a response carrying "type". Otherwise it is
                // dismissed before the activity finishes below.
                if(progress!=null &&progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }catch (Exception e) {

        } finally {
            // All clearing steps share one try. An exception at any step skips the steps after it,
            // but the dialog dismissal and the switch to Splash below still run.
            try {
                new UniqueIdentity(activity.getApplicationContext()).clearUniqueID();

                DataController dataController = new DataController(activity.getApplicationContext());
                dataController.setNewSession();

                // Each clearPreferences call removes every key in that file and commits
                // synchronously on the UI thread.
                SharedPreferences mPreferences = activity.getSharedPreferences("user_details", Context.MODE_PRIVATE);
                clearPreferences(mPreferences);

                mPreferences = activity.getSharedPreferences("personal_info", Context.MODE_PRIVATE);
                clearPreferences(mPreferences);

                mPreferences = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
                clearPreferences(mPreferences);

               final SharedPreferences offlinePrefs = activity.getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
                SharedPreferences preferences = DralalixAppApplication.getAppContext().getSharedPreferences("device_details", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // device_details is not emptied. Only update_token is overwritten with "0", and
                // the other keys in that file survive sign-out.
                editor.putString("update_token","0");
                editor.commit();

                mPreferences = DralalixAppApplication.getAppContext().getSharedPreferences("policy_conversion", Context.MODE_PRIVATE);
                clearPreferences(mPreferences);

                mPreferences = DralalixAppApplication.getAppContext().getSharedPreferences("deviceConnect", Context.MODE_PRIVATE);
                clearPreferences(mPreferences);

                // offlinePrefs was fetched before the edits above. Its profilePic key is removed
                // here, and the same file is emptied entirely further down.
                SharedPreferences.Editor editor2 = offlinePrefs.edit();
                editor2.remove("profilePic");
                editor2.commit();

                //Removing SharedPrefs
                SharedPref.removePref();

                mPreferences = activity.getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
                clearPreferences(mPreferences);

                mPreferences = activity.getSharedPreferences("selected_policy", Context.MODE_PRIVATE);
                clearPreferences(mPreferences);

                mPreferences = DralalixAppApplication.getAppContext().getSharedPreferences("linkedin_user_info", Context.MODE_PRIVATE);
                clearPreferences(mPreferences);

                mPreferences = activity.getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
                clearPreferences(mPreferences);

                mPreferences = activity.getSharedPreferences("edu_list", Context.MODE_PRIVATE);
                clearPreferences(mPreferences);

                mPreferences = activity.getSharedPreferences("edu_push_viewed", Context.MODE_PRIVATE);
                clearPreferences(mPreferences);



                SharedPreferences prefMenu=DralalixLib.applicationConfig.getAppContext().getSharedPreferences(
                        "config_menu_pref", Context.MODE_PRIVATE);

                SharedPreferences prefDashboard=DralalixLib.applicationConfig.getAppContext().getSharedPreferences(
                        "config_dashboard_pref", Context.MODE_PRIVATE);


                SharedPreferences prefOnBoarding=DralalixLib.applicationConfig.getAppContext().getSharedPreferences(
                        "config_onboarding_pref", Context.MODE_PRIVATE);

                clearPreferences(prefMenu);
                clearPreferences(prefDashboard);
                clearPreferences(prefOnBoarding);

                // The menu and dashboard that DralalixConfig caches and reads ("menu", "dashboard")
                mPreferences = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("menu", Context.MODE_PRIVATE);
                clearPreferences(mPreferences);
                mPreferences = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("dashboard", Context.MODE_PRIVATE);
                clearPreferences(mPreferences);



                 mPreferences = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("menu_info_pref",  Context.MODE_PRIVATE);
                clearPreferences(mPreferences);


                mPreferences = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("menu_notification_pref",  Context.MODE_PRIVATE);
                clearPreferences(mPreferences);

                // A second logoutUser call, made after the preference files above have been
                // emptied.
                mSessionManager = new SessionManager(activity);
                mSessionManager.logoutUser();

                HashMap<String,String> map=new HashMap<>();
                map.put("fb_access_token", "");


                // The image path is stored under the key image_name in a file of the same name.
                // That file is emptied only when File.delete reports success, so a failed delete
                // keeps the path. With no stored path, new File(null) throws NullPointerException,
                // which the empty catch below absorbs.
                SharedPreferences imgPreference=activity.getSharedPreferences("image_name",Context.MODE_PRIVATE);
                String imgName=imgPreference.getString("image_name",null);

                File imaFile=new File(imgName);
                if(imaFile.delete()){
                    mPreferences =imgPreference;
                    clearPreferences(mPreferences);
                }
            } catch (Exception e){}
            // Reached whether or not the cleanup threw, so the dialog is closed on every path.
            if(progress!=null && progress.isShowing()) {
                progress.dismiss();
            }
            // This activity finishes first. FLAG_ACTIVITY_CLEAR_TOP brings an existing Splash in
            // the task to the top and closes the activities above it.
            activity.finish();
            Intent mIntent=new Intent(activity.getApplicationContext(),Splash.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(mIntent);
        }
    }

    /**
     * Takes a snapshot with getAll, removes its keys one by one, then commits once. An empty file
     * gets no removals but still a commit.
     */
    public void clearPreferences(SharedPreferences mPreferences) {
        Map<String, ?> entries = mPreferences.getAll();
        SharedPreferences.Editor mEditor = mPreferences.edit();
        for(Map.Entry<String, ?> entry : entries.entrySet()) {
            mEditor.remove(entry.getKey());        }
        mEditor.commit();
    }
}
