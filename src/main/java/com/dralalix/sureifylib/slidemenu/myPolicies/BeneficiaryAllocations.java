/*
 * Shows the primary beneficiaries as rows, each with an editable allocation percentage, plus extra
 * fields whose types, labels, rules and dropdown options come from the primary allocation form
 * elements in ori_data. On Continue the fields are checked. The checkbox choices and each row's
 * percentage are then written into items[0] of post_data by round-tripping it through Gson and
 * org.json, and the total must be 100 unless the split-evenly box is ticked. The updated data
 * moves on to the contingent screen, else the tertiary screen, else it is submitted: through a
 * Retrofit post, or, when the bene_e_sign preference is set, through a document-signing request
 * that opens SignatureRequestActivity. The form arrays are indexed by form element position and
 * the allocation rows by beneficiary position, so the rows must exist before formData runs.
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
import android.widget.FrameLayout;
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
import com.dralalix.sureifylib.datamodals.PostBenefeciaryDetailsDTO.Beneficiary;
import com.dralalix.sureifylib.datamodals.PostBenefeciaryDetailsDTO.Item;
import com.dralalix.sureifylib.datamodals.PostSuccessDTO;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO.DropdownValue;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO.FormElement;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO.InfoText;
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

import java.io.Serializable;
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

/**
 * Launch with ori_data and beneficiaries_dto extras: onCreate reads ori_data's primary screen
 * info, and loadPrimaryAllocation reads post_data's first item, before anything else can fill
 * them.
 */
public class BeneficiaryAllocations extends DralalixAppCompactAcivity {

    TextView allocationsTitleTextView;
    TextView descriptionHeadingTextView;
    TextView bNameTextView;
    private RelativeLayout beneAllocationView;
    TextView allocationtextView;
    LinearLayout bAllocationLayout;
    Button continueButton;
    ProgressDialog progressDialog;
    private ImageView back_img;
    /**
     * One list per beneficiary tier, carried unchanged to the next screens. onCreate replaces any
     * absent extra with an empty list, so the size checks that pick the button label and the next
     * screen do not see null.
     */
    private List<Beneficiary> itemsPrimary, itemsContingent, itemsTertiary;
    /**
     * Form element list passed through to the contingent and tertiary screens. This screen builds
     * its own form from ori_data instead.
     */
    private List<PrimaryBeneficiaryDTO.FormElement> ben_allocation;
    private ProgressDialog progress;
    /**
     * Read from the "isprimary" extra, default true.
     */
    boolean isPrimary = true;
    RelativeLayout mInvalidDetailsLayout;
    Animation slideup, slidedown;
    private View viewAllocation;
    /**
     * docUrl, envolopeID and image_url are filled from the signing response in
     * GetBeneficieriesDocuSign and forwarded to SignatureRequestActivity.
     * PostBeneficieriesDocuSign sends envolopeID back.
     */
    String docUrl="";
    String envolopeID = "";
    String image_url = "";
    private Context mContext;
    private Item primaryItem;
    /**
     * Source of every form definition on this screen. Each lookup goes through
     * getData().getAllocations().getPrimary().getItems().get(0).getFormElements(), and index i
     * there matches index i in the view arrays below.
     */
    private PrimaryBeneficiaryDTO ori_data;
    ImageView mCloseMessage;
    TextView mInvalidLabel;

