/*
 * Shows the third set of an age questionnaire as one row of six tappable choices, from zero to
 * five relatives, and submits the chosen count. onCreate reads the question DTO and three string
 * lists from the launching intent, then wires the views. Each choice tap restyles all six options
 * so that only the tapped one looks selected, and stores its number in relativeString. Continue
 * sends that number, the DTO and the lists to AgeDataModel.qusetionAPI. When the response()
 * callback gets "1", PhotoScoreActivity starts with the same DTO.
 */
package com.dralalix.sureifylib.slidemenu.myAge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.slidemenu.myAge.dto.QuestionDTO;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.SharedPref;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.util.ArrayList;

/**
 * Acts as the click listener for every view it wires and as the QuestionResponse callback for the
 * questionnaire request, so both user input and the request result arrive in this class.
 */
public class AgeQuestionnaireThreeActivity extends DralalixAppCompactAcivity implements View.OnClickListener, AgeDataModel.QuestionResponse {

    private Toolbar toolbar;
    /**
     * The relatives_* views form one segmented row. Their names match the counts stored in
     * relativeString, from relatives_zero as 0 to relatives_five as 5.
     */
    private TextView rightOption,continue_tv,relatives_five,relatives_four,relatives_three,relatives_two,relatives_one,
            relatives_zero,questionMainTv,questionOneTv,questionTwoTv, questionTitle,questionTitleTv;

    private Context mContext;
    private ImageView backButton;
    private QuestionDTO questiondto;
    /**
     * Holds the chosen count as an int, despite its name. onClick turns it into a string only when
     * the questionnaire is submitted.
     */
    private int relativeString = 0;

