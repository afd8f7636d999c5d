/*
 * Builds the Help and Support fragment: onCreateView inflates the layout and init does all setup
 * from it. init saves a view event, looks up every row, applies fonts and screen reader
 * descriptions and fills the version label. It then attaches click handlers that save an analytics
 * event and start a screen, and finally hides rows whose settings flag is off. The row widgets are
 * fields because the listeners and the visibility checks at the end of init both use them.
 */
package com.dralalix.sureifylib.slidemenu.helpAndSupport;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.Utils;

/**
 * Help and support menu. Most rows open DralalixWebviewActivity with a toolbar title and either a
 * CMS "groupid" or a "url". App settings flags decide which disclosure rows appear.
 */
public class HelpAndSupport extends DralalixFragment {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Remain null when the fragment is created without arguments.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Cached from getActivity() in init and used as the Intent context by the row listeners.
     */
    Activity mActivity;
    View mRootView;
    RelativeLayout mHelpCenterLayout;
    RelativeLayout mContactSupportLayout;
    RelativeLayout mTermsAndConditionsLayout;
    RelativeLayout mPrivacyPolicyLayout;
    RelativeLayout mDisclosuresTextLayout;
    RelativeLayout mEULALayout;
    RelativeLayout mProgramGuideLayout;

    TextView mSupport;
    TextView mHelpCenter;
    TextView mContactSupport;
    TextView mDisclosures;
    TextView mTermsAndConditions;
    TextView mPrivacyPolicy;
    TextView mDisclosuresText;
    TextView mEULA;
    TextView mProgramGuide;
    TextView mVersionText;
    /**
     * Divider views, hidden together with their rows so no stray line is left behind.
     */
    View privacyLine,eulaLine,termsLine;
    /**
     * An instance field rather than a constant, but it holds the same key for every row.
     */
    private String TOOLBAR_TITLE="title";

    public HelpAndSupport() {
        // Required empty public constructor
    }

    /**
     * Passing the values through setArguments keeps them in the Bundle that Android restores when
     * it recreates the fragment.
     */
    public static HelpAndSupport newInstance(String param1, String param2) {
        HelpAndSupport fragment = new HelpAndSupport();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guards against a fragment built with the bare constructor, which has no arguments
        // Bundle.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_help_and_support, container, false);
        // init reads from mRootView, so the inflation above must come first; because init runs
        // each time the view is created, the viewed event is saved on each creation.
        init();
        return mRootView;
    }

    private void init() {
        // getActivity() is non-null here because onCreateView runs only while the fragment is
        // attached.
        mActivity = getActivity();
        new DataController(mActivity.getApplicationContext()).saveEvent("viewed_help_&_support");
        mHelpCenterLayout = (RelativeLayout) mRootView.findViewById(R.id.helpCenterLayout);
        mContactSupportLayout = (RelativeLayout) mRootView.findViewById(R.id.contactSupportLayout);
        mTermsAndConditionsLayout = (RelativeLayout) mRootView.findViewById(R.id.termsAndConditionsLayout);
        mPrivacyPolicyLayout = (RelativeLayout) mRootView.findViewById(R.id.privacyPolicyLayout);
        mDisclosuresTextLayout = (RelativeLayout) mRootView.findViewById(R.id.disclosuresLayout);
        mEULALayout = (RelativeLayout) mRootView.findViewById(R.id.EULALayout);
        mProgramGuideLayout = (RelativeLayout) mRootView.findViewById(R.id.programGuideLayout);


        termsLine = mRootView.findViewById(R.id.termsline);
        privacyLine = mRootView.findViewById(R.id.privacy_line);
        eulaLine = mRootView.findViewById(R.id.EULA_line);
        // Hidden unconditionally, and no later step in init shows it again.
        mProgramGuideLayout.setVisibility(View.GONE);

        mSupport = (TextView) mRootView.findViewById(R.id.support);
        mHelpCenter = (TextView) mRootView.findViewById(R.id.helpCenter);
        mContactSupport = (TextView) mRootView.findViewById(R.id.contactSupport);
        mDisclosures = (TextView) mRootView.findViewById(R.id.disclosures);
        mTermsAndConditions = (TextView) mRootView.findViewById(R.id.termsAndConditions);
        mPrivacyPolicy = (TextView) mRootView.findViewById(R.id.privacyPolicy);
        mDisclosuresText = (TextView) mRootView.findViewById(R.id.disclosuresText);
        mEULA = (TextView) mRootView.findViewById(R.id.EULA);
        mProgramGuide = (TextView) mRootView.findViewById(R.id.programGuide);

        mVersionText = (TextView) mRootView.findViewById(R.id.versionText);

        mDisclosuresText.setTypeface(fontUtils.getAppRegularFont());
        // The button suffix tells screen reader users the row is tappable.
        mDisclosuresText.setContentDescription(mDisclosuresText.getText().toString() + getString(R.string.button_content_description));

        mSupport.setTypeface(fontUtils.getAppRegularFont());
        mSupport.setContentDescription(mSupport.getText().toString());
        // On API 28+ the heading flag is set; below that, the description set just above is
        // overwritten with a literal " heading" appended.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mSupport.setAccessibilityHeading(true);
        } else {
            mSupport.setContentDescription(mSupport.getText().toString() + " heading");
        }

        mDisclosures.setContentDescription(mDisclosures.getText().toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mDisclosures.setAccessibilityHeading(true);
        } else {
            mDisclosures.setContentDescription(mDisclosures.getText().toString() + " heading");
        }

