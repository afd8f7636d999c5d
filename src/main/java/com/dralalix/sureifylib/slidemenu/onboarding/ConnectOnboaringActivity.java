/*
 * Shows one onboarding step described by a JSON string in the "object" extra and acts on its
 * cta_action code. onCreate reads the extras and sets up the Facebook SDK and callback manager
 * before initViews, because initViews registers the login callback on that manager. initViews then
 * fills the views, and initObjs creates the view model. onClick dispatches on cta_action: the main
 * button returns a result to the caller, starts Facebook login, picks a Lexis screen from
 * beneResponse, opens StepsGoal, or enables notifications. Cancel logs an event and closes; skip
 * asks for confirmation, then logs an event, runs SkipActivity and closes.
 */
package com.dralalix.sureifylib.slidemenu.onboarding;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.auth.lexisnexus.questions.LexisCompleteProfileActivity;
import com.dralalix.sureifylib.auth.lexisnexus.questions.LexisCompleteProfileTwoActivity;
import com.dralalix.sureifylib.auth.lexisnexus.questions.LexisErrorActivity;
import com.dralalix.sureifylib.auth.lexisnexus.questions.LexisQuestionsActivity;
import com.dralalix.sureifylib.auth.signUp.SkipActivity;
import com.dralalix.sureifylib.datamodals.ProfileDetailsViewDTO;
import com.dralalix.sureifylib.slidemenu.dashboard.StepsGoal;
import com.dralalix.sureifylib.slidemenu.onboarding.viewmodel.ConnectOnboardingViewModel;
import com.dralalix.sureifylib.slidemenu.profile.service.repository.ProfileRepository;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.SessionManager;
import com.dralalix.sureifylib.utils.SharedPref;
import com.dralalix.sureifylib.utils.Utils;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectOnboaringActivity extends DralalixAppCompactAcivity implements View.OnClickListener, ConnectOnboardingViewModel.SetNotificationsInterface {

  private TextView titleTv, subtextTv, bodyTv, skipTv, connect_devivce_tv, cancel_tv;
  private Context mContext;
  private ImageView onboarding_image;
  /**
   * All start as "", so a key missing from the JSON, or a failed parse, leaves the value empty and
   * hides the matching view.
   */
  private String onboard_info = "", cta_action = "", cta_label = "", icon = "", body = "", heading = "", progress = "", subtext = "", skip_label = "", cancel_label = "";
  private CallbackManager callbackManager;
  private SessionManager mSessionManager;
  private AccessToken mAccessToken;
  private LoginButton loginButton;
  private ConnectOnboardingViewModel connectOnboardingViewModel;
  /**
   * Read only when the "policyData" extra is present; an empty policyData sends action 15019
   * straight to LexisCompleteProfileActivity.
   */
  private String policyData = "", beneResponse = "";
  /**
   * Forwarded to StepsGoal for action 15006.
   */
  private String activityNumber = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature has to come before setContentView, or the platform throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_onboarding_connect_your_device);
    mContext = ConnectOnboaringActivity.this;

    if (getIntent().hasExtra("object")) {
      onboard_info = getIntent().getStringExtra("object");
      activityNumber = getIntent().getStringExtra("activityNumber");
    }

    if (getIntent().hasExtra("policyData")) {
      policyData = getIntent().getStringExtra("policyData");
      beneResponse = getIntent().getStringExtra("beneResponse");
    }
    // The SDK and callbackManager have to exist before initViews, which registers the login
    // callback with callbackManager.
    FacebookSdk.sdkInitialize(mContext);
    callbackManager = CallbackManager.Factory.create();
    initViews();
    initObjs();
  }

  private void initViews() {

    titleTv = (TextView) findViewById(R.id.titleTv);
    bodyTv = (TextView) findViewById(R.id.bodyTv);
    skipTv = (TextView) findViewById(R.id.skipTv);
    subtextTv = (TextView) findViewById(R.id.subtextTv);
    connect_devivce_tv = (TextView) findViewById(R.id.connect_devivce_tv);
    onboarding_image = (ImageView) findViewById(R.id.onboarding_image);
    cancel_tv = (TextView) findViewById(R.id.cancel_tv);

    titleTv.setTypeface(fontUtils.getAppBoldFont());
    bodyTv.setTypeface(fontUtils.getAppRegularFont());
    connect_devivce_tv.setTypeface(fontUtils.getAppBoldFont());
    cancel_tv.setTypeface(fontUtils.getAppRegularFont());
    skipTv.setTypeface(fontUtils.getAppRegularFont());
    subtextTv.setTypeface(fontUtils.getAppRegularFont());

    mSessionManager = new SessionManager(mContext);
    loginButton = (LoginButton) findViewById(R.id.facebookLoginBtn);
    loginButton.setReadPermissions(Utils.getFBPermissions());


    connect_devivce_tv.setOnClickListener(this);
    cancel_tv.setOnClickListener(this);
    skipTv.setOnClickListener(this);

    // With no "object" extra, onboard_info is "", the JSONObject constructor throws, and every
    // text view below ends up invisible.
    try {
      JSONObject jsonObject = new JSONObject(onboard_info);
      if (jsonObject.has("header")) {
        heading = jsonObject.getString("header");
      }
      if (jsonObject.has("body")) {
        body = jsonObject.getString("body");
      }
      if (jsonObject.has("progress")) {
        progress = jsonObject.getString("progress");
      }
      if (jsonObject.has("cta_action")) {
        cta_action = jsonObject.getString("cta_action");
      }
      if (jsonObject.has("cta_label")) {
        cta_label = jsonObject.getString("cta_label");
      }
      if (jsonObject.has("icon")) {
        icon = jsonObject.getString("icon");
      }

      if (jsonObject.has("skip_label")) {
        skip_label = jsonObject.getString("skip_label");
      }

      if (jsonObject.has("subtext")) {
        subtext = jsonObject.getString("subtext");
      }

      if (jsonObject.has("cancel_label")) {
        cancel_label = jsonObject.getString("cancel_label");
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }

    // INVISIBLE rather than GONE, so a hidden view still takes up its space in the layout.
    if (!heading.isEmpty()) {
      titleTv.setText(heading);
      Utils.announce(titleTv, heading);
    } else {
      titleTv.setVisibility(View.INVISIBLE);
    }
    if (!body.isEmpty()) {
      bodyTv.setText(body);
    } else {
      bodyTv.setVisibility(View.INVISIBLE);
    }
    if (!skip_label.isEmpty()) {
      skipTv.setText(skip_label);
    } else {
      skipTv.setVisibility(View.INVISIBLE);
    }
    if (!cancel_label.isEmpty()) {
      cancel_tv.setText(cancel_label);
    } else {
      cancel_tv.setVisibility(View.INVISIBLE);
    }
    if (!cta_label.isEmpty()) {
      connect_devivce_tv.setText(cta_label);
    } else {
      connect_devivce_tv.setVisibility(View.INVISIBLE);
    }

    if (!subtext.isEmpty()) {
      subtextTv.setText(subtext);
    } else {
      subtextTv.setVisibility(View.INVISIBLE);
    }

    if (!icon.isEmpty()) {
      Picasso.get().load(icon).into(onboarding_image);

    }

    // Built from whatever text each view shows now; for a hidden view that is the layout's own
    // text.
    skipTv.setContentDescription(skipTv.getText().toString() + getString(R.string.button_content_description));
    connect_devivce_tv.setContentDescription(connect_devivce_tv.getText().toString() + getString(R.string.button_content_description));
    cancel_tv.setContentDescription(cancel_tv.getText().toString() + getString(R.string.button_content_description));

    // for marking text view as heading
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      titleTv.setAccessibilityHeading(true);
    } else {
      titleTv.setContentDescription(titleTv.getText().toString() + " \n " + " heading");
    }
    // The callback fires only because onActivityResult passes results on to callbackManager.
    loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
      @Override
      public void onSuccess(LoginResult loginResult) {
        mAccessToken = loginResult.getAccessToken();

        HashMap<String, String> params = new HashMap<String, String>();
        // The token goes to ProfileRepository at once, without waiting for the Graph request
        // below.
        params.put("fb_access_token", mAccessToken.getToken());

        ProfileRepository.getInstance().facebookAccessToken(ConnectOnboaringActivity.this, params);

        // On completion the profile name and email are saved as the login session, an event is
        // logged, and SkipActivity runs with the current cta_action before the screen closes.
        GraphRequest request = GraphRequest.newMeRequest(mAccessToken, new GraphRequest.GraphJSONObjectCallback() {
          @Override
          public void onCompleted(JSONObject object, GraphResponse response) {
            Log.v("Dashboard", response.toString());
            // A null profile returns without finishing, so the screen stays open after a
            // successful login.
            if (object == null) {
              return;
            }
            try {
              String emailId = "", name = "";
              if (object.has("email")) {
                emailId = object.getString("email");
              }
              if (object.has("birthday")) {
                String birthday = object.getString("birthday");
              }
              if (object.has("name")) {
                name = object.getString("name");
              }

              mSessionManager.createLoginSession(name, emailId, mAccessToken.getToken());
              Toast.makeText(mContext, "Connected as : " + name, Toast.LENGTH_LONG).show();
              DataController controller = new DataController(getApplicationContext());
              controller.saveEvent("connected_onboarding_facebook");

              new SkipActivity(ConnectOnboaringActivity.this, "" + cta_action).execute();
              SharedPref.write("facebook_object", "");

              finish();

            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        });
        Bundle parameters = new Bundle();
        // These fields decide which keys the completion handler can find in the returned object.
        parameters.putString("fields", "id,name,email,gender,birthday");
        request.setParameters(parameters);
        request.executeAsync();
      }

      @Override
      public void onCancel() {

      }

      @Override
      public void onError(FacebookException e) {
        e.printStackTrace();
        Toast.makeText(mContext, e.toString(), Toast.LENGTH_LONG).show();
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);
    // Without this call the LoginButton result never reaches the FacebookCallback registered in
    // initViews.
    callbackManager.onActivityResult(requestCode, resultCode, data);

  }

  private void initObjs() {
    // Passes this activity itself, which also implements
    // ConnectOnboardingViewModel.SetNotificationsInterface.
    connectOnboardingViewModel = new ConnectOnboardingViewModel(ConnectOnboaringActivity.this, mContext);
  }

  @Override
  public void onClick(View view) {

    int id = view.getId();
    // Codes are compared as strings; a cta_action matching none of them makes the button do
    // nothing.
    if (id == R.id.connect_devivce_tv) {
      // Returns RESULT_OK with a "devices" extra so the caller can open its devices screen.
      if (cta_action.equalsIgnoreCase("15001")) {
        // open devices fragment
        Intent intent = new Intent();
        intent.putExtra("devices", "devices");
        setResult(RESULT_OK, intent);
        finish();

      } else if (cta_action.equalsIgnoreCase("15003")) {

        // open facebook connect
        if (Utils.isConnected(mContext)) {
          // With no session, a click on the LoginButton starts Facebook login; with a session, the
          // skip call runs right away. When offline nothing happens and no message is shown.
          if (!mSessionManager.isLoggedIn()) {
            loginButton.performClick();
          } else {
            // call skip api
            new SkipActivity(ConnectOnboaringActivity.this, "" + cta_action).execute();
            SharedPref.write("facebook_object", "");
            finish();
          }
        }

      } else if (cta_action.equalsIgnoreCase("15019")) {

        // enable lexis nexus
        if (Utils.isConnected(mContext)) {
          // beneResponse decides the screen: an "errors" object opens LexisErrorActivity with the
          // parsed errors, and "data" is checked for questions first, then for profile with screen
          // 1 or 2.
          if (!policyData.isEmpty()) {
            try {
              JSONObject jsonObject = new JSONObject(beneResponse);
              if (jsonObject.has("errors")) {
                JSONObject jsonObject1 = jsonObject.optJSONObject("errors");

                // Gson is built with Utils.LongTypeAdapter registered for Long fields of the
                // Errors type.
                Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                Type collectionType = new TypeToken<ProfileDetailsViewDTO.Errors>() {
                }.getType();
                ProfileDetailsViewDTO.Errors errors = gson.fromJson(jsonObject1.toString(), collectionType);

                startActivity(new Intent(ConnectOnboaringActivity.this, LexisErrorActivity.class)
                        .putExtra("detailDto", errors)
                        .putExtra("policyDataNew", "policyDataNew"));
                finish();

              } else if (jsonObject.has("data")) {

                JSONObject jsonObject1 = jsonObject.optJSONObject("data");

                boolean questions = jsonObject1.optBoolean("questions");
                boolean firstTimeProfile = jsonObject1.optBoolean("profile");
                // optInt gives 0 when "screen" is missing. Example:
                // {"questions":false,"profile":true,"screen":2} opens
                // LexisCompleteProfileTwoActivity, and screen 0 opens nothing, so the activity
                // stays open.
                int screen = jsonObject1.optInt("screen");
                if (questions) {
                  startActivity(new Intent(ConnectOnboaringActivity.this, LexisQuestionsActivity.class).putExtra("secondTime", "secondTime").putExtra("policyData", "policyData"));
                  finish();
                } else if (firstTimeProfile && screen == 1) {
                  startActivity(new Intent(ConnectOnboaringActivity.this, LexisCompleteProfileActivity.class).putExtra("policyData", "policyData"));
                  finish();
                } else if (firstTimeProfile && screen == 2) {
                  startActivity(new Intent(ConnectOnboaringActivity.this, LexisCompleteProfileTwoActivity.class).putExtra("policyData", "policyData"));
                  finish();
                }
              }

            } catch (Exception e) {
              Log.e("", "" + e.getLocalizedMessage());
            }
          } else {
            // Starts the first profile screen with no extras when no policy data came in.
            startActivity(new Intent(getApplicationContext(), LexisCompleteProfileActivity.class));
            finish();
          }


        }

      } else if (cta_action.equalsIgnoreCase("15006")) {

        // open set goal activity
        if (Utils.isConnected(mContext)) {
          Intent intent = new Intent(ConnectOnboaringActivity.this, StepsGoal.class);
          intent.putExtra("activity", "Steps");
          intent.putExtra("activityNumber", activityNumber);
          intent.putExtra("metric", "");
          // StepsGoal gets "Steps" with an empty metric and the activityNumber from the launching
          // intent.
          intent.putExtra("isGoalSet", true);
          intent.putExtra("setgoals", "setgoals");
          startActivity(intent);
          finish();
        }

      } else if (cta_action.equalsIgnoreCase("15013")) {

        //ENABLE NOTIFICATIONS
        if (Utils.isConnected(mContext)) {
          // Logs the event, registers the device, and switches notifications on with "1". The skip
          // task runs on the thread-pool executor, and the screen finishes at once without waiting
          // for any of these.
          DataController controller = new DataController(getApplicationContext());
          controller.saveEvent("enabled_onboarding_notifications");
          connectOnboardingViewModel.registerDeviceNotifications();
          connectOnboardingViewModel.turnOnNotifications("1");
          new SkipActivity(ConnectOnboaringActivity.this, "" + cta_action).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
          finish();
        }

      } else if (cta_action.equalsIgnoreCase("15005")) {

        // INTERNAL JOIN CHALLENGE
        DataController controller = new DataController(ConnectOnboaringActivity.this);
        controller.saveEvent("started_onboarding_challenge");

        Intent intent = new Intent();
        intent.putExtra("challenges", "challenges");
        // RESULT_FIRST_USER is distinct from the RESULT_OK used for devices; the caller
        // (GraphDashboard.onActivityResult) checks for it.
        setResult(RESULT_FIRST_USER, intent);
        finish();
      }
    } else if (id == R.id.cancel_tv) {
      // Cancel logs an event for the current action and closes, even for an unknown code; it never
      // runs SkipActivity.
      DataController controller = new DataController(ConnectOnboaringActivity.this);
      if (cta_action.equalsIgnoreCase("15001")) {
        //CANCEL DEVICES
        controller.saveEvent("cancelled_onboarding_connect_device");
      } else if (cta_action.equalsIgnoreCase("15003")) {
        //CANCEL FACEBOOK
        controller.saveEvent("cancelled_onboarding_connect_facebook");
      } else if (cta_action.equalsIgnoreCase("15019")) {
        //CANCEL LEXIS NEXUS
        controller.saveEvent("cancelled_onboarding_lexis_nexus");
      } else if (cta_action.equalsIgnoreCase("15006")) {
        //CANCEL SET GOAL
        controller.saveEvent("cancelled_onboarding_set_goal");
      } else if (cta_action.equalsIgnoreCase("15013")) {
        //CANCEL NOTIFICATIONS
        controller.saveEvent("cancelled_onboarding_enable_notifications");
      } else if (cta_action.equalsIgnoreCase("15005")) {
        //CANCEL JOIN CHALLENGE
        controller.saveEvent("cancelled_onboarding_join_challenge");
      }
      finish();
    } else if (id == R.id.skipTv) {
      // Offline, the skip dialog is not shown; only a toast appears.
      if (Utils.isConnected(mContext)) {
        skip();
      } else {
        Toast.makeText(getApplicationContext(), "Connect to the Internet", Toast.LENGTH_LONG).show();
      }
    }

  }

  /**
   * The dialog cannot be dismissed by tapping outside it. Only the positive button logs a skip
   * event, runs SkipActivity and finishes; the negative button just closes the dialog, and any
   * exception while building it is swallowed.
   */
  public void skip() {

    try {
      final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
      builder.setTitle(R.string.onboarding_skip);
      builder.setMessage(R.string.skip_recommendation);
      builder.setCancelable(false);
      builder.setPositiveButton("I'm sure", new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int id) {

          dialog.dismiss();

          DataController controller = new DataController(ConnectOnboaringActivity.this);

          if (cta_action.equalsIgnoreCase("15001")) {
            controller.saveEvent("skipped_onboarding_connect_device");
          } else if (cta_action.equalsIgnoreCase("15003")) {
            controller.saveEvent("skipped_onboarding_facebook_connect");
          } else if (cta_action.equalsIgnoreCase("15019")) {
            controller.saveEvent("skipped_onboarding_lexis_nexus");
          } else if (cta_action.equalsIgnoreCase("15006")) {
            controller.saveEvent("skipped_onboarding_set_goal");
          } else if (cta_action.equalsIgnoreCase("15013")) {
            controller.saveEvent("skipped_onboarding_enable_notifications");
          } else if (cta_action.equalsIgnoreCase("15005")) {
            controller.saveEvent("skipped_onboarding_joining_challenge");
          }
          // call skip api
          new SkipActivity(ConnectOnboaringActivity.this, "" + cta_action).execute();
          finish();
        }
      });

      builder.setNegativeButton(Html.fromHtml("<b>Cancel<b>"), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {

          dialog.dismiss();

        }
      });
      builder.show();
    } catch (Exception ex) {

    }
  }

  @Override
  public void notificationInterface() {
    Toast.makeText(mContext, "Notifications Enabled", Toast.LENGTH_SHORT).show();
    finish();
  }
}
