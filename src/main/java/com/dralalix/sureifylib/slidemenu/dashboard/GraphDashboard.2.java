package com.dralalix.sureifylib.slidemenu.dashboard;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.service.EventsService;
import com.dralalix.sureifylib.slidemenu.dashboard.reportdata.Activitylog;
import com.dralalix.sureifylib.slidemenu.profile.service.repository.ProfileRepository;
import com.dralalix.sureifylib.social.SocialShare;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.SessionManager;
import com.dralalix.sureifylib.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONObject;

/**
 * This class deals with functionalities of Dashboard Screen.
 */

public class GraphDashboard extends DralalixFragment {

    private ImageView healthImage, mFitbitBg;
    int i;
    LinearLayout dashboard_pointsLayout,
            challenges_layout, activity_main_layout,
            custom_content_layout, mem_layout,
            goalsLayout, contentLayout, mactivityLayout, mOngoingActivitiesLayout,
            tipsLayout, mRewardsLayout, mProgressLayout, pointsLayout, footerLayout;
    TextView mViewHistory, mToolBarPoints, totalPointsLabel,
            pointsLabel, todayPoints, mHealthTip, mImageTip,
            dashboardShareText, mYourPoliciesTv;
    TextView atTitle, atTitleTV, atSubTitleTV, atPendingStagesTV;
    LinearLayout atProgressLayout;
    RelativeLayout atHeader, atPendingStagesLayout;
    CallbackManager callbackManager;
    SessionManager mSessionManager;
    Point size;
    FrameLayout mFitnessLayout;
    RelativeLayout mRoundedBlog, graphActivitylayout, dashboardShareLayout,
            mFbNotificationLayout, mNoInternetLayout;
    LoginButton loginButton;
    Animation slideup;
    Toolbar mToolbar;
    AccessTokenTracker accessTokenTracker;
    AccessToken mAccessToken;
    LinearLayout atMainLayout;
    LinearLayout mCustomContentLayout, contentDashbaord;
    String activity_id;
    int page_number;
    Activity sma;
    boolean showActivityLog;
    private boolean isResumed;
    HashMap<String, String> hashMap;
    private TextView mLogActivity;
    private View mLogView;
    TextView mNoInternetText;
    ArrayList<DralalixConfig.Item> dashboadConfigArray;
    boolean showProgressWheel;
    DeleteRewardsFromMenu deleteRewardsFromMenu;
    private AgeData ageData;

    public interface AgeData {
        void ageNUmber(String age1, String age2, String age3, String age4, String age5, String Age6, String age7);
    }

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // setTheme and setTaskDescription run on the host activity, so sma must already be set
        // here. The API 21 check is needed because TaskDescription with a color exists only from
        // that level.
        if (Build.VERSION.SDK_INT >= 21) {
            sma.setTheme(DralalixLib.applicationConfig.getAppTheme());
            sma.setTaskDescription(new ActivityManager.TaskDescription(null, null,
                    DralalixLib.applicationConfig.getColor()));
        }
        // Without arguments, activity_id, page_number and showProgressWheel keep whatever values
        // the fields already hold.
        if (getArguments() != null) {
            activity_id = getArguments().getString("activity_id", null);
            try {
                // A missing "page_number" parses as 0. A non-numeric value is swallowed and leaves
                // page_number unchanged.
                String pageNum = getArguments().getString("page_number", "0");
                page_number = Integer.parseInt(pageNum);
            } catch (Exception e) {
            }

            showProgressWheel = true;
        }
        // The host activity must implement DeleteRewardsFromMenu, or this cast throws
        // ClassCastException.
        deleteRewardsFromMenu = (DeleteRewardsFromMenu) getActivity();
        new DataController(sma).saveEvent("viewed_dashboard", "Dashboard view");
        DralalixConfig config = new DralalixConfig();
        // Sync must run before getDashbaordItems so the item list reflects the synced config.
        config.syncDashboardConfig();
        dashboadConfigArray = config.getDashbaordItems();
        callbackManager = CallbackManager.Factory.create();
        // The host activity must also implement AgeData.
        ageData = (AgeData) getActivity();

