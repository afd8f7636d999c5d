package com.dralalix.sureifylib.slidemenu.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.highsoft.highcharts.core.HIChartView;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.SharedPref;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dashboard fragment with three activity tiles. Index 0 is steps, 1 is floors and 2 is cycling.
 * The parallel arrays activityNumber, targetValue, activity and metric are read at these same
 * indices.
 */
public class GraphDashboard extends DralalixFragment  {

    static Activity mActivity;
    Activity sma;
    RelativeLayout mStepsLayout;
    RelativeLayout mFloorsLayout;
    RelativeLayout mCyclingLayout;
    HIChartView areaView;
    HIChartView mFloorsArea;
    HIChartView mCyclingArea;

    ProgressBar mStepsProgress;
    ProgressBar mFloorsProgress;
    ProgressBar mCyclingProgress;

    ImageView mStepsImg;
    ImageView mFloorsImg;
    ImageView mCyclingImg;
    ImageView mStepsIndicator;
    ImageView mFloorsIndicator;
    ImageView mCyclingIndicator;

    TextView mNoDataGraph;
    TextView mHighlightTitle;

    LinearLayout custom_content_layout;
    LinearLayout mCustomContentLayout;

    boolean showStepsGraph;
    boolean showFloorsGraph;
    boolean showCyclGraph;

    int  stepsIndex;
    int  floorsIndex;
    int  cyclingIndex;

    int i;
    int selectedActivity;
    String activityNumber[];
    String targetValue[];
    String activity[];
    String metric[];

    LinearLayout mAGLayout;

    /**
     * Holder for a content item's title, description and image URL.
     */
    class CustomContentData {
        String mTitle;
        String mDescription;
        String mImageUrl;
    }

