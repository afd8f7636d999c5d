/*
 * Shows the two-factor choices held in the resultData JSON as one checkbox row per entry, lets the
 * user check only one, and on Next posts a request for an authentication code. The request map
 * generateAuthCodeHashMap is filled in two stages: createAuthenticationLayout adds auth_code_type
 * (plus unique_id on the log-in path), and the Next click adds the chosen type and the
 * personal_info values, so the layout must be built before Next can work. The GenerateAuthCode
 * task sends the map in the background. On success it replaces the container with
 * TwoFactorVerification, passing resultData and the same map; on an "errors" reply it slides down
 * an error banner instead.
 */
package com.dralalix.sureifylib.auth.signUp.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.auth.login.LoginMain;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.UIUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TwoFactorAuthentication extends DralalixFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_RESULT_DATA = "result_data";
    private static final String ARG_ACCESS_CODE = "access_code";
    private static final int PERMISSIONS_REQUEST_CAMERA = 1;
    private static final int PERMISSIONS_REQUEST_CALL_PHONE = 2;
    Animation slideup, slidedown;
    View rootView;
    Activity mActivity;
    RelativeLayout mInvalidDetailsLayout;
    TextView mInvalidLabel, mTwofactorLabel, mTwofactorDesc, mNextLabel;
    ImageView mCloseMessage, mNextIcon;
    LinearLayout mTwoFactorLayout, mCheckBoxLayout, mNextLayout;
    private String mParam1, mParam2;
    /**
     * Shared by createAuthenticationLayout, the Next click and GenerateAuthCode, and handed on
     * whole to TwoFactorVerification after a successful request.
     */
    HashMap<String, String> generateAuthCodeHashMap;
    HTTPMethods httpMethod;
    String resultData, accessCode;
    /**
     * selectedAuthTypeIndex stays -1 until a checkbox is checked, and the Next click does nothing
     * while it is -1. authCount is both the number of options and the id offset for row layouts.
     */
    int selectedAuthTypeIndex = -1, authCount, authIndex;
    /**
     * Indexes into this array match the checkbox ids, so selectedAuthTypeIndex picks the chosen
     * entry directly.
     */
    JSONArray dataArray;

    public TwoFactorAuthentication() {
        // Required empty public constructor
    }

    /**
     * These fields are also stored in the arguments bundle, so an instance that the system
     * recreates through the empty constructor reads resultData and accessCode back in onCreate.
     */
    public TwoFactorAuthentication(String resultData, String accessCode) {
        this.resultData = resultData;
        this.accessCode = accessCode;
        Bundle args = new Bundle();
        args.putString(ARG_RESULT_DATA, resultData);
        args.putString(ARG_ACCESS_CODE, accessCode);
        setArguments(args);
    }

    /**
     * Only param1 and param2 go into the bundle, so resultData and accessCode stay null and the
     * log-in branch is taken.
     */
    public static TwoFactorAuthentication newInstance(String param1, String param2) {
        TwoFactorAuthentication fragment = new TwoFactorAuthentication();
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
            // The field value is the default, so an instance built by the two-argument constructor
            // keeps its values even if the bundle lacks these keys.
            resultData = getArguments().getString(ARG_RESULT_DATA, resultData);
            accessCode = getArguments().getString(ARG_ACCESS_CODE, accessCode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_two_factor_authentication, container, false);
        // init looks up its views in rootView, so rootView must be assigned first.
        init();
        return rootView;
    }

    private void init() {
        mActivity = getActivity();
        DataController dataController = new DataController(mActivity);
        dataController.saveEvent("viewed_twofactor_auth_options", "Signup: Two-factor options");
        generateAuthCodeHashMap = new HashMap<>();
        httpMethod = new HTTPMethods(mActivity);
        // The Back button belongs to the host activity's toolbar, so the activity must contain
        // loginToolbar with toolbarCancel; its text is replaced here.
        TextView cancelBtn = (TextView) ((AppBarLayout) mActivity.findViewById(R.id.loginToolbar)).findViewById(R.id.toolbarCancel);
        cancelBtn.setVisibility(View.VISIBLE);
        cancelBtn.setText("Back");
        cancelBtn.setContentDescription(cancelBtn.getText().toString() + getString(R.string.button_content_description));
        UIUtils.sendCustomAccessibilityEvent(cancelBtn, AccessibilityEvent.TYPE_VIEW_FOCUSED, cancelBtn.getContentDescription().toString());
        cancelBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // Back goes to the step before: the login form (no access code) or the ID screen.
                fragmentTransaction.replace(R.id.container, accessCode == null ? new LoginMain() : new IDScreen(true));
                // commitAllowingStateLoss still commits after the activity has saved its state,
                // though the change may then be lost on restore.
                fragmentTransaction.commitAllowingStateLoss();
            }
        });

        slideup = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down_from_top);
        mInvalidLabel = rootView.findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());
        mInvalidDetailsLayout = rootView.findViewById(R.id.invalidDetailsLayout);
        mCloseMessage = rootView.findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close error banner");
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // INVISIBLE rather than GONE keeps the banner's space in the layout after the
                // slide-up.
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });
        mTwoFactorLayout = rootView.findViewById(R.id.twoFactorLayout);
        mTwofactorLabel = rootView.findViewById(R.id.twofactorLabel);

        // setAccessibilityHeading exists from API 28; older versions get the heading suffix in the
        // content description instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mTwofactorLabel.setAccessibilityHeading(true);
        } else {
            mTwofactorLabel.setContentDescription(mTwofactorLabel.getText().toString() + getString(R.string.heading_content_description));
        }
        mTwofactorLabel.setTypeface(fontUtils.getAppBoldFont());
        mTwofactorDesc = rootView.findViewById(R.id.twofactorDesc);
        mTwofactorDesc.setTypeface(fontUtils.getAppRegularFont());
        mNextLabel = rootView.findViewById(R.id.nextLabel);
        mNextLabel.setTypeface(fontUtils.getAppBoldFont());
        mNextLayout = rootView.findViewById(R.id.nextLayout);
        // Next stays disabled until a checkbox listener enables it.
        mNextLayout.setEnabled(false);
        mNextLayout.setContentDescription(mNextLabel.getText().toString() + getString(R.string.button_content_description));
        mNextLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (selectedAuthTypeIndex != -1) {
                    try {
                        JSONObject cObj = dataArray.getJSONObject(selectedAuthTypeIndex);
                        // The selected entry's "two-factor-type" value is sent as two_factor_type.
                        generateAuthCodeHashMap.put("two_factor_type", cObj.getString("two-factor-type"));
                        generateAuthCodeHashMap.put("access_code", accessCode);
                        generateAuthCodeHashMap.put("resend_status", "0");
                        // Missing personal_info keys are sent as empty strings.
                        SharedPreferences sp = getActivity().getSharedPreferences("personal_info", Context.MODE_PRIVATE);
                        generateAuthCodeHashMap.put("email", sp.getString("email", ""));

                        String phone = sp.getString("phone_number", "");
                        // Spaces, brackets and dashes are removed, so "(12) 34-56" is sent as
                        // "123456".
                        phone = phone.replace(" ","");
                        phone = phone.replace("(","");
                        phone = phone.replace(")","");
                        phone = phone.replace("-","");


                        generateAuthCodeHashMap.put("phone", phone);
                        generateAuthCodeHashMap.put("imported_user_id", sp.getString("imported_user_id", ""));
                        generateAuthCodeHashMap.put("invitation_type", sp.getString("invitation_type", ""));

                        // A new task is created on each click because an AsyncTask instance can
                        // run only once.
                        GenerateAuthCode generateAuthCode = new GenerateAuthCode();
                        generateAuthCode.execute("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        createAuthenticationLayout();
    }

    private void createAuthenticationLayout() {
        try {
            JSONObject jsonObject = new JSONObject(resultData);
            // A null accessCode is the log-in path (LoginMain passes the login reply's data). It
            // reads two_factor_data at the top level and sends auth_code_type "1" with unique_id.
            // Sign-up passes an access code: the array sits under "data" and the type is "2".
            // onPostExecute repeats the same null test.
            if (accessCode == null) {
                SharedPreferences sp = mActivity.getSharedPreferences("personal_info", Context.MODE_PRIVATE);
                dataArray = jsonObject.getJSONArray("two_factor_data");
                generateAuthCodeHashMap.put("unique_id", sp.getString("unique_id", ""));
                generateAuthCodeHashMap.put("auth_code_type", "1");
            } else {
                // optJSONObject returns null when "data" is missing; the next line then throws,
                // the outer catch logs it, no rows are added and Next stays disabled.
                jsonObject = jsonObject.optJSONObject("data");
                dataArray = jsonObject.getJSONArray("two_factor_data");
                generateAuthCodeHashMap.put("auth_code_type", "2");
            }

            // authCount must be set before the loop because every id below is computed from it.
            authCount = dataArray.length();
            for (authIndex = 0; authIndex < authCount; authIndex++) {
                final JSONObject cObj = dataArray.getJSONObject(authIndex);
                View view = mActivity.getLayoutInflater().inflate(R.layout.checkbox_authentication, null);
                view.requestLayout();
                final LinearLayout mCheckBoxLayout = view.findViewById(R.id.checkBoxLayout);
                mCheckBoxLayout.getLayoutParams();
                // Row layouts get ids offset by authCount so they don't clash with the checkbox ids
                mCheckBoxLayout.setId(authIndex + authCount);
                final CheckBox mCheckEndorsement = view.findViewById(R.id.checkEndorsement);
                // With three entries the checkboxes get ids 0, 1 and 2 and their rows 3, 4 and 5.
                mCheckEndorsement.setId(authIndex);
                mCheckEndorsement.setContentDescription(cObj.optString("two-factor-type", "") + "  Option ");
                TextView authenticationType = view.findViewById(R.id.authenticationType);
                authenticationType.setText(cObj.getString("two-factor-type"));
                authenticationType.setTypeface(fontUtils.getAppBoldFont());
                TextView authenticationValue = view.findViewById(R.id.authenticationValue);
                authenticationValue.setTypeface(fontUtils.getAppRegularFont());
                authenticationValue.setText(cObj.getString("value"));

                // A 17-pixel strip in the theme's light grey goes after each row as a divider.
                View v = new View(mActivity);
                v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 17));
                v.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyLightLight, mActivity, R.color.greyLightLight));

                mTwoFactorLayout.addView(view);
                mTwoFactorLayout.addView(v);

                mCheckEndorsement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        int id = compoundButton.getId();

                        // Finds this checkbox's row through the activity content view by id
                        // authCount + id, the same row mCheckBoxLayout refers to.
                        LinearLayout checkBoxLayoutTemp = (LinearLayout) mActivity.getWindow().getDecorView().findViewById(android.R.id.content).findViewById(authCount + id);
                        if (b) {
                            // This runs first: unchecking a previously checked box fires that
                            // box's listener, which disables Next, so Next is enabled only after
                            // those calls return.
                            makeRemainingGrey(id);
                            selectedAuthTypeIndex = id;
                            mNextLayout.setBackground(getResources().getDrawable(R.drawable.login_button_bg, mActivity.getTheme()));
                            mNextLayout.setEnabled(true);
                            mNextLabel.setTextColor(mActivity.getResources().getColor(R.color.white, mActivity.getTheme()));
                            mCheckBoxLayout.setBackground(getResources().getDrawable(R.drawable.check_layout_bg, mActivity.getTheme()));
                            checkBoxLayoutTemp.setBackground(getResources().getDrawable(R.drawable.check_layout_bg, mActivity.getTheme()));
                        } else {
                            mCheckBoxLayout.setBackground(getResources().getDrawable(R.drawable.grey_border_rounded, mActivity.getTheme()));
                            mNextLayout.setBackground(getResources().getDrawable(R.drawable.login_button_bg_inactive, mActivity.getTheme()));
                            mNextLayout.setEnabled(false);
                        }
                    }
                });
                mCheckBoxLayout.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        // performClick toggles the checkbox and so triggers its checked-change
                        // listener, making the whole row clickable.
                        mCheckEndorsement.performClick();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets every other row to the grey border and unchecks its checkbox, finding both by id in the
     * activity content, so the rows must already be attached there.
     */
    private void makeRemainingGrey(int id) {
        for (int i = 0; i < authCount; i++) {
            if (i != id) {
                LinearLayout checkBoxLayoutTemp = (LinearLayout) mActivity.getWindow().getDecorView().findViewById(android.R.id.content).findViewById(authCount + i);
                checkBoxLayoutTemp.setBackground(getResources().getDrawable(R.drawable.grey_border_rounded, mActivity.getTheme()));
                CheckBox mCheckEndorsement = (CheckBox) mActivity.getWindow().getDecorView().findViewById(android.R.id.content).findViewById(i);
                mCheckEndorsement.setChecked(false);
            }
        }
    }

    /**
     * doInBackground runs the POST off the main thread; onPreExecute and onPostExecute run on the
     * main thread and drive the progress dialog and the screen change.
     */
    private class GenerateAuthCode extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {
            // The string argument passed to execute is ignored; the request uses the shared map
            // and httpMethod.
            return httpMethod.httpPost(Config.GENERATE_AUTH_CODE, generateAuthCodeHashMap);
        }

        @Override
        protected void onPreExecute() {
            // Each task is a new instance, so the dialog is created on every request.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
            }
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // A null or non-JSON reply throws here; the catch logs it and the finally block
                // still closes the dialog.
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.has("errors")) {
                    // Only the first error's msg is shown in the banner.
                    String msg = jsonObject.getJSONArray("errors").getJSONObject(0).getString("msg");
                    mInvalidLabel.setText(msg);
                    mInvalidDetailsLayout.startAnimation(slidedown);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                } else if (jsonObject.has("type")) {
                    // The value is discarded, but a reply without "data" throws here, so the
                    // screen does not change.
                    jsonObject.getString("data");
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    // True tells TwoFactorVerification this is the log-in path, mirroring the null
                    // accessCode test in createAuthenticationLayout.
                    if (accessCode == null) {
                        fragmentTransaction.replace(R.id.container, new TwoFactorVerification(resultData, generateAuthCodeHashMap, true), "SignUp");
                    } else {
                        fragmentTransaction.replace(R.id.container, new TwoFactorVerification(resultData, generateAuthCodeHashMap, false), "SignUp");
                    }
                    fragmentTransaction.commitAllowingStateLoss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every outcome, including thrown exceptions, so the dialog never stays
                // open.
                progressDialog.dismiss();
            }
        }
    }
}
