/*
 * Loads, adds and removes checklist items for a financial wellness screen, and reports the results
 * through the FinancialData callbacks that the fragment passed to the constructor implements.
 * getCheckListData sends a Volley GET and parses the "data" object into a header FinacialDTO plus
 * one FinacialDTO per entry in four status buckets. Entries from the not_started, in_progress and
 * removed buckets go to setToDOData, and completed entries go to setCompletedData. The add methods
 * POST {"id": id} on the shared application Volley queue, while the delete methods send the same
 * body through Retrofit. When the server's status is "200", an add or delete shows a toast, calls
 * refresh and then reloads with getCheckListData. Every request opens the same lazily created
 * ProgressDialog before it is sent.
 */
package com.dralalix.sureifylib.slidemenu.checklist.viewmodel;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges.ChallengeInfoView;
import com.dralalix.sureifylib.slidemenu.checklist.dto.FinacialDTO;
import com.dralalix.sureifylib.slidemenu.checklist.view.FinancialWellnessFragment;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.transport.RetroServiceManager;
import com.dralalix.sureifylib.transport.DralalixAPIClient;
import com.dralalix.sureifylib.utils.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Needs a Context that can show dialogs and toasts and start activities, because every request
 * opens the progress dialog on it and showSubHeaderDialog launches a screen from it.
 */
public class FinancialWellnessViewModel {
    /**
     * Used to build the progress dialog, the toasts and the HTTPMethods header source, and to
     * start ChallengeInfoView.
     */
    private Context mContext;
    /**
     * Created on the first showProgress call and reused for every later request, so overlapping
     * requests share one dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Receives the parsed lists, the parse and network failure notices, and refresh requests. It
     * holds the same object as the fragment field.
     */
    private FinancialData financialData;
    private List<FinacialDTO> financialDataList=new ArrayList<>();
    private FinancialWellnessFragment financialWellnessFragment;
    private final FontUtil fontUtils;
    /**
     * The fragment is stored as the FinancialData sink, so this assignment compiles only because
     * FinancialWellnessFragment implements that interface.
     */
    public FinancialWellnessViewModel(Context mContext, FinancialWellnessFragment financialWellnessFragment) {
        this.mContext=mContext;
        this.financialData=financialWellnessFragment;
        this.fontUtils = new FontUtil(mContext);
        this.financialWellnessFragment= financialWellnessFragment;
    }

    /**
     * Opens ChallengeInfoView and passes the item's tooltip_title and tooltip_info as the "title"
     * and "description" extras. Nothing is loaded from the network here.
     */
    public void showSubHeaderDialog(FinacialDTO item) {
        Intent informationIntent = new Intent(mContext, ChallengeInfoView.class);

        informationIntent.putExtra("title",item.tooltip_title);
        informationIntent.putExtra("description",item.tooltip_info);
        mContext.startActivity(informationIntent);
    }

