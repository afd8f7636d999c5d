/*
 * Shows one group challenge's details: its title, its description, its stage count, a swipeable
 * card for each stage goal, a status line for the selected stage, and toolbar actions to share or
 * quit. onCreate reads the goal object, the optional completion object and the raw challenge JSON
 * from the intent extras, then builds the indicator dots and the pager adapter. After that, the
 * page-change listener keeps currentStageIndex, isStarted, the status text, the bonus points and
 * the share button in step. loadStageStatus sets the shared showShareStatus flag that
 * updateShareButton reads, so it must run first. Quitting posts to the server on a background
 * task. Sharing opens SocialShare with request code 100, and a successful result shows a timed
 * banner.
 */
package com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.datamodals.CompletionsResponse;
import com.dralalix.sureifylib.datamodals.GoalResponse;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.social.SocialShare;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * OverView of Each Challenge
 */

public class ChallengeDetailsActivity extends DralalixAppCompactAcivity {


    /**
     * Holds one card per goal. The selected page position is always copied into currentStageIndex,
     * which the status, bonus-points, share and quit logic all index into object.goals with.
     */
    ViewPager cardsView;
    TextView challengeNameTextView, challengeDescriptiontextView, totalStagesTextview, quitChallegeTextView, detailsstatus, stagepoints;
    LinearLayout quitLayout, viewPagerButtons, infoLayout;
    String challengeName, challengeDescription, challengeID;

    /**
     * Holds one indicator dot per goal, at the same index as object.goals. The selected dot has
     * alpha 1.0 and every other dot has alpha 0.5.
     */
    View[] mViewPagerButtons;
    /**
     * Stays null unless the intent carries a "completionobject" extra. Its completions are matched
     * to goals by comparing week strings, ignoring case.
     */
    CompletionsResponse.CompletionChallengeObject completionObject = null;
    /**
     * Nothing in this class reassigns this flag. It is passed to the pager adapter as is.
     */
    private boolean isUserChallenge = true;

    //Current Stage Index
    int currentStageIndex = 0, currentWeekinProgress = 0;

    /**
     * Parsed from the "goalobject" extra and dereferenced without a null check. The extra must
     * therefore be present, with infoObject set and at least one goal, because onCreate reads
     * goals.get(size - 1).
     */
    GoalResponse.GoalChallengeObject object;
    /**
     * Display size in pixels. It scales the page margin and the dot size, so it must be filled
     * before setupPagerButtons runs.
     */
    Point size;
    Display display;

    static String[] mAccessibilityString;

    /**
     * isHistory hides both the quit row and the share action. isPRChallenge together with
     * isStarted switches the quit dialog to the warning that the user cannot rejoin.
     */
    Boolean isHistory = false, isPRChallenge = false;

    /**
     * Starts as NORMAL and is changed only from the challenge JSON's group_challenge_type.
     * COMMUNITY turns on the additional-info row and the bonus-points text.
     */
    ChallengeDetailViewActivity.ChallengeType challengeType = ChallengeDetailViewActivity.ChallengeType.NORMAL;

    Toolbar mToolbar;
    TextView shareTitleBar;

    /**
     * When true, a successful quit sets "reloadDashboard" in the user_details preferences before
     * finishing.
     */
    private boolean fromDashboard;
    /**
     * Starts from the "isstarted" extra. It is recomputed on every page change from the selected
     * stage's start_time.
     */
    boolean isStarted;

    /**
     * Raw challenge JSON from the "challenge" extra. If that extra is missing or cannot be parsed,
     * this stays an empty object. optString then returns "", so event names come out as, for
     * example, "viewed__challenge_details".
     */
    JSONObject mChallengeObj;

