package com.dralalix.sureifylib.slidemenu.dashboard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.Utils;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dashboard fragment whose tasks share one progress dialog and record the dashboard tasks they
 * start in dashboardAsyncTasks.
 */
public class GraphDashboard extends DralalixFragment {

    static Activity mActivity;
    String[] activity;
    Activity sma;
    int noOfActivities;
    int i;
    public ProgressDialog progressDialog;
    HashMap<String, String> hashMap;
    SwipeRefreshLayout refreshLayout;
    ArrayList<AsyncTask> dashboardAsyncTasks;

    private class GetGraphDashboard extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            com.dralalix.sureifylib.http.HTTPMethods httpMethods = new com.dralalix.sureifylib.http.HTTPMethods(sma);
            mActivity = sma;
            hashMap.put("platform", "Android");
            SharedPreferences preferences = sma.getSharedPreferences("personal_info", Context.MODE_PRIVATE);
            // The extra id is added only when the stored flag is "1" (any case) and a non-empty id
            // is saved; the default "0" means off.
            if (preferences.getString("sentiance_tag", "0").equalsIgnoreCase("1")) {
                SharedPreferences sharedPreferences = sma.getSharedPreferences("sentiance_details", Context.MODE_PRIVATE);
                if (sharedPreferences.getString("sentiance_user_id", "").length() > 0) {
                    hashMap.put("sd_id", sharedPreferences.getString("sentiance_user_id", ""));
                }
            }
            // The platform is sent twice: in the map passed to GET and in the query string.
            String URL = params[0] + "?platform=Android";
            return httpMethods.GET(URL, hashMap);
        }

        @Override
        protected void onPreExecute() {
            // One dialog is shared by every task here, so whichever task finishes first dismisses
            // it for all.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(sma, R.style.MyAlertDialogStyle);
            }
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String result) {

            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            SharedPreferences preferences = sma.getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            // The literal text "null" is treated the same as an empty or missing response.
            if (null != result && !result.isEmpty() && !result.equals("null")) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                } catch (Exception e) {

                }
                if (null != jsonObject && jsonObject.has("data")) {
                    // Only a response carrying "data" is cached, encrypted, under "dashboard";
                    // error responses leave the previous cache in place.
                    editor.putString("dashboard", Utils.encrypt(result));
                    dashboardPost(result, true);
                } else if (null != jsonObject) {
                    JSONArray errors = jsonObject.optJSONArray("errors");
                    if (null != errors && errors.length() > 0) {
                        JSONObject jObj = errors.optJSONObject(0);

                        // Only the first error entry is checked; an invalid token wipes the app's
                        // stored preferences.
                        if (((jObj.optString("detail")).equalsIgnoreCase("Invalid Access Token"))) {
                            Utils.clearAppSharedPreferences(getActivity());
                        }
                    }
                }
            }
            // Runs on every path, even when nothing was put, and writes synchronously on the UI
            // thread.
            editor.commit();
        }
    }

    /**
     * Posts to the URL in params[0] with no arguments; the response is ignored.
     */
    private class SendPush extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            com.dralalix.sureifylib.http.HTTPMethods httpMethods = new com.dralalix.sureifylib.http.HTTPMethods(sma);
            return httpMethods.httpPost(params[0], null);
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * Posts to the sync endpoint, then always chains a dashboard reload.
     */
    public class Sync extends AsyncTask<String, Void, String> {
        Activity activity;
        HashMap<String, String> hashMap;
        com.dralalix.sureifylib.http.HTTPMethods httpMethod;
        Fragment fragment;

        public Sync(Activity hostActivity, Fragment f) {
            this.activity = hostActivity;
            this.fragment = f;
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(sma, R.style.MyAlertDialogStyle);
            }
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            httpMethod = new com.dralalix.sureifylib.http.HTTPMethods(activity);
            SharedPreferences preferences = activity.getSharedPreferences("selected_policy", Context.MODE_PRIVATE);
            int policy_id = preferences.getInt("selected_id", -1);
            return httpMethod.httpPost(com.dralalix.sureifylib.utils.Config.SYNC_URL, null);
        }

        @Override
        protected void onPostExecute(String result) {
            // Guarded so a dismiss failure cannot skip the parsing and the finally block below.
            try {
                if ((progressDialog != null) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ex) {

            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("data")) {
                    jsonObject.getJSONObject("data");
                } else {
                    JSONArray jBadRequestArray = jsonObject.getJSONArray("errors");
                    JSONObject info = jBadRequestArray.getJSONObject(0);
                    String detail = info.getString("detail");

                    if (detail.equals("Invalid Access Token")) {
                        Utils.clearAppSharedPreferences(sma);
                    }
                }
            } catch (Exception e) {

                // Any parse failure, including a null result, is reported on the thread pool so
                // the report does not wait behind the serial executor.
                String stackTrace = Log.getStackTraceString(e);
                HashMap<String, String> hm = new HashMap<>();
                hm.put("source", "SYNC API : " + com.dralalix.sureifylib.utils.Config.SYNC_URL);
                hm.put("message", stackTrace);
                new ErrorEventLog(sma, hm, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                refreshLayout.setRefreshing(false);
                // In finally, so the spinner stops and the dashboard reloads whether sync
                // succeeded, returned an error or failed to parse.
                dashboardAsyncTasks.add(new GetGraphDashboard().execute(com.dralalix.sureifylib.utils.Config.DASHBOARD_URL));
            }

        }
    }

    /**
     * Adds one row to historyList for each activity marked as earned.
     */
    private class GetMiscPoints extends AsyncTask<String, Void, String> {

        private LinearLayout historyList;

        public GetMiscPoints(LinearLayout historyList) {
            this.historyList = historyList;
        }

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(getActivity());
            return httpMethods.GET(params[0], null);
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
            }
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String response) {
            JSONArray jDataArray;
            try {

                JSONObject jObj = new JSONObject(response);
                if (jObj.has("data")) {

                    jDataArray = jObj.getJSONArray("data");
                    // Counts every entry, earned or not, and overwrites the shared field.
                    noOfActivities = jDataArray.length();

                    for (int k = 0; k < noOfActivities; k++) {

                        JSONObject jActivity = jDataArray.getJSONObject(k);
                        int activityEarned = jActivity.getInt("earned");

                        // getInt throws when "earned" is missing, which ends the loop and sends an
                        // error report.
                        if (activityEarned == 1) {
                            String Name = jActivity.optString("name");
                            String points = jActivity.optString("points");
                            // US grouping, e.g. "12500" becomes "12,500 pts"; non-integer points
                            // throw, so the remaining rows are not added.
                            String finalpoints = NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(points)) + " pts";
                            createPointsLayout(Name, finalpoints, historyList);
                        }
                    }
                } else {
                    JSONArray errorsArray = jObj.getJSONArray("errors");
                    JSONObject errorObj = errorsArray.getJSONObject(0);
                    String errorMessage = errorObj.getString("detail");
                    if (errorMessage.equals("Invalid Access Token")) {
                        Utils.clearAppSharedPreferences(getActivity());
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();

                String stackTrace = Log.getStackTraceString(ex);
                HashMap<String, String> hm = new HashMap<>();
                hm.put("source", "MISC ACTIVITIES API : " + Config.CLIENT_MISC_ACTIVITIES);
                hm.put("message", stackTrace);
                new ErrorEventLog(getActivity(), hm, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                if ((progressDialog != null) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }


    }

    private enum MemType {
        POLL, QUIZ, VIDEO, SURVEY
    }

    class CustomContentData {
        String mImageUrl;
        String mTitle;
        String mDescription;

    }

    public interface DeleteRewardsFromMenu {
        public void deleteRewardsFromLeftmenu();

        public void viewSignupType(String signup_type);
    }

    public interface AgeData {
        void ageNUmber(String age, String height, String weight, String username, String firstname, String lastname, String signup_type);
    }

}
