/*
 * Runs the access-code step of the sign-up wizard. Part of its layout, the two checkboxes with
 * their labels, is built in code. The keyboard's Done action posts the typed code through
 * VerifyAccessCode. The server reply sets accessCodeStatus and either reveals the endorsement and
 * mail rows or treats the terms as agreed. The two flags accessCodeStatus and termsStatus are the
 * shared state: validateCodeAndTerms repaints the Next row whenever one changes, and the Next
 * click checks both again before replacing this fragment with IDScreen. The mail checkbox stores
 * the delivery choice in the "user_details" preferences.
 */
package com.dralalix.sureifylib.auth.signUp.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.auth.info.DescriptionActivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Sign-up step that collects the access code and agreement to the endorsement terms. The Next row
 * is styled as enabled, and goes on to the ID screen, only when the server has accepted the code
 * and the terms are agreed.
 */
public class AccessCode extends DralalixFragment {
    /**
     * Bundle keys under which newInstance stores its two arguments and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final int PERMISSIONS_REQUEST_CALL_PHONE = 2;
    private static final int PERMISSIONS_REQUEST_CAMERA = 1;

    private String mParam1;
    private String mParam2;
    Activity mActivity;
    HTTPMethods httpMethod;
    /**
     * Request body for the verify call. It holds only "access_code", which is overwritten on each
     * Done.
     */
    HashMap<String, String> accessCodeHashMap;
    View rootView;
    TextView mAccessCodeLabel,mWhatsAnAccessCode, mNextLabel, mEndorsementLabel, mEndorsementDescription,mEndorsementText ,mMailText;
    EditText mAccessCodeValue;
    LinearLayout mNextLayout, mEndorsementLayout, mCheckBoxLayout, mMailLayout;
    ImageView mStatusIcon, mNextIcon;
    Animation slideup, slidedown;
    /**
     * Next navigates only when both are true. accessCodeStatus changes only in VerifyAccessCode's
     * reply handling. termsStatus changes from the checkbox, from taps on its row, or from a reply
     * whose mailing_option is false.
     */
    boolean accessCodeStatus = false,termsStatus = false;
    CheckBox mCheckEndorsement, mMailCheck;
    SharedPreferences user_details;
    /**
     * Shared editor for user_details, used by the mail checkbox listener.
     */
    SharedPreferences.Editor editor;
    /**
     * Raw "data" string from the last reply that carried a "type" key.
     */
    String resultData;

    public AccessCode() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AccessCode.
     */
    public static AccessCode newInstance(String param1, String param2) {
        AccessCode fragment = new AccessCode();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the empty constructor rather than
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_access_code, container, false);