    /**
     * The four view arrays are sized to the form element count in formData. An index is filled
     * only for the kind of row built there: input, calender and dropdown rows fill textLabel and
     * inputEditText, while checkbox rows fill checkbox, imageview and labelAndEditText.
     */
    TextView[] textLabel ;
    ImageView[] imageview;
    CheckBox[] checkbox;
    EditText[] inputEditText ;
    private LinearLayout screenDetailsLayout;
    private LinearLayout mCompleteProfileActivityLayout;
    private View[] labelAndEditText;
    Activity mActivity;
    TextView  mGenderAnswer;
    RelativeLayout genderLayout;
    RelativeLayout stateLayout;
    TextView answerHint;
    /**
     * Index of the last state option picked, used to read the key and label for the preference
     * write.
     */
    int stateIndex;
    private TextView questionTv;
    private TextView subTextTv;
    /**
     * defaultDate seeds the date picker. prevDate keeps the last accepted pick so the picker
     * reopens on it once pickerStatus is true.
     */
    Date defaultDate;
    Date prevDate;
    /**
     * Declared for background tasks; the tasks in this class are started directly with execute.
     */
    ArrayList<AsyncTask> mAsyncTasks;
    private PrimaryBeneficiaryDTO.Item benefeciaries_data;
    boolean hasContingent = false;
    /**
     * Day, month and year from the date picker. The month is stored 1-based, e.g. March is 3,
     * because DatePicker reports 0-based months.
     */
    int dobDay;
    int dobMonth;
    boolean pickerStatus = false;
    String dobDate;
    int dobYear;
    String policyID;
    /**
     * Name of the second preferences file that gender, state and date picks are mirrored into,
     * next to "personal_info".
     */
    private String IDFORMPREF = "personal_info_form";
    /**
     * Date of birth as yyyy-MM-dd, set when the date picker's OK is tapped. It is empty until then
     * and is sent for the date_of_birth key.
     */
    private String hashMapDate="";
    /**
     * Payload that is edited and forwarded. Its items[0].beneficiaries order matches the order of
     * rows in bAllocationLayout.
     */
    private PostBenefeciaryDetailsDTO post_data;
    /**
     * Raw response string from the incoming intent. It is handed back unchanged on back navigation
     * and posted by PostBeneficieries.
     */
    private String beneficiaries_response;
    /**
     * Key, not display text, of the chosen gender option. It is put in the field map for the
     * gender element.
     */
    private String genderValue = "";
    private SharedPreferences offlineDetails;
    /**
     * Key of the chosen state option, put in the field map for the state element.
     */
    private String sateValueString = "";
    /**
     * Person object from the cached profile. formData sets it when the profile JSON has a "type"
     * entry.
     */
    private JSONObject json_person = null;
    private PrimaryBeneficiaryViewModel primaryBeneficiaryViewModel;
    private PrimaryBeneficiaryDTO primaryBeneficiaryDTO;
    private String ben_type = "";
    private String subType = "";
    private String result = "";
    private String checkData = "";
    /**
     * True while the split-evenly checkbox has disabled the rows. The Continue handler then sends
     * "0" for every allocation, and validate() skips the 100 total check.
     */
    private boolean status = false;
    /**
     * A non-empty value from the "screenType" extra makes back navigation return to Beneficiaries
     * instead of the review screen.
     */
    private String screenType = "";
    private PrimaryBeneficiaryDTO.Utma utma_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benificiary_allocation);

        mActivity =  this;

        mContext = this;
        SharedPref.init(mContext);

        Intent mIntent = getIntent();


        // Any exception while reading extras is printed and onCreate carries on. If the failure
        // comes before the empty-list defaults, later size checks may still meet null lists.
        try {
        policyID = mIntent.getStringExtra("policy_id");
            if (getIntent().hasExtra("beneficiaries_response")) {
                beneficiaries_response = getIntent().getStringExtra("beneficiaries_response");
            }

            if (getIntent().hasExtra("beneficiaries_dto")) {
                post_data = (PostBenefeciaryDetailsDTO) getIntent().getSerializableExtra("beneficiaries_dto");
            }

            if (getIntent().hasExtra("ori_data")) {
                ori_data = (PrimaryBeneficiaryDTO) getIntent().getSerializableExtra("ori_data");
            }


            if (getIntent().hasExtra("ben_allocation")) {
                // Unchecked casts: the extras are expected to be serializable lists of the
                // declared element types.
                ben_allocation = (List<FormElement>) getIntent().getSerializableExtra("ben_allocation");
            }

            if (getIntent().hasExtra("post_data_primary")) {
                itemsPrimary = (List<Beneficiary>) getIntent().getSerializableExtra("post_data_primary");
            }
            if (getIntent().hasExtra("post_data_contingent")) {
                itemsContingent = (List<Beneficiary>) getIntent().getSerializableExtra("post_data_contingent");
            }

            if (getIntent().hasExtra("post_data_tertiary")) {
                itemsTertiary = (List<Beneficiary>) getIntent().getSerializableExtra("post_data_tertiary");
            }


            // Missing tiers become empty lists, so a screen launched without contingent or
            // tertiary extras behaves as if those tiers have no beneficiaries.
            if (itemsPrimary == null) {
                itemsPrimary = new ArrayList<Beneficiary>();
            }

            if (getIntent().hasExtra("screenType")) {
                screenType = getIntent().getStringExtra("screenType");
            }
            if (itemsContingent == null) {
                itemsContingent = new ArrayList<Beneficiary>();
            }

            if (itemsTertiary == null) {
                itemsTertiary = new ArrayList<Beneficiary>();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Clears the UTMA and custodian preference values so entries from an earlier pass through
        // the flow do not carry into this one.
        SharedPref.write("primaryUTMA","");
        SharedPref.write("contingentUTMA","");
        SharedPref.write("primary_custodian_name","");
        SharedPref.write("contingent_custodian_name","");

        isPrimary = mIntent.getBooleanExtra("isprimary", true);
        allocationsTitleTextView = (TextView) findViewById(R.id.titleAllocation);
        descriptionHeadingTextView = (TextView) findViewById(R.id.descriptionAllocation);
        // Title and description come from the primary screen info in ori_data. Appending "" turns
        // the value into a String for setText.
        allocationsTitleTextView.setText(ori_data.getData().getAllocations().getPrimary().getScreenInfo().getTitle() + "");
        descriptionHeadingTextView.setText(ori_data.getData().getAllocations().getPrimary().getScreenInfo().getDescription() + "");
        bNameTextView = (TextView) findViewById(R.id.bNameheading);
        beneAllocationView = (RelativeLayout) findViewById(R.id.beneAllocationView);
        allocationtextView = (TextView) findViewById(R.id.bAllocationheading);
        bAllocationLayout = (LinearLayout) findViewById(R.id.allocationsLayout);
        mCompleteProfileActivityLayout = (LinearLayout) findViewById(R.id.idScreenLayout);
        continueButton = (Button) findViewById(R.id.continueAllocaiton);
        viewAllocation = findViewById(R.id.viewAllocation);

        allocationsTitleTextView.setTypeface(fontUtils.getAppBoldFont());
        descriptionHeadingTextView.setTypeface(fontUtils.getAppRegularFont());

        // Lets the heading row be read by accessibility services as one item naming both column
        // headings.
        beneAllocationView.setContentDescription(bNameTextView.getText().toString()+" \n and"+allocationtextView.getText().toString());
        bNameTextView.setTypeface(fontUtils.getAppRegularFont());
        allocationtextView.setTypeface(fontUtils.getAppRegularFont());
        continueButton.setTypeface(fontUtils.getAppBoldFont());

        // Only one case shows "Review and sign": no contingent and no tertiary beneficiaries, with
        // the bene_e_sign preference true. Three non-empty tiers give Continue, and so does any
        // other mix, e.g. contingent empty and tertiary non-empty.
        if (itemsPrimary.size()!=0&&itemsContingent.size()!=0&&itemsTertiary.size()!=0) {
            continueButton.setText(getString(R.string.continue_string));
        }else if (itemsContingent.size() == 0 && itemsTertiary.size() == 0){
            if (SharedPref.read("bene_e_sign", false)) {
                continueButton.setText(getString(R.string.review_and_sign));
            }else {
                continueButton.setText(getString(R.string.continue_string));
            }
        }else {
            continueButton.setText(getString(R.string.continue_string));
        }

        continueButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The analytics event is picked by comparing the button's current label, so it
                // follows whatever label the branch above set.
                if (continueButton.getText().toString().equalsIgnoreCase(getString(R.string.review_and_sign))) {
                    Context mContext = BeneficiaryAllocations.this;
                    DataController dataController = new DataController(mContext);
                    dataController.saveEvent("tapped_primary_allocations_review_and_sign");
                } else {
                    Context mContext = BeneficiaryAllocations.this;
                    DataController dataController = new DataController(mContext);
                    dataController.saveEvent("tapped_primary_allocations_continue");
                }
                // This call only resets field backgrounds and shows banners. Whether the flow goes
                // on is decided by validate(inputEditText), the phone length check and validate()
                // below.
                updateFieldErrorStates();
                // Returns false at the first required field that is empty, or the first required
                // email that is malformed, after showing that element's validation message.
                boolean isAccept = validate(inputEditText);
                if(isAccept) {
                    // For each form element, hm gets one value under the element's key. Picked
                    // dates, states and genders use their stored fields rather than the edit text,
                    // checkboxes use "true" or "false", and phone numbers are reduced to digits.
                    HashMap<String, String> hm = new HashMap<String, String>();
                    primaryItem = new PostBenefeciaryDetailsDTO.Item();
                    // Runs over every form element, so each checkbox and phone element in the list
                    // is examined.
                    for (int i = 0; i < ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().size(); i++) {
                        if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("date_of_birth")) {
                            hm.put(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey(), hashMapDate);

                        } else if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("state")) {
                            hm.put(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey(), sateValueString);
                        } else if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("gender")) {
                            hm.put(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey(), genderValue);
                        } else if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("checkbox")) {
                            // checkbox[i] is set because addCheckboxLayout filled that index for
                            // checkbox elements. Two checkbox keys are also copied onto
                            // primaryItem so their values reach the payload.
                            hm.put(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey(), String.valueOf(checkbox[i].isChecked()));

                            if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("evenly_allocations")) {
                                primaryItem.setEvnelyAllocations(checkbox[i].isChecked());
                            } else if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("per_stirpes")) {
                                primaryItem.setPerStripes(checkbox[i].isChecked());
                            }

                        } else if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")) {
                            // Fourteen characters is the full formatted length, e.g. "(123)
                            // 456-7890". Anything shorter stops the flow with an "Invalid phone
                            // number" banner that hides after 3.5 seconds unless accessibility is
                            // on.
                            if (inputEditText[i].getText().length() < 14) {
                                isAccept = false;
                                mInvalidLabel.setText("Invalid phone number");
                                mInvalidDetailsLayout.startAnimation(slidedown);
                                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                                UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(!Utils.isAccessibiltyEnabled(BeneficiaryAllocations.this)){
                                            mInvalidDetailsLayout.startAnimation(slideup);
                                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }, 3500);
                            } else {
                                // The substrings skip the brackets, space and dash of the
                                // formatted value: "(123) 456-7890" gives "123" + "456" + "7890" =
                                // "1234567890".
                                hm.put(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey(), inputEditText[i].getText().toString().substring(1, 4) + inputEditText[i].getText().toString().substring(6, 9) + inputEditText[i].getText().toString().substring(10, 14));
                            }
                        } else {
                            // Other inputs are stored trimmed.
                            hm.put(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey(), inputEditText[i].getText().toString().trim());
                        }
                    }
                }
                    // validate() runs only after the form fields passed, so its total banner
                    // never replaces a field's banner.
                    if (isAccept && validate()) {

                        // post_data is serialized so items[0] can be edited as a JSONObject.
                        // primaryItem is serialized only to read its two flag values back under
                        // their JSON names.
                        Gson gson = new GsonBuilder().registerTypeAdapter(Long.class,
                                new Utils.LongTypeAdapter()).create();
                        String utma_form1 = (gson.toJson(post_data));
                        String standard1 = (gson.toJson(primaryItem));
                        JSONObject Jobj = null;

                        try {
                            Jobj = new JSONObject(utma_form1);
                            JSONObject Jobj1 = new JSONObject(standard1);
                            JSONArray jsonArray = Jobj.getJSONArray("items");
                            JSONObject jsonObjects = jsonArray.getJSONObject(0);

                            try {
                                // optString gives "" when primaryItem's JSON lacks the key. A
                                // failure while putting is printed and the allocation copy still
                                // runs.
                                jsonObjects.put("evenly_allocations", Jobj1.optString("evenly_allocations"));
                                jsonObjects.put("per_stripes", Jobj1.optString("per_stripes"));

                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                            // Beneficiary i in the payload is paired with row i of
                            // bAllocationLayout, since loadPrimaryAllocation added one row per
                            // beneficiary in the same order.
                            JSONArray jsonArray1 = jsonObjects.getJSONArray("beneficiaries");

                            // Copy each row's allocation into the matching beneficiary
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                LinearLayout view = (LinearLayout) bAllocationLayout.getChildAt(i);
                                EditText box = (EditText) view.findViewById(R.id.allocationEdit);
                                // Spaces and the percent sign are stripped, e.g. "50 %" becomes
                                // "50" and "100%" becomes "100".
                                String allocation = box.getText().toString().replace(" ", "").replace("%", "");
                                JSONObject job = jsonArray1.getJSONObject(i);

                                // isDouble also accepts whole numbers, so "50" takes this branch
                                // and is sent as typed. With the split-evenly box ticked (status
                                // true), "0" is sent instead.
                                if (isDouble(allocation)) {
                                    NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
                                    format.setMaximumFractionDigits(2);
                                    if (!status) {
                                        job.put("allocation", (allocation));
                                    }else {
                                        job.put("allocation", "0");
                                    }
                                } else if (isInt(allocation)) {
                                    int number = Integer.parseInt(allocation);
                                    if (!status) {
                                        job.put("allocation", number + "");
                                    }else {
                                        job.put("allocation", "0");
                                    }
                                } else {
                                    // Text that does not parse as a number, such as the
                                    // evenly-allocated label or an empty box, is sent as "0".
                                    job.put("allocation", "0");
                                }

                            }

                            Gson gson_update = new GsonBuilder().registerTypeAdapter(Long.class,
                                    new Utils.LongTypeAdapter()).create();
                            Type beneficaires = new TypeToken<PostBenefeciaryDetailsDTO>() {
                            }.getType();
                            // post_data is rebuilt from the edited JSON, so the extras and the
                            // submit path below carry the new allocations and flags.
                            post_data = gson_update.fromJson(Jobj.toString(), beneficaires);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Routing order: contingent screen if that tier has beneficiaries, else
                        // tertiary, else submit from here. The next screen gets the same extras,
                        // with beneficiaries_response replaced by the edited JSON.
                        if (itemsContingent.size() > 0) {
                            Intent intent = new Intent(BeneficiaryAllocations.this, BeneficiaryContingentAllocations.class);
                            intent.putExtra("policy_id", policyID);
                            intent.putExtra("beneficiaries_dto", post_data);
                            intent.putExtra("post_data_primary", (Serializable) itemsPrimary);
                            intent.putExtra("post_data_contingent", (Serializable) itemsContingent);
                            intent.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                            intent.putExtra("ori_data", ori_data);
                            intent.putExtra("beneficiaries_response", Jobj.toString());
                            intent.putExtra("ben_allocation", (Serializable) ben_allocation);
                            startActivity(intent);

                        } else if (itemsTertiary.size() > 0) {
                            Intent intent = new Intent(BeneficiaryAllocations.this, BeneficiaryTertiaryAllocations.class);
                            intent.putExtra("policy_id", policyID);
                            intent.putExtra("beneficiaries_dto", post_data);
                            intent.putExtra("post_data_primary", (Serializable) itemsPrimary);
                            intent.putExtra("post_data_contingent", (Serializable) itemsContingent);
                            intent.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                            intent.putExtra("ori_data", ori_data);
                            intent.putExtra("beneficiaries_response", Jobj.toString());
                            intent.putExtra("ben_allocation", (Serializable) ben_allocation);
                            startActivity(intent);
                        } else {

                            // The final payload is serialized from the rebuilt post_data. The
                            // bene_e_sign preference chooses the signing request over the direct
                            // post.
                            Gson gson_update1 = new GsonBuilder().registerTypeAdapter(Long.class,
                                    new Utils.LongTypeAdapter()).create();
                            Type beneficaires = new TypeToken<PostBenefeciaryDetailsDTO>() {
                            }.getType();
                            String response = gson_update1.toJson(post_data, beneficaires);
                            if (SharedPref.read("bene_e_sign", false)) {
                                new GetBeneficieriesDocuSign(response).execute();
                            } else {
                                postData(response);
                            }
                        }
                    }

            }
        });




        // The banner views are looked up after the Continue listener is registered. They are read
        // only when the button is clicked, which cannot happen before onCreate returns.
        mInvalidLabel = (TextView) findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());
        // slidedown is played when a banner is shown and slideup when it is hidden, here and in
        // every validation path.
        slideup = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down_from_top);
        mInvalidDetailsLayout = (RelativeLayout) findViewById(R.id.invalidDetailsLayout);
        mCloseMessage = (ImageView) findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close error banner");
        // Lets the user close a banner by hand, which matters when accessibility is on because the
        // delayed hide then leaves it visible.
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });


        Toolbar toolbarWithBackBtn = (Toolbar) findViewById(R.id.toolbar);
        TextView titlePlan = (TextView) toolbarWithBackBtn.findViewById(R.id.devices);
        titlePlan.setTypeface(fontUtils.getAppBoldFont());
        titlePlan.setText("");
        TextView sparText = (TextView) toolbarWithBackBtn.findViewById(R.id.saveDetails);
        sparText.setVisibility(View.GONE);
        sparText.setText("");
        TextView skipPage = (TextView) toolbarWithBackBtn.findViewById(R.id.skipPage);
        back_img = (ImageView) toolbarWithBackBtn.findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        skipPage.setVisibility(View.GONE);

        ImageView callIv = (ImageView) toolbarWithBackBtn.findViewById(R.id.callIv);

        // The call icon appears only when a support phone text is configured.
        if (!TextUtils.isEmpty(DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT())) {
            callIv.setVisibility(View.VISIBLE);
        } else {
            callIv.setVisibility(View.GONE);
        }
        callIv.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                try {
                    DataController dataController = new DataController(BeneficiaryAllocations.this);
                    dataController.saveEvent("tapped_call");
                    // Without CALL_PHONE permission the call is requested.
                    // onRequestPermissionsResult handles the same request code 527 and places the
                    // call once permission is granted.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(BeneficiaryAllocations.this, new String[]{Manifest.permission.CALL_PHONE}, 527);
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
        // The back image and the toolbar navigation both go through onBackPressed, so the
        // analytics event and the routing there apply to every back path.
        back_img.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });
        skipPage.setText("Cancel");
        skipPage.setTypeface(fontUtils.getAppRegularFont());
        // Asks for confirmation before leaving; the Cancel view was set GONE above.
        skipPage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                backNavigation();
            }
        });
        ((DralalixAppCompactAcivity) this).setSupportActionBar(toolbarWithBackBtn);
        toolbarWithBackBtn.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titlePlan.setText("Primary allocations");
        // Must come before formData: with a single primary beneficiary, formData reads the rows in
        // bAllocationLayout to fill "100%".
        loadPrimaryAllocation();
        try {
            // formData can throw JSONException while parsing the cached profile. It is printed
            // here, and the form rows added before the throw stay on screen.
            formData();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Utils.announce(titlePlan, titlePlan.getText().toString());
    }

    /**
     * Posts the serialized beneficiaries JSON through Retrofit. The progress dialog is created
     * once and reused by this and the background tasks.
     */
    public void postData(String beneficiaries_dto) {
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this,R.style.MyAlertDialogStyle);

        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();

        // The string is sent as the request body with a JSON media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), beneficiaries_dto);
        RetroServiceManager.getRetrofitGet(null)
                .create(DralalixAPIClient.class)
                .postBeneficiaryDetails("application/json", body)
                .enqueue(new Callback<PostSuccessDTO>() {
                    @Override
                    public void onResponse(Call<PostSuccessDTO> call, Response<PostSuccessDTO> response) {
                        // A 2xx response has three outcomes: errors present shows an alert and
                        // stays on screen, feedback present shows the feedback dialog, otherwise
                        // Beneficiaries opens with the success message and this screen finishes.
                        if (response.isSuccessful()) {
                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            PostSuccessDTO mData = response.body();
                            if (mData.getErrors() != null) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(BeneficiaryAllocations.this, R.style.AlertDialogTheme);
                                builder.setMessage(mData.getErrors().getMessage());

                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();

                                    }
                                });

                                builder.show();

                            } else if(mData.getFeedback() != null){
                                showSuccessDialog(mData);
                            }  else {

                                startActivity(new Intent(BeneficiaryAllocations.this, Beneficiaries.class)
                                        .putExtra("policy_id",policyID)
                                        .putExtra("postDetails",mData.getSuccess().getMessage()));
                                finish();
                            }

                        } else {
                            // A non-2xx status only shows a toast, so the user stays here and can
                            // try again.
                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            Toast.makeText(BeneficiaryAllocations.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<PostSuccessDTO> call, Throwable t) {
                        // onFailure covers transport errors such as no connection and shows the
                        // no-internet message.
                        Log.d("Error", String.valueOf(t.getMessage()));
                        if(progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        Toast.makeText(BeneficiaryAllocations.this, ""+ getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Full-screen, non-cancelable dialog, so only its close icon or its action label leave it.
     */
    public void showSuccessDialog(PostSuccessDTO response){
        final Dialog dialog = new Dialog(this, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_final_beneficiary);
        dialog.setCancelable(false);
        if(dialog.getWindow()!=null){
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        TextView titleTv = (TextView) dialog.findViewById(R.id.title_tv);
        TextView bodyTv = (TextView) dialog.findViewById(R.id.body_tv);
        ImageView imgClose=(ImageView)dialog.findViewById(R.id.img_close) ;
        TextView sounds_good =(TextView) dialog.findViewById(R.id.soundsGoodTv) ;
        TextView scoreTv =(TextView) dialog.findViewById(R.id.scoreTv) ;
        titleTv.setText(response.getFeedback().getTitle()+ "");
        bodyTv.setText(response.getFeedback().getMessage()+ "");
        sounds_good.setText(response.getFeedback().getLabelName()+ "");
        // Points show as "+5 pts" for a value of "5". A null, empty or "0" value hides the score
        // line.
        if(response.getFeedback().getPoints() != null && !response.getFeedback().getPoints().isEmpty() && !response.getFeedback().getPoints().equalsIgnoreCase("0")) {
            scoreTv.setText( "+"+response.getFeedback().getPoints() + " pts");
        }else {
            scoreTv.setVisibility(View.GONE);
        }
        titleTv.setTypeface(fontUtils.getAppBoldFont());
        bodyTv.setTypeface(fontUtils.getAppRegularFont());
        sounds_good.setTypeface(fontUtils.getAppBoldFont());
        scoreTv.setTypeface(fontUtils.getAppRegularFont());

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing needs a connection. Offline, it shows a toast and the dialog stays open.
                if (Utils.isConnected(BeneficiaryAllocations.this)) {
                    DataController dataController = new DataController(BeneficiaryAllocations.this);
                    dataController.saveEvent("closed_provide_feedback_popup");
                    dialog.dismiss();
                    startActivity(new Intent(BeneficiaryAllocations.this, Beneficiaries.class)
                            .putExtra("policy_id",policyID)
                            .putExtra("postDetails",response.getSuccess().getMessage()));
                    finish();
                }else{
                    Toast.makeText(BeneficiaryAllocations.this, ""+ getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        sounds_good.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
                DataController dataController = new DataController(BeneficiaryAllocations.this);
                dataController.saveEvent("tapped_provide_feedback_sounds_good");
                // Opens the feedback screen with the module id and success message. finishAffinity
                // then finishes this activity and the ones below it in the task that share its
                // affinity.
                startActivity(new Intent(BeneficiaryAllocations.this, BenefeciaryFeedbackActivity.class)
                        .putExtra("policy_id",policyID)
                        .putExtra("module_id",response.getFeedback().getModuleId())
                        .putExtra("postDetails",response.getSuccess().getMessage()));
                finishAffinity();
            }

        });
        // The response can arrive after the activity started finishing, and then the dialog is not
        // shown.
        if (!isFinishing()){
            dialog.show();
        }

    }

    /**
     * Back is logged and replaces this screen rather than popping it.
     */
    @Override
    public void onBackPressed() {
        DataController dataController = new DataController(this);
        dataController.saveEvent("tapped_back_primary_allocations");
                // A non-empty screenType returns to Beneficiaries with "utma" as postDetails.
                // Otherwise the review screen is rebuilt from the extras, so edits made before
                // this screen are kept.
                if (screenType != null && !screenType.isEmpty()){
                    Intent intent = new Intent(mContext, Beneficiaries.class);
                    intent.putExtra("policy_id", policyID);
                    intent.putExtra("postDetails", "utma");
                    startActivity(intent);
                    finish();
                } else {
                        // ori_data is sent under both "benefeciaries_data" and "ori_data". The
                        // tier lists and post_data go as they are now, including any allocations
                        // written by a Continue tap.
                        startActivity(new Intent(mContext, ReviewAddEditBeneficiries.class).putExtra("benefeciaries_data", ori_data).putExtra("policy_id", policyID)
                                .putExtra("ori_data", ori_data).putExtra("screenType", screenType)
                                .putExtra("beneficiaries_response", beneficiaries_response)
                                .putExtra("beneficiaries_dto", post_data)
                                .putExtra("post_data_primary", (Serializable) itemsPrimary)
                                .putExtra("post_data_tertiary", (Serializable) itemsTertiary)
                                .putExtra("post_data_contingent", (Serializable) itemsContingent));
                        finish();
                }

    }


    /**
     * Confirm-before-exit dialog. Ok logs the same event as back and only finishes this screen,
     * with nothing started in its place.
     */
    private void backNavigation() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
        builder.setMessage(R.string.are_you_sure_you_want_to_exit);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                DataController dataController = new DataController(mContext);
                dataController.saveEvent("tapped_back_primary_allocations");
                finish();

            }
        });

        // Html.fromHtml renders the button label in bold.
        builder.setNegativeButton(Html.fromHtml("<b>Cancel<b>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        builder.show();
    }
    /**
     * Checks edit texts in form element order and stops at the first failure, so only one banner
     * shows at a time.
     */
    private boolean validate(EditText[] inputEditText) {
        for(int i = 0 ;i < inputEditText.length; i++ ){
            EditText mInputEditText = inputEditText[i];
                // Only required elements are checked. The email format test sits inside this
                // branch, so a non-required email is never format-checked here.
                if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getRules().getRequired()){
                    if (mInputEditText.getText().toString().trim().equals("")){
                        mInvalidLabel.setText(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(!Utils.isAccessibiltyEnabled(BeneficiaryAllocations.this)){
                                    mInvalidDetailsLayout.startAnimation(slideup);
                                    mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        }, 3500);

                    // The banner hides itself after 3.5 seconds unless accessibility is enabled;
                    // then it stays until closed.
                    return false;
                }else if(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("email")) {
                        if (!Utils.isValidEmail(mInputEditText.getText().toString())) {
                            mInvalidLabel.setText(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getValidationMessage());
                            mInvalidDetailsLayout.startAnimation(slidedown);
                            mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                            mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                            UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(!Utils.isAccessibiltyEnabled(BeneficiaryAllocations.this)){
                                    mInvalidDetailsLayout.startAnimation(slideup);
                                    mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                }
                                }
                            }, 3500);
                            return false;
                        } else {
                            // A valid email moves straight on to the next element.
                            continue;
                        }

                }
            }
        }
        return true;
    }


    /**
     * Builds one row per form element into idScreenLayout by type and then applies each element's
     * rules. "calender" elements reuse the input layout and are filled by the date picker.
     */
    private void formData() throws JSONException {

        if(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements() != null) {

            // All arrays share the form element count, so any index i can be used across them;
            // which entries are non-null depends on the element's type.
            textLabel = new TextView[ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().size()];
            checkbox = new CheckBox[ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().size()];
            imageview = new ImageView[ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().size()];
            inputEditText = new EditText[ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().size()];
            labelAndEditText = new View[ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().size()];

            for (int i = 0; i < ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().size(); i++) {
                if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("dropdown")) {
                    mCompleteProfileActivityLayout.addView(addQALayout( ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getTitle(), ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getPlaceholder(), i));
                } else if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("input")) {
                    mCompleteProfileActivityLayout.addView(addInputLayout( ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getTitle(), ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getPlaceholder(), i));
                } else if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("calender")) {
                    mCompleteProfileActivityLayout.addView(addInputLayout( ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getTitle(), ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getPlaceholder(), i));
                } else if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("checkbox")) {
                    mCompleteProfileActivityLayout.addView(addCheckboxLayout( ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getTitle(), ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getPlaceholder(), i, ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getInfoText()));
                }
                // The cached profile is decrypted and parsed on each pass of the loop. A present
                // but unparsable profile throws JSONException out of formData and stops the
                // remaining rows.
                offlineDetails = this.getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
                if (offlineDetails.contains("profile")) {
                    String profileData = offlineDetails.getString("profile", "");
                    JSONObject profileJsonObj = null;

                    // The profile was stored encrypted by UserDetails, so it is decrypted before
                    // parsing.
                    profileJsonObj = new JSONObject(Utils.decrypt(profileData));
                    if (profileJsonObj.has("type")) {
                        String data = profileJsonObj.getString("data");
                        JSONObject jsonObject = null;
                        jsonObject = new JSONObject(data);
                        String person = jsonObject.getString("person");
                        json_person = new JSONObject(person);
                    }
                }


                // The keyboard type comes from the rules' ios value. default, phonepad, numberpad
                // and emailaddress map to Android input types; any other value keeps the layout's
                // own input type.
                if (!TextUtils.isEmpty(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getRules().getKeyboard().getIos())) {
                    if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("input")) {
                        if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("default"))
                            inputEditText[i].setInputType(InputType.TYPE_CLASS_TEXT);
                        else if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("phonepad"))
                            inputEditText[i].setInputType(InputType.TYPE_CLASS_PHONE);
                        else if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("numberpad"))
                            inputEditText[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                        else if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("emailaddress"))
                            inputEditText[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    }
                }
                // The split-evenly row is hidden when there are fewer than two primary
                // beneficiaries, since one beneficiary cannot be split.
                if (itemsPrimary.size()<2&&ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey().equals("evenly_allocations")){
                    labelAndEditText[i].setVisibility(View.GONE);
                }
                // With exactly one primary beneficiary, the allocation is fixed at 100%. If
                // element 1 is per_stirpes, the current element's row and the divider view are
                // hidden, and any exception in that check is printed and skipped.
                if (itemsPrimary.size()==1) {
                    try {
                        if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(1) != null) {
                            if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(1).getKey().equals("per_stirpes")) {
                                labelAndEditText[i].setVisibility(View.GONE);
                                viewAllocation.setVisibility(View.GONE);

                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    Gson gson = new GsonBuilder().registerTypeAdapter(Long.class,
                            new Utils.LongTypeAdapter()).create();
                    String utma_form = (gson.toJson(post_data));
                    try {

                        JSONObject jobj = null;
                        jobj = new JSONObject(utma_form);
                        JSONArray jsonArray = jobj.getJSONArray("items");
                        JSONObject jsonObjects = jsonArray.getJSONObject(0);
                        JSONArray jsonArray1 = jsonObjects.getJSONArray("beneficiaries");

                        // Every allocation box is set to "100%" and made non-focusable, so
                        // validate() sums to exactly 100 without input. This repeats for each form
                        // element but writes the same values each time.
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            LinearLayout view = (LinearLayout) bAllocationLayout.getChildAt(j);
                            EditText box = (EditText) view.findViewById(R.id.allocationEdit);
                            box.setText("100%");
                            box.setFocusable(false);
                        }


                    }catch (Exception e){
                        e.printStackTrace();

                    }

                }
                // Only maxVal caps the length; minVal is a lower bound and sets no filter.
                if (!TextUtils.isEmpty(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getRules().getMaxVal())) {
                    // maxVal is read as a character limit, e.g. "50" allows at most 50 characters.
                    int max = Integer.parseInt(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getRules().getMaxVal());
                    InputFilter[] filters = {new InputFilter.LengthFilter(max)};
                    inputEditText[i].setFilters(filters);
                }
                // Phone fields get the Done action, a 14-character cap that fits "(123) 456-7890",
                // and the live formatter below. The cap replaces any maxVal filter set just above.
                if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")) {
                    inputEditText[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
                    InputFilter[] filters = {new InputFilter.LengthFilter(14)};
                    inputEditText[i].setFilters(filters);
                    int finalI = i;
                    // All three callbacks are overridden without calling super, so the formatting
                    // comes only from afterTextChanged here.
                    inputEditText[i].addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
                        private int cursorComplement;
                        private boolean backspacingFlag = false;
                        private boolean editedFlag = false;

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            // cursorComplement is the distance from the cursor to the end of the
                            // text, kept so the cursor can be put back at the same distance after
                            // reformatting adds characters.
                            cursorComplement = s.length() - inputEditText[finalI].getSelectionStart();
                            // More characters removed than added means a deletion, and formatting
                            // is then skipped so separators can be deleted.
                            backspacingFlag = count > after;
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {}

                        @Override
                        public void afterTextChanged(Editable s) {
                            String string = s.toString();
                            String phone = string.replaceAll("[^\\d]", "");

                            // setText below fires afterTextChanged again. editedFlag makes that
                            // nested call only reset the flag instead of reformatting in a loop.
                            if (!editedFlag) {
                                // Six or more digits are grouped in full: "1234567" becomes "(123)
                                // 456-7". Three to five give only the area code, e.g. "1234"
                                // becomes "(123) 4".
                                if (phone.length() >= 6 && !backspacingFlag) {
                                    editedFlag = true;
                                    String ans = "(" + phone.substring(0, 3) + ") " + phone.substring(3, 6) + "-" + phone.substring(6);
                                    inputEditText[finalI].setText(ans);
                                    inputEditText[finalI].setSelection(inputEditText[finalI].getText().length() - cursorComplement);
                                } else if (phone.length() >= 3 && !backspacingFlag) {
                                    editedFlag = true;
                                    String ans = "(" + phone.substring(0, 3) + ") " + phone.substring(3);
                                    inputEditText[finalI].setText(ans);
                                    inputEditText[finalI].setSelection(inputEditText[finalI].getText().length() - cursorComplement);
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

            RelativeLayout view = (RelativeLayout) bAllocationLayout.getChildAt(i);
            EditText box = (EditText) view.findViewById(R.id.allocationEdit);
            String allocation = box.getText().toString().replace(" ", "").replace("%","");
            int slNo = view.getId();
            if(isDouble(allocation)) {
                NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
                format.setMaximumFractionDigits(2);
            }else if(isInt(allocation)){
                int number = Integer.parseInt(allocation);
                JSONObject json = null;
                try{
                    json.put("percentage",""+number);
                }catch(Exception e) {}
            }

        }
    }

    /**
     * Rebuilds the allocation rows from post_data items[0]. Row i shows beneficiary i and gets i
     * as its view id.
     */
    private void loadPrimaryAllocation() {
        bAllocationLayout.removeAllViews();
        for (int i = 0; i < post_data.getItems().get(0).getBeneficiaries().size(); i++) {
            addBeneficiery(post_data.getItems().get(0).getBeneficiaries(), i);
        }
    }


    /**
     * Dropdown row. Its text is filled by GenderClickListener, or OptionsClickListener for the
     * state element, when an option is picked.
     */
    private View addQALayout(String questionS, String hint_s, int i) {
        View view = mActivity.getLayoutInflater().inflate(R.layout.question_and_answer_item, null);
        view.requestLayout();
        textLabel[i] = (TextView) view.findViewById(R.id.question);
        textLabel[i].getLayoutParams();
        textLabel[i].setText(questionS);
        textLabel[i].setTypeface(fontUtils.getAppRegularFont());

        TextView hintAnswer = (TextView)view.findViewById(R.id.pickerHint);
        hintAnswer.setHint(hint_s);
        hintAnswer.setTypeface(fontUtils.getAppRegularFont());

        inputEditText[i] = (EditText) view.findViewById(R.id.otherOption);
        inputEditText[i].getLayoutParams();

        inputEditText[i].setTypeface(fontUtils.getAppRegularFont());
        // mGenderAnswer is set to this row's hint view just before genderOnClick reads it. The
        // listener keeps its own reference, so each dropdown row updates its own hint even though
        // the field is reassigned for the next row.
        mGenderAnswer = hintAnswer;
        genderLayout = (RelativeLayout) view.findViewById(R.id.dialogBox);

        // The state element gets the state picker. The dropdown_Values list is used when present,
        // else dropdownValues, and the same preference applies to other dropdowns below.
        if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("state")) {
            view.setOnClickListener(new OptionsClickListener(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getDropdown_Values() != null ? ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getDropdown_Values() : ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getDropdownValues(), hintAnswer, i));
            return view;
        }

        if(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getDropdown_Values() != null) {
            // answerHint is passed in but genderOnClick hands the listener mGenderAnswer instead.
            return genderOnClick(view, ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getDropdown_Values(), answerHint, i, ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getPlaceholder());
        }else {
            return genderOnClick(view, ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getDropdownValues(), answerHint, i, ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getPlaceholder());
        }
    }

    /**
     * Builds a dropdown row for the first element keyed "state". Its listener uses that element's
     * index j, whatever i was passed in.
     */
    private View addStateLayout(String questionS, String hintS, int i) {
        View view = mActivity.getLayoutInflater().inflate(R.layout.question_and_answer_item, null);
        view.requestLayout();
        textLabel[i] = (TextView) view.findViewById(R.id.question);
        textLabel[i].getLayoutParams();
        textLabel[i].setText(questionS);
        textLabel[i].setTypeface(fontUtils.getAppRegularFont());

        TextView hintAnswer = (TextView)view.findViewById(R.id.pickerHint);
        hintAnswer.setHint(hintS);
        hintAnswer.setTypeface(fontUtils.getAppRegularFont());

        inputEditText[i] = (EditText) view.findViewById(R.id.otherOption);
        inputEditText[i].getLayoutParams();

        inputEditText[i].setTypeface(fontUtils.getAppRegularFont());

        for (int j=0;j<ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().size();j++) {
            if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(j).getKey().equalsIgnoreCase("state")) {
                stateLayout = (RelativeLayout) view.findViewById(R.id.dialogBox);
                // answerHint is shared with updateFieldErrorStates, which only resets the state
                // background when answerHint has been set.
                answerHint = hintAnswer;
                return statesOnClick(view, ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(j).getDropdownValues(), answerHint, j);
            }
        }
        return view;
    }

    /**
     * The listener gets the answerHint field, which addStateLayout set to this row's hint just
     * before calling.
     */
    private View statesOnClick(View view, List<PrimaryBeneficiaryDTO.DropdownValue> dropDown_values, TextView name, int i) {
        OptionsClickListener optionsClickListener = new OptionsClickListener(dropDown_values, answerHint, i);
        view.setOnClickListener(optionsClickListener);
        return view;
    }

    /**
     * The listener gets mGenderAnswer and the placeholder as dialog title.
     */
    private View genderOnClick(View view, List<PrimaryBeneficiaryDTO.DropdownValue> dropDown_values, TextView name, int i, String hintS) {
        GenderClickListener getGenderClickListener = new GenderClickListener(dropDown_values, mGenderAnswer, i,hintS);
        view.setOnClickListener(getGenderClickListener);
        return view;

    }
    /**
     * Resets input, calender and dropdown backgrounds and shows a banner for an invalid email or a
     * short phone number. It returns nothing, so these banners do not by themselves stop the
     * Continue flow.
     */
    private void updateFieldErrorStates() {
        for (int i = 0; i < ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().size(); i++) {
            if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("input")
            || ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("calender")
            || ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("dropdown")){

                inputEditText[i].setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getTheme()));
                if(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("email")) {
                    if (!Utils.isValidEmail(inputEditText[i].getText().toString())) {
                        mInvalidLabel.setText(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(!Utils.isAccessibiltyEnabled(BeneficiaryAllocations.this)){
                                    mInvalidDetailsLayout.startAnimation(slideup);
                                    mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        }, 3500);
                    }
                }else if(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")) {
                    // The same 14-character rule as the Continue handler, but here the element's
                    // own validation message is shown.
                    if(inputEditText[i].getText().toString().length()<14) {
                        mInvalidLabel.setText(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(!Utils.isAccessibiltyEnabled(BeneficiaryAllocations.this)){
                                    mInvalidDetailsLayout.startAnimation(slideup);
                                    mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        }, 3500);
                    }
                }else{
                    // For other rows, when answerHint exists, a filled state hint resets the state
                    // box background and maxVal is applied again as a length filter.
                    if(answerHint != null) {
                        if (!answerHint.getText().toString().equals("")) {
                            stateLayout.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getTheme()));
                        }
                        if (!ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getRules().getMaxVal().isEmpty()) {
                            int max = Integer.parseInt(ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getRules().getMaxVal());
                            InputFilter[] filters = {new InputFilter.LengthFilter(max)};
                            inputEditText[i].setFilters(filters);
                        }
                    }

                    inputEditText[i].getText().toString().equals("");
                }
        }
        }

    }

    /**
     * Plain label and edit text row, used for both input and calender elements. The element's
     * placeholder becomes the hint.
     */
    private View addInputLayout(String questionS, String hintS, int i) {
        View view = mActivity.getLayoutInflater().inflate(R.layout.label_and_edittext, null);
        view.requestLayout();
        textLabel[i] = (TextView) view.findViewById(R.id.textLabel);
        textLabel[i].getLayoutParams();
        textLabel[i].setText(questionS);
        textLabel[i].setTypeface(fontUtils.getAppRegularFont());

        inputEditText[i] = (EditText) view.findViewById(R.id.inputEditText);
        inputEditText[i].getLayoutParams();

        inputEditText[i].setHint(hintS);
        inputEditText[i].setTypeface(fontUtils.getAppRegularFont());
        return view;
    }

    /**
     * The inflated row goes into labelAndEditText[i] so formData can hide it later, e.g. the
     * split-evenly row when there is a single beneficiary.
     */
    private View addCheckboxLayout(String labelName, String hintS, int i, InfoText infoText) {
        labelAndEditText[i] = mActivity.getLayoutInflater().inflate(R.layout.checkbox_allocation_layout, null);
        labelAndEditText[i].requestLayout();
        checkbox[i] = (CheckBox) labelAndEditText[i].findViewById(R.id.checkbox);
        imageview[i] = (ImageView) labelAndEditText[i].findViewById(R.id.personInfoImageview);
        checkbox[i].getLayoutParams();
        checkbox[i].setText(labelName);
        checkbox[i].setTypeface(fontUtils.getAppRegularFont());

        checkbox[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Every tick is logged with the label text. Only labels matching "Split
                // allocations evenly" or "Split allocations equally", ignoring case, disable or
                // re-enable the allocation rows, so a label change from the server turns that off.
                if (b){
                    DataController dataController = new DataController(mContext);
                    dataController.saveEvent("selected_primary_" + compoundButton.getText().toString());
                    if (compoundButton.getText().toString().equalsIgnoreCase("Split allocations evenly") || compoundButton.getText().toString().equalsIgnoreCase("Split allocations equally") ) {
                        disableEnableControls(false,bAllocationLayout);
                    }
                } else {
                    if (compoundButton.getText().toString().equalsIgnoreCase("Split allocations evenly") || compoundButton.getText().toString().equalsIgnoreCase("Split allocations equally") ) {
                        disableEnableControls(true,bAllocationLayout);
                    }
                }
            }
        });


        // The info icon is hidden when there is no description to show.
        if (infoText.getDescription().isEmpty()){
            imageview[i].setVisibility(View.GONE);
        }

        imageview[i].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same event name is logged whichever checkbox's info icon is tapped.
                DataController dataController = new DataController(mContext);
                dataController.saveEvent("tapped_per_stripes_info_icon");
                showSubHeaderDialog(infoText,labelName);
            }
        });
        return labelAndEditText[i];
    }

    /**
     * Recursively enables or disables views, descending only into LinearLayout children. It then
     * switches every allocation box between the evenly-allocated label and empty entry and sets
     * status to match.
     */
    private void disableEnableControls(boolean enable, LinearLayout vg){

        for (int i = 0; i < vg.getChildCount(); i++){
            View child = vg.getChildAt(i);
            child.setEnabled(enable);
            if (child instanceof LinearLayout){
                disableEnableControls(enable, (LinearLayout)child);
            }
        }
        // Disabling sets status true so Continue sends zeros and skips the total. The filter is
        // replaced before the text because setText runs the filters, which lets the label through
        // up to 16 characters.
        if (!enable) {
            status = true;
            Gson gson = new GsonBuilder().registerTypeAdapter(Long.class,
                    new Utils.LongTypeAdapter()).create();
            String utma_form = (gson.toJson(post_data));
            try{
                JSONObject Jobj = new JSONObject(utma_form);
                JSONArray jsonArray = Jobj.getJSONArray("items");
                JSONObject jsonObjects = jsonArray.getJSONObject(0);
                JSONArray jsonArray1 = jsonObjects.getJSONArray("beneficiaries");
                // The loop count comes from post_data's beneficiaries, which equals the number of
                // rows built by loadPrimaryAllocation.
                for (int i = 0; i < jsonArray1.length(); i++) {
                    LinearLayout view = (LinearLayout) bAllocationLayout.getChildAt(i);
                    EditText box = (EditText) view.findViewById(R.id.allocationEdit);
                    box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                    box.setText(getString(R.string.evenly_allocated));
                    box.setBackground(null);
                    box.setHint("");

                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }else {
            // Re-enabling sets status false, restores the 3-character cap that fits "100",
            // restores the box background and clears the text, so the user enters allocations
            // again.
            status = false;
            Gson gson = new GsonBuilder().registerTypeAdapter(Long.class,
                    new Utils.LongTypeAdapter()).create();
            String utma_form = (gson.toJson(post_data));
            try{
                JSONObject Jobj = new JSONObject(utma_form);
                JSONArray jsonArray = Jobj.getJSONArray("items");
                JSONObject jsonObjects = jsonArray.getJSONObject(0);
                JSONArray jsonArray1 = jsonObjects.getJSONArray("beneficiaries");
                for (int i = 0; i < jsonArray1.length(); i++) {
                    LinearLayout view = (LinearLayout) bAllocationLayout.getChildAt(i);
                    EditText box = (EditText) view.findViewById(R.id.allocationEdit);
                    box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                    box.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getTheme()));
                    box.setText("");
                    box.setHint("");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Shows the info title and description in a non-cancelable full-screen dialog.
     */
    private void  showSubHeaderDialog(InfoText infoText,String labelName) {
        final Dialog dialog = new Dialog(mContext, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_final_challenge);
        dialog.setCancelable(false);
        if(dialog.getWindow()!=null){
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }

        TextView titleHeader = (TextView) dialog.findViewById(R.id.title_tv);
        TextView bodyTv = (TextView) dialog.findViewById(R.id.body_tv);
        ImageView imgClose=(ImageView)dialog.findViewById(R.id.img_close) ;
        imgClose.setContentDescription(getString(R.string.close));


        titleHeader.setText(infoText.getTitle());
        bodyTv.setText(infoText.getDescription());

        titleHeader.setTypeface(fontUtils.getAppBoldFont());
        bodyTv.setTypeface(fontUtils.getAppRegularFont());

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close event is logged only when connected; offline it shows a toast. The
                // dialog is dismissed either way.
                if (Utils.isConnected(mContext)) {
                    DataController dataController = new DataController(mContext);
                    dataController.saveEvent("closed_primary_" + labelName.toLowerCase() + "_info_popup");
                }else{
                    Toast.makeText(mContext, ""+ mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Dropdown picker for non-state elements. Options show their values, and the matching key is
     * what gets stored.
     */
    class GenderClickListener implements View.OnClickListener {
        List<DropdownValue> mOptionsList;
        TextView mPickerHint;
        /**
         * Index into inputEditText for the row this picker fills.
         */
        int position = 0;
        private String placeholder = "";

        GenderClickListener(List<DropdownValue> mOptionsList, TextView mPickerHint, int position, String hintS) {
            this.mOptionsList = mOptionsList;
            this.mPickerHint = mPickerHint;
            this.position = position;
            this.placeholder = hintS;
        }

        @Override
        public void onClick(View v) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
            builder.setTitle(placeholder);
            List<String> key_list = new ArrayList();
            List<String> value_list = new ArrayList();


            // keys and values are built in parallel, so index which from the dialog picks both the
            // shown text and its key.
            for (int i = 0; i < mOptionsList.size(); i++) {
                String key = mOptionsList.get(i).getKey();
                key_list.add(key);
                String value = mOptionsList.get(i).getValue();
                value_list.add(value);
            }

            final String mOptions[] = value_list.toArray(new String[value_list.size()]);
            final String mOptionsKeys[] = key_list.toArray(new String[key_list.size()]);

            builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The edit text gets the display value so validate(inputEditText) sees the
                    // field as filled, while genderValue keeps the key for the payload.
                    mPickerHint.setText(mOptions[which]);
                    genderValue = mOptionsKeys[which];
                    inputEditText[position].setText(mOptions[which]);
                    // The key is written under "gender" to both preference files with commit,
                    // which writes synchronously before the click returns.
                    SharedPreferences.Editor mPrefsEditor_ = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                    mPrefsEditor_.putString("gender", mOptionsKeys[which]);
                    mPrefsEditor_.commit();
                    SharedPreferences.Editor mPrefsEditor = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                    mPrefsEditor.putString("gender", mOptionsKeys[which]);
                    mPrefsEditor.commit();

                }
            });
            builder.show();
        }
    }

    /**
     * State picker with a fixed title. It stores the chosen key in sateValueString and mirrors the
     * choice into preferences.
     */
    class OptionsClickListener implements View.OnClickListener {
        List<DropdownValue> mOptionsList;
        TextView mPickerHint;

        int position = 0;

        OptionsClickListener(List<DropdownValue> mOptionsList, TextView mPickerHint, int position) {
            this.mOptionsList = mOptionsList;
            this.mPickerHint = mPickerHint;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
            builder.setTitle("Select a state");
            List<String> keyslist = new ArrayList();
            List<String> valuelist = new ArrayList();

            for (int i = 0; i < mOptionsList.size(); i++) {
                String key = mOptionsList.get(i).getKey();
                keyslist.add(key);
                String value = mOptionsList.get(i).getValue();
                valuelist.add(value);
            }
            final String mOptions[] = valuelist.toArray(new String[valuelist.size()]);
            final String mOptionsKeys[] = keyslist.toArray(new String[keyslist.size()]);

            builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The choice is stored in the preference files under the option's own key with
                    // its label as value, e.g. key "XX" and label "Xland" store "XX" → "Xland",
                    // rather than under a fixed "state" key.
                    stateIndex = which;
                    mPickerHint.setText(mOptions[which]);
                    sateValueString= mOptionsKeys[which];
                    inputEditText[position].setText(mOptions[which]);
                    SharedPreferences.Editor mPrefsEditor_ = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                    mPrefsEditor_.putString(mOptionsKeys[stateIndex], mOptions[stateIndex]);
                    mPrefsEditor_.commit();

                    SharedPreferences.Editor mPrefsEditor = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                    mPrefsEditor.putString(mOptionsKeys[stateIndex], mOptions[stateIndex]);
                    mPrefsEditor.commit();
                }
            });
            builder.show();
        }
    }

    /**
     * Sets contingent title and button text, then rebuilds the rows from post_data items[0]
     * exactly as loadPrimaryAllocation does.
     */
    private void loadContingentAllocation() {
        allocationsTitleTextView.setText("Adjust Contingent beneficiary allocations");
        continueButton.setText("Review and sign");
        bAllocationLayout.removeAllViews();
        for (int i = 0; i < post_data.getItems().get(0).getBeneficiaries().size(); i++) {
            addBeneficiery(post_data.getItems().get(0).getBeneficiaries(), i);
        }


    }

    /**
     * Inflates one allocation row for beneficiary i. The row's view id is i, and the row is
     * appended to bAllocationLayout.
     */
    private void addBeneficiery(List<Beneficiary> beneficiary, int i) {
        if (beneficiary != null) {
            LinearLayout addview = (LinearLayout) getLayoutInflater().inflate(R.layout.allocation_row, null);
            addview.setId(i);
            TextView name = (TextView) addview.findViewById(R.id.bName);
            name.setTypeface(fontUtils.getAppBoldFont());
            // Name fallback order: first and last name, first name alone, entity name, trust name,
            // trust type, then type. A trust type "REVOCABLE_TRUST" shows as "revocable trust".
            if (beneficiary.get(i).getFirstName() != null && beneficiary.get(i).getLastName() != null) {
                name.setText(beneficiary.get(i).getFirstName() + " " + beneficiary.get(i).getLastName());
            } else if (beneficiary.get(i).getFirstName() != null) {
                name.setText(beneficiary.get(i).getFirstName());
            } else if(beneficiary.get(i).getEntityName() != null){
                name.setText(beneficiary.get(i).getEntityName());
            } else if(beneficiary.get(i).getTrustName() != null){
                name.setText(beneficiary.get(i).getTrustName());
            } else if(beneficiary.get(i).getTrustType() != null){
                name.setText(beneficiary.get(i).getTrustType().toLowerCase().replaceAll("_"," "));
            }else if(beneficiary.get(i).getType() != null){
                name.setText(beneficiary.get(i).getType());
            }
            final EditText allocationEdit = (EditText) addview.findViewById(R.id.allocationEdit);
            allocationEdit.setTypeface(fontUtils.getAppRegularFont());
            // The box starts empty with a "0%" hint. An untouched row counts as empty in
            // validate() and fails the total.
            allocationEdit.setHint("0%");
            allocationEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);

            allocationEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On focus the cursor moves to the end so typing appends to any existing
                    // value.
                    if (hasFocus) {
                        allocationEdit.setSelection(allocationEdit.getEditableText().length());
                    }
                }
            });
            UIUtils uiUtils = new UIUtils(this);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // Top margin of 25 pixels between rows, set in raw pixels rather than dp.
            params1.setMargins(0, 25, 0, 0);
            addview.setLayoutParams(params1);
            // Built at creation while the allocation box is still empty, so the description
            // carries the name and a blank allocation.
            addview.setContentDescription(name.getText().toString() + " \n" + allocationEdit.getText().toString());

            bAllocationLayout.addView(addview);
        }
    }

    /**
     * Sums the row percentages and requires exactly 100. It is skipped entirely while status is
     * true, i.e. the split-evenly box is ticked.
     */
    private boolean validate() {
        double count = 0;
        if (!status) {
            for (int i = 0; i < bAllocationLayout.getChildCount(); i++) {
                LinearLayout view = (LinearLayout) bAllocationLayout.getChildAt(i);
                EditText box = (EditText) view.findViewById(R.id.allocationEdit);
                String allocation = box.getText().toString().replace(" ", "").replace("%", "");

                // An empty or zero row invalidates the whole total
                if (allocation.trim().length() == 0 || allocation.trim().equalsIgnoreCase("0") || allocation.trim().equalsIgnoreCase("00") || allocation.trim().equalsIgnoreCase("000")) {
                    count = 0;
                    break;
                }

                // Rows are summed as doubles: "50.5" and "49.5" give 100 and pass, "40" and "50"
                // give 90 and fail. Non-numeric text adds nothing.
                if (isDouble(allocation)) {
                    count = count + Double.parseDouble(allocation);

                } else if (isInt(allocation)) {
                    int number = Integer.parseInt(allocation);
                    count = count + number;
                }
            }
            // The comparison is exact. The banner hides after 3 seconds unless accessibility is
            // on.
            if (count != 100) {
                mInvalidLabel.setText(getString(R.string.error_beneficiaries_equals_100));
                mInvalidDetailsLayout.startAnimation(slidedown);
                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!Utils.isAccessibiltyEnabled(BeneficiaryAllocations.this)){
                            mInvalidDetailsLayout.startAnimation(slideup);
                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 3000);

                return false;
            }
        }

        return true;
    }

    /**
     * True when Double.parseDouble accepts the text, which includes whole numbers like "50" as
     * well as "33.5". Callers test this before isInt.
     */
    public Boolean isDouble(String parseString) {
        try {
            Double d = Double.parseDouble(parseString);

        } catch (NumberFormatException nfe) {
            return false;
        }

        return true;
    }

    /**
     * True when Integer.parseInt accepts the text, e.g. "40"; "40.5" or "" give false.
     */
    public Boolean isInt(String parseString) {
        try {
            int d = Integer.parseInt(parseString);

        } catch (NumberFormatException nfe) {
            return false;
        }

        return true;
    }


    /**
     * Date-of-birth picker dialog. On OK it writes the picked date to the shared fields, both
     * preference files and every calender element's edit text.
     */
    private class DatePickerDialog extends Dialog {

        public Activity activity;
        public Dialog dialog;
        DatePicker mDatePicker;
        TextView mOkay, mCancel;
        LinearLayout bill_layout;

        String mFormattedDate;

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
            Calendar c = GregorianCalendar.getInstance();
            Date date = new Date();
            c.setTime(date);
            // The picker opens 30 years before today the first time, and on the previous pick once
            // pickerStatus is true.
            c.add(Calendar.YEAR, -30);
            if (pickerStatus) {
                defaultDate = prevDate;
            } else {
                defaultDate = c.getTime();
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM dd, yyyy");
            String dateString = simpleDateFormat.format(defaultDate);
            String dayofTheWeek = (String) DateFormat.format("EEEE", defaultDate);
            String monthstring = (String) DateFormat.format("MMM", defaultDate);
            String monthInString = (String) DateFormat.format("MM", defaultDate);
            String yearstring = (String) DateFormat.format("yyyy", defaultDate);
            String datestring = (String) DateFormat.format("dd", defaultDate);

            // Month is reduced by one because DatePicker months are 0-based, e.g. "03" becomes 2
            // for March. The max date is now, so future dates cannot be picked.
            mDatePicker.init(Integer.parseInt(yearstring), Integer.parseInt(monthInString) - 1, Integer.parseInt(datestring), null);
            mDatePicker.setMaxDate((System.currentTimeMillis()));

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
                        Calendar c = Calendar.getInstance();
                        dobDay = mDatePicker.getDayOfMonth();
                        dobMonth = mDatePicker.getMonth() + 1;
                        dobYear = mDatePicker.getYear();
                        // Builds an unpadded date such as "1990-3-7". Parsing with yyyy-MM-dd
                        // accepts it, and formatting gives the padded "1990-03-07" stored in
                        // hashMapDate.
                        String date = dobYear + "-" + dobMonth + "-" + dobDay;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                        prevDate = sdf.parse(date);
                        hashMapDate=sdf.format(prevDate);

                        // A date after now is rejected with a toast, and the dialog still closes.
                        if (System.currentTimeMillis() < prevDate.getTime()) {
                            Toast.makeText(mActivity, "Invalid date", Toast.LENGTH_LONG).show();
                        } else {
                            String dateString = new SimpleDateFormat("MMMM dd, yyyy").format(prevDate);

                            SimpleDateFormat ft =  new SimpleDateFormat("MM/dd/yyyy");

                            // personal_info gets the yyyy-MM-dd form and the second file gets
                            // MM/dd/yyyy, e.g. "1990-03-07" and "03/07/1990". The edit texts show
                            // the MM/dd/yyyy form.
                            dobDate = ft.format(prevDate);
                            SharedPreferences.Editor mPrefsEditor = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                            mPrefsEditor.putString("dob", hashMapDate);
                            mPrefsEditor.commit();

                            SharedPreferences.Editor mPrefsEditor2 = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                            mPrefsEditor2.putString("dob", dobDate);
                            mPrefsEditor2.commit();
                            for (int i=0;i<ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().size();i++) {
                                if (ori_data.getData().getAllocations().getPrimary().getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("calender")) {
                                    inputEditText[i].setText(dobDate);
                                }
                            }
                        }
                        // Runs only after a parse succeeds. A ParseException skips it and leaves
                        // the dialog open.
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


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Dismisses a showing progress dialog when the screen leaves the foreground. Later callbacks
     * dismiss only if it is still showing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call that opens
        // SignatureRequestActivity. A result with "signed" true finishes this screen.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                boolean result = data.getBooleanExtra("signed", false);
                if (result) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 527 matches the permission request made by the call icon, so a grant places the
            // support call right away.
            case 527: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
                        startActivity(callIntent);
                    } catch (SecurityException s) {
                        s.printStackTrace();

                    }
                }
            }
        }
    }
    /**
     * Sends the serialized beneficiaries to the signing endpoint in the background with policy_id
     * and is_married "0". On success it opens SignatureRequestActivity with the returned links.
     */
    private class GetBeneficieriesDocuSign extends AsyncTask<String, Void, String> {

        private String bene_response;

        public GetBeneficieriesDocuSign(String data) {
            bene_response = data;
        }

        protected String doInBackground(String... urls) {
            HTTPMethods httpMethods = new HTTPMethods(BeneficiaryAllocations.this);

            HashMap<String, String> params = new HashMap<>();
            params.put("policy_id", policyID);
            params.put("is_married", "0");
            String result = httpMethods.JSONPost(Config.POST_DOCUSIGN_GETPDF, bene_response, params);

            return result;
        }

        /**
         * Runs on the main thread before doInBackground, showing the shared progress dialog.
         */
        protected void onPreExecute() {
            if (progressDialog == null)
                progressDialog = new ProgressDialog(BeneficiaryAllocations.this,R.style.MyAlertDialogStyle);

            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        protected void onPostExecute(String result) {
            try {
                {
                    if (result != null) {
                        try {

                            JSONObject obj = new JSONObject(result);

                                // With no "errors" and a "data" object, each value is read from
                                // its snake_case key, else its camelCase key. A value found under
                                // neither keeps what the field held before.
                                if (!obj.has("errors")) {
                                    if (obj.has("data")) {
                                        JSONObject docData = obj.optJSONObject("data");

                                        if (docData != null) {

                                                    if(docData.has("form_url")){
                                                        docUrl = docData.optString("form_url");
                                                    }else if(docData.has("formURL")) {
                                                        docUrl = docData.optString("formURL");
                                                    }
                                                    if(docData.has("image_url")){
                                                        image_url = docData.optString("image_url");

                                                    }else if(docData.has("imageURL")) {
                                                        image_url = docData.optString("imageURL");

                                                    }
                                                    if(docData.has("envelope_id")){
                                                        envolopeID = docData.optString("envelope_id");
                                                    }else if(docData.has("envelopeID")) {
                                                        envolopeID = docData.optString("envelopeID");
                                                    }

                                            if(progressDialog != null && progressDialog.isShowing()){
                                                progressDialog.dismiss();
                                            }
                                            Intent intent = new Intent(BeneficiaryAllocations.this, SignatureRequestActivity.class);
                                            intent.putExtra("url",docUrl);
                                            intent.putExtra("image_url",image_url);
                                            intent.putExtra("envolopeID",envolopeID);
                                            intent.putExtra("beneficieries",bene_response);
                                            intent.putExtra("policy_id",policyID);
                                            // Started for a result with request code 1, so
                                            // onActivityResult can close this screen after
                                            // signing.
                                            startActivityForResult(intent, 1);

                                        }
                                    }

                                } else {
                                    try {
                                        // Errors arrive here as an object whose "detail" is shown
                                        // in an alert. When "errors" is not an object, a generic
                                        // toast is shown instead.
                                        JSONObject array = obj.optJSONObject("errors");
                                        if (array != null) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(BeneficiaryAllocations.this, R.style.AlertDialogTheme);
                                            builder.setTitle("");
                                            builder.setMessage(array.optString("detail"));
                                            builder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            builder.show();
                                        } else {
                                            Toast.makeText(BeneficiaryAllocations.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                    }
                                }

                        } catch (Exception e) {
                            // A parse failure shows a toast and sends the stack trace with the
                            // endpoint name to ErrorEventLog on the thread pool executor.
                            StringWriter sw = new StringWriter();
                            e.printStackTrace(new PrintWriter(sw));
                            Toast.makeText(BeneficiaryAllocations.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("source", "Get Beneficieries doc sign : " + Config.POST_DOCUSIGN_GETPDF);
                            params.put("message", sw.toString());
                            ErrorEventLog errorEventLog = new ErrorEventLog(BeneficiaryAllocations.this, params, true);
                            errorEventLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                        }
                    }
                }
            } finally {
                // finally dismisses the progress dialog on every path, including a null result.
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Sends the envelope id with PUT to the signing endpoint. A "data" reply starts
     * PostBeneficieries; errors are read as an array, and the first entry's detail is shown.
     */
    private class PostBeneficieriesDocuSign extends AsyncTask<String, Void,String> {
        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(BeneficiaryAllocations.this);
            HashMap<String,String> params1 = new HashMap<>();
            params1.put("envelopeID", envolopeID);
            String result = httpMethods.PUT(Config.POST_DOCUSIGN_GETPDF, params1);

            return result;
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null)
                progressDialog = new ProgressDialog(BeneficiaryAllocations.this,R.style.MyAlertDialogStyle);

            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The dialog is dismissed before this check, so a null result just returns with
            // nothing shown.
            if (result == null)
                return;
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.has("data")) {
                        new PostBeneficieries().execute();

                } else if (obj.has("errors")) {
                    try {
                        JSONArray array = obj.optJSONArray("errors");
                        if (array != null) {
                            JSONObject row = array.optJSONObject(0);
                            if (row != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(BeneficiaryAllocations.this, R.style.AlertDialogTheme);
                                builder.setTitle("");
                                builder.setMessage(row.optString("detail"));
                                builder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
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
                StringWriter sw = new StringWriter();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("source", "Get Beneficieries doc sign : " + Config.POST_DOCUSIGN_GETPDF);
                params.put("message", sw.toString());
                ErrorEventLog errorEventLog = new ErrorEventLog(BeneficiaryAllocations.this, params, true);
                errorEventLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
        }
    }

    /**
     * Posts beneficiaries_response to the beneficiaries endpoint. On a "data" reply it stores that
     * data under "allocations" in the "allocations" preferences and finishes.
     */
    private class PostBeneficieries extends AsyncTask<String, Void,String> {
        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(BeneficiaryAllocations.this);
            String result = httpMethods.JSONPost(Config.GET_BENIFICIARIES, beneficiaries_response);

            return result;
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null)
                progressDialog = new ProgressDialog(BeneficiaryAllocations.this,R.style.MyAlertDialogStyle);

            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // Returning from inside the try still runs the finally block, so the progress
                // dialog is dismissed.
                if (result == null)
                    return;
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.has("data")) {
                        SharedPreferences.Editor mPrefsEditor = getSharedPreferences("allocations", MODE_PRIVATE).edit();
                        mPrefsEditor.putString("allocations", obj.optString("data"));
                        mPrefsEditor.commit();
                        finish();
                    } else if (obj.has("errors")) {
                        try {
                            // Errors are read as an array, and only the first entry's detail is
                            // shown.
                            JSONArray array = obj.optJSONArray("errors");
                            if (array != null) {
                                JSONObject row = array.optJSONObject(0);
                                if (row != null) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(BeneficiaryAllocations.this, R.style.AlertDialogTheme);
                                    builder.setTitle("");
                                    builder.setMessage(row.optString("detail"));
                                    builder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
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
                    StringWriter sw = new StringWriter();
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("source", "Get Beneficieries doc sign : " + Config.POST_DOCUSIGN_GETPDF);
                    params.put("message", sw.toString());
                    ErrorEventLog errorEventLog = new ErrorEventLog(BeneficiaryAllocations.this, params, true);
                    errorEventLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                }
            } finally {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }


    /**
     * Fetches the profile from urls[0] and stores it encrypted as "profile" in offlineDetails,
     * which formData decrypts and reads.
     */
    private class UserDetails extends AsyncTask<String, Void, String> {

        boolean showDialog = false;

        public UserDetails() {
        }

        /**
         * Sets showDialog to true whatever value b has.
         */
        public UserDetails(boolean b) {
            showDialog = true;
        }

        protected String doInBackground(String... urls) {
            String result;
            result = new HTTPMethods(getApplicationContext()).GET(urls[0], null);
            return result;
        }

        protected void onPreExecute() {

            if (getApplicationContext() != null) {
                offlineDetails = getApplicationContext().getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
            }
        }

        protected void onPostExecute(String result) {

            try {
                SharedPreferences sp = getApplicationContext().getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
                // A null result leaves the stored profile as it was.
                if (result != null) {
                    SharedPreferences.Editor mPrefsEditor = sp.edit();
                    mPrefsEditor.putString("profile", Utils.encrypt(result));
                    mPrefsEditor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
