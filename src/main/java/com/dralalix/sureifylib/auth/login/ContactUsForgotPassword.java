/*
 * Contact-us screen where the user enters an email address and a message; the submit button
 * appears only while both fields hold text. On submit, the trimmed values are checked, stored
 * under "email" and "explanation" in the shared hashMap, and SupportMessageAPI posts that map to
 * Config.CLIENT_SUPPORT_CONTACT_US on the thread-pool executor. The JSON reply decides the dialog
 * title and message. Tapping OK closes the screen only when the reply contained "data". A reply
 * that cannot be parsed shows a generic alert and sends the stack trace through ErrorEventLog.
 */
package com.dralalix.sureifylib.auth.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class ContactUsForgotPassword extends DralalixAppCompactAcivity {
    /**
     * Assigned in initToolbar and read in onCreate, so init must run before the announce call.
     */
    TextView customToolbarTitle;
    Toolbar toolbar;
    /**
     * slideup hides the error banner and slidedown shows it; both are loaded before init so the
     * click listeners can use them.
     */
    Animation slideup, slidedown;
    ImageView mCloseMessage;
    RelativeLayout mInvalidDetailsLayout;
    TextView mInvalidLabel;
    /**
     * mPickerHint holds the email address and mMatter holds the message text, as validate and the
     * hashMap keys show.
     */
    EditText mPickerHint, mMatter;
    Resources mResources;
    Button mSubmit;
    /**
     * Filled on the main thread just before SupportMessageAPI starts, then read by doInBackground
     * on a worker thread. Each submit overwrites the same two keys.
     */
    HashMap<String, String> hashMap = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_us_forgot_password);

        // Pans the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        slideup = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_top);

        init();

        Utils.announce(customToolbarTitle, customToolbarTitle.getText().toString());
    }


    private void init() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        initToolbar(toolbar);

        mResources = getResources();
        getIntent();



        mInvalidDetailsLayout = (RelativeLayout) findViewById(R.id.invalidDetailsLayout);

        mInvalidLabel = (TextView) findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());

        mCloseMessage = (ImageView) findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close error banner");
        mCloseMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The banner is set to INVISIBLE rather than GONE, so it keeps its space in the
                // layout after the slide-up.
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });

        mPickerHint = (EditText) findViewById(R.id.pickerHint);
        TextView mPickerHintLabel = (TextView) findViewById(R.id.pickerHintLabel);

        mMatter = (EditText) findViewById(R.id.matter);
        TextView MatterLabel = (TextView) findViewById(R.id.matterLabel);
        mSubmit = (Button) findViewById(R.id.submit);

        mPickerHintLabel.setTypeface(fontUtils.getAppRegularFont());
        mPickerHint.setTypeface(fontUtils.getAppRegularFont());
        MatterLabel.setTypeface(fontUtils.getAppRegularFont());
        mMatter.setTypeface(fontUtils.getAppRegularFont());
        mSubmit.setTypeface(fontUtils.getAppBoldFont());
        // The two watchers mirror each other: each one checks its own new length and the other
        // field's current text. For example, email "a" with an empty message keeps submit hidden,
        // and typing "x" into the message shows it. Whitespace counts as text here; validate trims
        // it later.
        mPickerHint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0 && !mMatter.getText().toString().isEmpty()) {
                    mSubmit.setVisibility(View.VISIBLE);
                } else {
                    mSubmit.setVisibility(View.INVISIBLE);
                }
            }
        });

        mMatter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0 && !mPickerHint.getText().toString().isEmpty()) {
                    mSubmit.setVisibility(View.VISIBLE);
                } else {
                    mSubmit.setVisibility(View.INVISIBLE);
                }
            }
        });

        mSubmit.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // validate rejects fields that are empty after trimming and shows a toast; the
                // isEmpty check below tests the same trimmed values again before the map is
                // filled.
                if (validate()) {
                    String Matter = mMatter.getText().toString().trim();
                    String PickerHint = mPickerHint.getText().toString().trim();

                    if (!PickerHint.isEmpty() && !Matter.isEmpty()) {
                        hashMap.put("email", PickerHint);
                        hashMap.put("explanation", Matter);
                        // Started with no arguments, because doInBackground reads hashMap instead
                        // of params.
                        new SupportMessageAPI().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                }
            }
        });


    }

    /**
     * Hides the default title and shows a custom title view in black on white. Sets a close icon
     * tinted with the theme's primary color, and makes the navigation button close the activity
     * with a slide-out-down animation.
     */
    private void initToolbar(Toolbar toolbar) {
        toolbar.setTitle("");
        toolbar.setTitleTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkDark, this, R.color.greyDarkDark));
        toolbar.setBackgroundColor(getResources().getColor(R.color.white, getTheme()));
        customToolbarTitle = (TextView) toolbar.findViewById(R.id.customToolbarTitle);
        customToolbarTitle.setBackgroundColor(getResources().getColor(R.color.white, getTheme()));
        customToolbarTitle.setText("Contact us");
        customToolbarTitle.setTextColor(Color.BLACK);
        customToolbarTitle.setTypeface(fontUtils.getAppBoldFont());

        customToolbarTitle.announceForAccessibility(customToolbarTitle.getText().toString());

        // On API 28 and above the title is marked as an accessibility heading; below that, the
        // heading_content_description string is appended to its content description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            customToolbarTitle.setAccessibilityHeading(true);
        } else {
            customToolbarTitle.setContentDescription(
                    customToolbarTitle.getText().toString() + getString(R.string.heading_content_description));
        }

        Drawable icon = getResources().getDrawable(R.drawable.ic_close, getTheme());
        icon
                .setColorFilter(new PorterDuffColorFilter(UIUtils.themeAttributeToColor(R.attr.primary, this, R.color.primary), PorterDuff.Mode.MULTIPLY));

        toolbar.setNavigationIcon(icon);
        toolbar.setNavigationContentDescription(getString(R.string.close_lowercase_text));
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactUsForgotPassword.this.finish();
                // Set right after finish, so "stay" applies to the screen below and slide_out_down
                // to this one as it leaves.
                ContactUsForgotPassword.this.overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
            }
        });
    }

    /**
     * Returns true only when both trimmed fields are non-empty. The email is checked first, so
     * with both empty only the email toast appears. There is no check on the format of the
     * address.
     */
    private boolean validate() {
        String email = mPickerHint.getText().toString();
        String message = mMatter.getText().toString();
        if (email.trim().isEmpty()) {
            Toast.makeText(ContactUsForgotPassword.this, "Please enter a valid email address. For example, name@example.com", Toast.LENGTH_SHORT).show();
        } else if (message.trim().isEmpty()) {
            Toast.makeText(ContactUsForgotPassword.this, "No content", Toast.LENGTH_SHORT).show();
        } else
            return true;

        return false;
    }

    /**
     * A null text keeps the banner's previous label. The banner is announced after 1000 ms and
     * hidden after 3000 ms only when Utils.isAccessibiltyEnabled is false; with accessibility on,
     * it stays until the close icon is tapped.
     */
    private void displayNotification(final String text) {
        if (text != null) {
            mInvalidLabel.setText(text);
        }
        mInvalidDetailsLayout.startAnimation(slidedown);
        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mInvalidDetailsLayout.announceForAccessibility(text);
            }
        }, 1000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isAccessibiltyEnabled(ContactUsForgotPassword.this)) {
                    mInvalidDetailsLayout.startAnimation(slideup);
                    mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                }
            }
        }, 3000);

    }


    /**
     * Posts hashMap in the background. The progress dialog is created in onPreExecute and
     * dismissed in the finally block of onPostExecute, whichever path parsing takes.
     */
    private class SupportMessageAPI extends AsyncTask<String, Void, String> {

        ProgressDialog progress;
        boolean shouldQuit;

        @Override
        protected String doInBackground(String... params) {
            // A reply that is not a JSON object makes the JSONObject constructor below throw,
            // which is handled by the catch block.
            String response = new HTTPMethods(ContactUsForgotPassword.this).httpPost(Config.CLIENT_SUPPORT_CONTACT_US, hashMap);
            return response;
        }

        @Override
        protected void onPreExecute() {
            if (progress == null) {
                progress = new ProgressDialog(ContactUsForgotPassword.this, R.style.MyAlertDialogStyle);
            }
            progress.setMessage("Loading");
            progress.show();
            progress.setCancelable(false);

        }

        @Override
        protected void onPostExecute(final String response) {
            try {
                try {
                    final JSONObject jsonObject = new JSONObject(response);

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ContactUsForgotPassword.this, R.style.AlertDialogTheme);
                    // The title depends only on whether the top-level "data" key exists, not on
                    // its contents.
                    alertDialog.setTitle(jsonObject.has("data") ? "Message sent" : "Message not sent");
                    String message = "";

                    // "msg" is used before "detail"; if neither is present, the message stays ""
                    // and the dialog shows only the title.
                    if (jsonObject.has("data")) {
                        if (jsonObject.getJSONObject("data").has("msg")) {
                            message = jsonObject.getJSONObject("data").getString("msg");
                        } else if(jsonObject.getJSONObject("data").has("detail")){
                            message = jsonObject.getJSONObject("data").getString("detail");
                        }
                    } else {
                        // Without "data", the reply must hold an "errors" array with at least one
                        // object, and only the first one is read. A missing or empty array throws
                        // and goes to the catch block.
                        final JSONObject errorObject = jsonObject.getJSONArray("errors").getJSONObject(0);
                        if (errorObject.has("msg")) {
                            message = errorObject.getString("msg");
                        } else if(errorObject.has("detail")){
                            message = errorObject.getString("detail");
                        }
                        // Only an exact match clears the app's shared preferences through
                        // Utils.clearAppSharedPreferences; the dialog is still shown afterwards.
                        if (message.equals("Invalid Access Token")) {
                            Utils.clearAppSharedPreferences(ContactUsForgotPassword.this);
                        }
                    }

                    alertDialog.setMessage(message);
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {

                            dialog.dismiss();

                            // jsonObject is captured from the enclosing scope. A success reply
                            // closes the screen through onBackPressed, while an error reply leaves
                            // the form open so the user can try again.
                            if (jsonObject.has("data")) {
                                onBackPressed();
                            }

                        }
                    });
                    alertDialog.show();
                } catch (Exception e) {
                    // Shows the generic alert, then sends the stack trace with a source label
                    // naming the endpoint to ErrorEventLog on the thread-pool executor.
                    Utils.techDifficultiesAlert(ContactUsForgotPassword.this);
                    final String errorLog = Log.getStackTraceString(e);
                    final HashMap<String, String> params = new HashMap<>();
                    params.put("source", "CLIENT SUPPORT CONTACT US API : " + Config.CLIENT_SUPPORT_CONTACT_US);
                    params.put("message", errorLog);
                    new ErrorEventLog(ContactUsForgotPassword.this, params, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                }
            } finally {
                // Runs after both the normal path and the catch block, so the dialog closes even
                // when the alert or the error logging throws.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }


    }
}
