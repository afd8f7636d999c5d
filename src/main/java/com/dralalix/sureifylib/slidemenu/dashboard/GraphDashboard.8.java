package com.dralalix.sureifylib.slidemenu.dashboard;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.slidemenu.dashboard.adapter.UpcomingBillPagerAdapter;
import com.dralalix.sureifylib.slidemenu.dashboard.pollAndQuiz.PollQuiz;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.HeightWrappingViewPager;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;
import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphDashboard extends DralalixFragment {

    int page =0;
    String activity_id;
    int page_number;
    String pollOption;
    int i;
    LinearLayout mMemLayout, mem_layout;
    private HeightWrappingViewPager mUpcomingBillViewpager;
    private UpcomingBillPagerAdapter mUpcomingbillpagerAdapter;
    private boolean isFromStreaks =false;
    private LinearLayout pager_dots;
    private ImageView[] ivArrayDotsPager;
    Activity sma;

    SharedPreferences shared_user_details;
    RequestParams params;
    Point size;

    /**
     * launch quiz / poll / video
     */
    private void launchStreak(JSONObject mObj, String activityId) {
        Intent mIntent = new Intent(sma, PollQuiz.class);
        mIntent.putExtra("pollObject",mObj.toString());

        isFromStreaks = true;
        mIntent.putExtra("isFromStreaks", true);
        mIntent.putExtra("isStreakActivity", true);

        // The object's own activity_id takes precedence; the parameter is only the fallback.
        mIntent.putExtra("activityId", mObj.optString("activity_id", activityId));

        String pollOptionVal = null;

        // optInt gives 0 when mem_type is missing, so no case matches and only the shared extras
        // are sent.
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
                    // On SharedPreferences, putting null removes the key, so an earlier poll's
                    // choice does not carry over to this one.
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

                    // Both sides are compared as strings. Matching the quiz_answer turns
                    // canQuizCheck off; any other answer, or no answer at all, leaves it on.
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

        // PollQuiz gets "-1" when the object has no watch_status.
        if (mObj.has("watch_status")) mIntent.putExtra("watch_status", mObj.optString("watch_status"));
        else mIntent.putExtra("watch_status", "-1");

        // This is null unless the poll branch found a poll_option.
        mIntent.putExtra("pollOption", pollOptionVal);
        mIntent.putExtra("memType", mObj.optString("mem_type"));

        // Request code 200 is shared with the streak launches in createVideoItem.
        startActivityForResult(mIntent, 200);
    }

    /**
     * This does nothing unless the host is a SlidingMainActivity.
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


    private void createVideoItem(final JSONObject mVideoDetails, boolean isQuiz, boolean isFromStreakList) {
        LinearLayout.LayoutParams params = null;

        try {
            LayoutInflater vi = (LayoutInflater) sma.getLayoutInflater();
            View v = vi.inflate(R.layout.mem_layout, null);

            // The width is 150dp, converted for the device, while the right margin of 20 is raw
            // pixels.
            params = new LinearLayout.LayoutParams((int)Utils.convertDpToPixel(150,sma), LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin =20;
            v.setLayoutParams(params);

            boolean isStreakActivity = false;

            v.setOnClickListener(new OnSingleClickListener() {

                @Override
                public void onSingleClick(View v) {

                    // Taps do nothing while offline.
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

                            if(mVideoDetails.has("watch_status")) mIntent.putExtra("watch_status", mVideoDetails.getString("watch_status"));
                            else mIntent.putExtra("watch_status", "-1");

                            mIntent.putExtra("canLike", true);
                            mIntent.putExtra("pollOption", pollOption);

                            // getString throws if video_url, transcript_url, caption_url or
                            // mem_type is missing. The catch then swallows it and nothing is
                            // launched.
                            mIntent.putExtra("video_url",mVideoDetails.getString("video_url"));

                            mIntent.putExtra("transcript_url",mVideoDetails.getString("transcript_url"));
                            mIntent.putExtra("caption_url",mVideoDetails.getString("caption_url"));

                            mIntent.putExtra("memType", mVideoDetails.getString("mem_type"));

                            // Only streak activities expect a result back, under code 200.
                            if (isStreakActivity) {
                                startActivityForResult(mIntent, 200);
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

            // Besides an absent or empty value, the literal text "null" also counts as having no
            // image.
            if(image_url == null || image_url.isEmpty() || image_url.equals("null")) {

                Utils mUtils = new Utils();
                memImage.setImageDrawable(sma.getResources().getDrawable(R.drawable.ic_image_area,sma.getTheme()));

                //extracting the youtube thumbnails
                if (Utils.isYouTubeUrl(mVideoDetails.optString("video_url"))) {
                    String youtube_id = mUtils.extractVideoIdFromUrl(mVideoDetails.optString("video_url"));

                    // With no image given, a YouTube video falls back to a thumbnail built from
                    // its extracted id. Other hosts keep the placeholder drawable.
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
            // toHexString of an opaque ARGB colour gives eight digits. substring(2) strips the
            // alpha so the HTML font tag gets RRGGBB, e.g. FF4CAF50 becomes 4CAF50.
            String sColor = Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.success,sma,R.color.success)).toUpperCase();
            sColor = sColor.substring(2);
            String sColor2 = Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium,sma,R.color.greyDarkMedium)).toUpperCase();
            sColor2 = sColor2.substring(2);
            // Points must be an integer string; "12500" shows as "+12,500 pts" with US grouping. A
            // missing or non-numeric value throws before addView, so the card is dropped by the
            // outer catch.
            memPoints.setText(Html.fromHtml("</font> <font color=#" + sColor2 + ">+</font><font color=#" + sColor + ">" + NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(mVideoDetails.getString("points"))) + "</font> <font color=#" + sColor2 + "> pts</font>"));
            memPoints.setContentDescription("+ " + NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(mVideoDetails.getString("points"))) + " points");
            memPoints.setTypeface(fontUtils.getAppBoldFont());

            // The spoken label reads points, title, then the "video" label.
            v.setContentDescription(memPoints.getContentDescription().toString() + ", " + memDescription.getText().toString() + ", " + memLabel.getText().toString() + ",  button");

            mMemLayout.addView(v);



            // This runs after addView, so the card stays in the row whether or not the auto-open
            // succeeds.
            if (isFromStreakList) {

                if (page_number == 0)
                    return;

                // Auto-opening happens only for these page numbers, and only when the card's
                // trimmed id matches activity_id, ignoring case. Every other card returns right
                // after being added.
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
                        startActivityForResult(mIntent, 200);
                    } else {
                        startActivity(mIntent);
                    }

                    Utils mUtils = new Utils();
                    mUtils.checkSecurityEnabled(sma);


                    // Clearing both fields means the auto-open fires once, not again on the next
                    // rebuild.
                    activity_id = null;
                    page_number = 0;

                } catch (Exception e) {

                }


            }

        }catch(Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Both rows are fixed at 48dp high and fill the parent's width.
     */
    private RelativeLayout getNoGoalView() {
        LayoutInflater vi = (LayoutInflater) sma.getLayoutInflater();
        RelativeLayout mRow = (RelativeLayout) vi.inflate(R.layout.activity_no_goal, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, uiUtils.getPxFromDP(48));
        mRow.setLayoutParams(params);

        return mRow;
    }

    private RelativeLayout getGoalView() {
        LayoutInflater vi = (LayoutInflater) sma.getLayoutInflater();
        RelativeLayout mRow = (RelativeLayout) vi.inflate(R.layout.dashboard_health_row, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, uiUtils.getPxFromDP(48));
        mRow.setLayoutParams(params);

        return mRow;
    }

    private RelativeLayout getActivityView() {
        LayoutInflater vi = (LayoutInflater) sma.getLayoutInflater();
        RelativeLayout tableRow = (RelativeLayout) vi.inflate(R.layout.dashboard_health_activity, null);

        // The activity row is 45dp high, converted with the application context.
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


    private void createUpcomingBillLayout(JSONArray billingJSON) {

        // Old pages and dots are cleared first, so a rebuild does not stack a second set.
        mUpcomingBillViewpager.removeAllViews();
        pager_dots.removeAllViews();
        ivArrayDotsPager = new ImageView[0];

        Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
        //to convert it into model list.
        Type listType = new TypeToken<List<PoliciesDueBiilingDTO>>() {
        }.getType();

        // Long fields go through Utils.LongTypeAdapter rather than Gson's default number handling.
        List<PoliciesDueBiilingDTO> billList = gson.fromJson(billingJSON.toString(), listType);

        mUpcomingbillpagerAdapter = new UpcomingBillPagerAdapter(getChildFragmentManager(),billList, getActivity());

        //Calling method to set the pager dots.
        setupPagerIndidcatorDots(billList);

        mUpcomingBillViewpager.setAdapter(mUpcomingbillpagerAdapter);

        mUpcomingBillViewpager.measure(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.WRAP_CONTENT);
        // This restores the page last recorded by onPageSelected, so a rebuild keeps the user's
        // place.
        mUpcomingBillViewpager.setCurrentItem(page);


    }


    private void setupPagerIndidcatorDots(List<PoliciesDueBiilingDTO> billList) {

        // There is one 25x25 px dot per bill, with 5 px of space on each side.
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

        // A single bill hides the dots. Because this is checked first, the next branch only sees
        // two or more bills. An empty list leaves visibility unchanged and marks no dot as
        // selected.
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
                // Both ends of the blend are white, so the background stays white at every scroll
                // offset.
                int newBackground = (int) evaluator.evaluate(positionOffset, whiteColor, whiteColor);
                mUpcomingBillViewpager.setBackgroundColor((newBackground));
            }

            @Override
            public void onPageSelected(int position) {
                page = position;

                for (int i = 0; i < ivArrayDotsPager.length; i++) {
                    ivArrayDotsPager[i].setImageResource(R.drawable.page_indicator_unselected);
                }

                // Position indexes the dot array, which was sized from the same bill list as the
                // adapter.
                ivArrayDotsPager[position].setImageResource(R.drawable.page_indicator_selected);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

    }


}
