/*
 * Shows the share-your-experience step of a checklist item. onCreate inflates the layout, and
 * initViews then looks up the toolbar and body views, sets their text and fonts, and registers
 * this activity as click listener for back, next and the options layout. Only after those views
 * exist is Utils.announce called with the toolbar title. onClick ends the screen for all three
 * views, and only next also sets a result for the activity that launched it.
 */
package com.dralalix.sureifylib.slidemenu.checklist.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.utils.Utils;

public class ShareYourExperienceActivity extends DralalixAppCompactAcivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView rightOption, title;
    private ImageView backButton;
    private Context mContext;
    private TextView optionTv, pleaseShareTv, feedbackTitleTv, results_heading_tv, share_tv, next_tv;
    private EditText ed_share_your_story;
    private RelativeLayout optionsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, since findViewById returns null until then
        // and the typeface calls on those views would throw.
        setContentView(R.layout.activity_share_your_experience_checklist);

        mContext = this;

        initViews();
        initObjs();

        // Runs after initViews because title is only assigned there; called earlier, title would
        // be null and reading its text would throw.
        Utils.announce(title, title.getText().toString());
    }

    private void initViews() {

        toolbar = findViewById(R.id.toolbar);
        // These lookups search only inside the toolbar, so an id that also appears in the body
        // layout cannot resolve to a body view.
        rightOption = toolbar.findViewById(R.id.rightOption);
        backButton = toolbar.findViewById(R.id.back_button);
        title = (TextView) toolbar.findViewById(R.id.title);
        // The title comes from a string resource, so it follows the device locale, unlike the
        // prompt text set below.
        title.setText(getResources().getString(R.string.share_your_experience));
        title.setVisibility(View.VISIBLE);
        // fontUtils is not declared here, so it comes from the base activity and must be ready by
        // the time onCreate calls initViews.
        title.setTypeface(fontUtils.getAppBoldFont());

        optionTv = findViewById(R.id.optionTv);
        pleaseShareTv = findViewById(R.id.pleaseShareTv);
        feedbackTitleTv = findViewById(R.id.feedbackTitleTv);
        results_heading_tv = findViewById(R.id.results_heading_tv);
        share_tv = findViewById(R.id.share_tv);
        ed_share_your_story = findViewById(R.id.ed_share_your_story);
        next_tv = findViewById(R.id.next_tv);
        optionsLayout = findViewById(R.id.optionsLayout);

        // The prompt embeds the client name read from DralalixLib.applicationConfig when the view
        // is built, so it shows whatever configuration the library holds as this screen opens.
        pleaseShareTv.setText("Please share how you went about completing this checklist item. With your approval, we might showcase your story on the dashboard to inspire fellow " + DralalixLib.applicationConfig.getCLIENT_NAME() + " members on their financial goals.");

        optionTv.setTypeface(fontUtils.getAppRegularFont());
        pleaseShareTv.setTypeface(fontUtils.getAppRegularFont());

        pleaseShareTv.setText("Please share how you went about completing this checklist item. With your approval, we might showcase your story on the dashboard to inspire fellow " + DralalixLib.applicationConfig.getCLIENT_NAME() + " members on their financial goals.");
        feedbackTitleTv.setTypeface(fontUtils.getAppBoldFont());
        results_heading_tv.setTypeface(fontUtils.getAppRegularFont());
        ed_share_your_story.setTypeface(fontUtils.getAppRegularFont());
        share_tv.setTypeface(fontUtils.getAppRegularFont());
        next_tv.setTypeface(fontUtils.getAppBoldFont());

        // All three views share this activity as listener; onClick tells them apart only by view
        // id.
        optionsLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        next_tv.setOnClickListener(this);
    }

    /**
     * Dispatches on view id. Back and the options layout both close this screen; next closes it
     * with the OK result and "budget" extra the other checklist screens return, on which the
     * checklist loads anew.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.back_button) {

            finish();

        } else if (v.getId() == R.id.next_tv) {

            setResult(Activity.RESULT_OK, new Intent().putExtra("budget", "budget"));
            finish();

        } else if (v.getId() == R.id.optionsLayout) {

            finish();

        }

    }


    private void initObjs() {

    }
}
