/*
 * A fragment that renders one stage card of a challenge. newInstance turns the goals and
 * completion into Gson JSON strings in the argument Bundle. onCreateView reads them back and
 * decides whether the challenge has begun by comparing the first stage's start time with the
 * current time. It then fills the target, duration, reward and personal-record texts and builds
 * one accessibility description for the card. For user challenges it also makes the card open
 * ChallengeDetailViewActivity. Both main steps sit in try blocks, so an error ends the setup early
 * and the partly filled view is still returned.
 */
package com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.datamodals.CompletionsResponse;
import com.dralalix.sureifylib.datamodals.GoalResponse;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.utils.CacheStore;
import com.dralalix.sureifylib.utils.Utils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class ChallengeCard extends Fragment {


    Activity context;






    /**
     * Raw challenge JSON, passed on unchanged to the detail screen when the card is clicked.
     */
    JSONObject challenge;
    /**
     * Only set when newInstance was given a non-null completion.
     */
    CompletionsResponse.Completion completion;
    boolean isHistory;

    JSONObject mChallengeObj;
    boolean isUserChallenge;
    boolean isStarted;
    boolean isLive;
    boolean isPRChallenge;

    //JSON tags

    private String TARGET = "target";
    private String WEEK = "week";
    private String WEEKNAME = "name";

    private String POINTS = "points";
    private String METRIC = "metric";
    private String START_DATE = "start_date";
    private String END_DATE = "end_date";
    private String PR_DATE = "pr_date";


    ProgressBar mProgressStatus;
    ImageView bgIV;
    TextView mPoints;

    TextView mStepsTotal;
    LinearLayout mIfInProgress;
    CacheStore mCacheStore;



    TextView mTitleWeek;

    TextView mWeeklyStepGoal;
    TextView mWeeklyStepCount;

    /**
     * True only when the first stage's start time lies strictly before the time the view is
     * created. It stays false if any parsing in the first try block fails.
     */
    boolean isFirstStageStarted;
    GoalResponse.Goal goal;
    GoalResponse.Goal firstStageGoal;

    int currentWeek =1;

    String mLastWeekInProgress;
    TextView prAvailableLabel;
    TextView prRecordLabel;

    TextView mStatus;
    TextView mDate;
    TextView mStatusLabel;

    FontUtil fontUtils;

    /**
     * Card position from the arguments; also written onto the root view as its tag.
     */
    int pos;


    private boolean isLastUserCompletion;
    Resources mRes;


    /**
     * Arguments are stored as strings and primitives so the fragment can be rebuilt by the
     * framework with no constructor arguments. challengeObject must be non-null because toString
     * is called on it. The completion key is only added when a completion exists, which is why
     * onCreateView checks containsKey before reading it.
     */
    public static Fragment newInstance(Activity context, int i, JSONObject challengeObject, GoalResponse.Goal goal, GoalResponse.Goal firstStageGoal, CompletionsResponse.Completion completion, boolean isStarted,boolean isUserChallenge,boolean isHistory,boolean isPRChallenge,String mlastWeekInProgress) {

        Bundle args = new Bundle();

        Gson gson = new Gson();
        String goalString = gson.toJson(goal);
        String firstStageString = gson.toJson(firstStageGoal);


        if (completion != null) {
            String completionString = gson.toJson(completion);
            args.putString("completion", completionString);

        }

        args.putInt("position",i);
        args.putString("challenge",challengeObject.toString());
        args.putString("goal",goalString);
        args.putString("firstStageGoal",firstStageString);
        args.putBoolean("isstarted",isStarted);
        args.putBoolean("isuserchallenge",isUserChallenge);
        args.putBoolean("isHistory",isHistory);
        args.putBoolean("isprchallenge",isPRChallenge);
        args.putString("mLastWeekInProgress",mlastWeekInProgress);


        // Fragment.instantiate creates the class through its no-argument constructor and attaches
        // args; context is used only for class loading here.
        Fragment f = Fragment.instantiate(context, ChallengeCard.class.getName(),args);
        return f;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no parent container nothing is inflated, so the fragment shows no view.
        if(container == null){
            return null;
        }


        NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);
        nf.setMaximumFractionDigits(0);
        context = getActivity();
        fontUtils = new FontUtil(context);


        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        LinearLayout rootView  = (LinearLayout)inflater.inflate(
                R.layout.challenge_card, container, false);



        pos = getArguments().getInt("position");
        mLastWeekInProgress = getArguments().getString("mLastWeekInProgress");
        try {

            // An exception anywhere in this block skips the rest of it. Fields read after the
            // failing line keep their defaults (false flags, null goals).
            challenge = new JSONObject(getArguments().getString("challenge"));
            Gson gson = new Gson();
            if(getArguments().getString("goal") != null){
                goal = gson.fromJson(getArguments().getString("goal"),GoalResponse.Goal.class);
            }
            if(getArguments().getString("firstStageGoal") != null) {
                firstStageGoal = gson.fromJson(getArguments().getString("firstStageGoal"), GoalResponse.Goal.class);
            }
            // containsKey guards the case where newInstance received no completion.
            if(getArguments().containsKey("completion") && getArguments().getString("completion") != null){
                completion = gson.fromJson(getArguments().getString("completion"), CompletionsResponse.Completion.class);
            }

            pos = getArguments().getInt("position");
            isStarted  = getArguments().getBoolean("isstarted");
            isUserChallenge = getArguments().getBoolean("isuserchallenge");
            isHistory = getArguments().getBoolean("isHistory");
            isPRChallenge = getArguments().getBoolean("isprchallenge");
            mLastWeekInProgress = getArguments().getString("mLastWeekInProgress");


            // The position is stored as a string tag, for example "2", so a parent can find this
            // card's root by tag.
            rootView.setTag(""+pos);


            String firstStartDateString = firstStageGoal.start_time;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // Start times are expected as "yyyy-MM-dd HH:mm:ss" and parsed in the device's default
            // time zone.
            Date firstStartDate = simpleDateFormat.parse(firstStartDateString);
            Calendar calendarSD = Calendar.getInstance();
            calendarSD.setTime(firstStartDate);

            Date currentDate = new Date();
            Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.setTime(currentDate);

            // Calendar.before is strict, so a start time equal to the current instant counts as
            // not started.
            if(calendarSD.before(currentCalendar) )
            {
                isFirstStageStarted = true;
            }
            else
            {
                isFirstStageStarted = false;
            }


        }catch (Exception e){

        }

        // Anything thrown below, such as a null goal or a non-numeric points string, is only
        // logged at the end. The texts set before it remain.
        try {

            ///hooks from xml
            RelativeLayout stageview = (RelativeLayout) rootView.findViewById(R.id.stageLayout);
            LinearLayout cardLayout = (LinearLayout) rootView.findViewById(R.id.cardLayout);

            TextView stagetextview = (TextView)rootView.findViewById(R.id.stageName);
            TextView targetnameview = (TextView)rootView.findViewById(R.id.targetTitle);
            TextView targetvalueview = (TextView)rootView.findViewById(R.id.targetValue);

            TextView durationnameview = (TextView)rootView.findViewById(R.id.durationTitle);
            TextView durationvaluetextview = (TextView) rootView.findViewById(R.id.durationValue);

            TextView rewardnameview = (TextView)rootView.findViewById(R.id.rewardTitle);
            TextView rewardvaluetextview = (TextView)rootView.findViewById(R.id.rewardValue);

            TextView prAvailableTitle = (TextView)rootView.findViewById(R.id.prtargetTitle);

            stagetextview.setTypeface(fontUtils.getAppBoldFont());
            targetnameview.setTypeface(fontUtils.getAppBoldFont());
            if(isPRChallenge)
            {
                targetnameview.setText("Record to beat");
            }
            durationnameview.setTypeface(fontUtils.getAppBoldFont());
            rewardnameview.setTypeface(fontUtils.getAppBoldFont());

            targetvalueview.setTypeface(fontUtils.getAppRegularFont());
            durationvaluetextview.setTypeface(fontUtils.getAppRegularFont());
            rewardvaluetextview.setTypeface(fontUtils.getAppRegularFont());
            prAvailableTitle.setTypeface(fontUtils.getAppRegularFont());
            // Hidden by default; only the personal-record branch shows it again.
            prAvailableTitle.setText("");
            prAvailableTitle.setVisibility(View.GONE);



        ///changing color for not yet started tabs ///

        if(!isFirstStageStarted && !isUserChallenge)
        {
            stageview.setBackground(context.getDrawable(R.drawable.grey_top_corners));


        }


        stagetextview.setText(goal.name);

        // The raw points string is shown first and is then replaced by the formatted form when it
        // is non-null.
        rewardvaluetextview.setText(goal.points);
            if(goal.points != null) {
                // A decimal point selects double parsing, for example "2.50" becomes "2.5 pts".
                // Otherwise the value is parsed as an int, so "1500" becomes "1,500 pts". A value
                // outside int range throws and ends the card setup through the outer catch.
                if (goal.points.contains(".")) {
                    rewardvaluetextview.setText(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(goal.points)) + " pts");
                } else {
                    rewardvaluetextview.setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(goal.points)) + " pts");
                }
            }

            if( goal.target != null)
            {
                // Same rule as the points. A target of "10000" with metric "steps" reads "10,000
                // steps".
                if(goal.target.contains("."))
                {
                    targetvalueview.setText(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(goal.target))  + " " + goal.metric );
                }

                else
                {
                    targetvalueview.setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(goal.target))  + " " + goal.metric );
                }

            }
            // Date errors are contained here, so a bad start or end time only leaves the duration
            // text as inflated and the rest of the card is still filled.
            try {

                String startDateString = goal.start_time;
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Date startDate = dateFormat.parse(startDateString);
                Calendar calendarStart = Calendar.getInstance();
                calendarStart.setTime(startDate);

                String endDateString = goal.end_time;
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Date endDate = dateFormat1.parse(endDateString);
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTime(endDate);



                SimpleDateFormat monthDateFormat = new SimpleDateFormat("MM/dd/yy", Locale.US);
                SimpleDateFormat monthDateFormat2 = new SimpleDateFormat("MM/dd", Locale.US);

                    // Only a strictly later end time produces a duration text. Either outcome of
                    // the day count writes the same "<duration>, starting MM/dd/yy" text.
                    if(calendarEnd.after(calendarStart))
                    {
                        int DateDiffWithASecondAdded = Utils.getDaysDifferenceWithASecondAdded(calendarStart.getTime(), calendarEnd.getTime());
                        if (DateDiffWithASecondAdded > 1) {
                            durationvaluetextview.setText(goal.duration + ", starting " + monthDateFormat.format(calendarStart.getTime()));
                        } else {
                            durationvaluetextview.setText(goal.duration + ", starting " + monthDateFormat.format(calendarStart.getTime()));
                        }

                        // For a personal-record challenge the user has not joined, the window
                        // replaces the duration, for example "Available between 03/01 and 03/07".
                        if(isPRChallenge && !isUserChallenge)
                        {
                            durationvaluetextview.setText( "Available between " + monthDateFormat2.format(calendarStart.getTime()) + " and " + monthDateFormat2.format(calendarEnd.getTime()));
                        }
                    }


            }
            catch (Exception e)
            {


            }

            // Combines every visible label into one spoken description. "pts" is replaced with
            // "points" so the reward is read as a word.
            cardLayout.setContentDescription(stagetextview.getText() + " \n "+targetnameview.getText()+" "+targetvalueview.getText()+" \n "+durationnameview.getText()+" "+durationvaluetextview.getText()+" \n "+rewardnameview.getText()+" "+rewardvaluetextview.getText().toString().replace("pts","points"));



        if(isPRChallenge)
        {
            // The duration title becomes the full fixed text, while the value text below it is
            // rewritten or kept.
            durationnameview.setText("Duration: 24 hours");
            // A parse error in this branch is not caught locally. It jumps to the outer catch, so
            // the record line, accessibility flag and click listener are then skipped.
            if(isUserChallenge)
            {

                String startDateString = goal.start_time;
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Date startDate = dateFormat.parse(startDateString);


                SimpleDateFormat monthDateFormat = new SimpleDateFormat("MM/dd", Locale.US);

                // Both messages show the start date: a start time still in the future reads
                // "Begins on MM/dd", and any other reads "Ends MM/dd".
                if (startDate.after(new Date()))
                {
                    durationvaluetextview.setText("Begins on "+monthDateFormat.format(startDate));
                }
                else
                {
                    durationvaluetextview.setText("Ends "+monthDateFormat.format(startDate));
                }

            }

            // If pr_time is missing or unparseable, the label stays visible but empty and the
            // description from above is kept.
            try {
                prAvailableTitle.setVisibility(View.VISIBLE);
                prAvailableTitle.setText("");

                Calendar prCalendar = Calendar.getInstance();

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Date prDate = dateFormat.parse(goal.pr_time);
                SimpleDateFormat prDateFormat = new SimpleDateFormat("MM/dd/yy", Locale.US);
                prCalendar.setTime(prDate);
                String prDateString = prDateFormat.format(prCalendar.getTime());
                if (prDateString != null) {

                    prAvailableTitle.setText("Set on " + prDateString);
                    // Rebuilt so the spoken text includes the "Set on" line between target and
                    // duration.
                    cardLayout.setContentDescription(stagetextview.getText() + " \n "+targetnameview.getText()+" "+targetvalueview.getText()+" \n "+prAvailableTitle.getText()+"\n" +durationnameview.getText()+" "+durationvaluetextview.getText()+" \n "+rewardnameview.getText()+" "+rewardvaluetextview.getText().toString().replace("pts","points"));
                }

            }
            catch (Exception ex)
            {



            }


        }

        cardLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);



        // Only user challenges are focusable, get the focus border and respond to taps.
        if(isUserChallenge)
        {

            cardLayout.setFocusable(true);
            cardLayout.setBackground(context.getResources().getDrawable(R.drawable.focusborder,context.getTheme()));
            cardLayout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The detail screen always receives isStarted false. It also gets the same
                    // challenge JSON under both "userCompletion" and "json_object_string", plus
                    // the week from this card's goal. CLEAR_TOP reuses an existing detail activity
                    // in the task and drops any activities above it.
                    Intent intent = new Intent(context, ChallengeDetailViewActivity.class);
                    intent.putExtra("isUserChallenge", true);
                    intent.putExtra("isStarted", false);
                    intent.putExtra("isHistory", isHistory);
                    intent.putExtra("isPRChallenge", isPRChallenge);

                    try {
                        intent.putExtra("userCompletion",challenge.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    intent.putExtra("week", goal.week);
                    intent.putExtra("json_object_string", challenge.toString());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            });

        }

        }
        catch (Exception e)
        {
            Log.e("","" + e.getMessage());
        }


        return rootView;
    }
    /**
     * Does nothing when either the bitmap or the target view is null.
     */
    private void setImage (Bitmap faceImg, ImageView bgIV) {
        if(bgIV == null || faceImg == null){
            return;
        }else{
           bgIV.setImageBitmap(faceImg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Does nothing once the fragment is detached or when the host is not SlidingMainActivity.
     */
    private void switchFragment(Fragment fragment) {
        if (getActivity() == null)
            return;

        if (getActivity() instanceof SlidingMainActivity) {
            SlidingMainActivity fca = (SlidingMainActivity) getActivity();
            fca.switchContent(fragment);
        }

    }

    /**
     * NULL CHECKER
     */
    private boolean hasValue (JSONObject object, String key) {
        try {
            if (object.isNull(key)) {
                return false;
            }else if(object.getString(key).equals("null")){
                return false;
            }else{
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Uppercases only the first character after each space and leaves the rest as given: "hELLO
     * wORLD" becomes "HELLO WORLD". Character.isSpaceChar matches Unicode space separators only,
     * so tabs and newlines do not start a new word.
     */
    private String toTitleCase(String givenString) {
        StringBuilder stringBuffer = new StringBuilder();
        char[]letters = givenString.toCharArray();
        boolean space = true;
        for(char currentChar : letters) {
            if (Character.isSpaceChar(currentChar)) {
                space = true;
            }else if(space) {
                currentChar = Character.toTitleCase(currentChar);
                space = false;
            }
            stringBuffer.append(currentChar);
        }
        return stringBuffer.toString();
    }
}
