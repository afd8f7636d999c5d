/*
 * Renders a dashboard fragment from one server response, which it also caches encrypted so the
 * next start can render at once. onAttach stores the host activity in sma. onCreateView then
 * inflates the layout, runs init to bind views and measure the screen, and renders any cached
 * dashboard and tracker data. Every onResume starts a GetGraphDashboard fetch and a tracker
 * request. A fetched response goes through dashboardPost, which rebuilds the cards; orderDashboard
 * then re-adds the section containers, and the streak, goal-redirect and policy steps follow.
 * Click handlers and later refreshes read back the per-activity arrays, the tile selection and the
 * notification fields page_number and activity_id, and the redirect code clears those two fields
 * once it has opened its screen.
 */
package com.dralalix.sureifylib.slidemenu.dashboard;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.dralalix.sureifylib.Custom.View.CustomViews;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.auth.signUp.SignUpActivity;
import com.dralalix.sureifylib.auth.signUp.SkipActivity;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.datamodals.DashboardHighightDTO;
import com.dralalix.sureifylib.service.EventsService;
import com.dralalix.sureifylib.session.Preferance;
import com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges.ChallengeDetailViewActivity;
import com.dralalix.sureifylib.slidemenu.dashboard.adapter.FeaturedActivityAdapter;
import com.dralalix.sureifylib.slidemenu.dashboard.adapter.UpcomingBillPagerAdapter;
import com.dralalix.sureifylib.slidemenu.dashboard.areahichart.ChartsManager;
import com.dralalix.sureifylib.slidemenu.dashboard.bmi.BMIScreen;
import com.dralalix.sureifylib.slidemenu.dashboard.model.StreakData;
import com.dralalix.sureifylib.slidemenu.dashboard.pollAndQuiz.PollQuiz;
import com.dralalix.sureifylib.slidemenu.dashboard.reportdata.Activitylog;
import com.dralalix.sureifylib.slidemenu.devices.model.ValidicConnection;
import com.dralalix.sureifylib.slidemenu.challenges.main.Challenges;
import com.dralalix.sureifylib.slidemenu.devices.view.ui.DevicesFragment;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.ContactSupport;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.Disclosure;
import com.dralalix.sureifylib.slidemenu.myPolicies.PolicyCompleteView;
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.modal.Stage;
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.modal.Tracker;
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.modal.TrackerInfo;
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal.Policy;
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.view.ui.UserPoliciesFragment;
import com.dralalix.sureifylib.slidemenu.onboarding.ConnectOnboaringActivity;
import com.dralalix.sureifylib.slidemenu.products.service.model.StageTrack;
import com.dralalix.sureifylib.slidemenu.profile.service.repository.ProfileRepository;
import com.dralalix.sureifylib.slidemenu.rewards.DashboardRewardsActivity;
import com.dralalix.sureifylib.slidemenu.rewards.Rewards;
import com.dralalix.sureifylib.social.SocialShare;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.HeightWrappingViewPager;
import com.dralalix.sureifylib.utils.IntTypeAdapter;
import com.dralalix.sureifylib.utils.LongTypeAdapter;
import com.dralalix.sureifylib.utils.SessionManager;
import com.dralalix.sureifylib.utils.SharedPref;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.highsoft.highcharts.common.HIColor;
import com.highsoft.highcharts.common.HIStop;
import com.highsoft.highcharts.core.HIChartView;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class deals with functionalities of Dashboard Screen.
 * <p>
 * It builds the fixed sections first, then the sections in the order the dashboard config lists
 * them, with share and footer at the end: activity tiles and goal progress, account banners, cards
 * built from server JSON (custom content highlights, autopay, onboarding progress, rewards), each in
 * its own container, the streak card with its featured activities, the streak intro and
 * congratulations dialogs, the user's running challenges, the poll, quiz and survey cards, and a
 * sliding error banner. Pull-to-refresh syncs it. Reached with a target page and activity id, it
 * opens that card right away.
 * <p>
 * dashboardPost fills its views and the per-activity arrays from the dashboard response. One row is
 * built per activity from parallel arrays: the same index in activity, activityValue,
 * activityNumber, metric, targetValue and activityImage describes one activity, so all of them must
 * have equal length. The first three entries of today_activities feed the three activity tiles by
 * position: index 0 is steps, 1 is floors and 2 is cycling.
 * <p>
 * Its tasks share one progress dialog and record the dashboard tasks they start in
 * dashboardAsyncTasks.
 */
@SuppressWarnings("ALL")
public class GraphDashboard extends DralalixFragment {


    /**
     * Separator next to mLogActivity. dashboardPost shows both only when self_report_status is "1"
     * and hides both otherwise. The same flag is copied into showActivityLog, which the weekly
     * history screen receives when it is opened.
     */
    private View mLogView;
    private TextView mLogActivity;
    RelativeLayout graphActivitylayout;
    SwipeRefreshLayout refreshLayout;
    /**
     * Created lazily by whichever of init, GetGraphDashboard, Sync, GetMiscPoints or showProgress
     * needs it first, then reused, so it keeps the context that was current at that first
     * creation. Each user sets the message and cancel flags again before calling show. onPause and
     * the tasks' post-execute steps dismiss it. Because the field is public, code outside the
     * fragment can reach the same instance.
     */
    public ProgressDialog progressDialog;
    LinearLayout dashboard_pointsLayout;
    JSONObject atData;
    JSONObject atPolicyInfo;
    /**
     * Static, so a value given to the one-argument constructor is seen by every instance of the
     * fragment. createGoalSetLayout compares it with each activity name while building rows. On
     * the first match while connected, it sets the field back to null and opens that goal screen,
     * so the redirect happens only once.
     */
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
    /**
     * Context of rootView, assigned near the end of init. The continue-to-policy click and the
     * chart setup in dashboardPost both use it, so neither may run before init has finished.
     */
    Context c;
    private int policiesCount;
    /**
     * Display size in pixels, filled by init from the default display. onCreateView sizes the
     * health tip tile from it right after init returns, so that sizing cannot be moved above the
     * init call.
     */
    Point size;
    int screenWidth, screenHeight;
    /**
     * Request headers built in init, with the decrypted access token stored under both the hyphen
     * and the underscore spelling. Each GetGraphDashboard run writes platform, and sd_id when that
     * option is enabled, into this same map from its background thread. Keys added by one run
     * therefore stay in place for the next.
     */
    HashMap<String, String> hashMap;
    String pollOption = null;
    /**
     * Dates of the Resting heart rate and Sleep entries in today_activities, captured by
     * dashboardPost. createGoalSetLayout prints each one under its row, but only when the string
     * is non-empty and is not the literal "null".
     */
    String bpmDate = null;
    String sleepDate = null;
    /**
     * Set in the accessibility branch of dashboardPost from activity_image_novalue. When an entry
     * carries that key, the value replaces the entry's activityImage, so the row icon comes from
     * it instead of from activity_image.
     */
    String bmiWhiteImage = "";
    TextView mContactUs;
    LinearLayout contentLayout, activity_main_layout;
    LoginButton loginButton;
    // Controllers
    CallbackManager callbackManager;
    Activity sma;
    LinearLayout contentDashbaord;
    /**
     * Index of the first StageTrack with IN_PROGRESS status, computed by addPolicyCard and sent as
     * current_stage when a policy card is tapped. When no stage is in progress, the loop keeps the
     * previous value, which starts at 0.
     */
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

    /**
     * Request codes checked in onActivityResult. They must stay distinct from each other and from
     * the other codes this fragment starts screens with (1, 2, 10 and BMI_REQUESTCODE), because
     * each result is routed by its code alone.
     */
    final int SHARE_INTENT_CODE = 100;
    final int STREAK_INTENT_CODE = 200;

    LinearLayout streaksLayout, pointsLayout, tipsLayout;

    /**
     * Expanded state of the streak card. createStreaksCard reads it whenever it rebuilds the card,
     * so a refresh keeps the featured list open or closed as it was. The collapse click sets it
     * back to false.
     */
    boolean isStreaksOpen = false;
    ArrayList<AsyncTask>dashboardAsyncTasks;

