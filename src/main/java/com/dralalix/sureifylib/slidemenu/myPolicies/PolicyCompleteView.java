/*
 * Shows the full details of one policy that the launching intent passes as JSON, and routes taps
 * on its rows to follow-up screens. onCreate binds the views and reads two intent flags. It then
 * calls init, which parses the policy, sets up the toolbar, the beneficiaries entry, the lapse
 * banner and the payment-details button, and then runs loadDetails to inflate one section per
 * details entry. Finally loadApplicationTracker uses the tracker data either to show stages or to
 * open an accept or decline screen. Results from those screens and from address updates are passed
 * back to the caller. onNewIntent shows a banner built from a shared static message.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.databinding.ActivityPolicyCompleteViewBinding;
import com.dralalix.sureifylib.slidemenu.autopay.view.ui.BillingInfoActivity;
import com.dralalix.sureifylib.slidemenu.autopay.view.ui.SelectPaymentFrequencyActivity;
import com.dralalix.sureifylib.slidemenu.autopay.view.ui.SetupAutoPayActivity;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.Disclosure;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.DralalixWebviewActivity;
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.AcceptOffer;
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.DeclienedOffer;
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.modal.Stage;
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.modal.Tracker;
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.modal.TrackerInfo;
import com.dralalix.sureifylib.slidemenu.myPolicies.trackerview.ApplicationTrackerView;
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal.Policy;
import com.dralalix.sureifylib.slidemenu.onboarding.ConnectOnboaringActivity;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.SharedPref;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolicyCompleteView extends DralalixAppCompactAcivity {

    LinearLayout policyDetailsContent, additionalinfoLayout;
    /**
     * Replaced in init by an empty object when the policy JSON has no "overview", so the heading
     * lookups return "" instead of failing.
     */
    JSONObject overView;
    /**
     * Replaced in init by an empty array when the policy JSON has no "details", so loadDetails
     * then loops zero times.
     */
    JSONArray details;
    TextView policyLapsedDialog, policy_additionalInfo_title, additionalInfoTitle1;
    Button viewPaymentDetails;
    /**
     * Set up in init as a US currency format with no fraction digits, so 1500.25 would format as
     * "$1,500".
     */
    NumberFormat format;
    /**
     * Holds the literal marker "lexisData" once an intent carries that extra; only its presence
     * matters.
     */
    private String lexisData = "";
    /**
     * One-shot flag from the "push_autopay" extra. loadDetails consumes it at the first autopay
     * row to open the autopay flow without a tap.
     */
    private Boolean openAutoPay = false;
    /**
     * Starts as an empty Tracker and is replaced in init when the intent has an "at_data" string
     * that Gson can parse; otherwise the default stays.
     */
    Tracker atData = new Tracker();
    ArrayList<Stage> stagesList;
    /**
     * Both come from intent extras in init and default to 0. currentStage tells the tracker view
     * which stage to mark.
     */
    int policyId = 0, currentStage = 0;
    String policyName = "";
    /**
     * Deserialized in init from the "policy" extra. The click listeners built in loadDetails and
     * init read it when tapped, not when built.
     */
    private Policy policy;
    /**
     * Created lazily by showProgress and reused, so at most one dialog instance exists per
     * activity.
     */
    public ProgressDialog progressDialog;
    Toolbar toolbar;
    RelativeLayout additionalInfoLayout1;
    private String TAG = PolicyCompleteView.class.getSimpleName();
    private Handler mHandler = new Handler(Looper.getMainLooper());
    JSONObject policyJson;
    /**
     * The policy JSON's "unformatted_values" object. The payment tap reads it to choose the native
     * payment screen and to fill its extras.
     */
    JSONObject policyData;
    ApplicationTrackerView atTrackerView;
    ScrollView policyScrollView;
    /**
     * Loaded in onCreate after init. The delayed hide of the congrats banner in onNewIntent uses
     * slideup.
     */
    Animation slideup, slidedown;
    private ActivityPolicyCompleteViewBinding activityPolicyCompleteViewBinding;


    /**
     * Congrats banner views, bound in onCreate. The close icon hides the banner, and onNewIntent
     * fills and shows it.
     */
    private RelativeLayout mCongratsLayout;
    private TextView mCongratsText;
    private ImageView mCongratsClose;
    /**
     * Order matters here: init must run before loadApplicationTracker, because init assigns
     * atData, toolbar, policyId, policyName and currentStage, which the tracker step reads. The
     * tracker view starts hidden and only the stage case makes it visible.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_complete_view);
        activityPolicyCompleteViewBinding = DataBindingUtil.setContentView(this, R.layout.activity_policy_complete_view);
        policyDetailsContent = (LinearLayout) findViewById(R.id.policyDetailsContent);
        additionalinfoLayout = (LinearLayout) findViewById(R.id.additionalinfoLayout);
        additionalInfoLayout1 = (RelativeLayout) findViewById(R.id.additionalinfo_layout1);
        additionalInfoTitle1 = (TextView) findViewById(R.id.additionalinfo_title1);
        policy_additionalInfo_title = (TextView) findViewById(R.id.policy_additionalInfo_title);
        atTrackerView = (ApplicationTrackerView) findViewById(R.id.policy_application_tracker);
        viewPaymentDetails = (Button) findViewById(R.id.viewPaymentDetails);
        atTrackerView.setVisibility(View.GONE);
        /*Remember whether this intent carries LexisNexis data*/
        if (getIntent().hasExtra("lexisData")) {
            lexisData = "lexisData";
        }
        // Both conditions are needed: the extra must be present and also true. A "push_autopay"
        // extra set to false leaves openAutoPay off.
        if (getIntent().hasExtra("push_autopay") && getIntent().getBooleanExtra("push_autopay", false)) {
            openAutoPay = true;
        }
        policy_additionalInfo_title.setTypeface(fontUtils.getAppBoldFont());
        additionalInfoTitle1.setTypeface(fontUtils.getAppRegularFont());
        // The animations and congrats views are bound after init, so nothing in init or
        // loadDetails may use slideup, slidedown or the banner fields.
        init();
        atTrackerView.setVisibility(View.GONE);
        slideup = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_top);

        mCongratsLayout = (RelativeLayout) findViewById(R.id.congratsLayout);
        mCongratsText = (TextView) findViewById(R.id.congratsText);
        mCongratsText.setTypeface(fontUtils.getAppRegularFont());
        mCongratsClose = (ImageView) findViewById(R.id.congratsClose);
        mCongratsClose.setContentDescription("Close congrats banner");
        // OnSingleClickListener is used so that a fast double tap on the close icon is handled as
        // one click.
        mCongratsClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mCongratsLayout.setVisibility(View.GONE);
            }
        });
        // Runs last because the stage case changes the toolbar, which only exists after init has
        // looked it up.
        loadApplicationTracker();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps a dialog that is still showing from staying
        // attached to the window of a finished activity.
        dismissProgressbar();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, passing the toolbar and policy name to
        // Utils.announce, so the screen name is re-announced each time and not only on first open.
        Utils.announce(toolbar, policyName);
    }

    private void showProgress() {
        // The dialog is built once and then reused. setCancelable(false) keeps the back key from
        // closing it while the beneficiaries request is pending.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        }
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();
    }


    /*
     * Dismiss Progress Dialog
     * */
    private void dismissProgressbar() {
        // Does nothing when no dialog was ever created or it is already hidden, so the error,
        // response, finally and onDestroy paths can all call it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /*
     * Application tracker: show the stages or open the accept / decline offer screen
     * */
    private void loadApplicationTracker() {
        // Picks one action from the tracker's status. Status 1 does nothing. Status 2 opens
        // AcceptOffer (request 11) and status 3 opens DeclienedOffer (request 12), but only when
        // the matching info object exists. Status 0 shows the stages. Any other value matches no
        // case and changes nothing.
        try {
            Policy policy = atData.getPolicy();
            Gson gson = new Gson();
            TrackerInfo acceptInfo = null;
            if (atData.getPolicyAcceptInfo() != null) {
                acceptInfo = atData.getPolicyAcceptInfo();
            }
            TrackerInfo rejectInfo = null;
            if (atData.getRejectInfo() != null) {
                rejectInfo = atData.getRejectInfo();
            }
            // A tracker without a policy throws at this call. The catch below swallows it, so the
            // details screen stays usable, and finally still dismisses any progress dialog.
            switch (policy.getTrackerStatus()) {
                case 1:
                    break;
                case 2:
                    Intent accept = new Intent(PolicyCompleteView.this, AcceptOffer.class);
                    if (acceptInfo != null) {
                        // The info object travels as a Gson JSON string under "info", along with
                        // the policy id and name, for the offer screen to rebuild.
                        accept.putExtra("info", gson.toJson(acceptInfo));
                        accept.putExtra("policy_id", policyId);
                        accept.putExtra("policy_name", policyName);
                        // Request codes 11 and 12 are matched in onActivityResult, which forwards
                        // an OK result and closes this screen.
                        startActivityForResult(accept, 11);
                    }
                    break;
                case 3:
                    Intent decline = new Intent(PolicyCompleteView.this, DeclienedOffer.class);
                    if (rejectInfo != null) {
                        decline.putExtra("info", gson.toJson(rejectInfo));
                        decline.putExtra("policy_id", policyId);
                        decline.putExtra("policy_name", policyName);
                        startActivityForResult(decline, 12);
                    }
                    break;
                case 0:
                    if (atData != null && atData.getStages() != null) {
                        stagesList = atData.getStages();
                        Log.e("size", stagesList.size() + "");
                        // An empty stage list leaves the tracker hidden. For example, three stages
                        // with current_stage 1 flatten the toolbar and show all three, marking
                        // index 1.
                        if (stagesList.size() > 0) {
                            // Elevation and translationZ are zeroed so that the toolbar shows no
                            // shadow line above the tracker view directly below it.
                            toolbar.setElevation(0);
                            toolbar.setTranslationZ(0);
                            atTrackerView.setVisibility(View.VISIBLE);
                            atTrackerView.initData(stagesList, currentStage);
                        }
                    }
                    break;
            }
        } catch (Exception e) {

        } finally {
            dismissProgressbar();
        }
    }

    /*
     * Handling Policy details data
     * */
    private void loadDetails() {
        // Each details entry becomes one inflated section with a title and one row per data key.
        // Each entry has its own try, so a failure skips only that entry while the loop goes on to
        // the next one.
        for (int i = 0; i < details.length(); i++) {
            try {
                JSONObject content = details.getJSONObject(i);
                // Sections headed "Fund Results", in any letter case, are never rendered on this
                // screen.
                if (content.optString("heading", "").equalsIgnoreCase("Fund Results"))
                    continue;
                LinearLayout child = (LinearLayout) getLayoutInflater().inflate(R.layout.policy_completeview_row, null);
                TextView contentTitle = (TextView) child.findViewById(R.id.policy_row_title);
                contentTitle.setTypeface(fontUtils.getAppBoldFont());
                // A blank or whitespace-only heading hides the section title instead of showing an
                // empty heading.
                if (content.optString("heading", "").trim().length() > 0) {
                    // The raw heading is first passed through Utils.policyTitleFormat, then each
                    // space-separated word is capitalized.
                    String capitalizeTitle = Utils.capitalizeFirstLetterinWord(Utils.policyTitleFormat(content.optString("heading", "")), " ");
                    contentTitle.setText(capitalizeTitle);
                    // From API 28 the heading is flagged for screen readers natively. Older
                    // versions append " heading" to the spoken description instead.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                        contentTitle.setAccessibilityHeading(true);
                    } else {
                        contentTitle.setContentDescription(contentTitle.getText() + " \n  heading");
                    }
                } else {
                    contentTitle.setVisibility(View.GONE);
                }
                LinearLayout rows = (LinearLayout) child.findViewById(R.id.policy_detail_rows);
                // Every key other than the five metadata keys skipped below becomes a row, in the
                // object's key order. For example,
                // {"heading":"coverage","face_amount":"$100,000","order":2} yields one row, titled
                // from "face_amount" and showing "$100,000".
                Iterator<String> keys = content.keys();
                Utils utils = new Utils();
                View borderLine = null;
                while (keys.hasNext()) {
                    final String key = keys.next();
                    if (key.equalsIgnoreCase("heading")) {
                        Log.e("", "skipped");
                        continue;
                    } else if(key.equalsIgnoreCase("order")) {
                        Log.e("", "skipped");
                        continue;
                    } else if(key.equalsIgnoreCase("details")) {
                        Log.e("", "skipped");
                        continue;
                    } else if(key.equalsIgnoreCase("link")) {
                        Log.e("", "skipped");
                        continue;
                    } else if(key.equalsIgnoreCase("type")) {
                        Log.e("", "skipped");
                        continue;
                    }
                    // optString turns a nested object or array into its JSON text, so a riders
                    // array arrives here as a string.
                    String value = content.optString(key, "");
                    RelativeLayout row = (RelativeLayout) getLayoutInflater().inflate(R.layout.policy_row, null);
                    TextView title = (TextView) row.findViewById(R.id.policy_row_title);
                    title.setTypeface(fontUtils.getAppRegularFont());
                    String capitalizeTitle = Utils.capitalizeFirstLetterinWord(Utils.policyTitleFormat(key), " ");
                    title.setText(capitalizeTitle);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        title.setAccessibilityHeading(true);
                    } else {
                        title.setContentDescription(title.getText().toString() + " heading");
                    }
                    TextView Value = (TextView) row.findViewById(R.id.policy_row_value);
                    Value.setTypeface(fontUtils.getAppRegularFont());
                    Value.setText(utils.getCleanString(value));
                    borderLine = row.findViewById(R.id.policy_row_line);
                    row.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    rows.addView(row);
                    // Address sections replace each row's value with an address built from the
                    // section's nested details object. If that object is missing, the lookups
                    // below throw and the section is dropped.
                    if (content.optString("heading").toLowerCase().contains("address")) {
                        final JSONObject details = content.optJSONObject("details");
                        // With both state and zip blank, the address is joined without a comma
                        // after the city. For example, line1 "1 Main St", line2 "" and city
                        // "Austin" give "1 Main St \n \nAustin  ", which avoids a dangling comma.
                        if (utils.getCleanString(details.optString("insured_address_state", "")).equalsIgnoreCase("") && utils.getCleanString(details.optString("insured_address_zip", "")).equalsIgnoreCase("")) {
                            Value.setText(utils.getCleanString(details.optString("insured_address_line1", "")) + " \n" +
                                    utils.getCleanString(details.optString("insured_address_line2", "")) + " \n" +
                                    utils.getCleanString(details.optString("insured_address_city", "")) + " " +
                                    utils.getCleanString(details.optString("insured_address_state", ""))+ " " +
                                    utils.getCleanString(details.optString("insured_address_zip", "")) );
                        } else if(utils.getCleanString(details.optString("insured_address_line1", "")).equalsIgnoreCase("") && (utils.getCleanString(details.optString("insured_address_line2", "")).equalsIgnoreCase("") &&  utils.getCleanString(details.optString("insured_address_city", "")).equalsIgnoreCase(""))){
                            Value.setText( utils.getCleanString(details.optString("insured_address_state", "")) + " " + utils.getCleanString(details.optString("insured_address_zip", "")));
                        }  else {
                            // The full form puts a comma after the city. For example, "1 Main St",
                            // "", "Austin", "TX", "78701" give "1 Main St \n \nAustin, TX 78701".
                            // A blank line2 still leaves an empty line.
                            Value.setText(utils.getCleanString(details.optString("insured_address_line1", "")) + " \n" +
                                    utils.getCleanString(details.optString("insured_address_line2", "")) + " \n" +
                                    utils.getCleanString(details.optString("insured_address_city", "")) + ", " +
                                    utils.getCleanString(details.optString("insured_address_state", ""))+ " " +
                                    utils.getCleanString(details.optString("insured_address_zip", "")) );
                        }
                        // The listener goes on the whole section container, so a tap anywhere in
                        // the section acts. setOnClickListener replaces any earlier listener, so
                        // when a section has several clickable keys, the last one handled decides
                        // what a tap does.
                        rows.setFocusable(true);
                        rows.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                // Request code 10 is matched in onActivityResult: when the address
                                // update returns OK, this screen passes the result on and
                                // finishes.
                                Intent updateAddress = new Intent(getApplicationContext(), UpdateAddress.class);
                                updateAddress.putExtra("policy_id", policy.getPolicyID());
                                // The details object is read again from the section at tap time
                                // and sent as a JSON string. If it is missing, no "details" extra
                                // is added.
                                JSONObject detailsJson = content.optJSONObject("details");
                                if (detailsJson != null) {
                                    updateAddress.putExtra("details", detailsJson.toString());
                                    Log.d(TAG, "DetailsString: " + detailsJson.toString());
                                }
                                startActivityForResult(updateAddress, 10);
                            }
                        });
                        ImageView arrow = (ImageView) row.findViewById(R.id.policy_row_arrow);
                        arrow.setVisibility(View.VISIBLE);
                        row.setContentDescription(title.getText().toString() + "\n" + Value.getText().toString() + "\n button\nDouble tap to activate");
                    } else if (!content.optString("type").toLowerCase().equalsIgnoreCase("link")) {
                        // The riders row is reduced to a single tappable "Riders" label in the
                        // theme's primary colour. The raw riders text is forwarded unchanged to
                        // the Riders screen.
                        if (key.equalsIgnoreCase("riders")) {
                            title.setText("");
                            title.setVisibility(View.GONE);
                            Value.setText("Riders");
                            LinearLayout.LayoutParams pLayoutParams = (LinearLayout.LayoutParams) Value.getLayoutParams();
                            UIUtils uiUtils = new UIUtils(this);
                            // The 15 dp margins are converted to pixels for the current screen
                            // density, so the single-label row keeps the same vertical spacing on
                            // every display.
                            pLayoutParams.topMargin = uiUtils.getPxFromDP(15);
                            pLayoutParams.bottomMargin = uiUtils.getPxFromDP(15);
                            Value.setLayoutParams(pLayoutParams);
                            rows.setFocusable(true);
                            rows.setOnClickListener(new OnSingleClickListener() {
                                @Override
                                public void onSingleClick(View v) {
                                    Intent riders = new Intent(getApplicationContext(), Riders.class);
                                    riders.putExtra("riders", content.optString(key, ""));
                                    startActivity(riders);
                                }
                            });
                            Value.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, this, R.color.primary));
                            ImageView arrow = (ImageView) row.findViewById(R.id.policy_row_arrow);
                            arrow.setVisibility(View.VISIBLE);
                            row.setContentDescription(title.getText().toString() + "\n" + Value.getText().toString() + "\n button\nDouble tap to activate");
                        }
                        else if (key.equalsIgnoreCase("autopay")) {
                            final JSONObject autopayStatusObject = content.optJSONObject("details");
                            title.setText("");
                            title.setVisibility(View.GONE);
                            Value.setText(value);
                            LinearLayout.LayoutParams pLayoutParams = (LinearLayout.LayoutParams) Value.getLayoutParams();
                            UIUtils uiUtils = new UIUtils(this);
                            pLayoutParams.topMargin = uiUtils.getPxFromDP(15);
                            pLayoutParams.bottomMargin = uiUtils.getPxFromDP(15);
                            Value.setLayoutParams(pLayoutParams);
                            rows.setFocusable(true);
                            rows.setOnClickListener(new OnSingleClickListener() {
                                @Override
                                public void onSingleClick(View v) {
                                    // A missing billing_status counts as false, which sends the
                                    // tap into enrolment. Both enrolment branches record the
                                    // "tapped_enroll_in_autopay" event before navigating.
                                    if (autopayStatusObject.optBoolean("billing_status", false)) {
                                        Intent mBillingInfoActivity = new Intent(PolicyCompleteView.this, BillingInfoActivity.class);
                                        Gson gson = new Gson();
                                        mBillingInfoActivity.putExtra("policy_id", policy.getPolicyID());
                                        mBillingInfoActivity.putExtra("policy_name", policy.getPolicyName());
                                        mBillingInfoActivity.putExtra("policy", gson.toJson(policy));
                                        startActivity(mBillingInfoActivity);
                                    } else {
                                        // When the policy allows a mode change, enrolment starts
                                        // at frequency selection. Otherwise it goes straight to
                                        // SetupAutoPayActivity with the policy serialized as JSON.
                                        if (policy.getModeChange()) {
                                            new DataController(PolicyCompleteView.this).saveEvent("tapped_enroll_in_autopay");
                                            launchFrequency(policy, false);
                                        } else {
                                            new DataController(PolicyCompleteView.this).saveEvent("tapped_enroll_in_autopay");
                                            startActivity(new Intent(PolicyCompleteView.this, SetupAutoPayActivity.class)
                                                    .putExtra("policy_id", policy.getPolicyID())
                                                    .putExtra("policy_name", policy.getPolicyName())
                                                    .putExtra("from_policies", true)
                                                    .putExtra("policy", new Gson().toJson(policy))
                                            );
                                        }
                                    }
                                }
                            });
                            // The flag is cleared before navigating, so only the first autopay row
                            // processed can trigger the automatic open. A policy with no autopay
                            // key never consumes it.
                            if (openAutoPay) {
                                openAutoPay = false;
                                if (policy.getModeChange()) {
                                    launchFrequency(policy, false);
                                } else {
                                    startActivity(new Intent(this, SetupAutoPayActivity.class)
                                            .putExtra("policy_id", policy.getPolicyID())
                                            .putExtra("policy_name", policy.getPolicyName())
                                            .putExtra("from_policies", true)
                                            .putExtra("policy", new Gson().toJson(policy))
                                    );
                                }
                            }
                            Value.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, this, R.color.primary));
                            ImageView arrow = (ImageView) row.findViewById(R.id.policy_row_arrow);
                            arrow.setVisibility(View.VISIBLE);
                            row.setContentDescription(title.getText().toString() + "\n" + Value.getText().toString() + "\n button\nDouble tap to activate");

                        } else if (key.equalsIgnoreCase("premium_frequency")) {
                            if (policy.getModeChange()) {
                                ImageView arrow = (ImageView) row.findViewById(R.id.policy_row_arrow);
                                arrow.setVisibility(View.VISIBLE);
                                row.setFocusable(true);
                                row.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        launchFrequency(policy, true);
                                    }
                                });
                                row.setContentDescription(title.getText().toString() + "\n" + Value.getText().toString() + "\n button\nDouble tap to activate");
                            }
                        }
                    } else {
                        rows.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                if(key.equalsIgnoreCase("payment") && (DralalixLib.applicationConfig.getCLIENT_NAME().equalsIgnoreCase("lifeco") || DralalixLib.applicationConfig.getCLIENT_NAME().equalsIgnoreCase("dralalix")))
                                {
                                    Intent securePaymentIntent = new Intent(getApplicationContext(), SlidingMainActivity.class);
                                    securePaymentIntent.putExtra("page_number", "5");
                                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing
                                    // SlidingMainActivity in the task and finishes the activities
                                    // above it, this one included.
                                    securePaymentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(securePaymentIntent);
                                    return;
                                }
                                else if(policyData != null && policyData.optString("payment_page_type").trim().equalsIgnoreCase("181001"))
                                {
                                    Intent pold = new Intent(getApplicationContext(),PolicyPaymentActivity.class);
                                    pold.putExtra("policy_number", policyData.optString("policy_number"));
                                    pold.putExtra("premium_amount", policyData.optString("premium_amount"));
                                    pold.putExtra("premium_frequency", policyData.optString("premium_frequency"));
                                    startActivity(pold);
                                    return;
                                }
                                Intent dashboardSetting = new Intent(getApplicationContext(), DralalixWebviewActivity.class);
                                dashboardSetting.putExtra("url",content.optString("link"));
                                // Only the payment key gets the "Make Payment" title. Other link
                                // keys open the web view without a title extra.
                                if(key.equalsIgnoreCase("payment"))
                                {
                                    dashboardSetting.putExtra("title","Make Payment");
                                }
                                startActivity(dashboardSetting);
                            }
                        });
                        ImageView arrow = (ImageView) row.findViewById(R.id.policy_row_arrow);
                        arrow.setVisibility(View.VISIBLE);
                        // Styled like the autopay row: the title is hidden and the value shown as
                        // a primary-coloured label with 15 dp vertical margins.
                        if(key.equalsIgnoreCase("payment")){

                            title.setText("");
                            title.setVisibility(View.GONE);
                            Value.setText(value);
                            LinearLayout.LayoutParams pLayoutParams = (LinearLayout.LayoutParams) Value.getLayoutParams();
                            UIUtils uiUtils = new UIUtils(this);
                            pLayoutParams.topMargin = uiUtils.getPxFromDP(15);
                            pLayoutParams.bottomMargin = uiUtils.getPxFromDP(15);
                            Value.setLayoutParams(pLayoutParams);
                            Value.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, this, R.color.primary));
                        }
                        rows.setContentDescription(title.getText().toString() + "\n" + Value.getText().toString() + "\n button\nDouble tap to activate");
                    }
                }
                // Hides the divider of the last row added, so the section ends without a trailing
                // line.
                borderLine.setVisibility(View.GONE);
                // The section is attached only after all its rows are built, so a section that
                // throws part way through never appears half-built.
                policyDetailsContent.addView(child);
            } catch (Exception e) {
                // A section that fails to render is left out
            }
        }
    }

    /*
     * Open Frequency Activity
     * */
    private void launchFrequency(Policy policy, boolean is_Only_Frequency_Change) {
        // The frequency is written to the "auto_pay" preferences before the next screen starts.
        // apply updates the in-memory preferences at once, so the new screen reads the new value.
        // A blank or null frequency is stored as 0.
        SharedPreferences appPreferences = DralalixAppApplication.getAppContext().getSharedPreferences("auto_pay", 0);
        SharedPreferences.Editor editor = appPreferences.edit();
        String premiumFrequency = policy.getPolicyFrequency();
        if (premiumFrequency == null || premiumFrequency.trim().isEmpty()) {
            editor.putInt("validate_payment_frequency_key", 0);
        } else {
            // A non-numeric frequency makes Integer.parseInt throw NumberFormatException here,
            // before the preference is saved or any screen starts.
            editor.putInt("validate_payment_frequency_key", Integer.parseInt(premiumFrequency));
        }
        editor.apply();
        Intent i = new Intent(PolicyCompleteView.this, SelectPaymentFrequencyActivity.class)
                .putExtra("policy_id", policy.getPolicyID())
                .putExtra("policy_name", policy.getPolicyName())
                .putExtra("from_policies", true)
                .putExtra("is_only_frequency_change", is_Only_Frequency_Change)
                .putExtra("policy", new Gson().toJson(policy));
        // The extra is added only for a non-blank frequency. For example, "12" stores 12 and also
        // sends payment_frequency_key 12, while "" stores 0 and sends no extra.
        if (premiumFrequency != null && !premiumFrequency.trim().isEmpty()) {
            i.putExtra("payment_frequency_key", Integer.parseInt(premiumFrequency));
        }
        startActivity(i);
    }

    /**
     * Show an error banner that hides after 3.5 seconds unless accessibility is enabled.
     *
     * @param error the error message to show.
     */

    private void showValidationErrorMessage(String error) {
        // The animations are loaded again here rather than reusing the fields, so this banner does
        // not share animation objects with the congrats banner.
        final Animation slideup = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_top);
        final Animation slidedown = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_top);
        final RelativeLayout invalidDetailsLayout = activityPolicyCompleteViewBinding.invalidDetailsLayout;
        activityPolicyCompleteViewBinding.closeMessage.setContentDescription("Close error banner");
        activityPolicyCompleteViewBinding.invalidLabel.setText(error);
        activityPolicyCompleteViewBinding.invalidLabel.setTypeface(fontUtils.getAppRegularFont());
        invalidDetailsLayout.startAnimation(slidedown);
        invalidDetailsLayout.setVisibility(View.VISIBLE);
        // Announcing the message lets screen reader users hear it. With accessibility on, the
        // banner stays up until the close button is pressed.
        invalidDetailsLayout.announceForAccessibility(activityPolicyCompleteViewBinding.invalidLabel.getText().toString());
        // The handler is tied to the calling thread's looper, so this must be called on a looper
        // thread. Accessibility is checked when the timer fires, not when the banner is shown. An
        // earlier pending timer can hide a newer message early.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isAccessibiltyEnabled(PolicyCompleteView.this)) {
                    invalidDetailsLayout.startAnimation(slideup);
                    invalidDetailsLayout.setVisibility(View.GONE);
                }
            }
        }, 3500);
        activityPolicyCompleteViewBinding.closeMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invalidDetailsLayout.startAnimation(slideup);
                invalidDetailsLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns true only when data.in_app_auto_payment.data.payment_frequency.status equals 1. For
     * example, {"data":{"in_app_auto_payment":{"data":{"payment_frequency":{"status":1}}}}} gives
     * true. A missing level, a status of 0, or a JSONException gives false.
     */
    public Boolean checkPaymentFreqConfig() {
        try {
            JSONObject autoPayData = null, autoPayFlowObj = null;
            if (DralalixConfig.getAutopayResponse().has("data"))
                autoPayData = DralalixConfig.getAutopayResponse().getJSONObject("data");
            if (autoPayData != null && autoPayData.has("in_app_auto_payment")) {
                autoPayFlowObj = autoPayData.getJSONObject("in_app_auto_payment");
            }
            if (autoPayFlowObj != null) {
                JSONObject object = new JSONObject();
                if (autoPayFlowObj.has("data") && autoPayFlowObj.getJSONObject("data").has("payment_frequency"))
                    object = autoPayFlowObj.getJSONObject("data").getJSONObject("payment_frequency");
                // optInt gives 0 when status is missing, so a payment_frequency object without a
                // status returns false.
                if (object != null && object.optInt("status") == 1)
                    return true;
            }
        } catch (JSONException e) {
            return false;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 10 (address update), 11 (accept offer) and 12 (decline offer) all pass an
        // OK result and its data to this screen's caller, then close this screen. Any other result
        // leaves it open.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 11 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 12 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void init() {
        // All setup shares one try, so a failure at any step, such as a missing "policy" extra
        // that leaves policy null, skips every later step, including the toolbar and loadDetails.
        // The error is only printed.
        try {
            // SharedPref must be initialized before the bene_e_sign write below.
            SharedPref.init(this);
            policyName = getIntent().getStringExtra("policy_name");
            policyId = getIntent().getIntExtra("policy_id", 0);
            currentStage = getIntent().getIntExtra("current_stage", 0);
            Gson gson = new Gson();
            policy = gson.fromJson(getIntent().getStringExtra("policy"), Policy.class);
            // Tracker data gets its own try, so malformed "at_data" keeps the default empty
            // Tracker instead of stopping the rest of init.
            try {
                if (getIntent().getStringExtra("at_data") != null)
                    atData = gson.fromJson(getIntent().getStringExtra("at_data"), Tracker.class);
            } catch (Exception e) {

            }
            // The policy JSON is re-parsed from its string form, giving this screen its own
            // JSONObject to read from.
            policyJson = new JSONObject(policy.getPolicyJson().toString());
            overView = policyJson.optJSONObject("overview");
            details = policyJson.optJSONArray("details");
            if (overView == null)
                overView = new JSONObject();
            if (details == null)
                details = new JSONArray();
            if (policy.getBeneESign() != null) {
                // Boolean.parseBoolean is true only for "true" in any case. For example, "True"
                // stores true, while "yes" or "1" store false.
                SharedPref.writeBoolean("bene_e_sign", Boolean.parseBoolean(policy.getBeneESign().toLowerCase()));
            } else {
                SharedPref.writeBoolean("bene_e_sign", false);
            }
            policyData = policyJson.optJSONObject("unformatted_values");
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            DataController dataController = new DataController(this);
            // The event name embeds the overview heading. For example, heading "Term Life" records
            // "viewed_Term Life_policy_details". An empty heading gives "viewed__policy_details".
            dataController.saveEvent("viewed_"+overView.optString("heading", "")+"_policy_details", "Policy details, "+overView.optString("heading", ""));
            policyLapsedDialog = (TextView) findViewById(R.id.policyLapsed);
            policyLapsedDialog.setTypeface(fontUtils.getAppBoldFont());
            format = NumberFormat.getCurrencyInstance(Locale.US);
            format.setMaximumFractionDigits(0);
            TextView footer = (TextView) findViewById(R.id.footer);
            TextView viewDisclosures = (TextView) findViewById(R.id.viewDisclosures);
            viewDisclosures.setVisibility(View.GONE);
            footer.setTypeface(fontUtils.getAppRegularFont());
            footer.setVisibility(View.GONE);
            viewDisclosures.setTypeface(fontUtils.getAppRegularFont());
            // ORing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and adds an underline,
            // so the text looks like a link.
            viewDisclosures.setPaintFlags(viewDisclosures.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            viewDisclosures.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    startActivity(new Intent(getApplicationContext(), Disclosure.class));
                }
            });
            additionalinfoLayout.setVisibility(View.GONE);
            SharedPreferences sharedPreferences = getSharedPreferences("personal_info", MODE_PRIVATE);
            sharedPreferences.getString("invitation_type", null);

            // The beneficiaries entry is shown only when the policy's flag reads "true" in any
            // case. In all other cases the whole additional-info block stays hidden.
            if (policy.getBeneficiary_flag().equalsIgnoreCase("true")) {
                additionalinfoLayout.setVisibility(View.VISIBLE);
                additionalInfoLayout1.setVisibility(View.VISIBLE);
                additionalInfoTitle1.setText("Beneficiaries");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    policy_additionalInfo_title.setAccessibilityHeading(true);
                } else {
                    policy_additionalInfo_title.setContentDescription(policy_additionalInfo_title.getText() + " \n  heading");
                }
                additionalInfoTitle1.setContentDescription(additionalInfoTitle1.getText().toString() + "\n button");
                additionalInfoLayout1.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        DataController dataController1 = new DataController(PolicyCompleteView.this);
                        dataController1.saveEvent("tapped_beneficiaries");
                        // The app settings option decides the route. "1" first asks the server
                        // through addLexisNexisModule. A missing option defaults to "0", which
                        // opens Beneficiaries directly.
                        if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_lexis_nexus_from_policy_view", "0").equalsIgnoreCase("1")) {
                            addLexisNexisModule();
                        } else {
                            Intent beneficiaries = new Intent(PolicyCompleteView.this, Beneficiaries.class);
                            // The policy id is sent as a decimal string, the form both paths to
                            // Beneficiaries use.
                            beneficiaries.putExtra("policy_id", Long.toString(policy.getPolicyID()));
                            startActivity(beneficiaries);
                        }
                    }
                });
            }
            // The toolbar is set up before the rows are built, and loadApplicationTracker later
            // changes its elevation, so both rely on this call having run.
            initToolbar(toolbar, overView.optString("heading", ""));
            loadDetails();
            LinearLayout elapsedLayout = (LinearLayout) findViewById(R.id.elapsedLayout);
            elapsedLayout.setVisibility(View.GONE);
            policyScrollView = (ScrollView) findViewById(R.id.policyScrollView);
            // Only the two status codes checked here reveal the lapse banner. The first keeps the
            // layout's own text, and the second replaces it with the pending-lapse message. Both
            // prefix "Warning" to the spoken description.
            if (policy.getPolicyStatusCode() == 61002) {
                elapsedLayout.setVisibility(View.VISIBLE);
                policyLapsedDialog.setContentDescription("Warning \n " + policyLapsedDialog.getText().toString());
            } else if (policy.getPolicyStatusCode() == 61004) {
                elapsedLayout.setVisibility(View.VISIBLE);
                policyLapsedDialog.setText("Your policy is in a pending lapse status");
                policyLapsedDialog.setContentDescription("Warning \n " + policyLapsedDialog.getText().toString());
            }
            // The payment-details button appears only for a link that is non-null, non-blank, and
            // not the literal text "null".
            if (policy.getPolicyLink() != null && !policy.getPolicyLink().trim().equalsIgnoreCase("null") && policy.getPolicyLink().trim().length() > 0) {
                viewPaymentDetails.setVisibility(View.VISIBLE);
                viewPaymentDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent dashboardSetting = new Intent(getApplicationContext(), DralalixWebviewActivity.class);
                        dashboardSetting.putExtra("url", policy.getPolicyLink());
                        dashboardSetting.putExtra("title", "View payment details");
                        startActivity(dashboardSetting);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * LEXISNEXIS: fetch the beneficiaries flow and open beneficiaries or onboarding
     * */
    private void addLexisNexisModule() {
        // The progress dialog is shown before the request is queued. The error listener or
        // parseNetworkResponse dismisses it.
        showProgress();
        try {
            // GET to the beneficiaries flow endpoint with the JSON headers from HTTPMethods. The
            // retry policy allows a 15000 ms timeout and one retry, with Volley's default backoff
            // multiplier.
            DralalixAppApplication.getRequestQueue().add(new StringRequest(Request.Method.GET,
                    Config.API_FLOW_BENEFICIARIES, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Only logs. The navigation decision is made earlier, in parseNetworkResponse.
                    Log.e("LOG_VOLLEY", response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure, the dialog closes and the error is logged. No screen opens and
                    // no message is shown.
                    dismissProgressbar();
                    Log.e("LOG_VOLLEY", error.toString());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new HTTPMethods(PolicyCompleteView.this).getJSONHeaders();
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Adds no parameters of its own. The request sends whatever the base class
                    // returns.
                    Map<String, String> params = super.getParams();
                    return params;
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    dismissProgressbar();
                    String parsed;
                    try {
                        parsed = response != null ? new String(response.data, StandardCharsets.UTF_8) : "";
                    } catch (Exception e) {
                        parsed = "";
                    }
                    try {
                        if (parsed != null) {
                            // A body that is not JSON throws here and is logged, so no screen
                            // opens. The request still returns success, so onResponse logs the raw
                            // text.
                            JSONObject jsonObject = new JSONObject(parsed);
                            if (jsonObject.has("data")) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                Boolean beneficieries = data.optBoolean("beneficiaries");
                                Boolean questions = data.optBoolean("questions");
                                Boolean profile = data.optBoolean("profile");
                                int screen = data.optInt("screen");
                                String infoData = data.optString("info");

                                // A true "beneficiaries" flag opens Beneficiaries. Anything else
                                // opens onboarding with the "info" text, a marker extra, and the
                                // full response. For example,
                                // {"data":{"beneficiaries":false,"info":"x"}} leads to onboarding
                                // with object "x".
                                if (beneficieries) {
                                    Intent beneficiaries = new Intent(PolicyCompleteView.this, Beneficiaries.class);
                                    beneficiaries.putExtra("policy_id", Long.toString(policy.getPolicyID()));
                                    startActivity(beneficiaries);
                                } else {
                                    startActivity(new Intent(PolicyCompleteView.this, ConnectOnboaringActivity.class)
                                            .putExtra("object", infoData)
                                            .putExtra("policyData", "policyData")
                                            .putExtra("beneResponse", parsed));
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Log.e("", "" + ex.getLocalizedMessage());
                    }
                    // Returns the decoded body as the result, with cache metadata derived from the
                    // response headers.
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                }

                @Override
                public String getBodyContentType() {
                    // The content type is declared even though this GET sends no body of its own.
                    return "application/json; charset=utf-8";
                }
            }.setRetryPolicy(new DefaultRetryPolicy(
                    15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)));
        } catch (Exception e) {
            Log.e("", "" + e.getLocalizedMessage());
        }
    }

    /*
     * Initialize the Toolbar
     * */
    private void initToolbar(Toolbar toolbar, String title) {
        // The built-in title is cleared, so only the custom customToolbarTitle view shows the
        // heading.
        toolbar.setTitle("");
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.customToolbarTitle);
        toolbarTitle.setText(title);
        toolbarTitle.setTypeface(fontUtils.getAppBoldFont());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            toolbarTitle.setAccessibilityHeading(true);
        } else {
            toolbarTitle.setContentDescription(toolbarTitle.getText().toString() + " \n  heading");
        }
        setSupportActionBar(toolbar);
        try {
            // getSupportActionBar can be null, and the catch keeps that from ending init.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so the toolbar arrow follows the same
                // upcomingBillpay routing as the system back key.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An "upcomingBillpay" extra sends back navigation to SlidingMainActivity with that marker
        // instead of the default behavior. CLEAR_TOP finishes the activities above an existing
        // instance of it in the task.
        if (getIntent().hasExtra("upcomingBillpay")) {
            Intent policies = new Intent(getApplicationContext(), SlidingMainActivity.class);
            policies.putExtra("upcomingBillpay", "upcomingBillpay");
            policies.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(policies);
        } else
            super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as in onBackPressed and the lexisData check
        // below, see this new intent's extras.
        setIntent(intent);
        // When the shared message equals the fixed marker, the banner shows the localized
        // identity-verified string. Any other non-empty message is shown as its own text. An empty
        // message shows no banner.
        if (!DralalixConfig.lexis_nexus_success.isEmpty() && DralalixConfig.lexis_nexus_success.equalsIgnoreCase("123")) {
            mCongratsLayout.setVisibility(View.VISIBLE);
            mCongratsLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.success, this, R.color.success));
            mCongratsText.setTypeface(fontUtils.getAppRegularFont());
            mCongratsText.setText(getString(R.string.identity_verified));
            mCongratsLayout.announceForAccessibility(mCongratsText.getText().toString());
            // After 6 s the banner slides up and becomes INVISIBLE, so it keeps its layout space.
            // The close icon sets it to GONE.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCongratsLayout.startAnimation(slideup);
                    mCongratsLayout.setVisibility(View.INVISIBLE);
                }
            }, 6000);
            // The static message is cleared, so a later new intent does not show the same banner
            // again.
            DralalixConfig.lexis_nexus_success = "";
        } else if (!DralalixConfig.lexis_nexus_success.isEmpty()) {
            mCongratsLayout.setVisibility(View.VISIBLE);
            mCongratsText.setTypeface(fontUtils.getAppRegularFont());
            mCongratsLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.success, this, R.color.success));
            // For example, a message of "Beneficiaries updated" appears for 6 s, and then the
            // shared value is reset to "".
            mCongratsText.setText(DralalixConfig.lexis_nexus_success);
            mCongratsLayout.announceForAccessibility(mCongratsText.getText().toString());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCongratsLayout.startAnimation(slideup);
                    mCongratsLayout.setVisibility(View.INVISIBLE);
                }
            }, 6000);
            DralalixConfig.lexis_nexus_success = "";
        }
        // A new intent carrying "lexisData" runs the beneficiaries-flow request again, which
        // decides once more between Beneficiaries and onboarding.
        if (getIntent().hasExtra("lexisData")) {
            lexisData = "lexisData";
            addLexisNexisModule();
        }
    }
}
