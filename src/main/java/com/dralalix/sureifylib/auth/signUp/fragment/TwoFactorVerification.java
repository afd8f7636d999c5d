/*
 * Shows the screen where the user enters a one-time verification code, posts it to the server and
 * moves on once the server accepts it. The same form serves two modes chosen by isLogin. In
 * sign-up mode VerifyAuthCode posts the code, stores the password rule from the reply, and
 * launchNextLayout then picks the next sign-up fragment from app settings and the stored
 * invitation type. In login mode LoginVerifyAuthCode also sends device details, saves the returned
 * tokens and profile, and opens SlidingMainActivity. GenerateAuthCode resends a code using the
 * request map handed in by the previous screen, and the fields set in init, the request maps and
 * otpStatus are shared by the listeners and the three AsyncTasks.
 */
package com.dralalix.sureifylib.auth.signUp.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.auth.signUp.fragment.v2.EnrollmentSurvey;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.devices.model.ValidicConnection;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Uses fontUtils and context, which are not declared here and so come from DralalixFragment. The
 * AsyncTask callbacks run on the main thread and write straight to the views looked up in init.
 */
public class TwoFactorVerification extends DralalixFragment {
    
    /**
     * Set in onCreateView before init runs. Every view lookup in init goes through it.
     */
    View rootView;
    TextView mTwofactorLabel, mTwofactorDesc, mEnterAuthLabel,
            mSendAgain, mOr, mChooseDifferentMethod, mNextLabel, mInvalidLabel;
    EditText mAuthValue;
    ImageView mStatusIcon, mNextIcon, mCloseMessage;
    RelativeLayout mInvalidDetailsLayout;
    /**
     * Read once in init from the "invitation_type" preference. It is copied into both request maps
     * and chooses the branch in launchNextLayout.
     */
    String invitationType;
    /**
     * The "personal_info" preferences. They supply the phone, email and ids for requests, and in
     * login mode they receive the returned profile.
     */
    SharedPreferences personal_info;
    Activity mActivity;
    /**
     * slidedown is played when the banner appears and slideup when it is hidden.
     */
    Animation slidedown, slideup;
    /**
     * The banner's layout background, captured before anything changes it. showNotification puts
     * it back after a success reply has swapped in a plain colour.
     */
    Drawable mErrorBackground;
    
    /**
     * True only after a verify reply with "type" has been handled. Any edit, a resend or an error
     * reply sets it false, and in sign-up mode launchNextLayout moves on only while it is true.
     */
    boolean otpStatus;
    
    LinearLayout mNextLayout;
    
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final int PERMISSIONS_REQUEST_CALL_PHONE = 2;
    private static final int PERMISSIONS_REQUEST_CAMERA = 1;
    
    private String mParam1;
    private String mParam2;
    
    /**
     * Made in init and shared by all three tasks. Each task's doInBackground calls httpPost on it.
     */
    HTTPMethods httpMethod;
    
    /**
     * generateAuthCodeHashMap comes from the previous screen and must hold "access_code", which
     * verify, Back and choose-method read. verifyAuthCodeHashMap is refilled on each submit, so
     * its keys are overwritten rather than added again.
     */
    HashMap<String, String> generateAuthCodeHashMap, verifyAuthCodeHashMap, surveyHashMap;
    
    /**
     * Passed unchanged to TwoFactorAuthentication and SSNsignup.
     */
    String resultData;
    /**
     * Selects login mode (true) or sign-up mode (false) for submit, Back and launchNextLayout.
     */
    boolean isLogin;
    
    /**
     * The framework also calls this constructor when it recreates the fragment. The fields are
     * then filled from the arguments in onCreate.
     */
    public TwoFactorVerification() {
        // Required empty public constructor
    }
    
