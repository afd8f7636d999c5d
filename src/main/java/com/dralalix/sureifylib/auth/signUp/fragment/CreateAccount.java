/*
 * Runs the sign-up step where a new user enters an email and password and accepts the terms, then
 * creates the account on the server and moves on to onboarding. Field checks recolour the inputs
 * and enable the Create account button only once the email, the password pattern and the accepted
 * terms all pass. A tap on the button fills signUpHashMap with the typed values and gets a push
 * token, and SignUp then adds the stored personal details and posts the body. A success response
 * is written into shared preferences before GetMiscPoints loads activity points and
 * syncOnboardingMisc waits on a broadcast before navigating. One progressDialog spans that chain:
 * SignUp shows it, and the receiver or an error path dismisses it.
 */
package com.dralalix.sureifylib.auth.signUp.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.dralalix.sureifylib.Fcm.FcmServiceManager;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.auth.signUp.SignUpTerms;
import com.dralalix.sureifylib.auth.signUp.fragment.v2.EnrollmentSurvey;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.devices.model.ValidicConnection;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds its views and validation flags as package-private fields that the anonymous listeners, the
 * two AsyncTasks and the broadcast receiver all read and write on the UI thread.
 */
public class CreateAccount extends DralalixFragment {

    View rootView;
    EditText mEmail;
    EditText mPassword;
    TextView mCreateAccount;
    TextView mEmailLabel;
    TextView mPasswordLabel;
    TextView mShowPassword;
    TextView mPasswordHint;
    TextView mInvalidLabel;
    TextView mCreateAccountLabel;
    TextView mCreateAccountDesc;
    TextView mAgree;
    TextView mTerms;
    TextView mPrivacy;
    TextView mAnd;
    TextView mEndUser;
    TextView mLicenseAgreement;
    LinearLayout mTermsLayout;
    ImageView mStatusIcon;
    ImageView mStatusIconEmail;
    RelativeLayout mRoundedCheckLayout;
    LinearLayout mCreateAccountLayout;
    RelativeLayout mInvalidDetailsLayout;
    ImageView mCloseMessage;
    Animation slideup;
    Animation slidedown;
    ImageView mCheckLicense;
    ImageView mNext;
    ImageView mNextIcon;

    Activity mActivity;
    /**
     * Request body, created once in init and filled in two stages: the button click adds the typed
     * fields, then SignUp.doInBackground adds the stored profile fields. Keys from an earlier
     * attempt stay in it unless a later attempt overwrites them.
     */
    JSONObject signUpHashMap;
    HTTPMethods httpMethod;
    ProgressDialog progressDialog;
    SharedPreferences personal_info;
    /**
     * Read by the hover listeners and validateEmailPwdTerms; nothing in this class assigns it
     * true.
     */
    boolean licenseValue = false;
    /**
     * termsStatus is the flag validateData checks; only onActivityResult sets it, to true, once
     * the terms screen returns acceptTerms true.
     */
    boolean validationStatus = false;
    boolean passwordStatus = false;
    boolean termsStatus = false;
    /**
     * Last acceptTerms extra returned by the terms screen; picks which checked or unchecked phrase
     * the rounded layout announces on hover.
     */
    boolean acceptTerms;
    int noOfActivities;
    /**
     * Values handed over by the four-argument constructor; userAccessCode is the only one this
     * class reads again, when it builds the body.
     */
    String userAccessCode, emailValue, dob, ssn;
    String mIAgree;
    private String mParam1;
    private String mParam2;
    /**
     * Static, so the push token outlives this instance; registerGCM and registerInBackground write
     * it and SignUp sends it as device_token.
     */
    public static String regId = "";

    private static final int PERMISSIONS_REQUEST_CAMERA = 1;
    private static final int PERMISSIONS_REQUEST_CALL_PHONE = 2;
    /**
     * Static retry counter for the onboarding-sync broadcast: 0 means no retry yet, and the
     * receiver resets it to 0 before it navigates.
     */
    private static int onboardingConfigAttempts = 0;

    private LinearLayout mcheckLicenseLayout;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * With this constructor the sign-up values come only from arguments; none of them is set if
     * the arguments lack those keys.
     */
    public CreateAccount() {
        // Required empty public constructor
    }

    /**
     * These values are also stored in the arguments, so a fragment re-created by the system through
     * the empty constructor gets them back in onCreate. userAccessCode is what goes out as access_code.
     */
    public CreateAccount(String userAccessCode, String emailValue, String dob, String ssn) {
        this.userAccessCode = userAccessCode;
        this.emailValue = emailValue;
        this.dob = dob;
        this.ssn = ssn;
        Bundle args = new Bundle();
        args.putString("userAccessCode", userAccessCode);
        args.putString("emailValue", emailValue);
        args.putString("dob", dob);
        args.putString("ssn", ssn);
        // Saving the same values as arguments lets onCreate restore them after the system rebuilds
        // the fragment with the empty constructor.
        setArguments(args);
    }

