/*
 * Shows the beneficiaries a policy holder has entered, grouped as primary, contingent and
 * tertiary, and lets each one be edited. On continue it checks them and routes to the next
 * allocation or minor-custodian screen. All input arrives as Intent extras read in onCreate: the
 * raw response text, the grouped BeneficiariesListDTO, the form configuration in ori_data and
 * three flat per-group lists. These are re-packed into PostBenefeciaryDetailsDTO objects and
 * forwarded to whichever screen comes next. Rendering each row runs requiredFields and sets the
 * shared beneStatus flag that the continue handler reads. main_obj holds the policy_id/items
 * payload that the navigation code builds and that onActivityResult and the background tasks later
 * read or rewrite.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.datamodals.BeneficiariesListDTO;
import com.dralalix.sureifylib.datamodals.PostBenefeciaryDetailsDTO;
import com.dralalix.sureifylib.datamodals.PostSuccessDTO;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.myPolicies.AddEditBenificiary;
import com.dralalix.sureifylib.slidemenu.myPolicies.Beneficiaries;
import com.dralalix.sureifylib.slidemenu.myPolicies.BeneficiaryAllocations;
import com.dralalix.sureifylib.slidemenu.myPolicies.BeneficiaryContingentAllocations;
import com.dralalix.sureifylib.slidemenu.myPolicies.BeneficiaryTertiaryAllocations;
import com.dralalix.sureifylib.slidemenu.myPolicies.SignatureRequestActivity;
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

/**
 * Holds the Intent extras read in onCreate plus state shared between click handlers, result
 * callbacks and the background tasks below. fontUtils, the source of every typeface set here,
 * comes from the DralalixAppCompactAcivity base class.
 */
public class ReviewBeneficiariesActivity extends DralalixAppCompactAcivity {
    LinearLayout beneficieriesLayout;
    Button continuetoAllocationButton, addAnotherButton;
    ScrollView beneficieriesScrollView;
    TextView addTextView;
    String policyID;
    /**
     * Parsed from the "beneficiaries" extra. It stays null when the extra is absent or is not a
     * JSON array, and it is read only by the toolbar Add listener, which calls toString on it.
     */
    JSONArray beneficieries;
    /**
     * Shared by the three AsyncTask classes: the first one to run creates it and later ones reuse
     * it. postData uses progressDialogNew instead, so the two dialogs never replace each other.
     */
    ProgressDialog progressDialog;
    private ProgressDialog progressDialogNew;
    private ImageView mCloseMessage;
    RelativeLayout mInvalidDetailsLayout;
    TextView mInvalidLabel;
    Animation slideup, slidedown;

    /**
     * Grouped beneficiaries from the "beneficiaries_dto" extra. getData() index 0 and 1 are
     * treated as the primary/contingent groups and index 2 as tertiary; a missing later index is
     * absorbed by the surrounding try blocks.
     */
    private BeneficiariesListDTO post_data;
    /**
     * Request payload shaped as {"policy_id": ..., "items": [...]}. It is null until
     * allocationScreenNavigation or the add-another handler builds it, then onActivityResult
     * rewrites it and GetBeneficieriesDocuSign reads it.
     */
    JSONObject main_obj = null;
    /**
     * Becomes a non-empty list once allocationScreenNavigation finds a primary person younger than
     * 18; the next field does the same for contingent persons. Routing looks only at whether the
     * list is non-null and non-empty, never at the dates it holds.
     */
    List<String> dobListPrimary = null;
    List<String> dobListContinegnt = null;
    /**
     * Raw JSON text from the "beneficiaries_response" extra, or "" when the extra is absent. Its
     * "data" array becomes the "items" array of main_obj.
     */
    private String beneficiaries_response = "";
    /**
     * Flat per-group lists from the post_data_* extras. onCreate replaces a missing one with an
     * empty list, so the click handlers and allocationScreens iterate and size them without null
     * checks.
     */
    private List<BeneficiariesListDTO.Beneficiary> itemsPrimary, itemsContingent, itemsTertiary;
    /**
     * Form configuration from the "ori_data" extra. It supplies the count limits under
     * getBeneficiaries().getRules(), the edit forms used by requiredFields and the UTMA section
     * used in routing.
     */
    private PrimaryBeneficiaryDTO ori_data;
    private String docUrl = "";
    private String envolopeID = "";
    private List<PrimaryBeneficiaryDTO.FormElement> ben_allocation;
    /**
     * Scratch value for requiredFields; it is reset to null at the start of each call, so a form
     * from an earlier row never carries over.
     */
    private PrimaryBeneficiaryDTO.EditForm formData;
    /**
     * Last "result" and "checkData" extras returned to onActivityResult; they are written into the
     * edited item as custodian_name and UTMA.
     */
    private String result = "";
    private String checkData = "";
    /**
     * Per-row outcome of requiredFields, overwritten for each row rendered in addBeneficiery.
     */
    private boolean status = false;
    /**
     * Becomes true when any rendered row misses a required field. Nothing in this class sets it
     * back to false, so one flagged row blocks the continue button for the life of this instance.
     */
    private boolean beneStatus = false;
    /**
     * Built once when the activity object is constructed, so DralalixLib.applicationConfig must
     * already be loaded by then. Its support phone text is embedded in every limit message shown
     * by the continue handler.
     */
    private String visitTrustMessage = "to locate the form or call " + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT() + " if you have more than";

