/*
 * Runs the contingent beneficiary allocation step of a policy flow. It shows one allocation row
 * for each contingent beneficiary and a form built from server-sent form elements, checks that the
 * inputs are valid and that the allocations total 100, then sends the updated beneficiary payload
 * to get a document to sign. Intent extras supply the form definition (ori_data) and the payload
 * (beneficiaries_dto). The continue handler patches the payload's second data group with per-row
 * allocations and checkbox flags, wraps it with the policy id into the main_obj field, and
 * GetBeneficieriesDocuSign posts it and opens SignatureRequestActivity for a result. The status
 * flag, set by the split-evenly checkbox, changes both the allocation check and the values
 * submitted, and the picker listeners and date dialog store chosen keys in fields that the submit
 * step reads.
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
import android.view.ViewGroup;
import android.view.Window;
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

public class ContingentBeneficiaryMainAllocations extends DralalixAppCompactAcivity {
    LinearLayout bAllocationLayout;
    TextView allocationsTitleTextView;
    TextView descriptionHeadingTextView;
    TextView bNameTextView;
    TextView allocationtextView;
    Button continueButton;
    RelativeLayout mInvalidDetailsLayout;
    TextView mInvalidLabel;
    ImageView mCloseMessage;
    Animation slideup, slidedown;
    private LinearLayout mCompleteProfileActivityLayout;
    private LinearLayout screenDetailsLayout;
    private TextView subTextTv;
    private TextView questionTv;
    Date defaultDate;
    RelativeLayout genderLayout, stateLayout;
    TextView mGenderAnswer;
    int stateIndex;
    TextView answerHint;
    private View viewAllocation;
    ArrayList<AsyncTask> mAsyncTasks;


    // Programatically loading dynamic edittexts
    TextView[] textLabel;
    /**
     * Parallel arrays indexed by form element position, sized in formData. Only the slots for an
     * element's type are filled: inputEditText and textLabel for input, calender and dropdown
     * elements, and checkbox, imageview and labelAndEditText for checkbox elements. Every other
     * slot stays null.
     */
    CheckBox[] checkbox;
    EditText[] inputEditText;
    ImageView[] imageview;
    private View[] labelAndEditText;
    private List<BeneficiariesListDTO.Beneficiary> itemsPrimary;
    /**
     * Its size decides the layout: below two entries the evenly_allocations checkbox is hidden,
     * and with exactly one entry the per_stirpes checkbox is also hidden and each row is fixed at
     * 100%.
     */
    private List<BeneficiariesListDTO.Beneficiary> itemsContingent;


    /**
     * Created fresh on each valid continue tap and filled only with the two checkbox flags, which
     * are later read back through its Gson serialisation.
     */
    private PostBenefeciaryDetailsDTO.Item primaryItem;


    /**
     * Preferences file name that the date and option pickers write to, together with the
     * "personal_info" file.
     */
    private String IDFORMPREF = "personal_info_form";
    private SharedPreferences offlineDetails;
    private ProgressDialog progress;
    private List<PrimaryBeneficiaryDTO.FormElement> ben_allocation;
    private PrimaryBeneficiaryDTO.Item benefeciaries_data;
    private PrimaryBeneficiaryDTO.Utma utma_data;
    private PrimaryBeneficiaryDTO ori_data;
    private PrimaryBeneficiaryViewModel primaryBeneficiaryViewModel;
    private PrimaryBeneficiaryDTO primaryBeneficiaryDTO;
    /**
     * Beneficiary payload whose data list at index 1 holds the contingent group this screen edits.
     * After a submit it is replaced by a re-parsed copy that carries the patched allocations.
     */
    private BeneficiariesListDTO post_data;
    boolean isPrimary = true;
    /**
     * Raw request body that PostBeneficieries posts as-is.
     */
    private String beneficiaries_response;
    String policyID;

    private ImageView back_img;
    Activity mActivity;
    private Context mContext;

    private JSONObject json_person = null;
    private String ben_type = "";
    private String subType = "";
    private String result = "";
    private String checkData = "";
    private String policy_id = "";

    /**
     * Both are filled from the document response in GetBeneficieriesDocuSign. envolopeID is what
     * PostBeneficieriesDocuSign sends in its PUT.
     */
    String docUrl = "";
    String envolopeID = "";
    boolean hasContingent = false;
    /**
     * Becomes true once a date is confirmed, so that the next date dialog opens on that date
     * (prevDate) instead of the default.
     */
    boolean pickerStatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benificiary_allocation);
        mActivity = this;
        mContext = this;
        Intent data = getIntent();
        // Each extra is read only when present, and a bad cast is caught and printed. Later code
        // dereferences ori_data, post_data and itemsContingent without null checks, so callers
        // must supply ori_data, beneficiaries_dto and post_data_contingent.
        try {
            policyID = data.getStringExtra("policy_id");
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
            }        if (getIntent().hasExtra("post_data_primary")) {
                itemsPrimary = (List<BeneficiariesListDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_primary");
            } if (getIntent().hasExtra("post_data_contingent")) {
                itemsContingent = (List<BeneficiariesListDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_contingent");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        isPrimary = data.getBooleanExtra("isprimary", true);


        allocationsTitleTextView = findViewById(R.id.titleAllocation);
        descriptionHeadingTextView = findViewById(R.id.descriptionAllocation);

        // Title and description come from the contingent screen info inside ori_data. Prefixing
        // with an empty string turns a null into the text "null" instead of throwing.
        allocationsTitleTextView.setText("" + ori_data.getData().getAllocations().getContingent().getScreenInfo().getTitle());
        descriptionHeadingTextView.setText("" + ori_data.getData().getAllocations().getContingent().getScreenInfo().getDescription());
        bNameTextView = findViewById(R.id.bNameheading);
        allocationtextView = findViewById(R.id.bAllocationheading);
        bAllocationLayout = findViewById(R.id.allocationsLayout);
        mCompleteProfileActivityLayout = findViewById(R.id.idScreenLayout);

        continueButton = (Button) findViewById(R.id.continueAllocaiton);
        viewAllocation = findViewById(R.id.viewAllocation);
        allocationsTitleTextView.setTypeface(fontUtils.getAppBoldFont());
        descriptionHeadingTextView.setTypeface(fontUtils.getAppRegularFont());
        bNameTextView.setTypeface(fontUtils.getAppRegularFont());
        allocationtextView.setTypeface(fontUtils.getAppRegularFont());
        continueButton.setTypeface(fontUtils.getAppBoldFont());
        // Submit path: log the tap, refresh field visuals, check the form fields, collect form
        // values and checkbox flags, check the allocation total, patch and serialise the payload,
        // then start the document request.
        continueButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(mContext).saveEvent("tapped_contingent_allocations_review_and_sign");

                // Only redraws backgrounds and may show the banner. It returns nothing, so
                // blocking is left to the two validate calls and the phone check below.
                updateFieldErrorStates();
                boolean inputvalidate = validate(inputEditText);
                if(inputvalidate){
                    HashMap<String, Object> input = new HashMap<>();

                    // primaryItem receives only evenly_allocations and per_stirpes. The other
                    // values go into the local input map.
                    primaryItem = new PostBenefeciaryDetailsDTO.Item();

                    // Walks the same form element list that formData used, so index l lines up
                    // with the views stored at that index. Keys date_of_birth, state and gender
                    // are matched before the checkbox type test.
                    for (int l = 0; l < ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().size(); l++) {
                        if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(l).getKey().equalsIgnoreCase("date_of_birth")) {
                            // hashMapDate is set by the date dialog's OK button. It stays an empty
                            // string if no date was ever confirmed.
                            input.put(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(l).getKey(), hashMapDate);
                        } else if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(l).getKey().equalsIgnoreCase("state")) {
                            input.put(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(l).getKey(), sateValueString);
                        } else if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(l).getKey().equalsIgnoreCase("gender")) {
                            input.put(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(l).getKey(), genderValue);
                        } else if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(l).getType().equalsIgnoreCase("checkbox")) {

                            // The checkbox state is stored as the string "true" or "false"; the
                            // boolean setters below receive the raw value.
                            input.put(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(l).getKey(), String.valueOf(checkbox[l].isChecked()));
                            if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(l).getKey().equalsIgnoreCase("evenly_allocations")) {
                                primaryItem.setEvnelyAllocations(checkbox[l].isChecked());
                            } else if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(l).getKey().equalsIgnoreCase("per_stirpes")) {
                                primaryItem.setPerStripes(checkbox[l].isChecked());
                            }
                        } else if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(l).getKey().equalsIgnoreCase("phone_number")) {
                            // A formatted number shorter than 14 characters raises the banner
                            // and stops the submission.
                            if (inputEditText[l].getText().length() < 14) {
                                inputvalidate = false;
                                mInvalidLabel.setText("Invalid phone number");
                                mInvalidDetailsLayout.startAnimation(slidedown);
                                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!Utils.isAccessibiltyEnabled(ContingentBeneficiaryMainAllocations.this)) {
                                            mInvalidDetailsLayout.startAnimation(slideup);
                                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);

                                        }
                                    }
                                }, 3500);
                            } else {
                                // Strips the mask by fixed positions, which holds only for the
                                // 14-character "(xxx) xxx-xxxx" shape the text watcher produces.
                                // For example "(123) 456-7890" gives "123" + "456" + "7890" =
                                // "1234567890".
                                String string = inputEditText[l].getText().toString().substring(1, 4);
                                string = string + inputEditText[l].getText().toString().substring(6, 9);
                                string = string + inputEditText[l].getText().toString().substring(10, 14);
                                input.put(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(l).getKey(), string);
                            }
                        } else {
                            // Plain inputs are stored trimmed. Note that inputEditText[l] is
                            // non-null only for input, calender and dropdown elements.
                            input.put(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(l).getKey(), inputEditText[l].getText().toString().trim());
                        }
                    }

                }

                // Both checks must pass; validate() runs only after the form fields passed. It
                // returns true without summing while allocations are evenly split.
                if (inputvalidate && validate()) {

                    // Serialising post_data and primaryItem to org.json objects lets the code
                    // patch single fields and then parse the result back through Gson.
                    Gson gsonObj = new GsonBuilder().create();
                    String JSON = gsonObj.toJson(post_data);
                    String JSONPersonal_details = gsonObj.toJson(primaryItem);

                    try {
                        JSONObject main_obj = new JSONObject(JSON);
                        JSONObject personal_obj = new JSONObject(JSONPersonal_details);
                        // Index 1 of "data" is the contingent group, the same group
                        // loadContingentAllocation draws rows for. If it is missing, the
                        // JSONException is caught, the patch is skipped and the flow continues
                        // with the unpatched post_data.
                        JSONObject jsonObject = main_obj.getJSONArray("data").getJSONObject(1);

                        // getString throws JSONException when primaryItem's serialised form lacks
                        // a key, which lands in the catch below. The string value is converted
                        // back to a boolean.
                        jsonObject.put("evenly_allocations", Boolean.parseBoolean(personal_obj.getString("evenly_allocations")));
                        jsonObject.put("per_stripes", Boolean.parseBoolean(personal_obj.getString("per_stripes")));

                        JSONArray jsonArray = jsonObject.getJSONArray("beneficiaries");
                        for (int k = 0; k < jsonArray.length(); k++) {

                            // Row k of bAllocationLayout is matched to beneficiary k by position,
                            // which works because addBeneficiery adds rows in list order. Spaces
                            // and percent signs are removed first, so "40 %" becomes "40".
                            String allocation = ((EditText) bAllocationLayout.getChildAt(k).findViewById(R.id.allocationEdit)).getText().toString().replace(" ", "").replace("%", "");
                            JSONObject person_details_obj = jsonArray.getJSONObject(k);

                            // While status is true (split evenly), every allocation is sent as "0"
                            // and the evenly_allocations flag carries the split. Text that parses
                            // as neither number, such as the evenly-allocated label, also becomes
                            // "0".
                            if (isDouble(allocation) == true) {
                                NumberFormat fmt = NumberFormat.getCurrencyInstance(Locale.US);
                                fmt.setMaximumFractionDigits(2);
                                if (status == false) {
                                    person_details_obj.put("allocation", allocation);
                                } else {
                                    person_details_obj.put("allocation", "0");
                                }

                            } else if (isInt(allocation) == true) {
                                int res = Integer.parseInt(allocation);

                                if (status == false) {
                                    person_details_obj.put("allocation", "" + res);
                                } else {
                                    person_details_obj.put("allocation", "0");
                                }

                            } else {
                                person_details_obj.put("allocation", "0");
                            }
                        }
                        Gson gson = new Gson();
                        Type type = new TypeToken<BeneficiariesListDTO>() {
                        }.getType();
                        // post_data is overwritten with the patched copy, so a second tap starts
                        // from the values of the previous submit.
                        post_data = gson.fromJson(main_obj.toString(), type);

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                        Gson gson = new Gson();
                        Type type = new TypeToken<BeneficiariesListDTO>() {
                        }.getType();
                        JSON = gson.toJson(post_data, type);
                        try {
                            JSONArray jsonArray = new JSONObject(JSON).getJSONArray("data");
                            // This assigns the main_obj field, because the local main_obj declared
                            // in the earlier try is out of scope here. The field becomes the body
                            // GetBeneficieriesDocuSign posts: the policy id plus the "data" array
                            // under the key "items".
                            main_obj = new JSONObject();
                            main_obj.put("policy_id", policyID);
                            main_obj.put("items", jsonArray);

                        }

                        catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    // Runs only after both checks pass. The result screen is opened from that
                    // task's onPostExecute.
                    new GetBeneficieriesDocuSign().execute();

                }
            }
        });


        mInvalidLabel = (TextView) findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());

        // slidedown shows the error banner and slideup hides it. Every validation path uses this
        // pair together with a delayed hide.
        slideup = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down_from_top);

        mInvalidDetailsLayout = (RelativeLayout) findViewById(R.id.invalidDetailsLayout);
        mCloseMessage = (ImageView) findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close error banner");

        // Manual close of the banner. This matters when accessibility is on, because the delayed
        // hide runnables then leave the banner visible.
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView devices = (TextView) toolbar.findViewById(R.id.devices);

        devices.setTypeface(fontUtils.getAppBoldFont());
        devices.setText("");

        TextView completeLater = (TextView) toolbar.findViewById(R.id.saveDetails);
        completeLater.setVisibility(View.GONE);
        completeLater.setText("");


        final TextView skipPage = (TextView) toolbar.findViewById(R.id.skipPage);

        back_img = (ImageView) toolbar.findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        skipPage.setVisibility(View.GONE);
        ImageView callImageView = (ImageView) toolbar.findViewById(R.id.callIv);
        // The call icon appears only when a support number is configured.
        if(!android.text.TextUtils.isEmpty(DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()))
        {
            callImageView.setVisibility(View.VISIBLE);
        }
        else
        {
            callImageView.setVisibility(View.GONE);
        }
        callImageView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {

                    new DataController(ContingentBeneficiaryMainAllocations.this).saveEvent("tapped_call");

                    // Without CALL_PHONE the code asks for it with request code 527.
                    // onRequestPermissionsResult repeats the call once the permission is granted.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission
                            .CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(ContingentBeneficiaryMainAllocations.this, new String[]{Manifest.permission.CALL_PHONE}, 527);

                    } else {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
                        startActivity(callIntent);
                    }
                } catch (ActivityNotFoundException e) {
                    Log.e("Calling a Phone Number", "Call failed", e);
                }
            }
        });
        // The back arrow logs an event and closes the screen without the confirmation that
        // backNavigation shows.
        back_img.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(ContingentBeneficiaryMainAllocations.this).saveEvent("tapped_back_contingent_allocations");
                finish();
            }
        });
        skipPage.setText("Cancel");
        skipPage.setTypeface(fontUtils.getAppRegularFont());

        skipPage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                backNavigation();
            }
        });

        setSupportActionBar(toolbar);
        // The toolbar navigation icon goes through onBackPressed, which also just finishes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        devices.setText("Contingent allocations");
        // Must run before formData, because formData reaches into bAllocationLayout's rows to
        // force 100% for a single beneficiary.
        loadContingentAllocation();

        continueButton.setText(mActivity.getString(R.string.review_and_sign));

        try {
            // A JSONException from the cached profile parsing is printed, and the form stays as
            // far as it was built.
            formData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.announce(devices, devices.getText().toString());
    }


    private boolean status = false;

    /**
     * Closes at once without asking. Only the Cancel toolbar action goes through the confirmation
     * dialog.
     */
    @Override
    public void onBackPressed() {


        finish();
    }

    /**
     * Confirmation dialog for leaving the screen. Only OK logs the cancellation event and
     * finishes; Cancel just dismisses the dialog.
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
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

            }
        });


        builder.show();

    }


    /**
     * Checks the form fields in order and stops at the first failure, showing that element's
     * validation message in the banner. A required empty field fails; a required email field fails
     * when Utils.isValidEmail rejects it. Non-required elements are not checked at all, and an
     * empty array passes.
     */
    private boolean validate(EditText[] inputEditText) {
        for (int l = 0; l < inputEditText.length; l++) {

            if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(l).getRules().getRequired()) {
                if (inputEditText[l].getText().toString().trim().equals("")) {

                    mInvalidLabel.setText(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(l).getValidationMessage());
                    mInvalidDetailsLayout.startAnimation(slidedown);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!Utils.isAccessibiltyEnabled(ContingentBeneficiaryMainAllocations.this)) {
                                mInvalidDetailsLayout.startAnimation(slideup);
                                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);

                            }
                        }
                    }, 3500);

                    return false;

                } else if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(l).getKey().equalsIgnoreCase("email")) {

                    if (!Utils.isValidEmail(inputEditText[l].getText().toString().trim())) {
                        mInvalidLabel.setText(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(l).getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!Utils.isAccessibiltyEnabled(ContingentBeneficiaryMainAllocations.this)) {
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
     * Builds the dynamic form under mCompleteProfileActivityLayout from the contingent item's form
     * elements, then applies keyboard type, length limits, visibility rules and phone formatting
     * for each element. Element order sets the index used in every parallel array.
     */
    private void formData() throws JSONException {


        if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements() != null) {
            textLabel = new TextView[ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().size()];
            checkbox = new CheckBox[ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().size()];
            imageview = new ImageView[ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().size()];
            inputEditText = new EditText[ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().size()];
            labelAndEditText = new View[ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().size()];

            for (int k = 0; k < ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().size(); k++) {

                if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getType().equalsIgnoreCase("dropdown")) {

                    // Every dropdown element is bound through addQALayout to the gender-style
                    // picker, except the state element, which gets the state picker.
                    mCompleteProfileActivityLayout.addView(addQALayout(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getTitle(),
                            ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getPlaceholder(),k));

                } else if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getType().equalsIgnoreCase("input")) {

                    // Input and calender elements share the same label-and-edit-text layout. The
                    // calender field is filled by the date dialog's OK button.
                    mCompleteProfileActivityLayout.addView(addInputLayout(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getTitle(),
                            ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getPlaceholder(),k));

                } else if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getType().equalsIgnoreCase("calender")) {

                    mCompleteProfileActivityLayout.addView(addInputLayout(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getTitle(),
                            ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getPlaceholder(),k));

                } else if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getType().equalsIgnoreCase("checkbox")) {

                    mCompleteProfileActivityLayout.addView(addCheckboxLayout(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getTitle(),
                            ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getPlaceholder(),k,
                            (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getInfoText())));

                }

                // The cached profile is decrypted and parsed again on each loop pass. When it
                // holds a "type" key, the "person" object inside its "data" string becomes
                // json_person.
                offlineDetails = getSharedPreferences("offlineDetails", 0);
                if (offlineDetails.contains("profile")) {

                    String encryptedDetails = offlineDetails.getString("profile", "");
                    JSONObject profileDetails = new JSONObject(Utils.decrypt(encryptedDetails));


                    if (profileDetails.has("type")) {

                        String data_str = profileDetails.getString("data");

                        JSONObject data_str_obj = new JSONObject(data_str);

                        String user_data_str = data_str_obj.getString("person");


                        json_person = new JSONObject(user_data_str);

                    }
                }


                // =========== ===================   Input Types   ==================================

                if (!TextUtils.isEmpty(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getRules().getKeyboard().getIos()) && ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getType().equalsIgnoreCase("input")) {

                    // The keyboard hint is read from the ios field of the rules and mapped to
                    // Android input types. Unknown values leave the layout's default type in
                    // place.
                    if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("default")) {
                        inputEditText[k].setInputType(InputType.TYPE_CLASS_TEXT);
                    } else if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("phonepad")) {
                        inputEditText[k].setInputType(InputType.TYPE_CLASS_PHONE);
                    } else if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("numberpad")) {
                        inputEditText[k].setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("emailaddress")) {
                        inputEditText[k].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    }

                }

                // =========== ===================   Length Ranges   ==================================



                if (!TextUtils.isEmpty(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getRules().getMaxVal())) {
                    // max_val must be a whole-number string, otherwise Integer.parseInt throws
                    // NumberFormatException out of formData. setFilters replaces all earlier
                    // filters on that field.
                    int maxLength = Integer.parseInt(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getRules().getMaxVal());
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    inputEditText[k].setFilters(FilterArray);

                }


                // labelAndEditText is filled only by addCheckboxLayout, so evenly_allocations and
                // per_stirpes must be checkbox elements for these lookups.
                if (itemsContingent.size() < 2) {
                    if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getKey().equals("evenly_allocations")) {
                        labelAndEditText[k].setVisibility(View.GONE);
                    }
                }
                if (itemsContingent.size() == 1) {
                    if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getKey().equals("per_stirpes")) {
                        labelAndEditText[k].setVisibility(View.GONE);
                        viewAllocation.setVisibility(View.GONE);
                    }
                        // With exactly one contingent beneficiary, every pass of the element loop
                        // sets each row to "100%" and makes it non-focusable. The allocation check
                        // then sums 100 and passes. The serialised post_data serves only to count
                        // the beneficiaries.
                        Gson gsonObj = new GsonBuilder().create();
                        String JSON = gsonObj.toJson(post_data);
                        gsonObj.toJson(primaryItem);
                        try {
                            JSONObject main_obj = new JSONObject(JSON);
                            JSONArray jsonArray = main_obj.getJSONArray("data").getJSONObject(1).getJSONArray("beneficiaries");
                            for (int j = 0; j < jsonArray.length(); j++) {

                                EditText allocation = (EditText) bAllocationLayout.getChildAt(j).findViewById(R.id.allocationEdit);
                                allocation.setText("100%");
                                allocation.setFocusable(false);


                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                // Phone fields get the Done action (6 is the value of EditorInfo.IME_ACTION_DONE)
                // and a 14-character limit that matches "(xxx) xxx-xxxx". This replaces any
                // max_val filter set above.
                if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getKey().equalsIgnoreCase("phone_number")) {
                    inputEditText[k].setImeOptions(6);
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(14);
                    inputEditText[k].setFilters(FilterArray);
                    final int finalK = k;
                    // The overrides never call super, so the base watcher's own formatting does
                    // not run. All masking is done by afterTextChanged below.
                    inputEditText[k].addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
                        private boolean backspacingFlag = false;
                        private boolean editedFlag = false;
                        private int cursorComplement;

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            // Counts the characters after the cursor, so that after reformatting
                            // the cursor can be put back at the same distance from the end.
                            cursorComplement = s.length() - inputEditText[finalK].getSelectionStart();
                            // More characters removed than added means a deletion. Deletions skip
                            // reformatting, so the user can erase the punctuation.
                            if (count > after) {
                                backspacingFlag = true;
                            } else {
                                backspacingFlag = false;
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // to format it like (xxx) xxx-xxxx
                            String string = editable.toString();
                            // Only the digits are kept and the mask is rebuilt from them on each
                            // edit.
                            String numbers = string.replaceAll("[^\\d]", "");


                            // setText below calls afterTextChanged again. editedFlag makes that
                            // nested call only clear the flag, which stops the watcher from
                            // recursing.
                            if (editedFlag == false) {

                                if (numbers.length() >= 6 && !backspacingFlag) {
                                    editedFlag = true;
                                    // For example, the digits 1234567 become "(123) 456-7". The
                                    // 14-character filter caps the total at ten digits.
                                    String phone = "(" + numbers.substring(0, 3) + ") " + numbers.substring(3, 6) + "-" + numbers.substring(6);
                                    inputEditText[finalK].setText(phone);
                                    inputEditText[finalK].setSelection(inputEditText[finalK].getText().length() - cursorComplement);
                                } else if (numbers.length() >= 3 && !backspacingFlag) {
                                    editedFlag = true;
                                    // For example, the digits 1234 become "(123) 4". With exactly
                                    // three digits the result is "(123) ".
                                    String phone = "(" + numbers.substring(0, 3) + ") " + numbers.substring(3);
                                    inputEditText[finalK].setText(phone);
                                    inputEditText[finalK].setSelection(inputEditText[finalK].getText().length() - cursorComplement);
                                }

                            } else {
                                editedFlag = false;
                            }
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }
                    });

                }


            }
        }


    }


    private void updateBeneficiaries() {

        // Reads each allocation row with spaces and percent signs removed and branches on whether
        // the text parses as a decimal or a whole number.
        for (int j = 0; j < bAllocationLayout.getChildCount(); ++j) {
            LinearLayout nextChild = (LinearLayout) bAllocationLayout.getChildAt(j);
            String allocation = ((EditText) nextChild.findViewById(R.id.allocationEdit)).getText().toString().replace(" ", "").replace("%", "");
            int p = nextChild.getId();
            if (isDouble(allocation) == true) {
                NumberFormat fmt = NumberFormat.getCurrencyInstance(Locale.US);
                fmt.setMaximumFractionDigits(2);

            } else if (isInt(allocation) == true) {
                int res = Integer.parseInt(allocation);

                try {

                    JSONObject person_details_obj = null;
                    person_details_obj.put("percentage", res + "");

                } catch (Exception e) {
                }

            }
        }

    }


    /**
     * Clears and rebuilds one row for each beneficiary in post_data's group at index 1, in list
     * order. Submit and the total check rely on that order.
     */
    private void loadContingentAllocation() {

        bAllocationLayout.removeAllViews();


        for (int i = 0; i < (post_data.getData().get(1).getBeneficiaries()).size(); i++) {

            addBeneficiery(post_data.getData().get(1).getBeneficiaries(), i);

        }



    }


    /**
     * Builds a dropdown row. A state element gets OptionsClickListener, which writes
     * sateValueString; any other dropdown gets GenderClickListener, which writes genderValue.
     */
    private View addQALayout(String headerName, String hintString, int pos) {
        View v = mActivity.getLayoutInflater().inflate(R.layout.question_and_answer_item, null);
        v.requestLayout();


        textLabel[pos] = (TextView) v.findViewById(R.id.question);
        textLabel[pos].getLayoutParams();
        textLabel[pos].setText(headerName);
        textLabel[pos].setTypeface(fontUtils.getAppRegularFont());

        //Hint
        TextView txt = (TextView) v.findViewById(R.id.pickerHint);
        txt.setHint(hintString);
        txt.setTypeface(fontUtils.getAppRegularFont());


        //EditText
        inputEditText[pos] = (EditText) v.findViewById(R.id.otherOption);
        inputEditText[pos].getLayoutParams();
        inputEditText[pos].setTypeface(fontUtils.getAppRegularFont());

        // mGenderAnswer and genderLayout are overwritten by each dropdown row, so the last one
        // built wins. genderOnClick reads mGenderAnswer right away, so each listener still
        // receives its own row's hint view.
        mGenderAnswer = txt;
        genderLayout = v.findViewById(R.id.dialogBox);

        if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(pos).getKey().equalsIgnoreCase("state")) {
            v.setOnClickListener(new OptionsClickListener(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(pos).getDropdownValues(), txt, pos));
            return v;
        }
            // The answerHint argument is not used by genderOnClick; the listener is built from
            // mGenderAnswer.
            return genderOnClick(v, ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(pos).getDropdownValues(), answerHint, pos, ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(pos).getPlaceholder());

    }

    /**
     * Builds the same dropdown row as addQALayout, but binds the state picker using the first form
     * element whose key is state. It is the only place that sets stateLayout and answerHint.
     */
    private View addStateLayout(String headerName, String hintString, int pos) {
        View v = mActivity.getLayoutInflater().inflate(R.layout.question_and_answer_item, null);
        v.requestLayout();


        textLabel[pos] = (TextView) v.findViewById(R.id.question);
        textLabel[pos].getLayoutParams();
        textLabel[pos].setText(headerName);
        textLabel[pos].setTypeface(fontUtils.getAppRegularFont());

        //Hint
        TextView txt = (TextView) v.findViewById(R.id.pickerHint);
        txt.setHint(hintString);
        txt.setTypeface(fontUtils.getAppRegularFont());


        //EditText
        inputEditText[pos] = (EditText) v.findViewById(R.id.otherOption);
        inputEditText[pos].getLayoutParams();
        inputEditText[pos].setTypeface(fontUtils.getAppRegularFont());

        for (int k = 0; k < ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().size(); k++) {
            if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getKey().equalsIgnoreCase("state")) {
                stateLayout = v.findViewById(R.id.dialogBox);
                answerHint = txt;
                return statesOnClick(v, ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getDropdownValues(), answerHint, k);
            }
        }
        return v;
    }

    /**
     * The listener is built from the answerHint field, not from the mPickerHint parameter.
     */
    private View statesOnClick(View convertView, List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList, TextView mPickerHint, int pos) {

        convertView.setOnClickListener(new OptionsClickListener(mOptionsList, answerHint, pos));
        return convertView;
    }

    /**
     * The picker dialog's title is the element's placeholder text.
     */
    private View genderOnClick(View v, List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList, TextView mPickerHint, int pos, String hintString) {
        v.setOnClickListener(new GenderClickListener(mOptionsList, mGenderAnswer, pos, hintString));
        return v;
    }

    private String genderValue = "";
    private String sateValueString = "";

    /**
     * Redraws input, calender and dropdown fields and shows the banner for an invalid email or a
     * phone shorter than 14 characters. It never blocks submission: the click handler ignores its
     * outcome and relies on the checks that follow.
     */
    private void updateFieldErrorStates() {
        for (int k = 0; k < ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().size(); k++) {
            if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getType().equalsIgnoreCase("input") ||
                    ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getType().equalsIgnoreCase("calender")
                    || ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getType().equalsIgnoreCase("dropdown")) {

                {

                    // Resets the normal background first, so earlier error styling does not carry
                    // over.
                    inputEditText[k].setBackground(getDrawable(R.drawable.login_edittext_bg));
                    if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getKey().equalsIgnoreCase("email")) {

                        if (!Utils.isValidEmail(inputEditText[k].getText().toString().trim())) {
                            mInvalidLabel.setText(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getValidationMessage());
                            mInvalidDetailsLayout.startAnimation(slidedown);
                            mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                            mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!Utils.isAccessibiltyEnabled(ContingentBeneficiaryMainAllocations.this)) {
                                        mInvalidDetailsLayout.startAnimation(slideup);
                                        mInvalidDetailsLayout.setVisibility(View.INVISIBLE);

                                    }
                                }
                            }, 3500);
                        }

                    }


                    else if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getKey().equalsIgnoreCase("phone_number")) {

                        // The phone message here comes from the element's validation message. The
                        // submit path uses a fixed "Invalid phone number" text.
                        if (inputEditText[k].getText().toString().length() < 14) {
                            mInvalidLabel.setText(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getValidationMessage());
                            mInvalidDetailsLayout.startAnimation(slidedown);
                            mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                            mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!Utils.isAccessibiltyEnabled(ContingentBeneficiaryMainAllocations.this)) {
                                        mInvalidDetailsLayout.startAnimation(slideup);
                                        mInvalidDetailsLayout.setVisibility(View.INVISIBLE);

                                    }
                                }
                            }, 3500);
                        }

                    }


                    else {

                        // answerHint and stateLayout are set only by addStateLayout, so this
                        // branch does nothing unless that method has run.
                        if (answerHint != null) {

                            if (!answerHint.getText().toString().equals( ""))
                            {
                                stateLayout.setBackground(getDrawable(R.drawable.login_edittext_bg));
                            }

                            // This calls isEmpty directly on max_val, so it needs a non-null
                            // value. formData used TextUtils.isEmpty for the same field.
                            if (!ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getRules().getMaxVal().isEmpty()) {
                                int maxLength = Integer.parseInt(ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getRules().getMaxVal());
                                InputFilter[] FilterArray = new InputFilter[1];
                                FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                                inputEditText[k].setFilters(FilterArray);
                            }
                        }

                        if (inputEditText[k].getText().toString().equals(""))
                        {

                        }
                    }


                }

            }

        }


    }

    /**
     * Builds a label row with a single edit text and stores both views at pos, so the submit loop
     * can read the field by the same index.
     */
    private View addInputLayout(String headerName, String hintString, int pos) {
        View v = mActivity.getLayoutInflater().inflate(R.layout.label_and_edittext, null);

        v.requestLayout();


        textLabel[pos] = (TextView) v.findViewById(R.id.textLabel);
        textLabel[pos].getLayoutParams();
        textLabel[pos].setText(headerName);
        textLabel[pos].setTypeface(fontUtils.getAppRegularFont());


        inputEditText[pos] = (EditText) v.findViewById(R.id.inputEditText);
        inputEditText[pos].getLayoutParams();
        inputEditText[pos].setHint(hintString);
        inputEditText[pos].setTypeface(fontUtils.getAppRegularFont());


        return v;
    }

    /**
     * Builds a checkbox row with an optional info icon. The view is kept in labelAndEditText[pos]
     * so formData can hide it later.
     */
    private View addCheckboxLayout(String headerName, String hintString, int pos, PrimaryBeneficiaryDTO.InfoText infoText) {
        labelAndEditText[pos] = mActivity.getLayoutInflater().inflate(R.layout.checkbox_allocation_layout, null);
        labelAndEditText[pos].requestLayout();


        checkbox[pos] = (CheckBox) labelAndEditText[pos].findViewById(R.id.checkbox);
        imageview[pos] = labelAndEditText[pos].findViewById(R.id.personInfoImageview);
        checkbox[pos].getLayoutParams();
        checkbox[pos].setText(headerName );
        checkbox[pos].setTypeface(fontUtils.getAppRegularFont());
        checkbox[pos].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    new DataController(mContext).saveEvent("selected_contingent_"+buttonView.getText().toString());
                    // The split-evenly behaviour is chosen by the checkbox's displayed text,
                    // either "evenly" or "equally", not by its key. Checking it locks the
                    // allocation rows, and unchecking unlocks them.
                    if (buttonView.getText().equals("Split allocations evenly") || buttonView.getText().toString().equalsIgnoreCase("Split allocations equally")) {

                        disableEnableControls(false,bAllocationLayout);

                    }

                } else {
                    if (buttonView.getText().equals("Split allocations evenly")|| buttonView.getText().toString().equalsIgnoreCase("Split allocations equally")) {

                        disableEnableControls(true,bAllocationLayout);

                    }
                }
            }
        });
        // The icon is hidden when the info text has no description. infoText must be non-null
        // here.
        if (infoText.getDescription().isEmpty()) {

            imageview[pos].setVisibility(View.GONE);

        }

        imageview[pos].setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(mContext).saveEvent("tapped_contingent_apply_per_stripes_designation_info_icon");
                showSubHeaderDialog(infoText, headerName);
            }
        });


        return labelAndEditText[pos];
    }

    /**
     * Recursively enables or disables every child of the allocation rows, then rewrites each row's
     * text and sets status, which both the allocation check and submit read.
     */
    private void disableEnableControls(boolean enable, LinearLayout vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            child.setEnabled(enable);
            if (child instanceof LinearLayout) {
                disableEnableControls(enable, (LinearLayout) child);
            }


        }
        // Disabling sets status to true before relabelling the rows. Row j is matched to
        // beneficiary j, as in submit.
        if (!enable) {
            status = true;
            Gson gsonObj = new GsonBuilder().create();
            String JSON = gsonObj.toJson(post_data);
            try {
                JSONObject main_obj = new JSONObject(JSON);
                JSONArray jsonArray = main_obj.getJSONArray("data").getJSONObject(1).getJSONArray("beneficiaries");
                for (int j = 0; j < jsonArray.length(); j++) {

                    EditText allocation = (EditText) bAllocationLayout.getChildAt(j).findViewById(R.id.allocationEdit);
                    // The filter is widened to 16 before setText because EditText filters also
                    // apply to setText. With the 3-character limit, the label would be cut short.
                    allocation.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                    allocation.setText(getString(R.string.evenly_allocated));
                    allocation.setBackground(null);
                    allocation.setHint("");


                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Gson gsonObj = new GsonBuilder().create();
            String JSON = gsonObj.toJson(post_data);
            try {
                JSONObject main_obj = new JSONObject(JSON);
                JSONArray jsonArray = main_obj.getJSONArray("data").getJSONObject(1).getJSONArray("beneficiaries");
                for (int j = 0; j < jsonArray.length(); j++) {

                    EditText allocation = (EditText) bAllocationLayout.getChildAt(j).findViewById(R.id.allocationEdit);
                    // Re-enabling restores the 3-character limit, which fits "100", and clears the
                    // label so the user enters fresh numbers.
                    allocation.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                    allocation.setBackground(getDrawable(R.drawable.login_edittext_bg));
                    allocation.setText("");
                    allocation.setHint("");


                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // status is cleared only after the rows are reset, so it stays true through the loop.
            status = false;
        }
    }


    /**
     * Full-screen info dialog that cannot be dismissed with back or an outside tap. The close icon
     * always closes it; offline it also shows a toast.
     */
    private void showSubHeaderDialog(PrimaryBeneficiaryDTO.InfoText infoText, String labelName) {


        final Dialog dialog = new Dialog(mContext, R.style.full_screen_dialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_final_challenge);
        dialog.setCancelable(false);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        TextView title_tv = (TextView) dialog.findViewById(R.id.title_tv);
        TextView body_tv = (TextView) dialog.findViewById(R.id.body_tv);
        ImageView img_close = (ImageView) dialog.findViewById(R.id.img_close);
        img_close.setContentDescription(mActivity.getString(R.string.close));
        title_tv.setText(infoText.getTitle());
        body_tv.setText(infoText.getDescription());
        title_tv.setTypeface(fontUtils.getAppBoldFont());
        body_tv.setTypeface(fontUtils.getAppRegularFont());

        img_close.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (Utils.isConnected(mContext)) {
                    // The close event name includes the label in lowercase. Offline, no event is
                    // logged and a toast is shown instead.
                    new DataController(mContext).saveEvent("closed_contingent_" + labelName.toLowerCase() + "_info_popup");

                } else {

                    Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

                }
                dialog.dismiss();

            }
        });
        dialog.show();
    }




    /**
     * Adds one row to bAllocationLayout for the beneficiary at pos. A null list adds nothing,
     * which would shift later rows out of line with the payload.
     */
    private void addBeneficiery(List<BeneficiariesListDTO.Beneficiary> mBeneficiaryList, int pos) {

        if (mBeneficiaryList != null) {

            View beneficeryRow = getLayoutInflater().inflate(R.layout.allocation_row, null);
            // The row id is its list position, which updateBeneficiaries reads back with getId.
            beneficeryRow.setId(pos);


            TextView bName = beneficeryRow.findViewById(R.id.bName);
            bName.setTypeface(fontUtils.getAppBoldFont());

            // The name comes from the first field present: first plus last name, then last name,
            // entity name, trust name, trust type and type. A null last name shows as "null" after
            // the first name.
            if (mBeneficiaryList.get(pos).getFirstName() != null) {
                bName.setText(mBeneficiaryList.get(pos).getFirstName() + " " + mBeneficiaryList.get(pos).getLastName());
            } else if (mBeneficiaryList.get(pos).getLastName() != null) {
                bName.setText(mBeneficiaryList.get(pos).getLastName());
            } else if (mBeneficiaryList.get(pos).getEntityName() != null) {
                bName.setText(mBeneficiaryList.get(pos).getEntityName());
            } else if (mBeneficiaryList.get(pos).getTrustName() != null) {
                bName.setText(mBeneficiaryList.get(pos).getTrustName());
            } else if (mBeneficiaryList.get(pos).getTrustType() != null) {
                // For example "REVOCABLE_TRUST" is shown as "revocable trust".
                bName.setText(mBeneficiaryList.get(pos).getTrustType().toLowerCase().replaceAll("_", " "));
            } else if (mBeneficiaryList.get(pos).getType() != null) {
                bName.setText(mBeneficiaryList.get(pos).getType());
            }


            final EditText allocationEdit = (EditText) beneficeryRow.findViewById(R.id.allocationEdit);

            allocationEdit.setTypeface(fontUtils.getAppRegularFont());
            allocationEdit.setHint("0%");
            allocationEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);

            // On focus the cursor moves to the end of the text, so typing appends to the existing
            // value.
            allocationEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean gotFocus) {
                    if (gotFocus) {
                        allocationEdit.setSelection(allocationEdit.getEditableText().length());
                    }
                }
            });

            UIUtils uiUtils = new UIUtils(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 10, 0, 0);
            params.addRule(RelativeLayout.BELOW, pos + 1);
            beneficeryRow.setLayoutParams(params);

            bAllocationLayout.addView(beneficeryRow);
        }
    }

    /**
     * Sums the allocation rows and passes only when the total is exactly 100.0. Otherwise it shows
     * the total-must-be-100 banner.
     */
    private boolean validate() {
        int l;
        double total = 0.0;

        if (status == false) {
            for (l = 0; l < bAllocationLayout.getChildCount(); l++) {

                String allocationValue = ((EditText) bAllocationLayout.getChildAt(l).findViewById(R.id.allocationEdit)).getText().toString().replace(" ", "").replace("%", "");


                // an empty or zero allocation makes the whole total invalid
                if (allocationValue.trim().length() == 0 || allocationValue.trim().equalsIgnoreCase("0") || allocationValue.trim().equalsIgnoreCase("00") || allocationValue.trim().equalsIgnoreCase("000")) {
                    total = 0.0;
                    break;

                } else if (isDouble(allocationValue) == true) {
                    // Any string that Double.parseDouble accepts is added, so "40" and "12.5" are
                    // both summed here. Text that parses as neither number adds nothing.
                    double res = Double.parseDouble(allocationValue);
                    total = total + res;


                } else if (isInt(allocationValue) == true) {
                    int res = Integer.parseInt(allocationValue);
                    total = total + res;
                }
            }

            // For example, rows "60%" and "40 %" become 60 and 40 and give 100.0, so the check
            // passes; rows "60" and "30" give 90.0 and show the banner. The comparison is exact,
            // so decimal parts must add up to exactly 100.
            if (total == 100.0) {
                return true;

            } else {

                mInvalidLabel.setText(getString(R.string.error_beneficiaries_equals_100));
                mInvalidDetailsLayout.startAnimation(slidedown);
                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (!Utils.isAccessibiltyEnabled(ContingentBeneficiaryMainAllocations.this)) {
                            mInvalidDetailsLayout.startAnimation(slideup);
                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 3000);
            }

            return false;
        } else {
            return true;
        }

    }

    /**
     * Callers pass text taken from EditText views. The parsed value is discarded; only the outcome
     * of the parse matters.
     */
    public Boolean isDouble(String value) {
        try {
            double mainValue = Double.parseDouble(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public Boolean isInt(String value) {
        try {
            int mainValue = Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The progress dialog is shared by all the request tasks, so it is dismissed when the
        // screen pauses.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    } @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the signing screen started by GetBeneficieriesDocuSign. Only a
        // RESULT_OK with "signed" set to true closes this screen.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                boolean signedSuccess = data.getBooleanExtra("signed", false);
                if (signedSuccess) {

                    finish();
                }
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 527 matches the CALL_PHONE request made by the call icon. Only on a grant is the
            // support number dialled.
            case 527: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:"+DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
                        startActivity(callIntent);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
        }
    }

    /**
     * Date dialog whose OK button writes the chosen date into hashMapDate, which is submitted, and
     * dobDate, which is shown. It also saves the date to both preference files and fills every
     * calender field.
     */
    private class DatePickerDialog extends Dialog {


        public Dialog dialog;
        DatePicker mDatePicker;

        TextView mCancel, mOkay;
        String mFormattedDate;
        LinearLayout billLayout;
        public Activity activity;

        private DatePickerDialog(Activity a) {
            super(a);
            this.activity = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_calendar);


            mDatePicker = findViewById(R.id.datePicker);

            Calendar calendarmin = GregorianCalendar.getInstance();
            calendarmin.setTime(new Date());


            // With no date chosen yet, the picker opens thirty years before today. After a
            // confirmed date it reopens on that date.
            calendarmin.add(Calendar.YEAR, -30);
            if (pickerStatus) {
                defaultDate = prevDate;
            } else {
                defaultDate = calendarmin.getTime();

            }

            SimpleDateFormat fmt = new SimpleDateFormat("MMMM dd, yyyy");
            fmt.format(defaultDate);
            String strDayOfWeek = (String) DateFormat.format("EEEE", defaultDate);
            String strMonth = (String) DateFormat.format("MMM", defaultDate);
            String strMonth1 = (String) DateFormat.format("MM", defaultDate);
            String strYear = (String) DateFormat.format("yyyy", defaultDate);
            String strDay = (String) DateFormat.format("dd", defaultDate);

            // The date is split into strings so the picker can be seeded. The month string is
            // 1-based, hence the minus one for DatePicker's 0-based month.
            mDatePicker.init(Integer.parseInt(strYear), Integer.parseInt(strMonth1) - 1, Integer.parseInt(strDay), null);
            // Future dates cannot be selected. The OK handler still checks for a date after now.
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
                        Calendar now = Calendar.getInstance();

                        dobDay = mDatePicker.getDayOfMonth();
                        dobMonth = mDatePicker.getMonth() + 1;
                        dobYear = mDatePicker.getYear();


                        // Month and day are not zero-padded here, for example yyyy-3-7. Parsing
                        // with "yyyy-MM-dd" accepts this, and formatting back gives yyyy-03-07 in
                        // hashMapDate.
                        String toDate1 = "" + dobYear + "-" + dobMonth + "-" + dobDay;

                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        prevDate = format.parse(toDate1);
                        hashMapDate = format.format(prevDate);

                        // A future date only shows a toast. prevDate, hashMapDate and pickerStatus
                        // have already been updated, and the dialog still closes.
                        if (System.currentTimeMillis() < prevDate.getTime()) {
                            Toast.makeText(mActivity, "Invalid date", Toast.LENGTH_LONG).show();
                        } else {
                            SimpleDateFormat fmt = new SimpleDateFormat("MMMM dd, yyyy");
                            fmt.format(prevDate);

                            // dobDate uses MM/dd/yyyy for display and the form preferences, while
                            // hashMapDate keeps yyyy-MM-dd for submission and "personal_info".
                            fmt = new SimpleDateFormat("MM/dd/yyyy");

                            dobDate = fmt.format(prevDate);
                            SharedPreferences.Editor editor = mActivity.getSharedPreferences("personal_info", Context.MODE_PRIVATE).edit();
                            editor.putString("dob", hashMapDate);
                            editor.commit();

                            SharedPreferences.Editor editor1 = mActivity.getSharedPreferences(IDFORMPREF, Context.MODE_PRIVATE).edit();
                            editor1.putString("dob", dobDate);
                            editor1.commit();

                            // Every calender element shows the same date, because there is only
                            // one shared date state.
                            for (int k = 0; k < ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().size(); k++) {
                                if (ori_data.getData().getAllocations().getContingent().getItems().get(0).getFormElements().get(k).getType().equalsIgnoreCase("calender")) {
                                    inputEditText[k].setText(dobDate);
                                }
                            }
                        }
                        dismiss();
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

    Date prevDate;
    String dobDate;
    private String hashMapDate = "";
    int dobDay, dobMonth, dobYear;


    /**
     * State picker: shows the option values and records the matching key in sateValueString, which
     * submit sends for the state key.
     */
    class OptionsClickListener implements View.OnClickListener {


        List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList;
        TextView mPickerHint;
        int position = 0;

        OptionsClickListener(List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList, TextView mPickerHint, int pos) {
            this.mOptionsList = mOptionsList;
            this.mPickerHint = mPickerHint;
            this.position = pos;
        }

        @Override
        public void onClick(View v) {


            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
            builder.setTitle("Select a state");
            List<String> keys = new ArrayList<String>();
            List<String> values = new ArrayList<String>();

            for (int i = 0; i < mOptionsList.size(); i++) {

                keys.add(mOptionsList.get(i).getKey());
                values.add(mOptionsList.get(i).getValue());
            }
            // Values and keys are built in the same order, so index which selects a matching label
            // and key.
            String[] mOptions = values.toArray(new String[0]);


            String[] mOptionsKeys = keys.toArray(new String[0]);


            builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    stateIndex = which;
                    mPickerHint.setText(mOptions[which]);

                    sateValueString = mOptionsKeys[which];
                    inputEditText[position].setText(mOptions[which]);
                    // Both preference files store the chosen option's key mapped to its label,
                    // rather than under a fixed "state" key.
                    SharedPreferences.Editor editor = mActivity.getSharedPreferences("personal_info", Context.MODE_PRIVATE).edit();
                    editor.putString(mOptionsKeys[stateIndex], mOptions[stateIndex]);
                    editor.commit();

                    SharedPreferences.Editor editor1 = mActivity.getSharedPreferences(IDFORMPREF, Context.MODE_PRIVATE).edit();
                    editor1.putString(mOptionsKeys[stateIndex], mOptions[stateIndex]);
                    editor1.commit();


                }


            });


            builder.show();

        }
    }

    /**
     * Picker for non-state dropdowns. The chosen key goes into genderValue and is saved under
     * "gender" in both preference files, so all such dropdowns share one stored value.
     */
    class GenderClickListener implements View.OnClickListener {


        List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList;
        TextView mPickerHint;
        int position = 0;
        private String placeholder = "";

        GenderClickListener(List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList, TextView mPickerHint, int pos, String hintString) {
            this.mOptionsList = mOptionsList;
            this.mPickerHint = mPickerHint;
            this.position = pos;
            this.placeholder = hintString;
        }

        @Override
        public void onClick(View v) {


            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity,R.style.AlertDialogTheme);

            builder.setTitle(placeholder);

            List<String> keys = new ArrayList<String>();
            List<String> values = new ArrayList<String>();

            for (int i = 0; i < mOptionsList.size(); i++) {

                keys.add(mOptionsList.get(i).getKey());
                values.add(mOptionsList.get(i).getValue());
            }
            String[] mOptions = values.toArray(new String[0]);


            String[] mOptionsKeys = keys.toArray(new String[0]);


            builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    mPickerHint.setText(mOptions[which]);
                    genderValue = mOptionsKeys[which];
                    inputEditText[position].setText(mOptions[which]);
                    SharedPreferences.Editor editor = mActivity.getSharedPreferences("personal_info", Context.MODE_PRIVATE).edit();
                    editor.putString("gender", mOptionsKeys[which]);
                    editor.commit();

                    SharedPreferences.Editor editor1 = mActivity.getSharedPreferences(IDFORMPREF, Context.MODE_PRIVATE).edit();
                    editor1.putString("gender", mOptionsKeys[which]);
                    editor1.commit();


                }


            });


            builder.show();

        }
    }


    /**
     * Fetches the URL passed to execute and, when a response arrives, stores it encrypted as
     * "profile" in offlineDetails. formData later decrypts that entry.
     */
    private class UserDetails extends AsyncTask<String, Void, String> {

        boolean showDialog = false;

        public UserDetails() {
        }

        /**
         * This constructor always sets showDialog to true.
         */
        public UserDetails(boolean showDialog) {


            this.showDialog = true;
        }

        @Override
        protected String doInBackground(String... urls) {
            HTTPMethods api = new HTTPMethods(getApplicationContext());
            String response = api.GET(urls[0], null);
            return response;
        }

        @Override
        protected void onPreExecute() {

            if (getApplicationContext() != null) {
                offlineDetails = getApplicationContext().getSharedPreferences("offlineDetails", 0);
            }


        }

        @Override
        protected void onPostExecute(String response) {

            try {
                SharedPreferences offlineDetails = getApplicationContext().getSharedPreferences("offlineDetails", 0);
                if (response != null) {
                    SharedPreferences.Editor editor = offlineDetails.edit();
                    editor.putString("profile", Utils.encrypt(response));
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    ProgressDialog progressDialog;
    private JSONObject main_obj = null;
    /**
     * Posts beneficiaries_response to Config.GET_BENIFICIARIES. A "data" reply is saved under
     * "allocations" and the screen closes; an "errors" array shows its first entry's detail.
     */
    private class PostBeneficieries extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            HTTPMethods api = new HTTPMethods(ContingentBeneficiaryMainAllocations.this);
           String response = api.JSONPost(Config.GET_BENIFICIARIES, beneficiaries_response);
            return response;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is created once and reused by every task, and it cannot be cancelled by
            // the user while a request runs.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(ContingentBeneficiaryMainAllocations.this, R.style.MyAlertDialogStyle);
            }
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String response) {

            try {
                if (response != null) {
                    try {

                        JSONObject json = new JSONObject(response);
                        if (json.has("data")) {

                           SharedPreferences.Editor editor = getSharedPreferences("allocations", MODE_PRIVATE).edit();
                            editor.putString("allocations", json.optString("data"));
                            editor.commit();
                            finish();
                        } else if (json.has("errors")) {

                            try {
                                JSONArray jsonArray = json.optJSONArray("errors");
                                if (jsonArray != null) {
                                    JSONObject jo = jsonArray.optJSONObject(0);
                                    if (jo != null) {

                                        AlertDialog.Builder builder = new AlertDialog.Builder(ContingentBeneficiaryMainAllocations.this, R.style.AlertDialogTheme);
                                        builder.setTitle("");

                                        builder.setMessage(jo.optString("detail"));
                                        builder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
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


                        StringWriter sw = new StringWriter();


                        HashMap<String, String> params = new HashMap<>();
                        params.put("source", "Get Beneficieries doc sign : " + Config.POST_DOCUSIGN_GETPDF);
                        params.put("message", sw.toString());


                        // A parse failure is reported through ErrorEventLog on the thread pool,
                        // with the message taken from sw.
                        new ErrorEventLog(ContingentBeneficiaryMainAllocations.this, params, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

                    }finally {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            } finally {
                // Dismissing in the nested and outer finally blocks covers a null response and
                // exceptions thrown outside the inner try.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

        }


    }
    /**
     * Posts main_obj to Config.POST_DOCUSIGN_GETPDF with policy_id and is_married "0" as
     * parameters. On "data" it opens the signing screen; on "errors" it shows the message.
     */
    private class GetBeneficieriesDocuSign extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            HTTPMethods api = new HTTPMethods(ContingentBeneficiaryMainAllocations.this);
            HashMap<String, String> params = new HashMap<>();
            params.put("policy_id", policyID);
            params.put("is_married", "0");
            // main_obj must have been built by the continue handler before this task runs.
            String response = api.JSONPost(Config.POST_DOCUSIGN_GETPDF, main_obj.toString(), params);
            return response;
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(ContingentBeneficiaryMainAllocations.this, R.style.MyAlertDialogStyle);
            }
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String response) {

            try {
                if (response != null) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.has("errors")) {

                            try {
                                // Here "errors" is read as an object with "message". The other
                                // tasks read it as an array whose first entry has "detail".
                                JSONObject jsonObject = json.optJSONObject("errors");

                                if (jsonObject != null) {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(ContingentBeneficiaryMainAllocations.this, R.style.AlertDialogTheme);
                                    builder.setTitle("");

                                    builder.setMessage(jsonObject.optString("message"));
                                    builder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.show();


                                } else {
                                    Toast.makeText(ContingentBeneficiaryMainAllocations.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (json.has("data")) {

                            JSONObject json_data = json.optJSONObject("data");

                            if (json_data != null) {
                                docUrl = json_data.optString("form_url");
                                envolopeID = json_data.optString("envelope_id");

                                // The dialog is dismissed before the signing screen starts, so it
                                // does not sit behind the new activity.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                Intent data = new Intent(ContingentBeneficiaryMainAllocations.this, SignatureRequestActivity.class);
                                data.putExtra("url", docUrl);
                                data.putExtra("image_url", json_data.optString("image_url", ""));
                                data.putExtra("envolopeID", envolopeID);
                                data.putExtra("beneficieries", main_obj.toString());
                                data.putExtra("policy_id", policyID);
                                // Request code 1 makes onActivityResult close this screen once
                                // signing reports success. The posted body is passed on as
                                // "beneficieries".
                                startActivityForResult(data, 1);

                            }

                        }

                    } catch (Exception e) {

                        StringWriter sw = new StringWriter();
                        // Unlike the other tasks, this one fills sw with the stack trace, so the
                        // logged message carries the exception details.
                        e.printStackTrace(new PrintWriter(sw));
                        Toast.makeText(ContingentBeneficiaryMainAllocations.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();


                        HashMap<String, String> params = new HashMap<>();
                        params.put("source", "Get Beneficieries doc sign : " + Config.POST_DOCUSIGN_GETPDF);
                        params.put("message", sw.toString());


                        new ErrorEventLog(ContingentBeneficiaryMainAllocations.this, params, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

                    }finally {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            } finally {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

        }


    }

    /**
     * Sends the envelope id from GetBeneficieriesDocuSign in a PUT. On a "data" reply it chains
     * PostBeneficieries, which saves the allocations and closes the screen.
     */
    private class PostBeneficieriesDocuSign extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            HTTPMethods api = new HTTPMethods(ContingentBeneficiaryMainAllocations.this);
            HashMap<String, String> params = new HashMap<>();

            params.put("envelopeID", envolopeID);

            String response = api.PUT(Config.POST_DOCUSIGN_GETPDF,  params);
            return response;
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(ContingentBeneficiaryMainAllocations.this, R.style.MyAlertDialogStyle);
            }
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String response) {

                // The dialog is dismissed before parsing, because a success immediately starts
                // PostBeneficieries, which shows it again.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response != null) {
                    try {

                        JSONObject json = new JSONObject(response);
                        if (json.has("data")) {
                            new PostBeneficieries().execute();


                        } else if (json.has("errors")) {

                            try {
                                JSONArray jsonArray = json.optJSONArray("errors");
                                if (jsonArray != null) {
                                    JSONObject jo = jsonArray.optJSONObject(0);
                                    if (jo != null) {

                                            AlertDialog.Builder builder = new AlertDialog.Builder(ContingentBeneficiaryMainAllocations.this, R.style.AlertDialogTheme);
                                            builder.setTitle("");

                                            builder.setMessage(jo.optString("detail"));
                                            builder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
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


                        StringWriter sw = new StringWriter();


                        HashMap<String, String> params = new HashMap<>();
                        params.put("source", "Get Beneficieries doc sign : " + Config.POST_DOCUSIGN_GETPDF);
                        params.put("message", sw.toString());


                        new ErrorEventLog(ContingentBeneficiaryMainAllocations.this, params, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

                    }
                }

        }


    }


}
