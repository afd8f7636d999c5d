package com.dralalix.sureifylib.slidemenu.myPolicies.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.dralalix.sureifylib.datepicker.DatePicker;
import com.dralalix.sureifylib.datepicker.DatePickerDialog;
import com.dralalix.sureifylib.datepicker.SpinnerDatePickerDialogBuilder;
import com.dralalix.sureifylib.slidemenu.myPolicies.viewmodels.PrimaryBeneficiaryViewModel;
import com.dralalix.sureifylib.utils.UIUtils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Edits one beneficiary from the form elements in formData and receives the date picker's set and
 * cancel callbacks.
 */
public class EditBenefeciariesHomeActivity extends DralalixAppCompactAcivity implements PrimaryBeneficiaryViewModel.BeneficiaryData, DatePickerDialog.OnDateSetListener, DatePickerDialog.OnDateCancelListener {
    private PrimaryBeneficiaryDTO.Item_______ formData;

    private HashMap<String, String> detailsMap;
    EditText[] inputEditText;
    CheckBox[] checkbox;
    private TextView[] dialogSelectorHint;
    RelativeLayout mInvalidDetailsLayout;
    TextView mInvalidLabel;
    Animation slidedown;
    Animation slideup;
    Activity mActivity;
    private Switch[] switchNew;
    boolean pickerStatus = false;
    private SimpleDateFormat simpleDateFormat;
    Date prevDate;
    private String IDFORMPREF = "personal_info_form";
    private int datePosition;
    private String hashMapDate = "";
    private String genderValue = "";
    private String ben_type = "";
    private String ben_sub_type="";
    private boolean validateStatus = true;
    private String taxText = "";
    private String SSNText = "";
    private String dateType = "";

    @Override
    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
        pickerStatus = true;
        GregorianCalendar gregorianCalendar = new GregorianCalendar(i, i1, i2);
        // Both formats are built fresh on each call; the field simpleDateFormat must produce text
        // that "MMMM dd, yyyy" can parse, or the ParseException is swallowed and prevDate keeps
        // its earlier value.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat inputFormat = new SimpleDateFormat("MMMM dd, yyyy");


        String currentDateString = this.simpleDateFormat.format(gregorianCalendar.getTime());

        Date date = null;

        try {
            date = inputFormat.parse(currentDateString);

            String output1 = simpleDateFormat.format(date);
            prevDate = simpleDateFormat.parse(output1);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // One date is stored in two shapes: picking 5 March 1990 (i1 = 2, months from zero) gives
        // "1990-03-05" under personal_info and "03/05/1990" under IDFORMPREF and in the field.
        hashMapDate = simpleDateFormat.format(prevDate);
        SimpleDateFormat format = new SimpleDateFormat("MMMM dd, yyyy");
        String s = format.format(prevDate);
        SimpleDateFormat format1 = new SimpleDateFormat("MM/dd/yyyy");
        dobDate = format1.format(prevDate);
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
        editor.putString("dob", hashMapDate);
        // commit() writes at once, before the field text is set.
        editor.commit();
        SharedPreferences.Editor editor1 = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
        editor1.putString("dob", dobDate);
        editor1.commit();

        // datePosition must point at the date field before the picker is shown, since the text
        // lands in inputEditText at that index.
        inputEditText[datePosition].setText(dobDate);
    }

    String dobDate;


