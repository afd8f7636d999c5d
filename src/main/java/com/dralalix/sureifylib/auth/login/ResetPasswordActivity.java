/*
 * Android screen where a user enters the temporary code they received, plus a new password typed
 * twice. Tapping the reset control saves an event and checks that no field is blank. It then fills
 * the shared recoveryHashMap with the email passed in by the launching intent, the code and both
 * passwords, and starts an AsyncTask that posts the map off the main thread. The JSON reply either
 * shows its "errors" message in a sliding banner, or broadcasts a local "password_reset" intent
 * carrying the server message and closes the screen.
 */
package com.dralalix.sureifylib.auth.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.appbar.AppBarLayout;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class ResetPasswordActivity extends DralalixAppCompactAcivity {
    /**
     * slidedown plays when the error banner is shown and slideup when it is closed.
     */
    Animation slideup, slidedown;
    RelativeLayout mInvalidDetailsLayout,recoveryLayout,passwordLayout,confirmPasswordLayout;
    ImageView mCloseMessage;
    TextView mInvalidLabel,mResetLabel,mTitle,description,recoveryTitle,passwordTitle,confirmPasswordTitle,passwordHint;
    AppBarLayout mAppBarLayout;
    LinearLayout mResetPasswordLayout;
    /**
     * Shared by the click handler, which fills it, and the background task, which posts it. It is
     * created once in init and reused, so a second tap overwrites the same four keys.
     */
    HashMap<String, String> recoveryHashMap;
    HTTPMethods httpMethod;
    EditText recoveryCode,passwordEdit,confirmPasswordEdit;
    /**
     * The "" default is replaced in onCreate; getStringExtra gives null when the launching intent
     * has no "email" extra, and that null is what goes into the map.
     */
    String emailid = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        emailid = getIntent().getStringExtra("email");
        // init must run before the announce call below, since it is what assigns mTitle.
        init();
        new DataController(ResetPasswordActivity.this).saveEvent("viewed_reset_password", "Reset password");
        Utils.announce(mTitle,mTitle.getText().toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds views and listeners; recoveryHashMap and httpMethod are created before any listener
     * exists, so a click can never find them null.
     */
    private void init(){
        slideup = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_top);
        recoveryHashMap = new HashMap<>();
        httpMethod = new HTTPMethods(this);
        mInvalidLabel = findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());
        mInvalidDetailsLayout = findViewById(R.id.invalidDetailsLayout);
        mCloseMessage = findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close error banner");
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mInvalidDetailsLayout.startAnimation(slideup);
                // INVISIBLE keeps the banner's space in the layout, so the fields below do not
                // shift.
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });
        mAppBarLayout = findViewById(R.id.resetPasswordToolbar);
        mTitle = mAppBarLayout.findViewById(R.id.toolbarTitle);
        mTitle.setText("Change Password");
        mTitle.setTypeface(fontUtils.getAppBoldFont());
        TextView cancelToolbar = mAppBarLayout.findViewById(R.id.toolbarCancel);
        cancelToolbar.setVisibility(View.VISIBLE);
        cancelToolbar.setTypeface(fontUtils.getAppRegularFont());
        cancelToolbar.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(getApplicationContext()).saveEvent("cancelled_reset_password");
                finish();
            }
        });
        recoveryLayout = findViewById(R.id.recoveryLayout);
        passwordLayout = findViewById(R.id.passwordLayout);
        confirmPasswordLayout = findViewById(R.id.confirmPasswordLayout);
        mResetPasswordLayout = findViewById(R.id.resetPasswordLayout);
        mResetPasswordLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(ResetPasswordActivity.this).saveEvent("tapped_reset_password");
                // On failure validate has already shown the banner, so nothing is sent and the map
                // keeps its previous contents.
                if (validate()) {
                    recoveryHashMap.put("email", emailid);
                    recoveryHashMap.put("otp", recoveryCode.getText().toString());
                    recoveryHashMap.put("password", passwordEdit.getText().toString());
                    recoveryHashMap.put("confirm_password", confirmPasswordEdit.getText().toString());
                    // The "" argument is ignored; the task reads the fields and the map straight
                    // from the activity.
                    new ResetPasswordActivity.ResetPasswordAPI().execute("");
                }
            }
        });
        mResetLabel = findViewById(R.id.resetLabel);
        mResetLabel.setTypeface(fontUtils.getAppBoldFont());
        description = findViewById(R.id.resetDescription);
        recoveryTitle = findViewById(R.id.recoveryCodeTitle);
        passwordTitle = findViewById(R.id.passwordTitle);
        confirmPasswordTitle = findViewById(R.id.confirmPasswordTitle);
        passwordHint = findViewById(R.id.passwordHint);
        description.setTypeface(fontUtils.getAppRegularFont());
        recoveryTitle.setTypeface(fontUtils.getAppRegularFont());
        passwordTitle.setTypeface(fontUtils.getAppRegularFont());
        confirmPasswordTitle.setTypeface(fontUtils.getAppRegularFont());
        passwordHint.setTypeface(fontUtils.getAppRegularFont());

        recoveryCode = findViewById(R.id.recovery);
        passwordEdit = findViewById(R.id.password);
        confirmPasswordEdit = findViewById(R.id.confirmPassword);
        recoveryCode.setTypeface(fontUtils.getAppRegularFont());
        passwordEdit.setTypeface(fontUtils.getAppRegularFont());
        confirmPasswordEdit.setTypeface(fontUtils.getAppRegularFont());
        // Each field swaps its surrounding layout to the blue background while focused and back to
        // the plain one when focus leaves.
        recoveryCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    recoveryLayout.setBackground(getResources().getDrawable(R.drawable.login_edittext_blue_bg,getTheme()));
                else
                    recoveryLayout.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg,getTheme()));
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    passwordLayout.setBackground(getResources().getDrawable(R.drawable.login_edittext_blue_bg,getTheme()));
                else
                    passwordLayout.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg,getTheme()));
            }
        });
        confirmPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    confirmPasswordLayout.setBackground(getResources().getDrawable(R.drawable.login_edittext_blue_bg,getTheme()));
                else
                    confirmPasswordLayout.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg,getTheme()));
            }
        });
    }

    /**
     * Used for validation and parse failures; the server-error branch in onPostExecute sets the
     * same banner itself but without the slide animation.
     */
    private void showErrorMessage(String message) {
        mInvalidLabel.setText(message);
        mInvalidDetailsLayout.startAnimation(slidedown);
        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
    }

    /**
     * Fields are checked in screen order and only the first blank one is reported. Trimming makes
     * whitespace-only input count as empty, but the untrimmed text is what gets sent. Only
     * emptiness is checked here.
     */
    private boolean validate() {
        if (recoveryCode.getText().toString().trim().length() == 0) {
            showErrorMessage("Please enter a temporary password");
            return false;
        }
        if (passwordEdit.getText().toString().trim().length() == 0) {
            showErrorMessage("Please enter a new password");
            return false;
        }
        if (confirmPasswordEdit.getText().toString().trim().length() == 0) {
            showErrorMessage("Please enter a confirm password");
            return false;
        }
        return true;
    }

    private class ResetPasswordAPI extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        protected String doInBackground(String... urls) {
            // A separate map holding just the code, passed as the third argument to httpPost next
            // to the full form map.
            HashMap<String, String> param = new HashMap<>();
            param.put("otp", recoveryCode.getText().toString());
            String resetPasswordResponse = httpMethod.httpPost(Config.CLIENT_VERIFY_PASSWORD, recoveryHashMap, param);
            return resetPasswordResponse;
        }

        @Override
        protected void onPreExecute() {
            // Not cancellable by back or outside taps, so the form cannot be resubmitted until
            // onPostExecute dismisses it.
            progressDialog = new ProgressDialog(ResetPasswordActivity.this, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        protected void onPostExecute(String response) {
            try {
                // A null or non-JSON response throws here. The outer catch logs it and shows an
                // error banner, and the dialog closes.
                JSONObject loginRespObject = new JSONObject(response);
                String resp = "";
                // A reply with "errors" wins even if it also has "type"; optString gives "" when
                // "message" is absent, so the banner can show empty.
                if (loginRespObject.has("errors")) {
                    JSONObject errors = loginRespObject.getJSONObject("errors");
                    String message = errors.optString("message");
                    mInvalidLabel.setText(message);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                } else if (loginRespObject.has("type")) {
                    JSONObject jsonObject;
                    // getString throws when "success" is missing, which lands in the outer catch
                    // and shows the generic banner. A JSON object value comes back as its text and
                    // parses below.
                    resp = loginRespObject.getString("success");
                    try {
                        // For example, "success" of {"message":"Password changed"} broadcasts
                        // "Password changed"; plain text that is not JSON falls back to an empty
                        // object, so the broadcast message is "".
                        jsonObject = new JSONObject(resp);
                    } catch (Exception ex) {
                        jsonObject = new JSONObject();
                    }
                    try {
                        Intent intent = new Intent("password_reset");
                        intent.putExtra("message", jsonObject.optString("message"));
                        // Sent through the application context held by DralalixLib, so receivers
                        // registered on that context's LocalBroadcastManager get it after this
                        // activity finishes.
                        LocalBroadcastManager.getInstance(DralalixLib.applicationConfig.getAppContext()).sendBroadcast(intent);
                        // finish follows the broadcast, so if sending throws, the exception is
                        // swallowed and the screen stays open with no message.
                        finish();
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showErrorMessage("Unable to reset password. Please try again.");
            } finally {
                // Runs on every path, including the parse failures above, so the blocking dialog
                // never stays up.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