    /**
     * Shows the progress dialog and queues a GET to Config.GET_CHECKLIST_DATA. The response
     * listener builds the lists and hands them to financialData on the callback thread. Both add
     * methods and both delete methods call this again after a successful change, so it is the
     * single place where the screen's lists are rebuilt.
     */
    public void getCheckListData() {
        showProgress();
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    Config.GET_CHECKLIST_DATA, new Response.Listener<String>() {
                @Override
                public void onResponse(String Response) {
                    Log.e("LOG_VOLLEY", Response);
                    try {
                        JSONObject jsonObject=new JSONObject(Response);
                        // A body with no "data" key produces no list callback and no failure
                        // callback. Only the progress dialog is dismissed.
                        if(jsonObject.has("data")){
                            JSONObject moduleObj=jsonObject.getJSONObject("data");
                            List<FinacialDTO>toDoList=new ArrayList<>();
                            List<FinacialDTO>completedList=new ArrayList<>();
                            // This header DTO is filled only when "name" is present. In that case
                            // description, tooltip_title, tooltip_info and image are read with
                            // getString, which throws when a key is absent. For example, a "data"
                            // object with a "name" but no "image" jumps to the catch below, and no
                            // list is delivered.
                            FinacialDTO finacialDTO=new FinacialDTO();
                            if(moduleObj.has("name")){
                                finacialDTO.financialName=moduleObj.getString("name");
                            finacialDTO.financialDescription=moduleObj.getString("description");
                            finacialDTO.tooltip_title=moduleObj.getString("tooltip_title");
                            finacialDTO.tooltip_info=moduleObj.getString("tooltip_info");
                            finacialDTO.tooltip_image=moduleObj.getString("image");}
                            // Without "checklists", both lists stay empty, but both callbacks
                            // below still run with empty lists and the header DTO.
                            if(moduleObj.has("checklists")){
                                JSONObject moduleJsonObject=moduleObj.getJSONObject("checklists");
                                if(moduleJsonObject.has("not_started")){
                                    JSONArray itemsArray=moduleJsonObject.getJSONArray("not_started");
                                    List<FinacialDTO>notStartedList=new ArrayList<>();
                                    // Each entry copies a field only when its key exists, so an
                                    // absent key leaves that DTO field at its default. Android's
                                    // getString coerces non-string values, so a JSON value such as
                                    // "points": 10 is stored as "10".
                                    for(int i=0;i<itemsArray.length();i++){
                                        FinacialDTO list = new FinacialDTO();
                                        JSONObject notStartedObj=itemsArray.getJSONObject(i);
                                        if (notStartedObj.has("checklist_id")) {
                                            list.id = notStartedObj.getString("checklist_id");
                                        }
                                        if (notStartedObj.has("name")) {
                                        list.name = notStartedObj.getString("name");
                                        }
                                        if (notStartedObj.has("end_time")) {
                                            list.end_time = notStartedObj.getString("end_time");
                                        }
                                        if (notStartedObj.has("status")) {
                                            list.status =notStartedObj.getString("status");
                                        }
                                        if (notStartedObj.has("task_title")) {
                                            list.task_title = notStartedObj.getString("task_title");
                                        }
                                        if (notStartedObj.has("deadline_date")) {
                                            list.deadline_date =notStartedObj.getString("deadline_date");
                                        }
                                        if (notStartedObj.has("deadline_missed")) {
                                            list.deadline_missed = notStartedObj.getString("deadline_missed");
                                        }
                                        if (notStartedObj.has("start_time")) {
                                            list.start_time =notStartedObj.getString("start_time");
                                        }
                                           if (notStartedObj.has("description")) {
                                               list.description = notStartedObj.getString("description");
                                           }
                                        if (notStartedObj.has("tasks")) {
                                            // The tasks array is kept as its JSON text for later
                                            // parsing. If "tasks" exists but is not an array,
                                            // getJSONArray throws and the whole response is
                                            // treated as malformed.
                                            list.tasksArray=notStartedObj.getJSONArray("tasks").toString();
                                        }
                                        if(notStartedObj.has("points")) {
                                            list.points = notStartedObj.getString("points");
                                        }
                                        if(notStartedObj.has("tasks_cnt")) {
                                            list.tasks_cnt = notStartedObj.getString("tasks_cnt");
                                        }
                                        if(notStartedObj.has("completion_date")) {
                                            list.completion_date = notStartedObj.getString("completion_date");
                                        }
                                        // The bucket name is stored on each entry because the
                                        // buckets are merged into shared lists, and this tag is
                                        // the only way to tell them apart afterwards.
                                        list.type="not_started";
                                        notStartedList.add(list);
                                        // The to-do list keeps server order within each bucket,
                                        // with the buckets appended in this order: not_started,
                                        // then in_progress, then removed.
                                        toDoList.add(list);
                                    }
                                }
                                if(moduleJsonObject.has("in_progress")){
                                    JSONArray itemsArray=moduleJsonObject.getJSONArray("in_progress");
                                    List<FinacialDTO>notStartedList=new ArrayList<>();
                                    for(int i=0;i<itemsArray.length();i++){
                                        FinacialDTO list = new FinacialDTO();
                                        JSONObject notStartedObj=itemsArray.getJSONObject(i);
                                        if (notStartedObj.has("checklist_id")) {
                                            list.id = notStartedObj.getString("checklist_id");
                                        }

                                        if (notStartedObj.has("status")) {
                                            list.status =notStartedObj.getString("status");
                                        }
                                        if (notStartedObj.has("name")) {
                                            list.name = notStartedObj.getString("name");
                                        }
                                        if (notStartedObj.has("task_title")) {
                                            list.task_title = notStartedObj.getString("task_title");
                                        }
                                        if (notStartedObj.has("deadline_missed")) {
                                            list.deadline_missed = notStartedObj.getString("deadline_missed");
                                        }
                                        if (notStartedObj.has("end_time")) {
                                            list.end_time = notStartedObj.getString("end_time");
                                        }
                                        if (notStartedObj.has("deadline_date")) {
                                            list.deadline_date =notStartedObj.getString("deadline_date");
                                        }
                                        if (notStartedObj.has("start_time")) {
                                            list.start_time =notStartedObj.getString("start_time");
                                        }
                                        if (notStartedObj.has("description")) {
                                            list.description = notStartedObj.getString("description");
                                        }
                                        if (notStartedObj.has("tasks")) {
                                            list.tasksArray=notStartedObj.getJSONArray("tasks").toString();
                                        }
                                        if(notStartedObj.has("completion_date")) {
                                            list.completion_date = notStartedObj.getString("completion_date");
                                        }
                                        if (notStartedObj.has("tasks")) {
                                            list.tasksArray=notStartedObj.getJSONArray("tasks").toString();
                                        }
                                        if(notStartedObj.has("points")) {
                                            list.points = notStartedObj.getString("points");
                                        }
                                        if(notStartedObj.has("tasks_cnt")) {
                                            list.tasks_cnt = notStartedObj.getString("tasks_cnt");
                                        }
                                        // In-progress entries join the same to-do list right after
                                        // the not_started entries.
                                        list.type="in_progress";
                                        notStartedList.add(list);
                                        toDoList.add(list);
                                    }
                                }
                                if(moduleJsonObject.has("completed")){
                                    JSONArray itemsArray=moduleJsonObject.getJSONArray("completed");
                                    List<FinacialDTO>notStartedList=new ArrayList<>();
                                    for(int i=0;i<itemsArray.length();i++){
                                        FinacialDTO list = new FinacialDTO();
                                        JSONObject notStartedObj=itemsArray.getJSONObject(i);
                                        if (notStartedObj.has("checklist_id")) {
                                            list.id = notStartedObj.getString("checklist_id");
                                        }
                                        if (notStartedObj.has("name")) {
                                            list.name = notStartedObj.getString("name");
                                        }
                                        if (notStartedObj.has("task_title")) {
                                            list.task_title = notStartedObj.getString("task_title");
                                        }
                                        if (notStartedObj.has("status")) {
                                            list.status =notStartedObj.getString("status");
                                        }
                                        if (notStartedObj.has("end_time")) {
                                            list.end_time = notStartedObj.getString("end_time");
                                        }
                                        if (notStartedObj.has("deadline_date")) {
                                            list.deadline_date =notStartedObj.getString("deadline_date");
                                        }
                                        if (notStartedObj.has("deadline_missed")) {
                                            list.deadline_missed = notStartedObj.getString("deadline_missed");
                                        }
                                        if (notStartedObj.has("start_time")) {
                                            list.start_time =notStartedObj.getString("start_time");
                                        }
                                        if (notStartedObj.has("description")) {
                                            list.description = notStartedObj.getString("description");
                                        }
                                        if (notStartedObj.has("tasks")) {
                                            list.tasksArray=notStartedObj.getJSONArray("tasks").toString();
                                        }
                                        if(notStartedObj.has("points")) {
                                            list.points = notStartedObj.getString("points");
                                        }
                                        if(notStartedObj.has("completion_date")) {
                                            list.completion_date = notStartedObj.getString("completion_date");
                                        }
                                        if(notStartedObj.has("tasks_cnt")) {
                                            list.tasks_cnt = notStartedObj.getString("tasks_cnt");
                                        }
                                        list.type="completed";
                                        notStartedList.add(list);
                                        // Only completed entries go to completedList. They are
                                        // kept out of the to-do list.
                                        completedList.add(list);
                                    }
                                }
                                if(moduleJsonObject.has("removed")){
                                    JSONArray itemsArray=moduleJsonObject.getJSONArray("removed");
                                    List<FinacialDTO>notStartedList=new ArrayList<>();
                                    for(int i=0;i<itemsArray.length();i++){
                                        FinacialDTO list = new FinacialDTO();
                                        JSONObject notStartedObj=itemsArray.getJSONObject(i);
                                        if (notStartedObj.has("checklist_id")) {
                                            list.id = notStartedObj.getString("checklist_id");
                                        }
                                        if (notStartedObj.has("name")) {
                                            list.name = notStartedObj.getString("name");
                                        }
                                        if (notStartedObj.has("end_time")) {
                                            list.end_time = notStartedObj.getString("end_time");
                                        }
                                        if (notStartedObj.has("task_title")) {
                                            list.task_title = notStartedObj.getString("task_title");
                                        }
                                        if (notStartedObj.has("status")) {
                                            list.status =notStartedObj.getString("status");
                                        }
                                        if (notStartedObj.has("deadline_date")) {
                                            list.deadline_date =notStartedObj.getString("deadline_date");
                                        }
                                        if (notStartedObj.has("start_time")) {
                                            list.start_time =notStartedObj.getString("start_time");
                                        }
                                        if (notStartedObj.has("description")) {
                                            list.description = notStartedObj.getString("description");
                                        }
                                        if (notStartedObj.has("deadline_missed")) {
                                            list.deadline_missed = notStartedObj.getString("deadline_missed");
                                        }
                                        if (notStartedObj.has("tasks")) {
                                            list.tasksArray=notStartedObj.getJSONArray("tasks").toString();
                                        }
                                        if(notStartedObj.has("points")) {
                                            list.points = notStartedObj.getString("points");
                                        }
                                        if(notStartedObj.has("tasks_cnt")) {
                                            list.tasks_cnt = notStartedObj.getString("tasks_cnt");
                                        }
                                        if(notStartedObj.has("completion_date")) {
                                            list.completion_date = notStartedObj.getString("completion_date");
                                        }
                                        list.type="removed";
                                        notStartedList.add(list);
                                        // Removed entries are also added to the to-do list, tagged
                                        // "removed", rather than left out.
                                        toDoList.add(list);
                                    }
                                }
                            }
                            // The type argument is always "in_progress" for the merged list,
                            // whatever buckets it holds. For example, 2 not_started, 1
                            // in_progress, 1 completed and 1 removed entry give a to-do list of 4
                            // entries (2, then 1, then 1) and a completed list of 1.
                            financialData.setToDOData(toDoList,"in_progress",finacialDTO);
                            financialData.setCompletedData(completedList,"completed",finacialDTO);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Any JSON error part-way through the parse means neither list callback
                        // runs. The fragment gets inAppropriateData instead.
                        financialData.inAppropriateData();
                    }
                    // Reached after a normal parse, after a body without "data", and after a JSON
                    // error, so the dialog closes in each of these three cases.
                    dismissProgressbar();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("LOG_VOLLEY", error.toString());
                    dismissProgressbar();
                    // Receives transport failures and also the ParseError from
                    // parseNetworkResponse. A body that is not a JSON object, such as an array or
                    // an HTML page, therefore ends in errorData rather than inAppropriateData.
                    financialData.errorData();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return super.getParams();
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Volley calls this when it sends the request, so the headers are rebuilt from
                    // HTTPMethods on every attempt.
                    HTTPMethods httpMethods = new HTTPMethods(mContext);
                    Map<String, String> params = httpMethods.getJSONHeaders();
                    return params;
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        // Decodes the body with the charset named in the response headers. It then
                        // parses the body once only to reject anything that is not a JSON object,
                        // and still returns the raw string, which the listener parses again.
                        String jsonString = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        JSONObject jsonObject = new JSONObject(jsonString);
                        Log.i("<<json>>", jsonObject.toString());
                        // The cache entry comes from the response's HTTP headers, so Volley's
                        // caching of this GET follows what the server sends.
                        return Response.success(jsonString,
                                HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }


            };
            // Only building or queueing the request is inside this try. If either step throws, the
            // exception is logged and no FinancialData callback runs.
            DralalixAppApplication.getRequestQueue().add(stringRequest);
        } catch (Exception e) {
            Log.e("", "" + e.getLocalizedMessage());
        }
    }
    /**
     * Sends {"id": id} through Retrofit's DralalixAPIClient.deleteChecklistItem instead of Volley.
     * Its success rule is the same as the add methods: the response body must carry a status of
     * "200".
     */
    public void deleteCheklistItem(String id) {
        showProgress();
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("id",id);
        }catch (Exception e){

        }
        // The JSON text is sent as the request body with a UTF-8 JSON media type. The separate
        // "application/json" argument is passed to the API method alongside it.
        RequestBody finalParams = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),(jsonObject.toString()));
        Call<ResponseBody> call = RetroServiceManager.getRetrofitGet(null)
                .create(DralalixAPIClient.class)
                .deleteChecklistItem("application/json",finalParams);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // The dialog is dismissed as soon as any HTTP response arrives. On success,
                // getCheckListData opens it again for the reload.
                dismissProgressbar();
                if (response.isSuccessful()) {
                    ResponseBody successUrlsResponse = response.body();
                    try {
                        String responseBody=successUrlsResponse.string();
                        JSONObject jsonObject=new JSONObject(responseBody);
                        // A missing status falls back to "0", which counts as failure. Because
                        // optString coerces values, a numeric {"status": 200} reads as "200" and
                        // succeeds.
                        String status=jsonObject.optString("status","0");
                        if(status.equalsIgnoreCase("200")){
                            Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.data_deleted_successfully), Toast.LENGTH_SHORT).show();
                            // refresh runs before the reload is queued, so the fragment is told to
                            // reset before the new lists arrive through setToDOData and
                            // setCompletedData.
                            financialData.refresh();
                            getCheckListData();
                            return;
                        }
                    }catch (Exception e){
                    }
                    // Reached for a non-200 status or when reading or parsing the body throws, for
                    // example on a null body. The fragment gets no callback, and the second
                    // dismiss has no effect once the dialog is already closed.
                    dismissProgressbar();
                } else {

                    dismissProgressbar();

                }
            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failure that produced no HTTP response is only logged, and the fragment is not
                // notified.
                Log.d("Error", "" + t.getMessage());
                dismissProgressbar();
            }



        });
    }
    /**
     * Adds a checklist item by POSTing {"id": id}. Like the other requests, it uses the shared
     * Volley queue from DralalixAppApplication.
     */
    public void addCheckListItem(String id) {
        // The success branch leaves the dialog open. getCheckListData reuses the same dialog, and
        // the reload dismisses it.
        showProgress();
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    Config.GET_CHECKLIST_ADD_DATA, new Response.Listener<String>() {
                @Override
                public void onResponse(String Response) {
                    Log.e("LOG_VOLLEY", Response);
                    try {
                        JSONObject jsonObject = new JSONObject(Response);
                        // Success needs a "status" key whose value, compared as text and ignoring
                        // case, is "200". Both "200" and 200 pass, while a missing key or "201"
                        // falls through to the dismiss below.
                        if(jsonObject.has("status")&&jsonObject.getString("status").equalsIgnoreCase("200")) {
                            Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.data_added), Toast.LENGTH_SHORT).show();

                            financialData.refresh();
                            getCheckListData();
                            return;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached for a non-200 status or unparsable JSON. The dialog closes, and the
                    // fragment receives no failure callback.
                    dismissProgressbar();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("LOG_VOLLEY", error.toString());
                    // Unlike the GET, an add error only closes the dialog and does not call
                    // errorData.
                    dismissProgressbar();

                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        JSONObject params = new JSONObject();
                        params.put("id", id);

                        String requestBody = params.toString();

                        return requestBody == null ? null : requestBody.getBytes(StandardCharsets.UTF_8);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returned when building the JSON throws. The request is then sent with no
                    // body.
                    return null;
                }
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HTTPMethods httpMethods = new HTTPMethods(mContext);
                    Map<String, String> params = httpMethods.getJSONHeaders();
                    return params;
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String jsonString = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        JSONObject jsonObject = new JSONObject(jsonString);
                        Log.i("<<json>>", jsonObject.toString());
                        return Response.success(jsonString,
                                HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            DralalixAppApplication.getRequestQueue().add(stringRequest);
        } catch (Exception e) {
            Log.e("", "" + e.getLocalizedMessage());
        }
    }

    /**
     * The dialog cannot be cancelled by the user, so it stays up until dismissProgressbar runs on
     * one of the response paths.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext, R.style.MyAlertDialogStyle);
        }
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();
    }

    /**
     * Checks both null and isShowing, so calling this before any request or calling it twice in a
     * row does nothing.
     */
    private void dismissProgressbar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The contract the fragment must fulfil. Callbacks arrive on the response thread of the
     * request that triggered them.
     */
    public interface FinancialData {
        /**
         * Receives the merged not_started, in_progress and removed entries, the constant type
         * "in_progress" and the module header DTO.
         */
        void setToDOData(List<FinacialDTO> toDoList, String type, FinacialDTO finacialDTO);

        /**
         * Receives only the completed entries, the type "completed" and the same header DTO.
         */
        void setCompletedData(List<FinacialDTO> toDoList, String type, FinacialDTO finacialDTO);

        /**
         * Called when the checklist response contains JSON that cannot be read into the DTOs.
         */
        void inAppropriateData();

        /**
         * Called only when the checklist GET fails at the network or response parsing stage.
         */
        void errorData();

        /**
         * Called after a successful add or delete, just before the list is reloaded.
         */
        void refresh();
    }

    /**
     * Same endpoint, body and response handling as deleteCheklistItem, including the toast,
     * refresh and reload on a status of "200".
     */
    public void deleteCheklistItemAdd(String id) {
        showProgress();
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("id",id);
        }catch (Exception e){

        }
        RequestBody finalParams = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),(jsonObject.toString()));
        Call<ResponseBody> call = RetroServiceManager.getRetrofitGet(null)
                .create(DralalixAPIClient.class)
                .deleteChecklistItem("application/json",finalParams);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // As in deleteCheklistItem, the dialog closes on any response and is reopened by
                // the reload when the status is "200".
                dismissProgressbar();
                if (response.isSuccessful()) {
                    ResponseBody successUrlsResponse = response.body();
                    try {
                        String responseBody=successUrlsResponse.string();
                        JSONObject jsonObject=new JSONObject(responseBody);
                        String status=jsonObject.optString("status","0");
                        if(status.equalsIgnoreCase("200")){
                            Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.data_deleted_successfully), Toast.LENGTH_SHORT).show();
                            financialData.refresh();
                            getCheckListData();
                            return;
                        }
                    }catch (Exception e){
                    }
                    // A non-200 status or an unreadable body ends here without notifying the
                    // fragment.
                    dismissProgressbar();
                } else {

                    dismissProgressbar();

                }
            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("Error", "" + t.getMessage());
                dismissProgressbar();
            }



        });
    }

    /**
     * Same request and success rule as addCheckListItem, also sent through the shared application
     * queue.
     */
    public void addCheckListItemAdd(String id) {
        showProgress();
        try {

            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    Config.GET_CHECKLIST_ADD_DATA, new Response.Listener<String>() {
                @Override
                public void onResponse(String Response) {
                    Log.e("LOG_VOLLEY", Response);
                    try {
                        JSONObject jsonObject = new JSONObject(Response);
                        // Applies the same string comparison of "status" to "200" as
                        // addCheckListItem.
                        if(jsonObject.has("status")&&jsonObject.getString("status").equalsIgnoreCase("200")) {
                            Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.data_added), Toast.LENGTH_SHORT).show();

                            financialData.refresh();
                            getCheckListData();
                            return;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dismissProgressbar();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The error is only logged, the dialog closes, and errorData is not called.
                    Log.e("LOG_VOLLEY", error.toString());
                    dismissProgressbar();

                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        JSONObject params = new JSONObject();
                        params.put("id", id);

                        String requestBody = params.toString();

                        // The UTF-8 bytes of {"id": id} match the content type returned by
                        // getBodyContentType.
                        return requestBody == null ? null : requestBody.getBytes(StandardCharsets.UTF_8);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HTTPMethods httpMethods = new HTTPMethods(mContext);
                    Map<String, String> params = httpMethods.getJSONHeaders();
                    return params;
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String jsonString = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        JSONObject jsonObject = new JSONObject(jsonString);
                        Log.i("<<json>>", jsonObject.toString());
                        return Response.success(jsonString,
                                HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Queued on the shared application queue. If building or queueing throws, the catch
            // only logs the exception.
            DralalixAppApplication.getRequestQueue().add(stringRequest);
        } catch (Exception e) {
            Log.e("", "" + e.getLocalizedMessage());
        }
    }
}
