/*
 * Runs the email verification-code step of sign-up. The user types a code, and the view model
 * checks it or asks it to send the code again to the email taken from the launching intent. The
 * view model is built with this activity as its callback, and its results come back through
 * verifyOtp, successMessageBanner and errorMessage. A verify response that carries profile data is
 * written to the user_details and personal_info preferences, then checkAndLaunchWelcomePage opens
 * the welcome pager or the main screen and clears the task. Messages appear in a banner that
 * slides down and is hidden again after three seconds.
 */
package com.dralalix.sureifylib.auth.lexisnexus.otp;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.auth.login.ContactUsForgotPassword;
import com.dralalix.sureifylib.auth.signUp.SignUpTerms;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.onboarding.welcomescreens.WelcomePagerView;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, focus and editor listener for the code field and the banner, and as the
 * VerifyOTP callback the view model reports back to.
 */
public class LexisVerifyingEmailOTPActivity extends DralalixAppCompactAcivity implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener , LexisVerifyingEmailOTPActivityViewModel.VerifyOTP {

    private AppBarLayout mToolbar;
    /**
     * toolbarTitle and mTitle are looked up by the same id in initViews, so both refer to one
     * view.
     */
    private TextView toolbarHelp, toolbarTitle, description, title, verification_title, nextLabel;
    private ImageView mStatusIcon, mCloseMessage;
    /**
     * infoScreensArray is written by verifyOtp and read later by checkAndLaunchWelcomePage, so it
     * carries the response's info screens across that step; email is the address from the
     * launching intent.
     */
    private String email, infoScreensArray = "";
    private LinearLayout nextLayout;
    /**
     * otpEdit and mEditedOTP are both found by R.id.otpvalue, so they are the same field under two
     * names: one is used for styling, the other for reading the code.
     */
    private EditText otpEdit;
    private TextView mCancel;
    private TextView mTitle;
    private ProgressDialog progress;
    /**
     * The shared banner for error and success messages; mInvalidLabel holds its text and
     * mCloseMessage hides it.
     */
    private RelativeLayout mInvalidDetailsLayout;
    private TextView mInvalidLabel;
    /**
     * slidedown plays when the banner is shown and slideup when it is hidden.
     */
    private Animation slideup, slidedown;
    private Context mContext;
    private EditText mEditedOTP;
    private HashMap<String, String> hashMap;
    private LexisVerifyingEmailOTPActivityViewModel lexisVerifyingEmailOTPActivityViewModel;

