/*
 * Shows a settings screen whose three switches mirror the user's push, email and text-message
 * subscriptions held on a server, and posts each change back. Each resume runs
 * GetNotificationsPreferences, whose response goes through parseNotificationsResponse into the
 * three boolean flags and then onto the switches. A tap on a switch runs SetnotificationStatus
 * with a type code ("P", "E" or "M") and "0" or "1". On success the matching flag flips, and then
 * all switches are set again from the flags. Both tasks share one progress dialog. For push, the
 * redirectedToSetttings flag carries a pending "turn on" across a trip to the system notification
 * settings.
 */
package com.dralalix.sureifylib.slidemenu.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.auth.signUp.SkipActivity;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.Disclosure;
import com.dralalix.sureifylib.slidemenu.profile.SecuritySettings;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.CacheStore;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Settings extends DralalixFragment {

    View rootView;
    /**
     * Set in onAttach and used by both tasks for HTTPMethods and the progress dialog, so the tasks
     * expect the fragment to still be attached.
     */
    private Context context;
    /**
     * Set in onAttach only when the context is an Activity, then set again from getActivity() in
     * onCreateView. The checked-change listeners and the NotificationManagerCompat lookups use it.
     */
    private Activity activity;

    TextView notificationsTextView, emailTextView, textTextView, infotext, mTitle, mTitleDesc;
    SwitchCompat notificationsCompat, emailCompact, textCompact;
    RelativeLayout notificationsPrefLayout, emailPrefLayout, textPrefLayout;
    LinearLayout mStoreLayout;
    View mPointsLayoutToolbar;
    Toolbar mToolbar;



    /**
     * One dialog shared by both tasks. It is created lazily in the first onPreExecute and reused,
     * so a running task and a follow-up task show and dismiss the same instance.
     */
    public ProgressDialog progress;
    public ProgressDialog progressDialog;



    Display display;
    Resources res;
    Point size;
    /**
     * onCreateView sets the fraction digits to zero, so 1234.0 formats as "$1,234".
     */
    NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
    String completePushMsg = null;

    /**
     * Set to true only when the user picks "Yes" in the push dialog. The next
     * GetNotificationsPreferences result reads it and clears it, and that task runs from onResume
     * when the user comes back from system settings.
     */
    boolean redirectedToSetttings = false;

    public static final int RESULT_BACKPRESSED = 500;

    /**
     * These flags are the single source of the switch states. SetnotificationStatus flips a flag
     * on success instead of copying the requested value, so a flag has to match its switch from
     * before the tap.
     */
    private boolean notificationsPref = true, emailPref = true, textPref = true;
    SharedPreferences offlineDetails;
    Resources mRes;

    CacheStore mCacheStore;

    ArrayList<Integer> drawables = new ArrayList<>();
    ArrayList<String> titleText = new ArrayList<>();
    ArrayList<String> descText = new ArrayList<>();

    ArrayList<Class> classList = new ArrayList<>();

    String challengeStatus, btnText = "VIEW STORE";

    HashMap<String, String> hashMap;

    public static final int CHALLENGES_REQUEST_CODE = 1000;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // A context that is not an Activity leaves activity unchanged here; onCreateView fills it
        // from getActivity() later.
        if (context instanceof Activity){
            this.activity = (Activity) context;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Preferences are fetched again on every resume, including on return from SecuritySettings
        // or the system notification settings.
        new GetNotificationsPreferences().execute();

        // isExploreByTouchEnabled was captured in onCreateView, so it reflects the
        // touch-exploration state at the time the view was created. With it on, a tap on a row
        // calls performClick on its switch. That toggles the switch and fires the switch's own
        // click listener, so the same server update runs.
        if(isExploreByTouchEnabled){
            notificationsPrefLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("", "toogle");
                    notificationsCompat.performClick();
                }
            });
            emailPrefLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("", "toogle");
                    emailCompact.performClick();
                }
            });
            textPrefLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("", "toogle");
                    textCompact.performClick();
                }
            });
        }else{
            // Without touch exploration the rows take no clicks, and only the switches themselves
            // respond.
            notificationsPrefLayout.setOnClickListener(null);
            emailPrefLayout.setOnClickListener(null);
            textPrefLayout.setOnClickListener(null);

        }
        Utils.announce(getView(), "Settings");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        format.setMaximumFractionDigits(0);
        activity = getActivity();
        DataController dataController = new DataController(activity);
        // Records a viewed_settings event each time the view is created, not on each resume.
        dataController.saveEvent("viewed_settings", "Settings overview");

        // Uses the context stored in onAttach, which runs before onCreateView.
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        isExploreByTouchEnabled= am.isTouchExplorationEnabled();






        // init looks up every view through rootView, so it must run after the inflate above.
        init();

        return rootView;
    }


    private void init() {
        mRes = getActivity().getResources();

        notificationsCompat = rootView.findViewById(R.id.pushNotificationSwitch);
        emailCompact = rootView.findViewById(R.id.emailUpdatesSwitch);
        textCompact = rootView.findViewById(R.id.textUpdatesSwitch);
        notificationsTextView = rootView.findViewById(R.id.notification_pref_push);
        emailTextView = rootView.findViewById(R.id.notification_pref_mail);
        textTextView = rootView.findViewById(R.id.notification_pref_text);
        infotext = rootView.findViewById(R.id.infotext);

        notificationsPrefLayout = rootView.findViewById(R.id.notification_pref_push_layout);

        emailPrefLayout = rootView.findViewById(R.id.notification_pref_mail_layout);
        textPrefLayout = rootView.findViewById(R.id.notification_pref_text_layout);

        TextView viewDisclosures = rootView.findViewById(R.id.viewDisclosures);
        // Hidden unless the config key enable_default_disclosures equals "1", ignoring case. A
        // missing key defaults to "0", so the link stays hidden.
        viewDisclosures.setVisibility(View.GONE);
        if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_default_disclosures", "0").equalsIgnoreCase("1")) {
            viewDisclosures.setVisibility(View.VISIBLE);
            viewDisclosures.setTypeface(fontUtils.getAppRegularFont());
            // Appends the shared button description string so screen readers announce the text as
            // a button.
            viewDisclosures.setContentDescription(viewDisclosures.getText().toString() + getString(R.string.button_content_description));
            viewDisclosures.setPaintFlags(viewDisclosures.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            viewDisclosures.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    Intent intent = new Intent(getActivity().getApplicationContext(), Disclosure.class);
                    getActivity().startActivity(intent);

                }
            });
        }
        //normal font
        infotext.setTypeface(fontUtils.getAppRegularFont());
        // The disclaimer comes from the config key settings_disclaimer, falling back to the text
        // already in the layout.
        infotext.setText(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("settings_disclaimer", infotext.getText().toString()));
        notificationsTextView.setTypeface(fontUtils.getAppRegularFont());
        emailTextView.setTypeface(fontUtils.getAppRegularFont());
        textTextView.setTypeface(fontUtils.getAppRegularFont());


        // Only updates the accessibility text. It also fires when the tasks call setChecked, so
        // the descriptions follow the flags and not just user taps. runOnUiThread runs the block
        // at once when it is already on the UI thread.
        notificationsCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isChecked()) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            notificationsPrefLayout.setContentDescription("Push notifications toggle button off");
                            notificationsCompat.setContentDescription("Push notifications toggle button off");
                        }
                    });

                } else {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            notificationsPrefLayout.setContentDescription("Push notifications toggle button on");
                            notificationsCompat.setContentDescription("Push notifications toggle button on");
                        }
                    });
                }

            }
        });
        // The click listener runs after the switch has toggled, so isChecked is the newly
        // requested state. For example, tapping an off switch gives enabled = true and params
        // {"P", "1"}.
        notificationsCompat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean enabled = ((SwitchCompat) v).isChecked();
                Log.e("changes", "" + enabled);
                String[] params = new String[]{"P", !enabled ? "0" : "1"};


                // Reports whether the OS lets this app post notifications, which is separate from
                // the server-side subscription.
                NotificationManagerCompat managerCompat = NotificationManagerCompat.from(activity.getApplicationContext());
                Boolean isNotificationEnabledState = managerCompat.areNotificationsEnabled();

                // The dialog opens only when the user turns push on while the OS blocks
                // notifications, and no request is sent on that path. Turning push off, or turning
                // it on while the OS allows it, posts to the server directly.
                if (enabled && !isNotificationEnabledState) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
                    builder.setTitle("Notifications have been turned off");
                    builder.setMessage("Got to Settings app and allow notifications");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Set before leaving, so that the GetNotificationsPreferences started
                            // by onResume on return can post push on once the user has allowed
                            // notifications.
                            redirectedToSetttings = true;
                            Intent intent = new Intent();
                            // This action is the platform's app notification settings screen. The
                            // package is supplied under both the plain extra names and the
                            // android.provider.extra.APP_PACKAGE key.
                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("app_package", activity.getPackageName());
                            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
                            intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The tap already moved the switch to on, so "No" and a cancel both
                            // put it back to off without contacting the server. setChecked fires
                            // the checked-change listener but not the click listener.
                            notificationsCompat.setChecked(false);
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            notificationsCompat.setChecked(false);
                        }
                    });
                    AlertDialog dialog = builder.show();
                    // Restyles the dialog's message and buttons. Any lookup that fails, for
                    // example a null view, is only logged.
                    try {
                        if (dialog.getWindow() != null) {
                            TextView messageText = dialog.getWindow().findViewById(android.R.id.message);
                            Button yesButton = dialog.getWindow().findViewById(android.R.id.button1);
                            Button noButton = dialog.getWindow().findViewById(android.R.id.button2);
                            messageText.setTypeface(fontUtils.getAppRegularFont());
                            yesButton.setTypeface(fontUtils.getAppRegularFont());
                            noButton.setTypeface(fontUtils.getAppRegularFont());

                        }

                    } catch (Exception e) {
                        Log.e("Error", e.getLocalizedMessage());
                    }

                } else
                    new SetnotificationStatus().execute(params);

            }
        });

        emailCompact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isChecked()) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            emailPrefLayout.setContentDescription("Email updates toggle button off");
                            emailCompact.setContentDescription("Email updates toggle button off");
                        }
                    });

                } else {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            emailPrefLayout.setContentDescription("Email updates toggle button on");
                            emailCompact.setContentDescription("Email updates toggle button on");
                        }
                    });
                }


            }
        });
        // Email has no OS permission check, so each tap posts at once.
        emailCompact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean enabled = ((SwitchCompat) v).isChecked();
                Log.e("changes", "" + enabled);
                // "E" is the email type code; the parser and the success switch use the same code.
                String[] params = new String[]{"E", !enabled ? "0" : "1"};

                new SetnotificationStatus().execute(params);

            }
        });
        textCompact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isChecked()) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            textPrefLayout.setContentDescription("text message toggle button off");
                            textCompact.setContentDescription("text message toggle button off");
                        }
                    });

                } else {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            textPrefLayout.setContentDescription("text message toggle button on");
                            textCompact.setContentDescription("text message toggle button on");
                        }
                    });
                }


            }
        });
        textCompact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean enabled = ((SwitchCompat) v).isChecked();
                Log.e("changes", "" + enabled);
                // "M" is the text-message type code; parseNotificationsResponse and
                // SetnotificationStatus match on the same letter.
                String[] params = new String[]{"M", !enabled ? "0" : "1"};

                new SetnotificationStatus().execute(params);

            }
        });




        TextView footer = (TextView) rootView.findViewById(R.id.footer);

        footer.setTypeface(fontUtils.getAppRegularFont());
        // The footer is always hidden.
        footer.setVisibility(View.GONE);

        // Same view id as viewDisclosures above. Its visibility stays as set there, and this block
        // sets its font, description, underline and click listener again.
        TextView viewDisclosure = (TextView) rootView.findViewById(R.id.viewDisclosures);

        viewDisclosure.setTypeface(fontUtils.getAppRegularFont());
        viewDisclosure.setContentDescription(viewDisclosure.getText().toString()+getString(R.string.button_content_description));
        viewDisclosure.setPaintFlags(viewDisclosure.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        viewDisclosure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(getActivity().getApplicationContext(), Disclosure.class);
                getActivity().startActivity(intent);

            }
        });



        TextView securityTextview = (TextView) rootView.findViewById(R.id.appSecurity);
        securityTextview.setTypeface(fontUtils.getAppRegularFont());
        // API 28 and above mark the view as a heading. Older versions append "heading" to the
        // description so screen readers still say it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            securityTextview.setAccessibilityHeading(true);
        }else {
            securityTextview.setContentDescription(securityTextview.getText().toString() + " \n  heading");
        }



        TextView notificationPreferences = (TextView) rootView.findViewById(R.id.notificationPreferences);
        notificationPreferences.setTypeface(fontUtils.getAppRegularFont());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            notificationPreferences.setAccessibilityHeading(true);
        }else {
            notificationPreferences.setContentDescription(notificationPreferences.getText().toString()+" \n  heading");
        }
        RelativeLayout passcodesetup = (RelativeLayout) rootView.findViewById(R.id.completeLayout);


        TextView tv_touchId = (TextView) rootView.findViewById(R.id.touchID);

        tv_touchId.setTypeface(fontUtils.getAppRegularFont());

        // Without fingerprint support the label reads "Passcode" instead of its layout text.
        if (!Utils.isFingerPrintAvailable(getActivity()))
            tv_touchId.setText("Passcode");

        tv_touchId.setContentDescription(tv_touchId.getText().toString()+getString(R.string.button_content_description));

        // Each tap records a viewed_security_Settings event, but SecuritySettings opens only when
        // Utils.isConnected reports a connection. Otherwise the tap does nothing more.
        passcodesetup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DataController dataController = new DataController(getActivity());
                dataController.saveEvent("viewed_security_Settings", "Security settings");

                if (Utils.isConnected(getActivity().getApplicationContext())) {
                    Intent intent = new Intent(getActivity(), SecuritySettings.class);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Does nothing when activity is null or is not a SlidingMainActivity; otherwise it hands the
     * fragment to switchContent.
     */
    private void switchFragment(Fragment frag) {
        if (activity == null)
            return;

        if (activity instanceof SlidingMainActivity) {
            SlidingMainActivity sma = (SlidingMainActivity) activity;
            sma.switchContent(frag);
        }
    }


    /**
     * Expects params[0] to be a type code and params[1] to be "0" or "1". The type is kept in a
     * field so onPostExecute knows which flag to flip.
     */
    private class SetnotificationStatus extends AsyncTask<String, Void, String> {
        String type = "";
        @Override
        protected String doInBackground(String... params) {

            HashMap<String, String> result_hashMap = new HashMap<>();
            type = params[0];
            result_hashMap.put("type", params[0]);
            result_hashMap.put("subscription_status", params[1]);

            // Posts the type and subscription_status pair to Config.POST_ENGAGE_SETTINGS and
            // returns the raw response string.
            return new HTTPMethods(context).httpPost(Config.POST_ENGAGE_SETTINGS, result_hashMap);
        }


        @Override
        protected void onPreExecute() {
            // The dialog is created once and reused by both tasks. It cannot be cancelled, which
            // blocks further taps until a result arrives.
            if (progress == null)
                progress = new ProgressDialog(context,R.style.MyAlertDialogStyle);
            progress.setMessage("Loading");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("res", "" + result);

            try {
                // A null or malformed result throws, and the empty catch swallows it, so no flag
                // changes. The re-sync below then moves the tapped switch back to its earlier
                // state.
                JSONObject obj = new JSONObject(result);

                // Only status "1" counts as success, and the flag flips. For example, with
                // notificationsPref true and the user turning push off, a success makes it false;
                // any other status leaves it true.
                if (obj.optString("status", "0").equalsIgnoreCase("1")) {

                    switch (type) {
                        case "P":
                            notificationsPref = !notificationsPref;
                            // Announces the row's content description, which the checked-change
                            // listener has already updated to match the switch.
                            UIUtils.sendCustomAccessibilityEvent(notificationsPrefLayout, AccessibilityEvent.TYPE_VIEW_FOCUSED, notificationsPrefLayout.getContentDescription().toString());
                            break;
                        case "E":
                            emailPref = !emailPref;
                            UIUtils.sendCustomAccessibilityEvent(emailPrefLayout, AccessibilityEvent.TYPE_VIEW_FOCUSED, emailPrefLayout.getContentDescription().toString());
                            break;
                        case "M":
                            textPref = !textPref;
                            UIUtils.sendCustomAccessibilityEvent(textPrefLayout, AccessibilityEvent.TYPE_VIEW_FOCUSED, textPrefLayout.getContentDescription().toString());
                            break;
                    }
                }
            } catch (Exception e) {

            }
            // Runs after every update, including email and text ones. While push is on, it starts
            // SkipActivity with the ONBOARDING_NOTIFIATIONS config value on the thread pool.
            if (notificationsPref)
            {
                new SkipActivity(activity, DralalixConfig.ConfigItem.ONBOARDING_NOTIFIATIONS.getconfigItemValue()+"").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            // Sets all three switches from the flags. After a failure this undoes the user's
            // toggle. setChecked only fires the checked-change listener for a switch whose state
            // actually changes.
            notificationsCompat.setChecked(notificationsPref);
            emailCompact.setChecked(emailPref);
            textCompact.setChecked(textPref);
            if (progress != null && progress.isShowing())
                progress.dismiss();


        }

    }

    /**
     * Fetches all subscription flags with a GET to Config.GET_ENGAGE_SETTINGS and no parameters.
     */
    private class GetNotificationsPreferences extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            HashMap<String, String> result_hashMap = new HashMap<>();


            return new HTTPMethods(context).GET(Config.GET_ENGAGE_SETTINGS, result_hashMap);
        }


        @Override
        protected void onPreExecute() {
            if (progress == null)
                progress = new ProgressDialog(context,R.style.MyAlertDialogStyle);
            progress.setMessage("Loading");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected void onPostExecute(String result) {
            // Becomes true when a follow-up SetnotificationStatus starts. Its onPreExecute runs
            // synchronously inside execute and reshows the shared dialog, so the finally block
            // must not dismiss it; the follow-up task dismisses it itself.
            boolean statusStarted = false;
            try {
                // Parsing first loads the server's values into the flags before the redirect check
                // changes the push flag.
                parseNotificationsResponse(result);
                if (redirectedToSetttings) {
                    redirectedToSetttings = false;

                    NotificationManagerCompat managerCompat = NotificationManagerCompat.from(activity.getApplicationContext());
                    Boolean isNotificationEnabledState = managerCompat.areNotificationsEnabled();
                    // The user has now allowed notifications in system settings, so push on is
                    // posted. The flag is set false first because a success flips it: false
                    // becomes true. If notifications are still blocked, nothing is sent and the
                    // switch keeps the server's value.
                    if (isNotificationEnabledState) {
                        String[] params = new String[]{"P", "1"};
                        notificationsPref = false;
                        new SetnotificationStatus().execute(params);
                        statusStarted = true;
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Dismisses the dialog on every path unless the follow-up task now owns it.
                if (!statusStarted && progress != null && progress.isShowing())
                    progress.dismiss();
            }


        }


    }


    /**
     * Updates only the flags for entries present in the response. A response with an "errors" key,
     * no "data" array, or an empty one leaves all flags as they were. Entries with an empty or
     * missing engagement_type, or an unknown code, are skipped. The switches are always set again
     * from the flags at the end.
     */
    private void parseNotificationsResponse(String result) {
        Log.e("Notification Pref", "" + result);
        try {
            JSONObject obj = new JSONObject(result);
            if (!obj.has("errors")) {

                if (obj.has("data")) {
                    JSONArray arr = obj.optJSONArray("data");
                    if (arr != null) {
                        for (int i = 0; i < arr.length(); i++) {

                            JSONObject o = arr.getJSONObject(i);


                            String type = o.optString("engagement_type", "");
                            String status = o.optString("subscription_status", "1");

                            if (!type.equalsIgnoreCase("")) {
                               switch (type) {
                                case "P":
                                    // A missing status counts as "1" (on), and a type absent from
                                    // the data keeps its current flag, including a false left
                                    // from an earlier resume.
                                    if (!status.equalsIgnoreCase("1")) {
                                        notificationsPref = false;
                                        // This text stays only until the checked-change listener
                                        // replaces it, which happens when setChecked below
                                        // actually changes the switch's state.
                                        notificationsPrefLayout.setContentDescription("Push notifications off");
                                    } else {
                                        notificationsPref = true;
                                    }
                                    break;
                                case "E":
                                    if (!status.equalsIgnoreCase("1")) {
                                        emailPref = false;
                                        emailPrefLayout.setContentDescription("Email updates off");
                                    } else {
                                        emailPref = true;
                                    }
                                    break;
                                case "M":
                                    if (!status.equalsIgnoreCase("1")) {
                                        textPref = false;
                                        textPrefLayout.setContentDescription("Text message off");
                                    } else {
                                        textPref = true;
                                    }
                                    break;
                            }
                            }


                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON lands here. A null result raises a NullPointerException instead and
            // lands in the general catch below.
            Log.e("Notification Pref", "Inavid Json format");
        } catch (Exception e) {
            Log.e("Notification Pref", "Inavid Response");
        }

        // Runs after a parse failure too, so the switches always show the current flags.
        notificationsCompat.setChecked(notificationsPref);
        emailCompact.setChecked(emailPref);
        textCompact.setChecked(textPref);
    }


}
