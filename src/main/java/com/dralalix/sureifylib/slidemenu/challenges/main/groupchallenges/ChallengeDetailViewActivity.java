/*
 * Shows one group challenge in detail and lets the user begin it, sign up for it, schedule or
 * reschedule it, or share it. onCreate reads the challenge JSON and flags from the launching
 * Intent, then works out the zero-based stage index and the start bar's label. onResume fetches
 * the goal data with Retrofit; for enrolled or history views it chains a second request for
 * completion data before rendering. loadChallengeData appends sections to challegeContentLayout by
 * enrollment and ChallengeType, and each section queues its views in traversalElements so
 * accessibility order can be chained once at the end. Starting goes through the StartChallengeAPI
 * background task, after a date picker has filled selectedPRDate for personal-record challenges.
 */
package com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.text.LineBreaker;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.auth.signUp.SkipActivity;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.datamodals.CompletionsResponse;
import com.dralalix.sureifylib.datamodals.GoalResponse;
import com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges.participants.Participant;
import com.dralalix.sureifylib.datepicker.DatePicker;
import com.dralalix.sureifylib.datepicker.DatePickerDialog;
import com.dralalix.sureifylib.datepicker.SpinnerDatePickerDialogBuilder;
import com.dralalix.sureifylib.datepicker.WeekDayValidator;
import com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges.participants.PraticipantsActivity;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.social.SocialShare;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.transport.RetroServiceManager;
import com.dralalix.sureifylib.transport.DralalixAPIClient;
import com.dralalix.sureifylib.utils.CropCircleTransformation;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own date-set and cancel listener for the spinner date picker; showDate
 * registers it as both through SpinnerDatePickerDialogBuilder.
 */
public class ChallengeDetailViewActivity extends DralalixAppCompactAcivity implements DatePickerDialog.OnDateSetListener, DatePickerDialog.OnDateCancelListener {

    /**
     * Filled from the first element of the goal response in onResume and null until then. The
     * section builders index its goals with currentStageIndex, so they may run only after that
     * response has arrived.
     */
    GoalResponse.GoalChallengeObject challengeGoalObject;
    /**
     * Completion data for the whole challenge. Only getUserCompletions fetches it, and only for
     * enrolled or history views; its completions list is matched to goals by comparing week
     * strings.
     */
    CompletionsResponse.CompletionChallengeObject challengeCompletionObject;
    /**
     * The completion whose week equals the week of the goal at currentStageIndex when the
     * completions arrived. It is null when no week matched or no completions were fetched, and in
     * that case addStageView falls back to date-based status.
     */
    CompletionsResponse.Completion currentCompletionObject;
    private JSONObject mUserCompletion;
    /**
     * Zero-based index into the goal list for the stage on screen. It comes from the Intent's
     * one-based "week" extra or the challenge's running week, is clamped to zero or more, and
     * later moves with page swipes and dot taps. Example: an Intent "week" of "3" gives index 2.
     */
    int currentStageIndex=0;
    /**
     * One-based number of the running week, read from "current_week" or "week" in the challenge
     * JSON. Stage classifiers compare it with currentStageIndex: with 3 here, index 2 is the
     * running stage, index 1 has ended and index 3 is upcoming.
     */
    int currentWeekinProgress=0;
    ChallengeCardsFragmentAdapter adapter;
    /**
     * Stays NORMAL unless onCreate maps group_challenge_type "84001" to COMMUNITY or "84002" to
     * COMPITITIVE.
     */
    ChallengeType challengeType = ChallengeType.NORMAL;
    Display display;
    RecyclerView cardsView;
    ViewPager cardsViews;
    /**
     * Bonus info card. It stays null unless addAdditionalInfo ran, and loadAdditionalInfo checks
     * for that before writing to it.
     */
    LinearLayout additionalInfoLayout;
    LinearLayout participantsLayout;
    /**
     * Row that holds participant avatars. It is null until addParticipants or addLeaderBoard
     * inflates a participants layout, and loadParticipants does nothing while it is null.
     */
    LinearLayout participantsScrollLayout;
    /**
     * Vertical list that receives the leaderboard rows or the unlock message. Only addLeaderBoard
     * sets it.
     */
    LinearLayout leaderboardList;
    RelativeLayout startLayout;
    private JSONObject mChallengeObj;
    /**
     * Screen size in pixels from the default display. It scales the pager's page margin and the
     * size of the page dots.
     */
    Point size;
    ImageView challengeImage;
    /**
     * Status text above the card pager. loadStageStatus and loadCardStatusInfo both write it, and
     * the later call's value is the one shown.
     */
    TextView cardsTitlestatus;
    RelativeLayout viewdetailsLayout;
    LinearLayout viewPagerButtons;
    /**
     * Whether the shown stage has begun. It starts from the Intent (default true), is set false in
     * onCreate when start_time lies ahead, and is recomputed in onResume from the shown goal's
     * start_time. getUserCompletions skips its request when this is false outside history.
     */
    private Boolean isStarted;
    private Boolean isLive;
    /**
     * Target of the shown stage, truncated to an int by addStageView and passed as "target" to the
     * participants screen. It stays 1 when no target was parsed.
     */
    int goalTarget = 1;
    Toolbar toolBar;
    /**
     * Goal request made by onResume. onPause cancels it so no rendering runs for a screen that is
     * no longer in front.
     */
    Call<GoalResponse> call;
    /**
     * Page dots for the card pager, kept in a static field so any instance sees the last array
     * built. onDestroy clears it only when the dots were created with this activity as their
     * context, which leaves a newer instance's array in place.
     */
    static View[] mViewPagerButtons;
    static String[] mAccessibilityString;
    /**
     * History mode. It forces isUserChallenge on, switches both requests to their history
     * endpoints with "1" as the extra argument, and makes stages without a completion read
     * "Ended".
     */
    Boolean isHistory=false;
    /**
     * Banner that slides down when a share returns a message. It slides up again after 5.5 seconds
     * or when its close control is tapped.
     */
    RelativeLayout mGoalNotificationLayout;
    TextView mGoalText;
    ImageView mViewBarClose;
    /**
     * Loaded once in onCreate. The banner's close control and the delayed hide in onActivityResult
     * reuse the same Animation objects.
     */
    Animation fadein, slideup, slidedown;
    TextView totalStagesTextview;
    TextView startTextView;
    TextView viewDetails;
    ImageView shareButton;
    /**
     * Set by the stage status code while sections are built and read once by updateShareButton at
     * the end of loadChallengeData. A later writer overwrites an earlier one, so the last section
     * built decides.
     */
    private boolean showShareStatus;

    /**
     * Current user's id, read from the "personal_info" preferences and passed through
     * Utils.decrypt. It is compared with participant ids to shade the user's leaderboard row.
     */
    String user_id;
    /**
     * Views in the order a screen reader should visit them. Section builders append to it as they
     * add views, and adjustAccessibilityTraversal chains each view to the one before. onResume
     * clears it before a rebuild, and loadParticipants first removes its own old avatars so
     * detached views do not stay linked.
     */
    ArrayList<View> traversalElements = new ArrayList<View>();
    /**
     * True from the Intent, or when onCreate sees challenge_type "personal_record" or "51002" or
     * group type "84003". Such challenges pick a start date before the start request is sent.
     */
    private Boolean isPRChallenge=false;
    private boolean pickerStatus;
    /**
     * Start day chosen in a date picker. StartChallengeAPI sends it as start_time only when
     * isPRChallenge is set and this value is not null.
     */
    private Calendar selectedPRDate;
    /**
     * Enrolled view. It hides the start bar, shows stage progress, and makes id lookups read
     * CHALLENGE_ID from mChallengeObj instead of ID.
     */
    private Boolean isUserChallenge;
    private Boolean fromDashboard;
    private ProgressDialog progressDialog;
    /**
     * Scroll container for the content sections. Its padding is cleared when the start bar is
     * hidden for enrolled users.
     */
    NestedScrollView detailsScroll;
    /**
     * Intent extra that holds the challenge JSON; onCreate parses it into mChallengeObj.
     */
    private String JSON_OBJECT_STRING = "json_object_string";
    /**
     * Key read for the challenge id when isUserChallenge is true; ID is read otherwise.
     * StartChallengeAPI checks ID first and only then falls back to this key.
     */
    private String CHALLENGE_ID = "challenge_id";
    private String ID = "id";
    private String onboarding_flag = "";
    private String cta_action = "";
    /**
     * Optional list from the "mylist" extra. StartChallengeAPI adds the onboarding-challenge
     * config value to it once, and runs SkipActivity at that moment.
     */
    private List<String> myList;
    /**
     * Created once in onCreate and configured again on each showDate call.
     */
    private SpinnerDatePickerDialogBuilder spinnerDatePickerDialogBuilder;
    RecyclerView.SmoothScroller smoothScroller;

    /**
     * Challenge kinds that decide which sections loadChallengeData adds. COMMUNITY adds community
     * progress or bonus info plus participants. COMPITITIVE adds a leaderboard when enrolled and
     * participants otherwise. NORMAL adds a solo goal card when enrolled.
     */
    public enum ChallengeType {
        NORMAL,
        COMMUNITY,
        COMPITITIVE,
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, since Android
        // rejects later requests. The result is a title-less, full-screen window whose action bar
        // overlays the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_challenge_view);

        Toolbar toolBar1 = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the support action bar, and its up arrow routes to onBackPressed.
        initToolbar(toolBar1);
        // The pixel size is captured once here. addCards and setupPagerButtons read it later.
        display = getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);
        spinnerDatePickerDialogBuilder = new SpinnerDatePickerDialogBuilder();

