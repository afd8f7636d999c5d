/*
 * Presents the policyholder types carried in the incoming intent as a picker and forwards the
 * chosen type's id to the questions screen. onCreate restores any earlier choice and reads the
 * types. initViews then builds the toolbar and text fields and registers the activity as click
 * listener for the picker field and the continue button. Tapping the field builds parallel id and
 * name arrays and shows them in a dialog whose selection fills name_string, id_string and the
 * field text. Continue checks the field and starts LexisQuestionsActivity. Each tap on the toolbar
 * buttons, picker or continue also records a named event through DataController.
 */
package com.dralalix.sureifylib.auth.lexisnexus.questions;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.datamodals.ProfilePostDataDTO;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.ContactSupport;
import com.dralalix.sureifylib.sureifydata.controller.DataController;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick a policyholder type from the list passed in the "policyholder_types" extra
 * (LexisCompleteProfileActivity and LexisCompleteProfileTwoActivity open it when questions are
 * pending). Continue then opens LexisQuestionsActivity with the chosen type id.
 */
public class LexisClientApplicatntActivity extends DralalixAppCompactAcivity implements View.OnClickListener {

    private Context mContext;

    private Toolbar mToolbar;
    private TextView mCancel, mHelp, mTitle, titleTV, subText_tv, applicant_tv, continueTv;
    private EditText ed_status;
    private Animation slideup, slidedown;
    private ProfilePostDataDTO policyholder_types_data;
    /**
     * Kept in step by statusDialog: name_string is what the field shows and id_string is the
     * matching type id sent on; both stay empty until a choice is made.
     */
    private String name_string = "", id_string = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lexis_lifeco_applicnt);

        mContext = LexisClientApplicatntActivity.this;

        // Restores the last choice after the activity is recreated, so continue still sends the id
        // that matches the name shown in the field.
        if (savedInstanceState != null) {
            id_string = savedInstanceState.getString("id_string", "");
            name_string = savedInstanceState.getString("name_string", "");
        }

        // Without this extra, policyholder_types_data stays null, and the picker needs it to build
        // its list.
        if (getIntent().hasExtra("policyholder_types")) {
            policyholder_types_data = (ProfilePostDataDTO) getIntent().getSerializableExtra("policyholder_types");
        }
        initViews();
        initObjs();
    }

    private void initViews() {
        slideup =
                AnimationUtils.loadAnimation(mContext, R.anim.slide_up_to_top);

        slidedown =
                AnimationUtils.loadAnimation(mContext, R.anim.slide_down_from_top);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.id_verification));

        // The toolbar's two text buttons are reused here: skipPage acts as Back and saveDetails
        // opens support.
        mCancel = (TextView) mToolbar.findViewById(R.id.skipPage);
        mHelp = (TextView) mToolbar.findViewById(R.id.saveDetails);
        mCancel.setText(getString(R.string.back));
        mCancel.setTypeface(fontUtils.getAppRegularFont());
        mHelp.setTypeface(fontUtils.getAppRegularFont());

        mTitle = (TextView) mToolbar.findViewById(R.id.devices);
        mTitle.setText(getString(R.string.id_verification));
        mTitle.setTypeface(fontUtils.getAppBoldFont());

        setSupportActionBar(mToolbar);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Unlike the navigation icon, which goes through onBackPressed, this records an event and
        // then finishes the screen.
        mCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(mContext.getApplicationContext())
                        .saveEvent("tapped_back_to_questionnaire_verification_policy_holder_screen");
                finish();
            }
        });

        mHelp.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(mContext.getApplicationContext())
                        .saveEvent("tapped_questionnaire_verification_policy_holder_help");
                Intent intent = new Intent(mContext, ContactSupport.class);
                startActivity(intent);
            }
        });

        titleTV = findViewById(R.id.titleTV);
        subText_tv = findViewById(R.id.subText_tv);
        applicant_tv = findViewById(R.id.applicant_tv);
        // The sentence is assembled from two string resources around the app name taken from the
        // library config.
        applicant_tv.setText(getString(R.string.are_you_sure_you_are_lifeco_applicant) + " " + DralalixLib.applicationConfig.getAPP_NAME() + " " + getString(R.string.applicant_or_policyholder));
        ed_status = findViewById(R.id.ed_status);
        continueTv = findViewById(R.id.continueTv);

        titleTV.setTypeface(fontUtils.getAppBoldFont());
        subText_tv.setTypeface(fontUtils.getAppRegularFont());
        applicant_tv.setTypeface(fontUtils.getAppRegularFont());
        ed_status.setTypeface(fontUtils.getAppRegularFont());
        continueTv.setTypeface(fontUtils.getAppBoldFont());

        ed_status.setOnClickListener(this);
        continueTv.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("id_string", id_string);
        outState.putString("name_string", name_string);
    }

    private void initObjs() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.continueTv) {
            new DataController(mContext.getApplicationContext())
                    .saveEvent("tapped_questionnaire_verification_policy_holder_continue");
            // Only the field text is checked, not id_string; when the field was filled by the
            // dialog, id_string holds the matching type id.
            if (!ed_status.getText().toString().isEmpty()) {
                Intent intent = new Intent(LexisClientApplicatntActivity.this, LexisQuestionsActivity.class);
                // what the profile screen meant for the questions (secondTime, policyData) goes on
                intent.putExtras(getIntent());
                // Added after the copied extras, so it replaces any policyholderTypeId already
                // present in the incoming intent.
                intent.putExtra("policyholderTypeId", id_string);
                startActivity(intent);
            } else {
                Toast.makeText(mContext, "" + getResources().getString(R.string.please_select_policyholder_type), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.ed_status) {
            new DataController(mContext.getApplicationContext())
                    .saveEvent("tapped_questionnaire_verification_policy_holder_dropdown");
            // Both lists are filled in the same order by one loop, so index i names and identifies
            // the same type.
            List<String> idString = new ArrayList<>();
            List<String> nameString = new ArrayList<>();

            for (int i = 0; i < policyholder_types_data.getData().getPolicyholderTypes().size(); i++) {
                final String typeId = policyholder_types_data.getData().getPolicyholderTypes().get(i).getId();
                final String name = policyholder_types_data.getData().getPolicyholderTypes().get(i).getName();
                idString.add(typeId);
                nameString.add(name);
            }

            final String[] idStringArray = idString.toArray(new String[0]);
            final String[] statusArray = nameString.toArray(new String[0]);

            statusDialog(statusArray, idStringArray);
        }
    }

    private void statusDialog(final String[] statusArray, final String[] idStringArray) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);

        builder.setTitle(getResources().getString(R.string.select_your_status));
        // which is the tapped row's index; with types [A, B], tapping B gives which == 1, so
        // name_string becomes B's name and id_string B's id from the parallel array.
        builder.setItems(statusArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                name_string = statusArray[which];
                id_string = idStringArray[which];
                ed_status.setText(name_string);
            }
        });
        builder.show();
    }
}
