package com.dralalix.sureifylib.slidemenu.dashboard;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges.ChallengeDetailViewActivity;
import com.dralalix.sureifylib.slidemenu.dashboard.pollAndQuiz.PollQuiz;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dashboard fragment that builds two lists from server JSON: the user's running challenges and the
 * poll, quiz and survey cards. It can also open one card right away when the screen was reached
 * with a target page and activity id.
 */
public class GraphDashboard extends DralalixFragment {

    Activity sma;
    LinearLayout mMemLayout;
    LinearLayout mChallengeLayout;
    TextView mChallengesHeader;
    LinearLayout challenges_layout;
    LinearLayout mem_layout;
    SharedPreferences shared_user_details;
    int i;
    RequestParams params;
    Point size;
    String activity_id;
    /**
     * Zero means no card is waiting to be opened. It is reset to zero once the matching card has
     * been opened.
     */
    int page_number;
    private boolean isFromStreaks;

    /**
     * Rebuilds the challenge list from the array. Items whose status is NOT_STARTED or whose week
     * is "0" are left out. If no item is added, the section and its header are hidden.
     */
    private void createParticipatingChallengeItem(JSONArray responseArray) {
        try {
            String challengeMetric, challengeMetricUnits;
            boolean hasItem = false;

            int length = responseArray.length();
            // Clearing first means a repeated call replaces the list instead of appending to it.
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
                points.setText(Html.fromHtml("</font> <font color=#767676>+</font><font color=#008A55>" + Utils.formatNumber(mSingleChallengeObject.optString("total_points", "0")) + "</font> <font color=#767676> pts</font>"));
                points.setContentDescription("+ " + Utils.formatNumber(mSingleChallengeObject.optString("total_points", "0")) + " points");
                points.setTypeface(fontUtils.getAppBoldFont());
                ImageView image_user = (ImageView) view.findViewById(R.id.challengeImage);
                image_user.setVisibility(View.VISIBLE);
                TextView info = (TextView) view.findViewById(R.id.challengeInfo);
                String segment;
                segment = "Week";
                // When the helper returns true, segment_name replaces the default label "Week".
                if (isNullOrIsStringNull(mSingleChallengeObject, "segment_name")) {
                    segment = mSingleChallengeObject.getString("segment_name");
                }
                // For example, "Week 2 of 6", or "Phase 2 of 6" when segment_name is "Phase".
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
                    challengeMetric = mSingleChallengeObject.getString("metric");
                    // The match is case-sensitive, so "Calories" or "Active Calories" keeps its
                    // casing. Every other metric is lower-cased, and any metric containing "sleep"
                    // or "cycling" is shown as "hours" or "mi".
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
                    if (challengeMetric.equalsIgnoreCase("Weight Log")) {
                        int weightLogged;
                        String weightLog = mSingleChallengeObject.getString("user_activity");
                        // Decimals are cut off, not rounded. "180.7" counts as 180 against an
                        // integer target.
                        if (weightLog.contains(".")) {
                            weightLogged = Integer.parseInt(weightLog.substring(0, weightLog.indexOf(".")));
                        } else {
                            weightLogged = Integer.parseInt(weightLog);
                        }
                        int weightTarget = Integer.parseInt(mSingleChallengeObject.getString("target"));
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
                        // The comparison uses truncated values. Activity "9.9" against target "10"
                        // gives 9 < 10, so the item is not yet succeeded.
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
                    // This percentage is replaced a few lines down. The bar ends with max = target
                    // and progress = raw activity.
                    progressBar.setProgress(Integer.parseInt(mSingleChallengeObject.getString("user_activity")) * 100 / Integer.parseInt(mSingleChallengeObject.getString("target")));
                    if (mSingleChallengeObject.isNull("target")) {
                        challengeTarget.setText("-- / --");
                        challengeTarget.setContentDescription("-- of --");
                    } else {
                        progressBar.setMax(Integer.parseInt(mSingleChallengeObject.getString("target")));
                    }
                    // For example, target 10000 and activity 3000 fill the bar to 30%. ProgressBar
                    // clamps progress to max, so 12000 of 10000 shows as full.
                    int target = Integer.parseInt(mSingleChallengeObject.getString("target"));
                    int progress = Integer.parseInt(mSingleChallengeObject.getString("user_activity"));
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setMax(target);
                    progressBar.setProgress(progress);
                    progressBar.setContentDescription(progressBar.getProgress() + " Percent complete");
                    view.setClickable(true);
                    view.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // Without a connection the tap does nothing.
                            boolean isConnected = Utils.isConnected(sma);
                            if (isConnected) {
                                Intent i = new Intent(getActivity(), ChallengeDetailViewActivity.class);
                                i.putExtra("isUserChallenge", true);
                                i.putExtra("isStarted", true);
                                i.putExtra("fromGraphDashboard", true);
                                try {
                                    // The same JSON string goes into both "userCompletion" and
                                    // "json_object_string".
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
            // Reached when the array is empty or every item was filtered out as not started.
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
     * Adds one poll, quiz or survey card to mMemLayout. childId is also the view id and picks the
     * label: 34001 poll, 34002 quiz, 34004 survey. When isActivityCreate is set and the pending
     * page and activity id match this card, the card is opened at once, the same way a tap opens
     * it.
     */
    private void createPollQuizItem(final JSONObject pollQuizVideoObj, final boolean isSurvey, final int childId, boolean dralalix_activity, boolean isActivityCreate) {
        try {
            View view = sma.getLayoutInflater().inflate(R.layout.mem_layout, null);
            view.requestLayout();
            view.setId(childId);
            view.setFocusable(true);
            // setScreenReaderFocusable exists only from API 28.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                view.setScreenReaderFocusable(true);
            }
            // The card is a fixed 150dp wide. The right margin of 15 is a raw pixel value, not
            // converted from dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(150, sma), LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 15;
            params.gravity = Gravity.TOP;
            view.setLayoutParams(params);
            view.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (Utils.isConnected(sma)) {
                        try {
                            // A survey opens its survey_link in whatever app handles the URL.
                            // Polls and quizzes open PollQuiz.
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
                                    // activity. Streak activities start for a result with request
                                    // code 200.
                                    isStreakActivity = pollQuizVideoObj.optString("streak_activity").trim().equals("1");
                                    intent.putExtra("isStreakActivity", isStreakActivity);
                                }
                                if (pollQuizVideoObj.has("activity_id")) {
                                    intent.putExtra("activityId", pollQuizVideoObj.optString("activity_id", ""));
                                }
                                String userChoice = null;
                                // Putting null removes "userPollOption", so a poll with no saved
                                // answer does not keep an earlier poll's choice.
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
                                if (childId == 34002) {
                                    DataController data = new DataController(sma);
                                    data.saveEvent("viewed_quiz", "Quiz: " + pollQuizVideoObj.optString("description", ""));
                                    if (pollQuizVideoObj.has("selected_answer")) {
                                        ArrayList<String> options = new ArrayList<String>();
                                        try {
                                            JSONArray json_array_options;
                                            // The option count is the number of keys in the first
                                            // element of "options". If quiz_options is missing or
                                            // malformed, the count stays 0.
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
                                        // The stored index is selected_answer plus the option
                                        // count. With 4 options and selected_answer "2",
                                        // selectedQuizId is 6. A non-numeric selected_answer
                                        // throws here, so nothing is saved and PollQuiz is not
                                        // opened.
                                        int userChoiceIndexValue = (Integer.parseInt(pollQuizVideoObj.optString("selected_answer"))) + (options.size());
                                        SharedPreferences.Editor editor = shared_user_details.edit();
                                        // This is a plain string comparison, so "2" and "2.0" are
                                        // different answers.
                                        if (pollQuizVideoObj.optString("selected_answer").equals(pollQuizVideoObj.optString("quiz_answer"))) {
                                            editor.putBoolean("canQuizCheck", false);
                                        } else {
                                            editor.putBoolean("canQuizCheck", true);
                                        }
                                        editor.putInt("selectedQuizId", userChoiceIndexValue);
                                        editor.apply();
                                    } else {
                                        // With no saved answer, only canQuizCheck is reset.
                                        // selectedQuizId keeps whatever value it had before.
                                        SharedPreferences.Editor editor = shared_user_details.edit();
                                        editor.putBoolean("canQuizCheck", true);
                                        editor.apply();
                                    }
                                }
                                if (pollQuizVideoObj.has("watch_status")) {
                                    intent.putExtra("watch_status", pollQuizVideoObj.optString("watch_status"));
                                } else {
                                    // "-1" is passed when the card has no watch_status.
                                    intent.putExtra("watch_status", "-1");
                                }
                                intent.putExtra("pollOption", userChoice);
                                intent.putExtra("memType", pollQuizVideoObj.optString("mem_type"));
                                if (isStreakActivity) {
                                    startActivityForResult(intent, 200);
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
            // The placeholder shows until Glide has loaded the image.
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
            // toHexString of an ARGB colour, for example 0xFF008A55, gives "FF008A55". Dropping
            // the first two characters leaves "008A55" for the HTML font tag. This relies on an
            // 8-digit result, which needs an alpha of at least 0x10.
            String successColor = Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.success, sma, R.color.success)).toUpperCase().substring(2);
            String greyColor = Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, sma, R.color.greyDarkMedium)).toUpperCase().substring(2);
            // Points must be an integer string, formatted with US grouping, so 1500 becomes
            // "1,500". If parsing fails, the exception is caught at the bottom before addView, so
            // the card is never added.
            points.setText(Html.fromHtml("</font> <font color=#" + greyColor + ">+</font><font color=#" + successColor + ">" + NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(pollQuizVideoObj.getString("points"))) + "</font> <font color=#" + greyColor + "> pts</font>"));
            points.setContentDescription("+ " + NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(pollQuizVideoObj.getString("points"))) + " points");
            points.setTypeface(fontUtils.getAppBoldFont());
            mMemLayout.addView(view);
            // Example result: "+ 50 points, Weekly check-in, Poll,  button".
            view.setContentDescription(points.getContentDescription().toString() + ", " + text2Card.getText().toString() + ", " + type.getText().toString() + ",  button");
            // Opens the poll, quiz or survey that a notification pointed to
            if (isActivityCreate && page_number != 0) {
                // Only pages 17, 19 and 20 can open a card directly.
                if (page_number == 17 || page_number == 19 || page_number == 20) {
                    if (activity_id != null) {
                        // The ids are compared after trimming and without regard to case. Only the
                        // card whose id matches is opened.
                        if (activity_id != null && pollQuizVideoObj.optString("id").trim().equalsIgnoreCase(activity_id.trim())) {
                            try {
                                if (isSurvey) {
                                    DataController datasender = new DataController(sma);
                                    datasender.saveEvent("viewed_survey");
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // Unlike the tap handler, this path uses getString. A missing
                                    // survey_link, poll_option, quiz_options, selected_answer,
                                    // quiz_answer, watch_status or mem_type throws, which skips
                                    // the reset below.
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
                                        startActivityForResult(intent, 200);
                                    } else {
                                        startActivity(intent);
                                    }
                                    // Called only on the poll and quiz path, after the activity
                                    // has been started.
                                    new Utils().checkSecurityEnabled(sma);
                                }
                                // Clearing the pending target stops later cards, or a rebuild of
                                // the list, from opening it again. This runs only when every step
                                // above succeeded.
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
}
