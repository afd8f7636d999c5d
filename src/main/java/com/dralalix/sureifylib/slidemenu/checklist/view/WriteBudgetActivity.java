/*
 * Lets the user pick a deadline for a checklist item handed over in the launching intent, then
 * confirms it. onCreate reads the item and a title string from intent extras, builds the views,
 * and only then creates the view model with this activity as its DaysInterface. Tapping the
 * deadline field opens either a Material calendar or a spinner picker, chosen by the
 * enable_date_picker app setting. Both pickers get today as the earliest bound and, when the
 * item's end_time is not the string "null", that day as the latest; the picked day goes to the
 * view model's showDate. The set button hands the field text, the item and the stored deadlineDate
 * to the view model, and daysData opens a full-screen confirmation whose buttons return RESULT_OK
 * and close the screen.
 */
package com.dralalix.sureifylib.slidemenu.checklist.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.datepicker.DatePicker;
import com.dralalix.sureifylib.datepicker.DatePickerDialog;
import com.dralalix.sureifylib.datepicker.SpinnerDatePickerDialogBuilder;
import com.dralalix.sureifylib.datepicker.WeekDayValidator;
import com.dralalix.sureifylib.slidemenu.checklist.dto.FinacialDTO;
import com.dralalix.sureifylib.slidemenu.checklist.viewmodel.WriteBudgetDaysViewModel;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class WriteBudgetActivity extends DralalixAppCompactAcivity implements View.OnClickListener, WriteBudgetDaysViewModel.DaysInterface,
        DatePickerDialog.OnDateSetListener,DatePickerDialog.OnDateCancelListener {
    private Toolbar toolbar;
    private TextView rightOption;
    private ImageView backButton;
    private TextView title;
    /**
     * Checklist item read from the "checklist_data" extra; its name labels the screen and its
     * end_time caps the selectable dates.
     */
    private FinacialDTO financialData;
    private TextView titleTV;
    private TextView subText_tv;
    private TextView deadline_tv;
    private TextView set_deadline_bt;
    private TextView ed_select_deadline;
    private WriteBudgetDaysViewModel writeBudgetDaysViewModel;
    private Context mContext;
    /**
     * Title text from the "start_string" extra, shown in both the toolbar and the page heading.
     */
    private String start_string = "";
    /**
     * Raw deadline value last stored by showDeadlineDate; stays empty until a date has been
     * picked, and is passed to the view model on every set-button tap.
     */
    private String deadlineDate = "";
    private SimpleDateFormat simpleDateFormat;
    private Fragment mContent;

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_budget);
        mContext = this;
        // Both extras are read only when "checklist_data" is present, yet initViews dereferences
        // financialData.name, so callers must supply this extra.
        if(getIntent().hasExtra("checklist_data")) {
            financialData = (FinacialDTO) getIntent().getSerializableExtra("checklist_data");
            start_string = getIntent().getStringExtra("start_string");
        }
        // initViews must run first because it assigns title, which the announce call below reads.
        initViews();
        initObjs();
        Utils.announce(title, title.getText().toString());
    }

    /**
     * The activity passes itself as the DaysInterface, so the view model's results can reach the
     * overrides near the end of this class.
     */
    private void initObjs() {writeBudgetDaysViewModel = new WriteBudgetDaysViewModel(WriteBudgetActivity.this, mContext);}

    @SuppressLint("RestrictedApi")
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        rightOption = toolbar.findViewById(R.id.rightOption);
        backButton = toolbar.findViewById(R.id.back_button);
        title = toolbar.findViewById(R.id.title);
        // Concatenating with "" turns the extra into a String for setText.
        String titleText = ""+start_string;
        title.setText(titleText);
        title.setVisibility(View.VISIBLE);
        title.setTypeface(fontUtils.getAppBoldFont());
        // API 28 and later can mark a view as a heading directly; older releases get the word
        // "heading" appended to the spoken description instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            title.setAccessibilityHeading(true);
        }else {
            title.setContentDescription(title.getText().toString() +" \n heading");
        }
        titleTV = findViewById(R.id.titleTV);
        titleTV.setText(""+start_string);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            titleTV.setAccessibilityHeading(true);
        }else {
            titleTV.setContentDescription(start_string +" \n heading");
        }
        subText_tv = findViewById(R.id.subText_tv);
        deadline_tv = findViewById(R.id.deadline_tv);
        set_deadline_bt = findViewById(R.id.set_deadline_bt);
        ed_select_deadline = findViewById(R.id.ed_select_deadline);
        simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        // The prompt is the localized "choose a deadline" text followed by the item's name.
        String descText = getResources().getString(R.string.choose_a_dealine)+" "+financialData.name;
        subText_tv.setText(descText);

        titleTV.setTypeface(fontUtils.getAppBoldFont());
        subText_tv.setTypeface(fontUtils.getAppRegularFont());
        deadline_tv.setTypeface(fontUtils.getAppRegularFont());
        set_deadline_bt.setTypeface(fontUtils.getAppBoldFont());
        set_deadline_bt.setContentDescription(set_deadline_bt.getText().toString() +"\n button");
        ed_select_deadline.setTypeface(fontUtils.getAppRegularFont());
        // Built from the field's text at this point; showDeadlineDate rebuilds it whenever the
        // shown date changes.
        ed_select_deadline.setContentDescription(ed_select_deadline.getText().toString() +
                getString(R.string.button_content_description));

        backButton.setOnClickListener(this);
        set_deadline_bt.setOnClickListener(this);
        ed_select_deadline.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_button) {
            // Offline, the back button only shows a toast and the screen stays open; the event is
            // logged and the activity finished only with a connection.
            if (Utils.isConnected(mContext)) {
                new DataController(getApplicationContext()).saveEvent("tapped_back_to_checklist_"+
                        financialData.name+ "_screen");
                finish();
            } else
                Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } else if (id == R.id.set_deadline_bt) {
            // Both view model calls get the same snapshot of the field text; validateBudgetData
            // also receives the raw deadlineDate kept by showDeadlineDate.
            final String deadline = ed_select_deadline.getText().toString();
            writeBudgetDaysViewModel.validateBudgetData(deadline,financialData,deadlineDate);
            writeBudgetDaysViewModel.validate(deadline);
        } else if (id == R.id.ed_select_deadline) {
            if (Utils.isConnected(mContext)) {
                new DataController(getApplicationContext()).saveEvent("tapped_select_a_deadline");
                // The day labels passed here are not read by deadLineDialog.
                deadLineDialog(new String[]{"1", "2", "3", "4", "5"});
            }else{Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the confirmation after a deadline is saved. date is expected in "yyyy-MM-dd HH:mm:ss"
     * form and is rendered through Utils with a day suffix as HTML; an empty date leaves date_tv
     * with its layout text.
     */
    private void showSetDeadlineDialog(String date,String msg){
        final Dialog dialog = new Dialog(mContext, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_write_budget);
        // Not cancelable, so the back key does not dismiss it; the close icon and the "got it"
        // button are the only exits, and both need a connection.
        dialog.setCancelable(false);

        if (dialog.getWindow() != null) {
            // The transparent window background plus MATCH_PARENT size let the layout's own
            // background fill the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        TextView title_tv = dialog.findViewById(R.id.title_tv);
        TextView body_tv = dialog.findViewById(R.id.body_tv);
        TextView date_tv = dialog.findViewById(R.id.date_tv);
        TextView next_tv = dialog.findViewById(R.id.next_tv);
        ImageView img_close = dialog.findViewById(R.id.img_close);

        String titleText = "" + getResources().getString(R.string.deadline_set);
        title_tv.setText(titleText);
        String bodyText = "" + msg;
        body_tv.setText(bodyText);

        if (!date.isEmpty()) {
            date_tv.setText(Html.fromHtml(Utils.getFormatDateWithSuffix(date,"yyyy-MM-dd HH:mm:ss")));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            title_tv.setAccessibilityHeading(true);
        }else {
            title_tv.setContentDescription(mContext.getResources().getString(R.string.deadline_set) +  " \n Heading");
        }
        img_close.setContentDescription(mContext.getResources().getString(R.string.close_capitalized_text) +  " \n Button");
        next_tv.setContentDescription(mContext.getResources().getString(R.string.got_it) +  " \n Button");

        title_tv.setTypeface(fontUtils.getAppBoldFont());
        body_tv.setTypeface(fontUtils.getAppRegularFont());
        date_tv.setTypeface(fontUtils.getAppBoldFont());
        next_tv.setTypeface(fontUtils.getAppBoldFont());

        img_close.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (Utils.isConnected(mContext)) {
                    new DataController(mContext).saveEvent("closed_tooltip_pop-up");
                    // Close and "got it" return the same RESULT_OK intent with the "budget" extra,
                    // so the caller cannot tell which button was used; only the logged event
                    // differs.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("budget", "budget");
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                } else
                    Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        });
        next_tv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (Utils.isConnected(mContext)) {
                    new DataController(mContext).saveEvent("tapped_set_deadline_got_it");
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("budget", "budget");
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                } else
                    Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    /**
     * Replaces everything under the window's content root with the given fragment and keeps it in
     * mContent. commitAllowingStateLoss lets this run after the activity state has been saved, at
     * the cost of the change possibly being lost if the state is restored.
     */
    public void switchContent(Fragment fragment) {
        mContent = fragment;
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
    }

    /**
     * Reads today's year, month and day as strings and opens one of the two pickers.
     */
    private void deadLineDialog(String[] days) {
        int mYear;
        int mMonth;
        int mDay;

        // Current date
        final Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR); // current year
        mMonth = calendar.get(Calendar.MONTH); // current month
        mDay = calendar.get(Calendar.DAY_OF_MONTH); // current day


        Date date = calendar.getTime();
        // "MM" yields a 1-based month, so for month "03" the Material picker receives 3 while the
        // spinner receives 3 - 1 = 2.
        final String dateStrM   = (String) DateFormat.format("MM",   date); /// get month
        final String dateStrY  = (String) DateFormat.format("yyyy",  date); /// get year
        final String dateStrD   = (String) DateFormat.format("dd",   date); /// get day

        // A missing key counts as "0". Any value other than "1" (case ignored) selects the
        // Material calendar.
        String enable_date_picker = DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_date_picker", "0");
        if (!enable_date_picker.equalsIgnoreCase("1")) {
            showMaterialDatePicker(Integer.parseInt(dateStrY), Integer.parseInt(dateStrM), Integer.parseInt(dateStrD));
        } else {
            showDate(Integer.parseInt(dateStrY), Integer.parseInt(dateStrM)-1, Integer.parseInt(dateStrD), R.style.DatePickerSpinner);
        }
    }

    /**
     * Opens the Material calendar. month is 1-based here and is shifted to Calendar's 0-based form
     * when stDate is set.
     */
    private void showMaterialDatePicker(int year,int month,int day){

        // The literal text "null" in end_time means the item has no end date, which selects the
        // open-ended branch below.
        if(!financialData.end_time.equalsIgnoreCase("null")){
            // Parsed in the device's default time zone; text that does not match this pattern
            // throws ParseException, and then no picker opens.
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            try {
                Date date =  format1.parse(financialData.end_time);

                long currentTimeStemp = date.getTime();

                final MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
                final CalendarConstraints.Builder constraintsBuilderRange = new CalendarConstraints.Builder();
                // Bounds are built in UTC because the Material picker represents each day as UTC
                // midnight.
                Calendar stDate = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
                Calendar enDate = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));

                stDate.set(year, month-1, day, 0, 0, 0);

                // setEnd takes the end_time instant, which limits the last month the calendar can
                // show.
                constraintsBuilderRange.setEnd(currentTimeStemp);
                try {
                    // enDate becomes UTC midnight of end_time's local calendar day, read through
                    // DateFormat in the default zone.
                    enDate.set(Integer.parseInt((String) DateFormat.format("yyyy",  date)), Integer.parseInt((String) DateFormat.format("MM",   date))-1, Integer.parseInt((String) DateFormat.format("dd",   date)), 0, 0, 0);
                }catch (Exception e ){

                }
                // Calendar.set leaves the current milliseconds in place, so dividing and
                // multiplying by 1000 drops them: a value ending in 123 ms becomes one ending in
                // 000.
                long startInMillis = (stDate.getTimeInMillis() / 1000) * 1000;
                long endInMillis = (enDate.getTimeInMillis() / 1000) * 1000;

                // WeekDayValidator receives the two truncated bounds: today at UTC midnight as the
                // start and end_time's day as the end.
                constraintsBuilderRange.setValidator(new WeekDayValidator(startInMillis, endInMillis));
                try {
                    // If the library rejects these constraints with IllegalArgumentException, show
                    // is never reached, so no picker appears and only the message is logged.
                    builder.setCalendarConstraints(constraintsBuilderRange.build());
                    final MaterialDatePicker<Long> materialDatePicker = builder.build();
                    materialDatePicker.show(getSupportFragmentManager(), materialDatePicker.toString());
                    materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
                        @Override
                        public void onPositiveButtonClick(Long selection) {
                            // The selection is read in UTC so the chosen day is not shifted by the
                            // local offset; read in a zone behind UTC, that midnight would fall on
                            // the previous day.
                            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

                            calendar.setTimeInMillis(selection);

                            int mYear = calendar.get(Calendar.YEAR);
                            int mMonth = calendar.get(Calendar.MONTH);
                            int mDay = calendar.get(Calendar.DAY_OF_MONTH);

                            // mMonth is 0-based, the same form the spinner's onDateSet forwards to
                            // this call.
                            writeBudgetDaysViewModel.showDate(mYear, mMonth, mDay, "activity");
                        }
                    });
                } catch (IllegalArgumentException iae) {
                    Log.e("", iae.getMessage());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else{
            // Open-ended branch: no upper date comes from the item, so a fixed far end is used.
            final MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
            final CalendarConstraints.Builder constraintsBuilderRange = new CalendarConstraints.Builder();
            Calendar stDate = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
            Calendar enDate = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));

            // Only year, month and day are set, so enDate keeps the current time of day; the
            // truncation below still drops its milliseconds.
            enDate.set(2100, 0, 1);
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

            try {
                stDate.set(year, month - 1, day, 0, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // setStart with the current time limits the first month the calendar can show to the
            // current month.
            constraintsBuilderRange.setStart(System.currentTimeMillis());
            long startInMillis = (stDate.getTimeInMillis() / 1000) * 1000;
            long endInMillis = (enDate.getTimeInMillis() / 1000) * 1000;

            constraintsBuilderRange.setValidator(new WeekDayValidator(startInMillis, endInMillis));
            try {
                builder.setCalendarConstraints(constraintsBuilderRange.build());
                final MaterialDatePicker<Long> materialDatePicker = builder.build();
                materialDatePicker.show(getSupportFragmentManager(), materialDatePicker.toString());
                materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
                    @Override
                    public void onPositiveButtonClick(Long selection) {
                        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

                        calendar.setTimeInMillis(selection);

                        int mYear = calendar.get(Calendar.YEAR);
                        int mMonth = calendar.get(Calendar.MONTH);
                        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

                        writeBudgetDaysViewModel.showDate(mYear, mMonth, mDay, "activity");
                    }
                });
            } catch (IllegalArgumentException iae) {
                Log.e("", iae.getMessage());
            }
        }
    }

    /**
     * Opens the spinner picker. month is 0-based here, matching the values passed to defaultDate,
     * minDate and maxDate.
     */
    @SuppressLint("RestrictedApi")
    void showDate(int year, int month, int day, int spinnerTheme ) {

        if(!financialData.end_time.equalsIgnoreCase("null")){
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            try {
                // Same parse as the Material branch; a ParseException means no dialog opens.
                Date date =  format1.parse(financialData.end_time);
                final String dateStrD   = (String) DateFormat.format("dd",   date); /// get day
                final String dateStrM   = (String) DateFormat.format("MM",   date); /// get month
                final String dateStrY  = (String) DateFormat.format("yyyy",  date); /// get year

                long currentTimeStemp = date.getTime();

                System.out.println("Date in milli :: "+currentTimeStemp);
                Calendar currentDate = Calendar.getInstance();
                // minDate is today in the device's zone and maxDate is end_time's day, with its
                // 1-based "MM" lowered by one to match the builder's 0-based months.
                DatePickerDialog dpd = new SpinnerDatePickerDialogBuilder()
                        .context(WriteBudgetActivity.this)
                        .callback(WriteBudgetActivity.this)
                        .onCancel(WriteBudgetActivity.this)
                        .spinnerTheme(spinnerTheme)
                        .defaultDate(year, month, day)
                        .maxDate(Integer.parseInt(dateStrY), Integer.parseInt(dateStrM) - 1, Integer.parseInt(dateStrD))
                        .defaultDate(year, month, day)
                        .minDate(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH))
                        .build();

                dpd.show();

                // Buttons are looked up only after show(); each null check skips styling when no
                // button is returned.
                Button okButton = dpd.getButton(DialogInterface.BUTTON_POSITIVE);
                if (okButton != null) {
                    okButton.setContentDescription(okButton.getText().toString());
                    okButton.setTypeface(fontUtils.getAppBoldFont());
                    // The text color comes from the theme's primary attribute, with
                    // R.color.primary as the fallback passed alongside it.
                    okButton.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, WriteBudgetActivity.this, R.color.primary));
                    okButton.setAllCaps(false);                }

                Button cancelButton = dpd.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (cancelButton != null) {
                    cancelButton.setContentDescription(cancelButton.getText().toString());
                    cancelButton.setTypeface(fontUtils.getAppBoldFont());
                    cancelButton.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, WriteBudgetActivity.this, R.color.primary));
                    cancelButton.setAllCaps(false);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else{

            // Without an end date the spinner has only a lower bound of today.
            Calendar currentDate = Calendar.getInstance();
            DatePickerDialog dpd = new SpinnerDatePickerDialogBuilder()
                    .context(WriteBudgetActivity.this)
                    .callback(WriteBudgetActivity.this)
                    .onCancel(WriteBudgetActivity.this)
                    .spinnerTheme(spinnerTheme)
                    .defaultDate(year, month, day)
                    .minDate(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH))
                    .build();

            dpd.show();

            Button okButton = dpd.getButton(DialogInterface.BUTTON_POSITIVE);
            if (okButton != null) {
                okButton.setContentDescription(okButton.getText().toString());
                okButton.setTypeface(fontUtils.getAppBoldFont());
                okButton.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, WriteBudgetActivity.this, R.color.primary));
                okButton.setAllCaps(false);                }

            Button cancelButton = dpd.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (cancelButton != null) {
                cancelButton.setContentDescription(cancelButton.getText().toString());
                cancelButton.setTypeface(fontUtils.getAppBoldFont());
                cancelButton.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, WriteBudgetActivity.this, R.color.primary));
                cancelButton.setAllCaps(false);
            }
        }

    }

    @Override
    public void daysData(String date, String msg) {
        showSetDeadlineDialog(date,msg);
    }

    @Override
    public String getDeadline() {
        return ed_select_deadline.getText().toString();
    }

    @Override
    public void showDeadlineError(int resId) {
        ed_select_deadline.setError(getString(resId));
    }

    @Override
    public void showDeadlineDate(String deadlineDate,String showDate) {
        this.deadlineDate = deadlineDate;
        ed_select_deadline.setText(Html.fromHtml(showDate));
        ed_select_deadline.setContentDescription(ed_select_deadline.getText().toString() +
                getString(R.string.button_content_description));
    }

    @Override
    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
        Calendar date = new GregorianCalendar(i, i1, i2);
        writeBudgetDaysViewModel.showDate(i, i1, i2, "activity");
    }

    @Override
    public void onCancelled(DatePicker datePicker) {

    }
}
