package com.dralalix.sureifylib.slidemenu.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.highsoft.highcharts.core.HIChartView;
import com.loopj.android.http.RequestParams;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.slidemenu.dashboard.adapter.UpcomingBillPagerAdapter;
import com.dralalix.sureifylib.slidemenu.dashboard.areahichart.ChartsManager;
import com.dralalix.sureifylib.utils.HeightWrappingViewPager;
import com.dralalix.sureifylib.utils.SessionManager;
import com.dralalix.sureifylib.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

public class GraphDashboard extends DralalixFragment {

    private View mLogView;
    private TextView mLogActivity;
    RelativeLayout graphActivitylayout;
    SwipeRefreshLayout refreshLayout;
    public ProgressDialog progressDialog;
    LinearLayout dashboard_pointsLayout;
    JSONObject atData;
    JSONObject atPolicyInfo;
    public static String pushNotificationActivityType;
    private ImageView healthImage;
    LinearLayout mMemLayout;
    TextView mNoInternetText;
    RelativeLayout mNoInternetLayout;
    boolean shouldAppearProgress;
    public static final String TRUE = "true";
    LinearLayout footerLayout;
    LinearLayout mOngoingActivitiesLayout;
    LinearLayout mOtherActivitiesLayout;
    private ImageView mFitbitBg;
    public final static String DASHBOARD = "GraphDashboard";
    TextView mNoDataGraph;
    Context c;
    private int policiesCount;
    Point size;
    int screenWidth, screenHeight;
    HashMap<String, String> hashMap;
    String pollOption = null;
    String bpmDate = null;
    String sleepDate = null;
    String bmiWhiteImage = "";
    TextView mContactUs;
    LinearLayout contentLayout, activity_main_layout;
    LoginButton loginButton;
    CallbackManager callbackManager;
    static Activity mActivity;
    Activity sma;
    LinearLayout contentDashbaord;
    private int currentStage ;
    TextView atSubTitleTV;
    HIChartView areaView,mFloorsArea,mCyclingArea;
    RelativeLayout atPendingStagesLayout,atHeader;
    LinearLayout atMainLayout,atProgressLayout;
    RelativeLayout mCongratsLayout,mInvalidDetailsLayout;
    TextView atTitleTV,atPendingStagesTV, atTitle;
    TextView mConnectionText;
    AccessToken mAccessToken;
    RelativeLayout mFloorsLayout,mStepsLayout,mCyclingLayout;
    TextView mCongratsText,mHealthTip,mViewHistory,mImageTip,mInvalidLabel,mTitleApproved, mTitleDesc,mGraphRange;
    ImageView mCongratsClose,mStepsImg,mStepsIndicator,mFloorsIndicator,mFloorsImg,mCyclingIndicator,mCyclingImg;
    Button mContinueToPolicy;
    RelativeLayout dashboardShareLayout;
    LinearLayout mChallengeLayout;
    TextView mEmptyContent , dashboardShareText;
    TextView mYourPoliciesTv;
    RelativeLayout mRoundedBlog;
    Toolbar mToolbar;
    RelativeLayout mFbNotificationLayout;
    SessionManager mSessionManager;

    final int SHARE_INTENT_CODE = 100;
    final int STREAK_INTENT_CODE = 200;

    LinearLayout streaksLayout, pointsLayout, tipsLayout;

    boolean isStreaksOpen = false;
    ArrayList<AsyncTask>dashboardAsyncTasks;

    /**
     * Rate-us counter kept as a string in the "rateuscount" preferences. The first call only
     * stores "0". Later calls add one until the stored value exceeds 5. With reads 0,1,2,3,4,5
     * storing 1 to 6, the eighth call reads 6, shows the dialog and resets to 0, and then every
     * seventh call does the same.
     */
    private void updateRateusCount() {
        SharedPreferences prefs = sma.getSharedPreferences("rateuscount", Context.MODE_PRIVATE);
        if (prefs.contains("count")) {
            String rateus_count = prefs.getString("count", "0");
            // A stored value that is not a plain integer makes parseInt throw
            // NumberFormatException, and no count is written.
            int count = Integer.parseInt(rateus_count);
            if (count > 5) {
                showRateusDialog();
                // The reset happens even when showRateusDialog shows nothing because the device is
                // offline, so an offline turn still restarts the cycle.
                count = 0;
            } else {
                count = count+1;
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("count", String.valueOf(count)); // value to store
            // commit writes synchronously on the calling thread, so the new count is on disk
            // before this method returns.
            editor.commit();
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("count", "0"); // value to store
            editor.commit();
        }
    }

    private void showRateusDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        builder.setTitle("Rate us");
        builder.setMessage(R.string.logout_message);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int i) {
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog is built every time but shown only while connected. Otherwise it is dropped
        // without notice.
        if (com.dralalix.sureifylib.utils.Utils.isConnected(getActivity())) {
            builder.show();
        }
    }

    LinearLayout mProgressLayout;

    String activity[], activityValue[], activityImage[], activityNumber[];
    SharedPreferences shared_user_details;
    LinearLayout mRewardsDynamicViewLayout;

    FrameLayout mFitnessLayout;
    ArrayList<DralalixConfig.Item> dashboadConfigArray;

    private boolean isStreakAvailable;

    private boolean isFromStreaks = false;
    Display display;

