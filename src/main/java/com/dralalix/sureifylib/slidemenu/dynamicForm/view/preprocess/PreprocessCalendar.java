/*
 * Wires one EditText to a DatePickerDialog and reports each chosen date through the callback. The
 * date format is resolved once per preprocess call and shared by every later tap on the field.
 */
package com.dralalix.sureifylib.slidemenu.dynamicForm.view.preprocess;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.dralalix.sureifylib.slidemenu.dynamicForm.model.FormElement;
import com.dralalix.sureifylib.slidemenu.dynamicForm.model.Rule;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.callback.FormElementValueOnChangeCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Turns a calendar field into a date picker: the field takes no typing, a tap opens a date
 * picker, and the picked date is written in the rule's format (default MM/dd/yyyy) and reported.
 */
public class PreprocessCalendar {

    /**
     * Used when the element has no rule, or its rule format is null or empty.
     */
    private static final String DEFAULT_FORMAT = "MM/dd/yyyy";

    public static void preprocess(final EditText editText, FormElement formElement, String type,
                                  final FormElementValueOnChangeCallback callback) {
        Rule rule = formElement.getRule();
        // Upper-case D and Y become d and y because in SimpleDateFormat D means day of year and Y
        // week year, so "MM/DD/YYYY" becomes "MM/dd/yyyy"; other letters stay as given.
        String format = rule != null && rule.getFormat() != null && !rule.getFormat().isEmpty()
                ? rule.getFormat().replace('D', 'd').replace('Y', 'y') : DEFAULT_FORMAT;
        final SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
        // Without focus a tap reaches the click listener instead of opening the keyboard, so the
        // text changes only through the picker.
        editText.setFocusable(false);
        editText.setCursorVisible(false);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date each time, not on the date already in the
                // field.
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(editText.getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar picked = Calendar.getInstance();
                        // The picker's month is 0-based, as Calendar.set expects; the time of day
                        // stays at now and shows only if the pattern has time fields.
                        picked.set(year, month, dayOfMonth);
                        String value = dateFormat.format(picked.getTime());
                        editText.setText(value);
                        // The callback gets the same text the field shows.
                        callback.onChanged(value);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }
}
