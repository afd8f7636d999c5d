/*
 * Collects a user's date of birth, gender, height, weight and usual sleep hours, then submits them
 * with option lists that arrive through the public tobaccoArray, physact, edu and cta methods.
 * onCreate builds the views and creates an AgeDataModel that loads question data. Each picker
 * writes shared fields: prevDate and dobDateNew for the birth date, feet and inches for height,
 * and hour for sleep. Reopening a picker starts it from these stored values. The birth date comes
 * from either a spinner dialog or a Material picker, chosen by an app config flag. On Continue the
 * fields are checked in a fixed order and the collected values go to ageDataModel.questionOneAPI.
 */
package com.dralalix.sureifylib.slidemenu.myAge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.datepicker.DatePicker;
import com.dralalix.sureifylib.datepicker.SpinnerDatePickerDialogBuilder;
import com.dralalix.sureifylib.datepicker.WeekDayValidator;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.myAge.adapter.CustomAdapter;
import com.dralalix.sureifylib.slidemenu.myAge.dto.QuestionDTO;
import com.dralalix.sureifylib.slidemenu.myAge.dto.DralalixQuestionsDTO;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.SharedPref;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One object serves as the click listener, the spinner listener and the date-set and cancel
 * listener of the spinner date dialog, so every callback lands here and can update the shared
 * fields directly.
 */
public class AgeQuestionnaireActivity extends DralalixAppCompactAcivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, com.dralalix.sureifylib.datepicker.DatePickerDialog.OnDateSetListener, com.dralalix.sureifylib.datepicker.DatePickerDialog.OnDateCancelListener {
    private Toolbar toolbar;
    private TextView rightOption;
    private RelativeLayout dateOfBirthLayout;
    private EditText ed_dateof_birth;

    private EditText sp_average_hours;
    private EditText sp_current_height;
    private EditText sp_current_weight;
    private Spinner sp_gender_type;
    private TextView continue_tv;
    private TextView dobTv;
    private TextView genderTv;
    private TextView current_height_tv;
    private TextView current_weight_tv;
    private ImageView backButton;
    private TextView average_hours_tv;
    private TextView questionTv;
    private TextView pickerHint;

    private SimpleDateFormat simpleDateFormat;
    int heightStatus = 0;
    int weightStatus = 0;
    String dobString = "";
    Date dobDate = null;
    /**
     * The birth date split into parts with a 1-based month, as set when a date picker opens or is
     * confirmed.
     */
    int dobDay;
    int dobMonth;
    int dobYear;

