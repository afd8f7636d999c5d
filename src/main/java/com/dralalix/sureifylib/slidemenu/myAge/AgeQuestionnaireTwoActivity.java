/*
 * Collects three answers (smoking history, physical activity level and years of education) through
 * list dialogs, writes them into the QuestionDTO passed in from the previous screen, and submits
 * it with AgeDataModel.questionTwoAPI. onCreate reads the option labels and their matching key
 * lists from Intent extras. Each dialog callback stores the picked label and the key at the same
 * index. The continue handler checks that all three answers are set, converts the keys into the
 * DTO's fields, and submits only when a network connection is reported.
 */
package com.dralalix.sureifylib.slidemenu.myAge;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.slidemenu.myAge.dto.QuestionDTO;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AgeQuestionnaireTwoActivity extends DralalixAppCompactAcivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView rightOption;
    private Context mContext;
    private Toolbar toolbar;
    private Spinner sp_current_physical_level, sp_smoking_history, sp_years_of_education;
    private TextView continue_tv;
    private TextView subTv, headingTv, current_level_tv, smoking_heading_tv;
    private TextView smokingTv, eduTv;
    private TextView phyTv, years_of_eduTv;
    private RelativeLayout smokingLayout, phyLayout, eduLayout;
    /**
     * Labels and keys are parallel lists: index i of a label list and index i of its key list
     * describe one option, and the dialog callbacks rely on that alignment.
     */
    private List<String> tobaccoArray, eduArray, phyArray;
    private List<String> tobaccoKeyArray, eduKeyArray, phyKeyArray;
    /**
     * These call-to-action lists are not read here; they are forwarded unchanged to
     * questionTwoAPI.
     */
    private ArrayList<String> ctaArray, ctaKeyArray, ctaDescriptionArray;
    /**
     * Comes from the "question1" extra and stays null if that extra is absent; the continue
     * handler fills its tobacco, physact and edu fields.
     */
    private QuestionDTO questiondto1;
    private AgeDataModel ageDataModel;
    /**
     * An empty string means "not chosen yet"; tobacco_value, phy_value and edu are the values the
     * continue handler tests for emptiness.
     */
    private String eduKey = "", edu = "", years_key = "", phy_key = "", phy_value = "", tobacco_key = "", tobacco_value = "", smoking_string = "", phyString = "", eduString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire_two);
        mContext = this;
        ageDataModel = new AgeDataModel(mContext);

        if (getIntent().hasExtra("question1"))
            questiondto1 = (QuestionDTO) getIntent().getSerializableExtra("question1");
        // All nine lists are read only when the "tobacco" extra exists; each cast assumes the
        // sender stored an ArrayList<String>, and a missing key yields null.
        if (getIntent().hasExtra("tobacco")) {
            tobaccoArray = (ArrayList<String>) getIntent().getSerializableExtra("tobacco");

            tobaccoKeyArray = (ArrayList<String>) getIntent().getSerializableExtra("tobaccoKey");
            eduArray = (ArrayList<String>) getIntent().getSerializableExtra("edu");
            ctaArray = (ArrayList<String>) getIntent().getSerializableExtra("cta");
            ctaKeyArray = (ArrayList<String>) getIntent().getSerializableExtra("ctaKey");
            eduKeyArray = (ArrayList<String>) getIntent().getSerializableExtra("eduKey");
            phyArray = (ArrayList<String>) getIntent().getSerializableExtra("phy");
            phyKeyArray = (ArrayList<String>) getIntent().getSerializableExtra("phyKey");
            ctaDescriptionArray = (ArrayList<String>) getIntent().getSerializableExtra("ctaDescriptionArray");
        }
        initViews();
    }

    /**
     * Binds the layout views, hides the toolbar's right option, applies the app fonts and routes
     * the back, right-option, continue and three option-row clicks to onClick.
     */
    private void initViews() {
        sp_current_physical_level = findViewById(R.id.sp_current_physical_level);
        sp_smoking_history = findViewById(R.id.sp_smoking_history);
        sp_years_of_education = findViewById(R.id.sp_years_of_education);
        continue_tv = findViewById(R.id.continue_tv);
        subTv = findViewById(R.id.subTv);
        headingTv = findViewById(R.id.headingTv);
        smoking_heading_tv = findViewById(R.id.smoking_heading_tv);
        years_of_eduTv = findViewById(R.id.years_of_eduTv);
        current_level_tv = findViewById(R.id.current_level_tv);
        toolbar = findViewById(R.id.toolbar);
        rightOption = toolbar.findViewById(R.id.rightOption);
        backButton = toolbar.findViewById(R.id.back_button);
        rightOption.setText(getResources().getString(R.string.retake_photo));
        rightOption.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        rightOption.setOnClickListener(this);
        continue_tv.setOnClickListener(this);
        continue_tv.setTypeface(fontUtils.getAppBoldFont());
        rightOption.setTypeface(fontUtils.getAppRegularFont());
        subTv.setTypeface(fontUtils.getAppRegularFont());
        headingTv.setTypeface(fontUtils.getAppBoldFont());
        current_level_tv.setTypeface(fontUtils.getAppRegularFont());
        smoking_heading_tv.setTypeface(fontUtils.getAppRegularFont());
        years_of_eduTv.setTypeface(fontUtils.getAppRegularFont());

        //for dynamic views
        smokingLayout = findViewById(R.id.smokingLayout);
        phyLayout = findViewById(R.id.physicalLayout);
        eduLayout = findViewById(R.id.eduLayout);
        smokingTv = findViewById(R.id.smokingTv);
        eduTv = findViewById(R.id.eduTv);
        phyTv = findViewById(R.id.physicalTv);
        smokingLayout.setOnClickListener(this);
        phyLayout.setOnClickListener(this);
        eduLayout.setOnClickListener(this);
        eduTv.setTypeface(fontUtils.getAppRegularFont());
        phyTv.setTypeface(fontUtils.getAppRegularFont());
        smokingTv.setTypeface(fontUtils.getAppRegularFont());
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button) {
            // Offline, the back tap only shows a toast and the screen stays open; the event is
            // recorded only on the connected path.
            if (Utils.isConnected(mContext)) {

                new DataController(this).saveEvent("tapped_back_to_questionnaire_set_1", "Tapped Back To Questionnaire Set 1");

                onBackPressed();
            } else
                Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } else if (view.getId() == R.id.rightOption) {
            startActivity(new Intent(mContext, PhotoTakeUploadingActivity.class));
            // finishAffinity finishes this activity and those below it in the task, so back from
            // the photo screen does not return into the questionnaire.
            finishAffinity();
        } else if (view.getId() == R.id.smokingLayout) {
            // setItems needs an array; the tapped index maps back to the same index in
            // tobaccoKeyArray.
            smokingDailog(tobaccoArray.toArray(new String[tobaccoArray.size()]));
        } else if (view.getId() == R.id.physicalLayout) {
            phyDialog(phyArray.toArray(new String[phyArray.size()]));
        } else if (view.getId() == R.id.eduLayout) {
            eduDailog(eduArray.toArray(new String[eduArray.size()]));
        } else if (view.getId() == R.id.continue_tv) {

            // Checks run in order smoking, physical, education; only the first missing answer gets
            // a toast, and nothing is submitted.
            if (tobacco_value.isEmpty())
                Toast.makeText(mContext, "" + getResources().getString(R.string.please_select_smoking_history), Toast.LENGTH_SHORT).show();
            else if (phy_value.isEmpty())
                Toast.makeText(mContext, "" + getResources().getString(R.string.please_select_current_phycical_level), Toast.LENGTH_SHORT).show();
            else if (edu.isEmpty())
                Toast.makeText(mContext, "" + getResources().getString(R.string.please_select_years_of_education), Toast.LENGTH_SHORT).show();
            else {
                // The label is compared literally; choosing "Non Smoker" clears tobacco to null
                // instead of a number. Otherwise a key such as "2" becomes 2.0, and an empty key
                // leaves the previous tobacco value as it was.
                if (tobacco_value.equals("Non Smoker"))
                    questiondto1.tobacco = null;
                else {
                    if (!tobacco_key.isEmpty())
                        questiondto1.tobacco = (Double.parseDouble(tobacco_key));
                }
                questiondto1.physact = phy_key;
                // For example, key "12" gives edu 12, and an empty key gives 0; a non-numeric key
                // makes parseInt throw NumberFormatException.
                if (!eduKey.isEmpty())
                    questiondto1.edu = (Integer.parseInt(eduKey));
                else
                    questiondto1.edu = 0;
                // The DTO is already updated before this check, so a later retry after an offline
                // tap sends the same values.
                if (Utils.isConnected(mContext)) {

                    new DataController(this).saveEvent("submitted_questionnaire_set_2", "Submitted Questionnaire Set 2");

                    // tobacco_key is passed on its own as well as being parsed into the DTO above.
                    ageDataModel.questionTwoAPI(questiondto1, ctaArray, ctaKeyArray, ctaDescriptionArray, tobacco_key);
                } else
                    Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the labels as a tappable list; the tap stores the label from the passed array and the
     * key and value from the fields at the same index, then shows the label in smokingTv.
     */
    private void smokingDailog(final String[] smokingArray) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
        builder.setTitle(getResources().getString(R.string.select_your_smoking_history));
        builder.setItems(smokingArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                smoking_string = smokingArray[i];
                tobacco_key = tobaccoKeyArray.get(i);
                tobacco_value = tobaccoArray.get(i);
                smokingTv.setText(smoking_string);
            }
        });
        builder.show();
    }

    /**
     * The parameter shadows the field phyArray; the key is still read from the field phyKeyArray
     * at the tapped index.
     */
    private void phyDialog(final String[] phyArray) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
        builder.setTitle(getResources().getString(R.string.select_level_of_physical_activity));
        builder.setItems(phyArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                phyString = phyArray[i];
                phy_key = phyKeyArray.get(i);
                phy_value = phyKeyArray.get(i);
                phyTv.setText(phyString);
            }
        });
        builder.show();
    }

    /**
     * Both edu and eduString receive the tapped label, while eduKey takes the key at that index
     * for later parsing.
     */
    private void eduDailog(final String[] eduArray) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
        builder.setTitle(getResources().getString(R.string.select_years_of_education));
        builder.setItems(eduArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                eduString = eduArray[i];
                eduKey = eduKeyArray.get(i);
                edu = eduArray[i];
                eduTv.setText(eduString);
            }
        });
        builder.show();
    }

    /**
     * Returns a constant and reads no state.
     */
    public static boolean unitTest() {
        return true;
    }
}
