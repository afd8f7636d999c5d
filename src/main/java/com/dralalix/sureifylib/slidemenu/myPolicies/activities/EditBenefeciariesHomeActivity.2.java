package com.dralalix.sureifylib.slidemenu.myPolicies.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.datamodals.BeneficiariesListDTO;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.dralalix.sureifylib.datepicker.DatePickerDialog;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.myPolicies.viewmodels.PrimaryBeneficiaryViewModel;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Screen for editing an existing beneficiary: toolbar and buttons, the dynamic form fields
 * chosen by beneficiary type, and the pre-filled values, masks and pickers for each field.
 */
public class EditBenefeciariesHomeActivity extends DralalixAppCompactAcivity implements PrimaryBeneficiaryViewModel.BeneficiaryData, DatePickerDialog.OnDateSetListener, DatePickerDialog.OnDateCancelListener {
    private TextView questionTv;
    private TextView subTextTv;
    /**
     * True once a non-empty date of birth was loaded; makes every date picker open at prevDate.
     */
    boolean pickerStatus=false;
    TextView[] textLabel;
    RelativeLayout [] dialogLayout;
    CheckBox[] checkbox;
    EditText[] inputEditText;
    private ImageView[] arrowDown;
    ImageView[] imageview;
    private TextView[] dialogSelectorHint;
    private Switch[] switchNew;
    private SharedPreferences offlineDetails;
    private JSONObject json_person=null;

    private TextView deleteBtn;
    TextView mInvalidLabel;
    ImageView mCloseMessage;
    private ImageView back_img;
    private BeneficiariesListDTO.Beneficiary beneficiaries;
    /**
     * Index into the per-field arrays of the field whose date picker is open.
     */
    private int datePosition;
    Date defaultDate;
    String dobDate;
    private PrimaryBeneficiaryDTO.Item_______ formData;
    private List<BeneficiariesListDTO.Beneficiary> itemsPrimary;
    Activity mActivity;
    LinearLayout mCompleteProfileActivityLayout;
    Button mContinueBtn;
    RelativeLayout mInvalidDetailsLayout;
    Button mSaveAddAnotherBtn;
    private PrimaryBeneficiaryDTO ori_data;
    Date prevDate;
    private LinearLayout screenDetailsLayout;
    private SimpleDateFormat simpleDateFormat;
    Animation slidedown;
    Animation slideup;
    /**
     * Beneficiary type used to pick the form; compared case-insensitively against string
     * resources.
     */
    private String ben_type = "";
    private String ben_sub_type = "";
    /**
     * Primary, contingent or tertiary group of this beneficiary; drives the delete argument and
     * the beneficiary_type label.
     */
    private String bentype_main = "";
    private String taxText = "";
    /**
     * Unmasked SSN digits, loaded from the beneficiary or last typed, possibly with dashes; never
     * holds text containing X.
     */
    private String SSNText = "";
    private String zipText = "";
    private String dateType = "";


