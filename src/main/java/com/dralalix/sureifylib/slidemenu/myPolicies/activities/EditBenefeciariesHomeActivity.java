/*
 * Reads the caller's extras, then init builds one row per form element, attaches masking watchers
 * to ssn, tax_id, zip_code and phone_number, and fills every row from the beneficiary being
 * edited. A save runs updateFieldErrorStates and validate and collects values by form key into
 * detailsMap. saveAndContinue then turns that map into a Beneficiary through Gson, moves it
 * between the group lists and the matching groups of beneficiaries_dto, and rebuilds main_obj with
 * custodian fields cleared for any group that holds no minor. SSNText, taxText and zipText hold
 * the real values while the fields show masked copies. init also runs again from
 * beneficiaryDetails and after UserDetails downloads a profile.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.datamodals.BeneficiariesListDTO;
import com.dralalix.sureifylib.datamodals.BeneficiaryDeleteData;
import com.dralalix.sureifylib.datamodals.PostBenefeciaryDetailsDTO;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.dralalix.sureifylib.datepicker.DatePicker;
import com.dralalix.sureifylib.datepicker.DatePickerDialog;
import com.dralalix.sureifylib.datepicker.SpinnerDatePickerDialogBuilder;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.myPolicies.viewmodels.PrimaryBeneficiaryViewModel;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.DralalixAPIClient;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.transport.RetroServiceManager;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import java.io.Serializable;
import java.lang.reflect.Type;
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
import retrofit2.Retrofit;

/*
 * Edit screen for one beneficiary of a policy, in its primary, contingent or tertiary group. The
 * form rows are built from formData, the edit form chosen by beneficiary type, with the pre-filled
 * values, masks and pickers of each field; the widget arrays below share one index, the element's
 * position in formData.getFormElements(), so every array must hold at least as many slots as there
 * are form elements. Saving passes the updated primary, contingent and tertiary lists to
 * ReviewBeneficiariesActivity, and a delete is followed by the add screen or the review screen.
 * allocationScreens sends a primary entry (request code 1, item index 0) or a contingent one
 * (request code 2, item index 1) through UTMADesignationActivity, back in onActivityResult. The
 * form data comes through the view model callback; the date picker's set and cancel callbacks
 * come here too.
 */
public class EditBenefeciariesHomeActivity extends DralalixAppCompactAcivity implements PrimaryBeneficiaryViewModel.BeneficiaryData, DatePickerDialog.OnDateSetListener, DatePickerDialog.OnDateCancelListener {
    /**
     * Close icon of the error banner. A tap slides the banner up at once; a hide already posted by
     * a 3.5-second timer still runs later on the hidden banner, which does no harm.
     */
    ImageView mCloseMessage;
    /**
     * Request-shaped JSON rebuilt by deleteBen, saveAndContinueData, saveAndContinue and
     * onActivityResult. It holds policy_id plus either a data array of the three group objects or,
     * when saveAndContinueData builds it, an items array. Each builder creates a new object
     * instead of editing the previous one, so the last builder to run decides its content.
     */
    JSONObject main_obj = null;
    /**
     * Custodian name returned by UTMADesignationActivity. While it is the empty initial value,
     * saveAndContinueData takes its minor branch. A null from getStringExtra fails the null check
     * there and skips that branch as well.
     */
    private String result = "";
    /**
     * Second value returned by UTMADesignationActivity. When it is non-empty, onActivityResult
     * writes it into the returned group under the key utma.
     */
    private String checkData = "";
    /**
     * Edit form chosen in init from ori_data by beneficiary type. Every widget array is sized from
     * its element list, and every save, validation and error-state loop walks that list. It stays
     * null, and no rows are built, when the type matches none of init's cases on the first run.
     */
    private PrimaryBeneficiaryDTO.EditForm formData;
    /**
     * Handle to the offlineDetails preference file. Its profile entry holds the encrypted account
     * response that UserDetails stores and init decrypts on each element pass.
     */
    private SharedPreferences offlineDetails;
    /**
     * Sent in every request body and passed to each screen opened from here; it stays empty when
     * the extra is missing.
     */
    private String policy_id = "";
    /**
     * Zip code as last typed or loaded, with a dash after the fifth digit once it has six to nine
     * digits. The field shows it while focused and maskZipCode's copy after focus leaves.
     */
    private String zipText = "";
    /**
     * Hint view read by updateFieldErrorStates and handed by statesOnClick to
     * OptionsClickListener. Dropdown rows built by addQALayout use mGenderAnswer instead.
     */
    TextView answerHint;
    /**
     * Down-arrow icon per input row; it is visible only for calender rows, whose click opens a
     * picker.
     */
    private ImageView[] arrowDown;
    private ImageView back_img;
    /**
     * Entry being edited, taken from the beneficiaries extra. init reads every pre-filled value
     * from it. The save and delete flows forward this same object to the review screen, so that
     * extra carries the values as they were before editing, while the edits travel in the lists
     * and the dto.
     */
    private BeneficiariesListDTO.Beneficiary beneficiaries;
    /**
     * Full beneficiary response. Its getData() list is indexed 0 for primary, 1 for contingent and
     * 2 for tertiary, and every remove, add and JSON edit here relies on that order. It is changed
     * together with the three item lists so that one index means the same entry in both.
     * onActivityResult replaces it with a copy rebuilt from JSON.
     */
    private BeneficiariesListDTO beneficiaries_dto;
    /**
     * Slot i holds a CheckBox only when element i is a checkbox row; every other slot stays null.
     */
    CheckBox[] checkbox;
    /**
     * Contingent entries converted to the post format by saveAndContinueData; allocationScreens
     * sends them to UTMADesignationActivity.
     */
    private List<PostBenefeciaryDetailsDTO.Beneficiary> contingentList;
    /**
     * Row index of the calender field whose picker is open; onDateSet writes the chosen date into
     * inputEditText at this index.
     */
    private int datePosition;
    /**
     * Date the next spinner picker opens on: prevDate once pickerStatus is true, otherwise the
     * time captured when init ran.
     */
    Date defaultDate;
    private TextView deleteBtn;
    /**
     * Map from form key to value, built by saveDetails. saveAndContinue turns it into a
     * Beneficiary through a JSONObject and Gson, so its keys must match that type's serialized
     * names. Only saveDetails fills it.
     */
    private HashMap<String, String> detailsMap;
    /**
     * Clickable box of each dropdown row; updateFieldErrorStates resets its background for
     * dropdowns that are not required.
     */
    RelativeLayout[] dialogLayout;
    /**
     * Visible text of each dropdown row. It shows the display value of the chosen option, while
     * the hidden inputEditText slot of the same row holds the option key.
     */
    private TextView[] dialogSelectorHint;
    /**
     * Last date in MM/dd/yyyy form, from the stored date of birth or from any picker, not only the
     * date_of_birth row. saveAndContinueData computes the age from it.
     */
    String dobDate;
    /**
     * Day, 1-based month and year read from the framework picker inside the nested dialog classes.
     */
    int dobDay;
    int dobMonth;
    int dobYear;
    RelativeLayout genderLayout;
    /**
     * Info icon of each checkbox or switch row. It is hidden when the form's info description is
     * empty.
     */
    ImageView[] imageview;
    /**
     * Position of the edited entry inside its group list. Removals and in-place replacements use
     * it on both the list and the dto group, so it must be a valid position in both. It stays 0
     * when the extra is missing.
     */
    private int index;
    /**
     * One EditText per input, calender and dropdown row. For a dropdown it is the hidden
     * otherOption field that holds the option key. Slots of checkbox and switch rows stay null.
     */
    EditText[] inputEditText;
    /**
     * The three group lists come from the post_data extras. onCreate replaces a missing one with
     * an empty list, so size checks and loops never meet null.
     */
    private List<BeneficiariesListDTO.Beneficiary> itemsContingent;
    private List<BeneficiariesListDTO.Beneficiary> itemsPrimary;
    private List<BeneficiariesListDTO.Beneficiary> itemsTertiary;
    /**
     * Set at the start of init; it is the context for dialogs, inflaters and preference writes
     * throughout the class.
     */
    Activity mActivity;
    /**
     * Holds the UserDetails task started by beneficiaryDetails. initObjs creates it after the
     * first init has run, so init cannot use it.
     */
    ArrayList<AsyncTask> mAsyncTasks;
    LinearLayout mCompleteProfileActivityLayout;
    private Context mContext;
    Button mContinueBtn;
    /**
     * Hint view of the dropdown row being built. addQALayout sets it right before genderOnClick
     * passes it to that row's listener, so each listener keeps its own row's view.
     */
    TextView mGenderAnswer;
    /**
     * Error banner. A validation failure slides it down with a message, and a posted runnable
     * slides it up after 3500 ms.
     */
    RelativeLayout mInvalidDetailsLayout;
    TextView mInvalidLabel;
    Button mSaveAddAnotherBtn;
    /**
     * Configuration sent by the caller. It supplies the edit forms, the UTMA data and the
     * beneficiary limits. init reads it without a null check, so the ori_data extra is required.
     */
    private PrimaryBeneficiaryDTO ori_data;
    /**
     * Result of deleteBen's JSON round trip, sent to the review screen as beneficiaries_dto.
     */
    private BeneficiariesListDTO post_data;
    /**
     * Last date chosen or loaded, set to midnight. Pickers open on it once pickerStatus is true,
     * and every calender row shares this one value.
     */
    Date prevDate;
    private PrimaryBeneficiaryDTO primaryBeneficiaryDTO;
    /**
     * Created in initObjs with this activity as the listener; its result arrives in
     * beneficiaryDetails.
     */
    private PrimaryBeneficiaryViewModel primaryBeneficiaryViewModel;
    /**
     * Primary entries converted to the post format by saveAndContinueData and sent by
     * allocationScreens.
     */
    private List<PostBenefeciaryDetailsDTO.Beneficiary> primaryList;
    private ProgressDialog progress;
    private TextView questionTv;
    private LinearLayout screenDetailsLayout;
    /**
     * Formatter for MMMM dd, yyyy in Locale.US, assigned on each pass of init's element loop;
     * onDateSet formats the picked date through it.
     */
    private SimpleDateFormat simpleDateFormat;
    /**
     * Animation objects shared by every banner show and hide in this class.
     */
    Animation slidedown;
    Animation slideup;
    /**
     * Position of the last option chosen through OptionsClickListener; it indexes both option
     * arrays when the pick is stored.
     */
    int stateIndex;
    RelativeLayout stateLayout;
    private TextView subTextTv;
    /**
     * Slot i holds a Switch only when element i is a switch row.
     */
    private Switch[] switchNew;
    /**
     * Tertiary entries converted to the post format by saveAndContinueData.
     */
    private List<PostBenefeciaryDetailsDTO.Beneficiary> tertiaryList;
    /**
     * Label of each row, indexed like the other widget arrays.
     */
    TextView[] textLabel;
    /**
     * True once a non-empty date of birth was loaded or a date was confirmed with OK; after that,
     * every date picker opens at prevDate.
     */
    boolean pickerStatus = false;
    /**
     * Name of the second preference file. Picked dates and dropdown keys are written to it as well
     * as to personal_info.
     */
    private String IDFORMPREF = "personal_info_form";
    /**
     * Chosen date as yyyy-MM-dd, the form stored under dob in personal_info.
     */
    private String hashMapDate = "";
    /**
     * Key of the last option picked in any dropdownData dialog, whatever the field. saveDetails
     * stores it only for an element whose key is gender.
     */
    private String genderValue = "";
    /**
     * Key of the last option picked through OptionsClickListener.
     */
    private String sateValueString = "";
    /**
     * person object of the cached profile. init parses it when the profile JSON has a type field.
     */
    private JSONObject json_person = null;
    /**
     * Beneficiary type extra. It selects the edit form, names the logged events and is saved as
     * type; it stays empty when the extra is missing.
     */
    private String ben_type = "";
    /**
     * Trust kind of a trust beneficiary. It picks form 2 or 3, names the trust events and is saved
     * as trust_type when non-empty.
     */
    private String ben_sub_type = "";
    /**
     * Group the edited entry was opened from, compared case-insensitively with "PRIMARY",
     * "CONTINGENT" and "TERTIARY"; it drives the delete argument and the beneficiary_type label.
     * Any other value moves nothing. It starts empty, so equalsIgnoreCase on it is safe before it
     * is assigned, and an empty value counts as not primary.
     */
    private String bentype_main = "";
    /**
     * Value of the subType extra.
     */
    private String subType = "";
    /**
     * Group the entry should end in. It starts equal to bentype_main, dropdownData replaces it
     * with the key picked in the beneficiary_type row, and allocationScreens sends it as subType.
     */
    private String beneficiary_new_type = "";
    /**
     * Changed only by the phone_number checks in saveDetails and saveAndAddAnother, and kept
     * between taps. saveDetails calls saveAndContinueData only while it is true.
     */
    private boolean validateStatus = true;
    /**
     * Tax id as typed or loaded; once formatted it has a dash after the second digit, as in
     * 12-3456789. validate tests this value rather than the masked field text, and saveDetails
     * saves it without dashes.
     */
    private String taxText = "";
    /**
     * SSN as typed or loaded, in 123-45-6789 form once formatted. validate tests this value rather
     * than the masked field text, and saveDetails saves it without dashes.
     */
    private String SSNText = "";
    /**
     * A non-null list means a minor was found in that group during a delete or a save; only null
     * versus non-null is read. While a list is null, those flows clear that group's custodian
     * fields.
     */
    private List<String> dobListPrimary = null;
    private List<String> dobListContinegnt = null;
    private List<String> dobListTertiary = null;
    /**
     * Either date_of_birth or remaining; the calender click listeners set it before calling
     * showDate.
     */
    private String dateType = "";
    /**
     * This is built when the activity object is constructed, so DralalixLib.applicationConfig must
     * already be set by then, and the support phone text is fixed at that moment.
     */
    private String visitTrustMessage = "to locate the form or call "
            + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT() + " if you have more than";

    // Builds a masked string from the pattern: '#' copies the next input character,
    // any other pattern character is copied as is; '-' does not consume an input character.
    public static String maskCardNumber(String input, String mask) {
        StringBuilder builder = new StringBuilder();
        int inputIndex = 0;
        // The output is built by walking the mask, not the input. Example: input 123456789 with
        // mask XXX-XX-#### gives XXX-XX-6789. The five X characters consume input positions 0 to 4
        // without showing them, the dashes consume nothing, and the four # copy positions 5 to 8.
        for (int maskIndex = 0; maskIndex < mask.length(); maskIndex++) {
            try {
                char maskChar = mask.charAt(maskIndex);
                if (maskChar == '#') {
                    // A # past the end of the input throws. The catch logs it and the loop goes
                    // on, so that position adds nothing and inputIndex is not advanced.
                    builder.append(input.charAt(inputIndex));
                } else if (maskChar == 'x') {
                    // A lowercase x is copied and still consumes one input character.
                    builder.append(maskChar);
                } else {
                    if (maskChar == '-') {
                        builder.append(maskChar);
                        continue;
                    }
                    // Any other mask character, including the uppercase X used by the masks in
                    // this class, stands in for the input character at that position.
                    builder.append(maskChar);
                }
                inputIndex++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    /**
     * Extras are read first, then init builds the form from them, then initObjs creates the view
     * model whose callback may run init again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_beneficiary);
        mContext = this;
        // Each extra is read only when present, so a missing one leaves the field at its
        // initializer. ori_data, beneficiaries and beneficiaries_dto have no initializer and init
        // dereferences them, so callers must send them.
        if (getIntent().hasExtra("ori_data")) {
            ori_data = (PrimaryBeneficiaryDTO) getIntent().getSerializableExtra("ori_data");
        }
        if (getIntent().hasExtra("ben_type")) {
            ben_type = ((String) getIntent().getSerializableExtra("ben_type"));
        }
        if (getIntent().hasExtra("ben_sub_type")) {
            ben_sub_type = ((String) getIntent().getSerializableExtra("ben_sub_type"));
        }
        if (getIntent().hasExtra("bentype_main")) {
            // Both fields start from the same group. bentype_main stays fixed as the origin, while
            // beneficiary_new_type follows the beneficiary_type dropdown.
            bentype_main = ((String) getIntent().getSerializableExtra("bentype_main"));
            beneficiary_new_type = ((String) getIntent().getSerializableExtra("bentype_main"));
        }
        if (getIntent().hasExtra("beneficiaries")) {
            beneficiaries = ((BeneficiariesListDTO.Beneficiary) getIntent().getSerializableExtra("beneficiaries"));
        }
        if (getIntent().hasExtra("beneficiaries_dto")) {
            beneficiaries_dto = ((BeneficiariesListDTO) getIntent().getSerializableExtra("beneficiaries_dto"));
        }
        if (getIntent().hasExtra("index")) {
            index = (getIntent().getIntExtra("index", 0));
        }
        if (getIntent().hasExtra("subType")) {
            subType = (getIntent().getStringExtra("subType"));
        }
        if (getIntent().hasExtra("post_data_primary")) {
            // The list extras are cast unchecked, so they must hold serializable lists of
            // BeneficiariesListDTO.Beneficiary.
            itemsPrimary = (List<BeneficiariesListDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_primary");
        }
        if (getIntent().hasExtra("post_data_contingent")) {
            itemsContingent = ((List<BeneficiariesListDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_contingent"));
        }
        if (getIntent().hasExtra("post_data_tertiary")) {
            itemsTertiary = ((List<BeneficiariesListDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_tertiary"));
        }
        if (getIntent().hasExtra("policy_id")) {
            policy_id = getIntent().getStringExtra("policy_id");
        }
        // Empty lists here let the delete, save and limit checks call size and iterate without
        // null checks.
        if (itemsPrimary == null) itemsPrimary = new ArrayList<>();
        if (itemsContingent == null) itemsContingent = new ArrayList<>();
        if (itemsTertiary == null) itemsTertiary = new ArrayList<>();
        // init parses the cached profile with org.json, so its JSONException is caught and logged
        // here. Rows appended before the failure stay on screen.
        try {
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // initObjs runs after init, so the view model and mAsyncTasks do not exist while the first
        // init builds the form.
        initObjs();
    }

    private void initObjs() {
        mAsyncTasks = new ArrayList<>();
        primaryBeneficiaryViewModel = new PrimaryBeneficiaryViewModel(this, mContext);
    }


    /**
     * Wires the toolbar, banner, delete and bottom buttons, then builds the form rows. It can run
     * several times; each run appends a new set of rows to the layout and binds every listener
     * again.
     */
    private void init() throws JSONException {
        mActivity = this;
        // Logged on every init run, including the later runs from beneficiaryDetails and
        // UserDetails.
        new DataController(mActivity).saveEvent("viewed_beneficiary_data","Viewed Edit Beneficiary Data");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        back_img = toolbar.findViewById(R.id.back_img);

        final TextView title_tv = toolbar.findViewById(R.id.devices);
        final TextView cancelBtn = toolbar.findViewById(R.id.skipPage);
        final TextView saveDetails = toolbar.findViewById(R.id.saveDetails);


        title_tv.setTypeface(fontUtils.getAppBoldFont());
        cancelBtn.setTypeface(fontUtils.getAppRegularFont());
        title_tv.setText(getString(R.string.edit_beneficiary));
        cancelBtn.setText(getString(R.string.cancel));
        back_img.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.GONE);
        // The back arrow logs which kind of beneficiary was open and finishes at once, without a
        // confirmation.
        back_img.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Trust entries are logged by sub type, with underscores turned into spaces; other
                // entries are logged by type. A sub type written as a_b gives tapped_back_a
                // b_edit_beneficiary.
                if(ben_type.equalsIgnoreCase(getString(R.string.trust))) {
                    new DataController(EditBenefeciariesHomeActivity.this).saveEvent("tapped_back_"+ben_sub_type.toLowerCase().replaceAll("_"," ")+"_edit_beneficiary");
                }else {
                    new DataController(EditBenefeciariesHomeActivity.this).saveEvent("tapped_back_" + ben_type.toLowerCase() + "_edit_beneficiary");
                }
                finish();
            }
        });

        saveDetails.setText(getString(R.string.cancel));
        // The second setText replaces the first, so this toolbar action reads as save and runs
        // saveDetails.
        saveDetails.setText("" + getString(R.string.save));
        // Content descriptions add a line break and the word button so screen readers announce the
        // role.
        saveDetails.setContentDescription(saveDetails.getText().toString() + "\n button");
        saveDetails.setTypeface(fontUtils.getAppRegularFont());
        saveDetails.setVisibility(View.VISIBLE);

        cancelBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // backMove asks for confirmation before finishing without saving.
                backMove();

            }
        });


        saveDetails.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // saveDetails validates, collects the form into detailsMap and ends in the save
                // confirmation.
                saveDetails();


            }
        });



        // Loaded on each init run; the same two Animation objects serve every banner show and
        // hide.
        slideup = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up_to_top);
        slidedown= AnimationUtils.loadAnimation(mActivity, R.anim.slide_down_from_top);

        mInvalidLabel=(TextView)findViewById(R.id.invalidLabel);
        deleteBtn=(TextView)findViewById(R.id.deleteBtn);
        deleteBtn.setContentDescription(deleteBtn.getText().toString()+"\n button");
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());
        deleteBtn.setTypeface(fontUtils.getAppRegularFont());

        mInvalidDetailsLayout=(RelativeLayout)findViewById(R.id.invalidDetailsLayout);
        mCloseMessage=(ImageView)findViewById(R.id.closeMessage);
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);

            }
        });

        // Delete tap; every path goes through deleteBen's confirmation dialog before anything is
        // removed.
        deleteBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                // The argument is primary only when the edited entry is the sole primary entry.
                if(bentype_main.equalsIgnoreCase("PRIMARY")) {
                    if(itemsPrimary.size()==1) {
                        deleteBen("primary");
                    }  else {
                        deleteBen("");
                    }
                }
                else {
                    deleteBen("");
                }
            }
        });



        questionTv = (TextView) findViewById(R.id.questionTv);
        subTextTv = (TextView) findViewById(R.id.subTextTv);
        screenDetailsLayout=(LinearLayout)findViewById(R.id.screenDetails);


        subTextTv.setTypeface(fontUtils.getAppRegularFont());
        questionTv.setTypeface(fontUtils.getAppBoldFont());


        // Container that the generated rows are appended to, in element order.
        mCompleteProfileActivityLayout=(LinearLayout)findViewById(R.id.idScreenLayout);
        // Form choice: item 0 for a null or person type, 1 for corporation, 2 for personal trust
        // and 3 for testamentary trust. For a plain trust the sub type picks 2 or 3. Any other
        // type or sub type leaves formData unchanged, which is null on the first run.
        if(ben_type==null){
            formData = ori_data.getData().getEditBeneficiaries().getItems().get(0);
        }
        else if (ben_type.equalsIgnoreCase(getString(R.string.person))) {
            formData = ori_data.getData().getEditBeneficiaries().getItems().get(0);
        }
        else if (ben_type.equalsIgnoreCase(getString(R.string.corporation))) {
            formData = ori_data.getData().getEditBeneficiaries().getItems().get(1);
        }
        else if (ben_type.equalsIgnoreCase(getString(R.string.personal_trust)) || ben_type.equalsIgnoreCase(getString(R.string.personal_trust_caps))) {
            formData = ori_data.getData().getEditBeneficiaries().getItems().get(2);
        }
        else if (ben_type.equalsIgnoreCase(getString(R.string.testamentary_trust)) || ben_type.equalsIgnoreCase(getString(R.string.testamentary_trust_caps))) {
            formData = ori_data.getData().getEditBeneficiaries().getItems().get(3);
        }
        else if(ben_type.equalsIgnoreCase(getString(R.string.trust))){

            // The sub type may be the short literal personal or testamentary as well as either
            // resource string.
            if(ben_sub_type.equalsIgnoreCase(getString(R.string.personal_trust)) || ben_sub_type.equalsIgnoreCase("personal") || ben_sub_type.equalsIgnoreCase(getString(R.string.personal_trust_caps))){
                formData = ori_data.getData().getEditBeneficiaries().getItems().get(2);
            }
            else if(ben_sub_type.equalsIgnoreCase(getString(R.string.testamentary_trust)) || ben_sub_type.equalsIgnoreCase("testamentary") || ben_sub_type.equalsIgnoreCase(getString(R.string.testamentary_trust_caps))){
                formData = ori_data.getData().getEditBeneficiaries().getItems().get(3);
            }
        }

        // Without a form, no rows or arrays are built; only the bottom buttons below are wired.
        if (formData != null) {

            // Re-created on every init run, so widgets from an earlier run are no longer reachable
            // through these arrays.
            textLabel=new TextView[formData.getFormElements().size()];
            checkbox=new CheckBox[formData.getFormElements().size()];
            switchNew = new Switch[formData.getFormElements().size()];
            dialogLayout = new RelativeLayout[formData.getFormElements().size()];
            imageview = new ImageView[formData.getFormElements().size()];
            arrowDown = new ImageView[formData.getFormElements().size()];
            inputEditText=new EditText[formData.getFormElements().size()];
            dialogSelectorHint = new TextView[formData.getFormElements().size()];
            // For each element the steps run in this order: build the row, apply keyboard and
            // length rules, attach masking watchers, fill from beneficiaries, then wire the
            // pickers. Every step after the first uses inputEditText[i], so the row must exist
            // before them.
            for (int i = 0; i < formData.getFormElements().size(); i++) {

                // Only these five type strings produce a row; an element of another type gets no
                // widget in any array.
                if (formData.getFormElements().get(i).getType().equalsIgnoreCase("dropdown")) {
                    mCompleteProfileActivityLayout.addView(addQALayout(formData.getFormElements().get(i).getTitle(), formData.getFormElements().get(i).getPlaceholder(), i));
                } else if (formData.getFormElements().get(i).getType().equalsIgnoreCase("input")) {
                    mCompleteProfileActivityLayout.addView(addInputLayout(formData.getFormElements().get(i).getTitle(), formData.getFormElements().get(i).getPlaceholder(), i,"input"));
                }
                else if (formData.getFormElements().get(i).getType().equalsIgnoreCase("calender")) {
                    mCompleteProfileActivityLayout.addView(addInputLayout(formData.getFormElements().get(i).getTitle(), formData.getFormElements().get(i).getPlaceholder(), i,"calender"));
                }
                else if (formData.getFormElements().get(i).getType().equalsIgnoreCase("checkbox")) {
                    mCompleteProfileActivityLayout.addView(addCheckboxLayout(formData.getFormElements().get(i).getTitle(), formData.getFormElements().get(i).getPlaceholder(), i, formData.getInfoText()));
                }
                else if (formData.getFormElements().get(i).getType().equalsIgnoreCase("switch")) {
                    mCompleteProfileActivityLayout.addView(addSwitchLayout(formData.getFormElements().get(i).getTitle(), formData.getFormElements().get(i).getPlaceholder(), i, formData.getInfoText()));
                }

                // Repeated on each pass. The cached profile is decrypted and, when it has a type
                // field, its data.person object is parsed into json_person. A malformed profile
                // throws JSONException out of init.
                offlineDetails=getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
                if (offlineDetails.contains("profile")) {
                    String getOfflineProfile=offlineDetails.getString("profile","");
                    JSONObject mJsonOfflineops = new JSONObject(Utils.decrypt(getOfflineProfile));
                    if(mJsonOfflineops.has("type")){
                        String getPersonalDetailsData=mJsonOfflineops.getString("data");
                        String getEditDeatails=new JSONObject(getPersonalDetailsData).getString("person");
                        json_person=new JSONObject(getEditDeatails);

                    }
                }



                // Keyboard names are read from the ios key of the rules and mapped to Android
                // input types: default to text, phonepad to phone, numberpad to number,
                // emailaddress to email text. An unknown name leaves the layout's own input type.
                if(!TextUtils.isEmpty(formData.getFormElements().get(i).getRules().getKeyboard().getIos()) && formData.getFormElements().get(i).getType().equalsIgnoreCase("input")){
                    if(formData.getFormElements().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("default")) {
                        inputEditText[i].setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                    else if(formData.getFormElements().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("phonepad")) {
                        inputEditText[i].setInputType(InputType.TYPE_CLASS_PHONE);

                    }
                    else if(formData.getFormElements().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("numberpad")) {
                        inputEditText[i].setInputType(InputType.TYPE_CLASS_NUMBER);

                    }
                    else if(formData.getFormElements().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("emailaddress")) {
                        inputEditText[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

                    }


                }
                // With both bounds present this sets a filter of minVal characters; the block
                // below replaces it with maxVal unless the key is ssn.
                if(!TextUtils.isEmpty(formData.getFormElements().get(i).getRules().getMinVal()) && !TextUtils.isEmpty(formData.getFormElements().get(i).getRules().getMaxVal())){
                    int minCharLength = Integer.parseInt(formData.getFormElements().get(i).getRules().getMinVal());
                    InputFilter[] filterValue=new InputFilter[1];
                    filterValue[0] = new InputFilter.LengthFilter(minCharLength);
                    inputEditText[i].setFilters(filterValue);
                }
                // setFilters replaces the whole filter array, so the last call for a field wins.
                // The ssn key is skipped here because the format block below gives it an
                // 11-character filter.
                if(!TextUtils.isEmpty(formData.getFormElements().get(i).getRules().getMaxVal()) ){
                    if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("ssn")){

                    }
                    else {
                        int maxCharLength = Integer.parseInt(formData.getFormElements().get(i).getRules().getMaxVal());
                        InputFilter[] filterValue = new InputFilter[1];
                        filterValue[0] = new InputFilter.LengthFilter(maxCharLength);

                        inputEditText[i].setFilters(filterValue);
                    }
                }


                // Masking watchers are attached only when the rule has a format and the key is
                // ssn, tax_id or zip_code. Each keeps the real value in a field and puts a masked
                // copy in the view when focus leaves.
                if(!TextUtils.isEmpty(formData.getFormElements().get(i).getRules().getFormat()) ){


                    if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("ssn")){
                        final int finalI = i;
                        final int finalI1 = i;
                        // On focus the stored SSNText replaces the masked text so it can be
                        // edited; on blur maskSSN hides all but the last four digits.
                        inputEditText[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    // if it has focus, replace the formatted text with the plain text
                                    inputEditText[finalI].setText(SSNText);
                                } else {
                                    String ssn = SSNText.replace("-","").trim();
                                    // if it doesn't have focus, replace the plain text with the formatted text
                                    maskSSN(ssn.length(), inputEditText[finalI], SSNText.replace("-","").trim());
                                }
                            }
                        });



                        // Eleven characters fit nine digits and two dashes, as in 123-45-6789.
                        InputFilter[] filterValue=new InputFilter[1];
                        filterValue[0] = new InputFilter.LengthFilter(11);
                        inputEditText[i].setFilters(filterValue);
                        // Reformats after every edit. The three watchers in this block share one
                        // shape: remove the watcher, set the reformatted text, update the stored
                        // value, move the cursor, then add the watcher back.
                        inputEditText[i].addTextChangedListener(new TextWatcher() {

                            private boolean mShouldDeleteSpace;

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                // Records whether the character just before the edit point is a
                                // dash; formatText reads it at four digits. At start 0 the flag
                                // keeps its value, which the previous afterTextChanged has left
                                // false.
                                if (start > 0) {
                                    mShouldDeleteSpace = "-".equals(s.subSequence(start - 1, start)
                                            .toString());
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Removed first, because setText below would otherwise call this
                                // method again for its own change.
                                inputEditText[finalI1].removeTextChangedListener(this);

                                int start = inputEditText[finalI1].getSelectionStart();
                                String ssn = s.toString();
                                ssn = formatText(s);
                                inputEditText[finalI1].setText(ssn);

                                // Text holding X is a masked copy and must not replace the real
                                // number. When maskSSN sets XXX-XX-6789, this watcher runs and
                                // SSNText keeps its digits.
                                if (!ssn.contains("X")) {
                                    SSNText = ssn.toString();
                                }

                                // Moves the cursor by the change in length so it stays after the
                                // same digit. Typing 1234 with the cursor at 4 gives 123-4 and a
                                // cursor at 5.
                                inputEditText[finalI1].setSelection(start + (ssn.length() - s.length()));

                                // The dash flag applies to one change only.
                                if (mShouldDeleteSpace)
                                    mShouldDeleteSpace = false;

                                inputEditText[finalI1].addTextChangedListener(this);
                            }

                            private String formatText(CharSequence text) {
                                // Dashes are stripped and put back after the third and fifth
                                // digits: 12345 gives 123-45 and 1234567 gives 123-45-67. Lengths
                                // below 4 or above 9 come back without dashes.
                                String testedPhone = text.toString().replaceAll("-", "");
                                StringBuilder formatted_ = new StringBuilder();
                                if(testedPhone.length()==4){
                                    // mShouldDeleteSpace is set when the character just before the
                                    // edit point was a dash. In that case, length 4 returns only
                                    // the leading digits and no dash is inserted.
                                    if(!mShouldDeleteSpace){
                                        formatted_.append(testedPhone.subSequence(0, testedPhone.length() - 1)
                                                + "-" + testedPhone.charAt(testedPhone.length() - 1));
                                    }
                                    else {
                                        formatted_.append(testedPhone.subSequence(0, testedPhone.length() - 1));
                                    }
                                }else if(testedPhone.length()==5){
                                    formatted_.append(testedPhone.toString().substring(0, 3) + "-" + testedPhone.toString().substring(3, 5));
                                }else if(testedPhone.length()==6 || testedPhone.length()==7){
                                    formatted_.append(testedPhone.toString().substring(0, 3) + "-" + testedPhone.toString().substring(3,5) + "-" + testedPhone.toString().substring(5, testedPhone.length()));
                                }else if(testedPhone.length()==8){
                                    formatted_.append(testedPhone.toString().substring(0, 3) + "-" + testedPhone.toString().substring(3,5) + "-" + testedPhone.toString().substring(5, testedPhone.length()));
                                }else if(testedPhone.length()==9){
                                    formatted_.append(testedPhone.toString().substring(0, 3) + "-" + testedPhone.toString().substring(3,5) + "-" + testedPhone.toString().substring(5, testedPhone.length()));
                                }
                                else
                                    formatted_.append(testedPhone);
                                return formatted_.toString();
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) { }
                        });


                    }

                    else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("tax_id")){
                        final int finalI = i;
                        final int finalI1 = i;
                        // Same focus swap as the ssn field, using taxText and maskTaxId.
                        inputEditText[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    // if it has focus, replace the formatted text with the plain text
                                    inputEditText[finalI].setText(taxText);
                                } else {
                                    String taxId= taxText.replace("-","").trim();
                                    // if it doesn't have focus, replace the plain text with the formatted text
                                    maskTaxId(taxId.length(), inputEditText[finalI], taxText.replace("-","").trim());
                                }
                            }
                        });
                        // Ten characters fit nine digits and one dash, as in 12-3456789.
                        InputFilter[] filterValue=new InputFilter[1];
                        filterValue[0] = new InputFilter.LengthFilter(10);
                        inputEditText[i].setFilters(filterValue);
                        // Same watcher shape as the ssn field; the stored value here is taxText.
                        inputEditText[i].addTextChangedListener(new TextWatcher() {

                            private boolean mShouldDeleteSpace;

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                if (start > 0) {
                                    mShouldDeleteSpace = "-".equals(s.subSequence(start - 1, start)
                                            .toString());
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                inputEditText[finalI1].removeTextChangedListener(this);

                                int start = inputEditText[finalI1].getSelectionStart();
                                String ssn = s.toString();
                                ssn = formatText(s);
                                inputEditText[finalI1].setText(ssn);

                                // Text from maskTaxId contains X and is kept out of taxText.
                                if (!ssn.contains("X")) {
                                    taxText = ssn.toString();
                                }

                                inputEditText[finalI1].setSelection(start + (ssn.length() - s.length()));

                                if (mShouldDeleteSpace)
                                    mShouldDeleteSpace = false;

                                inputEditText[finalI1].addTextChangedListener(this);
                            }

                            private String formatText(CharSequence text) {
                                // One dash goes after the second digit: 123 gives 12-3 and
                                // 123456789 gives 12-3456789. At three digits, with a dash just
                                // before the edit point, only the first two digits are returned.
                                // Other lengths come back without dashes.
                                String testedPhone = text.toString().replaceAll("-", "");
                                StringBuilder formatted_ = new StringBuilder();
                                if(testedPhone.length()==3){
                                    if(!mShouldDeleteSpace){
                                        formatted_.append(testedPhone.subSequence(0, testedPhone.length() - 1)
                                                + "-" + testedPhone.charAt(testedPhone.length() - 1));
                                    }else if(testedPhone.length()==9){
                                        formatted_.append(testedPhone.toString().substring(0, 2) + "-" + testedPhone.toString().substring(2, testedPhone.length()));
                                    }
                                    else {
                                        formatted_.append(testedPhone.subSequence(0, testedPhone.length() - 1));
                                    }
                                }else if(testedPhone.length()==4){

                                    formatted_.append(testedPhone.toString().substring(0, 2) + "-" + testedPhone.toString().substring(2, testedPhone.length()));

                                }else if(testedPhone.length()==5){

                                    formatted_.append(testedPhone.toString().substring(0, 2) + "-" + testedPhone.toString().substring(2, testedPhone.length()));


                                }else if(testedPhone.length()==6){

                                    formatted_.append(testedPhone.toString().substring(0, 2) + "-" + testedPhone.toString().substring(2, testedPhone.length()));

                                }else if(testedPhone.length()==7){

                                    formatted_.append(testedPhone.toString().substring(0, 2) + "-" + testedPhone.toString().substring(2, testedPhone.length()));

                                }else if(testedPhone.length()==8){

                                    formatted_.append(testedPhone.toString().substring(0, 2) + "-" + testedPhone.toString().substring(2, testedPhone.length()));

                                }else if(testedPhone.length()==9){

                                    formatted_.append(testedPhone.toString().substring(0, 2) + "-" + testedPhone.toString().substring(2, testedPhone.length()));

                                }
                                else
                                    formatted_.append(testedPhone);
                                return formatted_.toString();
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) { }
                        });




                    }

                    else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("zip_code")){

                        final int finalI = i;
                        final int finalI1 = i;
                        // Same focus swap as the ssn field, using zipText and maskZipCode, which
                        // keeps every digit visible.
                        inputEditText[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    // if it has focus, replace the formatted text with the plain text
                                    inputEditText[finalI].setText(zipText);
                                } else {
                                    String taxId= zipText.replace("-","").trim();

                                    // if it doesn't have focus, replace the plain text with the formatted text
                                    maskZipCode(taxId.length(), inputEditText[finalI], zipText.replace("-","").trim());
                                }
                            }
                        });

                        // Ten characters fit a five-plus-four zip code and its dash.
                        InputFilter[] filterValue=new InputFilter[1];
                        filterValue[0] = new InputFilter.LengthFilter(10);
                        inputEditText[i].setFilters(filterValue);
                        inputEditText[i].addTextChangedListener(new TextWatcher() {

                            private boolean mShouldDeleteSpace;

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                if (start > 0) {
                                    mShouldDeleteSpace = "-".equals(s.subSequence(start - 1, start)
                                            .toString());
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                inputEditText[finalI1].removeTextChangedListener(this);

                                int start = inputEditText[finalI1].getSelectionStart();
                                String text = s.toString();
                                text = formatText(s);
                                inputEditText[finalI1].setText(text);

                                // maskZipCode writes only digits and dashes, so its output has no
                                // X and is copied into zipText as well.
                                if (!text.contains("X")) {
                                    zipText = text.toString();
                                }

                                inputEditText[finalI1].setSelection(start + (text.length() - s.length()));

                                if (mShouldDeleteSpace)
                                    mShouldDeleteSpace = false;

                                inputEditText[finalI1].addTextChangedListener(this);
                            }

                            private String formatText(CharSequence text) {
                                // A dash goes after the fifth digit for six to nine digits, so
                                // 123456789 gives 12345-6789. Shorter or longer input comes back
                                // without dashes.
                                String testedPhone = text.toString().replaceAll("-", "");
                                StringBuilder formatted_ = new StringBuilder();
                                if(testedPhone.length()==6){
                                    formatted_.append(testedPhone.toString().substring(0, 5) + "-" + testedPhone.toString().substring(5, testedPhone.length()));
                                }
                                else if(testedPhone.length()==7){
                                    formatted_.append(testedPhone.toString().substring(0, 5) + "-" + testedPhone.toString().substring(5, testedPhone.length()));


                                }else if(testedPhone.length()==8){
                                    formatted_.append(testedPhone.toString().substring(0, 5) + "-" + testedPhone.toString().substring(5, testedPhone.length()));


                                }else if(testedPhone.length()==9){

                                    formatted_.append(testedPhone.toString().substring(0, 5) + "-" + testedPhone.toString().substring(5, testedPhone.length()));

                                } else
                                    formatted_.append(testedPhone);
                                return formatted_.toString();
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) { }
                        });

                    }
                }
                // The last three elements, when they are input rows, get the Done keyboard action.
                if(i==formData.getFormElements().size()-1){
                    if(formData.getFormElements().get(i).getType().equalsIgnoreCase("input")){
                        inputEditText[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
                    }
                }
                else if (i==formData.getFormElements().size()-2){
                    if(formData.getFormElements().get(i).getType().equalsIgnoreCase("input")){
                        inputEditText[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
                    }
                }
                else if (i==formData.getFormElements().size()-3){
                    if(formData.getFormElements().get(i).getType().equalsIgnoreCase("input")){
                        inputEditText[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
                    }
                }




                // Fills text and calender rows: each known key copies the matching getter of
                // beneficiaries into the field, and an unlisted key leaves it empty. ssn, tax_id
                // and zip_code go through their stored fields and mask helpers instead of a plain
                // setText.
                if(formData.getFormElements().get(i).getType().equalsIgnoreCase("input")||formData.getFormElements().get(i).getType().equalsIgnoreCase("calender")){

                    if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("first_name")) {
                        inputEditText[i].setText(beneficiaries.getFirstName());
                    }
                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("last_name")) {
                        inputEditText[i].setText(beneficiaries.getLastName());
                    }
                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("address_line1")) {
                        inputEditText[i].setText(beneficiaries.getAddressLine1());
                    }
                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("address_line2")) {
                        inputEditText[i].setText(beneficiaries.getAddressLine2());
                    }
                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("city")) {
                        inputEditText[i].setText(beneficiaries.getCity());
                    }
                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("custodian_name")) {
                        inputEditText[i].setText(beneficiaries.getCustodianName());
                    }
                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("date_established")) {
                        inputEditText[i].setText(beneficiaries.getDateEstablished());
                    }
                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("established_date")) {
                        inputEditText[i].setText(beneficiaries.getEstablished_date());
                    }
                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("date_of_birth")) {
                        inputEditText[i].setText(beneficiaries.getDateOfBirth());

                        // Stored dates are read as MM/dd/yyyy. Formatting to yyyy-MM-dd and
                        // parsing again yields the same day at midnight, so 03/15/1990 gives
                        // prevDate 15 March 1990.
                        final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
                        final SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                        dobDate = beneficiaries.getDateOfBirth();


                        // Only a non-empty stored date makes later pickers open on it.
                        if(beneficiaries.getDateOfBirth()!=null) {
                            if (!beneficiaries.getDateOfBirth().isEmpty()) {
                                pickerStatus = true;
                                try {
                                    prevDate = format1.parse(format1.format(format.parse(beneficiaries.getDateOfBirth())));

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            }

                        }

                    }
                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("organization_name")) {
                        inputEditText[i].setText(beneficiaries.getEntityName());
                    }

                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("relationship")) {
                        inputEditText[i].setText(beneficiaries.getRelationship());
                    }
                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("ssn")) {

                        // The stored SSN is kept without dashes in SSNText, which ssnFormatText
                        // turns into 123-45-6789 form when it has nine digits, and the field shows
                        // maskSSN's copy. The watcher attached above leaves SSNText alone because
                        // that copy contains X.
                        if(beneficiaries.getSsn()!=null) {
                            if(!(beneficiaries.getSsn().isEmpty())) {

                                SSNText = beneficiaries.getSsn().replace("-","").trim();
                                ssnFormatText(SSNText);
                                maskSSN(beneficiaries.getSsn().replace("-","").trim().length(), inputEditText[i], beneficiaries.getSsn().replace("-","").trim());

                            }
                        }

                    }
                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("state")) {
                        inputEditText[i].setText(beneficiaries.getState());
                    }
                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("trustee_name")) {
                        inputEditText[i].setText(beneficiaries.getTrusteeName());
                    }
                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("trust_type")) {
                        inputEditText[i].setText(beneficiaries.getTrustType());
                    }
                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("trust_name")) {
                        inputEditText[i].setText(beneficiaries.getTrustName());
                    }
                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("zip_code")) {
                        // zipText takes the 12345-6789 form for nine digits through zipCodeFormat,
                        // and the field shows every digit through maskZipCode.
                        if(beneficiaries.getZip_code()!=null) {
                            if(!(beneficiaries.getZip_code().isEmpty())) {
                                zipText = beneficiaries.getZip_code().replace("-","").trim();
                                zipCodeFormat(zipText);
                                maskZipCode(beneficiaries.getZip_code().replace("-","").trim().length(), inputEditText[i], beneficiaries.getZip_code().replace("-","").trim());
                            }

                        }

                    }
                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("type")) {
                        inputEditText[i].setText(beneficiaries.getType());
                    }
                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("organization_name")) {
                        inputEditText[i].setText(beneficiaries.getEntityName());
                    }
                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("tax_id")) {

                        // Same as ssn: taxText takes the 12-3456789 form for nine digits, and the
                        // field shows maskTaxId's copy.
                        if(beneficiaries.getTaxId()!=null) {
                            if(!(beneficiaries.getTaxId().isEmpty())) {


                                taxText = beneficiaries.getTaxId().replace("-","").trim();
                                taxIdFormat(taxText);
                                maskTaxId(beneficiaries.getTaxId().replace("-","").trim().length(), inputEditText[i], beneficiaries.getTaxId().replace("-","").trim());
                            }

                        }
                    }
                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("allocation")) {
                        inputEditText[i].setText(beneficiaries.getAllocation());
                    }

                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("city")) {
                        inputEditText[i].setText(beneficiaries.getCity());
                    }

                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("organization_name")) {
                        inputEditText[i].setText(beneficiaries.getEntityName());
                    }

                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("email")) {
                        inputEditText[i].setText(beneficiaries.getEmail());
                    }
                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("middle_name")) {
                        inputEditText[i].setText(beneficiaries.getMiddle_name());
                    }

                }

                // Fills dropdown rows: the option whose key matches the stored value, ignoring
                // case, gives the visible text, and the hidden field gets the stored value itself.
                // With no match the visible row keeps its placeholder while the hidden field still
                // holds the value.
                if(formData.getFormElements().get(i).getType().equalsIgnoreCase("dropdown")){

                    if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("relationship")) {

                        List<PrimaryBeneficiaryDTO.DropdownValue> dropeddown_Values;
                        // Options come from getDropdown_Values when it is non-null and from
                        // getDropdownValues otherwise, the same choice addQALayout makes.
                        if(formData.getFormElements().get(i).getDropdown_Values()!=null)
                            dropeddown_Values=formData.getFormElements().get(i).getDropdown_Values();
                        else
                            dropeddown_Values=formData.getFormElements().get(i).getDropdownValues();


                        if(dropeddown_Values!=null) {
                            for (PrimaryBeneficiaryDTO.DropdownValue values : dropeddown_Values) {
                                if (values.getKey().equalsIgnoreCase(beneficiaries.getRelationship())) {
                                    dialogSelectorHint[i].setText(values.getValue());
                                    dialogSelectorHint[i].setContentDescription(values.getValue()+getString(R.string.button_content_description));
                                }
                            }
                        }
                        inputEditText[i].setText(beneficiaries.getRelationship());
                    }
                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("type")) {

                        List<PrimaryBeneficiaryDTO.DropdownValue> dropeddown_Values;
                        if(formData.getFormElements().get(i).getDropdown_Values()!=null)
                            dropeddown_Values=formData.getFormElements().get(i).getDropdown_Values();
                        else
                            dropeddown_Values=formData.getFormElements().get(i).getDropdownValues();

                        if(dropeddown_Values!=null) {
                            for (PrimaryBeneficiaryDTO.DropdownValue values : dropeddown_Values) {
                                if (values.getKey().equalsIgnoreCase(beneficiaries.getType())) {
                                    dialogSelectorHint[i].setText(values.getValue());
                                    dialogSelectorHint[i].setContentDescription(values.getValue()+getString(R.string.button_content_description));
                                }
                            }
                        }
                        inputEditText[i].setText(beneficiaries.getType());
                    }

                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("state")) {
                        List<PrimaryBeneficiaryDTO.DropdownValue> dropeddown_Values;
                        if(formData.getFormElements().get(i).getDropdown_Values()!=null)
                            dropeddown_Values=formData.getFormElements().get(i).getDropdown_Values();
                        else
                            dropeddown_Values=formData.getFormElements().get(i).getDropdownValues();
                        if(dropeddown_Values!=null) {
                            for (PrimaryBeneficiaryDTO.DropdownValue values : dropeddown_Values) {
                                 if (values.getKey().equalsIgnoreCase(beneficiaries.getState())) {
                                    dialogSelectorHint[i].setText(values.getValue());
                                    dialogSelectorHint[i].setContentDescription(values.getValue()+getString(R.string.button_content_description));
                                }
                            }
                        }
                        inputEditText[i].setText(beneficiaries.getState());
                    }

                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("entity_type")) {
                        List<PrimaryBeneficiaryDTO.DropdownValue> dropeddown_Values;
                        if(formData.getFormElements().get(i).getDropdown_Values()!=null)
                            dropeddown_Values=formData.getFormElements().get(i).getDropdown_Values();
                        else
                            dropeddown_Values=formData.getFormElements().get(i).getDropdownValues();
                        if(dropeddown_Values!=null) {
                            for (PrimaryBeneficiaryDTO.DropdownValue values : dropeddown_Values) {
                                if (values.getKey().equalsIgnoreCase(beneficiaries.getEntityType())) {
                                    dialogSelectorHint[i].setText(values.getValue());
                                    dialogSelectorHint[i].setContentDescription(values.getValue()+getString(R.string.button_content_description));
                                }
                            }
                        }
                        inputEditText[i].setText(beneficiaries.getEntityType());
                    }
                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("suffix")) {
                        List<PrimaryBeneficiaryDTO.DropdownValue> dropeddown_Values;
                        if(formData.getFormElements().get(i).getDropdown_Values()!=null)
                            dropeddown_Values=formData.getFormElements().get(i).getDropdown_Values();
                        else
                            dropeddown_Values=formData.getFormElements().get(i).getDropdownValues();
                        if(dropeddown_Values!=null) {
                            for (PrimaryBeneficiaryDTO.DropdownValue values : dropeddown_Values) {
                                if (values.getKey().equalsIgnoreCase(beneficiaries.getSuffix())) {
                                    dialogSelectorHint[i].setText(values.getValue());
                                    dialogSelectorHint[i].setContentDescription(values.getValue()+getString(R.string.button_content_description));
                                }
                            }
                        }
                        inputEditText[i].setText(beneficiaries.getSuffix());
                    }
                    else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("beneficiary_type")){

                        // The group's resource string is both the visible text and the hidden
                        // value, so an untouched dropdown saves it as beneficiary_type, and
                        // saveAndContinue compares against the same strings.
                        if(bentype_main.equalsIgnoreCase("primary")){
                            dialogSelectorHint[i].setText(getString(R.string.primary));
                            dialogSelectorHint[i].setContentDescription(getString(R.string.primary)+getString(R.string.button_content_description));
                            inputEditText[i].setText(getString(R.string.primary));
                        }
                        else if(bentype_main.equalsIgnoreCase("contingent")){
                            dialogSelectorHint[i].setText(getString(R.string.contingent));
                            dialogSelectorHint[i].setContentDescription(getString(R.string.contingent) + getString(R.string.button_content_description));
                            inputEditText[i].setText(getString(R.string.contingent));
                        }else if(bentype_main.equalsIgnoreCase("tertiary")){
                            dialogSelectorHint[i].setText(getString(R.string.tertiary_small));
                            dialogSelectorHint[i].setContentDescription(getString(R.string.tertiary_small) + getString(R.string.button_content_description));
                            inputEditText[i].setText(getString(R.string.tertiary_small));
                        }

                    }

                }
                // Boolean.parseBoolean is true only for the text true in any case, so any other
                // stored text unchecks the box; a null or empty value leaves the default.
                if(formData.getFormElements().get(i).getType().equalsIgnoreCase("checkbox")){
                    if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("irrevocable_beneficiary")) {
                        if(beneficiaries.getIrrevocableBeneficiary()!=null  &&!beneficiaries.getIrrevocableBeneficiary().isEmpty()) {
                            checkbox[i].setChecked(Boolean.parseBoolean(beneficiaries.getIrrevocableBeneficiary()));
                        }
                    }
                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("UTMA")) {
                        if((beneficiaries.getUTMA()!=null  &&!beneficiaries.getUTMA().isEmpty())) {
                            checkbox[i].setChecked(Boolean.parseBoolean(beneficiaries.getUTMA()));
                        }
                    }
                }
                // Switch rows follow the same rule as checkbox rows.
                if(formData.getFormElements().get(i).getType().equalsIgnoreCase("switch")){
                    if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("irrevocable_beneficiary")) {
                        if(beneficiaries.getIrrevocableBeneficiary()!=null  &&!beneficiaries.getIrrevocableBeneficiary().isEmpty()) {
                            switchNew[i].setChecked(Boolean.parseBoolean(beneficiaries.getIrrevocableBeneficiary()));
                        }
                    }
                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("UTMA")) {
                        if((beneficiaries.getUTMA()!=null  &&!beneficiaries.getUTMA().isEmpty())) {
                            switchNew[i].setChecked(Boolean.parseBoolean(beneficiaries.getUTMA()));
                        }
                    }
                }

                // Phone rows get the Done action, a 14-character cap that fits (123) 456-7890, and
                // a formatting watcher. The watcher is attached before the stored number is set,
                // so that number appears formatted.
                if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")){
                    inputEditText[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
                    InputFilter[] filterValue =new InputFilter[1] ;
                    filterValue[0] = new InputFilter.LengthFilter(14);
                    inputEditText[i].setFilters( filterValue );
                    final int finalI = i;
                    // None of the overrides call super, so the platform formatter's own handling
                    // does not run; only the code below formats.
                    inputEditText[i].addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
                        private int cursorComplement;
                        private boolean backspacingFlag = false;
                        private boolean editedFlag = false;

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            // Number of characters after the cursor; after reformatting, the
                            // cursor is put back the same distance from the end.
                            this.cursorComplement = s.length()-inputEditText[finalI].getSelectionStart();
                            // remember whether the user is deleting characters
                            if (count > after) {
                                this.backspacingFlag = true;
                            } else {
                                this.backspacingFlag = false;
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable text) {
                            String string = text.toString();
                            String phone = string.replaceAll("[^\\d]", "");
                            // editedFlag marks the afterTextChanged call caused by this watcher's
                            // own setText. That call only clears the flag, which ends the
                            // recursion.
                            if (!this.editedFlag) {
                                // From six digits the text becomes (123) 456- followed by the
                                // remaining digits; from three digits, (123) followed by the rest.
                                // While deleting, the text is left as edited. Example: typing the
                                // sixth digit of 123456 gives (123) 456- with the cursor at the
                                // end.
                                if (phone.length() >= 6 && !this.backspacingFlag) {
                                    // take the raw digits and add the separator tokens
                                    editedFlag = true;
                                    String ans = "(" + phone.substring(0, 3) + ") " +
                                            phone.substring(3, 6) + "-" +
                                            phone.substring(6);

                                    // The new text is longer than the typed digits, so the cursor
                                    // is set from the new length minus cursorComplement.
                                    inputEditText[finalI].setText(ans);
                                    inputEditText[finalI].setSelection(inputEditText[finalI].getText().length() - this.cursorComplement);
                                } else if (phone.length() >= 3 && !this.backspacingFlag) {
                                    editedFlag = true;
                                    String ans = "(" + phone.substring(0, 3) + ") " +
                                            phone.substring(3);
                                    inputEditText[finalI].setText(ans);
                                    inputEditText[finalI].setSelection(inputEditText[finalI].getText().length() - this.cursorComplement);
                                }
                            } else {
                                this.editedFlag = false;
                            }
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) { }
                    });

                    if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")){
                        inputEditText[i].setText(beneficiaries.getPhone_number());

                    }
                }



                // Reassigned on each pass; onDateSet formats the picked date with it.
                simpleDateFormat = new SimpleDateFormat("MMMM dd, yyyy",  Locale.US);

                // Calender rows open a spinner picker instead of the keyboard: the field takes no
                // focus and shows no cursor, and a click opens showDate.
                if(formData.getFormElements().get(i).getType().equalsIgnoreCase("calender")) {
                    if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("date_of_birth")) {
                        Utils.disableSoftInputFromAppearing(inputEditText[i]);
                        Calendar cal = GregorianCalendar.getInstance();
                        cal.setTime(new Date());

                        cal.add(Calendar.YEAR, 0);
                        Date minDate = cal.getTime();
                        String finalDate = new SimpleDateFormat("MMMM dd, yyyy").format(minDate);

                        inputEditText[i].setCursorVisible(false);
                       inputEditText[i].setHintTextColor(UIUtils.themeAttributeToColor(R.attr.greyMediumLight, mActivity, R.color.greyMediumLight));
                        inputEditText[i].setFocusable(false);
                        final int finalI1 = i;
                        inputEditText[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // pickerStatus decides the opening date. cal was captured when the
                                // listener was created, so without a stored date the picker opens
                                // on the time init ran.
                                if (pickerStatus) {
                                    defaultDate = prevDate;
                                }
                                else
                                    defaultDate = cal.getTime();
                                // Records which row receives the picked date in onDateSet.
                                datePosition= finalI1;


                                // dateType only labels the request; showDate builds the same
                                // picker for both values.
                                dateType="date_of_birth";
                                String dateMonth = (String) DateFormat.format("MM", defaultDate);
                                String dateYear = (String) DateFormat.format("yyyy", defaultDate);
                                String dateDays = (String) DateFormat.format("dd", defaultDate);


                                // Calendar months are 0-based, hence the minus one: a default in
                                // March gives month 2.
                                showDate(Integer.parseInt(dateYear),Integer.parseInt(dateMonth) - 1,Integer.parseInt(dateDays),R.style.DatePickerSpinner);
                            }
                        });
                    }
                    else{
                        // Other calender rows, such as established dates, share prevDate with the
                        // birth date row, so a date picked in one row becomes the opening date of
                        // every picker.
                        Utils.disableSoftInputFromAppearing(inputEditText[i]);
                        Calendar cal = GregorianCalendar.getInstance();
                        cal.setTime(new Date());

                        cal.add(Calendar.YEAR, 0);
                        Date minDate = cal.getTime();
                        String finalDate = new SimpleDateFormat("MMMM dd, yyyy").format(minDate);

                        inputEditText[i].setCursorVisible(false);
                        inputEditText[i].setHintTextColor(UIUtils.themeAttributeToColor(R.attr.greyMediumLight, mActivity, R.color.greyMediumLight));

                        inputEditText[i].setFocusable(false);
                        final int finalI1 = i;
                        inputEditText[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (pickerStatus) {
                                    defaultDate = prevDate;
                                }
                                else
                                    defaultDate = cal.getTime();
                                datePosition= finalI1;
                                dateType="remaining";
                                String dateMonth = (String) DateFormat.format("MM", defaultDate);
                                String dateYear = (String) DateFormat.format("yyyy", defaultDate);
                                String dateDays = (String) DateFormat.format("dd", defaultDate);
                                showDate(Integer.parseInt(dateYear),Integer.parseInt(dateMonth) - 1,Integer.parseInt(dateDays),R.style.DatePickerSpinner);

                            }
                        });
                    }

                }


            }
        }
        // Bottom buttons. Continue calls saveAndContinue directly, so it uses the detailsMap left
        // by the last saveDetails rather than validating the form again.
        mContinueBtn = (Button) findViewById(R.id.continueBtn);
        mContinueBtn.setContentDescription(mContinueBtn.getText().toString()+"\n button");
        mSaveAddAnotherBtn=(Button)findViewById(R.id.saveAddAnotherBtn);
        mSaveAddAnotherBtn.setContentDescription(mSaveAddAnotherBtn.getText().toString()+"\n button");
        mContinueBtn.setTypeface(fontUtils.getAppBoldFont());
        mSaveAddAnotherBtn.setTypeface(fontUtils.getAppBoldFont());
        mContinueBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                saveAndContinue();

            }
        });

        mSaveAddAnotherBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                // saveAndAddAnother validates and gathers values with its own phone rule.
                saveAndAddAnother();


            }
        });



    }

    /**
     * Callback of the spinner picker opened by showDate. It turns on pickerStatus so later pickers
     * open on this date, stores the date in two text forms and two preference files, and fills
     * only the row at datePosition.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
        pickerStatus = true;
        // The listener receives year, 0-based month and day, so 1990, 2, 15 means 15 March 1990.
        GregorianCalendar gregorianCalendar = new GregorianCalendar(i, i1, i2);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat inputFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);


        // Uses the field simpleDateFormat set in init, not the local one of the same name declared
        // above. The text is parsed back and sent through yyyy-MM-dd to give prevDate at midnight.
        String currentDateString = this.simpleDateFormat.format(gregorianCalendar.getTime());

        Date date = null;

        try {
            date = inputFormat.parse(currentDateString);

            String output1 = simpleDateFormat.format(date);
            prevDate = simpleDateFormat.parse(output1);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Two forms are kept: 1990-03-15 in hashMapDate and under dob in personal_info, and
        // 03/15/1990 in dobDate, the form preference file and the field.
        hashMapDate = simpleDateFormat.format(prevDate);
        SimpleDateFormat format = new SimpleDateFormat("MMMM dd, yyyy");
        String s = format.format(prevDate);
        SimpleDateFormat format1 = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        dobDate = format1.format(prevDate);
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
        editor.putString("dob", hashMapDate);
        // commit writes synchronously before the next line runs.
        editor.commit();
        SharedPreferences.Editor editor1 = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
        editor1.putString("dob", dobDate);
        editor1.commit();

        // Only the row that opened the picker is updated, unlike the nested dialogs, which fill
        // every calender row.
        inputEditText[datePosition].setText(dobDate);
    }


    /**
     * Shows the spinner picker with this activity as set and cancel listener, opening on the given
     * date with today as the latest day; both dateType branches build the same dialog. The
     * qualified type name is needed because the nested DatePickerDialog class hides the imported
     * name inside this class.
     */
    void showDate(int year, int monthOfYear, int dayOfMonth, int spinnerTheme) {
        Calendar calendar = Calendar.getInstance();
        if (dateType.equalsIgnoreCase("date_of_birth")) {
            com.dralalix.sureifylib.datepicker.DatePickerDialog dialog = new SpinnerDatePickerDialogBuilder()
                    .context(this)
                    .callback(this)
                    .onCancel(this)
                    .spinnerTheme(spinnerTheme)
                    .defaultDate(year, monthOfYear, dayOfMonth)
                    .maxDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))
                    .build();
            dialog.show();
            // The buttons exist only once the dialog is shown, so styling comes after show; a
            // missing button is skipped.
            Button nbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (nbutton != null) {
                nbutton.setTypeface(fontUtils.getAppBoldFont());
                nbutton.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, mActivity, R.color.primary));
                nbutton.setAllCaps(false);
            }
            Button sbutton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (sbutton != null) {
                sbutton.setTypeface(fontUtils.getAppBoldFont());
                sbutton.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, mActivity, R.color.primary));
                sbutton.setAllCaps(false);
            }
        } else {
            com.dralalix.sureifylib.datepicker.DatePickerDialog dialog = new SpinnerDatePickerDialogBuilder()
                    .context(this)
                    .callback(this)
                    .onCancel(this)
                    .spinnerTheme(spinnerTheme)
                    .defaultDate(year, monthOfYear, dayOfMonth)
                    .maxDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))
                    .build();
            dialog.show();
            Button nbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (nbutton != null) {
                nbutton.setTypeface(fontUtils.getAppBoldFont());
                nbutton.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, mActivity, R.color.primary));
                nbutton.setAllCaps(false);
            }
            Button sbutton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (sbutton != null) {
                sbutton.setTypeface(fontUtils.getAppBoldFont());
                sbutton.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, mActivity, R.color.primary));
                sbutton.setAllCaps(false);
            }
        }
    }
    /**
     * updateFieldErrorStates only resets backgrounds and shows banners; validate decides, and the
     * first failing field stops the save.
     */
    private void saveDetails() {
        updateFieldErrorStates();
        if (validate(inputEditText)) {
            detailsMap = new HashMap<String, String>();
            // The order of checks matters: a gender key wins over its row type, checkbox and
            // switch rows read their widget, dropdowns read either the shown text or the hidden
            // key, and ssn and tax_id read the stored values instead of the masked text.
            for (int i = 0; i < formData.getFormElements().size(); i++) {
                if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("gender")) {
                    detailsMap.put(formData.getFormElements().get(i).getKey(), genderValue);
                } else if (formData.getFormElements().get(i).getType().equalsIgnoreCase("checkbox")){
                    // Checkbox and switch values are saved as the text true or false.
                    detailsMap.put(formData.getFormElements().get(i).getKey(), String.valueOf(checkbox[i].isChecked()));
                }else if (formData.getFormElements().get(i).getType().equalsIgnoreCase("switch")){
                    detailsMap.put(formData.getFormElements().get(i).getKey(), String.valueOf(switchNew[i].isChecked()));
                } else if (formData.getFormElements().get(i).getType().equalsIgnoreCase("dropdown")) {
                    if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("relationship")) {
                        // relationship is saved as the shown option text; other dropdowns save the
                        // option key from the hidden field.
                        detailsMap.put(formData.getFormElements().get(i).getKey(), dialogSelectorHint[i].getText().toString());
                    } else {
                        detailsMap.put(formData.getFormElements().get(i).getKey(), inputEditText[i].getText().toString());
                    }
                } else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("ssn")) {
                    // SSNText may hold 123-45-6789; with the dashes dropped it saves as 123456789.
                    detailsMap.put(formData.getFormElements().get(i).getKey(), SSNText.replace("-", ""));
                }else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("tax_id")) {
                    detailsMap.put(formData.getFormElements().get(i).getKey(), taxText.replace("-", ""));
                }else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")) {
                    // Empty or fully formatted numbers pass. (123) 456-7890 is 14 characters and
                    // saves as 1234567890, taken from positions 1 to 3, 6 to 8 and 10 to 13.
                    if (inputEditText[i].getText().toString().isEmpty() || inputEditText[i].getText().length() >= 14) {
                        validateStatus = true;
                        // keeps only the digits of a number formatted as "(XXX) XXX-XXXX"
                        if (!inputEditText[i].getText().toString().isEmpty())
                            detailsMap.put(formData.getFormElements().get(i).getKey(), inputEditText[i].getText().toString().substring(1, 4)
                                    + inputEditText[i].getText().toString().substring(6, 9) + inputEditText[i].getText().toString().substring(10, 14));
                        else
                            detailsMap.put(formData.getFormElements().get(i).getKey(), "");
                    } else {
                        // A partial number shows the banner and blocks the save, but the loop
                        // still finishes filling the map.
                        mInvalidLabel.setText(formData.getFormElements().get(i).getRules().getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                        // The banner hides after 3500 ms through a Handler on the main thread;
                        // every failure posts its own hide.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mInvalidDetailsLayout.startAnimation(slideup);
                                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                            }
                        }, 3500);

                        validateStatus = false;
                    }
                } else {
                    // Other fields are trimmed and lose every dash, so a zip of 12345-6789 saves
                    // as 123456789; slashes in dates stay.
                    detailsMap.put(formData.getFormElements().get(i).getKey(), inputEditText[i].getText().toString().trim().replaceAll("-", ""));
                }


            }
            // type is put after the loop, so it replaces any form value under that key; trust_type
            // is replaced only when ben_sub_type is non-empty.
            if (ben_type == null) {
                detailsMap.put("type", "Person");
            } else {
                detailsMap.put("type", ben_type);
                if (ben_sub_type!=null&&!ben_sub_type.isEmpty())
                    detailsMap.put("trust_type", ben_sub_type);
            }
            // validateStatus holds the phone result of this pass, or of an earlier pass when the
            // form has no phone row.
            if (validateStatus)
                saveAndContinueData(detailsMap);
        }
    }

    /**
     * Asks for confirmation, then removes the beneficiary at {@code index} from its group
     * and opens either the add screen (no beneficiaries left) or the review screen.
     */
    private void deleteBen(String update_state) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
        builder.setTitle(R.string.delete_beneficiary);
        builder.setMessage(R.string.delete_benefeciary_message);
        builder.setPositiveButton(
                "I'm sure",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trust entries log deleted_ plus the spaced sub type and __beneficiary,
                        // with two underscores; others log deleted_ plus the type and
                        // _beneficiary.
                        if (ben_type.equalsIgnoreCase(getString(R.string.trust))) {
                            DataController mDataController = new DataController(EditBenefeciariesHomeActivity.this);
                            mDataController.saveEvent("deleted_" + ben_sub_type.toLowerCase().replaceAll("_", " ") + "__beneficiary");
                        } else {
                            DataController mDataController = new DataController(EditBenefeciariesHomeActivity.this);
                            mDataController.saveEvent("deleted_" + ben_type.toLowerCase() + "_beneficiary");
                        }
                        // Removes the entry at index from both the group list and the matching dto
                        // group, so their positions stay aligned. A bentype_main outside the three
                        // names removes nothing, yet the rebuild and navigation below still run.
                        if (bentype_main.equalsIgnoreCase("PRIMARY")) {
                            itemsPrimary.remove(index);
                            beneficiaries_dto.getData().get(0).getBeneficiaries().remove(index);
                        } else if (bentype_main.equalsIgnoreCase("CONTINGENT")) {
                            itemsContingent.remove(index);
                            beneficiaries_dto.getData().get(1).getBeneficiaries().remove(index);
                        } else if (bentype_main.equalsIgnoreCase("TERTIARY")) {
                            itemsTertiary.remove(index);
                            beneficiaries_dto.getData().get(2).getBeneficiaries().remove(index);
                        }

                        // Dismissed before the rebuild, so the steps below run with the dialog
                        // closed.
                        dialog.dismiss();


                        // Note which groups still contain a person under 18
                        for (BeneficiariesListDTO.Beneficiary beneficiaries : itemsPrimary) {

                            // Only person entries are aged. An empty age counts as not a minor,
                            // while a non-empty one is parsed as an integer; each hit replaces the
                            // group's list with a new one-entry list.
                            if (beneficiaries.getType().equalsIgnoreCase(getString(R.string.person))) {
                                String age_str = Utils.getAge(beneficiaries.getDateOfBirth());

                                if (!TextUtils.isEmpty(age_str) && Integer.parseInt(age_str) < 18) {

                                    dobListPrimary = new ArrayList<>();
                                    dobListPrimary.add(beneficiaries.getDateOfBirth());


                                }
                            }
                        }
                        for (BeneficiariesListDTO.Beneficiary beneficiaries : itemsContingent) {

                            if (beneficiaries.getType().equalsIgnoreCase(getString(R.string.person))) {
                                String age_str = Utils.getAge(beneficiaries.getDateOfBirth());

                                if (!TextUtils.isEmpty(age_str) && Integer.parseInt(age_str) < 18) {

                                    dobListContinegnt = new ArrayList<>();
                                    dobListContinegnt.add(beneficiaries.getDateOfBirth());


                                }
                            }
                        }
                        for (BeneficiariesListDTO.Beneficiary beneficiaries : itemsTertiary) {

                            if (beneficiaries.getType().equalsIgnoreCase(getString(R.string.person))) {
                                String age_str = Utils.getAge(beneficiaries.getDateOfBirth());

                                if (!TextUtils.isEmpty(age_str) && Integer.parseInt(age_str) < 18) {

                                    dobListTertiary = new ArrayList<>();
                                    dobListTertiary.add(beneficiaries.getDateOfBirth());


                                }
                            }
                        }
                        // The primary block serialises beneficiaries_dto into a new main_obj holding
                        // policy_id and the whole data array; the later blocks edit that data array.
                        try {
                            // Primary
                            if (dobListPrimary == null) {
                                // The dto goes through Gson with the Long adapter into org.json,
                                // so the group objects can be edited by key. Without a primary
                                // minor, group data[0] gets an empty custodian_name and UTMA
                                // false.
                                String json111 = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create().toJson(beneficiaries_dto);
                                JSONObject obj = new JSONObject(json111);
                                JSONArray array = obj.getJSONArray("data");
                                JSONObject json12 = array.getJSONObject(0);
                                json12.put("custodian_name", "");
                                json12.put("UTMA", false);
                                main_obj = new JSONObject();
                                main_obj.put("policy_id", policy_id);
                                main_obj.put("data", array);
                            } else {
                                // With a primary minor the group keeps its custodian fields, and
                                // only main_obj is built.
                                String json111 = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create().toJson(beneficiaries_dto);
                                JSONObject obj = new JSONObject(json111);
                                JSONArray array = obj.getJSONArray("data");
                                JSONObject json12 = array.getJSONObject(0);
                                main_obj = new JSONObject();
                                main_obj.put("policy_id", policy_id);
                                main_obj.put("data", array);
                            }
                            // Contingent
                            if (dobListContinegnt == null) {
                                // Edits the data array already inside main_obj, which needs a
                                // group at index 1; a shorter array throws, and the catch below
                                // stops the remaining edits.
                                JSONObject json12 = main_obj.getJSONArray("data").getJSONObject(1);
                                json12.put("custodian_name", "");
                                json12.put("UTMA", false);
                            }
                            // Tertiary
                            if (dobListTertiary == null) {
                                JSONObject json12 = main_obj.getJSONArray("data").getJSONObject(2);
                                json12.put("custodian_name", "");
                                json12.put("UTMA", false);
                            }
                        } catch (Exception e) {
                            // The error is logged; edits made before it stay in main_obj.
                            e.printStackTrace();
                        }

                        Gson ss = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                        Type textLogTag = new TypeToken<BeneficiariesListDTO>() {
                        }.getType();
                        // Parsed back into a BeneficiariesListDTO so the review screen gets the
                        // cleared custodian fields; json is the same content as text, sent as
                        // beneficiaries_response.
                        post_data = ss.fromJson(main_obj.toString(), textLogTag);
                        String json = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create().toJson(post_data);

                        // With no entry left in any group, the flow restarts at the add screen
                        // with firstdata set; otherwise the review screen receives the updated
                        // lists and the origin group.
                        if (itemsPrimary.size() + itemsContingent.size() + itemsTertiary.size() == 0) {
                            Intent intent = new Intent(mContext, AddBenefeciaryTypeActivty.class);
                            intent.putExtra("benefeciaries_data", ori_data);
                            intent.putExtra("policy_id", policy_id);
                            intent.putExtra("firstdata", "firstdata");
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(EditBenefeciariesHomeActivity.this, ReviewBeneficiariesActivity.class);
                            intent.putExtra("policy_id", policy_id);
                            intent.putExtra("index", index);
                            intent.putExtra("beneficiaries", beneficiaries);
                            intent.putExtra("ben_type", ben_type);
                            intent.putExtra("ori_data", ori_data);
                            intent.putExtra("beneficiaries_dto", post_data);
                            intent.putExtra("beneficiaries_response", json);
                            intent.putExtra("post_data_primary", (Serializable) itemsPrimary);
                            intent.putExtra("post_data_contingent", (Serializable) itemsContingent);
                            intent.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                            intent.putExtra("bentype_main", bentype_main);
                            startActivity(intent);
                            finish();
                        }

                    }
                });
        // Html.fromHtml draws the label in bold. Cancelling leaves every list unchanged.
        builder.setNegativeButton(Html.fromHtml("<b>Cancel<b>"),
                new DialogInterface.OnClickListener() {
                    //cancel the dialog on negatice button click
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();

    }

    /**
     * Only a person under 18 with no custodian result yet takes the long branch, which converts
     * all three groups for the allocation screen. Every path then calls saveAndContinue, which
     * asks for confirmation.
     */
    private void saveAndContinueData(HashMap<String, String> hashMap) {

        // Age comes from dobDate. For a person it is parsed as an integer, so dobDate must give
        // Utils.getAge a numeric age.
        String age = Utils.getAge(dobDate);

        if(ben_type.equalsIgnoreCase(getString(R.string.person))){

            if (Integer.parseInt(age) < 18) {
                // result stays empty until UTMADesignationActivity returns a custodian name.
                if (result != null && result.isEmpty()) {

                    List<Object> primaryUtmaList = new ArrayList<>();
                    List<Object> otherUtmaList = new ArrayList<>();

                    // Each group list is copied field by field into PostBenefeciaryDetailsDTO
                    // entries, with text flags turned into Booleans and allocation into a long.
                    primaryList = new ArrayList<>();

                    for (BeneficiariesListDTO.Beneficiary item : itemsPrimary) {
                        PostBenefeciaryDetailsDTO.Beneficiary beneficiary= new PostBenefeciaryDetailsDTO.Beneficiary();
                        beneficiary.setType(item.getType());
                        beneficiary.setFirstName(item.getFirstName());
                        beneficiary.setLastName(item.getLastName());
                        beneficiary.setRelationship(item.getRelationship());
                        beneficiary.setEntityTYpe(item.getEntityType());
                        beneficiary.setDateOfBirth(item.getDateOfBirth());

                        beneficiary.setSsn(item.getSsn());
                        beneficiary.setAddressLine1(item.getAddressLine1());
                        beneficiary.setAddressLine2(item.getAddressLine2());
                        beneficiary.setCity(item.getCity());
                        beneficiary.setState(item.getState());
                        beneficiary.setZip_code(item.getZip_code());
                        beneficiary.setMiddle_name(item.getMiddle_name());
                        beneficiary.setSuffix(item.getSuffix());
                        beneficiary.setEmail(item.getEmail());
                        beneficiary.setPhone_number(item.getPhone_number());

                        if(item.getIrrevocableBeneficiary()!=null){
                            // Boolean.valueOf is true only for the text true in any case.
                            beneficiary.setIrrevocableBeneficiary(Boolean.valueOf(item.getIrrevocableBeneficiary()));
                        }

                        if(item.getAllocation()!=null && !item.getAllocation().isEmpty()){
                            // Allocation text is parsed as a double and truncated: 33.5 becomes
                            // 33, and 100 stays 100.
                            beneficiary.setAllocation(Double.valueOf(item.getAllocation()).longValue());
                        }

                        if(item.getUTMA()!=null){
                            // UTMA is converted only when present; otherwise the target keeps its
                            // default.
                            beneficiary.setUTMA(Boolean.valueOf(item.getUTMA()));
                            primaryUtmaList.add(item.getUTMA());
                        }

                        //Custodian
                        beneficiary.setCustodianName(item.getCustodianName());
                        //Corporation fields
                        beneficiary.setEntityName(item.getEntityName());
                        //TAx id
                        beneficiary.setTaxId(item.getTaxId());
                        //Trust
                        beneficiary.setTrustType(item.getTrustType());
                        beneficiary.setTrustName(item.getTrustName());
                        beneficiary.setDateEstablished(item.getDateEstablished());
                        beneficiary.setEstablished_date(item.getEstablished_date());
                        beneficiary.setTrusteeName(item.getTrusteeName());

                        primaryList.add(beneficiary);
                    }

                    contingentList = new ArrayList<>();

                    // Same field-by-field copy for contingent entries.
                    for (BeneficiariesListDTO.Beneficiary item : itemsContingent) {
                        PostBenefeciaryDetailsDTO.Beneficiary beneficiary= new PostBenefeciaryDetailsDTO.Beneficiary();
                        beneficiary.setType(item.getType());
                        beneficiary.setFirstName(item.getFirstName());
                        beneficiary.setLastName(item.getLastName());
                        beneficiary.setRelationship(item.getRelationship());
                        beneficiary.setEntityTYpe(item.getEntityType());
                        beneficiary.setDateOfBirth(item.getDateOfBirth());
                        beneficiary.setSsn(item.getSsn());

                        beneficiary.setAddressLine1(item.getAddressLine1());
                        beneficiary.setAddressLine2(item.getAddressLine2());
                        beneficiary.setCity(item.getCity());
                        beneficiary.setState(item.getState());
                        beneficiary.setZip_code(item.getZip_code());
                        beneficiary.setMiddle_name(item.getMiddle_name());
                        beneficiary.setSuffix(item.getSuffix());
                        beneficiary.setEmail(item.getEmail());
                        beneficiary.setPhone_number(item.getPhone_number());

                        if(item.getIrrevocableBeneficiary()!=null){
                            beneficiary.setIrrevocableBeneficiary(Boolean.valueOf(item.getIrrevocableBeneficiary()));
                        }

                        if(item.getAllocation()!=null  && !item.getAllocation().isEmpty()){
                            beneficiary.setAllocation(Double.valueOf(item.getAllocation()).longValue());
                        }

                        if(item.getUTMA()!=null){
                            beneficiary.setUTMA(Boolean.valueOf(item.getUTMA()));
                            otherUtmaList.add(item.getUTMA());
                        }

                        //Custodian
                        beneficiary.setCustodianName(item.getCustodianName());
                        //Corporation fields
                        beneficiary.setEntityName(item.getEntityName());
                        //Tax Id
                        beneficiary.setTaxId(item.getTaxId());

                        //Trust
                        beneficiary.setTrustType(item.getTrustType());
                        beneficiary.setTrustName(item.getTrustName());
                        beneficiary.setDateEstablished(item.getDateEstablished());
                        beneficiary.setEstablished_date(item.getEstablished_date());
                        beneficiary.setTrusteeName(item.getTrusteeName());

                        contingentList.add(beneficiary);
                    }

                    tertiaryList = new ArrayList<>();

                    // Same field-by-field copy for tertiary entries.
                    for (BeneficiariesListDTO.Beneficiary item : itemsTertiary) {
                        PostBenefeciaryDetailsDTO.Beneficiary beneficiary= new PostBenefeciaryDetailsDTO.Beneficiary();
                        beneficiary.setType(item.getType());
                        beneficiary.setFirstName(item.getFirstName());
                        beneficiary.setLastName(item.getLastName());
                        beneficiary.setRelationship(item.getRelationship());
                        beneficiary.setEntityTYpe(item.getEntityType());
                        beneficiary.setDateOfBirth(item.getDateOfBirth());

                        beneficiary.setSsn(item.getSsn());
                        beneficiary.setAddressLine1(item.getAddressLine1());
                        beneficiary.setAddressLine2(item.getAddressLine2());
                        beneficiary.setCity(item.getCity());
                        beneficiary.setState(item.getState());
                        beneficiary.setZip_code(item.getZip_code());
                        beneficiary.setMiddle_name(item.getMiddle_name());
                        beneficiary.setSuffix(item.getSuffix());
                        beneficiary.setEmail(item.getEmail());
                        beneficiary.setPhone_number(item.getPhone_number());

                        if(item.getIrrevocableBeneficiary()!=null){
                            beneficiary.setIrrevocableBeneficiary(Boolean.valueOf(item.getIrrevocableBeneficiary()));
                        }

                        if(item.getAllocation()!=null &&  !item.getAllocation().isEmpty()){
                            beneficiary.setAllocation(Double.valueOf(item.getAllocation()).longValue());
                        }

                        if(item.getUTMA()!=null){
                            beneficiary.setUTMA(Boolean.valueOf(item.getUTMA()));
                            otherUtmaList.add(item.getUTMA());
                        }
                        //Custodian
                        beneficiary.setCustodianName(item.getCustodianName());
                        //Corporation fields
                        beneficiary.setEntityName(item.getEntityName());
                        //Tax Id
                        beneficiary.setTaxId(item.getTaxId());

                        //Trust
                        beneficiary.setTrustType(item.getTrustType());
                        beneficiary.setTrustName(item.getTrustName());
                        beneficiary.setDateEstablished(item.getDateEstablished());
                        beneficiary.setEstablished_date(item.getEstablished_date());
                        beneficiary.setTrusteeName(item.getTrusteeName());
                        tertiaryList.add(beneficiary);
                    }

                    Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                    // This main_obj uses the key items rather than data. saveAndContinue's confirm
                    // handler builds a new main_obj from beneficiaries_dto, so this one lasts only
                    // until the user confirms.
                    String json = gson.toJson(beneficiaries_dto);

                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        main_obj = new JSONObject();
                        main_obj.put("policy_id",policy_id);
                        main_obj.put("items",jsonArray);
                    } catch (JSONException err) {
                        err.printStackTrace();
                    }

                    // The return keeps the call below from running as well, so only one
                    // confirmation dialog is shown.
                    saveAndContinue();
                    return;
                }
            }
            // Adults, and minors once a custodian result exists, go straight to the confirmation.
            saveAndContinue();
        }else{
            // Beneficiaries that are not persons go straight to the confirmation.
            saveAndContinue();
        }
    }

    /**
     * Finishes directly, without backMove's confirmation or a logged event.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
    /**
     * Sets the tax id masked according to the number of digits entered.
     */
    private void maskTaxId(int length, EditText editText, String rawText) {
        // Example: nine digits 123456789 give XX-XXX6789, and six digits give XX-XXX6, so only
        // digits from the sixth on are shown. Ten or more digits use the nine-digit mask, so
        // characters past the ninth are dropped.
        switch(length) {
            case 0: editText.setText(""); break;
            case 1: editText.setText(maskCardNumber(rawText, "X")); break;
            case 2: editText.setText(maskCardNumber(rawText, "XX")); break;
            case 3: editText.setText(maskCardNumber(rawText, "XX-X")); break;
            case 4: editText.setText(maskCardNumber(rawText, "XX-XX")); break;
            case 5: editText.setText(maskCardNumber(rawText, "XX-XXX")); break;
            case 6: editText.setText(maskCardNumber(rawText, "XX-XXX#")); break;
            case 7: editText.setText(maskCardNumber(rawText, "XX-XXX##")); break;
            case 8: editText.setText(maskCardNumber(rawText, "XX-XXX###")); break;
            case 9: editText.setText(maskCardNumber(rawText, "XX-XXX####")); break;
            case 10: editText.setText(maskCardNumber(rawText, "XX-XXX####")); break;
            default: editText.setText(maskCardNumber(rawText, "XX-XXX####")); break;
        }
    }
    /**
     * Sets the zip code formatted according to the number of digits entered.
     */
    private void maskZipCode(int length, EditText editText, String rawText) {
        // Only # and dashes are used, so every digit stays visible: 123456789 becomes 12345-6789.
        // Past nine digits the same mask copies only the first nine.
        switch(length) {
            case 0: editText.setText(""); break;
            case 1: editText.setText(maskCardNumber(rawText, "#")); break;
            case 2: editText.setText(maskCardNumber(rawText, "##")); break;
            case 3: editText.setText(maskCardNumber(rawText, "###")); break;
            case 4: editText.setText(maskCardNumber(rawText, "####")); break;
            case 5: editText.setText(maskCardNumber(rawText, "#####")); break;
            case 6: editText.setText(maskCardNumber(rawText, "#####-#")); break;
            case 7: editText.setText(maskCardNumber(rawText, "#####-##")); break;
            case 8: editText.setText(maskCardNumber(rawText, "#####-###")); break;
            case 9: editText.setText(maskCardNumber(rawText, "#####-####")); break;
            case 10: editText.setText(maskCardNumber(rawText, "#####-####")); break;
            default: editText.setText(maskCardNumber(rawText, "#####-####")); break;
        }
    }
    /**
     * Sets the SSN masked according to the number of digits entered.
     */
    private void maskSSN(int length, EditText editText, String rawText) {
        // 123456789 shows as XXX-XX-6789, with the first five digits hidden. Ten digits use the
        // nine-digit mask, and more than ten clear the field.
        switch(length) {
            case 0: editText.setText(""); break;
            case 1: editText.setText(maskCardNumber(rawText, "X")); break;
            case 2: editText.setText(maskCardNumber(rawText, "XX")); break;
            case 3: editText.setText(maskCardNumber(rawText, "XXX")); break;
            case 4: editText.setText(maskCardNumber(rawText, "XXX-X")); break;
            case 5: editText.setText(maskCardNumber(rawText, "XXX-XX")); break;
            case 6: editText.setText(maskCardNumber(rawText, "XXX-XX-#")); break;
            case 7: editText.setText(maskCardNumber(rawText, "XXX-XX-##")); break;
            case 8: editText.setText(maskCardNumber(rawText, "XXX-XX-###")); break;
            case 9: editText.setText(maskCardNumber(rawText, "XXX-XX-####")); break;
            case 10: editText.setText(maskCardNumber(rawText, "XXX-XX-####")); break;
            default: editText.setText(""); break;
        }
    }
    /**
     * Exit confirmation. Ok logs cancelled_ plus the type and finishes without saving; Cancel only
     * closes the dialog.
     */
    private void backMove() {
        AlertDialog.Builder dialog_bldr=new AlertDialog.Builder(mContext,R.style.AlertDialogTheme);
        dialog_bldr.setMessage(R.string.are_you_sure_you_want_to_exit);
        dialog_bldr.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new DataController(EditBenefeciariesHomeActivity.this).saveEvent("cancelled_"+ ben_type.toLowerCase()+"_edit_beneficiary");
                finish();
            }
        });
        dialog_bldr.setNegativeButton(Html.fromHtml("<b>Cancel<b>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog_bldr.show();
    }

    /**
     * Posts policy_id, the beneficiary id and its group to the delete endpoint as JSON, behind a
     * progress dialog that cannot be cancelled. A successful response shows a toast and finishes;
     * an error response or a failure only dismisses the dialog.
     */
    public void deleteBenefeciaryData() {

        // Created on first use and reused by later calls.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        }
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();
        JSONObject postObj = new JSONObject();
        try {
            // A failure while building the body is swallowed, so the request carries whatever was
            // put before it.
            postObj.put("policy_id", policy_id);
            postObj.put("beneficiary_id", beneficiaries.getId());
            postObj.put("beneficiary_type", bentype_main);
        } catch (Exception ex) {
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postObj.toString());
        // The client comes from RetroServiceManager. enqueue runs the call in the background and
        // delivers the callbacks on the main thread.
        Retrofit retrofit = RetroServiceManager.getRetrofitGet(null);
        DralalixAPIClient apiClient = retrofit.create(DralalixAPIClient.class);
        Call<BeneficiaryDeleteData> deleteCall = apiClient.deleteBenefeciaryData("application/json", requestBody);
        deleteCall.enqueue(new Callback<BeneficiaryDeleteData>() {
            @Override
            public void onResponse(Call<BeneficiaryDeleteData> call, Response<BeneficiaryDeleteData> response) {

                // Only a 2xx response counts as success; it closes the progress dialog, shows a
                // toast and finishes the activity.
                if (response.isSuccessful()) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    BeneficiaryDeleteData responseBody = response.body();

                    Toast.makeText(EditBenefeciariesHomeActivity.this,"Beneficiary deleted successfully.",Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<BeneficiaryDeleteData> call, Throwable t) {
                // A transport failure is logged and the screen stays open.
                Log.d("Error", String.valueOf(t.getMessage()));
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Asks for confirmation, then moves the edited beneficiary into the primary, contingent or
     * tertiary list and opens the review screen.
     */
    private void saveAndContinue() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
        builder.setTitle(R.string.save_beneficiary);
        builder.setMessage(R.string.save_benefeciary_message);
        builder.setPositiveButton("I'm sure", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissed first; the rest runs inside this handler and ends by starting the
                // review screen.
                dialog.dismiss();

                // Trust entries log saved_ plus the spaced sub type; others log saved_ plus the
                // lowercase type.
                if (ben_type.equalsIgnoreCase(getString(R.string.trust))) {
                    DataController dataController = new DataController(EditBenefeciariesHomeActivity.this);
                    dataController.saveEvent("saved_" + ben_sub_type.toLowerCase().replaceAll("_", " ") + "_beneficiary_changes");
                } else {

                    DataController dataController = new DataController(EditBenefeciariesHomeActivity.this);
                    dataController.saveEvent("saved_" + ben_type.toLowerCase() + "_beneficiary_changes");

                }
                Gson gson_ = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                // detailsMap becomes a Beneficiary through JSON and Gson, so the form keys must
                // match that type's serialized names, and every value arrives as a string.
                JSONObject object = new JSONObject(detailsMap);
                Type type_map = new TypeToken<BeneficiariesListDTO.Beneficiary>() {
                }.getType();
                BeneficiariesListDTO.Beneficiary beneficiary = gson_.fromJson(object.toString(), type_map);

                // Move the edited beneficiary between the lists and the response DTO so both stay in step
                if (beneficiary.getBeneficiary_type().equalsIgnoreCase(getString(R.string.contingent))) {
                    // The outer test reads the new group from the beneficiary_type field; this
                    // inner one reads bentype_main, the origin. A move removes the entry at index
                    // and appends it to the target in both the list and the dto, while staying in
                    // the same group replaces it in place. Example: moving entry 1 out of primary
                    // [A, B, C] leaves [A, C].
                    if (bentype_main.equalsIgnoreCase("PRIMARY")) {

                        itemsPrimary.remove(index);

                        beneficiaries_dto.getData().get(0).getBeneficiaries().remove(index);

                        // The target is chosen again against the literal CONTINGENT; type text
                        // that does not equal it, ignoring case, sends the entry to tertiary.
                        if (beneficiary.getBeneficiary_type().equalsIgnoreCase("CONTINGENT")) {
                            itemsContingent.add(beneficiary);
                            beneficiaries_dto.getData().get(1).getBeneficiaries().add(beneficiary);

                        } else {
                            itemsTertiary.add(beneficiary);
                            beneficiaries_dto.getData().get(2).getBeneficiaries().add(beneficiary);
                        }

                    } else if (bentype_main.equalsIgnoreCase("TERTIARY")) {

                        itemsTertiary.remove(index);

                        beneficiaries_dto.getData().get(2).getBeneficiaries().remove(index);

                        // From tertiary, CONTINGENT type text goes to contingent and anything else
                        // to primary.
                        if (beneficiary.getBeneficiary_type().equalsIgnoreCase("CONTINGENT")) {
                            itemsContingent.add(beneficiary);
                            beneficiaries_dto.getData().get(1).getBeneficiaries().add(beneficiary);

                        } else {
                            itemsPrimary.add(beneficiary);
                            beneficiaries_dto.getData().get(0).getBeneficiaries().add(beneficiary);
                        }

                    } else if (bentype_main.equalsIgnoreCase("CONTINGENT")) {
                        // Same group: the entry is replaced at its old position in both the list
                        // and the dto, so order is kept.
                        itemsContingent.remove(index);
                        itemsContingent.add(index, beneficiary);

                        beneficiaries_dto.getData().get(1).getBeneficiaries().remove(index);
                        beneficiaries_dto.getData().get(1).getBeneficiaries().add(index, beneficiary);
                    }
                } else if (beneficiary.getBeneficiary_type().equalsIgnoreCase(getString(R.string.primary))) {

                    // Moving to primary from contingent appends to primary when the type text
                    // equals PRIMARY ignoring case, otherwise to tertiary.
                    if (bentype_main.equalsIgnoreCase("CONTINGENT")) {

                        itemsContingent.remove(index);

                        beneficiaries_dto.getData().get(1).getBeneficiaries().remove(index);

                        if (beneficiary.getBeneficiary_type().equalsIgnoreCase("PRIMARY")) {

                            itemsPrimary.add(beneficiary);
                            beneficiaries_dto.getData().get(0).getBeneficiaries().add(beneficiary);

                        } else {
                            itemsTertiary.add(beneficiary);
                            beneficiaries_dto.getData().get(2).getBeneficiaries().add(beneficiary);

                        }

                    } else if (bentype_main.equalsIgnoreCase("TERTIARY")) {

                        itemsTertiary.remove(index);

                        beneficiaries_dto.getData().get(2).getBeneficiaries().remove(index);
                        // From tertiary, CONTINGENT type text goes to contingent and anything else
                        // to primary.
                        if (beneficiary.getBeneficiary_type().equalsIgnoreCase("CONTINGENT")) {
                            itemsContingent.add(beneficiary);
                            beneficiaries_dto.getData().get(1).getBeneficiaries().add(beneficiary);

                        } else {
                            itemsPrimary.add(beneficiary);
                            beneficiaries_dto.getData().get(0).getBeneficiaries().add(beneficiary);
                        }


                    } else if (bentype_main.equalsIgnoreCase("PRIMARY")) {
                        // Same group: replaced in place in both the list and the dto.
                        itemsPrimary.remove(index);
                        itemsPrimary.add(index, beneficiary);

                        beneficiaries_dto.getData().get(0).getBeneficiaries().remove(index);
                        beneficiaries_dto.getData().get(0).getBeneficiaries().add(index, beneficiary);

                    }
                } else if (beneficiary.getBeneficiary_type().equalsIgnoreCase(getString(R.string.tertiary))) {

                    // Moving to tertiary from contingent appends to primary only when the type
                    // text equals PRIMARY, otherwise to tertiary.
                    if (bentype_main.equalsIgnoreCase("CONTINGENT")) {

                        itemsContingent.remove(index);
                        beneficiaries_dto.getData().get(1).getBeneficiaries().remove(index);


                        if (beneficiary.getBeneficiary_type().equalsIgnoreCase("PRIMARY")) {
                            itemsPrimary.add(beneficiary);
                            beneficiaries_dto.getData().get(0).getBeneficiaries().add(beneficiary);
                        } else {
                            itemsTertiary.add(beneficiary);
                            beneficiaries_dto.getData().get(2).getBeneficiaries().add(beneficiary);

                        }

                    } else if (bentype_main.equalsIgnoreCase("PRIMARY")) {
                        // From primary, CONTINGENT type text goes to contingent and anything else
                        // to tertiary.
                        itemsPrimary.remove(index);

                        beneficiaries_dto.getData().get(0).getBeneficiaries().remove(index);

                        if (beneficiary.getBeneficiary_type().equalsIgnoreCase("CONTINGENT")) {
                            itemsContingent.add(beneficiary);
                            beneficiaries_dto.getData().get(1).getBeneficiaries().add(beneficiary);

                        } else {
                            itemsTertiary.add(beneficiary);
                            beneficiaries_dto.getData().get(2).getBeneficiaries().add(beneficiary);
                        }

                    } else if (bentype_main.equalsIgnoreCase("TERTIARY")) {
                        // Same group: replaced in place in both the list and the dto.
                        itemsTertiary.remove(index);
                        itemsTertiary.add(index, beneficiary);

                        beneficiaries_dto.getData().get(2).getBeneficiaries().remove(index);
                        beneficiaries_dto.getData().get(2).getBeneficiaries().add(index, beneficiary);

                    }
                }
                //check who is minor primary
                for (BeneficiariesListDTO.Beneficiary itemsList : itemsPrimary) {

                    // Same minor scan as deleteBen, over the lists as they are after the move. A
                    // list set by an earlier save or delete stays non-null, since nothing in this
                    // class sets it back to null.
                    if (itemsList.getType().equalsIgnoreCase(getString(R.string.person))) {

                        String age = Utils.getAge(itemsList.getDateOfBirth());
                        if (!TextUtils.isEmpty(age) && Integer.parseInt(age) < 18) {

                            dobListPrimary = new ArrayList<>();
                            dobListPrimary.add(itemsList.getDateOfBirth());
                        }

                    }
                }
                //check who is minor contingent
                for (BeneficiariesListDTO.Beneficiary itemsList : itemsContingent) {

                    if (itemsList.getType().equalsIgnoreCase(getString(R.string.person))) {

                        String age = Utils.getAge(itemsList.getDateOfBirth());
                        if (!TextUtils.isEmpty(age) && Integer.parseInt(age) < 18) {

                            dobListContinegnt = new ArrayList<>();
                            dobListContinegnt.add(itemsList.getDateOfBirth());
                        }

                    }
                }
                //check who is minor tertiary
                for (BeneficiariesListDTO.Beneficiary itemsList : itemsTertiary) {

                    if (itemsList.getType().equalsIgnoreCase(getString(R.string.person))) {

                        String age = Utils.getAge(itemsList.getDateOfBirth());
                        if (!TextUtils.isEmpty(age) && Integer.parseInt(age) < 18) {

                            dobListTertiary = new ArrayList<>();
                            dobListTertiary.add(itemsList.getDateOfBirth());
                        }

                    }
                }
                try {

                    // Same rebuild as deleteBen: the dto with the edited entry goes through Gson
                    // into org.json, and each group without a minor gets an empty custodian_name
                    // and UTMA false.
                    if (dobListPrimary == null) {

                        Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                        String JsonStr2 = gson.toJson(beneficiaries_dto);
                        JSONObject tempObj = new JSONObject(JsonStr2);
                        JSONArray jsonArray = tempObj.getJSONArray("data");
                        JSONObject jsonObject_1 = jsonArray.getJSONObject(0);
                        jsonObject_1.put("custodian_name", "");
                        jsonObject_1.put("UTMA", false);

                        main_obj = new JSONObject();
                        main_obj.put("policy_id", policy_id);
                        main_obj.put("data", jsonArray);
                    } else {
                        Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                        String JsonStr2 = gson.toJson(beneficiaries_dto);
                        JSONObject tempObj = new JSONObject(JsonStr2);
                        JSONArray jsonArray = tempObj.getJSONArray("data");
                        JSONObject jsonObject_1 = jsonArray.getJSONObject(0);

                        main_obj = new JSONObject();
                        main_obj.put("policy_id", policy_id);
                        main_obj.put("data", jsonArray);
                    }
                    // Same rule for the contingent group, data[1], in the data array already in
                    // main_obj.
                    if (dobListContinegnt == null) {
                        // Needs main_obj from the block above and a group at index 1; a
                        // JSONException here is caught below, and the later edits are skipped.
                        JSONObject jsonObject_1 = main_obj.getJSONArray("data").getJSONObject(1);
                        jsonObject_1.put("custodian_name", "");
                        jsonObject_1.put("UTMA", false);
                    }
                    if (dobListTertiary == null) {
                        JSONObject jsonObject_2 = main_obj.getJSONArray("data").getJSONObject(2);
                        jsonObject_2.put("custodian_name", "");
                        jsonObject_2.put("UTMA", false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Gson gson1 = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                Type type = new TypeToken<BeneficiariesListDTO>() {
                }.getType();
                // Parsed back so the review screen receives the cleared fields; jsonStr is the
                // same data as text.
                BeneficiariesListDTO beneficiariesListDTO = gson1.fromJson(main_obj.toString(), type);

                String jsonStr = gson1.toJson(beneficiariesListDTO);
                // The trust and non-trust branches count entries by type into local lists. Every
                // branch below then starts ReviewBeneficiariesActivity with the same extras and
                // finishes.
                if (ben_type.equalsIgnoreCase(getString(R.string.trust))) {

                    List<String> item = new ArrayList<>();
                    List<String> itemContigent = new ArrayList<>();
                    List<String> itemTertiary = new ArrayList<>();

                    if (itemsPrimary != null) {
                        for (BeneficiariesListDTO.Beneficiary itemsList : itemsPrimary) {

                            if (itemsList.getType().equalsIgnoreCase(getString(R.string.personal_trust_caps)) || itemsList.getType().equalsIgnoreCase(getString(R.string.testamentary_trust_caps)) || itemsList.getType().equalsIgnoreCase(getString(R.string.trust))) {
                                item.add(itemsList.getType());
                            }


                        }
                    }

                    if (itemsContingent != null) {
                        for (BeneficiariesListDTO.Beneficiary itemsList : itemsContingent) {

                            if (itemsList.getType().equalsIgnoreCase(getString(R.string.personal_trust_caps)) || itemsList.getType().equalsIgnoreCase(getString(R.string.testamentary_trust_caps)) || itemsList.getType().equalsIgnoreCase(getString(R.string.trust))) {
                                itemContigent.add(itemsList.getType());
                            }


                        }
                    }
                    if (itemsTertiary != null) {
                        for (BeneficiariesListDTO.Beneficiary itemsList : itemsTertiary) {

                            if (itemsList.getType().equalsIgnoreCase(getString(R.string.personal_trust_caps)) || itemsList.getType().equalsIgnoreCase(getString(R.string.testamentary_trust_caps)) || itemsList.getType().equalsIgnoreCase(getString(R.string.trust))) {
                                itemTertiary.add(itemsList.getType());
                            }


                        }
                    }
                    if (bentype_main.equalsIgnoreCase("PRIMARY")) {


                        // A primary origin checks primary, then contingent, then neither; each
                        // branch opens the review screen in the same way.
                        if (itemsPrimary.size() > 0) {

                            Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                            String JsonStr2 = gson.toJson(beneficiaries_dto);

                            // beneficiaries is the entry as it was before editing; the edited
                            // values travel in beneficiaries_dto and the post_data lists.
                            Intent intent_2 = new Intent(EditBenefeciariesHomeActivity.this, ReviewBeneficiariesActivity.class);
                            intent_2.putExtra("policy_id", policy_id);
                            intent_2.putExtra("index", index);
                            intent_2.putExtra("beneficiaries", beneficiaries);
                            intent_2.putExtra("ben_type", ben_type);
                            intent_2.putExtra("ori_data", ori_data);
                            intent_2.putExtra("beneficiaries_dto", beneficiariesListDTO);
                            intent_2.putExtra("beneficiaries_response", jsonStr);

                            intent_2.putExtra("post_data_primary", (Serializable) itemsPrimary);
                            intent_2.putExtra("post_data_contingent", (Serializable) itemsContingent);
                            intent_2.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                            intent_2.putExtra("bentype_main", bentype_main);
                            startActivity(intent_2);
                            finish();

                        } else if (itemsContingent.size() > 0) {

                            Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                            String JsonStr2 = gson.toJson(beneficiaries_dto);


                            Intent intent_2 = new Intent(EditBenefeciariesHomeActivity.this, ReviewBeneficiariesActivity.class);
                            intent_2.putExtra("policy_id", policy_id);
                            intent_2.putExtra("index", index);
                            intent_2.putExtra("beneficiaries", beneficiaries);
                            intent_2.putExtra("ben_type", ben_type);
                            intent_2.putExtra("ori_data", ori_data);
                            intent_2.putExtra("beneficiaries_dto", beneficiariesListDTO);
                            intent_2.putExtra("beneficiaries_response", jsonStr);

                            intent_2.putExtra("post_data_primary", (Serializable) itemsPrimary);
                            intent_2.putExtra("post_data_contingent", (Serializable) itemsContingent);
                            intent_2.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                            intent_2.putExtra("bentype_main", bentype_main);
                            startActivity(intent_2);
                            finish();


                        } else {

                            Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                            String JsonStr2 = gson.toJson(beneficiaries_dto);

                            Intent intent_2 = new Intent(EditBenefeciariesHomeActivity.this, ReviewBeneficiariesActivity.class);
                            intent_2.putExtra("policy_id", policy_id);
                            intent_2.putExtra("index", index);
                            intent_2.putExtra("beneficiaries", beneficiaries);
                            intent_2.putExtra("ben_type", ben_type);
                            intent_2.putExtra("ori_data", ori_data);
                            intent_2.putExtra("beneficiaries_dto", beneficiariesListDTO);
                            intent_2.putExtra("beneficiaries_response", jsonStr);

                            intent_2.putExtra("post_data_primary", (Serializable) itemsPrimary);
                            intent_2.putExtra("post_data_contingent", (Serializable) itemsContingent);
                            intent_2.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                            intent_2.putExtra("bentype_main", bentype_main);
                            startActivity(intent_2);
                            finish();
                        }
                    } else {
                        if (itemsPrimary.size() > 0) {

                            Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                            String JsonStr2 = gson.toJson(beneficiaries_dto);


                            Intent intent_2 = new Intent(EditBenefeciariesHomeActivity.this, ReviewBeneficiariesActivity.class);
                            intent_2.putExtra("policy_id", policy_id);
                            intent_2.putExtra("index", index);
                            intent_2.putExtra("beneficiaries", beneficiaries);
                            intent_2.putExtra("ben_type", ben_type);
                            intent_2.putExtra("ori_data", ori_data);
                            intent_2.putExtra("beneficiaries_dto", beneficiariesListDTO);
                            intent_2.putExtra("beneficiaries_response", jsonStr);

                            intent_2.putExtra("post_data_primary", (Serializable) itemsPrimary);
                            intent_2.putExtra("post_data_contingent", (Serializable) itemsContingent);
                            intent_2.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                            intent_2.putExtra("bentype_main", bentype_main);
                            startActivity(intent_2);
                            finish();

                        } else if (itemsContingent.size() > 0) {

                            Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                            String JsonStr2 = gson.toJson(beneficiaries_dto);


                            Intent intent_2 = new Intent(EditBenefeciariesHomeActivity.this, ReviewBeneficiariesActivity.class);
                            intent_2.putExtra("policy_id", policy_id);
                            intent_2.putExtra("index", index);
                            intent_2.putExtra("beneficiaries", beneficiaries);
                            intent_2.putExtra("ben_type", ben_type);
                            intent_2.putExtra("ori_data", ori_data);
                            intent_2.putExtra("beneficiaries_dto", beneficiariesListDTO);
                            intent_2.putExtra("beneficiaries_response", jsonStr);

                            intent_2.putExtra("post_data_primary", (Serializable) itemsPrimary);
                            intent_2.putExtra("post_data_contingent", (Serializable) itemsContingent);
                            intent_2.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                            intent_2.putExtra("bentype_main", bentype_main);
                            startActivity(intent_2);
                            finish();


                        } else {

                            Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                            String JsonStr2 = gson.toJson(beneficiaries_dto);


                            Intent intent_2 = new Intent(EditBenefeciariesHomeActivity.this, ReviewBeneficiariesActivity.class);
                            intent_2.putExtra("policy_id", policy_id);
                            intent_2.putExtra("index", index);
                            intent_2.putExtra("beneficiaries", beneficiaries);
                            intent_2.putExtra("ben_type", ben_type);
                            intent_2.putExtra("ori_data", ori_data);
                            intent_2.putExtra("beneficiaries_dto", beneficiariesListDTO);
                            intent_2.putExtra("beneficiaries_response", jsonStr);

                            intent_2.putExtra("post_data_primary", (Serializable) itemsPrimary);
                            intent_2.putExtra("post_data_contingent", (Serializable) itemsContingent);
                            intent_2.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                            intent_2.putExtra("bentype_main", bentype_main);
                            startActivity(intent_2);
                            finish();


                        }
                    }
                } else {

                    // For other types the counts cover person and corporation entries.
                    List<String> item = new ArrayList<>();
                    List<String> itemContigent = new ArrayList<>();
                    List<String> itemTertiary = new ArrayList<>();

                    if (beneficiary != null) {
                        for (BeneficiariesListDTO.Beneficiary itemsList : itemsPrimary) {

                            if (itemsList.getType().equalsIgnoreCase(getString(R.string.person)) || itemsList.getType().equalsIgnoreCase(getString(R.string.corporation))) {
                                item.add(itemsList.getType());
                            }


                        }
                    }

                    if (itemsContingent != null) {
                        for (BeneficiariesListDTO.Beneficiary itemsList : itemsContingent) {

                            if (itemsList.getType().equalsIgnoreCase(getString(R.string.person)) || itemsList.getType().equalsIgnoreCase(getString(R.string.corporation))) {
                                itemContigent.add(itemsList.getType());
                            }


                        }
                    }
                    if (itemsTertiary != null) {
                        for (BeneficiariesListDTO.Beneficiary itemsList : itemsTertiary) {

                            if (itemsList.getType().equalsIgnoreCase(getString(R.string.person)) || itemsList.getType().equalsIgnoreCase(getString(R.string.corporation))) {
                                itemTertiary.add(itemsList.getType());
                            }


                        }
                    }
                    // Whatever the counts, the review screen opens next with the same extras.
                    if (bentype_main.equalsIgnoreCase("PRIMARY")) {


                        if (itemsPrimary.size() > 0) {

                            Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                            String JsonStr2 = gson.toJson(beneficiaries_dto);

                            Intent intent_2 = new Intent(EditBenefeciariesHomeActivity.this, ReviewBeneficiariesActivity.class);
                            intent_2.putExtra("policy_id", policy_id);
                            intent_2.putExtra("index", index);
                            intent_2.putExtra("beneficiaries", beneficiaries);
                            intent_2.putExtra("ben_type", ben_type);
                            intent_2.putExtra("ori_data", ori_data);
                            intent_2.putExtra("beneficiaries_dto", beneficiariesListDTO);
                            intent_2.putExtra("beneficiaries_response", jsonStr);

                            intent_2.putExtra("post_data_primary", (Serializable) itemsPrimary);
                            intent_2.putExtra("post_data_contingent", (Serializable) itemsContingent);
                            intent_2.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                            intent_2.putExtra("bentype_main", bentype_main);
                            startActivity(intent_2);
                            finish();

                        } else if (itemsContingent.size() > 0) {

                            Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                            String JsonStr2 = gson.toJson(beneficiaries_dto);


                            Intent intent_2 = new Intent(EditBenefeciariesHomeActivity.this, ReviewBeneficiariesActivity.class);
                            intent_2.putExtra("policy_id", policy_id);
                            intent_2.putExtra("index", index);
                            intent_2.putExtra("beneficiaries", beneficiaries);
                            intent_2.putExtra("ben_type", ben_type);
                            intent_2.putExtra("ori_data", ori_data);
                            intent_2.putExtra("beneficiaries_dto", beneficiariesListDTO);
                            intent_2.putExtra("beneficiaries_response", jsonStr);

                            intent_2.putExtra("post_data_primary", (Serializable) itemsPrimary);
                            intent_2.putExtra("post_data_contingent", (Serializable) itemsContingent);
                            intent_2.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                            intent_2.putExtra("bentype_main", bentype_main);
                            startActivity(intent_2);
                            finish();


                        } else {

                            Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                            String JsonStr2 = gson.toJson(beneficiaries_dto);


                            Intent intent_2 = new Intent(EditBenefeciariesHomeActivity.this, ReviewBeneficiariesActivity.class);
                            intent_2.putExtra("policy_id", policy_id);
                            intent_2.putExtra("index", index);
                            intent_2.putExtra("beneficiaries", beneficiaries);
                            intent_2.putExtra("ben_type", ben_type);
                            intent_2.putExtra("ori_data", ori_data);
                            intent_2.putExtra("beneficiaries_dto", beneficiariesListDTO);
                            intent_2.putExtra("beneficiaries_response", jsonStr);

                            intent_2.putExtra("post_data_primary", (Serializable) itemsPrimary);
                            intent_2.putExtra("post_data_contingent", (Serializable) itemsContingent);
                            intent_2.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                            intent_2.putExtra("bentype_main", bentype_main);
                            startActivity(intent_2);
                            finish();
                        }
                    } else {
                        if (itemsPrimary.size() > 0) {

                            Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                            String JsonStr2 = gson.toJson(beneficiaries_dto);


                            Intent intent_2 = new Intent(EditBenefeciariesHomeActivity.this, ReviewBeneficiariesActivity.class);
                            intent_2.putExtra("policy_id", policy_id);
                            intent_2.putExtra("index", index);
                            intent_2.putExtra("beneficiaries", beneficiaries);
                            intent_2.putExtra("ben_type", ben_type);
                            intent_2.putExtra("ori_data", ori_data);
                            intent_2.putExtra("beneficiaries_dto", beneficiariesListDTO);
                            intent_2.putExtra("beneficiaries_response", jsonStr);

                            intent_2.putExtra("post_data_primary", (Serializable) itemsPrimary);
                            intent_2.putExtra("post_data_contingent", (Serializable) itemsContingent);
                            intent_2.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                            intent_2.putExtra("bentype_main", bentype_main);
                            startActivity(intent_2);
                            finish();

                        } else if (itemsContingent.size() > 0) {

                            Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                            String JsonStr2 = gson.toJson(beneficiaries_dto);


                            Intent intent_2 = new Intent(EditBenefeciariesHomeActivity.this, ReviewBeneficiariesActivity.class);
                            intent_2.putExtra("policy_id", policy_id);
                            intent_2.putExtra("index", index);
                            intent_2.putExtra("beneficiaries", beneficiaries);
                            intent_2.putExtra("ben_type", ben_type);
                            intent_2.putExtra("ori_data", ori_data);
                            intent_2.putExtra("beneficiaries_dto", beneficiariesListDTO);
                            intent_2.putExtra("beneficiaries_response", jsonStr);

                            intent_2.putExtra("post_data_primary", (Serializable) itemsPrimary);
                            intent_2.putExtra("post_data_contingent", (Serializable) itemsContingent);
                            intent_2.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                            intent_2.putExtra("bentype_main", bentype_main);
                            startActivity(intent_2);
                            finish();


                        } else {

                            Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                            String JsonStr2 = gson.toJson(beneficiaries_dto);

                            Intent intent_2 = new Intent(EditBenefeciariesHomeActivity.this, ReviewBeneficiariesActivity.class);
                            intent_2.putExtra("policy_id", policy_id);
                            intent_2.putExtra("index", index);
                            intent_2.putExtra("beneficiaries", beneficiaries);
                            intent_2.putExtra("ben_type", ben_type);
                            intent_2.putExtra("ori_data", ori_data);
                            intent_2.putExtra("beneficiaries_dto", beneficiariesListDTO);
                            intent_2.putExtra("beneficiaries_response", jsonStr);

                            intent_2.putExtra("post_data_primary", (Serializable) itemsPrimary);
                            intent_2.putExtra("post_data_contingent", (Serializable) itemsContingent);
                            intent_2.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                            intent_2.putExtra("bentype_main", bentype_main);
                            startActivity(intent_2);
                            finish();


                        }
                    }
                }

            }
        });
        builder.setNegativeButton(Html.fromHtml("<b>Cancel<b>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }



    /**
     * Validates and collects like saveDetails, but into a local map. Unlike there, an empty phone
     * number fails too, since only the length is tested, and plain fields keep their dashes.
     */
    private void saveAndAddAnother() {
        updateFieldErrorStates();
        if (validate(inputEditText)) {
            HashMap<String, String> req = new HashMap<>();
            for (int i = 0; i < formData.getFormElements().size(); i++) {
                if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("gender")) {
                    req.put(formData.getFormElements().get(i).getKey(), genderValue);
                } else if (formData.getFormElements().get(i).getType().equalsIgnoreCase("checkbox")) {
                    req.put(formData.getFormElements().get(i).getKey(), String.valueOf(checkbox[i].isChecked()));
                } else if (formData.getFormElements().get(i).getType().equalsIgnoreCase("dropdown")) {
                    if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("relationship")) {
                        req.put(formData.getFormElements().get(i).getKey(), dialogSelectorHint[i].getText().toString());
                    } else{
                        req.put(formData.getFormElements().get(i).getKey(), inputEditText[i].getText().toString());
                    }
                } else if (formData.getFormElements().get(i).getType().equalsIgnoreCase("switch")) {
                    req.put(formData.getFormElements().get(i).getKey(), String.valueOf(switchNew[i].isChecked()));
                }else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")) {
                    // Any text under 14 characters, empty included, shows the banner and sets
                    // validateStatus to false.
                    if (inputEditText[i].getText().length() < 14){
                        mInvalidLabel.setText(formData.getFormElements().get(i).getRules().getValidationMessage());

                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, 8,mInvalidLabel.getText().toString());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mInvalidDetailsLayout.startAnimation(slideup);
                                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                            }
                        }, 3500);
                        validateStatus = false;
                    } else {
                        validateStatus = true;
                        if (!inputEditText[i].getText().toString().isEmpty()) {
                            // keep only the digits of the formatted phone number
                            req.put(formData.getFormElements().get(i).getKey(), inputEditText[i].getText().toString().substring(1, 4) + inputEditText[i].getText().toString().substring(6, 9)
                                    + inputEditText[i].getText().toString().substring(10, 14));
                        } else {
                            req.put(formData.getFormElements().get(i).getKey(), "");
                        }
                    }

                } else {
                    // Trimmed only; dashes are kept here.
                    req.put(formData.getFormElements().get(i).getKey(), inputEditText[i].getText().toString().trim());
                }
            }
        }
    }




    /**
     * Request 1 writes the returned custodian name and flag into group data[0], request 2 into
     * data[1], each only when non-empty. The dto is rebuilt from the edited JSON and the save
     * confirmation shows again. Other codes and results change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if( requestCode == 1) {
            if( resultCode == Activity.RESULT_OK) {
                // An OK result must carry an intent, since its extras are read directly.
                result = data.getStringExtra("result");
                checkData = data.getStringExtra("checkData");
                JSONObject jsonPrimaryEditData;
                try {
                    // The dto is serialised so the returned values can be written into the group
                    // by key and then read back into a new dto.
                    String json = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create().toJson(beneficiaries_dto);
                    JSONObject primaryEditData = new JSONObject(json);
                    JSONArray  primaryEditDataArray = primaryEditData.getJSONArray("data");
                    jsonPrimaryEditData=primaryEditDataArray.getJSONObject(0);
                    if (result != null && !result.isEmpty())
                        jsonPrimaryEditData.put("custodian_name", result);

                    if (checkData != null && !checkData.isEmpty())
                        jsonPrimaryEditData.put("utma", checkData);

                    main_obj = new JSONObject();
                    main_obj.put("policy_id", policy_id);
                    main_obj.put("data",primaryEditDataArray);
                    Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                    Type type = new TypeToken<BeneficiariesListDTO>() {}.getType();
                    // beneficiaries_dto is replaced by the parsed copy, so later removals and adds
                    // work on the new object.
                    beneficiaries_dto = gson.fromJson(main_obj.toString(), type);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even when the JSON step failed, with beneficiaries_dto unchanged; for
                // request 2 the call sits inside the try and is skipped on failure.
                saveAndContinue();
            }
        }
        else if( requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                result = data.getStringExtra("result");
                checkData = data.getStringExtra("checkData");
                JSONObject secondaryEditData;
                try {
                    String json = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create().toJson(beneficiaries_dto);
                    JSONObject contingentEditData= new JSONObject(json);
                   JSONArray  contingentEditDataArray = contingentEditData.getJSONArray("data");
                   secondaryEditData= contingentEditDataArray.getJSONObject(1);
                    if (result != null && !result.isEmpty())
                        secondaryEditData.put("custodian_name", result);

                    if (checkData != null && !checkData.isEmpty())
                        secondaryEditData.put("utma", checkData);

                    main_obj = new JSONObject();
                    main_obj.put("policy_id", policy_id);
                    main_obj.put("data",contingentEditDataArray);
                    Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                    Type type = new TypeToken<BeneficiariesListDTO>() {}.getType();
                    beneficiaries_dto = gson.fromJson(main_obj.toString(), type);

                    saveAndContinue();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Sends the converted lists and the editBeneficiaryDTO item for the origin to
     * UTMADesignationActivity; a tertiary origin takes the non-primary path. benefeciaries_data is
     * put twice, and the second put replaces the first, so ori_data arrives under that key.
     */
    private void allocationScreens(String coming_from, PostBenefeciaryDetailsDTO editBeneficiaryDTO) {
        boolean isPrimaryList = bentype_main.equalsIgnoreCase("PRIMARY");
        if( isPrimaryList) {
            startActivityForResult(new Intent(mContext, UTMADesignationActivity.class)

                            .putExtra("policy_id", policy_id)
                            .putExtra("benefeciaries_data", ori_data.getData().getUtma())
                            .putExtra("post_data_primary", (Serializable) primaryList)
                            .putExtra("post_data_contingent", (Serializable) contingentList)
                            .putExtra("ori_data", ori_data)
                            .putExtra("primaryBeneEditData", (Serializable) editBeneficiaryDTO.getItems().get(0))
                            .putExtra("benefeciaries_data", ori_data)
                            .putExtra("utma_data", ori_data.getData().getUtma())
                            .putExtra("subType", beneficiary_new_type)
                            .putExtra("type", ben_type),1

            );
        } else {

            startActivityForResult(new Intent(mContext, UTMADesignationActivity.class)
                            .putExtra("policy_id", policy_id)
                            .putExtra("benefeciaries_data", ori_data.getData().getUtma())
                            .putExtra("post_data_primary", (Serializable) primaryList)
                            .putExtra("post_data_contingent", (Serializable) contingentList)
                            .putExtra("ori_data", ori_data)
                            .putExtra("primaryBeneEditData", (Serializable) editBeneficiaryDTO.getItems().get(1))
                            .putExtra("benefeciaries_data", ori_data)
                            .putExtra("utma_data", ori_data.getData().getUtma())
                            .putExtra("subType", beneficiary_new_type)
                            .putExtra("type", ben_type),2

            );
        }
    }

    /**
     * Returns false at the first failing field after showing its validationMessage for 3.5
     * seconds, and true when every element passes. Required fields must be non-blank, email fields
     * must pass Utils.isValidEmail, other filled fields with a regExp must match it, and phone
     * numbers are checked by length only.
     */
    private boolean validate(EditText[] inputFields) {
        for (int i = 0; i < inputFields.length; i++) {
            EditText currentField = inputFields[i];
            // inputFields[i] is paired with element i; init sizes the array and reads the element
            // list together, so their lengths agree.
            if (formData.getFormElements().get(i).getRules().getRequired()) {
                if (currentField.getText().toString().trim().equals("")) {

                    mInvalidLabel.setText(formData.getFormElements().get(i).getRules().getValidationMessage());
                    mInvalidDetailsLayout.startAnimation(slidedown);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                    UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());

                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    mInvalidDetailsLayout.startAnimation(slideup);
                                    mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                }
                            },
                            3500);
                    return false;
                } else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("email")) {
                    // For a required email this check replaces the regExp check.
                    if (!Utils.isValidEmail(currentField.getText().toString().trim())) {
                        mInvalidLabel.setText(formData.getFormElements().get(i).getRules().getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        mInvalidDetailsLayout.startAnimation(slideup);
                                        mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                    }
                                },
                                3500);

                        return false;
                    }
                } else if (inputEditText[i] != null && !inputEditText[i].getText().toString().isEmpty() && !formData.getFormElements().get(i).getKey().equalsIgnoreCase("phone_number") && !formData.getFormElements().get(i).getRules().getRegExp().isEmpty()) {
                    // String.matches needs the whole value to match. ssn and tax_id are tested on
                    // SSNText and taxText, the stored forms such as 123-45-6789 and 12-3456789,
                    // not on the masked text in the field.
                    if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("ssn")) {
                        if (!SSNText.matches(formData.getFormElements().get(i).getRules().getRegExp())) {
                            mInvalidLabel.setText(formData.getFormElements().get(i).getRules().getValidationMessage());
                            mInvalidDetailsLayout.startAnimation(slidedown);
                            mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                            mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                            UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                            new android.os.Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            mInvalidDetailsLayout.startAnimation(slideup);
                                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                        }
                                    },
                                    3500);
                            return false;
                        }
                    } else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("tax_id")) {
                        if (!taxText.matches(formData.getFormElements().get(i).getRules().getRegExp())) {
                            mInvalidLabel.setText(formData.getFormElements().get(i).getRules().getValidationMessage());
                            mInvalidDetailsLayout.startAnimation(slidedown);
                            mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                            mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                            UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                            new android.os.Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            mInvalidDetailsLayout.startAnimation(slideup);
                                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                        }
                                    },
                                    3500);
                            return false;
                        }
                    } else if (!inputEditText[i].getText().toString().matches(formData.getFormElements().get(i).getRules().getRegExp())) {
                        mInvalidLabel.setText(formData.getFormElements().get(i).getRules().getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        mInvalidDetailsLayout.startAnimation(slideup);
                                        mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                    }
                                },
                                3500);
                        return false;
                    }

                }
            } else {
                // Optional fields are checked only when filled; an empty optional field passes.
                if (inputEditText[i] != null && !inputEditText[i].getText().toString().isEmpty() && !formData.getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")) {

                    if (!formData.getFormElements().get(i).getRules().getRegExp().isEmpty()) {
                        if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("ssn")) {

                            if (!SSNText.matches(formData.getFormElements().get(i).getRules().getRegExp())) {
                                mInvalidLabel.setText(formData.getFormElements().get(i).getRules().getValidationMessage());
                                mInvalidDetailsLayout.startAnimation(slidedown);
                                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                                UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                                new android.os.Handler().postDelayed(
                                        new Runnable() {
                                            public void run() {
                                                mInvalidDetailsLayout.startAnimation(slideup);
                                                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                            }
                                        },
                                        3500);
                                return false;
                            }
                        } else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("tax_id")) {
                            if (!taxText.matches(formData.getFormElements().get(i).getRules().getRegExp())) {
                                mInvalidLabel.setText(formData.getFormElements().get(i).getRules().getValidationMessage());
                                mInvalidDetailsLayout.startAnimation(slidedown);
                                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                                UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                                new android.os.Handler().postDelayed(
                                        new Runnable() {
                                            public void run() {
                                                mInvalidDetailsLayout.startAnimation(slideup);
                                                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                            }
                                        },
                                        3500);
                                return false;
                            }
                        } else if (!inputEditText[i].getText().toString().matches(formData.getFormElements().get(i).getRules().getRegExp())) {
                            mInvalidLabel.setText(formData.getFormElements().get(i).getRules().getValidationMessage());
                            mInvalidDetailsLayout.startAnimation(slidedown);
                            mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                            mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                            UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                            new android.os.Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            mInvalidDetailsLayout.startAnimation(slideup);
                                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                        }
                                    },
                                    3500);
                            return false;
                        }
                    }
                } else {
                    // Reached for an empty optional field or the phone row. A phone number fails
                    // only when it is filled, shorter than 14 characters and the form gives it a
                    // regExp.
                    if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("email")) {

                        if (!inputEditText[i].getText().toString().isEmpty()) {

                            if (!Utils.isValidEmail(inputEditText[i].getText().toString().trim())) {
                                mInvalidLabel.setText(formData.getFormElements().get(i).getRules().getValidationMessage());
                                mInvalidDetailsLayout.startAnimation(slidedown);
                                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                                UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                                new android.os.Handler().postDelayed(
                                        new Runnable() {
                                            public void run() {
                                                mInvalidDetailsLayout.startAnimation(slideup);
                                                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                            }
                                        },
                                        3500);
                                return false;

                            }
                        }
                    } else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")) {

                        if (!inputEditText[i].getText().toString().isEmpty() && inputEditText[i].getText().toString().length() < 14 && !formData.getFormElements().get(i).getRules().getRegExp().isEmpty()) {

                            mInvalidLabel.setText(formData.getFormElements().get(i).getRules().getValidationMessage());
                            mInvalidDetailsLayout.startAnimation(slidedown);
                            mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                            mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                            UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                            new android.os.Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            mInvalidDetailsLayout.startAnimation(slideup);
                                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                        }
                                    },
                                    3500);
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Resets row backgrounds and shows non-blocking banners for a malformed email or a partial
     * phone number; validate runs next and may replace the banner text.
     */
    private void updateFieldErrorStates() {
        for (int i = 0; i < formData.getFormElements().size(); i++) {
            if (formData.getFormElements().get(i).getType().equalsIgnoreCase("input") || formData.getFormElements().get(i).getType().equalsIgnoreCase("calender") || formData.getFormElements().get(i).getType().equalsIgnoreCase("dropdown")) {
                // Input, calender and dropdown fields get the normal background back before any
                // check.
                inputEditText[i].setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getTheme()));
                if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("email")) {
                    if (!inputEditText[i].getText().toString().isEmpty()) {

                        if (!Utils.isValidEmail(inputEditText[i].getText().toString().trim())) {
                            mInvalidLabel.setText(formData.getFormElements().get(i).getRules().getValidationMessage());
                            mInvalidDetailsLayout.startAnimation(slidedown);
                            mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                            mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                            UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                            new android.os.Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            mInvalidDetailsLayout.startAnimation(slideup);
                                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                        }
                                    },
                                    3500);
                        }
                    }
                } else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")) {

                    if (!inputEditText[i].getText().toString().isEmpty() && inputEditText[i].getText().toString().length() < 14 && !formData.getFormElements().get(i).getRules().getRegExp().isEmpty()) {
                        mInvalidLabel.setText(formData.getFormElements().get(i).getRules().getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        mInvalidDetailsLayout.startAnimation(slideup);
                                        mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                    }
                                },
                                3500);
                    }
                } else {
                    // Only when answerHint has been set: the state row background is restored and
                    // the maxVal filter is set again, so maxVal must be numeric then.
                    if (answerHint != null) {
                        if (!answerHint.getText().toString().equals("")) {
                            stateLayout.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getTheme()));
                        }
                        if (!formData.getFormElements().get(i).getRules().getMaxVal().isEmpty()) {
                            int max_val = Integer.parseInt(formData.getFormElements().get(i).getRules().getMaxVal());
                            InputFilter[] FilterArray = new InputFilter[1];
                            FilterArray[0] = new InputFilter.LengthFilter(max_val);
                            inputEditText[i].setFilters(FilterArray);
                        }
                    }

                    if (inputEditText[i].getText().toString().equals("")) {

                    }
                    // Optional dropdowns get their box background reset.
                    if (formData.getFormElements().get(i).getType().equalsIgnoreCase("dropdown")) {
                        if (!formData.getFormElements().get(i).getRules().getRequired()) {
                            dialogLayout[i].setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getTheme()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflates a label-and-field row and stores its views at index inputType. The arrow shows only
     * for calender rows, whose click opens a picker.
     */
    private View addInputLayout(String labelName, String hint, int inputType, String type) {
        View layout = mActivity.getLayoutInflater().inflate(R.layout.label_and_edittext, null);
        layout.requestLayout();
        textLabel[inputType] = layout.findViewById(R.id.textLabel);
        textLabel[inputType].getLayoutParams();
        textLabel[inputType].setText(labelName);
        textLabel[inputType].setTypeface(fontUtils.getAppRegularFont());

        arrowDown[inputType] = layout.findViewById(R.id.arrowDown);

        if (type.equalsIgnoreCase("calender")) {
            arrowDown[inputType].setVisibility(View.VISIBLE);
        } else {
            arrowDown[inputType].setVisibility(View.GONE);
        }
        inputEditText[inputType] = layout.findViewById(R.id.inputEditText);
        inputEditText[inputType].getLayoutParams();
        inputEditText[inputType].setTypeface(fontUtils.getAppRegularFont());
        // Taken from the field's text at inflate time, before any value is filled in.
        inputEditText[inputType].setContentDescription(inputEditText[inputType].getText().toString());

        return layout;
    }

    /**
     * Checkbox row with an optional info icon. info is the form-level info text, so every checkbox
     * and switch row of a form opens the same popup text.
     */
    private View addCheckboxLayout(String labelName, String hint, int inputType, PrimaryBeneficiaryDTO.InfoText info) {
        View layout = mActivity.getLayoutInflater().inflate(R.layout.checkbox_layout_new, null);
        layout.requestLayout();
        checkbox[inputType] = layout.findViewById(R.id.checkbox);
        imageview[inputType] = layout.findViewById(R.id.personInfoImageview);
        checkbox[inputType].getLayoutParams();
        checkbox[inputType].setText(labelName);
        checkbox[inputType].setTypeface(fontUtils.getAppRegularFont());
        if (info.getDescription().isEmpty())
        {
            imageview[inputType].setVisibility(View.GONE);
        }
        checkbox[inputType].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Event names add the label text after the lowercase type, spaces included.
                    new DataController(EditBenefeciariesHomeActivity.this).saveEvent("turned_on_" + ben_type.toLowerCase() + "_" + buttonView.getText().toString());
                } else {
                    new DataController(EditBenefeciariesHomeActivity.this).saveEvent("turned_off_" + ben_type.toLowerCase() + "_" + buttonView.getText().toString());
                }
            }
        });
        imageview[inputType].setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                showSubHeaderDialog(info, labelName);
            }
        });
        return layout;
    }

    /**
     * Switch row; its layout gives the Switch the id checkbox. Toggle events name the irrevocable
     * status, by sub type for trusts.
     */
    private View addSwitchLayout(String labelName, String hint, int inputType, PrimaryBeneficiaryDTO.InfoText info) {
        View layout = mActivity.getLayoutInflater().inflate(R.layout.switch_layout_new, null);
        layout.requestLayout();
        switchNew[inputType] = layout.findViewById(R.id.checkbox);
        imageview[inputType] = layout.findViewById(R.id.personInfoImageview);
        switchNew[inputType].getLayoutParams();
        switchNew[inputType].setText(labelName);
        switchNew[inputType].setTypeface(fontUtils.getAppRegularFont());
        if (info.getDescription().isEmpty())
        {
            imageview[inputType].setVisibility(View.GONE);
        }
        switchNew[inputType].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (ben_type.equalsIgnoreCase(getString(R.string.trust))) {
                        new DataController(EditBenefeciariesHomeActivity.this).saveEvent("turned_on_" + ben_sub_type.toLowerCase().replaceAll("_"," ") + "_irrevocable_status");
                    } else {
                        new DataController(EditBenefeciariesHomeActivity.this).saveEvent("turned_on_" + ben_type.toLowerCase() + "_irrevocable_status");
                    }

                } else {
                    if (ben_type.equalsIgnoreCase(getString(R.string.trust))) {
                        new DataController(EditBenefeciariesHomeActivity.this).saveEvent("turned_off_" + ben_sub_type.toLowerCase().replaceAll("_"," ") + "_irrevocable_status");
                    } else {
                        new DataController(EditBenefeciariesHomeActivity.this).saveEvent("turned_off_" + ben_type.toLowerCase() + "_irrevocable_status");
                    }

                }
            }
        });
        imageview[inputType].setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                showSubHeaderDialog(info, labelName);
            }
        });
        return layout;
    }

    /**
     * Full-screen popup with a transparent window. It cannot be cancelled, so the close icon is
     * the only way out.
     */
    private void showSubHeaderDialog(PrimaryBeneficiaryDTO.InfoText info, String labelName) {
        Dialog dialog = new Dialog(mContext, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_final_challenge);
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        TextView titleText = dialog.findViewById(R.id.title_tv);
        TextView bodyText = dialog.findViewById(R.id.body_tv);
        ImageView closeText = dialog.findViewById(R.id.img_close);
        closeText.setContentDescription(getString(R.string.close));
        titleText.setText(info.getTitle());
        bodyText.setText(info.getDescription());
        titleText.setTypeface(fontUtils.getAppBoldFont());
        bodyText.setTypeface(fontUtils.getAppRegularFont());

        closeText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // While offline the popup closes with a toast, and the close event
                // is logged only when a connection exists.
                if (Utils.isConnected(mContext)) {
                    new DataController(mContext).saveEvent("closed_" + labelName.toLowerCase() + "_info_popup");
                    dialog.dismiss();
                }else{
                    Toast.makeText(mContext, ""+mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Dropdown row: pickerHint shows the chosen text, and otherOption, focusable but not by touch,
     * holds the chosen key. The whole inflated row becomes the click target.
     */
    private View addQALayout(String labelName, String hint, int inputType) {
        View layout = mActivity.getLayoutInflater().inflate(R.layout.question_and_answer_item, null);
        layout.requestLayout();
        textLabel[inputType] = layout.findViewById(R.id.question);
        textLabel[inputType].getLayoutParams();
        textLabel[inputType].setText(labelName);
        textLabel[inputType].setTypeface(fontUtils.getAppRegularFont());
        dialogSelectorHint[inputType] = layout.findViewById(R.id.pickerHint);
        dialogSelectorHint[inputType].setHint(hint);
        dialogSelectorHint[inputType].setTypeface(fontUtils.getAppRegularFont());
        dialogSelectorHint[inputType].setContentDescription(hint + "\n" + " button");
        inputEditText[inputType] = layout.findViewById(R.id.otherOption);
        inputEditText[inputType].getLayoutParams();
        inputEditText[inputType].setTypeface(fontUtils.getAppRegularFont());
        inputEditText[inputType].setFocusable(true);
        inputEditText[inputType].setFocusableInTouchMode(false);
        // Set before genderOnClick below, which hands mGenderAnswer to the listener; set later,
        // this row would get the previous row's hint.
        mGenderAnswer = dialogSelectorHint[inputType];
        dialogLayout[inputType] = layout.findViewById(R.id.dialogBox);

        if (formData.getFormElements().get(inputType).getDropdown_Values() != null) {
            layout = genderOnClick(layout, formData.getFormElements().get(inputType).getDropdown_Values(), answerHint, inputType, formData.getFormElements().get(inputType).getPlaceholder());
        } else {
            layout = genderOnClick(layout, formData.getFormElements().get(inputType).getDropdownValues(), answerHint, inputType, formData.getFormElements().get(inputType).getPlaceholder());
        }
        return layout;
    }

    /**
     * Row built on the dropdown layout for a state. The label is neither focusable nor read by
     * accessibility services, so only the picker text is announced.
     */
    private View addStateLayout(String labelName, String hint, int inputType) {
        View layout = mActivity.getLayoutInflater().inflate(R.layout.question_and_answer_item, null);
        layout.requestLayout();
        textLabel[inputType] = layout.findViewById(R.id.question);
        textLabel[inputType].getLayoutParams();
        textLabel[inputType].setText(labelName);
        textLabel[inputType].setTypeface(fontUtils.getAppRegularFont());
        textLabel[inputType].setFocusable(false);
        textLabel[inputType].setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        TextView pickerHint = layout.findViewById(R.id.pickerHint);
        pickerHint.setHint(hint);
        pickerHint.setTypeface(fontUtils.getAppRegularFont());
        inputEditText[inputType] = layout.findViewById(R.id.otherOption);
        inputEditText[inputType].getLayoutParams();
        inputEditText[inputType].setTypeface(fontUtils.getAppRegularFont());

        for (int i = 0; i < formData.getFormElements().size(); i++) {
        }

        return layout;
    }

    private View statesOnClick(View view, final List<PrimaryBeneficiaryDTO.DropdownValue> States, final TextView answerHint, final int inputType) {
        // The field this.answerHint is passed, not the parameter of the same name.
        view.setOnClickListener(new OptionsClickListener(States, this.answerHint, inputType));
        return view;
    }

    private View genderOnClick(View view, final List<PrimaryBeneficiaryDTO.DropdownValue> questionOption, final TextView answerHint, final int inputType, String title) {
        // The listener receives mGenderAnswer, the hint of the row being built, rather than the
        // answerHint argument; title becomes the dialog title.
        view.setOnClickListener(new GenderClickListener(questionOption, mGenderAnswer, inputType, title));
        return view;
    }

    /**
     * With no cached profile and a connection, the account is fetched and UserDetails runs init
     * when done. With a cached profile, init runs at once. Offline without a profile, nothing more
     * happens.
     */
    @Override
    public void beneficiaryDetails(PrimaryBeneficiaryDTO mPrimaryBeneficiaryDTO) {
        primaryBeneficiaryDTO = mPrimaryBeneficiaryDTO;
        offlineDetails = getApplicationContext().getSharedPreferences("offlineDetails", MODE_PRIVATE);
        if (!offlineDetails.contains("profile")) {
            if (Utils.isConnected(getApplicationContext().getApplicationContext())) {
                // The task is kept in mAsyncTasks; its URL is Config.ACCOUNT_URL.
                mAsyncTasks.add(new EditBenefeciariesHomeActivity.UserDetails().execute(Config.ACCOUNT_URL));
            }
        } else {
            try {
                init();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows option values in a list dialog, with the keys in a parallel array so a pick maps back
     * by position. A null option list shows nothing.
     */
    private void dropdownData(String title, final List<PrimaryBeneficiaryDTO.DropdownValue> questionOption, final int position, final TextView answerHint) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
        builder.setTitle(title);
        List<String> optionsName = new ArrayList<>();
        List<String> optionsKey = new ArrayList<>();
        if (questionOption != null) {
            for (int i = 0; i < questionOption.size(); i++) {
                optionsKey.add(questionOption.get(i).getKey());
                optionsName.add(questionOption.get(i).getValue());
            }
            final String[] mOptions = optionsName.toArray(new String[0]);
            final String[] mOptionsKeys = optionsKey.toArray(new String[0]);
            builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    answerHint.setText(mOptions[which]);
                    // genderValue takes the key from any dropdown, so after several picks it holds
                    // the last one.
                    genderValue = mOptionsKeys[which];

                    inputEditText[position].setText(mOptionsKeys[which]);
                    // A pick in the beneficiary_type row changes the target group that
                    // allocationScreens sends.
                    if (formData.getFormElements().get(position).getKey().equalsIgnoreCase("beneficiary_type")) {
                        beneficiary_new_type = mOptionsKeys[which];
                    }

                    dialogSelectorHint[position].setText(mOptions[which]);
                    inputEditText[position].setContentDescription(answerHint.getText().toString() + getString(R.string.button_content_description));
                    dialogSelectorHint[position].setContentDescription(answerHint.getText().toString() + getString(R.string.button_content_description));
                    // The key is stored under gender in both preference files, whichever row was
                    // used.
                    SharedPreferences.Editor editor = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                    editor.putString("gender", mOptionsKeys[which]);
                    editor.commit();
                    SharedPreferences.Editor editor1 = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                    editor1.putString("gender", mOptionsKeys[which]);
                    editor1.commit();
                }
            });
            builder.show();
        }
    }

    /* Formatting*/

    private String ssnFormatText(String userInput) {

        // Returns 123-45-6789 style text for 6, 8 and 9 digits, an empty string for 4 or 7 digits,
        // and the digits unchanged for other lengths. Only nine digits also set SSNText.
        String input = userInput.toString().replaceAll("-", "");
        StringBuilder toReturn = new StringBuilder();

        if (input.length() != 4 && input.length() != 7) {
            if (input.length() == 6) {
                toReturn.append(input.toString().substring(0, 3) + "-" + input.toString().substring(3, 5) + "-"
                        + input.toString().substring(5, input.length()));
            } else if (input.length() == 8) {
                toReturn.append(input.toString().substring(0, 3) + "-" + input.toString().substring(3, 5) + "-"
                        + input.toString().substring(5, input.length()));
            } else if (input.length() == 9) {
                toReturn.append(input.toString().substring(0, 3) + "-" + input.toString().substring(3, 5) + "-"
                        + input.toString().substring(5, input.length()));
                SSNText = toReturn.toString();
            } else {
                toReturn.append(input);
            }
        }
        return toReturn.toString();
    }

    private String taxIdFormat(String userInput) {

        // Four to nine digits get a dash after the second, three digits give an empty string, and
        // other lengths come back unchanged. Nine digits also set taxText, so 123456789 stores
        // 12-3456789.
        String input = userInput.toString().replaceAll("-", "");
        StringBuilder toReturn = new StringBuilder();

        if (input.length() != 3) {
            if (input.length() == 4) {
                toReturn.append(input.toString().substring(0, 2) + "-" + input.toString().substring(2, input.length()));
            } else if (input.length() == 5) {
                toReturn.append(input.toString().substring(0, 2) + "-" + input.toString().substring(2, input.length()));
            } else if (input.length() == 6) {
                toReturn.append(input.toString().substring(0, 2) + "-" + input.toString().substring(2, input.length()));
            } else if (input.length() == 7) {
                toReturn.append(input.toString().substring(0, 2) + "-" + input.toString().substring(2, input.length()));
            } else if (input.length() == 8) {
                toReturn.append(input.toString().substring(0, 2) + "-" + input.toString().substring(2, input.length()));
            } else if (input.length() == 9) {
                toReturn.append(input.toString().substring(0, 2) + "-" + input.toString().substring(2, input.length()));
                taxText = toReturn.toString();
            } else {
                toReturn.append(input);
            }
        }
        return toReturn.toString();
    }

    private String zipCodeFormat(String userInput) {

        // Six to nine digits get a dash after the fifth. Nine digits also set zipText, so
        // 123456789 stores 12345-6789.
        String input = userInput.toString().replaceAll("-", "");
        StringBuilder toReturn = new StringBuilder();

        if (input.length() == 6) {
            toReturn.append(input.toString().substring(0, 5) + "-" + input.toString().substring(5, input.length()));
        } else if (input.length() == 7) {
            toReturn.append(input.toString().substring(0, 5) + "-" + input.toString().substring(5, input.length()));
        } else if (input.length() == 8) {
            toReturn.append(input.toString().substring(0, 5) + "-" + input.toString().substring(5, input.length()));
        } else if (input.length() == 9) {
            toReturn.append(input.toString().substring(0, 5) + "-" + input.toString().substring(5, input.length()));
            zipText = toReturn.toString();
        } else {
            toReturn.append(input);
        }
        return toReturn.toString();
    }

    /**
     * Fetches the account in the background, stores the response encrypted under profile, then
     * runs init again on the main thread.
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
            // Runs off the main thread; the body, or null, goes to onPostExecute.
            return new HTTPMethods(getApplicationContext()).GET(params[0], null);

        }

        @Override
        protected void onPreExecute() {
            // Opens the preference handle before the request starts.
            if (getApplicationContext() != null) {
                offlineDetails = getApplicationContext().getSharedPreferences("offlineDetails", MODE_PRIVATE);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                SharedPreferences sp = getApplicationContext().getSharedPreferences("offlineDetails", MODE_PRIVATE);
                // A null response is not cached, but init still runs.
                if (result != null) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("profile", Utils.encrypt(result));
                    editor.commit();

                }
                try {
                    init();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancelling the picker keeps the field text, prevDate and pickerStatus as they were.
     */
    @Override
    public void onCancelled(DatePicker view) {

    }

    /**
     * Dialog around the framework date picker, capped at the current time. OK writes the date to
     * both preference files and into every calender row.
     */
    private class DatePickerDialog extends Dialog {
        public Activity c;
        public Dialog d;
        TextView mOkay;
        TextView mCancel;
        LinearLayout bill_layout;
        android.widget.DatePicker mDatePicker;
        String mFormattedDate;

        private DatePickerDialog(Activity a) {
            super(a);
            c = a;

        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_calendar);

            mDatePicker = findViewById(R.id.datePicker);

            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.YEAR, 0);

            // pickerStatus becomes true after OK is pressed (or once a date of birth was loaded),
            // so reopening the dialog starts on the last picked date instead of today.
            if (pickerStatus) {
                defaultDate = prevDate;
            } else {
                defaultDate = calendar.getTime();
            }
            String curDate = new SimpleDateFormat("MMMM dd, yyyy").format(defaultDate);
            String day = (String) DateFormat.format("EEEE", defaultDate);
            String monthstring = (String) DateFormat.format("MMM", defaultDate);
            String month = (String) DateFormat.format("MM", defaultDate);
            String year = (String) DateFormat.format("yyyy", defaultDate);
            String date = (String) DateFormat.format("dd", defaultDate);

            // The picker's months are 0-based, so an MM of 03 opens on index 2.
            mDatePicker.init(Integer.parseInt(year), Integer.parseInt(month)- 1, Integer.parseInt(date), null);
            mDatePicker.setMaxDate(System.currentTimeMillis());

            // Read right after init, so these hold the opening date even if OK is never pressed.
            dobDay = mDatePicker.getDayOfMonth();
            dobMonth = mDatePicker.getMonth() + 1;
            dobYear = mDatePicker.getYear();

            mOkay = findViewById(R.id.okay);
            mOkay.setAllCaps(false);
            mCancel = findViewById(R.id.cancel);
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
                        // Builds yyyy-M-d without padding; SimpleDateFormat accepts one-digit
                        // fields, so 1990-3-5 parses as 5 March 1990.
                        String datestring = Integer.toString(dobYear) + "-" + Integer.toString(dobMonth) + "-" + Integer.toString(dobDay);
                        String dateformat = "yyyy-MM-dd";
                        SimpleDateFormat sdf = new SimpleDateFormat(dateformat, Locale.US);
                        Date date = sdf.parse(datestring);
                        prevDate = date;
                        hashMapDate = sdf.format(prevDate);
                        // A future date shows a toast and skips the field update, but prevDate,
                        // hashMapDate and pickerStatus have already changed.
                        if (((System.currentTimeMillis()) < prevDate.getTime())) {
                            Toast.makeText(mActivity, "Invalid date", Toast.LENGTH_LONG).show();
                        } else {
                            String curDate = new SimpleDateFormat("MMMM dd, yyyy").format(prevDate);
                            SimpleDateFormat formatter2 = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                            dobDate = formatter2.format(prevDate);
                            SharedPreferences.Editor editor = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                            editor.putString("dob", hashMapDate);
                            editor.commit();
                            SharedPreferences.Editor editor2 = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                            editor2.putString("dob", dobDate);
                            editor2.commit();
                            // Every calender row gets the same date.
                            for (int i = 0; i < formData.getFormElements().size(); i++) {
                                if (formData.getFormElements().get(i).getType().equalsIgnoreCase("calender")) {
                                    inputEditText[i].setText(dobDate);
                                }
                            }
                        }
                        // Dismissed in both outcomes.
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
     * Same steps as DatePickerDialog above.
     */
    private class DatePickerDialogNew extends Dialog {
        public Activity c;
        public Dialog d;
        TextView mOkay;
        TextView mCancel;
        LinearLayout bill_layout;
        android.widget.DatePicker mDatePicker;
        String mFormattedDate;

        private DatePickerDialogNew(Activity a) {
            super(a);
            c = a;

        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_calendar);

            mDatePicker = findViewById(R.id.datePicker);

            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.YEAR, 0);

            if (pickerStatus) {
                defaultDate = prevDate;
            } else {
                defaultDate = calendar.getTime();
            }
            String curDate = new SimpleDateFormat("MMMM dd, yyyy").format(defaultDate);
            String day = (String) DateFormat.format("EEEE", defaultDate);
            String monthstring = (String) DateFormat.format("MMM", defaultDate);
            String month = (String) DateFormat.format("MM", defaultDate);
            String year = (String) DateFormat.format("yyyy", defaultDate);
            String date = (String) DateFormat.format("dd", defaultDate);

            mDatePicker.init(Integer.parseInt(year), Integer.parseInt(month)- 1, Integer.parseInt(date), null);
            mDatePicker.setMaxDate(System.currentTimeMillis());

            dobDay = mDatePicker.getDayOfMonth();
            dobMonth = mDatePicker.getMonth() + 1;
            dobYear = mDatePicker.getYear();

            mOkay = findViewById(R.id.okay);
            mOkay.setAllCaps(false);
            mCancel = findViewById(R.id.cancel);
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
                        String datestring = Integer.toString(dobYear) + "-" + Integer.toString(dobMonth) + "-" + Integer.toString(dobDay);
                        String dateformat = "yyyy-MM-dd";
                        SimpleDateFormat sdf = new SimpleDateFormat(dateformat, Locale.US);
                        Date date = sdf.parse(datestring);
                        prevDate = date;
                        hashMapDate = sdf.format(prevDate);
                        if (((System.currentTimeMillis()) < prevDate.getTime())) {
                            Toast.makeText(mActivity, "Invalid date", Toast.LENGTH_LONG).show();
                        } else {
                            String curDate = new SimpleDateFormat("MMMM dd, yyyy").format(prevDate);
                            SimpleDateFormat formatter2 = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                            dobDate = formatter2.format(prevDate);
                            SharedPreferences.Editor editor = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                            editor.putString("dob", hashMapDate);
                            editor.commit();
                            SharedPreferences.Editor editor2 = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                            editor2.putString("dob", dobDate);
                            editor2.commit();
                            for (int i = 0; i < formData.getFormElements().size(); i++) {
                                if (formData.getFormElements().get(i).getType().equalsIgnoreCase("calender")) {
                                    inputEditText[i].setText(dobDate);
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
                    dismiss();
                }
            });

        }


    }



    /**
     * State picker. On a pick the field gets the shown value rather than the key, unlike
     * dropdownData, while sateValueString keeps the key.
     */
    class OptionsClickListener implements View.OnClickListener {
        List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList;
        TextView mPickerHint;
        int position = 0;

        OptionsClickListener(List<PrimaryBeneficiaryDTO.DropdownValue> optionsList, TextView pickerHint, int position) {
            mOptionsList = optionsList;
            mPickerHint = pickerHint;
            this.position = position;

        }

        @Override
        public void onClick(View v) {
            final String[] mOptions;
            final String[] mOptionsKeys;
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
            // The title is fixed text, whatever the list holds.
            builder.setTitle("Select a state");

            List<String> mOptionsList_1 = new ArrayList<>();
            List<String> mOptionsKeys_1  = new ArrayList<>();
            // Keys and values are copied into parallel arrays so the picked position maps back to
            // its key.
            for (int i = 0; i <mOptionsList.size(); i++){
                mOptionsKeys_1.add(mOptionsList.get(i).getKey());
                mOptionsList_1.add(mOptionsList.get(i).getValue());
            }

            mOptions = mOptionsList_1.toArray(new String[]{});
            mOptionsKeys = mOptionsKeys_1.toArray(new String[]{});

            builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    stateIndex = which;
                    mPickerHint.setText(mOptions[which]);
                    sateValueString = mOptionsKeys[which];
                    inputEditText[position].setText(mOptions[which]);
                    SharedPreferences.Editor editor = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                    // Each pick writes the pair key to value into both preference files, keyed by
                    // the option's key.
                    editor.putString(mOptionsKeys[stateIndex], mOptions[stateIndex]);
                    editor.commit();
                    SharedPreferences.Editor editor2 = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                    editor2.putString(mOptionsKeys[stateIndex], mOptions[stateIndex]);
                    editor2.commit();
                }
            });
            builder.show();
        }
    }

    /**
     * Opens dropdownData for its row; for the beneficiary_type row it may show a limit message
     * instead.
     */
    class GenderClickListener implements View.OnClickListener {
        TextView mPickerHint;
        int position = 0;
        List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList;
        private String placeholder = "";

        GenderClickListener(List<PrimaryBeneficiaryDTO.DropdownValue> optionsList, TextView pickerHint, int position, String placeholder) {
            mOptionsList = optionsList;
            mPickerHint = pickerHint;
            this.position = position;
            this.placeholder = placeholder;


        }

        // For the beneficiary type field, checks the beneficiary limits before showing the dropdown
        @Override
        public void onClick(View v) {
            // Only the beneficiary_type row goes through the limit checks; every other row opens
            // the list at once.
            if (formData.getFormElements().get(position).getKey().equalsIgnoreCase("beneficiary_type")) {
                if (bentype_main.equalsIgnoreCase("PRIMARY")) {
                    // With enable_static_bene_validation set to 1 in the app settings JSON, no
                    // limit check runs here. Otherwise the checks below run in order, and the
                    // first match decides.
                    if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_static_bene_validation", "0").equalsIgnoreCase("1")) {
                        dropdownData(placeholder, mOptionsList, position, mPickerHint);
                    } else if ((itemsPrimary.size() + itemsContingent.size()) == (ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit())) {
                        // Primary plus contingent counts, tertiary excluded, are compared with the
                        // sum of all four limits. Example: limits 2, 2, 1 and 1 sum to 6, so three
                        // primary and three contingent entries bring up this message. The message
                        // joins the visit string, the web domain, visitTrustMessage and the
                        // limits; Ok only dismisses it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                        builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " "  + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " or " + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries.");

                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else if ((ben_type.equalsIgnoreCase(getString(R.string.personal_trust_caps))) || (ben_type.equalsIgnoreCase(getString(R.string.testamentary_trust_caps))) || (ben_type.equalsIgnoreCase(getString(R.string.trust)))) {
                        // For a trust beneficiary only trust entries are counted; from primary,
                        // the contingent trust count is compared with the contingent trust limit.
                        List<String> tmp_array_Pt = new ArrayList<String>();
                        List<String> tmp_array_Ct = new ArrayList<String>();
                        if (itemsPrimary != null) {
                            for (BeneficiariesListDTO.Beneficiary beneficiary : itemsPrimary) {
                                if ((beneficiary.getType().equalsIgnoreCase(getString(R.string.personal_trust_caps))) || (beneficiary.getType().equalsIgnoreCase(getString(R.string.testamentary_trust_caps))) || (beneficiary.getType().equalsIgnoreCase(getString(R.string.trust)))) {
                                    tmp_array_Pt.add(beneficiary.getType());
                                }
                            }
                        }
                        if (itemsContingent != null) {
                            for (BeneficiariesListDTO.Beneficiary beneficiary : itemsContingent) {
                                if ((beneficiary.getType().equalsIgnoreCase(getString(R.string.personal_trust_caps))) || (beneficiary.getType().equalsIgnoreCase(getString(R.string.testamentary_trust_caps))) || (beneficiary.getType().equalsIgnoreCase(getString(R.string.trust)))) {
                                    tmp_array_Ct.add(beneficiary.getType());
                                }
                            }
                        }
                        if (tmp_array_Ct.size() >= (ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit())) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " "  + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + " " + getString(R.string.primary).toLowerCase() + " or " + ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit() + " " + getString(R.string.contingent).toLowerCase() + " trust beneficiary.");

                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else {
                            dropdownData(placeholder, mOptionsList, position, mPickerHint);
                        }

                    } else if (itemsPrimary.size() >= ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit()) {
                        // From primary with the primary list at its limit, the change is blocked
                        // only when contingent is also full. Example with limits 2 and 2: primary
                        // 2 and contingent 1 opens the list.
                        if (itemsContingent.size() >= ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " "  + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " or " + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries.");

                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                        else {
                            dropdownData(placeholder, mOptionsList, position, mPickerHint);
                        }
                    } else if (itemsContingent.size() >= ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit()) {
                        // From primary below its limit, a full contingent list blocks: primary 1
                        // and contingent 2 shows the message.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                        builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " "  + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " or " + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries.");

                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        dropdownData(placeholder, mOptionsList, position, mPickerHint);
                    }
                } else {
                    // From contingent or tertiary the same checks run with the roles of the two
                    // groups swapped.
                    if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_static_bene_validation", "0").equalsIgnoreCase("1")) {
                        dropdownData(placeholder, mOptionsList, position, mPickerHint);
                    } else if ((itemsPrimary.size() + itemsContingent.size()) == (ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                        builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " "  + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " or " + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries.");

                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else if ((ben_type.equalsIgnoreCase(getString(R.string.personal_trust_caps))) || (ben_type.equalsIgnoreCase(getString(R.string.testamentary_trust_caps))) || (ben_type.equalsIgnoreCase(getString(R.string.trust)))) {
                        List<String> tmp_array_Pt = new ArrayList<String>();
                        List<String> tmp_array_Ct = new ArrayList<String>();
                        if (itemsPrimary != null) {
                            for (BeneficiariesListDTO.Beneficiary beneficiary : itemsPrimary) {
                                if ((beneficiary.getType().equalsIgnoreCase(getString(R.string.personal_trust_caps))) || (beneficiary.getType().equalsIgnoreCase(getString(R.string.testamentary_trust_caps))) || (beneficiary.getType().equalsIgnoreCase(getString(R.string.trust)))) {
                                    tmp_array_Pt.add(beneficiary.getType());
                                }
                            }
                        }
                        if (itemsContingent != null) {
                            for (BeneficiariesListDTO.Beneficiary beneficiary : itemsContingent) {
                                if ((beneficiary.getType().equalsIgnoreCase(getString(R.string.personal_trust_caps))) || (beneficiary.getType().equalsIgnoreCase(getString(R.string.testamentary_trust_caps))) || (beneficiary.getType().equalsIgnoreCase(getString(R.string.trust)))) {
                                    tmp_array_Ct.add(beneficiary.getType());
                                }
                            }
                        }
                        // Primary trust entries at the primary trust limit block the change.
                        if (tmp_array_Pt.size() >= (ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit())) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " "  + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + " " + getString(R.string.primary).toLowerCase() + " or " + ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit() + " " + getString(R.string.contingent).toLowerCase() + " trust beneficiary.");

                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else {
                            dropdownData(placeholder, mOptionsList, position, mPickerHint);
                        }

                    } else if (itemsContingent.size() >= ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit()) {
                        // Contingent at its limit blocks only when primary is also full.
                        if (itemsPrimary.size() >= ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " "  + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " or " + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries.");

                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                        else {
                            dropdownData(placeholder, mOptionsList, position, mPickerHint);
                        }
                    } else if (itemsPrimary.size() >= ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit()) {
                        // With contingent below its limit, a full primary list blocks: with limits
                        // 2 and 2, contingent 1 and primary 2 shows the message.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                        builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " "  + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " or " + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries.");

                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        dropdownData(placeholder, mOptionsList, position, mPickerHint);
                    }
                }
            } else {
                // Rows other than beneficiary_type open their list directly.
                dropdownData(placeholder, mOptionsList, position, mPickerHint);
            }
        }

    }
}
