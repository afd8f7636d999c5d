/*
 * Lets the user pick an activity from a list fetched from the server, fill in that activity's form
 * fields, and post the entry back. formData holds every activity entry, and each entry's
 * fields_json is a JSON string whose "fields" array drives loadForm, which rebuilds
 * logContentLayout row by row. Edits, picker results, default values and computed values are saved
 * by parsing fields_json, changing one field, and re-serializing it into formData, so the rows
 * only mirror that shared state. Date rows chain a date picker into a time picker whose onTimeSet
 * stores the value. Submitting validates the form, rejects future times, may ask for confirmation,
 * then runs SaveActivityLog.
 */
package com.dralalix.sureifylib.slidemenu.dashboard.reportdata;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.datepicker.DatePicker;
import com.dralalix.sureifylib.datepicker.SpinnerDatePickerDialogBuilder;
import com.dralalix.sureifylib.datepicker.WeekDayValidator;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class Activitylog is the controller for the log activity screen.
 */
public class Activitylog extends DralalixAppCompactAcivity implements TimePickerDialog.OnTimeSetListener, com.dralalix.sureifylib.datepicker.DatePickerDialog.OnDateSetListener, com.dralalix.sureifylib.datepicker.DatePickerDialog.OnDateCancelListener {
    /**
     * Treats startDate as epoch milliseconds written in decimal and formats it with an Android
     * DateFormat pattern in the device time zone. A non-numeric string makes Long.parseLong throw
     * NumberFormatException to the caller.
     */
    public static String convertDate(String startDate, String new_format_string) {

        return DateFormat.format(new_format_string, Long.parseLong(startDate)).toString();
    }

    /**
     * Formats an epoch-millisecond instant with a SimpleDateFormat pattern in the default locale
     * and time zone, so the same milliSeconds can give a different day or hour on devices in
     * different zones.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat,
                Locale.getDefault());

        // Create a calendar object that will convert the date and time value in
        // milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    ScrollView logScrollView;
    /**
     * Position of the chosen activity in formData, set from the list position in
     * ShowActivityPickerDialog. While it is -1, formData.optJSONObject returns null and the parse
     * in loadForm, validateForm and checkIfFutureDate fails inside its try, so each of them
     * returns early.
     */
    int selectedOptionIndex = -1;
    /**
     * Index of the tapped date_time or time field. onTimeSet uses it both as an index into the
     * fields array and to find the row tagged with that index in logContentLayout.
     */
    int selectedFieldIndex = -1;

    /**
     * The progress dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * invalid details layout.
     */
    RelativeLayout mInvalidDetailsLayout;

    /**
     * invalid label.
     */
    TextView mInvalidLabel;

    /**
     * close message.
     */
    ImageView mCloseMessage;

    /**
     * Screen size, read once in onCreate from the default display.
     */
    Display display;
    Point size;
    /**
     * slideup hides the error banner and is played both by the close button and by the delayed
     * hide in showErrorBanner.
     */
    Animation slideup, slidedown;

    LinearLayout logLayout;
    LinearLayout logContentLayout;

    RelativeLayout actityTypeLayout;
    TextView logactivity_row_label;

    /**
     * Chosen day as yyyy-MM-dd, written by whichever date picker was used and read later by
     * onTimeSet, so the date callback must run before the time callback it opens.
     */
    String selectedDateString = "";
    AppCompatButton logButton;
    boolean blockScroll = false;
    /**
     * Set to true whenever a date is chosen in either picker callback.
     */
    private boolean pickerStatus;
    /**
     * Builder used to construct the spinner date picker dialog.
     */
    private SpinnerDatePickerDialogBuilder spinnerDatePickerDialogBuilder;

    /**
     * All activity entries from the server's "data" array. Each entry is read for name,
     * activity_id and fields_json. fields_json is a JSON string rather than a nested object, so
     * every update re-serializes it with toString before putting the entry back.
     */
    JSONArray formData = new JSONArray();
    /**
     * Shared seed for the pickers. loadForm resets and reparses it for each editable date or time
     * row. showDate, showMaterialDatePicker and DatePickerDialog set it to the selected field's
     * value or to now before the time picker reads its hour and minute from it.
     */
    Date defaultDate = null;
    /**
     * Lower and upper bounds of the current date pick. Each is cleared to null whenever a picker
     * is prepared, then set from the start or end time field when one field bounds the other.
     */
    Date tMinDate = null;
    Date tMaxDate = null;
    /**
     * Time part as HH:mm:00, built in onTimeSet and appended to selectedDateString for date_time
     * fields.
     */
    String selectedTimeString;

    /**
     * Field index whose rebuilt row gets an accessibility focus event after an editor action
     * rebuilds the form.
     */
    int accessibiltiyFocusIndex = 0;

    /**
     * Wires up the banner, toolbar, add button and activity picker, then starts loading the form
     * definitions in the background. Nothing form-specific can be shown until GetActivityFormData
     * fills formData and the user picks an activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        // Animations
        slideup = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_top);


        mInvalidLabel = findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());
        // Set the invalid details layout.
        mInvalidDetailsLayout = findViewById(R.id.invalidDetailsLayout);
        mCloseMessage = findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close error banner ");

        // Closing plays slideup and hides the banner. When accessibility is on, this button is the
        // only thing that hides it.
        mCloseMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start Animation
                mInvalidDetailsLayout.startAnimation(slideup);
                // INVISIBLE rather than GONE keeps the banner's space in the layout.
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Toolbar myToolbar = findViewById(R.id.toolbar);

        myToolbar.setTitle("");

        TextView mtitle = myToolbar.findViewById(R.id.customToolbarTitle);
        mtitle.setText("Log activity");
        mtitle.setContentDescription("Log activity");
        // setAccessibilityHeading exists from API 28. On older versions the word heading is
        // appended to the spoken description instead.
        if (Build.VERSION.SDK_INT >= 28) {
            mtitle.setAccessibilityHeading(true);
        } else {
            mtitle.setContentDescription("Log activity" + " \n  " + "heading");
        }
        mtitle.setTypeface(fontUtils.getAppBoldFont());
        setSupportActionBar(myToolbar);

        display = getWindowManager().getDefaultDisplay();
        size = new Point();
        // getSize fills size with the display width and height in pixels.
        display.getSize(size);


        myToolbar.setNavigationContentDescription("Back");

        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The analytics event is best effort; any failure is swallowed so the screen still opens.
        try {
            DataController controller = new DataController(this);
            controller.saveEvent("viewed_log_activity", "Log activity");
        } catch (Exception e) {

        }
        logScrollView = findViewById(R.id.logScrollView);
        logLayout = findViewById(R.id.logLayout);
        logContentLayout = findViewById(R.id.logContentLayout);
        actityTypeLayout = findViewById(R.id.activitylog_layout);
        logactivity_row_label = findViewById(R.id.logactivity_row_label);
        logactivity_row_label.setTypeface(fontUtils.getAppRegularFont());
        logactivity_row_label.setText("Select an activity to log");

        spinnerDatePickerDialogBuilder = new SpinnerDatePickerDialogBuilder();
        logButton = findViewById(R.id.addLogButton);
        logButton.setTypeface(fontUtils.getAppBoldFont());
        // The add button starts unfocusable and a one-second timer makes it focusable again.
        // TimerTask runs on the timer's own thread, so the change is posted with runOnUiThread,
        // because views may only be touched on the UI thread.
        logButton.setFocusable(false);
        Timer timer = new Timer();
        TimerTask taskTodisableActivities = new TimerTask() {
            @Override
            public void run() {
                Activitylog.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        logButton.setFocusable(true);
                    }
                });
            }
        };
        timer.schedule(taskTodisableActivities, 1000);
        // Submission path: rebuild the form if one is shown, validate required fields, reject
        // future times, then post either at once or after a confirmation dialog.
        logButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Add log API
                if (isFormLoaded) {
                    // Rebuilding first re-derives computed fields and validity from formData. The
                    // checks below then see the latest edits even if the keyboard Next or Done
                    // action was never pressed.
                    loadForm();
                }
                // isValidForm shows the error banner itself when it returns false, so this branch
                // only handles the valid case.
                if (isValidForm()) {
                    // Check for a future date
                    if (checkIfFutureDate()) {
                        // Shown when checkIfFutureDate returns true. Nothing is posted, and the
                        // user must change a time before submitting again.
                        AlertDialog.Builder dialog = new AlertDialog.Builder(Activitylog.this, R.style.MyDialogTheme);
                        dialog.setTitle("");
                        dialog.setMessage("The time and duration specified is in the future.");
                        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                //dismiss the dialog
                            }
                        });
                        dialog.show();

                    } else {
                        // The preference file activity_log_alert holds dontshowalert. "1" means
                        // the user chose not to be asked again, so the log posts without
                        // confirmation. Any other value, including the default "0", shows the
                        // custom dialog.
                        SharedPreferences preferences = getSharedPreferences("activity_log_alert", 0);
                        String showAlert = preferences.getString("dontshowalert", "0");
                        if (showAlert.equalsIgnoreCase("1")) {
                            // Add log to the server
                            new SaveActivityLog().execute();
                        } else {
                            try {
                                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Activitylog.this, R.style.MyDialogTheme);
                                LayoutInflater inflater = getLayoutInflater();
                                // The view is inflated with a null parent because it is handed to
                                // the AlertDialog, which attaches it itself.
                                final View dialogView = inflater.inflate(R.layout.alert_custom, null);
                                alertDialogBuilder.setView(dialogView);
                                final AlertDialog alertDialog = alertDialogBuilder.create();

                                TextView mAlertTitle = dialogView.findViewById(R.id.alertTitle);
                                mAlertTitle.setText("Logged activity cannot be modified, are you sure you want to submit?");

                                TextView mAlertText = dialogView.findViewById(R.id.logAlertText);
                                final CheckBox mCheckDonShow = dialogView.findViewById(R.id.checkdontshow);

                                final TextView mYesText = dialogView.findViewById(R.id.yesText);
                                TextView cancelText = dialogView.findViewById(R.id.cancelText);

                                mYesText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The choice is saved only when the box is ticked. commit
                                        // writes synchronously, so the preference is stored before
                                        // the post starts.
                                        if (mCheckDonShow.isChecked()) {
                                            SharedPreferences sharedPreferences = getSharedPreferences("activity_log_alert", 0);
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            editor.putString("dontshowalert", "1");
                                            editor.commit();
                                            try {
                                                DataController controller = new DataController(getApplicationContext());
                                                controller.saveEvent("selected_log_activity_do_not_ask_me_again");
                                            } catch (Exception e) {

                                            }
                                        }
                                        alertDialog.dismiss();
                                        new SaveActivityLog().execute();
                                    }
                                });
                                cancelText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismiss();
                                    }
                                });

                                // Button texts and fonts
                                mYesText.setText("Ok");
                                mYesText.setContentDescription("OK" + " \n  " + "button");
                                cancelText.setText("Cancel");
                                cancelText.setContentDescription("Cancel" + " \n  " + "button");
                                mAlertTitle.setTypeface(fontUtils.getAppBoldFont());
                                mAlertText.setTypeface(fontUtils.getAppRegularFont());
                                mYesText.setTypeface(fontUtils.getAppBoldFont());
                                cancelText.setTypeface(fontUtils.getAppBoldFont());

                                //show the alert dialog
                                alertDialog.show();
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }
        });
        // enableAddLogButton at the end of onCreate leaves the button enabled once this method
        // returns. Whether a log can be posted is decided on each click by isValidForm.
        disableAddLogButton();
        // Tapping the activity row opens the list built from formData. Picking an entry sets
        // selectedOptionIndex and builds its form.
        actityTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Show activities dialog
                ShowActivityPickerDialog showActivityPickerDialog = new ShowActivityPickerDialog(Activitylog.this);
                showActivityPickerDialog.setCanceledOnTouchOutside(true);
                showActivityPickerDialog.show();
            }
        });
        // Get activity form data
        new GetActivityFormData().execute();
        // The form data request above has only started at this point. Its result arrives later on
        // the UI thread in onPostExecute, after onCreate has returned.
        enableAddLogButton();
    }

    /**
     * Expects a JSON object whose "data" array holds the activity entries, each with name,
     * activity_id and a fields_json string. On success it replaces formData with that array.
     */
    private void parseActivityFormData(String object) {
        try {
            JSONObject activityFormData = new JSONObject(object);
            // If "data" is missing or not an array, or the result is null or unparsable, this
            // throws inside the try, leaves formData as it was and shows an error banner.
            formData = activityFormData.getJSONArray("data");
        } catch (Exception e) {
            // showErrorBanner also dismisses the loading progress dialog, which is still showing
            // when this runs from onPostExecute.
            showErrorBanner("Unable to load activities. Please go back and try again.");
        }
    }