    /**
     * Stores only param1 and param2, so userAccessCode stays null and org.json drops access_code
     * from the body, as put with a null value removes the key.
     */
    public static CreateAccount newInstance(String param1, String param2) {
        CreateAccount fragment = new CreateAccount();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // The second argument is the default, so a constructor-set value survives when the
            // bundle lacks the key; when it has the key, the bundle wins.
            userAccessCode = getArguments().getString("userAccessCode", userAccessCode);
            emailValue = getArguments().getString("emailValue", emailValue);
            dob = getArguments().getString("dob", dob);
            ssn = getArguments().getString("ssn", ssn);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_create_account, container, false);
        // init looks up every view through rootView, so the layout must be inflated and assigned
        // first.
        init();
        return rootView;
    }

    /**
     * Initialise views and params
     *
     */
    private void init() {
        mIAgree = "I agree to the " + DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("create_account_agree_text", "");
        mActivity = getActivity();
        new DataController(mActivity).saveEvent("viewed_create_account", "Signup: Create account");
        httpMethod = new HTTPMethods(mActivity);
        signUpHashMap = new JSONObject();
        // A single dialog instance shared by SignUp, GetMiscPoints and mMessageReceiver, so any of
        // them can dismiss what SignUp showed.
        progressDialog = new ProgressDialog(mActivity, R.style.MyAlertDialogStyle);

        // The Back button belongs to the host activity's toolbar, so this needs the activity
        // layout to contain loginToolbar with toolbarCancel.
        AppBarLayout appBarLayout =  mActivity.findViewById(R.id.loginToolbar);
        TextView mClose = appBarLayout.findViewById(R.id.toolbarCancel);
        mClose.setVisibility(View.VISIBLE);
        mClose.setText("Back");

        // Content description for accessibility
        mClose.setContentDescription(mClose.getText().toString() + getString(R.string.button_content_description));

        UIUtils.sendCustomAccessibilityEvent(mClose, AccessibilityEvent.TYPE_VIEW_FOCUSED, mClose.getContentDescription().toString());

        mClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // A missing enable_signup_survey setting counts as "0", which goes back to
                // IDScreen; any other value goes back to EnrollmentSurvey under the tag "SignUp".
                // commitAllowingStateLoss lets the swap happen even after state is saved.
                if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_signup_survey", "0").equalsIgnoreCase("0")) {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    IDScreen mCreateAccount = new IDScreen(true);
                    fragmentTransaction.replace(R.id.container, mCreateAccount);
                    fragmentTransaction.commitAllowingStateLoss();
                } else {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    EnrollmentSurvey mCreateAccount = new EnrollmentSurvey();

                    fragmentTransaction.replace(R.id.container, mCreateAccount, "SignUp");
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }

        });

        // slide the error banner down and up
        slideup = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down_from_top);

        mCreateAccountDesc = (TextView) rootView.findViewById(R.id.createAccountDesc);
        mCreateAccountDesc.setTypeface(fontUtils.getAppRegularFont());

        mCreateAccount = (TextView) rootView.findViewById(R.id.createAccount);
        mCreateAccount.setTypeface(fontUtils.getAppBoldFont());

        // API 28 and up can flag the title as a heading; older versions append the heading phrase
        // to its spoken description.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mCreateAccount.setAccessibilityHeading(true);
        } else {
            mCreateAccount.setContentDescription(mCreateAccount.getText().toString() + this.getString(R.string.heading_content_description));
        }

        mEmailLabel = (TextView) rootView.findViewById(R.id.emailLabel);
        mEmailLabel.setTypeface(fontUtils.getAppRegularFont());

        mPasswordLabel = (TextView) rootView.findViewById(R.id.passwordLabel);
        mPasswordLabel.setTypeface(fontUtils.getAppRegularFont());

        mRoundedCheckLayout = (RelativeLayout) rootView.findViewById(R.id.roundedCheckLayout);
        // Starts in the unchecked wording; onActivityResult announces the checked state when the
        // terms come back accepted.
        mRoundedCheckLayout.setContentDescription(mIAgree + " checkbox is not checked");

        // Opens the terms activity with request code 1, the only code onActivityResult handles.
        // The group id and placeAccept extras go through unchanged, and the slide-in transition
        // follows startActivityForResult.
        mRoundedCheckLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(mActivity.getApplicationContext()).saveEvent("viewed_terms");
                Intent next = new Intent(mActivity, SignUpTerms.class);
                String groupId = "83005";
                next.putExtra("groupid", groupId);
                next.putExtra("placeAccept", true);
                startActivityForResult(next, 1);
                mActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }
        });

        // Returning true consumes every hover event, so each one re-announces the current state
        // from acceptTerms.
        mRoundedCheckLayout.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                if (acceptTerms) {
                    v.announceForAccessibility(mIAgree + " checkbox is checked");
                } else {
                    v.announceForAccessibility(mIAgree + " checkbox is not checked");
                }
                return true;
            }
        });

        mInvalidLabel = (TextView) rootView.findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());

        mInvalidDetailsLayout = (RelativeLayout) rootView.findViewById(R.id.invalidDetailsLayout);

        mCloseMessage = (ImageView) rootView.findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close error banner");
        // Starting slideup before setting INVISIBLE lets the animation play while the view is
        // hidden; INVISIBLE keeps the banner's space in the layout.
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });

        /**************************************
         ************ShowPassword section *****
         **************************************/
        mShowPassword = (TextView) rootView.findViewById(R.id.showPassword);
        mShowPassword.setTypeface(fontUtils.getAppRegularFont());
        mShowPassword.setContentDescription(mShowPassword.getText().toString() + getString(R.string.button_content_description));
        mShowPassword.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The toggle keys off the visible label text, so the layout's initial text must be
                // exactly one of these two strings or a tap does nothing. A null transformation
                // method shows the password as plain text.
                if (mShowPassword.getText().toString().equals("Show password")) {
                    mShowPassword.setText("Hide password");
                    mShowPassword.setContentDescription(mShowPassword.getText().toString() + getString(R.string.button_content_description));
                    mPassword.setTransformationMethod(null);
                } else if (mShowPassword.getText().toString().equals("Hide password")) {
                    mShowPassword.setText("Show password");
                    mShowPassword.setContentDescription(mShowPassword.getText().toString() + getString(R.string.button_content_description));
                    mPassword.setTransformationMethod(new PasswordTransformationMethod());
                }
            }
        });

        mPasswordHint = (TextView) rootView.findViewById(R.id.passwordHint);
        mPasswordHint.setTypeface(fontUtils.getAppRegularFont());
        SharedPreferences userDetailsPreferences = mActivity.getSharedPreferences("user_details", Activity.MODE_PRIVATE);
        // Hint text comes from user_details and is empty when no hint was stored.
        mPasswordHint.setText(userDetailsPreferences.getString("passwordHint", ""));


        mTermsLayout = rootView.findViewById(R.id.termsLayout);
        mAgree = rootView.findViewById(R.id.agree);
        mAgree.setTypeface(fontUtils.getAppRegularFont());

        // Two spans are appended: the fixed lead-in in the darker grey and the configured agree
        // text in the primary colour, so the link-like part stands out. append adds to any text
        // the layout already set.
        Spannable wordtoSpan = new SpannableString("I agree to the ");

        wordtoSpan.setSpan(new ForegroundColorSpan(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium,
                mActivity, R.color.greyDarkMedium)), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Spannable agreeTextSpan = new SpannableString(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("create_account_agree_text", ""));
        agreeTextSpan.setSpan(new ForegroundColorSpan(UIUtils.themeAttributeToColor(R.attr.primary,
                mActivity, R.color.primary)), 0, agreeTextSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mAgree.append(wordtoSpan);
        mAgree.append(agreeTextSpan);

        mTerms = rootView.findViewById(R.id.terms);
        mTerms.setTypeface(fontUtils.getAppRegularFont());
        mPrivacy = rootView.findViewById(R.id.privacy);
        mPrivacy.setTypeface(fontUtils.getAppRegularFont());
        mAnd = rootView.findViewById(R.id.and);
        mAnd.setTypeface(fontUtils.getAppRegularFont());
        mEndUser = rootView.findViewById(R.id.endUser);
        mEndUser.setTypeface(fontUtils.getAppRegularFont());
        mLicenseAgreement = rootView.findViewById(R.id.licenseAgreement);
        mLicenseAgreement.setTypeface(fontUtils.getAppRegularFont());

        // Announces the whole visible agree sentence rather than mIAgree, with the checked wording
        // chosen by licenseValue.
        mTermsLayout.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {

                if (licenseValue) {
                    v.announceForAccessibility(mAgree.getText().toString() + " checkbox is checked");
                } else {
                    v.announceForAccessibility(mAgree.getText().toString() + " checkbox is not checked");
                }
                return true;
            }
        });

        // Only the terms and agree labels stay visible; the privacy, conjunction and licence
        // labels are hidden.
        mPrivacy.setVisibility(View.GONE);
        mAnd.setVisibility(View.GONE);
        mEndUser.setVisibility(View.GONE);
        mLicenseAgreement.setVisibility(View.GONE);

        mCreateAccountLabel = rootView.findViewById(R.id.createAccountLabel);
        mCreateAccountLabel.setTypeface(fontUtils.getAppBoldFont());

        mCreateAccountLayout = rootView.findViewById(R.id.createAccountLayout);
        /*
         Initially disable the sign button.
          */
        mCreateAccountLayout.setEnabled(false);

        mStatusIcon = rootView.findViewById(R.id.statusIcon);
        mStatusIconEmail = rootView.findViewById(R.id.statusIconEmail);

        personal_info = getActivity().getSharedPreferences("personal_info", Activity.MODE_PRIVATE);
        mEmail = rootView.findViewById(R.id.email);
        mEmail.setTypeface(fontUtils.getAppRegularFont());
        // Prefills the email from personal_info, empty when none is stored; it is not validated
        // until the user acts.
        mEmail.setText(personal_info.getString("email", ""));
        mEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    mEmail.setBackground(getResources().getDrawable(R.drawable.login_edittext_blue_bg, mActivity.getTheme()));
                } else {
                    mEmail.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, mActivity.getTheme()));
                }
            }
        });

        // Pressing Next validates both fields and refreshes the button before moving focus to the
        // password.
        mEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    validateData();
                    mPassword.requestFocus();
                    return true;
                }
                return false;
            }
        });

        mPassword = rootView.findViewById(R.id.password);
        mPassword.setTypeface(fontUtils.getAppRegularFont());
        mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    mPassword.setBackground(getResources().getDrawable(R.drawable.login_edittext_blue_bg, mActivity.getTheme()));
                } else {
                    mPassword.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, mActivity.getTheme()));
                }
            }
        });

        // Only afterTextChanged does work; the other two callbacks are required by TextWatcher.
        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Feedback starts at six characters, the default pattern's minimum, so short input
                // is not marked red while typing. For example "Abc1!" gets no icon and "Abc12!"
                // gets a green one. Six spaces are skipped by the trim check.
                if (!editable.toString().trim().isEmpty() && editable.toString().length() > 5) {
                    passwordCheck();
                }
            }
        });
        mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done validates, hides the keyboard from whichever view holds focus, and returns
                // true so the IME action is consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validateData();
                    //to minimize the keyboard
                    View view = mActivity.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    handled = true;
                }
                return handled;
            }
        });

        mcheckLicenseLayout = rootView.findViewById(R.id.checkLicenseLayout);

        mcheckLicenseLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(mActivity.getApplicationContext()).saveEvent("viewed_terms");
                Intent next = new Intent(mActivity, SignUpTerms.class);
                next.putExtra("placeAccept", true);
                String groupId = "83005";
                next.putExtra("groupid", groupId);
                startActivityForResult(next, 1);
                mActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }
        });

        mcheckLicenseLayout.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                if (licenseValue) {
                    v.announceForAccessibility(mIAgree + " checkbox is checked");
                } else {
                    v.announceForAccessibility(mIAgree + " checkbox is not checked");
                }
                return true;
            }
        });

        // The checkbox image is built in code and added to mcheckLicenseLayout below. Its listener
        // is cleared first and then replaced by the terms-opening one.
        mCheckLicense = new ImageView(mActivity);
        mCheckLicense.setOnClickListener(null);
        mCheckLicense.setContentDescription(mIAgree + " checkbox is not checked");

        // The box is 30dp square with a 12dp right margin, converted to pixels for this screen.
        LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(30, mActivity),
                (int) Utils.convertDpToPixel(30, mActivity));
        checkParams.rightMargin = (int) Utils.convertDpToPixel(12, mActivity);
        checkParams.gravity = Gravity.CENTER_VERTICAL;
        mCheckLicense.setBackground(mActivity.getResources().getDrawable(R.drawable.checkbox_bg_grey246, mActivity.getTheme()));

        mCheckLicense.setLayoutParams(checkParams);

        mCheckLicense.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(mActivity.getApplicationContext()).saveEvent("viewed_terms");
                Intent next = new Intent(mActivity, SignUpTerms.class);
                String groupId = "83005";
                next.putExtra("groupid", groupId);
                next.putExtra("placeAccept", true);
                startActivityForResult(next, 1);
                mActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }
        });

        mcheckLicenseLayout.addView(mCheckLicense);

        // validateData runs first so the enabled check reflects the current text and terms state,
        // not a stale one.
        mCreateAccountLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                validateData();

                if (mCreateAccountLayout.isEnabled()) {

                    Calendar newCalendar = Calendar.getInstance();
                    // Locale.US keeps the date digits in ASCII whatever the device locale, giving
                    // a four-digit year, two-digit month and two-digit day separated by hyphens.
                    SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    String dateAsTextString = dateFormatter.format(newCalendar.getTime());

                    try {
                        signUpHashMap.put("email", mEmail.getText().toString());
                        signUpHashMap.put("password", mPassword.getText().toString());
                        signUpHashMap.put("user_timezone", Utils.getUserTimezone());
                        signUpHashMap.put("current_date_time", dateAsTextString);

                        WifiManager wm = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        String ipAddress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
                        signUpHashMap.put("ip_address", ipAddress);
                    } catch (Exception e) {
                    }

                    // Disabling right after starting the request blocks a second submission; each
                    // failure path in SignUp turns the button back on.
                    registerGCM();
                    mCreateAccountLayout.setEnabled(false);
                }
            }
        });
    }

    /**
     * Refreshes both field indicators, then enables the button only when termsStatus is true, the
     * email is valid and the password matches. For example, a valid email and password before the
     * terms are accepted still leave the button grey and disabled.
     */
    private void validateData() {

        emailCheck();
        passwordCheck();

        if (mEmail == null || mPassword == null || !termsStatus || !Utils.isValidEmail(mEmail.getText().toString())
                || !checkPasswordStatus(mPassword.getText().toString())) {
            mCreateAccountLayout.setEnabled(false);
            mCreateAccountLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.login_button_bg_inactive, mActivity.getTheme()));
            mCreateAccountLabel.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyMedium,
                    mActivity, R.color.greyMedium));
        }

        else {
            mCreateAccountLayout.setEnabled(true);
            mCreateAccountLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.login_button_bg, mActivity.getTheme()));
            mCreateAccountLabel.setTextColor(getResources().getColor(R.color.white, mActivity.getTheme()));
        }
    }

    /**
     * Marks the email green with a tick or red with a cross and always shows the icon, so calling
     * it on empty text shows red.
     */
    private void emailCheck() {
        //Check if email is valid.
        if(mEmail != null) {
            if (Utils.isValidEmail(mEmail.getText().toString())) {
                mEmail.setBackground(getResources().getDrawable(R.drawable.editext_green_bg, mActivity.getTheme()));
                mStatusIconEmail.setImageDrawable(getResources().getDrawable(R.drawable.icon_right, mActivity.getTheme()));
            } else {
                mEmail.setBackground(getResources().getDrawable(R.drawable.edittext_red_bg, mActivity.getTheme()));
                mStatusIconEmail.setImageDrawable(getResources().getDrawable(R.drawable.icon_x, mActivity.getTheme()));
            }
            mStatusIconEmail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same pattern as emailCheck but for the password, driven by checkPasswordStatus.
     */
    private void passwordCheck() {
        if (mPassword != null) {
            if (checkPasswordStatus(mPassword.getText().toString())) {
                mPassword.setBackground(getResources().getDrawable(R.drawable.editext_green_bg, mActivity.getTheme()));
                mStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_right, mActivity.getTheme()));
            } else {
                mPassword.setBackground(getResources().getDrawable(R.drawable.edittext_red_bg, mActivity.getTheme()));
                mStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_x, mActivity.getTheme()));
            }
            mStatusIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the passwordRegularx pattern stored in user_details when it is non-empty. Otherwise it
     * uses a default that needs a digit, a lowercase letter, an uppercase letter, one listed
     * symbol and 6 to 16 characters in total. matches() tests the whole string: "Abcde1!" passes,
     * "abcde1!" fails with no uppercase, and a 17-character string fails. A stored pattern that
     * does not compile throws PatternSyntaxException.
     */
    private boolean checkPasswordStatus(String mPasswordString) {
        SharedPreferences userDetailsPreferences = getActivity().getSharedPreferences("user_details", Activity.MODE_PRIVATE);
        Pattern p;
        Matcher m;

        if (userDetailsPreferences.getString("passwordRegularx", "") != null && !userDetailsPreferences.getString("passwordRegularx", "").equals(""))
            p = Pattern.compile(userDetailsPreferences.getString("passwordRegularx", ""));
        else
            p = Pattern.compile("^(?=.*?[0-9])(?=.*?[a-z])(?=.*?[A-Z])(?=.*?[#?!@$%^&_();:'<>~*+=|{}`.,]).{6,16}$");

        m = p.matcher(mPasswordString);

        if (!mPasswordString.isEmpty() && m.matches())
            return true;
        else
            return false;
    }

    /**
     * Compiles the stored pattern with no default and also needs passwordStatus and licenseValue;
     * it sets the button look and enabled state directly.
     */
    private void validateEmailPwdTerms() {

        SharedPreferences userDetailsPreferences = getActivity().getSharedPreferences("user_details", Activity.MODE_PRIVATE);

        Pattern pattern = Pattern.compile(userDetailsPreferences.getString("passwordRegularx", ""));

        Matcher passwordMatcher = pattern.matcher(mPassword.getText().toString());

        if (passwordMatcher.matches() && Utils.isValidEmail(mEmail.getText().toString()) && !mEmail.getText().toString().equals("")
                && passwordStatus && licenseValue) {
            mCreateAccountLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.login_button_bg, mActivity.getTheme()));
            mCreateAccountLabel.setTextColor(getResources().getColor(R.color.white, mActivity.getTheme()));
            mCreateAccountLayout.setEnabled(true);
        } else {
            mCreateAccountLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.login_button_bg_inactive, mActivity.getTheme()));
            mCreateAccountLabel.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyMedium,
                    mActivity, R.color.greyMedium));
            mCreateAccountLayout.setEnabled(false);
        }
    }

    /**
     * Returns the stored registration Id.
     *
     * @return the registration Id, or an empty string
     */
    private String getRegistrationId(Context context) {

        String registrationId = regId;

        if (registrationId.isEmpty()) {
            return "";
        }
        return registrationId;
    }

    /**
     * Register the application for push notifications and start the sign up.
     *
     * @return regid
     */
    public String registerGCM() {


        String regid = FcmServiceManager.getToken();
        regId = regid;
        if (TextUtils.isEmpty(regid)) {
            registerInBackground();
        } else {
            new DataController(mActivity.getApplicationContext()).saveEvent("created_account");
            new CreateAccount.SignUp().execute(new String[]{""});
        }

        return regid;
    }

    /**
     * Fetch the push token on a background thread, then sign up.
     */
    private void registerInBackground() {
        FcmServiceManager.registerPushNotificationns(mActivity);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg;
                try {
                    String token = FcmServiceManager.getToken();
                    regId = token;
                    msg = "Device registered, registration ID=" + token;
                } catch (Exception ex) {
                    msg = "Error :" + ex.getMessage();
                }
                // The returned value is regId, which holds the token on success or keeps its
                // previous value when getToken threw; the msg text is not returned.
                return regId;
            }

            @Override
            protected void onPostExecute(String msg) {
                // Assigning here on the UI thread sets regId before SignUp reads it for the body.
                regId = msg;
                new CreateAccount.SignUp().execute(new String[]{""});
            }
        }.execute(null, null, null);
    }

    /**
     * The receiver is registered before the syncs start so an onboarding_synced broadcast sent
     * during the sync is not missed. The config object fires four syncs in sequence.
     */
    private void syncOnboardingMisc() {
        // listen for the onboarding sync result, then sync the remaining configs
        LocalBroadcastManager.getInstance(this.getContext())
                .registerReceiver(mMessageReceiver, new IntentFilter("onboarding_synced"));
        DralalixConfig dralalixConfig = new DralalixConfig();
        dralalixConfig.syncOnboardingConfig();
        dralalixConfig.syncMenuConfig();
        dralalixConfig.syncDashboardConfig();
        dralalixConfig.syncAutoPayConfig();

    }

    /**
     * Handles the onboarding-sync result. A "0" extra triggers one retry while the static counter
     * is 0. A second "0", any other value or a missing extra falls through, resets the counter,
     * unregisters and navigates. For example "0" then "0" gives one retry and then navigation.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String onboardingSynced = intent.getStringExtra("onboarding_synced");
            if (onboardingSynced != null) {
                if (onboardingSynced.trim().equalsIgnoreCase("0")) {
                    // retry the onboarding sync once
                    if (onboardingConfigAttempts == 0) {
                        onboardingConfigAttempts++;
                        DralalixConfig dralalixConfig = new DralalixConfig();
                        dralalixConfig.syncOnboardingConfig();
                        return;
                    }
                }
            }
            onboardingConfigAttempts = 0;

            // Unregistering here keeps later broadcasts from navigating twice, and the dismiss
            // ends the dialog SignUp opened.
            LocalBroadcastManager.getInstance(CreateAccount.this.getContext()).unregisterReceiver(mMessageReceiver);
            progressDialog.dismiss();

            Utils utils = new Utils();
            // The flag is true when enable_dashboard_onboarding is "0" or absent, which redirects
            // through Utils to onboarding. Otherwise the main activity opens and finishAffinity
            // clears this task's activities below it.
            boolean isDashboardOnboarding = DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_dashboard_onboarding", "0").equalsIgnoreCase("0");
            if (isDashboardOnboarding) {
                utils.getIdAndRedirectToOnboarding(mActivity);
            } else {
                Intent nextActivity = new Intent(getActivity(), SlidingMainActivity.class);
                startActivity(nextActivity);
                getActivity().finishAffinity();
            }
        }

    };

    /**
     * Handles only request code 1 with RESULT_OK and expects a non-null data intent. A false
     * acceptTerms leaves the current state unchanged, so accepted terms cannot be turned off here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                acceptTerms = data.getBooleanExtra("acceptTerms", false);
                if (acceptTerms) {
                    mCheckLicense.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.overview_checked, mActivity.getTheme()));
                    mCheckLicense.setBackground(mActivity.getResources().getDrawable(R.drawable.check_layout_bg, mActivity.getTheme()));
                    mCheckLicense.setContentDescription(mIAgree + " checkbox is checked");
                    termsStatus = true;
                    mRoundedCheckLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.login_edittext_blue_bg, mActivity.getTheme()));
                    mRoundedCheckLayout.announceForAccessibility(mIAgree + " checkbox is checked");
                    UIUtils.sendCustomAccessibilityEvent(mRoundedCheckLayout, AccessibilityEvent.TYPE_VIEW_FOCUSED,
                            mIAgree + " checkbox is checked");
                    // validateData runs after termsStatus is set so the button can enable right
                    // away if the email and password already pass.
                    validateData();
                }
            }
        }
    }

    /**
     * The cast assumes the context is an Activity; the fragment name is recorded through Utils on
     * every attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = (Activity) context;
        Utils.saveFragment(activity, "CreateAccount");
    }


    /**
     * Asynchronous call for creating new account based on the obtained details
     *
     */
    private class SignUp extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled by back or by touch, so only the code paths that call
            // dismiss close it.
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // getActivity() is called from the background thread, so the fragment must still be
            // attached while the request is built.
            SharedPreferences personal_info = getActivity().getSharedPreferences("personal_info", Activity.MODE_PRIVATE);
            SharedPreferences user_details = getActivity().getSharedPreferences("user_details", Activity.MODE_PRIVATE);

            SharedPreferences.Editor userDetailsEdtior = user_details.edit();
            String deviceId = Settings.Secure.getString(getActivity().getBaseContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            try {
                // Missing preferences fall back to empty strings, while endorsement_delivery and
                // amendment_acceptance fall back to "0".
                signUpHashMap.put("first_name", personal_info.getString("first_name", ""));
                signUpHashMap.put("last_name", personal_info.getString("last_name", ""));
                signUpHashMap.put("device_token", regId);
                signUpHashMap.put("endorsement_delivery", user_details.getString("endorsement_delivery", "0"));
                signUpHashMap.put("amendment_acceptance", user_details.getString("amendment_acceptance", "0"));
                signUpHashMap.put("OS", "Android");
                // The OS value is sent under both casings.
                signUpHashMap.put("os", "Android");
                signUpHashMap.put("dob", personal_info.getString("dob", ""));
                // Strips formatting from the stored number: "(555) 010-2030" becomes "5550102030".
                // Other characters such as "+" or "." are kept.
                String phoneNumber = personal_info.getString("phone_number", "")
                        .replace(" ", "")
                        .replace("(", "")
                        .replace(")", "")
                        .replace("-", "");
                signUpHashMap.put("phone_number", phoneNumber);
                signUpHashMap.put("ssn", personal_info.getString("ssn", ""));
                signUpHashMap.put("zip", personal_info.getString("zip", ""));
                signUpHashMap.put("state", personal_info.getString("state", ""));
                signUpHashMap.put("gender", personal_info.getString("gender", ""));
                signUpHashMap.put("invitation_type", personal_info.getString("invitation_type", ""));
                signUpHashMap.put("survey_response", personal_info.getString("enrollment_survey_response", ""));
                try {
                    // An empty or non-numeric imported id throws NumberFormatException, which is
                    // caught so the rest of the body is still filled; user_id is then not set in
                    // this attempt.
                    signUpHashMap.put("user_id", Integer.parseInt(personal_info.getString("imported_user_id", "")));
                } catch (Exception ex) {
                }

                signUpHashMap.put("browser", "");
                // A null userAccessCode leaves access_code out of the body, because org.json
                // removes a key put with null.
                signUpHashMap.put("access_code", userAccessCode);
                signUpHashMap.put("source", "mobile");
                signUpHashMap.put("device_model", Utils.getDeviceModal());
                signUpHashMap.put("app_version", Utils.getAppVersion());
                signUpHashMap.put("device_id", deviceId);
                signUpHashMap.put("signup_flag", "1");
                signUpHashMap.put("activity_id", "15002");
                signUpHashMap.put("carrier_id", Config.CARRIER_ID);
            } catch (Exception e) {
            }

            // Posts the body serialised to a JSON string and returns the raw response for
            // onPostExecute to parse.
            String response = httpMethod.JSONPost(Config.CLIENT_SIGN_UP, signUpHashMap.toString());

            return response;
        }

        @Override
        protected void onPostExecute(String response) {

            try {
                JSONObject mObj = new JSONObject(response);

                if (mObj.has("errors")) {
                    try {
                        JSONArray errors = mObj.getJSONArray("errors");
                        // Only the first entry's msg is shown; other errors in the array are
                        // ignored.
                        JSONObject mErrorObj = errors.getJSONObject(0);
                        String message = mErrorObj.getString("msg");
                        // This one server message is swapped for a generic text before display.
                        if (message.equals("device_token is missing"))
                            message = "Something went wrong";
                        mInvalidLabel.setText(message);
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        // After 2500 ms the banner is hidden on the UI thread; with accessibility
                        // enabled it stays until the user closes it. The Timer callback runs off
                        // the UI thread, hence runOnUiThread.
                        Timer T = new Timer();
                        T.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Hide the message after 2.5 sec unless accessibility is enabled
                                        if (!Utils.isAccessibiltyEnabled(mActivity)) {
                                            mInvalidDetailsLayout.startAnimation(slideup);
                                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                });
                            }
                        }, 2500);

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // Re-enables the button disabled at submit so the user can retry after
                        // fixing the input.
                        mCreateAccountLayout.setEnabled(true);
                        mCreateAccountLayout.announceForAccessibility(message);

                    } catch (Exception e) {
                        Utils.techDifficultiesAlert(mActivity);
                        String message = Log.getStackTraceString(e);
                        HashMap<String, String> details = new HashMap<String, String>();
                        details.put("source", "CLIENT SIGN UP API : " + Config.CLIENT_SIGN_UP);
                        details.put("message", message);
                        new ErrorEventLog(mActivity, details, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                    }
                } else if (mObj.has("type")) {
                    try {
                        // A response with type counts as success; the button stays disabled since
                        // the flow moves on to GetMiscPoints.
                        mCreateAccountLayout.setEnabled(false);

                        SharedPreferences connect_devices = mActivity.getSharedPreferences("connect_devices", Activity.MODE_PRIVATE);

                        SharedPreferences.Editor editor = connect_devices.edit();
                        // commit() writes synchronously, so the connect_devices flag is stored
                        // before later steps read preferences.
                        editor.putInt("connect_devices", 1);
                        editor.commit();

                        JSONObject mDataObj = mObj.optJSONObject("data");
                        // optJSONObject returns null for a missing key, so a response without data
                        // or session_data throws here, and the inner catch dismisses the dialog
                        // and re-enables the button.
                        JSONObject mSessionData = mDataObj.optJSONObject("session_data");
                        JSONObject mUserData = mDataObj.optJSONObject("user_data");
                        String accessToken = mSessionData.getString("access-token");

                        SharedPreferences user_details = getActivity().getSharedPreferences("user_details", Activity.MODE_PRIVATE);
                        String email = mEmail.getText().toString();
                        SharedPreferences.Editor userDetailsEdtior = user_details.edit();
                        // The consent values read from user_details while building the body are
                        // removed, and the email, access token and session fields are stored
                        // through Utils.encrypt.
                        userDetailsEdtior.remove("endorsement_delivery");
                        userDetailsEdtior.remove("amendment_acceptance");
                        userDetailsEdtior.putString("reg_email", Utils.encrypt(email));
                        userDetailsEdtior.putString("access_token", Utils.encrypt(accessToken));
                        userDetailsEdtior.putString("validic_organisation_id", Utils.encrypt(mSessionData.optString("validic_organisation_id")));
                        userDetailsEdtior.putString("carrier_id", Utils.encrypt(mSessionData.optString("carrier_id")));
                        userDetailsEdtior.putString("validic_organisation_access_token", Utils.encrypt(mSessionData.optString("validic_organisation_access_token")));

                        userDetailsEdtior.putString("validic_access_token", Utils.encrypt(mUserData.optString("validic_access_token")));
                        // The onboard_activity string is handed to Utils.saveOnboardingProcess and
                        // also stored in personal_info below.
                        String onboadingProcesses = mUserData.optString("onboard_activity", "");
                        Utils.saveOnboardingProcess(mActivity, onboadingProcesses);

                        ValidicConnection validic = new ValidicConnection();
                        validic.setValidic_organization_id(mUserData.optString("validic_organization_id"));
                        validic.setValidic_organization_access_token(mUserData.optString("validic_organization_access_token"));
                        Gson gson = new Gson();
                        // The token response is parsed only when it is not empty, "<null>" or
                        // "null" after trimming. A parse failure is ignored, so the connection
                        // keeps just its organisation fields.
                        String validic_token_response = mUserData.optString("validic_token_response", "");
                        if (!validic_token_response.trim().equalsIgnoreCase("") &&
                                !validic_token_response.trim().equalsIgnoreCase("<null>") &&
                                !validic_token_response.trim().equalsIgnoreCase("null")) {
                            try {
                                JSONObject validicTokenResponse = new JSONObject(validic_token_response);
                                JSONObject marketplaceObj = validicTokenResponse.optJSONObject("marketplace");
                                if (marketplaceObj != null) {
                                    validic.setUrl(marketplaceObj.optString("url", ""));
                                    validic.setValidic_access_token(marketplaceObj.optString("token", ""));
                                }
                            } catch (Exception e) {
                            }
                        }
                        // The connection object is serialised with Gson and stored as one
                        // encrypted string under the key validic.
                        String validicPojoString = gson.toJson(validic);
                        userDetailsEdtior.putString("validic", Utils.encrypt(validicPojoString));
                        // Counters start at 1 and "0" for a new account, and commit writes the
                        // whole batch at once.
                        userDetailsEdtior.putInt("push_count", 1);
                        userDetailsEdtior.putString("sync_count", "0");
                        userDetailsEdtior.commit();

                        SharedPreferences personal_info = getActivity().getSharedPreferences("personal_info", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor personalEdt = personal_info.edit();
                        // Most values pass through Utils.encrypt; the first key here, unique_id
                        // and the second invitation_type are stored as received.
                        personalEdt.putString("sentiance_tag", mUserData.optString("sentiance_tag", "0"));
                        personalEdt.putString("first_name", Utils.encrypt(mUserData.optString("first_name", "")));
                        personalEdt.putString("last_name", Utils.encrypt(mUserData.optString("last_name", "")));
                        personalEdt.putString("age", Utils.encrypt(mUserData.optString("age", "")));
                        personalEdt.putString("carrier_id", Utils.encrypt(mUserData.optString("carrier_id", "")));
                        personalEdt.putString("date_of_birth", Utils.encrypt(mUserData.optString("date_of_birth", "")));
                        personalEdt.putString("fb_access_token", Utils.encrypt(mUserData.optString("fb_access_token", "")));
                        personalEdt.putString("gender", Utils.encrypt(mUserData.optString("gender", "")));
                        personalEdt.putString("height", Utils.encrypt(mUserData.optString("height", "")));
                        personalEdt.putString("info_email", Utils.encrypt(mUserData.optString("info_email", "")));
                        personalEdt.putString("invitation_type", Utils.encrypt(mUserData.optString("invitation_type", "")));
                        personalEdt.putString("location", Utils.encrypt(mUserData.optString("location", "")));
                        personalEdt.putString("onboard_activity", Utils.encrypt(mUserData.optString("onboard_activity", "")));
                        personalEdt.putString("profile_pic", Utils.encrypt(mUserData.optString("profile_pic", "")));
                        personalEdt.putString("unique_id", mUserData.optString("unique_id", ""));
                        personalEdt.putString("user_id", Utils.encrypt(mUserData.optString("user_id", "")));
                        personalEdt.putString("weight", Utils.encrypt(mUserData.optString("weight", "")));
                        personalEdt.putString("phone_number", Utils.encrypt(mUserData.optString("phone_number", "")));
                        personalEdt.putString("email", Utils.encrypt(mUserData.optString("email", "")));
                        // Puts in one editor replace earlier ones for the same key, so
                        // invitation_type ends up stored unencrypted.
                        personalEdt.putString("invitation_type", mUserData.optString("invitation_type"));
                        personalEdt.putString("user_session_id", Utils.encrypt(mUserData.optString("user_session_id")));
                        personalEdt.commit();

                        // The dialog stays open across this call; GetMiscPoints or the sync
                        // receiver dismisses it later.
                        new GetMiscPoints().execute(new String[]{Config.CLIENT_MISC_ACTIVITIES});
                    } catch (Exception e) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        mCreateAccountLayout.setEnabled(true);
                        Utils.techDifficultiesAlert(mActivity);
                        String message = Log.getStackTraceString(e);
                        HashMap<String, String> details = new HashMap<String, String>();
                        details.put("source", "CLIENT SIGN UP API : " + Config.CLIENT_SIGN_UP);
                        details.put("message", message);
                        new ErrorEventLog(mActivity, details, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                    }
                } else if (mObj.has("message")) {
                    String message = mObj.getString("message");
                    if (message.equals("device_token is missing"))
                        message = "Something went wrong";
                    mInvalidLabel.setText(message);
                    mInvalidDetailsLayout.startAnimation(slidedown);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    mCreateAccountLayout.setEnabled(true);
                }
            } catch (Exception e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                mCreateAccountLayout.setEnabled(true);
                Utils.techDifficultiesAlert(mActivity);
                String message = Log.getStackTraceString(e);
                HashMap<String, String> details = new HashMap<String, String>();
                details.put("source", "CLIENT SIGN UP API : " + Config.CLIENT_SIGN_UP);
                details.put("message", message);
                new ErrorEventLog(mActivity, details, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
            }
        }
    }

    /**
     * Loads activity point values after sign-up, caches them in point_details, then starts the
     * config sync; the dialog stays open on success.
     */
    private class GetMiscPoints extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethod = new HTTPMethods(mActivity);
            // The URL comes in as the first execute argument, and the second GET argument is
            // passed as null.
            String response = httpMethod.GET(params[0], null);

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            try {

                JSONObject jobj = new JSONObject(response);

                if (jobj.has("data")) {
                    JSONArray jArray = jobj.getJSONArray("data");
                    // noOfActivities is the entry count from this response, used as the loop bound
                    // below.
                    noOfActivities = jArray.length();

                    SharedPreferences points_details = mActivity.getSharedPreferences("point_details", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = points_details.edit();

                    for (int i = 0; i < noOfActivities; i++) {
                        JSONObject jsonArray = jArray.getJSONObject(i);
                        // Each activity name maps to its points in US grouping, so "1500" is
                        // stored as "1,500". A non-integer points value throws
                        // NumberFormatException before commit, so none of the entries are saved.
                        editor.putString(jsonArray.getString("activity"), NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(jsonArray.getString("points"))));
                    }
                    editor.commit();
                    // The sync starts only after the points are committed, and its receiver later
                    // dismisses the dialog and navigates.
                    syncOnboardingMisc();
                } else {

                    // Without data, the dialog is dismissed and the first error's detail is read.
                    // An invalid token clears all app preferences through Utils, and the screen
                    // stays where it is.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    JSONArray jsonArray = jobj.getJSONArray("errors");
                    JSONObject mObj = jsonArray.getJSONObject(0);
                    if (mObj.getString("detail").equals("Invalid Access Token")) {
                        Utils.clearAppSharedPreferences(mActivity);

                    }
                }
            } catch (Exception e) {
                // Parse or format failures show the alert, log the error through the thread pool,
                // and close the dialog if it is still showing.
                Utils.techDifficultiesAlert(mActivity);
                String message = Log.getStackTraceString(e);
                HashMap<String, String> details = new HashMap<String, String>();
                details.put("source", "CLIENT MISC ACTIVITIES API : " + Config.CLIENT_MISC_ACTIVITIES);
                details.put("message", message);
                new ErrorEventLog(mActivity, details, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