    /**
     * height holds feet and inches joined by a dot and is passed to questionOneAPI as is, so 5 ft
     * 7 in gives "5.7" and 5 ft 10 in gives "5.10". heightNew is the text shown in the field.
     */
    private String weight = "0", height = "0", heightNew = "0", bmi = "0", bmiDateString = "", heightDate = "",
            weightDate = "";
    /**
     * Zero means no choice has been made yet. The height and sleep pickers then open at their
     * defaults instead of the stored value.
     */
    private int feet = 0, inches = 0, hour = 0, minuite = 0;
    private RelativeLayout dialogBox;
    /**
     * genderString is set by the gender list dialog and is the value Continue checks.
     * gender_string is set by the spinner. dobDateNew holds the birth date as yyyy/MM/dd and stays
     * empty until a date is confirmed, which blocks Continue.
     */
    private String gender_string = "", genderString = "", dobDateNew = "";
    /**
     * Value lists and key lists run in parallel: entry i of a value list belongs to entry i of its
     * key list. They stay null until their filler method runs, and Continue passes them on either
     * way.
     */
    private ArrayList<String> tobaccoArray, tobaccoKeyArray, ctaArray, ctaKeyArray, ctaDescriptionArray;
    private ArrayList<String> phyArray, phyKeyArray;
    private ArrayList<String> eduArray, eduKeyArray;
    private ProgressDialog progressDialog;
    private Context mContext;
    private TextView questionManinTV;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_age_questionnaire);

        // The context is stored before SharedPref.init and initViews, because the dialogs and
        // toasts built later use mContext.
        mContext = this;
        SharedPref.init(mContext);
        // The views are built before the data model is created and starts loading question data.
        initViews();
        initObjs();

    }

    private void initObjs() {
        ageDataModel = new AgeDataModel(this, mContext);
        ageDataModel.loadQuestionsData();
    }

    /**
     * Finds the views, sets fonts and hints, and wires click targets. Height and sleep open
     * pickers, the date field opens a date picker, and dialogBox opens the gender list.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rightOption = toolbar.findViewById(R.id.rightOption);
        backButton = toolbar.findViewById(R.id.back_button);
        rightOption.setText(getResources().getString(R.string.retake_photo));
        // The retake-photo option is hidden but keeps its click handler.
        rightOption.setVisibility(View.GONE);

        dateOfBirthLayout = findViewById(R.id.dateOfBirthLayout);
        sp_gender_type = findViewById(R.id.sp_gender_type);

        // The back button is hidden, and onBackPressed is empty, so the user cannot leave this
        // screen by going back.
        backButton.setVisibility(View.GONE);
        sp_current_height = (EditText) findViewById(R.id.sp_current_height);
        sp_current_height.setHint(getResources().getString(R.string.input_height));
        sp_current_height.setOnClickListener(this);

        // Weight has no click listener and is typed in directly. Continue reads it with
        // Integer.parseInt, so it must hold a whole number.
        sp_current_weight = (EditText) findViewById(R.id.sp_current_weight);

        dialogBox = (RelativeLayout) findViewById(R.id.dialogBox);

        sp_current_weight.setHint(getResources().getString(R.string.select_weight_in_lb));

        sp_average_hours = (EditText) findViewById(R.id.sp_average_hours);

        pickerHint = findViewById(R.id.pickerHint);

        sp_average_hours.setHint(getResources().getString(R.string.number_of_hours_slept));

        questionTv = findViewById(R.id.questionTv);
        questionManinTV = findViewById(R.id.questionManinTV);

        continue_tv = findViewById(R.id.continue_tv);
        dobTv = findViewById(R.id.dobTV);
        genderTv = findViewById(R.id.genderTv);
        current_height_tv = findViewById(R.id.curren_height_tv);
        ed_dateof_birth = findViewById(R.id.ed_dateof_birth);
        current_weight_tv = findViewById(R.id.current_weight_tv);
        average_hours_tv = findViewById(R.id.average_hours_tv);

        backButton.setOnClickListener(this);
        dialogBox.setOnClickListener(this);
        rightOption.setOnClickListener(this);
        continue_tv.setOnClickListener(this);
        ed_dateof_birth.setOnClickListener(this);
        sp_average_hours.setOnClickListener(this);

        continue_tv.setTypeface(fontUtils.getAppBoldFont());
        rightOption.setTypeface(fontUtils.getAppRegularFont());
        questionTv.setTypeface(fontUtils.getAppRegularFont());
        dobTv.setTypeface(fontUtils.getAppRegularFont());
        genderTv.setTypeface(fontUtils.getAppRegularFont());
        current_height_tv.setTypeface(fontUtils.getAppRegularFont());
        pickerHint.setTypeface(fontUtils.getAppRegularFont());
        current_weight_tv.setTypeface(fontUtils.getAppRegularFont());
        average_hours_tv.setTypeface(fontUtils.getAppRegularFont());
        sp_current_weight.setTypeface(fontUtils.getAppRegularFont());
        sp_current_height.setTypeface(fontUtils.getAppRegularFont());
        ed_dateof_birth.setTypeface(fontUtils.getAppRegularFont());
        sp_average_hours.setTypeface(fontUtils.getAppRegularFont());
        questionManinTV.setTypeface(fontUtils.getAppBoldFont());

        // The spinner and the gender dialog draw from the same R.array.gender resource.
        String[] Gender = getResources().getStringArray(R.array.gender);
        genderList = new ArrayList<String>(Arrays.asList(Gender));

        // Used by onDateSet to render the chosen day in long US form, such as "May 12, 1990",
        // before parsing it back.
        simpleDateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
        sp_gender_type.setOnItemSelectedListener(this);
        CustomAdapter customAdapter = new CustomAdapter(getApplicationContext(), genderList);
        sp_gender_type.setAdapter(customAdapter);
    }

    Date defaultDate;
    Date prevDate;

    /**
     * Stays false until a date is confirmed. After that, prevDate becomes the starting date of the
     * next picker instead of the 30-years-ago default.
     */
    private boolean pickerStatus;

    /**
     * Opens the spinner date dialog at the given day, which takes a 0-based month. The latest
     * selectable day is today.
     */
    void showDate(int year, int month, int day, int spinnerTheme) {

        // Today's year, 0-based month and day become the dialog's maximum date, so a future birth
        // date cannot be chosen.
        Calendar c = Calendar.getInstance();
        int year1 = c.get(Calendar.YEAR);
        int month1 = c.get(Calendar.MONTH);
        int day1 = c.get(Calendar.DATE);

        @SuppressLint("SimpleDateFormat") final com.dralalix.sureifylib.datepicker.DatePickerDialog ageFragment = new SpinnerDatePickerDialogBuilder()
                .context(this)
                .callback(this)
                .onCancel(this)
                .spinnerTheme(spinnerTheme)
                .defaultDate(year, month, day)
                .maxDate(year1, month1, day1)
                .build();

        // The buttons are looked up only after show(). The null checks skip styling when a button
        // is absent.
        ageFragment.show();

        Button nbutton = ageFragment.getButton(DialogInterface.BUTTON_POSITIVE);
        if (null != nbutton) {
            nbutton.setTypeface(fontUtils.getAppBoldFont());
            nbutton.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, this, R.color.primary));
            nbutton.setAllCaps(false);
        }

        Button nbutton2 = ageFragment.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (null != nbutton2) {
            nbutton2.setTypeface(fontUtils.getAppBoldFont());
            nbutton2.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, this, R.color.primary));
            nbutton2.setAllCaps(false);
        }

    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        pickerStatus = true;
        Calendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format2 = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
        try {
            // Renders the day in long US form, parses it back and reformats it as yyyy-MM-dd
            // before a final parse. This leaves prevDate at local midnight. For example, (1990, 4,
            // 12) becomes "May 12, 1990", then "1990-05-12", then 12 May 1990 00:00.
            prevDate = format1.parse(format1.format(format2.parse(simpleDateFormat.format(calendar.getTime()))));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        new SimpleDateFormat("MMMM dd, yyyy").format(prevDate);
        // dobDateNew gets the yyyy/MM/dd form that Continue sends, here "1990/05/12". The field
        // shows "05/12/1990".
        dobDateNew = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(prevDate);
        String text = new SimpleDateFormat("MM/dd/yyyy").format(prevDate);
        ed_dateof_birth.setText(text);
    }

    private List<String> genderList;

    /**
     * Shows the gender choices as a list. The tapped entry becomes genderString and the hint text,
     * which is what Continue validates.
     */
    private void genderDialog(final String[] genderList) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
        builder.setTitle(getResources().getString(R.string.hint_resource));
        builder.setItems(genderList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                genderString = genderList[i];
                pickerHint.setText(genderString);
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_button) {
            onBackPressed();
        } else if (id == R.id.sp_current_height) {
            showHeightPicker();
        } else if (id == R.id.sp_average_hours) {
            showAverageTime();
        } else if (id == R.id.dialogBox) {
            genderDialog(getResources().getStringArray(R.array.gender));
        } else if (id == R.id.ed_dateof_birth) {
            // With no earlier choice, the picker opens 30 years before today.
            Calendar c = GregorianCalendar.getInstance();
            c.add(Calendar.YEAR, -30);


            if (pickerStatus) {
                defaultDate = prevDate;
            } else {
                defaultDate = c.getTime();
            }

            // The "MM" text is 1-based, so one is subtracted before it reaches the pickers, which
            // take 0-based months. A default date in May gives "05", which becomes 4.
            String formattedMonth = (String) DateFormat.format("MM", defaultDate);
            String formattedYear = (String) DateFormat.format("yyyy", defaultDate);
            String formattedDay = (String) DateFormat.format("dd", defaultDate);

            // A value of "1" (any case) for enable_date_picker selects the spinner dialog. A
            // missing key defaults to "0", which, like any other value, selects the Material
            // picker.
            if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_date_picker", "0").equalsIgnoreCase("1")) {
                showDate(Integer.parseInt(formattedYear), Integer.parseInt(formattedMonth) - 1, Integer.parseInt(formattedDay), R.style.DatePickerSpinner);
            } else {
                showMaterialDatePicker(Integer.parseInt(formattedYear), Integer.parseInt(formattedMonth) - 1, Integer.parseInt(formattedDay));
            }

        } else if (id == R.id.rightOption) {
            // finishAffinity closes this task's activities after the photo screen starts.
            startActivity(new Intent(mContext, PhotoTakeUploadingActivity.class));
            finishAffinity();
        } else if (id == R.id.continue_tv) {
            String averageHours = sp_average_hours.getText().toString().trim();
            String current_height = sp_current_height.getText().toString().trim();
            String current_weight = sp_current_weight.getText().toString().trim();

            String dob = dobDateNew.trim();

            // The checks run in this order, and only the first failure shows a toast. The birth
            // date is checked through dobDateNew, not the field text.
            if (dob.isEmpty()) {
                Toast.makeText(mContext, "" + getResources().getString(R.string.please_select_dob), Toast.LENGTH_SHORT).show();
            } else if (genderString.isEmpty()) {
                Toast.makeText(mContext, "" + getResources().getString(R.string.please_select_gender), Toast.LENGTH_SHORT).show();
            } else if (current_height.isEmpty()) {
                Toast.makeText(mContext, "" + getResources().getString(R.string.please_select_current_height), Toast.LENGTH_SHORT).show();
            } else if (current_weight.isEmpty()) {
                Toast.makeText(mContext, "" + getResources().getString(R.string.please_select_current_weight), Toast.LENGTH_SHORT).show();
            } else if (averageHours.isEmpty()) {
                Toast.makeText(mContext, "" + getResources().getString(R.string.please_select_average_hours), Toast.LENGTH_SHORT).show();
            } else if (Utils.isConnected(mContext)) {
                // The submission event is recorded before the questions are built and sent.
                new DataController(this).saveEvent("submitted_questionnaire_set_1","Submitted Questionnaire Set 1");
                QuestionDTO questionDTO = new QuestionDTO();
                // Sleep and height come from the picker fields, not from the displayed text.
                questionDTO.sleep = hour;
                // Converts to total inches: 5 ft 7 in gives 5 * 12 + 7 = 67.
                questionDTO.height = (feet * 12) + inches;
                questionDTO.dob = dob;

                // Only the exact strings "Male" and "Female" are mapped to lower case. Any other
                // entry leaves gender unassigned here.
                if (genderString.equals("Male")) {
                    questionDTO.gender = "male";
                } else if (genderString.equals("Female")) {
                    questionDTO.gender = "female";
                }

                questionDTO.weight = Integer.parseInt(current_weight);

                // Hands the DTO, every option list and the dotted height string, such as "5.7", to
                // the data model.
                ageDataModel.questionOneAPI(questionDTO, tobaccoArray, phyArray, eduArray, ctaArray, eduKeyArray, tobaccoKeyArray, phyKeyArray, ctaKeyArray, ctaDescriptionArray, height);
            } else {
                Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Records the spinner choice in gender_string. The gender dialog keeps its own
        // genderString.
        gender_string = genderList.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Parses the millisecond text as a long and formats it with Android's DateFormat in the device
     * time zone. Text that is not a number throws NumberFormatException.
     */
    public static String convertDate(String dateInMilliseconds, String dateFormat) {
        return DateFormat.format(dateFormat, Long.parseLong(dateInMilliseconds)).toString();
    }

    /**
     * Opens the Material date picker preselected at the given day, which takes a 0-based month.
     * The latest selectable day is today. Confirming a day writes prevDate, dobDateNew and the
     * field text.
     */
    private void showMaterialDatePicker(int yearSelection, int monthSelect, int daySelect) {
        Calendar c = Calendar.getInstance();

        // The dob parts are stored with a 1-based month.
        dobDay = daySelect;
        dobMonth = monthSelect + 1;
        dobYear = yearSelection;

        final Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);

        calendar.add(Calendar.YEAR, 0);
        calendar.getTime();

        @SuppressLint("SimpleDateFormat") SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

        MaterialDatePicker.Builder<Long> materialDateBuilder = MaterialDatePicker.Builder.datePicker();

        CalendarConstraints.Builder calendarConstraints = new CalendarConstraints.Builder();
        // Holds the requested day with the current time of day.
        final Calendar calendarSelection = GregorianCalendar.getInstance();
        calendarSelection.set(yearSelection, monthSelect, daySelect);
        calendarConstraints.setEnd(Calendar.getInstance().getTimeInMillis());

        long selectedDate = 0L;

        // Re-read the local date as UTC so the picker preselects the same calendar day
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss", Locale.ENGLISH);
        try {
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The local date and time are formatted, then parsed as if they were UTC, keeping the
            // same wall-clock day. For example, local 12 May 1990 10:15:00 is read as 12 May 1990
            // 10:15:00 UTC. Because hh has no am/pm marker, an evening time is read as morning,
            // but the day still matches.
            Date dobDate = sdf.parse(convertDate(String.valueOf(calendarSelection.getTimeInMillis()), "dd/MM/yyyy hh:mm:ss"));
            sdf.setTimeZone(TimeZone.getDefault());
            // If parsing fails, selectedDate stays 0 and the picker preselects the epoch.
            selectedDate = dobDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        materialDateBuilder.setSelection(selectedDate);
        calendarConstraints.setValidator(new WeekDayValidator(0L, Calendar.getInstance().getTimeInMillis()));
        // An IllegalArgumentException raised while building or showing the picker is logged
        // instead of crashing the screen.
        try {
            materialDateBuilder.setCalendarConstraints(calendarConstraints.build());

            final MaterialDatePicker<Long> materialDatePicker = materialDateBuilder.build();
            materialDatePicker.show(getSupportFragmentManager(), materialDatePicker.toString());

            materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void onPositiveButtonClick(Long selection) {
                    // The selection is read in UTC so that its calendar day matches the day the
                    // user tapped.
                    Calendar dobCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    dobCalendar.setTimeInMillis(selection);

                    dobCalendar.get(Calendar.YEAR);
                    dobCalendar.get(Calendar.MONTH);
                    dobCalendar.get(Calendar.DAY_OF_MONTH);

                    // The next opening starts from this chosen date.
                    pickerStatus = true;

                    SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
                    SimpleDateFormat utcFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
                    utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                    try {

                        // utcFormat formats the UTC selection as the chosen calendar day and the
                        // local simpleDateFormat parses it back. Both
                        // use Locale.US, so the English month name round-trips. The round trip
                        // drops the time of day, leaving prevDate at local midnight of the chosen
                        // day.
                        String dateNow = format1.format(simpleDateFormat.parse(utcFormat.format(dobCalendar.getTime())));
                        prevDate = format1.parse(dateNow);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    simpleDateFormat.format(prevDate);

                    SimpleDateFormat newFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                    // Uses the same yyyy/MM/dd form as onDateSet, so Continue sees the same format
                    // from either picker.
                    dobDateNew = newFormat.format(prevDate);

                    SimpleDateFormat another = new SimpleDateFormat("MM/dd/yyyy");
                    String text = another.format(prevDate);
                    ed_dateof_birth.setText(text);

                }
            });
        } catch (IllegalArgumentException e) {
            Log.e("", e.getMessage());
        }
    }

    /**
     * Rebuilds both tobacco lists from scratch, so a repeat call replaces the earlier entries. An
     * empty input leaves empty lists rather than null ones.
     */
    public void tobaccoArray(List<DralalixQuestionsDTO> tobaccoValues) {
        tobaccoArray = new ArrayList<>();
        tobaccoKeyArray = new ArrayList<>();
        if (tobaccoValues.size() > 0) {
            for (int i = 0; i < tobaccoValues.size(); i++) {
                tobaccoArray.add(tobaccoValues.get(i).tobaccovalues);
                tobaccoKeyArray.add(tobaccoValues.get(i).tobaccokeys);
            }
        }
    }

    /**
     * Rebuilds the parallel activity value and key lists. The same index rules as the tobacco
     * lists apply.
     */
    public void physact(List<DralalixQuestionsDTO> physactDTO) {
        phyArray = new ArrayList<>();
        phyKeyArray = new ArrayList<>();
        if (physactDTO.size() > 0) {
            for (int i = 0; i < physactDTO.size(); i++) {
                phyArray.add(physactDTO.get(i).physactValues);
                phyKeyArray.add(physactDTO.get(i).physactKeys);
            }
        }
    }

    /**
     * Rebuilds the parallel education value and key lists from the given items.
     */
    public void edu(List<DralalixQuestionsDTO> edu) {
        eduArray = new ArrayList<>();
        eduKeyArray = new ArrayList<>();

        if (edu.size() > 0) {
            for (int i = 0; i < edu.size(); i++) {
                eduArray.add(edu.get(i).eduValues);
                eduKeyArray.add(edu.get(i).eduKeys);
            }
        }
    }

    /**
     * Fills three parallel lists: names, descriptions and ids. Entry i of each list comes from the
     * same item.
     */
    public void cta(List<DralalixQuestionsDTO> cta) {
        ctaArray = new ArrayList<>();
        ctaKeyArray = new ArrayList<>();
        ctaDescriptionArray = new ArrayList<>();
        if (cta.size() > 0) {
            for (int i = 0; i < cta.size(); i++) {
                ctaArray.add(cta.get(i).ctaName);
                ctaDescriptionArray.add(cta.get(i).ctaDescription);
                ctaKeyArray.add(cta.get(i).ctaId);
            }
        }
    }

    AgeDataModel ageDataModel;

    public static boolean unitTest() {
        return true;
    }

    @Override
    public void onCancelled(DatePicker view) {

    }

    /**
     * Shows two wheels, feet from 2 to 9 and inches from 0 to 11. On Ok, the choice is stored in
     * feet, inches, height and the field text.
     */
    private void showHeightPicker() {
        final String feetArray[] = {"2 feet", "3 feet", "4 feet", "5 feet", "6 feet", "7 feet",
                "8 feet", "9 feet"};
        final String inchArray[] = {"0 inches", "1 inches", "2 inches", "3 inches", "4 inches",
                "5 inches", "6 inches", "7 inches", "8 inches", "9 inches", "10 inches", "11 inches"};
        final DralalixNumberPicker feetpicker = new DralalixNumberPicker(AgeQuestionnaireActivity.this);

        final LinearLayout linearlayout1 = new LinearLayout(AgeQuestionnaireActivity.this);
        linearlayout1.setOrientation(LinearLayout.HORIZONTAL);

        feetpicker.setMaxValue(9);
        feetpicker.setMinValue(2);
        // A stored 0 opens at the defaults, 5 ft and 7 in. Because 0 is also a real inch value, a
        // chosen 0 inches reopens at 7.
        if (feet == 0) {
            feetpicker.setValue(5);
        } else {
            feetpicker.setValue(feet);
        }
        // Label i belongs to value min + i, so the 8 feet labels cover 2 to 9 and the 12 inch
        // labels cover 0 to 11.
        feetpicker.setDisplayedValues(feetArray);
        final DralalixNumberPicker cmpicker = new DralalixNumberPicker(AgeQuestionnaireActivity.this);
        cmpicker.setMaxValue(11);
        cmpicker.setMinValue(0);
        if (inches == 0) {
            cmpicker.setValue(7);
        } else {
            cmpicker.setValue(inches);
        }
        cmpicker.setDisplayedValues(inchArray);
        LinearLayout.LayoutParams layoutparams1 = new LinearLayout.LayoutParams(50, 50);
        layoutparams1.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams layoutparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparams2.weight = 1;
        LinearLayout.LayoutParams layoutparams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparams3.weight = 1;
        linearlayout1.setLayoutParams(layoutparams1);
        linearlayout1.addView(feetpicker, layoutparams2);
        linearlayout1.addView(cmpicker, layoutparams3);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                AgeQuestionnaireActivity.this);

        builder.setTitle(getResources().getString(R.string.input_height));
        builder.setView(linearlayout1);
        // The dialog is not cancelable, so only Ok or Cancel close it. Cancel keeps the earlier
        // values.
        builder.setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        feet = feetpicker.getValue();
                        inches = cmpicker.getValue();
                        // Choosing 5 and 7 gives height "5.7" and displays 5' 7".
                        height = feet + "." + inches;
                        heightNew = feet + "' " + inches + "\"";
                        sp_current_height.setText("" + heightNew);
                    }
                })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
        android.app.AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }

    /**
     * Shows one wheel from 1 to 12 hours, opening at 8 when nothing has been chosen yet. Ok stores
     * the choice in hour and in the field text.
     */
    private void showAverageTime() {
        String hourArray[] = {"1 Hour", "2 Hours", "3 Hours", "4 Hours", "5 Hours",
                "6 Hours", "7 Hours", "8 Hours", "9 Hours", "10 Hours", "11 Hours",
                "12 Hours"};

        final DralalixNumberPicker hourpicker = new DralalixNumberPicker(
                AgeQuestionnaireActivity.this);

        final LinearLayout linearlayout1 = new LinearLayout(
                AgeQuestionnaireActivity.this);
        linearlayout1.setOrientation(LinearLayout.HORIZONTAL);

        hourpicker.setMaxValue(12);
        hourpicker.setMinValue(1);

        if (hour == 0) {
            hourpicker.setValue(8);
        } else {
            hourpicker.setValue(hour);
        }

        hourpicker.setDisplayedValues(hourArray);
        LinearLayout.LayoutParams layoutparams1 = new LinearLayout.LayoutParams(
                50, 50);
        layoutparams1.gravity = Gravity.CENTER;

        LinearLayout.LayoutParams layoutparams2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutparams2.weight = 1;

        linearlayout1.setLayoutParams(layoutparams1);
        linearlayout1.addView(hourpicker, layoutparams2);

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                AgeQuestionnaireActivity.this,R.style.AlertDialogTheme);

        builder.setTitle(getResources().getString(R.string.please_select_average_hours));
        builder.setView(linearlayout1);
        builder.setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        hour = hourpicker.getValue();

                        String hours;
                        // One hour is written in the singular and larger counts in the plural.
                        // Continue checks only that the text is not empty and sends hour itself.
                        if (hour > 1) {
                            hours = hour + " hours ";
                        } else {
                            hours = hour + " hour ";
                        }

                        sp_average_hours.setText("" + hours);
                    }
                })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * A dialog built on the platform DatePicker. Its Okay button writes the same prevDate,
     * dobDateNew and field text as the other pickers.
     */
    private class DatePickerDialog extends Dialog {
        public Dialog d;
        public Activity activity;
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
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_calendar);
            mDatePicker = (android.widget.DatePicker) findViewById(R.id.datePicker);
            Calendar c = GregorianCalendar.getInstance();
            c.setTime(new Date());
            c.add(Calendar.YEAR, -30);

            // The starting day follows the same rule as the other pickers: the last choice, or
            // otherwise 30 years before today.
            if (pickerStatus) {
                defaultDate = prevDate;
            } else {
                defaultDate = c.getTime();
            }

            new SimpleDateFormat("MMMM dd, yyyy").format(defaultDate);
            String dayOfWeek = (String) DateFormat.format("EEEE", defaultDate);
            String monthName = (String) DateFormat.format("MMM", defaultDate);
            String formattedMonth = (String) DateFormat.format("MM", defaultDate);
            String formattedYear = (String) DateFormat.format("yyyy", defaultDate);
            String formattedDay = (String) DateFormat.format("dd", defaultDate);

            // The 1-based "MM" month is lowered by one for init. The maximum is now, which blocks
            // later days.
            mDatePicker.init(Integer.parseInt(formattedYear), Integer.parseInt(formattedMonth) - 1, Integer.parseInt(formattedDay), null);
            mDatePicker.setMaxDate(System.currentTimeMillis());
            // The dob parts are set from the opening date before the user moves the wheels.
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
                        Calendar.getInstance();
                        dobDay = mDatePicker.getDayOfMonth();
                        dobMonth = mDatePicker.getMonth() + 1;
                        dobYear = mDatePicker.getYear();

                        // Builds text without padding, such as "1990-5-12". SimpleDateFormat still
                        // parses single-digit month and day fields against yyyy-MM-dd.
                        String selected = Integer.toString(dobYear) + "-" + Integer.toString(dobMonth) + "-"
                                + Integer.toString(dobDay);
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        prevDate = format.parse(selected);
                        format.format(prevDate);

                        // A date after the current moment shows "Invalid date" and leaves
                        // dobDateNew and the field unchanged. The dialog closes in either case.
                        if (System.currentTimeMillis() < prevDate.getTime()) {
                            Toast.makeText(mContext, "Invalid date", Toast.LENGTH_LONG).show();
                        } else {
                            new SimpleDateFormat("MMMM dd, yyyy").format(prevDate);
                            SimpleDateFormat newFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                            dobDateNew = newFormat.format(prevDate);
                            String text = new SimpleDateFormat("MM/dd/yyyy").format(prevDate);
                            ed_dateof_birth.setText(text);
                        }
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
}
