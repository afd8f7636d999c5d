/*
 * Collects the user's feedback on an age result: a mood picked from four face icons, a yes/no
 * answer and free text. Every tap is routed through one onClick. The face icons set status, the
 * yes/no layouts set state, and each selection recolours its group so only the chosen item looks
 * highlighted. Continue sends these values, with the visible heading texts, to
 * AgeDataModel.feedbackAPI when a connection exists, or shows a toast otherwise. When all three
 * answers are blank it first asks through showDialog, whose decline button submits anyway.
 */
package com.dralalix.sureifylib.slidemenu.myAge;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.myAge.dto.QuestionDTO;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.util.ArrayList;

/*Age feedback screen */
public class AgeFeedbackActivity extends DralalixAppCompactAcivity implements View.OnClickListener {
    private Spinner sp_scores;
    private EditText ed_results;
    private TextView continue_tv;
    private android.widget.ImageView backButton;
    private AgeDataModel ageDataModel;
    private Context mContext;
    private Toolbar toolbar;
    private TextView rightOption, feel_tv, results_heading_tv, scores_heading_tv;
    /**
     * Passed unchanged to feedbackAPI with each submission, from both continue and the dialog.
     */
    private ArrayList<String> ctaDescriptionArray, ctaKey, cta;
    private TextView feedbackTitleTv;
    /**
     * Yes/no answer: "yes" or "no" once a layout is tapped; the empty string means unanswered,
     * which the continue check relies on.
     */
    private String state = "";
    private LinearLayout yesLayout, noLayout;
    /**
     * Mood picked from the faces, one of Happy, Unhappy, Okay or Surprised; empty until a face is
     * tapped.
     */
    private String status = "";
    private TextView beforeTv;
    private ImageView likeImage, dilikeImage;
    private ImageView smileIv, nuetralIv, negativeIv, shockIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_age_feedback);
        // mContext is this Activity and is used for colours, connectivity checks, dialogs and
        // toasts; the AgeDataModel created here serves both submit paths.
        mContext = AgeFeedbackActivity.this;
        ageDataModel = new AgeDataModel(mContext);
        initViews();
    }

    /**
     * Initialization of view*/
    private void initViews() {
        // The right toolbar option is blanked and the back button wired; every tappable view gets
        // this Activity as its listener, so all clicks land in onClick.
        toolbar = findViewById(R.id.toolbar);
        rightOption = toolbar.findViewById(R.id.rightOption);
        backButton = toolbar.findViewById(R.id.back_button);
        rightOption.setText("");
        backButton.setOnClickListener(this);
        sp_scores = findViewById(R.id.sp_scores);
        ed_results = findViewById(R.id.ed_results);
        continue_tv = findViewById(R.id.continue_tv);
        feel_tv = findViewById(R.id.feel_tv);
        results_heading_tv = findViewById(R.id.results_heading_tv);
        scores_heading_tv = findViewById(R.id.scores_heading_tv);
        feedbackTitleTv = findViewById(R.id.feedbackTitleTv);
        yesLayout = findViewById(R.id.yesLayout);
        noLayout = findViewById(R.id.noLayout);
        beforeTv = findViewById(R.id.beforeTv);
        likeImage = findViewById(R.id.likeImage);
        dilikeImage = findViewById(R.id.dilikeImage);
        smileIv = findViewById(R.id.smileIv);
        nuetralIv = findViewById(R.id.nuetralIv);
        negativeIv = findViewById(R.id.negativeIv);
        shockIv = findViewById(R.id.shockIv);
        smileIv.setOnClickListener(this);
        nuetralIv.setOnClickListener(this);
        negativeIv.setOnClickListener(this);
        shockIv.setOnClickListener(this);
        // Bold font for the continue button and the title, regular font for the other texts.
        continue_tv.setTypeface(fontUtils.getAppBoldFont());
        ed_results.setTypeface(fontUtils.getAppRegularFont());
        feel_tv.setTypeface(fontUtils.getAppRegularFont());
        feedbackTitleTv.setTypeface(fontUtils.getAppBoldFont());
        scores_heading_tv.setTypeface(fontUtils.getAppRegularFont());
        beforeTv.setTypeface(fontUtils.getAppRegularFont());
        results_heading_tv.setTypeface(fontUtils.getAppRegularFont());

        continue_tv.setOnClickListener(this);
        noLayout.setOnClickListener(this);
        yesLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back logs an analytics event and closes the screen without sending anything entered.
        if (v.getId() == R.id.back_button) {
            new DataController(AgeFeedbackActivity.this).saveEvent("tapped_back_to_photoscore", "Tapped Back To Photoscore");
            finish();
        } else if (v.getId() == R.id.smileIv) {
            status = "Happy";
            smileIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.primary, mContext, R.color.primary));
            negativeIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.greyMedium, mContext, R.color.greyMedium));
            nuetralIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.greyMedium, mContext, R.color.greyMedium));
            shockIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.greyMedium, mContext, R.color.greyMedium));


        } else if (v.getId() == R.id.negativeIv) {
            status = "Unhappy";
            negativeIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.primary, mContext, R.color.primary));
            smileIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.greyMedium, mContext, R.color.greyMedium));
            nuetralIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.greyMedium, mContext, R.color.greyMedium));
            shockIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.greyMedium, mContext, R.color.greyMedium));

        } else if (v.getId() == R.id.nuetralIv) {
            status = "Okay";
            nuetralIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.primary, mContext, R.color.primary));
            smileIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.greyMedium, mContext, R.color.greyMedium));
            negativeIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.greyMedium, mContext, R.color.greyMedium));
            shockIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.greyMedium, mContext, R.color.greyMedium));

        } else if (v.getId() == R.id.shockIv) {
            status = "Surprised";
            shockIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.primary, mContext, R.color.primary));
            smileIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.greyMedium, mContext, R.color.greyMedium));
            negativeIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.greyMedium, mContext, R.color.greyMedium));
            nuetralIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.greyMedium, mContext, R.color.greyMedium));
        } else if (v.getId() == R.id.yesLayout) {
            // Yes gives the left layout a filled background and a white like icon, while the no
            // side gets a bordered background and a primary-tinted dislike icon; the no branch
            // below mirrors this.
            state = "yes";
            yesLayout.setBackground(getResources().getDrawable(R.drawable.blue_line_left_rounded_rectangle, getTheme()));
            noLayout.setBackground(getResources().getDrawable(R.drawable.square_relatives, getTheme()));
            likeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_like, getTheme()));
            dilikeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_dislike, getTheme()));
            likeImage.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
            dilikeImage.setColorFilter(UIUtils.themeAttributeToColor(R.attr.primary, mContext, R.color.primary));
        } else if (v.getId() == R.id.noLayout) {
            state = "no";
            noLayout.setBackground(getResources().getDrawable(R.drawable.rounded_right_blue, getTheme()));
            yesLayout.setBackground(getResources().getDrawable(R.drawable.rounded_left_blue_border, getTheme()));
            dilikeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_dislike, getTheme()));
            likeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_like, getTheme()));
            dilikeImage.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
            likeImage.setColorFilter(UIUtils.themeAttributeToColor(R.attr.primary, mContext, R.color.primary));
        } else if (v.getId() == R.id.continue_tv) {
            sp_scores.getSelectedItem().toString();
            // Only the free text is read at tap time; mood and the yes/no answer come from the
            // fields set by earlier taps.
            String resultText = ed_results.getText().toString();
            new QuestionDTO();
            // The dialog appears only when all three answers are empty; for example, state "yes"
            // with empty text and no mood still submits directly.
            if (state.isEmpty() && resultText.isEmpty() && status.isEmpty()) {
                showDialog(mContext);
            } else if (Utils.isConnected(mContext)) {
                // Both submit paths log the same event and pass the screen's heading and question
                // texts alongside the answers, so the request carries the wording the user saw.
                new DataController(AgeFeedbackActivity.this).saveEvent("tapped_provide_feedback", "Tapped Provide Feedback");
                ageDataModel.feedbackAPI(state, resultText, scores_heading_tv.getText().toString(), results_heading_tv.getText().toString(), cta, ctaKey, ctaDescriptionArray,feel_tv.getText().toString(),status);
            } else {

                // Without a connection feedbackAPI is not called, and the screen stays open with
                // the answers in place for another try.
                Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Asks whether the user wants to give feedback before blanks are sent. The dialog cannot be
     * cancelled by back or outside taps. Yes only closes it so the user can fill the form, while
     * No thanks closes it and submits the current, possibly empty, values. The mContext parameter
     * shadows the field of the same name.
     */
    public void showDialog(Context mContext) {
        AlertDialog alertDialog;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
        // Inflated with a null parent because the dialog builder supplies the container through
        // setView.
        View skippedView = getLayoutInflater().inflate(R.layout.alert_custom_new, null);
        dialogBuilder.setView(skippedView);
        alertDialog = dialogBuilder.create();
        TextView alertTitle = skippedView.findViewById(R.id.alertTitle);
        alertTitle.setText(getResources().getString(R.string.set_profile));
        TextView logAlertText = skippedView.findViewById(R.id.logAlertText);
        logAlertText.setText(getResources().getString(R.string.feedback_popup));
        TextView yesText = skippedView.findViewById(R.id.yesText);
        TextView cancelLogBtn = skippedView.findViewById(R.id.cancelText);
        alertDialog.setCancelable(false);
        yesText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                alertDialog.dismiss();
            }
        });
        cancelLogBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                alertDialog.dismiss();
                if (Utils.isConnected(mContext)) {
                    new DataController(AgeFeedbackActivity.this).saveEvent("tapped_provide_feedback", "Tapped Provide Feedback");
                    // Reads the text field again at the moment No thanks is tapped, not the value
                    // read in onClick.
                    ageDataModel.feedbackAPI(state, ed_results.getText().toString(), scores_heading_tv.getText().toString(), results_heading_tv.getText().toString(), cta, ctaKey, ctaDescriptionArray,feel_tv.getText().toString(),status);
                } else {

                    Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }

            }
        });

        yesText.setText(getResources().getString(R.string.yes));
        cancelLogBtn.setText(getResources().getString(R.string.no_thanks));

        alertTitle.setTypeface(fontUtils.getAppBoldFont());
        // The title text is set but then hidden, so only the message line shows.
        alertTitle.setVisibility(View.GONE);
        logAlertText.setTypeface(fontUtils.getAppRegularFont());
        yesText.setTypeface(fontUtils.getAppRegularFont());
        cancelLogBtn.setTypeface(fontUtils.getAppRegularFont());
        alertDialog.show();
    }

}
