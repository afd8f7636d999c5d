/*
 * Shows one day's points and activity history, built from a JSON string passed in the
 * DAY_ACTIVITY_VALUE extra, under a toolbar titled with the DATE_HEADER extra. onCreate sets up
 * the toolbar and its accessible title, wires a log-activity button to Activitylog, records the
 * screen size and then calls buildActivityDetail. buildActivityDetail appends rows to mhistoryList
 * in a fixed order: points heading, challenge rows, per-activity point rows, a bold total, then an
 * optional activity summary section. onResume closes the screen when the "log" preferences carry a
 * closeHistoryDetails flag of "1".
 */
package com.dralalix.sureifylib.slidemenu.dashboard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.slidemenu.dashboard.reportdata.Activitylog;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryDetails extends DralalixAppCompactAcivity {
    /**
     * Vertical container that every heading, row and divider is appended to, in the order
     * buildActivityDetail adds them.
     */
    LinearLayout mhistoryList;
    /**
     * Shown in the bold total row; stays "0" unless a date_activity entry holds a "Total points"
     * key, and the last such key read wins.
     */
    String totalPoints = "0";
    Point size;
    Display display;
    TextView customToolbarTitle;
    boolean showactivitylog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_date_history);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationContentDescription(R.string.back);
        mhistoryList = (LinearLayout) findViewById(R.id.historyList);

        showactivitylog = getIntent().getBooleanExtra("showactivitylog", false);

        String dayActivity = getIntent().getStringExtra("DAY_ACTIVITY_VALUE");
        String dateHeader = getIntent().getStringExtra("DATE_HEADER");
        toolbar.setTitle("");
        customToolbarTitle = (TextView) toolbar.findViewById(R.id.customToolbarTitle);
        customToolbarTitle.setText(dateHeader);
        customToolbarTitle.setTypeface(fontUtils.getAppBoldFont());
        customToolbarTitle.setContentDescription(dateHeader);
        // Android 9 (API 28) and later can mark the title as a heading; older versions instead
        // append "heading" to the spoken description so screen readers still convey it.
        if (Build.VERSION.SDK_INT >= 28) {
            customToolbarTitle.setAccessibilityHeading(true);
        } else {
            customToolbarTitle.setContentDescription(dateHeader + " \n  heading");
        }
        Utils.announce(customToolbarTitle, dateHeader);
        showactivitylog = getIntent().getBooleanExtra("showactivitylog", false);

        final TextView rightText = (TextView) toolbar.findViewById(R.id.customToolbarRightText);
        rightText.setText("Log activity");
        rightText.setTypeface(fontUtils.getAppRegularFont());
        if (showactivitylog) {
            rightText.setVisibility(View.GONE);
        } else {
            rightText.setVisibility(View.GONE);
        }

        // OnSingleClickListener already drops clicks within 1000 ms of the last one; disabling the
        // view for the same 1000 ms also blocks clicks while the next screen opens.
        rightText.setOnClickListener(new OnSingleClickListener() {
            public void onSingleClick(View v) {
                v.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 1000);
                // A failure to record the event is swallowed so the user still reaches
                // Activitylog.
                try {
                    DataController dataController = new DataController(HistoryDetails.this);
                    dataController.saveEvent("selected_log_activity");
                } catch (Exception e) {
                }
                Intent i = new Intent(HistoryDetails.this, Activitylog.class);
                i.putExtra("closeHistoryDetails", true);
                startActivity(i);
            }
        });

        // Parses the day JSON once up front; a malformed string or a missing points_date only
        // prints a stack trace here, and buildActivityDetail parses the string again on its own.
        try {
            JSONObject getActivityObject = new JSONObject(dayActivity);
            getActivityObject.getString("points_date");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        setSupportActionBar(toolbar);
        // size must be filled before buildActivityDetail runs, because every divider height there
        // is derived from size.y.
        display = getWindowManager().getDefaultDisplay();
        /* Find screen y value */
        size = new Point();
        display.getSize(size);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        buildActivityDetail(dayActivity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a stored "1", ignoring case, closes the screen; the default is "0". The flag is
        // removed and committed synchronously before finish() so a later instance of this screen
        // does not close at once.
        SharedPreferences spUrlCheck = getSharedPreferences("log", MODE_PRIVATE);
        String closeIt = spUrlCheck.getString("closeHistoryDetails", "0");
        if (closeIt.equalsIgnoreCase("1")) {
            SharedPreferences.Editor spUrlCheckEditer = spUrlCheck.edit();
            spUrlCheckEditer.remove("closeHistoryDetails");
            spUrlCheckEditer.commit();
            finish();
        }


    }

    /**
     * date holds the whole day JSON object, not a date. The points heading is added only after
     * date_activity is read, so if that array is missing nothing at all is shown; any later
     * failure leaves the rows added so far in place.
     */
    private void buildActivityDetail(String date) {
        String pointsDate = "";
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout.LayoutParams params;
        JSONObject getActivityObject = null;
        try {
            getActivityObject = new JSONObject(date);
            pointsDate = getActivityObject.optString("points_date", "");
            // The event is only recorded when points_date is non-empty and parses as yyyy-MM-dd;
            // its name embeds the MM/dd/yyyy form, as viewed_MM/dd/yyyy_history_info with the real
            // date filled in.
            if (!pointsDate.equalsIgnoreCase("")) {
                String parsedDate = Utils.parseDate(getActivityObject.optString("points_date", ""), "yyyy-MM-dd", "MM/dd/yyyy");
                if (parsedDate != null) {
                    DataController dataController = new DataController(HistoryDetails.this);
                    dataController.saveEvent("viewed_" + parsedDate + "_history_info", parsedDate + " points and activity history");
                }

            }
            JSONArray activity = getActivityObject.getJSONArray("date_activity");
            RelativeLayout row = (RelativeLayout) inflater.inflate(R.layout.activity_history_head, null, false);
            row.requestLayout();
            TextView view = (TextView) row.findViewById(R.id.history_head_text);
            view.setText("Daily points summary");
            view.setContentDescription("Daily points summary");
            if (Build.VERSION.SDK_INT >= 28) {
                view.setAccessibilityHeading(true);
            } else {
                view.setContentDescription("Daily points summary \n  heading");
            }

            view.setTypeface(fontUtils.getAppBoldFont());
            mhistoryList.addView(row);


            TextView divider2 = new TextView(getApplicationContext());
            // One LayoutParams instance is reused for every divider in this method. Its height is
            // 0.0029985008 of the screen height, truncated: on a 1920-pixel-tall screen, 1920 *
            // 0.0029985008 = 5.757, so 5 pixels.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (size.y * 0.0029985008f));

            divider2.setLayoutParams(params);
            divider2.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyLightMedium, this, R.color.greyLightMedium));
            mhistoryList.addView(divider2);

            //Adding data for  challenges points added
            if (getActivityObject.has("challenges_set")) {
                JSONArray challengesdata = getActivityObject.getJSONArray("challenges_set");
                for (int i = 0; i < challengesdata.length(); i++) {
                    // Catches only JSONException, so a bad item is skipped; a points value that is
                    // not an integer throws NumberFormatException from parseInt, which reaches the
                    // outer catch and stops the rest of the build.
                    try {
                        JSONObject jsonObject = challengesdata.getJSONObject(i);

                        RelativeLayout dateResultRow = (RelativeLayout) inflater.inflate(R.layout.activity_row, null, false);
                        dateResultRow.requestLayout();
                        dateResultRow.setFocusable(false);
                        TextView tvDate = (TextView) dateResultRow.findViewById(R.id.activityType);

                        String str_activityName = jsonObject.optString("activity_name", "");
                        // Falls back to a built label when activity_name is empty or the text null
                        // or <null>, ignoring case; for challenge_name Walk and week 2 the row
                        // reads Walk, a line break, then challenge completed (stage 2).
                        if (str_activityName.equalsIgnoreCase("") || str_activityName.equalsIgnoreCase("null") || str_activityName.equalsIgnoreCase("<null>")) {
                            tvDate.setText(jsonObject.getString("challenge_name") + "\n" + "challenge completed (stage " + jsonObject.getString("week") + ")");
                        } else {
                            tvDate.setText(str_activityName);
                        }
                        tvDate.setTypeface(fontUtils.getAppRegularFont());

                        TextView tvActivityValue = (TextView) dateResultRow.findViewById(R.id.activityValue);
                        String TotalPoints = jsonObject.getString("points");
                        // Adds US grouping separators, so "12500" is shown as "12,500".
                        TotalPoints = NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(TotalPoints));
                        tvActivityValue.setText(TotalPoints);
                        tvActivityValue.setTypeface(fontUtils.getAppRegularFont());
                        mhistoryList.addView(dateResultRow);

                        TextView divider3 = new TextView(getApplicationContext());
                        divider3.setLayoutParams(params);
                        divider3.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyLightMedium, this, R.color.greyLightMedium));
                        mhistoryList.addView(divider3);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }


            // Each key of each date_activity object becomes one label-and-points row, except
            // "Total points", whose value is kept for the total row instead of being listed.
            int length = activity.length();
            for (int i = 0; i < length; i++) {
                JSONObject object1 = activity.getJSONObject(i);
                Iterator<?> keys = object1.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    RelativeLayout dateResultRow = (RelativeLayout) inflater.inflate(R.layout.activity_row, null, false);
                    dateResultRow.requestLayout();
                    dateResultRow.setFocusable(false);
                    TextView tvDate = (TextView) dateResultRow.findViewById(R.id.activityType);
                    // The label stays blank for the total key, but that row is never added below.
                    if (!key.equals("Total points"))
                        tvDate.setText(key);
                    tvDate.setTypeface(fontUtils.getAppRegularFont());
                    try {
                        Object value = object1.get(key);
                        TextView tvActivityValue = (TextView) dateResultRow.findViewById(R.id.activityValue);
                        tvActivityValue.setText(value.toString());
                        tvActivityValue.setTypeface(fontUtils.getAppRegularFont());
                        TextView divider = new TextView(getApplicationContext());
                        divider.setLayoutParams(params);
                        divider.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyLightMedium, this, R.color.greyLightMedium));
                        if (key.equals("Total points")) {
                            totalPoints = value.toString();
                        } else {
                            // Gives screen readers one phrase per row, such as "Steps 40 points"
                            // for key Steps and value 40.
                            dateResultRow.setContentDescription(tvDate.getText().toString() + " " + tvActivityValue.getText().toString() + " points");
                            mhistoryList.addView(dateResultRow);
                            mhistoryList.addView(divider);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            // The total row is always added, in bold, showing "0" when no "Total points" key was
            // found.
            RelativeLayout dateResultRow = (RelativeLayout) inflater.inflate(R.layout.activity_row, null, false);
            dateResultRow.requestLayout();
            TextView tvDate = (TextView) dateResultRow.findViewById(R.id.activityType);
            tvDate.setText("Total points");
            tvDate.setTypeface(fontUtils.getAppBoldFont());
            TextView tvActivityValue = (TextView) dateResultRow.findViewById(R.id.activityValue);
            tvActivityValue.setText(totalPoints);

            tvActivityValue.setTypeface(fontUtils.getAppBoldFont());
            mhistoryList.addView(dateResultRow);
            dateResultRow.setContentDescription(" Total points " + totalPoints);

            TextView divider = new TextView(getApplicationContext());
            divider.setLayoutParams(params);
            divider.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyLightMedium, this, R.color.greyLightMedium));
            mhistoryList.addView(divider);


            //Rendering activity summary.
            JSONArray activitydata = getActivityObject.getJSONArray("activity");
            if (activitydata != null && activitydata.length() > 0) {
                RelativeLayout row2 = (RelativeLayout) inflater.inflate(R.layout.activity_history_head, null, false);
                row2.requestLayout();
                TextView view2 = (TextView) row2.findViewById(R.id.history_head_text);
                view2.setText("Daily activity summary");
                if (Build.VERSION.SDK_INT >= 28) {
                    view2.setAccessibilityHeading(true);
                } else {
                    view2.setContentDescription("Daily activity summary \n  heading");
                }
                view2.setTypeface(fontUtils.getAppBoldFont());
                mhistoryList.addView(row2);
                TextView divider1 = new TextView(getApplicationContext());
                divider1.setLayoutParams(params);
                divider1.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyLightMedium, this, R.color.greyLightMedium));
                mhistoryList.addView(divider1);
                length = activitydata.length();
                // Same key-and-value layout as the points rows, but values are read as strings and
                // no row gets a spoken description or a points suffix.
                for (int i = 0; i < length; i++) {
                    JSONObject object1 = activitydata.getJSONObject(i);
                    Iterator<?> keys = object1.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        RelativeLayout dateResultRow1 = (RelativeLayout) inflater.inflate(R.layout.activity_row, null, false);
                        dateResultRow1.setFocusable(false);
                        dateResultRow1.requestLayout();
                        TextView tvDate1 = (TextView) dateResultRow1.findViewById(R.id.activityType);
                        tvDate1.setTypeface(fontUtils.getAppRegularFont());
                        tvDate1.setText(key);

                        try {
                            String value = object1.getString(key);
                            TextView tvActivityValue1 = (TextView) dateResultRow1.findViewById(R.id.activityValue);
                            tvActivityValue1.setText(value);
                            tvActivityValue1.setTypeface(fontUtils.getAppRegularFont());
                            TextView divickder = new TextView(getApplicationContext());
                            divickder.setLayoutParams(params);
                            divickder.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyLightMedium, this, R.color.greyLightMedium));


                            mhistoryList.addView(dateResultRow1);
                            mhistoryList.addView(divickder);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
