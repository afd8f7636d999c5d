/*
 * Runs a personal-information form whose rows come from a server-described field list.
 * LexisCompleteProfileViewModel fetches a ProfileDetailsViewDTO; profileDetails stores it and runs
 * init again, which builds one label and one input per item, with special handling for gender and
 * state pickers, date of birth, phone number and SSN. The inputEditText and textLabel arrays are
 * indexed in step with profileDetailsViewDTO.getData(), and the picker callbacks write the values
 * actually submitted into shared fields such as hashMapDate, genderValue, sateValueString and
 * SSNText. On Continue the rows are checked, a key-to-value map is built and passed to
 * postProfileData, and profilePostDetails routes to the next screen according to the flags in the
 * response. A chosen date, gender or state is also written to two SharedPreferences files:
 * "personal_info" and the one named by IDFORMPREF.
 */
package com.dralalix.sureifylib.auth.lexisnexus.questions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.auth.lexisnexus.questions.viewmodel.LexisCompleteProfileViewModel;
import com.dralalix.sureifylib.auth.signUp.SkipActivity;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.datamodals.ProfileDetailsViewDTO;
import com.dralalix.sureifylib.datamodals.ProfilePostDataDTO;
import com.dralalix.sureifylib.datepicker.DatePicker;
import com.dralalix.sureifylib.datepicker.SpinnerDatePickerDialogBuilder;
import com.dralalix.sureifylib.datepicker.WeekDayValidator;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.ContactSupport;
import com.dralalix.sureifylib.slidemenu.myPolicies.PolicyCompleteView;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Serves as the view model's ProfileData listener, receiving profileDetails when the form
 * description arrives and profilePostDetails after a submit. It is also the spinner date dialog's
 * set and cancel listener.
 */
public class LexisCompleteProfileTwoActivity extends DralalixAppCompactAcivity implements LexisCompleteProfileViewModel.ProfileData, com.dralalix.sureifylib.datepicker.DatePickerDialog.OnDateSetListener, com.dralalix.sureifylib.datepicker.DatePickerDialog.OnDateCancelListener {

    Activity mActivity;

    TextView mToolbarTitle;

    TextView mPersonalInfo;

    TextView mPersonalDesc;

    TextView mInvalidLabel;

    RelativeLayout mInvalidDetailsLayout;

    ImageView mCloseMessage;

    LinearLayout mCompleteProfileActivityLayout;

    Button  mContinueBtn;

    private Context mContext;

    /**
     * Becomes true once any picker path accepts a date. From then on the date field's click
     * handler reopens the picker on prevDate instead of today.
     */
    boolean pickerStatus = false;

    /**
     * Today's date as MM/dd/yyyy, written each time the Material picker opens, whatever date the
     * picker starts on.
     */
    private String mFormattedDate;

    /**
     * Parallel to profileDetailsViewDTO.getData(): slot i holds the input for item i. For a gender
     * or state row this is the EditText inside the row that receives the chosen display text, so
     * validate sees the row as filled.
     */
    EditText inputEditText[];

    /**
     * Label views, in the same index order as inputEditText.
     */
    TextView textLabel[];

    /**
     * Day, month and year last loaded into a picker. The month is stored 1-based, as month + 1, so
     * a Calendar month of 0 is kept as 1.
     */
    int dobDay;

    int dobMonth;

    int dobYear;

    /**
     * Chosen birth date as MM/dd/yyyy. It is stored under "dob" in the IDFORMPREF preferences and
     * nowhere else.
     */
    String dobDate;

    /**
     * Index of the last state option tapped in the state dialog.
     */
    int stateIndex;

    /**
     * Hint view of the gender row. It is non-null only after addQALayout has built that row.
     */
    TextView mGenderAnswer;

    RelativeLayout genderLayout;

    RelativeLayout stateLayout;

    /**
     * Hint view of the state row, assigned by addStateLayout. updateFieldErrorStates reads its
     * text to decide whether a state has been picked.
     */
    TextView answerHint;

    /**
     * Midnight of the last accepted birth date. It is reused as the picker's starting date and is
     * the source of hashMapDate and dobDate.
     */
    Date prevDate;

    /**
     * Name of the second preferences file, which mirrors the dob, gender and state entries written
     * to "personal_info".
     */
    private String IDFORMPREF = "personal_info_form";

    /**
     * Birth date as yyyy-MM-dd, the value submitted for the date_of_birth key. It stays empty
     * until a date is accepted.
     */
    private String hashMapDate = "";

    /**
     * Date the next picker opens on, chosen by the date field's click handler or by the inner
     * dialog.
     */
    Date defaultDate;

    /**
     * Option key of the chosen gender, submitted instead of the displayed label.
     */
    private String genderValue="";

    /**
     * Option key of the chosen state, submitted instead of the displayed label.
     */
    private String sateValueString="";

    /**
     * Last unmasked SSN text with dashes, such as 123-45-6789. It is kept apart from the field
     * because the field shows a masked form whenever it is unfocused.
     */
    private String SSNText ="";

    /**
     * Empty unless the launching intent carried a "policyData" extra. A non-empty value switches
     * cancel and success navigation to the policy flow.
     */
    private String policyData="";

    /**
     * Index into inputEditText of the field the date callbacks write into. It is replaced by the
     * real index when the date field is clicked.
     */
    private int datePosition=4;

    /**
     * Set to "date_of_birth" by the date field's click handler. showDate adds a maximum date of
     * today only for this type.
     */
    private String dateType="";

    /**
     * slideup hides the error banner and slidedown reveals it; both are loaded in init before any
     * banner can be shown.
     */
    Animation slideup, slidedown;

    /**
     * Locale.US "MMMM dd, yyyy" formatter for the date field's text. It is assigned only while
     * building a date_of_birth row, and every picker callback that accepts a date uses it.
     */
    private SimpleDateFormat simpleDateFormat;

    private LexisCompleteProfileViewModel lexisCompleteProfileViewModel;

    private ProfilePostDataDTO profilePostDataDTO;

    /**
     * Form description from the view model. It is null until profileDetails runs, and init builds
     * no rows while it is null.
     */
    private ProfileDetailsViewDTO profileDetailsViewDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before init looks up the toolbar, banner and container
        // views.
        setContentView(R.layout.activity_complete_profile);
        mContext = this;
        // The extra is read before initObjs and init because both use policyData, one to choose
        // request arguments and the other for navigation.
        if (getIntent().hasExtra("policyData")) {
                policyData=getIntent().getStringExtra("policyData");
        }
        // init runs here while profileDetailsViewDTO is still null, so it only wires the toolbar,
        // banner and Continue button. The form rows are built when profileDetails calls init
        // again.
        init();
        initObjs();
        // The announcement comes after init because mToolbarTitle is only assigned there.
        Utils.announce(mToolbarTitle,mToolbarTitle.getText().toString());
    }

    private void initObjs() {
        // The view model reports back through this activity's ProfileData methods.
        lexisCompleteProfileViewModel = new LexisCompleteProfileViewModel(this, mContext);
        // When the extra was present, the second argument is the literal "policyData", whatever
        // the extra's value was. The actual value is passed only on submit.
        if(policyData.isEmpty()){
            lexisCompleteProfileViewModel.getProfileData(true,"","");
        }else{
            lexisCompleteProfileViewModel.getProfileData(true,"policyData","");
        }

    }

    /**
     * Looks up and wires the shared views. When profileDetailsViewDTO is set, it adds one row per
     * data item in order, so row i's views land in slot i of textLabel and inputEditText. It runs
     * once from onCreate and again from profileDetails, so the toolbar, banner and Continue wiring
     * is set up twice.
     */
    private void init() {
        mActivity = this;


//        ADD EVENTS
        DataController dc = new DataController(mActivity);
        // Records a viewed event, once for each init call.
        dc.saveEvent("veiwed_signup_form","Signup: Personal information form");

//        SET THE ID SCREEN TOOLBAR
        AppBarLayout appBarLayout = (AppBarLayout) mActivity.findViewById(R.id.loginToolbar);
        TextView toolbarBack = (TextView) appBarLayout.findViewById(R.id.toolbarCancel);
        TextView toolbarHelp = (TextView) appBarLayout.findViewById(R.id.toolbarHelp);
        mToolbarTitle = (TextView) appBarLayout.findViewById(R.id.toolbarTitle);
        mToolbarTitle.setTypeface(fontUtils.getAppBoldFont());
        toolbarHelp.setTypeface(fontUtils.getAppRegularFont());
        toolbarBack.setTypeface(fontUtils.getAppRegularFont());
        toolbarBack.setVisibility(View.VISIBLE);
        toolbarBack.setText(getString(R.string.cancel));
        // Cancel goes through the same confirmation as the system back button.
        toolbarBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                backNavigation();
            }
        });

        toolbarHelp.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Help records its own event before opening ContactSupport.
                DataController dc = new DataController(getApplicationContext());
                dc.saveEvent("tapped_personal_information_help_screen_1");
                startActivity(new Intent(mContext, ContactSupport.class));
            }
        });

