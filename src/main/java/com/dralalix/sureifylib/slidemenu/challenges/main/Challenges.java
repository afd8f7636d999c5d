/*
 * Shows the user's joined challenges and a catalog of other challenges as two card lists. When
 * offline it builds them from cached JSON, and when online from two network fetches. onResume
 * clears both lists, re-renders the encrypted copies kept in the "offlineDetails" preferences,
 * then starts the user-challenge fetch; when that finishes it caches and renders its result and
 * then starts the catalog fetch. The order matters because appendChallenges drops any catalog
 * entry whose id is already a key in mUserChallengeViews, so user cards must exist first. Started
 * tasks are tracked in mAsyncTasks and cancelled on detach, and both fetches share one progress
 * dialog field.
 */
package com.dralalix.sureifylib.slidemenu.challenges.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges.ChallengeDetailViewActivity;
import com.dralalix.sureifylib.slidemenu.challenges.main.history.ChallengesHistory;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.Disclosure;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.CacheStore;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.SharedPref;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that can be swapped in through SlidingMainActivity.switchContent. The no-argument
 * constructor is used for normal opening and for rebuilding the screen, while the four-argument
 * constructor carries a completed-challenge push message.
 */
public class Challenges extends DralalixFragment {

    /**
     * Key names read from each challenge JSON object. ID is a catalog entry's own id, while
     * CHALLENGE_ID is the id a user challenge record carries; appendChallenges compares the two
     * when filtering the catalog.
     */
    private String ID = "id";
    private String NAME = "name";
    private String IMAGE = "image";
    private String START_TIME = "start_time";
    private String END_TIME = "end_time";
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
    private String CHALLENGE_TOGGLE = "challenge_toggle";
    TextView historyTextView;
    View rootView;
    LinearLayout mStoreLayout, mUserChallengesLayout, mChallengesLayout;
    Animation slideup, slidedown;
    public static final int CHALLENGES_REQUEST_CODE = 1000;
    /**
     * Result code checked in onActivityResult; when a started activity finishes with 500, this
     * fragment is replaced by a fresh instance so both lists load again.
     */
    public static final int RESULT_BACKPRESSED = 500;
    RelativeLayout historyLayout;
    CacheStore mCacheStore;
    ArrayList<Integer> drawables;
    ArrayList<String> titleText;
    ArrayList<String> descText;
    ArrayList<Class> classList;
    HashMap<String, String> hashMap;
    /**
     * User challenge cards keyed by their challenge_id. appendChallenges checks catalog ids
     * against these keys, so this map must be filled before the catalog is rendered.
     */
    HashMap<String, View> mUserChallengeViews;
    /**
     * Catalog cards, and in the next map their JSON, both keyed by the catalog entry's id and
     * filled by createNonParticipatingChallengeItem.
     */
    HashMap<String, View> mChallengesViews;
    HashMap<String, JSONObject> mChallengesJSON;
    /**
     * Raw user-challenge response text. After a cache read it holds the encrypted stored string
     * and after a fetch the plain response, which is why only the cache paths pass it through
     * Utils.decrypt.
     */
    String mUserChallenges, mUserCompletions;
    TextView mTitle, mTitleDesc;
    private ImageView challegesImage;
    private View mViewBg;
    Resources mRes;
    /**
     * One dialog shared by both fetch tasks; each onPreExecute creates it only if it is still
     * null. UserChallengesAPI dismisses it before chaining ChallengesAPI, which shows it again.
     */
    ProgressDialog progressDialog;
    HashMap<String, String> mMetrics;
    private static boolean didCompleteAsyncTasks;
    /**
     * Every task started in onResume or chained from UserChallengesAPI is added here so onDetach
     * can cancel it; entries are added on each resume and not removed in this class.
     */
    private ArrayList<AsyncTask> mAsyncTasks;
    HashMap<String, JSONObject> mUserCompletionGoals;
    HashMap<String, String> mUserChallengeTargets;
    /**
     * Preferences file named by CHALLENGE_TOGGLE, read as one boolean per challenge id to decide
     * whether the congratulations screen is still due.
     */
    private SharedPreferences mSharedNotificationChallenges;
    TextView mDisplayText;
    ImageView mViewBarClose;
    RelativeLayout mLifeEventNotificationLayout;
    Display display;
    Point size;
    Activity activity, sma;
    Resources res;
    /**
     * Set only by the push-message constructor; gates the congratulations screen in onCreateView.
     */
    private boolean isCompleted;
    String challengeStatus, btnText;
    View mPointsLayoutToolbar;
    Toolbar mToolbar;
    /**
     * US currency format used for digit grouping: once onCreateView sets fraction digits to 0,
     * 12500 formats as "$12,500", and the substring(1) calls drop the leading symbol to give
     * "12,500".
     */
    NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);

    SharedPreferences offlineDetails;
    /**
     * Push-notification inputs filled by the four-argument constructor; with the default
     * constructor they keep these initial values.
     */
    String completePushMsg = null;
    private String toggleChallenge = "";
    private String completeChallengePoints = "";
    private String pushNotificationID = "";
    private String notificationChallengeID = "";
    private ArrayList<String> data;
    /**
     * Onboarding values come from the cached menu response in onCreateView and
     * challengesFromSlidemenu from the fragment arguments; all three are forwarded as extras on
     * each card tap.
     */
    private String onboarding_flag = "1", cta_action = "", challengesFromSlidemenu = "";
    /**
     * Banner array from the matching menu entry; only its first element is read.
     */
    private JSONArray banner_info = null;

    // create default constructor
    public Challenges() {
        // With this constructor isCompleted stays false, so onCreateView never launches the
        // congratulations screen.
        drawables = new ArrayList<>();
        titleText = new ArrayList<>();
        descText = new ArrayList<>();
        classList = new ArrayList<>();
        btnText = "VIEW STORE";
    }

    /**
     * Builds the screen from a push message. value must be JSON text; when it has a status key,
     * status, challenge_id and points are copied out, and challenge_id becomes the key checked in
     * the challenge_toggle preferences.
     */
    public Challenges(String value, String uniqueID, String challengeID, boolean isCompleted) {
        completePushMsg = value;
        pushNotificationID = uniqueID;
        notificationChallengeID = challengeID;
        this.isCompleted = isCompleted;

        try {
            // getString throws on the first missing key and keeps what was already copied: a
            // message with status and challenge_id but no points leaves completeChallengePoints at
            // its initial value. Text that is not JSON is printed and changes none of the three
            // fields.
            JSONObject jobj = new JSONObject(completePushMsg);
            if (jobj.has("status")) {
                challengeStatus = jobj.getString("status");
                toggleChallenge = jobj.getString("challenge_id");
                completeChallengePoints = jobj.getString("points");
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflated without attaching to the container; init and the rest of this method reach
        // every view through rootView, so it must be assigned first.
        rootView = inflater.inflate(R.layout.fragment_new_challenges, container, false);
        // get currency format
        format.setMaximumFractionDigits(0); // don't display cents
        // save it for later...
        activity = getActivity();

        // Records a "viewed_challenges" event each time the view is created.
        new DataController(activity).saveEvent("viewed_challenges", "Challenges list");


        mSharedNotificationChallenges = getActivity().getSharedPreferences(CHALLENGE_TOGGLE, Context.MODE_PRIVATE);


        // The congratulations screen opens only for a completed push challenge whose toggle flag
        // is not yet true; a missing flag counts as false, so it opens the first time.
        if (!mSharedNotificationChallenges.getBoolean(toggleChallenge, false) && isCompleted) {
            Intent i = new Intent(activity.getApplicationContext(), CongratulatoryScreen.class);
            i.putExtra("challenge_id", notificationChallengeID);
            i.putExtra("notification_id", pushNotificationID);
            startActivity(i);
        }
        // init creates the layouts, maps and task list that the offline render below and onResume
        // rely on, so it must run before any appendChallenges call.
        init();
        SharedPreferences sf = activity.getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
        final boolean isConnected = Utils.isConnected(activity.getApplicationContext());
        // Offline, the cached copies are rendered with user challenges first, so catalog entries
        // the user already joined are skipped; onResume later clears both lists and renders the
        // cache again.
        if (!isConnected) {
            try {
                sf = activity.getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
                // The presence of the catalog key is the only cache test for both entries; a
                // decrypt or parse failure is printed and leaves the lists as far as they got.
                if (sf.contains("challenges")) {
                    mUserChallenges = sf.getString("userChallenges", "");
                    appendChallenges(Utils.decrypt(mUserChallenges), true, true);
                    String challenges = sf.getString("challenges", "");
                    appendChallenges(Utils.decrypt(challenges), false, true);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // challengesFromSlidemenu falls back to empty when the argument is absent; whether
        // arguments exist at all also decides below if the onboarding dialog may show.
        Bundle bundle = getArguments();
        if (bundle != null) {
            challengesFromSlidemenu = bundle.getString("challenges", "");
        }

       // A config value of "1", in any case, shows the banner description and its background; any
       // other value, or a missing key, hides both.
       if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_text_challenges_learning_centre","0").equalsIgnoreCase("1")) {
           mTitleDesc.setVisibility(View.VISIBLE);
           mViewBg.setVisibility(View.VISIBLE);

       }else{
           mTitleDesc.setVisibility(View.GONE);
           mViewBg.setVisibility(View.GONE);
       }


        // Banner and onboarding data come from the cached menu response in the "menu" preferences;
        // nothing in this block runs when that response is empty.
        SharedPreferences sharedPreferencesInfo = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("menu",
                Context.MODE_PRIVATE);
        String menuResponseInfo = sharedPreferencesInfo.getString("menu_response", "");
        if (!menuResponseInfo.isEmpty()) {
            try {
                JSONObject object = new JSONObject(menuResponseInfo);
                JSONArray jsonArray = object.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // Only the menu entry with this group_value_id is used; every other entry is
                    // skipped.
                    if (obj.getString("group_value_id").equalsIgnoreCase("90002")) {
                        //Check for banner_info
                        if (obj.has("banner_info")) {
                            if (!obj.isNull("banner_info")) {
                                banner_info = obj.getJSONArray("banner_info");
                                if (banner_info.length() != 0) {
                                    // Only the first banner element is read. A non-empty body
                                    // replaces the description text, a non-empty image URL is
                                    // loaded by Glide over the default banner drawable, and an
                                    // empty URL hides the image.
                                    JSONObject bannerObject = banner_info.getJSONObject(0);
                                    if (bannerObject.has("body")) {
                                        String tittleText = bannerObject.getString("body");
                                        if (!tittleText.isEmpty()) {
                                            mTitleDesc.setText(tittleText);
                                        }
                                    }
                                    if (bannerObject.has("image")) {
                                        String imageUrl = bannerObject.getString("image");
                                        if (!imageUrl.isEmpty()) {

                                            Glide.with(getActivity())
                                                    .load(imageUrl)
                                                    .placeholder(R.drawable.challenges_banner)
                                                    .into(challegesImage);
                                        } else {
                                            challegesImage.setVisibility(View.GONE);
                                        }
                                    }
                                    if ( bannerObject.has("title")) {
                                        bannerObject.getString("title");
                                    }
                                }
                            }
                        }
                        // onboarding_info is itself JSON text holding cta_action. When
                        // onboarding_flag is "1", the dialog shows only if cta_action is missing
                        // from the stored completed-steps list, or that list cannot be read, and
                        // the fragment was opened without arguments. Example: a stored list
                        // ["challenges"] with cta_action "challenges" shows no dialog.
                        if (obj.has("onboarding_flag")) {
                            onboarding_flag = obj.getString("onboarding_flag");
                            // When onboarding_info is null, data keeps its previous value, which
                            // is null on first creation, so card taps then omit the "mylist"
                            // extra.
                            if (!obj.isNull("onboarding_info")) {
                                String onboarding_info = obj.getString("onboarding_info");
                                JSONObject jsonObj = new JSONObject(onboarding_info);
                                if (jsonObj.has("cta_action")) {
                                    cta_action = jsonObj.getString("cta_action");
                                }
                                if (onboarding_flag.equalsIgnoreCase("1")) {
                                    Gson gson = new Gson();
                                    String myOnBOardList = SharedPref.read("completed_stpes", "");
                                    String[] myList = null;

                                    try {
                                        // Stored text that Gson cannot parse is printed and
                                        // handled like a missing list, which leads to the dialog.
                                        myList = gson.fromJson(myOnBOardList, String[].class);

                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }
                                    if (myList != null) {
                                        data = new ArrayList<String>(Arrays.asList(myList));
                                        if (!data.contains(cta_action)) {
                                            if (getArguments() == null) {
                                                Utils.dialogOnboarding(onboarding_info, context, fontUtils, "challenges");
                                            }
                                        }
                                    } else {

                                        data = new ArrayList<>();
                                        if (getArguments() == null) {
                                            Utils.dialogOnboarding(onboarding_info, context, fontUtils, "challenges");
                                        }
                                    }

                                } else {
                                    // With onboarding off, or with no onboarding_flag key, data
                                    // becomes an empty list, so "mylist" is still sent.
                                    data = new ArrayList<>();
                                }

                            }

                        } else {
                            data = new ArrayList<>();
                        }
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return rootView;
    }

    /**
     * Binds views, fonts and listeners, and creates the per-screen maps and the task list. It
     * reads rootView and activity, so onCreateView must set both before calling it.
     */
    private void init() {
        mCacheStore = CacheStore.getInstance(activity);
        slideup = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_from_top);
        TextView footerView = (TextView) rootView.findViewById(R.id.footer);
        TextView disclosuresView = (TextView)rootView.findViewById(R.id.viewDisclosures);
        challegesImage = (ImageView) rootView.findViewById(R.id.challegesImage);
        // The footer is always hidden. The disclosures link appears only when its config flag is
        // "1", underlined by OR-ing the underline flag into the existing paint flags.
        footerView.setTypeface(fontUtils.getAppRegularFont());
        footerView.setVisibility(View.GONE);
        disclosuresView.setVisibility(View.GONE);
        if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_default_disclosures","0").equalsIgnoreCase("1")) {
            disclosuresView.setVisibility(View.VISIBLE);
            disclosuresView.setTypeface(fontUtils.getAppRegularFont());
            disclosuresView.setPaintFlags(disclosuresView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            disclosuresView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    getActivity().startActivity(new Intent(getActivity().getApplicationContext(), Disclosure.class));
                }
            });
        }
        mUserChallengeViews = new HashMap<String, View>();
        mChallengesViews = new HashMap<String, View>();
        mChallengesJSON = new HashMap<String, JSONObject>();
        mUserCompletionGoals = new HashMap<String, JSONObject>();
        mUserChallengeTargets = new HashMap<String, String>();
        mMetrics = new HashMap<String, String>();
        // GetChallengeHistoryDashboard later shows this row only when history data exists; a tap
        // opens ChallengesHistory.
        historyLayout = rootView.findViewById(R.id.challengeHistoryLayout);
        historyTextView = (TextView) rootView.findViewById(R.id.challengeHistory);
        historyTextView.setTypeface(fontUtils.getAppRegularFont());

        historyLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(activity, ChallengesHistory.class));
            }
        });

        mStoreLayout = (LinearLayout) rootView.findViewById(R.id.storeLayout);
        mUserChallengesLayout = (LinearLayout) rootView.findViewById(R.id.userChallengesLayout);
        mChallengesLayout = (LinearLayout) rootView.findViewById(R.id.challengesLayout);
        mRes = getActivity().getResources();
        mTitle = (TextView) rootView.findViewById(R.id.title);

        mTitle.setTypeface(fontUtils.getAppBoldFont());
        mTitleDesc = (TextView) rootView.findViewById(R.id.titleDesc);
        mViewBg = rootView.findViewById(R.id.viewBg);
        mTitleDesc.setTypeface(fontUtils.getAppRegularFont());
        // we need the following to display a popup later
        display = activity.getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);


        // handles the life event notification animation
        mLifeEventNotificationLayout = (RelativeLayout) rootView.findViewById(R.id.lifeEventNotificationLayout);
        mDisplayText = (TextView) rootView.findViewById(R.id.displayText);
        mDisplayText.setTypeface(fontUtils.getAppLightFont());
        mViewBarClose = (ImageView) rootView.findViewById(R.id.viewBarClose);
        mViewBarClose.setContentDescription("Close banner");

        // Closing hides the banner at once with the slide-up animation; a hide already scheduled
        // by displayNotification still runs later.
        mViewBarClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mLifeEventNotificationLayout.startAnimation(slideup);
                mLifeEventNotificationLayout.setVisibility(View.INVISIBLE);
            }
        });
        // keep track of all the running async tasks to kill them if needed
        mAsyncTasks = new ArrayList<AsyncTask>();
    }

    /**
     * Builds one joined-challenge card. Challenges not yet under way (status NOT_STARTED or week
     * "0") are handed to createParticipatingFutureChallengeItem; the rest get name, week text and
     * a progress bar of user_activity against target. A missing status or week key throws and
     * aborts the render.
     */
    private View createParticipatingChallengeItem(JSONObject challenge, boolean isofflineMode) throws Exception {
        if (challenge.getString("status").equals("NOT_STARTED") || challenge.getString("week").equals("0")) {
            return createParticipatingFutureChallengeItem(challenge, isofflineMode);
        }
        View view = activity.getLayoutInflater().inflate(R.layout.participating_challenge_layout, null);
        RelativeLayout challengeSingleImageLayout = (RelativeLayout) view.findViewById(R.id.challengeSingleImageLayout);
        // The image view is added in code and fills its container; the generic placeholder shows
        // until Glide replaces it with the thumbnail derived from the image field.
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        imageView.setLayoutParams(imageParam);
        challengeSingleImageLayout.addView(imageView);
        imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_image_area, activity.getTheme()));
        String image = Utils.getThumbnailURL(challenge.getString(IMAGE));
        Glide.with(activity).load(image).into(imageView);
        TextView challengeName = (TextView) view.findViewById(R.id.challengeName);
        challengeName.setTypeface(fontUtils.getAppBoldFont());

        if (hasValue(challenge, NAME)) {
            challengeName.setText(challenge.getString(NAME));
        }

        TextView weekNumber = (TextView) view.findViewById(R.id.weekNumber);
        weekNumber.setTypeface(fontUtils.getAppRegularFont());
        // Week label: a usable segment_name replaces "Week", then week and number_of_weeks are
        // appended. Example: week "3" and number_of_weeks 8 with no segment_name give "Week 3 of
        // 8"; segment_name "Day" gives "Day 3 of 8".
        String textSegment = "Week";


        if (hasValue(challenge, "segment_name")) {
            textSegment = (challenge.getString("segment_name"));

        }
        if (hasValue(challenge,WEEK))
            textSegment += " "+challenge.getString(WEEK);

        // isNull is true for a missing key as well as for JSON null, so either case omits the " of
        // N" part.
        if (!challenge.isNull(NUMBER_OF_WEEKS))
            textSegment += " of " + challenge.getInt(NUMBER_OF_WEEKS);


        weekNumber.setText(textSegment);
        TextView segmentActivity = (TextView) view.findViewById(R.id.weeklyStepCount);
        segmentActivity.setTypeface(fontUtils.getAppBoldFont());
        TextView segmentTarget = (TextView) view.findViewById(R.id.weeklyStepGoal);

        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        if (challenge.getString("status").equals("NOT_STARTED") || challenge.getString("week").equals("0")) {
            segmentActivity.setText("Signed up");
            if (hasValue(challenge, "duration")) {
                String weeks = challenge.optString("duration", "") + "    ";
                String dis = format.format(Long.parseLong(challenge.getString(TOTAL_POINTS))).substring(1) + " points";
                weekNumber.setText(weeks + dis);


            } else {
                String weeks = challenge.optString("number_of_weeks", "") + " weeks ";
                String dis = format.format(Long.parseLong(challenge.optString(TOTAL_POINTS))).substring(1) + " points";
                weekNumber.setText(weeks + dis);
            }


            segmentTarget.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        } else {

            // Unit label: metrics containing "alories" keep their case; others are lowercased, and
            // then sleep metrics become "hours" and cycling metrics "mi". Example: "Steps" becomes
            // "steps", and "Sleep Duration" becomes "hours".
            String metricString = challenge.getString(METRIC);
            if (!metricString.contains("alories")) {
                metricString = metricString.toLowerCase();
                if (metricString.contains("sleep")) {
                    metricString = "hours";
                } else if (metricString.contains("cycling")) {
                    metricString = "mi";
                }
            }
            // Activity is shown grouped: user_activity "12500" becomes "12,500 ". A non-integer
            // value makes parseLong throw, which aborts the rest of the list render.
            if (hasValue(challenge,USER_ACTIVITY)) {
                String activityString = format.format(Long.parseLong(challenge.getString(USER_ACTIVITY))).substring(1) + " ";
                segmentActivity.setText(activityString);
            }
            segmentTarget.setTypeface(fontUtils.getAppBoldFont());

            // Without a target the card reads "-- / --" and the bar keeps its layout state.
            if (challenge.isNull(TARGET)) {
                segmentActivity.setText("-- ");
                segmentTarget.setText(" / --");
            } else {
                // target and user_activity both go through Integer.parseInt, so they must be plain
                // integers in int range; the bar's max and progress are set in raw units.
                progressBar.setMax(Integer.parseInt(challenge.getString(TARGET)));

                segmentTarget.setText(" / " + format.format(Long.parseLong(challenge.getString(TARGET))).substring(1) + " " + metricString);
            int target = Integer.parseInt(challenge.getString(TARGET));
            int segAct = Integer.parseInt(challenge.getString(USER_ACTIVITY));
            progressBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.progress_rounded_blue, getActivity().getTheme()));
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(target);
            progressBar.setProgress(segAct);

            // Below target the count keeps the primary color, and a weight metric with zero
            // activity reads "Not logged yet". At or above target it reads "Succeeded", or "Weight
            // logged" for weight, in green. Example: target 10000 and activity 10000 counts as
            // success.
            if (target > segAct) {

                if (metricString.contains("weight")) {
                    if (segAct == 0) {
                        segmentActivity.setText("Not logged yet");
                        segmentTarget.setVisibility(View.INVISIBLE);
                    }
                }
                segmentActivity.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, activity, R.color.primary));
            } else {
                segmentActivity.setText("Succeeded");
                segmentTarget.setVisibility(View.INVISIBLE);
                if (metricString.contains("weight")) {
                    segmentActivity.setText("Weight logged");
                    segmentTarget.setVisibility(View.INVISIBLE);
                }
                segmentActivity.setTextColor(UIUtils.themeAttributeToColor(R.attr.success, activity, R.color.success));
                progressBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.progress_rounded_green, activity.getTheme()));
            }

            progressBar.setProgress(Integer.parseInt(challenge.getString(USER_ACTIVITY)));
            }

        }
        // Cards get a tap listener only when online and not built from the cache; a tap opens the
        // detail screen with the challenge JSON and the onboarding extras.
        if (Utils.isConnected(getActivity()) && !isofflineMode) {
            view.setOnClickListener(new OnSingleClickListener() {

                @Override
                public void onSingleClick(View v) {

                    Intent i = null;
                    i = new Intent(getActivity(), ChallengeDetailViewActivity.class);
                    i.putExtra("isUserChallenge", true);
                    i.putExtra("onboarding_flag", onboarding_flag);
                    i.putExtra("cta_action", cta_action);
                    i.putExtra("challengesFromSlidemenu", challengesFromSlidemenu);
                    if(data!=null ) {
                        i.putExtra("mylist", data);
                    }
                    try {
                        i.putExtra("userCompletion", challenge.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    i.putExtra(JSON_OBJECT_STRING, challenge.toString());
                    startActivity(i);
                }
            });
        }

        // Keyed by challenge_id so appendChallenges can drop the catalog entry with the same id.
        // Example: a user challenge with challenge_id "42" hides the catalog entry whose id is
        // "42".
        mUserChallengeViews.put(challenge.getString(CHALLENGE_ID), view);
        // The spoken label joins name, week text and progress with a trailing "button" hint; it is
        // built after all text is set, so it matches what is shown.
        view.setContentDescription(challengeName.getText() + " " + weekNumber.getText() +
                " \n " + segmentActivity.getText() + " of " + segmentTarget.getText() + " \n button");
        view.setFocusable(true);

        return view;
    }


    /**
     * Card for a joined challenge that has not begun, showing duration, points and a "Signed up"
     * label. start_time and end_time must match yyyy-MM-dd HH:mm:ss and are read in the device's
     * default time zone; otherwise parse throws and stops the render.
     */
    private View createParticipatingFutureChallengeItem(final JSONObject challenge, boolean isofflineMode) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = Calendar.getInstance().getTime();
        // Read timestamps, test if current time is between start and end time.
        final Date startDate = sdf.parse(challenge.getString(START_TIME));
        final Date endDate = sdf.parse(challenge.getString(END_TIME));

        // is this challenge active?
        boolean isStarted = now.after(startDate) && now.before(endDate);

        View view = activity.getLayoutInflater().inflate(R.layout.non_participating_challenge_layout, null);

        view.setFocusable(true);
        view.setBackground(getResources().getDrawable(R.drawable.focus_white, activity.getTheme()));
        RelativeLayout challengeSingleImageLayout = (RelativeLayout) view.findViewById(R.id.challengeSingleImageLayout);
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        imageView.setLayoutParams(imageParam);
        challengeSingleImageLayout.addView(imageView);
        imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_image_area, activity.getTheme()));
        String image = Utils.getThumbnailURL(challenge.getString(IMAGE));
        Glide.with(activity).load(image).into(imageView);
        TextView challengeName = (TextView) view.findViewById(R.id.challengeName);
        challengeName.setTypeface(fontUtils.getAppBoldFont());

        if (hasValue(challenge, NAME)) {
            challengeName.setText(challenge.getString(NAME));
        }
        TextView challengeWeeks = (TextView) view.findViewById(R.id.noOfWeeks);
        challengeWeeks.setTypeface(fontUtils.getAppRegularFont());

        // A usable duration text wins over number_of_weeks. With only number_of_weeks 6 the text
        // is "6 wks", and with neither the layout text stays.
        if (hasValue(challenge, "duration")) {
            challengeWeeks.setText(challenge.getString("duration"));
        } else {
            if (hasValue(challenge, NUMBER_OF_WEEKS))
                challengeWeeks.setText(challenge.getString(NUMBER_OF_WEEKS) + " wks");
        }


        ImageView challengePointIcon = (ImageView) view.findViewById(R.id.ptsIcon);

        TextView challengePoint = (TextView) view.findViewById(R.id.noOfPoints);

        challengePoint.setTypeface(fontUtils.getAppRegularFont());
        challengePoint.setText("");
        challengePoint.setContentDescription("");
        if (hasValue(challenge, TOTAL_POINTS))
        Log.e("", format.format(Long.parseLong(challenge.getString(TOTAL_POINTS))) + "--" + format.format(Long.parseLong(challenge.getString(TOTAL_POINTS))).substring(1));

        // Points are grouped and given a suffix: total_points "1500" shows "1,500 pts" and is
        // spoken as "1,500 points". When the key is absent, both the icon and the text are hidden.
        if (challenge.has(TOTAL_POINTS)) {
            if (hasValue(challenge, TOTAL_POINTS)) {
                challengePoint.setText(format.format(Long.parseLong(challenge.getString(TOTAL_POINTS))).substring(1) + " pts");
            }

            challengePoint.setContentDescription(format.format(Long.parseLong(challenge.getString(TOTAL_POINTS))).substring(1) + " points");
        } else {
            challengePointIcon.setVisibility(View.GONE);
            challengePoint.setVisibility(View.GONE);
        }
        TextView challengeDescrption = (TextView) view.findViewById(R.id.desc);
        challengeDescrption.setTypeface(fontUtils.getAppBoldFont());
        // Fixed label for joined challenges that are not yet running.
        challengeDescrption.setText("Signed up");
        challengeDescrption.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, activity, R.color.primary));
        // The spoken label uses the points content description, which stays empty when
        // total_points is absent.
        view.setContentDescription(" " + challengeName.getText() +" "+ challengeWeeks.getText()+" "+ challengePoint.getContentDescription().toString() + " " + challengeDescrption.getText() + " \n Button");

        // Sends the same detail-screen extras as a running card, plus isStarted false.
        if (Utils.isConnected(getActivity()) && !isofflineMode) {
            view.setOnClickListener(new OnSingleClickListener() {

                @Override
                public void onSingleClick(View v) {
                    Intent i = null;
                    i = new Intent(getActivity(), ChallengeDetailViewActivity.class);
                    i.putExtra("isUserChallenge", true);
                    i.putExtra("isStarted", false);
                    i.putExtra("onboarding_flag", onboarding_flag);
                    i.putExtra("cta_action", cta_action);
                    i.putExtra("challengesFromSlidemenu", challengesFromSlidemenu);
                    if(data!=null)
                    i.putExtra("mylist", data);
                    try {
                        i.putExtra("userCompletion", challenge.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    i.putExtra(JSON_OBJECT_STRING, challenge.toString());
                    startActivity(i);

                }
            });
        }
        // Registered under challenge_id like running cards, so the catalog filter also hides
        // joined challenges that have not started.
        mUserChallengeViews.put(challenge.getString(CHALLENGE_ID), view);
        return view;
    }

    // create a layout for the specific item
    private View createNonParticipatingChallengeItem(JSONObject challenge, boolean isofflineMode) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = Calendar.getInstance().getTime();
        // Read timestamps, test if current time is between start and end time.
        final Date startDate = sdf.parse(challenge.getString(START_TIME));
        final Date endDate = sdf.parse(challenge.getString(END_TIME));
        // is this challenge active?
        boolean isStarted = now.after(startDate) && now.before(endDate);

        View view = activity.getLayoutInflater().inflate(R.layout.non_participating_challenge_layout, null);
        view.setBackground(getResources().getDrawable(R.drawable.focus_white, activity.getTheme()));

        view.setFocusable(true);
        RelativeLayout challengeSingleImageLayout = (RelativeLayout) view.findViewById(R.id.challengeSingleImageLayout);
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        imageView.setLayoutParams(imageParam);
        challengeSingleImageLayout.addView(imageView);
        imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_image_area, activity.getTheme()));
        String image = Utils.getThumbnailURL(challenge.getString(IMAGE));
        Glide.with(activity).load(image).into(imageView);
        TextView challengeName = (TextView) view.findViewById(R.id.challengeName);
        challengeName.setTypeface(fontUtils.getAppBoldFont());
        if (hasValue(challenge, NAME)) {
            challengeName.setText(challenge.getString(NAME));

        }
        TextView challengeWeeks = (TextView) view.findViewById(R.id.noOfWeeks);
        challengeWeeks.setTypeface(fontUtils.getAppRegularFont());

        if (hasValue(challenge, "duration")) {
            challengeWeeks.setText(challenge.getString("duration"));
        } else {
            if (hasValue(challenge, NUMBER_OF_WEEKS))
                challengeWeeks.setText(challenge.getString(NUMBER_OF_WEEKS) + " wks");
        }

        ImageView challengePointIcon = (ImageView) view.findViewById(R.id.ptsIcon);
        TextView challengePoint = (TextView) view.findViewById(R.id.noOfPoints);

        challengePoint.setTypeface(fontUtils.getAppRegularFont());

        if (hasValue(challenge, TOTAL_POINTS))
        Log.e("", format.format(Long.parseLong(challenge.getString(TOTAL_POINTS))) + "--" + format.format(Long.parseLong(challenge.getString(TOTAL_POINTS))).substring(1));

        if (challenge.has(TOTAL_POINTS)) {
            if (hasValue(challenge, TOTAL_POINTS)) {
                challengePoint.setText(format.format(Long.parseLong(challenge.getString(TOTAL_POINTS))).substring(1) + " pts");
            }
        } else {
            challengePointIcon.setVisibility(View.GONE);
            challengePoint.setVisibility(View.GONE);
        }

        TextView challengeDescrption = (TextView) view.findViewById(R.id.desc);
        challengeDescrption.setTypeface(fontUtils.getAppRegularFont());

        if (hasValue(challenge, DESCRIPTION)) {
            challengeDescrption.setText(challenge.getString(DESCRIPTION));

        }

        // dim the view if the challenge is not active
        if (!isStarted) {
            // Outside the start–end window, with both ends excluded, the card is drawn at half
            // opacity unless the accessibility config flag is "1". Example: a challenge starting
            // tomorrow is dimmed but can still be tapped when online.
            if(!DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_accessibility","0").equalsIgnoreCase("1")){
                view.setAlpha(0.5f);
            }
        }
        if (Utils.isConnected(getActivity()) && !isofflineMode) {
            // Opens the detail screen in catalog mode with isUserChallenge false and no
            // userCompletion extra.
            view.setOnClickListener(new OnSingleClickListener() {

                @Override
                public void onSingleClick(View v) {
                    Intent i = null;
                    i = new Intent(getActivity(), ChallengeDetailViewActivity.class);
                    i.putExtra("isUserChallenge", false);
                    if(data!=null)
                    i.putExtra("mylist", data);
                    i.putExtra("onboarding_flag", onboarding_flag);
                    i.putExtra("challengesFromSlidemenu", challengesFromSlidemenu);
                    i.putExtra("cta_action", cta_action);
                    i.putExtra(JSON_OBJECT_STRING, challenge.toString());
                    startActivity(i);
                }
            });
        }

        view.setFocusable(true);
        // The spoken label turns " pts" into " points", so "1,500 pts" is read as "1,500 points".
        view.setContentDescription(" " + challengeName.getText() +" "+
                challengeWeeks.getText()+" "+ challengePoint.getText().toString().replace(" pts"," points")
                + " "
                +challengeDescrption.getText()+" \n Button");
        mChallengesViews.put(challenge.getString(ID), view);
        mChallengesJSON.put(challenge.getString(ID), challenge);


        return view;
    }


    /**
     * Rounds the bitmap's corners before showing it; a null bitmap or null view leaves things
     * untouched.
     */
    private void setImage(Bitmap image, ImageView imageView) {
        if ((imageView == null) || (image == null)) {
            return;
        }

        image = Utils.getRoundedCornerBitmap(image);
        imageView.setImageBitmap(image);
    }


    /**
     * Passes the fragment to the host's switchContent; with no activity, or a host of another
     * type, nothing happens.
     */
    private void switchFragment(Fragment fragment) {

        if (activity == null)
            return;

        if (activity instanceof SlidingMainActivity) {
            SlidingMainActivity fca = (SlidingMainActivity) activity;
            fca.switchContent(fragment);
        }
    }

    /**
     * Any result equal to RESULT_BACKPRESSED rebuilds the screen, whatever the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_BACKPRESSED) {
            switchFragment(new Challenges());
        }
    }


    /**
     * Each resume rebuilds both lists: it clears them, renders the cache, shows the one-shot
     * "accepted" banner, and refetches when online.
     */
    @Override
    public void onResume() {
        super.onResume();    // Always call the superclass method first


        try {
            mChallengesLayout.removeAllViews();
            mUserChallengesLayout.removeAllViews();
            SharedPreferences sff = activity.getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
            offlineDetails = sff;

            if (sff.contains("challenges")) {
                mUserChallenges = sff.getString("userChallenges", "");

                // onResume runs on the UI thread, so runOnUiThread runs this at once and the
                // cached cards exist before the fetches below start. Failures here are dropped
                // without logging.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            appendChallenges(Utils.decrypt(mUserChallenges), true, true);
                            String challengesObj = sff.getString("challenges", "");
                            appendChallenges(Utils.decrypt(challengesObj), false, true);
                        } catch (Exception e) {

                        }
                    }
                });
            }
            // One-shot flag: when true, the banner is shown and the flag is committed back to
            // false, so the banner appears once per acceptance.
            SharedPreferences sharedPreferences = activity.getSharedPreferences("challengeAccepted", Activity.MODE_PRIVATE);
            if (sharedPreferences.contains("challengeAccepted")) {
                if (sharedPreferences.getBoolean("challengeAccepted", false)) {
                    displayNotification("Challenge accepted. Good luck!");
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("challengeAccepted", false);
                    editor.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The two fetches run in parallel on the thread pool. The catalog fetch is not started
        // here; UserChallengesAPI chains it when it finishes.
        if (Utils.isConnected(activity.getApplicationContext())) {
            mAsyncTasks.add(new UserChallengesAPI().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
            mAsyncTasks.add(new GetChallengeHistoryDashboard().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
        }

        // A "1" in challengeRefresh replaces this fragment with a new instance, and the flag is
        // reset so the replacement does not switch again.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("challengeRefresh", Activity.MODE_PRIVATE);
        String refresh = sharedPreferences.getString("refresh", "0");
        if (refresh.equals("1")) {
          switchFragment(new Challenges());
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("refresh", "0");
            edit.commit();
        }
    }


    /**
     * Fetches the user's joined challenges. onPreExecute shows the shared blocking dialog;
     * onPostExecute caches and renders the response, then always chains ChallengesAPI.
     */
    private class UserChallengesAPI extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(getActivity());
            HashMap<String, String> headersMap = new HashMap<String, String>();
            return httpMethods.GET(Config.CLIENT_USER_CHALLENGES, headersMap);
        }

        @Override
        protected void onPreExecute() {
            // The dialog is created once and reused across fetches; only offlineDetails is
            // refreshed here.
            offlineDetails = activity.getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
            }
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();

        }


        @Override
        protected void onPostExecute(String result) {

            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A null result keeps the previous cards and maps, including those from the cache
                // render. A response is encrypted into "userChallenges" before it is parsed, so
                // the next offline start shows exactly this text.
                if (result != null) {
                    mUserChallengesLayout.removeAllViews();
                    // The view maps are replaced only when this fetch succeeds, so the duplicate
                    // check in the following catalog render sees the user challenges shown.
                    mUserChallengeViews = new HashMap<String, View>(); // user's all challengeViews
                    mChallengesViews = new HashMap<String, View>();
                    SharedPreferences sf = getActivity().getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sf.edit();
                    editor.putString("userChallenges", Utils.encrypt(result));
                    editor.commit();
                    mUserChallenges = result;
                    appendChallenges(mUserChallenges, true, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                try {
                    // Started from finally so the catalog loads even when this fetch returns null
                    // or rendering throws; with a null result, the catalog filter uses the user
                    // cards from the cache render.
                    mAsyncTasks.add(new ChallengesAPI(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Cancels each tracked task not already cancelled, allowing running background work to be
     * interrupted; the tasks stay in the list.
     */
    public void killAsyncTasks() {
        if (mAsyncTasks != null) {
            for (AsyncTask t : mAsyncTasks) {
                if (!t.isCancelled()) {
                    t.cancel(true);
                }
            }
        }
    }

    /**
     * Stores the host as sma; the activity field is assigned separately in onCreateView.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.sma = activity;
    }

    /**
     * Renders one response. A payload with a "type" key is treated as a list under "data": user
     * items become joined cards, and catalog items become catalog cards unless their id is already
     * a user challenge key. Exceptions propagate to the caller, and cards added before the failure
     * stay.
     */
    private void appendChallenges(String challengeDetails, boolean isUserChallenge, boolean isofflineMode) throws Exception {


        JSONObject jsonContent = new JSONObject(challengeDetails);
        if (jsonContent.has("type")) {
            JSONArray challengeArray = jsonContent.getJSONArray("data");

            for (int i = 0; i < challengeArray.length(); i++) {
                if (isUserChallenge) {
                    mUserChallengesLayout.addView(createParticipatingChallengeItem(challengeArray.getJSONObject(i), isofflineMode));
                } else {
                    if (!mUserChallengeViews.containsKey(challengeArray.getJSONObject(i).getString(ID))) {
                        mChallengesLayout.addView(createNonParticipatingChallengeItem(challengeArray.getJSONObject(i), isofflineMode));
                    }
                }
            }
        } else {
            // Without "type", the first error's detail is read, and "Invalid Access Token" clears
            // the app's shared preferences. A body with no errors array throws JSONException to
            // the caller.
            String errorDetail = jsonContent.getJSONArray("errors").getJSONObject(0).getString("detail");
            if (errorDetail.equals("Invalid Access Token")) {
                Utils.clearAppSharedPreferences(getActivity());

            }

        }
    }

    /**
     * Fetches challenge history only to decide whether the history row should appear; this task
     * can show the row but never hides it.
     */
    private class GetChallengeHistoryDashboard extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(activity);
            HashMap<String, String> headersMap = new HashMap<>();
            return httpMethods.GET(Config.CHALLENGES_HISTORY, headersMap);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A non-empty data array shows the row, and an empty array leaves it as laid out;
                // a parse failure or a missing array is swallowed.
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray.length() > 0) {
                    historyLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Fetches the challenge catalog. It is chained after UserChallengesAPI, so the user cards
     * already exist when the catalog is filtered.
     */
    private class ChallengesAPI extends AsyncTask<String, Void, String> {

        private boolean isUserChallenge;

        public ChallengesAPI(boolean isUserChallenge) {
            this.isUserChallenge = isUserChallenge;
        }

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(getActivity());
            HashMap<String, String> headersMap = new HashMap<String, String>();
            return httpMethods.GET(Config.CLIENT_CHALLENGES, headersMap);
        }

        @Override
        protected void onPreExecute() {
            // Shows the shared dialog again, since UserChallengesAPI dismissed it before starting
            // this task.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
            }
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(final String result) {
            try {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {


                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // The catalog list is cleared before the null check, so a failed fetch
                            // leaves that section empty instead of showing the cached catalog. A
                            // successful response is encrypted into "challenges" before it is
                            // rendered.
                            mChallengesLayout.removeAllViews();
                            if (result != null) {
                                SharedPreferences sf = getActivity().getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sf.edit();
                                editor.putString("challenges", Utils.encrypt(result));
                                editor.commit();
                               appendChallenges(result, false, false);


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Dismissed again in finally so an exception while rendering still
                            // closes the dialog.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    // check if the field on JSON is present and not null
    private boolean hasValue(JSONObject jsonObject, String tag) {
        // This returns true only when the field is usable. That means the key is
        // present, is not JSON null, and is not the literal text "null". A missing key, a JSON
        // null, the string "null", or any read error all give false, so every caller guards with
        // this before reading the field.
        boolean result = false;
        // Example: {"name":"Run"} gives true, while {"name":null} and {"name":"null"} both give
        // false.
        try {
            if (!jsonObject.isNull(tag)) {
                result = !jsonObject.getString(tag).equals("null");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Cancelled fetches skip their onPostExecute, and the shared dialog is closed, so neither acts
     * on a host the fragment has left.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // stop the asyncron calls if they are running
        Utils.killAsyncTasks(mAsyncTasks);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The Handler binds to the calling thread's looper, so callers must be on the UI thread, as
     * onResume is. Each call schedules its own hide, so two quick calls hide the banner at the
     * first call's deadline.
     */
    private void displayNotification(String message) {
        // display the message
        mDisplayText.setText(message);
        // start the slideDown animation
        mLifeEventNotificationLayout.startAnimation(slidedown);
        // show the notification layout
        mLifeEventNotificationLayout.setVisibility(View.VISIBLE);
        // hide the notification after 3 seconds
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // start the slide up animation
                mLifeEventNotificationLayout.startAnimation(slideup);
                // hide the notification
                mLifeEventNotificationLayout.setVisibility(View.INVISIBLE);
            }
        }, 3000L);
    }

}