    private String completed_date = "";
    List<Double> floorsGraphInfo;
    /**
     * Fixed at seven slots, each null until filled.
     */
    String[] categories = new String[7];
    List<Double> stepsGraphInfo;
    List<Double> cyclingGraphInfo;
    /**
     * The three chart managers are final and created with the fragment, so they exist before any
     * view is inflated.
     */
    final ChartsManager areaViewManager = new ChartsManager();
    int selectedActivity = 0;
    final ChartsManager mFloorsAreaManager = new ChartsManager();
    final ChartsManager mCyclingAreaManager = new ChartsManager();

    private Dialog streakIntroDialog;
    private JSONObject streaksIntroJsonObject;

    AccessTokenTracker accessTokenTracker;
    LinearLayout challenges_layout;
    LinearLayout custom_content_layout;
    LinearLayout goalsLayout;
    int i;
    private ImageView[] ivArrayDotsPager;
    LinearLayout mAGLayout;
    LinearLayout mActivityProgressLayout;
    LinearLayout mApplicationProgressLayout;
    TextView mApplicationProgressTitle;
    LinearLayout mAutopayLayout;
    LinearLayout mBMILayout;
    TextView mChallengesHeader;
    ImageView mCloseMessage;
    LinearLayout mCustomContentLayout;
    ProgressBar mCyclingProgress;
    String[] mDailyAvg;
    TextView mEarnPoints;
    ProgressBar mFloorsProgress;
    TextView mHighlightTitle;
    LinearLayout mOALayout;
    View mPointsLayoutToolbar;
    LinearLayout mPolicyLayout;
    LinearLayout mRewardsLayout;
    ProgressBar mStepsProgress;
    TextView mToolBarPoints;
    private HeightWrappingViewPager mUpcomingBillViewpager;
    private UpcomingBillPagerAdapter mUpcomingbillpagerAdapter;
    TextView mViewMore;
    String[] mWeekBest;
    LinearLayout mactivityLayout;
    LinearLayout mem_layout;
    String[] metric;
    private LinearLayout pager_dots;
    TextView pointsLabel;
    View rootView;
    ScrollView scrollMainView;
    Animation slidedown;
    Animation slideup;
    String[] targetValue;
    TextView todayPoints;
    TextView totalPointsLabel;
    String onboardingActivity = "";
    int appToPolicyShowCount = 0;
    /**
     * The three indexes fix the positions 0, 1 and 2 for steps, floors and cycling. Any list or
     * array indexed by them must keep that order.
     */
    int stepsIndex = 0;
    int floorsIndex = 1;
    int cyclingIndex = 2;
    int noOfActivities = 0;
    boolean syncStatus = false;
    boolean showStepsGraph = true;
    boolean showFloorsGraph = true;
    boolean showCyclGraph = true;
    RequestParams params = new RequestParams();
    boolean showActivityLog = false;
    boolean showProgressWheel = false;
    String activity_id = null;
    int page_number = 0;
    String weight = "0";
    String lastUpdatedWeight = "";
    boolean userConnectedDevice = false;
    int BMI_REQUESTCODE = 1001;
    int BMI_RESPONSE_CANCEL = 1002;
    int BMI_RESPONSE_PUSH_DEVICES = 1003;
    int page = 0;
    private JSONObject userInfoObj = null;
    private String lapetus_age_range = "";
    private boolean isResumed = false;
    private boolean alldone = false;
    private String fb_banner_duration = "";
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
     * posts it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean isStreakCancel = false;
    private boolean isPolicyDialogVisible = false;

    public interface DeleteRewardsFromMenu {
        public void deleteRewardsFromLeftmenu();
        public void viewSignupType(String signupType);
    }

    DeleteRewardsFromMenu deleteRewardsFromMenu;

    public interface AgeData {
        public void ageNUmber(String age, String japetusEnabled, String japetusAge, String japetusAgeRange, String smokingTitle,
                              String is_policy, String isGender);
    }

    private AgeData ageData;

    public GraphDashboard() {
    }


    /**
     * The value goes into a static field shared by every instance. It outlives this fragment until
     * another constructor call overwrites it.
     */
    public GraphDashboard(String pushNotificationActivityType) {
        GraphDashboard.pushNotificationActivityType = pushNotificationActivityType;
    }

    /**
     * This flag is not put into the arguments Bundle. A fragment the framework recreates through
     * the no-arg constructor therefore starts with shouldAppearProgress false.
     */
    public GraphDashboard(boolean showPopup) {
        this.shouldAppearProgress = showPopup;
    }


    /**
     * Prefer this factory for push redirection, because arguments set through setArguments survive
     * fragment recreation. The label is stored under the key "page_number", not under a label key,
     * so readers must fetch it from there.
     */
    public static GraphDashboard initPushRedirection(String activityId, String activitylabel) {
        GraphDashboard activity = new GraphDashboard();
        Bundle bundle = new Bundle();
        bundle.putString("activity_id", activityId);
        bundle.putString("page_number", activitylabel);
        activity.setArguments(bundle);
        return activity;
    }


    /**
     * Returns false for a null context and for an Activity that is destroyed or finishing. Any
     * other context, such as an application context, always counts as valid. Call it before
     * starting image loads tied to the context.
     */
    public static boolean isValidContextForGlide(final Context context) {

        if (context == null) {

            return false;
        }
        if (context instanceof Activity) {

            final Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {

                return false;
            }
        }
        return true;
    }



}