        mHelpCenter.setTypeface(fontUtils.getAppRegularFont());
        mHelpCenter.setContentDescription(mHelpCenter.getText().toString() + getString(R.string.button_content_description));


        mContactSupport.setTypeface(fontUtils.getAppRegularFont());
        mContactSupport.setContentDescription(mContactSupport.getText().toString() + getString(R.string.button_content_description));

        mDisclosures.setTypeface(fontUtils.getAppRegularFont());

        mTermsAndConditions.setTypeface(fontUtils.getAppRegularFont());
        mTermsAndConditions.setContentDescription(mTermsAndConditions.getText().toString() + getString(R.string.button_content_description));


        mPrivacyPolicy.setTypeface(fontUtils.getAppRegularFont());
        mPrivacyPolicy.setContentDescription(mPrivacyPolicy.getText().toString() + getString(R.string.button_content_description));

        mEULA.setTypeface(fontUtils.getAppRegularFont());
        mEULA.setContentDescription(mEULA.getText().toString() + getString(R.string.button_content_description));

        mProgramGuide.setTypeface(fontUtils.getAppRegularFont());
        mProgramGuide.setContentDescription(mProgramGuide.getText().toString() + getString(R.string.button_content_description));

        mVersionText.setTypeface(fontUtils.getAppRegularFont());
        // Produces two lines, the app name and then "Version" followed by the app version.
        mVersionText.setText(DralalixLib.applicationConfig.getAPP_NAME() + "\nVersion " + Utils.getAppVersion());
        mVersionText.setContentDescription(mVersionText.getText());


        mHelpCenterLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent i = new Intent(mActivity, HelpCenter.class);
                startActivity(i);
            }
        });

        mContactSupportLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // This event call also passes a readable label as a second argument.
                new DataController(getActivity()).saveEvent("viewed_contact_support","Contact support form");
                Intent i = new Intent(mActivity, ContactSupport.class);
                startActivity(i);
            }
        });

        mTermsAndConditionsLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(getActivity() ).saveEvent("viewed_terms_&_conditions","Terms and Conditions");
                // DralalixWebviewActivity reads the title under TOOLBAR_TITLE ("title"), plus
                // "color" and "groupid". The Privacy Policy, EULA and Disclosures rows omit
                // "color".
                Intent i = new Intent(mActivity, DralalixWebviewActivity.class);
                i.putExtra(TOOLBAR_TITLE, "Terms & Conditions");
                i.putExtra("color", "");
                // Group ids pick the CMS content: 83001 terms, 83002 EULA, 83003 privacy and 83004
                // disclosures, the same id Disclosure posts.
                i.putExtra("groupid", "83001");

                startActivity(i);
            }
        });
        mPrivacyPolicyLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(getActivity() ).saveEvent("viewed_privacy_policy","Privacy Policy");
                Intent i = new Intent(mActivity, DralalixWebviewActivity.class);
                i.putExtra(TOOLBAR_TITLE, "Privacy Policy");
                i.putExtra("groupid", "83003");
                startActivity(i);
            }
        });
        mEULALayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(getActivity()).saveEvent("viewed_eula","EULA");
                Intent i = new Intent(mActivity, DralalixWebviewActivity.class);
                i.putExtra(TOOLBAR_TITLE, "EULA");
                i.putExtra("groupid", "83002");
                startActivity(i);
            }
        });
        mProgramGuideLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(getActivity()).saveEvent("viewed_program_guide");
                Intent i = new Intent(mActivity, DralalixWebviewActivity.class);
                i.putExtra(TOOLBAR_TITLE, "Program Guide");
                i.putExtra("color", "");
                // This row passes a "url" extra instead of a "groupid".
                i.putExtra("url", Config.CLIENT_PROGRAM_GUIDE);
                startActivity(i);
            }
        });
        mDisclosuresTextLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(getActivity()).saveEvent("viewed_disclosures","Disclosures");
                Intent i = new Intent(mActivity, DralalixWebviewActivity.class);
                i.putExtra(TOOLBAR_TITLE, "Disclosures");
                i.putExtra("groupid", "83004");
                startActivity(i);
            }
        });

        // Flags are compared as strings with "0" as the default, so a missing key hides the row,
        // while any other value, such as "1", keeps it; numeric JSON values are turned into
        // strings by optString.
        if(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_help_disclosures","0").equalsIgnoreCase("0")){
            mDisclosuresTextLayout.setVisibility(View.GONE);
        }

        // The heading is controlled separately, so it can remain visible even when every
        // disclosure row below it is hidden.
        if(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_help_disclosures_heading","0").equalsIgnoreCase("0")){
            mDisclosures.setVisibility(View.GONE);
        }

        // The row and its divider are hidden together; the privacy and EULA checks below follow
        // the same pattern.
        if(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_help_disclosures_terms","0").equalsIgnoreCase("0")){
            mTermsAndConditionsLayout.setVisibility(View.GONE);
            termsLine.setVisibility(View.GONE);
        }
        if(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_help_disclosures_privacy","0").equalsIgnoreCase("0")){
            mPrivacyPolicyLayout.setVisibility(View.GONE);
            privacyLine.setVisibility(View.GONE);
        }
        if(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_help_disclosures_eula","0").equalsIgnoreCase("0")){
            mEULALayout.setVisibility(View.GONE);
            eulaLine.setVisibility(View.GONE);
        }
    }



}