    /**
     * Masks a value character by character against a pattern. A '#' copies the next source
     * character; a '-' is emitted without consuming a source character; any other pattern
     * character is emitted itself and skips one source character. For "123456789" with
     * "XXX-XX-####", the first three X skip indexes 0-2, the next two skip indexes 3-4, and the
     * four '#' copy indexes 5-8, giving "XXX-XX-6789".
     */
    public static String maskCardNumber(String card, String mask) {
        // format the number
        int index = 0;
        StringBuilder maskedNumber = new StringBuilder();
        for (int i = 0; i < mask.length(); i++) {
            try {
                char c = mask.charAt(i);
                if (c == '#') {
                    // When the source is shorter than the '#' positions need, charAt throws
                    // StringIndexOutOfBoundsException and the catch below swallows it for that
                    // character only. So "12345678" with "XXX-XX-####" copies indexes 5-7 and
                    // yields "XXX-XX-678".
                    maskedNumber.append(card.charAt(index));
                    index++;
                } else if (c == 'x') {
                    maskedNumber.append(c);
                    index++;
                } else if (c == '-') {
                    maskedNumber.append(c);
                } else {
                    maskedNumber.append(c);
                    index++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return maskedNumber.toString();
    }

    /**
     * Puts a hyphen after the fifth character when the hyphen-free value has 6 to 9 characters.
     * "123456789" becomes "12345-6789" and "123456" becomes "12345-6". Values of 5 characters or
     * fewer, or more than 9, come back unchanged apart from the removed hyphens.
     */
    private String zipCodeFormat(String s) {
        // Stripping hyphens first makes repeated formatting stable: "12345-6789" is reduced to
        // nine characters and rebuilt the same way. Every caller passes a ZIP already checked
        // non-empty, so s is not null here.
        String newString = s.replaceAll("-", "");
        StringBuilder s1 = new StringBuilder();
        if (newString.length() == 6) {
            s1.append(newString.substring(0, 5) + "-" + newString.substring(5));
        } else if (newString.length() == 7) {
            s1.append(newString.substring(0, 5) + "-" + newString.substring(5));
        } else if (newString.length() == 8) {
            s1.append(newString.substring(0, 5) + "-" + newString.substring(5));
        } else if (newString.length() == 9) {
            s1.append(newString.substring(0, 5) + "-" + newString.substring(5));
        } else {
            s1.append(newString);
        }
        return s1.toString();
    }

    /**
     * Reads the extras, wires the banner, buttons and toolbar, then renders the post_data groups.
     * The listeners exist before rendering, but the continue check depends on beneStatus, which
     * only the rendering at the end of this method sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_benificieries);
        // slideup is the animation played when the error banner is dismissed.
        slideup = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_from_top);
        mInvalidLabel = findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());
        mInvalidDetailsLayout = findViewById(R.id.invalidDetailsLayout);
        mCloseMessage = (ImageView) findViewById(R.id.closeMessage);
        // Closing the banner animates it upward and leaves it INVISIBLE, so it keeps its place in
        // the layout.
        mCloseMessage.setContentDescription("Close error banner");
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });
        Intent intent = getIntent();
        // A malformed "beneficiaries" string is only logged, which leaves beneficieries null.
        if (intent.hasExtra("beneficiaries")) {
            try {
                beneficieries = new JSONArray(intent.getStringExtra("beneficiaries"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        policyID = intent.getStringExtra("policy_id");
        if (getIntent().hasExtra("beneficiaries_response")) {
            beneficiaries_response = getIntent().getStringExtra("beneficiaries_response");
        }
        if (getIntent().hasExtra("beneficiaries_dto")) {
            // These unchecked casts throw ClassCastException if an extra holds a different
            // Serializable type; nothing in onCreate catches that.
            post_data = (BeneficiariesListDTO) getIntent().getSerializableExtra("beneficiaries_dto");
        }
        if (getIntent().hasExtra("ori_data")) {
            ori_data = (PrimaryBeneficiaryDTO) getIntent().getSerializableExtra("ori_data");
        }
        if (getIntent().hasExtra("ben_allocation")) {
            ben_allocation = (List<PrimaryBeneficiaryDTO.FormElement>) getIntent().getSerializableExtra("ben_allocation");
        }
        if (getIntent().hasExtra("post_data_primary")) {
            itemsPrimary = (List<BeneficiariesListDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_primary");

        }
        if (getIntent().hasExtra("post_data_contingent")) {
            itemsContingent = (List<BeneficiariesListDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_contingent");
        }

        if (getIntent().hasExtra("post_data_tertiary")) {
            itemsTertiary = (List<BeneficiariesListDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_tertiary");
        }
        // Makes the three lists non-null for the click handlers and allocationScreens, which
        // iterate them directly.
        if (itemsPrimary == null) {
            itemsPrimary = new ArrayList<>();
        }
        if (itemsContingent == null) {
            itemsContingent = new ArrayList<>();
        }
        if (itemsTertiary == null) {
            itemsTertiary = new ArrayList<>();
        }
        beneficieriesLayout = (LinearLayout) findViewById(R.id.beneficiariesContent);
        beneficieriesScrollView = (ScrollView) findViewById(R.id.benificieriesScrollView);
        continuetoAllocationButton = (Button) findViewById(R.id.continueAllocaiton);
        addAnotherButton = (Button) findViewById(R.id.addBeneficiery);
        continuetoAllocationButton.setTypeface(fontUtils.getAppBoldFont());
        addAnotherButton.setTypeface(fontUtils.getAppBoldFont());
        // Continue first blocks on missing fields. It then applies either the configured overall
        // limit or the per-category limits, and only after those pass does it move on through
        // allocationScreenNavigation.
        continuetoAllocationButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The analytics event is logged on every tap before any check, including taps that
                // end in an error dialog.
                new DataController(ReviewBeneficiariesActivity.this).saveEvent("tapped_review_beneficiaries_continue");
                // beneStatus was set while the rows were rendered, so this dialog appears whenever
                // any shown beneficiary lacks a required field.
                if (beneStatus) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ReviewBeneficiariesActivity.this,R.style.AlertDialogTheme);
                    builder.setMessage(getString(R.string.required_fields_are_missing));
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    List<String> beneficiaryList = new ArrayList<>();
                    List<String> beneficiaryListTrust = new ArrayList<>();
                    List<String> beneficiaryListContingent = new ArrayList<>();
                    List<String> beneficiaryListContingentTrust = new ArrayList<>();
                    // Reads enable_static_bene_validation from the app settings JSON. Any value
                    // other than "1", including a missing key, selects the per-category checks in
                    // the else branch.
                    if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_static_bene_validation", "0").equalsIgnoreCase("1")) {
                        // Counts all three groups against one overall limit. With a limit of 5 and
                        // 3 primary, 2 contingent and 1 tertiary entries, 6 > 5 shows the message
                        // and stops.
                        if ((itemsPrimary.size() + itemsContingent.size() + itemsTertiary.size()) > ori_data.getData().getBeneficiaries().getRules().getOverallLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewBeneficiariesActivity.this,R.style.AlertDialogTheme);
                            // The message joins the R.string.visit text, the client web domain,
                            // visitTrustMessage and the configured limit.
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
                                for (BeneficiariesListDTO.Beneficiary dto : itemsPrimary) {
                                    beneficiaryList.add(dto.getType());
                                }
                            }
                            if (itemsContingent != null) {
                                for (BeneficiariesListDTO.Beneficiary dto : itemsContingent) {
                                    beneficiaryListContingent.add(dto.getType());
                                }
                            }
                            // In this mode, once the total fits the limit, the only remaining
                            // condition is at least one primary beneficiary.
                            if (itemsPrimary.size() == 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ReviewBeneficiariesActivity.this,R.style.AlertDialogTheme);
                                builder.setMessage(getString(R.string.you_should_not_add_change));
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            } else {
                                allocationScreenNavigation();
                            }
                        }
                    } else {
                        // Person and corporation entries count toward the regular limits and trust
                        // entries toward the trust limits. Entries of any other type count toward
                        // neither. Types are compared case-insensitively with the localized
                        // strings.
                        if (itemsPrimary != null) {
                            for (BeneficiariesListDTO.Beneficiary dto : itemsPrimary) {
                                if (dto.getType().equalsIgnoreCase(getString(R.string.person)) || dto.getType().equalsIgnoreCase(getString(R.string.corporation))) {
                                    beneficiaryList.add(dto.getType());
                                } else if (dto.getType().equalsIgnoreCase(getString(R.string.trust))) {
                                    beneficiaryListTrust.add(dto.getType());
                                }
                            }
                        }
                        if (itemsContingent != null) {
                            for (BeneficiariesListDTO.Beneficiary dto : itemsContingent) {
                                if (dto.getType().equalsIgnoreCase(getString(R.string.person)) || dto.getType().equalsIgnoreCase(getString(R.string.corporation))) {
                                    beneficiaryListContingent.add(dto.getType());
                                } else if (dto.getType().equalsIgnoreCase(getString(R.string.trust))) {
                                    beneficiaryListContingentTrust.add(dto.getType());
                                }
                            }
                        }
                        // The else-if chain tests combinations of exceeded limits in a fixed
                        // order, and the first true test picks the message naming the limits in
                        // that combination. Each test uses strict >, so reaching a limit exactly
                        // is allowed. Example: with a primary limit of 2, three person primaries
                        // and nothing else over its limit, every combined test fails and the
                        // primary-only branch further down runs.
                        if (beneficiaryList.size() > ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() && beneficiaryListContingent.size() > ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() && beneficiaryListTrust.size() > ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() && beneficiaryListContingentTrust.size() > ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewBeneficiariesActivity.this,R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " or " + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries or " + ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + " " + getString(R.string.primary).toLowerCase() + " trust or " + ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit() + " " + getString(R.string.contingent).toLowerCase() + " trust beneficiary.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else if (beneficiaryList.size() > ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() && beneficiaryListTrust.size() > ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() && beneficiaryListContingentTrust.size() > ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewBeneficiariesActivity.this,R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " beneficiaries or " + ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + " " + getString(R.string.primary).toLowerCase() + " trust beneficiary or " + ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit() + " " + getString(R.string.contingent).toLowerCase() + " trust beneficiary.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else if (beneficiaryListContingent.size() > ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() && beneficiaryListTrust.size() > ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() && beneficiaryListContingentTrust.size() > ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewBeneficiariesActivity.this,R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries or " + ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + " " + getString(R.string.primary).toLowerCase() + " trust beneficiary or " + ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit() + " " + getString(R.string.contingent).toLowerCase() + " trust beneficiary.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else if (beneficiaryList.size() > ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() && beneficiaryListContingent.size() > ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() && beneficiaryListContingentTrust.size() > ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewBeneficiariesActivity.this,R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " or " + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries or " + ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit() + " " + getString(R.string.contingent).toLowerCase() + " trust beneficiary.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else if (beneficiaryList.size() > ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() && beneficiaryListContingentTrust.size() > ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewBeneficiariesActivity.this,R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " beneficiaries or " + ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit() + " " + getString(R.string.contingent).toLowerCase() + " trust beneficiary.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else if (beneficiaryList.size() > ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() && beneficiaryListTrust.size() > ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewBeneficiariesActivity.this,R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " beneficiaries or " + ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + " " + getString(R.string.primary).toLowerCase() + " trust beneficiary.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else if (beneficiaryListContingent.size() > ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() && beneficiaryListTrust.size() > ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewBeneficiariesActivity.this,R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries or " + ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + " " + getString(R.string.primary).toLowerCase() + " trust beneficiary.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else if (beneficiaryListContingent.size() > ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() && beneficiaryListContingentTrust.size() > ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewBeneficiariesActivity.this,R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries or " + ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit() + " " + getString(R.string.contingent).toLowerCase() + " trust beneficiary.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else if (beneficiaryList.size() > ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() && beneficiaryListContingent.size() > ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewBeneficiariesActivity.this,R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " or " + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else if (beneficiaryList.size() > ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewBeneficiariesActivity.this,R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " beneficiaries.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else if (beneficiaryListContingent.size() > ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewBeneficiariesActivity.this,R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else if (beneficiaryListTrust.size() > ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() && beneficiaryListContingentTrust.size() > ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewBeneficiariesActivity.this,R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + " " + getString(R.string.primary).toLowerCase() + " trust or " + ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit() + " " + getString(R.string.contingent).toLowerCase() + " trust beneficiary.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else if (beneficiaryListTrust.size() > ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewBeneficiariesActivity.this,R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + " " + getString(R.string.primary).toLowerCase() + " trust beneficiary.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else if (beneficiaryListContingentTrust.size() > ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewBeneficiariesActivity.this,R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit() + " " + getString(R.string.contingent).toLowerCase() + " trust beneficiary.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else if (itemsPrimary.size() == 0) {
                            // Only after every limit passes is an empty primary list rejected, so
                            // contingent or tertiary entries alone cannot continue.
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReviewBeneficiariesActivity.this,R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.you_should_not_add_change));
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else {
                            // All checks passed; routing and minor detection happen in
                            // allocationScreenNavigation.
                            allocationScreenNavigation();
                        }
                    }
                }
            }
        });

        // Add another converts the three flat lists into the post DTO shape and rebuilds main_obj
        // from the raw response. It then opens AddBenefeciaryTypeActivty with all of it so that
        // screen can append a new entry.
        addAnotherButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(ReviewBeneficiariesActivity.this).saveEvent("tapped_add_another_beneficiary");
                // Field-by-field copy from BeneficiariesListDTO.Beneficiary to
                // PostBenefeciaryDetailsDTO.Beneficiary. The same copy appears for each group
                // here, in allocationScreenNavigation and in allocationScreens, so a new field
                // must be added to each of these copies.
                List<PostBenefeciaryDetailsDTO.Beneficiary> itemsPrimaryList = new ArrayList<>();
                for (BeneficiariesListDTO.Beneficiary dto : itemsPrimary) {
                    PostBenefeciaryDetailsDTO.Beneficiary itemPri = new PostBenefeciaryDetailsDTO.Beneficiary();
                    itemPri.setType(dto.getType());
                    itemPri.setFirstName(dto.getFirstName());
                    itemPri.setLastName(dto.getLastName());
                    itemPri.setRelationship(dto.getRelationship());
                    itemPri.setEntityTYpe(dto.getEntityType());
                    itemPri.setDateOfBirth(dto.getDateOfBirth());
                    itemPri.setSsn(dto.getSsn());
                    itemPri.setAddressLine1(dto.getAddressLine1());
                    itemPri.setAddressLine2(dto.getAddressLine2());
                    itemPri.setCity(dto.getCity());
                    itemPri.setState(dto.getState());
                    itemPri.setZip_code(dto.getZip_code());
                    itemPri.setSuffix(dto.getSuffix());
                    itemPri.setEmail(dto.getEmail());
                    itemPri.setPhone_number(dto.getPhone_number());
                    itemPri.setMiddle_name(dto.getMiddle_name());
                    // String flags become Boolean through Boolean.valueOf, so only "true" in any
                    // letter case gives true, while "yes" or "1" give false. A null flag leaves
                    // the target field unset.
                    if(dto.getIrrevocableBeneficiary() != null){
                        itemPri.setIrrevocableBeneficiary(Boolean.valueOf(dto.getIrrevocableBeneficiary()));
                    }
                    if (dto.getAllocation() != null && !dto.getAllocation().isEmpty()) {
                        // Allocation text is parsed as a double and truncated toward zero: "33.5"
                        // and "33.9" both become 33. Null or empty text leaves it unset, and
                        // non-numeric text throws NumberFormatException out of the click handler.
                        itemPri.setAllocation(Double.valueOf(dto.getAllocation()).longValue());
                    }
                    if (dto.getUTMA() != null) {
                        itemPri.setUTMA(Boolean.valueOf(dto.getUTMA()));
                    }
                    itemPri.setCustodianName(dto.getCustodianName());
                    itemPri.setEntityName(dto.getEntityName());
                    itemPri.setTaxId(dto.getTaxId());
                    itemPri.setTrustType(dto.getTrustType());
                    itemPri.setTrustName(dto.getTrustName());
                    itemPri.setDateEstablished(dto.getDateEstablished());
                    itemPri.setEstablished_date(dto.getEstablished_date());
                    itemPri.setTrusteeName(dto.getTrusteeName());
                    itemsPrimaryList.add(itemPri);
                }
                List<PostBenefeciaryDetailsDTO.Beneficiary> itemsContingentList = new ArrayList<>();
                // Same copy for the contingent entries.
                for (BeneficiariesListDTO.Beneficiary dto : itemsContingent) {
                    PostBenefeciaryDetailsDTO.Beneficiary itemCont = new PostBenefeciaryDetailsDTO.Beneficiary();
                    itemCont.setType(dto.getType());
                    itemCont.setFirstName(dto.getFirstName());
                    itemCont.setLastName(dto.getLastName());
                    itemCont.setRelationship(dto.getRelationship());
                    itemCont.setEntityTYpe(dto.getEntityType());
                    itemCont.setDateOfBirth(dto.getDateOfBirth());
                    itemCont.setSsn(dto.getSsn());
                    itemCont.setAddressLine1(dto.getAddressLine1());
                    itemCont.setAddressLine2(dto.getAddressLine2());
                    itemCont.setCity(dto.getCity());
                    itemCont.setState(dto.getState());
                    itemCont.setZip_code(dto.getZip_code());
                    itemCont.setSuffix(dto.getSuffix());
                    itemCont.setEmail(dto.getEmail());
                    itemCont.setPhone_number(dto.getPhone_number());
                    itemCont.setMiddle_name(dto.getMiddle_name());
                    if (dto.getIrrevocableBeneficiary() != null) {
                        itemCont.setIrrevocableBeneficiary(Boolean.valueOf(dto.getIrrevocableBeneficiary()));
                    }
                    if (dto.getAllocation() != null && !dto.getAllocation().isEmpty()) {
                        itemCont.setAllocation(Double.valueOf(dto.getAllocation()).longValue());
                    }
                    if (dto.getUTMA() != null) {
                        itemCont.setUTMA(Boolean.valueOf(dto.getUTMA()));
                    }
                    itemCont.setCustodianName(dto.getCustodianName());
                    itemCont.setEntityName(dto.getEntityName());
                    itemCont.setTaxId(dto.getTaxId());
                    itemCont.setTrustType(dto.getTrustType());
                    itemCont.setTrustName(dto.getTrustName());
                    itemCont.setDateEstablished(dto.getDateEstablished());
                    itemCont.setEstablished_date(dto.getEstablished_date());
                    itemCont.setTrusteeName(dto.getTrusteeName());
                    itemsContingentList.add(itemCont);
                }
                List<PostBenefeciaryDetailsDTO.Beneficiary> itemsTertiaryList = new ArrayList<>();
                // Same copy for the tertiary entries.
                for (BeneficiariesListDTO.Beneficiary dto : itemsTertiary) {
                    PostBenefeciaryDetailsDTO.Beneficiary itemTer = new PostBenefeciaryDetailsDTO.Beneficiary();
                    itemTer.setType(dto.getType());
                    itemTer.setFirstName(dto.getFirstName());
                    itemTer.setLastName(dto.getLastName());
                    itemTer.setRelationship(dto.getRelationship());
                    itemTer.setEntityTYpe(dto.getEntityType());
                    itemTer.setDateOfBirth(dto.getDateOfBirth());
                    itemTer.setSsn(dto.getSsn());
                    itemTer.setAddressLine1(dto.getAddressLine1());
                    itemTer.setAddressLine2(dto.getAddressLine2());
                    itemTer.setCity(dto.getCity());
                    itemTer.setState(dto.getState());
                    itemTer.setZip_code(dto.getZip_code());
                    itemTer.setSuffix(dto.getSuffix());
                    itemTer.setEmail(dto.getEmail());
                    itemTer.setPhone_number(dto.getPhone_number());
                    itemTer.setMiddle_name(dto.getMiddle_name());
                    if (dto.getIrrevocableBeneficiary() != null) {
                        itemTer.setIrrevocableBeneficiary(Boolean.valueOf(dto.getIrrevocableBeneficiary()));
                    }
                    if (dto.getAllocation() != null && !dto.getAllocation().isEmpty()) {
                        itemTer.setAllocation(Double.valueOf(dto.getAllocation()).longValue());
                    }
                    if (dto.getUTMA() != null) {
                        itemTer.setUTMA(Boolean.valueOf(dto.getUTMA()));
                    }
                    itemTer.setCustodianName(dto.getCustodianName());
                    itemTer.setEntityName(dto.getEntityName());
                    itemTer.setTaxId(dto.getTaxId());
                    itemTer.setTrustType(dto.getTrustType());
                    itemTer.setTrustName(dto.getTrustName());
                    itemTer.setDateEstablished(dto.getDateEstablished());
                    itemTer.setEstablished_date(dto.getEstablished_date());
                    itemTer.setTrusteeName(dto.getTrusteeName());
                    itemsTertiaryList.add(itemTer);
                }
                // Requires beneficiaries_response to be a JSON object with a "data" array. A parse
                // failure is only logged and main_obj keeps its previous value, which is null
                // before any payload has been built.
                try {
                    JSONArray jsonArray = new JSONObject(beneficiaries_response).getJSONArray("data");
                    main_obj = new JSONObject();
                    main_obj.put("policy_id", policyID);
                    main_obj.put("items", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Registering Utils.LongTypeAdapter makes Gson read Long fields of the payload
                // through that adapter instead of its default Long handling.
                Gson page4Gson = new GsonBuilder()
                        .registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                Type page4Type = new TypeToken<PostBenefeciaryDetailsDTO>() {
                }.getType();

                // main_obj must be non-null here; its text is parsed back into the typed DTO sent
                // as "beneficiaries_dto".
                PostBenefeciaryDetailsDTO dto_ces = page4Gson.fromJson(main_obj.toString(), page4Type);
                Intent intent = new Intent(ReviewBeneficiariesActivity.this, AddBenefeciaryTypeActivty.class);
                intent.putExtra("policy_id", policyID);
                intent.putExtra("benefeciaries_data", ori_data);
                intent.putExtra("ori_data", ori_data);
                intent.putExtra("post_data_primary", (Serializable) itemsPrimaryList);
                intent.putExtra("post_data_contingent", (Serializable) itemsContingentList);
                intent.putExtra("post_data_tertiary", (Serializable) itemsTertiaryList);
                intent.putExtra("beneficiaries_dto", dto_ces);
                intent.putExtra("beneficiaries_response", beneficiaries_response);
                // The "add_another" marker travels with the flow; addBeneficiery forwards it to
                // the edit screen only when this activity received it.
                intent.putExtra("add_another", "add another");
                startActivity(intent);
            }
        });
        // The toolbar supplies the title, call icon, hidden Add label and Cancel label wired
        // below.
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView devices = toolbar.findViewById(R.id.devices);
        devices.setTypeface(fontUtils.getAppBoldFont());
        ImageView callIv = (ImageView) toolbar.findViewById(R.id.callIv);
        // The call icon is shown only when a support phone text is configured.
        if (!TextUtils.isEmpty(DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT())) {
            callIv.setVisibility(View.VISIBLE);
        } else {
            callIv.setVisibility(View.GONE);
        }
        callIv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    new DataController(ReviewBeneficiariesActivity.this).saveEvent("tapped_call");
                    // Without CALL_PHONE permission a tap only requests it with code 527.
                    // onRequestPermissionsResult places the call once it is granted, so that first
                    // tap does not dial by itself.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ReviewBeneficiariesActivity.this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                527);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException ex) {
                    // Only ActivityNotFoundException is caught; it is logged and the user sees
                    // nothing.
                    Log.e("Calling a Phone Number", "Call failed", ex);
                }
            }
        });
        devices.setText("Review beneficiaries");
        addTextView = (TextView) toolbar.findViewById(R.id.saveDetails);
        // The Add label ends up GONE; the text, color and listener set below take effect only if
        // it is made visible again.
        addTextView.setVisibility(View.VISIBLE);
        addTextView.setText("Add");
        addTextView.setVisibility(View.GONE);
        addTextView.setTextColor(UIUtils.themeAttributeToColor(R.attr.white, this, R.color.white));
        addTextView.setTypeface(fontUtils.getAppRegularFont());
        addTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Opens AddEditBenificiary and finishes this screen. beneficieries must be
                // non-null here, or toString throws.
                Intent intent = new Intent(ReviewBeneficiariesActivity.this, AddEditBenificiary.class);
                intent.putExtra("policy_id", policyID);
                intent.putExtra("beneficiaries", beneficieries.toString());

                startActivity(intent);
                finish();

            }
        });


        // The toolbar skip label becomes Cancel and goes through the same exit confirmation as
        // Back.
        TextView skipButton = (TextView) toolbar.findViewById(R.id.skipPage);
        skipButton.setText("Cancel");
        skipButton.setContentDescription(skipButton.getText().toString()+getString(R.string.button_content_description));
        skipButton.setTypeface(fontUtils.getAppRegularFont());
        skipButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                backNavigation();
            }
        });
        // The navigation icon routes through onBackPressed, which is overridden to show the exit
        // confirmation.
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Group 0 goes under the primary header only when its type equals the primary string,
        // otherwise under the contingent header. A null post_data or an empty data list throws
        // inside this try and is only logged, leaving the screen without rows.
        try {
            if (post_data.getData().get(0).getBeneficiaries() != null && post_data.getData().get(0).getBeneficiaries().size() > 0) {

                try {

                    if (post_data.getData().get(0).getBeneficiaryType().equalsIgnoreCase(getString(R.string.primary))) {

                        loadPrimaryBeneficiaries(post_data.getData().get(0).getBeneficiaries(), post_data.getData().get(0).getBeneficiaryType(), post_data.getData().get(0).getEvenlyAllocations());

                    } else {

                        loadContingentBenefeciaries(post_data.getData().get(0).getBeneficiaries(), post_data.getData().get(0).getBeneficiaryType(), post_data.getData().get(0).getEvenlyAllocations());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Group 1 mirrors group 0 with the roles reversed: contingent header when its type
        // matches, otherwise primary. Rows are appended in call order, so group 0's rows appear
        // above group 1's.
        try {

            if (post_data.getData().get(1).getBeneficiaries() != null && post_data.getData().get(1).getBeneficiaries().size() > 0) {

                try {

                    if (post_data.getData().get(1).getBeneficiaryType().equalsIgnoreCase(getString(R.string.contingent))) {


                        loadContingentBenefeciaries(post_data.getData().get(1).getBeneficiaries(), post_data.getData().get(1).getBeneficiaryType(), post_data.getData().get(1).getEvenlyAllocations());


                    } else {

                        loadPrimaryBeneficiaries(post_data.getData().get(1).getBeneficiaries(), post_data.getData().get(1).getBeneficiaryType(), post_data.getData().get(1).getEvenlyAllocations());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Group 2 is always shown as tertiary, with the type label "Tertiary" and allocations
        // false, whatever its own type field holds.
        try {

            if (post_data.getData().get(2).getBeneficiaries() != null && post_data.getData().get(2).getBeneficiaries().size() > 0) {

                try {

                    loadTertiaryBeneiciaries(post_data.getData().get(2).getBeneficiaries(), "Tertiary", false);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares main_obj and a typed DTO, finds minors among person beneficiaries and picks the
     * next screen. In static-validation mode it chooses UTMADesignationActivity or
     * BeneficiaryAllocations. Otherwise it opens UTMADesignationActivity for a primary minor
     * first, then for a contingent minor, and falls back to allocationScreens.
     */
    private void allocationScreenNavigation() {
        try {
            // Same payload rebuild as the add-another handler; the response must hold a "data"
            // array.
            JSONArray jsonArray = new JSONObject(beneficiaries_response).getJSONArray("data");
            main_obj = new JSONObject();
            main_obj.put("policy_id", policyID);
            main_obj.put("items", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Gson page4Gson = new GsonBuilder()
                .registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
        Type page4Type = new TypeToken<PostBenefeciaryDetailsDTO>() {
        }.getType();

        PostBenefeciaryDetailsDTO dto = page4Gson.fromJson(main_obj.toString(), page4Type);
        // Only person entries with a non-empty date of birth are checked, so corporations and
        // trusts never count as minors.
        for (BeneficiariesListDTO.Beneficiary benDto : itemsPrimary) {
            if (benDto.getType().equalsIgnoreCase(getString(R.string.person))) {
                if (benDto.getDateOfBirth() != null && !benDto.getDateOfBirth().isEmpty()) {
                    // The age string from Utils.getAge is parsed as an int and compared with 18:
                    // "17" counts, "18" does not, and a non-numeric result throws
                    // NumberFormatException.
                    if (Integer.parseInt(Utils.getAge(benDto.getDateOfBirth())) < 18) {
                        // Each match replaces the list, so it ends up holding only the latest
                        // minor's date. The lists are fields and are not cleared at the start of
                        // this method, so a minor found on an earlier tap still counts.
                        dobListPrimary = new ArrayList<>();
                        dobListPrimary.add(benDto.getDateOfBirth());
                    }
                }
            }
        }
        for (BeneficiariesListDTO.Beneficiary benDto : itemsContingent) {
            if (benDto.getType().equalsIgnoreCase(getString(R.string.person))) {
                if (benDto.getDateOfBirth() != null && !benDto.getDateOfBirth().isEmpty()) {
                    if (Integer.parseInt(Utils.getAge(benDto.getDateOfBirth())) < 18) {
                        dobListContinegnt = new ArrayList<>();
                        dobListContinegnt.add(benDto.getDateOfBirth());
                    }
                }
            }
        }
        List<PostBenefeciaryDetailsDTO.Beneficiary> itemsPrimaryList = new ArrayList<>();
        List<PostBenefeciaryDetailsDTO.Beneficiary> itemsTerList = new ArrayList<>();
        List<PostBenefeciaryDetailsDTO.Beneficiary> itemsContingentList = new ArrayList<>();
        // These copies come from post_data's groups rather than the flat lists, and unlike
        // allocationScreens they carry no allocation value.
        if(post_data.getData().size() > 0){
            for (BeneficiariesListDTO.Beneficiary dto_one : post_data.getData().get(0).getBeneficiaries()) {
                PostBenefeciaryDetailsDTO.Beneficiary itemPri = new PostBenefeciaryDetailsDTO.Beneficiary();
                itemPri.setType(dto_one.getType());
                itemPri.setFirstName(dto_one.getFirstName());
                itemPri.setLastName(dto_one.getLastName());
                itemPri.setRelationship(dto_one.getRelationship());
                itemPri.setEntityTYpe(dto_one.getEntityType());
                itemPri.setDateOfBirth(dto_one.getDateOfBirth());
                itemPri.setSsn(dto_one.getSsn());
                itemPri.setAddressLine1(dto_one.getAddressLine1());
                itemPri.setAddressLine2(dto_one.getAddressLine2());
                itemPri.setCity(dto_one.getCity());
                itemPri.setState(dto_one.getState());
                itemPri.setZip_code(dto_one.getZip_code());
                itemPri.setSuffix(dto_one.getSuffix());
                itemPri.setEmail(dto_one.getEmail());
                itemPri.setPhone_number(dto_one.getPhone_number());
                itemPri.setMiddle_name(dto_one.getMiddle_name());
                if (dto_one.getIrrevocableBeneficiary() != null) {
                    itemPri.setIrrevocableBeneficiary(Boolean.valueOf(dto_one.getIrrevocableBeneficiary()));
                }
                if (dto_one.getUTMA() != null) {
                    itemPri.setUTMA(Boolean.valueOf(dto_one.getUTMA()));
                }
                itemPri.setCustodianName(dto_one.getCustodianName());
                itemPri.setEntityName(dto_one.getEntityName());
                itemPri.setTaxId(dto_one.getTaxId());
                itemPri.setTrustType(dto_one.getTrustType());
                itemPri.setTrustName(dto_one.getTrustName());
                itemPri.setDateEstablished(dto_one.getDateEstablished());
                itemPri.setEstablished_date(dto_one.getEstablished_date());
                itemPri.setTrusteeName(dto_one.getTrusteeName());
                itemsPrimaryList.add(itemPri);
            }
            // A missing group 1 or 2 throws inside its own try and leaves that list empty.
            try {
                for (BeneficiariesListDTO.Beneficiary dto_one : post_data.getData().get(1).getBeneficiaries()) {
                    PostBenefeciaryDetailsDTO.Beneficiary itemCont = new PostBenefeciaryDetailsDTO.Beneficiary();
                    itemCont.setType(dto_one.getType());
                    itemCont.setFirstName(dto_one.getFirstName());
                    itemCont.setLastName(dto_one.getLastName());
                    itemCont.setRelationship(dto_one.getRelationship());
                    itemCont.setEntityTYpe(dto_one.getEntityType());
                    itemCont.setDateOfBirth(dto_one.getDateOfBirth());
                    itemCont.setSsn(dto_one.getSsn());
                    itemCont.setAddressLine1(dto_one.getAddressLine1());
                    itemCont.setAddressLine2(dto_one.getAddressLine2());
                    itemCont.setCity(dto_one.getCity());
                    itemCont.setState(dto_one.getState());
                    itemCont.setZip_code(dto_one.getZip_code());
                    itemCont.setSuffix(dto_one.getSuffix());
                    itemCont.setEmail(dto_one.getEmail());
                    itemCont.setPhone_number(dto_one.getPhone_number());
                    itemCont.setMiddle_name(dto_one.getMiddle_name());
                    if (dto_one.getIrrevocableBeneficiary() != null) {
                        itemCont.setIrrevocableBeneficiary(Boolean.valueOf(dto_one.getIrrevocableBeneficiary()));
                    }
                    if (dto_one.getUTMA() != null) {
                        itemCont.setUTMA(Boolean.valueOf(dto_one.getUTMA()));
                    }
                    itemCont.setCustodianName(dto_one.getCustodianName());
                    itemCont.setEntityName(dto_one.getEntityName());
                    itemCont.setTaxId(dto_one.getTaxId());
                    itemCont.setTrustType(dto_one.getTrustType());
                    itemCont.setTrustName(dto_one.getTrustName());
                    itemCont.setDateEstablished(dto_one.getDateEstablished());
                    itemCont.setEstablished_date(dto_one.getEstablished_date());
                    itemCont.setTrusteeName(dto_one.getTrusteeName());
                    itemsContingentList.add(itemCont);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                for (BeneficiariesListDTO.Beneficiary dto_one : post_data.getData().get(2).getBeneficiaries()) {
                    PostBenefeciaryDetailsDTO.Beneficiary itemTer = new PostBenefeciaryDetailsDTO.Beneficiary();
                    itemTer.setType(dto_one.getType());
                    itemTer.setFirstName(dto_one.getFirstName());
                    itemTer.setLastName(dto_one.getLastName());
                    itemTer.setRelationship(dto_one.getRelationship());
                    itemTer.setEntityTYpe(dto_one.getEntityType());
                    itemTer.setDateOfBirth(dto_one.getDateOfBirth());
                    itemTer.setSsn(dto_one.getSsn());
                    itemTer.setAddressLine1(dto_one.getAddressLine1());
                    itemTer.setAddressLine2(dto_one.getAddressLine2());
                    itemTer.setCity(dto_one.getCity());
                    itemTer.setState(dto_one.getState());
                    itemTer.setZip_code(dto_one.getZip_code());
                    itemTer.setSuffix(dto_one.getSuffix());
                    itemTer.setEmail(dto_one.getEmail());
                    itemTer.setPhone_number(dto_one.getPhone_number());
                    itemTer.setMiddle_name(dto_one.getMiddle_name());
                    if (dto_one.getIrrevocableBeneficiary() != null) {
                        itemTer.setIrrevocableBeneficiary(Boolean.valueOf(dto_one.getIrrevocableBeneficiary()));
                    }
                    if (dto_one.getUTMA() != null) {
                        itemTer.setUTMA(Boolean.valueOf(dto_one.getUTMA()));
                    }
                    itemTer.setCustodianName(dto_one.getCustodianName());
                    itemTer.setEntityName(dto_one.getEntityName());
                    itemTer.setTaxId(dto_one.getTaxId());
                    itemTer.setTrustType(dto_one.getTrustType());
                    itemTer.setTrustName(dto_one.getTrustName());
                    itemTer.setDateEstablished(dto_one.getDateEstablished());
                    itemTer.setEstablished_date(dto_one.getEstablished_date());
                    itemTer.setTrusteeName(dto_one.getTrusteeName());
                    itemsTerList.add(itemTer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Static-validation mode ignores the minor lists and routes only on whether the UTMA
        // section has header text.
        if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_static_bene_validation", "0").equalsIgnoreCase("1")) {
            if (ori_data.getData().getUtma().getHeaderText() != null && !ori_data.getData().getUtma().getHeaderText().isEmpty()) {
                // dto.getItems().get(1) and the second item of the first beneficiaries form item
                // must exist; otherwise IndexOutOfBoundsException ends this tap.
                startActivity(new Intent(ReviewBeneficiariesActivity.this, UTMADesignationActivity.class)
                        .putExtra("policy_id", policyID)
                        .putExtra("beneficiaries_response", main_obj.toString())
                        .putExtra("beneficiaries_dto", dto)
                        .putExtra("post_data_primary", (Serializable) itemsPrimaryList)
                        .putExtra("post_data_contingent", (Serializable) itemsContingentList)
                        .putExtra("ori_data", ori_data)
                        .putExtra("add_another", "add another")
                        .putExtra("primaryBeneEditData", (Serializable) dto.getItems().get(1))
                        .putExtra("utma_data", ori_data.getData().getUtma())
                        .putExtra("post_data_tertiary", (Serializable) itemsTerList)
                        .putExtra("benefeciaries_data", (Serializable) ori_data.getData().getBeneficiaries().getItems().get(0).getItems().get(1))
                        .putExtra("subType",getString(R.string.contingent))
                        .putExtra("type", getString(R.string.person))
                );
            } else {
                // Without UTMA header text the flow goes straight to primary allocations, using
                // item 0 of both structures.
                startActivity(new Intent(ReviewBeneficiariesActivity.this, BeneficiaryAllocations.class)
                        .putExtra("policy_id", policyID)
                        .putExtra("beneficiaries_response", main_obj.toString())
                        .putExtra("beneficiaries_dto", dto)
                        .putExtra("post_data_primary", (Serializable) itemsPrimaryList)
                        .putExtra("post_data_contingent", (Serializable) itemsContingentList)
                        .putExtra("ori_data", ori_data)
                        .putExtra("add_another", "add another")
                        .putExtra("utma_data", ori_data.getData().getUtma())
                        .putExtra("post_data_tertiary", (Serializable) itemsTerList)
                        .putExtra("primaryBeneEditData", (Serializable) dto.getItems().get(0))
                        .putExtra("benefeciaries_data", (Serializable) ori_data.getData().getBeneficiaries().getItems().get(0).getItems().get(0))
                        .putExtra("subType", "PRIMARY")
                        .putExtra("type", getString(R.string.person))
                );
            }
        } else {
            // A primary minor takes precedence: the custodian screen opens on the primary form
            // with subType "PRIMARY".
            if (dobListPrimary != null && dobListPrimary.size() > 0) {
                startActivity(new Intent(ReviewBeneficiariesActivity.this, UTMADesignationActivity.class)
                        .putExtra("policy_id", policyID)
                        .putExtra("beneficiaries_response", main_obj.toString())
                        .putExtra("beneficiaries_dto", dto)
                        .putExtra("post_data_primary", (Serializable) itemsPrimaryList)
                        .putExtra("post_data_contingent", (Serializable) itemsContingentList)
                        .putExtra("post_data_tertiary", (Serializable) itemsTerList).putExtra("ori_data", ori_data)
                        .putExtra("add_another", "add another")
                        .putExtra("utma_data", ori_data.getData().getUtma())
                        .putExtra("primaryBeneEditData", (Serializable) dto.getItems().get(0))
                        .putExtra("benefeciaries_data", (Serializable) ori_data.getData().getBeneficiaries().getItems().get(0).getItems().get(0))
                        .putExtra("subType", "PRIMARY")
                        .putExtra("type", getString(R.string.person))

                );
            } else if (dobListContinegnt != null && dobListContinegnt.size() > 0) {
                // Reached only when there is no primary minor; the contingent form and item index
                // 1 are used.
                startActivity(new Intent(ReviewBeneficiariesActivity.this, UTMADesignationActivity.class)
                        .putExtra("policy_id", policyID)
                        .putExtra("beneficiaries_response", main_obj.toString())
                        .putExtra("beneficiaries_dto", dto)
                        .putExtra("post_data_primary", (Serializable) itemsPrimaryList)
                        .putExtra("post_data_contingent", (Serializable) itemsContingentList)
                        .putExtra("post_data_tertiary", (Serializable) itemsTerList).putExtra("ori_data", ori_data)
                        .putExtra("add_another", "add another")
                        .putExtra("primaryBeneEditData", (Serializable) dto.getItems().get(1))
                        .putExtra("utma_data", ori_data.getData().getUtma())
                        .putExtra("benefeciaries_data", (Serializable) ori_data.getData().getBeneficiaries().getItems().get(0).getItems().get(1))
                        .putExtra("subType", getString(R.string.contingent))
                        .putExtra("type",getString(R.string.person))
                );
            } else {
                // With no minors, allocation routing receives the payload text and the DTO built
                // above.
                allocationScreens(main_obj.toString(), dto);
            }
        }
    }

    /**
     * Re-copies the flat lists, this time including allocations, and opens the allocation screen
     * for the first group that has entries: primary, else contingent, else tertiary. If all three
     * are empty, no screen is started. s is the main_obj JSON text and dto its parsed form.
     */
    private void allocationScreens(String s, PostBenefeciaryDetailsDTO dto) {
        Intent intent;
        List<PostBenefeciaryDetailsDTO.Beneficiary> itemsPrimaryList = new ArrayList<>();
        for (BeneficiariesListDTO.Beneficiary dto_one : itemsPrimary) {
            PostBenefeciaryDetailsDTO.Beneficiary itemPri = new PostBenefeciaryDetailsDTO.Beneficiary();
            itemPri.setType(dto_one.getType());
            itemPri.setFirstName(dto_one.getFirstName());
            itemPri.setLastName(dto_one.getLastName());
            itemPri.setRelationship(dto_one.getRelationship());
            itemPri.setEntityTYpe(dto_one.getEntityType());
            itemPri.setDateOfBirth(dto_one.getDateOfBirth());
            itemPri.setSsn(dto_one.getSsn());
            itemPri.setAddressLine1(dto_one.getAddressLine1());
            itemPri.setAddressLine2(dto_one.getAddressLine2());
            itemPri.setCity(dto_one.getCity());
            itemPri.setState(dto_one.getState());
            itemPri.setZip_code(dto_one.getZip_code());
            itemPri.setSuffix(dto_one.getSuffix());
            itemPri.setEmail(dto_one.getEmail());
            itemPri.setPhone_number(dto_one.getPhone_number());
            itemPri.setMiddle_name(dto_one.getMiddle_name());
            if (dto_one.getIrrevocableBeneficiary() != null) {
                itemPri.setIrrevocableBeneficiary(Boolean.valueOf(dto_one.getIrrevocableBeneficiary()));
            }
            if (dto_one.getAllocation() != null && !dto_one.getAllocation().isEmpty()) {
                itemPri.setAllocation(Double.valueOf(dto_one.getAllocation()).longValue());
            }
            if (dto_one.getUTMA() != null) {
                itemPri.setUTMA(Boolean.valueOf(dto_one.getUTMA()));
            }
            itemPri.setCustodianName(dto_one.getCustodianName());
            itemPri.setEntityName(dto_one.getEntityName());
            itemPri.setTaxId(dto_one.getTaxId());
            itemPri.setTrustType(dto_one.getTrustType());
            itemPri.setTrustName(dto_one.getTrustName());
            itemPri.setDateEstablished(dto_one.getDateEstablished());
            itemPri.setEstablished_date(dto_one.getEstablished_date());
            itemPri.setTrusteeName(dto_one.getTrusteeName());
            itemsPrimaryList.add(itemPri);
        }
        List<PostBenefeciaryDetailsDTO.Beneficiary> itemsContingentList = new ArrayList<>();
        for (BeneficiariesListDTO.Beneficiary dto_one : itemsContingent) {
            PostBenefeciaryDetailsDTO.Beneficiary itemCont = new PostBenefeciaryDetailsDTO.Beneficiary();
            itemCont.setType(dto_one.getType());
            itemCont.setFirstName(dto_one.getFirstName());
            itemCont.setLastName(dto_one.getLastName());
            itemCont.setRelationship(dto_one.getRelationship());
            itemCont.setEntityTYpe(dto_one.getEntityType());
            itemCont.setDateOfBirth(dto_one.getDateOfBirth());
            itemCont.setSsn(dto_one.getSsn());
            itemCont.setAddressLine1(dto_one.getAddressLine1());
            itemCont.setAddressLine2(dto_one.getAddressLine2());
            itemCont.setCity(dto_one.getCity());
            itemCont.setState(dto_one.getState());
            itemCont.setZip_code(dto_one.getZip_code());
            itemCont.setSuffix(dto_one.getSuffix());
            itemCont.setEmail(dto_one.getEmail());
            itemCont.setPhone_number(dto_one.getPhone_number());
            itemCont.setMiddle_name(dto_one.getMiddle_name());
            if (dto_one.getIrrevocableBeneficiary() != null) {
                itemCont.setIrrevocableBeneficiary(Boolean.valueOf(dto_one.getIrrevocableBeneficiary()));
            }
            if (dto_one.getAllocation() != null && !dto_one.getAllocation().isEmpty()) {
                itemCont.setAllocation(Double.valueOf(dto_one.getAllocation()).longValue());
            }
            if (dto_one.getUTMA() != null) {
                itemCont.setUTMA(Boolean.valueOf(dto_one.getUTMA()));
            }
            itemCont.setCustodianName(dto_one.getCustodianName());
            itemCont.setEntityName(dto_one.getEntityName());
            itemCont.setTaxId(dto_one.getTaxId());
            itemCont.setTrustType(dto_one.getTrustType());
            itemCont.setTrustName(dto_one.getTrustName());
            itemCont.setDateEstablished(dto_one.getDateEstablished());
            itemCont.setEstablished_date(dto_one.getEstablished_date());
            itemCont.setTrusteeName(dto_one.getTrusteeName());
            itemsContingentList.add(itemCont);
        }
        List<PostBenefeciaryDetailsDTO.Beneficiary> itemsTerList = new ArrayList<>();
        for (BeneficiariesListDTO.Beneficiary dto_one : itemsTertiary) {
            PostBenefeciaryDetailsDTO.Beneficiary itemPT = new PostBenefeciaryDetailsDTO.Beneficiary();
            itemPT.setType(dto_one.getType());
            itemPT.setFirstName(dto_one.getFirstName());
            itemPT.setLastName(dto_one.getLastName());
            itemPT.setRelationship(dto_one.getRelationship());
            itemPT.setEntityTYpe(dto_one.getEntityType());
            itemPT.setDateOfBirth(dto_one.getDateOfBirth());
            itemPT.setSsn(dto_one.getSsn());
            itemPT.setAddressLine1(dto_one.getAddressLine1());
            itemPT.setAddressLine2(dto_one.getAddressLine2());
            itemPT.setCity(dto_one.getCity());
            itemPT.setState(dto_one.getState());
            itemPT.setZip_code(dto_one.getZip_code());
            itemPT.setSuffix(dto_one.getSuffix());
            itemPT.setEmail(dto_one.getEmail());
            itemPT.setPhone_number(dto_one.getPhone_number());
            itemPT.setMiddle_name(dto_one.getMiddle_name());
            if (dto_one.getIrrevocableBeneficiary() != null) {
                itemPT.setIrrevocableBeneficiary(Boolean.valueOf(dto_one.getIrrevocableBeneficiary()));
            }
            if (dto_one.getAllocation() != null && !dto_one.getAllocation().isEmpty()) {
                itemPT.setAllocation(Double.valueOf(dto_one.getAllocation()).longValue());
            }
            if (dto_one.getUTMA() != null) {
                itemPT.setUTMA(Boolean.valueOf(dto_one.getUTMA()));
            }
            itemPT.setCustodianName(dto_one.getCustodianName());
            itemPT.setEntityName(dto_one.getEntityName());
            itemPT.setTaxId(dto_one.getTaxId());
            itemPT.setTrustType(dto_one.getTrustType());
            itemPT.setTrustName(dto_one.getTrustName());
            itemPT.setDateEstablished(dto_one.getDateEstablished());
            itemPT.setEstablished_date(dto_one.getEstablished_date());
            itemPT.setTrusteeName(dto_one.getTrusteeName());
            itemsTerList.add(itemPT);
        }
        // Example: with 0 primary and 2 contingent entries the contingent branch runs, still
        // passing the empty primary list along.
        if (itemsPrimaryList.size() > 0) {
            intent = new Intent(ReviewBeneficiariesActivity.this, BeneficiaryAllocations.class);
            intent.putExtra("policy_id", policyID);
            intent.putExtra("beneficiaries_response", s);
            intent.putExtra("post_data_primary", (Serializable) itemsPrimaryList);
            intent.putExtra("post_data_contingent", (Serializable) itemsContingentList);
            intent.putExtra("beneficiaries_dto", dto);
            intent.putExtra("benefeciaries_data", ori_data);
            intent.putExtra("post_data_tertiary", (Serializable) itemsTerList);
            intent.putExtra("ori_data", ori_data);
            // ben_allocation carries the contingent list in each of the three branches.
            intent.putExtra("ben_allocation", (Serializable) itemsContingentList);
            startActivity(intent);
        } else if (itemsContingentList.size() > 0) {
            intent = new Intent(ReviewBeneficiariesActivity.this, BeneficiaryContingentAllocations.class);
            intent.putExtra("policy_id", policyID);
            intent.putExtra("beneficiaries_response", s);
            intent.putExtra("post_data_primary", (Serializable) itemsPrimaryList);
            intent.putExtra("post_data_contingent", (Serializable) itemsContingentList);
            intent.putExtra("post_data_tertiary", (Serializable) itemsTerList);
            intent.putExtra("beneficiaries_dto", dto);
            intent.putExtra("ori_data", ori_data);
            intent.putExtra("benefeciaries_data", ori_data);
            intent.putExtra("ben_allocation", (Serializable) itemsContingentList);
            startActivity(intent);
        } else if (itemsTerList.size() > 0) {
            intent = new Intent(ReviewBeneficiariesActivity.this, BeneficiaryTertiaryAllocations.class);
            intent.putExtra("policy_id", policyID);
            intent.putExtra("beneficiaries_response", s);
            intent.putExtra("post_data_primary", (Serializable) itemsPrimaryList);
            intent.putExtra("post_data_contingent", (Serializable) itemsContingentList);
            intent.putExtra("post_data_tertiary", (Serializable) itemsTerList);
            intent.putExtra("beneficiaries_dto", dto);
            intent.putExtra("ori_data", ori_data);
            intent.putExtra("benefeciaries_data", ori_data);
            intent.putExtra("ben_allocation", (Serializable) itemsContingentList);
            startActivity(intent);
        }
    }

    /**
     * Hardware back and the toolbar icon both ask for confirmation instead of finishing directly.
     */
    @Override
    public void onBackPressed() {
        backNavigation();
    }

    /**
     * Confirms leaving the review. Ok logs the cancel event and returns to Beneficiaries; Cancel
     * only closes the dialog.
     */
    private void backNavigation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ReviewBeneficiariesActivity.this,R.style.AlertDialogTheme);
        builder.setMessage(R.string.are_you_sure_you_want_to_exit);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new DataController(ReviewBeneficiariesActivity.this).saveEvent("cancelled_review_beneficiaries");
                Intent intent = new Intent(ReviewBeneficiariesActivity.this, Beneficiaries.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing Beneficiaries instance in the task
                // and finishes everything above it, this activity included. If no instance exists,
                // a new one is started.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        // Html.fromHtml renders the negative button label in bold.
        builder.setNegativeButton(Html.fromHtml("<b>Cancel<b>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Handles two request codes. Code 1 comes from SignatureRequestActivity started by
     * GetBeneficieriesDocuSign, and code 2 from the contingent UTMADesignationActivity launched
     * below. Each copies the returned custodian name and UTMA choice into one item of main_obj and
     * rebuilds the typed DTO.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // RESULT_OK is expected to arrive with a data Intent; a null one would throw here.
                result = data.getStringExtra("result");
                checkData = data.getStringExtra("checkData");
                PostBenefeciaryDetailsDTO dto = null;
                try {
                    // Works on a fresh parse of main_obj, so main_obj must already be set. Request
                    // 1 updates item 0.
                    JSONArray jsonArray = new JSONObject(main_obj.toString()).getJSONArray("items");
                    JSONObject obj = jsonArray.getJSONObject(0);
                    if (result != null && !result.isEmpty()) {
                        obj.put("custodian_name", result);
                    }
                    // A non-empty checkData is stored as a string and a null one as false; an
                    // empty string leaves any existing UTMA value unchanged.
                    if (checkData != null && !checkData.isEmpty()) {
                        obj.put("UTMA", checkData);
                    } else if (checkData == null) {
                        obj.put("UTMA", false);
                    }
                    // The edited array is wrapped in a new payload, so main_obj keeps its
                    // policy_id together with the updated items.
                    main_obj = new JSONObject();
                    main_obj.put("policy_id", policyID);
                    main_obj.put("items", jsonArray);
                    Gson page4Gson = new GsonBuilder()
                            .registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                    Type page4Type = new TypeToken<PostBenefeciaryDetailsDTO>() {
                    }.getType();
                    dto = page4Gson.fromJson(main_obj.toString(), page4Type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // When a contingent minor exists, the contingent custodian screen runs next for
                // result code 2; otherwise allocation routing starts at once.
                if (dobListContinegnt != null && dobListContinegnt.size() > 0) {
                    startActivityForResult(new Intent(ReviewBeneficiariesActivity.this, UTMADesignationActivity.class)
                            .putExtra("policy_id", policyID)
                            .putExtra("beneficiaries_response", main_obj.toString())
                            .putExtra("beneficiaries_dto", dto)
                            .putExtra("post_data_primary", (Serializable) itemsPrimary)
                            .putExtra("post_data_contingent", (Serializable) itemsContingent)
                            .putExtra("post_data_tertiary", (Serializable) itemsTertiary).putExtra("ori_data", ori_data)
                            .putExtra("add_another", "add another")
                            .putExtra("primaryBeneEditData", (Serializable) dto.getItems().get(1))
                            .putExtra("utma_data", ori_data.getData().getUtma())
                            .putExtra("benefeciaries_data", (Serializable) ori_data.getData().getBeneficiaries().getItems().get(0).getItems().get(1))
                            .putExtra("subType", getString(R.string.contingent))
                            .putExtra("type",getString(R.string.person))
                            , 2);
                } else {
                    allocationScreens(main_obj.toString(), dto);
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                result = data.getStringExtra("result");
                checkData = data.getStringExtra("checkData");
                PostBenefeciaryDetailsDTO dto = null;
                try {
                    JSONArray jsonArray;
                    // When main_obj has not been built, falls back to the raw response and reads
                    // its "items" array.
                    if (main_obj != null) {
                        jsonArray = new JSONObject(main_obj.toString()).getJSONArray("items");
                    } else {
                        jsonArray = new JSONObject(beneficiaries_response).getJSONArray("items");
                    }
                    // Request 2 updates item 1, the contingent position.
                    JSONObject obj = jsonArray.getJSONObject(1);
                    if (result != null && !result.isEmpty()) {
                        obj.put("custodian_name", result);
                    }
                    if (checkData != null && !checkData.isEmpty()) {
                        obj.put("UTMA", checkData);
                    } else if (checkData == null) {
                        obj.put("UTMA", false);
                    }
                    main_obj = new JSONObject();
                    main_obj.put("policy_id", policyID);
                    main_obj.put("items", jsonArray);
                    Gson page4Gson = new GsonBuilder()
                            .registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                    Type page4Type = new TypeToken<PostBenefeciaryDetailsDTO>() {
                    }.getType();
                    dto = page4Gson.fromJson(main_obj.toString(), page4Type);
                    // Routing runs inside the try, so a JSON failure ends this result without
                    // opening a next screen.
                    allocationScreens(main_obj.toString(), dto);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds a bold primary header with a 30dp top margin, then one card per entry. The loop index
     * is the entry's position within this group and is later passed to the edit screen.
     */
    private void loadPrimaryBeneficiaries(List<BeneficiariesListDTO.Beneficiary> beneficiaries, String type, Boolean allocations) throws JSONException {
        LinearLayout beneficiery_header = (LinearLayout) getLayoutInflater().inflate(R.layout.textview, null);
        TextView textLabel = (TextView) beneficiery_header.findViewById(R.id.textLabel);
        textLabel.setText(getString(R.string.primary_beneficiaries));
        textLabel.setTypeface(fontUtils.getAppBoldFont());
        LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelLayoutParams.setMargins(0, new UIUtils(this).getPxFromDP(30), 0, 0);
        beneficiery_header.setLayoutParams(labelLayoutParams);
        beneficieriesLayout.addView(beneficiery_header);

        // Cards are appended in list order below the header just added.
        for (int i = 0; i < beneficiaries.size(); i++) {
            addBeneficiery(beneficiaries.get(i), i, type, allocations);
        }
    }

    /**
     * Same layout as loadPrimaryBeneficiaries, under the tertiary header.
     */
    private void loadTertiaryBeneiciaries(List<BeneficiariesListDTO.Beneficiary> beneficiaries, String type, Boolean allocations) throws JSONException {
        LinearLayout beneficiery_header = (LinearLayout) getLayoutInflater().inflate(R.layout.textview, null);
        TextView textLabel = (TextView) beneficiery_header.findViewById(R.id.textLabel);
        textLabel.setText(getString(R.string.tertiary_beneficiaries));
        textLabel.setTypeface(fontUtils.getAppBoldFont());
        LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelLayoutParams.setMargins(0, new UIUtils(this).getPxFromDP(30), 0, 0);
        beneficiery_header.setLayoutParams(labelLayoutParams);
        beneficieriesLayout.addView(beneficiery_header);

        for (int i = 0; i < beneficiaries.size(); i++) {
            addBeneficiery(beneficiaries.get(i), i, type, allocations);
        }
    }

    /**
     * Same layout as loadPrimaryBeneficiaries, under the contingent header.
     */
    private void loadContingentBenefeciaries(List<BeneficiariesListDTO.Beneficiary> beneficiaries, String type, Boolean allocations) throws JSONException {
        LinearLayout beneficiery_header = (LinearLayout) getLayoutInflater().inflate(R.layout.textview, null);
        TextView textLabel = (TextView) beneficiery_header.findViewById(R.id.textLabel);
        textLabel.setText(getString(R.string.contingent_beneficiaries));
        textLabel.setTypeface(fontUtils.getAppBoldFont());
        LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelLayoutParams.setMargins(0, new UIUtils(this).getPxFromDP(30), 0, 0);
        beneficiery_header.setLayoutParams(labelLayoutParams);
        beneficieriesLayout.addView(beneficiery_header);
        for (int i = 0; i < beneficiaries.size(); i++) {
            addBeneficiery(beneficiaries.get(i), i, type, allocations);
        }
    }

    /**
     * Posts the given JSON text through the Retrofit client and shows progressDialogNew meanwhile.
     * A successful body with feedback points opens the success dialog. Without points it goes
     * straight to Beneficiaries with the success message. A non-2xx response only dismisses the
     * progress, and a network failure logs its message.
     */
    public void postData(String beneficiaries) {
        showProgress();
        // The body is sent as application/json with a UTF-8 charset.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), beneficiaries);
        RetroServiceManager.getRetrofitGet(null).create(DralalixAPIClient.class).postBeneficiaryDetails("application/json", body).enqueue(new Callback<PostSuccessDTO>() {
            @Override
            public void onResponse(Call<PostSuccessDTO> call, Response<PostSuccessDTO> response) {
                dismissProgressbar();
                if (response.isSuccessful()) {
                    PostSuccessDTO postSuccessDTO = response.body();
                    // A successful body must carry feedback; only whether its points are present
                    // chooses between the dialog and direct navigation.
                    if (postSuccessDTO.getFeedback().getPoints() != null) {
                        showSuccessDialog(postSuccessDTO);
                    } else {
                        startActivity(new Intent(ReviewBeneficiariesActivity.this, Beneficiaries.class).putExtra("policy_id", policyID)
                                .putExtra("postDetails", postSuccessDTO.getSuccess().getMessage()));
                        // finishAffinity finishes this activity and those below it with the same
                        // affinity, so Back cannot return into this flow.
                        finishAffinity();
                    }

                }
            }

            @Override
            public void onFailure(Call<PostSuccessDTO> call, Throwable t) {
                // The failure text is logged and the progress dismissed; the user stays on this
                // screen with no message.
                Log.d("Error", String.valueOf(t.getMessage()));
                dismissProgressbar();
            }
        });
    }

    /**
     * Renders one beneficiary card: validation warning, screen-reader description, display name,
     * detail rows and edit action. index is the entry's position within its group, and value is
     * the group type label later passed to the edit screen.
     */
    private void addBeneficiery(BeneficiariesListDTO.Beneficiary beneficiery, int index, String value, Boolean allocations) {
        // A null entry is skipped and no card is added.
        if (beneficiery == null) {
            return;
        }
        LinearLayout beneficiery_cell = (LinearLayout) getLayoutInflater().inflate(R.layout.beneficiery_item, null);
        TextView beneficieriesName = (TextView) beneficiery_cell.findViewById(R.id.beneficieriesName);
        LinearLayout beneLinearLayout = (LinearLayout) beneficiery_cell.findViewById(R.id.beneLinear);
        LinearLayout rowLayout = (LinearLayout) beneficiery_cell.findViewById(R.id.rowLayout);
        RelativeLayout editLayout = (RelativeLayout) beneficiery_cell.findViewById(R.id.editLayout);
        TextView edittextView = (TextView) beneficiery_cell.findViewById(R.id.editTextView);
        ImageView warningImage = (ImageView) beneficiery_cell.findViewById(R.id.warning);
        beneficieriesName.setTypeface(fontUtils.getAppBoldFont());
        edittextView.setTypeface(fontUtils.getAppRegularFont());
        // status is reset for every row, while beneStatus only ever moves from false to true.
        status = false;
        // Trust rows pass their trust type so requiredFields can pick the personal or testamentary
        // form; person and corporation rows pass an empty trust type. A null type throws here.
        if (beneficiery.getType().equalsIgnoreCase(getString(R.string.person))) {
            status = requiredFields(beneficiery.getType(), "", beneficiery);
            if (status) {
                beneStatus = true;
            }
        } else if (beneficiery.getType().equalsIgnoreCase(getString(R.string.corporation))) {
            status = requiredFields(beneficiery.getType(), "", beneficiery);
            if (status) {
                beneStatus = true;
            }
        } else if (beneficiery.getType().equalsIgnoreCase(getString(R.string.trust))) {
            status = requiredFields(beneficiery.getType(), beneficiery.getTrustType(), beneficiery);
            if (status) {
                beneStatus = true;
            }
        }
        // The warning icon reflects this row's own status, independent of other rows.
        if (status) {
            warningImage.setVisibility(View.VISIBLE);
        } else {
            warningImage.setVisibility(View.GONE);
        }
        try {
            // Builds the description read by screen readers. The checks run in order and the first
            // non-null name wins. Null parts concatenate as the text "null", and the SSN is masked
            // with the same nine-character pattern used for display.
            if (beneficiery.getFirstName() != null && beneficiery.getLastName() != null) {
                beneLinearLayout.setContentDescription(beneficiery.getFirstName() + " " + beneficiery.getLastName() + " \nRelationship" + beneficiery.getRelationship() + "\nDate of birth" + beneficiery.getDateOfBirth() + "\nSSN" + (beneficiery.getSsn() != null ? maskCardNumber(beneficiery.getSsn(), "XXX-XX-####") : "") + "\nAddress" + beneficiery.getAddressLine1() + "\n" + beneficiery.getAddressLine2() + "\n" + beneficiery.getCity() + " " + beneficiery.getState() + " " + beneficiery.getZip_code());
            } else if (beneficiery.getFirstName() != null) {
                beneLinearLayout.setContentDescription(beneficiery.getFirstName() + " \nRelationship" + beneficiery.getRelationship() + "\nDate of birth" + beneficiery.getDateOfBirth() + "\nSSN" + (beneficiery.getSsn() != null ? maskCardNumber(beneficiery.getSsn(), "XXX-XX-####") : "") + "\nAddress" + beneficiery.getAddressLine1() + "\n" + beneficiery.getAddressLine2() + "\n" + beneficiery.getCity() + " " + beneficiery.getState() + " " + beneficiery.getZip_code());
            } else if (beneficiery.getEntityName() != null) {
                beneLinearLayout.setContentDescription(beneficiery.getEntityName() + " \nRelationship" + beneficiery.getRelationship() + " \nTax id" + beneficiery.getTaxId() + "\nAddress" + beneficiery.getAddressLine1() + "\n" + beneficiery.getAddressLine2() + "\n" + beneficiery.getCity() + " " + beneficiery.getState() + " " + beneficiery.getZip_code());
            } else if (beneficiery.getTrustName() != null) {
                beneLinearLayout.setContentDescription(beneficiery.getTrustName() + "\nRelationship" + beneficiery.getType() + "\nDate established" + beneficiery.getEstablished_date() + "\nAddress" + beneficiery.getAddressLine1() + "\n" + beneficiery.getAddressLine2() + "\n" + beneficiery.getCity() + " " + beneficiery.getState() + " " + beneficiery.getZip_code());
            } else if (beneficiery.getTrustType() != null) {
                // A trust without a name is described from its trust type, lowercased with
                // underscores turned into spaces, so "PERSONAL_TRUST" reads "personal trust". The
                // first field combination that matches picks the text.
                if (beneficiery.getRelationship() != null && beneficiery.getEstablished_date() != null) {
                    beneLinearLayout.setContentDescription(beneficiery.getType() + "\n" + beneficiery.getTrustType().toLowerCase().replaceAll("_", " ") + " \nType" + value + "\nRelationship" + beneficiery.getRelationship() + "\nDate established" + beneficiery.getEstablished_date());
                } else if (beneficiery.getRelationship() != null && beneficiery.getTaxId() != null && beneficiery.getEstablished_date() != null) {
                    beneLinearLayout.setContentDescription(beneficiery.getType() + "\n" + beneficiery.getTrustType().toLowerCase().replaceAll("_", " ") + " \nType" + value + "\nRelationship" + beneficiery.getRelationship() + " \nTax id" + beneficiery.getTaxId() + "\n\nDate established" + beneficiery.getEstablished_date());
                } else if (beneficiery.getRelationship() != null && beneficiery.getTaxId() != null && beneficiery.getTrusteeName() != null && beneficiery.getEstablished_date() != null) {
                    beneLinearLayout.setContentDescription(beneficiery.getType() + "\n" + beneficiery.getTrustType().toLowerCase().replaceAll("_", " ") + " \nType" + value + "\nRelationship" + beneficiery.getRelationship() + " \nTax id" + beneficiery.getTaxId() + "\nRelationship" + beneficiery.getTrusteeName() + "\nDate established" + beneficiery.getEstablished_date());
                } else if (beneficiery.getRelationship() != null && beneficiery.getTaxId() != null && beneficiery.getTrusteeName() != null && beneficiery.getDateOfBirth() != null && beneficiery.getEstablished_date() != null) {
                    beneLinearLayout.setContentDescription(beneficiery.getType() + "\n" + beneficiery.getTrustType().toLowerCase().replaceAll("_", " ") + " \nType" + value + "\nRelationship" + beneficiery.getRelationship() + " \nTax id" + beneficiery.getTaxId() + "\nRelationship" + beneficiery.getTrusteeName() + "\nDate of birth" + beneficiery.getDateOfBirth() + "\nDate established" + beneficiery.getEstablished_date());
                } else if (beneficiery.getRelationship() != null && beneficiery.getTaxId() != null && beneficiery.getTrusteeName() != null && beneficiery.getDateOfBirth() != null && beneficiery.getSsn() != null && beneficiery.getEstablished_date() != null) {
                    beneLinearLayout.setContentDescription(beneficiery.getType() + "\n" + beneficiery.getTrustType().toLowerCase().replaceAll("_", " ") + " \nType" + value + "\nRelationship" + beneficiery.getRelationship() + " \nTax id" + beneficiery.getTaxId() + "\nRelationship" + beneficiery.getTrusteeName() + "\nDate of birth" + beneficiery.getDateOfBirth() + "\nSSN" + beneficiery.getSsn() + "\nDate established" + beneficiery.getEstablished_date());
                } else if (beneficiery.getRelationship() != null && beneficiery.getTaxId() != null && beneficiery.getTrusteeName() != null && beneficiery.getDateOfBirth() != null && beneficiery.getSsn() != null && (beneficiery.getAddressLine1() != null || beneficiery.getAddressLine2() != null || beneficiery.getState() != null || beneficiery.getZip_code() != null) && beneficiery.getEstablished_date() != null) {
                    beneLinearLayout.setContentDescription(beneficiery.getType() + "\n" + beneficiery.getTrustType().toLowerCase().replaceAll("_", " ") + " \nType" + value + "\nRelationship" + beneficiery.getRelationship() + " \nTax id" + beneficiery.getTaxId() + "\nRelationship" + beneficiery.getTrusteeName() + "\nDate of birth" + beneficiery.getDateOfBirth() + "\nSSN" + beneficiery.getSsn() + "\nAddress" + beneficiery.getAddressLine1() + ",\n" + beneficiery.getAddressLine2() + ",\n" + beneficiery.getCity() + ", " + beneficiery.getState() + " " + beneficiery.getZip_code() + "\nDate established" + beneficiery.getEstablished_date());
                } else {
                    beneLinearLayout.setContentDescription(beneficiery.getType() + "\n" + beneficiery.getTrustType().toLowerCase().replaceAll("_", " ") + " \nType" + value + "\nRelationship" + beneficiery.getRelationship() + " \nTax id" + beneficiery.getTaxId() + "\nRelationship" + beneficiery.getTrusteeName() + "\nDate of birth" + beneficiery.getDateOfBirth() + "\nSSN" + beneficiery.getSsn() + "\nAddress" + beneficiery.getAddressLine1() + ",\n" + beneficiery.getAddressLine2() + ",\n" + beneficiery.getCity() + ", " + beneficiery.getState() + " " + beneficiery.getZip_code() + "\nDate established" + beneficiery.getEstablished_date());
                }
            }
        } catch (Exception e) {
            // Exceptions while building the description are only logged; the card is still built,
            // just without this description.
            e.printStackTrace();
        }

        // Display name precedence: first and last name, first name alone, entity name, trust name,
        // then the trust type text, and finally the raw type.
        if (beneficiery.getFirstName() != null && beneficiery.getLastName() != null) {
            beneficieriesName.setText(beneficiery.getFirstName() + " " + beneficiery.getLastName());
        } else if (beneficiery.getFirstName() != null) {
            beneficieriesName.setText(beneficiery.getFirstName());
        } else if (beneficiery.getEntityName() != null) {
            beneficieriesName.setText(beneficiery.getEntityName());
        } else if (beneficiery.getTrustName() != null) {
            beneficieriesName.setText(beneficiery.getTrustName());
        } else if (beneficiery.getTrustType() != null) {
            // Testamentary and personal trust types map to fixed resource strings; any other trust
            // type is shown lowercased with spaces in place of underscores.
            if (beneficiery.getTrustType().toLowerCase().replaceAll("_", " ").equalsIgnoreCase(getString(R.string.testamentary_trust))) {
                beneficieriesName.setText(getString(R.string.testamentary_trust_small));
            } else if (beneficiery.getTrustType().toLowerCase().replaceAll("_", " ").equalsIgnoreCase(getString(R.string.personal_trust))) {
                beneficieriesName.setText(getString(R.string.personal_trust));
            } else {
                beneficieriesName.setText(beneficiery.getTrustType().toLowerCase().replaceAll("_", " "));
            }
        } else if (beneficiery.getType() != null) {
            beneficieriesName.setText(beneficiery.getType());
        }
        if (beneficiery.getRelationship() != null) {
            rowLayout.addView(getRow("Relationship", beneficiery.getRelationship(), true));
        }
        // The tax id is masked by its length, from 1 to 10 characters: up to the first five
        // characters become X in an "XX-XXX" shape and the rest are copied. For "123456789", the
        // pattern "XX-XXX####" gives "XX-XXX6789". Any other length, including empty, shows a
        // blank value.
        if (beneficiery.getTaxId() != null) {
            if (beneficiery.getTaxId().length() == 1) {
                rowLayout.addView(getRow("Tax id", maskCardNumber(beneficiery.getTaxId(), "X"), true));
            } else if (beneficiery.getTaxId().length() == 2) {
                rowLayout.addView(getRow("Tax id", maskCardNumber(beneficiery.getTaxId(), "XX"), true));
            } else if (beneficiery.getTaxId().length() == 3) {
                rowLayout.addView(getRow("Tax id", maskCardNumber(beneficiery.getTaxId(), "XX-X"), true));
            } else if (beneficiery.getTaxId().length() == 4) {
                rowLayout.addView(getRow("Tax id", maskCardNumber(beneficiery.getTaxId(), "XX-XX"), true));
            } else if (beneficiery.getTaxId().length() == 5) {
                rowLayout.addView(getRow("Tax id", maskCardNumber(beneficiery.getTaxId(), "XX-XXX"), true));
            } else if (beneficiery.getTaxId().length() == 6) {
                rowLayout.addView(getRow("Tax id", maskCardNumber(beneficiery.getTaxId(), "XX-XXX#"), true));
            } else if (beneficiery.getTaxId().length() == 7) {
                rowLayout.addView(getRow("Tax id", maskCardNumber(beneficiery.getTaxId(), "XX-XXX##"), true));
            } else if (beneficiery.getTaxId().length() == 8) {
                rowLayout.addView(getRow("Tax id", maskCardNumber(beneficiery.getTaxId(), "XX-XXX###"), true));
            } else if (beneficiery.getTaxId().length() == 9) {
                rowLayout.addView(getRow("Tax id", maskCardNumber(beneficiery.getTaxId(), "XX-XXX####"), true));
            } else if (beneficiery.getTaxId().length() == 10) {
                rowLayout.addView(getRow("Tax id", maskCardNumber(beneficiery.getTaxId(), "XX-XXX#####"), true));
            } else {
                rowLayout.addView(getRow("Tax id", "", true));
            }
        }
        // Any entry with a trustee name gets a fixed "Relationship" row reading "Trust", in
        // addition to a relationship row if one exists.
        if (beneficiery.getTrusteeName() != null) {
            rowLayout.addView(getRow("Relationship", "Trust", true));
        }
        if (beneficiery.getDateOfBirth() != null) {
            rowLayout.addView(getRow("Date of birth", beneficiery.getDateOfBirth(), true));
        }
        // SSN masking keeps only the characters after the fifth. "123456789" with "XXX-XX-####"
        // shows "XXX-XX-6789", while a 5-character value shows "XXX-XX-" with nothing copied.
        // Lengths of 0 or above 9 show a blank value.
        if (beneficiery.getSsn() != null) {
            if (beneficiery.getSsn().length() == 1) {
                rowLayout.addView(getRow("SSN", maskCardNumber(beneficiery.getSsn(), "X"), true));
            } else if (beneficiery.getSsn().length() == 2) {
                rowLayout.addView(getRow("SSN", maskCardNumber(beneficiery.getSsn(), "XX"), true));
            } else if (beneficiery.getSsn().length() == 3) {
                rowLayout.addView(getRow("SSN", maskCardNumber(beneficiery.getSsn(), "XXX"), true));
            } else if (beneficiery.getSsn().length() == 4) {
                rowLayout.addView(getRow("SSN", maskCardNumber(beneficiery.getSsn(), "XXX-X"), true));
            } else if (beneficiery.getSsn().length() == 5) {
                rowLayout.addView(getRow("SSN", maskCardNumber(beneficiery.getSsn(), "XXX-XX-"), true));
            } else if (beneficiery.getSsn().length() == 6) {
                rowLayout.addView(getRow("SSN", maskCardNumber(beneficiery.getSsn(), "XXX-XX-#"), true));
            } else if (beneficiery.getSsn().length() == 7) {
                rowLayout.addView(getRow("SSN", maskCardNumber(beneficiery.getSsn(), "XXX-XX-##"), true));
            } else if (beneficiery.getSsn().length() == 8) {
                rowLayout.addView(getRow("SSN", maskCardNumber(beneficiery.getSsn(), "XXX-XX-###"), true));
            } else if (beneficiery.getSsn().length() == 9) {
                rowLayout.addView(getRow("SSN", maskCardNumber(beneficiery.getSsn(), "XXX-XX-####"), true));
            } else {
                rowLayout.addView(getRow("SSN", "", true));
            }
        }
        // For a personal trust one "Date established" row is always added: dateEstablished when
        // set, else established_date, blank when both are null. A trust type must be present
        // whenever the type is trust.
        if (beneficiery.getType().equalsIgnoreCase(getString(R.string.trust)) && beneficiery.getTrustType().equalsIgnoreCase(getString(R.string.personal_trust_caps))) {
            if (beneficiery.getDateEstablished() != null) {
                rowLayout.addView(getRow("Date established", beneficiery.getDateEstablished(), true));
            } else if (beneficiery.getEstablished_date() != null) {
                rowLayout.addView(getRow("Date established", beneficiery.getEstablished_date(), true));
            } else {
                rowLayout.addView(getRow("Date established", beneficiery.getEstablished_date(), true));
            }

        }
        // City alone does not create the address row, because this outer test does not check it.
        if (beneficiery.getAddressLine1() != null || beneficiery.getAddressLine2() != null || beneficiery.getState() != null || beneficiery.getZip_code() != null) {
            // Picks the first format whose parts are all non-empty, from the full line1, line2,
            // city, state and ZIP down to single parts; a ZIP always passes through zipCodeFormat.
            // With only line1 and the nine-digit ZIP "123456789", the text is line1, then ",\n",
            // then "12345-6789".
            if (!TextUtils.isEmpty(beneficiery.getAddressLine1()) && !TextUtils.isEmpty(beneficiery.getAddressLine2()) && !TextUtils.isEmpty(beneficiery.getState()) && !TextUtils.isEmpty(beneficiery.getZip_code()) && !TextUtils.isEmpty(beneficiery.getCity())) {
                rowLayout.addView(getRow("Address", beneficiery.getAddressLine1() + ",\n" + beneficiery.getAddressLine2() + ",\n" + beneficiery.getCity() + ", " + beneficiery.getState() + " " + zipCodeFormat(beneficiery.getZip_code()), false));
            } else if (!TextUtils.isEmpty(beneficiery.getAddressLine1()) && !TextUtils.isEmpty(beneficiery.getAddressLine2()) && !TextUtils.isEmpty(beneficiery.getZip_code()) && !TextUtils.isEmpty(beneficiery.getCity())) {
                rowLayout.addView(getRow("Address", beneficiery.getAddressLine1() + ",\n" + beneficiery.getAddressLine2() + ",\n" + beneficiery.getCity() + ", " + zipCodeFormat(beneficiery.getZip_code()), false));
            } else if (!TextUtils.isEmpty(beneficiery.getAddressLine1()) && !TextUtils.isEmpty(beneficiery.getAddressLine2()) && !TextUtils.isEmpty(beneficiery.getState()) && !TextUtils.isEmpty(beneficiery.getCity())) {
                rowLayout.addView(getRow("Address", beneficiery.getAddressLine1() + ",\n" + beneficiery.getAddressLine2() + ",\n" + beneficiery.getCity() + ", " + beneficiery.getState(), false));
            } else if (!TextUtils.isEmpty(beneficiery.getAddressLine1()) && !TextUtils.isEmpty(beneficiery.getAddressLine2()) && !TextUtils.isEmpty(beneficiery.getCity())) {
                rowLayout.addView(getRow("Address", beneficiery.getAddressLine1() + ",\n" + beneficiery.getAddressLine2() + ",\n" + beneficiery.getCity(), false));
            } else if (!TextUtils.isEmpty(beneficiery.getAddressLine1()) && !TextUtils.isEmpty(beneficiery.getAddressLine2()) && !TextUtils.isEmpty(beneficiery.getState())) {
                rowLayout.addView(getRow("Address", beneficiery.getAddressLine1() + ",\n" + beneficiery.getAddressLine2() + ",\n" + beneficiery.getState(), false));
            } else if (!TextUtils.isEmpty(beneficiery.getAddressLine1()) && !TextUtils.isEmpty(beneficiery.getAddressLine2()) && !TextUtils.isEmpty(beneficiery.getState())) {
                rowLayout.addView(getRow("Address", beneficiery.getAddressLine1() + ",\n" + beneficiery.getAddressLine2() + ",\n" + beneficiery.getState(), false));
            } else if (!TextUtils.isEmpty(beneficiery.getAddressLine1()) && !TextUtils.isEmpty(beneficiery.getAddressLine2()) && !TextUtils.isEmpty(beneficiery.getZip_code())) {
                rowLayout.addView(getRow("Address", beneficiery.getAddressLine1() + ",\n" + beneficiery.getAddressLine2() + ",\n" + zipCodeFormat(beneficiery.getZip_code()), false));
            } else if (!TextUtils.isEmpty(beneficiery.getAddressLine1()) && !TextUtils.isEmpty(beneficiery.getZip_code())) {
                rowLayout.addView(getRow("Address", beneficiery.getAddressLine1() + ",\n" + zipCodeFormat(beneficiery.getZip_code()), false));
            } else if (!TextUtils.isEmpty(beneficiery.getAddressLine2()) && !TextUtils.isEmpty(beneficiery.getZip_code())) {
                rowLayout.addView(getRow("Address", beneficiery.getAddressLine2() + ",\n" + zipCodeFormat(beneficiery.getZip_code()), false));
            } else if (!TextUtils.isEmpty(beneficiery.getState()) && !TextUtils.isEmpty(beneficiery.getZip_code())) {
                rowLayout.addView(getRow("Address", beneficiery.getState() + " " + zipCodeFormat(beneficiery.getZip_code()), false));
            } else if (!TextUtils.isEmpty(beneficiery.getAddressLine1())) {
                rowLayout.addView(getRow("Address", beneficiery.getAddressLine1(), false));
            } else if (!TextUtils.isEmpty(beneficiery.getAddressLine2())) {
                rowLayout.addView(getRow("Address", beneficiery.getAddressLine2(), false));
            } else if (!TextUtils.isEmpty(beneficiery.getState())) {
                rowLayout.addView(getRow("Address", beneficiery.getState(), false));
            } else if (!TextUtils.isEmpty(beneficiery.getZip_code())) {
                rowLayout.addView(getRow("Address", zipCodeFormat(beneficiery.getZip_code()), false));
            } else {
                // If every part is empty but one is non-null, the row still appears with a blank
                // value.
                rowLayout.addView(getRow("Address", "", false));
            }
        }


        // Screen readers announce the edit label followed by "button".
        editLayout.setContentDescription(edittextView.getText().toString()+"\n button");
        // Edit opens EditBeneficiariesMainActivity for this entry. The event name uses the
        // lowercased trust type for trusts and the lowercased type otherwise, so a type of
        // "Corporation" logs "tapped_corporation_edit".
        editLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Log.e("at", "" + beneficiery.toString());
                if (beneficiery.getType().toLowerCase().equalsIgnoreCase(getString(R.string.trust))) {
                    new DataController(ReviewBeneficiariesActivity.this).saveEvent("tapped_"+beneficiery.getTrustType().toLowerCase()+"_details_edit");
                } else {
                    new DataController(ReviewBeneficiariesActivity.this).saveEvent("tapped_"+beneficiery.getType().toLowerCase()+"_edit");
                }
                Intent intent = new Intent(ReviewBeneficiariesActivity.this, EditBeneficiariesMainActivity.class);
                intent.putExtra("policy_id", policyID);
                intent.putExtra("benefeciaries_data", ori_data);
                intent.putExtra("beneficiaries_dto", post_data);
                // index together with value identifies which entry of which group is being edited.
                intent.putExtra("index", index);
                // add_another is forwarded only when this activity itself received it.
                if (getIntent().hasExtra("add_another")) {
                    intent.putExtra("add_another", "add another");
                }
                intent.putExtra("ben_data", beneficiery);
                intent.putExtra("post_data_primary", (Serializable) itemsPrimary);
                intent.putExtra("post_data_contingent", (Serializable) itemsContingent);
                intent.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                intent.putExtra("ori_data", ori_data);
                intent.putExtra("value", value);
                intent.putExtra("ben_type", beneficiery.getType());
                intent.putExtra("ben_sub_type", beneficiery.getTrustType());
                // The raw response and all three flat lists are passed along unchanged.
                intent.putExtra("beneficiaries_response", beneficiaries_response);
                intent.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                startActivity(intent);
            }
        });
        // Each card gets a 20dp top margin and is appended after earlier cards, so cards appear in
        // the order they were loaded.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(0, new UIUtils(this).getPxFromDP(20), 0, 0);
        beneficiery_cell.setLayoutParams(linearLayoutParams);
        beneficieriesLayout.addView(beneficiery_cell);
    }

    /**
     * Inflates one label/value row with the regular font and a grey value color.
     */
    private RelativeLayout getRow(String header, String value, boolean line) {
        RelativeLayout row = (RelativeLayout) getLayoutInflater().inflate(R.layout.beneficiary_row, null);
        TextView titleTextView = (TextView) row.findViewById(R.id.policy_row_title);
        titleTextView.setTypeface(fontUtils.getAppRegularFont());
        titleTextView.setText(header);
        TextView valueTextView = (TextView) row.findViewById(R.id.policy_row_value);
        valueTextView.setTypeface(fontUtils.getAppRegularFont());
        valueTextView.setText(value);
        valueTextView.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, this, R.color.greyDarkMedium));
        View rowLine = row.findViewById(R.id.policy_row_line);
        View fullRowLine = row.findViewById(R.id.policy_full_row_line);
        // line true shows the short divider and hides the full-width one, and false does the
        // reverse; the address row, added last on each card, passes false.
        if (line) {
            rowLine.setVisibility(View.VISIBLE);
            fullRowLine.setVisibility(View.GONE);
        } else {
            rowLine.setVisibility(View.GONE);
            fullRowLine.setVisibility(View.VISIBLE);
        }
        return row;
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
     * Creates progressDialogNew on first use and reuses it afterwards. It cannot be dismissed by
     * the user, only by dismissProgressbar.
     */
    private void showProgress() {
        if (progressDialogNew == null) {
            progressDialogNew = new ProgressDialog(ReviewBeneficiariesActivity.this, R.style.MyAlertDialogStyle);
        }
        progressDialogNew.setCancelable(false);
        progressDialogNew.setMessage("Loading");
        progressDialogNew.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so both response
     * callbacks can call it.
     */
    private void dismissProgressbar() {
        if (progressDialogNew != null) {
            if (progressDialogNew.isShowing()) {
                progressDialogNew.dismiss();
            }
        }
    }

    /**
     * Returns true when the beneficiary misses a required field of the edit form for its type.
     * Forms are chosen by position in getEditBeneficiaries().getItems(): 0 person, 1 corporation,
     * 2 personal trust, 3 testamentary trust. A null ori_data, or a trust type that matches
     * neither trust form, yields false, which means no warning.
     */
    private boolean requiredFields(String type, String trustType, BeneficiariesListDTO.Beneficiary beneficiery) {
        List<String> requiredFields = new ArrayList<String>();
        List<String> beneFields = new ArrayList<String>();
        if (ori_data != null) {
            formData = null;
            if (type.equalsIgnoreCase(getString(R.string.person))) {
                formData = ori_data.getData().getEditBeneficiaries().getItems().get(0);
            } else if (type.equalsIgnoreCase((getString(R.string.corporation)))) {
                formData = ori_data.getData().getEditBeneficiaries().getItems().get(1);
            } else if (type.equalsIgnoreCase((getString(R.string.personal_trust))) || type.equalsIgnoreCase((getString(R.string.personal_trust_caps)))) {
                formData = ori_data.getData().getEditBeneficiaries().getItems().get(2);
            } else if (type.equalsIgnoreCase((getString(R.string.testamentary_trust))) || type.equalsIgnoreCase((getString(R.string.testamentary_trust_caps)))) {
                formData = ori_data.getData().getEditBeneficiaries().getItems().get(3);
            } else if (type.equalsIgnoreCase((getString(R.string.trust)))) {
                // Trust types match either the resource strings or the bare words "personal" and
                // "testamentary", case-insensitively.
                if (trustType.equalsIgnoreCase((getString(R.string.personal_trust))) || trustType.equalsIgnoreCase(("personal")) || trustType.equalsIgnoreCase((getString(R.string.personal_trust_caps)))) {
                    formData = ori_data.getData().getEditBeneficiaries().getItems().get(2);
                } else if (trustType.equalsIgnoreCase((getString(R.string.testamentary_trust))) || trustType.equalsIgnoreCase(("testamentary")) || trustType.equalsIgnoreCase((getString(R.string.testamentary_trust_caps)))) {
                    formData = ori_data.getData().getEditBeneficiaries().getItems().get(3);
                }
            }
            if (formData == null) {
                return false;
            }
            // Collects the keys of form elements whose rules mark them required, skipping
            // beneficiary_type.
            for (int j = 0; j < formData.getFormElements().size(); j++) {
                if (formData.getFormElements().get(j).getRules().getRequired()) {
                    if (!formData.getFormElements().get(j).getKey().equalsIgnoreCase("beneficiary_type")) {
                        requiredFields.add(formData.getFormElements().get(j).getKey());
                    }
                }
            }

            // Gson omits null fields by default, so a required field that is null is absent from
            // the key list and caught by the containsAll test. An empty-string value is caught in
            // the loop instead. Keys must equal the form element keys exactly as Gson names the
            // fields.
            Gson gson = new Gson();
            String json = gson.toJson(beneficiery);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
                Iterator<?> beneKeys = jsonObject.keys();
                while (beneKeys.hasNext()) {
                    String key = (String) beneKeys.next();
                    beneFields.add(key);
                    Object value = null;
                    try {
                        value = jsonObject.get(key);
                        // Example: with required keys [first_name, ssn], {"first_name":""} returns
                        // true here. With {"first_name":"A"} and no ssn key, the loop finishes and
                        // containsAll is false, so the method still returns true.
                        if (requiredFields.contains(key) && value.toString().isEmpty()) {
                            return true;
                        }
                    } catch (JSONException e) {
                    }
                }

            } catch (JSONException e) {
                // If the Gson output cannot be parsed, beneFields stays partial and the
                // containsAll test below decides the result.
                e.printStackTrace();
            }
            // true when at least one required key is absent from the serialized entry.
            return !beneFields.containsAll(requiredFields);


        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //Post Success Dialog
    public void showSuccessDialog(PostSuccessDTO postSuccess) {
        // Shows the full-screen feedback dialog with the title, message, button label and points
        // from the response. Back and outside taps cannot cancel it, so the user leaves only
        // through the close icon or the action label.
        final Dialog dialog = new Dialog(this, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_final_beneficiary);
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            // The window gets a transparent background and full width and height, so only the
            // layout's own drawing shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        TextView title_tv = (TextView) dialog.findViewById(R.id.title_tv);
        TextView body_tv = (TextView) dialog.findViewById(R.id.body_tv);
        ImageView img_close = (ImageView) dialog.findViewById(R.id.img_close);
        TextView soundsGoodTv = (TextView) dialog.findViewById(R.id.soundsGoodTv);
        TextView scoreTv = (TextView) dialog.findViewById(R.id.scoreTv);
        // The leading "" turns a null title, message or label into the text "null" instead of
        // throwing.
        title_tv.setText("" + postSuccess.getFeedback().getTitle());
        body_tv.setText("" + postSuccess.getFeedback().getMessage());
        soundsGoodTv.setText("" + postSuccess.getFeedback().getLabelName());
        scoreTv.setText(((postSuccess.getFeedback().getPoints()) + " pts"));
        title_tv.setTypeface(fontUtils.getAppBoldFont());
        body_tv.setTypeface(fontUtils.getAppRegularFont());
        soundsGoodTv.setTypeface(fontUtils.getAppBoldFont());
        scoreTv.setTypeface(fontUtils.getAppRegularFont());
        img_close.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {

                // Close requires connectivity. Online, it logs the event, opens Beneficiaries with
                // the success message and finishes the task's activities. Offline, it shows a
                // toast and leaves the dialog open.
                if (Utils.isConnected(ReviewBeneficiariesActivity.this)) {
                    dialog.dismiss();
                    new DataController(ReviewBeneficiariesActivity.this).saveEvent("closed_info_popup");
                    startActivity(new Intent(ReviewBeneficiariesActivity.this, Beneficiaries.class).putExtra("policy_id", policyID)
                            .putExtra("postDetails", postSuccess.getSuccess().getMessage()));
                    finishAffinity();
                } else {
                    Toast.makeText(ReviewBeneficiariesActivity.this, "" + getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }


            }
        });

        // The action label goes to BenefeciaryFeedbackActivity without a connectivity check.
        soundsGoodTv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(ReviewBeneficiariesActivity.this, BenefeciaryFeedbackActivity.class).putExtra("policy_id", policyID)
                        .putExtra("postDetails", postSuccess.getSuccess().getMessage()));
                finishAffinity();
            }
        });

        // Skipping show while the activity is finishing avoids a window leak or BadTokenException
        // when the response arrives after the screen is closing.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Code 527 matches the request made by the call icon. On grant the call is placed immediately;
     * on denial nothing happens, and other codes fall through.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 527:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    try {
                        Intent call = new Intent(Intent.ACTION_CALL);
                        call.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
                        startActivity(call);
                    } catch (SecurityException e) {
                        // A SecurityException while starting the call is only logged.
                        e.printStackTrace();
                    }
                }
        }
    }

    /**
     * Background POST of beneficiaries_response to Config.GET_BENIFICIARIES through HTTPMethods. A
     * "data" reply is stored in the private "allocations" preferences and the screen finishes. An
     * "errors" reply shows the first error's detail, and any other parsing failure is reported
     * through ErrorEventLog. PostBeneficieriesDocuSign starts it after its own request succeeds.
     */
    private class PostBeneficieries extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods http = new HTTPMethods(ReviewBeneficiariesActivity.this);
            // Runs off the main thread; the returned text, possibly null, is handed to
            // onPostExecute.
            return http.JSONPost(Config.GET_BENIFICIARIES, beneficiaries_response);
        }

        @Override
        protected void onPreExecute() {
            // Shares progressDialog with the other tasks and creates it only once.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(ReviewBeneficiariesActivity.this, R.style.MyAlertDialogStyle);
            }
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String data) {
            if (data != null) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    SharedPreferences allocationsPreferences;
                    // The stored value is the "data" field as text under the key "allocations".
                    if (jsonObject.has("data")) {

                        allocationsPreferences = getSharedPreferences("allocations",
                                MODE_PRIVATE);
                        SharedPreferences.Editor allocationsEditor = allocationsPreferences.edit();
                        allocationsEditor.putString("allocations", jsonObject.optString("data"));
                        // commit writes synchronously, so the value is stored before finish closes
                        // the screen.
                        allocationsEditor.commit();
                        finish();

                    } else if (jsonObject.has("errors")) {
                        // Only the first error object is shown; a reply with neither key just
                        // closes the progress dialog.
                        try {
                            JSONArray errors = jsonObject.optJSONArray("errors");
                            if (errors != null) {
                                JSONObject error = errors.optJSONObject(0);
                                if (error != null) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ReviewBeneficiariesActivity.this, R.style.AlertDialogTheme);
                                    builder.setTitle("");
                                    builder.setMessage(error.optString("detail"));
                                    builder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.show();
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }

                } catch (Exception e) {
                    // The stack trace text is sent with a source label built from
                    // Config.POST_DOCUSIGN_GETPDF, the same label all three tasks use.
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));

                    HashMap<String, String> postMap = new HashMap<>();
                    postMap.put("source", "Get Beneficieries doc sign : " + Config.POST_DOCUSIGN_GETPDF);
                    postMap.put("message", sw.toString());
                    // ErrorEventLog runs on the thread-pool executor, so it does not queue behind
                    // other AsyncTasks on the default serial executor.
                    new ErrorEventLog(ReviewBeneficiariesActivity.this, postMap, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                } finally {
                    // The finally block dismisses the progress dialog for every reply that reached
                    // parsing, whether or not parsing succeeded.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }


    /**
     * Sends a PUT to Config.POST_DOCUSIGN_GETPDF with envolopeID as a header parameter. It must
     * therefore follow GetBeneficieriesDocuSign, which stores that id. A "data" reply chains to
     * PostBeneficieries, and an "errors" reply shows the first detail.
     */
    private class PostBeneficieriesDocuSign extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods http = new HTTPMethods(ReviewBeneficiariesActivity.this);
            HashMap<String, String> headerParams = new HashMap<String, String>();
            headerParams.put("envelopeID", envolopeID);
            return http.PUT(Config.POST_DOCUSIGN_GETPDF, headerParams);
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(ReviewBeneficiariesActivity.this, R.style.MyAlertDialogStyle);
            }
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String data) {
            try {
                // The progress dialog is dismissed before parsing; the chained PostBeneficieries
                // shows it again in its own onPreExecute.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (data == null) {
                    // A null reply ends silently, with the dialog already dismissed.
                    return;
                }
                JSONObject jsonObject = new JSONObject(data);
                // The content of "data" is not read; its presence alone starts the next POST.
                if (jsonObject.has("data")) {
                    new PostBeneficieries().execute();
                } else if (jsonObject.has("errors")) {
                    try {
                        JSONArray errors = jsonObject.optJSONArray("errors");
                        if (errors != null) {
                            JSONObject error = errors.optJSONObject(0);
                            if (error != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ReviewBeneficiariesActivity.this, R.style.AlertDialogTheme);
                                builder.setTitle("");
                                builder.setMessage(error.optString("detail"));
                                builder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }

            } catch (Exception e) {
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));

                HashMap<String, String> postMap = new HashMap<>();
                postMap.put("source", "Get Beneficieries doc sign : " + Config.POST_DOCUSIGN_GETPDF);
                postMap.put("message", sw.toString());
                new ErrorEventLog(ReviewBeneficiariesActivity.this, postMap, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
        }
    }


    /**
     * POSTs main_obj to Config.POST_DOCUSIGN_GETPDF with policy_id and is_married "0" as header
     * parameters, so main_obj must already be built. On success it stores form_url and envelope_id
     * and opens SignatureRequestActivity for request code 1, whose result onActivityResult
     * handles.
     */
    private class GetBeneficieriesDocuSign extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods http = new HTTPMethods(ReviewBeneficiariesActivity.this);
            HashMap<String, String> headerParams = new HashMap<String, String>();
            headerParams.put("policy_id", policyID);
            headerParams.put("is_married", "0");
            // main_obj is read on the background thread at the moment this runs; its text is the
            // request body.
            return http.JSONPost(Config.POST_DOCUSIGN_GETPDF, main_obj.toString(), headerParams);
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(ReviewBeneficiariesActivity.this, R.style.MyAlertDialogStyle);
            }
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String data) {
            if (data != null) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("data")) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        if (jsonObject1 != null) {
                            // optString returns "" for a missing key, so a reply without form_url
                            // still opens the signature screen, with an empty url.
                            docUrl = jsonObject1.optString("form_url");
                            envolopeID = jsonObject1.optString("envelope_id");
                            // The dialog is dismissed before the next activity starts; the finally
                            // block dismisses again only if it is still showing.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Intent intent = new Intent(ReviewBeneficiariesActivity.this, SignatureRequestActivity.class);
                            intent.putExtra("url", docUrl);
                            intent.putExtra("image_url", jsonObject1.optString("image_url", ""));
                            intent.putExtra("envolopeID", envolopeID);
                            intent.putExtra("beneficieries", main_obj.toString());
                            intent.putExtra("policy_id", policyID);
                            // Result code 1 sends the returned custodian data into item 0 of
                            // main_obj in onActivityResult.
                            startActivityForResult(intent, 1);
                        }
                    } else if (jsonObject.has("errors")) {
                        try {
                            JSONArray errors = jsonObject.optJSONArray("errors");
                            if (errors != null) {
                                JSONObject error = errors.optJSONObject(0);
                                if (error != null) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ReviewBeneficiariesActivity.this, R.style.AlertDialogTheme);
                                    builder.setTitle("");
                                    builder.setMessage(error.optString("detail"));
                                    builder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.show();
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }

                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));

                    HashMap<String, String> postMap = new HashMap<>();
                    postMap.put("source", "Get Beneficieries doc sign : " + Config.POST_DOCUSIGN_GETPDF);
                    postMap.put("message", sw.toString());
                    new ErrorEventLog(ReviewBeneficiariesActivity.this, postMap, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                } finally {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }


}