    /**
     * The order of steps matters here. The goal object is parsed before setupPagerButtons reads
     * object.goals, stagepoints is looked up before loadStageStatus and loadAdditionalInfo use it,
     * and mChallengeObj is parsed before challengeType and currentWeekinProgress are derived from
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challengedetails);
        // The screen size is read first because both the page margin and the dot diameter below
        // are computed from size.x.
        display = getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);
        // These banner views are used again in onActivityResult to show the share-success message.
        mGoalNotificationLayout = (RelativeLayout) findViewById(R.id.goalNotificationLayout);
        mGoalText = (TextView) findViewById(R.id.goalText);
        mGoalText.setTypeface(fontUtils.getAppRegularFont());
        mViewBarClose = (ImageView) findViewById(R.id.viewBarClose);
        mViewBarClose.setContentDescription("Close banner");
        // The close button slides the banner up and leaves it INVISIBLE, not GONE, so it keeps its
        // layout space.
        mViewBarClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mGoalNotificationLayout.startAnimation(slideup);
                mGoalNotificationLayout.setVisibility(View.INVISIBLE);
            }
        });
        fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
        slideup = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_top);
        // The "week" extra is used as the zero-based page index to open on. It must be smaller
        // than the number of goals, or setupPagerButtons indexes past its dot array.
        fromDashboard = getIntent().getBooleanExtra("isfromdashboard", false);
        currentStageIndex = getIntent().getIntExtra("week", 0);
        isStarted = getIntent().getBooleanExtra("isstarted", false);
        isHistory = getIntent().getBooleanExtra("isHistory", false);
        isPRChallenge = getIntent().getBooleanExtra("isPRChallenge", false);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        TextView titleTV = (TextView) mToolbar.findViewById(R.id.customToolbarTitle);
        titleTV.setText("Challenge Details");
        titleTV.setContentDescription("Challenge Details");
        // From API 28 the title is marked as an accessibility heading. Older versions instead
        // append "heading" to the content description so screen readers still announce it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            titleTV.setAccessibilityHeading(true);
        } else {
            titleTV.setContentDescription("Challenge Details \n heading");
        }
        titleTV.setTypeface(fontUtils.getAppBoldFont());
        setSupportActionBar(mToolbar);
        //Share
        shareTitleBar = (TextView) mToolbar.findViewById(R.id.customToolbarRightText);
        shareTitleBar.setText("Share");
        shareTitleBar.setTypeface(fontUtils.getAppRegularFont());
        // History views hide Share, and updateShareButton leaves it hidden.
        if(isHistory) {
            shareTitleBar.setVisibility(View.GONE);
        }
        // The share action always goes through shareChallenge, which chooses the message from the
        // selected stage's state.
        shareTitleBar.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                shareChallenge();
            }
        });
        mToolbar.setNavigationContentDescription("Back");
        // Back navigation only calls onBackPressed and sets no result, so the caller receives
        // RESULT_OK only from the quit flow.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //Header big title
        challengeNameTextView = (TextView) findViewById(R.id.detailsChallengeTitle);
        //Description
        challengeDescriptiontextView = (TextView) findViewById(R.id.detailsChallengeDescription);
        //Total Stage text view
        totalStagesTextview = (TextView) findViewById(R.id.detailsChallengeLength);
        //Quit Challenge Textview
        quitChallegeTextView = (TextView) findViewById(R.id.quitChallengeTextView);
        //Details status
        detailsstatus = (TextView) findViewById(R.id.detailsstatus);
        //Quit Challenge layout
        quitLayout = (LinearLayout) findViewById(R.id.quitLayout);
        cardsView = (ViewPager) findViewById(R.id.detailsChallengeCards);
        infoLayout = (LinearLayout) findViewById(R.id.additionalInfoLayout);
        viewPagerButtons = (LinearLayout) findViewById(R.id.viewPagerButtons);

        Gson gson = new Gson();
        // Gson maps the JSON extras into the response model classes. completionObject is parsed
        // only when its extra exists.
        object = gson.fromJson(getIntent().getStringExtra("goalobject"), GoalResponse.GoalChallengeObject.class);
        if (getIntent().hasExtra("completionobject")) {
            completionObject = gson.fromJson(getIntent().getStringExtra("completionobject"), CompletionsResponse.CompletionChallengeObject.class);
        }
        // The side margin between cards is a fixed fraction of the screen width. For example, a
        // 1080-pixel-wide screen gets (int) (1080 × 0.14461538) = 156 pixels.
        int pageMargin = (int) (size.x * 0.14461538f);
        cardsView.setPageMargin(pageMargin);
        // setupPagerButtons needs object.goals and size, so it must come after both are set. It
        // also appends views, so calling it twice would duplicate the dots.
        setupPagerButtons();
        cardsView.setOffscreenPageLimit(3);
        cardsView.setClipToPadding(false);

        // The 25 dp horizontal padding, together with clipToPadding(false), lets the neighbouring
        // cards show at the edges of the current card.
        cardsView.setPadding((int) Utils.convertDpToPixel(25, this), 0, (int) Utils.convertDpToPixel(25, this), 0);

        cardsView.setOffscreenPageLimit(3);

        cardsView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // On every page change, the selected index is stored first, because all of the
                // calls below read currentStageIndex rather than position.
                currentStageIndex = position;
                GoalResponse.Goal goal = object.goals.get(currentStageIndex);
                try {
                    // start_time must use the "yyyy-MM-dd HH:mm:ss" pattern and is read in the
                    // device's time zone. If the parse fails, the exception is swallowed and
                    // isStarted keeps its previous value.
                    Date startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(goal.start_time);
                    Calendar startCal = Calendar.getInstance();
                    startCal.setTime(startDate);

                    Date endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(goal.end_time);
                    Calendar endCal = Calendar.getInstance();
                    endCal.setTime(endDate);
                    Calendar currentCal = Calendar.getInstance();
                    currentCal.setTime(new Date());

                    // A stage counts as started only when its start is strictly before the current
                    // time.
                    isStarted = startCal.before(currentCal);

                } catch (Exception ignored) {
                }
                if (challengeType == ChallengeDetailViewActivity.ChallengeType.COMMUNITY)
                    loadAdditionalInfo();
                // loadStageStatus must run before updateShareButton, because it sets the
                // showShareStatus flag that updateShareButton reads.
                loadStageStatus();
                updateShareButton();
                updateViewPagerButtonsOnClick(currentStageIndex);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        quitLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(ChallengeDetailsActivity.this, R.style.AlertDialogTheme);
                dialog.setTitle("Are you sure?");
                dialog.setMessage(isPRChallenge && isStarted ? "Don't give up! You will not be able to rejoin after quitting. Are you sure you want to continue?" :
                        "Do you want to quit this challenge and your progress towards points?");
                dialog.setPositiveButton("I'm sure", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Each confirmation creates a new task, because an AsyncTask instance can
                        // be executed only once.
                        new QuitChallengeAPI().execute(Config.CLIENT_USER_CHALLENGES);
                    }
                });
                dialog.setNegativeButton("No, cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                dialog.show();
            }
        });

        //Applying Typeface across the UI elements
        challengeNameTextView.setTypeface(fontUtils.getAppRegularFont());
        challengeDescriptiontextView.setTypeface(fontUtils.getAppRegularFont());
        totalStagesTextview.setTypeface(fontUtils.getAppBoldFont());
        quitChallegeTextView.setTypeface(fontUtils.getAppRegularFont());
        detailsstatus.setTypeface(fontUtils.getAppBoldFont());

        //Getting bundle data from previous activity
        Intent overviewIntent = this.getIntent();
        challengeName = overviewIntent.getStringExtra("name");
        challengeDescription = object.infoObject.full_description;
        // The "id" extra becomes the challenge_id field of the quit request body.
        challengeID = overviewIntent.getStringExtra("id");
        //Setting data to necessary UI elements
        challengeNameTextView.setText(object.infoObject.name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            challengeNameTextView.setAccessibilityHeading(true);
        } else {
            challengeNameTextView.setContentDescription(challengeNameTextView.getText() + " \n  heading");
        }
        // stripHtml first turns escaped entities back into tags, and Html.fromHtml then renders
        // those tags. A description stored as "&lt;b&gt;Hi&lt;/b&gt;" therefore shows Hi in bold.
        challengeDescriptiontextView.setText(Html.fromHtml(stripHtml(object.infoObject.full_description)));
        // Tapping the description opens ChallengeInfoView with the raw full_description and logs a
        // view event. Any failure while logging is ignored so the screen still opens.
        challengeDescriptiontextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent overviewIntent = new Intent(ChallengeDetailsActivity.this, ChallengeInfoView.class);
                overviewIntent.putExtra("title", object.infoObject.name);
                overviewIntent.putExtra("description", object.infoObject.full_description);
                try {
                    DataController dataController = new DataController(ChallengeDetailsActivity.this);
                    dataController.saveEvent("viewed_" + mChallengeObj.optString("name") + "_challenge_description");
                } catch (Exception ignored) {
                }
                startActivity(overviewIntent);
            }
        });
        // Picks singular or plural wording. For example, one goal gives "Length: 1 stage" and four
        // goals give "Length: 4 stages".
        if (object.goals.size() == 1)
            totalStagesTextview.setText("Length: " + object.goals.size() + " stage");
        else
            totalStagesTextview.setText("Length: " + object.goals.size() + " stages");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            totalStagesTextview.setAccessibilityHeading(true);
        } else {
            totalStagesTextview.setContentDescription(totalStagesTextview.getText() + " \n  heading");
        }

        //Additional info
        ((TextView) findViewById(R.id.additionalInfoTitle)).setTypeface(fontUtils.getAppBoldFont());
        ((TextView) findViewById(R.id.communitybonus)).setTypeface(fontUtils.getAppBoldFont());
        stagepoints = (TextView) findViewById(R.id.stagepoints);


        // Starts with an empty object so that mChallengeObj is never null, even when the
        // "challenge" extra is missing or is not valid JSON.
        mChallengeObj = new JSONObject();
        try {
            mChallengeObj = new JSONObject(getIntent().getStringExtra("challenge"));
        } catch (Exception ignored) {
        }


        //Dralalix Events
        DataController dataController = new DataController(ChallengeDetailsActivity.this);
        // History views and live views log different event names, and both are built from the
        // challenge name.
        if (isHistory) {
            dataController.saveEvent("viewed_" + mChallengeObj.optString("name") + "_challenge_history_record_details", mChallengeObj.optString("name") + " history record details");
        } else {
            dataController.saveEvent("viewed_" + mChallengeObj.optString("name") + "_challenge_details", mChallengeObj.optString("name") + " challenge details");
        }

        //Advanced Challenges Type
        if (mChallengeObj.optString("group_challenge_type").equalsIgnoreCase("84001")) {
            // The first group_challenge_type code selects COMMUNITY and the second selects
            // COMPITITIVE. Any other value, including a missing key, keeps NORMAL. The check
            // ignores case.
            challengeType = ChallengeDetailViewActivity.ChallengeType.COMMUNITY;
        } else if (mChallengeObj.optString("group_challenge_type").equalsIgnoreCase("84002")) {
            challengeType = ChallengeDetailViewActivity.ChallengeType.COMPITITIVE;
        }

        //Challenge week in progress
        currentWeekinProgress = Integer.parseInt(mChallengeObj.optString("week", "1"));

        // currentWeekinProgress, parsed just above from the JSON "week" with a default of "1", is
        // a 1-based stage number and must be an integer string. When there is no completion
        // object, the adapter receives an empty list instead of null.
        List<CompletionsResponse.Completion> completions = new ArrayList<>();
        if (completionObject != null) {
            completions = completionObject.completions;
        }

        //Setting up the Pager adapter & data
        ChallengeCardsFragmentAdapter pagerAdapter = new ChallengeCardsFragmentAdapter(getSupportFragmentManager(),
                object.goals,
                completions, this, isStarted, isUserChallenge, isHistory, isPRChallenge, mChallengeObj,
                object.goals.get(object.goals.size() - 1).week);
        // The adapter receives every goal, the completions, the state flags, the raw challenge
        // JSON and the week string of the last goal.
        cardsView.setAdapter(pagerAdapter);
        // This positions the pager on the stage requested by the "week" extra once the adapter
        // exists.
        cardsView.setCurrentItem(currentStageIndex);
        //Loading the stage details
        loadStageStatus();

        //Loading the additional info
        if (challengeType == ChallengeDetailViewActivity.ChallengeType.COMMUNITY)
            loadAdditionalInfo();

        //Additional INFO
        //infoLayout
        infoLayout.setVisibility(View.GONE);
        // Only community challenges show the additional-info row, which is hidden above for every
        // other type.
        if (challengeType == ChallengeDetailViewActivity.ChallengeType.COMMUNITY) {
            infoLayout.setVisibility(View.VISIBLE);
            infoLayout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    try {
                        Intent challengeRewardsInfoIntent = new Intent(ChallengeDetailsActivity.this, ChallengeRewardsInfo.class);
                        // Reads the goal at the index selected when the row is tapped, not the one
                        // shown when onCreate ran.
                        GoalResponse.Goal goal = object.getGoals().get(currentStageIndex);
                        // The points and bonus_points strings are each formatted for display and
                        // summed as ints. For example, points "100.5" and bonus_points "1200" give
                        // stagepoints "100.5", communitypoints "1,200" and totalpoints "1,300",
                        // because (int) 100.5 is 100.
                        int totalpoints = 0;
                        try {
                            if (goal.points != null) {
                                if (goal.points.contains(".")) {
                                    totalpoints = (int) Double.parseDouble(goal.points);
                                    challengeRewardsInfoIntent.putExtra("stagepoints", "" + NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(goal.points)));
                                } else {
                                    totalpoints = Integer.parseInt(goal.points);
                                    challengeRewardsInfoIntent.putExtra("stagepoints", "" + NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(goal.points)));
                                }
                            }
                        } catch (Exception ex) {
                        }

                        try {
                            if (goal.bonus_points != null) {                      //this is a point string
                                if (goal.bonus_points != null) {
                                    if (goal.bonus_points.contains(".")) {
                                        totalpoints = totalpoints + (int) Double.parseDouble(goal.bonus_points);
                                        challengeRewardsInfoIntent.putExtra("communitypoints", "" + NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(goal.bonus_points)));
                                    } else {
                                        totalpoints = totalpoints + Integer.parseInt(goal.bonus_points);
                                        challengeRewardsInfoIntent.putExtra("communitypoints", "" + NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(goal.bonus_points)));
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        // totalpoints is always put, so it is "0" when both point strings are null
                        // or cannot be parsed.
                        challengeRewardsInfoIntent.putExtra("totalpoints", "" + NumberFormat.getNumberInstance(Locale.US).format(totalpoints));

                        try {
                            DataController dataController = new DataController(ChallengeDetailsActivity.this);
                            dataController.saveEvent("viewed_" + mChallengeObj.optString("name") + "_additional_info");
                        } catch (Exception ignored) {
                        }
                        startActivity(challengeRewardsInfoIntent);
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        // History records are read-only, so the quit option is removed.
        if (isHistory) {
            quitLayout.setVisibility(View.GONE);
        }

        //if the challenge has reached its last stage
        if (currentWeekinProgress >= object.getGoals().size()) {
            //Get the current goal
            if (object != null) {
                // This block runs only when the week in progress has reached or passed the number
                // of goals. It hides quit once the current stage is COMPLETED or its activity
                // meets the target. For example, target "5000.0" becomes 5000 and user_activity
                // "5200.7" becomes 5200, and because 5200 ≥ 5000 the quit row is hidden.
                GoalResponse.Goal goal = object.getGoals().get(currentStageIndex);
                CompletionsResponse.Completion completionCurrent = null;
                // The first completion whose week matches the goal's week, ignoring case, is used.
                // Completions with a null week are skipped.
                if (completionObject != null && completionObject.completions.size() > 0) {
                    for (int i = 0; i < completionObject.completions.size(); i++) {
                        CompletionsResponse.Completion completion = completionObject.completions.get(i);
                        if (completion.week != null && goal.week != null && goal.week.equalsIgnoreCase(completion.week)) {
                            completionCurrent = completion;
                            break;
                        }
                    }
                    //Current completion
                    if (completionCurrent != null) {
                        if (completionCurrent.status != null && completionCurrent.status.equalsIgnoreCase("COMPLETED")) {
                            // This runs after loadStageStatus, so it sets the share flag that
                            // updateShareButton reads just below.
                            showShareStatus = true;
                            quitLayout.setVisibility(View.GONE);
                        } else if (completionCurrent.status != null) {
                            String completionActivity = completionCurrent.user_activity;
                            int gaolValue = (int) Double.parseDouble(completionCurrent.target);
                            int userActivity;
                            if (completionActivity.contains(".")) {
                                // The fractional part is dropped by cutting the string at the dot,
                                // not by rounding, so "99.9" becomes 99.
                                userActivity = Integer.parseInt(completionActivity.substring(0, completionActivity.indexOf(".")));
                            } else {
                                userActivity = Integer.parseInt(completionActivity);
                            }
                            if (userActivity >= gaolValue) {
                                quitLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }

        // The share button's first visibility is settled only here, after every path above that
        // can set showShareStatus has run.
        updateShareButton();
        // Announces the screen title so screen-reader users hear which screen has opened.
        Utils.announce(titleTV, "Challenge Details");
    }

    /**
     * Turns the selected stage into a status label and the share flag. A matching completion's
     * status wins. Without one, the stage is compared with the 1-based currentWeekinProgress: when
     * it is 3, index 2 shows In-progress if started, indexes 2 and above otherwise show Upcoming,
     * and indexes 0 and 1 show Missed. In history, a stage with no completion always shows Missed.
     */
    private void loadStageStatus() {
        stagepoints.setTypeface(fontUtils.getAppRegularFont());
        CompletionsResponse.Completion completionCurrent = null;
        // This guard leaves completionCurrent null when the index is past the last goal, which
        // sends control to the fallback branches.
        if (object.getGoals().size() > currentStageIndex) {
            GoalResponse.Goal goal = object.getGoals().get(currentStageIndex);
            if (completionObject != null) {
                for (int i = 0; i < completionObject.completions.size(); i++) {
                    CompletionsResponse.Completion completion = completionObject.completions.get(i);
                    // Unlike the other lookups in this class, this one needs every completion's
                    // week, and the matched completion's status, to be non-null.
                    if (completion.week.equalsIgnoreCase(goal.week)) {
                        completionCurrent = completion;
                        break;
                    }
                }
            }
        }
        if (completionCurrent != null && completionCurrent.status.equalsIgnoreCase("IN_PROGRESS")) {
            detailsstatus.setText("In-progress");
            showShareStatus = true;
        } else if (completionCurrent != null && completionCurrent.status.equalsIgnoreCase("INCOMPLETE")) {
            detailsstatus.setText("Incomplete");
            showShareStatus = false;
        } else if (completionCurrent != null && completionCurrent.status.equalsIgnoreCase("MISSED")) {
            detailsstatus.setText("Missed");
            showShareStatus = false;
        } else if (completionCurrent != null && completionCurrent.status.equalsIgnoreCase("COMPLETED")) {
            detailsstatus.setText("Succeeded");
            showShareStatus = true;
        } else if (currentWeekinProgress - 1 == currentStageIndex && isStarted && !isHistory) {
            detailsstatus.setText("In-progress");
            showShareStatus = true;
        } else if (currentWeekinProgress - 1 <= currentStageIndex && !isHistory) {
            detailsstatus.setText("Upcoming");
            showShareStatus = false;
        } else {
            detailsstatus.setText("Missed");
            showShareStatus = false;
        }
    }