    /**
     * Keeps a counter, stored as a string under count in the rateuscount preferences. The first
     * call only writes "0", and every later call adds one. A call that reads a value above 5 shows
     * the rating dialog and writes "0" again. Traced: calls two to seven store 1 to 6, and the
     * eighth reads 6, shows the dialog and resets. A stored value that is not a whole number makes
     * parseInt throw.
     */
    private void updateRateusCount() {
        SharedPreferences prefs = sma.getSharedPreferences("rateuscount", Context.MODE_PRIVATE);
        if (prefs.contains("count")) {
            String rateus_count = prefs.getString("count", "0");
            int count = Integer.parseInt(rateus_count);
            if (count > 5) {
                showRateusDialog();
                count = 0;
            } else {
                count = count+1;
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("count", String.valueOf(count)); // value to store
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
        // The builder is always set up, but the dialog is shown only while Utils reports a network
        // connection; otherwise it is dropped without being shown.
        if (com.dralalix.sureifylib.utils.Utils.isConnected(getActivity())) {
            builder.show();
        }
    }

    LinearLayout mProgressLayout;

    /**
     * activityValue holds the server's formatted_value text, or "0 " plus the metric when that
     * text is "null". activityNumber holds the raw activity_value with "null" turned into "0".
     * Goal and progress math parses activityNumber and targetValue, while most rows display
     * activityValue.
     */
    String activity[], activityValue[], activityImage[], activityNumber[];
    SharedPreferences shared_user_details;
    LinearLayout mRewardsDynamicViewLayout;

    FrameLayout mFitnessLayout;
    ArrayList<DralalixConfig.Item> dashboadConfigArray;

    /**
     * Reset to false at the top of orderDashboard and set to true only when the dashboard config
     * lists the streaks section. dashboardPost reads it right after orderDashboard to decide
     * whether to fetch streaks. The policy dialog's callback also reads it before showing the
     * streak intro.
     */
    private boolean isStreakAvailable;

    /**
     * True only while a screen opened by launchStreak is expected back; every other poll, quiz or
     * video launch sets it to false. onActivityResult scrolls back to the streak card when it is
     * set.
     */
    private boolean isFromStreaks = false;
    Display display;

    /**
     * completed_date from the onboarding object, parsed with the pattern yyyy-MM-dd HH:mm:ss when
     * deciding whether to show the Facebook banner. While it is empty the banner stays hidden. A
     * value in another pattern makes parse throw into dashboardPost's outer catch, so every card
     * after that point is skipped for that render.
     */
    private String completed_date = "";
    List<Double> floorsGraphInfo;
    /**
     * X-axis labels shared by the three graphs. Each graph loop in dashboardPost writes its point
     * names into these slots in turn, so a graph may have at most seven points. An eighth point
     * throws inside that graph's own try, and that chart keeps its previous state.
     */
    String[] categories = new String[7];
    List<Double> stepsGraphInfo;
    List<Double> cyclingGraphInfo;
    /**
     * One ChartsManager per chart. dashboardPost hands each manager its current chart view and
     * stores the view that setChart returns back into areaView, mFloorsArea or mCyclingArea.
     */
    final ChartsManager areaViewManager = new ChartsManager();
    int selectedActivity = 0;
    final ChartsManager mFloorsAreaManager = new ChartsManager();
    final ChartsManager mCyclingAreaManager = new ChartsManager();

    /**
     * Built on first use and then kept. showStreaksIntroductionDialog binds its text and buttons
     * again on every show. getStreakData checks isShowing so that a second response does not show
     * it again while it is open.
     */
    private Dialog streakIntroDialog;
    /**
     * Streak intro content from onboarding.streaks_intro. dashboardPost keeps it only for a
     * network response, where isUserAction is true, and sets it to null otherwise, so rendering
     * the cached dashboard never opens the intro.
     */
    private JSONObject streaksIntroJsonObject;

    AccessTokenTracker accessTokenTracker;
    LinearLayout challenges_layout;
    LinearLayout custom_content_layout;
    LinearLayout goalsLayout;
    /**
     * Shared loop counter: orderDashboard, policiesData, createOtherActivityLayout and
     * createActivityTiles all loop with this field instead of a local variable. A method called
     * from inside one of those loops that also looped on it would move the outer loop's position.
     */
    int i;
    /**
     * One dot per upcoming bill, indexed by pager position. createUpcomingBillLayout empties it
     * before setupPagerIndidcatorDots refills it. onPageSelected indexes it with the selected
     * position, so it must have as many entries as the adapter has pages.
     */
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
    /**
     * onboard_activity from user_info, written by dashboardPost. The continue-to-policy button and
     * the progress and policy-dialog logic compare it with fixed codes. It starts empty, which
     * matches none of them, so before the first render the button does nothing.
     */
    String onboardingActivity = "";
    int appToPolicyShowCount = 0;
    /**
     * The three indexes fix the positions 0, 1 and 2 for steps, floors and cycling. Any list or
     * array indexed by them must keep that order.
     * selectedActivity is compared with stepsIndex, floorsIndex and cyclingIndex after each
     * rebuild so the matching tile click can be run again.
     */
    int stepsIndex = 0;
    int floorsIndex = 1;
    int cyclingIndex = 2;
    /**
     * Length of today_activities, set by dashboardPost just before the per-activity arrays are
     * sized. The other-activity rows and the accessibility tiles loop up to this count.
     */
    int noOfActivities = 0;
    /**
     * Set only by pull-to-refresh. The next dashboardPost that reaches the end of its parsing
     * shows a Synced successfully toast and clears the flag, so the toast appears once per
     * refresh.
     */
    boolean syncStatus = false;
    /**
     * Each flag is false when every point of that graph's data is zero. The tile click for that
     * activity then shows mNoDataGraph instead of hiding it.
     */
    boolean showStepsGraph = true;
    boolean showFloorsGraph = true;
    boolean showCyclGraph = true;
    RequestParams params = new RequestParams();
    /**
     * Copied from self_report_status on each render and passed as showactivitylog when the weekly
     * history screen is opened.
     */
    boolean showActivityLog = false;
    // To show progress wheel
    boolean showProgressWheel = false;
    /**
     * Notification target read from the arguments: activity_id names the item to open, and
     * page_number selects which redirect code looks at it. The poll, quiz, survey, video and goal
     * redirects set activity_id to null and page_number to 0 after opening their screen, so a
     * later refresh does not open it again. A page label that is not a number leaves page_number
     * at 0, which disables every redirect.
     */
    String activity_id = null;
    int page_number = 0;
    /**
     * Weight value passed to BMIScreen. createActivityTiles adds the BMI row in its first pass and
     * the weight row in its second pass. The BMI click reads this field when tapped, which is
     * after the second pass has stored it.
     */
    String weight = "0";
    /**
     * Date of the weight entry, captured only in the accessibility branch of dashboardPost and
     * passed to BMIScreen as weightdate.
     */
    String lastUpdatedWeight = "";
    boolean userConnectedDevice = false;
    // Requestcodes
    int BMI_REQUESTCODE = 1001;
    int BMI_RESPONSE_CANCEL = 1002;
    int BMI_RESPONSE_PUSH_DEVICES = 1003;
    /**
     * Last selected upcoming-bill page. onPageSelected updates it, and it is passed to
     * setCurrentItem when the pager is rebuilt, so a refresh stays on the same bill.
     */
    int page = 0;
    /**
     * user_info from the latest response that contained it; a response without user_info does not
     * clear it. Content popups receive it as user_info. The onboarding block of dashboardPost
     * reads signup and group fields from it, so a response with onboarding but no user_info
     * depends on an earlier response having set it.
     */
    private JSONObject userInfoObj = null;
    private String lapetus_age_range = "";
    private boolean isResumed = false;
    /**
     * Becomes true when an onboarding card carries the all-done action or the all-done dialog is
     * confirmed. From then on, dashboardPost no longer calls createOnboardingProgress for this
     * fragment instance, although the progress container can still be made visible.
     */
    private boolean alldone = false;
    /**
     * Number of days, as text, that must pass after completed_date before the Facebook banner
     * returns; an empty value becomes "7". TimeUnit.DAYS.convert drops partial days, so with "7" a
     * gap of seven days and twenty hours counts as 7. That is not above 7, so the banner stays
     * hidden until the eighth full day.
     */
    private String fb_banner_duration = "";
    /**
     * Handler on the main looper. Volley calls parseNetworkResponse on its own worker thread, so
     * the tracker code posts its view changes here. The streak expand click also posts its
     * runnable through this handler.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by onActivityResult when a streak screen returns RESULT_CANCELED with streaks_poll_close
     * set to true. While it is true, dashboardPost skips getStreakData, so neither the intro nor
     * the streak card reloads until a later streak result clears it.
     */
    private boolean isStreakCancel = false;
    /**
     * True while the applicant-to-policy dialog is on screen. getStreakData will not show the
     * streak intro during that time; the dialog's callback shows the intro afterwards instead, so
     * the two dialogs never stack.
     */
    private boolean isPolicyDialogVisible = false;

    /**
     * Implemented by the host activity, which onCreateView casts to this type; a host that does
     * not implement it makes that cast throw ClassCastException. dashboardPost calls both methods
     * only when the hide_rewards_public setting is "1".
     */
    public interface DeleteRewardsFromMenu {
        public void deleteRewardsFromLeftmenu();
        public void viewSignupType(String signupType);
    }

    DeleteRewardsFromMenu deleteRewardsFromMenu;

    /**
     * Also cast from the host activity in onCreateView, so the host must implement this interface
     * as well or fragment creation throws at that cast.
     */
    public interface AgeData {
        public void ageNUmber(String lifeExpectancyAge, String lapetusId, String userInfoJson, String customContentId,
                              String lapetusFlag, String lapetusAgeRange, String ctaJson);
    }

    private AgeData ageData;

    public GraphDashboard() {
    }


    /**
     * Stores the type in the static field, where createGoalSetLayout picks it up the next time it
     * builds the activity rows.
     */
    public GraphDashboard(String pushNotificationActivityType) {
        GraphDashboard.pushNotificationActivityType = pushNotificationActivityType;
    }

    public GraphDashboard(boolean showPopup) {
        this.shouldAppearProgress = showPopup;
    }


    /**
     * Builds the fragment that a notification opens. The label must be the decimal text of a page
     * number, because onCreateView parses it into page_number. For example, ("12004", "18") gives
     * page 18, which checkGoalScreenPush maps to the steps goal. Because an argument bundle is
     * present, onCreateView also sets showProgressWheel.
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
     * Glide refuses to start a load for an activity that is already destroyed, so callers check
     * this first. It returns false for a null context and for a destroyed or finishing activity,
     * and true for every other context, including ones that are not activities.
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

    /**
     * Runs in a fixed order: theme and task colors, arguments, host casts, dashboard config sync,
     * layout inflation, events service restart, then init. init needs rootView and sma, and the
     * view setup after it reads the size and toolbar fields that init fills. Before returning, it
     * renders any cached encrypted dashboard and tracker, so content appears before onResume's
     * network fetch finishes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // setTaskDescription with a color needs API 21, so both the theme call and the task
        // description sit behind this check.
        if (Build.VERSION.SDK_INT >= 21) {
            sma.setTheme(DralalixLib.applicationConfig.getAppTheme());
            sma.setTaskDescription(new ActivityManager.TaskDescription(null, null,
                    DralalixLib.applicationConfig.getColor()));
        }
        if (getArguments() != null) {
            activity_id = getArguments().getString("activity_id", null);
            try {
                // A missing label defaults to "0". A label that does not parse is ignored, and
                // page_number stays 0, which turns off the redirects.
                String pageNum = getArguments().getString("page_number", "0");
                page_number = Integer.parseInt(pageNum);
            } catch (Exception e) {
            }

            // Any argument bundle, even one with no usable page, marks the progress wheel as
            // wanted.
            showProgressWheel = true;
        }
        deleteRewardsFromMenu = (DeleteRewardsFromMenu) getActivity();
        new DataController(sma).saveEvent("viewed_dashboard", "Dashboard view");
        DralalixConfig config = new DralalixConfig();
        config.syncDashboardConfig();
        dashboadConfigArray = config.getDashbaordItems();
        callbackManager = CallbackManager.Factory.create();
        ageData = (AgeData) getActivity();

        rootView = inflater.inflate(R.layout.fragment_graph_dashboard, container, false);

        // Restart the events service
        Intent i = new Intent(getContext(), EventsService.class);
        getContext().stopService(i);

        getContext().startService(i);

        // Must run after rootView is inflated, because it looks up views in rootView. It also
        // fills size, c and the toolbar fields that the code further down reads.
        init();

        custom_content_layout = (LinearLayout) rootView.findViewById(R.id.custom_content_layout);
        activity_main_layout = (LinearLayout) rootView.findViewById(R.id.activity_main_layout);
        mem_layout = (LinearLayout) rootView.findViewById(R.id.mem_layout);
        challenges_layout = (LinearLayout) rootView.findViewById(R.id.challenges_layout);
        atTitle = (TextView) rootView.findViewById(R.id.applicationTrackerTitle);
        // setAccessibilityHeading needs API 28. Older versions get the same hint by appending "
        // heading" to the content description. Every section title in this class follows the same
        // pattern.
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
        // The heading comes from dashboard_policy_heading only when that setting is non-empty;
        // otherwise the layout's own text stays.
        if (!DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("dashboard_policy_heading", "").equalsIgnoreCase("")) {
            mYourPoliciesTv.setText(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("dashboard_policy_heading", getString(R.string.your_policies)));
        }
        footerLayout = (LinearLayout) rootView.findViewById(R.id.footerLayout);

        graphActivitylayout = (RelativeLayout) rootView.findViewById(R.id.activity_layout);
        contentDashbaord = (LinearLayout) rootView.findViewById(R.id.contentDashbaord);
        // The whole dashboard stays hidden until dashboardPost's finally block reveals it, so no
        // half-filled page shows before the first render attempt.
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
        // Both bars start INVISIBLE; dashboardPost and the connectivity check at the end of this
        // method decide later whether they slide in.
        mFbNotificationLayout.setVisibility(View.INVISIBLE);
        mNoInternetLayout = (RelativeLayout) rootView.findViewById(R.id.noInternetLayout);
        mNoInternetLayout.setVisibility(View.INVISIBLE);

        ImageView fbViewClose = (ImageView) rootView.findViewById(R.id.viewBarClose);

        // Closing the banner stores false through setDashboardNotification. dashboardPost checks
        // shouldShowDashboardNotification before it shows the banner again.
        fbViewClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                mSessionManager.setDashboardNotification(false);
                mFbNotificationLayout.startAnimation(slideup);
                mFbNotificationLayout.setVisibility(View.INVISIBLE);

            }
        });

        // The login button is driven by the banner tap below. setFragment makes the login result
        // arrive in this fragment's onActivityResult, which forwards it to callbackManager.
        loginButton = (LoginButton) rootView.findViewById(R.id.facebookLoginBtn);
        loginButton.setPermissions(Utils.getFBPermissions());
        loginButton.setFragment(this);

        // Tapping the banner while connected fires the login button and turns off banner clicks
        // until the login is cancelled or fails. Any earlier token tracker is stopped first, so
        // only one stays active, and onDetach stops the last one.
        mFbNotificationLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (Utils.isConnected(sma)) {
                    new DataController(sma).saveEvent("tapped_facebook_alert");
                    loginButton.performClick();
                    mFbNotificationLayout.setClickable(false);
                    if (accessTokenTracker != null) {
                        accessTokenTracker.stopTracking();
                    }
                    // The Facebook SDK starts an AccessTokenTracker as soon as it is constructed.
                    // When the token changes, this tracker pops every back-stack entry, but only
                    // while isResumed is true; failures during the pops are ignored.
                    accessTokenTracker = new AccessTokenTracker() {
                        @Override
                        protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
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
        // On success, onSuccess creates a local map, which hides the hashMap field, and puts the
        // token into it. It then asks the Graph API for the listed profile fields. The callback
        // adds email and name, hides the banner, hands the map to ProfileRepository and toasts the
        // name. Any exception in the callback is dropped, and the banner stays as it was.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                mAccessToken = loginResult.getAccessToken();
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("GraphDashboard", "true");
                hashMap.put("fb_access_token", mAccessToken.getToken());
                GraphRequest request = GraphRequest.newMeRequest(
                        mAccessToken,
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {
                                    String username = "";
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
                parames.putString("fields", "id,name,email,gender,birthday");
                request.setParameters(parames);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // Cancel and error make the banner tappable again. Success does not, because it
                // hides the banner instead.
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
        // History opens when a cached weekly dashboard exists or the device is online. Offline
        // without that cache, the tap only logs its event.
        mViewHistory.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(sma).saveEvent("viewed_history", "Points and activity history");
                SharedPreferences settings = sma.getSharedPreferences("offlineDetails", Activity.MODE_PRIVATE);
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
        // The share screen is started for a result. Its result comes back under SHARE_INTENT_CODE,
        // and onActivityResult shows the returned message in the congratulations bar.
        dashboardShareLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    new DataController(sma).saveEvent("tapped_dashboard_share");
                } catch (Exception e) {
                }
                // The share text is Check out followed by the app name. The app link goes
                // separately as url, with Dashboard as both category and subcategory.
                String socialContent = "Check out " + DralalixLib.applicationConfig.getAPP_NAME();

                Intent intent = new Intent(sma, SocialShare.class);
                intent.putExtra("content", socialContent);
                intent.putExtra("url", DralalixLib.applicationConfig.getAPP_LINK());
                intent.putExtra("category", "Dashboard");
                intent.putExtra("subcategory", "Dashboard");
                startActivityForResult(intent, SHARE_INTENT_CODE);
            }
        });
        // The tile width leaves diff pixels for margins and splits the rest into three. Traced for
        // a 1440 x 2560 screen: diff is 180, width is (1440 - 180) / 3 = 420, height is (int)(2560
        // x 0.2353823) = 602, and the right margin is (int)(2560 x 0.013493253) = 34. A screen
        // exactly 1080 wide uses 130.
        int diff;
        if (size.x > 1080) {
            diff = 180;
        } else {
            diff = 130;
        }
        mFitnessLayout = (FrameLayout) rootView.findViewById(R.id.fitnessLayout);
        int width = (size.x - diff) / 3;
        int height = (int) (size.y * 0.2353823f);
        LinearLayout.LayoutParams rparams = new LinearLayout.LayoutParams(width, height);
        rparams.rightMargin = (int) (size.y * 0.013493253f);


        mFitnessLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner, sma.getTheme()));
        mFitnessLayout.setLayoutParams(rparams);
        // The tile opens healthtip_link only when that setting is non-empty; dashboardPost later
        // gives it a button description and focus under the same condition. A link that no
        // installed app can open is swallowed by the catch.
        if (!DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("healthtip_link", "").equalsIgnoreCase("")) {


            mFitnessLayout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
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

        // The background image is 20 pixels narrower than the tile before the three-way split and
        // is centered in it. On a 1440-wide screen that is (1440 - 180 - 20) / 3 = 413, against
        // 420 for the tile.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((size.x - diff - 20) / 3, (int) (size.y * 0.2323838f));
        params.gravity = Gravity.CENTER;
        mFitbitBg.setLayoutParams(params);

        mactivityLayout = (LinearLayout) rootView.findViewById(R.id.activityLayout);
        mOngoingActivitiesLayout = (LinearLayout) rootView.findViewById(R.id.ongoingActivitiesLayout);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.contentLayout);
        goalsLayout = (LinearLayout) rootView.findViewById(R.id.goalsLayout);
        // Every creation of the view writes false to the challengeAccepted preference, so the flag
        // starts cleared whenever the dashboard is built.
        SharedPreferences activityAcceptScreen = getActivity().getSharedPreferences("challengeAccepted", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = activityAcceptScreen.edit();
        edit.putBoolean("challengeAccepted", false);
        edit.commit();


        // Show cached data while offline
        SharedPreferences settings = sma.getSharedPreferences("offlineDetails", Activity.MODE_PRIVATE);
        // The cached render passes isUserAction false, so it stores no like status, opens no poll,
        // quiz, survey or video redirect and leaves the streak intro unset. checkGoalScreenPush
        // does not look at that flag, so a pending page 18 goal redirect can already fire from
        // this cached pass.
        if (settings.contains("dashboard")) {
            String encrypted = settings.getString("dashboard", "");
            String data = Utils.decrypt(encrypted);
            dashboardPost(data, false);
        }

        // The tracker section starts hidden and only becomes visible if the cached tracker data
        // says so. loadAtTracker posts its work to mHandler, so that work runs after this method
        // returns.
        atTitle.setVisibility(View.GONE);
        atMainLayout.setVisibility(View.GONE);
        if (settings.contains("applicationtracker")) {
            String at_object = settings.getString("applicationtracker", "");
            at_object = Utils.decrypt(at_object);
            loadAtTracker(at_object);
        }

        // Offline, the Facebook banner is hidden, and the no-internet bar is shown and announced
        // through the toolbar.
        if (!Utils.isConnected(sma)) {
            mFbNotificationLayout.setVisibility(View.INVISIBLE);
            mNoInternetLayout.setVisibility(View.VISIBLE);
            Utils.announce(mToolbar, mNoInternetText.getText().toString());

        }


        Utils utils = new Utils();
        utils.checkAppUpdate(sma);
        mToolBarPoints.setContentDescription(mToolBarPoints.getText().toString() + " Points");


        return rootView;
    }

    /**
     * Binds views and listeners and prepares shared state. It shows the blocking loading dialog
     * only when no cached dashboard exists, because otherwise the cached render fills the screen
     * at once. dashboardAsyncTasks and hashMap are created here, so no task may be recorded or
     * started before init runs.
     */
    private void init () {

        // The toolbar belongs to the host activity, which must provide R.id.toolbar with the
        // points layout inside it.
        mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        mPointsLayoutToolbar = mToolbar.findViewById(R.id.pointsLayoutToolbar);
        mToolBarPoints = (TextView) mPointsLayoutToolbar.findViewById(R.id.totalPointsVal);
        mToolBarPoints.setTypeface(fontUtils.getAppBoldFont());
        TextView mToolbarPointsText = (TextView) mPointsLayoutToolbar.findViewById(R.id.totalPointsText);
        mToolbarPointsText.setTypeface(fontUtils.getAppRegularFont());
        mToolbarPointsText.setText(" pts");

        mEmptyContent = (TextView) rootView.findViewById(R.id.emptyContent);
        mEmptyContent.setTypeface(fontUtils.getAppRegularFont());

        mCongratsLayout = (RelativeLayout) rootView.findViewById(R.id.congratsLayout);
        mCongratsText = (TextView) rootView.findViewById(R.id.congratsText);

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
        refreshLayout.setRefreshing(false);
        // Pull-to-refresh sets syncStatus and starts Sync on the thread pool. Sync's finally step
        // stops the spinner and starts a dashboard fetch, whatever the sync returned.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                syncStatus = true;
                new Sync(sma, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        // This manager is replaced by a fresh one on every dashboardPost render.
        mSessionManager = new SessionManager(sma);

        dashboardAsyncTasks = new ArrayList<AsyncTask>();

        try {
            JSONObject customData = new JSONObject();
            customData.put("Screen", "GraphDashboard");
        } catch (Exception e) {
        }

        shared_user_details = sma.getSharedPreferences("user_details", 0);
        SharedPreferences offlineDetailsSharedPrefs = sma.getSharedPreferences("offlineDetails", 0);

        // The loading dialog appears only when no cached dashboard exists; it cannot be cancelled
        // by back or by touching outside.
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
        hashMap.put("access-token", Utils.decrypt(shared_user_details.getString("access_token", "")));
        hashMap.put("access_token", Utils.decrypt(shared_user_details.getString("access_token", "")));

        slideup = AnimationUtils.loadAnimation(sma, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(sma, R.anim.slide_down_from_top);
        // size must be filled here, before onCreateView lays out the health tip tile.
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
        // Codes "80000" and "81000" both open sign-up with onboarding_activity "80000"; "82000"
        // opens it with "82000" only when enable_signup_survey is "1". Any other value, including
        // the empty default, makes the button do nothing. Both launches set showProgressWheel
        // first.
        mContinueToPolicy.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                if (onboardingActivity.equals("80000") || onboardingActivity.equals("81000")) {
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
        // Hides the error bar that showErrorNotification slides in. With accessibility on, this is
        // the only way that bar closes.
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });

        TextView viewDisclosures = (TextView) rootView.findViewById(R.id.viewDisclosures);
        viewDisclosures.setVisibility(View.GONE);
        // The disclosures link stays hidden unless enable_default_disclosures is "1", in which
        // case it is underlined and opens the disclosure screen.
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
        // View more hides itself and builds rows for activities from index 3 on. dashboardPost
        // clears those rows and shows the button again, so after each refresh the list is built
        // once more on demand.
        mViewMore.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mViewMore.setVisibility(View.GONE);
                createOtherActivityLayout();
            }
        });

        mActivityProgressLayout = (LinearLayout) rootView.findViewById(R.id.activityProgressLayout);

        // Each chart is inflated once here. dashboardPost replaces the fields with the views that
        // setChart returns and re-adds them to the graph layout on every render.
        areaView = (HIChartView) getLayoutInflater().inflate(R.layout.chart_area, null);
        mFloorsArea = (HIChartView) getLayoutInflater().inflate(R.layout.chart_area, null);
        mCyclingArea = (HIChartView) getLayoutInflater().inflate(R.layout.chart_area, null);


        int height = getResources().getDisplayMetrics().heightPixels;

        c = rootView.getContext();

        getFragmentManager().beginTransaction().addToBackStack(null);

        // Tiles are a third of the width after 80 pixels of margin and are 15 pixels taller than
        // wide. On a 1080-wide screen that gives (1080 - 80) / 3 = 333 by 348.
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

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(layoutWidth, layoutWidth + 15);
        mStepsLayout.setLayoutParams(layoutParams);

        // Tile clicks call the same methods that dashboardPost uses to restore the selection after
        // a rebuild.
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
     * Fills mAGLayout with the goal card for one of the three tile activities: today's value
     * against the target, the daily average and the week best. color is a hex string without the
     * leading '#'. The mWeekBest and mDailyAvg entries at the index must parse as floats, which
     * holds only for the first three entries of today_activities. A non-numeric value throws
     * NumberFormatException to the caller.
     */
    private void addActivityGoalLayout (int index, String color) {
        mAGLayout.removeAllViews();
        mAGLayout.setBackgroundColor(getResources().getColor(R.color.white, sma.getTheme()));

        View view = sma.getLayoutInflater().inflate(R.layout.dashboard_activity_info, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Only cycling, at index 2, gets a unit suffix on the average and best values.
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
        // Locale.US grouping keeps the separator a comma: a week best of 12500 shows as 12,500,
        // and a cycling value of 3.2 as 3.2mi.
        mWeekBestVal.setText(NumberFormat.getNumberInstance(Locale.US).format(Float.parseFloat(mWeekBest[index])) + unit);
        // parseColor accepts six or eight hex digits after '#', which an opaque theme color gives
        // once its first two characters are cut.
        mWeekBestVal.setTextColor(Color.parseColor("#" + color));
        TextView mDailyAvgVal = (TextView) view.findViewById(R.id.dailyAvgValue);
        dailyAvgLabel.setContentDescription("Daily Average ");
        mDailyAvgVal.setTypeface(fontUtils.getAppBoldFont());
        mDailyAvgVal.setText(NumberFormat.getNumberInstance(Locale.US).format(Float.parseFloat(mDailyAvg[index])) + unit);
        mDailyAvgVal.setTextColor(Color.parseColor("#" + color));
        TextView mDailyGoalVal = (TextView) view.findViewById(R.id.dailyGoalValue);
        mDailyGoalVal.setTypeface(fontUtils.getAppBoldFont());

        double goalNumber = Double.parseDouble(activityNumber[index]);
        double targetNumber = Double.parseDouble(targetValue[index]);

        //Converting to thousand's
        double numberInThousands = (goalNumber/1000);
        double targetInThousands = (targetNumber/1000);

        String goalContent = "";

        // Steps are shown in thousands once the value reaches 100. For example, 8460 of 10000
        // becomes 8.46 and 10, printed with ##.# as 8.5K / 10K, while 50 of 10000 stays 50 / 10K.
        // Other activities show raw numbers with the metric appended directly after the target, so
        // 12 of 20 with metric floors reads 12 / 20floors.
        if (index == 0) {
            if (numberInThousands >= 0.1) {
                goalContent = "<font color=#" + color + ">" + new DecimalFormat("##.#").format(numberInThousands) + "K</font>" +
                        " <font color=#767676> / " + new DecimalFormat("##.#").format(targetInThousands) + "K</font>";
            } else {
                goalContent = "<font color=#" + color + ">" + new DecimalFormat("##.#").format(goalNumber) + "</font>" +
                        " <font color=#767676> / " + new DecimalFormat("##.#").format(targetInThousands) + "K</font>";
            }
        } else {
            goalContent = "<font color=#" + color + ">" + new DecimalFormat("##.#").format(goalNumber) + "</font>" +
                    " <font color=#767676> / " + new DecimalFormat("##.#").format(targetNumber) + metric[index] + "</font>";
        }
        //Changing the color
        mDailyGoalVal.setText(Html.fromHtml(goalContent));
        // The spoken description rewrites the slash as of and every K as thousand, so 8.5K / 10K
        // is read as 8.5 thousand of 10 thousand, followed by the daily average and week best.
        String dailyGoalContentText = mDailyGoal.getText().toString() + " " +
                mDailyGoalVal.getText().toString().replace("/", " of ").replace("K", " thousand ") + ", " +
                "Daily average " + mDailyAvgVal.getText().toString() + ", " + weekBestLabel.getText().toString() + " " +
                mWeekBestVal.getText().toString() + "\n" + "  button";
        view.setContentDescription(dailyGoalContentText);

        // Tapping opens the goal screen with isGoalSet false, only while connected. It cancels all
        // recorded dashboard tasks first, so none of them runs its onPostExecute after the user
        // leaves.
        view.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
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

    class CustomContentData {
        String mTitle;
        String mDescription;
        String mImageUrl;
    }

    /**
     * Card for an activity that has a value but no target. It asks the user to set a goal and
     * shows today's value followed by the lowercased header, or mi for cycling. The click methods
     * choose it when the target is 0 and the value is not.
     */
    private void addActivityNoGoalActivityLayout(int index, String header, String color) {
        mAGLayout.removeAllViews();
        mAGLayout.setBackgroundColor(getResources().getColor(R.color.white, sma.getTheme()));
        View setGoalView = sma.getLayoutInflater().inflate(R.layout.dashboard_goal_notset, null);
        setGoalView.requestLayout();
        String val = header.toLowerCase();
        if (index == 2) {
            val = "mi";
        }

        TextView setGoal = (TextView)setGoalView.findViewById(R.id.setGoalTitle);
        setGoal.setTypeface(fontUtils.getAppRegularFont());
        setGoal.setText("Please set a " +header.toLowerCase()+" goal");

        TextView setGoalActivityValue = (TextView)setGoalView.findViewById(R.id.setGoalActivityValue);
        setGoalActivityValue.setTypeface(fontUtils.getAppBoldFont());
        setGoalActivityValue.setTextColor(Color.parseColor("#" + color));
        // Tinting the edit icon is best effort. If any step throws, the card is still added, only
        // without the tinted icon.
        try {
            ImageView editGoal = (ImageView) setGoalView.findViewById(R.id.editGoal);
            Drawable editIcon = getResources().getDrawable(R.drawable.icon_ui_edit_w, sma.getTheme());
            editIcon.setColorFilter(new PorterDuffColorFilter(UIUtils.themeAttributeToColor(R.attr.greyLightMedium, context, R.color.greyLightMedium), PorterDuff.Mode.MULTIPLY));
            editGoal.setImageDrawable(editIcon);
            editGoal.setColorFilter((UIUtils.themeAttributeToColor(R.attr.greyLightMedium, sma, R.color.greyLightMedium)));
        } catch (Exception e) {
        }
        setGoalActivityValue.setText(Utils.formatNumber(activityNumber[index])+" " + val);
        setGoalView.setContentDescription(setGoal.getText().toString()+",  button");
        setGoalView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick (View view){
                if (Utils.isConnected(sma)) {
                    Intent intent = new Intent (sma,StepsGoal.class);
                    intent.putExtra("activity",activity[index]);
                    intent.putExtra("activityNumber",activityNumber[index]);
                    intent.putExtra("metric",metric[index]);
                    intent.putExtra("isGoalSet",true);
                    killRunningAsyncTasks();
                    startActivity(intent);
                }
            }
        });
        mAGLayout.addView(setGoalView);
    }

    /**
     * Card for an activity with neither a value nor a target. The whole mAGLayout takes the
     * activity color, and the card invites the user to set a goal. Its click passes isGoalSet
     * true, as the card above does.
     */
    private void addActivityNoGoalLayout(int index, String header, String color) {
        mAGLayout.removeAllViews();
        mAGLayout.setBackgroundColor(Color.parseColor("#"+color));

        View setGoalView =  sma.getLayoutInflater().inflate(R.layout.db_no_target, null);
        setGoalView.requestLayout();

        RelativeLayout RL = (RelativeLayout)setGoalView.findViewById(R.id.noGoalLayout);
        ImageView editGoal = (ImageView)setGoalView.findViewById(R.id.editGoal);
        editGoal.setBackground(sma.getResources().getDrawable(R.drawable.icon_ui_edit_w, sma.getTheme()));

        TextView setGoal = (TextView)setGoalView.findViewById(R.id.setGoal);
        setGoal.setTypeface(fontUtils.getAppBoldFont());
        setGoal.setText("Set a "+header.toLowerCase()+" goal");
        setGoalView.setContentDescription(setGoal.getText().toString() + ",  button");
        setGoalView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick (View view){
                if (Utils.isConnected(sma)) {
                    Intent intent = new Intent (sma,StepsGoal.class);
                    intent.putExtra("activity",activity[index]);
                    intent.putExtra("activityNumber",activityNumber[index]);
                    intent.putExtra("metric",metric[index]);
                    intent.putExtra("isGoalSet",true);
                    killRunningAsyncTasks();
                    startActivity(intent);
                }
            }
        });
        mAGLayout.addView(setGoalView);
    }

    /**
     * Builds one circular tile. Each value parses as an int, then as a double truncated to int,
     * and stays 0 if neither works. Progress is count * 100 / target in integer math, so 4500 of
     * 10000 gives 45. A zero target always gives 0, because the first test fails for any count and
     * the second then matches. A count at or above a positive target gives 100.
     */
    private void addActivityProgressLayout(int index,RelativeLayout mLayout,int circularProgressvol,int circularProgressFill) {

        int activityCount = 0;
        int actionTarget = 0;
        try {
            activityCount = Integer.parseInt(activityNumber[index]);
        } catch (Exception e) {
            try {
                activityCount = (int) Double.parseDouble(activityNumber[index]);
            } catch (Exception ex) {
            }
        }
        try {
            actionTarget = Integer.parseInt(targetValue[index]);
        } catch (Exception e) {
            try {
                actionTarget = (int) Double.parseDouble(targetValue[index]);
            } catch (Exception ex) {
            }
        }

        View activityLayout =  sma.getLayoutInflater().inflate(R.layout.activity_circle, null);
        activityLayout.requestLayout();

        ImageView activityIndicator = (ImageView)activityLayout.findViewById(R.id.activityIndicator);
        ImageView activityImage = (ImageView)activityLayout.findViewById(R.id.activityImage);
        ProgressBar activityProgress = (ProgressBar)activityLayout.findViewById(R.id.activityProgress);
        TextView activityName = (TextView)activityLayout.findViewById(R.id.activityName);
        activityName.setTypeface(fontUtils.getAppRegularFont());
        // Index 2 is always labelled Cycling, whatever name the server sent; the other tiles use
        // the activity name.
        if(index == 2){
            activityName.setText("Cycling");
        }else {
            activityName.setText(activity[index]);
        }
        activityProgress.setProgressDrawable(getResources().getDrawable(circularProgressvol,sma.getTheme()));
        if(activityCount < actionTarget)
        {
            activityProgress.setProgress((activityCount * 100)/actionTarget);
        }else if(actionTarget == 0) {
            activityProgress.setProgress(0);
        }else if(activityCount >= actionTarget)
        {
            activityProgress.setProgress(100);
        }
        // The tile's inner views are stored in the progress, image and indicator fields below, and
        // the click methods restyle the tiles through those fields. This method must therefore run
        // for an index before that tile's click method does.
        mLayout.removeAllViews();
        mLayout.addView(activityLayout);
        if(index == 0) {
            activityImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_health_steps, sma.getTheme()));
            mStepsProgress = activityProgress;
            mStepsImg = activityImage;
            mStepsIndicator = activityIndicator;
            activityLayout.setContentDescription("Steps, " + " progress " + mStepsProgress.getProgress() + "  tab");
        }else if(index == 1){
            activityImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_health_floors, sma.getTheme()));
            mFloorsProgress = activityProgress;
            mFloorsImg = activityImage;
            mFloorsIndicator = activityIndicator;
            activityLayout.setContentDescription("Floors, " + " progress " + mFloorsProgress.getProgress() + "  tab");
        }else if(index == 2){
            activityImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_health_cycling, sma.getTheme()));
            mCyclingProgress = activityProgress;
            mCyclingImg = activityImage;
            mCyclingIndicator = activityIndicator;
            activityLayout.setContentDescription("Cycling goal, " + " progress " + mCyclingProgress.getProgress() + "  tab");
        }
    }

    /**
     * Selects the steps tile: highlights it, rebuilds the floors and cycling tiles in their plain
     * style, and fills mAGLayout. A non-zero target uses the goal card; no target but a value uses
     * the no-goal-with-value card; both zero uses the set-goal card. Steps of 0 against 0
     * therefore show Set a steps goal. The theme color's hex text loses its first two characters,
     * the alpha byte of an opaque color, so FF112233 becomes 112233.
     */
    private void stepsLayoutClick() {
        mStepsLayout.setSelected(true);
        mFloorsLayout.setSelected(false);
        mCyclingLayout.setSelected(false);
        selectedActivity = stepsIndex;
        mStepsProgress.setProgressDrawable(getResources().getDrawable(R.drawable.circular_orange_fill,sma.getTheme()));
        mStepsImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_health_steps_w, sma.getTheme()));
        // Indicators can still be null when their tile has not been built, so each one is checked.
        // The progress bars and images have no such check and must already exist.
        if(mStepsIndicator != null) {
            mStepsIndicator.setVisibility(View.VISIBLE);
        }
        if(mFloorsIndicator != null) {
            mFloorsIndicator.setVisibility(View.INVISIBLE);
        }
        if(mCyclingIndicator !=null) {
            mCyclingIndicator.setVisibility(View.INVISIBLE);
        }
        addActivityProgressLayout(1,mFloorsLayout,R.drawable.circular_progress_violet,R.drawable.circular_violet_fill);
        addActivityProgressLayout(2,mCyclingLayout,R.drawable.circular_progress_green,R.drawable.circular_green_fill);

        // The values are parsed again as doubles here, so activityNumber and targetValue at index
        // 0 must be numeric or this throws.
        double activiyNumberVal = Double.parseDouble(activityNumber[stepsIndex]);
        double actionTargetVal = Double.parseDouble(targetValue[stepsIndex]);

        if(actionTargetVal != 0)
        {
            addActivityGoalLayout(stepsIndex,Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.yellow, sma, R.color.yellow)).toUpperCase().substring(2));

        }else if(activiyNumberVal != 0)
        {
            addActivityNoGoalActivityLayout(stepsIndex, "Steps", Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.yellow, sma, R.color.yellow)).toUpperCase().substring(2));
        }else  {
            addActivityNoGoalLayout(stepsIndex, "Steps",Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.yellow, sma, R.color.yellow)).toUpperCase().substring(2));
        }
        // Only the selected activity's chart stays visible; the other two are GONE but remain in
        // the graph layout.
        areaView.setVisibility(View.VISIBLE);
        mFloorsArea.setVisibility(View.GONE);
        mCyclingArea.setVisibility(View.GONE);
        if(showStepsGraph){
            mNoDataGraph.setVisibility(View.GONE);
        }else {
            mNoDataGraph.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same steps as stepsLayoutClick for the floors tile, with the purple theme color and the
     * floors chart.
     */
    private void floorsLayoutClick() {
        mStepsLayout.setSelected(false);
        mFloorsLayout.setSelected(true);
        mCyclingLayout.setSelected(false);
        selectedActivity = floorsIndex;

        mFloorsProgress.setProgressDrawable(getResources().getDrawable(R.drawable.circular_violet_fill,sma.getTheme()));
        mFloorsImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_health_floors_w, sma.getTheme()));
        if(mStepsIndicator != null) {
            mStepsIndicator.setVisibility(View.INVISIBLE);
        }
        if(mFloorsIndicator != null) {
            mFloorsIndicator.setVisibility(View.VISIBLE);
        }
        if(mCyclingIndicator !=null) {
            mCyclingIndicator.setVisibility(View.INVISIBLE);
        }
        addActivityProgressLayout(0,mStepsLayout,R.drawable.circular_progress_orange,R.drawable.circular_orange_fill);
        addActivityProgressLayout(2,mCyclingLayout,R.drawable.circular_progress_green,R.drawable.circular_green_fill);

        double activiyNumberVal = Double.parseDouble(activityNumber[floorsIndex]);
        double actionTargetVal = Double.parseDouble(targetValue[floorsIndex]);

        if(actionTargetVal != 0)
        {
            addActivityGoalLayout(floorsIndex,Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.purple, sma, R.color.purple)).toUpperCase().substring(2));
        } else if(activiyNumberVal  != 0)
        {
            addActivityNoGoalActivityLayout(floorsIndex, "Floors", Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.purple, sma, R.color.purple)).toUpperCase().substring(2));
        }else  {
            addActivityNoGoalLayout(floorsIndex, "Floors",Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.purple, sma, R.color.purple)).toUpperCase().substring(2));
        }
        mFloorsArea.setVisibility(View.VISIBLE);
        mCyclingArea.setVisibility(View.GONE);
        areaView.setVisibility(View.GONE);
        if(showFloorsGraph){
            mNoDataGraph.setVisibility(View.GONE);
        }else {
            mNoDataGraph.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same steps as stepsLayoutClick for the cycling tile, with the teal theme color and the
     * cycling chart.
     */
    private void cyclingLayoutClick() {
        mStepsLayout.setSelected(false);
        mFloorsLayout.setSelected(false);
        mCyclingLayout.setSelected(true);
        selectedActivity = cyclingIndex;
        mCyclingProgress.setProgressDrawable(getResources().getDrawable(R.drawable.circular_green_fill,sma.getTheme()));
        mCyclingImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_health_cycling_w, sma.getTheme()));

        if(mStepsIndicator != null) {
            mStepsIndicator.setVisibility(View.INVISIBLE);
        }
        if(mFloorsIndicator != null) {
            mFloorsIndicator.setVisibility(View.INVISIBLE);
        }
        if(mCyclingIndicator !=null) {
            mCyclingIndicator.setVisibility(View.VISIBLE);
        }
        addActivityProgressLayout(0,mStepsLayout,R.drawable.circular_progress_orange,R.drawable.circular_orange_fill);
        addActivityProgressLayout(1,mFloorsLayout,R.drawable.circular_progress_violet,R.drawable.circular_violet_fill);
        double activiyNumberVal = Double.parseDouble(activityNumber[cyclingIndex]);
        double actionTargetVal = Double.parseDouble(targetValue[cyclingIndex]);

        if(actionTargetVal != 0)
        {
            addActivityGoalLayout(cyclingIndex,Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.teal, sma, R.color.teal)).toUpperCase().substring(2));
        } else if(activiyNumberVal  != 0 ){
            addActivityNoGoalActivityLayout(cyclingIndex, "Cycling", Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.teal, sma, R.color.teal)).toUpperCase().substring(2));
        }else  {
            addActivityNoGoalLayout(cyclingIndex, "Cycling",Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.teal, sma, R.color.teal)).toUpperCase().substring(2));
        }
        mCyclingArea.setVisibility(View.VISIBLE);
        mFloorsArea.setVisibility(View.GONE);
        areaView.setVisibility(View.GONE);
        if (showCyclGraph) {
            mNoDataGraph.setVisibility(View.GONE);
        } else {
            mNoDataGraph.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one highlight card per array entry with createHighlightLayout. The title is shown for
     * each entry and hidden only for an empty array. An entry that fails to parse stops the loop,
     * and the cards built so far stay.
     */
    private void createCustomContent(JSONArray customContent) {
        try {
            for (int i = 0; i < customContent.length() ; i++) {
                final JSONObject properties = customContent.getJSONObject(i);
                CustomContentData contentData = new CustomContentData();
                createHighlightLayout(properties);
                mHighlightTitle.setVisibility(View.VISIBLE);
            }
            if (customContent.length() == 0) {
                mHighlightTitle.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Shows the highlight title and both containers while building one card per entry; an empty
     * array hides all three. dashboardPost empties mCustomContentLayout just before this call, and
     * skips the call when custom_content_v2 is absent. In that case the title and containers keep
     * their earlier visibility.
     */
    private void createCustomContentDashboard(JSONArray customContent) {
        try {
            mHighlightTitle.setVisibility(View.VISIBLE);

            for (int i = 0; i < customContent.length(); i++) {
                final JSONObject properties = customContent.getJSONObject(i);
                mHighlightTitle.setVisibility(View.VISIBLE);
                mCustomContentLayout.setVisibility(View.VISIBLE);
                custom_content_layout.setVisibility(View.VISIBLE);
                createDahsboardHighlightLayout(properties,i);
            }

            if (customContent.length() == 0) {
                mHighlightTitle.setVisibility(View.GONE);
                mCustomContentLayout.setVisibility(View.GONE);
                custom_content_layout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Builds one card from a custom_content_v2 entry and adds it to mCustomContentLayout; the
     * index argument is not read. The close button posts feedback for the entry's id. A
     * detail_button_title shows a text button and drops the description's bottom margin.
     * is_view_details_allowed makes the card clickable and focusable, and adds an expand arrow
     * only when there is no detail title.
     */
    private void createDahsboardHighlightLayout(final JSONObject properties, int i) throws JSONException {
        LinearLayout viewHiglights = (LinearLayout) sma.getLayoutInflater().inflate(R.layout.highlight_popup, null);
        // Every card in this class uses the same margins: 25 dp below and 15 dp on each side.
        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        vp.bottomMargin = (int) Utils.convertDpToPixel(25, sma);
        vp.rightMargin = (int) Utils.convertDpToPixel(15, sma);
        vp.leftMargin = (int) Utils.convertDpToPixel(15, sma);
        viewHiglights.setLayoutParams(vp);
        viewHiglights.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        ImageView imType = viewHiglights.findViewById(R.id.customImage);
        ImageView expand_imType = viewHiglights.findViewById(R.id.customExpandImage);
        ImageView closeImage = viewHiglights.findViewById(R.id.closeImage);
        TextView title = viewHiglights.findViewById(R.id.title);
        title.setTypeface(fontUtils.getAppBoldFont());
        title.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        TextView message = viewHiglights.findViewById(R.id.description);
        message.setTypeface(fontUtils.getAppRegularFont());
        message.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        TextView detailButtonTitle = viewHiglights.findViewById(R.id.openArticalTv);
        detailButtonTitle.setTypeface(fontUtils.getAppRegularFont());
        viewHiglights.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        title.setText(properties.optString("title"));
        message.setText(Html.fromHtml(properties.optString("short_description")));

        // Only entries with close_button true get the close icon. It sends content_id, close true
        // and the content type as JSON through closeCustomContentItem.
        if (properties.optBoolean("close_button")) {
            closeImage.setVisibility(View.VISIBLE);
            closeImage.setContentDescription("close " + title.getText().toString() + " Highlight");
            closeImage.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick (View view){
                    HashMap<String, Object> likeHashMap = new HashMap<>();
                    likeHashMap.put("content_id",properties.optString("id"));
                    likeHashMap.put("close", true);
                    likeHashMap.put("content_type","91010");
                    closeCustomContentItem(likeHashMap);
                }
            });
        } else {
            closeImage.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) message.getLayoutParams();
        if (properties.has("detail_button_title") && !properties.getString("detail_button_title").isEmpty()) {
            detailButtonTitle.setVisibility(View.VISIBLE);
            detailButtonTitle.setText(properties.optString("detail_button_title"));
            viewHiglights.setContentDescription(title.getText().toString() + " \n " + message.getText().toString() + " \n " + detailButtonTitle.getText());
            // With a text button, the description has no bottom margin; without one, it gets 20
            // dp. Both cases use 14 dp left and 16 dp right.
            layoutParams.setMargins(uiUtils.getPxFromDP(14), 0, uiUtils.getPxFromDP(16), 0);
            message.setLayoutParams(layoutParams);
        } else {
            viewHiglights.setContentDescription(title.getText().toString() + " \n " + message.getText().toString());
            detailButtonTitle.setVisibility(View.GONE);
            layoutParams.setMargins(uiUtils.getPxFromDP(14), 0, uiUtils.getPxFromDP(16), uiUtils.getPxFromDP(20));
            message.setLayoutParams(layoutParams);
        }
        expand_imType.setVisibility(View.GONE);
        viewHiglights.setFocusable(false);
        if (properties.optBoolean("is_view_details_allowed")) {
            viewHiglights.setFocusable(true);
            if (!properties.has("detail_button_title") || properties.getString("detail_button_title").isEmpty()) {
                expand_imType.setVisibility(View.VISIBLE);
            }

            // Only clickable cards get the trailing button word in their spoken description.
            viewHiglights.setContentDescription(viewHiglights.getContentDescription().toString() + " \n " + " button");

            viewHiglights.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataController dataController = new DataController(getActivity());
                    dataController.saveEvent("tapped_on_article_in_dashboard_highlights");

                    openCustomContentInfoData(properties);
                }
            });
        }
        // Every card with custom_content_id writes it to the same SharedPref key, so after a
        // render the key holds the id of the last such card.
        if (properties.has("custom_content_id")) {
            try {
                SharedPref.write("LAPETUS_CUSTOM_CONTENT_ID", properties.getString("custom_content_id"));
            } catch (Exception e) {

            }
        }
        if (properties.has("image_urls")) {
            JSONArray image_urls = properties.optJSONArray("image_urls");

            if (image_urls != null && image_urls.length() != 0) {
                // The card shows the first image, while openCustomContentInfoData passes the
                // second one, if any, to the popup.
                final String image_url = image_urls.optJSONObject(0).optString("url");
                imType.setImageDrawable(sma.getResources().getDrawable(R.drawable.ic_image_area, sma.getTheme()));
                com.bumptech.glide.Glide
                        .with(sma)
                        .load(image_url)
                        .into(imType);
            }

        }

        mCustomContentLayout.addView(viewHiglights);

    }

    /**
     * Open CustomContent Information Data
     *
     * @param item JsonObject with CustomContent information data
     */
    private void openCustomContentInfoData(JSONObject item) {
        // Opens the detail popup for a highlight. The second entry of image_urls goes out as
        // imge_url only when there are at least two. If cta_json is missing or not an array, its
        // toString call throws. The catch then drops the remaining extras, and the popup still
        // starts with the extras set before that point.
        Intent res = new Intent(sma, DashboardCustomContentPopUp.class);
        try {
            res.putExtra("id", item.optString("id"));
            if (item.has("image_urls")) {
                JSONArray imgArray = item.optJSONArray("image_urls");
                if (imgArray != null && imgArray.length() > 1) {
                    JSONObject imgUrl = imgArray.optJSONObject(1);
                    res.putExtra("imge_url", imgUrl.getString("url"));
                }
            }
            res.putExtra("contentid", item.optString("custom_content_id"));
            res.putExtra("lapetus_flag", item.optString("lapetus_flag"));
            res.putExtra("cta_json", item.optJSONArray("cta_json").toString());
            res.putExtra("cta_type", item.optString("cta_type"));
            res.putExtra("lapetus_age_range", lapetus_age_range);
            if (item.has("custom_content_id"))
                res.putExtra("custom_content_id", item.optString("custom_content_id"));
            if (userInfoObj != null)
                res.putExtra("user_info", userInfoObj.toString());
        } catch (Exception ex) {
        }
        startActivity(res);
    }

    /**
     * Highlight view for CustomContents
     *
     * @param mObject CustomContent information data
     */
    private void createHighlightLayout(final JSONObject mObject) {
        // Builds a highlight from the older children format, where each child names its column in
        // custom_content_column and holds the content in value. Only the thumbnail, title and
        // short_description columns are used; others are ignored. A child that fails stops the
        // reading of the rest. Only entries with custom_content_id show the expand arrow and open
        // the popup on tap.
        LinearLayout.LayoutParams params;
        View v = sma.getLayoutInflater().inflate(R.layout.highlight_popup, null);
        v.requestLayout();
        LinearLayout highlightLayout = (LinearLayout) v.findViewById(R.id.highlightLayout);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.bottomMargin = (int) Utils.convertDpToPixel(25, sma);
        params.rightMargin = (int) Utils.convertDpToPixel(15, sma);
        params.leftMargin = (int) Utils.convertDpToPixel(15, sma);
        highlightLayout.setLayoutParams(params);
        ImageView imageFile = (ImageView) v.findViewById(R.id.customImage);
        ImageView customExpandImage = (ImageView) v.findViewById(R.id.customExpandImage);
        TextView title = (TextView) v.findViewById(R.id.title);
        title.setTypeface(fontUtils.getAppBoldFont());
        TextView insightdesc = (TextView) v.findViewById(R.id.description);
        insightdesc.setTypeface(fontUtils.getAppRegularFont());
        TextView openArticleTv = (TextView) v.findViewById(R.id.openArticalTv);
        openArticleTv.setTypeface(fontUtils.getAppRegularFont());
        if (mObject.has("children"))
            try {
                JSONArray array = mObject.getJSONArray("children");
                for (int k = 0; k < array.length(); k++) {
                    JSONObject chObject = array.getJSONObject(k);
                    if (chObject.getString("custom_content_column").equals("thumbnail")) {
                        Utils.getThumbnailURL(chObject.getString("value"));
                        imageFile.setImageDrawable(sma.getResources().getDrawable(R.drawable.ic_image_area, sma.getTheme()));
                        Glide
                                .with(sma)
                                .load(chObject.getString("value"))
                                .into(imageFile);
                    } else if (chObject.getString("custom_content_column").equals("title")) {
                        title.setText(chObject.getString("value"));
                    } else if (chObject.getString("custom_content_column").equals("hilight")) {
                    } else if (chObject.getString("custom_content_column").equals("short_description")) {
                        insightdesc.setText(Html.fromHtml(chObject.getString("value")));
                    }
                }
            } catch (Exception e) {
            }
        if (mObject.has("custom_content_id")) {
            try {
                SharedPref.write("LAPETUS_CUSTOM_CONTENT_ID", mObject.getString("custom_content_id"));
            } catch (Exception e) {
            }
            customExpandImage.setVisibility(View.VISIBLE);
        } else {
            customExpandImage.setVisibility(View.GONE);
        }
        v.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        v.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                if (mObject.has("custom_content_id")) {
                    new DataController(getActivity()).saveEvent("viewed_my_age", "Viewed My Age");
                    Intent res = new Intent(sma, CustomContentPopup.class);
                    try {
                        res.putExtra("contentid", mObject.optString("custom_content_id"));
                        res.putExtra("lapetus_flag", mObject.optString("lapetus_flag"));
                        res.putExtra("cta_json", mObject.optString("cta_json"));
                        res.putExtra("lapetus_age_range", lapetus_age_range);
                        if (mObject.has("custom_content_id")) {
                            res.putExtra("custom_content_id", mObject.optString("custom_content_id"));
                        }
                        if (userInfoObj != null) {
                            res.putExtra("user_info", userInfoObj.toString());
                        }

                    } catch (Exception ignored) {
                    }
                    startActivity(res);
                }
            }
        });
        mCustomContentLayout.addView(v);
    }

    /**
     * Fetch Streaks Data
     */
    private void getStreakData() {
        // Shows the streak intro when one is pending, it is not already on screen and the policy
        // dialog is closed. It then always starts loading the streak card. dashboardPost calls it
        // only when the config has a streaks section and the last streak screen was not closed.
        if (streaksIntroJsonObject != null && (streakIntroDialog == null || !streakIntroDialog.isShowing()) && !isPolicyDialogVisible) {
            showStreaksIntroductionDialog(streaksIntroJsonObject);
        }
        new StreaksActivityListAPI(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Create Streaks Card
     *
     * @param object_data JsonObject with Streaks information data
     */
    private void createStreaksCard(final JSONObject object_data) {
        // Rebuilds the streak card from the API data with Gson. The layout is cleared first, so if
        // any step throws, the catch leaves the section empty. Status 0 shows the incomplete style
        // and lists the week's activities; any other status shows the completed style with an
        // empty list.
        try {
            streaksLayout.removeAllViews();
            View item = sma.getLayoutInflater().inflate(R.layout.item_streaks_card, null);
            item.requestLayout();

            TextView streaksHeading = item.findViewById(R.id.tv_streaks_heading);
            streaksHeading.setTypeface(fontUtils.getAppBoldFont());

            if (Build.VERSION.SDK_INT >= 28) {
                streaksHeading.setAccessibilityHeading(true);
            } else {
                streaksHeading.setContentDescription(streaksHeading.getText().toString() + " \n Heading");
            }

            // A response without a data object makes toString throw here, which the catch turns
            // into an empty section.
            JSONObject data = object_data.optJSONObject("data");

            Gson gson = new Gson();
            final StreakData streakData = gson.fromJson(data.toString(), StreakData.class);

            TextView tvCurrentStreakHeading = item.findViewById(R.id.tvCurrentStreakHeading);
            tvCurrentStreakHeading.setTypeface(fontUtils.getAppRegularFont());
            tvCurrentStreakHeading.setText(streakData.getStreakType());

            TextView tvWeekIncomplete = item.findViewById(R.id.tvWeekIncomplete);
            tvWeekIncomplete.setTypeface(fontUtils.getAppBoldFont());

            ImageView ivStreakBg = item.findViewById(R.id.ivStreakWeekCountBg);

            TextView tvEarnPoints = item.findViewById(R.id.tvEarnPoints);
            tvEarnPoints.setTypeface(fontUtils.getAppRegularFont());

            TextView tvLabel = item.findViewById(R.id.tvLabel);
            tvLabel.setTypeface(fontUtils.getAppLightFont());
            tvLabel.setText(streakData.getLabel());

            TextView tvWeekStreaksCount = item.findViewById(R.id.tvWeekStreaksCount);
            tvWeekStreaksCount.setTypeface(fontUtils.getAppBoldFont());
            tvWeekStreaksCount.setText(String.valueOf(streakData.getStreakNumber()));

            TextView tvWeekStreaks = item.findViewById(R.id.tvWeekStreaks);
            tvWeekStreaks.setTypeface(fontUtils.getAppBoldFont());
            tvWeekStreaks.setText(streakData.getStreakName());

            TextView tvWarningCompletePolls = item.findViewById(R.id.tvWarningCompletePolls);
            tvWarningCompletePolls.setTypeface(fontUtils.getAppRegularFont());

            View featureActivityLayout = item.findViewById(R.id.featureActivityLayout);
            RecyclerView rvFeaturedActivity = item.findViewById(R.id.rvFeaturedActivity);

            // Tapping a featured activity logs an event and posts its id and code to the streak
            // activity endpoint. PostStreakActivity then opens the returned item through
            // launchStreak.
            FeaturedActivityAdapter.FeaturedActivityOnClickCallback onClickCallback = featureActivity -> {
                new DataController(getActivity()).saveEvent("tapped_on_poll_" + featureActivity.getTitle() + "_in_streak");
                JSONObject objectData = new JSONObject();
                try {
                    objectData.put("id", featureActivity.getId());
                    objectData.put("code", featureActivity.getCode());
                    new PostStreakActivity(getActivity(), String.valueOf(featureActivity.getActivityId())).execute(Config.DASHBOARD_STREAKS_ACTIVITY_URL, objectData.toString());
                } catch (Exception ignored) {
                }
            };

            FeaturedActivityAdapter featuredActivityAdapter = new FeaturedActivityAdapter(context, onClickCallback);

            if (streakData.getStatus() == 0) {
                tvWeekIncomplete.setText(streakData.getTitle());
                tvWeekIncomplete.setTextColor(UIUtils.themeAttributeToColor(R.attr.warning, context, R.color.warning));
                ivStreakBg.setBackgroundResource(R.drawable.ic_streak_incomplete);
                tvEarnPoints.setText(getString(R.string.earn_points_with_streak_activities));

                // A null list and an empty list both tell the user to come back next week; only a
                // non-empty list asks them to keep the streak going.
                if (streakData.getStreakActivities() != null) {
                    if (streakData.getStreakActivities().size() > 0) {
                        tvWarningCompletePolls.setText(getString(R.string.complete_activities_each_week_to_keep_your_streak_going));
                    } else {
                        tvWarningCompletePolls.setText(getString(R.string.come_back_next_week_for_new_activities));
                    }
                    featuredActivityAdapter.setStreakActivities(streakData.getStreakActivities());
                } else {
                    featuredActivityAdapter.clearStreakActivities();
                    tvWarningCompletePolls.setText(getString(R.string.come_back_next_week_for_new_activities));
                }
            } else {
                tvWeekIncomplete.setText(streakData.getTitle());
                tvWeekIncomplete.setTextColor(UIUtils.themeAttributeToColor(R.attr.success, context, R.color.success));
                ivStreakBg.setBackgroundResource(R.drawable.ic_streak_completed);
                tvEarnPoints.setText(getString(R.string.all_streak_activities_completed));
                featuredActivityAdapter.clearStreakActivities();
                tvWarningCompletePolls.setText(getString(R.string.come_back_next_week_for_new_activities));
            }

            rvFeaturedActivity.setAdapter(featuredActivityAdapter);
            rvFeaturedActivity.setHasFixedSize(true);

            ImageView ivFeatureActivityArrow = item.findViewById(R.id.ivFeatureActivityArrow);
            View streaksViewLayout = item.findViewById(R.id.streak_view_layout);
            Animation animation = AnimationUtils.loadAnimation(sma, R.anim.slide_down_from_top_short);

            // A label that is null or the text "null" is left out of the spoken description.
            String label = streakData.getLabel() != null && !streakData.getLabel().trim().equalsIgnoreCase("null")
                    ? streakData.getLabel().toLowerCase() : "";

            // When the card is rebuilt, isStreaksOpen decides whether the list starts open with
            // the arrow at 0 degrees or closed with it at 90.
            if (isStreaksOpen) {
                featureActivityLayout.setVisibility(View.VISIBLE);
                ivFeatureActivityArrow.setRotation(0);
                streaksViewLayout.setContentDescription(tvCurrentStreakHeading.getText().toString() + " \n" + tvWeekIncomplete.getText().toString() + " \n" + label + "  \n" + tvWeekStreaksCount.getText().toString() + " \n" + tvWeekStreaks.getText().toString() + "  \n" + tvEarnPoints.getText().toString() + " \n expanded");
            } else {
                featureActivityLayout.setVisibility(View.GONE);
                ivFeatureActivityArrow.setRotation(90);
                streaksViewLayout.setContentDescription(tvCurrentStreakHeading.getText().toString() + " \n" + tvWeekIncomplete.getText().toString() + " \n" + label + "  \n" + tvWeekStreaksCount.getText().toString() + " \n" + tvWeekStreaks.getText().toString() + "  \n" + tvEarnPoints.getText().toString() + " \n collapsed");
            }

            // Expanding hands the list to StreakFeaturedActivityRunnable on the main handler and
            // animates it. After 300 ms it scrolls to the list's top plus (count - 1) times the
            // list's visible bottom: with three activities, a top of 500 and a bottom of 200, that
            // is 500 + 2 x 200 = 900. With no activities the factor is -1. Collapsing hides the
            // list and clears isStreaksOpen.
            streaksViewLayout.setOnClickListener(v -> {
                new DataController(getActivity()).saveEvent("tapped_on_featured_activity_in_streak_" + streakData.getStreakNumber());
                if (featureActivityLayout.getVisibility() == View.GONE) {
                    mHandler.post(new StreakFeaturedActivityRunnable(GraphDashboard.this, featureActivityLayout, streakData));
                    streaksViewLayout.setContentDescription(tvCurrentStreakHeading.getText().toString() + " \n" + tvWeekIncomplete.getText().toString() + " \n" + label + "  \n" + tvWeekStreaksCount.getText().toString() + " \n" + tvWeekStreaks.getText().toString() + "  \n" + tvEarnPoints.getText().toString() + " \n expanded");
                    featureActivityLayout.startAnimation(animation);
                    ivFeatureActivityArrow.animate().rotation(0).start();
                    // The warning line is spoken only while the list is open; collapsing hides it
                    // from screen readers again.
                    tvWarningCompletePolls.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    new Handler().postDelayed(() -> {
                        android.graphics.Rect rect = new android.graphics.Rect();
                        featureActivityLayout.getLocalVisibleRect(rect);
                        scrollMainView.smoothScrollTo(0, (int) (featureActivityLayout.getY() + (
                                ((streakData.getStreakActivities() != null ? streakData.getStreakActivities().size() : 0) - 1) * rect.bottom)));
                    }, 300);
                    Utils.announce(streaksViewLayout, tvEarnPoints.getText().toString() + "is  expanded");
                } else {
                    streaksViewLayout.setContentDescription(tvCurrentStreakHeading.getText().toString() + " \n" + tvWeekIncomplete.getText().toString() + " \n" + label + "  \n" + tvWeekStreaksCount.getText().toString() + " \n" + tvWeekStreaks.getText().toString() + "  \n" + tvEarnPoints.getText().toString() + " \n collapsed");
                    featureActivityLayout.startAnimation(slideup);
                    ivFeatureActivityArrow.animate().rotation(90).start();
                    tvWarningCompletePolls.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    featureActivityLayout.setVisibility(View.GONE);
                    isStreaksOpen = false;
                    Utils.announce(streaksViewLayout, tvEarnPoints.getText().toString() + "is  collapsed");

                }
            });
            streaksLayout.addView(item);
        } catch (Exception ignored) {
        }
    }

    /**
     * Display Streaks Introduction Dialog
     *
     * @param streakIntroJSONObject JsonObject with introduction content
     */
    private void showStreaksIntroductionDialog(final JSONObject streakIntroJSONObject) {
        // Shows the full-screen streak intro. The dialog cannot be cancelled, so only its close
        // and call-to-action buttons dismiss it, and both first post the onboarding_id through
        // PostProgress. The call-to-action also scrolls to the streak section. After the dialog is
        // shown, accessibility focus is sent to the close button.
        if (streakIntroDialog == null) {
            streakIntroDialog = new Dialog(context, R.style.full_screen_dialog);

            streakIntroDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            streakIntroDialog.setContentView(R.layout.dialog_streak_introduction);
            streakIntroDialog.setCancelable(false);

            if (streakIntroDialog.getWindow() != null) {
                streakIntroDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                streakIntroDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

        }

        TextView tvIntroDialogHeading = streakIntroDialog.findViewById(R.id.tvIntroDialogHeading);
        tvIntroDialogHeading.setTypeface(fontUtils.getAppBoldFont());
        // header, body and cta_label replace the layout texts only when present; absent keys leave
        // whatever text the dialog showed last.
        if (streakIntroJSONObject.has("header")) {
            tvIntroDialogHeading.setText(streakIntroJSONObject.optString("header"));
        }

        if (Build.VERSION.SDK_INT >= 28) {
            tvIntroDialogHeading.setAccessibilityHeading(true);
        } else {
            tvIntroDialogHeading.setContentDescription(tvIntroDialogHeading.getText().toString() + " \n Heading");
        }

        TextView tvIntroDialogDescription = streakIntroDialog.findViewById(R.id.tvIntroDialogDescription);
        tvIntroDialogDescription.setTypeface(fontUtils.getAppRegularFont());
        if (streakIntroJSONObject.has("body")) {
            tvIntroDialogDescription.setText(streakIntroJSONObject.optString("body"));
        }
        ImageView ivIntroDialogClose = streakIntroDialog.findViewById(R.id.ivIntroDialogClose);

        ivIntroDialogClose.setContentDescription(context.getResources().getString(R.string.close_capitalized_text));


        ivIntroDialogClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(getActivity()).saveEvent("tapped_close_in_streak_introduction_popup");
                String p_id = streakIntroJSONObject.optString("onboarding_id");
                //save Progress for dashboard
                new PostProgress(getActivity()).execute(Config.PROGRESS_POST, p_id);
                streakIntroDialog.dismiss();
            }
        });

        Button btnIntroDialogLetsGo = streakIntroDialog.findViewById(R.id.btnIntroDialogLetsGo);
        btnIntroDialogLetsGo.setTypeface(fontUtils.getAppBoldFont());
        if (streakIntroJSONObject.has("cta_label")) {
            btnIntroDialogLetsGo.setText(streakIntroJSONObject.optString("cta_label"));
        }
        btnIntroDialogLetsGo.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(getActivity()).saveEvent("tapped_lets_go_in_streak_introduction_popup");
                String p_id = streakIntroJSONObject.optString("onboarding_id");
                //save Progress for dashboard
                new PostProgress(getActivity()).execute(Config.PROGRESS_POST, p_id);
                scrollMainView.scrollTo(0, streaksLayout.getTop());
                streakIntroDialog.dismiss();
            }
        });

        new DataController(getActivity()).saveEvent("viewed_streak_introduction_popup");

        streakIntroDialog.show();
        // The focus event goes out after show, so screen readers start on the close button instead
        // of on the dialog's first text.
        UIUtils.sendCustomAccessibilityEvent(ivIntroDialogClose, AccessibilityEvent.TYPE_VIEW_FOCUSED, ivIntroDialogClose.getContentDescription().toString());

    }

    /**
     * Display Streaks Congratulations Dialog
     *
     * @param streakUpdateJSONObject JsonObject with streak update data
     */
    private void showStreaksCongratsDialog(final JSONObject streakUpdateJSONObject) {
        // Builds a new full-screen dialog on every call. label and message replace the layout
        // texts only when they are non-blank after trimming. streakNumber defaults to "0" and
        // becomes part of the event names, so a value of 3 logs viewed_streak_3_complete_popup.
        final Dialog streakCongratsDialog;
        streakCongratsDialog = new Dialog(context, R.style.full_screen_dialog);

        streakCongratsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        streakCongratsDialog.setContentView(R.layout.dialog_streak_congratulations);
        streakCongratsDialog.setCancelable(false);

        if (streakCongratsDialog.getWindow() != null) {
            streakCongratsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            streakCongratsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }


        TextView tvCongratsDialogStreakCountHeading = streakCongratsDialog.findViewById(R.id.tvCongratsDialogStreakCountHeading);
        tvCongratsDialogStreakCountHeading.setTypeface(fontUtils.getAppBoldFont());
        if (streakUpdateJSONObject.has("label")) {
            if (!streakUpdateJSONObject.optString("label", "").trim().isEmpty()) {
                tvCongratsDialogStreakCountHeading.setText(streakUpdateJSONObject.optString("label", "").trim());
            }
        }

        if (Build.VERSION.SDK_INT >= 28) {
            tvCongratsDialogStreakCountHeading.setAccessibilityHeading(true);
        } else {
            tvCongratsDialogStreakCountHeading.setContentDescription(tvCongratsDialogStreakCountHeading.getText().toString() + " \n Heading");
        }


        TextView tvCongratsDialogStreakCountDescription = streakCongratsDialog.findViewById(R.id.tvCongratsDialogStreakCountDescription);
        tvCongratsDialogStreakCountDescription.setTypeface(fontUtils.getAppBoldFont());
        if (streakUpdateJSONObject.has("message")) {
            if (!streakUpdateJSONObject.optString("message", "").trim().isEmpty()) {
                tvCongratsDialogStreakCountDescription.setText(streakUpdateJSONObject.optString("message", "").trim());
            }
        }

        TextView tvCongratsDialogStreakCount = streakCongratsDialog.findViewById(R.id.tvCongratsDialogStreakCount);
        tvCongratsDialogStreakCount.setTypeface(fontUtils.getAppBoldFont());
        final String streakNumber = streakUpdateJSONObject.optString("streakNumber", "0").trim();
        tvCongratsDialogStreakCount.setText(streakNumber);
        final ImageView ivCongratsDialogClose = streakCongratsDialog.findViewById(R.id.ivCongratsDialogClose);

        ivCongratsDialogClose.setContentDescription(context.getResources().getString(R.string.close_capitalized_text));

        ivCongratsDialogClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(getActivity()).saveEvent("tapped_close_in_streak_" + streakNumber + "_complete_popup");
                streakCongratsDialog.dismiss();
            }
        });

        new DataController(getActivity()).saveEvent("viewed_streak_" + streakNumber + "_complete_popup");

        streakCongratsDialog.show();


    }

    /**
     * Show Error when Something goes wrong
     *
     * @param errorText error message
     */
    private void showErrorNotification(String errorText) {
        // Hides the bar, sets the text, slides the bar in and announces it. After three seconds it
        // slides out again, except when accessibility services are on; then it stays until the
        // close icon is used.
        mInvalidDetailsLayout.startAnimation(slideup);
        mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
        mInvalidLabel.setText(errorText);
        mInvalidDetailsLayout.startAnimation(slidedown);
        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isAccessibiltyEnabled(getActivity())) {
                    mInvalidDetailsLayout.startAnimation(slideup);
                    mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                }


            }
        }, 3000);
    }


	/**
	 * Single-argument variant that builds the same kind of card. Unlike the two-argument version,
	 * it always wires the close icon, sets no card-level description, and orders the close icon
	 * after the card for screen readers.
	 */
	private void createDahsboardHighlightLayout(final JSONObject object) throws JSONException {
		final View view = sma.getLayoutInflater().inflate(R.layout.highlight_popup, null);
		view.requestLayout();
		final LinearLayout highlightLayout = (LinearLayout) view.findViewById(R.id.highlightLayout);
		LinearLayout.LayoutParams layoutParamsMain = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParamsMain.bottomMargin = (int) Utils.convertDpToPixel(25, sma);
		layoutParamsMain.rightMargin = (int) Utils.convertDpToPixel(15, sma);
		layoutParamsMain.leftMargin = (int) Utils.convertDpToPixel(15, sma);
		highlightLayout.setLayoutParams(layoutParamsMain);
		highlightLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
		final ImageView customImageView = (ImageView) view.findViewById(R.id.customImage);
		final ImageView expandImageView = (ImageView) view.findViewById(R.id.customExpandImage);
		final ImageView closeImageView = (ImageView) view.findViewById(R.id.closeImage);
		final TextView titleTV = (TextView) view.findViewById(R.id.title);
		titleTV.setTypeface(fontUtils.getAppBoldFont());
		final TextView descriptionTV = (TextView) view.findViewById(R.id.description);
		descriptionTV.setTypeface(fontUtils.getAppRegularFont());
		final TextView openArticleTv = (TextView) view.findViewById(R.id.openArticalTv);
		openArticleTv.setTypeface(fontUtils.getAppRegularFont());
		titleTV.setText(object.optString("title"));

		descriptionTV.setText(Html.fromHtml(object.optString("short_description")));

		Boolean hasClose = object.optBoolean("close_button");
		if (hasClose.equals(true)) {
			closeImageView.setVisibility(View.VISIBLE);
			closeImageView.setContentDescription("close");
			closeImageView.setAccessibilityTraversalAfter(highlightLayout.getId());

		} else
			closeImageView.setVisibility(View.GONE);

		LinearLayout.LayoutParams layoutParams =
				(LinearLayout.LayoutParams) descriptionTV.getLayoutParams();
		if (object.has("detail_button_title") && !object.getString("detail_button_title").isEmpty()) {
			openArticleTv.setVisibility(View.VISIBLE);
			openArticleTv.setText(object.optString("detail_button_title"));
			layoutParams.setMargins(uiUtils.getPxFromDP(14), 0, uiUtils.getPxFromDP(16), 0);
			descriptionTV.setLayoutParams(layoutParams);
		} else {
			openArticleTv.setVisibility(View.GONE);
			layoutParams.setMargins(uiUtils.getPxFromDP(14), 0, uiUtils.getPxFromDP(16), uiUtils.getPxFromDP(20));
			descriptionTV.setLayoutParams(layoutParams);
		}

		expandImageView.setVisibility(View.GONE);
		if (object.optBoolean("is_view_details_allowed")) {
			if (!object.has("detail_button_title") || (object.getString("detail_button_title")).isEmpty())
				expandImageView.setVisibility(View.VISIBLE);
			highlightLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new DataController(getActivity()).saveEvent("tapped_on_article_in_dashboard_highlights");
					openCustomContentInfoData(object);
				}
			});
		}

		if (object.has("custom_content_id")) {
			try {
				SharedPref.write("LAPETUS_CUSTOM_CONTENT_ID", object.getString("custom_content_id"));
			} catch (Exception e) {
			}
		}

		if (object.has("image_urls")) {
			JSONArray imageUrls = object.optJSONArray("image_urls");
			if (imageUrls != null && imageUrls.length() != 0) {

				JSONObject jsonObject = imageUrls.optJSONObject(0);
				String url = jsonObject.optString("url");


				customImageView.setImageDrawable(sma.getResources().getDrawable(
						R.drawable.ic_image_area, sma.getTheme()));
				Glide.with(sma).load(url).into(customImageView);
			}
		}

		closeImageView.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				HashMap<Object, Object> map = new HashMap<>();
				map.put("content_id", object.optString("id"));
				map.put("close", true);
				map.put("content_type", "91010");
				closeCustomContentItem(map);
			}
		});

		mCustomContentLayout.addView(view);
	}

	/**
	 * Replaces the autopay card with one built from the title, description, buttonTitle and
	 * imageStatus fields; imageStatus defaults to false. The button switches to the policies
	 * fragment with push_autopay true and retitles the host toolbar. The host must be
	 * SlidingMainActivity, or the cast throws.
	 */
	private void createAutoPayEnabledCard(final JSONObject object) {
		mAutopayLayout.setVisibility(View.VISIBLE);
		mAutopayLayout.removeAllViews();
		final View view = sma.getLayoutInflater().inflate(R.layout.item_autopay_enabled_card, null);
		view.requestLayout();
		view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
		final TextView titleTV = (TextView) view.findViewById(R.id.enableAutoPayTitleTextView);
		titleTV.setTypeface(fontUtils.getAppBoldFont());
		titleTV.setText(object.optString("title"));
		final TextView descriptionTV = (TextView) view.findViewById(R.id.enableAutoPayDescriptionTextView);
		descriptionTV.setTypeface(fontUtils.getAppRegularFont());


		descriptionTV.setText(object.optString("description"));
		final ImageView imageView = (ImageView) view.findViewById(R.id.enabledAutoPayImageView);
		imageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);


		if (object.optBoolean("imageStatus", false)) {
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}

		final TextView selectButton = (TextView) view.findViewById(R.id.selectBtn);

		selectButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);


		selectButton.setTypeface(fontUtils.getAppRegularFont());
		selectButton.setText(object.optString("buttonTitle"));
		selectButton.setContentDescription(object.optString("buttonTitle") + ", button");
		mAutopayLayout.addView(view);

		selectButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				new DataController(getActivity()).saveEvent("tapped_autopay_in_dashboard");

				Bundle bundle = new Bundle();
				bundle.putBoolean("push_autopay", true);
				UserPoliciesFragment userPoliciesFragment = new UserPoliciesFragment();
				userPoliciesFragment.setArguments(bundle);
				switchFragment(userPoliciesFragment);
				SlidingMainActivity mainActivity = (SlidingMainActivity) sma;
				mainActivity.mPointsLayoutToolbar.setVisibility(View.GONE);
				mainActivity.customToolbarTitle.setText(getString(R.string.policies));

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					mainActivity.customToolbarTitle.setAccessibilityHeading(true);
				} else {
					mainActivity.customToolbarTitle.setContentDescription(mainActivity.customToolbarTitle.getText().toString() + " \n  heading");
				}
			}
		});


		// This description replaces the one set when the button was first filled, so the final
		// text ends in ". button".
		selectButton.setContentDescription(selectButton.getText().toString() + ".  button");

	}

	/**
	 * Builds the onboarding progress card from a JSON string. info is read with getString, so a
	 * missing info throws JSONException to dashboardPost's catch. progress parses as a double and
	 * is truncated, so "66.7" fills the bar to 66. An empty progress string leaves the bar
	 * unchanged.
	 */
	private void createOnboardingProgress(String verification) throws JSONException {


		mProgressLayout.removeAllViews();
		final View view = sma.getLayoutInflater().inflate(R.layout.complete_your_account_progress, null);
		view.requestLayout();

		final LinearLayout progressLayout = (LinearLayout) view.findViewById(R.id.progressLayout);
		LinearLayout.LayoutParams layoutParamsMain = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParamsMain.bottomMargin = (int) Utils.convertDpToPixel(25, sma);
		layoutParamsMain.rightMargin = (int) Utils.convertDpToPixel(15, sma);
		layoutParamsMain.leftMargin = (int) Utils.convertDpToPixel(15, sma);
		progressLayout.setLayoutParams(layoutParamsMain);

		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbarView);

		final TextView headerTV = (TextView) view.findViewById(R.id.titleTv);
		headerTV.setTypeface(fontUtils.getAppBoldFont());
		final TextView descriptionTV = (TextView) view.findViewById(R.id.subTextTv);
		descriptionTV.setTypeface(fontUtils.getAppRegularFont());
		final TextView submitButton = (TextView) view.findViewById(R.id.button_tv);
		submitButton.setTypeface(fontUtils.getAppBoldFont());


		JSONObject object = new JSONObject(verification);

		if (object.has("header")) {
			headerTV.setText(object.getString("header"));
		}


		if (object.has("body")) {
			descriptionTV.setText(object.getString("body"));
		}

		if (object.has("progress")) {
			String progress = object.getString("progress");
			if (!progress.isEmpty()) {
				progressBar.setProgress((int) Double.parseDouble(progress));
			}
		}

		String cta_action = "";

		if (object.has("cta_action")) {
			cta_action = object.getString("cta_action");


		}
		if (object.has("cta_label")) {
			submitButton.setText("" + object.getString("cta_label"));

		}

		final String info_object = object.getString("info");


		//alldone
		if (cta_action.equalsIgnoreCase("15015")) {

			// This action both records all-done, which stops later rebuilds of this card, and
			// opens the completion dialog at once.
			alldone = true;
			dialogAllDone(info_object);


		} else if (cta_action.equalsIgnoreCase("15003")) {


			SharedPref.write("facebook_object", info_object);
		}


		// The button text ends with the localized button suffix, so screen readers announce it as
		// a button.
		submitButton.setContentDescription(submitButton.getText().toString() + getString(R.string.button_content_description));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			headerTV.setAccessibilityHeading(true);
		} else {
			headerTV.setContentDescription(headerTV.getText().toString() + " \n  heading");
		}

		final String finalCta_action = cta_action;


		// The tap dispatches on the action code. Steps that expect a result use request codes 1
		// and 2, which onActivityResult maps to the devices and challenges screens. Every branch
		// does nothing when info is the literal "null".
		submitButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {


				DataController dataController = new DataController(getActivity());
				Intent intent = new Intent(getActivity(), ConnectOnboaringActivity.class);

				//connect_device
				if (finalCta_action.equalsIgnoreCase("15001")) {
					if (!info_object.equalsIgnoreCase("null")) {

						dataController.saveEvent("started_onboarding_device");

						intent.putExtra("object", info_object);

						startActivityForResult(intent, 1);
					}
				}
				// no action is taken for this step here
				else if (finalCta_action.equalsIgnoreCase("15002")) {
					if (!info_object.equalsIgnoreCase("null")) {

					}
				}
				//connect_facebook
				else if (finalCta_action.equalsIgnoreCase("15003")) {
					if (!info_object.equalsIgnoreCase("null")) {

						new DataController(getActivity()).saveEvent("started_onboarding_facebook");

						intent.putExtra("object", info_object);

						startActivity(intent);

					}


				}
				// no action is taken for this step here
				else if (finalCta_action.equalsIgnoreCase("15004")) {
					if (!info_object.equalsIgnoreCase("null")) {

					}


				}
				//accept_wellness_challenge
				else if (finalCta_action.equalsIgnoreCase("15005")) {
					if (!info_object.equalsIgnoreCase("null")) {

						dataController.saveEvent("started_onboarding_challenge");

						intent.putExtra("object", info_object);

						startActivityForResult(intent, 2);

					}
				}
				//add_goal
				else if (finalCta_action.equalsIgnoreCase("15006")) {
					if (!info_object.equalsIgnoreCase("null")) {

						new DataController(getActivity()).saveEvent("started_onboarding_goal");

						intent.putExtra("object", info_object);
						// activityNumber is null until a dashboard with today_activities has been
						// parsed, so the steps value is only passed when it exists.
						if (activityNumber != null)
							intent.putExtra("activityNumber", activityNumber[0]);

						startActivity(intent);
					}
				}
				//verify_identity
				else if (finalCta_action.equalsIgnoreCase("15019")) {
					if (!info_object.equalsIgnoreCase("null")) {

						DataController dc = new DataController(getActivity());
						dc.saveEvent("tapped_verify_my_identity");

						intent.putExtra("object", info_object);

						startActivity(intent);
					}
				}
				//grant_notifications_access
				else if (finalCta_action.equalsIgnoreCase("15013")) {
					if (!info_object.equalsIgnoreCase("null")) {

						dataController.saveEvent("started_onboarding_notifications");

						intent.putExtra("object", info_object);

						startActivity(intent);

					}
				}

			}
		});

		mProgressLayout.addView(view);
	}

	/**
	 * Replaces the rewards card with the header, HTML body, icon and button label from the JSON
	 * string. The button switches to the Rewards fragment, passing onboarding_id, and retitles the
	 * host toolbar through the SlidingMainActivity cast.
	 */
	private void createRewardsLayout(String rewards) throws JSONException {

		mRewardsLayout.removeAllViews();
		final View view = sma.getLayoutInflater().inflate(R.layout.rewards_dashboard_popup, null);
		view.requestLayout();

		final androidx.cardview.widget.CardView rewardsLayout = (CardView) view.findViewById(R.id.rewardsLayout);
		LinearLayout.LayoutParams layoutParamsMain = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParamsMain.bottomMargin = (int) Utils.convertDpToPixel(25, sma);
		layoutParamsMain.rightMargin = (int) Utils.convertDpToPixel(15, sma);
		layoutParamsMain.leftMargin = (int) Utils.convertDpToPixel(15, sma);
		rewardsLayout.setLayoutParams(layoutParamsMain);

		final TextView headerTV = (TextView) view.findViewById(R.id.titleTv);
		headerTV.setTypeface(fontUtils.getAppBoldFont());
		final TextView descriptionTV = (TextView) view.findViewById(R.id.subTextTv);
		descriptionTV.setTypeface(fontUtils.getAppRegularFont());
		final TextView submitButton = (TextView) view.findViewById(R.id.submit_tv);
		final ImageView onboardingImage = (ImageView) view.findViewById(R.id.onboarding_image);

		submitButton.setTypeface(fontUtils.getAppBoldFont());


		JSONObject object = new JSONObject(rewards);

		if (object.has("header")) {
			headerTV.setText(object.getString("header"));
		}

		if (object.has("body")) {
			descriptionTV.setText(Html.fromHtml(object.getString("body")));
		}

		String cta_action = "";

		if (object.has("cta_action")) {
			cta_action = object.getString("cta_action");


		}
		if (object.has("cta_label")) {
			submitButton.setText("" + object.getString("cta_label"));

		}
		String onboardingId = "";
		if (object.has("onboarding_id")) {
			onboardingId = object.getString("onboarding_id");

		}

		String info_object = "";
		if (object.has("info")) {
			info_object = object.getString("info");


		}
		// The icon loads only for a non-empty URL; otherwise the layout's own image stays.
		if (object.has("icon")) {
			String url = object.getString("icon");
			if (!url.isEmpty()) {
				Glide.with(getActivity()).load(url).into(onboardingImage);

			}
		}


		submitButton.setContentDescription(getString(R.string.view_rewards) + ",  button");
		final String finalOnboardingId = onboardingId;
		submitButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {

				new DataController(getActivity()).saveEvent("tapped_dashboard_view_rewards");
				Bundle bundle = new Bundle();
				bundle.putString("onboarding_id", finalOnboardingId);

				Rewards rewardsFragment = new Rewards();
				rewardsFragment.setArguments(bundle);
				switchFragment(rewardsFragment);
				SlidingMainActivity mainActivity = (SlidingMainActivity) sma;
				mainActivity.customToolbarTitle.setText(getString(R.string.rewards));

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					mainActivity.customToolbarTitle.setAccessibilityHeading(true);
				} else {
					mainActivity.customToolbarTitle.setContentDescription(mainActivity.customToolbarTitle.getText().toString() + " \n  heading");
				}


			}
		});

		mRewardsLayout.addView(view);
	}

	/**
	 * Adds one view per child whose element_type is Label, Imageview or Webview, built by
	 * CustomViews at the given size. Children of other types are skipped. A child that throws is
	 * skipped without stopping the rest, and a null array adds nothing.
	 */
	private void addChildren(JSONArray childArray, final ViewGroup view, int $width, int $height) {
		if (childArray != null) {
			for (int j = 0; j < childArray.length(); j++) {
				try {
					boolean isLandscapeMode = view instanceof LinearLayout;
					JSONObject childObject = childArray.getJSONObject(j);
					CustomViews createCustomViewObject = new CustomViews(sma);
					if (childObject.has("element_type")) {
						switch (childObject.getString("element_type")) {
							case "Label":

								TextView label = createCustomViewObject.createLabelView(childObject, $width, $height, false);
								view.addView(label);


								break;
							case "Imageview":
								ImageView imageView = createCustomViewObject.createImageView(childObject, $width, $height, false);
								view.addView(imageView);


								break;
							case "Webview":
								WebView webView = (WebView) createCustomViewObject.createWebView(childObject, $width, $height, false);

								// On a touch-up the web view triggers the parent's click, then
								// returns false so the web view still handles the touch itself.
								webView.setOnTouchListener(new View.OnTouchListener() {
									@Override
									public boolean onTouch(View v, MotionEvent event) {
										//0 - for touch down and 1 for touch up
										if (event.getAction() == 1) {
											view.performClick();
										}

										return false;
									}
								});


								view.addView(webView);

								break;
						}

					}

				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * True only when the key holds a value that is neither JSON null nor the text "null".
	 * org.json's isNull is also true for a missing key, so an absent key returns false without
	 * reaching getString.
	 */
	private boolean hasValue(JSONObject object, String key) {
		try {
			return !object.isNull(key) && !object.getString(key).equals("null");
		} catch (Exception exception) {
			exception.printStackTrace();
			return false;
		}
	}

	/**
	 * Shows the completion dialog. An empty string leaves the layout's default texts; otherwise a
	 * missing header or body hides that view. The dialog cannot be cancelled, so its button is the
	 * only way out: it records the all-done step, dismisses the dialog and fetches the dashboard
	 * again. GetMiscPoints fills the earned-points list while the dialog is open.
	 */
	private void dialogAllDone(String object) throws JSONException {


		final Dialog dialog = new Dialog(context, R.style.full_screen_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_onboard_account_complete);
		if (dialog.getWindow() != null) {
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

		final ImageView iconImage = (ImageView) dialog.findViewById(R.id.onboarding_image);
		final TextView titleTextView = (TextView) dialog.findViewById(R.id.headerTv);
		final LinearLayout historyList = (LinearLayout) dialog.findViewById(R.id.historyList);
		final TextView bodyTextView = (TextView) dialog.findViewById(R.id.bodyTv);
		final TextView submitButton = (TextView) dialog.findViewById(R.id.submit_tv);

		if (!object.isEmpty()) {


			JSONObject allDoneInfo = new JSONObject(object);

			if (allDoneInfo.has("header"))
				titleTextView.setText(allDoneInfo.optString("header"));
			else titleTextView.setVisibility(View.GONE);

			if (allDoneInfo.has("body"))
				bodyTextView.setText(allDoneInfo.optString("body"));
			else bodyTextView.setVisibility(View.GONE);

			if (allDoneInfo.has("progress")) {
				String progress = allDoneInfo.optString("progress");
			}

			String cta_action = "";
			if (allDoneInfo.has("cta_action")) {
				cta_action = allDoneInfo.optString("cta_action");
			}

			if (allDoneInfo.has("cta_label")) {
				submitButton.setText(allDoneInfo.optString("cta_label"));
			}


			if (allDoneInfo.has("icon")) {
				String url = allDoneInfo.optString("icon");

				if (!url.isEmpty()) {
					// The icon loads through Picasso only for a non-empty URL.
					Picasso.get().load(url).into(iconImage);

				}
			}


			String skip_label;
			if (allDoneInfo.has("skip_label")) {
				skip_label = allDoneInfo.optString("skip_label");

			}
			String cancel_url = "";
			if (allDoneInfo.has("cancel_label")) {
				cancel_url = allDoneInfo.optString("cancel_label");
			}


		}

		titleTextView.setTypeface(fontUtils.getAppBoldFont());
		submitButton.setTypeface(fontUtils.getAppBoldFont());
		bodyTextView.setTypeface(fontUtils.getAppRegularFont());

		submitButton.setContentDescription(submitButton.getText().toString() + getString(R.string.button_content_description));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			titleTextView.setAccessibilityHeading(true);
		} else {
			titleTextView.setContentDescription(titleTextView.getText().toString() + " \n  heading");
		}

		submitButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {


				new DataController(getActivity()).saveEvent("tapped_onboarding_letsgo");

				// The step is reported with the config's all-done value before the dialog closes.
				new SkipActivity(getActivity(), "" + DralalixConfig.ConfigItem.ONBOARDING_ALLDONE.getconfigItemValue()).execute();
				dialog.dismiss();

				alldone = true;

				// The new fetch is recorded so that killRunningAsyncTasks can cancel it.
				dashboardAsyncTasks.add(new GetGraphDashboard().execute(com.dralalix.sureifylib.utils.Config.DASHBOARD_URL));


			}
		});

		dialog.show();


		// The points list is fetched after show, so the dialog appears first and fills in when the
		// request returns.
		new GetMiscPoints(historyList).execute(Config.CLIENT_MISC_ACTIVITIES);


	}

    /**
     * Rebuilds the list of running challenges. A metric containing alories is kept as it is;
     * otherwise the metric is lowercased, and any metric containing sleep becomes hours and any
     * containing cycling becomes mi. When no card is added, the section, list and header are
     * hidden. When an exception occurs, the section and list are hidden but the header keeps its
     * state.
     */
    private void createParticipatingChallengeItem(JSONArray responseArray) {
        try {
            String challengeMetric, challengeMetricUnits;
            boolean hasItem = false;

            int length = responseArray.length();
            mChallengeLayout.removeAllViews();
            for (int i = 0; i < length; i++) {
                View view = sma.getLayoutInflater().inflate(R.layout.challenge_layout, null);
                final JSONObject mSingleChallengeObject = responseArray.getJSONObject(i);
                LinearLayout singleChallengeLayout = view.findViewById(R.id.singleChallengeLayout);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.bottomMargin = (int) Utils.convertDpToPixel(25, sma);
                layoutParams.rightMargin = (int) Utils.convertDpToPixel(15, sma);
                layoutParams.leftMargin = (int) Utils.convertDpToPixel(15, sma);
                singleChallengeLayout.setLayoutParams(layoutParams);
                FrameLayout frame_layout = view.findViewById(R.id.challengeFrame);
                TextView text2Card = (TextView) view
                        .findViewById(R.id.challengeTitle);
                text2Card.setText(mSingleChallengeObject.getString("name"));
                text2Card.setTypeface(fontUtils.getAppBoldFont());
                TextView points = (TextView) view.findViewById(R.id.challengePoints);
                // Points show as a plus sign, the formatted total_points and pts, each in its own
                // font color; a missing total reads as 0.
                points.setText(Html.fromHtml("</font> <font color=#767676>+</font><font color=#008A55>" + Utils.formatNumber(mSingleChallengeObject.optString("total_points", "0")) + "</font> <font color=#767676> pts</font>"));
                points.setContentDescription("+ " + Utils.formatNumber(mSingleChallengeObject.optString("total_points", "0")) + " points");
                points.setTypeface(fontUtils.getAppBoldFont());
                ImageView image_user = (ImageView) view.findViewById(R.id.challengeImage);
                image_user.setVisibility(View.VISIBLE);
                TextView info = (TextView) view.findViewById(R.id.challengeInfo);
                // segment_name replaces Week only when hasValue accepts it, giving text such as
                // Week 2 of 6.
                String segment;
                segment = "Week";
                if (hasValue(mSingleChallengeObject, "segment_name")) {
                    segment = mSingleChallengeObject.getString("segment_name");
                }
                info.setText(segment + " " + mSingleChallengeObject.getString("week") + " of " + (mSingleChallengeObject.getInt("number_of_weeks")));
                info.setTypeface(fontUtils.getAppRegularFont());
                TextView challengeTarget = (TextView) view.findViewById(R.id.challengeTarget);
                challengeTarget.setTypeface(fontUtils.getAppBoldFont());
                image_user.setImageDrawable(sma.getResources().getDrawable(R.drawable.ic_image_area, sma.getTheme()));
                Glide.with(sma).load(Utils.getThumbnailURL(mSingleChallengeObject.getString("image"))).into(image_user);
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.challengeProgress);

                progressBar.requestLayout();
                progressBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.progress_rounded_blue, sma.getTheme()));
                // Challenges that have not started are not shown
                if (!mSingleChallengeObject.getString("status").equals("NOT_STARTED") && !mSingleChallengeObject.getString("week").equals("0")) {
                    // Cards are only built past this check, so challenges with week "0" are left
                    // out as well as those not started.
                    challengeMetric = mSingleChallengeObject.getString("metric");
                    if (challengeMetric.contains("alories")) {
                        challengeMetricUnits = challengeMetric;
                    } else {
                        challengeMetricUnits = challengeMetric.toLowerCase();
                        if (challengeMetricUnits.contains("sleep")) {
                            challengeMetricUnits = "hours";
                        } else if (challengeMetricUnits.contains("cycling")) {
                            challengeMetricUnits = "mi";
                        }
                    }
                    // Weight Log challenges compare the whole-number part of user_activity with
                    // the target, so "150.8" counts as 150. A missing or non-numeric target counts
                    // as Integer.MAX_VALUE, so such a challenge never shows Weight logged.
                    if (challengeMetric.equalsIgnoreCase("Weight Log")) {
                        int weightLogged;
                        String weightLog = mSingleChallengeObject.getString("user_activity");
                        if (weightLog.contains(".")) {
                            weightLogged = Integer.parseInt(weightLog.substring(0, weightLog.indexOf(".")));
                        } else {
                            weightLogged = Integer.parseInt(weightLog);
                        }
                        int weightTarget = (int) mSingleChallengeObject.optDouble("target", Integer.MAX_VALUE);
                        if (weightLogged >= weightTarget) {
                            challengeTarget.setText("Weight logged");
                            challengeTarget.setTextColor(UIUtils.themeAttributeToColor(R.attr.success, sma, R.color.success));
                            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_rounded_green, sma.getTheme()));
                        } else {
                            challengeTarget.setText(Utils.formatNumber(mSingleChallengeObject.getString("user_activity")) + " / " + Utils.formatNumber(mSingleChallengeObject.getString("target")) + " " + challengeMetricUnits);
                            challengeTarget.setContentDescription(Utils.formatNumber(mSingleChallengeObject.getString("user_activity")) + " of " + Utils.formatNumber(mSingleChallengeObject.getString("target")) + " " + challengeMetricUnits);
                        }
                    } else {
                        //ProgressBar Color
                        int userAc = 0, target = 1;
                        // An unreadable user activity leaves the target at 1
                        try {
                            if (mSingleChallengeObject.getString("user_activity") != null) {
                                String activity = mSingleChallengeObject.getString("user_activity");
                                if (activity.contains(".")) {
                                    userAc = Integer.parseInt(activity.substring(0, activity.indexOf(".")));
                                } else {
                                    userAc = Integer.parseInt(activity);
                                }
                            }
                            if (mSingleChallengeObject.getString("target") != null) {
                                String targetStr = mSingleChallengeObject.getString("target");
                                if (targetStr.contains(".")) {
                                    target = Integer.parseInt(targetStr.substring(0, targetStr.indexOf(".")));
                                } else {
                                    target = Integer.parseInt(targetStr);
                                }
                            }
                        } catch (Exception ex) {

                        }
                        // Other challenges succeed when the whole part of the value reaches the
                        // target. 7500 against 10000 shows both formatted values and the unit;
                        // 10000 against 10000 shows Succeeded with a green bar.
                        if (userAc >= target) {
                            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_rounded_green, sma.getTheme()));
                            challengeTarget.setText("Succeeded");
                            challengeTarget.setContentDescription("Succeeded");
                            challengeTarget.setTextColor(UIUtils.themeAttributeToColor(R.attr.success, sma, R.color.success));

                        } else {
                            challengeTarget.setText(Utils.formatNumber(mSingleChallengeObject.getString("user_activity")) + " / " + Utils.formatNumber(mSingleChallengeObject.getString("target")) + " " + challengeMetricUnits);
                            challengeTarget.setContentDescription(Utils.formatNumber(mSingleChallengeObject.getString("user_activity")) + " of " + Utils.formatNumber(mSingleChallengeObject.getString("target")) + " " + challengeMetricUnits);
                        }
                    }
                    // The bar's final state is set a few lines later: max becomes the target as an
                    // int, or 0 when absent, and progress becomes the value, so 7500 of 10000
                    // leaves max 10000 and progress 7500. A null target replaces the text with --
                    // / --.
                    progressBar.setProgress((int) (Double.parseDouble(mSingleChallengeObject.getString("user_activity")) * 100 / mSingleChallengeObject.optDouble("target", 0)));
                    if (mSingleChallengeObject.isNull("target")) {
                        challengeTarget.setText("-- / --");
                        challengeTarget.setContentDescription("-- of --");
                    } else {
                        progressBar.setMax((int) Double.parseDouble(mSingleChallengeObject.getString("target")));
                    }
                    int target = (int) mSingleChallengeObject.optDouble("target", 0);
                    int progress = (int) Double.parseDouble(mSingleChallengeObject.getString("user_activity"));
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setMax(target);
                    progressBar.setProgress(progress);
                    progressBar.setContentDescription(progressBar.getProgress() + " Percent complete");
                    view.setClickable(true);
                    // The card opens the challenge detail only while connected, passing the same
                    // challenge JSON as both userCompletion and json_object_string.
                    view.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            boolean isConnected = Utils.isConnected(sma);
                            if (isConnected) {
                                Intent i = new Intent(getActivity(), ChallengeDetailViewActivity.class);
                                i.putExtra("isUserChallenge", true);
                                i.putExtra("isStarted", true);
                                i.putExtra("fromGraphDashboard", true);
                                try {
                                    i.putExtra("userCompletion", mSingleChallengeObject.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                i.putExtra("json_object_string", mSingleChallengeObject.toString());
                                startActivity(i);
                            }
                        }
                    });
                    mChallengeLayout.addView(view);
                    hasItem = true;
                }
            }
            if (!hasItem) {
                challenges_layout.setVisibility(View.GONE);
                mChallengeLayout.setVisibility(View.GONE);
                mChallengesHeader.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            challenges_layout.setVisibility(View.GONE);
            mChallengeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one poll, quiz or survey card to mMemLayout. childId is both the view id and the type:
     * the label switch shows 34001 as poll, 34002 as quiz and 34004 as survey. title and points
     * are read with getString and parseInt before the card is added, so a missing title or a
     * points value that is not a whole number leaves the item out.
     */
    private void createPollQuizItem(final JSONObject pollQuizVideoObj, final boolean isSurvey, final int childId, boolean dralalix_activity, boolean isActivityCreate) {
        try {
            View view = sma.getLayoutInflater().inflate(R.layout.mem_layout, null);
            view.requestLayout();
            view.setId(childId);
            view.setFocusable(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                view.setScreenReaderFocusable(true);
            }
            // Cards are 150 dp wide; the 15 right margin is in pixels, not dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(150, sma), LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 15;
            params.gravity = Gravity.TOP;
            view.setLayoutParams(params);
            view.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (Utils.isConnected(sma)) {
                        try {
                            // A survey opens survey_link in an outside app, while polls and
                            // quizzes open PollQuiz with the whole item as pollObject.
                            if (isSurvey) {
                                DataController datasender = new DataController(sma);
                                datasender.saveEvent("viewed_survey");
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(pollQuizVideoObj.optString("survey_link")));
                                startActivity(intent);
                            } else {
                                isFromStreaks = false;
                                Intent intent = new Intent(sma, PollQuiz.class);
                                intent.putExtra("pollObject", pollQuizVideoObj.toString());
                                boolean isStreakActivity = false;
                                if (pollQuizVideoObj.has("streak_activity")) {
                                    // Only the exact value "1", after trimming, counts as a streak
                                    // activity. Streak activities start for a result with
                                    // STREAK_INTENT_CODE.
                                    isStreakActivity = pollQuizVideoObj.optString("streak_activity").trim().equals("1");
                                    intent.putExtra("isStreakActivity", isStreakActivity);
                                }
                                if (pollQuizVideoObj.has("activity_id")) {
                                    intent.putExtra("activityId", pollQuizVideoObj.optString("activity_id", ""));
                                }
                                String userChoice = null;
                                // For a poll, the user's poll_option is stored as userPollOption
                                // before PollQuiz opens, or set to null when it is absent, and it
                                // is also passed as pollOption.
                                if (childId == 34001) {
                                    DataController data = new DataController(sma);
                                    data.saveEvent("viewed_poll", "Poll: " + pollQuizVideoObj.optString("description", ""));
                                    if (pollQuizVideoObj.has("poll_option")) {
                                        userChoice = pollQuizVideoObj.optString("poll_option");
                                        SharedPreferences.Editor editor = shared_user_details.edit();
                                        editor.putString("userPollOption", userChoice);
                                        editor.apply();
                                    } else {
                                        SharedPreferences.Editor editor = shared_user_details.edit();
                                        editor.putString("userPollOption", null);
                                        editor.apply();
                                    }
                                }
                                // For a quiz, the option texts are the values of the first object
                                // in quiz_options.options, and selectedQuizId is selected_answer
                                // plus their count. With four options and a selected answer of 2
                                // it stores 6. canQuizCheck is false when the answer matches
                                // quiz_answer, and true otherwise, including when no answer was
                                // given.
                                if (childId == 34002) {
                                    DataController data = new DataController(sma);
                                    data.saveEvent("viewed_quiz", "Quiz: " + pollQuizVideoObj.optString("description", ""));
                                    if (pollQuizVideoObj.has("selected_answer")) {
                                        ArrayList<String> options = new ArrayList<String>();
                                        try {
                                            JSONArray json_array_options;
                                            JSONObject temp_result = new JSONObject(pollQuizVideoObj.optString("quiz_options"));
                                            json_array_options = temp_result.getJSONArray("options");
                                            temp_result = json_array_options.getJSONObject(0);
                                            Iterator<String> temp = temp_result.keys();
                                            while (temp.hasNext()) {
                                                String key = temp.next();
                                                try {
                                                    options.add(temp_result.get(key).toString());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        int userChoiceIndexValue = (Integer.parseInt(pollQuizVideoObj.optString("selected_answer"))) + (options.size());
                                        SharedPreferences.Editor editor = shared_user_details.edit();
                                        if (pollQuizVideoObj.optString("selected_answer").equals(pollQuizVideoObj.optString("quiz_answer"))) {
                                            editor.putBoolean("canQuizCheck", false);
                                        } else {
                                            editor.putBoolean("canQuizCheck", true);
                                        }
                                        editor.putInt("selectedQuizId", userChoiceIndexValue);
                                        editor.apply();
                                    } else {
                                        SharedPreferences.Editor editor = shared_user_details.edit();
                                        editor.putBoolean("canQuizCheck", true);
                                        editor.apply();
                                    }
                                }
                                // An item without watch_status sends "-1".
                                if (pollQuizVideoObj.has("watch_status")) {
                                    intent.putExtra("watch_status", pollQuizVideoObj.optString("watch_status"));
                                } else {
                                    intent.putExtra("watch_status", "-1");
                                }
                                intent.putExtra("pollOption", userChoice);
                                intent.putExtra("memType", pollQuizVideoObj.optString("mem_type"));
                                // Only streak activities are started for a result, under
                                // STREAK_INTENT_CODE, so onActivityResult can react to a finished
                                // streak.
                                if (isStreakActivity) {
                                    startActivityForResult(intent, STREAK_INTENT_CODE);
                                } else {
                                    startActivity(intent);
                                }
                            }
                        } catch (Exception je) {
                            je.printStackTrace();
                        }
                    }
                }
            });
            ImageView image_user = (ImageView) view.findViewById(R.id.memImage);
            image_user.requestLayout();
            image_user.setImageDrawable(sma.getResources().getDrawable(R.drawable.ic_image_area, sma.getTheme()));
            Glide.with(sma).load(pollQuizVideoObj.optString("image")).into(image_user);

            TextView type = (TextView) view
                    .findViewById(R.id.memLabel);
            if (childId == 34001) {
                //Poll
                type.setText(getString(R.string.poll));
            } else if (childId == 34002) {
                //Quiz
                type.setText(getString(R.string.quiz));
            } else if (childId == 34004) {
                //Survey
                type.setText(getString(R.string.survey));
            }
            type.setTypeface(fontUtils.getAppRegularFont());
            TextView text2Card = (TextView) view
                    .findViewById(R.id.memDescription);
            text2Card.setText(pollQuizVideoObj.getString("title"));
            text2Card.setTypeface(fontUtils.getAppRegularFont());
            TextView points = (TextView) view.findViewById(R.id.memPoints);
            String successColor = Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.success, sma, R.color.success)).toUpperCase().substring(2);
            String greyColor = Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, sma, R.color.greyDarkMedium)).toUpperCase().substring(2);
            // points must be a whole number; 1500 prints as 1,500 through Locale.US.
            points.setText(Html.fromHtml("</font> <font color=#" + greyColor + ">+</font><font color=#" + successColor + ">" + NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(pollQuizVideoObj.getString("points"))) + "</font> <font color=#" + greyColor + "> pts</font>"));
            points.setContentDescription("+ " + NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(pollQuizVideoObj.getString("points"))) + " points");
            points.setTypeface(fontUtils.getAppBoldFont());
            mMemLayout.addView(view);
            // The spoken order is points, title, then type, ending in button.
            view.setContentDescription(points.getContentDescription().toString() + ", " + text2Card.getText().toString() + ", " + type.getText().toString() + ",  button");
            // Opens the poll, quiz or survey that a notification pointed to
            if (isActivityCreate && page_number != 0) {
                // Only network renders reach this. It then acts only for pages 17, 19 and 20, and
                // only for an item whose id equals activity_id after trimming and ignoring case.
                // The launch repeats the click path and then clears activity_id and page_number so
                // it happens once.
                if (page_number == 17 || page_number == 19 || page_number == 20) {
                    if (activity_id != null) {
                        if (activity_id != null && pollQuizVideoObj.optString("id").trim().equalsIgnoreCase(activity_id.trim())) {
                            try {
                                if (isSurvey) {
                                    DataController datasender = new DataController(sma);
                                    datasender.saveEvent("viewed_survey");
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(pollQuizVideoObj.getString("survey_link")));
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(sma, PollQuiz.class);
                                    isFromStreaks = false;
                                    intent.putExtra("pollObject", pollQuizVideoObj.toString());
                                    boolean isStreakActivity = false;
                                    if (pollQuizVideoObj.has("streak_activity")) {
                                        isStreakActivity = pollQuizVideoObj.optString("streak_activity").trim().equals("1");
                                        intent.putExtra("isStreakActivity", isStreakActivity);
                                    }
                                    if (pollQuizVideoObj.has("activity_id")) {
                                        intent.putExtra("activityId", pollQuizVideoObj.optString("activity_id", ""));
                                    }
                                    String userChoice = null;
                                    if (childId == 34001) {
                                        DataController data = new DataController(sma);
                                        data.saveEvent("viewed_poll", "Poll: " + pollQuizVideoObj.optString("description", ""));
                                        if (pollQuizVideoObj.has("poll_option")) {
                                            userChoice = pollQuizVideoObj.getString("poll_option");
                                            SharedPreferences.Editor editor = shared_user_details.edit();
                                            editor.putString("userPollOption", userChoice);
                                            editor.apply();
                                        } else {
                                            SharedPreferences.Editor editor = shared_user_details.edit();
                                            editor.putString("userPollOption", null);
                                            editor.apply();
                                        }
                                    }
                                    if (childId == 34002) {
                                        DataController data = new DataController(sma);
                                        data.saveEvent("viewed_quiz", "Quiz: " + pollQuizVideoObj.optString("description", ""));
                                        if (pollQuizVideoObj.has("selected_answer")) {
                                            ArrayList<String> options = new ArrayList<String>();
                                            try {
                                                JSONArray json_array_options;
                                                JSONObject temp_result = new JSONObject(pollQuizVideoObj.getString("quiz_options"));
                                                json_array_options = temp_result.getJSONArray("options");
                                                temp_result = json_array_options.getJSONObject(0);
                                                Iterator<String> temp = temp_result.keys();
                                                while (temp.hasNext()) {
                                                    String key = temp.next();
                                                    try {
                                                        options.add(temp_result.get(key).toString());
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            int userChoiceIndexValue = (Integer.parseInt(pollQuizVideoObj.getString("selected_answer"))) + (options.size());
                                            SharedPreferences.Editor editor = shared_user_details.edit();
                                            if (pollQuizVideoObj.getString("selected_answer").equals(pollQuizVideoObj.getString("quiz_answer"))) {
                                                editor.putBoolean("canQuizCheck", false);
                                            } else {
                                                editor.putBoolean("canQuizCheck", true);
                                            }
                                            editor.putInt("selectedQuizId", userChoiceIndexValue);
                                            editor.apply();
                                        } else {
                                            SharedPreferences.Editor editor = shared_user_details.edit();
                                            editor.putBoolean("canQuizCheck", true);
                                            editor.apply();
                                        }
                                    }
                                    if (pollQuizVideoObj.has("watch_status")) {
                                        intent.putExtra("watch_status", pollQuizVideoObj.getString("watch_status"));
                                    } else {
                                        intent.putExtra("watch_status", "-1");
                                    }
                                    intent.putExtra("pollOption", userChoice);
                                    intent.putExtra("memType", pollQuizVideoObj.getString("mem_type"));
                                    if (isStreakActivity) {
                                        startActivityForResult(intent, STREAK_INTENT_CODE);
                                    } else {
                                        startActivity(intent);
                                    }
                                    new Utils().checkSecurityEnabled(sma);
                                }
                                activity_id = null;
                                page_number = 0;
                            } catch (Exception je) {
                                je.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * launch quiz / poll / video
     */
    private void launchStreak(JSONObject mObj, String activityId) {
        Intent mIntent = new Intent(sma, PollQuiz.class);
        mIntent.putExtra("pollObject",mObj.toString());

        // isFromStreaks tells onActivityResult to scroll back to the streak card when this screen
        // returns.
        isFromStreaks = true;
        mIntent.putExtra("isFromStreaks", true);
        mIntent.putExtra("isStreakActivity", true);

        mIntent.putExtra("activityId", mObj.optString("activity_id", activityId));

        String pollOptionVal = null;

        // optInt gives 0 for a missing or non-numeric mem_type, which matches no case.
        switch (mObj.optInt("mem_type")) {
            case 34003:
                mIntent.putExtra("canLike", true);
                mIntent.putExtra("video_url",mObj.optString("video_url",""));
                Utils mUtils = new Utils();
                mUtils.checkSecurityEnabled(sma);
                break;
            case 34001:

                if(mObj.has("poll_option")) {


                    pollOptionVal = mObj.optString("poll_option");

                    SharedPreferences.Editor pollEditor = shared_user_details.edit();
                    pollEditor.putString("userPollOption", pollOptionVal);
                    pollEditor.apply();

                } else {

                    SharedPreferences.Editor pollEditor = shared_user_details.edit();
                    pollEditor.putString("userPollOption",null);
                    pollEditor.apply();

                }

                break;
            case 34002:

                if (mObj.has("selected_answer")) {

                    /*Collect the quiz options*/
                    List<String> options_list = new ArrayList<>();

                    try{

                        String options = mObj.optString("quiz_options");

                        JSONObject quiz_options = new JSONObject(options);
                        JSONArray options_array = quiz_options.getJSONArray("options");

                        JSONObject object = options_array.getJSONObject(0);

                        Iterator<String> keys = object.keys();

                        while (keys.hasNext()) {
                            String key = keys.next();

                            try {
                                options_list.add(object.get(key).toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    /*Selected answer offset by the number of options*/
                    int selectedIndex = Integer.parseInt(mObj.optString("selected_answer")) + options_list.size();

                    SharedPreferences.Editor quizEditor = shared_user_details.edit();

                    if (mObj.optString("selected_answer").equals(mObj.optString("quiz_answer"))){
                        quizEditor.putBoolean("canQuizCheck",false);
                    } else {
                        quizEditor.putBoolean("canQuizCheck",true);
                    }

                    quizEditor.putInt("selectedQuizId",selectedIndex);

                    quizEditor.apply();

                } else {

                    SharedPreferences.Editor quizEditor = shared_user_details.edit();
                    quizEditor.putBoolean("canQuizCheck",true);
                    quizEditor.apply();
                }
                break;
        }

        if (mObj.has("watch_status")) mIntent.putExtra("watch_status", mObj.optString("watch_status"));
        else mIntent.putExtra("watch_status", "-1");

        mIntent.putExtra("pollOption", pollOptionVal);
        mIntent.putExtra("memType", mObj.optString("mem_type"));

        // STREAK_INTENT_CODE is shared with the streak launches in createVideoItem.
        startActivityForResult(mIntent, STREAK_INTENT_CODE);
    }

    /**
     * Hands the fragment to the host's switchContent. It does nothing when sma is null or the host
     * is not SlidingMainActivity.
     */
    private void switchFragment(Fragment fragment) {
        if (sma == null) {
            return;
        }

        if (sma instanceof SlidingMainActivity) {
            SlidingMainActivity ra = (SlidingMainActivity) sma;
            ra.switchContent(fragment);
        }
    }


    /**
     * Adds a video card to mMemLayout. The third argument receives dashboardPost's isUserAction
     * flag, so the notification redirect at the end runs only for network renders, after the card
     * has been added. Every early return in that part leaves the card in place.
     */
    private void createVideoItem(final JSONObject mVideoDetails, boolean isQuiz, boolean isFromStreakList) {
        LinearLayout.LayoutParams params = null;

        try {
            LayoutInflater vi = sma.getLayoutInflater();
            View v = vi.inflate(R.layout.mem_layout, null);

            params = new LinearLayout.LayoutParams((int)Utils.convertDpToPixel(150,sma), LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin =20;
            v.setLayoutParams(params);

            boolean isStreakActivity = false;

            v.setOnClickListener(new OnSingleClickListener() {

                @Override
                public void onSingleClick(View v) {

                    if (Utils.isConnected(sma)) {
                        try {
                            DataController mDataController = new DataController(sma);

                            mDataController.saveEvent("viewed_video", "Video: " + mVideoDetails.optString("title",""));

                            Intent mIntent = new Intent(sma,PollQuiz.class);
                            isFromStreaks =false;
                            boolean isStreakActivity = false;

                            mIntent.putExtra("pollObject",mVideoDetails.toString());

                            if (mVideoDetails.has("streak_activity")) {
                                isStreakActivity = mVideoDetails.optString("streak_activity").trim().equals("1");
                                mIntent.putExtra("isStreakActivity", isStreakActivity);
                            }
                            if(mVideoDetails.has("activity_id")) mIntent.putExtra("activityId", mVideoDetails.optString("activity_id",""));

                            // video_url, transcript_url, caption_url and mem_type are read with
                            // getString, so an item missing any of them throws into the catch, and
                            // the tap opens nothing.
                            if(mVideoDetails.has("watch_status")) mIntent.putExtra("watch_status", mVideoDetails.getString("watch_status"));
                            else mIntent.putExtra("watch_status", "-1");

                            mIntent.putExtra("canLike", true);
                            mIntent.putExtra("pollOption", pollOption);

                            mIntent.putExtra("video_url",mVideoDetails.getString("video_url"));

                            mIntent.putExtra("transcript_url",mVideoDetails.getString("transcript_url"));
                            mIntent.putExtra("caption_url",mVideoDetails.getString("caption_url"));

                            mIntent.putExtra("memType", mVideoDetails.getString("mem_type"));

                            // Only streak activities expect a result back, under STREAK_INTENT_CODE.
                            if (isStreakActivity) {
                                startActivityForResult(mIntent, STREAK_INTENT_CODE);
                            } else {
                                startActivity(mIntent);
                            }

                        }catch(Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

            });


            ImageView memImage = v.findViewById(R.id.memImage);

            String image_url = mVideoDetails.optString("image");

            // Without an image, a video hosted on YouTube shows the thumbnail built from its video
            // id; other videos keep the placeholder.
            if(image_url == null || image_url.isEmpty() || image_url.equals("null")) {

                Utils mUtils = new Utils();
                memImage.setImageDrawable(sma.getResources().getDrawable(R.drawable.ic_image_area,sma.getTheme()));

                //extracting the youtube thumbnails
                if (Utils.isYouTubeUrl(mVideoDetails.optString("video_url"))) {
                    String youtube_id = mUtils.extractVideoIdFromUrl(mVideoDetails.optString("video_url"));

                    String imgUrl = "https://img.youtube.com/vi/" + youtube_id + "/0.jpg";
                    Glide.with(sma).load(imgUrl).into(memImage);
                }

            } else {
                memImage.setImageDrawable(sma.getResources().getDrawable(R.drawable.ic_image_area,sma.getTheme()));
                Glide.with(sma).load(mVideoDetails.optString("image")).into(memImage);
            }

            TextView memLabel = v.findViewById(R.id.memLabel);
            memLabel.setText(getString(R.string.video));

            memLabel.setTypeface(fontUtils.getAppRegularFont());

            TextView memDescription = v.findViewById(R.id.memDescription);
            memDescription.setText(mVideoDetails.optString("title"));

            memDescription.setTypeface(fontUtils.getAppRegularFont());

            TextView memPoints = v.findViewById(R.id.memPoints);
            String sColor = Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.success,sma,R.color.success)).toUpperCase();
            sColor = sColor.substring(2);
            String sColor2 = Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium,sma,R.color.greyDarkMedium)).toUpperCase();
            sColor2 = sColor2.substring(2);
            // points must be a whole number, formatted with Locale.US grouping as on the poll
            // cards.
            memPoints.setText(Html.fromHtml("</font> <font color=#" + sColor2 + ">+</font><font color=#" + sColor + ">" + NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(mVideoDetails.getString("points"))) + "</font> <font color=#" + sColor2 + "> pts</font>"));
            memPoints.setContentDescription("+ " + NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(mVideoDetails.getString("points"))) + " points");
            memPoints.setTypeface(fontUtils.getAppBoldFont());

            v.setContentDescription(memPoints.getContentDescription().toString() + ", " + memDescription.getText().toString() + ", " + memLabel.getText().toString() + ",  button");

            mMemLayout.addView(v);



            // Redirect: only pages 17, 19 and 20 with an id equal to activity_id, after trimming
            // and ignoring case, open the video, and both fields are cleared afterwards. This path
            // needs video_url and mem_type but not the transcript or caption fields.
            if (isFromStreakList) {

                if (page_number == 0)
                    return;

                if (page_number == 17 || page_number == 19 || page_number == 20) {
                    if (activity_id == null || activity_id == null)
                        return;
                    else if (!mVideoDetails.optString("id").trim().equalsIgnoreCase(activity_id.trim()))
                        return;
                } else {
                    return;
                }

                try {

                    DataController mDataController = new DataController(sma);

                    mDataController.saveEvent("viewed_video", "Video: " + mVideoDetails.optString("title",""));

                    Intent mIntent = new Intent(sma, PollQuiz.class);
                    isFromStreaks = false;

                    mIntent.putExtra("pollObject", mVideoDetails.toString());

                    if (mVideoDetails.has("watch_status")) mIntent.putExtra("watch_status", mVideoDetails.getString("watch_status"));
                    else mIntent.putExtra("watch_status", "-1");

                    if (mVideoDetails.has("streak_activity")) {
                        isStreakActivity = mVideoDetails.optString("streak_activity").trim().equals("1");
                        mIntent.putExtra("isStreakActivity", isStreakActivity);
                    }
                    if (mVideoDetails.has("activity_id")) mIntent.putExtra("activityId", mVideoDetails.optString("activity_id",""));

                /* Put the remaining stuff */
                    mIntent.putExtra("canLike", true);
                    mIntent.putExtra("pollOption", pollOption);

                    mIntent.putExtra("video_url", mVideoDetails.getString("video_url"));

                    mIntent.putExtra("memType", mVideoDetails.getString("mem_type"));

                    if (isStreakActivity) {
                        startActivityForResult(mIntent, STREAK_INTENT_CODE);
                    } else {
                        startActivity(mIntent);
                    }

                    Utils mUtils = new Utils();
                    mUtils.checkSecurityEnabled(sma);


                    activity_id = null;
                    page_number = 0;

                } catch (Exception e) {

                }


            }

        }catch(Exception e) {
            e.printStackTrace();
        }

    }


    private RelativeLayout getNoGoalView() {
        LayoutInflater vi = sma.getLayoutInflater();
        RelativeLayout mRow = (RelativeLayout) vi.inflate(R.layout.activity_no_goal, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, uiUtils.getPxFromDP(48));
        mRow.setLayoutParams(params);

        return mRow;
    }

    /**
     * Goal rows in the accessibility layout are 48 dp tall and fill the width.
     */
    private RelativeLayout getGoalView() {
        LayoutInflater vi = sma.getLayoutInflater();
        RelativeLayout mRow = (RelativeLayout) vi.inflate(R.layout.dashboard_health_row, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, uiUtils.getPxFromDP(48));
        mRow.setLayoutParams(params);

        return mRow;
    }

    /**
     * Activity rows are 45 dp tall, converted with the application context's metrics.
     */
    private RelativeLayout getActivityView() {
        LayoutInflater vi = sma.getLayoutInflater();
        RelativeLayout tableRow = (RelativeLayout) vi.inflate(R.layout.dashboard_health_activity, null);

        RelativeLayout.LayoutParams cparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)Utils.convertDpToPixel(45,sma.getApplicationContext()));

        tableRow.setLayoutParams(cparams);

        return tableRow;
    }

    private LinearLayout getActivityPlainView() {
        LinearLayout mRow = new LinearLayout(sma);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mRow.setLayoutParams(params);

        return mRow;
    }


    /**
     * Rebuilds the bill pager from the billing array. Gson parses the array with
     * Utils.LongTypeAdapter registered for Long fields. Old pages and dots are removed first, the
     * dots are built from the same list as the adapter, and the last selected page is restored.
     */
    private void createUpcomingBillLayout(JSONArray billingJSON) {

        mUpcomingBillViewpager.removeAllViews();
        pager_dots.removeAllViews();
        ivArrayDotsPager = new ImageView[0];

        Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
        //to convert it into model list.
        Type listType = new TypeToken<List<PoliciesDueBiilingDTO>>() {
        }.getType();

        List<PoliciesDueBiilingDTO> billList = gson.fromJson(billingJSON.toString(), listType);

        // The adapter uses the child fragment manager, so the bill pages belong to this fragment.
        mUpcomingbillpagerAdapter = new UpcomingBillPagerAdapter(getChildFragmentManager(),billList, getActivity());

        //Calling method to set the pager dots.
        setupPagerIndidcatorDots(billList);

        mUpcomingBillViewpager.setAdapter(mUpcomingbillpagerAdapter);

        mUpcomingBillViewpager.measure(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.WRAP_CONTENT);
        mUpcomingBillViewpager.setCurrentItem(page);


    }


    /**
     * Adds one 25-pixel dot per bill with 5-pixel side margins. With exactly one bill the dots are
     * hidden; with more, they are shown and the first is marked. onPageSelected stores the
     * position in page and marks only that dot.
     */
    private void setupPagerIndidcatorDots(List<PoliciesDueBiilingDTO> billList) {

        ivArrayDotsPager = new ImageView[billList.size()];

        for (int i = 0; i < ivArrayDotsPager.length; i++) {

            ivArrayDotsPager[i] = new ImageView(getActivity());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(25,
                    25);

            params.setMargins(5, 0, 5, 0);

            ivArrayDotsPager[i].setLayoutParams(params);

            ivArrayDotsPager[i].setImageResource(R.drawable.page_indicator_unselected);

            ivArrayDotsPager[i].setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    v.setAlpha(1.0f);
                }
            });
            pager_dots.addView(ivArrayDotsPager[i]);
            pager_dots.bringToFront();
        }

        if (billList.size()==1)
        {
            //hide pager indicator
            pager_dots.setVisibility(View.GONE);
        }
        else if (billList.size()>=1)
        {
            //show pager indicator
            pager_dots.setVisibility(View.VISIBLE);
            ivArrayDotsPager[0].setImageResource(R.drawable.page_indicator_selected);
        }

        final ArgbEvaluator evaluator = new ArgbEvaluator();
        final int whiteColor = ContextCompat.getColor(getActivity(),R.color.white);

        mUpcomingBillViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int newBackground = (int) evaluator.evaluate(positionOffset, whiteColor, whiteColor);
                mUpcomingBillViewpager.setBackgroundColor((newBackground));
            }

            @Override
            public void onPageSelected(int position) {
                page = position;

                for (int i = 0; i < ivArrayDotsPager.length; i++) {
                    ivArrayDotsPager[i].setImageResource(R.drawable.page_indicator_unselected);
                }

                ivArrayDotsPager[position].setImageResource(R.drawable.page_indicator_selected);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

    }

    /**
     * Fills the dashboard (points, health tip, Facebook banner, user info, onboarding, rewards,
     * custom content, polls and activity graphs) from the dashboard response.
     */
    public void dashboardPost(String postResponse, boolean isUserAction) {
        try {
            // data and current_points must be present, or getJSONObject throws into the outer
            // catch, which reports the stack trace. The finally block and the steps after it still
            // run, so the section order, streak, redirect and policy steps also follow a failed
            // parse.
            JSONObject response = new JSONObject(postResponse);

            JSONObject dataObject = response.getJSONObject("data");
            final JSONObject currentPoints = dataObject.getJSONObject("current_points");
            // With enable_accessibility "1", the points move from the toolbar into the in-page
            // points block; otherwise the toolbar shows them.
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
            // When the response carries this block, its response field may hold JSON text, which
            // is parsed again; if that fails, the outer object is used as it is. The ids and
            // tokens are copied into a connection model, serialized with Gson and saved encrypted
            // in user_details.
            JSONObject jsonObjectnew = dataObject.optJSONObject("validic_response");
            if (jsonObjectnew != null) {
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
                editorPref.putString("validic", Utils.encrypt(gson.toJson(validicConnection)));
                editorPref.commit();
            }
            // The two feature statuses default to 1 and 0 when absent and are saved to the
            // user_details preferences.
            int product_category_config_status = dataObject.optInt("product_category_config_status", 1);
            Preferance.savePrivatePref(DralalixLib.applicationConfig.getAppContext(), "user_details", "product_category_config_status", product_category_config_status);
            int rewards_feature_config_status = dataObject.optInt("rewards_feature_config_status", 0);
            Preferance.savePrivatePref(DralalixLib.applicationConfig.getAppContext(), "user_details", "rewards_feature_config_status", rewards_feature_config_status);
            mToolBarPoints.setText(currentPoints.getString("formatted_value"));
            // Other-activity rows are cleared and View more is shown again, so that list is
            // rebuilt on demand after each render.
            mViewMore.setVisibility(View.VISIBLE);
            mOtherActivitiesLayout.removeAllViews();

            //setting contentDescription
            mToolBarPoints.setContentDescription(mToolBarPoints.getText().toString() + " Points");

            if (dataObject.optString("self_report_status", "0").equalsIgnoreCase("1")) {
                mLogActivity.setVisibility(View.VISIBLE);
                mLogView.setVisibility(View.VISIBLE);
                showActivityLog = true;
            } else {
                mLogActivity.setVisibility(View.GONE);
                mLogView.setVisibility(View.GONE);
                showActivityLog = false;
            }
            // goalsLayout is emptied on every render; only the accessibility branch adds goal rows
            // back.
            goalsLayout.removeAllViews();
            final LinearLayout goalPlainLayout = getActivityPlainView();
            final LinearLayout activityPlainLayout = getActivityPlainView();
            goalPlainLayout.setOrientation(LinearLayout.VERTICAL);
            activityPlainLayout.setOrientation(LinearLayout.VERTICAL);

            final JSONArray activitiesArray = dataObject.getJSONArray("today_activities");
            //Setting health tip
            String healthTip = dataObject.getString("health_tip");
            final JSONObject healthTips = dataObject.optJSONObject("health_tips");
            mHealthTip.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            // A tip that is empty or the text "null" hides the tips section and leaves the
            // placeholder Health tip behind it.
            if (!(healthTip == null || healthTip.isEmpty() || healthTip.equals("null"))) {
                mHealthTip.setText(healthTip);
                tipsLayout.setVisibility(View.VISIBLE);
            } else {
                mHealthTip.setText("Health tip");
                tipsLayout.setVisibility(View.GONE);
            }
            mHealthTip.setContentDescription(mHealthTip.getText());
            if (healthTips != null) {
                // The image loads only for a non-empty value other than "null"; otherwise the
                // previous image stays.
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
            // The tile gets a button description and focus only when it has a link to open.
            if (!DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("healthtip_link", "").equalsIgnoreCase("")) {
                mFitnessLayout.setContentDescription(mImageTip.getText().toString() + ",  button");
                mFitnessLayout.setFocusable(true);
            }

            //Initialize session manager
            mSessionManager = new SessionManager(sma);

            //Setting fb message
            String fbAccessToken = dataObject.getString("fb_access_token");
            String fbPoints = dataObject.optString("fb_points", "2500");
            String fb_msg = dataObject.optString("fb_msg", "Get " + NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(fbPoints)) + " points for connecting to Facebook for the first time.");
            // The raw fb_msg is stored, which is empty when the server sent none, even though the
            // default text is shown.
            SharedPref.write("fb_msg", dataObject.optString("fb_msg", ""));
            mConnectionText.setText(fb_msg);
            if (fb_msg.trim().length() == 0)
                mFbNotificationLayout.setVisibility(View.GONE);
            // An empty or "null" token ends a logged-in session; any other token starts a new one.
            if (fbAccessToken == null || fbAccessToken.isEmpty() || fbAccessToken.equals("null")) {
                if (mSessionManager.isLoggedIn()) {
                    mSessionManager.logoutUser();
                }
            } else {
                mSessionManager.createLoginSession("", "", fbAccessToken);
            }
            // The banner slides in only for a network render with a message, Facebook enabled, no
            // session, the notification allowed, the banner currently hidden, a completed_date
            // set, and more whole days since that date than fb_banner_duration. With a ten-day gap
            // and a duration of 7, 10 > 7 shows it.
            if (isUserAction && !fb_msg.equalsIgnoreCase("") && !DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_facebook", "0").equalsIgnoreCase("0")) {

                if (!mSessionManager.isLoggedIn()) {
                    if (mSessionManager.shouldShowDashboardNotification()) {
                        mSessionManager.logoutUser();
                        if (mFbNotificationLayout.getVisibility() == View.INVISIBLE || mFbNotificationLayout.getVisibility() == View.GONE) {
                            if (!completed_date.isEmpty()) {
                                Date d2;
                                Date d1;
                                final Calendar cal = Calendar.getInstance();
                                d2 = cal.getTime();
                                SimpleDateFormat sdf;
                                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                d1 = sdf.parse(completed_date);
                                //Difference between two dates
                                long diff = d2.getTime() - d1.getTime();
                                long diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                                if (fb_banner_duration.isEmpty()) {
                                    fb_banner_duration = "7";
                                }
                                try {
                                    if (diffDays > Integer.parseInt(fb_banner_duration)) {
                                        mFbNotificationLayout.startAnimation(slidedown);
                                        mFbNotificationLayout.setVisibility(View.VISIBLE);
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

            // Regardless of the result above, an empty message or Facebook being disabled hides
            // the banner.
            if (fb_msg.equalsIgnoreCase("") || DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_facebook", "0").equalsIgnoreCase("0")) {
                mFbNotificationLayout.setVisibility(View.GONE);
            }

            // The poll, quiz and video cards are cleared here; if a later required field throws,
            // this list stays empty for the render.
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

                    SharedPref.write("LAPETUS_AUTH_TOKEN_WITHOT_TOKEN", lapetus_token);
                    SharedPref.write("LAPETUS_AUTH_TOKEN", "token " + lapetus_token);
                    SharedPref.write("LAPETUS_USER_ID", lapetus_id);
                    if (lapetusObj.has("lapetus_age_range")) {
                        SharedPref.init(getActivity());
                        lapetus_age_range = lapetusObj.getString("lapetus_age_range");
                        SharedPref.write("LAPETUS_AGE_RANGE", lapetus_age_range);
                    }
                }
            }
            // onboard_activity is required here. The values go to user_details and personal_info,
            // and user_id is stored encrypted.
            if (dataObject.has("user_info")) {
                userInfoObj = dataObject.getJSONObject("user_info");

                SharedPreferences pref1 = sma.getSharedPreferences("user_details", Context.MODE_PRIVATE);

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
                editor1.putString("user_id", Utils.encrypt(userInfoObj.optString("user_id")));
                editor1.commit();


                // These three codes override invitation_type with "5"; "83000" keeps the server
                // value and hides the application progress section.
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

                // The applicant-to-policy dialog appears only for "80000", and only while the
                // preference does not already say it was shown. The else-if is true whenever shown
                // is "1" or the code is not "80000", and the else branch writes shown before
                // showing the dialog. Closing it shows the progress section, and its callback can
                // open the streak intro.
                if (onboardingActivity.equals("81000") || onboardingActivity.equals("82000")) {
                    mApplicationProgressLayout.setVisibility(View.VISIBLE);
                    mApplicationProgressTitle.setVisibility(View.VISIBLE);
                } else if (prefPolicyConversion.contains("shown") && prefPolicyConversion.getString("shown", "").equalsIgnoreCase("1") || !onboardingActivity.equals("80000")) {
                    isPolicyDialogVisible = false;
                } else {
                    SharedPreferences.Editor editor9 = prefPolicyConversion.edit();
                    editor9.putString("shown", "1");
                    editor9.commit();
                    appToPolicyShowCount++;
                    ApplicantToPolicyHolder.ApplicantToPolicyHolderClickListeners clickListeners = () -> {
                        isPolicyDialogVisible = false;
                        if (isStreakAvailable && streaksIntroJsonObject != null) {
                            if (streakIntroDialog == null || !streakIntroDialog.isShowing()) {
                                showStreaksIntroductionDialog(streaksIntroJsonObject);
                            }
                        }
                    };

                    final Dialog applicantToPolicyDialog = new ApplicantToPolicyHolder(sma, userInfoObj.optString("imported_user_id"), clickListeners);
                    applicantToPolicyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    applicantToPolicyDialog.setCanceledOnTouchOutside(false);
                    applicantToPolicyDialog.show();
                    isPolicyDialogVisible = true;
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

            // info and completed_steps are required strings, and streaks_intro is kept only for
            // network renders. The one-time rewards card appears for group_type "180002", or for
            // signup_type "93002" with invitation_type "6" or "63003"; for everyone else it is
            // hidden. This block reads userInfoObj, so a response with onboarding needs user_info
            // in it or in an earlier response.
            if (dataObject.has("onboarding")) {
                JSONObject onboardingObject = dataObject.getJSONObject("onboarding");
                String info = onboardingObject.getString("info");

                if (onboardingObject.has("completed_date")) {
                    completed_date = onboardingObject.getString("completed_date");
                }
                if (onboardingObject.has("fb_banner_duration")) {
                    fb_banner_duration = onboardingObject.getString("fb_banner_duration");
                }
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
                // With an empty info, a non-empty progress string becomes the progress card,
                // unless all-done was reached or dashboard onboarding is off. A non-empty info
                // goes to newOnBoardingProgress, again only with dashboard onboarding on.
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

            // challenges is required; a missing array throws into the outer catch and stops the
            // render at this point.
            createParticipatingChallengeItem(dataObject.getJSONArray("challenges"));
            try {
                // Each entry is dispatched on mem_type, and unknown types are skipped. A missing
                // array makes length throw into this inner catch, which hides the section and
                // shows the empty text; cards built earlier stay. Video like_status defaults to
                // "0" and is stored only for network renders.
                memArray = dataObject.optJSONArray("polls_quizs_videos_master_v2");
                if (memArray.length() == 0) {
                    mMemLayout.setVisibility(View.GONE);
                    mEmptyContent.setVisibility(View.VISIBLE);
                } else {
                    for (int i = 0; i < memArray.length(); i++) {
                        JSONObject pollQuizVideoObj = memArray.optJSONObject(i);
                        if (pollQuizVideoObj.optString("mem_type").equalsIgnoreCase("34001")) {
                            if (pollQuizVideoObj.has("poll_answer")) {
                                createPollQuizItem(pollQuizVideoObj, false, 34001, true, isUserAction);
                            } else {
                                createPollQuizItem(pollQuizVideoObj, false, 34001, false, isUserAction);
                            }
                        } else if (pollQuizVideoObj.optString("mem_type").equalsIgnoreCase("34002")) {
                            if (pollQuizVideoObj.has("selected_answer")) {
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

            // The arrays are reallocated to the new count on every render. mDailyAvg and mWeekBest
            // always have three slots, one per tile, and the tile code reads indexes 0 to 2, so
            // today_activities needs at least three entries.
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
                // Missing values arrive as the text "null" and are replaced with "0" so that later
                // parsing succeeds.
                activity[i] = jsonObject.getString("activity_name").equals("null") ? "0" : jsonObject.getString("activity_name");
                if (activity[i].equals("Resting heart rate")) {
                    bpmDate = jsonObject.getString("date");
                } else if (activity[i].equals("Sleep")) {
                    sleepDate = jsonObject.getString("date");
                }
                activityValue[i] = jsonObject.getString("formatted_value").equals("null") ? "0 " + jsonObject.getString("metric") : jsonObject.getString("formatted_value");
                activityImage[i] = jsonObject.getString("activity_image");
                activityNumber[i] = jsonObject.getString("activity_value").equals("null") ? "0" : jsonObject.getString("activity_value");
                targetValue[i] = jsonObject.getString("target_value").equals("null") ? "0" : jsonObject.getString("target_value");
                metric[i] = jsonObject.getString("metric");
                // Only the first three entries must carry daily_avg, week_best and graph_data.
                // Each of them overwrites mGraphRange, so the label shows the third entry's range.
                if (i < 3) {
                    mDailyAvg[i] = jsonObject.getString("daily_avg");
                    mWeekBest[i] = jsonObject.getString("week_best");
                    JSONObject graphData = jsonObject.getJSONObject("graph_data");
                    mGraphRange.setText(Html.fromHtml(graphData.getString("date_range")));
                    final JSONArray stepsPointArray = graphData.getJSONArray("data");
                    // A failing graph is skipped, the remaining activities are still processed
                    try {
                        // A graph whose points are all zero is treated as empty: seven zero points
                        // give a zero count of 7, equal to the length, so showStepsGraph becomes
                        // false. An empty data array also counts as empty, since 0 equals 0.
                        if (i == 0) {
                            stepsGraphInfo = new ArrayList<>();
                            int pointValue = 0;
                            for (int j = 0; j < stepsPointArray.length(); j++) {
                                JSONObject jsonObj = stepsPointArray.getJSONObject(j);
                                if (jsonObj.getInt("y") == 0) {
                                    pointValue++;
                                }
                                // y is read with getInt, so a decimal such as 3.7 is plotted as 3.
                                stepsGraphInfo.add(new Double(jsonObj.getInt("y")));
                                categories[j] = jsonObj.getString("name");
                            }
                            if (pointValue == stepsPointArray.length()) {
                                showStepsGraph = false;
                            } else {
                                showStepsGraph = true;
                            }
                            if (!showStepsGraph) {
                                mNoDataGraph.setVisibility(View.VISIBLE);
                            } else {

                                mNoDataGraph.setVisibility(View.GONE);
                            }
                            // The chart fill color is the theme color's hex text without its alpha
                            // byte, as on the goal cards.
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
            // The charts are re-added to graphLayout at full height, and all three tiles are
            // rebuilt before the saved tile's click runs again, because the click methods restyle
            // views stored by addActivityProgressLayout.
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

                addActivityProgressLayout(0, mStepsLayout, R.drawable.circular_progress_orange, R.drawable.circular_orange_fill);
                addActivityProgressLayout(1, mFloorsLayout, R.drawable.circular_progress_violet, R.drawable.circular_violet_fill);
                addActivityProgressLayout(2, mCyclingLayout, R.drawable.circular_progress_green, R.drawable.circular_green_fill);
                if (selectedActivity == stepsIndex) {
                    stepsLayoutClick();
                } else if (selectedActivity == floorsIndex) {
                    floorsLayoutClick();
                } else if (selectedActivity == cyclingIndex) {
                    cyclingLayoutClick();
                }
            } else {
                // Accessibility layout. Names are compared ignoring case, so steps, floors,
                // cycling and cycling distance get goal rows and every other activity gets an
                // activity row. The per-activity arrays are refilled here as in the first pass,
                // with activity_image_novalue replacing the image when present.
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

                        // Images load only while the host activity is alive; otherwise the row is
                        // still built without its icon.
                        if (isValidContextForGlide(getActivity())) {
                            Glide.with(this.sma).load(goalObject.getString("activity_image")).into(goalImage);
                        }
                        goalImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        goalTitle.setText(goalObject.optString("activity_name", ""));

                        String progressVal = goalObject.getString("activity_value").equals("null") || goalObject.getString("activity_value").equals("") ? "0" : goalObject.getString("activity_value");

                        String targetVal = goalObject.getString("target_value").equals("null") || goalObject.getString("target_value").equals("") ? "0" : goalObject.getString("target_value");

                        // Whole-number values get grouping, so 12500 becomes 12,500; decimals such
                        // as 3.2 fail parseInt and stay as they are. A mi metric is appended
                        // without a space, giving 3.2 / 10mi; other metrics get a space, giving
                        // 12,500 / 10,000 steps.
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

                        if (goalObject.optString("metric", "").equalsIgnoreCase("mi")) {
                            goalTarget.setText(targetValue + goalObject.getString("metric"));
                        } else {
                            goalTarget.setText(targetValue + " " + goalObject.getString("metric"));
                        }

                        goalLayout.setContentDescription(goalObject.optString("activity_name", "") + " " + progressValue + " of " + targetValue + "  Button");

                        // The row disables itself for one second after a tap, so a quick second
                        // tap does not open the goal screen twice.
                        goalLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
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
                        // An empty or "null" value shows as 0; otherwise the raw value is shown
                        // with a trailing space before the metric.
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
            editor.putBoolean("reloadGraphDashboard", false);
            editor.commit();
            // The sync toast appears only when parsing reached this point.
            if (syncStatus) {
                syncStatus = false;
                Toast.makeText(sma, "Synced successfully", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any failure is reported with its stack trace through ErrorEventLog on the thread
            // pool; nothing is shown to the user.
            String source = "crash";
            String stack = Log.getStackTraceString(e);
            HashMap<String, String> trackHash = new HashMap<>();
            trackHash.put("source", source);
            trackHash.put("message", stack);
            Context context;
            context = DralalixAppApplication.getAppContext();

            new ErrorEventLog(context, trackHash, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } finally {
            // The content is revealed whenever a response string was given, even if parsing
            // failed, and the loading dialog is dismissed.
            if (null != postResponse) {
                contentDashbaord.setVisibility(View.VISIBLE);
            }
            if (isUserAction) {
                showProgressWheel = false;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        // These steps run after every call, including cached renders and failed parses.
        // orderDashboard must come first, because it sets isStreakAvailable, which the next line
        // reads.
        orderDashboard();
        if (isStreakAvailable && !isStreakCancel) {
            getStreakData();
        }
        checkGoalScreenPush();
        policiesData();

        // With accessibility on, the graph section is hidden and the rows are built by
        // createActivityTiles; otherwise those rows are removed and the graph section is shown.
        if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_accessibility", "0").equalsIgnoreCase("1")) {
            graphActivitylayout.setVisibility(View.GONE);
            createActivityTiles();
        } else {
            mactivityLayout.removeAllViews();
            graphActivitylayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Replaces the one-time rewards card with the icon, header and body from the JSON string; an
     * empty string leaves the layout texts. The tap opens DashboardRewardsActivity with group_type
     * "18002".
     */
    private void addRewardsLayout(String object) throws JSONException {
        mRewardsDynamicViewLayout.removeAllViews();
        View mRewardsPopupView = sma.getLayoutInflater().inflate(R.layout.dashboard_rewards_popup, null);

        ImageView imageView = (ImageView) mRewardsPopupView.findViewById(R.id.imageView);
        TextView rewardTv = (TextView) mRewardsPopupView.findViewById(R.id.rewardTv);
        TextView exploreTv = (TextView) mRewardsPopupView.findViewById(R.id.exploreTv);
        exploreTv.setTypeface(fontUtils.getAppRegularFont());
        rewardTv.setTypeface(fontUtils.getAppBoldFont());


        String mRewardsAccessibilityDescription = "";

        if (!object.isEmpty()) {
            JSONObject jsonObj = new JSONObject(object);

            String rewardIconUrl = jsonObj.optString("icon");
            String rewardHeader = jsonObj.optString("header");
            String rewardBody = jsonObj.optString("body");
            String rewardCtaAction = jsonObj.optString("cta_action");
            String rewardCtaLabel = jsonObj.optString("cta_label");
            String rewardInfoObject = jsonObj.optString("onboarding_id");

            if (!rewardIconUrl.isEmpty()) {
                // While the icon loads, the image placeholder is shown.
                Glide.with(this).load(rewardIconUrl)
                        .placeholder(R.drawable.ic_image_area)
                        .into(imageView);
            }

            if (!rewardHeader.isEmpty()) {
                rewardTv.setText("" + rewardHeader);
                mRewardsAccessibilityDescription = mRewardsAccessibilityDescription + rewardHeader + ", ";
            }

            if (!rewardBody.isEmpty()) {
                exploreTv.setText("" + rewardBody);
                mRewardsAccessibilityDescription = mRewardsAccessibilityDescription + rewardBody + ", ";
            }
        }

        mRewardsPopupView.setContentDescription(rewardTv.getText().toString() + ", " + exploreTv.getText().toString() + ", " + "button");
        mRewardsPopupView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(sma).saveEvent("tapped_one_time_rewards");
                startActivity(new Intent(getActivity(), DashboardRewardsActivity.class).putExtra("group_type", "18002"));

            }
        });

        mRewardsDynamicViewLayout.addView(mRewardsPopupView);
    }


    /**
     * Builds the onboarding card from info. For every action that opens the onboarding screen, the
     * info text is passed as object, or the whole JSON string when info is empty. An info of
     * "null" makes the button do nothing. Request codes 1 and 2 come back through
     * onActivityResult, as in createOnboardingProgress.
     */
    private void newOnBoardingProgress(String object) throws JSONException {
        mProgressLayout.removeAllViews();

        LinearLayout.LayoutParams params = null;

        View progressView = sma.getLayoutInflater().inflate(R.layout.device_popup, null);
        progressView.requestLayout();
        LinearLayout progressLayout = (LinearLayout) progressView.findViewById(R.id.progressLayout);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.bottomMargin = (int) Utils.convertDpToPixel(25, sma);
        params.rightMargin = (int) Utils.convertDpToPixel(15, sma);
        params.leftMargin = (int) Utils.convertDpToPixel(15, sma);

        progressLayout.setLayoutParams(params);
        ImageView onBoardingImage = (ImageView) progressView.findViewById(R.id.onboarding_image);
        TextView mHeader = progressView.findViewById(R.id.headerTv);
        mHeader.setTypeface(fontUtils.getAppBoldFont());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mHeader.setAccessibilityHeading(true);
        } else {
            mHeader.setContentDescription(mHeader.getText().toString() + " heading");
        }
        TextView mBody = progressView.findViewById(R.id.bodyTv);
        mBody.setTypeface(fontUtils.getAppRegularFont());
        TextView mSubmit = progressView.findViewById(R.id.submit_tv);
        mSubmit.setTypeface(fontUtils.getAppBoldFont());


        JSONObject jsonObj = new JSONObject(object);
        if (jsonObj.has("header")) {
            mHeader.setText(jsonObj.getString("header"));
        }
        if (jsonObj.has("body")) {
            mBody.setText(jsonObj.getString("body"));
        }

        String cta_action = "";
        if (jsonObj.has("cta_action")) {
            cta_action = jsonObj.getString("cta_action");
        }
        if (jsonObj.has("icon")) {
            String iconUrl = jsonObj.getString("icon");
            if (!iconUrl.isEmpty()) {
                // The icon loads through Picasso only for a non-empty URL.
                Picasso.get().load(iconUrl).into(onBoardingImage);
            }
        }
        if (jsonObj.has("cta_label")) {
            mSubmit.setText("" + jsonObj.getString("cta_label"));
        }
        String info_object = "";
        if (jsonObj.has("info")) {
            info_object = jsonObj.getString("info");
        }

        if (cta_action.equalsIgnoreCase("15003")) {//Facebook merging
            SharedPref.write("facebook_object", info_object);
        }


        mSubmit.setContentDescription(mSubmit.getText().toString() + getString(R.string.button_content_description));

        String finalCta_action = cta_action;
        String finalInfo_object = info_object;
        mSubmit.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                DataController dralalixDataController = new DataController(getActivity());
                Intent onboardingIntent = new Intent(getActivity(), ConnectOnboaringActivity.class);
                if (finalCta_action.equalsIgnoreCase("15001") && !finalInfo_object.equalsIgnoreCase("null")) {


                    new DataController(getActivity()).saveEvent("started_onboarding_device");
                    if (!finalInfo_object.isEmpty()) {
                        onboardingIntent.putExtra("object", finalInfo_object);
                    } else {
                        onboardingIntent.putExtra("object", object);
                    }
                    startActivityForResult(onboardingIntent, 1);

                } else if (finalCta_action.equalsIgnoreCase("15002") && !finalInfo_object.equalsIgnoreCase("null")) {
                    // no action for this type
                } else if (finalCta_action.equalsIgnoreCase("15003") && !finalInfo_object.equalsIgnoreCase("null")) {


                    dralalixDataController.saveEvent("started_onboarding_facebook");
                    if (!finalInfo_object.isEmpty()) {
                        onboardingIntent.putExtra("object", finalInfo_object);
                    } else {
                        onboardingIntent.putExtra("object", object);
                    }
                    startActivity(onboardingIntent);
                } else if (finalCta_action.equalsIgnoreCase("15004") && !finalInfo_object.equalsIgnoreCase("null")) {
                    // no action for this type
                } else if (finalCta_action.equalsIgnoreCase("15005") && !finalInfo_object.equalsIgnoreCase("null")) {

                    new DataController(getActivity()).saveEvent("started_onboarding_challenge");
                    if (!finalInfo_object.isEmpty()) {
                        onboardingIntent.putExtra("object", finalInfo_object);
                    } else {
                        onboardingIntent.putExtra("object", object);
                    }
                    startActivityForResult(onboardingIntent, 2);

                } else if (finalCta_action.equalsIgnoreCase("15006") && !finalInfo_object.equalsIgnoreCase("null")) {

                    dralalixDataController.saveEvent("started_onboarding_goal");
                    if (!finalInfo_object.isEmpty()) {
                        onboardingIntent.putExtra("object", finalInfo_object);
                    } else {
                        onboardingIntent.putExtra("object", object);
                    }
                    startActivity(onboardingIntent);
                } else if (finalCta_action.equalsIgnoreCase("15019") && !finalInfo_object.equalsIgnoreCase("null")) {
                    dralalixDataController.saveEvent("tapped_verify_my_identity");
                    if (!finalInfo_object.isEmpty()) {
                        onboardingIntent.putExtra("object", finalInfo_object);
                    } else {
                        onboardingIntent.putExtra("object", object);
                    }
                    startActivity(onboardingIntent);
                } else if (finalCta_action.equalsIgnoreCase("15013") && !finalInfo_object.equalsIgnoreCase("null")) {
                    dralalixDataController.saveEvent("started_onboarding_notifications");
                    if (!finalInfo_object.isEmpty()) {
                        onboardingIntent.putExtra("object", finalInfo_object);
                    } else {
                        onboardingIntent.putExtra("object", object);
                    }
                    startActivity(onboardingIntent);

                }

            }
        });

        mProgressLayout.addView(progressView);

    }

    /**
     * Rebuilds the section order: fixed sections first, then one container per config item in list
     * order, then share and footer. View.addView throws for a view that already has a parent, so
     * each container must be a direct child of contentDashbaord or have no parent. A config list
     * that names the same section twice makes the second add throw.
     */
    private void orderDashboard() {
        isStreakAvailable = false;
        contentDashbaord.removeAllViews();
        contentDashbaord.addView(mApplicationProgressTitle);
        contentDashbaord.addView(mApplicationProgressLayout);
        contentDashbaord.addView(atTitle);
        contentDashbaord.addView(atMainLayout);
        contentDashbaord.addView(mProgressLayout);
        contentDashbaord.addView(mRewardsLayout);
        contentDashbaord.addView(mRewardsDynamicViewLayout);


        // The config is read again on each call rather than from dashboadConfigArray.
        ArrayList<DralalixConfig.Item> mConfigList = new DralalixConfig().getDashbaordItems();

        for (i = 0; i < mConfigList.size(); i++) {
            DralalixConfig.Item mItenObj = mConfigList.get(i);
            switch (DralalixConfig.ConfigItem.fromString(mItenObj.getGroup_value_id())) {
                case CUSTOM_CONTENT:
                    contentDashbaord.addView(custom_content_layout);
                    break;
                case ACTIVITY_INFO:
                    // With accessibility on, the in-page points block goes just above the activity
                    // section.
                    String enableAccessibility = DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_accessibility", "0");
                    if (enableAccessibility.equalsIgnoreCase("1"))
                        contentDashbaord.addView(pointsLayout);
                    contentDashbaord.addView(activity_main_layout);
                    break;
                case ENGAGEMENT:
                    contentDashbaord.addView(mem_layout);
                    break;
                case CHALLENGES:
                    contentDashbaord.addView(challenges_layout);
                    break;
                case HEALTH_TIP:
                    contentDashbaord.addView(tipsLayout);
                    break;
                case DASHOARD_POLICIES:
                    contentDashbaord.addView(mYourPoliciesTv);
                    contentDashbaord.addView(mPolicyLayout);

                    break;
                case DASHBOARD_AUTOPAY:
                    contentDashbaord.addView(mAutopayLayout);
                    break;
                case DASHBOARD_UPCOMING_BILLPAYMENT:
                    contentDashbaord.addView(mUpcomingBillViewpager);
                    contentDashbaord.addView(pager_dots);
                    break;

                case DASHBOARD_STREAKS:
                    isStreakAvailable = true;
                    contentDashbaord.addView(streaksLayout);
                    break;

                default:
                    break;

            }
        }
        // Share is added unless enable_share is "0"; the footer is always last.
        String enableShare = DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_share", "0");
        if (!enableShare.equalsIgnoreCase("0"))
            contentDashbaord.addView(dashboardShareLayout);
        contentDashbaord.addView(footerLayout);
    }

    /**
     * Starts MyPoliciesAPI once for each config item with group id 91012, but only when
     * personal_info holds invitation_type "1" or "2". A missing type makes equalsIgnoreCase throw,
     * and the catch swallows it. The task is not recorded in dashboardAsyncTasks.
     */
    private void policiesData() {

        ArrayList<DralalixConfig.Item> mConfigList = new DralalixConfig().getDashbaordItems();
        for (i = 0; i < mConfigList.size(); i++) {
            DralalixConfig.Item mItenObj = mConfigList.get(i);
            if (Long.valueOf(mItenObj.getGroup_value_id()) == 91012L) {
                try {
                    String userType = getActivity().getSharedPreferences("personal_info", Context.MODE_PRIVATE).
                            getString("invitation_type", null);
                    if (userType.equalsIgnoreCase("1") || userType.equalsIgnoreCase("2")) {
                        new MyPoliciesAPI().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Adds a row for each activity from index 3, because the first three are the tiles. The value
     * is the bold number followed by the metric, so Sleep 7.5 hours renders as <b>7.5</b> hours; a
     * Resting heart rate of "0" shows --. The first row then gets a hover event so screen readers
     * move to the new list.
     */
    private void createOtherActivityLayout() {
        View otherActivitySingleView = null;
        for (i = 3; i < noOfActivities; i++) {

            otherActivitySingleView = sma.getLayoutInflater().inflate(R.layout.other_activity_layout, null);
            otherActivitySingleView.requestLayout();

            ImageView otherActivityImage = (ImageView) otherActivitySingleView.findViewById(R.id.activityImage);

            otherActivityImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            otherActivityImage.setImageDrawable(sma.getResources().getDrawable(R.drawable.ic_image_area, sma.getTheme()));
            Glide.with(sma).load(activityImage[i]).into(otherActivityImage);

            TextView mOtherActivityName = (TextView) otherActivitySingleView.findViewById(R.id.activityName);
            mOtherActivityName.requestLayout();
            mOtherActivityName.setTypeface(fontUtils.getAppRegularFont());
            mOtherActivityName.setText(activity[i]);

            TextView mOtherActivityNumber = (TextView) otherActivitySingleView.findViewById(R.id.activityValue);
            mOtherActivityNumber.requestLayout();
            mOtherActivityNumber.setTypeface(fontUtils.getAppBoldFont());

            String midDataToShow = "<b>" + activityNumber[i] + "</b>" + " " + metric[i];
            if (activity[i].equalsIgnoreCase("Resting heart rate") && activityNumber[i].equalsIgnoreCase("0")) {
                midDataToShow = "--";
            }
            mOtherActivityNumber.setText(Html.fromHtml(midDataToShow));


            mOtherActivitiesLayout.addView(otherActivitySingleView);

        }
        if (mOtherActivitiesLayout.getChildAt(0) != null)
            mOtherActivitiesLayout.getChildAt(0).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
    }

    /**
     * Builds the accessibility rows in two passes, skipping Floors, Steps, Cycling distance and
     * Cycling by exact name. The first pass adds the BMI row, as the calculate card when the value
     * is "0" or "0.00". The second pass adds every other activity. For example, Steps, Floors,
     * Cycling, Weight, BMI, Sleep gives BMI, Weight, Sleep.
     */
    private void createActivityTiles() {
        mactivityLayout.removeAllViews();

        for (i = 0; i < noOfActivities; i++) {
            if (activity[i].equals("Floors") || activity[i].equals("Steps") || activity[i].equals("Cycling distance") || activity[i].equals("Cycling")) {

            } else {
                if (activity[i].equalsIgnoreCase("bmi")) {
                    System.out.print("bmi value" + activityNumber[i]);
                    if (activityNumber[i].equals("0") || activityNumber[i].equals("0.00")) {
                        createNoGoalLayout(i);
                    } else {
                        createGoalSetLayout(i, false);
                    }
                }
            }
        }

        for (i = 0; i < noOfActivities; i++) {
            if (activity[i].equals("Floors") || activity[i].equals("Steps") || activity[i].equals("Cycling distance") || activity[i].equals("Cycling")) {

            } else {
                if (activity[i].equalsIgnoreCase("bmi")) {

                } else {
                    createGoalSetLayout(i, false);
                }
            }

        }

    }

    /**
     * Row inviting the user to set a goal, or Calculate BMI for the BMI activity. A tap disables
     * the row for one second and acts only while connected. BMI opens BMIScreen for a result;
     * other activities open the goal screen after cancelling the dashboard tasks.
     */
    private void createNoGoalLayout(final int index) {

        View otherActivitySingleView = sma.getLayoutInflater().inflate(R.layout.activity_no_goal, null);

        RelativeLayout activityImageLayout = (RelativeLayout) otherActivitySingleView.findViewById(R.id.activityImageLayout);
        ImageView activityImageView = new ImageView(sma);
        // The icon is a 20 dp square added into the row's image holder.
        LinearLayout.LayoutParams activityImageParams = new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(20, sma.getApplicationContext()), (int) Utils.convertDpToPixel(20, sma.getApplicationContext()));
        activityImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        activityImageView.setLayoutParams(activityImageParams);
        if (isValidContextForGlide(getActivity()))
            Glide.with(this).load(activityImage[index]).into(activityImageView);
        activityImageLayout.addView(activityImageView);

        TextView mActivityName = (TextView) otherActivitySingleView.findViewById(R.id.activityName);
        mActivityName.setTypeface(fontUtils.getAppRegularFont());
        if (activity[index].equals("Cycling distance") || activity[index].equals("Cycling")) {
            mActivityName.setText("Set cycling goal");
        } else {
            if (activity[index].equalsIgnoreCase("bmi")) {
                mActivityName.setText("Calculate BMI");
                otherActivitySingleView.setContentDescription(mActivityName.getText() + "  Button");
            } else
                mActivityName.setText("Set " + activity[index].toLowerCase() + " goal");
        }

        otherActivitySingleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setEnabled(true);

                    }
                }, 1000);
                if (Utils.isConnected(sma.getApplicationContext())) {

                    if (activity[index].equalsIgnoreCase("bmi")) {
                        Intent bmiIntent = new Intent(sma, BMIScreen.class);
                        bmiIntent.putExtra("weight", weight);
                        bmiIntent.putExtra("weightdate", lastUpdatedWeight);
                        bmiIntent.putExtra("connecteddevice", userConnectedDevice);
                        startActivityForResult(bmiIntent, BMI_REQUESTCODE);

                    } else {
                        Intent intent = new Intent(sma.getApplicationContext(), StepsGoal.class);
                        intent.putExtra("activity", activity[index]);
                        intent.putExtra("activityNumber", activityNumber[index]);
                        intent.putExtra("metric", metric[index]);
                        intent.putExtra("isGoalSet", false);
                        killRunningAsyncTasks();
                        startActivity(intent);
                    }
                }
            }
        });
        mactivityLayout.addView(otherActivitySingleView);
    }


	/**
	 * Creates the goal set layout for one activity
	 *
	 * @param index            Index of the activity in arrays
	 * @param is_goal_achieved Flag indicating if goal is achieved (true) or set (false)
	 */
	@SuppressLint("DefaultLocale")
	private void createGoalSetLayout(final int index, final boolean is_goal_achieved) {

		// Callers pass false for is_goal_achieved, so rows show activityValue; the achieved branch
		// would print the value and target with the metric. BMI rows parse activityValue as a
		// double and show two decimals in the default locale, so 24.5678 becomes 24.57 (24,57 in a
		// locale with a decimal comma) and unparsable text becomes 0.00. BMI rows open BMIScreen
		// on tap.
		View goalsSetView = sma.getLayoutInflater().inflate(R.layout.activity_goal_set, null);

		RelativeLayout activityImageLayout = (RelativeLayout) goalsSetView.findViewById(R.id.activityImageLayout);


		ImageView activityImage = new ImageView(sma);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(20, sma.getApplicationContext()), (int) Utils.convertDpToPixel(20, sma.getApplicationContext()));
		activityImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		activityImage.setLayoutParams(linearLayoutParams);

		if(isValidContextForGlide(getActivity()))
			Glide.with(sma).load(this.activityImage[index]).into(activityImage);

		activityImageLayout.addView(activityImage);

		if (activity[index].equalsIgnoreCase("bmi")) {
			ImageView arrow = (ImageView) goalsSetView.findViewById(R.id.goalNavigation);
			arrow.setVisibility(View.VISIBLE);
		}

		TextView activityName = (TextView) goalsSetView.findViewById(R.id.activityName);
		activityName.setTypeface(fontUtils.getAppRegularFont());
		activityName.setText(activity[index]);

		TextView act_date = (TextView) goalsSetView.findViewById(R.id.activityDate);
		// Dates appear only under Resting heart rate and Sleep, and only when one was captured.
		if (activity[index].equals("Resting heart rate")) {
			if (bpmDate != null && !bpmDate.isEmpty()
					&& !bpmDate.equals("null")) {
				act_date.setText(bpmDate);
				act_date.setVisibility(View.VISIBLE);
			}
		} else if (activity[index].equals("Sleep")) {
			if (sleepDate != null && !sleepDate.isEmpty()
					&& !sleepDate.equals("null")) {
				act_date.setText(sleepDate);
				act_date.setVisibility(View.VISIBLE);
			}
		}
		TextView actvalue = (TextView) goalsSetView.findViewById(R.id.activityValue);
		actvalue.setTypeface(fontUtils.getAppBoldFont());


		if (is_goal_achieved) {
			if (activity[index].equals("Cycling distance") || activity[index].equals("Cycling")) {
				double new_value = Double.parseDouble(activityNumber[index]);
				double target = Double.parseDouble(targetValue[index]);
				actvalue.setText(Html.fromHtml("<font color=#557ac1>" + new_value + "</font> <font color=#bbbbbb> / " + target + metric[index] + "</font>"));
			} else {
				int new_value = Integer.parseInt(activityNumber[index]);
				int target = Integer.parseInt(targetValue[index]);
				actvalue.setText(Html.fromHtml("<font color=#557ac1>" + NumberFormat.getNumberInstance(Locale.US).format(new_value) + "</font> <font color=#bbbbbb> / " + NumberFormat.getNumberInstance(Locale.US).format(target) + metric[index] + "</font>"));
			}
		} else {
			if (activity[index].equalsIgnoreCase("bmi")) {
				double value = 0.0;
				try {
					value  = Double.parseDouble(this.activityValue[index]);

				}catch (Exception e){
				}

				actvalue.setText(String.format("%.2f", value));
				ImageView arrow = (ImageView) goalsSetView.findViewById(R.id.goalNavigation);
			} else {
				actvalue.setText(this.activityValue[index]);
				ImageView arrow = (ImageView) goalsSetView.findViewById(R.id.goalNavigation);
			}
		}
		if (activity[index].equalsIgnoreCase("bmi")) {
			goalsSetView.setContentDescription(activity[index] + " " + actvalue.getText() + "  Button");
			goalsSetView.setBackground(sma.getResources().getDrawable(R.drawable.focusborder, sma.getTheme()));
			goalsSetView.setFocusable(true);
		} else
			goalsSetView.setContentDescription(activity[index] + " " + actvalue.getText());
		if (activity[index].equalsIgnoreCase("bmi")) {
			goalsSetView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(sma, BMIScreen.class);
					i.putExtra("weight", weight);
					i.putExtra("weightdate", lastUpdatedWeight);
					i.putExtra("connecteddevice", userConnectedDevice);
					startActivityForResult(i, BMI_REQUESTCODE);
				}

			});
		} else if (activity[index].equalsIgnoreCase("weight")) {
			// Weight rows store their number for the BMI screen to receive.
			this.weight = this.activityNumber[index];
		}
		mactivityLayout.addView(goalsSetView);

		// Open the goal screen requested by a push notification
		if (Utils.isConnected(sma.getApplicationContext())) {
			// The static type is compared with the exact activity name and cleared before the
			// screen opens, so only the first matching row redirects.
			if (pushNotificationActivityType != null
					&& !pushNotificationActivityType.isEmpty()
					&& !pushNotificationActivityType.equals("null")) {
				if (pushNotificationActivityType.equals(activity[index])) {
					Intent goalsIntent = new Intent(sma.getApplicationContext(), StepsGoal.class);
					goalsIntent.putExtra("activity", activity[index]);
					goalsIntent.putExtra("activityNumber",
							activityNumber[index]);
					goalsIntent.putExtra("metric", metric[index]);

					pushNotificationActivityType = null;
					killRunningAsyncTasks();
					startActivity(goalsIntent);
				}
			}
		}
	}


	/**
	 * Row for a reached goal. Cycling shows both numbers as doubles, such as 3.5 / 3.0mi; other
	 * activities show grouped integers. activityNumber and targetValue must parse, or the row
	 * throws before it is added.
	 */
	private void createGoalAchievedLayout(final int index) {
		View GoalsAchieved = sma.getLayoutInflater().inflate(R.layout.activity_goal_achieved, null);
		RelativeLayout activityImageLayout = (RelativeLayout) GoalsAchieved.findViewById(R.id.activityImageLayout);

		ImageView activityImage = new ImageView(sma);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(30, sma), (int) Utils.convertDpToPixel(30, sma));
		activityImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		activityImage.setLayoutParams(linearLayoutParams);
		activityImage.setImageDrawable(sma.getResources().getDrawable(R.drawable.ic_image_area, sma.getTheme()));
		Glide.with(sma).load(this.activityImage[index]).into(activityImage);
		activityImageLayout.addView(activityImage);

		TextView activityName = (TextView) GoalsAchieved.findViewById(R.id.activityName);
		activityName.setTypeface(fontUtils.getAppRegularFont());
		activityName.setText(activity[index]);

		TextView actvalue = (TextView) GoalsAchieved.findViewById(R.id.activityValue);
		actvalue.setTypeface(fontUtils.getAppBoldFont());

		if (activity[index].equals("Cycling distance") || activity[index].equals("Cycling")) {
			double new_value = Double.parseDouble(activityNumber[index]);
			double target = Double.parseDouble(targetValue[index]);

			actvalue.setText(Html.fromHtml("<font color=#0091da>" + new_value + "</font> <font color=#bbbbbb> / </font> <font color=#0091da>" + target + metric[index] + "</font>"));
		} else {
			int new_value = Integer.parseInt(activityNumber[index]);
			int target = Integer.parseInt(targetValue[index]);
			actvalue.setText(Html.fromHtml("<font color=#0091da>" + NumberFormat.getNumberInstance(Locale.US).format(new_value) + "</font> <font color=#bbbbbb> / </font> <font color=#0091da>" + NumberFormat.getNumberInstance(Locale.US).format(target) + metric[index] + "</font>"));
		}

		GoalsAchieved.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				if (Utils.isConnected(sma)) {
					Intent goalsIntent = new Intent(sma, StepsGoal.class);
					goalsIntent.putExtra("activity", activity[index]);
					goalsIntent.putExtra("activityNumber",
							activityNumber[index]);
					goalsIntent.putExtra("metric", metric[index]);

					killRunningAsyncTasks();
					startActivity(goalsIntent);
				}
			}

		});

		mactivityLayout.addView(GoalsAchieved);

	}

	/**
	 * Calls cancel(true) on every task ever recorded. Cancelling a finished task has no effect,
	 * and a cancelled task skips onPostExecute. The list is never emptied, so it holds every
	 * dashboard task this instance started.
	 */
	private void killRunningAsyncTasks() {
		for (int a = 0; a < dashboardAsyncTasks.size(); a++) {
			dashboardAsyncTasks.get(a).cancel(true);
		}
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// sma is set here and used by nearly every method, so no view or task code may run before
		// attach.
		sma = activity;
	}

	// banner
	@Override
	public void onResume() {
		super.onResume();


		// A static success text set elsewhere is shown once in the green bar and then cleared. The
		// value "123" shows the identity_verified string; any other non-empty value is shown as it
		// is and also announced as a logged activity. The bar slides out after 3.5 seconds.
		if (!DralalixConfig.lexis_nexus_success.isEmpty() && DralalixConfig.lexis_nexus_success.equalsIgnoreCase("123")) {

			// Showing congratulation layout
			mCongratsLayout.setVisibility(View.VISIBLE);
			mCongratsLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.success,sma,R.color.success));
			mCongratsText.setText(getString(R.string.identity_verified));
			Utils.announce(mToolbar, mCongratsText.getText().toString());

			new Handler().postDelayed(new Runnable() {
				public void run() {

					mCongratsLayout.startAnimation(slideup);
					mCongratsLayout.setVisibility(View.INVISIBLE);
				}
			}, 3500);
			DralalixConfig.lexis_nexus_success = "";
		}else if(!DralalixConfig.lexis_nexus_success.isEmpty()) {
			// Showing congratulation layout
			mCongratsLayout.setVisibility(View.VISIBLE);
			mCongratsLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.success,sma,R.color.success));
			mCongratsText.setText(DralalixConfig.lexis_nexus_success);
			Utils.announce(mToolbar, mCongratsText.getText().toString());

			new Handler().postDelayed(new Runnable() {
				public void run() {

					mCongratsLayout.startAnimation(slideup);
					mCongratsLayout.setVisibility(View.INVISIBLE);
				}
			}, 3500);
			mViewHistory.announceForAccessibility("Activity logged successfully");
			DralalixConfig.lexis_nexus_success = "";
		}

		Utils.toggleNotificationSettings(sma);
		// Begin activity AsyncTasks

		dashboadConfigArray = new DralalixConfig().getDashbaordItems();

		SharedPreferences sh_pref = sma.getSharedPreferences(
				"sHealthDetails", 0);
		String connectionStatus = sh_pref.getString("connectionStatus", "0");

		try {
			SharedPreferences pref = sma.getSharedPreferences("user_details", 0);
			// The appltopolicy flag shows the bar once with its current text and is then reset.
			// With accessibility on, the bar stays until the user leaves.
			boolean goal_complete = pref.getBoolean("appltopolicy", false);
			if(goal_complete)
			{
				// Showing congratulation layout
				mCongratsLayout.setVisibility(View.VISIBLE);
				mCongratsLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.success, sma, R.color.success));
				Utils.announce(mToolbar, mCongratsText.getText().toString());

				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("appltopolicy",false ).commit();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// Hide the congratulation layout after a delay
						if(!Utils.isAccessibiltyEnabled(sma)) {
							mCongratsLayout.startAnimation(slideup);
							mCongratsLayout.setVisibility(View.GONE);
						}
					}}, 3500);

			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}

			// Every resume fetches the dashboard and the tracker again, so returning from any
			// screen refreshes the page.
			dashboardAsyncTasks.add(new GetGraphDashboard().execute(new String[]{com.dralalix.sureifylib.utils.Config.DASHBOARD_URL}));

			getApplicationTracker();
		SharedPreferences sp = sma.getSharedPreferences("log", 0);
		long status1 = 0;
		String sts  = sp.getString("log",""+status1);
		// A log flag of "1" shows the activity-logged bar once; the key is removed first so it is
		// not shown again.
		if(sts.equalsIgnoreCase("1")){
			SharedPreferences.Editor ed;
			ed = sp.edit();
			ed.remove("log");
			ed.commit();


			// Setting congratulation message
			mCongratsLayout.setVisibility(View.VISIBLE);
			mCongratsLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.success,sma,R.color.success));
			mCongratsText.setText("Activity logged successfully");
			Utils.announce(mToolbar, mCongratsText.getText().toString());

			new Handler().postDelayed(new Runnable() {
				public void run() {
					// Hide the congratulation layout after a delay
					if(!Utils.isAccessibiltyEnabled(sma)) {
						mCongratsLayout.startAnimation(slideup);
						mCongratsLayout.setVisibility(View.GONE);
					}
				}}, 3500);
		}

	}



	// Opens the goal screen requested by a push notification
	private void checkGoalScreenPush() {
		// Handles only page 18 with a numeric activity_id: 12004, 12013 and 12014 open the goal
		// screen for the steps, floors and cycling indexes. A match clears both fields so it fires
		// once. An unknown or non-numeric id leaves them set. dashboardPost calls this after every
		// render, cached ones included.
		if (page_number != 0 && page_number == 18) {
			if (activity_id != null && activity_id.trim().length() > 0) {

				try {
					Utils utils = new Utils();
					Intent goalsIntent = new Intent(sma,
							StepsGoal.class);
					// The local variable parsed here hides the field, so the clears below go
					// through this explicitly.
					int activity_id = Integer.parseInt(this.activity_id);
					switch (activity_id) {
						case 12004:

							goalsIntent.putExtra("activity", activity[stepsIndex]);
							goalsIntent.putExtra("activityNumber",
									activityNumber[stepsIndex]);
							goalsIntent.putExtra("metric", metric[stepsIndex]);
							goalsIntent.putExtra("isGoalSet", true);
							killRunningAsyncTasks();
							startActivity(goalsIntent);
							utils.checkSecurityEnabled(sma);
							this.activity_id = null;
							this.page_number = 0;
							break;
						case 12013:
							goalsIntent.putExtra("activity", activity[floorsIndex]);
							goalsIntent.putExtra("activityNumber",
									activityNumber[floorsIndex]);
							goalsIntent.putExtra("metric", metric[floorsIndex]);
							goalsIntent.putExtra("isGoalSet", true);
							killRunningAsyncTasks();
							startActivity(goalsIntent);
							utils.checkSecurityEnabled(sma);
							this.activity_id = null;
							this.page_number = 0;
							break;
						case 12014:
							goalsIntent.putExtra("activity", activity[cyclingIndex]);
							goalsIntent.putExtra("activityNumber",
									activityNumber[cyclingIndex]);
							goalsIntent.putExtra("metric", metric[cyclingIndex]);
							goalsIntent.putExtra("isGoalSet", true);
							killRunningAsyncTasks();
							startActivity(goalsIntent);
							utils.checkSecurityEnabled(sma);
							this.activity_id = null;
							this.page_number = 0;
							break;

						default:
							break;
					}

				} catch (Exception e) {
				}

			}
		}

	}




	/** Fetches the application tracker data, stores it encrypted and loads it */
	private void getApplicationTracker() {
		try {
		// The listeners are empty; the work happens in parseNetworkResponse, which Volley runs on
		// a worker thread. A non-empty body other than "null" is cached encrypted and then passed
		// to loadAtTracker, which posts to the main thread. On a network error nothing changes,
		// and the cached tracker stays on screen.
		StringRequest stringRequest = new StringRequest(Request.Method.GET,Config.APPLICATION_TRACK_URL, new Response.Listener<String>() {
			public void onResponse(String response) {  }
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError paramAnonymousVolleyError) { }
		}) {
			public Map<String, String> getHeaders() throws AuthFailureError {
				return new HTTPMethods(DralalixLib.applicationConfig.getAppContext()).getHeaders();
			}
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return super.getParams();
			}

			protected Response<String> parseNetworkResponse(NetworkResponse response) {



				String str = "";
				try {
					if (response != null) {
						str = new String(response.data, StandardCharsets.UTF_8);
						SharedPreferences sharedPreferences = sma.getSharedPreferences("offlineDetails", 0);
						android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
						if(!str.isEmpty()  && !str.equals("null")) {
							editor.putString("applicationtracker",Utils.encrypt(str));
							editor.apply();
						}
					}
				} catch (Exception e) {
				}
				try {
					loadAtTracker(str);
				} catch (Exception e) {
				}

				return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		DralalixAppApplication.getRequestQueue().add(stringRequest);
	} catch (Exception e) {
		}
	}

    /**
     * Applies tracker JSON on the main thread. An Invalid Access Token error clears the app's
     * preferences. With data, Gson builds a Tracker using the int and Long adapters. Status 0
     * shows the stages, 1 hides the section, 2 and 3 show the confirmation card, and other values
     * change nothing. Any exception leaves the views as they were.
     */
    private void loadAtTracker(final String response) {
        mHandler.post(new Runnable() {
            public void run() {

                try {
                    JSONObject json = new JSONObject(response);

                    if (json.has("errors")) {
                        // To check token is valid or not
                        if (json.getJSONArray("errors").getJSONObject(0).getString("detail").equalsIgnoreCase("Invalid Access Token")) {
                            Utils.clearAppSharedPreferences(getActivity());
                        }
                    } else if (json.has("data")) {
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(int.class, new IntTypeAdapter())

                                .registerTypeAdapter(Long.class, new LongTypeAdapter())
                                .create();

                        JSONObject dataObject = json.optJSONObject("data");
                        Type type = new TypeToken<Tracker>() {
                        }.getType();
                        Tracker tracker = null;

                        if (dataObject != null)
                            tracker = gson.fromJson(dataObject.toString(), type);

                        TrackerInfo mTrackerConfirmInfo = null;
                        if (tracker != null && tracker.getTrackerConfirmInfo() != null)
                            mTrackerConfirmInfo = tracker.getTrackerConfirmInfo();

                        if (tracker != null && tracker.getPolicy() != null) {
                            if (mTrackerConfirmInfo == null)
                                mTrackerConfirmInfo = new TrackerInfo();
                            int trackerStatus = tracker.getPolicy().getTrackerStatus();
                            switch (trackerStatus) {
                                // The highlighted stage is the first IN_PROGRESS stage, or the
                                // last stage when none is in progress, so stages COMPLETED,
                                // IN_PROGRESS, NOT_STARTED give 1. The header opens the full
                                // policy view at that stage.
                                case 0:
                                    // Show completed and pending process
                                    if (tracker != null && tracker.getStages() != null && tracker.getStages().size() > 0) {
                                        int stageindex = tracker.getStages().size() - 1;
                                        int size1 = tracker.getStages().size();
                                        for (int i = 0; i < size1; i++) {
                                            if (tracker.getStages().get(i).getRequestStatus() == Stage.IN_PROGRESS) {
                                                stageindex = i;
                                                break;
                                            }
                                        }
                                        atTitle.setVisibility(View.VISIBLE);
                                        atMainLayout.setVisibility(View.VISIBLE);
                                        atMainLayout.setElevation(Utils.convertDpToPixel(10, DralalixLib.applicationConfig.getAppContext()));
                                        atHeader.setVisibility(View.VISIBLE);

                                        final int currentStage = stageindex;
                                        final Tracker policyApplicationTracker = tracker;
                                        atHeader.setOnClickListener(new OnSingleClickListener() {
                                            @Override
                                            public void onSingleClick(View v) {
                                                Gson gson = new GsonBuilder()
                                                        .registerTypeAdapter(int.class, new IntTypeAdapter())

                                                        .registerTypeAdapter(Long.class, new LongTypeAdapter())
                                                        .create();
                                                Intent i = new Intent(getActivity().getApplicationContext(), PolicyCompleteView.class);
                                                i.putExtra("policy", gson.toJson(policyApplicationTracker.getPolicy()));
                                                i.putExtra("policy_id", policyApplicationTracker.getPolicy().getPolicyID());
                                                i.putExtra("policy_name", policyApplicationTracker.getPolicyName());
                                                i.putExtra("current_stage", currentStage);
                                                i.putExtra("at_data", gson.toJson(policyApplicationTracker));
                                                new DataController(DralalixLib.applicationConfig.getAppContext()).saveEvent("clicked_" + policyApplicationTracker.getPolicyName());
                                                startActivity(i);
                                            }
                                        });

                                        // The pending badge shows only for a positive count.
                                        if (tracker.getPndingSubStages() > 0) {
                                            atPendingStagesTV.setText("" + tracker.getPndingSubStages());
                                            atPendingStagesLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            atPendingStagesLayout.setVisibility(View.GONE);
                                        }


                                        atTitleTV.setText(tracker.getPolicyName());
                                        atSubTitleTV.setText(tracker.getTrackerSubTitle());

                                        int rawCount = tracker.getStages().size();


                                        atProgressLayout.removeAllViews();


                                        for (int i = 0; i < rawCount; i++) {
                                            LinearLayout trackRawView = (LinearLayout) sma.getLayoutInflater().inflate(R.layout.application_track_row, null);
                                            ImageView statusIcon = trackRawView.findViewById(R.id.track_status_icon);
                                            TextView stageTxt = trackRawView.findViewById(R.id.teack_stage_text);
                                            View completedview = trackRawView.findViewById(R.id.completedLine);
                                            LinearLayout pendingDots = trackRawView.findViewById(R.id.pendingDots);

                                            Stage stage = tracker.getStages().get(i);
                                            stageTxt.setText(stage.getStageName());
                                            if (stage.getRequestStatus() == Stage.COMPLETED) {
                                                statusIcon.setImageDrawable(sma.getResources().
                                                        getDrawable(R.drawable.ic_track_success, sma.getTheme()));
                                                completedview.setVisibility(View.VISIBLE);
                                                pendingDots.setVisibility(View.GONE);
                                                stageTxt.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, sma, R.color.greyDarkMedium));
                                                stageTxt.setTypeface(fontUtils.getAppBoldFont());
                                            }



                                            if (stage.getRequestStatus() == Stage.IN_PROGRESS) {
                                                statusIcon.setImageDrawable(sma.getResources().
                                                        getDrawable(R.drawable.ic_track_progress, sma.getTheme()));
                                                completedview.setVisibility(View.GONE);
                                                pendingDots.setVisibility(View.VISIBLE);
                                                stageTxt.setTextColor(UIUtils.themeAttributeToColor(R.attr.warning, sma, R.color.warning));
                                                stageTxt.setTypeface(fontUtils.getAppBoldFont());
                                            } else if (stage.getRequestStatus() == Stage.NOT_STARTED) {
                                                statusIcon.setImageDrawable(sma.getResources().
                                                        getDrawable(R.drawable.ic_track_pending, sma.getTheme()));
                                                completedview.setVisibility(View.GONE);
                                                pendingDots.setVisibility(View.VISIBLE);
                                                stageTxt.setTextColor(
                                                        UIUtils.themeAttributeToColor(R.attr.greyMedium,
                                                                sma, R.color.greyMedium));
                                                stageTxt.setTypeface(fontUtils.getAppRegularFont());
                                            }

                                            // The last row drops its connector line and dots,
                                            // since no stage follows it.
                                            if (i == rawCount - 1) {
                                                completedview.setVisibility(View.GONE);
                                                pendingDots.setVisibility(View.GONE);
                                            }

                                            atProgressLayout.addView(trackRawView);
                                        }
                                    }
                                    break;
                                case 1:
                                    // Just Hide this layout
                                    atTitle.setVisibility(View.GONE);
                                    atMainLayout.setVisibility(View.GONE);
                                    break;
                                // For statuses 2 and 3, the card shows the confirmation title and
                                // text, using an empty TrackerInfo when none came. Its button
                                // sends tracker_status 1 through postApplicationTracker, which
                                // then reloads the dashboard.
                                case 2:
                                case 3:
                                    // Show offer is no longer open and appropriate message
                                    atTitle.setVisibility(View.VISIBLE);
                                    atMainLayout.setVisibility(View.VISIBLE);
                                    atMainLayout.setElevation(Utils.convertDpToPixel(10, DralalixLib.applicationConfig.getAppContext()));
                                    atHeader.setVisibility(View.GONE);


                                    atProgressLayout.removeAllViews();
                                    LinearLayout trackView = (LinearLayout) sma.getLayoutInflater().inflate(R.layout.dashboard_policy_declined, null);
                                    TextView titleTV = trackView.findViewById(R.id.title);
                                    TextView descriptionTV = trackView.findViewById(R.id.description);

                                    titleTV.setText(mTrackerConfirmInfo.getTitle());
                                    descriptionTV.setText(mTrackerConfirmInfo.getDescription());
                                    Button okButton = (Button) trackView.findViewById(R.id.remove_button);
                                    okButton.setTypeface(fontUtils.getAppBoldFont());
                                    final Tracker policyApplicationTracker = tracker;
                                    final int trackerStatus1 = trackerStatus;
                                    okButton.setOnClickListener(new OnSingleClickListener() {
                                        @Override
                                        public void onSingleClick(View v) {
                                            showProgressWheel();
                                            postApplicationTracker(policyApplicationTracker.getPolicy().getPolicyID(),
                                                    policyApplicationTracker.getPolicyName(), 1, 2, trackerStatus1);
                                        }
                                    });

                                    titleTV.setTypeface(fontUtils.getAppBoldFont());
                                    descriptionTV.setTypeface(fontUtils.getAppRegularFont());

                                    atProgressLayout.addView(trackView);
                                    break;

                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }


    /**
     * Routes results by request code. callbackManager goes first so that a Facebook login started
     * from the banner can finish. Share results show the returned message for 3.5 seconds, and
     * onboarding codes 1 and 2 switch the host to devices or challenges.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SHARE_INTENT_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                mCongratsLayout.setVisibility(View.VISIBLE);
                mCongratsLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.success,
                        sma, R.color.success));
                mCongratsText.setText(data.getStringExtra("message"));
                Utils.announce(mToolbar, mCongratsText.getText().toString());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        mCongratsLayout.startAnimation(slideup);
                        mCongratsLayout.setVisibility(View.INVISIBLE);
                    }
                }, 3500);
            }
        } else if (requestCode == STREAK_INTENT_CODE) {
            // A result from a screen opened by launchStreak scrolls back to the streak card. An OK
            // result with streaks_congrats_data opens the congratulations dialog and clears
            // isStreakCancel; a cancel sets it from streaks_poll_close; any other result clears
            // it.
            if (isFromStreaks) {
                scrollMainView.scrollTo(0, streaksLayout.getTop());
            }
            if (resultCode == Activity.RESULT_OK) {
                isStreakCancel = false;
                String congratsIntentData = null;
                if (data != null)
                    congratsIntentData = data.getStringExtra("streaks_congrats_data");
                if (congratsIntentData != null) {
                    try {
                        showStreaksCongratsDialog(new JSONObject(congratsIntentData));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            } else if (resultCode == Activity.RESULT_CANCELED){
                isStreakCancel = data != null && data.getBooleanExtra("streaks_poll_close", false);
            } else {
                isStreakCancel = false;
            }
        } else if ((requestCode == BMI_REQUESTCODE && resultCode == BMI_RESPONSE_PUSH_DEVICES)
                || (requestCode == 1 && resultCode == Activity.RESULT_OK)) {
            // the BMI screen's Devices, or the onboarding card's Connect a device step
            SlidingMainActivity activity = (SlidingMainActivity) getActivity();

            try {
                // Only the toolbar updates are guarded; the fragment switch runs even if they
                // throw.
                activity.devicesToolbarSpec();
                activity.customToolbarTitle.setText("Devices");
                mPointsLayoutToolbar.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.switchContent(new DevicesFragment());
        } else if (requestCode == 2 && resultCode == Activity.RESULT_FIRST_USER) {
            // the onboarding card's Join a challenge step: the challenges, as the menu opens them
            SlidingMainActivity activity = (SlidingMainActivity) getActivity();
            activity.devicesToolbarSpec();
            activity.customToolbarTitle.setText(getString(R.string.menu_challenges));
            Challenges challenges = new Challenges();
            Bundle challengesArguments = new Bundle();
            challengesArguments.putString("challenges", "challenges");
            challenges.setArguments(challengesArguments);
            activity.switchContent(challenges);
        }
    }

    /**
     * Shows the shared dialog, creating it on first use. closeCustomContentItem pairs it with
     * dismissProgressbar.
     */
    private void showProgress() {
        if (progressDialog == null) {

            progressDialog = new ProgressDialog(getActivity(),
                    R.style.MyAlertDialogStyle);
        }

        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();

    }

    private void dismissProgressbar() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onPause() {
        // Dismisses the shared dialog so it does not stay up over other screens; tasks still
        // running are not cancelled here.
        super.onPause();

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onDetach() {
        // Cancels the recorded dashboard tasks and stops the token tracker. Tasks that are not
        // recorded, such as the policy and streak requests, keep running.
        super.onDetach();
        killRunningAsyncTasks();
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
    }

    // Helper method to get facebook sdk version
    @Nullable
    private String getFacebookSDKVersion() {
        // Reads the BUILD field of the SDK's version class by reflection. Returns null when the
        // class or field is missing or cannot be read.
        String facebookSDKVersion = null;
        ClassLoader loader = getClass().getClassLoader();
        try {
            Class sdkVersion = loader.loadClass("com.facebook.FacebookSdkVersion");
            Field buildField = sdkVersion.getField("BUILD");

            facebookSDKVersion = String.valueOf(buildField.get(null));

        } catch (ClassNotFoundException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
        }

        return facebookSDKVersion;
    }

    /**
     * Posts policy_id and requestStatus as form fields. The parse step always returns success, and
     * its finally block logs a removal event for initialStatus 2 or 3. It then, on the main
     * thread, dismisses the wheel, sets showProgressWheel and fetches the dashboard again. On a
     * network error only the wheel is dismissed.
     */
    private void postApplicationTracker(final int policyID, final String policyName,
                                        final int requestStatus, final int trackerstatus, final int initialStatus) {
        try {

            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    Config.APPLICATION_TRACKSTATUS_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissProgressWheel();
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new HTTPMethods(DralalixLib.applicationConfig.getAppContext()).getHeaders();

                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley sends getParams as a form-encoded body, so the server receives
                    // policy_id and tracker_status as form fields.
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("policy_id", policyID + "");
                    params.put("tracker_status", requestStatus + "");

                    return params;
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    String parsed;
                    try {
                        parsed = response != null ? new String(response.data, StandardCharsets.UTF_8) : "";
                    } catch (Exception e) {
                        parsed = "";
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(parsed);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });

                        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                    } finally {

                        if (initialStatus == 2)
                            new DataController(DralalixLib.applicationConfig.getAppContext()).saveEvent("removed_" + policyName + "_offer");
                        else if (initialStatus == 3)
                            new DataController(DralalixLib.applicationConfig.getAppContext()).saveEvent("removed_declined_" + policyName);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressWheel();
                                showProgressWheel = true;
                                dashboardAsyncTasks.add(new GetGraphDashboard().execute(Config.DASHBOARD_URL));
                            }
                        });
                    }
                }
            };

            DralalixAppApplication.getRequestQueue().add(stringRequest);

        } catch (Exception e) {
        }
    }

    /**
     * Fetches the user's policies with the decrypted user_id as a query parameter and no extra
     * headers. A response is cached encrypted and rendered; a null response renders an empty
     * object, which adds no cards. Errors are only printed.
     */
    private class MyPoliciesAPI extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            HTTPMethods httpMethods = new HTTPMethods(getActivity());
            HashMap<String,String> headers = new HashMap<>();
            SharedPreferences personalDetails = getActivity().getSharedPreferences("personal_info", Context.MODE_PRIVATE);

            return httpMethods.GET(Config.POLICIES_URL_GET+"?user_id=" + com.dralalix.sureifylib.utils.Utils.decrypt(personalDetails.getString("user_id", "")), headers);
        }

        @Override
        protected void onPreExecute() {
            SharedPreferences spActivity = getActivity().getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
        }

        @Override
        protected void onPostExecute(String policiesResponse) {
            try {
                mPolicyLayout.removeAllViews();
                if(policiesResponse!=null){

                    SharedPreferences spActivity = getActivity().getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = spActivity.edit();
                    editor.putString("policyDetails", com.dralalix.sureifylib.utils.Utils.encrypt(policiesResponse));
                    editor.commit();
                    addPolicyCard(new JSONObject(policiesResponse));
                }
                else
                {
                    addPolicyCard(new JSONObject());
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                HashMap<String, String> map = new HashMap<>();
                map.put("source", "My Policies API : " + Config.POLICIES_URL_GET);
                map.put("message", errors.toString());
            }

        }
    }
    /**
     * Adds one card per policy. The same array is read by Gson as Policy objects for the click and
     * as JSON for the text. The policy heading and list are shown when at least one policy exists.
     * Each policy needs policy_json; without it the loop throws into the catch, and the cards
     * already added stay.
     */
    private void addPolicyCard(JSONObject mResult) {
        try {

            if(mResult.has("policies")) {

                if( mResult.optJSONArray("policies") != null) {


                    final JSONArray mPolicies = mResult.optJSONArray("policies");
                    final ArrayList<Policy> policies = new Gson().fromJson(mPolicies.toString(), new TypeToken<ArrayList<Policy>>() {
                    }.getType());
                    int numberOfPolicies = mPolicies.length();
                    policiesCount = numberOfPolicies;

                    int current_status = -1;
                    int current_policy_plan_id = 0;
                    ArrayList<StageTrack> stageTracks = null;


                    if (atPolicyInfo != null) {
                        current_policy_plan_id = atPolicyInfo.optInt("id", 0);
                        current_status = atPolicyInfo.optInt("tracker_status", -1);
                    }

                    stageTracks = new ArrayList<>();
                    if (atData != null && atData.optJSONArray("logs") != null) {
                        stageTracks = new Gson().fromJson(atData.optJSONArray("logs").toString(), new TypeToken<ArrayList<StageTrack>>() {
                        }.getType());
                    }

                    // remember the first stage that is still in progress
                    for (int j = 0, trackSize = stageTracks.size(); j < trackSize; j++) {
                        StageTrack stageTrack = stageTracks.get(j);
                        if (stageTrack.getStatus() == StageTrack.IN_PROGRESS) {
                            currentStage = j;
                            break;
                        }
                    }
                    if (numberOfPolicies > 0) {
                        mYourPoliciesTv.setVisibility(View.VISIBLE);
                        mPolicyLayout.setVisibility(View.VISIBLE);

                    }
                    for (int i = 0; i < numberOfPolicies; i++) {

                        final JSONObject mPolicy = mPolicies.getJSONObject(i);
                        final JSONObject policyJsonObject = mPolicy.optJSONObject("policy_json");
                        final JSONObject overviewObj = policyJsonObject.optJSONObject("overview");

                        LayoutInflater inflater = getLayoutInflater();

                        LinearLayout policyCard;
                        TextView mpolicyNameTV,mpolicyNumberTv,mamountTV,mpolicyNumberValueTv,mamountValueTv;

                                policyCard = (LinearLayout) inflater.inflate(R.layout.policy_dashboard_item, null);
                                mpolicyNameTV = (TextView) policyCard.findViewById(R.id.policyNameTV);
                                mpolicyNumberTv = (TextView) policyCard.findViewById(R.id.policyNumberTv);
                                mamountTV = (TextView) policyCard.findViewById(R.id.amountTv);
                                mpolicyNumberValueTv = (TextView) policyCard.findViewById(R.id.policyNumberValueTv);
                                mamountValueTv = (TextView) policyCard.findViewById(R.id.amountValueTv);
                        final LinearLayout mPolicyViewLayout = (LinearLayout) policyCard.findViewById(R.id.policyViewLayout);
                        LinearLayout mPolicyListLayoutCard = (LinearLayout) policyCard.findViewById(R.id.policyNameLayout);



                        mpolicyNameTV.setTypeface(fontUtils.getAppBoldFont());
                        mpolicyNumberTv.setTypeface(fontUtils.getAppRegularFont());
                        mamountTV.setTypeface(fontUtils.getAppRegularFont());
                        mpolicyNumberValueTv.setTypeface(fontUtils.getAppRegularFont());
                        mamountValueTv.setTypeface(fontUtils.getAppRegularFont());

                        new Utils();
                        // heading, policy_number and face_amount show blank when empty or the text
                        // "null", and a blank heading hides the name row.
                        final String policyName = overviewObj.optString("heading","");
                        final String numberValue= overviewObj.optString("policy_number", "");
                        final String amountValue= overviewObj.optString("face_amount", "");
                        if (!policyName.equalsIgnoreCase("null") && !policyName.trim().isEmpty()) {
                            mpolicyNameTV.setText(policyName);
                            mPolicyListLayoutCard.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            mpolicyNameTV.setText("");
                            mPolicyListLayoutCard.setVisibility(View.GONE);
                        }

                        if (!numberValue.equalsIgnoreCase("null") && !numberValue.isEmpty())

                                mpolicyNumberValueTv.setText(numberValue);
                        else
                            mpolicyNumberValueTv.setText("");

                        if (!amountValue.equalsIgnoreCase("null") && !amountValue.isEmpty())
                            mamountValueTv.setText(amountValue);
                        else
                            mamountValueTv.setText("");

                        LinearLayout policy_details_layout = (LinearLayout) policyCard.findViewById(R.id.policy_details_layout);

                        final int finalI = i;

                        // setting policy description

                        if(mpolicyNameTV.getText().toString().trim().length()>0) {
                            // The spoken text joins name, number and amount; the name is left out
                            // when blank.
                            mPolicyViewLayout.setContentDescription(mpolicyNameTV.getText().toString().trim()+"\n "+mpolicyNumberTv.getText().toString() +" "+ mpolicyNumberValueTv.getText().toString()+"\n "+mamountTV.getText().toString()+" "+mamountValueTv.getText().toString()+"\n  button");
                        }
                        else
                            mPolicyViewLayout.setContentDescription(mpolicyNumberTv.getText().toString() +" "+ mpolicyNumberValueTv.getText().toString()+"\n "+mamountTV.getText().toString()+" "+mamountValueTv.getText().toString()+"\n  button");
                        // The click adds payment_link to the policy JSON itself, then opens the
                        // policy view under request code 10. Stage extras are added only when the
                        // tracker's policy id matches this policy, its status is 0, and there are
                        // logs.
                        mPolicyViewLayout.setOnClickListener(new OnSingleClickListener() {

                            @Override
                            public void onSingleClick(View view) {

                                new DataController(sma).saveEvent("Tapped on Dashboard Policy " + policyName);
                                try {
                                    Intent mGo_to_activity;
                                    mGo_to_activity = new Intent(getActivity().getApplicationContext(), PolicyCompleteView.class);
                                    mPolicy.put("payment_link", mResult.optString("policy_link"));
                                    int at_policy_plan_id = -1;
                                    int tracker_status = -1;
                                    if (atPolicyInfo != null) {
                                        at_policy_plan_id = atPolicyInfo.optInt("id", 0);
                                        tracker_status = atPolicyInfo.optInt("tracker_status", -1);
                                    }

                                    ArrayList<StageTrack> stageTracks = new ArrayList<>();
                                    if (atData != null && atData.optJSONArray("logs") != null) {

                                        stageTracks = new Gson().fromJson(atData.optJSONArray("logs").toString(), new TypeToken<ArrayList<StageTrack>>() {
                                        }.getType());

                                        if (at_policy_plan_id == mPolicy.optInt("id", -1) && tracker_status == 0 && stageTracks.size() > 0) {
                                            mGo_to_activity.putExtra("current_stage", currentStage);
                                            mGo_to_activity.putExtra("at_data", atData.toString());
                                        }
                                    }

                                    mGo_to_activity.putExtra("policy_id", mPolicy.optInt("id"));
                                    mGo_to_activity.putExtra("policy_name", policyName);
                                    mGo_to_activity.putExtra("policy" ,new Gson().toJson(policies.get(finalI)));
                                    mGo_to_activity.putExtra("poilicy", policyName);
                                    mGo_to_activity.putExtra("json_object", mPolicy.toString());
                                    startActivityForResult(mGo_to_activity, 10);


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });



                        mPolicyLayout.addView(policyCard);
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * Loads the streak card. Status 200 with data builds it; every other answer hides the section.
     * A null result leaves the section as it was. The task is not recorded in dashboardAsyncTasks.
     */
    private class StreaksActivityListAPI extends AsyncTask<String, Void, String> {

        private Activity activity;

        private StreaksActivityListAPI(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(String... params) {

            HTTPMethods postObject = new HTTPMethods(activity);
            HashMap<String, String> headers = new HashMap<String, String>();
            return postObject.GET(Config.DASHBOARD_STREAKS_URL,  headers);
        }

        @Override
        protected void onPostExecute(String result) {

            if (result != null) {
                try {


                    // JSONObject
                    JSONObject obj = new JSONObject(result);

                    if (obj.has("status") && obj.optInt("status") == 200) {

                        if(obj.has("data"))
                        {
                            streaksLayout.setVisibility(View.VISIBLE);
                            createStreaksCard(obj);

                        }
                        else {
                            streaksLayout.setVisibility(View.GONE);

                        }

                    } else if (obj.has("errors")) {
                        streaksLayout.setVisibility(View.GONE);
                        JSONObject errorObj = obj.getJSONObject("errors");
                        String title = errorObj.optString("title");
                        String desc = errorObj.optString("message");
                    }
                    else {
                        streaksLayout.setVisibility(View.GONE);

                    }

                } catch (JSONException e) {
                    streaksLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    streaksLayout.setVisibility(View.GONE);
                }
            }


        }

    }


    /**
     * Posts the featured activity as JSON, with the access token under both header spellings. It
     * uses its own progress dialog, not the fragment's. A 200 with data opens the item through
     * launchStreak; errors show their title in the error bar; an empty result shows nothing. The
     * dialog is dismissed in every case.
     */
    private class PostStreakActivity extends AsyncTask<String, Void, String> {

        private String activityId;
        private ProgressDialog progressDialog;
        private Activity activity;

        private PostStreakActivity(Activity activity,String activityId) {
            this.activity = activity;
            this.activityId = activityId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity, R.style.MyAlertDialogStyle);
            }

            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            com.dralalix.sureifylib.http.HTTPMethods postObject = new com.dralalix.sureifylib.http.HTTPMethods(activity);
            HashMap<String, String> headers = new HashMap<String, String>();
            SharedPreferences spUser=activity.getSharedPreferences("user_details", Context.MODE_PRIVATE);
            headers.put("access-token",com.dralalix.sureifylib.utils.Utils.decrypt(spUser.getString("access_token","")));
            headers.put("access_token",com.dralalix.sureifylib.utils.Utils.decrypt(spUser.getString("access_token","")));
            // params[0] is the endpoint and params[1] the JSON body with the activity's id and
            // code.
            return postObject.JSONPost(params[0],params[1], headers);
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                if (!TextUtils.isEmpty(result)) {


                    // JSONObject
                    JSONObject obj = new JSONObject(result);

                    if (obj.has("status") && obj.optInt("status") == 200) {

                        if(obj.has("data"))
                        {
                            JSONObject dataObj = obj.optJSONObject("data");
                            launchStreak(dataObj,activityId);

                        }
                        else {
                            showErrorNotification(getString(R.string.tech_difficulties));

                        }

                    } else if (obj.has("errors")) {
                        JSONObject errorObj = obj.getJSONObject("errors");
                        String title = errorObj.optString("title");
                        String desc = errorObj.optString("message");
                        showErrorNotification(title);
                    }
                    else {
                        showErrorNotification(getString(R.string.tech_difficulties));

                    }
                }

            } catch (Exception e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } finally {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }


        }

    }
    /**
     * Static, so it holds only the activity passed in. It posts with the onboarding id as an
     * activity_id header, ignores the answer apart from its JSON check, and dismisses its own
     * dialog.
     */
    private static class PostProgress extends AsyncTask<String, Void, String> {

        private ProgressDialog progressDialog;
        private Activity activity;

        private PostProgress(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity, R.style.MyAlertDialogStyle);
            }

            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            com.dralalix.sureifylib.http.HTTPMethods postObject = new com.dralalix.sureifylib.http.HTTPMethods(activity);
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("activity_id", params[1]);

            return postObject.httpPost(params[0], headers);
        }


        @Override
        protected void onPostExecute(String result) {

            try {
                if (!TextUtils.isEmpty(result)) {


                    // JSONObject
                    JSONObject obj = new JSONObject(result);

                    if (!(obj.has("status") && obj.optInt("status") == 200) && obj.has("errors")) {
                        JSONObject errorObj = obj.getJSONObject("errors");
                        String title = errorObj.optString("title");
                        String desc = errorObj.optString("message");
                    }
                }

            } catch (Exception e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } finally {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }


        }

    }

    /**
     * Adds a row with a label and its points, followed by a spacer, to the container.
     *
     * @param type text shown as the activity label
     * @param value text shown as the points value
     * @param mChildContainer layout the row is added to
     */

    private void createPointsLayout(String type, String value, LinearLayout mChildContainer){
        LayoutInflater inflater = sma.getLayoutInflater();
        View item_student = inflater.inflate(R.layout.completionstats_row, null);
        item_student.requestLayout();

        TextView points_label = item_student.findViewById(R.id.activityType);
        points_label.setText(type);
        points_label.setTypeface(fontUtils.getAppRegularFont());

        TextView points_value = item_student.findViewById(R.id.activityPoints);
        points_value.setText(value);
        points_value.setTypeface(fontUtils.getAppRegularFont());

        View divider = new View(getActivity());
        // The spacer is 17 pixels tall, not dp, and transparent.
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 17));
        divider.setBackgroundColor(Color.TRANSPARENT);

        mChildContainer.addView(item_student);
        mChildContainer.addView(divider);

    }
    /**
     * Posts the map as a JSON body while the shared dialog is up. A reply that is not JSON becomes
     * a ParseError and only dismisses the dialog. A JSON reply logs the removal and, when Gson
     * yields a DashboardHighightDTO, fetches the dashboard again.
     */
    public void closeCustomContentItem(final HashMap likeHashMap) {
        showProgress();
        try {
            DralalixAppApplication.getRequestQueue().add(new StringRequest(Request.Method.POST, com.dralalix.sureifylib.utils.Config.CUTOM_CONTENT_FEEDBACK_POST, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    dismissProgressbar();
                    Gson gson = new Gson();
                    Type type = new TypeToken<DashboardHighightDTO>() {
                    }.getType();
                    new DataController(GraphDashboard.this.getActivity()).saveEvent("removed_dashboard_highlight");
                    DashboardHighightDTO dashboardLikeDto = gson.fromJson(s, type);
                    if (dashboardLikeDto != null) {
                        dashboardAsyncTasks.add(new GetGraphDashboard().execute(new String[]{com.dralalix.sureifylib.utils.Config.DASHBOARD_URL}));
                    }

                }
            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressbar();

                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The body is the map as JSON in UTF-8; if conversion fails, a null body is
                    // sent.
                    byte[] body = null;

                    try {
                        String str = new JSONObject(likeHashMap).toString();
                        if (str != null) {
                            body = str.getBytes(StandardCharsets.UTF_8);
                        }
                    } catch (Exception e) {
                    }
                    return body;
                }


                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new com.dralalix.sureifylib.transport.HTTPMethods(sma).getJSONHeaders();
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        new JSONObject(jsonString);
                        return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            });
        } catch (Exception e) {
        }
    }

    private class GetGraphDashboard extends AsyncTask<String, Void, String> {

        /**
         * Runs on a worker thread and writes platform, and sd_id when enabled, into the shared
         * header map. platform is also appended as a query string, so params[0] must not already
         * contain one.
         */
        @Override
        protected String doInBackground(String... params) {
            com.dralalix.sureifylib.http.HTTPMethods httpMethods = new com.dralalix.sureifylib.http.HTTPMethods(sma);
            hashMap.put("platform", "Android");
            SharedPreferences preferences = sma.getSharedPreferences("personal_info", Context.MODE_PRIVATE);
            if (preferences.getString("sentiance_tag", "0").equalsIgnoreCase("1")) {
                SharedPreferences sharedPreferences = sma.getSharedPreferences("sentiance_details", Context.MODE_PRIVATE);
                if (sharedPreferences.getString("sentiance_user_id", "").length() > 0) {
                    hashMap.put("sd_id", sharedPreferences.getString("sentiance_user_id", ""));
                }
            }
            String URL = params[0] + "?platform=Android";
            return httpMethods.GET(URL, hashMap);
        }

        @Override
        protected void onPreExecute() {
            // Shows the shared dialog on every run; onPostExecute dismisses it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(sma, R.style.MyAlertDialogStyle);
            }
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String result) {

            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            SharedPreferences preferences = sma.getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            if (null != result && !result.isEmpty() && !result.equals("null")) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                } catch (Exception e) {

                }
                if (null != jsonObject && jsonObject.has("data")) {
                    editor.putString("dashboard", Utils.encrypt(result));
                    dashboardPost(result, true);
                } else if (null != jsonObject) {
                    JSONArray errors = jsonObject.optJSONArray("errors");
                    if (null != errors && errors.length() > 0) {
                        JSONObject jObj = errors.optJSONObject(0);

                        if (((jObj.optString("detail")).equalsIgnoreCase("Invalid Access Token"))) {
                            Utils.clearAppSharedPreferences(getActivity());
                        }
                    }
                }
            }
            editor.commit();
        }
    }

    private class SendPush extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            com.dralalix.sureifylib.http.HTTPMethods httpMethods = new com.dralalix.sureifylib.http.HTTPMethods(sma);
            return httpMethods.httpPost(params[0], null);
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * Posts to the sync URL. In every case it then stops the refresh spinner and starts a
     * dashboard fetch; the success toast comes from dashboardPost through syncStatus. An Invalid
     * Access Token error clears the app's preferences, and any other failure, including a null
     * result, is reported through ErrorEventLog.
     */
    public class Sync extends AsyncTask<String, Void, String> {
        Activity activity;
        HashMap<String, String> hashMap;
        com.dralalix.sureifylib.http.HTTPMethods httpMethod;
        Fragment fragment;

        public Sync(Activity hostActivity, Fragment f) {
            this.activity = hostActivity;
            this.fragment = f;
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(sma, R.style.MyAlertDialogStyle);
            }
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            httpMethod = new com.dralalix.sureifylib.http.HTTPMethods(activity);
            SharedPreferences preferences = activity.getSharedPreferences("selected_policy", Context.MODE_PRIVATE);
            int policy_id = preferences.getInt("selected_id", -1);
            return httpMethod.httpPost(com.dralalix.sureifylib.utils.Config.SYNC_URL, null);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if ((progressDialog != null) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ex) {

            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("data")) {
                    jsonObject.getJSONObject("data");
                } else {
                    JSONArray jBadRequestArray = jsonObject.getJSONArray("errors");
                    JSONObject info = jBadRequestArray.getJSONObject(0);
                    String detail = info.getString("detail");

                    if (detail.equals("Invalid Access Token")) {
                        Utils.clearAppSharedPreferences(sma);
                    }
                }
            } catch (Exception e) {

                String stackTrace = Log.getStackTraceString(e);
                HashMap<String, String> hm = new HashMap<>();
                hm.put("source", "SYNC API : " + com.dralalix.sureifylib.utils.Config.SYNC_URL);
                hm.put("message", stackTrace);
                new ErrorEventLog(sma, hm, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                refreshLayout.setRefreshing(false);
                dashboardAsyncTasks.add(new GetGraphDashboard().execute(com.dralalix.sureifylib.utils.Config.DASHBOARD_URL));
            }

        }
    }

    /**
     * Lists earned activities in the all-done dialog. Only entries with earned 1 get a row, with
     * points grouped and suffixed, so 1000 becomes 1,000 pts. A points value that is not a whole
     * number stops the list and is reported through ErrorEventLog. An Invalid Access Token error
     * clears the app's preferences.
     */
    private class GetMiscPoints extends AsyncTask<String, Void, String> {

        private LinearLayout historyList;

        public GetMiscPoints(LinearLayout historyList) {
            this.historyList = historyList;
        }

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(getActivity());
            return httpMethods.GET(params[0], null);
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
            }
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String response) {
            JSONArray jDataArray;
            try {

                JSONObject jObj = new JSONObject(response);
                if (jObj.has("data")) {

                    jDataArray = jObj.getJSONArray("data");
                    noOfActivities = jDataArray.length();

                    for (int k = 0; k < noOfActivities; k++) {

                        JSONObject jActivity = jDataArray.getJSONObject(k);
                        int activityEarned = jActivity.getInt("earned");

                        if (activityEarned == 1) {
                            String Name = jActivity.optString("name");
                            String points = jActivity.optString("points");
                            String finalpoints = NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(points)) + " pts";
                            createPointsLayout(Name, finalpoints, historyList);
                        }
                    }
                } else {
                    JSONArray errorsArray = jObj.getJSONArray("errors");
                    JSONObject errorObj = errorsArray.getJSONObject(0);
                    String errorMessage = errorObj.getString("detail");
                    if (errorMessage.equals("Invalid Access Token")) {
                        Utils.clearAppSharedPreferences(getActivity());
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();

                String stackTrace = Log.getStackTraceString(ex);
                HashMap<String, String> hm = new HashMap<>();
                hm.put("source", "MISC ACTIVITIES API : " + Config.CLIENT_MISC_ACTIVITIES);
                hm.put("message", stackTrace);
                new ErrorEventLog(getActivity(), hm, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                if ((progressDialog != null) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }


    }

    private enum MemType {
        POLL, QUIZ, VIDEO, SURVEY
    }
}