    /**
     * Builds the whole edit screen: toolbar actions, then the form picked by beneficiary type,
     * then each field's values, masks, length caps and pickers. It throws JSONException if the
     * offline profile cannot be parsed.
     */
    private void init() throws JSONException {
        mActivity = this;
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
        back_img.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // For trusts, the event name is built from ben_sub_type with underscores turned
                // into spaces. For example, "personal_trust" gives "tapped_back_personal
                // trust_edit_beneficiary". Other types use ben_type, lowercased.
                if(ben_type.equalsIgnoreCase(getString(R.string.trust))) {
                    new DataController(EditBenefeciariesHomeActivity.this).saveEvent("tapped_back_"+ben_sub_type.toLowerCase().replaceAll("_"," ")+"_edit_beneficiary");
                }else {
                    new DataController(EditBenefeciariesHomeActivity.this).saveEvent("tapped_back_" + ben_type.toLowerCase() + "_edit_beneficiary");
                }
                finish();
            }
        });

        saveDetails.setText(getString(R.string.cancel));
        saveDetails.setText("" + getString(R.string.save));
        // The "\n button" suffix makes screen readers announce the control as a button.
        saveDetails.setContentDescription(saveDetails.getText().toString() + "\n button");
        saveDetails.setTypeface(fontUtils.getAppRegularFont());
        saveDetails.setVisibility(View.VISIBLE);

        cancelBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                backMove();

            }
        });


        saveDetails.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                saveDetails();


            }
        });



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
                // The banner slides up and is then set INVISIBLE, not GONE, so its layout space is
                // kept.
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);

            }
        });

        deleteBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                // Deleting the only primary beneficiary passes "primary" to deleteBen. Every other
                // delete passes an empty string.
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


        mCompleteProfileActivityLayout=(LinearLayout)findViewById(R.id.idScreenLayout);
        // Picks the edit form by index: 0 for a person, 1 for a corporation, 2 for a personal
        // trust and 3 for a testamentary trust. A plain trust falls back to ben_sub_type. If no
        // branch matches, formData stays null and no fields are built.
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

            if(ben_sub_type.equalsIgnoreCase(getString(R.string.personal_trust)) || ben_sub_type.equalsIgnoreCase("personal") || ben_sub_type.equalsIgnoreCase(getString(R.string.personal_trust_caps))){
                formData = ori_data.getData().getEditBeneficiaries().getItems().get(2);
            }
            else if(ben_sub_type.equalsIgnoreCase(getString(R.string.testamentary_trust)) || ben_sub_type.equalsIgnoreCase("testamentary") || ben_sub_type.equalsIgnoreCase(getString(R.string.testamentary_trust_caps))){
                formData = ori_data.getData().getEditBeneficiaries().getItems().get(3);
            }
        }

        if (formData != null) {

            // Every per-field array is sized to the element count and shares index i with the form
            // element. Each helper call and each later lookup must use the same index.
            textLabel=new TextView[formData.getFormElements().size()];
            checkbox=new CheckBox[formData.getFormElements().size()];
            switchNew = new Switch[formData.getFormElements().size()];
            dialogLayout = new RelativeLayout[formData.getFormElements().size()];
            imageview = new ImageView[formData.getFormElements().size()];
            arrowDown = new ImageView[formData.getFormElements().size()];
            inputEditText=new EditText[formData.getFormElements().size()];
            dialogSelectorHint = new TextView[formData.getFormElements().size()];
            // Element types are matched case-insensitively on "dropdown", "input", "calender",
            // "checkbox" and "switch". Any other type adds no view.
            for (int i = 0; i < formData.getFormElements().size(); i++) {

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

                // The offline profile is read and decrypted again on every pass of the loop. A
                // malformed profile throws JSONException out of init. json_person is set only when
                // the profile has a "type" key, and it comes from data.person.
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



                // The iOS keyboard key picks the Android input type, and only for "input"
                // elements. Unknown values leave the input type unchanged.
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
                        inputEditText[i].setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

                    }


                }
                // setFilters replaces all filters on the field, so the last call wins. If both
                // minVal and maxVal are present, the maxVal filter stays. The value must be a
                // decimal integer string, or parseInt throws NumberFormatException.
                if(!TextUtils.isEmpty(formData.getFormElements().get(i).getRules().getMinVal()) ){
                    int minCharLength = Integer.parseInt(formData.getFormElements().get(i).getRules().getMinVal());
                    InputFilter[] filterValue=new InputFilter[1];
                    filterValue[0] = new InputFilter.LengthFilter(minCharLength);
                    inputEditText[i].setFilters(filterValue);
                }
                if(!TextUtils.isEmpty(formData.getFormElements().get(i).getRules().getMaxVal()) ){
                    // For ssn, the maxVal filter is skipped. The ssn format branch below sets its
                    // own 11-character cap.
                    if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("ssn")){

                    }
                    else {
                        int maxCharLength = Integer.parseInt(formData.getFormElements().get(i).getRules().getMaxVal());
                        InputFilter[] filterValue = new InputFilter[1];
                        filterValue[0] = new InputFilter.LengthFilter(maxCharLength);

                        inputEditText[i].setFilters(filterValue);
                    }
                }


                if(!TextUtils.isEmpty(formData.getFormElements().get(i).getRules().getFormat()) ){


                    if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("ssn")){
                        final int finalI = i;
                        final int finalI1 = i;
                        inputEditText[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    // if it has focus, replace the formatted text with the plain text
                                    inputEditText[finalI].setText(SSNText);
                                } else {
                                    // SSNText may hold the dashed form written by the watcher, so
                                    // dashes are stripped before the digits are handed to maskSSN.
                                    String ssn = SSNText.replace("-","").trim();
                                    // if it doesn't have focus, replace the plain text with the formatted text
                                    maskSSN(ssn.length(), inputEditText[finalI], SSNText.replace("-","").trim());
                                }
                            }
                        });



                        InputFilter[] filterValue=new InputFilter[1];
                        // A cap of 11 fits nine digits plus two dashes ("123-45-6789"). setFilters
                        // replaces the whole filter array, so this cap overrides any min or max
                        // filter set above for this field.
                        filterValue[0] = new InputFilter.LengthFilter(11);
                        inputEditText[i].setFilters(filterValue);
                        inputEditText[i].addTextChangedListener(new TextWatcher() {

                            private boolean mShouldDeleteSpace;

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                // At start 0 there is no previous character, so the flag keeps its
                                // last value.
                                if (start > 0) {
                                    mShouldDeleteSpace = "-".equals(s.subSequence(start - 1, start)
                                            .toString());
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // The watcher unhooks itself before setText and re-adds itself
                                // afterwards. Without that, setText would re-enter
                                // afterTextChanged and loop forever.
                                inputEditText[finalI1].removeTextChangedListener(this);

                                int start = inputEditText[finalI1].getSelectionStart();
                                String ssn = s.toString();
                                ssn = formatText(s);
                                inputEditText[finalI1].setText(ssn);

                                // Only text without an X is kept in SSNText. A value containing X
                                // can be shown in the field without replacing the digits kept for
                                // the focus listener.
                                if (!ssn.contains("X")) {
                                    SSNText = ssn.toString();
                                }

                                // Moves the caret by the number of characters formatting added or
                                // removed. Typing the fourth digit turns "1234" into "123-4", so
                                // the caret moves one place right, past the new dash.
                                inputEditText[finalI1].setSelection(start + (ssn.length() - s.length()));

                                if (mShouldDeleteSpace)
                                    mShouldDeleteSpace = false;

                                inputEditText[finalI1].addTextChangedListener(this);
                            }

                            // Strips every dash and rebuilds the mask from the digit count. "1234"
                            // becomes "123-4", and nine digits "123456789" become "123-45-6789".
                            // Up to three digits come back unchanged.
                            private String formatText(CharSequence text) {
                                String testedPhone = text.toString().replaceAll("-", "");
                                StringBuilder formatted_ = new StringBuilder();
                                if(testedPhone.length()==4 || testedPhone.length()==7){
                                    // mShouldDeleteSpace is set when the character just before the
                                    // edit point was a dash. In that case, lengths 4 and 7 return
                                    // only the leading digits and no dash is inserted.
                                    if(!mShouldDeleteSpace){
                                        formatted_.append(testedPhone.subSequence(0, testedPhone.length() - 1)
                                                + "-" + testedPhone.charAt(testedPhone.length() - 1));
                                    }
                                    else {
                                        formatted_.append(testedPhone.subSequence(0, testedPhone.length() - 1));
                                    }
                                }else if(testedPhone.length()==6){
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
                        InputFilter[] filterValue=new InputFilter[1];
                        // A cap of 10 fits nine digits plus one dash ("12-3456789").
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
                                String ssn = s.toString();
                                ssn = formatText(s);
                                inputEditText[finalI1].setText(ssn);

                                // As with SSN, text containing X is shown but never kept in
                                // taxText.
                                if (!ssn.contains("X")) {
                                    taxText = ssn.toString();
                                }

                                inputEditText[finalI1].setSelection(start + (ssn.length() - s.length()));

                                if (mShouldDeleteSpace)
                                    mShouldDeleteSpace = false;

                                inputEditText[finalI1].addTextChangedListener(this);
                            }

                            // Tax id mask: two digits, a dash, then the rest. Four to nine digits
                            // "123456789" become "12-3456789", and three digits "123" become
                            // "12-3" unless a dash was just deleted. One or two digits pass
                            // unchanged.
                            private String formatText(CharSequence text) {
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

                        InputFilter[] filterValue=new InputFilter[1];
                        // A cap of 10 fits a nine-digit zip plus one dash ("12345-6789").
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

                                // Text containing X is shown but never kept in zipText.
                                if (!text.contains("X")) {
                                    zipText = text.toString();
                                }

                                inputEditText[finalI1].setSelection(start + (text.length() - s.length()));

                                if (mShouldDeleteSpace)
                                    mShouldDeleteSpace = false;

                                inputEditText[finalI1].addTextChangedListener(this);
                            }

                            // Zip mask: five digits, a dash, then the rest. Six to nine digits
                            // "123456789" become "12345-6789". Five or fewer digits pass
                            // unchanged, so a plain five-digit zip gets no dash.
                            private String formatText(CharSequence text) {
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
                // The last three elements get a Done action, but only if they are "input" fields.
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

                        // The date of birth is stored as "MM/dd/yyyy". Parsing it and
                        // round-tripping through "yyyy-MM-dd" gives midnight of that day:
                        // "03/15/1990" becomes 1990-03-15 00:00.
                        final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
                        final SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                        dobDate = beneficiaries.getDateOfBirth();


                        if(beneficiaries.getDateOfBirth()!=null) {
                            if (!beneficiaries.getDateOfBirth().isEmpty()) {
                                // pickerStatus is set before parsing. If parsing fails, the
                                // exception is only logged and prevDate keeps its previous value.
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

                        // SSNText is set to the dash-free digits before the field is filled. The
                        // watcher is already attached, so the text written here passes through
                        // formatText and the X check.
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

                if(formData.getFormElements().get(i).getType().equalsIgnoreCase("dropdown")){

                    if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("relationship")) {

                        // The list is taken from getDropdown_Values when present, or else from
                        // getDropdownValues. The stored key is matched case-insensitively and the
                        // hint shows the display value. If several keys match, the last one wins,
                        // and with no match the hint is left as it was. The raw key goes into
                        // inputEditText.
                        List<PrimaryBeneficiaryDTO.DropdownValue_> dropeddown_Values;
                        if(formData.getFormElements().get(i).getDropdown_Values()!=null)
                            dropeddown_Values=formData.getFormElements().get(i).getDropdown_Values();
                        else
                            dropeddown_Values=formData.getFormElements().get(i).getDropdownValues();


                        if(dropeddown_Values!=null) {
                            for (PrimaryBeneficiaryDTO.DropdownValue_ values : dropeddown_Values) {
                                if (values.getKey().equalsIgnoreCase(beneficiaries.getRelationship())) {
                                    dialogSelectorHint[i].setText(values.getValue());
                                    dialogSelectorHint[i].setContentDescription(values.getValue()+getString(R.string.button_content_description));
                                }
                            }
                        }
                        inputEditText[i].setText(beneficiaries.getRelationship());
                    }
                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("type")) {

                        List<PrimaryBeneficiaryDTO.DropdownValue_> dropeddown_Values;
                        if(formData.getFormElements().get(i).getDropdown_Values()!=null)
                            dropeddown_Values=formData.getFormElements().get(i).getDropdown_Values();
                        else
                            dropeddown_Values=formData.getFormElements().get(i).getDropdownValues();

                        if(dropeddown_Values!=null) {
                            for (PrimaryBeneficiaryDTO.DropdownValue_ values : dropeddown_Values) {
                                if (values.getKey().equalsIgnoreCase(beneficiaries.getType())) {
                                    dialogSelectorHint[i].setText(values.getValue());
                                    dialogSelectorHint[i].setContentDescription(values.getValue()+getString(R.string.button_content_description));
                                }
                            }
                        }
                        inputEditText[i].setText(beneficiaries.getType());
                    }

                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("state")) {
                        List<PrimaryBeneficiaryDTO.DropdownValue_> dropeddown_Values;
                        if(formData.getFormElements().get(i).getDropdown_Values()!=null)
                            dropeddown_Values=formData.getFormElements().get(i).getDropdown_Values();
                        else
                            dropeddown_Values=formData.getFormElements().get(i).getDropdownValues();
                        if(dropeddown_Values!=null) {
                            for (PrimaryBeneficiaryDTO.DropdownValue_ values : dropeddown_Values) {
                                 if (values.getKey().equalsIgnoreCase(beneficiaries.getState())) {
                                    dialogSelectorHint[i].setText(values.getValue());
                                    dialogSelectorHint[i].setContentDescription(values.getValue()+getString(R.string.button_content_description));
                                }
                            }
                        }
                        inputEditText[i].setText(beneficiaries.getState());
                    }

                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("entity_type")) {
                        List<PrimaryBeneficiaryDTO.DropdownValue_> dropeddown_Values;
                        if(formData.getFormElements().get(i).getDropdown_Values()!=null)
                            dropeddown_Values=formData.getFormElements().get(i).getDropdown_Values();
                        else
                            dropeddown_Values=formData.getFormElements().get(i).getDropdownValues();
                        if(dropeddown_Values!=null) {
                            for (PrimaryBeneficiaryDTO.DropdownValue_ values : dropeddown_Values) {
                                if (values.getKey().equalsIgnoreCase(beneficiaries.getEntityType())) {
                                    dialogSelectorHint[i].setText(values.getValue());
                                    dialogSelectorHint[i].setContentDescription(values.getValue()+getString(R.string.button_content_description));
                                }
                            }
                        }
                        inputEditText[i].setText(beneficiaries.getEntityType());
                    }
                    else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("suffix")) {
                        List<PrimaryBeneficiaryDTO.DropdownValue_> dropeddown_Values;
                        if(formData.getFormElements().get(i).getDropdown_Values()!=null)
                            dropeddown_Values=formData.getFormElements().get(i).getDropdown_Values();
                        else
                            dropeddown_Values=formData.getFormElements().get(i).getDropdownValues();
                        if(dropeddown_Values!=null) {
                            for (PrimaryBeneficiaryDTO.DropdownValue_ values : dropeddown_Values) {
                                if (values.getKey().equalsIgnoreCase(beneficiaries.getSuffix())) {
                                    dialogSelectorHint[i].setText(values.getValue());
                                    dialogSelectorHint[i].setContentDescription(values.getValue()+getString(R.string.button_content_description));
                                }
                            }
                        }
                        inputEditText[i].setText(beneficiaries.getSuffix());
                    }
                    else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("beneficiary_type")){

                        // bentype_main is matched case-insensitively against primary, contingent
                        // and tertiary. Any other value leaves the hint and the input unset.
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
                if(formData.getFormElements().get(i).getType().equalsIgnoreCase("checkbox")){
                    if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("irrevocable_beneficiary")) {
                        // Boolean.parseBoolean gives true only for "true" in any case, and false
                        // for any other text. A null or empty value leaves the control in its
                        // default state.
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

                if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")){
                    inputEditText[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
                    InputFilter[] filterValue =new InputFilter[1] ;
                    // A cap of 14 fits ten digits in the "(123) 456-7890" form: ten digits plus
                    // four separator characters.
                    filterValue[0] = new InputFilter.LengthFilter(14);
                    inputEditText[i].setFilters( filterValue );
                    final int finalI = i;
                    // Every callback is overridden without calling super, so only the formatting
                    // below runs on this field.
                    inputEditText[i].addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
                        private int cursorComplement;
                        private boolean backspacingFlag = false;
                        private boolean editedFlag = false;

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            // cursorComplement is the caret's distance from the end of the text.
                            // It is restored after reformatting so the caret stays in the same
                            // spot relative to the end.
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
                            // editedFlag marks the setText below. The nested afterTextChanged call
                            // it triggers only clears the flag and does not reformat again.
                            if (!this.editedFlag) {
                                // While deleting, no reformat happens, so separators can be
                                // removed. Seven digits "1234567" become "(123) 456-7", and three
                                // digits "123" become "(123) ".
                                if (phone.length() >= 6 && !this.backspacingFlag) {
                                    // take the raw digits and add the separator tokens
                                    editedFlag = true;
                                    String ans = "(" + phone.substring(0, 3) + ") " +
                                            phone.substring(3, 6) + "-" +
                                            phone.substring(6);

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

                    // The stored number is set after the watcher is attached, so it is shown in
                    // the masked form.
                    if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")){
                        inputEditText[i].setText(beneficiaries.getPhone_number());

                    }
                }



                simpleDateFormat = new SimpleDateFormat("MMMM dd, yyyy",  Locale.US);

                if(formData.getFormElements().get(i).getType().equalsIgnoreCase("calender")) {
                    if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("date_of_birth")) {
                        // The field is made non-focusable and the soft keyboard is blocked, so a
                        // tap opens the date picker instead of the keyboard.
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

                                // pickerStatus and prevDate are shared by every calendar field, so
                                // once a date of birth is loaded, other date fields also open at
                                // that date. Otherwise the picker opens at the time cal was built,
                                // not the time of the click.
                                if (pickerStatus) {
                                    defaultDate = prevDate;
                                }
                                else
                                    defaultDate = cal.getTime();
                                // datePosition and dateType are the only record of which field
                                // opened the picker. They must be set before showDate.
                                datePosition= finalI1;


                                dateType="date_of_birth";
                                String dateMonth = (String) DateFormat.format("MM", defaultDate);
                                String dateYear = (String) DateFormat.format("yyyy", defaultDate);
                                String dateDays = (String) DateFormat.format("dd", defaultDate);


                                // The month is reduced by one because Calendar months are
                                // zero-based: "03" for March becomes 2.
                                showDate(Integer.parseInt(dateYear),Integer.parseInt(dateMonth) - 1,Integer.parseInt(dateDays),R.style.DatePickerSpinner);
                            }
                        });
                    }
                    else{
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
                                // Non-birth calendar fields are tagged "remaining" so they can be
                                // told apart from the date of birth.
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

                saveAndAddAnother();


            }
        });



    }

}
