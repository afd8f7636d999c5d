/*
 * Shows the UTMA designation step of the beneficiary flow for either the primary or the contingent
 * group. It builds its form rows from the form elements of the first item in the utma_data extra.
 * onCreate copies the intent extras into fields, and initViews inflates one row per element into
 * parallel arrays indexed by element position. The picker dialogs write the chosen keys into
 * fields and SharedPreferences. Continue checks the rows, then the first checkbox decides the next
 * step: the custodian-name screen, or exitAndSaveData, which rewrites the UTMA flag in
 * beneficiaries_dto and moves on. The primaryUTMA and contingentUTMA preference keys store the
 * checkbox state and restore it on later visits.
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
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.datamodals.PostBenefeciaryDetailsDTO;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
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
 * Click routing for continue_bt and skipPage lives in onClick. Most other views get their own
 * listener objects inside initViews and the row builders.
 */
public class UTMADesignationActivity extends DralalixAppCompactAcivity implements View.OnClickListener {
    /**
     * Becomes true the first time the date dialog's OK is pressed. After that the dialog opens on
     * prevDate instead of the default date thirty years back.
     */
    boolean pickerStatus = false;
    private Context mContext;
    TextView mTitle;
    private ImageView back_img;
    private String beneficiaryType = "";
    private String IDFORMPREF = "personal_info_form";
    Activity mActivity;
    TextView answerHint;
    /**
     * Holds the confirmed birth date as yyyy-MM-dd, for example 1994-03-07. Continue sends it as
     * the value for a date_of_birth element. It stays "" until a date is confirmed.
     */
    private String hashMapDate = "";
    Date defaultDate;
    /**
     * Holds the key of the chosen gender option, not the label shown to the user.
     * GenderClickListener sets it and Continue reads it for the gender element.
     */
    private String genderValue = "";
    /**
     * Holds the key of the option last chosen through OptionsClickListener. Continue sends it as
     * the value for a state element, and it stays "" if nothing was picked.
     */
    private String sateValueString = "";
    int stateIndex;
    RelativeLayout stateLayout;
    Animation slidedown;
    Animation slideup;
    RelativeLayout mInvalidDetailsLayout;
    TextView mInvalidLabel;
    ImageView mCloseMessage;
    /**
     * Filled from the cached, encrypted profile in initViews, and only when that profile has a
     * "type" key.
     */
    private JSONObject json_person = null;

