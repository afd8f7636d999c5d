/*
 * Runs a full-screen welcome screen that either connects a Facebook account or lets the user skip.
 * The visible continue button clicks the Facebook login button. On success, the access token goes
 * to the profile repository with a sync flag. A Graph "me" request then fetches the name and
 * email, which are stored with the token in the session. Skipping logs an event and closes the
 * screen. Login results reach the callback only because onActivityResult forwards them to the
 * callback manager that init registers.
 */
package com.dralalix.sureifylib.slidemenu.myLife.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.loopj.android.http.RequestParams;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragmentActivity;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.myLife.main.classes.EstimateMultiplier;
import com.dralalix.sureifylib.slidemenu.profile.service.repository.ProfileRepository;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.SessionManager;
import com.dralalix.sureifylib.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends DralalixFragmentActivity {

    public static final String SCREEN = "screen";
    /**
     * Used as both key and value in the token request sent on login success.
     */
    public static final String SHOULD_SYNC = "shouldSync";
    public ProgressDialog progressDialog;

    /**
     * Must be the same instance that the login button is registered with and that onActivityResult
     * forwards to.
     */
    CallbackManager callbackManager;

    Activity rootView;
    Animation slideup, slidedown;
    TextView mWelcomeMylife;
    TextView mDoLater;
    TextView mWelcomeDesc;
    Button mContinueBtn;
    LoginButton loginButton;
    AccessToken mAccessToken;
    AccessTokenTracker accessTokenTracker;
    Activity mActivity;
    Display display;
    Point size;
    Toolbar mToolbar;
    Fragment mContent;
    SessionManager mSessionManager;
    RequestParams params = new RequestParams();
    HashMap<String, EstimateMultiplier> mEstimateMultipliers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        callbackManager = CallbackManager.Factory.create();

        // Window features must be requested before setContentView, or Android throws when the
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);


        setContentView(R.layout.activity_welcome);

        // Both fields alias this activity; views are looked up and the display is read through
        // them.
        rootView = this;
        mActivity = rootView;

        // Must run before the next line, which reads mWelcomeMylife, a view that init looks up.
        init();

        Utils.announce(mWelcomeMylife, mWelcomeMylife.getText().toString());


    }


    private void init() {
        // Replaces the manager created in onCreate, so this instance is the one registered below
        // and fed by onActivityResult.
        callbackManager = CallbackManager.Factory.create();

        JSONObject eventProperties = new JSONObject();

        try {
            eventProperties.put("Screen", "Welcome");
        } catch (JSONException localJSONException) {
        }

        slideup   = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_top);


        display = mActivity.getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);

        mDoLater = (TextView) rootView.findViewById(R.id.doThisLater);
        mDoLater.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Skipping records the "connected_facebook_later" event and closes the screen
                // without starting a login.
                DataController dataController = new DataController(getApplicationContext());
                dataController.saveEvent("connected_facebook_later");
                finish();
            }
        });

        // Written later by the Graph request callback after a successful login.
        mSessionManager = new SessionManager(this);

        mDoLater.setTypeface(fontUtils.getAppBoldFont());
        mWelcomeMylife = (TextView) rootView.findViewById(R.id.welcomeMylife);
        mWelcomeMylife.setTypeface(fontUtils.getAppBoldFont());
        mWelcomeDesc = (TextView) rootView.findViewById(R.id.welcomeDesc);
        mWelcomeDesc.setTypeface(fontUtils.getAppRegularFont());
        mContinueBtn = (Button) rootView.findViewById(R.id.continueBtn);
        mContinueBtn.setTypeface(fontUtils.getAppBoldFont());
        loginButton = (LoginButton) rootView.findViewById(R.id.facebookLoginBtn);
        // Sets the permissions the button asks for when its login flow starts.
        loginButton.setPermissions(Utils.getFBPermissions());

        mContinueBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Delegates to the Facebook button so the SDK runs the login flow and reports to
                // the callback registered below.
                loginButton.performClick();

            }
        });

        loginButton.registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
            // Cancelling only shows a toast; the screen stays open so the user can retry or skip.
            public void onCancel() {
                Toast.makeText(mActivity, "Cancelled", Toast.LENGTH_SHORT).show();
            }

            public void onError(FacebookException facebookException) {
                facebookException.printStackTrace();
                // The full stack trace is captured as text and sent as the message of an error
                // event on the thread pool.
                StringWriter errors = new StringWriter();
                facebookException.printStackTrace(new PrintWriter(errors));
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("source", "Facebook Connect");
                params.put("message", errors.toString());
                new ErrorEventLog(WelcomeActivity.this, params, true)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                Toast.makeText(WelcomeActivity.this, facebookException.toString(), Toast.LENGTH_LONG).show();
            }


            public void onSuccess(LoginResult loginResult) {
                // Kept in a field because the Graph callback reads it later, after this method has
                // returned.
                mAccessToken = loginResult.getAccessToken();

                // This local map hides the params field of the same name.
                HashMap<String, String> params = new HashMap<>();
                params.put("fb_access_token", mAccessToken.getToken());
                params.put(SHOULD_SYNC, SHOULD_SYNC);

                // The token is sent before the profile fetch, so it goes out even if the Graph
                // request later fails.
                ProfileRepository.getInstance().facebookAccessToken(WelcomeActivity.this, params);


                GraphRequest graphRequest = GraphRequest.newMeRequest(mAccessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A failed request gives no object, and then nothing is stored in the
                        // session.
                        if (object == null) {
                            return;
                        }

                        // Missing fields stay as empty strings, so a session can be created with
                        // no name or email.
                        String firstName = "";
                        String email = "";
                        String dob = "";
                        try {
                            if (object.has("email")) {
                                email = object.getString("email");
                            }

                            if (object.has("birthday")) {
                                dob = object.getString("birthday");
                            }

                            if (object.has("name")) {
                                // The Graph "name" field is stored as the first name.
                                firstName = object.getString("name");
                            }
                            // Arguments are name, email, then the raw token string.
                            mSessionManager.createLoginSession(firstName, email, mAccessToken.getToken());

                            Toast.makeText(WelcomeActivity.this, "Connected as : " + firstName, Toast.LENGTH_LONG).show();


                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                            StringWriter errors = new StringWriter();
                            jsonException.printStackTrace(new PrintWriter(errors));
                            HashMap<String, String> params = new HashMap<String, String>();
                            // Same reporting as a login error, but tagged with a different source.
                            params.put("source", "Welcome Activity Facebook Connect");
                            params.put("message", errors.toString());
                            new ErrorEventLog(WelcomeActivity.this, params, true)
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");


                        }


                    }
                });

                Bundle bundle = new Bundle();
                // Restricts the response to these fields; absent ones are skipped by the has()
                // checks above.
                bundle.putString("fields", "id,name,email,gender,birthday");
                graphRequest.setParameters(bundle);
                // Runs in the background, so onSuccess returns before the session is written.
                graphRequest.executeAsync();


            }
        });


    }


    /**
     * Android passes the request code first and the result code second; they are forwarded in that
     * order so the Facebook SDK can deliver its result to the registered callback.
     */
    public void onActivityResult(int resultCode, int resultData, Intent intent) {
        super.onActivityResult(resultCode, resultData, intent);

        this.callbackManager.onActivityResult(resultCode, resultData, intent);
    }

}
