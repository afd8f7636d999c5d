/*
 * Shows one stage of an application tracker at a time: the stage title, an ATProgressView bar
 * across all stages, and the stage's substages as rows split into a pending list and a collapsible
 * completed list. initData stores the stages and index and calls reloadContent, which sets the
 * title and calls reloadSubstages to rebuild the bar and the rows. The left and right navigation
 * move currentIndex and reload the page. Tapping a row records its position in
 * selectedSubStageIndex, and updateStates then expands that row and collapses the rest. The
 * completed list starts hidden, and the toggle's label text is its only record of whether the list
 * is shown.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.trackerview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.modal.Stage;
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.modal.SubStage;
import com.dralalix.sureifylib.slidemenu.products.service.model.SubStageTrack;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.util.ArrayList;

public class ApplicationTrackerView extends LinearLayout  {

    Context context;
    TextView applicationStatus;
    TextView stageTitle;
    TextView hideCompletedTV;
    ATProgressView atProgressView;
    LinearLayout substagesInfo;
    LinearLayout completedSubstagesInfo;
    RelativeLayout leftNavigation;
    RelativeLayout rightNavigation;
    ArrayList<Stage> stages = new ArrayList<>();
    /**
     * This is the index into stages of the stage on screen. reloadContent calls
     * stages.get(currentIndex), so the list must be non-empty and the index must stay in range.
     */
    int currentIndex = 0;
    /**
     * A value of -1 selects no row, because row tags start at 0. It is not reset on reload, but
     * freshly built rows start collapsed until the next tap.
     */
    int selectedSubStageIndex = -1;



    FontUtil fontUtils;


    /**
     * This constructor inflates the layout and wires the toggle, but it sets no fonts and attaches
     * no navigation listeners. Those are set only in the AttributeSet constructor.
     */
    public ApplicationTrackerView(Context context) {
        super(context);
        this.context = context;
        fontUtils = new FontUtil(context);
        this.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.primary, this.context, R.color.primary));

        inflate(context, R.layout.application_tacker_stages, this);
        applicationStatus = findViewById(R.id.application_status);
        stageTitle = findViewById(R.id.stage_title);
        hideCompletedTV = findViewById(R.id.hide_completed);
        atProgressView = findViewById(R.id.application_progress_section);
        substagesInfo = findViewById(R.id.substages_info);
        completedSubstagesInfo = findViewById(R.id.completed_substages_info);
        leftNavigation = findViewById(R.id.left_navigation);
        rightNavigation = findViewById(R.id.right_navigation);


        hideCompletedTV.setText("View completed");
        // The completed list starts hidden to match the View completed label.
        hideCompleted();

        hideCompletedTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads its state back from its own label. The strings set here, in the
                // constructors and in initData must therefore match the compared text, ignoring
                // case and surrounding spaces.
                if(hideCompletedTV.getText().toString().trim().equalsIgnoreCase("Hide completed")) {
                    hideCompletedTV.setText("View completed");
                    hideCompleted();
                } else {
                    hideCompletedTV.setText("Hide completed");
                  showCompleted();
                }
            }
        });


    }

    public ApplicationTrackerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        fontUtils = new FontUtil(context);

        this.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.primary, this.context, R.color.primary));

        inflate(context, R.layout.application_tacker_stages, this);
        applicationStatus = findViewById(R.id.application_status);
        stageTitle = findViewById(R.id.stage_title);
        hideCompletedTV = findViewById(R.id.hide_completed);
        atProgressView = findViewById(R.id.application_progress_section);
        substagesInfo = findViewById(R.id.substages_info);
        completedSubstagesInfo = findViewById(R.id.completed_substages_info);
        leftNavigation = findViewById(R.id.left_navigation);
        rightNavigation = findViewById(R.id.right_navigation);

        hideCompletedTV.setText("View completed");
        hideCompleted();

        applicationStatus.setTypeface(fontUtils.getAppBoldFont());
        stageTitle.setTypeface(fontUtils.getAppBoldFont());
        hideCompletedTV.setTypeface(fontUtils.getAppRegularFont());

        hideCompletedTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hideCompletedTV.getText().toString().trim().equalsIgnoreCase("Hide completed")) {
                    hideCompletedTV.setText("View completed");
                    hideCompleted();
                } else {
                    hideCompletedTV.setText("Hide completed");
                  showCompleted();
                }
            }
        });

        leftNavigation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation stops at the first stage but still reloads, so a tap on the first
                // stage rebuilds the same page.
                if(currentIndex != 0) {
                    currentIndex -= 1;
                }
                reloadContent();
            }
        });
        rightNavigation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation stops at the last stage, and the page reloads either way.
                if(currentIndex < stages.size() - 1) {
                    currentIndex += 1;
                }
                reloadContent();
            }
        });

    }

    /**
     * This must run before any navigation tap. stages starts empty, and reloadContent would throw
     * on get(0). Every call also resets the completed list to hidden.
     */
    public void initData(ArrayList<Stage> stageList, int initIndex) {
        stages = stageList;
        currentIndex = initIndex;

        atProgressView.removeAllViews();
        substagesInfo.removeAllViews();
        completedSubstagesInfo.removeAllViews();

        hideCompletedTV.setText("View completed");
        hideCompleted();

        reloadContent();
    }

    public void reloadContent() {
        // This throws IndexOutOfBoundsException if currentIndex is outside the list.
        Stage stageInfo = stages.get(currentIndex);
        stageTitle.setText(stageInfo.getStageName());
        reloadSubstages();
    }

    public void reloadSubstages() {
        ArrayList<SubStage> subStages = stages.get(currentIndex).getSubStages();
        if (subStages == null) {
            subStages = new ArrayList<>();
        }

        substagesInfo.removeAllViews();
        completedSubstagesInfo.removeAllViews();

        // The bar is rebuilt on every page change so that its dot follows currentIndex.
        atProgressView.initData(stages, currentIndex);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The toggle is shown by default and hidden below when the stage has no substages, whether
        // the list is null or empty.
        hideCompletedTV.setVisibility(VISIBLE);

        if (subStages == null) {
            subStages = new ArrayList<>();
            hideCompletedTV.setVisibility(GONE);

        } else if (subStages == null || subStages.size() == 0){
            hideCompletedTV.setVisibility(GONE);

        }

        for (int i = 0; i < subStages.size(); i++) {
            SubStage subStage = subStages.get(i);
            // The row is inflated with a null root, so the XML root's layout params are not
            // applied. Explicit params with 20dp side margins and a 10dp top margin are set next.
            LinearLayout subStageView = (LinearLayout) inflater.inflate(R.layout.track_stage, null);
            android.widget.LinearLayout.LayoutParams linearLayoutParams =
                    new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
                    );
            linearLayoutParams.setMargins(getPxFromDP(20), getPxFromDP(10), getPxFromDP(20), 0);
            subStageView.setLayoutParams(linearLayoutParams);

            ImageView arrow = subStageView.findViewById(R.id.arrow);
            TextView stageDate = subStageView.findViewById(R.id.stageDate);
            TextView stageName = subStageView.findViewById(R.id.stageText);
            TextView stageDesc = subStageView.findViewById(R.id.stage_description);


            stageDate.setTypeface(fontUtils.getAppRegularFont());
            stageName.setTypeface(fontUtils.getAppRegularFont());
            stageDesc.setTypeface(fontUtils.getAppRegularFont());

            stageName.setText(subStage.getSubStageName());
            stageDate.setText(Utils.parseDate(subStage.getDateReceived(), "yyyy-MM-dd HH:mm:ss", "MM/dd/yy"));
            stageDesc.setText(subStage.getSubstageDescription());
            stageDesc.setVisibility(GONE);

            // The white background is the default, and completed rows replace it below.
            subStageView.setBackground(this.context.getResources()
                    .getDrawable(R.drawable.login_button_bg_white, this.context.getTheme()));


            // Completed rows get a grey background, a strikethrough name and a visible received
            // date. All other statuses hide the date.
            if(subStage.getRequestStatus() == SubStage.COMPLETED) {

                subStageView.setBackground(this.context.getResources()
                        .getDrawable(R.drawable.corners_grey_light_medium, this.context.getTheme()));

                stageDate.setVisibility(VISIBLE);
                stageName.setPaintFlags(stageName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


            } else {

                stageDate.setVisibility(GONE);
            }



            // This copies i for the click listener, because an anonymous class can capture only
            // effectively final locals.
            int index = i;
            // The tag holds the row's position in the full substage list, not in its container.
            // updateStates compares it with selectedSubStageIndex.
            subStageView.setTag(i);
            subStageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedSubStageIndex = index;
                    updateStates();
                }
            });
            // The container is chosen by comparing with SubStageTrack.COMPLETED, while the styling
            // above compares with SubStage.COMPLETED.
            if (subStage.getRequestStatus() == SubStageTrack.COMPLETED) {
                completedSubstagesInfo.addView(subStageView);
            } else {
                substagesInfo.addView(subStageView);
            }
        }
    }

    public void updateStates() {

        // The loop walks the pending rows and then the completed rows as one range. With 2 pending
        // and 3 completed, i = 3 maps to completed child 1.
        int pendingCount = substagesInfo.getChildCount();
        int completedCount = completedSubstagesInfo.getChildCount();
        int totalCount = pendingCount + completedCount;

        for (int i = 0; i < totalCount; i++) {

            LinearLayout subStageInfo;

            if (i < pendingCount) {
                subStageInfo = (LinearLayout) substagesInfo.getChildAt(i);

            } else {
                subStageInfo = (LinearLayout) completedSubstagesInfo.getChildAt(i - pendingCount);

            }


            ImageView arrow = subStageInfo.findViewById(R.id.arrow);
            TextView stageDate = subStageInfo.findViewById(R.id.stageDate);
            TextView stageName = subStageInfo.findViewById(R.id.stageText);
            TextView stageDesc = subStageInfo.findViewById(R.id.stage_description);
            stageDesc.setVisibility(GONE);


            // Rows are matched by tag rather than by i, because the split across two containers
            // means i no longer equals the list position.
            if (selectedSubStageIndex == (int) subStageInfo.getTag()) {
                arrow.setVisibility(GONE);
                stageDesc.setVisibility(VISIBLE);
                // The cast requires the name's parent in track_stage to be a RelativeLayout. The
                // selected row's name gets a 15dp left margin with its arrow hidden, and
                // unselected rows get 37dp with the arrow shown.
                RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) stageName.getLayoutParams();
                textParams.setMargins(getPxFromDP(15), 0, getPxFromDP(5), 0);
                stageName.setLayoutParams(textParams);

            } else {
                arrow.setVisibility(VISIBLE);
                stageDesc.setVisibility(GONE);
                RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) stageName.getLayoutParams();
                textParams.setMargins(getPxFromDP(37), 0, getPxFromDP(5), 0);
                stageName.setLayoutParams(textParams);
            }
        }
    }

    /**
     * This only changes visibility, and the callers set the toggle label.
     */
    public void hideCompleted() {
        completedSubstagesInfo.setVisibility(GONE);
    }

    public void showCompleted() {
        completedSubstagesInfo.setVisibility(VISIBLE);

    }

    /**
     * This is the same dp-to-px conversion as in ATProgressView: 20dp at density 1.5 gives 30px.
     */
    public int getPxFromDP(int dp){
        if(this.context != null) {
            Resources r = this.context.getResources();
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
            return px;
        } else {
            return dp;
        }
    }
}
