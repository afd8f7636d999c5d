/*
 * Collects the last four SSN digits and a 5- or 9-character value saved as "zip". It also lets the
 * user accept a policy amendment when one exists, then posts these for identity verification
 * during sign-up or account conversion. init() wires the host toolbar, the input fields and two
 * checkboxes built in code, then starts GetAmendment, whose reply decides whether the amendment
 * controls show and whether termsStatus starts true. Tapping Next, after the same checks
 * ssnFieldValidation uses to colour the button, copies the inputs into verifyIdentityHashMap and
 * runs VerifyIdentity. On success the fragment either replaces itself with the survey or
 * account-creation screen, or, when converting, chains ProgressPost and possibly
 * ProgressPostSkipSurvey, which end by finishing the activity. Listeners and tasks share state
 * through fields, the request maps and the "personal_info" and "user_details" preferences.
 */
package com.dralalix.sureifylib.auth.signUp.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.auth.signUp.fragment.v2.EnrollmentSurvey;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.DralalixWebviewActivity;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every listener and AsyncTask callback here runs on the main thread and reads or writes the
 * fields below, while doInBackground of ProgressPost also reads checkbox and layout state.
 */
public class SSNsignup extends DralalixFragment {

    /**
     * Set in onAttach and used as the Context for preferences, HTTP calls, dialogs and events;
     * onCreateView falls back to getActivity() when it is still null.
     */
    Activity mActivity;

    View rootView;
    /**
     * Built once in init and used by VerifyIdentity; ProgressPost, ProgressPostSkipSurvey and
     * GetAmendment each build their own instance.
     */
    HTTPMethods httpMethod;

    TextView mInvalidLabel,mNextLabel;
    LinearLayout mNextLayout;
    RelativeLayout mInvalidDetailsLayout;
    ImageView mCloseMessage;

    TextView mConfirmIdentityLabel,mConfirmIdentityDesc;
    EditText mSsnValue;
    TextView mSsnLabel;
    EditText mDobValue;
    TextView mDobLabel;
    TextView mEndorsementLabel,mEndorsementText;
    LinearLayout mCheckBoxLayout,mMailLayout;
    CheckBox mCheckEndorsement,mMailCheck;
    TextView mMailText;
    ImageView mStatusIcon,mDobStatusIcon;

    /**
     * personal_info supplies email, state, invitation_type, imported_user_id and auth_result and
     * receives ssn and zip; user_details receives the amendment flags, password rules and reload
     * flags. editor is the user_details editor created in init.
     */
    SharedPreferences personal_info,user_details;
    SharedPreferences.Editor editor;

    /**
     * Request body for VerifyIdentity, filled in stages: email in init, amendment_acceptance and
     * endorsement_delivery by the checkbox listeners, then ssn, zip, invitation_type and
     * imported_user_id on Next, and carrier_id in doInBackground. Keys keep their last value, so a
     * retry resends the latest inputs.
     */
    HashMap<String,String> verifyIdentityHashMap;

    String resultData;

    /**
     * Counts failed verification replies across retries for the life of this fragment instance; in
     * sign-up mode the third failure in the errors-array form replaces the inline banner with the
     * start-over/guest dialog.
     */
    int errorCount = 0;

    boolean isLogin;

    /**
     * True when an existing account is being verified. It selects the toolbar variant and the
     * decrypted email, skips the three-failure rules, and routes success through ProgressPost
     * instead of the sign-up screens.
     */
    boolean isConverting = false;

    HashMap<String,String> amendmentHash;

    Animation slideup,slidedown;

    ProgressDialog progressDialog;

    Date prevDate;

    Date defaultDate;

    boolean pickerStatus = false;

    /**
     * Gate for Next together with the field lengths. Set by the amendment checkbox, and forced
     * true by GetAmendment when the reply has no amendment; it stays false while that request is
     * pending or if its reply is an error or fails to parse.
     */
    boolean termsStatus = false;

    /**
     * Both are filled from the first entry of the amendment reply. The URL takes priority when the
     * description is tapped, and the HTML text is used only while the URL is blank.
     */
    String ammendmentUrl = "";

    String ammendmentString = "";

    private TextView mToolbarTitle;

    private int ViewMoreLimit   = 230;
    private int ViewMoreLength  = 13;

    /**
     * Keys for the newInstance arguments, read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final int PERMISSIONS_REQUEST_CAMERA = 1;
    private static final int PERMISSIONS_REQUEST_CALL_PHONE = 2;

    /**
     * Sent as activity_id by ProgressPost; ProgressPostSkipSurvey sends its own fixed value
     * instead.
     */
    private String ActivityId = "82000";

    private String mParam1;
    private String mParam2;

    /**
     * Request body for ProgressPost, seeded with imported_user_id in init; the remaining keys are
     * added in doInBackground each time the task runs.
     */
    private HashMap<String, String> progressPostHash;

    public SSNsignup() {
        // Required empty public constructor
    }

    /**
     * The result data passed through a constructor is not in the arguments bundle. A fragment
     * recreated by the system starts with the default instead.
     */
    public SSNsignup(String resultData) {
        this.resultData = resultData;
    }

