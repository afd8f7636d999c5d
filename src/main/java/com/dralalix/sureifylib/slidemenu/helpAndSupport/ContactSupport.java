/*
 * Runs a contact-support screen where the user picks a ticket type, types an explanation and posts
 * both to the server. On creation, SupportOptionsAPI fetches the ticket types and wires the picker
 * layout to a dialog built from them. Choosing a type sets the shared mTicketType, and typing
 * fills mMatter; the submit button appears only once both are present. Submitting stores the
 * explanation in hashMap, and SupportMessageAPI adds the type, posts the map and shows a result or
 * error dialog. A toolbar call action, shown only when a support phone is configured, dials it
 * once CALL_PHONE permission is granted.
 */
package com.dralalix.sureifylib.slidemenu.helpAndSupport;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactSupport extends DralalixAppCompactAcivity {
    TextView labelForTextBox;
    TextView labelForPicker;
    TextView mPickerHint;
    LinearLayout mPickerLayout;
    EditText mMatter;
    Button mSubmit;
    /**
     * Server key of the chosen option, or "3" when the screen is opened with the
     * is_provide_feedback extra. It stays null until one of those happens, and while it is null
     * the submit button stays hidden.
     */
    String mTicketType;
    WebView contactUsDisclaimer;
    /**
     * Form body for the support POST. The click handler writes "explanation" and the background
     * task adds "ticket_type" just before posting, so a second submission overwrites both keys
     * rather than adding new ones.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    Resources mResources;
    TextView customToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_support);
        // init must run before the options task starts, because that task's onPostExecute touches
        // mPickerLayout, mPickerHint and customToolbarTitle, which init assigns.
        init();
        new SupportOptionsAPI().execute();

        //CONTENT ACCESSIBILITY
        Utils.announce(customToolbarTitle, customToolbarTitle.getText().toString());
    }

    private void init() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar);
        mResources = getResources();
        Intent intent = getIntent();
        mPickerLayout = findViewById(R.id.pickerLayout);
        mPickerHint = findViewById(R.id.pickerHint);
        mMatter = findViewById(R.id.matter);
        mSubmit = findViewById(R.id.submit);
        labelForTextBox = findViewById(R.id.labelForTextbox);
        labelForTextBox.setTypeface(this.fontUtils.getAppRegularFont());
        labelForPicker = findViewById(R.id.labelForPicker);
        labelForPicker.setTypeface(this.fontUtils.getAppRegularFont());
        contactUsDisclaimer = findViewById(R.id.contact_us_disclaimer);
        String primaryColor = Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.primary, this, R.color.primary)).toUpperCase().substring(2);
        contactUsDisclaimer.getSettings().setFixedFontFamily(fontUtils.getRegularFontPath());
        // Styles the disclaimer page with the regular app font loaded through @font-face, grey
        // centred text and a transparent body. The closing tags are appended to the configured
        // content below.
        String head = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(" + fontUtils.getRegularFontUrl() + ")}body {font-family: MyFont;font-size: 14px;line-height:16px;color: #707070; background-color: transparent; text-align: center}</style></head><body>";
        contactUsDisclaimer.setBackgroundColor(Color.TRANSPARENT);
        // Falls back to an empty string when the setting is absent, so the page then shows only
        // the styled empty body.
        String content = DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("contact_us_disclaimer", "");
        content = content + "</body></html>";
        // A base URL under android_asset lets relative references in the disclaimer HTML resolve
        // against the app's bundled assets.
        contactUsDisclaimer.loadDataWithBaseURL("file:///android_asset/", head + content, "text/html", "utf-8", null);
        mPickerHint.setTypeface(this.fontUtils.getAppRegularFont());
        mMatter.setTypeface(this.fontUtils.getAppRegularFont());
        mSubmit.setTypeface(this.fontUtils.getAppBoldFont());
        mMatter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same two-part check is repeated in the picker's item handler, because the
                // user may type first or pick first, and whichever step comes last must reveal the
                // button.
                if (s.length() > 0 && mTicketType != null) {
                    mSubmit.setVisibility(View.VISIBLE);
                } else {
                    mSubmit.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Feedback mode presets both the label and the type key, so submit can appear without the
        // picker. The non-null type also stops the options task's failure paths from showing the
        // alert that closes the screen.
        if (intent.hasExtra("is_provide_feedback")) {
            mPickerHint.setText("General feedback");
            mTicketType = "3";
        }

        mSubmit.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Only the explanation is stored here. The ticket type is read later, inside the
                // background task.
                String explanation = mMatter.getText().toString();
                hashMap.put("explanation", explanation);
                new SupportMessageAPI().execute();
            }
        });

    }

    /**
     * THIS IS INIT TOOLBAR FOR ACTIVITY
     * NEED TO BE CALLED IN CREATE METHOD
     */
    private void initToolbar(Toolbar toolbar) {
        // Clears the built-in title so that only the custom title TextView is shown.
        toolbar.setTitle("");
        this.customToolbarTitle = toolbar.findViewById(R.id.customToolbarTitle);
        this.customToolbarTitle.setText("Contact support");
        this.customToolbarTitle.setTypeface(this.fontUtils.getAppBoldFont());

        //CONTENT ACCESSIBILITY
        this.customToolbarTitle.announceForAccessibility(this.customToolbarTitle.getText().toString());
        // On API 28 and later the title is flagged as an accessibility heading. Older versions
        // append a heading description string to the spoken label instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.customToolbarTitle.setAccessibilityHeading(true);
        } else {
            this.customToolbarTitle.setContentDescription(this.customToolbarTitle.getText().toString() + getString(R.string.heading_content_description));
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationContentDescription(getString(R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //CONTENT ACCESSIBILITY
        String description = getString(R.string.contact_support);
        // A synthetic focus event lets screen readers announce the screen name as soon as the
        // toolbar is set up.
        UIUtils.sendCustomAccessibilityEvent(toolbar, AccessibilityEvent.TYPE_VIEW_FOCUSED, description);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String description = getString(R.string.contact_support);
        //CONTENT ACCESSIBILITY
        UIUtils.sendCustomAccessibilityEvent(customToolbarTitle, AccessibilityEvent.TYPE_VIEW_FOCUSED, description);
        // Moves focus to the picker row each time the screen resumes, so keyboard and
        // accessibility navigation start at the type selector.
        mPickerLayout.requestFocus();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logs the call event first, then checks permission. If permission is missing, it is
        // requested with code 527 and the call is placed later in onRequestPermissionsResult. If
        // it is already granted, the call starts straight away.
        if (item.getItemId() == R.id.action_call) {
            try {
                DataController dataController = new DataController(this.getApplicationContext());
                dataController.saveEvent("called_support");
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 527);
                } else {
                    Intent call = new Intent(Intent.ACTION_CALL);
                    call.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE()));
                    startActivity(call);
                }
            } catch (ActivityNotFoundException ex) {
                Log.e("Calling a Phone Number", "Call failed", ex);
            }
        }
        // Delegates to the superclass for every item, including the call action.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        // The call item exists only when a support phone number is configured. Otherwise the menu
        // stays empty, and onPrepareOptionsMenu then finds no item.
        if (DralalixLib.applicationConfig.getSUPPORT_PHONE().length() > 0) {
            getMenuInflater().inflate(R.menu.menu_contact_support, menu);
        }
        return true;
    }

    @Override

    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_call);
        // Setting a content description on a MenuItem needs API 26. The button suffix tells screen
        // readers that the title is actionable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && item != null) {
            try {
                if (item.getTitle() != null)
                    item.setContentDescription(item.getTitle() + getString(R.string.button_content_description));

            } catch (Exception e) {

            }
        }
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Used for server or parse failures. Pressing OK closes the dialog and then leaves the screen
     * through onBackPressed.
     */
    private void techDifficultiesAlert() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        alert.setMessage(getString(R.string.tech_difficulties));
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                onBackPressed();
            }
        });
        alert.show();
    }

    private class SupportMessageAPI extends AsyncTask<String, Void, String> {
        boolean shouldQuit;
        ProgressDialog progress;

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(ContactSupport.this);
            // Runs only after submit was visible, which required mTicketType to be non-null, so
            // the equalsIgnoreCase calls below have a value to work on.
            hashMap.put("ticket_type", mTicketType);
            DataController dataController = new DataController(ContactSupport.this);
            // Analytics events are recorded only for keys 1, 2 and 3. Any other key from the
            // server posts without an event.
            if (mTicketType.equalsIgnoreCase("1")) {
                dataController.saveEvent("submitted_techincal_issue", "Contact support form, Techincal issue");
            } else if (mTicketType.equalsIgnoreCase("2")) {
                dataController.saveEvent("submitted_policy_question", "Contact support form, Policy question");
            } else if (mTicketType.equalsIgnoreCase("3")) {
                dataController.saveEvent("submitted_general_feedback", "Contact support form, General feedback");
            }
            // Returns the raw response body, which onPostExecute parses on the UI thread.
            String result = httpMethods.httpPost(Config.CLIENT_SUPPORT_CONTACT, hashMap);
            return result;
        }

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(ContactSupport.this, R.style.MyAlertDialogStyle);
            progress.setMessage("Loading");
            progress.show();
            progress.setCancelable(false);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A null or non-JSON result throws here and falls into the catch block, which
                // shows the alert and logs the stack trace.
                JSONObject resultJson = new JSONObject(result);
                // A "data" key marks success. Any other shape is treated as an error response.
                if (resultJson.has("data")) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(ContactSupport.this, R.style.AlertDialogTheme);
                    alert.setCancelable(false);
                    alert.setTitle("Message sent");
                    alert.setMessage("We’ll contact you as soon as possible to help solve your issue.");
                    // The message is swapped when the picker label contains "general" in any case.
                    // For example, the preset "General feedback" becomes "general feedback", which
                    // matches and gets the thank-you text.
                    if (mPickerHint.getText().toString().toLowerCase().contains("general")) {
                        alert.setMessage("Thanks for providing us with your thoughts, it's important to us.");
                    }
                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            onBackPressed();
                        }
                    });
                    alert.show();
                } else {
                    // Reads only the first entry of the errors array. If "errors", the first entry
                    // or "detail" is missing, the code throws into the catch block.
                    JSONArray errorsJsonArray = resultJson.getJSONArray("errors");
                    JSONObject errorsJson = errorsJsonArray.getJSONObject(0);
                    String errorDetails = errorsJson.getString("detail");
                    // Invalid access token
                    if (errorDetails.equals("Invalid Access Token")) {
                        // An invalid token clears the stored app preferences without showing any
                        // dialog.
                        Utils.clearAppSharedPreferences(ContactSupport.this);
                    } else {
                        techDifficultiesAlert();
                    }
                }
            } catch (Exception e) {
                techDifficultiesAlert();
                e.printStackTrace();
                //NETWORK ERROR LOGGING
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                HashMap<String, String> Params = new HashMap<>();
                // The full stack trace text is sent with a source label. Running it on the
                // thread-pool executor keeps it from queuing behind other AsyncTasks, which share
                // the serial executor by default.
                Params.put("source", "Life event categories API : " + Config.CLIENT_SUPPORT_CONTACT);
                Params.put("message", sw.toString());
                String[] params = {""};
                ErrorEventLog errorEventLog = new ErrorEventLog(ContactSupport.this, Params, true);
                errorEventLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            } finally {
                // Runs after every branch, including exceptions, so the blocking progress dialog
                // is always removed.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        // Only request 527, made by the call action, is handled. An empty result array, as when
        // the request is interrupted, places no call.
        switch (requestCode) {
            case 527:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent call = new Intent(Intent.ACTION_CALL);
                        call.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE()));
                        startActivity(call);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    private class SupportOptionsAPI extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(ContactSupport.this);
            HashMap<String, String> params1 = new HashMap<>();
            // A plain GET with no query parameters. The response is parsed in onPostExecute.
            String result = httpMethods.GET(Config.CLIENT_SUPPORT_TYPES, params1);
            return result;
        }

        @Override
        protected void onPreExecute() {
            this.progressDialog = new ProgressDialog(ContactSupport.this, R.style.MyAlertDialogStyle);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage("Loading");
            this.progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject resultJson = new JSONObject(result);
                // A "type" key marks success, and the options come from the "data" object.
                if (resultJson.has("type")) {
                    JSONObject optionsObject = resultJson.getJSONObject("data");
                    Iterator<String> iterator = optionsObject.keys();
                    ArrayList<String> optionsList = new ArrayList<>();
                    ArrayList<String> keysList = new ArrayList<>();
                    String key = null;
                    // Only string values are kept, and keys and labels are added in step so that
                    // index "which" maps a label back to its key. For example, data
                    // {"1":"Technical issue","x":{}} gives labels ["Technical issue"] and keys
                    // ["1"], and "x" is skipped.
                    while (iterator.hasNext()) {
                        key = iterator.next();
                        if (optionsObject.get(key) instanceof String) {
                            optionsList.add(optionsObject.getString(key));
                            keysList.add(key);
                        }
                    }
                    String[] mOptions = new String[optionsList.size()];
                    mOptions = optionsList.toArray(mOptions);
                    String[] mKeysArr = new String[keysList.size()];
                    mKeysArr = keysList.toArray(mKeysArr);
                    final String[] finalMKeysArr = mKeysArr;
                    final String[] finalMOptions = mOptions;
                    // The click listener is attached only on success. After an error, tapping the
                    // picker does nothing.
                    mPickerLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(ContactSupport.this, R.style.CustomFontTheme);
                            builder.setTitle("How can we help you?");
                            builder.setItems(finalMOptions, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mPickerHint.setText(finalMOptions[which]);
                                    // Takes the key at the same index as the tapped label, which
                                    // is the value later posted as ticket_type.
                                    mTicketType = finalMKeysArr[which];

                                    if (mMatter.length() > 0 && mTicketType != null) {
                                        mSubmit.setVisibility(View.VISIBLE);
                                    } else {
                                        mSubmit.setVisibility(View.INVISIBLE);
                                    }

                                    // Sends an empty-text focus event so accessibility focus
                                    // returns to the picker row after the dialog closes.
                                    UIUtils.sendCustomAccessibilityEvent(mPickerLayout, AccessibilityEvent.TYPE_VIEW_FOCUSED, "");

                                }
                            });
                            builder.show();
                        }

                    });
                } else {
                    // On the error branch the picker stays inert, so without a preset type the
                    // user is told and the screen closes. A token error also clears stored
                    // preferences.
                    JSONArray errorsJsonArray = resultJson.getJSONArray("errors");
                    JSONObject errorsJson = errorsJsonArray.getJSONObject(0);
                    String errorDetails = errorsJson.getString("detail");
                    // Invalid access token
                    if (errorDetails.equals("Invalid Access Token")) {
                        Utils.clearAppSharedPreferences(ContactSupport.this);
                    }
                    if (mTicketType == null) {
                        techDifficultiesAlert();
                    }
                }
            } catch (Exception e) {
                // In feedback mode the screen stays open even if loading the options fails,
                // because the type is already preset.
                if (mTicketType == null) {
                    techDifficultiesAlert();
                }
                e.printStackTrace();
                //NETWORK ERROR LOGGING
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                HashMap<String, String> Params = new HashMap<>();
                Params.put("source", "Support Options API : " + Config.CLIENT_SUPPORT_TYPES);
                Params.put("message", sw.toString());
                String[] params = {""};
                ErrorEventLog errorEventLog = new ErrorEventLog(ContactSupport.this, Params, true);
                errorEventLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            } finally {
                // Always dismissed, and focus then returns to the title so screen readers
                // re-announce the screen.
                progressDialog.dismiss();
                UIUtils.sendCustomAccessibilityEvent(customToolbarTitle, AccessibilityEvent.TYPE_VIEW_FOCUSED, getString(R.string.contact_support));

            }
        }
    }

    /**
     * A fixed three-choice dialog whose labels come from a string array resource. Each choice only
     * rewrites the activity's picker hint and closes the dialog. It does not change mTicketType,
     * so it does not change submit visibility either.
     */
    class Picker extends Dialog {

        /**
         * The owning activity, used for the font helper, string resources and theme colours.
         */
        public Activity c;
        public Dialog d;
        TextView mAppRelated;
        TextView mAccountRelated;
        TextView mOther;
        TextView mCancel;
        FontUtil fontUtils;

        public Picker(Activity a) {
            super(a);
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_contact_support);
            this.fontUtils = new FontUtil(c);
            mAppRelated = findViewById(R.id.appRelated);
            mAccountRelated = findViewById(R.id.accountRelated);
            mOther = findViewById(R.id.other);
            // The array must hold at least three entries, or the indexing below throws.
            final String[] mOptions = c.getResources().getStringArray(R.array.contact_support_options);
            mAppRelated.setText(mOptions[0]);
            mAccountRelated.setText(mOptions[1]);
            mOther.setText(mOptions[2]);
            mAppRelated.setTypeface(this.fontUtils.getAppBoldFont());
            mAccountRelated.setTypeface(this.fontUtils.getAppBoldFont());
            mOther.setTypeface(this.fontUtils.getAppBoldFont());
            mCancel = findViewById(R.id.cancel);
            mCancel.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    dismiss();
                }
            });
            mAppRelated.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    setPickerText(mOptions[0]);
                }
            });
            mAccountRelated.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    setPickerText(mOptions[1]);
                }
            });
            mOther.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    setPickerText(mOptions[2]);
                }
            });
        }


        /**
         * Shows the chosen text in a darker theme colour to mark it as a real selection instead of
         * a hint, closes the dialog, then returns accessibility focus to the picker row.
         */
        private void setPickerText(String text) {
            mPickerHint.setText(text);
            mPickerHint.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkDark, c, R.color.greyDarkDark));
            dismiss();
            UIUtils.sendCustomAccessibilityEvent(mPickerLayout, AccessibilityEvent.TYPE_VIEW_FOCUSED, "");
        }
    }
}