    /**
     * resultData, generateAuthCodeHashMap and isLogin are also kept in the arguments Bundle, so a
     * recreated instance gets them back in onCreate. An instance made through newInstance has them
     * null or false.
     */
    public TwoFactorVerification(String resultData, HashMap<String, String> generateAuthCodeHashMap, boolean isLogin) {
        this.resultData = resultData;
        this.generateAuthCodeHashMap = generateAuthCodeHashMap;
        this.isLogin = isLogin;
        // These keys match the ones onCreate reads. The "isLogin" key marks a bundle built by this
        // constructor.
        Bundle args = new Bundle();
        args.putString("resultData", resultData);
        args.putSerializable("generateAuthCodeHashMap", generateAuthCodeHashMap);
        args.putBoolean("isLogin", isLogin);
        setArguments(args);
    }
    
    
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TwoFactorVerification.
     */
    public static TwoFactorVerification newInstance(String param1, String param2) {
        TwoFactorVerification fragment = new TwoFactorVerification();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Runs before onCreateView, so the fields restored here are in place before init builds the
     * listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // A bundle from newInstance has no "isLogin" key, so the three fields are restored
            // only for instances built with the three-argument constructor. After recreation this
            // is the only place they get their values back.
            if (getArguments().containsKey("isLogin")) {
                resultData = getArguments().getString("resultData");
                // An unchecked cast. putSerializable stored a HashMap under this key in the
                // constructor.
                generateAuthCodeHashMap = (HashMap<String, String>) getArguments().getSerializable("generateAuthCodeHashMap");
                isLogin = getArguments().getBoolean("isLogin");
            }
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_two_factor_verification, container, false);
        // init reads rootView, so it has to run after the inflate.
        init();
        return rootView;
    }
    
    private void init() {
        // Cached here because the listeners and task callbacks use it to reach resources,
        // preferences and the input method service.
        mActivity = getActivity();
    
        // Logs the view event each time the view is created, including when the fragment returns
        // to this screen.
        new DataController(mActivity).saveEvent("viewed_twofactor_auth", "Signup: Two-factor OTP submission");
    
        httpMethod = new HTTPMethods(mActivity);
        // Fresh maps for each created view. Repeated submits on the same view reuse and overwrite
        // them.
        verifyAuthCodeHashMap = new HashMap<>();
        surveyHashMap = new HashMap<>();
        
        // The toolbar belongs to the host activity, not rootView. The host layout must contain
        // loginToolbar with a toolbarCancel child, or the next lines fail.
        AppBarLayout toolbar = (AppBarLayout) mActivity.findViewById(R.id.loginToolbar);
        TextView mTxtLoginCancel = (TextView) toolbar.findViewById(R.id.toolbarCancel);
        mTxtLoginCancel.setVisibility(View.VISIBLE);
        mTxtLoginCancel.setText("Back");
        mTxtLoginCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Back rebuilds TwoFactorAuthentication. Login mode passes a null access code, so
                // only sign-up mode reads generateAuthCodeHashMap here.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.container,
                        new TwoFactorAuthentication(resultData, isLogin ? null : generateAuthCodeHashMap.get("access_code")), "SignUp");
                // commitAllowingStateLoss lets the swap go ahead even after the activity has saved
                // its state, but the change can then be lost on restore.
                ft.commitAllowingStateLoss();
            }
        });
    
        // Sends a focus event so screen readers land on the Back label first.
        UIUtils.sendCustomAccessibilityEvent(mTxtLoginCancel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mTxtLoginCancel.getText().toString());
    
        personal_info = mActivity.getSharedPreferences("personal_info", Context.MODE_PRIVATE);
        // The "" default keeps the equals calls in launchNextLayout from meeting null when no type
        // was stored.
        invitationType = personal_info.getString("invitation_type", "");
        
        slideup = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down_from_top);
        
        mInvalidLabel = (TextView) rootView.findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());
        
        mInvalidDetailsLayout = (RelativeLayout) rootView.findViewById(R.id.invalidDetailsLayout);
        // Captured before showNotification or a success reply can replace it.
        mErrorBackground = mInvalidDetailsLayout.getBackground();
        mCloseMessage = (ImageView) rootView.findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close error banner");
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The close button always hides the banner, whether it shows an error or a success
                // message.
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });
        
        mTwofactorLabel = (TextView) rootView.findViewById(R.id.twofactorLabel);
        mTwofactorLabel.setTypeface(fontUtils.getAppBoldFont());
        // API 28 and later support a real heading flag. Older versions get the heading string
        // appended to the spoken description instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mTwofactorLabel.setAccessibilityHeading(true);
        } else {
            mTwofactorLabel.setContentDescription(mTwofactorLabel.getText().toString() + getString(R.string.heading_content_description));
        }
        mTwofactorDesc = (TextView) rootView.findViewById(R.id.twofactorDesc);
        mTwofactorDesc.setTypeface(fontUtils.getAppRegularFont());
        mEnterAuthLabel = (TextView) rootView.findViewById(R.id.enterAuthLabel);
        mEnterAuthLabel.setTypeface(fontUtils.getAppRegularFont());
        
        mAuthValue = (EditText) rootView.findViewById(R.id.authValue);
        mAuthValue.setTypeface(fontUtils.getAppRegularFont());
        // Brings up a numeric keyboard for the code.
        mAuthValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Swaps the field between the blue focused background and the plain one.
        mAuthValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mAuthValue.setBackground(getResources().getDrawable(R.drawable.login_edittext_blue_bg, mActivity.getTheme()));
                } else {
                    mAuthValue.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, mActivity.getTheme()));
                }
            }
        });
        mAuthValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit cancels an earlier accepted result and clears the green or red state.
                // The user must then verify again before sign-up can advance.
                otpStatus = false;
                mAuthValue.setBackground(mActivity.getResources().getDrawable(R.drawable.login_edittext_bg, mActivity.getTheme()));
                mStatusIcon.setVisibility(View.INVISIBLE);
            }
        });
        
        mAuthValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Done action submits. The same request building is repeated
                // in the Next listener below.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                
                    if (mAuthValue.getText().toString().length() > 0) {
                        // The access_code from the code request ties this verification to the code
                        // that was sent.
                        verifyAuthCodeHashMap.put("access_code", generateAuthCodeHashMap.get("access_code"));
                        verifyAuthCodeHashMap.put("otp", mAuthValue.getText().toString());
                        // Missing preferences are sent as "", not left out.
                        verifyAuthCodeHashMap.put("imported_user_id", personal_info.getString("imported_user_id", ""));
                        verifyAuthCodeHashMap.put("email", personal_info.getString("email", ""));
                        verifyAuthCodeHashMap.put("invitation_type", invitationType);
                        surveyHashMap.put("invitation_type", invitationType);

                        // Login mode adds device fields and posts to the login endpoint. Sign-up
                        // mode posts only the common fields.
                        if (isLogin) {
                            verifyAuthCodeHashMap.put("unique_id", personal_info.getString("unique_id", ""));
                            verifyAuthCodeHashMap.put("device_token", personal_info.getString("device_token", ""));
                            verifyAuthCodeHashMap.put("os", "Android");
                            // The per-device ANDROID_ID from secure settings.
                            String deviceId = Settings.Secure.getString(mActivity.getBaseContext().getContentResolver(),
                                    Settings.Secure.ANDROID_ID);
                            verifyAuthCodeHashMap.put("device_id", deviceId);
                            new LoginVerifyAuthCode().execute("");
                        } else {
                            // Whitespace-only text resets the field, icon and banner without
                            // sending a request.
                            if (mAuthValue.getText().toString().trim().equalsIgnoreCase("")) {
                                mAuthValue.setBackground(mActivity.getResources().getDrawable(R.drawable.login_edittext_bg, mActivity.getTheme()));
                                mStatusIcon.setVisibility(View.GONE);
                                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                            } else {
                                new VerifyAuthCode().execute("");
                            }
                        }
                        
                        
                    }
                
                
                    // The keyboard is hidden after Done even when the field was empty and nothing
                    // was sent.
                    View view = mActivity.getCurrentFocus();
                    if (view != null) {
                    
                        InputMethodManager imm = (InputMethodManager)
                                mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                
                    // Returning true consumes the Done action.
                    return true;
                } else {
                    // Other actions also hide the keyboard but return false, so default handling
                    // still runs.
                    View view = mActivity.getCurrentFocus();
                    if (view != null) {
                    
                        InputMethodManager imm = (InputMethodManager)
                                mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                
                return false;
            }
        });
        
        // Looked up after the text watcher is attached. The watcher only reads it when text
        // changes, which happens after init has returned.
        mStatusIcon = (ImageView) rootView.findViewById(R.id.statusIcon);
        
        mSendAgain = (TextView) rootView.findViewById(R.id.sendAgain);
        mSendAgain.setTypeface(fontUtils.getAppRegularFont());
        mSendAgain.setContentDescription(mSendAgain.getText().toString() + getString(R.string.button_content_description));
        mSendAgain.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Starts a new resend task on every tap. Its non-cancelable progress dialog blocks
                // further taps until the reply is handled.
                new GenerateAuthCode().execute("");
            }
        });
        
        mOr = (TextView) rootView.findViewById(R.id.or);
        mOr.setTypeface(fontUtils.getAppRegularFont());
        
        mChooseDifferentMethod = (TextView) rootView.findViewById(R.id.chooseDifferentMethod);
        mChooseDifferentMethod.setTypeface(fontUtils.getAppRegularFont());
        mChooseDifferentMethod.setContentDescription(mChooseDifferentMethod.getText().toString() + getString(R.string.button_content_description));
        mChooseDifferentMethod.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Goes to the same screen as Back with the same arguments, written as an if/else.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                if (isLogin) {
                    ft.replace(R.id.container,
                            new TwoFactorAuthentication(resultData, null), "SignUp");
                } else {
                    ft.replace(R.id.container,
                            new TwoFactorAuthentication(resultData, generateAuthCodeHashMap.get("access_code")), "SignUp");
                }
                ft.commitAllowingStateLoss();
            }
        });
        
        mNextLabel = (TextView) rootView.findViewById(R.id.nextLabel);
        mNextLabel.setTypeface(fontUtils.getAppBoldFont());
        mNextLabel.setContentDescription(mNextLabel.getText().toString() + getString(R.string.button_content_description));
        
        mNextLayout = (LinearLayout) rootView.findViewById(R.id.nextLayout);
        mNextLayout.setContentDescription(mNextLabel.getText().toString() + getString(R.string.button_content_description));
        // Next repeats the Done path but shows a prompt when the field is empty.
        mNextLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String authCatch = mAuthValue.getText().toString();
                // Empty or whitespace-only text shows the please-enter banner instead of posting.
                if (!authCatch.trim().isEmpty() && authCatch.length() > 0) {

                    verifyAuthCodeHashMap.put("access_code", generateAuthCodeHashMap.get("access_code"));
                    verifyAuthCodeHashMap.put("otp", mAuthValue.getText().toString());
                    verifyAuthCodeHashMap.put("imported_user_id", personal_info.getString("imported_user_id", ""));
                    verifyAuthCodeHashMap.put("email", personal_info.getString("email", ""));
                    verifyAuthCodeHashMap.put("invitation_type", invitationType);
                    surveyHashMap.put("invitation_type", invitationType);

                    if (isLogin) {
                        verifyAuthCodeHashMap.put("unique_id", personal_info.getString("unique_id", ""));
                        verifyAuthCodeHashMap.put("device_token", personal_info.getString("device_token", ""));
                        verifyAuthCodeHashMap.put("os", "Android");
                        String deviceId = Settings.Secure.getString(mActivity.getBaseContext().getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        verifyAuthCodeHashMap.put("device_id", deviceId);
                        new LoginVerifyAuthCode().execute("");
                    } else {
                        if (mAuthValue.getText().toString().trim().equalsIgnoreCase("")) {
                            mAuthValue.setBackground(mActivity.getResources().getDrawable(R.drawable.login_edittext_bg, mActivity.getTheme()));
                            mStatusIcon.setVisibility(View.GONE);
                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                        } else {
                            new VerifyAuthCode().execute("");
                        }
                    }

                    View view = mActivity.getCurrentFocus();
                    if (view != null) {

                        InputMethodManager imm = (InputMethodManager)
                                mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } else {
                    // Only this path prompts. Done with an empty field does nothing visible.
                    showNotification(getString(R.string.please_enter_your_verification_code));
                }
            }
        });
    }
    
    /**
     * Login mode navigates whenever it is called. Sign-up mode does nothing unless otpStatus is
     * true, which VerifyAuthCode sets just before calling. For example, invitationType "1" with
     * enable_signup_ssn "0" and enable_signup_survey "1" leads to EnrollmentSurvey.
     */
    private void launchNextLayout() {
        if (isLogin) {
            Intent mainScreen = new Intent(mActivity.getApplicationContext(), SlidingMainActivity.class);
            // CLEAR_TOP removes any existing SlidingMainActivity stack entries above the one
            // started. Finishing this activity takes the sign-in screen out of the back stack.
            mainScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.finish();
            startActivity(mainScreen);
        } else if (otpStatus) {
		    // Only these three invitation-type codes can reach the SSN step. Any other value,
		    // including the "" default, goes to the else branch.
		    if(invitationType.equals("63001") || invitationType.equals("1") || invitationType.equals("2")){
                // Settings are compared as strings, ignoring case, and a missing key counts as
                // "0". When both flags are "1", the SSN screen wins over the survey.
                if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_signup_ssn", "0").equalsIgnoreCase("1")) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    // Only this replacement gets the "SignUp" tag and receives resultData.
                    ft.replace(R.id.container, new SSNsignup(resultData), "SignUp");
                    ft.commitAllowingStateLoss();
                } else if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_signup_survey", "0").equalsIgnoreCase("1")) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.container, new EnrollmentSurvey());
                    ft.commitAllowingStateLoss();
                } else {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.container, new CreateAccount());
                    ft.commitAllowingStateLoss();
                }
            }
            else {
                // Without the SSN step, the survey flag alone chooses between EnrollmentSurvey and
                // CreateAccount.
                if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_signup_survey", "0").equalsIgnoreCase("1")) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.container, new EnrollmentSurvey());
                    ft.commitAllowingStateLoss();
                } else {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.container, new CreateAccount());
                    ft.commitAllowingStateLoss();
                }
            }
        }
    }
    
    /**
     * Restarts the banner from hidden, so a new message slides in even if one is already showing.
     * It restores the error background, sets the close button's label for errors and announces the
     * text.
     */
    private void showNotification(String msg) {
        mInvalidDetailsLayout.startAnimation(slideup);
        mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
        mInvalidLabel.setText(msg);
        mInvalidDetailsLayout.setBackground(mErrorBackground);
        mCloseMessage.setContentDescription("Close error banner");
        mInvalidDetailsLayout.startAnimation(slidedown);
        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
        
        // A Handler made with no arguments on the main thread posts back to the main thread. After
        // 3000 ms the banner hides unless accessibility is on, in which case it stays until the
        // user closes it.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isAccessibiltyEnabled(getActivity())) {
                    mInvalidDetailsLayout.startAnimation(slideup);
                    mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                }
            }
        }, 3000);
    }
    
    /**
     * Resends a code. It needs generateAuthCodeHashMap to be non-null and to hold the access code
     * from the first request.
     */
    private class GenerateAuthCode extends AsyncTask<String, Void, String> {
        
        ProgressDialog progressDialog;
        
        @Override
        protected String doInBackground(String... params) {
            // Strips spaces, parentheses and hyphens, so "(555) 123-4567" becomes "5551234567".
            // Plus signs and dots are left in place.
            String phone = personal_info.getString("phone_number", "");
            phone = phone.replace(" ", "");
            phone = phone.replace("(", "");
            phone = phone.replace(")", "");
            phone = phone.replace("-", "");
            
            // Writes into the map handed in by the previous screen, so these keys stay in it for
            // later resends. resend_status "1" marks the request as a resend.
            generateAuthCodeHashMap.put("phone", phone);
            generateAuthCodeHashMap.put("imported_user_id", personal_info.getString("imported_user_id", ""));
            generateAuthCodeHashMap.put("resend_status", "1");
            
            // The reply body comes back as a string and is parsed on the main thread in
            // onPostExecute.
            return httpMethod.httpPost(Config.GENERATE_AUTH_CODE, generateAuthCodeHashMap);
        }
        
        @Override
        protected void onPreExecute() {
            
            // Built on the main thread before the request starts. Touch or back cannot dismiss it,
            // so only the finally block below closes it.
            progressDialog = new ProgressDialog(mActivity, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            
        }
        
        @Override
        protected void onPostExecute(String output) {
            try {
                // A null or non-JSON reply throws here. The catch logs it and the finally block
                // still dismisses the dialog.
                JSONObject mainJSONObject = new JSONObject(output);
                // The success banner appears only when data.msg is present. Without a "data"
                // object, as in an errors reply, it is skipped.
                if (mainJSONObject.optJSONObject("data") != null && mainJSONObject.optJSONObject("data").has("msg")) {
                    // The success banner uses the theme's success colour, with R.color.success as
                    // the fallback. Its close button is relabelled to match.
                    mCloseMessage.setContentDescription("Close success banner");
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    mInvalidDetailsLayout.setBackground(new ColorDrawable(UIUtils.themeAttributeToColor(R.attr.success, context, R.color.success)));
                    mInvalidLabel.setText(mainJSONObject.optJSONObject("data").optString("msg"));
                    mInvalidDetailsLayout.startAnimation(slidedown);
                    
                    Utils.announce(rootView, mInvalidLabel.getText().toString());
                    
                    // Unlike showNotification, this success banner hides after 3000 ms even when
                    // accessibility is on.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mInvalidDetailsLayout.startAnimation(slideup);
                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                        }
                    }, 3000);
                }
                // Only the first entry of the errors array is shown.
                if (mainJSONObject.has("errors")) {
                    String errorMsg = mainJSONObject.getJSONArray("errors").getJSONObject(0).optString("msg");
                    showNotification(errorMsg);
                    
                } else if (mainJSONObject.has("type")) {
                    String data = mainJSONObject.optString("data");
                    
                }
                
                // A new code makes any earlier acceptance void.
                otpStatus = false;
                
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                progressDialog.dismiss();
            }
        }
    }
    
    /**
     * Posts the entered code in sign-up mode. On success it stores the password rule and advances.
     */
    private class VerifyAuthCode extends AsyncTask<String, Void, String> {
        
        ProgressDialog progressDialog;
        
        @Override
        protected String doInBackground(String... params) {
            return httpMethod.httpPost(Config.VERIFY_AUTH_CODE, verifyAuthCodeHashMap);
        }
        
        @Override
        protected void onPreExecute() {
            
            progressDialog = new ProgressDialog(mActivity, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            
        }
        
        @Override
        protected void onPostExecute(String output) {
            try {
                // Clears any old banner before reading the reply.
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                JSONObject mainJSONObject = new JSONObject(output);
                if (mainJSONObject.has("errors")) {
                    String errorMsg = mainJSONObject.getJSONArray("errors").getJSONObject(0).optString("msg");
                    showNotification(errorMsg);
                    mInvalidLabel.setText(errorMsg);

                    otpStatus = false;
                    mAuthValue.setBackground(mActivity.getResources().getDrawable(R.drawable.edittext_red_bg, mActivity.getTheme()));
                    mStatusIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_x, mActivity.getTheme()));
                    mStatusIcon.setVisibility(View.VISIBLE);
                } else if (mainJSONObject.has("type")) {
                    String data = mainJSONObject.optString("data");
                    // "data" holds an object. optString returns its JSON text, which is parsed
                    // again here.
                    JSONObject jsonObject = new JSONObject(data);
                    SharedPreferences.Editor personal_info_user_detail = mActivity.getSharedPreferences("user_details", Context.MODE_PRIVATE).edit();
                    personal_info_user_detail.putString("passwordHint", jsonObject.optString("reg_err_msg"));
                    // An empty or missing reg_exp makes charAt(0) throw. The outer catch then
                    // skips the preference commit, the green state and the navigation.
                    int Actuallength = jsonObject.optString("reg_exp").length();
                    char firstChar = jsonObject.optString("reg_exp").charAt(0);

                    // For example, "/^[a-z]{8,}$/" has length 13 and substring(1, 12) gives
                    // "^[a-z]{8,}$".
                    if (firstChar == '/') {					/* the server wraps the pattern in slashes; strip the first and last character */
                        personal_info_user_detail.putString("passwordRegularx", jsonObject.optString("reg_exp").substring(1, Actuallength - 1));
                    } else {
                        personal_info_user_detail.putString("passwordRegularx", jsonObject.optString("reg_exp"));
                    }
                    // commit writes synchronously, so the hint and pattern are saved before the
                    // next fragment is created.
                    personal_info_user_detail.commit();

                    // Must be set before launchNextLayout, which checks it in sign-up mode.
                    otpStatus = true;
                    mAuthValue.setBackground(mActivity.getResources().getDrawable(R.drawable.editext_green_bg, mActivity.getTheme()));
                    mStatusIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_right, mActivity.getTheme()));
                    mStatusIcon.setVisibility(View.VISIBLE);

                    launchNextLayout();
                }
                
                
                
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                progressDialog.dismiss();
            }
        }
    }
    
    /**
     * Posts the code plus device details in login mode. On success it saves tokens and profile,
     * then opens the main activity.
     */
    private class LoginVerifyAuthCode extends AsyncTask<String, Void, String> {
        
        ProgressDialog progressDialog;
        
        @Override
        protected String doInBackground(String... params) {
            return httpMethod.httpPost(Config.LOGIN_VERIFY_OTP, verifyAuthCodeHashMap);
        }
        
        @Override
        protected void onPreExecute() {
            
            progressDialog = new ProgressDialog(mActivity, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            
        }
        
        @Override
        protected void onPostExecute(String output) {
            try {
                JSONObject mainJSONObject = new JSONObject(output);
                // Errors get the same red field and cross icon as in sign-up mode.
                if (mainJSONObject.has("errors")) {
                    String errorMsg = mainJSONObject.getJSONArray("errors").getJSONObject(0).optString("msg");
                    showNotification(errorMsg);
                    otpStatus = false;
                    mAuthValue.setBackground(mActivity.getResources().getDrawable(R.drawable.edittext_red_bg, mActivity.getTheme()));
                    mStatusIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_x, mActivity.getTheme()));
                    mStatusIcon.setVisibility(View.VISIBLE);
                } else if (mainJSONObject.has("type")) {
                    String data = mainJSONObject.optString("data");
                    JSONObject jsonObject = new JSONObject(data);
                    
                    SharedPreferences.Editor user_details_preference = mActivity.getSharedPreferences("user_details", Context.MODE_PRIVATE).edit();
                    
                    // Stored through Utils.encrypt, as LoginMain does: the readers decrypt them.
                    user_details_preference.putString("validic_organisation_id", Utils.encrypt(jsonObject.optString("validic_organisation_id")));
                    user_details_preference.putString("validic_organisation_access_token", Utils.encrypt(jsonObject.optString("validic_organisation_access_token")));
                    
                    user_details_preference.putString("validic_access_token", Utils.encrypt(jsonObject.optString("validic_access_token")));
                    user_details_preference.putString("access_token", Utils.encrypt(jsonObject.optString("access_token")));
                    // Resets the push and sync counters. push_count is stored as an int and
                    // sync_count as a string.
                    user_details_preference.putInt("push_count", 1);
                    user_details_preference.putString("sync_count", "0");
    
                    // The connection model always gets the organisation id and token. The url and
                    // access token are added only when the nested token response has a
                    // "marketplace" object.
                    ValidicConnection validicConnection = new ValidicConnection();
                    validicConnection.setValidic_organization_id(jsonObject.optString("validic_organisation_id"));
                    validicConnection.setValidic_organization_access_token(jsonObject.optString("validic_organisation_access_token"));
    
                    Gson gson = new Gson();
                    try {
                        String validicTokenData = jsonObject.optString("validic_token_response", "");
                        // "", "<null>" and "null" all count as absent. optString turns a JSON null
                        // into the text "null".
                        if (!validicTokenData.trim().equalsIgnoreCase("") &&
                                !validicTokenData.trim().equalsIgnoreCase("<null>") &&
                                !validicTokenData.trim().equalsIgnoreCase("null")) {
                            JSONObject tokenResponse = new JSONObject(validicTokenData);
                            JSONObject marketPlace = tokenResponse.optJSONObject("marketplace");
                            if (marketPlace != null) {
                                validicConnection.setUrl(marketPlace.optString("url", ""));
                                validicConnection.setValidic_access_token(marketPlace.optString("token", ""));
                            }
                        }
                    } catch (Exception e) {
                    }
                    // Turned into JSON with Gson first, then passed through Utils.encrypt like the
                    // other tokens.
                    user_details_preference.putString("validic", Utils.encrypt(gson.toJson(validicConnection)));
        
                    user_details_preference.commit();
                    
                    // Reuses both variables for the nested "userdata" object. The token fields
                    // above have already been read.
                    data = jsonObject.optString("userdata");
                    jsonObject = new JSONObject(data);
                    
                    SharedPreferences.Editor personal_info_editor = personal_info.edit();
                    personal_info_editor.putString("first_name", Utils.encrypt(jsonObject.optString("first_name")));
                    personal_info_editor.putString("last_name", Utils.encrypt(jsonObject.optString("last_name")));
                    personal_info_editor.putString("height", Utils.encrypt(jsonObject.optString("height")));
                    personal_info_editor.putString("weight", Utils.encrypt(jsonObject.optString("weight")));
                    // Stored without Utils.encrypt. The login request reads unique_id back with a
                    // plain getString and sends it as is.
                    personal_info_editor.putString("unique_id", jsonObject.optString("unique_id"));
                    personal_info_editor.putString("profile_pic", Utils.encrypt(jsonObject.optString("profile_pic")));
                    personal_info_editor.putString("location", Utils.encrypt(jsonObject.optString("location")));
                    personal_info_editor.putString("phone_number", Utils.encrypt(jsonObject.optString("phone_number")));
                    personal_info_editor.putString("email", Utils.encrypt(jsonObject.optString("email")));
                    personal_info_editor.putString("age", Utils.encrypt(jsonObject.optString("age")));
                    personal_info_editor.putString("gender", Utils.encrypt(jsonObject.optString("gender")));
                    personal_info_editor.putString("date_of_birth", Utils.encrypt(jsonObject.optString("date_of_birth")));
                    personal_info_editor.commit();
                    
                    // Set for consistency with sign-up mode only. launchNextLayout does not check
                    // it in login mode.
                    otpStatus = true;
                    mAuthValue.setBackground(mActivity.getResources().getDrawable(R.drawable.editext_green_bg, mActivity.getTheme()));
                    mStatusIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_right, mActivity.getTheme()));
                    mStatusIcon.setVisibility(View.VISIBLE);
                    
                    launchNextLayout();
                }
                
                
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after a parse error too, so the non-cancelable dialog never stays on
                // screen.
                progressDialog.dismiss();
            }
        }
    }
}