//        ANIMATIONS
        slideup = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down_from_top);

//        INITIALIZE INVALID DETAILS ALERT BANNER
        mInvalidLabel = (TextView) findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());
        mInvalidDetailsLayout = (RelativeLayout) findViewById(R.id.invalidDetailsLayout);
        mCloseMessage = (ImageView) findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close error banner");
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The slide-up animation starts before the banner becomes INVISIBLE. INVISIBLE
                // keeps the banner's space in the layout, so the form below does not shift.
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });

//        INTIALIZE PERSONAL INFO
        mPersonalInfo = (TextView) findViewById(R.id.personalInfo);
        mPersonalInfo.setTypeface(fontUtils.getAppBoldFont());
        mPersonalDesc = (TextView) findViewById(R.id.personalDesc);
        mPersonalDesc.setTypeface(fontUtils.getAppRegularFont());
        // The description comes from app settings when "verify_identity_description_text" is
        // present; otherwise the layout's own text is kept.
        mPersonalDesc.setText(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("verify_identity_description_text",mPersonalDesc.getText().toString()));
        mCompleteProfileActivityLayout=(LinearLayout)findViewById(R.id.idScreenLayout);
        // Rows are added only once the form description has arrived.
        if (profileDetailsViewDTO != null) {
            // Both arrays are sized to the item count. Each row builder fills slot i before the
            // rules below read inputEditText[i].
            textLabel = new TextView[profileDetailsViewDTO.getData().size()];
            inputEditText = new EditText[profileDetailsViewDTO.getData().size()];
            for (int i = 0; i < profileDetailsViewDTO.getData().size(); i++) {
                // Gender and state items get a tappable picker row; every other key gets a plain
                // label and text field.
                if (profileDetailsViewDTO.getData().get(i).getKey().equalsIgnoreCase("gender")) {
                    mCompleteProfileActivityLayout.addView(addQALayout(profileDetailsViewDTO.getData().get(i).getTitle(),profileDetailsViewDTO.getData().get(i).getPlaceholder(),i));
                } else if (profileDetailsViewDTO.getData().get(i).getKey().equalsIgnoreCase("state")) {
                    mCompleteProfileActivityLayout.addView(addStateLayout(profileDetailsViewDTO.getData().get(i).getTitle(),profileDetailsViewDTO.getData().get(i).getPlaceholder(),i));
                } else {
                    mCompleteProfileActivityLayout.addView(addInputLayout(profileDetailsViewDTO.getData().get(i).getTitle(),profileDetailsViewDTO.getData().get(i).getPlaceholder(),i));
                }
                // The keyboard type comes from the rule's getIos value, matched case-insensitively
                // against four names. Any other value leaves the layout's input type, and an empty
                // value skips the block.
                if(!TextUtils.isEmpty(profileDetailsViewDTO.getData().get(i).getRules().getKeyboard().getIos())) {
                    if (profileDetailsViewDTO.getData().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("default")) {
                        inputEditText[i].setInputType(InputType.TYPE_CLASS_TEXT);
                    } else if (profileDetailsViewDTO.getData().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("phonepad")) {
                        inputEditText[i].setInputType(InputType.TYPE_CLASS_PHONE);
                    } else if (profileDetailsViewDTO.getData().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("numberpad")) {
                        inputEditText[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else if (profileDetailsViewDTO.getData().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("emailaddress")) {
                        inputEditText[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    }
                }

                // setFilters replaces the whole filter list. When both min and max are present,
                // the max filter wins; a min alone sets no length limit. A non-numeric value makes
                // parseInt throw NumberFormatException.
                if (!TextUtils.isEmpty(profileDetailsViewDTO.getData().get(i).getRules().getMinVal()) && !TextUtils.isEmpty(profileDetailsViewDTO.getData().get(i).getRules().getMaxVal())) {
                    int maxLength = Integer.parseInt(profileDetailsViewDTO.getData().get(i).getRules().getMinVal());
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    inputEditText[i].setFilters(FilterArray);
                }

                if (!TextUtils.isEmpty(profileDetailsViewDTO.getData().get(i).getRules().getMaxVal())) {
                    int maxLength = Integer.parseInt(profileDetailsViewDTO.getData().get(i).getRules().getMaxVal());
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    inputEditText[i].setFilters(FilterArray);
                }

                // Only the last row gets the Done action, except that the phone row below also
                // gets it wherever it sits.
                if (i == profileDetailsViewDTO.getData().size() - 1) {
                    inputEditText[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
                }


                // A phone row is capped at 14 characters, the length of a fully formatted number
                // such as (123) 456-7890. This cap replaces any rule-based filter set above.
                if (profileDetailsViewDTO.getData().get(i).getKey().equalsIgnoreCase("phone_number")) {
                    inputEditText[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(14);
                    inputEditText[i].setFilters(FilterArray);
                    final int phoneIndex = i;
                    // All three methods are overridden without calling super, so only the
                    // formatting below runs, not the base class's own.
                    inputEditText[i].addTextChangedListener(new PhoneNumberFormattingTextWatcher() {

                        // Number of characters between the cursor and the end before the edit. It
                        // is used to put the cursor back at the same distance from the end after
                        // reformatting.
                        private int cursorComplement;
                        private boolean backspacingFlag = false;
                        // Set before this watcher's own setText. The nested afterTextChanged call
                        // that setText triggers then only clears the flag, without formatting
                        // again.
                        private boolean editedFlag = false;

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            cursorComplement = s.length() - inputEditText[phoneIndex].getSelectionStart();
                            // backspacing := newLength < oldLength
                            backspacingFlag = count > after;
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            String string = s.toString();
                            // Formatting starts from the digits alone, so existing brackets,
                            // spaces and dashes are rebuilt each time.
                            String phone = string.replaceAll("[^\\d]", "");
                            if (!editedFlag) {
                                // Six or more digits while typing forward give the full pattern:
                                // digits 1234567 become (123) 456-7. While backspacing no
                                // formatting happens, so the user can delete separators.
                                if (phone.length() >= 6 && !backspacingFlag) {
                                    editedFlag = true;
                                    String ans = "(" + phone.substring(0, 3) + ") " + phone.substring(3, 6) + "-" + phone.substring(6);
                                    inputEditText[phoneIndex].setText(ans);
                                    inputEditText[phoneIndex].setSelection(inputEditText[phoneIndex].getText().length() - cursorComplement);
                                } else if (phone.length() >= 3 && !backspacingFlag) {
                                    editedFlag = true;
                                    String ans = "(" + phone.substring(0, 3) + ") " + phone.substring(3);
                                    inputEditText[phoneIndex].setText(ans);
                                    inputEditText[phoneIndex].setSelection(inputEditText[phoneIndex].getText().length() - cursorComplement);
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


                // An SSN row shows the full number while focused and a masked form otherwise;
                // SSNText holds the real value between the two.
                if (profileDetailsViewDTO.getData().get(i).getKey().equalsIgnoreCase("ssn")) {
                    final int ssnIndex = i;
                    inputEditText[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            // Gaining focus restores the unmasked text. That text change passes
                            // through the watcher below, which stores it back into SSNText.
                            if (hasFocus) {
                                inputEditText[ssnIndex].setText(SSNText);
                            } else {
                                // Losing focus masks by digit count; for example 123456789 becomes
                                // XXX-XX-6789.
                                int length = SSNText.replace("-", "").trim().length();
                                String SSNmaskedText = SSNText.replace("-", "").trim();
                                maskSSN(length, inputEditText[ssnIndex], SSNmaskedText);
                            }
                        }
                    });
                    InputFilter[] FilterArray = new InputFilter[1];
                    // Eleven characters fit nine digits and two dashes, as in 123-45-6789.
                    FilterArray[0] = new InputFilter.LengthFilter(11);
                    inputEditText[i].setFilters(FilterArray);
                    inputEditText[i].addTextChangedListener(new TextWatcher() {

                        private boolean mShouldDeleteSpace;

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            // Notes whether the character just before the edit point is a dash,
                            // which marks a backspace that should also drop that dash.
                            if (start > 0) {
                                mShouldDeleteSpace =
                                        "-".equals(s.subSequence(start - 1, start).toString());
                            }
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // No op
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // The watcher detaches itself so that its own setText does not run
                            // afterTextChanged again.
                            inputEditText[ssnIndex].removeTextChangedListener(this);
                            int selectionIndex = inputEditText[ssnIndex].getSelectionStart();
                            String formattedString = formatText(s);
                            inputEditText[ssnIndex].setText(formattedString);
                            // Masked text contains X and must not overwrite the real number. Only
                            // text typed or restored while focused is stored.
                            if (!formattedString.contains("X")) {
                                SSNText = formattedString;
                            }
                            // The cursor shifts by the number of characters formatting added or
                            // removed. Typing the fourth digit of 1234 turns the text into 123-4,
                            // so a cursor at 4 moves to 5.
                            inputEditText[ssnIndex].setSelection(selectionIndex + (formattedString.length() - s.length()));
                            if (mShouldDeleteSpace) {
                                mShouldDeleteSpace = false;
                            }
                            inputEditText[ssnIndex].addTextChangedListener(this);
                        }

                        // Acts only at lengths 4 and 7, just after a digit is added following 123
                        // or 123-45: 1234 becomes 123-4 and 123-456 becomes 123-45-6. After a
                        // backspace that removed the character following a dash, the trailing dash
                        // is dropped instead, so 123-4 backspaced to 123- becomes 123.
                        private String formatText(CharSequence text) {
                            StringBuilder formatted = new StringBuilder();
                            if (text.length() == 4 || text.length() == 7) {
                                if (!mShouldDeleteSpace) {
                                    formatted.append(
                                            text.subSequence(0, text.length() - 1) + "-" + text.charAt(text.length() - 1));
                                } else {
                                    formatted.append(text.subSequence(0, text.length() - 1));
                                }
                            } else {
                                formatted.append(text);
                            }
                            return formatted.toString();
                        }
                    });
                }

//            SET CURRENT DATE FOR CALENDER
                if (profileDetailsViewDTO.getData().get(i).getKey().equalsIgnoreCase("date_of_birth")) {
                    // The birth date can be set only through a picker. The soft keyboard is
                    // suppressed, the cursor hidden and the field made unfocusable, so taps reach
                    // the click listener below.
                    Utils.disableSoftInputFromAppearing(inputEditText[i]);
                    final Calendar cal = GregorianCalendar.getInstance();
                    cal.setTime(new Date());
                    cal.add(Calendar.YEAR, 0);
                    Date today = cal.getTime();
                    // Today's date, formatted in the default locale, serves as the hint and shows
                    // the expected format.
                    SimpleDateFormat month_date = new SimpleDateFormat("MMMM dd, yyyy");
                    String month_name = month_date.format(today);
                    inputEditText[i].setCursorVisible(false);
                    inputEditText[i].setHintTextColor(UIUtils.themeAttributeToColor(R.attr.greyLightMedium, this, R.color.greyLightMedium));
                    inputEditText[i].setHint(month_name);
                    inputEditText[i].setFocusable(false);


                    simpleDateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
                    final int dobIndex = i;
                    inputEditText[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // A picker opens on the last accepted date if there is one, otherwise
                            // on today.
                            if (pickerStatus) {
                                if (prevDate != null) {
                                    defaultDate = prevDate;
                                } else {
                                    defaultDate = cal.getTime();
                                }
                            } else {
                                defaultDate = cal.getTime();
                            }

                            // Records which field the date callbacks should fill and marks the
                            // request as a birth date.
                            datePosition = dobIndex;
                            dateType = "date_of_birth";
                            String mon = (String) DateFormat.format("MM", defaultDate);
                            String year = (String) DateFormat.format("yyyy", defaultDate);
                            String day = (String) DateFormat.format("dd", defaultDate);
                            // App setting enable_date_picker set to "1" selects the spinner
                            // dialog; any other value, or a missing key, selects the Material
                            // picker. The month is passed 0-based, so an MM of 07 becomes 6.
                            if(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_date_picker","0").equalsIgnoreCase("1")){
                                showDate(Integer.parseInt(year), Integer.parseInt(mon) - 1, Integer.parseInt(day), R.style.DatePickerSpinner);
                            }else{
                                showMaterialDatePicker(Integer.parseInt(year), Integer.parseInt(mon) - 1, Integer.parseInt(day));
                            }


                        }
                    });
                }
            }
        }

        mContinueBtn = (Button) findViewById(R.id.continueBtn);
        mContinueBtn.setTypeface(fontUtils.getAppBoldFont());
        // Continue first refreshes field backgrounds and filters, then validates, and posts only
        // when validate returns true.
        mContinueBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                DataController dc = new DataController(getApplicationContext());
                dc.saveEvent("tapped_personal_information_continue_screen_1");

                updateFieldErrorStates();
                // validate stops at the first empty or invalid field. Its banner message replaces
                // any message shown by updateFieldErrorStates.
                boolean i = validate(inputEditText);
                if(i== true){
                    // Keys come from the form description. Picker rows submit option keys and the
                    // date row submits yyyy-MM-dd instead of the displayed text.
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    for(int j=0; j<profileDetailsViewDTO.getData().size(); j++) {
                        if (profileDetailsViewDTO.getData().get(j).getKey().equalsIgnoreCase("date_of_birth")) {
                            hashMap.put(profileDetailsViewDTO.getData().get(j).getKey().toString(), hashMapDate);
                        } else if (profileDetailsViewDTO.getData().get(j).getKey().equalsIgnoreCase("state")) {
                            hashMap.put(profileDetailsViewDTO.getData().get(j).getKey().toString(), sateValueString);
                        } else if (profileDetailsViewDTO.getData().get(j).getKey().equalsIgnoreCase("gender")) {
                            hashMap.put(profileDetailsViewDTO.getData().get(j).getKey().toString(), genderValue);
                        } else if (profileDetailsViewDTO.getData().get(j).getKey().equalsIgnoreCase("ssn")) {
                            // Dashes are removed so nine digits are sent, for example 123456789.
                            hashMap.put(profileDetailsViewDTO.getData().get(j).getKey().toString(), SSNText.trim().replace("-", ""));
                        }  else if (profileDetailsViewDTO.getData().get(j).getKey().equalsIgnoreCase("phone_number")) {
                            // A short phone number aborts the whole submit with a fixed message,
                            // even though validate returned true.
                            if(inputEditText[j].getText().length()<14){
                                mInvalidLabel.setText("Invalid phone number");
                                    mInvalidDetailsLayout.startAnimation(slidedown);
                                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                                    final Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            boolean isTalkBackIsOn = Utils.isAccessibiltyEnabled(LexisCompleteProfileTwoActivity.this);
                                            if(!isTalkBackIsOn) {
                                                mInvalidDetailsLayout.startAnimation(slideup);
                                                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                    }, 3500);
                                    return;
                            }else {
                                // Reads fixed positions of (123) 456-7890: substring(1, 4) gives
                                // 123, substring(6, 9) gives 456 and substring(10, 14) gives 7890,
                                // so 1234567890 is sent.
                                hashMap.put(profileDetailsViewDTO.getData().get(j).getKey().toString(), inputEditText[j].getText().toString().substring(1, 4)+inputEditText[j].getText().toString().substring(6, 9)+inputEditText[j].getText().toString().substring(10, 14));
                            }
                        }else {
                            // Every other row sends its trimmed text.
                            hashMap.put(profileDetailsViewDTO.getData().get(j).getKey().toString(), inputEditText[j].getText().toString().trim());
                        }
                    }


                    // The actual policyData value goes with the submit, and the outcome arrives
                    // through profilePostDetails.
                    lexisCompleteProfileViewModel.postProfileData(hashMap,policyData);
                }

                Log.i("gh", String.valueOf(i));
            }
        });


    }

    /**
     * Opens a Material date picker on the given date, with the month 0-based. An accepted date is
     * stored the same way as in onDateSet, except that an under-18 date brings up an alert dialog
     * instead of the banner.
     */
    private void showMaterialDatePicker(int year, int month, int day) {
        final Calendar today = Calendar.getInstance();
        dobDay = day;
        dobMonth = month + 1;
        dobYear = year;
        today.setTime(new Date());
        today.add(Calendar.YEAR, 0);
        Date today3 = today.getTime();
        SimpleDateFormat month_date = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        mFormattedDate = month_date.format(today3);
        // Initialize material date picker

        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
        CalendarConstraints.Builder calendarConstraints = (new CalendarConstraints.Builder());
        Calendar calendar = GregorianCalendar.getInstance();
        // Only the date fields change; the calendar keeps the current time of day.
        calendar.set(year, month, day);
        // No date after the present moment can be chosen.
        calendarConstraints.setEnd(Calendar.getInstance().getTimeInMillis());

        // The Material picker takes its selection as UTC milliseconds. The local date is printed
        // and parsed back as UTC so the highlighted day matches the requested one. If parsing
        // fails, selection stays 0, the start of the epoch.
        long selection = 0;
        SimpleDateFormat convertToUTC = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss", Locale.ENGLISH);
        try {
            convertToUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = convertToUTC.parse(convertDate(String.valueOf(calendar.getTimeInMillis()), "dd/MM/yyyy hh:mm:ss"));
            convertToUTC.setTimeZone(TimeZone.getDefault());
            selection = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        builder.setSelection(selection);
        // Apply to calendar constraint

        long minDate = 0L;
        // WeekDayValidator receives 0 and the current time as its bounds.
        calendarConstraints.setValidator(new WeekDayValidator(minDate, Calendar.getInstance().getTimeInMillis()));
        try {
            // An IllegalArgumentException from building or showing with these constraints is
            // caught below and only logged, and no picker appears.
            builder.setCalendarConstraints(calendarConstraints.build());
            final MaterialDatePicker<Long> materialDatePicker = builder.build();
            materialDatePicker.show(getSupportFragmentManager(), materialDatePicker.toString());

            materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
                @Override
                public void onPositiveButtonClick(Long selection) {
                    // The selection is read back in UTC, the picker's own zone, so the year, month
                    // and day match the tapped day regardless of the device's zone.
                    Calendar datetext = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    datetext.setTimeInMillis(selection);
                    int year = datetext.get(Calendar.YEAR);
                    int month = datetext.get(Calendar.MONTH);
                    int day = datetext.get(Calendar.DAY_OF_MONTH);

                    pickerStatus = true;
                    // The chosen day is rebuilt as local midnight for comparison and display.
                    Calendar newDate = new GregorianCalendar(year, month, day);

                    Calendar cal = new GregorianCalendar();
                    // cal is this moment minus 18 years; a birth date after it means the person is
                    // under 18.
                    cal.add(Calendar.YEAR,-18);

                    // The age check applies only when app setting
                    // enable_datepicker_retrict_to_18years is "1"; otherwise any date up to today
                    // is accepted.
                    if(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_datepicker_retrict_to_18years","0").equalsIgnoreCase("1")) {
                        if (cal.before(newDate)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
                            builder.setMessage(R.string.please_enter_date_of_birth_less_than_18);
                            // Add the button
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });
                            builder.show();
                            // A rejected date clears the field, so validate will report it as
                            // empty. hashMapDate and prevDate keep any earlier accepted value.
                            inputEditText[datePosition].setText("");
                        } else {
                            inputEditText[datePosition].setText(simpleDateFormat.format(newDate.getTime()));
                            SimpleDateFormat db_dateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            SimpleDateFormat df = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);

                            try {
                                // The Locale.US display text is parsed back with a Locale.US
                                // "MMMM dd, yyyy" parser, then round-tripped through yyyy-MM-dd.
                                // This leaves prevDate at midnight of the chosen day. If parsing
                                // throws, prevDate keeps whatever it held before.
                                Date d1 = df.parse(simpleDateFormat.format(newDate.getTime()));
                                String db_formatedDate = db_dateformat.format(d1);
                                prevDate = db_dateformat.parse(db_formatedDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // Both stored forms derive from prevDate: day 7 of month 3 in year Y
                            // gives hashMapDate Y-03-07 and dobDate 03/07/Y.
                            hashMapDate = db_dateformat.format(prevDate);
                            String month_name = new SimpleDateFormat("MMMM dd, yyyy").format(prevDate);
                            SimpleDateFormat spf = new SimpleDateFormat("MM/dd/yyyy");
                            dobDate = spf.format(prevDate);
                            // The two preference files hold different date formats under the same
                            // "dob" key. commit writes synchronously before returning.
                            SharedPreferences personalInfo = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE);
                            SharedPreferences.Editor editor = personalInfo.edit();
                            editor.putString("dob", hashMapDate);
                            editor.commit();
                            SharedPreferences personalInfo1 = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = personalInfo1.edit();
                            editor1.putString("dob", dobDate);
                            editor1.commit();
                        }
                    }else{
                        // Without the age check the chosen date is accepted as is, following the
                        // same steps as the accepted branch above.
                        inputEditText[datePosition].setText(simpleDateFormat.format(newDate.getTime()));
                        SimpleDateFormat db_dateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        SimpleDateFormat df = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);

                        try {
                            Date d1 = df.parse(simpleDateFormat.format(newDate.getTime()));
                            String db_formatedDate = db_dateformat.format(d1);
                            prevDate = db_dateformat.parse(db_formatedDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        hashMapDate = db_dateformat.format(prevDate);
                        String month_name = new SimpleDateFormat("MMMM dd, yyyy").format(prevDate);
                        SimpleDateFormat spf = new SimpleDateFormat("MM/dd/yyyy");
                        dobDate = spf.format(prevDate);
                        SharedPreferences personalInfo = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE);
                        SharedPreferences.Editor editor = personalInfo.edit();
                        editor.putString("dob", hashMapDate);
                        editor.commit();
                        SharedPreferences personalInfo1 = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = personalInfo1.edit();
                        editor1.putString("dob", dobDate);
                        editor1.commit();
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            Log.e("", e.getMessage());
        }
    }


    /**
     * Formats a millisecond count, given as a decimal string, in the device's default time zone. A
     * non-numeric string makes parseLong throw NumberFormatException.
     */
    public static String convertDate(String dateInMilliseconds, String dateFormat) {
        return DateFormat.format(dateFormat, Long.parseLong(dateInMilliseconds)).toString();
    }

    /**
     * Both paths record the same cancel event and ask the same question; they differ only in what
     * confirming does.
     */
    private void backNavigation() {
        if(!policyData.isEmpty()){
            DataController dc = new DataController(getApplicationContext());
            dc.saveEvent("cancelled_persoal_information_screen_1");
            AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            alert.setMessage(getString(R.string.dou_you_want_exit_the_verification));
            alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    // In the policy flow, confirming only closes this screen and returns to
                    // whatever started it.
                    finish();

                }
            });
            alert.setNegativeButton(getString(R.string.no_thanks), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();

                }
            });

            alert.show();
        }else{
            DataController dc = new DataController(getApplicationContext());
            dc.saveEvent("cancelled_persoal_information_screen_1");
            AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            alert.setMessage(getString(R.string.dou_you_want_exit_the_verification));
            alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    // Outside the policy flow, confirming opens the main screen, and
                    // finishAffinity closes this activity and the activities below it in the task
                    // that share its affinity.
                    startActivity(new Intent(getApplicationContext(), SlidingMainActivity.class));
                    finishAffinity();

                }
            });
            alert.setNegativeButton(getString(R.string.no_thanks), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();

                }
            });

            alert.show();
        }

    }

    /**
     * Shows the spinner date dialog, with this activity receiving onDateSet and onCancelled; the
     * month is 0-based. Only birth-date requests get a maximum of today; any other type has no
     * upper bound.
     */
    void showDate(int year, int month, int day, @StyleRes int spinnerTheme) {
        final Calendar today = Calendar.getInstance();

        if (dateType.equalsIgnoreCase("date_of_birth")) {
            com.dralalix.sureifylib.datepicker.DatePickerDialog builder = new SpinnerDatePickerDialogBuilder()
                    .context(this)
                    .callback(this)
                    .onCancel(this)
                    .spinnerTheme(spinnerTheme)
                    .defaultDate(year, month, day)
                    .maxDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
                    .build();
            builder.show();
            // The buttons are styled after show(). Each is null-checked, so if the dialog returns
            // no button it is left as built.
            Button nbutton = builder.getButton(DialogInterface.BUTTON_POSITIVE);
            if (nbutton != null) {
                nbutton.setTypeface(fontUtils.getAppBoldFont());
                nbutton.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary,mActivity,R.color.primary));
                nbutton.setAllCaps(false);
            }
            Button nbutton1 = builder.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (nbutton1 != null) {
                nbutton1.setTypeface(fontUtils.getAppBoldFont());
                nbutton1.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary,mActivity,R.color.primary));
                nbutton1.setAllCaps(false);
            }

        }
        else {
            com.dralalix.sureifylib.datepicker.DatePickerDialog builder = new SpinnerDatePickerDialogBuilder()
                    .context(this)
                    .callback(this)
                    .onCancel(this)
                    .spinnerTheme(spinnerTheme)
                    .defaultDate(year, month, day)
                    .build();
            builder.show();
            Button nbutton = builder.getButton(DialogInterface.BUTTON_POSITIVE);
            if (nbutton != null) {
                nbutton.setTypeface(fontUtils.getAppBoldFont());
                nbutton.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary,mActivity,R.color.primary));
                nbutton.setAllCaps(false);
            }
            Button nbutton1 = builder.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (nbutton1 != null) {
                nbutton1.setTypeface(fontUtils.getAppBoldFont());
                nbutton1.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary,mActivity,R.color.primary));
                nbutton1.setAllCaps(false);
            }

        }



    }

    /**
     * Receives the spinner dialog's choice with a 0-based month. It applies the same age check and
     * storage as the Material path, but reports an under-18 date through the banner instead of a
     * dialog.
     */
    @Override
    public void onDateSet(@NonNull DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        pickerStatus=true;
        Calendar newDate = new GregorianCalendar(year, monthOfYear, dayOfMonth);

        Calendar cal = new GregorianCalendar();
        cal.add(Calendar.YEAR,-18);
        if(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_datepicker_retrict_to_18years","0").equalsIgnoreCase("1")) {
            if (cal.before(newDate)) {
                mInvalidLabel.setText(getString(R.string.please_enter_date_of_birth_less_than_18));

                mInvalidDetailsLayout.startAnimation(slidedown);
                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean isTalkBackIsOn = Utils.isAccessibiltyEnabled(LexisCompleteProfileTwoActivity.this);
                        if(!isTalkBackIsOn) {
                            mInvalidDetailsLayout.startAnimation(slideup);
                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 3500);
                // The field is left empty, so the next validate fails on it.
                inputEditText[datePosition].setText("");
            } else {
                inputEditText[datePosition].setText(simpleDateFormat.format(newDate.getTime()));
                SimpleDateFormat db_dateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                SimpleDateFormat df = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);

                try {
                    Date d1 = df.parse(simpleDateFormat.format(newDate.getTime()));
                    String db_formatedDate = db_dateformat.format(d1);
                    prevDate = db_dateformat.parse(db_formatedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // hashMapDate goes into the submit map, while dobDate, the MM/dd/yyyy form, goes
                // only to the IDFORMPREF file.
                hashMapDate = db_dateformat.format(prevDate);
                String month_name = new SimpleDateFormat("MMMM dd, yyyy").format(prevDate);
                SimpleDateFormat spf = new SimpleDateFormat("MM/dd/yyyy");
                dobDate = spf.format(prevDate);
                SharedPreferences personalInfo = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE);
                SharedPreferences.Editor editor = personalInfo.edit();
                editor.putString("dob", hashMapDate);
                editor.commit();
                SharedPreferences personalInfo1 = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE);
                SharedPreferences.Editor editor1 = personalInfo1.edit();
                editor1.putString("dob", dobDate);
                editor1.commit();
            }
        }else {
            // Without the age check, any date the dialog allows is accepted; for a birth date that
            // means up to today.
            inputEditText[datePosition].setText(simpleDateFormat.format(newDate.getTime()));
            SimpleDateFormat db_dateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat df = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);

            try {
                Date d1 = df.parse(simpleDateFormat.format(newDate.getTime()));
                String db_formatedDate = db_dateformat.format(d1);
                prevDate = db_dateformat.parse(db_formatedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            hashMapDate = db_dateformat.format(prevDate);
            String month_name = new SimpleDateFormat("MMMM dd, yyyy").format(prevDate);
            SimpleDateFormat spf = new SimpleDateFormat("MM/dd/yyyy");
            dobDate = spf.format(prevDate);
            SharedPreferences personalInfo = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE);
            SharedPreferences.Editor editor = personalInfo.edit();
            editor.putString("dob", hashMapDate);
            editor.commit();
            SharedPreferences personalInfo1 = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE);
            SharedPreferences.Editor editor1 = personalInfo1.edit();
            editor1.putString("dob", dobDate);
            editor1.commit();
        }

    }

    /**
     * Cancelling changes nothing; the field and the stored dates keep their previous values.
     */
    @Override
    public void onCancelled(@NonNull DatePicker view) {

    }

    /**
     * Click handler for the state row. It builds a dialog from the option list and, on a pick,
     * shows the option's value but keeps its key in sateValueString for submission.
     */
    class OptionsClickListener implements View.OnClickListener {

        //take options list from the calling function
        List<ProfileDetailsViewDTO.DropdownValue> mOptionsList;
        TextView mPickerHint;

        /**
         * Index into inputEditText of the row to fill. addStateLayout passes the index of the
         * first item keyed state.
         */
        int position = 0;

        OptionsClickListener(List<ProfileDetailsViewDTO.DropdownValue> dropdownValueList, TextView pickerHint, int position) {
            //constructor to initialize the options list
            this.mOptionsList = dropdownValueList;
            this.mPickerHint = pickerHint;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Once clicked displays a dialog box
            // with list of options
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);

            // Set the dialog title
            builder.setTitle("Select a state");
            // Keys and values are split into parallel arrays, so dialog item index i maps to both.
            List<String> keys = new ArrayList<>();
            List<String> values = new ArrayList<>();
            for(int i=0; i<mOptionsList.size(); i++){
                keys.add(mOptionsList.get(i).getKey());
                values.add(mOptionsList.get(i).getValue());
            }

            String mOptions[] = values.toArray(new String[values.size()]);
            String mOptionsKeys[] = keys.toArray(new String[keys.size()]);

            builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    stateIndex = i;
                    // Update the text of selected value in
                    // textview
                    mPickerHint.setText(mOptions[stateIndex]);
                    sateValueString= mOptionsKeys[stateIndex];
                    // Filling the row's EditText makes validate treat the state as answered.
                    inputEditText[position].setText(mOptions[stateIndex]);
                    // Each preference file gets an entry named by the option key, holding the
                    // display value, rather than a fixed "state" entry. Picking a different state
                    // therefore adds another entry instead of replacing the first.
                    SharedPreferences personalInfo = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE);
                    SharedPreferences.Editor editor = personalInfo.edit();
                    editor.putString(mOptionsKeys[stateIndex], mOptions[stateIndex]);
                    editor.commit();
                    SharedPreferences personalInfo1 = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = personalInfo1.edit();
                    editor1.putString(mOptionsKeys[stateIndex], mOptions[stateIndex]);
                    editor1.commit();
                }
            });

            // Create the alert dialog
            // using alert dialog builder
            androidx.appcompat.app.AlertDialog dialog = builder.create();
            // Finally, display the dialog box
            dialog.show();
        }
    }

    /**
     * Same dialog flow as OptionsClickListener, for the gender row, but both preference files
     * store the chosen option key under the fixed name "gender".
     */
    class GenderClickListener implements View.OnClickListener {
        List<ProfileDetailsViewDTO.DropdownValue> mOptionsList;
        TextView mPickerHint;
        int position = 0;

        GenderClickListener(List<ProfileDetailsViewDTO.DropdownValue> dropdownValueList, TextView pickerHint, int position) {
            //constructor to initialize the options list
            this.mOptionsList = dropdownValueList;
            this.mPickerHint = pickerHint;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Once clicked displays a dialog box
            // with list of options
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);

            // Set the dialog title
            builder.setTitle("Select a gender");
            List<String> keys = new ArrayList<>();
            List<String> values = new ArrayList<>();
            for(int i=0; i<mOptionsList.size(); i++){
                keys.add(mOptionsList.get(i).getKey());
                values.add(mOptionsList.get(i).getValue());
            }

            String mOptions[] = values.toArray(new String[values.size()]);
            String mOptionsKeys[] = keys.toArray(new String[keys.size()]);

            builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mPickerHint.setText(mOptions[i]);
                    // The Continue handler submits this key, not the label.
                    genderValue = mOptionsKeys[i];
                    inputEditText[position].setText(mOptions[i]);
                    SharedPreferences personalInfo = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE);
                    SharedPreferences.Editor editor = personalInfo.edit();
                    editor.putString("gender", mOptionsKeys[i]);
                    editor.commit();
                    SharedPreferences personalInfo1 = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = personalInfo1.edit();
                    editor1.putString("gender", mOptionsKeys[i]);
                    editor1.commit();
                }
            });
            androidx.appcompat.app.AlertDialog dialog = builder.create();
            // Finally, display the dialog box
            dialog.show();
        }
    }

    /**
     * Back goes through the same confirmation as the toolbar's Cancel, so it never closes the
     * screen directly.
     */
    @Override
    public void onBackPressed() {
        backNavigation();
    }

    /**
     * A plain dialog around the platform DatePicker, laid out from dialog_calendar, that writes
     * the chosen date into every date_of_birth row. It shares pickerStatus, prevDate, hashMapDate
     * and dobDate with the other picker paths.
     */
    private class DatePickerDialog extends Dialog {
        public Dialog dialog;
        TextView mOkay, mCancel;
        LinearLayout bill_layout;
        android.widget.DatePicker mDatePicker;
        public Activity activity;
        String mFormattedDate;

        private DatePickerDialog (Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_calendar);
            mDatePicker = (android.widget.DatePicker) findViewById(R.id.datePicker);
            final Calendar today = GregorianCalendar.getInstance();
            today.setTime(new Date());
            today.add(Calendar.YEAR, -30);
            // After an earlier choice the picker opens on prevDate; otherwise it opens on the date
            // 30 years before today.
            if (pickerStatus == true) {
                defaultDate = prevDate;
            } else {
                defaultDate = today.getTime();
            }
            SimpleDateFormat month_date = new SimpleDateFormat("MMMM dd, yyyy");
            month_date.format(defaultDate);
            String day = (String) DateFormat
                    .format("EEEE", defaultDate); // Thursday
            String month = (String) DateFormat
                    .format("MMM", defaultDate); // Jun
            String mon = (String) DateFormat.format("MM", defaultDate);
            String year = (String) DateFormat.format("yyyy", defaultDate);
            String date = (String) DateFormat.format("dd", defaultDate);
            // The month is 0-based in init, so MM is reduced by one. The null listener means
            // changes are read only when Okay is tapped.
            mDatePicker.init(Integer.parseInt(year), Integer.parseInt(mon) - 1, Integer.parseInt(date), null);
            // Dates after now cannot be picked.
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
                        // Month and day are not zero-padded, so year Y, month 3, day 7 gives
                        // Y-3-7. The yyyy-MM-dd parser still reads that, and formatting it again
                        // gives Y-03-07 for hashMapDate.
                        String welcomeFormat = dobYear + "-" + dobMonth + "-" + dobDay;
                        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        prevDate = spf.parse(welcomeFormat);
                        hashMapDate = spf.format(prevDate);

                        // A future date only shows a toast. prevDate, hashMapDate and pickerStatus
                        // have already been updated by this point.
                        if (System.currentTimeMillis() < prevDate.getTime()) {
                            Toast.makeText(mActivity, "Invalid date", Toast.LENGTH_LONG).show();
                        } else {
                            String month_name = new SimpleDateFormat("MMMM dd, yyyy").format(prevDate);
                            SimpleDateFormat spf1 = new SimpleDateFormat("MM/dd/yyyy");
                            dobDate = spf1.format(prevDate);
                            SharedPreferences personalInfo = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE);
                            SharedPreferences.Editor editor = personalInfo.edit();
                            editor.putString("dob", hashMapDate);
                            editor.commit();
                            SharedPreferences personalInfo1 = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = personalInfo1.edit();
                            editor1.putString("dob", dobDate);
                            editor1.commit();

                            // Every date_of_birth row gets the text, in the default-locale MMMM
                            // dd, yyyy form.
                            for(int i =0; i<profileDetailsViewDTO.getData().size(); i++){
                                if (profileDetailsViewDTO.getData().get(i).getKey().equalsIgnoreCase("date_of_birth")){
                                    inputEditText[i].setText(month_name);
                                }
                            }

                        }

                        // Runs for past and future dates alike; a parse failure skips it and
                        // leaves the dialog open.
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
     * Picks a mask by digit count, 0 to 9, and shows the masked result. Digits one to five become
     * X, grouped 3-2-4 with dashes, and digits six to nine stay visible. Zero digits, or more than
     * nine, clear the field.
     */
    private void maskSSN( int length,EditText ssnEdittext,String SSNMaskeText){
        switch (length){
            case 0:
                ssnEdittext.setText("");
                break;

            case 1:
                String data1 = maskCardNumber(SSNMaskeText,"X");
                ssnEdittext.setText(data1);
                break;

            case 2:
                String data2 = maskCardNumber(SSNMaskeText,"XX");
                ssnEdittext.setText(data2);
                break;

            case 3:
                String data3 = maskCardNumber(SSNMaskeText,"XXX");
                ssnEdittext.setText(data3);
                break;

            case 4:
                String data4 = maskCardNumber(SSNMaskeText,"XXX-X");
                ssnEdittext.setText(data4);
                break;

            case 5:
                String data5 = maskCardNumber(SSNMaskeText,"XXX-XX");
                ssnEdittext.setText(data5);
                break;

            case 6:
                // From six digits on, the # marks reveal digits: 123456 gives XXX-XX-6.
                String data6 = maskCardNumber(SSNMaskeText,"XXX-XX-#");
                ssnEdittext.setText(data6);
                break;

            case 7:
                String data7 = maskCardNumber(SSNMaskeText,"XXX-XX-##");
                ssnEdittext.setText(data7);
                break;

            case 8:
                String data8 = maskCardNumber(SSNMaskeText,"XXX-XX-###");
                ssnEdittext.setText(data8);
                break;

            case 9:
                String data9 = maskCardNumber(SSNMaskeText,"XXX-XX-####");
                ssnEdittext.setText(data9);
                break;

            default:
                ssnEdittext.setText("");
                break;
        }
    }

    /**
     * Walks the mask from left to right with a separate index into cardNumber. A # copies the next
     * digit; a dash is copied without using a digit; any other character, including X, is copied
     * while skipping one digit. With 123456789 and XXX-XX-####, the index reaches 5 after the Xs,
     * so the result is XXX-XX-6789.
     */
    public static String maskCardNumber(String cardNumber, String mask) {

        // format the number
        int index = 0;
        StringBuilder maskedNumber = new StringBuilder();
        for (int i = 0; i < mask.length(); i++) {
            try {
                char c = mask.charAt(i);
                if (c == '#') {
                    maskedNumber.append(cardNumber.charAt(index));
                    index++;
                } else if (c == 'x') {
                    maskedNumber.append(c);
                    index++;
                } else if (c == '-') {
                    maskedNumber.append(c);
                } else {
                    maskedNumber.append(c);
                    index++;
                }
            } catch (Exception e) {
                // When a # asks for a digit beyond the end of cardNumber, charAt throws. The catch
                // drops that one character and the loop goes on.
                e.printStackTrace();
            }
        }
        return maskedNumber.toString();
    }


    /**
     * Checks fields in form order and stops at the first failure, showing that item's validation
     * message in the banner. Only emptiness after trimming and email format are checked. fields
     * must be parallel to profileDetailsViewDTO.getData(), since index i reads that item's
     * message.
     */
    private boolean validate(EditText[] fields){
        for(int i = 0; i < fields.length; i++){

            EditText currentField = fields[i];

            if(currentField.getText().toString().trim().equals("")) {
                mInvalidLabel.setText(profileDetailsViewDTO.getData().get(i).getValidationMessage());
                mInvalidDetailsLayout.startAnimation(slidedown);
                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                // The banner hides after 3.5 seconds unless Utils.isAccessibiltyEnabled returns
                // true at that moment; in that case it stays until closed.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean isTalkBackIsOn = Utils.isAccessibiltyEnabled(LexisCompleteProfileTwoActivity.this);
                        if(!isTalkBackIsOn) {
                            mInvalidDetailsLayout.startAnimation(slideup);
                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 3500);
                return false;
            } else if (profileDetailsViewDTO.getData().get(i).getKey().equalsIgnoreCase("email")) {
                if(!Utils.isValidEmail(currentField.getText().toString())) {
                    mInvalidLabel.setText(profileDetailsViewDTO.getData().get(i).getValidationMessage());
                    mInvalidDetailsLayout.startAnimation(slidedown);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean isTalkBackIsOn = Utils.isAccessibiltyEnabled(LexisCompleteProfileTwoActivity.this);
                            if(!isTalkBackIsOn) {
                                mInvalidDetailsLayout.startAnimation(slideup);
                                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 3500);
                    return false;
                }
            }
        }

        return true; //Returns true if all good
    }

    /**
     * Every background is reset first. The banner appears for an invalid email or a phone shorter
     * than 14 characters, and the length filters are set again, with max replacing min. Phone rows
     * end with the 14-character filter.
     */
    private void updateFieldErrorStates() {
        // Reset each field's background, then flag invalid ones
        for(int i=0; i<profileDetailsViewDTO.getData().size();i++) {
            inputEditText[i].setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getTheme()));
            if(profileDetailsViewDTO.getData().get(i).getKey().equalsIgnoreCase("email")) {
                if (!Utils.isValidEmail(inputEditText[i].getText().toString())) {
                    mInvalidLabel.setText(profileDetailsViewDTO.getData().get(i).getValidationMessage());
                    mInvalidDetailsLayout.startAnimation(slidedown);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean isTalkBackIsOn = Utils.isAccessibiltyEnabled(LexisCompleteProfileTwoActivity.this);
                            if(!isTalkBackIsOn) {
                                mInvalidDetailsLayout.startAnimation(slideup);
                                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 3500);
                    // minVal and maxVal are checked with isEmpty directly here, so both must be
                    // non-null for every item that reaches these checks.
                    if (!profileDetailsViewDTO.getData().get(i).getRules().getMinVal().isEmpty() && !profileDetailsViewDTO.getData().get(i).getRules().getMaxVal().isEmpty()) {
                        int maxLength = Integer.parseInt(profileDetailsViewDTO.getData().get(i).getRules().getMinVal());
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        inputEditText[i].setFilters(FilterArray);
                    }

                    if (!profileDetailsViewDTO.getData().get(i).getRules().getMaxVal().isEmpty()) {
                        int maxLength = Integer.parseInt(profileDetailsViewDTO.getData().get(i).getRules().getMaxVal());
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        inputEditText[i].setFilters(FilterArray);
                    }
                }
            } else if(profileDetailsViewDTO.getData().get(i).getKey().equalsIgnoreCase("phone_number")) {
                if(inputEditText[i].getText().toString().length()<14) {

                    mInvalidLabel.setText(profileDetailsViewDTO.getData().get(i).getValidationMessage());
                    mInvalidDetailsLayout.startAnimation(slidedown);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean isTalkBackIsOn = Utils.isAccessibiltyEnabled(LexisCompleteProfileTwoActivity.this);
                            if(!isTalkBackIsOn) {
                                mInvalidDetailsLayout.startAnimation(slideup);
                                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 3500);
                    if (!profileDetailsViewDTO.getData().get(i).getRules().getMinVal().isEmpty() && !profileDetailsViewDTO.getData().get(i).getRules().getMaxVal().isEmpty()) {
                        int maxLength = Integer.parseInt(profileDetailsViewDTO.getData().get(i).getRules().getMinVal());
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        inputEditText[i].setFilters(FilterArray);
                    }

                    if (!profileDetailsViewDTO.getData().get(i).getRules().getMaxVal().isEmpty()) {
                        int maxLength = Integer.parseInt(profileDetailsViewDTO.getData().get(i).getRules().getMaxVal());
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        inputEditText[i].setFilters(FilterArray);
                    }
                    inputEditText[i].setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
                }
            } else {
                // For every row that is neither email nor phone, the state and gender hint views
                // are checked, not that row's own text. A picked value restores that picker's
                // background.
                if(answerHint!=null) {
                    if (answerHint.getText().toString().equals("")) {
                        if (!profileDetailsViewDTO.getData().get(i).getRules().getMinVal().isEmpty() && !profileDetailsViewDTO.getData().get(i).getRules().getMaxVal().isEmpty()) {
                            int maxLength = Integer.parseInt(profileDetailsViewDTO.getData().get(i).getRules().getMinVal());
                            InputFilter[] FilterArray = new InputFilter[1];
                            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                            inputEditText[i].setFilters(FilterArray);
                        }

                        if (!profileDetailsViewDTO.getData().get(i).getRules().getMaxVal().isEmpty()) {
                            int maxLength = Integer.parseInt(profileDetailsViewDTO.getData().get(i).getRules().getMaxVal());
                            InputFilter[] FilterArray = new InputFilter[1];
                            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                            inputEditText[i].setFilters(FilterArray);
                        }
                    }else {
                        stateLayout.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getTheme()));
                    }
                }
                if(mGenderAnswer!=null){
                    if(mGenderAnswer.getText().toString().equals("")) {
                        if (!profileDetailsViewDTO.getData().get(i).getRules().getMinVal().isEmpty() && !profileDetailsViewDTO.getData().get(i).getRules().getMaxVal().isEmpty()) {
                            int maxLength = Integer.parseInt(profileDetailsViewDTO.getData().get(i).getRules().getMinVal());
                            InputFilter[] FilterArray = new InputFilter[1];
                            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                            inputEditText[i].setFilters(FilterArray);
                        }

                        if (!profileDetailsViewDTO.getData().get(i).getRules().getMaxVal().isEmpty()) {
                            int maxLength = Integer.parseInt(profileDetailsViewDTO.getData().get(i).getRules().getMaxVal());
                            InputFilter[] FilterArray = new InputFilter[1];
                            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                            inputEditText[i].setFilters(FilterArray);
                        }
                    }else {
                        genderLayout.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getTheme()));
                    }
                }

                // An empty row has its rule filters applied again; a filled row keeps its current
                // filters.
                if(inputEditText[i].getText().toString().equals("")) {

                    if (!profileDetailsViewDTO.getData().get(i).getRules().getMinVal().isEmpty() && !profileDetailsViewDTO.getData().get(i).getRules().getMaxVal().isEmpty()) {
                        int maxLength = Integer.parseInt(profileDetailsViewDTO.getData().get(i).getRules().getMinVal());
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        inputEditText[i].setFilters(FilterArray);
                    }

                    if (!profileDetailsViewDTO.getData().get(i).getRules().getMaxVal().isEmpty()) {
                        int maxLength = Integer.parseInt(profileDetailsViewDTO.getData().get(i).getRules().getMaxVal());
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        inputEditText[i].setFilters(FilterArray);
                    }

                }
            }
        }
    }

    /**
     * Inflates a label-and-text row, stores its two views in slot i and returns the row for the
     * caller to add. The caller then applies keyboard and length rules to inputEditText[i].
     */
    private View addInputLayout(String title, String hint,int i){


        LayoutInflater inflater = mActivity.getLayoutInflater();
        // Inflated without a parent, so the container supplies the row's layout parameters when
        // addView runs.
        View layoutView = inflater.inflate(R.layout.label_and_edittext, null);
        layoutView.requestLayout();

        textLabel[i] = (TextView) layoutView.findViewById(R.id.textLabel);
        textLabel[i].getLayoutParams();
        textLabel[i].setText(title);
        textLabel[i].setTypeface(fontUtils.getAppRegularFont());
        inputEditText[i] = (EditText) layoutView.findViewById(R.id.inputEditText);
        inputEditText[i].getLayoutParams();
        inputEditText[i].setHint(hint);
        inputEditText[i].setTypeface(fontUtils.getAppRegularFont());
        return layoutView;
    }

    /**
     * Builds a picker row from question_and_answer_item for the gender item: the title, the hint
     * view that will show the chosen label, and the otherOption EditText that receives the same
     * label. The returned row becomes clickable through genderOnClick.
     */
    private View addQALayout(String title, String hint, int i){

        LayoutInflater inflater = mActivity.getLayoutInflater();
        View layoutView = inflater.inflate(R.layout.question_and_answer_item, null);
        layoutView.requestLayout();
        textLabel[i] = (TextView) layoutView.findViewById(R.id.question);
        textLabel[i].getLayoutParams();
        textLabel[i].setText(title);
        textLabel[i].setTypeface(fontUtils.getAppRegularFont());
        TextView answerHint = (TextView) layoutView.findViewById(R.id.pickerHint);
        answerHint.setHint(hint);
        answerHint.setTypeface(fontUtils.getAppRegularFont());
        inputEditText[i] = (EditText) layoutView.findViewById(R.id.otherOption);
        inputEditText[i].getLayoutParams();
        inputEditText[i].setTypeface(fontUtils.getAppRegularFont());

        // The first item keyed gender supplies the options and position. Its hint view and
        // dialogBox layout are kept in the fields that updateFieldErrorStates reads.
        for(int j = 0; j<profileDetailsViewDTO.getData().size(); j++) {
            if (profileDetailsViewDTO.getData().get(j).getKey().equalsIgnoreCase("gender")) {
                mGenderAnswer = answerHint;
                genderLayout = (RelativeLayout) layoutView.findViewById(R.id.dialogBox);
                return genderOnClick(layoutView, profileDetailsViewDTO.getData().get(j).getDropdownValues(), answerHint, j);
            }
        }
        // Reached only when no item is keyed gender, in which case the row has no click handler.
        return layoutView;
    }

    /**
     * Builds a picker row for the state item in the same way as addQALayout, and wires it to the
     * state dialog.
     */
    private View addStateLayout(String title, String hint, int i){

        LayoutInflater inflater = mActivity.getLayoutInflater();
        View layoutView = inflater.inflate(R.layout.question_and_answer_item, null);
        layoutView.requestLayout();
        textLabel[i] = (TextView) layoutView.findViewById(R.id.question);
        textLabel[i].getLayoutParams();
        textLabel[i].setText(title);
        textLabel[i].setTypeface(fontUtils.getAppRegularFont());
        TextView answerHint = (TextView) layoutView.findViewById(R.id.pickerHint);
        answerHint.setHint(hint);
        answerHint.setTypeface(fontUtils.getAppRegularFont());
        inputEditText[i] = (EditText) layoutView.findViewById(R.id.otherOption);
        inputEditText[i].getLayoutParams();
        inputEditText[i].setTypeface(fontUtils.getAppRegularFont());
        // As with gender, the first item keyed state supplies the options and position, and its
        // hint view is kept in the answerHint field.
        for(int j = 0; j<profileDetailsViewDTO.getData().size(); j++) {
            if (profileDetailsViewDTO.getData().get(j).getKey().equalsIgnoreCase("state")) {
                stateLayout = (RelativeLayout) layoutView.findViewById(R.id.dialogBox);
                this.answerHint = answerHint;
                return statesOnClick(layoutView, profileDetailsViewDTO.getData().get(j).getDropdownValues(), answerHint, j);
            }
        }

        return layoutView;
    }

    /**
     * The whole row, not just the hint, opens the state dialog.
     */
    private View statesOnClick(View qAView, List<ProfileDetailsViewDTO.DropdownValue> mOptionsValues,TextView answerHint, int position){
        // assign the options list and text view
        // to the onclick listener
        qAView.setOnClickListener(new OptionsClickListener(mOptionsValues, answerHint, position));
        return qAView;
    }

    /**
     * Passes mGenderAnswer, which addQALayout set to the same hint view just before this call.
     */
    private View genderOnClick(View qAView, List<ProfileDetailsViewDTO.DropdownValue> mOptionsValues,TextView answerHint, int position){
        // assign the options list and text view
        // to the onclick listener
        qAView.setOnClickListener(new GenderClickListener(mOptionsValues, mGenderAnswer, position));
        return qAView;
    }

    /**
     * View model callback with the form description. It must be stored before init runs, because
     * init builds the rows from it.
     */
    @Override
    public void profileDetails(ProfileDetailsViewDTO profileDetailsViewDTO) {
        this.profileDetailsViewDTO = profileDetailsViewDTO;
        init();
    }

    /**
     * Routes by the response's data flags, checked in this order: questionnaire_validation true
     * ends the flow with a success message; profile true reopens LexisCompleteProfileActivity;
     * profile false with questions true opens LexisClientApplicatntActivity. Anything else shows
     * the technical-difficulties banner, including a null response or null data.
     */
    @Override
    public void profilePostDetails(ProfilePostDataDTO profilePostDataDTO) {
        this.profilePostDataDTO = profilePostDataDTO;

        if(profilePostDataDTO!=null && profilePostDataDTO.getData()!=null && profilePostDataDTO.getData().getQuestionnaire_validation().equals(true)) {
            // Stored in a static field, so the message outlives this activity.
            DralalixConfig.lexis_nexus_success = profilePostDataDTO.getSuccess().getMessage();
            if(!policyData.isEmpty()){
                new SkipActivity(this, "15019").execute();
                // If PolicyCompleteView is already in the task, CLEAR_TOP with SINGLE_TOP reuses
                // that instance and closes the activities above it, this one included.
                Intent intent=new Intent(this, PolicyCompleteView.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }else{
                // Outside the policy flow, the main screen receives the message as "successData",
                // and finishAffinity closes this screen and those under it that share its
                // affinity.
                startActivity(new Intent(mContext, SlidingMainActivity.class).putExtra("successData",profilePostDataDTO.getSuccess().getMessage()));
                new SkipActivity(this, "15019").execute();
                finishAffinity();
            }
        } else if(profilePostDataDTO!=null && profilePostDataDTO.getData()!=null && profilePostDataDTO.getData().getProfile().equals(true)) {
            if(!policyData.isEmpty()){
                // The policy flow is passed on as the literal marker "policyData", not the
                // original extra value.
                startActivity(new Intent(mContext, LexisCompleteProfileActivity.class).putExtra("policyData","policyData"));
                finish();
            }else{
                startActivity(new Intent(mContext, LexisCompleteProfileActivity.class));
                finish();
            }

        } else if(profilePostDataDTO!=null && profilePostDataDTO.getData()!=null && profilePostDataDTO.getData().getProfile().equals(false) && profilePostDataDTO.getData().getQuestions().equals(true)) {
            // Questions are pending. The whole response object goes to the policyholder-type
            // picker (LexisClientApplicatntActivity, the screen that reads "policyholder_types"),
            // which opens LexisQuestionsActivity; ProfilePostDataDTO is Serializable for putExtra.
            if(!policyData.isEmpty()) {
                Intent intent = new Intent(this, LexisClientApplicatntActivity.class);
                intent.putExtra("policyholder_types", profilePostDataDTO);
                intent.putExtra("secondTime", "secondTime");
                intent.putExtra("policyData","policyData");
                startActivity(intent);
                // This check repeats the outer one, so in the policy branch this screen always
                // finishes.
                if(!policyData.isEmpty()) {
                    finish();
                }
            }else{
                Intent intent = new Intent(this, LexisClientApplicatntActivity.class);
                intent.putExtra("policyholder_types", profilePostDataDTO);
                intent.putExtra("secondTime", "secondTime");
                startActivity(intent);
                // policyData is empty in this branch, so this screen stays on the back stack under
                // the next one.
                if(!policyData.isEmpty()) {
                    finish();
                }
            }
        } else {
            // Covers a null response, null data, and a response where none of the flags above
            // matched.
            mInvalidLabel.setText(getString(R.string.tech_difficulties));
            mInvalidDetailsLayout.startAnimation(slidedown);
            mInvalidDetailsLayout.setVisibility(View.VISIBLE);
            mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isTalkBackIsOn = Utils.isAccessibiltyEnabled(LexisCompleteProfileTwoActivity.this);
                    if(!isTalkBackIsOn) {
                        mInvalidDetailsLayout.startAnimation(slideup);
                        mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }, 3500);
        }

    }
}
