/*
 * Runs the personal-information step of sign-up. It builds a form with first name, last name,
 * email, phone, gender, birth date and state, checks the entries, and posts them with device
 * details to the Config.ID_SCREEN endpoint. Picker and dialog callbacks save each choice to two
 * SharedPreferences files: "personal_info" feeds the request and later steps, and IDFORMPREF holds
 * the raw entries so the form can be refilled. infoHashMap collects the JSON body. init must run
 * before any listener fires, because it creates the field arrays and the gender and state views
 * that the listeners use. On a successful reply, the PersonalInfo task stores the returned user
 * data and replaces this fragment with TwoFactorAuthentication.
 */
package com.dralalix.sureifylib.auth.signUp.fragment;

import android.annotation.SuppressLint;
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
import android.provider.Settings;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.gson.Gson;
import com.dralalix.sureifylib.Fcm.FcmServiceManager;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.auth.Splash;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.datepicker.DatePicker;
import com.dralalix.sureifylib.datepicker.SpinnerDatePickerDialogBuilder;
import com.dralalix.sureifylib.datepicker.WeekDayValidator;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.APIManager;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.States;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

/**
 * The fragment is also the date and cancel callback for the spinner picker built in showDate, so
 * that dialog reports back through onDateSet and onCancelled.
 */
public class IDScreen extends DralalixFragment implements com.dralalix.sureifylib.datepicker.DatePickerDialog.OnDateSetListener, com.dralalix.sureifylib.datepicker.DatePickerDialog.OnDateCancelListener {

    Activity mActivity;
    /**
     * Reads time as a decimal epoch-millisecond count and formats it with the platform DateFormat
     * pattern in the device time zone. A non-numeric string throws NumberFormatException from
     * Long.parseLong.
     */
    public static String convertDate(final String time, String formatter) {
        return DateFormat.format(formatter, Long.parseLong(time)).toString();
    }
    Animation slideup, slidedown;
    LinearLayout mIdScreenLayout;
    TextView mPersonalInfo, mPersonalDesc;
    Button mContinueBtn;

    /**
     * Holds the last birth date accepted by a picker, at local midnight of that day. Once
     * pickerStatus is true, the birth-date tap handler opens the picker on this date.
     */
    Date prevDate;

    //Invalid details layout
    RelativeLayout mInvalidDetailsLayout;
    TextView mInvalidLabel;
    ImageView mCloseMessage;

    /**
     * Starting date for the pickers. It is recomputed on every tap of the birth-date field from
     * prevDate or the current time.
     */
    Date defaultDate;
    /**
     * The pickers write the day, the 1-based month and the year here.
     */
    int dobYear, dobMonth, dobDay;

    /**
     * Set to true whenever a picker callback runs, including one that rejects the date. After
     * that, the tap handler prefers prevDate over today when prevDate is not null.
     */
    boolean pickerStatus = false;
    /**
     * Set only by the one-argument constructor. When true, init refills every field from the
     * IDFORMPREF preferences after building the rows.
     */
    boolean toBeFilled = false;
    String[] genders;
    RelativeLayout genderLayout;
    TextView mGenderAnswer;

    HTTPMethods httpMethod;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Request body for PersonalInfo. It holds the device fields from init, the gender code set by
     * the gender dialog, and the form values added when Continue passes validation. Gson sends it
     * as one flat JSON object of strings.
     */
    HashMap<String, String> infoHashMap;
    /**
     * Both arrays use one index per field: 0 first name, 1 last name, 2 email, 3 phone, 4 birth
     * date, 5 state, 6 gender. For 5 and 6, inputEditText holds the otherOption view of the
     * question row, and the chosen answer is shown in answerHint or mGenderAnswer instead.
     */
    TextView[] textLabel;
    EditText[] inputEditText;
    private String mFormattedDate;


    /**
     * Position of the last state picked from the list. States.getStateCode turns it into the code
     * that is stored and later sent as "state".
     */
    int stateIndex;
    RelativeLayout stateLayout;
    TextView answerHint;
    /**
     * Text the state answer view shows before any choice. Continue treats an answer equal to it,
     * ignoring case, as not filled.
     */
    String stateResidencyHint = "";

    /**
     * Gender codes. The gender dialog stores MALE for its first item and FEMALE for its second,
     * and the refill in init compares the stored value against MALE.
     */
    private String MALE = "6001";
    private String FEMALE = "6002";

    String dobDate;
    /**
     * Preferences file that keeps the typed values, dob as MM/dd/yyyy, the state code and name,
     * and the gender code, for refilling the form.
     */
    private String IDFORMPREF =  "personal_info_form";
    View rootView;

    public IDScreen(){

    }