    /**
     * initViews must run before initObjs and before the announcement, because the announcement
     * reads mTitle, which initViews assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lexis_verify_email_otp);
        mContext = LexisVerifyingEmailOTPActivity.this;
        initViews();
        initObjs();
        Utils.announce(mTitle, mTitle.getText().toString());
    }

    private void initObjs() {
        // The activity is passed twice, once as the view model's owner and once as its VerifyOTP
        // callback, so the view model's results arrive at verifyOtp, successMessageBanner and
        // errorMessage below.
        lexisVerifyingEmailOTPActivityViewModel = new LexisVerifyingEmailOTPActivityViewModel(this,mContext,this);
    }

    private void initViews() {
        mToolbar = findViewById(R.id.loginToolbar);
        slideup = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_top);

        Intent intent = getIntent();
        // The address read here is used both for resending the code and as the stored reg_email
        // after a successful verify.
        email = intent.getStringExtra("email");

        mCancel = findViewById(R.id.toolbarCancel);
        mCancel.setText("Back");
        mCancel.setContentDescription("Back,Button");
        mCancel.setVisibility(View.VISIBLE);
        mCancel.setTypeface(fontUtils.getAppRegularFont());

        mTitle = findViewById(R.id.toolbarTitle);
        mTitle.setText(getString(R.string.sign_up));
        mTitle.setTypeface(fontUtils.getAppBoldFont());

        // On API 28 and above the title is marked as an accessibility heading; older versions get
        // the heading wording appended to its content description instead.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mTitle.setAccessibilityHeading(true);
        }
        else {
            mTitle.setContentDescription(mTitle.getText().toString() + getString(R.string.heading_content_description));
        }
        // OnSingleClickListener is used for the toolbar buttons instead of the activity's own
        // onClick, so Back leaves through the normal back navigation.
        mCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onBackPressed();
            }
        });

        mInvalidLabel = findViewById(R.id.invalidLabel);
        verification_title = findViewById(R.id.verification_title);
        toolbarHelp = findViewById(R.id.toolbarHelp);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarHelp.setText(""+getString(R.string.help));
        toolbarHelp.setContentDescription(getString(R.string.help)+" Button");
        toolbarTitle.setText(""+getString(R.string.sign_up));
        toolbarTitle.setContentDescription(""+getString(R.string.sign_up));
        toolbarHelp.setVisibility(View.GONE);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());
        toolbarTitle.setTypeface(fontUtils.getAppBoldFont());
        toolbarHelp.setTypeface(fontUtils.getAppRegularFont());
        toolbarHelp.setVisibility(View.VISIBLE);
        verification_title.setTypeface(fontUtils.getAppRegularFont());
        toolbarHelp.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(mContext).saveEvent("tapped_verification_code_help");
                // When the app settings JSON has a non-empty signup_help_link, Help opens that URL
                // in SignUpTerms; when it is missing or empty, the contact screen opens instead.
                if (!DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON()
                        .optString("signup_help_link", "")
                        .equalsIgnoreCase("")) {
                    Intent intent = new Intent(LexisVerifyingEmailOTPActivity.this, SignUpTerms.class);
                    intent.putExtra("title", "Help");
                    intent.putExtra("color", "");
                    // The link is trimmed here, but the emptiness check above runs on the
                    // untrimmed value.
                    intent.putExtra("url", DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON()
                            .optString("signup_help_link", "").trim());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                } else {
                    Intent intent = new Intent(LexisVerifyingEmailOTPActivity.this, ContactUsForgotPassword.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                }
            }
        });

        TextView sendAgain = findViewById(R.id.sendAgain);
        TextView or = findViewById(R.id.or);

        sendAgain.setTypeface(fontUtils.getAppRegularFont());
        TextView differentMethod = findViewById(R.id.chooseDifferentMethod);
        differentMethod.setTypeface(fontUtils.getAppRegularFont());

        mInvalidDetailsLayout = findViewById(R.id.invalidDetailsLayout);
        mCloseMessage = findViewById(R.id.closeMessage);
        mCloseMessage.setColorFilter(ContextCompat.getColor(this, R.color.white));
        mCloseMessage.setContentDescription("Close banner");
        mEditedOTP = findViewById(R.id.otpvalue);
        mEditedOTP.setTypeface(fontUtils.getAppRegularFont());

        hashMap = new HashMap<>();
        TextView title = findViewById(R.id.verifiyEmailTitle);
        TextView description = findViewById(R.id.verifiyEmailDescription);

        title.setText(""+getString(R.string.verification_code));
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            title.setAccessibilityHeading(true);
        }
        else {
            title.setContentDescription(title.getText().toString() + getString(R.string.heading_content_description));
        }
        description.setText(""+getString(R.string.we_have_sent_method_email));

        title.setTypeface(fontUtils.getAppBoldFont());
        description.setTypeface(fontUtils.getAppRegularFont());

        nextLabel = findViewById(R.id.nextLabel);
        nextLabel.setTypeface(fontUtils.getAppBoldFont());

        mStatusIcon = findViewById(R.id.statusIcon);

        // This is the same view as mEditedOTP, so the focus listener below restyles the field
        // whose text onClick reads.
        otpEdit = findViewById(R.id.otpvalue);
        nextLayout = findViewById(R.id.nextLayout);

        // Next, Send again, Choose a different method and the close icon all share the activity's
        // onClick, which tells them apart by view id.
        nextLayout.setOnClickListener(this);

        otpEdit.setOnFocusChangeListener(this);
        sendAgain.setOnClickListener(this);
        // The close icon also gets the focus listener, so focus moving onto it restyles the code
        // field and hides the banner.
        mCloseMessage.setOnFocusChangeListener(this);
        mCloseMessage.setOnClickListener(this);

        mEditedOTP.setOnEditorActionListener(this);
        differentMethod.setOnClickListener(this);

        // The Next button is given its enabled style at the start and is not restyled later as the
        // code changes.
        nextLayout.setBackgroundResource(R.drawable.login_button_bg);
        nextLabel.setTextColor(getResources().getColor(R.color.white, getTheme()));
    }

    /**
     * A single dispatcher for every view registered with this listener, told apart by view id.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.nextLayout) {
            // The code is sent only when its trimmed text is non-empty; the untrimmed text is what
            // gets sent. For example, " 1234" passes the check and is sent with its leading space,
            // while "   " shows the enter-your-code error.
            if(mEditedOTP.getText().toString().trim().length() > 0) {
                lexisVerifyingEmailOTPActivityViewModel.verifyEmailOTP(mEditedOTP.getText().toString());
            }
            else {
                showErrorMessage(getString(R.string.please_enter_your_verification_code));
            }
        } else if (viewId == R.id.cancel) {
            onBackPressed();
        } else if (viewId == R.id.sendAgain) {
        // The tap is logged as an event before the view model is asked to send a new code to the
        // same email.
        new DataController(mContext).saveEvent("tapped_verification_code_send_again");
        lexisVerifyingEmailOTPActivityViewModel.generateEmailOTP(email);
        } else if (viewId == R.id.closeMessage) {
        // Closing hides the banner at once; the slide-up animation only plays over a view that is
        // already invisible.
        mInvalidDetailsLayout.startAnimation(slideup);
        mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
        } else if (viewId == R.id.chooseDifferentMethod) {
        finish(); // Close the activity to return to the previous one
        }
    }


    /**
     * Swaps the code field between its focused and unfocused backgrounds based on hasFocus, and
     * hides any banner whenever focus changes.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            otpEdit.setBackground(getResources().getDrawable(R.drawable.login_edittext_blue_bg, getTheme()));
        } else {
            otpEdit.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getTheme()));
        }
        mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * The Done action hides the banner and the keyboard and returns true so the event counts as
     * handled; any other action only hides the keyboard and returns false, letting the default
     * handling go on.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            View view = LexisVerifyingEmailOTPActivity.this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            return true;
        }
        View view = LexisVerifyingEmailOTPActivity.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * Handles the verify response text from the view model. A response with an errors array shows
     * the detail of its first entry, for example {"errors":[{"detail":"Invalid code"}]} shows
     * "Invalid code". A response with status and data saves the session and profile, then moves
     * on. A status without data does nothing. Any parse failure, including errors with no first
     * entry, is caught below.
     */
    @Override
    public void verifyOtp(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.has("errors")) {
                JSONArray errorArray = object.getJSONArray("errors");
                JSONObject errorObj = errorArray.getJSONObject(0);
                showErrorMessage(errorObj.getString("detail"));
            }
            else if(object.has("status")) {
                if(object.has("data")) {
                    // All screens array will be passed to next screen
                    if(object.has("infoscreens")) {
                        infoScreensArray = object.getJSONArray("infoscreens").toString();
                    }

                    // The payload sits two levels down, under data.data; if the inner object is
                    // missing, the exception is caught below, which shows an error banner; nothing
                    // is saved and no screen opens.
                    JSONObject dataObj = object.getJSONObject("data").getJSONObject("data");

                    // When profile_data is absent nothing is saved and no screen opens, and no
                    // message is shown either.
                    JSONObject profileObj = null;
                    if(dataObj.has("profile_data")) {
                        profileObj = dataObj.getJSONObject("profile_data");
                    }

                    if(null != profileObj) {
                        SharedPreferences preferences = getSharedPreferences("user_details", Context.MODE_PRIVATE);
                        // The stored login email is the one this screen was opened with, not the
                        // one in the profile; the profile email is saved separately under
                        // personal_info.
                        String username = email;

                        SharedPreferences.Editor prefs = preferences.edit();
                        // These two keys are removed so values from an earlier session do not
                        // remain once the new session is saved.
                        prefs.remove("endorsement_delivery");
                        prefs.remove("amendment_acceptance");
                        prefs.putString("reg_email", Utils.encrypt(username));
                        prefs.putString("access_token", Utils.encrypt(dataObj.optString("access_token")));
                        prefs.putString("validic_organisation_id", Utils.encrypt(dataObj.optString("validic_organisation_id")));
                        prefs.putString("carrier_id", Utils.encrypt(dataObj.optString("carrier_id")));
                        prefs.putString("validic_organisation_access_token", Utils.encrypt(dataObj.optString("validic_organisation_access_token")));
                        prefs.putString("validic_access_token", Utils.encrypt(dataObj.optString("validic_access_token")));
                        prefs.putInt("push_count", 1);
                        prefs.putString("sync_count", "0");
                        // commit writes synchronously, so the tokens are on disk before the config
                        // syncs and the next screen that follow.
                        prefs.commit();

                        preferences = getSharedPreferences("personal_info", Context.MODE_PRIVATE);
                        SharedPreferences.Editor userEditor = preferences.edit();
                        userEditor.putString("sentiance_tag", profileObj.optString("sentiance_tag", "0"));
                        userEditor.putString("first_name", Utils.encrypt(profileObj.optString("first_name", "")));
                        userEditor.putString("last_name", Utils.encrypt(profileObj.optString("last_name", "")));
                        userEditor.putString("age", Utils.encrypt(profileObj.optString("age", "")));
                        userEditor.putString("carrier_id", Utils.encrypt(profileObj.optString("carrier_id", "")));
                        userEditor.putString("date_of_birth", Utils.encrypt(profileObj.optString("date_of_birth", "")));
                        userEditor.putString("fb_access_token", Utils.encrypt(profileObj.optString("fb_access_token", "")));
                        userEditor.putString("gender", Utils.encrypt(profileObj.optString("gender", "")));
                        userEditor.putString("height", Utils.encrypt(profileObj.optString("height", "")));
                        userEditor.putString("info_email", Utils.encrypt(profileObj.optString("info_email", "")));
                        userEditor.putString("invitation_type", Utils.encrypt(profileObj.optString("invitation_type", "")));
                        userEditor.putString("location", Utils.encrypt(profileObj.optString("location", "")));
                        userEditor.putString("onboard_activity", Utils.encrypt(profileObj.optString("onboard_activity", "")));
                        // The raw onboard_activity value is also passed to
                        // Utils.saveOnboardingProcess, in addition to being stored in encrypted
                        // form just above.
                        Utils.saveOnboardingProcess(this, profileObj.optString("onboard_activity", ""));
                        userEditor.putString("profile_pic", Utils.encrypt(profileObj.optString("profile_pic", "")));
                        userEditor.putString("unique_id", profileObj.optString("unique_id", ""));
                        userEditor.putString("user_id", Utils.encrypt(profileObj.optString("user_id", "")));
                        userEditor.putString("weight", Utils.encrypt(profileObj.optString("weight", "")));
                        userEditor.putString("phone_number", Utils.encrypt(profileObj.optString("phone_number", "")));
                        userEditor.putString("email", Utils.encrypt(profileObj.optString("email", "")));
                        userEditor.putString("invitation_type", profileObj.optString("invitation_type"));
                        userEditor.putString("user_session_id", Utils.encrypt(profileObj.optString("user_session_id")));
                        userEditor.commit();
                        // Runs only after both preference files are committed, and is the one way
                        // this response leads to a new screen.
                        checkAndLaunchWelcomePage();
                    }
                }
            }

        } catch (Exception exception) {
            // Any JSON failure, such as a missing field or a wrong type, ends here with a generic
            // banner; a partial write is possible if the failure comes after the first commit.
            exception.printStackTrace();
            showErrorMessage("Something went wrong. Please try again.");
        }
    }

    /**
     * Shows the banner in the success colour with the given message and announces it, then hides
     * it after 3000 ms, whether or not accessibility is on.
     */
    @Override
    public void successMessageBanner(String message) {
        mCloseMessage.setContentDescription("Close success banner");
        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
        mCloseMessage.setContentDescription(getString(R.string.close_success_banner));
            mInvalidDetailsLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.success, LexisVerifyingEmailOTPActivity.this, R.color.success));
        mInvalidLabel.setText(message);
        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
        mInvalidDetailsLayout.startAnimation(slidedown);
        mInvalidDetailsLayout.announceForAccessibility(message);
        // The Handler holds a reference to this activity, so the hide runs after 3000 ms even if
        // the banner was closed or replaced in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        }, 3000);
    }

    /**
     * Lets the view model report failures through the same banner that local checks use.
     */
    @Override
    public void errorMessage(String message) {
        showErrorMessage(message);
    }

    /**
     * Shows the banner with the message and announces it. Its background colour is not set here,
     * so it keeps whatever colour it already has, and after a success banner that is still the
     * success colour.
     */
    private void showErrorMessage(String message) {
        mInvalidLabel.setText(message);
        mCloseMessage.setContentDescription(getString(R.string.close_error_banner));
        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
        mInvalidDetailsLayout.startAnimation(slidedown);
        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // With accessibility on, the error stays visible until the user closes it, giving
                // screen-reader users time to reach it; otherwise it hides after 3000 ms.
                if (!Utils.isAccessibiltyEnabled(LexisVerifyingEmailOTPActivity.this)) {
                    mInvalidDetailsLayout.startAnimation(slideup);
                    mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                }
            }
        }, 3000);
    }

    /**
     * Refreshes the menu, dashboard and auto-pay configs and logs the verify event, then picks the
     * next screen from the stored info screens array.
     */
    private void checkAndLaunchWelcomePage() {
        DralalixConfig config = new DralalixConfig();
        config.syncMenuConfig();
        config.syncDashboardConfig();
        config.syncAutoPayConfig();
        new DataController(mContext).saveEvent("tapped_verification_code_verify");

        JSONArray welcomeScreensArray = null;
        // New screens array will be passed to next screen
        try {
            // If infoScreensArray does not parse as a JSON array, the exception leaves
            // welcomeScreensArray null, which sends the user to the main screen below.
            welcomeScreensArray = new JSONArray(infoScreensArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null or empty array opens the main screen directly; one or more entries open the
        // welcome pager, which receives the raw array string and the email.
        if(welcomeScreensArray == null || welcomeScreensArray.length() == 0) {
            Intent manageActivity = new Intent(this, SlidingMainActivity.class);
            startActivity(manageActivity);
            // finishAffinity closes this activity and the sign-up screens beneath it in the task,
            // so Back from the next screen does not return to the verification flow.
            finishAffinity();
        }
        else {
            Intent welcomePageActivity = new Intent(getApplicationContext(), WelcomePagerView.class);
            welcomePageActivity.putExtra("email",email);
            welcomePageActivity.putExtra("infoScreensArray",infoScreensArray);
            startActivity(welcomePageActivity);
            finishAffinity();
        }
    }
}
