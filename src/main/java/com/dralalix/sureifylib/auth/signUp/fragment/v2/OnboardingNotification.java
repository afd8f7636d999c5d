/*
 * Shows the onboarding step that asks the user to turn on notifications, with the point reward
 * read from stored preferences. The turn-on button logs an event and posts the device's FCM token
 * when one exists. It then posts subscription status "1", marks the step through SkipActivity and
 * loads the next onboarding screen. The toolbar Skip opens a confirmation dialog; confirming posts
 * status "0" and moves on through pushSecurityScreen. The activity and context fields are set in
 * onAttach and read later by onCreateView, the click handlers and the background tasks.
 */
package com.dralalix.sureifylib.auth.signUp.fragment.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.Fcm.FcmServiceManager;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.auth.signUp.SkipActivity;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;

/**
 * Onboarding screen to enable notifications.
 * Registers the device for notifications when the user taps on turn on notifications.
 * Users can skip this screen.
 */
public class OnboardingNotification extends DralalixFragment {

    /**
     * Holds the "title" argument; stays null when the fragment has no arguments, and either case
     * falls back to the fixed toolbar text.
     */
    String title;
    /**
     * Set only when the attached context is an Activity; onCreateView and both click paths
     * dereference it, so the host must be an Activity.
     */
    Activity activity;

    /**
     * Used by SetnotificationStatus as the context for its HTTP call, while RegisterNotificationID
     * uses the activity field.
     */
    Context context;

    public final int REQUEST_CODE = 1;

    public OnboardingNotification() {

    }

