/*
 * Drives the email and password login screen, from a tap on login to whichever screen comes next.
 * A click or the keyboard's done action checks both fields, copies them into loginHashMap and
 * calls registerGCM, which gets a push token and runs ClientAuth. ClientAuth posts the credentials
 * plus device details, then branches on the JSON reply into an error banner, a two-factor screen,
 * or storing the session in shared preferences. After storage, postLogin starts the config syncs
 * and registers a local receiver that waits for "onboarding_synced" before moving on, either
 * directly or after GetMiscPoints caches activity points. A separate receiver shows a success
 * banner for password-reset messages, and redirectToSignup asks the server which sign-up mode to
 * open.
 */
package com.dralalix.sureifylib.auth.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.dralalix.sureifylib.Fcm.FcmServiceManager;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.auth.signUp.SignUpActivity;
import com.dralalix.sureifylib.auth.signUp.fragment.CreateAccount;
import com.dralalix.sureifylib.auth.signUp.fragment.TwoFactorAuthentication;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.devices.model.ValidicConnection;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.SessionManager;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Login screen fragment.
 * Use the {@link LoginMain#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LoginMain extends DralalixFragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Shared by ClientAuth, both onboarding receivers, ValidicCredentials and GetMiscPoints. It is
     * created in init and replaced by a fresh instance in showProgress, so every dismiss call acts
     * on whichever instance is current.
     */
    ProgressDialog progressDialog;
    EditText mEmail;
    EditText mPassword;
    TextView mEmailLabel,mPasswordLabel,mInvalidLabel;
    TextView mForgotPassword,mCreateOne,mLoginlabel;
    RelativeLayout mInvalidDetailsLayout;
    ImageView mCloseMessage,mNext;
    LinearLayout mLoginLayout;
    HTTPMethods httpMethod;
    /**
     * Form body for the login POST. It holds email and password from the last submit, and
     * ClientAuth adds device fields to the same map, so values from an earlier attempt are
     * overwritten rather than cleared.
     */
    HashMap<String, String> loginHashMap;
    /**
     * slidedown brings the banner in and slideup takes it out; both are loaded once in init and
     * reused for every banner.
     */
    Animation slideup,slidedown;
    Activity mActivity;
    View rootView;
    SessionManager mSessionManager;

    /**
     * Static, so one count is shared by both onboarding receivers and outlives any single fragment
     * instance. It allows one retry of syncOnboardingConfig and is reset to 0 once a receiver
     * moves on.
     */
    private static int onboardingConfigAttempts = 0;

    /**
     * Static push token, set by registerGCM and by the background task in registerInBackground.
     * ClientAuth sends it as device_token and stores it under personal_info; an empty string means
     * no token was obtained.
     */
    public static String regId = "";

    private static final int PERMISSIONS_REQUEST_CAMERA = 1;
    private static final int PERMISSIONS_REQUEST_CALL_PHONE = 2;

    /**
     * Number of entries in the last points list handled by GetMiscPoints.
     */
    int noOfActivities;

    private String mParam1,mParam2;
    /**
     * Read by postLogin to choose the sync path: only "15003" selects syncOnboarding, while null
     * or any other value selects syncOnboardingMisc.
     */
    String onboardStatus;

    /**
     * Waits for the "onboarding_synced" broadcast registered in syncOnboarding, then leaves the
     * login screen for onboarding or the main activity.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String synced = intent.getStringExtra("onboarding_synced");

            // A "0" extra counts as a failed sync, but only the first one triggers a retry. Trace:
            // a first "0" with the counter at 0 raises it to 1 and syncs again; a second "0" then
            // sees 1 and falls to the else branch. A missing extra or any other value goes
            // straight to the else branch.
            if (synced != null && synced.trim().equalsIgnoreCase("0") && onboardingConfigAttempts == 0) {
                onboardingConfigAttempts++;
                DralalixConfig dralalixConfig = new DralalixConfig();
                dralalixConfig.syncOnboardingConfig();
            } else {
                onboardingConfigAttempts = 0;
                // After this unregister, later broadcasts no longer reach this receiver. The retry
                // branch above leaves it registered so the result of the repeated sync is still
                // heard.
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                Utils utils = new Utils();

                // The value "0", which is also the default when the key is absent, routes to
                // onboarding. Any other value opens SlidingMainActivity, and finishAffinity closes
                // this activity and those below it with the same affinity, so back does not return
                // to login.
                String onboardingSyncJson = DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_dashboard_onboarding", "0");

                if (onboardingSyncJson.equalsIgnoreCase("0"))
                    utils.getIdAndRedirectToOnboarding(mActivity);
                else {
                    startActivity(new Intent(mActivity, SlidingMainActivity.class));
                    mActivity.finishAffinity();
                }
            }

        }
    };

    /**
     * Follows the same retry rule as mMessageReceiver and is registered by syncOnboardingMisc.
     * Instead of redirecting itself, it hands off to GetMiscPoints, which stores the points and
     * then redirects.
     */
    private BroadcastReceiver mMessageReceiverMisc = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String synced = intent.getStringExtra("onboarding_synced");

            if (synced != null && synced.trim().equalsIgnoreCase("0") && onboardingConfigAttempts == 0) {
                onboardingConfigAttempts++;
                DralalixConfig dralalixConfig = new DralalixConfig();
                dralalixConfig.syncOnboardingConfig();
            } else {
                onboardingConfigAttempts = 0;
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiverMisc);

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // Navigation waits until this points request returns, because GetMiscPoints
                // performs the redirect in its onPostExecute.
                new GetMiscPoints().execute(Config.CLIENT_MISC_ACTIVITIES);
            }

        }
    };

    /**
     * Listens for "password_reset" from onCreate until onDestroy. A non-blank "message" extra is
     * shown in the success banner; a null or whitespace-only one is ignored.
     */
    private BroadcastReceiver resetPasswordReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");

            if (message != null && !message.trim().equalsIgnoreCase("")) {
                mInvalidLabel.setText(message);
                showSuccessNotification(message);
            }

        }
    };

    TextView versionTextView;

    public LoginMain() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LoginMain.
     */
    public static LoginMain newInstance(String param1, String param2) {
        LoginMain fragment = new LoginMain();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Arguments are optional; an instance built with the public constructor has none, which
        // leaves both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Registered for the fragment's whole lifetime rather than per view, and paired with the
        // unregister in onDestroy.
        LocalBroadcastManager.getInstance(getContext()).
                registerReceiver(resetPasswordReceiver,new IntentFilter("password_reset"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(resetPasswordReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login_main, container, false);

        versionTextView = (TextView) rootView.findViewById(R.id.versionText);
        versionTextView.setTypeface(fontUtils.getAppLightFont());
        versionTextView.setText("Version "+ Utils.getAppVersion());
        versionTextView.setContentDescription(versionTextView.getText().toString());
        // init must run after rootView is assigned, because it looks up every view through it.
        init();

        return rootView;
    }

    /**
     * Wires all views, listeners and helpers. It runs on every onCreateView, so each view
     * recreation builds new HTTPMethods, ProgressDialog and SessionManager instances and logs
     * another viewed_login event.
     */
    private void init(){
        mActivity = getActivity();
        DataController dataController = new DataController(mActivity);
        dataController.saveEvent("viewed_login","Login screen");

        httpMethod = new HTTPMethods(mActivity);

        loginHashMap = new HashMap<>();

        // Created here so ClientAuth.onPreExecute always has a dialog to show; showProgress may
        // later swap in another instance.
        progressDialog = new ProgressDialog(mActivity, R.style.MyAlertDialogStyle);

        mSessionManager = new SessionManager(mActivity);

        slideup = AnimationUtils.loadAnimation(mActivity,R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(mActivity,R.anim.slide_down_from_top);
        mNext = (ImageView) rootView.findViewById(R.id.nextIcon);

        // The arrow icon is shown only for the value "1" (case ignored). A missing key yields the
        // default "0" and hides it.
        String appNextButtonJson = DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_button_arrow", "0");

        if (appNextButtonJson.equalsIgnoreCase("1"))
            mNext.setVisibility(View.VISIBLE);
        else
            mNext.setVisibility(View.GONE);

        mEmailLabel = (TextView) rootView.findViewById(R.id.emailLabel);
        mEmailLabel.setTypeface(fontUtils.getAppRegularFont());

        mPasswordLabel = (TextView) rootView.findViewById(R.id.passwordLabel);
        mPasswordLabel.setTypeface(fontUtils.getAppRegularFont());

        mForgotPassword = (TextView) rootView.findViewById(R.id.forgotPassword);
        mForgotPassword.setTypeface(fontUtils.getAppRegularFont());
        // Appends the button_content_description string to the visible text so screen readers
        // announce the label as a button; the same pattern is used for sign-up and login.
        mForgotPassword.setContentDescription(mForgotPassword.getText().toString() + getString(R.string.button_content_description));
        mForgotPassword.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                DataController dataController = new DataController(mActivity.getApplicationContext());
                dataController.saveEvent("forgot_password");
                // Logs the forgot_password event and opens ForgotPassword without finishing this
                // activity, so back returns here, where onResume clears both fields.
                Intent i = new Intent(mActivity, ForgotPassword.class);
                startActivity(i);
            }
        });

        mCreateOne = (TextView) rootView.findViewById(R.id.createOne);
        mCreateOne.setTypeface(fontUtils.getAppRegularFont());
        mCreateOne.setContentDescription(mCreateOne.getText().toString() + getString(R.string.button_content_description));
        mCreateOne.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Sign-up is not opened directly: redirectToSignup first asks the server which
                // sign-up mode to use.
                redirectToSignup();
            }
        });

        mLoginlabel = (TextView) rootView.findViewById(R.id.loginLabel);
        mLoginlabel.setTypeface(fontUtils.getAppBoldFont());

        mLoginLayout = (LinearLayout) rootView.findViewById(R.id.loginLayout);
        mLoginLayout.setContentDescription(mLoginlabel.getText().toString() + getString(R.string.button_content_description));
        mLoginLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Hides any current banner first, so a new error slides in fresh. This path
                // applies the same checks as validateEmailPassword but leaves the soft keyboard
                // open.
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                // Only exactly empty strings are rejected; whitespace-only input passes through to
                // the server. When both fields are empty, the email message is shown.
                if (!mEmail.getText().toString().equals("")&&!mPassword.getText().toString().equals("")) {
                    loginHashMap.put("email", mEmail.getText().toString());
                    loginHashMap.put("password", mPassword.getText().toString());
                    // registerGCM resolves the push token and then starts ClientAuth, so this one
                    // call both fetches the token and submits the login.
                    registerGCM();
                } else {
                    if(mEmail.getText().toString().equals(""))
                        showErrorNotification("Please enter email");
                    else
                        showErrorNotification("Please enter password");
                }
            }
        });

        mInvalidLabel = (TextView) rootView.findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());

        mInvalidDetailsLayout = (RelativeLayout) rootView.findViewById(R.id.invalidDetailsLayout);

        mCloseMessage = (ImageView) rootView.findViewById(R.id.closeMessage);
        // The two notification methods later overwrite this description with error or success
        // wording.
        mCloseMessage.setContentDescription("Close error banner");
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });

        mEmail = (EditText) rootView.findViewById(R.id.email);
        mEmail.setTypeface(fontUtils.getAppRegularFont());
        mEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, final boolean b) {
                // b is true when the field gains focus; the background swaps between the blue
                // focused drawable and the plain one.
                if (b) {
                    mEmail.setBackground(getResources().getDrawable(R.drawable.login_edittext_blue_bg,mActivity.getTheme()));
                    // Runnable keeps the keyboard open forcibly otherwise sometimes it is not opened.
                    mEmail.post(new Runnable() {
                        @Override
                        public void run() {
                            ((InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mEmail, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });
                }
                else
                    mEmail.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg,mActivity.getTheme()));
            }
        });

        mPassword = (EditText) rootView.findViewById(R.id.password);
        mPassword.setTypeface(fontUtils.getAppRegularFont());
        // Same focus styling as the email field, without forcing the keyboard open.
        mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b)
                    mPassword.setBackground(getResources().getDrawable(R.drawable.login_edittext_blue_bg,mActivity.getTheme()));
                else
                    mPassword.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg,mActivity.getTheme()));
            }
        });

        mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submit the login when 'done' is pressed on the keyboard
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Returning true consumes the done action, so the keyboard does not also run
                    // its default handling.
                    validateEmailPassword();
                    return true;
                }
                return false;
            }
        });
    }

    private String getRegistrationId(Context context) {
        String registrationId = regId;
        if (registrationId.isEmpty()) {
            return "";
        }
        return registrationId;
    }

    /**
     * Hides the keyboard of whichever view has focus, then applies the same empty-field check as
     * the login button. Only exactly empty strings are rejected.
     */
    private void validateEmailPassword() {
        View view = mActivity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (!mEmail.getText().toString().equals("") && !mPassword.getText().toString().equals("")) {
            // Restores the error wording, which showSuccessNotification may have switched to the
            // success wording.
            mCloseMessage.setContentDescription("Close error banner");
            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            loginHashMap.put("email", mEmail.getText().toString());
            loginHashMap.put("password", mPassword.getText().toString());
            registerGCM();
        } else {
            if(mEmail.getText().toString().equals(""))
                showErrorNotification("Please enter email");
            else
                showErrorNotification("Please enter password");
        }
    }

    /**
     * The same layout and label serve both errors and successes. This variant takes the danger
     * colour from the theme attribute, falling back to R.color.danger, and speaks the message
     * through announceForAccessibility.
     */
    private void showErrorNotification(String errorMessage){
        mCloseMessage.setContentDescription("Close error banner");
        mInvalidLabel.setText(errorMessage);
        mInvalidDetailsLayout.startAnimation(slidedown);
        mInvalidDetailsLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.danger, mActivity, R.color.danger));
        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());

        // new Handler() binds to the calling thread's looper. These methods run from UI callbacks,
        // so the hide runs on the main thread 3000 ms later.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Hide the banner after the delay unless accessibility is enabled
                if(!Utils.isAccessibiltyEnabled(getActivity())) {
                    // With accessibility enabled the banner stays up until the close icon hides
                    // it.
                    mInvalidDetailsLayout.startAnimation(slideup);
                    mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                }
            }
        }, 3000); // 3 seconds delay
    }

    /**
     * Success variant, used by resetPasswordReceiver. It uses the success colour, describes the
     * close icon as closing a success banner, and always hides after 3000 ms whatever the
     * accessibility setting.
     */
    private void showSuccessNotification(String errorMessage){
        mCloseMessage.setContentDescription("Close success banner");
        mInvalidLabel.setText(errorMessage);
        mInvalidDetailsLayout.startAnimation(slidedown);
        mInvalidDetailsLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.success, mActivity, R.color.success));
        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
        // Announces through Utils.announce on rootView, whereas the error variant calls
        // announceForAccessibility on the banner itself.
        Utils.announce(rootView, errorMessage);

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Hide the banner after the delay
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        }, 3000); // 3 seconds delay
    }

    /**
     * Starts the login request either way. With a cached token, ClientAuth runs at once; with
     * none, registerInBackground requests one first. The return value is the token known at call
     * time, which is empty on the background path.
     */
    public String registerGCM() {

        regId = FcmServiceManager.getToken();

        // null is turned into "", so the isEmpty check and later string use see a single empty
        // value.
        if (regId == null)
            regId = "";

        if (TextUtils.isEmpty(regId)) {

            registerInBackground();
        }

        else
            new ClientAuth().execute("");

        return regId;
    }


    /**
     * Asks FcmServiceManager to register, re-reads the token off the main thread, then starts
     * ClientAuth from onPostExecute with whatever token it got. If the token is still empty, login
     * goes ahead with an empty device_token.
     */
    private void registerInBackground() {
        FcmServiceManager.registerPushNotificationns(mActivity);

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {

                    regId = FcmServiceManager.getToken();

                    if (regId == null)
                        regId = "";

                    msg = "Device registered, registration ID=" + regId;

                } catch (Exception ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return regId;
            }

            @Override
            protected void onPostExecute(String msg) {
                // Copies the token into CreateAccount.regId, so that class sees the same value as
                // this one.
                CreateAccount.regId = msg;

                // Started from onPostExecute, which runs on the main thread, as AsyncTask.execute
                // requires.
                new ClientAuth().execute("");
            }
        }.execute(null, null, null);
    }

    /**
     * Volley form of the login POST. It sends the same device fields as ClientAuth except
     * ip_address, and its success and error callbacks only close the progress wheel.
     */
    public void ClientAuthTest() {

        showProgressWheel();

        RequestQueue queue = null;
        try {
            queue = Volley.newRequestQueue(mActivity);
            StringRequest sr = new StringRequest(Request.Method.POST, com.dralalix.sureifylib.config.Config.CLIENT_AUTH, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissProgressWheel();
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String errorResponse = "";
                    try {
                        errorResponse = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                    }catch (Exception e){

                    }
                    dismissProgressWheel();

                }

            }) {
                @Override
                public String getBodyContentType() {
                    return super.getBodyContentType();

                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    loginHashMap.put("device_token", regId);
                    loginHashMap.put("os", "Android");
                    loginHashMap.put("OS", "Android");
                    loginHashMap.put("source", "mobile");
                    loginHashMap.put("device_model", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
                    String deviceId = Settings.Secure.getString(mActivity.getBaseContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    loginHashMap.put("device_id",deviceId);
                    return loginHashMap;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    HTTPMethods methods = new HTTPMethods(mActivity);
                    return methods.getHeaders();
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    // The body is parsed into a JSONObject only to check that it is JSON. Any
                    // non-JSON reply becomes a ParseError and goes to the error listener.
                    try {
                        String jsonString = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        JSONObject jsonObj = new JSONObject(jsonString);
                        return Response.success(jsonString,
                                HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                }
            };

            queue.add(sr);

        } catch (Exception e) {

        }


    }

    /**
     * Fetches a profile over GET and stores its "_id" as validic_user_id. Whatever the outcome,
     * its finally block calls postLogin, so the login flow continues.
     */
    public class ValidicCredentials extends AsyncTask<String,Void,String>{
        @Override
        protected String doInBackground(String... params) {
            return new HTTPMethods(mActivity).GET(params[0],null);
        }

        @Override
        protected void onPostExecute(String s) {
            try{
                JSONObject jsonObject = new JSONObject(s);
                if(jsonObject.has("profile")) {
                    String profile = jsonObject.optString("profile");
                    // "profile" is read as a string and parsed again. This works whether the
                    // server sends a nested object, since optString returns its JSON text, or an
                    // escaped JSON string.
                    String validic_user_id = new JSONObject(profile).optString("_id");

                    SharedPreferences.Editor userDetailEditor = mActivity.getSharedPreferences("user_details", mActivity.MODE_PRIVATE).edit();
                    // Stored through Utils.encrypt, like most other user_details values.
                    userDetailEditor.putString("validic_user_id", Utils.encrypt(validic_user_id));
                    userDetailEditor.commit();
                }
            }catch (Exception e){
                // A failed or unparseable response dismisses the loader, but postLogin still runs
                // from finally.
                if(progressDialog!=null&&progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            finally {
                postLogin();
            }

        }
    }

    /**
     * Performs the credential POST on a worker thread and interprets the reply on the main thread.
     */
    private class ClientAuth extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // The loader is modal: back and outside taps cannot cancel it, so it stays up until a
            // branch below dismisses it.
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Adds device metadata to the same map that already holds email and password; "os" and
            // "OS" both carry "Android". httpPost returns the body synchronously here on the
            // worker thread.
            loginHashMap.put("device_token", regId);
            loginHashMap.put("os", "Android");
            loginHashMap.put("OS", "Android");
            loginHashMap.put("source", "mobile");
            loginHashMap.put("device_model", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
            String deviceId = Settings.Secure.getString(mActivity.getBaseContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            loginHashMap.put("device_id",deviceId);
            WifiManager wm = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // getIpAddress returns the IPv4 address as a little-endian int, which formatIpAddress
            // turns into dotted text.
            String ipAddress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
            loginHashMap.put("ip_address",ipAddress);
            String result = httpMethod.httpPost(Config.CLIENT_AUTH, loginHashMap);

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            try {

                // A body that is not JSON throws here and lands in the catch below, which shows
                // the technical-difficulties alert and logs the stack trace.
                JSONObject jsonObject = new JSONObject(s);

                // Order matters: "errors" is checked before "type", so a reply carrying both is
                // treated as a failure. A reply with neither key takes no branch.
                if (jsonObject.has("errors")) {

                    DataController dataController = new DataController(mActivity.getApplicationContext());
                    dataController.saveEvent("credentials_invalid");
                    JSONArray errorsArray = jsonObject.getJSONArray("errors");
                    // Only the first error's "detail" is shown.
                    JSONObject errorObject = errorsArray.getJSONObject(0);
                    String errorMessage = errorObject.optString("detail");

                    showErrorNotification(errorMessage);

                    progressDialog.dismiss();
                } else if (jsonObject.has("type")) {

                    DataController dataController = new DataController(mActivity.getApplicationContext());
                    dataController.saveEvent("credentials_valid");

                    String data = jsonObject.optString("data");

                    // "1" means a code step is required. Any other value, including a missing key,
                    // goes straight on to storing the session.
                    String otpStatus = jsonObject.optString("otp_status");

                    // commitAllowingStateLoss lets the two-factor screen replace this one even if
                    // the activity state was saved while the request was in flight. The session is
                    // stored by TwoFactorVerification after LOGIN_VERIFY_OTP; the code steps read
                    // only unique_id and device_token from personal_info.
                    if (otpStatus.equals("1")) {
                        SharedPreferences.Editor otpInfoEditor = mActivity.getSharedPreferences("personal_info", mActivity.MODE_PRIVATE).edit();
                        // unique_id sits two levels down: data is a JSON string whose "userdata"
                        // field is itself a JSON string.
                        otpInfoEditor.putString("unique_id", new JSONObject(new JSONObject(data).optString("userdata")).optString("unique_id"));
                        otpInfoEditor.putString("device_token", regId);
                        otpInfoEditor.commit();
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        // The tag "SignUp" is used for the fragment placed in R.id.container. The
                        // return that follows skips all the session storage below.
                        fragmentTransaction.replace(R.id.container, new TwoFactorAuthentication(data,null), "SignUp");
                        fragmentTransaction.commitAllowingStateLoss();
                        progressDialog.dismiss();
                        return;
                    }

                    // From here the reply carries a full session. Tokens and profile go to
                    // user_details and personal_info, most of them wrapped in Utils.encrypt.
                    JSONObject dataObj = new JSONObject(data);
                    SharedPreferences userDetails = mActivity.getSharedPreferences("user_details", mActivity.MODE_PRIVATE);
                    String email = mEmail.getText().toString();

                    SharedPreferences.Editor userDetailEditor = userDetails.edit();
                    userDetailEditor.putString("reg_email", Utils.encrypt(email));
                    userDetailEditor.putString("validic_organisation_id", Utils.encrypt(dataObj.optString("validic_organisation_id")));
                    userDetailEditor.putString("validic_organisation_access_token", Utils.encrypt(dataObj.optString("validic_organisation_access_token")));
                    userDetailEditor.putString("validic_access_token", Utils.encrypt(dataObj.optString("validic_access_token")));
                    userDetailEditor.putString("access_token", Utils.encrypt(dataObj.optString("access_token")));

                    // The new session starts with push_count 1 and sync_count "0".
                    userDetailEditor.putInt("push_count", 1);
                    userDetailEditor.putString("sync_count", "0");
                    userDetailEditor.commit();

                    // Collects the organization id and access token from data and, when present,
                    // the user id, url and token from validic_token_response. The object is saved
                    // as encrypted Gson JSON under "validic".
                    ValidicConnection validicConnection = new ValidicConnection();
                    validicConnection.setValidic_organization_id(dataObj.optString("validic_organisation_id"));
                    validicConnection.setValidic_organization_access_token(dataObj.optString("validic_organisation_access_token"));

                    Gson gson = new Gson();

                    // Save the Validic token response data when present
                    String validicTokenResponse = dataObj.optString("validic_token_response", "");

                    // Treats "", "null" and "<null>" as absent, after trimming and ignoring case.
                    if (!validicTokenResponse.trim().equalsIgnoreCase("")
                            && !validicTokenResponse.trim().equalsIgnoreCase("<null>")
                            && !validicTokenResponse.trim().equalsIgnoreCase("null")) {

                        // A malformed token response is ignored, and whatever fields were already
                        // set are kept.
                        try {
                            JSONObject validicTokenResponseJson = new JSONObject(validicTokenResponse);

                            validicConnection.setValidic_user_id(validicTokenResponseJson.optString("id",""));

                            JSONObject marketplaceJson = validicTokenResponseJson.optJSONObject("marketplace");

                            if (marketplaceJson != null) {
                                validicConnection.setUrl(marketplaceJson.optString("url", ""));
                                validicConnection.setValidic_access_token(marketplaceJson.optString("token", ""));
                            }

                        } catch (Exception e) {

                        }

                    }

                    // Reuses the editor from the earlier commit; a SharedPreferences editor stays
                    // usable after commit.
                    userDetailEditor.putString("validic", Utils.encrypt(gson.toJson(validicConnection)));
                    userDetailEditor.commit();

                    // regex_data is itself a JSON string holding the validation message and the
                    // pattern.
                    String regex = dataObj.optString("regex_data");
                    JSONObject regexObj = new JSONObject(regex);
                    SharedPreferences.Editor passwordEditor = userDetails.edit();
                    passwordEditor.putString("passwordValidation", regexObj.optString("msg"));
                    String passwordRegex = regexObj.optString("regex");
                    int strLen = passwordRegex.length();
                    // Strips the first and last characters of the pattern, e.g. "/^.{8,}$/"
                    // becomes "^.{8,}$". A pattern shorter than two characters makes substring
                    // throw, sending the flow to the catch alert.
                    passwordEditor.putString("passwordRegx", passwordRegex.substring(1, strLen - 1));
                    passwordEditor.commit();

                    String userData = dataObj.optString("userdata");

                    JSONObject userDataObj = new JSONObject(userData);

                    /*Codes for onboarding process*/
                    Utils.saveOnboardingProcess(mActivity, userDataObj.optString("onboard_activity"));

                    SharedPreferences personalInfoDetails = mActivity.getSharedPreferences("personal_info", mActivity.MODE_PRIVATE);
                    SharedPreferences.Editor personalInfoEditor = personalInfoDetails.edit();
                    personalInfoEditor.putString("first_name", Utils.encrypt(userDataObj.optString("first_name")));
                    personalInfoEditor.putString("last_name", Utils.encrypt(userDataObj.optString("last_name")));
                    personalInfoEditor.putString("height", Utils.encrypt(userDataObj.optString("height")));
                    personalInfoEditor.putString("weight", Utils.encrypt(userDataObj.optString("weight")));
                    // unique_id, invitation_type and device_token are stored as plain text, unlike
                    // the other personal_info fields.
                    personalInfoEditor.putString("unique_id", userDataObj.optString("unique_id"));
                    personalInfoEditor.putString("profile_pic", Utils.encrypt(userDataObj.optString("profile_pic")));
                    personalInfoEditor.putString("location", Utils.encrypt(userDataObj.optString("location")));
                    personalInfoEditor.putString("phone_number", Utils.encrypt(userDataObj.optString("phone_number")));
                    personalInfoEditor.putString("email", Utils.encrypt(userDataObj.optString("email")));
                    personalInfoEditor.putString("age", Utils.encrypt(userDataObj.optString("age")));
                    personalInfoEditor.putString("invitation_type", userDataObj.optString("invitation_type"));
                    personalInfoEditor.putString("user_session_id", Utils.encrypt(userDataObj.optString("user_session_id")));
                    personalInfoEditor.putString("gender", Utils.encrypt(userDataObj.optString("gender")));
                    personalInfoEditor.putString("date_of_birth", Utils.encrypt(userDataObj.optString("date_of_birth")));
                    personalInfoEditor.putString("user_id", Utils.encrypt(userDataObj.optString("user_id")));
                    personalInfoEditor.putString("device_token", regId);

                    // A session is created only when fb_access_token is non-empty and is not the
                    // literal text "null".
                    if (userDataObj.optString("fb_access_token") != null && !userDataObj.optString("fb_access_token").isEmpty() && !userDataObj.optString("fb_access_token").equals("null"))
                        mSessionManager.createLoginSession("", "", userDataObj.optString("fb_access_token"));

                    personalInfoEditor.commit();

                    // Without a marketplace url, fetch the Validic profile first
                    if(validicConnection.getUrl() != null){
                        // Any non-null url, even an empty string, goes straight to postLogin. The
                        // profile fetch takes the other path and calls postLogin from its own
                        // finally.
                        postLogin();
                    }
                    else
                        new ValidicCredentials().execute("https://api.validic.com/v1/profile.json?authentication_token="+dataObj.optString("validic_access_token"));
                }
            } catch (Exception e) {
                // Any exception in parsing or storage ends here: the alert, the dismiss, then an
                // ErrorEventLog carrying the endpoint and stack trace.
                Utils.techDifficultiesAlert(mActivity);

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                String stackTrace = Log.getStackTraceString(e);
                HashMap<String, String> errorData = new HashMap<>();
                errorData.put("source", "CLIENT AUTH API : " + Config.CLIENT_AUTH);
                errorData.put("message", stackTrace);

                ErrorEventLog errorEventLog = new ErrorEventLog(mActivity, errorData, true);
                // THREAD_POOL_EXECUTOR lets the log run in parallel instead of queueing behind
                // other AsyncTasks on the default serial executor.
                errorEventLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
        }
    }

    /**
     * Fetches the sign-up mode from Config.LEXIS_AUTH_CODE through the application-wide Volley
     * queue. It then opens SignUpActivity with the matching signup_type extra and finishes the
     * login activity.
     */
    private void redirectToSignup(){
        // showProgress replaces progressDialog with a new instance, so the later
        // dismissProgressbar calls target this one.
        showProgress();
        RequestQueue queue = null;
        try {
            queue = DralalixAppApplication.getRequestQueue();
            StringRequest sr = new StringRequest(Request.Method.GET, Config.LEXIS_AUTH_CODE, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissProgressbar();
                    try {

                        JSONObject jsonObject = new JSONObject(response);

                        if(jsonObject.has("errors")){
                            JSONArray errorsArray = jsonObject.getJSONArray("errors");
                            JSONObject errorObject = errorsArray.getJSONObject(0);

                            // A 400 error keeps the user on login and shows the server's detail in
                            // a dialog; any other status still opens the standard sign-up. A
                            // missing or non-numeric status throws into the catch, leaving the
                            // user on this screen.
                            int status = errorObject.getInt("status");

                            if(status == 400){
                                String message = errorObject.getString("detail");

                                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
                                builder.setMessage(message);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                builder.show();
                            }
                            else {
                                DataController dataController = new DataController(mActivity.getApplicationContext());
                                dataController.saveEvent("tapped_signup");
                                Intent i = new Intent(mActivity, SignUpActivity.class);
                                i.putExtra("signup_type", "signup");
                                mActivity.finish();
                                startActivity(i);
                            }
                        }

                        else if(jsonObject.has("data")){
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            if(dataObj.has("signup_type")){
                                String signupType = dataObj.getString("signup_type");

                                // "93001" opens the "signup" flow and "93002" the "lexis" flow.
                                // Any other value, or a data object without signup_type, does
                                // nothing beyond dismissing the loader.
                                if(signupType.equalsIgnoreCase("93001")){
                                    Intent i = new Intent(mActivity, SignUpActivity.class);
                                    i.putExtra("signup_type", "signup");
                                    mActivity.finish();
                                    startActivity(i);
                                }

                                if(signupType.equalsIgnoreCase("93002")){
                                    Intent i = new Intent(mActivity, SignUpActivity.class);
                                    i.putExtra("signup_type", "lexis");
                                    mActivity.finish();
                                    startActivity(i);
                                }
                            }
                        }

                    } catch (Exception e) {
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and parse errors only close the loader; no message is shown.
                    dismissProgressbar();
                }

            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    // Headers come from the transport package's HTTPMethods with JSON headers, not
                    // from the http HTTPMethods used elsewhere in this class.
                    com.dralalix.sureifylib.transport.HTTPMethods headerMethods = new com.dralalix.sureifylib.transport.HTTPMethods(mActivity);
                    return headerMethods.getJSONHeaders();
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String jsonString = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        JSONObject jsonObj = new JSONObject(jsonString);
                        return Response.success(jsonString,
                                HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                }
            };
            queue.add(sr);

        } catch (Exception e) {
        }
    }

    /**
     * Runs once the session is stored, called either from ClientAuth or from the
     * ValidicCredentials finally block. It calls DralalixAppApplication.init and then starts the
     * config syncs.
     */
    private void postLogin() {
        DralalixAppApplication.init(mActivity.getApplicationContext());
        String onboard_status = onboardStatus;

        // "15003" selects syncOnboarding; null or any other value selects syncOnboardingMisc.
        if (onboard_status != null && onboard_status.equals("15003")) {
            syncOnboarding();
        } else {
            syncOnboardingMisc();
        }
    }

    /**
     * The receiver is registered before the syncs start, so a quick "onboarding_synced" broadcast
     * is not missed. Four syncs are started, but only that broadcast is awaited.
     */
    private void syncOnboarding() {
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver, new IntentFilter("onboarding_synced"));
        DralalixConfig dralalixConfig = new DralalixConfig();
        dralalixConfig.syncOnboardingConfig();
        dralalixConfig.syncMenuConfig();
        dralalixConfig.syncDashboardConfig();
        dralalixConfig.syncAutoPayConfig();
    }

    /**
     * Starts the same four syncs as syncOnboarding. It differs only in its receiver, which goes
     * through GetMiscPoints before redirecting.
     */
    private void syncOnboardingMisc(){
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiverMisc,new IntentFilter("onboarding_synced"));
        DralalixConfig dralalixConfig = new DralalixConfig();
        dralalixConfig.syncOnboardingConfig();
        dralalixConfig.syncMenuConfig();
        dralalixConfig.syncDashboardConfig();
        dralalixConfig.syncAutoPayConfig();
    }

    /**
     * Clears both fields whenever the screen resumes, e.g. on return from ForgotPassword, so
     * earlier input is not shown again.
     */
    @Override
    public void onResume() {
        super.onResume();
        mEmail.setText("");
        mPassword.setText("");
    }

    /**
     * GETs activity points and caches them in point_details keyed by activity name, then performs
     * the same onboarding or main-screen redirect as mMessageReceiver.
     */
    private class GetMiscPoints extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            HTTPMethods methods = new HTTPMethods(mActivity);
            String responseString;
            responseString = methods.GET(url, null);
            return responseString;
        }

        @Override
        protected void onPostExecute(String responseString) {
            try {
                JSONObject responseObject = new JSONObject(responseString);
                if (responseObject.has("data")) {
                    JSONArray jsonArray = responseObject.getJSONArray("data");
                    noOfActivities = jsonArray.length();
                    SharedPreferences pointDetails = mActivity.getSharedPreferences("point_details", mActivity.MODE_PRIVATE);
                    SharedPreferences.Editor pointDetailsEditor = pointDetails.edit();

                    for (int i = 0; i < noOfActivities; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Points arrive as text and are reformatted with US grouping, e.g. "1500"
                        // becomes "1,500". A missing or non-numeric value makes parseInt throw,
                        // which skips the commit and the redirect.
                        String points = NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(jsonObject.optString("points")));
                        // A repeated activity name overwrites the earlier entry.
                        pointDetailsEditor.putString(jsonObject.optString("activity"), points);
                    }

                    // commit writes synchronously, so the points are stored before the redirect
                    // below.
                    pointDetailsEditor.commit();

                    Utils utils = new Utils();

                    String onboardingSyncJson = DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_dashboard_onboarding", "0");

                    if (onboardingSyncJson.equalsIgnoreCase("0"))
                        utils.getIdAndRedirectToOnboarding(mActivity);
                    else {
                        startActivity(new Intent(mActivity, SlidingMainActivity.class));
                        mActivity.finishAffinity();
                    }
                } else {
                    // Without "data" the reply is expected to hold "errors"; if it lacks both,
                    // getJSONArray throws into the catch.
                    JSONArray errorArray = responseObject.getJSONArray("errors");
                    JSONObject errorObject = errorArray.getJSONObject(0);

                    String invalidTokenCheck = errorObject.optString("detail");

                    // Only an exact "Invalid Access Token" detail clears stored preferences
                    // through Utils.clearAppSharedPreferences, and then no dialog is shown.
                    if (invalidTokenCheck.equals("Invalid Access Token")) {
                        Utils.clearAppSharedPreferences(mActivity);
                    } else {
                        // Other errors show "msg" in a dialog when it is non-blank, and the user
                        // stays on the login screen.
                        if (!errorObject.optString("msg").trim().equalsIgnoreCase("")) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
                            builder.setMessage(errorObject.optString("msg"));

                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            builder.show();
                        }
                    }

                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                Utils.techDifficultiesAlert(mActivity);
                String stackTrace = Log.getStackTraceString(e);
                HashMap<String, String> errorData = new HashMap<>();
                errorData.put("source", "CLIENT MISC ACTIVITIES API : "+Config.CLIENT_MISC_ACTIVITIES);
                errorData.put("message", stackTrace);

                ErrorEventLog errorEventLog = new ErrorEventLog(mActivity, errorData, true);
                errorEventLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                // The finally block dismisses the loader on every path, including after the
                // redirect.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }

        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so it can be called more than
     * once.
     */
    private void dismissProgressbar(){
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Builds a new dialog on each call rather than reusing the one created in init.
     */
    private void showProgress(){
        progressDialog = new ProgressDialog(mActivity, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
}