        rootView = inflater.inflate(R.layout.fragment_graph_dashboard, container, false);

        // Restart the events service
        Intent i = new Intent(getContext(), EventsService.class);
        // Stopping first makes startService begin a fresh run. Stopping a service that is not
        // running has no effect.
        getContext().stopService(i);

        getContext().startService(i);

        // size, mToolbar, mNoInternetText, mToolBarPoints, slideup and mSessionManager are used
        // below but never assigned in this method, so they must hold values by the time this call
        // returns.
        init();

        custom_content_layout = (LinearLayout) rootView.findViewById(R.id.custom_content_layout);
        activity_main_layout = (LinearLayout) rootView.findViewById(R.id.activity_main_layout);
        mem_layout = (LinearLayout) rootView.findViewById(R.id.mem_layout);
        challenges_layout = (LinearLayout) rootView.findViewById(R.id.challenges_layout);
        atTitle = (TextView) rootView.findViewById(R.id.applicationTrackerTitle);
        // setAccessibilityHeading needs API 28. Older versions get " heading" appended to the
        // content description instead. The description copies the text as it is at this moment.
        if (Build.VERSION.SDK_INT >= 28) {
            atTitle.setAccessibilityHeading(true);
        } else
            atTitle.setContentDescription(atTitle.getText().toString() + " heading");

        atMainLayout = (LinearLayout) rootView.findViewById(R.id.application_tracker);
        atProgressLayout = (LinearLayout) rootView.findViewById(R.id.statusLayout);
        atPendingStagesLayout = (RelativeLayout) rootView.findViewById(R.id.pendingStagesLayout);
        atHeader = (RelativeLayout) rootView.findViewById(R.id.applicationHeader);
        atPendingStagesTV = (TextView) rootView.findViewById(R.id.pendingStages);
        atTitleTV = (TextView) rootView.findViewById(R.id.applicationName);
        if (Build.VERSION.SDK_INT >= 28) {
            atTitleTV.setAccessibilityHeading(true);
        } else
            atTitleTV.setContentDescription(atTitleTV.getText().toString() + " heading");

        atSubTitleTV = (TextView) rootView.findViewById(R.id.applicationSubtitle);
        atTitle.setTypeface(fontUtils.getAppBoldFont());
        atTitleTV.setTypeface(fontUtils.getAppBoldFont());
        atSubTitleTV.setTypeface(fontUtils.getAppRegularFont());
        atPendingStagesTV.setTypeface(fontUtils.getAppBoldFont());

        mYourPoliciesTv = (TextView) rootView.findViewById(R.id.yourPoliciesTv);
        if (Build.VERSION.SDK_INT >= 28) {
            mYourPoliciesTv.setAccessibilityHeading(true);
        } else
            mYourPoliciesTv.setContentDescription(mYourPoliciesTv.getText().toString() + " heading");
        mYourPoliciesTv.setTypeface(fontUtils.getAppBoldFont());
        // Only a non-empty configured heading replaces the text from the layout. A missing or
        // empty key keeps the layout text.
        if (!DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("dashboard_policy_heading", "").equalsIgnoreCase("")) {
            mYourPoliciesTv.setText(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("dashboard_policy_heading", getString(R.string.your_policies)));
        }
        footerLayout = (LinearLayout) rootView.findViewById(R.id.footerLayout);

