/*
 * Adds or edits one beneficiary within a JSON array of beneficiaries that is handed between
 * screens as a string extra. onCreate reads "policy_id", "beneficiaries" and "index" from the
 * intent, and the presence of "index" switches the screen into edit mode, where loadEditForm fills
 * the form from the stored entry. The save paths run validateForm, build a JSON object from the
 * fields, then insert or replace it in the array. They then either open ReviewAddEditBeneficiries
 * with the updated array or restart this same screen to add another entry. The real SSN digits
 * live in SSNText while the field shows an X mask whenever it is not focused. The date of birth
 * comes from the spinner date picker, whose result lands in onDateSet.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.datepicker.DatePicker;
import com.dralalix.sureifylib.datepicker.SpinnerDatePickerDialogBuilder;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the picker's date-set and cancel callbacks so that the dialog built in showDate
 * reports back into this activity's dobDate, dobString and prevDate fields.
 */
public class AddEditBenificiary extends DralalixAppCompactAcivity implements com.dralalix.sureifylib.datepicker.DatePickerDialog.OnDateSetListener,com.dralalix.sureifylib.datepicker.DatePickerDialog.OnDateCancelListener {

    EditText firstNameEdit, lastNameEdit, ssnEdit, add1Edit, add2Edit, cityEdit, zipEdit;
    Spinner bTypeSpinner, relationSpinner, stateSpinner;
    TextView firstNameHeading, lastNameHeading, bTypeHeading, relationheading, dobHeading, ssnHeading, addr1Heading, addr2Heading,
            cityHeading, stateHeading, zipHeading, dob, mInvalidLabel;
    RelativeLayout dobLayout;
    Button saveContinueButton,saveAddButton;
    RelativeLayout mInvalidDetailsLayout;
    /**
     * True only when the intent carried "index"; both save paths reset it to false after writing
     * the entry.
     */
    boolean isEdit = false;
    /**
     * SSNText holds the unmasked digits, because ssnEdit may be showing only X characters;
     * validation and saving read SSNText, never the field text.
     */
    String policy_id = "" ,SSNText = "";
    /**
     * Position in beneficiaries of the entry being edited; after a save it is overwritten with the
     * array length.
     */
    int editIndex = 0;
    ScrollView formScroll;

    LinearLayout formLayout;

