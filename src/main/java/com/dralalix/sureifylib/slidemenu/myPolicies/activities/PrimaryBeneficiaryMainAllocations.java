/*
 * Runs the screen where a user splits a policy's primary beneficiaries by percentage and fills in
 * a form whose fields are described by the server data in ori_data. onCreate reads the beneficiary
 * list and form data from intent extras. It builds one allocation row per beneficiary
 * (loadPrimaryAllocation) and one row per form element (formData); every handler after that finds
 * rows and views by index. On continue, the form and the percentages are checked, each row's
 * percentage is written into post_data, and main_obj is built from it. The result goes to
 * ContingentBeneficiaryMainAllocations when contingent beneficiaries exist; otherwise
 * GetBeneficieriesDocuSign requests a document and opens SignatureRequestActivity. While the
 * even-split checkbox is on, the status flag makes every allocation be sent as "0" and skips the
 * sum check.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.activities;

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
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.dralalix.sureifylib.datamodals.BeneficiariesListDTO;
import com.dralalix.sureifylib.datamodals.PostBenefeciaryDetailsDTO;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.myPolicies.SignatureRequestActivity;
import com.dralalix.sureifylib.slidemenu.myPolicies.viewmodels.PrimaryBeneficiaryViewModel;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.ErrorEventLog;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * fontUtils is not declared in this class and no static import brings it in, so it is inherited
 * from DralalixAppCompactAcivity; every typeface in this screen comes from it.
 */
