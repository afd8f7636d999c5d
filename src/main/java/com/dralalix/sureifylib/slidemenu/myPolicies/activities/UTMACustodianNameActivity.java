/*
 * Shows a form that asks for a custodian name for the primary or the contingent beneficiary group,
 * as chosen by the subType extra. The form is built at runtime from the form elements of the first
 * item of the benefeciaries_data extra. onCreate copies the intent extras into fields. initViews
 * then inflates one row per element into a container, keeps that row's widgets in arrays indexed
 * by element position, and prefills them from edit data or SharedPref. On continue, the fields are
 * checked and the answers collected. exitAndSaveData writes the name into entry 0 or 1 of the
 * serialized beneficiaries DTO and opens the UTMA designation screen or an allocation screen. The
 * date picker callbacks and the error banner share the fields datePosition, prevDate, pickerStatus
 * and the slide animations.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.datamodals.PostBenefeciaryDetailsDTO;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.dralalix.sureifylib.datepicker.SpinnerDatePickerDialogBuilder;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.myPolicies.Beneficiaries;
import com.dralalix.sureifylib.slidemenu.myPolicies.BeneficiaryAllocations;
import com.dralalix.sureifylib.slidemenu.myPolicies.BeneficiaryContingentAllocations;
import com.dralalix.sureifylib.slidemenu.myPolicies.ReviewAddEditBeneficiries;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.SharedPref;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the continue and cancel views, and its own set and
 * cancel callback for the spinner date picker. showDate passes it to the picker builder, so
 * onDateSet and onCancelled run here.
 */
public class UTMACustodianNameActivity extends DralalixAppCompactAcivity implements View.OnClickListener, com.dralalix.sureifylib.datepicker.DatePickerDialog.OnDateSetListener, com.dralalix.sureifylib.datepicker.DatePickerDialog.OnDateCancelListener{

