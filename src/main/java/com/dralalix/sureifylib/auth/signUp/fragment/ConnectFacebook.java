/*
 * Runs the onboarding step where the user links a Facebook account to earn points, or skips it.
 * onCreateView creates the CallbackManager and SessionManager, then init() sets up the host
 * toolbar, the Next bar and the login callback. onActivityResult passes login results to that
 * CallbackManager so the registered FacebookCallback fires. On success, a Graph "me" request reads
 * the name and email, stores a login session and starts FBAccessTokenAPI, which posts the token to
 * Config.FB_CONNECT. Both the confirmed skip and a successful server reply run SkipActivity with
 * the Facebook onboarding config value and then load the next onboarding screen.
 */
package com.dralalix.sureifylib.auth.signUp.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.auth.signUp.SkipActivity;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.SessionManager;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class ConnectFacebook extends DralalixFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final int PERMISSIONS_REQUEST_CAMERA = 1;
    private static final int PERMISSIONS_REQUEST_CALL_PHONE = 2;
    private String title;
    private String mParam1;
    private String mParam2;
    CallbackManager callbackManager;
    AccessToken mAccessToken;
    AccessTokenTracker accessTokenTracker;
    SessionManager mSessionManager;
    LoginButton loginButton;
    View rootView;
    RelativeLayout mNextLayout;
    TextView mNextLabel, mFbDescription, mFbPointsDesc;
    Animation slideup, slidedown;
    Activity mActivity;
    private boolean isResumed = false;


    public ConnectFacebook() {
        // Required empty public constructor
    }

    /**
     * The two params go into the arguments Bundle and onCreate reads them back, defaulting to "".
     * The "title" argument is not set here, so a fragment built this way shows the "Connect
     * facebook" fallback title.
     */
    public static ConnectFacebook newInstance(String param1, String param2) {
        ConnectFacebook fragment = new ConnectFacebook();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the empty constructor is used without setArguments; title then
        // stays null, and init treats that like a blank title.
        if (getArguments() != null) {
            title = getArguments().getString("title", "");
            mParam1 = getArguments().getString(ARG_PARAM1, "");
            mParam2 = getArguments().getString(ARG_PARAM2, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mActivity = getActivity();
        // This must exist before init() registers the login callback, and before onActivityResult
        // forwards results to it.
        callbackManager = CallbackManager.Factory.create();
        mSessionManager = new SessionManager(mActivity);
        rootView = inflater.inflate(R.layout.fragment_connect_facebook, container, false);
        init();
        DataController dataController = new DataController(mActivity);
        // Logged every time the view is created, so returning to this screen records another view
        // event.
        dataController.saveEvent("viewed_facebook_connect", "Onboarding: Connect facebook");
        return rootView;
    }

    private void init() {
        // The toolbar belongs to the host activity, not this fragment's layout. The activity must
        // contain signupSetupToolbar with devices, saveDetails and skipPage children, or the
        // lookups below throw.
        Toolbar toolbar = mActivity.findViewById(R.id.signupSetupToolbar);
        TextView devices = toolbar.findViewById(R.id.devices);
        // A title that is only whitespace counts as empty and gets the default text.
        if (title != null && title.trim().length() > 0) {
            toolbar.setTitle(title);
            devices.setText(title);
        } else {
            toolbar.setTitle("Connect facebook");
            devices.setText("Connect facebook");

        }
        TextView saveDetails = toolbar.findViewById(R.id.saveDetails);
        saveDetails.setVisibility(View.INVISIBLE);
        saveDetails.setText("Back");
        // The hidden Back view gets the same action as a confirmed skip, but without the
        // skipped_facebook_connect event.
        saveDetails.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // executeOnExecutor with THREAD_POOL_EXECUTOR runs the task in parallel, instead
                // of waiting behind other AsyncTasks on the default serial executor.
                new SkipActivity(mActivity, "" + DralalixConfig.ConfigItem.ONBOARDING_FACEBOOK.getconfigItemValue()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                new Utils().loadNextOnboardingScreen("" + DralalixConfig.ConfigItem.ONBOARDING_FACEBOOK.getconfigItemValue(), mActivity);
            }
        });
        TextView skip = toolbar.findViewById(R.id.skipPage);
        skip.setVisibility(View.VISIBLE);
        skip.setTypeface(fontUtils.getAppRegularFont());
        skip.setText(Html.fromHtml("<b>Skip</b>"));
        skip.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Any exception while building or showing the dialog, for example after the
                // activity has gone, is swallowed, so the tap has no effect.
                try {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
                    dialogBuilder.setTitle(R.string.onboarding_skip);
                    dialogBuilder.setMessage(R.string.skip_recommendation);
                    dialogBuilder.setPositiveButton("I'm sure", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The application context is used so the event store does not hold the
                            // activity.
                            DataController dataController = new DataController(mActivity.getApplicationContext());
                            dataController.saveEvent("skipped_facebook_connect");
                            new SkipActivity(mActivity, "" + DralalixConfig.ConfigItem.ONBOARDING_FACEBOOK.getconfigItemValue()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            dialog.dismiss();
                            new Utils().loadNextOnboardingScreen("" + DralalixConfig.ConfigItem.ONBOARDING_FACEBOOK.getconfigItemValue(), mActivity);
                        }
                    });
                    // Cancel only closes the dialog, leaving the user on this screen.
                    dialogBuilder.setNegativeButton(Html.fromHtml("<b>Cancel<b>"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.show();
                } catch (Exception ex) {

                }
            }
        });

        loginButton = (LoginButton) rootView.findViewById(R.id.facebookLoginBtn);
        // The Graph request below asks for email and birthday, which arrive only if these
        // permissions grant them; onCompleted guards each field with has().
        loginButton.setPermissions(Utils.getFBPermissions());
        // Binding to the fragment sends the login activity result to this fragment's
        // onActivityResult, which feeds callbackManager.
        loginButton.setFragment(this);

        slideup = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down_from_top);
        TextView fbDescription = rootView.findViewById(R.id.fbDescription);
        fbDescription.setTypeface(fontUtils.getAppRegularFont());
        TextView fbDisclaimer = rootView.findViewById(R.id.fbDisclaimer);
        fbDisclaimer.setTypeface(fontUtils.getAppRegularFont());
        TextView fbPointsDesc = rootView.findViewById(R.id.fbPointsDesc);
        fbPointsDesc.setTypeface(fontUtils.getAppBoldFont());
        SharedPreferences pointsPref = mActivity.getSharedPreferences("point_details", Context.MODE_PRIVATE);
        // The points value is read from "point_details" under the key "15003", the same string
        // later sent as activity_id. If it is missing, the text reads "instantly earn  points".
        String facebookPoint = pointsPref.getString("15003", "");
        fbPointsDesc.setText("Connect your Facebook and\ninstantly earn " + facebookPoint + " points");
        TextView nextLabel = rootView.findViewById(R.id.nextLabel);
        nextLabel.setTypeface(fontUtils.getAppBoldFont());
        mNextLayout = rootView.findViewById(R.id.nextLayout);
        mNextLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                DataController dataController = new DataController(mActivity.getApplicationContext());
                // The event is recorded on the tap, before the login outcome is known.
                dataController.saveEvent("connected_facebook");

                // Tapping the Next bar starts the Facebook login by clicking the LoginButton in
                // code.
                loginButton.performClick();
                // A new tracker is created on each tap. Its callback does nothing unless isResumed
                // is true.
                accessTokenTracker = new AccessTokenTracker() {
                    @Override
                    protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                        if (isResumed) {
                            try {
                                FragmentManager fm = getFragmentManager();
                                int count = fm.getBackStackEntryCount();
                                // popBackStack is asynchronous and each call queues one pop, so
                                // calling it count times empties the whole back stack.
                                for (int i = 0; i < count; ++i) {
                                    fm.popBackStack();
                                }


                            } catch (Exception e) {

                            }
                        }
                    }
                };

            }
        });


        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // LoginManager is a singleton, and this callback is registered on every init()
                // call. The map starts with the sign-up flag and the token string, and onCompleted
                // adds name and email later.
                mAccessToken = loginResult.getAccessToken();
                final HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("SignUp", "true");
                hashMap.put("fb_access_token", mAccessToken.getToken());
                GraphRequest request = GraphRequest.newMeRequest(
                        mAccessToken,
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {

                                // If the Graph call fails and object is null, the exception is
                                // swallowed, so no session is created and no server call is made.
                                try {
                                    String email = "";
                                    String name = "";
                                    if (object.has("email")) {
                                        email = object.getString("email");
                                    }
                                    if (object.has("birthday")) {
                                        object.getString("birthday");
                                    }
                                    if (object.has("name")) {
                                        name = object.getString("name");
                                    }

                                    // The session is saved here, before the server confirms.
                                    // FBAccessTokenAPI saves the same three values again on
                                    // success.
                                    String accessToken = mAccessToken.getToken();
                                    hashMap.put("name", name);
                                    hashMap.put("email", email);
                                    mSessionManager.createLoginSession(name, email, accessToken);
                                    Toast.makeText(mActivity, "Connected as : " + name, Toast.LENGTH_LONG).show();
                                    // The "" argument is ignored by doInBackground. execute() uses
                                    // the default serial executor.
                                    new FBAccessTokenAPI(mActivity, hashMap).execute("");
                                } catch (Exception ex) {

                                }
                            }
                        });

                Bundle parameters = new Bundle();
                // Only the fields listed here come back in the JSON object read by onCompleted.
                parameters.putString("fields", "id,name,email,gender,birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            // Cancel does nothing, while an error only shows the exception text. In both cases the
            // user stays on this screen.
            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(mActivity, exception.toString(), Toast.LENGTH_LONG).show();
            }
        });

    }


    /**
     * This is an inner class, so it can call the fragment's getActivity(). The map it holds is the
     * one filled in onSuccess and onCompleted, and it is changed again in doInBackground.
     */
    public class FBAccessTokenAPI extends AsyncTask<String, Void, String> {
        Activity mActivity;
        ProgressDialog progress;
        HashMap<String, String> hashMap;

        public FBAccessTokenAPI(Activity mActivity, HashMap<String, String> hashMap) {
            this.mActivity = mActivity;
            this.hashMap = hashMap;
        }

        @Override
        protected void onPreExecute() {
            try {
                // The dialog is shown only while the fragment is attached. Otherwise progress
                // stays null, and the null checks in onPostExecute skip the dismiss.
                if (getActivity() != null) {
                    progress = new ProgressDialog(mActivity, R.style.MyAlertDialogStyle);
                    progress.setMessage("Loading");
                    progress.show();
                    progress.setCancelable(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(mActivity);
            // These keys are added to the shared map. The copy below then drops name and email, so
            // they are not posted but stay available to onPostExecute. The posted keys are SignUp,
            // fb_access_token, signup_flag, activity_id and user_time_zone.
            hashMap.put("signup_flag", "1");
            hashMap.put("activity_id", "15003");
            hashMap.put("user_time_zone", Utils.getUserTimezone());

            HashMap<String, String> postParams = new HashMap<>(hashMap);
            postParams.remove("name");
            postParams.remove("email");
            String response = httpMethods.httpPost(Config.FB_CONNECT, postParams);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A null or non-JSON result throws here and goes to the catch branch, which shows
                // the technical-difficulties alert and logs the stack trace.
                JSONObject defaultObj = new JSONObject(result);
                if (defaultObj.has("errors")) {
                    Toast.makeText(mActivity, "Something went wrong with facebook", Toast.LENGTH_LONG).show();
                    // Only the first entry's "detail" is read. If "errors" is not an array, or
                    // "detail" is missing, this throws into the catch branch. On "Invalid Access
                    // Token", all app shared preferences are cleared and the user stays on this
                    // screen.
                    JSONObject errorObject = defaultObj.getJSONArray("errors").getJSONObject(0);
                    String error = errorObject.getString("detail");
                    if (error.equals("Invalid Access Token")) {
                        Utils.clearAppSharedPreferences(mActivity);
                    }
                } else {
                    String name = "";
                    String email = "";
                    String accessToken = "";
                    // Values missing from the map fall back to "", so the session can be stored
                    // with empty fields.
                    if (hashMap.containsKey("name")) {
                        name = hashMap.get("name");
                    }
                    if (hashMap.containsKey("email")) {
                        email = hashMap.get("email");
                    }
                    if (hashMap.containsKey("fb_access_token")) {
                        accessToken = hashMap.get("fb_access_token");
                    }
                    SessionManager sessionManager = new SessionManager(mActivity);
                    sessionManager.createLoginSession(name, email, accessToken);
                    // The dialog is closed before moving on. The isShowing check in finally then
                    // prevents a second dismiss.
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    new SkipActivity(mActivity, "" + DralalixConfig.ConfigItem.ONBOARDING_FACEBOOK.getconfigItemValue()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    new Utils().loadNextOnboardingScreen("" + DralalixConfig.ConfigItem.ONBOARDING_FACEBOOK.getconfigItemValue(), mActivity);

                }


            } catch (Exception ex) {
                Utils.techDifficultiesAlert(mActivity);
                String exceptionAsString = Log.getStackTraceString(ex);
                HashMap<String, String> errorLog = new HashMap<>();
                // The error log names the endpoint so failures of this call can be told apart.
                errorLog.put("source", "FB CONNECT API : " + Config.FB_CONNECT);
                errorLog.put("message", exceptionAsString);
                new ErrorEventLog(mActivity, errorLog, true)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                // Runs on every path, including the error and exception branches, so the
                // non-cancelable dialog never stays on screen.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the FacebookCallback registered in init() would never receive
        // the login result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
