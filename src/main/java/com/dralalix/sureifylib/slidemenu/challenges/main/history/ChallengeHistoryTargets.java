/*
 * Renders one card of a challenge history pager: a weekly target or a personal-record challenge,
 * with the user's result against that target. A newInstance overload packs the week, challenge and
 * completion objects as JSON strings into the argument Bundle, and onCreateView parses them back,
 * binds the views and fills description, dates, points and title before choosing between the
 * record layout and the progress layout. Status text, colours and the progress bar are written in
 * several passes, so later steps overwrite earlier ones. Any exception while filling views stops
 * the filling and is reported through ErrorEventLog, and the partly filled layout is still
 * returned.
 */
package com.dralalix.sureifylib.slidemenu.challenges.main.history;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.utils.CacheStore;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.MyLinearLayout;
import com.dralalix.sureifylib.utils.UIUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class ChallengeHistoryTargets extends DralalixFragment {

    CacheStore mCacheStore;
    static Context context;
    Resources mRes;
    Activity mActivity;
    JSONObject mChallengeObj;
    boolean isStarted;
    boolean isLive;


    int pos;
    boolean isFirstWeek;
    String mLastWeekInProgress;


    TextView mStepsTotal;
    TextView mStatusLabel;
    TextView mDate;
    TextView mPoints;
    TextView mTitleWeek;
    TextView mStatus;
    TextView mWeeklyStepGoal;
    TextView mWeeklyStepCount;
    ProgressBar mProgressStatus;
    LinearLayout mIfInProgress;

    TextView prRecordLabel;
    TextView prAvailableLabel;

    ImageView bgIV;
    /**
     * Keys looked up in the week object and, for TARGET and METRIC, also in the completion object.
     */
    private String TARGET = "target";
    private String WEEK = "week";
    private String WEEKNAME = "name";
    private String POINTS = "points";
    private String METRIC = "metric";
    private String START_DATE = "start_date";
    private String END_DATE = "end_date";
    private String PR_DATE = "pr_date";
    private boolean isLastUserCompletion;

    int currentWeek = 1;



    /**
     * Stores every argument in the Bundle so the framework can recreate the fragment with the same
     * data; JSON objects travel as strings because Bundle has no JSONObject type.
     * weeklyChallengeObj must be non-null: a null makes toString throw, the catch swallows it, the
     * completion object is then not stored either, and parsing in onCreateView later fails so the
     * card is returned without its values. isWeekOpen is stored under the key
     * isLastUserCompletion.
     */
    public static Fragment newInstance(Context context, int pos, float scale, JSONObject mainChallengeObj, JSONObject weeklyChallengeObj, JSONObject userCompletionObject, boolean isWeekOpen, boolean isUserChallenge, boolean isPR,String mLastWeekInProgress,  boolean isStarted, boolean isLive) {

        Bundle b = new Bundle();
        b.putInt("pos", pos);
        b.putFloat("scale", scale);
        b.putBoolean("isUserChallenge", isUserChallenge);
        b.putBoolean("isPRChallenge", isPR);
        b.putBoolean("isStarted", isStarted);
        b.putString("mLastWeekInProgress", mLastWeekInProgress);
        b.putBoolean("isLive", isLive);

        try {
            b.putString("mChallengeObj", weeklyChallengeObj.toString());
            if(userCompletionObject != null)
                b.putString("mUserCompletionObj", userCompletionObject.toString());


        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mainChallengeObj != null) {
            try {
                b.putString("mainChallengeObj", mainChallengeObj.toString());


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        b.putBoolean("isLastUserCompletion", isWeekOpen);

        return Fragment.instantiate(context, ChallengeHistoryTargets.class.getName(), b);


    }

    /**
     * Same packing as the overload above, but writes "0" under mLastWeekInProgress and true under
     * isLive instead of taking them from the caller.
     */
    public static Fragment newInstance(Context context, int pos, float scale, JSONObject mainChallengeObj, JSONObject weeklyChallengeObj, JSONObject userCompletionObject, boolean isWeekOpen, boolean isUserChallenge, boolean isPR, String mLastWeekInProgress,  boolean isStarted) {

        Bundle b = new Bundle();
        b.putInt("pos", pos);
        b.putFloat("scale", scale);
        b.putBoolean("isUserChallenge", isUserChallenge);
        b.putBoolean("isPRChallenge", isPR);
        b.putBoolean("isStarted", isStarted);
        b.putString("mLastWeekInProgress", "0");
        b.putBoolean("isLive", true);

        try {
            b.putString("mChallengeObj", weeklyChallengeObj.toString());
            if(userCompletionObject != null)
                b.putString("mUserCompletionObj", userCompletionObject.toString());


        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mainChallengeObj != null) {
            try {
                b.putString("mainChallengeObj", mainChallengeObj.toString());


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        b.putBoolean("isLastUserCompletion", isWeekOpen);

        return Fragment.instantiate(context, ChallengeHistoryTargets.class.getName(), b);


    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        if (container == null) {
            // With no parent container the fragment gets no view at all.
            return null;
        }

          mActivity = getActivity();



        NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);
        nf.setMaximumFractionDigits(0);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        android.graphics.Point size = new android.graphics.Point();
        display.getSize(size);
        int width = size.x;

        LinearLayout.LayoutParams params = new LinearLayout
                .LayoutParams(width * 800 / 1080, width * 500 / 1080);

        final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragment_challengeshistory_weekly_view_pager,container, false);



        pos = getArguments().getInt("pos");
        isFirstWeek = getArguments().getBoolean("isFirstWeek");
        mLastWeekInProgress = getArguments().getString("mLastWeekInProgress");


        System.out.println(pos + "----pos ----" + isFirstWeek + "------" + mLastWeekInProgress);

        JSONObject challengeObj = null;
        JSONObject userCompletionObj = null;
        JSONObject mainChallengeObj = null;




        // Everything from parsing to filling views runs in one try: a missing key or unparsable
        // number stops at that point, leaving later views at their layout defaults, and control
        // goes to the reporting catch below.
        try {
            challengeObj = new JSONObject(getArguments().getString("mChallengeObj"));

            // The completion and main challenge objects stay null when their key was not stored;
            // the target and record branches below depend on that.
            if(getArguments().getString("mUserCompletionObj") != null)
                userCompletionObj = new JSONObject(getArguments().getString("mUserCompletionObj"));

            if(getArguments().getString("mainChallengeObj") != null)
                mainChallengeObj = new JSONObject(getArguments().getString("mainChallengeObj"));


            MyLinearLayout rootLL = (MyLinearLayout) layout.findViewById(R.id.root);

            mStepsTotal = (TextView) layout.findViewById(R.id.stepsTotal);
            mStatusLabel = (TextView) layout.findViewById(R.id.statusLabel);
            mDate = (TextView) layout.findViewById(R.id.date);
            mPoints = (TextView) layout.findViewById(R.id.points);
            mTitleWeek = (TextView) layout.findViewById(R.id.titleWeek);
            mStatus = (TextView) layout.findViewById(R.id.status);
            mProgressStatus = (ProgressBar) layout.findViewById(R.id.progressStatus);
            mIfInProgress = (LinearLayout) layout.findViewById(R.id.ifInProgress);
            mWeeklyStepCount = (TextView) layout.findViewById(R.id.weeklyStepCount);
            mWeeklyStepGoal = (TextView) layout.findViewById(R.id.weeklyStepGoal);

            prRecordLabel = (TextView) layout.findViewById(R.id.prRecordDate);
            prAvailableLabel = (TextView) layout.findViewById(R.id.prAvailableFrom);


            // Detail texts get the regular font; the week title, status and step figures get the
            // bold one.
            mStepsTotal.setTypeface(fontUtils.getAppRegularFont());
            mStatusLabel.setTypeface(fontUtils.getAppRegularFont());
            mDate.setTypeface(fontUtils.getAppRegularFont());
            mPoints.setTypeface(fontUtils.getAppRegularFont());

            prRecordLabel.setTypeface(fontUtils.getAppRegularFont());
            prAvailableLabel.setTypeface(fontUtils.getAppRegularFont());


            mTitleWeek.setTypeface(fontUtils.getAppBoldFont());
            mStatus.setTypeface(fontUtils.getAppBoldFont());
            mWeeklyStepCount.setTypeface(fontUtils.getAppBoldFont());
            mWeeklyStepGoal.setTypeface(fontUtils.getAppBoldFont());



            // hasValue is true only when the field is present and not the text "null".
            // The description is therefore shown only for weeks that have a target.
            if (hasValue(challengeObj, TARGET)) {

                mStepsTotal.setText(challengeObj.getString("description"));
            }

            // The start date is read without a check, so a week with an end date but no start date
            // throws and aborts the card. Identical dates, compared as text ignoring case, are
            // shown once; otherwise the line reads "start to end".
            if (hasValue(challengeObj, END_DATE)) {

                if (challengeObj.get(START_DATE).toString().equalsIgnoreCase(challengeObj.get(END_DATE).toString()))
                    mDate.setText(challengeObj.get(START_DATE) + "");
                else
                    mDate.setText(((challengeObj.get(START_DATE) + " to " + challengeObj.get(END_DATE))));


            } else
                mDate.setText("--");




            // isNull covers both a missing key and JSON null; a non-numeric points string makes
            // parseLong throw and stops the rest of the card.
            if (!challengeObj.isNull(POINTS))
                mPoints.setText(nf.format(Long.parseLong(challengeObj.getString(POINTS))).substring(1) + " points");


            if (hasValue(challengeObj, WEEKNAME)) {
                mTitleWeek.setText(challengeObj.get(WEEKNAME) + "");
            }


            final boolean isUserChallenge = getArguments().getBoolean("isUserChallenge");
            final boolean isPRChallenge = getArguments().getBoolean("isPRChallenge");
            final String mLastWeekInProgress = getArguments().getString("mLastWeekInProgress");
            boolean isStarted = getArguments().getBoolean("isStarted");






            if(isPRChallenge)
                mTitleWeek.setVisibility(View.GONE);


            // Record challenges hide the week title, show the availability window of the main
            // challenge and the record date, and replace the date line with a start, end or
            // scheduling message.
            if (isPRChallenge) {

                ImageView imageView = (ImageView) layout.findViewById(R.id.clockIcon);
                LinearLayout.LayoutParams clockParams = (LinearLayout.LayoutParams)imageView.getLayoutParams();
                // setMargins takes pixels, so the top margin of 16 is not scaled for screen
                // density.
                clockParams.setMargins(0,16,0,0);
                imageView.setLayoutParams(clockParams);




                prAvailableLabel.setVisibility(View.VISIBLE);
                prRecordLabel.setVisibility(View.VISIBLE);



                // Both times of the main challenge are parsed as yyyy-MM-dd HH:mm:ss and shown as
                // month/day; mainChallengeObj must be present here, a null one throws and ends the
                // card.
                DateFormat dateFmt = new SimpleDateFormat("MM/dd", Locale.US);
                Date dateObj1, endDateObj1;
                dateObj1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(mainChallengeObj.getString("start_time"));
                endDateObj1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(mainChallengeObj.getString("end_time"));

                Calendar cal = Calendar.getInstance();
                cal.setTime(dateObj1);
                dateObj1 = cal.getTime();


                cal.setTime(endDateObj1);
                endDateObj1 = cal.getTime();



                prAvailableLabel.setText("Available from " + dateFmt.format(dateObj1) + " - " + dateFmt.format(endDateObj1));



                // Without a pr_date key the record line keeps the text from the layout.
                if (challengeObj.has(PR_DATE)) {
                    prRecordLabel.setText("Record set on " + challengeObj.get(PR_DATE));

                }



                // For user challenges the date line depends on whether the week's start_time is
                // still after the device clock; this overwrites the date range set earlier.
                if (isUserChallenge) {

                    Date dateObj = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(challengeObj.getString("start_time"));

                    if (dateObj.after(new Date())) {
                        mDate.setText("Begins on " + challengeObj.get(START_DATE));

                    } else {
                        mDate.setText("Ends " + challengeObj.get(END_DATE));
                    }
                }
                else {
                        // Without isUserChallenge the date line shows a fixed prompt.
                        mDate.setText("Schedule a day");

                }



            } else {
                prAvailableLabel.setVisibility(View.GONE);
                prRecordLabel.setVisibility(View.GONE);

            }

            // The progress block is filled only for user challenges whose week has a target; other
            // cards keep it as laid out.
            if(isUserChallenge && hasValue(challengeObj, TARGET)) {

                // No completion record means the week counts as missed with zero progress; a max
                // of 1 keeps the bar valid and empty.
                if (userCompletionObj == null) {
                    mIfInProgress.setVisibility(View.VISIBLE);
                    mWeeklyStepCount.setText("0");


                    mWeeklyStepCount.setTextColor(UIUtils.themeAttributeToColor(R.attr.danger, mActivity, R
                            .color.danger));

                    mWeeklyStepGoal.setTextColor(UIUtils.themeAttributeToColor(R.attr.danger, mActivity, R
                            .color.danger));
                    // Units are normalized for display: names without "alories" are lowercased,
                    // anything containing sleep becomes hours and cycling becomes mi; e.g. "Sleep"
                    // turns into "sleep" and then "hours", while "Calories" keeps its case.
                    String metric = challengeObj.optString(METRIC,"");
                    if (!metric.contains("alories")) {
                        metric = metric.toLowerCase();
                    }
                    if(metric.contains("sleep")){
                        metric = "hours";
                    }
                    if(metric.contains("cycling")){
                        metric = "mi";
                    }
                    // Here the goal comes from the week's target; the branch below takes it from
                    // the completion's target instead.
                    mWeeklyStepGoal.setText((" / " + nf.format(Long.parseLong(challengeObj.getString(TARGET))).substring(1)) + " " + metric);
                    mStatusLabel.setText("Missed");

                    mStatusLabel.setTextColor(UIUtils.themeAttributeToColor(R.attr.danger, mActivity, R
                            .color.danger));


                    Drawable drawable;
                    drawable = getActivity().getResources().getDrawable(R.drawable.progress_bottom_rounded_red, mActivity.getTheme());
                    mProgressStatus.setProgressDrawable(drawable);
                    mProgressStatus.setVisibility(View.VISIBLE);
                    mProgressStatus.setProgress(0);
                    mProgressStatus.setMax(1);
                }
                else {

                    // user_activity may carry a fraction; only the part before the first dot is
                    // used for comparison, e.g. "8432.7" gives 8432. Values outside int range make
                    // parseInt throw.
                    String activity = userCompletionObj.getString("user_activity");
                    int user_activity;
                    if (activity.contains(".")) {

                        user_activity = Integer.parseInt(activity.substring(0, activity.indexOf(".")));
                    } else {
                        user_activity = Integer.parseInt(activity);
                    }
                    int target = Integer.parseInt(userCompletionObj.getString(TARGET));

                    mIfInProgress.setVisibility(View.VISIBLE);
                    Drawable drawable;
                    String metric = userCompletionObj.getString(METRIC);
                    if (!metric.contains("alories")) {
                        metric = metric.toLowerCase();
                    }
                    if(metric.contains("sleep")){
                        metric = "hours";
                    }
                    if(metric.contains("cycling")){
                        metric = "mi";
                    }
                    // The shown count keeps the fraction: the integer part is grouped and the dot
                    // suffix appended, so "12345.5" is shown as "12,345.5".
                    String stepsCountWithout_ = "";
                    String subStr = "";
                    if (activity.contains(".")) {
                        subStr = activity.substring(activity.indexOf("."));
                        stepsCountWithout_ = activity.substring(0, activity.indexOf("."));
                    } else
                        stepsCountWithout_ = activity;

                    mWeeklyStepCount.setText(nf.format(Long.parseLong(stepsCountWithout_)).substring(1) + subStr);

                    // Count and goal start red; only the success branch below turns them green and
                    // no later step changes their colour, so they follow target versus activity
                    // rather than the status field.
                    mWeeklyStepCount.setTextColor(UIUtils.themeAttributeToColor(R.attr.danger, mActivity, R
                            .color.danger));

                    mWeeklyStepGoal.setTextColor(UIUtils.themeAttributeToColor(R.attr.danger, mActivity, R
                            .color.danger));
                    mWeeklyStepGoal.setText((" / " + nf.format(Long.parseLong(userCompletionObj.getString(TARGET))).substring(1)) + " " + metric);

                    mProgressStatus.setVisibility(View.VISIBLE);

                    // This first pass picks the bar drawable from the numbers alone; label text
                    // and colour set here are overwritten from the status field further down.
                    if (target > user_activity) {

                        // A weight week with zero activity is labelled as a missed log.
                        if(metric.contains("weight") && user_activity == 0) {
                            mStatusLabel.setVisibility(View.VISIBLE);
                            mStatusLabel.setText("Log missed");
                            mStatusLabel.setTextColor(UIUtils.themeAttributeToColor(R.attr.danger, mActivity, R
                            .color.danger));
                        }

                        drawable = getActivity().getResources().getDrawable(R.drawable.progress_bottom_rounded_red, mActivity.getTheme());


                    } else {
                        mIfInProgress.setVisibility(View.VISIBLE);
                        drawable = getActivity().getResources().getDrawable(R.drawable.progress_bottom_rounded_green, mActivity.getTheme());
                        mWeeklyStepCount.setTextColor(UIUtils.themeAttributeToColor(R.attr.success, mActivity, R
                                .color.success));

                        mWeeklyStepGoal.setTextColor(UIUtils.themeAttributeToColor(R.attr.success, mActivity, R
                                .color.success));


                        mStatusLabel.setVisibility(View.VISIBLE);
                        mStatusLabel.setText("Succeeded");

                        if(metric.contains("weight")) {
                            mStatusLabel.setText("Weight logged");
                        }

                        mStatusLabel.setTextColor(UIUtils.themeAttributeToColor(R.attr.success, mActivity, R
                                .color.success));

                        mProgressStatus.setVisibility(View.VISIBLE);
                        mProgressStatus.setProgressDrawable(drawable);
                        mProgressStatus.setProgress(user_activity);
                        mProgressStatus.setMax(target);

                    }
                    // Max is set before progress because ProgressBar clamps progress to the
                    // current max; with the default max of 100, progress 5000 set first would stay
                    // at 100 after raising the max.
                    mProgressStatus.setProgressDrawable(drawable);
                    mProgressStatus.setMax(target);
                    mProgressStatus.setProgress(user_activity);
                    mStatusLabel.setVisibility(View.VISIBLE);
                    // Status is title-cased for display, e.g. "INCOMPLETE" becomes "Incomplete";
                    // getString throws when the completion has no status key, which ends the card
                    // here.
                    mStatusLabel.setText(toTitleCase(userCompletionObj.getString("status").toLowerCase()));

                    mStatusLabel.setTextColor(UIUtils.themeAttributeToColor(R.attr.danger, mActivity, R
                            .color.danger));



                    // Status cases in order: null or the text "null" gives an empty label for
                    // record challenges and "Missed" otherwise; MISSED shows an empty red bar;
                    // INCOMPLETE, or any other status while activity is still below target, shows
                    // red with the actual progress; anything else counts as success.
                    if (userCompletionObj.isNull("status") || userCompletionObj.getString("status") == null || userCompletionObj.getString("status").equals("null")) {

                        if (isPRChallenge) {
                            mStatusLabel.setText("");


                        }
                        else {
                            mStatusLabel.setText("Missed");


                        }



                    } else if (userCompletionObj.getString("status").equals("MISSED")) {

                        mProgressStatus.setVisibility(View.GONE);
                        mStatusLabel.setText("Missed");

                        mStatusLabel.setTextColor(UIUtils.themeAttributeToColor(R.attr.danger, mActivity, R
                                .color.danger));

                        drawable = getActivity().getResources().getDrawable(R.drawable.progress_bottom_rounded_red, mActivity.getTheme());
                        mProgressStatus.setProgressDrawable(drawable);
                        mProgressStatus.setVisibility(View.VISIBLE);
                        mProgressStatus.setProgress(0);
                        mProgressStatus.setMax(target);


                    } else if (userCompletionObj.getString("status").equals("INCOMPLETE") || target > user_activity) {

                        mStatusLabel.setText("Incomplete");
                        // Weight weeks report a missed log rather than an incomplete week.
                        if(metric != null && metric.contains("weight")) {
                            mStatusLabel.setText("Log missed");
                        }
                        mStatusLabel.setTextColor(UIUtils.themeAttributeToColor(R.attr.danger, mActivity, R
                                .color.danger));

                        drawable = getActivity().getResources().getDrawable(R.drawable.progress_bottom_rounded_red, mActivity.getTheme());
                        mProgressStatus.setProgressDrawable(drawable);
                        mProgressStatus.setVisibility(View.VISIBLE);
                        mProgressStatus.setProgress(user_activity);
                        mProgressStatus.setMax(target);


                    } else {
                        mStatusLabel.setText("Succeeded");
                        mStatusLabel.setTextColor(UIUtils.themeAttributeToColor(R.attr.success, mActivity, R
                                .color.success));

                        if(metric.contains("weight")) {
                            mStatusLabel.setText("Weight logged");
                        }

                        mProgressStatus.setVisibility(View.VISIBLE);
                        drawable = getActivity().getResources().getDrawable(R.drawable.progress_bottom_rounded_green, mActivity.getTheme());
                        mProgressStatus.setProgressDrawable(drawable);
                        mProgressStatus.setProgress(user_activity);
                        mProgressStatus.setMax(target);
                        // Forcing progress to the max fills the bar completely for every success.
                        mProgressStatus.setProgress(mProgressStatus.getMax());
                    }
                }

            }

        } catch (final Exception ex2) {
            ex2.printStackTrace();

            // The full stack trace is sent with a fixed source tag; ErrorEventLog runs on the
            // AsyncTask thread pool, so reporting runs apart from the UI thread that is building
            // the view.
            final StringWriter errors = new StringWriter();
            ex2.printStackTrace(new PrintWriter(errors));
            HashMap<String, String> ex = new HashMap<String, String>();
            ex.put("source", "Challenges Cards");
            ex.put("message", errors.toString());
            new ErrorEventLog(getActivity(), ex, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }





        // The layout is returned even after a failure, so the pager gets a card whenever a
        // container was given.
        return layout;
    }


    /**
     * A missing bitmap or view is ignored, so a failed download leaves the current image in place.
     */
    private void setImage(Bitmap b, ImageView iv) {
        if (iv == null || b == null) {
            return;
        }
        iv.setImageBitmap(b);
    }



    /**
     * Downloads one image in the background and puts it on the view given to the constructor and
     * on bgIV; uri[0] is the image address.
     */
    public class DownloadImage extends AsyncTask<String, Integer, Bitmap> {
        Integer imageId = null;
        ImageView imageView = null;
        int cachingId = -1;
        String mImageName = null;

        public DownloadImage(int imageId) {
            this.imageId = imageId;
        }

        public DownloadImage(ImageView imgView) {
            this.imageView = imgView;
        }

        public DownloadImage(ImageView imgView, int cachingId) {
            this.imageView = imgView;
            this.cachingId = cachingId;
        }

        @Override
        protected Bitmap doInBackground(String... uri) {
            try {



                HTTPMethods httpMethods = new HTTPMethods(ChallengeHistoryTargets.this.getActivity());

                // mImageName keeps the last path segment with its leading slash, e.g.
                // ".../img/photo.png" gives "/photo.png"; an address without a slash throws and
                // yields a null bitmap.
                mImageName = uri[0].substring(uri[0].lastIndexOf("/"));

                        // Any exception during the download results in a null bitmap, which
                        // setImage then ignores.
                        return httpMethods.downloadSecuredImage(uri[0]);



            } catch (Exception e1) {
                e1.printStackTrace();
                return null;
            }
        }

        /**
         * Runs on the UI thread; the same bitmap goes to both views, each skipped when null.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            try {

                ChallengeHistoryTargets.this.setImage(result, imageView);
                ChallengeHistoryTargets.this.setImage(result, bgIV);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }


    /**
     * Only a SlidingMainActivity host can swap content; with no host or another activity type the
     * call does nothing.
     */
    private void switchFragment(Fragment fragment) {
        if (getActivity() == null)
            return;
        if (getActivity() instanceof SlidingMainActivity) {
            SlidingMainActivity ra = (SlidingMainActivity) getActivity();
            ra.switchContent(fragment);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * JSON null is rejected by isNull before the text check; any exception while reading the value
     * also yields false.
     */
    private boolean hasValue(JSONObject obj, String name) {

        try {
            if (obj.isNull(name)) {
                return false;
            }

            return !obj.getString(name).equals("null");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }



    /**
     * Capitalizes the first character and each one after a space with title case and copies the
     * rest unchanged, e.g. "in progress" becomes "In Progress"; the caller lowercases first, so
     * "SUCCEEDED" ends as "Succeeded".
     */
    private String toTitleCase(String str) {

        StringBuilder sb = new StringBuilder();
        boolean capitalize = true;
        for (char ch : str.toCharArray()) {
            if (Character.isSpaceChar(ch)) {
                capitalize = true;
            } else if (capitalize) {


                ch = Character.toTitleCase(ch);
                capitalize = false;

            }
            sb.append(ch);
        }

        return sb.toString();
    }
}
