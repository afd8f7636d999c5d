/*
 * Shows a breakdown of a challenge's stage, community and total points. The values come from the
 * Intent's "stagepoints", "communitypoints" and "totalpoints" string extras, and the challenge
 * kind from "challengetype". Competitive challenges get a blank community row. Each row's layout
 * then gets a content description joining its label and value, so a screen reader reads the row as
 * one item.
 */
package com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragmentActivity;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges.ChallengeDetailViewActivity.ChallengeType;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

public class ChallengeRewardsInfo extends DralalixFragmentActivity {

    ImageView closeButton;

    RelativeLayout stagePointsLayout, communityPointsLayout, totalPointsLayout;
    FontUtil fontutil;
    TextView infoTitleView, stageTitle, stagePoints, communityTitle, communityPoints, totalTitle, totalPoints;
    /**
     * NORMAL is only an initial value. onCreate overwrites it with the Intent extra, which is null
     * when that extra is missing.
     */
    ChallengeType type = ChallengeType.NORMAL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The status bar takes its colour from the theme's colorPrimary attribute, resolved
        // through UIUtils, with R.color.colorPrimary also passed in.
        this.getWindow().setStatusBarColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, this, R.color.colorPrimary));
        if (Build.VERSION.SDK_INT >= 21) {
            // As in the other info screen, the theme is switched before setContentView so that the
            // inflated layout uses it.
            setTheme(com.dralalix.sureifylib.R.style.Theme_DralalixTransparentCompact);
        }
        setContentView(com.dralalix.sureifylib.R.layout.activity_challenge_rewardsinfo);

        fontutil = new FontUtil(this);

        closeButton = (ImageView) findViewById(com.dralalix.sureifylib.R.id.challengeinfoClose);
        closeButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        infoTitleView = (TextView) findViewById(R.id.challengeRewardsInfoTitle);
        stageTitle = (TextView) findViewById(R.id.stagePoints);
        stagePoints = (TextView) findViewById(R.id.stagePointsValue);
        communityTitle = (TextView) findViewById(R.id.communityPoints);
        communityPoints = (TextView) findViewById(R.id.communityPointsValue);
        totalTitle = (TextView) findViewById(R.id.totalPoints);
        totalPoints = (TextView) findViewById(R.id.totalPointsValue);

        stagePointsLayout = (RelativeLayout) findViewById(R.id.stagePointsLayout);
        communityPointsLayout = (RelativeLayout) findViewById(R.id.communityPointsLayout);
        totalPointsLayout = (RelativeLayout) findViewById(R.id.totalPointsLayout);

        infoTitleView.setTypeface(fontutil.getAppBoldFont());
        stageTitle.setTypeface(fontutil.getAppRegularFont());
        stagePoints.setTypeface(fontutil.getAppRegularFont());
        communityTitle.setTypeface(fontutil.getAppRegularFont());
        communityPoints.setTypeface(fontutil.getAppRegularFont());
        totalTitle.setTypeface(fontutil.getAppRegularFont());
        totalPoints.setTypeface(fontutil.getAppRegularFont());

        stagePoints.setText(getIntent().getStringExtra("stagepoints"));
        communityPoints.setText(getIntent().getStringExtra("communitypoints"));
        totalPoints.setText(getIntent().getStringExtra("totalpoints"));
        // A null type, from a missing extra, is not COMPITITIVE, so the community row stays
        // visible.
        type = (ChallengeType) getIntent().getSerializableExtra("challengetype");

        // Only COMPITITIVE clears the community row, and both its label and its value are emptied.
        // The row's content description below then becomes a single space.
        if (type == ChallengeType.COMPITITIVE) {
            communityTitle.setText("");
            communityPoints.setText("");
        }
        Utils.announce(infoTitleView, infoTitleView.getText().toString());
        // Content descriptions are built after every text is final. Building them earlier would
        // read the community row's text before it is cleared.
        stagePointsLayout.setContentDescription(stageTitle.getText() + " " + stagePoints.getText());
        communityPointsLayout.setContentDescription(communityTitle.getText() + " " + communityPoints.getText());
        totalPointsLayout.setContentDescription(totalTitle.getText() + " " + totalPoints.getText());

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
