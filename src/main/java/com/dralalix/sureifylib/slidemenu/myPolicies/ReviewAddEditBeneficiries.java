/*
 * Shows a review screen of a policy's beneficiaries, grouped as primary, contingent and tertiary,
 * and decides where the flow goes next. onCreate reads the beneficiary lists, the parsed DTOs and
 * the raw response JSON from intent extras, then draws one card per beneficiary. A card whose
 * required form fields are empty or absent shows a warning and sets a flag that blocks the
 * continue button. Continuing checks count limits taken from the original form data, then routes
 * to a custodian designation screen when a beneficiary is a minor, or to an allocation screen,
 * passing the same extras along. Results from the signature and designation screens are merged
 * back into the response JSON and re-parsed into the DTO before the flow moves on.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.datamodals.PostBenefeciaryDetailsDTO;
import com.dralalix.sureifylib.datamodals.PostSuccessDTO;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.myPolicies.activities.AddBenefeciaryTypeActivty;
import com.dralalix.sureifylib.slidemenu.myPolicies.activities.BenefeciaryFeedbackActivity;
import com.dralalix.sureifylib.slidemenu.myPolicies.activities.EditBeneficiariesActivity;
import com.dralalix.sureifylib.slidemenu.myPolicies.activities.UTMADesignationActivity;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.transport.RetroServiceManager;
import com.dralalix.sureifylib.transport.DralalixAPIClient;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Keeps the beneficiary data in two forms: a raw JSON string (beneficiaries_response) and parsed
 * objects (post_data plus the three per-tier lists). Most screens launched from here receive both
 * forms plus ori_data, so each screen can rebuild the flow's state from extras alone. When
 * editing, keep the extra keys identical to the ones read in onCreate, or the data is silently
 * lost on the next screen.
 */
public class ReviewAddEditBeneficiries extends DralalixAppCompactAcivity {
    LinearLayout beneficieriesLayout;
    ProgressDialog progressDialog;
    private ProgressDialog progressDialogNew;
    ScrollView beneficieriesScrollView;
    Button continuetoAllocationButton, addAnotherButton;
    String policyID;
    /**
     * Set by navigationAllocation when a primary beneficiary of type person is under 18. Null
     * means no such beneficiary was found. Only whether the list is non-empty is read afterwards.
     */
    List<String> dobListPrimary = null;
    /**
     * Same as dobListPrimary, but for contingent person beneficiaries. onActivityResult also reads
     * it to decide whether a second designation screen (request code 2) follows the first.
     */
    List<String> dobListContinegnt = null;
    List<String> dobListTertiary = null;
    /**
     * Raw JSON array from the "beneficiaries" extra. It stays null when that extra is absent or
     * cannot be parsed. It is read only by the toolbar Add action.
     */
    JSONArray beneficieries;
    TextView addTextView;
    /**
     * The response JSON as rebuilt after a designation result. A request-2 result starts from this
     * object when it is set, so edits already made for request 1 carry over into the request-2
     * merge.
     */
    JSONObject main_obj = null;
    /**
     * Form definition passed in as "ori_data". It supplies the count limits used by the continue
     * button, the edit forms that requiredFields checks against (indexed by beneficiary kind), and
     * the UTMA section.
     */
    private PrimaryBeneficiaryDTO ori_data;
    private PostBenefeciaryDetailsDTO post_data;
    /**
     * Scratch field that each requiredFields call resets and then fills. It is not meant to be
     * read between calls.
     */
    private PrimaryBeneficiaryDTO.EditForm formData;
    /**
     * The per-tier beneficiary lists. onCreate replaces a missing extra with an empty list, so
     * later size checks and loops can run without null checks.
     */
    private List<PostBenefeciaryDetailsDTO.Beneficiary> itemsPrimary;
    private List<PostBenefeciaryDetailsDTO.Beneficiary> itemsContingent;
    private List<PostBenefeciaryDetailsDTO.Beneficiary> itemsTertiary;
    /**
     * Raw JSON of the beneficiary post body. It is an object whose "items" array is indexed by
     * tier, and onActivityResult edits index 0 for primary and index 1 for contingent. It is also
     * the request body of the background post task.
     */
    private String beneficiaries_response = "";
    /**
     * result and checkData hold the last values returned by a designation screen. docUrl and
     * envolopeID hold the last values returned by the form request in the background task.
     */
    private String docUrl = "", envolopeID = "", result = "", checkData = "", resultNew = "", checkDataNew = "";
    Animation slideup;
    Animation slidedown;
    RelativeLayout mInvalidDetailsLayout;
    TextView mInvalidLabel;
    private ImageView mCloseMessage;
    /**
     * status is the required-field result for the card being built right now. beneStatus becomes
     * true once any card is missing required data, and nothing shown here sets it back to false,
     * so one incomplete beneficiary keeps the continue button blocked.
     */
    private boolean status = false, beneStatus = false;
    /**
     * Built once, when the instance is created, from the configured support phone text. It is the
     * middle part of every limit message, placed between the web domain and the limit numbers.
     */
    private String visitTrustMessage = "to locate the form or call " + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT() + " if you have more than";
    private List<PrimaryBeneficiaryDTO.FormElement> ben_allocation;