    /**
     * Used when the screen is reopened with earlier entries: passing true makes init copy the
     * saved form values back into the fields.
     */
    public IDScreen(boolean tobeFillWithArguments){
        this.toBeFilled = tobeFillWithArguments;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_idscreen, container, false);
        // init reads every view through rootView, so rootView must be inflated before init is
        // called.
        init();
        return rootView;
    }

    private void init(){


        // Seven slots, matching the field index map. addInputLayout and addQALayout fill each slot
        // as they add its row.
        textLabel = new TextView[7];
        inputEditText = new EditText[7];
        mActivity = getActivity();
        new DataController(mActivity).saveEvent("veiwed_signup_form","Signup: Personal information form");
        httpMethod = new HTTPMethods(mActivity);

        // The secure ANDROID_ID setting of the device is sent as device_id.
        String android_id = Settings.Secure.getString(getActivity().getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        // Only the device and session details go in now. Names, email, phone, birth date and state
        // are added when Continue passes validation.
        infoHashMap = new HashMap<String, String>();
        infoHashMap.put("user_timezone", Utils.getUserTimezone());
        infoHashMap.put("current_date_time", Utils.getUserDateTime());
        infoHashMap.put("device_id", android_id);
        infoHashMap.put("device_token", FcmServiceManager.getToken());
        infoHashMap.put("source", "Mobile");
        infoHashMap.put("browser", "");
        infoHashMap.put("device_model", Utils.getDeviceModal());
        infoHashMap.put("app_version",  Utils.getAppVersion());
        infoHashMap.put("os", "Android");
        // The same value is sent under both key spellings.
        infoHashMap.put("OS", "Android");
        APIManager apiManager = new APIManager(mActivity);
        infoHashMap.put("sess_id",apiManager.getSessionID());
        infoHashMap.put("device_brand", Utils.getBrandName());
        infoHashMap.put("os_version", Utils.getOSVersion());

        genders = new String[] {
                "Male",
                "Female"
        };

        // The toolbar belongs to the host activity, not to rootView, so it is found through
        // mActivity. Its cancel label is turned into a Back button.
        AppBarLayout toolbar = mActivity.findViewById(R.id.loginToolbar);
        TextView cancelLabel = toolbar.findViewById(R.id.toolbarCancel);
        cancelLabel.setVisibility(View.VISIBLE);
        cancelLabel.setText("Back");
        cancelLabel.setContentDescription(cancelLabel.getText().toString() + getString(R.string.button_content_description));
        cancelLabel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Back starts Splash with CLEAR_TOP and finishes this activity, so the whole
                // sign-up activity closes instead of popping one fragment.
                Intent intent = new Intent(mActivity, Splash.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActivity.finish();
                startActivity(intent);
            }
        });

        slideup = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down_from_top);

        //Invalid details layout
        mInvalidLabel = (TextView)rootView.findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());
        mInvalidDetailsLayout = (RelativeLayout)rootView.findViewById(R.id.invalidDetailsLayout);
        mCloseMessage = (ImageView) rootView.findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close error banner");
        // Closing the banner slides it up and sets it INVISIBLE, so it keeps its space in the
        // layout.
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });

        mPersonalInfo = (TextView) rootView.findViewById(R.id.personalInfo);
        mPersonalInfo.setTypeface(fontUtils.getAppBoldFont());
        // setAccessibilityHeading exists from API 28. On older versions, the heading suffix string
        // is appended to the content description instead.
        if(Build.VERSION.SDK_INT >= 28) {
            mPersonalInfo.setAccessibilityHeading(true);
        } else {
            mPersonalInfo.setContentDescription(mPersonalInfo.getText().toString() + getString(R.string.heading_content_description));
        }

        mPersonalDesc = (TextView) rootView.findViewById(R.id.personalDesc);
        mPersonalDesc.setTypeface(fontUtils.getAppRegularFont());

        mIdScreenLayout = (LinearLayout) rootView.findViewById(R.id.idScreenLayout);
        // Rows appear on screen in this order: first name, last name, email, phone, gender (index
        // 6), birth date (index 4), state (index 5). Only the indexes tie a row to its array slot.
        mIdScreenLayout.addView(addInputLayout("Enter your first name", "First name", 0));
        mIdScreenLayout.addView(addInputLayout("Enter your last name", "Last name", 1));
        mIdScreenLayout.addView(addInputLayout("Enter your email address", "Email address", 2));
        mIdScreenLayout.addView(addInputLayout("Enter your phone number", "(555) 555-5555", 3));

        // The phone field is the last text entry on the form, so its keyboard action is Done.
        inputEditText[3].setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputEditText[3].setInputType(InputType.TYPE_CLASS_PHONE);
        InputFilter[] FilterArray = new InputFilter[1];
        // 14 characters is exactly the length of "(555) 555-5555". The formatted text therefore
        // stops at ten digits, and Continue later requires that full length.
        FilterArray[0] = new InputFilter.LengthFilter(14);
        inputEditText[3].setFilters(FilterArray);
        // The watcher rewrites the field with parentheses, a space and a dash while the user
        // types. Its own setText triggers it again, and editedFlag tells that nested pass to do
        // nothing.
        inputEditText[3].addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
            boolean editedFlag = false;
            boolean backspacingFlag = false;
            int cursorComplement;

            // Before each change, it records how many characters follow the cursor and whether the
            // edit removes text.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                //With Selection END. This will set the cursor right after the number
                cursorComplement = s.length() - inputEditText[3].getSelectionStart();

                // when backspacing, count > after because characters are being removed
                if (count > after) {
                    backspacingFlag = true;
                } else {
                    backspacingFlag = false;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Do Nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: the field holds "5551234". The digits are 7 long, so the first branch
                // gives "(555) 123-4". The cursor then goes back to the same distance from the end
                // it had before.
                String string = s.toString();
                String phone = string.replaceAll("[^\\d]", "");

                // setText below runs afterTextChanged again while editedFlag is true. That nested
                // pass only clears the flag, so the text is not reformatted a second time.
                if(!editedFlag) {
                    // No formatting happens while deleting, so backspace can remove the
                    // punctuation without it being rebuilt at once.
                    if (phone.length() >= 6 && !backspacingFlag) {
                        editedFlag = true;
                        String ans = "(" + phone.substring(0, 3) + ") " + phone.substring(3, 6) + "-" + phone.substring(6);
                        inputEditText[3].setText(ans);
                        inputEditText[3].setSelection(inputEditText[3].getText().length() - cursorComplement);
                    } else if (phone.length() >= 3 && !backspacingFlag) {
                        editedFlag = true;
                        String ans = "(" + phone.substring(0, 3) + ") " + phone.substring(3);
                        inputEditText[3].setText(ans);
                        inputEditText[3].setSelection(inputEditText[3].getText().length() - cursorComplement);
                    }
                } else {
                    editedFlag = false;
                }
            }
        });
        mIdScreenLayout.addView(addQALayout("Select your gender","Select gender", 6));
        mIdScreenLayout.addView(addInputLayout("Enter your date of birth", "MM/dd/yyyy", 4));
        mIdScreenLayout.addView(addQALayout("Select your state of residence", "Select a state", 5));

        // The birth-date field is filled only by a picker. It has no soft keyboard and no cursor,
        // and it is not focusable in touch mode, so a tap reaches the click listener instead of
        // starting text entry.
        Utils.disableSoftInputFromAppearing(inputEditText[4]);
        // util holds the time at which init ran, and the click listener below captures it. A first
        // tap therefore opens the picker on that day.
        Calendar util = GregorianCalendar.getInstance();
        util.setTime(new Date());
        util.add(Calendar.YEAR, 0);
        Date todayDate = util.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
        String formattedDate = sdf.format(todayDate);
        inputEditText[4].setCursorVisible(false);
        inputEditText[4].setHintTextColor(UIUtils.themeAttributeToColor(R.attr.greyMedium, mActivity, R.color.greyMedium));
        inputEditText[4].setFocusable(true);
        inputEditText[4].setFocusableInTouchMode(false);
        // Display format for a picked birth date: full month name, two-digit day and four-digit
        // year, in US English.
        simpleDateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
        inputEditText[4].setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A date picked earlier reopens the picker there. Otherwise the picker starts on
                // the day captured in util.
                if (pickerStatus) {
                    if (prevDate != null) {
                        defaultDate = prevDate;
                    } else {
                        defaultDate = util.getTime();
                    }
                } else {
                    defaultDate = util.getTime();
                }

                // The month is read as 1-based text and passed on 0-based, as Calendar expects.
                // For example, "03" is passed as 2.
                String month = (String) DateFormat.format("MM", defaultDate);
                String year = (String) DateFormat.format("yyyy", defaultDate);
                String day = (String) DateFormat.format("dd", defaultDate);

                // When the app settings value enable_date_picker is "1", the spinner dialog opens.
                // Any other value, or a missing key, opens the Material calendar.
                if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_date_picker","0").equalsIgnoreCase("1")) {
                    showDate(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day), R.style.DatePickerSpinner);
                } else {
                    showMaterialDatePicker(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
                }
            }
        });

        mContinueBtn = (Button) rootView.findViewById(R.id.continueBtn);
        mContinueBtn.setTypeface(fontUtils.getAppBoldFont());
        mContinueBtn.setContentDescription(mContinueBtn.getText().toString());
        mContinueBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Checks run in order and stop at the first failure. First comes any empty field
                // or unchosen state, then the email pattern, then a phone shorter than the
                // 14-character formatted length.
                if(inputEditText[0].getText().toString().equals("") || inputEditText[1].getText().toString().equals("") || inputEditText[2].getText().toString().equals("") ||
                        inputEditText[3].getText().toString().equals("") || inputEditText[4].getText().toString().equals("") || mGenderAnswer.getText().toString().equals("")
                || answerHint.getText().toString().equals("") || answerHint.getText().toString().equalsIgnoreCase(stateResidencyHint)){
                    // Each failure shows the slide-down banner, announces its text, and sends a
                    // focus event so screen readers read the message.
                    mInvalidLabel.setText("All fields are required");
                    mInvalidDetailsLayout.startAnimation(slidedown);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                    UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                } else if (!Utils.isValidEmail(inputEditText[2].getText().toString().trim())) {
                    mInvalidLabel.setText("Please enter a valid email address. For example, name@example.com");
                    mInvalidDetailsLayout.startAnimation(slidedown);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                    UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                } else if (inputEditText[3].getText().length() < 14) {
                    mInvalidLabel.setText("Invalid phone number");
                    mInvalidDetailsLayout.startAnimation(slidedown);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                    UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                } else {
                    // Only this branch sends a request.
                    String phoneNumber = inputEditText[3].getText().toString();

                    infoHashMap.put("first_name", inputEditText[0].getText().toString());
                    infoHashMap.put("last_name", inputEditText[1].getText().toString());

                    // Reduce "(xxx) xxx-xxxx" to its ten digits
                    phoneNumber = phoneNumber.substring(1, 4) + phoneNumber.substring(6, 9) + phoneNumber.substring(10, 14);
                    infoHashMap.put("email", inputEditText[2].getText().toString());
                    infoHashMap.put("phone_number", phoneNumber);
                    // The birth date and state are read from "personal_info", where the pickers
                    // store the date as yyyy-MM-dd and the state as a code. These values replace
                    // any date_of_birth a picker already put in infoHashMap.
                    SharedPreferences personalInfoPref = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE);
                    infoHashMap.put("date_of_birth", personalInfoPref.getString("dob",""));
                    infoHashMap.put("dob", personalInfoPref.getString("dob",""));
                    infoHashMap.put("state", personalInfoPref.getString("state", ""));
                    // The request runs in the PersonalInfo AsyncTask. Its string argument is not
                    // read by doInBackground.
                    new PersonalInfo().execute("");
                }

                // Runs after every press, whatever the outcome, and puts every field back on its
                // normal background.
                updateFieldErrorStates();
            }
        });

        // The refill uses answerHint, stateLayout, mGenderAnswer and genderLayout. The addQALayout
        // calls above must have set them before this block runs.
        if (toBeFilled){
            SharedPreferences formPref = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE);
            inputEditText[0].setText(formPref.getString("first_name",""));
            inputEditText[1].setText(formPref.getString("last_name",""));
            inputEditText[2].setText(formPref.getString("email",""));
            inputEditText[3].setText(formPref.getString("phone_number",""));
            // The birth date comes back as MM/dd/yyyy, the form the pickers save to IDFORMPREF,
            // and not in the picker's display format.
            inputEditText[4].setText(formPref.getString("dob",""));

            // The state name is shown, but "personal_info" still holds the code from the earlier
            // choice, and that code is what gets sent.
            answerHint.setText(formPref.getString("stateName",""));
            answerHint.setContentDescription(answerHint.getText().toString() + getString(R.string.button_content_description));
            stateLayout.setContentDescription(answerHint.getText().toString() + getString(R.string.button_content_description));

            String gender = formPref.getString("gender", "");

            // Only the stored MALE code restores Male. Every other stored value shows Female and
            // puts the FEMALE code into infoHashMap.
            if (gender!=null && gender.equals(MALE)){
                mGenderAnswer.setText("Male");
                mGenderAnswer.setContentDescription(mGenderAnswer.getText().toString() + getString(R.string.button_content_description));
                genderLayout.setContentDescription(mGenderAnswer.getText().toString() + getString(R.string.button_content_description));
                infoHashMap.put("gender", "6001");
            } else {
                mGenderAnswer.setText("Female");
                mGenderAnswer.setContentDescription(mGenderAnswer.getText().toString() + getString(R.string.button_content_description));
                genderLayout.setContentDescription(mGenderAnswer.getText().toString() + getString(R.string.button_content_description));
                infoHashMap.put("gender", "6002");
            }
        }
    }

    /**
     * Shows the Material calendar, opening on the given day (month 0-based) and limited to dates
     * up to today. On confirm, it applies the optional 18-year rule and then saves the date to the
     * field, infoHashMap and both preference files, as onDateSet does.
     */
    private void showMaterialDatePicker(int defaultYear, int defaultMonth, int defaultDay){
        Calendar util = Calendar.getInstance();

        // The dob fields are set from the starting day before the user chooses anything, with the
        // month made 1-based.
        dobDay = defaultDay;
        dobMonth = defaultMonth + 1;
        dobYear = defaultYear;

        util.setTime(new Date());
        util.add(Calendar.YEAR, 0);
        Date todayDate = util.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        // The current date is kept as MM/dd/yyyy in the fragment's mFormattedDate field.
        mFormattedDate = sdf.format(todayDate);

        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
        CalendarConstraints.Builder constraintBuilder = new CalendarConstraints.Builder();

        // The picker works in UTC, so the local default date is re-read as a UTC time.
        long selectedDate;
        // cal2 takes the given year, month and day, and keeps the current time of day.
        Calendar cal2 = GregorianCalendar.getInstance();
        cal2.set(defaultYear, defaultMonth, defaultDay);
        Calendar cla1 = Calendar.getInstance();
        // The calendar's end bound is now, so months after the current one are not offered.
        constraintBuilder.setEnd(cla1.getTimeInMillis());

        SimpleDateFormat formatter1=new SimpleDateFormat("dd/MM/yyyy hh:mm:ss", Locale.ENGLISH);
        try {
            formatter1.setTimeZone(TimeZone.getTimeZone("UTC"));
            // cal2 is printed as local text and that text is read back as UTC, which gives the
            // same day, month and year at UTC. The picker, which selects by UTC day, then
            // highlights the intended day at any device offset.
            long initial = formatter1.parse(convertDate(String.valueOf(cal2.getTimeInMillis()), "dd/MM/yyyy hh:mm:ss")).getTime();
            formatter1.setTimeZone(TimeZone.getDefault());
            selectedDate = initial;
        } catch (ParseException e) {
            e.printStackTrace();
            // If parsing fails, the selection falls back to 0, the start of the Unix epoch.
            selectedDate = 0;
        }

        builder.setSelection(selectedDate);
        // The validator receives the range from 0 up to now. Which days it allows is decided
        // inside WeekDayValidator.
        constraintBuilder.setValidator(new WeekDayValidator(0L, Calendar.getInstance().getTimeInMillis()));
        // An IllegalArgumentException from building the constraints or the picker is only logged,
        // and no picker is shown.
        try {
            builder.setCalendarConstraints(constraintBuilder.build());
            MaterialDatePicker<Long> datePicker = builder.build();
            datePicker.show(getFragmentManager(), datePicker.toString());
            datePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
                @Override
                public void onPositiveButtonClick(Long selection) {
                    // The selection is midnight UTC of the chosen day, so it is read in UTC to get
                    // the right day and then rebuilt as a local date.
                    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    cal.setTimeInMillis(selection);

                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH);
                    int day = cal.get(Calendar.DAY_OF_MONTH);

                    pickerStatus = true;

                    Calendar util = new GregorianCalendar(year, month, day);
                    Calendar util1 = new GregorianCalendar();
                    // util1 is the current moment minus 18 years. util1.before(util) is true only
                    // when the chosen day, at midnight, lies after that moment, meaning the person
                    // is under 18.
                    util1.add(Calendar.YEAR, -18);

                    // only allowing the user to select a date at least 18 years before the current date,
                    // condition below will be working only if the config enabled
                    if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_datepicker_retrict_to_18years","0").equalsIgnoreCase("1")) {
                        // Example: choosing the day exactly 18 years before today gives midnight
                        // of that day. That is earlier than util1, which carries the current time
                        // of day, so it passes. The next day is rejected.
                        if (util1.before(util)) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
                            // Setting Dialog Message
                            dialog.setMessage(R.string.please_enter_date_of_birth_less_than_18);
                            // Setting Positive "Ok" Button
                            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            // Showing Alert Message
                            dialog.show();
                            // A rejected date clears the field, so Continue reports the form as
                            // incomplete.
                            inputEditText[4].setText("");
                        } else {
                            // Show the selected date in a text view
                            inputEditText[4].setText(simpleDateFormat.format(util.getTime()));
                            // The display text is parsed back and reformatted through yyyy-MM-dd,
                            // which leaves prevDate at local midnight of the chosen day.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            SimpleDateFormat format1 = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
                            try {
                                Date date = format1.parse(simpleDateFormat.format(util.getTime()));
                                prevDate = format.parse(format.format(date));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // publicationDate, as yyyy-MM-dd, goes into the request. dobDate, as
                            // MM/dd/yyyy, is kept for refilling the form.
                            String publicationDate = format.format(prevDate);
                            infoHashMap.put("date_of_birth", publicationDate);
                            SimpleDateFormat originalFormat = new SimpleDateFormat("MMMM dd, yyyy");

                            String formattedDate = originalFormat.format(prevDate);

                            SimpleDateFormat newFormat = new SimpleDateFormat("MM/dd/yyyy");
                            dobDate = newFormat.format(prevDate);
                            // commit writes synchronously, so Continue reads the new dob from
                            // "personal_info" straight away.
                            SharedPreferences.Editor personalInfoPref = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                            personalInfoPref.putString("dob", publicationDate);
                            personalInfoPref.commit();


                            SharedPreferences.Editor formPref = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                            formPref.putString("dob", dobDate);
                            formPref.commit();
                        }
                    } else {
                        // With the 18-year rule off, any date the calendar allows is saved the
                        // same way.
                        inputEditText[4].setText(simpleDateFormat.format(util.getTime()));
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        SimpleDateFormat format1 = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
                        try {
                            Date date = format1.parse(simpleDateFormat.format(util.getTime()));
                            prevDate = format.parse(format.format(date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        String publicationDate = format.format(prevDate);
                        infoHashMap.put("date_of_birth", publicationDate);
                        SimpleDateFormat originalFormat = new SimpleDateFormat("MMMM dd, yyyy");

                        String formattedDate = originalFormat.format(prevDate);

                        SimpleDateFormat newFormat = new SimpleDateFormat("MM/dd/yyyy");
                        dobDate = newFormat.format(prevDate);
                        SharedPreferences.Editor personalInfoPref = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                        personalInfoPref.putString("dob", publicationDate);
                        personalInfoPref.commit();


                        SharedPreferences.Editor formPref = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                        formPref.putString("dob", dobDate);
                        formPref.commit();
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            Log.e("", e.getMessage());
        }
    }

    /**
     * Resets all five text fields and both picker rows to the normal background. The focus
     * listener from addInputLayout switches a text field to the blue background while it has
     * focus.
     */
    private void updateFieldErrorStates() {

        inputEditText[0].setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, mActivity.getTheme()));
        inputEditText[1].setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, mActivity.getTheme()));
        inputEditText[2].setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, mActivity.getTheme()));
        inputEditText[3].setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, mActivity.getTheme()));
        inputEditText[4].setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, mActivity.getTheme()));
        stateLayout.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, mActivity.getTheme()));
        genderLayout.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, mActivity.getTheme()));
    }

    /**
     * Builds the spinner picker with the project's builder. It opens on the given day (month
     * 0-based), caps at today, and sends its result to onDateSet and a cancel to onCancelled.
     */
    void showDate(int defaultYear, int defaultMonth, int defaultDay, int spinnerTheme) {

        Calendar util = Calendar.getInstance();

        com.dralalix.sureifylib.datepicker.DatePickerDialog dialog = new SpinnerDatePickerDialogBuilder()
                .context(getActivity())
                .callback(this).onCancel(this)
                .spinnerTheme(spinnerTheme)
                .defaultDate(defaultYear, defaultMonth, defaultDay)
                .maxDate(util.get(Calendar.YEAR), util.get(Calendar.MONTH), util.get(Calendar.DAY_OF_MONTH))
                .build();
        dialog.show();

        // The buttons are looked up after show, because an AlertDialog creates them only then. The
        // null checks cover a dialog that has no such button.
        Button pos = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (pos != null){
            pos.setTypeface(fontUtils.getAppBoldFont());
            pos.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, mActivity, R.color.primary));
            pos.setAllCaps(false);
        }

        Button neg = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (neg != null){
            neg.setTypeface(fontUtils.getAppBoldFont());
            neg.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, mActivity, R.color.primary));
            neg.setAllCaps(false);
        }

    }


    /**
     * Receives the spinner picker's result, with monthOfYear 0-based. It follows the Material
     * picker's confirm path, except that a rejected date shows the banner instead of an alert.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        pickerStatus = true;

        Calendar util = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        Calendar util1 = new GregorianCalendar();
        util1.add(Calendar.YEAR, -18);



            // only allowing the user to select a date at least 18 years before the current date,
            // condition below will be working only if the config enabled
            if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_datepicker_retrict_to_18years","0").equalsIgnoreCase("1")) {
                // Same cutoff test as the Material path: a day after today minus 18 years is
                // rejected.
                if (util1.before(util)) {
                    mInvalidLabel.setText(getString(R.string.please_enter_date_of_birth_less_than_18));
                    mInvalidDetailsLayout.startAnimation(slidedown);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                    UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                    // The banner hides itself after 3500 ms, unless accessibility services are on.
                    // In that case it stays until the close icon is tapped.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {

                            if (!Utils.isAccessibiltyEnabled(getActivity())) {
                                mInvalidDetailsLayout.startAnimation(slideup);
                                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);

                            }
                        }
                    }, 3500);

                    // Clearing the field makes Continue report the form as incomplete.
                    inputEditText[4].setText("");
                } else {
                    // Show the selected date in a text view
                    inputEditText[4].setText(simpleDateFormat.format(util.getTime()));
                    // The text is parsed back and reformatted to drop the time, so prevDate ends
                    // at local midnight.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    SimpleDateFormat format1 = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
                    try {
                        Date date = format1.parse(simpleDateFormat.format(util.getTime()));
                        prevDate = format.parse(format.format(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The request gets yyyy-MM-dd. The form preferences get MM/dd/yyyy.
                    String publicationDate = format.format(prevDate);
                    infoHashMap.put("date_of_birth", publicationDate);
                    SimpleDateFormat originalFormat = new SimpleDateFormat("MMMM dd, yyyy");

                    String formattedDate = originalFormat.format(prevDate);

                    SimpleDateFormat newFormat = new SimpleDateFormat("MM/dd/yyyy");
                    dobDate = newFormat.format(prevDate);
                    // Both commits are synchronous, so the next Continue sees this date.
                    SharedPreferences.Editor personalInfoPref = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                    personalInfoPref.putString("dob", publicationDate);
                    personalInfoPref.commit();


                    SharedPreferences.Editor formPref = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                    formPref.putString("dob", dobDate);
                    formPref.commit();
                }
            } else {
                // With the 18-year rule off, every date the spinner allows is saved this way.
                inputEditText[4].setText(simpleDateFormat.format(util.getTime()));
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                SimpleDateFormat format1 = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
                try {
                    Date date = format1.parse(simpleDateFormat.format(util.getTime()));
                    prevDate = format.parse(format.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String publicationDate = format.format(prevDate);
                infoHashMap.put("date_of_birth", publicationDate);
                SimpleDateFormat originalFormat = new SimpleDateFormat("MMMM dd, yyyy");

                String formattedDate = originalFormat.format(prevDate);

                SimpleDateFormat newFormat = new SimpleDateFormat("MM/dd/yyyy");
                dobDate = newFormat.format(prevDate);
                SharedPreferences.Editor personalInfoPref = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                personalInfoPref.putString("dob", publicationDate);
                personalInfoPref.commit();


                SharedPreferences.Editor formPref = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                formPref.putString("dob", dobDate);
                formPref.commit();
            }
        }



    /**
     * Inflates one label-and-edit row and stores its label and field at index. While the field has
     * focus, it gets the blue background and the soft keyboard.
     */
    private View addInputLayout(String question, String hint, final int index){
        View addView = mActivity.getLayoutInflater().inflate(R.layout.label_and_edittext, null);
        addView.requestLayout();
        textLabel[index] = addView.findViewById(R.id.textLabel);
        textLabel[index].getLayoutParams();
        textLabel[index].setText(question);
        textLabel[index].setFocusable(false);
        textLabel[index].setTypeface(fontUtils.getAppRegularFont());
        inputEditText[index] = addView.findViewById(R.id.inputEditText);
        inputEditText[index].getLayoutParams();
        inputEditText[index].setContentDescription(inputEditText[index].getText().toString());
        inputEditText[index].setTypeface(fontUtils.getAppRegularFont());

        inputEditText[index].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, final boolean b) {
                if (b){
                    inputEditText[index].setBackground(getResources().getDrawable(R.drawable.login_edittext_blue_bg, mActivity.getTheme()));
                    // The keyboard request is posted, so it runs after the current focus change
                    // has finished.
                    inputEditText[index].post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(inputEditText[index], InputMethodManager.SHOW_IMPLICIT);
                        }
                    });
                } else {
                    inputEditText[index].setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, mActivity.getTheme()));
                }
            }
        });
        return addView;
    }

    /**
     * Inflates a question row with a tappable answer. Index 5 wires it as the state picker and
     * index 6 as the gender picker, and their views are kept in the fields used by validation,
     * refill and the dialogs.
     */
    private View addQALayout(String question, String hint, final int index){
        View addView = mActivity.getLayoutInflater().inflate(R.layout.question_and_answer_item, null);
        addView.requestLayout();
        textLabel[index] = addView.findViewById(R.id.question);
        textLabel[index].getLayoutParams();
        textLabel[index].setText(question);
        textLabel[index].setLabelFor(R.id.pickerHint);
        textLabel[index].setTypeface(fontUtils.getAppRegularFont());

        TextView ansHint = addView.findViewById(R.id.pickerHint);
        ansHint.setHint(hint);
        ansHint.setTypeface(fontUtils.getAppRegularFont());
        // The content description is the hint followed by the button suffix string, so screen
        // readers announce the row as a button before a choice.
        ansHint.setContentDescription(hint + getString(R.string.button_content_description));

        inputEditText[index] = addView.findViewById(R.id.otherOption);
        inputEditText[index].getLayoutParams();
        inputEditText[index].setTypeface(fontUtils.getAppRegularFont());

        inputEditText[index].setContentDescription(inputEditText[index].getText().toString());

        if (index == 5) {
            stateLayout = (RelativeLayout) addView.findViewById(R.id.dialogBox);
            stateLayout.setContentDescription(hint + getString(R.string.button_content_description));
            // getText, not getHint, is stored, so this is the text the layout gives the answer
            // view before any choice.
            stateResidencyHint = ansHint.getText().toString();
            answerHint = ansHint;
            return statesOnClick(addView);
        } else if (index == 6) {
            genderLayout = (RelativeLayout) addView.findViewById(R.id.dialogBox);
            genderLayout.setContentDescription(hint + getString(R.string.button_content_description));
            mGenderAnswer = ansHint;
            return genderOnClick(addView);
        } else {
            addView.setOnClickListener(new IDScreen.OptionsClickListener(States.getStates(), answerHint));
        }
        return addView;
    }

    /**
     * A tap anywhere on the row opens the list of states from States.getStates.
     */
    private View statesOnClick(View checked){
        checked.setOnClickListener(new IDScreen.OptionsClickListener(States.getStates(), answerHint));
        return checked;
    }

    /**
     * A tap anywhere on the row opens the gender list built from the genders array.
     */
    private View genderOnClick(View checked){
        checked.setOnClickListener(new IDScreen.GenderClickListener(genders, mGenderAnswer));
        return checked;
    }

    @Override
    public void onCancelled(DatePicker widget) {

    }

    /**
     * Shows a titled list dialog of the given options. A choice updates the answer text and the
     * accessibility descriptions, and saves the state code and name to both preference files.
     */
    class OptionsClickListener implements View.OnClickListener{
        String[] mOptions;
        TextView mPickerHint;

        OptionsClickListener(String[] options, TextView pickerHint){
            mOptions = options;
            mPickerHint = pickerHint;

        }

        @Override
        public void onClick(View v) {

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
            builder.setTitle("Select a state");

            builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the position in mOptions. States.getStateCode is asked for the code
                    // at the same position, so both lists must share one order.
                    stateIndex = which;
                    mPickerHint.setText(mOptions[which]);
                    mPickerHint.setContentDescription(mPickerHint.getText().toString() + getString(R.string.button_content_description));
                    stateLayout.setContentDescription(mPickerHint.getText().toString() + getString(R.string.button_content_description));
                    UIUtils.sendCustomAccessibilityEvent(mPickerHint,
                            AccessibilityEvent.TYPE_VIEW_FOCUSED,
                            mPickerHint.getContentDescription().toString());

                    SharedPreferences.Editor personalInfoPref = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                    // The code is stored here for the request. The name is stored so the refill
                    // can show it.
                    personalInfoPref.putString("state", States.getStateCode(stateIndex));
                    personalInfoPref.putString("stateName", mOptions[which]);
                    personalInfoPref.commit();

                    SharedPreferences.Editor formPref = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                    formPref.putString("state", States.getStateCode(stateIndex));
                    formPref.putString("stateName", mOptions[which]);
                    formPref.commit();

                }
            });

            builder.show();
        }
    }

    /**
     * Works like the state listener but for gender: it turns the chosen position into a code in
     * infoHashMap and saves that code to both preference files.
     */
    class GenderClickListener implements View.OnClickListener{
        String[] mOptions;
        TextView mPickerHint;

        GenderClickListener(String[] options, TextView pickerHint){
            mOptions = options;
            mPickerHint = pickerHint;

        }

        @Override
        public void onClick(View v) {

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
            builder.setTitle("Select a gender");

            builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Position 0 gives "6001", position 1 gives "6002", and any other position
                    // gives "6003".
                    if(which == 0) {
                        infoHashMap.put("gender", "6001");
                    } else if (which == 1) {
                        infoHashMap.put("gender", "6002");
                    } else {
                        infoHashMap.put("gender", "6003");
                    }
                    // The label comes from the fragment's genders array. Here that is the same
                    // array passed in as mOptions.
                    mPickerHint.setText(genders[which]);
                    mPickerHint.setContentDescription(mPickerHint.getText().toString() + getString(R.string.button_content_description));
                    genderLayout.setContentDescription(mPickerHint.getText().toString() + getString(R.string.button_content_description));
                    UIUtils.sendCustomAccessibilityEvent(mPickerHint,
                            AccessibilityEvent.TYPE_VIEW_FOCUSED,
                            mPickerHint.getContentDescription().toString());

                    SharedPreferences.Editor personalInfoPref = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                    // The saved value is read back from infoHashMap, where it was set just above.
                    personalInfoPref.putString("gender", infoHashMap.get("gender"));
                    personalInfoPref.commit();

                    SharedPreferences.Editor formPref = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                    formPref.putString("gender", infoHashMap.get("gender"));
                    formPref.commit();
                }
            });

            builder.show();
        }
    }


    /**
     * Posts infoHashMap and handles the reply on the main thread. StaticFieldLeak is suppressed
     * because this inner task keeps a reference to the fragment.
     */
    @SuppressLint("StaticFieldLeak")
    private class PersonalInfo extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;

        /**
         * Runs off the main thread. Gson turns the map into a flat JSON object, and
         * HTTPMethods.JSONPost sends it to Config.ID_SCREEN and returns the reply text.
         */
        @Override
        protected String doInBackground(String... strings) {


            Gson gson = new Gson();
            String JsPayload = gson.toJson(infoHashMap);

            String res = httpMethod.JSONPost(Config.ID_SCREEN, JsPayload);

            return res;
        }

        @Override
        protected void onPreExecute() {

            progressDialog = new ProgressDialog(mActivity, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if(jsonObject.has("errors")){
                    // errors can be an array, whose first item's msg is shown, or an object, whose
                    // Detail is shown. Any other type leaves the banner text empty.
                    JSONArray jsonArrayErrors = jsonObject.optJSONArray("errors");
                    JSONObject jsonObjectErrors = jsonObject.optJSONObject("errors");
                    String errorsMessage = "";
                    if(jsonArrayErrors!=null){
                        errorsMessage =  jsonArrayErrors.getJSONObject(0).getString("msg");
                    } else if(jsonObjectErrors!=null){
                        errorsMessage = jsonObjectErrors.optString("Detail");

                    }
                    mInvalidLabel.setText(errorsMessage);
                    mInvalidDetailsLayout.startAnimation(slidedown);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                    UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                    // The finally block still runs after this return.
                    progressDialog.dismiss();
                    return;
                } else {
                    if (jsonObject.has("data")) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        // Missing "user_data" or "invitation_type" throws JSONException. The catch
                        // below then shows a generic banner, and the user stays here.
                        String user_data = dataObject.getString("user_data");
                        // The value of user_data is taken as text and parsed as a JSON object of
                        // its own.
                        JSONObject user_data_jsonObject = new JSONObject(user_data);
                        SharedPreferences personalInfoPref = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE);
                        SharedPreferences formPref = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE);
                        SharedPreferences.Editor personalInfoPrefEdit = personalInfoPref.edit();
                        SharedPreferences.Editor formPrefEdit = formPref.edit();
                        // Each stored field takes the server's non-blank value and falls back to
                        // what the user typed. dob instead falls back to the value already in
                        // "personal_info".
                        personalInfoPrefEdit.putString("policy_email", user_data_jsonObject.optString("email","").trim());
                        if(!user_data_jsonObject.optString("dob","").trim().equalsIgnoreCase("")) {
                            personalInfoPrefEdit.putString("dob", user_data_jsonObject.optString("dob"));
                        } else {
                            personalInfoPrefEdit.putString("dob", personalInfoPref.getString("dob", ""));
                        }
                        personalInfoPrefEdit.putString("id", user_data_jsonObject.optString("id"));
                        personalInfoPrefEdit.putString("state", user_data_jsonObject.optString("state"));
                        // imported_user_id takes the server id when present, and the server's
                        // imported_user_id otherwise.
                        if (!user_data_jsonObject.optString("id","").equalsIgnoreCase("")) {
                            personalInfoPrefEdit.putString("imported_user_id", user_data_jsonObject.optString("id"));
                        } else {
                            personalInfoPrefEdit.putString("imported_user_id", user_data_jsonObject.optString("imported_user_id"));
                        }
                        if(user_data_jsonObject.optString("email","").trim().equalsIgnoreCase("")){
                            personalInfoPrefEdit.putString("email", inputEditText[2].getText().toString().trim());
                        } else {
                            personalInfoPrefEdit.putString("email", user_data_jsonObject.optString("email","").trim());
                        }
                        // getString throws when invitation_type is missing, which leads to the
                        // catch block below.
                        personalInfoPrefEdit.putString("invitation_type", user_data_jsonObject.getString("invitation_type"));
                        personalInfoPrefEdit.putString("first_name", inputEditText[0].getText().toString());
                        personalInfoPrefEdit.putString("last_name", inputEditText[1].getText().toString());

                        // These puts run after the two above, so the server's non-blank names
                        // decide the stored first and last name.
                        if (user_data_jsonObject.optString("first_name","").trim().equalsIgnoreCase("")){
                            personalInfoPrefEdit.putString("first_name", inputEditText[0].getText().toString());
                        }else {
                            personalInfoPrefEdit.putString("first_name", user_data_jsonObject.optString("first_name"));
                        }

                        if (user_data_jsonObject.optString("last_name","").trim().equalsIgnoreCase("")){
                            personalInfoPrefEdit.putString("last_name", inputEditText[1].getText().toString());
                        }else {
                            personalInfoPrefEdit.putString("last_name", user_data_jsonObject.optString("last_name"));
                        }

                        if (user_data_jsonObject.optString("phone_number","").trim().equalsIgnoreCase("")){
                            personalInfoPrefEdit.putString("phone_number", inputEditText[3].getText().toString());
                        } else {
                            personalInfoPrefEdit.putString("phone_number", user_data_jsonObject.optString("phone_number"));
                        }

                        // IDFORMPREF keeps the typed values rather than the server's, so a later
                        // refill shows what the user entered.
                        formPrefEdit.putString("email", inputEditText[2].getText().toString().trim());
                        formPrefEdit.putString("first_name", inputEditText[0].getText().toString());
                        formPrefEdit.putString("last_name",inputEditText[1].getText().toString());
                        formPrefEdit.putString("phone_number", inputEditText[3].getText().toString());
                        formPrefEdit.commit();
                        // The raw reply is stored as auth_result and is also handed to the next
                        // fragment.
                        personalInfoPrefEdit.putString("auth_result", result);
                        personalInfoPrefEdit.commit();
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        TwoFactorAuthentication twoFactorAuthentication = new TwoFactorAuthentication(result, "12345");
                        transaction.replace(R.id.container, twoFactorAuthentication, "SignUp");
                        // commitAllowingStateLoss lets the replacement go through even if the
                        // activity has already saved its state by the time the reply arrives.
                        transaction.commitAllowingStateLoss();

                    }
                }
            } catch (Exception e){
                e.printStackTrace();
                // The message comes from the tech_difficulties string resource, and the banner
                // stays until it is closed.
                mInvalidLabel.setText(mActivity.getResources().getString(R.string.tech_difficulties));
                mInvalidDetailsLayout.startAnimation(slidedown);
                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
            } finally {
                // Dismisses the progress dialog on every path.
                progressDialog.dismiss();
            }


        }
    }


    /**
     * A plain dialog around the platform DatePicker. It opens on prevDate after a pick, or on
     * today otherwise, and is capped at the current time. OK saves the date the same way the other
     * pickers do.
     */
    private class DatePickerDialog extends Dialog {

        public Activity activity;
        public Dialog dialog;
        android.widget.DatePicker mDatePicker;
        TextView mOkay, mCancel;
        String mFormattedDate;
        LinearLayout bill_layout;

        private DatePickerDialog(Activity activity){
            super(activity);
            this.activity = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The title bar must be removed before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_calendar);
            mDatePicker = (android.widget.DatePicker) findViewById(R.id.datePicker);
            Calendar util = GregorianCalendar.getInstance();
            util.setTime(new Date());
            util.add(Calendar.YEAR, 0);
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
            if (pickerStatus) {
                defaultDate = prevDate;
            } else {
                defaultDate = util.getTime();
            }

            String pickedDate = sdf.format(defaultDate);
            String day = (String)DateFormat.format("EEEE",defaultDate);
            String month = (String)DateFormat.format("MMM",defaultDate);
            String mon = (String)DateFormat.format("MM",defaultDate);
            String year = (String)DateFormat.format("yyyy",defaultDate);
            String date = (String)DateFormat.format("dd",defaultDate);

            // init takes a 0-based month, so the 1-based "MM" text is reduced by one. No change
            // listener is passed.
            mDatePicker.init(Integer.parseInt(year), Integer.parseInt(mon) -1, Integer.parseInt(date), null);
            // setMaxDate stops the wheel from going past the current time.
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
                        Calendar cal = Calendar.getInstance();

                        dobDay = mDatePicker.getDayOfMonth();
                        dobMonth = mDatePicker.getMonth() + 1;
                        dobYear = mDatePicker.getYear();
                        // The string is built without padding, for example year-3-5.
                        // SimpleDateFormat still reads a one-digit month and day for MM and dd.
                        String dateInString = dobYear + "-" + dobMonth + "-" + dobDay;
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        prevDate = dateFormat.parse(dateInString);
                        String publicationDate = dateFormat.format(prevDate);
                        infoHashMap.put("date_of_birth", publicationDate);
                        // A date later than now only shows a toast and is not written to the field
                        // or to the preferences.
                        if (System.currentTimeMillis() < prevDate.getTime()) {
                            //Invalid date
                            Toast.makeText(mActivity, "Invalid date", Toast.LENGTH_LONG).show();

                        } else {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM dd, yyyy");
                            String s = simpleDateFormat.format(prevDate);

                            SimpleDateFormat newFormat = new SimpleDateFormat("MM/dd/yyyy");
                            dobDate = newFormat.format(prevDate);

                            // On acceptance, "personal_info" gets yyyy-MM-dd and IDFORMPREF gets
                            // MM/dd/yyyy, as in onDateSet.
                            SharedPreferences.Editor personalInfoPref = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                            personalInfoPref.putString("dob", publicationDate);
                            personalInfoPref.commit();


                            SharedPreferences.Editor formPref = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                            formPref.putString("dob", dobDate);
                            formPref.commit();

                            // The field shows the long month-name form, the same as the other
                            // pickers.
                            inputEditText[4].setText(s);
                        }

                        // The dialog closes after both the toast case and the save case.
                        dismiss();

                    }catch (ParseException e){
                        // A parse failure is only printed, and the dialog stays open.
                        e.printStackTrace();
                    }
                }
            });

            mCancel.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // Cancel closes the dialog and leaves every stored value unchanged.
                    dismiss();
                }
            });

        }


    }
}
