/*
 * Single shared gateway that loads, marks as read and deletes notifications over HTTP. Each public
 * call starts its own AsyncTask: the request runs in doInBackground, and the JSON reply is read in
 * onPostExecute on the main thread, where the matching callback is invoked. Both delete entry
 * points funnel into one private method. The two delete entry points differ only in how the ids
 * are turned into a string.
 */
package com.dralalix.sureifylib.slidemenu.notification.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.notification.model.Notification;
import com.dralalix.sureifylib.slidemenu.notification.view.callback.DeleteNotificationCallback;
import com.dralalix.sureifylib.slidemenu.notification.view.callback.LoadNotificationsCallback;
import com.dralalix.sureifylib.slidemenu.notification.view.callback.UpdateNotificationReadStatusCallback;
import com.dralalix.sureifylib.utils.Config;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsRepository {
    private final String TAG = NotificationsRepository.class.getSimpleName();
    private static NotificationsRepository notificationsRepository;

    private NotificationsRepository() {
    }
    /**
     * Synchronized, so two threads calling this for the first time cannot create two instances.
     */
    public static synchronized NotificationsRepository getInstance() {
        if (notificationsRepository == null) {
            notificationsRepository = new NotificationsRepository();
        }
        return notificationsRepository;
    }

    /**
     * The page and limit go straight into the query string. For example, page 2 with limit 20
     * requests GET_NOTIFICATIONS + "?page=2&limit=20". The listener is called only if parsing and
     * the callback itself do not throw. An exception there is logged and the listener gets
     * nothing.
     */
    public void getAllNotifications(Context context, final LoadNotificationsCallback listener, final int pageNumber, final int limit) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                HTTPMethods httpMethods = new HTTPMethods(context);
                return httpMethods.GET(Config.GET_NOTIFICATIONS + "?page=" + pageNumber + "&limit=" + limit, new HashMap<String, String>());
            }

            @Override
            protected void onPostExecute(String response) {
                try {
                    ArrayList<Notification> notifications = parseNotificationsResponse(response);
                    listener.onNotificationsLoaded(notifications);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }

            }
        }.execute();
    }

    /**
     * Has three outcomes. It returns null only when the first error's detail is "Invalid Access
     * Token". It returns the parsed list when a "data" object is present. In every other case,
     * including other errors, malformed JSON and a missing key, it returns an empty list.
     */
    private ArrayList<Notification> parseNotificationsResponse(String response) {
        ArrayList<Notification> notifications = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.has("errors")) {
                JSONArray errorsJsonArray = jsonObject.getJSONArray("errors");
                // Only the first entry in the errors array is examined.
                JSONObject jsonObject1 = errorsJsonArray.getJSONObject(0);
                String errorMessage = jsonObject1.getString("detail");
                if (errorMessage.equals("Invalid Access Token")) {
                    notifications = null;
                }

            } else if (jsonObject.has("data")) {
                JSONObject response1 = jsonObject.getJSONObject("data");

                // The runtime type is built explicitly because generic type information is erased,
                // and Gson would otherwise not know the list's element type.
                Type type = TypeToken.getParameterized(ArrayList.class, Notification.class).getType();
                Gson gson = new Gson();
                notifications = gson.fromJson(response1.getJSONArray("notifications").toString(), type);
            }

        } catch (JSONException e) {
            Log.e(TAG, "Invalid Json format");
        } catch (Exception e) {
            Log.e(TAG, "Invalid Response");
        }
        return notifications;
    }
    /*
     * Marks the notification as read by the user
     */
    public void updateReadStatus(String logIds, Context context, final UpdateNotificationReadStatusCallback callback) {
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("log_id", logIds);

        final HTTPMethods httpMethods = new HTTPMethods(context);

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return httpMethods.httpPost(Config.GET_NOTIFICATIONS_READ, headers);
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                try {
                    // A null reply is replaced by "", which fails to parse and ends up in the
                    // JSONException branch, so no callback is made.
                    JSONObject jsonObject = new JSONObject(response != null ? response : "");
                    if (jsonObject.has("status")) {
                        int status = jsonObject.optInt("status");
                        // Only a status of exactly 1 counts as success, so 0 and any other value
                        // report false.
                        boolean result = status == 1;

                        if (callback != null) {
                            callback.onUpdate(result);
                        }

                    }

                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }.execute();
    }

    /**
     * Shared by both public delete methods. The ids string is sent as the "notification_log_ids"
     * header. The listener hears back only when the reply parses and contains "status", and it
     * receives true only for status 1.
     */
    private void delete(String logIds, Context context, final DeleteNotificationCallback listener) {
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("notification_log_ids", logIds);

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                HTTPMethods httpMethods = new HTTPMethods(context);
                return httpMethods.httpPost(Config.DELETE_NOTIFICATIONS, headers);
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                try {
                    JSONObject responseJSON = new JSONObject(response != null ? response : "");

                    if (responseJSON.has("status")) {
                        int status = responseJSON.optInt("status");
                        boolean isDeleted = status == 1;
                        listener.onDeletion(isDeleted);
                    }

                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }.execute();
    }

    public void deleteNotification(String logId, Context context, final DeleteNotificationCallback listener) {
        delete(logId, context, listener);
    }

    /**
     * Serializes the list as a JSON array before sending. For example, ids 3 and 7 become the
     * header value "[3,7]", whereas deleteNotification sends a single id unchanged.
     */
    public void deleteNotifications(ArrayList<Integer> logIds, Context context, final DeleteNotificationCallback listener) {
        Gson gson = new Gson();
        String logIdsJsonArray = gson.toJson(logIds);
        delete(logIdsJsonArray, context, listener);
    }
}
