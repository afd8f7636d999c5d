/*
 * Shows one fitness challenge as a swipeable carousel of weekly goals and runs the single action
 * button beneath it. On creation the screen parses the challenge JSON from the intent and starts
 * ChallengeGoalsAPI. Its result fills mChallengesGoals and, for a challenge the user has joined,
 * chains to UserChallengeGoalsAPI; whichever task runs last calls insertViewPager to build the
 * pager and dot indicators. The button does one of three things: posts StartChallengeAPI, opens a
 * spinner or Material date picker for personal record challenges and stores the chosen day in
 * selectedPRDate before the same post, or shares a screenshot for joined challenges. Fields such
 * as currentWeek, mLastWeekInProgress and mUserChallengesGoals carry state between these steps, so
 * the pager must not be built before the downloads it depends on have filled them.
 */
package com.dralalix.sureifylib.slidemenu.challenges.main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.loopj.android.http.RequestParams;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.auth.signUp.SkipActivity;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.datepicker.DatePickerDialog;
import com.dralalix.sureifylib.datepicker.SpinnerDatePickerDialogBuilder;
import com.dralalix.sureifylib.datepicker.WeekDayValidator;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.challenges.dialog.ChallengeOptions;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.social.SocialShare;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the spinner picker's set and cancel callbacks, so showDate can hand this activity to
 * the builder for both.
 */