        // rootView must be set before init, because every view lookup in init goes through it.
        init();
        return rootView;
    }

    private void init(){
        // getActivity is non-null here because onCreateView runs only after the fragment is
        // attached.
        mActivity = getActivity();
        accessCodeHashMap = new HashMap<>();
        httpMethod = new HTTPMethods(mActivity);

        // The host activity's layout must contain loginToolbar with a signUpProgress bar inside
        // it, or the next lines fail. A value of 25 marks this wizard step.
        AppBarLayout toolbar = (AppBarLayout) mActivity.findViewById(R.id.loginToolbar);
        ProgressBar mProgress = (ProgressBar)toolbar.findViewById(R.id.signUpProgress);
        mProgress.setProgress(25);

        user_details = getActivity().getSharedPreferences("user_details", Activity.MODE_PRIVATE);
        editor = user_details.edit();

        slideup = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down_from_top);
        mEndorsementLayout = (LinearLayout)rootView.findViewById(R.id.endorsementLayout);
        mCheckBoxLayout = (LinearLayout)rootView.findViewById(R.id.checkBoxLayout);

        mCheckEndorsement = new CheckBox(mActivity);

        // The checkbox is a 30dp square with 16dp margins on every side. Each dp value is
        // converted to pixels and truncated by the int cast.
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(30.0f, mActivity), (int) Utils.convertDpToPixel(30.0f, mActivity));
        layoutparams.rightMargin = (int) Utils.convertDpToPixel(16.0f, mActivity);
        layoutparams.leftMargin = (int) Utils.convertDpToPixel(16.0f, mActivity);
        layoutparams.topMargin = (int) Utils.convertDpToPixel(16.0f, mActivity);
        layoutparams.bottomMargin = (int) Utils.convertDpToPixel(16.0f, mActivity);

        mCheckEndorsement.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.checkbox_bg_grey246));
        mCheckEndorsement.setButtonDrawable(R.drawable.overview_checkbox);
        mCheckEndorsement.setLayoutParams(layoutparams);

        TextView mCheckEndText = new TextView(mActivity);
        mCheckEndText.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, mActivity, R.color.greyDarkMedium));
        mCheckEndText.setText("I agree");
        mCheckEndText.setTextSize(16.0f);

        mCheckEndText.setTypeface(fontUtils.getAppRegularFont());

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        textParams.topMargin = (int) Utils.convertDpToPixel(10.0f, mActivity);
        textParams.bottomMargin = (int) Utils.convertDpToPixel(10.0f, mActivity);

        mCheckEndText.setLayoutParams(textParams);

        mCheckBoxLayout.addView(mCheckEndorsement);
        mCheckBoxLayout.addView(mCheckEndText);

        // Both branches store the new state, repaint Next through validateCodeAndTerms and swap
        // the row's background between the checked and unchecked drawables.
        mCheckEndorsement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    termsStatus = true;
                    validateCodeAndTerms();
                    mCheckBoxLayout.setBackground(getResources().getDrawable(R.drawable.check_layout_bg, getActivity().getTheme()));

                } else {
                    termsStatus = false;
                    validateCodeAndTerms();
                    mCheckBoxLayout.setBackground(getResources().getDrawable(R.drawable.grey_border_rounded, getActivity().getTheme()));

                }
            }

        });

        // Tapping anywhere on the row toggles the box. setChecked also fires the listener above,
        // so termsStatus is set and Next repainted twice, with the same result.
        mCheckBoxLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(mCheckEndorsement.isChecked()){
                    mCheckEndorsement.setChecked(false);
                    termsStatus = false;
                    validateCodeAndTerms();
                    mCheckBoxLayout.setBackground(getResources().getDrawable(R.drawable.grey_border_rounded, getActivity().getTheme()));

                } else{
                    mCheckEndorsement.setChecked(true);
                    termsStatus = true;
                    validateCodeAndTerms();
                    mCheckBoxLayout.setBackground(getResources().getDrawable(R.drawable.check_layout_bg, getActivity().getTheme()));

                }
            }
        });

        mAccessCodeLabel = (TextView) rootView.findViewById(R.id.accessCodeLabel);
        mAccessCodeLabel.setTypeface(fontUtils.getAppBoldFont());

        mStatusIcon = (ImageView) rootView.findViewById(R.id.statusIcon);

        mAccessCodeValue = (EditText) rootView.findViewById(R.id.accessCodeValue);
        mAccessCodeValue.setTypeface(fontUtils.getAppRegularFont());
        // The field shows the blue background while it has focus and the normal one otherwise.
        mAccessCodeValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mAccessCodeValue.setBackground(getResources().getDrawable(R.drawable.login_edittext_blue_bg, getActivity().getTheme()));
                } else{
                    mAccessCodeValue.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getActivity().getTheme()));
                }

            }
        });
        mAccessCodeValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action starts verification. Other actions return false so the
                // keyboard's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The current text is sent as typed, with no check for an empty value.
                    accessCodeHashMap.put("access_code", mAccessCodeValue.getText().toString());
                    // A new task is created for each Done, since an AsyncTask instance can be
                    // executed only once. The "" argument is not read by doInBackground.
                    new VerifyAccessCode().execute("");
                    return true;
                }
                return false;
            }
        });

        mWhatsAnAccessCode = (TextView) rootView.findViewById(R.id.whatIsAccessCode);
        mWhatsAnAccessCode.setTypeface(fontUtils.getAppRegularFont());

        mWhatsAnAccessCode.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String supportPhone = "";

                // Above API 21 the number is formatted with the default locale's country. API 21
                // and below use the single-argument overload.
                if (Build.VERSION.SDK_INT > 21) {
                    supportPhone = PhoneNumberUtils.formatNumber(DralalixLib.applicationConfig.getSUPPORT_PHONE(), Locale.getDefault().getCountry());
                }else{
                    supportPhone = PhoneNumberUtils.formatNumber(DralalixLib.applicationConfig.getSUPPORT_PHONE());
                }
                // The client name, support phone and support email all come from
                // DralalixLib.applicationConfig.
                String welcomeText = "This program is available by invitation only to " + DralalixLib.applicationConfig.getCLIENT_NAME() + " customers of select types of policies, in select states.\n\n" +
                        "The unique access code helps us to be sure you are, in fact, the customer we invited.\n" +
                        "Your unique code can be found on the invitation you received via mail or email.\n" +
                        "It is a personal code for the policy holder and insured and shouldn’t be shared with others.\n\n" +
                        "If you received an invitation in the mail with your unique code and misplaced it, give us a call at " + supportPhone + ". " +
                        "If you did not receive an invite, chances are you are not part of the program. But, if you’d like to be sure, contact us to find out at " + DralalixLib.applicationConfig.getSUPPORT_EMAIL() + ".";

                //Show the access code description
                Intent intent = new Intent(mActivity, DescriptionActivity.class);
                intent.putExtra("title", "Access Code");
                intent.putExtra("description", welcomeText);
                intent.putExtra("header", "What’s an access code?\n");
                // Passed as the string "false", not as a boolean extra.
                intent.putExtra("placeEndorsement", "false");

                startActivity(intent);
                // Called right after startActivity, so the description screen slides up while this
                // one stays in place.
                mActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);

            }
        });



        mEndorsementLabel = (TextView) rootView.findViewById(R.id.endorsementLabel);
        mEndorsementLabel.setTypeface(fontUtils.getAppBoldFont());

        mEndorsementText = (TextView) rootView.findViewById(R.id.endorsementDescription);
        mEndorsementText.setTypeface(fontUtils.getAppRegularFont());

        mMailLayout = (LinearLayout)rootView.findViewById(R.id.mailLayout);

        mMailCheck = new CheckBox(mActivity);

        // The mail checkbox is also 30dp square but has only a 12dp right margin before its label.
        LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(30.0f, mActivity), (int) Utils.convertDpToPixel(30.0f, mActivity));
        checkParams.rightMargin = (int) Utils.convertDpToPixel(12.0f, mActivity);

        mMailCheck.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.checkbox_bg_grey246));
        mMailCheck.setButtonDrawable(R.drawable.overview_checkbox);
        mMailCheck.setLayoutParams(checkParams);

        mMailText = new TextView(mActivity);
        mMailText.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, mActivity, R.color.greyDarkMedium));
        mMailText.setTextSize(16.0f);
        mMailText.setText("Mail me a printed copy.");
        mMailText.setTypeface(fontUtils.getAppRegularFont());

        LinearLayout.LayoutParams mailTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        mMailText.setLayoutParams(mailTextParams);

        mMailLayout.addView(mMailCheck);
        mMailLayout.addView(mMailText);
        mMailCheck.setTypeface(fontUtils.getAppRegularFont());

        // Stores "1" when checked and "0" when unchecked under endorsement_delivery. commit writes
        // synchronously. Until the box is first toggled, nothing is written.
        mMailCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    editor.putString("endorsement_delivery", "1");
                } else {
                    editor.putString("endorsement_delivery", "0");
                }   editor.commit();

            }

        });


        mNextIcon = (ImageView) rootView.findViewById(R.id.nextIcon);

        mNextLabel = (TextView) rootView.findViewById(R.id.nextLabel);
        mNextLabel.setTypeface(fontUtils.getAppBoldFont());

        mNextLayout = (LinearLayout) rootView.findViewById(R.id.nextLayout);
        mNextLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // When either flag is false the tap does nothing; the grey styling set by
                // validateCodeAndTerms is only visual.
                if(accessCodeStatus){
                    if(termsStatus){
                        // the next step of the wizard: the ID screen
                        getFragmentManager().beginTransaction().replace(R.id.container, new IDScreen(), "SignUp").commitAllowingStateLoss();
                    }
                }

            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the fragment is always attached to an Activity; any other Context
        // throws ClassCastException.
        Activity activity = (Activity) context;
        Utils.saveFragment(activity, "AccessCode");
    }

    //Validate access code and terms
    private void validateCodeAndTerms(){
        // Example: with the code accepted but the box unchecked, Next stays grey; checking the box
        // makes both flags true and paints it in the primary color with white text and icon.
        if(accessCodeStatus && termsStatus){
            mNextLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.primary, mActivity, R.color.primary));
            mNextLabel.setTextColor(getResources().getColor(R.color.white, mActivity.getTheme()));
            mNextIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_next_white, mActivity.getTheme()));

        } else{
            mNextLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyLightDark, mActivity, R.color.greyLightDark));
            mNextLabel.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyMedium, mActivity, R.color.greyMedium));
            mNextIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_next, mActivity.getTheme()));
        }

    }

    //For sending access code
    private class VerifyAccessCode extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog ;
        @Override
        protected String doInBackground(String... strings) {
            // Runs off the UI thread and returns the raw response body, which onPostExecute
            // parses.
            return (httpMethod.httpPost(Config.VERIFY_ACCESS_CODE, accessCodeHashMap));
        }

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the user cannot dismiss it while waiting. It is dismissed in the
            // finally block whatever the outcome, unless the fragment was detached meanwhile.
            progressDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String statusCode) {
            // A fragment detached while the code was checked (the screen turned or closed) has
            // no resources and no window for its dialog: the reply is dropped.
            if (!isAdded()) {
                return;
            }
            try{
                // A reply that cannot be parsed as a JSON object throws here and goes to the catch
                // block.
                JSONObject responseObj = new JSONObject(statusCode);
                // "errors" is checked first, so a reply that has both "errors" and "type" counts
                // as an invalid code. A reply with neither key changes nothing, and the progress
                // dialog is still dismissed.
                if(responseObj.has("errors")){
                    responseObj.getJSONArray("errors");
                    DataController dataController = new DataController(mActivity.getApplicationContext());
                    // An invalid code only logs an event and greys out Next; no alert is shown and
                    // the field background is left unchanged.
                    dataController.saveEvent("access_invalid");
                    accessCodeStatus = false;
                    validateCodeAndTerms();
                } else if(responseObj.has("type")){
                    //Get data from JSON
                    resultData = responseObj.getString("data");
                    //Log access code valid event
                    DataController dataController = new DataController(mActivity.getApplicationContext());
                    dataController.saveEvent("access_valid");
                    // valid access code
                    accessCodeStatus = true;
                    mAccessCodeValue.setBackground(getResources().getDrawable(R.drawable.editext_green_bg));
                    mStatusIcon.setVisibility(View.VISIBLE);
                    validateCodeAndTerms();

                    // "data" must hold a JSON object as a string, with a boolean "mailing_option".
                    // If that key is missing, getBoolean throws and the catch block resets
                    // accessCodeStatus, even though access_valid has already been logged.
                    JSONObject dataObj = new JSONObject(resultData);
                    boolean mailingOption  = dataObj.getBoolean("mailing_option");
                    if(mailingOption){
                        mEndorsementLayout.setVisibility(View.VISIBLE);
                        mMailLayout.setVisibility(View.VISIBLE);
                    } else{
                        // With no mailing option there is nothing to agree to, so the terms are
                        // treated as agreed and Next is painted in its enabled style directly, the
                        // same as validateCodeAndTerms would paint it.
                        termsStatus = true;
                        mNextLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.primary, mActivity, R.color.primary));
                        mNextLabel.setTextColor(getResources().getColor(R.color.white, mActivity.getTheme()));
                        mNextIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_next_white, mActivity.getTheme()));
                    }
                    //For hiding keyboard
                    View view = mActivity.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }


                }

            } catch (Exception e){
                // invalid access code
                accessCodeStatus = false;
                validateCodeAndTerms();
                //For showing tech difficulties
                Utils.techDifficultiesAlert(mActivity);

                String stack = Log.getStackTraceString(e);
                HashMap<String, String> eventHash = new HashMap<>();
                eventHash.put("source", "Access Code API : " + Config.VERIFY_ACCESS_CODE);
                eventHash.put("message", stack);
                new ErrorEventLog(mActivity, eventHash, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

            } finally {
                // Runs on every outcome of the try, including the catch path, once the fragment is
                // still added.
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        }
    }

}
