/*
 * Shows a paged list of past challenges fetched from the server and opens a detail screen for a
 * tapped row. onCreate sets up the toolbar, list and adapter, shows a blocking progress dialog and
 * starts the first GetChallengeHistoryDashboard fetch at offset 0. Each fetch runs the GET off the
 * main thread and hands the raw response to populateResult, which appends the "data" array to the
 * adapter and advances offset, or marks the list ended. onScroll calls checkAndUpdateRecords near
 * the bottom, and the isDownloading and listEnded flags decide whether another page is requested.
 */
package com.dralalix.sureifylib.slidemenu.challenges.main.history;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges.ChallengeDetailViewActivity;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChallengesHistory extends DralalixAppCompactAcivity implements AbsListView.OnScrollListener{

    private ProgressDialog progressDialog;
    private ListView challegesList;
    private TextView no_data_tv;
    private ChallengeHistoryAdapter historyAdapter;
    /**
     * Intent extra key under which a tapped row's JSON text is passed to the detail screen.
     */
    private String JSON_OBJECT_STRING = "json_object_string";
    /**
     * Index of the next record to request; it grows by limit after each non-empty page, so pages
     * are asked for at 0, 20, 40 and so on.
     */
    private int offset = 0;
    private int limit = 20;
    /**
     * Set by checkAndUpdateRecords before a scroll-triggered fetch and cleared in populateResult's
     * finally block; while true, further scroll requests are ignored.
     */
    private boolean isDownloading = false;
    /**
     * Becomes true once a response is empty, has no "data" key or fails to parse; after that
     * checkAndUpdateRecords requests no more pages.
     */
    boolean listEnded = false;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_hisotry);
        DataController controller = new DataController(ChallengesHistory.this);
        controller.saveEvent("viewed_challenges_history",
                "Challenge history list");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.customToolbarTitle);
        toolbarTitle.setText("Challenge History");
        toolbarTitle.setTypeface(fontUtils.getAppBoldFont());
        // API 28 and later can mark the title as an accessibility heading directly; older versions
        // append "heading" to the spoken description instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            toolbarTitle.setAccessibilityHeading(true);
        } else {
            String contDesc = toolbarTitle.getText().toString() + " \n  heading";
            toolbarTitle.setContentDescription(contDesc);
        }
        setSupportActionBar(toolbar);
        challegesList = (ListView) findViewById(R.id.challenges_history_list);
        no_data_tv = (TextView) findViewById(R.id.no_data_tv);
        no_data_tv.setTypeface(fontUtils.getAppRegularFont());

        historyAdapter = new ChallengeHistoryAdapter(ChallengesHistory.this);
        challegesList.setAdapter(historyAdapter);
        // The activity receives the list's scroll callbacks itself, and those callbacks drive the
        // paging.
        challegesList.setOnScrollListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        SharedPreferences dashboardPreference = getSharedPreferences("offlineDetails", MODE_PRIVATE);

        if(dashboardPreference.contains("weeklyDashboard")) {
            dashboardPreference.getString("weeklyDashboard", "");
        }

        challegesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter returns each row as a JSONObject, which is sent on as text.
                JSONObject data = historyAdapter.getItem(position);

                Intent challenge = new Intent(ChallengesHistory.this, ChallengeDetailViewActivity.class);
                // Both JSON extras carry the same text of the tapped row; isHistory tells the
                // detail screen that it was opened from this list.
                challenge.putExtra("isHistory", true);
                challenge.putExtra(JSON_OBJECT_STRING, data.toString());
                challenge.putExtra("userCompletion", data.toString());
                startActivity(challenge);
            }
        });
        // Only the first page is started here; later pages come from onScroll through
        // checkAndUpdateRecords.
        showProgress();
        new GetChallengeHistoryDashboard().execute();

        Utils.announce(toolbarTitle, "Challenge History");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Runs on the main thread with the raw response text. For example, a response with 20 items at
     * offset 0 appends them and moves offset to 20, while an empty array at offset 40 just sets
     * listEnded and keeps the rows already shown.
     */
    public void populateResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.has("data")) {
                JSONArray history = obj.optJSONArray("data");
                if (history != null && history.length() > 0) {
                    historyAdapter.addItems(history);
                    offset = offset + limit;
                } else {
                    listEnded = true;
                    // Only an empty first page means there is no history at all, so only then is
                    // the list swapped for the no-data text.
                    if(offset==0) {
                        no_data_tv.setVisibility(View.VISIBLE);
                        challegesList.setVisibility(View.GONE);
                    }
                }
            } else {
                listEnded = true;
                if(offset==0) {
                    no_data_tv.setVisibility(View.VISIBLE);
                    challegesList.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any parse failure also ends paging, shows the technical difficulty alert and sends
            // the stack trace, tagged with the history endpoint, to ErrorEventLog on the thread
            // pool.
            listEnded = true;
            if(offset==0) {
                no_data_tv.setVisibility(View.VISIBLE);
                challegesList.setVisibility(View.GONE);
            }
            e.printStackTrace();
            Utils.techDifficultiesAlert(ChallengesHistory.this);

            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));

            HashMap<String, String> request = new HashMap<String, String>();
            request.put("source", "Challenges HISTORY API : " + Config.CHALLENGES_HISTORY);
            request.put("message", errors.toString());
            new ErrorEventLog(ChallengesHistory.this, request, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
        finally {
            // Runs on every path, so the dialog is closed and scroll paging is unblocked even
            // after an error.
            dismissProgressbar();
            isDownloading = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Starts a fetch only when none is in flight and the server has not yet returned an empty or
     * invalid page.
     */
    private void checkAndUpdateRecords() {

        if(isDownloading)
            return;

        if(!listEnded) {
            isDownloading = true;
            new GetChallengeHistoryDashboard().execute();
        }
    }

    /**
     * Fetches when the first visible row passes totalItemCount minus twice the visible count. With
     * 20 rows and 5 visible, the limit is 10, so scrolling until row 11 is first starts the next
     * page; an empty list gives 0 > 0 and fetches nothing.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // load the next page when nearing the end of the list
        if(firstVisibleItem>totalItemCount-(visibleItemCount*2))
            checkAndUpdateRecords();
    }

    /**
     * Performs one page GET in the background; the String it returns is passed to populateResult
     * on the main thread.
     */
    private class GetChallengeHistoryDashboard extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(ChallengesHistory.this);
            // offset and limit are read when the task runs, so the request uses whatever page
            // position populateResult last stored.
            return httpMethods.GET(Config.CHALLENGES_HISTORY + "?offset=" + offset + "&limit=" + limit, new HashMap<String, String>());
        }

        @Override
        protected void onPostExecute(String result) {
            populateResult(result);
        }
    }

    /**
     * Reuses a single dialog for the activity's lifetime; it cannot be cancelled, so the user
     * waits until populateResult dismisses it.
     */
    private void showProgress(){
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        }
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();
    }

    private void dismissProgressbar(){
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the dialog when the activity leaves the foreground, since otherwise it is only
        // closed when a response arrives.
        dismissProgressbar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

}