    /**
     * These three lists arrive as intent extras and are never read or changed here; they are only
     * passed on to qusetionAPI.
     */
    private ArrayList<String> cta;
    private ArrayList<String> ctaKey;
    private ArrayList<String> ctaDescriptionArray;
    private AgeDataModel dataModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire_three);
        mContext = this;

        // The DTO and the lists are read only when "question2" is present. Without it, all four
        // fields stay null and are submitted as null.
        if (getIntent().hasExtra("question2")) {
            questiondto = (QuestionDTO) getIntent().getSerializableExtra("question2");
            cta = (ArrayList<String>) getIntent().getSerializableExtra("cta");
            ctaKey = (ArrayList<String>) getIntent().getSerializableExtra("ctaKey");
            ctaDescriptionArray = (ArrayList<String>) getIntent().getSerializableExtra("ctaDescriptionArray");
        }

        // The model is built with this activity as its context, before initViews wires any clicks,
        // so it already exists when Continue can be tapped.
        dataModel = new AgeDataModel(mContext);
        SharedPref.init(mContext);
        initViews();
    }

    /**
     * Binds the toolbar and question views, applies the app fonts, and registers this activity as
     * the listener for every tappable view.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        rightOption = toolbar.findViewById(R.id.rightOption);
        backButton =  toolbar.findViewById(R.id.back_button);

        rightOption.setText(getResources().getString(R.string.retake_photo));
        // rightOption gets its label and a click listener but is hidden with GONE, so its branch
        // in onClick runs only if something makes it visible.
        rightOption.setVisibility( View.GONE);
        backButton.setOnClickListener(this);

        continue_tv =  findViewById(R.id.continue_tv);
        relatives_one =  findViewById(R.id.relatives_one);
        relatives_zero =  findViewById(R.id.relatives_zero);
        relatives_two =  findViewById(R.id.relatives_two);
        relatives_three =  findViewById(R.id.relatives_three);
        relatives_four =  findViewById(R.id.relatives_four);
        relatives_five =  findViewById(R.id.relatives_five);
        questionTitle =  findViewById(R.id.questionTitleTv);
        questionMainTv =  findViewById(R.id.questionMainTv);
        questionOneTv =  findViewById(R.id.questionOneTv);
        questionTwoTv =  findViewById(R.id.questionTwoTv);
        // fontUtils is not declared in this class, so it comes from DralalixAppCompactAcivity.
        continue_tv.setTypeface(fontUtils.getAppBoldFont());
        questionTitle.setTypeface(fontUtils.getAppRegularFont());
        questionMainTv.setTypeface(fontUtils.getAppBoldFont());
        questionOneTv.setTypeface(fontUtils.getAppRegularFont());
        questionTwoTv.setTypeface(fontUtils.getAppRegularFont());
        relatives_one.setTypeface(fontUtils.getAppRegularFont());
        relatives_zero.setTypeface(fontUtils.getAppRegularFont());
        relatives_two.setTypeface(fontUtils.getAppRegularFont());
        relatives_three.setTypeface(fontUtils.getAppRegularFont());
        relatives_four.setTypeface(fontUtils.getAppRegularFont());
        relatives_five.setTypeface(fontUtils.getAppRegularFont());
        rightOption.setTypeface(fontUtils.getAppRegularFont());

        // Every listener is this activity; onClick tells the taps apart by view id.
        continue_tv.setOnClickListener(this);
        rightOption.setOnClickListener(this);
        relatives_one.setOnClickListener(this);
        relatives_zero.setOnClickListener(this);
        relatives_two.setOnClickListener(this);
        relatives_three.setOnClickListener(this);
        relatives_four.setOnClickListener(this);
        relatives_five.setOnClickListener(this);

        
        // Resets the selection each time the views are wired. Continuing without tapping any
        // option therefore submits "0".
        relativeString = 0 ;

    }

    @Override
    public void onClick(View v) {
        // Branches on the id of the tapped view. Only the six relatives ids change relativeString;
        // Continue, back and rightOption leave it as it is.
        if (v.getId() == R.id.continue_tv) {
            // Submitting needs a connection. Offline, only a toast shows, and neither the event
            // nor the request is sent.
            if (Utils.isConnected(mContext)) {
                new DataController(this).saveEvent("submitted_questionnaire_set_3", "Submitted Questionnaire Set 3");
                // Logs the submit event first, then sends the count as text. For example, tapping
                // relatives_three and then Continue sends String.valueOf(3), which is "3".
                dataModel.qusetionAPI(questiondto, mContext, String.valueOf(relativeString),cta,ctaKey,ctaDescriptionArray);
            } else
                Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.back_button) {
            // Going back is also blocked when offline. The event is logged and onBackPressed runs
            // only with a connection.
            if (Utils.isConnected(mContext)) {

                new DataController(this).saveEvent("tapped_back_to_questionnaire_set_2", "Tapped Back To Questionnaire Set 2");


                onBackPressed();
            } else
                Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.rightOption) {
            // finishAffinity closes this activity and the ones below it in the same task, so back
            // from the photo screen does not return to the questionnaire.
            startActivity(new Intent(mContext, PhotoTakeUploadingActivity.class));
            finishAffinity();
        } else if (v.getId() == R.id.relatives_zero) {
            // Selecting zero uses a different left-rounded drawable than the one relatives_zero
            // gets when another option is chosen. The left end of the row keeps its rounded shape
            // in both states.
            relatives_zero.setBackground(getResources().getDrawable(R.drawable.blue_line_left_rounded_rectangle, getTheme()));
            relatives_two.setBackground(getResources().getDrawable(R.drawable.right_border, getTheme()));
            relatives_one.setBackground(getResources().getDrawable(R.drawable.right_border, getTheme()));
            relatives_three.setBackground(getResources().getDrawable(R.drawable.right_border, getTheme()));
            relatives_four.setBackground(getResources().getDrawable(R.drawable.right_border, getTheme()));
            relatives_five.setBackground(getResources().getDrawable(R.drawable.square_relatives, getTheme()));

            // Unselected options get the theme's colorPrimary from UIUtils.themeAttributeToColor,
            // with R.color.colorPrimary as the third argument. The selected option gets white
            // text.
            relatives_one.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
            relatives_zero.setTextColor(getResources().getColor(R.color.white, getTheme()));
            relatives_two.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
            relatives_three.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
            relatives_four.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
            relatives_five.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));

            // Each branch sets all six backgrounds and text colours, not just the tapped one, so
            // the previous selection is cleared without tracking which one it was.
            relativeString = 0 ;

        } else if (v.getId() == R.id.relatives_one) {
            // From relatives_one to relatives_four, the selected middle option gets square_blue
            // and the other middle options get right_border. Both ends keep their unselected end
            // shapes.
            relatives_zero.setBackground(getResources().getDrawable(R.drawable.rounded_left_blue_border, getTheme()));
            relatives_one.setBackground(getResources().getDrawable(R.drawable.square_blue, getTheme()));
            relatives_two.setBackground(getResources().getDrawable(R.drawable.right_border, getTheme()));
            relatives_three.setBackground(getResources().getDrawable(R.drawable.right_border, getTheme()));
            relatives_four.setBackground(getResources().getDrawable(R.drawable.right_border, getTheme()));
            relatives_five.setBackground(getResources().getDrawable(R.drawable.square_relatives, getTheme()));

            relatives_one.setTextColor(getResources().getColor(R.color.white, getTheme()));
            relatives_zero.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
            relatives_two.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
            relatives_three.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
            relatives_four.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
            relatives_five.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
            // Stores the number matching the tapped view's name, here 1.
            relativeString = 1 ;
        } else if (v.getId() == R.id.relatives_two) {
            relatives_zero.setBackground(getResources().getDrawable(R.drawable.rounded_left_blue_border, getTheme()));
            relatives_two.setBackground(getResources().getDrawable(R.drawable.square_blue, getTheme()));
            relatives_one.setBackground(getResources().getDrawable(R.drawable.right_border, getTheme()));
            relatives_three.setBackground(getResources().getDrawable(R.drawable.right_border, getTheme()));
            relatives_four.setBackground(getResources().getDrawable(R.drawable.right_border, getTheme()));
            relatives_five.setBackground(getResources().getDrawable(R.drawable.square_relatives, getTheme()));

            relatives_one.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
            relatives_zero.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
            relatives_two.setTextColor(getResources().getColor(R.color.white, getTheme()));
            relatives_three.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
            relatives_four.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
            relatives_five.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
            relativeString = 2 ;
        } else if (v.getId() == R.id.relatives_three) {
            relatives_zero.setBackground(getResources().getDrawable(R.drawable.rounded_left_blue_border, getTheme()));
            relatives_two.setBackground(getResources().getDrawable(R.drawable.right_border, getTheme()));
            relatives_one.setBackground(getResources().getDrawable(R.drawable.right_border, getTheme()));
            relatives_three.setBackground(getResources().getDrawable(R.drawable.square_blue, getTheme()));
            relatives_four.setBackground(getResources().getDrawable(R.drawable.right_border, getTheme()));
            relatives_five.setBackground(getResources().getDrawable(R.drawable.square_relatives, getTheme()));

            relatives_one.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
            relatives_zero.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
            relatives_two.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
            relatives_three.setTextColor(getResources().getColor(R.color.white, getTheme()));
            relatives_four.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
            relatives_five.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
            // When changing this row, the drawable, the text colour and this value must stay in
            // step. A mismatch would show one count while submitting another.
            relativeString = 3 ;

        } else if (v.getId() == R.id.relatives_four) {
            relatives_zero.setBackground(getResources().getDrawable(R.drawable.rounded_left_blue_border, getTheme()));
            relatives_one.setBackground(getResources().getDrawable(R.drawable.right_border, getTheme()));
            relatives_two.setBackground(getResources().getDrawable(R.drawable.right_border, getTheme()));
            relatives_three.setBackground(getResources().getDrawable(R.drawable.right_border, getTheme()));
            relatives_four.setBackground(getResources().getDrawable(R.drawable.square_blue, getTheme()));
            relatives_five.setBackground(getResources().getDrawable(R.drawable.square_relatives, getTheme()));

            relatives_one.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
            relatives_zero.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
            relatives_two.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
            relatives_three.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
            relatives_four.setTextColor(getResources().getColor(R.color.white, getTheme()));
            relatives_five.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
            // Tapping relatives_four records 4; the submitted text would be "4".
            relativeString = 4 ;

        }

        else if (v.getId() == R.id.relatives_five) {
            // Selecting five swaps the right end from square_relatives to rounded_right_blue. This
            // keeps the rounded corner of the row's right end while it shows as selected.
            relatives_zero.setBackground(getResources().getDrawable(R.drawable.rounded_left_blue_border, getTheme()));
            relatives_one.setBackground(getResources().getDrawable(R.drawable.right_border, getTheme()));
            relatives_two.setBackground(getResources().getDrawable(R.drawable.right_border, getTheme()));
            relatives_three.setBackground(getResources().getDrawable(R.drawable.right_border, getTheme()));
            relatives_four.setBackground(getResources().getDrawable(R.drawable.right_border, getTheme()));
            relatives_five.setBackground(getResources().getDrawable(R.drawable.rounded_right_blue, getTheme()));

            relatives_one.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
            relatives_zero.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
            relatives_two.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
            relatives_three.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
            relatives_four.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
            relatives_five.setTextColor(getResources().getColor(R.color.white, getTheme()));
            // 5 is the highest count this screen can submit, so relativeString always stays in the
            // range 0 to 5.
            relativeString = 5 ;

        }
    }

    /**
     * Called with the result of the questionnaire request started in onClick.
     */
    @Override
    public void response(String response) {
         // Only the exact string "1" moves the flow forward. Any other response leaves this screen
         // open, with no message, and the user can retry Continue.
         if (response.equals("1")){
             // Forwards the same DTO received under "question2", now under the key "question3".
             // This activity is not finished, so back from the score screen returns here.
             startActivity(new Intent(mContext, PhotoScoreActivity.class).putExtra("question3",questiondto));
         }
    }
    /**
     * Always returns true and touches no state of the activity.
     */
    public static boolean unitTest() {

        return true;
    }

}
