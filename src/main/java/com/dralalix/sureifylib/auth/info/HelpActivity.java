/*
 * Shows a static help screen with a white toolbar whose tinted close icon finishes the activity
 * with a slide-down exit. init styles the toolbar, applies the base class's regular font to the
 * three help text views, and fills the phone view from the application config before making its
 * links tappable.
 */
package com.dralalix.sureifylib.auth.info;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

public class HelpActivity extends DralalixAppCompactAcivity {
    TextView mHelpSignUp,mHelpAccessCode,mHelpNumber;
    Toolbar mToolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        init();
        Utils.announce(mToolbar,"Help");
    }

    private void init() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkDark, HelpActivity.this, R.color.greyDarkDark));
        mToolbar.setTitle("Help");
        mToolbar.setBackgroundColor(getResources().getColor(R.color.white, getTheme()));
        Drawable drawable = getResources().getDrawable(R.drawable.ic_close,getTheme());
        drawable.setColorFilter(new PorterDuffColorFilter(UIUtils.themeAttributeToColor(R.attr.primary, HelpActivity.this, R.color.primary), PorterDuff.Mode.MULTIPLY));
        mToolbar.setNavigationIcon(drawable);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Runs after finish so that the exit uses the slide-down animation instead of the
                // default transition.
                overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
            }
        });
        mHelpSignUp = (TextView) findViewById(R.id.helpSignUp);
        mHelpSignUp.setTypeface(fontUtils.getAppRegularFont());
        mHelpAccessCode = (TextView) findViewById(R.id.helpAccessCode);
        mHelpAccessCode.setTypeface(fontUtils.getAppRegularFont());
        mHelpNumber = (TextView) findViewById(R.id.helpNumber);
        // Linkify scans only the text that is already set, so the support phone text must be in
        // place before addLinks. Linkify.ALL turns phone numbers, web addresses and email
        // addresses into clickable links.
        mHelpNumber.setText(DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT());
        mHelpNumber.setTypeface(fontUtils.getAppRegularFont());
        Linkify.addLinks(mHelpNumber, Linkify.ALL);
    }
}
