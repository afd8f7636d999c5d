/*
 * Shows the history of one challenge as a carousel with one page and one dot per week. The
 * challenge JSON arrives in the intent, and init starts ChallengeGoalsAPI. Its onPostExecute
 * stores the weekly goals and adds date and status fields to each one, then starts
 * UserChallengeGoalsAPI. That task pads the user's weekly records so their index matches the week
 * number, then calls insertViewPager. Each step fills fields that the next step reads, so the two
 * requests must finish in that order before the pager is built.
 */
package com.dralalix.sureifylib.slidemenu.challenges.main.history;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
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
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.challenges.dialog.ChallengeOptions;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChallengeHistoryCardActivity extends DralalixAppCompactAcivity {

    //view pager data
    static int count;
    /**
     * One dot button per week, indexed from week 1 at position 0. The field is static, so it
     * outlives any one instance of this activity.
     */
    static Button[] mViewPagerButtons;
    private ChallengeHistoryCardAdapter adapter;

    @Override
    protected void onDestroy() {
        // The array is cleared only when its buttons were created by this instance, so a newer
        // instance's dots survive. Clearing it stops the static field from keeping this destroyed
        // activity's views reachable.
        if (mViewPagerButtons != null && mViewPagerButtons.length > 0 && mViewPagerButtons[0].getContext() == this) {
            mViewPagerButtons = null;
        }
        super.onDestroy();
    }

    //challenge data
    JSONObject mChallengeObj;
    JSONObject mCompleteChallengeInfo;
    /**
     * Counts the weeks where today falls on or after the day following the week's end time. It is
     * incremented once per such week in ChallengeGoalsAPI.onPostExecute.
     */
    int lastWeekBeforeStart = 0;
    /**
     * One-based week to select in the pager. Both 0 and 1 select the first page.
     */
    int currentWeek = 1;
    /**
     * Weekly goal objects from the goals response, in server order. onPostExecute adds start_date,
     * end_date, status and sometimes pr_date to each one before they reach the adapter.
     */
    JSONObject[] mChallengesGoals;
    ChallengeHistoryTargets[] mChallengesWeeklyTargets;
    JSONObject mUserCompletion;
    /**
     * Keyed by challenge_id and filled from the completions response. The two maps below hold the
     * target and metric of each challenge's last recorded week.
     */
    HashMap<String, JSONObject> mUserCompletionGoals;
    HashMap<String, String> mMetrics;
    HashMap<String, String> mUserChallengeTargets;
    /**
     * Week value of the last entry in the user's completions, passed to the adapter. It stays null
     * when the user has no records.
     */
    String mLastWeekInProgress;
    /**
     * Set to false in insertViewPager when the user's last recorded week is COMPLETED or its
     * progress has reached its target.
     */
    boolean showQuit = true;
    boolean isPRChallenge = false;
    Calendar selectedPRDate;

    //view pager carousel config
    RelativeLayout corouselLayout;
    ViewPager pager;
    public static final float BIG_SCALE =1.0f;
    public static final float SMALL_SCALE =0.9f;
    /**
     * Difference between the full and reduced page scales, 1.0 - 0.9, so about 0.1.
     */
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
    public final static int LOOPS = 1;
    public static int FIRST_PAGE;

    //widget
    RelativeLayout corousel;
    TextView mChallengeName;
    Display display;
    Point size;
    LinearLayout viewPagerButtons;
    RelativeLayout mChallengeSingleImageLayout;
    Button prCancelbutton, prSetDateButton, prDonebutton;
    DatePicker prDatePicker;
    View prDateView;
    ImageView prDateBlurImageView;

    /**
     * JSON keys and intent extra names used to read the challenge and completion responses.
     */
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
    private String mChallengeID;
    RequestParams params;
    ChallengeOptions mChallengeOptions;
    ImageView mMoreOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_challenge_single_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar);
        init();
        Utils.announce(toolbar, "Challenge History Card");
    }

    private void init() {
        // Screen width is kept in size and used in insertViewPager to scale the dot buttons.
        display = getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);
        viewPagerButtons = (LinearLayout) findViewById(R.id.viewPagerButtons);
        corouselLayout = (RelativeLayout) findViewById(R.id.corouselLayout);
        corousel = (RelativeLayout) findViewById(R.id.corousel);
        mChallengeSingleImageLayout = (RelativeLayout) findViewById(R.id.challengeSingleImageLayout);
        mChallengeName = (TextView) findViewById(R.id.challengeName);
        mChallengeName.setTypeface(fontUtils.getAppBoldFont());
        Intent intent = getIntent();
        try {
            // If the extra cannot be parsed, the catch below absorbs the error and no request
            // starts, so the carousel is never built.
            mChallengeObj = new JSONObject(intent.getStringExtra(JSON_OBJECT_STRING));
            if(intent.hasExtra("userCompletion")){
                mUserCompletion = new JSONObject(intent.getStringExtra("userCompletion"));
            }
            // The task's onPostExecute runs later on the main thread, after init returns. The maps
            // created below therefore exist before UserChallengeGoalsAPI writes to them.
            new ChallengeGoalsAPI().execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
        mUserCompletionGoals = new HashMap<String, JSONObject>();

        mMetrics = new HashMap<String, String>();
        mUserChallengeTargets = new HashMap<String, String>();
        currentWeek = 1;
    }

    /**
     * Returns true only when the key is present, not JSON null, and its string form is not the
     * literal "null". For example, {"a":0} gives true, while {"a":"null"}, {"a":null} and a
     * missing key give false.
     */
    private boolean hasValue(JSONObject object, String key) {
        try {
            if (!object.isNull(key)) {
                return !object.getString(key).equals("null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void initToolbar(Toolbar toolbar) {
        toolbar.setTitle("");
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds the week dots and the pager; size is the number of weekly goals. It needs
     * mChallengesGoals and mUserCompletion already set by the two network tasks.
     */
    public void insertViewPager(int size) {
        mChallengesWeeklyTargets = new ChallengeHistoryTargets[size];
        mViewPagerButtons = new Button[size];

        // generate number of buttons based on number of weeks
        for(int i = 0; i < size; i++) {
            Button button = new Button(ChallengeHistoryCardActivity.this);
            button.setBackgroundResource(R.drawable.white_circle);
            button.setAlpha(0.5f);
            // Each dot's side scales with screen width against a 1080 px baseline, using integer
            // division. A 1080 px screen gives 25 px and a 1440 px screen gives 36000 / 1080 = 33
            // px.
            LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(this.size.x * 25 / 1080, this.size.x*25 / 1080);
            // Spacing goes between dots only, so the last dot gets no right margin.
            if (i != size - 1) {
                params.rightMargin = 15;
            }
            button.setLayoutParams(params);
            mViewPagerButtons[i] = button;
            viewPagerButtons.addView(mViewPagerButtons[i]);
        }

        pager = new ViewPager(ChallengeHistoryCardActivity.this);
        // A pager created in code has no id by default, so a fixed one is assigned here.
        pager.setId(429496729);
        count = size;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // A negative page margin makes neighbouring pages overlap so their edges show. On a 1080
        // px screen this is about -199 px, and it is replaced further down.
        int pageMargin = - (int)(point.x * 0.18461539f);
        pager.setPageMargin(pageMargin);

        try {
            // Without goal_per_week, an empty array is used and every page is shown with no user
            // activity.
            JSONArray userCompletionGoals = mUserCompletion.has(GOALS_PER_WEEK) ? mUserCompletion.getJSONArray(GOALS_PER_WEEK) : new JSONArray();
            JSONObject[] userActivitiesPerWeek = new JSONObject[userCompletionGoals.length()];
            for (int i = 0; i < userCompletionGoals.length(); i++) {
                // Null entries stay null so each array index still matches its week.
                if (userCompletionGoals.isNull(i)) {
                    userActivitiesPerWeek[i] = null;
                } else {
                    userActivitiesPerWeek[i] = userCompletionGoals.getJSONObject(i);
                }
            }
            if (userCompletionGoals.length() > 0) {
                userCompletionGoals.getJSONObject(userCompletionGoals.length()-1).getString(WEEK);
            }
            // Decides whether quitting is still offered, using the last recorded week.
            // user_activity is cut at the decimal point before comparing. For example, "7.5"
            // against target "10" gives 7 < 10, so quit stays shown, while "12.0" gives 12 ≥ 10,
            // so quit is hidden.
            if (userActivitiesPerWeek.length > 0 && userActivitiesPerWeek[userActivitiesPerWeek.length-1] != null) {
                JSONObject lastWeek = mChallengesGoals[mChallengesGoals.length-1];
                JSONObject lastActivity = userActivitiesPerWeek[userActivitiesPerWeek.length-1];
                if (lastActivity.getString("status").equals("COMPLETED")) {
                    showQuit = false;
                } else {
                    int lastTarget = Integer.parseInt(lastActivity.getString("target"));
                    String userActivity = lastActivity.getString("user_activity");
                    int lastProgress;
                    if (userActivity.contains(".")) {
                        lastProgress = Integer.parseInt(userActivity.substring(0,userActivity.indexOf(".")));
                    } else {
                        lastProgress = Integer.parseInt(userActivity);
                    }

                    if (lastProgress >= lastTarget) {
                        showQuit = false;
                    }
                }
            }
            // The adapter gets every weekly goal plus the user activity per week, indexed by week
            // - 1. The PR flag and the challenge object are also set as fields on it.
            adapter = new ChallengeHistoryCardAdapter(this, getSupportFragmentManager(), pager, mChallengesGoals, userActivitiesPerWeek, 0, true, isPRChallenge, mLastWeekInProgress, true);
            adapter.isPRChallenge = isPRChallenge;
            adapter.challengeObject = mChallengeObj;

            pager.setAdapter(adapter);
            adapter.notifyDataSetChanged();//ESSENTIAL
            pager.setOnPageChangeListener(adapter);
            // Keeps up to three pages on each side of the current one alive.
            pager.setOffscreenPageLimit(3);
            // This replaces the earlier margin: about -240 px on a 1080 px screen. Screens wider
            // than 1440 px use a much smaller overlap, for example about -60 px at 2160 px.
            int pagerLeftRightMargin = -(int)(point.x * 0.22222222f);
            pager.setPageMargin(pagerLeftRightMargin);
            if (point.x >1440) {
                pagerLeftRightMargin =  -(int)(point.x * 0.027777778f);
                pager.setPageMargin(pagerLeftRightMargin);//ESSENTIAL
            }

            corousel.addView(pager);
            // Selects the current week and fully lights its dot while the other dots stay at half
            // opacity. With currentWeek left at 1, the first page is chosen.
            if (currentWeek == 0) {
                pager.setCurrentItem(0);
                mViewPagerButtons[0].setAlpha(1);
            } else {
                pager.setCurrentItem(currentWeek -1); // based on zero
                mViewPagerButtons[currentWeek-1].setAlpha(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the weekly goals for the challenge and turns them into mChallengesGoals. On success
     * it starts UserChallengeGoalsAPI.
     */
    private class ChallengeGoalsAPI extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {
            HTTPMethods method = new HTTPMethods(ChallengeHistoryCardActivity.this);
            HashMap<String, String> header = new HashMap<>();
            try {
                // The challenge_id from the intent object is the only id in the query, and past
                // challenges are included.
                String url = DralalixLib.applicationConfig.getAPP_BASE_URL() + "challenges_v2/goals?challenge_ids[]=" + mChallengeObj.getString(CHALLENGE_ID) + "&show_past_challenges=1";
                return method.GET(url, header);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null result makes the JSON parse in onPostExecute throw, which its catch absorbs.
            return null;
        }

        @Override
        protected void onPreExecute() {
            // A dialog the user cannot dismiss stays up until onPostExecute finishes, and is
            // removed in its finally block.
            progressDialog = new ProgressDialog(ChallengeHistoryCardActivity.this, R.style.MyAlertDialogStyle);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String stringData) {
            try {
                JSONObject finalResult = new JSONObject(stringData);
                JSONArray resultJsonArray = finalResult.getJSONArray("data");
                // Only the first entry is read, because the request asks about a single challenge.
                JSONObject completeChallenge = resultJsonArray.getJSONObject(0);
                mCompleteChallengeInfo = completeChallenge;
                JSONArray challengeWeeksGoals = completeChallenge.getJSONArray(GOALS_PER_WEEK);
                mChallengesGoals = new JSONObject[challengeWeeksGoals.length()];
                JSONObject challenge = completeChallenge.getJSONObject(INFO);
                // FILL_PARENT makes the banner image fill its layout, and FIT_XY stretches it to
                // match.
                int totalWidth = RelativeLayout.LayoutParams.FILL_PARENT;
                int totalHeight = RelativeLayout.LayoutParams.FILL_PARENT;
                RelativeLayout.LayoutParams v1Params = new RelativeLayout.LayoutParams(
                        totalWidth, totalHeight);
                ImageView challengeBannerImage = new ImageView(ChallengeHistoryCardActivity.this);
                challengeBannerImage.setScaleType(ImageView.ScaleType.FIT_XY);

                Glide.with(ChallengeHistoryCardActivity.this).load(Utils.getBannerURL(challenge.getString(IMAGE))).into(challengeBannerImage);
                challengeBannerImage.setLayoutParams(v1Params);
                mChallengeSingleImageLayout.addView(challengeBannerImage);
                mChallengeName.setText(challenge.getString(NAME));

                DataController dataController = new DataController(ChallengeHistoryCardActivity.this);
                dataController.saveEvent("viewed_" + challenge.getString(NAME) + "_challenge_history_details",challenge.getString(NAME)+" history record");


                // parse reads from the start of the string and ignores trailing text. It throws if
                // start_time does not begin as yyyy-MM-dd, which skips the rest of this method.
                Date challengeStartDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(challenge.getString(START_TIME));
                Calendar startDateCal = Calendar.getInstance();
                Calendar currentDate = Calendar.getInstance();
                currentDate.setTime(Calendar.getInstance().getTime());
                // Today is cut to midnight so it can equal a week's start or end time, both read
                // to the second.
                currentDate.set(Calendar.HOUR_OF_DAY, 0);
                currentDate.set(Calendar.MINUTE, 0);
                currentDate.set(Calendar.SECOND, 0);
                currentDate.set(Calendar.MILLISECOND, 0);
                Date now_date = currentDate.getTime();
                startDateCal.setTime(challengeStartDate);
                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd", Locale.US);
                for (int i = 0; i < challengeWeeksGoals.length(); i++) {
                    mChallengesGoals[i] = challengeWeeksGoals.getJSONObject(i);

                    Date weekStartDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(mChallengesGoals[i].getString(START_TIME));
                    Date weekEndDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(mChallengesGoals[i].getString(END_TIME));

                    startDateCal.setTime(weekStartDate);
                    Date weekStartTime = startDateCal.getTime();
                    // Display dates use MM/dd, taken from the server's start_time and end_time.
                    mChallengesGoals[i].put("start_date", formatter.format(startDateCal.getTime()));
                    startDateCal.add(Calendar.DATE, 6);

                    // The calendar is reset to the server's end time, so end_date always comes
                    // from end_time.
                    startDateCal.setTime(weekEndDate);

                    formatter.parse(formatter.format(startDateCal.getTime()));
                    Date weekEndTime = startDateCal.getTime();
                    mChallengesGoals[i].put("end_date", formatter.format(startDateCal.getTime()));

                    // endDate is the end time plus one day. A week is counted in
                    // lastWeekBeforeStart once today reaches that point.
                    startDateCal.add(Calendar.DATE, 1);
                    Date endDate = startDateCal.getTime();
                    if (now_date.after(endDate) || now_date.equals(endDate)) {
                        lastWeekBeforeStart++;
                    }
                    // Today within the week, ends included, means joinable. Before the end means a
                    // future week: only the first week is joinable and later ones are not
                    // available yet. Anything else is after the week, which means missed.
                    if(now_date.equals(weekStartTime) || now_date.equals(weekEndTime) || (now_date.after(weekStartTime) && now_date.before(weekEndTime))) {
                        mChallengesGoals[i].put("status", "Click start to join");
                    } else if(now_date.before(weekEndTime)) {
                        if (i == 0) {
                            mChallengesGoals[i].put("status", "Click start to join");
                        } else {
                            mChallengesGoals[i].put("status", "Not available yet");
                        }
                    } else if(now_date.after(weekStartTime)) {
                        mChallengesGoals[i].put("status", "Missed");
                    }

                    // pr_date is formatted as MM/dd/yy. A parse failure is ignored and the entry
                    // gets no pr_date.
                    if(isPRChallenge && mChallengesGoals[i].has(PR_TIME) && mChallengesGoals[i].get(PR_TIME) != null){
                        try {

                            Date prTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(mChallengesGoals[i].getString(PR_TIME));
                            SimpleDateFormat formatter2 = new SimpleDateFormat("MM/dd/yy",Locale.US);
                            startDateCal.setTime(prTime);
                            mChallengesGoals[i].put("pr_date", formatter2.format(startDateCal.getTime()));
                        } catch (Exception e){
                        }
                    }
                }
                // The second request starts only after every week has been processed. An exception
                // above skips it, so no carousel appears.
                new UserChallengeGoalsAPI().execute();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on failure, so the loading dialog never stays up.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Fetches the user's weekly completions for the challenge. It pads them to line up with the
     * weeks, fills the per-challenge maps and then builds the pager.
     */
    private class UserChallengeGoalsAPI extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {
            HTTPMethods method = new HTTPMethods(ChallengeHistoryCardActivity.this);
            HashMap<String, String> header = new HashMap<>();
            try {
                // A relative path that is joined with the base URL below.
                String url = "users/completions?challenge_ids[]=" + mChallengeObj.getString(CHALLENGE_ID) + "&show_past_challenges=1";

                Log.d("", "doInBackground: " + url);
                return method.GET(DralalixLib.applicationConfig.getAPP_BASE_URL() + url, header);
            } catch (Exception e) {
                Log.e("",""+e.toString());
            }
            // Reached only if building the URL throws. It then requests completions with an empty
            // challenge id.
            return method.GET(DralalixLib.applicationConfig.getAPP_BASE_URL() + "users/completions" + "?challenge_ids[]=", header);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ChallengeHistoryCardActivity.this, R.style.MyAlertDialogStyle);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String stringData) {
            try {

                JSONObject finalResult = new JSONObject(stringData);
                JSONArray finalResultJsonArray = finalResult.getJSONArray("data");
                if (finalResultJsonArray.length() > 0) {
                    mUserCompletion = finalResultJsonArray.getJSONObject(0);
                    JSONArray userActivityPerWeek = mUserCompletion.getJSONArray(GOALS_PER_WEEK);
                    // The first week the user has a record for, one-based.
                    int beginWeek = Integer.parseInt(userActivityPerWeek.getJSONObject(0).getString(WEEK));
                    mLastWeekInProgress = userActivityPerWeek.getJSONObject(userActivityPerWeek.length()-1).getString(WEEK);

                    JSONArray fixedUserActivityPerWeek = new JSONArray();
                    // Missed weeks before the first record are filled with placeholders so that
                    // index = week - 1. For example, beginWeek 3 with two records puts
                    // placeholders at 0 and 1 and the records at 2 and 3.
                    for (int i = 0; i < beginWeek - 1; i++) {
                        JSONObject missedWeek = new JSONObject();
                        missedWeek.put("missed", "");
                        fixedUserActivityPerWeek.put(i, missedWeek);
                    }
                    int count = 0;
                    for (int i = beginWeek - 1; i < userActivityPerWeek.length() + beginWeek - 1; i++) {
                        fixedUserActivityPerWeek.put(i, userActivityPerWeek.getJSONObject(count++));
                    }

                    // For each returned challenge, stores the full record plus the target and
                    // metric of its last recorded week, keyed by challenge_id.
                    for (int l = 0; l < finalResultJsonArray.length(); l++) {
                        JSONObject userChallengeGoals = finalResultJsonArray.getJSONObject(l);
                        JSONObject userChallengeInfo = userChallengeGoals.getJSONObject(INFO);
                        mUserCompletionGoals.put(userChallengeInfo.getString(CHALLENGE_ID), finalResultJsonArray.getJSONObject(l));
                        JSONArray userChallengeGoalsPerWeek = userChallengeGoals.getJSONArray(GOALS_PER_WEEK);
                        JSONObject userChallengeTargetObject = userChallengeGoalsPerWeek.getJSONObject(userChallengeGoalsPerWeek.length()-1);
                        mUserChallengeTargets.put(userChallengeInfo.getString(CHALLENGE_ID), userChallengeTargetObject.getString(TARGET));
                        mMetrics.put(userChallengeInfo.getString(CHALLENGE_ID), userChallengeTargetObject.getString(METRIC));
                    }
                    // The padded array replaces goal_per_week, so insertViewPager reads records by
                    // week index.
                    mUserCompletion.put(GOALS_PER_WEEK, fixedUserActivityPerWeek);
                } else {
                    // With no records, the object has in_progress and no goal_per_week, so
                    // insertViewPager uses an empty activity array.
                    JSONObject tempObj = new JSONObject();
                    tempObj.accumulate("in_progress", true);
                    mUserCompletion = tempObj;
                }
                // The number of pages follows the challenge's weeks, not the user's records.
                insertViewPager(mChallengesGoals.length);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
