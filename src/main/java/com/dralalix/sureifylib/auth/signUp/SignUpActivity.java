/*
 * Hosts the sign-up flow. onCreate reads the onboarding_activity and signup_type extras, builds
 * the toolbar, and on a first launch adds one step fragment to R.id.container chosen from those
 * two values. The toolbar's Cancel and Help handlers both read fragmentName from the user_details
 * preferences to pick which analytics event to log, so the step on screen reports through that
 * shared value, not through this class. A confirmed Cancel returns to Splash, and Help opens
 * either a configured web link or a contact screen. System back is swallowed, and permission
 * results are only logged.
 */
package com.dralalix.sureifylib.auth.signUp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.auth.Splash;
import com.dralalix.sureifylib.auth.lexisnexus.createAccount.LexisCreateAccount;
import com.dralalix.sureifylib.auth.login.ContactUsForgotPassword;
import com.dralalix.sureifylib.auth.signUp.fragment.AccessCode;
import com.dralalix.sureifylib.auth.signUp.fragment.IDScreen;
import com.dralalix.sureifylib.auth.signUp.fragment.SSNsignup;
import com.dralalix.sureifylib.auth.signUp.fragment.v2.EnrollmentSurvey;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Utils;

public class SignUpActivity extends DralalixAppCompactAcivity {

    AppBarLayout mAppBarLayout;
    private TextView mTitle;
    /**
     * Request codes that onRequestPermissionsResult tells apart; any other code is ignored there.
     */
    private static final int PERMISSIONS_REQUEST_CAMERA = 1;
    private static final int PERMISSIONS_REQUEST_CALL_PHONE = 2;
    private static final int PERMISSIONS_REQUEST_FILES = 3;
    private String TAG = "Check Permissions";

    /**
     * Extra key under which the Help handler passes the toolbar title to SignUpTerms.
     */
    private String TOOLBAR_TITLE = "title";
    /**
     * Both defaults are overwritten in onCreate by getStringExtra, which yields null when the
     * extra is absent; the fragment choice below guards against that null.
     */
    private String onBoardingActivity = "0";
    private String signup_type = "";
    /**
     * Onboarding step values compared with the onboarding_activity extra: SHOW_SSN selects
     * SSNsignup and SHOW_SURVEY selects EnrollmentSurvey. The comparison is plain string equality,
     * so case and whitespace must match exactly.
     */
    private String SHOW_SSN = "80000";
    private String SHOW_SURVEY = "82000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Intent intent = getIntent();
        onBoardingActivity = intent.getStringExtra("onboarding_activity");
        signup_type = intent.getStringExtra("signup_type");
        // Logged on every onCreate, including re-creation after a rotation, because it sits
        // outside the savedInstanceState check.
        new DataController(this).saveEvent("viewed_signup", "Signup: Start");