    // '#' reveals the next character of the input, '-' is inserted without consuming one,
    // any other mask character hides one character.
    public static String maskCardNumber(String unmasked, String mask) {

        // Example: with input "123456789" and mask "XXX-XX-####", the three Xs consume "123"
        // (i=3), the dash is added, the next two Xs consume "45" (i=5), another dash is added, and
        // the four # reveal "6789". The result is "XXX-XX-6789". Input characters beyond the end
        // of the mask are ignored.
        StringBuilder maskedNumber = new StringBuilder();
        int i = 0;
        for (int y = 0; y < mask.length(); y++) {
            char m;

            try {
                m = mask.charAt(y);

                // A '#' copies the input character at the current position i. Every branch except
                // '-' then advances i at the bottom of the loop.
                if (m == '#') {
                    maskedNumber.append(unmasked.charAt(i));
                } else if (m == 'x') {
                    // Lower-case 'x', upper-case 'X' and any other mask character all take the
                    // same effect: the mask character is shown in place of the input character,
                    // and one input character is consumed.
                    maskedNumber.append(m);
                } else if (m == '-') {
                    maskedNumber.append(m);
                    continue;
                } else {
                    maskedNumber.append(m);
                }
                i++;
            } catch (Exception e) {
                // When the input is shorter than the mask, charAt throws at a '#'. The stack trace
                // is printed, nothing is appended and i does not advance. Example: input "1234"
                // with mask "XX-X##" gives "XX-X4", because the last '#' finds no fifth character.
                e.printStackTrace();
            }

        }
        return maskedNumber.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_benificieries);
        // Both animations are loaded once here. The close icon of the error banner uses slideup
        // when it hides the banner.
        slideup = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_from_top);

        mInvalidLabel = (TextView) findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());
        mInvalidDetailsLayout = (RelativeLayout) findViewById(R.id.invalidDetailsLayout);
        mCloseMessage = (ImageView) findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close error banner");
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The slide-up animation runs first. The view is made INVISIBLE rather than GONE,
                // so the banner keeps its space in the layout.
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);

            }
        });
        Intent intent = getIntent();
        // The raw array is parsed inside a try block, so a malformed string leaves beneficieries
        // null instead of stopping the screen from opening.
        if (intent.hasExtra("beneficiaries")) {
            try {
                beneficieries = new JSONArray(intent.getStringExtra("beneficiaries"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        policyID = intent.getStringExtra("policy_id");
        // Each extra is read only when it is present. Absent extras leave the field at its
        // default: the empty string for the response, and null for the DTOs and lists.
        if (getIntent().hasExtra("beneficiaries_response"))
            beneficiaries_response = getIntent().getStringExtra("beneficiaries_response");
        if (getIntent().hasExtra("beneficiaries_dto"))
            post_data = (PostBenefeciaryDetailsDTO) getIntent().getSerializableExtra("beneficiaries_dto");
        if (getIntent().hasExtra("ori_data"))
            ori_data = (PrimaryBeneficiaryDTO) getIntent().getSerializableExtra("ori_data");
        // The list extras come back as Serializable and are cast without a type check. They must
        // be sent as serializable lists of the same element type, as this activity itself does
        // when it launches other screens.
        if (getIntent().hasExtra("post_data_primary"))
            itemsPrimary = (List<PostBenefeciaryDetailsDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_primary");
        if (getIntent().hasExtra("post_data_contingent"))
            itemsContingent = (List<PostBenefeciaryDetailsDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_contingent");
        if (getIntent().hasExtra("post_data_tertiary"))
            itemsTertiary = (List<PostBenefeciaryDetailsDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_tertiary");
        if (getIntent().hasExtra("ben_allocation"))
            ben_allocation = (List<PrimaryBeneficiaryDTO.FormElement>) getIntent().getSerializableExtra("ben_allocation");

        // Replacing null lists with empty ones is what lets the continue checks,
        // navigationAllocation and allocationScreens call size() and iterate without guarding
        // against null.
        if (itemsPrimary == null)
            itemsPrimary = new ArrayList<>();
        if (itemsContingent == null)
            itemsContingent = new ArrayList<>();
        if (itemsTertiary == null)
            itemsTertiary = new ArrayList<>();

        beneficieriesLayout = (LinearLayout) findViewById(R.id.beneficiariesContent);
        beneficieriesScrollView = (ScrollView) findViewById(R.id.benificieriesScrollView);
        continuetoAllocationButton = (Button) findViewById(R.id.continueAllocaiton);
        addAnotherButton = (Button) findViewById(R.id.addBeneficiery);

        continuetoAllocationButton.setTypeface(fontUtils.getAppBoldFont());
        addAnotherButton.setTypeface(fontUtils.getAppBoldFont());


        // The continue action checks, in order: first that every card has its required data
        // (beneStatus), then the count limits from ori_data, and only then calls
        // navigationAllocation. Each failed check shows a dialog and stops.
        continuetoAllocationButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(ReviewAddEditBeneficiries.this).saveEvent("tapped_review_beneficiaries_continue");
                // beneStatus was set while the cards were built in onCreate, so this check covers
                // every beneficiary shown on the screen.
                if (beneStatus == true) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ReviewAddEditBeneficiries.this, R.style.AlertDialogTheme);
                    builder.setMessage(getString(R.string.required_fields_are_missing));
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    builder.show();
                } else {
                    List<String> person = new ArrayList<>();
                    List<String> corp = new ArrayList<>();
                    List<String> trust = new ArrayList<>();
                    List<String> trustContingent = new ArrayList<>();

                    // A configuration flag, read from the app settings JSON with a default of "0",
                    // chooses between two checks. When the flag is "1", only the overall count
                    // across all tiers is checked. Otherwise, per-tier person and trust counts are
                    // checked.
                    if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_static_bene_validation", "0").equalsIgnoreCase("1")) {
                        // Example: 3 primary, 2 contingent and 1 tertiary beneficiaries give 6.
                        // With an overall limit of 5 the dialog is shown; with a limit of 6 the
                        // flow continues.
                        int overallLimit = itemsPrimary.size() + itemsContingent.size() + itemsTertiary.size();
                        if (overallLimit > ori_data.getData().getBeneficiaries().getRules().getOverallLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewAddEditBeneficiries.this, R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getOverallLimit() + " beneficiaries.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else {
                            if (itemsPrimary != null) {
                                for (PostBenefeciaryDetailsDTO.Beneficiary p : itemsPrimary) {
                                    person.add(p.getType());
                                }
                            }
                            if (itemsContingent != null) {
                                for (PostBenefeciaryDetailsDTO.Beneficiary c : itemsContingent) {
                                    corp.add(c.getType());
                                }
                            }
                            // Within the overall limit, the flow continues straight to allocation
                            // under the static validation mode.
                            navigationAllocation();
                        }
                    } else {
                        // Person and corporation entries count together against the non-trust
                        // limit of their tier, and trusts count against the trust limit of their
                        // tier. An entry whose type matches none of these three is not counted.
                        if (itemsPrimary != null) {
                            for (PostBenefeciaryDetailsDTO.Beneficiary p : itemsPrimary) {
                                if (p.getType().equalsIgnoreCase(getString(R.string.person)) || p.getType().equalsIgnoreCase(getString(R.string.corporation))) {
                                    person.add(p.getType());
                                } else if (p.getType().equalsIgnoreCase(getString(R.string.trust))) {
                                    trust.add(p.getType());
                                }
                            }
                        }
                        if (itemsContingent != null) {
                            for (PostBenefeciaryDetailsDTO.Beneficiary c : itemsContingent) {
                                if (c.getType().equalsIgnoreCase(getString(R.string.person)) || c.getType().equalsIgnoreCase(getString(R.string.corporation))) {
                                    corp.add(c.getType());
                                } else if (c.getType().equalsIgnoreCase(getString(R.string.trust))) {
                                    trustContingent.add(c.getType());
                                }
                            }
                        }
                        // The branches run from the widest combination of exceeded limits down to
                        // single limits, and the first match decides which limits the message
                        // names. Example: with a primary limit of 4, five primary persons and
                        // every other count within its limit make each combined branch fail, so
                        // the single primary branch further down is the one shown. A combination
                        // without a branch of its own gets the message of the first shorter branch
                        // that matches it.
                        if (person.size() > ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() && corp.size() > ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() && trust.size() > ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() && trustContingent.size() > ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewAddEditBeneficiries.this, R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " or " + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " +
                                    getString(R.string.contingent).toLowerCase() + " beneficiaries or " + ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + " " + getString(R.string.primary).toLowerCase() + " trust or " + ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit() + " " +
                                    getString(R.string.contingent).toLowerCase() + " trust beneficiary.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();

                        } else if (person.size() > ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() && trust.size() > ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() && trustContingent.size() > ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewAddEditBeneficiries.this, R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " " +
                                    "beneficiaries or " + ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + " " + getString(R.string.primary).toLowerCase() + " trust beneficiary or " + ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit() + " " + getString(R.string.contingent).toLowerCase() + " trust beneficiary.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else if (corp.size() > ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() && trust.size() > ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() && trustContingent.size() > ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewAddEditBeneficiries.this, R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries or " + ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + " " + getString(R.string.primary).toLowerCase() + " trust beneficiary or " + ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit() + " " + getString(R.string.contingent).toLowerCase() + " trust beneficiary.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else if (person.size() > ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() && corp.size() > ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() && trustContingent.size() > ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewAddEditBeneficiries.this, R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " or " + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries or " + ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit() + " " +
                                    getString(R.string.contingent).toLowerCase() + " trust beneficiary.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else if (person.size() > ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() && trustContingent.size() > ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewAddEditBeneficiries.this, R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " " + "beneficiaries or " + ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit() + " " + getString(R.string.contingent).toLowerCase() + " trust beneficiary.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else if (person.size() > ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() && trust.size() > ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewAddEditBeneficiries.this, R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " " + "beneficiaries or " + ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + " " + getString(R.string.primary).toLowerCase() + " trust beneficiary.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else if (corp.size() > ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() && trust.size() > ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewAddEditBeneficiries.this, R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " +
                                    getString(R.string.contingent).toLowerCase() + " beneficiaries or " + ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + " " + getString(R.string.primary).toLowerCase() + " trust beneficiary.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else if (corp.size() > ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() && trustContingent.size() > ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewAddEditBeneficiries.this, R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries or " + ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit() + " " + getString(R.string.contingent).toLowerCase() + " trust beneficiary.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else if (person.size() > ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() && corp.size() > ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewAddEditBeneficiries.this, R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " or " + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " +
                                    getString(R.string.contingent).toLowerCase() + " beneficiaries.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else if (person.size() > ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewAddEditBeneficiries.this, R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " beneficiaries.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else if (corp.size() > ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewAddEditBeneficiries.this, R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else if (trust.size() > ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() && trustContingent.size() > ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewAddEditBeneficiries.this, R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + " " + getString(R.string.primary).toLowerCase() + " " +
                                    "trust or " + ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit() + " " + getString(R.string.contingent).toLowerCase() + " trust beneficiary.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else if (trust.size() > ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewAddEditBeneficiries.this, R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + " " + getString(R.string.primary).toLowerCase() + " trust beneficiary.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else if (trustContingent.size() > ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewAddEditBeneficiries.this, R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit() + " " + getString(R.string.contingent).toLowerCase() + " trust beneficiary.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else {
                            // Every count is within its limit, so the flow moves on to allocation.
                            navigationAllocation();
                        }
                    }
                }
            }
        });

        // Opens the type picker for one more beneficiary. The current lists and DTOs go with it,
        // so the new entry is added to the existing data rather than starting over. The
        // "add_another" extra marks the follow-up flow.
        addAnotherButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(ReviewAddEditBeneficiries.this).saveEvent("tapped_add_another_beneficiary");
                Intent intent = new Intent(ReviewAddEditBeneficiries.this, AddBenefeciaryTypeActivty.class);
                intent.putExtra("policy_id", policyID);
                intent.putExtra("benefeciaries_data", ori_data);
                intent.putExtra("ori_data", ori_data);
                intent.putExtra("post_data_primary", (Serializable) itemsPrimary);
                intent.putExtra("post_data_contingent", (Serializable) itemsContingent);
                intent.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                intent.putExtra("beneficiaries_dto", post_data);
                intent.putExtra("beneficiaries_response", beneficiaries_response);
                intent.putExtra("add_another", "add another");
                startActivity(intent);
            }
        });
        // When this screen is itself part of an add-another flow, the add button is hidden. The
        // same extra also changes where navigationAllocation goes next and is passed on to the
        // edit screen.
        if (getIntent().hasExtra("add_another")) {
            addAnotherButton.setVisibility(View.GONE);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTextView = (TextView) toolbar.findViewById(R.id.devices);
        mTextView.setTypeface(fontUtils.getAppBoldFont());

        ImageView mCallIv = (ImageView) toolbar.findViewById(R.id.callIv);
        // The call icon is shown only when a support phone text is configured, because the call
        // intent dials that text.
        if (!TextUtils.isEmpty(DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT())) {
            mCallIv.setVisibility(View.VISIBLE);
        } else {
            mCallIv.setVisibility(View.GONE);
        }
        mCallIv.setOnClickListener(new OnSingleClickListener() {
                                       @Override
                                       public void onSingleClick(View v) {
                                           try {
                                               new DataController(ReviewAddEditBeneficiries.this).saveEvent("tapped_call");
                                               // Without the CALL_PHONE permission, the call is not
                                               // placed here. Request code 527 is matched in
                                               // onRequestPermissionsResult, which places the call
                                               // once the permission is granted.
                                               if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                                                       Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                   ActivityCompat.requestPermissions(ReviewAddEditBeneficiries.this,
                                                           new String[]{Manifest.permission.CALL_PHONE}, 527);
                                               } else {
                                                   Intent callIntent = new Intent(Intent.ACTION_CALL);
                                                   callIntent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
                                                   startActivity(callIntent);
                                               }
                                           } catch (ActivityNotFoundException ex) {
                                               Log.e("Calling a Phone Number", "Call failed", ex);
                                           }
                                       }
                                   }
        );
        mTextView.setText("Review beneficiaries");
        addTextView = (TextView) toolbar.findViewById(R.id.saveDetails);
        addTextView.setVisibility(View.VISIBLE);
        addTextView.setText("Add");
        // The Add action ends up hidden. The visibility and text calls before this line only
        // prepare the view.
        addTextView.setVisibility(View.GONE);
        Integer textColor = com.dralalix.sureifylib.utils.UIUtils.themeAttributeToColor(R.attr.white, this, R.color.white);
        addTextView.setTextColor(textColor);
        addTextView.setTypeface(fontUtils.getAppRegularFont());
        addTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Opens the older add or edit screen with the raw beneficiary array and finishes
                // this screen, so going back does not return here.
                Intent i = new Intent(ReviewAddEditBeneficiries.this, AddEditBenificiary.class);
                i.putExtra("policy_id", policyID);
                i.putExtra("beneficiaries", beneficieries.toString());
                startActivity(i);
                finish();
            }
        });
        TextView cancel = (TextView) toolbar.findViewById(R.id.skipPage);
        cancel.setText("Cancel");
        // The button suffix string is appended so that screen readers announce the Cancel text as
        // a button.
        cancel.setContentDescription(cancel.getText().toString() + getString(R.string.button_content_description));
        cancel.setTypeface(fontUtils.getAppRegularFont());
        cancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Cancel goes through the same exit confirmation as the system back press.
                backNavigation();
            }
        });
        setSupportActionBar(toolbar);
        // The toolbar navigation icon goes through onBackPressed, which is overridden to show the
        // exit confirmation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The tiers are drawn in order: items 0 (primary), then 1 (contingent), then 2 (tertiary).
        // The headers and cards are appended to beneficieriesLayout in that order. Building the
        // cards also sets beneStatus for the continue check.
        try {
            // A null post_data, or an items list with no entry at this index, throws inside the
            // outer try block. The exception is printed and the tier is skipped, so the later
            // tiers still load.
            if (post_data.getItems().get(0).getBeneficiaries() != null && post_data.getItems().get(0).getBeneficiaries().size() > 0) {
                try {
                    loadPrimaryBeneficiaries(post_data.getItems().get(0).getBeneficiaries(), "Primary", post_data.getItems().get(0).getEvnelyAllocations());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (post_data.getItems().get(1).getBeneficiaries() != null && post_data.getItems().get(1).getBeneficiaries().size() > 0) {
                try {
                    loadContingentBenefeciaries(post_data.getItems().get(1).getBeneficiaries(), "Contingent", post_data.getItems().get(1).getEvnelyAllocations());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (post_data.getItems().get(2).getBeneficiaries() != null && post_data.getItems().get(2).getBeneficiaries().size() > 0) {
                try {
                    loadTertiaryBeneiciaries(post_data.getItems().get(2).getBeneficiaries(), "Tertiary", post_data.getItems().get(2).getEvnelyAllocations());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Chooses the screen after the limit checks. Without a primary beneficiary the flow stops. In
     * an add-another flow it goes back to the type picker. Otherwise it looks for minors among
     * person beneficiaries and goes to the UTMA designation screen for the first tier that has
     * one, or to allocation.
     */
    private void navigationAllocation(){
        // At least one primary beneficiary is required before allocation. The contingent and
        // tertiary tiers alone cannot continue.
        if (itemsPrimary.size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewAddEditBeneficiries.this, R.style.AlertDialogTheme);
            builder.setMessage(getString(R.string.you_should_not_add_change));
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            // The add-another flow hands the current lists back to the type picker instead of
            // allocating, so the user can keep adding beneficiaries.
            if (getIntent().hasExtra("add_another")) {
                Intent intent = new Intent(ReviewAddEditBeneficiries.this, AddBenefeciaryTypeActivty.class);
                intent.putExtra("policy_id", policyID);
                intent.putExtra("benefeciaries_data", ori_data);
                intent.putExtra("post_data_primary", (Serializable) itemsPrimary);
                intent.putExtra("post_data_contingent", (Serializable) itemsContingent);
                intent.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                intent.putExtra("beneficiaries_dto", post_data);
                startActivity(intent);
            } else {
                // Each match creates a new list, so at most one date of birth is kept. Only
                // whether the list is non-empty matters below. Entries with a null or empty date
                // of birth are skipped before the age is computed.
                for (PostBenefeciaryDetailsDTO.Beneficiary p : itemsPrimary) {
                    if (p.getType().equalsIgnoreCase(getString(R.string.person))) {
                        // The age comes from Utils.getAge as a string and is parsed to an int. An
                        // age below 18 counts as a minor. A non-numeric result from getAge would
                        // throw NumberFormatException here.
                        if (p.getDateOfBirth() != null && !p.getDateOfBirth().isEmpty() && Integer.parseInt(Utils.getAge(p.getDateOfBirth())) < 18) {
                            dobListPrimary = new ArrayList<>();
                            dobListPrimary.add(p.getDateOfBirth());
                        }
                    }
                }
                for (PostBenefeciaryDetailsDTO.Beneficiary c : itemsContingent) {
                    if (c.getType().equalsIgnoreCase(getString(R.string.person))) {
                        if (c.getDateOfBirth() != null && !c.getDateOfBirth().isEmpty() && Integer.parseInt(Utils.getAge(c.getDateOfBirth())) < 18) {
                            dobListContinegnt = new ArrayList<>();
                            dobListContinegnt.add(c.getDateOfBirth());
                        }
                    }
                }
                // Under static validation, the route depends on whether the UTMA section has
                // header text, not on the ages collected above. With header text, the contingent
                // designation screen opens using contingent form index 1 and items entry 1;
                // without it, primary allocation opens using form index 0 and items entry 0.
                if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_static_bene_validation", "0").equalsIgnoreCase("1")) {
                    if (ori_data.getData().getUtma().getHeaderText() != null && !ori_data.getData().getUtma().getHeaderText().isEmpty()) {
                        startActivity(new Intent(ReviewAddEditBeneficiries.this, UTMADesignationActivity.class).putExtra("policy_id", policyID).putExtra("beneficiaries_response", beneficiaries_response.toString()).putExtra("beneficiaries_dto", post_data).putExtra("primaryBeneEditData", (Serializable) post_data.getItems().get(1)).putExtra("post_data_primary", (Serializable) itemsPrimary).putExtra("post_data_contingent", (Serializable) itemsContingent).putExtra("post_data_tertiary", (Serializable) itemsTertiary).putExtra("ori_data", ori_data).putExtra("add_another", "add another").putExtra("utma_data", ori_data.getData().getUtma()).putExtra("benefeciaries_data", (Serializable) ori_data.getData().getBeneficiaries().getItems().get(0).getItems().get(1)).putExtra("subType", getString(R.string.contingent)).putExtra("type", getString(R.string.person)));
                    } else {
                        startActivity(new Intent(ReviewAddEditBeneficiries.this, BeneficiaryAllocations.class).putExtra("policy_id", policyID).putExtra("beneficiaries_response", beneficiaries_response).putExtra("beneficiaries_dto", post_data).putExtra("post_data_primary", (Serializable) itemsPrimary).putExtra("post_data_contingent", (Serializable) itemsContingent).putExtra("post_data_tertiary", (Serializable) itemsTertiary).putExtra("ori_data", ori_data).putExtra("add_another", "add another").putExtra("primaryBeneEditData", (Serializable) post_data.getItems().get(0)).putExtra("utma_data", ori_data.getData().getUtma()).putExtra("benefeciaries_data", (Serializable) ori_data.getData().getBeneficiaries().getItems().get(0).getItems().get(0)).putExtra("subType", "PRIMARY").putExtra("type", getString(R.string.person)));
                    }
                } else {
                    // Primary minors are handled before contingent ones. The primary designation
                    // screen gets items entry 0 and form element index 0, with sub type "PRIMARY".
                    if (dobListPrimary != null && dobListPrimary.size() > 0) {
                        startActivity(new Intent(ReviewAddEditBeneficiries.this, UTMADesignationActivity.class).putExtra("policy_id", policyID).putExtra("beneficiaries_response", beneficiaries_response).putExtra("beneficiaries_dto", post_data).putExtra("post_data_primary", (Serializable) itemsPrimary).putExtra("post_data_contingent", (Serializable) itemsContingent).putExtra("post_data_tertiary", (Serializable) itemsTertiary).putExtra("ori_data", ori_data).putExtra("add_another", "add another").putExtra("primaryBeneEditData", (Serializable) post_data.getItems().get(0)).putExtra("utma_data", ori_data.getData().getUtma()).putExtra("benefeciaries_data", (Serializable) ori_data.getData().getBeneficiaries().getItems().get(0).getItems().get(0)).putExtra("subType", "PRIMARY").putExtra("type", getString(R.string.person)));
                    } else if (dobListContinegnt != null && dobListContinegnt.size() > 0) {
                        startActivity(new Intent(ReviewAddEditBeneficiries.this, UTMADesignationActivity.class).putExtra("policy_id", policyID).putExtra("beneficiaries_response", beneficiaries_response.toString()).putExtra("beneficiaries_dto", post_data).putExtra("primaryBeneEditData", (Serializable) post_data.getItems().get(1)).putExtra("post_data_primary", (Serializable) itemsPrimary).putExtra("post_data_contingent", (Serializable) itemsContingent).putExtra("post_data_tertiary", (Serializable) itemsTertiary).putExtra("ori_data", ori_data).putExtra("add_another", "add another").putExtra("utma_data", ori_data.getData().getUtma()).putExtra("benefeciaries_data", (Serializable) ori_data.getData().getBeneficiaries().getItems().get(0).getItems().get(1)).putExtra("subType", getString(R.string.contingent)).putExtra("type", getString(R.string.person)));
                    } else {
                        // With no minors in either tier, allocation starts directly from the
                        // current response JSON and DTO.
                        allocationScreens(beneficiaries_response.toString(), post_data);
                    }
                }
            }
        }
    }
    /**
     * Opens the allocation screen for the first non-empty tier, checked in the order primary,
     * contingent, tertiary. Primary goes to BeneficiaryAllocations; contingent and tertiary go to
     * BeneficiaryContingentAllocations. When all three lists are empty, nothing is started.
     */
    private void allocationScreens(String data, PostBenefeciaryDetailsDTO post_data){
        if(itemsPrimary.size()>0){
            Intent intent = new Intent(ReviewAddEditBeneficiries.this, BeneficiaryAllocations.class);
            intent.putExtra("policy_id", policyID);
            intent.putExtra("beneficiaries_response", data);
            intent.putExtra("beneficiaries_dto", post_data);
            intent.putExtra("ori_data", ori_data);
            intent.putExtra("post_data_primary", (Serializable) itemsPrimary);
            intent.putExtra("post_data_contingent", (Serializable) itemsContingent);
            intent.putExtra("ben_allocation", (Serializable) itemsContingent);
            intent.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
            intent.putExtra("policy_id", policyID);
            startActivity(intent);
        }else if(itemsContingent.size()>0){
            Intent intent = new Intent(ReviewAddEditBeneficiries.this, BeneficiaryContingentAllocations.class);
            intent.putExtra("policy_id", policyID);
            intent.putExtra("beneficiaries_response", data);
            intent.putExtra("beneficiaries_dto", post_data);
            intent.putExtra("ori_data", ori_data);
            intent.putExtra("post_data_primary", (Serializable) itemsPrimary);
            intent.putExtra("post_data_contingent", (Serializable) itemsContingent);
            intent.putExtra("ben_allocation", (Serializable) itemsContingent);
            intent.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
            intent.putExtra("policy_id", policyID);
            startActivity(intent);
        }else if(itemsTertiary.size()>0){
            Intent intent = new Intent(ReviewAddEditBeneficiries.this, BeneficiaryContingentAllocations.class);
            intent.putExtra("policy_id", policyID);
            intent.putExtra("beneficiaries_response", data);
            intent.putExtra("beneficiaries_dto", post_data);
            intent.putExtra("ori_data", ori_data);
            intent.putExtra("post_data_primary", (Serializable) itemsPrimary);
            intent.putExtra("post_data_contingent", (Serializable) itemsContingent);
            intent.putExtra("ben_allocation", (Serializable) itemsContingent);
            intent.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
            intent.putExtra("policy_id", policyID);
            startActivity(intent);
        }
    }

    /**
     * Request code 1 is the result of the signature screen started by GetBeneficieriesDocuSign,
     * and it updates the primary entry. Request code 2 is the result of the contingent designation
     * screen started below, and it updates the contingent entry. Both rebuild main_obj and
     * post_data from the edited JSON before moving on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Results other than RESULT_OK are ignored, which leaves the JSON and the DTO
                // unchanged.
                result = data.getStringExtra("result");
                checkData = data.getStringExtra("checkData");
                try {
                    // The request-1 edit always starts from the raw response, so items entry 0 is
                    // the primary tier.
                    JSONObject main_obj_new = new JSONObject(beneficiaries_response);
                    JSONArray items = main_obj_new.getJSONArray("items");
                    JSONObject obj = items.getJSONObject(0);
                    // A null or empty custodian name keeps whatever value is already stored under
                    // custodian_name.
                    if (result != null && !result.isEmpty()) {
                        obj.put("custodian_name", result);
                    }
                    // The UTMA key gets three different treatments. A non-empty checkData is
                    // stored as given. A null checkData stores false. An empty string leaves the
                    // existing value untouched.
                    if (checkData != null && !checkData.isEmpty()) {
                        obj.put("UTMA", checkData);
                    } else {
                        if (checkData == null) {
                            obj.put("UTMA", false);
                        }
                    }
                    // The rebuilt object keeps only policy_id and items. Any other top-level keys
                    // of the raw response are dropped from main_obj and from the DTO parsed from
                    // it.
                    main_obj = new JSONObject();
                    main_obj.put("policy_id", policyID);
                    main_obj.put("items", items);
                    // Long.class gets a custom adapter from Utils, so numeric fields of the JSON
                    // parse into the DTO through that adapter rather than the Gson default.
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapter(Long.class, new Utils.LongTypeAdapter())
                            .create();
                    Type type = new TypeToken<PostBenefeciaryDetailsDTO>() {
                    }.getType();
                    post_data = gson.fromJson(main_obj.toString(), type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // When the contingent tier also has a minor, a second designation round runs with
                // request code 2, and it is fed the JSON that already carries the primary edit.
                // Otherwise allocation starts right away.
                if (dobListContinegnt != null && dobListContinegnt.size() > 0) {
                    startActivityForResult(new Intent(ReviewAddEditBeneficiries.this, UTMADesignationActivity.class).putExtra("policy_id", policyID).putExtra("beneficiaries_response", main_obj.toString()).putExtra("beneficiaries_dto", post_data).putExtra("primaryBeneEditData", (Serializable) post_data.getItems().get(1)).putExtra("post_data_primary", (Serializable) itemsPrimary).putExtra("post_data_contingent", (Serializable) itemsContingent).putExtra("post_data_tertiary", (Serializable) itemsTertiary).putExtra("ori_data", ori_data).putExtra("add_another", "add another").putExtra("utma_data", ori_data.getData().getUtma()).putExtra("benefeciaries_data", (Serializable) ori_data.getData().getBeneficiaries().getItems().get(0).getItems().get(1)).putExtra("subType", getString(R.string.contingent)).putExtra("type", getString(R.string.person)), 2);
                } else {
                    allocationScreens(main_obj.toString(), post_data);
                }
            }
        } else if (requestCode == 2) {
            // Same merge as request 1, applied to items entry 1, the contingent tier.
            if (resultCode == RESULT_OK) {
                result = data.getStringExtra("result");
                checkData = data.getStringExtra("checkData");
                try {
                    JSONObject main_obj_new = null;
                    // Starting from main_obj, when it is set, keeps the primary tier's request-1
                    // edits. Parsing the raw response again would lose them.
                    if (main_obj != null) {
                        main_obj_new = new JSONObject(main_obj.toString());
                    } else {
                        main_obj_new = new JSONObject(beneficiaries_response);
                    }
                    JSONArray items = main_obj_new.getJSONArray("items");
                    JSONObject obj = items.getJSONObject(1);
                    if (result != null && !result.isEmpty()) {
                        obj.put("custodian_name", result);
                    }
                    if (checkData != null && !checkData.isEmpty()) {
                        obj.put("UTMA", checkData);
                    } else {
                        if (checkData == null) {
                            obj.put("UTMA", false);
                        }
                    }
                    main_obj = new JSONObject();
                    main_obj.put("policy_id", policyID);
                    main_obj.put("items", items);
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapter(Long.class, new Utils.LongTypeAdapter())
                            .create();
                    Type type = new TypeToken<PostBenefeciaryDetailsDTO>() {
                    }.getType();
                    post_data = gson.fromJson(main_obj.toString(), type);
                    // After the contingent designation, no further designation round follows, so
                    // the flow goes straight to allocation.
                    allocationScreens(main_obj.toString(), post_data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        backNavigation();
    }

    /**
     * Asks before leaving, because the beneficiary data edited in this flow exists only in the
     * intent extras and fields.
     */
    private void backNavigation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ReviewAddEditBeneficiries.this, R.style.AlertDialogTheme);
        builder.setMessage(R.string.are_you_sure_you_want_to_exit);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new DataController(ReviewAddEditBeneficiries.this).saveEvent("cancelled_review_beneficiaries");
                Intent intent = new Intent(ReviewAddEditBeneficiries.this, Beneficiaries.class);
                // CLEAR_TOP together with SINGLE_TOP brings an existing Beneficiaries instance to
                // the front and finishes the flow screens stacked above it, this one included.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

            }
        });
        // The label is built with Html.fromHtml, so the Cancel button text can carry bold markup.
        builder.setNegativeButton(Html.fromHtml("<b>Cancel<b>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Adds a "primary beneficiaries" header, with a 30 dp top margin, followed by one card per
     * entry. The loop index is passed as the card's position within this tier, and the edit screen
     * receives it as "index".
     */
    private void loadPrimaryBeneficiaries(List<PostBenefeciaryDetailsDTO.Beneficiary> items, String value, Boolean evenlyAllocations) throws JSONException {
        LinearLayout primaryBene = (LinearLayout) getLayoutInflater().inflate(R.layout.textview, null);
        TextView label = (TextView) primaryBene.findViewById(R.id.textLabel);
        label.setText(getString(R.string.primary_beneficiaries));
        label.setTypeface(fontUtils.getAppBoldFont());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The dp value is converted to pixels for the current screen density, because LayoutParams
        // margins are set in pixels.
        int px = new UIUtils(ReviewAddEditBeneficiries.this).getPxFromDP(30);
        params.setMargins(0, px, 0, 0);
        primaryBene.setLayoutParams(params);
        beneficieriesLayout.addView(primaryBene);
        for (int i = 0; i < items.size(); i++) {
            addBeneficiery(items.get(i), i, value, evenlyAllocations);
        }

    }

    /**
     * Same layout as the primary tier, with the contingent header. Card positions restart at 0 for
     * this tier.
     */
    private void loadContingentBenefeciaries(List<PostBenefeciaryDetailsDTO.Beneficiary> items, String value, Boolean evenlyAllocations) throws JSONException {
        LinearLayout contingentBene = (LinearLayout) getLayoutInflater().inflate(R.layout.textview, null);
        TextView label = (TextView) contingentBene.findViewById(R.id.textLabel);
        label.setText(getString(R.string.contingent_beneficiaries));
        label.setTypeface(fontUtils.getAppBoldFont());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int px = new UIUtils(ReviewAddEditBeneficiries.this).getPxFromDP(30);
        params.setMargins(0, px, 0, 0);
        contingentBene.setLayoutParams(params);
        beneficieriesLayout.addView(contingentBene);
        for (int i = 0; i < items.size(); i++) {
            addBeneficiery(items.get(i), i, value, evenlyAllocations);
        }
    }

    /**
     * Same layout as the other tiers, with the tertiary header. Card positions again restart at 0.
     */
    private void loadTertiaryBeneiciaries(List<PostBenefeciaryDetailsDTO.Beneficiary> items, String value, Boolean evenlyAllocations) throws JSONException {
        LinearLayout contingentBene = (LinearLayout) getLayoutInflater().inflate(R.layout.textview, null);
        TextView label = (TextView) contingentBene.findViewById(R.id.textLabel);
        label.setText(getString(R.string.tertiary_beneficiaries));
        label.setTypeface(fontUtils.getAppBoldFont());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int px = new UIUtils(ReviewAddEditBeneficiries.this).getPxFromDP(30);
        params.setMargins(0, px, 0, 0);
        contingentBene.setLayoutParams(params);
        beneficieriesLayout.addView(contingentBene);
        for (int i = 0; i < items.size(); i++) {
            addBeneficiery(items.get(i), i, value, evenlyAllocations);
        }
    }

    /**
     * Posts the JSON body to the beneficiary endpoint asynchronously and shows the blocking
     * progress dialog until a callback dismisses it. The outcome on success depends on whether the
     * response carries feedback points.
     */
    public void postData(String body) {
        showProgress();
        // The body string is sent as it is, with a JSON media type, so the caller must pass an
        // already serialized object.
        RequestBody rBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        Retrofit retrofit = RetroServiceManager.getRetrofitGet(null);
        DralalixAPIClient apiClient = retrofit.create(DralalixAPIClient.class);

        Call<PostSuccessDTO> responseCall = apiClient.postBeneficiaryDetails("application/json", rBody);
        responseCall.enqueue(new Callback<PostSuccessDTO>() {
            @Override
            public void onResponse(Call<PostSuccessDTO> call, Response<PostSuccessDTO> response) {
                dismissProgressbar();
                // A response that is not successful only dismisses the progress dialog, and the
                // user stays on this screen without a message.
                if (response.isSuccessful()) {
                    PostSuccessDTO postSuccessDTO = response.body();
                    // When the feedback has points, the full-screen success dialog is shown.
                    // Without points, the flow returns to Beneficiaries with the server's success
                    // message.
                    if (postSuccessDTO.getFeedback().getPoints() != null) {
                        showSuccessDialog(postSuccessDTO);
                    } else {
                        startActivity(new Intent(ReviewAddEditBeneficiries.this, Beneficiaries.class).putExtra("policy_id", policyID).putExtra("postDetails", postSuccessDTO.getSuccess().getMessage()));
                        // finishAffinity finishes this activity and the activities below it in the
                        // same task, so Beneficiaries is left as the only screen of the flow.
                        finishAffinity();
                    }
                }
            }

            @Override
            public void onFailure(Call<PostSuccessDTO> call, Throwable t) {
                // On a network failure, the message is only logged and the dialog dismissed.
                // Nothing is retried.
                Log.d("Error", String.valueOf(t.getMessage()));
                dismissProgressbar();
            }
        });
    }

    /**
     * Builds one beneficiary card, appends it to beneficieriesLayout, and updates status and
     * beneStatus. Rows are added only for the fields that are present, and the SSN and tax id are
     * masked before they are shown. A null entry adds nothing. The card's edit action opens
     * EditBeneficiariesActivity for this entry at position i of its tier.
     */
    private void addBeneficiery(PostBenefeciaryDetailsDTO.Beneficiary items, int i, String value, Boolean evenlyAllocations) {
        // The position is copied into a local variable so that the click listener below can
        // capture it.
        int pos = i;
        if (items != null) {
            LinearLayout beneficiaryItem = (LinearLayout) getLayoutInflater().inflate(R.layout.beneficiery_item, null);
            TextView name = (TextView) beneficiaryItem.findViewById(R.id.beneficieriesName);
            LinearLayout rowsLayout = (LinearLayout) beneficiaryItem.findViewById(R.id.rowLayout);
            LinearLayout linearLayout = (LinearLayout) beneficiaryItem.findViewById(R.id.beneLinear);
            RelativeLayout relativeLayout = (RelativeLayout) beneficiaryItem.findViewById(R.id.editLayout);
            TextView editText = (TextView) beneficiaryItem.findViewById(R.id.editTextView);
            ImageView mWarning = (ImageView) beneficiaryItem.findViewById(R.id.warning);

            // status is reset for each card, so the warning reflects only this beneficiary.
            // beneStatus only ever turns true here.
            status = false;
            // Person and corporation check against their own forms. A trust also passes its trust
            // type, because requiredFields picks the personal or the testamentary trust form from
            // that sub type.
            if (items.getType().equalsIgnoreCase(getString(R.string.person))) {
                status = requiredFields(items.getType(), "", items);
                if (status) {
                    beneStatus = true;
                }
            } else if (items.getType().equalsIgnoreCase(getString(R.string.corporation))) {
                status = requiredFields(items.getType(), "", items);
                if (status) {
                    beneStatus = true;
                }
            } else if (items.getType().equalsIgnoreCase(getString(R.string.trust))) {
                status = requiredFields(items.getType(), items.getTrustType(), items);
                if (status) {
                    beneStatus = true;
                }
            }
            // The warning icon follows the required-field result of this beneficiary type check. A
            // type that is not person, corporation or trust shows no warning.
            if (status) {
                mWarning.setVisibility(View.VISIBLE);
            } else {
                mWarning.setVisibility(View.GONE);
            }
            name.setTypeface(fontUtils.getAppBoldFont());
            editText.setTypeface(fontUtils.getAppRegularFont());
            // The content description gives screen readers the whole card as one announcement. The
            // branches are tried in order, and the first whose fields are non-null wins. Any
            // exception while building it is printed, and the card is still shown.
            try {
                if (items.getFirstName() != null && items.getLastName() != null) {
                    // In the spoken text, the SSN is masked with "XXX-XX-####", which for a
                    // nine-character SSN reveals only the last four characters.
                    linearLayout.setContentDescription(items.getFirstName() + " " + items.getLastName() + " \n" + "Relationship" + items.getRelationship() + "\n" + "Date of birth" + items.getDateOfBirth() + "\n" + "SSN" + (items.getSsn() != null ? maskCardNumber(items.getSsn(), "XXX-XX-####") : "") + "\n" + "Address" + items.getAddressLine1() + "\n" + items.getAddressLine2() + "\n" + items.getCity() + " " + items.getState() + " " + items.getZip_code());
                } else if (items.getFirstName() != null) {
                    linearLayout.setContentDescription(items.getFirstName() + " \n" + "Relationship" + items.getRelationship() + "\n" + "Date of birth" + items.getDateOfBirth() + "\n" + "SSN" + (items.getSsn() != null ? maskCardNumber(items.getSsn(), "XXX-XX-####") : "") + "\n" + "Address" + items.getAddressLine1() + "\n" + items.getAddressLine2() + "\n" + items.getCity() + " " + items.getState() + " " + items.getZip_code());
                } else if (items.getEntityName() != null) {
                    linearLayout.setContentDescription(items.getEntityName() + " \n" + "Relationship" + items.getRelationship() + " \n" + "Tax id" + items.getTaxId() + "\n" + "Address" + items.getAddressLine1() + "\n" + items.getAddressLine2() + "\n" + items.getCity() + " " + items.getState() + " " + items.getZip_code());
                } else if (items.getTrustName() != null) {
                    linearLayout.setContentDescription(items.getTrustName() + "\n" + "Relationship" + items.getType() + "\n" + "Date established" + items.getEstablished_date() + "\n" + "Address" + items.getAddressLine1() + "\n" + items.getAddressLine2() + "\n" + items.getCity() + " " + items.getState() + " " + items.getZip_code());
                } else if (items.getTrustType() != null) {
                    // Each trust-type branch requires both a relationship and an established date,
                    // so a trust lacking either one reaches the final else, which speaks every
                    // field, including null ones.
                    if (items.getRelationship() != null && items.getDateEstablished() != null) {
                        linearLayout.setContentDescription(items.getType() + "\n" + items.getTrustType().toLowerCase().replaceAll("_", " ") + " \n" + "Type" + value + "\n" + "Relationship" + items.getRelationship() + "\n" + "Date established" + items.getDateEstablished());
                    } else if (items.getRelationship() != null && items.getTaxId() != null && items.getDateEstablished() != null) {
                        linearLayout.setContentDescription(items.getType() + "\n" + items.getTrustType().toLowerCase().replaceAll("_", " ") + " \n" + "Type" + value + "\n" + "Relationship" + items.getRelationship() + " \n" + "Tax id" + items.getTaxId() + "\n\n" + "Date established" + items.getDateEstablished());
                    } else if (items.getRelationship() != null && items.getTaxId() != null && items.getTrusteeName() != null && items.getDateEstablished() != null) {
                        linearLayout.setContentDescription(items.getType() + "\n" + items.getTrustType().toLowerCase().replaceAll("_", " ") + " \n" + "Type" + value + "\n" + "Relationship" + items.getRelationship() + " \n" + "Tax id" + items.getTaxId() + "\n" + "Relationship" + items.getTrusteeName() + "\n" + "Date established" + items.getDateEstablished());
                    } else if (items.getRelationship() != null && items.getTaxId() != null && items.getTrusteeName() != null && items.getDateOfBirth() != null && items.getDateEstablished() != null) {
                        linearLayout.setContentDescription(items.getType() + "\n" + items.getTrustType().toLowerCase().replaceAll("_", " ") + " \n" + "Type" + value + "\n" + "Relationship" + items.getRelationship() + " \n" + "Tax id" + items.getTaxId() + "\n" + "Relationship" + items.getTrusteeName() + "\n" + "Date of birth" + items.getDateOfBirth() + "\n" + "Date established" + items.getDateEstablished());
                    } else if (items.getRelationship() != null && items.getTaxId() != null && items.getTrusteeName() != null && items.getDateOfBirth() != null && items.getSsn() != null && items.getDateEstablished() != null) {
                        linearLayout.setContentDescription(items.getType() + "\n" + items.getTrustType().toLowerCase().replaceAll("_", " ") + " \n" + "Type" + value + "\n" + "Relationship" + items.getRelationship() + " \n" + "Tax id" + items.getTaxId() + "\n" + "Relationship" + items.getTrusteeName() + "\n" + "Date of birth" + items.getDateOfBirth() + "\n" + "SSN" + items.getSsn() + "\n" + "Date established" + items.getDateEstablished());
                    } else if (items.getRelationship() != null && items.getTaxId() != null && items.getTrusteeName() != null && items.getDateOfBirth() != null && items.getSsn() != null && (items.getAddressLine1() != null || items.getAddressLine2() != null || items.getState() != null || items.getZip_code() != null) && items.getDateEstablished() != null) {
                        linearLayout.setContentDescription(items.getType() + "\n" + items.getTrustType().toLowerCase().replaceAll("_", " ") + " \n" + "Type" + value + "\n" + "Relationship" + items.getRelationship() + " \n" + "Tax id" + items.getTaxId() + "\n" + "Relationship" + items.getTrusteeName() + "\n" + "Date of birth" + items.getDateOfBirth() + "\n" + "SSN" + items.getSsn() + "\n" + "Address" + items.getAddressLine1() + ",\n" + items.getAddressLine2() + ",\n" + items.getCity() + ", " + items.getState() + " " + items.getZip_code() + "\n" + "Date established" + items.getDateEstablished());
                    } else
                        linearLayout.setContentDescription(items.getType() + "\n" + items.getTrustType().toLowerCase().replaceAll("_", " ") + " \n" + "Type" + value + "\n" + "Relationship" + items.getRelationship() + " \n" + "Tax id" + items.getTaxId() + "\n" + "Relationship" + items.getTrusteeName() + "\n" + "Date of birth" + items.getDateOfBirth() + "\n" + "SSN" + items.getSsn() + "\n" + "Address" + items.getAddressLine1() + ",\n" + items.getAddressLine2() + ",\n" + items.getCity() + ", " + items.getState() + " " + items.getZip_code() + "\n" + "Date established" + items.getDateEstablished());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The displayed name uses the first non-null value in this order: first plus last
            // name, first name, entity name, trust name, formatted trust type, plain type.
            if (items.getFirstName() != null && items.getLastName() != null)
                name.setText(items.getFirstName() + " " + items.getLastName());
            else if (items.getFirstName() != null)
                name.setText(items.getFirstName());
            else if (items.getEntityName() != null)
                name.setText(items.getEntityName());
            else if (items.getTrustName() != null)
                name.setText(items.getTrustName());
            else if (items.getTrustType() != null) {
                // The trust type is lower-cased and its underscores become spaces before it is
                // compared. Example: "PERSONAL_TRUST" becomes "personal trust". Known trust types
                // get their own display strings; any other trust type is shown in the formatted
                // form.
                if (items.getTrustType().toLowerCase().replaceAll("_", " ").equalsIgnoreCase(getString(R.string.testamentary_trust)))
                    name.setText(getString(R.string.testamentary_trust_small));
                else if (items.getTrustType().toLowerCase().replaceAll("_", " ").equalsIgnoreCase(getString(R.string.personal_trust))) {
                    name.setText(getString(R.string.personal_trust));
                } else
                    name.setText(items.getTrustType().toLowerCase().replaceAll("_", " "));
            } else if (items.getType() != null)
                name.setText(items.getType());


            // Rows are added in a fixed order: relationship, tax id, trust relationship, date of
            // birth, established date (personal trust only), SSN, address.
            if (items.getRelationship() != null) {
                rowsLayout.addView(getRow("Relationship", items.getRelationship(), true));
            }

            // The tax id mask is picked by length. Up to 5 characters are fully hidden. From 6
            // characters on, the characters after the fifth are revealed. Example: a 9-character
            // id uses "XX-XXX####", which shows only the last four characters. Lengths of 0 or
            // above 10 show an empty value.
            if ((items.getTaxId() != null)) {
                if (items.getTaxId().length() == 1) {
                    rowsLayout.addView(getRow("Tax id", maskCardNumber(items.getTaxId(), "X"), true));
                } else if (items.getTaxId().length() == 2) {
                    rowsLayout.addView(getRow("Tax id", maskCardNumber(items.getTaxId(), "XX"), true));
                } else if (items.getTaxId().length() == 3) {
                    rowsLayout.addView(getRow("Tax id", maskCardNumber(items.getTaxId(), "XX-X"), true));
                } else if (items.getTaxId().length() == 4) {
                    rowsLayout.addView(getRow("Tax id", maskCardNumber(items.getTaxId(), "XX-XX"), true));
                } else if (items.getTaxId().length() == 5) {
                    rowsLayout.addView(getRow("Tax id", maskCardNumber(items.getTaxId(), "XX-XXX"), true));
                } else if (items.getTaxId().length() == 6) {
                    rowsLayout.addView(getRow("Tax id", maskCardNumber(items.getTaxId(), "XX-XXX#"), true));
                } else if (items.getTaxId().length() == 7) {
                    rowsLayout.addView(getRow("Tax id", maskCardNumber(items.getTaxId(), "XX-XXX##"), true));
                } else if (items.getTaxId().length() == 8) {
                    rowsLayout.addView(getRow("Tax id", maskCardNumber(items.getTaxId(), "XX-XXX###"), true));
                } else if (items.getTaxId().length() == 9) {
                    rowsLayout.addView(getRow("Tax id", maskCardNumber(items.getTaxId(), "XX-XXX####"), true));
                } else if (items.getTaxId().length() == 10) {
                    rowsLayout.addView(getRow("Tax id", maskCardNumber(items.getTaxId(), "XX-XXX#####"), true));
                } else {
                    // Reached for an empty tax id or one longer than 10 characters. The row is
                    // kept, with a blank value.
                    rowsLayout.addView(getRow("Tax id", "", true));
                }
            }
            // The mere presence of a trustee name adds a fixed "Relationship: Trust" row. The
            // trustee name itself is not shown.
            if (items.getTrusteeName() != null) {
                rowsLayout.addView(getRow("Relationship", "Trust", true));
            }
            if (items.getDateOfBirth() != null) {
                rowsLayout.addView(getRow("Date of birth", items.getDateOfBirth(), true));
            }
            // The established-date row appears only for a trust whose trust type matches the
            // upper-case personal trust string. dateEstablished is preferred over established_date
            // when both are present.
            if (items.getType().equalsIgnoreCase(getString(R.string.trust)) && items.getTrustType().equalsIgnoreCase(getString(R.string.personal_trust_caps))) {
                if (items.getDateEstablished() != null) {
                    rowsLayout.addView(getRow("Date established", items.getDateEstablished(), true));
                } else if (items.getEstablished_date() != null) {
                    rowsLayout.addView(getRow("Date established", items.getEstablished_date(), true));
                } else {
                    rowsLayout.addView(getRow("Date established", items.getEstablished_date(), true));
                }
            }
            // The SSN mask is picked by length. Up to 5 characters are fully hidden. A 9-character
            // SSN uses "XXX-XX-####" and shows its last four. Any length of 0 or above 9 shows an
            // empty value.
            if (items.getSsn() != null) {
                if (items.getSsn().length() == 1) {
                    rowsLayout.addView(getRow("SSN", maskCardNumber(items.getSsn(), "X"), true));
                } else if (items.getSsn().length() == 2) {
                    rowsLayout.addView(getRow("SSN", maskCardNumber(items.getSsn(), "XX"), true));
                } else if (items.getSsn().length() == 3) {
                    rowsLayout.addView(getRow("SSN", maskCardNumber(items.getSsn(), "XXX"), true));
                } else if (items.getSsn().length() == 4) {
                    rowsLayout.addView(getRow("SSN", maskCardNumber(items.getSsn(), "XXX-X"), true));
                } else if (items.getSsn().length() == 5) {
                    // The trailing dash of this mask consumes no input, so a five-character SSN
                    // shows as "XXX-XX-" with nothing revealed.
                    rowsLayout.addView(getRow("SSN", maskCardNumber(items.getSsn(), "XXX-XX-"), true));
                } else if (items.getSsn().length() == 6) {
                    rowsLayout.addView(getRow("SSN", maskCardNumber(items.getSsn(), "XXX-XX-#"), true));
                } else if (items.getSsn().length() == 7) {
                    rowsLayout.addView(getRow("SSN", maskCardNumber(items.getSsn(), "XXX-XX-##"), true));
                } else if (items.getSsn().length() == 8) {
                    rowsLayout.addView(getRow("SSN", maskCardNumber(items.getSsn(), "XXX-XX-###"), true));
                } else if (items.getSsn().length() == 9) {
                    rowsLayout.addView(getRow("SSN", maskCardNumber(items.getSsn(), "XXX-XX-####"), true));
                } else {
                    rowsLayout.addView(getRow("SSN", "", true));
                }
            }
            if (items.getAddressLine1() != null || items.getAddressLine2() != null || items.getState() != null || items.getZip_code() != null) {
                if (!TextUtils.isEmpty(items.getAddressLine1()) && !TextUtils.isEmpty(items.getAddressLine2()) && !TextUtils.isEmpty(items.getState()) && !TextUtils.isEmpty(items.getZip_code()) && !TextUtils.isEmpty(items.getCity())) {
                    rowsLayout.addView(getRow("Address", items.getAddressLine1() + ",\n" + items.getAddressLine2() + ",\n" + items.getCity() + ", " + items.getState() + " " + zipCodeFormat(items.getZip_code()), false));
                } else if (!TextUtils.isEmpty(items.getAddressLine1()) && !TextUtils.isEmpty(items.getAddressLine2()) && !TextUtils.isEmpty(items.getZip_code()) && !TextUtils.isEmpty(items.getCity())) {
                    rowsLayout.addView(getRow("Address", items.getAddressLine1() + ",\n" + items.getAddressLine2() + ",\n" + items.getCity() + ", " + zipCodeFormat(items.getZip_code()), false));
                } else if (!TextUtils.isEmpty(items.getAddressLine1()) && !TextUtils.isEmpty(items.getAddressLine2()) && !TextUtils.isEmpty(items.getState()) && !TextUtils.isEmpty(items.getCity())) {
                    rowsLayout.addView(getRow("Address", items.getAddressLine1() + ",\n" + items.getAddressLine2() + ",\n" + items.getCity() + ", " + items.getState(), false));
                } else if (!TextUtils.isEmpty(items.getAddressLine1()) && !TextUtils.isEmpty(items.getAddressLine2()) && !TextUtils.isEmpty(items.getCity())) {
                    rowsLayout.addView(getRow("Address", items.getAddressLine1() + ",\n" + items.getAddressLine2() + ",\n" + items.getCity(), false));
                } else if (!TextUtils.isEmpty(items.getAddressLine1()) && !TextUtils.isEmpty(items.getAddressLine2()) && !TextUtils.isEmpty(items.getState())) {
                    rowsLayout.addView(getRow("Address", items.getAddressLine1() + ",\n" + items.getAddressLine2() + ",\n" + items.getState(), false));
                } else if (!TextUtils.isEmpty(items.getAddressLine1()) && !TextUtils.isEmpty(items.getAddressLine2()) && !TextUtils.isEmpty(items.getState())) {
                    rowsLayout.addView(getRow("Address", items.getAddressLine1() + ",\n" + items.getAddressLine2() + ",\n" + items.getState(), false));
                } else if (!TextUtils.isEmpty(items.getAddressLine1()) && !TextUtils.isEmpty(items.getAddressLine2()) && !TextUtils.isEmpty(items.getZip_code())) {
                    rowsLayout.addView(getRow("Address", items.getAddressLine1() + ",\n" + items.getAddressLine2() + ",\n" + zipCodeFormat(items.getZip_code()), false));
                } else if (!TextUtils.isEmpty(items.getAddressLine1()) && !TextUtils.isEmpty(items.getZip_code())) {
                    rowsLayout.addView(getRow("Address", items.getAddressLine1() + ",\n" + zipCodeFormat(items.getZip_code()), false));
                } else if (!TextUtils.isEmpty(items.getAddressLine2()) && !TextUtils.isEmpty(items.getZip_code())) {
                    rowsLayout.addView(getRow("Address", items.getAddressLine2() + ",\n" + zipCodeFormat(items.getZip_code()), false));
                } else if (!TextUtils.isEmpty(items.getState()) && !TextUtils.isEmpty(items.getZip_code())) {
                    rowsLayout.addView(getRow("Address", items.getState() + " " + zipCodeFormat(items.getZip_code()), false));
                } else if (!TextUtils.isEmpty(items.getAddressLine1())) {
                    rowsLayout.addView(getRow("Address", items.getAddressLine1(), false));
                } else if (!TextUtils.isEmpty(items.getAddressLine2())) {
                    rowsLayout.addView(getRow("Address", items.getAddressLine2(), false));
                } else if (!TextUtils.isEmpty(items.getState())) {
                    rowsLayout.addView(getRow("Address", items.getState(), false));
                } else if (!TextUtils.isEmpty(items.getZip_code())) {
                    rowsLayout.addView(getRow("Address", zipCodeFormat(items.getZip_code()), false));
                } else {
                    // The address fields are present but all empty, so the row is kept with a
                    // blank value.
                    rowsLayout.addView(getRow("Address", "", false));
                }
            }
            // The edit row is announced using its own label text followed by "button".
            relativeLayout.setContentDescription(editText.getText().toString() + "\n button");
            relativeLayout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Log.e("at", "" + items.toString());
                    // The analytics event name is built from the trust type for trusts and from
                    // the type otherwise, lower-cased. Example: a person gives
                    // "tapped_person_edit".
                    if (items.getType().toLowerCase().equalsIgnoreCase(getString(R.string.trust))) {
                        new DataController(ReviewAddEditBeneficiries.this).saveEvent("tapped_" + items.getTrustType().toLowerCase() + "_details_edit");
                    } else {
                        new DataController(ReviewAddEditBeneficiries.this).saveEvent("tapped_" + items.getType().toLowerCase() + "_edit");
                    }

                    Intent intent = new Intent(ReviewAddEditBeneficiries.this, EditBeneficiariesActivity.class);
                    intent.putExtra("policy_id", policyID);
                    intent.putExtra("benefeciaries_data", ori_data);
                    intent.putExtra("beneficiaries_dto", post_data);
                    // "index" is the position within this tier only, and "value" names the tier,
                    // so the edit screen needs both of them to find the entry.
                    intent.putExtra("index", pos);
                    if (getIntent().hasExtra("add_another")) {
                        intent.putExtra("add_another", "add another");
                    }
                    intent.putExtra("ben_data", items);
                    intent.putExtra("post_data_primary", (Serializable) itemsPrimary);
                    intent.putExtra("post_data_contingent", (Serializable) itemsContingent);
                    intent.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                    intent.putExtra("ori_data", ori_data);
                    intent.putExtra("value", value);
                    intent.putExtra("ben_type", items.getType());
                    intent.putExtra("ben_sub_type", items.getTrustType());
                    intent.putExtra("beneficiaries_response", beneficiaries_response);
                    startActivity(intent);
                }
            });


            // Each card gets a 20 dp top margin, converted to pixels, to separate it from the card
            // or header above.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, new UIUtils(ReviewAddEditBeneficiries.this).getPxFromDP(20), 0, 0);
            beneficiaryItem.setLayoutParams(params);
            beneficieriesLayout.addView(beneficiaryItem);
        }
    }

    /**
     * Returns true when a beneficiary is missing required data. The edit form that matches the
     * type, or the trust sub type, lists the required keys. The entry is turned into JSON with
     * Gson, and any required key that is absent, or whose value is an empty string, counts as
     * missing. Without ori_data, or with no matching form, it returns false.
     */
    private boolean requiredFields(String type, String sub_type, PostBenefeciaryDetailsDTO.Beneficiary data) {
        List<String> formdata = new ArrayList<>();
        List<String> bendata = new ArrayList<>();
        // Edit-form indexes by kind: 0 person, 1 corporation, 2 personal trust, 3 testamentary
        // trust. The order of the items in ori_data must follow these indexes.
        if (ori_data != null) {
            formData = null;
            if (type.equalsIgnoreCase(getString(R.string.person))) {
                formData = ori_data.getData().getEditBeneficiaries().getItems().get(0);
            } else if (type.equalsIgnoreCase(getString(R.string.corporation))) {
                formData = ori_data.getData().getEditBeneficiaries().getItems().get(1);
            } else if (type.equalsIgnoreCase(getString(R.string.personal_trust)) || type.equalsIgnoreCase(getString(R.string.personal_trust_caps))) {
                formData = ori_data.getData().getEditBeneficiaries().getItems().get(2);
            } else if (type.equalsIgnoreCase(getString(R.string.testamentary_trust)) || type.equalsIgnoreCase(getString(R.string.testamentary_trust_caps))) {
                formData = ori_data.getData().getEditBeneficiaries().getItems().get(3);
            } else if (type.equalsIgnoreCase(getString(R.string.trust))) {
                // A type of "trust" is resolved through the sub type. The short forms "personal"
                // and "testamentary" match here as well as the full strings. Any other sub type
                // leaves formData null.
                if (sub_type.equalsIgnoreCase(getString(R.string.personal_trust)) || sub_type.equalsIgnoreCase("personal") || sub_type.equalsIgnoreCase(getString(R.string.personal_trust_caps))) {
                    formData = ori_data.getData().getEditBeneficiaries().getItems().get(2);
                } else if (sub_type.equalsIgnoreCase(getString(R.string.testamentary_trust)) || sub_type.equalsIgnoreCase("testamentary") || sub_type.equalsIgnoreCase(getString(R.string.testamentary_trust_caps))) {
                    formData = ori_data.getData().getEditBeneficiaries().getItems().get(3);
                }
            }
            // If the type or sub_type matches none of the branches above, no form applies and
            // nothing is reported missing.
            if (formData == null) {
                return false;
            }
            // The required keys are collected, except "beneficiary_type", which is not checked
            // against the entry.
            for (int i = 0; i < formData.getFormElements().size(); i++) {
                if (formData.getFormElements().get(i).getRules().getRequired()) {
                    if (!formData.getFormElements().get(i).getKey().equalsIgnoreCase("beneficiary_type"))
                        formdata.add(formData.getFormElements().get(i).getKey());
                }
            }
            Gson gson = new Gson();
            // Gson leaves out null fields by default, so a required field that is null on the
            // entry is absent from the keys. The containsAll check at the end catches that case.
            String json = gson.toJson(data);
            try {
                JSONObject jObject = new JSONObject(json);
                Iterator<String> keys = jObject.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    bendata.add(key);
                    try {
                        // Only an empty string counts as empty here. Nested objects and arrays
                        // turn into non-empty text and pass.
                        String value = jObject.get(key).toString();
                        if (formdata.contains(key)) {
                            if (value.isEmpty()) {
                                return true;
                            }
                        }
                    } catch (JSONException e) {
                        // Something went wrong!
                    }
                }
            } catch (JSONException err) {
                err.printStackTrace();
            }
        } else {
            return false;
        }

        // Example: the required keys are first_name and ssn, and the JSON of the entry has
        // first_name "Ann" but no ssn key, so containsAll fails and the method returns true.
        return !bendata.containsAll(formdata);
    }

    /**
     * Formats a zip code as five characters, a dash, then the rest. Any dashes already present are
     * removed first.
     */
    private String zipCodeFormat(String s) {
        String zip = s.replaceAll("-", "");
        StringBuilder stringBuilder = new StringBuilder();
        // Lengths 6 to 9 all split after the fifth character. Example: "123456789" gives
        // "12345-6789", and "12345-6" gives "12345-6".
        if (zip.length() == 6) {
            stringBuilder.append(zip.substring(0, 5) + "-" + zip.substring(5));
        } else if (zip.length() == 7) {
            stringBuilder.append(zip.substring(0, 5) + "-" + zip.substring(5));
        } else if (zip.length() == 8) {
            stringBuilder.append(zip.substring(0, 5) + "-" + zip.substring(5));
        } else if (zip.length() == 9) {
            stringBuilder.append(zip.substring(0, 5) + "-" + zip.substring(5));
        } else {
            // Any other length, for example a plain five-character zip, is returned without its
            // dashes but otherwise unchanged.
            stringBuilder.append(zip);
        }
        return stringBuilder.toString();
    }

    /**
     * Inflates one title and value row. The flag picks the divider: true shows the short row line,
     * false shows the full-width line. Address rows pass false; the other rows pass true.
     */
    private RelativeLayout getRow(String title, String valu, boolean type) {
        RelativeLayout policyDetailsItemLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.beneficiary_row, null);
        TextView titleTextView = (TextView) policyDetailsItemLayout.findViewById(R.id.policy_row_title);
        titleTextView.setTypeface(fontUtils.getAppRegularFont());
        titleTextView.setText(title);
        TextView valueTextView = (TextView) policyDetailsItemLayout.findViewById(R.id.policy_row_value);
        valueTextView.setTypeface(fontUtils.getAppRegularFont());
        valueTextView.setText(valu);
        // The value color is resolved from the theme attribute, with the color resource used as a
        // fallback.
        Integer tvColor = com.dralalix.sureifylib.utils.UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, this, R.color.greyDarkMedium);
        valueTextView.setTextColor(tvColor);
        View rowLine = policyDetailsItemLayout.findViewById(R.id.policy_row_line);
        View rowFullLine = policyDetailsItemLayout.findViewById(R.id.policy_full_row_line);
        if (type) {
            rowLine.setVisibility(View.VISIBLE);
            rowFullLine.setVisibility(View.GONE);
        } else {
            rowLine.setVisibility(View.GONE);
            rowFullLine.setVisibility(View.VISIBLE);
        }
        return policyDetailsItemLayout;

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The dialog is created once and reused. It is not cancelable, so the user cannot dismiss it
     * while postData's request is in flight.
     */
    private void showProgress() {
        if (progressDialogNew == null) {
            progressDialogNew = new ProgressDialog(ReviewAddEditBeneficiries.this, R.style.MyAlertDialogStyle);
        }
        progressDialogNew.setCancelable(false);
        progressDialogNew.setMessage("Loading");
        progressDialogNew.show();
    }

    /**
     * Checking isShowing keeps repeated callbacks from dismissing a dialog that is already closed.
     */
    private void dismissProgressbar() {
        if (progressDialogNew != null && progressDialogNew.isShowing()) {
            progressDialogNew.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows a full-screen, non-cancelable dialog with the feedback title, message, button label
     * and points from the post response. The close icon leaves the whole flow for the main screen;
     * the button opens the feedback screen.
     */
    public void showSuccessDialog(PostSuccessDTO postSuccessDTO) {
        final Dialog dialog = new Dialog(this, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_final_beneficiary);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        // The window background is made transparent and sized to match the parent, so the layout's
        // own background fills the screen.
        if (window != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        TextView tv_title = (TextView) dialog.findViewById(R.id.title_tv);
        TextView tv_body = (TextView) dialog.findViewById(R.id.body_tv);
        ImageView tv_close = (ImageView) dialog.findViewById(R.id.img_close);
        TextView soundsGoodTv = (TextView) dialog.findViewById(R.id.soundsGoodTv);
        TextView scoreTv = (TextView) dialog.findViewById(R.id.scoreTv);

        tv_title.setText("" + postSuccessDTO.getFeedback().getTitle());
        tv_body.setText("" + postSuccessDTO.getFeedback().getMessage());
        soundsGoodTv.setText("" + postSuccessDTO.getFeedback().getLabelName());
        scoreTv.setText(postSuccessDTO.getFeedback().getPoints() + " pts");
        tv_title.setTypeface(fontUtils.getAppBoldFont());
        tv_body.setTypeface(fontUtils.getAppRegularFont());
        soundsGoodTv.setTypeface(fontUtils.getAppBoldFont());
        scoreTv.setTypeface(fontUtils.getAppRegularFont());

        tv_close.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Leaving for the main screen requires a connection. When offline, a toast is
                // shown and the dialog stays open.
                if (Utils.isConnected(ReviewAddEditBeneficiries.this)) {
                    new DataController(ReviewAddEditBeneficiries.this).saveEvent("closed_info_popup");
                    dialog.dismiss();
                    startActivity(new Intent(ReviewAddEditBeneficiries.this, SlidingMainActivity.class));
                    finishAffinity();
                } else {
                    Toast.makeText(ReviewAddEditBeneficiries.this, "" + getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }

        });
        // This path opens the feedback screen without finishing the activities behind it.
        soundsGoodTv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(ReviewAddEditBeneficiries.this, BenefeciaryFeedbackActivity.class));
            }

        });
        // The dialog is not shown while the activity is finishing, because a dialog cannot attach
        // to an activity window that is going away.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 527 matches the request made when the call icon is tapped.
            case 527: {

                // This request is canceled, an empty list is received for grant results.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The call is placed only when the first result is a grant. An empty result
                    // array, when the request is cancelled, or a denial does nothing. A
                    // SecurityException is caught and printed.
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
                        startActivity(callIntent);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }

                }

            }
        }
    }

    /**
     * Posts the raw beneficiary JSON to the form PDF endpoint in Config on a background thread,
     * then handles the reply on the UI thread. An "errors" object is shown as a dialog. A "data"
     * object opens SignatureRequestActivity for request code 1, whose result onActivityResult
     * merges into the primary tier.
     */
    private class GetBeneficieriesDocuSign extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // HTTPMethods is built with the activity, and its JSONPost runs synchronously inside
            // doInBackground, off the UI thread.
            HTTPMethods methods = new HTTPMethods(ReviewAddEditBeneficiries.this);
            String response = null;
            HashMap<String, String> sHeaders = new HashMap<>();
            // The policy id and a fixed is_married value of "0" are sent as headers, and the JSON
            // travels as the body.
            sHeaders.put("policy_id", policyID);
            sHeaders.put("is_married", "0");
            response = methods.JSONPost(Config.POST_DOCUSIGN_GETPDF, beneficiaries_response, sHeaders);
            return response;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is created once and reused, and it cannot be cancelled while the request
            // runs.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(ReviewAddEditBeneficiries.this, R.style.MyAlertDialogStyle);
            }
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String aVoid) {
            // A null response, which the network layer gives on failure, only closes the dialog.
            if (aVoid != null) {
                try {
                    JSONObject main_obj = new JSONObject(aVoid);
                    // An "errors" key is checked before "data", so a reply that has both shows
                    // only the error. An "errors" value that is not an object shows nothing.
                    if (main_obj.has("errors")) {
                        try {
                            JSONObject jsonObject = main_obj.optJSONObject("errors");
                            if (jsonObject != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ReviewAddEditBeneficiries.this, R.style.AlertDialogTheme);
                                builder.setTitle("");
                                builder.setMessage(jsonObject.optString("message"));
                                builder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        } catch (Exception ex) {

                        }
                    } else if (main_obj.has("data")) {
                        // form_url and envelope_id are kept in fields, and image_url defaults to
                        // the empty string when it is missing. The raw beneficiary JSON goes along
                        // so that the signature screen gets the same data.
                        JSONObject jsonObject = main_obj.optJSONObject("data");
                        if (jsonObject != null) {
                            docUrl = jsonObject.optString("form_url");
                            envolopeID = jsonObject.optString("envelope_id");
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            Intent i = new Intent(ReviewAddEditBeneficiries.this, SignatureRequestActivity.class);
                            i.putExtra("url", docUrl);
                            i.putExtra("image_url", jsonObject.optString("image_url", ""));
                            i.putExtra("envolopeID", envolopeID);
                            i.putExtra("beneficieries", beneficiaries_response);
                            i.putExtra("policy_id", policyID);
                            // Request code 1 routes the signature result to the primary-tier merge
                            // in onActivityResult.
                            startActivityForResult(i, 1);
                        }
                    }
                } catch (Exception e) {
                    // Any parsing or launch error is written out with its stack trace and reported
                    // through ErrorEventLog on the thread pool executor, with the endpoint named
                    // as the source.
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    HashMap<String, String> errorsMap = new HashMap<>();
                    errorsMap.put("source", "Get Beneficieries doc sign : " + Config.POST_DOCUSIGN_GETPDF);
                    errorsMap.put("message", errors.toString());
                    ErrorEventLog errorEventLog = new ErrorEventLog(ReviewAddEditBeneficiries.this, errorsMap, true);
                    errorEventLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                } finally {
                    // The finally block closes the dialog on every path of a non-null response:
                    // the error dialog, the launch, and exceptions.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            } else {
                // A null response goes through this branch instead of the try block, so the dialog
                // is closed here as well.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }
    }
}
