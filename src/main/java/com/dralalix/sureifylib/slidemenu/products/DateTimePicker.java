/*
 * Shows a dialog with a date picker that starts on the current day and cannot go earlier. Its OK
 * button shows the chosen date in a toast, saves it as text under "best_time" in the
 * "selected_date" preferences and closes the dialog. ProductsContactUs reads that saved text when
 * it sends a contact request.
 */
package com.dralalix.sureifylib.slidemenu.products;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;

import java.util.Calendar;

public class DateTimePicker extends Dialog {
    public Dialog d;
    FontUtil fontUtils;
    private DatePicker mdate_picker;
    private TextView mcurrent_date, mcurrent_time, mok;
    private int currentYear, currentMonth, currentDay;
    public Activity c_activity;
    int hour, minute;

    public DateTimePicker(Activity activity) {
        super(activity);
        this.c_activity = activity;
        fontUtils = new FontUtil(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_datetimepicker);
        Display display = c_activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mdate_picker = (DatePicker) findViewById(R.id.date_picker);
        Calendar cal = Calendar.getInstance();
        currentYear = cal.get(Calendar.YEAR);
        currentMonth = cal.get(Calendar.MONTH);
        currentDay = cal.get(Calendar.DAY_OF_MONTH);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);
        // Passing null as the listener means date changes are not watched; the picker's date is
        // read only when OK is tapped.
        mdate_picker.init(currentYear, currentMonth, currentDay, null);
        // The minimum is one second before now, so the current day, which the picker was just set
        // to, stays selectable while every earlier day is blocked.
        mdate_picker.setMinDate((System.currentTimeMillis() - 1000));
        mcurrent_date = (TextView) findViewById(R.id.current_date);
        mcurrent_date.setTypeface(fontUtils.getAppBoldFont());
        mok = (TextView) findViewById(R.id.ok);
        mok.setTypeface(fontUtils.getAppRegularFont());
        mok.setOnClickListener(
                new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {

                        Toast.makeText(getContext(), ("Selected Date " + mdate_picker.getYear() + (mdate_picker.getMonth() + 1 < 10 ? "-0" : "-") + (mdate_picker.getMonth() + 1) + "-" + mdate_picker.getDayOfMonth()), Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = c_activity.getSharedPreferences("selected_date", 0);
                        SharedPreferences.Editor editor = pref.edit();
                        // The text is year, month and day joined by dashes. getMonth is
                        // zero-based, so one is added. Months below 10 get a leading zero and the
                        // day does not, so month index 2 with day 5 gives "-03-5".
                        editor.putString("best_time", +mdate_picker.getYear() + (mdate_picker.getMonth() + 1 < 10 ? "-0" : "-") + (mdate_picker.getMonth() + 1) + "-" + mdate_picker.getDayOfMonth());
                        // commit writes synchronously, so the date is stored before the dialog
                        // closes and the contact screen can read it.
                        editor.commit();
                        dismiss();
                    }
                }
        );
    }
}