        mAppBarLayout = findViewById(R.id.loginToolbar);
        mTitle = mAppBarLayout.findViewById(R.id.toolbarTitle);
        mTitle.setText("Sign up");
        mTitle.setTypeface(fontUtils.getAppBoldFont());
        mTitle.announceForAccessibility(mTitle.getText().toString());
        // setAccessibilityHeading exists only from API 28; older versions get the heading role
        // spoken by appending the heading description string to the title.
        if (Build.VERSION.SDK_INT >= 28) {
            mTitle.setAccessibilityHeading(true);
        }
        else{
            mTitle.setContentDescription(mTitle.getText().toString() + getString(R.string.heading_content_description));
        }
        TextView cancel = mAppBarLayout.findViewById(R.id.toolbarCancel);
        cancel.setVisibility(View.VISIBLE);
        cancel.setTypeface(fontUtils.getAppRegularFont());
        // Appends the button description so screen readers speak the label followed by its role.
        cancel.setContentDescription(cancel.getText().toString() + getString(R.string.button_content_description));
        cancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                final AlertDialog.Builder alert = new AlertDialog.Builder(SignUpActivity.this,
                        R.style.AlertDialogTheme);
                alert.setTitle(R.string.cancel_title);
                alert.setMessage(R.string.cancel_desc);
                alert.setPositiveButton("Yes, I'm sure", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                       // fragmentName defaults to empty. Only SSNsignup and CreateAccount log a
                       // cancel event, so AccessCode, an empty value or any other name leaves with
                       // no event.
                       String fragmentName = getSharedPreferences("user_details", 0).getString("fragmentName", "");
                        if (!fragmentName.equals("AccessCode")) {
                            if (fragmentName.equals("SSNsignup")) {
                                new DataController(getApplicationContext()).saveEvent("cancelled_confirm_identity");
                            } else if (fragmentName.equals("CreateAccount")) {
                                new DataController(getApplicationContext()).saveEvent("cancelled_signup");
                            }
                        }
                        // CLEAR_TOP drops any activities above an existing Splash in the task, and
                        // finish() removes this screen either way, so back cannot return to
                        // sign-up.
                        Intent intent = new Intent(SignUpActivity.this, Splash.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(intent);
                    }
                });
                // Html.fromHtml renders the label in bold; the click only closes the dialog and
                // leaves the sign-up screen as it was.
                alert.setNegativeButton(Html.fromHtml("<b>No, go back<b>"), new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                alert.show();
            }
        });

        TextView Help = mAppBarLayout.findViewById(R.id.toolbarHelp);
        //Help is shown only when enabled in the app settings
        String enableHelp = DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_help", "0");
        if (enableHelp.equalsIgnoreCase("1")) {
            Help.setVisibility(View.VISIBLE);
        }else{
            Help.setVisibility(View.GONE);
        }
        Help.setTypeface(fontUtils.getAppRegularFont());
        Help.setContentDescription(Help.getText().toString() + getString(R.string.button_content_description));
        Help.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Same user_details lookup as Cancel: each known step logs its own help event, and
                // the AccessCode event also carries a label. Other names log nothing, but Help
                // still opens.
                String fragmentName = getSharedPreferences("user_details", 0).getString("fragmentName", "");
                if (fragmentName.equals("AccessCode")) {
                    new DataController(SignUpActivity.this).saveEvent("veiwed_help_about_access", "Signup: Help");
                } else if (fragmentName.equals("SSNsignup")) {
                    new DataController(getApplicationContext()).saveEvent("veiwed_help_about_confirming_identity");
                } else if (fragmentName.equals("CreateAccount")) {
                    new DataController(getApplicationContext()).saveEvent("viewed_help_about_account_creation");
                }
                // An absent or empty signup_help_link falls back to ContactUsForgotPassword.
                // Otherwise SignUpTerms shows the trimmed link under the title Help, with an empty
                // color extra.
                if (!DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("signup_help_link", "").equalsIgnoreCase("")) {
                    Intent SignUpTerms = new Intent(SignUpActivity.this, SignUpTerms.class);
                    SignUpTerms.putExtra(TOOLBAR_TITLE, "Help");
                    SignUpTerms.putExtra("color", "");
                    SignUpTerms.putExtra("url", DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("signup_help_link", "").trim());
                    startActivity(SignUpTerms);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                } else {
                    Intent ContactUs = new Intent(SignUpActivity.this, ContactUsForgotPassword.class);
                    startActivity(ContactUs);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                }

            }
        });

        // On re-creation the fragment manager restores the fragment already in R.id.container, so
        // adding one again here would stack a second step on top of it.
        if (savedInstanceState == null) {
            mTitle.announceForAccessibility(mTitle.getText().toString());

            // "lexis" goes to LexisCreateAccount. "signup", or no type at all, chooses by
            // onboarding step: SSN confirmation for "80000", the enrollment survey for "82000",
            // otherwise the ID screen. "AccessCode" (an embedding app's start) opens the access
            // code step, the step the Cancel and Help events name. Any other non-empty type adds
            // no fragment.
            if(!TextUtils.isEmpty(signup_type)) {
                // Matching ignores case, so for example "SignUp" still takes the signup branch.
                if(signup_type.equalsIgnoreCase("lexis")) {
                    getSupportFragmentManager().beginTransaction().add(R.id.container, new LexisCreateAccount()).commit();
                } else if (signup_type.equalsIgnoreCase("AccessCode")) {
                    getSupportFragmentManager().beginTransaction().add(R.id.container, new AccessCode()).commit();
                } else if (signup_type.equalsIgnoreCase("signup")) {
                    if (onBoardingActivity != null && onBoardingActivity.equals(SHOW_SSN)) {
                        getSupportFragmentManager().beginTransaction().add(R.id.container, new SSNsignup(true)).commit();
                    } else if (onBoardingActivity != null && onBoardingActivity.equals(SHOW_SURVEY)) {
                        getSupportFragmentManager().beginTransaction().add(R.id.container, new EnrollmentSurvey(true)).commit();
                    } else {
                        getSupportFragmentManager().beginTransaction().add(R.id.container, new IDScreen()).commit();
                    }
                }
            }else{
                // TextUtils.isEmpty is true for null as well as "", so a launch without the extra
                // lands here. The null checks on onBoardingActivity send a missing step extra to
                // the IDScreen default.
                if (onBoardingActivity != null && onBoardingActivity.equals(SHOW_SSN)) {
                    getSupportFragmentManager().beginTransaction().add(R.id.container, new SSNsignup(true)).commit();
                } else if (onBoardingActivity != null && onBoardingActivity.equals(SHOW_SURVEY)) {
                    getSupportFragmentManager().beginTransaction().add(R.id.container, new EnrollmentSurvey(true)).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().add(R.id.container, new IDScreen()).commit();
                }
            }


       }

        // Called on every creation, unlike the announcement inside the first-launch block.
        Utils.announce(mTitle, mTitle.getText().toString());


    }

    /**
     * Left empty so the system back button does nothing; the only way out of sign-up is Cancel.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Android delivers an empty result array when the request is interrupted, and that case is
        // ignored. For each known code, only the first permission's result is checked, and it is
        // just logged.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case PERMISSIONS_REQUEST_CAMERA:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "permission granted");
                    } else {
                        Log.d(TAG, "permission denied");
                    }
                    break;
                case PERMISSIONS_REQUEST_CALL_PHONE:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "permission granted");
                    } else {
                        Log.d(TAG, "permission denied");
                    }
                    break;

                case PERMISSIONS_REQUEST_FILES:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "permission granted");
                    } else {
                        Log.d(TAG, "permission denied");
                    }
                    break;


            }
        }
    }

    /**
     * True from API 23 upward, the level at which runtime permission requests apply.
     */
    private boolean canMakeSmores() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }
}
