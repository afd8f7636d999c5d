/*
 * Builds a personal-information form from a list of field definitions delivered by the view model,
 * pre-fills it from an encrypted account profile cached in shared preferences, and posts the
 * entered answers back through the view model. onCreate runs init once before any definitions
 * exist, so only the toolbar and banner are wired; profileDetails later stores the definitions and
 * runs init again, directly or after UserDetails has fetched and cached the account. Each row
 * keeps an EditText in inputEditText at its list index, and picker rows (gender, state, date of
 * birth) also write their chosen keys into shared fields that the Continue handler reads when it
 * builds the post map. The post result arrives in profilePostDetails, which picks the next screen
 * from the returned flags.
 */
package com.dralalix.sureifylib.auth.lexisnexus.questions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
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

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.auth.lexisnexus.questions.viewmodel.LexisCompleteProfileViewModel;
import com.dralalix.sureifylib.auth.signUp.SkipActivity;
import com.dralalix.sureifylib.config.Config;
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
import com.dralalix.sureifylib.transport.HTTPMethods;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view model's callback for the form definition and the post result, and as the date
 * callback of the spinner picker that showDate opens; the Material picker is handled by its own
 * listener inside showMaterialDatePicker.
 */
public class LexisCompleteProfileActivity extends DralalixAppCompactAcivity implements LexisCompleteProfileViewModel.ProfileData, com.dralalix.sureifylib.datepicker.DatePickerDialog.OnDateSetListener, com.dralalix.sureifylib.datepicker.DatePickerDialog.OnDateCancelListener {

    Activity mActivity;
    Button mContinueBtn;
    LinearLayout mCompleteProfileActivityLayout;

    RelativeLayout mInvalidDetailsLayout;
    TextView mInvalidLabel;
    ImageView mCloseMessage;
    Animation slideup, slidedown;

    TextView mToolbarTitle, mPersonalInfo, mPersonalDesc;

    /**
     * Index of the most recent pick in the state dialog; the item listener sets it and then reads
     * it back to choose the key and value it stores in preferences.
     */
    int stateIndex;

    private ProfileDetailsViewDTO profileDetailsViewDTO;

    private ProgressDialog progress;
    private Context mContext;

    private ProfilePostDataDTO profilePostDataDTO;
    /**
     * Both arrays are indexed by a field's position in the definition list. init sizes them to the
     * list length and the add*Layout methods fill each slot, so every row, picker rows included,
     * has an EditText here for validate and the post map to read.
     */
    EditText[] inputEditText;
    TextView[] textLabel;
    private SharedPreferences offlineDetails;

    /**
     * prevDate is midnight of the last accepted birth date and is where the pickers reopen once
     * pickerStatus is true; defaultDate is the date a picker is about to open on.
     */
    Date prevDate, defaultDate;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Birth date in MM/dd/yyyy form, the form written under "dob" in the IDFORMPREF preferences.
     */
    String dobDate;
    /**
     * Birth date in yyyy-MM-dd form, sent as the date_of_birth value; it stays empty until a
     * picker or the cached profile sets it.
     */
    private String hashMapDate = "";
    /**
     * Dropdown key of the chosen state, not its display text; the post map sends this key.
     */
    private String sateValueString = "";
    /**
     * Dropdown key of the chosen gender; a cached profile sets it to "male" or "female".
     */
    private String genderValue = "";

    private LexisCompleteProfileViewModel lexisCompleteProfileViewModel;
    ArrayList<AsyncTask> mAsyncTasks;
    /**
     * The cached profile's person object; it stays null until init's loop has read the cache for
     * some row.
     */
    private JSONObject json_person = null;
    /**
     * Last unmasked SSN text with dashes, such as "123-45-6789"; the field shows it on focus and
     * the post map strips its dashes.
     */
    private String SSNText = "";

    private String mFormattedDate;
    int dobDay, dobMonth, dobYear;
    /**
     * Both come from intent extras; a non-empty policyData selects the policy flow in navigation,
     * and a non-empty try_gain enables pre-filling the birth date, state and gender from the
     * cache.
     */
    private String policyData = "", try_gain = "";
    /**
     * Row index that the picker callbacks write into; the date field's click listener sets it to
     * its own index before a picker opens.
     */
    private int datePosition = 4;

    /**
     * DatePickerType
     */
    private String dateType = "";

    /**
     * The order matters: init runs while the definitions are still null, the extras are read next,
     * and initObjs needs policyData and try_gain to request the definitions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_profile);
        mContext = this;
        try {
            // With no definitions yet, this pass wires only the toolbar, header texts and error
            // banner.
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (getIntent().hasExtra("policyData")) {
            policyData = getIntent().getStringExtra("policyData");
        }
        if (getIntent().hasExtra("try_gain")) {
            try_gain = getIntent().getStringExtra("try_gain");
        }

        // Starts the definitions request; the view model answers through profileDetails.
        initObjs();
        Utils.announce(mToolbarTitle, mToolbarTitle.getText().toString());
    }

    /**
     * The second argument is "" or the literal marker "policyData", never the extra's own text;
     * try_gain is forwarded unchanged.
     */
    private void initObjs() {
        mAsyncTasks = new ArrayList<>();
        lexisCompleteProfileViewModel = new LexisCompleteProfileViewModel(this, mContext);
        if (policyData.isEmpty()) {
            lexisCompleteProfileViewModel.getProfileData(false, "", try_gain);
        } else {
            lexisCompleteProfileViewModel.getProfileData(false, "policyData", try_gain);
        }
    }