    RelativeLayout genderLayout;
    TextView mGenderAnswer;
    int dobDay;
    int dobMonth;
    int dobYear;
    String dobDate;
    /**
     * The four arrays below (inputEditText, textLabel, checkbox, imageview) share one index, the
     * form element position. Each row fills only the arrays its builder touches, so the rest stay
     * null at that index. For example, a checkbox row leaves inputEditText[i] null, and an input
     * row leaves checkbox[i] null.
     */
    EditText[] inputEditText;
    TextView textLabel[];
    Button mContinueBtn;
    Button mSaveAddAnotherBtn;
    private LinearLayout mCompleteProfileActivityLayout;
    private ProgressDialog progress;
    CheckBox[] checkbox;
    ImageView[] imageview;
    private SharedPreferences offlineDetails;
    private String subType = "";
    private String policy_id = "";
    private String add_another_string = "";
    private PrimaryBeneficiaryDTO ori_data;
    /**
     * Both of these fields are read from the same "utma_data" extra in onCreate.
     * benefeciaries_data drives the form, and utma_data is handed on to the next screen.
     */
    private PrimaryBeneficiaryDTO.Utma utma_data;
    private PrimaryBeneficiaryDTO.Utma benefeciaries_data;
    private String beneficiaries_response = "", ben_type = "";
    /**
     * Holds the whole beneficiary payload. exitAndSaveData replaces it with a copy rebuilt from
     * JSON in which the UTMA flag of one item is set.
     */
    private PostBenefeciaryDetailsDTO beneficiaries_dto;
    /**
     * Holds the primary and contingent beneficiary lists. allocationScreens chooses its
     * destination by which list is non-empty, and exitAndSaveData scans the contingent list for
     * minors.
     */
    private List<PostBenefeciaryDetailsDTO.Beneficiary> post_data;
    private List<PostBenefeciaryDetailsDTO.Beneficiary> post_data_contingent;
    /**
     * Built by exitAndSaveData from policy_id and the edited items array. Its string form is sent
     * on as beneficiaries_response.
     */
    private JSONObject main_obj = null;
    /**
     * Holds the beneficiary item being edited. When getuTMA() is non-null and true, it pre-checks
     * the checkbox, and it also lets a checked box go on to the custodian screen in the edit
     * branches of onClick.
     */
    private PostBenefeciaryDetailsDTO.Item primaryBeneEditData;
    private String screenType = "";
    ArrayList<AsyncTask> mAsyncTasks;
    private CheckBox utmaCheckbox;
    private TextView continue_bt;
    private TextView subTextTv;
    private ImageView utmaInfoImageview;
    private ImageView infoImageview;
    /**
     * Holds the last date confirmed in the date dialog. It is reused as that dialog's starting
     * date once pickerStatus is true.
     */
    Date prevDate;
    private PrimaryBeneficiaryDTO primaryBeneficiaryDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_utma_designation);
        mContext = this;
        SharedPref.init(mContext);
        mActivity = this;
        // Each extra is optional on its own, and a missing key keeps the field default.
        // "utma_data" is the exception in practice, because initViews reads benefeciaries_data
        // before any null check.
        if (getIntent().hasExtra("type")) {
            beneficiaryType = getIntent().getStringExtra("type");
        }
        if (getIntent().hasExtra("screenType")) {
            screenType = getIntent().getStringExtra("screenType");
        }
        // The same extra is read again further down into utma_data. Both fields therefore refer to
        // the deserialized object from this intent.
        if (getIntent().hasExtra("utma_data")) {
            benefeciaries_data = (PrimaryBeneficiaryDTO.Utma) getIntent().getSerializableExtra("utma_data");
        }

        if (getIntent().hasExtra("primaryBeneEditData")) {
            primaryBeneEditData = (PostBenefeciaryDetailsDTO.Item) getIntent().getSerializableExtra("primaryBeneEditData");

        }
        if (getIntent().hasExtra("post_data_primary")) {
            post_data = (List<PostBenefeciaryDetailsDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_primary");
        }
        if (getIntent().hasExtra("post_data_contingent")) {
            post_data_contingent = (List<PostBenefeciaryDetailsDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_contingent");
        }
        if (getIntent().hasExtra("policy_id")) {
            policy_id = getIntent().getStringExtra("policy_id");
        }
        if (getIntent().hasExtra("ben_type")) {
            ben_type = getIntent().getStringExtra("ben_type");
        }
        if (getIntent().hasExtra("ori_data")) {
            ori_data = (PrimaryBeneficiaryDTO) getIntent().getSerializableExtra("ori_data");
        }

        if (getIntent().hasExtra("utma_data")) {
            utma_data = (PrimaryBeneficiaryDTO.Utma) getIntent().getSerializableExtra("utma_data");
        }
        if (getIntent().hasExtra("subType")) {
            subType = getIntent().getStringExtra("subType");
        }
        if (getIntent().hasExtra("add_another")) {
            add_another_string = getIntent().getStringExtra("add_another");
        }
        if (getIntent().hasExtra("beneficiaries_response")) {
            beneficiaries_response = getIntent().getStringExtra("beneficiaries_response");
        }
        if (getIntent().hasExtra("beneficiaries_dto")) {
            beneficiaries_dto = (PostBenefeciaryDetailsDTO) getIntent().getSerializableExtra("beneficiaries_dto");
        }
        // A JSONException from parsing the cached profile ends initViews part way through. Rows
        // after the failing element are then not added, and that element's rules are not applied.
        try {
            initViews();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs after initViews so the title already has its primary or contingent text when
        // it is announced to accessibility services.
        Utils.announce(mTitle, mTitle.getText().toString());

    }

    private void initViews() throws JSONException {
        Toolbar toolbar = findViewById(R.id.toolbar);
        mTitle = toolbar.findViewById(R.id.devices);
        TextView skipPage = toolbar.findViewById(R.id.skipPage);
        back_img = toolbar.findViewById(R.id.back_img);
        mTitle.setTypeface(fontUtils.getAppBoldFont());
        skipPage.setTypeface(fontUtils.getAppRegularFont());
        ImageView callIv = toolbar.findViewById(R.id.callIv);

        // The call icon appears only when a support phone text is configured. Its click handler
        // dials the same text.
        if (!TextUtils.isEmpty(DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT())) {
            callIv.setVisibility(View.VISIBLE);
        } else {
            callIv.setVisibility(View.GONE);
        }

        callIv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    new DataController(UTMADesignationActivity.this).saveEvent("tapped_call");

                    // Code 527 must match the case in onRequestPermissionsResult. When permission
                    // is missing, the call is placed from that callback once the user grants it,
                    // not here.
                    if (ActivityCompat.checkSelfPermission(UTMADesignationActivity.this.getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(UTMADesignationActivity.this,
                                new String[]{Manifest.permission.CALL_PHONE}, 527);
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


        // subType is compared to the primary string ignoring case. Any other value, including "",
        // gets the contingent title, and the same two-way split picks the event names throughout
        // this screen.
        if (subType.equalsIgnoreCase(getString(R.string.primary))) {
            mTitle.setText(getString(R.string.primary) + " " + getString(R.string.utma_designation));
        } else {
            mTitle.setText(getString(R.string.contingent) + " " + getString(R.string.utma_designation));
        }

        // The toolbar arrow logs a back event for the group and finishes straight away, with no
        // confirmation. backNavigation, which shows a dialog, is reached only through skipPage.
        back_img.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                DataController controller = new DataController(UTMADesignationActivity.this);
                if (subType.equalsIgnoreCase(getString(R.string.primary))) {
                    controller.saveEvent("tapped_back_primary_utma_designation");
                } else {
                    controller.saveEvent("tapped_back_contingent_utma_designation");
                }
                finish();
            }
        });

        back_img.setVisibility(View.VISIBLE);
        // skipPage gets the cancel text but is hidden. Its click still goes through onClick to
        // backNavigation if another part of the app makes it visible.
        skipPage.setText(getString(R.string.cancel));
        skipPage.setVisibility(View.GONE);
        subTextTv = findViewById(R.id.subTextTv);
        utmaCheckbox = findViewById(R.id.utmaCheckbox);
        utmaInfoImageview = findViewById(R.id.utmaInfoImageview);
        continue_bt = findViewById(R.id.continue_bt);
        infoImageview = findViewById(R.id.infoImageview);
        subTextTv.setTypeface(fontUtils.getAppRegularFont());
        utmaCheckbox.setTypeface(fontUtils.getAppRegularFont());
        continue_bt.setTypeface(fontUtils.getAppBoldFont());

        // The subtitle comes from the screen info of the utma data.
        subTextTv.setText(benefeciaries_data.getScreenInfo().getTitle());
        continue_bt.setOnClickListener(this);
        utmaInfoImageview.setOnClickListener(this);
        skipPage.setOnClickListener(this);

        mInvalidLabel = findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());
        slideup = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down_from_top);
        mInvalidDetailsLayout = findViewById(R.id.invalidDetailsLayout);
        mCloseMessage = findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close error banner");
        // The close icon hides the error banner by hand. This matters when accessibility is on,
        // because the timed auto-hide in the validation code is skipped in that case.
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });

        // The header info icon is shown only when the info description is non-empty. The click
        // handler checks again before it opens showSubHeaderDialog1.
        if (!benefeciaries_data.getInfoText().getDescription().isEmpty()) {
            infoImageview.setVisibility(View.VISIBLE);
        } else {
            infoImageview.setVisibility(View.GONE);
        }
        infoImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataController controller = new DataController(mContext);
                if (subType.equalsIgnoreCase(getString(R.string.primary))) {
                    controller.saveEvent("tapped_primary_utma_info_icon");
                } else {
                    controller.saveEvent("tapped_contingent_utma_info_icon");
                }

                if (!benefeciaries_data.getInfoText().getDescription().isEmpty()) {
                    showSubHeaderDialog1(benefeciaries_data.getInfoText());
                }
            }
        });

        // Rows are appended to this layout in the order of the form elements of item 0.
        mCompleteProfileActivityLayout = findViewById(R.id.idScreenLayout);
        if (benefeciaries_data != null) {
            // All four arrays get the form element count as their length, so index i always lines
            // up with getFormElements().get(i) in the later loops.
            textLabel = new TextView[benefeciaries_data.getItems().get(0).getFormElements().size()];
            checkbox = new CheckBox[benefeciaries_data.getItems().get(0).getFormElements().size()];
            imageview = new ImageView[benefeciaries_data.getItems().get(0).getFormElements().size()];
            inputEditText = new EditText[benefeciaries_data.getItems().get(0).getFormElements().size()];
            // The element type chooses the row builder: dropdown uses addQALayout, input and
            // calender use addInputLayout, and checkbox uses addCheckboxLayout. Any other type
            // adds no view, yet the rule handling below still runs for that index.
            for (int i = 0; i < benefeciaries_data.getItems().get(0).getFormElements().size(); i++) {
                if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("dropdown")) {
                    mCompleteProfileActivityLayout.addView(addQALayout(benefeciaries_data.getItems().get(0).getFormElements().get(i).getTitle(), benefeciaries_data.getItems().get(0).getFormElements().get(i).getPlaceholder(), i));
                } else if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("input")) {
                    mCompleteProfileActivityLayout.addView(addInputLayout(benefeciaries_data.getItems().get(0).getFormElements().get(i).getTitle(), benefeciaries_data.getItems().get(0).getFormElements().get(i).getPlaceholder(), i));
                } else if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("calender")) {
                    mCompleteProfileActivityLayout.addView(addInputLayout(benefeciaries_data.getItems().get(0).getFormElements().get(i).getTitle(), benefeciaries_data.getItems().get(0).getFormElements().get(i).getPlaceholder(), i));
                } else if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("checkbox")) {
                    mCompleteProfileActivityLayout.addView(addCheckboxLayout(benefeciaries_data.getItems().get(0).getFormElements().get(i).getTitle(), benefeciaries_data.getItems().get(0).getFormElements().get(i).getPlaceholder(), i, benefeciaries_data.getItems().get(0).getFormElements().get(i).getInfoText()));
                }
                // The cached profile is re-read and re-decrypted on every pass of the loop.
                // json_person ends up holding the person object from the last successful read.
                offlineDetails = getSharedPreferences("offlineDetails", MODE_PRIVATE);
                if (offlineDetails.contains("profile")) {
                    String response_json = offlineDetails.getString("profile", "");
                    JSONObject profile_details_object = new JSONObject(Utils.decrypt(response_json));
                    if (profile_details_object.has("type")) {
                        String user_deatils = profile_details_object.getString("data");
                        JSONObject details_object = new JSONObject(user_deatils);
                        String person_details = details_object.getString("person");
                        json_person = new JSONObject(person_details);
                    }
                }
                // The keyboard comes from the ios rule string and applies only to input rows. The
                // values default, phonepad, numberpad and emailaddress map to text, phone, number
                // and email input. Any other value keeps the input type from the layout.
                if (!TextUtils.isEmpty(benefeciaries_data.getItems().get(0).getFormElements().get(i).getRules().getKeyboard().getIos())) {
                    if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("input")) {
                        if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("default")) {
                            inputEditText[i].setInputType(InputType.TYPE_CLASS_TEXT);
                        } else if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("phonepad")) {
                            inputEditText[i].setInputType(InputType.TYPE_CLASS_PHONE);
                        } else if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("numberpad")) {
                            inputEditText[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                        } else if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("emailaddress")) {
                            inputEditText[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        }
                    }
                }
                // maxVal must be an integer string, or parseInt throws. It is the length limit.
                if (!TextUtils.isEmpty(benefeciaries_data.getItems().get(0).getFormElements().get(i).getRules().getMaxVal())) {
                    int maxLength = Integer.parseInt(benefeciaries_data.getItems().get(0).getFormElements().get(i).getRules().getMaxVal());
                    // setFilters replaces the field's whole filter array with this single
                    // LengthFilter. For example, maxVal "9" limits the text to nine characters.
                    InputFilter[] fArray = new InputFilter[1];
                    fArray[0] = new InputFilter.LengthFilter(maxLength);
                    inputEditText[i].setFilters(fArray);
                }
                // Edit data seeds the checkbox. It is checked only when getuTMA() is non-null and
                // true, so a null flag gives an unchecked box.
                if (checkbox[i] != null && primaryBeneEditData != null) {
                    if (primaryBeneEditData.getuTMA() != null && primaryBeneEditData.getuTMA()) {
                        checkbox[i].setChecked(true);
                    } else {
                        checkbox[i].setChecked(false);
                    }
                }
                // A stored preference for the group overrides the edit data when it is non-empty.
                // Boolean.parseBoolean yields true only for "true" in any case, and any other
                // stored text unchecks the box. Because addCheckboxLayout already attached the
                // listener, checking the box here also logs the "selected_apply" event.
                if (subType.equalsIgnoreCase(getString(R.string.primary))) {
                    if (checkbox[i] != null && !SharedPref.read("primaryUTMA", "").isEmpty()) {
                        checkbox[i].setChecked(Boolean.parseBoolean(SharedPref.read("primaryUTMA", "")));
                    }
                } else {
                    if (checkbox[i] != null && !SharedPref.read("contingentUTMA", "").isEmpty()) {
                        checkbox[i].setChecked(Boolean.parseBoolean(SharedPref.read("contingentUTMA", "")));
                    }
                }
                // Phone rows show a Done action on the keyboard and get the fixed formatted-length
                // filter described below.
                if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")) {
                    inputEditText[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
                    // 14 is the length of "(123) 456-7890". The length filter also applies to text
                    // set through setText, so the formatter cannot push more than ten digits into
                    // the field. It replaces any maxVal filter set above for this row.
                    int maxLength = 14;
                    InputFilter[] fArray = new InputFilter[1];
                    fArray[0] = new InputFilter.LengthFilter(maxLength);
                    inputEditText[i].setFilters(fArray);
                    // The listener captures a copy of i because an anonymous class can only use
                    // effectively final locals. The loop variable itself changes on each pass.
                    int finalI = i;
                    // Formats the digits as "(123) 456-7890" while typing
                    inputEditText[i].addTextChangedListener(new PhoneNumberFormattingTextWatcher() {

                        // editedFlag marks that the next afterTextChanged call is the echo of this
                        // watcher's own setText, and that call only clears the flag. Without it,
                        // every reformat would trigger another reformat. backspacingFlag skips
                        // reformatting while the user deletes, so punctuation can be removed.
                        private boolean backspacingFlag = false;
                        private boolean editedFlag = false;
                        private int cursorComplement;

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            // Stores how far the cursor sits from the end of the text. After a
                            // reformat the cursor is placed the same distance from the new end, so
                            // typing at the end gives 0 and the cursor stays at the end.
                            cursorComplement = s.length() - inputEditText[finalI].getSelectionStart();
                            // a character is being deleted with the backspace
                            backspacingFlag = count > after;
                        }

                        // All three callbacks are overridden without calling super. The formatting
                        // inherited from PhoneNumberFormattingTextWatcher therefore never runs,
                        // and only this code shapes the text.
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable text) {

                            String string = text.toString();
                            // Strips every non-digit, so "(123) 4567" becomes "1234567" before the
                            // digit count is checked.
                            String phone = string.replaceAll("[^\\d]", "");

                            if (editedFlag) {
                                editedFlag = false;
                            } else {
                                // With six or more digits and no backspace, the text is rebuilt
                                // with area code, prefix and rest. For example, "1234567" becomes
                                // "(123) 456-7".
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
                            }
                        }

                    });
                }
                // Calender rows hide the soft keyboard, the cursor and focus, so a tap only opens
                // the date dialog. The dialog's OK button is the only thing that writes text into
                // the field.
                if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("calender")) {
                    Utils.disableSoftInputFromAppearing(inputEditText[i]);
                    Calendar calendarCurrent = GregorianCalendar.getInstance();
                    calendarCurrent.setTime(new Date());
                    calendarCurrent.add(Calendar.YEAR, -30);
                    final Date defaultDate = calendarCurrent.getTime();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM dd, yyyy");
                    simpleDateFormat.format(defaultDate);
                    inputEditText[i].setCursorVisible(false);
                    inputEditText[i].setHintTextColor(UIUtils.themeAttributeToColor(R.attr.greyLightMedium, this, R.color.greyLightMedium));
                    inputEditText[i].setHint(benefeciaries_data.getItems().get(0).getFormElements().get(i).getPlaceholder());
                    inputEditText[i].setFocusable(false);
                    inputEditText[i].setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            // A new dialog is created on every tap. The previously chosen date
                            // carries over only through pickerStatus and prevDate.
                            DatePickerDialog dialog = new DatePickerDialog(mActivity);
                            dialog.show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Info popup for the screen header. It is not cancelable, so the close icon is the only way
     * out. It always closes; offline it also shows a toast and no event is saved.
     */
    private void showSubHeaderDialog1(PrimaryBeneficiaryDTO.InfoText infoTextDTO) {
        // The full-screen style with a transparent window background lets the dialog layout draw
        // its own backdrop across the whole screen.
        final Dialog dialog = new Dialog(mContext, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_final_challenge);
        dialog.setCancelable(false);
        // getWindow() is checked for null before the window is styled, so a dialog without a
        // window skips only the styling.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        TextView title_tv = dialog.findViewById(R.id.title_tv);
        TextView body_tv = dialog.findViewById(R.id.body_tv);
        ImageView img_close = dialog.findViewById(R.id.img_close);
        img_close.setContentDescription(getString(R.string.close));

        // The title here uses the bold font. The checkbox info dialog in showSubHeaderDialog uses
        // the regular font for the same view.
        title_tv.setTypeface(fontUtils.getAppBoldFont());
        body_tv.setTypeface(fontUtils.getAppRegularFont());


        title_tv.setText(infoTextDTO.getTitle());
        body_tv.setText(infoTextDTO.getDescription() + "");

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isConnected(mContext)) {
                    DataController controller = new DataController(mContext);
                    if (subType.equalsIgnoreCase(getString(R.string.primary))) {
                        // The event name depends on whether the screen is for the primary or the
                        // contingent group.
                        controller.saveEvent("closed_primary_utma_info_popup");
                    } else {
                        controller.saveEvent("closed_contingent_utma_info_popup");
                    }
                    dialog.dismiss();
                } else {
                    Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 527, from the toolbar call icon, is handled. Other codes fall through
        // without action.
        switch (requestCode) {
            case 527: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // SecurityException is caught as well as ActivityNotFoundException, since
                    // ACTION_CALL fails with it if permission is withdrawn before the call starts.
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
                        startActivity(callIntent);
                        return;
                    } catch (SecurityException | ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
        }
    }

    /**
     * Returns false at the first row that fails, after showing that element's validation message.
     * A row fails when its element is required and its trimmed text is blank, or when it is
     * required with key "email" and fails Utils.isValidEmail. An email row that is not required is
     * not checked here. If no row fails, the method returns true.
     */
    private boolean validate(EditText[] inputEditText) {
        boolean validate = true;
        for (int i = 0; i < inputEditText.length; i++) {
            EditText inputEditText1 = inputEditText[i];
            // Null entries are skipped, which covers checkbox rows and any element type that built
            // no EditText. Index i is also used to look up the matching form element.
            if (inputEditText1 != null && benefeciaries_data.getItems().get(0).getFormElements().get(i).getRules().getRequired()) {
                if (inputEditText1.getText().toString().trim().equals("")) {
                    mInvalidLabel.setText(benefeciaries_data.getItems().get(0).getFormElements().get(i).getValidationMessage());
                    // The banner slides in, is announced, and receives a custom focus event, so
                    // screen readers read the message at once.
                    mInvalidDetailsLayout.startAnimation(slidedown);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                    UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                    // The banner hides itself after 3500 ms, except when an accessibility service
                    // is on. Then it stays until the close icon is tapped, giving the user time to
                    // hear it.
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        public void run() {
                            if (!Utils.isAccessibiltyEnabled(UTMADesignationActivity.this)) {
                                mInvalidDetailsLayout.startAnimation(slideup);
                                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    };
                    handler.postDelayed(runnable, 3500);
                    return false;
                } else if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("email")) {
                    if (!Utils.isValidEmail(inputEditText1.getText().toString().trim())) {
                        mInvalidLabel.setText(benefeciaries_data.getItems().get(0).getFormElements().get(i).getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            public void run() {
                                if (!Utils.isAccessibiltyEnabled(UTMADesignationActivity.this)) {
                                    mInvalidDetailsLayout.startAnimation(slideup);
                                    mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        };
                        handler.postDelayed(runnable, 3500);
                        return false;
                    }
                }
            }
        }
        return validate;
    }

    /**
     * This is a visual pass that runs before validate on Continue. It resets the background of
     * input, calender and dropdown rows and shows the banner for a bad email or a short phone
     * number. It returns nothing and blocks nothing. When validate also fails, its banner text
     * replaces the one shown here.
     */
    private void updateFieldErrorStates() {
        for (int i = 0; i < benefeciaries_data.getItems().get(0).getFormElements().size(); i++) {
            if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("input") || benefeciaries_data.getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("calender") || benefeciaries_data.getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("dropdown")) {
                inputEditText[i].setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getTheme()));
                if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("email")) {
                    if (!Utils.isValidEmail(inputEditText[i].getText().toString().trim())) {
                        mInvalidLabel.setText(benefeciaries_data.getItems().get(0).getFormElements().get(i).getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            public void run() {
                                if (!Utils.isAccessibiltyEnabled(UTMADesignationActivity.this)) {
                                    mInvalidDetailsLayout.startAnimation(slideup);
                                    mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        };
                        handler.postDelayed(runnable, 3500);
                    }
                } else if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")) {
                    // 14 is the full formatted length. "(123) 456-78" has 12 characters, so it
                    // brings up the banner.
                    if (inputEditText[i].getText().toString().length() < 14) {
                        mInvalidLabel.setText(benefeciaries_data.getItems().get(0).getFormElements().get(i).getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            public void run() {
                                if (!Utils.isAccessibiltyEnabled(UTMADesignationActivity.this)) {
                                    mInvalidDetailsLayout.startAnimation(slideup);
                                    mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        };
                        handler.postDelayed(runnable, 3500);
                    }
                } else {
                    if (answerHint != null) {

                        if (!answerHint.getText().toString().equals("")) {
                            stateLayout.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getTheme()));
                        }
                        if (!benefeciaries_data.getItems().get(0).getFormElements().get(i).getRules().getMaxVal().isEmpty()) {
                            int maxLength = Integer.parseInt(benefeciaries_data.getItems().get(0).getFormElements().get(i).getRules().getMaxVal());
                            InputFilter[] fArray = new InputFilter[1];
                            fArray[0] = new InputFilter.LengthFilter(maxLength);
                            inputEditText[i].setFilters(fArray);
                        }
                    }
                    inputEditText[i].getText().toString().equals("");
                }
            }
        }
    }

    /**
     * The row is inflated with no parent, so it is only attached when initViews calls addView. The
     * label and field are stored at index i for the later rule, validation and Continue loops.
     */
    private View addInputLayout(String title, String hintText, final int i) {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View answerLayout = inflater.inflate(R.layout.label_and_edittext, null);
        answerLayout.requestLayout();

        textLabel[i] = answerLayout.findViewById(R.id.textLabel);
        textLabel[i].getLayoutParams();
        textLabel[i].setText(title);
        textLabel[i].setTypeface(fontUtils.getAppRegularFont());

        inputEditText[i] = answerLayout.findViewById(R.id.inputEditText);
        inputEditText[i].getLayoutParams();
        inputEditText[i].setHint(hintText);
        inputEditText[i].setTypeface(fontUtils.getAppRegularFont());
        return answerLayout;
    }

    /**
     * Checkbox rows store both the box and the info icon at index i. The icon is hidden when the
     * element's info description is empty, and tapping it opens showSubHeaderDialog.
     */
    private View addCheckboxLayout(String title, String hintText, final int i, final PrimaryBeneficiaryDTO.InfoText infoText) {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View answerLayout = inflater.inflate(R.layout.checkbox_layout_new, null);
        answerLayout.requestLayout();

        checkbox[i] = answerLayout.findViewById(R.id.checkbox);
        imageview[i] = answerLayout.findViewById(R.id.personInfoImageview);
        checkbox[i].getLayoutParams();
        checkbox[i].setText(title);
        checkbox[i].setTypeface(fontUtils.getAppRegularFont());

        if (infoText.getDescription().isEmpty()) {
            imageview[i].setVisibility(View.GONE);
        }

        imageview[i].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSubHeaderDialog(infoText);
            }
        });

        // Only a change to checked logs an event, and unchecking logs nothing. The listener is
        // attached before initViews restores the saved state, so a restored true value also logs
        // the event.
        checkbox[i].setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DataController controller = new DataController(UTMADesignationActivity.this);
                if (subType.equalsIgnoreCase(getString(R.string.primary))) {
                    controller.saveEvent("selected_apply_primary_utma_designation");
                } else {
                    controller.saveEvent("selected_apply_contingent_utma_designation");
                }
            }
        });

        return answerLayout;
    }

    /**
     * Dropdown rows keep the field for the picked label in inputEditText[i] and the visible hint
     * in pickerHint. The whole row opens GenderClickListener, whatever the element key.
     */
    private View addQALayout(String title, String hintText, int i) {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View answerLayout = inflater.inflate(R.layout.question_and_answer_item, null);
        answerLayout.requestLayout();

        textLabel[i] = answerLayout.findViewById(R.id.question);
        textLabel[i].getLayoutParams();
        textLabel[i].setText(title);
        textLabel[i].setTypeface(fontUtils.getAppRegularFont());
        TextView pickerHint = answerLayout.findViewById(R.id.pickerHint);
        pickerHint.setHint(hintText);
        pickerHint.setTypeface(fontUtils.getAppRegularFont());

        inputEditText[i] = answerLayout.findViewById(R.id.otherOption);
        inputEditText[i].getLayoutParams();
        inputEditText[i].setTypeface(fontUtils.getAppRegularFont());

        // mGenderAnswer is overwritten by each dropdown row. The listener built just below copies
        // its current value, so each row keeps a reference to its own hint.
        mGenderAnswer = pickerHint;
        genderLayout = answerLayout.findViewById(R.id.dialogBox);
        // When getDropdown_Values() is non-null it is preferred, and getDropdownValues() is used
        // otherwise.
        if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getDropdown_Values() != null) {
            return genderOnClick(answerLayout, benefeciaries_data.getItems().get(0).getFormElements().get(i).getDropdown_Values(), answerHint, i, benefeciaries_data.getItems().get(0).getFormElements().get(i).getPlaceholder());
        }
        return genderOnClick(answerLayout, benefeciaries_data.getItems().get(0).getFormElements().get(i).getDropdownValues(), answerHint, i, benefeciaries_data.getItems().get(0).getFormElements().get(i).getPlaceholder());
    }

    /**
     * Makes the whole row open the option picker that stores the state key.
     */
    private View statesOnClick(View answerLayout, List<PrimaryBeneficiaryDTO.DropdownValue> stringsList, TextView answerHint, int i) {
        answerLayout.setOnClickListener(new OptionsClickListener(stringsList, this.answerHint, i));
        return answerLayout;
    }

    /**
     * Makes the whole row, not only the hint text, open the picker dialog.
     */
    private View genderOnClick(View answerLayout, List<PrimaryBeneficiaryDTO.DropdownValue> stringsList, TextView answerHint, int i, String placeholder) {
        answerLayout.setOnClickListener(new GenderClickListener(stringsList, mGenderAnswer, i, placeholder));
        return answerLayout;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Continue runs in this order: log event, visual error pass, blocking validate, collect
        // values, then branch on the first checkbox.
        if (viewId == R.id.continue_bt) {
                DataController controller = new DataController(this);
                if (subType.equalsIgnoreCase(getString(R.string.primary))) {
                    controller.saveEvent("tapped_apply_primary_utma_designation_continue");
                } else {
                    controller.saveEvent("tapped_apply_contingent_utma_designation_continue");
                }
                updateFieldErrorStates();
                if (validate(inputEditText)) {
                    // Values are keyed by element key. date_of_birth, state and gender take the
                    // values saved by the dialogs. A checkbox element takes "true" or "false", a
                    // phone number takes its ten digits, and anything else takes its trimmed text.
                    HashMap<String, String> formData = new HashMap<>();
                    for (int i = 0; i < benefeciaries_data.getItems().get(0).getFormElements().size(); i++) {
                        if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("date_of_birth")) {
                            formData.put(benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey(), hashMapDate);
                        } else if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("state")) {
                            formData.put(benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey(), sateValueString);
                        } else if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("gender")) {
                            formData.put(benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey(), genderValue);
                        } else if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getType().equalsIgnoreCase("checkbox")) {
                            formData.put(benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey(), String.valueOf(checkbox[i].isChecked()));
                        } else if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")) {
                            // A short number shows the banner and stops Continue.
                            if (inputEditText[i].getText().length() < 14) {
                                mInvalidLabel.setText("Invalid phone number");
                                mInvalidDetailsLayout.startAnimation(slidedown);
                                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                                UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                                Handler handler = new Handler();
                                Runnable runnable = new Runnable() {
                                    public void run() {
                                        if (!Utils.isAccessibiltyEnabled(UTMADesignationActivity.this)) {
                                            mInvalidDetailsLayout.startAnimation(slideup);
                                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                };
                                handler.postDelayed(runnable, 3500);
                                return;
                            } else {
                                // Cuts the digits out of the fixed format. For "(123) 456-7890",
                                // substring(1,4) gives "123", substring(6,9) gives "456" and
                                // substring(10,14) gives "7890", which join to "1234567890".
                                formData.put(benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey(), inputEditText[i].getText().toString().substring(1, 4) + inputEditText[i].getText().toString().substring(6, 9) + inputEditText[i].getText().toString().substring(10, 14));
                            }
                        } else {
                            formData.put(benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey(), inputEditText[i].getText().toString().trim());
                        }
                    }
                    // Finds the first row that built a checkbox. If there is none, Continue stops
                    // here after validation and nothing else happens.
                    int i = 0;
                    while (i < checkbox.length && checkbox[i] == null) {
                        i++;
                    }
                    if (i < checkbox.length) {
                        List<PostBenefeciaryDetailsDTO.Beneficiary> primary_names = new ArrayList<>();
                        List<PostBenefeciaryDetailsDTO.Beneficiary> contingency_names = new ArrayList<>();
                        // subType is compared with the literals "PRIMARY" and "CONTINGENT",
                        // ignoring case. Any other value makes Continue do nothing more.
                        if (subType.equalsIgnoreCase("PRIMARY")) {
                            if (primary_names.size() == 0) {
                                // A checked box for primary stores "true" under primaryUTMA and
                                // opens the custodian-name screen with startActivity. This screen
                                // stays underneath and expects no result.
                                if (checkbox[i].isChecked()) {
                                    SharedPref.write("primaryUTMA", String.valueOf(checkbox[i].isChecked()));
                                    startActivity(new Intent(mContext, UTMACustodianNameActivity.class)
                                            .putExtra("type", beneficiaryType)
                                            .putExtra("policy_id", policy_id)
                                            .putExtra("beneficiaries_response", beneficiaries_response)
                                            .putExtra("beneficiaries_dto", beneficiaries_dto)
                                            .putExtra("add_another", add_another_string)
                                            .putExtra("ori_data", ori_data)
                                            .putExtra("screenType", screenType)
                                            .putExtra("primaryBeneEditData", primaryBeneEditData)
                                            .putExtra("benefeciaries_data", (Serializable) benefeciaries_data.getItems().get(0))
                                            .putExtra("post_data_contingent", (Serializable) post_data_contingent)
                                            .putExtra("post_data_primary", (Serializable) post_data)
                                            .putExtra("ori_data", ori_data)
                                            .putExtra("utma_data", utma_data)
                                            .putExtra("subType", subType)
                                            .putExtra("checkData", String.valueOf(checkbox[i].isChecked()))
                                    );
                                } else {
                                    // An unchecked box skips the custodian screen. exitAndSaveData
                                    // writes the false flag into the payload and moves on.
                                    exitAndSaveData(checkbox[i]);
                                }
                            } else {
                                // In the edit branches, a checked box goes to the custodian screen
                                // only when the edited item already carries a true UTMA flag.
                                // Otherwise the already-added-custodian banner is shown and the
                                // user stays on this screen.
                                if (checkbox[i].isChecked()) {
                                    if (primaryBeneEditData != null) {
                                        if (primaryBeneEditData.getuTMA() != null && primaryBeneEditData.getuTMA()) {
                                            startActivity(new Intent(mContext, UTMACustodianNameActivity.class)
                                                    .putExtra("type", beneficiaryType)
                                                    .putExtra("policy_id", policy_id)
                                                    .putExtra("beneficiaries_response", beneficiaries_response)
                                                    .putExtra("beneficiaries_dto", beneficiaries_dto)
                                                    .putExtra("add_another", add_another_string)
                                                    .putExtra("ori_data", ori_data)
                                                    .putExtra("screenType", screenType)
                                                    .putExtra("primaryBeneEditData", primaryBeneEditData)
                                                    .putExtra("benefeciaries_data", (Serializable) benefeciaries_data.getItems().get(0))
                                                    .putExtra("post_data_contingent", (Serializable) post_data_contingent)
                                                    .putExtra("post_data_primary", (Serializable) post_data)
                                                    .putExtra("ori_data", ori_data)
                                                    .putExtra("utma_data", utma_data)
                                                    .putExtra("subType", subType)
                                                    .putExtra("checkData", String.valueOf(checkbox[i].isChecked()))
                                            );
                                        } else {
                                            mInvalidLabel.setText("" + getString(R.string.you_already_added_a_custodian));
                                            mInvalidDetailsLayout.startAnimation(slidedown);
                                            mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                                            mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                                            UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                                            Handler handler = new Handler();
                                            Runnable runnable = new Runnable() {
                                                public void run() {
                                                    if (!Utils.isAccessibiltyEnabled(UTMADesignationActivity.this)) {
                                                        mInvalidDetailsLayout.startAnimation(slideup);
                                                        mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                                    }
                                                }
                                            };
                                            handler.postDelayed(runnable, 3500);
                                        }
                                    } else {
                                        mInvalidLabel.setText("" + getString(R.string.you_already_added_a_custodian));
                                        mInvalidDetailsLayout.startAnimation(slidedown);
                                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                                        UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                                        Handler handler = new Handler();
                                        Runnable runnable = new Runnable() {
                                            public void run() {
                                                if (!Utils.isAccessibiltyEnabled(UTMADesignationActivity.this)) {
                                                    mInvalidDetailsLayout.startAnimation(slideup);
                                                    mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                                }
                                            }
                                        };
                                        handler.postDelayed(runnable, 3500);
                                    }
                                } else {
                                    exitAndSaveData(checkbox[i]);
                                }
                            }

                        } else if (subType.equalsIgnoreCase("CONTINGENT")) {
                            if (contingency_names.size() == 0) {
                                if (checkbox[i].isChecked()) {
                                    // The contingent group stores its flag under contingentUTMA.
                                    // It opens the custodian screen for a result with request code
                                    // 1, which onActivityResult forwards to this screen's caller.
                                    SharedPref.write("contingentUTMA", String.valueOf(checkbox[i].isChecked()));
                                    startActivityForResult(new Intent(mContext, UTMACustodianNameActivity.class)
                                            .putExtra("type", beneficiaryType)
                                            .putExtra("policy_id", policy_id)
                                            .putExtra("beneficiaries_response", beneficiaries_response)
                                            .putExtra("beneficiaries_dto", beneficiaries_dto)
                                            .putExtra("add_another", add_another_string)
                                            .putExtra("ori_data", ori_data)
                                            .putExtra("screenType", screenType)
                                            .putExtra("primaryBeneEditData", primaryBeneEditData)
                                            .putExtra("benefeciaries_data", (Serializable) benefeciaries_data.getItems().get(0))
                                            .putExtra("post_data_contingent", (Serializable) post_data_contingent)
                                            .putExtra("post_data_primary", (Serializable) post_data)
                                            .putExtra("ori_data", ori_data)
                                            .putExtra("utma_data", utma_data)
                                            .putExtra("subType", subType)
                                            .putExtra("checkData", String.valueOf(checkbox[i].isChecked()))
                                            , 1);
                                } else {
                                    exitAndSaveData(checkbox[i]);
                                }
                            } else {
                                if (checkbox[i].isChecked()) {
                                    if (primaryBeneEditData != null) {
                                        if (primaryBeneEditData.getuTMA() != null && primaryBeneEditData.getuTMA()) {
                                            startActivityForResult(new Intent(mContext, UTMACustodianNameActivity.class)
                                                    .putExtra("type", beneficiaryType)
                                                    .putExtra("policy_id", policy_id)
                                                    .putExtra("beneficiaries_response", beneficiaries_response)
                                                    .putExtra("beneficiaries_dto", beneficiaries_dto)
                                                    .putExtra("add_another", add_another_string)
                                                    .putExtra("ori_data", ori_data)
                                                    .putExtra("screenType", screenType)
                                                    .putExtra("primaryBeneEditData", primaryBeneEditData)
                                                    .putExtra("benefeciaries_data", (Serializable) benefeciaries_data.getItems().get(0))
                                                    .putExtra("post_data_contingent", (Serializable) post_data_contingent)
                                                    .putExtra("post_data_primary", (Serializable) post_data)
                                                    .putExtra("ori_data", ori_data)
                                                    .putExtra("utma_data", utma_data)
                                                    .putExtra("subType", subType)
                                                    .putExtra("checkData", String.valueOf(checkbox[i].isChecked()))
                                                    , 1);
                                        } else {
                                            mInvalidLabel.setText("" + getString(R.string.you_already_added_a_custodian));
                                            mInvalidDetailsLayout.startAnimation(slidedown);
                                            mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                                            mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                                            UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                                            Handler handler = new Handler();
                                            Runnable runnable = new Runnable() {
                                                public void run() {
                                                    if (!Utils.isAccessibiltyEnabled(UTMADesignationActivity.this)) {
                                                        mInvalidDetailsLayout.startAnimation(slideup);
                                                        mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                                    }
                                                }
                                            };
                                            handler.postDelayed(runnable, 3500);
                                        }
                                    } else {
                                        // When there is no edit data, the contingent group shows
                                        // its own string for the existing-custodian message.
                                        mInvalidLabel.setText("" + getString(R.string.you_already_added_a_custodian_in_contingent));
                                        mInvalidDetailsLayout.startAnimation(slidedown);
                                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                                        UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                                        Handler handler = new Handler();
                                        Runnable runnable = new Runnable() {
                                            public void run() {
                                                if (!Utils.isAccessibiltyEnabled(UTMADesignationActivity.this)) {
                                                    mInvalidDetailsLayout.startAnimation(slideup);
                                                    mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                                }
                                            }
                                        };
                                        handler.postDelayed(runnable, 3500);
                                    }
                                } else {
                                    exitAndSaveData(checkbox[i]);
                                }
                            }

                        }

                    }

                }
        } else if (viewId == R.id.skipPage) {
            // The hidden cancel action leads to the exit confirmation in backNavigation.
            backNavigation();
        }
    }

    /**
     * Takes the first checkbox and writes its state into one item of beneficiaries_dto, then
     * navigates. The primary group edits items[0] and the contingent group edits items[1], so the
     * contingent path needs at least two items.
     */
    private void exitAndSaveData(CheckBox checkbox2) {
        if (subType.equalsIgnoreCase(getString(R.string.primary))) {
            String checkData = String.valueOf(checkbox2.isChecked());

            try {
                // The DTO is serialized with Gson, using Utils.LongTypeAdapter for Long fields,
                // and parsed into org.json objects. The flag can then be set by key before the
                // JSON is turned back into a DTO.
                Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                String beneficiary_dto_1st_json = gson.toJson(beneficiaries_dto);
                main_obj = new JSONObject(beneficiary_dto_1st_json);

                JSONObject data_object = new JSONObject(main_obj.toString());
                JSONArray items_array = data_object.getJSONArray("items");
                // item_0 is the object held inside items_array, so the put calls below change the
                // array that is wrapped again into main_obj.
                JSONObject item_0 = items_array.getJSONObject(0);
                if (checkData != null && !checkData.isEmpty()) {
                    SharedPref.write("primaryUTMA", checkData);
                    // UTMA is stored as the string "true" or "false", since checkData comes from
                    // String.valueOf, and the same text goes to the primaryUTMA preference.
                    item_0.put("UTMA", checkData);
                    if (checkData.equalsIgnoreCase("false")) {
                        // When the box is unchecked, a fixed value is also stored under
                        // primary_custodian_name.
                        SharedPref.write("primary_custodian_name", "z20");
                    }
                } else if (checkData == null) {
                    SharedPref.write("primaryUTMA", "false");
                    item_0.put("UTMA", false);
                }
                // main_obj is rebuilt with only policy_id and items. Any other top-level fields of
                // the serialized DTO are left out of both main_obj and the DTO parsed back from
                // it.
                main_obj = new JSONObject();
                main_obj.put("policy_id", policy_id);
                main_obj.put("items", items_array);
                Gson gson1 = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                Type beneficiary_dto_type = new TypeToken<PostBenefeciaryDetailsDTO>() {
                }.getType();
                beneficiaries_dto = gson1.fromJson(main_obj.toString(), beneficiary_dto_type);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Contingent persons under 18 get their own UTMA designation screen
            List<String> contingent_name = null;
            // post_data_contingent must be non-null here, because the for-each loop reads it
            // directly. A person entry whose Utils.getAge result is not numeric throws
            // NumberFormatException.
            for (PostBenefeciaryDetailsDTO.Beneficiary beneficiary1 : post_data_contingent
            ) {
                if (beneficiary1.getType().equalsIgnoreCase(getString(R.string.person))) {
                    if (Integer.parseInt(Utils.getAge(beneficiary1.getDateOfBirth())) < 18) {
                        // The list is recreated for each minor found, so it holds at most one
                        // entry. Only whether it is empty matters below.
                        contingent_name = new ArrayList<>();
                        contingent_name.add(beneficiary1.getDateOfBirth());
                    }
                }
            }
            if (contingent_name != null && contingent_name.size() > 0) {
                // When a contingent minor exists, a new instance of this screen opens for the
                // contingent group. It receives items[1] of the updated payload as edit data and
                // the utma data taken from ori_data, so ori_data must be non-null on this path.
                startActivity(new Intent(UTMADesignationActivity.this, UTMADesignationActivity.class)
                        .putExtra("policy_id", policy_id)
                        .putExtra("beneficiaries_response", main_obj.toString())
                        .putExtra("beneficiaries_dto", beneficiaries_dto)
                        .putExtra("post_data_primary", (Serializable) post_data)
                        .putExtra("screenType", screenType)
                        .putExtra("post_data_contingent", (Serializable) post_data_contingent)
                        .putExtra("primaryBeneEditData", (Serializable) beneficiaries_dto.getItems().get(1))
                        .putExtra("ori_data", ori_data)
                        .putExtra("utma_data", ori_data.getData().getUtma())
                        .putExtra("benefeciaries_data", (Serializable) ori_data.getData().getBeneficiaries().getItems().get(0).getItems().get(1))
                        .putExtra("subType", getString(R.string.contingent))
                        .putExtra("type", getString(R.string.person)));
            } else {
                // With no contingent minor, the flow goes straight to the allocation screens using
                // the rebuilt payload.
                allocationScreens(main_obj.toString(), beneficiaries_dto);
            }
        } else if (subType.equalsIgnoreCase(getString(R.string.contingent))) {
            String checkData = String.valueOf(checkbox2.isChecked());
            try {
                Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                String beneficiary_dto_1st_json = gson.toJson(beneficiaries_dto);
                main_obj = new JSONObject(beneficiary_dto_1st_json);

                JSONObject data_object = new JSONObject(main_obj.toString());
                JSONArray items_array = data_object.getJSONArray("items");
                // The contingent group edits the second item, so it needs an items array of at
                // least two entries.
                JSONObject item_1 = items_array.getJSONObject(1);
                if (checkData != null && !checkData.isEmpty()) {
                    SharedPref.write("contingentUTMA", checkData);
                    item_1.put("UTMA", checkData);
                    if (checkData.equalsIgnoreCase("false")) {
                        SharedPref.write("contingent_custodian_name", "z20");
                    }
                } else if (checkData == null) {
                    SharedPref.write("contingentUTMA", "false");
                    item_1.put("UTMA", false);
                }
                main_obj = new JSONObject();
                main_obj.put("policy_id", policy_id);
                main_obj.put("items", items_array);
                Gson gson1 = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                Type beneficiary_dto_type = new TypeToken<PostBenefeciaryDetailsDTO>() {
                }.getType();
                beneficiaries_dto = gson1.fromJson(main_obj.toString(), beneficiary_dto_type);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The contingent group always continues to the allocation screens, since no further
            // UTMA screen follows it.
            allocationScreens(main_obj.toString(), beneficiaries_dto);
        }
    }

    /**
     * The primary allocation screen opens when the primary list has entries, and the contingent
     * allocation screen opens when only the contingent list does. If both lists are empty, no
     * screen opens and the user stays here. post_data must be non-null. "ben_allocation" carries
     * the contingent list in both branches.
     */
    private void allocationScreens(String beneficiaries_response, PostBenefeciaryDetailsDTO beneficiaries_dto) {
        if (post_data.size() > 0) {
            Intent intent = new Intent(this, BeneficiaryAllocations.class);
            intent.putExtra("policy_id", policy_id);
            intent.putExtra("beneficiaries_response", beneficiaries_response);
            intent.putExtra("beneficiaries_dto", beneficiaries_dto);
            intent.putExtra("ori_data", ori_data);
            intent.putExtra("screenType", screenType);
            intent.putExtra("post_data_primary", (Serializable) post_data);
            intent.putExtra("post_data_contingent", (Serializable) post_data_contingent);
            intent.putExtra("ben_allocation", (Serializable) post_data_contingent);
            intent.putExtra("policy_id", policy_id);
            startActivity(intent);
        } else if (post_data_contingent.size() > 0) {
            Intent intent = new Intent(this, BeneficiaryContingentAllocations.class);
            intent.putExtra("policy_id", policy_id);
            intent.putExtra("beneficiaries_response", beneficiaries_response);
            intent.putExtra("beneficiaries_dto", beneficiaries_dto);
            intent.putExtra("ori_data", ori_data);
            intent.putExtra("screenType", screenType);
            intent.putExtra("post_data_primary", (Serializable) post_data);
            intent.putExtra("post_data_contingent", (Serializable) post_data_contingent);
            intent.putExtra("ben_allocation", (Serializable) post_data_contingent);
            intent.putExtra("policy_id", policy_id);
            startActivity(intent);
        }
    }

    /**
     * Lists option labels in a dialog titled for state selection. It saves the chosen option's key
     * into sateValueString and into two preference files.
     */
    class OptionsClickListener implements View.OnClickListener {
        TextView mPickerHint;
        List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList;
        int position = 0;

        OptionsClickListener(List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList, TextView mPickerHint, int i) {
            this.mOptionsList = mOptionsList;
            this.mPickerHint = mPickerHint;
            this.position = i;
        }

        @Override
        public void onClick(View v) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
            builder.setTitle("Select a state");
            List<String> mOptions1 = new ArrayList<>();
            List<String> mOptionsKeys1 = new ArrayList<>();
            // The naming is crossed: mOptions1 collects getKey() and mOptionsKeys1 collects
            // getValue(). After the arrays below, mOptions holds the values shown as labels and
            // mOptionsKeys holds the keys that get stored.
            for (int i = 0; i < mOptionsList.size(); i++) {
                mOptions1.add(mOptionsList.get(i).getKey());
                mOptionsKeys1.add(mOptionsList.get(i).getValue());
            }

            final String mOptions[] = mOptionsKeys1.toArray(new String[0]);
            final String mOptionsKeys[] = mOptions1.toArray(new String[0]);
            builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {

                    // For example, if option i has value "Label" and key "K", the hint and field
                    // show "Label" and sateValueString becomes "K".
                    stateIndex = i;
                    mPickerHint.setText(mOptions[i]);
                    sateValueString = mOptionsKeys[i];
                    inputEditText[position].setText(mOptions[i]);
                    // commit() writes synchronously. Each file stores the label under a preference
                    // key equal to the option key, not under a fixed "state" key.
                    SharedPreferences.Editor sharedPreferencesEditor = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                    sharedPreferencesEditor.putString(mOptionsKeys[stateIndex], mOptions[stateIndex]);
                    sharedPreferencesEditor.commit();

                    sharedPreferencesEditor = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                    sharedPreferencesEditor.putString(mOptionsKeys[stateIndex], mOptions[stateIndex]);
                    sharedPreferencesEditor.commit();

                }
            });
            builder.show();
        }
    }

    /**
     * Works like OptionsClickListener, but the dialog title is the element placeholder and the key
     * is stored under the fixed preference key "gender".
     */
    class GenderClickListener implements View.OnClickListener {
        TextView mPickerHint;
        List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList;
        int position = 0;
        private String placeholder = "";

        GenderClickListener(List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList, TextView mPickerHint, int i, String placeholder) {
            this.mOptionsList = mOptionsList;
            this.mPickerHint = mPickerHint;
            this.position = i;
            this.placeholder = placeholder;
        }

        @Override
        public void onClick(View v) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
            builder.setTitle(placeholder);
            List<String> mOptions1 = new ArrayList<>();
            List<String> mOptionsKeys1 = new ArrayList<>();
            for (int i = 0; i < mOptionsList.size(); i++) {
                mOptions1.add(mOptionsList.get(i).getKey());
                mOptionsKeys1.add(mOptionsList.get(i).getValue());
            }

            final String mOptions[] = mOptionsKeys1.toArray(new String[0]);
            final String mOptionsKeys[] = mOptions1.toArray(new String[0]);
            builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    // The row shows the option value while genderValue keeps its key, which is the
                    // value Continue sends.
                    mPickerHint.setText(mOptions[i]);
                    genderValue = mOptionsKeys[i];
                    inputEditText[position].setText(mOptions[i]);
                    SharedPreferences.Editor sharedPreferencesEditor = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                    sharedPreferencesEditor.putString("gender", mOptionsKeys[i]);
                    sharedPreferencesEditor.commit();

                    sharedPreferencesEditor = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                    sharedPreferencesEditor.putString("gender", mOptionsKeys[i]);
                    sharedPreferencesEditor.commit();

                }
            });
            builder.show();
        }
    }

    /**
     * Calendar dialog for calender rows. Confirming a date fills every date_of_birth field and
     * saves the date in two formats.
     */
    private class DatePickerDialog extends Dialog {
        public Activity c;
        public Dialog d;
        TextView mOkay, mCancel;
        DatePicker mDatePicker;
        LinearLayout bill_layout;
        String mFormattedDate;

        private DatePickerDialog(Activity mActivity) {
            super(mActivity);
            this.c = mActivity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_calendar);
            mDatePicker = findViewById(R.id.datePicker);

            Calendar calendarCurrent = GregorianCalendar.getInstance();
            calendarCurrent.setTime(new Date());
            calendarCurrent.add(Calendar.YEAR, -30);

            // The dialog starts on the last confirmed date, or on a date thirty years before now
            // if none has been confirmed yet.
            if (pickerStatus) {
                defaultDate = prevDate;
            } else {
                defaultDate = calendarCurrent.getTime();
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM dd, yyyy");
            String dateString = simpleDateFormat.format(defaultDate);

            // The start date is split into text parts, and the month is reduced by one because
            // DatePicker months are zero-based. For example, 7 March 1994 gives "1994", "03" and
            // "07", so init receives (1994, 2, 7).
            String currentDay = (String) DateFormat.format("EEEE", defaultDate);
            String currentMonth = (String) DateFormat.format("MMM", defaultDate);
            String currentNumericMonth = (String) DateFormat.format("MM", defaultDate);
            String currentYear = (String) DateFormat.format("yyyy", defaultDate);
            String currentNumericDate = (String) DateFormat.format("dd", defaultDate);

            mDatePicker.init(Integer.parseInt(currentYear), Integer.parseInt(currentNumericMonth) - 1, Integer.parseInt(currentNumericDate), null);
            // The picker cannot go past the current time, so future dates are mostly blocked
            // before the OK check runs.
            mDatePicker.setMaxDate((System.currentTimeMillis()));
            dobDay = mDatePicker.getDayOfMonth();
            dobMonth = mDatePicker.getMonth() + 1;
            dobYear = mDatePicker.getYear();

            mOkay = findViewById(R.id.okay);
            mOkay.setAllCaps(false);
            mCancel = findViewById(R.id.cancel);
            mCancel.setAllCaps(false);

            mOkay.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    try {
                        // pickerStatus and prevDate are set before the future-date check, so even
                        // a rejected date becomes the dialog's next starting point.
                        pickerStatus = true;
                        Calendar c = Calendar.getInstance();
                        dobDay = mDatePicker.getDayOfMonth();
                        dobMonth = mDatePicker.getMonth() + 1;
                        dobYear = mDatePicker.getYear();
                        // The parts are joined without padding, as in "1994-3-7". SimpleDateFormat
                        // still parses this against yyyy-MM-dd, and the next format call pads it
                        // to "1994-03-07".
                        String dobString = dobYear + "-" + dobMonth + "-" + dobDay;
                        SimpleDateFormat formatter;
                        formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        prevDate = formatter.parse(dobString);
                        hashMapDate = formatter.format(prevDate);
                        if (System.currentTimeMillis() < prevDate.getTime()) {
                            // the selected date lies in the future
                            Toast.makeText(mActivity, "Invalid date", Toast.LENGTH_LONG).show();

                        } else {
                            formatter = new SimpleDateFormat("MMMM dd, yyyy");
                            String dateString = formatter.format(prevDate);

                            formatter = new SimpleDateFormat("MM/dd/yyyy");
                            dobDate = formatter.format(prevDate);

                            // The two files get different formats: "personal_info" stores
                            // yyyy-MM-dd and the form file stores MM/dd/yyyy, for example
                            // 1994-03-07 and 03/07/1994.
                            SharedPreferences.Editor sharedPreferencesEditor = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                            sharedPreferencesEditor.putString("dob", hashMapDate);
                            sharedPreferencesEditor.commit();

                            sharedPreferencesEditor = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                            sharedPreferencesEditor.putString("dob", dobDate);
                            sharedPreferencesEditor.commit();

                            // Every element keyed date_of_birth shows the chosen date, not only
                            // the row that opened the dialog.
                            for (int i = 0; i < benefeciaries_data.getItems().get(0).getFormElements().size(); i++) {
                                if (benefeciaries_data.getItems().get(0).getFormElements().get(i).getKey().equalsIgnoreCase("date_of_birth")) {
                                    inputEditText[i].setText(dobDate);
                                }
                            }
                        }
                        // The dialog closes after both an accepted and a rejected date. Only a
                        // ParseException leaves it open.
                        dismiss();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });

            mCancel.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Fetches a resource with GET on a background thread. On the main thread it caches the
     * response encrypted under "profile", then runs initViews again, which reads that cache.
     */
    private class UserDetails extends AsyncTask<String, Void, String> {
        boolean showDialog = false;

        public UserDetails() {

        }

        public UserDetails(boolean showDialogBox) {
            showDialog = true;
        }

        @Override
        protected String doInBackground(String... uri) {
            HTTPMethods http = new HTTPMethods(getApplicationContext());
            String response = http.GET(uri[0], null);
            return response;
        }

        @Override
        protected void onPreExecute() {
            if (getApplicationContext() != null) {
                offlineDetails = getApplicationContext().getSharedPreferences("offlineDetails", MODE_PRIVATE);
            }
        }

        @Override
        protected void onPostExecute(String content) {
            try {
                SharedPreferences offlineDetails = getApplicationContext().getSharedPreferences("offlineDetails", MODE_PRIVATE);
                // A null response leaves the previous cache unchanged, but initViews still runs.
                if (content != null) {
                    SharedPreferences.Editor editor = offlineDetails.edit();
                    editor.putString("profile", Utils.encrypt(content));
                    editor.commit();
                }
                try {
                    initViews();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The confirmation text and destination depend on the add_another extra. A non-empty value
     * returns to the review screen with the current payload. Otherwise the user goes back to the
     * beneficiaries screen marked with postDetails "utma". Both confirmations log the same cancel
     * event and finish this screen.
     */
    private void backNavigation() {
        if (add_another_string != null && !add_another_string.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
            builder.setMessage(R.string.are_you_sure_you_want_to_exit_current_changes);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    DataController controller = new DataController(UTMADesignationActivity.this);
                    controller.saveEvent("cancelled_utma_designation");
                    Intent main = new Intent(mContext, ReviewAddEditBeneficiries.class);

                    main.putExtra("benefeciaries_data", ori_data);
                    main.putExtra("policy_id", policy_id);
                    main.putExtra("ori_data", ori_data);
                    main.putExtra("screenType", screenType);
                    main.putExtra("beneficiaries_response", beneficiaries_response);
                    main.putExtra("beneficiaries_dto", beneficiaries_dto);
                    main.putExtra("post_data_primary", (Serializable) post_data);
                    main.putExtra("post_data_contingent", (Serializable) post_data_contingent);
                    startActivity(main);
                    finish();
                }
            });
            // The negative button label is HTML, so "Cancel" appears in bold. It only closes the
            // dialog.
            builder.setNegativeButton(Html.fromHtml("<b>Cancel<b>"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builder.show();
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
            builder.setMessage(R.string.are_you_sure_you_want_to_exit);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    DataController controller = new DataController(UTMADesignationActivity.this);
                    controller.saveEvent("cancelled_utma_designation");
                    Intent main = new Intent(mContext, Beneficiaries.class);
                    main.putExtra("policy_id", policy_id);
                    main.putExtra("postDetails", "utma");
                    startActivity(main);
                    finish();
                }
            });
            builder.setNegativeButton(Html.fromHtml("<b>Cancel<b>"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builder.show();
        }
    }

    /**
     * The system back button only finishes this screen. It logs no event and shows no dialog,
     * unlike the toolbar arrow and the cancel action.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from the contingent custodian screen. On RESULT_OK, its "result"
        // and "checkData" extras are passed unchanged to this screen's caller and the screen
        // finishes. Any other result code leaves the user here.
        if (requestCode == 1) {
            // make sure the request was successful
            if (resultCode == RESULT_OK) {
                String str_other_name_method = data.getStringExtra("result");
                String checkData = data.getStringExtra("checkData");

                Intent contigentBackData = new Intent();
                contigentBackData.putExtra("result", str_other_name_method);
                contigentBackData.putExtra("checkData", checkData);
                setResult(RESULT_OK, contigentBackData);
                finish();
            }
        }
    }

    /**
     * Info popup for a checkbox row's info icon. It matches showSubHeaderDialog1 except that the
     * title uses the regular font and closing logs the single event "closed_info_popup" whatever
     * the group.
     */
    public void showSubHeaderDialog(PrimaryBeneficiaryDTO.InfoText infoTextDTO) {

        final Dialog dialog = new Dialog(mContext, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_final_challenge);
        // The dialog is not cancelable, so back presses and outside taps are ignored. The close
        // icon is the only way to dismiss it.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        TextView title_tv = dialog.findViewById(R.id.title_tv);
        TextView body_tv = dialog.findViewById(R.id.body_tv);
        ImageView img_close = dialog.findViewById(R.id.img_close);
        img_close.setContentDescription(getString(R.string.close));

        title_tv.setTypeface(fontUtils.getAppRegularFont());
        body_tv.setTypeface(fontUtils.getAppRegularFont());


        title_tv.setText(infoTextDTO.getTitle());
        body_tv.setText(infoTextDTO.getDescription() + "");

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Being offline only changes whether the event is saved and whether the
                // no-internet toast appears. The dialog closes either way.
                if (Utils.isConnected(mContext)) {
                    DataController controller = new DataController(mContext);
                    controller.saveEvent("closed_info_popup");
                    dialog.dismiss();
                } else {
                    Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
}
