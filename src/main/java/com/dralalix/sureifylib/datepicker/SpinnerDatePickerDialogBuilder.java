/*
 * Chained setters each store one value and return the builder, and build() hands every stored
 * value to the DatePickerDialog constructor at once. All fields except context start with a
 * default, so any setter may be skipped. Context must be set before build(), because the dialog's
 * constructor reads its button texts from it.
 */
package com.dralalix.sureifylib.datepicker;

import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Builds a DatePickerDialog. Months are 0-based, as in Calendar. Without defaultDate the dialog
 * opens on today; without minDate/maxDate the range is 1900-01-01 to 2100-12-31. The builder keeps
 * its settings between build() calls.
 */
public class SpinnerDatePickerDialogBuilder {

    private Context context;
    private DatePickerDialog.OnDateSetListener callBack;
    private DatePickerDialog.OnDateCancelListener onCancel;
    /**
     * Left at 0, the dialog uses the plain context for the wheels and applies no theme wrapper.
     */
    private int spinnerTheme;
    /**
     * This is set when the builder is created, so a builder kept for a long time opens on the day
     * it was made, not the day build() runs.
     */
    private Calendar defaultDate = new GregorianCalendar();
    private Calendar minDate = new GregorianCalendar(1900, Calendar.JANUARY, 1);
    private Calendar maxDate = new GregorianCalendar(2100, Calendar.DECEMBER, 31);

    public SpinnerDatePickerDialogBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public SpinnerDatePickerDialogBuilder callback(DatePickerDialog.OnDateSetListener callBack) {
        this.callBack = callBack;
        return this;
    }

    public SpinnerDatePickerDialogBuilder onCancel(DatePickerDialog.OnDateCancelListener onCancel) {
        this.onCancel = onCancel;
        return this;
    }

    public SpinnerDatePickerDialogBuilder spinnerTheme(int spinnerTheme) {
        this.spinnerTheme = spinnerTheme;
        return this;
    }

    /**
     * Month 1 is February. GregorianCalendar is lenient, so a day past the month's end rolls
     * forward: day 30 of month 1 in a non-leap year becomes the 2nd of month 2.
     */
    public SpinnerDatePickerDialogBuilder defaultDate(int year, int monthOfYear, int dayOfMonth) {
        defaultDate = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        return this;
    }

    /**
     * minDate and maxDate are passed on as given; the builder never compares them with each other
     * or with defaultDate.
     */
    public SpinnerDatePickerDialogBuilder minDate(int year, int monthOfYear, int dayOfMonth) {
        minDate = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        return this;
    }

    public SpinnerDatePickerDialogBuilder maxDate(int year, int monthOfYear, int dayOfMonth) {
        maxDate = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        return this;
    }

    /**
     * Each call makes a new dialog from the current values, and the same Calendar objects go to
     * every dialog built.
     */
    public DatePickerDialog build() {
        return new DatePickerDialog(context, spinnerTheme, callBack, onCancel, defaultDate, minDate, maxDate);
    }
}