    /**
     * Completes a date_time or time pick. The row click and the date picker must already have set
     * selectedOptionIndex, selectedFieldIndex and, for date_time, selectedDateString. The time is
     * stored in the field's value, shown in its row and written back into formData, and then the
     * form is rebuilt.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        String strHrsToShow = hourOfDay + "";
        String strMinsToShow = minute + "";

        // Zero-pads both parts, so hour 7 and minute 5 give "07:05:00"; the seconds are always 00.
        if (hourOfDay < 10)
            strHrsToShow = "0" + hourOfDay;
        if (minute < 10)
            strMinsToShow = "0" + minute;

        selectedTimeString = strHrsToShow + ":" + strMinsToShow + ":00";


        // The entry is reparsed from formData rather than kept from loadForm, because loadForm's
        // parsed copies are gone once it returns.
        JSONObject formObject = formData.optJSONObject(selectedOptionIndex);

        JSONObject formJson = null;
        try {
            formJson = new JSONObject(formObject.optString("fields_json", ""));
        } catch (Exception e) {

        }
        JSONArray fieldsData = null;
        if (formJson != null) {
            fieldsData = formJson.optJSONArray("fields");
        }
        JSONObject currentObject = null;
        if (fieldsData != null && selectedFieldIndex < fieldsData.length()) {
            currentObject = fieldsData.optJSONObject(selectedFieldIndex);
        }
        String fieldType = currentObject.optString("field_type", "");
        // The row is found by the field index set as its tag.
        RelativeLayout dateLayout = (RelativeLayout) logContentLayout.findViewWithTag(selectedFieldIndex + "");
        TextView valueTextView = dateLayout.findViewById(R.id.logrow_value);

        // A date_time value becomes "yyyy-MM-dd HH:mm:ss", the format loadForm and
        // checkIfFutureDate parse. A time value is only HH:mm:ss and is read as a duration.
        if (fieldType.toLowerCase().equalsIgnoreCase("date_time")) {
            // The raw value shown here is replaced by the formatted text when loadForm rebuilds
            // the row below.
            valueTextView.setText(selectedDateString + " " + selectedTimeString);
            // Update the data
            try {
                currentObject.put("value", selectedDateString + " " + selectedTimeString);
            } catch (Exception e) {

            }
        } else if (fieldType.toLowerCase().equalsIgnoreCase("time")) {
            valueTextView.setText(selectedTimeString);
            // Update the data
            try {
                currentObject.put("value", selectedTimeString);
            } catch (Exception e) {

            }
        }
        // Update the array
        try {
            // Writes the change back level by level: the field into fields, fields into the parsed
            // fields_json, fields_json re-serialized as a string into the entry, and the entry
            // into formData. If any step is skipped, formData stays unchanged, and only formData
            // survives the next loadForm.
            fieldsData.put(selectedFieldIndex, currentObject);
            formJson.put("fields", fieldsData);
            formObject.put("fields_json", formJson.toString());
            formData.put(selectedOptionIndex, formObject);
        } catch (Exception e) {

        }
        // Rebuilding redraws every row, refreshes computed fields such as durations, and
        // recomputes the add button state.
        loadForm();

    }

    /**
     * Opens a TimePickerDialog whose result goes to onTimeSet of this activity. Date rows pass
     * is24 false for a 12-hour clock. Duration rows pass true together with blockHour, which adds
     * the title Set hours and minutes, so hours run 00 to 23 as elapsed time.
     */
    private void timePicker(int defaultHour, int defaulltMin, boolean is24, boolean blockHour) {
        TimePickerDialog dialog = new TimePickerDialog(this, R.style.TimeTheme, this, defaultHour, defaulltMin, is24);
        if (blockHour) {
            dialog = new TimePickerDialog(this,
                    R.style.TimeTheme,
                    this, defaultHour, defaulltMin, is24);

            dialog.setTitle("Set hours and minutes");
        }
        dialog.show();
    }