public class PrimaryBeneficiaryMainAllocations extends DralalixAppCompactAcivity {
    /**
     * Beneficiary Allocation Layout
     */
    LinearLayout bAllocationLayout;
    Button continueButton;
    Activity mActivity;
    RelativeLayout mInvalidDetailsLayout;
    Animation slidedown, slideup;
    ImageView mCloseMessage;
    TextView answerHint;
    ArrayList<AsyncTask> mAsyncTasks;
    /**
     * Read from the "isprimary" extra with a default of true; nothing else in this class reads it.
     */
    boolean isPrimary = true;
    /**
     * Becomes true after the first Okay in DatePickerDialog, so the next time the picker opens it
     * starts at prevDate instead of thirty years back.
     */
    boolean pickerStatus = false;
    String policyID;
    /**
     * Both lists come from intent extras and fall back to empty lists. Their sizes choose the
     * button label, whether the evenly_allocations row is hidden, whether one row gets a fixed
     * 100%, and which screen continue goes to.
     */
    private List<BeneficiariesListDTO.Beneficiary> itemsPrimary, itemsContingent;
    /**
     * Passed on unchanged to the contingent screen as the "ben_allocation" extra.
     */
    private List<PrimaryBeneficiaryDTO.FormElement> ben_allocation;
    ProgressDialog progressDialog;
    private LinearLayout mCompleteProfileActivityLayout;
    private String beneficiaries_response;
    private PrimaryBeneficiaryDTO.Item benefeciaries_data;
    private PrimaryBeneficiaryDTO primaryBeneficiaryDTO;
    private PrimaryBeneficiaryViewModel primaryBeneficiaryViewModel;
    private PostBenefeciaryDetailsDTO.Item item;
    private TextView questionTv, subTextTv;
    private Context mContext;
    TextView allocationsTitleTextView, descriptionHeadingTextView, bNameTextView, allocationtextView, mGenderAnswer;
    private ImageView back_img;
    private View viewAllocation;
    /**
     * Form description. Every form lookup goes through
     * getData().getAllocations().getPrimary().getItems().get(0).getFormElements(), and index k of
     * that list lines up with index k of inputEditText, textLabel, checkbox, imageview and
     * labelAndEditText.
     */
    private PrimaryBeneficiaryDTO ori_data;
    /**
     * Beneficiary payload. Beneficiary i of data[0] is shown in child i of bAllocationLayout, and
     * the continue handler pairs them by that index when it writes the allocations back.
     */
    private BeneficiariesListDTO post_data;
    private PrimaryBeneficiaryDTO.Utma utma_data;
    private LinearLayout screenDetailsLayout;
    private ProgressDialog progress;
    /**
     * Name of a second preferences file. The date, state and gender pickers write each choice both
     * here and to "personal_info".
     */
    private String IDFORMPREF = "personal_info_form";
    private SharedPreferences offlineDetails;
    /**
     * Filled by formData from the cached "profile" entry, when that entry has a "type" field.
     */
    private JSONObject json_person = null;
    private String ben_type = "", subType = "", result = "", checkData = "", policy_id = "";
    String docUrl = "";
    /**
     * True from the moment the even-split checkbox locks the rows until it is unchecked. While it
     * is true, validate() passes without summing and continue sends "0" for every beneficiary.
     */
    private boolean status = false;
    /**
     * The picked birth date as yyyy-MM-dd, for example "1994-03-07". The continue handler puts it
     * under the date_of_birth key instead of reading that field's text.
     */
    private String hashMapDate = "";
    /**
     * Key, not display text, of the last option picked through GenderClickListener. Every
     * non-state dropdown uses that listener, so this holds whichever one was picked last.
     */
    private String genderValue = "";
    /**
     * Key of the state option last picked in OptionsClickListener; used for the "state" entry
     * instead of the field text.
     */
    private String sateValueString = "";
    TextView mInvalidLabel;
    String envolopeID = "";
    /**
     * Built only when continue passes both checks, as {"policy_id": ..., "items": data array of
     * post_data}. GetBeneficieriesDocuSign posts it, so it must be set before that task runs.
     */
    private JSONObject main_obj = null;
    /**
     * The five arrays are sized in formData to the number of form elements. Each builder fills
     * only its own slots: input, calender and dropdown rows set inputEditText and textLabel, while
     * checkbox rows set checkbox, imageview and labelAndEditText, so the other slots stay null.
     */
    EditText[] inputEditText;
    TextView[] textLabel;
    CheckBox[] checkbox;
    ImageView[] imageview;
    private View[] labelAndEditText;
    /**
     * dobMonth is 1-based (January is 1), unlike DatePicker's 0-based month.
     */
    int dobDay, dobYear, dobMonth;
    /**
     * defaultDate is where the picker opens; prevDate is the last date confirmed with Okay.
     */
    Date defaultDate, prevDate;
    int stateIndex;
    /**
     * genderLayout is replaced by every dropdown row built in addQALayout; stateLayout is set only
     * in addStateLayout and is read in updateFieldErrorStates once answerHint is set.
     */
    RelativeLayout genderLayout, stateLayout;
    /**
     * The picked date as MM/dd/yyyy, for example "03/07/1994"; this is the text shown in calender
     * fields.
     */
    String dobDate;
    boolean hasContingent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_benificiary_allocation);

        mActivity = this;
        mContext = this;

        Intent intent = getIntent();

        // A failing read or cast here is printed and ends the block early, so the empty-list
        // defaults at its end run only if every read before them succeeds.
        try {

            // policyID goes to the next screen, into main_obj, and into the request header of
            // GetBeneficieriesDocuSign.
            policyID = intent.getStringExtra("policy_id");
            if (getIntent().hasExtra("beneficiaries_response")) {
                beneficiaries_response = getIntent().getStringExtra("beneficiaries_response");
            }
            if (getIntent().hasExtra("beneficiaries_dto")) {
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

            if (itemsPrimary == null)
                itemsPrimary = new ArrayList<>();

            if (itemsContingent == null)
                itemsContingent = new ArrayList<>();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Read outside the try, so it is set even when an extra above fails.
        isPrimary = intent.getBooleanExtra("isprimary", true);

        allocationsTitleTextView = findViewById(R.id.titleAllocation);
        descriptionHeadingTextView = findViewById(R.id.descriptionAllocation);
        // ori_data has no fallback; the title and description lines need the "ori_data" extra.
        // Appending "" turns the returned value into a String for setText.
        allocationsTitleTextView.setText(ori_data.getData().getAllocations().getPrimary().getScreenInfo().getTitle() + "");
        descriptionHeadingTextView.setText(ori_data.getData().getAllocations().getPrimary().getScreenInfo().getDescription() + "");
        bNameTextView = findViewById(R.id.bNameheading);
        allocationtextView = findViewById(R.id.bAllocationheading);
        bAllocationLayout = findViewById(R.id.allocationsLayout);
        mCompleteProfileActivityLayout = findViewById(R.id.idScreenLayout);
        continueButton = findViewById(R.id.continueAllocaiton);
        viewAllocation = findViewById(R.id.viewAllocation);
        allocationsTitleTextView.setTypeface(fontUtils.getAppBoldFont());
        descriptionHeadingTextView.setTypeface(fontUtils.getAppRegularFont());
        bNameTextView.setTypeface(fontUtils.getAppRegularFont());
        allocationtextView.setTypeface(fontUtils.getAppRegularFont());
        continueButton.setTypeface(fontUtils.getAppBoldFont());
        // OnSingleClickListener wraps the click, so the submit logic runs in onSingleClick.
        continueButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // The button text chosen at the end of onCreate decides which analytics event is
                // saved, so the two strings must stay in step with that choice.
                if (continueButton.getText().toString().equalsIgnoreCase(getString(R.string.review_and_sign)))
                    new DataController(mContext).saveEvent("tapped_primary_allocations_review_and_sign");
                else new DataController(mContext).saveEvent("tapped_primary_allocations_continue");

                // This resets field backgrounds and may show a banner for a bad email or phone,
                // but it returns nothing. The two validate calls and the phone length check decide
                // whether to proceed.
                updateFieldErrorStates();
                // validate(inputEditText) checks required fields and email. Only if it passes is
                // the key-value map built below.
                boolean valid = validate(inputEditText);
                if (valid) {

                    // The map is keyed by each form element's key. Values come from picker state
                    // for date, state and gender, from "true" or "false" for checkboxes, from the
                    // digits of the phone number, and from trimmed text for other fields.
                    HashMap<String, String> map = new HashMap<>();
                    // A fresh item on each press. It receives the two checkbox flags, which are
                    // copied into the JSON below.
                    PrimaryBeneficiaryMainAllocations.this.item = new PostBenefeciaryDetailsDTO.Item();
                    // Index i walks the form elements, so checkbox[i] and inputEditText[i] are the
                    // views built for element i.
                    for (int i = 0; i < ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().size(); i++) {
                        if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("date_of_birth")) {
                            map.put(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey(), hashMapDate);
                        } else if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("state")) {
                            map.put(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey(), sateValueString);
                        } else if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("gender")) {
                            map.put(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey(), genderValue);
                        } else if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("checkbox")) {
                            // This branch is reached only for checkbox elements, so checkbox[i]
                            // was set by addCheckboxLayout.
                            map.put(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey(), String.valueOf(checkbox[i].isChecked()));
                            if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("evenly_allocations")) {
                                item.setEvnelyAllocations(checkbox[i].isChecked());
                            } else if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("per_stirpes")) {
                                // The form key is "per_stirpes", but the value is stored through
                                // setPerStripes and read back from the JSON name "per_stripes".
                                item.setPerStripes(checkbox[i].isChecked());
                            }
                        } else if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")) {
                            // 14 is the length of a fully formatted ten-digit number, "(123)
                            // 456-7890". Anything shorter shows the banner and stops the
                            // submission.
                            if (inputEditText[i].getText().length() < 14) {
                                // Clearing valid here is what stops the percentage check and
                                // submission at the if below, even though the form check already
                                // passed.
                                valid = false;
                                mInvalidLabel.setText("Invalid phone number");
                                mInvalidDetailsLayout.startAnimation(slidedown);
                                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                                UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!Utils.isAccessibiltyEnabled(PrimaryBeneficiaryMainAllocations.this)) {
                                            mInvalidDetailsLayout.startAnimation(slideup);
                                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }, 3500);
                            } else {
                                // Keeps only the digits of the formatted number. For example,
                                // "(987) 654-3210" gives substring(1,4) "987", substring(6,9)
                                // "654" and substring(10,14) "3210", so "9876543210" is stored.
                                map.put(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey(), inputEditText[i].getText().toString().substring(1, 4) + inputEditText[i].getText().toString().substring(6, 9) + inputEditText[i].getText().toString().substring(10, 14));
                            }
                        } else {
                            map.put(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey(), inputEditText[i].getText().toString().trim());
                        }
                    }
                }


                // && stops at a false valid, so validate(), which checks the percentages, runs and
                // shows its banner only when the form is already valid.
                if (valid && validate()) {

                    // post_data is turned into JSON with Gson so that single fields can be set by
                    // name with org.json and then read back into the DTO.
                    Gson gson = new GsonBuilder().create();
                    String myPestJson = gson.toJson(post_data);
                    JSONObject jsonObj1 = null;
                    try {

                        jsonObj1 = new JSONObject(myPestJson);

                        // getString throws when "evenly_allocations" or "per_stripes" is missing
                        // from item's JSON. The catch then skips everything else in this try, so
                        // post_data keeps its old allocations.
                        JSONObject jsonObj2 = new JSONObject(gson.toJson(PrimaryBeneficiaryMainAllocations.this.item));

                        JSONArray jsonArray = jsonObj1.getJSONArray("data");

                        // Only the first entry of "data" receives the flags and allocations.
                        JSONObject jsonObj = jsonArray.getJSONObject(0);

                        jsonObj.put("evenly_allocations", jsonObj2.getString("evenly_allocations"));
                        jsonObj.put("per_stripes", jsonObj2.getString("per_stripes"));

                        JSONArray jsonArray1 = jsonObj.getJSONArray("beneficiaries");
                        // Beneficiary i is paired with row i of bAllocationLayout; this holds
                        // because loadPrimaryAllocation adds one row per beneficiary of data[0],
                        // in order.
                        for (int i = 0; i < jsonArray1.length(); i++) {

                            LinearLayout layout = (LinearLayout) bAllocationLayout.getChildAt(i);
                            EditText allocationEdit = layout.findViewById(R.id.allocationEdit);
                            // Spaces and percent signs are stripped, so "33 %" becomes "33".
                            String allocation = allocationEdit.getText().toString().replace(" ", "").replace("%", "");

                            JSONObject beneficiaryObj = jsonArray1.getJSONObject(i);

                            // Any plain number such as "40" or "12.5" parses as a double, so it
                            // takes this branch and is sent as the stripped text. The isInt branch
                            // is reached only by text that Integer.parseInt accepts but
                            // Double.parseDouble does not.
                            if (isDouble(allocation)) {
                                NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
                                format.setMaximumFractionDigits(2);

                                // status is true only while the even-split checkbox has locked the
                                // rows, and then each beneficiary is sent as "0".
                                if (!status) {
                                    beneficiaryObj.put("allocation", allocation);
                                } else {
                                    beneficiaryObj.put("allocation", "0");
                                }

                            } else if (isInt(allocation)) {
                                int allocateInt = Integer.parseInt(allocation);

                                if (!status) {
                                    beneficiaryObj.put("allocation", allocateInt + "");
                                } else {
                                    allocation = "0";
                                    beneficiaryObj.put("allocation", allocation);
                                }
                            } else {
                                // Text that is not a number, such as the even-split label written
                                // into each row by disableEnableControls, is sent as "0".
                                allocation = "0";
                                beneficiaryObj.put("allocation", allocation);
                            }
                        }
                        Gson gson1 = new Gson();
                        Type personDTO = new TypeToken<BeneficiariesListDTO>() {
                        }.getType();
                        // post_data is replaced by the DTO read back from the edited JSON, so the
                        // next screen and main_obj both see the new allocations.
                        post_data = gson1.fromJson(jsonObj1.toString(), personDTO);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Gson gson1 = new Gson();
                    Type personDTO = new TypeToken<BeneficiariesListDTO>() {
                    }.getType();
                    // post_data is serialized again, whether or not the edit above worked, to take
                    // its data array for main_obj.
                    String jsonInString = gson1.toJson(post_data, personDTO);

                    JSONArray datumArray = null;

                    try {
                        JSONObject orgJson = new JSONObject(jsonInString);
                        datumArray = orgJson.getJSONArray("data");

                        // main_obj is rebuilt on every successful press, so only the latest
                        // allocations are posted.
                        main_obj = new JSONObject();
                        main_obj.put("policy_id", policyID);
                        main_obj.put("items", datumArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // With contingent beneficiaries, the edited payload, both lists, the form data
                    // and the edited JSON text go on to the contingent allocation screen. Without
                    // them, signing starts from here.
                    if (itemsContingent.size() > 0) {
                        Intent intent = new Intent(PrimaryBeneficiaryMainAllocations.this, ContingentBeneficiaryMainAllocations.class);
                        intent.putExtra("policy_id", policyID);
                        intent.putExtra("beneficiaries_dto", post_data);
                        intent.putExtra("post_data_primary", (Serializable) itemsPrimary);
                        intent.putExtra("post_data_contingent", (Serializable) (itemsContingent));
                        intent.putExtra("ori_data", ori_data);
                        // The edited JSON text is passed as "beneficiaries_response"; in this
                        // class that field is the body posted by PostBeneficieries.
                        intent.putExtra("beneficiaries_response", jsonObj1.toString());
                        intent.putExtra("ben_allocation", (Serializable) (ben_allocation));

                        startActivity(intent);
                    } else {
                        // GetBeneficieriesDocuSign posts main_obj and, on success, opens
                        // SignatureRequestActivity with request code 1, which onActivityResult
                        // handles.
                        new PrimaryBeneficiaryMainAllocations.GetBeneficieriesDocuSign().execute();
                    }
                }
            }

        });
        mInvalidLabel = findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());
        // Every error banner here slides down with slidedown and hides with slideup, and it is
        // hidden again 3 to 3.5 seconds later unless accessibility is on.
        slideup = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_from_top);
        mInvalidDetailsLayout = findViewById(R.id.invalidDetailsLayout);
        mCloseMessage = findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close error banner");
        // Closing by hand is the only way to hide a banner while accessibility is on, because the
        // delayed auto-hide checks Utils.isAccessibiltyEnabled first.
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView label = toolbar.findViewById(R.id.devices);
        label.setTypeface(fontUtils.getAppBoldFont());
        label.setText("");
        final TextView tvSaveDetails = (TextView) toolbar.findViewById(R.id.saveDetails);
        tvSaveDetails.setVisibility(View.GONE);
        tvSaveDetails.setText("");
        final TextView tvSkipPage = (TextView) toolbar.findViewById(R.id.skipPage);
        back_img = toolbar.findViewById(R.id.back_img);

        ImageView callImageView = (ImageView) toolbar.findViewById(R.id.callIv);
        // The call icon shows only when a support phone text is configured, because the tel: URI
        // is built from that text.
        if (!TextUtils.isEmpty(DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()))
            callImageView.setVisibility(View.VISIBLE);
        else
            callImageView.setVisibility(View.GONE);


        callImageView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    new DataController(PrimaryBeneficiaryMainAllocations.this).saveEvent("tapped_call");
                    // ACTION_CALL needs CALL_PHONE. Without the permission the call is requested
                    // with code 527, and onRequestPermissionsResult places it once the permission
                    // is granted.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(PrimaryBeneficiaryMainAllocations.this, new String[]{Manifest.permission.CALL_PHONE}, 527);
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
        // The back icon finishes at once with no confirmation, like onBackPressed; the confirming
        // backNavigation is bound to the skip text, which is hidden below.
        back_img.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(PrimaryBeneficiaryMainAllocations.this).saveEvent("tapped_back_primary_allocations");
                finish();
            }

        });
        tvSkipPage.setText("Cancel");
        back_img.setVisibility(View.VISIBLE);
        tvSkipPage.setVisibility(View.GONE);
        tvSkipPage.setTypeface(fontUtils.getAppRegularFont());
        tvSkipPage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                backNavigation();
            }
        });

        // The toolbar becomes the action bar, and its navigation click is sent to onBackPressed,
        // which finishes.
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        label.setText("Primary allocations");
        // The allocation rows must exist before formData, because with a single primary
        // beneficiary formData writes "100%" into those rows.
        loadPrimaryAllocation();

        // The label is review_and_sign whenever there are no contingent beneficiaries and
        // continue_string otherwise. For example, 2 primary and 0 contingent gives
        // review_and_sign, and 0 primary and 3 contingent gives continue_string.
        if (itemsPrimary.size() == 0 || itemsContingent.size() == 0) {
            if (itemsContingent.size() == 0) {
                continueButton.setText(getString(R.string.review_and_sign));
            } else {
                continueButton.setText(getString(R.string.continue_string));
            }

        } else {
            continueButton.setText(getString(R.string.continue_string));
        }

        try {
            // formData throws JSONException only while reading the cached profile; rows already
            // added stay on screen and the rest of the form is not built.
            formData();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Utils.announce(label, label.getText().toString());
    }

    /**
     * Asks for confirmation before leaving. Ok saves the same back event as the back icon and
     * finishes; Cancel only closes the dialog.
     */
    private void backNavigation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
        builder.setMessage(R.string.are_you_sure_you_want_to_exit);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new DataController(mContext).saveEvent("tapped_back_primary_allocations");
                finish();
            }
        });
        // Html.fromHtml turns the tags into a bold Cancel label.
        builder.setNegativeButton(Html.fromHtml("<b>Cancel<b>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Overridden to finish directly, with no confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Element k of the primary form is checked against field k. The scan ends at the first
     * required field that is empty or required email field that is not valid.
     */
    private boolean validate(EditText[] edtTxtInputView) {
        for (int k = 0; k < edtTxtInputView.length; k++) {
            EditText et = edtTxtInputView[k];
            // The rules object and its required flag must be non-null for every element, since
            // they are read without a check.
            if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getRules().getRequired()) {
                if (et.getText().toString().trim().equals("")) {
                    mInvalidLabel.setText(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getValidationMessage());
                    mInvalidDetailsLayout.startAnimation(slidedown);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!Utils.isAccessibiltyEnabled(PrimaryBeneficiaryMainAllocations.this)) {
                                mInvalidDetailsLayout.startAnimation(slideup);
                                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 3500);
                    return false;
                } else if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getKey().equalsIgnoreCase("email")) {
                    if (!Utils.isValidEmail(et.getText().toString().trim())) {
                        mInvalidLabel.setText(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!Utils.isAccessibiltyEnabled(PrimaryBeneficiaryMainAllocations.this)) {
                                    mInvalidDetailsLayout.startAnimation(slideup);
                                    mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        }, 3500);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Builds the form from ori_data's element list and, per element, applies visibility, keyboard,
     * length and phone formatting. It does nothing when the list is null, which leaves all five
     * arrays null.
     */
    private void formData() throws JSONException {
        if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements() != null) {
            // All five arrays have one slot per form element, so the index used by every handler
            // is the element's position in the list.
            textLabel = new TextView[ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().size()];
            checkbox = new CheckBox[ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().size()];
            imageview = new ImageView[ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().size()];
            inputEditText = new EditText[ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().size()];
            labelAndEditText = new View[ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().size()];

            // The element type decides the row. "input" and "calender" share the plain text row; a
            // type outside the four listed adds nothing and leaves all its slots null.
            for (int k = 0; k < ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().size(); k++) {
                if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getType().equalsIgnoreCase("dropdown")) {
                    mCompleteProfileActivityLayout.addView(addQALayout(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getTitle(), ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getPlaceholder(), k));
                } else if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getType().equalsIgnoreCase("input")) {
                    mCompleteProfileActivityLayout.addView(addInputLayout(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getTitle(), ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getPlaceholder(), k));
                } else if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getType().equalsIgnoreCase("calender")) {
                    mCompleteProfileActivityLayout.addView(addInputLayout(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getTitle(), ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getPlaceholder(), k));
                } else if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getType().equalsIgnoreCase("checkbox")) {

                    mCompleteProfileActivityLayout.addView(addCheckboxLayout(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getTitle(), ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getPlaceholder(), k, ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getInfoText()));
                }

                // The cached profile is decrypted and parsed on every pass of the loop. It is
                // expected as JSON whose "data" string holds a JSON object with a "person" string,
                // itself parsed into json_person.
                offlineDetails = getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
                if (offlineDetails.contains("profile")) {
                    String profile = offlineDetails.getString("profile", "");
                    // The stored text is what UserDetails wrote with Utils.encrypt, so it has to
                    // be read back with Utils.decrypt.
                    JSONObject profileOBJ = new JSONObject(Utils.decrypt(profile));
                    if (profileOBJ.has("type")) {
                        String datamodal = profileOBJ.getString("data");
                        JSONObject datamodal_json = new JSONObject(datamodal);
                        String person = datamodal_json.getString("person");
                        json_person = new JSONObject(person);
                    }
                }

                // With fewer than two primary beneficiaries, the evenly_allocations row is hidden.
                // labelAndEditText[k] is set only for checkbox rows, so this expects that element
                // to be a checkbox.
                if(itemsPrimary.size() < 2 && ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getKey().equals("evenly_allocations")){
                    labelAndEditText[k].setVisibility(View.GONE);
                }
                // The check reads element 1 whatever k is, so once it holds it applies to each k
                // the loop reaches, hiding labelAndEditText[k] and the allocation divider.
                if (itemsPrimary.size() == 1) {
                    if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(1) != null
                            && ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(1).getKey().equals("per_stirpes")) {
                        labelAndEditText[k].setVisibility(View.GONE);
                        viewAllocation.setVisibility(View.GONE);
                    }

                    // post_data is serialized only to count the beneficiaries in data[0]; each
                    // matching row gets a fixed 100% that cannot receive focus.
                    Gson gson = new GsonBuilder().create();
                    String myPestJson = gson.toJson(post_data);
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(myPestJson);
                        JSONArray jsonArray = jsonObj.getJSONArray("data");

                        JSONObject jsonObj1 = jsonArray.getJSONObject(0);
                        JSONArray jsonArrayBen = jsonObj1.getJSONArray("beneficiaries");

                        // a single primary beneficiary always receives the full allocation
                        for (int i = 0; i < jsonArrayBen.length(); i++) {
                            LinearLayout layout = (LinearLayout) bAllocationLayout.getChildAt(i);
                            EditText allocationEdit = layout.findViewById(R.id.allocationEdit);
                            allocationEdit.setText("100%");
                            allocationEdit.setFocusable(false);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The keyboard name comes from the rule's ios field and is mapped to an Android
                // input type: default becomes text, phonepad becomes phone, numberpad becomes
                // number, and emailaddress becomes email text. Other names keep the layout's input
                // type.
                if ((!TextUtils.isEmpty(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getRules().getKeyboard().getIos())) && ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getType().equalsIgnoreCase("input")) {
                    if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("default")) {
                        inputEditText[k].setInputType(InputType.TYPE_CLASS_TEXT);
                    } else if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("phonepad")) {
                        inputEditText[k].setInputType(InputType.TYPE_CLASS_PHONE);
                    } else if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("numberpad")) {
                        inputEditText[k].setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("emailaddress")) {
                        inputEditText[k].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    }
                }

                // Only maxVal caps the length; minVal is a lower bound and sets no filter. maxVal
                // must be an integer string, or parseInt throws out of formData.
                if (!TextUtils.isEmpty(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getRules().getMaxVal())) {
                    // For example, a maxVal of "50" lets at most 50 characters into the field.
                    int maxVal = Integer.parseInt(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getRules().getMaxVal());
                    InputFilter[] maxFilterArray = new InputFilter[1];
                    maxFilterArray[0] = new InputFilter.LengthFilter(maxVal);
                    inputEditText[k].setFilters(maxFilterArray);
                }


                // setFilters replaces the array set above, so a phone field is always capped at 14
                // characters, whatever its maxVal says.
                if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getKey().equalsIgnoreCase("phone_number")) {
                    inputEditText[k].setImeOptions(EditorInfo.IME_ACTION_DONE);

                    InputFilter[] maxFilterArray = new InputFilter[1];
                    maxFilterArray[0] = new InputFilter.LengthFilter(14);
                    inputEditText[k].setFilters(maxFilterArray);
                    final int finalK = k;
                    // None of the overrides call super, so the base class does none of its own
                    // formatting; only afterTextChanged below formats the text.
                    inputEditText[k].addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
                        // The count of characters after the cursor before the edit. It lets the
                        // cursor keep the same distance from the end after the text is rebuilt.
                        private int cursorComplement;
                        // setText inside afterTextChanged fires this watcher again. The flag makes
                        // that nested call only reset itself, instead of formatting the text a
                        // second time.
                        private boolean editedFlag = false;
                        private boolean backspacingFlag = false;

                        public void beforeTextChanged(final CharSequence s,
                                                      final int start, final int count, final int after) {
                            cursorComplement = s.length() - inputEditText[finalK].getSelectionStart();
                            // we're on a backspace if after < count
                            backspacingFlag = after < count;

                        }

                        public void onTextChanged(final CharSequence s, final int start,
                                                  final int before, final int count) {
                        }

                        // Typing forward, the text is rebuilt from its digits. "987" becomes
                        // "(987) " and "987654" becomes "(987) 654-", and later digits follow the
                        // dash. A backspace leaves the text as it is.
                        public void afterTextChanged(final Editable s) {
                            final String phone = s.toString().replaceAll("[^\\d]", ""); // remove everything except digits

                            if (!editedFlag) {
                                if (phone.length() >= 6 && !backspacingFlag) {
                                    editedFlag = true;
                                    String ans =
                                            "(" + phone.substring(0, 3) +
                                                    ") " + phone.substring(3, 6) +
                                                    "-" + phone.substring(6);
                                    inputEditText[finalK].setText(ans);
                                    inputEditText[finalK].setSelection(inputEditText[finalK].getText().length() - cursorComplement);
                                } else if (phone.length() >= 3 && !backspacingFlag) {
                                    editedFlag = true;
                                    String ans = "(" + phone.substring(0, 3) +
                                            ") " + phone.substring(3);
                                    inputEditText[finalK].setText(ans);
                                    inputEditText[finalK].setSelection(inputEditText[finalK].getText().length() - cursorComplement);
                                }
                            } else {
                                editedFlag = false;
                            }
                        }
                    });
                }
            }
        }
    }

    private void updateBeneficiaries() {
        for (int i = 0; i < bAllocationLayout.getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) bAllocationLayout.getChildAt(i);
            EditText allocationEdit = layout.findViewById(R.id.allocationEdit);
            String allocation = allocationEdit.getText().toString().replace(" ", "").replace("%", "");

            if (isDouble(allocation)) {
                NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
                format.setMaximumFractionDigits(2);

            } else if (isInt(allocation)) {
                int allocateInt = Integer.parseInt(allocation);
                try {
                    JSONObject percentageObj = null;
                    percentageObj.put("percentage", allocateInt + "");
                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * Rows are cleared first, so a repeated call does not add a second set; one allocation_row is
     * added per beneficiary of data[0], in order.
     */
    private void loadPrimaryAllocation() {
        bAllocationLayout.removeAllViews();

        for (int i = 0; i < post_data.getData().get(0).getBeneficiaries().size(); i++) {
            addBeneficiery(post_data.getData().get(0).getBeneficiaries(), i);
        }
    }

    /**
     * Builds a dropdown row. The row is wired through genderOnClick, so any dropdown's chosen key
     * is stored in genderValue; the state element gets OptionsClickListener instead.
     */
    private View addQALayout(String label, String hint, int position) {
        View v = mActivity.getLayoutInflater().inflate(R.layout.question_and_answer_item, null);
        v.requestLayout();
        textLabel[position] = (TextView) v.findViewById(R.id.question);
        textLabel[position].getLayoutParams();
        textLabel[position].setText(label);
        textLabel[position].setTypeface(fontUtils.getAppRegularFont());

        TextView hintString = (TextView) v.findViewById(R.id.pickerHint);
        hintString.setHint(hint);
        hintString.setTypeface(fontUtils.getAppRegularFont());

        inputEditText[position] = (EditText) v.findViewById(R.id.otherOption);
        inputEditText[position].getLayoutParams();

        inputEditText[position].setTypeface(fontUtils.getAppRegularFont());
        // mGenderAnswer is set just before genderOnClick reads it, so each GenderClickListener
        // keeps the hint view of the row it was built for.
        mGenderAnswer = hintString;

        genderLayout = v.findViewById(R.id.dialogBox);
        // The element keyed "state" gets OptionsClickListener, which stores the picked key in
        // sateValueString. Every other dropdown stores its pick in genderValue.
        if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(position).getKey().equalsIgnoreCase("state")) {
            v.setOnClickListener(new OptionsClickListener(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(position).getDropdownValues(), hintString, position));
            return v;
        }
        return genderOnClick(v, ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(position).getDropdownValues(), answerHint, position, ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(position).getPlaceholder());
    }

    /**
     * Builds a dropdown row like addQALayout, but binds the click to the first element keyed
     * "state", whose index can differ from position. It also sets stateLayout and answerHint. If
     * no element is keyed "state", the row has no click listener.
     */
    private View addStateLayout(String label, String hint, int position) {
        View v = mActivity.getLayoutInflater().inflate(R.layout.question_and_answer_item, null);
        v.requestLayout();
        textLabel[position] = (TextView) v.findViewById(R.id.question);
        textLabel[position].getLayoutParams();
        textLabel[position].setText(label);
        textLabel[position].setTypeface(fontUtils.getAppRegularFont());

        TextView hintString = (TextView) v.findViewById(R.id.pickerHint);
        hintString.setHint(hint);
        hintString.setTypeface(fontUtils.getAppRegularFont());

        inputEditText[position] = (EditText) v.findViewById(R.id.otherOption);
        inputEditText[position].getLayoutParams();

        inputEditText[position].setTypeface(fontUtils.getAppRegularFont());

        for (int i = 0; i < ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().size(); i++) {
            if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("state")) {
                stateLayout = v.findViewById(R.id.dialogBox);
                answerHint = hintString;
                return statesOnClick(v, ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getDropdownValues(), answerHint, i);
            }
        }

        return v;
    }

    /**
     * The listener gets the field answerHint rather than the mGenderAnswer parameter; called from
     * addStateLayout, both are the same view.
     */
    private View statesOnClick(View genderLayout, List<PrimaryBeneficiaryDTO.DropdownValue> mGenderList, TextView mGenderAnswer, int position) {

        genderLayout.setOnClickListener(new OptionsClickListener(mGenderList, answerHint, position));

        return genderLayout;
    }

    /**
     * The listener gets the field mGenderAnswer, not hintView; addQALayout sets that field to this
     * row's hint just before calling here.
     */
    private View genderOnClick(View genderLayout, List<PrimaryBeneficiaryDTO.DropdownValue> mGenderList, TextView hintView, int position, String placeHolder) {
        genderLayout.setOnClickListener(new GenderClickListener(mGenderList, mGenderAnswer, position, placeHolder));

        return genderLayout;
    }

    /**
     * Resets the background of every input, calender and dropdown field, then shows a banner for
     * an invalid email or for a phone number shorter than 14 characters. It returns nothing, so
     * the continue handler does its own checks after calling it, and a later banner there replaces
     * this label text.
     */
    private void updateFieldErrorStates() {
        for (int k = 0; k < ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().size(); k++) {
            if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getType().equalsIgnoreCase("input") || ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getType().equalsIgnoreCase("calender") || ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getType().equalsIgnoreCase("dropdown")) {
                inputEditText[k].setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getTheme()));

                if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getKey().equalsIgnoreCase("email")) {
                    if (!Utils.isValidEmail(inputEditText[k].getText().toString().trim())) {
                        mInvalidLabel.setText(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!Utils.isAccessibiltyEnabled(PrimaryBeneficiaryMainAllocations.this)) {
                                    mInvalidDetailsLayout.startAnimation(slideup);
                                    mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        }, 3500);
                    }
                } else if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getKey().equalsIgnoreCase("phone_number")) {
                    if (inputEditText[k].getText().toString().length() < 14) {
                        mInvalidLabel.setText(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!Utils.isAccessibiltyEnabled(PrimaryBeneficiaryMainAllocations.this)) {
                                    mInvalidDetailsLayout.startAnimation(slideup);
                                    mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        }, 3500);
                    }
                } else if (answerHint != null) {
                    // This branch is reached only after a state hint exists (answerHint set). Here
                    // the maxVal rule is reapplied as the length filter.
                    if (!answerHint.getText().toString().equals("")) {
                        stateLayout.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getTheme()));
                    }
                    // getMaxVal() is read without a null check here, unlike the TextUtils.isEmpty
                    // check in formData.
                    if (!ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getRules().getMaxVal().isEmpty()) {
                        int maxVal = Integer.parseInt(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(k).getRules().getMaxVal());
                        InputFilter[] maxFilterArray = new InputFilter[1];
                        maxFilterArray[0] = new InputFilter.LengthFilter(maxVal);
                        inputEditText[k].setFilters(maxFilterArray);
                    }
                }
            }
        }
    }

    /**
     * inputEditText[i] is the field read by validate and the continue handler, so element i's
     * typed value is always taken from this view.
     */
    private View addInputLayout(String label, String hint, int i) {
        View v = mActivity.getLayoutInflater().inflate(R.layout.label_and_edittext, null);
        v.requestLayout();
        textLabel[i] = (TextView) v.findViewById(R.id.textLabel);
        textLabel[i].getLayoutParams();
        textLabel[i].setText(label);
        textLabel[i].setTypeface(fontUtils.getAppRegularFont());

        inputEditText[i] = (EditText) v.findViewById(R.id.inputEditText);
        inputEditText[i].getLayoutParams();

        inputEditText[i].setHint(hint);
        inputEditText[i].setTypeface(fontUtils.getAppRegularFont());

        return v;
    }

    /**
     * labelAndEditText[i] keeps the whole inflated row, which lets formData hide it by index.
     */
    private View addCheckboxLayout(String label, String hint, int i, PrimaryBeneficiaryDTO.InfoText primaryItems) {
        labelAndEditText[i] = mActivity.getLayoutInflater().inflate(R.layout.checkbox_allocation_layout, null);
        labelAndEditText[i].requestLayout();
        checkbox[i] = (CheckBox) labelAndEditText[i].findViewById(R.id.checkbox);
        imageview[i] = (ImageView) labelAndEditText[i].findViewById(R.id.personInfoImageview);
        checkbox[i].getLayoutParams();

        checkbox[i].setText(label);
        checkbox[i].setTypeface(fontUtils.getAppRegularFont());
        // Every check saves an event named after the label. Only the labels "Split allocations
        // evenly" or "Split allocations equally" also lock or unlock the allocation rows through
        // disableEnableControls.
        checkbox[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    new DataController(mContext).saveEvent("selected_primary_" + compoundButton.getText().toString());
                    if (compoundButton.getText().equals("Split allocations evenly") || compoundButton.getText().toString().equalsIgnoreCase("Split allocations equally")) {
                        disableEnableControls(false, bAllocationLayout);
                    }
                } else {
                    if (compoundButton.getText().equals("Split allocations evenly") || compoundButton.getText().toString().equalsIgnoreCase("Split allocations equally")) {
                        disableEnableControls(true, bAllocationLayout);
                    }
                }
            }
        });

        // getDescription() must be non-null; an empty description hides the info icon, so only
        // elements with text show the dialog.
        if (primaryItems.getDescription().isEmpty()) {
            imageview[i].setVisibility(View.GONE);
        }
        imageview[i].setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(mContext).saveEvent("tapped_per_stripes_info_icon");
                showSubHeaderDialog(primaryItems, label);
            }
        });

        return labelAndEditText[i];
    }

    /**
     * Sets enabled on every child and, through recursion, on every nested LinearLayout child.
     * Disabling sets status to true and shows the even-split label in each row; enabling clears
     * each row, restores its background, caps it at 3 characters (enough for "100") and sets
     * status back to false.
     */
    private void disableEnableControls(boolean enable, LinearLayout vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            child.setEnabled(enable);
            if (child instanceof LinearLayout) {
                disableEnableControls(enable, (LinearLayout) child);
            }
        }
        if (!enable) {
            status = true;
            Gson gson = new GsonBuilder().create();
            String myPestJson = gson.toJson(post_data);
            JSONObject jsonObj;


            try {
                jsonObj = new JSONObject(myPestJson);
                JSONArray jsonArray = jsonObj.getJSONArray("data");

                JSONObject jsonObj1 = jsonArray.getJSONObject(0);
                JSONArray jsonArrayBen = jsonObj1.getJSONArray("beneficiaries");

                for (int i = 0; i < jsonArrayBen.length(); i++) {
                    LinearLayout layout = (LinearLayout) bAllocationLayout.getChildAt(i);
                    EditText allocationEdit = layout.findViewById(R.id.allocationEdit);
                    // TextView.setText runs the length filters too, so the 16-character cap must
                    // be in place before the label is set; a shorter cap still in place, such as
                    // the 3 set when re-enabling, would cut the label short.
                    allocationEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                    allocationEdit.setText(getString(R.string.evenly_allocated));
                    allocationEdit.setBackground(null);
                    allocationEdit.setHint("");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Gson gson = new GsonBuilder().create();
            String myPestJson = gson.toJson(post_data);
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(myPestJson);
                JSONArray jsonArray = jsonObj.getJSONArray("data");

                JSONObject jsonObj1 = jsonArray.getJSONObject(0);
                JSONArray jsonArrayBen = jsonObj1.getJSONArray("beneficiaries");

                for (int i = 0; i < jsonArrayBen.length(); i++) {
                    LinearLayout layout = (LinearLayout) bAllocationLayout.getChildAt(i);
                    EditText allocationEdit = layout.findViewById(R.id.allocationEdit);
                    allocationEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                    allocationEdit.setBackground(getDrawable(R.drawable.login_edittext_bg));
                    // Rows that formData filled with "100%" are cleared as well, so they must be
                    // typed in again after unchecking.
                    allocationEdit.setText("");
                    allocationEdit.setHint("");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            status = false;
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside taps. Its close icon always dismisses it;
     * offline it also shows a toast.
     */
    private void showSubHeaderDialog(PrimaryBeneficiaryDTO.InfoText primaryItems, String label) {
        final Dialog dialog = new Dialog(mContext, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_final_challenge);
        dialog.setCancelable(false);

        // getWindow() can be null, so the transparent, full-screen window settings are applied
        // only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        TextView titleTv = dialog.findViewById(R.id.title_tv);
        TextView subTv = dialog.findViewById(R.id.body_tv);
        ImageView crossImg = dialog.findViewById(R.id.img_close);
        crossImg.setContentDescription(getString(R.string.close));

        titleTv.setText(primaryItems.getTitle());
        subTv.setText(primaryItems.getDescription());

        titleTv.setTypeface(fontUtils.getAppBoldFont());
        subTv.setTypeface(fontUtils.getAppRegularFont());

        crossImg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (Utils.isConnected(mContext)) {
                    // Online, closing saves an event named after the lowercased label; offline it
                    // shows the no-internet toast instead.
                    new DataController(mContext).saveEvent("closed_primary_" + label.toLowerCase() + "_info_popup");
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Adds one allocation row for beneficiary i. The name is taken from the first of these that is
     * non-null: first and last name, last name, entity name, trust name, trust type, or type. A
     * trust type such as "REVOCABLE_TRUST" is shown as "revocable trust".
     */
    private void addBeneficiery(List<BeneficiariesListDTO.Beneficiary> beneficiary, int i) {
        if (beneficiary != null) {

            View layout = getLayoutInflater().inflate(R.layout.allocation_row, null);

            // The row's id is its index, so rows carry ids 0 to n-1 in beneficiary order.
            layout.setId(i);
            TextView bName = layout.findViewById(R.id.bName);
            bName.setTypeface(fontUtils.getAppBoldFont());
            if (beneficiary.get(i).getFirstName() != null) {
                bName.setText(beneficiary.get(i).getFirstName() + " " + beneficiary.get(i).getLastName());
            } else if (beneficiary.get(i).getLastName() != null) {
                bName.setText(beneficiary.get(i).getLastName());
            } else if (beneficiary.get(i).getEntityName() != null) {
                bName.setText(beneficiary.get(i).getEntityName());
            } else if (beneficiary.get(i).getTrustName() != null) {
                bName.setText(beneficiary.get(i).getTrustName());
            } else if (beneficiary.get(i).getTrustType() != null) {
                String trustType = beneficiary.get(i).getTrustType().toLowerCase().replaceAll("_", " ");
                bName.setText(trustType);
            } else if (beneficiary.get(i).getType() != null) {
                String trustType = beneficiary.get(i).getType();
                bName.setText(trustType);
            }

            final EditText allocationEdit = layout.findViewById(R.id.allocationEdit);
            allocationEdit.setTypeface(fontUtils.getAppRegularFont());

            // An empty row shows the "0%" hint, and validate() rejects empty text, so every row
            // must be filled in before continuing.
            allocationEdit.setHint("0%");
            allocationEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            allocationEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        // keep the cursor at the end of the allocation text
                        allocationEdit.setSelection(allocationEdit.getEditableText().length());
                    }
                }
            });
            RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            new UIUtils(this);
            lparams.setMargins(0, 10, 0, 0);
            lparams.addRule(RelativeLayout.BELOW, i + 1);
            layout.setLayoutParams(lparams);

            bAllocationLayout.addView(layout);
        }
    }

    /**
     * While status is false, the percentages must sum to exactly 100. A row that is empty or "0",
     * "00" or "000" fails at once. For example, 50, 30 and 20 pass, 50, 30 and 25 (105) fail, and
     * 33.5 with 66.5 pass because halves add exactly in a double. While status is true this
     * returns true without reading the rows.
     */
    private boolean validate() {
        Boolean isValidate = true;
        double amount = 0;
        if (!status) {
            for (int i = 0; i < bAllocationLayout.getChildCount(); i++) {
                LinearLayout layout = (LinearLayout) bAllocationLayout.getChildAt(i);

                EditText allocationEdit = layout.findViewById(R.id.allocationEdit);
                String allocation = allocationEdit.getText().toString().replace(" ", "").replace("%", "");

                if (allocation.trim().length() == 0 || allocation.trim().equalsIgnoreCase("0") || allocation.trim().equalsIgnoreCase("00") || allocation.trim().equalsIgnoreCase("000")) {
                    isValidate = false;
                    break;
                }

                // Text that is not a number adds nothing to the sum, so it causes a failure only
                // through the total below.
                if (isDouble(allocation)) {
                    double doubleAllocation = Double.parseDouble(allocation);
                    amount = amount + doubleAllocation;

                } else if (isInt(allocation)) {
                    int allocateInt = Integer.parseInt(allocation);
                    amount = amount + allocateInt;

                }

            }

            // The sum is compared with exactly 100 as a double, so values that do not add up
            // exactly in binary can miss the total.
            if (amount != 100) {
                isValidate = false;
            }

            if (!isValidate) {
                mInvalidLabel.setText(getString(R.string.error_beneficiaries_equals_100));
                mInvalidDetailsLayout.startAnimation(slidedown);
                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                // This banner hides after 3000 ms, unlike the 3500 ms used by the other banners,
                // and it stays up while accessibility is on.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!Utils.isAccessibiltyEnabled(PrimaryBeneficiaryMainAllocations.this)) {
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
            return true;
        }

    }

    /**
     * Double.parseDouble also accepts forms such as "1e2" (100.0), "NaN", "Infinity", a trailing
     * "d" or "f", and surrounding spaces; null throws NullPointerException, which is not caught
     * here.
     */
    public Boolean isDouble(String numberString) {
        try {
            double number = Double.parseDouble(numberString);
            return true;
        } catch (NumberFormatException ex) {

            return false;
        }
    }

    /**
     * Only whole numbers within int range pass; "3000000000" fails here but passes isDouble.
     */
    public Boolean isInt(String numberString) {
        try {
            int number = Integer.parseInt(numberString);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The progress dialog is shared by the network tasks and dismissed here, so it is not left
        // showing while the screen is paused.
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Request code 1 is the signing screen opened by GetBeneficieriesDocuSign. When it
                // returns RESULT_OK with signed=true, this screen finishes as well; data is read
                // without a null check when the result is RESULT_OK.
                if (resultCode == RESULT_OK && data.getBooleanExtra("signed", false)) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 527:
                // 527 is the code used when the call icon asked for CALL_PHONE; an empty or denied
                // result places no call.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    try {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
                        startActivity(callIntent);
                    } catch (SecurityException e) {
                        e.printStackTrace();

                    }
                }
                break;
        }
    }

    /**
     * Fetches the URL given as the first argument and stores the response, encrypted, as "profile"
     * in offlineDetails, which is the entry formData decrypts.
     */
    private class UserDetails extends AsyncTask<String, Void, String> {
        boolean showDialog = false;

        public UserDetails() {

        }

        public UserDetails(boolean showDialog) {
            this.showDialog = true;
        }

        @Override
        protected String doInBackground(String... urls) {
            return new HTTPMethods(getApplicationContext()).GET(urls[0], null);
        }

        @Override
        protected void onPreExecute() {
            if (getApplicationContext() != null) {
                offlineDetails = getApplicationContext().getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                SharedPreferences sp = getApplicationContext().getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
                if (result != null) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("profile", Utils.encrypt(result));
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * A date picker dialog. It opens thirty years before today, or at the last confirmed date, and
     * no date after today can be picked. Okay stores the date in both preference files and writes
     * it into every calender field.
     */
    private class DatePickerDialog extends Dialog {

        public Activity c;
        public Dialog d;
        DatePicker mDatePicker;
        TextView mOkay, mCancel;
        LinearLayout bill_layout;
        String mFormattedDate;

        private DatePickerDialog(Activity a) {
            super(a);
            this.c = a;
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_calendar);
            mDatePicker = (DatePicker) findViewById(R.id.datePicker);

            // default to 30 years before today
            Calendar c = GregorianCalendar.getInstance();
            c.setTime(new Date());
            c.add(Calendar.YEAR, -30);

            if (pickerStatus) {
                defaultDate = prevDate;
            } else {
                defaultDate = c.getTime();
            }

            SimpleDateFormat format = new SimpleDateFormat("MMMM dd, yyyy");
            String formattedString = format.format(defaultDate);
            String dow = (String) (DateFormat
                    .format("EEEE", defaultDate));
            String month = (String) DateFormat.format("MMM", defaultDate);
            String month1 = (String) DateFormat.format("MM", defaultDate);
            String year = (String) DateFormat.format("yyyy", defaultDate);
            String day = (String) DateFormat.format("dd", defaultDate);

            // DatePicker months are 0-based, so the two-digit month is reduced by one; for March,
            // "03" becomes 2.
            mDatePicker.init(Integer.parseInt(year), Integer.parseInt(month1) - 1, Integer.parseInt(day), null);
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
                public void onSingleClick(View view) {
                    try {
                        pickerStatus = true;

                        Calendar calendar = Calendar.getInstance();
                        dobDay = mDatePicker.getDayOfMonth();
                        dobMonth = mDatePicker.getMonth() + 1;

                        dobYear = mDatePicker.getYear();
                        // The string is built without zero padding, for example "1994-3-7".
                        // SimpleDateFormat still parses it with yyyy-MM-dd, and format gives back
                        // "1994-03-07".
                        String mDOB = dobYear + "-" + dobMonth + "-" + dobDay;
                        SimpleDateFormat simpleDateFormat =
                                new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        prevDate = simpleDateFormat.parse(mDOB);
                        // hashMapDate is set before the future-date test, so a rejected date is
                        // still the value the continue handler sends.
                        hashMapDate = simpleDateFormat.format(prevDate);
                        if (System.currentTimeMillis() < prevDate.getTime()) {
                            Toast.makeText(mActivity, "Invalid date", Toast.LENGTH_LONG).show();
                        } else {
                            SimpleDateFormat format = new SimpleDateFormat("MMMM dd, yyyy");
                            String formattedString = format.format(prevDate);
                            SimpleDateFormat format1 = new SimpleDateFormat("MM/dd/yyyy");
                            dobDate = format1.format(prevDate);

                            SharedPreferences personalInfo = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE);
                            SharedPreferences.Editor editor = personalInfo.edit();
                            editor.putString("dob", hashMapDate);
                            editor.commit();

                            SharedPreferences personalInfoForm = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE);
                            SharedPreferences.Editor editorForm = personalInfoForm.edit();
                            editorForm.putString("dob", dobDate);
                            editorForm.commit();

                            for (int i = 0; i < ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().size(); i++) {

                                if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("calender")) {
                                    // Every element of type "calender" shows the date as
                                    // MM/dd/yyyy, for example "03/07/1994".
                                    inputEditText[i].setText(dobDate);
                                }
                            }
                        }

                        // The dialog closes whether or not the date was accepted; a ParseException
                        // skips this and leaves it open.
                        DatePickerDialog.this.dismiss();

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });
            mCancel.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    DatePickerDialog.this.dismiss();
                }
            });
        }

    }

    /**
     * Shows a list of a dropdown's display values. The key and value lists are built in the same
     * order, so the picked index pos finds both, for example key "NY" for the shown text "New
     * York".
     */
    class OptionsClickListener implements View.OnClickListener {

        List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList;
        int position = 0;
        TextView mPickerHint;

        OptionsClickListener(List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList, TextView mPickerHint, int position) {
            this.mOptionsList = mOptionsList;
            this.mPickerHint = mPickerHint;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
            builder.setTitle("Select a state");
            List<String> profileKey = new ArrayList<>();
            List<String> profileKeyValue = new ArrayList<>();

            for (int i = 0; i < mOptionsList.size(); i++) {
                profileKey.add(mOptionsList.get(i).getKey());

                profileKeyValue.add(mOptionsList.get(i).getValue());
            }
            String[] mOptions = profileKeyValue.toArray(new String[0]);
            String[] mOptionsKeys = profileKey.toArray(new String[0]);

            builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int pos) {
                    stateIndex = pos;
                    mPickerHint.setText(mOptions[stateIndex]);
                    // The key is sent as state on continue, while the field shows the display
                    // text.
                    sateValueString = mOptionsKeys[pos];
                    inputEditText[position].setText(mOptions[pos]);

                    SharedPreferences personalInfo = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE);
                    SharedPreferences.Editor editor = personalInfo.edit();
                    // The preference name is the option's key itself, not "state", so each state
                    // picked adds its own entry.
                    editor.putString(mOptionsKeys[stateIndex], mOptions[stateIndex]);
                    editor.commit();

                    SharedPreferences personalInfoForm = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE);
                    SharedPreferences.Editor editorForm = personalInfoForm.edit();
                    editorForm.putString(mOptionsKeys[stateIndex], mOptions[stateIndex]);
                    editorForm.commit();
                }
            });
            builder.show();
        }

    }

    /**
     * Like OptionsClickListener, but the dialog title is the element's placeholder, and the picked
     * key goes to genderValue and is saved under "gender" for any dropdown that uses this
     * listener.
     */
    class GenderClickListener implements View.OnClickListener {

        List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList;
        int position = 0;
        TextView mPickerHint;
        private String placeholder = "";

        GenderClickListener(List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList, TextView mPickerHint, int position, String placeHolder) {
            this.mOptionsList = mOptionsList;
            this.mPickerHint = mPickerHint;
            this.position = position;
            this.placeholder = placeHolder;
        }

        @Override
        public void onClick(View v) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
            builder.setTitle(placeholder);
            List<String> profileKey = new ArrayList<>();
            List<String> profileKeyValue = new ArrayList<>();

            for (int i = 0; i < mOptionsList.size(); i++) {
                profileKey.add(mOptionsList.get(i).getKey());
                profileKeyValue.add(mOptionsList.get(i).getValue());
            }
            String[] mOptions = profileKeyValue.toArray(new String[0]);
            String[] mOptionsKeys = profileKey.toArray(new String[0]);

            builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int pos) {
                    mPickerHint.setText(mOptions[pos]);
                    genderValue = mOptionsKeys[pos];
                    inputEditText[position].setText(mOptions[pos]);

                    SharedPreferences personalInfo = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE);
                    SharedPreferences.Editor editor = personalInfo.edit();
                    editor.putString("gender", mOptionsKeys[pos]);
                    editor.commit();

                    SharedPreferences personalInfoForm = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE);
                    SharedPreferences.Editor editorForm = personalInfoForm.edit();
                    editorForm.putString("gender", mOptionsKeys[pos]);
                    editorForm.commit();
                }
            });
            builder.show();
        }

    }


    /**
     * Posts the beneficiaries_response text to Config.GET_BENIFICIARIES. A "data" reply is saved
     * under "allocations" and the screen finishes; an "errors" array shows the "detail" of its
     * first entry. In this class it is started after PostBeneficieriesDocuSign gets a "data"
     * reply.
     */
    private class PostBeneficieries extends AsyncTask<String, Void, String> {
        private PostBeneficieries() {
        }

        protected String doInBackground(String... params) {
            return new HTTPMethods(PrimaryBeneficiaryMainAllocations.this).JSONPost(Config.GET_BENIFICIARIES, beneficiaries_response);
        }

        protected void onPreExecute() {

            // All tasks share one ProgressDialog, which is created on first use and cannot be
            // cancelled by the user.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(PrimaryBeneficiaryMainAllocations.this, R.style.MyAlertDialogStyle);
            }
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();

        }

        protected void onPostExecute(String result) {

            try {
                // The return still runs both finally blocks, so the progress dialog is dismissed
                // even when there is no response.
                if (result == null) {
                    return;
                }

                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(result);

                    if (jsonObj.has("data")) {
                        SharedPreferences spDetails = PrimaryBeneficiaryMainAllocations.this.getSharedPreferences("allocations", Context.MODE_PRIVATE);
                        SharedPreferences.Editor profile_editor = spDetails.edit();
                        profile_editor.putString("allocations", jsonObj.optString("data"));
                        profile_editor.commit();
                        PrimaryBeneficiaryMainAllocations.this.finish();
                    } else if (jsonObj.has("errors")) {
                        try {
                            JSONArray errorObj = jsonObj.optJSONArray("errors");
                            if (errorObj != null) {
                                JSONObject obj = errorObj.optJSONObject(0);
                                if (obj != null) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(PrimaryBeneficiaryMainAllocations.this, R.style.AlertDialogTheme);
                                    builder.setTitle("");
                                    builder.setMessage(obj.optString("detail"));
                                    builder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.show();
                                }
                            }
                        } catch (Exception e) {

                        }

                    }
                } catch (Exception e) {
                    // Any parse failure is sent to ErrorEventLog on the thread pool, with a source
                    // text that names the document endpoint.
                    StringWriter errors = new StringWriter();
                    HashMap attr = new HashMap<>();
                    attr.put("source", "Get Beneficieries doc sign : " + Config.POST_DOCUSIGN_GETPDF);
                    attr.put("message", (errors.toString()));
                    new ErrorEventLog(PrimaryBeneficiaryMainAllocations.this, attr, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                } finally {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }


            } finally {
                if (progressDialog == null) {
                } else if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Posts main_obj to Config.POST_DOCUSIGN_GETPDF with policy_id and is_married "0" as headers.
     * On success it keeps form_url and envelope_id and opens SignatureRequestActivity with request
     * code 1. envolopeID set here is the header later used by PostBeneficieriesDocuSign.
     */
    private class GetBeneficieriesDocuSign extends AsyncTask<String, Void, String> {
        private GetBeneficieriesDocuSign() {
        }

        protected String doInBackground(String... params) {
            HTTPMethods ht = new HTTPMethods(PrimaryBeneficiaryMainAllocations.this);
            HashMap<String, String> header = new HashMap<>();
            header.put("policy_id", policyID);
            header.put("is_married", "0");
            // main_obj is read on the background thread and must have been built by the continue
            // handler before execute.
            return ht.JSONPost(Config.POST_DOCUSIGN_GETPDF, main_obj.toString(), header);
        }

        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(PrimaryBeneficiaryMainAllocations.this, R.style.MyAlertDialogStyle);
            }
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();

        }

        protected void onPostExecute(String result) {

            try {
                if (result == null) {
                    return;
                }

                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(result);

                    // In this reply "errors" is read as an object with a "message", unlike the
                    // other tasks, which read an array whose first entry has a "detail".
                    if (!jsonObj.has("errors")) {
                        if (jsonObj.has("data")) {
                            JSONObject dataObj = jsonObj.optJSONObject("data");
                            if (dataObj != null) {
                                docUrl = dataObj.optString("form_url");
                                envolopeID = dataObj.optString("envelope_id");

                                // The dialog is dismissed before the next screen starts, and the
                                // finally blocks check isShowing, so it is not dismissed twice.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Intent intent = new Intent(PrimaryBeneficiaryMainAllocations.this, SignatureRequestActivity.class);
                                intent.putExtra("url", docUrl);
                                intent.putExtra("image_url", dataObj.optString("image_url", ""));
                                intent.putExtra("envolopeID", envolopeID);
                                intent.putExtra("beneficieries", main_obj.toString());
                                intent.putExtra("policy_id", policyID);
                                startActivityForResult(intent, 1);
                            }
                        }

                    } else {

                        try {
                            JSONObject errorObj = jsonObj.optJSONObject("errors");
                            if (errorObj != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PrimaryBeneficiaryMainAllocations.this, R.style.AlertDialogTheme);
                                builder.setTitle("");
                                builder.setMessage(errorObj.optString("message"));
                                builder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            } else {
                                // An "errors" value that is not a JSON object falls back to this
                                // generic toast.
                                Toast.makeText(PrimaryBeneficiaryMainAllocations.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }
                    }
                } catch (Exception e) {
                    StringWriter errors = new StringWriter();
                    // The stack trace is written into errors so that ErrorEventLog gets it as the
                    // message.
                    e.printStackTrace(new PrintWriter(errors));
                    Toast.makeText(PrimaryBeneficiaryMainAllocations.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    HashMap attr = new HashMap<>();
                    attr.put("source", "Get Beneficieries doc sign : " + Config.POST_DOCUSIGN_GETPDF);
                    attr.put("message", (errors.toString()));
                    new ErrorEventLog(PrimaryBeneficiaryMainAllocations.this, attr, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                } finally {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }


            } finally {
                if (progressDialog == null) {
                } else if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Sends a PUT to Config.POST_DOCUSIGN_GETPDF with the envelopeID header. It needs envolopeID
     * from a previous GetBeneficieriesDocuSign reply. A "data" reply starts PostBeneficieries; an
     * "errors" array shows the "detail" of its first entry.
     */
    private class PostBeneficieriesDocuSign extends AsyncTask<String, Void, String> {
        private PostBeneficieriesDocuSign() {
        }

        protected String doInBackground(String... params) {
            HTTPMethods ht = new HTTPMethods(PrimaryBeneficiaryMainAllocations.this);
            HashMap<String, String> header = new HashMap<>();
            header.put("envelopeID", envolopeID);
            return ht.PUT(Config.POST_DOCUSIGN_GETPDF, header);
        }

        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(PrimaryBeneficiaryMainAllocations.this, R.style.MyAlertDialogStyle);
            }
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();

        }

        protected void onPostExecute(String result) {

            // The dialog is dismissed before anything else is checked, so even a null result
            // leaves no dialog showing; PostBeneficieries then shows its own.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result == null) {
                return;
            }

            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(result);

                if (jsonObj.has("data")) {
                    new PrimaryBeneficiaryMainAllocations.PostBeneficieries().execute();

                } else if (jsonObj.has("errors")) {

                    try {
                        JSONArray errorObj = jsonObj.optJSONArray("errors");
                        if (errorObj != null) {
                            JSONObject obj = errorObj.optJSONObject(0);
                            if (obj != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PrimaryBeneficiaryMainAllocations.this, R.style.AlertDialogTheme);
                                builder.setTitle("");
                                builder.setMessage(obj.optString("detail"));
                                builder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            } catch (Exception e) {
                StringWriter errors = new StringWriter();
                HashMap attr = new HashMap<>();
                attr.put("source", "Get Beneficieries doc sign : " + Config.POST_DOCUSIGN_GETPDF);
                attr.put("message", (errors.toString()));
                new ErrorEventLog(PrimaryBeneficiaryMainAllocations.this, attr, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
        }
    }
}
