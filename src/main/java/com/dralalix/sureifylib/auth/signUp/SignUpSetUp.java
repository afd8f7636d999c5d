/*
 * Runs one onboarding set-up step chosen from the launching intent. When the intent data contains
 * the app base URL plus signupdevices/, in its https or dralalix-scheme form, it posts a
 * signup-flagged activity record in the background and asks Utils for the screen after
 * ONBOARDING_DEVICES. Otherwise it adds the fragment named by the activity_id extra, or calls
 * Utils.loadOnboardingScreen on re-creation or when that extra is absent. init must run first
 * because it builds the toolbar views and the shared hashMap and httpMethod that the background
 * task uses. The toolbar's navigation and the system back button both do nothing.
 */
package com.dralalix.sureifylib.auth.signUp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.auth.signUp.fragment.ConnectFacebook;
import com.dralalix.sureifylib.auth.signUp.fragment.v2.OnboardingChallenges;
import com.dralalix.sureifylib.auth.signUp.fragment.v2.OnboardingNotification;
import com.dralalix.sureifylib.auth.signUp.fragment.v2.SignUpFitnessGoals;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignUpSetUp extends DralalixAppCompactAcivity {
    private static final int PERMISSIONS_REQUEST_CAMERA = 1;
    private static final int PERMISSIONS_REQUEST_CALL_PHONE = 2;
    private static final int PERMISSIONS_REQUEST_FILES = 3;
    private String TAG = "Check Permissions";
    /**
     * Link URI from the intent; onCreate stores it and tests it as a string.
     */
    Uri data;
    TextView mdevices;
    /**
     * Stays at this empty default, so each fragment added below receives an empty title argument.
     */
    String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_set_up);
        init();
        Intent intent = getIntent();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        String action = intent.getAction();
        this.data = intent.getData();
        if (this.data == null || !(this.data.toString().contains(DralalixLib.applicationConfig.getAPP_BASE_URL() + "signupdevices/")
                || this.data.toString().contains(DralalixLib.applicationConfig.getAPP_BASE_URL().replace("https://", "dralalix://") + "signupdevices/"))) {
            // A restored instance skips the activity_id switch and defers to
            // Utils.loadOnboardingScreen, the same call used when no extra is present.
            if (savedInstanceState != null) {
                Utils utils = new Utils();
                utils.loadOnboardingScreen(this);
            } else if (intent.hasExtra("activity_id")) {
                Bundle bundle = new Bundle();
                String activity_id = intent.getStringExtra("activity_id");
                // fromString maps the extra to a ConfigItem. Each of the four cases adds its
                // fragment with a title argument; any other item adds nothing and leaves the
                // container empty.
                switch (DralalixConfig.ConfigItem.fromString(activity_id)) {
                    case ONBOARDING_CHALLENGE:
                        Fragment onboardingChallense=new OnboardingChallenges();
                        bundle.putString("title", title);
                        onboardingChallense.setArguments(bundle);
                        transaction.add(R.id.container, onboardingChallense).commit();
                        break;

                    case ONBOARDING_FACEBOOK:
                        Fragment connectFacebook=new ConnectFacebook();
                        bundle.putString("title", title);
                        connectFacebook.setArguments(bundle);
                        transaction.add(R.id.container, connectFacebook).commit();
                        break;

                    case ONBOARDING_FITNESS:
                        Fragment fitnessGoals=new SignUpFitnessGoals();
                        bundle.putString("title", title);
                        fitnessGoals.setArguments(bundle);
                        transaction.add(R.id.container, fitnessGoals).commit();
                        break;

                    case ONBOARDING_NOTIFIATIONS:
                        Fragment onboardingNotification=new OnboardingNotification();
                        bundle.putString("title", title);
                        onboardingNotification.setArguments(bundle);
                        transaction.add(R.id.container, onboardingNotification).commit();
                        break;
                }

            } else {
                Utils utils = new Utils();
                utils.loadOnboardingScreen(this);
            }

        } else {
            // Runs on the thread pool instead of AsyncTask's default serial executor. This branch
            // returns before the announcement below, so mdevices is not announced.
            new AddHealthKitPoints().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            Utils utils = new Utils();
            utils.loadNextOnboardingScreen(""+ DralalixConfig.ConfigItem.ONBOARDING_DEVICES.getconfigItemValue(), this);
            return;
        }
        // init set mdevices to Set Steps Goal, which is why init must come first.
        CharSequence message = mdevices.getText().toString();
        Utils.announce(mdevices, message);

    }


    private void init() {
        // Created once here, so the background task fills this one shared map; init must run
        // before that task starts.
        hashMap = new HashMap<>();
        httpMethod = new HTTPMethods(this);
        Toolbar signup_setup_toolbar = findViewById(R.id.signupSetupToolbar);
        signup_setup_toolbar.setTitle("Set Steps Goal");
        TextView skip = signup_setup_toolbar.findViewById(R.id.skipPage);
        skip.setText("Skip");
        skip.setTypeface(fontUtils.getAppRegularFont());

        mdevices = signup_setup_toolbar.findViewById(R.id.devices);
        mdevices.setText("Set Steps Goal");
        mdevices.setTypeface(fontUtils.getAppBoldFont());
        setSupportActionBar(signup_setup_toolbar);
        // Routes to onBackPressed, which this class leaves empty, so tapping the navigation icon
        // has no effect.
        signup_setup_toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }


     HashMap<String, String> hashMap;

    HTTPMethods httpMethod;


    /**
     * Empty so system back cannot leave the step.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only logs. Requests with empty results are skipped, and for each known code only the
        // first result decides which message is logged.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case PERMISSIONS_REQUEST_CAMERA:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "permission granted");
                    } else {
                        Log.d(TAG, "permission denied");
                    }
                    break;
                case PERMISSIONS_REQUEST_CALL_PHONE:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "permission granted");
                    } else {
                        Log.d(TAG, "permission denied");
                    }
                    break;

                case PERMISSIONS_REQUEST_FILES:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "permission granted");
                    } else {
                        Log.d(TAG, "permission denied");
                    }
                    break;


            }
        }
    }

    /**
     * True on API 23 and above.
     */
    private boolean canMakeSmores() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }



    private class AddHealthKitPoints extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Fills the map built in init. activity_id 15001 and signup_flag 1 are fixed values,
            // sent together with the user's time zone.
            hashMap.put("user_time_zone", Utils.getUserTimezone());
            hashMap.put("signup_flag", "1");
            hashMap.put("activity_id", "15001");
            String url = Config.HEALTH_KIT;
            // httpPost runs on the background thread, and its string result is handed to
            // onPostExecute.
            return httpMethod.httpPost(url, hashMap);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // An errors response reads the first detail and changes no stored state.
                if (jsonObject.has("errors")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("errors");
                    String message = jsonArray.getJSONObject(0).getString("detail");
                } else {
                    // Only a response carrying type updates prefs. push_notification must then
                    // exist, or getString throws into the catch. When message is present,
                    // push_notification is parsed as a JSON array and the first entry's message is
                    // read.
                    if (jsonObject.has("type")) {
                        String push_notification = jsonObject.getString("push_notification");
                        String message = "";
                        if (jsonObject.has("message")) {
                            JSONArray messages = new JSONArray(push_notification);
                            message = messages.getJSONObject(0).getString("message");
                        }
                        // Sets deviceConnect to "0" in its own preferences file; commit, unlike
                        // apply, writes synchronously on the main thread.
                        SharedPreferences.Editor prefsEditor = getSharedPreferences("deviceConnect", 0).edit();
                        prefsEditor.putString("deviceConnect", "0");
                        prefsEditor.commit();
                    }


                }
            } catch (Exception e) {
                // Any failure, such as an unparsable body or a missing key, shows the generic
                // alert and logs the endpoint with the stack trace through ErrorEventLog.
                Utils.techDifficultiesAlert(SignUpSetUp.this);
                String stacktrace = Log.getStackTraceString(e);
                HashMap<String, String> params = new HashMap<>();
                params.put("source", "HEALTH KIT API : " + Config.HEALTH_KIT);
                params.put("message", stacktrace);
                ErrorEventLog eventLog = new ErrorEventLog(SignUpSetUp.this, params, true);
                eventLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }


        }
    }
}