        graphActivitylayout = (RelativeLayout) rootView.findViewById(R.id.activity_layout);
        contentDashbaord = (LinearLayout) rootView.findViewById(R.id.contentDashbaord);
        contentDashbaord.setVisibility(View.GONE);
        mCustomContentLayout = (LinearLayout) rootView.findViewById(R.id.customContentLayout);
        mProgressLayout = (LinearLayout) rootView.findViewById(R.id.progressLayout);
        mRewardsLayout = (LinearLayout) rootView.findViewById(R.id.rewardsLayout);
        pointsLayout = (LinearLayout) rootView.findViewById(R.id.pointsLayout);
        dashboard_pointsLayout = (LinearLayout) rootView.findViewById(R.id.dashboard_pointsLayout);
        pointsLabel = (TextView) rootView.findViewById(R.id.dashboard_pointsLabel);
        totalPointsLabel = (TextView) rootView.findViewById(R.id.dashboard_totalpoints);
        todayPoints = (TextView) rootView.findViewById(R.id.dashboard_pointstoday);

        pointsLabel.setTypeface(fontUtils.getAppRegularFont());
        totalPointsLabel.setTypeface(fontUtils.getAppBoldFont());
        todayPoints.setTypeface(fontUtils.getAppRegularFont());


        mFbNotificationLayout = (RelativeLayout) rootView.findViewById(R.id.fbNotificationLayout);
        // INVISIBLE, not GONE, so the banner keeps its space and showing it later does not shift
        // the layout.
        mFbNotificationLayout.setVisibility(View.INVISIBLE);
        mNoInternetLayout = (RelativeLayout) rootView.findViewById(R.id.noInternetLayout);
        mNoInternetLayout.setVisibility(View.INVISIBLE);

        ImageView fbViewClose = (ImageView) rootView.findViewById(R.id.viewBarClose);

        fbViewClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Closing the banner stores false, so the dashboard notification preference stays
                // off.
                mSessionManager.setDashboardNotification(false);
                mFbNotificationLayout.startAnimation(slideup);
                mFbNotificationLayout.setVisibility(View.INVISIBLE);

            }
        });

        loginButton = (LoginButton) rootView.findViewById(R.id.facebookLoginBtn);
        loginButton.setPermissions(Utils.getFBPermissions());
        loginButton.setFragment(this);

        mFbNotificationLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Taps while offline do nothing.
                if (Utils.isConnected(sma)) {
                    new DataController(sma).saveEvent("tapped_facebook_alert");
                    loginButton.performClick();
                    // Blocks repeat taps while the login flow is open. onCancel and onError make
                    // it clickable again; on success the banner is hidden instead.
                    mFbNotificationLayout.setClickable(false);
                    accessTokenTracker = new AccessTokenTracker() {
                        @Override
                        protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                            // Pops the whole back stack only while this fragment is resumed. The
                            // count is read once and one pop is queued per entry. If getActivity()
                            // returns null after detach, the exception is swallowed.
                            if (isResumed) {
                                try {
                                    FragmentManager manager = getActivity().getSupportFragmentManager();
                                    int count = manager.getBackStackEntryCount();
                                    for (int i = 0; i < count; ++i) {
                                        manager.popBackStack();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    };
                }
            }
        });
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                mAccessToken = loginResult.getAccessToken();
                // This local map hides the hashMap field. The request callback fills this copy,
                // not the field.
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("GraphDashboard", "true");
                hashMap.put("fb_access_token", mAccessToken.getToken());
                GraphRequest request = GraphRequest.newMeRequest(
                        mAccessToken,
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // If object is null or any step throws, the banner stays visible
                                // and the token is not sent to the profile repository.
                                try {
                                    String username = "";
                                    // Keys missing from the response are left out of the map. With
                                    // no "name", the toast shows an empty username.
                                    if (object.has("email")) {
                                        String email = object.getString("email");
                                        hashMap.put("email", email);
                                    }
                                    if (object.has("birthday")) {
                                        object.getString("birthday");
                                    }
                                    if (object.has("name")) {
                                        username = object.getString("name");
                                        hashMap.put("name", username);
                                    }

                                    mFbNotificationLayout.startAnimation(slideup);
                                    mFbNotificationLayout.setVisibility(View.INVISIBLE);
                                    ProfileRepository.getInstance().facebookAccessToken(sma, hashMap);
                                    Toast.makeText(sma, "Connected as : " + username, Toast.LENGTH_LONG).show();
                                } catch (Exception ignored) {
                                }


                            }
                        });

                Bundle parames = new Bundle();
                // Only email and name from these fields are passed on.
                parames.putString("fields", "id,name,email,gender,birthday");
                request.setParameters(parames);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                mFbNotificationLayout.setClickable(true);

            }

            @Override
            public void onError(FacebookException e) {
                mFbNotificationLayout.setClickable(true);
                Toast.makeText(sma, e.toString(), Toast.LENGTH_LONG).show();

            }
        });


        mRoundedBlog = (RelativeLayout) rootView.findViewById(R.id.roundedBlog);
        TextView mToday = (TextView) rootView.findViewById(R.id.today);
        if (Build.VERSION.SDK_INT >= 28) {
            mToday.setAccessibilityHeading(true);
        } else
            mToday.setContentDescription(mToday.getText().toString() + " heading");
        mToday.setTypeface(fontUtils.getAppBoldFont());
        mViewHistory = (TextView) rootView.findViewById(R.id.viewHistory);
        mLogActivity = (TextView) rootView.findViewById(R.id.logActivity);
        mLogView = rootView.findViewById(R.id.logView);
        mViewHistory.setTypeface(fontUtils.getAppRegularFont());
        mLogActivity.setTypeface(fontUtils.getAppRegularFont());
        mLogActivity.setContentDescription(mLogActivity.getText() + ",  button");
        mViewHistory.setContentDescription(mViewHistory.getText() + ",  button");
        mViewHistory.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(sma).saveEvent("viewed_history", "Points and activity history");
                SharedPreferences settings = sma.getSharedPreferences("offlineDetails", Activity.MODE_PRIVATE);
                // History opens only when a cached weekly graph exists or the device is online.
                // Otherwise the tap does nothing.
                if (settings.contains("weeklyGraphDashboard") || Utils.isConnected(sma)) {
                    Intent weeklyIntent = new Intent(sma, WeeklyActivitiesHistory.class);
                    weeklyIntent.putExtra("showactivitylog", showActivityLog);
                    startActivity(weeklyIntent);
                }
            }
        });

        mLogActivity.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(getActivity()).saveEvent("tapped_on_log_new_activity");
                startActivity(new Intent(getActivity(), Activitylog.class));
            }
        });

        mHealthTip = (TextView) rootView.findViewById(R.id.healthTip);
        tipsLayout = (LinearLayout) rootView.findViewById(R.id.tipsLayout);
        mHealthTip.setTypeface(fontUtils.getAppRegularFont());
        mImageTip = (TextView) rootView.findViewById(R.id.imageTip);
        mImageTip.setTypeface(fontUtils.getAppBoldFont());
        dashboardShareLayout = (RelativeLayout) rootView.findViewById(R.id.dashboard_share_layout);
        dashboardShareLayout.setContentDescription("Share app with a friend button");
        dashboardShareText = (TextView) rootView.findViewById(R.id.dashboard_share_text);
        dashboardShareText.setTypeface(fontUtils.getAppBoldFont());
        dashboardShareLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    new DataController(sma).saveEvent("tapped_dashboard_share");
                } catch (Exception e) {
                }
                String socialContent = "Check out " + DralalixLib.applicationConfig.getAPP_NAME();

                Intent intent = new Intent(sma, SocialShare.class);
                intent.putExtra("content", socialContent);
                intent.putExtra("url", DralalixLib.applicationConfig.getAPP_LINK());
                intent.putExtra("category", "Dashboard");
                intent.putExtra("subcategory", "Dashboard");
                startActivityForResult(intent, 100);
            }
        });
        int diff;
        // Example: size.x 1440 gives diff 180 and width (1440 - 180) / 3 = 420. size.x 1080 gives
        // diff 130 and width 950 / 3 = 316 after integer division.
        if (size.x > 1080) {
            diff = 180;
        } else {
            diff = 130;
        }
        mFitnessLayout = (FrameLayout) rootView.findViewById(R.id.fitnessLayout);
        int width = (size.x - diff) / 3;
        // Example: size.y 2560 gives height 2560 * 0.2353823 = 602.6, cast to 602, and rightMargin
        // 34.5, cast to 34.
        int height = (int) (size.y * 0.2353823f);
        LinearLayout.LayoutParams rparams = new LinearLayout.LayoutParams(width, height);
        rparams.rightMargin = (int) (size.y * 0.013493253f);


        mFitnessLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner, sma.getTheme()));
        mFitnessLayout.setLayoutParams(rparams);
        // The click listener is attached only when a non-empty healthtip_link is configured.
        // Otherwise the card does not respond to taps.
        if (!DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("healthtip_link", "").equalsIgnoreCase("")) {


            mFitnessLayout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // If no app can open the link, the exception is swallowed.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("healthtip_link", ""))));
                    } catch (Exception e) {
                    }
                }
            });
        }
        mFitbitBg = (ImageView) rootView.findViewById(R.id.fitbitBg);
        healthImage = (ImageView) rootView.findViewById(R.id.healthImage);

        // The background is 20 px narrower than the card and slightly shorter. Example: size.x
        // 1440 and size.y 2560 give (1440 - 180 - 20) / 3 = 413 wide and 594 high.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((size.x - diff - 20) / 3, (int) (size.y * 0.2323838f));
        params.gravity = Gravity.CENTER;
        mFitbitBg.setLayoutParams(params);

        mactivityLayout = (LinearLayout) rootView.findViewById(R.id.activityLayout);
        mOngoingActivitiesLayout = (LinearLayout) rootView.findViewById(R.id.ongoingActivitiesLayout);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.contentLayout);
        goalsLayout = (LinearLayout) rootView.findViewById(R.id.goalsLayout);
        SharedPreferences activityAcceptScreen = getActivity().getSharedPreferences("challengeAccepted", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = activityAcceptScreen.edit();
        // Resets the challengeAccepted flag on every dashboard creation. commit writes
        // synchronously before continuing.
        edit.putBoolean("challengeAccepted", false);
        edit.commit();


        // Show cached data while offline
        SharedPreferences settings = sma.getSharedPreferences("offlineDetails", Activity.MODE_PRIVATE);
        // The cached dashboard is decrypted and rendered right away, so the screen has content
        // before any network data arrives.
        if (settings.contains("dashboard")) {
            String encrypted = settings.getString("dashboard", "");
            String data = Utils.decrypt(encrypted);
            dashboardPost(data, false);
        }

        // The tracker is hidden first, so it stays hidden when no cached tracker entry exists.
        atTitle.setVisibility(View.GONE);
        atMainLayout.setVisibility(View.GONE);
        if (settings.contains("applicationtracker")) {
            String at_object = settings.getString("applicationtracker", "");
            at_object = Utils.decrypt(at_object);
            loadAtTracker(at_object);
        }

        // Offline, the no-internet banner takes the place of the Facebook banner, and its text is
        // announced for accessibility.
        if (!Utils.isConnected(sma)) {
            mFbNotificationLayout.setVisibility(View.INVISIBLE);
            mNoInternetLayout.setVisibility(View.VISIBLE);
            Utils.announce(mToolbar, mNoInternetText.getText().toString());

        }


        Utils utils = new Utils();
        utils.checkAppUpdate(sma);
        // The description uses the points text as it is now. Later text changes do not update it.
        mToolBarPoints.setContentDescription(mToolBarPoints.getText().toString() + " Points");


        return rootView;
    }

    public interface DeleteRewardsFromMenu {
        void deleteRewardsFromLeftmenu();

        void viewSignupType(String account_screen_config_json);
    }
}