    private void addActivityNoGoalActivityLayout(int index, String header, String color) {
        mAGLayout.removeAllViews();
        // This variant sits on a white card, with the activity colour used only for the value
        // text. The no-activity variant below fills the whole area with the colour instead.
        mAGLayout.setBackgroundColor(getResources().getColor(R.color.white, sma.getTheme()));
        View setGoalView = sma.getLayoutInflater().inflate(R.layout.dashboard_goal_notset, null);
        setGoalView.requestLayout();
        String val = header.toLowerCase();
        // Cycling is the only tile whose unit is not the lowercased header. It is shown in miles.
        if (index == 2) {
            val = "mi";
        }

        TextView setGoal = (TextView)setGoalView.findViewById(R.id.setGoalTitle);
        setGoal.setTypeface(fontUtils.getAppRegularFont());
        setGoal.setText("Please set a " +header.toLowerCase()+" goal");

        TextView setGoalActivityValue = (TextView)setGoalView.findViewById(R.id.setGoalActivityValue);
        setGoalActivityValue.setTypeface(fontUtils.getAppBoldFont());
        setGoalActivityValue.setTextColor(Color.parseColor("#" + color));
        // A failure while tinting the edit icon is swallowed. The card is still built, with the
        // icon as the layout defines it.
        try {
            ImageView editGoal = (ImageView) setGoalView.findViewById(R.id.editGoal);
            Drawable editIcon = getResources().getDrawable(R.drawable.icon_ui_edit_w, sma.getTheme());
            editIcon.setColorFilter(new PorterDuffColorFilter(UIUtils.themeAttributeToColor(R.attr.greyLightMedium, context, R.color.greyLightMedium), PorterDuff.Mode.MULTIPLY));
            editGoal.setImageDrawable(editIcon);
            editGoal.setColorFilter((UIUtils.themeAttributeToColor(R.attr.greyLightMedium, sma, R.color.greyLightMedium)));
        } catch (Exception e) {
        }
        setGoalActivityValue.setText(Utils.formatNumber(activityNumber[index])+" " + val);
        setGoalView.setContentDescription(setGoal.getText().toString()+",  button");
        setGoalView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick (View view){
                if (Utils.isConnected(sma)) {
                    Intent intent = new Intent (sma,StepsGoal.class);
                    intent.putExtra("activity",activity[index]);
                    intent.putExtra("activityNumber",activityNumber[index]);
                    intent.putExtra("metric",metric[index]);
                    intent.putExtra("isGoalSet",true);
                    // Pending background tasks are stopped before leaving for the goal screen. The
                    // extras describe the tapped activity, and isGoalSet is always true from both
                    // no-goal layouts.
                    killRunningAsyncTasks();
                    startActivity(intent);
                }
            }
        });
        mAGLayout.addView(setGoalView);
    }

    private void addActivityNoGoalLayout(int index, String header, String color) {
        mAGLayout.removeAllViews();
        mAGLayout.setBackgroundColor(Color.parseColor("#"+color));

        View setGoalView =  sma.getLayoutInflater().inflate(R.layout.db_no_target, null);
        setGoalView.requestLayout();

        RelativeLayout RL = (RelativeLayout)setGoalView.findViewById(R.id.noGoalLayout);
        ImageView editGoal = (ImageView)setGoalView.findViewById(R.id.editGoal);
        editGoal.setBackground(mActivity.getResources().getDrawable(R.drawable.icon_ui_edit_w, sma.getTheme()));

        TextView setGoal = (TextView)setGoalView.findViewById(R.id.setGoal);
        setGoal.setTypeface(fontUtils.getAppBoldFont());
        setGoal.setText("Set a "+header.toLowerCase()+" goal");
        setGoalView.setContentDescription(setGoal.getText().toString() + ",  button");
        setGoalView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick (View view){
                if (Utils.isConnected(sma)) {
                    Intent intent = new Intent (sma,StepsGoal.class);
                    intent.putExtra("activity",activity[index]);
                    intent.putExtra("activityNumber",activityNumber[index]);
                    intent.putExtra("metric",metric[index]);
                    intent.putExtra("isGoalSet",true);
                    killRunningAsyncTasks();
                    startActivity(intent);
                }
            }
        });
        mAGLayout.addView(setGoalView);
    }

    private void addActivityProgressLayout(int index,RelativeLayout mLayout,int circularProgressvol,int circularProgressFill) {

        int activityCount = 0;
        int actionTarget = 0;
        // Whole numbers are parsed directly. Decimal strings fall back to truncation, so "1234.7"
        // becomes 1234. A null or unparseable value leaves the count at 0 rather than throwing.
        try {
            activityCount = Integer.parseInt(activityNumber[index]);
        } catch (Exception e) {
            try {
                activityCount = (int) Double.parseDouble(activityNumber[index]);
            } catch (Exception ex) {
            }
        }
        try {
            actionTarget = Integer.parseInt(targetValue[index]);
        } catch (Exception e) {
            try {
                actionTarget = (int) Double.parseDouble(targetValue[index]);
            } catch (Exception ex) {
            }
        }

        View activityLayout =  sma.getLayoutInflater().inflate(R.layout.activity_circle, null);
        activityLayout.requestLayout();

        ImageView activityIndicator = (ImageView)activityLayout.findViewById(R.id.activityIndicator);
        ImageView activityImage = (ImageView)activityLayout.findViewById(R.id.activityImage);
        ProgressBar activityProgress = (ProgressBar)activityLayout.findViewById(R.id.activityProgress);
        TextView activityName = (TextView)activityLayout.findViewById(R.id.activityName);
        activityName.setTypeface(fontUtils.getAppRegularFont());
        // Cycling always gets a fixed label, whatever activity[2] holds. The other tiles use the
        // activity name.
        if(index == 2){
            activityName.setText("Cycling");
        }else {
            activityName.setText(activity[index]);
        }
        activityProgress.setProgressDrawable(getResources().getDrawable(circularProgressvol,sma.getTheme()));
        // Integer percentage of the goal. For example, 3500 steps against 10000 gives
        // (3500*100)/10000 = 35. A zero target reaches the second branch and shows 0. Any count at
        // or above a nonzero target is capped at 100.
        if(activityCount < actionTarget)
        {
            activityProgress.setProgress((activityCount * 100)/actionTarget);
        }else if(actionTarget == 0) {
            activityProgress.setProgress(0);
        }else if(activityCount >= actionTarget)
        {
            activityProgress.setProgress(100);
        }
        // Replaces whatever tile was shown before, so calling this again never stacks views.
        mLayout.removeAllViews();
        mLayout.addView(activityLayout);
        // Indices 0, 1 and 2 are steps, floors and cycling. The created views are kept in fields
        // so the click handlers can restyle the tile later. Any other index adds the tile but
        // stores nothing.
        if(index == 0) {
            activityImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_health_steps, sma.getTheme()));
            mStepsProgress = activityProgress;
            mStepsImg = activityImage;
            mStepsIndicator = activityIndicator;
            activityLayout.setContentDescription("Steps, " + " progress " + mStepsProgress.getProgress() + "  tab");
        }else if(index == 1){
            activityImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_health_floors, sma.getTheme()));
            mFloorsProgress = activityProgress;
            mFloorsImg = activityImage;
            mFloorsIndicator = activityIndicator;
            activityLayout.setContentDescription("Floors, " + " progress " + mFloorsProgress.getProgress() + "  tab");
        }else if(index == 2){
            activityImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_health_cycling, sma.getTheme()));
            mCyclingProgress = activityProgress;
            mCyclingImg = activityImage;
            mCyclingIndicator = activityIndicator;
            activityLayout.setContentDescription("Cycling goal, " + " progress " + mCyclingProgress.getProgress() + "  tab");
        }
    }

    private void stepsLayoutClick() {
        mStepsLayout.setSelected(true);
        mFloorsLayout.setSelected(false);
        mCyclingLayout.setSelected(false);
        selectedActivity = stepsIndex;
        mStepsProgress.setProgressDrawable(getResources().getDrawable(R.drawable.circular_orange_fill,sma.getTheme()));
        mStepsImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_health_steps_w, sma.getTheme()));
        if(mStepsIndicator != null) {
            mStepsIndicator.setVisibility(View.VISIBLE);
        }
        if(mFloorsIndicator != null) {
            mFloorsIndicator.setVisibility(View.INVISIBLE);
        }
        if(mCyclingIndicator !=null) {
            mCyclingIndicator.setVisibility(View.INVISIBLE);
        }
        // The two unselected tiles are rebuilt from scratch so they return to the outline drawable
        // and coloured icon. The selected tile is only restyled in place. That requires
        // mStepsProgress and mStepsImg to be set by an earlier addActivityProgressLayout(0, ...)
        // call, or these lines dereference null.
        addActivityProgressLayout(1,mFloorsLayout,R.drawable.circular_progress_violet,R.drawable.circular_violet_fill);
        addActivityProgressLayout(2,mCyclingLayout,R.drawable.circular_progress_green,R.drawable.circular_green_fill);

        // Unlike the lenient parsing in addActivityProgressLayout, both values must be numeric
        // strings here. A null or non-numeric entry throws and aborts the tab switch.
        double activiyNumberVal = Double.parseDouble(activityNumber[stepsIndex]);
        double actionTargetVal = Double.parseDouble(targetValue[stepsIndex]);

        // A nonzero target always wins and shows the goal layout. Without a target, any recorded
        // activity shows the "please set a goal" card with the current value. Only when both are
        // zero does the plain "set a goal" banner appear.
        if(actionTargetVal != 0)
        {
            // Integer.toHexString gives ARGB digits with leading zeros dropped, and substring(2)
            // cuts the first two to leave RRGGBB for the "#" prefix added later. For example,
            // 0xFFFFC107 becomes "FFFFC107" and then "FFC107". This only yields six colour digits
            // when the alpha byte is at least 0x10. Fully opaque theme colours have an alpha of
            // FF.
            addActivityGoalLayout(stepsIndex,Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.yellow, sma, R.color.yellow)).toUpperCase().substring(2));

        }else if(activiyNumberVal != 0)
        {
            addActivityNoGoalActivityLayout(stepsIndex, "Steps", Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.yellow, sma, R.color.yellow)).toUpperCase().substring(2));
        }else  {
            addActivityNoGoalLayout(stepsIndex, "Steps",Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.yellow, sma, R.color.yellow)).toUpperCase().substring(2));
        }
        // Only the graph for the selected activity is visible. The no-data message replaces it
        // when the matching show flag is false.
        areaView.setVisibility(View.VISIBLE);
        mFloorsArea.setVisibility(View.GONE);
        mCyclingArea.setVisibility(View.GONE);
        if(showStepsGraph){
            mNoDataGraph.setVisibility(View.GONE);
        }else {
            mNoDataGraph.setVisibility(View.VISIBLE);
        }
    }

    private void floorsLayoutClick() {
        mStepsLayout.setSelected(false);
        mFloorsLayout.setSelected(true);
        mCyclingLayout.setSelected(false);
        selectedActivity = floorsIndex;

        mFloorsProgress.setProgressDrawable(getResources().getDrawable(R.drawable.circular_violet_fill,sma.getTheme()));
        mFloorsImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_health_floors_w, sma.getTheme()));
        if(mStepsIndicator != null) {
            mStepsIndicator.setVisibility(View.INVISIBLE);
        }
        if(mFloorsIndicator != null) {
            mFloorsIndicator.setVisibility(View.VISIBLE);
        }
        if(mCyclingIndicator !=null) {
            mCyclingIndicator.setVisibility(View.INVISIBLE);
        }
        addActivityProgressLayout(0,mStepsLayout,R.drawable.circular_progress_orange,R.drawable.circular_orange_fill);
        addActivityProgressLayout(2,mCyclingLayout,R.drawable.circular_progress_green,R.drawable.circular_green_fill);

        double activiyNumberVal = Double.parseDouble(activityNumber[floorsIndex]);
        double actionTargetVal = Double.parseDouble(targetValue[floorsIndex]);

        if(actionTargetVal != 0)
        {
            addActivityGoalLayout(floorsIndex,Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.purple, sma, R.color.purple)).toUpperCase().substring(2));
        } else if(activiyNumberVal  != 0)
        {
            addActivityNoGoalActivityLayout(floorsIndex, "Floors", Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.purple, sma, R.color.purple)).toUpperCase().substring(2));
        }else  {
            addActivityNoGoalLayout(floorsIndex, "Floors",Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.purple, sma, R.color.purple)).toUpperCase().substring(2));
        }
        mFloorsArea.setVisibility(View.VISIBLE);
        mCyclingArea.setVisibility(View.GONE);
        areaView.setVisibility(View.GONE);
        if(showFloorsGraph){
            mNoDataGraph.setVisibility(View.GONE);
        }else {
            mNoDataGraph.setVisibility(View.VISIBLE);
        }
    }

    private void cyclingLayoutClick() {
        mStepsLayout.setSelected(false);
        mFloorsLayout.setSelected(false);
        mCyclingLayout.setSelected(true);
        selectedActivity = cyclingIndex;
        mCyclingProgress.setProgressDrawable(getResources().getDrawable(R.drawable.circular_green_fill,sma.getTheme()));
        mCyclingImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_health_cycling_w, sma.getTheme()));

        if(mStepsIndicator != null) {
            mStepsIndicator.setVisibility(View.INVISIBLE);
        }
        if(mFloorsIndicator != null) {
            mFloorsIndicator.setVisibility(View.INVISIBLE);
        }
        if(mCyclingIndicator !=null) {
            mCyclingIndicator.setVisibility(View.VISIBLE);
        }
        addActivityProgressLayout(0,mStepsLayout,R.drawable.circular_progress_orange,R.drawable.circular_orange_fill);
        addActivityProgressLayout(1,mFloorsLayout,R.drawable.circular_progress_violet,R.drawable.circular_violet_fill);
        double activiyNumberVal = Double.parseDouble(activityNumber[cyclingIndex]);
        double actionTargetVal = Double.parseDouble(targetValue[cyclingIndex]);

        if(actionTargetVal != 0)
        {
            addActivityGoalLayout(cyclingIndex,Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.teal, sma, R.color.teal)).toUpperCase().substring(2));
        } else if(activiyNumberVal  != 0 ){
            addActivityNoGoalActivityLayout(cyclingIndex, "Cycling", Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.teal, sma, R.color.teal)).toUpperCase().substring(2));
        }else  {
            addActivityNoGoalLayout(cyclingIndex, "Cycling",Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.teal, sma, R.color.teal)).toUpperCase().substring(2));
        }
        mCyclingArea.setVisibility(View.VISIBLE);
        mFloorsArea.setVisibility(View.GONE);
        areaView.setVisibility(View.GONE);
        if (showCyclGraph) {
            mNoDataGraph.setVisibility(View.GONE);
        } else {
            mNoDataGraph.setVisibility(View.VISIBLE);
        }
    }

    private void createCustomContent(JSONArray customContent) {
        try {
            // Each entry builds its own highlight card. The title shows once any entry exists and
            // stays hidden for an empty array. A malformed entry stops the loop and leaves the
            // cards built so far.
            for (int i = 0; i < customContent.length() ; i++) {
                final JSONObject properties = customContent.getJSONObject(i);
                CustomContentData contentData = new CustomContentData();
                createHighlightLayout(properties);
                mHighlightTitle.setVisibility(View.VISIBLE);
            }
            if (customContent.length() == 0) {
                mHighlightTitle.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
        }
    }

    private void createCustomContentDashboard(JSONArray customContent) {
        try {
            // The title and containers are shown up front and hidden again only when the array is
            // empty. A JSONException skips that hiding step.
            mHighlightTitle.setVisibility(View.VISIBLE);

            for (int i = 0; i < customContent.length(); i++) {
                final JSONObject properties = customContent.getJSONObject(i);
                mHighlightTitle.setVisibility(View.VISIBLE);
                mCustomContentLayout.setVisibility(View.VISIBLE);
                custom_content_layout.setVisibility(View.VISIBLE);
                createDahsboardHighlightLayout(properties,i);
            }

            if (customContent.length() == 0) {
                mHighlightTitle.setVisibility(View.GONE);
                mCustomContentLayout.setVisibility(View.GONE);
                custom_content_layout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Builds one highlight card from a content JSON object and appends it to mCustomContentLayout.
     * Nothing here clears that layout, so rebuilding needs it emptied first or cards repeat.
     */
    private void createDahsboardHighlightLayout(final JSONObject properties, int i) throws JSONException {
        LinearLayout viewHiglights = (LinearLayout) sma.getLayoutInflater().inflate(R.layout.highlight_popup, null);
        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Side margins of 15dp and a 25dp gap below separate the stacked cards.
        vp.bottomMargin = (int) Utils.convertDpToPixel(25, sma);
        vp.rightMargin = (int) Utils.convertDpToPixel(15, sma);
        vp.leftMargin = (int) Utils.convertDpToPixel(15, sma);
        viewHiglights.setLayoutParams(vp);
        viewHiglights.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        ImageView imType = viewHiglights.findViewById(R.id.customImage);
        ImageView expand_imType = viewHiglights.findViewById(R.id.customExpandImage);
        ImageView closeImage = viewHiglights.findViewById(R.id.closeImage);
        TextView title = viewHiglights.findViewById(R.id.title);
        title.setTypeface(fontUtils.getAppBoldFont());
        // The title and description are hidden from accessibility so the whole card is read once
        // through the combined content description set below.
        title.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        TextView message = viewHiglights.findViewById(R.id.description);
        message.setTypeface(fontUtils.getAppRegularFont());
        message.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        TextView detailButtonTitle = viewHiglights.findViewById(R.id.openArticalTv);
        detailButtonTitle.setTypeface(fontUtils.getAppRegularFont());
        viewHiglights.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        title.setText(properties.optString("title"));
        message.setText(Html.fromHtml(properties.optString("short_description")));

        // Closing sends the item id with close=true and a content type to closeCustomContentItem.
        // The card is not removed here.
        if (properties.optBoolean("close_button")) {
            closeImage.setVisibility(View.VISIBLE);
            closeImage.setContentDescription("close " + title.getText().toString() + " Highlight");
            closeImage.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick (View view){
                    HashMap<String, Object> likeHashMap = new HashMap<>();
                    likeHashMap.put("content_id",properties.optString("id"));
                    likeHashMap.put("close", true);
                    likeHashMap.put("content_type","91010");
                    closeCustomContentItem(likeHashMap);
                }
            });
        } else {
            closeImage.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) message.getLayoutParams();
        if (properties.has("detail_button_title") && !properties.getString("detail_button_title").isEmpty()) {
            detailButtonTitle.setVisibility(View.VISIBLE);
            detailButtonTitle.setText(properties.optString("detail_button_title"));
            viewHiglights.setContentDescription(title.getText().toString() + " \n " + message.getText().toString() + " \n " + detailButtonTitle.getText());
            // With a detail button below the text, the message needs no bottom margin. Without
            // one, 20dp keeps the text off the card's bottom edge.
            layoutParams.setMargins(uiUtils.getPxFromDP(14), 0, uiUtils.getPxFromDP(16), 0);
            message.setLayoutParams(layoutParams);
        } else {
            viewHiglights.setContentDescription(title.getText().toString() + " \n " + message.getText().toString());
            detailButtonTitle.setVisibility(View.GONE);
            layoutParams.setMargins(uiUtils.getPxFromDP(14), 0, uiUtils.getPxFromDP(16), uiUtils.getPxFromDP(20));
            message.setLayoutParams(layoutParams);
        }
        expand_imType.setVisibility(View.GONE);
        // The card is only focusable and clickable when details are allowed. The expand arrow
        // appears only when there is no detail button title to act as the visible cue.
        viewHiglights.setFocusable(false);
        if (properties.optBoolean("is_view_details_allowed")) {
            viewHiglights.setFocusable(true);
            if (!properties.has("detail_button_title") || properties.getString("detail_button_title").isEmpty()) {
                expand_imType.setVisibility(View.VISIBLE);
            }

            // This appends to the description set in the branch above, so it must run after that
            // branch.
            viewHiglights.setContentDescription(viewHiglights.getContentDescription().toString() + " \n " + " button");

            viewHiglights.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap is logged as an event before the article opens.
                    DataController dataController = new DataController(getActivity());
                    dataController.saveEvent("tapped_on_article_in_dashboard_highlights");

                    openCustomContentInfoData(properties);
                }
            });
        }
        // Every card writes the same key, so after a full pass the last item carrying
        // custom_content_id wins. A write failure is ignored.
        if (properties.has("custom_content_id")) {
            try {
                SharedPref.write("LAPETUS_CUSTOM_CONTENT_ID", properties.getString("custom_content_id"));
            } catch (Exception e) {

            }
        }
        if (properties.has("image_urls")) {
            JSONArray image_urls = properties.optJSONArray("image_urls");

            if (image_urls != null && image_urls.length() != 0) {
                // Only the first image is used. The placeholder is set first so it shows until
                // Glide finishes loading, and it stays if the load fails.
                final String image_url = image_urls.optJSONObject(0).optString("url");
                imType.setImageDrawable(sma.getResources().getDrawable(R.drawable.ic_image_area, sma.getTheme()));
                com.bumptech.glide.Glide
                        .with(sma)
                        .load(image_url)
                        .into(imType);
            }

        }

        mCustomContentLayout.addView(viewHiglights);

    }

}