    String[] mStates;
    /**
     * Null until a date is picked or loaded, and validateForm refuses to save while it is null.
     */
    Date dobDate = null;
    /**
     * dobMonth is stored 1-based (January is 1), unlike the 0-based month the picker works with.
     */
    int dobDay, dobMonth, dobYear;
    String[] mRelations;
    String[] mType;
    /**
     * The date string that is saved; picker dates are in yyyy-MM-dd form, while a loaded date
     * keeps the format it was parsed in.
     */
    String dobString = "";
    /**
     * Null when the intent has no "beneficiaries" extra or its text fails to parse; the save paths
     * create a fresh array in that case.
     */
    JSONArray beneficiaries;
    TextView saveTextView;
    Animation slideup, slidedown;
    ImageView mCloseMessage;
    SpinnerAdapter relationAdapter, bTypeAdapter, stateAdapter;
    /**
     * Set once onDateSet has run, so that reopening the picker starts from the last chosen date
     * (prevDate) rather than the 30-years-ago default.
     */
    private boolean pickerStatus;
    private Date defaultDate;
    private Date prevDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_benificiary);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.devices);
        title.setTypeface(fontUtils.getAppBoldFont());
        title.setText("Add Beneficiary");

        Intent intent = getIntent();
        // May be null if the extra is absent; it is copied unchanged into every saved entry and
        // forwarded intent.
        policy_id = intent.getStringExtra("policy_id");

        mStates = getResources().getStringArray(R.array.us_states);
        mRelations = getResources().getStringArray(R.array.relations);
        // Index 0 is a placeholder that validateForm rejects, and the save paths map the type by
        // comparing the label text case-insensitively with "primary" and "contingent", so renaming
        // these labels changes what type code is written.
        mType = new String[]{"Select beneficiary type", "Primary", "Contingent"};

        saveContinueButton = (Button) findViewById(R.id.saveBeneficiery);
        saveAddButton = (Button) findViewById(R.id.saveandaddBeneficiery);
        saveTextView = (TextView) toolbar.findViewById(R.id.saveDetails);
        saveTextView.setVisibility(View.VISIBLE);
        // Empty in add mode, so the toolbar action shows nothing; edit mode later sets it to
        // "Save" and attaches a click handler.
        saveTextView.setText("");
        saveTextView.setTextColor(UIUtils.themeAttributeToColor(R.attr.white, AddEditBenificiary.this, R.color.white));
        saveTextView.setTypeface(fontUtils.getAppRegularFont());

        mInvalidLabel = (TextView) findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());

        slideup = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_from_top);
        mInvalidDetailsLayout = (RelativeLayout) findViewById(R.id.invalidDetailsLayout);

        mCloseMessage = (ImageView) findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close error banner");
        // Hides the error banner with the slide-up animation when the user taps its close icon.
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });

        firstNameHeading = (TextView) findViewById(R.id.first_name_heading);
        lastNameHeading = (TextView) findViewById(R.id.last_name_heading);
        bTypeHeading = (TextView) findViewById(R.id.type_heading);
        relationheading = (TextView) findViewById(R.id.relation_heading);
        dobHeading = (TextView) findViewById(R.id.dob_heading);
        ssnHeading = (TextView) findViewById(R.id.ssn_heading);
        addr1Heading = (TextView) findViewById(R.id.addr1_heading);
        addr2Heading = (TextView) findViewById(R.id.addr2_heading);
        cityHeading = (TextView) findViewById(R.id.city_heading);
        stateHeading = (TextView) findViewById(R.id.state_heading);
        zipHeading = (TextView) findViewById(R.id.zip_heading);

        firstNameEdit = (EditText) findViewById(R.id.first_name);
        lastNameEdit = (EditText) findViewById(R.id.last_name);
        ssnEdit = (EditText) findViewById(R.id.ssn);
        add1Edit = (EditText) findViewById(R.id.addr1);
        add2Edit = (EditText) findViewById(R.id.addr2);
        cityEdit = (EditText) findViewById(R.id.city);
        zipEdit = (EditText) findViewById(R.id.zip);

        bTypeSpinner = (Spinner) findViewById(R.id.type);
        relationSpinner = (Spinner) findViewById(R.id.relation);
        stateSpinner = (Spinner) findViewById(R.id.state);

        dobLayout = (RelativeLayout) findViewById(R.id.dob_layout);
        dob = (TextView) findViewById(R.id.dob);

        firstNameHeading.setTypeface(fontUtils.getAppRegularFont());
        lastNameHeading.setTypeface(fontUtils.getAppRegularFont());
        bTypeHeading.setTypeface(fontUtils.getAppRegularFont());
        relationheading.setTypeface(fontUtils.getAppRegularFont());
        dobHeading.setTypeface(fontUtils.getAppRegularFont());
        ssnHeading.setTypeface(fontUtils.getAppRegularFont());
        addr1Heading.setTypeface(fontUtils.getAppRegularFont());
        addr2Heading.setTypeface(fontUtils.getAppRegularFont());
        cityHeading.setTypeface(fontUtils.getAppRegularFont());
        stateHeading.setTypeface(fontUtils.getAppRegularFont());
        zipHeading.setTypeface(fontUtils.getAppRegularFont());

        firstNameEdit.setTypeface(fontUtils.getAppRegularFont());
        lastNameEdit.setTypeface(fontUtils.getAppRegularFont());
        ssnEdit.setTypeface(fontUtils.getAppRegularFont());
        add1Edit.setTypeface(fontUtils.getAppRegularFont());
        add2Edit.setTypeface(fontUtils.getAppRegularFont());
        cityEdit.setTypeface(fontUtils.getAppRegularFont());
        zipEdit.setTypeface(fontUtils.getAppRegularFont());
        dob.setTypeface(fontUtils.getAppRegularFont());


        // Shows the real digits while the field has focus and switches to the mask when focus
        // leaves. The masked text contains X, so the TextWatcher below leaves SSNText untouched;
        // for example, SSNText "12345" becomes "XXX-XX" on blur.
        ssnEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    ssnEdit.setText(SSNText);
                }else{
                    // Masks by the trimmed length of the stored digits, not by whatever the field
                    // currently shows.
                    maskSSN(SSNText.trim().length());
                }
            }
        });

         ssnEdit.addTextChangedListener(new TextWatcher() {
             @Override
             public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

             }

             @Override
             public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

             }

             @Override
             public void afterTextChanged(Editable editable) {
                 // Masked text contains "X" and must not overwrite the real number
                 if(!editable.toString().contains("X")){
                     SSNText = editable.toString();
                     // Caps input at 9 characters. Typing a tenth digit first stores all 10 in
                     // SSNText, then the shortened setText fires this watcher again and stores the
                     // first 9, and the cursor moves to the end.
                     if(editable.toString().trim().length() > 9){
                         ssnEdit.setText(editable.toString().trim().substring(0,9));
                         ssnEdit.setSelection(9);
                     }
                 }
             }
         });

        // Default picker date of today minus 30 years, computed once when the screen is created
        // and used until a date has been picked.
        final Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.YEAR, -30);

        dobLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // A date loaded in edit mode does not set pickerStatus, so the picker still opens
                // at the 30-years-ago default until the user picks a date.
                if(pickerStatus){
                    defaultDate = prevDate;
                }else{
                    defaultDate = cal.getTime();
                }
                // Splits the default date into fields; the month is reduced by 1 because the
                // picker takes 0-based months, so March ("03") is passed as 2.
                String mm = (String) DateFormat.format("MM", defaultDate);
                String yyyy = (String) DateFormat.format("yyyy", defaultDate);
                String dd = (String) DateFormat.format("dd", defaultDate);

                showDate(Integer.parseInt(yyyy), Integer.parseInt(mm) - 1, Integer.parseInt(dd), R.style.DatePickerSpinner);
            }
        });

        // Each spinner shows its placeholder at position 0 until a choice is made; the adapters
        // must exist before loadEditForm, which looks up positions through them.
        stateAdapter = new SpinnerAdapter(this, R.layout.item1, mStates);
        stateSpinner.setAdapter(stateAdapter);
        stateSpinner.setSelection(0);
        relationAdapter = new SpinnerAdapter(this, R.layout.item1, mRelations);
        relationSpinner.setAdapter(relationAdapter);
        relationSpinner.setSelection(0);
        bTypeAdapter = new SpinnerAdapter(this, R.layout.item1, mType);
        bTypeSpinner.setAdapter(bTypeAdapter);
        bTypeSpinner.setSelection(0);


        // A malformed extra is logged and leaves beneficiaries null rather than stopping the
        // screen.
        try {
            if (intent.hasExtra("beneficiaries")) {
                beneficiaries = new JSONArray(intent.getStringExtra("beneficiaries"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The presence of the "index" extra alone selects edit mode; getIntExtra falls back to 0
        // if the value is missing or of another type.
        if (intent.hasExtra("index")) {
            try {
                editIndex = intent.getIntExtra("index", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            title.setText("Edit Beneficiary");
            saveTextView.setText("Save");
            saveTextView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    saveBenificiary();
                }
            });
            isEdit = true;
            // Both bottom buttons are hidden first, and the second one reappears as Remove only
            // when the array holds more than one entry, so the sole remaining beneficiary cannot
            // be removed here.
            saveContinueButton.setVisibility(View.GONE);
            saveAddButton.setVisibility(View.GONE);
            if(beneficiaries != null && beneficiaries.length() > 1){
                saveAddButton.setVisibility(View.VISIBLE);
            }
            // In edit mode the save-and-add button is reused as a red Remove button with its own
            // click handler.
            saveAddButton.setText("Remove");
            saveAddButton.setTextColor(UIUtils.themeAttributeToColor(R.attr.white, AddEditBenificiary.this, R.color.white));
            saveAddButton.setBackground(getResources().getDrawable(R.drawable.button_red, getTheme()));

            saveAddButton.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(AddEditBenificiary.this, R.style.AlertDialogTheme);
                    builder.setMessage("Are you sure you want to remove?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if(isEdit)
                            {
                                // Drops the edited entry from the array and opens the review
                                // screen with the shortened list; finish() closes this screen so
                                // Back does not return to the deleted entry.
                                beneficiaries.remove(editIndex);
                                Intent intent = new Intent(AddEditBenificiary.this, ReviewAddEditBeneficiries.class);
                                intent.putExtra("policy_id", policy_id);
                                intent.putExtra("beneficiaries", beneficiaries.toString());
                                startActivity(intent);
                                finish();

                            }
                        }

                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.show();

                }
            });
            // Runs after the adapters are attached because it selects spinner rows by looking up
            // values in them.
            loadEditForm();
        } else {
            // Add mode: the first button saves and goes to review, the second saves and reopens
            // this screen to enter another beneficiary.
            saveContinueButton.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    saveBenificiary();
                }
            });
            saveAddButton.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    saveAndClearBenificiary();
                }
            });
        }

        // Cancel and the toolbar navigation icon both leave through onBackPressed without saving.
        TextView skipText = (TextView) toolbar.findViewById(R.id.skipPage);
        skipText.setText("Cancel");
        skipText.setTypeface(fontUtils.getAppRegularFont());
        skipText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Utils.announce(title, title.getText().toString());
    }


    /**
     * Records the starting date in dobDay, dobMonth and dobYear (month converted to 1-based), then
     * builds the spinner picker with today as the latest selectable date. The final choice arrives
     * in onDateSet or onCancelled.
     */
    void showDate(int year, int monthOfYear, int dayOfMonth, int spinnerTheme) {
        final Calendar calendar = Calendar.getInstance();
        dobDay = dayOfMonth;
        dobMonth = monthOfYear+1;
        dobYear = year;
        com.dralalix.sureifylib.datepicker.DatePickerDialog datePickerDialog = new SpinnerDatePickerDialogBuilder()
                .context(AddEditBenificiary.this)
                .callback(AddEditBenificiary.this)
                .onCancel(AddEditBenificiary.this)
                .spinnerTheme(spinnerTheme)
                .defaultDate(year, monthOfYear, dayOfMonth)
                .maxDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                .build();


        datePickerDialog.show();

        // Button styling is applied after show(), and each button is null-checked before it is
        // restyled.
        Button positiveButton = datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTypeface(fontUtils.getAppBoldFont());
            positiveButton.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, AddEditBenificiary.this, R.color.primary));
            positiveButton.setAllCaps(false);

        }

        Button negativeButton = datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negativeButton != null) {
            negativeButton.setTypeface(fontUtils.getAppBoldFont());
            negativeButton.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, AddEditBenificiary.this, R.color.primary));
            negativeButton.setAllCaps(false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * A cancelled picker leaves every date field as it was, so any earlier choice still stands.
     */
    @Override
    public void onCancelled(DatePicker view) {

    }

    public class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
        String firstItem;
        Spinner spinner;

        /**
         * Captures the spinner's current selection when the listener is created, so it has to be
         * built after the adapter and initial selection are in place.
         */
        public ItemSelectedListener(Spinner spinner) {
            firstItem = String.valueOf(spinner.getSelectedItem());
            this.spinner = spinner;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if (firstItem.equals(String.valueOf(spinner.getSelectedItem()))) {
            } else {
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    /**
     * Renders the closed spinner and its dropdown rows with the same custom row, keeping the
     * placeholder styling consistent.
     */
    public class SpinnerAdapter extends ArrayAdapter {

        String[] objects;

        public SpinnerAdapter(@NonNull Context context, int resource, String[] objects) {
            super(context, resource,objects);
            this.objects = objects;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * Inflates a new item1 row on every call, hides its arrow, applies an 18sp regular font
         * with a 12dp left margin, and takes the text from the same array given to the superclass,
         * so getPosition lookups match what is shown.
         */
        public View getCustomView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View row = inflater.inflate(R.layout.item1, parent, false);
            TextView label = (TextView) row.findViewById(R.id.activityDate);
            ImageView arrowImage = (ImageView) row.findViewById(R.id.activityArrow);
            arrowImage.setVisibility(View.GONE);
            label.setTypeface(fontUtils.getAppRegularFont());
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            label.setText(objects[position]);
            UIUtils uiUtils = new UIUtils(AddEditBenificiary.this);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) label.getLayoutParams();
            params.setMargins(uiUtils.getPxFromDP(12), 0, 0, 0);
            label.setLayoutParams(params);
            // The first entry is the placeholder prompt
            if (position == 0) {
                label.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyMedium, AddEditBenificiary.this, R.color.greyMedium));
            } else {
                label.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkDark, AddEditBenificiary.this, R.color.greyDarkDark));
            }
            return row;
        }


    }

    /**
     * Dialog built on the platform DatePicker with custom okay and cancel labels. It opens 30
     * years before today, caps selection at today, and on okay writes dobDate, dobString and the
     * dob label in the same formats that onDateSet uses.
     */
    private class DatePickerDialog extends Dialog {

        public Activity c;
        public Dialog d;
        android.widget.DatePicker mDatePicker;

        String mFormattedDate;

        TextView mOkay, mCancel;

        LinearLayout bill_layout;

        private DatePickerDialog(Activity a) {
            super(a);
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_calendar);

            mDatePicker = (android.widget.DatePicker) findViewById(R.id.datePicker);
            java.util.Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.YEAR, -30);

            Date date = calendar.getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
            String formattedDate = dateFormat.format(date);

            String day = (String) DateFormat.format("EEEE", date);
            String month = (String) DateFormat.format("MMM", date);
            String mm = (String) DateFormat.format("MM", date);
            String yyyy = (String) DateFormat.format("yyyy", date);
            String dd = (String) DateFormat.format("dd", date);

            // The picker's init takes a 0-based month, hence the minus 1 on the parsed "MM" value.
            mDatePicker.init(Integer.parseInt(yyyy), Integer.parseInt(mm) - 1, Integer.parseInt(dd), null);
            mDatePicker.setMaxDate(System.currentTimeMillis());
            // Seeds the dob fields with the initial picker value before the user touches it.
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
                        Calendar.getInstance();
                        dobDay = mDatePicker.getDayOfMonth();
                        dobMonth = mDatePicker.getMonth() + 1;
                        dobYear = mDatePicker.getYear();
                        // Builds an unpadded string such as "1994-3-7"; SimpleDateFormat still
                        // parses the single-digit month and day under the yyyy-MM-dd pattern.
                        String stringDate = dobYear + "-" + dobMonth + "-" + dobDay;
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        Date d = dateFormat.parse(stringDate);
                        // The future-date check is made against the previously stored dobDate, and
                        // when it does not trigger, the new date replaces it.
                        if(dobDate != null && System.currentTimeMillis() <dobDate.getTime() ){
                            Toast.makeText(AddEditBenificiary.this, "Invalid date", Toast.LENGTH_LONG).show();
                        }else{
                            dobDate = d;
                            SimpleDateFormat dateFormat2 = new SimpleDateFormat("MMMM dd, yyyy");
                            dateFormat2 = new SimpleDateFormat("MM/dd/yyyy");
                            String formattedDate = dateFormat2.format(dobDate);
                            dobString = dateFormat.format(dobDate);
                            dob.setText(formattedDate);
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

    /**
     * Builds a mask in the 3-2-4 SSN grouping with one X per stored digit; for example, length 6
     * gives "XXX-XX-X". Lengths outside 1 to 9, including 0, blank the field, and because a blank
     * contains no X the watcher then also resets SSNText to empty.
     */
    private void maskSSN(int length){
        switch (length){
            case 1:
                ssnEdit.setText("X");
                break;
            case 2:
                ssnEdit.setText("XX");
                break;
            case 3:
                ssnEdit.setText("XXX");
                break;
            case 4:
                ssnEdit.setText("XXX-X");
                break;
            case 5:
                ssnEdit.setText("XXX-XX");
                break;
            case 6:
                ssnEdit.setText("XXX-XX-X");
                break;
            case 7:
                ssnEdit.setText("XXX-XX-XX");
                break;
            case 8:
                ssnEdit.setText("XXX-XX-XXX");
                break;
            case 9:
                ssnEdit.setText("XXX-XX-XXXX");
                break;
            default:
                ssnEdit.setText("");
                break;
        }
    }


    /**
     * Does nothing when there is no array or editIndex is out of range. Any exception inside
     * aborts the rest of the fill silently, so for example an unparsable date leaves dobDate null
     * and validateForm will then ask for a date of birth.
     */
    private void loadEditForm(){
        if(beneficiaries != null && editIndex < beneficiaries.length()){
            try {
                JSONObject jsonObject = beneficiaries.getJSONObject(editIndex);
                firstNameEdit.setText(jsonObject.optString("first_name"));
                lastNameEdit.setText(jsonObject.optString("last_name"));
                add1Edit.setText(jsonObject.optString("address"));
                add2Edit.setText(jsonObject.optString("address2"));
                zipEdit.setText(jsonObject.optString("zip"));
                cityEdit.setText(jsonObject.optString("city"));
                // Dashes are stripped so "123-45-6789" is stored as 9 digits, which is the length
                // validateForm requires.
                SSNText = jsonObject.optString("ssn_or_tax_id").replace("-","");
                if(SSNText.trim().length() > 0){
                    maskSSN(SSNText.length());
                }

                // Codes 2001 and 8001 select Primary and codes 2002 and 8002 select Contingent;
                // any other value leaves the placeholder selected.
                if(jsonObject.optString("type").equalsIgnoreCase("2001") || jsonObject.optString("type").equalsIgnoreCase("8001")){
                    bTypeSpinner.setSelection(1);
                }else if(jsonObject.optString("type").equalsIgnoreCase("2002") || jsonObject.optString("type").equalsIgnoreCase("8002")){
                    bTypeSpinner.setSelection(2);
                }

                // getPosition returns -1 for a relation not in the list; any exception from this
                // selection is swallowed so the remaining fields still load.
                try{ relationSpinner.setSelection(relationAdapter.getPosition(jsonObject.optString("relation", "Relationship to insured").trim()));}catch (Exception e){};
                try{
                    Utils utils = new Utils();
                    HashMap<String,String> stateMaps = utils.getStatesMap();
                    // optString with a default never returns null here; a missing value or the
                    // literal "state" selects the placeholder.
                    if(jsonObject.optString("state", "State") !=  null && !jsonObject.optString("state", "State").equalsIgnoreCase("state")){
                        // Two-letter values are treated as codes and looked up in the states map
                        // to find the full name shown in the spinner; if the lookup fails, or the
                        // value is longer, the raw value is searched for directly.
                        if(jsonObject.optString("state", "State").trim().length() == 2){
                            String stateName = stateMaps.get(jsonObject.optString("state", "State").trim());
                            if(stateName != null){
                                stateSpinner.setSelection(stateAdapter.getPosition(stateName));
                            }else{
                                stateSpinner.setSelection(stateAdapter.getPosition(jsonObject.optString("state", "State")));
                            }
                        }else{
                            stateSpinner.setSelection(stateAdapter.getPosition(jsonObject.optString("state", "State")));
                        }
                    }else{
                        stateSpinner.setSelection(0);
                    }

                }catch (Exception e){
                    Log.e("error",""+e.getLocalizedMessage());
                };

                Calendar.getInstance();
                String dateString = jsonObject.optString("date_of_birth");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                // The format is picked by the presence of "/", so both "1990-05-09" and
                // "05/09/1990" parse.
                if(dateString != null && dateString.contains("/")){
                    dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                }
                dobDate = dateFormat.parse(dateString);
                SimpleDateFormat dateFormat2 = new SimpleDateFormat("MMMM dd, yyyy");
                dateFormat2 = new SimpleDateFormat("MM/dd/yyyy");
                String formattedDate = dateFormat2.format(dobDate);
                // dobString is re-formatted with the parsing format, so a slash-form input is
                // saved back in slash form.
                dobString =  dateFormat.format(dobDate);
                dob.setText(formattedDate);

            } catch (Exception e) {
            }
        }
    }

    /**
     * Fields are checked top to bottom and only the first failure is reported; the type-count
     * limit is checked only after every field passes.
     */
    private boolean validateForm(){
        boolean result = true;
        String error = "";
        if(firstNameEdit.getText().toString().trim().length() == 0){
            result = false;
            error = "Please enter First name";
        }else if(bTypeSpinner.getSelectedItemPosition() == 0){
            result = false;
            error = "Please select beneficiary type";
        }else if(relationSpinner.getSelectedItemPosition() == 0){
            result = false;
            error = "Please select relationship";
        }else if(dobDate == null){
            result = false;
            error = "Please select date of birth";
        }else if(SSNText != null && SSNText.trim().length() != 9){
            result = false;
            error = "Please enter valid SSN or Tax ID";
        }else if(add1Edit.getText().toString().trim().length() == 0){
            result = false;
            error = "Please enter Address line 1";
        }else if(cityEdit.getText().toString().trim().length() == 0){
            result = false;
            error = "Please enter City";
        }else if(stateSpinner.getSelectedItemPosition() == 0){
            result = false;
            error = "Please select State";
        }else if(zipEdit.getText().toString().trim().length() != 5 && zipEdit.getText().toString().trim().length() != 9){
            result = false;
            error = "Please enter valid ZIP Code";
        }

        // Each type allows at most 3 entries. Existing entries are counted by type code, and the
        // entry being saved is counted too. For example, with 3 primaries already present,
        // adding another gives 4 and is refused. In edit mode the edited entry is counted under
        // its newly selected type, not its stored one.
        if(result && beneficiaries != null){
            int primaryCount = 0, contingentCount = 0;
            for(int i =0 ;i< beneficiaries.length() ;i++){
                JSONObject jsonObject = beneficiaries.optJSONObject(i);
                if(jsonObject != null && !(isEdit && i == editIndex)){
                    String bType = jsonObject.optString("type");
                    // Both code pairs count toward the limit, although this screen itself only
                    // ever writes 2001 and 2002.
                    if(bType.trim().equalsIgnoreCase("8001") || bType.trim().equalsIgnoreCase("2001")){
                        primaryCount += 1;
                    }else if(bType.trim().equalsIgnoreCase("8002") || bType.trim().equalsIgnoreCase("2002")){
                        contingentCount += 1;
                    }
                }
            }

            if(bTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("primary")){
                primaryCount += 1;
            }else if(bTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("contingent")){
                contingentCount += 1;
            }

            if(primaryCount > 3 || contingentCount > 3){
                result = false;
                error = "Max beneficiary limit reached. Contact Support.";
            }

        }

        // Shows the error banner, then hides it after 3 seconds unless Utils.isAccessibiltyEnabled
        // reports true, in which case it stays until closed with the icon.
        if(!result){
            mInvalidLabel.setText(error);
            mInvalidDetailsLayout.startAnimation(slidedown);
            mInvalidDetailsLayout.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!Utils.isAccessibiltyEnabled(AddEditBenificiary.this)){
                        mInvalidDetailsLayout.startAnimation(slideup);
                        mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }, 3000);
        }
        return result;
    }

    /**
     * Display transform that keeps the text length and shows the characters from index 5 onward;
     * for example, "123456789" displays as "XXXXX6789".
     */
    public class SSNFormatMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;
            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }
            public char charAt(int index) {
                if(index < 5){
                    return 'X';
                }else{
                    return mSource.charAt(index);
                }
            }

            public int length() {
                return mSource.length();
            }

            /**
             * subSequence returns the source characters themselves, without the X replacement that
             * charAt applies.
             */
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end);
            }
        }
    }

    /**
     * Validates, builds the entry from the trimmed fields, SSNText and dobString, and writes it
     * into the array, then always opens the review screen with the full array and closes this one.
     */
    private void saveBenificiary(){
        if (validateForm()){
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("policy_id",policy_id);
                jsonObject.put("first_name",firstNameEdit.getText().toString().trim());
                jsonObject.put("last_name",lastNameEdit.getText().toString().trim());
                jsonObject.put("relation",relationSpinner.getSelectedItem().toString());
                jsonObject.put("address",add1Edit.getText().toString().trim());
                jsonObject.put("address2",add2Edit.getText().toString().trim());
                jsonObject.put("zip",zipEdit.getText().toString().trim());
                jsonObject.put("state",stateSpinner.getSelectedItem().toString());
                jsonObject.put("city",cityEdit.getText().toString().trim());
                jsonObject.put("date_of_birth",dobString);
                jsonObject.put("ssn_or_tax_id",SSNText);
                // Primary is written as "2001" and Contingent as "2002"; the placeholder never
                // gets here because validateForm rejects position 0.
                if(bTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("primary")){
                    jsonObject.put("type","2001");
                }else if(bTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("contingent")){
                    jsonObject.put("type","2002");
                }

            }catch (Exception e){

            }

            // With no incoming array a new one is started holding just this entry.
            if(beneficiaries == null){
                beneficiaries = new JSONArray();
                beneficiaries.put(jsonObject);
                editIndex = 1;
            }else{
                try {
                    if(isEdit){
                        // JSONArray.put with an index replaces the entry at that position in edit
                        // mode, while add mode appends to the end.
                        beneficiaries.put(editIndex,jsonObject);
                        editIndex = beneficiaries.length();
                    }else{
                        beneficiaries.put(jsonObject);
                        editIndex = beneficiaries.length();
                    }
                    isEdit = false;
                } catch (Exception e) {
                }
            }

            Intent intent = new Intent(AddEditBenificiary.this, ReviewAddEditBeneficiries.class);
            intent.putExtra("policy_id", policy_id);
            intent.putExtra("beneficiaries", beneficiaries.toString());
            startActivity(intent);
            finish();

        }
    }

    /**
     * Same validation and entry building as saveBenificiary, but it restarts this activity with
     * the updated array and no "index" extra, so the new instance opens empty in add mode. The
     * limit check there then counts the entries already saved.
     */
    private void saveAndClearBenificiary(){
        if (validateForm()){
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("policy_id",policy_id);
                jsonObject.put("first_name",firstNameEdit.getText().toString().trim());
                jsonObject.put("last_name",lastNameEdit.getText().toString().trim());
                jsonObject.put("relation",relationSpinner.getSelectedItem().toString());
                jsonObject.put("address",add1Edit.getText().toString().trim());
                jsonObject.put("address2",add2Edit.getText().toString().trim());
                jsonObject.put("zip",zipEdit.getText().toString().trim());
                jsonObject.put("state",stateSpinner.getSelectedItem().toString());
                jsonObject.put("city",cityEdit.getText().toString().trim());
                jsonObject.put("date_of_birth",dobString);
                jsonObject.put("ssn_or_tax_id",SSNText);
                if(bTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("primary")){
                    jsonObject.put("type","2001");
                }else if(bTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("contingent")){
                    jsonObject.put("type","2002");
                }
            }catch (Exception e){
            }

            if(beneficiaries == null){
                beneficiaries = new JSONArray();
                beneficiaries.put(jsonObject);
                editIndex = 1;
            }else{
                try {
                    if(isEdit){
                        beneficiaries.put(editIndex,jsonObject);
                        editIndex = beneficiaries.length();
                    }else{
                        beneficiaries.put(jsonObject);
                        editIndex = beneficiaries.length();
                    }
                    isEdit = false;
                } catch (Exception e) {
                }
            }

            // The next instance receives the enlarged array, so its Remove and limit logic see
            // every entry saved so far.
            Intent intent = new Intent(AddEditBenificiary.this, AddEditBenificiary.class);
            intent.putExtra("policy_id", policy_id);
            intent.putExtra("beneficiaries", beneficiaries.toString());
            startActivity(intent);
            finish();

        }

    }

    /**
     * Returns every input to its empty or placeholder state. Setting ssnEdit to "" passes through
     * the watcher, which also clears SSNText, and nulling dobDate makes validateForm ask for the
     * date again.
     */
    private void clearForm(){
        firstNameEdit.setText("");
        lastNameEdit.setText("");
        bTypeSpinner.setSelection(0);
        relationSpinner.setSelection(0);
        dob.setText("");
        dobDate = null;
        dobString = "";
        ssnEdit.setText("");
        add1Edit.setText("");
        add2Edit.setText("");
        cityEdit.setText("");
        stateSpinner.setSelection(0);
        zipEdit.setText("");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Marks that a date was picked, rebuilds the Date from the callback values, stores dobString
     * in yyyy-MM-dd and shows MM/dd/yyyy. For example, year 1990, month 4 and day 9 give
     * "1990-5-9", which becomes dobString "1990-05-09" and the label "05/09/1990".
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        pickerStatus = true;
        try {
            Calendar.getInstance();
            dobDay = dayOfMonth;
            dobMonth = monthOfYear + 1;
            dobYear = year;
            String stringDate = dobYear + "-" + dobMonth + "-" + dobDay;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date d = dateFormat.parse(stringDate);
            // The future-date check looks at the previously stored dobDate, while the picker's
            // maxDate already caps new choices at today.
            if(dobDate != null && System.currentTimeMillis() <dobDate.getTime() ){
                Toast.makeText(AddEditBenificiary.this, "Invalid date", Toast.LENGTH_LONG).show();
            }else{
                dobDate = d;
                SimpleDateFormat dateFormat2 = new SimpleDateFormat("MMMM dd, yyyy");
                dateFormat2 = new SimpleDateFormat("MM/dd/yyyy");
                String formattedDate = dateFormat2.format(dobDate);
                dobString = dateFormat.format(dobDate);
                dob.setText(formattedDate);
                // Reparsing the displayed text keeps prevDate at midnight of the chosen day, and
                // the dobLayout click handler reopens the picker there.
                prevDate = dateFormat2.parse(formattedDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