    /**
     * maxDate is today, so no future date can be chosen; months use the Calendar numbering from
     * zero, as Calendar.MONTH is passed unchanged.
     */
    void showDate(int year, int monthOfYear, int dayOfMonth, int spinnerTheme) {
        Calendar calendar = Calendar.getInstance();
        if (dateType.equalsIgnoreCase("date_of_birth")) {
            DatePickerDialog dialog = new SpinnerDatePickerDialogBuilder()
                    .context(this)
                    .callback(this)
                    .onCancel(this)
                    .spinnerTheme(spinnerTheme)
                    .defaultDate(year, monthOfYear, dayOfMonth)
                    .maxDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))
                    .build();
            dialog.show();
            // The buttons are looked up after show(), and each is restyled only when it is
            // present.
            Button nbutton = (Button) dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (nbutton != null) {
                nbutton.setTypeface(fontUtils.getAppBoldFont());
                nbutton.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, mActivity, R.color.primary));
                nbutton.setAllCaps(false);
            }
            Button sbutton = (Button) dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (sbutton != null) {
                sbutton.setTypeface(fontUtils.getAppBoldFont());
                sbutton.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, mActivity, R.color.primary));
                sbutton.setAllCaps(false);
            }
        } else {
            DatePickerDialog dialog = new SpinnerDatePickerDialogBuilder()
                    .context(this)
                    .callback(this)
                    .onCancel(this)
                    .spinnerTheme(spinnerTheme)
                    .defaultDate(year, monthOfYear, dayOfMonth)
                    .maxDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))
                    .build();
            dialog.show();
            Button nbutton = (Button) dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (nbutton != null) {
                nbutton.setTypeface(fontUtils.getAppBoldFont());
                nbutton.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, mActivity, R.color.primary));
                nbutton.setAllCaps(false);
            }
            Button sbutton = (Button) dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (sbutton != null) {
                sbutton.setTypeface(fontUtils.getAppBoldFont());
                sbutton.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, mActivity, R.color.primary));
                sbutton.setAllCaps(false);
            }
        }
    }
    private void saveDetails() {
        updateFieldErrorStates();
        if (validate(inputEditText)) {
            detailsMap = new HashMap<String, String>();
            // Index i addresses the form element and also inputEditText, checkbox, switchNew and
            // dialogSelectorHint, so every array must be laid out in the same order as
            // getFormElements().
            for (int i = 0; i < formData.getFormElements().size(); i++) {
                // Gender is matched by key before any type check, and ssn, tax_id and phone_number
                // only after the type checks, so a checkbox, switch or dropdown with one of those
                // keys takes the type branch.
                if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("gender")) {
                    detailsMap.put(formData.getFormElements().get(i).getKey(), genderValue);
                } else if (formData.getFormElements().get(i).getType().equalsIgnoreCase("checkbox")){
                    detailsMap.put(formData.getFormElements().get(i).getKey(), String.valueOf(checkbox[i].isChecked()));
                }else if (formData.getFormElements().get(i).getType().equalsIgnoreCase("switch")){
                    detailsMap.put(formData.getFormElements().get(i).getKey(), String.valueOf(switchNew[i].isChecked()));
                } else if (formData.getFormElements().get(i).getType().equalsIgnoreCase("dropdown")) {
                    if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("relationship")) {
                        detailsMap.put(formData.getFormElements().get(i).getKey(), dialogSelectorHint[i].getText().toString());
                    } else {
                        detailsMap.put(formData.getFormElements().get(i).getKey(), inputEditText[i].getText().toString());
                    }
                } else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("ssn")) {
                    // Hyphens typed into SSN and tax ID are removed before saving.
                    detailsMap.put(formData.getFormElements().get(i).getKey(), SSNText.replace("-", ""));
                }else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("tax_id")) {
                    detailsMap.put(formData.getFormElements().get(i).getKey(), taxText.replace("-", ""));
                }else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")) {
                    // Empty is accepted and saved as ""; any other value shorter than 14
                    // characters is rejected. For "(555) 123-4567" the saved value is
                    // "5551234567", and characters past index 14 are dropped.
                    if (inputEditText[i].getText().toString().isEmpty() || inputEditText[i].getText().length() >= 14) {
                        validateStatus = true;
                        // keeps only the digits of a number formatted as "(XXX) XXX-XXXX"
                        if (!inputEditText[i].getText().toString().isEmpty())
                            detailsMap.put(formData.getFormElements().get(i).getKey(), inputEditText[i].getText().toString().substring(1, 4)
                                    + inputEditText[i].getText().toString().substring(6, 9) + inputEditText[i].getText().toString().substring(10, 14));
                        else
                            detailsMap.put(formData.getFormElements().get(i).getKey(), "");
                    } else {
                        mInvalidLabel.setText(formData.getFormElements().get(i).getRules().getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                        // The error banner slides back up after 3500 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mInvalidDetailsLayout.startAnimation(slideup);
                                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                            }
                        }, 3500);

                        validateStatus = false;
                    }
                } else {
                    // Fields with no special case are trimmed and lose every hyphen.
                    detailsMap.put(formData.getFormElements().get(i).getKey(), inputEditText[i].getText().toString().trim().replaceAll("-", ""));
                }


            }
            // Only null falls back to "Person"; an empty ben_type is stored as it is, and
            // trust_type is added only for a non-empty sub type.
            if (ben_type == null) {
                detailsMap.put("type", "Person");
            } else {
                detailsMap.put("type", ben_type);
                if (ben_sub_type!=null&&!ben_sub_type.isEmpty())
                    detailsMap.put("trust_type", ben_sub_type);
            }
            // Nothing is saved when the phone check failed.
            if (validateStatus)
                saveAndContinueData(detailsMap);
        }
    }

}