    /**
     * Unlike the String constructor, this one also stores the flag in the arguments bundle, which
     * onCreate reads back so a fragment recreated by the system keeps it.
     */
    public SSNsignup(boolean isConverting) {
        this.isConverting = isConverting;
        Bundle args = new Bundle();
        args.putBoolean("isConverting", isConverting);
        setArguments(args);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SSNsignup.
     */
    public static SSNsignup newInstance(String param1, String param2) {
        // The two values travel in the arguments bundle and are copied into mParam1 and mParam2 by
        // onCreate.
        SSNsignup fragment = new SSNsignup();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; Utils.saveFragment is handed this
        // fragment's name with that activity.
        mActivity = (Activity) context;

        Utils.saveFragment(mActivity,"SSNsignup");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // The default is the current field value, so a bundle without the key (as from
            // newInstance) keeps whatever a constructor set, and a bundle from the boolean
            // constructor restores the flag after recreation.
            isConverting = getArguments().getBoolean("isConverting", isConverting);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ssnsignup, container, false);

        // onAttach normally sets mActivity first; the fallback covers a null there. init must run
        // after inflation because it looks up views in rootView.
        if (mActivity == null) {
            mActivity = getActivity();
        }
        init();
        return rootView;
    }

    /**
     * Builds the request maps, configures the host activity's toolbar (the activity layout must
     * contain R.id.loginToolbar), sets up the fields, creates both checkboxes, wires Next and
     * finally starts GetAmendment. GetAmendment comes last because its reply touches the checkbox
     * layouts and reads amendmentHash, so those must already exist and be filled.
     */
    private void init() {
        httpMethod = new HTTPMethods(mActivity);
        verifyIdentityHashMap = new HashMap<>();
        amendmentHash = new HashMap<>();

        personal_info = mActivity.getSharedPreferences("personal_info", Context.MODE_PRIVATE);

        progressPostHash = new HashMap<>();
        // Only imported_user_id is read here; ProgressPost later adds activity_id, state and the
        // checkbox flags to the same map.
        progressPostHash.put("imported_user_id", personal_info.getString("imported_user_id", ""));

        // The toolbar belongs to the host activity, not rootView, so the titles, visibilities and
        // click handlers set below are applied to the activity's shared views.
        AppBarLayout verifyToolbar = mActivity.findViewById(R.id.loginToolbar);

        mToolbarTitle = verifyToolbar.findViewById(R.id.toolbarTitle);
        mToolbarTitle.setVisibility(View.VISIBLE);
        mToolbarTitle.setText(getString(R.string.sign_up));

        // In conversion mode the stored email goes through Utils.decrypt before being sent; in
        // sign-up mode the stored value is sent as read.
        if (isConverting) {
            verifyIdentityHashMap.put("email", Utils.decrypt(personal_info.getString("email", "")));

            // This local shadows the field but finds the same view, so the later announcement and
            // heading setup on the field act on the "Account verification" text.
            TextView mToolbarTitle = verifyToolbar.findViewById(R.id.toolbarTitle);
            mToolbarTitle.setVisibility(View.VISIBLE);
            mToolbarTitle.setText("Account verification");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mToolbarTitle.setAccessibilityHeading(true);
            } else {
                mToolbarTitle.setContentDescription(mToolbarTitle.getText().toString() + getString(R.string.heading_content_description));
            }

            // Conversion hides the Back control and reuses the help slot as a Cancel button.
            TextView mCancelPolicy = verifyToolbar.findViewById(R.id.toolbarCancel);
            mCancelPolicy.setVisibility(View.GONE);
            TextView mHelp = verifyToolbar.findViewById(R.id.toolbarHelp);
            mHelp.setVisibility(View.VISIBLE);
            mHelp.setText("Cancel");
            mHelp.setContentDescription(mHelp.getText().toString() + getString(R.string.button_content_description));
            mHelp.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The confirmation dialog is shown only when Utils.isConnected reports a
                    // connection; otherwise the tap does nothing.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
                    builder.setTitle(R.string.ssn_cancel_description);
                    builder.setPositiveButton("Yes, cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming records an event, flags the dashboard for reload in
                            // user_details and finishes the whole activity.
                            new DataController(mActivity).saveEvent("cancelled_from_ssn");
                            SharedPreferences.Editor user_details_editor = mActivity.getSharedPreferences("user_details", Context.MODE_PRIVATE).edit();
                            user_details_editor.putBoolean("reloadDashboard", true);
                            // commit writes synchronously, so the flag is stored before finish
                            // runs.
                            user_details_editor.commit();
                            mActivity.finish();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("No, go back", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    if (Utils.isConnected(getActivity())) {
                        builder.show();
                    }
                }
            });
        } else {
            verifyIdentityHashMap.put("email", personal_info.getString("email", ""));

            // Back builds a new TwoFactorAuthentication from the stored auth_result and replaces
            // the container with it; it does not pop the back stack.
            TextView mCancelPolicy = verifyToolbar.findViewById(R.id.toolbarCancel);
            mCancelPolicy.setVisibility(View.VISIBLE);
            mCancelPolicy.setText("Back");
            mCancelPolicy.setContentDescription(mCancelPolicy.getText().toString() + getString(R.string.button_content_description));
            mCancelPolicy.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    Fragment fragment = new TwoFactorAuthentication(personal_info.getString("auth_result", ""), "12345");
                    fragmentTransaction.replace(R.id.container, fragment, "SignUp");
                    // commitAllowingStateLoss lets the replace go through even after the activity
                    // has saved its state, in which case the change is not part of the saved
                    // state.
                    fragmentTransaction.commitAllowingStateLoss();
                }
            });
        }

        mToolbarTitle.announceForAccessibility(mToolbarTitle.getText().toString());

        // Runs for both modes; in conversion mode the same heading setup was already applied above
        // to the same view and text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mToolbarTitle.setAccessibilityHeading(true);
        } else {
            mToolbarTitle.setContentDescription(mToolbarTitle.getText().toString() + getString(R.string.heading_content_description));
        }

        user_details = mActivity.getSharedPreferences("user_details", Context.MODE_PRIVATE);
        editor = user_details.edit();

        slideup = AnimationUtils.loadAnimation(mActivity,R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(mActivity,R.anim.slide_down_from_top);

        // Error banner shared by all tasks: they put the server message here and make it visible,
        // and it is hidden again on Next or by the close button.
        mInvalidLabel = rootView.findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());
        mInvalidDetailsLayout = rootView.findViewById(R.id.invalidDetailsLayout);
        mCloseMessage = rootView.findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close error banner");
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mInvalidDetailsLayout.startAnimation(slideup);
                // INVISIBLE keeps the banner's layout space, so the content below does not move
                // when it closes.
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });
        mNextLabel = rootView.findViewById(R.id.nextLabel);
        mNextLabel.setTypeface(fontUtils.getAppBoldFont());
        mNextLayout = rootView.findViewById(R.id.nextLayout);

        mConfirmIdentityLabel = rootView.findViewById(R.id.confirmIdentityLabel);
        mConfirmIdentityLabel.setTypeface(fontUtils.getAppBoldFont());
        mConfirmIdentityDesc = rootView.findViewById(R.id.confirmIdentityDesc);
        mConfirmIdentityDesc.setTypeface(fontUtils.getAppRegularFont());
        mSsnLabel = rootView.findViewById(R.id.ssnLabel);
        mSsnLabel.setTypeface(fontUtils.getAppRegularFont());
        mDobLabel = rootView.findViewById(R.id.dobLabel);
        mDobLabel.setTypeface(fontUtils.getAppRegularFont());
        mSsnValue = rootView.findViewById(R.id.ssnValue);
        mSsnValue.setTypeface(fontUtils.getAppRegularFont());

        // Swaps between the blue and the default background as the SSN field gains and loses
        // focus.
        mSsnValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    mSsnValue.setBackground(getResources().getDrawable(R.drawable.login_edittext_blue_bg, mActivity.getTheme()));
                } else {
                    mSsnValue.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, mActivity.getTheme()));
                }
            }
        });
        mStatusIcon = rootView.findViewById(R.id.statusIcon);
        mDobStatusIcon = rootView.findViewById(R.id.dobStatusIcon);

        // This field's text is saved and sent under "zip". Input is numeric, and Next accepts a
        // length of exactly 5 or 9, e.g. "12345" or "123456789".
        mDobValue = rootView.findViewById(R.id.dobValue);
        mDobValue.setTypeface(fontUtils.getAppRegularFont());
        mDobValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The Done key re-checks the button state and hides the soft keyboard from whichever view
        // currently holds focus.
        mDobValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ssnFieldValidation();
                    View let = mActivity.getCurrentFocus();
                    if (let != null) {
                        ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(let.getWindowToken(), 0);
                    }
                    handled = true;
                }
                return handled;
            }
        });
        // The Next key on the SSN field re-checks the button and moves focus to the second field;
        // returning true consumes the action so the IME does not move focus itself.
        mSsnValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    ssnFieldValidation();
                    mDobValue.requestFocus();
                    return true;
                }
                return false;
            }
        });

        mEndorsementLabel = rootView.findViewById(R.id.endorsementLabel);
        mEndorsementLabel.setTypeface(fontUtils.getAppBoldFont());
        mEndorsementText = rootView.findViewById(R.id.endorsementDescription);
        mEndorsementText.setTypeface(fontUtils.getAppRegularFont());

        // Stays hidden until GetAmendment returns at least one amendment.
        mEndorsementText.setVisibility(View.GONE);

        // A URL ending in .pdf goes to an external ACTION_VIEW handler and any other non-blank URL
        // to the in-app web view. Only when the URL is blank is the HTML text shown; with both
        // blank the tap does nothing.
        mEndorsementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ammendmentUrl.trim().length() > 0) {

                    if(ammendmentUrl.endsWith(".pdf")){

                        Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(ammendmentUrl.trim()));
                        startActivity(intent1);
                    }else{
                        Intent intent = new Intent(activity, DralalixWebviewActivity.class);
                        intent.putExtra("url",ammendmentUrl);
                        intent.putExtra("title","Amendment");
                        startActivity(intent);
                    }
                } else if (ammendmentString.trim().length() > 0) {

                    Intent intent = new Intent(mActivity, DralalixWebviewActivity.class);

                    // Builds a full HTML page around the amendment text, with @font-face rules for
                    // the app's bold and regular fonts and fixed body styling, passed to the web
                    // view as the htmlcontent extra.
                    String css = "<html><head><style type=\"text/css\">@font-face {font-family: " + fontUtils.getBoldFontName() + ";src: url(\"" + fontUtils.getBoldFontUrl() + "\")}@font-face {font-family: " + fontUtils.getRegularFontName() + ";src: url(\"" + fontUtils.getRegularFontUrl() + "\")}body {font-family: MyFont;font-size: medium;line-height:25px;color: #343740; background-color: transparent;}</style></head><body>";
                    String html = css + ammendmentString + "</body></html>";


                    intent.putExtra("htmlcontent", html);
                    intent.putExtra("title", "Amendment");
                    startActivity(intent);
                }

            }
        });

        mCheckBoxLayout = rootView.findViewById(R.id.checkBoxLayout);
        mMailLayout = rootView.findViewById(R.id.mailLayout);

        // The amendment checkbox and its label are created in code and added to checkBoxLayout.
        // The box is 30dp square with 16dp margins on all sides, converted to pixels by
        // Utils.convertDpToPixel.
        mCheckEndorsement = new CheckBox(mActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)Utils.convertDpToPixel(30, mActivity), (int)Utils.convertDpToPixel(30, mActivity));
        layoutParams.rightMargin = (int)Utils.convertDpToPixel(16,mActivity);
        layoutParams.leftMargin = (int)Utils.convertDpToPixel(16,mActivity);
        layoutParams.topMargin = (int)Utils.convertDpToPixel(16,mActivity);
        layoutParams.bottomMargin = (int)Utils.convertDpToPixel(16,mActivity);

        mCheckEndorsement.setBackground(mActivity.getResources().getDrawable(R.drawable.checkbox_bg_grey246, mActivity.getTheme()));
        mCheckEndorsement.setButtonDrawable(mActivity.getResources().getDrawable(R.drawable.overview_checkbox, mActivity.getTheme()));
        mCheckEndorsement.setLayoutParams(layoutParams);

        TextView mTextEndorsement = new TextView(mActivity);
        mTextEndorsement.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, mActivity, R.color.greyDarkMedium));
        mTextEndorsement.setText("I agree to this change in my policy.");
        mTextEndorsement.setTextSize(16);
        mTextEndorsement.setTypeface(fontUtils.getAppRegularFont());
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.topMargin = (int)Utils.convertDpToPixel(10,mActivity);
        layoutParams2.bottomMargin = (int)Utils.convertDpToPixel(10,mActivity);
        mTextEndorsement.setLayoutParams(layoutParams2);

        mCheckBoxLayout.addView(mCheckEndorsement);
        mCheckBoxLayout.addView(mTextEndorsement);

        // termsStatus is updated before ssnFieldValidation so the button colour reflects the new
        // state. The choice is then mirrored into the request map and committed to user_details,
        // and the row background is switched.
        mCheckEndorsement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    DataController dataController = new DataController(mActivity.getApplicationContext());
                    dataController.saveEvent("chose_amendment_mailme");

                    termsStatus = true;
                    ssnFieldValidation();
                    verifyIdentityHashMap.put("amendment_acceptance", "1");
                    editor.putString("amendment_acceptance", "1");
                    editor.commit();
                    mCheckBoxLayout.setBackground(getResources().getDrawable(R.drawable.check_layout_bg, mActivity.getTheme()));
                } else {
                    termsStatus = false;
                    ssnFieldValidation();
                    verifyIdentityHashMap.put("amendment_acceptance", "0");
                    editor.putString("amendment_acceptance", "0");
                    editor.commit();
                    mCheckBoxLayout.setBackground(getResources().getDrawable(R.drawable.grey_border_rounded, mActivity.getTheme()));
                }
            }
        });

        // Tapping the row toggles the box. setChecked also fires the listener above, which repeats
        // the same flag, preference and background updates, so checking through the row saves the
        // "chose_amendment_mailme" event twice.
        mCheckBoxLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(mCheckEndorsement.isChecked()){
                    mCheckEndorsement.setChecked(false);
                    termsStatus = false;
                    ssnFieldValidation();
                    verifyIdentityHashMap.put("amendment_acceptance", "0");
                    editor.putString("amendment_acceptance", "0");
                    editor.commit();
                    mCheckBoxLayout.setBackground(getResources().getDrawable(R.drawable.grey_border_rounded, mActivity.getTheme()));
                }else{
                    DataController dataController = new DataController(mActivity.getApplicationContext());
                    dataController.saveEvent("chose_amendment_mailme");

                    mCheckEndorsement.setChecked(true);
                    termsStatus = true;
                    ssnFieldValidation();
                    verifyIdentityHashMap.put("amendment_acceptance", "1");
                    editor.putString("amendment_acceptance", "1");
                    editor.commit();
                    mCheckBoxLayout.setBackground(getResources().getDrawable(R.drawable.check_layout_bg, mActivity.getTheme()));
                }
            }
        });

        // The mail-me checkbox is built the same way: 30dp square with only a 12dp right margin.
        mMailCheck = new CheckBox(mActivity);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams((int)Utils.convertDpToPixel(30, mActivity), (int)Utils.convertDpToPixel(30, mActivity));
        layoutParams1.rightMargin = (int)Utils.convertDpToPixel(12,mActivity);
        mMailCheck.setBackground(mActivity.getResources().getDrawable(R.drawable.checkbox_bg_grey246, mActivity.getTheme()));
        mMailCheck.setButtonDrawable(mActivity.getResources().getDrawable(R.drawable.overview_checkbox, mActivity.getTheme()));
        mMailCheck.setLayoutParams(layoutParams1);

        mMailText = new TextView(mActivity);
        mMailText.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, mActivity, R.color.greyDarkMedium));
        mMailText.setTextSize(16);
        mMailText.setText("Mail me a printed copy.");
        mMailText.setTypeface(fontUtils.getAppRegularFont());
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mMailText.setLayoutParams(layoutParams3);

        mMailLayout.addView(mMailCheck);
        mMailLayout.addView(mMailText);

        mMailCheck.setTypeface(fontUtils.getAppRegularFont());

        // endorsement_delivery is set only here, so it is absent from verifyIdentityHashMap until
        // the box has been toggled at least once; ProgressPost reads the checkbox state directly
        // instead.
        mMailCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor.putString("endorsement_delivery", "1");
                    verifyIdentityHashMap.put("endorsement_delivery", "1");
                } else {
                    editor.putString("endorsement_delivery", "0");
                    verifyIdentityHashMap.put("endorsement_delivery", "0");
                }
                editor.commit();
            }
        });

        // Each tap hides the banner and records confirmed_identity, then either submits or
        // explains which check failed. Example: terms accepted, SSN "1234", zip "12345" is
        // submitted; terms accepted with SSN "123" gives "All fields are required"; terms not
        // accepted gives the terms toast whatever the fields hold.
        mNextLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                DataController dataController = new DataController(mActivity.getApplicationContext());
                dataController.saveEvent("confirmed_identity");

                // Same condition as ssnFieldValidation. The button is only recoloured, never
                // disabled, so this check is what blocks submission.
                if (termsStatus && ((mDobValue.getText().toString().length() == 5) || ((mDobValue.getText().toString().length() == 9))) && mSsnValue.getText().toString().length() == 4) {
                    dataController.saveEvent("viewed_confirmed_identity");
                    // This local editor shadows the user_details editor field and writes to
                    // personal_info instead.
                    SharedPreferences.Editor editor = personal_info.edit();
                    editor.putString("ssn", mSsnValue.getText().toString());
                    editor.putString("zip", mDobValue.getText().toString());
                    editor.commit();

                    // Re-reads the checkbox so the map matches its current state even if no
                    // listener ever ran; with no amendment shown the box is unchecked and "0" is
                    // sent.
                    if (mCheckEndorsement.isChecked()) {
                        verifyIdentityHashMap.put("amendment_acceptance", "1");
                    } else {
                        verifyIdentityHashMap.put("amendment_acceptance", "0");
                    }
                    verifyIdentityHashMap.put("ssn", mSsnValue.getText().toString());
                    verifyIdentityHashMap.put("zip", mDobValue.getText().toString());
                    verifyIdentityHashMap.put("invitation_type", personal_info.getString("invitation_type", ""));
                    verifyIdentityHashMap.put("imported_user_id", personal_info.getString("imported_user_id", ""));
                    // execute uses AsyncTask's default serial executor, so verification waits
                    // behind GetAmendment if that request is still running.
                    new VerifyIdentity().execute("");
                } else if(!termsStatus) {
                    Toast.makeText(mActivity, "Kindly check the terms", Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(mActivity, "All fields are required", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Filled just before GetAmendment starts; the amendment lookup is keyed by the stored
        // state and imported_user_id.
        amendmentHash.put("state", personal_info.getString("state", ""));
        amendmentHash.put("imported_user_id", personal_info.getString("imported_user_id", ""));
        new GetAmendment().execute("");
    }

    /**
     * Only recolours the Next button and its label, and callers must update termsStatus first.
     * Active needs terms accepted, an SSN length of exactly 4 and a second-field length of 5 or 9;
     * e.g. "12345678" (length 8) keeps the button inactive.
     */
    private void ssnFieldValidation() {
        if (termsStatus && ((mDobValue.getText().toString().length() == 5) || ((mDobValue.getText().toString().length() == 9))) && mSsnValue.getText().toString().length() == 4) {
            mNextLayout.setBackground(getResources().getDrawable(R.drawable.login_button_bg, mActivity.getTheme()));
            mNextLabel.setTextColor(UIUtils.themeAttributeToColor(R.attr.white, mActivity, R.color.white));
        } else {
            mNextLayout.setBackground(getResources().getDrawable(R.drawable.login_button_bg_inactive, mActivity.getTheme()));
            mNextLabel.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyMedium, mActivity, R.color.greyMedium));
        }
    }

    /**
     * Conversion-mode step that runs after a successful verification. It posts the progress
     * activity with state and the visible amendment choices. On a reply with "type" it opens
     * EnrollmentSurvey(true) when the survey is enabled, otherwise it hands off to
     * ProgressPostSkipSurvey.
     */
    private class ProgressPost extends AsyncTask<String, Void, String> {

        /**
         * Cleared only when the follow-up request is started, so the finally block leaves the
         * progress dialog to that task; reset to true at the end of every onPostExecute.
         */
        boolean dismissDialog = true;

        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethod = new HTTPMethods(mActivity);
            progressPostHash.put("activity_id", ActivityId);
            progressPostHash.put("state", personal_info.getString("state", ""));

            // Flags are added only for layouts that are currently visible, so when GetAmendment
            // hid them because there was no amendment, neither key is sent unless an earlier run
            // of this task already put it in the map.
            if(mMailLayout.getVisibility() == View.VISIBLE) {
                if (mMailCheck.isChecked()) {
                    progressPostHash.put("endorsement_delivery", "1");
                } else {
                    progressPostHash.put("endorsement_delivery", "0");
                }
            }

            if(mCheckBoxLayout.getVisibility() == View.VISIBLE){
                if (mCheckEndorsement.isChecked()) {
                    progressPostHash.put("amendment_acceptance", "1");
                } else {
                    progressPostHash.put("amendment_acceptance", "0");
                }
            }

            return httpMethod.httpPost(Config.PROGRESS_POST, progressPostHash);
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                // A reply that is not a JSON object throws into the catch, which only handles the
                // dialog; no message is shown to the user.
                JSONObject resultObject = new JSONObject(result);
                if (resultObject.has("errors")) {
                    JSONArray errorArray = resultObject.getJSONArray("errors");
                    // Only the first entry of the errors array is shown, and the "device_token is
                    // missing" message is replaced by a generic one.
                    JSONObject errorObj = errorArray.getJSONObject(0);

                    String errorMessage = errorObj.getString("msg").equals("device_token is missing") ? "Something went wrong" : errorObj.getString("msg");
                    mInvalidLabel.setText(errorMessage);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                } else if (resultObject.has("type")) {

                    // A reply carrying "type" counts as success. enable_signup_survey comes from
                    // the app settings and defaults to "0"; only "1", compared case-insensitively,
                    // shows the survey.
                    String enableSurvey = DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_signup_survey", "0");

                    if(enableSurvey.equalsIgnoreCase("1")) {
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        Fragment fragment = new EnrollmentSurvey(true);
                        fragmentTransaction.replace(R.id.container, fragment);
                        fragmentTransaction.commitAllowingStateLoss();
                    }else{
                        // The follow-up request takes over the progress dialog
                        dismissDialog = false;
                        new ProgressPostSkipSurvey().execute();
                    }
                }
            } catch (Exception e) {
                // The catch and finally both dismiss; once the first has run isShowing is false,
                // so the second does nothing.
                if (progressDialog != null && progressDialog.isShowing() && dismissDialog) {
                    progressDialog.dismiss();
                }
            }  finally {
                if (progressDialog != null && progressDialog.isShowing() && dismissDialog) {
                    progressDialog.dismiss();
                }
                dismissDialog = true;
            }
        }
    }

    /**
     * Posts a progress entry with a fixed activity id and only imported_user_id, in a map built
     * fresh on each run. A reply with "type" sets reloadDashboard and appltopolicy in user_details
     * and finishes the activity; an errors reply goes to the banner.
     */
    private class ProgressPostSkipSurvey extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {}
        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethod = new HTTPMethods(mActivity);
            HashMap<String,String> progressHash = new HashMap<>();
            progressHash.put("imported_user_id", personal_info.getString("imported_user_id", ""));
            progressHash.put("activity_id", "83000");
            return httpMethod.httpPost(Config.PROGRESS_POST, progressHash);
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject resultObject = new JSONObject(result);
                if (resultObject.has("errors")) {
                    JSONArray errorArray = resultObject.getJSONArray("errors");
                    JSONObject errorObj = errorArray.getJSONObject(0);

                    String errorMessage = "";

                    if (errorObj.getString("msg").equals("device_token is missing")) {
                        errorMessage = "Something went wrong";
                    } else {
                        errorMessage = errorObj.getString("msg");
                    }

                    mInvalidLabel.setText(errorMessage);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                } else if (resultObject.has("type")) {

                    SharedPreferences.Editor editor = mActivity.getSharedPreferences("user_details", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("reloadDashboard", true);
                    editor.putBoolean("appltopolicy", true);
                    editor.commit();
                    // The flags are committed before finish so whatever screen follows can read
                    // them.
                    mActivity.finish();
                }
            } catch (Exception e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }  finally {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Shows a non-cancellable progress dialog, posts verifyIdentityHashMap and branches on the
     * reply. The reply is either an "errors" array, or a "status" given as a number or string,
     * where 1 means verified and anything else is a failure.
     */
    private class VerifyIdentity extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // The dialog is created once and reused on every retry.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(mActivity, R.style.MyAlertDialogStyle);
            }

            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            // carrier_id is fixed to "1" and added on the background thread just before each post.
            verifyIdentityHashMap.put("carrier_id", "1");
            return httpMethod.httpPost(Config.VERIFY_SSN_DOB, verifyIdentityHashMap);
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                // Dismissed before parsing, so the dialog is gone even when the reply cannot be
                // parsed.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                JSONObject resultObject = new JSONObject(result);
                if (resultObject.has("errors")) {
                    // errorCount rises on every failure shape: an errors array, a numeric status
                    // other than 1 and a string status other than "1".
                    errorCount++;
                    JSONArray errorArray = resultObject.getJSONArray("errors");
                    JSONObject errorObj = errorArray.getJSONObject(0);

                    String errorMessage = errorObj.getString("msg");

                    // Example: in sign-up mode the third failed attempt in this form opens the
                    // dialog instead of the banner; in conversion mode the banner is shown every
                    // time.
                    if (errorCount >= 3 && !isConverting) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
                        builder.setMessage(R.string.cancel_desc);
                        // Start Over replaces this fragment with IDScreen(true).
                        builder.setPositiveButton("Start Over", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FragmentManager fragmentManager = getFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                Fragment fragment = new IDScreen(true);
                                fragmentTransaction.replace(R.id.container, fragment);
                                fragmentTransaction.commitAllowingStateLoss();
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(Html.fromHtml("Continue as Guest"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Continue as Guest overwrites invitation_type in personal_info,
                                // then goes to the survey or CreateAccount exactly as a successful
                                // sign-up verification does.
                                SharedPreferences.Editor personalEditor = mActivity.getSharedPreferences("personal_info", Context.MODE_PRIVATE).edit();
                                personalEditor.putString("invitation_type", "63003");
                                personalEditor.commit();

                                String enableSurvey = DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_signup_survey", "0");

                                if(enableSurvey.equalsIgnoreCase("1")) {
                                    FragmentManager fragmentManager = getFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    Fragment fragment = new EnrollmentSurvey();
                                    fragmentTransaction.replace(R.id.container, fragment);
                                    fragmentTransaction.commitAllowingStateLoss();
                                }else {

                                    FragmentManager fragmentManager = getFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    Fragment fragment = new CreateAccount();
                                    fragmentTransaction.replace(R.id.container, fragment);
                                    fragmentTransaction.commitAllowingStateLoss();
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        mInvalidLabel.setText(errorMessage);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                    }
                } else if (resultObject.has("status")) {
                    // The status may arrive as an Integer or a String, and the two branches act
                    // the same apart from the type check. A status of any other type, such as 1.0
                    // parsed as a Double, matches neither branch and changes nothing on screen.
                    if (resultObject.get("status") instanceof Integer) {
                        if (resultObject.getInt("status") == 1) {
                            // On success, data carries the password rules: reg_err_msg is stored
                            // as passwordValidation and reg_exp as passwordRegx.
                            JSONObject object = resultObject.getJSONObject("data");

                            SharedPreferences.Editor sures_edittor = mActivity
                                    .getSharedPreferences("user_details", Context.MODE_PRIVATE)
                                    .edit();
                            sures_edittor.putString("passwordValidation", object.getString("reg_err_msg"));
                            // Example: "/^[a-z]+$/" has length 10, and substring(1, 9) stores
                            // "^[a-z]+$". An empty reg_exp makes charAt(0) throw, which lands in
                            // the outer catch and shows the generic alert.
                            int remainingLetters = object.getString("reg_exp").length();
                            // Strip the surrounding slashes of a /pattern/ style regex
                            if (object.getString("reg_exp").charAt(0) == '/') {
                                sures_edittor.putString("passwordRegx", object.getString("reg_exp").substring(1, (remainingLetters - 1)));
                            } else {
                                sures_edittor.putString("passwordRegx", object.getString("reg_exp"));
                            }
                            sures_edittor.commit();

                            // Conversion continues with ProgressPost; sign-up moves on to the
                            // survey or CreateAccount depending on enable_signup_survey.
                            if (isConverting) {
                                new ProgressPost().execute("");
                            } else {

                                String enableSurvey = DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_signup_survey", "0");

                                if(enableSurvey.equalsIgnoreCase("1")) {
                                    FragmentManager fragmentManager = getFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    Fragment fragment = new EnrollmentSurvey();
                                    fragmentTransaction.replace(R.id.container, fragment);
                                    fragmentTransaction.commitAllowingStateLoss();
                                }else {

                                    FragmentManager fragmentManager = getFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    Fragment fragment = new CreateAccount();
                                    fragmentTransaction.replace(R.id.container, fragment);
                                    fragmentTransaction.commitAllowingStateLoss();
                                }
                            }
                        } else {
                            errorCount++;
                            // data may be a JSON string holding an object, or an object itself;
                            // any other type, a string that fails to parse, or a missing msg
                            // inside a string gives an empty message.
                            JSONObject object = new JSONObject();

                            String errorMsg = "";
                            if (resultObject.get("data") instanceof String) {
                                try {
                                    object = new JSONObject(resultObject.getString("data"));
                                    errorMsg = object.getString("msg");
                                } catch (Exception ex) {
                                    errorMsg = "";
                                }
                            } else if (resultObject.get("data") instanceof JSONObject) {
                                object = resultObject.getJSONObject("data");
                                errorMsg = object.getString("msg");
                            } else {
                                errorMsg = "";
                            }

                            // From the third failure in sign-up mode this branch shows no dialog
                            // and leaves the banner untouched, and since Next hid the banner,
                            // nothing is shown for that attempt.
                            if (errorCount < 3 || isConverting) {
                                mInvalidLabel.setText(errorMsg);
                                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                            }
                        }
                    } else if (resultObject.get("status") instanceof String) {
                        // The string is compared case-insensitively with "1", so a value such as
                        // "01" or " 1" is handled as a failure.
                        if (resultObject.getString("status").equalsIgnoreCase("1")) {
                            JSONObject object = resultObject.getJSONObject("data");
                            SharedPreferences.Editor sures_edittor = mActivity
                                    .getSharedPreferences("user_details", Context.MODE_PRIVATE)
                                    .edit();
                            sures_edittor.putString("passwordValidation", object.getString("reg_err_msg"));
                            int remainingLetters = object.getString("reg_exp").length();
                            // Strip the surrounding slashes of a /pattern/ style regex
                            if (object.getString("reg_exp").charAt(0) == '/') {
                                sures_edittor.putString("passwordRegx", object.getString("reg_exp").substring(1, (remainingLetters - 1)));
                            } else {
                                sures_edittor.putString("passwordRegx", object.getString("reg_exp"));
                            }
                            sures_edittor.commit();

                            if (isConverting) {
                                new ProgressPost().execute("");
                            } else {

                                String enableSurvey = DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_signup_survey", "0");

                                if(enableSurvey.equalsIgnoreCase("1")) {
                                    FragmentManager fragmentManager = getFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    Fragment fragment = new EnrollmentSurvey();
                                    fragmentTransaction.replace(R.id.container, fragment);
                                    fragmentTransaction.commitAllowingStateLoss();
                                }else {

                                    FragmentManager fragmentManager = getFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    Fragment fragment = new CreateAccount();
                                    fragmentTransaction.replace(R.id.container, fragment);
                                    fragmentTransaction.commitAllowingStateLoss();
                                }
                            }
                        } else {
                            // Mirrors the numeric failure branch: count, extract msg from a string
                            // or object data, and show it under the same errorCount rule.
                            errorCount++;
                            String errorMsg = "";
                            if (resultObject.get("data") instanceof String) {
                                try {
                                    JSONObject object = new JSONObject(resultObject.getString("data"));
                                    errorMsg = object.getString("msg");
                                } catch (Exception ex) {
                                    errorMsg = "";
                                }
                            } else if (resultObject.get("data") instanceof JSONObject) {
                                JSONObject object = resultObject.getJSONObject("data");
                                errorMsg = object.getString("msg");
                            } else {
                                errorMsg = "";
                            }

                            if (errorCount < 3 || isConverting) {
                                mInvalidLabel.setText(errorMsg);
                                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while handling the reply, including a null or non-JSON result,
                // shows the generic alert. The stack trace is sent, tagged with the endpoint, to
                // ErrorEventLog on the thread-pool executor so it does not queue behind the serial
                // tasks.
                Utils.techDifficultiesAlert(mActivity);

                String stacktrace = Log.getStackTraceString(e);
                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("source", "SSN and DOB API : " + Config.VERIFY_SSN_DOB);
                hashMap.put("message", stacktrace);
                new ErrorEventLog(mActivity, hashMap, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
        }
    }

    /**
     * Fetches the amendment for the stored state and user. An empty array, null data or a missing
     * data key counts as none: termsStatus becomes true and the amendment controls are hidden.
     * Otherwise the controls are shown and the first entry's text and URL are kept. Errors and
     * parse failures leave the views and termsStatus unchanged.
     */
    private class GetAmendment extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethod = new HTTPMethods(mActivity);
            return httpMethod.httpPost(Config.GET_AMENDMENT, amendmentHash);
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject resultObject = new JSONObject(result);
                if (resultObject.has("errors")) {
                    JSONArray errorArray = resultObject.getJSONArray("errors");
                    JSONObject errorObj = errorArray.getJSONObject(0);

                    errorObj.getString("msg").equals("device_token is missing");
                } else if (resultObject.has("type")) {
                    // isNull is also true when the key is missing, so a "type" reply without data
                    // is treated as having no amendment.
                    if (!resultObject.isNull("data")) {
                        JSONArray amendmentArray = resultObject.getJSONArray("data");
                        if (amendmentArray.length() == 0) {
                            // termsStatus becomes true here without a call to ssnFieldValidation,
                            // so the button colour catches up only on the next field action or
                            // checkbox change.
                            termsStatus = true;
                            mCheckBoxLayout.setVisibility(View.GONE);
                            mEndorsementLabel.setVisibility(View.GONE);
                            mEndorsementText.setVisibility(View.GONE);
                            mMailLayout.setVisibility(View.GONE);
                        } else {
                            mCheckBoxLayout.setVisibility(View.VISIBLE);
                            mEndorsementLabel.setVisibility(View.VISIBLE);
                            mEndorsementText.setVisibility(View.VISIBLE);
                            mMailLayout.setVisibility(View.VISIBLE);

                            // Only the first amendment is used. optString returns "" for a missing
                            // key but the text "null" for a JSON null, which the check below
                            // clears for the URL.
                            JSONObject amendmentObject = amendmentArray.getJSONObject(0);
                            ammendmentString = amendmentObject.optString("amendment", "");
                            ammendmentUrl = amendmentObject.optString("url", "");

                            // Clearing these placeholder texts sends a tap on the description to
                            // the HTML text instead of opening a URL of "null".
                            if (ammendmentUrl.trim().equalsIgnoreCase("null") || ammendmentUrl.trim().equalsIgnoreCase("<null>")) {
                                ammendmentUrl = "";
                            }
                        }
                    } else {
                        termsStatus = true;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

}