public class NewChallengesSingleView extends DralalixAppCompactAcivity implements
        DatePickerDialog.OnDateSetListener, DatePickerDialog.OnDateCancelListener {
    RelativeLayout corousel;
    public static final float BIG_SCALE = 1.0f;
    public static final float SMALL_SCALE = 0.9f;
    /**
     * DIFF_SCALE works out to about 0.1, the gap between the full and the reduced page scale.
     */
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
    public static final int LOOPS = 1;
    public static int FIRST_PAGE = 0;
    private ChallengesWeeklyTargetAdapter adapter;
    /**
     * Static, so the dot buttons outlive this instance unless onDestroy clears them; index i is
     * the dot for page i.
     */
    static Button[] mViewPagerButtons;
    ViewPager pager;
    RelativeLayout corouselLayout;
    RelativeLayout mChallengeSingleImageLayout;
    /**
     * One server goal per week, in the order the goals endpoint returns them; filled in
     * ChallengeGoalsAPI.onPostExecute before any pager is built.
     */
    JSONObject[] mChallengesGoals;
    ChallengesWeeklyTargets[] mChallengesWeeklyTargets;
    /**
     * These three maps are keyed by the challenge_id in each completion's info object and hold the
     * last week's target, the whole completion record, and the last week's metric.
     */
    HashMap<String, String> mUserChallengeTargets;
    HashMap<String, JSONObject> mUserCompletionGoals;
    HashMap<String, String> mMetrics;
    /**
     * Per-week user goals aligned to page positions, with placeholder objects for weeks before the
     * first recorded one; it stays null unless the challenge belongs to the user.
     */
    JSONObject[] mUserChallengesGoals;
    JSONObject mChallengeObj;
    private String mChallengeID;
    TextView mChallengeName;
    RelativeLayout mStart;
    TextView startShareTextView;
    LinearLayout viewPagerButtons;
    /**
     * Counts the weeks whose end has fully passed, checked once per goal in ChallengeGoalsAPI.
     */
    int lastWeekBeforeStart = 0;
    /**
     * One-based week to show first; 0 means the challenge has not begun, and it also selects the
     * first page.
     */
    int currentWeek = 1;
    RequestParams params;
    /**
     * Static copy of the page count, set in insertViewPager.
     */
    static int count;
    /**
     * Week number, as text, of the last entry in the user's goals_per_week; the share logic
     * compares goal weeks against it.
     */
    String mLastWeekInProgress;
    ImageView mMoreOptions;
    Display display;
    Point size;
    boolean isUserChallenge;
    boolean fromDashboard;
    /**
     * Defaults to true when the intent omits the extra, so an intent without it is treated as
     * already started.
     */
    boolean isStarted;
    boolean isLive;
    RelativeLayout challengeView;
    JSONObject mUserCompletion;
    ChallengeOptions mChallengeOptions;
    ImageView mImageView;
    ImageView shareImageView;
    /**
     * Request code that ties the storage permission prompt to its result callback.
     */
    private static final int STORE_REQUEST = 1888;
    /**
     * Passed to ChallengeOptions; cleared once the last week's goal is completed or met.
     */
    boolean showQuit = true;
    boolean isPRChallenge = false;
    /**
     * First element of the goals response's data array; it feeds the details screen and
     * ChallengeOptions.
     */
    JSONObject mCompleteChallengeInfo;

    //JSON keys

    private String ID = "id";
    private String NAME = "name";
    private String IMAGE = "image";
    private String START_TIME = "start_time";
    private String END_TIME = "end_time";
    private String PR_TIME = "pr_time";
    private String DESCRIPTION = "description";
    private String TOTAL_POINTS = "total_points";
    private String CHALLENGE_TYPE = "challenge_type";
    private String NUMBER_OF_WEEKS = "number_of_weeks";
    private String REJOIN = "rejoin";

    private String USER_ACTIVITY = "user_activity";
    private String WEEK = "week";
    private String CHALLENGE_ID = "challenge_id";
    private String USER_CHALLENGE_ID = "user_challenge_id";
    private String JSON_OBJECT_STRING = "json_object_string";
    private String GOALS_PER_WEEK = "goal_per_week";
    private String INFO = "info";
    private String TARGET = "target";
    private String METRIC = "metric";

    /**
     * Kept as a field and reconfigured on each showDate call before build.
     */
    private SpinnerDatePickerDialogBuilder spinnerDatePickerDialogBuilder;

    private boolean pickerStatus;
    DatePicker prDatePicker;
    Button prSetDateButton;
    Button prDonebutton;
    Button prCancelbutton;
    View prDateView;
    ImageView prDateBlurImageView;
    /**
     * Day picked for a personal record challenge; StartChallengeAPI sends it as start_time at
     * midnight, and it stays null for other challenges.
     */
    Calendar selectedPRDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise the
        // platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_new_challenges_single_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolbar(toolbar);
        // init starts the goals download; the carousel only appears later, when that task
        // finishes.
        init();
        Utils.announce(toolbar, "Challenges");

    }

    private void init() {
        // The screen size in pixels is cached in size; insertViewPager scales the dot buttons from
        // its width.
        display = getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);
        challengeView = (RelativeLayout) findViewById(R.id.challengeView);
        viewPagerButtons = (LinearLayout) findViewById(R.id.viewPagerButtons);
        corouselLayout = (RelativeLayout) findViewById(R.id.corouselLayout);
        corousel = (RelativeLayout) findViewById(R.id.corousel);
        mChallengeSingleImageLayout = (RelativeLayout) findViewById(R.id.challengeSingleImageLayout);
        mChallengeName = (TextView) findViewById(R.id.challengeName);
        mStart = (RelativeLayout) findViewById(R.id.start);
        startShareTextView = (TextView) findViewById(R.id.startTextView);
        shareImageView = (ImageView) findViewById(R.id.startShareImage);
        // The share icon is tinted white both through a color filter on the drawable and through
        // the ImageView's tint.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.icon_share_blue);

        drawable.setColorFilter(
                new PorterDuffColorFilter(
                        ContextCompat.getColor(this, R.color.white),
                        PorterDuff.Mode.MULTIPLY
                )
        );

        drawable.setColorFilter(
                new PorterDuffColorFilter(
                        ContextCompat.getColor(this, R.color.white),
                        PorterDuff.Mode.MULTIPLY
                )
        );
        shareImageView.setImageDrawable(drawable);
        shareImageView.setColorFilter(ContextCompat.getColor(this, R.color.white));

        mChallengeName.setTypeface(fontUtils.getAppBoldFont());
        startShareTextView.setTypeface(fontUtils.getAppBoldFont());

        Intent mIntent = this.getIntent();
        // Intent flags choose the mode: isUserChallenge selects the share behaviour and the
        // completions download, isLive goes to the adapter for browsing, and fromDashboard goes to
        // ChallengeOptions.
        isUserChallenge = mIntent.getBooleanExtra("isUserChallenge", false);
        fromDashboard = mIntent.getBooleanExtra("fromDashboard", false);
        isStarted = mIntent.getBooleanExtra("isStarted", true);
        isLive = mIntent.getBooleanExtra("isLive", false);
        spinnerDatePickerDialogBuilder = new SpinnerDatePickerDialogBuilder();

        try {
            // A missing or malformed json_object_string throws here, so the goals download is
            // never started.
            mChallengeObj = new JSONObject(mIntent.getStringExtra(JSON_OBJECT_STRING));
            if (mIntent.hasExtra("userCompletion"))
                mUserCompletion = new JSONObject(mIntent.getStringExtra("userCompletion"));

            // Started before isPRChallenge and the maps below are set. This is fine because
            // onPostExecute runs on the main thread, which cannot happen until onCreate returns.
            new ChallengeGoalsAPI().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The personal record flag only changes what a tap does; the block further down sets the
        // matching label.
        if (mChallengeObj.has(CHALLENGE_TYPE) &&
                mChallengeObj.optString(CHALLENGE_TYPE, "").equalsIgnoreCase("personal_record")) {
            isPRChallenge = true;
        }

        mUserCompletionGoals = new HashMap<>();
        mMetrics = new HashMap<>();
        mUserChallengeTargets = new HashMap<>();
        // One tap handler with three modes, checked in order: share for joined challenges, the
        // date picker for personal record challenges, otherwise an immediate join request.
        mStart.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (isUserChallenge) {
                    //Saving screenshot to storage
                    if (PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // If the user grants access, shareScreenShot is retried from
                        // onRequestPermissionsResult.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORE_REQUEST);
                    } else {
                        shareScreenShot();
                    }
                } else if (isPRChallenge) {
                    showPRDateView();

                } else {
                    StartChallengeAPI api = new StartChallengeAPI();
                    api.execute();
                    // Disabled until StartChallengeAPI finishes so repeated taps cannot send a
                    // second join request; that task's finally block re-enables it.
                    mStart.setEnabled(false);
                }
            }
        });

        // Joined challenges start with the button hidden; updateShareButton reveals it for
        // suitable pages once the pager exists.
        if (isUserChallenge)
            mStart.setVisibility(View.INVISIBLE);

        // current_week wins over week. Either one falls back to 1 when it cannot be read as an
        // integer, and a parse exception leaves currentWeek unchanged.
        if (mChallengeObj.has("current_week")) {
            Object o = mChallengeObj.opt("current_week");
            if (o != null) {
                try {
                    if (o.getClass().isInstance(String.class)) {
                        currentWeek = Integer.parseInt(o.toString());
                    } else {
                        currentWeek = mChallengeObj.optInt("current_week", 1);
                    }
                } catch (Exception e) {

                }
            }
        } else if (mChallengeObj.has("week")) {
            Object o = mChallengeObj.opt("week");
            if (o != null) {
                try {
                    if (o.getClass().isInstance(String.class)) {
                        currentWeek = Integer.parseInt(o.toString());
                    } else {
                        currentWeek = mChallengeObj.optInt("week", 1);
                    }
                } catch (Exception e) {

                }
            }
        }

        // A NOT_STARTED status always forces week 0. The label switches to Sign Up only while
        // start_time is still in the future, and an unparseable start_time keeps the default
        // label.
        if (mChallengeObj.optString("status", "").equalsIgnoreCase("NOT_STARTED")) {
            currentWeek = 0;
            try {
                Date mStartDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(mChallengeObj.getString("start_time"));
                Calendar mStartTime = Calendar.getInstance();
                mStartTime.setTime(mStartDate);

                Calendar c = Calendar.getInstance();
                c.setTime(new Date());
                if (mStartTime.after(c)) {
                    startShareTextView.setText("Sign Up");
                }
            } catch (Exception e) {

            }
        } else {
            // For any other status, a future start_time also forces week 0. For example, a
            // challenge starting tomorrow opens on the first page with the label Sign Up.
            try {
                Date mStartDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(mChallengeObj.getString("start_time"));
                Calendar mStartTime = Calendar.getInstance();
                mStartTime.setTime(mStartDate);

                Calendar c = Calendar.getInstance();
                c.setTime(new Date());
                if (mStartTime.after(c)) {
                    currentWeek = 0;
                    startShareTextView.setText("Sign Up");
                }
            } catch (Exception e) {

            }
        }


        // Personal record challenges always show the button. A joined one reads Reschedule and is
        // hidden again once goal_start_time has passed; otherwise it reads Schedule.
        // insertViewPager reapplies this after the pager may have overwritten the label.
        if (mChallengeObj.has(CHALLENGE_TYPE) &&
                mChallengeObj.optString(CHALLENGE_TYPE, "").equalsIgnoreCase("personal_record")) {
            isPRChallenge = true;
            mStart.setVisibility(View.VISIBLE);
            if (isUserChallenge) {
                startShareTextView.setText("Reschedule");
                try {
                    Date mStartDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(mChallengeObj.getString("goal_start_time"));
                    Calendar mStartTime = Calendar.getInstance();
                    mStartTime.setTime(mStartDate);

                    Calendar c = Calendar.getInstance();
                    c.setTime(new Date());
                    if (mStartTime.before(c)) {
                        mStart.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }

            } else {
                startShareTextView.setText("Schedule");
            }
        }

    }

    /**
     * Picks the share message from the page in view. On the last week in progress, an unmet target
     * shares an encouragement text plus a screenshot, and a met target shares an achievement text
     * without one. On an earlier week, for example page 0 while mLastWeekInProgress is 3, it
     * shares an achievement when the status is not INCOMPLETE and the target is met, and an
     * attempt otherwise. It shares nothing when the status is missing, null or MISSED. Later weeks
     * share nothing either.
     */
    private void shareScreenShot() {
        final int position = pager.getCurrentItem();
        // A page index beyond the user's goals shares nothing.
        if (mUserChallengesGoals.length > position) {
            JSONObject goal = mUserChallengesGoals[position];
            // A missing target counts as 1 and missing activity as 0. Activity keeps only its
            // integer part, so 12.75 becomes 12 before the comparison.
            int target = Integer.parseInt(goal.optString("target", "1"));
            String uStr = goal.optString(USER_ACTIVITY, "0");
            int userActivity;
            if (uStr.contains(".")) {
                userActivity = Integer.parseInt(uStr.substring(0, uStr.indexOf(".")));
            } else {
                userActivity = Integer.parseInt(uStr);
            }

            if (goal.optString(WEEK, "").equals(mLastWeekInProgress)) {
                if (target > userActivity) {

                    // The path is null when the capture fails; the text is then shared without an
                    // image.
                    String path = takeScreenshot();
                    Intent socialShare = new Intent(NewChallengesSingleView.this, SocialShare.class);
                    socialShare.putExtra("content", "I'm working hard to complete the " + mChallengeName.getText().toString()
                            + " fitness challenge with encouragement from "
                            + DralalixLib.applicationConfig.getCLIENT_NAME() + "!");
                    socialShare.putExtra("url", DralalixLib.applicationConfig.getAPP_URL());
                    if (path != null)
                        socialShare.putExtra("imagepath", path);
                    startActivity(socialShare);
                } else {
                    String name = "";
                    // The stage name is the challenge object's name, or empty when that key is
                    // missing or holds null.
                    if (hasValue(mChallengeObj, "name")) {
                        name = mChallengeObj.optString("name", "week " + goal.optString(WEEK, ""));
                    }
                    Intent socialShare = new Intent(NewChallengesSingleView.this, SocialShare.class);
                    socialShare.putExtra("content", "I achieved stage " + name + " of the " + mChallengeName.getText().toString()
                            + " fitness challenge encouragement from "
                            + DralalixLib.applicationConfig.getCLIENT_NAME() + "!");
                    socialShare.putExtra("url", DralalixLib.applicationConfig.getAPP_URL());
                    startActivity(socialShare);
                }

            } else if (position + 1 < Integer.parseInt(mLastWeekInProgress)) {

                // Makes sure the button is visible while an earlier week is being shared.
                showShareButton();

                try {
                    if (!goal.isNull("status") && goal.getString("status") != null
                            && !goal.getString("status").equals("null")
                            && !goal.getString("status").equals("MISSED")) {
                        if (!goal.getString("status").equals("INCOMPLETE") && target <= userActivity) {
                            String name = "";
                            if (hasValue(mChallengeObj, "name")) {
                                name = mChallengeObj.optString("name", "week " + goal.optString(WEEK, ""));
                            }
                            Intent socialShare = new Intent(NewChallengesSingleView.this, SocialShare.class);
                            socialShare.putExtra("content", "I achieved stage " + name + " of the " + mChallengeName.getText().toString()
                                    + " fitness challenge encouragement from "
                                    + DralalixLib.applicationConfig.getCLIENT_NAME() + "!");
                            socialShare.putExtra("url", DralalixLib.applicationConfig.getAPP_URL());
                            startActivity(socialShare);
                        } else {
                            String name = "";

                            if (hasValue(mChallengeObj, "name")) {
                                name = mChallengeObj.optString("name", "week " + goal.optString(WEEK, ""));
                            }
                            Intent socialShare = new Intent(NewChallengesSingleView.this, SocialShare.class);
                            socialShare.putExtra("content", "I attempted stage " + name + " of the " + mChallengeName.getText().toString()
                                    + " fitness challenge on the " + DralalixLib.applicationConfig.getAPP_NAME() + " app");
                            socialShare.putExtra("url", DralalixLib.applicationConfig.getAPP_URL());
                            startActivity(socialShare);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * True only when the key exists, is not JSON null and does not read as the text null; any
     * exception gives false.
     */
    private boolean hasValue(JSONObject jsonObject, String key) {
        try {
            if (!jsonObject.isNull(key)) {
                return !jsonObject.getString(key).equals("null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    private void prSetDate() {
        hidePRDateView();
    }
    private void prCancelClicked() {
        hidePRDateView();
    }
    /**
     * Used by updateShareButton and shareScreenShot to turn the action button into an enabled
     * share button.
     */
    private void showShareButton() {
        mStart.setEnabled(true);
        mStart.setVisibility(View.VISIBLE);
        shareImageView.setVisibility(View.VISIBLE);
        startShareTextView.setText("Share");
    }

    /**
     * Hides the whole button and clears its label; updateShareButton calls this first on every
     * page change.
     */
    private void hideShareButton() {
        mStart.setVisibility(View.INVISIBLE);
        shareImageView.setVisibility(View.VISIBLE);
        startShareTextView.setText("");
    }

    /**
     * Catches Throwable, so a failed capture, including a bitmap too large for memory, yields null
     * instead of ending the share.
     */
    private String takeScreenshot() {
        Date now = new Date();
        android.text.format.DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
        try {
            challengeView.setDrawingCacheEnabled(true);

            // create bitmap screen capture
            return captureScreen();

        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Renders challengeView into a bitmap of its current size. It paints the view's background, or
     * plain white, first so transparent regions get a solid backdrop. It then writes the result as
     * a quality 100 JPEG to one fixed file in external storage and returns that path, so each
     * share overwrites the same file. A view not yet laid out has zero size, which makes
     * createBitmap throw; takeScreenshot catches that.
     */
    private String captureScreen() {
        Bitmap bm = Bitmap.createBitmap(challengeView.getWidth(), challengeView.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Drawable bgDrawable = challengeView.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        challengeView.draw(canvas);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Writing here needs the storage permission requested in the tap handler.
        File f = new File(Environment.getExternalStorageDirectory()
                + File.separator + "temporary_file.jpg");
        try {
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                    + File.separator + "temporary_file.jpg", options);
            String uri = Environment.getExternalStorageDirectory()
                    + File.separator + "temporary_file.jpg";

            return uri;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /***
     * Shows the date picker for scheduling a personal record challenge.
     */
    private void showPRDateView() {

        pickerStatus = true;
        String startTime = "";
        try {
            // A missing start_time leaves an empty string, which fails to parse and leaves the
            // date null.
            startTime = mChallengeObj.getString(START_TIME);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleDateFormat prDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date startDateString = null;
        try {
            startDateString = prDateFormat.parse(startTime);
            System.out.println(startDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Splits the start date into text parts; the month is one-based here.
        String month = (String) android.text.format.DateFormat.format("MM",   startDateString);
        String year  = (String) android.text.format.DateFormat.format("yyyy", startDateString);
        String day   = (String) android.text.format.DateFormat.format("dd",   startDateString);

        // An app settings flag chooses the picker: 1 selects the spinner dialog, and anything
        // else, including a missing key, selects the Material picker.
        String isDatePickerEnable = DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_date_picker", "0");

        if (isDatePickerEnable.equalsIgnoreCase("1")) {
            // The spinner expects a zero-based month, so 03 becomes 2, while the Material path
            // below receives 3 unchanged.
            showDate(Integer.parseInt(year), Integer.parseInt(month)-1, Integer.parseInt(day), R.style.DatePickerSpinner);
        } else {
            showMaterialDatePicker(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
        }

    }

    /**
     * Builds a Material date picker whose selectable range depends on whether the challenge has
     * started. For a started challenge, the range and the validator begin at the given day;
     * otherwise no lower bound is set. The second block then ends the range at end_time and keeps
     * fMinDate as the validator's start when it was set. Confirming a date stores it in
     * selectedPRDate and posts StartChallengeAPI.
     */
    private void showMaterialDatePicker(int year, int month, int day) {
        MaterialDatePicker.Builder<Long> builder = null;
        CalendarConstraints.Builder constraintsBuilder = null;

        long fMinDate = 0;
        try {
            Date displaydate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(mChallengeObj.getString("start_time"));
            Calendar startTime = Calendar.getInstance();
            startTime.setTime(displaydate);

            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            builder  = MaterialDatePicker.Builder.datePicker();
            constraintsBuilder =  new CalendarConstraints.Builder();

            Calendar calendar = GregorianCalendar.getInstance();
            SimpleDateFormat prDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date dateString = null;
            try {
                // The month is one-based here, and the pattern accepts single-digit month and day
                // text, so a month of 3 and a day of 5 still parse.
                dateString = prDateFormat.parse(year + "-" + month + "-" + day);
            } catch (Exception e) {

            }
            calendar.set(year, month, day);
            // fMinDate records the lower bound only when the challenge has already started, so the
            // end_time block below can keep it.
            if (startTime.before(c)) {
                fMinDate = dateString.getTime();
                constraintsBuilder.setStart(dateString.getTime());
                constraintsBuilder.setValidator(new WeekDayValidator(dateString.getTime(), Calendar.getInstance().getTimeInMillis()));
            } else {
                // This end bound is replaced by end_time below whenever that field parses.
                constraintsBuilder.setEnd(dateString.getTime());
                constraintsBuilder.setValidator(new WeekDayValidator(0, dateString.getTime()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Date displaydate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(mChallengeObj.getString("end_time"));
            Calendar endTime = Calendar.getInstance();
            endTime.setTime(displaydate);
            String month_string = (String) android.text.format.DateFormat.format("MM",   displaydate);
            String year_string  = (String) android.text.format.DateFormat.format("yyyy", displaydate);
            String datestring = 		  (String) android.text.format.DateFormat.format("dd",   displaydate);
            // end_time replaces any earlier end bound. The validator is rebuilt with the same
            // lower bound so both constraints agree.
            constraintsBuilder.setEnd(endTime.getTimeInMillis());
            if (fMinDate != 0) {
                constraintsBuilder.setValidator(new WeekDayValidator(fMinDate, endTime.getTimeInMillis()));
            } else {
                constraintsBuilder.setValidator(new WeekDayValidator(0, endTime.getTimeInMillis()));
            }

        } catch (Exception e) {

        }
        MaterialDatePicker<Long> picker = null;
        try {
            builder.setCalendarConstraints(constraintsBuilder.build());
            picker = builder.build();
            picker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {

                @Override
                public void onPositiveButtonClick(Long selection) {
                    // The selection is midnight UTC of the chosen day. Reading its fields in UTC
                    // keeps the day the user tapped, whereas local fields in a zone behind UTC
                    // would land on the previous evening.
                    Calendar finalCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    finalCalendar.setTimeInMillis(selection);
                    int finalYear = finalCalendar.get(Calendar.YEAR);
                    int finalMonth = finalCalendar.get(Calendar.MONTH) + 1; // Starts with 0 for January
                    int finalDay = finalCalendar.get(Calendar.DAY_OF_MONTH);

                    int month_string = finalMonth;
                    int year_string  = finalYear;
                    int datestring = 		  finalDay;

                    // Rebuilding the date from text turns it into local midnight of that same day,
                    // which StartChallengeAPI later formats in the default zone.
                    String dateTime = month_string +"/"+ datestring + "/" + year_string;
                    Date strDate = null;
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                        strDate = sdf.parse(dateTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Only the instant matters downstream; the UTC zone of this calendar does not
                    // change what gets formatted.
                    Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    c.setTime(strDate);
                    selectedPRDate = c;
                    StartChallengeAPI api = new StartChallengeAPI();
                    api.execute();

                }
            });
        } catch (IllegalArgumentException e) {
            Log.e("", e.getMessage());
        }

        picker.show(getSupportFragmentManager(), picker.toString());

    }
    /**
     * Configures the shared spinner builder. The given day becomes the default, then the minimum
     * when start_time has passed, or the maximum when it has not. end_time, when it parses,
     * overrides the maximum. Months are zero-based throughout, hence the minus one on end_time's
     * month.
     */
    void showDate(int year, int monthOfYear, int dayOfMonth, int spinnerTheme) {
        try {
            Date displaydate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(mChallengeObj.getString("start_time"));
            Calendar startTime = Calendar.getInstance();
            startTime.setTime(displaydate);

            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            spinnerDatePickerDialogBuilder
                    .context(this)
                    .callback(this)
                    .onCancel(this)
                    .spinnerTheme(spinnerTheme)
                    .defaultDate(year, monthOfYear, dayOfMonth);

            if (startTime.before(c)) {
                spinnerDatePickerDialogBuilder.minDate(year, monthOfYear, dayOfMonth);
            } else {
                spinnerDatePickerDialogBuilder.maxDate(year, monthOfYear, dayOfMonth);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Date displaydate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(mChallengeObj.getString("end_time"));
            Calendar endTime = Calendar.getInstance();
            endTime.setTime(displaydate);
            String month_string = (String) android.text.format.DateFormat.format("MM",   displaydate);
            String year_string  = (String) android.text.format.DateFormat.format("yyyy", displaydate);
            String datestring = 		  (String) android.text.format.DateFormat.format("dd",   displaydate);

            spinnerDatePickerDialogBuilder.maxDate(Integer.parseInt(year_string), Integer.parseInt(month_string) - 1, Integer.parseInt(datestring));
        } catch (Exception e) {

        }
        DatePickerDialog dialog = spinnerDatePickerDialogBuilder.build();
        dialog.show();
        // The buttons are styled only after show, and the null checks skip any button the dialog
        // does not supply.
        Button buttonPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (buttonPositive != null) {
            buttonPositive.setTypeface(fontUtils.getAppBoldFont());
            buttonPositive.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, this, R.color.primary));
            buttonPositive.setAllCaps(false);
        }
        Button buttonNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (buttonNegative != null) {
            buttonNegative.setTypeface(fontUtils.getAppBoldFont());
            buttonNegative.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, this, R.color.primary));
            buttonNegative.setAllCaps(false);
        }

    }

    @Override
    public void onDateSet(com.dralalix.sureifylib.datepicker.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so it is shifted to build text like 3/5/yyyy for March 5th.
        // That text parses to local midnight of the chosen day before the join request is sent.
        String dateTime = (monthOfYear + 1) +"/"+ dayOfMonth + "/" + year;
        Date strDate = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
            strDate = sdf.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar myCalendar = Calendar.getInstance();
        myCalendar.setTime(strDate);
        selectedPRDate = myCalendar;
        StartChallengeAPI api = new StartChallengeAPI();
        api.execute();
    }

    /**
     * Cancelling does nothing: no join request is sent, and selectedPRDate keeps any earlier
     * choice.
     */
    @Override
    public void onCancelled(com.dralalix.sureifylib.datepicker.DatePicker view) {
    }

    private void hidePRDateView() {
    }
    /**
     * Blanks the toolbar title and routes its up arrow to onBackPressed.
     */
    private void initToolbar(Toolbar toolBar) {
        toolBar.setTitle("");
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds the carousel once the goal data is loaded: one dot per page, a ViewPager with
     * overlapping pages, and the adapter chosen by isUserChallenge. For joined challenges it
     * aligns the user's weekly records to pages, decides showQuit from the final week, and keeps
     * the share button in step with the page in view. It then selects the page for currentWeek and
     * restores the personal record label. An exception before the pager is added leaves the
     * carousel without it.
     */
    public void insertViewPager(int size) {
        mChallengesWeeklyTargets = new ChallengesWeeklyTargets[size];
        mViewPagerButtons = new Button[size];
        for (int i = 0; i < size; i++) {
            Button viewPagerButton = new Button(this);
            viewPagerButton.setBackgroundResource(R.drawable.white_circle);
            viewPagerButton.setAlpha(.5f);

            // Dots scale with screen width: 25 px on a 1080 px wide screen and 33 px at 1440 px.
            // Every dot except the last gets a 15 px gap on its right.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.size.x * 25 / 1080, this.size.x * 25 / 1080);
            if (i != size - 1)
                params.rightMargin = 15;
            viewPagerButton.setLayoutParams(params);
            mViewPagerButtons[i] = viewPagerButton;
            viewPagerButtons.addView(mViewPagerButtons[i]);
        }

        /* pager code */
        pager = new ViewPager(this);
        // The pager is created in code and has no id otherwise, so it is given a fixed one.
        pager.setId(429496729);

        count = size;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        display = getWindowManager().getDefaultDisplay();
        Point pointUPCOMING = new Point();
        display.getSize(pointUPCOMING);
        // Negative margins make neighbouring pages overlap, so their edges show beside the current
        // page; this first value, about 18 percent of the width, is replaced below.
        int pageMarginPx = -(int) (pointUPCOMING.x * 0.18461539f);
        pager.setPageMargin(pageMarginPx);
        //=============      challenge view pager
        try {
            if (!isUserChallenge) {
                adapter = new ChallengesWeeklyTargetAdapter(this, getSupportFragmentManager(),
                        pager, mChallengesGoals, 0, isLive);
            } else {
                JSONObject[] mUserChallengesGoals;
                if (isStarted) {
                    // Copies goals_per_week, which UserChallengeGoalsAPI has already padded with
                    // placeholder objects for weeks before the first recorded one, so index i
                    // matches page i; JSON nulls stay null.
                    mUserChallengesGoals = new JSONObject[mUserCompletion.getJSONArray(GOALS_PER_WEEK).length()];
                    JSONArray json_data = mUserCompletion.getJSONArray(GOALS_PER_WEEK);
                    for (int i = 0; i < json_data.length(); i++) {
                        if (!json_data.isNull(i))
                            mUserChallengesGoals[i] = json_data.getJSONObject(i);
                        else
                            mUserChallengesGoals[i] = null;
                    }
                    json_data.getJSONObject(json_data.length() - 1).getString(WEEK);
                } else {
                    // Not started yet: every entry is null, so pages show no user progress and the
                    // quit check below is skipped.
                    mUserChallengesGoals = new JSONObject[mChallengesGoals.length];
                }

                // hide the quit option once the last week's target is met
                if (mUserChallengesGoals[mUserChallengesGoals.length - 1] != null) {
                    JSONObject weeklyTarget = mChallengesGoals[mChallengesGoals.length - 1];
                    JSONObject goal = mUserChallengesGoals[mUserChallengesGoals.length - 1];
                    if (goal.getString("status").equals("COMPLETED")) {
                        showQuit = false;
                    } else {
                        // The same integer-part rule applies as elsewhere: an activity of 30.9
                        // against a target of 30 counts as met.
                        int target = Integer.parseInt(goal.getString(TARGET));
                        String uStr = goal.getString(USER_ACTIVITY);
                        int userActivity;
                        if (uStr.contains(".")) {
                            userActivity = Integer.parseInt(uStr.substring(0, uStr.indexOf(".")));
                        } else {
                            userActivity = Integer.parseInt(uStr);
                        }
                        if (userActivity >= target) {
                            showQuit = false;
                        }
                    }


                }

                // The field is set only now, so updateShareButton and shareScreenShot see the same
                // array the adapter uses.
                this.mUserChallengesGoals = mUserChallengesGoals;

                adapter = new ChallengesWeeklyTargetAdapter(this, getSupportFragmentManager(),
                        pager, mChallengesGoals, mUserChallengesGoals, 0, true, isPRChallenge, mLastWeekInProgress, isStarted);
            }
            // Assigned after construction because the non-user constructor takes neither value.
            adapter.isPRChallenge = isPRChallenge;
            adapter.challengeObject = mChallengeObj;
            pager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            if(isUserChallenge) {
                // Every page change re-evaluates the share button for the new page.
                pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        updateShareButton(i);
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
                try {
                    // Starts on the last week in progress, so 3 gives page 2; a null or
                    // non-numeric value throws and is ignored.
                    updateShareButton(Integer.parseInt(mLastWeekInProgress) - 1);
                } catch (Exception e) {

                }

            }

            // The adapter also listens to page changes itself.
            pager.addOnPageChangeListener(adapter);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pager.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View view, int i, int i1, int i2, int i3) {

                    }
                });
            }

            // Three pages on each side stay built, so nearby weeks do not reload while swiping.
            pager.setOffscreenPageLimit(3);
            // The final margin is about 22 percent of the width, roughly 240 px of overlap on a
            // 1080 px screen; screens wider than 1440 px use under 3 percent instead.
            pageMarginPx = -(int) (pointUPCOMING.x * 0.22222222f);
            pager.setPageMargin(pageMarginPx);
            if (pointUPCOMING.x > 1440) {
                pageMarginPx = -(int) (pointUPCOMING.x * 0.027777778f);
                pager.setPageMargin(pageMarginPx);
            }

            corousel.addView(pager);

            // Weeks 0 and 1 both open the first page, and week n opens page n - 1. The selected
            // page's dot is fully lit while the others stay at half opacity.
            if (currentWeek == 0) {
                pager.setCurrentItem(0);
                mViewPagerButtons[0].setAlpha(1.0f);
            } else {
                pager.setCurrentItem(currentWeek - 1);
                mViewPagerButtons[currentWeek - 1].setAlpha(1.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after updateShareButton may have replaced the label with Share or blank text, and
        // gives personal record challenges their Reschedule or Schedule label back. Here the
        // button becomes invisible rather than gone once goal_start_time is past. insertViewPager
        // is called from onPostExecute on the main thread, so the runnable executes at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mChallengeObj.has(CHALLENGE_TYPE) && mChallengeObj.optString(CHALLENGE_TYPE, "").equalsIgnoreCase("personal_record")) {
                    mStart.setVisibility(View.VISIBLE);
                    if (isUserChallenge) {
                        startShareTextView.setText("Reschedule");
                        try {
                            System.out.println("goal start time ---" + mChallengeObj.getString("goal_start_time"));
                            Date mStartDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(mChallengeObj.getString("goal_start_time"));
                            Calendar mStartTime = Calendar.getInstance();
                            mStartTime.setTime(mStartDate);

                            Calendar c = Calendar.getInstance();
                            c.setTime(new Date());
                            if (mStartTime.before(c)) {
                                mStart.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        startShareTextView.setText("Schedule");
                    }
                }
            }
        });
    }

    /**
     * Hides the button, then shows it again only for a started challenge on a suitable page. That
     * is the page of the last week in progress, whatever its progress, or an earlier page whose
     * status is present and not MISSED. Later pages, and placeholder weeks that have no status,
     * stay hidden. With mLastWeekInProgress 3, page 2 shows Share, page 0 with status COMPLETED
     * shows it, and page 0 with status MISSED does not.
     */
    private void updateShareButton(int i) {
        hideShareButton();
        if (isStarted) {
            if(mUserChallengesGoals != null) {
                if (mUserChallengesGoals.length > i) {
                    JSONObject goal = mUserChallengesGoals[i];
                    int target = Integer.parseInt(goal.optString("target", "1"));
                    String uStr = goal.optString(USER_ACTIVITY, "0");
                    int userActivity;
                    if (uStr.contains(".")) {
                        userActivity = Integer.parseInt(uStr.substring(0, uStr.indexOf(".")));
                    } else {
                        userActivity = Integer.parseInt(uStr);
                    }

                    if (goal.optString(WEEK, "").equals(mLastWeekInProgress)) {
                        if (target > userActivity) {
                            showShareButton();
                        } else {
                            showShareButton();
                        }
                    } else if (i + 1 < Integer.parseInt(mLastWeekInProgress)) {


                        try {
                            if (!goal.isNull("status") && goal.getString("status") != null
                                    && !goal.getString("status").equals("null")
                                    && !goal.getString("status").equals("MISSED")) {
                                if (!goal.getString("status").equals("INCOMPLETE") && target <= userActivity) {
                                    showShareButton();
                                } else {
                                    showShareButton();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
    }

    /**
     * The more-options item does nothing offline. Joined challenges get the ChallengeOptions
     * dialog, which cannot be cancelled by back or outside taps. Other challenges open the details
     * screen, logging a viewed event first, but only once the goals download has filled
     * mCompleteChallengeInfo.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_more_options) {
            if (Utils.isConnected(NewChallengesSingleView.this)) {
                if (isUserChallenge) {
                    mChallengeOptions = new ChallengeOptions(NewChallengesSingleView.this, mChallengeObj, isUserChallenge, isPRChallenge, mCompleteChallengeInfo, fromDashboard, showQuit);
                    mChallengeOptions.setCancelable(false);
                    mChallengeOptions.show();
                } else if (mCompleteChallengeInfo != null) {
                    new DataController(NewChallengesSingleView.this).saveEvent("viewed_" + mChallengeName.getText().toString() + "_challenge_details", mChallengeName.getText().toString() + " details");
                    Intent challengeDetails = new Intent(getApplicationContext(), ChallengeViewDetails.class);
                    challengeDetails.putExtra(JSON_OBJECT_STRING, mCompleteChallengeInfo.toString());
                    startActivity(challengeDetails);
                }

            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps the items from doubling if the menu is rebuilt.
        menu.clear();
        getMenuInflater().inflate(R.menu.challenges_single_view_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the dots only when they belong to this screen, so a newer carousel keeps its own.
        if (mViewPagerButtons != null && mViewPagerButtons.length > 0
                && mViewPagerButtons[0].getContext() == this) {
            // The buttons hold this activity as their context, so a static reference left set
            // would keep the destroyed screen in memory.
            mViewPagerButtons = null;
        }
    }

    /**
     * Only the storage request is handled: a grant retries the share, and a denial or empty result
     * does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case STORE_REQUEST: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareScreenShot();
                }
                return;
            }
        }
    }

    /**
     * Downloads the user's completion records for this challenge, turns the first record's
     * goals_per_week into an array indexed by week, then builds the pager. It runs only after
     * ChallengeGoalsAPI, whose mChallengesGoals length sizes the dots.
     */
    private class UserChallengeGoalsAPI extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {

            HTTPMethods httpMethods = new HTTPMethods(NewChallengesSingleView.this);
            HashMap<String, String> params3;
            params3 = new HashMap<>();
            String result = "";
            try {
                // The id key depends on the mode: challenge_id for joined challenges, id
                // otherwise. If reading it throws, the request is sent with an empty id.
                result = httpMethods.GET("users/completions?challenge_ids[]=" + mChallengeObj.getString(isUserChallenge ? CHALLENGE_ID : ID), params3);
            } catch (Exception e) {
                result = httpMethods.GET("users/completions?challenge_ids[]=", params3);
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // A non-cancelable dialog blocks the screen until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(NewChallengesSingleView.this, R.style.MyAlertDialogStyle);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject complete = new JSONObject(result);
                JSONArray mUserChallegesGoalsJSONArray = complete.getJSONArray("data");
                if (mUserChallegesGoalsJSONArray.length() > 0) {

                    // Only the first completion drives the pager; the loop below still indexes
                    // every record in the maps.
                    mUserCompletion = mUserChallegesGoalsJSONArray.getJSONObject(0);
                    JSONArray goals_per_week = mUserCompletion.getJSONArray(GOALS_PER_WEEK);
                    int firstWeek = Integer.parseInt(goals_per_week.getJSONObject(0).getString(WEEK));
                    mLastWeekInProgress = goals_per_week.getJSONObject(goals_per_week.length() - 1).getString(WEEK);
                    JSONArray arr = new JSONArray();
                    // Pads the front so that array index equals week minus one. With recorded
                    // weeks 3 and 4, indexes 0 and 1 get placeholder objects, indexes 2 and 3 get
                    // the real goals, and mLastWeekInProgress becomes 4.
                    for (int i = 0; i < firstWeek - 1; i++) {
                        JSONObject tempJson = new JSONObject();
                        tempJson.put("missed", "");
                        arr.put(i, tempJson);
                    }
                    firstWeek--;
                    for (int i = 0; i < goals_per_week.length(); i++) {
                        arr.put(firstWeek++, goals_per_week.getJSONObject(i));
                    }
                    for (int j = 0; j < mUserChallegesGoalsJSONArray.length(); j++) {

                        JSONObject jsonObject = mUserChallegesGoalsJSONArray.getJSONObject(j);
                        JSONObject info = jsonObject.getJSONObject(INFO);
                        mUserCompletionGoals.put(info.getString(CHALLENGE_ID), mUserChallegesGoalsJSONArray.getJSONObject(j));
                        JSONArray jsonArray = jsonObject.getJSONArray(GOALS_PER_WEEK);
                        // The last week's entry supplies the stored target and metric.
                        JSONObject jsonObject1 = jsonArray.getJSONObject(jsonArray.length() - 1);
                        mUserChallengeTargets.put(info.getString(CHALLENGE_ID), jsonObject1.getString(TARGET));
                        mMetrics.put(info.getString(CHALLENGE_ID), jsonObject1.getString(METRIC));
                    }

                    // mUserCompletion is the same object held in the response array, so this
                    // replaces its goals with the padded list.
                    mUserCompletion.put(GOALS_PER_WEEK, arr);
                } else {
                    // With no completion record, mUserCompletion gets an object holding only
                    // in_progress true and no goals_per_week.
                    JSONObject tempJson = new JSONObject();
                    tempJson.accumulate("in_progress", true);
                    mUserCompletion = tempJson;

                }
                // Reached on both paths, so the pager is built even without completion data,
                // unless parsing above threw.
                insertViewPager(mChallengesGoals.length);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

            }
        }
    }

    /**
     * A generic error dialog whose OK button leaves the screen.
     */
    private void techDifficultiesAlert() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        String messageModified = getString(R.string.tech_difficulties);

        dialog.setMessage(messageModified);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                onBackPressed();
            }
        });
        dialog.show();

    }

    /**
     * Fetches the challenge definition and its weekly goals and annotates each goal with display
     * dates and a status label. It then either chains to UserChallengeGoalsAPI or builds the pager
     * directly. Any failure, including a null response, is caught and leaves the screen without a
     * carousel.
     */
    private class ChallengeGoalsAPI extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {

            HTTPMethods httpMethods = new HTTPMethods(NewChallengesSingleView.this);
            HashMap<String, String> params3 = new HashMap<>();

            try {
                // Returns null when the id cannot be read or the request throws.
                return httpMethods.GET(DralalixLib.applicationConfig.getAPP_BASE_URL() + "challenges_v2/goals?challenge_ids[]=" + mChallengeObj.getString(isUserChallenge ? CHALLENGE_ID : ID), params3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(NewChallengesSingleView.this, R.style.MyAlertDialogStyle);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Only the first challenge in data is used.
                JSONObject completeChallenge = new JSONObject(result).getJSONArray("data").getJSONObject(0);
                mCompleteChallengeInfo = completeChallenge;
                JSONArray json_data = completeChallenge.getJSONArray(GOALS_PER_WEEK);
                mChallengesGoals = new JSONObject[json_data.length()];

                RelativeLayout.LayoutParams image_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                JSONObject info = completeChallenge.getJSONObject(INFO);

                mImageView = new ImageView(NewChallengesSingleView.this);
                // The placeholder drawable shows until Glide finishes loading the banner into the
                // same view.
                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_image_area, getTheme()));
                Glide.with(NewChallengesSingleView.this).load(Utils.getBannerURL(info.getString(IMAGE))).into(mImageView);
                mImageView.setLayoutParams(image_params);
                mChallengeSingleImageLayout.addView(mImageView);
                mChallengeName.setText(info.getString(NAME));

                DataController dataController = new DataController(getApplicationContext());
                dataController.saveEvent("viewed_" + info.getString(NAME) + "_challenge", info.getString(NAME) + " overview");

                Calendar mCalendar = Calendar.getInstance();
                Date startDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(info.getString(START_TIME));
                Calendar current = Calendar.getInstance();
                current.setTime(Calendar.getInstance().getTime());
                // Today at midnight, so the comparisons below work on whole days.
                current.set(Calendar.HOUR_OF_DAY, 0);
                current.set(Calendar.MINUTE, 0);
                current.set(Calendar.SECOND, 0);
                current.set(Calendar.MILLISECOND, 0);
                Date mCurrentTime = current.getTime();

                mCalendar.setTime(startDate);
                SimpleDateFormat weekDateFormat = new SimpleDateFormat("MM/dd", Locale.US);
                for (int i = 0; i < json_data.length(); i++) {
                    // Goal objects from the response are stored and annotated in place, so the
                    // adapter receives them with the added keys.
                    mChallengesGoals[i] = json_data.getJSONObject(i);
                    Date weeklyStartTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(mChallengesGoals[i].getString(START_TIME));
                    Date weeklyEndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(mChallengesGoals[i].getString(END_TIME));

                    // Week dates come from each goal's own times; the overall start_time only
                    // seeds the calendar.
                    mCalendar.setTime(weeklyStartTime);
                    Date mWeekStartTime = mCalendar.getTime();

                    // start_date and end_date are short MM/dd labels for the page.
                    mChallengesGoals[i].put("start_date", weekDateFormat.format(mCalendar.getTime()));
                    mCalendar.add(Calendar.DAY_OF_MONTH, 6);
                    mCalendar.setTime(weeklyEndTime);

                    weekDateFormat.parse(weekDateFormat.format(mCalendar.getTime()));
                    Date mWeekEndTime = mCalendar.getTime();

                    mChallengesGoals[i].put("end_date", weekDateFormat.format(mCalendar.getTime()));

                    // mCalendar now holds one day after the week's end time; a week counts as over
                    // once today's midnight reaches that moment.
                    mCalendar.add(Calendar.DAY_OF_MONTH, 1);

                    if (mCurrentTime.after(mCalendar.getTime()) || mCurrentTime.equals(mCalendar.getTime())) {
                        lastWeekBeforeStart++;
                    }

                    // Status labels are decided by today's midnight. Inside the week, including
                    // its exact start or end, the week is joinable. Before the week, only the
                    // first week is joinable and later ones read Not available yet. After it, the
                    // week is missed. For example, if week 1 ended before today and week 2
                    // contains today, week 1 reads Missed and week 2 Click start to join.
                    if (mCurrentTime.equals(mWeekStartTime) || mCurrentTime.equals(mWeekEndTime) ||
                            (mCurrentTime.after(mWeekStartTime) && mCurrentTime.before(mWeekEndTime))) {
                        mChallengesGoals[i].put("status", "Click start to join");
                    } else if (mCurrentTime.before(mWeekEndTime)) {
                        if (i == 0) {
                            mChallengesGoals[i].put("status", "Click start to join");
                        } else {
                            mChallengesGoals[i].put("status", "Not available yet");
                        }

                    } else if (mCurrentTime.after(mWeekStartTime)) {
                        mChallengesGoals[i].put("status", "Missed");
                    }

                    // A pr_time that does not parse, such as a JSON null read as the text null,
                    // leaves pr_date unset.
                    if (isPRChallenge && mChallengesGoals[i].has(PR_TIME) && mChallengesGoals[i].get(PR_TIME) != null) {
                        try {
                            Date prDateParse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(mChallengesGoals[i].getString(PR_TIME));
                            SimpleDateFormat prDateFormat = new SimpleDateFormat("MM/dd/yy", Locale.US);
                            mCalendar.setTime(prDateParse);
                            mChallengesGoals[i].put("pr_date", prDateFormat.format(mCalendar.getTime()));
                        } catch (Exception e) {

                        }
                    }
                }

                // Joined challenges wait for the completions download, which builds the pager
                // itself; others build it now.
                if (isUserChallenge) {
                    UserChallengeGoalsAPI api = new UserChallengeGoalsAPI();
                    api.execute();
                } else {
                    insertViewPager(mChallengesGoals.length);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Dismissed even when parsing fails.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }


    /**
     * Posts a join request for this challenge, adding start_time for personal record challenges
     * when a date was picked. On success it records the acceptance and leaves the screen.
     */
    private class StartChallengeAPI extends AsyncTask<String, Void, String> {
        ProgressDialog progress;
        boolean shouldQuit;

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(NewChallengesSingleView.this);
            HashMap<String, String> params2 = new HashMap<>();

            try {
                // The id is taken from id when present, otherwise from challenge_id; if neither
                // exists, the post is sent without it.
                if (mChallengeObj.has(ID)) {
                    params2.put("challenge_id", mChallengeObj.getString(ID));
                } else {
                    if (mChallengeObj.has(CHALLENGE_ID)) {
                        params2.put("challenge_id", mChallengeObj.getString(CHALLENGE_ID));
                    }
                }
                if (isPRChallenge && selectedPRDate != null) {
                    SimpleDateFormat prDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    try {
                        // The picked day is sent as its date at 00:00:00, formatted in the default
                        // zone, matching the local midnight the pickers set.
                        params2.put("start_time", prDateFormat.format(selectedPRDate.getTime()) + " 00:00:00");
                    } catch (Exception e) {

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            String result = httpMethods.httpPost(Config.CLIENT_USER_CHALLENGES, params2);
            return result;
        }

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(NewChallengesSingleView.this, R.style.MyAlertDialogStyle);
            progress.setMessage("Loading");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs first, whatever the response, starting SkipActivity with the onboarding
            // challenge config value.
            SkipActivity activity = new SkipActivity(NewChallengesSingleView.this, DralalixConfig.ConfigItem.ONBOARDING_CHALLENGE.getconfigItemValue() + "");
            activity.execute();
            try {
                try {
                    DataController dataController = new DataController(getApplicationContext());
                    // Event logging failures are swallowed so they cannot block handling of the
                    // result.
                    dataController.saveEvent("started_" + mChallengeName.getText().toString());
                } catch (Exception e) {

                }
                JSONObject complete = new JSONObject(result);
                if (complete.has("data")) {
                    // A data key means success: a challengeAccepted flag is committed
                    // synchronously to preferences, then the screen closes.
                    SharedPreferences singleChallengeAcceptedEnabled = getSharedPreferences("challengeAccepted", 0);
                    SharedPreferences.Editor singleChallengeAcceptedEnabledEditor = singleChallengeAcceptedEnabled.edit();
                    singleChallengeAcceptedEnabledEditor.putBoolean("challengeAccepted", true);
                    singleChallengeAcceptedEnabledEditor.commit();

                    onBackPressed();
                } else {
                    JSONObject errorJson = complete.getJSONArray("errors").getJSONObject(0);
                    // An invalid token clears the app's stored preferences without a dialog. Any
                    // other first error detail is shown in a dialog whose OK closes the screen.
                    if (complete.getJSONArray("errors").getJSONObject(0).getString("detail").equals("Invalid Access Token")) {
                        Utils.clearAppSharedPreferences(NewChallengesSingleView.this);
                    } else {
                        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(NewChallengesSingleView.this, R.style.AlertDialogTheme);
                        alert.setTitle("Error");
                        alert.setMessage(errorJson.getString("detail"));
                        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                onBackPressed();
                            }
                        });
                        alert.setCancelable(false);
                        alert.show();
                    }
                }
            } catch (Exception e) {
                // Unparseable responses, including a null result, send the stack trace to the
                // error log in the background and show the generic error dialog.
                e.printStackTrace();
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));

                HashMap<String, String> paramsLog = new HashMap<>();
                paramsLog.put("source", "Start Challenge API : " + Config.CLIENT_USER_CHALLENGES);
                paramsLog.put("message", errors.toString());
                new ErrorEventLog(NewChallengesSingleView.this, paramsLog, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                NewChallengesSingleView.this.techDifficultiesAlert();
            } finally {
                progress.dismiss();
                // Re-enables the button that the tap handler disabled, whatever the outcome.
                mStart.setEnabled(true);
            }
        }

    }

}
