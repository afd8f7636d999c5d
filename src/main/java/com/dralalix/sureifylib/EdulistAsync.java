/*
 * Fetches the pushed educational-list card and, when its first entry has an id not seen before,
 * opens the sliding main screen on that list, optionally with a PIN or fingerprint lock screen
 * over it. doInBackground makes the GET request off the main thread, or skips one request and
 * clears the static skipEduAPI flag. onPostExecute then parses the response on the main thread.
 * The chosen id is written to the "edu_list" preferences before any activity starts, and the lock
 * screen is started after the main screen.
 */
package com.dralalix.sureifylib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.dralalix.sureifylib.auth.pin.AskForPin;
import com.dralalix.sureifylib.fingerprint.FingerprintActivity;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.utils.Config;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EdulistAsync extends AsyncTask<String, Void, String> {

    /**
     * Builds the HTTP helper, reads preferences and starts activities. Every intent here carries
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from a context
     * that is not an Activity.
     */
    private Context context;
    public static final int NO_SCREEN_LOCK = 0;
    public static final int SCREEN_PIN_LOCK = 1;
    public static final int SCREEN_FINGERPRINT_LOCK = 2;
    /**
     * SCREEN_PIN_LOCK or SCREEN_FINGERPRINT_LOCK shows that lock screen over the list. Any other
     * value opens the list without a lock screen.
     */
    int showPassScreen=NO_SCREEN_LOCK;

    public EdulistAsync( Context context,int showPassScreen) {
        this.context = context;
        this.showPassScreen = showPassScreen;
    }

    @Override
    protected String doInBackground(String... strings) {

        HTTPMethods httpMethods = new HTTPMethods(context);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("view_status", "1");
        // When skipEduAPI is set, this run sends no request, resets the flag so only one run is
        // skipped, and returns null, which onPostExecute treats as nothing to do.
        if ( !DralalixAppApplication.skipEduAPI) {
            Log.e("EDU 0 ", "eduasync called");
            return httpMethods.GET(Config.GET_PUSHED_EDUCATIONAL_LISTS_CARD, params);
        }
        else{
            DralalixAppApplication.skipEduAPI=false;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String s) {

        if (s == null)
            return;
        try {
            JSONObject jsonObject = new JSONObject(s);
            if (jsonObject.has("data")) {
                JSONArray postarray = jsonObject.getJSONArray("data");
                // Only the first entry of the data array is used; an empty array or a missing data
                // key leaves every screen untouched.
                if (postarray != null && postarray.length() > 0) {
                    JSONObject post = postarray.getJSONObject(0);

                    String id = post.optString("id", "");

                    // Mode 0 is Context.MODE_PRIVATE.
                    SharedPreferences sp = context.getSharedPreferences("edu_push_viewed", 0);
                    String viewedId = sp.getString("viewed_id", "");
                    // An entry without an id, or the one last viewed (EducationalListsActivity
                    // stores viewed_id), is ignored. Otherwise the id is stored under "edu_list"
                    // before the screen that uses it is started.
                    if (!id.equalsIgnoreCase("") && !id.equals(viewedId)) {
                        SharedPreferences prefs = context.getSharedPreferences("edu_list", 0);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("educational_list_id", id);
                        // commit() writes synchronously, so the id is stored before
                        // SlidingMainActivity is started.
                        editor.commit(); // commit the changes

                        Intent intent = new Intent(context, SlidingMainActivity.class);
                        // CLEAR_TASK together with NEW_TASK removes every activity in the target
                        // task, so SlidingMainActivity becomes its only activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("page_number", "9");
                        intent.putExtra("educational_list_id", id);
                        context.startActivity(intent);
                        // Both lock branches set pin_shown to true before starting their screen;
                        // they differ only in the activity they open.
                        if(showPassScreen==SCREEN_PIN_LOCK){
                            SharedPreferences prefs1 = context.getSharedPreferences("pin_details", 0);
                            SharedPreferences.Editor editor1 = prefs1.edit();
                            editor1.putBoolean("pin_shown",true);
                            editor1.commit(); // commit the changes

                            Intent intent1 = new Intent(context, AskForPin.class);
                            // SINGLE_TOP reuses the lock screen if it is already on top instead of
                            // stacking a second one.
                            intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.putExtra("ASK_PIn_ISPOPPEDUP", true);
                            context.startActivity(intent1);
                        }else if(showPassScreen==SCREEN_FINGERPRINT_LOCK){

                            SharedPreferences prefs1 = context.getSharedPreferences("pin_details", 0);
                            SharedPreferences.Editor editor1 = prefs1.edit();
                            editor1.putBoolean("pin_shown",true);
                            editor1.commit(); // commit the changes
                            Intent intent1 = new Intent(context, FingerprintActivity.class);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.putExtra("ASK_PIn_ISPOPPEDUP", true);
                            context.startActivity(intent1);
                        }

                    }

                }
            }
        } catch (Exception e) {
            // Malformed JSON or a failed lookup lands here and is only printed; every step after
            // the failure is skipped.
            System.out.println(e);
        }
    }

}
