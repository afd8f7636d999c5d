/*
 * Runs the contingent beneficiary allocation step: one row per beneficiary in item index 1 of the
 * passed beneficiary DTO, where the user types percentages, plus a form built from the contingent
 * group's form elements (inputs, dropdowns, date fields and checkboxes such as the even split and
 * per stirpes options). The continue button first checks the form fields, then checks that the
 * rows total 100% unless the even-split checkbox has set status. It writes the allocations and
 * checkbox flags back into the DTO through a Gson-to-JSON round trip. Then it either forwards
 * everything to the tertiary step, starts the e-sign request, or posts the DTO through Retrofit.
 * Position i ties form element i to slot i of the inputEditText, checkbox, labelAndEditText and
 * textLabel arrays, and row i of bAllocationLayout to beneficiary i; server replies lead to a
 * result screen, a feedback dialog or an error alert.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.dralalix.sureifylib.datamodals.PostBenefeciaryDetailsDTO;
import com.dralalix.sureifylib.datamodals.PostSuccessDTO;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.myPolicies.activities.BenefeciaryFeedbackActivity;
import com.dralalix.sureifylib.slidemenu.myPolicies.viewmodels.PrimaryBeneficiaryViewModel;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.transport.RetroServiceManager;
import com.dralalix.sureifylib.transport.DralalixAPIClient;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.SharedPref;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All screen state lives in instance fields shared by onCreate, the click listeners, the dialog
 * listeners and the async callbacks. Nothing is restored from savedInstanceState, so a recreated
 * activity rebuilds everything from its intent extras.
 */