    /**
     * Builds one focusable dot per goal, with ids 100, 101 and so on. Each dot's side is 25 ×
     * width / 1080 pixels in integer maths, so a 720-pixel-wide screen gets 16. Every dot except
     * the last has a 15-pixel right margin. The selected dot is fully opaque, and tapping any dot
     * jumps to its page.
     */
    private void setupPagerButtons() {
        int childCount = object.goals.size();
        // mAccessibilityString is static, so it holds the labels of the most recently created
        // instance of this screen.
        mViewPagerButtons = new View[childCount];
        mAccessibilityString = new String[childCount];
        int i = 0;
        for (i = 0; i < childCount; i++) {
            View buttonPagerIndicator = new View(ChallengeDetailsActivity.this);
            buttonPagerIndicator.setBackgroundResource(R.drawable.grey_page_circle);
            buttonPagerIndicator.setAlpha(.5f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(25 * size.x / 1080, 25 * size.x / 1080);
            if (i != childCount - 1)
                params.setMargins(0, 0, 15, 0);
            buttonPagerIndicator.setLayoutParams(params);
            buttonPagerIndicator.setPadding(5, 5, 5, 5);
            buttonPagerIndicator.setFocusable(true);
            buttonPagerIndicator.setId(i + 100);

            mViewPagerButtons[i] = buttonPagerIndicator;
        }

        // Marks the starting stage's dot as selected. The loop below rewrites every description
        // again, so the selected dot ends with ", Selected".
        if (currentStageIndex == 0) {
            cardsView.setCurrentItem(0);
            mViewPagerButtons[0].setAlpha(1.0f);
            mViewPagerButtons[0].setContentDescription("Page 1 of " + mViewPagerButtons.length + " , selected");
        } else {
            cardsView.setCurrentItem(currentStageIndex);
            mViewPagerButtons[currentStageIndex].setAlpha(1.0f);
            mViewPagerButtons[currentStageIndex].setContentDescription("Page " + (currentStageIndex + 1) + " of " + mViewPagerButtons.length + " , selected");
        }


        for (i = 0; i < mViewPagerButtons.length; i++) {

            // A final copy of the loop index is made so that each listener jumps to its own page.
            final int cardNum = i;
            mViewPagerButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // performClick is called on the pager before switching pages.
                    cardsView.performClick();
                    ViewPagerButtonsOnClick(cardNum);
                }
            });
            if (i != currentStageIndex) {
                mViewPagerButtons[i].setAlpha(.5f);
                mViewPagerButtons[i].setContentDescription("Page " + (i + 1) + " of " + mViewPagerButtons.length);
            } else {
                mViewPagerButtons[i].setContentDescription("Page " + (i + 1) + " of " + mViewPagerButtons.length + " , Selected");
            }
            // Dots are appended to the container, so this method must run only once for each
            // screen.
            viewPagerButtons.addView(mViewPagerButtons[i]);
        }
    }

    /**
     * Called from onPageSelected. It dims every other dot and rewrites each content description so
     * that only pos reads as "Selected". pos must be a valid dot index.
     */
    public void updateViewPagerButtonsOnClick(int pos) {
        for (int i = 0; i < mViewPagerButtons.length; i++) {
            if (i != pos) {
                mViewPagerButtons[i].setAlpha(.5f);
                mViewPagerButtons[i].setContentDescription("Page " + (i + 1) + " of " + mViewPagerButtons.length);
            } else {
                mViewPagerButtons[i].setContentDescription("Page " + (i + 1) + " of " + mViewPagerButtons.length + " , Selected");
            }
        }
        mViewPagerButtons[pos].setAlpha(1.0f);
    }
    /**
     * Handles a dot tap. It updates only the alphas here. When the page actually changes,
     * setCurrentItem makes the pager fire onPageSelected, which refreshes the descriptions. The
     * focus event sent 500 ms later moves accessibility focus back to the pager.
     */
    public void ViewPagerButtonsOnClick(int pos) {
        for (int i = 0; i < mViewPagerButtons.length; i++) {
            if (i != pos) {
                mViewPagerButtons[i].setAlpha(.5f);
            }
        }
        mViewPagerButtons[pos].setAlpha(1.0f);
        cardsView.setCurrentItem(pos);
        cardsView.setHovered(true);
        cardsView.postDelayed(new Runnable() {
            @Override
            public void run() {
                UIUtils.sendCustomAccessibilityEvent(cardsView, AccessibilityEvent.TYPE_VIEW_FOCUSED, "");
            }
        }, 500);

        // When the last dot is tapped and quit is showing, the quit row's down-focus target is set
        // to its own id.
        if (pos + 1 == mViewPagerButtons.length) {
            if (quitLayout.getVisibility() == View.VISIBLE) {
                quitLayout.setNextFocusDownId(quitLayout.getId());
            }
        }
    }

    /**
     * Shows the selected stage's community bonus per stage. For example, "1500" gives "1,500 pts /
     * stage" and "12.50" gives "12.5 pts / stage". A null bonus shows "0 pts / stage". If the
     * bonus cannot be parsed, or the index is past the last goal, the previous text is kept.
     */
    private void loadAdditionalInfo() {
        stagepoints.setTypeface(fontUtils.getAppRegularFont());
        if (object.getGoals().size() > currentStageIndex) {
            GoalResponse.Goal goal = object.getGoals().get(currentStageIndex);
            if (goal.bonus_points != null) {
                try {
                    if (goal.bonus_points != null) {                      //this is a point string
                        if (goal.bonus_points.contains(".")) {
                            stagepoints.setText(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(goal.bonus_points)) + " pts / stage");
                            stagepoints.setContentDescription(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(goal.bonus_points)) + " points per stage");
                        } else {
                            stagepoints.setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(goal.bonus_points)) + " pts / stage");
                            stagepoints.setContentDescription(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(goal.bonus_points)) + " points per stage");
                        }
                    } else {
                        stagepoints.setText("");
                        stagepoints.setContentDescription("");
                    }
                } catch (Exception ex) {
                }
            } else {
                stagepoints.setText("0 pts / stage");
                stagepoints.setContentDescription("0 points per stage");
            }
        }
    }

    //Convert plain HTML string to CDATA
    public String convertToHtml(String value) {
        // For example, "a<b" becomes "<![CDATA[a<b]]>". The value is not escaped, and a null value
        // becomes "<![CDATA[null]]>".
        return "<![CDATA[" + value + "]]>";
    }

    /**
     * The replacements run in this order, so "&amp;" is decoded last and a double-escaped
     * "&amp;lt;" ends up as "&lt;" rather than "<". For example, "&lt;b&gt;Hi&lt;/b&gt;" becomes
     * "<b>Hi</b>", which Html.fromHtml then renders in bold. A null input returns null.
     */
    public String stripHtml(String html) {
        if (html == null)
            return null;
        return html.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs the quit request off the main thread. The progress dialog shown in onPreExecute is
     * dismissed on every path in onPostExecute. A response with a "type" key counts as success.
     * Otherwise the first entry of "errors" decides what happens next.
     */
    private class QuitChallengeAPI extends AsyncTask<String, Void, String> {
        ProgressDialog progress;

        @Override
        protected String doInBackground(String... urls) {

            // Only the first URL is used. The caller passes Config.CLIENT_USER_CHALLENGES.
            return POST(urls[0]);
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the user waits for the server before doing
            // anything else.
            progress = new ProgressDialog(ChallengeDetailsActivity.this, R.style.MyAlertDialogStyle);
            progress.setMessage("Loading");
            progress.setCancelable(false);
            progress.show();
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            try {
                // POST returns null on failure, which shows the technical-difficulties alert.
                if (result == null) {
                    progress.dismiss();
                    Utils.techDifficultiesAlert(ChallengeDetailsActivity.this);
                    return;
                }
                // The quit event is saved for any non-null response, including error responses,
                // before the body is checked.
                DataController dataController = new DataController(ChallengeDetailsActivity.this);
                dataController.saveEvent("quit_" + object.infoObject.name);
                JSONObject dataObj = new JSONObject(result);
                if (dataObj.has("type")) {
                    progress.dismiss();
                    AlertDialog.Builder dialog = new AlertDialog.Builder(ChallengeDetailsActivity.this, R.style.AlertDialogTheme);
                    dialog.setMessage("If this challenge didn't work for you, try another one, or review your personal goals to increase your activity, and earning potential!");
                    dialog.setPositiveButton("Thanks", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Finishing with RESULT_OK tells the caller that the challenge was
                            // quit. The dashboard flag is written only when this screen was opened
                            // from the dashboard.
                            if (fromDashboard) {
                                SharedPreferences sharedPrefs = getSharedPreferences("user_details", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor_user_id = sharedPrefs.edit();
                                editor_user_id.putBoolean("reloadDashboard", true);
                                // commit writes the preference synchronously, so it is stored
                                // before finish runs.
                                editor_user_id.commit();
                            }
                            Intent mIntent = new Intent();
                            setResult(RESULT_OK, mIntent);
                            finish();
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    progress.dismiss();
                    // If the response has neither "type" nor a non-empty "errors" array, this
                    // throws, and the catch below dismisses the dialog and logs the error.
                    JSONObject errorsObj = dataObj.getJSONArray("errors").getJSONObject(0);
                    if (errorsObj.optString("detail").equals("Invalid Access Token")) {
                        // For this one detail the app preferences are cleared and no alert is
                        // shown.
                        Utils.clearAppSharedPreferences(ChallengeDetailsActivity.this);
                    } else {
                        //Alert Generation Code
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ChallengeDetailsActivity.this, R.style.AlertDialogTheme);
                        String title = "Something went wrong";
                        // optString falls back to the generic title only when "detail" is missing,
                        // so the server's own wording is shown whenever there is one.
                        title = errorsObj.optString("detail", title);
                        alertDialog.setMessage(title);
                        alertDialog.setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                }
            } catch (Exception e) {
                progress.dismiss();

                String exception = Log.getStackTraceString(e);
                HashMap<String, String> errorParams = new HashMap<>();
                errorParams.put("source", "Challenges Options");
                errorParams.put("message", exception);
                // The stack trace is sent as an error event on the thread-pool executor, so
                // logging does not wait behind other serial AsyncTasks.
                new ErrorEventLog(ChallengeDetailsActivity.this, errorParams, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

            }
        }
    }

    /**
     * Runs on the background thread and returns the response body, or null if any exception occurs.
     * For status 400 and above, the error stream is read so the caller can parse "errors".
     */
    public String POST(String urlStr) {
        String json = "";
        OutputStream outputStream;
        BufferedWriter bufferedWriter;
        BufferedInputStream in = null;
        try {
            // Two preference files are read. save_config_info supplies the service id and
            // password, and user_details supplies the access token. Each stored value is passed
            // through Utils.decrypt before use.
            SharedPreferences sharedpreferences = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("save_config_info", Context.MODE_PRIVATE);
            URL url = new URL(urlStr);
            SharedPreferences sharedPreferences = getSharedPreferences("user_details", Context.MODE_PRIVATE);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            urlConnection.setRequestMethod("POST");

            // The Basic header is the Base64 of "id:password". NO_WRAP keeps the encoded value on
            // a single line, because a line break would end the header value.
            byte[] encodeValue = Base64.encode((Utils.decrypt(sharedpreferences.getString("auth_id_key", "")) + ":" + Utils.decrypt(sharedpreferences.getString("auth_password_key", ""))).getBytes(), Base64.NO_WRAP);
            urlConnection.setRequestProperty("Authorization", "Basic " + new String(encodeValue));
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("Content-type", "application/json");
            urlConnection.setRequestProperty("access-token", Utils.decrypt(sharedPreferences.getString("access_token", "")));
            // accumulate builds a flat body with the keys service_username, service_password, quit
            // set to true, and challenge_id.
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("service_username", Utils.decrypt(sharedpreferences.getString("auth_id_key", "")));
            jsonObject.accumulate("service_password", Utils.decrypt(sharedpreferences.getString("auth_password_key", "")));
            jsonObject.accumulate("quit", true);
            jsonObject.accumulate("challenge_id", challengeID);

            json = jsonObject.toString();
            outputStream = urlConnection.getOutputStream();
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
            bufferedWriter.write(json);

            // The writer is flushed and closed before getResponseCode, so the whole body has been
            // sent when the status is read.
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();
            int status = urlConnection.getResponseCode();
            // Statuses from 200 to 399 read the normal stream. Any other status, such as 404,
            // reads the error stream, so the caller can still parse the server's "errors".
            if (status >= 200 && status < 400) {
                in = new BufferedInputStream(urlConnection.getInputStream());
            } else {
                in = new BufferedInputStream(urlConnection.getErrorStream());
            }
            json = Utils.convertInputStreamToString(in);

        } catch (Exception e) {
            // Any failure, whether in building the request, the network or reading the response,
            // returns null, which onPostExecute treats as a technical difficulty.
            json = null;
        }

        return json;

    }

    /**
     * Share is shown only when the app settings JSON has enable_share set to a value other than
     * "0". If the key is missing, the default "0" hides it with GONE.
     */
    private void showShareButton() {
        if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_share", "0").equalsIgnoreCase("0")) {
            shareTitleBar.setVisibility(View.GONE);
        } else {
            shareTitleBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE hides the action but keeps its space in the toolbar, unlike the GONE used for
     * history and for disabled sharing.
     */
    private void hideShareButton() {
        shareTitleBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Written by loadStageStatus and by onCreate's last-stage check, and read only by
     * updateShareButton.
     */
    private boolean showShareStatus = false;

    /**
     * History views return early, so the GONE set in onCreate is never undone.
     */
    private void updateShareButton() {
        if (isHistory) {
            return;
        }
        if (showShareStatus) {
            showShareButton();
        } else {
            hideShareButton();
        }
    }


    /**
     * Scales each child by its distance from the centre of the layout along the scroll axis. At
     * the centre the scale is 1.0, and it falls linearly to 0.95 at 90% of the half-size. For
     * example, with a width of 1000 the midpoint is 500 and d1 is 450, so a child 225 pixels off
     * centre scales to 0.975 and one 450 or more pixels away scales to 0.95.
     */
    public class CenterZoomLayoutManager extends LinearLayoutManager {

        private final float mShrinkAmount = 0.05f;
        private final float mShrinkDistance = 0.9f;

        public CenterZoomLayoutManager(Context context) {
            super(context);
        }

        public CenterZoomLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Vertical scrolling is refused in horizontal mode by returning 0. Otherwise the value
            // returned is the distance that super actually scrolled.
            if (getOrientation() == HORIZONTAL) return 0;
            int orientation = super.scrollVerticallyBy(dy, recycler, state);
            float midpoint = getHeight() / 2.f;
            float d0 = 0.f;
            float d1 = mShrinkDistance * midpoint;
            float s0 = 1.f;
            float s1 = 1.f - mShrinkAmount;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float childMidpoint =
                        (getDecoratedBottom(child) + getDecoratedTop(child)) / 2.f;
                float d = Math.min(d1, Math.abs(midpoint - childMidpoint));
                float scale = s0 + (s1 - s0) * (d - d0) / (d1 - d0);
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            return orientation;
        }

        @Override
        public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Horizontal scrolling is refused in vertical mode by returning 0. The loop then
            // rescales the children after each horizontal scroll.
            if (getOrientation() == VERTICAL) return 0;
            int orientation = super.scrollHorizontallyBy(dx, recycler, state);
            float midpoint = getWidth() / 2.f;
            float d0 = 0.f;
            float d1 = mShrinkDistance * midpoint;
            float s0 = 1.f;
            float s1 = 1.f - mShrinkAmount;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float childMidpoint =
                        (getDecoratedRight(child) + getDecoratedLeft(child)) / 2.f;
                float d = Math.min(d1, Math.abs(midpoint - childMidpoint));
                float scale = s0 + (s1 - s0) * (d - d0) / (d1 - d0);
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            return orientation;
        }
    }
    /**
     * Chooses the share message from the selected stage. Without completions, only a
     * not-yet-started challenge is shared, as "upcoming". With completions, a stage that has no
     * matching completion is shared as working-hard when it is the week in progress, as upcoming
     * when it is later, and not at all when it is earlier. A matched completion is shared by
     * comparing its week with currentWeekinProgress and its activity with its target.
     */
    private void shareChallenge() {
        if (completionObject != null && completionObject.completions != null && completionObject.completions.size() > 0) {
            //Dralalix event
            try {
                DataController dataController = new DataController(this);
                dataController.saveEvent("tapped_challenge_share");
            } catch (Exception ignored) {

            }
            //Current Goal
            GoalResponse.Goal goal = object.getGoals().get(currentStageIndex);
            //Current Completion
            CompletionsResponse.Completion completionCurrent = null;
            // Finds the completion whose week equals the selected goal's week, ignoring case.
            // Entries with a null week are skipped.
            if (completionObject.completions.size() > 0 && object != null && completionObject != null && completionObject.completions.size() > 0) {
                for (int i = 0; i < completionObject.completions.size(); i++) {
                    CompletionsResponse.Completion completion = completionObject.completions.get(i);
                    if (completion.week != null && goal.week != null && goal.week.equalsIgnoreCase(completion.week)) {
                        completionCurrent = completion;
                        break;
                    }
                }
            }

            //Shared Activity
            if (completionCurrent == null) {
                //if the current goal is in progress
                if (goal.week.equalsIgnoreCase("" + (currentWeekinProgress))) {
                    Intent shareIntent = new Intent(ChallengeDetailsActivity.this, SocialShare.class);
                    shareIntent.putExtra("content", "I'm working hard to complete the " + mChallengeObj.optString("name") + " challenge with encouragement from " + DralalixLib.applicationConfig.getCLIENT_NAME() + "!");
                    shareIntent.putExtra("url", DralalixLib.applicationConfig.getAPP_URL());
                    shareIntent.putExtra("category", "Challenges");
                    shareIntent.putExtra("subcategory", mChallengeObj.optString("name"));
                    // Request code 100 is the one onActivityResult checks before showing the
                    // success banner.
                    startActivityForResult(shareIntent, 100);
                } else if (currentStageIndex + 1 >= currentWeekinProgress) { //Upcoming
                    Intent shareIntent = new Intent(ChallengeDetailsActivity.this, SocialShare.class);
                    shareIntent.putExtra("content", "Join me in the upcoming " + mChallengeObj.optString("name") + " challenge with encouragement from " + DralalixLib.applicationConfig.getCLIENT_NAME() + "!");
                    shareIntent.putExtra("url", DralalixLib.applicationConfig.getAPP_URL());
                    shareIntent.putExtra("category", "Challenges");
                    shareIntent.putExtra("subcategory", mChallengeObj.optString("name"));

                    startActivityForResult(shareIntent, 100);
                }
            } else {
                // Both values are truncated toward zero. The target "5000.0" becomes 5000, and
                // user_activity "4999.9" is cut at the dot to 4999, which still counts as below
                // the target.
                int gaolValue = (int) Double.parseDouble(completionCurrent.target);
                String completionActivity = completionCurrent.user_activity;
                int userActivity;
                if (completionActivity.contains(".")) {
                    userActivity = Integer.parseInt(completionActivity.substring(0, completionActivity.indexOf(".")));
                } else {
                    userActivity = Integer.parseInt(completionActivity);
                }
                if (completionCurrent.week.equalsIgnoreCase("" + currentWeekinProgress)) {                      //If Goal is in progress
                    if (gaolValue > userActivity) {
                        Intent shareIntent = new Intent(this, com.dralalix.sureifylib.social.SocialShare.class);
                        shareIntent.putExtra("content", "I'm working hard to complete the " + mChallengeObj.optString("name") + " challenge with encouragement from " + DralalixLib.applicationConfig.getCLIENT_NAME() + "!");
                        shareIntent.putExtra("url", DralalixLib.applicationConfig.getAPP_URL());
                        shareIntent.putExtra("category", "Challenges");
                        shareIntent.putExtra("subcategory", mChallengeObj.optString("name"));

                        startActivityForResult(shareIntent, 100);
                    } else {
                        String segment = "";
                        // With a segment_name of "Week" and completion week "2", the segment reads
                        // "Week 2". If segment_name is missing or is JSON null, the segment is an
                        // empty string.
                        if (hasValue(mChallengeObj, "segment_name"))
                            segment = mChallengeObj.optString("segment_name", "week") + " " + completionCurrent.week;
                        Intent shareIntent = new Intent(this, com.dralalix.sureifylib.social.SocialShare.class);
                        shareIntent.putExtra("content", "I achieved " + segment + " of the " + mChallengeObj.optString("name") + " challenge with encouragement from " + DralalixLib.applicationConfig.getCLIENT_NAME() + "!");
                        shareIntent.putExtra("url", DralalixLib.applicationConfig.getAPP_URL());
                        shareIntent.putExtra("category", "Challenges");
                        shareIntent.putExtra("subcategory", mChallengeObj.optString("name"));

                        startActivityForResult(shareIntent, 100);
                    }
                } else if (currentStageIndex + 1 < currentWeekinProgress) {                                                                       //If Goal is missed/completed
                    try {
                        // Past stages whose status is null, the text "null" or MISSED share
                        // nothing. Any exception while building the message is swallowed.
                        if (completionCurrent.status != null && !completionCurrent.status.equalsIgnoreCase("null") && !completionCurrent.status.equalsIgnoreCase("MISSED")) {
                            // INCOMPLETE, or activity below the target, shares an "attempted"
                            // message. Otherwise the stage shares an "achieved" message.
                            if (completionCurrent.status.equalsIgnoreCase("INCOMPLETE") || gaolValue > userActivity) {
                                //if not Completed   i.e, Attempted
                                String segment = "";
                                if (hasValue(mChallengeObj, "segment_name"))
                                    segment = mChallengeObj.optString("segment_name", "week") + " " + completionCurrent.week;
                                Intent shareIntent = new Intent(this, com.dralalix.sureifylib.social.SocialShare.class);
                                shareIntent.putExtra("content", "I attempted " + segment + " of the " + mChallengeObj.optString("name") + " challenge on the " + DralalixLib.applicationConfig.getAPP_NAME() + " app");
                                shareIntent.putExtra("url", DralalixLib.applicationConfig.getAPP_URL());
                                shareIntent.putExtra("category", "Challenges");
                                shareIntent.putExtra("subcategory", mChallengeObj.optString("name"));

                                startActivityForResult(shareIntent, 100);
                            } else {
                                //i.e, Completed
                                String segment = "";
                                if (hasValue(mChallengeObj, "segment_name"))
                                    segment = mChallengeObj.optString("segment_name", "week") + " " + completionCurrent.week;
                                Intent shareIntent = new Intent(this, com.dralalix.sureifylib.social.SocialShare.class);
                                shareIntent.putExtra("content", "I achieved " + segment + " of the " + mChallengeObj.optString("name") + " challenge with encouragement from " + DralalixLib.applicationConfig.getCLIENT_NAME() + "!");
                                shareIntent.putExtra("url", DralalixLib.applicationConfig.getAPP_URL());
                                shareIntent.putExtra("category", "Challenges");
                                shareIntent.putExtra("subcategory", mChallengeObj.optString("name"));

                                startActivityForResult(shareIntent, 100);
                            }
                        }
                    } catch (Exception e) {
                    }
                } else {                                            //If goal is upcoming share join challenge
                    // This branch launches the same upcoming message but adds no category or
                    // subcategory extras.
                    Intent shareIntent = new Intent(this, com.dralalix.sureifylib.social.SocialShare.class);
                    shareIntent.putExtra("content", "Join me in the upcoming " + mChallengeObj.optString("name") + " challenge with encouragement from " + DralalixLib.applicationConfig.getCLIENT_NAME() + "!");
                    shareIntent.putExtra("url", DralalixLib.applicationConfig.getAPP_URL());
                    startActivityForResult(shareIntent, 100);
                }
            }

        } else if (!isStarted) {
            Intent shareIntent = new Intent(ChallengeDetailsActivity.this, SocialShare.class);
            shareIntent.putExtra("content", "Join me in the upcoming " + mChallengeObj.optString("name") + " challenge with encouragement from " + DralalixLib.applicationConfig.getCLIENT_NAME() + "!");
            shareIntent.putExtra("url", DralalixLib.applicationConfig.getAPP_URL());
            shareIntent.putExtra("category", "Challenges");
            shareIntent.putExtra("subcategory", mChallengeObj.optString("name"));

            startActivityForResult(shareIntent, 100);
        }

    }

    RelativeLayout mGoalNotificationLayout;
    ImageView mViewBarClose;
    TextView mGoalText;
    Animation slidedown, slideup, fadein;

    /**
     * After SocialShare returns RESULT_OK for request 100, the returned "message" is shown in the
     * banner, announced through the toolbar, and slid away after 3500 ms. data must be non-null
     * whenever the result is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            mViewBarClose.setContentDescription("Close success banner");
            mGoalText.setText(data.getStringExtra("message"));
            mGoalNotificationLayout.startAnimation(slidedown);
            mGoalNotificationLayout.setVisibility(View.VISIBLE);
            Utils.announce(mToolbar, mGoalText.getText().toString());
            // The Handler is created on the main thread, so the hide runs on the UI thread after
            // the delay.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGoalNotificationLayout.startAnimation(slideup);
                    mGoalNotificationLayout.setVisibility(View.INVISIBLE);
                }
            }, 3500);
        }
    }

    /**
     * Returns false when the key is missing, holds JSON null, or holds the literal string "null",
     * and true for any other value. Any exception also yields false.
     */
    private boolean hasValue(JSONObject jsonObj, String key) {
        boolean isPresent = false;
        try {
            if (jsonObj.isNull(key)) {
                isPresent = false;
            } else {
                isPresent = !(jsonObj.getString(key).equals("null"));
            }
        } catch (Exception ignored) {
        }
        return isPresent;
    }

}
