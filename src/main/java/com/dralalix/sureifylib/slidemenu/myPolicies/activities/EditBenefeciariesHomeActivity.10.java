package com.dralalix.sureifylib.slidemenu.myPolicies.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.myPolicies.viewmodels.PrimaryBeneficiaryViewModel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class EditBenefeciariesHomeActivity extends DralalixAppCompactAcivity implements PrimaryBeneficiaryViewModel.BeneficiaryData, com.dralalix.sureifylib.datepicker.DatePickerDialog.OnDateSetListener, com.dralalix.sureifylib.datepicker.DatePickerDialog.OnDateCancelListener {

    /**
     * Month here is 1-based, matching what the OK handler formats.
     */
    int dobDay, dobMonth, dobYear;
    String dobDate;
    private String sateValueString = "";
    int stateIndex;
    Activity mActivity;
    Date defaultDate, prevDate;

    private String IDFORMPREF = "personal_info_form";
    private String hashMapDate = "";
    /**
     * Stays false until a date is first confirmed with OK. After that, the picker opens on
     * prevDate.
     */
    boolean pickerStatus = false;

    private PrimaryBeneficiaryDTO.Item_______ formData;
    /**
     * Parallel to formData's form elements: entry i is the input for element i.
     */
    EditText[] inputEditText;

    /**
     * Dialog that picks a date of birth and writes it to both preference files and to every
     * calendar field of the form. It reads and writes the outer activity's date fields.
     */
    private class DatePickerDialog extends Dialog {
        public Activity c;
        public Dialog d;
        TextView mOkay;
        TextView mCancel;
        LinearLayout bill_layout;
        android.widget.DatePicker mDatePicker;
        String mFormattedDate;

        private DatePickerDialog(Activity a) {
            super(a);
            c = a;

        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_calendar);

            mDatePicker = findViewById(R.id.datePicker);

            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.YEAR, 0);

            // pickerStatus only becomes true after OK is pressed, so reopening the dialog starts
            // on the last picked date instead of today.
            if (pickerStatus) {
                defaultDate = prevDate;
            } else {
                defaultDate = calendar.getTime();
            }
            String curDate = new SimpleDateFormat("MMMM dd, yyyy").format(defaultDate);
            String day = (String) DateFormat.format("EEEE", defaultDate);
            String monthstring = (String) DateFormat.format("MMM", defaultDate);
            String month = (String) DateFormat.format("MM", defaultDate);
            String year = (String) DateFormat.format("yyyy", defaultDate);
            String date = (String) DateFormat.format("dd", defaultDate);

            // DateFormat "MM" gives a 1-based month, while DatePicker months are 0-based. For
            // example, March formats as "03" and is passed as 2.
            mDatePicker.init(Integer.parseInt(year), Integer.parseInt(month)- 1, Integer.parseInt(date), null);
            // Days after today cannot be picked. The check in the OK handler still rejects any
            // later instant that gets through.
            mDatePicker.setMaxDate(System.currentTimeMillis());

            // The dob fields are seeded from the picker's starting date, so they hold a value even
            // if the dialog is cancelled.
            dobDay = mDatePicker.getDayOfMonth();
            dobMonth = mDatePicker.getMonth() + 1;
            dobYear = mDatePicker.getYear();

            mOkay = findViewById(R.id.okay);
            mOkay.setAllCaps(false);
            mCancel = findViewById(R.id.cancel);
            mCancel.setAllCaps(false);
            mOkay.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    try {
                        // This flag and prevDate are set before the future-date check, so the next
                        // opening starts from whatever date was picked, even one that was
                        // rejected.
                        pickerStatus = true;
                        Calendar calendar = Calendar.getInstance();
                        dobDay = mDatePicker.getDayOfMonth();
                        dobMonth = mDatePicker.getMonth() + 1;
                        dobYear = mDatePicker.getYear();
                        // The parts are not zero-padded, e.g. "2023-3-7". SimpleDateFormat still
                        // parses one-digit fields here, and re-formatting below yields
                        // "2023-03-07".
                        String datestring = Integer.toString(dobYear) + "-" + Integer.toString(dobMonth) + "-" + Integer.toString(dobDay);
                        String dateformat = "yyyy-MM-dd";
                        SimpleDateFormat sdf = new SimpleDateFormat(dateformat);
                        Date date = sdf.parse(datestring);
                        prevDate = date;
                        hashMapDate = sdf.format(prevDate);
                        // The parsed date falls at local midnight, so picking today always passes
                        // and only a later day shows the toast.
                        if (((System.currentTimeMillis()) < prevDate.getTime())) {
                            Toast.makeText(mActivity, "Invalid date", Toast.LENGTH_LONG).show();
                        } else {
                            String curDate = new SimpleDateFormat("MMMM dd, yyyy").format(prevDate);
                            SimpleDateFormat formatter2 = new SimpleDateFormat("MM/dd/yyyy");
                            dobDate = formatter2.format(prevDate);
                            // The same "dob" key is kept in two preference files with different
                            // layouts: "personal_info" gets yyyy-MM-dd and IDFORMPREF gets
                            // MM/dd/yyyy. commit() writes synchronously before the dialog closes.
                            SharedPreferences.Editor editor = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                            editor.putString("dob", hashMapDate);
                            editor.commit();
                            SharedPreferences.Editor editor2 = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                            editor2.putString("dob", dobDate);
                            editor2.commit();
                            // inputEditText is indexed in step with the form elements, so it needs
                            // at least as many entries. Every element of type "calender" gets the
                            // same date.
                            for (int i = 0; i < formData.getFormElements().size(); i++) {
                                if (formData.getFormElements().get(i).getType().equalsIgnoreCase("calender")) {
                                    inputEditText[i].setText(dobDate);
                                }
                            }
                        }
                        // The dialog closes after the toast as well, so a rejected date leaves the
                        // fields showing their previous text.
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
     * Same flow as DatePickerDialog, sharing the same outer fields. A date confirmed in either
     * dialog becomes the starting date of the other.
     */
    private class DatePickerDialogNew extends Dialog {
        public Activity c;
        public Dialog d;
        TextView mOkay;
        TextView mCancel;
        LinearLayout bill_layout;
        android.widget.DatePicker mDatePicker;
        String mFormattedDate;

        private DatePickerDialogNew(Activity a) {
            super(a);
            c = a;

        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_calendar);

            mDatePicker = findViewById(R.id.datePicker);

            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.YEAR, 0);

            if (pickerStatus) {
                defaultDate = prevDate;
            } else {
                defaultDate = calendar.getTime();
            }
            String curDate = new SimpleDateFormat("MMMM dd, yyyy").format(defaultDate);
            String day = (String) DateFormat.format("EEEE", defaultDate);
            String monthstring = (String) DateFormat.format("MMM", defaultDate);
            String month = (String) DateFormat.format("MM", defaultDate);
            String year = (String) DateFormat.format("yyyy", defaultDate);
            String date = (String) DateFormat.format("dd", defaultDate);

            mDatePicker.init(Integer.parseInt(year), Integer.parseInt(month)- 1, Integer.parseInt(date), null);
            mDatePicker.setMaxDate(System.currentTimeMillis());

            dobDay = mDatePicker.getDayOfMonth();
            dobMonth = mDatePicker.getMonth() + 1;
            dobYear = mDatePicker.getYear();

            mOkay = findViewById(R.id.okay);
            mOkay.setAllCaps(false);
            mCancel = findViewById(R.id.cancel);
            mCancel.setAllCaps(false);
            mOkay.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    try {
                        pickerStatus = true;
                        Calendar calendar = Calendar.getInstance();
                        dobDay = mDatePicker.getDayOfMonth();
                        dobMonth = mDatePicker.getMonth() + 1;
                        dobYear = mDatePicker.getYear();
                        String datestring = Integer.toString(dobYear) + "-" + Integer.toString(dobMonth) + "-" + Integer.toString(dobDay);
                        String dateformat = "yyyy-MM-dd";
                        SimpleDateFormat sdf = new SimpleDateFormat(dateformat);
                        Date date = sdf.parse(datestring);
                        prevDate = date;
                        hashMapDate = sdf.format(prevDate);
                        if (((System.currentTimeMillis()) < prevDate.getTime())) {
                            Toast.makeText(mActivity, "Invalid date", Toast.LENGTH_LONG).show();
                        } else {
                            String curDate = new SimpleDateFormat("MMMM dd, yyyy").format(prevDate);
                            SimpleDateFormat formatter2 = new SimpleDateFormat("MM/dd/yyyy");
                            dobDate = formatter2.format(prevDate);
                            SharedPreferences.Editor editor = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                            editor.putString("dob", hashMapDate);
                            editor.commit();
                            SharedPreferences.Editor editor2 = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                            editor2.putString("dob", dobDate);
                            editor2.commit();
                            for (int i = 0; i < formData.getFormElements().size(); i++) {
                                if (formData.getFormElements().get(i).getType().equalsIgnoreCase("calender")) {
                                    inputEditText[i].setText(dobDate);
                                }
                            }
                        }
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
     * Opens a single-choice list of dropdown options and records the choice for the field at
     * position.
     */
    class OptionsClickListener implements View.OnClickListener {
        List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList;
        TextView mPickerHint;
        int position = 0;

        OptionsClickListener(List<PrimaryBeneficiaryDTO.DropdownValue> optionsList, TextView pickerHint, int position) {
            mOptionsList = optionsList;
            mPickerHint = pickerHint;
            this.position = position;

        }

        @Override
        public void onClick(View v) {
            final String[] mOptions;
            final String[] mOptionsKeys;
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
            builder.setTitle("Select a state");

            // Keys and labels are filled in the same order, so the index "which" addresses the
            // same option in both arrays.
            List<String> mOptionsList_1 = new ArrayList<>();
            List<String> mOptionsKeys_1  = new ArrayList<>();
            for (int i = 0; i <mOptionsList.size(); i++){
                mOptionsKeys_1.add(mOptionsList.get(i).getKey());
                mOptionsList_1.add(mOptionsList.get(i).getValue());
            }

            mOptions = mOptionsList_1.toArray(new String[]{});
            mOptionsKeys = mOptionsKeys_1.toArray(new String[]{});

            builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    stateIndex = which;
                    mPickerHint.setText(mOptions[which]);
                    // Keeps the key of the chosen option, while the views show its label.
                    sateValueString = mOptionsKeys[which];
                    inputEditText[position].setText(mOptions[which]);
                    SharedPreferences.Editor editor = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                    // The label is stored under the option's own key rather than under one fixed
                    // field key. Picking different options therefore leaves one entry per option
                    // picked.
                    editor.putString(mOptionsKeys[stateIndex], mOptions[stateIndex]);
                    editor.commit();
                    SharedPreferences.Editor editor2 = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                    editor2.putString(mOptionsKeys[stateIndex], mOptions[stateIndex]);
                    editor2.commit();
                }
            });
            builder.show();
        }
    }

    /**
     * Like OptionsClickListener, but the list title comes from the placeholder and the choice only
     * updates the views. Nothing is written to preferences and no key is kept.
     */
    class GenderClickListener implements View.OnClickListener {
        List<PrimaryBeneficiaryDTO.DropdownValue_> mOptionsList;
        TextView mPickerHint;
        int position = 0;

        private String placeholder = "";

        GenderClickListener(List<PrimaryBeneficiaryDTO.DropdownValue_> optionsList, TextView pickerHint, int position, String placeholder) {
            mOptionsList = optionsList;
            mPickerHint = pickerHint;
            this.position = position;
            this.placeholder = placeholder;


        }

        @Override
        public void onClick(View v) {
            final String[] mOptions;
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
            builder.setTitle(placeholder);

            List<String> mOptionsList_1 = new ArrayList<>();
            for (int i = 0; i < mOptionsList.size(); i++) {
                mOptionsList_1.add(mOptionsList.get(i).getValue());
            }

            mOptions = mOptionsList_1.toArray(new String[]{});

            builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mPickerHint.setText(mOptions[which]);
                    inputEditText[position].setText(mOptions[which]);
                }
            });
            builder.show();
        }

    }
}
