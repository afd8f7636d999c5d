package com.dralalix.sureifylib.slidemenu.dashboard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.datamodals.DashboardHighightDTO;
import com.dralalix.sureifylib.slidemenu.myPolicies.PolicyCompleteView;
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal.Policy;
import com.dralalix.sureifylib.slidemenu.products.service.model.StageTrack;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Members used here but declared elsewhere in the class:
//   private void createStreaksCard(JSONObject object)
//   private void showErrorNotification(String s)
//   private void launchStreak(JSONObject object, String s)
//   private void showProgress()
//   private void dismissProgressbar()
//   private class GetGraphDashboard extends AsyncTask<String, Void, String>
public class GraphDashboard extends DralalixFragment {

    private int currentStage;
    private int policiesCount;
    public ProgressDialog progressDialog;
    ArrayList<AsyncTask> dashboardAsyncTasks;
    LinearLayout streaksLayout,mPolicyLayout;

    Activity sma;
    TextView mYourPoliciesTv;
    Point size;
    JSONObject atData,atPolicyInfo;

    String[] activity;
    int i;

    /**
     * Fetches the user's policies in the background and rebuilds the policy cards on the main
     * thread.
     */
    private class MyPoliciesAPI extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            HTTPMethods httpMethods = new HTTPMethods(getActivity());
            HashMap<String,String> headers = new HashMap<>();
            SharedPreferences personalDetails = getActivity().getSharedPreferences("personal_info", Context.MODE_PRIVATE);

