package com.dralalix.sureifylib.slidemenu.dashboard;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.highsoft.highcharts.common.HIColor;
import com.highsoft.highcharts.common.HIStop;
import com.highsoft.highcharts.core.HIChartView;
import com.squareup.picasso.Picasso;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.session.Preferance;
import com.dralalix.sureifylib.slidemenu.dashboard.areahichart.ChartsManager;
import com.dralalix.sureifylib.slidemenu.devices.model.ValidicConnection;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.HeightWrappingViewPager;
import com.dralalix.sureifylib.utils.SessionManager;
import com.dralalix.sureifylib.utils.SharedPref;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dashboard fragment. dashboardPost fills its views and the per-activity arrays from the dashboard
 * response; the first three entries of today_activities feed the steps, floors and cycling charts
 * by position.
 */
public class GraphDashboard extends DralalixFragment {
    public ProgressDialog progressDialog;
    final ChartsManager areaViewManager;
    final ChartsManager mFloorsAreaManager;
    final ChartsManager mCyclingAreaManager;
    View rootView;
    private ImageView healthImage;
    TextView pointsLabel;
    TextView totalPointsLabel;
    TextView todayPoints;
    LinearLayout tipsLayout;
    HIChartView areaView;
    HIChartView mFloorsArea;
    HIChartView mCyclingArea;
    TextView mHealthTip;
    TextView mGraphRange;
    private LinearLayout pager_dots;
    TextView mImageTip;
    LinearLayout mOtherActivitiesLayout;
    TextView mToolBarPoints;
    LinearLayout contentDashbaord;
    LinearLayout dashboard_pointsLayout;
    View mPointsLayoutToolbar;
    private TextView mLogActivity;
    private View mLogView;
    TextView mViewMore;
    TextView mNoDataGraph;
    RelativeLayout mFbNotificationLayout;
    Animation slidedown;
    LinearLayout mProgressLayout;
    LinearLayout goalsLayout;
    TextView mConnectionText;
    LinearLayout mMemLayout;
    TextView mEmptyContent;
    LinearLayout mCustomContentLayout;
    LinearLayout mRewardsLayout;
    RelativeLayout mStepsLayout;
    RelativeLayout mFloorsLayout;
    FrameLayout mFitnessLayout;
    RelativeLayout mCyclingLayout;
    RelativeLayout graphActivitylayout;
    LinearLayout mRewardsDynamicViewLayout;
    LinearLayout mactivityLayout;
    String onboardingActivity;
    int appToPolicyShowCount;
    LinearLayout mApplicationProgressLayout;
    LinearLayout mAutopayLayout;
    private HeightWrappingViewPager mUpcomingBillViewpager;
    TextView mApplicationProgressTitle;
    /**
     * selectedActivity is compared with stepsIndex, floorsIndex and cyclingIndex after each
     * rebuild so the matching tile click can be run again.
     */
    int stepsIndex;
    int floorsIndex;
    int cyclingIndex;
    int selectedActivity;
    Context c;
    Activity sma;
    boolean syncStatus;
    SessionManager mSessionManager;
    /**
     * These arrays are reallocated on every dashboardPost call and sized to the length of
     * today_activities. mDailyAvg and mWeekBest are always sized 3.
     */
    String[] activity;
    String[] activityValue;
    String[] activityImage;
    String[] activityNumber;
    String[] targetValue;
    String[] metric;
    String[] mDailyAvg;
    String[] mWeekBest;
    String[] categories;
    String bpmDate;
    String sleepDate;
    int noOfActivities;
    List<Double> stepsGraphInfo;
    List<Double> floorsGraphInfo;
    List<Double> cyclingGraphInfo;
    boolean showStepsGraph, showFloorsGraph, showCyclGraph;
    SharedPreferences shared_user_details;
    String lastUpdatedWeight;
    int i;
    String bmiWhiteImage;
    DeleteRewardsFromMenu deleteRewardsFromMenu;
    boolean showActivityLog;
    boolean showProgressWheel;
    private JSONObject userInfoObj;
    private String lapetus_age_range;
    private boolean alldone;
    private String completed_date;
    private String fb_banner_duration;
    private JSONObject streaksIntroJsonObject;
    private Dialog streakIntroDialog;
    private boolean isPolicyDialogVisible;
    private boolean isStreakCancel;
    private boolean isStreakAvailable;

