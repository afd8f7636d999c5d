package com.dralalix.sureifylib.slidemenu.dashboard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.highsoft.highcharts.core.HIChartView;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.auth.signUp.SignUpActivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.ContactSupport;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.Disclosure;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.HeightWrappingViewPager;
import com.dralalix.sureifylib.utils.SessionManager;
import com.dralalix.sureifylib.utils.Utils;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import org.json.JSONObject;

/**
 * Dashboard screen showing activity tiles, goal progress and account banners, refreshed through
 * Sync by pull-to-refresh.
 */
public class GraphDashboard extends DralalixFragment {

    public ProgressDialog progressDialog;
    Display display;
    Point size;
    int screenWidth;
    int screenHeight;
    Animation slideup;
    Animation slidedown;
    Toolbar mToolbar;
    View mPointsLayoutToolbar;
    TextView mToolBarPoints;
    Activity sma;
    SharedPreferences shared_user_details;
    SessionManager mSessionManager;
    View rootView;
    ImageView mCongratsClose;
    Context c;
    boolean syncStatus;
    boolean showProgressWheel;
    ArrayList<AsyncTask> dashboardAsyncTasks;
    TextView mEmptyContent;
    TextView mGraphRange;
    LinearLayout mAGLayout;
    LinearLayout mBMILayout;
    LinearLayout mAutopayLayout;
    LinearLayout mOtherActivitiesLayout;
    LinearLayout mMemLayout;
    LinearLayout mOALayout;
    LinearLayout streaksLayout;
    SwipeRefreshLayout refreshLayout;
    String onboardingActivity;
    private HeightWrappingViewPager mUpcomingBillViewpager;
    private LinearLayout pager_dots;
    ScrollView scrollMainView;
    HashMap<String, String> hashMap;
    TextView mContactUs;
    TextView mApplicationProgressTitle;
    TextView mTitleApproved;
    TextView mTitleDesc;
    TextView mEarnPoints;
    TextView mChallengesHeader;
    TextView mHighlightTitle;
    TextView mViewMore;
    Button mContinueToPolicy;
    LinearLayout mPolicyLayout;
    LinearLayout mChallengeLayout;
    HIChartView areaView;
    HIChartView mFloorsArea;
    HIChartView mCyclingArea;

