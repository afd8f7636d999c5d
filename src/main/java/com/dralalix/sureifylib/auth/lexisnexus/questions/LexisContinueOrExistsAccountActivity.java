/*
 * Shows an ID verification screen whose heading includes the app's web address. onCreate inflates
 * the layout, and initViews then sets up the toolbar, builds the heading and applies fonts to the
 * texts. Both toolbar actions leave the screen.
 */
package com.dralalix.sureifylib.auth.lexisnexus.questions;

import android.content.Context;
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

public class LexisContinueOrExistsAccountActivity extends DralalixAppCompactAcivity implements View.OnClickListener {

    private Context mContext;

    private Toolbar mToolbar;
    private TextView mCancel, mTitle, titleTV, subText_tv, continueToCreateAccountTv, alreadyHavenaAccountTv;
    private Animation slideup, slidedown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lexis_continue_or_exists_account);

        mContext = LexisContinueOrExistsAccountActivity.this;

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

        // skipPage in the shared toolbar layout is relabelled as Cancel for this screen.
        mCancel = (TextView) mToolbar.findViewById(R.id.skipPage);
        mCancel.setText(getString(R.string.cancel));
        mCancel.setTypeface(fontUtils.getAppRegularFont());

        mTitle = (TextView) mToolbar.findViewById(R.id.devices);
        mTitle.setText(getString(R.string.id_verification));
        mTitle.setTypeface(fontUtils.getAppBoldFont());

        setSupportActionBar(mToolbar);

        // Cancel ends the screen directly with finish, while the navigation icon below goes
        // through onBackPressed.
        mCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleTV = findViewById(R.id.titleTV);
        titleTV.setText(getString(R.string.create_a_lifeco_account) + " " + DralalixLib.applicationConfig.getAPP_WEB_URL().replace("https://", "") + " " + getString(R.string.account));
        subText_tv = findViewById(R.id.subText_tv);
        continueToCreateAccountTv = findViewById(R.id.continueToCreateAccountTv);
        alreadyHavenaAccountTv = findViewById(R.id.alreadyHavenaAccountTv);

        titleTV.setTypeface(fontUtils.getAppBoldFont());
        subText_tv.setTypeface(fontUtils.getAppRegularFont());
        alreadyHavenaAccountTv.setTypeface(fontUtils.getAppRegularFont());
        continueToCreateAccountTv.setTypeface(fontUtils.getAppRegularFont());
    }

    private void initObjs() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.continueToCreateAccountTv) {
        } else if (id == R.id.alreadyHavenaAccountTv) {
        }

    }
}
