/*
 * Runs a contact-us form screen that collects name, email, phone, zip, a topic and a message, and
 * shows a sensitive-data disclaimer as HTML in a WebView. onCreate loads the two banner animations
 * and then calls init, which wires up every view and listener. Pressing submit runs validate,
 * copies the fields into the shared hashMap and starts SupportMessageAPI. That task posts the map
 * from a worker thread and then shows either a success dialog or the same slide-in error banner
 * that validate uses through displayNotification.
 */
package com.dralalix.sureifylib.auth.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ContactUsForgotPasswordFull extends DralalixAppCompactAcivity {
    Toolbar toolbar;
    Resources mResources;
    EditText fullnameEditText, emailEditText, phoneEditText, mMatter, zipEditText;
    TextView mMatterLabel, nameLabel, emailLabel, phoneLabel, zipLabel, customToolbarTitle;
    TextView mPickerHint, labelForPicker, mInvalidLabel;
    Button mSubmit;
    RelativeLayout mInvalidDetailsLayout;
    LinearLayout mPickerLayout;
    ImageView mCloseMessage;
    WebView disclaierTextView;
    /**
     * Stays null until a topic is picked in the dialog, and validate refuses to submit while it is
     * null; it holds the key from mKeysArr, not the label shown on screen.
     */
    String mTicketType;

    /**
     * Request body shared between the submit listener on the UI thread and doInBackground on a
     * worker thread; each submit overwrites the same six keys before the task starts.
     */
    HashMap<String, String> hashMap = new HashMap<String, String>();

    /**
     * slidedown brings the error banner in and slideup takes it out; each show/hide path starts
     * one of them just before changing visibility.
     */
    Animation slideup, slidedown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us_forgot_password_full);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Loaded before init so the banner listeners and displayNotification always have a
        // non-null animation.
        slideup = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_top);

        init();
        // Needs customToolbarTitle, which initToolbar (called from init) assigns, so it must come
        // after init().
        Utils.announce(customToolbarTitle,customToolbarTitle.getText().toString());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sleeps 700 ms off the UI thread and then posts the focus event back to it; an interrupt
        // only cuts the wait short and the event is still sent.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(700);

                } catch (InterruptedException e) {
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UIUtils.sendCustomAccessibilityEvent(customToolbarTitle, AccessibilityEvent.TYPE_VIEW_FOCUSED, "Contact us");
                    }
                });
            }
        };
        thread.start();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar);
        mResources = getResources();
        getIntent();

        mInvalidLabel = findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());

        disclaierTextView = findViewById(R.id.contact_us_forgotpassword_disclaimer);

        // themeAttributeToColor gives an ARGB int; for an opaque colour such as 0xFF1A2B3C,
        // toHexString gives "ff1a2b3c", uppercasing and dropping the two alpha digits leaves
        // "1A2B3C" for the CSS "#" colour of the link.
        String hex = Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.primary, this, R.color.primary));
        String primaryColor = hex.toUpperCase().substring(2);

        disclaierTextView.getSettings().setFixedFontFamily(fontUtils.getRegularFontPath());
        // The @font-face url comes from fontUtils; with the asset base URL passed to
        // loadDataWithBaseURL below, a relative font path resolves against the app's assets.
        String htmlPrefix =
                "<html><head>"
                        + "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(" + fontUtils.getRegularFontUrl() +")}"
                        + "body {font-family: MyFont;font-size: 14px;line-height:16px;color: #707070; background-color: transparent; text-align: center}"
                        + "</style></head><body>";
        // A transparent WebView lets the layout's own background show behind the centred
        // disclaimer text.
        disclaierTextView.setBackgroundColor(0x00000000); // or Color.TRANSPARENT

        // The client name and link come from the app config; optString returns "" when
        // "contact_us_web_link" is absent, so the anchor then has an empty href.
        String htmlText = "<p>For your protection, please do not include sensitive information such as Social Security Number, credit/debit card number (financial account number), driver's license number, or health/medical information in an email. Call your "+ DralalixLib.applicationConfig.getCLIENT_NAME() + " agent or <a style=\"color:#"+ primaryColor +"\" href=\""+ DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("contact_us_web_link","") + "\"><u>" + DralalixLib.applicationConfig.getCLIENT_NAME() + " customer service</u></a> to discuss sensitive information.</p>";
        String htmlSuffix = "</body></html>";
        String result = htmlPrefix + htmlText + htmlSuffix;
        disclaierTextView.loadDataWithBaseURL("file:///android_asset/", result, "text/html", "utf-8", null);

        mInvalidDetailsLayout = findViewById(R.id.invalidDetailsLayout);
        mPickerLayout = findViewById(R.id.pickerLayout);
        mCloseMessage = findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close error banner");

        mCloseMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });

        fullnameEditText = findViewById(R.id.fullname);
        emailEditText = findViewById(R.id.email);
        phoneEditText = findViewById(R.id.phone);
        // Inserts brackets, dashes and spaces as the user types; validate and the submit listener
        // strip them out again before checking or sending.
        phoneEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher("US"));
        zipEditText = findViewById(R.id.zip);
        mPickerHint = findViewById(R.id.pickerHint);
        labelForPicker = findViewById(R.id.labelForPicker);
        mMatter = findViewById(R.id.matter);
        mMatterLabel = findViewById(R.id.matterLabel);
        mSubmit = findViewById(R.id.submit);
        nameLabel = findViewById(R.id.fullnameLabel);
        emailLabel = findViewById(R.id.emailLabel);
        phoneLabel = findViewById(R.id.phoneLabel);
        zipLabel = findViewById(R.id.zipLabel);

        labelForPicker.setTypeface(fontUtils.getAppRegularFont());
        mPickerHint.setTypeface(fontUtils.getAppRegularFont());
        nameLabel.setTypeface(fontUtils.getAppRegularFont());
        emailLabel.setTypeface(fontUtils.getAppRegularFont());
        phoneLabel.setTypeface(fontUtils.getAppRegularFont());
        zipLabel.setTypeface(fontUtils.getAppRegularFont());
        mMatterLabel.setTypeface(fontUtils.getAppRegularFont());
        emailEditText.setTypeface(fontUtils.getAppRegularFont());
        mMatter.setTypeface(fontUtils.getAppRegularFont());
        mSubmit.setTypeface(fontUtils.getAppBoldFont());

        // mOptions and mKeysArr are parallel by index: picking "Technical Issue" (index 0) shows
        // that label and stores the key "Technical".
        final String[] mOptions = {"Technical Issue","Policy question","General feedback"};
        final String[] mKeysArr = {"Technical","Policy question","General feedback"};
        mPickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(ContactUsForgotPasswordFull.this, R.style.MyDialogTheme);
                builder.setTitle("How can we help you?");
                builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!mOptions[which].equalsIgnoreCase("Cancel")) {
                            mPickerHint.setText(mOptions[which]);

                            mTicketType = mKeysArr[which];
                        }
                        // Moves accessibility focus back to the picker row after a choice so
                        // screen-reader users land where they started.
                        UIUtils.sendCustomAccessibilityEvent(mPickerLayout, AccessibilityEvent.TYPE_VIEW_FOCUSED, "");

                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UIUtils.sendCustomAccessibilityEvent(mPickerLayout, AccessibilityEvent.TYPE_VIEW_FOCUSED, "");

                    }
                });
                builder.show();
            }
        });

        mMatter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate shows its own banner on failure, so nothing more is done here when it
                // returns false.
                if (validate()) {
                    String message = mMatter.getText().toString().trim();
                    String emailAddress = emailEditText.getText().toString().trim();
                    // Removes the formatter's characters, e.g. "(555) 123-4567" becomes
                    // "5551234567".
                    String phoneNumber = phoneEditText.getText().toString().replace("(", "").replace(")", "").replace("-", "").replace(" ", "");


                    hashMap.put("email",emailAddress);
                    hashMap.put("full_name",fullnameEditText.getText().toString());
                    hashMap.put("phone",phoneNumber);
                    hashMap.put("topic",mTicketType); // Should select from a list of 3 dropdown options - "Technical Issue"="Technical", "Policy question"="Policy question", "General feedback"="General feedback"
                    hashMap.put("description",message);
                    hashMap.put("zip",zipEditText.getText().toString());

                    // Uses the thread-pool executor so the request runs in parallel with, rather
                    // than queued behind, other AsyncTasks on the serial executor.
                    new SupportMessageAPI().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }
            }
        });

    }

    /**
     * Clears the stock title and uses the layout's custom title TextView instead; on API 28+ it is
     * flagged as an accessibility heading, and on older versions the word "heading" is added to
     * its content description.
     */
    private void initToolbar(Toolbar mToolbar) {
        mToolbar.setTitle("");
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white, getTheme()));
        mToolbar.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, this, R.color.colorPrimary));
        customToolbarTitle = mToolbar.findViewById(R.id.customToolbarTitle);
        customToolbarTitle.setText("Contact Us");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            customToolbarTitle.setAccessibilityHeading(true);
        } else{
            customToolbarTitle.setContentDescription("Contact Us" + " \n " + " heading");
        }
        customToolbarTitle.setTextColor(getResources().getColor(R.color.white, getTheme()));
        customToolbarTitle.setTypeface(fontUtils.getAppBoldFont());
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.focus_close, getTheme()));
        mToolbar.setNavigationContentDescription("Close");
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close (navigation) icon simply finishes the screen without sending anything.
                finish();
            }
        });

        UIUtils.sendCustomAccessibilityEvent(mToolbar, AccessibilityEvent.TYPE_VIEW_FOCUSED, "Contact us");
    }

    /**
     * Checks name, email, phone, zip, topic and message in that order; the first failure shows its
     * banner and the rest are skipped, and it returns true only when all pass.
     */
    private boolean validate() {
        boolean isValid = false;
        String email = emailEditText.getText().toString();
        String matter = mMatter.getText().toString();
        String mobile = phoneEditText.getText().toString().replace("(", "").replace(")", "").replace("-", "").replace(" ", "");
        if (fullnameEditText.getText().toString().trim().isEmpty()) {
            displayNotification("Enter full name");
        } else if (!email.trim().isEmpty() && Utils.isValidEmail(email)) {
            // After stripping formatting, at least 10 digits are needed: "555-1234" becomes
            // "5551234", whose length 7 is rejected.
            if (mobile.trim().isEmpty() || mobile.trim().length() < 10) {
                displayNotification("Enter valid phone number");
            } else if (zipEditText.getText().toString().trim().isEmpty() || (zipEditText.getText().toString().length() != 5) && (zipEditText.getText().toString().length() != 9)) {
                displayNotification("Enter valid zipcode");
            } else {
                if (mTicketType == null) {
                    displayNotification("Please select an option under how can we help you?");
                } else if (matter.trim().isEmpty()) {
                    displayNotification("No content");
                } else {
                    isValid = true;
                }
            }
        } else {
            displayNotification("Enter valid email address");
        }
        return isValid;
    }

    /**
     * Sets the banner text (a null text leaves the previous one), slides it down, has the screen
     * reader announce it after 1 s and hides it after 3000 ms unless accessibility is on, in which
     * case it stays until the close button is tapped.
     */
    private void displayNotification(final String text) {
        mCloseMessage.setContentDescription(getResources().getString(R.string.close));
        if (text != null) {
            mInvalidLabel.setText(text);
        }

        mInvalidDetailsLayout.startAnimation(slidedown);


        mInvalidDetailsLayout.setVisibility(View.VISIBLE);

        // A no-argument Handler binds to the calling thread's looper, which is the UI thread for
        // every caller here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mInvalidDetailsLayout.announceForAccessibility(text);
            }
        }, 1 * 1000);

        /**
         * This added delay handles the hide the invalid/notification layout without any user touch
         * for tablet and phone view.
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isAccessibiltyEnabled(ContactUsForgotPasswordFull.this)) {
                    mInvalidDetailsLayout.startAnimation(slideup);
                    mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                }
            }
        }, 5 * 600);
    }

    /**
     * Takes no parameters; it reads the activity's hashMap, posts it to the full contact-us
     * endpoint and reports the outcome on the UI thread.
     */
    private class SupportMessageAPI extends AsyncTask<String, Void, String> {

        ProgressDialog progress;
        boolean shouldQuit;

        @Override
        protected String doInBackground(String... param) {
            HTTPMethods supportContactUs = new HTTPMethods(ContactUsForgotPasswordFull.this);
            return supportContactUs.httpPost(Config.CLIENT_SUPPORT_FULL_CONTACT_US, hashMap);
        }

        @Override
        protected void onPreExecute() {
            // Reuses the dialog if one exists; setting it non-cancelable stops the user dismissing
            // it while the request is in flight.
            if (progress == null) {
                progress = new ProgressDialog(ContactUsForgotPasswordFull.this, R.style.MyAlertDialogStyle);
            }
            progress.setMessage("Loading");
            progress.show();
            progress.setCancelable(false);

        }

        /**
         * A reply with "data" counts as success and shows its "msg", else "detail", else empty
         * text; otherwise the first entry of the "errors" array is read the same way.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject response = new JSONObject(result);
                final AlertDialog.Builder builder = new AlertDialog.Builder(ContactUsForgotPasswordFull.this, R.style.MyDialogTheme);
                builder.setTitle("Message sent");
                builder.setCancelable(false);

                if (response.has("data")) {
                    builder.setMessage(response.getJSONObject("data").has("msg")
                            ? response.getJSONObject("data").getString("msg") : response.getJSONObject("data").has("detail")
                            ? response.getJSONObject("data").getString("detail") : "");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (response.has("data")) {
                                // Leaving via onBackPressed closes the form once the user
                                // acknowledges the success message.
                                onBackPressed();
                            }

                        }
                    });
                    builder.show();
                } else {
                    JSONObject errObject = response.getJSONArray("errors").getJSONObject(0);
                    String errMsg = errObject.has("msg") ? errObject.getString("msg") : errObject.has("detail") ? errObject.getString("detail") : "";

                    // On this exact error text the stored preferences are cleared and no banner is
                    // shown.
                    if (errMsg.equals("Invalid Access Token")) {

                        Utils.clearAppSharedPreferences(ContactUsForgotPasswordFull.this);

                    } else {
                        // The banner is shown here without the slide-down animation and announced
                        // at once, unlike displayNotification.
                        mInvalidLabel.setText(errMsg);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        // Timer fires on its own thread, so the hide is posted back with
                        // runOnUiThread; 500 * 5 gives 2500 ms, and as in displayNotification the
                        // banner stays when accessibility is on.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (!Utils.isAccessibiltyEnabled(ContactUsForgotPasswordFull.this)) {
                                            mInvalidDetailsLayout.startAnimation(slideup);
                                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                });
                            }
                        }, 500 * 5);

                    }
                }

            } catch (Exception ex) {

                // Reached when the reply is not a JSON object or has neither "data" nor a usable
                // "errors" array; the user sees a generic alert and the stack trace is sent as an
                // error event.
                Utils.techDifficultiesAlert(ContactUsForgotPasswordFull.this);

                String stackStrace = Log.getStackTraceString(ex);

                HashMap<String, String> error = new HashMap<String, String>();
                // Tags the logged error with the endpoint so reports can be traced to this
                // request.
                error.put("source", " SUPPORT CONTACT US API : " + Config.CLIENT_SUPPORT_FULL_CONTACT_US);
                error.put("message", stackStrace);

                ErrorEventLog errorEventLog = new ErrorEventLog(ContactUsForgotPasswordFull.this, error, true);
                errorEventLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                // Runs on success, error and exception paths alike, so the loading dialog is
                // always dismissed once a reply has been handled.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }
    }
}
