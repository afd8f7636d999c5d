/*
 * Runs the network calls behind a checklist screen and hands each result back through
 * WriteBudgetInterface, which the Context passed to the constructor must implement. Each network
 * method first shows a shared modal progress dialog, then sends a request and dismisses the dialog
 * from its response and error callbacks. Fetch, start, quit and complete go through the
 * application's Volley request queue, while delete goes through a Retrofit service. JSON replies
 * are turned into FinacialDTO lists or checked for a "status" of "200", compared ignoring case,
 * before the matching callback fires. showCheklistData makes no request; it only parses a task
 * array the caller already holds.
 */
package com.dralalix.sureifylib.slidemenu.checklist.viewmodel;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.dralalix.sureifylib.slidemenu.checklist.dto.FinacialDTO;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.transport.RetroServiceManager;
import com.dralalix.sureifylib.transport.DralalixAPIClient;
import com.dralalix.sureifylib.utils.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class WriteBudgetDetailsViewModel {
    private FontUtil fontUtils;
    /**
     * Used for the dialog, toasts, string resources, request headers and the DataController, so it
     * must stay valid while a request is in flight.
     */
    private Context mContext;
    /**
     * Created lazily by showProgress and reused by every request, so overlapping calls share one
     * indicator and the first reply to arrive hides it for all of them.
     */
    private ProgressDialog progressDialog;
    private List<FinacialDTO> financialDataList = new ArrayList<>();
    /**
     * Receives every result, and is the same object as mContext, cast once in the constructor.
     */
    private WriteBudgetInterface writeBudgetInterface;

    public WriteBudgetDetailsViewModel(Context mContext) {
        this.mContext = mContext;
        fontUtils = new FontUtil(mContext);
        // Throws ClassCastException here, at construction, if the Context does not implement
        // WriteBudgetInterface.
        writeBudgetInterface = (WriteBudgetInterface) mContext;
    }

    /**
     * Fetches the task list with a GET whose query always carries id=1. It maps data.tasks into
     * FinacialDTOs and passes them on with an empty status string. When "data" or "tasks" is
     * missing, no callback fires, but the dialog is still dismissed.
     */
    public void getCheckListTasksData() {
        showProgress();
        try {
            // Volley runs the request on its own worker threads and delivers onResponse and
            // onErrorResponse back on the main thread, which is what lets those listeners touch
            // the dialog.
            DralalixAppApplication.getRequestQueue().add(new StringRequest(Request.Method.GET, Config.GET_CHECKLIST_DATA + "?id=1"
                    , new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("LOG_VOLLEY", response);
                    try {


                        JSONObject jsonObject = new JSONObject(response);
                        // Missing keys skip the callback silently rather than reporting an error.
                        // For example, {"data":{}} produces no list at all.
                        if (jsonObject.has("data")) {
                            jsonObject = jsonObject.getJSONObject("data");
                            if (jsonObject.has("tasks")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("tasks");
                                List<FinacialDTO> financialDataList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    FinacialDTO financialDTO = new FinacialDTO();
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    if (object.has("id")) {
                                        // Both fields are optional per item, so an item without
                                        // them is still added with whatever defaults FinacialDTO
                                        // gives.
                                        financialDTO.id = object.getString("id");
                                    }
                                    if (object.has("name")) {
                                        // Here the task name lands in header, whereas
                                        // showCheklistData stores the same key in name.
                                        financialDTO.header = object.getString("name");
                                    }
                                    financialDataList.add(financialDTO);
                                }
                                writeBudgetInterface.budgetInterface(financialDataList, "");
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached after both a successful parse and a JSONException, so a malformed
                    // body still clears the dialog.
                    dismissProgressbar();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("LOG_VOLLEY", error.toString());
                    dismissProgressbar();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return super.getParams();
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Headers are rebuilt from HTTPMethods on each call, so any change in what it
                    // returns applies to the next request.
                    return new HTTPMethods(mContext).getJSONHeaders();
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String json = new String(
                                response.data, HttpHeaderParser.parseCharset(response.headers));
                        JSONObject o = new JSONObject(json);
                        Log.i("<<json>>", o.toString());
                        return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            });

        } catch (Exception e) {
            Log.e("", e.getLocalizedMessage() + "");
        }
    }

    /**
     * Must run on the main thread because it touches a dialog. Making the dialog non-cancelable
     * stops the user from closing it with back or an outside tap, so only dismissProgressbar can
     * hide it.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext, R.style.MyAlertDialogStyle);
        }

        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();
    }

    private void dismissProgressbar() {
        // The guard makes extra calls harmless: dismissing when no dialog exists or it is already
        // hidden does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Sends {"id": ids} through Retrofit. On an HTTP success whose JSON "status" is "200", it
     * shows a toast and calls deleteData. Every other outcome only hides the dialog, with no
     * callback.
     */
    public void deleteCheklistItem(String ids) {


        showProgress();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", ids);
        } catch (Exception e) {

        }
        DralalixAPIClient service = null;
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody dataBody = RequestBody.create(type, jsonObject.toString());
        // A fresh Retrofit instance and service proxy are built on each call rather than kept in a
        // field.
        Retrofit retrofit = RetroServiceManager.getRetrofitGet(null);
        service = retrofit.create(DralalixAPIClient.class);
        Call<ResponseBody> call;

        call = service.deleteChecklistItem("application/json", dataBody);
        // enqueue runs the call asynchronously, and on Android Retrofit delivers onResponse and
        // onFailure on the main thread.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                dismissProgressbar();
                // True only for HTTP 2xx codes; other codes never reach the body parsing below.
                if (response.isSuccessful()) {

                    ResponseBody responseBody = response.body();
                    try {
                        String responseString = responseBody.string();

                        JSONObject jsonObject1 = new JSONObject(responseString);
                        // A body without "status" defaults to "0" and fails the check. For
                        // example, {"message":"ok"} gives status "0", so neither the toast nor
                        // deleteData fires.
                        String status = jsonObject1.optString("status", "0");
                        if (status.equalsIgnoreCase("200")) {
                            Toast.makeText(mContext, "" + mContext.getResources()
                                    .getString(R.string.data_deleted_successfully), Toast.LENGTH_SHORT).show();
                            writeBudgetInterface.deleteData();
                        }
                    } catch (Exception e) {
                    }
                    // The dialog was already hidden at the top of onResponse, so this repeat is a
                    // no-op through the isShowing guard.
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
     * Works synchronously on the caller's thread and shows no dialog. It parses
     * financialDTO.tasksArray as JSON array text into items carrying id, name and status, then
     * forwards them together with the caller's status. Text that is not a JSON array is printed as
     * a stack trace, and no callback fires.
     */
    public void showCheklistData(final FinacialDTO financialDTO, final String status) {

        try {
            JSONArray jsonArray = new JSONArray(financialDTO.tasksArray);
            List<FinacialDTO> financialDataList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                FinacialDTO financialAddDTO = new FinacialDTO();
                JSONObject object = jsonArray.getJSONObject(i);
                if (object.has("id")) {
                    financialAddDTO.id = object.getString("id");
                }
                if (object.has("name")) {
                    financialAddDTO.name = object.getString("name");
                }

                if (object.has("status")) {
                    financialAddDTO.status = object.getString("status");
                }
                financialDataList.add(financialAddDTO);
            }
            writeBudgetInterface.budgetInterface(financialDataList, status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts {"id", "start_time"} to the add endpoint. When the reply's "status" is "200", it shows
     * a toast and calls startChallengeIf.
     */
    public void startChallenge(final String id) {

        showProgress();
        try {
            DralalixAppApplication.getRequestQueue().add(new StringRequest(Request.Method.POST, Config.GET_CHECKLIST_ADD_DATA
                    , new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("LOG_VOLLEY", response);
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("status")) {

                            String currentString = jsonObject.getString("status");
                            if (currentString.equalsIgnoreCase("200")) {
                                Toast.makeText(mContext, "" + mContext.getResources()
                                        .getString(R.string.stated_succesfully), Toast.LENGTH_SHORT).show();
                                writeBudgetInterface.startChallengeIf();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dismissProgressbar();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("LOG_VOLLEY", error.toString());
                    dismissProgressbar();
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {

                        JSONObject requestData = new JSONObject();
                        final Date date = Calendar.getInstance().getTime();
                        // Locale.ENGLISH keeps the digits ASCII whatever the device language. The
                        // pattern gives a zero-padded 24-hour time, so a quarter past nine in the
                        // evening reads 21:15:00, in the device's default time zone.
                        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        final String startTime = dateFormat.format(date);

                        requestData.put("id", id);
                        requestData.put("start_time", startTime);

                        return requestData == null ? null : requestData.toString().getBytes("utf-8");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Reached only when building the JSON or encoding it fails, in which case
                    // Volley sends the POST with no body.
                    return null;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new HTTPMethods(mContext).getJSONHeaders();
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        // Records the event as soon as Volley hands over a non-error response,
                        // before the body is checked, so it is saved even when the reply later
                        // fails to parse or carries a status other than "200".
                        DataController controllerDB = new DataController(mContext);
                        controllerDB.saveEvent("selected_deadline");

                        String json = new String(
                                response.data, HttpHeaderParser.parseCharset(response.headers));
                        JSONObject o = new JSONObject(json);
                        Log.i("<<json>>", o.toString());
                        return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            });


        } catch (Exception e) {
            Log.e("", e.getLocalizedMessage() + "");
        }
    }


    /**
     * Hits the same endpoint as startChallenge but sends "quit": true instead of a start time. A
     * "200" status only calls quit(), with no toast and no saved event.
     */
    public void quitCheckList(final String id) {

        showProgress();

        try {
            DralalixAppApplication.getRequestQueue().add(new StringRequest(Request.Method.POST, Config.GET_CHECKLIST_ADD_DATA
                    , new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("LOG_VOLLEY", response);
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("status")) {

                            String currentString = jsonObject.getString("status");
                            if (currentString.equalsIgnoreCase("200")) {
                                writeBudgetInterface.quit();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dismissProgressbar();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("LOG_VOLLEY", error.toString());
                    dismissProgressbar();
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {

                        JSONObject requestData = new JSONObject();

                        requestData.put("id", id);

                        // Stored as a JSON boolean, so the body reads {"id":"…","quit":true}
                        // rather than a quoted string.
                        requestData.put("quit", true);

                        return requestData == null ? null : requestData.toString().getBytes("utf-8");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new HTTPMethods(mContext).getJSONHeaders();
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {


                        String json = new String(
                                response.data, HttpHeaderParser.parseCharset(response.headers));
                        JSONObject o = new JSONObject(json);
                        Log.i("<<json>>", o.toString());
                        return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            });


        } catch (Exception e) {
            Log.e("", e.getLocalizedMessage() + "");

        }
    }


    /**
     * Posts the challenge id plus the chosen task ids to the completion endpoint. Every failure
     * path ends in onError, with an empty detail unless the server sent an errors array.
     */
    public void completeChallenge(final String id, final JSONArray selecteItemsArray) {

        showProgress();
        try {
            DralalixAppApplication.getRequestQueue().add(new StringRequest(Request.Method.POST, Config.GET_CHECKLIST_COMPLETION
                    , new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("LOG_VOLLEY", response);
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("status")) {

                            // Only a "200" status with a data object leads to the dialog
                            String currentString = jsonObject.getString("status");
                            // Reached only when a "status" key exists. A reply that has "errors"
                            // but also a "status" is handled here, and its errors array is never
                            // read.
                            if (currentString.equalsIgnoreCase("200") && jsonObject.has("data")) {
                                try {
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                    String description = jsonObject1.getString("description");
                                    // getString coerces numbers, so "points": 25 arrives as "25".
                                    // If either key is missing, it throws into the catch below,
                                    // which reports completedData and then onError("").
                                    String points = jsonObject1.getString("points");
                                    writeBudgetInterface.completeShowingDialog(description, points);

                                } catch (Exception e) {
                                    writeBudgetInterface.completedData();

                                    if (writeBudgetInterface != null) {
                                        writeBudgetInterface.onError("");
                                    }
                                }
                            } else {
                                writeBudgetInterface.completedData();
                                if (writeBudgetInterface != null) {
                                    writeBudgetInterface.onError("");
                                }
                            }
                        } else if (jsonObject.has("errors")) {

                            JSONArray jsonArray = jsonObject.getJSONArray("errors");

                            String errorTitle = "";

                            // An empty errors array, or a first entry without "detail", leaves
                            // errorTitle as "", because optString returns "" for a missing key.
                            if (jsonArray.length() > 0) {
                                JSONObject object = jsonArray.getJSONObject(0);
                                if (object != null) {
                                    errorTitle = object.optString("detail");
                                }
                            }
                            if (writeBudgetInterface != null) {
                                writeBudgetInterface.onError(errorTitle);
                            }
                        } else {
                            if (writeBudgetInterface != null) {
                                writeBudgetInterface.onError("");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        if (writeBudgetInterface != null) {
                            writeBudgetInterface.onError("");
                        }
                    }
                    dismissProgressbar();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Covers network failures, non-success HTTP codes, and ParseError from
                    // parseNetworkResponse alike, all surfacing as onError with no detail.
                    Log.e("LOG_VOLLEY", error.toString());

                    if (writeBudgetInterface != null) {
                        writeBudgetInterface.onError("");
                    }
                    dismissProgressbar();
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {

                        JSONObject requestData = new JSONObject();

                        requestData.put("id", id);
                        // The array is nested as-is, so for example ["3","7"] is sent as
                        // "task_ids":["3","7"].
                        requestData.put("task_ids", selecteItemsArray);

                        return requestData == null ? null : requestData.toString().getBytes("utf-8");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new HTTPMethods(mContext).getJSONHeaders();
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {


                        String json = new String(
                                response.data, HttpHeaderParser.parseCharset(response.headers));
                        JSONObject o = new JSONObject(json);
                        Log.i("<<json>>", o.toString());
                        return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            });


        } catch (Exception e) {
            Log.e("", e.getLocalizedMessage() + "");

        }
    }

    /**
     * Implemented by the Context, and every result of this class arrives through it on the main
     * thread, apart from showCheklistData, which calls it on the caller's thread.
     */
    public interface WriteBudgetInterface {
        /**
         * Receives the parsed items together with a status string, which is "" after a fetch and
         * the caller's value after showCheklistData.
         */
        void budgetInterface(List<FinacialDTO> data, String status);

        void deleteData();

        void startChallengeIf();

        void completedData();

        void completeShowingDialog(String description, String points);

        void quit();

        /**
         * The detail may be an empty string whenever the server gives no readable error.
         */
        void onError(String errorDetail);
    }
}
