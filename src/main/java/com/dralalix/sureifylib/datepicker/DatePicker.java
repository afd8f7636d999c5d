/*
 * Holds the chosen date and the allowed range in three GregorianCalendars cut to midnight, and
 * rebuilds the wheels from them after each change. Every wheel turn goes through one listener: it
 * writes the new field into date while keeping the day inside the month, clamps date to
 * minDate..maxDate, and then updateSpinners narrows the wheels to what the range allows. init has
 * to run first; until then all three calendars hold the creation time and the wheels are not set
 * up.
 */
package com.dralalix.sureifylib.datepicker;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Spinner-style date picker: day, month and year wheels (NumberPicker) in the locale's order. The
 * wheels offer only dates from the minimum to the maximum date; a change that would leave that
 * range lands on its nearest end. Months are 0-based, as in Calendar.
 */
public class DatePicker extends LinearLayout {

    private NumberPicker daySpinner;
    private NumberPicker monthSpinner;
    private NumberPicker yearSpinner;
    /**
     * getShortMonths can return a thirteenth entry; keeping the first twelve lines indices 0 to 11
     * up with Calendar.MONTH, so a month wheel value indexes this array directly.
     */
    private final String[] monthNames = Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12);

    private final Calendar date = new GregorianCalendar();
    private final Calendar minDate = new GregorianCalendar();
    private final Calendar maxDate = new GregorianCalendar();

    public DatePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The day wheel offers only days inside the month and the range, so this value
                // needs no adjustment of its own.
                if (picker == daySpinner) {
                    date.set(Calendar.DAY_OF_MONTH, newVal);
                } else if (picker == monthSpinner) {
                    setKeepingDay(Calendar.MONTH, newVal);
                } else {
                    setKeepingDay(Calendar.YEAR, newVal);
                }
                // Clamp before updateSpinners, because the wheel ranges and values are worked out
                // from date; an out-of-range date would give values outside the wheels.
                clampDate();
                updateSpinners();
            }
        };
        daySpinner = newSpinner(context, listener);
        monthSpinner = newSpinner(context, listener);
        yearSpinner = newSpinner(context, listener);

        // Adds each wheel in the order of the locale's date pattern; any character other than d, M
        // or y adds nothing.
        for (char field : DateFormat.getDateFormatOrder(context)) {
            if (field == 'd') {
                addView(daySpinner);
            } else if (field == 'M') {
                addView(monthSpinner);
            } else if (field == 'y') {
                addView(yearSpinner);
            }
        }
    }

    private NumberPicker newSpinner(Context context, NumberPicker.OnValueChangeListener listener) {
        NumberPicker spinner = new NumberPicker(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int margin = Math.round(8 * context.getResources().getDisplayMetrics().density);
        params.setMargins(margin, 0, margin, 0);
        spinner.setLayoutParams(params);
        spinner.setOnValueChangedListener(listener);
        return spinner;
    }

    /**
     * Shows defaultDate, limited to minDate..maxDate. Only the dates count, not the times of day.
     */
    void init(Calendar defaultDate, Calendar min, Calendar max) {
        setDay(minDate, min);
        // The year wheel shows bare numbers, so the range starts no earlier than year 1.
        if (minDate.get(Calendar.ERA) == GregorianCalendar.BC) {
            minDate.clear();
            minDate.set(1, Calendar.JANUARY, 1);
        }
        setDay(maxDate, max);
        // An inverted range collapses to the single day minDate, so every wheel keeps at least one
        // value.
        if (maxDate.before(minDate)) {
            maxDate.setTimeInMillis(minDate.getTimeInMillis());
        }
        setDay(date, defaultDate);
        clampDate();
        updateSpinners();
    }

    public int getYear() {
        return date.get(Calendar.YEAR);
    }

    public int getMonth() {
        return date.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return date.get(Calendar.DAY_OF_MONTH);
    }

    private static void setDay(Calendar target, Calendar source) {
        // clear() resets every field, so the time becomes 00:00 and only era, year, month and day
        // carry over; this lets before and after compare whole days.
        target.clear();
        // ERA is copied because YEAR is the year within the era; without it, a BC year would land
        // in AD after clear().
        target.set(Calendar.ERA, source.get(Calendar.ERA));
        target.set(source.get(Calendar.YEAR), source.get(Calendar.MONTH), source.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Sets the month or year; a day past the new month's end becomes its last day.
     */
    private void setKeepingDay(int field, int value) {
        int day = date.get(Calendar.DAY_OF_MONTH);
        // Moving to day 1 first stops lenient rollover. From 31 Jan 2023, setting February
        // directly would give 31 Feb, which becomes 3 Mar, while this path gives 28 Feb.
        date.set(Calendar.DAY_OF_MONTH, 1);
        date.set(field, value);
        date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    private void clampDate() {
        if (date.before(minDate)) {
            date.setTimeInMillis(minDate.getTimeInMillis());
        } else if (date.after(maxDate)) {
            date.setTimeInMillis(maxDate.getTimeInMillis());
        }
    }

    private void updateSpinners() {
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH);
        boolean atMinYear = year == minDate.get(Calendar.YEAR);
        boolean atMaxYear = year == maxDate.get(Calendar.YEAR);
        // Example: with min 2000-03-15 and date 2000-03-20, the month wheel shows March to
        // December and the day wheel 15 to 31; in 2001 both are full again.
        int firstMonth = atMinYear ? minDate.get(Calendar.MONTH) : 0;
        int lastMonth = atMaxYear ? maxDate.get(Calendar.MONTH) : 11;
        int firstDay = atMinYear && month == minDate.get(Calendar.MONTH) ? minDate.get(Calendar.DAY_OF_MONTH) : 1;
        int monthLength = date.getActualMaximum(Calendar.DAY_OF_MONTH);
        int lastDay = atMaxYear && month == maxDate.get(Calendar.MONTH) ? maxDate.get(Calendar.DAY_OF_MONTH) : monthLength;

        setRange(yearSpinner, minDate.get(Calendar.YEAR), maxDate.get(Calendar.YEAR), null, false);
        // The names slice has lastMonth - firstMonth + 1 entries, one per value. Like the day
        // wheel, this wheel wraps only when it shows its whole span.
        setRange(monthSpinner, firstMonth, lastMonth, Arrays.copyOfRange(monthNames, firstMonth, lastMonth + 1),
                firstMonth == 0 && lastMonth == 11);
        setRange(daySpinner, firstDay, lastDay, null, firstDay == 1 && lastDay == monthLength);

        yearSpinner.setValue(year);
        monthSpinner.setValue(month);
        daySpinner.setValue(date.get(Calendar.DAY_OF_MONTH));
    }

    private static void setRange(NumberPicker spinner, int min, int max, String[] names, boolean wrap) {
        // Clearing the names first means the old array is never read against the new bounds while
        // min and max change; the new names go on once both bounds are set.
        spinner.setDisplayedValues(null);
        spinner.setMinValue(min);
        spinner.setMaxValue(max);
        spinner.setDisplayedValues(names);
        spinner.setWrapSelectorWheel(wrap);
    }
}
