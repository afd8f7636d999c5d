/*
 * Shows the end-of-onboarding screen. It logs a view event, starts SkipActivity with the
 * ONBOARDING_ALLDONE value, and fetches misc activities from Config.CLIENT_MISC_ACTIVITIES.
 * GetMiscPoints shows a blocking progress dialog, fetches in the background, then on the main
 * thread adds one row per earned entry into mActivityPointsLayout through createPointsLayout. The
 * letsgo button runs SkipActivity with the same value again and hands that value to
 * Utils.loadNextOnboardingScreen. The task's start and end share the progressDialog field.
 */
package com.dralalix.sureifylib.auth.signUp;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.Utils;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignUpCompletion extends DralalixAppCompactAcivity {

    TextView mAllDone;
    /**
     * Count of all entries in the data array, earned or not. Rows are added only for earned
     * entries, so this can exceed the number of rows shown.
     */
    int noOfActivities;

    Button mLetsgo;
    LinearLayout mActivityPointsLayout;
    /**
     * Created in onPreExecute and dismissed in the finally block of onPostExecute; GetMiscPoints
     * is the only code in this class that sets it.
     */
    ProgressDialog progressDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_up_completion);

        // init must run before Utils.announce below, which uses the mAllDone view found there.
        init();

        //execute skip activity for final stage of signup to mark onboarding complete
        SkipActivity skipActivity = new SkipActivity(this, ""+ DralalixConfig.ConfigItem.ONBOARDING_ALLDONE.getconfigItemValue());
        skipActivity.execute();

        //Handling Talkback Accessibility
        CharSequence message = "Onboarding Complete";
        Utils.announce(mAllDone, message);


    }

    /**
     * init method for defining all the views
     * and also for loading the data in the screens
     */
    private void init() {

        new DataController(this).saveEvent("viewed_onboarding_points_earned_screen", "Onboarding: Points summary");
        mAllDone = (TextView) findViewById(R.id.allDone);
        mAllDone.setTypeface(fontUtils.getAppBoldFont());

        mLetsgo = (Button) findViewById(R.id.letsgo);
        mLetsgo.setTypeface(fontUtils.getAppBoldFont());


        mLetsgo.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Each tap logs finished_onboarding and reruns SkipActivity with
                // ONBOARDING_ALLDONE, the same call onCreate made, before asking Utils for the
                // screen that follows that step.
                new DataController(getApplicationContext()).saveEvent("finished_onboarding");
                SkipActivity skipActivity = new SkipActivity(SignUpCompletion.this, ""+ DralalixConfig.ConfigItem.ONBOARDING_ALLDONE.getconfigItemValue());
                skipActivity.execute();
                Utils utils = new Utils();
                utils.loadNextOnboardingScreen(""+ DralalixConfig.ConfigItem.ONBOARDING_ALLDONE.getconfigItemValue(), SignUpCompletion.this);
            }
        });

        //dynamic points Layout
        mActivityPointsLayout = findViewById(R.id.activityPointsLayout);
        // Started only after mActivityPointsLayout is found, because onPostExecute adds rows to
        // it; the URL arrives in doInBackground as params[0].
        new GetMiscPoints().execute(Config.CLIENT_MISC_ACTIVITIES);

    }

    /**
     * AsynTask to get misc points earned by user
     * during onboarding or signup process..
     */
    private class GetMiscPoints extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethod = new HTTPMethods(SignUpCompletion.this);
            // Returns the raw body; any body that is not a JSON object makes onPostExecute throw
            // and land in its catch.
            String response = httpMethod.GET(params[0], null);
            return response;
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled by back or by an outside touch, so the user waits
            // until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(SignUpCompletion.this,
                    R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                JSONObject rootObject = new JSONObject(response);
                // A response with data lists activities. Otherwise an errors array is expected,
                // and if it is missing the code throws into the catch below.
                if (rootObject.has("data")) {
                    JSONArray jsonArray = rootObject.getJSONArray("data");
                    noOfActivities = jsonArray.length();
                    for (int i = 0; i < noOfActivities; i++) {
                        JSONObject result = jsonArray.getJSONObject(i);
                        int earned = result.getInt("earned");
                        if (earned == 1) {
                            String activityType = result.getString("name");
                            String activityPoints = result.getString("points");
                            // Points are parsed as an int and grouped US-style, so "2500" becomes
                            // "2,500 pts". A non-integer value throws, and any rows already added
                            // stay on screen.
                            activityPoints = NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(activityPoints)) + " pts";
                            createPointsLayout(activityType, activityPoints);
                        }
                    }
                } else {
                    JSONArray errors = rootObject.getJSONArray("errors");
                    String message = errors.getJSONObject(0).getString("detail");
                    // Only an exact match on the first error's detail clears stored data; other
                    // errors show nothing.
                    if (message.equals("Invalid Access Token")) {
                        //Login access token is invalid so clear the stored app data
                        Utils.clearAppSharedPreferences(SignUpCompletion.this);
                    }
                }

            } catch (Exception e) {
                // Any parse failure shows the generic alert and sends the stack trace, with the
                // endpoint as its source, to ErrorEventLog on the thread pool.
                Utils.techDifficultiesAlert(SignUpCompletion.this);
                String stacktrace = Log.getStackTraceString(e);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("source", "CLIENT MISC ACTIVITIES API : " + Config.CLIENT_MISC_ACTIVITIES);
                params.put("message", stacktrace);
                ErrorEventLog eventLog = new ErrorEventLog(SignUpCompletion.this, params, true);
                eventLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                // Placed in finally so the dialog closes on success, on an error response and on
                // an exception alike.
                progressDialog.dismiss();
            }

        }
    }

    /**
     * method for creating dynamic points Layout
     * here we are adding dynamic rows for points earned..
     */
    private void createPointsLayout(String activityType, String activityPoints) {

        LayoutInflater layoutInflater = LayoutInflater.from(SignUpCompletion.this);
        // Inflated with no parent, so the row's root layout_width and layout_height from XML are
        // not applied; addView gives it the container's default params instead.
        LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.completionstats_row, null, false);

        layout.requestLayout();

        TextView activityTypeText = layout.findViewById(R.id.activityType);
        activityTypeText.setText(activityType);
        activityTypeText.setTypeface(fontUtils.getAppRegularFont());
        TextView activityPointsText = layout.findViewById(R.id.activityPoints);
        activityPointsText.setText(activityPoints);
        activityPointsText.setTypeface(fontUtils.getAppRegularFont());
        View view = new View(SignUpCompletion.this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 17);

        view.setLayoutParams(params);
        view.setBackgroundColor(Color.TRANSPARENT);//for add space between rows in layout
        // The row is added before its spacer, so each earned entry adds two children and the list
        // ends with a spacer.
        mActivityPointsLayout.addView(layout);
        mActivityPointsLayout.addView(view);
    }

}