    @Override
    public void onAttach(Context context) {
        // onAttach runs before onCreate and onCreateView, so both fields are ready before the view
        // is built.
        super.onAttach(context);
        this.context = context;
        if (this.context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("title", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        View _view = inflater.inflate(R.layout.fragment_onboard_notification, container, false);

        TextView titleText = _view.findViewById(R.id.onboard_notification_title);

        //ACCESSIBILITY - Mark view as header for Accessibility
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            titleText.setAccessibilityHeading(true);
        } else {
            // Before API 28 the heading role is faked in the description, built from the text the
            // layout gives the title at inflate time.
            titleText.setContentDescription(titleText.getText().toString() + " \n  heading");
        }

        TextView desc = _view.findViewById(R.id.onboard_notification_description);
        TextView pointsText = _view.findViewById(R.id.onboard_notifications_points_text);


        // Mode 0 is MODE_PRIVATE; the same key is read for both texts, and a missing key yields an
        // empty string, so the number is left out of the sentence.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("point_details",0);
        pointsText.setText("Enable notifications\nand instantly earn " + sharedPreferences.getString("15013", "") + " points");
        desc.setText("Start earning now, turn on notifications\n        for " + sharedPreferences.getString("15013", "") + " points. You don\'t want to miss alerts about new opportunities to earn points,\n" +
                "        new app features, completed challenges, daily goals and more.");

        pointsText.setTypeface(fontUtils.getAppBoldFont());

        Button turnonNotifications = _view.findViewById(R.id.onboard_turn_notifications);

        turnonNotifications.setTypeface(fontUtils.getAppBoldFont());
        turnonNotifications.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    // Takes the application context from getActivity() here, while the screen-view
                    // event further down uses the activity field.
                    DataController dataController = new DataController(getActivity().getApplicationContext());
                    dataController.saveEvent("turned_on_notifications");

                    // Both tasks use AsyncTask.execute, whose default serial executor runs the
                    // token registration before the status post; SkipActivity below runs on the
                    // thread pool, alongside them.
                    registerDeviceNotifications();
                    turnOnNotifications("1");

                    // The config value becomes a string through concatenation, and the same string
                    // is passed to loadNextOnboardingScreen, which chooses the screen after this
                    // step.
                    new SkipActivity(activity, "" + DralalixConfig.ConfigItem.ONBOARDING_NOTIFIATIONS.getconfigItemValue()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    Utils utils = new Utils();
                    utils.loadNextOnboardingScreen(DralalixConfig.ConfigItem.ONBOARDING_NOTIFIATIONS.getconfigItemValue() + "", activity);

                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


        titleText.setTypeface(fontUtils.getAppBoldFont());
        desc.setTypeface(fontUtils.getAppRegularFont());

        // Saved on every view creation, so coming back to this screen logs the view again.
        DataController dataController = new DataController(activity);
        dataController.saveEvent("viewed_onboarding_notifications_screen", "Onboarding: Enable notifications");

        // The toolbar belongs to the host activity's layout, which must contain signupSetupToolbar
        // with the devices, saveDetails and skipPage views, or the lookups below fail.
        Toolbar toolbar = activity.findViewById(R.id.signupSetupToolbar);
        TextView screenTitle = toolbar.findViewById(R.id.devices);

        // Trimming means a title made only of spaces counts as missing and gets the fixed text.
        if(title != null && title.trim().length() > 0) {
            toolbar.setTitle(title);
            screenTitle.setText(title);
        } else {
            // Without an argument title, the toolbar and screen title show this fixed text.
            toolbar.setTitle("Turn on notifications");
            screenTitle.setText("Turn on notifications");
        }

        //ACCESSIBILITY - Mark view as header for Accessibility
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            screenTitle.setAccessibilityHeading(true);
        } else {
            // Built after the title is set, so the description includes that text.
            screenTitle.setContentDescription(screenTitle.getText().toString() + " \n  heading");
        }

        TextView backButton = (TextView)toolbar.findViewById(R.id.saveDetails);
        backButton.setVisibility(View.INVISIBLE);
        backButton.setText("Back");
        backButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

            }
        });

        TextView skip = toolbar.findViewById(R.id.skipPage);
        skip.setVisibility(View.VISIBLE);
        skip.setTypeface(fontUtils.getAppRegularFont());
        skip.setText(Html.fromHtml("Skip"));

        // Adds the role to the spoken label so screen readers announce Skip as a button.
        skip.setContentDescription(skip.getText() + " Button");

        skip.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
                    builder1.setTitle(R.string.onboarding_skip);
                    builder1.setMessage(R.string.skip_recommendation);
                    builder1.setPositiveButton(
                            "Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    // Posts status "0", then moves to the next screen; the skip
                                    // event is saved last, through getActivity(), after navigation
                                    // has begun.
                                    turnOnNotifications("0");
                                    pushSecurityScreen();
                                    DataController dataController = new DataController(getActivity().getApplicationContext());
                                    dataController.saveEvent("skipped_turn_on_notifications");
                                }
                            });

                    builder1.setNegativeButton(
                            "Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                } catch (Exception e) { }
            }
        });

        return _view;
    }

    /**
     * Packs the type and status as params[0] and params[1] for SetnotificationStatus; for example
     * turnOnNotifications("0") posts type=P and subscription_status=0.
     */
    private void turnOnNotifications(String status) {
        String params[] = new String[]{"P", status};
        SetnotificationStatus task = new SetnotificationStatus();
        task.execute(params);
    }

    /**
     * Registers the device's FCM token for notifications.
     */
    public void registerDeviceNotifications() {
        String deviceToken = FcmServiceManager.getToken();
        // TextUtils.isEmpty is true for both null and "", so with no token nothing is sent and no
        // toast appears.
        if(!TextUtils.isEmpty(deviceToken)) {
            new RegisterNotificationID(deviceToken).execute();
        }
    }

    /**
     * This class registers the device token for notifications
     */
    private class RegisterNotificationID extends AsyncTask<String, Void, String> {
        /**
         * The token is fixed at construction; doInBackground ignores its varargs and is started
         * with none.
         */
        private String deviceToken;
        public RegisterNotificationID(String devToken) {
            this.deviceToken = devToken;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods http = new HTTPMethods(activity);

            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("device_token", deviceToken);
            String url = Config.REGISTER_DEVICETOKEN;

            // The raw response string from httpPost is returned unchanged and handed to
            // onPostExecute on the main thread.
            String result = http.httpPost(url, postParams);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {


                Log.e("notifications result", "" + result);
                Toast.makeText(getActivity(), "Notifications Enabled", Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Posts the notification subscription setting to the engage settings endpoint; execute must be
     * given the type and status, in that order.
     */
    private class SetnotificationStatus extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }


        @Override
        protected String doInBackground(String... params) {

            HashMap<String, String> postdata = new HashMap<>();
            // Needs at least two params; fewer throws ArrayIndexOutOfBoundsException on the
            // background thread.
            postdata.put("type", params[0]);
            postdata.put("subscription_status",params[1]);

            HTTPMethods http = new HTTPMethods(context);

            String res = http.httpPost(Config.POST_ENGAGE_SETTINGS, postdata);

            return res;
        }

        @Override
        protected void onPostExecute(String res) {

            Log.e("res", "" + res);


        }
    }

    private void pushSecurityScreen() {
        // Runs the same two steps as the turn-on path, so both choices mark this step done and
        // open the same next screen.
        new SkipActivity(activity, "" + DralalixConfig.ConfigItem.ONBOARDING_NOTIFIATIONS.getconfigItemValue()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        Utils utils = new Utils();
        utils.loadNextOnboardingScreen(DralalixConfig.ConfigItem.ONBOARDING_NOTIFIATIONS.getconfigItemValue() + "", activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Announced on every resume, including a return from another screen.
        Utils.announce(getView(), "Notifications");

    }



}