        mGoalNotificationLayout = (RelativeLayout) findViewById(R.id.goalNotificationLayout);
        mGoalText = (TextView) findViewById(R.id.goalText);
        mGoalText.setTypeface(fontUtils.getAppRegularFont());
        mViewBarClose = (ImageView) findViewById(R.id.viewBarClose);
        mViewBarClose.setContentDescription("Close banner");
        // The close control slides the banner up and makes it INVISIBLE, which keeps its layout
        // space so the content does not jump.
        mViewBarClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mGoalNotificationLayout.startAnimation(slideup);
                mGoalNotificationLayout.setVisibility(View.INVISIBLE);
            }
        });

        // The banner listeners read these animations when they fire, so loading them after the
        // listener is registered is enough.
        fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
        slideup = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_top);
        //get user id
        SharedPreferences sharedPreferencesGet = getSharedPreferences("personal_info", 0);
        // A missing preference reads as an empty string and is still passed through Utils.decrypt.
        String encryptedUserID = sharedPreferencesGet.getString("user_id", "");
        String userID = Utils.decrypt(encryptedUserID);
        user_id = userID;

        shareButton = (ImageView) findViewById(R.id.shareButton);
        challengeImage = (ImageView) findViewById(R.id.challengeImage);
        startLayout = (RelativeLayout) findViewById(R.id.startLayout);
        startTextView = (TextView) findViewById(R.id.startTextView);
        startTextView.setTypeface(fontUtils.getAppBoldFont());
        startTextView.setContentDescription(startTextView.getText().toString() + " Button");
        challegeContentLayout = (LinearLayout) findViewById(R.id.challegeContentLayout);
        detailsScroll = (NestedScrollView) findViewById(R.id.detailsScroll);
        // Start bar handler. Personal-record challenges open a date picker and start only after a
        // date is chosen. Other challenges log a "start_" event and post the start request at
        // once. The bar is disabled until StartChallengeAPI's finally block enables it again, so a
        // second tap cannot send a duplicate request.
        startLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(isPRChallenge){
                    showPRDateView();
                }else{
                    try {
                        // The analytics call is wrapped on its own so a failure there cannot stop
                        // the start request below it.
                        new DataController(getApplicationContext()).saveEvent("start_"+mChallengeObj.optString("name"));
                    }catch (Exception e){

                    }
                    // Posting with a null week asks the server to start the challenge without
                    // naming a later stage.
                    new StartChallengeAPI(null).execute();
                    startLayout.setEnabled(false);
                }
            }
        });
        // Share is offered only when the app settings' "enable_share" value is not "0". A missing
        // key defaults to "0", which hides the button.
        if(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_share", "0").equalsIgnoreCase("0")){
            shareButton.setVisibility(View.GONE);
        }
        else{
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    shareChallenge();
                }
            });
        }


        Intent intent = getIntent();
        // Caller flags. Each defaults to false except isStarted, which defaults to true.
        isUserChallenge = intent.getBooleanExtra("isUserChallenge", false);
        isHistory = intent.getBooleanExtra("isHistory", false);
        isPRChallenge = intent.getBooleanExtra("isPRChallenge", false);

        // History records are treated as the user's own, so ids are read with CHALLENGE_ID and
        // completions are fetched.
        if(isHistory){
            isUserChallenge = true;
        }

        fromDashboard=intent.getBooleanExtra("fromDashboard",false);
        isStarted = intent.getBooleanExtra("isStarted", true);
        isLive = intent.getBooleanExtra("isLive", false);
        // The "week" extra is a one-based string, and Integer.parseInt throws on anything
        // non-numeric. Example: "2" gives index 1, while "0" gives -1, which the block further
        // down resets.
        if (intent.hasExtra("week")) {
            currentStageIndex= Integer.parseInt(intent.getStringExtra("week"))-1;
        }
        try {
            // Later code reads mChallengeObj without a null check, so a parseable JSON extra is a
            // precondition. A parse failure here is only printed.
            mChallengeObj = new JSONObject(intent.getStringExtra(JSON_OBJECT_STRING));
            if(intent.hasExtra("userCompletion")){
                mUserCompletion = new JSONObject(intent.getStringExtra("userCompletion"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The extra is cast to ArrayList<String> without a check. Only StartChallengeAPI reads it
        // afterwards.
        if (getIntent().hasExtra("mylist")) {
            myList = (ArrayList<String>)getIntent().getSerializableExtra("mylist");
        }
        if (getIntent().hasExtra("cta_action")) {
            cta_action = getIntent().getStringExtra("cta_action");
        }
        if (getIntent().hasExtra("onboarding_flag")) {
            onboarding_flag = getIntent().getStringExtra("onboarding_flag");
        }

        // History views and overviews are logged under different event names, both built from the
        // challenge name.
        DataController dataController = new DataController(this);
        if(isHistory){
            dataController.saveEvent("viewed_"+mChallengeObj.optString("name")+"_challenge_history_record",mChallengeObj.optString("name")+" history record");
        }else {
            dataController.saveEvent("viewed_"+mChallengeObj.optString("name")+"_challenge",mChallengeObj.optString("name")+" overview");
        }
        challengeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The banner URL is built by Utils.getBannerURL from the "image" field, then loaded with
        // Glide into a center-cropped view.
        Glide.with(this).load(Utils.getBannerURL(mChallengeObj.optString("image"))).into(challengeImage);

        // Default label. The branches below may change it to "Sign up", updatePRStartButton may
        // change it to "Schedule" or "Reschedule", and enrolled views hide the bar.
        startLayout.setVisibility(View.VISIBLE);
        startTextView.setText("Begin challenge");
        startLayout.setContentDescription("Begin challenge \n button");

        // Any other group_challenge_type keeps NORMAL.
        if (mChallengeObj.optString("group_challenge_type").equalsIgnoreCase("84001")) {
            challengeType = ChallengeType.COMMUNITY;
        }else if (mChallengeObj.optString("group_challenge_type").equalsIgnoreCase("84002")) {
            challengeType = ChallengeType.COMPITITIVE;
        }

        // Reads the running week, preferring "current_week" over "week". On the optInt path, a
        // value that is not a number falls back to 1. A thrown parse exception is swallowed and
        // leaves 0.
        if (mChallengeObj.has("current_week")) {
            Object o = mChallengeObj.opt("current_week");
            if (o != null){
                try {
                    if(o.getClass().isInstance(String.class)){
                        currentWeekinProgress = Integer.parseInt(o.toString());
                    }else {
                        currentWeekinProgress = mChallengeObj.optInt("current_week", 1);
                    }
                } catch (Exception e) {
                }
            }
        } else if (mChallengeObj.has("week")) {
            Object o = mChallengeObj.opt("week");
            if (o != null){
                try {
                    if(o.getClass().isInstance(String.class)){
                        currentWeekinProgress = Integer.parseInt(o.toString());
                    }else {
                        currentWeekinProgress = mChallengeObj.optInt("week", 1);
                    }
                } catch (Exception e) {
                }
            }
        }
        // Only when no stage came from the Intent (index 0), or the Intent gave "0" (index -1),
        // does the challenge's own running week choose the stage. History views skip this and open
        // on the first stage. Example: current_week 4 gives index 3.
        if(currentStageIndex==-1||currentStageIndex==0) {
            currentStageIndex= 0;
            if (mChallengeObj.has("current_week")&&(!isHistory)) {
                Object o = mChallengeObj.opt("current_week");
                if (o != null){
                    try {
                        if (o.getClass().isInstance(String.class)) {
                            currentStageIndex = Integer.parseInt(o.toString()) - 1;
                        } else {
                            currentStageIndex = mChallengeObj.optInt("current_week", 1)-1;
                        }
                    } catch (Exception e) {
                    }
                }
            }else if (mChallengeObj.has("week")&&(!isHistory)) {
                Object o = mChallengeObj.opt("week");
                if (o != null){
                    try {
                        if (o.getClass().isInstance(String.class)) {
                            currentStageIndex = Integer.parseInt(o.toString()) - 1;
                        } else {
                            currentStageIndex = mChallengeObj.optInt("week", 1)-1;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Guards against a week of 0 or less in the JSON; current_week 0, for example, would
        // otherwise give index -1.
        if(currentStageIndex<0){
            currentStageIndex=0;
        }
        // Enrolled views have no start bar, so the scroll view's padding is cleared.
        if(isUserChallenge){
            startLayout.setVisibility(View.GONE);
            detailsScroll.setPadding(0,0,0,0);
        }else{
            // Not enrolled and NOT_STARTED: the stage is reset to the first one. If start_time
            // lies after now, the label becomes "Sign up" and isStarted turns false. A missing or
            // unparseable start_time keeps "Begin challenge".
            if (mChallengeObj.optString("status","").equalsIgnoreCase("NOT_STARTED")){
                currentStageIndex=0;
                try {
                    // Challenge times are parsed in "yyyy-MM-dd HH:mm:ss" form with the US locale,
                    // and read in the device's time zone.
                    Date thisDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(mChallengeObj.getString("start_time"));
                    Calendar rightNow = Calendar.getInstance();
                    rightNow.setTime(thisDate);
                    Calendar updatedTime = Calendar.getInstance();
                    updatedTime.setTime(new Date());
                    if(rightNow.after(updatedTime)){
                        startTextView.setText("Sign up");
                        startLayout.setContentDescription("Sign up \n button");
                        isStarted = false;
                    }
                } catch (Exception e) {
                }
            }else{
                // Other statuses keep the stage index unless the challenge start is still ahead.
                // In that case the index is likewise reset to 0 and the label becomes "Sign up".
                try {
                    Date thisDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(mChallengeObj.getString("start_time"));
                    Calendar rightNow = Calendar.getInstance();
                    rightNow.setTime(thisDate);
                    Calendar updatedTime = Calendar.getInstance();
                    updatedTime.setTime(new Date());
                    if (rightNow.after(updatedTime)) {
                        currentStageIndex = 0;
                        startTextView.setText("Sign up");
                        startLayout.setContentDescription("Sign up \n button");
                        isStarted = false;
                    }
                }catch(Exception e){
                }
            }
        }

        // The caller's explicit stage is applied again so it overrides the resets above. For
        // example, a "week" of "2" shows stage 2 even when the challenge has not started yet.
        if (intent.hasExtra("week")) {
            currentStageIndex= Integer.parseInt(intent.getStringExtra("week"))-1;
        }
        // The share button is hidden with INVISIBLE until loadChallengeData decides from
        // showShareStatus.
        hideShareButton();

        // Personal-record status can also come from the challenge JSON. When it does, the start
        // bar is relabeled right away.
        if(mChallengeObj.has("challenge_type")){
            String challengeTypestr = mChallengeObj.optString("challenge_type","");
            String groupChallengetypestr = mChallengeObj.optString("group_challenge_type","");
            if(challengeTypestr.equalsIgnoreCase("personal_record")||challengeTypestr.equalsIgnoreCase("51002")||groupChallengetypestr.equalsIgnoreCase("84003")){
                isPRChallenge = true;
                updatePRStartButton();
            }
        }
        // Screen readers hear this announcement when the screen opens.
        Utils.announce(toolBar1,"Challenge Details");
    }
    /**
     * Start bar for personal-record challenges. Enrolled users see "Reschedule", which is hidden
     * once goal_start_time has passed. Others see "Schedule". A missing or unparseable
     * goal_start_time leaves the bar visible. It is called from onCreate and again after the
     * sections load.
     */
    private void updatePRStartButton(){
        startLayout.setVisibility(View.VISIBLE);
        if(isUserChallenge){
            startTextView.setText("Reschedule");
            startLayout.setContentDescription("Reschedule \n button");
            try {
                Date thisDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(mChallengeObj.getString("goal_start_time"));
                Calendar rightNow = Calendar.getInstance();
                rightNow.setTime(thisDate);
                Calendar updatedTime = Calendar.getInstance();
                updatedTime.setTime(new Date());
                if(rightNow.before(updatedTime)){
                    startLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }else{
            startTextView.setText("Schedule");
            startLayout.setContentDescription("Schedule \n button");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 is the stage details screen opened by addStageView. When it returns
        // RESULT_OK, this screen closes too.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            dismissProgressbar();
            finish();
        }else if ((requestCode == 100) && (resultCode == RESULT_OK)) {
            mViewBarClose.setContentDescription("Close success banner");
            mGoalText.setText(data.getStringExtra("message"));
            mGoalNotificationLayout.startAnimation(slidedown);
            mGoalNotificationLayout.setVisibility(View.VISIBLE);
            Utils.announce(toolBar, mGoalText.getText().toString());
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGoalNotificationLayout.startAnimation(slideup);
                    mGoalNotificationLayout.setVisibility(View.INVISIBLE);
                }
            }, 5500);
        }
    }

    /**
     * Nothing needs undoing here, because the start bar is disabled only after a date has been
     * set.
     */
    @Override
    public void onCancelled(DatePicker view) {

    }
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, so it is raised by one before the date is formatted as
        // M/d/yyyy and parsed back with MM/dd/yyyy. Example: month 2 and day 5 give "3/5/<year>",
        // which is March 5 at local midnight.
        monthOfYear++;
        String givenDateString = monthOfYear+"/" + dayOfMonth +"/" + year;
        Date datepr = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
            datepr = sdf.parse(givenDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar selectedDate = Calendar.getInstance();
        // The chosen day is kept as a local-midnight Calendar. StartChallengeAPI reads its YEAR,
        // MONTH and DATE fields, and the request is posted at once with the bar disabled.
        selectedDate.setTime(datepr);
        selectedPRDate = selectedDate;
        new StartChallengeAPI(null).execute();
        startLayout.setEnabled(false);
    }
    /**
     * Opens a date picker seeded with the date of the challenge's start_time. The spinner picker,
     * used when the app setting "enable_date_picker" is "1", takes a zero-based month, so one is
     * subtracted here. The material picker takes the one-based month and subtracts itself.
     * Example: a July start passes 6 to showDate and 7 to showMaterialDatePicker.
     */
    private void showPRDateView(){

        String datestingString = "";
        try {
            datestingString = mChallengeObj.getString("start_time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = null;
        try {
            date = formatter.parse(datestingString);
            System.out.println(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String month = (String) DateFormat.format("MM", date);
        String year = (String) DateFormat.format("yyyy", date);
        String day = (String) DateFormat.format("dd", date);
        if(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_date_picker","0").equalsIgnoreCase("1")){
            showDate(Integer.parseInt(year),Integer.parseInt(month)-1,Integer.parseInt(day),R.style.DatePickerSpinner);
        }else{
            showMaterialDatePicker(Integer.parseInt(year),Integer.parseInt(month),Integer.parseInt(day));
        }

    }
    /**
     * Builds a MaterialDatePicker whose range depends on whether the seed date (the challenge
     * start) has already passed. If it has, selection runs from today to the challenge end date.
     * If not, no start bound is set on the constraints, and the end becomes the challenge end
     * date. Both bounds are also given to WeekDayValidator in milliseconds. A confirmed day goes
     * into selectedPRDate and triggers the start request.
     */
    private void showMaterialDatePicker(int year, int month, int day) {
        MaterialDatePicker.Builder<Long> builder = null;
        long endBound = 0;
        long startBound = 0;
        long selectedDateL = 0;
        CalendarConstraints.Builder calendarConstraintBuilder = null;
        try {

            Date thisDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(mChallengeObj.getString("start_time"));
            Calendar rightNow = Calendar.getInstance();
            rightNow.setTime(new Date());

            // Today's local year, month and day are placed at midnight in a UTC calendar. This
            // matches the UTC-midnight values the material picker works in.
            Calendar start = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
            start.set(rightNow.get(Calendar.YEAR),rightNow.get(Calendar.MONTH),rightNow.get(Calendar.DAY_OF_MONTH),0,0,0);
            builder = MaterialDatePicker.Builder.datePicker();
            Calendar startcalBuilder = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
            Calendar endalBuilder = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendarConstraintBuilder = new CalendarConstraints.Builder();
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            // Rebuilds the seed as "yyyy-M-d" text and parses it in local time. The result is used
            // only as selectedDateL in the branch for a past seed date.
            String givenDateString = year+"-" + month +"-" + day;
            Date selectedDate = null;
            try {
                selectedDate = dateFormatter.parse(givenDateString);
            }catch (Exception e){

            }
            // Calendar.set leaves MILLISECOND as getInstance set it, so dividing by 1000 and
            // multiplying back drops those leftover milliseconds. For example, a value ending in
            // 345 ms ends in 000. Each bound below gets the same truncation.
            startcalBuilder.set(year,month-1,day,0,0,0);
            startBound = startcalBuilder.getTimeInMillis()/1000*1000;
            if(startBound < start.getTimeInMillis()/1000*1000){
                // scheduled date already passed: allow from today up to the scheduled date
                startcalBuilder.set(start.get(Calendar.YEAR),start.get(Calendar.MONTH),start.get(Calendar.DAY_OF_MONTH),0,0,0);
                endalBuilder.set(year,month-1,day,0,0,0);
                startBound = startcalBuilder.getTimeInMillis()/1000*1000;
                endBound = endalBuilder.getTimeInMillis()/1000*1000;
                selectedDateL = selectedDate.getTime();
                calendarConstraintBuilder.setStart(startBound);
            }else{
                // The seed date has not been reached yet. It becomes the upper bound for now, and
                // startBound keeps the seed date for the validator.
                endalBuilder.set(year,month-1,day,0,0,0);
                endBound = endalBuilder.getTimeInMillis()/1000*1000;
                calendarConstraintBuilder.setEnd(endBound);
            }

            // The validator receives both bounds. The block below installs it again once the final
            // end bound is known.
            calendarConstraintBuilder.setValidator(new WeekDayValidator(startBound,endBound));

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The challenge end_time replaces whichever upper bound was set above, so the last
            // selectable day is the challenge end date at midnight in the device zone. A parse
            // failure here is ignored and the earlier bound stays.
            Date thisDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(mChallengeObj.getString("end_time"));
            Calendar finalcalBuilder = Calendar.getInstance();
            finalcalBuilder.set(Integer.parseInt((String) DateFormat.format("yyyy", thisDate)),Integer.parseInt((String) DateFormat.format("MM", thisDate))-1,Integer.parseInt((String) DateFormat.format("dd", thisDate)),0,0,0);
            endBound = finalcalBuilder.getTimeInMillis()/1000*1000;
            calendarConstraintBuilder.setEnd(endBound);
            // The validator is rebuilt so it sees the final endBound.
            if(selectedDateL != 0){
                calendarConstraintBuilder.setValidator(new WeekDayValidator(startBound,endBound));
            }else{

                calendarConstraintBuilder.setValidator(new WeekDayValidator(startBound,endBound));
            }

        } catch (Exception e) {
        }
        MaterialDatePicker<Long> picker = null;
        try {
            // Building the constraints or the picker can throw IllegalArgumentException, which is
            // only logged here.
            builder.setCalendarConstraints(calendarConstraintBuilder.build());
            picker = builder.build();
            picker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
                @Override
                public void onPositiveButtonClick(Long selection) {
                    // A material selection is UTC midnight of the chosen day. Reading it in a UTC
                    // calendar keeps YEAR, MONTH and DATE on that day in any device zone, and
                    // StartChallengeAPI reads exactly those fields.
                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    calendar.setTimeInMillis(selection);
                    selectedPRDate = (calendar);
                    new StartChallengeAPI(null).execute();
                    startLayout.setEnabled(false);
                }
            });
        }catch (IllegalArgumentException e){
            Log.e("", e.getMessage());
        }

        // The picker is shown through the support fragment manager, with its own toString as the
        // tag.
        picker.show(getSupportFragmentManager(), picker.toString());
    }
    /**
     * Configures the shared spinner builder and shows the dialog. If the challenge start has
     * passed, that date becomes the earliest selectable day; otherwise maxDate is first set to it.
     * maxDate is then set again from end_time after either branch. A parse failure in either block
     * is printed or ignored, and the dialog still opens with whatever was configured.
     */
    void showDate(int year, int month, int day, int spinnerTheme) {
        DatePickerDialog builder;
        try {
            Date thisDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(mChallengeObj.getString("start_time"));
            Calendar rightNow = Calendar.getInstance();
            rightNow.setTime(thisDate);
            Calendar updatedTime = Calendar.getInstance();
            updatedTime.setTime(new Date());
            spinnerDatePickerDialogBuilder.context(ChallengeDetailViewActivity.this).callback(this).onCancel(this).spinnerTheme(spinnerTheme).defaultDate(year, month, day);
            if(rightNow.before(updatedTime)){
                spinnerDatePickerDialogBuilder.minDate(year, month, day);
            }else {
                spinnerDatePickerDialogBuilder.maxDate(year, month, day);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Date thisDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(mChallengeObj.getString("end_time"));
            Calendar rightNow = Calendar.getInstance();
            rightNow.setTime(thisDate);

            String month1 = (String) DateFormat.format("MM", thisDate);
            String year1 = (String) DateFormat.format("yyyy", thisDate);
            String day1 = (String) DateFormat.format("dd", thisDate);
            spinnerDatePickerDialogBuilder.maxDate(Integer.parseInt(year1), Integer.parseInt(month1) - 1, Integer.parseInt(day1));

        } catch (Exception e) {
        }
        // The buttons are styled only after show. The null checks skip a button the dialog does
        // not provide.
        builder = spinnerDatePickerDialogBuilder.build();

        builder.show();

        Button button = builder.getButton(DatePickerDialog.BUTTON_POSITIVE);
        if (button != null) {
            button.setTypeface(fontUtils.getAppBoldFont());
            button.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, ChallengeDetailViewActivity.this, R.color.primary));
            button.setAllCaps(false);
        }
        button = builder.getButton(DatePickerDialog.BUTTON_NEGATIVE);
        if (button != null) {
            button.setTypeface(fontUtils.getAppBoldFont());
            button.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, ChallengeDetailViewActivity.this, R.color.primary));
            button.setAllCaps(false);
        }


    }
    private void hidePRDateView(){
        startLayout.setEnabled(true);
    }
    /**
     * Second request, for enrolled or history views. It runs only when the stage has started or in
     * history; otherwise the page renders at once without completions. On a successful reply it
     * keeps the first completion set, picks the completion whose week matches the shown goal
     * ignoring case, and renders. On failure nothing is rendered. The progress dialog is dismissed
     * in both cases.
     */
    private void getUserCompletions(){

        if(isStarted||isHistory) {
            DralalixAPIClient apiservice = RetroServiceManager.getRetrofitGet(null).create(DralalixAPIClient.class);
            // The id key follows isUserChallenge; with isHistory set, the call is replaced below
            // by the history endpoint with "1".
            Call<CompletionsResponse> call = apiservice.getChallengeCompletionData(mChallengeObj.optString(isUserChallenge ? CHALLENGE_ID : ID));
            if(isHistory){
                call = apiservice.getChallengeHistoryCompletionData(mChallengeObj.optString(isUserChallenge ? CHALLENGE_ID : ID),"1");
            }

            call.enqueue(new Callback<CompletionsResponse>() {
                @Override
                public void onResponse(Call<CompletionsResponse> call, Response<CompletionsResponse> response) {
                    // Retrofit delivers these callbacks on the main thread, so the views can be
                    // built here directly.
                    if (response.isSuccessful()){
                        CompletionsResponse gdr = response.body();
                        // A null or empty response list still renders. currentCompletionObject
                        // then keeps whatever value it had.
                        if (gdr.getResponse()!=null&&gdr.getResponse().size() > 0) {
                            challengeCompletionObject = gdr.getResponse().get(0);
                            if(challengeGoalObject!=null) {
                                // Uses the goals from the earlier goal request; this response only
                                // supplies completions.
                                GoalResponse.Goal goal = challengeGoalObject.getGoals().get(currentStageIndex);
                                if (challengeCompletionObject != null&&challengeCompletionObject.completions.size()>0) {
                                    // Takes the first completion whose week equals the goal's week
                                    // ignoring case, so "3" matches "3" but not "03".
                                    for (int i = 0; i < challengeCompletionObject.completions.size();i++) {
                                        CompletionsResponse.Completion completion = challengeCompletionObject.completions.get(i);
                                        if(completion.week!=null&&goal.week!=null&&goal.week.equalsIgnoreCase(completion.week)){
                                            currentCompletionObject = completion;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        loadChallengeData();
                    }
                    dismissProgressbar();
                }
                @Override
                public void onFailure(Call<CompletionsResponse> call, Throwable t) {
                    Log.d("Error", String.valueOf(t.getMessage()));
                    dismissProgressbar();

                }
            });
        }else{
            // Not started and not history: there is nothing to fetch, so the page renders from the
            // goal data alone.
            loadChallengeData();
            dismissProgressbar();
        }

    }
    private void initToolbar(Toolbar toolBar) {
        this.toolBar = toolBar;
        // Title
        toolBar.setTitle("");
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolBar.setNavigationContentDescription("Back");
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
    /**
     * Renders the sections in screen order once data has arrived; the caller must already have set
     * challengeGoalObject. Enrolled views get the stage card, then by type community progress and
     * participants, a leaderboard, or the solo goal card. Other views get the title, the card
     * pager, then participants and bonus info by type. It ends by setting share visibility and
     * chaining accessibility order, which must come last so every section's views are already
     * queued.
     */
    private void loadChallengeData(){
        if(isUserChallenge){
            startLayout.setVisibility(View.GONE);
            addStageView(true);
            if (challengeType == ChallengeType.COMMUNITY) {
                addCommunityProgress(false);
                addParticipants(true);
            } else if (challengeType == ChallengeType.COMPITITIVE) {
                // A competitive stage before the running week shows a leaderboard only when it has
                // a completion. Example: with running week 3, index 1 needs a completion, while
                // index 2 always gets a leaderboard.
                if(currentStageIndex<currentWeekinProgress){
                    if(currentCompletionObject!=null){
                        addLeaderBoard(true);
                    }
                }else{
                    addLeaderBoard(true);
                }
            } else{
                addSoloGoalInfo();
            }
            if(isPRChallenge){
                updatePRStartButton();
            }

        }else{
            // Non-enrolled views keep the start bar, so the stage cards replace the stage view
            // here.
            startLayout.setVisibility(View.VISIBLE);
            if (isStarted) {
                addTitleView(true);
                addCards(isStarted,false);
                if (challengeType == ChallengeType.COMMUNITY) {
                    addParticipants(true);
                    addAdditionalInfo(false);

                } else if (challengeType == ChallengeType.COMPITITIVE) {
                    addParticipants(true);
                } else{
                    // Normal challenges add no section after the pager, so the start bar is
                    // visited after the last page dot. The dots exist because addCards has just
                    // run.
                    startLayout.setAccessibilityTraversalAfter(mViewPagerButtons[mViewPagerButtons.length - 1].getId());
                }
            } else {
                addTitleView(true);
                addCards(isStarted,false);
                if (challengeType == ChallengeType.COMMUNITY) {
                    addParticipants(true);
                    addAdditionalInfo(false);
                } else if (challengeType == ChallengeType.COMPITITIVE) {
                    addParticipants(true);
                } else{
                    startLayout.setAccessibilityTraversalAfter(mViewPagerButtons[mViewPagerButtons.length - 1].getId());
                }
            }
        }
        // showShareStatus was last written by the section code above, so share visibility reflects
        // the final stage state.
        updateShareButton();
        if(isPRChallenge){
            updatePRStartButton();
        }
        // Runs after every section is added, so traversalElements holds the full visit order.
        adjustAccessibilityTraversal();

    }
    /**
     * Links each view after the one before it, by id. For [a, b, c] it puts b after a and c after
     * b; with fewer than two views it does nothing.
     */
    private void adjustAccessibilityTraversal(){

        for (int i = 1; i < traversalElements.size(); i++){
            View previousEl = traversalElements.get(i -1);
            View currentEl = traversalElements.get(i);
            currentEl.setAccessibilityTraversalAfter(previousEl.getId());
        }
    }

    /**
     * Solo goal card for enrolled NORMAL challenges, appended right after the stage card. It shows
     * the shown stage's target, dates and reward, with personal-record wording when isPRChallenge
     * is set. Each card then gets a spoken description, and the heading, goal, duration and reward
     * are queued for traversal in that order.
     */
    private void addSoloGoalInfo(){
        View view = LayoutInflater.from(this).inflate(R.layout.challenge_view_stageinfo, null, false);
        LinearLayout goalCard = view.findViewById(R.id.goalLayout);
        RelativeLayout durationCard = view.findViewById(R.id.durationLayout);
        RelativeLayout rewardLayout = view.findViewById(R.id.stageRewardLayout);

        TextView goalHeading = (TextView) view.findViewById(R.id.stage_heading);
        ImageView targetIcon = (ImageView) view.findViewById(R.id.stage_target_icon);
        TextView targetTitle = (TextView) view.findViewById(R.id.stage_target_title);
        TextView targetValue = (TextView) view.findViewById(R.id.stage_target_value);
        traversalElements.add(goalHeading);
        ImageView durationIcon = (ImageView) view.findViewById(R.id.stage_duration_icon);
        TextView durationTitle = (TextView) view.findViewById(R.id.stage_duration_title);
        TextView durationValue = (TextView) view.findViewById(R.id.stage_duration_value);
        TextView prDurationValue = view.findViewById(R.id.pr_stage_target_date);
        ImageView rewardIcon = view.findViewById(R.id.stage_reward_icon);
        TextView rewardTitle = (TextView) view.findViewById(R.id.stage_reward_title);
        TextView rewardValue = (TextView) view.findViewById(R.id.stage_reward_value);

        // All three icons are tinted with the theme's warning colour, falling back to the warning
        // colour resource.
        targetIcon.setColorFilter(UIUtils.themeAttributeToColor(R.attr.warning, ChallengeDetailViewActivity.this, R.color.warning));
        durationIcon.setColorFilter(UIUtils.themeAttributeToColor(R.attr.warning, ChallengeDetailViewActivity.this, R.color.warning));
        rewardIcon.setColorFilter(UIUtils.themeAttributeToColor(R.attr.warning, ChallengeDetailViewActivity.this, R.color.warning));

        goalHeading.setTypeface(fontUtils.getAppBoldFont());
        targetTitle.setTypeface(fontUtils.getAppBoldFont());
        targetValue.setTypeface(fontUtils.getAppRegularFont());

        durationTitle.setTypeface(fontUtils.getAppBoldFont());
        durationValue.setTypeface(fontUtils.getAppRegularFont());
        prDurationValue.setTypeface(fontUtils.getAppRegularFont());
        prDurationValue.setText("");
        rewardTitle.setTypeface(fontUtils.getAppBoldFont());
        rewardValue.setTypeface(fontUtils.getAppRegularFont());

        // The card is attached before its texts are filled, which is fine since the texts below
        // only change its content.
        challegeContentLayout.addView(view);

        // Relies on currentStageIndex being within the goal list.
        GoalResponse.Goal goalObject = challengeGoalObject.getGoals().get(currentStageIndex);
        int goalTarget_ = 1;
        try {
            // The target is cut at the decimal point and then grouped with US separators. Example:
            // "10000.0" gives 10000, shown as "10,000 steps" for the metric "steps". A value that
            // is not a number leaves 1.
            if (goalObject.target != null) {
                String target = goalObject.target;
                if (target.contains(".")) {
                    goalTarget_ = Integer.parseInt(target.substring(0, target.indexOf(".")));
                } else {
                    goalTarget_ = Integer.parseInt(target);
                }
            }
        } catch (Exception e) {

        }

        //loading values
        targetTitle.setText("Goal");
        // Personal-record challenges relabel the goal as "Record to beat".
        if(isPRChallenge){
            targetTitle.setText("Record to beat");
        }
        durationTitle.setText("Duration");
        rewardTitle.setText("Reward");
        targetValue.setText(new StringBuilder().append(NumberFormat.getNumberInstance(Locale.US).format(goalTarget_)).append(" "+goalObject.metric).toString());
        durationValue.setText("");
        // The duration line reads "<duration> : MM/dd to MM/dd", built from the goal's dates. A
        // parse failure leaves it empty.
        try {
            Date startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(goalObject.start_time);
            Calendar startDateObj = Calendar.getInstance();
            startDateObj.setTime(startDate);

            Date endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(goalObject.end_time);
            Calendar endDateObj = Calendar.getInstance();
            endDateObj.setTime(endDate);

            String dateRanges = new SimpleDateFormat("MM/dd", Locale.US).format(startDateObj.getTime()) + " to " + new SimpleDateFormat("MM/dd", Locale.US).format(endDateObj.getTime());
            durationValue.setText(goalObject.duration + " : " + dateRanges);

        } catch (Exception e) {

        }
        if(isPRChallenge){
            // Personal-record wording uses a fixed 24-hour duration title. For enrolled users the
            // start date reads "Begins on" while it lies ahead and "Ends" once it has passed.
            durationTitle.setText("Duration: 24 hours");
            try {
                if(isUserChallenge) {
                    Date startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(goalObject.start_time);
                    SimpleDateFormat format = new SimpleDateFormat("MM/dd", Locale.US);


                    if (startDate.after(new Date())) {
                        durationValue.setText("Begins on " + format.format(startDate));
                    } else {
                        durationValue.setText("Ends " + format.format(startDate));
                    }
                }

            } catch (Exception e) {

            }
            try {
                //loading pr_time
                prDurationValue.setText("");
                // pr_time is shown as "Set on MM/dd/yy". A missing or unparseable value leaves the
                // field empty.
                Calendar rightNow = Calendar.getInstance();
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(goalObject.pr_time);
                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy", Locale.US);
                rightNow.setTime(date);
                String selectedDateL = formatter.format(rightNow.getTime());
                if (selectedDateL != null) {
                    prDurationValue.setText("Set on " + selectedDateL);
                }
            } catch (Exception e) {
            }
        }
        rewardValue.setText("");
        try {
            if (goalObject.points != null) {
                // Decimal points go through Double, so "12.5" shows "12.5 pts". Whole numbers go
                // through Integer, so "1500" shows "1,500 pts".
                if (goalObject.points.contains(".")) {
                    rewardValue.setText(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(goalObject.points)) + " pts");
                } else {
                    rewardValue.setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(goalObject.points)) + " pts");
                }
                rewardValue.setContentDescription("Reward value is. "+ NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(goalObject.points))+" points");
            } else {
                rewardValue.setText("");
            }
        } catch (Exception e) {

        }
        // Spoken descriptions join each title and value, and "pts" is spoken as "points".
        goalCard.setContentDescription(new StringBuilder().append(targetTitle.getText()).append(" ").append(targetValue.getText().toString()).toString());
        durationCard.setContentDescription(new StringBuilder().append(durationTitle.getText().toString()).append(" ").append(durationValue.getText().toString()).toString());
        rewardLayout.setContentDescription(new StringBuilder().append(rewardTitle.getText().toString()).append(" ").append(rewardValue.getText().toString().replace("pts","points")).toString());
        traversalElements.add(goalCard);
        traversalElements.add(durationCard);
        traversalElements.add(rewardLayout);
    }

    /**
     * Stage card showing the stage name, challenge name, dates, status text, progress bar and
     * reward for the stage at currentStageIndex. Status comes from currentCompletionObject when
     * present, and otherwise from the stage dates compared with now. Tapping "view details" opens
     * ChallengeDetailsActivity with the goal and completion objects as Gson JSON, for result 101.
     */
    private void addStageView(boolean isWhite) {
        View view = LayoutInflater.from(this).inflate(R.layout.challenge_view_stageview, null, false);
        viewdetailsLayout = view.findViewById(R.id.viewdetailsLayout);
        viewDetails = (TextView) view.findViewById(R.id.viewDetails);
        viewDetails.setTypeface(fontUtils.getAppBoldFont());
        traversalElements.add(viewdetailsLayout);
        viewdetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The details screen receives the zero-based stage index as "week", together with
                // the flags and the whole challenge JSON.
                Intent challengeDetail = new Intent(ChallengeDetailViewActivity.this, ChallengeDetailsActivity.class);
                challengeDetail.putExtra("name", mChallengeObj.optString("name"));
                challengeDetail.putExtra("description", challengeGoalObject.infoObject.full_description);
                challengeDetail.putExtra("id",mChallengeObj.optString(isUserChallenge ? CHALLENGE_ID : ID));
                challengeDetail.putExtra("week",currentStageIndex);
                challengeDetail.putExtra("isstarted", isStarted);
                challengeDetail.putExtra("isHistory", isHistory);
                challengeDetail.putExtra("isPRChallenge", isPRChallenge);
                challengeDetail.putExtra("isfromdashboard", fromDashboard);
                challengeDetail.putExtra("challenge", mChallengeObj.toString());
                Gson gson = new Gson();
                String json = gson.toJson(challengeGoalObject);
                // The completion extra is added only when completions were fetched.
                if(challengeCompletionObject!=null){
                    challengeDetail.putExtra("completionobject", gson.toJson(challengeCompletionObject));
                }
                challengeDetail.putExtra("goalobject", json);
                // FLAG_ACTIVITY_CLEAR_TOP closes any screens stacked above an existing instance of
                // the details screen in this task.
                challengeDetail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(challengeDetail,101);
            }
        });
        LinearLayout durationLayout = (LinearLayout) view.findViewById(R.id.dateDurationLayout);
        LinearLayout stageTitleLayout = (LinearLayout) view.findViewById(R.id.stageTitleLayout);
        RelativeLayout rewardLayout = view.findViewById(R.id.rewardLayout);
        TextView stageNameTextView = (TextView) view.findViewById(R.id.stageName);
        TextView challengeNameTextView = (TextView) view.findViewById(R.id.challengeName);
        TextView stageDateView = (TextView) view.findViewById(R.id.date);
        TextView stageDurationView = (TextView) view.findViewById(R.id.duration);
        TextView capActivityDescription = view.findViewById(R.id.progresstextView);
        ProgressBar capActivityProgressView = (ProgressBar) view.findViewById(R.id.progressbarView);
        TextView rewardValue = (TextView) view.findViewById(R.id.rewardtextview);
        // The background is set to white first and then replaced by the isWhite choice.
        view.setBackgroundColor(getColor(R.color.white));
        if (isWhite) {
            view.setBackgroundColor(getResources().getColor(android.R.color.white, getTheme()));
        }else{
            view.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyLightLight, ChallengeDetailViewActivity.this, R.color.greyLightLight));
        }
        stageNameTextView.setTypeface(fontUtils.getAppRegularFont());
        challengeNameTextView.setTypeface(fontUtils.getAppBoldFont());
        stageDateView.setTypeface(fontUtils.getAppRegularFont());
        stageDurationView.setTypeface(fontUtils.getAppRegularFont());
        capActivityDescription.setTypeface(fontUtils.getAppBoldFont());
        rewardValue.setTypeface(fontUtils.getAppBoldFont());

        challegeContentLayout.addView(view);
        GoalResponse.Goal currentGoalObject = challengeGoalObject.getGoals().get(currentStageIndex);


        // The stage is labeled by the goal's week string, not by currentStageIndex + 1.
        stageNameTextView.setText("Stage " + currentGoalObject.week);

        // On Android P and later the view is marked as a heading for screen readers; earlier
        // versions append "heading" to its description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            stageNameTextView.setAccessibilityHeading(true);
        } else {
            stageNameTextView.setContentDescription(stageNameTextView.getText() + " \n  heading");
        }
        traversalElements.add(stageNameTextView);
        traversalElements.add(challengeNameTextView);
        capActivityDescription.setText(currentGoalObject.description);
        try {
            // Reward formatting follows the same split between decimal and whole numbers as the
            // solo card, and the spoken form says "points".
            if (currentGoalObject.points != null) {
                if (currentGoalObject.points.contains(".")) {
                    rewardValue.setText(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(currentGoalObject.points)) + " pts");
                    rewardLayout.setContentDescription("Reward "+ NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(currentGoalObject.points))+" points");
                } else {
                    rewardValue.setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(currentGoalObject.points)) + " pts");
                    rewardLayout.setContentDescription("Reward "+ NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(currentGoalObject.points))+" points");
                }
            } else {
                rewardValue.setText("");
                rewardLayout.setContentDescription("");
            }
        } catch (Exception e) {

        }
        challengeNameTextView.setText(mChallengeObj.optString("name"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            challengeNameTextView.setAccessibilityHeading(true);
        } else {
            challengeNameTextView.setContentDescription(challengeNameTextView.getText() + " \n  heading");
        }


        // The challenge name is announced as soon as the card is built.
        challengeNameTextView.announceForAccessibility(mChallengeObj.optString("name"));
        // user_activity and target are cut at the decimal point, so "4321.7" gives 4321. The
        // defaults 0 and 1 stand when a value is absent, and goalTarget changes only when both
        // values parse.
        int currentValue = 0;
        int target = 1;
        try {
            if (currentCompletionObject != null && currentCompletionObject.user_activity != null) {
                String completion = currentCompletionObject.user_activity;
                if (completion.contains(".")) {
                    currentValue = Integer.parseInt(completion.substring(0, completion.indexOf(".")));
                } else {
                    currentValue = Integer.parseInt(completion);
                }
            }
            if (currentGoalObject.target != null) {
                String targetStr = currentGoalObject.target;
                if (targetStr.contains(".")) {
                    target = Integer.parseInt(targetStr.substring(0, targetStr.indexOf(".")));
                } else {
                    target = Integer.parseInt(targetStr);
                }
            }
            goalTarget = target;

        } catch (Exception e) {
            Log.i("",""+e.getLocalizedMessage());
        }

        try {
            Date thisDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(currentGoalObject.start_time);
            Calendar calendarStartDate = Calendar.getInstance();
            calendarStartDate.setTime(thisDate);

            thisDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(currentGoalObject.end_time);
            Calendar calendarEndDate = Calendar.getInstance();
            calendarEndDate.setTime(thisDate);


            // The date range reads "MM/dd/yy - MM/dd/yy", covering the stage's start and end.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yy", Locale.US);
            stageDateView.setText(simpleDateFormat.format(calendarStartDate.getTime()) + " - " + simpleDateFormat.format(calendarEndDate.getTime()));


            Calendar rightNow = Calendar.getInstance();
            rightNow.setTime(new Date());

            // With a completion, its status sets the text, colour and bar. IN_PROGRESS shows the
            // time left until the stage end with a blue bar, or a full green bar once the target
            // is met: 12000 of 10000 sets max 1 and progress 1, while 4000 of 10000 sets max 10000
            // and progress 4000. INCOMPLETE uses a red bar, MISSED hides the bar and COMPLETED
            // fills it green. Any other status keeps the defaults.
            if(currentCompletionObject!=null) {
                capActivityProgressView.setVisibility(View.VISIBLE);
                if (currentCompletionObject.status.equalsIgnoreCase("IN_PROGRESS")) {
                    showShareStatus = true;
                    stageDurationView.setText(Utils.getTimeRemaining(rightNow.getTime(), calendarEndDate.getTime()) +" remaining");
                    stageDurationView.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyMedium, ChallengeDetailViewActivity.this, R.color.greyMedium));
                    try {
                        capActivityDescription.setText(NumberFormat.getNumberInstance(Locale.US).format(currentValue) + " / " + NumberFormat.getNumberInstance(Locale.US).format(target) + " " + currentGoalObject.metric.toLowerCase());
                        capActivityDescription.setContentDescription(NumberFormat.getNumberInstance(Locale.US).format(currentValue) + " of " + NumberFormat.getNumberInstance(Locale.US).format(target) + " " + currentGoalObject.metric.toLowerCase());
                    } catch (Exception e) {

                    }
                    Drawable dr = getResources().getDrawable(R.drawable.progress_rounded_blue, getTheme());
                    if (currentValue >= target) {
                        stageDurationView.setText("Stage complete");
                        stageDurationView.setTextColor(UIUtils.themeAttributeToColor(R.attr.success, ChallengeDetailViewActivity.this, R.color.success));
                        dr = getResources().getDrawable(R.drawable.progress_rounded_green, getTheme());
                        capActivityProgressView.setMax(1);
                        capActivityProgressView.setProgress(1);
                        capActivityProgressView.setProgressDrawable(dr);
                    } else {
                        capActivityProgressView.setMax(target);
                        capActivityProgressView.setProgress(currentValue);
                        capActivityProgressView.setProgressDrawable(dr);
                    }
                } else if (currentCompletionObject.status.equalsIgnoreCase("INCOMPLETE")) {
                    stageDurationView.setText("Stage incomplete");
                    stageDurationView.setTextColor(UIUtils.themeAttributeToColor(R.attr.danger, ChallengeDetailViewActivity.this, R.color.danger));
                    try {
                        capActivityDescription.setText(NumberFormat.getNumberInstance(Locale.US).format(currentValue) + " / " + NumberFormat.getNumberInstance(Locale.US).format(target) + " " + currentGoalObject.metric.toLowerCase());
                        capActivityDescription.setContentDescription(NumberFormat.getNumberInstance(Locale.US).format(currentValue) + " Of " + NumberFormat.getNumberInstance(Locale.US).format(target) + " " + currentGoalObject.metric.toLowerCase());
                    } catch (Exception e) {

                    }
                    Drawable dr = getResources().getDrawable(R.drawable.progress_rounded_red, getTheme());
                    capActivityProgressView.setMax(target);
                    capActivityProgressView.setProgress(currentValue);
                    capActivityProgressView.setProgressDrawable(dr);
                } else if (currentCompletionObject.status.equalsIgnoreCase("MISSED")) {
                    capActivityProgressView.setVisibility(View.GONE);
                    stageDurationView.setText("Missed stage");
                    stageDurationView.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyMedium, ChallengeDetailViewActivity.this, R.color.greyMedium));
                } else if (currentCompletionObject.status.equalsIgnoreCase("COMPLETED")) {
                    showShareStatus = true;
                    stageDurationView.setText("Stage complete");
                    stageDurationView.setTextColor(UIUtils.themeAttributeToColor(R.attr.success, ChallengeDetailViewActivity.this, R.color.success));
                    try {
                        capActivityDescription.setText(NumberFormat.getNumberInstance(Locale.US).format(currentValue) + " / " + NumberFormat.getNumberInstance(Locale.US).format(target) + " " + currentGoalObject.metric.toLowerCase());
                        capActivityDescription.setContentDescription(NumberFormat.getNumberInstance(Locale.US).format(currentValue) + " Of " + NumberFormat.getNumberInstance(Locale.US).format(target) + " " + currentGoalObject.metric.toLowerCase());
                    } catch (Exception e) {

                    }
                    Drawable dr = getResources().getDrawable(R.drawable.progress_rounded_green, getTheme());
                    capActivityProgressView.setMax(1);
                    capActivityProgressView.setProgress(1);
                    capActivityProgressView.setProgressDrawable(dr);
                }
            }else {
                // Without a completion, the dates decide. Before the stage start the card reads
                // "Starts in …" with no bar. Before the end it reads "… remaining" with the same
                // bar rules as IN_PROGRESS. After the end it reads "Missed stage" and share is
                // turned off.
                if(calendarStartDate.after(rightNow)) {
                    stageDurationView.setText("Starts in "+Utils.getTimeRemaining(rightNow.getTime(), calendarStartDate.getTime()));
                    stageDurationView.setTextColor(UIUtils.themeAttributeToColor(R.attr.success, ChallengeDetailViewActivity.this, R.color.success));
                    capActivityProgressView.setVisibility(View.GONE);
                }
                else if(calendarEndDate.after(rightNow)) {
                    stageDurationView.setText(Utils.getTimeRemaining(rightNow.getTime(), calendarEndDate.getTime()) +" remaining");
                    stageDurationView.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyMedium, ChallengeDetailViewActivity.this, R.color.greyMedium));
                    try {
                        capActivityDescription.setText(NumberFormat.getNumberInstance(Locale.US).format(currentValue) + " / " + NumberFormat.getNumberInstance(Locale.US).format(target) + " " + currentGoalObject.metric.toLowerCase());
                        capActivityDescription.setContentDescription(NumberFormat.getNumberInstance(Locale.US).format(currentValue) + " Of " + NumberFormat.getNumberInstance(Locale.US).format(target) + " " + currentGoalObject.metric.toLowerCase());
                    } catch (Exception e) {

                    }
                    Drawable dr = getResources().getDrawable(R.drawable.progress_rounded_blue, getTheme());
                    showShareStatus = true;
                    if (currentValue >= target) {
                        stageDurationView.setText("Stage complete");
                        stageDurationView.setTextColor(UIUtils.themeAttributeToColor(R.attr.success, ChallengeDetailViewActivity.this, R.color.success));
                        dr = getResources().getDrawable(R.drawable.progress_rounded_green, getTheme());
                        capActivityProgressView.setMax(1);
                        capActivityProgressView.setProgress(1);
                        capActivityProgressView.setProgressDrawable(dr);
                    } else {
                        capActivityProgressView.setMax(target);
                        capActivityProgressView.setProgress(currentValue);
                        capActivityProgressView.setProgressDrawable(dr);
                    }
                    capActivityProgressView.setVisibility(View.VISIBLE);
                }
                else{
                    showShareStatus = false;
                    capActivityProgressView.setVisibility(View.GONE);
                    stageDurationView.setText("Missed stage");
                    stageDurationView.setTextColor(UIUtils.themeAttributeToColor(R.attr.danger, ChallengeDetailViewActivity.this, R.color.danger));
                }
            }
            // A date parse failure jumps past these lines, so the duration, progress and reward
            // views are then not queued for traversal.
            durationLayout.setContentDescription(new StringBuilder().append(stageDateView.getText()).append(" \n ").append(stageDurationView.getText()).toString());
            traversalElements.add(durationLayout);
            traversalElements.add(capActivityDescription);
            traversalElements.add(rewardLayout);
        } catch (Exception e) {

        }
        // Set last, so this description replaces the "heading" description given on versions
        // before P.
        challengeNameTextView.setContentDescription(challengeNameTextView.getText().toString()+" Challenge");
        // Sends a focus event to the toolbar so screen readers start at the top of the rebuilt
        // page.
        UIUtils.sendCustomAccessibilityEvent(toolBar, AccessibilityEvent.TYPE_VIEW_FOCUSED, "");

    }

    /**
     * Title section for views not yet enrolled. It holds the challenge name as a heading, the type
     * label that opens the tooltip info, and a three-line description that opens the full text.
     * Each tap logs a view event before launching ChallengeInfoView.
     */
    private void addTitleView(boolean isWhite) {
        // Inflated through a ContextThemeWrapper of the activity theme.
        View view = View.inflate(new ContextThemeWrapper(this, getTheme()), R.layout.challenge_view_title_layout, null);
        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        TextView typeLabel = (TextView) view.findViewById(R.id.typeLabel);
        RelativeLayout typeLayout = view.findViewById(R.id.typelayout);
        TextView description = (TextView) view.findViewById(R.id.description);
        ImageView infoImageview = (ImageView) view.findViewById(R.id.infoImageview);

        // The type row is spoken as the tooltip title followed by "Info Dialog button".
        typeLayout.setContentDescription(challengeGoalObject.infoObject.tooltip_title+" Info Dialog \n button");

        if (isWhite) {
            view.setBackgroundColor(UIUtils.getColor(R.color.white, getApplicationContext()));
        }else {
            view.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyLightLight, ChallengeDetailViewActivity.this, R.color.greyLightLight));
        }

        typeLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent challengeDetail = new Intent(ChallengeDetailViewActivity.this, ChallengeInfoView.class);
                challengeDetail.putExtra("title", challengeGoalObject.infoObject.tooltip_title);
                challengeDetail.putExtra("description", challengeGoalObject.infoObject.tooltip_info);
                try {
                    new DataController(getApplicationContext()).saveEvent("viewed_"+mChallengeObj.optString("name")+"_challenge_info");
                }catch (Exception e){

                }
                startActivity(challengeDetail);
            }
        });

        titleTextView.setTypeface(fontUtils.getAppBoldFont());
        typeLabel.setTypeface(fontUtils.getAppRegularFont());
        description.setTypeface(fontUtils.getAppRegularFont());

        titleTextView.setText(mChallengeObj.optString("name"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            titleTextView.setAccessibilityHeading(true);
        } else {
            titleTextView.setContentDescription(titleTextView.getText() + " \n  heading");
        }
        Utils.announce(titleTextView,titleTextView.getText().toString());
        typeLabel.setText(challengeGoalObject.infoObject.tooltip_title);
        // stripHtml unescapes entities first, so markup that arrives as escaped text is rendered
        // by Html.fromHtml. For example, "&lt;b&gt;" becomes "<b>" and shows as bold.
        description.setText(Html.fromHtml(stripHtml(challengeGoalObject.infoObject.full_description)));
        // The description is cut to three lines. Descriptions longer than 80 characters are
        // justified between words on Android O and later.
        description.setMaxLines(3);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(challengeGoalObject.infoObject.full_description!=null&&challengeGoalObject.infoObject.full_description.length()>80) {
                description.setJustificationMode(LineBreaker.JUSTIFICATION_MODE_INTER_WORD);
            }
        }

        description.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent challengeDetail = new Intent(ChallengeDetailViewActivity.this, ChallengeInfoView.class);
                challengeDetail.putExtra("title", mChallengeObj.optString("name"));
                challengeDetail.putExtra("description", challengeGoalObject.infoObject.full_description);
                try {
                    new DataController(getApplicationContext()).saveEvent("viewed_"+mChallengeObj.optString("name")+"_challenge_description");
                }catch (Exception e){

                }
                startActivity(challengeDetail);
            }
        });
        challegeContentLayout.addView(view);
        // Sends a focus event to the new title section once it is attached.
        UIUtils.sendCustomAccessibilityEvent(view, AccessibilityEvent.TYPE_VIEW_FOCUSED, "");
    }

    /**
     * Pager of stage cards, with a stage count heading and a row of page dots. The page margin is
     * 0.14461538 of the screen width, about 156 px on a 1080 px screen. A 25 dp side padding with
     * clipping off lets neighbouring cards show at the edges. A page change moves
     * currentStageIndex and refreshes the bonus info, participants, status text and dots.
     */
    private void addCards(boolean isStarted, boolean isWhite) {
        View view = LayoutInflater.from(this).inflate(R.layout.challenge_view_cards, null, false);
        TextView challengeLength = (TextView) view.findViewById(R.id.detailsChallengeLength);
        cardsTitlestatus = (TextView) view.findViewById(R.id.detailsChallengeStatus);
        cardsTitlestatus.setTypeface(fontUtils.getAppRegularFont());
        viewPagerButtons = view.findViewById(R.id.viewPagerButtons);
        cardsViews = (ViewPager) view.findViewById(R.id.detailsChallengeCards);
        int pageMarginPx = (int) (size.x * 0.14461538f);
        cardsViews.setPageMargin(pageMarginPx);
        challengeLength.setTypeface(fontUtils.getAppBoldFont());
        // A single goal reads "1 stage"; any other count uses "stages".
        if (challengeGoalObject.goals.size() == 1) {
            challengeLength.setText("Length: " + challengeGoalObject.goals.size() + " stage");
        } else {
            challengeLength.setText("Length: " + challengeGoalObject.goals.size() + " stages");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            challengeLength.setAccessibilityHeading(true);
        } else {
            challengeLength.setContentDescription(challengeLength.getText() + " \n  heading");
        }
        if (isWhite) {
            view.setBackgroundColor(getResources().getColor(R.color.white, getTheme()));
        }else {
            view.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyLightLight, ChallengeDetailViewActivity.this, R.color.greyLightLight));
        }
        // The dots are built before the adapter is attached. setupPagerButtons needs
        // currentStageIndex to be below the goal count.
        setupPagerButtons();

        // Keeps up to three pages on each side alive, so nearby cards are not rebuilt during
        // swipes.
        cardsViews.setOffscreenPageLimit(3);
        cardsViews.setClipToPadding(false);
        cardsViews.setPageMargin(pageMarginPx);
        cardsViews.setPadding((int)Utils.convertDpToPixel(25,ChallengeDetailViewActivity.this),0,(int)Utils.convertDpToPixel(25,ChallengeDetailViewActivity.this),0);
        cardsViews.setOffscreenPageLimit(3);
        cardsViews.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe is the one place where the pager itself changes the shown stage. The
                // helpers below all read the new index.
                currentStageIndex = position;
                loadAdditionalInfo();
                loadParticipants();
                loadCardStatusInfo();
                updateViewPagerButtonsOnClick(currentStageIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Completions default to an empty list when none were fetched.
        List<CompletionsResponse.Completion> completions = new ArrayList<>();
        if(challengeCompletionObject!=null){
            completions = challengeCompletionObject.completions;

        }

        // The adapter also receives the week of the last goal, so the goal list must not be empty.
        adapter = new ChallengeCardsFragmentAdapter(getSupportFragmentManager(), challengeGoalObject.goals, completions, this, isStarted,false,isHistory,isPRChallenge,mChallengeObj,challengeGoalObject.goals.get(challengeGoalObject.goals.size()-1).week);
        cardsViews.setAdapter(adapter);
        cardsViews.setCurrentItem(currentStageIndex);

        // loadCardStatusInfo runs after loadStageStatus, so its status text and share flag are the
        // ones that stand.
        loadStageStatus();
        loadAdditionalInfo();
        challegeContentLayout.addView(view);
        loadCardStatusInfo();
    }

    /**
     * Builds one dot per goal. Each dot is 25 px at a 1080 px width and scales with the screen:
     * 1440 px gives 25 × 1440 / 1080 = 33. The dots are 15 px apart. Ids 100 + i let the start
     * bar's traversal refer to the last dot. The dot at currentStageIndex is opaque and spoken as
     * selected, the rest are half transparent, and a tap goes through ViewPagerButtonsOnClick.
     */
    private void setupPagerButtons() {
        int buttonCount = challengeGoalObject.goals.size();
        mViewPagerButtons = new View[buttonCount];
        mAccessibilityString = new String[buttonCount];
        for (int i = 0; i < buttonCount; i++) {
            View button =new View(this);
            button.setBackground(getResources().getDrawable(R.drawable.grey_page_circle, getTheme()));
            button.setAlpha(0.5f);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(25 * size.x / 1080, 25 * size.x / 1080);
            if(i != buttonCount - 1) {
                lp.rightMargin = 15;
            }
            button.setFocusable(true);
            button.setLayoutParams(lp);
            button.setPadding(5, 5, 5, 5);
            button.setFocusable(true);
            button.setId(100 + i);
            mViewPagerButtons[i] = button;
        }
        if (currentStageIndex == 0) {
            cardsViews.setCurrentItem(0);
            mViewPagerButtons[0].setAlpha(1);
            mViewPagerButtons[0].setContentDescription("Page 1 of " + mViewPagerButtons.length + " , selected");
        } else {
            cardsViews.setCurrentItem(currentStageIndex);
            mViewPagerButtons[currentStageIndex].setAlpha(1);
            mViewPagerButtons[currentStageIndex].setContentDescription("Page " + (currentStageIndex + 1) + " of " + mViewPagerButtons.length + " , selected");
        }
        for (int i = 0; i < mViewPagerButtons.length; i++) {
            // Copied into a local so each click listener keeps its own dot index.
            int cardNum = i;
            mViewPagerButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cardsViews.performClick();
                    ViewPagerButtonsOnClick(cardNum);
                }
            });
            if (i != currentStageIndex) {
                mViewPagerButtons[i].setAlpha(0.5f);
                mViewPagerButtons[i].setContentDescription("Page " + (i + 1) + " of " + mViewPagerButtons.length);
            } else {
                mViewPagerButtons[i].setContentDescription("Page " + (i + 1) + " of " + mViewPagerButtons.length + " , Selected");
            }
            viewPagerButtons.addView(mViewPagerButtons[i]);
        }
    }

    /**
     * Dot update after a swipe: it marks cardNum as selected without moving the pager, which is
     * already on that page.
     */
    public void updateViewPagerButtonsOnClick(int cardNum) {
        for (int i = 0; i < mViewPagerButtons.length; i++) {
            if (i != cardNum) {
                mViewPagerButtons[i].setAlpha(0.5f);
                mViewPagerButtons[i].setContentDescription("Page " + (i + 1) + " of " + mViewPagerButtons.length);

            } else {
                mViewPagerButtons[i].setContentDescription("Page " + (i + 1) + " of " + mViewPagerButtons.length + " , Selected");
            }
        }
        mViewPagerButtons[cardNum].setAlpha(1);
        mViewPagerButtons[cardNum].setAlpha(1);
    }

    /**
     * Dot update after a tap: it marks the dot and moves the pager. 500 ms later it sends a focus
     * event to the pager child whose card layout tag equals cardNum, because child order need not
     * match page order. If no child matches, child 0 receives the event. Errors there are only
     * logged.
     */
    public void ViewPagerButtonsOnClick(int cardNum) {
        for (int i = 0; i < mViewPagerButtons.length; i++) {
            if (i != cardNum) {
                mViewPagerButtons[i].setAlpha(0.5f);
                mViewPagerButtons[i].setContentDescription("Page " + (i + 1) + " of " + mViewPagerButtons.length);
            } else {
                mViewPagerButtons[i].setContentDescription("Page " + (i + 1) + " of " + mViewPagerButtons.length + " , Selected");
            }
        }
        mViewPagerButtons[cardNum].setAlpha(1);
        cardsViews.setCurrentItem(cardNum);
        cardsViews.setHovered(true);
        cardsViews.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    int cardPosition = 0;
                    Log.e("cars count",""+cardsViews.getCurrentItem()+" -- "+cardsViews.getChildCount());

                    for (int i = 0; i < cardsViews.getChildCount();i++) {
                        View layout = cardsViews.getChildAt(i).findViewById(R.id.cardLayout);
                        Log.e("card Sta",cardNum+"--"+Integer.parseInt(""+layout.getTag()));
                        if(cardNum == Integer.parseInt(""+layout.getTag())){
                            cardPosition =i;
                            break;
                        }
                    }

                    UIUtils.sendCustomAccessibilityEvent(cardsViews.getChildAt(cardPosition), AccessibilityEvent.TYPE_VIEW_FOCUSED, "");
                }catch(Exception e){
                    Log.e("error",e.getLocalizedMessage()+"");
                }
            }
        },500);


        if(((cardNum+1)==mViewPagerButtons.length)&&(startLayout.getVisibility() == View.VISIBLE)){
            startLayout.setNextFocusDownId(startLayout.getId());
        }
    }

    /**
     * Status label for the shown card. A completion whose week matches the shown goal maps to
     * "In-progress", "Stage incomplete", "Missed" or "Succeeded". Without one, history reads
     * "Ended", the running week reads "In-progress" once its start has passed, earlier stages read
     * "Ended" and later ones "Upcoming". Example: with running week 2, index 1 is in progress,
     * index 0 has ended and index 2 is upcoming.
     */
    private void loadStageStatus() {
        GoalResponse.Goal goal = null;
        CompletionsResponse.Completion completion = null;
        // Out-of-range indexes skip the lookup, so completion stays null and the date rules apply.
        if(challengeGoalObject.getGoals().size()>currentStageIndex) {
            goal = challengeGoalObject.getGoals().get(currentStageIndex);
            if (challengeCompletionObject != null) {
                for (int i = 0; i < challengeCompletionObject.completions.size(); i++) {
                    if (challengeCompletionObject.completions.get(i).week.equalsIgnoreCase(goal.week)) {
                        completion = challengeCompletionObject.completions.get(i);

                        break;
                    }
                }
            }
        }
        if (completion == null) {
            if(isHistory){
                cardsTitlestatus.setText("Ended");
            }else if ((currentWeekinProgress-1 == currentStageIndex)&&isCurrentStageStarted()) {
                cardsTitlestatus.setText("In-progress");
                showShareStatus = true;
            } else if(currentWeekinProgress-1 > currentStageIndex){
                cardsTitlestatus.setText("Ended");
                showShareStatus = false;
            }else {
                cardsTitlestatus.setText("Upcoming");
                showShareStatus = false;
            }

        } else if (completion.status.equalsIgnoreCase("IN_PROGRESS")) {
            cardsTitlestatus.setText("In-progress");
            showShareStatus = true;
        } else if (completion.status.equalsIgnoreCase("INCOMPLETE")) {
            cardsTitlestatus.setText("Stage incomplete");
            showShareStatus = false;
        } else if (completion.status.equalsIgnoreCase("MISSED")) {
            cardsTitlestatus.setText("Missed");
            showShareStatus = false;
        } else if (completion.status.equalsIgnoreCase("COMPLETED")) {
            cardsTitlestatus.setText("Succeeded");
            showShareStatus = true;
        }
    }

    /**
     * Community progress card for enrolled COMMUNITY challenges. It shows the percentage toward
     * the community goal and the bonus points, and a tap opens ChallengeRewardsInfo.
     */
    private void addCommunityProgress(boolean isWhite) {
        View view = LayoutInflater.from(this).inflate(R.layout.challenge_view_community_progress, null, false);
        TextView progressTitle = (TextView) view.findViewById(R.id.communityprogresstitle);
        TextView progressText = (TextView) view.findViewById(R.id.communityprogresstext);
        ProgressBar progress = (ProgressBar) view.findViewById(R.id.progressbarView);
        TextView bonusTitle = (TextView) view.findViewById(R.id.communitybonustitle);
        TextView bonustPoints = (TextView) view.findViewById(R.id.communitybonuspoints);
        // The whole card is one focusable item, queued once for traversal and spoken through its
        // content description.
        view.setFocusable(true);
        traversalElements.add(view);
        if (isWhite) {
            view.setBackgroundColor(getResources().getColor(R.color.white, getTheme()));
            view.setBackground(getResources().getDrawable(R.drawable.focus_white,getTheme()));

        }else {
            view.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyLightLight, ChallengeDetailViewActivity.this, R.color.greyLightLight));
            view.setBackground(getResources().getDrawable(R.drawable.focus_greylightlight_background,getTheme()));
        }
        progressTitle.setTypeface(fontUtils.getAppBoldFont());
        progressText.setTypeface(fontUtils.getAppBoldFont());
        bonusTitle.setTypeface(fontUtils.getAppBoldFont());
        bonustPoints.setTypeface(fontUtils.getAppRegularFont());

        GoalResponse.Goal goal = challengeGoalObject.getGoals().get(currentStageIndex);

        // The percentage is truncated for the bar: "67.8" sets progress 67 while the text still
        // shows "67.8%".
        int currentValue = 0;
        try {
            if (goal.community_activity != null) {
                if (goal.community_activity.contains(".")) {
                    currentValue = (int) Double.parseDouble(goal.community_activity);
                } else {
                    currentValue = Integer.parseInt(goal.community_activity);
                }
            }
        } catch (Exception e) {

        }

        progressText.setText(goal.community_activity + "%");

        try {
            Date currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(goal.end_time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentDate);
            Calendar rightNow = Calendar.getInstance();
            rightNow.setTime(new Date());

            // Bar colour. For the running week's completion outside history: green at 100 or more,
            // blue before the stage ends, red after. For other completions: green at 100, grey
            // when MISSED, red otherwise. Without a completion: green at 100, blue before the end,
            // grey after. A completion week that is not a number throws, and the bar is left
            // unset.
            Drawable dr = getResources().getDrawable(R.drawable.progress_rounded_blue_whitebg, getTheme());
            if(currentCompletionObject!=null){
                if(currentWeekinProgress==Integer.parseInt(currentCompletionObject.week)&&!isHistory){
                    if(currentValue>=100){
                        dr = getResources().getDrawable(R.drawable.progress_rounded_green_whitebg, getTheme());
                    }else{
                        if(calendar.after(rightNow)) {
                            dr = getResources().getDrawable(R.drawable.progress_rounded_blue_whitebg, getTheme());

                        }else{
                            dr = getResources().getDrawable(R.drawable.progress_rounded_red_whitebg, getTheme());
                        }
                    }

                }else{
                    if(currentValue >=100){
                        dr = getResources().getDrawable(R.drawable.progress_rounded_green_whitebg, getTheme());
                    }else{
                        if(currentCompletionObject.status.equalsIgnoreCase("MISSED")){
                            dr = getResources().getDrawable(R.drawable.progress_rounded_grey_whitebg, getTheme());
                        }else{
                            dr = getResources().getDrawable(R.drawable.progress_rounded_red_whitebg, getTheme());
                        }
                    }
                }
            }else{
                if(currentValue >= 100){
                    dr = getResources().getDrawable(R.drawable.progress_rounded_green_whitebg, getTheme());
                }else{
                    if(calendar.after(rightNow)) {
                        dr = getResources().getDrawable(R.drawable.progress_rounded_blue_whitebg, getTheme());
                    }else{
                        dr = getResources().getDrawable(R.drawable.progress_rounded_grey_whitebg, getTheme());
                    }
                }
            }
            // The bar always runs from 0 to 100, so the truncated percentage is used directly as
            // progress.
            progress.setMax(100);
            progress.setProgressDrawable(dr);
            progress.setProgress(currentValue);

        } catch (Exception e) {

        }
        bonustPoints.setText(goal.bonus_points);
        try {
            if (goal.bonus_points != null) {
                if (goal.bonus_points.contains(".")) {
                    bonustPoints.setText(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(goal.bonus_points)) + " pts");
                } else {
                    bonustPoints.setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(goal.bonus_points)) + " pts");
                }
            } else {
                bonustPoints.setText("");
            }
        } catch (Exception e) {

        }
        // The reward breakdown reports stage points, the community bonus (only for COMMUNITY) and
        // a total of truncated values. Example: "100.5" and "50" give 100 + 50, shown as "150".
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent challengeProgressDetail = new Intent(ChallengeDetailViewActivity.this, ChallengeRewardsInfo.class);
                challengeProgressDetail.putExtra("challengetype", challengeType);
                GoalResponse.Goal goal = challengeGoalObject.getGoals().get(currentStageIndex);
                int stagepoints = 0;
                if (goal.points != null) {
                    try {
                        if (goal.points != null) {
                            if (goal.points.contains(".")) {
                                stagepoints = (int) Double.parseDouble(goal.points);
                                challengeProgressDetail.putExtra("stagepoints", "" + NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(goal.points)));
                            } else {
                                stagepoints = Integer.parseInt(goal.points);
                                challengeProgressDetail.putExtra("stagepoints", "" + NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(goal.points)));
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                int communitypoints = 0;
                if (challengeType == ChallengeType.COMMUNITY) {
                    if (goal.bonus_points != null) {
                        try {
                            if (goal.bonus_points != null) {
                                if (goal.bonus_points.contains(".")) {
                                    communitypoints = (int) Double.parseDouble(goal.bonus_points);
                                    challengeProgressDetail.putExtra("communitypoints", "" + NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(goal.bonus_points)));
                                } else {
                                    communitypoints = Integer.parseInt(goal.bonus_points);
                                    challengeProgressDetail.putExtra("communitypoints", "" + NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(goal.bonus_points)));
                                }
                            }
                        } catch (Exception e) {

                        }

                    }
                }
                challengeProgressDetail.putExtra("totalpoints", "" + NumberFormat.getNumberInstance(Locale.US).format(stagepoints + communitypoints));


                try {
                    new DataController(getApplicationContext()).saveEvent("viewed_"+mChallengeObj.optString("name")+"_community_progress_info");
                }catch (Exception e){

                }
                startActivity(challengeProgressDetail);

            }
        });
        // The spoken description joins progress and bonus, with " pts" spoken as " points".
        view.setContentDescription(new StringBuilder().append(progressTitle.getText()).append(" ").append(progressText.getText().toString()).toString() + " \n " + new StringBuilder().append(bonusTitle.getText()).append(" ").append(bonustPoints.getText().toString().replace(" pts", " points")).toString());
        challegeContentLayout.addView(view);
    }

    /**
     * Participants section with avatars. The "view all" link is wired only for enrolled views and
     * opens PraticipantsActivity for the shown stage's week. loadParticipants fills the avatar
     * row, and page changes call it again.
     */
    private void addParticipants(boolean isWhite) {
        participantsLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.challenge_view_participents, null, false);
        TextView participantsTitle = (TextView) participantsLayout.findViewById(R.id.participantsTitle);
        TextView participantsViewall = (TextView) participantsLayout.findViewById(R.id.participantsViewall);
        participantsScrollLayout = (LinearLayout) participantsLayout.findViewById(R.id.participantsLayout);

        participantsTitle.setTypeface(fontUtils.getAppBoldFont());
        participantsTitle.setContentDescription(participantsTitle.getText());
        traversalElements.add(participantsTitle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            participantsTitle.setAccessibilityHeading(true);
        } else {
            participantsTitle.setContentDescription(participantsTitle.getText() + " \n  heading");
        }

        participantsViewall.setContentDescription("View all Participants\n button");
        participantsViewall.setTypeface(fontUtils.getAppRegularFont());
        if (isWhite) {
            participantsLayout.setBackgroundColor(getResources().getColor(R.color.white, getTheme()));
        }else {
            participantsLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyLightLight, ChallengeDetailViewActivity.this, R.color.greyLightLight));
        }
        if(isUserChallenge){
            traversalElements.add(participantsViewall);
            participantsViewall.setVisibility(View.VISIBLE);
            participantsViewall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent challengeCompetitionForm = new Intent(ChallengeDetailViewActivity.this, PraticipantsActivity.class);
                    challengeCompetitionForm.putExtra("challengeid", mChallengeObj.optString(isUserChallenge ? CHALLENGE_ID : ID));
                    challengeCompetitionForm.putExtra("stage", challengeGoalObject.goals.get(currentStageIndex).week);
                    challengeCompetitionForm.putExtra("isHistory", isHistory);
                    challengeCompetitionForm.putExtra("challenge", mChallengeObj.toString());
                    challengeCompetitionForm.putExtra("target", goalTarget);
                    startActivity(challengeCompetitionForm);
                }
            });
        }
        participantsScrollLayout.removeAllViews();
        challegeContentLayout.addView(participantsLayout);
        loadParticipants();
    }

    /**
     * Refills the avatars for the shown stage, and does nothing until a participants section
     * exists. Old avatars leave traversalElements before they are removed. The section is hidden
     * when the stage has no participants or the index is out of range.
     */
    private void loadParticipants(){
        if(participantsScrollLayout!=null) {
            if (challengeGoalObject.getGoals().size() > currentStageIndex) {
                if (participantsScrollLayout != null) {
                    for (int c = 0; c < participantsScrollLayout.getChildCount(); c++) {
                        traversalElements.remove(participantsScrollLayout.getChildAt(c));
                    }
                    participantsScrollLayout.removeAllViews();
                }
                List<Participant> participants = challengeGoalObject.getGoals().get(currentStageIndex).participants;
                if (participants.size() > 0) {
                    participantsLayout.setVisibility(View.VISIBLE);
                } else {
                    participantsLayout.setVisibility(View.GONE);
                }
                for (int i = 0; i < participants.size(); i++) {
                    Participant participant = participants.get(i);

                    // An avatar image is used when profile_pic is not blank. It is also used while
                    // the challenge has not started and the user is not enrolled, in which case
                    // Picasso is given "0" instead of the participant's picture, with the
                    // participant icon as placeholder. Everyone else gets an initials tile.
                    if ((participant != null && participant.profile_pic != null && !participant.profile_pic.trim().equalsIgnoreCase("")) || (!isChallengeStarted() && !isUserChallenge)) {
                        ImageView participantImageView = new ImageView(ChallengeDetailViewActivity.this);
                        LinearLayout.LayoutParams participantImageViewParams = new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(40, getApplicationContext()), (int) Utils.convertDpToPixel(40, getApplicationContext()));
                        // The first image avatar sits 20 dp from the left, later ones 10 dp;
                        // initials tiles always use 10 dp.
                        if (i == 0) {
                            participantImageViewParams.leftMargin = ((int) Utils.convertDpToPixel(20, ChallengeDetailViewActivity.this));
                        } else {
                            participantImageViewParams.leftMargin = ((int) Utils.convertDpToPixel(10, ChallengeDetailViewActivity.this));
                        }
                        participantImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        participantImageView.setLayoutParams(participantImageViewParams);
                        if (!isChallengeStarted() && !isUserChallenge) {
                            Picasso.get().load("0").transform(new CropCircleTransformation()).placeholder(R.drawable.icon_participant).into(participantImageView);
                        } else {
                            Picasso.get().load(participant.profile_pic).transform(new CropCircleTransformation()).placeholder(R.drawable.icon_participant).into(participantImageView);

                        }
                        if (participant.is_favorite == 1) {
                            participantImageView.setContentDescription(participant.first_name + " " + participant.last_name + " \n Favorite participant  ");
                        } else {
                            participantImageView.setContentDescription(participant.first_name + " " + participant.last_name);
                        }
                        traversalElements.add(participantImageView);
                        participantsScrollLayout.addView(participantImageView);
                    } else {
                        RelativeLayout participantImageView = new RelativeLayout(ChallengeDetailViewActivity.this);
                        LinearLayout.LayoutParams participantImageViewParams = new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(40, getApplicationContext()), (int) Utils.convertDpToPixel(40, getApplicationContext()));
                        participantImageViewParams.leftMargin = ((int) Utils.convertDpToPixel(10, ChallengeDetailViewActivity.this));
                        participantImageView.setLayoutParams(participantImageViewParams);
                        participantImageView.setBackground(getResources().getDrawable(R.drawable.shortname_background, getTheme()));
                        TextView shortName = new TextView(ChallengeDetailViewActivity.this);
                        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        shortName.setTextColor(getResources().getColor(R.color.white, getTheme()));
                        shortName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        shortName.setTypeface(fontUtils.getAppBoldFont());
                        textParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        shortName.setLayoutParams(textParams);
                        // Initials are the upper-cased first letters of each name, so "ana" and
                        // "lee" give "AL".
                        shortName.setText("" + participant.first_name.substring(0, 1).toUpperCase() + participant.last_name.substring(0, 1).toUpperCase());
                        participantImageView.addView(shortName);
                        participantImageView.setContentDescription(participant.first_name + " " + participant.last_name);
                        if (participant.is_favorite == 1) {
                            participantImageView.setContentDescription(participant.first_name + " " + participant.last_name + " \n Favorite participant  ");
                        } else {
                            participantImageView.setContentDescription(participant.first_name + " " + participant.last_name);
                        }
                        traversalElements.add(participantImageView);
                        participantsScrollLayout.addView(participantImageView);
                    }
                }
            } else {
                participantsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Bonus info card for COMMUNITY challenges the user has not joined. loadAdditionalInfo fills
     * its text. A tap opens ChallengeRewardsInfo with stage, bonus and total points as the
     * community card does, but here bonus points are counted for any type.
     */
    private void addAdditionalInfo(boolean isWhite) {
        additionalInfoLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.challenge_view_additionalinfo, null, false);
        additionalInfoLayout.setFocusable(true);
        if (isWhite) {
            additionalInfoLayout.setBackground(getResources().getDrawable(R.drawable.focus_white,getTheme()));
        } else {
            additionalInfoLayout.setBackground(getResources().getDrawable(R.drawable.focus_greylightlight_background,getTheme()));

        }

        TextView additionalInfoTitle = (TextView) additionalInfoLayout.findViewById(R.id.additionalInfoTitle);
        additionalInfoTitle.setTypeface(fontUtils.getAppBoldFont());
        TextView additionalInfoDescription = (TextView) additionalInfoLayout.findViewById(R.id.communitybonus);
        additionalInfoDescription.setTypeface(fontUtils.getAppBoldFont());

        additionalInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent challengeProgressDetail = new Intent(ChallengeDetailViewActivity.this, ChallengeRewardsInfo.class);
                GoalResponse.Goal goal = challengeGoalObject.getGoals().get(currentStageIndex);
                int stagepoints = 0;
                if (goal.points != null) {
                    try {
                        if (goal.points != null) {
                            if (goal.points.contains(".")) {
                                stagepoints = (int) Double.parseDouble(goal.points);
                                challengeProgressDetail.putExtra("stagepoints", "" + NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(goal.points)));
                            } else {
                                stagepoints = Integer.parseInt(goal.points);
                                challengeProgressDetail.putExtra("stagepoints", "" + NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(goal.points)));
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                int communitypoints = 0;
                if (goal.bonus_points != null) {
                    try {
                        if (goal.bonus_points != null) {
                            if (goal.bonus_points.contains(".")) {
                                communitypoints = (int) Double.parseDouble(goal.bonus_points);
                                challengeProgressDetail.putExtra("communitypoints", "" + NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(goal.bonus_points)));
                            } else {
                                communitypoints = Integer.parseInt(goal.bonus_points);
                                challengeProgressDetail.putExtra("communitypoints", "" + NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(goal.bonus_points)));
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                challengeProgressDetail.putExtra("totalpoints", "" + NumberFormat.getNumberInstance(Locale.US).format(stagepoints + communitypoints));
                try {
                    new DataController(getApplicationContext()).saveEvent("viewed_"+mChallengeObj.optString("name")+"_additional_info");
                }catch (Exception e){

                }
                startActivity(challengeProgressDetail);
            }
        });

        // The card must be attached and assigned to additionalInfoLayout before
        // loadAdditionalInfo, which returns early while that field is null.
        challegeContentLayout.addView(additionalInfoLayout);
        loadAdditionalInfo();
    }

    /**
     * Status from week numbers and dates only, without completions. The running week reads
     * "In-progress" once it has started, outside history; earlier stages read "Ended" and others
     * "Upcoming". In history the running week's stage therefore reads "Upcoming". It runs after
     * loadStageStatus in addCards and again on each page change.
     */
    private void loadCardStatusInfo(){
        if ((currentWeekinProgress-1 == currentStageIndex)&&isCurrentStageStarted()&&!isHistory) {
            cardsTitlestatus.setText("In-progress");
            showShareStatus = true;
        } else if(currentWeekinProgress-1 > currentStageIndex){
            cardsTitlestatus.setText("Ended");
            showShareStatus = false;
        }else {
            cardsTitlestatus.setText("Upcoming");
            showShareStatus = false;
        }
    }

    /**
     * Writes "<bonus> pts / stage" for the shown stage; "25" gives "25 pts / stage", and a missing
     * bonus_points gives "0 pts / stage". It does nothing until addAdditionalInfo has created the
     * card.
     */
    private void loadAdditionalInfo() {
        if (additionalInfoLayout!=null){
            TextView additionalInfoDescription = (TextView) additionalInfoLayout.findViewById(R.id.stagepoints);

            additionalInfoDescription.setTypeface(fontUtils.getAppRegularFont());
            if (challengeGoalObject.getGoals().size()>currentStageIndex) {
                GoalResponse.Goal goal = challengeGoalObject.getGoals().get(currentStageIndex);
                if (goal.bonus_points != null) {
                    try {
                        if (goal.bonus_points != null) {
                            if (goal.bonus_points.contains(".")) {
                                additionalInfoDescription.setText(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(goal.bonus_points)) + " pts" + " / stage");
                                additionalInfoDescription.setContentDescription(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(goal.bonus_points)) + " points per stage");
                            } else {
                                additionalInfoDescription.setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(goal.bonus_points)) + " pts" + " / stage");
                                additionalInfoDescription.setContentDescription(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(goal.bonus_points)) + " points per/ stage");
                            }
                        } else {
                            additionalInfoDescription.setText("");
                            additionalInfoDescription.setContentDescription("");
                        }
                    } catch (Exception e) {

                    }
                }else{
                    additionalInfoDescription.setText("0" + " pts" + " / stage");
                    additionalInfoDescription.setContentDescription("0 points per stage");

                }
            }
        }

    }

    /**
     * Leaderboard for enrolled COMPITITIVE challenges, built in the participants layout with its
     * avatar row hidden and its rows going into leaderboardList. Before the stage start it shows
     * an unlock message. After the start it is added only when the stage has participants. A date
     * parse failure means the section is never added.
     */
    private void addLeaderBoard(boolean isWhite) {

        participantsLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.challenge_view_participents, null, false);
        TextView participantsTitle = (TextView) participantsLayout.findViewById(R.id.participantsTitle);
        TextView participantsViewall = (TextView) participantsLayout.findViewById(R.id.participantsViewall);
        participantsScrollLayout = (LinearLayout) participantsLayout.findViewById(R.id.participantsLayout);
        leaderboardList = (LinearLayout) participantsLayout.findViewById(R.id.leaderboardList);
        participantsLayout.findViewById(R.id.participantDivider).setVisibility(View.VISIBLE);
        ((HorizontalScrollView)participantsLayout.findViewById (R.id.participantsScrollview)).setVisibility(View.GONE);

        participantsTitle.setTypeface(fontUtils.getAppBoldFont());
        participantsTitle.setText("Leaderboard");
        traversalElements.add(participantsTitle);
        participantsTitle.setContentDescription(participantsTitle.getText());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            participantsTitle.setAccessibilityHeading(true);
        } else {
            participantsTitle.setContentDescription(participantsTitle.getText() + " \n  heading");
        }

        participantsViewall.setContentDescription("Leaderboard View all \n button");
        participantsViewall.setTypeface(fontUtils.getAppRegularFont());

        if (isWhite) {
            participantsLayout.setBackgroundColor(getResources().getColor(R.color.white, getTheme()));
        }else {
            participantsLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyLightLight, ChallengeDetailViewActivity.this, R.color.greyLightLight));
        }
        List<Participant> participants = challengeGoalObject.getGoals().get(currentStageIndex).participants;
        // "View all" is offered only to enrolled users when the stage has participants.
        if(isUserChallenge&&participants.size()>0){
            traversalElements.add(participantsViewall);
            participantsViewall.setVisibility(View.VISIBLE);
            participantsViewall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent challengeCompetitionForm = new Intent(ChallengeDetailViewActivity.this, PraticipantsActivity.class);
                    challengeCompetitionForm.putExtra("challengeid", mChallengeObj.optString(isUserChallenge ? CHALLENGE_ID : ID));
                    challengeCompetitionForm.putExtra("stage", challengeGoalObject.goals.get(currentStageIndex).week);
                    challengeCompetitionForm.putExtra("challenge", mChallengeObj.toString());
                    challengeCompetitionForm.putExtra("target", goalTarget);
                    challengeCompetitionForm.putExtra("isHistory", isHistory);
                    challengeCompetitionForm.putExtra("isinprogress",false);
                    // The one-based running week is compared with the stage index plus one: index
                    // 2 with running week 3 sends "isinprogress" true.
                    if((currentStageIndex+1)==currentWeekinProgress){
                        challengeCompetitionForm.putExtra("isinprogress",true);
                    }
                    startActivity(challengeCompetitionForm);
                }
            });
        }
        GoalResponse.Goal goal = challengeGoalObject.getGoals().get(currentStageIndex);
        try {
            Date startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(goal.start_time);
            Calendar startDateObj = Calendar.getInstance();
            startDateObj.setTime(startDate);

            Date endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(goal.end_time);
            Calendar endDateObj = Calendar.getInstance();
            endDateObj.setTime(endDate);

            Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.setTime(new Date());

            // A stage that has not begun still gets the section, but with the unlock message
            // instead of rows.
            if(startDateObj.after(currentCalendar)) {
                challegeContentLayout.addView(participantsLayout);
                noLeaderboard();

            }else{
                if(participants.size()==0){
                    participantsLayout.setVisibility(View.GONE);
                }else {
                    challegeContentLayout.addView(participantsLayout);

                    loadLeaderboard();
                }
            }
        } catch (Exception e) {

        }
    }
    /**
     * Rows for up to the first five participants in list order. Each row shows a picture or
     * initials, a name formatted so "mARY" and "sMITH" become "Mary Smith.", a favourite star, and
     * "Rank n" or "--". The current user's row is shaded. A row whose setup throws is logged and
     * still added to the list.
     */
    private void loadLeaderboard() {
        List<Participant> participants = challengeGoalObject.getGoals().get(currentStageIndex).participants;
        int fivePlaceLimit = 5;
        if (participants.size()<fivePlaceLimit){
            fivePlaceLimit = participants.size();
        }
        if (fivePlaceLimit > 0) {
            boolean currentUserFound = false;
            for (int i = 0; i < fivePlaceLimit; i++) {
                Participant participant = participants.get(i);
                View view = LayoutInflater.from(ChallengeDetailViewActivity.this).inflate(R.layout.participant, null);
                try {
                    RelativeLayout rowLayout = view.findViewById(R.id.participantMainView);
                    ImageView participantImage = (ImageView) view.findViewById(R.id.participantImageview);
                    RelativeLayout participantnoPicImage = (RelativeLayout) view.findViewById(R.id.participantnoimageview);
                    TextView participantShortName = (TextView) view.findViewById(R.id.participantshortName);
                    TextView participantRank = (TextView) view.findViewById(R.id.participantRank);
                    TextView participantName = (TextView) view.findViewById(R.id.participantName);
                    ImageView participantFavoriteStar = view.findViewById(R.id.favoriteStar);

                    participantShortName.setText("");
                    participantShortName.setTypeface(fontUtils.getAppRegularFont());
                    participantName.setTypeface(fontUtils.getAppRegularFont());
                    participantRank.setTypeface(fontUtils.getAppRegularFont());
                    participantnoPicImage.setVisibility(View.VISIBLE);
                    participantImage.setVisibility(View.VISIBLE);
                    if (participant != null&&participant.profile_pic!=null&&!participant.profile_pic.trim().equalsIgnoreCase("")) {
                        Picasso.get().load(participant.profile_pic).transform(new CropCircleTransformation()).placeholder(R.drawable.icon_participant).into(participantImage);
                        participantnoPicImage.setVisibility(View.GONE);
                    } else {
                        participantImage.setVisibility(View.GONE);
                        participantShortName.setText(new StringBuilder().append(participant.first_name.substring(0, 1).toUpperCase()).append("").append(participant.last_name.substring(0, 1).toUpperCase()).toString());
                    }

                    participantName.setText(new StringBuilder().append(participant.first_name.substring(0, 1).toUpperCase()).append(participant.first_name.substring(1).toLowerCase()).append(" ").append(participant.last_name.substring(0, 1).toUpperCase()).append(participant.last_name.substring(1).toLowerCase()).append(".").toString());
                    view.setContentDescription(participant.first_name + " " + participant.last_name);
                    if (user_id.equalsIgnoreCase(participant.user_id)) {
                        view.setBackground(getResources().getDrawable(R.drawable.focus_greylightlight_background,getTheme()));
                    }
                    if(participant.is_favorite==1){
                        participantFavoriteStar.setVisibility(View.VISIBLE);
                    }else{
                        participantFavoriteStar.setVisibility(View.GONE);
                    }
                    if (participant.rank == null) {
                        participantRank.setText("--");
                        if(participant.is_favorite==1){
                            view.setContentDescription(participant.first_name + " " + participant.last_name + " \n Favorite participant \n Rank undefined");
                        }else{
                            view.setContentDescription(participant.first_name + " " + participant.last_name + " \n Rank undefined");
                        }

                    } else {
                        participantRank.setText("Rank " + participant.rank);

                        if(participant.is_favorite==1){
                            view.setContentDescription(participant.first_name + " " + participant.last_name+ " \n Favorite participant \nRank "+participant.rank);
                        }else{
                            view.setContentDescription(participant.first_name + " " + participant.last_name+ " \n Rank "+participant.rank);
                        }
                    }


                    // When the user is not among the first five entries, the fifth row is rebuilt
                    // from the user's own stored name and picture. Its rank comes from
                    // currentCompletionObject. Example: a user ranked 12th sees four leaders and
                    // then their own row with "Rank 12". This happens only when the list has at
                    // least five entries.
                    if (participant.user_id.equalsIgnoreCase(user_id)) {
                        currentUserFound = true;
                    }
                    //last item show user status
                    if (i == 4 && !currentUserFound) {
                        participantName.setText("");
                        participantRank.setText("");
                        // Names and picture come from the "personal_info" preferences, each passed
                        // through Utils.decrypt.
                        SharedPreferences sharedPreferences = getSharedPreferences("personal_info", 0);
                        String fnameDEC = sharedPreferences.getString("first_name", "");
                        String fname = Utils.decrypt(fnameDEC);
                        String lnameDEC = sharedPreferences.getString("last_name", "");
                        String lname = Utils.decrypt(lnameDEC);

                        String userImage = Utils.decrypt(sharedPreferences.getString("profile_pic", ""));
                        if (userImage != null && !userImage.equalsIgnoreCase("null") && !userImage.trim().equalsIgnoreCase("")) {
                            Picasso.get().load(userImage).transform(new CropCircleTransformation()).placeholder(R.drawable.icon_participant).into(participantImage);
                            participantnoPicImage.setVisibility(View.GONE);
                            participantImage.setVisibility(View.VISIBLE);
                        } else {
                            participantImage.setVisibility(View.GONE);
                            participantnoPicImage.setVisibility(View.VISIBLE);
                            participantShortName.setText(new StringBuilder().append(fname.substring(0, 1).toUpperCase()).append("").append(lname.substring(0, 1).toUpperCase()).toString());
                        }
                        participantName.setText(new StringBuilder().append(fname.substring(0, 1).toUpperCase()).append(fname.substring(1).toLowerCase()).append(" ").append(lname.substring(0, 1).toUpperCase()).append(lname.substring(1).toLowerCase()).append(".").toString());
                        view.setBackground(getResources().getDrawable(R.drawable.focus_greylightlight_background,getTheme()));
                        participantFavoriteStar.setVisibility(View.GONE);
                        if (currentCompletionObject!=null&&(currentCompletionObject.rank!=null&&!currentCompletionObject.rank.equalsIgnoreCase("null"))) {
                            participantRank.setText("Rank " + currentCompletionObject.rank);
                        } else {
                            participantRank.setText("--");
                        }
                    }



                } catch (Exception e) {
                    Log.e("", e.getLocalizedMessage());
                }
                leaderboardList.addView(view);
            }
        }
    }
    /**
     * Placeholder shown in the leaderboard list before a stage begins. For the first stage the
     * text refers to the challenge instead of the stage.
     */
    private void noLeaderboard(){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        TextView noLeaderboardText = new TextView(ChallengeDetailViewActivity.this);
        noLeaderboardText.setLayoutParams(params);
        noLeaderboardText.setText("Leaderboard unlocks when stage begins");
        if(currentStageIndex==0){
            noLeaderboardText.setText("Leaderboard unlocks when challenge begins");
        }
        noLeaderboardText.setTypeface(fontUtils.getAppBoldFont());
        noLeaderboardText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        noLeaderboardText.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkDark, ChallengeDetailViewActivity.this, R.color.greyDarkDark));
        noLeaderboardText.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyLightLight, ChallengeDetailViewActivity.this, R.color.greyLightLight));
        noLeaderboardText.setPadding((int) Utils.convertDpToPixel(50, ChallengeDetailViewActivity.this),(int) Utils.convertDpToPixel(55, ChallengeDetailViewActivity.this),(int) Utils.convertDpToPixel(50, ChallengeDetailViewActivity.this),(int) Utils.convertDpToPixel(55, ChallengeDetailViewActivity.this));
        noLeaderboardText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        leaderboardList.addView(noLeaderboardText);

    }
    /**
     * Container that receives every section in screen order. onResume empties it before each
     * rebuild.
     */
    LinearLayout challegeContentLayout;

    /**
     * Reuses one dialog and keeps it non-cancelable. It is shown on every resume and before each
     * start request.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        }
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();
    }

    /**
     * Safe to call when no dialog exists or when it is already hidden.
     */
    private void dismissProgressbar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Fetches the goals again on every resume, so returning from a child screen rebuilds the page.
     * On success the old sections and traversal list are cleared, the first goal set is kept, and
     * isStarted is recomputed from the shown stage's start time. Enrolled views then fetch
     * completions, which triggers rendering; others render at once. Failures and unsuccessful
     * codes keep the previous sections, while an empty list clears the page without rebuilding it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showProgress();
        DralalixAPIClient goalsApi = RetroServiceManager.getRetrofitGet(null).create(DralalixAPIClient.class);
         call = goalsApi.getChallengeGoalData(mChallengeObj.optString(isUserChallenge ? CHALLENGE_ID : ID));
        if(isHistory) {
            call = goalsApi.getChallengeGoalHistoryData(mChallengeObj.optString(isUserChallenge ? CHALLENGE_ID : ID), "1");
        }
        call.enqueue(new Callback<GoalResponse>() {
                @Override
                public void onResponse(Call<GoalResponse> call, Response<GoalResponse> response) {
                    if (response.isSuccessful()) {
                        challegeContentLayout.removeAllViews();
                        traversalElements.clear();
                        GoalResponse gdr = response.body();
                        if (gdr.getResponse()!=null&&gdr.getResponse().size() > 0) {
                            challengeGoalObject = gdr.getResponse().get(0);
                            // currentStageIndex must be within the returned goals.
                            GoalResponse.Goal goalObject = challengeGoalObject.goals.get(currentStageIndex);
                            try {
                                Date startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(goalObject.start_time);
                                Calendar startDateObj = Calendar.getInstance();
                                startDateObj.setTime(startDate);

                                Date endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(goalObject.end_time);
                                Calendar endDateObj = Calendar.getInstance();
                                endDateObj.setTime(endDate);

                                Calendar currentCalendar = Calendar.getInstance();
                                currentCalendar.setTime(new Date());

                                // A stage whose start is before now counts as started; this
                                // decides whether getUserCompletions makes its request.
                                isStarted = (startDateObj.before(currentCalendar));
                            } catch (Exception e) {

                            }
                            if(isUserChallenge){
                                getUserCompletions();
                            }else{
                                loadChallengeData();
                                dismissProgressbar();
                            }
                        }else{
                            dismissProgressbar();
                        }
                    }else{
                        dismissProgressbar();

                    }
                }

                @Override
                public void onFailure(Call<GoalResponse> call, Throwable t) {
                    Log.d("Error", String.valueOf(t.getMessage()));
                    dismissProgressbar();
                }
        });
    }
    @Override
    protected void onPause(){
        super.onPause();
        // Retrofit reports a cancelled call through onFailure, which only dismisses the dialog.
        call.cancel();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(progressDialog!=null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        // Dots built here hold this activity as their context. Clearing the static array then
        // releases those views, while a newer instance's dots are left alone.
        if (mViewPagerButtons != null && mViewPagerButtons.length > 0 && mViewPagerButtons[0].getContext() == this) {
            mViewPagerButtons = null;
        }
    }
    /**
     * Background start request. futureStage, when set, is sent as "week" to enrol in a later
     * stage; the server's "action" reply leads to that second call. The post runs off the main
     * thread, while onPreExecute and onPostExecute run on it and handle dialogs and navigation.
     */
    private class StartChallengeAPI extends AsyncTask<String, Void, String> {
        ProgressDialog progress;
        boolean shouldQuit;
        String futureStage = null;
        public StartChallengeAPI(String week){
            futureStage = week;
        }
        @Override
        protected String doInBackground(String... strings) {
            HTTPMethods httpMethods = new HTTPMethods(ChallengeDetailViewActivity.this);
            HashMap<String, String> hashMap = new HashMap<>();
            try {
                // "id" is tried first and "challenge_id" second. Either way the form field is
                // named "challenge_id".
                if(mChallengeObj.has(ID)) {
                    hashMap.put("challenge_id", mChallengeObj.getString(ID));
                }else if(mChallengeObj.has(CHALLENGE_ID)){
                    hashMap.put("challenge_id", mChallengeObj.getString(CHALLENGE_ID));
                }
                if(futureStage!=null){
                    hashMap.put("week", futureStage);
                }
                if((isPRChallenge&&selectedPRDate!=null)){


                    try {
                        // The personal-record start day is sent as "yyyy-M-d 00:00:00" without
                        // zero padding, so March 5 gives "<year>-3-5 00:00:00". MONTH is
                        // zero-based, hence the +1.
                        hashMap.put("start_time",""+selectedPRDate.get(Calendar.YEAR)+"-"+(selectedPRDate.get(Calendar.MONTH)+1)+"-"+selectedPRDate.get(Calendar.DATE)+" 00:00:00");
                    }catch (Exception e){

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posted through HTTPMethods to Config.CLIENT_USER_CHALLENGES; the raw response string
            // goes to onPostExecute.
            return httpMethods.httpPost(Config.CLIENT_USER_CHALLENGES, hashMap);
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }

        @Override
        protected void onPostExecute(String response) {

            try {
                // A reply with "data" counts as success. The onboarding config value is added to
                // myList once, and SkipActivity runs with it.
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("data")) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (myList!=null && !myList.contains(String.valueOf(DralalixConfig.ConfigItem.ONBOARDING_CHALLENGE.getconfigItemValue()))) {
                        myList.add(String.valueOf(DralalixConfig.ConfigItem.ONBOARDING_CHALLENGE.getconfigItemValue()));
                        SkipActivity skipActivity = new SkipActivity(ChallengeDetailViewActivity.this, "" + DralalixConfig.ConfigItem.ONBOARDING_CHALLENGE.getconfigItemValue());
                        skipActivity.execute();
                    }

                    // An "action" in the data asks the user to confirm enrolling in a later stage.
                    // Ok repeats the request with the returned week (default "1") and logs the
                    // enrolment; Cancel only logs.
                    if (data != null&&data.has("action")) {
                        final String week = data.optString("week","1");
                        String message = data.optString("message","");
                        AlertDialog.Builder builder = new AlertDialog.Builder(ChallengeDetailViewActivity.this, R.style.AlertDialogTheme);
                        builder.setMessage(message);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                new StartChallengeAPI(week).execute();
                                startLayout.setEnabled(false);
                                try {
                                    new DataController(getApplicationContext()).saveEvent("enrolled_for_" + mChallengeObj.optString("name") + "_challenge_stage_" + (currentWeekinProgress + 1));
                                } catch (Exception e) {

                                }
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    new DataController(getApplicationContext()).saveEvent("enrolled_for_" + mChallengeObj.optString("name") + "_challenge_stage_" + (currentWeekinProgress + 1) + "_cancel");
                                } catch (Exception e) {

                                }
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    }else {
                        // Plain success logs the start and stores "challengeAccepted" with commit,
                        // which writes synchronously before navigation. It then opens
                        // SlidingMainActivity when "challengesFromSlidemenu" is non-empty, and
                        // otherwise goes back.
                        try {
                            new DataController(getApplicationContext()).saveEvent("started_"+mChallengeObj.optString("name"));
                        }catch (Exception e){

                        }
                        SharedPreferences sharedPreferences = getSharedPreferences("challengeAccepted", 0);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("challengeAccepted", true);
                        editor.commit();
                        if (getIntent().hasExtra("challengesFromSlidemenu")) {
                            if (!getIntent().getStringExtra("challengesFromSlidemenu").isEmpty()) {
                                startActivity(new Intent(ChallengeDetailViewActivity.this, SlidingMainActivity.class));
                            } else {
                                onBackPressed();
                            }
                        } else {
                            onBackPressed();
                        }
                    }
                } else {
                    // On errors, an "Invalid Access Token" detail clears the app preferences
                    // through Utils.clearAppSharedPreferences. Any other detail is shown in a
                    // dialog whose OK goes back.
                    JSONArray error = jsonObject.getJSONArray("errors");
                    JSONObject errorObject = error.getJSONObject(0);

                    if (jsonObject.getJSONArray("errors").getJSONObject(0).getString("detail").equals("Invalid Access Token")) {
                        Utils.clearAppSharedPreferences(ChallengeDetailViewActivity.this);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ChallengeDetailViewActivity.this, R.style.AlertDialogTheme);
                        builder.setMessage(errorObject.getString("detail"));
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                onBackPressed();
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    }
                }
            } catch (Exception e) {
                // Any exception, including a reply that is not JSON, sends its stack trace to
                // ErrorEventLog on the thread pool and shows the technical difficulties alert.
                e.printStackTrace();
                Writer writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("source","Start Challenge API : " + Config.CLIENT_USER_CHALLENGES);
                hashMap.put("message",writer.toString());
                new ErrorEventLog(ChallengeDetailViewActivity.this, hashMap, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                techDifficultiesAlert();
            }finally {
                // Runs for every reply, so the dialog closes and the start bar works again.
                dismissProgressbar();
                startLayout.setEnabled(true);

            }
        }
    }
    /**
     * Generic failure alert; its OK button dismisses the alert and goes back.
     */
    private void techDifficultiesAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        alertDialog.setMessage(getString(R.string.tech_difficulties));
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                onBackPressed();
            }
        });
        alertDialog.show();
    }
    /**
     * Showing still respects the "enable_share" setting, so a disabled share stays GONE.
     */
    private void showShareButton(){
        if(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_share", "0").equalsIgnoreCase("0")){
            shareButton.setVisibility(View.GONE);
        }
        else{
            shareButton.setVisibility(View.VISIBLE);
        }
    }
    private void hideShareButton(){
        // INVISIBLE keeps the button's space in the toolbar layout.
        shareButton.setVisibility(View.INVISIBLE);
    }
    private void updateShareButton(){
        if(showShareStatus){
            showShareButton();
        }else{
            hideShareButton();
        }
    }
    /**
     * Picks a share message for the shown stage and opens SocialShare for result 100, whose
     * RESULT_OK shows the banner. With a completion for the stage: running week below target gives
     * "working hard", target reached gives "achieved"; earlier weeks give "attempted" or
     * "achieved", or nothing for MISSED or null status; later weeks give "join". With no
     * completions at all, only a challenge that has not started gets "join". Every call logs
     * "tapped_challenge_share".
     */
    private void shareChallenge() {
        if(challengeCompletionObject!=null&&challengeCompletionObject.completions!=null&&challengeCompletionObject.completions.size()>0) {
            GoalResponse.Goal goal = challengeGoalObject.getGoals().get(currentStageIndex);
            CompletionsResponse.Completion completion = null;
            if (challengeCompletionObject.completions.size() > 0 && challengeGoalObject != null && challengeCompletionObject != null && challengeCompletionObject.completions.size() > 0) {
                for (int i = 0; i < challengeCompletionObject.completions.size(); i++) {
                    CompletionsResponse.Completion stageCompletion = challengeCompletionObject.completions.get(i);
                    if (stageCompletion.week != null && goal.week != null && goal.week.equalsIgnoreCase(stageCompletion.week)) {
                        completion = stageCompletion;
                        break;
                    }
                }
            }


            // Completions exist but none is for this stage. The running week gets "working hard",
            // later stages get "join", and earlier stages share nothing.
            if (completion == null){
                if(goal.week.equalsIgnoreCase(""+currentWeekinProgress)) {
                    Intent mainIntent = new Intent(ChallengeDetailViewActivity.this, SocialShare.class);
                    mainIntent.putExtra("content", "I'm working hard to complete the " + mChallengeObj.optString("name") + " challenge with encouragement from " + DralalixLib.applicationConfig.getCLIENT_NAME() + "!");
                    mainIntent.putExtra("url", DralalixLib.applicationConfig.getAPP_URL());
                    mainIntent.putExtra("category", "Challenges");
                    mainIntent.putExtra("subcategory", mChallengeObj.optString("name"));
                    startActivityForResult(mainIntent, 100);
                } else {
                    if(((currentStageIndex+1)>=currentWeekinProgress)) {
                        Intent mainIntent = new Intent(ChallengeDetailViewActivity.this, SocialShare.class);
                        mainIntent.putExtra("content", "Join me in the upcoming " + mChallengeObj.optString("name") + " challenge with encouragement from " + DralalixLib.applicationConfig.getCLIENT_NAME() + "!");
                        mainIntent.putExtra("url", DralalixLib.applicationConfig.getAPP_URL());
                        mainIntent.putExtra("category", "Challenges");
                        mainIntent.putExtra("subcategory", mChallengeObj.optString("name"));
                        startActivityForResult(mainIntent, 100);
                    }
                }
            } else {
                // Target and activity may carry a fraction, which is dropped.
                int target = (int) Double.parseDouble(completion.target);
                int currentValue;
                String completionstr = completion.user_activity;
                if (completionstr.contains(".")) {
                    currentValue = Integer.parseInt(completionstr.substring(0, completionstr.indexOf(".")));
                } else {
                    currentValue = Integer.parseInt(completionstr);
                }
                // Example: running week 3, target "10000.0" read as 10000 and activity "8000" read
                // as 8000 give "working hard"; an activity of "10000" gives "achieved".
                if (completion.week.equalsIgnoreCase(""+currentWeekinProgress)) {
                    if (target > currentValue) {
                        //in progress
                        Intent mainIntent = new Intent(ChallengeDetailViewActivity.this, SocialShare.class);
                        mainIntent.putExtra("content", "I'm working hard to complete the " + mChallengeObj.optString("name") + " challenge with encouragement from " + DralalixLib.applicationConfig.getCLIENT_NAME() + "!");
                        mainIntent.putExtra("url", DralalixLib.applicationConfig.getAPP_URL());
                        mainIntent.putExtra("category", "Challenges");
                        mainIntent.putExtra("subcategory", mChallengeObj.optString("name"));
                        startActivityForResult(mainIntent, 100);
                    } else {
                        String weekstr = "";
                        // weekstr is "<segment_name> <week>" when segment_name has a value, and
                        // empty otherwise.
                        if(hasValue(mChallengeObj,"segment_name")){
                            weekstr = mChallengeObj.optString("segment_name", "week") + " " + completion.week;
                        }
                        //completed
                        Intent mainIntent = new Intent(ChallengeDetailViewActivity.this, SocialShare.class);
                        mainIntent.putExtra("content", "I achieved " + weekstr + " of the " + mChallengeObj.optString("name") + " challenge with encouragement from " + DralalixLib.applicationConfig.getCLIENT_NAME() + "!");
                        mainIntent.putExtra("url", DralalixLib.applicationConfig.getAPP_URL());
                        mainIntent.putExtra("category", "Challenges");
                        mainIntent.putExtra("subcategory", mChallengeObj.optString("name"));
                        startActivityForResult(mainIntent, 100);
                    }

                } else {
                    // Earlier weeks: a completion that was attempted but fell short, or is marked
                    // INCOMPLETE, gives "attempted" with the app name. One that met its target
                    // gives "achieved".
                    if (((currentStageIndex+1)<currentWeekinProgress)) {
                        try {
                            if (completion.status != null && !completion.status.equalsIgnoreCase("null")&&!completion.status.equalsIgnoreCase("MISSED")) {
                                if (completion.status.equalsIgnoreCase("INCOMPLETE") || target > currentValue) {
                                    //attempted but not reached
                                    String weekstr = "";
                                    if(hasValue(mChallengeObj,"segment_name")){
                                        weekstr = mChallengeObj.optString("segment_name", "week") + " " + completion.week;
                                    }
                                    Intent mainIntent = new Intent(ChallengeDetailViewActivity.this, SocialShare.class);
                                    mainIntent.putExtra("content", "I attempted " + weekstr + " of the " + mChallengeObj.optString("name") + " challenge on the " + DralalixLib.applicationConfig.getAPP_NAME() + " app");
                                    mainIntent.putExtra("url", DralalixLib.applicationConfig.getAPP_URL());
                                    mainIntent.putExtra("category", "Challenges");
                                    mainIntent.putExtra("subcategory", mChallengeObj.optString("name"));
                                    startActivityForResult(mainIntent, 100);
                                } else {
                                    String weekstr = "";
                                    if(hasValue(mChallengeObj,"segment_name")){
                                        weekstr = mChallengeObj.optString("segment_name", "week") + " " + completion.week;
                                    }
                                    //completed
                                    Intent mainIntent = new Intent(ChallengeDetailViewActivity.this, SocialShare.class);
                                    mainIntent.putExtra("content", "I achieved " + weekstr + " of the " + mChallengeObj.optString("name") + " challenge with encouragement from " + DralalixLib.applicationConfig.getCLIENT_NAME() + "!");
                                    mainIntent.putExtra("url", DralalixLib.applicationConfig.getAPP_URL());
                                    mainIntent.putExtra("category", "Challenges");
                                    mainIntent.putExtra("subcategory", mChallengeObj.optString("name"));
                                    startActivityForResult(mainIntent, 100);

                                }
                            }
                        }catch (Exception e){

                        }
                    } else {
                        //show join message
                        Intent mainIntent = new Intent(ChallengeDetailViewActivity.this, SocialShare.class);
                        mainIntent.putExtra("content", "Join me in the upcoming " + mChallengeObj.optString("name") + " challenge with encouragement from " + DralalixLib.applicationConfig.getCLIENT_NAME() + "!");
                        mainIntent.putExtra("url", DralalixLib.applicationConfig.getAPP_URL());
                        startActivityForResult(mainIntent, 100);

                    }
                }
            }
        }else{
            // Without completion data, only a challenge that has not started is shared, as an
            // invitation.
            if (!isStarted){
                Intent mainIntent = new Intent(ChallengeDetailViewActivity.this, SocialShare.class);
                mainIntent.putExtra("content","Join me in the upcoming " + mChallengeObj.optString("name") + " challenge with encouragement from " + DralalixLib.applicationConfig.getCLIENT_NAME() + "!");
                mainIntent.putExtra("url", DralalixLib.applicationConfig.getAPP_URL());
                mainIntent.putExtra("category", "Challenges");
                mainIntent.putExtra("subcategory", mChallengeObj.optString("name"));
                startActivityForResult(mainIntent, 100);
            }
        }
        try {
            new DataController(this).saveEvent("tapped_challenge_share");
        }catch (Exception e){


        }
    }
    /**
     * Unescapes five entities. "&amp;" is handled last, so a double-escaped "&amp;lt;" becomes
     * "&lt;" and is not unescaped a second time. A null input returns null.
     */
    public String stripHtml(String html) {
        if (html == null) {
            return null;
        }
        return html.replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&apos;","'")
                .replace("&amp;", "&");
    }
    /**
     * Returns false for a missing key, a JSON null, the string "null", or any exception, and true
     * otherwise.
     */
    private boolean hasValue(JSONObject json, String key) {
        try{
            if(json.isNull(key))
                return false;
            else if(json.getString(key).equals("null"))
                return false;
            else
                return true;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Whether the shown stage's start_time is before now. It returns false when no goal data is
     * loaded, the index is out of range, or the date does not parse. The status labels use it.
     */
    private boolean isCurrentStageStarted(){
        if(challengeGoalObject!=null&&challengeGoalObject.goals.size()>currentStageIndex){
            GoalResponse.Goal goal = challengeGoalObject.goals.get(currentStageIndex);
            try {
                Date startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(goal.start_time);
                Calendar startDateObj = Calendar.getInstance();
                startDateObj.setTime(startDate);

                Date endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(goal.end_time);
                Calendar endDateObj = Calendar.getInstance();
                endDateObj.setTime(endDate);

                Calendar currentCalendar = Calendar.getInstance();
                currentCalendar.setTime(new Date());
                return (startDateObj.before(currentCalendar));
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
    /**
     * The same test applied to the first goal, so it tells whether the challenge itself has begun.
     * loadParticipants uses it to choose placeholder avatars.
     */
    private boolean isChallengeStarted(){
        if(challengeGoalObject!=null&&challengeGoalObject.goals.size()>0){
            GoalResponse.Goal goal = challengeGoalObject.goals.get(0);
            try {
                Date startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(goal.start_time);
                Calendar startDateObj = Calendar.getInstance();
                startDateObj.setTime(startDate);

                Date endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(goal.end_time);
                Calendar endDateObj = Calendar.getInstance();
                endDateObj.setTime(endDate);

                Calendar currentCalendar = Calendar.getInstance();
                currentCalendar.setTime(new Date());
                return(startDateObj.before(currentCalendar));
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
}
