/*
 * Presents the two-factor options for a sign-up, sends the chosen one to the server to generate a
 * code, and then opens the email code screen. init reads the intent extras, builds the toolbar and
 * error banner, and calls createAuthenticationLayout to add one checkbox row per entry of the
 * "two_factor_data" array in resultData. Row checkboxes share selectedAuthTypeIndex with the Next
 * button. makeRemainingGrey keeps at most one row checked. On Next, a request map is filled and
 * GenerateAuthCode posts it off the UI thread. Its reply either fills the error banner through
 * showErrorbanner or starts LexisVerifyingEmailOTPActivity.
 */
package com.dralalix.sureifylib.auth.lexisnexus.otp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.auth.login.ContactUsForgotPassword;
import com.dralalix.sureifylib.auth.signUp.SignUpTerms;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.SharedPref;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LexisTwoFactorVerificationActivity extends DralalixAppCompactAcivity {

    Activity mActivity;
    TextView mInvalidLabel;
    LinearLayout mTwoFactorLayout, mCheckBoxLayout;
    RelativeLayout mInvalidDetailsLayout;
    TextView mTwofactorLabel, mTwofactorDesc;
    LinearLayout mNextLayout;
    TextView mNextLabel;
    ImageView mNextIcon;
    ImageView mCloseMessage;
    /**
     * Loop counter for createAuthenticationLayout. The checkbox listeners read their row index
     * from the view id, not from this field, because it equals authCount once the loop ends.
     */
    int i;
    Animation slidedown, slideup;
    /**
     * Request body for the auth code call. createAuthenticationLayout puts unique_id and
     * auth_code_type, and each Next click writes the remaining keys again over the same names.
     */
    HashMap<String, String> generateAuthCodeHashMap;


    HTTPMethods httpMethod;

    String resultData = "";
    String accessCode = "12345";
    String user_data = "";
    /**
     * Number of options. Checkbox ids run 0 to authCount-1 and their row layouts use id plus
     * authCount, so lookups by id depend on this value.
     */
    int authCount;
    JSONArray dataArray;
    /**
     * Index into dataArray of the checked option, or -1 when no option is checked. The Next button
     * only sends a request when this is not -1.
     */
    int selectedAuthTypeIndex = -1;
    private static final int PERMISSIONS_REQUEST_CALL_PHONE = 2;
    private static final int PERMISSIONS_REQUEST_CAMERA = 1;
    private String emailString = "", idString = "", invitation_type_string = "", phone_number_string = "", email = "";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_factor_authentication);
        init();
    }

    /**
     * Initialize the default values
     */
    private void init() {
        mActivity = LexisTwoFactorVerificationActivity.this;
        SharedPref.init(mActivity);
        if (getIntent().hasExtra("resultData")) {
            resultData = getIntent().getStringExtra("resultData");

        }
        if (getIntent().hasExtra("user_data")) {
            user_data = getIntent().getStringExtra("user_data");
            // optString gives an empty string for a missing key, so absent fields are sent as
            // empty values. Malformed JSON leaves all four fields empty.
            try {
                JSONObject jsonObject =new JSONObject(user_data);
                emailString = jsonObject.optString("email");
                idString = jsonObject.optString("id");
                invitation_type_string = jsonObject.optString("invitation_type");
                phone_number_string = jsonObject.optString("phone_number");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only forwarded to the email code screen. The request itself uses emailString taken from
        // user_data.
        email = getIntent().getStringExtra("email");
        new DataController(mActivity).saveEvent("viewed_twofactor_auth_options", "Signup: Two-factor options");
        // Must exist before createAuthenticationLayout runs, because that method puts the
        // unique_id and auth_code_type entries into it.
        generateAuthCodeHashMap = new HashMap<>();
        httpMethod = new HTTPMethods(mActivity);
        //Header View
        //Tool bar
        AppBarLayout headerLayout = findViewById(R.id.loginToolbar);
        TextView mToolbarTitle = headerLayout.findViewById(R.id.toolbarTitle);
        String title = "Sign up";
        mToolbarTitle.setText(title);
        mToolbarTitle.setTypeface(fontUtils.getAppBoldFont());
        // API 28 and later can mark the view as a heading. Older versions append the heading
        // description text to its spoken label instead.
        if (Build.VERSION.SDK_INT >= 28)
            mToolbarTitle.setAccessibilityHeading(true);
        else {
            mToolbarTitle.setContentDescription(mToolbarTitle.getText().toString() + getString(R.string.heading_content_description));
        }
        TextView mCancel = headerLayout.findViewById(R.id.toolbarCancel);
        mCancel.setVisibility(View.VISIBLE);
        mCancel.setTypeface(fontUtils.getAppRegularFont());
        mCancel.setText("Back");
        mCancel.setContentDescription(mCancel.getText().toString() + getString(R.string.button_content_description));
        mCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        TextView mHelp = headerLayout.findViewById(R.id.toolbarHelp);
        mHelp.setVisibility(View.VISIBLE);
        mHelp.setTypeface(fontUtils.getAppRegularFont());
        mHelp.setContentDescription(mHelp.getText().toString() + getString(R.string.button_content_description));
        mHelp.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A non-empty signup_help_link opens that URL in SignUpTerms with the title Help.
                // An empty one falls back to the contact screen.
                if (!DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("signup_help_link", "").equalsIgnoreCase("")) {
                    Intent intent = new Intent(LexisTwoFactorVerificationActivity.this, SignUpTerms.class);
                    intent.putExtra("title", "Help");
                    intent.putExtra("color", "");
                    intent.putExtra("url", DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("signup_help_link", "").trim());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                } else {
                    Intent intent = new Intent(LexisTwoFactorVerificationActivity.this, ContactUsForgotPassword.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                }
            }
        });

        slideup = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down_from_top);
