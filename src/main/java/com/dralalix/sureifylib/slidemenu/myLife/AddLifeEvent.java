/*
 * Screen for adding or updating a timeline life event whose only answer is a date. onCreate reads
 * the event ids, question JSON and an optional existing date from the launching Intent; a
 * non-empty existing date puts the screen in update mode, which relabels the button and picks the
 * update endpoint. Tapping the date row, hint or icon opens either a spinner dialog or a Material
 * date picker, chosen by an app setting, and both write the chosen date to the hint text and
 * prevDate. On submit, validate copies that date into the first question's answer, the click
 * handler fills hashMap, and AddLifeEventAsync posts it, finishing with RESULT_OK on status 200.
 */
package com.dralalix.sureifylib.slidemenu.myLife;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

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
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddLifeEvent extends DralalixAppCompactAcivity implements
        DatePickerDialog.OnDateSetListener,
        DatePickerDialog.OnDateCancelListener {

    /**
     * Raw "queries_json" extra; its "questions" array is parsed into mQuestions in onCreate.
     */
    String mQuestionsString;
    String mEventID;
    String mID;
    String mSubEventID;
    String mToolbarTitle;
    ProgressDialog progress;
    /**
     * Date of an existing event, if any; a non-empty value marks the request as an update and is
     * normalised to MM/dd/yyyy in init.
     */
    String mCalendarDate;
    public static final String TOOLBAR_TITLE = "title";

    LinearLayout mMainLayout;
    TextView mErrorMessage;
    ImageView mCloseErrorDisplay;
    RelativeLayout mErrorDisplay;
    Animation mSlideUp, mSlideDown;
    Button mAddEvent;
    Resources mResources;
    /**
     * Questions sent back to the server; validate writes the picked date into element 0 as
     * "answer".
     */
    JSONArray mQuestions;
    boolean[] mYesVals;
    /**
     * POST parameters shared by validate, the add-button handler and AddLifeEventAsync; filled on
     * the UI thread before the task runs.
     */
    HashMap<String, String> hashMap = new HashMap<>();

    TextView mDatePickerText, mDatePickerHint;
    View mDatePickerLayoutView1, mDatePickerLayoutView2;
    /**
     * Gate checked by validate; set only when a date comes from the Intent or from either picker.
     */
    boolean isDateSet = false;
    LinearLayout mDatePickerLayout;
    ImageView mCalendarIcon;
    boolean isUpdateRequest = false;
    /**
     * Last parsed or picked date, used by showDateDialog as the picker's starting date; null falls
     * back to today.
     */
    private Date prevDate;
    private Date defaultDate;
    /**
     * Set true whenever either picker delivers a date.
     */
    private boolean pickerStatus;
    /**
     * Day, 1-based month and year of the date last offered to or chosen in a picker.
     */
    int dobDay;
    int dobMonth;
    int dobYear;

    /**
     * Formats an epoch-millisecond string in the device time zone; a non-numeric string makes
     * Long.parseLong throw NumberFormatException.
     */
    public static String convertDate(final String dateInMilliseconds, final String dateFormat) {
        return DateFormat.format(dateFormat, Long.parseLong(dateInMilliseconds)).toString();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_life_event);

        // Read the event details passed by the caller
        Intent intent = getIntent();
        mQuestionsString = intent.getStringExtra("queries_json");
        mEventID = intent.getStringExtra("event_id");
        mID = intent.getStringExtra("id");
        mSubEventID = intent.getStringExtra("sub_event_id");
        mToolbarTitle = intent.getStringExtra(TOOLBAR_TITLE);
        mCalendarDate = intent.getStringExtra("calendar_date");

        DataController dataController = new DataController(this);
        dataController.saveEvent("viewed_add_life_event", "Add life event");

        // isUpdateRequest must be set before init(), which reads it to relabel the button "Update
        // event".
        if (mCalendarDate != null && !mCalendarDate.isEmpty()) {
            isUpdateRequest = true;
        }

        init();

        //Load the Life Event Questions
        try {
            // If this parsing or the "JSONArray" extra fails, the exception is only printed and
            // the add button never gets its click listener.
            JSONObject data = new JSONObject(mQuestionsString);
            mQuestions = data.getJSONArray("questions");
            JSONArray questions = new JSONArray(intent.getStringExtra("JSONArray"));
            mYesVals = new boolean[questions.length()];
            mAddEvent.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // validate also stores the answered questions, so the "queries_json" put below
                    // carries the picked date.
                    if (validate()) {

                        DataController dataController = new DataController(getApplicationContext());
                        hashMap.put("fb_post_id", mID);
                        hashMap.put("life_event_id", mEventID);

                        hashMap.put("life_event_category_id", mSubEventID);
                        hashMap.put("queries_json", mQuestions.toString());
                        String lifeEventDate = mDatePickerHint.getText().toString();
                        // The hint holds MM/dd/yyyy text; the server receives it reformatted as
                        // yyyy-MM-dd.
                        hashMap.put("life_event_date", Utils.parseDate(lifeEventDate, "MM/dd/yyyy", "yyyy-MM-dd"));

                        // The event name embeds the toolbar title, so each event type is logged
                        // under its own key.
                        dataController.saveEvent("added_" + mToolbarTitle + "_to_timeline");
                        new AddLifeEventAsync().execute();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        View customToolbarTitle = toolbar.findViewById(R.id.customToolbarTitle);
        Utils.announce(customToolbarTitle, mToolbarTitle);


    }

    private void init() {
        mResources = getResources();
        Toolbar toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar);

        mSlideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_top);
        mSlideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_top);
        mDatePickerText = findViewById(R.id.datePickerText);
        mDatePickerHint = findViewById(R.id.datePickerHint);
        mDatePickerLayoutView1 = findViewById(R.id.datePickerLayoutView1);
        mDatePickerLayoutView2 = findViewById(R.id.datePickerLayoutView2);
        mDatePickerLayout = findViewById(R.id.datePickerLayout);
        mCalendarIcon = findViewById(R.id.calendarIcon);
        mAddEvent = findViewById(R.id.addEvent);
        if (isUpdateRequest) {
            mAddEvent.setText("Update event");
        }
        mMainLayout = findViewById(R.id.mainLayout);
        mErrorMessage = findViewById(R.id.errorMessage);
        mCloseErrorDisplay = findViewById(R.id.closeErrorDisplay);
        mErrorDisplay = findViewById(R.id.errorDisplay);

        //Set up fonts
        mErrorMessage.setTypeface(fontUtils.getAppRegularFont());
        mDatePickerText.setTypeface(fontUtils.getAppRegularFont());
        mDatePickerHint.setTypeface(fontUtils.getAppRegularFont());
        mAddEvent.setTypeface(fontUtils.getAppBoldFont());


        // Accepts either yyyy-MM-dd or MM/dd/yyyy: a dashed value that does not parse as
        // MM/dd/yyyy is converted, then parseDate fills prevDate so the picker opens on it.
        if (mCalendarDate != null) {
            if (mCalendarDate.contains("-")) {
                if (Utils.parseDate(mCalendarDate, "MM/dd/yyyy", "MM/dd/yyyy") == null) {
                    mCalendarDate = Utils.parseDate(mCalendarDate, "yyyy-MM-dd", "MM/dd/yyyy");
                    parseDate(mCalendarDate);
                }
            } else {
                parseDate(mCalendarDate);
            }
        }
        // The hint shows the normalised existing date; with none, the hint text set below is shown
        // instead.
        mDatePickerHint.setText(mCalendarDate);
        if (mCalendarDate != null && !mCalendarDate.isEmpty()) {
            mDatePickerHint.setTextColor(UIUtils.
                    themeAttributeToColor(R.attr.greyDarkDark, this, R.color.greyDarkDark));
            isDateSet = true;
        }
        mDatePickerHint.setHint(mResources.getString(R.string.enter_date));

        // The row, the hint text and the calendar icon all open the same dialog, and single-click
        // listeners keep a double tap from opening two.
        mDatePickerLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showDateDialog();
            }
        });
        mDatePickerHint.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showDateDialog();
            }
        });
        mCalendarIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showDateDialog();
            }
        });

        mDatePickerLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showDateDialog();
            }
        });


        // Reverses displayError: slides the banner up and hides it, logging the close event.
        mCloseErrorDisplay.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                DataController dataController = new DataController(getApplicationContext());
                dataController.saveEvent("mylife_event_closeevent");
                mErrorDisplay.startAnimation(mSlideUp);
                mErrorDisplay.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Parse failures are printed and leave prevDate at its previous value.
     */
    private void parseDate(String depDate) {
        SimpleDateFormat date = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        try {
            prevDate = date.parse(depDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDateDialog() {
        Calendar calendar = GregorianCalendar.getInstance();
        Date currentDate = new Date();
        calendar.setTime(currentDate);
        calendar.add(Calendar.YEAR, 0);
        // A date already chosen or passed in takes precedence over today as the picker's starting
        // point.
        if (prevDate != null) {
            defaultDate = prevDate;
        } else {
            defaultDate = calendar.getTime();
        }
        // Formatted fields are 1-based months, so 1 is subtracted below to match Calendar's
        // 0-based months, e.g. "03" becomes index 2.
        String dobMonth = (String) DateFormat.format("MM", defaultDate);
        String dobYear = (String) DateFormat.format("yyyy", defaultDate);
        String dobDay = (String) DateFormat.format("dd", defaultDate);


        // Setting "enable_date_picker" equal to "1" selects the spinner dialog; any other value or
        // a missing key (default "0") selects the Material picker.
        String str = DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON()
                .optString("enable_date_picker", "0");
        if (str.equalsIgnoreCase("1")) {
            showDate(Integer.parseInt(dobYear), Integer.parseInt(dobMonth) - 1, Integer.parseInt(dobDay),
                    R.style.DatePickerSpinner);
        } else {
            showMaterialDatePicker(Integer.parseInt(dobYear), Integer.parseInt(dobMonth) - 1, Integer.parseInt(dobDay));
        }

    }

    /**
     * Opens the Material picker with future days blocked and the given date preselected, and
     * writes the accepted date back the same way onDateSet does.
     */
    private void showMaterialDatePicker(int year, int month, int day) {
        final String datePickerDateFormat = "MM/dd/yyyy";
        Calendar calendar = Calendar.getInstance();
        dobDay = day;
        dobMonth = month + 1;
        dobYear = year;
        Date currentDate = new Date();
        calendar.setTime(currentDate);
        calendar.add(Calendar.YEAR, 0);
        Date newTime = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(datePickerDateFormat, Locale.US);
        mFormattedDate = sdf.format(newTime);
        // In update mode the stored date is split as month/day/year, e.g. "03/07/yyyy" gives
        // dobMonth 3 and dobDay 7.
        if (isUpdateRequest) {
            if (mCalendarDate != null) {
                if (mCalendarDate.contains("-")) {
                    mCalendarDate = Utils.parseDate(mCalendarDate, "yyyy-MM-dd", "MM/dd/yyyy");
                }
                String[] split = mCalendarDate.split("/");
                dobDay = Integer.parseInt(split[1]);
                dobMonth = Integer.parseInt(split[0]);
                dobYear = Integer.parseInt(split[2]);
            }
        }


        MaterialDatePicker.Builder<Long> materialDateBuilder = MaterialDatePicker.Builder.datePicker();
        CalendarConstraints.Builder constraintsBuilderRange = new CalendarConstraints.Builder();


                /*Fetch the set date and change in the entered date format, as material date picker accepts only milliseconds for
                  preselection of the date entered */
        Calendar currtimeInMills = GregorianCalendar.getInstance();
        // Local calendar on the requested day; its time of day comes from the current time.
        currtimeInMills.set(year, month, day);
        // The end bound is now, so later months cannot be browsed.
        constraintsBuilderRange.setEnd(Calendar.getInstance().getTimeInMillis());
        final SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss", Locale.ENGLISH);
        long selection = 0;
        try {
            sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The picker works in UTC milliseconds, so the local date-time is formatted as text
            // and re-parsed as UTC, giving the UTC instant with the same wall-clock day and
            // keeping the highlighted day from shifting across time zones.
            Date date = sdf1.parse(convertDate(String.valueOf(currtimeInMills.getTimeInMillis()), "dd/MM/yyyy hh:mm:ss"));
            sdf1.setTimeZone(TimeZone.getDefault());
            selection = date.getTime();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // If the conversion failed, selection stays 0.
        materialDateBuilder.setSelection(selection);
        constraintsBuilderRange.setValidator(new WeekDayValidator(0,
                Calendar.getInstance().getTimeInMillis()));
        try {
            materialDateBuilder.setCalendarConstraints(constraintsBuilderRange.build());
            final MaterialDatePicker<Long> materialDatePicker = materialDateBuilder.build();
            materialDatePicker.show(getSupportFragmentManager(), materialDatePicker.toString());
            materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
                @Override
                public void onPositiveButtonClick(Long selection) {
                    // The picker returns UTC midnight of the chosen day, so reading it in a UTC
                    // calendar yields that day regardless of device zone.
                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    calendar.setTimeInMillis(selection);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                    pickerStatus = true;
                    try {
                        dobDay = dayOfMonth;
                        dobMonth = month + 1;
                        dobYear = year;
                        month = dobMonth;
                        // Builds unpadded text such as "3/7/yyyy", then parses and reformats it
                        // into zero-padded "03/07/yyyy" for the hint.
                        String newDate = month + "/" + dobDay + "/" + dobYear;
                        Date date = new SimpleDateFormat(datePickerDateFormat, Locale.US).parse(newDate);
                        SimpleDateFormat formatter = new SimpleDateFormat(datePickerDateFormat, Locale.US);
                        mFormattedDate = formatter.format(date);
                        mDatePickerHint.setText(mFormattedDate);
                        mDatePickerHint.setTextColor(getColor(R.color.greyDarkDark));
                        isDateSet = true;
                        // Storing prevDate makes the next opening of a picker start from this
                        // choice.
                        prevDate = formatter.parse(mFormattedDate);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception vd) {
            Log.e("", vd.getMessage());
        }
    }


    /**
     * Spinner alternative to the Material picker; this activity receives the result through
     * onDateSet and onCancelled.
     */
    void showDate(int year, int monthOfYear, int dayOfMonth, int spinnerTheme) {
        Calendar calendar = Calendar.getInstance();
        final String datePickerDateFormat = "MM/dd/yyyy";
        dobDay = dayOfMonth;
        dobMonth = monthOfYear + 1;
        dobYear = year;


        Date currentDate = new Date();
        calendar.setTime(currentDate);
        calendar.add(Calendar.YEAR, 0);
        Date newTime = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(datePickerDateFormat, Locale.US);
        mFormattedDate = sdf.format(newTime);
        // Same month/day/year split of the stored date as in showMaterialDatePicker.
        if (isUpdateRequest) {
            if (mCalendarDate != null) {
                if (mCalendarDate.contains("-")) {
                    mCalendarDate = Utils.parseDate(mCalendarDate, "yyyy-MM-dd", "MM/dd/yyyy");
                }
                String[] split = mCalendarDate.split("/");
                dobDay = Integer.parseInt(split[1]);
                dobMonth = Integer.parseInt(split[0]);
                dobYear = Integer.parseInt(split[2]);
            }
        }


        // The dialog opens on the year, month index and day passed in, the 0-based month coming
        // from showDateDialog.
        DatePickerDialog dialog = new SpinnerDatePickerDialogBuilder()
                .context(this)
                .callback(this)
                .onCancel(this)
                .spinnerTheme(spinnerTheme)
                .defaultDate(year, monthOfYear, dayOfMonth)
                .build();

        dialog.show();

        // Buttons are restyled after show(), and each one only if getButton returns it.
        Button btn_pos = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (btn_pos != null) {

            btn_pos.setTypeface(fontUtils.getAppBoldFont());
            btn_pos.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary,
                    this, R.color.primary));
            btn_pos.setAllCaps(false);
        }

        Button btn_neg = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (btn_neg != null) {
            btn_neg.setTypeface(fontUtils.getAppBoldFont());
            btn_neg.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary,
                    this, R.color.primary));
            btn_neg.setAllCaps(false);
        }
    }

    /**
     * Clears the built-in title so only the custom title view shows the event name, and makes the
     * close icon act as back; any failure here is printed and the screen carries on without it.
     */
    private void initToolbar(Toolbar toolbar) {
        try {
            toolbar.setTitle("");
            TextView toolbarTitle = toolbar.findViewById(R.id.customToolbarTitle);
            toolbarTitle.setText(mToolbarTitle);
            toolbarTitle.setTypeface(fontUtils.getAppBoldFont());
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds an 18sp heading with 20dp margins on left, top and right and 4dp below, converted to
     * pixels for the device.
     */
    private TextView createHeading(String headingText, int color) {
        int margin = (int) Utils.convertDpToPixel(20f, getApplicationContext());
        TextView heading = new TextView(this);
        heading.setText(headingText);
        heading.setTextColor(color);
        heading.setTypeface(fontUtils.getAppRegularFont());
        heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        heading.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyLightMedium,
                this, R.color.greyLightMedium));
        heading.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(margin, margin, margin, (int) Utils.convertDpToPixel(4f, getApplicationContext()));
        heading.setLayoutParams(layoutParams);

        return heading;
    }

    private boolean validate() {
        try {
            // Without a date, both separator views under the date row turn the warning colour and
            // nothing is sent.
            if (isDateSet == false) {
                mDatePickerLayoutView1.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.warningLight,
                        this, R.color.warningLight));
                mDatePickerLayoutView2.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.warningLight,
                        this, R.color.warningLight));
                return false;
            }
            // The date is always stored as the first question's answer; an empty array throws,
            // which is caught and returns false.
            JSONObject question = mQuestions.getJSONObject(0);
            question.put("answer", mDatePickerHint.getText().toString());
            mQuestions.put(0, question);

            hashMap.put("queries_json", mQuestions.toString());
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Slides the error banner down with the given text; the close button hides it again.
     */
    public void displayError(String error) {
        mErrorMessage.setText(error);
        mErrorDisplay.startAnimation(mSlideDown);
        mErrorDisplay.setVisibility(View.VISIBLE);
    }

    private String mFormattedDate = "";

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        pickerStatus = true;
        try {
            dobDay = dayOfMonth;
            dobMonth = monthOfYear + 1;
            dobYear = year;
            String newDate = dobMonth + "/" + dobDay + "/" + dobYear;

            Date date = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(newDate);
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            mFormattedDate = formatter.format(date);
            mDatePickerHint.setText(mFormattedDate);
            mDatePickerHint.setTextColor(UIUtils.
                    themeAttributeToColor(R.attr.greyDarkDark, this, R.color.greyDarkDark));
            isDateSet = true;
            prevDate = formatter.parse(mFormattedDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancelled(DatePicker view) {

    }

    /**
     * Posts hashMap off the UI thread and handles the JSON reply on it, with a non-cancelable
     * progress dialog shown meanwhile.
     */
    private class AddLifeEventAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods http = new HTTPMethods(AddLifeEvent.this);
            String url;
            // Update mode posts to the update endpoint; otherwise a new event is created.
            if (isUpdateRequest) {
                url = Config.UPDATE_LIFE_EVENT;
            } else {
                url = Config.LIFEEVENT;
            }
            return http.httpPost(url, hashMap);
        }

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(AddLifeEvent.this, R.style.MyAlertDialogStyle);
            progress.setMessage("Loading");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject object = new JSONObject(result);
                // Success returns the event name to the caller and closes the screen.
                if (object.getInt("status") == 200) {
                    Intent data = new Intent();
                    data.putExtra("event_name", mToolbarTitle);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    // Only the first error's "detail" is read; an "Invalid Access Token" message
                    // clears the app's shared preferences, and any other error leaves the screen
                    // open.
                    JSONArray array = object.getJSONArray("errors");
                    JSONObject errorObject = array.getJSONObject(0);
                    String message = errorObject.getString("detail");
                    if (message.equals("Invalid Access Token")) {
                        Utils.clearAppSharedPreferences(AddLifeEvent.this);
                    }
                }
            } catch (Exception e) {
                // Malformed or missing replies land here: the user sees a toast and the stack
                // trace is sent to the error log on the thread pool executor.
                Toast.makeText(AddLifeEvent.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                HashMap<String, String> errorMap = new HashMap<>();
                errorMap.put("source", "ADD/UPDATE Life event API");
                errorMap.put("message", writer.toString());
                ErrorEventLog dataLoggerAsync = new ErrorEventLog(AddLifeEvent.this, errorMap, true);
                dataLoggerAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                // Runs on success, failure and parse errors alike, so the non-cancelable progress
                // dialog is always removed.
                progress.dismiss();
            }
        }
    }
}
