/*
 * Shows the user's activity history as a scrolling list of week headers, each followed by its day
 * rows, and loads older weeks in pages as the user nears the bottom. onCreate wires the toolbar,
 * the HistoryListAdapter and the scroll and click listeners, then calls checkAndUpdateRecords.
 * That starts GetWeeklyDashboard, which GETs the history endpoint with a day limit and an end_date
 * built by getHistoryApiHeaders. onPostExecute caches an encrypted copy of the first page in the
 * "offlineDetails" preferences, or falls back to that copy when the first request returns nothing,
 * and hands the JSON to populateResult. populateResult appends rows, stores the recordsFromDate
 * and recordsEndDate paging cursor from the response, and lets updateDownloadStatus decide whether
 * isDownloadingRecords, the flag every fetch checks, stays closed.
 */
package com.dralalix.sureifylib.slidemenu.dashboard;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.adapter.HistoryListAdapter;
import com.dralalix.sureifylib.slidemenu.dashboard.reportdata.Activitylog;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeeklyActivitiesHistory extends DralalixAppCompactAcivity implements AbsListView.OnScrollListener {

    public Dialog dialog;
    public ProgressDialog progressDialog;
    /**
     * Display and size are filled in onCreate; size.y, the display height in pixels, sets the
     * divider height used by activityPost.
     */
    Display display;
    Point size;
    HashMap<String, String> hashMap;
    /**
     * Parallel to mFormattedDate: activityPost appends one raw day object here and one formatted
     * label there per day row, so a row's tag indexes both lists.
     */
    public ArrayList<JSONObject> mDateValues = new ArrayList<JSONObject>();
    public ArrayList<String> mFormattedDate = new ArrayList<String>();
    ListView mhistoryList;
    /**
     * Holds the label of the last day row formatted by populateResult or activityPost.
     */
    String formattedDay;
    HistoryListAdapter historyListAdapter;
    private String recordsLimit;
    /**
     * Paging cursor: null until a response has been parsed, which marks the next request as the
     * first page; afterwards it holds the response's "end_date" and is sent back as the next
     * request's end_date.
     */
    private String recordsFromDate;
    /**
     * The response's "user_last_date"; updateDownloadStatus compares it with recordsFromDate to
     * tell whether older records remain.
     */
    private String recordsEndDate;
    /**
     * True while a request is running or once no more pages should be fetched;
     * checkAndUpdateRecords starts a request only when it is false.
     */
    private Boolean isDownloadingRecords = false;


    /**
     * Read from the launching intent and passed on to HistoryDetails; the right-hand toolbar text
     * is hidden in both branches regardless of its value.
     */
    private boolean showactivitylog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_listview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationContentDescription(R.string.back);
        TextView customToolbarTitle = (TextView) toolbar.findViewById(R.id.customToolbarTitle);
        customToolbarTitle.setText("History");
        customToolbarTitle.setTypeface(fontUtils.getAppBoldFont());

        // setAccessibilityHeading exists only from API 28, so older versions get the heading role
        // announced through the content description instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            customToolbarTitle.setAccessibilityHeading(true);
        }else{
            CharSequence text = customToolbarTitle.getText();
            customToolbarTitle.setContentDescription(text+" \n  heading" );
        }

        setSupportActionBar(toolbar);
        display = getWindowManager().getDefaultDisplay();
        size = new Point();

        showactivitylog = getIntent().getBooleanExtra("showactivitylog", false);

        TextView customToolbarRightText = (TextView) toolbar.findViewById(R.id.customToolbarRightText);
        customToolbarRightText.setText("Log activity");
        customToolbarRightText.setTypeface(fontUtils.getAppRegularFont());
        if (showactivitylog) {
            customToolbarRightText.setVisibility(View.GONE);
        } else {
            customToolbarRightText.setVisibility(View.GONE); //keeping gone as of now.
        }

        customToolbarRightText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The view stays disabled for one second after a tap so a quick second tap cannot
                // start the Activitylog screen twice.
                v.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 1000);
                // A failure while recording the analytics event is swallowed so that navigation to
                // Activitylog still happens.
                try {
                    DataController dataController = new DataController(WeeklyActivitiesHistory.this);
                    dataController.saveEvent("selected_log_activity");
                } catch (Exception e) {
                }
                Intent intent = new Intent(WeeklyActivitiesHistory.this, Activitylog.class);
                startActivity(intent);
            }
        });
        display.getSize(size);
        mhistoryList = (ListView) findViewById(R.id.historyList);
        historyListAdapter = new HistoryListAdapter(this);
        mhistoryList.setAdapter(historyListAdapter);
        mhistoryList.setOnScrollListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        SharedPreferences weeklyDashboardSharedPref = getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
        if (weeklyDashboardSharedPref.contains("weeklyDashboard")) {
            weeklyDashboardSharedPref.getString("weeklyDashboard", "");
        }

        mhistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows of view type 0 open details; other rows ignore the tap. The extras
                // come from the "dayObject" and "day" keys that populateResult puts on each day
                // item.
                if (historyListAdapter.getItemViewType(position) == 0) {
                    JSONObject jsonObject = historyListAdapter.getItem(position);
                    Intent intent = new Intent(WeeklyActivitiesHistory.this, HistoryDetails.class);
                    // If either key is missing the exception is swallowed and HistoryDetails still
                    // starts, without the extra that failed.
                    try {
                        intent.putExtra("DAY_ACTIVITY_VALUE", jsonObject.getJSONObject("dayObject").toString());
                        intent.putExtra("DATE_HEADER", jsonObject.getString("day"));
                    } catch (Exception e) {

                    }
                    intent.putExtra("showactivitylog", showactivitylog);
                    startActivity(intent);
                }
            }
        });

        // Loads the first page; recordsFromDate is still null here, so the request uses today's
        // date and shows the blocking progress dialog.
        checkAndUpdateRecords();

        Utils.announce(customToolbarTitle, "History");
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSharedPreferences("log", Context.MODE_PRIVATE);
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Returns how many days of records to ask for. The first page covers the days elapsed in the
     * current week plus whole weeks: with limit 3 on a Wednesday, DAY_OF_WEEK is 4, giving 4 + 21
     * - 1 = 24 days; later pages ask for exactly limit * 7, so 21 days.
     */
    private int getNumberOfDaysOfRecords(int limit) {
        if (recordsFromDate == null) {
            return getWeekOfToday() + ((limit * 7) - 1);
        } else {
            return limit * 7;
        }
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
     */
    private int getWeekOfToday() {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(new Date());
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Runs after each successful parse. It first reopens the gate, then closes it again when there
     * is nothing older to load: when recordsEndDate is null, when the two cursor strings are
     * equal, or when the next end_date is on or before the user's last date. The gate stays open
     * only when both dates parse and recordsFromDate is after recordsEndDate; a parse failure also
     * leaves it open.
     */
    private void updateDownloadStatus() {
        isDownloadingRecords = false;
        if(recordsEndDate!=null && !recordsFromDate.equals(recordsEndDate)) {
            if (recordsFromDate != null) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                try {
                    Date fromDate = dateFormat.parse(recordsFromDate);
                    Date endDate = dateFormat.parse(recordsEndDate);
                    // The strings are parsed into dates so the on-or-before check follows calendar
                    // order.
                    if (fromDate.equals(endDate) || fromDate.before(endDate)) {
                        isDownloadingRecords = true;
                    }
                } catch (ParseException e) {

                }
            }
        }else {
            isDownloadingRecords = true;
        }
    }

    /**
     * Single gate for every fetch. The flag is set before the task starts, so repeated scroll
     * callbacks cannot queue a second request. It is released by updateDownloadStatus, or when a
     * later page comes back empty.
     */
    private void checkAndUpdateRecords() {
        if (isDownloadingRecords) {
            return;
        } else {
            isDownloadingRecords = true;
            new GetWeeklyDashboard().execute(Config.WEEKLY_ACTIVITY_HISTORY);
        }
    }

    /**
     * Requests the next page once the first visible row passes the point two screens from the end:
     * with 30 rows loaded and 10 visible, it fires when index 11 or later is on top. An empty list
     * never fires here, since 0 > 0 is false. Repeated callbacks are absorbed by the gate in
     * checkAndUpdateRecords.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem > totalItemCount - (2 * visibleItemCount)) {
            checkAndUpdateRecords();
        }
    }

    /**
     * Parses one page and adds it to the adapter; this method never clears rows, so pages build up
     * in scroll order. The response must hold data.activityhistory, an array of weeks, each a
     * two-element array of a summary object with "range" and "points" and an array of day objects
     * with "points_date". A missing key or malformed entry stops the page in the catch block,
     * leaving rows already added in place.
     */
    public void populateResult(String historyJson) {
        try {
            JSONObject historyObj = new JSONObject(historyJson);
            JSONArray historyActivity = historyObj.getJSONObject("data").getJSONArray("activityhistory");

            // org.json's getString throws when the key is absent, so a response without end_date
            // or user_last_date ends in the catch block rather than leaving the cursor unchanged.
            if(historyObj.getString("end_date")!=null) {
                recordsFromDate = historyObj.getString("end_date");
            }
            if(historyObj.getString("user_last_date")!=null) {
                recordsEndDate = historyObj.getString("user_last_date");
            }

            for (int i = 0, size = historyActivity.length(); i < size; i++) {
                JSONArray weekActivity = historyActivity.getJSONArray(i);
                JSONObject weekObj = weekActivity.getJSONObject(0);
                JSONArray daysArr = weekActivity.getJSONArray(1);

                JSONObject item = new JSONObject();
                // Each week becomes a section header item holding the range and the points with "
                // pts" appended, so points 120 shows as "120 pts".
                item.put("weeklyDate", weekObj.getString("range"));
                item.put("weeklyPoints", weekObj.getString("points") + " pts");
                historyListAdapter.addSectionHeaderItem(item);

                for (int j = 0, size1 = daysArr.length(); j < size1; j++) {
                    JSONObject obj = daysArr.getJSONObject(j);
                    JSONObject item1 = new JSONObject();
                    String dateValue = obj.getString("points_date");

                    // Parses points_date as yyyy-MM-dd so it can be relabelled below.
                    DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = null;
                    try {
                        date = originalFormat.parse(dateValue);

                        String formattedDate = originalFormat.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Labels each day as abbreviated weekday, abbreviated month and two-digit day
                    // of month, using the device's default locale since none is given.
                    DateFormat targetFormat = new SimpleDateFormat("EEE, MMM dd");

                    formattedDay = targetFormat.format(date);
                    item1.put("day", formattedDay);
                    item1.put("dayObject", obj);
                    historyListAdapter.addItem(item1);
                }
            }

            // Called only after every week of the page is added, so the gate is decided on the new
            // cursor values.
            updateDownloadStatus();
        } catch (Exception e) {
            // Keeps the gate closed after a failed page so scrolling does not keep re-requesting
            // and re-alerting; the user sees the alert and the full stack trace is handed to
            // ErrorEventLog, run on the thread pool.
            isDownloadingRecords = true;
            e.printStackTrace();
            e.printStackTrace();
            Utils.techDifficultiesAlert(WeeklyActivitiesHistory.this);
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));

            HashMap<String, String> eventlogparams = new HashMap<>();
            eventlogparams.put("source", "WEEKLY ACTIVITY HISTORY API : " + Config.WEEKLY_ACTIVITY_HISTORY);
            eventlogparams.put("message", errors.toString());
            ErrorEventLog errorEventLog = new ErrorEventLog(this, eventlogparams, true);
            errorEventLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } finally {
            // Runs on success and failure alike, so the first-page dialog from onPreExecute is
            // dismissed either way.
            if (this.progressDialog != null && this.progressDialog.isShowing())
                this.progressDialog.dismiss();
        }
    }

    /**
     * Builds rows by inflating views straight into the list rather than through the adapter. pos
     * counts day rows across all weeks and is stored as each row's tag, so a click looks up the
     * matching entries in mDateValues and mFormattedDate.
     */
    public void activityPost(String historyJson) {
        mhistoryList.removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(this);
        try {
            JSONObject historyObj = new JSONObject(historyJson);
            JSONArray historyActivity = historyObj.getJSONObject("data").getJSONArray("activityhistory");
            int pos = 0;
            for (int i = 0, weekCount = historyActivity.length(); i < weekCount; i++) {
                JSONArray weekActivity = historyActivity.getJSONArray(i);
                JSONObject weekObj = weekActivity.getJSONObject(0);
                JSONArray daysArr = weekActivity.getJSONArray(1);

                RelativeLayout weekLayout1 = (RelativeLayout) mInflater.inflate(R.layout.weekly_header, null, false);
                weekLayout1.requestLayout();
                TextView weekRangeTextView = (TextView) weekLayout1.findViewById(R.id.weekRange);
                weekRangeTextView.setText(weekObj.getString("range"));
                weekRangeTextView.setTypeface(fontUtils.getAppBoldFont());
                TextView weekPointsTextView = (TextView) weekLayout1.findViewById(R.id.weekPoints);
                weekPointsTextView.setText(weekObj.getString("points") + " pts");
                weekPointsTextView.setTypeface(fontUtils.getAppBoldFont());

                mhistoryList.addView(weekLayout1);
                TextView strLine = new TextView(this);
                // Each divider is a TextView whose height is a fixed fraction of the display
                // height in size.y, truncated to whole pixels.
                strLine.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, (int) (size.y * .0029985008f)));
                strLine.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyLightLight, this, R.color.greyLightLight));
                mhistoryList.addView(strLine);

                for (int j = 0, size1 = daysArr.length(); j < size1; j++, pos++) {
                    JSONObject obj = daysArr.getJSONObject(j);
                    final RelativeLayout weekLayout = (RelativeLayout) mInflater.inflate(R.layout.item1, null, false);
                    weekLayout.setTag(pos);

                    TextView activityDate = (TextView) weekLayout.findViewById(R.id.activityDate);
                    String dateValue = obj.getString("points_date");

                    DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = null;
                    try {
                        date = originalFormat.parse(dateValue);

                        String formattedDate = originalFormat.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    DateFormat targetFormat = new SimpleDateFormat("EEE, MMM dd");

                    formattedDay = targetFormat.format(date);
                    activityDate.setText(formattedDay);
                    activityDate.setTypeface(fontUtils.getAppRegularFont());
                    mFormattedDate.add(formattedDay);
                    mDateValues.add(obj);

                    weekLayout.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            v.setEnabled(false);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    v.setEnabled(true);
                                }
                            }, 1000);
                            Intent intent = new Intent(WeeklyActivitiesHistory.this, HistoryDetails.class);
                            // The tag is read at click time, so the lookup uses the index assigned
                            // when this row was built.
                            intent.putExtra("DAY_ACTIVITY_VALUE", mDateValues.get((int) weekLayout.getTag()).toString());
                            intent.putExtra("DATE_HEADER", mFormattedDate.get((int) weekLayout.getTag()));
                            startActivity(intent);
                        }
                    });
                    mhistoryList.addView(weekLayout);
                    TextView strLine2 = new TextView(this);
                    strLine2.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, (int) (size.y * .0029985008f)));
                    strLine2.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyLightLight, this, R.color.greyLightLight));
                    mhistoryList.addView(strLine2);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
            Utils.techDifficultiesAlert(WeeklyActivitiesHistory.this);
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));

            HashMap<String, String> eventlogparams = new HashMap<>();
            eventlogparams.put("source", "WEEKLY ACTIVITY HISTORY API : " + Config.WEEKLY_ACTIVITY_HISTORY);
            eventlogparams.put("message", errors.toString());
            ErrorEventLog errorEventLog = new ErrorEventLog(this, eventlogparams, true);
            errorEventLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } finally {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }
    }


    /**
     * Runs the history GET on a background thread and delivers the body to onPostExecute on the
     * main thread. Each execution fetches one page; checkAndUpdateRecords creates a new instance
     * per request because an AsyncTask can run only once.
     */
    private class GetWeeklyDashboard extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(WeeklyActivitiesHistory.this);
            // params[0] is the endpoint passed by checkAndUpdateRecords; the header map is built
            // here, on the worker thread, from the cursor as it stands when the task runs.
            return httpMethods.GET(params[0], getHistoryApiHeaders());
        }

        @Override
        protected void onPreExecute() {
            // Only the first page blocks the screen with a non-cancelable dialog; later pages load
            // silently while the user scrolls.
            if (recordsFromDate == null) {
                progressDialog = new ProgressDialog(
                        WeeklyActivitiesHistory.this, R.style.MyAlertDialogStyle);

                progressDialog.setMessage("Loading");
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            SharedPreferences weeklyDashboardSharedPref = getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
            SharedPreferences.Editor weeklyDashboardSharedPrefsEditor = weeklyDashboardSharedPref.edit();

            // The literal text "null" is treated the same as an empty body.
            if (s != null && !s.isEmpty() && !s.equals("null")) {
                // Only a first page whose history array parses is cached, encrypted, as the offline
                // copy.
                if (recordsFromDate == null) {
                    try {
                        new JSONObject(s).getJSONObject("data").getJSONArray("activityhistory");
                        weeklyDashboardSharedPrefsEditor.putString("weeklyDashboard", Utils.encrypt(s));
                        weeklyDashboardSharedPrefsEditor.commit();
                    } catch (Exception e) {
                    }
                }
                populateResult(s);
            } else {
                // Fall back to the cached first page when the request returned nothing
                if (recordsFromDate == null) {
                    String weeklyDashboardJson = weeklyDashboardSharedPref.getString("weeklyDashboard", "");
                    populateResult(Utils.decrypt(weeklyDashboardJson));
                } else {
                    // Releases the gate so a later scroll can retry the same end_date.
                    isDownloadingRecords = false;
                }
            }
        }

    }

    /**
     * Builds the two values passed to the GET: limit from getNumberOfDaysOfRecords(3) and
     * end_date, the newest day the page should cover. Because recordsFromDate comes from the
     * previous response's end_date, each page continues from where the server said the last one
     * stopped.
     */
    private HashMap<String, String> getHistoryApiHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("limit", "" + getNumberOfDaysOfRecords(3));
        if (recordsFromDate == null) {
            Calendar mCal = Calendar.getInstance();
            Date dateValue = mCal.getTime();

            // An English locale keeps the digits of today's date in yyyy-MM-dd form whatever the
            // device locale.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String todaysDate = df.format(dateValue);

            headers.put("end_date", todaysDate);
        } else {
            headers.put("end_date", recordsFromDate);
        }

        return headers;
    }

    /**
     * The progress dialog belongs to this activity's window, so it is cancelled when the activity
     * is paused or destroyed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (this.progressDialog != null && this.progressDialog.isShowing()){
            this.progressDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.progressDialog != null && this.progressDialog.isShowing()){
            this.progressDialog.cancel();
        }
    }
}
