/*
 * Shows the beneficiaries of one policy and sends the user on to add, edit, view, UTMA and
 * allocation screens. onResume asks BenefeciariesViewModel for the policy's form and rules data.
 * Its callback stores that PrimaryBeneficiaryDTO and calls getBeneficieries, which fetches the
 * beneficiary groups with a Volley GET and redraws one card per beneficiary, followed by an
 * adjust-allocations row. Tap handlers copy the groups held in beneficiariesListDTO into
 * PostBenefeciaryDetailsDTO items, build a JSON payload in main_obj and pass these along as intent
 * extras. onActivityResult merges a custodian name and UTMA value returned by a child screen back
 * into main_obj before moving on to the allocation screens.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.datamodals.BeneficiariesListDTO;
import com.dralalix.sureifylib.datamodals.PostBenefeciaryDetailsDTO;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.myPolicies.activities.AddBenefeciaryTypeActivty;
import com.dralalix.sureifylib.slidemenu.myPolicies.activities.BenefeciariesVisitWebSite;
import com.dralalix.sureifylib.slidemenu.myPolicies.activities.EditBenefeciariesHomeActivity;
import com.dralalix.sureifylib.slidemenu.myPolicies.activities.UTMADesignationActivity;
import com.dralalix.sureifylib.slidemenu.myPolicies.activities.ViewBeneficiaryDetailsActivity;
import com.dralalix.sureifylib.slidemenu.myPolicies.viewmodels.BenefeciariesViewModel;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.SharedPref;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Beneficiaries extends DralalixAppCompactAcivity implements BenefeciariesViewModel.BenefeciariesResponse {
    Toolbar toolbar;
    ScrollView policyScrollView;
    TextView noBeneficieryText, editButton;
    Button addBeneficieryButton;
    LinearLayout beneficieriesLayout;
    RelativeLayout noBeneficieries;
    ImageView backButton;
    /**
     * Assigned from the launching intent's policy_id extra in onCreate. It is appended to the list
     * request's query string and put into every intent this screen starts.
     */
    String policy_id = "";
    /**
     * Per-card result of requiredFields, set while a card is built in addBeneficiery and read
     * straight after to decide whether that card shows the warning icon.
     */
    boolean status = false;
    /**
     * result and checkData hold the "result" and "checkData" extras of the last child result.
     * result is written as custodian_name and checkData as UTMA into one item of main_obj.
     */
    private String result = "";
    private String checkData = "";
    /**
     * JSON payload shaped as {"policy_id": id, "items": [group0, group1, ...]}. It is rebuilt from
     * a snapshot of the list response when adjust allocations is tapped, then replaced again in
     * onActivityResult after a custodian or UTMA value is merged in.
     */
    private JSONObject main_obj = null;
    /**
     * Minor-age flags per group, set by the adjust-allocations handler. A group's list stays null
     * when no person in it is under 18. A new list is created on every match, so it holds only the
     * last matching date; callers only test for non-null and non-empty.
     */
    private List<String> dobListPrimary = null;
    private List<String> dobListContinegnt = null;
    private List<String> dobListTertiary = null;
    /**
     * Created lazily by getBeneficieries and reused on later loads. It is dismissed in onPause, in
     * the response's finally block and in the error listener.
     */
    ProgressDialog progressDialog;
    /**
     * Success banner views. displayNotification shows the banner with slidedown, and both the
     * close icon and the five-second timer hide it with slideup.
     */
    RelativeLayout mSaveLayout;
    ImageView mCloseMessage;
    private ImageView callIv;
    TextView mInfoSaved;
    Animation slideup, slidedown;
    /**
     * Gson JSON of beneficiariesListDTO, taken each time adjust allocations is tapped. The
     * request-code-2 result path reads it only when main_obj is null.
     */
    private String jsonBeneDetails = "";
    /**
     * Post-shaped copies of groups 0, 1 and 2. They are rebuilt on each adjust-allocations tap and
     * stay null until the first tap. allocationScreens reads their sizes to choose the next
     * screen.
     */
    private ArrayList<PostBenefeciaryDetailsDTO.Beneficiary> primaryList = null;
    private ArrayList<PostBenefeciaryDetailsDTO.Beneficiary> contingentList = null;
    private ArrayList<PostBenefeciaryDetailsDTO.Beneficiary> tertiaryList = null;
    /**
     * Created empty in onCreate and passed as the post_data_* extras when the request-code-1
     * result leads to the contingent UTMA screen. This class adds nothing to them.
     */
    private List<PostBenefeciaryDetailsDTO.Beneficiary> itemsPrimary;
    private List<PostBenefeciaryDetailsDTO.Beneficiary> itemsContingent;
    private List<PostBenefeciaryDetailsDTO.Beneficiary> itemsTertiary;
    /**
     * Post DTO deserialised from main_obj with the Long adapter. Its items are indexed like the
     * response groups, so get(0) is group 0 and get(1) is group 1.
     */
    private PostBenefeciaryDetailsDTO post_data;
    /**
     * Latest parsed list response. Its data list is read by position: 0, 1 and 2 are the three
     * groups that the copy loops turn into primary, contingent and tertiary lists.
     */
    private BeneficiariesListDTO beneficiariesListDTO;
    /**
     * Holds the list most recently passed to loadBeneficieries, so after a redraw it is the last
     * group drawn. The toolbar add handler replaces a null value with an empty list.
     */
    private List<BeneficiariesListDTO.Beneficiary> beneficieries;
    private boolean beneStatus = false;
    /**
     * Form, rules, state-restriction and UTMA data delivered by the view model's benResponse.
     * errorResponse leaves it untouched, so it stays null when the first load fails.
     */
    private PrimaryBeneficiaryDTO primaryBeneficiaryDTO;
    private BenefeciariesViewModel benefeciariesViewModel;

    private Context mContext;

    /**
     * Built once, when the activity object is constructed, from the support phone text in the
     * application config. The limit dialogs place it after the visit string and web domain and
     * before the limit number and its wording.
     */
    private String visitTrustMessage = "to locate the form or call " + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT() + " if you have more than";

    /**
     * Splits on "&", then on "=", and URL-decodes both sides as UTF-8. For example "a=1&b=x%20y&c"
     * gives {a=1, b=x y, c=""}. A repeated key keeps its last value. In "k=a=b" only the part
     * between the first two "=" is kept, so k maps to "a". An empty input yields one entry with an
     * empty key and an empty value.
     */
    public static Map<String, String> stringToMap(String input) {
        Map<String, String> map = new HashMap<String, String>();
        String[] nameValuePairs = input.split("&");
        for (String nameValuePair : nameValuePairs) {
            String[] nameValue = nameValuePair.split("=");
            try {
                map.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
            } catch (UnsupportedEncodingException e) {
                // The checked exception must be handled, but every Java runtime is required to
                // support UTF-8, so this branch is not expected to run.
                throw new RuntimeException("This method requires UTF-8 encoding support", e);
            }
        }

        return map;
    }

    /**
     * Wires the toolbar, buttons and success banner, reads the policy id and resets the shared
     * UTMA keys. No data is loaded here: the view model created at the end is first used in
     * onResume, which Android calls after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beneficieries);
        mContext = this;
        // SharedPref is initialised with this context before the SharedPref.write calls at the end
        // of onCreate.
        SharedPref.init(mContext);
        toolbar = findViewById(R.id.toolbar);
        editButton = toolbar.findViewById(R.id.rightOption);
        backButton = toolbar.findViewById(R.id.back_button);
        callIv = toolbar.findViewById(R.id.callIv);
        if (!TextUtils.isEmpty(DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT())) {
            callIv.setVisibility(View.GONE);
        } else {
            callIv.setVisibility(View.GONE);
        }
        // Logs the tap, then checks CALL_PHONE. Without the permission it requests it with code
        // 527, which onRequestPermissionsResult matches to place the call once it is granted. With
        // the permission it dials the support number directly. ActivityNotFoundException is logged
        // rather than thrown.
        callIv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                try {
                    DataController controller = new DataController(Beneficiaries.this);
                    controller.saveEvent("tapped_call");
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(Beneficiaries.this, new String[]{Manifest.permission.CALL_PHONE}, 527);

                    } else {

                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
                        startActivity(intent);
                    }

                } catch (ActivityNotFoundException e) {
                    Log.e("Calling a Phone Number", "Call failed", e);
                }
            }
        });
        // Reuses the toolbar's right-hand text option as an "Add" action. Its content description
        // appends " button" so screen readers announce it as a control.
        editButton.setText("Add");
        editButton.setContentDescription(editButton.getText().toString()+" \n  button");
        editButton.setTypeface(fontUtils.getAppRegularFont());
        // The bene_add_edit_hide setting defaults to "0". The value "1" hides this add action and
        // the empty-state add button and turns the card edit action into "View". The
        // adjust-allocations row is added only when the value is exactly "0".
        if(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("bene_add_edit_hide","0").equalsIgnoreCase("1"))
        {
            editButton.setVisibility(View.GONE);
        }
        else{
            editButton.setVisibility(View.VISIBLE);
        }

        // Tapping does nothing while primaryBeneficiaryDTO is null. With state-restriction buttons
        // present it opens the website screen. Otherwise, when the list response has groups, it
        // copies them into post-shaped lists and opens the add-type screen; with no groups it
        // falls back to the empty state.
        editButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                DataController controller = new DataController(Beneficiaries.this);
                controller.saveEvent("tapped_add_beneficiary");
                if (beneficieries == null) {
                    beneficieries = new ArrayList<>();

                }
                if (primaryBeneficiaryDTO != null) {
                    // A non-null buttons list under the state restrictions means changes go
                    // through the website screen. Every add, edit and adjust handler checks it
                    // first.
                    if (primaryBeneficiaryDTO.getData().getBeneficiaryStateRestrications().getButtons() != null) {
                        Intent intent = new Intent(mContext, BenefeciariesVisitWebSite.class);
                        intent.putExtra("benefeciaries_data", primaryBeneficiaryDTO);
                        intent.putExtra("policy_id", policy_id);
                        startActivity(intent);
                    } else {
                        // Group 0 is read directly because size() > 0 was just checked. Groups 1
                        // and 2 are read inside try blocks, so a response with one or two groups
                        // leaves those lists empty.
                        if (beneficiariesListDTO != null && beneficiariesListDTO.getData() != null && beneficiariesListDTO.getData().size() > 0) {
                            List<PostBenefeciaryDetailsDTO.Beneficiary> post_data_primary = new ArrayList<>();
                            List<PostBenefeciaryDetailsDTO.Beneficiary> post_data_tertiary = new ArrayList<>();
                            List<PostBenefeciaryDetailsDTO.Beneficiary> post_data_contingent = new ArrayList<>();
                            // Copies each list item field by field into the post shape. String
                            // flags are converted on the way: Boolean.valueOf gives true only for
                            // "true" in any case, so "yes" becomes false. Long.valueOf turns "40"
                            // into 40 but throws on "40.5". Null or empty strings leave the target
                            // field at its default.
                            for (BeneficiariesListDTO.Beneficiary beneficiary : beneficiariesListDTO.getData().get(0).getBeneficiaries()) {
                                PostBenefeciaryDetailsDTO.Beneficiary post_data_item = new PostBenefeciaryDetailsDTO.Beneficiary();
                                post_data_item.setType(beneficiary.getType());
                                post_data_item.setFirstName(beneficiary.getFirstName());
                                post_data_item.setLastName(beneficiary.getLastName());
                                post_data_item.setRelationship(beneficiary.getRelationship());
                                post_data_item.setEntityTYpe(beneficiary.getEntityType());
                                post_data_item.setDateOfBirth(beneficiary.getDateOfBirth());
                                post_data_item.setSsn(beneficiary.getSsn());
                                post_data_item.setAddressLine1(beneficiary.getAddressLine1());
                                post_data_item.setAddressLine2(beneficiary.getAddressLine2());
                                post_data_item.setCity(beneficiary.getCity());
                                post_data_item.setState(beneficiary.getState());
                                post_data_item.setZip_code(beneficiary.getZip_code());
                                post_data_item.setSuffix(beneficiary.getSuffix());
                                post_data_item.setEmail(beneficiary.getEmail());
                                post_data_item.setPhone_number(beneficiary.getPhone_number());
                                post_data_item.setMiddle_name(beneficiary.getMiddle_name());
                                if (beneficiary.getIrrevocableBeneficiary() != null && !beneficiary.getIrrevocableBeneficiary().isEmpty()) {
                                    post_data_item.setIrrevocableBeneficiary(Boolean.valueOf(beneficiary.getIrrevocableBeneficiary()));
                                }
                                if (beneficiary.getAllocation() != null && !beneficiary.getAllocation().isEmpty()) {
                                    // A non-integer allocation string such as "33.3" makes
                                    // Long.valueOf throw NumberFormatException. In the group 1 and
                                    // 2 loops the surrounding catch stops that loop, so the items
                                    // after it are left out of that list.
                                    post_data_item.setAllocation(Long.valueOf(beneficiary.getAllocation()));
                                }
                                if (beneficiary.getUTMA() != null && !beneficiary.getUTMA().isEmpty()) {
                                    post_data_item.setUTMA(Boolean.valueOf(beneficiary.getUTMA()));
                                }
                                post_data_item.setCustodianName(beneficiary.getCustodianName());
                                post_data_item.setEntityName(beneficiary.getEntityName());
                                post_data_item.setTaxId(beneficiary.getTaxId());
                                post_data_item.setTrustType(beneficiary.getTrustType());
                                post_data_item.setTrustName(beneficiary.getTrustName());
                                post_data_item.setDateEstablished(beneficiary.getDateEstablished());
                                post_data_item.setEstablished_date(beneficiary.getEstablished_date());
                                post_data_item.setTrusteeName(beneficiary.getTrusteeName());
                                post_data_primary.add(post_data_item);
                            }
                            try {
                                // Group 1 goes into the contingent list with the same field
                                // mapping. An exception ends the loop but keeps the items already
                                // added.
                                for (BeneficiariesListDTO.Beneficiary beneficiary : beneficiariesListDTO.getData().get(1).getBeneficiaries()) {
                                    PostBenefeciaryDetailsDTO.Beneficiary post_data_item = new PostBenefeciaryDetailsDTO.Beneficiary();
                                    post_data_item.setType(beneficiary.getType());
                                    post_data_item.setFirstName(beneficiary.getFirstName());
                                    post_data_item.setLastName(beneficiary.getLastName());
                                    post_data_item.setRelationship(beneficiary.getRelationship());
                                    post_data_item.setEntityTYpe(beneficiary.getEntityType());
                                    post_data_item.setDateOfBirth(beneficiary.getDateOfBirth());
                                    post_data_item.setSsn(beneficiary.getSsn());
                                    post_data_item.setAddressLine1(beneficiary.getAddressLine1());
                                    post_data_item.setAddressLine2(beneficiary.getAddressLine2());
                                    post_data_item.setCity(beneficiary.getCity());
                                    post_data_item.setState(beneficiary.getState());
                                    post_data_item.setZip_code(beneficiary.getZip_code());
                                    post_data_item.setSuffix(beneficiary.getSuffix());
                                    post_data_item.setEmail(beneficiary.getEmail());
                                    post_data_item.setPhone_number(beneficiary.getPhone_number());
                                    post_data_item.setMiddle_name(beneficiary.getMiddle_name());
                                    if (beneficiary.getIrrevocableBeneficiary() != null && !beneficiary.getIrrevocableBeneficiary().isEmpty()) {
                                        post_data_item.setIrrevocableBeneficiary(Boolean.valueOf(beneficiary.getIrrevocableBeneficiary()));
                                    }
                                    if (beneficiary.getAllocation() != null && !beneficiary.getAllocation().isEmpty()) {
                                        post_data_item.setAllocation(Long.valueOf(beneficiary.getAllocation()));
                                    }
                                    if (beneficiary.getUTMA() != null && !beneficiary.getUTMA().isEmpty()) {
                                        post_data_item.setUTMA(Boolean.valueOf(beneficiary.getUTMA()));
                                    }
                                    post_data_item.setCustodianName(beneficiary.getCustodianName());
                                    post_data_item.setEntityName(beneficiary.getEntityName());
                                    post_data_item.setTaxId(beneficiary.getTaxId());
                                    post_data_item.setTrustType(beneficiary.getTrustType());
                                    post_data_item.setTrustName(beneficiary.getTrustName());
                                    post_data_item.setDateEstablished(beneficiary.getDateEstablished());
                                    post_data_item.setEstablished_date(beneficiary.getEstablished_date());
                                    post_data_item.setTrusteeName(beneficiary.getTrusteeName());
                                    post_data_contingent.add(post_data_item);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Group 2 goes into the tertiary list with the same mapping and
                                // the same catch behaviour.
                                for (BeneficiariesListDTO.Beneficiary beneficiary : beneficiariesListDTO.getData().get(2).getBeneficiaries()) {
                                    PostBenefeciaryDetailsDTO.Beneficiary post_data_item = new PostBenefeciaryDetailsDTO.Beneficiary();
                                    post_data_item.setType(beneficiary.getType());
                                    post_data_item.setFirstName(beneficiary.getFirstName());
                                    post_data_item.setLastName(beneficiary.getLastName());
                                    post_data_item.setRelationship(beneficiary.getRelationship());
                                    post_data_item.setEntityTYpe(beneficiary.getEntityType());
                                    post_data_item.setDateOfBirth(beneficiary.getDateOfBirth());
                                    post_data_item.setSsn(beneficiary.getSsn());
                                    post_data_item.setAddressLine1(beneficiary.getAddressLine1());
                                    post_data_item.setAddressLine2(beneficiary.getAddressLine2());
                                    post_data_item.setCity(beneficiary.getCity());
                                    post_data_item.setState(beneficiary.getState());
                                    post_data_item.setZip_code(beneficiary.getZip_code());
                                    post_data_item.setSuffix(beneficiary.getSuffix());
                                    post_data_item.setEmail(beneficiary.getEmail());
                                    post_data_item.setPhone_number(beneficiary.getPhone_number());
                                    post_data_item.setMiddle_name(beneficiary.getMiddle_name());
                                    if (beneficiary.getIrrevocableBeneficiary() != null && !beneficiary.getIrrevocableBeneficiary().isEmpty()) {
                                        post_data_item.setIrrevocableBeneficiary(Boolean.valueOf(beneficiary.getIrrevocableBeneficiary()));
                                    }
                                    if (beneficiary.getAllocation() != null && !beneficiary.getAllocation().isEmpty()) {
                                        post_data_item.setAllocation(Long.valueOf(beneficiary.getAllocation()));
                                    }
                                    if (beneficiary.getUTMA() != null && !beneficiary.getUTMA().isEmpty()) {
                                        post_data_item.setUTMA(Boolean.valueOf(beneficiary.getUTMA()));
                                    }
                                    post_data_item.setCustodianName(beneficiary.getCustodianName());
                                    post_data_item.setEntityName(beneficiary.getEntityName());
                                    post_data_item.setTaxId(beneficiary.getTaxId());
                                    post_data_item.setTrustType(beneficiary.getTrustType());
                                    post_data_item.setTrustName(beneficiary.getTrustName());
                                    post_data_item.setDateEstablished(beneficiary.getDateEstablished());
                                    post_data_item.setEstablished_date(beneficiary.getEstablished_date());
                                    post_data_item.setTrusteeName(beneficiary.getTrusteeName());
                                    post_data_tertiary.add(post_data_item);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Turns the list response into the post DTO by a JSON round trip. The
                            // plain Gson output's "data" array becomes "items" next to policy_id,
                            // and that object is read back as PostBenefeciaryDetailsDTO. Fields
                            // carry over where the JSON names of both classes match.
                            Gson jsonResonse = new GsonBuilder().create();
                            String stringobj = jsonResonse.toJson(beneficiariesListDTO);
                            JSONObject post_data_obj = null;
                            try {
                                JSONArray beneficiaries = new JSONObject(stringobj).getJSONArray("data");
                                post_data_obj = new JSONObject();
                                post_data_obj.put("policy_id", policy_id);
                                post_data_obj.put("items", beneficiaries);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Long fields are read through Utils.LongTypeAdapter, matching how the
                            // list response itself is parsed in getBeneficieries.
                            Gson post_data_gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                            Type jtype = new TypeToken<PostBenefeciaryDetailsDTO>(){}.getType();
                            PostBenefeciaryDetailsDTO dto = post_data_gson.fromJson(post_data_obj.toString(), jtype);
                            // The add-type screen receives the policy id, the round-tripped DTO,
                            // the form and rules DTO, and the three copied lists. The lists are
                            // ArrayLists, and the cast to Serializable lets them go through
                            // putExtra.
                            Intent intent = new Intent(Beneficiaries.this, AddBenefeciaryTypeActivty.class);
                            intent.putExtra("policy_id", policy_id);
                            intent.putExtra("beneficiaries_dto", dto);
                            intent.putExtra("benefeciaries_data", primaryBeneficiaryDTO);
                            intent.putExtra("post_data_primary", (Serializable) post_data_primary);
                            intent.putExtra("post_data_contingent", (Serializable) post_data_contingent);
                            intent.putExtra("post_data_tertiary", (Serializable) post_data_tertiary);
                            startActivity(intent);
                        } else {
                            // With no groups the screen switches to the empty state and hides the
                            // toolbar add and call actions. The server's error message is shown
                            // only when the response carried an errors object.
                            addNoBeneficieryScreen();
                            editButton.setVisibility(View.GONE);
                            callIv.setVisibility(View.GONE);
                            if (beneficiariesListDTO != null && beneficiariesListDTO.getErrors() != null) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                                alertDialog.setMessage(beneficiariesListDTO.getErrors().getMessage());
                                alertDialog.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                alertDialog.show();
                            }
                        }
                    }
                }
            }
        });
        // Logs the tap before going back. onBackPressed may also restart the main screen when the
        // intent has postDetails.
        backButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                DataController controller = new DataController(Beneficiaries.this);
                controller.saveEvent("tapped_back_to_beneficaries");
                onBackPressed();
            }
        });
        // initToolbar also installs the navigation click handler, which branches on postDetails
        // the same way onBackPressed does.
        initToolbar(toolbar, "Beneficiaries");
        Intent intent = getIntent();
        // The three item lists are created here once per activity instance. They start empty and
        // are handed on as extras in the request-code-1 path.
        if (itemsPrimary == null) {
            itemsPrimary = new ArrayList<>();
        }
        if (itemsContingent == null) {
            itemsContingent = new ArrayList<>();
        }
        if (itemsTertiary == null) {
            itemsTertiary = new ArrayList<>();
        }
        // The click handlers registered above read policy_id when they are tapped, so they see the
        // value assigned here. A missing extra leaves it null.
        policy_id = intent.getStringExtra("policy_id");
        noBeneficieries = findViewById(R.id.noBeneficieries);
        policyScrollView = findViewById(R.id.policyScrollView);
        noBeneficieryText = findViewById(R.id.noBeneficieryText);
        addBeneficieryButton = findViewById(R.id.addBeneficiery);
        beneficieriesLayout = findViewById(R.id.beneficieriesContent);
        // Empty-state add button. It needs both the form DTO and its data. Unlike the toolbar
        // action it opens the add-type screen with only the form DTO and policy id, without copies
        // of existing beneficiaries. If the data is missing it shows an alert instead.
        addBeneficieryButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                DataController controller = new DataController(Beneficiaries.this);
                controller.saveEvent("tapped_add_beneficiaries");
                if (primaryBeneficiaryDTO != null && primaryBeneficiaryDTO.getData() != null) {
                    if (primaryBeneficiaryDTO.getData().getBeneficiaryStateRestrications().getButtons() != null) {
                        Intent intent = new Intent(mContext, BenefeciariesVisitWebSite.class);
                        intent.putExtra("benefeciaries_data", primaryBeneficiaryDTO);
                        intent.putExtra("policy_id", policy_id);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, AddBenefeciaryTypeActivty.class);
                        intent.putExtra("benefeciaries_data", primaryBeneficiaryDTO);
                        intent.putExtra("policy_id", policy_id);
                        startActivity(intent);
                    }
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Beneficiaries.this, R.style.AlertDialogTheme);
                    String message = getResources().getString(R.string.tech_difficulties);
                    // Prefers the server's error message from the form DTO. It falls back to the
                    // tech_difficulties string when the DTO, its errors or the message is null.
                    alertDialog.setMessage(primaryBeneficiaryDTO != null && primaryBeneficiaryDTO.getErrors()!=null && primaryBeneficiaryDTO.getErrors().getMessage()!=null ? primaryBeneficiaryDTO.getErrors().getMessage() : message);
                    alertDialog.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
            }
        });
        noBeneficieryText.setTypeface(fontUtils.getAppRegularFont());
        addBeneficieryButton.setTypeface(fontUtils.getAppBoldFont());
        // slide_up_to_top hides the success banner and slide_down_from_top shows it.
        slideup = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_top);
        mInfoSaved = findViewById(R.id.infoSaved);
        mInfoSaved.setTypeface(fontUtils.getAppRegularFont());
        mSaveLayout = findViewById(R.id.saveLayout);
        mCloseMessage = findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close success banner");
        // INVISIBLE rather than GONE keeps the banner's space in the layout while it is hidden.
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                mSaveLayout.startAnimation(slideup);
                mSaveLayout.setVisibility(View.INVISIBLE);
            }
        });
        // A postDetails extra is shown as the success banner text, except for the value "utma".
        // The mere presence of postDetails also makes back and toolbar navigation return to
        // SlidingMainActivity.
        if(getIntent().hasExtra("postDetails") && !getIntent().getStringExtra("postDetails").equals("utma"))
        {
            displayNotification(getIntent().getStringExtra("postDetails"));
        }
        // These four keys are set to empty strings each time the screen is created, so any UTMA
        // choice or custodian name stored under them earlier starts empty for the flows launched
        // from here.
        SharedPref.write("primaryUTMA", "");
        SharedPref.write("contingentUTMA", "");
        SharedPref.write("primary_custodian_name", "");
        SharedPref.write("contingent_custodian_name", "");
        // Creating the view model here is what makes it available to onResume, which runs after
        // onCreate.
        initViews();
    }

    /**
     * The view model gets this activity as its BenefeciariesResponse listener, so its results come
     * back through benResponse or errorResponse.
     */
    private void initViews() {
        benefeciariesViewModel = new BenefeciariesViewModel(this, mContext);

    }


    /**
     * Reloads on every resume, so returning from the add, edit or allocation screens redraws the
     * list. The chain is getProfileData, then benResponse or errorResponse, then getBeneficieries.
     */
    @Override
    protected void onResume() {
        super.onResume();
        benefeciariesViewModel.getProfileData(policy_id);
        getSharedPreferences("allocations", Context.MODE_PRIVATE);
    }

    /**
     * Dismisses a showing progress dialog when the screen pauses. A response that arrives later
     * only dismisses the dialog if it is still showing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the empty-state panel and hides the scroll view of cards. The add button follows the
     * bene_add_edit_hide setting, and callers hide the toolbar actions themselves.
     */
    private void addNoBeneficieryScreen() {
        noBeneficieries.setVisibility(View.VISIBLE);
        if(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("bene_add_edit_hide","0").equalsIgnoreCase("1"))
        {
            addBeneficieryButton.setVisibility(View.GONE);
        }
        else{
            addBeneficieryButton.setVisibility(View.VISIBLE);
        }
        policyScrollView.setVisibility(View.GONE);
    }

    /**
     * Remembers the group in the beneficieries field (the last call wins) and adds one card per
     * item. Each card gets its position within this group, not within the whole response; that
     * index is later passed to the edit screen.
     */
    private void loadBeneficieries(List<BeneficiariesListDTO.Beneficiary> beneficieries, String benType, String type, Boolean evenlyAllocations) {

        this.beneficieries = beneficieries;
        for (int i = 0; i < beneficieries.size(); i++) {

            addBeneficiery(beneficieries.get(i), i, benType, beneficieries, type, evenlyAllocations);
        }

    }

    /**
     * Handles two request codes. Code 1 merges a returned custodian name and UTMA value into
     * items[0] and may go on to the contingent UTMA screen. Code 2 merges them into items[1] and
     * then opens the allocation screens. Results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1)
        {
            if(resultCode==RESULT_OK){
                // For example result "X" and checkData "true" set items[0].custodian_name to "X"
                // and UTMA to the string "true". A null checkData sets UTMA to boolean false. An
                // empty checkData leaves UTMA as it was.
                result = data.getStringExtra("result");
                checkData = data.getStringExtra("checkData");
                try {
                    JSONObject jsonObject = null;
                    // Copies main_obj by reparsing its text. The item changed below belongs to
                    // that copy's array, which is then wrapped in a fresh main_obj with the same
                    // policy_id.
                    JSONArray beneficiaries = new JSONObject(main_obj.toString()).getJSONArray("items");
                    jsonObject = beneficiaries.getJSONObject(0);

                    if (result != null && !result.isEmpty()) {
                        jsonObject.put("custodian_name", result);
                    }

                    if (checkData != null && !checkData.isEmpty()) {
                        jsonObject.put("UTMA", checkData);
                    } else if (checkData == null) {
                        jsonObject.put("UTMA", false);
                    }
                    main_obj = new JSONObject();
                    main_obj.put("policy_id", policy_id);
                    main_obj.put("items", beneficiaries);
                    Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                    Type jtype = new TypeToken<PostBenefeciaryDetailsDTO>(){}.getType();
                    post_data = gson.fromJson(main_obj.toString(), jtype);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The contingent UTMA step is taken only when both the contingent and tertiary
                // groups had a minor. Its result returns here with code 2. In every other case the
                // flow goes straight to the allocation screens.
                if (dobListContinegnt != null && dobListContinegnt.size()>0 && dobListTertiary != null && dobListTertiary.size()>0) {
                    startActivityForResult(
                            new Intent(this, UTMADesignationActivity.class)
                                    .putExtra("policy_id",policy_id)
                                    .putExtra("beneficiaries_response", main_obj.toString())
                                    .putExtra("beneficiaries_dto", post_data)
                                    .putExtra("post_data_primary",(Serializable) itemsPrimary)
                                    .putExtra("post_data_contingent",(Serializable) itemsContingent)
                                    .putExtra("post_data_tertiary",(Serializable) itemsTertiary)
                                    .putExtra("primaryBeneEditData", (Serializable) post_data.getItems().get(1))
                                    .putExtra("ori_data", primaryBeneficiaryDTO)
                                    .putExtra("utma_data", primaryBeneficiaryDTO.getData().getUtma())
                                    .putExtra("benefeciaries_data", (Serializable) primaryBeneficiaryDTO.getData().getBeneficiaries().getItems().get(0).getItems().get(1))
                                    .putExtra("subType", getString(R.string.contingent))
                                    .putExtra("type", getString(R.string.person)), 2);
                }
                else {
                    // allocationScreens reads primaryList and contingentList, which are filled by
                    // the adjust-allocations tap that led to this UTMA flow.
                    allocationScreens(main_obj.toString(),post_data);
                }

            }
        }
        else if(requestCode==2  )
        {
            if(resultCode==RESULT_OK) {
                result = data.getStringExtra("result");
                checkData = data.getStringExtra("checkData");
                try {
                    JSONObject beneficiaries_obj = null;
                    if(main_obj!=null) {
                        beneficiaries_obj =
                                new JSONObject(main_obj.toString());
                    }else {
                        beneficiaries_obj =
                                new JSONObject(jsonBeneDetails);
                    }
                    JSONArray beneficiaries_arr =
                            beneficiaries_obj.getJSONArray("items");

                    JSONObject contingentObj = null;
                    contingentObj = beneficiaries_arr.getJSONObject(1);
                    if (result != null && !result.isEmpty()) {
                        contingentObj.put("custodian_name", result);
                    }
                    // Same UTMA rule as for request code 1: a non-empty string is stored as given,
                    // null becomes false, and an empty string leaves the value unchanged.
                    if (checkData != null && !checkData.isEmpty()) {
                        contingentObj.put("UTMA", checkData);
                    } else if (checkData == null) {
                        contingentObj.put("UTMA", false);
                    }
                    main_obj = new JSONObject();
                    main_obj.put("policy_id", policy_id);
                    main_obj.put("items", beneficiaries_arr);
                    Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                    Type jtype = new TypeToken<PostBenefeciaryDetailsDTO>(){}.getType();
                    post_data = gson.fromJson(main_obj.toString(), jtype);
                    // After the contingent step the flow goes directly to allocations; no tertiary
                    // UTMA step follows.
                    allocationScreens(main_obj.toString(),post_data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the adjust-allocations row: a white vertical container with a divider, centred
     * "Adjust allocations" text and a second divider, all clickable as one. It is called once per
     * successful load, after the group cards, so it sits at the bottom.
     */
    private void allocationsLayout(List<BeneficiariesListDTO.Beneficiary> primDatum, List<BeneficiariesListDTO.Beneficiary> contingentDatum) {

        UIUtils uiUtils = new UIUtils(this);
        LinearLayout childLayout = new LinearLayout(this);
        childLayout.setBackgroundColor(getColor(R.color.white));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        childLayout.setOrientation(LinearLayout.VERTICAL);
        // The container's top and bottom margins are 20 converted through getPxFromDP. Below, the
        // text's top and bottom use 15 the same way, while its left and right margins are the raw
        // value 20.
        layoutParams.topMargin = uiUtils.getPxFromDP(20);
        layoutParams.bottomMargin = uiUtils.getPxFromDP(20);
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;

        childLayout.setLayoutParams(layoutParams);
        View lineView = new View(this);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, uiUtils.getPxFromDP(1));
        lineView.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyLightMedium, this,R.color.greyLightMedium));
        lineView.setLayoutParams(lineParams);
        childLayout.addView(lineView);


        TextView textView = new TextView(this);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        textParams.topMargin = uiUtils.getPxFromDP(15);
        textParams.bottomMargin = uiUtils.getPxFromDP(15);
        textParams.leftMargin = 20;
        textParams.rightMargin = 20;
        textView.setText("Adjust allocations");
        // The description goes on the clickable container rather than the text view, so a screen
        // reader announces the whole row as a button.
        childLayout.setContentDescription(textView.getText().toString()+"\n button");
        textView.setMaxLines(1);
        textView.setTypeface(fontUtils.getAppRegularFont());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, this,R.color.primary));
        textView.setLayoutParams(textParams);
        // Only groups 0 and 1 are checked. When both are empty the screen switches to the empty
        // state, even if group 2 has items.
        if (primDatum.size() > 0 || contingentDatum.size() > 0) {

            textView.setVisibility(View.VISIBLE);
        } else {
            addNoBeneficieryScreen();
            editButton.setVisibility(View.GONE);
            callIv.setVisibility(View.GONE);
        }

        // Central flow of the screen. It rebuilds post-shaped copies of the three groups from the
        // latest response, marks groups containing minors, builds main_obj and post_data, then
        // either applies the static validation or the per-category limit checks before opening the
        // UTMA or allocation screens.
        childLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                DataController controller = new DataController(Beneficiaries.this);
                controller.saveEvent("tapped_adjust_allocations");
                if(primaryBeneficiaryDTO!=null) {
                    if (primaryBeneficiaryDTO.getData().getBeneficiaryStateRestrications().getButtons() != null) {
                        Intent intent = new Intent(mContext, BenefeciariesVisitWebSite.class);
                        intent.putExtra("benefeciaries_data", primaryBeneficiaryDTO);
                        intent.putExtra("policy_id", policy_id);
                        startActivity(intent);
                    } else  {
                        Gson jsonResonse = new GsonBuilder().create();
                        // Snapshot of the response taken at tap time. It feeds main_obj below and
                        // is the fallback source for the request-code-2 result.
                        jsonBeneDetails = jsonResonse.toJson(beneficiariesListDTO);

                       // Each list is recreated on every tap and filled inside its own try, so a
                       // missing group or a bad allocation string leaves that list empty or partly
                       // filled instead of stopping the handler.
                       primaryList = new ArrayList<>();
                        try {
                            for (BeneficiariesListDTO.Beneficiary beneficiary : beneficiariesListDTO.getData().get(0).getBeneficiaries()) {

                                PostBenefeciaryDetailsDTO.Beneficiary post_data_item = new PostBenefeciaryDetailsDTO.Beneficiary();
                                post_data_item.setType(beneficiary.getType());
                                post_data_item.setFirstName(beneficiary.getFirstName());
                                post_data_item.setLastName(beneficiary.getLastName());
                                post_data_item.setRelationship(beneficiary.getRelationship());
                                post_data_item.setEntityTYpe(beneficiary.getEntityType());
                                post_data_item.setDateOfBirth(beneficiary.getDateOfBirth());
                                post_data_item.setSsn(beneficiary.getSsn());
                                post_data_item.setAddressLine1(beneficiary.getAddressLine1());
                                post_data_item.setAddressLine2(beneficiary.getAddressLine2());
                                post_data_item.setCity(beneficiary.getCity());
                                post_data_item.setState(beneficiary.getState());
                                post_data_item.setZip_code(beneficiary.getZip_code());
                                post_data_item.setSuffix(beneficiary.getSuffix());
                                post_data_item.setEmail(beneficiary.getEmail());
                                post_data_item.setPhone_number(beneficiary.getPhone_number());
                                post_data_item.setMiddle_name(beneficiary.getMiddle_name());
                                if(beneficiary.getIrrevocableBeneficiary()!=null && !beneficiary.getIrrevocableBeneficiary().isEmpty()) {
                                    post_data_item.setIrrevocableBeneficiary(Boolean.valueOf(beneficiary.getIrrevocableBeneficiary()));
                                }
                                if(beneficiary.getAllocation()!=null && !beneficiary.getAllocation().isEmpty()) {
                                    post_data_item.setAllocation(Long.valueOf(beneficiary.getAllocation()));
                                }
                                if(beneficiary.getUTMA()!=null && !beneficiary.getUTMA().isEmpty()) {
                                    post_data_item.setUTMA(Boolean.valueOf(beneficiary.getUTMA()));
                                }
                                post_data_item.setCustodianName(beneficiary.getCustodianName());
                                post_data_item.setEntityName(beneficiary.getEntityName());
                                post_data_item.setTaxId(beneficiary.getTaxId());
                                post_data_item.setTrustType(beneficiary.getTrustType());
                                post_data_item.setTrustName(beneficiary.getTrustName());
                                post_data_item.setDateEstablished(beneficiary.getDateEstablished());
                                post_data_item.setEstablished_date(beneficiary.getEstablished_date());
                                post_data_item.setTrusteeName(beneficiary.getTrusteeName());
                                primaryList.add(post_data_item);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        contingentList = new ArrayList<>();
                        try {
                            for (BeneficiariesListDTO.Beneficiary beneficiary : beneficiariesListDTO.getData().get(1).getBeneficiaries()) {

                                PostBenefeciaryDetailsDTO.Beneficiary post_data_item = new PostBenefeciaryDetailsDTO.Beneficiary();
                                post_data_item.setType(beneficiary.getType());
                                post_data_item.setFirstName(beneficiary.getFirstName());
                                post_data_item.setLastName(beneficiary.getLastName());
                                post_data_item.setRelationship(beneficiary.getRelationship());
                                post_data_item.setEntityTYpe(beneficiary.getEntityType());
                                post_data_item.setDateOfBirth(beneficiary.getDateOfBirth());
                                post_data_item.setSsn(beneficiary.getSsn());
                                post_data_item.setAddressLine1(beneficiary.getAddressLine1());
                                post_data_item.setAddressLine2(beneficiary.getAddressLine2());
                                post_data_item.setCity(beneficiary.getCity());
                                post_data_item.setState(beneficiary.getState());
                                post_data_item.setZip_code(beneficiary.getZip_code());
                                post_data_item.setSuffix(beneficiary.getSuffix());
                                post_data_item.setEmail(beneficiary.getEmail());
                                post_data_item.setPhone_number(beneficiary.getPhone_number());
                                post_data_item.setMiddle_name(beneficiary.getMiddle_name());
                                if(beneficiary.getIrrevocableBeneficiary()!=null && !beneficiary.getIrrevocableBeneficiary().isEmpty()) {
                                    post_data_item.setIrrevocableBeneficiary(Boolean.valueOf(beneficiary.getIrrevocableBeneficiary()));
                                }
                                if(beneficiary.getAllocation()!=null && !beneficiary.getAllocation().isEmpty()) {
                                    post_data_item.setAllocation(Long.valueOf(beneficiary.getAllocation()));
                                }
                                if(beneficiary.getUTMA()!=null && !beneficiary.getUTMA().isEmpty()) {
                                    post_data_item.setUTMA(Boolean.valueOf(beneficiary.getUTMA()));
                                }
                                post_data_item.setCustodianName(beneficiary.getCustodianName());
                                post_data_item.setEntityName(beneficiary.getEntityName());
                                post_data_item.setTaxId(beneficiary.getTaxId());
                                post_data_item.setTrustType(beneficiary.getTrustType());
                                post_data_item.setTrustName(beneficiary.getTrustName());
                                post_data_item.setDateEstablished(beneficiary.getDateEstablished());
                                post_data_item.setEstablished_date(beneficiary.getEstablished_date());
                                post_data_item.setTrusteeName(beneficiary.getTrusteeName());
                                contingentList.add(post_data_item);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        tertiaryList = new ArrayList<>();
                        try {
                            for (BeneficiariesListDTO.Beneficiary beneficiary : beneficiariesListDTO.getData().get(2).getBeneficiaries()) {

                                PostBenefeciaryDetailsDTO.Beneficiary post_data_item = new PostBenefeciaryDetailsDTO.Beneficiary();
                                post_data_item.setType(beneficiary.getType());
                                post_data_item.setFirstName(beneficiary.getFirstName());
                                post_data_item.setLastName(beneficiary.getLastName());
                                post_data_item.setRelationship(beneficiary.getRelationship());
                                post_data_item.setEntityTYpe(beneficiary.getEntityType());
                                post_data_item.setDateOfBirth(beneficiary.getDateOfBirth());
                                post_data_item.setSsn(beneficiary.getSsn());
                                post_data_item.setAddressLine1(beneficiary.getAddressLine1());
                                post_data_item.setAddressLine2(beneficiary.getAddressLine2());
                                post_data_item.setCity(beneficiary.getCity());
                                post_data_item.setState(beneficiary.getState());
                                post_data_item.setZip_code(beneficiary.getZip_code());
                                post_data_item.setSuffix(beneficiary.getSuffix());
                                post_data_item.setEmail(beneficiary.getEmail());
                                post_data_item.setPhone_number(beneficiary.getPhone_number());
                                post_data_item.setMiddle_name(beneficiary.getMiddle_name());
                                if(beneficiary.getIrrevocableBeneficiary()!=null && !beneficiary.getIrrevocableBeneficiary().isEmpty()) {
                                    post_data_item.setIrrevocableBeneficiary(Boolean.valueOf(beneficiary.getIrrevocableBeneficiary()));
                                }
                                if(beneficiary.getAllocation()!=null && !beneficiary.getAllocation().isEmpty()) {
                                    post_data_item.setAllocation(Long.valueOf(beneficiary.getAllocation()));
                                }
                                if(beneficiary.getUTMA()!=null && !beneficiary.getUTMA().isEmpty()) {
                                    post_data_item.setUTMA(Boolean.valueOf(beneficiary.getUTMA()));
                                }
                                post_data_item.setCustodianName(beneficiary.getCustodianName());
                                post_data_item.setEntityName(beneficiary.getEntityName());
                                post_data_item.setTaxId(beneficiary.getTaxId());
                                post_data_item.setTrustType(beneficiary.getTrustType());
                                post_data_item.setTrustName(beneficiary.getTrustName());
                                post_data_item.setDateEstablished(beneficiary.getDateEstablished());
                                post_data_item.setEstablished_date(beneficiary.getEstablished_date());
                                post_data_item.setTrusteeName(beneficiary.getTrusteeName());
                                tertiaryList.add(post_data_item);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        // The minor flags are cleared before scanning, so a result from an earlier
                        // tap does not carry over.
                        dobListPrimary = null;
                        dobListContinegnt = null;
                        dobListTertiary = null;
                        // Only items whose type equals the person string are checked. A person
                        // whose date of birth is non-empty and whose age from Utils.getAge parses
                        // below 18 marks the group: "17" counts, "18" does not. Corporations and
                        // trusts are skipped by the empty first branch.
                        for(PostBenefeciaryDetailsDTO.Beneficiary beneficiary : primaryList) {

                            if (!beneficiary.getType().equalsIgnoreCase(getString(R.string.person))) {
                            } else if (beneficiary.getDateOfBirth() != null && !beneficiary.getDateOfBirth().isEmpty() && Integer.parseInt(Utils.getAge((beneficiary.getDateOfBirth())))<18) {
                                dobListPrimary = new ArrayList<>();
                                dobListPrimary.add(beneficiary.getDateOfBirth());
                            }
                        }
                        for(PostBenefeciaryDetailsDTO.Beneficiary beneficiary : contingentList) {
                            if (!beneficiary.getType().equalsIgnoreCase(getString(R.string.person))) {
                            } else if (beneficiary.getDateOfBirth() != null && !beneficiary.getDateOfBirth().isEmpty() && Integer.parseInt(Utils.getAge((beneficiary.getDateOfBirth())))<18) {
                                dobListContinegnt = new ArrayList<>();
                                dobListContinegnt.add(beneficiary.getDateOfBirth());
                            }
                        }
                        for(PostBenefeciaryDetailsDTO.Beneficiary beneficiary : tertiaryList) {
                            if (!beneficiary.getType().equalsIgnoreCase(getString(R.string.person))) {
                            } else if (beneficiary.getDateOfBirth() != null && !beneficiary.getDateOfBirth().isEmpty() && Integer.parseInt(Utils.getAge((beneficiary.getDateOfBirth())))<18) {
                                dobListTertiary = new ArrayList<>();
                                dobListTertiary.add(beneficiary.getDateOfBirth());
                            }
                        }

                        // main_obj gets the response's "data" array as "items". post_data is
                        // parsed from it below, so its items line up with the response groups by
                        // index.
                        JSONArray beneficiaries = null;
                        try {
                            beneficiaries = new JSONObject(jsonBeneDetails).getJSONArray("data");
                            main_obj = new JSONObject();
                            main_obj.put("policy_id", policy_id);
                            main_obj.put("items", beneficiaries);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                        Type jtype = new TypeToken<PostBenefeciaryDetailsDTO>(){}.getType();
                        post_data = gson.fromJson(main_obj.toString(), jtype);
                        // With enable_static_bene_validation set to "1", only two checks apply:
                        // missing required fields, and the overall count limit. If both pass, the
                        // user goes straight to the primary allocation screen, without the
                        // per-category limits or UTMA steps.
                        if(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_static_bene_validation","0").equalsIgnoreCase("1")) {
                            if (beneStatus) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Beneficiaries.this, R.style.AlertDialogTheme);
                                alertDialog.setMessage(getString(R.string.required_fields_are_missing));
                                alertDialog.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                alertDialog.show();
                            } else if ((primaryList.size() + contingentList.size() + tertiaryList.size()) > primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getOverallLimit()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                                builder.setMessage(
                                        getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getOverallLimit() + " beneficiaries."
                                );

                                builder.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.show();
                            } else {
                                // Opens BeneficiaryAllocations for the PRIMARY subtype, with the
                                // first post item and the first form entry under the beneficiaries
                                // items.
                                startActivity(
                                        new Intent(mContext, BeneficiaryAllocations.class)
                                                .putExtra("policy_id",policy_id)
                                                .putExtra("beneficiaries_response", main_obj.toString())
                                                .putExtra("beneficiaries_dto", post_data)
                                                .putExtra("primaryBeneEditData", (Serializable) post_data.getItems().get(0))
                                                .putExtra("post_data_primary", primaryList)
                                                .putExtra("post_data_contingent", contingentList)
                                                .putExtra("post_data_tertiary", tertiaryList)
                                                .putExtra("ori_data", primaryBeneficiaryDTO)
                                                .putExtra("screenType", "bene")
                                                .putExtra("utma_data", primaryBeneficiaryDTO.getData().getUtma())
                                                .putExtra("benefeciaries_data", (Serializable) primaryBeneficiaryDTO.getData().getBeneficiaries().getItems().get(0).getItems().get(0))
                                                .putExtra("subType", "PRIMARY")
                                                .putExtra("type", getString(R.string.person)));
                            }
                        }
                        else {
                            // Persons and corporations count toward the beneficiaries limits and
                            // trusts toward the trust limits. The tertiary group and any other
                            // type are not counted.
                            List<String> primaryPersons = new ArrayList<>();
                            List<String> primaryTrustees = new ArrayList<>();
                            List<String> contigentPersons = new ArrayList<>();
                            List<String> contigentTrustees = new ArrayList<>();
                            if(primaryList!=null) {
                                for (PostBenefeciaryDetailsDTO.Beneficiary beneficiary : primaryList) {
                                    if (beneficiary.getType().equalsIgnoreCase(getString(R.string.person)) || beneficiary.getType().equalsIgnoreCase(getString(R.string.corporation))) {
                                        primaryPersons.add(beneficiary.getType());
                                    } else if (beneficiary.getType().equalsIgnoreCase(getString(R.string.trust))) {
                                        primaryTrustees.add(beneficiary.getType());
                                    }
                                }
                            }
                            if(contingentList!=null) {
                                for (PostBenefeciaryDetailsDTO.Beneficiary beneficiary : contingentList) {
                                    if (beneficiary.getType().equalsIgnoreCase(getString(R.string.person)) || beneficiary.getType().equalsIgnoreCase(getString(R.string.corporation))) {
                                        contigentPersons.add(beneficiary.getType());
                                    } else if (beneficiary.getType().equalsIgnoreCase(getString(R.string.trust))) {
                                        contigentTrustees.add(beneficiary.getType());
                                    }
                                }
                            }
                            // Limit checks run from the most combined case down to single limits,
                            // and the first matching branch shows a message naming those limits.
                            // For example, with limits of 3 primary, 3 contingent, 1 primary trust
                            // and 1 contingent trust, 4 primary persons and 1 contingent trust
                            // match only the primary-persons branch, so the message names 3
                            // primary beneficiaries. Combinations without a branch of their own
                            // fall to the first later branch that matches.
                            if (primaryPersons.size() > primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() && contigentPersons.size() > primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() &&  primaryTrustees.size()>primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() && contigentTrustees.size() > primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentTrustLimit()){
                                AlertDialog.Builder builder = new AlertDialog.Builder(Beneficiaries.this, R.style.AlertDialogTheme);
                                builder.setMessage(
                                        getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " or " + primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries or " + primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getPrimaryTrustLimit()+ " "+getString(R.string.primary).toLowerCase() + " trust or " + primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentTrustLimit() + " " +getString(R.string.contingent).toLowerCase()+" trust beneficiary.");

                                builder.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.show();
                            }
                            else if (primaryPersons.size() > primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() && primaryTrustees.size()>primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() && contigentTrustees.size() > primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentTrustLimit())
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Beneficiaries.this, R.style.AlertDialogTheme);
                                builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " beneficiaries or " + primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + " " + getString(R.string.primary).toLowerCase() + " trust beneficiary or "+ primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentTrustLimit()+ " " + getString(R.string.contingent).toLowerCase() + " trust beneficiary.");
                                builder.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.show();
                            }
                            else if (contigentPersons.size() > primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() && primaryTrustees.size()>primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() && contigentTrustees.size() > primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentTrustLimit())
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Beneficiaries.this, R.style.AlertDialogTheme);
                                builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries or " + primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + " " + getString(R.string.primary).toLowerCase() + " trust beneficiary or "+ primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentTrustLimit()+ " " + getString(R.string.contingent).toLowerCase() + " trust beneficiary.");
                                builder.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.show();
                            }
                            else          if (primaryPersons.size() > primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() && contigentPersons.size() > primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() && contigentTrustees.size()>primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentTrustLimit())
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Beneficiaries.this, R.style.AlertDialogTheme);
                                builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " or " + primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries or " + primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentTrustLimit() + " " + getString(R.string.contingent).toLowerCase() + " trust beneficiary.");
                                builder.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.show();
                            }
                            else if (primaryPersons.size() > primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() && contigentTrustees.size()>primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentTrustLimit())
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Beneficiaries.this, R.style.AlertDialogTheme);
                                builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + "  " + visitTrustMessage + " " + primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " beneficiaries or " + primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentTrustLimit() + " " + getString(R.string.contingent).toLowerCase() + " trust beneficiary.");
                                builder.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.show();
                            }
                            else          if (primaryPersons.size() > primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() && primaryTrustees.size()>primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getPrimaryTrustLimit())
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Beneficiaries.this, R.style.AlertDialogTheme);
                                builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " beneficiaries or " + primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + " " + getString(R.string.primary).toLowerCase() + " trust beneficiary.");
                                builder.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.show();
                            }
                            else          if (contigentPersons.size() > primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() && primaryTrustees.size()>primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getPrimaryTrustLimit())
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Beneficiaries.this, R.style.AlertDialogTheme);
                                builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries or " + primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + " " + getString(R.string.primary).toLowerCase() + " trust beneficiary.");
                                builder.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.show();
                            }
                            else          if (contigentPersons.size() > primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() && contigentTrustees.size()>primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentTrustLimit())
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Beneficiaries.this, R.style.AlertDialogTheme);
                                builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries or " + primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentTrustLimit() + " " + getString(R.string.contingent).toLowerCase() + " trust beneficiary.");
                                builder.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.show();
                            }
                            else          if (primaryPersons.size() > primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() && contigentPersons.size() > primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit())
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Beneficiaries.this, R.style.AlertDialogTheme);
                                builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " or " + primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries.");
                                builder.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.show();
                            }
                            else          if (primaryPersons.size() > primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit())
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Beneficiaries.this, R.style.AlertDialogTheme);
                                builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " beneficiaries.");
                                builder.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.show();
                            }
                            else          if (contigentPersons.size() > primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit())
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Beneficiaries.this, R.style.AlertDialogTheme);
                                builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries.");
                                builder.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.show();
                            }
                            else           if (primaryTrustees.size() > primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() && contigentTrustees.size() > primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentTrustLimit())
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Beneficiaries.this, R.style.AlertDialogTheme);
                                builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + " " + getString(R.string.primary).toLowerCase() + " trust or " +  primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentTrustLimit()+ " " +getString(R.string.contingent).toLowerCase()+ " trust beneficiary.");
                                builder.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.show();
                            }
                            else           if (primaryTrustees.size() > primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getPrimaryTrustLimit())
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Beneficiaries.this, R.style.AlertDialogTheme);
                                // Only this message strips every "/" from the web domain, so
                                // "example.com/" is shown as "example.com".
                                builder.setMessage(getString(R.string.visit) + " " +DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN().replace("/","") + " " + visitTrustMessage + " " + primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + " " + getString(R.string.primary).toLowerCase() + " trust beneficiary.");
                                builder.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.show();
                            }
                            else           if (contigentTrustees.size() > primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentTrustLimit())
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Beneficiaries.this, R.style.AlertDialogTheme);
                                builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + primaryBeneficiaryDTO.getData().getBeneficiaries().getRules().getContingentTrustLimit() + " " + getString(R.string.contingent).toLowerCase() + " trust beneficiary.");
                                builder.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.show();
                            }
                            else if (beneStatus) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                                alertDialog.setMessage(getString(R.string.required_fields_are_missing));
                                alertDialog.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                alertDialog.show();
                            }
                            else if (primaryList.size() == 0) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Beneficiaries.this, R.style.AlertDialogTheme);
                                alertDialog.setMessage(getString(R.string.you_should_not_add_change));
                                alertDialog.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                alertDialog.show();
                            } else if (dobListPrimary != null && dobListPrimary.size() > 0) {
                                startActivity(
                                        new Intent(mContext, UTMADesignationActivity.class)
                                                .putExtra("policy_id",policy_id)
                                                .putExtra("beneficiaries_response", main_obj.toString())
                                                .putExtra("beneficiaries_dto", post_data)
                                                .putExtra("primaryBeneEditData", (Serializable) post_data.getItems().get(0))
                                                .putExtra("post_data_primary", primaryList)
                                                .putExtra("post_data_contingent", contingentList)
                                                .putExtra("post_data_tertiary", tertiaryList)
                                                .putExtra("ori_data", primaryBeneficiaryDTO)
                                                .putExtra("screenType", "bene")
                                                .putExtra("utma_data", primaryBeneficiaryDTO.getData().getUtma())
                                                .putExtra("benefeciaries_data", (Serializable) primaryBeneficiaryDTO.getData().getBeneficiaries().getItems().get(0).getItems().get(0))
                                                .putExtra("subType", "PRIMARY")
                                                .putExtra("type", getString(R.string.person)));
                            } else if (dobListContinegnt != null && dobListContinegnt.size()>0 && dobListTertiary != null && dobListTertiary.size()>0) {
                                startActivity(
                                        new Intent(mContext, UTMADesignationActivity.class)
                                                .putExtra("policy_id",policy_id)
                                                .putExtra("beneficiaries_response", main_obj.toString())
                                                .putExtra("beneficiaries_dto", post_data)
                                                .putExtra("primaryBeneEditData", (Serializable) post_data.getItems().get(1))
                                                .putExtra("post_data_primary", primaryList)
                                                .putExtra("post_data_contingent", contingentList)
                                                .putExtra("post_data_tertiary", tertiaryList)
                                                .putExtra("ori_data", primaryBeneficiaryDTO)
                                                .putExtra("screenType", "bene")
                                                .putExtra("utma_data", primaryBeneficiaryDTO.getData().getUtma())
                                                .putExtra("benefeciaries_data", (Serializable) primaryBeneficiaryDTO.getData().getBeneficiaries().getItems().get(0).getItems().get(1))
                                                .putExtra("subType", getString(R.string.contingent))
                                                .putExtra("type", getString(R.string.person)));
                            } else {
                                allocationScreens(main_obj.toString(),post_data);
                            }
                        }
                    }
                }
            }
        });
        // The lower divider, text and container are attached only when bene_add_edit_hide is
        // exactly "0". The click listener above is set either way.
        View lineView1 = new View(this);
        LinearLayout.LayoutParams lineParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, uiUtils.getPxFromDP(1));
        lineView1.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyLightMedium, this,R.color.greyLightMedium));
        lineView1.setLayoutParams(lineParams1);
        if(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("bene_add_edit_hide","0").equalsIgnoreCase("0")){
        childLayout.addView(textView);
        childLayout.addView(lineView1);
        beneficieriesLayout.addView(childLayout);}
    }

    /**
     * Builds one card for a beneficiary: name, a Type row, optional Relationship and Allocation
     * rows, a warning icon when required fields are missing, and an edit or view action. A null
     * item adds nothing.
     */
    private void addBeneficiery(BeneficiariesListDTO.Beneficiary beneficiery, int index, String benType, List<BeneficiariesListDTO.Beneficiary> beneficiaries, String type, Boolean evenlyAllocations) {
        if (beneficiery != null) {
            LinearLayout beneficieryItem = (LinearLayout) getLayoutInflater().inflate(R.layout.beneficiery_item, null);
            TextView beneficieriesName = beneficieryItem.findViewById(R.id.beneficieriesName);
            LinearLayout linearLayout = beneficieryItem.findViewById(R.id.beneLinear);
            LinearLayout rowLayout = beneficieryItem.findViewById(R.id.rowLayout);
            RelativeLayout editLayout = beneficieryItem.findViewById(R.id.editLayout);
            TextView editTextView = beneficieryItem.findViewById(R.id.editTextView);
            ImageView warning=beneficieryItem.findViewById(R.id.warning);
            linearLayout.setFocusable(false);
            // Both branches show the edit area. The value "1" only relabels it "View", and its tap
            // then opens the read-only details screen.
            if(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("bene_add_edit_hide","0").equalsIgnoreCase("1"))
            {
                editLayout.setVisibility(View.VISIBLE);
                editTextView.setText("View");
            }
            else {
                editLayout.setVisibility(View.VISIBLE);
                editLayout.setContentDescription(editTextView.getText().toString() + "\n button");
            }
            // Resets the description from the current label text, whatever the branch above did. A
            // card with missing fields gets a warning variant below.
            editLayout.setContentDescription(editTextView.getText().toString()+"  button");
            beneficieriesName.setTypeface(fontUtils.getAppBoldFont());
            editTextView.setTypeface(fontUtils.getAppRegularFont());
            // status is reset for each card, so a type that matches none of the three branches
            // shows no warning icon.
            status = false;
            if (beneficiery.getType().equalsIgnoreCase(getString(R.string.person))) {
                status = requiredFields(beneficiery.getType(), "", beneficiery);
                if (status) {
                    // beneStatus is cleared only when the list reloads. One beneficiary with
                    // missing fields keeps the flag up until then. The adjust-allocations handler
                    // reads it to stop navigation and show the required-fields dialog.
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
            // Drives both the icon and the spoken text, so sighted and screen-reader users get the
            // same missing-fields signal.
            if (status) {
                warning.setVisibility(View.VISIBLE);
                editLayout.setContentDescription(editTextView.getText().toString()+" \n warning  button");

            } else {
                warning.setVisibility(View.GONE);
            }
            try {
                if (beneficiery.getFirstName() != null && beneficiery.getLastName() != null) {
                    if(evenlyAllocations && beneficiery.getTrusteeName()!=null)
                    {
                        linearLayout.setContentDescription(beneficiery.getType()+"\n"+beneficiery.getFirstName()+" "+beneficiery.getLastName()+" \n"+ "Type"+type+"\n"+"RelationshipTrust"+"\n"+"Allocation"+getString(R.string.evenly_allocated));
                    }
                    else if (beneficiery.getAllocation() != null && !beneficiery.getAllocation().isEmpty() && beneficiery.getRelationship() != null) {

                        linearLayout.setContentDescription(beneficiery.getType()+"\n"+beneficiery.getFirstName()+" "+beneficiery.getLastName()+" \n"+ "Type"+type+"\n"+"RelationshipTrust"+"\n"+"Allocation"+beneficiery.getAllocation()+"%");
                    }
                    else if (evenlyAllocations && beneficiery.getRelationship()!=null)
                    {
                        linearLayout.setContentDescription(beneficiery.getType()+"\n"+beneficiery.getFirstName()+" "+beneficiery.getLastName()+" \n"+ "Type"+type+"\n"+"Relationship"+(beneficiery.getRelationship()!=null?beneficiery.getRelationship():beneficiery.getRelationship()!=null?beneficiery.getRelationship():"Empty")+"\n"+"Allocation"+getString(R.string.evenly_allocated));

                    }

                } else if (beneficiery.getFirstName() != null) {
                    if(evenlyAllocations && beneficiery.getTrusteeName()!=null)
                    {
                        linearLayout.setContentDescription(beneficiery.getType()+"\n"+beneficiery.getFirstName()+" "+beneficiery.getLastName()+" \n"+ "Type"+type+"\n"+"RelationshipTrust"+"\n"+"Allocation"+getString(R.string.evenly_allocated));
                    }

                    else if (beneficiery.getAllocation() != null && !beneficiery.getAllocation().isEmpty() && beneficiery.getRelationship() != null) {

                        linearLayout.setContentDescription(beneficiery.getType()+"\n"+beneficiery.getFirstName()+" "+beneficiery.getLastName()+" \n"+ "Type"+type+"\n"+"RelationshipTrust"+"\n"+"Allocation"+beneficiery.getAllocation()+"%");
                    }
                    else if (evenlyAllocations&& beneficiery.getRelationship()!=null) {

                        linearLayout.setContentDescription(beneficiery.getType()+"\n"+beneficiery.getFirstName()+" "+beneficiery.getLastName()+" \n"+ "Type"+type+"\n"+"RelationshipRelationship"+(beneficiery.getRelationship()!=null?beneficiery.getRelationship():beneficiery.getRelationship()!=null?beneficiery.getRelationship():"Empty")+"\n"+"Allocation"+getString(R.string.evenly_allocated));

                    }
                } else if (beneficiery.getEntityName() != null) {
                    if(evenlyAllocations && beneficiery.getTrusteeName()!=null)
                    {
                        linearLayout.setContentDescription(beneficiery.getType()+"\n"+beneficiery.getEntityName()+" \n"+ "Type"+type+"\n"+"RelationshipTrust"+"\n"+"Allocation"+getString(R.string.evenly_allocated));
                    }
                    else if (beneficiery.getAllocation() != null && !beneficiery.getAllocation().isEmpty() && beneficiery.getRelationship() != null) {
                        linearLayout.setContentDescription(beneficiery.getType()+"\n"+beneficiery.getEntityName()+" \n"+ "Type"+type+"\n"+"RelationshipTrust"+"\n"+"Allocation"+beneficiery.getAllocation()+"%");
                    }
                    else if (evenlyAllocations && beneficiery.getRelationship()!=null) {

                        linearLayout.setContentDescription(beneficiery.getType()+"\n"+beneficiery.getEntityName()+" \n"+ "Type"+type+"\n"+"RelationshipRelationship"+(beneficiery.getRelationship()!=null?beneficiery.getRelationship():beneficiery.getRelationship()!=null?beneficiery.getRelationship():"Empty")+"\n"+"Allocation"+getString(R.string.evenly_allocated));

                    }

                } else if (beneficiery.getTrustName() != null) {
                    if(evenlyAllocations && beneficiery.getTrusteeName()!=null)
                    {
                        linearLayout.setContentDescription(beneficiery.getType()+"\n"+beneficiery.getTrustName()+" \n"+ "Type"+type+"\n"+"RelationshipTrust"+"\n"+"Allocation"+getString(R.string.evenly_allocated));
                    }
                    else if (beneficiery.getAllocation() != null && !beneficiery.getAllocation().isEmpty() && beneficiery.getRelationship() != null) {
                        linearLayout.setContentDescription(beneficiery.getType()+"\n"+beneficiery.getTrustName()+" \n"+ "Type"+type+"\n"+"RelationshipTrust"+"\n"+"Allocation"+beneficiery.getAllocation()+"%");
                    }
                    else if (evenlyAllocations && beneficiery.getRelationship()!=null) {

                        linearLayout.setContentDescription(beneficiery.getType()+"\n"+beneficiery.getTrustName()+" \n"+ "Type"+type+"\n"+"RelationshipRelationship"+(beneficiery.getRelationship()!=null?beneficiery.getRelationship():beneficiery.getRelationship()!=null?beneficiery.getRelationship():"Empty")+"\n"+"Allocation"+getString(R.string.evenly_allocated));

                    }

                }
                else if (beneficiery.getTrustType() != null) {

                    if (beneficiery.getTrustType().toLowerCase().replaceAll("_", " ").equalsIgnoreCase(getString(R.string.testamentary_trust))) {
                        if(evenlyAllocations && beneficiery.getTrusteeName()!=null)
                        {
                            linearLayout.setContentDescription(beneficiery.getType()+"\n"+getString(R.string.testamentary_trust_small)+" \n"+ "Type"+type+"\n"+"RelationshipTrust"+"\n"+"Allocation"+getString(R.string.evenly_allocated));
                        }
                        else if (beneficiery.getAllocation() != null && !beneficiery.getAllocation().isEmpty() && beneficiery.getRelationship() != null) {
                            linearLayout.setContentDescription(beneficiery.getType()+"\n"+getString(R.string.testamentary_trust_small)+" \n"+ "Type"+type+"\n"+"RelationshipTrust"+"\n"+"Allocation"+beneficiery.getAllocation()+"%");
                        }
                        else if (evenlyAllocations && beneficiery.getRelationship()!=null) {

                            linearLayout.setContentDescription(beneficiery.getType()+"\n"+getString(R.string.testamentary_trust_small)+" \n"+ "Type"+type+"\n"+"RelationshipRelationship"+(beneficiery.getRelationship()!=null?beneficiery.getRelationship():beneficiery.getRelationship()!=null?beneficiery.getRelationship():"Empty")+"\n"+"Allocation"+getString(R.string.evenly_allocated));

                        }

                    } else if (beneficiery.getTrustType().toLowerCase().replaceAll("_", " ").equalsIgnoreCase(getString(R.string.personal_trust))) {
                        if(evenlyAllocations && beneficiery.getTrusteeName()!=null)
                        {
                            linearLayout.setContentDescription(beneficiery.getType()+"\n"+getString(R.string.personal_trust)+" \n"+ "Type"+type+"\n"+"RelationshipTrust"+"\n"+"Allocation"+getString(R.string.evenly_allocated));
                        }
                        else if (beneficiery.getAllocation() != null && !beneficiery.getAllocation().isEmpty() && beneficiery.getRelationship() != null) {
                            linearLayout.setContentDescription(beneficiery.getType()+"\n"+getString(R.string.personal_trust)+" \n"+ "Type"+type+"\n"+"RelationshipTrust"+"\n"+"Allocation"+beneficiery.getAllocation()+"%");
                        }
                        else if (evenlyAllocations && beneficiery.getRelationship()!=null) {

                            linearLayout.setContentDescription(beneficiery.getType()+"\n"+getString(R.string.personal_trust)+" \n"+ "Type"+type+"\n"+"RelationshipRelationship"+(beneficiery.getRelationship()!=null?beneficiery.getRelationship():beneficiery.getRelationship()!=null?beneficiery.getRelationship():"Empty")+"\n"+"Allocation"+getString(R.string.evenly_allocated));

                        }

                    } else {
                        if(evenlyAllocations && beneficiery.getTrusteeName()!=null)
                        {
                            linearLayout.setContentDescription(beneficiery.getType()+"\n"+(beneficiery.getTrustType().toLowerCase().replaceAll("_", " "))+" \n"+ "Type"+type+"\n"+"RelationshipTrust"+"\n"+"Allocation"+getString(R.string.evenly_allocated));
                        }
                        else if (beneficiery.getAllocation() != null && !beneficiery.getAllocation().isEmpty() && beneficiery.getRelationship() != null) {
                            linearLayout.setContentDescription(beneficiery.getType()+"\n"+(beneficiery.getTrustType().toLowerCase().replaceAll("_", " "))+" \n"+ "Type"+type+"\n"+"RelationshipTrust"+"\n"+"Allocation"+beneficiery.getAllocation()+"%");
                        }
                        else if (evenlyAllocations && beneficiery.getRelationship()!=null) {

                            linearLayout.setContentDescription(beneficiery.getType()+"\n"+(beneficiery.getTrustType().toLowerCase().replaceAll("_", " "))+" \n"+ "Type"+type+"\n"+"RelationshipRelationship"+(beneficiery.getRelationship()!=null?beneficiery.getRelationship():beneficiery.getRelationship()!=null?beneficiery.getRelationship():"Empty")+"\n"+"Allocation"+getString(R.string.evenly_allocated));

                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The title uses the first of these that is non-null: first and last name ("A" and "B"
            // show "A B"), first name alone, entity name, trust name, trust type, then type. A
            // trust type is lowercased with "_" turned into spaces, so "REVOCABLE_LIVING" shows
            // "revocable living". Testamentary and personal trust types map to their string
            // resources.
            try {
                if (beneficiery.getFirstName() != null && beneficiery.getLastName() != null) {

                    beneficieriesName.setText(beneficiery.getFirstName() + " " + beneficiery.getLastName());
                } else if (beneficiery.getFirstName() != null) {

                    beneficieriesName.setText(beneficiery.getFirstName());
                } else if (beneficiery.getEntityName() != null) {
                    beneficieriesName.setText(beneficiery.getEntityName());
                } else if (beneficiery.getTrustName() != null) {
                    beneficieriesName.setText(beneficiery.getTrustName());
                }  else if (beneficiery.getTrustType() != null) {
                    if(beneficiery.getTrustType().toLowerCase().replaceAll("_"," ").equalsIgnoreCase(getString(R.string.testamentary_trust))) {
                        beneficieriesName.setText(getString(R.string.testamentary_trust_small));
                    }
                    else if(beneficiery.getTrustType().toLowerCase().replaceAll("_"," ").equalsIgnoreCase(getString(R.string.personal_trust))) {
                        beneficieriesName.setText(getString(R.string.personal_trust));
                    }
                    else {
                        beneficieriesName.setText(beneficiery.getTrustType().toLowerCase().replaceAll("_"," "));
                    }
                }
                else if(beneficiery.getType()!=null){
                    beneficieriesName.setText(beneficiery.getType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Collects the spoken text as the title followed by " \n title , value" for each row,
            // for example "A B \n Type , Primary \n Allocation , 50 %".
            String contentData="";
            contentData = beneficieriesName.getText().toString();
            // The Type row is added for every card, using the group label chosen in
            // getBeneficieries. Type and Relationship rows use the short divider.
            RelativeLayout row = getRow("Type", type, true);
            contentData = contentData + " \n " + ((TextView) row.findViewById(R.id.policy_row_title)).getText().toString() + " , " + ((TextView) row.findViewById(R.id.policy_row_value)).getText().toString();
            rowLayout.addView(row);

            if (beneficiery.getRelationship() != null) {
                row = getRow("Relationship", beneficiery.getRelationship(), true);
                contentData = contentData + " \n " + ((TextView) row.findViewById(R.id.policy_row_title)).getText().toString() + " , " + ((TextView) row.findViewById(R.id.policy_row_value)).getText().toString();
                rowLayout.addView(row);
            }
            // A trustee name adds a second Relationship row reading "Trust", so a trust that also
            // has a relationship shows two such rows.
            if (beneficiery.getTrusteeName() != null) {
                row = getRow("Relationship", "Trust", true);
                contentData = contentData + " \n " + ((TextView) row.findViewById(R.id.policy_row_title)).getText().toString() + " , " + ((TextView) row.findViewById(R.id.policy_row_value)).getText().toString();
                rowLayout.addView(row);
            }
            // The Allocation row appears only when the field is non-null. Even allocation shows
            // the evenly_allocated text. A number is cut down to its integer part, so "33.7" shows
            // "33 %". An empty string shows "--". This last row uses the full-width divider.
            if (beneficiery.getAllocation() != null) {
                if (evenlyAllocations) {
                    row = getRow("Allocation", getString(R.string.evenly_allocated), false);
                    contentData = contentData + " \n " + ((TextView) row.findViewById(R.id.policy_row_title)).getText().toString() + " , " + ((TextView) row.findViewById(R.id.policy_row_value)).getText().toString();
                    rowLayout.addView(row);
                } else if (!beneficiery.getAllocation().isEmpty()) {
                    row = getRow("Allocation", (int) Double.valueOf(beneficiery.getAllocation()).doubleValue() + " %", false);
                    contentData = contentData + " \n " + ((TextView) row.findViewById(R.id.policy_row_title)).getText().toString() + " , " + ((TextView) row.findViewById(R.id.policy_row_value)).getText().toString();
                    rowLayout.addView(row);
                } else {
                    row = getRow("Allocation", "--", false);
                    contentData = contentData + " \n " + ((TextView) row.findViewById(R.id.policy_row_title)).getText().toString() + " , " + ((TextView) row.findViewById(R.id.policy_row_value)).getText().toString();
                    rowLayout.addView(row);
                }
            }
            // The card's accessibility text is the gathered title and rows, so a screen reader
            // reads the values that are displayed.
            linearLayout.setContentDescription(contentData);

            // Copies all three groups in the list shape, keeping the strings unconverted, and logs
            // a tap event. It then opens the view or edit screen with this card's index within its
            // group, the item itself, its type and trust type, the form DTO, the copies, the whole
            // response and the raw group type.
            editLayout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (primaryBeneficiaryDTO != null) {
                        if (primaryBeneficiaryDTO.getData().getBeneficiaryStateRestrications().getButtons() != null) {
                            Intent intent = new Intent(mContext, BenefeciariesVisitWebSite.class);
                            intent.putExtra("benefeciaries_data", primaryBeneficiaryDTO);
                            intent.putExtra("policy_id", policy_id);
                            startActivity(intent);
                        } else {
                            List<BeneficiariesListDTO.Beneficiary> post_data_primary = new ArrayList<>();
                            List<BeneficiariesListDTO.Beneficiary> post_data_tertiary = new ArrayList<>();
                            List<BeneficiariesListDTO.Beneficiary> post_data_contingent = new ArrayList<>();
                            // Group 0 is read outside any try. Groups 1 and 2 are read inside one,
                            // so a response with fewer groups leaves those copies empty.
                            if (beneficiariesListDTO.getData().get(0) != null) {
                                for (BeneficiariesListDTO.Beneficiary beneficiary : beneficiariesListDTO.getData().get(0).getBeneficiaries()) {
                                    BeneficiariesListDTO.Beneficiary post_data_item = new BeneficiariesListDTO.Beneficiary();
                                    post_data_item.setType(beneficiary.getType());
                                    post_data_item.setFirstName(beneficiary.getFirstName());
                                    post_data_item.setLastName(beneficiary.getLastName());
                                    post_data_item.setRelationship(beneficiary.getRelationship());
                                    post_data_item.setEntityType(beneficiary.getEntityType());
                                    post_data_item.setDateOfBirth(beneficiary.getDateOfBirth());
                                    post_data_item.setSsn(beneficiary.getSsn());
                                    post_data_item.setAddressLine1(beneficiary.getAddressLine1());
                                    post_data_item.setAddressLine2(beneficiary.getAddressLine2());
                                    post_data_item.setCity(beneficiary.getCity());
                                    post_data_item.setState(beneficiary.getState());
                                    post_data_item.setZip_code(beneficiary.getZip_code());
                                    post_data_item.setSuffix(beneficiary.getSuffix());
                                    post_data_item.setEmail(beneficiary.getEmail());
                                    post_data_item.setPhone_number(beneficiary.getPhone_number());
                                    post_data_item.setMiddle_name(beneficiary.getMiddle_name());
                                    if (beneficiary.getIrrevocableBeneficiary() != null) {
                                        post_data_item.setIrrevocableBeneficiary((beneficiary.getIrrevocableBeneficiary()));
                                    }
                                    if (beneficiary.getAllocation() != null) {
                                        post_data_item.setAllocation((beneficiary.getAllocation()));
                                    }
                                    if (beneficiary.getUTMA() != null) {
                                        post_data_item.setUTMA(beneficiary.getUTMA());
                                    }
                                    post_data_item.setCustodianName(beneficiary.getCustodianName());
                                    post_data_item.setEntityName(beneficiary.getEntityName());
                                    post_data_item.setTaxId(beneficiary.getTaxId());
                                    post_data_item.setTrustType(beneficiary.getTrustType());
                                    post_data_item.setTrustName(beneficiary.getTrustName());
                                    post_data_item.setDateEstablished(beneficiary.getDateEstablished());
                                    post_data_item.setEstablished_date(beneficiary.getEstablished_date());
                                    post_data_item.setTrusteeName(beneficiary.getTrusteeName());
                                    post_data_primary.add(post_data_item);
                                }
                            }
                            try {
                                if (beneficiariesListDTO.getData().get(1) != null) {
                                    for (BeneficiariesListDTO.Beneficiary beneficiary : beneficiariesListDTO.getData().get(1).getBeneficiaries()) {
                                        BeneficiariesListDTO.Beneficiary post_data_item = new BeneficiariesListDTO.Beneficiary();
                                        post_data_item.setType(beneficiary.getType());
                                        post_data_item.setFirstName(beneficiary.getFirstName());
                                        post_data_item.setLastName(beneficiary.getLastName());
                                        post_data_item.setRelationship(beneficiary.getRelationship());
                                        post_data_item.setEntityType(beneficiary.getEntityType());
                                        post_data_item.setDateOfBirth(beneficiary.getDateOfBirth());
                                        post_data_item.setSsn(beneficiary.getSsn());
                                        post_data_item.setAddressLine1(beneficiary.getAddressLine1());
                                        post_data_item.setAddressLine2(beneficiary.getAddressLine2());
                                        post_data_item.setCity(beneficiary.getCity());
                                        post_data_item.setState(beneficiary.getState());
                                        post_data_item.setZip_code(beneficiary.getZip_code());
                                        post_data_item.setSuffix(beneficiary.getSuffix());
                                        post_data_item.setEmail(beneficiary.getEmail());
                                        post_data_item.setPhone_number(beneficiary.getPhone_number());
                                        post_data_item.setMiddle_name(beneficiary.getMiddle_name());
                                        if (beneficiary.getIrrevocableBeneficiary() != null) {
                                            post_data_item.setIrrevocableBeneficiary((beneficiary.getIrrevocableBeneficiary()));
                                        }
                                        if (beneficiary.getAllocation() != null) {
                                            post_data_item.setAllocation((beneficiary.getAllocation()));
                                        }
                                        if (beneficiary.getUTMA() != null) {
                                            post_data_item.setUTMA(beneficiary.getUTMA());
                                        }
                                        post_data_item.setCustodianName(beneficiary.getCustodianName());
                                        post_data_item.setEntityName(beneficiary.getEntityName());
                                        post_data_item.setTaxId(beneficiary.getTaxId());
                                        post_data_item.setTrustType(beneficiary.getTrustType());
                                        post_data_item.setTrustName(beneficiary.getTrustName());
                                        post_data_item.setDateEstablished(beneficiary.getDateEstablished());
                                        post_data_item.setEstablished_date(beneficiary.getEstablished_date());
                                        post_data_item.setTrusteeName(beneficiary.getTrusteeName());
                                        post_data_contingent.add(post_data_item);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (beneficiariesListDTO.getData().get(2) != null) {
                                    for (BeneficiariesListDTO.Beneficiary beneficiary : beneficiariesListDTO.getData().get(2).getBeneficiaries()) {
                                        BeneficiariesListDTO.Beneficiary post_data_item = new BeneficiariesListDTO.Beneficiary();
                                        post_data_item.setType(beneficiary.getType());
                                        post_data_item.setFirstName(beneficiary.getFirstName());
                                        post_data_item.setLastName(beneficiary.getLastName());
                                        post_data_item.setRelationship(beneficiary.getRelationship());
                                        post_data_item.setEntityType(beneficiary.getEntityType());
                                        post_data_item.setDateOfBirth(beneficiary.getDateOfBirth());
                                        post_data_item.setSsn(beneficiary.getSsn());
                                        post_data_item.setAddressLine1(beneficiary.getAddressLine1());
                                        post_data_item.setAddressLine2(beneficiary.getAddressLine2());
                                        post_data_item.setCity(beneficiary.getCity());
                                        post_data_item.setState(beneficiary.getState());
                                        post_data_item.setZip_code(beneficiary.getZip_code());
                                        post_data_item.setSuffix(beneficiary.getSuffix());
                                        post_data_item.setEmail(beneficiary.getEmail());
                                        post_data_item.setPhone_number(beneficiary.getPhone_number());
                                        post_data_item.setMiddle_name(beneficiary.getMiddle_name());
                                        if (beneficiary.getIrrevocableBeneficiary() != null) {
                                            post_data_item.setIrrevocableBeneficiary(beneficiary.getIrrevocableBeneficiary());
                                        }
                                        if (beneficiary.getAllocation() != null) {
                                            post_data_item.setAllocation((beneficiary.getAllocation()));
                                        }
                                        if (beneficiary.getUTMA() != null) {
                                            post_data_item.setUTMA(beneficiary.getUTMA());
                                        }
                                        post_data_item.setCustodianName(beneficiary.getCustodianName());
                                        post_data_item.setEntityName(beneficiary.getEntityName());
                                        post_data_item.setTaxId(beneficiary.getTaxId());
                                        post_data_item.setTrustType(beneficiary.getTrustType());
                                        post_data_item.setTrustName(beneficiary.getTrustName());
                                        post_data_item.setDateEstablished(beneficiary.getDateEstablished());
                                        post_data_item.setEstablished_date(beneficiary.getEstablished_date());
                                        post_data_item.setTrusteeName(beneficiary.getTrusteeName());
                                        post_data_tertiary.add(post_data_item);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Intent intent;
                            // Trusts log "tapped_" plus the lowercased trust type, for example
                            // "tapped_personal_details_edit_in_beneficiaries" for trust type
                            // "PERSONAL". Other types log "tapped_" plus the lowercased type and
                            // "_edit_in_beneficiaries".
                            if (beneficiery.getType().equalsIgnoreCase(getString(R.string.trust))) {
                                DataController controller = new DataController(Beneficiaries.this);
                                controller.saveEvent("tapped_"+beneficiery.getTrustType().toLowerCase() + "_details_edit_in_beneficiaries");
                            }
                            else{
                                DataController controller = new DataController(Beneficiaries.this);
                                controller.saveEvent("tapped_"+beneficiery.getType().toLowerCase() + "_edit_in_beneficiaries");
                            }
                           if(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("bene_add_edit_hide","0").equalsIgnoreCase("1"))
                           {

                               intent = new Intent(Beneficiaries.this, ViewBeneficiaryDetailsActivity.class);

                           }
                           else {

                               intent = new Intent(Beneficiaries.this, EditBenefeciariesHomeActivity.class);
                           }
                            intent.putExtra("policy_id", policy_id);
                            // index counts within the tapped card's group only. bentype_main
                            // passes the group's raw beneficiary type alongside it, and the two
                            // together identify the item.
                            intent.putExtra("index", index);
                            intent.putExtra("beneficiaries", beneficiery);
                            intent.putExtra("ben_type",beneficiery.getType());
                            intent.putExtra("ben_sub_type", beneficiery.getTrustType());
                            intent.putExtra("ori_data", primaryBeneficiaryDTO);
                            intent.putExtra("post_data_primary", (Serializable) post_data_primary);
                            intent.putExtra("post_data_contingent", (Serializable) post_data_contingent);
                            intent.putExtra("post_data_tertiary", (Serializable) post_data_tertiary);
                            intent.putExtra("beneficiaries_dto", beneficiariesListDTO);
                            intent.putExtra("bentype_main", benType);
                            startActivity(intent);
                        }
                    }
                }
            });
            // Each card is placed 20 below the previous one, converted through getPxFromDP.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, new UIUtils(this).getPxFromDP(20), 0, 0);
            beneficieryItem.setLayoutParams(params);
            beneficieriesLayout.addView(beneficieryItem);
        }
    }

    // Returns true when a required form field is missing or empty for this beneficiary.
    private boolean requiredFields(String benType, String trustType, BeneficiariesListDTO.Beneficiary beneficiary) {
        // ids collects the keys of required form elements except beneficiary_type. listIds
        // collects the keys Gson writes for the beneficiary. Gson leaves out null fields by
        // default, so a null required field is reported through the final containsAll, while an
        // empty string returns true at once. Matching needs the key Gson writes to equal the form
        // key exactly.
        List<String> ids = new ArrayList<>();
        List<String> listIds = new ArrayList<>();
        // Without the form DTO nothing can be checked, so the card shows no warning.
        if (primaryBeneficiaryDTO != null) {
            // formData is a field but is only used within this call; it is cleared first so a form
            // chosen for an earlier card is not reused.
            formData = null;
            if (benType.equalsIgnoreCase(getString(R.string.person))) {
                // Edit forms are chosen by position: 0 for a person, 1 for a corporation, 2 for a
                // personal trust and 3 for a testamentary trust. A trust whose trustType matches
                // neither trust form gets no form, and nothing is flagged.
                formData = primaryBeneficiaryDTO.getData().getEditBeneficiaries().getItems().get(0);
            } else if (benType.equalsIgnoreCase(getString(R.string.corporation))) {
                formData = primaryBeneficiaryDTO.getData().getEditBeneficiaries().getItems().get(1);
            } else if (benType.equalsIgnoreCase(getString(R.string.personal_trust)) || benType.equalsIgnoreCase(getString(R.string.personal_trust_caps))) {
                formData = primaryBeneficiaryDTO.getData().getEditBeneficiaries().getItems().get(2);
            } else if (benType.equalsIgnoreCase(getString(R.string.testamentary_trust)) || benType.equalsIgnoreCase(getString(R.string.testamentary_trust_caps))) {
                formData = primaryBeneficiaryDTO.getData().getEditBeneficiaries().getItems().get(3);
            } else if (benType.equalsIgnoreCase(getString(R.string.trust))) {
                if (trustType.equalsIgnoreCase(getString(R.string.personal_trust)) || trustType.equalsIgnoreCase("personal") || trustType.equalsIgnoreCase(getString(R.string.personal_trust_caps))) {
                    formData = primaryBeneficiaryDTO.getData().getEditBeneficiaries().getItems().get(2);
                } else if (trustType.equalsIgnoreCase(getString(R.string.testamentary_trust)) || trustType.equalsIgnoreCase("testamentary") || trustType.equalsIgnoreCase(getString(R.string.testamentary_trust_caps))) {
                    formData = primaryBeneficiaryDTO.getData().getEditBeneficiaries().getItems().get(3);
                }
            }
            if (formData == null) {
                return false;
            }
            // Every element's rules are read, and getRequired() selects the keys to check. For
            // example, required first_name, ssn and beneficiary_type give the list [first_name,
            // ssn].
            for (int i = 0; i < formData.getFormElements().size(); i++) {
                if (formData.getFormElements().get(i).getRules().getRequired()) {
                    if (!formData.getFormElements().get(i).getKey().equalsIgnoreCase("beneficiary_type")) {
                        ids.add(formData.getFormElements().get(i).getKey());
                    }
                }
            }
            String beneficiariesString = new Gson().toJson(beneficiary);
            try {
                JSONObject jsonObj = new JSONObject(beneficiariesString);
                Iterator<String> keys = jsonObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    listIds.add(key);
                    try {
                        // A present value is checked through its text form. For example,
                        // {"first_name":"A","ssn":""} returns true on ssn, while
                        // {"first_name":"A"} reaches containsAll with ssn absent and also yields
                        // true.
                        String value = jsonObj.get(key).toString();
                        if (ids.contains(key)) {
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
            // True when any required key never appeared in the beneficiary's JSON. With no
            // required keys, containsAll of an empty list gives false.
            return !listIds.containsAll(ids);

        }
        return false;
    }

    /**
     * Form chosen by requiredFields for the beneficiary being checked, by position in the
     * edit-beneficiaries list.
     */
    private PrimaryBeneficiaryDTO.EditForm formData;

    /**
     * Inflates one title/value row for a card. isTrue shows the short divider and hides the
     * full-width one, and false does the opposite; addBeneficiery passes false only for the
     * Allocation row, so the full-width line closes the card.
     */
    private RelativeLayout getRow(String title, String value, boolean isTrue) {
        RelativeLayout row = (RelativeLayout) getLayoutInflater().inflate(R.layout.beneficiary_row, null);
        TextView tvTitle = row.findViewById(R.id.policy_row_title);
        tvTitle.setTypeface(fontUtils.getAppRegularFont());
        tvTitle.setText(title);
        TextView subtTitle = row.findViewById(R.id.policy_row_value);
        subtTitle.setTypeface(fontUtils.getAppRegularFont());
        subtTitle.setText(value);
        subtTitle.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, this,R.color.greyDarkMedium));
        View lineView = row.findViewById(R.id.policy_row_line);
        View fullLineView = row.findViewById(R.id.policy_full_row_line);
        TextView rowValue = row.findViewById(R.id.policy_row_value);
        rowValue.setTypeface(fontUtils.getAppRegularFont());
        rowValue.setText(value);
        rowValue.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, this,R.color.greyDarkMedium));

        if (isTrue) {
            lineView.setVisibility(View.VISIBLE);
            fullLineView.setVisibility(View.GONE);
        } else
        {
            lineView.setVisibility(View.GONE);
            fullLineView.setVisibility(View.VISIBLE);
        }
        return row;
    }

    /**
     * Clears the native title and uses the custom title view instead. It marks the title as a
     * heading for accessibility, installs the toolbar as the action bar and announces the title.
     */
    private void initToolbar(Toolbar toolbar, String title) {
        toolbar.setTitle("");
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.title);
        toolbarTitle.setText(title);
        toolbarTitle.setTypeface(fontUtils.getAppBoldFont());
        // setAccessibilityHeading exists from API 28. Older versions get "heading" appended to the
        // content description instead.
        if (Build.VERSION.SDK_INT >= 28) {
            toolbarTitle.setAccessibilityHeading(true);
        } else {
            toolbarTitle.setContentDescription(title+" \n  heading");
        }
        setSupportActionBar(toolbar);
        // Mirrors onBackPressed: with postDetails it opens SlidingMainActivity and finishes the
        // whole task below, otherwise it goes back normally.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getIntent().hasExtra("postDetails")) {
                    startActivity(new Intent(mContext, SlidingMainActivity.class));
                    finishAffinity();
                } else {
                    onBackPressed();
                }
            }
        });
        Utils.announce(toolbarTitle, title);
    }

    /**
     * Opens the primary allocation screen when the primary list has items, otherwise the
     * contingent one when that list has items; with both empty nothing opens. Both lists are
     * fields filled by the adjust-allocations tap. The contingent list is also passed as
     * ben_allocation.
     */
    private void allocationScreens(String stringobj, PostBenefeciaryDetailsDTO post_data) {

        if(primaryList.size()>0){

            startActivity(
                    new Intent(this, BeneficiaryAllocations.class)
                            .putExtra("policy_id",policy_id)
                            .putExtra("beneficiaries_response",stringobj)
                            .putExtra("beneficiaries_dto", post_data)
                            .putExtra("ori_data", primaryBeneficiaryDTO)
                            .putExtra("post_data_primary", primaryList)
                            .putExtra("post_data_contingent", contingentList)
                            .putExtra("post_data_tertiary", tertiaryList)
                            .putExtra("ben_allocation",contingentList)
                            .putExtra("policy_id", policy_id));
        }
        else if(contingentList.size()>0)
        {
            startActivity(
                    new Intent(this, BeneficiaryContingentAllocations.class)
                            .putExtra("policy_id", policy_id)
                            .putExtra("beneficiaries_response", stringobj)
                            .putExtra("beneficiaries_dto", post_data)
                            .putExtra("ori_data", primaryBeneficiaryDTO)
                            .putExtra("post_data_primary", primaryList)
                            .putExtra("post_data_contingent", contingentList)
                            .putExtra("post_data_tertiary", tertiaryList)
                            .putExtra("ben_allocation", contingentList)
                            .putExtra("policy_id", policy_id));
        }
    }

    /**
     * A null message keeps the banner's current text. The banner slides down in the success
     * colour, the message is announced, and after 5000 ms the banner slides up and becomes
     * invisible. The delayed step still runs if the user has already closed the banner.
     */
    private void displayNotification(String message) {
        if (message != null) {

            mInfoSaved.setText(message);
        }

        mSaveLayout.startAnimation(slidedown);
        mSaveLayout.setVisibility(View.VISIBLE);
        mInfoSaved.setTextColor(UIUtils.themeAttributeToColor(R.attr.white, this,R.color.white));
        mSaveLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.success, this,R.color.success));
        Utils.announce(toolbar, message);
        // Created on the UI thread, so the delayed runnable also runs there and may touch the
        // views.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSaveLayout.startAnimation(slideup);
                mSaveLayout.setVisibility(View.INVISIBLE);

            }
        }, 5000);

    }

    /**
     * super.onBackPressed finishes this screen first. With postDetails present,
     * SlidingMainActivity is then started and finishAffinity closes the activities below in the
     * task, so back lands on the main screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getIntent().hasExtra("postDetails")) {
            startActivity(new Intent(mContext, SlidingMainActivity.class));
            finishAffinity();
        }

    }

    /**
     * The form DTO is stored before the list loads because card building reads it: requiredFields
     * and every tap handler use it.
     */
    @Override
    public void benResponse(PrimaryBeneficiaryDTO primaryBeneficiaryDTO) {
        this.primaryBeneficiaryDTO = primaryBeneficiaryDTO;
        getBeneficieries();

    }

    /**
     * The list is still loaded, but the form DTO keeps its previous value (null on a first load).
     * Cards then show no warnings, and the add and edit taps find no form data.
     */
    @Override
    public void errorResponse() {
        getBeneficieries();
    }

    /**
     * Shows a non-cancelable "Loading" dialog, then issues a GET with the policy id appended to
     * the URL as a query parameter. On success it parses the body, clears the card container and
     * redraws group 0, then group 2, then group 1 and the adjust row.
     */
    public void getBeneficieries() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        }
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();
        try {
            StringRequest strReq = new StringRequest(Request.Method.GET,
                    Config.GET_BENIFICIARIES_LATEST+"?policy_id="+policy_id, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(Long.class, new Utils.LongTypeAdapter())
                                .create();
                        Type jtype = new TypeToken<BeneficiariesListDTO>() {
                        }.getType();
                        // The body is parsed twice. The field copy is kept for the tap handlers,
                        // while arrayRes drives this redraw.
                        beneficiariesListDTO = gson.fromJson(response, jtype);
                        BeneficiariesListDTO arrayRes = gson.fromJson(response, jtype);
                        if (arrayRes != null) {
                            if (arrayRes.getData() != null) {
                                // Clearing the views and beneStatus before drawing keeps repeated
                                // resumes from duplicating cards or leaving an old missing-fields
                                // flag set.
                                beneficieriesLayout.removeAllViews();
                                beneStatus = false;
                                // Each group's label comes from its beneficiary type compared with
                                // the primary, contingent and tertiary strings. An unrecognised
                                // type gets the label for its position.
                                if (arrayRes.getData().size() > 0) {
                                    if (arrayRes.getData().get(0).getBeneficiaries().size() > 0) {
                                        noBeneficieries.setVisibility(View.GONE);
                                        policyScrollView.setVisibility(View.VISIBLE);
                                        if (arrayRes.getData().get(0).getBeneficiaryType().equalsIgnoreCase(getString(R.string.primary))) {
                                            loadBeneficieries(arrayRes.getData().get(0).getBeneficiaries(), arrayRes.getData().get(0).getBeneficiaryType(), "Primary", arrayRes.getData().get(0).getEvenlyAllocations());
                                        } else if (arrayRes.getData().get(0).getBeneficiaryType().equalsIgnoreCase(getString(R.string.contingent))) {
                                            loadBeneficieries(arrayRes.getData().get(0).getBeneficiaries(), arrayRes.getData().get(0).getBeneficiaryType(), "Contingent", arrayRes.getData().get(0).getEvenlyAllocations());
                                        } else if (arrayRes.getData().get(0).getBeneficiaryType().equalsIgnoreCase(getString(R.string.tertiary))) {
                                            loadBeneficieries(arrayRes.getData().get(0).getBeneficiaries(), arrayRes.getData().get(0).getBeneficiaryType(), "Tertiary", arrayRes.getData().get(0).getEvenlyAllocations());
                                        } else {
                                            loadBeneficieries(arrayRes.getData().get(0).getBeneficiaries(), arrayRes.getData().get(0).getBeneficiaryType(), "Primary", arrayRes.getData().get(0).getEvenlyAllocations());
                                        }
                                    }
                                    // Group index 2 is drawn before index 1, so the screen shows
                                    // index 0, then index 2, then index 1, and allocationsLayout
                                    // appends its row last. An unrecognised beneficiary type gets
                                    // the label that matches its position: index 0 becomes
                                    // "Primary", index 2 "Tertiary" and index 1 "Contingent".
                                    // Group index 2 is skipped when the response carries fewer
                                    // than three groups.
                                    if (arrayRes.getData().size() > 2 && arrayRes.getData().get(2).getBeneficiaries().size() > 0) {
                                        noBeneficieries.setVisibility(View.GONE);
                                        policyScrollView.setVisibility(View.VISIBLE);
                                        if (arrayRes.getData().get(2).getBeneficiaryType().equalsIgnoreCase(getString(R.string.primary))) {

                                            loadBeneficieries(arrayRes.getData().get(2).getBeneficiaries(), arrayRes.getData().get(2).getBeneficiaryType(), "Primary", arrayRes.getData().get(2).getEvenlyAllocations());
                                        } else if (arrayRes.getData().get(2).getBeneficiaryType().equalsIgnoreCase(getString(R.string.contingent))) {
                                            loadBeneficieries(arrayRes.getData().get(2).getBeneficiaries(), arrayRes.getData().get(2).getBeneficiaryType(), "Contingent", arrayRes.getData().get(2).getEvenlyAllocations());
                                        } else if (arrayRes.getData().get(2).getBeneficiaryType().equalsIgnoreCase(getString(R.string.tertiary))) {
                                            loadBeneficieries(arrayRes.getData().get(2).getBeneficiaries(), arrayRes.getData().get(2).getBeneficiaryType(), "Tertiary", arrayRes.getData().get(2).getEvenlyAllocations());
                                        } else {
                                            loadBeneficieries(arrayRes.getData().get(2).getBeneficiaries(), arrayRes.getData().get(2).getBeneficiaryType(), "Tertiary", arrayRes.getData().get(2).getEvenlyAllocations());
                                        }
                                    }
                                    // get(1) needs at least two groups. With a single group the
                                    // IndexOutOfBoundsException goes to the catch below, which
                                    // logs the error.
                                    if (arrayRes.getData().get(1) != null) {
                                        if (arrayRes.getData().get(1).getBeneficiaries().size() > 0) {
                                            noBeneficieries.setVisibility(View.GONE);
                                            policyScrollView.setVisibility(View.VISIBLE);
                                            if (arrayRes.getData().get(1).getBeneficiaryType().equalsIgnoreCase(getString(R.string.contingent))) {
                                                loadBeneficieries(arrayRes.getData().get(1).getBeneficiaries(), arrayRes.getData().get(1).getBeneficiaryType(), "Contingent", arrayRes.getData().get(1).getEvenlyAllocations());
                                            } else if (arrayRes.getData().get(1).getBeneficiaryType().equalsIgnoreCase(getString(R.string.primary))) {
                                                loadBeneficieries(arrayRes.getData().get(1).getBeneficiaries(), arrayRes.getData().get(1).getBeneficiaryType(), "Primary", arrayRes.getData().get(1).getEvenlyAllocations());
                                            } else if (arrayRes.getData().get(1).getBeneficiaryType().equalsIgnoreCase(getString(R.string.tertiary))) {
                                                loadBeneficieries(arrayRes.getData().get(1).getBeneficiaries(), arrayRes.getData().get(1).getBeneficiaryType(), "Tertiary", arrayRes.getData().get(1).getEvenlyAllocations());
                                            } else {
                                                loadBeneficieries(arrayRes.getData().get(1).getBeneficiaries(), arrayRes.getData().get(1).getBeneficiaryType(), "Contingent", arrayRes.getData().get(1).getEvenlyAllocations());
                                            }

                                            // Called in each branch with groups 0 and 1, so the
                                            // adjust row is added whether or not group 1 has
                                            // items.
                                            allocationsLayout(arrayRes.getData().get(0).getBeneficiaries(), arrayRes.getData().get(1).getBeneficiaries());
                                        } else {
                                            allocationsLayout(arrayRes.getData().get(0).getBeneficiaries(), arrayRes.getData().get(1).getBeneficiaries());

                                        }
                                    } else {
                                        allocationsLayout(arrayRes.getData().get(0).getBeneficiaries(), arrayRes.getData().get(1).getBeneficiaries());

                                    }

                                } else {
                                    // An empty data list shows the server error, when present, and
                                    // switches to the empty state without the toolbar add and call
                                    // actions.
                                    if (arrayRes != null && arrayRes.getErrors() != null) {
                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                                        alertDialog.setMessage(arrayRes.getErrors().getMessage());
                                        alertDialog.setPositiveButton("Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        alertDialog.show();
                                    }
                                    addNoBeneficieryScreen();
                                    editButton.setVisibility(View.GONE);
                                    callIv.setVisibility(View.GONE);

                                }
                            } else {
                                editButton.setVisibility(View.GONE);
                                callIv.setVisibility(View.GONE);
                                addNoBeneficieryScreen();

                            }
                        }
                    } catch (Exception e) {
                        try {
                            allocationsLayout(beneficiariesListDTO.getData().get(0).getBeneficiaries(), beneficiariesListDTO.getData().get(1).getBeneficiaries());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        StringWriter errors = new StringWriter();
                        e.printStackTrace(new PrintWriter(errors));
                        HashMap<String, String> params = new HashMap<>();
                        params.put("source", "Get Beneficieries : "+Config.GET_BENIFICIARIES_LATEST);
                        params.put("message", errors.toString());
                        ErrorEventLog evTask = new ErrorEventLog(Beneficiaries.this, params, true);
                        evTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                    } finally {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }) {
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("policy_id", policy_id);
                    return hashMap;
                }

                // Headers come from HTTPMethods.getJSONHeaders on each send.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HTTPMethods httpMethods = new HTTPMethods(getApplicationContext());
                    return httpMethods.getJSONHeaders();
                }

                // Decodes the body with the charset named in the response headers and requires it
                // to parse as a JSON object. A body such as "[]" or an HTML page becomes a
                // ParseError and goes to the error listener, not onResponse.
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String jsonString = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        new JSONObject(jsonString);
                        return Response.success(new String(jsonString),
                                HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                }
            };
            // Adds the request to the application's shared Volley queue. Exceptions while building
            // or queueing it are logged, and the loading dialog stays shown.
            DralalixAppApplication.getRequestQueue().add(strReq);
        } catch (Exception e) {
            Log.e("", "" + e.getLocalizedMessage());

        }
    }

    /**
     * Code 527 matches the call icon's permission request. When the first result is a grant, the
     * support number is dialled. A denial or empty result does nothing, and a SecurityException
     * from the call is printed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 527:
                if ((grantResults.length > 0) && (grantResults[0]
                        == PackageManager.PERMISSION_GRANTED)) {

                    try {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
                        startActivity(intent);

                    }catch (SecurityException e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
