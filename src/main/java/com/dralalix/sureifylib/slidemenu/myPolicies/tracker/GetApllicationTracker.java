/*
 * Fetches the application tracker from the server and reports it through the
 * ApplicationTrackerCallback given at construction. Each call to getApplicationTracker queues one
 * GET. The parse step decodes the body, stores an encrypted copy for offline use, then turns the
 * body into a Tracker or an error object. HTTP and network errors reach onFailure with an empty
 * JSONObject through the error listener.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.modal.Tracker;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.IntTypeAdapter;
import com.dralalix.sureifylib.utils.LongTypeAdapter;
import com.dralalix.sureifylib.utils.Utils;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetApllicationTracker {
    /**
     * All results go to this callback, so it must be non-null by the time a reply arrives.
     */
    ApplicationTrackerCallback callback;

    public GetApllicationTracker(ApplicationTrackerCallback callback) {
        this.callback = callback;
    }


    public void getApplicationTracker() {

        try {

            // The listener only logs; results are delivered from parseNetworkResponse and
            // onErrorResponse.
            DralalixAppApplication.getRequestQueue().add(new StringRequest(Request.Method.GET, Config.APPLICATION_TRACK_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("LOG_VOLLEY", response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("LOG_VOLLEY", error.toString());
                    // This path passes no server error body, so the callback gets an empty object;
                    // it runs on the queue's delivery thread.
                    callback.onFailure(new JSONObject());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HTTPMethods httpMethods = new HTTPMethods(DralalixLib.applicationConfig.getAppContext());
                    Map<String, String> params;
                    params = httpMethods.getHeaders();
                    return params;
                }


                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    return super.getParams();
                }

                // Volley calls this on its network thread for replies it treats as successful, so
                // onSuccess and onFailure from here arrive off the main thread; callers must
                // switch threads before touching views.
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {

                    String parsed = "";

                    if (response != null) {

                        try {
                            parsed = new String(response.data, StandardCharsets.UTF_8);

                            // Keep an encrypted copy of the tracker for offline use
                            try {
                                SharedPreferences sharedPreferences = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("offlineDetails",
                                        Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();

                                // Only a non-empty body other than the text null replaces the
                                // stored copy; otherwise the previous copy is kept and commit
                                // writes no change.
                                if (!parsed.isEmpty() && !parsed.equals("null")) {
                                    String encParsed = Utils.encrypt(parsed);
                                    editor.putString("applicationtracker", encParsed);
                                }
                                // commit writes synchronously, so the copy is saved before parsing
                                // begins.
                                editor.commit();

                            } catch (Exception e) {

                            }
                        } catch (Exception e) {

                        }
                    }
                    // A body that is not a JSON object, or an empty errors array, goes to onFailure
                    // with an empty object. A body with neither key calls no callback.
                    try {

                        // Convert string response to JSONObject
                        JSONObject jsonObj = new JSONObject(parsed);
                        // "errors" is checked first, so a body with both keys goes to onFailure.
                        // An empty errors array throws and is caught below.
                        if (jsonObj.has("errors")) {
                            // Getting JSON Array node
                            JSONArray errors = jsonObj.getJSONArray("errors");

                            // Only the first error object is passed on, e.g.
                            // {"errors":[{"message":"x"},{"message":"y"}]} reports just
                            // {"message":"x"}.
                            JSONObject error = errors.getJSONObject(0);
                            callback.onFailure(error);

                        } else if (jsonObj.has("data")) {


                            // The custom adapters apply to primitive int and boxed Long fields of
                            // Tracker.
                            Gson gson = new GsonBuilder()
                                    .registerTypeAdapter(int.class, new IntTypeAdapter())
                                    .registerTypeAdapter(Long.class, new LongTypeAdapter())
                                    .create();

                            // optJSONObject gives null when data is JSON null or not an object, so
                            // onSuccess can receive null.
                            JSONObject trackerObject = jsonObj.optJSONObject("data");
                            Type type = new TypeToken<Tracker>() {
                            }.getType();
                            Tracker tracker = null;
                            if (trackerObject != null)
                                tracker = gson.fromJson(trackerObject.toString(), type);

                            callback.onSuccess(tracker);

                        }


                    } catch (Exception e) {

                        // An exception thrown by the callback's own onSuccess also lands here, so
                        // onFailure can follow onSuccess for the same reply.
                        Log.e("", "" + e.getLocalizedMessage());
                        callback.onFailure(new JSONObject());
                    }

                    // The raw body is still returned, so the listener above can log it.
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                }
            });
        } catch (Exception e) {

            // If building or queueing the request throws, the error is only logged and no callback
            // runs.
            Log.e("", "" + e.getLocalizedMessage());

        }

    }
}