    /**
     * Callback of the spinner date picker shown by showDate. monthOfYear is zero-based, so month
     * index 2 and day 5 become "-03-05" in selectedDateString. The time picker opened next
     * completes the value in onTimeSet.
     */
    @Override
    public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
        pickerStatus = true;
        try {
            String strMonthToShow = "" + (monthOfYear + 1);
            String strdayToShow = "" + dayOfMonth;
            int numericMonth = monthOfYear + 1;
            if ((monthOfYear + 1) < 10) {
                strMonthToShow = "0" + numericMonth;
            }

            if (dayOfMonth < 10) {
                strdayToShow = "0" + dayOfMonth;
            }
            selectedDateString = year + "-" + strMonthToShow + "-" + strdayToShow;

            // Without a defaultDate the time picker opens at 00:00. Normally showDate has just set
            // defaultDate to the field's current value or to now.
            String hours = "0";
            String minutes = "0";
            if (defaultDate != null) {
                hours = (String) DateFormat.format("HH", defaultDate);
                minutes = (String) DateFormat.format("mm", defaultDate);
            }

            // The handler below only prints the stack trace. If parsing fails, no time picker
            // opens and the field keeps its old value.
            timePicker(Integer.parseInt(hours), Integer.parseInt(minutes), false, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after an activity is picked. The label is set before loadForm because loadForm looks
     * for sleep or mindfulness in the label text to choose default times. An index at or past the
     * end of formData is ignored.
     */
    private void loadActivityData() {
        if (formData != null && selectedOptionIndex < formData.length()) {
            JSONObject activityObject = formData.optJSONObject(selectedOptionIndex);
            String activityName = activityObject.optString("name", "");
            // Refresh the data
            logactivity_row_label.setText(activityName);
            loadForm();
        }
    }

    /**
     * Becomes true on the first loadForm call, even if that call returns early for lack of fields.
     * The add button click and isValidForm both read it.
     */
    private boolean isFormLoaded = false;

    /**
     * Rebuilds every row from the selected entry's fields and recomputes isValdForm and
     * validateReason along the way. Editable textboxes become edit rows. date_time, time and text
     * fields become picker rows: editable ones open a picker, and the rest show a computed or
     * fixed value. Defaults for empty fields and computed values are written into formData during
     * the build, and the add button state is set at the end.
     */
    private void loadForm() {
        isFormLoaded = true;
        LayoutInflater inflator = LayoutInflater.from(Activitylog.this);
        // Old rows and their listeners are dropped on every call, so any code that needs a row
        // afterwards must find the new one again by its tag.
        logContentLayout.removeAllViews();
        JSONObject formObject = formData.optJSONObject(selectedOptionIndex);
        JSONObject formJson = null;
        try {
            formJson = new JSONObject(formObject.optString("fields_json", ""));
        } catch (Exception e) {

        }
        // With no activity selected or a malformed fields_json, the content stays empty and
        // validity keeps its previous value.
        if (formJson == null) {
            return;
        }
        JSONArray fieldsData = formJson.optJSONArray("fields");
        if (fieldsData == null) {
            return;
        }
        // Validity starts true for each build, and each required row below can turn it false.
        isValdForm = true;
        validateReason = "";
        EditText lastEditView = null;
        // The loop index i is the field's position in fields. It becomes the row tag and the index
        // captured by the row's listeners.
        for (int i = 0; i < fieldsData.length(); i++) {
            JSONObject currentObject = fieldsData.optJSONObject(i);
            if (currentObject != null) {
                String fieldType = currentObject.optString("field_type", "");
                String fieldMode = currentObject.optString("type", "");
                if (fieldType.toLowerCase().equalsIgnoreCase("textbox") && fieldMode.toLowerCase().equalsIgnoreCase("editable")) {
                    String dataType = currentObject.optString("data_type", "");
                    RelativeLayout rLayout = (RelativeLayout) inflator.inflate(R.layout.activity_log_edit, null, false);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, (int) Utils.convertDpToPixel(10f, Activitylog.this), 0, 0);
                    rLayout.setLayoutParams(params);
                    // The tag is the field index as a string, so findViewWithTag(i + "") finds
                    // this row again after later rebuilds.
                    rLayout.setTag(i + "");
                    rLayout.setMinimumHeight((int) Utils.convertDpToPixel(58f, Activitylog.this));
                    final EditText editText = rLayout.findViewById(R.id.logrow_value);
                    TextView rowLabel = rLayout.findViewById(R.id.logrow_label);
                    TextView rowMetricLabel = rLayout.findViewById(R.id.logrow_metric);
                    editText.setTypeface(fontUtils.getAppBoldFont());
                    editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    rowLabel.setTypeface(fontUtils.getAppRegularFont());
                    // When a metric is present it is added to the label, so name Distance with
                    // metric km shows "Distance ( in km )".
                    if (currentObject.optString("metric", "").equalsIgnoreCase("")) {
                        rowLabel.setText(currentObject.optString("name", ""));
                    } else {
                        rowLabel.setText(currentObject.optString("name", "") + " ( in " + currentObject.optString("metric", "") + " )");
                    }
                    // This first setText runs before the text watcher is attached. The number
                    // formatting further down runs after it, so formatted text such as "1,234"
                    // passes through afterTextChanged, which strips the commas and stores "1234".
                    editText.setText(currentObject.optString("value", ""));
                    final int index = i;
                    // Next or done rebuilds the form to refresh computed fields and button state.
                    // The rebuilt row tagged with the same field index is then looked up, because
                    // the row that fired this event is no longer attached.
                    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Both Next and Done rebuild the form. The event is consumed unless a
                            // key event arrives with Shift held.
                            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                                accessibiltiyFocusIndex = index;
                                loadForm();
                                EditText mText = (EditText) logContentLayout.findViewWithTag(accessibiltiyFocusIndex + "").findViewById(R.id.logrow_value);
                                UIUtils.sendCustomAccessibilityEvent(mText, AccessibilityEvent.TYPE_VIEW_FOCUSED, "");

                                if (event == null || !event.isShiftPressed()) {
                                    // the user is done typing.
                                    return true; // consume.
                                }
                            }
                            return false; // pass on to other listeners.
                        }
                    });
                    // Each text change is stored into formData at once, so the value survives
                    // rebuilds even if Next or Done is never pressed.
                    editText.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before,
                                                  int count) {

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                                      int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable text) {
                            // Each change reparses the entry from formData and edits the field at
                            // the index captured when the row was built.
                            JSONObject formObject = formData.optJSONObject(selectedOptionIndex);

                            JSONObject formJson = null;
                            try {
                                formJson = new JSONObject(formObject.optString("fields_json", ""));
                            } catch (Exception e) {

                            }
                            JSONArray fieldsData = null;
                            if (formJson != null) {
                                fieldsData = formJson.optJSONArray("fields");
                            }
                            JSONObject currentObject = null;
                            if (fieldsData != null && index < fieldsData.length()) {
                                currentObject = fieldsData.optJSONObject(index);
                            }
                            try {
                                // Grouping commas added by NumberFormat are removed, so "1,234"
                                // becomes "1234" before it is checked and stored.
                                String value = text.toString().replace(",", "");
                                value.replace(" ", "");
                                // A lone 0 is cleared and stored as empty. The setText call
                                // re-enters this watcher with empty text, which also stores empty.
                                if (value.equalsIgnoreCase("0")) {
                                    value = "";
                                    editText.setText("");
                                } else {

                                    // The maximum applies only to number fields that define
                                    // max_value. A value that cannot be parsed throws inside the
                                    // inner try and is stored as typed.
                                    if (currentObject.optString("data_type", "").toLowerCase().equalsIgnoreCase("number") && currentObject.has("max_value")) {
                                        try {
                                            // check number type
                                            if (currentObject.optString("number_type", "integer").equalsIgnoreCase("float")) {
                                                // For float fields above max_value, one digit is
                                                // removed: the digit just before the decimal point
                                                // if there is one, otherwise the last digit. With
                                                // max 100, "150.5" becomes "15.5" and "1000" becomes
                                                // "100".
                                                if (Double.parseDouble(value) > Double.parseDouble(currentObject.optString("max_value"))) {
                                                    if (value.contains(".")) {
                                                        // When the stored value is a lone decimal point, the
                                                        // new value is cleared instead of trimmed.
                                                        if (currentObject.optString("value", "0").equalsIgnoreCase(".")) {
                                                            value = "";
                                                        } else {
                                                            int decimalIndex = value.indexOf(".");
                                                            // Remove the digit before the decimal point
                                                            value = value.substring(0, decimalIndex - 1) + value.substring(decimalIndex, value.length());
                                                        }
                                                    } else {
                                                        value = value.substring(0, value.length() - 1);
                                                    }
                                                    // An emptied value clears the box. Otherwise the
                                                    // trimmed number is redisplayed and the cursor moves
                                                    // to the end. The redisplay re-enters this watcher,
                                                    // which stores the formatted text after removing
                                                    // commas and spaces.
                                                    if (value.equalsIgnoreCase("")) {
                                                        editText.setText("");
                                                    } else {
                                                        // Two decimals with locale grouping. For example,
                                                        // 1234.5 is shown as "1,234.50" in en-US.
                                                        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                                                        format.setMinimumFractionDigits(2);
                                                        format.setMaximumFractionDigits(2);
                                                        editText.setText(format.format(Double.parseDouble(value)));
                                                        editText.setSelection(editText.getText().length());
                                                    }
                                                }
                                            } else {
                                                // For integer fields over max_value the last digit
                                                // is dropped once, so with max 60, typing "605"
                                                // gives "60". The redisplay re-enters this watcher,
                                                // and the outer call then stores the same trimmed
                                                // value.
                                                if (Integer.parseInt(value) > Integer.parseInt(currentObject.optString("max_value"))) {
                                                    value = value.substring(0, value.length() - 1);
                                                    NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                                                    format.setMaximumFractionDigits(0);
                                                    editText.setText(format.format(Integer.parseInt(value)));
                                                    editText.setSelection(editText.getText().length());
                                                }
                                            }

                                        } catch (Exception e) {

                                        }
                                    }
                                }
                                // Remove all spaces
                                currentObject.put("value", value.trim().replaceAll("\\s", ""));
                                // Update the array
                                fieldsData.put(index, currentObject);
                                // The value is saved up the same chain as in onTimeSet: field,
                                // fields array, re-serialized fields_json, entry. A null field or
                                // entry throws inside the try, and the change is not stored.
                                formJson.put("fields", fieldsData);
                                formObject.put("fields_json", formJson.toString());
                                formData.put(selectedOptionIndex, formObject);
                            } catch (Exception e) {

                            }
                        }
                    });
                    // Number fields get a numeric keyboard, and number_type float adds the decimal
                    // flag. number_type counts as integer when it is absent.
                    if (dataType.toLowerCase().equalsIgnoreCase("number")) {
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        if (currentObject.optString("number_type", "integer").equalsIgnoreCase("float")) {
                            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        }
                        // A stored value is reformatted for display. For float fields, "5.5" shows
                        // "5.50". "5.00" lowers the maximum to zero digits, which per NumberFormat
                        // also lowers the minimum, so it shows "5". A value without a point, such
                        // as "1234", shows "1,234" in en-US.
                        if (!(currentObject.optString("value", "").trim().equalsIgnoreCase(""))) {
                            if (currentObject.optString("number_type", "integer").equalsIgnoreCase("float")) {
                                // Remove all spaces
                                NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                                format.setMinimumFractionDigits(2);
                                format.setMaximumFractionDigits(2);
                                if (currentObject.optString("value", "0").contains(".")) {
                                    String[] valueArray = currentObject.optString("value", "0").split("\\.");
                                    if ((valueArray.length > 1) && valueArray[1].equalsIgnoreCase("00")) {
                                        format.setMaximumFractionDigits(0);
                                    }
                                    if (currentObject.optString("value", "0").equalsIgnoreCase(".")) {
                                        editText.setText("");
                                    } else {
                                        editText.setText(format.format(Double.parseDouble(currentObject.optString("value", "0").trim().replaceAll("\\s", ""))));
                                    }
                                } else {
                                    format.setMaximumFractionDigits(0);
                                    editText.setText(format.format(Integer.parseInt(currentObject.optString("value", "0").trim().replaceAll("\\s", ""))));
                                }
                            } else {


                                // Remove all spaces
                                NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                                // Integer fields are shown with locale grouping and no decimals.
                                format.setMaximumFractionDigits(0);
                                editText.setText(format.format(Integer.parseInt(currentObject.optString("value", "0").trim().replaceAll("\\s", ""))));

                            }
                        }
                    }

                    logContentLayout.addView(rLayout);

                    // Required rule used throughout: a blank value, 0 or 00:00:00 counts as
                    // missing. The check is gated on isValdForm, so once one field fails, later
                    // fields are skipped and validateReason names the first missing field.
                    if (isValdForm && currentObject.optString("required", "false").equalsIgnoreCase("true")) {
                        if (currentObject.optString("value", "").trim().equalsIgnoreCase("") || currentObject.optString("value", "0").trim().equalsIgnoreCase("0") || currentObject.optString("value", "0").trim().equalsIgnoreCase("00:00:00")) {
                            isValdForm = false;
                            validateReason = "Please fill " + currentObject.optString("name", "");
                        } else {
                            isValdForm = true;
                        }
                    }

                    // The last edit row built gets the Done action after the loop; all earlier
                    // ones keep Next.
                    lastEditView = editText;
                } else if (fieldType.toLowerCase().equalsIgnoreCase("date_time") || fieldType.toLowerCase().equalsIgnoreCase("time") || fieldType.toLowerCase().equalsIgnoreCase("text")) {
                    // Picker rows use a focusable layout with a focus border, so they can be
                    // reached by keyboard or screen reader. The value view here is a plain
                    // TextView, not an editor.
                    RelativeLayout rLayout = (RelativeLayout) inflator.inflate(R.layout.activity_log_picker, null, false);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, (int) Utils.convertDpToPixel(10f, Activitylog.this), 0, 0);
                    rLayout.setLayoutParams(params);
                    rLayout.setMinimumHeight((int) Utils.convertDpToPixel(58f, Activitylog.this));
                    rLayout.setTag(i + "");
                    rLayout.setFocusable(true);
                    rLayout.setBackground(getResources().getDrawable(R.drawable.focusborder, getTheme()));
                    TextView editText = rLayout.findViewById(R.id.logrow_value);
                    TextView rowLabel = rLayout.findViewById(R.id.logrow_label);
                    TextView rowMetricLabel = rLayout.findViewById(R.id.logrow_metric);

                    editText.setTypeface(fontUtils.getAppBoldFont());
                    rowLabel.setTypeface(fontUtils.getAppRegularFont());
                    rowLabel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    if (Build.VERSION.SDK_INT >= 28) {
                        rowLabel.setScreenReaderFocusable(true);
                    }
                    rowLabel.setText(currentObject.optString("name", ""));
                    editText.setText(currentObject.optString("value", ""));
                    if (currentObject.optString("value", "").equalsIgnoreCase("")) {
                        editText.setTextColor(getResources().getColor(R.color.greyMedium, getTheme()));
                    } else {
                        editText.setTextColor(getResources().getColor(R.color.greyMedium, getTheme()));
                    }

                    logContentLayout.addView(rLayout);
                    // Only editable picker rows get defaults and click handlers. The else branch
                    // fills in read-only computed values.
                    if (fieldMode.toLowerCase().equalsIgnoreCase("editable")) {
                        if (fieldType.toLowerCase().equalsIgnoreCase("date_time")) {
                            Log.e("title", "" + logactivity_row_label.getText().toString());
                            // Set a default value when none is given
                            if (currentObject.optString("value", "").equalsIgnoreCase("")) {
                                // Empty date_time fields get defaults chosen by the activity
                                // label, compared in lower case. For sleep, the end time is today
                                // at 07:00:00 and any other date_time field is the previous day at
                                // 23:00:00. For mindfulness, start and end time are both now.
                                // Otherwise every field not named end time is now minus 30
                                // minutes.
                                if (logactivity_row_label.getText().toString().toLowerCase().trim().contains("sleep")) {
                                    if (currentObject.optString("name").equalsIgnoreCase("end time")) {
                                        Calendar calendar = GregorianCalendar.getInstance();
                                        calendar.setTime(new Date());
                                        Date previousDate = calendar.getTime();
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                        try {
                                            // Defaults are written into formData, not just
                                            // displayed, so they are submitted with the log and
                                            // the field is no longer empty on the next rebuild.
                                            currentObject.put("value", format.format(previousDate) + " " + "07" + ":" + "00" + ":00");
                                            // Update the array
                                            fieldsData.put(i, currentObject);
                                            formJson.put("fields", fieldsData);
                                            formObject.put("fields_json", formJson.toString());
                                            formData.put(selectedOptionIndex, formObject);
                                        } catch (Exception e) {

                                        }
                                    } else {
                                        Calendar calendar = GregorianCalendar.getInstance();
                                        calendar.setTime(new Date());
                                        // Subtracting 24 hours only moves the day back; the time
                                        // is fixed to 23:00:00 when the value is built.
                                        calendar.add(Calendar.HOUR, -24);
                                        Date previousDate = calendar.getTime();
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                        try {
                                            currentObject.put("value", format.format(previousDate) + " " + "23" + ":" + "00" + ":00");
                                            // Update the array
                                            fieldsData.put(i, currentObject);
                                            formJson.put("fields", fieldsData);
                                            formObject.put("fields_json", formJson.toString());
                                            formData.put(selectedOptionIndex, formObject);
                                        } catch (Exception e) {

                                        }
                                    }

                                } else if (logactivity_row_label.getText().toString().toLowerCase().trim().contains("mindfulness")) {
                                    if (currentObject.optString("name").equalsIgnoreCase("end time") || currentObject.optString("name").equalsIgnoreCase("start time")) {
                                        Calendar calendar = GregorianCalendar.getInstance();
                                        calendar.setTime(new Date());
                                        Date previousDate = calendar.getTime();
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                        try {
                                            currentObject.put("value", format.format(previousDate));
                                            // Update the array
                                            fieldsData.put(i, currentObject);
                                            formJson.put("fields", fieldsData);
                                            formObject.put("fields_json", formJson.toString());
                                            formData.put(selectedOptionIndex, formObject);
                                        } catch (Exception e) {

                                        }
                                    }

                                } else {
                                    if (!(currentObject.optString("name").equalsIgnoreCase("end time"))) {

                                        Calendar calendar = GregorianCalendar.getInstance();
                                        calendar.setTime(new Date());
                                        calendar.add(Calendar.MINUTE, -30);
                                        Date previousDate = calendar.getTime();

                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                        try {
                                            currentObject.put("value", format.format(previousDate));
                                            // Update the array
                                            fieldsData.put(i, currentObject);
                                            formJson.put("fields", fieldsData);
                                            formObject.put("fields_json", formJson.toString());
                                            formData.put(selectedOptionIndex, formObject);
                                        } catch (Exception e) {

                                        }
                                    }
                                }

                            }
                            // Stored date_time values use yyyy-MM-dd HH:mm:ss. The row shows them
                            // as MM/dd/yy, the word at, and a 12-hour time, so a stored 19:30:00
                            // ends in "07:30 PM" in an English locale. A value that cannot be
                            // parsed keeps the raw text set above.
                            SimpleDateFormat valueFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy", Locale.getDefault());
                            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                            defaultDate = null;
                            try {
                                if (!currentObject.optString("value", "").equalsIgnoreCase("")) {
                                    defaultDate = valueFormatter.parse(currentObject.optString("value", ""));
                                }
                                if (defaultDate != null) {
                                    editText.setText(dateFormat.format(defaultDate) + " at " + timeFormat.format(defaultDate));
                                    editText.setContentDescription(editText.getText() + " \n button" + " \n");
                                }
                            } catch (Exception e) {

                            }
                            // The click records the field index before opening a picker, because
                            // showDate, showMaterialDatePicker and onTimeSet all read
                            // selectedFieldIndex. The app setting enable_date_picker equal to "1"
                            // selects the spinner picker; any other value, or none, selects the
                            // Material picker.
                            final int index = i;
                            rLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    selectedFieldIndex = index;
                                    if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_date_picker", "0").equalsIgnoreCase("1")) {
                                        showDate(0, 0, 0, R.style.DatePickerSpinner);
                                    } else {
                                        showMaterialDatePicker(0, 0, 0);
                                    }
                                }
                            });
                        } else if (fieldType.toLowerCase().equalsIgnoreCase("time")) {

                            // Editable time fields hold a duration as HH:mm:ss. An empty one
                            // defaults to "00:30:00", saved into formData, unless the label text
                            // contains sleep.
                            SimpleDateFormat valueFormatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                            SimpleDateFormat hoursFormat = new SimpleDateFormat("HH", Locale.getDefault());
                            SimpleDateFormat minFormat = new SimpleDateFormat("mm", Locale.getDefault());
                            SimpleDateFormat dateFormat = new SimpleDateFormat("a", Locale.getDefault());
                            defaultDate = null;
                            try {
                                if (currentObject.optString("value", "").equalsIgnoreCase("")) {
                                    if (!logactivity_row_label.getText().toString().trim().contains("sleep")) {
                                        currentObject.put("value", "00:30:00");
                                        // Update the array
                                        fieldsData.put(i, currentObject);
                                        formJson.put("fields", fieldsData);
                                        formObject.put("fields_json", formJson.toString());
                                        formData.put(selectedOptionIndex, formObject);
                                    }
                                }
                                if (!currentObject.optString("value", "").equalsIgnoreCase("")) {
                                    defaultDate = valueFormatter.parse(currentObject.optString("value", ""));
                                }
                                if (defaultDate != null) {
                                    // The display depends on the hour part: "02:00:00" shows
                                    // "02hrs  ", "02:15:00" shows "02hrs  15min ", "01:00:00"
                                    // shows "01hr  ", "01:20:00" shows "01hr  20min ", and
                                    // "00:30:00" shows "30min ".
                                    String[] arr = currentObject.optString("value", "").split(":");
                                    if (!arr[0].equalsIgnoreCase("00") && !arr[0].equalsIgnoreCase("01")) {
                                        if (arr[1].equalsIgnoreCase("00")) {
                                            // Set hours only
                                            editText.setText(hoursFormat.format(defaultDate) + "hrs  ");
                                            editText.setContentDescription(hoursFormat.format(defaultDate) + " hours  \n button \n");
                                        } else {
                                            // Set hours and mins
                                            editText.setText(hoursFormat.format(defaultDate) + "hrs  " + minFormat.format(defaultDate) + "min ");
                                            editText.setContentDescription(hoursFormat.format(defaultDate) + " hours  " + minFormat.format(defaultDate) + " minutes \n button \n");

                                        }
                                    } else if (arr[0].equalsIgnoreCase("01")) {
                                        if (arr[1].equalsIgnoreCase("00")) {
                                            // Set hours only
                                            editText.setText(hoursFormat.format(defaultDate) + "hr  ");
                                            editText.setContentDescription(hoursFormat.format(defaultDate) + " hour  \n button \n");
                                        } else {
                                            // Set hours and mins
                                            editText.setText(hoursFormat.format(defaultDate) + "hr  " + minFormat.format(defaultDate) + "min ");
                                            editText.setContentDescription(hoursFormat.format(defaultDate) + " hour  " + minFormat.format(defaultDate) + " minutes \n button");

                                        }
                                    } else if (arr[0].equalsIgnoreCase("00")) {
                                        editText.setText(minFormat.format(defaultDate) + "min ");
                                        editText.setContentDescription(minFormat.format(defaultDate) + " minutes \n button \n");
                                    } else {
                                        editText.setText(hoursFormat.format(defaultDate) + "hrs  " + minFormat.format(defaultDate) + " minutes ");
                                        editText.setContentDescription(hoursFormat.format(defaultDate) + "hrs  " + minFormat.format(defaultDate) + " minutes \n button \n");
                                    }
                                }
                            } catch (Exception e) {

                            }
                            final int index = i;
                            // Duration rows open a 24-hour picker seeded from defaultDate, read
                            // from the shared field as it stands when the row is tapped.
                            rLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    selectedFieldIndex = index;
                                    String hours = "0";
                                    String minutes = "0";
                                    if (defaultDate != null && defaultDate != null) {
                                        hours = (String) DateFormat.format("HH", defaultDate);
                                        minutes = (String) DateFormat.format("mm", defaultDate);

                                    }

                                    timePicker(Integer.parseInt(hours), Integer.parseInt(minutes), true, true);
                                }
                            });
                        }

                        // Same required rule as for edit rows, applied after any default has been
                        // stored, so a defaulted duration of 00:30:00 passes.
                        if (isValdForm && currentObject.optString("required", "false").equalsIgnoreCase("true")) {
                            if (currentObject.optString("value", "").trim().equalsIgnoreCase("") || currentObject.optString("value", "0").trim().equalsIgnoreCase("0") || currentObject.optString("value", "0").trim().equalsIgnoreCase("00:00:00")) {
                                isValdForm = false;
                                validateReason = "Please fill " + currentObject.optString("name", "");
                            } else {
                                isValdForm = true;
                            }
                        }
                    } else {
                        // Non-editable picker rows show read-only values. They are greyed and not
                        // focusable, but a screen reader still announces them. calculated_type
                        // decides how the value is derived from other fields.
                        editText.setBackground(getResources().getDrawable(R.drawable.log_disabled_grey, getTheme()));
                        rLayout.setFocusable(false);
                        rLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                        String calculatedType = currentObject.optString("calculated_type", "");
                        // multiplier: the value is the first field whose name matches
                        // calculated_field, ignoring case, times the multiplier, truncated to an
                        // int. Multiplier "2.5" and base "3" give 7. If either fails to parse, the
                        // result is 0, which is stored and shown as empty.
                        if (calculatedType.toLowerCase().equalsIgnoreCase("multiplier")) {
                            // Get the calculated_field
                            String calculatedField = currentObject.optString("calculated_field", "");
                            String multiplier = currentObject.optString("multiplier", "");
                            double cal = 1.0;
                            double base = 0.0;
                            for (int j = 0; j < fieldsData.length(); j++) {
                                JSONObject valueObject = fieldsData.optJSONObject(j);
                                if (valueObject != null) {
                                    String defaultField = valueObject.optString("name", "");
                                    String value = valueObject.optString("value", "0").trim().replaceAll("\\s", "");
                                    if (defaultField.toLowerCase().equalsIgnoreCase(calculatedField)) {
                                        // Get the value and perform multiplication
                                        try {
                                            cal = Double.parseDouble(multiplier);
                                            base = Double.parseDouble(value);
                                        } catch (Exception e) {

                                        }
                                        int value1 = (int) (cal * base);
                                        // The result is written into a freshly parsed copy of the
                                        // entry and also into currentObject, so the required check
                                        // below and later rows in this loop see it.
                                        JSONObject formObjectNew = formData.optJSONObject(selectedOptionIndex);

                                        JSONObject formJsonNew = null;
                                        try {
                                            formJsonNew = new JSONObject(formObjectNew.optString("fields_json", ""));
                                        } catch (Exception e) {

                                        }
                                        JSONArray fieldsDataNew = null;
                                        if (formJsonNew != null) {
                                            fieldsDataNew = formJsonNew.optJSONArray("fields");
                                        }
                                        JSONObject currentObjectNew = null;
                                        if (fieldsDataNew != null && i < fieldsDataNew.length()) {
                                            currentObjectNew = fieldsDataNew.optJSONObject(i);
                                        }
                                        try {
                                            if (value1 == 0) {
                                                currentObjectNew.put("value", "");
                                            } else {
                                                currentObjectNew.put("value", value1 + "");
                                            }
                                            // Update the array
                                            fieldsDataNew.put(i, currentObjectNew);
                                            currentObject.put("value", currentObjectNew.optString("value", ""));
                                            formJsonNew.put("fields", fieldsDataNew);
                                            formObjectNew.put("fields_json", formJsonNew.toString());
                                            formData.put(selectedOptionIndex, formObjectNew);
                                        } catch (Exception e) {

                                        }
                                        // Update the UI
                                        editText.setTextColor(getResources().getColor(R.color.greyMedium, getTheme()));
                                        if (value1 == 0) {
                                            editText.setText("");
                                            editText.setContentDescription("\n disabled \n");
                                        } else {
                                            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.getDefault());
                                            String output = formatter.format(value1);
                                            // The number is shown with locale grouping, so 1234
                                            // reads "1,234" in en-US. The content description
                                            // speaks the number followed by disabled.
                                            editText.setText(output);
                                            editText.setContentDescription(NumberFormat.getNumberInstance(Locale.getDefault()).format((long) value1) + "\n disabled \n");

                                        }
                                        // Only the first field with a matching name is used.
                                        break;
                                    }
                                }
                            }
                        } else if (calculatedType.toLowerCase().equalsIgnoreCase("time")) {
                            // time: the value is the span from calculated_field_1 to
                            // calculated_field_2, both in yyyy-MM-dd HH:mm:ss. With the sleep
                            // defaults, 23:00:00 on one day to 07:00:00 on the next gives
                            // "08:00:00", shown as "08hrs  ". If several fields match a name, the
                            // last one found is used.
                            String cal1 = currentObject.optString("calculated_field_1", "");
                            String cal2 = currentObject.optString("calculated_field_2", "");
                            String multiplier = currentObject.optString("multiplier", "");
                            String base1 = "";
                            String base2 = "";
                            for (int j = 0; j < fieldsData.length(); j++) {
                                JSONObject valueObject = fieldsData.optJSONObject(j);
                                if (valueObject != null) {
                                    String defaultField = valueObject.optString("name", "");
                                    String value = valueObject.optString("value", "");

                                    if (defaultField.toLowerCase().equalsIgnoreCase(cal1)) {
                                        base1 = value;
                                    } else if (defaultField.toLowerCase().equalsIgnoreCase(cal2)) {
                                        base2 = value;
                                    }
                                }
                            }
                            // If either source value is empty, the row keeps its stored value and
                            // its display.
                            if (base1 == null || base1.trim().equalsIgnoreCase("") || base2 == null || base2.trim().equalsIgnoreCase("")) {
                                // Do not act
                            } else {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                Date date1 = null;
                                Date date2 = null;
                                try {
                                    date1 = format.parse(base1);
                                    date2 = format.parse(base2);
                                } catch (Exception e) {
                                }

                                if (date1 != null && date2 != null) {
                                    // getDifference returns 00:00:00 for a negative span or for
                                    // one of a day or more.
                                    String finalized = getDifference(date1, date2);
                                    editText.setText(finalized);
                                    SimpleDateFormat valueFormatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                                    SimpleDateFormat hoursFormat = new SimpleDateFormat("HH", Locale.getDefault());
                                    SimpleDateFormat minFormat = new SimpleDateFormat("mm", Locale.getDefault());
                                    try {
                                        Date valueDate = null;
                                        if (finalized != null && !finalized.equalsIgnoreCase("")) {
                                            valueDate = valueFormatter.parse(finalized);
                                        }

                                        if (valueDate != null) {
                                            String[] arr = finalized.split(":");
                                            if (!arr[0].equalsIgnoreCase("00") && !arr[0].equalsIgnoreCase("01")) {
                                                if (arr[1].equalsIgnoreCase("00")) {
                                                    // Set hours only
                                                    editText.setText(hoursFormat.format(valueDate) + "hrs  ");
                                                    editText.setContentDescription(hoursFormat.format(valueDate) + " hours  \n disabled \n");
                                                } else {
                                                    // Set hours and mins
                                                    editText.setText(hoursFormat.format(valueDate) + "hrs  " + minFormat.format(valueDate) + "min ");
                                                    editText.setContentDescription(hoursFormat.format(valueDate) + " hours  " + minFormat.format(valueDate) + " minutes \n disabled \n");
                                                }
                                            } else if (arr[0].equalsIgnoreCase("01")) {
                                                if (arr[1].equalsIgnoreCase("00")) {
                                                    // Set hours only
                                                    editText.setText(hoursFormat.format(valueDate) + "hr  ");
                                                    editText.setContentDescription(hoursFormat.format(valueDate) + " hour  \n disabled \n");
                                                } else {
                                                    // Set hours and mins
                                                    editText.setText(hoursFormat.format(valueDate) + "hr  " + minFormat.format(valueDate) + "min ");
                                                    editText.setContentDescription(hoursFormat.format(valueDate) + " hour  " + minFormat.format(valueDate) + " minutes \n disabled \n");
                                                }
                                            } else if (arr[0].equalsIgnoreCase("00")) {
                                                editText.setText(minFormat.format(valueDate) + "min ");
                                                editText.setContentDescription(minFormat.format(valueDate) + " minutes \n disabled \n");
                                            } else {
                                                editText.setText(hoursFormat.format(valueDate) + "hrs  " + minFormat.format(valueDate) + "min ");
                                                editText.setContentDescription(hoursFormat.format(valueDate) + " hours  " + minFormat.format(valueDate) + " minutes \n disabled \n");
                                            }
                                        }
                                    } catch (Exception e) {

                                    }

                                    // The stored value is rewritten only when it differs from the
                                    // computed one, using the same fresh-copy write as the
                                    // multiplier case.
                                    if (finalized != null && !currentObject.optString("value", "").trim().equalsIgnoreCase(finalized)) {
                                        JSONObject formObjectNew = formData.optJSONObject(selectedOptionIndex);

                                        JSONObject formJsonNew = null;
                                        try {
                                            formJsonNew = new JSONObject(formObjectNew.optString("fields_json", ""));
                                        } catch (Exception e) {

                                        }
                                        JSONArray fieldsDataNew = null;
                                        if (formJsonNew != null) {
                                            fieldsDataNew = formJsonNew.optJSONArray("fields");
                                        }
                                        JSONObject currentObjectNew = null;
                                        if (fieldsDataNew != null && i < fieldsDataNew.length()) {
                                            currentObjectNew = fieldsDataNew.optJSONObject(i);
                                        }
                                        try {
                                            currentObjectNew.put("value", finalized);
                                            currentObject.put("value", finalized);

                                            // Update the array
                                            fieldsDataNew.put(i, currentObjectNew);

                                            formJsonNew.put("fields", fieldsDataNew);
                                            formObjectNew.put("fields_json", formJsonNew.toString());
                                            formData.put(selectedOptionIndex, formObjectNew);
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            }
                        }
                        // Computed rows take part in the required rule too, so a computed 00:00:00
                        // fails it.
                        if (isValdForm && currentObject.optString("required", "false").equalsIgnoreCase("true")) {
                            if (currentObject.optString("value", "").trim().equalsIgnoreCase("") || currentObject.optString("value", "0").trim().equalsIgnoreCase("0") || currentObject.optString("value", "0").trim().equalsIgnoreCase("00:00:00")) {
                                isValdForm = false;
                                validateReason = "Please fill " + currentObject.optString("name", "");
                            } else {
                                isValdForm = true;
                            }
                        }
                    }
                }
            }
        }
        // The keyboard action on the last edit row is Done instead of Next. Both trigger the
        // rebuild in the editor listener.
        if (lastEditView != null) {
            lastEditView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        // The button reflects the validity computed while the rows were built.
        if (isValdForm) {
            enableAddLogButton();
        } else {
            disableAddLogButton();
        }
    }

    /**
     * Prepares and shows the Material date picker for the selected date_time field. It seeds
     * defaultDate from the field or from now, restricts the selectable days, and on confirmation
     * stores the day in selectedDateString and opens the time picker.
     */
    private void showMaterialDatePicker(int defaultHour, int defaulltMin, final int listType) {


        JSONObject formObject = formData.optJSONObject(selectedOptionIndex);

        JSONObject formJson = null;
        try {
            formJson = new JSONObject(formObject.optString("fields_json", ""));
        } catch (Exception e) {

        }
        JSONArray fieldsData = null;
        if (formJson != null) {
            fieldsData = formJson.optJSONArray("fields");
        }
        JSONObject currentObject = null;
        if (fieldsData != null && selectedFieldIndex < fieldsData.length()) {
            currentObject = fieldsData.optJSONObject(selectedFieldIndex);
        }
        // For the end time, the start time is the earliest selectable date
        Date startTime = null;
        // Only a non-empty start time that parses sets the bound. Otherwise the range starts at 0,
        // the epoch.
        if (currentObject.optString("name").equalsIgnoreCase("end time")) {
            for (int j = 0; j < fieldsData.length(); j++) {
                JSONObject fieldObj = fieldsData.optJSONObject(j);
                String fieldName = fieldObj.optString("name", "");
                if (fieldName.equalsIgnoreCase("start time")) {
                    String startTimeString = fieldObj.optString("value", "");
                    if (!(startTimeString.trim().equalsIgnoreCase(""))) {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        try {
                            startTime = formatter.parse(startTimeString);
                            break;
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
        defaultDate = new Date();
        if (logactivity_row_label.getText().toString().trim().contains("sleep")) {
        }
        // A stored value seeds the picker. A value that fails to parse leaves defaultDate at now.
        if (currentObject != null) {


            String value = currentObject.optString("value", "");
            if (value.equalsIgnoreCase("")) {
                // Default to the current time
                Calendar calendar = GregorianCalendar.getInstance();
                calendar.setTime(new Date());
                defaultDate = calendar.getTime();
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                try {
                    defaultDate = formatter.parse(value);
                } catch (Exception e) {

                }
            }


        }
        tMinDate = null;
        tMaxDate = null;

        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
        CalendarConstraints.Builder constraintsBuilderRange = new CalendarConstraints.Builder();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss Z", Locale.getDefault());
        Date todayDate = new Date();
        Date currentDate = defaultDate;

        try {
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The picker works in UTC days, so the local year, month and day of today and of
        // defaultDate are copied into UTC calendars at midnight. The same calendar day is then
        // shown in any time zone.
        Calendar gc = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
        Calendar gc2 = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
        Calendar gc3 = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
        gc2.set(Integer.parseInt((String) DateFormat.format("yyyy", todayDate)),
                Integer.parseInt((String) DateFormat.format("MM", todayDate)) - 1,
                Integer.parseInt((String) DateFormat.format("dd", todayDate)), 0, 0, 0);

        // gc3 holds defaultDate's day and becomes the initial selection.
        gc3.set(Integer.parseInt((String) DateFormat.format("yyyy", currentDate)),
                Integer.parseInt((String) DateFormat.format("MM", currentDate)) - 1,
                Integer.parseInt((String) DateFormat.format("dd", currentDate)), 0, 0, 0);

        //In order to remove the time i.e. the hours/mins/secs attached to the dates as
        // the current time of the system is automatically passed so need to remove it.
        long endDateInMilliseconds = (gc2.getTimeInMillis() / 1000) * 1000;
        // Calendar.set with year to second keeps the milliseconds from the moment getInstance ran.
        // Dividing and multiplying by 1000 zeroes them, so 1234567 becomes 1234000.
        long selectionInMilliseconds = (gc3.getTimeInMillis() / 1000) * 1000;

        // Dates up to today are selectable
        constraintsBuilderRange.setValidator(new WeekDayValidator(0, endDateInMilliseconds));

        //setting the initial/default date shown in the dialog
        builder.setSelection(selectionInMilliseconds);

        // Without a start time, the lower bound passed to the validator is 0.
        long startDateInMilliseconds = 0;
        // With a start time, the range runs from its day to today, and tMinDate and tMaxDate
        // record the start time and now.
        if (startTime != null) {
            Date maxTime = new Date();
            gc.set(Integer.parseInt((String) DateFormat.format("yyyy", startTime)),
                    Integer.parseInt((String) DateFormat.format("MM", startTime)) - 1,
                    Integer.parseInt((String) DateFormat.format("dd", startTime)), 0, 0, 0);
            gc2.set(Integer.parseInt((String) DateFormat.format("yyyy", maxTime)),
                    Integer.parseInt((String) DateFormat.format("MM", maxTime)) - 1,
                    Integer.parseInt((String) DateFormat.format("dd", maxTime)), 0, 0, 0);

            startDateInMilliseconds = (gc.getTimeInMillis() / 1000) * 1000;
            endDateInMilliseconds = (gc2.getTimeInMillis() / 1000) * 1000;
            tMinDate = startTime;
            tMaxDate = maxTime;
        }
        // setValidator replaces the validator set earlier, so this range is the one the picker
        // uses.
        constraintsBuilderRange.setValidator(new WeekDayValidator(startDateInMilliseconds, endDateInMilliseconds));

        try {
            builder.setCalendarConstraints(constraintsBuilderRange.build());
            final MaterialDatePicker<Long> materialDatePicker = builder.build();
            //prepare the Date Picker dialog
            materialDatePicker.show(getSupportFragmentManager(), materialDatePicker.toString());

            materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
                @Override
                public void onPositiveButtonClick(Long selection) {
                    // The selection is the chosen day in UTC
                    Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    // Reading year, month and day through a UTC calendar recovers the chosen
                    // calendar day. A local calendar could land on the previous day in zones west
                    // of UTC.
                    utcCalendar.setTimeInMillis(selection);

                    int yearOfMonth = utcCalendar.get(Calendar.YEAR);
                    int monthOfYear = utcCalendar.get(Calendar.MONTH);
                    int dayOfMonth = utcCalendar.get(Calendar.DAY_OF_MONTH);

                    pickerStatus = true;
                    try {
                        int numericMonth = monthOfYear + 1;
                        String strMonthToShow = "" + numericMonth;
                        String strdayToShow = "" + dayOfMonth;
                        if (numericMonth < 10) {
                            strMonthToShow = "0" + numericMonth;
                        }

                        if (dayOfMonth < 10) {
                            strdayToShow = "0" + dayOfMonth;
                        }

                        selectedDateString = Integer.toString(yearOfMonth) + "-" + strMonthToShow + "-" + strdayToShow;


                        String hours = "0";
                        String minutes = "0";
                        if (defaultDate != null) {
                            hours = (String) DateFormat.format("HH", defaultDate);
                            minutes = (String) DateFormat.format("mm", defaultDate);
                        }

                        // Opens a 12-hour time picker seeded from defaultDate. onTimeSet then
                        // stores the combined date and time.
                        timePicker(Integer.parseInt(hours), Integer.parseInt(minutes), false, false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException while building or showing the picker is only logged, and
            // no picker appears.
            Log.e("", e.getMessage());
        }

    }

    /**
     * Resolves the given attribute and throws an {@link IllegalArgumentException} if it could not
     * be resolved.
     *
     * @param context  the context
     * @param resource the attribute to resolve
     * @return the resolved attribute value
     */
    private int resolveOrThrow(Context context, int resource) {
        TypedValue outValue = new TypedValue();
        // With resolveRefs true, attribute references are followed to the final value, and its
        // data, such as a color int, is returned.
        if (context.getTheme().resolveAttribute(resource, outValue, true)) {
            return outValue.data;
        }
        throw new IllegalArgumentException(context.getResources().getResourceName(resource));
    }

    /**
     * Gives the span from startDate to endDate as HH:mm:00, dropping seconds, so 8 h 30 min 45 s
     * gives "08:30:00". A span of 24 hours or more gives "00:00:00". So does a negative span:
     * minus 30 minutes yields -30 minutes and falls to "00:00:00".
     */
    public String getDifference(Date startDate, Date endDate) {
        //milliseconds

        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // Whole days are split off first so the hour count stays below 24. Any whole day then
        // sends the result to 00:00:00 below.
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;
        String strHrsToShow = elapsedHours + "";
        String strMinsToShow = elapsedMinutes + "";

        if (elapsedHours >= 0) {
            if (elapsedMinutes >= 0) {

                if (elapsedHours < 10)
                    strHrsToShow = "0" + elapsedHours;
                if (elapsedMinutes < 10)
                    strMinsToShow = "0" + elapsedMinutes;

                if (elapsedDays >= 1) {
                    return "00:00:00";
                }


                return "" + strHrsToShow + ":" + strMinsToShow + ":00";

            }

        }
        return "00:00:00";
    }

    /**
     * Prepares and shows the spinner date picker for the selected date_time field with the given
     * theme. A start time is bounded above by the end time field, and an end time is bounded below
     * by the start time field. defaultDate is seeded from the field's value or from now, and the
     * chosen day comes back through onDateSet.
     */
    void showDate(int defaultHour, int defaulltMin, final int listType, int theme) {

        JSONObject formObject = formData.optJSONObject(selectedOptionIndex);

        JSONObject formJson = null;
        try {
            formJson = new JSONObject(formObject.optString("fields_json", ""));
        } catch (Exception e) {

        }
        JSONArray fieldsData = null;
        if (formJson != null) {
            fieldsData = formJson.optJSONArray("fields");
        }
        JSONObject currentObject = null;
        if (fieldsData != null && selectedFieldIndex < fieldsData.length()) {
            currentObject = fieldsData.optJSONObject(selectedFieldIndex);
        }
        Date endTime = null;
        Date startTime = null;
        // A start time field looks up the end time to cap the latest day; an end time field looks
        // up the start time to set the earliest day.
        if (currentObject.optString("name").equalsIgnoreCase("start time")) {
            for (int j = 0; j < fieldsData.length(); j++) {
                JSONObject fieldObj = fieldsData.optJSONObject(j);
                String fieldName = fieldObj.optString("name", "");
                if (fieldName.equalsIgnoreCase("end time")) {
                    String endTimeString = fieldObj.optString("value", "");
                    if (!(endTimeString.trim().equalsIgnoreCase(""))) {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            endTime = formatter.parse(endTimeString);
                            break;
                        } catch (Exception e) {

                        }
                    }
                }
            }
        } else if (currentObject.optString("name").equalsIgnoreCase("end time")) {
            for (int j = 0; j < fieldsData.length(); j++) {
                JSONObject fieldObj = fieldsData.optJSONObject(j);
                String fieldName = fieldObj.optString("name", "");
                if (fieldName.equalsIgnoreCase("start time")) {
                    String endTimeString = fieldObj.optString("value", "");
                    if (!(endTimeString.trim().equalsIgnoreCase(""))) {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            startTime = formatter.parse(endTimeString);
                            break;
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
        // defaultDate is reset to now, then replaced by the field's parsed value when it has one.
        defaultDate = new Date();
        if (logactivity_row_label.getText().toString().trim().contains("sleep")) {
        }
        if (currentObject != null) {


            String value = currentObject.optString("value", "");
            if (value.equalsIgnoreCase("")) {
                // Default to the current time
                Calendar calendar = GregorianCalendar.getInstance();
                calendar.setTime(new Date());
                defaultDate = calendar.getTime();
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    defaultDate = formatter.parse(value);
                } catch (Exception e) {

                }
            }


        }

        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(new Date());

        // The year, month and day of defaultDate seed the dialog; the month is made zero-based for
        // the builder.
        String month = (String) DateFormat.format("MM", defaultDate);
        String year = (String) DateFormat.format("yyyy", defaultDate);
        String day = (String) DateFormat.format("dd", defaultDate);
        tMinDate = null;
        tMaxDate = null;
        // The chain passes defaultDate as the shown day, and its final maxDate call passes today.
        spinnerDatePickerDialogBuilder
                .context(this)
                .callback(this)
                .onCancel(this)
                .spinnerTheme(theme)
                .maxDate(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day))
                .maxDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                .defaultDate(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day))
                .maxDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // With a start time, the earliest day is the start day, the latest day is today, and
        // tMinDate is set.
        if (startTime != null) {

            String dayStart = (String) DateFormat.format("dd", startTime);
            String monthStart = (String) DateFormat.format("MM", startTime);
            String yearStart = (String) DateFormat.format("yyyy", startTime);

            spinnerDatePickerDialogBuilder.minDate(Integer.parseInt(yearStart), Integer.parseInt(monthStart) - 1, Integer.parseInt(dayStart))
                    .maxDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            tMinDate = startTime;

        }
        // With an end time, the latest day is the end day, and minDate(0, 0, 0) is also passed
        // when there is no start time. tMaxDate is set either way.
        if (endTime != null) {
            String dayEnd = (String) DateFormat.format("dd", endTime);
            String monthEnd = (String) DateFormat.format("MM", endTime);
            String yearEnd = (String) DateFormat.format("yyyy", endTime);
            if (startTime != null) {
                spinnerDatePickerDialogBuilder
                        .maxDate(Integer.parseInt(yearEnd), Integer.parseInt(monthEnd) - 1, Integer.parseInt(dayEnd));
            } else {

                spinnerDatePickerDialogBuilder
                        .minDate(0, 0, 0)
                        .maxDate(Integer.parseInt(yearEnd), Integer.parseInt(monthEnd) - 1, Integer.parseInt(dayEnd));
            }
            tMaxDate = endTime;
        }
        // Show the date picker dialog
        com.dralalix.sureifylib.datepicker.DatePickerDialog datePickerDialog = spinnerDatePickerDialogBuilder
                .build();


        datePickerDialog.show();
        // The buttons are styled after show, and each is checked for null before use.
        Button posButton = datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (posButton != null) {
            posButton.setTypeface(fontUtils.getAppBoldFont());
            posButton.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, Activitylog.this, R.color.primary));
            posButton.setAllCaps(false);
        }
        Button negButton = datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negButton != null) {
            negButton.setTypeface(fontUtils.getAppBoldFont());
            negButton.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, Activitylog.this, R.color.primary));
            negButton.setAllCaps(false);

        }
    }

    /**
     * Cancelling a date pick does nothing: the field keeps its value and no time picker opens.
     */
    @Override
    public void onCancelled(DatePicker view) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Fetches the activity list with a GET to Config.ACTIVITY_LOG and no parameters. A modal
     * progress dialog that cannot be cancelled covers the screen until onPostExecute parses the
     * result on the UI thread and dismisses it.
     */
    private class GetActivityFormData extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Perform get request
            HTTPMethods httpMethods = new HTTPMethods(Activitylog.this);
            HashMap<String, String> iParams = new HashMap<>();
            String result = httpMethods.GET(Config.ACTIVITY_LOG, iParams);
            return result;

        }

        @Override
        protected void onPreExecute() {
            // progressDialog is shared with SaveActivityLog and showErrorBanner, so it is created
            // once and reused.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(Activitylog.this, R.style.MyAlertDialogStyle);

            }
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {

            // A failed parse shows the error banner, which also dismisses the dialog before the
            // dismiss below runs.
            parseActivityFormData(result);
            progressDialog.dismiss();
        }
    }

    /**
     * Returns true when the entered times lie in the future. It collects the end time, the start
     * time (a field named start time or date and time) and the editable duration; a later field
     * with the same name overwrites an earlier one. An end time after now is enough. Otherwise
     * start plus duration is compared with now, or the start alone when there is no duration.
     */
    private boolean checkIfFutureDate() {
        JSONObject formObject = formData.optJSONObject(selectedOptionIndex);

        JSONObject formJson = null;
        try {
            formJson = new JSONObject(formObject.optString("fields_json", ""));
        } catch (Exception e) {

        }
        if (formJson == null) {
            return false;
        }
        JSONArray fieldsData = formJson.optJSONArray("fields");
        if (fieldsData == null) {
            return false;
        }
        Date startTime = null;
        Date endTime = null;
        Date timeValue = null;
        String timeValueString = null;
        for (int i = 0; i < fieldsData.length(); i++) {
            JSONObject currentObject = fieldsData.optJSONObject(i);
            if (currentObject != null) {
                JSONObject currentObjectNew = fieldsData.optJSONObject(i);
                String fieldType = currentObject.optString("field_type", "");
                if (fieldType.equalsIgnoreCase("date_time")) {
                    if (currentObjectNew.optString("name", "").equalsIgnoreCase("end time")) {
                        String endTimeString = currentObjectNew.optString("value", "");
                        if (!(endTimeString.trim().equalsIgnoreCase(""))) {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            try {
                                endTime = formatter.parse(endTimeString);
                            } catch (Exception e) {

                            }
                        }
                    } else if ((currentObjectNew.optString("name", "").equalsIgnoreCase("start time") || currentObjectNew.optString("name", "").equalsIgnoreCase("date and time"))) {
                        String startTimeString = currentObjectNew.optString("value", "");
                        if (!(startTimeString.trim().equalsIgnoreCase(""))) {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            try {
                                startTime = formatter.parse(startTimeString);
                            } catch (Exception e) {

                            }
                        }
                    }

                } else if (fieldType.equalsIgnoreCase("time")) {
                    String fieldKind = currentObject.optString("type", "");
                    if (fieldKind.equalsIgnoreCase("editable")) {
                        // An editable time field with an empty value still sets timeValueString.
                        // With a start time, the duration branch is then taken, and because the
                        // split has fewer than three parts it returns false.
                        timeValueString = currentObjectNew.optString("value", "");
                        if (!(timeValueString.trim().equalsIgnoreCase(""))) {
                            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                            try {
                                timeValue = formatter.parse(timeValueString);
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }
        }
        Date currentDate = new Date();
        Log.e("", startTime + "-" + endTime + "-" + timeValue);
        if (endTime != null && endTime.after(currentDate)) {
            return true;
        } else {
            if (timeValueString != null && startTime != null) {
                // Add the duration to the start time and validate
                Calendar cal = Calendar.getInstance();
                // The duration's hours and minutes are added to the start. With a start 30 minutes
                // ago and a duration of 00:45:00, the result is 15 minutes ahead, so true is
                // returned.
                cal.setTime(startTime);
                String[] arr = timeValueString.split(":");
                if (arr.length > 2) {
                    cal.add(Calendar.HOUR, Integer.parseInt(arr[0]));
                    cal.add(Calendar.MINUTE, Integer.parseInt(arr[1]));
                    Date addedTime = cal.getTime();
                    if (addedTime.after(currentDate)) {
                        return true;
                    }
                }
            } else if (startTime != null && startTime.after(currentDate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The enabled look is the login_button_bg background with white text.
     */
    private void enableAddLogButton() {
        logButton.setEnabled(true);
        logButton.setBackground(getResources().getDrawable(R.drawable.login_button_bg, getTheme()));
        logButton.setTextColor(getResources().getColor(R.color.white, getTheme()));
    }

    private void disableAddLogButton() {

    }

    /**
     * For valid form.
     */
    private boolean isValdForm = true;

    /**
     * Checks if is valid form.
     *
     * @return true if all the field data is valid
     */
    private boolean isValidForm() {
        // validateForm runs first, so the result reflects the stored values rather than what
        // loadForm last computed. If no form was ever loaded, validateReason still holds its
        // initial Please select an activity., which the banner shows.
        validateForm();

        if (!isFormLoaded) {
            showErrorBanner(validateReason);
            return false;
        }

        // An invalid form shows the first failing reason, and the caller stops there.
        if (!isValdForm) {
            showErrorBanner(validateReason);
        }
        return isValdForm;
    }

    /**
     * Shows reasonFail in the banner and announces it. A timer hides it with slideup after 2500 ms
     * unless accessibility is on; then it stays until the close button is tapped. It also
     * dismisses the shared progress dialog, which GetActivityFormData creates during onCreate, so
     * the field is set before this can run.
     */
    private void showErrorBanner(String reasonFail) {
        mInvalidLabel.setText(reasonFail);
        mInvalidLabel.announceForAccessibility(reasonFail);
        mInvalidDetailsLayout.setVisibility(View.VISIBLE);



        /*
         * Hide the banner after a delay unless accessibility is enabled
         */
        Timer timer = new Timer();
        // The TimerTask runs off the UI thread, so the hide is posted with runOnUiThread.
        // Accessibility is checked when the timer fires, not when the banner appears.
        TimerTask taskAnimateBottomViewFor5 = new TimerTask() {
            @Override
            public void run() {
                Activitylog.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean isAccessibiltyEnabled = Utils.isAccessibiltyEnabled(Activitylog.this);
                        if (!isAccessibiltyEnabled) {
                            mInvalidDetailsLayout.startAnimation(slideup);
                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                        }

                    }
                });
            }
        };

        timer.schedule(taskAnimateBottomViewFor5, 2500);
        progressDialog.dismiss();
    }

    /**
     * Validate reason.
     */
    private String validateReason = "Please select an activity.";

    /**
     * Checks if is valid form.
     */
    private void validateForm() {

        // Recomputes isValdForm and validateReason from the stored values without touching any
        // view. Every field type uses loadForm's required rule, and only the first failure is
        // reported. A 00:00:00 value gives the field name followed by should be greater than 0, so
        // a required Duration reads Duration should be greater than 0. With no selected entry or
        // fields, both are left as they were.
        JSONObject formObject = formData.optJSONObject(selectedOptionIndex);

        JSONObject formJson = null;
        try {
            formJson = new JSONObject(formObject.optString("fields_json", ""));
        } catch (Exception e) {

        }
        if (formJson == null) {
            return;
        }
        JSONArray fieldsData = formJson.optJSONArray("fields");
        if (fieldsData == null) {
            return;
        }
        isValdForm = true;
        validateReason = "";
        for (int i = 0; i < fieldsData.length(); i++) {
            JSONObject currentObject = fieldsData.optJSONObject(i);
            if (currentObject != null) {
                String fieldType = currentObject.optString("field_type", "");
                String fieldMode = currentObject.optString("type", "");
                if (fieldType.toLowerCase().equalsIgnoreCase("textbox") && fieldMode.toLowerCase().equalsIgnoreCase("editable")) {
                    String dataType = currentObject.optString("data_type", "");

                    if (isValdForm && currentObject.optString("required", "false").equalsIgnoreCase("true")) {
                        if (currentObject.optString("value", "").trim().equalsIgnoreCase("") || currentObject.optString("value", "0").trim().equalsIgnoreCase("0") || currentObject.optString("value", "0").trim().equalsIgnoreCase("00:00:00")) {
                            isValdForm = false;
                            validateReason = "Please fill " + currentObject.optString("name", "");
                            if (currentObject.optString("value", "0").trim().equalsIgnoreCase("00:00:00")) {
                                validateReason = currentObject.optString("name", "") + " should be greater than 0";
                            }
                        } else {
                            isValdForm = true;
                        }
                    }

                } else if (fieldType.toLowerCase().equalsIgnoreCase("date_time") || fieldType.toLowerCase().equalsIgnoreCase("time") || fieldType.toLowerCase().equalsIgnoreCase("text")) {

                    if (isValdForm && currentObject.optString("required", "false").equalsIgnoreCase("true")) {
                        if (currentObject.optString("value", "").trim().equalsIgnoreCase("") || currentObject.optString("value", "0").trim().equalsIgnoreCase("0") || currentObject.optString("value", "0").trim().equalsIgnoreCase("00:00:00")) {
                            isValdForm = false;
                            validateReason = "Please fill " + currentObject.optString("name", "");
                            if (currentObject.optString("value", "0").trim().equalsIgnoreCase("00:00:00")) {
                                validateReason = currentObject.optString("name", "") + " should be greater than 0";
                            }
                        } else {
                            isValdForm = true;
                        }
                    }

                } else {

                    if (isValdForm && currentObject.optString("required", "false").equalsIgnoreCase("true")) {
                        if (currentObject.optString("value", "").trim().equalsIgnoreCase("") || currentObject.optString("value", "0").trim().equalsIgnoreCase("0") || currentObject.optString("value", "0").trim().equalsIgnoreCase("00:00:00")) {
                            isValdForm = false;
                            validateReason = "Please fill " + currentObject.optString("name", "");
                            if (currentObject.optString("value", "0").trim().equalsIgnoreCase("00:00:00")) {
                                validateReason = currentObject.optString("name", "") + " should be greater than 0";
                            }
                        } else {
                            isValdForm = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Dialog with the platform date picker, optionally followed by the time picker.
     */
    private class DatePickerDialog extends Dialog {
        /**
         * Its onCreate applies the same start and end bounds as showDate, caps the date at now,
         * and seeds the picker from the field's value or now. Okay writes selectedDateString and
         * then closes the dialog.
         */
        LinearLayout bill_layout;
        public Dialog d;
        TextView mCancel;
        android.widget.DatePicker mDatePicker;
        String mFormattedDate;
        TextView mOkay;
        /**
         * When false, Okay only stores the day and closes, without opening a time picker.
         */
        private boolean isTimePicker = false;
        public Activity c;

        private DatePickerDialog(Activity a, boolean isTimePicker) {
            super(a);
            this.c = a;
            this.isTimePicker = isTimePicker;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_calendar);

            JSONObject formObject = formData.optJSONObject(selectedOptionIndex);

            JSONObject formJson = null;
            try {
                formJson = new JSONObject(formObject.optString("fields_json", ""));
            } catch (Exception e) {

            }
            JSONArray fieldsData = null;
            if (formJson != null) {
                fieldsData = formJson.optJSONArray("fields");
            }
            JSONObject currentObject = null;
            if (fieldsData != null && selectedFieldIndex < fieldsData.length()) {
                currentObject = fieldsData.optJSONObject(selectedFieldIndex);
            }
            Date endTime = null;
            Date startTime = null;
            if (currentObject.optString("name").equalsIgnoreCase("start time")) {
                for (int j = 0; j < fieldsData.length(); j++) {
                    JSONObject fieldObj = fieldsData.optJSONObject(j);
                    String fieldName = fieldObj.optString("name", "");
                    if (fieldName.equalsIgnoreCase("end time")) {
                        String endTimeString = fieldObj.optString("value", "");
                        if (!(endTimeString.trim().equalsIgnoreCase(""))) {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            try {
                                endTime = formatter.parse(endTimeString);
                                break;
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            } else if (currentObject.optString("name").equalsIgnoreCase("end time")) {
                for (int j = 0; j < fieldsData.length(); j++) {
                    JSONObject fieldObj = fieldsData.optJSONObject(j);
                    String fieldName = fieldObj.optString("name", "");
                    if (fieldName.equalsIgnoreCase("start time")) {
                        String startTimeString = fieldObj.optString("value", "");
                        if (!(startTimeString.trim().equalsIgnoreCase(""))) {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            try {
                                startTime = formatter.parse(startTimeString);
                                break;
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }
            defaultDate = new Date();
            if (logactivity_row_label.getText().toString().trim().contains("sleep")) {
            }
            if (currentObject != null) {
                String value = currentObject.optString("value", "");
                if (value.equalsIgnoreCase("")) {
                    // Default to the current time
                    Calendar calendar = GregorianCalendar.getInstance();
                    calendar.setTime(new Date());
                    defaultDate = calendar.getTime();
                } else {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    try {
                        defaultDate = formatter.parse(value);
                    } catch (Exception e) {

                    }
                }
            }

            mDatePicker = findViewById(R.id.datePicker);
            GregorianCalendar.getInstance().setTime(new Date());
            String month = (String) DateFormat.format("MM", defaultDate);
            String year = (String) DateFormat.format("yyyy", defaultDate);
            String day = (String) DateFormat.format("dd", defaultDate);
            // init takes a zero-based month and a null change listener. The day is read only when
            // Okay is tapped.
            mDatePicker.init(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day), null);
            // The maximum is set to now first, and an end time bound replaces it below.
            mDatePicker.setMaxDate(System.currentTimeMillis());
            tMinDate = null;
            tMaxDate = null;
            // A start time bound is the earliest selectable instant, so days before its day cannot
            // be picked.
            if (startTime != null) {
                mDatePicker.setMinDate(startTime.getTime());
                tMinDate = startTime;
            }
            if (endTime != null) {
                mDatePicker.setMaxDate(endTime.getTime());
                tMaxDate = endTime;
            }

            mOkay = findViewById(R.id.okay);
            mOkay.setAllCaps(false);
            mCancel = findViewById(R.id.cancel);
            mCancel.setAllCaps(false);
            mOkay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The picker's month is zero-based and is padded after adding one, so
                        // index 0 and day 9 give "-01-09".
                        int dayOfMonth = mDatePicker.getDayOfMonth();
                        int numericMonth = mDatePicker.getMonth() + 1;
                        int yearOfMonth = mDatePicker.getYear();
                        String strMonthToShow = "" + numericMonth;
                        String strdayToShow = "" + dayOfMonth;
                        if (numericMonth < 10) {
                            strMonthToShow = "0" + numericMonth;
                        }
                        if (dayOfMonth < 10) {
                            strdayToShow = "0" + dayOfMonth;
                        }
                        selectedDateString = Integer.toString(yearOfMonth) + "-" + strMonthToShow + "-" + strdayToShow;

                        String hours = "0";
                        String minutes = "0";
                        if (defaultDate != null) {
                            hours = (String) DateFormat.format("HH", defaultDate);
                            minutes = (String) DateFormat.format("mm", defaultDate);
                        }
                        if (isTimePicker) {
                            timePicker(Integer.parseInt(hours), Integer.parseInt(minutes), false, false);
                        }
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    /**
     * The Class ShowActivityPicker Dialog.
     */
    private class ShowActivityPickerDialog extends Dialog {

        public Dialog d;

        private ListView optionsListView;

        public Activity c;


        /**
         * Instantiates a new show activity picker dialog.
         */
        public ShowActivityPickerDialog(Activity a) {
            super(a);
            this.c = a;

        }

        /**
         * Lists formData through ActivityOptionsAdapter. A tapped position is used directly as
         * selectedOptionIndex, so the adapter rows must stay in formData order. loadActivityData
         * then builds the chosen form before the dialog closes.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_log_dialogoptions);

            optionsListView = findViewById(R.id.activity_options);
            ActivityOptionsAdapter adapter = new ActivityOptionsAdapter(Activitylog.this, formData);
            optionsListView.setAdapter(adapter);
            optionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Update the selectedOptionIndex
                    selectedOptionIndex = position;
                    // Refresh the data the UI
                    loadActivityData();
                    dismiss();
                }
            });

        }
    }

    /**
     * The Class SaveActivityLog, to post the log.
     */
    private class SaveActivityLog extends AsyncTask<String, Void, String> {
        /**
         * Posts the selected entry to Config.ACTIVITY_LOG_POST. Any non-null first argument adds
         * device_data 0; the first submit passes none, and the override path passes "0". The
         * decrypted access token from user_details is sent under both access-token and
         * access_token, along with activity_id and the fields_json string as edited in formData.
         * If reading these throws, the remaining parameters are skipped but the request is still
         * sent.
         */
        @Override
        protected String doInBackground(String... params) {

            // Perform post request
            HTTPMethods httpMethods = new HTTPMethods(Activitylog.this);
            HashMap<String, String> iParams = new HashMap<>();
            if (params != null && params.length > 0 && params[0] != null) {
                iParams.put("device_data", "0");
            }

            SharedPreferences settings = Activitylog.this.getSharedPreferences("user_details", 0);
            try {
                iParams.put("access-token", Utils.decrypt(settings.getString("access_token", "")));
                iParams.put("access_token", Utils.decrypt(settings.getString("access_token", "")));
                JSONObject formObject = formData.optJSONObject(selectedOptionIndex);
                iParams.put("activity_id", formObject.optString("activity_id", ""));
                iParams.put("fields_json", formObject.optString("fields_json", ""));
            } catch (Exception e) {

            }
            String result = httpMethods.httpPost(Config.ACTIVITY_LOG_POST, iParams);


            return result;

        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(Activitylog.this, R.style.MyAlertDialogStyle);

            }
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                System.out.println("result " + result);
                // An errors array shows the first error's detail. device_data equal to "1" asks
                // whether to override, using the server's data text as the question. Otherwise a
                // data key means success. A response with none of these leaves the screen open.
                JSONObject response = new JSONObject(result);

                // check if errors occured
                if (response.has("errors")) {
                    // Only the first error is shown, and a missing detail gives an empty message.
                    String msg1 = response.getJSONArray("errors").getJSONObject(0).optString("detail", "");
                    progressDialog.dismiss();
                    AlertDialog.Builder dialog1 = new AlertDialog.Builder(Activitylog.this, R.style.MyDialogTheme);
                    dialog1.setTitle("");
                    dialog1.setMessage(msg1);
                    dialog1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            //dismiss the dialog
                        }
                    });

                    dialog1.show();
                } else if (response.has("device_data") && response.optString("device_data", "0").equalsIgnoreCase("1")) {
                    // Show a confirmation dialog whether they want to override the data
                    AlertDialog.Builder dialog1 = new AlertDialog.Builder(Activitylog.this, R.style.MyDialogTheme);
                    dialog1.setTitle("");
                    dialog1.setMessage(response.getString("data"));
                    dialog1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            //dismiss the dialog
                            dialog.dismiss();
                            try {
                                DataController controller = new DataController(getApplicationContext());
                                controller.saveEvent("selected_activity_log_override");
                            } catch (Exception e) {

                            }
                            // Yes resends the same entry with device_data 0 added.
                            new SaveActivityLog().execute("0");
                        }
                    });

                    // No only records the choice: the entry is not posted and the screen stays
                    // open.
                    dialog1.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                DataController controller = new DataController(getApplicationContext());
                                controller.saveEvent("selected_activity_log_override_cancel");
                            } catch (Exception e) {

                            }
                        }
                    });

                    dialog1.show();
                } else {
                    if (response.has("data")) {
                        // Set the home screen closeHistory flags and the log message
                        try {
                            // The success event name ends with the activity's name, so each
                            // activity gets its own event.
                            if (formData != null && selectedOptionIndex < formData.length()) {
                                JSONObject formObject = formData.optJSONObject(selectedOptionIndex);
                                new DataController(Activitylog.this).saveEvent("manually_added_" + formObject.optString("name", ""));
                            }
                        } catch (Exception e) {

                        }
                        String msg = response.optString("data", "Activity logged successfully");
                        // Results for the previous screen go into the log preferences:
                        // closeHistory 1, closeHistoryDetails 1 only when the launching intent
                        // asked for it, log 1, and the message from data. commit writes them
                        // before finish closes the screen.
                        SharedPreferences settings = getSharedPreferences("log", 0);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("closeHistory", "1");
                        if (getIntent().getBooleanExtra("closeHistoryDetails", false)) {
                            editor.putString("closeHistoryDetails", "1");
                        }
                        editor.putString("log", "1");
                        editor.putString("msg", msg);
                        editor.commit();
                        finish();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The progress dialog is dismissed on every outcome, including a response that
                // fails to parse.
                progressDialog.dismiss();
            }
        }
    }
}
