/*
 * Lets the user pick a desired action from options that AgeDataModel loads asynchronously, then
 * submits the chosen key. onCreate builds the model with this activity as its NextStepsInterface,
 * binds the views and requests the options; the model hands them back through nextSteps, which
 * fills three parallel lists. Tapping the row opens a dialog whose choice sets cta_key and may
 * open the option's description as a URI. Continue requires a chosen key and a connection before
 * calling nextStepsAPI.
 */
package com.dralalix.sureifylib.slidemenu.myAge;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.dralalix.sureifylib.slidemenu.myAge.dto.DralalixQuestionsDTO;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NextStepsActivity extends DralalixAppCompactAcivity implements View.OnClickListener, AgeDataModel.NextStepsInterface, AdapterView.OnItemSelectedListener {
    private ImageView backButton;
    private TextView rightOption;
    private Context mContext;
    private Toolbar toolbar;
    private Spinner sp_desired_action;
    private TextView continue_tv;
    private TextView desired_heading_tv;
    private TextView subTV, mainTv;
    private QuestionDTO questiondto;
    private RelativeLayout ctaLayout;
    private AgeDataModel ageDataModel;
    private TextView ctaTv;
    /**
     * Parallel lists: index i in cta, ctaKey and ctaDescriptionArray together describe one option.
     */
    private ArrayList<String> cta, ctaKey, ctaDescriptionArray;
    /**
     * Empty means no action chosen yet; the continue handler blocks on it.
     */
    private String cta_key = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nextsteps);
        mContext = this;

        // This two-argument constructor registers the activity as the callback that later receives
        // nextSteps.
        ageDataModel = new AgeDataModel(this, mContext);
        initViews();
        initObjs();
    }


    private void initObjs() {
        // The options arrive later through nextSteps(). Until then cta, ctaKey and
        // ctaDescriptionArray are null, and tapping ctaLayout does nothing.
        ageDataModel.ctaQUestionsData(mContext);
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        rightOption = toolbar.findViewById(R.id.rightOption);
        backButton = toolbar.findViewById(R.id.back_button);
        rightOption.setText("");

        continue_tv = findViewById(R.id.continue_tv);
        sp_desired_action = findViewById(R.id.sp_desired_action);
        desired_heading_tv = findViewById(R.id.desired_heading_tv);
        mainTv = findViewById(R.id.mainTv);

        ctaLayout = findViewById(R.id.ctaLayout);
        ctaTv = findViewById(R.id.ctaTv);

        subTV = (TextView) findViewById(R.id.subTV);
        continue_tv.setOnClickListener(this);
        ctaLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        continue_tv.setTypeface(fontUtils.getAppBoldFont());
        rightOption.setTypeface(fontUtils.getAppRegularFont());
        ctaTv.setTypeface(fontUtils.getAppRegularFont());
        desired_heading_tv.setTypeface(fontUtils.getAppRegularFont());
        mainTv.setTypeface(fontUtils.getAppBoldFont());
        subTV.setTypeface(fontUtils.getAppRegularFont());


    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.continue_tv) {
            // Without a chosen key only a toast appears; with one, submission still needs
            // connectivity.
            if (cta_key.isEmpty())
                Toast.makeText(mContext, "" + getResources().getString(R.string.please_select_desired_String), Toast.LENGTH_SHORT).show();
            else {
                if (Utils.isConnected(mContext)) {
                    new DataController(this).saveEvent(" finished_lapetus_evaluation", "Finished Lapetus Evaluation");

                    ageDataModel.nextStepsAPI(cta_key);
                } else
                    Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.ctaLayout) {
            if (cta != null)
                ctaDialog(cta.toArray(new String[cta.size()]));
        } else if (view.getId() == R.id.back_button) {
            // Offline, back shows a toast and the screen stays; the event and navigation happen
            // only when connected.
            if (Utils.isConnected(mContext)) {
                new DataController(this).saveEvent("tapped_back_to_provide_feedback", "Tapped Back To Provide Feedback");

                onBackPressed();
            } else
                Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The tapped index selects the label shown in ctaTv and the key and description at the same
     * position.
     */
    private void ctaDialog(final String[] ctaArray) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
        builder.setTitle(getResources().getString(R.string.select_your_desired_action));
        builder.setItems(ctaArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String cta_text = ctaArray[i];
                ctaTv.setText(cta_text);
                cta_key = ctaKey.get(i);
                // A non-empty description is treated as a URI and opened with ACTION_VIEW, unless
                // the key equals the prompt string. For example, an option with an empty
                // description only sets the key, while one with a description also launches a
                // viewer for it.
                if (!ctaDescriptionArray.get(i).isEmpty() && !cta_key.equals(getResources().getString(R.string.select_your_desired_action))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(ctaDescriptionArray.get(i)));
                    startActivity(intent);
                }
            }
        });
        builder.show();
    }

    /**
     * Applies the same key and description rule as the dialog, indexing by the adapter position i.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        cta_key = ctaKey.get(i);
        if (!ctaDescriptionArray.get(i).isEmpty() && !cta_key.equals(getResources().getString(R.string.select_your_desired_action))) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(ctaDescriptionArray.get(i)));
            startActivity(intent);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Rebuilds all three lists on each call, so a second delivery replaces the options instead of
     * appending; an empty input leaves empty lists and an empty dialog.
     */
    @Override
    public void nextSteps(List<DralalixQuestionsDTO> dralalixQuestionsDTOS) {
        cta = new ArrayList<>();
        ctaKey = new ArrayList<>();
        ctaDescriptionArray = new ArrayList<>();
        if (dralalixQuestionsDTOS.size() > 0) {
            for (int i = 0; i < dralalixQuestionsDTOS.size(); i++) {
                // All three values for an entry are added in one pass, which keeps their indices
                // aligned.
                cta.add(dralalixQuestionsDTOS.get(i).ctaName);
                ctaDescriptionArray.add(dralalixQuestionsDTOS.get(i).ctaDescription);
                ctaKey.add(dralalixQuestionsDTOS.get(i).ctaId);
            }
        }
    }
}