    /**
     * Binds the dashboard views and listeners. rootView and sma must already be set, because
     * nearly every line reads from them.
     */
    private void init () {

        // The toolbar belongs to the hosting activity, not this fragment's layout. The activity
        // must contain R.id.toolbar with a pointsLayoutToolbar inside.
        mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        mPointsLayoutToolbar = mToolbar.findViewById(R.id.pointsLayoutToolbar);
        mToolBarPoints = (TextView) mPointsLayoutToolbar.findViewById(R.id.totalPointsVal);
        mToolBarPoints.setTypeface(fontUtils.getAppBoldFont());
        TextView mToolbarPointsText = (TextView) mPointsLayoutToolbar.findViewById(R.id.totalPointsText);
        mToolbarPointsText.setTypeface(fontUtils.getAppRegularFont());
        // The leading space separates the unit from the points value beside it.
        mToolbarPointsText.setText(" pts");

        mEmptyContent = (TextView) rootView.findViewById(R.id.emptyContent);
        mEmptyContent.setTypeface(fontUtils.getAppRegularFont());

        mCongratsLayout = (RelativeLayout) rootView.findViewById(R.id.congratsLayout);
        mCongratsText = (TextView) rootView.findViewById(R.id.congratsText);

        // Accessibility headings need API 28. Older versions get " heading" appended to the spoken
        // label instead. The label is taken from the current text, so a later setText does not
        // update it.
        if (Build.VERSION.SDK_INT >= 28) {
            mCongratsText.setAccessibilityHeading(true);
        } else {
            mCongratsText.setContentDescription(mCongratsText.getText().toString() + " heading");
        }

        mCongratsText.setTypeface(fontUtils.getAppRegularFont());
        mCongratsClose = (ImageView) rootView.findViewById(R.id.congratsClose);

        mCongratsClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mCongratsLayout.setVisibility(View.GONE);
            }
        });


        refreshLayout = rootView.findViewById(R.id.dashboard_refresh);
        // Refreshing starts off and is switched on only from the pull gesture below.
        refreshLayout.setRefreshing(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                // Flagged before the task starts so the sync result is treated as a
                // pull-to-refresh.
                syncStatus = true;
                // The thread pool lets this sync run alongside other AsyncTasks instead of
                // queueing behind them on the serial executor.
                new Sync(sma, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        mSessionManager = new SessionManager(sma);

        dashboardAsyncTasks = new ArrayList<AsyncTask>();

        try {
            JSONObject customData = new JSONObject();
            customData.put("Screen", "GraphDashboard");
        } catch (Exception e) {
        }

        shared_user_details = sma.getSharedPreferences("user_details", 0);
        SharedPreferences offlineDetailsSharedPrefs = sma.getSharedPreferences("offlineDetails", 0);

        // The blocking dialog appears only when no cached dashboard exists. It cannot be dismissed
        // by back or an outside touch, so it stays until closed in code. An existing dialog is
        // reused.
        if (!offlineDetailsSharedPrefs.contains("dashboard")) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(sma, R.style.MyAlertDialogStyle);
            }

            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }


        hashMap = new HashMap<String, String>();
        // The same decrypted token is stored under both the hyphen and underscore key spellings.
        hashMap.put("access-token", Utils.decrypt(shared_user_details.getString("access_token", "")));
        hashMap.put("access_token", Utils.decrypt(shared_user_details.getString("access_token", "")));

        slideup = AnimationUtils.loadAnimation(sma, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(sma, R.anim.slide_down_from_top);
        display = sma.getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();

        mHighlightTitle = (TextView) rootView.findViewById(R.id.highlightTitle);
        if (Build.VERSION.SDK_INT >= 28) {
            mHighlightTitle.setAccessibilityHeading(true);
        } else {
            mHighlightTitle.setContentDescription(mHighlightTitle.getText().toString() + " heading");
        }
        mHighlightTitle.setTypeface(fontUtils.getAppBoldFont());
        mApplicationProgressLayout = (LinearLayout) rootView.findViewById(R.id.applicationProgressLayout);
        mApplicationProgressLayout.setVisibility(View.GONE);

        mContactUs = (TextView) rootView.findViewById(R.id.contactUs);
        mContactUs.setTypeface(fontUtils.getAppBoldFont());
        // ",  button" is appended so screen readers announce the control's role, as with the other
        // clickable views below.
        mContactUs.setContentDescription(mContactUs.getText().toString() + ",  button");
        mContactUs.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Report event
                new DataController(getActivity().getApplicationContext())
                        .saveEvent("viewed_contact_support", "Contact support form");

                Intent intent = new Intent(sma, ContactSupport.class);
                startActivity(intent);
            }
        });

        mApplicationProgressTitle = (TextView) rootView.findViewById(R.id.applicationProgressTitle);
        if (Build.VERSION.SDK_INT >= 28) {
            mApplicationProgressTitle.setAccessibilityHeading(true);
        } else {
            mApplicationProgressTitle.setContentDescription(mApplicationProgressTitle.getText().toString() + " heading");
        }
        mApplicationProgressTitle.setTypeface(fontUtils.getAppBoldFont());
        mTitleApproved = (TextView) rootView.findViewById(R.id.titleApproved);
        if (Build.VERSION.SDK_INT >= 28) {
            mTitleApproved.setAccessibilityHeading(true);
        } else {
            mTitleApproved.setContentDescription(mTitleApproved.getText().toString() + " heading");
        }
        mTitleApproved.setTypeface(fontUtils.getAppBoldFont());

        mTitleDesc = (TextView) rootView.findViewById(R.id.titleDesc);
        mTitleDesc.setTypeface(fontUtils.getAppRegularFont());

        mContinueToPolicy = (Button) rootView.findViewById(R.id.continueToPolicy);
        mContinueToPolicy.setTypeface(fontUtils.getAppBoldFont());
        mContinueToPolicy.setContentDescription(mContinueToPolicy.getText().toString() + ",  button");
        mContinueToPolicy.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Codes 80000 and 81000 both open sign-up as 80000. Code 82000 opens it only when
                // enable_signup_survey is "1". Any other code leaves the tap with no effect.
                if (onboardingActivity.equals("80000") || onboardingActivity.equals("81000")) {
                    // Set before leaving the screen so the return path can tell a sign-up flow was
                    // started.
                    showProgressWheel = true;
                    Intent signupIntent = new Intent(c.getApplicationContext(), SignUpActivity.class);
                    signupIntent.putExtra("onboarding_activity", "80000");
                    c.startActivity(signupIntent);
                } else if (onboardingActivity.equals("82000")) {
                  String enableSignupSurvey = DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON()
                          .optString("enable_signup_survey", "0");
                  if(enableSignupSurvey.equalsIgnoreCase("1")) {
                      //open the signup survey
                      showProgressWheel = true;
                      Intent mSingupIntent=new Intent(c.getApplicationContext(), SignUpActivity.class);
                      mSingupIntent.putExtra("onboarding_activity", "82000");
                      c.startActivity(mSingupIntent);
                  }
                }

            }
        });

        mNoDataGraph = (TextView) rootView.findViewById(R.id.noDataGraph);
        mNoDataGraph.setTypeface(fontUtils.getAppBoldFont());
        mGraphRange = (TextView) rootView.findViewById(R.id.graphRange);
        mGraphRange.setTypeface(fontUtils.getAppRegularFont());

        mConnectionText = (TextView) rootView.findViewById(R.id.connectionText);
        mConnectionText.setTypeface(fontUtils.getAppRegularFont());
        mRewardsDynamicViewLayout = (LinearLayout) rootView.findViewById(R.id.rewardsDynamicViewLayout);

        mUpcomingBillViewpager = (HeightWrappingViewPager)rootView.findViewById(R.id.upcoming_bill_pager);
        mPolicyLayout = (LinearLayout) rootView.findViewById(R.id.policies_layout);
        mAutopayLayout = (LinearLayout) rootView.findViewById(R.id.autopay_layout);
        pager_dots = rootView.findViewById(R.id.pager_dots);
        streaksLayout = rootView.findViewById(R.id.streaks_layout);

        scrollMainView = (ScrollView) rootView.findViewById(R.id.scroll_main_view);

        mInvalidDetailsLayout = (RelativeLayout) rootView.findViewById(R.id.invalidDetailsLayout);
        mInvalidLabel = (TextView) rootView.findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());
        mCloseMessage = (ImageView) rootView.findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close error banner");
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // INVISIBLE rather than GONE keeps the banner's space in the layout after it
                // slides away.
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });

        TextView viewDisclosures = (TextView) rootView.findViewById(R.id.viewDisclosures);
        viewDisclosures.setVisibility(View.GONE);
        // The disclosure link stays hidden unless the app config sets enable_default_disclosures
        // to "1", compared case-insensitively.
        if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_default_disclosures", "0").equalsIgnoreCase("1")) {
            viewDisclosures.setVisibility(View.VISIBLE);
            viewDisclosures.setTypeface(fontUtils.getAppRegularFont());
            viewDisclosures.setPaintFlags(viewDisclosures.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            viewDisclosures.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    getActivity().startActivity(new Intent(getActivity().getApplicationContext(), Disclosure.class));
                }
            });
        }



        mNoInternetText = (TextView) rootView.findViewById(R.id.noInternetText);

        mNoInternetText.setTypeface(fontUtils.getAppRegularFont());

        mEarnPoints = (TextView) rootView.findViewById(R.id.earnPoints);
        if (Build.VERSION.SDK_INT >= 28) {
            mEarnPoints.setAccessibilityHeading(true);
        } else {
            mEarnPoints.setContentDescription(mEarnPoints.getText().toString() + " heading");
        }
        mEarnPoints.setTypeface(fontUtils.getAppBoldFont());
        mChallengesHeader = (TextView) rootView.findViewById(R.id.challengesHeader);
        if (Build.VERSION.SDK_INT >= 28) {
            mChallengesHeader.setAccessibilityHeading(true);
        } else {
            mChallengesHeader.setContentDescription(mChallengesHeader.getText().toString() + " heading");
        }
        mChallengesHeader.setTypeface(fontUtils.getAppBoldFont());

        mChallengeLayout = (LinearLayout) rootView.findViewById(R.id.challengeLayout);

        // Activity Progress Layouts
        mMemLayout = (LinearLayout) rootView.findViewById(R.id.memLayout);
        mOALayout = (LinearLayout) rootView.findViewById(R.id.OALayout);
        mOtherActivitiesLayout = (LinearLayout) rootView.findViewById(R.id.otherActivities);
        mViewMore = (TextView) rootView.findViewById(R.id.viewMore);
        mViewMore.setTypeface(fontUtils.getAppBoldFont());
        mViewMore.setContentDescription(mViewMore.getText() + ",  button");
        mViewMore.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Hidden on tap so the extra activities are built from one press only.
                mViewMore.setVisibility(View.GONE);
                createOtherActivityLayout();
            }
        });

        mActivityProgressLayout = (LinearLayout) rootView.findViewById(R.id.activityProgressLayout);

        // Inflated with no parent, so these charts are not attached anywhere yet. Layout params
        // from the root of chart_area are not applied.
        areaView = (HIChartView) getLayoutInflater().inflate(R.layout.chart_area, null);
        mFloorsArea = (HIChartView) getLayoutInflater().inflate(R.layout.chart_area, null);
        mCyclingArea = (HIChartView) getLayoutInflater().inflate(R.layout.chart_area, null);


        int height = getResources().getDisplayMetrics().heightPixels;

        // Later click handlers use c to start activities, so it must be set before any of them can
        // fire.
        c = rootView.getContext();

        getFragmentManager().beginTransaction().addToBackStack(null);

        // Three equal tiles share the width minus 80 px. With 1080 px this gives 333 px wide and
        // 348 px tall, using integer division.
        int layoutWidth = (screenWidth - 80) / 3;

        mStepsLayout = (RelativeLayout) rootView.findViewById(R.id.stepsLayout);
        mFloorsLayout = (RelativeLayout) rootView.findViewById(R.id.floorsLayout);
        mCyclingLayout = (RelativeLayout) rootView.findViewById(R.id.cyclingLayout);
        mStepsLayout.setSelected(false);
        mFloorsLayout.setSelected(false);
        mCyclingLayout.setSelected(false);

        mStepsLayout.setContentDescription("Steps,  tab");
        mFloorsLayout.setContentDescription("Floors,  tab");
        mCyclingLayout.setContentDescription("Cycling,  tab");

        // One LayoutParams instance is shared by all three tiles, so changing it later resizes all
        // of them.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(layoutWidth, layoutWidth + 15);
        mStepsLayout.setLayoutParams(layoutParams);

        mStepsLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                stepsLayoutClick();
            }
        });

        mFloorsLayout.setLayoutParams(layoutParams);
        mFloorsLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                floorsLayoutClick();
            }
        });

        mCyclingLayout.setLayoutParams(layoutParams);
        mCyclingLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                cyclingLayoutClick();
            }
        });


        mAGLayout = (LinearLayout) rootView.findViewById(R.id.AGLayout);
        mBMILayout = (LinearLayout) rootView.findViewById(R.id.BMILayout);


    }

    /**
     * Fills mAGLayout with one summary card for the activity at index, showing its goal progress,
     * daily average and weekly best, all in color. Tapping the card opens StepsGoal.
     */
    private void addActivityGoalLayout (int index, String color) {
        // Cleared first so repeated calls replace the card instead of stacking another one.
        mAGLayout.removeAllViews();
        // This getColor overload takes a theme and needs API 23 or later.
        mAGLayout.setBackgroundColor(getResources().getColor(R.color.white, sma.getTheme()));

        View view = sma.getLayoutInflater().inflate(R.layout.dashboard_activity_info, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Only index 2 gets the "mi" suffix on the weekly best and daily average values.
        String unit = index == 2 ? "mi" : "";
        // How far have you come in comparison to your target
        TextView mDailyGoal = (TextView) view.findViewById(R.id.dailyGoal);
        mDailyGoal.setTypeface(fontUtils.getAppRegularFont());
        TextView dailyAvgLabel = (TextView) view.findViewById(R.id.dailyAvg);
        dailyAvgLabel.setTypeface(fontUtils.getAppRegularFont());
        TextView weekBestLabel = (TextView) view.findViewById(R.id.weekBest);
        weekBestLabel.setTypeface(fontUtils.getAppRegularFont());
        TextView mWeekBestVal = (TextView) view.findViewById(R.id.weekBestValue);
        mWeekBestVal.setTypeface(fontUtils.getAppBoldFont());
        // Locale.US fixes the grouping and decimal marks regardless of device locale, so 12345
        // shows as "12,345".
        mWeekBestVal.setText(NumberFormat.getNumberInstance(Locale.US).format(Float.parseFloat(mWeekBest[index])) + unit);
        // color is a hex string without the leading '#'. Color.parseColor needs 6 or 8 hex digits
        // or it throws.
        mWeekBestVal.setTextColor(Color.parseColor("#" + color));
        TextView mDailyAvgVal = (TextView) view.findViewById(R.id.dailyAvgValue);
        dailyAvgLabel.setContentDescription("Daily Average ");
        mDailyAvgVal.setTypeface(fontUtils.getAppBoldFont());
        mDailyAvgVal.setText(NumberFormat.getNumberInstance(Locale.US).format(Float.parseFloat(mDailyAvg[index])) + unit);
        mDailyAvgVal.setTextColor(Color.parseColor("#" + color));
        TextView mDailyGoalVal = (TextView) view.findViewById(R.id.dailyGoalValue);
        mDailyGoalVal.setTypeface(fontUtils.getAppBoldFont());

        // Parallel arrays are indexed by the same index, so each of activity, activityNumber,
        // targetValue, mWeekBest, mDailyAvg and metric needs an entry at that index, and the
        // numeric ones must parse or this throws NumberFormatException.
        double goalNumber = Double.parseDouble(activityNumber[index]);
        double targetNumber = Double.parseDouble(targetValue[index]);

        //Converting to thousand's
        double numberInThousands = (goalNumber/1000);
        double targetInThousands = (targetNumber/1000);

        String goalContent = "";

        // Index 0 switches to thousands once the count reaches 100 (0.1K). For example, 12340 of
        // 10000 shows "12.3K / 10K", while 75 of 10000 shows "75 / 10K". The target is always in
        // thousands here.
        if (index == 0) {
            if (numberInThousands >= 0.1) {
                goalContent = "<font color=#" + color + ">" + new DecimalFormat("##.#").format(numberInThousands) + "K</font>" +
                        " <font color=#767676> / " + new DecimalFormat("##.#").format(targetInThousands) + "K</font>";
            } else {
                goalContent = "<font color=#" + color + ">" + new DecimalFormat("##.#").format(goalNumber) + "</font>" +
                        " <font color=#767676> / " + new DecimalFormat("##.#").format(targetInThousands) + "K</font>";
            }
        } else {
            // Other indices show raw values, with the unit from metric[index] after the target
            // only.
            goalContent = "<font color=#" + color + ">" + new DecimalFormat("##.#").format(goalNumber) + "</font>" +
                    " <font color=#767676> / " + new DecimalFormat("##.#").format(targetNumber) + metric[index] + "</font>";
        }
        //Changing the color
        mDailyGoalVal.setText(Html.fromHtml(goalContent));
        // Built from the rendered text, so the font tags are already gone. "/" is read as " of "
        // and every "K" as " thousand ", so "12.3K / 10K" is spoken as "12.3 thousand  of 10
        // thousand ".
        String dailyGoalContentText = mDailyGoal.getText().toString() + " " +
                mDailyGoalVal.getText().toString().replace("/", " of ").replace("K", " thousand ") + ", " +
                "Daily average " + mDailyAvgVal.getText().toString() + ", " + weekBestLabel.getText().toString() + " " +
                mWeekBestVal.getText().toString() + "\n" + "  button";
        view.setContentDescription(dailyGoalContentText);

        view.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Taps do nothing while offline. Running tasks are stopped before the next screen
                // starts.
                if (Utils.isConnected(sma)) {
                    Intent intent = new Intent(sma, StepsGoal.class);
                    intent.putExtra("activity", activity[index]);
                    intent.putExtra("activityNumber", activityNumber[index]);
                    intent.putExtra("metric", metric[index]);
                    intent.putExtra("isGoalSet", false);
                    killRunningAsyncTasks();
                    startActivity(intent);
                }
            }
        });

        mAGLayout.addView(view);
    }


    TextView mCongratsText;
    TextView mNoDataGraph;
    TextView mNoInternetText;
    TextView mInvalidLabel;
    TextView mConnectionText;
    ImageView mCloseMessage;
    LinearLayout mApplicationProgressLayout;

    RelativeLayout mStepsLayout;
    RelativeLayout mFloorsLayout;
    RelativeLayout mCyclingLayout;
    String[] activity;
    String[] activityNumber;
    String[] targetValue;
    String[] mWeekBest;
    String[] mDailyAvg;
    String[] metric;

    LinearLayout mRewardsDynamicViewLayout;
    RelativeLayout mInvalidDetailsLayout;
    RelativeLayout mCongratsLayout;
    LinearLayout mActivityProgressLayout;

}
