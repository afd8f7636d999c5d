/*
 * Runs the tertiary beneficiary allocation screen. onCreate reads the payload (post_data), the
 * form definition (ori_data) and the beneficiary lists from the Intent. loadPrimaryAllocation then
 * builds one percentage row per beneficiary of the payload's third group, and formData builds form
 * rows from the tertiary form elements. A continue tap checks the form and the row total, writes
 * each row's allocation and the two checkbox flags into that group through a Gson-to-JSONObject
 * round trip, and then either starts the e-sign request or posts with Retrofit. The rows must
 * exist before formData runs, and the view arrays, the status flag and the picked values are
 * shared across these steps.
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

public class BeneficiaryTertiaryAllocations extends DralalixAppCompactAcivity {

    /**
     * Its label depends on the bene_e_sign preference read in onCreate, and its single-click
     * listener runs the whole check-and-submit sequence.
     */
    Button continueButton;

    private ImageView back_img;

    private LinearLayout screenDetailsLayout;

    private TextView subTextTv;

    private Context mContext;

    //new Beneficieries
    private List<PostBenefeciaryDetailsDTO.Beneficiary> itemsPrimary, itemsContingent, itemsTertiary;

    //Allocations
    private RelativeLayout beneAllocationView;

    /**
     * Receives the form rows that formData builds, one per form element of a known type, in
     * element order.
     */
    private LinearLayout mCompleteProfileActivityLayout;

    /**
     * A divider that formData hides when there is one tertiary beneficiary and the element at
     * index 1 is per_stirpes.
     */
    private View viewAllocation;

    /**
     * Holds one allocation_row per beneficiary of the payload's third group. Child i pairs with
     * beneficiary i in that group. The submit code, validate() and disableEnableControls all read
     * child i's allocationEdit field on that basis, so rows must keep the order
     * loadPrimaryAllocation gives them.
     */
    LinearLayout bAllocationLayout;

    TextView allocationsTitleTextView,
            descriptionHeadingTextView;

    private TextView questionTv;

    TextView bNameTextView, allocationtextView;

    /**
     * Loaded once in onCreate. slidedown brings the error banner in and slideup takes it out, for
     * every banner shown on this screen.
     */
    Animation slideup, slidedown;

    private ProgressDialog progress;

    //new APIS json Response

    private PrimaryBeneficiaryDTO.Item benefeciaries_data;

    private PrimaryBeneficiaryDTO.Utma utma_data;

    private List<PrimaryBeneficiaryDTO.FormElement> ben_allocation;

    /**
     * The form definition from the Intent. onCreate reads its tertiary title and description at
     * once, and most methods take the tertiary form elements from its first item, so the Intent
     * must carry it.
     */
    private PrimaryBeneficiaryDTO ori_data;

    private PrimaryBeneficiaryViewModel primaryBeneficiaryViewModel;
    private PrimaryBeneficiaryDTO primaryBeneficiaryDTO;
    /**
     * Read from the isprimary extra; it is true when that extra is absent.
     */
    boolean isPrimary = true;

    /**
     * The beneficiary payload received under beneficiaries_dto. Submission replaces it with a copy
     * rebuilt from JSON after the allocations and flags have been written in, and that copy is
     * what gets sent.
     */
    private PostBenefeciaryDetailsDTO post_data;

    /**
     * Recreated on each continue tap. Only its two checkbox flags are used, and they are copied
     * into the payload's third group during submission.
     */
    private PostBenefeciaryDetailsDTO.Item primaryItem;
    /**
     * docUrl, envolopeID and image_url are filled from the e-sign response in
     * GetBeneficieriesDocuSign, and PostBeneficieriesDocuSign sends envolopeID back.
     */
    String docUrl = "";
    String envolopeID = "";
    String image_url = "";

    ArrayList<AsyncTask> mAsyncTasks;

    boolean hasContingent = false;

    /**
     * Set by the date dialog's OK button. After that, the dialog opens on prevDate instead of the
     * default thirty years back.
     */
    boolean pickerStatus = false;

    /**
     * The slide-in error banner, its text and its close icon, shared by every validation path.
     */
    RelativeLayout mInvalidDetailsLayout;
    TextView mInvalidLabel;
    ImageView mCloseMessage;

    /**
     * Name of the second preferences file the pickers write to, next to personal_info.
     */
    private String IDFORMPREF = "personal_info_form";

    /**
     * Shared by postData and the three AsyncTasks. It is created on first need and then reused.
     * onPause dismisses it so it does not stay up while the screen is in the background.
     */
    ProgressDialog progressDialog;
    /**
     * prevDate holds the last date confirmed in the date dialog; defaultDate is the date the
     * picker opens on.
     */
    Date defaultDate, prevDate;
    int dobDay, dobMonth, dobYear;
    String dobDate;

    String policyID;

    /**
     * The confirmed date as yyyy-MM-dd, e.g. 1990-03-07. It goes into the map under the
     * date_of_birth key.
     */
    private String hashMapDate = "";
    /**
     * Request body for PostBeneficieries, taken from the beneficiaries_response extra when
     * present.
     */
    private String beneficiaries_response;

    /**
     * Option key from the last GenderClickListener choice, put into the map under the gender key.
     */
    private String genderValue = "";
    /**
     * Option key from the last state choice, put into the map under the state key.
     */
    private String sateValueString = "";

    /**
     * These arrays are sized to the tertiary form element count and indexed by element position.
     * Only the slots matching an element's type are filled. Input, calender and dropdown elements
     * fill textLabel and inputEditText; checkbox elements fill checkbox, imageview and
     * labelAndEditText. All other slots stay null.
     */
    TextView[] textLabel;
    EditText[] inputEditText;
    CheckBox[] checkbox;
    ImageView[] imageview;
    private SharedPreferences offlineDetails;
    private View[] labelAndEditText;
    /**
     * Set by formData from the stored profile's person object.
     */
    private JSONObject json_person = null;

    private String ben_type = "";
    private String subType = "";

   private String result = "";
    private String checkData = "";
    private String policy_id = "";
    /**
     * True while the even-split checkbox is on. validate() then skips the 100 percent check, and
     * submission writes 0 as every allocation.
     */
    private boolean status = false;

    Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benificiary_allocation);
        mActivity = this;

        mContext = this;

        Intent in = getIntent();


        // Each extra is read only when present. The whole block shares one catch, so a failed cast
        // leaves the later fields unread and only prints the stack trace.
        try {
            policyID = in.getStringExtra("policy_id");
            if(getIntent().hasExtra("beneficiaries_response")) {
                beneficiaries_response = getIntent().getStringExtra("beneficiaries_response");
            }

            if(getIntent().hasExtra("beneficiaries_dto")) {
                post_data = (PostBenefeciaryDetailsDTO) getIntent().getSerializableExtra("beneficiaries_dto");
            }

            if(getIntent().hasExtra("ori_data")) {
                ori_data = (PrimaryBeneficiaryDTO)getIntent().getSerializableExtra("ori_data");
            }

            if(getIntent().hasExtra("post_data_primary")) {
                itemsPrimary = (List<PostBenefeciaryDetailsDTO.Beneficiary>)getIntent().getSerializableExtra("post_data_primary");
            }

            if(getIntent().hasExtra("post_data_contingent")) {
                itemsContingent = (List<PostBenefeciaryDetailsDTO.Beneficiary>)getIntent().getSerializableExtra("post_data_contingent");
            }

            if(getIntent().hasExtra("post_data_tertiary")) {
                itemsTertiary = (List<PostBenefeciaryDetailsDTO.Beneficiary>)getIntent().getSerializableExtra("post_data_tertiary");
            }


            if(getIntent().hasExtra("ben_allocation")) {
                ben_allocation = (List<PrimaryBeneficiaryDTO.FormElement>) getIntent().getSerializableExtra("ben_allocation");
            }


            // Missing lists become empty lists so that formData's itemsTertiary.size() checks
            // work. For example, no post_data_tertiary extra gives size 0, which hides the
            // even-split row.
            if (itemsPrimary == null) {
                itemsPrimary = new ArrayList<>();
            }

            if (itemsContingent == null) {
                itemsContingent = new ArrayList<>();
            }

            if (itemsTertiary == null) {
                itemsTertiary = new ArrayList<>();
            }

        } catch (Exception e){
            e.printStackTrace();
        }

        // Read outside the try, so a failure above does not affect it.
        isPrimary = in.getBooleanExtra("isprimary",true);


        allocationsTitleTextView = (TextView) findViewById(R.id.titleAllocation);
        descriptionHeadingTextView = (TextView) findViewById(R.id.descriptionAllocation);

        // The heading and description come from the tertiary screen info. The "" + prefix turns
        // the values into strings, so a null value shows as the text null.
        allocationsTitleTextView.setText(""+ori_data.getData().getAllocations().getTertiary().getScreenInfo().getTitle());
        descriptionHeadingTextView.setText(""+ori_data.getData().getAllocations().getTertiary().getScreenInfo().getDescription());

        bNameTextView = (TextView) findViewById(R.id.bNameheading);

        allocationtextView = (TextView) findViewById(R.id.bAllocationheading);

        bAllocationLayout = (LinearLayout) findViewById(R.id.allocationsLayout);

        mCompleteProfileActivityLayout = (LinearLayout) findViewById(R.id.idScreenLayout);

        beneAllocationView = (RelativeLayout) findViewById(R.id.beneAllocationView);

        continueButton = (Button) findViewById(R.id.continueAllocaiton);

        viewAllocation = findViewById(R.id.viewAllocation);

        allocationsTitleTextView.setTypeface(fontUtils.getAppBoldFont());
        descriptionHeadingTextView.setTypeface(fontUtils.getAppRegularFont());

        // The description uses the two headings' layout text, since bNameTextView and
        // allocationtextView get no new text here.
        beneAllocationView.setContentDescription(bNameTextView.getText().toString() + " \n and" + allocationtextView.getText().toString());

        bNameTextView.setTypeface(fontUtils.getAppRegularFont());

        allocationtextView.setTypeface(fontUtils.getAppRegularFont());

        continueButton.setTypeface(fontUtils.getAppBoldFont());

        // Order on each tap: log the event, repaint the fields and banners, check the required and
        // email fields, build the field map and flags, check the phone mask, check the allocation
        // total, then rewrite post_data and send it.
        continueButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                new DataController(mContext).saveEvent("tapped_tertiary_allocations_review_and_sign");
                // updateFieldErrorStates only repaints and shows banners. It returns nothing, so
                // the checks that follow decide whether submission goes ahead.
                updateFieldErrorStates();

                // Stops at the first required field that is empty, or the first required email
                // field that fails the format check.
                boolean ret = validate(inputEditText);

                if(ret) {
                    // The map takes one value per form element key, chosen by the branches below.
                    HashMap<String, String> map = new HashMap<>();
                    primaryItem = new PostBenefeciaryDetailsDTO.Item();
                    // Checks run by key first and by type after. So an element keyed
                    // date_of_birth, state or gender takes the picked value even if its type is
                    // checkbox or input.
                    for(int i=0; i<ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().size(); i++) {
                        if (ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("date_of_birth")) {
                            map.put(ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getKey(), hashMapDate);
                        } else if (ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("state")) {
                            map.put(ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getKey(), sateValueString);
                        }  else if (ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("gender")) {
                            map.put(ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getKey(), genderValue);
                        } else if (ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("checkbox")){

                            // checkbox[i] is filled only for checkbox elements, so this slot
                            // matches the element at the same index.
                            map.put(ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getKey(),  String.valueOf(checkbox[i].isChecked()));

                            if (ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("evenly_allocations")){
                                primaryItem.setEvnelyAllocations(checkbox[i].isChecked());
                            } else if (ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("per_stirpes")){
                                primaryItem.setPerStripes(checkbox[i].isChecked());
                            }

                        } else if (ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")){

                            // Fourteen characters is the full mask "(123) 456-7890": 10 digits
                            // plus the two brackets, the space and the dash. Anything shorter
                            // shows the banner and stops the submission.
                            if(inputEditText[i].getText().length() < 14){
                                ret = false;

                                mInvalidLabel.setText("Invalid phone number");
                                mInvalidDetailsLayout.startAnimation(slidedown);
                                mInvalidDetailsLayout.setVisibility(View.VISIBLE);

                                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mInvalidDetailsLayout.startAnimation(slideup);
                                        mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                    }
                                }, 3500);
                            } else {
                                // Digits are cut out of the mask by position. "(123) 456-7890"
                                // gives substring(1,4) "123", substring(6,9) "456" and
                                // substring(10,14) "7890", so the value is "1234567890".
                                map.put(ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getKey(), inputEditText[i].getText().toString().substring(1,4) + inputEditText[i].getText().toString().substring(6,9) + inputEditText[i].getText().toString().substring(10, 14));
                            }
                        } else {
                            // Other fields contribute their trimmed text, e.g. "  Smith " becomes
                            // "Smith".
                            map.put(ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getKey(), inputEditText[i].getText().toString().trim());
                        }


                    }
                }





                // validate() runs only after the form check passed, so its 100% banner never
                // replaces the form banner.
                if(ret && validate()) {
                    // Gson with the library's Long adapter turns post_data into JSON, so the
                    // allocations can be edited as a JSONObject and then read back into the same
                    // type.
                    final Gson gson = new GsonBuilder()
                            .registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();


                    // post_data carries the beneficiaries; primaryItem carries only the two flags.
                    String beneficiaries_dto = gson.toJson(post_data);

                    final String beneficiaries_dto1 = gson.toJson(primaryItem);

                    JSONObject beneficiary_data;
                    try {
                        beneficiary_data = new JSONObject(beneficiaries_dto);
                         JSONObject beneficiary_data1 = new JSONObject(beneficiaries_dto1);

                        JSONArray items = beneficiary_data.getJSONArray("items");

                        // The third entry of items is the group whose beneficiaries fill the rows,
                        // as in loadPrimaryAllocation.
                        JSONObject allocation_data = items.getJSONObject(2);

                        try {
                            // The flags pass through primaryItem's JSON. optString turns a boolean
                            // true into "true", and a missing key gives an empty string that
                            // parseBoolean reads as false. Failures here are printed, and the
                            // allocations are still written.
                            allocation_data.put("evenly_allocations", Boolean.parseBoolean(beneficiary_data1.optString("evenly_allocations")));
                            allocation_data.put("per_stripes", Boolean.parseBoolean(beneficiary_data1.optString("per_stripes")));
                        } catch (Exception e){
                            e.printStackTrace();
                        }




                        // Row i is read for beneficiary i. This relies on bAllocationLayout
                        // holding exactly the rows loadPrimaryAllocation built for this group.
                        JSONArray beneficiaries_json = allocation_data.getJSONArray("beneficiaries");

                        for (int i=0;i<beneficiaries_json.length();i++){
                            LinearLayout linearLayout = (LinearLayout)bAllocationLayout.getChildAt(i);
                            EditText mEditText = (EditText) linearLayout.findViewById(R.id.allocationEdit);

                            // Spaces and percent signs are dropped, so "25 %" becomes "25".
                            String mText = mEditText.getText().toString().replace(" ","").replace("%","");

                            JSONObject beneficiary = beneficiaries_json.getJSONObject(i);

                            // A number that parses is stored as text, e.g. "33.5", but with status
                            // true the stored value is "0" instead. Text that parses as neither
                            // type, such as the evenly-allocated label, also gives "0".
                            if (isDouble(mText)) {
                                NumberFormat currencyInstance = NumberFormat.getCurrencyInstance(Locale.US);
                                currencyInstance.setMaximumFractionDigits(2);


                                if (!status) {
                                    beneficiary.put("allocation", mText);
                                } else {
                                    beneficiary.put("allocation", "0");
                                }

                            } else if (isInt(mText)){
                                int mVal = Integer.parseInt(mText);
                                if (!status) {
                                    beneficiary.put("allocation", mVal + "");
                                } else {
                                    beneficiary.put("allocation", "0");
                                }
                            } else {
                                beneficiary.put("allocation", "0");
                            }

                        }



                        final Gson gson1 = new GsonBuilder()
                                .registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();

                        Type userDetails1 = new TypeToken<PostBenefeciaryDetailsDTO>() {
                        }.getType();

                        // post_data is replaced with the edited payload. If any JSON step above
                        // throws, the catch leaves the earlier post_data in place, and the send
                        // below still runs.
                        post_data = gson1.fromJson(beneficiary_data.toString(), userDetails1);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    final Gson gson1 = new GsonBuilder()
                            .registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();

                    Type userDetails1 = new TypeToken<PostBenefeciaryDetailsDTO>() {
                    }.getType();

                    // The send string is serialized with the same adapter and the payload's
                    // declared type.
                    final String postDetails = gson1.toJson(post_data, userDetails1);

                    //DocuSign call

                    if (SharedPref.read("bene_e_sign", false)) {

                        // With bene_e_sign on, the payload first goes to the e-sign request, whose
                        // response opens SignatureRequestActivity. Otherwise postData sends it at
                        // once.
                        new GetBeneficieriesDocuSign(postDetails).execute();

                    } else {
                        postData(postDetails);
                    }


                }
            }
        });

        mInvalidLabel = (TextView) findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());

        // Loaded from the application context once; every banner path reuses these two objects.
        slideup = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_from_top);

        mInvalidDetailsLayout = (RelativeLayout) findViewById(R.id.invalidDetailsLayout);
        mCloseMessage = (ImageView) findViewById(R.id.closeMessage);
        // The close icon hides the banner at once. A timed hide posted earlier still runs later
        // and sets it invisible again.
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView heading = (TextView) toolbar.findViewById(R.id.devices);
        heading.setTypeface(fontUtils.getAppBoldFont());
        heading.setText("");

        TextView skip = (TextView) toolbar.findViewById(R.id.saveDetails);
        skip.setVisibility(View.GONE);
        skip.setText("");
        TextView mCancel = (TextView) toolbar.findViewById(R.id.skipPage);
        back_img = (ImageView) toolbar.findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        mCancel.setVisibility(View.GONE);
        ImageView mCallImageview = (ImageView) toolbar.findViewById(R.id.callIv);

        // The call icon shows only when a support phone text is configured.
        if (!TextUtils.isEmpty(DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT())) {
            mCallImageview.setVisibility(View.VISIBLE);
        } else {
            mCallImageview.setVisibility(View.GONE);
        }

        mCallImageview.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    DataController mDataController = new DataController(BeneficiaryTertiaryAllocations.this);
                    mDataController.saveEvent("tapped_call");
                    // Without CALL_PHONE permission, the call waits for the permission result.
                    // Request code 527 is the one onRequestPermissionsResult matches before it
                    // places the call.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(BeneficiaryTertiaryAllocations.this, new String[]{Manifest.permission.CALL_PHONE}, 527);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException ex) {
                    // A missing dialer app is logged, and the tap does nothing more.
                    Log.e("Calling a Phone Number", "Call failed", ex);
                }
            }
        });

        // The back icon logs its event and closes the screen without the confirm dialog.
        back_img.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                DataController mDataController = new DataController(BeneficiaryTertiaryAllocations.this);
                mDataController.saveEvent("tapped_back_tertiary_allocations");
                finish();
            }
        });


        mCancel.setText("Cancel");
        mCancel.setTypeface(fontUtils.getAppRegularFont());
        // mCancel is hidden above, so this confirm-exit listener runs only if the view is shown
        // again.
        mCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                backNavigation();
            }
        });
        setSupportActionBar(toolbar);

        // Calls the empty onBackPressed override, so this tap does not leave the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        heading.setText("Tertiary allocations");


        // Rows must be built before formData, because its single-beneficiary branch writes "100%"
        // into them.
        loadPrimaryAllocation();
        if (SharedPref.read("bene_e_sign", false)) {
            continueButton.setText(getString(R.string.review_and_sign));
        } else
            continueButton.setText(getString(R.string.continue_string));


        // A JSONException from parsing the stored profile ends formData early, and the rows
        // already added stay on screen.
        try {
            formData();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Confirms before leaving. Ok logs the cancel event and finishes the activity; Cancel just
     * closes the dialog.
     */
    private void backNavigation() {

        //Confirm Exit
        final AlertDialog.Builder builder1 = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
        builder1.setMessage(R.string.are_you_sure_you_want_to_exit);

        builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                DataController mDataController = new DataController(mContext);
                mDataController.saveEvent("cancelled_tertiary_allocations");
                finish();
            }
        });

        builder1.setNegativeButton(Html.fromHtml("<b>Cancel<b>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert11 = builder1.create();
        alert11.show();

    }

    /**
     * Sends the payload JSON through Retrofit's postBeneficiaryDetails, with a non-cancelable
     * progress dialog that both callbacks dismiss.
     */
    public void postData(String postDetails){
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        }
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();

        // The body is typed as UTF-8 JSON to match the JSON string built in the continue handler.
        MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(MEDIA_TYPE_MARKDOWN, postDetails.toString());

        DralalixAPIClient dralalixAPIClient = RetroServiceManager.getRetrofitGet(null).create(DralalixAPIClient.class);

        // A failed HTTP response shows a toast. A body with errors shows an alert, a body with
        // feedback opens the feedback dialog, and anything else returns to Beneficiaries with the
        // success message.
        dralalixAPIClient.postBeneficiaryDetails("application/json", body).enqueue(new Callback<PostSuccessDTO>() {
            @Override
            public void onResponse(Call<PostSuccessDTO> call, Response<PostSuccessDTO> response) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()) {

                    // A 2xx body with errors shows the server message and keeps the screen open,
                    // so the user can change the allocations and tap again.
                    PostSuccessDTO user = response.body();
                    if (user.getErrors() != null) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(BeneficiaryTertiaryAllocations.this, R.style.AlertDialogTheme);
                        builder.setMessage(user.getErrors().getMessage());
                        builder.setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    }
                                });


                            builder.show();

                    } else if (user.getFeedback() != null) {
                        showSuccessDialog(user);
                    } else {
                        // The success message goes to Beneficiaries under postDetails, together
                        // with the policy id, and this screen closes.
                        startActivity(new Intent(BeneficiaryTertiaryAllocations.this, Beneficiaries.class)
                                .putExtra("policy_id", policyID)
                                .putExtra("postDetails", user.getSuccess().getMessage()));
                        finish();

                    }

                } else {
                    // A non-2xx response shows a generic toast and leaves the screen as it is.
                    Toast.makeText(BeneficiaryTertiaryAllocations.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PostSuccessDTO> call, Throwable t) {
                // onFailure covers transport errors such as no connection, so it shows the
                // no-internet text.
                Log.d("Error",String.valueOf(t.getMessage()));
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(BeneficiaryTertiaryAllocations.this, "" + getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Shows the server feedback in a full-screen, non-cancelable dialog. Its two buttons decide
     * where the user goes next.
     */
    public void showSuccessDialog(final PostSuccessDTO user) {
        final Dialog dialog = new Dialog(this, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_final_beneficiary);
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        TextView title_tv, body_tv, soundsGoodTv;
        TextView scoreTv;
        ImageView close_image;

        title_tv = (TextView) dialog.findViewById(R.id.title_tv);
        body_tv = (TextView) dialog.findViewById(R.id.body_tv);
        close_image = (ImageView) dialog.findViewById(R.id.img_close);
        soundsGoodTv = (TextView) dialog.findViewById(R.id.soundsGoodTv);
        scoreTv = (TextView) dialog.findViewById(R.id.scoreTv);

        title_tv.setText("" + user.getFeedback().getTitle());
        body_tv.setText("" + user.getFeedback().getMessage());
        soundsGoodTv.setText("" + user.getFeedback().getLabelName());
        // Points show as "+15 pts" for "15". A null, empty or "0" value hides the score line.
        if (user.getFeedback().getPoints() == null || user.getFeedback().getPoints().isEmpty() || user.getFeedback().getPoints().equalsIgnoreCase("0")) {
            scoreTv.setVisibility(View.GONE);
        } else {
            scoreTv.setText(""+"+"+user.getFeedback().getPoints()+" pts");
        }


        title_tv.setTypeface(fontUtils.getAppBoldFont());
        body_tv.setTypeface(fontUtils.getAppRegularFont());
        soundsGoodTv.setTypeface(fontUtils.getAppBoldFont());
        scoreTv.setTypeface(fontUtils.getAppRegularFont());

        close_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing needs a connection. Online, it logs the event and goes to Beneficiaries
                // with the success message; offline, it shows a toast and keeps the dialog open.
                if (Utils.isConnected(BeneficiaryTertiaryAllocations.this)) {
                    DataController mDataController = new DataController(BeneficiaryTertiaryAllocations.this);
                    mDataController.saveEvent("closed_provide_feedback_popup");
                    dialog.dismiss();
                    startActivity(new Intent(BeneficiaryTertiaryAllocations.this, Beneficiaries.class)
                            .putExtra("policy_id", policyID)
                            .putExtra("postDetails", user.getSuccess().getMessage()));
                    finish();
                } else {
                    Toast.makeText(BeneficiaryTertiaryAllocations.this, "" + getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

                soundsGoodTv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();

                DataController mDataController = new DataController(BeneficiaryTertiaryAllocations.this);

                mDataController.saveEvent("tapped_provide_feedback_sounds_good");

                Intent intent = new Intent(BeneficiaryTertiaryAllocations.this, BenefeciaryFeedbackActivity.class);
                intent.putExtra("policy_id", policyID);
                intent.putExtra("module_id", user.getFeedback().getModuleId());
                intent.putExtra("postDetails", user.getSuccess().getMessage());
                startActivity(intent);
                // finishAffinity closes this activity and the ones below it in the same task, so
                // back from the feedback screen does not return here.
                finishAffinity();

            }
        });


        // The response can arrive after the activity has started finishing, when a dialog has no
        // live window to show in; the check skips that case.
        if (!isFinishing()) {
            dialog.show();
        }


    }


    /**
     * Walks the fields by index, using form element i's rules for field i, and checks only
     * required fields. An empty one shows its validation message, and a required email key also
     * runs Utils.isValidEmail. The first failure shows the banner for 3.5 s and returns false.
     * With no failing required field, it returns true.
     */
    private boolean validate(EditText[] inputEditText) {
        for(int i=0;i<inputEditText.length;i++) {
            EditText onelayout = inputEditText[i];
            if (ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getRules().getRequired()) {
                if (onelayout.getText().toString().trim().equals("")) {

                    mInvalidLabel.setText(ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getValidationMessage());
                    mInvalidDetailsLayout.startAnimation(slidedown);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mInvalidDetailsLayout.startAnimation(slideup);
                           mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                        }
                    }, 3500);


                    return false;
                } else if (ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("email")) {
                    if (!Utils.isValidEmail(onelayout.getText().toString())) {
                        mInvalidLabel.setText(ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mInvalidDetailsLayout.startAnimation(slideup);
                               mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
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
     * GETs the URL given to execute and stores the result, encrypted with Utils.encrypt, under
     * profile in offlineDetails. formData decrypts that same entry to set json_person.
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
            HTTPMethods httpMethods = new HTTPMethods(getApplicationContext());
            return httpMethods.GET(urls[0], null);
        }


        @Override
        protected void onPreExecute() {
            if (getApplicationContext()!=null) {
                offlineDetails = getApplicationContext().getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
            }

        }


        @Override
        protected void onPostExecute(final String result) {
            try {
                final SharedPreferences mPref = getApplicationContext().getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
                // A null result leaves the stored profile as it was. commit writes synchronously
                // before onPostExecute returns.
                if (result != null) {
                    try {
                        SharedPreferences.Editor editor = mPref.edit();
                        editor.putString("profile", Utils.encrypt(result));
                        editor.commit();
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }




    /**
     * Builds one form row per tertiary element and applies that element's rules. Dropdown goes to
     * addQALayout, input and calender go to addInputLayout, and checkbox goes to
     * addCheckboxLayout. Other types add nothing and leave their slots null.
     */
    private void formData() throws JSONException {


       if( ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements() != null ) {
           // All five arrays share the element count, so index i means the same element in each.
           textLabel = new TextView[ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().size()];
           checkbox = new CheckBox[ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().size()];
           imageview = new ImageView[ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().size()];
           labelAndEditText = new View[ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().size()];
           inputEditText = new EditText[ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().size()];

           for (int i = 0; i < ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().size(); i++) {

               if (ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("dropdown")) {

                   mCompleteProfileActivityLayout.addView(addQALayout(ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getTitle(), ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getPlaceholder(), i));

               } else if (ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("input")) {

                   mCompleteProfileActivityLayout.addView(addInputLayout(ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getTitle(), ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getPlaceholder(), i));

               } else if (ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("calender")) {

                   mCompleteProfileActivityLayout.addView(addInputLayout(ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getTitle(), ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getPlaceholder(), i));

               } else if (ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("checkbox")){
                   mCompleteProfileActivityLayout.addView(addCheckboxLayout(ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getTitle(), ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getPlaceholder(), i, ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getInfoText()));
               }

               // The stored profile is decrypted and parsed on each pass. When it has a type key,
               // its data string's person string becomes json_person. An entry that does not parse
               // throws JSONException out of formData.
               offlineDetails = getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);

               if (offlineDetails.contains("profile")) {
                   String finalUrl1 = offlineDetails.getString("profile", "");
                   JSONObject object1 = new JSONObject(Utils.decrypt(finalUrl1));
                   if (object1.has("type")) {
                       String resultJson = object1.getString("data");
                       JSONObject object2 = new JSONObject(resultJson);
                       String person = object2.getString("person");
                       JSONObject json_data1 = new JSONObject(person);

                       json_person = json_data1;

                   }
               }

               // For input elements, the rules' keyboard.ios name picks the input type: default
               // gives text, phonepad gives phone, numberpad gives number and emailaddress gives
               // email text. Any other name keeps the layout's input type.
               if (!TextUtils.isEmpty(ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getRules().getKeyboard().getIos()) && ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("input")) {

                   if (ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("default")) {

                       inputEditText[i].setInputType(InputType.TYPE_CLASS_TEXT);

                   } else if (ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("phonepad")) {

                       inputEditText[i].setInputType(InputType.TYPE_CLASS_PHONE);

                   } else if (ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("numberpad")) {

                       inputEditText[i].setInputType(InputType.TYPE_CLASS_NUMBER);

                   } else if (ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("emailaddress")) {

                       inputEditText[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

                   }
               }

               // With fewer than two tertiary beneficiaries, the even-split row at this index is
               // hidden. The key is looked up in the tertiary group's form list at the same index.
               if (itemsTertiary.size() < 2 && ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getKey().equals("evenly_allocations")) {
                   labelAndEditText[i].setVisibility(View.GONE);
               }


               // With one tertiary beneficiary there is nothing to split, so the per_stirpes row
               // and the divider are hidden and every row is set to a fixed 100%.
               if (itemsTertiary.size() == 1) {

                   // Any exception in this check, such as fewer than two elements, is printed, and
                   // the rows are still filled below.
                   try {
                       if(ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(1) != null && ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(1).getKey().equals("per_stirpes")){
                           labelAndEditText[i].setVisibility(View.GONE);
                           viewAllocation.setVisibility(View.GONE);
                       }
                   } catch (Exception e){
                       e.printStackTrace();
                   }

                   final Gson gson = new GsonBuilder()
                           .registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                   String beneficiary_data = gson.toJson(post_data);
                   try {
                       JSONObject beneficiaries_json1 = new JSONObject(beneficiary_data);
                       JSONObject beneficiaries_json = beneficiaries_json1.getJSONArray("items").getJSONObject(2);
                       JSONArray beneficiaries = beneficiaries_json.getJSONArray("beneficiaries");

                       for (int j = 0; j < beneficiaries.length(); j++) {

                           LinearLayout linearLayout = (LinearLayout) bAllocationLayout.getChildAt(j);

                           EditText mEditText = (EditText) linearLayout.findViewById(R.id.allocationEdit);

                           // validate() reads "100%" as 100, so the single-row total passes
                           // without user input. setFocusable(false) keeps the value from being
                           // edited.
                           mEditText.setText("100%");

                           mEditText.setFocusable(false);
                       }
                   } catch (Exception e){
                       e.printStackTrace();
                   }




               }


               // Only maxVal caps the length; minVal is a lower bound and sets no filter.
               if (!TextUtils.isEmpty(ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getRules().getMaxVal())) {
                   // maxVal "50" gives a 50-character filter. setFilters replaces the field's
                   // existing filters rather than adding to them.
                   int maxLength = Integer.parseInt(ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getRules().getMaxVal());
                   InputFilter[] FilterArray = new InputFilter[1];
                   FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                   inputEditText[i].setFilters(FilterArray);
               }

               if (ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")){
                   inputEditText[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
                   // for 1010111111 -> (101) 011-1111
                   InputFilter[] FilterArray = new InputFilter[1];
                   // This replaces any max length filter set above. It caps the field at
                   // the 14 characters of the full mask.
                   FilterArray[0] = new InputFilter.LengthFilter(14);
                   inputEditText[i].setFilters(FilterArray);
                   final int finalI = i;
                   // The three callbacks are overridden without calling super, so
                   // PhoneNumberFormattingTextWatcher's own formatting does not run. The mask
                   // comes only from afterTextChanged here.
                   inputEditText[i].addTextChangedListener(new PhoneNumberFormattingTextWatcher(){
                       private int cursorComplement;
                       private boolean backspacingFlag = false;
                       private boolean editedFlag = false;

                       @Override
                       public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                           // cursorComplement counts the characters after the cursor, so the
                           // cursor can be put back at the same distance from the end after the
                           // text is rewritten.
                           cursorComplement = s.length()-inputEditText[finalI].getSelectionStart();
                           // a deletion replaces more characters than it inserts
                           if (count > after) {
                               backspacingFlag = true;
                           } else {
                               backspacingFlag = false;
                           }
                       }

                       @Override
                       public void afterTextChanged(Editable s) {
                           String string = s.toString();
                           // what matters are the phone digits beneath the mask, so we always work with a raw string with only digits
                           String phone = string.replaceAll("[^\\d]", "");

                           // if backspacingFlag is true don't apply the mask, but let it be to allow the user to clear the digits he wants
                           // if backspacingFlag is false, a single character has been inserted so we have to do some work

                           // bail if the editText is flagged as being edited
                           // the flag prevent an infinite loop since our own editing triggers the filter again

                           if (!editedFlag) {

                               // the user has entered at least 6 chars and has inserted a char ... mask it
                               if (phone.length() >= 6 && !backspacingFlag) {
                                   editedFlag = true;
                                   // Example: digits "1234567" become "(123) 456-7", and typing at
                                   // the end leaves the cursor at the end.
                                   String ans = "(" + phone.substring(0, 3) + ") " + phone.substring(3, 6) + "-" + phone.substring(6);
                                   inputEditText[finalI].setText(ans);
                                   inputEditText[finalI].setSelection(inputEditText[finalI].getText().length()-cursorComplement);

                                   // the user has entered at least 3 chars and has inserted a char ... mask it
                               } else if (phone.length() >= 3 && !backspacingFlag) {
                                   editedFlag = true;
                                   // Example: digits "1234" become "(123) 4", and "123" alone
                                   // becomes "(123) ".
                                   String ans = "(" + phone.substring(0, 3) + ") " + phone.substring(3);
                                   inputEditText[finalI].setText(ans);
                                   inputEditText[finalI].setSelection(inputEditText[finalI].getText().length()-cursorComplement);
                               }

                           } else {
                               // The setText above fires this callback again. That nested call
                               // finds editedFlag true, clears it and leaves the text alone, so
                               // the next keystroke is masked again.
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



    private void updateBeneficiaries(){

        for (int i=0;i<bAllocationLayout.getChildCount();i++){
            RelativeLayout linearLayout = (RelativeLayout)bAllocationLayout.getChildAt(i);
            EditText mEditText = (EditText) linearLayout.findViewById(R.id.allocationEdit);
            String mText = mEditText.getText().toString().replace(" ","").replace("%","");
            linearLayout.getId();

            if (isDouble(mText)) {
                NumberFormat currencyInstance = NumberFormat.getCurrencyInstance(Locale.US);
                currencyInstance.setMaximumFractionDigits(2);
            } else if (isInt(mText)){
                int mVal = Integer.parseInt(mText);
                try {
                    JSONObject obj = null;
                    obj.put("percentage", mVal + "");
                } catch (Exception e){

                }
            }


        }

    }


    /**
     * Clears the rows and adds one per beneficiary of the payload's third group, in list order, so
     * row index equals beneficiary index.
     */
    private void loadPrimaryAllocation(){
        bAllocationLayout.removeAllViews();
        for(int i=0;i<post_data.getItems().get(2).getBeneficiaries().size();i++) {
            addBeneficiery(post_data.getItems().get(2).getBeneficiaries(),i);
        }
    }


    /**
     * Builds a dropdown row. inputEditText[id] is the otherOption field, which the pickers fill
     * with the chosen text so validate's required check sees a choice.
     */
    private View addQALayout(String name, String hint, int id) {
        View v = mActivity.getLayoutInflater().inflate(R.layout.question_and_answer_item, null);
        v.requestLayout();

        textLabel[id] = (TextView) v.findViewById(R.id.question);
        textLabel[id].getLayoutParams();
        textLabel[id].setText(name);
        textLabel[id].setTypeface(fontUtils.getAppRegularFont());

        TextView pickerHint;
        pickerHint = (TextView) v.findViewById(R.id.pickerHint);
        pickerHint.setHint(hint);
        pickerHint.setTypeface(fontUtils.getAppRegularFont());

        inputEditText[id] = (EditText) v.findViewById(R.id.otherOption);
        inputEditText[id].getLayoutParams();

        inputEditText[id].setTypeface(fontUtils.getAppRegularFont());

        // Each dropdown built overwrites mGenderAnswer and genderLayout, so they point to this
        // row's views only until the next dropdown. The listener below takes mGenderAnswer when it
        // is constructed, while it still points here.
        mGenderAnswer = pickerHint;
        genderLayout = (RelativeLayout)v.findViewById(R.id.dialogBox);


        //if gender then create option dailog

        if (ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(id).getKey().equalsIgnoreCase("state")) {
            // The state element gets OptionsClickListener, using getDropdown_Values when present
            // and getDropdownValues otherwise.
            v.setOnClickListener(new OptionsClickListener(ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(id).getDropdown_Values() != null ? ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(id).getDropdown_Values() : ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(id).getDropdownValues(), pickerHint, id));
            return v;
        }
        // Every other dropdown goes through genderOnClick, with the same preference for
        // getDropdown_Values and the element's placeholder as the dialog title.
        if (ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(id).getDropdown_Values() != null) {

            return genderOnClick(v, ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(id).getDropdown_Values(), answerHint, id, ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(id).getPlaceholder());
        } else {

            return genderOnClick(v, ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(id).getDropdownValues(), answerHint, id, ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(id).getPlaceholder());
        }

    }


    /**
     * Builds a dropdown row like addQALayout and wires it to the first state element found,
     * passing that element's index. With no state element, the row gets no click listener.
     */
    private View addStateLayout(String name, String hint, int pos) {
        View v = mActivity.getLayoutInflater().inflate(R.layout.question_and_answer_item, null);
        v.requestLayout();

        textLabel[pos] = (TextView) v.findViewById(R.id.question);
        textLabel[pos].getLayoutParams();
        textLabel[pos].setText(name);

        textLabel[pos].setTypeface(fontUtils.getAppRegularFont());
        TextView pickerHint;
        pickerHint = (TextView) v.findViewById(R.id.pickerHint);
        pickerHint.setHint(hint);


        pickerHint.setTypeface(fontUtils.getAppRegularFont());



        inputEditText[pos] = (EditText) v.findViewById(R.id.otherOption);
        inputEditText[pos].getLayoutParams();

        inputEditText[pos].setTypeface(fontUtils.getAppRegularFont());

        //if State then create option dailog
        for (int i=0; i<ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().size();i++) {

            if (ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("state")) {

                stateLayout = (RelativeLayout) v.findViewById(R.id.dialogBox);
                answerHint = pickerHint;
                return statesOnClick(v, ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getDropdownValues(), answerHint, i);
            }
        }

        return v;
    }

    /**
     * addStateLayout sets answerHint and stateLayout, and updateFieldErrorStates reads them once
     * answerHint is not null. stateIndex holds the index of the last state choice.
     */
    TextView answerHint, mGenderAnswer;
    RelativeLayout stateLayout, genderLayout;
    int stateIndex;

    /**
     * The listener uses the answerHint field, not the picker argument.
     */
    private View statesOnClick(View v, final List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList, TextView picker, final int position) {

        v.setOnClickListener(new OptionsClickListener(mOptionsList, answerHint, position));
        return v;
    }

    /**
     * The listener gets mGenderAnswer, which addQALayout has just set to this row's hint view.
     */
    private View genderOnClick(View v, final List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList, TextView picker, final int position, final String placeHolder) {

        v.setOnClickListener(new GenderClickListener(mOptionsList, mGenderAnswer, position, placeHolder));
        return v;
    }

    /**
     * Shows the option values in a list dialog. A choice writes the value to the hint and the form
     * field and keeps the option key in sateValueString. It also stores the value under the option
     * key in both personal_info and the form preferences.
     */
    class OptionsClickListener implements View.OnClickListener {
        List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList;
        TextView mPickerHint;
        int position = 0;

        OptionsClickListener(List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList, TextView mPickerHint, int position) {
            this.mOptionsList = mOptionsList;
            this.mPickerHint = mPickerHint;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity,R.style.AlertDialogTheme);
            builder.setTitle("Select a state");
            // keysList and valuesList are built in step, so the index the dialog returns selects
            // both the shown value and its key.
            final List<String> keysList = new ArrayList<>();
            final List<String> valuesList = new ArrayList<>();
            for (int i = 0; i < mOptionsList.size(); i++) {
                keysList.add(mOptionsList.get(i).getKey());
                valuesList.add(mOptionsList.get(i).getValue());
            }
            final String[] mOptions = valuesList.toArray(new String[0]);
            final String[] mOptionsKeys = keysList.toArray(new String[0]);
            builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    stateIndex = which;
                    mPickerHint.setText(mOptions[stateIndex]);
                    sateValueString = mOptionsKeys[stateIndex];
                    inputEditText[position].setText(mOptions[stateIndex]);
                    SharedPreferences sharedPreferences = mActivity.getSharedPreferences("personal_info", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(mOptionsKeys[stateIndex], mOptions[stateIndex]);
                    editor.commit();

                    SharedPreferences sharedPreferences2 = mActivity.getSharedPreferences(IDFORMPREF, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                    editor2.putString(mOptionsKeys[stateIndex], mOptions[stateIndex]);
                    editor2.commit();
                }
            });
            builder.show();
        }
    }

    /**
     * Shows the option values and keeps the matching key in genderValue. Every dropdown built by
     * addQALayout except the state element uses this listener, so each selection lands in
     * genderValue and under "gender" in both preference files.
     */
    class GenderClickListener implements View.OnClickListener {
        List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList;
        TextView mPickerHint;
        int position = 0;
        private String placeholder = "";
        GenderClickListener(List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList, TextView mPickerHint, int position, String placeHolder) {
            this.mOptionsList = mOptionsList;
            this.mPickerHint = mPickerHint;
            this.position = position;
            this.placeholder = placeHolder;

        }

        @Override
        public void onClick(View v) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity,R.style.AlertDialogTheme);
            // The element's placeholder is the dialog title, unlike the fixed title used for
            // states.
            builder.setTitle(placeholder);
            final List<String> keysList = new ArrayList<>();
            final List<String> valuesList = new ArrayList<>();
            for (int i = 0; i < mOptionsList.size(); i++) {
                keysList.add(mOptionsList.get(i).getKey());
                valuesList.add(mOptionsList.get(i).getValue());
            }
            final String[] mOptions = valuesList.toArray(new String[0]);
            final String[] mOptionsKeys = keysList.toArray(new String[0]);
            builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mPickerHint.setText(mOptions[which]);
                    genderValue = mOptionsKeys[which];
                    inputEditText[position].setText(mOptions[which]);
                    SharedPreferences sharedPreferences = mActivity.getSharedPreferences("personal_info", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("gender", mOptionsKeys[which]);
                    editor.commit();

                    SharedPreferences sharedPreferences2 = mActivity.getSharedPreferences(IDFORMPREF, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                    editor2.putString("gender", mOptionsKeys[which]);
                    editor2.commit();
                }
            });
            builder.show();
        }
    }


    /**
     * Repaints input, calender and dropdown fields with the normal background, and shows a banner
     * for a bad email or a short phone number. It only shows messages; a later banner in the
     * continue handler replaces the text.
     */
    private void updateFieldErrorStates() {
        for (int i=0; i<ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().size();i++) {

            if (ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("input") || ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("calender") || ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("dropdown")) {
                inputEditText[i].setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getTheme()));
                if (ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("email")) {

                    if (!Utils.isValidEmail(inputEditText[i].getText().toString())) {
                        mInvalidLabel.setText(ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mInvalidDetailsLayout.startAnimation(slideup);
                               mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                            }
                        }, 3500);

                    }

                } else if (ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")) {

                    // Fewer than 14 characters means an incomplete mask; for example, "(123)
                    // 456-78" is 12.
                    if (inputEditText[i].getText().toString().length() < 14) {

                        mInvalidLabel.setText(ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mInvalidDetailsLayout.startAnimation(slideup);
                               mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                            }
                        }, 3500);
                    }
                } else if (answerHint != null) {
                    // For the other fields, once addStateLayout has set answerHint, a filled state
                    // hint restores the state row's background, and the maxVal filter is applied
                    // again.
                    if (!answerHint.getText().toString().equals("")) {
                        stateLayout.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getTheme()));
                    }



                    if (!ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getRules().getMaxVal().isEmpty()) {

                        int maxLength = Integer.parseInt(ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getRules().getMaxVal());
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        inputEditText[i].setFilters(FilterArray);
                    }
                }
            }
        }
    }


    /**
     * Builds a label and text row for input and calender elements, filling textLabel[pos] and
     * inputEditText[pos]. labelAndEditText[pos] stays null for these rows.
     */
    private View addInputLayout(String name, String hint, int pos) {
        View v = mActivity.getLayoutInflater().inflate(R.layout.label_and_edittext, null);
        v.requestLayout();

        textLabel[pos] = (TextView) v.findViewById(R.id.textLabel);
        textLabel[pos].getLayoutParams();
        textLabel[pos].setText(name);

        textLabel[pos].setTypeface(fontUtils.getAppRegularFont());

        inputEditText[pos] = (EditText) v.findViewById(R.id.inputEditText);
        inputEditText[pos].getLayoutParams();
        inputEditText[pos].setHint(hint);

        inputEditText[pos].setTypeface(fontUtils.getAppRegularFont());

        return v;
    }

    /**
     * Builds a checkbox row and stores it in labelAndEditText[pos], the slot formData hides.
     * Checking logs an event named after the label. A label of exactly "Split allocations evenly",
     * or "Split allocations equally" in any case, also turns even-split mode on or off through
     * disableEnableControls.
     */
    private View addCheckboxLayout(final String labelText, String buttonText, int pos, final PrimaryBeneficiaryDTO.InfoText infoText) {
        labelAndEditText[pos] = mActivity.getLayoutInflater().inflate(R.layout.checkbox_allocation_layout, null);
        labelAndEditText[pos].requestLayout();

        checkbox[pos] = (CheckBox) labelAndEditText[pos].findViewById(R.id.checkbox);
        imageview[pos] = (ImageView) labelAndEditText[pos].findViewById(R.id.personInfoImageview);
        checkbox[pos].getLayoutParams();
        checkbox[pos].setText(labelText);

        checkbox[pos].setTypeface(fontUtils.getAppRegularFont());

        checkbox[pos].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checkValue) {
                if (checkValue == true) {

                    DataController mDataController = new DataController(mContext);
                    mDataController.saveEvent("selected_tertiary_"+buttonView.getText().toString());

                    if (buttonView.getText().equals("Split allocations evenly") || buttonView.getText().toString().equalsIgnoreCase("Split allocations equally")) {

                        disableEnableControls(false, bAllocationLayout);

                    }
                } else {

                    if (buttonView.getText().equals("Split allocations evenly") || buttonView.getText().toString().equalsIgnoreCase("Split allocations equally")) {

                        disableEnableControls(true, bAllocationLayout);

                    }

                }

            }


        });

        // The info icon is hidden when the info text has no description; otherwise it opens
        // showSubHeaderDialog.
        if(infoText.getDescription().isEmpty()){
            imageview[pos].setVisibility(View.GONE);
        }

        imageview[pos].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DataController mDataController = new DataController(mContext);
                mDataController.saveEvent("tapped_tertiary_apply_per_stripes_designation_info_icon");
                showSubHeaderDialog(infoText, labelText);
            }
        });
        return labelAndEditText[pos];
    }

    /**
     * Sets enabled on each child and recurses into LinearLayout children only. Disabling turns
     * status on and shows the evenly-allocated label in every row; enabling turns status off and
     * clears the rows for typing.
     */
    private void disableEnableControls(boolean enable, LinearLayout vg) {

        for (int i = 0; i < vg.getChildCount(); i++) {

            View child = vg.getChildAt(i);

            child.setEnabled(enable);
            if (child instanceof LinearLayout) {
                disableEnableControls(enable, (LinearLayout) child);
            }

        }
        if(!enable){
            status = true;
            //set allocation
            final Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();

            String beneficiary_data = gson.toJson(post_data);
            try {
                JSONObject beneficiaries_json1 = new JSONObject(beneficiary_data);
                JSONObject beneficiaries_json = beneficiaries_json1.getJSONArray("items").getJSONObject(2);
                JSONArray beneficiaries = beneficiaries_json.getJSONArray("beneficiaries");

                for(int i=0;i<beneficiaries.length();i++){
                    LinearLayout linearLayout = (LinearLayout)bAllocationLayout.getChildAt(i);

                    EditText mEditText = (EditText) linearLayout.findViewById(R.id.allocationEdit);

                    // Filters also apply to setText, so the 16-character cap goes on before the
                    // label is written. The 3-character cap used for typing would cut the label to
                    // its first three characters.
                    mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });

                    mEditText.setText(getString(R.string.evenly_allocated));

                    mEditText.setBackground(null);

                    mEditText.setHint("");
                }

            } catch (Exception e){
                e.printStackTrace();
            }



        } else {
            status = false;
            //set allocation
            final Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();

            String beneficiary_data = gson.toJson(post_data);
            try {
                JSONObject beneficiaries_json1 = new JSONObject(beneficiary_data);
                JSONObject beneficiaries_json = beneficiaries_json1.getJSONArray("items").getJSONObject(2);
                JSONArray beneficiaries = beneficiaries_json.getJSONArray("beneficiaries");

                for(int i=0;i<beneficiaries.length();i++){
                    LinearLayout linearLayout = (LinearLayout)bAllocationLayout.getChildAt(i);

                    EditText mEditText = (EditText) linearLayout.findViewById(R.id.allocationEdit);

                    // Three characters fit "100", the value a single row needs to pass the total
                    // check.
                    mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });

                    mEditText.setText(getString(R.string.evenly_allocated));

                    mEditText.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getTheme()));

                    // Clears the label written above, leaving an empty field with the normal
                    // background.
                    mEditText.setText("");

                    mEditText.setHint("");
                }

            } catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows the checkbox's info title and description full-screen. Close always dismisses the
     * dialog, but it logs the close event only when connected and otherwise shows the no-internet
     * toast.
     */
    private void showSubHeaderDialog(final PrimaryBeneficiaryDTO.InfoText infoText, final String labelName) {
        final Dialog dialog = new Dialog(mContext, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_final_challenge);
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        TextView title_tv, body_tv;
        ImageView close_image;

        title_tv = (TextView) dialog.findViewById(R.id.title_tv);
        body_tv = (TextView) dialog.findViewById(R.id.body_tv);
        close_image = (ImageView) dialog.findViewById(R.id.img_close);
        close_image.setContentDescription(getString(R.string.close));
        title_tv.setText(infoText.getTitle());
        body_tv.setText(infoText.getDescription());

        title_tv.setTypeface(fontUtils.getAppBoldFont());
        body_tv.setTypeface(fontUtils.getAppRegularFont());

        close_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isConnected(mContext)) {
                    DataController mDataController = new DataController(mContext);
                    mDataController.saveEvent("closed_tertiary_"+labelName+"_info_popup");
                } else {
                    Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    /**
     * Rebuilds the rows from the payload's second group instead of the third, and changes the
     * heading and button text.
     */
    private void loadContingentAllocation(){
        allocationsTitleTextView.setText("Adjust Tertiary beneficiary allocations");
        continueButton.setText("Review and sign");
        bAllocationLayout.removeAllViews();
        for(int i=0;i<post_data.getItems().get(1).getBeneficiaries().size();i++) {
            addBeneficiery(post_data.getItems().get(1).getBeneficiaries(),i);
        }
    }

    /**
     * Adds one allocation row for arrays[id]; a null list adds nothing. The row id is the index.
     * The name comes from the first of these that is present: first and last name, first name,
     * entity name, trust name, trust type, or type.
     */
    private void addBeneficiery(List<PostBenefeciaryDetailsDTO.Beneficiary> arrays,int id){
        if(arrays != null) {
            LinearLayout bAllocationLayoutAll = (LinearLayout) this.getLayoutInflater().inflate(R.layout.allocation_row, null);
            bAllocationLayoutAll.setId(id);
            final TextView bNameTextView = (TextView) bAllocationLayoutAll.findViewById(R.id.bName);

            bNameTextView.setTypeface(fontUtils.getAppBoldFont());


            if(arrays.get(id).getFirstName()!= null && arrays.get(id).getLastName() != null) {
                bNameTextView.setText(arrays.get(id).getFirstName() + " " + arrays.get(id).getLastName());
            }
            else if(arrays.get(id).getFirstName()!= null){
                bNameTextView.setText(arrays.get(id).getFirstName());
            }
            else if(arrays.get(id).getEntityName() != null) {
                bNameTextView.setText(arrays.get(id).getEntityName());
            } else if(arrays.get(id).getTrustName() != null) {
                bNameTextView.setText(arrays.get(id).getTrustName());
            } else if(arrays.get(id).getTrustType() != null) {
                // Trust type shows in lower case with underscores as spaces, e.g. "LIVING_TRUST"
                // becomes "living trust".
                bNameTextView.setText(arrays.get(id).getTrustType().toLowerCase().replaceAll("_", " "));
            } else if(arrays.get(id).getType() != null) {
                bNameTextView.setText(arrays.get(id).getType());
            }

            final EditText bAllocation = (EditText) bAllocationLayoutAll.findViewById(R.id.allocationEdit);
            bAllocation.setTypeface(fontUtils.getAppRegularFont());
            // The row starts empty with a 0% hint, and validate treats an empty row as a failed
            // total.
            bAllocation.setHint("0%");

            //done
            bAllocation.setImeOptions(EditorInfo.IME_ACTION_DONE);

            bAllocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {

                        // Focus moves the cursor to the end of the text so that typing appends.
                        bAllocation.setSelection(bAllocation.getEditableText().length());
                    }
                }
            });

            new UIUtils(this);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
            // A 25-pixel top margin separates the rows; setMargins takes pixels.
            params.setMargins(0, 25, 0, 0);
            bAllocationLayoutAll.setLayoutParams(params);

            bAllocationLayoutAll.setContentDescription(bNameTextView.getText().toString() + " \n" + bAllocation.getText().toString());

            bAllocationLayout.addView(bAllocationLayoutAll);
        }
    }

    /**
     * Sums the rows and accepts only an exact total of 100; even-split mode skips the check. For
     * example, "50%", "30" and "20" sum to 100 and pass, "50" and "49" sum to 99 and fail, and any
     * empty or 0 row fails.
     */
    private boolean validate() {

        if(status){
            return true;
        }

        double mAllocationsSum = 0;
        for (int i = 0; i < bAllocationLayout.getChildCount(); i++) {
            LinearLayout linearLayout = (LinearLayout) bAllocationLayout.getChildAt(i);
            EditText mEditText = (EditText) linearLayout.findViewById(R.id.allocationEdit);

            String mText = mEditText.getText().toString().replace(" ","").replace("%","");

            if (mText.trim().length() == 0 || mText.trim().equalsIgnoreCase("0") || mText.trim().equalsIgnoreCase("00") || mText.trim().equalsIgnoreCase("000")) {
                // an empty or zero allocation fails the total check
                mAllocationsSum = 0;
                break;
            } else if (isDouble(mText)) {
                // Double.parseDouble also reads forms such as "1e2", which counts as 100. Text
                // that parses as neither type adds nothing.
                double mVal = Double.parseDouble(mText);

                mAllocationsSum+=mVal;

            } else if (isInt(mText)){
                int mVal = Integer.parseInt(mText);

                mAllocationsSum+=mVal;

            }
        }

            // This banner stays up for 3 s, half a second less than the form banners.
            if (mAllocationsSum != 100) {

                //Error Message

                mInvalidLabel.setText(getString(R.string.error_beneficiaries_equals_100));
                mInvalidDetailsLayout.startAnimation(slidedown);
                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mInvalidDetailsLayout.startAnimation(slideup);
                      mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                    }
                }, 3000);


                return false;
            }

        return true;
    }

    /**
     * True when Double.parseDouble accepts the text, e.g. "12.5" or "100"; false for "abc" or an
     * empty string.
     */
    public Boolean isDouble(String number) {
        try {
            double d = Double.parseDouble(number);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * True when Integer.parseInt accepts the text: "100" passes, while "12.5" and "" fail.
     */
    public Boolean isInt(String number) {
        try {
            int d = Integer.parseInt(number);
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

        // A dialog left showing while the activity is paused would stay attached to its window, so
        // it is dismissed here; nothing shows it again on resume.
        if (progressDialog != null && progressDialog.isShowing()) { //if not null and is showing...
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * Date picker dailog
     */
    private class DatePickerDialog extends Dialog {
        /**
         * A calendar dialog whose OK button confirms a date into hashMapDate, dobDate, both
         * preference files and every calender field.
         */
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

            Calendar c = GregorianCalendar.getInstance();
            Date date = new Date();
            c.setTime(date);
            // The first opening shows today minus thirty years. After an OK, pickerStatus makes it
            // open on the last confirmed date.
            c.add(Calendar.YEAR, -30);

            if (pickerStatus) {
                defaultDate = prevDate;
            } else {
                defaultDate = c.getTime();
            }

            String formattedDate1 = new SimpleDateFormat("MMMM dd, yyyy").format(defaultDate);

            String day = (String) DateFormat.format("EEEE", defaultDate);
            String month = (String)DateFormat.format("MMM", defaultDate);
            String monthNumber  = (String) DateFormat.format("MM",   defaultDate);
            String Year =(String) DateFormat.format("yyyy", defaultDate);
            String dateNum =(String) DateFormat.format("dd", defaultDate);

            // DatePicker months start at 0, so "03" becomes 2.
            mDatePicker.init(Integer.parseInt(Year),Integer.parseInt(monthNumber)-1, Integer.parseInt(dateNum), null);

            // Dates after today cannot be picked.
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

                        Calendar cal = Calendar.getInstance();

                        cal.getTime();

                        dobDay = mDatePicker.getDayOfMonth();
                        dobMonth = mDatePicker.getMonth() + 1;
                        dobYear = mDatePicker.getYear();

                        // The parts are joined without padding, e.g. "1990-3-7". Parsing with
                        // yyyy-MM-dd accepts that, and formatting gives "1990-03-07".
                        String day = Integer.toString(dobYear) + "-" + Integer.toString(dobMonth) + "-" + Integer.toString(dobDay);
                        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                        prevDate = simpleDate.parse(day);


                        hashMapDate = simpleDate.format(prevDate);

                        //Add Validations
                        if (System.currentTimeMillis() < prevDate.getTime()) {
                            Toast.makeText(mActivity,"Invalid date", Toast.LENGTH_LONG).show();
                        } else {
                            // A valid date is stored as yyyy-MM-dd under dob in personal_info and
                            // as MM/dd/yyyy in the form preferences.
                            String formattedDate1 = new SimpleDateFormat("MMMM dd, yyyy").format(prevDate);
                            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                            dobDate = sdf.format(prevDate);
                            SharedPreferences sharedPreferences = mActivity.getSharedPreferences("personal_info", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("dob", hashMapDate);
                            editor.commit();
                            SharedPreferences sharedPreferences2 = mActivity.getSharedPreferences(IDFORMPREF, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                            editor2.putString("dob", dobDate);
                            editor2.commit();

                            // Every calender field gets the same MM/dd/yyyy text, e.g.
                            // "03/07/1990".
                            for(int i=0;i<ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().size();i++) {
                                if (ori_data.getData().getAllocations().getTertiary().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("calender")) {

                                    inputEditText[i].setText(dobDate);

                                }
                            }
                        }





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
     * Request code 1 is the one GetBeneficieriesDocuSign uses to start SignatureRequestActivity.
     * The screen closes only on RESULT_OK with signed set to true.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == 1) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                if(data.getBooleanExtra("signed", false)) {
                    finish();
                }
            }
        }
    }

    /**Post Beneficieries**/
    private class PostBeneficieries extends AsyncTask<String, Void, String> {

        /**
         * POSTs beneficiaries_response to Config.GET_BENIFICIARIES. A data key stores its text
         * under allocations in the allocations preferences and closes the screen; an errors array
         * shows the first error's detail.
         */
        @Override
        protected String doInBackground(String... urls) {

            HTTPMethods httpMethods = new HTTPMethods(BeneficiaryTertiaryAllocations.this);

            return httpMethods.JSONPost(Config.GET_BENIFICIARIES, beneficiaries_response.toString());
        }

        @Override
        protected void onPreExecute() {

            if (progressDialog == null) {
                progressDialog = new ProgressDialog(BeneficiaryTertiaryAllocations.this, R.style.MyAlertDialogStyle);
            }
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {

                try {

                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("data")) {
                        SharedPreferences sharedPreferences = getSharedPreferences("allocations", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("allocations", jsonObject.optString("data"));
                        editor.commit();

                        finish();
                    } else if (jsonObject.has("errors")) {
                        try {
                            JSONArray errorJsonArray = jsonObject.optJSONArray("errors");
                            if (errorJsonArray != null) {
                                JSONObject errorJsonObject = errorJsonArray.optJSONObject(0);
                                if (errorJsonObject != null) {
                                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(BeneficiaryTertiaryAllocations.this,R.style.AlertDialogTheme);
                                    alertDialog.setTitle("");
                                    alertDialog.setMessage(errorJsonObject.optString("detail"));
                                    alertDialog.setNegativeButton("ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    alertDialog.show();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                } catch (Exception e) {

                    // A response that does not parse is reported through ErrorEventLog on the
                    // thread pool, and finally dismisses the progress dialog.
                    StringWriter errors = new StringWriter();

                    HashMap<String, String> postDataParams = new HashMap<String, String>();

                    postDataParams.put("source", "Get Beneficieries doc sign : "+Config.POST_DOCUSIGN_GETPDF);
                    postDataParams.put("message", errors.toString());

                    new ErrorEventLog(BeneficiaryTertiaryAllocations.this, postDataParams, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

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

    /**Post Beneficieries DocuSign**/
    private class PostBeneficieriesDocuSign extends AsyncTask<String, Void, String> {

        /**
         * PUTs the envelope id to Config.POST_DOCUSIGN_GETPDF. A data response starts
         * PostBeneficieries, which shows the progress dialog again.
         */
        @Override
        protected String doInBackground(String... urls) {

            HTTPMethods httpMethods = new HTTPMethods(BeneficiaryTertiaryAllocations.this);

            HashMap<String, String> postDataParams = new HashMap<String, String>();


            postDataParams.put("envelopeID", envolopeID);

            return httpMethods.PUT(Config.POST_DOCUSIGN_GETPDF, postDataParams);
        }

        @Override
        protected void onPreExecute() {

            if (progressDialog == null) {
                progressDialog = new ProgressDialog(BeneficiaryTertiaryAllocations.this, R.style.MyAlertDialogStyle);
            }
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {

            try {

                // The dialog is dismissed before parsing, so it does not stay up when the response
                // has neither data nor errors.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("data")) {
                        new PostBeneficieries().execute();

                    } else if (jsonObject.has("errors")) {
                        try {
                            JSONArray errorJsonArray = jsonObject.optJSONArray("errors");
                            if (errorJsonArray != null) {
                                JSONObject errorJsonObject = errorJsonArray.optJSONObject(0);
                                if (errorJsonObject != null) {
                                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(BeneficiaryTertiaryAllocations.this,R.style.AlertDialogTheme);
                                    alertDialog.setTitle("");
                                    alertDialog.setMessage(errorJsonObject.optString("detail"));
                                    alertDialog.setNegativeButton("ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    alertDialog.show();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            } catch (Exception e) {
                StringWriter errors = new StringWriter();

                HashMap<String, String> postDataParams = new HashMap<String, String>();

                postDataParams.put("source", "Get Beneficieries doc sign : "+Config.POST_DOCUSIGN_GETPDF);
                postDataParams.put("message", errors.toString());

                new ErrorEventLog(BeneficiaryTertiaryAllocations.this, postDataParams, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");


            }
        }
    }


    /**
     * Get Beneficieries Docusign
     */
    private class GetBeneficieriesDocuSign extends AsyncTask<String, Void, String> {
        /**
         * POSTs the payload JSON to Config.POST_DOCUSIGN_GETPDF with policy_id and is_married set
         * to 0. It then opens SignatureRequestActivity with the returned form URL, image URL and
         * envelope id.
         */
        private String bene_response;

        public GetBeneficieriesDocuSign(String bene_response) {
            this.bene_response = bene_response;
        }

        @Override
        protected String doInBackground(String... urls) {

            HTTPMethods httpMethods = new HTTPMethods(BeneficiaryTertiaryAllocations.this);

            HashMap<String, String> postDataParams = new HashMap<String, String>();

            postDataParams.put("policy_id", policyID);
            postDataParams.put("is_married", "0");

            return httpMethods.JSONPost(Config.POST_DOCUSIGN_GETPDF, bene_response, postDataParams);
        }

        @Override
        protected void onPreExecute() {

            if (progressDialog == null) {
                progressDialog = new ProgressDialog(BeneficiaryTertiaryAllocations.this, R.style.MyAlertDialogStyle);
            }
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (!jsonObject.has("errors")) {
                        if (jsonObject.has("data")) {
                            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                            if (jsonObject1 != null) {
                                // Each value is read under its snake_case key first, and under its
                                // camelCase key if that is missing. When both are missing, the
                                // field keeps its previous value.
                                if (jsonObject1.has("form_url")) {
                                    docUrl = jsonObject1.optString("form_url");
                                } else if (jsonObject1.has("formURL")) {
                                    docUrl = jsonObject1.optString("formURL");
                                }

                                if (jsonObject1.has("image_url")) {
                                    image_url = jsonObject1.optString("image_url");
                                } else if (jsonObject1.has("imageURL")) {
                                    image_url = jsonObject1.optString("imageURL");
                                }

                                if (jsonObject1.has("envelope_id")) {
                                    envolopeID = jsonObject1.optString("envelope_id");
                                } else if (jsonObject1.has("envelopeID")) {
                                    envolopeID = jsonObject1.optString("envelopeID");
                                }

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                Intent mIntent = new Intent(BeneficiaryTertiaryAllocations.this, SignatureRequestActivity.class);
                                mIntent.putExtra("url", docUrl);
                                mIntent.putExtra("image_url", image_url);
                                mIntent.putExtra("envolopeID", envolopeID);
                                mIntent.putExtra("beneficieries", bene_response);
                                mIntent.putExtra("policy_id", policyID);
                                // Started for result with code 1, so onActivityResult can close
                                // this screen once signing reports success.
                                BeneficiaryTertiaryAllocations.this.startActivityForResult(mIntent, 1);

                            }
                        }
                    } else {
                        try {
                            // Here errors is read as an object with a message. An errors value
                            // that is not an object gives the generic toast.
                            JSONObject errorJsonObject = jsonObject.optJSONObject("errors");
                            if (errorJsonObject != null) {
                                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(BeneficiaryTertiaryAllocations.this,R.style.AlertDialogTheme);
                                alertDialog.setTitle("");
                                alertDialog.setMessage(errorJsonObject.optString("message"));
                                alertDialog.setNegativeButton("ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            } else {
                                Toast.makeText(BeneficiaryTertiaryAllocations.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            } catch (Exception e) {
                StringWriter errors = new StringWriter();
                // The stack trace is written into the StringWriter so that ErrorEventLog receives
                // it as the message.
                e.printStackTrace(new PrintWriter(errors));
                Toast.makeText(BeneficiaryTertiaryAllocations.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();

                HashMap<String, String> postDataParams = new HashMap<String, String>();

                postDataParams.put("source", "Get Beneficieries doc sign : "+Config.POST_DOCUSIGN_GETPDF);
                postDataParams.put("message", errors.toString());

                new ErrorEventLog(BeneficiaryTertiaryAllocations.this, postDataParams, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");


            } finally {

                // finally dismisses the dialog on every path, including the error alert.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }
        }
    }



    /**
     * Only request code 527 is handled. A grant places the call to the support number; a denial
     * does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 527: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
                        startActivity(intent);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }

                }
                break;
            }
        }

    }


    /**
     * The empty body keeps both the system back key and the toolbar navigation from leaving the
     * screen; back_img and the dialogs are the exits.
     */
    @Override
    public void onBackPressed() {


    }
}