    /**
     * Can run up to three times: from onCreate, then from profileDetails or UserDetails once the
     * definitions are stored. Each run logs the view event and rewires the toolbar, and the rows
     * are built only when profileDetailsViewDTO is non-null. A JSONException from the cached
     * profile leaves this method at once, so rows after it are not built and Continue stays
     * hidden.
     */
    private void init() throws JSONException {
        mActivity = this;

        new DataController(mActivity).saveEvent("veiwed_signup_form", "Signup: Personal information form");

        mContinueBtn = findViewById(R.id.continueBtn);
        // Hidden until the rows are built, so no post map can be made while inputEditText is still
        // unset.
        mContinueBtn.setVisibility(View.GONE);

        AppBarLayout photoIdToolbar = (AppBarLayout) mActivity.findViewById(R.id.loginToolbar);

        TextView mToolbarCancel = photoIdToolbar.findViewById(R.id.toolbarCancel);
        TextView mToolbarHelp = photoIdToolbar.findViewById(R.id.toolbarHelp);

        mToolbarTitle = photoIdToolbar.findViewById(R.id.toolbarTitle);
        mToolbarTitle.setTypeface(fontUtils.getAppBoldFont());

        mToolbarHelp.setTypeface(fontUtils.getAppRegularFont());
        mToolbarCancel.setTypeface(fontUtils.getAppRegularFont());
        mToolbarCancel.setVisibility(View.VISIBLE);

        mToolbarCancel.setText(getString(R.string.cancel));
        // Focus starts on the cancel action; the last line of this method requests it again after
        // the rows are added.
        mToolbarCancel.requestFocus();
        mToolbarCancel.setContentDescription(getString(R.string.cancel) + " Button");
        mToolbarHelp.setContentDescription(mToolbarHelp.getText().toString() + " Button");

        mToolbarCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                backNavigation();
            }
        });

        mToolbarHelp.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(getApplicationContext()).saveEvent("tapped_personal_information_help_screen_1");
                startActivity(new Intent(mContext, ContactSupport.class));
            }
        });

        slideup = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down_from_top);

        mInvalidLabel = (TextView) findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());
        mInvalidDetailsLayout = (RelativeLayout) findViewById(R.id.invalidDetailsLayout);
        mCloseMessage = (ImageView) findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close error banner");
        // Closing the banner plays the slide-up animation and hides it, leaving any entered text
        // as it is.
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });

        mPersonalInfo = (TextView) findViewById(R.id.personalInfo);
        mPersonalInfo.setTypeface(fontUtils.getAppBoldFont());

        mPersonalDesc = findViewById(R.id.personalDesc);
        mPersonalDesc.setTypeface(fontUtils.getAppRegularFont());
        // Text comes from the app settings JSON under verify_identity_description_text, falling
        // back to the text already in the layout.
        mPersonalDesc.setText(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("verify_identity_description_text", mPersonalDesc.getText().toString()));

        mCompleteProfileActivityLayout = (LinearLayout) findViewById(R.id.idScreenLayout);

        // From API 28 the views are marked as accessibility headings; older releases append "
        // heading" to the spoken description instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mToolbarTitle.setAccessibilityHeading(true);
            mPersonalInfo.setAccessibilityHeading(true);
        } else {
            mToolbarTitle.setContentDescription(mToolbarTitle.getText().toString() + " heading");
            mPersonalInfo.setContentDescription(mPersonalInfo.getText().toString() + " heading");
        }

        if (profileDetailsViewDTO != null) {

            // Both arrays must exist before the add*Layout calls below, which store into slot i.
            textLabel = new TextView[profileDetailsViewDTO.getData().size()];
            inputEditText = new EditText[profileDetailsViewDTO.getData().size()];

            for (int i = 0; i < profileDetailsViewDTO.getData().size(); i++) {

                View questionAnswerView;

                // Keys are matched case-insensitively: gender and state become tap-to-pick rows,
                // and any other key a plain label-and-text row. Each adds its view to the form in
                // list order.
                if (profileDetailsViewDTO.getData().get(i).getKey().equalsIgnoreCase("gender")) {
                    questionAnswerView = addQALayout(profileDetailsViewDTO.getData().get(i).getTitle(),
                            profileDetailsViewDTO.getData().get(i).getPlaceholder(), i);
                    mCompleteProfileActivityLayout.addView(questionAnswerView);
                } else if (profileDetailsViewDTO.getData().get(i).getKey().equalsIgnoreCase("state")) {
                    questionAnswerView = addStateLayout(profileDetailsViewDTO.getData().get(i).getTitle(),
                            profileDetailsViewDTO.getData().get(i).getPlaceholder(), i);
                    mCompleteProfileActivityLayout.addView(questionAnswerView);
                } else {
                    questionAnswerView = addInputLayout(profileDetailsViewDTO.getData().get(i).getTitle(),
                            profileDetailsViewDTO.getData().get(i).getPlaceholder(), i);
                    mCompleteProfileActivityLayout.addView(questionAnswerView);
                }

                // The cache is read again for every row, so each row is checked against the same
                // stored profile.
                offlineDetails = getSharedPreferences("offlineDetails", 0);
                String profileData = "";
                String mPrevStoredMessagesJsonArray;
                if (offlineDetails.contains("profile")) {
                    mPrevStoredMessagesJsonArray = offlineDetails.getString("profile", "");
                    // The stored value is decrypted before parsing; invalid JSON throws
                    // JSONException out of init.
                    JSONObject tempObj = new JSONObject(Utils.decrypt(mPrevStoredMessagesJsonArray));
                    // Nothing is pre-filled unless the top-level object has "type". data and
                    // person are re-parsed from getString, which accepts either nested objects or
                    // strings holding JSON.
                    if (tempObj.has("type")) {
                        String mDataJsonString = tempObj.getString("data");
                        JSONObject mDataJson = new JSONObject(mDataJsonString);
                        String mPersonJsonString = mDataJson.getString("person");
                        JSONObject mPersonJson = new JSONObject(mPersonJsonString);
                        // Later rows and addStateLayout read this field, so it holds the person
                        // object from this point on.
                        json_person = mPersonJson;

                        // For an ssn row this focus listener is replaced further down, since a
                        // view keeps one focus listener.
                        inputEditText[i].setBackground(getResources().getDrawable(R.drawable.focus_edittext_bg, getTheme()));
                        inputEditText[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    ((EditText) v).setSelection(((EditText) v).getText().length());
                                }
                            }
                        });

                        if (profileDetailsViewDTO.getData().get(i).getKey().equalsIgnoreCase("first_name")) {
                            profileData = mPersonJson.getString("first_name").trim();
                            if (!profileData.trim().isEmpty()) {
                                inputEditText[i].setText(profileData.trim());
                                inputEditText[i].setSelection(inputEditText[i].getText().length());
                            }
                        }

                        // The birth date is pre-filled only in a retry flow, when try_gain is
                        // non-empty.
                        if (try_gain != null && !try_gain.isEmpty()) {

                            if (profileDetailsViewDTO.getData().get(i).getKey().equalsIgnoreCase("date_of_birth")) {
                                profileData = mPersonJson.getString("date_of_birth").trim();
                                SimpleDateFormat readFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                                SimpleDateFormat readFormat1 = new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH);
                                SimpleDateFormat writeFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                dobDate = profileData;
                                // Marks a date as known so the date field's click listener opens
                                // the picker on prevDate rather than today.
                                pickerStatus = true;

                                if (!profileData.isEmpty()) {
                                    Date date = null;
                                    try {
                                        // The cache holds MM/dd/yyyy; the field shows the "MMMM
                                        // dd, yyyy" form, hashMapDate keeps yyyy-MM-dd for
                                        // posting, and prevDate is midnight of that day. If
                                        // parsing fails the field stays blank and hashMapDate
                                        // keeps its old value.
                                        date = readFormat.parse(profileData);
                                        String formattedDate = readFormat1.format(date);
                                        hashMapDate = writeFormat.format(date);
                                        prevDate = writeFormat.parse(hashMapDate);
                                        inputEditText[i].setText(formattedDate);

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        if (profileDetailsViewDTO.getData().get(i).getKey().equalsIgnoreCase("last_name")) {
                            profileData = mPersonJson.getString("last_name").trim();
                            if (!profileData.trim().isEmpty()) {
                                inputEditText[i].setText(profileData.trim());
                                inputEditText[i].setSelection(inputEditText[i].getText().length());
                            }

                        } else if (profileDetailsViewDTO.getData().get(i).getKey().equalsIgnoreCase("phone_number")) {

                            // 14 is the length of "(555) 123-4567", the full formatted form of ten
                            // digits.
                            InputFilter[] filterArray = new InputFilter[1];
                            filterArray[0] = new InputFilter.LengthFilter(14);
                            inputEditText[i].setFilters(filterArray);

                            // A literal "null" string in the cache counts as no number; otherwise
                            // every non-digit is stripped first.
                            if (!mPersonJson.getString("phone_number").equals("null")) {
                                profileData = mPersonJson.getString("phone_number").replaceAll("[^\\d]", "");
                            } else profileData = "";
                            int selectionEnd = inputEditText[i].getSelectionStart();
                            int inputLength = profileData.length() - selectionEnd;

                            // Six or more digits give "(555) 123-" plus the rest, e.g.
                            // "5551234567" becomes "(555) 123-4567"; three to five give "(555) "
                            // plus the rest; fewer than three digits leave the field untouched.
                            if (profileData.length() >= 6) {
                                profileData = "(" + profileData.substring(0, 3) + ") " + profileData.substring(3, 6) + "-" + profileData.substring(6);
                                inputEditText[i].setText(profileData);
                                inputEditText[i].setSelection(inputEditText[i].getText().length() - inputLength);

                            } else {
                                if (profileData.length() >= 3) {
                                    profileData = "(" + profileData.substring(0, 3) + ") " + profileData.substring(3);
                                    inputEditText[i].setText(profileData);
                                    inputEditText[i].setSelection(inputEditText[i].getText().length() - inputLength);
                                }

                            }
                            // Whichever branch ran, the cursor ends at the end of the text.
                            inputEditText[i].setSelection(inputEditText[i].getText().length());
                        }
                    }
                }

                // The keyboard rule is read from the ios entry: default, phonepad, numberpad and
                // emailaddress map to text, phone, number and email input types, compared without
                // case; any other value leaves the layout's own input type.
                if (!TextUtils.isEmpty(profileDetailsViewDTO.getData().get(i).getRules().getKeyboard().getIos())) {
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

                // setFilters replaces every filter, so the last call wins. Here max_val replaces
                // min_val; a min_val alone sets no length limit. The fixed phone (14) and SSN (11)
                // lengths set below replace both.
                // min_val and max_val must be decimal integers: parseInt throws otherwise, and
                // nothing around it catches the exception.
                if (!TextUtils.isEmpty(profileDetailsViewDTO.getData().get(i).getRules().getMinVal()) && !TextUtils.isEmpty(profileDetailsViewDTO.getData().get(i).getRules().getMaxVal())) {
                    int minVal = Integer.parseInt(profileDetailsViewDTO.getData().get(i).getRules().getMinVal());
                    InputFilter[] filterArray = new InputFilter[1];
                    filterArray[0] = new InputFilter.LengthFilter(minVal);
                    inputEditText[i].setFilters(filterArray);
                }

                if (!TextUtils.isEmpty(profileDetailsViewDTO.getData().get(i).getRules().getMaxVal())) {
                    int maxVal = Integer.parseInt(profileDetailsViewDTO.getData().get(i).getRules().getMaxVal());
                    InputFilter[] filterArray = new InputFilter[1];
                    filterArray[0] = new InputFilter.LengthFilter(maxVal);
                    inputEditText[i].setFilters(filterArray);
                }

                // These settings come after the min_val/max_val filters, so a phone row always
                // ends with a 14-character limit and the Done action.
                if (profileDetailsViewDTO.getData().get(i).getKey().equalsIgnoreCase("phone_number")) {
                    inputEditText[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
                    InputFilter[] filterArray = new InputFilter[1];
                    filterArray[0] = new InputFilter.LengthFilter(14);
                    inputEditText[i].setFilters(filterArray);
                    final int finalI1 = i;
                    // None of the three overrides calls super, so only the formatting written here
                    // runs on this field.
                    inputEditText[i].addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
                        private boolean backspacingFlag = false;
                        private boolean editedFlag = false;
                        private int cursorComplement;

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            // Remembers how far the cursor sat from the end before the edit, so it
                            // can be restored at the same distance from the end after
                            // reformatting.
                            cursorComplement = s.length() - inputEditText[finalI1].getSelectionStart();
                            // A change that removes more characters than it adds counts as a
                            // deletion, and deletions are not reformatted, so the user can delete
                            // brackets and dashes.
                            backspacingFlag = count > after;
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            String string = s.toString();
                            String phone = string.replaceAll("[^\\d]", "");

                            // setText below fires this watcher again; editedFlag makes that nested
                            // call skip formatting and reset the flag, which prevents endless
                            // reformatting.
                            if (!editedFlag) {
                                // Formatting rebuilds from digits only: typing a seventh digit
                                // into "(555) 123" yields digits "5551234" and the text "(555)
                                // 123-4".
                                if (phone.length() >= 6 && !backspacingFlag) {
                                    editedFlag = true;
                                    String ans = "(" + phone.substring(0, 3) + ") " + phone.substring(3, 6) + "-" + phone.substring(6);
                                    inputEditText[finalI1].setText(ans);
                                    inputEditText[finalI1].setSelection(inputEditText[finalI1].getText().length() - cursorComplement);
                                } else if (phone.length() >= 3 && !backspacingFlag) {
                                    editedFlag = true;
                                    String ans = "(" + phone.substring(0, 3) + ") " + phone.substring(3);
                                    inputEditText[finalI1].setText(ans);
                                    inputEditText[finalI1].setSelection(inputEditText[finalI1].getText().length() - cursorComplement);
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

                // The ssn row keeps the real digits in SSNText and shows a masked form whenever
                // the field is not focused.
                if (profileDetailsViewDTO.getData().get(i).getKey().equalsIgnoreCase("ssn")) {
                    final int finalI = i;
                    // This replaces the focus listener set from the cached profile, so on focus
                    // the field shows SSNText and the cursor moves to its end.
                    inputEditText[finalI].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                inputEditText[finalI].setText(SSNText);
                                inputEditText[finalI].setSelection(inputEditText[finalI].getText().length());
                            } else {
                                // The mask length is the number of digits entered, e.g. "123-45-6"
                                // has six digits and is shown as "XXX-XX-6".
                                int ssnMask = SSNText.replace("-", "").trim().length();
                                maskSSN(ssnMask, inputEditText[finalI], SSNText.replace("-", "").trim());
                            }
                        }
                    });
                    // 11 is the length of "123-45-6789", nine digits with two dashes.
                    InputFilter[] filterArray = new InputFilter[1];
                    filterArray[0] = new InputFilter.LengthFilter(11);
                    inputEditText[i].setFilters(filterArray);
                    inputEditText[i].addTextChangedListener(new TextWatcher() {
                        private boolean mShouldDeleteSpace;

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            // Set when the character just before the edit point is a dash;
                            // formatText then drops the trailing dash, so deleting the "4" in
                            // "123-4" leaves "123" rather than "123-".
                            if (start > 0)
                                mShouldDeleteSpace = "-".equals(s.subSequence(start - 1, start).toString());
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // The listener is removed during setText so the rewrite does not call
                            // afterTextChanged again.
                            inputEditText[finalI].removeTextChangedListener(this);
                            int cursorPosition = inputEditText[finalI].getSelectionStart();
                            String formatedText = formatText(s);
                            inputEditText[finalI].setText(formatedText);
                            // masked text is shown while unfocused, so only real digits are kept
                            if (!formatedText.contains("X")) SSNText = formatedText;
                            // The cursor shifts by the number of characters added or removed:
                            // typing the fourth digit turns "1234" with the cursor at 4 into
                            // "123-4" with the cursor at 5.
                            inputEditText[finalI].setSelection(cursorPosition + (formatedText.length() - s.length()));
                            if (mShouldDeleteSpace)
                                mShouldDeleteSpace = false;
                            inputEditText[finalI].addTextChangedListener(this);
                        }

                        // Only lengths 4 and 7 are changed: a dash goes in before the last
                        // character, so "1234" becomes "123-4" and "123-456" becomes "123-45-6";
                        // with the delete flag set, the last character is dropped instead.
                        private String formatText(CharSequence text) {
                            StringBuilder formatted = new StringBuilder();

                            if (text.length() == 4 || text.length() == 7) {
                                if (!mShouldDeleteSpace) {
                                    formatted.append(text.subSequence(0, text.length() - 1));
                                    formatted.append("-");
                                    formatted.append(text.charAt(text.length() - 1));
                                } else
                                    formatted.append(text.subSequence(0, text.length() - 1));
                            } else
                                formatted.append(text);
                            return formatted.toString();
                        }
                    });
                }

                if (profileDetailsViewDTO.getData().get(i).getKey().equalsIgnoreCase("date_of_birth")) {
                    // the date of birth is chosen from a date picker dialog, not typed
                    Utils.disableSoftInputFromAppearing(inputEditText[i]);

                    // Today's date, which the picker opens on when no birth date is known yet.
                    Calendar cal = GregorianCalendar.getInstance();
                    cal.setTime(new Date());
                    cal.add(Calendar.YEAR, -0);

                    Date currentDate = cal.getTime();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
                    String yesterday = dateFormat.format(currentDate);

                    // The field looks read-only: no cursor, and a lighter hint colour taken from
                    // the theme.
                    inputEditText[i].setCursorVisible(false);
                    inputEditText[i].setHintTextColor(UIUtils.themeAttributeToColor(R.attr.greyLightMedium, this, R.color.greyLightMedium));
                    inputEditText[i].setFocusable(true);
                    // Focusable but not focusable in touch mode, so a tap goes to the click
                    // listener below instead of first giving the field focus.
                    inputEditText[i].setFocusableInTouchMode(false);
                    final int finalI1 = i;
                    // Both picker callbacks format the chosen date with this US-locale "MMMM dd,
                    // yyyy" formatter, so they depend on this row having been built.
                    simpleDateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
                    inputEditText[i].setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // The picker opens on prevDate once a date has been set and prevDate
                            // is non-null, otherwise on today.
                            if (pickerStatus) {
                                if (prevDate != null) defaultDate = prevDate;
                                else defaultDate = cal.getTime();
                            } else defaultDate = cal.getTime();
                            // The date callbacks write into inputEditText[datePosition], so it has
                            // to point at this row before a picker opens.
                            datePosition = finalI1;
                            dateType = "date_of_birth";

                            String monthOfYear = (String) DateFormat.format("MM", defaultDate); // 06
                            String year = (String) DateFormat.format("yyyy", defaultDate); // 2013
                            String dayOfMonth = (String) DateFormat.format("dd", defaultDate); // 20

                            // An enable_date_picker setting of "1" opens the spinner picker, any
                            // other value the Material picker. Month strings are 1-based, so "06"
                            // is passed as 5 to match Calendar's 0-based months.
                            if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_date_picker", "0").equalsIgnoreCase("1"))
                                showDate(Integer.parseInt(year), Integer.parseInt(monthOfYear) - 1, Integer.parseInt(dayOfMonth), R.style.DatePickerSpinner);
                            else
                                showMaterialDatePicker(Integer.parseInt(year), Integer.parseInt(monthOfYear) - 1, Integer.parseInt(dayOfMonth));
                        }
                    });
                }
            }

            mContinueBtn.setVisibility(View.VISIBLE);
            mContinueBtn.setTypeface(fontUtils.getAppBoldFont());
            mContinueBtn.setOnClickListener(new OnSingleClickListener() {

                @Override
                public void onSingleClick(View v) {
                    // Logs the tap before any check, so taps that fail validation are logged too.
                    new DataController(getApplicationContext()).saveEvent("tapped_personal_information_continue_screen_1");

                    // Runs before validate; when both show the banner, validate's text is the one
                    // left visible because it is set later.
                    updateFieldErrorStates();

                    // validate stops at the first empty field or invalid email, and nothing is
                    // posted then.
                    boolean isValid = validate(inputEditText);
                    if (isValid) {
                        HashMap<String, String> postData = new HashMap<>();
                        // Each definition key maps to one post value: the date as yyyy-MM-dd,
                        // state and gender as their dropdown keys, the SSN as digits only, the
                        // phone as digits only, and any other row as its trimmed text.
                        for (int j = 0; j < profileDetailsViewDTO.getData().size(); j++) {
                            if (profileDetailsViewDTO.getData().get(j).getKey().equalsIgnoreCase("date_of_birth")) {
                                postData.put(profileDetailsViewDTO.getData().get(j).getKey(), hashMapDate);
                            } else if (profileDetailsViewDTO.getData().get(j).getKey().equalsIgnoreCase("state")) {
                                postData.put(profileDetailsViewDTO.getData().get(j).getKey(), sateValueString);
                            } else if (profileDetailsViewDTO.getData().get(j).getKey().equalsIgnoreCase("gender")) {
                                postData.put(profileDetailsViewDTO.getData().get(j).getKey(), genderValue);
                            } else if (profileDetailsViewDTO.getData().get(j).getKey().equalsIgnoreCase("ssn")) {
                                postData.put(profileDetailsViewDTO.getData().get(j).getKey(), SSNText.trim().replace("-", ""));
                            } else if (profileDetailsViewDTO.getData().get(j).getKey().equalsIgnoreCase("phone_number")) {
                                // A phone shorter than 14 characters is not fully formatted, so
                                // the banner is shown and the tap ends without posting. Otherwise
                                // characters 1-3, 6-8 and 10-13 of "(555) 123-4567" give
                                // "5551234567".
                                if (inputEditText[j].getText().length() < 14) {
                                    mInvalidLabel.setText("Invalid phone number");
                                    mInvalidDetailsLayout.startAnimation(slidedown);
                                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!Utils.isAccessibiltyEnabled(LexisCompleteProfileActivity.this)) {
                                                mInvalidDetailsLayout.startAnimation(slideup);
                                                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                    }, 3500);
                                    return;
                                } else
                                    postData.put(profileDetailsViewDTO.getData().get(j).getKey(), (inputEditText[j].getText().toString().substring(1, 4)) + inputEditText[j].getText().toString().substring(6, 9) + inputEditText[j].getText().toString().substring(10, 14));
                            } else
                                postData.put(profileDetailsViewDTO.getData().get(j).getKey(), inputEditText[j].getText().toString().trim());
                        }
                        // The view model reports the result through profilePostDetails.
                        lexisCompleteProfileViewModel.postProfileData(postData, policyData);
                    }
                    Log.i("gh", String.valueOf(isValid));

                }
            });

        }

        mContinueBtn.setTypeface(fontUtils.getAppBoldFont());
        mToolbarCancel.requestFocus();
    }

    /**
     * Becomes true once any date has been set, and tells the pickers to open on prevDate.
     */
    boolean pickerStatus = false;
    /**
     * Name of the second preferences file the pickers write to; it stores the birth date as
     * MM/dd/yyyy, while "personal_info" stores it as yyyy-MM-dd.
     */
    private String IDFORMPREF = "personal_info_form";

    /**
     * Opens a Material date picker preselected on the given day (month 0-based) and limited to
     * dates up to now. A confirmed date is checked against the optional 18-year rule, shown in the
     * field at datePosition, and stored in hashMapDate, dobDate, prevDate and both preference
     * files.
     */
    private void showMaterialDatePicker(int year, int monthOfYear, int dayOfMonth) {
        Calendar currentCalendar = Calendar.getInstance(); // This Calendar.getInstance() defaults to device's current time zone.
        dobDay = dayOfMonth;
        // The month is kept 1-based here, so month index 5 is stored as 6.
        dobMonth = monthOfYear + 1;
        dobYear = year;

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.YEAR, -0);

        Date currentDate = cal.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        // Today's date as MM/dd/yyyy.
        mFormattedDate = dateFormat.format(currentDate);

        MaterialDatePicker.Builder<Long> dateBuilder = MaterialDatePicker.Builder.datePicker();

        CalendarConstraints.Builder constraintsBuilderRange = new CalendarConstraints.Builder();
        Calendar lastWeek = GregorianCalendar.getInstance();
        // Holds the requested day at the current time of day in the device's time zone.
        lastWeek.set(year, monthOfYear, dayOfMonth);

        // No day after the current moment can be chosen.
        constraintsBuilderRange.setEnd(Calendar.getInstance().getTimeInMillis());

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss", Locale.ENGLISH);
        long milliseconds = 0;
        try {
            // The local date and time text is read back as UTC, giving the UTC instant with the
            // same wall-clock values that the picker's selection expects.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = sdf.parse(convertDate(String.valueOf(lastWeek.getTimeInMillis()), "dd/MM/yyyy hh:mm:ss"));
            sdf.setTimeZone(TimeZone.getDefault());
            milliseconds = date.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing fails, milliseconds stays 0 and the picker opens at the epoch.
        dateBuilder.setSelection(milliseconds);

        // The WeekDayValidator is given 0 and the current time as its two bounds.
        constraintsBuilderRange.setValidator(new WeekDayValidator(0, Calendar.getInstance().getTimeInMillis()));

        try {
            dateBuilder.setCalendarConstraints(constraintsBuilderRange.build());
            // Any exception while building or showing the picker is caught below and only logged.
            final MaterialDatePicker<Long> datePicker = dateBuilder.build();
            datePicker.show(getSupportFragmentManager(), datePicker.toString());

            datePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
                @Override
                public void onPositiveButtonClick(Long selection) {
                    // the picker's selection is read in UTC
                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    calendar.setTimeInMillis(selection);
                    int year = calendar.get(Calendar.YEAR);
                    int monthOfYear = calendar.get(Calendar.MONTH);
                    int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                    pickerStatus = true;
                    // Midnight of the chosen day in the device's time zone.
                    Calendar calendarD = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                    Calendar calendarNew = new GregorianCalendar();
                    // The cutoff is this moment 18 years ago; a chosen day after it means the
                    // person is under 18. A day 17 years ago is rejected, one 20 years ago is
                    // accepted.
                    calendarNew.add(Calendar.YEAR, -18);
                    // The age check runs only when enable_datepicker_retrict_to_18years is "1" in
                    // the app settings.
                    if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_datepicker_retrict_to_18years", "0").equalsIgnoreCase("1")) {
                        if (calendarNew.before(calendarD)) {

                            AlertDialog.Builder alert = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
                            alert.setMessage(R.string.please_enter_date_of_birth_less_than_18);
                            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            alert.show();
                            // A rejected date clears the field, but hashMapDate and prevDate keep
                            // any earlier value.
                            inputEditText[datePosition].setText("");
                        } else {
                            inputEditText[datePosition].setText(simpleDateFormat.format(calendarD.getTime()));
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            SimpleDateFormat dateFormat1 = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);

                            try {
                                // Formatting to "MMMM dd, yyyy" and parsing back through
                                // yyyy-MM-dd gives midnight of the chosen day as a Date.
                                prevDate = dateFormat.parse(dateFormat.format(dateFormat1.parse(simpleDateFormat.format(calendarD.getTime()))));

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            hashMapDate = dateFormat.format(prevDate);
                            new SimpleDateFormat("MMMM dd, yyyy").format(prevDate);
                            SimpleDateFormat dateFormatN = new SimpleDateFormat("MM/dd/yyyy");
                            dobDate = dateFormatN.format(prevDate);
                            // commit writes the preference synchronously before the method
                            // continues.
                            SharedPreferences.Editor editorPI = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                            editorPI.putString("dob", hashMapDate);
                            editorPI.commit();

                            SharedPreferences.Editor prefPDInfo = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                            prefPDInfo.putString("dob", dobDate);
                            prefPDInfo.commit();
                        }
                    } else {
                        inputEditText[datePosition].setText(simpleDateFormat.format(calendarD.getTime()));
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        SimpleDateFormat dateFormat1 = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);

                        try {
                            prevDate = dateFormat.parse(dateFormat.format(dateFormat1.parse(simpleDateFormat.format(calendarD.getTime()))));

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        hashMapDate = dateFormat.format(prevDate);
                        new SimpleDateFormat("MMMM dd, yyyy").format(prevDate);
                        SimpleDateFormat dateFormatN = new SimpleDateFormat("MM/dd/yyyy");
                        dobDate = dateFormatN.format(prevDate);
                        SharedPreferences.Editor editorPI = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                        editorPI.putString("dob", hashMapDate);
                        editorPI.commit();

                        SharedPreferences.Editor prefPDInfo = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                        prefPDInfo.putString("dob", dobDate);
                        prefPDInfo.commit();
                    }
                }
            });
        } catch (Exception e) {
            Log.e("", e.getMessage());
        }
    }

    /**
     * Builds a string by walking the mask: '#' copies the next input character, '-' is copied
     * without using an input character, and any other mask character is copied itself and skips
     * one input character.
     */
    public static String maskCardNumber(String cardNumber, String mask) {
        // format the number
        int index = 0;
        StringBuilder maskedNumber = new StringBuilder();
        // Worked case: with mask "XXX-XX-####" and digits "123456789", each X skips one digit and
        // each dash uses none, so the # marks read indexes 5 to 8 and give "XXX-XX-6789".
        for (int i = 0; i < mask.length(); i++) {
            try {
                char c = mask.charAt(i);
                switch (c) {
                    case '#': {
                        maskedNumber.append(cardNumber.charAt(index));
                        index++;
                        break;
                    }
                    case 'x': {
                        maskedNumber.append(c);
                        index++;
                        break;
                    }
                    case '-': {
                        maskedNumber.append(c);
                        break;
                    }
                    default: {
                        maskedNumber.append(c);
                        index++;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // return the masked number
        return maskedNumber.toString();
    }

    /**
     * Both branches log the cancel event and ask for confirmation. In the policy flow a confirmed
     * exit closes only this screen; otherwise it opens the sliding main screen and closes every
     * activity below this one in the task.
     */
    private void backNavigation() {
        if (!policyData.isEmpty()) {
            new DataController(getApplicationContext()).saveEvent("cancelled_persoal_information_screen_1");
            AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            alert.setMessage(getString(R.string.dou_you_want_exit_the_verification));
            alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    LexisCompleteProfileActivity.this.finish();
                    dialog.dismiss();
                }
            });
            alert.setNegativeButton(getString(R.string.no_thanks), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            alert.show();
        } else {
            new DataController(getApplicationContext()).saveEvent("cancelled_persoal_information_screen_1");
            AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            alert.setMessage(getString(R.string.dou_you_want_exit_the_verification));
            alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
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
     * Opens the spinner date picker on the given day, month 0-based; its result arrives in
     * onDateSet or onCancelled.
     */
    void showDate(int year, int month, int day, int spinnerTheme) {
        Calendar calendar = Calendar.getInstance();
        com.dralalix.sureifylib.datepicker.DatePickerDialog dialog;
        // For the birth date, days after today cannot be chosen; other date types have no upper
        // limit.
        if (dateType.equalsIgnoreCase("date_of_birth")) {
            dialog = new SpinnerDatePickerDialogBuilder()
                    .context(this)
                    .callback(this)
                    .onCancel(this)
                    .spinnerTheme(spinnerTheme)
                    .defaultDate(year, month, day)
                    .maxDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                    .build();
        } else {
            dialog = new SpinnerDatePickerDialogBuilder()
                    .context(this)
                    .callback(this)
                    .onCancel(this)
                    .spinnerTheme(spinnerTheme)
                    .defaultDate(year, month, day)
                    .build();
        }
        dialog.show();
        // Buttons are styled after show; the null checks guard against a dialog that lacks a
        // button.
        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (okButton != null) {
            okButton.setTypeface(fontUtils.getAppBoldFont());
            okButton.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, mActivity, R.color.primary));
            okButton.setAllCaps(false);
        }
        Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (cancelButton != null) {
            cancelButton.setTypeface(fontUtils.getAppBoldFont());
            cancelButton.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, mActivity, R.color.primary));
            cancelButton.setAllCaps(false);
        }
    }

    /**
     * Walks the fields in list order and stops at the first failure: an empty or blank field, or
     * an invalid email in a row keyed "email". The banner shows that row's validation message and
     * is announced to accessibility services.
     */
    private boolean validate(EditText[] inputFields) {
        for (int j = 0; j < inputFields.length; j++) {
            EditText inputField = inputFields[j];
            if (inputField.getText().toString().trim().equals("")) {
                mInvalidLabel.setText(profileDetailsViewDTO.getData().get(j).getValidationMessage());
                mInvalidDetailsLayout.startAnimation(slidedown);
                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());

                // After 3.5 seconds the banner hides itself, but only when accessibility services
                // are off, so screen-reader users can still reach it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!Utils.isAccessibiltyEnabled(LexisCompleteProfileActivity.this)) {
                            mInvalidDetailsLayout.startAnimation(slideup);
                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 3500);
                return false;
            }
            // The email check only runs for a non-empty field, since an empty one has already
            // returned above.
            if (profileDetailsViewDTO.getData().get(j).getKey().equalsIgnoreCase("email")) {
                if (!Utils.isValidEmail(inputField.getText().toString())) {
                    mInvalidLabel.setText(profileDetailsViewDTO.getData().get(j).getValidationMessage());
                    mInvalidDetailsLayout.startAnimation(slidedown);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!Utils.isAccessibiltyEnabled(LexisCompleteProfileActivity.this)) {
                                mInvalidDetailsLayout.startAnimation(slideup);
                                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 3500);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        backNavigation();
    }

    /**
     * Rebuilds the masked text from the digit count: up to five digits are all masked, and from
     * six on the digits after the fifth show. Counts of 0 or above 9 clear the field.
     */
    private void maskSSN(int ssnMask, EditText mSSN, String ssn) {
        switch (ssnMask) {
            case 0: {
                mSSN.setText("");
                break;
            }
            case 1: {
                String ssnM = maskCardNumber(ssn, "X");
                mSSN.setText(ssnM);
                break;
            }
            case 2: {
                String ssnM = maskCardNumber(ssn, "XX");
                mSSN.setText(ssnM);
                break;
            }
            case 3: {
                String ssnM = maskCardNumber(ssn, "XXX");
                mSSN.setText(ssnM);
                break;
            }
            case 4: {
                String ssnM = maskCardNumber(ssn, "XXX-X");
                mSSN.setText(ssnM);
                break;
            }
            case 5: {
                String ssnM = maskCardNumber(ssn, "XXX-XX");
                mSSN.setText(ssnM);
                break;
            }
            case 6: {
                String ssnM = maskCardNumber(ssn, "XXX-XX-#");
                mSSN.setText(ssnM);
                break;
            }
            case 7: {
                String ssnM = maskCardNumber(ssn, "XXX-XX-##");
                mSSN.setText(ssnM);
                break;
            }
            case 8: {
                String ssnM = maskCardNumber(ssn, "XXX-XX-###");
                mSSN.setText(ssnM);
                break;
            }
            case 9: {
                String ssnM = maskCardNumber(ssn, "XXX-XX-####");
                mSSN.setText(ssnM);
                break;
            }
            default: {
                mSSN.setText("");
                break;
            }
        }
    }

    /**
     * Resets every row's background, raises the banner for an invalid email or a phone under 14
     * characters, and for the other rows marks the state and gender pickers once they hold a
     * value. It also reapplies the min_val/max_val length filters. It only shows messages and
     * never blocks posting.
     */
    private void updateFieldErrorStates() {

        for (int j = 0; j < profileDetailsViewDTO.getData().size(); j++) {
            inputEditText[j].setBackground(getResources().getDrawable(R.drawable.focus_edittext_bg, getTheme()));
            if (profileDetailsViewDTO.getData().get(j).getKey().equalsIgnoreCase("email")) {
                if (!Utils.isValidEmail(inputEditText[j].getText().toString())) {
                    mInvalidLabel.setText(profileDetailsViewDTO.getData().get(j).getValidationMessage());
                    mInvalidDetailsLayout.startAnimation(slidedown);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!Utils.isAccessibiltyEnabled(LexisCompleteProfileActivity.this)) {
                                mInvalidDetailsLayout.startAnimation(slideup);
                                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 3500);
                }
            } else if (profileDetailsViewDTO.getData().get(j).getKey().equalsIgnoreCase("phone_number")) {
                if (inputEditText[j].getText().toString().length() < 14) {
                    mInvalidLabel.setText(profileDetailsViewDTO.getData().get(j).getValidationMessage());
                    mInvalidDetailsLayout.startAnimation(slidedown);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!Utils.isAccessibiltyEnabled(LexisCompleteProfileActivity.this)) {
                                mInvalidDetailsLayout.startAnimation(slideup);
                                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 3500);
                }
            } else {

                // answerHint and mGenderAnswer are single fields that point at the state and
                // gender picker labels, so these checks act on those pickers whichever row j is.
                if (answerHint != null) {
                    if (!answerHint.getText().toString().equals("")) {
                        stateLayout.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getTheme()));
                    }
                    if (!profileDetailsViewDTO.getData().get(j).getRules().getMinVal().isEmpty() && !profileDetailsViewDTO.getData().get(j).getRules().getMaxVal().isEmpty()) {
                        int minVal = Integer.parseInt(profileDetailsViewDTO.getData().get(j).getRules().getMinVal());
                        InputFilter[] filterArray = new InputFilter[1];
                        filterArray[0] = new InputFilter.LengthFilter(minVal);
                        inputEditText[j].setFilters(filterArray);
                    }
                    if (!profileDetailsViewDTO.getData().get(j).getRules().getMaxVal().isEmpty()) {
                        int maxVal = Integer.parseInt(profileDetailsViewDTO.getData().get(j).getRules().getMaxVal());
                        InputFilter[] filterArray = new InputFilter[1];
                        filterArray[0] = new InputFilter.LengthFilter(maxVal);
                        inputEditText[j].setFilters(filterArray);
                    }
                }

                if (mGenderAnswer != null) {
                    if (!mGenderAnswer.getText().toString().equals("")) {
                        genderLayout.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getTheme()));
                    }
                    if (!profileDetailsViewDTO.getData().get(j).getRules().getMinVal().isEmpty() && !profileDetailsViewDTO.getData().get(j).getRules().getMaxVal().isEmpty()) {
                        int minVal = Integer.parseInt(profileDetailsViewDTO.getData().get(j).getRules().getMinVal());
                        InputFilter[] filterArray = new InputFilter[1];
                        filterArray[0] = new InputFilter.LengthFilter(minVal);
                        inputEditText[j].setFilters(filterArray);
                    }
                    if (!profileDetailsViewDTO.getData().get(j).getRules().getMaxVal().isEmpty()) {
                        int maxVal = Integer.parseInt(profileDetailsViewDTO.getData().get(j).getRules().getMaxVal());
                        InputFilter[] filterArray = new InputFilter[1];
                        filterArray[0] = new InputFilter.LengthFilter(maxVal);
                        inputEditText[j].setFilters(filterArray);
                    }
                }

                inputEditText[j].getText().toString().equals("");
                if (!profileDetailsViewDTO.getData().get(j).getRules().getMinVal().isEmpty() && !profileDetailsViewDTO.getData().get(j).getRules().getMaxVal().isEmpty()) {
                    int minVal = Integer.parseInt(profileDetailsViewDTO.getData().get(j).getRules().getMinVal());
                    InputFilter[] filterArray = new InputFilter[1];
                    filterArray[0] = new InputFilter.LengthFilter(minVal);
                    inputEditText[j].setFilters(filterArray);
                }
                if (!profileDetailsViewDTO.getData().get(j).getRules().getMaxVal().isEmpty()) {
                    int maxVal = Integer.parseInt(profileDetailsViewDTO.getData().get(j).getRules().getMaxVal());
                    InputFilter[] filterArray = new InputFilter[1];
                    filterArray[0] = new InputFilter.LengthFilter(maxVal);
                    inputEditText[j].setFilters(filterArray);
                }
            }
        }
    }

    /**
     * Inflates a label-and-text row, sets the title, and stores its label and field in the arrays
     * at index i. The hint argument is not applied to the field here.
     */
    private View addInputLayout(String title, String hint, int i) {
        View inputLayout;
        inputLayout = mActivity.getLayoutInflater().inflate(R.layout.label_and_edittext, null);
        inputLayout.requestLayout();
        textLabel[i] = inputLayout.findViewById(R.id.textLabel);
        textLabel[i].getLayoutParams();
        textLabel[i].setText(title);
        textLabel[i].setTypeface(fontUtils.getAppRegularFont());

        inputEditText[i] = inputLayout.findViewById(R.id.inputEditText);
        inputEditText[i].getLayoutParams();
        inputEditText[i].setTypeface(fontUtils.getAppRegularFont());
        return inputLayout;
    }

    /**
     * Set by addQALayout and addStateLayout; one of each is kept, so a form with several gender or
     * state rows keeps only the last one built.
     */
    RelativeLayout genderLayout;
    RelativeLayout stateLayout;
    TextView mGenderAnswer;
    TextView answerHint;

    /**
     * Builds a picker row whose EditText is the otherOption view, so the chosen value is also held
     * as text for validation.
     */
    private View addQALayout(String tempQuestion, String pickerOption, int i) {
        View QaLayout;
        QaLayout = mActivity.getLayoutInflater().inflate(R.layout.question_and_answer_item, null);
        QaLayout.requestLayout();
        textLabel[i] = QaLayout.findViewById(R.id.question);
        textLabel[i].getLayoutParams();
        textLabel[i].setText(tempQuestion);
        textLabel[i].setLabelFor(R.id.pickerHint);
        textLabel[i].setTypeface(fontUtils.getAppRegularFont());

        TextView mPickerHint = QaLayout.findViewById(R.id.pickerHint);
        mPickerHint.setText(pickerOption);
        mPickerHint.setTypeface(fontUtils.getAppRegularFont());

        inputEditText[i] = QaLayout.findViewById(R.id.otherOption);
        inputEditText[i].getLayoutParams();
        inputEditText[i].setTypeface(fontUtils.getAppRegularFont());

        // The loop reuses i, so the gender listener is bound to the first row keyed "gender" in
        // the list.
        for (i = 0; i < profileDetailsViewDTO.getData().size(); i++) {
            if (profileDetailsViewDTO.getData().get(i).getKey().equalsIgnoreCase("gender")) {
                mGenderAnswer = mPickerHint;
                genderLayout = QaLayout.findViewById(R.id.dialogBox);
                return genderOnClick(QaLayout, profileDetailsViewDTO.getData().get(i).getDropdownValues(), answerHint, i);
            }
        }
        return QaLayout;
    }

    /**
     * Builds the state picker row; in a retry flow it pre-selects the dropdown entry whose key
     * matches the cached person's state.
     */
    private View addStateLayout(String tempQuestion, String pickerOption, int i) {
        View QaLayout;
        QaLayout = mActivity.getLayoutInflater().inflate(R.layout.question_and_answer_item, null);
        QaLayout.requestLayout();
        textLabel[i] = QaLayout.findViewById(R.id.question);
        textLabel[i].getLayoutParams();
        textLabel[i].setText(tempQuestion);
        textLabel[i].setLabelFor(R.id.pickerHint);
        textLabel[i].setTypeface(fontUtils.getAppRegularFont());

        TextView mPickerHint = QaLayout.findViewById(R.id.pickerHint);
        mPickerHint.setText(pickerOption);
        mPickerHint.setTypeface(fontUtils.getAppRegularFont());

        inputEditText[i] = QaLayout.findViewById(R.id.otherOption);
        inputEditText[i].getLayoutParams();
        inputEditText[i].setTypeface(fontUtils.getAppRegularFont());

        // json_person is assigned later in init's loop, so this pre-fill works only if an earlier
        // row has already read the cached profile.
        if (try_gain != null && !try_gain.isEmpty() && json_person != null) {
            if (profileDetailsViewDTO.getData().get(i).getKey().equalsIgnoreCase("state")) {
                for (ProfileDetailsViewDTO.DropdownValue dropdownValue : profileDetailsViewDTO.getData().get(i).getDropdownValues()) {
                    try {
                        // Keys are compared without case; on a match the label shows the
                        // dropdown's display value while sateValueString keeps its key.
                        if (dropdownValue.getKey().equalsIgnoreCase(json_person.getString("state"))) {
                            mPickerHint.setText(dropdownValue.getValue());
                            sateValueString = dropdownValue.getKey();
                            inputEditText[i].setText(dropdownValue.getValue());
                            inputEditText[i].setSelection(inputEditText[i].getText().length());

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // As in addQALayout, the loop binds the listener to the first row keyed "state".
        for (i = 0; i < profileDetailsViewDTO.getData().size(); i++) {
            if (profileDetailsViewDTO.getData().get(i).getKey().equalsIgnoreCase("state")) {
                stateLayout = QaLayout.findViewById(R.id.dialogBox);
                answerHint = mPickerHint;
                return statesOnClick(QaLayout, profileDetailsViewDTO.getData().get(i).getDropdownValues(), answerHint, i);
            }
        }

        return QaLayout;
    }

    /**
     * Attaches the state picker to the stateLayout container; the chosen value is written to
     * answerHint and inputEditText[i].
     */
    private View statesOnClick(View QALayout, List<ProfileDetailsViewDTO.DropdownValue> mOptions, TextView mPickerHint, int i) {
        OptionsClickListener optionsClickListener =
                new OptionsClickListener(mOptions, answerHint, i);
        stateLayout.setOnClickListener(optionsClickListener);

        return QALayout;
    }

    /**
     * In a retry flow the cached gender code "1" pre-selects Male and "2" Female; any other code
     * leaves the row empty. Then the gender picker is attached to genderLayout.
     */
    private View genderOnClick(View QALayout, List<ProfileDetailsViewDTO.DropdownValue> mOptions, TextView mPickerHint, int i) {

        if (try_gain != null && !try_gain.isEmpty()) {
            try {
                if (json_person != null && json_person.getString("gender").equals("1")) {
                    inputEditText[i].setText("Male");
                    mGenderAnswer.setText("Male");
                    mGenderAnswer.setContentDescription("Male \n  button");
                    genderValue = "male";
                } else if (json_person != null && json_person.getString("gender").equals("2")) {
                    inputEditText[i].setText("Female");
                    mGenderAnswer.setText("Female");
                    mGenderAnswer.setContentDescription("Female \n  button");
                    genderValue = "female";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        GenderClickListener genderClickListener = new GenderClickListener(mOptions, mGenderAnswer, i);
        genderLayout.setOnClickListener(genderClickListener);
        return QALayout;
    }

    /**
     * Stores the definitions, then builds the rows: at once when an encrypted profile is cached,
     * or after UserDetails fetches the account when online. When offline with no cache, init is
     * not called again, so no rows appear.
     */
    @Override
    public void profileDetails(ProfileDetailsViewDTO profileDetailsViewDTO) {
        this.profileDetailsViewDTO = profileDetailsViewDTO;
        offlineDetails = getApplicationContext().getSharedPreferences("offlineDetails", 0);
        if (!offlineDetails.contains("profile")) {
            if (Utils.isConnected(getApplicationContext().getApplicationContext())) {
                // The task is kept in mAsyncTasks; its onPostExecute caches the result and runs
                // init.
                mAsyncTasks.add(new UserDetails().execute(new String[]{Config.ACCOUNT_URL}));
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
     * Syncs the menu, dashboard and auto-pay configs, then routes on the response. When
     * questionnaire validation passes, the flow ends on the policy screen or the main screen; when
     * only the profile is flagged, the second profile screen opens; when questions are flagged,
     * the client applicant screen opens. Any other response shows a technical-difficulties banner.
     */
    @Override
    public void profilePostDetails(ProfilePostDataDTO profilePostDataDTO) {
        this.profilePostDataDTO = profilePostDataDTO;

        DralalixConfig dralalixConfig = new DralalixConfig();
        dralalixConfig.syncMenuConfig();
        dralalixConfig.syncDashboardConfig();
        dralalixConfig.syncAutoPayConfig();
        if (profilePostDataDTO != null && profilePostDataDTO.getData() != null && profilePostDataDTO.getData().getQuestionnaire_validation().equals(true)) {
            // The success message is stored in a static field of DralalixConfig for a later screen
            // to read.
            DralalixConfig.lexis_nexus_success = profilePostDataDTO.getSuccess().getMessage();
            if (!policyData.isEmpty()) {
                new SkipActivity(this, "15019").execute();
                Intent intent = new Intent(this, PolicyCompleteView.class);
                // CLEAR_TOP with SINGLE_TOP reuses a running policy screen and removes the
                // activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else {
                startActivity(new Intent(mContext, SlidingMainActivity.class)
                        .putExtra("successData", profilePostDataDTO.getSuccess().getMessage()));
                new SkipActivity(this, "15019").execute();
                finishAffinity();
            }
        } else if (profilePostDataDTO != null && profilePostDataDTO.getData() != null && profilePostDataDTO.getData().getProfile().equals(true)) {
            if (!policyData.isEmpty()) {
                startActivity(new Intent(mContext, LexisCompleteProfileTwoActivity.class)
                        .putExtra("policyData", "policyData"));
                finish();
            } else {
                startActivity(new Intent(mContext, LexisCompleteProfileTwoActivity.class));
                finish();
            }
        } else if (profilePostDataDTO != null && profilePostDataDTO.getData() != null && profilePostDataDTO.getData().getProfile().equals(false) && profilePostDataDTO.getData().getQuestions().equals(true)) {
            if (!policyData.isEmpty()) {
                Intent intent = new Intent(this, LexisClientApplicatntActivity.class);
                intent.putExtra("policyholder_types", profilePostDataDTO);
                intent.putExtra("secondTime", "secondTime");
                intent.putExtra("policyData", "policyData");
                startActivity(intent);
                // This screen closes only in the policy flow, so outside it the user can come back
                // to the form.
                if (!policyData.isEmpty()) finish();
            } else {
                Intent intent = new Intent(this, LexisClientApplicatntActivity.class);
                intent.putExtra("policyholder_types", profilePostDataDTO);
                intent.putExtra("secondTime", "secondTime");
                startActivity(intent);
                if (!policyData.isEmpty()) finish();
            }
        } else {
            mInvalidLabel.setText(getString(R.string.tech_difficulties));
            mInvalidDetailsLayout.startAnimation(slidedown);
            mInvalidDetailsLayout.setVisibility(View.VISIBLE);
            mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!Utils.isAccessibiltyEnabled(LexisCompleteProfileActivity.this)) {
                        mInvalidDetailsLayout.startAnimation(slideup);
                        mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }, 3500);
        }
    }

    /**
     * Cancelling leaves the field and every stored date unchanged.
     */
    @Override
    public void onCancelled(DatePicker view) {
    }

    /**
     * Spinner picker result, with the month 0-based. It follows the same steps as the Material
     * picker's listener, except that an under-18 date raises the banner instead of a dialog.
     */
    @Override
    public void onDateSet(com.dralalix.sureifylib.datepicker.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        pickerStatus = true;
        // Midnight of the chosen day, compared with the moment 18 years ago below.
        Calendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        Calendar calendar_New = new GregorianCalendar();
        calendar_New.add(Calendar.YEAR, -18);
        if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_datepicker_retrict_to_18years", "0").equalsIgnoreCase("1")) {
            if (calendar_New.before(calendar)) {
                mInvalidLabel.setText(getString(R.string.please_enter_date_of_birth_less_than_18));
                mInvalidDetailsLayout.startAnimation(slidedown);
                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!Utils.isAccessibiltyEnabled(LexisCompleteProfileActivity.this)) {
                            mInvalidDetailsLayout.startAnimation(slideup);
                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 3500);
                inputEditText[datePosition].setText("");
            } else {
                inputEditText[datePosition].setText(simpleDateFormat.format(calendar.getTime()));
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);

                try {
                    // The round trip through "MMMM dd, yyyy" and yyyy-MM-dd leaves prevDate at
                    // midnight of the chosen day.
                    prevDate = dateFormat.parse(dateFormat.format(dateFormat1.parse(simpleDateFormat.format(calendar.getTime()))));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                hashMapDate = dateFormat.format(prevDate);
                new SimpleDateFormat("MMMM dd, yyyy").format(prevDate);
                SimpleDateFormat dateFormatN = new SimpleDateFormat("MM/dd/yyyy");
                dobDate = dateFormatN.format(prevDate);
                // The birth date goes to two preference files, in yyyy-MM-dd and MM/dd/yyyy form.
                SharedPreferences.Editor editorPI = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                editorPI.putString("dob", hashMapDate);
                editorPI.commit();

                SharedPreferences.Editor prefPDInfo = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                prefPDInfo.putString("dob", dobDate);
                prefPDInfo.commit();
            }
        } else {
            inputEditText[datePosition].setText(simpleDateFormat.format(calendar.getTime()));
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat dateFormat1 = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);

            try {
                prevDate = dateFormat.parse(dateFormat.format(dateFormat1.parse(simpleDateFormat.format(calendar.getTime()))));

            } catch (ParseException e) {
                e.printStackTrace();
            }
            hashMapDate = dateFormat.format(prevDate);
            new SimpleDateFormat("MMMM dd, yyyy").format(prevDate);
            SimpleDateFormat dateFormatN = new SimpleDateFormat("MM/dd/yyyy");
            dobDate = dateFormatN.format(prevDate);
            SharedPreferences.Editor editorPI = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
            editorPI.putString("dob", hashMapDate);
            editorPI.commit();

            SharedPreferences.Editor prefPDInfo = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
            prefPDInfo.putString("dob", dobDate);
            prefPDInfo.commit();
        }
    }

    /**
     * Opens a list of the state dropdown's display values; a pick sets the label, the row's text
     * and sateValueString from the parallel key and value arrays built in the same order.
     */
    class OptionsClickListener implements View.OnClickListener {

        List<ProfileDetailsViewDTO.DropdownValue> mOptionsList;
        TextView mPickerHint;
        int position = 0;

        OptionsClickListener(List<ProfileDetailsViewDTO.DropdownValue> mOptionsList, TextView mPickerHint, int i) {
            super();
            this.mOptionsList = mOptionsList;
            this.mPickerHint = mPickerHint;
            position = i;
        }

        @Override
        public void onClick(View v) {
            androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
            alert.setTitle("Select a state");
            List<String> mOptionsKey = new ArrayList<>();
            List<String> mOptions = new ArrayList<>();
            for (int i = 0; i < mOptionsList.size(); i++) {
                mOptionsKey.add(mOptionsList.get(i).getKey());
                mOptions.add(mOptionsList.get(i).getValue());
            }
            String[] StateListItem = mOptions.toArray(new String[0]);
            String[] StateListItemKey = mOptionsKey.toArray(new String[0]);
            // which indexes both arrays, so item 3 in the list gives the display text and key at
            // index 3.
            alert.setItems(StateListItem, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    stateIndex = which;
                    mPickerHint.setText(StateListItem[which]);
                    sateValueString = StateListItemKey[which];
                    inputEditText[position].setText(StateListItem[which]);
                    // The pick is stored in both preference files with the state key as the
                    // preference name and its display value as the value.
                    SharedPreferences.Editor prefPDInfo = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                    prefPDInfo.putString(StateListItemKey[stateIndex], StateListItem[stateIndex]);
                    prefPDInfo.commit();

                    SharedPreferences.Editor prefPDInfo2 = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                    prefPDInfo2.putString(StateListItemKey[stateIndex], StateListItem[stateIndex]);
                    prefPDInfo2.commit();
                }
            });
            alert.show();
        }
    }

    /**
     * Opens a list of gender display values; a pick sets the label and the row's text, keeps the
     * key in genderValue, and stores that key under "gender" in both preference files.
     */
    class GenderClickListener implements View.OnClickListener {
        List<ProfileDetailsViewDTO.DropdownValue> mOptionsList;
        TextView mPickerHint;
        int position = 0;

        GenderClickListener(List<ProfileDetailsViewDTO.DropdownValue> mOptionsList, TextView mPickerHint, int i) {
            super();
            this.mOptionsList = mOptionsList;
            this.mPickerHint = mPickerHint;
            position = i;
        }

        @Override
        public void onClick(View v) {
            androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
            alert.setTitle("Select a gender");
            List<String> mOptionsKey = new ArrayList<>();
            List<String> mOptions = new ArrayList<>();
            for (int i = 0; i < mOptionsList.size(); i++) {
                mOptionsKey.add(mOptionsList.get(i).getKey());
                mOptions.add(mOptionsList.get(i).getValue());
            }
            String[] genderListItem = mOptions.toArray(new String[0]);
            String[] genderListItemKey = mOptionsKey.toArray(new String[0]);
            alert.setItems(genderListItem, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mPickerHint.setText(genderListItem[which]);
                    genderValue = genderListItemKey[which];
                    inputEditText[position].setText(genderListItem[which]);

                    SharedPreferences.Editor prefPDInfo = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                    prefPDInfo.putString("gender", genderListItemKey[which]);
                    prefPDInfo.commit();

                    SharedPreferences.Editor prefPDInfo2 = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                    prefPDInfo2.putString("gender", genderListItemKey[which]);
                    prefPDInfo2.commit();
                }
            });
            alert.show();
        }
    }

    /**
     * Fetches the account from the URL it is given and caches the response, encrypted, as
     * "profile" in the offlineDetails preferences. Then it runs init, which reads that cache to
     * pre-fill the rows.
     */
    private class UserDetails extends AsyncTask<String, Void, String> {

        boolean showDialog = false;

        public UserDetails(){}

        /**
         * The argument is not read; this constructor always sets showDialog to true.
         */
        public UserDetails( boolean showDialog){
            this.showDialog = true;
        }

        @Override
        protected String doInBackground(String... urls) {
            // Runs off the main thread and returns the raw response body.
            return new HTTPMethods(getApplicationContext()).GET(urls[0], null);
        }

        @Override
        protected void onPreExecute() {
            if (getApplicationContext() != null) {
                offlineDetails = getApplicationContext().getSharedPreferences("offlineDetails", 0);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                SharedPreferences prefsData = getApplicationContext().getSharedPreferences("offlineDetails", 0);
                if (result != null) {
                    SharedPreferences.Editor dataEditor = prefsData.edit();
                    dataEditor.putString("profile", Utils.encrypt(result));
                    dataEditor.commit();
                }
                try {
                    init();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * A dialog that shows a platform DatePicker from the dialog_calendar layout. OK checks the
     * chosen day, stores it like the other pickers, and writes MM/dd/yyyy into every date_of_birth
     * row.
     */
    private class DatePickerDialog extends Dialog {
        LinearLayout bill_layout;
        public Dialog d;
        TextView mCancel;
        android.widget.DatePicker mDatePicker;
        String mFormattedDate;
        TextView mOkay;
        public Activity c;

        private DatePickerDialog(Activity c) {
            super(c);
            this.c = c;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_calendar);
            mDatePicker = (android.widget.DatePicker) findViewById(R.id.datePicker);

            Calendar cal = GregorianCalendar.getInstance();
            cal.setTime(new Date());
            // Without a known date the picker opens 30 years before today; with pickerStatus set
            // it opens on prevDate.
            cal.add(Calendar.YEAR, -30);
            if (pickerStatus) defaultDate = prevDate;
            else defaultDate = cal.getTime();

            new SimpleDateFormat("MMMM dd, yyyy").format(defaultDate);
            String dayOfWeek = (String) DateFormat.format("EEEE", defaultDate);
            String monthName = (String) DateFormat.format("MMM", defaultDate);
            String monthOfYear = (String) DateFormat.format("MM", defaultDate);
            String year = (String) DateFormat.format("yyyy", defaultDate);
            String dayOfMonth = (String) DateFormat.format("dd", defaultDate);

            // Months in the picker are 0-based, so the 1-based month string is lowered by one; the
            // picker cannot go past the current time.
            mDatePicker.init(Integer.parseInt(year), Integer.parseInt(monthOfYear) - 1, Integer.parseInt(dayOfMonth), null);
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
                        Calendar.getInstance();
                        dobDay = mDatePicker.getDayOfMonth();
                        dobMonth = mDatePicker.getMonth() + 1;
                        dobYear = mDatePicker.getYear();
                        // Parts are joined without padding, e.g. year, 6 and 5 give "…-6-5";
                        // SimpleDateFormat still reads them as month 06 and day 05.
                        String selectedDate = dobYear + "-" + dobMonth + "-" + dobDay;
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        prevDate = dateFormat.parse(selectedDate);
                        hashMapDate = dateFormat.format(prevDate);
                        // A future date only raises a toast; the dialog still closes, and prevDate
                        // and hashMapDate already hold the rejected date.
                        if (System.currentTimeMillis() < prevDate.getTime()) {
                            Toast.makeText(mActivity, "Invalid date", Toast.LENGTH_LONG).show();
                        } else {
                            new SimpleDateFormat("MMMM dd, yyyy").format(prevDate);
                            SimpleDateFormat dateFormatN = new SimpleDateFormat("MM/dd/yyyy");
                            dobDate = dateFormatN.format(prevDate);
                            SharedPreferences.Editor editorPI = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                            editorPI.putString("dob", hashMapDate);
                            editorPI.commit();

                            SharedPreferences.Editor prefPDInfo = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                            prefPDInfo.putString("dob", dobDate);
                            prefPDInfo.commit();

                            // Unlike the other pickers, this one puts the MM/dd/yyyy form in the
                            // field.
                            for (int i = 0; i < profileDetailsViewDTO.getData().size(); i++) {
                                if (profileDetailsViewDTO.getData().get(i).getKey().equalsIgnoreCase("date_of_birth")) {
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
     * Reads the string as epoch milliseconds and formats it in the device's time zone; a
     * non-numeric string throws NumberFormatException.
     */
    public static String convertDate(String dateInMilliseconds, String dateFormat) {
        return DateFormat.format(dateFormat, Long.parseLong(dateInMilliseconds)).toString();
    }
}