//for error banner
        mInvalidLabel = findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());
        mInvalidDetailsLayout = findViewById(R.id.invalidDetailsLayout);
        mCloseMessage = findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close error banner");
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Plays the slide-up animation and hides the banner in the same step. INVISIBLE
                // keeps its space in the layout, unlike the GONE used after the timed hide.
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });

        mTwoFactorLayout = findViewById(R.id.twoFactorLayout);

        // Runs after mTwoFactorLayout is found, since the rows are added to it. If resultData does
        // not parse, no rows appear and Next only shows "Select an option".
        createAuthenticationLayout();


        mTwofactorLabel = findViewById(R.id.twofactorLabel);
        mTwofactorLabel.setTypeface(fontUtils.getAppBoldFont());
        if (Build.VERSION.SDK_INT >= 28)
            mTwofactorLabel.setAccessibilityHeading(true);
        else {
            mTwofactorLabel.setContentDescription(mTwofactorLabel.getText().toString() + getString(R.string.heading_content_description));
        }

        mTwofactorDesc = findViewById(R.id.twofactorDesc);
        mTwofactorDesc.setTypeface(fontUtils.getAppRegularFont());


        mNextLabel = findViewById(R.id.nextLabel);
        mNextLabel.setTypeface(fontUtils.getAppBoldFont());
        mNextLayout = findViewById(R.id.nextLayout);
        mNextLayout.setEnabled(true);
        mNextLayout.setContentDescription(mNextLabel.getText().toString() + getString(R.string.button_content_description));
        mNextLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (selectedAuthTypeIndex != -1) {
                    try {
                        // selectedAuthTypeIndex matches the position in dataArray because the rows
                        // were created in array order with ids equal to their index.
                        JSONObject dataObj = dataArray.getJSONObject(selectedAuthTypeIndex);
                        generateAuthCodeHashMap.put("two_factor_type", dataObj.getString("two-factor-type"));
                        generateAuthCodeHashMap.put("access_code", accessCode);
                        generateAuthCodeHashMap.put("resend_status", "0");
                        generateAuthCodeHashMap.put("email", emailString);
                        // Removes spaces, parentheses and hyphens. For example, "(555) 123-4567"
                        // is sent as "5551234567". Other characters, such as a leading plus, are
                        // kept.
                        String s = phone_number_string.replace(" ", "").replace("(", "").replace(")", "").replace("-","");
                        generateAuthCodeHashMap.put("phone", s);
                        generateAuthCodeHashMap.put("imported_user_id", idString);
                        generateAuthCodeHashMap.put("invitation_type", invitation_type_string);
                        // Any exception while the map is built, such as a missing
                        // "two-factor-type", is only printed, so no request is sent and no banner
                        // is shown.
                        new GenerateAuthCode().execute("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showErrorbanner("Select an option");
                }
            }
        });
        Utils.announce(mToolbarTitle, "Sign up");
    }


    /**
     * Sends generateAuthCodeHashMap to Config.GENERATE_AUTH_CODE. It shows a modal dialog until
     * the reply is handled on the UI thread.
     */
    private class GenerateAuthCode extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread. Whatever string httpPost returns is handed unchanged to
            // onPostExecute.
            String result = httpMethod.httpPost(Config.GENERATE_AUTH_CODE, generateAuthCodeHashMap);
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Cannot be cancelled by back or an outside touch, so the user waits for the reply.
            // The finally block in onPostExecute is what closes it.
            progressDialog = new ProgressDialog(mActivity, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A null or non-JSON result throws here. The catch shows an error banner and the
                // finally block still closes the dialog, so the screen is not left blocked.
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("errors")) {
                    // Only the first entry of "errors" is shown. An empty array throws and the
                    // generic error banner appears.
                    JSONArray array = jsonObject.getJSONArray("errors");
                    JSONObject dataObj = array.getJSONObject(0);
                    String msg = dataObj.getString("msg");
                    showErrorbanner(msg);
                    progressDialog.dismiss();
                } else if (jsonObject.has("type")) {
                    // A reply with "type" but no "data" string throws here. That skips the
                    // navigation and shows the generic error banner instead.
                    jsonObject.getString("data");
                    // A reply that has neither "errors" nor "type" does nothing except close the
                    // dialog.
                    startActivity(new Intent(mActivity, LexisVerifyingEmailOTPActivity.class).putExtra("email", email));
                }
            } catch (Exception e) {
                e.printStackTrace();
                showErrorbanner("Something went wrong. Please try again.");
            } finally {
                progressDialog.dismiss();

            }
        }
    }

    /*
     * creating layout for displayed authentication methods.
     */
    private void createAuthenticationLayout() {

        try {
            JSONObject jsonObject = new JSONObject(resultData);
            // A null accessCode sends auth_code_type "1" and any other value sends "2". Both
            // branches read the same "two_factor_data" array and stored unique_id.
            if (accessCode == null) {
                dataArray = jsonObject.getJSONArray("two_factor_data");
                generateAuthCodeHashMap.put("unique_id", SharedPref.read("lexis_unique_id", ""));
                generateAuthCodeHashMap.put("auth_code_type", "1");
            } else {
                dataArray = jsonObject.getJSONArray("two_factor_data");
                generateAuthCodeHashMap.put("unique_id", SharedPref.read("lexis_unique_id", ""));
                generateAuthCodeHashMap.put("auth_code_type", "2");
            }
            authCount = dataArray.length();
            for (i = 0; i < authCount; i++) {
                final JSONObject dataObj = dataArray.getJSONObject(i);
                View view;
                // Each entry becomes one inflated row plus a grey spacer, so mTwoFactorLayout gets
                // two children per option.
                view = mActivity.getLayoutInflater().inflate(R.layout.checkbox_authentication, null);
                view.requestLayout();
                final LinearLayout mCheckBoxLayout;
                final CheckBox mCheckEndorsement;
                mCheckBoxLayout = (LinearLayout) view.findViewById(R.id.checkBoxLayout);
                mCheckBoxLayout.getLayoutParams();
                // Ids are derived from the loop index so rows can be found again later. With three
                // options, the checkboxes get ids 0, 1 and 2 and their rows get 3, 4 and 5.
                mCheckBoxLayout.setId(i + authCount);
                mCheckEndorsement = (CheckBox) view.findViewById(R.id.checkEndorsement);
                mCheckEndorsement.setId(i);
                mCheckEndorsement.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                final TextView mAuthenticationType = view.findViewById(R.id.authenticationType);
                mAuthenticationType.setText(dataObj.getString("two-factor-type"));
                mAuthenticationType.setTypeface(fontUtils.getAppBoldFont());
                final TextView mAuthenticationValue = view.findViewById(R.id.authenticationValue);
                mAuthenticationValue.setTypeface(fontUtils.getAppRegularFont());
                mAuthenticationValue.setText(dataObj.getString("value"));
                // The spoken label joins type and value with no separator and states the checked
                // state. The listener below rewrites it whenever the state changes.
                mCheckBoxLayout.setContentDescription(mAuthenticationType.getText().toString() + mAuthenticationValue.getText().toString() + " checkbox is not checked");
                mCheckEndorsement.setContentDescription(mAuthenticationType.getText().toString() + mAuthenticationValue.getText().toString() + " checkbox is not checked");

                View viewFooter = new View(mActivity);
                // A full-width spacer 17 pixels high, set directly in LayoutParams rather than in
                // dp.
                viewFooter.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        17));
                viewFooter.setBackgroundColor(Color.parseColor("#f6f6f6"));

                mTwoFactorLayout.addView(view);
                mTwoFactorLayout.addView(viewFooter);

                mCheckEndorsement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The index comes from the view id because the loop field i has already
                        // reached authCount when this listener runs.
                        int index = buttonView.getId();
                        // The row is looked up in the content view by the id set above, index plus
                        // authCount.
                        LinearLayout linearLayout = (LinearLayout) mActivity.getWindow()
                                .getDecorView()
                                .findViewById(android.R.id.content).findViewById(index + authCount);
                        if (isChecked) {
                            // Must run before selectedAuthTypeIndex is set. Unchecking the
                            // previous box fires its listener, which resets the index to -1, and
                            // the next line then stores the new index. Reversing the order would
                            // leave nothing selected.
                            makeRemainingGrey(index);
                            selectedAuthTypeIndex = index;
                            mNextLabel.setTextColor(mActivity.getResources().getColor(R.color.white, getTheme()));
                            mCheckBoxLayout.setBackgroundResource(R.drawable.check_layout_bg);
                            linearLayout.setBackgroundResource(R.drawable.check_layout_bg);
                            mCheckBoxLayout.setContentDescription(mAuthenticationType.getText().toString() + mAuthenticationValue.getText().toString() + " checkbox is checked");
                            mCheckEndorsement.setContentDescription(mAuthenticationType.getText().toString() + mAuthenticationValue.getText().toString() + " checkbox is checked");
                        } else {
                            // Also runs for the row that makeRemainingGrey unchecks, just before
                            // the newly checked row stores its own index.
                            selectedAuthTypeIndex = -1;
                            mCheckBoxLayout.setBackgroundResource(R.drawable.grey_border_rounded);
                            mCheckBoxLayout.setContentDescription(mAuthenticationType.getText().toString() + mAuthenticationValue.getText().toString() + " checkbox is not checked");
                            mCheckEndorsement.setContentDescription(mAuthenticationType.getText().toString() + mAuthenticationValue.getText().toString() + " checkbox is not checked");
                        }
                    }
                });

                // The row passes clicks to its checkbox through performClick. The checkbox then
                // toggles and fires the listener above, so both targets act the same way.
                mCheckBoxLayout.setFocusable(false);
                mCheckBoxLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCheckEndorsement.performClick();
                    }
                });

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Making the unselected Authentication types to grey.
     */
    private void makeRemainingGrey(int index) {
        // Every other row is set to the grey border and unchecked. setChecked(false) on a box that
        // is already unchecked fires no listener, so only the previously checked row resets the
        // selection.
        for (int i = 0; i < authCount; i++) {
            if (i != index) {
                // Finds the row by its id, the option index plus authCount, as set in
                // createAuthenticationLayout.
                LinearLayout linearLayout = (LinearLayout) mActivity.getWindow()
                        .getDecorView()
                        .findViewById(android.R.id.content).findViewById(i + authCount);
                linearLayout.setBackgroundResource(R.drawable.grey_border_rounded);
                CheckBox destCheckBox = (CheckBox) mActivity.getWindow()
                        .getDecorView()
                        .findViewById(android.R.id.content)
                        .findViewById(i);
                destCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Can be called from any thread because the work is posted to the UI thread. It shows the
     * message, announces it for accessibility, and schedules a hide.
     */
    private void showErrorbanner(final String msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                mInvalidLabel.setText(msg);
                mCloseMessage.setContentDescription(getString(R.string.close_error_banner));
                mInvalidDetailsLayout.setContentDescription(mInvalidLabel.getText().toString());
                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                // After 3000 ms the banner slides up and is set to GONE. This is skipped when
                // accessibility is enabled, so screen reader users close it with mCloseMessage.
                // Each call schedules its own hide, so an earlier timer can hide a later message.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (!Utils.isAccessibiltyEnabled(LexisTwoFactorVerificationActivity.this)) {
                            mInvalidDetailsLayout.startAnimation(slideup);
                            mInvalidDetailsLayout.setVisibility(View.GONE);
                        }
                    }
                }, 3000);

            }
        });

    }

}
