/*
 * Lets a user request a password reset by email and shows what the server answers. Tapping the
 * reset row checks the typed address, stores it in recoveryHashMap and runs PasswordRecovery. That
 * task shows a blocking progress dialog and posts the map on a background thread. The app setting
 * "enable_forgot_password_inapp" picks the endpoint, and it also picks how the reply is read and
 * whether ResetPasswordActivity opens after the user taps OK. Errors appear in a banner that can
 * be closed, and each tap also records an analytics event through DataController.
 */
package com.dralalix.sureifylib.auth.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

import com.google.android.material.appbar.AppBarLayout;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForgotPassword extends DralalixAppCompactAcivity {

    AppBarLayout mAppBarLayout;
    TextView mTitle;

    TextView mInvalidLabel;
    ImageView mCloseMessage;

    HTTPMethods httpMethod;
    RelativeLayout mInvalidDetailsLayout;

    TextView mForgotDescription;
    TextView mResetLabel, mNeedHelp, mContactUs;
    LinearLayout mForgotLoginLayout;

    // Email

    RelativeLayout mEmailLayout;
    EditText mEmail;
    ImageView mStatusIcon;

    /**
     * Request body shared by the reset click handler and PasswordRecovery; the handler puts only
     * the "email" key, and each valid tap overwrites it before the task runs.
     */
    HashMap<String, String> recoveryHashMap;

    /**
     * slideup plays when the user closes the error banner.
     */
    Animation slideup, slidedown;
    boolean forgotPwdStatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        init();
        DataController dataController = new DataController(ForgotPassword.this);
        dataController.saveEvent("viewed_forgot_password", "Forgot password");

        Utils.announce(mTitle, mTitle.getText().toString());

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The String parameters are ignored; the request body comes from the recoveryHashMap field, so
     * the email must be stored before execute is called.
     */
    private class PasswordRecovery extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;
        @Override
        protected String doInBackground(String... params) {
            // The setting must equal "1" (any case) to use the OTP endpoint; a missing key
            // defaults to "0" and sends the request to the plain recovery endpoint.
            if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_forgot_password_inapp", "0").equalsIgnoreCase("1")){
                return httpMethod.httpPost(Config.CLIENT_OTP_PASSWORD, recoveryHashMap);
            } else {
                return httpMethod.httpPost(Config.CLIENT_RECOVERY, recoveryHashMap);
            }
        }

        @Override
        protected void onPreExecute() {
            // Not cancelable by back press or outside touch, so the user can't tap again while a
            // request is still pending.
            progressDialog = new ProgressDialog(ForgotPassword.this, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String JSONString) {
            // The reply is read in one of three shapes: an "errors" key, a "type" key (success),
            // or neither. A null or non-JSON string throws at the parse and ends in the catch
            // block below.
            String message = "";
            try {
                JSONObject responseObj = new JSONObject(JSONString);
                if (responseObj.has("errors")) {

                    // "errors" may be an array, read from its first element's "detail", or an
                    // object, read from its "message". An empty array makes getJSONObject(0)
                    // throw, which leads to the generic alert.
                    JSONArray errorsArray = responseObj.optJSONArray("errors");
                    String errorDetail;
                    if (errorsArray != null) {
                        JSONObject tempObj = responseObj.optJSONArray("errors").getJSONObject(0);
                        errorDetail = tempObj.optString("detail");
                    } else {
                        JSONObject tempObj = responseObj.getJSONObject("errors");
                        errorDetail = tempObj.optString("message");
                    }

                    mInvalidLabel.setText(errorDetail);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    // Reads the error aloud for accessibility users.
                    Utils.announce(mAppBarLayout, mInvalidLabel.getText().toString());
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                } else if (responseObj.has("type")) {

                    JSONObject tempObj = new JSONObject();
                    if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_forgot_password_inapp", "0").equalsIgnoreCase("1")){
                        // In in-app mode "success" holds a JSON string whose "message" is shown;
                        // if it fails to parse, message stays "" and the alert is shown with no
                        // text.
                        String success = responseObj.optString("success");
                        try {
                            JSONObject object = new JSONObject(success);
                            message = object.optString("message");
                        } catch (Exception e){}
                    } else {
                        // In the other mode the text comes from data.detail; a reply without a
                        // "data" object gives null here and falls into the catch block.
                        String data = responseObj.optJSONObject("data").optString("detail");
                        message = data;
                    }

                    try {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ForgotPassword.this, R.style.AlertDialogTheme);
                        alertDialog.setTitle("");
                        alertDialog.setMessage(message);
                        // OK records the event, closes the dialog and finishes this screen. In
                        // in-app mode it then starts ResetPasswordActivity with the typed email,
                        // so the next screen knows which account to reset.
                        alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                DataController dataController = new DataController(getApplicationContext());
                                dataController.saveEvent("tapped_reset_password_ok");

                                dialog.dismiss();
                                finish();

                                if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().
                                        optString("enable_forgot_password_inapp", "0").equalsIgnoreCase("1")) {
                                    Intent otpPasswordIntent = new Intent(ForgotPassword.this, ResetPasswordActivity.class);
                                    otpPasswordIntent.putExtra("email", mEmail.getText().toString());
                                    startActivity(otpPasswordIntent);
                                }
                            }
                        });
                        alertDialog.show();
                    } catch (Exception e) {
                    }

                } else {
                    // A reply with neither key only closes the progress dialog and shows nothing
                    // to the user.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

            } catch (Exception e) {
                // Any parse or lookup failure shows the technical-difficulties alert and sends the
                // stack trace to ErrorEventLog on the thread pool, so logging does not block the
                // UI thread.
                forgotPwdStatus = false;
                Utils.techDifficultiesAlert(ForgotPassword.this);
                String exception = Log.getStackTraceString(e);
                HashMap<String, String> errorLogHashMap = new HashMap<>();
                errorLogHashMap.put("source", "CLIENT RECOVERY API : " + Config.CLIENT_RECOVERY);
                errorLogHashMap.put("message", exception);
                ErrorEventLog errorLog = new ErrorEventLog(ForgotPassword.this, errorLogHashMap, true);
                errorLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                // Runs on every path, including success, so the progress dialog never stays over
                // the result alert.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Called once from onCreate after setContentView. It finds the views, applies fonts and wires
     * every listener; the fields it sets are used by PasswordRecovery later.
     */
    private void init() {

        slideup = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_top);
        recoveryHashMap = new HashMap<>();
        httpMethod = new HTTPMethods(this);

        mInvalidLabel = (TextView) findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());
        mInvalidDetailsLayout = (RelativeLayout) findViewById(R.id.invalidDetailsLayout);
        mCloseMessage = (ImageView) findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close error banner");
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The banner becomes INVISIBLE rather than GONE, so it keeps its space in the
                // layout after it slides away.
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });

        // Title

        mAppBarLayout = (AppBarLayout) findViewById(R.id.forgotPasswordToolbar);
        mTitle = (TextView)mAppBarLayout.findViewById(R.id.toolbarTitle);
        mTitle.setText("Forgot password");
        mTitle.setTypeface(fontUtils.getAppBoldFont());
        TextView mRightText = (TextView)mAppBarLayout.findViewById(R.id.toolbarCancel);
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setTypeface(fontUtils.getAppRegularFont());
        // The toolbar cancel text records the cancel event and closes the screen.
        mRightText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                DataController dataController = new DataController(getApplicationContext());
                dataController.saveEvent("cancelled_reset_password");
                finish();
            }
        });

        mForgotDescription = (TextView) findViewById(R.id.forgotDescription);
        TextView mEmailTitle = (TextView) findViewById(R.id.emailTitle);

        mEmailTitle.setTypeface(fontUtils.getAppRegularFont());
        mForgotDescription.setTypeface(fontUtils.getAppRegularFont());
        mForgotDescription.setLineSpacing(20, 1);

        mStatusIcon = (ImageView) findViewById(R.id.statusIcon);
        mResetLabel = (TextView) findViewById(R.id.resetLabel);

        mNeedHelp = (TextView) findViewById(R.id.needHelp);
        mNeedHelp.setTypeface(fontUtils.getAppRegularFont());
        mContactUs = (TextView) findViewById(R.id.contactUs);
        mContactUs.setTypeface(fontUtils.getAppRegularFont());
        mContactUs.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                DataController dataController = new DataController(getApplicationContext());
                dataController.saveEvent("contacted_help_via_forgot_password");

                // "enable_contact_us_full" set to "1" opens the full contact screen; any other
                // value, or a missing key, opens the short one.
                if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_contact_us_full", "0")
                        .equalsIgnoreCase("1")) {
                    Intent helpIntent = new Intent(ForgotPassword.this, ContactUsForgotPasswordFull.class);
                    startActivity(helpIntent);
                } else {
                    Intent helpIntent = new Intent(ForgotPassword.this, ContactUsForgotPassword.class);
                    startActivity(helpIntent);
                }
            }
        });

        mForgotLoginLayout = (LinearLayout) findViewById(R.id.forgotLoginLayout);
        // Screen readers announce the reset row as the label's text followed by ", button", for
        // example "Reset password, button".
        mForgotLoginLayout.setContentDescription(mResetLabel.getText() + ", button");

        mForgotLoginLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // An invalid address shows the banner and makes no network call; only a valid one
                // stores the email and starts the task.
                if (isValidEmail(mEmail.getText().toString())) {

                    Context mContext = getApplicationContext();
                    DataController dataController = new DataController(mContext);
                    dataController.saveEvent("reset_password");

                    ForgotPassword.this.recoveryHashMap.put("email", ForgotPassword.this.mEmail.getText().toString());
                    new PasswordRecovery().execute("");
                } else {
                    // The resource string gets a trailing period added before it is shown and
                    // announced.
                    mInvalidLabel.setText(getResources().getString(R.string.please_enter_valid_email) + ".");
                    Utils.announce(mAppBarLayout, mInvalidLabel.getText().toString());
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        mResetLabel.setTypeface(fontUtils.getAppBoldFont());

        // Email

        mEmailLayout = (RelativeLayout) findViewById(R.id.emailLayout);
        mEmail = (EditText) findViewById(R.id.email);
        mEmail.setTypeface(fontUtils.getAppRegularFont());
        // The field's border turns blue while it has focus and goes back to the normal background
        // when it loses focus; the status icon is hidden in both cases.
        mEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mStatusIcon.setVisibility(View.GONE);
                    mEmailLayout.setBackground(getResources().getDrawable(R.drawable.login_edittext_blue_bg, getTheme()));
                    // Show the keyboard once the focus change has been handled
                    mEmail.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager inputMgr = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMgr.showSoftInput(mEmail, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });
                } else {
                    mStatusIcon.setVisibility(View.GONE);
                    mEmailLayout.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getTheme()));
                }
            }
        });
        mEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done hides the keyboard and returns true to consume the action; any other action
                // returns false and keeps the default behaviour.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private boolean isValidEmail(String email) {
        // The text comes from getText().toString(), so it is never null; blank input fails here
        // before the Utils check runs.
        return !email.isEmpty() && Utils.isValidEmail(email);
    }
}
