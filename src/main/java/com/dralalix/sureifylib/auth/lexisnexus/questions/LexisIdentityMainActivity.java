/*
 * Shows the first step of identity verification: a toolbar with cancel and help actions, and two
 * choices, verifying with a web account or by answering questions. onCreate inflates the layout
 * and wires all views in initViews before any tap can arrive. Taps on the cancel item and on both
 * choices go through onClick, which records a named event through DataController and, for the
 * questions choice, opens LexisCompleteProfileActivity. The help item uses its own listener to
 * open ContactSupport.
 */
package com.dralalix.sureifylib.auth.lexisnexus.questions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.ContactSupport;
import com.dralalix.sureifylib.sureifydata.controller.DataController;

public class LexisIdentityMainActivity extends DralalixAppCompactAcivity implements View.OnClickListener {

    private Context mContext;
    private Toolbar mToolbar;
    private TextView mTitleTv;
    private TextView mVerifyWithLifecoTv;
    private TextView mVerifyWithQuestionsTv;
    private TextView mCancel;
    private TextView mTitle;
    private Animation slideup;
    private Animation slidedown;
    private TextView mSkip;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_identity_main);
        mContext = this;
        initViews();
        initObjs();
    }

    private void initViews() {
        slideup = AnimationUtils.loadAnimation(mContext, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(mContext, R.anim.slide_down_from_top);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.id_verification));
        // The toolbar's generic skipPage and saveDetails views serve here as Cancel and help,
        // which is why onClick matches Cancel by the skipPage id.
        mCancel = (TextView) mToolbar.findViewById(R.id.skipPage);
        mSkip = (TextView) mToolbar.findViewById(R.id.saveDetails);
        mCancel.setText(getString(R.string.cancel));
        mCancel.setTypeface(fontUtils.getAppRegularFont());
        mTitle = (TextView) mToolbar.findViewById(R.id.devices);
        mTitle.setText(getString(R.string.id_verification));
        mTitle.setTypeface(fontUtils.getAppBoldFont());
        mSkip.setTypeface(fontUtils.getAppRegularFont());
        setSupportActionBar(mToolbar);
        // The navigation icon behaves the same as the system back action.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                new DataController(getApplicationContext()).saveEvent("cancelled_id_verification");
                finish();
            }
        });
        mSkip.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                new DataController(mContext.getApplicationContext()).saveEvent("tapped_id_verification_help");
                startActivity(new Intent(mContext, ContactSupport.class));
            }
        });
        mTitleTv = (TextView) findViewById(R.id.titleTv);
        mTitleTv.setTypeface(fontUtils.getAppRegularFont());
        mVerifyWithLifecoTv = (TextView) findViewById(R.id.verifyWithLifecoTv);
        mVerifyWithLifecoTv.setText(getString(R.string.verify_with_lifecocom_account) + " " + DralalixLib.applicationConfig.getAPP_WEB_URL().replace("https://","")+" "+ getString(R.string.account));
        mVerifyWithLifecoTv.setTypeface(fontUtils.getAppBoldFont());
        mVerifyWithQuestionsTv = (TextView) findViewById(R.id.verifyWithQuestionsTv);
        mVerifyWithQuestionsTv.setTypeface(fontUtils.getAppBoldFont());
        mCancel.setOnClickListener(this);
        mVerifyWithLifecoTv.setOnClickListener(this);
        mVerifyWithQuestionsTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel carries the skipPage id and is routed here; it records the cancellation and acts like back.
        if (id == R.id.skipPage) {
            new DataController(getApplicationContext()).saveEvent("cancelled_id_verification");
            onBackPressed();
        } else if (id == R.id.verifyWithLifecoTv) {
            new DataController(getApplicationContext()).saveEvent("tapped_verify_with_account");
        } else if (id == R.id.verifyWithQuestionsTv) {
            new DataController(getApplicationContext()).saveEvent("tapped_verify_with_questions");
            // Starts the question flow with no extras, unlike the retry path in
            // LexisErrorActivity, which adds try_gain and clears the task.
            startActivity(new Intent(mContext, LexisCompleteProfileActivity.class));
        }
    }

    private void initObjs() {
    }
}
