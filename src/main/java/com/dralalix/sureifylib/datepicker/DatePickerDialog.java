package com.dralalix.sureifylib.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import java.util.Calendar;

/**
 * Dialog around a spinner DatePicker, made by SpinnerDatePickerDialogBuilder. OK reports the
 * shown date to OnDateSetListener (month 0-based); Cancel, Back or a touch outside report
 * OnDateCancelListener.onCancelled.
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    public interface OnDateCancelListener {
        void onCancelled(DatePicker view);
    }

    private final DatePicker datePicker;
    private final OnDateSetListener dateSetListener;

    /**
     * spinnerTheme (a style resource, 0 for none) themes the wheels.
     */
    DatePickerDialog(Context context, int spinnerTheme, OnDateSetListener dateSetListener,
                     final OnDateCancelListener cancelListener, Calendar defaultDate, Calendar minDate, Calendar maxDate) {
        super(context);
        this.dateSetListener = dateSetListener;
        datePicker = new DatePicker(spinnerTheme == 0 ? context : new ContextThemeWrapper(context, spinnerTheme));
        datePicker.init(defaultDate, minDate, maxDate);
        setView(datePicker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), this);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onCancelled(datePicker);
                }
            }
        });
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE) {
            // Ends typing in a wheel, so a typed value counts.
            datePicker.clearFocus();
            if (dateSetListener != null) {
                dateSetListener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            }
        } else {
            cancel();
        }
    }
}