    /**
     * Indexed by form element position. Only slots for checkbox rows are filled; the other slots
     * stay null.
     */
    CheckBox[] checkbox;
    private TextView custodianTv;
    /**
     * Info icons for checkbox rows, at the same positions as checkbox.
     */
    ImageView [] imageview;
    private TextView subTextTv;
    TextView  answerHint;
    RelativeLayout genderLayout, stateLayout;
    private EditText custodianNameEt;
    private TextView continue_bt;
    private CheckBox utmaCheckbox;
    private ImageView back_img;
    /**
     * Created in initViews only when a calender element is present. onDateSet formats the picked
     * date with it, and it is reached only from a calender row.
     */
    private SimpleDateFormat simpleDateFormat;
    /**
     * Picked date as MM/dd/yyyy. This is the text written into the date row.
     */
    String dobDate ;
    int dobDay;
    int dobMonth;
    /**
     * prevDate is the last picked date with no time part. defaultDate is where the picker opens:
     * prevDate once a date is chosen, else thirty years before today.
     */
    Date prevDate,defaultDate;
    int dobYear;
    /**
     * Turns true after the first date is set. After that, the picker reopens at prevDate instead
     * of the thirty-years-back default.
     */
    boolean pickerStatus=false;
    ArrayList<AsyncTask> mAsyncTasks;
    private String beneficiaryType="";
    TextView mTitle;
    /**
     * textLabel and inputEditText match the form elements by index. Slots for checkbox rows, and
     * for any type that builds no row, stay null, so loops over them must check for null.
     */
    TextView[] textLabel;
    EditText[] inputEditText;
    TextView mInvalidLabel;
    ImageView mCloseMessage;
    RelativeLayout mInvalidDetailsLayout;
    /**
     * Loaded once in initViews. slidedown shows the error banner and slideup hides it, either on
     * close or after a 3500 ms delay.
     */
    Animation slideup, slidedown;
    private Context mContext;
    private SharedPreferences offlineDetails;
    /**
     * Name of a preferences file that the date and dropdown handlers write to, next to the
     * "personal_info" file.
     */
    private String IDFORMPREF = "personal_info_form";
    Activity mActivity;
    /**
     * Picked date as yyyy-MM-dd. onClick puts it into the answer map under the date_of_birth key.
     */
    private String hashMapDate = "";
    int stateIndex;
    /**
     * genderValue holds the key, not the display text, of the option chosen in a
     * GenderClickListener dialog. sateValueString holds the key chosen in an OptionsClickListener
     * dialog.
     */
    private String genderValue = "";
    private String sateValueString ="";
    /**
     * Passed to exitAndSaveData as the UTMA value. A non-empty string is stored as is, and an
     * empty string leaves UTMA untouched.
     */
    private String checkData="";
    Button mContinueBtn, mSaveAddAnotherBtn;
    private LinearLayout mCompleteProfileActivityLayout ;
    /**
     * Set from the person object inside the decrypted offline profile when that profile has a
     * "type" member.
     */
    private JSONObject json_person=null;
    private String  policy_id="";
    private String add_another_string="";
    private String beneficiaries_response = "";
    private JSONObject main_obj=null;
    private ProgressDialog progress;
    private String screenType="";
    /**
     * Form definition. initViews and onClick read getItems().get(0) from it before any null check,
     * so the extra must be present and hold at least one item.
     */
    private PrimaryBeneficiaryDTO.Item benefeciaries_data;
    private ImageView infoImageview;
    private String subType ="";
    private PrimaryBeneficiaryDTO primaryBeneficiaryDTO;
    /**
     * Beneficiary being edited. Its custodian name prefills the text rows only when its UTMA flag
     * is true.
     */
    private PostBenefeciaryDetailsDTO.Item primaryBeneEditData;
    /**
     * Primary and contingent beneficiary lists carried between screens. exitAndSaveData loops over
     * the contingent list, and allocationScreens reads the sizes of both, so both are expected to
     * be present.
     */
    private List<PostBenefeciaryDetailsDTO.Beneficiary> post_data=null;
    private List<PostBenefeciaryDetailsDTO.Beneficiary> post_data_contingent=null;
    /**
     * Replaced in exitAndSaveData by a copy rebuilt from JSON that carries the new custodian name
     * and UTMA value.
     */
    private PostBenefeciaryDetailsDTO beneficiaries_dto;
    /**
     * Full beneficiary data. The next screen's contingent form and UTMA data come from it when a
     * minor contingent beneficiary is found.
     */
    private PrimaryBeneficiaryDTO ori_data;
    private PrimaryBeneficiaryDTO.Utma utma_data;
    /**
     * Index of the calender row whose picker is open. It is set before showDate so that onDateSet
     * writes into that row.
     */
    private  int datePosition ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_utma_custodian_name);
        mContext = this;
        // SharedPref is initialised before initViews, which reads the stored custodian names
        // through it.
        SharedPref.init(mContext);
        mActivity = this;

        if(getIntent().hasExtra("type"))
            beneficiaryType=getIntent().getStringExtra("type");

        if(getIntent().hasExtra("checkData"))
            checkData=getIntent().getStringExtra("checkData");

        if(getIntent().hasExtra("screenType"))
            screenType =getIntent().getStringExtra("screenType");

        if(getIntent().hasExtra("policy_id"))
            policy_id =getIntent().getStringExtra("policy_id");

        // Serializable extras are cast to their DTO types. A value of another type throws
        // ClassCastException here, in onCreate.
        if(getIntent().hasExtra("benefeciaries_data"))
            benefeciaries_data = (PrimaryBeneficiaryDTO.Item) getIntent().getSerializableExtra("benefeciaries_data");
        if(getIntent().hasExtra("primaryBeneEditData"))
            primaryBeneEditData = (PostBenefeciaryDetailsDTO.Item) getIntent().getSerializableExtra("primaryBeneEditData");
        if(getIntent().hasExtra("post_data_primary"))
            post_data = (List<PostBenefeciaryDetailsDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_primary");
        if(getIntent().hasExtra("post_data_contingent"))
            post_data_contingent = (List<PostBenefeciaryDetailsDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_contingent");
        if(getIntent().hasExtra("ori_data"))
            ori_data = (PrimaryBeneficiaryDTO) getIntent().getSerializableExtra("ori_data");
        if(getIntent().hasExtra("utma_data"))
            utma_data = (PrimaryBeneficiaryDTO.Utma) getIntent().getSerializableExtra("utma_data");
        if(getIntent().hasExtra("subType"))
            subType =getIntent().getStringExtra("subType");
        if(getIntent().hasExtra("add_another"))
            add_another_string =getIntent().getStringExtra("add_another");
        if(getIntent().hasExtra("beneficiaries_response"))
            beneficiaries_response =getIntent().getStringExtra("beneficiaries_response");
        if(getIntent().hasExtra("beneficiaries_dto"))
            beneficiaries_dto = (PostBenefeciaryDetailsDTO) getIntent().getSerializableExtra("beneficiaries_dto");

        // initViews throws JSONException only while parsing the offline profile. The exception is
        // printed, and any rows after the failing element are not built.
        try {
            initViews();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // mTitle is assigned inside initViews, so this announcement has to come after it. It reads
        // the title text just set for the primary or contingent group.
        Utils.announce(mTitle, mTitle.getText().toString());
    }

    /**
     * Sets up the toolbar, the call and info icons, and the error banner, then builds one row per
     * form element. Each EditText row is then configured from its rules and prefilled. JSON errors
     * from the offline profile propagate to the caller.
     */
    private void initViews() throws JSONException {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mTitle = (TextView) mToolbar.findViewById(R.id.devices);
        TextView skipPage =  mToolbar.findViewById(R.id.skipPage);
        back_img = mToolbar.findViewById(R.id.back_img);

        mTitle.setTypeface(fontUtils.getAppBoldFont());
        skipPage.setTypeface(fontUtils.getAppRegularFont());
        // Any subType other than primary, compared ignoring case, gets the contingent title.
        if(subType.equalsIgnoreCase(getString(R.string.primary)))
            mTitle.setText(getString(R.string.primary)+" "+getString(R.string.utma_designation));
        else
            mTitle.setText(getString(R.string.contingent)+" "+getString(R.string.utma_designation));

        // The toolbar back arrow logs an event named for the group and finishes. It asks no
        // confirmation, unlike the cancel path in backNavigation.
        back_img.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                DataController dc = new DataController(UTMACustodianNameActivity.this);
                if (subType.equalsIgnoreCase(getString(R.string.primary))){
                    dc.saveEvent("tapped_back_adding_primary_custodian_name");
                }else {
                    dc.saveEvent("tapped_back_adding_contingent_custodian_name");
                }
                finish();
            }
        });


        back_img.setVisibility(View.VISIBLE);
        skipPage.setText(getString(R.string.cancel));
        // The cancel label is hidden. Its click is still routed to onClick, whose skipPage branch
        // opens the exit confirmation.
        skipPage.setVisibility(View.GONE);
        ImageView callIv = (ImageView) mToolbar.findViewById(R.id.callIv);
        // The call icon appears only when a support phone text is configured.
        if (!TextUtils.isEmpty(DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT())){
            callIv.setVisibility(View.VISIBLE);
        }else {
            callIv.setVisibility(View.GONE);
        }
        callIv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    DataController dc = new DataController(UTMACustodianNameActivity.this);
                    dc.saveEvent("tapped_call");
                    // Without CALL_PHONE the permission is requested with code 527, and
                    // onRequestPermissionsResult places the call once it is granted. With the
                    // permission the call starts at once.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(UTMACustodianNameActivity.this,
                                new String[]{Manifest.permission.CALL_PHONE}, 527);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException activityException) {
                    Log.e("Calling a Phone Number", "Call failed", activityException);
                }}
        });       custodianNameEt = (EditText) findViewById(R.id.custodianNameEt);
        infoImageview = findViewById(R.id.infoImageview);
        subTextTv =  findViewById(R.id.subTextTv);
        // An empty description on the first item's info text removes the compound drawables from
        // the sub-header.
        if(benefeciaries_data.getItems().get(0).getInfoText().getDescription().isEmpty())
            subTextTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        // The null check is on the outer screen info, but the title shown comes from the first
        // item's screen info.
        if (benefeciaries_data.getScreenInfo()!=null)
        subTextTv.setText(""+benefeciaries_data.getItems().get(0).getScreenInfo().getTitle());

        // The info icon is shown only when the first item's description is non-empty. The click
        // handler checks this again before opening the dialog.
        if(!benefeciaries_data.getItems().get(0).getInfoText().getDescription().isEmpty())
            infoImageview.setVisibility(View.VISIBLE);
        else
            infoImageview.setVisibility(View.GONE);
        infoImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!benefeciaries_data.getItems().get(0).getInfoText().getDescription().isEmpty() ){
                    // Passes the outer info text and the first item's info text.
                    // showSubHeaderDialog1 fills the dialog from the second one.
                    showSubHeaderDialog1(benefeciaries_data.getInfoText(), benefeciaries_data.getItems().get(0).getInfoText());
                }
            }
        });
        custodianTv =  findViewById(R.id.custodianTv);
        continue_bt =  findViewById(R.id.continue_bt);
        custodianNameEt.setTypeface(fontUtils.getAppRegularFont());
        subTextTv.setTypeface(fontUtils.getAppRegularFont());
        custodianTv.setTypeface(fontUtils.getAppRegularFont());
        continue_bt.setTypeface(fontUtils.getAppBoldFont());
        slideup = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down_from_top);

        mInvalidLabel = (TextView) findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());
        mInvalidDetailsLayout = (RelativeLayout) findViewById(R.id.invalidDetailsLayout);
        mCloseMessage = (ImageView) findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close error banner");

        // Closing the banner slides it up and hides it while keeping its space in the layout.
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });

        // Both views go through onClick, which tells them apart by view id.
        continue_bt.setOnClickListener(this);
        skipPage.setOnClickListener(this);

        mCompleteProfileActivityLayout = (LinearLayout) findViewById(R.id.idScreenLayout);
        if(benefeciaries_data != null) {
            // All four arrays are sized to the element count, so position i in each array matches
            // element i.
            textLabel = new TextView[benefeciaries_data.getItems().get(0).getFormElements().size()];
            checkbox = new CheckBox[benefeciaries_data.getItems().get(0).getFormElements().size()];
            imageview = new ImageView[benefeciaries_data.getItems().get(0).getFormElements().size()];
            inputEditText = new EditText[benefeciaries_data.getItems().get(0).getFormElements().size()];
            // Dropdown rows use addQALayout. Input and calender rows share addInputLayout.
            // Checkbox rows use addCheckboxLayout. An element of any other type adds no view and
            // leaves its slots null.
            for (int i = 0; i < benefeciaries_data.getItems().get(0).getFormElements().size(); i++) {
                if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("dropdown")) {
                    mCompleteProfileActivityLayout.addView(addQALayout(benefeciaries_data.getItems().get(0).getFormElements().get(i).getTitle(),benefeciaries_data.getItems().get(0).getFormElements().get(i).getPlaceholder(), i));
                } else if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("input")) {
                    mCompleteProfileActivityLayout.addView(addInputLayout(benefeciaries_data.getItems().get(0).getFormElements().get(i).getTitle(),benefeciaries_data.getItems().get(0).getFormElements().get(i).getPlaceholder(), i));
                } else if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("calender")) {
                    mCompleteProfileActivityLayout.addView(addInputLayout(benefeciaries_data.getItems().get(0).getFormElements().get(i).getTitle(),benefeciaries_data.getItems().get(0).getFormElements().get(i).getPlaceholder(), i));
                } else if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("checkbox")) {
                    mCompleteProfileActivityLayout.addView(addCheckboxLayout(benefeciaries_data.getItems().get(0).getFormElements().get(i).getTitle(), benefeciaries_data.getItems().get(0).getFormElements().get(i).getPlaceholder(), i,benefeciaries_data.getItems().get(0).getFormElements().get(i).getInfoText()));
                }
                // The offline profile is read again on every pass of the loop. When it holds a
                // "type" member, its data string is parsed and then its person string is parsed
                // into json_person. Any parse error ends initViews with JSONException.
                offlineDetails = getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
                if (offlineDetails.contains("profile")) {
                    String profile = offlineDetails.getString("profile", "");
                    JSONObject profileJson = new JSONObject(Utils.decrypt(profile));

                    if (profileJson.has("type")) {
                        String data = profileJson.getString("data");
                        JSONObject json = new JSONObject(data);
                        String person1 = json.getString("person");
                        json_person = new JSONObject(person1);

                    }
                }
                // Checkbox rows have no EditText, and the rest of this loop only sets up EditTexts.
                if (inputEditText[i] == null) {
                    continue;
                }
                // The keyboard rule is taken from its ios string, and only for input rows. The
                // values default, phonepad, numberpad and emailaddress map to text, phone, number
                // and email input types. Any other value keeps the layout's input type.
                if(!TextUtils.isEmpty(benefeciaries_data.getItems().get(0).getFormElements().get(i).getRules().getKeyboard().getIos()) && benefeciaries_data.getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("input")){
                    if(benefeciaries_data.getItems().get(0).getFormElements().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("default")){
                        inputEditText[i].setInputType(InputType.TYPE_CLASS_TEXT);
                    }else if(benefeciaries_data.getItems().get(0).getFormElements().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("phonepad")){
                        inputEditText[i].setInputType(InputType.TYPE_CLASS_PHONE);
                    }else if(benefeciaries_data.getItems().get(0).getFormElements().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("numberpad")){
                        inputEditText[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                    }else if(benefeciaries_data.getItems().get(0).getFormElements().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("emailaddress")){
                        inputEditText[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    }
                }
                // The max rule string is parsed as an integer and used as a maximum text length.
                // A non-numeric value throws NumberFormatException.
                if (!TextUtils.isEmpty(benefeciaries_data.getItems().get(0).getFormElements().get(i).getRules().getMaxVal())) {
                    // For example, a max rule of "30" gives LengthFilter(30), which replaces any
                    // filters the view had before.
                    int length = Integer.parseInt(benefeciaries_data.getItems().get(0).getFormElements().get(i).getRules().getMaxVal());
                    InputFilter[] filterArray = new InputFilter[1];
                    filterArray[0] = new InputFilter.LengthFilter(length);
                    inputEditText[i].setFilters(filterArray);
                }
                // The last element gets the Done action, so the keyboard does not offer to move to
                // a next field.
                if(i == benefeciaries_data.getItems().get(0).getFormElements().size()-1){
                    inputEditText[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
                // Edit data prefills only when getuTMA() is non-null and true. The same name then
                // goes into every EditText row, not only a name row.
                if(primaryBeneEditData!=null) {
                    if(primaryBeneEditData.getuTMA()!=null){
                        if(primaryBeneEditData.getuTMA()) {
                            inputEditText[i].setText(primaryBeneEditData.getCustodianName());
                        }
                    }
                }
                // This SharedPref prefill runs after the edit data prefill, so a stored name
                // replaces the edit data name. A stored value equal to z20, ignoring case, clears
                // the field. An empty stored value leaves the field as it is.
                if(subType.equalsIgnoreCase(getString(R.string.primary))){
                    if(!SharedPref.read("primary_custodian_name","").isEmpty()) {
                        if(!SharedPref.read("primary_custodian_name","").equalsIgnoreCase("z20")) {
                            inputEditText[i].setText(SharedPref.read("primary_custodian_name", ""));
                        }else{
                            if(SharedPref.read("primary_custodian_name","").equalsIgnoreCase("z20"))
                                inputEditText[i].setText("");
                        }
                    }
                }else{
                    if(!SharedPref.read("contingent_custodian_name","").isEmpty()) {
                        if(!SharedPref.read("contingent_custodian_name","").equalsIgnoreCase("z20")) {
                            inputEditText[i].setText(SharedPref.read("contingent_custodian_name", ""));
                        }else{
                            if(SharedPref.read("contingent_custodian_name","").equalsIgnoreCase("z20")){
                                inputEditText[i].setText("");
                            }
                        }
                    }
                }
                // For the phone_number row, the Done action and a length filter of fourteen are
                // set, replacing the earlier filter, and a formatting watcher is added.
                if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")) {
                    inputEditText[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
                    InputFilter[] filterArray = new InputFilter[1];
                    // Fourteen is the length of the full mask "(XXX) XXX-XXXX". This filter
                    // replaces any length filter set from the max rule above.
                    filterArray[0] = new InputFilter.LengthFilter(14);
                    inputEditText[i].setFilters(filterArray);
                    final int finalI = i;
                    // Formats typed digits as (XXX) XXX-XXXX
                     inputEditText[i].addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
                        // Distance from the cursor to the end of the text, measured before the
                        // edit. After reformatting, the cursor is put back the same distance from
                        // the new end.
                        private int cursorComplement;
                        private boolean backspacingFlag = false;
                        private boolean editedFlag = false;

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            cursorComplement = s.length() - inputEditText[finalI].getSelectionStart();
                            // An edit that removes more characters than it inserts counts as
                            // backspacing, and no formatting is done during it, so deleting a
                            // bracket or space is not undone.
                            backspacingFlag = count > after;
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            String string = s.toString();
                            // Only digits are kept. Formatting is rebuilt from them each time, so
                            // brackets and dashes already present are not counted twice.
                            String phone = string.replaceAll("[^\\d]", "");
                            // setText below fires afterTextChanged again. editedFlag makes that
                            // nested call only reset the flag, so formatting does not loop.
                            if (!editedFlag) {
                                // For example, typing up to the digits 5551234 gives 7 digits, at
                                // least six, so the text becomes "(555) 123-4". With 3 to 5
                                // digits, such as 5551, the text becomes "(555) 1".
                                if (phone.length() >= 6 && !backspacingFlag) {
                                    editedFlag = true;
                                    String ans = "(" + phone.substring(0, 3) + ") " + phone.substring(3, 6) + "-" + phone.substring(6);
                                    inputEditText[finalI].setText(ans);
                                    // The new cursor position is the new length minus the saved
                                    // distance from the end. With the cursor at the end, the
                                    // distance is 0 and the cursor stays at the end.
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

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }
                    });
                 }
                // Calender rows show no soft keyboard, no cursor and cannot take focus, so a tap
                // opens the spinner picker instead of allowing typing.
                if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("calender")) {
                    Utils.disableSoftInputFromAppearing(inputEditText[i]);
                    // cal is fixed at thirty years before the time the row is built. It is the
                    // picker's starting date until a date is picked.
                    final Calendar cal = GregorianCalendar.getInstance();
                    cal.setTime(new Date());
                    cal.add(Calendar.YEAR, -30);
                    Date date = cal.getTime();
                    String dateVal = new SimpleDateFormat("MMMM dd, yyyy").format(date);
                    inputEditText[i].setCursorVisible(false);
                    inputEditText[i].setHintTextColor(UIUtils.themeAttributeToColor(R.attr.greyLightMedium,this,R.color.greyLightMedium));
                    inputEditText[i].setHint(benefeciaries_data.getItems().get(0).getFormElements().get(i).getPlaceholder());
                    inputEditText[i].setFocusable(false);
                    // Locale.US keeps English month names, so onDateSet can parse the text back
                    // with its own Locale.US format.
                    simpleDateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
                    final int finalI = i;
                    inputEditText[i].setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            if (pickerStatus) {
                                defaultDate = prevDate;
                            }else{
                                defaultDate =  cal.getTime();
                            }
                            // The row index is recorded before the picker opens. onDateSet has no
                            // row parameter and writes into inputEditText[datePosition].
                            datePosition = finalI;
                            CharSequence month = DateFormat.format("MM", defaultDate);
                            CharSequence year = DateFormat.format("yyyy", defaultDate);
                            CharSequence day = DateFormat.format("dd", defaultDate);
                            // The month is shifted down by one because Calendar months start at
                            // zero. For example, "07" becomes 6.
                            showDate(Integer.parseInt(year.toString()),Integer.parseInt(month.toString())-1,Integer.parseInt(day.toString()),R.style.DatePickerSpinner);
                        }
                    });
                }
            }
        }
    }
    /**
     * Builds the spinner date picker with this activity as set and cancel callback, starting on
     * the given date. The latest allowed date is today, taken from a fresh Calendar. The buttons
     * are styled after show(), and each style is applied only when getButton returns a button.
     */
    void showDate(int year, int monthOfYear, int dayOfMonth, int spinnerTheme) {
        Calendar instance = Calendar.getInstance();

        com.dralalix.sureifylib.datepicker.DatePickerDialog builder = new SpinnerDatePickerDialogBuilder()
                .context(UTMACustodianNameActivity.this)
                .callback(UTMACustodianNameActivity.this)
                .onCancel(UTMACustodianNameActivity.this)
                .spinnerTheme(spinnerTheme)
                .defaultDate(year, monthOfYear,dayOfMonth)
                .maxDate(instance.get(Calendar.YEAR),instance.get(Calendar.MONTH),instance.get(Calendar.DAY_OF_MONTH))
                .build();
        builder.show();
        Button pButton = builder.getButton(DialogInterface.BUTTON_POSITIVE);
        if (pButton!= null) {
            pButton.setTypeface(fontUtils.getAppBoldFont());
            pButton.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary,mActivity,R.color.primary));
            pButton.setAllCaps(false);
        }
        Button nButton = builder.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (nButton!= null) {
            nButton.setTypeface(fontUtils.getAppBoldFont());
            nButton.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary,mActivity,R.color.primary));
            nButton.setAllCaps(false);
        }
    }

    @Override
    public void onCancelled(com.dralalix.sureifylib.datepicker.DatePicker view) {}
    @Override
    public void onDateSet(com.dralalix.sureifylib.datepicker.DatePicker view, int yearSelected, int monthOfYear, int dayOfMonth) {
        pickerStatus = true;
        Calendar calendar = new GregorianCalendar(yearSelected, monthOfYear, dayOfMonth);
        SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat ft= new SimpleDateFormat ("MMMM dd, yyyy", Locale.US);

        try {
            // The format, parse and format again steps leave a Date at midnight of the picked day.
            // If parsing fails, the exception is printed and prevDate keeps its earlier value.
            Date d = ft.parse(simpleDateFormat.format(calendar.getTime()));
            prevDate = output.parse(output.format(d));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        hashMapDate = output.format(prevDate);
        String dob = new SimpleDateFormat("MMMM dd, yyyy").format(prevDate);
        SimpleDateFormat output1 = new SimpleDateFormat("MM/dd/yyyy");
        dobDate = output1.format(prevDate);
        inputEditText[datePosition].setText(dobDate);

    }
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
                return;
            }
        }
    }

    /**
     * Full-screen info dialog that only its close icon can dismiss. Its title and body come from
     * details, the first item's info text.
     */
    private void showSubHeaderDialog1(PrimaryBeneficiaryDTO.InfoText titles, PrimaryBeneficiaryDTO.InfoText details){
        final Dialog dialog = new Dialog(mContext, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_final_challenge);
        dialog.setCancelable(false); //disable back button dismiss
        // getWindow can return null, so the background and size are set only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        TextView headerTextTv = dialog.findViewById(R.id.title_tv);
        TextView subText = dialog.findViewById(R.id.body_tv);
        ImageView cancelButton = (ImageView) dialog.findViewById(R.id.img_close);
        cancelButton.setContentDescription(getString(R.string.close));
        headerTextTv.setTypeface(fontUtils.getAppBoldFont());
        subText.setTypeface(fontUtils.getAppRegularFont());
        subText.setText(""+details.getDescription());
        headerTextTv.setText(""+details.getTitle());
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon always dismisses the dialog. Offline it also shows a toast and no
                // event is saved.
                if (Utils.isConnected(mContext)) {
                    DataController dc = new DataController(mContext);
                    dc.saveEvent("closed_utma_info_popup");
                    dialog.dismiss();
                } else {
                    Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet),
                            Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.continue_bt) {
            DataController dc = new DataController(this);
            if (subType.equalsIgnoreCase(getString(R.string.primary))){
                dc.saveEvent("tapped_primary_custodian_name_continue");
            }else {
                dc.saveEvent("tapped_contingent_custodian_name_continue");
            }
            // This pass does not block. A phone or email banner it shows can be replaced by a
            // later validate or phone banner, because all of them write the same label.
            updateFieldErrorStates();
            if (validate(inputEditText)) {
                HashMap<String, String> answerMap = new HashMap<>();
                String custodianName = null;
                for (int i = 0; i < benefeciaries_data.getItems().get(0).getFormElements().size(); i++) {
                    // Keys are checked before types. date_of_birth, state and gender take the
                    // saved picker values, not row text, and checkbox rows give "true" or "false".
                    if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("date_of_birth")) {
                        answerMap.put(benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey(),hashMapDate);
                    } else if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("state")) {
                        answerMap.put(benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey(), sateValueString);
                    } else if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("gender")) {
                        answerMap.put(benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey(), genderValue);
                    } else if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("checkbox")) {
                        answerMap.put(benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey(), String.valueOf(checkbox[i].isChecked()));
                    } else if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")) {
                        // A phone row shorter than the full fourteen-character mask shows its own
                        // banner and ends onClick, so nothing is saved.
                        if (inputEditText[i].getText().length() < 14) {
                            mInvalidLabel.setText("Invalid phone number");
                            mInvalidDetailsLayout.startAnimation(slidedown);
                            mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                            mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                            UIUtils.sendCustomAccessibilityEvent(mInvalidLabel,
                                    AccessibilityEvent.TYPE_VIEW_FOCUSED,
                                    mInvalidLabel.getText().toString());

                            Handler handler1 = new Handler();
                            final Runnable runnable = new Runnable() {
                                public void run() {
                                    if (!Utils.isAccessibiltyEnabled(UTMACustodianNameActivity.this)) {
                                        mInvalidDetailsLayout.startAnimation(slideup);
                                        mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                    }
                                }
                            };
                            // After 3500 ms the banner slides away, unless accessibility is on, in
                            // which case it stays until closed.
                            handler1.postDelayed(runnable, 3500);
                            return;
                        } else {
                            // The digits are cut out of the mask at fixed positions. For example,
                            // "(555) 123-4567" gives "555" + "123" + "4567" = "5551234567".
                            answerMap.put(benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey(), inputEditText[i].getText().toString().substring(1, 4)+inputEditText[i].getText().toString().substring(6, 9)+inputEditText[i].getText().toString().substring(10, 14));
                        }
                    } else {
                        // Any other row gives its trimmed text.
                        answerMap.put(benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey(), inputEditText[i].getText().toString().trim());
                    }
                    // The first field whose text is not empty gives the custodian name. After the
                    // loop, exitAndSaveData runs once with it and starts the next screen.
                    if (inputEditText[i] == null) {
                        continue;
                    }
                    if (!inputEditText[i].getText().toString().isEmpty()) {
                        if (custodianName == null) {
                            custodianName = inputEditText[i].getText().toString();
                        }
                    } else {
                        // An empty row gives a toast, but the loop goes on, so several empty rows
                        // each show one.
                        Toast.makeText(mActivity, "" + getString(R.string.please_enter_results), Toast.LENGTH_SHORT).show();
                    }
                }
                // When every row was empty, nothing is saved and no screen opens.
                if (custodianName != null) {
                    exitAndSaveData(custodianName, checkData);
                }
            }
        } else if (id == R.id.skipPage) {
            // The skipPage id is the hidden toolbar cancel label.
            backNavigation();
        }
    }

    /**
     * Writes the custodian name and UTMA value into the JSON of entry 0 (primary) or entry 1
     * (contingent) of beneficiaries_dto. It also stores them in SharedPref under keys for that
     * group, rebuilds the DTO, and opens the next screen. Any other subType does nothing.
     */
    private void exitAndSaveData(String name,String utam_string) {

        if (subType.equalsIgnoreCase(getString(R.string.primary))) {
            try {
                // Gson with the Long adapter from Utils serializes the DTO, so the JSON can be
                // edited as a JSONObject and parsed back.
                Gson gson2 = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                JSONObject json_benefie=null;
                String beneficiariesJson = gson2.toJson(beneficiaries_dto);
                main_obj = new JSONObject(beneficiariesJson);
                // The array is parsed from a new copy of the object, and json_benefie is an
                // element of that array. The puts below therefore change mArrayUTMA, which is then
                // placed into the new main_obj.
                JSONArray mArrayUTMA = new JSONObject(main_obj.toString()).getJSONArray("items");
                json_benefie = mArrayUTMA.getJSONObject(0);
                if ( name!=null && !name.isEmpty()) {
                    SharedPref.write("primary_custodian_name", name);
                    json_benefie.put("custodian_name", name);
                }
                // A non-empty UTMA string is stored as a string. A null one is stored as the
                // boolean false, with "false" in SharedPref. An empty one leaves the existing UTMA
                // value and preference as they are.
                if ( utam_string!=null && !utam_string.isEmpty()) {
                    SharedPref.write("primaryUTMA", utam_string);
                    json_benefie.put("UTMA", utam_string);
                } else if (utam_string==null) {
                    SharedPref.write("primaryUTMA", "false");
                    json_benefie.put("UTMA", false);
                }
                // The rebuilt object keeps only policy_id and items. This is what is parsed back
                // into the DTO and passed on as beneficiaries_response.
                main_obj = new JSONObject();
                main_obj.put("policy_id", policy_id);
                main_obj.put("items", mArrayUTMA);
                Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                Type type = new TypeToken<PostBenefeciaryDetailsDTO>() {
                }.getType();
                beneficiaries_dto = gson.fromJson(main_obj.toString(), type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Looks for contingent person beneficiaries whose age, parsed from Utils.getAge, is
            // under 18. Each match starts a new list, so the list holds at most the last match.
            // Only whether it is non-empty matters.
            List<String> ages_list = null;
            for (PostBenefeciaryDetailsDTO.Beneficiary beneficiary : post_data_contingent) {
                if(beneficiary.getType().equalsIgnoreCase(getString(R.string.person))) {
                    if (Integer.parseInt(Utils.getAge(beneficiary.getDateOfBirth())) < 18) {
                        ages_list = new ArrayList<>();
                        ages_list.add(beneficiary.getDateOfBirth());
                    }
                }
            }
            // A minor contingent person sends the flow to UTMADesignationActivity for the
            // contingent group. It passes entry 1 of the rebuilt DTO as edit data, and the
            // contingent form and UTMA data from ori_data. Otherwise the flow goes straight to the
            // allocation screens.
            if(ages_list!=null && ages_list.size()>0){
                startActivity(new Intent(UTMACustodianNameActivity.this, UTMADesignationActivity.class).putExtra("policy_id", policy_id).putExtra("beneficiaries_response", main_obj.toString()).putExtra("beneficiaries_dto", beneficiaries_dto).putExtra("post_data_primary", (Serializable) post_data).putExtra("screenType", screenType).putExtra("post_data_contingent", (Serializable) post_data_contingent).putExtra("primaryBeneEditData",(Serializable) beneficiaries_dto.getItems().get(1)).putExtra("ori_data", ori_data).putExtra("utma_data",ori_data.getData().getUtma()).putExtra("benefeciaries_data",(Serializable)ori_data.getData().getBeneficiaries().getItems().get(0).getItems().get(1)).putExtra("subType",getString(R.string.contingent)).putExtra("type",getString(R.string.person)));
            }else {
                allocationScreens(main_obj.toString(), beneficiaries_dto);
            }
        } else if (subType.equalsIgnoreCase(getString(R.string.contingent))) {
            // Same JSON round trip as the primary branch, but on entry 1 and with contingent
            // preference keys. The minor check is skipped, so it always goes to the allocation
            // screens.
            try {
                Gson gson2 = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                JSONObject json_benefie=null;
                String beneficiariesJson = gson2.toJson(beneficiaries_dto);
                main_obj = new JSONObject(beneficiariesJson);
                JSONArray mArrayUTMA = new JSONObject(main_obj.toString()).getJSONArray("items");
                json_benefie = mArrayUTMA.getJSONObject(1);
                if ( name!=null && !name.isEmpty()) {
                    SharedPref.write("contingent_custodian_name", name);
                    json_benefie.put("custodian_name", name);
                }
                if ( utam_string!=null && !utam_string.isEmpty()) {
                    SharedPref.write("contingentUTMA", utam_string);
                    json_benefie.put("UTMA", utam_string);
                } else if (utam_string==null) {
                    SharedPref.write("contingentUTMA", "false");
                    json_benefie.put("UTMA", false);
                }
                main_obj = new JSONObject();
                main_obj.put("policy_id", policy_id);
                main_obj.put("items", mArrayUTMA);
                Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                Type type = new TypeToken<PostBenefeciaryDetailsDTO>() {
                }.getType();
                beneficiaries_dto = gson.fromJson(main_obj.toString(), type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            allocationScreens( main_obj.toString(), beneficiaries_dto);
        }
    }

    /**
     * Opens primary allocations when the primary list is non-empty, else contingent allocations
     * when the contingent list is non-empty. When both lists are empty, no screen opens. The
     * parameters shadow the fields of the same names, so the extras carry the values passed in.
     */
    private void allocationScreens(String beneficiaries_response, PostBenefeciaryDetailsDTO beneficiaries_dto) {
        if (post_data.size() > 0){
            Intent intent = new Intent(this, BeneficiaryAllocations.class);
            intent.putExtra("policy_id",policy_id);
            intent.putExtra("beneficiaries_response", beneficiaries_response);
            intent.putExtra("beneficiaries_dto", beneficiaries_dto);
            intent.putExtra("ori_data", ori_data);
            intent.putExtra("screenType",screenType);
            intent.putExtra("post_data_primary", (Serializable) post_data);
            intent.putExtra("post_data_contingent", (Serializable) post_data_contingent);
            // ben_allocation carries the contingent list in both branches.
            intent.putExtra("ben_allocation", (Serializable) post_data_contingent);
            intent.putExtra("policy_id",policy_id);
            // This activity is not finished, so it stays on the back stack under the allocation
            // screen.
            startActivity(intent);

        }
        else if (post_data_contingent.size() > 0){
            Intent intent = new Intent(this, BeneficiaryContingentAllocations.class);
            intent.putExtra("policy_id",policy_id);
            intent.putExtra("beneficiaries_response", beneficiaries_response);
            intent.putExtra("beneficiaries_dto", beneficiaries_dto);
            intent.putExtra("ori_data", ori_data);
            intent.putExtra("screenType",screenType);
            intent.putExtra("post_data_primary", (Serializable) post_data);
            intent.putExtra("post_data_contingent", (Serializable) post_data_contingent);
            intent.putExtra("ben_allocation", (Serializable) post_data_contingent);
            intent.putExtra("policy_id",policy_id);
            startActivity(intent);

        }
    }

    @Override
    public void onBackPressed() {
        finish();

    }

    /**
     * Asks for confirmation before leaving. With a non-empty add_another extra, OK opens the
     * review screen with the current beneficiary data. Otherwise OK opens the beneficiaries list
     * for the policy, with postDetails "utma". Either way this activity is finished and an event
     * is logged, while Cancel only closes the dialog.
     */
    private void backNavigation() {
        if (add_another_string != null && !add_another_string.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
            builder.setMessage(R.string.are_you_sure_you_want_to_exit_current_changes);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DataController dc = new DataController(UTMACustodianNameActivity.this);
                    dc.saveEvent("cancelled_adding_custodian_name");
                    // ori_data is passed both as benefeciaries_data and as ori_data to the review
                    // screen.
                    startActivity(new Intent(mContext, ReviewAddEditBeneficiries.class).putExtra("benefeciaries_data", ori_data).putExtra("policy_id",policy_id).putExtra("ori_data", ori_data).putExtra("screenType",screenType).putExtra("beneficiaries_response",beneficiaries_response).putExtra("beneficiaries_dto",beneficiaries_dto).putExtra("post_data_primary", (Serializable) post_data).putExtra("post_data_contingent", (Serializable) post_data_contingent));
                    finish();
                }
            });
            // The negative label is built from HTML so that it shows in bold.
            builder.setNegativeButton(Html.fromHtml("<b>Cancel<b>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
            builder.setInverseBackgroundForced(true);
            builder.setMessage(R.string.are_you_sure_you_want_to_exit);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DataController dc = new DataController(UTMACustodianNameActivity.this);
                            dc.saveEvent("cancelled_adding_custodian_name");
                            startActivity(new Intent(mContext, Beneficiaries.class).putExtra("policy_id", policy_id).putExtra("postDetails","utma"));
                            finish();
                        }
                    }
            );
            builder.setNegativeButton(Html.fromHtml("<b>Cancel<b>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Info dialog for a checkbox row's info icon. It is filled from the given info text, and
     * closing it logs "closed_info_popup" when the device is connected.
     */
    public void showSubHeaderDialog(PrimaryBeneficiaryDTO.InfoText titles){
        final Dialog dialog = new Dialog(mContext, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_final_challenge);
        dialog.setCancelable(false); //disable back button dismiss
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        TextView headerTextTv = dialog.findViewById(R.id.title_tv);
        TextView subText = dialog.findViewById(R.id.body_tv);
        ImageView cancelButton = (ImageView) dialog.findViewById(R.id.img_close);
        cancelButton.setContentDescription(getString(R.string.close));

        headerTextTv.setText(""+titles.getTitle());
        subText.setText(""+titles.getDescription());
        headerTextTv.setTypeface(fontUtils.getAppRegularFont());
        subText.setTypeface(fontUtils.getAppRegularFont());

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon dismisses the dialog in both branches. Offline, a toast is shown
                // and no event is saved.
                if (Utils.isConnected(mContext)) {
                    DataController dc = new DataController(mContext);
                    dc.saveEvent("closed_info_popup");
                    dialog.dismiss();
                } else {
                    Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet),
                            Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Full-screen dialog with a close icon and a "sounds good" action. The close icon logs an
     * event when connected and dismisses. The action opens the feedback activity and leaves the
     * dialog open.
     */
    public void showSuccessDialog(String titles){
        final Dialog dialog = new Dialog(mContext, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_final_beneficiary);
        dialog.setCancelable(false); //disable back button dismiss
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        TextView headerTextTv = dialog.findViewById(R.id.title_tv);
        TextView titleMessage = dialog.findViewById(R.id.body_tv);
        ImageView cancelButton = (ImageView) dialog.findViewById(R.id.img_close);
        TextView sounds_good = (TextView) dialog.findViewById(R.id.soundsGoodTv);
        TextView tap_bottom_tv = (TextView) dialog.findViewById(R.id.scoreTv);
        headerTextTv.setTypeface(fontUtils.getAppBoldFont());
        titleMessage.setTypeface(fontUtils.getAppRegularFont());
        sounds_good.setTypeface(fontUtils.getAppBoldFont());
        tap_bottom_tv.setTypeface(fontUtils.getAppRegularFont());

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isConnected(mContext)) {
                    DataController dc = new DataController(mContext);
                    dc.saveEvent("closed_tooltip_pop-up");
                    dialog.dismiss();

                } else {
                    Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet),
                            Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }

            }
        });
        sounds_good.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(mContext,BenefeciaryFeedbackActivity.class));
            }
        });
        dialog.show();
    }

    /**
     * Dialog around the platform DatePicker. It writes the picked date into the outer fields,
     * pickerStatus, prevDate, hashMapDate and dobDate, and into every date_of_birth row. It does
     * not use datePosition as onDateSet does.
     */
    private class DatePickerDialog extends Dialog {
        public Activity activity;
        public Dialog dialog;
        TextView mOkay, mCancel;
        android.widget.DatePicker mDatePicker;
        LinearLayout bill_layout;
        String mFormattedDate;

        private DatePickerDialog(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The title feature is requested before setContentView, because a window feature
            // cannot be changed once content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_calendar);
            mDatePicker = (android.widget.DatePicker) findViewById(R.id.datePicker);
            final Calendar cal = GregorianCalendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.YEAR, -30);
            // Opens at the last picked date once one exists, else thirty years before today, the
            // same rule as the calender row click.
            if (pickerStatus) {
                defaultDate = prevDate;
            }else{
                defaultDate =  cal.getTime();
            }
            String dateVal = new SimpleDateFormat("MMMM dd, yyyy").format(defaultDate);
            String monthName = (String) DateFormat.format("EEEE", defaultDate);
            monthName = (String) DateFormat.format("MMM", defaultDate);
            CharSequence month = DateFormat.format("MM", defaultDate);
            CharSequence year = DateFormat.format("yyyy", defaultDate);
            CharSequence day = DateFormat.format("dd", defaultDate);
            // Month text is shifted to Calendar's zero-based month. No change listener is set, so
            // the values are read when OK is pressed.
            mDatePicker.init(Integer.parseInt(year.toString()), Integer.parseInt(month.toString()) - 1, Integer.parseInt(day.toString()), null);
            // Dates after the current moment cannot be chosen in the picker.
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
                        dobDay = mDatePicker.getDayOfMonth();
                        dobMonth = mDatePicker.getMonth() + 1;
                        dobYear = mDatePicker.getYear();
                        // The parts are not zero-padded, for example "2010-5-9". SimpleDateFormat
                        // still parses the single-digit month and day, and formatting back gives
                        // "2010-05-09".
                        String d1 = dobYear + "-" + dobMonth + "-" + dobDay;
                        SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        prevDate = output.parse(d1);
                        hashMapDate = output.format(prevDate);
                        // A date after the current time only shows a toast. In both cases the
                        // dialog is dismissed.
                        if (System.currentTimeMillis() < prevDate.getTime()) {
                            Toast.makeText(mActivity, "Invalid date", Toast.LENGTH_LONG).show();

                        } else {
                            String dob = new SimpleDateFormat("MMMM dd, yyyy").format(prevDate);
                            SimpleDateFormat output1 = new SimpleDateFormat("MM/dd/yyyy");
                            dobDate = output1.format(prevDate);
                            // The yyyy-MM-dd form goes to the "personal_info" file, and the
                            // MM/dd/yyyy form to the IDFORMPREF file, both under "dob". commit
                            // writes at once.
                            SharedPreferences userPrefs1 = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE);
                            SharedPreferences.Editor editor = userPrefs1.edit();
                            editor.putString("dob", hashMapDate);
                            editor.commit();
                            SharedPreferences userPrefs = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = userPrefs.edit();
                            editor1.putString("dob", dobDate);
                            editor1.commit();
                            // Every row keyed date_of_birth gets the MM/dd/yyyy text, not only the
                            // row that was tapped.
                            for(int i=0;i< benefeciaries_data.getItems().get(0).getFormElements().size();i++){
                            if(benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("date_of_birth")) {
                                inputEditText[i].setText(dobDate);
                            }}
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
     * Checks each non-null row whose rule is required. An empty trimmed text fails, and so does an
     * email-keyed row whose text Utils.isValidEmail rejects. The first failure shows that
     * element's validation message in the banner and returns false. Rows that are not required are
     * not checked at all.
     */
    private boolean validate(EditText[] inputEditText) {
        boolean valid = true;

        for (int i = 0; i < inputEditText.length; i++) {
            EditText editText = inputEditText[i];
            if(editText != null && benefeciaries_data.getItems().get(0).getFormElements().get(i).getRules().getRequired()) {
                if (editText.getText().toString().trim().equals("")) {
                    mInvalidLabel.setText(benefeciaries_data.getItems().get(0).getFormElements().get(i).getValidationMessage());
                    mInvalidDetailsLayout.startAnimation(slidedown);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                    UIUtils.sendCustomAccessibilityEvent(mInvalidLabel,
                            AccessibilityEvent.TYPE_VIEW_FOCUSED,
                            mInvalidLabel.getText().toString());

                    // The banner hides after 3500 ms unless accessibility is on, so screen reader
                    // users keep the message until they close it.
                    Handler handler1 = new Handler();
                    final Runnable runnable = new Runnable() {
                        public void run() {
                            if (!Utils.isAccessibiltyEnabled(UTMACustodianNameActivity.this)) {
                                mInvalidDetailsLayout.startAnimation(slideup);
                                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    };
                    handler1.postDelayed(runnable, 3500);
                    return false;
                } else if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("email")) {
                    if (!Utils.isValidEmail(editText.getText().toString().trim())) {
                        mInvalidLabel.setText(benefeciaries_data.getItems().get(0).getFormElements().get(i).getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        UIUtils.sendCustomAccessibilityEvent(mInvalidLabel,
                                AccessibilityEvent.TYPE_VIEW_FOCUSED,
                                mInvalidLabel.getText().toString());

                        Handler handler1 = new Handler();
                        final Runnable runnable = new Runnable() {
                            public void run() {
                                if (!Utils.isAccessibiltyEnabled(UTMACustodianNameActivity.this)) {
                                    mInvalidDetailsLayout.startAnimation(slideup);
                                    mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        };
                        handler1.postDelayed(runnable, 3500);
                        return false;
                    } else {
                        continue;
                    }
                }
            }
        }
        // valid is never set to false, so reaching this point means every required row passed.
        return valid;
    }

    /**
     * Resets the background of input, calender and dropdown rows. It shows a banner for an invalid
     * email row or a phone row under fourteen characters, but never stops the continue flow.
     * Dropdown rows go through here too, and their EditText is the one from the question and
     * answer layout.
     */
    private void updateFieldErrorStates() {
         for(int i=0;i<benefeciaries_data.getItems().get(0).getFormElements().size();i++){
            if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("input") || benefeciaries_data.getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("calender") || benefeciaries_data.getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("dropdown")) {
                inputEditText[i].setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getTheme()));
                if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("email")) {
                    if (!Utils.isValidEmail(inputEditText[i].getText().toString().trim())) {
                        mInvalidLabel.setText(benefeciaries_data.getItems().get(0).getFormElements().get(i).getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        UIUtils.sendCustomAccessibilityEvent(mInvalidLabel,
                                AccessibilityEvent.TYPE_VIEW_FOCUSED,
                                mInvalidLabel.getText().toString());

                        // Unlike the other banners, this one slides away after 3500 ms even when
                        // accessibility is on.
                        Handler handler1 = new Handler();
                        final Runnable runnable = new Runnable() {
                            public void run() {
                                mInvalidDetailsLayout.startAnimation(slideup);
                                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                            }
                        };
                        handler1.postDelayed(runnable, 3500);
                    }
                } else if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")) {
                    if (inputEditText[i].getText().toString().length() < 14) {
                        mInvalidLabel.setText(benefeciaries_data.getItems().get(0).getFormElements().get(i).getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        UIUtils.sendCustomAccessibilityEvent(mInvalidLabel,
                                AccessibilityEvent.TYPE_VIEW_FOCUSED,
                                mInvalidLabel.getText().toString());

                        Handler handler1 = new Handler();
                        final Runnable runnable = new Runnable() {
                            public void run() {
                                if (!Utils.isAccessibiltyEnabled(UTMACustodianNameActivity.this)) {
                                    mInvalidDetailsLayout.startAnimation(slideup);
                                    mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        };
                        handler1.postDelayed(runnable, 3500);
                    }
                } else {
                    // The max length filter is reapplied only when answerHint is non-null.
                    // stateLayout gets the default background only when answerHint is also
                    // non-empty.
                    if (answerHint != null) {
                        if (!answerHint.getText().toString().equals(""))
                            stateLayout.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getTheme()));

                        if (!benefeciaries_data.getItems().get(0).getFormElements().get(i).getRules().getMaxVal().isEmpty()) {
                            int length = Integer.parseInt(benefeciaries_data.getItems().get(0).getFormElements().get(i).getRules().getMaxVal());
                            InputFilter[] filterArray = new InputFilter[1];
                            filterArray[0] = new InputFilter.LengthFilter(length);
                            inputEditText[i].setFilters(filterArray);
                        }
                    }
                    inputEditText[i].getText().toString().equals("");
                }
            }
        }
    }

    /**
     * Inflates a label and EditText row and stores both widgets at pos in the shared arrays. The
     * caller adds the returned view to the form container.
     */
    private View addInputLayout(String actualText,String hintTxt, int pos) {

        LayoutInflater inflater = mActivity.getLayoutInflater();
        View v = inflater.inflate(R.layout.label_and_edittext, null);
        v.requestLayout();
        textLabel[pos] = (TextView) v.findViewById(R.id.textLabel);
        textLabel[pos].getLayoutParams();
        textLabel[pos].setText(actualText);
        textLabel[pos].setTypeface(fontUtils.getAppRegularFont());
        inputEditText[pos] = (EditText) v.findViewById(R.id.inputEditText);
        inputEditText[pos].getLayoutParams();
        inputEditText[pos].setHint(hintTxt);
        inputEditText[pos].setTypeface(fontUtils.getAppRegularFont());
        return v;
    }

    /**
     * Picker hint of the dropdown row built most recently. genderOnClick reads it right after
     * addQALayout sets it, so each listener keeps its own row's hint.
     */
    TextView mGenderAnswer;

    /**
     * Inflates a checkbox row and stores the checkbox and info icon at pos. The icon is hidden
     * when the info text's description is empty. Otherwise a tap opens showSubHeaderDialog with
     * that element's info text. The checkbox is not prefilled.
     */
    private View addCheckboxLayout(String actualText,String hintTxt,int pos,PrimaryBeneficiaryDTO.InfoText infoText) {

        LayoutInflater inflater = mActivity.getLayoutInflater();
        View v = inflater.inflate(R.layout.checkbox_layout_new, null);
        v.requestLayout();
        checkbox[pos] = (CheckBox) v.findViewById(R.id.checkbox);
        imageview[pos] = (ImageView) v.findViewById(R.id.personInfoImageview);
        checkbox[pos].getLayoutParams();
        checkbox[pos].setText(actualText);
        checkbox[pos].setTypeface(fontUtils.getAppRegularFont());
        if (infoText.getDescription().isEmpty())
        imageview[pos].setVisibility(View.GONE);
        imageview[pos].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSubHeaderDialog(infoText);
            }
        });

        return v;
    }

    /**
     * Inflates a question and answer row. Its otherOption EditText is stored in inputEditText at
     * pos, so the shared validation and answer code treat the row like text. The whole row view
     * opens the option list, read from getDropdown_Values or, when that is null, from
     * getDropdownValues.
     */
    private View addQALayout(String actualText, String placeholder, int pos) {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View v = inflater.inflate(R.layout.question_and_answer_item, null);
        v.requestLayout();
        textLabel[pos] = v.findViewById(R.id.question);
        textLabel[pos].getLayoutParams();
        textLabel[pos].setText(actualText);
        textLabel[pos].setTypeface(fontUtils.getAppRegularFont());
        TextView pickerHint = v.findViewById(R.id.pickerHint);
        pickerHint.setHint(placeholder);
        pickerHint.setTypeface(fontUtils.getAppRegularFont());
        inputEditText[pos] = v.findViewById(R.id.otherOption);
        inputEditText[pos].getLayoutParams();
        inputEditText[pos].setTypeface(fontUtils.getAppRegularFont());
        mGenderAnswer = pickerHint;
        // Overwritten by each dropdown row, so it refers to the last one built.
        genderLayout = v.findViewById(R.id.dialogBox);

        if (benefeciaries_data.getItems().get(0).getFormElements().get(pos).getDropdown_Values() != null) {
            return genderOnClick(v, benefeciaries_data.getItems().get(0).getFormElements().get(pos).getDropdown_Values(), answerHint, pos,benefeciaries_data.getItems().get(0).getFormElements().get(pos).getPlaceholder());

        }else {
            return genderOnClick(v, benefeciaries_data.getItems().get(0).getFormElements().get(pos).getDropdownValues(), answerHint, pos,benefeciaries_data.getItems().get(0).getFormElements().get(pos).getPlaceholder());
        }
    }

    /**
     * Attaches an OptionsClickListener built with the answerHint field and pos.
     */
    private View statesOnClick(View v, List<PrimaryBeneficiaryDTO.DropdownValue> details, TextView hintView, int pos) {
        v.setOnClickListener(new OptionsClickListener(details, answerHint, pos));
        return v;
    }

    /**
     * Binds mGenderAnswer, which addQALayout set just before the call, and the element's
     * placeholder as the dialog title.
     */
    private View genderOnClick(View v, List<PrimaryBeneficiaryDTO.DropdownValue> details, final TextView answerHint, int pos, String placeholder) {
        v.setOnClickListener(new GenderClickListener(details, mGenderAnswer, pos,placeholder));
        return v;
    }

    /**
     * Option dialog for a dropdown row. Keys and display values are copied into parallel arrays,
     * so the tapped index picks both. For example, tapping the second option (which is 1) shows
     * value[1] in the row and hint and stores key[1] in genderValue and in both preference files.
     */
    class GenderClickListener implements View.OnClickListener {
        List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList;
        TextView mPickerHint;
        int position = 0;
        private String placeholder="";
        /**
         * The list, hint view, row index and title are fixed when the row is built. Each click
         * rebuilds the arrays from that same list.
         */
        GenderClickListener(List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList, TextView mPickerHint, int pos, String placholder) {
            this.mOptionsList = mOptionsList;
            this.mPickerHint = mPickerHint;
            position = pos;
            this.placeholder = placholder;
        }

        @Override
        public void onClick(View v) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
            builder.setTitle(placeholder);
            List<String> myMovieList = new ArrayList<String>();
            List<String> myMovieValue = new ArrayList<String>();
            for (int i = 0; i < mOptionsList.size(); i++) {
                myMovieList.add(mOptionsList.get(i).getKey());
                myMovieValue.add(mOptionsList.get(i).getValue());
            }
            String[] mOptions = myMovieValue.toArray(new String[0]);
            String[] mOptionsKeys = myMovieList.toArray(new String[0]);
            builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mPickerHint.setText(mOptions[which]);
                    genderValue = mOptionsKeys[which];
                    inputEditText[position].setText(mOptions[which]);
                    // The chosen key is written under "gender" to "personal_info" and to the
                    // IDFORMPREF file. commit writes synchronously on the main thread.
                    SharedPreferences userPrefs = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE);
                    SharedPreferences.Editor editor = userPrefs.edit();
                    editor.putString("gender", mOptionsKeys[which]);
                    editor.commit();

                    SharedPreferences userPrefs2 = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = userPrefs2.edit();
                    editor2.putString("gender", mOptionsKeys[which]);
                    editor2.commit();
                }
            });
            builder.show();
        }
    }

    /**
     * Like GenderClickListener, but with a fixed title. It stores the index in stateIndex and the
     * key in sateValueString, which onClick sends for a state-keyed element.
     */
    class OptionsClickListener implements View.OnClickListener {
        List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList;
        TextView mPickerHint;
        int position = 0;

        OptionsClickListener(List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList, TextView mPickerHint, int pos) {
            this.mOptionsList = mOptionsList;
            this.mPickerHint = mPickerHint;
            position = pos;
        }

        @Override
        public void onClick(View v) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
            builder.setTitle("Select a state");
            List<String> myMovieList = new ArrayList<String>();
            List<String> myMovieValue = new ArrayList<String>();
            for (int i = 0; i < mOptionsList.size(); i++) {
                myMovieList.add(mOptionsList.get(i).getKey());
                myMovieValue.add(mOptionsList.get(i).getValue());
            }
            String[] mOptions = myMovieValue.toArray(new String[0]);
            String[] mOptionsKeys = myMovieList.toArray(new String[0]);
            builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    stateIndex = which;
                    mPickerHint.setText(mOptions[stateIndex]);
                    sateValueString = mOptionsKeys[stateIndex];
                    inputEditText[position].setText(mOptions[stateIndex]);

                    SharedPreferences userPrefs = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE);
                    SharedPreferences.Editor editor = userPrefs.edit();
                    // The preference key here is the option's own key, and the value is its
                    // display text, so each chosen option adds its own entry instead of replacing
                    // a fixed key.
                    editor.putString(mOptionsKeys[stateIndex], mOptions[stateIndex]);
                    editor.commit();

                    SharedPreferences userPrefs2 = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = userPrefs2.edit();
                    editor2.putString(mOptionsKeys[stateIndex], mOptions[stateIndex]);
                    editor2.commit();
                }
            });
            builder.show();
        }
    }

    /**
     * Fetches urls[0] with HTTPMethods.GET on a background thread. A non-null response is stored
     * encrypted as "profile" in the offlineDetails preferences, then initViews runs again on the
     * main thread. That creates new arrays and adds another set of rows to the container.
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
            String response = new HTTPMethods(getApplicationContext()).GET(urls[0], null);
            return response;
        }

        @Override
        protected void onPreExecute() {
            if (getApplicationContext() != null) {
                // Refreshes the outer offlineDetails field on the main thread before the request
                // runs. A mode of 0 is MODE_PRIVATE.
                offlineDetails = getApplicationContext().getSharedPreferences("offlineDetails", 0); // 0 - for private mode

            }
        }

        @Override
        protected void onPostExecute(final String result) {
            try {
                // This local preferences object shadows the outer field. A null result skips the
                // write, but initViews still runs.
                SharedPreferences offlineDetails = getApplicationContext().getSharedPreferences("offlineDetails", 0);
                if (result != null) {
                    SharedPreferences.Editor editor = offlineDetails.edit();
                    editor.putString("profile", Utils.encrypt(result));
                    editor.commit();
                }
                try {
                    initViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }
}