public class BeneficiaryContingentAllocations extends DralalixAppCompactAcivity {
    TextView allocationsTitleTextView;
    TextView descriptionHeadingTextView;
    TextView bNameTextView;
    private RelativeLayout beneAllocationView;
    TextView allocationtextView;
    LinearLayout bAllocationLayout;
    private LinearLayout mCompleteProfileActivityLayout;
    Button continueButton;
    private View viewAllocation;
    /**
     * Read from the "isprimary" extra in onCreate, defaulting to true when the extra is absent.
     */
    boolean isPrimary = true;
    /**
     * docUrl, envolopeID and image_url are filled from the "data" object of the sign request reply
     * in GetBeneficieriesDocuSign and passed on to SignatureRequestActivity; envolopeID is also
     * the value PostBeneficieriesDocuSign sends.
     */
    String docUrl = "";
    String envolopeID = "";
    String image_url = "";
    boolean hasContingent = false;
    /**
     * Date picked in DatePickerDialog, formatted MM/dd/yyyy; this is the text written into every
     * "calender" field. The dobDay, dobMonth and dobYear fields hold the picker's parts, with the
     * month already shifted to 1 through 12.
     */
    String dobDate;
    int dobDay;
    TextView mInvalidLabel;
    int dobMonth;
    int dobYear;
    /**
     * Set to true after the first Okay in the date dialog; from then on the dialog reopens at
     * prevDate instead of the default of thirty years before today.
     */
    boolean pickerStatus = false;
    /**
     * Name of the second preferences file that date, state and gender choices are mirrored into,
     * besides "personal_info".
     */
    private String IDFORMPREF = "personal_info_form";
    /**
     * Picked date as yyyy-MM-dd; the continue handler puts it under the date_of_birth key instead
     * of reading that field's text, so it stays empty until a date is confirmed.
     */
    private String hashMapDate = "";
    /**
     * Key (not display label) of the chosen gender-style dropdown option, set by
     * GenderClickListener.
     */
    private String genderValue = "";
    /**
     * Key of the chosen state option, set by OptionsClickListener and used for the "state" element
     * on continue.
     */
    private String sateValueString = "";
    Animation slideup, slidedown;
    /**
     * checkbox, imageview, textLabel, inputEditText and labelAndEditText are all sized to the
     * contingent form element count in formData and indexed by element position. Only the slots
     * whose element type builds that kind of view are filled; every other slot stays null.
     */
    CheckBox[] checkbox;
    ImageView[] imageview;
    RelativeLayout mInvalidDetailsLayout;
    ImageView mCloseMessage;
    Date defaultDate;
    Date prevDate;
    private SharedPreferences offlineDetails;
    Activity mActivity;
    /**
     * Person object parsed from the decrypted "profile" preference in formData; it stays null when
     * that preference is missing or has no "type" key.
     */
    private JSONObject json_person = null;
    RelativeLayout stateLayout;
    /**
     * answerHint and stateLayout are set only by addStateLayout; updateFieldErrorStates checks
     * answerHint for null before touching stateLayout.
     */
    TextView answerHint;
    /**
     * Hint view of the most recently built dropdown; each GenderClickListener captures the value
     * it had when that listener was created.
     */
    TextView mGenderAnswer;
    ArrayList<AsyncTask> mAsyncTasks;
    RelativeLayout genderLayout;
    private String ben_type = "";
    private String subType = "";
    private String result = "";
    TextView[] textLabel;
    EditText[] inputEditText;
    private View[] labelAndEditText;
    private String checkData = "";
    private String policy_id = "";
    /**
     * True while the even-split checkbox has disabled the rows. In that state validate() skips the
     * 100% check, and the continue handler sends "0" as every allocation.
     */
    private boolean status = false;
    int stateIndex;
    private Context mContext;
    /**
     * Beneficiary DTO passed in by the previous step. Item index 1 holds the contingent
     * beneficiaries shown as rows; the continue handler replaces this object with the version that
     * carries the typed allocations.
     */
    private PostBenefeciaryDetailsDTO post_data;
    /**
     * The primary, contingent and tertiary lists are forwarded unchanged to the tertiary step. The
     * size of itemsContingent decides which checkbox rows are hidden and whether rows are preset
     * to 100%; the size of itemsTertiary decides where continue leads.
     */
    private List<PostBenefeciaryDetailsDTO.Beneficiary> itemsPrimary;
    private List<PostBenefeciaryDetailsDTO.Beneficiary> itemsContingent;
    private List<PostBenefeciaryDetailsDTO.Beneficiary> itemsTertiary;
    /**
     * Built fresh on each continue tap; it only carries the two checkbox flags that are copied
     * into the contingent item's JSON.
     */
    private PostBenefeciaryDetailsDTO.Item primaryItem;
    private PrimaryBeneficiaryDTO.Utma utma_data;
    String policyID;
    /**
     * Raw beneficiary JSON passed by the previous step; PostBeneficieries posts this string as is.
     */
    private String beneficiaries_response;
    private List<PrimaryBeneficiaryDTO.FormElement> ben_allocation;
    private PrimaryBeneficiaryDTO.Item benefeciaries_data;
    private LinearLayout screenDetailsLayout;
    private TextView questionTv;
    private ImageView back_img;
    private ProgressDialog progress;
    private TextView subTextTv;
    /**
     * One dialog shared by postData and the three AsyncTasks. It is created lazily, reused
     * afterwards, and dismissed in onPause so it does not outlive the visible screen.
     */
    ProgressDialog progressDialog = null;
    private PrimaryBeneficiaryViewModel primaryBeneficiaryViewModel;
    private PrimaryBeneficiaryDTO primaryBeneficiaryDTO;
    /**
     * Screen configuration. Its contingent group supplies the title, the description and, through
     * getItems().get(0).getFormElements(), the whole form, so it must arrive in the intent.
     */
    private PrimaryBeneficiaryDTO ori_data;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benificiary_allocation);
        mActivity = BeneficiaryContingentAllocations.this;
        mContext = this;

        // Each extra is optional when read, but a failed cast throws inside the try. That skips
        // the remaining reads and also the empty-list defaults below, and the exception is only
        // printed.
        Intent i = getIntent();
        try {
            policyID = i.getStringExtra("policy_id");
            if (getIntent().hasExtra("beneficiaries_response")) {
                beneficiaries_response = getIntent().getStringExtra("beneficiaries_response");
            }
            if (getIntent().hasExtra("beneficiaries_dto")) {
                post_data = (PostBenefeciaryDetailsDTO) getIntent().getSerializableExtra("beneficiaries_dto");
            }
            if (getIntent().hasExtra("ori_data")) {
                ori_data = (PrimaryBeneficiaryDTO) getIntent().getSerializableExtra("ori_data");
            }
            if (getIntent().hasExtra("post_data_primary")) {
                itemsPrimary = (List<PostBenefeciaryDetailsDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_primary");
            }
            if (getIntent().hasExtra("post_data_contingent")) {
                itemsContingent = (List<PostBenefeciaryDetailsDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_contingent");
            }
            if (getIntent().hasExtra("post_data_tertiary")) {
                itemsTertiary = (List<PostBenefeciaryDetailsDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_tertiary");
            }
            if (getIntent().hasExtra("ben_allocation")) {
                ben_allocation = (List<PrimaryBeneficiaryDTO.FormElement>) getIntent().getSerializableExtra("ben_allocation");
            }
            // The lists become empty rather than null so that the size checks later in onCreate
            // and formData can run without null guards.
            if (itemsPrimary == null) {
                itemsPrimary = new ArrayList<>();
            }
            if (itemsContingent == null) {
                itemsContingent = new ArrayList<>();
            }
            if (itemsTertiary == null) {
                itemsTertiary = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read outside the try, so it is set even when an extra above failed to load.
        isPrimary = i.getBooleanExtra("isprimary", true);
        allocationsTitleTextView = findViewById(R.id.titleAllocation);
        descriptionHeadingTextView = findViewById(R.id.descriptionAllocation);
        // Dereferences ori_data without a check; the "+ \"\"" turns a null title or description
        // into the text "null" instead of throwing.
        allocationsTitleTextView.setText(ori_data.getData().getAllocations().getContingent().getScreenInfo().getTitle() + "");
        descriptionHeadingTextView.setText(ori_data.getData().getAllocations().getContingent().getScreenInfo().getDescription() + "");
        bNameTextView = findViewById(R.id.bNameheading);
        beneAllocationView = findViewById(R.id.beneAllocationView);
        allocationtextView = findViewById(R.id.bAllocationheading);
        bAllocationLayout = findViewById(R.id.allocationsLayout);
        mCompleteProfileActivityLayout = findViewById(R.id.idScreenLayout);
        continueButton = findViewById(R.id.continueAllocaiton);
        viewAllocation = findViewById(R.id.viewAllocation);

        allocationsTitleTextView.setTypeface(fontUtils.getAppBoldFont());
        descriptionHeadingTextView.setTypeface(fontUtils.getAppRegularFont());
        // Built from the heading texts that the layout provides, so screen readers read both
        // column headings as one item.
        beneAllocationView.setContentDescription(bNameTextView.getText().toString() + " \n and" + allocationtextView.getText().toString());
        bNameTextView.setTypeface(fontUtils.getAppRegularFont());
        allocationtextView.setTypeface(fontUtils.getAppRegularFont());
        continueButton.setTypeface(fontUtils.getAppBoldFont());
        // OnSingleClickListener is used so a quick double tap does not start two submissions.
        continueButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // The analytics event is saved before any validation, so it records every tap,
                // including those that fail.
                new DataController(mContext).saveEvent("tapped_contingent_allocations_review_and_sign");

                // Field error states are checked before validate(inputEditText). Both can write
                // the shared banner label, and the text set last is what is shown and announced.
                updateFieldErrorStates();

                boolean validation = validate(inputEditText);
                if (validation) {

                    // Values are keyed by each form element's key; a picker-driven element takes
                    // its stored value, while a plain input takes its trimmed text.
                    HashMap<String, String> params = new HashMap<String, String>();
                    primaryItem = new PostBenefeciaryDetailsDTO.Item();
                    // The same k indexes the element list and the checkbox and inputEditText
                    // arrays, relying on formData having filled slot k for element k.
                    for (int k = 0; k < ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().size(); k++) {
                        // Date, state and gender values come from the fields written by the picker
                        // listeners, not from the visible text, because the visible text is the
                        // display label while the stored value is the key or ISO date.
                        if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getKey().equalsIgnoreCase("date_of_birth")) {
                            params.put(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getKey(), hashMapDate);
                        } else if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getKey().equalsIgnoreCase("state")) {

                            params.put(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getKey(), sateValueString);
                        } else if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getKey().equalsIgnoreCase("gender")) {

                            params.put(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getKey(), genderValue);
                        }
                        else if(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getType().equalsIgnoreCase("checkbox")){
                            // Checkbox elements must have a filled checkbox[k]; their state is
                            // stored as "true" or "false".
                            params.put(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getKey(), String.valueOf(checkbox[k].isChecked()));
                            // Only these two keys reach primaryItem, and from there they are
                            // merged into the contingent item JSON further down.
                            if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getKey().equalsIgnoreCase("evenly_allocations")) {
                                primaryItem.setEvnelyAllocations(checkbox[k].isChecked());
                            } else if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getKey().equalsIgnoreCase("per_stirpes")) {
                                primaryItem.setPerStripes(checkbox[k].isChecked());
                            }
                        }else if(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getKey().equalsIgnoreCase("phone_number")){
                            // A complete formatted number is exactly 14 characters: "(", 3 digits,
                            // ") ", 3 digits, "-", 4 digits. Anything shorter shows the banner and
                            // stops the submission.
                            if((inputEditText[k].getText().length() < 14)){
                                // Setting validation to false here blocks the submission block
                                // below even though the earlier field checks passed.
                                validation = false;
                                mInvalidLabel.setText("Invalid phone number");
                                mInvalidDetailsLayout.startAnimation(slidedown);
                                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                                UIUtils.sendCustomAccessibilityEvent(mInvalidLabel,AccessibilityEvent.TYPE_VIEW_FOCUSED,mInvalidLabel.getText().toString());
                                // The banner hides itself after 3.5 seconds unless accessibility
                                // is on; with accessibility on it stays until the close icon is
                                // tapped.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!com.dralalix.sureifylib.utils.Utils.isAccessibiltyEnabled(BeneficiaryContingentAllocations.this)) {
                                            mInvalidDetailsLayout.startAnimation(slideup);
                                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }, 3500);
                            }
                            else{
                                String phoneNumber = inputEditText[k].getText().toString();
                                // Drops the formatting characters by position, for example "(555)
                                // 123-4567" gives "555" + "123" + "4567" = "5551234567".
                                String phoneString = phoneNumber.substring(1, 4) + phoneNumber.substring(6, 9) + phoneNumber.substring(10, 14);
                                params.put(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getKey(), phoneString);

                            }
                        }
                        else {
                            params.put(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getKey(), inputEditText[k].getText().toString().trim());
                        }

                    }


                }
                // Submission needs both checks. validate() enforces the 100% total unless the
                // split is even; it runs only after the form fields passed.
                if (validation && validate()) {
                    // post_data and primaryItem are turned into org.json objects, so fields can be
                    // edited by key without the DTO's setters, and are then parsed back.
                    JSONObject json = null;
                    String postString  =  new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create().toJson(post_data);
                    String primaryString  =  new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create().toJson(primaryItem);

                    try {
                        json = new JSONObject(postString);
                        JSONObject primaryJSON = new JSONObject(primaryString);
                        // Items index 1 is the contingent group; the same index is used in
                        // loadPrimaryAllocation, formData and disableEnableControls.
                        JSONObject jsonObject = json.getJSONArray("items").getJSONObject(1);
                        // Contingent beneficiary updates
                        try {
                            // optString returns an empty string when the key is missing from
                            // primaryItem's JSON, and parseBoolean of that is false, so an absent
                            // checkbox sends false.
                            jsonObject.put("evenly_allocations", Boolean.parseBoolean(primaryJSON.optString("evenly_allocations")));
                            jsonObject.put("per_stripes", Boolean.parseBoolean(primaryJSON.optString("per_stripes")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        JSONArray beneficiaries_array = jsonObject.getJSONArray("beneficiaries");


                        // Beneficiary i is paired with row i; both come from the same list in
                        // loadPrimaryAllocation, so the counts match.
                        for (int i = 0; i < beneficiaries_array.length(); i++) {
                            LinearLayout bLayout = (LinearLayout) bAllocationLayout.getChildAt(i);
                            EditText bEdit = bLayout.findViewById(R.id.allocationEdit);

                            // Spaces and the percent sign are stripped, for example "40 %" becomes
                            // "40" and the preset "100%" becomes "100".
                            String strA = bEdit.getText().toString().replace(" ", "").replace("%", "");
                            JSONObject benefeciaries_object = beneficiaries_array.getJSONObject(i);

                            // isDouble also accepts whole numbers, so "40" is handled by this
                            // branch and stored as the typed string; in even-split mode every row
                            // is sent as "0".
                            if (strA != null && isDouble(strA)) {
                                NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
                                currencyFormat.setMaximumFractionDigits(2);
                                if (!status) {
                                    benefeciaries_object.put("allocation", strA);
                                } else {
                                    benefeciaries_object.put("allocation", "0");
                                }

                            } else if (strA != null && isInt(strA)) {
                                int amount = Integer.parseInt(strA);
                                if (!status) {
                                    benefeciaries_object.put("allocation", amount + "");
                                } else {
                                    benefeciaries_object.put("allocation", "0");
                                }
                            } else {
                                benefeciaries_object.put("allocation", "0");
                            }
                        }

                        Gson gson =  new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                        java.lang.reflect.Type post_type = new TypeToken<PostBenefeciaryDetailsDTO>() {
                        }.getType();

                        // Parsing back into post_data makes the typed allocations and flags part
                        // of the object that is forwarded or posted. If a JSONException is thrown
                        // above, post_data keeps its earlier contents.
                        post_data = gson.fromJson(json.toString(),post_type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // If a tertiary group exists, the next step receives the updated DTO both as
                    // an object and, through beneficiaries_response, as the JSON string built
                    // here.
                    if (itemsTertiary.size() > 0) {
                        Intent intent = new Intent(BeneficiaryContingentAllocations.this, BeneficiaryTertiaryAllocations.class);
                        intent.putExtra("policy_id", policyID);
                        intent.putExtra("beneficiaries_dto", post_data);
                        intent.putExtra("post_data_primary", (Serializable) itemsPrimary);
                        intent.putExtra("post_data_contingent", (Serializable) itemsContingent);
                        intent.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                        intent.putExtra("ori_data", ori_data);
                        intent.putExtra("beneficiaries_response", json.toString());
                        intent.putExtra("ben_allocation", (Serializable) ben_allocation);
                        startActivity(intent);
                    } else {

                        Gson gson =  new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                        java.lang.reflect.Type post_type = new TypeToken<PostBenefeciaryDetailsDTO>() {
                        }.getType();
                        // Serialized with the same Long adapter as above, so the posted body
                        // matches the round-tripped form.
                        String postString_ = gson.toJson(post_data,post_type);
                        // docusign
                        if (SharedPref.read("bene_e_sign", false)) {
                            new GetBeneficieriesDocuSign(postString_).execute();
                        } else {
                            //post directly
                            postData(postString_);
                        }
                    }
                }
            }
        });
        mInvalidLabel = findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());
        // slideup hides the error banner and slidedown shows it; every banner display in this
        // class uses this pair.
        slideup = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_from_top);
        mInvalidDetailsLayout = findViewById(R.id.invalidDetailsLayout);
        mCloseMessage = findViewById(R.id.closeMessage);
        // The close icon is an image, so it needs a content description for screen readers.
        mCloseMessage.setContentDescription("Close error banner");
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });

        //Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView devicesTv = toolbar.findViewById(R.id.devices);
        devicesTv.setTypeface(fontUtils.getAppBoldFont());
        devicesTv.setText("");
        TextView saveDetailsTv = toolbar.findViewById(R.id.saveDetails);
        saveDetailsTv.setVisibility(View.GONE);
        saveDetailsTv.setText("");
        TextView skipPageTv = toolbar.findViewById(R.id.skipPage);
        back_img = toolbar.findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        skipPageTv.setVisibility(View.GONE);

        final ImageView callImage = toolbar.findViewById(R.id.callIv);
        // The call icon appears only when a support phone number is configured.
        if (!TextUtils.isEmpty(DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT())) {
            callImage.setVisibility(View.VISIBLE);
        } else {
            callImage.setVisibility(View.GONE);
        }
        callImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    new DataController(BeneficiaryContingentAllocations.this).saveEvent("tapped_call");
                    // Without CALL_PHONE the call is not placed here. Request code 527 is matched
                    // in onRequestPermissionsResult, which places the call once the permission is
                    // granted.
                    int permissionCheck = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(BeneficiaryContingentAllocations.this, new String[]{Manifest.permission.CALL_PHONE}, 527);
                    } else {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
                        startActivity(callIntent);
                    }
                } catch (ActivityNotFoundException activityException) {
                    Log.e("Calling a Phone Number", "Call failed", activityException);
                }
            }
        });
        // Back image taps finish the activity directly, without the exit confirmation; this is the
        // toolbar's way out, because onBackPressed does nothing.
        back_img.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(BeneficiaryContingentAllocations.this).saveEvent("tapped_back_contingent_allocations");
                finish();
            }
        });

        // The skip view stays GONE as set above; if it is ever shown, it opens the exit
        // confirmation through backNavigation.
        skipPageTv.setText("Cancel");
        skipPageTv.setTypeface(fontUtils.getAppRegularFont());
        skipPageTv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                backNavigation();
            }
        });

        setSupportActionBar(toolbar);
        // The navigation click calls onBackPressed, which this class overrides to do nothing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        devicesTv.setText("Contingent allocations");
        // Must run before formData: when there is a single contingent beneficiary, formData writes
        // "100%" into the rows built here.
        loadPrimaryAllocation();
        // The label depends only on the tertiary list and the e-sign flag. With no tertiary
        // beneficiaries the button reads review and sign when e-sign is on, otherwise it reads
        // continue.
        if (itemsContingent.size() == 0 && itemsTertiary.size() == 0) {
            if (SharedPref.read("bene_e_sign", false)) {
                continueButton.setText(getString(R.string.review_and_sign));
            } else {
                continueButton.setText(getString(R.string.continue_string));
            }

        } else {
            if(itemsTertiary.size()==0){
                if (SharedPref.read("bene_e_sign", false)) {
                    continueButton.setText(getString(R.string.review_and_sign));
                } else {
                    continueButton.setText(getString(R.string.continue_string));
                }
            }
            else{
                continueButton.setText(getString(R.string.continue_string));
            }

        }
        try {
            // A JSONException from reading the decrypted profile stops building the rest of the
            // form; it is only printed.
            formData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Announces the toolbar title for screen readers once the screen is built.
        Utils.announce(devicesTv,devicesTv.getText().toString());
    }

    /**
     * Asks for confirmation before leaving; Ok logs the cancel event and finishes, while Cancel
     * only closes the dialog.
     */
    private void backNavigation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
        builder.setMessage(R.string.are_you_sure_you_want_to_exit);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new DataController(mContext).saveEvent("cancelled_contingent_allocations");
                finish();
            }
        });
        builder.setNegativeButton(Html.fromHtml("<b>Cancel<b>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Posts the serialized DTO through Retrofit on its own thread and handles the reply on the
     * main thread; the shared progress dialog blocks the screen until a reply or a failure
     * arrives.
     */
    public void postData(String postString) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        }
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();
        // The body is sent as JSON with a UTF-8 charset taken from the media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postString);
        Call<PostSuccessDTO> call = RetroServiceManager.getRetrofitGet(null).create(DralalixAPIClient.class).postBeneficiaryDetails("application/json", body);
        call.enqueue(new Callback<PostSuccessDTO>() {
            @Override
            public void onResponse(Call<PostSuccessDTO> call, Response<PostSuccessDTO> response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A non-2xx reply gets a generic toast. A 2xx reply is checked for errors first,
                // then for feedback, and otherwise leads to the Beneficiaries screen.
                if (response.isSuccessful()) {

                    final PostSuccessDTO successDTO = response.body();
                    // Errors take priority over feedback, so a reply carrying both shows only the
                    // error alert and the user stays on this screen.
                    if (successDTO.getErrors() != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(BeneficiaryContingentAllocations.this, R.style.AlertDialogTheme);
                        builder.setMessage(successDTO.getErrors().getMessage());
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();

                    } else if (successDTO.getFeedback() != null) {
                        showSuccessDialog(successDTO);
                    } else {
                        // Passes the server's success message so the Beneficiaries screen can show
                        // it; this activity then finishes.
                        startActivity(new Intent(BeneficiaryContingentAllocations.this, Beneficiaries.class).putExtra("policy_id", policyID).putExtra("postDetails", successDTO.getSuccess().getMessage()));
                        finish();
                    }
                } else {
                    Toast.makeText(BeneficiaryContingentAllocations.this, "Unable to save beneficiaries. Please try again.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<PostSuccessDTO> call, Throwable t) {
                // Network or parse failures all show the no-internet toast, whatever the cause.
                Log.d("Error", String.valueOf(t.getMessage()));
                Toast.makeText(BeneficiaryContingentAllocations.this, "" + getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Full-screen, non-cancelable dialog built from the reply's feedback block; it offers either
     * leaving to the Beneficiaries screen or going on to the feedback activity.
     */
    public void showSuccessDialog(final PostSuccessDTO response) {
        Dialog dismisDialog = new Dialog(this, R.style.full_screen_dialog);
        dismisDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dismisDialog.setContentView(R.layout.dialog_final_beneficiary);
        dismisDialog.setCancelable(false);
        if (dismisDialog.getWindow() != null) {
            dismisDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dismisDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        final Dialog dialog = dismisDialog;
        final TextView titleText = dismisDialog.findViewById(R.id.title_tv);
        TextView message = dismisDialog.findViewById(R.id.body_tv);
        ImageView close = dismisDialog.findViewById(R.id.img_close);
        ((TextView) dismisDialog.findViewById(R.id.soundsGoodTv)).setText(response.getFeedback().getLabelName() + "");
        TextView points = ((TextView) dismisDialog.findViewById(R.id.scoreTv));
        titleText.setText(response.getFeedback().getTitle() + "");
        message.setText(response.getFeedback().getMessage() + "");
        // The points label is hidden for null, empty or "0"; for example "25" shows as "+25 pts".
        if (response.getFeedback().getPoints() == null || response.getFeedback().getPoints().isEmpty() || response.getFeedback().getPoints().equalsIgnoreCase("0"))
            points.setVisibility(View.GONE);
        else
            points.setText("+" + response.getFeedback().getPoints() + " pts");

        titleText.setTypeface(fontUtils.getAppBoldFont());
        message.setTypeface(fontUtils.getAppRegularFont());
        ((TextView) dismisDialog.findViewById(R.id.soundsGoodTv)).setTypeface(fontUtils.getAppBoldFont());
        points.setTypeface(fontUtils.getAppRegularFont());

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing needs a connection. Offline, a toast is shown and the dialog stays open,
                // because dismiss is only called in the connected branch.
                if (com.dralalix.sureifylib.utils.Utils.isConnected(BeneficiaryContingentAllocations.this)) {
                    new DataController(BeneficiaryContingentAllocations.this).saveEvent("closed_provide_feedback_popup");
                    dialog.dismiss();
                    startActivity(new Intent(BeneficiaryContingentAllocations.this, Beneficiaries.class).putExtra("policy_id", policyID).putExtra("postDetails", response.getSuccess().getMessage()));

                    finish();
                } else {
                    Toast.makeText(BeneficiaryContingentAllocations.this, "" + getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }

            }
        });
        ((TextView) dismisDialog.findViewById(R.id.soundsGoodTv)).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so the feedback activity becomes the way forward.
                dialog.dismiss();
                new DataController(BeneficiaryContingentAllocations.this).saveEvent("tapped_provide_feedback_sounds_good");
                startActivity(new Intent(BeneficiaryContingentAllocations.this, BenefeciaryFeedbackActivity.class).putExtra("policy_id", policyID).putExtra("module_id", response.getFeedback().getModuleId()).putExtra("postDetails", response.getSuccess().getMessage()));
                finishAffinity();
            }
        });

        // Showing a dialog on a finishing activity would fail for lack of a window, so it is
        // skipped then.
        if (!BeneficiaryContingentAllocations.this.isFinishing()) {
            dismisDialog.show();
        }
    }

    /**
     * Walks the form fields in order and stops at the first required field that is empty, showing
     * that element's validation message. A required email field that is not valid also stops the
     * walk with its message.
     */
    private boolean validate(EditText[] inputEditText) {
        for (int i = 0; i < inputEditText.length; i++) {
            EditText current = inputEditText[i];
            // The required rule comes from element i, while current is inputEditText[i]; both rely
            // on the same position index.
            if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getRules().getRequired()) {
                if (current.getText().toString().trim().equals("")) {
                    mInvalidLabel.setText(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getValidationMessage());
                    mInvalidDetailsLayout.startAnimation(slidedown);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                    UIUtils.sendCustomAccessibilityEvent(mInvalidLabel,AccessibilityEvent.TYPE_VIEW_FOCUSED,mInvalidLabel.getText().toString());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!com.dralalix.sureifylib.utils.Utils.isAccessibiltyEnabled(BeneficiaryContingentAllocations.this)) {
                                mInvalidDetailsLayout.startAnimation(slideup);
                                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 3500);
                    return false;
                } else if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("email")) {
                    // validate mail
                    if (!Utils.isValidEmail(current.getText().toString())) {
                        mInvalidLabel.setText(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        UIUtils.sendCustomAccessibilityEvent(mInvalidLabel,AccessibilityEvent.TYPE_VIEW_FOCUSED,mInvalidLabel.getText().toString());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!com.dralalix.sureifylib.utils.Utils.isAccessibiltyEnabled(BeneficiaryContingentAllocations.this)) {
                                    mInvalidDetailsLayout.startAnimation(slideup);
                                    mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        }, 3500);
                        return false;
                    } else {
                        continue;
                    }
                }
            }
        }
        return true;
    }


    /**
     * Builds one view per contingent form element, in list order, into
     * mCompleteProfileActivityLayout, then applies keyboard type, visibility, length and phone
     * formatting rules to each element by its index.
     */
    private void formData() throws JSONException {
        if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements() != null) {
            // All arrays share the element count, so index i means the same element everywhere.
            textLabel = new TextView[ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().size()];
            checkbox = new CheckBox[ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().size()];
            imageview = new ImageView[ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().size()];
            labelAndEditText = new View[ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().size()];
            inputEditText = new EditText[ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().size()];
            for (int i = 0; i < ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().size(); i++) {
                // Element types are matched ignoring case; a type outside these four adds no view
                // and leaves every array slot for it null.
                if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("dropdown")) {
                    mCompleteProfileActivityLayout.addView(addQALayout(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getTitle(),
                            ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getPlaceholder(), i));
                } else if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("input")) {
                    mCompleteProfileActivityLayout.addView(addInputLayout(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getTitle(),
                            ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getPlaceholder(), i));
                } else if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("calender")) {
                    mCompleteProfileActivityLayout.addView(addInputLayout(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getTitle(),
                            ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getPlaceholder(), i));
                } else if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("checkbox")) {
                    mCompleteProfileActivityLayout.addView(addCheckboxLayout(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getTitle()
                            , ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getPlaceholder(), i, ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getInfoText()));
                }

                // The saved profile is read and decrypted again on each pass of the loop;
                // UserDetails is what writes it, encrypted, under "profile".
                offlineDetails = getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
                if (offlineDetails.contains("profile")) {
                    String userDetails_ = offlineDetails.getString("profile", "");
                    JSONObject jsonObject_user = new JSONObject(Utils.decrypt(userDetails_));
                    if (jsonObject_user.has("type")) {
                        String data = jsonObject_user.getString("data");
                        JSONObject object_data = new JSONObject(data);
                        String person = object_data.getString("person");
                        // Getting person details
                        JSONObject object_person = new JSONObject(person);
                        json_person = object_person;
                    }
                }
                // The keyboard is chosen from the iOS keyboard name in the rules and applied only
                // to "input" elements; names other than the four listed keep the layout's default
                // input type.
                if (!TextUtils.isEmpty(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getRules().getKeyboard().getIos())) {
                    if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("input")) {
                        if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("default")) {
                            inputEditText[i].setInputType(InputType.TYPE_CLASS_TEXT);
                        } else if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("phonepad")) {
                            inputEditText[i].setInputType(InputType.TYPE_CLASS_PHONE);
                        } else if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("numberpad")) {
                            inputEditText[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                        } else if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("emailaddress")) {
                            inputEditText[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        }

                    }
                }


                // The key is read from the contingent group's form elements at index i.
                if (itemsContingent.size() < 2) {
                    // With fewer than two contingent beneficiaries, the "evenly_allocations"
                    // checkbox row is hidden, since splitting between zero or one person has no
                    // effect.
                    if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getKey().equals("evenly_allocations")) {
                        labelAndEditText[i].setVisibility(View.GONE);
                    }
                }
                // A single contingent beneficiary always gets 100%
                if (itemsContingent.size() == 1) {
                    // When element 1 is per_stirpes, the row at index i and the allocation heading
                    // are hidden; for a non-checkbox slot, labelAndEditText[i] is null and the
                    // exception is caught.
                    try {
                        // An IndexOutOfBoundsException from a contingent form with fewer than two
                        // elements is caught, and the rows stay visible.
                        if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(1) != null && ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(1).getKey().equals("per_stirpes")) {
                            labelAndEditText[i].setVisibility(View.GONE);
                            viewAllocation.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // The rows are read back through the DTO's beneficiary count; this block runs
                    // once per form element and writes the same values each time.
                    Gson gson =  new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();

                    String postString = gson.toJson(post_data);
                    JSONObject json = null;
                    try {
                        json = new JSONObject(postString);
                        JSONArray item = json.getJSONArray("items");
                        JSONObject jsonObject = item.getJSONObject(1);

                        JSONArray beneficiaries_array = jsonObject.getJSONArray("beneficiaries");

                        for (int k = 0; k < beneficiaries_array.length(); k++) {
                            LinearLayout bLayout = (LinearLayout) bAllocationLayout.getChildAt(k);
                            EditText bEdit = bLayout.findViewById(R.id.allocationEdit);
                            // Preset to "100%" and made non-focusable, so the single row cannot be
                            // edited; validate() then strips it to 100.
                            bEdit.setText("100%");
                            bEdit.setFocusable(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Only maxVal caps the length; minVal is a lower bound and sets no filter. For a
                // phone_number element, the 14-character filter below replaces it.
                if (!TextUtils.isEmpty(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getRules().getMaxVal())) {
                    // maxVal must be an integer string; for example "50" caps the field at 50
                    // characters.
                    int maxLength = Integer.parseInt(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getRules().getMaxVal());
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    inputEditText[i].setFilters(FilterArray);
                }
                // Phone fields get a done action, a 14-character cap that replaces any maxVal
                // filter, and the formatter below.
                if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")) {
                    inputEditText[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(14);
                    inputEditText[i].setFilters(FilterArray);
                    final int finalI = i;
                    // All three watcher methods are overridden without calling super, so only this
                    // class's formatting runs.
                    inputEditText[i].addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
                        // a flag to detect the back/del event
                        private boolean backspacingFlag = false;
                        // set while the watcher itself rewrites the text
                        private boolean editedFlag = false;
                        // cursor position relative to the end of the text
                        private int cursorComplement;

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            // we store the cursor position relative to the end of the string in the EditText before the edit
                            cursorComplement = s.length() - inputEditText[finalI].getSelectionStart();

                            // we check if the user pressed backspace
                            backspacingFlag = count > after;
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Only the digits are kept before reformatting, so earlier brackets,
                            // spaces and hyphens are rebuilt from scratch on each edit.
                            String str = s.toString().replaceAll("[^\\d]", "");
                            // setText below fires this watcher again; the flag makes that nested
                            // call return at once instead of formatting a second time.
                            if (editedFlag) {
                                editedFlag = false;
                                return;
                            }

                            // format as (XXX) XXX-XXXX while the user is adding digits
                            if ((str.length() >= 6) && (!backspacingFlag)) {
                                // we mark the flag to enter only once per key stroke
                                editedFlag = true;
                                // For example, digits "5551234" become "(555) 123-4".
                                String ans = "(" + str.substring(0, 3) + ") " + str.substring(3, 6) + "-" + str.substring(6);
                                inputEditText[finalI].setText(ans);
                                // we keep the cursor at the initial position relative to the end
                                inputEditText[finalI].setSelection(inputEditText[finalI].getText().length() - cursorComplement);

                            }
                            else if ((str.length() >= 3) && (!backspacingFlag)) {
                                editedFlag = true;
                                // For example, digits "55512" become "(555) 12".
                                String ans = "(" + str.substring(0, 3) + ") " + str.substring(3);
                                inputEditText[finalI].setText(ans);
                                // we set the cursor back to its position
                                inputEditText[finalI].setSelection(inputEditText[finalI].getText().length() - cursorComplement);
                            }
                        }
                    });
                }
            }
        }

    }

    private void updateBeneficiaries() {
        for (int i = 0; i < bAllocationLayout.getChildCount(); i++) {
            RelativeLayout b = (RelativeLayout) bAllocationLayout.getChildAt(i);
            String strA = ((EditText) b.findViewById(R.id.allocationEdit)).getText().toString().replace(" ", "").replace("%", "");
            String bID = b.getId() + "";
            if (isDouble(strA)) {
                NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
                currencyFormat.setMaximumFractionDigits(2);

            } else if (isInt(strA)) {
                int amount = Integer.parseInt(strA);
                try {
                    JSONObject perJson = null;
                    perJson.put("percentage", amount + "");
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Clears the rows and adds one per beneficiary of items index 1 of post_data, which must
     * therefore have at least two items.
     */
    private void loadPrimaryAllocation() {
        bAllocationLayout.removeAllViews();
        for (int i = 0; i < post_data.getItems().get(1).getBeneficiaries().size(); i++) {
            addBeneficiery(post_data.getItems().get(1).getBeneficiaries(), i);
        }
    }

    /**
     * Builds a dropdown element. It prefers getDropdown_Values and falls back to
     * getDropdownValues. The hint is kept in mGenderAnswer, which GenderClickListener writes the
     * chosen label into; the state element gets OptionsClickListener instead.
     */
    private View addQALayout(final String labelName, String placeholder, final int position) {
        // The returned view is added to the form by formData; the question label and hidden input
        // for this position are stored in the shared arrays.
        View labelAndEditTextLayout = mActivity.getLayoutInflater().inflate(R.layout.question_and_answer_item, null);
        labelAndEditTextLayout.requestLayout();
        textLabel[position] = (TextView) labelAndEditTextLayout.findViewById(R.id.question);
        textLabel[position].getLayoutParams();
        textLabel[position].setText(labelName);
        textLabel[position].setTypeface(fontUtils.getAppRegularFont());
        final TextView optionAnswerHint = (TextView) labelAndEditTextLayout.findViewById(R.id.pickerHint);
        optionAnswerHint.setHint(placeholder);
        optionAnswerHint.setTypeface(fontUtils.getAppRegularFont());
        inputEditText[position] = (EditText) labelAndEditTextLayout.findViewById(R.id.otherOption);
        inputEditText[position].getLayoutParams();
        inputEditText[position].setTypeface(fontUtils.getAppRegularFont());
        // mGenderAnswer is overwritten for every dropdown. genderOnClick reads it while building
        // the listener, so each dropdown's listener writes into its own hint.
        mGenderAnswer = optionAnswerHint;
        genderLayout = labelAndEditTextLayout.findViewById(R.id.dialogBox);

        // The state element gets the state picker; it uses getDropdown_Values when present and
        // getDropdownValues otherwise.
        if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(position).getKey().equalsIgnoreCase("state")) {
            labelAndEditTextLayout.setOnClickListener(new OptionsClickListener(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(position).getDropdown_Values() != null ? ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(position).getDropdown_Values() : ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(position).getDropdownValues(), optionAnswerHint, position));
            return labelAndEditTextLayout;
        }
        if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(position).getDropdown_Values() != null) {
            return genderOnClick(labelAndEditTextLayout, ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(position).getDropdown_Values(), answerHint, position, ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(position).getPlaceholder());
        } else {
            return genderOnClick(labelAndEditTextLayout, ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(position).getDropdownValues(), answerHint, position, ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(position).getPlaceholder());
        }

    }

    /**
     * Looks up the first element keyed "state" across the whole list, not the one at position, and
     * wires the picker to that element's index. When no state element exists, the layout is
     * returned without a click listener.
     */
    private View addStateLayout(final String labelName, String placeholder, final int position) {
        View labelAndEditTextLayout = mActivity.getLayoutInflater().inflate(R.layout.question_and_answer_item, null);
        labelAndEditTextLayout.requestLayout();
        textLabel[position] = (TextView) labelAndEditTextLayout.findViewById(R.id.question);
        textLabel[position].getLayoutParams();
        textLabel[position].setText(labelName);
        textLabel[position].setTypeface(fontUtils.getAppRegularFont());
        final TextView optionAnswerHint = (TextView) labelAndEditTextLayout.findViewById(R.id.pickerHint);
        optionAnswerHint.setHint(placeholder);
        optionAnswerHint.setTypeface(fontUtils.getAppRegularFont());
        inputEditText[position] = (EditText) labelAndEditTextLayout.findViewById(R.id.otherOption);
        inputEditText[position].getLayoutParams();
        inputEditText[position].setTypeface(fontUtils.getAppRegularFont());


        for (int i = 0; i < ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().size(); i++) {
            if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("state")) {
                stateLayout = labelAndEditTextLayout.findViewById(R.id.dialogBox);
                answerHint = optionAnswerHint;
                return statesOnClick(labelAndEditTextLayout, ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getDropdownValues(), answerHint, i);
            }
        }
        return labelAndEditTextLayout;
    }

    /**
     * The picker writes the chosen label into answerHint and into inputEditText at position.
     */
    private View statesOnClick(View labelAndEditTextLayout, List<PrimaryBeneficiaryDTO.DropdownValue> options, TextView answerHint, int position) {
        labelAndEditTextLayout.setOnClickListener(new OptionsClickListener(options, answerHint, position));
        return labelAndEditTextLayout;
    }

    /**
     * The listener is built with mGenderAnswer, not with the answerHint argument, so the current
     * dropdown's hint is the one that gets updated.
     */
    private View genderOnClick(View labelAndEditTextLayout, List<PrimaryBeneficiaryDTO.DropdownValue> options, TextView answerHint, int position, String placeholder) {
        labelAndEditTextLayout.setOnClickListener(new GenderClickListener(options, mGenderAnswer, position, placeholder));
        return labelAndEditTextLayout;
    }

    /**
     * Resets the background of every input, date and dropdown field, then shows the banner for an
     * invalid email or a phone shorter than 14 characters; it does not stop the continue handler,
     * which decides by its own checks.
     */
    private void updateFieldErrorStates() {
        for (int i = 0; i < ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().size(); i++) {
            if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("input") || ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("calender") || ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("dropdown")) {
                // The background is reset before any checks, so earlier error styling is cleared
                // on each tap.
                inputEditText[i].setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getTheme()));
                if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("email")) {
                    // validate mail
                    if (!Utils.isValidEmail(inputEditText[i].getText().toString())) {
                        mInvalidLabel.setText(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        UIUtils.sendCustomAccessibilityEvent(mInvalidLabel,AccessibilityEvent.TYPE_VIEW_FOCUSED,mInvalidLabel.getText().toString());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!com.dralalix.sureifylib.utils.Utils.isAccessibiltyEnabled(BeneficiaryContingentAllocations.this)) {
                                    mInvalidDetailsLayout.startAnimation(slideup);
                                    mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        }, 3500);
                    }
                }  else if(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")){
                    // 14 is the full "(XXX) XXX-XXXX" length, so a partly typed number shows this
                    // element's validation message.
                    if(((inputEditText[i].getText().toString().length() < 14))){
                        mInvalidLabel.setText(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        UIUtils.sendCustomAccessibilityEvent(mInvalidLabel,AccessibilityEvent.TYPE_VIEW_FOCUSED,mInvalidLabel.getText().toString());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!com.dralalix.sureifylib.utils.Utils.isAccessibiltyEnabled(BeneficiaryContingentAllocations.this)) {
                                    mInvalidDetailsLayout.startAnimation(slideup);
                                    mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        }, 3500);
                    }

                } else {

                    // answerHint is null unless addStateLayout ran. When it is set and holds text,
                    // the state box background is reset, and maxVal (which must be an integer
                    // string) is applied again as a length filter.
                    if (answerHint != null) {
                        if (!answerHint.getText().toString().equals(("")))
                            stateLayout.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getTheme()));
                        //MaxLength
                        if (!ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getRules().getMaxVal().isEmpty()) {
                            int maxLength = Integer.parseInt(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getRules().getMaxVal());
                            InputFilter[] FilterArray = new InputFilter[1];
                            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                            inputEditText[i].setFilters(FilterArray);
                        }

                    }

                    inputEditText[i].getText().toString().equals("");
                }
            }
        }
    }

    /**
     * Plain text element, used for both "input" and "calender" types; the placeholder becomes the
     * field's hint.
     */
    private View addInputLayout(final String labelName, String placeholder, final int position) {
        View labelAndEditTextLayout = mActivity.getLayoutInflater().inflate(R.layout.label_and_edittext, null);
        labelAndEditTextLayout.requestLayout();
        textLabel[position] = (TextView) labelAndEditTextLayout.findViewById(R.id.textLabel);
        textLabel[position].getLayoutParams();
        textLabel[position].setText(labelName);
        textLabel[position].setTypeface(fontUtils.getAppRegularFont());
        inputEditText[position] = (EditText) labelAndEditTextLayout.findViewById(R.id.inputEditText);
        inputEditText[position].getLayoutParams();
        inputEditText[position].setHint(placeholder);
        inputEditText[position].setTypeface(fontUtils.getAppRegularFont());
        return labelAndEditTextLayout;
    }

    /**
     * Checkbox row with an optional info icon. The row view is kept in labelAndEditText so
     * formData can hide it by position.
     */
    private View addCheckboxLayout(final String labelName, String placeholder, final int position, final PrimaryBeneficiaryDTO.InfoText infoText) {
        labelAndEditText[position] = mActivity.getLayoutInflater().inflate(R.layout.checkbox_allocation_layout, null);
        labelAndEditText[position].requestLayout();
        checkbox[position] = (CheckBox) labelAndEditText[position].findViewById(R.id.checkbox);
        imageview[position] = (ImageView) labelAndEditText[position].findViewById(R.id.personInfoImageview);
        checkbox[position].getLayoutParams();
        checkbox[position].setText(labelName);
        checkbox[position].setTypeface(fontUtils.getAppRegularFont());
        checkbox[position].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // The event name is built from the checkbox label, so different labels log
                    // different events.
                    new DataController(mContext).saveEvent("selected_contingent_" + compoundButton.getText().toString());
                    // Only labels matching the even-split wording, either "evenly" exactly or
                    // "equally" ignoring case, toggle the allocation rows; other checkboxes only
                    // log when checked.
                    if (compoundButton.getText().equals("Split allocations evenly") || compoundButton.getText().toString().equalsIgnoreCase("Split allocations equally")) {
                        disableEnableControls(false, bAllocationLayout);
                    }
                } else if (compoundButton.getText().equals("Split allocations evenly") || compoundButton.getText().toString().equalsIgnoreCase("Split allocations equally")) {
                    disableEnableControls(true, bAllocationLayout);
                }
            }
        });
        // With an empty description there is nothing to show, so the info icon is hidden.
        if (infoText.getDescription().isEmpty()) {
            imageview[position].setVisibility(View.GONE);
        }
        imageview[position].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DataController(mContext).saveEvent("tapped_contingent_apply_per_stripes_designation_info_icon");
                showSubHeaderDialog(infoText, labelName);
            }
        });
        return labelAndEditText[position];
    }

    /**
     * Recursively sets the enabled state on every child of g and of any nested LinearLayout, then
     * rewrites each allocation row for even-split mode (disable) or manual mode (enable).
     */
    private void disableEnableControls(boolean enable, LinearLayout g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View child = g.getChildAt(i);
            child.setEnabled(enable);
            if (child instanceof LinearLayout)
                disableEnableControls(enable, (LinearLayout) child);
        }
        // This block also runs on each recursive call, writing the same row contents each time.
        if (!enable) {
            // status makes validate() skip the 100% check and makes the continue handler send "0"
            // as every allocation.
            status = true;
            Gson gson =  new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
            String theString = gson.toJson(post_data);
            try {
                JSONObject json = new JSONObject(theString);
                JSONArray item = json.getJSONArray("items");
                JSONObject jsonObject = item.getJSONObject(1);
                JSONArray beneficiaries_array = jsonObject.getJSONArray("beneficiaries");
                for (int i = 0; i < beneficiaries_array.length(); i++) {
                    LinearLayout bLayout = (LinearLayout) bAllocationLayout.getChildAt(i);
                    EditText bEdit = bLayout.findViewById(R.id.allocationEdit);
                    // The filter is widened to 16 characters so the evenly-allocated label can be
                    // written in; filters also apply to setText.
                    bEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                    bEdit.setText(getString(R.string.evenly_allocated));
                    bEdit.setBackground(null);
                    bEdit.setHint("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Back to manual entry: status is cleared and each row is limited to 3 characters,
            // enough for "100".
            status = false;
            Gson gson =  new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
            String theString = gson.toJson(post_data);
            try {

                JSONObject json = new JSONObject(theString);
                JSONArray item = json.getJSONArray("items");
                JSONObject jsonObject = item.getJSONObject(1);
                JSONArray beneficiaries_array = jsonObject.getJSONArray("beneficiaries");
                for (int i = 0; i < beneficiaries_array.length(); i++) {
                    LinearLayout bLayout = (LinearLayout) bAllocationLayout.getChildAt(i);
                    EditText bEdit = bLayout.findViewById(R.id.allocationEdit);
                    bEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                    bEdit.setText(getString(R.string.evenly_allocated));
                    bEdit.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getTheme()));
                    // The label written just above is cleared at once, so the row ends up empty
                    // with no hint.
                    bEdit.setText("");
                    bEdit.setHint("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows an info text's title and description in a full-screen, non-cancelable dialog; only the
     * close icon dismisses it.
     */
    private void showSubHeaderDialog(PrimaryBeneficiaryDTO.InfoText infoText, final String labelName) {
        Dialog dismisDialog = new Dialog(mContext, R.style.full_screen_dialog);
        dismisDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dismisDialog.setContentView(R.layout.dialog_final_challenge);
        dismisDialog.setCancelable(false);
        if (dismisDialog.getWindow() != null) {
            dismisDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dismisDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        final Dialog dialog = dismisDialog;
        final TextView titleText = dismisDialog.findViewById(R.id.title_tv);
        TextView message = dismisDialog.findViewById(R.id.body_tv);
        ImageView close = dismisDialog.findViewById(R.id.img_close);
        close.setContentDescription(getString(R.string.close));
        titleText.setText(infoText.getTitle());
        message.setText(infoText.getDescription());
        titleText.setTypeface(fontUtils.getAppBoldFont());
        message.setTypeface(fontUtils.getAppRegularFont());
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close event is recorded only with a network connection; offline, a toast is
                // shown and the dialog still closes.
                if (com.dralalix.sureifylib.utils.Utils.isConnected(mContext)) {
                    new DataController(mContext).saveEvent("closed_contingent_" + labelName + "_info_popup");
                    dialog.dismiss();
                } else {
                    Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });
        dismisDialog.show();
    }

    /**
     * Rebuilds the same rows as loadPrimaryAllocation and also sets a fixed title and button text.
     */
    private void loadContingentAllocation() {
        allocationsTitleTextView.setText("Adjust Contingent beneficiary allocations");
        continueButton.setText("Review and sign");
        bAllocationLayout.removeAllViews();
        for (int i = 0; i < post_data.getItems().get(1).getBeneficiaries().size(); i++) {
            addBeneficiery(post_data.getItems().get(1).getBeneficiaries(), i);
        }
    }

    /**
     * Builds row id for beneficiary b.get(id); id must be a valid index into b.
     */
    private void addBeneficiery(List<PostBenefeciaryDetailsDTO.Beneficiary> b, final int id) {
        if (b != null) {
            final LinearLayout b_row = (LinearLayout) getLayoutInflater().inflate(R.layout.allocation_row, null);
            // The row id is the list index, so getChildAt(i) elsewhere finds beneficiary i's row.
            b_row.setId(id);
            final TextView b_name = (TextView) b_row.findViewById(R.id.bName);
            b_name.setTypeface(fontUtils.getAppBoldFont());
            // The name comes from the first non-null field in this order: first and last name,
            // first name, entity name, trust name, trust type, type. If all are null the label
            // keeps the layout's text.
            if (b.get(id).getFirstName() != null && b.get(id).getLastName() != null) {
                b_name.setText(b.get(id).getFirstName() + " " + b.get(id).getLastName());
            } else if (b.get(id).getFirstName() != null) {
                b_name.setText(b.get(id).getFirstName());
            } else if (b.get(id).getEntityName() != null) {
                b_name.setText(b.get(id).getEntityName());
            } else if (b.get(id).getTrustName() != null) {
                b_name.setText(b.get(id).getTrustName());
            } else if (b.get(id).getTrustType() != null) {
                // For example, "FAMILY_TRUST" is shown as "family trust".
                b_name.setText(b.get(id).getTrustType().toLowerCase().replaceAll("_", " "));
            } else if (b.get(id).getType() != null) {
                b_name.setText(b.get(id).getType());
            }

            final EditText b_allocationEdit = (EditText) b_row.findViewById(R.id.allocationEdit);
            b_allocationEdit.setTypeface(fontUtils.getAppRegularFont());
            b_allocationEdit.setHint("0%");
            b_allocationEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // On focus the cursor moves to the end of the text, so typing appends to what is
            // there.
            b_allocationEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b)
                        b_allocationEdit.setSelection(b_allocationEdit.getEditableText().length());
                }
            });

            UIUtils uiUtils = new UIUtils(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, so the 25-pixel gap between rows varies with screen density.
            params.setMargins(0, 25, 0, 0);
            b_row.setLayoutParams(params);
            // Built when the row is created, so it holds the name and the edit's initial text, not
            // later entries.
            b_row.setContentDescription(b_name.getText().toString() + " \n" + b_allocationEdit.getText().toString());
            bAllocationLayout.addView(b_row);
        }
    }

    /**
     * In manual mode, sums the rows and passes only on a total of exactly 100. For example, "60%"
     * and "40" give 60 + 40 = 100 and pass, while "50" and "30" give 80 and show the error banner.
     */
    private boolean validate() {
        if (!status) {
            double total = 0;
            for (int i = 0; i < bAllocationLayout.getChildCount(); i++) {
                LinearLayout b = (LinearLayout) bAllocationLayout.getChildAt(i);
                String strA = ((EditText) b.findViewById(R.id.allocationEdit)).getText().toString().replace(" ", "").replace("%", "");
                // Any empty row, or a zero typed as "0", "00" or "000", forces a failure even if
                // the other rows add up to 100; "0.0" is not in this list but adds nothing.
                if (strA.trim().length() == 0 || strA.trim().equalsIgnoreCase("0") || strA.trim().equalsIgnoreCase("00") || strA.trim().equalsIgnoreCase("000")) {
                    // an empty or zero allocation fails the 100% check below
                    total = 0;
                    break;
                }
                // Text that parses as neither number adds nothing to the total.
                if (isDouble(strA)) {
                    double amount = Double.parseDouble(strA);
                    total += amount;
                } else if (isInt(strA)) {
                    int amount = Integer.parseInt(strA);
                    total += amount;
                }
            }
            if (total != 100) {
                mInvalidLabel.setText(getString(R.string.error_beneficiaries_equals_100));
                mInvalidDetailsLayout.startAnimation(slidedown);
                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                UIUtils.sendCustomAccessibilityEvent(mInvalidLabel,AccessibilityEvent.TYPE_VIEW_FOCUSED,mInvalidLabel.getText().toString());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!com.dralalix.sureifylib.utils.Utils.isAccessibiltyEnabled(BeneficiaryContingentAllocations.this)) {
                            mInvalidDetailsLayout.startAnimation(slideup);
                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 3000);
                return false;
            } else {
                return true;
            }
        } else {
            // In even-split mode the total is not checked.
            return true;
        }
    }

    /**
     * True for any text Double.parseDouble accepts, which includes whole numbers such as "40".
     */
    public Boolean isDouble(String str) {
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * True only for text Integer.parseInt accepts; decimals such as "40.5" return false.
     */
    public Boolean isInt(String s) {
        try {
            Integer.parseInt(s);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps the shared progress dialog from staying on a window that is being
        // paused.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Date dialog that confirms a date of birth, rejects future dates, stores it in two preference
     * files and writes it into every "calender" field.
     */
    private class DatePickerDialog extends Dialog {
        public Dialog dialog;
        LinearLayout bill_layout;
        DatePicker mDatePicker;
        TextView mOkay, mCancel;
        String mFormattedDate;
        public Activity activity;

        private DatePickerDialog(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_calendar);
            mDatePicker = (DatePicker) findViewById(R.id.datePicker);
            // The default date is thirty years before today; once a date has been confirmed,
            // prevDate is used instead.
            Calendar cal = GregorianCalendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.YEAR, -30);
            if (pickerStatus) {
                defaultDate = prevDate;
            } else {
                defaultDate = cal.getTime();
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
            String formattedDate = dateFormat.format(defaultDate);
            String month_name = (String) android.text.format.DateFormat.format("EEEE", defaultDate);
            String Month = (String) android.text.format.DateFormat.format("MMM", defaultDate);
            String mn = (String) android.text.format.DateFormat.format("MM", defaultDate);
            String year = (String) android.text.format.DateFormat.format("yyyy", defaultDate);
            String d = (String) android.text.format.DateFormat.format("dd", defaultDate);
            // DatePicker months start at 0, so the formatted month is reduced by one; for example
            // "03" becomes index 2 for March.
            mDatePicker.init(Integer.parseInt(year), Integer.parseInt(mn) - 1, Integer.parseInt(d), null);

            // Dates after now cannot be picked; the Okay handler still checks and toasts if a
            // later time slips through.
            mDatePicker.setMaxDate(System.currentTimeMillis());
            dobDay = mDatePicker.getDayOfMonth();
            dobMonth = mDatePicker.getMonth() + 1;
            dobYear = mDatePicker.getYear();
            mOkay = (TextView) findViewById(R.id.okay);
            mOkay.setAllCaps(false);
            mCancel = (TextView) findViewById(R.id.cancel);
            mCancel.setAllCaps(false);
            mOkay.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    try {
                        pickerStatus = true;
                        Calendar calendar = Calendar.getInstance();
                        dobDay = mDatePicker.getDayOfMonth();
                        dobMonth = mDatePicker.getMonth() + 1;
                        dobYear = mDatePicker.getYear();
                        // For example, 1990, month 3, day 7 gives "1990-3-7"; the pattern parses
                        // single digits, and formatting back gives hashMapDate "1990-03-07".
                        String date_ = dobYear + "-" + dobMonth + "-" + dobDay;
                        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                        prevDate = input.parse(date_);
                        hashMapDate = input.format(prevDate);
                        if (System.currentTimeMillis() < prevDate.getTime()) {
                            Toast.makeText(mActivity, "Invalid date", Toast.LENGTH_LONG).show();
                        } else {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
                            String formattedDate = dateFormat.format(prevDate);
                            SimpleDateFormat output2 = new SimpleDateFormat("MM/dd/yyyy");
                            // The same date becomes "03/07/1990" for display and for the form
                            // preferences.
                            dobDate = output2.format(prevDate);

                            //    Person Info Shared Preferences
                            SharedPreferences pinfo = mActivity.getSharedPreferences("personal_info",
                                    0);
                            SharedPreferences.Editor personinfoEditor = pinfo.edit();
                            personinfoEditor.putString("dob", hashMapDate);
                            personinfoEditor.commit();

                            // Form preferences
                            pinfo = mActivity.getSharedPreferences(IDFORMPREF,
                                    0);
                            personinfoEditor = pinfo.edit();
                            personinfoEditor.putString("dob", dobDate);
                            personinfoEditor.commit();

                            // Every calender-type field receives the date, not only one, so
                            // several date fields would all show the same value.
                            for (int i = 0; i < ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().size(); i++) {
                                if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("calender")) {
                                    inputEditText[i].setText(dobDate);
                                }

                            }
                        }
                        // Runs in both branches, so the dialog also closes after the invalid-date
                        // toast.
                        dismiss();


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            });
            mCancel.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    dismiss();
                }
            });


        }
    }

    /**
     * State picker: the list shows each option's value, and a choice stores the option's key in
     * sateValueString and the shown value in the field and hint.
     */
    class OptionsClickListener implements View.OnClickListener {
        String[] mOptions;
        private String[] mOptionsKeys;
        List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList;
        TextView mPickerHint;
        int position = 0;

        OptionsClickListener(List<PrimaryBeneficiaryDTO.DropdownValue> options, TextView answerHint, int position) {
            this.mOptionsList = options;
            this.mPickerHint = answerHint;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
            builder.setTitle("Select a state");
            List<String> options = new ArrayList<>();
            List<String> optionsKeys = new ArrayList<>();
            // The local names are crossed over: "options" collects keys and "optionsKeys" collects
            // values, so mOptions ends up holding display values and mOptionsKeys holds keys.
            for (int i = 0; i < mOptionsList.size(); i++) {
                options.add(mOptionsList.get(i).getKey());
                optionsKeys.add(mOptionsList.get(i).getValue());
            }
            mOptions = optionsKeys.toArray(new String[0]);
            mOptionsKeys = options.toArray(new String[0]);
            builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // stateIndex and which are the same number, so both arrays are read at the
                    // same row.
                    stateIndex = which;
                    mPickerHint.setText(mOptions[which]);
                    sateValueString = mOptionsKeys[stateIndex];
                    inputEditText[position].setText(mOptions[which]);
                    SharedPreferences personinfo = mActivity.getSharedPreferences("personal_info",
                            0);
                    SharedPreferences.Editor personinfoEditor = personinfo.edit();
                    // The preference is stored under the option's key with the display value as
                    // its value, in both files.
                    personinfoEditor.putString(mOptionsKeys[stateIndex], mOptions[stateIndex]);
                    personinfoEditor.commit();

                    // Form preferences
                    personinfo = mActivity.getSharedPreferences(IDFORMPREF, 0);
                    personinfoEditor = personinfo.edit();
                    personinfoEditor.putString(mOptionsKeys[stateIndex], mOptions[stateIndex]);
                    personinfoEditor.commit();
                }
            });
            builder.show();
        }
    }

    /**
     * Picker for the other dropdowns. It has the same list building as OptionsClickListener, but
     * the dialog title is the element's placeholder and the chosen key goes into genderValue.
     */
    class GenderClickListener implements View.OnClickListener {
        String[] mOptions;
        private String[] mOptionsKeys;
        List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList;
        TextView mPickerHint;
        int position = 0;
        private String placeholder = "";

        GenderClickListener(List<PrimaryBeneficiaryDTO.DropdownValue> options, TextView answerHint, int position, String placeholder) {
            this.mOptionsList = options;
            this.mPickerHint = answerHint;
            this.position = position;
            this.placeholder = placeholder;
        }

        @Override
        public void onClick(View v) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
            builder.setTitle(placeholder);
            List<String> options = new ArrayList<>();
            List<String> optionsKeys = new ArrayList<>();
            for (int i = 0; i < mOptionsList.size(); i++) {
                options.add(mOptionsList.get(i).getKey());
                optionsKeys.add(mOptionsList.get(i).getValue());
            }
            mOptions = optionsKeys.toArray(new String[0]);
            mOptionsKeys = options.toArray(new String[0]);
            builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mPickerHint.setText(mOptions[which]);
                    // The key, not the label, is what the continue handler sends for the "gender"
                    // element.
                    genderValue = mOptionsKeys[which];
                    inputEditText[position].setText(mOptions[which]);

                    SharedPreferences pinfo = mActivity.getSharedPreferences("personal_info",
                            0);
                    SharedPreferences.Editor personinfoEditor = pinfo.edit();
                    // Stored under the fixed "gender" key in both preference files, whichever
                    // dropdown was used.
                    personinfoEditor.putString("gender", mOptionsKeys[which]);
                    personinfoEditor.commit();

                    // Form preferences
                    pinfo = mActivity.getSharedPreferences(IDFORMPREF, 0);
                    personinfoEditor = pinfo.edit();
                    personinfoEditor.putString("gender", mOptionsKeys[which]);
                    personinfoEditor.commit();
                }
            });
            builder.show();
        }
    }

    /**
     * Fetches a URL on a background thread and stores the reply, encrypted, as "profile" in
     * offlineDetails, which is the value formData decrypts to read the person object.
     */
    private class UserDetails extends AsyncTask<String, Void, String> {
        boolean showDialog = false;

        public UserDetails() {

        }

        public UserDetails(boolean showDialog) {
            this.showDialog = true;
        }

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(getApplicationContext());
            return httpMethods.GET(params[0], null);
        }

        @Override
        protected void onPreExecute() {
            if (getApplicationContext() != null)
                offlineDetails = getApplicationContext().getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
        }

        @Override
        protected void onPostExecute(String result) {

            SharedPreferences sharedpreferences = null;
            try {
                sharedpreferences = getApplicationContext().getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
                // A null reply leaves any earlier profile in place.
                if (result != null) {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("profile", Utils.encrypt(result));
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request code 1 is the one GetBeneficieriesDocuSign uses when it starts
     * SignatureRequestActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case (1):
                if (requestCode == 1) {

                    if (resultCode == Activity.RESULT_OK) {
                        // Only an OK result whose "signed" extra is true closes this screen;
                        // otherwise the user stays here and can try again.
                        Boolean result = data.getBooleanExtra("signed", false);
                        if (result) {
                            finish();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 527 is the request code the call icon uses when it asks for CALL_PHONE.
            case 527: {
                // An empty result array means the request was interrupted, so the call is placed
                // only on an explicit grant.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
                        startActivity(callIntent);
                    } catch (SecurityException securityException) {
                        securityException.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Posts beneficiaries_response as JSON on a background thread. A reply with "data" is saved
     * under "allocations" and closes this screen; a reply with "errors" shows the first error's
     * detail.
     */
    private class PostBeneficieries extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(BeneficiaryContingentAllocations.this);
            return httpMethods.JSONPost(Config.GET_BENIFICIARIES, beneficiaries_response);
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(BeneficiaryContingentAllocations.this, R.style.MyAlertDialogStyle);
            }
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {

            try {

                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // "data" is checked before "errors", so a reply carrying both is treated
                        // as success.
                        if (jsonObject.has("data")) {
                            SharedPreferences sharedPreference = getSharedPreferences("allocations", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreference.edit();
                            editor.putString("allocations", jsonObject.optString("data"));
                            editor.commit();
                            finish();
                            return;
                        }
                        if (jsonObject.has("errors")) {
                            try {
                                JSONArray jsonArray = jsonObject.optJSONArray("errors");
                                if (jsonArray != null) {
                                    JSONObject error = jsonArray.optJSONObject(0);
                                    if (error != null) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(BeneficiaryContingentAllocations.this, R.style.AlertDialogTheme);
                                        builder.setTitle("");
                                        builder.setMessage(error.optString("detail"));
                                        builder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        builder.show();

                                    }

                                }
                                return;
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                        StringWriter errors = new StringWriter();
                        HashMap<String, String> o = new HashMap<>();
                        o.put("source", "Get Beneficieries doc sign : " + Config.POST_DOCUSIGN_GETPDF);
                        o.put("message", errors.toString());
                        new ErrorEventLog(BeneficiaryContingentAllocations.this, o, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                    }
                }

            } finally {
                // The finally block dismisses the progress dialog on every return path, including
                // the early returns above.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Sends the stored envelope id with a PUT. A reply with "data" starts PostBeneficieries, and a
     * reply with an "errors" array shows the first error's detail.
     */
    private class PostBeneficieriesDocuSign extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(BeneficiaryContingentAllocations.this);
            HashMap<String, String> o = new HashMap<>();
            o.put("envelopeID", envolopeID);
            return httpMethods.PUT(Config.POST_DOCUSIGN_GETPDF, o);
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(BeneficiaryContingentAllocations.this, R.style.MyAlertDialogStyle);
            }
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before the reply is read, because a success starts PostBeneficieries,
            // which shows the same dialog again.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("data")) {
                        new PostBeneficieries().execute();
                        return;
                    }
                    if (jsonObject.has("errors")) {
                        try {
                            JSONArray jsonArray = jsonObject.optJSONArray("errors");
                            if (jsonArray != null) {
                                JSONObject error = jsonArray.optJSONObject(0);
                                if (error != null) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(BeneficiaryContingentAllocations.this, R.style.AlertDialogTheme);
                                    builder.setTitle("");
                                    builder.setMessage(error.optString("detail"));
                                    builder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.show();

                                }

                            }
                            return;
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    StringWriter errors = new StringWriter();
                    HashMap<String, String> o = new HashMap<>();
                    o.put("source", "Get Beneficieries doc sign : " + Config.POST_DOCUSIGN_GETPDF);
                    o.put("message", errors.toString());
                    new ErrorEventLog(BeneficiaryContingentAllocations.this, o, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                }
            }
        }
    }

    /**
     * Empty, so the system back action and the toolbar navigation icon leave the screen unchanged;
     * the back image and the exit confirmation are the ways out.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Sends the serialized DTO as a sign request with the policy id. A reply with a "data" object
     * opens SignatureRequestActivity for result, and a reply with an "errors" object shows its
     * message.
     */
    private class GetBeneficieriesDocuSign extends AsyncTask<String, Void, String> {

        private String bene_response;

        public GetBeneficieriesDocuSign(String bene_response) {
            this.bene_response = bene_response;
        }

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(BeneficiaryContingentAllocations.this);
            HashMap<String, String> o = new HashMap<>();
            o.put("policy_id", policyID);
            // The marital flag is always sent as "0" by this screen.
            o.put("is_married", "0");
            return httpMethods.JSONPost(Config.POST_DOCUSIGN_GETPDF, bene_response, o);
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(BeneficiaryContingentAllocations.this, R.style.MyAlertDialogStyle);
            }
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {

            try {

                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Here "errors" is read as an object with a "message" field; if it is not
                        // an object, a generic toast is shown instead.
                        if (jsonObject.has("errors")) {
                            try {
                                JSONObject error = jsonObject.optJSONObject("errors");
                                if (error != null) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(BeneficiaryContingentAllocations.this, R.style.AlertDialogTheme);
                                    builder.setTitle("");
                                    builder.setMessage(error.optString("message"));
                                    builder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.show();

                                } else {
                                    Toast.makeText(BeneficiaryContingentAllocations.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                                }
                                return;
                            } catch (Exception e) {
                            }
                        } else if (jsonObject.has("data")) {

                            JSONObject data_object = jsonObject.optJSONObject("data");
                            if (data_object != null) {

                                // Each value is taken from its snake_case key first and its
                                // camelCase key otherwise; when neither is present the field keeps
                                // its earlier value.
                                if (data_object.has("form_url")) {
                                    docUrl = data_object.optString("form_url");
                                } else if (data_object.has("formURL")) {
                                    docUrl = data_object.optString("formURL");
                                }
                                if (data_object.has("image_url")) {
                                    image_url = data_object.optString("image_url");
                                } else if (data_object.has("imageURL")) {
                                    image_url = data_object.optString("imageURL");
                                }
                                if (data_object.has("envelope_id")) {
                                    envolopeID = data_object.optString("envelope_id");
                                } else if (data_object.has("envelopeID")) {
                                    envolopeID = data_object.optString("envelopeID");
                                }
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Intent intent = new Intent(BeneficiaryContingentAllocations.this, SignatureRequestActivity.class);
                                intent.putExtra("url", docUrl);
                                intent.putExtra("image_url", image_url);
                                intent.putExtra("envolopeID", envolopeID);
                                intent.putExtra("beneficieries", bene_response);
                                intent.putExtra("policy_id", policyID);
                                // Request code 1 makes the result come back to onActivityResult,
                                // which finishes this screen once signing is reported.
                                startActivityForResult(intent, 1);
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or runtime failure shows a toast and sends the stack trace as
                        // an error event, tagged with the endpoint.
                        StringWriter errors = new StringWriter();
                        e.printStackTrace(new PrintWriter(errors));
                        Toast.makeText(BeneficiaryContingentAllocations.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                        HashMap<String, String> o = new HashMap<>();
                        o.put("source", "Get Beneficieries doc sign : " + Config.POST_DOCUSIGN_GETPDF);
                        o.put("message", errors.toString());
                        new ErrorEventLog(BeneficiaryContingentAllocations.this, o, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                    }
                }

            } finally {
                // The finally block covers the early return in the errors branch and the path that
                // opens the signature screen.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
