/*
 * Builds the app's home screen from one dashboard JSON response. A copy cached encrypted in
 * SharedPreferences is drawn first. When online, GetDashboard fetches fresh data, re-caches it and
 * redraws through dashboardPost. dashboardPost clears contentLayout and appends, in fixed order,
 * daily highlights, points, challenges, goals and activity sections, then fills
 * mOngoingActivitiesLayout with poll, quiz, survey and video cards. A Facebook login banner is
 * shown or hidden from session state, and a successful login's token and profile fields go to
 * ProfileRepository. Sync posts to the sync endpoint and then queues another GetDashboard, and
 * each fetch is kept in dashboardAsyncTasks so it can be cancelled before leaving the screen or on
 * detach.
 */
package com.dralalix.sureifylib.slidemenu.dashboard;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.loopj.android.http.RequestParams;
import com.dralalix.sureifylib.Custom.View.CustomViews;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges.ChallengeDetailViewActivity;
import com.dralalix.sureifylib.slidemenu.dashboard.bmi.BMIScreen;
import com.dralalix.sureifylib.slidemenu.dashboard.pollAndQuiz.PollQuiz;
import com.dralalix.sureifylib.slidemenu.devices.view.ui.DevicesFragment;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.Disclosure;
import com.dralalix.sureifylib.slidemenu.profile.service.repository.ProfileRepository;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.LocationManagerUtil;
import com.dralalix.sureifylib.utils.SessionManager;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dashboard extends DralalixFragment {

    /**
     * Used both as the log tag and as a key, paired with TRUE, in the payload sent after a
     * Facebook login.
     */
    public static final String DASHBOARD = "Dashboard";
    public static final String TRUE = "true";
    /**
     * Inflated in onCreateView before init runs, because init and every section builder look their
     * views up from this root.
     */
    View rootView;
    LinearLayout mOngoingActivitiesLayout;
    /**
     * The poll option last read from a poll card or from the user_details preferences; it is sent
     * to PollQuiz from both poll and video cards.
     */
    String pollOption = null;
    RelativeLayout mFbNotificationLayout, mRoundedBlog, mNoInternetLayout;
    TextView facebookText, mNoInternetText, mHealthTip, mImageTip, mPleaseConnect;
    Animation slideup, slidedown;
    Display display;
    Point size;
    SharedPreferences shared_user_details;
    public ProgressDialog progressDialog;
    HashMap<String, String> hashMap;
    AccessToken mAccessToken;
    AccessTokenTracker accessTokenTracker;
    /**
     * Shown on heart-rate and sleep tiles only when non-null, non-empty and not the literal text
     * "null".
     */
    String bpmDate = null, sleepDate = null;
    /**
     * US currency formatter; onCreateView sets it to zero fraction digits, and callers drop the
     * leading symbol with substring(1), e.g. 12345.6 formats as "$12,346" and is shown as
     * "12,346".
     */
    NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
    Toolbar mToolbar;
    ImageView mSyncData;
    /**
     * Created in init; every GetDashboard launch is added here so killRunningAsyncTasks can cancel
     * them before another screen opens or the fragment detaches.
     */
    ArrayList<AsyncTask> dashboardAsyncTasks;
    /**
     * Host activity, stored in onAttach; onCreateView, init and every builder and task below use
     * it as their Context.
     */
    Activity sma;
    /**
     * Count of today_activities entries in the last dashboardPost, and the length of the parallel
     * arrays below.
     */
    int noOfActivities = 0;
    /**
     * Parallel arrays indexed by position in today_activities, refilled on every dashboardPost and
     * read by index in the tile builders and their click handlers.
     */
    String[] activity, activityValue, activityImage, activityNumber, targetValue, metric;
    int i;
    /**
     * Gates the back-stack pop done by the Facebook access-token tracker.
     */
    private boolean isResumed = false;
    CallbackManager callbackManager;
    LoginButton loginButton;
    /**
     * Set by a manual sync tap so that the next successful dashboardPost shows "Synced
     * successfully" once and then clears it.
     */
    boolean syncStatus = false;
    SessionManager mSessionManager;
    RequestParams params = new RequestParams();
    LinearLayout contentLayout;
    /*Push notification*/
    public static String pushNotificationActivityType;
    /**
     * Latest weight value and its date, taken from the weight activity in dashboardPost and passed
     * to BMIScreen on tap.
     */
    String weight = "0";
    String lastUpdatedWeight = "";
    /**
     * True when the response reports one or more connected devices; passed to BMIScreen.
     */
    boolean userConnectedDevice = false;
    /**
     * When true, init shows a loading dialog and starts a fetch at once, whatever the
     * reloadDashboard flag says.
     */
    boolean shouldAppearProgress;
    /**
     * Request code for BMIScreen; onActivityResult matches it, and on the push-devices result code
     * it switches to the devices screen.
     */
    int BMI_REQUESTCODE = 1001;
    int BMI_RESPONSE_CANCEL = 1002;
    int BMI_RESPONSE_PUSH_DEVICES = 1003;

    /**
     * Used when the dashboard should open with a blocking loading dialog and an immediate fetch.
     */
    public Dashboard(boolean shouldAppearProgress) {
        this.shouldAppearProgress = shouldAppearProgress;
    }

    /**
     * The system recreates fragments through this no-argument constructor; then
     * shouldAppearProgress is false and the static push activity type keeps whatever value it
     * already had.
     */
    public Dashboard() {
    }

    /**
     * Stores the activity type in the static field, so the first matching goal tile built later by
     * any instance opens its goal screen automatically.
     */
    public Dashboard(String pushNotificationActivityType) {
        Dashboard.pushNotificationActivityType = pushNotificationActivityType;
    }

    /**
     * Builds the dashboard view. It sets up the Facebook banner and login callback and sizes the
     * fitness tiles. It renders any cached dashboard first. Online, it shows a dialog when there
     * is no cache, starts GetDashboard and Sync, and otherwise shows the no-internet banner.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The host activity sma is themed here. The theme and task
        // colour come from DralalixLib.applicationConfig. TaskDescription needs API 21 (Lollipop),
        // hence the version check.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            sma.setTheme(DralalixLib.applicationConfig.getAppTheme());
            sma.setTaskDescription(new ActivityManager.TaskDescription(null, null, DralalixLib.applicationConfig.getColor()));
        }
        // The SDK is initialised before the callback manager and LoginButton are set up, because
        // both depend on it.
        FacebookSdk.sdkInitialize(sma);
        callbackManager = CallbackManager.Factory.create();
        rootView = inflater.inflate(R.layout.fragment_new_dashboard, container, false);
        // Must run after inflating rootView and before the code below, which uses the size,
        // mSessionManager, contentLayout and mNoInternetText that init sets.
        init();

        format.setMaximumFractionDigits(0);
        mFbNotificationLayout = (RelativeLayout) rootView.findViewById(R.id.fbNotificationLayout);
        // Both banners start hidden; dashboardPost reveals the Facebook banner only for fresh
        // data, and the offline branch below reveals the no-internet one.
        mFbNotificationLayout.setVisibility(View.INVISIBLE);
        mNoInternetLayout = (RelativeLayout) rootView.findViewById(R.id.noInternetLayout);
        mNoInternetLayout.setVisibility(View.INVISIBLE);


        ImageView viewBarClose = (ImageView) rootView.findViewById(R.id.viewBarClose);
        viewBarClose.setContentDescription("Close banner");
        // Closing the banner stores the dismissal in the session before sliding the banner out of
        // view.
        viewBarClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mSessionManager.setDashboardNotification(false);
                mFbNotificationLayout.startAnimation(slideup);
                mFbNotificationLayout.setVisibility(View.INVISIBLE);
            }
        });
        facebookText = (TextView) rootView.findViewById(R.id.connectionText);
        facebookText.setTypeface(fontUtils.getAppRegularFont());
        loginButton = (LoginButton) rootView.findViewById(R.id.facebookLoginBtn);
        loginButton.setPermissions(Utils.getFBPermissions());
        loginButton.setFragment(this);

        // A banner tap works only when connected: it logs the event, clicks the hidden LoginButton
        // to start the login flow and disables further taps until onError turns them back on.
        mFbNotificationLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (Utils.isConnected(sma)) {
                    DataController dataController = new DataController(sma);
                    dataController.saveEvent("tapped_facebook_alert");
                    loginButton.performClick();
                    mFbNotificationLayout.setClickable(false);
                    // Only one tracker is kept; the previous one is stopped before a new one is
                    // created, so repeated taps do not stack listeners.
                    if (accessTokenTracker != null) {
                        accessTokenTracker.stopTracking();
                    }
                    // When the current Facebook token changes while isResumed is true, every
                    // back-stack entry counted at that moment is popped, one popBackStack per
                    // entry, returning to the base screen.
                    accessTokenTracker = new AccessTokenTracker() {
                        @Override
                        protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                            if (isResumed) {
                                try {
                                    FragmentManager manager = getFragmentManager();
                                    int backCount = manager.getBackStackEntryCount();

                                    for (int i = 0; i < backCount; i++) {
                                        manager.popBackStack();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                }
            }
        });
        // On success the token goes into a fresh payload and a Graph "me" request fetches profile
        // fields before anything is sent on, so the payload is complete only inside onCompleted.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                mAccessToken = loginResult.getAccessToken();
                final HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put(DASHBOARD, TRUE);
                hashMap.put("fb_access_token", mAccessToken.getToken());
                GraphRequest request = GraphRequest.newMeRequest(mAccessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.v(DASHBOARD, response.toString());
                        // A null object means the Graph request returned no user data; the banner
                        // then stays up and no token is sent.
                        if (object == null) {
                            return;
                        }
                        String firstName = "";
                        try {
                            if (object.has("email")) {
                                String email = object.getString("email");
                                hashMap.put("email", email);
                            }
                            if (object.has("birthday")) {
                                String birthday = object.getString("birthday");
                            }
                            if (object.has("name")) {
                                firstName = object.getString("name");
                                hashMap.put("name", firstName);
                            }
                            // These steps run only after every field lookup succeeds; a
                            // JSONException skips hiding the banner, the send and the toast
                            // together.
                            mFbNotificationLayout.startAnimation(slideup);
                            mFbNotificationLayout.setVisibility(View.INVISIBLE);
                            ProfileRepository.getInstance().facebookAccessToken(sma, hashMap);
                            Toast.makeText(sma, "Connected as : " + firstName, Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Limits the Graph response to these fields; only email and name are copied into
                // the payload.
                parameters.putString("fields", "id,name,email,gender,birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
                // Re-enables the banner tap that the click handler disabled, so the user can try
                // again after an error.
                mFbNotificationLayout.setClickable(true);
                Toast.makeText(sma, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        //defining rounded blog layout

        mRoundedBlog = (RelativeLayout) rootView.findViewById(R.id.roundedBlog);
        mHealthTip = (TextView) rootView.findViewById(R.id.healthTip);
        mHealthTip.setTypeface(fontUtils.getAppRegularFont());

        mImageTip = (TextView) rootView.findViewById(R.id.imageTip);
        mImageTip.setTypeface(fontUtils.getAppBoldFont());
        // Horizontal space subtracted before splitting the screen width into thirds: 130 px on
        // screens up to 1080 px wide, 180 px on wider ones.
        float scaleFactor = 0;

        if (size.x <= 1080) {
            scaleFactor = 130;
        } else {
            scaleFactor = 180;
        }

        FrameLayout fitnessLayout = (FrameLayout) rootView.findViewById(R.id.fitnessLayout);
        // Example for a 1080x1920 screen: width (1080-130)/3 = 316 px, height 1920*0.2353823 = 451
        // px after truncation, and right margin 1920*0.013493253 = 25 px.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams((size.x - (int) scaleFactor) / 3, ((int) (size.y * 0.2353823f)));
        linearLayoutParams.rightMargin = (int) (size.y * 0.013493253f);
        fitnessLayout.setBackgroundResource(R.drawable.rounded_corner_stroke);
        fitnessLayout.setLayoutParams(linearLayoutParams);

        ImageView fitBitImage = (ImageView) rootView.findViewById(R.id.fitbitBg);
        // The image is 20 px narrower and slightly shorter than its frame so the rounded stroke
        // stays visible; for 1080x1920 it is (1080-130-20)/3 = 310 by 446 px, centred.
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams((size.x - (int) scaleFactor - 20) / 3, ((int) (size.y * 0.2323838f)));
        frameLayoutParams.gravity = Gravity.CENTER;
        fitBitImage.setBackgroundResource(R.drawable.login_bg);
        fitBitImage.setLayoutParams(frameLayoutParams);

        SharedPreferences offlineDetails = sma.getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
        // The cached response is drawn with removeAll false, so the banner logic and the
        // like_status preference writes in dashboardPost run only for fresh network data.
        if (offlineDetails.contains("dashboard")) {
            String offlineDashboard = Utils.decrypt(offlineDetails.getString("dashboard", ""));
            dashboardPost(offlineDashboard, false);
        }

        if (Utils.isConnected(sma)) {

            // A blocking dialog is needed only when nothing cached is on screen; any dialog that
            // init already showed is dismissed first so two are never left open.
            if (!offlineDetails.contains("dashboard")) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = new ProgressDialog(sma, R.style.MyAlertDialogStyle);
                    progressDialog.setMessage("Loading");
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // GetDashboard uses execute, so it runs on the serial executor, while Sync below
                // runs on the thread pool. Sync queues one more GetDashboard when it finishes, so
                // an online open can render up to three times: the cache, the first fetch and the
                // fetch after sync.
                dashboardAsyncTasks.add(new GetDashboard().execute(Config.DASHBOARD_URL));
            } catch (Exception e) {
                e.printStackTrace();
                // If launching the fetch fails, the dialog is dismissed here, because
                // dashboardPost will not run to dismiss it.
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // The Sync instance is created on this fragment, so its completion adds its follow-up
            // fetch to this fragment's task list; the Dashboard passed in is only stored by Sync.
            new Dashboard.Sync(sma, new Dashboard()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Offline, the Facebook banner is kept hidden and the no-internet banner is shown and
            // read out for accessibility services.
            mFbNotificationLayout.setVisibility(View.INVISIBLE);
            mNoInternetLayout.setVisibility(View.VISIBLE);
            mNoInternetLayout.announceForAccessibility(mNoInternetText.getText().toString());
        }
        new Utils().checkAppUpdate(sma);
        return rootView;
    }

    /**
     * Looks up shared views and sets the state that onCreateView needs afterwards: toolbar sync
     * button, session manager, content container, request headers, animations and screen size. It
     * also starts an early fetch when a reload is pending or was requested through the
     * constructor.
     */
    private void init() {
        mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        mSyncData = (ImageView) mToolbar.findViewById(R.id.syncData);
        // The sync button is hidden here and again on the BMI devices result, yet it keeps its
        // click handler.
        mSyncData.setVisibility(View.GONE);
        mSyncData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual sync runs only when connected; syncStatus makes the next successful
                // render confirm it with a toast.
                if (Utils.isConnected(sma)) {
                    Toast.makeText(sma, "Syncing", Toast.LENGTH_SHORT).show();
                    syncStatus = true;
                    new Dashboard.Sync(sma, new Dashboard()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
        mSessionManager = new SessionManager(sma);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.contentLayout);
        dashboardAsyncTasks = new ArrayList<>();
        JSONObject eventProperties = new JSONObject();
        try {
            eventProperties.put("Screen", "Dashboard");
        } catch (JSONException e) {
            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
        }
        shared_user_details = sma.getSharedPreferences("user_details", 0);
        hashMap = new HashMap<String, String>();
        // The decrypted access token is stored under both a hyphen and an underscore key;
        // GetDashboard sends this same map as its request headers after adding the platform entry.
        hashMap.put("access-token", Utils.decrypt(shared_user_details.getString("access_token", "")));
        hashMap.put("access_token", Utils.decrypt(shared_user_details.getString("access_token", "")));
        boolean reloadDashboard = shared_user_details.getBoolean("reloadDashboard", false);
        // The reloadDashboard preference stays true until a dashboardPost succeeds, so a pending
        // reload also makes onResume fetch again.
        if (reloadDashboard || shouldAppearProgress) {
            progressDialog = new ProgressDialog(sma, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            dashboardAsyncTasks.add(new GetDashboard().execute(Config.DASHBOARD_URL));
        }
        slideup = AnimationUtils.loadAnimation(sma, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(sma, R.anim.slide_down_from_top);
        // The display size is read here, before onCreateView uses size to size the fitness tiles.
        display = sma.getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);
        mOngoingActivitiesLayout = (LinearLayout) rootView.findViewById(R.id.ongoingActivitiesLayout);
        TextView mViewDisclosures = (TextView) rootView.findViewById(R.id.viewDisclosures);
        mViewDisclosures.setTypeface(fontUtils.getAppRegularFont());
        // The underline flag is OR-ed into the existing paint flags so the other text paint
        // settings are kept.
        mViewDisclosures.setPaintFlags(mViewDisclosures.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mViewDisclosures.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                getActivity().startActivity(new Intent(getActivity().getApplicationContext(), Disclosure.class));
            }
        });

        mNoInternetText = (TextView) rootView.findViewById(R.id.noInternetText);
        mNoInternetText.setTypeface(fontUtils.getAppRegularFont());


    }

    /**
     * Appends one card per custom content entry, each followed by a 1 px grey divider. A card's
     * children are laid out against the card's own height, and tapping a card opens
     * CustomContentPopup when the entry has a custom content id. A JSONException stops the loop,
     * but cards already added stay on screen.
     */
    private void createCustomView(JSONArray jsonArray) {


        DisplayMetrics dimension = new DisplayMetrics();
        sma.getWindowManager().getDefaultDisplay().getMetrics(dimension);

        int screenHeight = dimension.heightPixels;
        int screenWidth = dimension.widthPixels;

        try {
            final CustomViews customViews = new CustomViews(sma);

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject object = jsonArray.getJSONObject(i);
                    ViewGroup viewGroup;
                    if (object.optString("layout_type", "composite").equalsIgnoreCase("linear")) {
                        viewGroup = customViews.createView(object, screenWidth, screenHeight, true);
                    } else {
                        viewGroup = customViews.createView(object, screenWidth, screenHeight, true);
                    }
                    if (object.has("children")) {
                        // The height stays 0.0 when the entry has no height or it fails to parse;
                        // it is passed to addChildren in place of the screen height.
                        Double height = 0.0;
                        if (object.has("height")) {
                            try {
                                String heightString = object.getString("height");
                                CustomViews customViews1 = new CustomViews(sma);
                                if (customViews1.isInt(heightString)) {
                                    height = customViews.getHeightPercent(new Double(object.getInt("height")), new Double(screenHeight));
                                } else if (customViews1.isDouble(heightString)) {
                                    height = customViews.getHeightPercent(new Double(object.getInt("height")), new Double(screenHeight));
                                }


                            } catch (Exception e) {
                                //do nothing
                            }

                        }
                        addChildren(object.getJSONArray("children"), viewGroup, screenWidth, height.intValue());

                    }
                    viewGroup.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {

                            // Entries without custom_content_id still get a listener, but tapping
                            // them does nothing.
                            if (object.has("custom_content_id")) {
                                DataController dataController = new DataController(sma);
                                dataController.saveEvent("viewed_custom_content");
                                Intent intent = new Intent(sma, CustomContentPopup.class);
                                try {
                                    intent.putExtra("contentid", object.getString("custom_content_id"));
                                } catch (Exception e) {
                                    //do nothing
                                }
                                startActivity(intent);
                            }

                        }
                    });


                    contentLayout.addView(viewGroup);

                    RelativeLayout layout = new RelativeLayout(sma);

                    // The divider is a 1 px high, full-width RelativeLayout whose background
                    // supplies the colour.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    layout.setLayoutParams(layoutParams);
                    layout.setBackgroundColor(Color.parseColor("#D6D6D6"));
                    contentLayout.addView(layout);

                }

            }


        } catch (JSONException e) {
            //Do Nothing
        }
    }

    /**
     * Adds each child described in childrenArray to parentView, with screenHeight being the parent
     * card's height. Only the exact, case-sensitive element types "Imageview", "Label" and
     * "Webview" produce views; any other type, or an entry without element_type, is skipped. Each
     * child has its own try, so a bad entry skips only itself.
     */
    private void addChildren(JSONArray childrenArray, final ViewGroup parentView, int screenWidth, int screenHeight) {

        if (childrenArray != null) {
            for (int i = 0; i < childrenArray.length(); i++) {

                try {
                    if (parentView instanceof LinearLayout) {
                        System.out.println("linear");
                    } else {
                        System.out.println("relative");
                    }
                    JSONObject jsonObject = childrenArray.getJSONObject(i);
                    CustomViews customViews = new CustomViews(sma);

                    if (jsonObject.has("element_type")) {
                        String elementType = jsonObject.getString("element_type");
                        switch (elementType) {
                            case "Imageview":
                                ImageView imageView = customViews.createImageView(jsonObject, screenWidth, screenHeight, false);
                                parentView.addView(imageView);
                                break;
                            case "Label":
                                TextView textView = customViews.createLabelView(jsonObject, screenWidth, screenHeight, false);
                                parentView.addView(textView);
                                break;
                            case "Webview":
                                WebView webView = (WebView) customViews.createWebView(jsonObject, screenWidth, screenHeight, false);
                                // Forward taps on the web content to the enclosing card
                                webView.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        Log.d("touch web", " " + event.toString());
                                        // Only the finger-up event triggers the card's click;
                                        // returning false leaves the WebView free to handle the
                                        // touch itself, e.g. for scrolling.
                                        if (event.getAction() == MotionEvent.ACTION_UP) {

                                            parentView.performClick();
                                        }
                                        return false;
                                    }
                                });
                                parentView.addView(webView);
                                break;
                        }


                    }


                } catch (Exception e) {
                    //do nothing
                }

            }
        }

    }

    /**
     * Returns false when the key is missing or holds JSON null (org.json isNull covers both), when
     * it holds the literal text "null", or when reading it throws; e.g. {"segment_name":"null"}
     * gives false.
     */
    private boolean hasValue(JSONObject object, String key) {
        try {
            if (object.isNull(key)) return false;
            return !object.getString(key).equals("null");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Adds one row per challenge that is neither NOT_STARTED nor in week "0", showing name, image,
     * week progress and user activity against the target. A single outer try means an exception on
     * one challenge, such as a non-numeric user_activity, stops every later challenge from being
     * shown.
     */
    private void createParticipatingChallengeItem(JSONArray challenges) {
        try {
            int totalChallenges = challenges.length();
            for (int i = 0; i < totalChallenges; i++) {
                final JSONObject mSingleChallengeObject = challenges.getJSONObject(i);
                if (!mSingleChallengeObject.getString("status").equals("NOT_STARTED") && !mSingleChallengeObject.getString("week").equals("0")) {
                    LinearLayout mCurrentChallengeRow = (LinearLayout) sma.getLayoutInflater().inflate(R.layout.dashboard_challenge_row, null);
                    ImageView imageView = (ImageView) mCurrentChallengeRow.findViewById(R.id.dashboard_challenge_image);
                    TextView textViewName = (TextView) mCurrentChallengeRow.findViewById(R.id.dashboard_challenge_name),
                    textViewProgress = (TextView) mCurrentChallengeRow.findViewById(R.id.dashboard_challenge_progress),//numbers
                    textViewTarget = (TextView) mCurrentChallengeRow.findViewById(R.id.dashboard_challenge_traget),//numbers
                    textViewWeek = (TextView) mCurrentChallengeRow.findViewById(R.id.dashboard_challenge_week);

                    textViewName.setTypeface(fontUtils.getAppBoldFont());
                    textViewProgress.setTypeface(fontUtils.getAppRegularFont());
                    textViewTarget.setTypeface(fontUtils.getAppRegularFont());
                    textViewWeek.setTypeface(fontUtils.getAppRegularFont());

                    imageView.setImageDrawable(sma.getResources().getDrawable(R.drawable.ic_image_area, sma.getTheme()));
                    // The placeholder drawable is set first so the row shows it while Glide loads
                    // the thumbnail.
                    Glide.with(sma).load(Utils.getThumbnailURL(mSingleChallengeObject.getString("image"))).into(imageView);


                    contentLayout.addView(mCurrentChallengeRow);

                    String segmentName = "Week";
                    // The segment label falls back to "Week", so week "3" of 8 reads "Week 3 of 8"
                    // unless segment_name has a real value.
                    if (hasValue(mSingleChallengeObject, "segment_name"))
                        segmentName = mSingleChallengeObject.getString("segment_name");

                    textViewName.setText(mSingleChallengeObject.optString("name", ""));
                    textViewWeek.setText(segmentName + " " + mSingleChallengeObject.getString("week") + " of " + mSingleChallengeObject.getInt("number_of_weeks"));
                    textViewWeek.setTypeface(fontUtils.getAppRegularFont());
                    textViewProgress.setTypeface(fontUtils.getAppBoldFont());
                    textViewTarget.setTypeface(fontUtils.getAppBoldFont());

                    if (!mSingleChallengeObject.getString("status").equals("NOT_STARTED") && !mSingleChallengeObject.getString("week").equals("0")) {
                        String mMetric = mSingleChallengeObject.getString("metric");//steps/distance
                        // Metrics containing "alories" keep their original text and case; all
                        // others are lower-cased, and any sleep metric becomes "hours" and any
                        // cycling metric becomes "mi".
                        if (!mMetric.contains("alories")) {
                            mMetric = mMetric.toLowerCase();
                            if (mMetric.contains("sleep"))
                                mMetric = "hours";
                            else if (mMetric.contains("cycling"))
                                mMetric = "mi";
                        }
                        // User activity is formatted with the symbol-stripped currency formatter,
                        // e.g. 1234.7 becomes "1,235 / ".
                        textViewProgress.setText(format.format(Double.parseDouble(mSingleChallengeObject.getString("user_activity"))).substring(1) + " / ");

                        // With a null target both numbers are replaced by dashes, overwriting the
                        // progress text just set.
                        if (mSingleChallengeObject.isNull("target")) {
                            textViewProgress.setText("-- /");
                            textViewTarget.setText(" --");
                        } else {
                            textViewTarget.setText(format.format(Double.parseDouble(mSingleChallengeObject.getString("target"))).substring(1) + " " + mMetric);
                        }

                        int mTarget, mUserActivity;
                        // A null target counts as Integer.MAX_VALUE so the challenge is never
                        // marked met; both values are truncated, e.g. 9999.9 becomes 9999.
                        mTarget = mSingleChallengeObject.isNull("target") ? Integer.MAX_VALUE : (int) Double.parseDouble(mSingleChallengeObject.getString("target"));
                        mUserActivity = (int) Double.parseDouble(mSingleChallengeObject.getString("user_activity"));

                        // Example: target 10000 with activity 9500 stays in progress in the
                        // primary colour; activity 10000 or more gives "Succeeded" in the success
                        // colour with the target hidden. A weight challenge shows "Not logged yet"
                        // at zero, or "Weight logged" once met.
                        if (mTarget > mUserActivity) {
                            if (mMetric.contains("weight") && mUserActivity == 0) {
                                textViewProgress.setText("Not logged yet");
                                textViewTarget.setVisibility(View.INVISIBLE);
                            }
                            textViewProgress.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, sma, R.color.primary));
                        } else {
                            textViewProgress.setText("Succeeded");
                            textViewTarget.setVisibility(View.INVISIBLE);
                            if (mMetric.contains("weight")) {
                                textViewProgress.setText("Weight logged");
                                textViewTarget.setVisibility(View.INVISIBLE);
                            }
                            textViewProgress.setTextColor(UIUtils.themeAttributeToColor(R.attr.success, sma, R.color.success));
                        }
                        // Tapping works only when connected; the full challenge JSON is passed
                        // twice, as userCompletion and as json_object_string.
                        mCurrentChallengeRow.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                if (Utils.isConnected(sma)) {
                                    DataController dataController = new DataController(sma);
                                    dataController.saveEvent("viewed_challenge_" + "" + mSingleChallengeObject.optString("name", ""));
                                    Intent mDetailIntent = new Intent(getActivity(), ChallengeDetailViewActivity.class);
                                    mDetailIntent.putExtra("isUserChallenge", true);
                                    mDetailIntent.putExtra("fromDashboard", true);
                                    try {
                                        mDetailIntent.putExtra("userCompletion", mSingleChallengeObject.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    mDetailIntent.putExtra("json_object_string", mSingleChallengeObject.toString());
                                    startActivity(mDetailIntent);
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates a poll, quiz or survey card and adds it to mOngoingActivitiesLayout, with childId
     * serving both as the view id and as the content-type selector. Surveys open their survey_link
     * through an ACTION_VIEW intent, and other cards open PollQuiz with the object JSON. earned
     * decides whether the "You earned" block or the points badge is shown.
     */
    private void createPollQuizItem(final JSONObject pollQuizVideoObj, final boolean isSurvey, final int childId, boolean earned) {
        try {
            final View viewPQ = sma.getLayoutInflater().inflate(R.layout.poll_quiz_survey_layout, null);
            viewPQ.setId(childId);
            viewPQ.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (Utils.isConnected(sma)) {
                        try {
                            if (isSurvey) {
                                DataController dataController = new DataController(sma);
                                dataController.saveEvent("viewed_survey");
                                Intent surveyIntent = new Intent(Intent.ACTION_VIEW);
                                surveyIntent.setData(Uri.parse(pollQuizVideoObj.getString("survey_link")));
                                startActivity(surveyIntent);
                            } else {
                                Intent i = new Intent(sma, PollQuiz.class);
                                i.putExtra("pollObject", pollQuizVideoObj.toString());
                                if (childId == 34001) {
                                    DataController dataController = new DataController(sma);
                                    dataController.saveEvent("viewed_poll");
                                    // A poll that carries poll_option stores it in preferences.
                                    // One without it takes the stored value and then clears it, so
                                    // a remembered option is passed to PollQuiz only once.
                                    if (pollQuizVideoObj.has("poll_option")) {
                                        pollOption = pollQuizVideoObj.getString("poll_option");
                                        SharedPreferences.Editor editor = shared_user_details.edit();
                                        editor.putString("userPollOption", pollOption);
                                        editor.commit();
                                    } else {
                                        pollOption = shared_user_details.getString("userPollOption", null);
                                        SharedPreferences.Editor editor = shared_user_details.edit();
                                        editor.putString("userPollOption", null);
                                        editor.commit();
                                    }
                                }
                                if (childId == 34002) {
                                    DataController dataController = new DataController(sma);
                                    dataController.saveEvent("viewed_quiz");
                                    if (pollQuizVideoObj.has("selected_answer")) {
                                        // The quiz options are the values of the first object in
                                        // the "options" array, stored as a JSON string in
                                        // quiz_options; a parse failure leaves the list empty.
                                        ArrayList<String> mQuizStringList = new ArrayList<>();
                                        try {
                                            String optionString = pollQuizVideoObj.getString("quiz_options");
                                            JSONObject quizOP = new JSONObject(optionString);
                                            JSONObject optionsJson = quizOP.getJSONArray("options").getJSONObject(0);
                                            Iterator<?> keys = optionsJson.keys();
                                            while (keys.hasNext()) {
                                                String key = (String) keys.next();
                                                try {
                                                    mQuizStringList.add(optionsJson.get(key).toString());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // The saved id is the selected answer plus the option
                                        // count, e.g. selected_answer "2" with four options gives
                                        // 6; a non-numeric answer throws and skips starting
                                        // PollQuiz.
                                        int counter = Integer.parseInt(pollQuizVideoObj.getString("selected_answer")) + mQuizStringList.size();
                                        SharedPreferences.Editor editor = shared_user_details.edit();
                                        // canQuizCheck is false only when the chosen answer equals
                                        // quiz_answer; a wrong answer or no answer leaves it true.
                                        if (pollQuizVideoObj.getString("selected_answer").equals(pollQuizVideoObj.getString("quiz_answer"))) {
                                            editor.putBoolean("canQuizCheck", false);
                                        } else {
                                            editor.putBoolean("canQuizCheck", true);
                                        }
                                        editor.putInt("selectedQuizId", counter);
                                        editor.commit();
                                    } else {
                                        SharedPreferences.Editor editor = shared_user_details.edit();
                                        editor.putBoolean("canQuizCheck", true);
                                        editor.commit();
                                    }
                                }
                                // "-1" marks a card whose object carries no watch_status, for
                                // polls, quizzes and videos alike.
                                if (pollQuizVideoObj.has("watch_status")) {
                                    i.putExtra("watch_status", pollQuizVideoObj.getString("watch_status"));
                                } else {
                                    i.putExtra("watch_status", "-1");
                                }

                                i.putExtra("pollOption", pollOption);
                                i.putExtra("memType", pollQuizVideoObj.getString("mem_type"));
                                startActivity(i);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            TextView mUpdatedQuiz = (TextView) viewPQ.findViewById(R.id.quizLabel);
            mUpdatedQuiz.setText(pollQuizVideoObj.getString("title"));
            mUpdatedQuiz.setTypeface(fontUtils.getAppRegularFont());

            TextView mQuizDescription = (TextView) viewPQ.findViewById(R.id.quizDescription);
            mQuizDescription.setText(pollQuizVideoObj.getString("description"));
            mQuizDescription.setTypeface(fontUtils.getAppRegularFont());

            TextView mPointsButton = (TextView) viewPQ.findViewById(R.id.pointsButton);
            // Points are grouped in US style, e.g. "1500" becomes "+1,500 pts" here and "You
            // earned\n1,500 points" below. A non-integer value throws before addView, so that card
            // is not shown.
            mPointsButton.setText("+" + NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(pollQuizVideoObj.getString("points"))) + " pts");
            mPointsButton.setTypeface(fontUtils.getAppRegularFont());

            TextView mEarnedPoints = (TextView) viewPQ.findViewById(R.id.earnedPoints);
            mEarnedPoints.setText("You earned\n" + NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(pollQuizVideoObj.getString("points"))) + " points");
            mEarnedPoints.setTypeface(fontUtils.getAppBoldFont());

            LinearLayout mEarnedPointsLayout = (LinearLayout) viewPQ.findViewById(R.id.earnedPointsLayout);

            // INVISIBLE rather than GONE keeps both elements' space, so earned and unearned cards
            // keep the same layout.
            if (earned) {
                mEarnedPointsLayout.setVisibility(View.VISIBLE);
                mPointsButton.setVisibility(View.INVISIBLE);
            } else {
                mEarnedPointsLayout.setVisibility(View.INVISIBLE);
                mPointsButton.setVisibility(View.VISIBLE);
            }
            mOngoingActivitiesLayout.addView(viewPQ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates a video card, adds it to mOngoingActivitiesLayout and opens PollQuiz with the video
     * URL and liking enabled on tap. likeStatus picks the earned block over the points badge. A
     * missing image, video_url, title, description or points key throws before addView, so that
     * video is not shown.
     */
    private void createVideoItem(final JSONObject mVideoDetails, boolean likeStatus) {
        try {
            final View viewPQ = sma.getLayoutInflater().inflate(R.layout.video_layout, null);
            viewPQ.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (Utils.isConnected(sma)) {
                        try {
                            DataController dataController = new DataController(sma);
                            dataController.saveEvent("viewed_video");
                            Intent i = new Intent(sma, PollQuiz.class);
                            i.putExtra("pollObject", mVideoDetails.toString());
                            if (mVideoDetails.has("watch_status")) {
                                i.putExtra("watch_status", mVideoDetails.getString("watch_status"));
                            } else {
                                i.putExtra("watch_status", "-1");
                            }

                            i.putExtra("canLike", true);
                            i.putExtra("pollOption", pollOption);
                            i.putExtra("video_url", mVideoDetails.getString("video_url"));
                            i.putExtra("memType", mVideoDetails.getString("mem_type"));
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            //updated image view
            RelativeLayout mVideoImageLayout = (RelativeLayout) viewPQ.findViewById(R.id.videoImgLayout);
            ImageView mVideoImage = new ImageView(sma);
            LinearLayout.LayoutParams lparams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mVideoImage.setScaleType(ImageView.ScaleType.FIT_XY);
            mVideoImage.setLayoutParams(lparams3);
            String mImage = mVideoDetails.getString("image");
            Log.e("view image1", "" + mImage);

            // A usable image URL is loaded directly; otherwise a thumbnail URL is built from the
            // video id that Utils extracts from video_url.
            if (null != mImage && !mImage.isEmpty() && !mImage.equals("null")) {
                mVideoImage.setImageDrawable(sma.getResources().getDrawable(R.drawable.ic_image_area, sma.getTheme()));
                Glide.with(sma).load(mVideoDetails.getString("image")).into(mVideoImage);
            } else {
                String thumbnailURL = "http://img.youtube.com/vi/" + new Utils().extractVideoIdFromUrl(mVideoDetails.getString("video_url")) + "/0.jpg";
                mVideoImage.setImageDrawable(sma.getResources().getDrawable(R.drawable.ic_image_area, sma.getTheme()));
                Glide.with(sma).load(thumbnailURL).into(mVideoImage);
            }

            View mVideoMask = viewPQ.findViewById(R.id.videoMask);
            ImageView mVideoPlay = (ImageView) viewPQ.findViewById(R.id.videoPlay);
            // The mask and play icon are found before the container is cleared and then re-added
            // after the image, so in the RelativeLayout's child order the image is drawn beneath
            // them.
            mVideoImageLayout.removeAllViews();
            mVideoImageLayout.addView(mVideoImage);
            mVideoImageLayout.addView(mVideoMask);
            mVideoImageLayout.addView(mVideoPlay);

            TextView mUpdatedVideo = (TextView) viewPQ.findViewById(R.id.video);
            mUpdatedVideo.setText(mVideoDetails.getString("title"));
            mUpdatedVideo.setTypeface(fontUtils.getAppRegularFont());

            TextView mVideoTitle = (TextView) viewPQ.findViewById(R.id.videoTitle);
            mVideoTitle.setText(mVideoDetails.getString("description"));
            mVideoTitle.setTypeface(fontUtils.getAppRegularFont());

            TextView mPointsButton = (TextView) viewPQ.findViewById(R.id.pointsButton);
            mPointsButton.setText("+" + NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(mVideoDetails.getString("points"))) + " pts");
            mPointsButton.setTypeface(fontUtils.getAppRegularFont());

            TextView mEarnedPoints = (TextView) viewPQ.findViewById(R.id.earnedPoints);
            mEarnedPoints.setText("You earned\n" + NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(mVideoDetails.getString("points"))) + " points");
            mEarnedPoints.setTypeface(fontUtils.getAppBoldFont());

            LinearLayout mEarnedPointsLayout = (LinearLayout) viewPQ.findViewById(R.id.earnedPointsLayout);

            if (likeStatus) {
                mEarnedPointsLayout.setVisibility(View.VISIBLE);
                mPointsButton.setVisibility(View.INVISIBLE);
            } else {
                mEarnedPointsLayout.setVisibility(View.INVISIBLE);
                mPointsButton.setVisibility(View.VISIBLE);
            }
            mOngoingActivitiesLayout.addView(viewPQ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the fragment to the host's switchContent only when the host is a SlidingMainActivity;
     * a null or other host does nothing.
     */
    private void switchFragment(Fragment fragment) {
        if (sma == null)
            return;

        if (sma instanceof SlidingMainActivity) {
            SlidingMainActivity fca = (SlidingMainActivity) sma;
            fca.switchContent(fragment);
        }
    }

    /**
     * Inflates a section heading 44 dp tall with its title in the bold app font; dashboardPost
     * uses it for each section.
     */
    private RelativeLayout getHeader(String title) {

        RelativeLayout mHistoryPoints = (RelativeLayout) sma.getLayoutInflater().inflate(R.layout.dashboard_heading, null);
        final TextView esv = (TextView) mHistoryPoints.findViewById(R.id.dashboard_heading_title);
        esv.setText(title);
        esv.setTypeface(fontUtils.getAppBoldFont());

        RelativeLayout.LayoutParams esvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) Utils.convertDpToPixel(44f, sma));
        mHistoryPoints.setLayoutParams(esvParams);
        return mHistoryPoints;
    }

    /**
     * Inflates the points summary row with the already formatted points text; the caller attaches
     * its history click handler.
     */
    private RelativeLayout getPointsView(String points) {
        RelativeLayout mHistoryPoints = (RelativeLayout) sma.getLayoutInflater().inflate(R.layout.dashboard_history_points, null);
        final TextView esv = (TextView) mHistoryPoints.findViewById(R.id.dashboard_points_earned);
        esv.setText(points);
        esv.setTypeface(fontUtils.getAppBoldFont());

        RelativeLayout.LayoutParams esvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) Utils.convertDpToPixel(44f, sma));
        final TextView currentPointsText = (TextView) mHistoryPoints.findViewById(R.id.dashboard_points_earned_text);
        currentPointsText.setTypeface(fontUtils.getAppRegularFont());

        final TextView currentHistoryText = (TextView) mHistoryPoints.findViewById(R.id.dashboard_points_view_history);
        currentHistoryText.setTypeface(fontUtils.getAppRegularFont());

        mHistoryPoints.setLayoutParams(esvParams);
        return mHistoryPoints;
    }

    /**
     * Goal rows and the activity rows below are 45 dp tall; each layout has its own divider id,
     * which dashboardPost hides on the last row of its column.
     */
    private RelativeLayout getGoalView() {
        RelativeLayout mGoalView = (RelativeLayout) sma.getLayoutInflater().inflate(R.layout.dashboard_health_row, null);
        mGoalView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Utils.convertDpToPixel(45f, sma)));
        return mGoalView;
    }

    private RelativeLayout getActivityView() {
        RelativeLayout mActivityView = (RelativeLayout) sma.getLayoutInflater().inflate(R.layout.dashboard_health_activity, null);
        mActivityView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Utils.convertDpToPixel(45f, sma)));
        return mActivityView;
    }

    /**
     * Full-width container whose height wraps its rows; dashboardPost turns two of these vertical
     * for the goals and activity columns.
     */
    private LinearLayout getActivityPlainView() {
        LinearLayout mActivityView = new LinearLayout(sma);
        mActivityView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return mActivityView;
    }


    /**
     * Renders a dashboard response into the screen; removeAll is true for fresh network data and
     * false for the cached copy. The data object must have current_points, today_activities and
     * challenges arrays and health_tip, category, fb_access_token and user_connected_devices_count
     * fields. A missing one throws, leaves the sections after it unbuilt and keeps reloadDashboard
     * set, while the finally block still dismisses the dialog. A null or unparsable response
     * throws before contentLayout is cleared, so the previous content stays.
     */
    public void dashboardPost(String response, boolean removeAll) {
        try {
            JSONObject responseObject = new JSONObject(response);
            JSONObject dataObject = responseObject.getJSONObject("data");

            JSONObject currentPoints = dataObject.getJSONObject("current_points");
            JSONArray recentActivitiesArray = dataObject.getJSONArray("today_activities");
            contentLayout.removeAllViews();

            // The daily highlights heading appears only when there is at least one custom entry.
            if (dataObject.has("custom_content_data")) {
                if (dataObject.getJSONArray("custom_content_data").length() > 0)
                    contentLayout.addView(getHeader("DAILY HIGHLIGHTS"));
                createCustomView(dataObject.getJSONArray("custom_content_data"));
            }
            //Added points
            contentLayout.addView(getHeader("POINTS"));
            RelativeLayout pointsHistory = getPointsView(currentPoints.getString("formatted_value"));
            contentLayout.addView(pointsHistory);

            // History opens when online, or offline if a weekly dashboard has been cached.
            pointsHistory.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    DataController dataController = new DataController(sma);
                    dataController.saveEvent("viewed_history");
                    SharedPreferences offlineDetails = sma.getSharedPreferences("offlineDetails", sma.MODE_PRIVATE);
                    if (offlineDetails.contains("weeklyDashboard") || Utils.isConnected(sma)) {
                        Intent weeklyHistoryIntent = new Intent(sma, WeeklyActivitiesHistory.class);
                        startActivity(weeklyHistoryIntent);
                    }


                }
            });

            // Challenges
            if (dataObject.getJSONArray("challenges").length() > 0) {
                contentLayout.addView(getHeader("CHALLENGES"));
                createParticipatingChallengeItem(dataObject.getJSONArray("challenges"));
            }


            //Added activities
            LinearLayout mActivitiesLayout = getActivityPlainView();
            LinearLayout mActivitiesLayout1 = getActivityPlainView();
            mActivitiesLayout.setOrientation(LinearLayout.VERTICAL);
            mActivitiesLayout1.setOrientation(LinearLayout.VERTICAL);


            contentLayout.addView(getHeader("GOALS"));

            // The parallel arrays are reallocated on every render so their indexes match this
            // response's today_activities.
            noOfActivities = recentActivitiesArray.length();
            activity = new String[noOfActivities];
            activityValue = new String[noOfActivities];
            activityImage = new String[noOfActivities];
            activityNumber = new String[noOfActivities];
            targetValue = new String[noOfActivities];
            metric = new String[noOfActivities];

            for (int i = 0; i < noOfActivities; i++) {

                final JSONObject object = recentActivitiesArray.getJSONObject(i);
                // The literal "null" as a name becomes "0", which then matches no special-case
                // branch.
                String activityName = object.getString("activity_name").equals("null") ? "0" : object.getString("activity_name");
                activity[i] = object.getString("activity_name").equals("null") ? "0" : object.getString("activity_name");
                Log.e("object", object.toString());

                // The comparison ignores case here, unlike the exact-case checks in
                // createActivityTiles.
                if (activityName.equalsIgnoreCase("steps") || activityName.equalsIgnoreCase("floors") || activityName.equalsIgnoreCase("cycling distance")) {


                    RelativeLayout mActivityView = getGoalView();
                    ImageView mActivityImage = (ImageView) mActivityView.findViewById(R.id.dashboard_goal_image);
                    TextView mActivityValue = (TextView) mActivityView.findViewById(R.id.dashboard_goal_title),//title
                    mTargetValue = (TextView) mActivityView.findViewById(R.id.dashboard_goal_progress),//numbers
                    mTargetValueMetric = (TextView) mActivityView.findViewById(R.id.dashboard_goal_target);//numbers
                    mActivityValue.setTypeface(fontUtils.getAppRegularFont());
                    mTargetValue.setTypeface(fontUtils.getAppBoldFont());
                    mTargetValueMetric.setTypeface(fontUtils.getAppBoldFont());


                    mActivityImage.setImageDrawable(sma.getResources().getDrawable(R.drawable.ic_image_area, sma.getTheme()));
                    Glide.with(sma).load(object.getString("activity_image")).into(mActivityImage);

                    mActivityValue.setText(object.optString("activity_name", ""));
                    String activityNumber, targetNumber;
                    // Values that are "null" or empty become "0"; integers are grouped, e.g.
                    // "12345" becomes "12,345", and decimals such as "3.25" fail parseInt and are
                    // shown unchanged.
                    activityNumber = !object.getString("activity_value").equals("null") && !object.getString("activity_value").equals("") ? object.getString("activity_value") : "0";
                    targetNumber = !object.getString("target_value").equals("null") && !object.getString("target_value").equals("") ? object.getString("target_value") : "0";
                    try {
                        int activityNumberInt = Integer.parseInt(activityNumber);
                        activityNumber = NumberFormat.getNumberInstance(Locale.US).format(activityNumberInt);
                    } catch (Exception e) {

                    }
                    try {
                        int targetNumberInt = Integer.parseInt(targetNumber);
                        targetNumber = NumberFormat.getNumberInstance(Locale.US).format(targetNumberInt);
                    } catch (Exception e) {

                    }
                    mTargetValue.setText(activityNumber + " / ");
                    // The target is followed by a space and the response's metric text, e.g.
                    // "10,000" and "steps".
                    mTargetValueMetric.setText(targetNumber + " " + object.getString("metric"));

                    mActivityView.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            Intent stepsGoal = new Intent(sma, StepsGoal.class);
                            stepsGoal.putExtra("activity", object.optString("activity_name", ""));
                            stepsGoal.putExtra("activityNumber", object.optString("activity_value", "null").equals("null") ? "0" : object.optString("activity_value", ""));
                            stepsGoal.putExtra("metric", object.optString("metric", ""));
                            stepsGoal.putExtra("isGoalSet", true);
                            // Pending dashboard fetches are cancelled first; cancelled AsyncTasks
                            // skip onPostExecute, so no re-render happens while the goal screen
                            // opens.
                            killRunningAsyncTasks();
                            startActivity(stepsGoal);
                        }
                    });

                    mActivitiesLayout.addView(mActivityView);

                } else {
                    RelativeLayout mActivityView = getActivityView();
                    ImageView mActivityImage = (ImageView) mActivityView.findViewById(R.id.dashboard_activity_image);
                    TextView mActivityValue = (TextView) mActivityView.findViewById(R.id.dashboard_activity_title),//title
                    mTargetValue = (TextView) mActivityView.findViewById(R.id.dashboard_activity_progress),//numbers
                    mTargetValueMetric = (TextView) mActivityView.findViewById(R.id.dashboard_activity_target);//metric
                    mActivityValue.setTypeface(fontUtils.getAppRegularFont());
                    mTargetValue.setTypeface(fontUtils.getAppBoldFont());
                    mTargetValueMetric.setTypeface(fontUtils.getAppBoldFont());

                    mActivityImage.setImageDrawable(sma.getResources().getDrawable(R.drawable.ic_image_area, sma.getTheme()));
                    Glide.with(sma).load(object.getString("activity_image")).into(mActivityImage);

                    mActivityValue.setText(object.optString("activity_name", ""));
                    Log.e("", object.getString("activity_value") + " " + object.getString("metric"));
                    // A "null" or empty value shows as "0 "; any other value is shown unformatted,
                    // followed by a space.
                    mTargetValue.setText(object.getString("activity_value").equals("null") || object.getString("activity_value").equals("") || object.getString("activity_value").equals("") ? "0 " : object.getString("activity_value") + " ");
                    mTargetValueMetric.setText(object.getString("metric"));

                    mActivitiesLayout1.addView(mActivityView);

                    // Only BMI rows get a tap action in this column; the weight, date and device
                    // flag are read when tapped, so a weight entry later in the array is still
                    // used.
                    if (activity[i].equalsIgnoreCase("bmi")) {
                        mActivityView.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                Intent mBMIIntent = new Intent(sma, BMIScreen.class);
                                mBMIIntent.putExtra("weight", weight);
                                mBMIIntent.putExtra("weightdate", lastUpdatedWeight);
                                mBMIIntent.putExtra("connecteddevice", userConnectedDevice);
                                startActivityForResult(mBMIIntent, BMI_REQUESTCODE);
                            }
                        });
                    }
                }

                Log.e("activity", object.getString("activity_value") + " " + object.getString("metric") + " " + object.getString("formatted_value"));
                // A "null" formatted value becomes "0 " plus the metric; the tile builders show
                // this string for activities without a goal.
                activityValue[i] = (object.getString("formatted_value").equals("null")) ? 0 + " " + object.getString("metric") : object.getString("formatted_value");
                activityImage[i] = object.getString("activity_image");
                activityNumber[i] = object.getString("activity_value").equals("null") ? "0" : object.getString("activity_value");
                targetValue[i] = object.getString("target_value").equals("null") ? "0" : object.getString("target_value");
                metric[i] = object.getString("metric");

                // Weight is the only activity whose value and date are kept in fields, for
                // BMIScreen.
                if (activity[i].equalsIgnoreCase("weight")) {
                    lastUpdatedWeight = object.optString("date", "");
                    weight = activityNumber[i];
                }
                Log.e("activity1", activityNumber[i] + "-" + metric[i] + "-" + activityValue[i] + "-" + targetValue[i]);
            }
            contentLayout.addView(mActivitiesLayout);

            contentLayout.addView(getHeader("ACTIVITY"));

            contentLayout.addView(mActivitiesLayout1);
            // The divider on the last row of each column is hidden so the section ends without a
            // trailing line.
            if (null != mActivitiesLayout && mActivitiesLayout.getChildCount() > 0) {
                View lastChild = mActivitiesLayout.getChildAt(mActivitiesLayout.getChildCount() - 1);
                View viewHLine = lastChild.findViewById(R.id.dashboard_goal_hline);
                viewHLine.setVisibility(View.INVISIBLE);
            }

            if (null != mActivitiesLayout1 && mActivitiesLayout1.getChildCount() > 0) {
                View lastChild = mActivitiesLayout1.getChildAt(mActivitiesLayout1.getChildCount() - 1);
                View viewHLine = lastChild.findViewById(R.id.dashboard_activity_hline);
                viewHLine.setVisibility(View.INVISIBLE);
            }

            String healthTip = dataObject.getString("health_tip");
            // Both the tip text and the category fall back to "Health tip" when missing, empty or
            // "null".
            if (null != healthTip && !healthTip.isEmpty() && !healthTip.equals("null")) {
                mHealthTip.setText(healthTip);

            } else {
                mHealthTip.setText("Health tip");
            }

            String imageTip = dataObject.getString("category");
            if (null != imageTip && !imageTip.isEmpty() && !imageTip.equals("null")) {
                mImageTip.setText(imageTip);

            } else {
                mImageTip.setText("Health tip");
            }

            mSessionManager = new SessionManager(sma);
            String accessToken = dataObject.getString("fb_access_token");
            // A usable Facebook token in the response starts a session with it; otherwise any
            // existing session is logged out.
            if (null != accessToken && !accessToken.isEmpty() && !accessToken.equals("null")) {
                mSessionManager.createLoginSession("", "", accessToken);
            } else {
                if (mSessionManager.isLoggedIn()) {
                    mSessionManager.logoutUser();
                }
            }

            // Only fresh data can reveal the banner, and only when there is no Facebook session
            // and showing it is still allowed; it slides down only if it is currently hidden.
            if (removeAll && !mSessionManager.isLoggedIn() && mSessionManager.shouldShowDashboardNotification()) {
                mSessionManager.logoutUser();
                if (mFbNotificationLayout.getVisibility() == View.INVISIBLE || mFbNotificationLayout.getVisibility() == View.GONE) {
                    mFbNotificationLayout.startAnimation(slidedown);
                    mFbNotificationLayout.setVisibility(View.VISIBLE);
                    mFbNotificationLayout.announceForAccessibility(facebookText.getText().toString());
                }
            }

            // The ongoing container is cleared before rebuilding; the try around the categories
            // means an error stops the remaining categories but not the rest of dashboardPost.
            mOngoingActivitiesLayout.removeAllViews();

            // Keys: 34001 polls, 34002 quizzes, 34004 surveys, 34003 videos
            try {
                JSONObject pollObject;
                Log.e("poll", "" + dataObject.getJSONObject("polls_quizs_videos_master"));
                pollObject = dataObject.getJSONObject("polls_quizs_videos_master");
                // Polls count as earned once they carry a poll_answer.
                if (pollObject.has("34001")) {
                    JSONArray mPollArray = pollObject.getJSONArray("34001");
                    for (int i = 0; i < mPollArray.length(); i++) {
                        JSONObject mPollObject = mPollArray.getJSONObject(i);
                        if (mPollObject.has("poll_answer"))
                            createPollQuizItem(mPollObject, false, 34001, true);
                        else
                            createPollQuizItem(mPollObject, false, 34001, false);

                    }
                }
                if (pollObject.has("34002")) {
                    JSONArray mQuizArray = pollObject.getJSONArray("34002");
                    for (int i = 0; i < mQuizArray.length(); i++) {
                        JSONObject mQuizObject = mQuizArray.getJSONObject(i);
                        // A quiz counts as earned only when the selected answer equals
                        // quiz_answer; a wrong answer shows it as not yet earned.
                        if (mQuizObject.has("selected_answer")) {
                            if (!mQuizObject.getString("selected_answer").equals(mQuizObject.getString("quiz_answer"))) {
                                createPollQuizItem(mQuizObject, false, 34002, false);
                            } else {
                                createPollQuizItem(mQuizObject, false, 34002, true);
                            }
                        } else {
                            createPollQuizItem(mQuizObject, false, 34002, false);
                        }
                    }
                }
                if (pollObject.has("34004")) {
                    JSONArray mSurvey1Array = pollObject.getJSONArray("34004");
                    int surveyId = shared_user_details.getInt("surveyCode", -1);
                    for (int i = 0; i < mSurvey1Array.length(); i++) {
                        JSONObject mSurveyObject = mSurvey1Array.getJSONObject(i);
                        // Surveys are always shown with the points badge, never as earned.
                        createPollQuizItem(mSurveyObject, true, 34004, false);
                    }
                }
                if (pollObject.has("34003")) {
                    JSONArray mVideosArray = pollObject.getJSONArray("34003");
                    for (int i = 0; i < mVideosArray.length(); i++) {
                        JSONObject mVideoDetails = mVideosArray.getJSONObject(i);
                        String likeStatus;
                        SharedPreferences.Editor editor = shared_user_details.edit();
                        // A missing like_status counts as "0", and "0" means not yet earned; any
                        // other value shows the earned block. With fresh data each video writes
                        // the same preference key, so the last video's status is the one kept.
                        if (mVideoDetails.has("like_status")) {
                            likeStatus = mVideoDetails.getString("like_status");
                        } else {
                            likeStatus = "0";
                        }
                        if (removeAll) {
                            editor.putString("like_status", likeStatus);
                            editor.commit();
                        }
                        if (likeStatus.equals("0"))
                            createVideoItem(mVideoDetails, false);
                        else
                            createVideoItem(mVideoDetails, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            SharedPreferences offlineDetails = sma.getSharedPreferences("deviceConnect", Context.MODE_PRIVATE);
            boolean showActivityTiles = offlineDetails.getBoolean("showActivityTiles", false);
            // Any count above zero marks the user as having a connected device for BMIScreen.
            if (dataObject.getInt("user_connected_devices_count") > 0) {
                userConnectedDevice = true;
            } else {
                userConnectedDevice = false;
            }

            // Clearing the flag here, after a successful render, stops onResume and init from
            // fetching again.
            SharedPreferences.Editor editor = shared_user_details.edit();
            editor.putBoolean("reloadDashboard", false);
            editor.commit();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The sync confirmation appears only after a render that follows a manual sync tap.
            if (syncStatus) {
                syncStatus = false;
                Toast.makeText(sma, "Synced successfully", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on failure as well, so a bad response never leaves the blocking dialog on
            // screen.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Chooses a tile per activity from the parallel arrays. "Floors" and "Steps" (exact case)
     * compare integers, "Cycling distance" compares values rounded to two decimals, and every
     * other activity gets a goal-set tile without a goal. A target of "0" means no goal; a target
     * above the value means in progress; anything else means achieved, e.g. 8000 of 10000 steps is
     * in progress.
     */
    private void createActivityTiles() {
        int noOfActivities = this.noOfActivities;
        for (i = 0; i < noOfActivities; i++) {
            if (activity[i].equals("Floors") || activity[i].equals("Steps")) {
                int mActivityNumber = Integer.parseInt(activityNumber[i]);
                int mTargetValue = Integer.parseInt(targetValue[i]);
                if (targetValue[i].equals("0")) {
                    createNoGoalLayout(i);
                } else if (mTargetValue > mActivityNumber) {
                    createGoalSetLayout(i, true);
                } else {
                    createGoalAchievedLayout(i);
                }
            } else if (activity[i].equals("Cycling distance")) {
                double mActivityNumber = Double.parseDouble(activityNumber[i]);
                double mTargetValue = Double.parseDouble(targetValue[i]);
                // Rounds to two decimals before comparing, e.g. 3.14159 becomes 314.159, rounds to
                // 314 and gives 3.14.
                mActivityNumber = (double) Math.round(mActivityNumber * 100) / 100;
                mTargetValue = (double) Math.round(mTargetValue * 100) / 100;
                if (targetValue[i].equals("0")) {
                    createNoGoalLayout(i);
                } else if (mTargetValue > mActivityNumber) {
                    createGoalSetLayout(i, true);
                } else {
                    createGoalAchievedLayout(i);
                }
            } else {
                createGoalSetLayout(i, false);
            }
        }
    }

    /**
     * Builds the "set a goal" tile, whose tap opens StepsGoal with isGoalSet false when connected.
     */
    private void createNoGoalLayout(final int index) {
        View view = sma.getLayoutInflater().inflate(R.layout.activity_no_goal, null);

        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.activityImageLayout);
        ImageView mActivityImage = new ImageView(sma);
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(30f, sma), (int) Utils.convertDpToPixel(30f, sma));
        mActivityImage.setScaleType(ImageView.ScaleType.CENTER);
        mActivityImage.setLayoutParams(viewParams);
        // Uses the variant image by inserting "-w" before ".png", e.g. "steps.png" becomes
        // "steps-w.png".
        Glide.with(sma).load(activityImage[index].replace(".png", "-w.png")).placeholder(R.drawable.ic_image_area).into(mActivityImage);
        relativeLayout.addView(mActivityImage);

        TextView textView = (TextView) view.findViewById(R.id.activityName);
        textView.setTypeface(fontUtils.getAppRegularFont());

        // Cycling gets a fixed label; other activities are lower-cased, e.g. "Steps" becomes "Set
        // steps goal".
        if (activity[index].equals("Cycling distance"))
            textView.setText("Set cycling goal");
        else
            textView.setText("Set " + activity[index].toLowerCase() + " goal");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isConnected(sma)) {
                    Intent stepsGoal = new Intent(sma, StepsGoal.class);
                    stepsGoal.putExtra("activity", activity[index]);
                    stepsGoal.putExtra("activityNumber", activityNumber[index]);
                    stepsGoal.putExtra("metric", metric[index]);
                    stepsGoal.putExtra("isGoalSet", false);
                    killRunningAsyncTasks();
                    startActivity(stepsGoal);
                }
            }
        });
    }

    /**
     * Builds a tile for an activity in progress, or, when hasGoal is false, one showing only the
     * formatted value with the navigation arrow hidden. It also opens the goal screen right away
     * when the pending push activity type matches this activity.
     */
    private void createGoalSetLayout(final int index, final boolean hasGoal) {
        View view = sma.getLayoutInflater().inflate(R.layout.activity_goal_set, null);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.activityImageLayout);
        ImageView mActivityImage = new ImageView(sma);
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(30f, sma), (int) Utils.convertDpToPixel(30f, sma));
        mActivityImage.setScaleType(ImageView.ScaleType.CENTER);
        mActivityImage.setLayoutParams(viewParams);
        mActivityImage.setImageDrawable(sma.getResources().getDrawable(R.drawable.ic_image_area, sma.getTheme()));
        Glide.with(sma).load(activityImage[index]).placeholder(R.drawable.ic_image_area).into(mActivityImage);
        relativeLayout.addView(mActivityImage);

        TextView textView = (TextView) view.findViewById(R.id.activityName);
        textView.setTypeface(fontUtils.getAppRegularFont());
        textView.setText(activity[index]);

        TextView dateView = (TextView) view.findViewById(R.id.activityDate);
        // Only resting heart rate and sleep tiles can show a date; the date view keeps its layout
        // visibility otherwise.
        if (activity[index].equals("Resting heart rate")) {
            if (null != bpmDate && !bpmDate.isEmpty() && !bpmDate.equals("null")) {
                dateView.setText(bpmDate);
                dateView.setVisibility(View.VISIBLE);
            }
        } else if (activity[index].equals("Sleep")) {
            if (null != sleepDate && !sleepDate.isEmpty() && !sleepDate.equals("null")) {
                dateView.setText(sleepDate);
                dateView.setVisibility(View.VISIBLE);
            }
        }

        TextView activityValueTV = (TextView) view.findViewById(R.id.activityValue);
        activityValueTV.setTypeface(fontUtils.getAppBoldFont());
        if (hasGoal) {
            if (activity[index].equals("Cycling distance")) {
                // Cycling values are shown through Double.toString, e.g. "5" appears as 5.0; other
                // activities use grouped integers. The metric follows the target with no space
                // between them.
                activityValueTV.setText(Html.fromHtml("<font color=#557ac1>" + Double.parseDouble(activityNumber[index]) + "</font> <font color=#bbbbbb> / " + Double.parseDouble(targetValue[index]) + metric[index] + "</font>"));
            } else {
                int activityNumberInt = Integer.parseInt(activityNumber[index]),
                        targetNumberInt = Integer.parseInt(targetValue[index]);
                activityValueTV.setText(Html.fromHtml("<font color=#557ac1>" + NumberFormat.getNumberInstance(Locale.US).format(activityNumberInt) + "</font> <font color=#bbbbbb> / " + NumberFormat.getNumberInstance(Locale.US).format(targetNumberInt) + metric[index] + "</font>"));
            }
        } else {
            activityValueTV.setText(activityValue[index]);
            ImageView imageView = (ImageView) view.findViewById(R.id.goalNavigation);
            imageView.setVisibility(View.INVISIBLE);
        }

        if (activity[index].equalsIgnoreCase("bmi")) {
            view.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent mBMIIntent = new Intent(sma, BMIScreen.class);
                    mBMIIntent.putExtra("weight", weight);
                    mBMIIntent.putExtra("weightdate", lastUpdatedWeight);
                    mBMIIntent.putExtra("connecteddevice", userConnectedDevice);
                    startActivityForResult(mBMIIntent, BMI_REQUESTCODE);
                }
            });
        } else if (activity[index].equalsIgnoreCase("weight")) {
            weight = activityNumber[index];
        }
        // Tapping opens StepsGoal only for a tile with a goal and only when connected.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isConnected(sma)) {
                    if (hasGoal) {
                        Intent stepsGoal = new Intent(sma, StepsGoal.class);
                        stepsGoal.putExtra("activity", activity[index]);
                        stepsGoal.putExtra("activityNumber", activityNumber[index]);
                        stepsGoal.putExtra("metric", metric[index]);
                        stepsGoal.putExtra("isGoalSet", true);
                        killRunningAsyncTasks();
                        startActivity(stepsGoal);
                    }
                }
            }
        });

        if (Utils.isConnected(sma)) {
            // The pushed type must exactly equal the activity name; it is cleared before starting
            // the goal screen so later tiles and renders do not open it again.
            if (null != pushNotificationActivityType && !pushNotificationActivityType.isEmpty() && !pushNotificationActivityType.equals("null") && pushNotificationActivityType.equals(activity[index])) {
                Intent stepsGoal = new Intent(sma, StepsGoal.class);
                stepsGoal.putExtra("activity", activity[index]);
                stepsGoal.putExtra("activityNumber", activityNumber[index]);
                stepsGoal.putExtra("metric", metric[index]);
                pushNotificationActivityType = null;
                killRunningAsyncTasks();
                startActivity(stepsGoal);
            }
        }
    }

    /**
     * Builds the tile for a met goal; unlike the in-progress tile, the target is also drawn in the
     * highlight colour.
     */
    private void createGoalAchievedLayout(final int index) {
        View view = sma.getLayoutInflater().inflate(R.layout.activity_goal_achieved, null);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.activityImageLayout);
        ImageView mActivityImage = new ImageView(sma);
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(30f, sma), (int) Utils.convertDpToPixel(30f, sma));
        mActivityImage.setScaleType(ImageView.ScaleType.CENTER);
        mActivityImage.setLayoutParams(viewParams);
        mActivityImage.setImageDrawable(sma.getResources().getDrawable(R.drawable.ic_image_area, sma.getTheme()));
        Glide.with(sma).load(activityImage[index]).placeholder(R.drawable.ic_image_area).into(mActivityImage);
        relativeLayout.addView(mActivityImage);

        TextView textView = (TextView) view.findViewById(R.id.activityName);
        textView.setTypeface(fontUtils.getAppRegularFont());
        textView.setText(activity[index]);

        TextView activityValueTV = (TextView) view.findViewById(R.id.activityValue);
        activityValueTV.setTypeface(fontUtils.getAppBoldFont());
        if (activity[index].equals("Cycling distance")) {
            // Same formatting as the in-progress tile: Double text for cycling and grouped
            // integers otherwise, with the metric appended directly to the target.
            activityValueTV.setText(Html.fromHtml("<font color=#557ac1>" + Double.parseDouble(activityNumber[index]) + "</font> <font color=#bbbbbb> / </font> <font color=#557ac1>" + Double.parseDouble(targetValue[index]) + metric[index] + "</font>"));
        } else {
            int activityNumberInt = Integer.parseInt(activityNumber[index]),
                    targetNumberInt = Integer.parseInt(targetValue[index]);
            activityValueTV.setText(Html.fromHtml("<font color=#557ac1>" + NumberFormat.getNumberInstance(Locale.US).format(activityNumberInt) + "</font> <font color=#bbbbbb> / </font> <font color=#557ac1>" + NumberFormat.getNumberInstance(Locale.US).format(targetNumberInt) + metric[index] + "</font>"));
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isConnected(sma)) {
                    Intent stepsGoal = new Intent(sma, StepsGoal.class);
                    stepsGoal.putExtra("activity", activity[index]);
                    stepsGoal.putExtra("activityNumber", activityNumber[index]);
                    stepsGoal.putExtra("metric", metric[index]);
                    killRunningAsyncTasks();
                    startActivity(stepsGoal);
                }
            }
        });
    }

    /**
     * cancel(true) interrupts a running background request; a cancelled task runs onCancelled
     * instead of onPostExecute, and tasks that have already finished are not affected.
     */
    private void killRunningAsyncTasks() {
        for (int j = 0; j < dashboardAsyncTasks.size(); j++) {
            dashboardAsyncTasks.get(j).cancel(true);
        }
    }

    /**
     * Uses the Activity overload of onAttach; the host is stored here because onCreateView and
     * init need it before any view exists.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.sma = activity;
    }

    /**
     * Refreshes the notification and location checks on every resume. When another screen has set
     * reloadDashboard, it replaces any open dialog and starts a new fetch, and the flag stays set
     * until that fetch renders.
     */
    @Override
    public void onResume() {
        super.onResume();
        Utils.toggleNotificationSettings(sma);
        LocationManagerUtil cntrlrLocationManager = new LocationManagerUtil();
        cntrlrLocationManager.isLocationServiceEnabled(sma);
        SharedPreferences shared_sHealth_details = sma.getSharedPreferences("sHealthDetails", 0);
        String sHealthKitOngoing = shared_sHealth_details.getString("connectionStatus","0");
        try {
            boolean reloadDashboard = sma.getSharedPreferences("user_details", 0).getBoolean("reloadDashboard", false);
            if (reloadDashboard) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = new ProgressDialog(sma, R.style.MyAlertDialogStyle);
                progressDialog.setMessage("Loading");
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                dashboardAsyncTasks.add(new GetDashboard().execute(Config.DASHBOARD_URL));
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * BMI results are handled here, and every other request code is passed to the Facebook
     * callback manager, which is how LoginButton results reach the callback registered in
     * onCreateView.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BMI_REQUESTCODE) {
            if (resultCode == BMI_RESPONSE_PUSH_DEVICES) {
                mSyncData.setVisibility(View.GONE);
                // The cast assumes the host is a SlidingMainActivity; the title is set to
                // "Devices" before the content switch.
                SlidingMainActivity fca = (SlidingMainActivity) getActivity();
                try {
                    fca.customToolbarTitle.setText("Devices");
                    // On API 28 and later the title is marked as an accessibility heading; older
                    // versions get a content description ending in "heading" instead.
                    if (Build.VERSION.SDK_INT >= 28)
                        fca.customToolbarTitle.setAccessibilityHeading(true);
                    else
                        fca.customToolbarTitle.setContentDescription(fca.customToolbarTitle.getText().toString() + " \n  heading");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                fca.switchContent(new DevicesFragment());

            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);

        }
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Cancelling fetches and stopping the token tracker keeps their callbacks from updating a
     * fragment no longer attached to its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        killRunningAsyncTasks();
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
    }

    /**
     * Fetches the dashboard JSON with the shared header map plus a platform entry, and the
     * platform is also added as a query parameter. On the main thread it caches an encrypted copy
     * and renders with removeAll true.
     */
    private class GetDashboard extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(
                String... params) { /*Just do HTTP methods here no UI changes else UI thread throws an exception*/

            HTTPMethods httpMethod = new HTTPMethods(sma);
            // The shared map is changed here on the background thread; the same map object is
            // reused by later fetches.
            hashMap.put("platform", "Android");
            return httpMethod.GET(params[0] + "?platform=Android", hashMap);
        }

        @Override
        protected void onPostExecute(String result) {
            SharedPreferences offlineDetails = sma.getSharedPreferences("offlineDetails", sma.MODE_PRIVATE);
            SharedPreferences.Editor editor = offlineDetails.edit();
            // Only a non-empty result that is not the text "null" replaces the cache, so a failed
            // fetch keeps the last good copy; dashboardPost is still called and returns early by
            // throwing on a null or bad result.
            if (null != result && !result.isEmpty() && !result.equals("null"))
                editor.putString("dashboard", Utils.encrypt(result));
            editor.commit();
            dashboardPost(result, true);
        }
    }

    /**
     * Posts to the URL given as the first argument with no parameters and ignores the response.
     */
    private class SendPush extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(
                String... params) { /*Just do HTTP methods here no UI changes else UI thread throws an exception*/

            HTTPMethods httpMethod = new HTTPMethods(sma);
            return httpMethod.httpPost(params[0], null);
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * Posts to the sync endpoint, then triggers a dashboard fetch whether the sync succeeded or
     * failed. It reads the enclosing fragment's sma and dashboardAsyncTasks, not the activity and
     * fragment given to its constructor.
     */
    public class Sync extends AsyncTask<String, Void, String> {

        HTTPMethods httpMethod;
        Activity activity;
        Fragment fragment;
        HashMap<String, String> hashMap;

        public Sync(Activity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(
                String... params) { /*Just do HTTP methods here no UI changes else UI thread throws an exception*/
            httpMethod = new HTTPMethods(activity);
            SharedPreferences sharedPreferences = activity.getSharedPreferences("selected_policy", Context.MODE_PRIVATE);
            Integer policyId = sharedPreferences.getInt("selected_id", -1);
            return httpMethod.httpPost(Config.SYNC_URL,
                    null);
        }

        @Override
        protected void onPostExecute(String result) {

            try {

                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("data")) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                } else {
                    // A response without data is expected to carry an errors array; when its first
                    // error's detail is "Invalid Access Token", all app preferences are cleared.
                    if (jsonObject.getJSONArray("errors").getJSONObject(0).getString("detail").equals("Invalid Access Token")) {
                        Utils.clearAppSharedPreferences(sma);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any parse failure, including a null or non-JSON result or an errors array in
                // another shape, is sent to ErrorEventLog with its full stack trace and the sync
                // URL as its source.
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                HashMap<String, String> logHashMap = new HashMap();
                logHashMap.put("source", "SYNC API : " + Config.SYNC_URL);
                logHashMap.put("message", sw.toString());
                new ErrorEventLog(sma, logHashMap, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                // Runs in every case, so each sync is followed by a fresh dashboard render; the
                // fetch is added to the list so it can be cancelled.
                dashboardAsyncTasks.add(new GetDashboard().execute(Config.DASHBOARD_URL));
            }


        }
    }
}