            // The stored user id is decrypted and added to the query as-is. An absent id decrypts
            // from an empty string.
            return httpMethods.GET(Config.POLICIES_URL_GET+"?user_id=" + com.dralalix.sureifylib.utils.Utils.decrypt(personalDetails.getString("user_id", "")), headers);
        }

        @Override
        protected void onPreExecute() {
            SharedPreferences spActivity = getActivity().getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
        }

        @Override
        protected void onPostExecute(String policiesResponse) {
            try {
                // Old cards are cleared before the new ones are built, so a refresh does not
                // duplicate them.
                mPolicyLayout.removeAllViews();
                if(policiesResponse!=null){

                    SharedPreferences spActivity = getActivity().getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = spActivity.edit();
                    // The response is stored encrypted before it is parsed, so a body that is not
                    // valid JSON is still cached. commit() writes synchronously on the main
                    // thread.
                    editor.putString("policyDetails", com.dralalix.sureifylib.utils.Utils.encrypt(policiesResponse));
                    editor.commit();
                    addPolicyCard(new JSONObject(policiesResponse));
                }
                else
                {
                    // An empty object has no "policies" key, so no card is added and the cleared
                    // layout stays empty.
                    addPolicyCard(new JSONObject());
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                HashMap<String, String> map = new HashMap<>();
                map.put("source", "My Policies API : " + Config.POLICIES_URL_GET);
                map.put("message", errors.toString());
            }

        }
    }
    private void addPolicyCard(JSONObject mResult) {
        try {

            if(mResult.has("policies")) {

                if( mResult.optJSONArray("policies") != null) {


                    final JSONArray mPolicies = mResult.optJSONArray("policies");
                    // Gson parses the same array as mPolicies, so policies.get(i) and
                    // mPolicies.getJSONObject(i) describe the same policy. The click handler
                    // relies on that pairing.
                    final ArrayList<Policy> policies = new Gson().fromJson(mPolicies.toString(), new TypeToken<ArrayList<Policy>>() {
                    }.getType());
                    int numberOfPolicies = mPolicies.length();
                    // This holds the array length even when a card later fails to build.
                    policiesCount = numberOfPolicies;

                    int current_status = -1;
                    int current_policy_plan_id = 0;
                    ArrayList<StageTrack> stageTracks = null;


                    // Without atPolicyInfo the defaults stay 0 for the id and -1 for the status.
                    if (atPolicyInfo != null) {
                        current_policy_plan_id = atPolicyInfo.optInt("id", 0);
                        current_status = atPolicyInfo.optInt("tracker_status", -1);
                    }

                    stageTracks = new ArrayList<>();
                    if (atData != null && atData.optJSONArray("logs") != null) {
                        stageTracks = new Gson().fromJson(atData.optJSONArray("logs").toString(), new TypeToken<ArrayList<StageTrack>>() {
                        }.getType());
                    }

                    // remember the first stage that is still in progress
                    for (int j = 0, trackSize = stageTracks.size(); j < trackSize; j++) {
                        StageTrack stageTrack = stageTracks.get(j);
                        if (stageTrack.getStatus() == StageTrack.IN_PROGRESS) {
                            currentStage = j;
                            break;
                        }
                    }
                    // Visibility is only switched on here. With zero policies the views keep
                    // whatever state they had.
                    if (numberOfPolicies > 0) {
                        mYourPoliciesTv.setVisibility(View.VISIBLE);
                        mPolicyLayout.setVisibility(View.VISIBLE);

                    }
                    for (int i = 0; i < numberOfPolicies; i++) {

                        final JSONObject mPolicy = mPolicies.getJSONObject(i);
                        final JSONObject policyJsonObject = mPolicy.optJSONObject("policy_json");
                        // A policy without policy_json or overview throws a NullPointerException
                        // further down. The outer catch then ends the loop, so that policy and
                        // every later one get no card.
                        final JSONObject overviewObj = policyJsonObject.optJSONObject("overview");

                        LayoutInflater inflater = getLayoutInflater();

                        LinearLayout policyCard;
                        TextView mpolicyNameTV,mpolicyNumberTv,mamountTV,mpolicyNumberValueTv,mamountValueTv;

                                policyCard = (LinearLayout) inflater.inflate(R.layout.policy_dashboard_item, null);
                                mpolicyNameTV = (TextView) policyCard.findViewById(R.id.policyNameTV);
                                mpolicyNumberTv = (TextView) policyCard.findViewById(R.id.policyNumberTv);
                                mamountTV = (TextView) policyCard.findViewById(R.id.amountTv);
                                mpolicyNumberValueTv = (TextView) policyCard.findViewById(R.id.policyNumberValueTv);
                                mamountValueTv = (TextView) policyCard.findViewById(R.id.amountValueTv);
                        final LinearLayout mPolicyViewLayout = (LinearLayout) policyCard.findViewById(R.id.policyViewLayout);
                        LinearLayout mPolicyListLayoutCard = (LinearLayout) policyCard.findViewById(R.id.policyNameLayout);



                        mpolicyNameTV.setTypeface(fontUtils.getAppBoldFont());
                        mpolicyNumberTv.setTypeface(fontUtils.getAppRegularFont());
                        mamountTV.setTypeface(fontUtils.getAppRegularFont());
                        mpolicyNumberValueTv.setTypeface(fontUtils.getAppRegularFont());
                        mamountValueTv.setTypeface(fontUtils.getAppRegularFont());

                        new Utils();
                        final String policyName = overviewObj.optString("heading","");
                        final String numberValue= overviewObj.optString("policy_number", "");
                        final String amountValue= overviewObj.optString("face_amount", "");
                        // optString gives the text "null" for a JSON null, so that text counts as
                        // missing. Only the name is trimmed before the empty check; number and
                        // amount are not.
                        if (!policyName.equalsIgnoreCase("null") && !policyName.trim().isEmpty()) {
                            mpolicyNameTV.setText(policyName);
                            mPolicyListLayoutCard.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            mpolicyNameTV.setText("");
                            mPolicyListLayoutCard.setVisibility(View.GONE);
                        }

                        if (!numberValue.equalsIgnoreCase("null") && !numberValue.isEmpty())

                                mpolicyNumberValueTv.setText(numberValue);
                        else
                            mpolicyNumberValueTv.setText("");

                        if (!amountValue.equalsIgnoreCase("null") && !amountValue.isEmpty())
                            mamountValueTv.setText(amountValue);
                        else
                            mamountValueTv.setText("");

                        LinearLayout policy_details_layout = (LinearLayout) policyCard.findViewById(R.id.policy_details_layout);

                        // The loop variable cannot be captured by the anonymous listener, so this
                        // copy fixes the index for this card.
                        final int finalI = i;

                        // setting policy description

                        if(mpolicyNameTV.getText().toString().trim().length()>0) {
                            // Accessibility services read this as the card's label. It is built
                            // from the text views, so it reflects the values set above. The name
                            // line appears only when the name row is shown.
                            mPolicyViewLayout.setContentDescription(mpolicyNameTV.getText().toString().trim()+"\n "+mpolicyNumberTv.getText().toString() +" "+ mpolicyNumberValueTv.getText().toString()+"\n "+mamountTV.getText().toString()+" "+mamountValueTv.getText().toString()+"\n  button");
                        }
                        else
                            mPolicyViewLayout.setContentDescription(mpolicyNumberTv.getText().toString() +" "+ mpolicyNumberValueTv.getText().toString()+"\n "+mamountTV.getText().toString()+" "+mamountValueTv.getText().toString()+"\n  button");
                        mPolicyViewLayout.setOnClickListener(new OnSingleClickListener() {

                            @Override
                            public void onSingleClick(View view) {

                                new DataController(sma).saveEvent("Tapped on Dashboard Policy " + policyName);
                                try {
                                    Intent mGo_to_activity;
                                    mGo_to_activity = new Intent(getActivity().getApplicationContext(), PolicyCompleteView.class);
                                    // This writes into the shared policy object on each tap, so
                                    // repeated taps overwrite the same key. The value is "" when
                                    // the response has no policy_link.
                                    mPolicy.put("payment_link", mResult.optString("policy_link"));
                                    int at_policy_plan_id = -1;
                                    int tracker_status = -1;
                                    if (atPolicyInfo != null) {
                                        at_policy_plan_id = atPolicyInfo.optInt("id", 0);
                                        tracker_status = atPolicyInfo.optInt("tracker_status", -1);
                                    }

                                    ArrayList<StageTrack> stageTracks = new ArrayList<>();
                                    if (atData != null && atData.optJSONArray("logs") != null) {

                                        stageTracks = new Gson().fromJson(atData.optJSONArray("logs").toString(), new TypeToken<ArrayList<StageTrack>>() {
                                        }.getType());

                                        // The stage index and the tracker data go along only when
                                        // the tracked plan id equals this policy's id,
                                        // tracker_status is 0 and the logs are not empty. With no
                                        // atPolicyInfo the status stays -1, so these extras are
                                        // left out.
                                        if (at_policy_plan_id == mPolicy.optInt("id", -1) && tracker_status == 0 && stageTracks.size() > 0) {
                                            mGo_to_activity.putExtra("current_stage", currentStage);
                                            mGo_to_activity.putExtra("at_data", atData.toString());
                                        }
                                    }

                                    mGo_to_activity.putExtra("policy_id", mPolicy.optInt("id"));
                                    mGo_to_activity.putExtra("policy_name", policyName);
                                    mGo_to_activity.putExtra("policy" ,new Gson().toJson(policies.get(finalI)));
                                    mGo_to_activity.putExtra("poilicy", policyName);
                                    mGo_to_activity.putExtra("json_object", mPolicy.toString());
                                    // Request code 10 identifies this launch when the result comes
                                    // back.
                                    startActivityForResult(mGo_to_activity, 10);


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });



                        mPolicyLayout.addView(policyCard);
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * Loads streak data and shows or hides the streaks card from the response.
     */
    private class StreaksActivityListAPI extends AsyncTask<String, Void, String> {

        private Activity activity;

        private StreaksActivityListAPI(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(String... params) {

            HTTPMethods postObject = new HTTPMethods(activity);
            HashMap<String, String> headers = new HashMap<String, String>();
            return postObject.GET(Config.DASHBOARD_STREAKS_URL,  headers);
        }

        @Override
        protected void onPostExecute(String result) {

            // A null result leaves the streaks card in its current visibility.
            if (result != null) {
                try {


                    // JSONObject
                    JSONObject obj = new JSONObject(result);

                    // Success is judged by the "status" field in the body, not by the HTTP status.
                    if (obj.has("status") && obj.optInt("status") == 200) {

                        if(obj.has("data"))
                        {
                            streaksLayout.setVisibility(View.VISIBLE);
                            createStreaksCard(obj);

                        }
                        else {
                            streaksLayout.setVisibility(View.GONE);

                        }

                    } else if (obj.has("errors")) {
                        streaksLayout.setVisibility(View.GONE);
                        JSONObject errorObj = obj.getJSONObject("errors");
                        String title = errorObj.optString("title");
                        String desc = errorObj.optString("message");
                    }
                    else {
                        streaksLayout.setVisibility(View.GONE);

                    }

                } catch (JSONException e) {
                    // Any parse or rendering failure hides the streaks card.
                    streaksLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    streaksLayout.setVisibility(View.GONE);
                }
            }


        }

    }


    /**
     * Posts a streak activity while a blocking dialog is shown, then launches the streak screen or
     * shows an error.
     */
    private class PostStreakActivity extends AsyncTask<String, Void, String> {

        private String activityId;
        private ProgressDialog progressDialog;
        private Activity activity;

        private PostStreakActivity(Activity activity,String activityId) {
            this.activity = activity;
            this.activityId = activityId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity, R.style.MyAlertDialogStyle);
            }

            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            com.dralalix.sureifylib.http.HTTPMethods postObject = new com.dralalix.sureifylib.http.HTTPMethods(activity);
            HashMap<String, String> headers = new HashMap<String, String>();
            SharedPreferences spUser=activity.getSharedPreferences("user_details", Context.MODE_PRIVATE);
            // The same decrypted token is sent under both header spellings.
            headers.put("access-token",com.dralalix.sureifylib.utils.Utils.decrypt(spUser.getString("access_token","")));
            headers.put("access_token",com.dralalix.sureifylib.utils.Utils.decrypt(spUser.getString("access_token","")));
            // params[0] is the URL and params[1] the JSON body. Fewer than two params throws
            // before any request is made.
            return postObject.JSONPost(params[0],params[1], headers);
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // An empty result shows no message. The finally block still closes the dialog.
                if (!TextUtils.isEmpty(result)) {


                    // JSONObject
                    JSONObject obj = new JSONObject(result);

                    if (obj.has("status") && obj.optInt("status") == 200) {

                        if(obj.has("data"))
                        {
                            JSONObject dataObj = obj.optJSONObject("data");
                            launchStreak(dataObj,activityId);

                        }
                        else {
                            showErrorNotification(getString(R.string.tech_difficulties));

                        }

                    } else if (obj.has("errors")) {
                        JSONObject errorObj = obj.getJSONObject("errors");
                        String title = errorObj.optString("title");
                        String desc = errorObj.optString("message");
                        showErrorNotification(title);
                    }
                    else {
                        showErrorNotification(getString(R.string.tech_difficulties));

                    }
                }

            } catch (Exception e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } finally {
                // This runs on every path, so the dialog closes after a launch, after an error
                // notice, or after an exception.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }


        }

    }
    /**
     * Being static, this task holds only the activity it is given, not the fragment.
     */
    private static class PostProgress extends AsyncTask<String, Void, String> {

        private ProgressDialog progressDialog;
        private Activity activity;

        private PostProgress(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity, R.style.MyAlertDialogStyle);
            }

            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            com.dralalix.sureifylib.http.HTTPMethods postObject = new com.dralalix.sureifylib.http.HTTPMethods(activity);
            HashMap<String, String> headers = new HashMap<String, String>();
            // params[0] is the URL. The activity id travels as a header, not in a body.
            headers.put("activity_id", params[1]);

            return postObject.httpPost(params[0], headers);
        }


        @Override
        protected void onPostExecute(String result) {

            try {
                if (!TextUtils.isEmpty(result)) {


                    // JSONObject
                    JSONObject obj = new JSONObject(result);

                    // This branch is reached only when the status is not 200 and an "errors"
                    // object exists.
                    if (!(obj.has("status") && obj.optInt("status") == 200) && obj.has("errors")) {
                        JSONObject errorObj = obj.getJSONObject("errors");
                        String title = errorObj.optString("title");
                        String desc = errorObj.optString("message");
                    }
                }

            } catch (Exception e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } finally {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }


        }

    }

    /**
     * Adds a row with a label and its points, followed by a spacer, to the container.
     *
     * @param type text shown as the activity label
     * @param value text shown as the points value
     * @param mChildContainer layout the row is added to
     */

    private void createPointsLayout(String type, String value, LinearLayout mChildContainer){
        LayoutInflater inflater = sma.getLayoutInflater();
        // With a null parent, layout_ attributes on the row's root element are not applied.
        View item_student = inflater.inflate(R.layout.completionstats_row, null);
        item_student.requestLayout();

        TextView points_label = item_student.findViewById(R.id.activityType);
        points_label.setText(type);
        points_label.setTypeface(fontUtils.getAppRegularFont());

        TextView points_value = item_student.findViewById(R.id.activityPoints);
        points_value.setText(value);
        points_value.setTypeface(fontUtils.getAppRegularFont());

        View divider = new View(getActivity());
        // LayoutParams sizes are raw pixels, so this 17 px gap looks smaller on denser screens.
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 17));
        divider.setBackgroundColor(Color.TRANSPARENT);

        mChildContainer.addView(item_student);
        mChildContainer.addView(divider);

    }
    /**
     * Posts the given map as JSON feedback and reloads the dashboard when the reply parses. The
     * progress indicator is dismissed on both success and error.
     */
    public void closeCustomContentItem(final HashMap likeHashMap) {
        showProgress();
        try {
            DralalixAppApplication.getRequestQueue().add(new StringRequest(Request.Method.POST, com.dralalix.sureifylib.utils.Config.CUTOM_CONTENT_FEEDBACK_POST, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    dismissProgressbar();
                    Gson gson = new Gson();
                    Type type = new TypeToken<DashboardHighightDTO>() {
                    }.getType();
                    new DataController(GraphDashboard.this.getActivity()).saveEvent("removed_dashboard_highlight");
                    DashboardHighightDTO dashboardLikeDto = gson.fromJson(s, type);
                    // Gson returns null for an empty body, and then no reload is started.
                    if (dashboardLikeDto != null) {
                        // The reload task is kept in dashboardAsyncTasks with the other dashboard
                        // tasks.
                        dashboardAsyncTasks.add(new GetGraphDashboard().execute(new String[]{com.dralalix.sureifylib.utils.Config.DASHBOARD_URL}));
                    }

                }
            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressbar();

                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    byte[] body = null;

                    try {
                        // If the map cannot be turned into JSON, the body stays null.
                        String str = new JSONObject(likeHashMap).toString();
                        if (str != null) {
                            body = str.getBytes(StandardCharsets.UTF_8);
                        }
                    } catch (Exception e) {
                    }
                    return body;
                }


                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new com.dralalix.sureifylib.transport.HTTPMethods(sma).getJSONHeaders();
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        // This parse only checks that the body is JSON. A non-JSON reply goes to
                        // the error listener as a ParseError.
                        new JSONObject(jsonString);
                        return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                }

                @Override
                public String getBodyContentType() {
                    // This matches the UTF-8 bytes produced in getBody.
                    return "application/json; charset=utf-8";
                }
            });
        } catch (Exception e) {
        }
    }
}
