/*
 * Shows one challenge during the signup onboarding flow and lets the user join it or skip ahead.
 * onCreateView inflates the layout and calls init, which sets up the toolbar, fonts, point
 * formatter and labels. It then starts ChallengesAPI, which caches the raw reply and builds one
 * card: the first challenge whose time window includes now, or else the first one in the list.
 * Building the card binds the Next button to that challenge and starts getGoals, whose callback
 * later prefixes the card's stage text. Joining, skipping, or an empty or unusable list all end
 * the same way: SkipActivity records the step and Utils loads the next onboarding screen.
 */
package com.dralalix.sureifylib.auth.signUp.fragment.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.auth.signUp.SkipActivity;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.datamodals.GoalResponse;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.http.retrofit.RetroServiceManager;
import com.dralalix.sureifylib.http.retrofit.DralalixAPIClient;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.Utils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class OnboardingChallenges extends DralalixFragment {
    // Fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Read from the "title" argument in onCreate. init shows "Join a Challenge" instead when this
     * is blank.
     */
    String title = "";
    HashMap<String, View> mChallengeViews;
    LinearLayout mChallengesLayout;
    /**
     * Null until Next is tapped. The Next listener then sets it to the card's challenge id, which
     * StartChallengeAPI sends.
     */
    String mSelectedChallengeID;
    String mSelectedChallengeName;
    Animation slideup;
    Animation slidedown;
    /**
     * US currency formatter with no fraction digits, used for point totals. The leading currency
     * sign is cut off with substring(1).
     */
    NumberFormat format;

    TextView mChallengeTarget;
    TextView mChallengePointsDesc;
    TextView mChallengDescription;
    /**
     * Set to the challenge last passed to createNonParticipatingChallengeItem. The goal callback
     * in getGoals reads its name.
     */
    JSONObject challengeObject;
    /**
     * The first goal set from the goals reply, whose goals' metrics decide the card's prefix.
     */
    GoalResponse.GoalChallengeObject challengeGoalObject;
    private String mParam1;
    private String mParam2;
    LinearLayout mNextLayout;
    TextView mNextLabel;
    ImageView mNextIcon;
    View rootView;
    /**
     * Keys read from each challenge JSON object in the server reply.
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
    Activity mActivity;
    /**
     * Target text of the current card. It is first set from duration or weeks, and the goal
     * callback may later prepend a prefix to it.
     */
    private String stageString;


    /**
     * Only param1 and param2 are stored here. The "title" argument read in onCreate must be added
     * by the caller, or title stays empty.
     */
    public static OnboardingChallenges newInstance(String param1, String param2) {
        OnboardingChallenges fragment = new OnboardingChallenges();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, title keeps its empty default and both params stay null.
        if (getArguments() != null) {
            title = getArguments().getString("title", "");
            mParam1 = getArguments().getString(ARG_PARAM1, "");
            mParam2 = getArguments().getString(ARG_PARAM2, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_onboarding_challenges, container, false);
        // init must run before the fetch starts, because onPostExecute adds views to
        // mChallengesLayout and binds mNextLabel, which init sets.
        init();


        // The list is fetched on an AsyncTask. The result is handled on the main thread in
        // onPostExecute, after the view is returned.
        new ChallengesAPI(false).execute("");
        return rootView;
    }

    private void init() {
        mActivity = getActivity();

        // A viewed event is logged each time the view is created, so recreating the fragment logs
        // it again.
        new DataController(mActivity).saveEvent("viewed_challenges", "Onboarding: Join challenge");


        // The toolbar belongs to the host activity, so that activity must contain
        // signupSetupToolbar with devices, saveDetails and skipPage children. Otherwise
        // findViewById returns null and the calls below throw.
        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.signupSetupToolbar);
        TextView mToolBarTitle = (TextView) toolbar.findViewById(R.id.devices);

        if (title != null && title.trim().length() > 0) {
            toolbar.setTitle(title);
            mToolBarTitle.setText(title);
        } else {
            toolbar.setTitle("Join a Challenge");
            mToolBarTitle.setText("Join a Challenge");
        }


        // The saveDetails view is relabeled Back and hidden. Its listener would move past this
        // step exactly as the confirmed skip does.
        final TextView mBackButton = (TextView) toolbar.findViewById(R.id.saveDetails);
        mBackButton.setVisibility(View.INVISIBLE);
        mBackButton.setText("Back");

        mBackButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The step's config value is turned into a string by concatenating it with "". The
                // same string is used by SkipActivity and by loadNextOnboardingScreen.
                new SkipActivity(mActivity, DralalixConfig.ConfigItem.ONBOARDING_CHALLENGE.getconfigItemValue() + "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                new Utils().loadNextOnboardingScreen(DralalixConfig.ConfigItem.ONBOARDING_CHALLENGE.getconfigItemValue() + "", mActivity);

            }
        });

        final TextView mOnboarding_skip = (TextView) toolbar.findViewById(R.id.skipPage);
        mOnboarding_skip.setVisibility(View.VISIBLE);
        mOnboarding_skip.setTypeface(fontUtils.getAppRegularFont());
        mOnboarding_skip.setText(Html.fromHtml("Skip"));


        // Skip does not leave at once. It opens a confirmation dialog, and any error while
        // building it is only printed.
        mOnboarding_skip.setOnClickListener((new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                try {
                    openAlertDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));

        // Example: 1500 formats as "$1,500", and substring(1) turns it into "1,500" for the card.
        format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setMaximumFractionDigits(0);

        mChallengeViews = new HashMap<String, View>();
        mSelectedChallengeID = null;

        slideup = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down_from_top);


        mChallengDescription = (TextView) rootView.findViewById(R.id.challengesDesc);
        mChallengDescription.setTypeface(fontUtils.getAppRegularFont());

        mChallengePointsDesc = (TextView) rootView.findViewById(R.id.challengesPointsDesc);
        mChallengePointsDesc.setTypeface(fontUtils.getAppBoldFont());

        SharedPreferences offlineDetails = mActivity.getSharedPreferences("point_details", Context.MODE_PRIVATE);

        // The points amount comes from the "point_details" preferences. When it is not cached, an
        // empty string is put into the sentence.
        String mPointValue = offlineDetails.getString("15005", "");

        mChallengePointsDesc.setText("Join a challenge\nand instantly earn " + mPointValue + " points");

        mChallengesLayout = (LinearLayout) rootView.findViewById(R.id.holdChallenges);

        // The view is found as a Button but kept in a TextView field. Its click listener is set
        // later, per card, in createNonParticipatingChallengeItem.
        mNextLabel = (Button) rootView.findViewById(R.id.nextLabel);

        mNextLabel.setTypeface(fontUtils.getAppBoldFont());

    }

    /**
     * Asks the user to confirm a skip. Confirming logs a skipped event, dismisses the dialog,
     * records the step and loads the next screen. Cancel only closes the dialog.
     */
    private void openAlertDialog() {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);

        alertDialogBuilder.setTitle(R.string.onboarding_skip);
        alertDialogBuilder.setMessage(R.string.skip_recommendation);

        alertDialogBuilder.setPositiveButton("I'm sure",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Logged through the application context before the dialog closes and the
                        // screen changes.
                        new DataController(getActivity().getApplicationContext()).saveEvent("skipped_joining_challenge");

                        dialogInterface.dismiss();

                        new SkipActivity(mActivity, DralalixConfig.ConfigItem.ONBOARDING_CHALLENGE.getconfigItemValue() + "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        new Utils().loadNextOnboardingScreen(DralalixConfig.ConfigItem.ONBOARDING_CHALLENGE.getconfigItemValue() + "", mActivity);

                    }
                });

        // The negative button only dismisses, so the user stays on this screen with the card still
        // shown.
        alertDialogBuilder.setNegativeButton(Html.fromHtml("<b>Cancel<b>"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                });


        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Inflates one challenge card and fills it from the JSON. Optional fields are set only when
     * hasValue passes. It also sets challengeObject, mChallengeTarget and stageString, rebinds the
     * Next button to this challenge, and starts getGoals. A missing image or id makes getString
     * throw, and the exception goes to the caller.
     */
    private View createNonParticipatingChallengeItem(final JSONObject mChallengesDetailClass) throws Exception {

        final View cView = mActivity.getLayoutInflater().inflate(R.layout.onboard_start_challenge_layout, null);
        ImageView teamImage = (ImageView) cView.findViewById(R.id.memImage);
        // A placeholder drawable shows until Glide replaces it with the loaded thumbnail.
        teamImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_image_area, mActivity.getTheme()));
        Glide.with(mActivity)
                .load(Utils.getThumbnailURL(mChallengesDetailClass.getString(IMAGE)))
                .into(teamImage);

        TextView ptsLabel = (TextView) cView.findViewById(R.id.plus);
        ptsLabel.setTypeface(fontUtils.getAppRegularFont());

        TextView pointsLabel = (TextView) cView.findViewById(R.id.pts);
        pointsLabel.setTypeface(fontUtils.getAppRegularFont());

        TextView partNumber = (TextView) cView.findViewById(R.id.memPoints);
        partNumber.setTypeface(fontUtils.getAppBoldFont());

        // total_points must parse as a long. A value such as "12.5" throws NumberFormatException
        // out of this method, and the card is not added.
        if (hasValue(mChallengesDetailClass, TOTAL_POINTS))
            partNumber.setText(format.format(Long.parseLong(mChallengesDetailClass.getString(TOTAL_POINTS))).substring(1));

        TextView challengeTitle = (TextView) cView.findViewById(R.id.challengeTitle);
        challengeTitle.setTypeface(fontUtils.getAppBoldFont());

        if (hasValue(mChallengesDetailClass, NAME))
            challengeTitle.setText(mChallengesDetailClass.getString(NAME));

        challengeObject = mChallengesDetailClass;

        mChallengeTarget = (TextView) cView.findViewById(R.id.challengeTarget);
        mChallengeTarget.setTypeface(fontUtils.getAppRegularFont());

        // duration wins over number_of_weeks. With no duration and number_of_weeks 4, the card
        // shows "4 Stages", and stageString keeps the same text for the goal callback.
        if (hasValue(mChallengesDetailClass, "duration")) {
            mChallengeTarget.setText(mChallengesDetailClass.optString("duration", ""));
            stageString =mChallengesDetailClass.optString("duration", "");


        } else if (hasValue(mChallengesDetailClass, NUMBER_OF_WEEKS)) {
            mChallengeTarget.setText(mChallengesDetailClass.getString(NUMBER_OF_WEEKS) + " Stages");
            stageString =mChallengesDetailClass.getString(NUMBER_OF_WEEKS) + " Stages";
        }


        TextView challengeDesc = (TextView) cView.findViewById(R.id.challengeInfo);
        challengeDesc.setTypeface(fontUtils.getAppRegularFont());

        if (hasValue(mChallengesDetailClass, DESCRIPTION))
            challengeDesc.setText(mChallengesDetailClass.getString(DESCRIPTION));

        // The listener captures this challenge's JSON. If another card is built later, it replaces
        // this listener, so Next joins the card built last.
        mNextLabel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                try {
                    mSelectedChallengeID = mChallengesDetailClass.getString(ID);
                    mSelectedChallengeName = mChallengesDetailClass.getString(NAME);

                    new DataController(getActivity().getApplicationContext()).saveEvent("selected_" + mSelectedChallengeName);

                    new StartChallengeAPI().execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Called after stageString is set, because the goal callback prepends to it and writes the
        // result into mChallengeTarget.
        getGoals(mChallengesDetailClass.getString(ID));
        return cView;
    }




    /**
     * True only when the current time is strictly after start_time and strictly before end_time. A
     * challenge whose start equals now is not yet live.
     */
    private boolean isLiveChallenge(JSONObject object) throws Exception {
        Date currentDate = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat;

        // The pattern is parsed in the device's default time zone. Both bounds are exclusive. A
        // missing or malformed time throws, which skips that challenge.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date formattedDate = simpleDateFormat.parse(object.getString(START_TIME));

        Date endDate = simpleDateFormat.parse(object.getString(END_TIME));

        return currentDate.after(formattedDate) && currentDate.before(endDate);
    }
    /**
     * Requests the goal data for a challenge id through Retrofit. The callbacks run on the main
     * thread, so they may set text on the card directly. The distinct goal metrics decide the
     * prefix: one non-null metric gives "<name> challenge  |  <stage>", and two or more give
     * "Multi-Activity challenge  |  <stage>".
     */
    private void getGoals(final String mPlanID) {
        Retrofit retrofit = RetroServiceManager.getRetrofitGet(null);
        DralalixAPIClient client = retrofit.create(DralalixAPIClient.class);

        Call<GoalResponse> call = client.getChallengeGoalData(mPlanID);

        // Execute the call asynchronously. Get a positive or negative callback.
        call.enqueue(new Callback<GoalResponse>() {
            @Override
            public void onResponse(Call<GoalResponse> call, Response<GoalResponse> response) {

                try {
                    if (response.isSuccessful()) {
                        // The network call was a success and we got a response
                        GoalResponse goals = response.body();

                        // Only the first entry of the response list is used. A null or empty list
                        // leaves the card text unchanged.
                        if (goals.getResponse() != null && goals.getResponse().size() > 0) {

                            challengeGoalObject = goals.getResponse().get(0);

                            // Duplicates are skipped, so goals with metrics [steps, steps] count
                            // as one metric and get the single-metric prefix.
                            ArrayList<String> metrics = new ArrayList();

                            // An exception in this loop stops collecting without an error. The
                            // metrics gathered so far are still used.
                            try {

                                for (int j = 0; j < challengeGoalObject.getGoals().size(); j++) {
                                    GoalResponse.Goal goalItem = challengeGoalObject.getGoals().get(j);
                                    if (!metrics.contains(goalItem.getMetric()))
                                        metrics.add(goalItem.getMetric());
                                }

                            } catch (Exception e) {
                            }

                            if (metrics.size() > 0) {

                                if (metrics.size() == 1) {
                                    // A single null metric leaves the stage text as it was.
                                    if (metrics.get(0) != null) {
                                        // Uses challengeObject's name, meaning the challenge last
                                        // built, not necessarily the one whose goals were
                                        // requested.
                                        stageString = challengeObject.optString(NAME) + " challenge  |  " + stageString;
                                        mChallengeTarget.setText(stageString);
                                    }
                                } else{
                                    stageString = "Multi-Activity challenge  |  " + stageString;
                                    mChallengeTarget.setText(stageString);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<GoalResponse> call, Throwable t) {
                // A failure is only logged, and the card keeps its plain duration or stage text.
                Log.d("Error", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * True only when the key exists, is not JSON null, and its string form is not the literal
     * "null". Example: {"name":null} and {"name":"null"} both give false. Any exception also gives
     * false.
     */
    private boolean hasValue(JSONObject jsonObject, String key) {
        boolean isValidate = false;

        try {
            if (jsonObject.isNull(key) == false) {
                if (jsonObject.getString(key).equals("null") == false)
                    isValidate = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isValidate;
    }


    /**
     * Posts the join request for mSelectedChallengeID with a modal progress dialog. A "data" key
     * in the reply counts as success. Otherwise the first error's detail is shown as a toast.
     */
    private class StartChallengeAPI extends AsyncTask<String, Void, String> {
        boolean shouldQuit;
        ProgressDialog progress;

        @Override
        protected String doInBackground(String... args1) {
            HTTPMethods connect = new HTTPMethods(getActivity());
            HashMap<String, String> params = new HashMap<>();

            try {
                // mSelectedChallengeID is set by the Next listener just before this task is
                // started.
                params.put(CHALLENGE_ID, mSelectedChallengeID);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both values are fixed for every join. activity_id is the same key that init reads
            // from point_details for the points text.
            params.put("signup_flag", "1");
            params.put("activity_id", "15005");


            return connect.httpPost(Config.CLIENT_USER_CHALLENGES, params);
        }

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
            progress.setMessage("Starting your challenge");
            progress.show();
            // It is made non-cancelable right after showing, so the user cannot dismiss it before
            // onPostExecute runs.
            progress.setCancelable(false);
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // A null or non-JSON result throws here, and the generic "Oops" toast is shown.
                JSONObject resultObject = new JSONObject(result);

                // A "data" key means the join succeeded. Then the joined event and the step are
                // recorded and the next screen loads, the same way as a skip.
                if (resultObject.has("data")) {
                    Toast.makeText(getActivity(), "Challenge Joined", Toast.LENGTH_SHORT).show();
                    new DataController(getActivity().getApplicationContext()).saveEvent("joined_challenge");

                    new SkipActivity(mActivity, DralalixConfig.ConfigItem.ONBOARDING_CHALLENGE.getconfigItemValue() + "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    new Utils().loadNextOnboardingScreen(DralalixConfig.ConfigItem.ONBOARDING_CHALLENGE.getconfigItemValue() + "", mActivity);


                } else {
                    // Only the first error's detail is shown. A reply with neither data nor
                    // errors, or an error without detail, falls through to the generic toast.
                    JSONArray errorArray = resultObject.getJSONArray("errors");
                    JSONObject errorObject = errorArray.getJSONObject(0);
                    String detailMsg = errorObject.getString("detail");
                    Toast.makeText(getActivity(), detailMsg, Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Oops! Something went wrong", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } finally {
                // Runs on every path, so the progress dialog never stays open after the result
                // arrives.
                progress.dismiss();
            }

        }

    }
    /**
     * Fetches the challenge list and chooses what the screen shows, or moves on. The
     * isUserChallenge flag is stored, but the request and the handling below do not depend on it.
     */
    private class ChallengesAPI extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;
        private boolean isUserChallenge;

        public ChallengesAPI(boolean isUserChallenge) {
            this.isUserChallenge = isUserChallenge;
        }

        @Override
        protected String doInBackground(String... args) {
            HTTPMethods connect = new HTTPMethods(getActivity());
            HashMap<String, String> params = new HashMap<>();
            // limit=2 means at most two challenges are checked for a live one.
            return connect.GET(Config.CLIENT_CHALLENGES + "?limit=2", params);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The raw reply is cached under "challenges" before it is parsed, so error replies
                // are stored too. commit writes synchronously on the main thread.
                SharedPreferences offlineDetails = getActivity().getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
                SharedPreferences.Editor ofllineEditor = offlineDetails.edit();

                // offline challenge saving code
                ofllineEditor.putString("challenges", result);
                ofllineEditor.commit();

                JSONObject resultObject = new JSONObject(result);

                // errorObject defaults to an empty object, so optString("detail") gives "" when
                // the reply has no errors array.
                JSONArray errorArray = resultObject.optJSONArray("errors");
                JSONObject errorObject = new JSONObject();

                if (errorArray != null) {
                    errorObject = errorArray.getJSONObject(0);
                }

                // The "type" key marks a list reply. Without it the reply is handled as an error.
                if (resultObject.has("type")) {
                    // Old cards are cleared so only the card chosen below is shown.
                    mChallengesLayout.removeAllViews();
                    JSONArray dataArray = resultObject.getJSONArray("data");

                    // If the user is currently in a live challenge, then, show the live challenge
                    // else show the top challenge.
                    boolean isLiveChallenge = false;
                    // Example: if the first challenge has ended and the second is running, the
                    // second is shown. If neither is running, the first is shown by the fallback
                    // below.
                    for (int i = 0; i < dataArray.length(); i++) {
                        // A challenge that fails to check or build is skipped, so the others are
                        // still checked.
                        try {
                            if (isLiveChallenge(dataArray.getJSONObject(i))) {
                                mChallengesLayout.addView(createNonParticipatingChallengeItem(dataArray.getJSONObject(i)));
                                isLiveChallenge = true;
                                break;
                            }
                        } catch (Exception itemEx) {
                            itemEx.printStackTrace();
                        }
                    }

                    // An empty list skips this step: the step is recorded and the next onboarding
                    // screen loads.
                    if (dataArray.length() > 0) {

                        if (!isLiveChallenge) {
                            if (dataArray.length() > 0)
                                mChallengesLayout.addView(createNonParticipatingChallengeItem(dataArray.getJSONObject(0)));
                        }
                    } else {
                        new SkipActivity(mActivity, DralalixConfig.ConfigItem.ONBOARDING_CHALLENGE.getconfigItemValue() + "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        new Utils().loadNextOnboardingScreen(DralalixConfig.ConfigItem.ONBOARDING_CHALLENGE.getconfigItemValue() + "", mActivity);

                    }
                } else {
                    // An invalid token clears the app's shared preferences and does not advance.
                    // Any other error skips this step like an empty list.
                    if (errorObject.optString("detail").equalsIgnoreCase("Invalid Access Token"))
                        Utils.clearAppSharedPreferences(mActivity);
                    else {
                        new SkipActivity(mActivity, DralalixConfig.ConfigItem.ONBOARDING_CHALLENGE.getconfigItemValue() + "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        new Utils().loadNextOnboardingScreen(DralalixConfig.ConfigItem.ONBOARDING_CHALLENGE.getconfigItemValue() + "", mActivity);

                    }
                }
            } catch (Exception e) {
                // Errors, such as a null result or a card that fails to build in the fallback,
                // leave the screen without a card. Only the stack trace is printed.
                e.printStackTrace();
            } finally {
                // The null check covers a failure before onPreExecute created the dialog. The
                // isShowing check avoids dismissing a dialog that is already closed.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Loads the next onboarding screen without starting SkipActivity, so unlike the skip paths it
     * does not record the step.
     */
    private void changeFragment(){

        new Utils().loadNextOnboardingScreen(DralalixConfig.ConfigItem.ONBOARDING_CHALLENGE.getconfigItemValue() + "", mActivity);

    }


}