    /**
     * Fills the dashboard (points, health tip, Facebook banner, user info, onboarding, rewards,
     * custom content, polls and activity graphs) from the dashboard response.
     */
    public void dashboardPost(String postResponse, boolean isUserAction) {
        try {
            JSONObject response = new JSONObject(postResponse);

            // "data" and "current_points" are required; getJSONObject throws if either is absent.
            JSONObject dataObject = response.getJSONObject("data");
            final JSONObject currentPoints = dataObject.getJSONObject("current_points");
            // In accessibility mode the points go into the dashboard points layout with a spoken
            // description, and the toolbar copy is hidden. Otherwise only the toolbar shows them.
            if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_accessibility", "0").equalsIgnoreCase("1")) {
                mPointsLayoutToolbar.setVisibility(View.GONE);
                pointsLabel.setText(currentPoints.getString("heading"));
                totalPointsLabel.setText(dataObject.getJSONObject("current_points").getString("formatted_value"));
                todayPoints.setText(dataObject.getJSONObject("total_points").getString("formatted_value"));
                dashboard_pointsLayout.setContentDescription("My points " + dataObject.getJSONObject("current_points").getString("formatted_value") + ". \n  " +
                        dataObject.getJSONObject("total_points").getString("formatted_value"));
            } else
                mPointsLayoutToolbar.setVisibility(View.VISIBLE);
            final JSONArray memArray;
            JSONObject jsonObjectnew = dataObject.optJSONObject("validic_response");
            if (jsonObjectnew != null) {
                // "response" holds the Validic data as a JSON string, so it is parsed again. If
                // that parse fails, the outer object is kept and the optString calls below return
                // "" for keys it lacks.
                try {
                    jsonObjectnew = new JSONObject(jsonObjectnew.optString("response"));
                } catch (Exception e) {

                }
                SharedPreferences sp = getActivity().getSharedPreferences("user_details", Context.MODE_PRIVATE);
                SharedPreferences.Editor editorPref = sp.edit();
                ValidicConnection validicConnection = new ValidicConnection();
                validicConnection.setValidic_organization_id(jsonObjectnew.optString("validic_organization_id"));
                validicConnection.setValidic_organization_access_token(jsonObjectnew.optString("validic_organization_access_token"));
                Gson gson = new Gson();
                JSONObject validic_token_response = jsonObjectnew.optJSONObject("validic_token_response");
                // Fields missing from the token response stay unset on ValidicConnection. The
                // object is still stored.
                try {
                    if (validic_token_response != null) {
                        validicConnection.setValidic_user_id(validic_token_response.optString("id", ""));
                        JSONObject marketplace = validic_token_response.optJSONObject("marketplace");
                        if (marketplace != null) {
                            validicConnection.setUrl(marketplace.optString("url", ""));
                            validicConnection.setValidic_access_token(marketplace.optString("token", ""));
                        }
                    }
                } catch (Exception e) {
                }
                // The whole connection is serialised with Gson and passed through Utils.encrypt
                // before storing. commit writes synchronously.
                editorPref.putString("validic", Utils.encrypt(gson.toJson(validicConnection)));
                editorPref.commit();
            }
            // When the keys are absent, the product category status defaults to 1 and the rewards
            // feature status defaults to 0.
            int product_category_config_status = dataObject.optInt("product_category_config_status", 1);
            Preferance.savePrivatePref(DralalixLib.applicationConfig.getAppContext(), "user_details", "product_category_config_status", product_category_config_status);
            int rewards_feature_config_status = dataObject.optInt("rewards_feature_config_status", 0);
            Preferance.savePrivatePref(DralalixLib.applicationConfig.getAppContext(), "user_details", "rewards_feature_config_status", rewards_feature_config_status);
            mToolBarPoints.setText(currentPoints.getString("formatted_value"));
            mViewMore.setVisibility(View.VISIBLE);
            // The old rows are cleared so repeated calls do not stack duplicates.
            mOtherActivitiesLayout.removeAllViews();

            //setting contentDescription
            mToolBarPoints.setContentDescription(mToolBarPoints.getText().toString() + " Points");

            // Only the exact value "1" shows the log-activity entry. showActivityLog keeps the
            // result for use outside this method.
            if (dataObject.optString("self_report_status", "0").equalsIgnoreCase("1")) {
                mLogActivity.setVisibility(View.VISIBLE);
                mLogView.setVisibility(View.VISIBLE);
                showActivityLog = true;
            } else {
                mLogActivity.setVisibility(View.GONE);
                mLogView.setVisibility(View.GONE);
                showActivityLog = false;
            }
            goalsLayout.removeAllViews();
            // Two separate vertical containers are built: goalPlainLayout receives steps, floors
            // and cycling rows, and activityPlainLayout receives every other activity.
            final LinearLayout goalPlainLayout = getActivityPlainView();
            final LinearLayout activityPlainLayout = getActivityPlainView();
            goalPlainLayout.setOrientation(LinearLayout.VERTICAL);
            activityPlainLayout.setOrientation(LinearLayout.VERTICAL);

            final JSONArray activitiesArray = dataObject.getJSONArray("today_activities");
            //Setting health tip
            String healthTip = dataObject.getString("health_tip");
            final JSONObject healthTips = dataObject.optJSONObject("health_tips");
            mHealthTip.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            if (!(healthTip == null || healthTip.isEmpty() || healthTip.equals("null"))) {
                mHealthTip.setText(healthTip);
                tipsLayout.setVisibility(View.VISIBLE);
            } else {
                mHealthTip.setText("Health tip");
                tipsLayout.setVisibility(View.GONE);
            }
            mHealthTip.setContentDescription(mHealthTip.getText());
            if (healthTips != null) {
                // The image loads only when the URL is neither blank nor the literal "null".
                if (!(healthTips.optString("image").trim().equalsIgnoreCase("") || healthTips.optString("image").trim().equalsIgnoreCase("null"))) {
                    Picasso.get().load(healthTips.optString("image").trim()).into(healthImage);
                }
            }

            //Setting category name
            String category = dataObject.getString("category");
            if (!(category == null || category.isEmpty() || category.equals("null"))) {
                mImageTip.setText(category);
            } else {
                mImageTip.setText("Health tip");
            }
            // The layout becomes focusable with a button description only when a health-tip link
            // is configured.
            if (!DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("healthtip_link", "").equalsIgnoreCase("")) {
                mFitnessLayout.setContentDescription(mImageTip.getText().toString() + ",  button");
                mFitnessLayout.setFocusable(true);
            }

            //Initialize session manager
            mSessionManager = new SessionManager(sma);

            //Setting fb message
            String fbAccessToken = dataObject.getString("fb_access_token");
            // Java evaluates the default message even when fb_msg is present, so fb_points must
            // always parse as an int. A value like "25.5" throws and ends the whole parse. With
            // the default "2500", US grouping gives "Get 2,500 points ...".
            String fbPoints = dataObject.optString("fb_points", "2500");
            String fb_msg = dataObject.optString("fb_msg", "Get " + NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(fbPoints)) + " points for connecting to Facebook for the first time.");
            // The raw server value or "" is stored here, never the built default text.
            SharedPref.write("fb_msg", dataObject.optString("fb_msg", ""));
            mConnectionText.setText(fb_msg);
            if (fb_msg.trim().length() == 0)
                mFbNotificationLayout.setVisibility(View.GONE);
            // fb_access_token is required. An absent, empty or "null" token logs out any current
            // session; otherwise a session is created from the token alone.
            if (fbAccessToken == null || fbAccessToken.isEmpty() || fbAccessToken.equals("null")) {
                if (mSessionManager.isLoggedIn()) {
                    mSessionManager.logoutUser();
                }
            } else {
                mSessionManager.createLoginSession("", "", fbAccessToken);
            }
            // The banner timing below runs only for user-triggered loads with a non-empty message
            // and Facebook enabled.
            if (isUserAction && !fb_msg.equalsIgnoreCase("") && !DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_facebook", "0").equalsIgnoreCase("0")) {

                if (!mSessionManager.isLoggedIn()) {
                    if (mSessionManager.shouldShowDashboardNotification()) {
                        mSessionManager.logoutUser();
                        if (mFbNotificationLayout.getVisibility() == View.INVISIBLE || mFbNotificationLayout.getVisibility() == View.INVISIBLE) {
                            if (!completed_date.isEmpty()) {
                                Date d2;
                                Date d1;
                                final Calendar cal = Calendar.getInstance();
                                d2 = cal.getTime();
                                SimpleDateFormat sdf;
                                // completed_date is parsed as "yyyy-MM-dd HH:mm:ss" in the device
                                // time zone. A parse failure is outside the inner try, so it
                                // aborts the rest of the dashboard parse.
                                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                d1 = sdf.parse(completed_date);
                                //Difference between two dates
                                long diff = d2.getTime() - d1.getTime();
                                // Whole days, truncated: 7 days 23 hours counts as 7.
                                long diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                                if (fb_banner_duration.isEmpty()) {
                                    fb_banner_duration = "7";
                                }
                                try {
                                    // The banner shows only when the day count is strictly greater
                                    // than the duration. With the default "7", it first appears on
                                    // day 8. A non-numeric duration is swallowed and leaves
                                    // visibility unchanged.
                                    if (diffDays > Integer.parseInt(fb_banner_duration)) {
                                        mFbNotificationLayout.startAnimation(slidedown);
                                        mFbNotificationLayout.setVisibility(View.VISIBLE);
                                        // This local variable looks up the same view id again and
                                        // shadows the field of the same name.
                                        TextView mConnectionText = rootView.findViewById(R.id.connectionText);
                                        mFbNotificationLayout.announceForAccessibility(mConnectionText.getText().toString());
                                    } else {
                                        mFbNotificationLayout.setVisibility(View.INVISIBLE);
                                    }
                                } catch (Exception e) {

                                }
                            } else {
                                mFbNotificationLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            }

            // This runs after the timing logic and overrides it: an empty message or disabled
            // Facebook always ends with the banner GONE.
            if (fb_msg.equalsIgnoreCase("") || DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_facebook", "0").equalsIgnoreCase("0")) {
                mFbNotificationLayout.setVisibility(View.GONE);
            }

            mMemLayout.removeAllViews();

            // Save lapetus lead values into shared pref
            if (dataObject.has("lapetus_info")) {
                JSONObject lapetusObj = dataObject.getJSONObject("lapetus_info");
                if (lapetusObj.has("lapetus_id")) {
                    // Save lapetus image id and age into shared pref
                    if (lapetusObj.has("id")) {
                        SharedPref.write("LAPETUS_IMAGE_ID", lapetusObj.getString("id"));
                        SharedPref.write("LAPETUS_AGE", lapetusObj.getString("life_expectancy_age"));
                    }

                    final String lapetus_id = lapetusObj.getString("lapetus_id");
                    final String lapetus_token = lapetusObj.getString("lapetus_token");

                    // The token is stored twice, raw and with the "token " prefix, under separate
                    // keys.
                    SharedPref.write("LAPETUS_AUTH_TOKEN_WITHOT_TOKEN", lapetus_token);
                    SharedPref.write("LAPETUS_AUTH_TOKEN", "token " + lapetus_token);
                    SharedPref.write("LAPETUS_USER_ID", lapetus_id);
                    if (lapetusObj.has("lapetus_age_range")) {
                        // SharedPref.init is called only on this branch, before the age range is
                        // written.
                        SharedPref.init(getActivity());
                        lapetus_age_range = lapetusObj.getString("lapetus_age_range");
                        SharedPref.write("LAPETUS_AGE_RANGE", lapetus_age_range);
                    }
                }
            }
            // userInfoObj is a field. When user_info is absent it keeps the value from an earlier
            // call, and the onboarding block below reads it.
            if (dataObject.has("user_info")) {
                userInfoObj = dataObject.getJSONObject("user_info");

                SharedPreferences pref1 = sma.getSharedPreferences("user_details", Context.MODE_PRIVATE);

                // onboard_activity is required. It is stored as appToPolicyStatus before any
                // branching on it.
                onboardingActivity = userInfoObj.getString("onboard_activity");
                SharedPreferences.Editor appToPolicyEditor = pref1.edit();
                appToPolicyEditor.putString("appToPolicyStatus", onboardingActivity);
                appToPolicyEditor.commit();

                SharedPreferences pref2 = sma.getSharedPreferences("personal_info", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor1 = pref2.edit();
                editor1.putString("imported_user_id", userInfoObj.optString("imported_user_id"));
                editor1.putString("invitation_type", userInfoObj.optString("invitation_type"));
                editor1.putString("state", userInfoObj.optString("state"));
                editor1.putString("unique_id", userInfoObj.optString("unique_id"));
                // Only user_id is encrypted; the other personal_info fields are stored as
                // received.
                editor1.putString("user_id", Utils.encrypt(userInfoObj.optString("user_id")));
                editor1.commit();


                // These branches commit a second time and overwrite the invitation_type committed
                // just above.
                if (onboardingActivity.equals("80000") || onboardingActivity.equals("81000") || onboardingActivity.equals("82000")) {
                    SharedPreferences.Editor editor = pref2.edit();
                    editor.putString("invitation_type", "5");
                    editor.commit();
                } else if (onboardingActivity.equals("83000")) {
                    SharedPreferences.Editor editor = pref2.edit();
                    editor.putString("invitation_type", userInfoObj.optString("invitation_type"));
                    editor.commit();
                    mApplicationProgressLayout.setVisibility(View.GONE);
                    mApplicationProgressTitle.setVisibility(View.GONE);
                }

                SharedPreferences prefPolicyConversion = sma.getSharedPreferences("policy_conversion", Context.MODE_PRIVATE);
                if (onboardingActivity.equalsIgnoreCase("80000")) {
                    mApplicationProgressLayout.setVisibility(View.VISIBLE);
                    mApplicationProgressTitle.setVisibility(View.VISIBLE);
                }

                // && binds tighter than ||, so the dialog branch is reached only when onboarding
                // is "80000" and "shown" is not "1".
                if (onboardingActivity.equals("81000") || onboardingActivity.equals("82000")) {
                    mApplicationProgressLayout.setVisibility(View.VISIBLE);
                    mApplicationProgressTitle.setVisibility(View.VISIBLE);
                } else if (prefPolicyConversion.contains("shown") && prefPolicyConversion.getString("shown", "").equalsIgnoreCase("1") || !onboardingActivity.equals("80000")) {
                    isPolicyDialogVisible = false;
                } else {
                    // "shown" is committed before the dialog opens, so the dialog appears at most
                    // once per stored preferences, even if it is never dismissed normally.
                    SharedPreferences.Editor editor9 = prefPolicyConversion.edit();
                    editor9.putString("shown", "1");
                    editor9.commit();
                    appToPolicyShowCount++;
                    // After the policy dialog's action, the streak intro opens only if it is
                    // available and not already showing, so the two dialogs never stack.
                    ApplicantToPolicyHolder.ApplicantToPolicyHolderClickListeners clickListeners = () -> {
                        isPolicyDialogVisible = false;
                        if (isStreakAvailable && streaksIntroJsonObject != null) {
                            if (streakIntroDialog == null || !streakIntroDialog.isShowing()) {
                                showStreaksIntroductionDialog(streaksIntroJsonObject);
                            }
                        }
                    };

                    final Dialog applicantToPolicyDialog = new ApplicantToPolicyHolder(sma, userInfoObj.optString("imported_user_id"), clickListeners);
                    // A transparent window background lets the dialog layout's own shape show.
                    // Outside touches do not dismiss it.
                    applicantToPolicyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    applicantToPolicyDialog.setCanceledOnTouchOutside(false);
                    applicantToPolicyDialog.show();
                    isPolicyDialogVisible = true;
                    // The listener is attached after show(). Any dismissal reveals the application
                    // progress views.
                    applicantToPolicyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isPolicyDialogVisible = false;
                            mApplicationProgressLayout.setVisibility(View.VISIBLE);
                            mApplicationProgressTitle.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
            // Autopay layout
            if (dataObject.has("autopay")) {
                createAutoPayEnabledCard(dataObject.optJSONObject("autopay"));
            } else {
                mAutopayLayout.setVisibility(View.GONE);
            }

            // Upcoming Bills layout
            if (dataObject.has("policies_due_billing_info")) {
                JSONArray billingArray = dataObject.optJSONArray("policies_due_billing_info");
                if (null != billingArray && billingArray.length() > 0) {
                    createUpcomingBillLayout(billingArray);
                } else {
                    mUpcomingBillViewpager.setVisibility(View.GONE);
                    pager_dots.setVisibility(View.GONE);
                }
            } else {
                mUpcomingBillViewpager.setVisibility(View.GONE);
                pager_dots.setVisibility(View.GONE);
            }

            if (dataObject.has("onboarding")) {
                JSONObject onboardingObject = dataObject.getJSONObject("onboarding");
                // info and completed_steps are required; the other onboarding keys are optional.
                String info = onboardingObject.getString("info");

                // When absent, completed_date and fb_banner_duration keep their earlier values.
                // The Facebook banner check above reads them before this point, so it sees the
                // values stored by the previous call.
                if (onboardingObject.has("completed_date")) {
                    completed_date = onboardingObject.getString("completed_date");
                }
                if (onboardingObject.has("fb_banner_duration")) {
                    fb_banner_duration = onboardingObject.getString("fb_banner_duration");
                }
                // The streak intro is kept only for user-triggered loads. It is cleared otherwise,
                // so the policy dialog listener does not open it.
                if (onboardingObject.has("streaks_intro") && isUserAction) {
                    streaksIntroJsonObject = onboardingObject.getJSONObject("streaks_intro");
                } else {
                    streaksIntroJsonObject = null;
                }
                final String completed_steps = onboardingObject.getString("completed_steps");
                String rewards = (onboardingObject.has("rewards")) ? onboardingObject.getString("rewards") : "";
                String signupType = userInfoObj.optString("signup_type");
                if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("hide_rewards_public", "0").equalsIgnoreCase("1"))
                    deleteRewardsFromMenu.viewSignupType(signupType);
                // One-time rewards appear for group_type "180002", or for signup_type "93002" with
                // invitation_type "6" or "63003". optString returns "" rather than null, so the
                // null checks always pass.
                if ((userInfoObj.optString("group_type") != null && userInfoObj.optString("group_type").equalsIgnoreCase("180002")) || (userInfoObj.optString("signup_type") != null && userInfoObj.optString("signup_type").equalsIgnoreCase("93002") && userInfoObj.optString("invitation_type") != null && (userInfoObj.optString("invitation_type").equalsIgnoreCase("6") || userInfoObj.optString("invitation_type").equalsIgnoreCase("63003")))) {
                    if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("hide_rewards_public", "0").equalsIgnoreCase("1"))
                        deleteRewardsFromMenu.deleteRewardsFromLeftmenu();
                    String oneTimeRewardsArr = onboardingObject.optString("one_time_rewards");
                    if (oneTimeRewardsArr != null && !oneTimeRewardsArr.isEmpty()) {
                        mRewardsDynamicViewLayout.setVisibility(View.VISIBLE);
                        addRewardsLayout(oneTimeRewardsArr);
                    } else {
                        mRewardsDynamicViewLayout.removeAllViews();
                        mRewardsDynamicViewLayout.setVisibility(View.GONE);
                    }

                } else {
                    mRewardsDynamicViewLayout.setVisibility(View.GONE);
                }
                //Setting completed_steps in sharedpreference
                SharedPref.write("completed_stpes", completed_steps);
                // An empty info uses the older progress view, and only when progress is present,
                // onboarding is enabled and alldone is false. A non-empty info uses the newer view
                // instead.
                if (info.isEmpty()) {
                    if (!onboardingObject.optString("progress").isEmpty()) {
                        mProgressLayout.setVisibility(View.VISIBLE);
                        if (!alldone && DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_dashboard_onboarding", "0").equalsIgnoreCase("1"))
                            createOnboardingProgress(onboardingObject.optString("progress"));
                    } else {
                        mProgressLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_dashboard_onboarding", "0").equalsIgnoreCase("1"))
                        newOnBoardingProgress(info);
                }
                //Show rewards UI only if rewards data exists
                if (rewards.isEmpty()) {
                    mRewardsLayout.setVisibility(View.GONE);
                } else {
                    // The rewards layout is made visible even if building its content throws.
                    try {
                        createRewardsLayout(rewards);
                    } catch (Exception ignored) {
                    }
                    mRewardsLayout.setVisibility(View.VISIBLE);
                }
            }
            mCustomContentLayout.removeAllViews();
            if (dataObject.has("custom_content_v2")) {
                createCustomContentDashboard(dataObject.getJSONArray("custom_content_v2"));
            }

            // "challenges" is required.
            createParticipatingChallengeItem(dataObject.getJSONArray("challenges"));
            try {
                // optJSONArray returns null when the key is missing. The length() call then
                // throws, and the catch below gives the same result as an empty list.
                memArray = dataObject.optJSONArray("polls_quizs_videos_master_v2");
                if (memArray.length() == 0) {
                    mMemLayout.setVisibility(View.GONE);
                    mEmptyContent.setVisibility(View.VISIBLE);
                } else {
                    for (int i = 0; i < memArray.length(); i++) {
                        JSONObject pollQuizVideoObj = memArray.optJSONObject(i);
                        // Each mem_type gets its own branch. Unknown types are skipped silently.
                        if (pollQuizVideoObj.optString("mem_type").equalsIgnoreCase("34001")) {
                            if (pollQuizVideoObj.has("poll_answer")) {
                                createPollQuizItem(pollQuizVideoObj, false, 34001, true, isUserAction);
                            } else {
                                createPollQuizItem(pollQuizVideoObj, false, 34001, false, isUserAction);
                            }
                        } else if (pollQuizVideoObj.optString("mem_type").equalsIgnoreCase("34002")) {
                            if (pollQuizVideoObj.has("selected_answer")) {
                                // The fourth argument is true only when selected_answer exactly
                                // equals quiz_answer. It is also false when no answer was
                                // selected.
                                if (pollQuizVideoObj.optString("selected_answer").equals(pollQuizVideoObj.optString("quiz_answer"))) {
                                    createPollQuizItem(pollQuizVideoObj, false, 34002, true, isUserAction);
                                } else {
                                    createPollQuizItem(pollQuizVideoObj, false, 34002, false, isUserAction);
                                }
                            } else {
                                createPollQuizItem(pollQuizVideoObj, false, 34002, false, isUserAction);
                            }
                        } else if (pollQuizVideoObj.optString("mem_type").equalsIgnoreCase("34004")) {
                            createPollQuizItem(pollQuizVideoObj, true, 34004, false, isUserAction);
                        } else if (pollQuizVideoObj.optString("mem_type").equalsIgnoreCase("34003")) {// Video
                            SharedPreferences.Editor editor = shared_user_details.edit();
                            String likeStatus;
                            // like_status defaults to "0" and is persisted only for user-triggered
                            // loads. Any value other than "0" passes true to createVideoItem.
                            if (pollQuizVideoObj.has("like_status")) {
                                likeStatus = pollQuizVideoObj.optString("like_status");
                            } else {
                                likeStatus = "0";
                            }
                            if (isUserAction) {
                                editor.putString("like_status", likeStatus);
                                editor.commit();
                            }

                            if (likeStatus.equals("0")) {
                                createVideoItem(pollQuizVideoObj, false, isUserAction);
                            } else {
                                createVideoItem(pollQuizVideoObj, true, isUserAction);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                mMemLayout.setVisibility(View.GONE);
                mEmptyContent.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }

            noOfActivities = activitiesArray.length();
            activity = new String[noOfActivities];
            activityValue = new String[noOfActivities];
            activityImage = new String[noOfActivities];
            activityNumber = new String[noOfActivities];
            targetValue = new String[noOfActivities];
            metric = new String[noOfActivities];
            mDailyAvg = new String[3];
            mWeekBest = new String[3];

            for (int i = 0; i < noOfActivities; i++) {
                JSONObject jsonObject = activitiesArray.getJSONObject(i);
                // A literal "null" name becomes "0". The date is kept only for the two names
                // matched exactly, case-sensitive.
                activity[i] = jsonObject.getString("activity_name").equals("null") ? "0" : jsonObject.getString("activity_name");
                if (activity[i].equals("Resting heart rate")) {
                    bpmDate = jsonObject.getString("date");
                } else if (activity[i].equals("Sleep")) {
                    sleepDate = jsonObject.getString("date");
                }
                // A null formatted_value becomes "0 " plus the metric; with metric "mi" the result
                // is "0 mi".
                activityValue[i] = jsonObject.getString("formatted_value").equals("null") ? "0 " + jsonObject.getString("metric") : jsonObject.getString("formatted_value");
                activityImage[i] = jsonObject.getString("activity_image");
                activityNumber[i] = jsonObject.getString("activity_value").equals("null") ? "0" : jsonObject.getString("activity_value");
                targetValue[i] = jsonObject.getString("target_value").equals("null") ? "0" : jsonObject.getString("target_value");
                metric[i] = jsonObject.getString("metric");
                // Only the first three activities have daily_avg, week_best and graph_data read.
                // Position, not name, picks the steps, floors or cycling chart. mGraphRange is
                // overwritten each time, so it ends with the last of these ranges.
                if (i < 3) {
                    mDailyAvg[i] = jsonObject.getString("daily_avg");
                    mWeekBest[i] = jsonObject.getString("week_best");
                    JSONObject graphData = jsonObject.getJSONObject("graph_data");
                    mGraphRange.setText(Html.fromHtml(graphData.getString("date_range")));
                    final JSONArray stepsPointArray = graphData.getJSONArray("data");
                    // A failing graph is skipped, the remaining activities are still processed
                    try {
                        if (i == 0) {
                            stepsGraphInfo = new ArrayList<>();
                            int pointValue = 0;
                            for (int j = 0; j < stepsPointArray.length(); j++) {
                                JSONObject jsonObj = stepsPointArray.getJSONObject(j);
                                // The graph counts as empty only when every point is zero. An
                                // empty data array also counts as empty, since 0 equals 0.
                                if (jsonObj.getInt("y") == 0) {
                                    pointValue++;
                                }
                                // getInt truncates fractional y values, so 3.7 is plotted as 3.
                                stepsGraphInfo.add(new Double(jsonObj.getInt("y")));
                                categories[j] = jsonObj.getString("name");
                            }
                            if (pointValue == stepsPointArray.length()) {
                                showStepsGraph = false;
                            } else {
                                showStepsGraph = true;
                            }
                            // Only the steps chart drives the no-data label.
                            if (!showStepsGraph) {
                                mNoDataGraph.setVisibility(View.VISIBLE);
                            } else {

                                mNoDataGraph.setVisibility(View.GONE);
                            }
                            // toHexString of the ARGB colour gives "AARRGGBB", and substring(2)
                            // drops the alpha: 0xFFFFC107 becomes "FFFFC107", then "FFC107".
                            areaView = areaViewManager.setChart(areaView, c,
                                    "area", false, stepsGraphInfo, categories, new HIStop(0.0F, HIColor.initWithHexValue(Integer.toHexString(
                                            UIUtils.themeAttributeToColor(R.attr.yellow, sma, R.color.yellow))
                                            .toUpperCase().substring(2))), "Steps", showStepsGraph);
                            areaView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                        } else if (i == 1) {
                            floorsGraphInfo = new ArrayList<>();
                            int pointValue = 0;
                            for (int j = 0; j < stepsPointArray.length(); j++) {
                                JSONObject jsonObj = stepsPointArray.getJSONObject(j);
                                if (jsonObj.getInt("y") == 0) {
                                    pointValue++;
                                }
                                floorsGraphInfo.add(new Double(jsonObj.getInt("y")));
                                categories[j] = jsonObj.getString("name");
                            }
                            if (pointValue == stepsPointArray.length()) {
                                showFloorsGraph = false;
                            } else {
                                showFloorsGraph = true;
                            }
                            mFloorsArea = mFloorsAreaManager.setChart(mFloorsArea, c, "area", false, floorsGraphInfo, categories, new HIStop(0.0F, HIColor.initWithHexValue(Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.purple, sma, R.color.purple))
                                    .toUpperCase().substring(2))), "Floors", showFloorsGraph);
                        } else if (i == 2) {
                            cyclingGraphInfo = new ArrayList<>();
                            int pointValue = 0;
                            for (int j = 0; j < stepsPointArray.length(); j++) {
                                JSONObject jsonObj = stepsPointArray.getJSONObject(j);
                                if (jsonObj.getInt("y") == 0) {
                                    pointValue++;
                                }
                                cyclingGraphInfo.add(new Double(jsonObj.getInt("y")));
                                categories[j] = jsonObj.getString("name");
                            }
                            if (pointValue == stepsPointArray.length()) {
                                showCyclGraph = false;
                            } else {
                                showCyclGraph = true;
                            }
                            mCyclingArea = mCyclingAreaManager.setChart(mCyclingArea, c, "area", false,
                                    cyclingGraphInfo, categories, new HIStop(0.0F, HIColor.initWithHexValue(Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.teal, sma, R.color.teal))
                                            .toUpperCase().substring(2))), "Cycling", showCyclGraph);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Outside accessibility mode, the three charts are removed and re-added so repeated
            // calls do not stack them.
            if (!DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_accessibility", "0").equalsIgnoreCase("1")) {
                LinearLayout mGraphLayout = rootView.findViewById(R.id.graphLayout);
                mGraphLayout.removeAllViews();
                mGraphLayout.addView(areaView);
                mGraphLayout.addView(mFloorsArea);
                mGraphLayout.addView(mCyclingArea);

                areaView.requestLayout();
                areaView.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
                mFloorsArea.requestLayout();
                mFloorsArea.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
                mCyclingArea.requestLayout();
                mCyclingArea.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;

                // Progress rings use indices 0, 1 and 2, matching the chart order above.
                addActivityProgressLayout(0, mStepsLayout, R.drawable.circular_progress_orange, R.drawable.circular_orange_fill);
                addActivityProgressLayout(1, mFloorsLayout, R.drawable.circular_progress_violet, R.drawable.circular_violet_fill);
                addActivityProgressLayout(2, mCyclingLayout, R.drawable.circular_progress_green, R.drawable.circular_green_fill);
                // The previously selected tile is clicked again so the chosen chart stays in view
                // after a reload.
                if (selectedActivity == stepsIndex) {
                    stepsLayoutClick();
                } else if (selectedActivity == floorsIndex) {
                    floorsLayoutClick();
                } else if (selectedActivity == cyclingIndex) {
                    cyclingLayoutClick();
                }
            } else {
                // In accessibility mode the activities are read again and built as rows instead of
                // charts.
                for (int i = 0; i < noOfActivities; i++) {
                    JSONObject jsonObject = activitiesArray.getJSONObject(i);
                    activity[i] = jsonObject.getString("activity_name").equals("null") ? "0" : jsonObject.getString("activity_name");
                    JSONObject goalObject = jsonObject;
                    // Steps, floors and cycling are shown as goals
                    if (activity[i].equalsIgnoreCase("steps")
                            || activity[i].equalsIgnoreCase("floors")
                            || activity[i].equalsIgnoreCase("cycling distance")
                            || activity[i].equalsIgnoreCase("Cycling")) {
                        final RelativeLayout goalLayout = getGoalView();
                        final ImageView goalImage = (ImageView) goalLayout.findViewById(R.id.dashboard_goal_image);
                        ImageView goalArrow = (ImageView) goalLayout.findViewById(R.id.dashboard_goal_arrow);
                        goalArrow.setColorFilter(getResources().getColor(R.color.greyLightDark, sma.getTheme()));
                        final TextView goalTitle = (TextView) goalLayout.findViewById(R.id.dashboard_goal_title);
                        TextView goalProgress = (TextView) goalLayout.findViewById(R.id.dashboard_goal_progress);
                        TextView goalTarget = (TextView) goalLayout.findViewById(R.id.dashboard_goal_target);

                        goalTitle.setTypeface(fontUtils.getAppRegularFont());
                        goalProgress.setTypeface(fontUtils.getAppBoldFont());
                        goalTarget.setTypeface(fontUtils.getAppBoldFont());

                        if (isValidContextForGlide(getActivity())) {
                            Glide.with(this.sma).load(goalObject.getString("activity_image")).into(goalImage);
                        }
                        goalImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        goalTitle.setText(goalObject.optString("activity_name", ""));

                        // A null or empty value becomes "0". Integers get US grouping, so 12345
                        // becomes "12,345"; a non-integer such as "3.5" is left as received.
                        String progressVal = goalObject.getString("activity_value").equals("null") || goalObject.getString("activity_value").equals("") ? "0" : goalObject.getString("activity_value");

                        String targetVal = goalObject.getString("target_value").equals("null") || goalObject.getString("target_value").equals("") ? "0" : goalObject.getString("target_value");

                        try {
                            int val = Integer.parseInt(progressVal);
                            progressVal = NumberFormat.getNumberInstance(Locale.US).format(val);
                        } catch (Exception e) {

                        }
                        try {
                            int val = Integer.parseInt(targetVal);
                            targetVal = NumberFormat.getNumberInstance(Locale.US).format(val);
                        } catch (Exception e) {

                        }
                        final String progressValue = progressVal;
                        final String targetValue = targetVal;

                        goalProgress.setText(progressValue + " / ");

                        // "mi" is appended without a space ("5 / " then "10mi"); every other
                        // metric gets a space.
                        if (goalObject.optString("metric", "").equalsIgnoreCase("mi")) {
                            goalTarget.setText(targetValue + goalObject.getString("metric"));
                        } else {
                            goalTarget.setText(targetValue + " " + goalObject.getString("metric"));
                        }

                        goalLayout.setContentDescription(goalObject.optString("activity_name", "") + " " + progressValue + " of " + targetValue + "  Button");

                        goalLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                // The row is disabled for 1000 ms so a double tap cannot launch
                                // the goal screen twice.
                                v.setEnabled(false);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        v.setEnabled(true);
                                    }
                                }, 1000L);
                                Intent intent = new Intent(sma.getApplicationContext(), StepsGoal.class);
                                intent.putExtra("activity", goalObject.optString("activity_name", ""));
                                intent.putExtra("activityNumber", goalObject.optString("activity_value", "null").equals("null") ? "0" : goalObject.optString("activity_value", ""));
                                intent.putExtra("metric", goalObject.optString("metric", ""));
                                intent.putExtra("isGoalSet", true);
                                // Running async tasks are stopped before leaving for the goal
                                // screen.
                                killRunningAsyncTasks();
                                startActivity(intent);
                            }
                        });
                        goalPlainLayout.addView(goalLayout);


                    } else { // Showing default as a Activity

                        final RelativeLayout activityLayout = getActivityView();

                        final ImageView activityImage = (ImageView) activityLayout.findViewById(R.id.dashboard_activity_image);
                        final TextView activityTitle = (TextView) activityLayout.findViewById(R.id.dashboard_activity_title);
                        TextView activityProgress = (TextView) activityLayout.findViewById(R.id.dashboard_activity_progress);
                        TextView activityTarget = (TextView) activityLayout.findViewById(R.id.dashboard_activity_target);

                        activityTitle.setTypeface(fontUtils.getAppRegularFont());
                        activityProgress.setTypeface(fontUtils.getAppBoldFont());
                        activityTarget.setTypeface(fontUtils.getAppBoldFont());

                        if (isValidContextForGlide(getActivity())) {
                            Glide.with(this.sma).load(goalObject.getString("activity_image")).into(activityImage);
                        }
                        activityImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        activityTitle.setText(goalObject.optString("activity_name", ""));
                        activityProgress.setText(goalObject.getString("activity_value").equals("null") || goalObject.getString("activity_value").equals("") || goalObject.getString("activity_value").equals("") ? "0 " : goalObject.getString("activity_value") + " ");
                        activityTarget.setText(goalObject.getString("metric"));
                        activityLayout.setContentDescription(goalObject.optString("activity_name", "") + " " + goalObject.getString("activity_value") + " " + goalObject.optString("metric", "") + "  Button");
                        activityPlainLayout.addView(activityLayout);
                    }


                    activityValue[i] = jsonObject.getString("formatted_value").equals("null") ? "0 " + jsonObject.getString("metric") : jsonObject.getString("formatted_value");
                    activityImage[i] = jsonObject.getString("activity_image");
                    activityNumber[i] = jsonObject.getString("activity_value").equals("null") ? "0" : jsonObject.getString("activity_value");
                    targetValue[i] = jsonObject.getString("target_value").equals("null") ? "0" : jsonObject.getString("target_value");
                    metric[i] = jsonObject.getString("metric");
                    // activity_image_novalue replaces the tile image. bmiWhiteImage keeps the last
                    // one seen.
                    if (jsonObject.has("activity_image_novalue")) {
                        bmiWhiteImage = jsonObject.getString("activity_image_novalue");
                        activityImage[i] = bmiWhiteImage;
                    }
                    if (activity[i].equalsIgnoreCase("weight")) {
                        lastUpdatedWeight = jsonObject.optString("date", "");
                    }
                }
                goalsLayout.addView(goalPlainLayout);
            }
            SharedPreferences sp = this.sma.getSharedPreferences("deviceConnect", Context.MODE_PRIVATE);
            boolean showActivityLayout = sp.getBoolean("showActivityTiles", false);
            SharedPreferences.Editor editor = shared_user_details.edit();
            // The reload flag is cleared only when the parse reaches this point; an exception
            // earlier leaves it as it was.
            editor.putBoolean("reloadGraphDashboard", false);
            editor.commit();
            // The sync toast shows once, then the flag is cleared.
            if (syncStatus) {
                syncStatus = false;
                Toast.makeText(sma, "Synced successfully", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Parse failures are sent through ErrorEventLog with the full stack trace as the
            // message.
            String source = "crash";
            String stack = Log.getStackTraceString(e);
            HashMap<String, String> trackHash = new HashMap<>();
            trackHash.put("source", source);
            trackHash.put("message", stack);
            Context context;
            context = DralalixAppApplication.getAppContext();

            new ErrorEventLog(context, trackHash, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } finally {
            // Content is revealed whenever a response string was given, even if parsing failed
            // partway.
            if (null != postResponse) {
                contentDashbaord.setVisibility(View.VISIBLE);
            }
            // The progress wheel flag is cleared only for user-triggered loads.
            if (isUserAction) {
                showProgressWheel = false;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        // Everything from here on runs whether or not the parse succeeded.
        orderDashboard();
        // Streak data is fetched only when streaks are available and the user has not cancelled
        // them.
        if (isStreakAvailable && !isStreakCancel) {
            getStreakData();
        }
        checkGoalScreenPush();
        policiesData();

        // Accessibility mode hides the graph area and builds tiles instead. Otherwise the tiles
        // are cleared and the graphs are shown.
        if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_accessibility", "0").equalsIgnoreCase("1")) {
            graphActivitylayout.setVisibility(View.GONE);
            createActivityTiles();
        } else {
            mactivityLayout.removeAllViews();
            graphActivitylayout.setVisibility(View.VISIBLE);
        }
    }

}
