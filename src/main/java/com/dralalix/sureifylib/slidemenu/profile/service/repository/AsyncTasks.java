/*
 * Holds the background tasks behind the profile screens. Each task makes one HTTP call on a worker
 * thread in doInBackground, then reads the JSON reply on the main thread in onPostExecute and
 * passes the outcome to its callback. Most replies follow one shape: a "type", "data" or "status"
 * key means success, and otherwise the first entry of an "errors" array carries "detail" or "msg".
 * A JSONException while reading is sent to ErrorEventLog, and in most tasks a finally block calls
 * the callback on every path. The tasks share no state; each reads its inputs from constructor
 * fields, execute arguments or shared preferences.
 */
package com.dralalix.sureifylib.slidemenu.profile.service.repository;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.GraphDashboard;
import com.dralalix.sureifylib.slidemenu.myLife.main.MyLifeEvents;
import com.dralalix.sureifylib.slidemenu.profile.view.callback.EditUserInfoCallback;
import com.dralalix.sureifylib.slidemenu.profile.view.callback.EditUserPhoneInfoCallback;
import com.dralalix.sureifylib.slidemenu.profile.view.callback.FacebookTokenSavedCallback;
import com.dralalix.sureifylib.slidemenu.profile.view.callback.GetUserInfoCallback;
import com.dralalix.sureifylib.slidemenu.profile.view.callback.SendEmailOTPCallback;
import com.dralalix.sureifylib.slidemenu.profile.view.callback.UpdatePasswordCallback;
import com.dralalix.sureifylib.slidemenu.profile.view.callback.UploadProfilePictureCallback;
import com.dralalix.sureifylib.slidemenu.profile.view.callback.VerifyEmailOTPCallback;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.SessionManager;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncTasks {
    private static final String TAG = AsyncTasks.class.getSimpleName();

    /**
     * Posts the given params to the password endpoint. The callback gets the server's success
     * message, or null in every other case; error replies are shown here in a dialog instead of
     * being passed on.
     */
    protected static class UpdatePassword extends AsyncTask<String, Void, String> {
        private UpdatePasswordCallback callback;
        private Activity activity;
        HashMap<String, String> params;

        protected UpdatePassword(Activity mActivity, HashMap<String, String> params, UpdatePasswordCallback mCallback) {
            this.activity = mActivity;
            this.params = params;
            this.callback = mCallback;
        }

        @Override
        protected String doInBackground(String... args) {
            HTTPMethods passwordHttp = new HTTPMethods(activity);
            // The execute arguments are unused, because the endpoint comes from Config.
            return passwordHttp.httpPost(Config.CLIENT_UPDATE_PASSWORD, params);
        }

        @Override
        protected void onPostExecute(String jsonString) {

            String message = null;

            try {
                // The reply is acted on only while the device reports a connection. Offline or
                // with a null reply, the generic technical-difficulties alert is shown and message
                // stays null.
                if (jsonString != null && Utils.isConnected(activity)) {
                    final JSONObject jsonObj = new JSONObject(jsonString);

                    // A "data" key marks success. The event is saved before "message" is read, so
                    // it is recorded even if "message" is missing and parsing then fails.
                    if (jsonObj.has("data")) {
                        DataController dataController = new DataController(activity);
                        dataController.saveEvent("updated_password");
                        message = jsonObj.getJSONObject("data").getString("message");
                    } else {
                        // Without "data" the reply must hold an "errors" array; a reply with
                        // neither throws JSONException and is logged below. Only the first error
                        // is shown, with "msg" preferred over "detail". If it has neither, the
                        // dialog opens with no message, and message stays null either way.
                        JSONArray errorsArray = jsonObj.getJSONArray("errors");
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
                        if (errorsArray.getJSONObject(0).has("msg")) {
                            alertDialog.setMessage(errorsArray.getJSONObject(0).getString("msg"));
                        } else if (errorsArray.getJSONObject(0).has("detail")) {
                            alertDialog.setMessage(errorsArray.getJSONObject(0).getString("detail"));
                        }
                        alertDialog.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                    }

                } else {
                    Utils.techDifficultiesAlert(activity);
                }

            } catch (JSONException e) {
                // The error log gets the endpoint and the full stack trace. It runs on the thread
                // pool, not the serial executor, so it is not queued behind other tasks started
                // with execute().
                String errorMsg = Log.getStackTraceString(e);
                HashMap<String, String> errorParams = new HashMap<>();
                errorParams.put("source", "UpdatePassword API : " + Config.CLIENT_UPDATE_PASSWORD);
                errorParams.put("message", errorMsg);
                new ErrorEventLog(activity, errorParams, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } catch (Exception ignored) {
            } finally {
                // Runs on every path, including swallowed non-JSON exceptions. A null message
                // therefore covers offline, null replies, error replies and parse failures alike.
                callback.onUpdating(message);
            }
        }
    }

    /**
     * Fetches from the URL given as the first execute argument and passes the raw reply to the
     * callback unparsed, possibly null. It must be started with at least one argument, or args[0]
     * throws.
     */
    protected static class GetUserInfo extends AsyncTask<String, Void, String> {
        private GetUserInfoCallback callback;
        private Activity activity;

        public GetUserInfo(Activity mActivity, GetUserInfoCallback mCallback) {
            this.activity = mActivity;
            this.callback = mCallback;
        }

        @Override
        protected String doInBackground(String... args) {
            HTTPMethods recoverHttp = new HTTPMethods(activity);
            return recoverHttp.GET(args[0], null);
        }

        @Override
        protected void onPostExecute(String jsonString) {
            callback.onFetching(jsonString);
        }
    }

    /**
     * PUTs the edits to the URL in args[0]. On success it closes the calling activity with
     * RESULT_OK and the edited details as extras; on an error reply the callback gets the first
     * error's detail.
     */
    protected static class EditUserInfo extends AsyncTask<String, Void, String> {
        private EditUserInfoCallback callback;
        private Activity activity;
        private HashMap<String, String> params;

        public EditUserInfo(Activity mActivity, HashMap<String, String> params, EditUserInfoCallback mCallback) {
            this.activity = mActivity;
            this.params = params;
            this.callback = mCallback;
        }

        @Override
        protected String doInBackground(String... args) {

            HTTPMethods editHttp = new HTTPMethods(activity);
            return editHttp.PUT(args[0], params);
        }

        @Override
        protected void onPostExecute(String jsonString) {

            String message = null;

            try {
                // Connectivity is not checked here; only a null reply triggers the alert.
                if (jsonString != null) {
                    final JSONObject jsonObj = new JSONObject(jsonString);

                    if (jsonObj.has("type")) {
                        JSONObject editedUserDetails = new JSONObject();
                        JSONObject dataObj = jsonObj.optJSONObject("data");

                        editedUserDetails.put("email", params.get("email"));

                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("edited_details", editedUserDetails.toString());
                        // Falls back to "Changes saved!" when there is no data object or it has no "message".
                        returnIntent.putExtra("message", dataObj != null ? dataObj.optString("message", "Changes saved!") : "Changes saved!");
                        activity.setResult(Activity.RESULT_OK, returnIntent);
                        activity.finish();
                    } else {
                        // Error path: message takes the first error's detail. A reply without
                        // "errors", or whose first error lacks "detail", throws and is logged.
                        JSONArray errorsArray = jsonObj.getJSONArray("errors");
                        message = errorsArray.getJSONObject(0).getString("detail");
                    }

                } else {
                    Utils.techDifficultiesAlert(activity);
                }

            } catch (JSONException e) {
                String errorMsg = Log.getStackTraceString(e);
                HashMap<String, String> errorParams = new HashMap<>();
                errorParams.put("source", "EditUserInfoActivity API : " + Config.ACCOUNT_URL);
                errorParams.put("message", errorMsg);
                new ErrorEventLog(activity, errorParams, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } catch (Exception ignored) {
            } finally {
                // The event is chosen only by whether the submitted params contain "phone".
                // Because it sits in finally, it is saved on every outcome, including null replies
                // and error replies.
                if (new JSONObject(params).has("phone")) {
                    DataController dataController = new DataController(activity);
                    dataController.saveEvent("updated_contact_phone_number");
                } else {
                    DataController dataController = new DataController(activity);
                    dataController.saveEvent("updated_email_info");
                }
                // message is null after success or a parse failure; it is set only from an error
                // detail.
                callback.onEditing(message);
            }
        }
    }

    /**
     * Same PUT as EditUserInfo, but the activity stays open. The outcome goes back through
     * onEditing, a "type" key marking success: the server message, or "Changes Saved!" on success;
     * the first error's detail on failure; null when "data" is absent or parsing fails.
     */
    protected static class EditUserPhoneInfo extends AsyncTask<String, Void, String> {
        private EditUserPhoneInfoCallback callback;
        private Activity activity;
        private HashMap<String, String> params;

        public EditUserPhoneInfo(Activity mActivity, HashMap<String, String> params, EditUserPhoneInfoCallback mCallback) {
            this.activity = mActivity;
            this.params = params;
            this.callback = mCallback;
        }

        @Override
        protected String doInBackground(String... args) {

            HTTPMethods editHttp = new HTTPMethods(activity);
            return editHttp.PUT(args[0], params);
        }

        @Override
        protected void onPostExecute(String jsonString) {

            String message = null;
            boolean success = false;

            try {
                // Here a missing connection is also treated like a null reply: the alert is shown
                // and the callback gets false with a null message.
                if (jsonString != null && Utils.isConnected(activity)) {
                    final JSONObject jsonObj = new JSONObject(jsonString);

                    if (jsonObj.has("type")) {
                        // success is set before "data" is read, so a "type" reply reports true
                        // even when no message is found.
                        success = true;
                        JSONObject dataObj = jsonObj.optJSONObject("data");

                        if (dataObj != null) {
                            message = dataObj.optString("message", "Changes Saved!");
                        }
                    } else {
                        JSONArray errorsArray = jsonObj.getJSONArray("errors");
                        message = errorsArray.getJSONObject(0).getString("detail");
                    }

                } else {
                    Utils.techDifficultiesAlert(activity);
                }

            } catch (JSONException e) {
                String errorMsg = Log.getStackTraceString(e);
                HashMap<String, String> errorParams = new HashMap<>();
                errorParams.put("source", "EditUserInfo API : " + Config.ACCOUNT_URL);
                errorParams.put("message", errorMsg);
                new ErrorEventLog(activity, errorParams, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } catch (Exception ignored) {
            } finally {
                // success is false for offline, null replies, error replies and parse failures.
                callback.onEditing(success, message);
            }
        }
    }

    /**
     * Posts a base64-style encoded image string along with session and organization credentials.
     * It reports a status flag plus either the new image URL or an error detail.
     */
    protected static class UploadProfileImage extends AsyncTask<String, Void, String> {

        private UploadProfilePictureCallback callback;
        private Activity activity;
        private String encodedImage;

        public UploadProfileImage(Activity mActivity, String thumbnailImage, UploadProfilePictureCallback mCallback) {
            this.activity = mActivity;
            this.encodedImage = thumbnailImage;
            this.callback = mCallback;
        }

        @Override
        protected String doInBackground(String... args) {
            HTTPMethods httpMethods = new HTTPMethods(activity);
            // Organization values come from the library's application context, while the access
            // token comes from the activity's own "user_details" preferences. Each stored value
            // passes through Utils.decrypt, starting from "" when the key is absent.
            SharedPreferences configSharedPref = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("save_config_info",
                    Context.MODE_PRIVATE);
            HashMap<String, String> headers = new HashMap<>();
            SharedPreferences userDetailsSharedPref = activity.getSharedPreferences("user_details",
                    Context.MODE_PRIVATE);

            headers.put("access-token", Utils.decrypt(userDetailsSharedPref.getString("access_token", "")));

            headers.put("organization_id", Utils.decrypt(configSharedPref.getString("organization_id_key", "")));
            headers.put("organization_access_token", Utils.decrypt(configSharedPref.getString("organization_access_token_key", "")));

            // Credentials travel two ways: tokens go in the headers, and the service username and
            // password go in the body params next to the image.
            HashMap<String, String> params = new HashMap<>();
            params.put("image", encodedImage);
            params.put("service_username", Utils.decrypt(configSharedPref.getString("auth_id_key", "")));
            params.put("service_password", Utils.decrypt(configSharedPref.getString("auth_password_key", "")));

            return httpMethods.httpPost(Config.PROFILE_PIC_UPLOAD_URL, params, headers);
        }

        @Override
        protected void onPostExecute(String jsonString) {

            String iconURL = null;
            boolean status = false;
            try {
                Context appContext = activity.getApplicationContext();
                // The reply is not checked for null before parsing. A null reply fails here and
                // lands in one of the catches, so the callback gets (false, null).
                JSONObject jsonobject = new JSONObject(jsonString);
                // On success the URL is read from data.message and status becomes true. On an
                // error reply iconURL holds the error text while status stays false, so callers
                // must check status before treating the string as a URL.
                if (jsonobject.has("type")) {
                    iconURL = jsonobject.getJSONObject("data").getString("message");
                    status = true;
                } else if (jsonobject.has("errors")) {
                    iconURL = jsonobject.getJSONArray("errors").getJSONObject(0).getString("detail");
                }
            } catch (JSONException e) {
                String errorMsg = Log.getStackTraceString(e);
                HashMap<String, String> errorParams = new HashMap<>();
                errorParams.put("source", "Profile Pic Upload API : " + Config.PROFILE_PIC_UPLOAD_URL);
                errorParams.put("message", errorMsg);
                new ErrorEventLog(activity, errorParams, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } catch (Exception ignored) {
            } finally {
                callback.onUploading(status, iconURL);
            }
        }
    }

    /**
     * Sends Facebook token data to the connect endpoint. On success it drives navigation from
     * marker keys the caller put in params; the callback is optional.
     */
    protected static class FacebookAccessTokenAPI extends AsyncTask<String, Void, String> {
        private Activity activity;
        private FacebookTokenSavedCallback callback;
        private HashMap<String, String> params;

        /**
         * With this constructor the callback stays null, so success shows only through the
         * marker-key navigation.
         */
        public FacebookAccessTokenAPI(Activity mActivity, HashMap<String, String> params) {
            this.activity = mActivity;
            this.params = params;
        }

        public FacebookAccessTokenAPI(Activity mActivity, HashMap<String, String> params, FacebookTokenSavedCallback mCallback) {
            this(mActivity, params);
            this.callback = mCallback;
        }

        @Override
        protected String doInBackground(String... args) {
            HTTPMethods httpMethods = new HTTPMethods(activity);
            // Writes into the caller's own map, since params holds the same object that was passed
            // in. A caller that reuses the map will find these two keys in it.
            params.put("user_time_zone", Utils.getUserTimezone());
            params.put("type", "android");
            return httpMethods.httpPost(Config.FB_CONNECT, params);
        }

        @Override
        protected void onPostExecute(String jsonString) {
            // A null reply shows the alert and returns without calling the callback.
            if (jsonString == null) {
                Utils.techDifficultiesAlert(activity);
                return;
            }
            try {
                final JSONObject jsonObj = new JSONObject(jsonString);
                // On an error reply a generic toast is shown and the callback is not called.
                // Preferences are cleared only when the first error's detail equals the
                // invalid-access-token string exactly.
                if (jsonObj.has("errors")) {
                    Toast.makeText(activity, R.string.facebook_api_error_text, Toast.LENGTH_LONG).show();
                    JSONObject errorObj = jsonObj.getJSONArray("errors").getJSONObject(0);
                    String detailText = activity.getResources().getString(R.string.invalid_access_token_text);
                    if (errorObj.getString("detail").equals(detailText)) {
                        Utils.clearAppSharedPreferences(activity);
                    }
                } else {
                    // "GraphDashboard" first creates a login session from name, email and
                    // fb_access_token, using "" for any that are absent. This branch and the next
                    // need the activity to be a SlidingMainActivity; otherwise the cast throws,
                    // and only JSONException is caught here.
                    if (params.containsKey("GraphDashboard")) {
                        new SessionManager(activity).createLoginSession(
                                params.containsKey("name") ? params.get("name") : "",
                                params.containsKey("email") ? params.get("email") : "",
                                params.containsKey("fb_access_token") ? params.get("fb_access_token") : ""
                        );
                        ((SlidingMainActivity) activity).switchContent(new GraphDashboard(true));
                    }
                    // Checked separately from "GraphDashboard", so params holding both keys switch
                    // content twice.
                    if (params.containsKey("MyLifeEvents")) {
                        ((SlidingMainActivity) activity).switchContent(new MyLifeEvents());
                    }

                    if (this.callback != null) {
                        this.callback.onFinished(true);
                    }

                    // Runs after the callback, so the callback sees the activity before back is
                    // pressed.
                    if (params.containsKey("shouldSync")) {
                        activity.onBackPressed();
                    }
                }

            } catch (JSONException e) {
                String errorMsg = Log.getStackTraceString(e);
                HashMap<String, String> errorParams = new HashMap<>();
                errorParams.put("source", "Profile Pic Upload API");
                errorParams.put("message", errorMsg);
                new ErrorEventLog(activity, errorParams, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
        }
    }

    /**
     * Asks the server to send an email OTP to emailId for the stored user. onSuccessBanner runs
     * only on a success reply, and onGenerating runs on every path.
     */
    protected static class GenerateEmailOTP extends AsyncTask<String, Void, String> {

        private Activity activity;
        private String emailId;
        private SendEmailOTPCallback callback;

        public GenerateEmailOTP(Activity mActivity, String emailId, SendEmailOTPCallback mCallback) {
            this.activity = mActivity;
            this.emailId = emailId;
            this.callback = mCallback;
        }

        @Override
        protected String doInBackground(String... args) {
            HTTPMethods verifyOTPHttp = new HTTPMethods(activity);
            // user_id is decrypted, while invitation_type is sent exactly as stored; both are ""
            // when absent.
            SharedPreferences sharedPreferences = activity.getSharedPreferences("personal_info", Context.MODE_PRIVATE);
            HashMap<String, String> params = new HashMap<>();
            params.put("resend_status", "1");
            params.put("auth_code_type", "2");
            params.put("user_id", Utils.decrypt(sharedPreferences.getString("user_id", "")));
            params.put("invitation_type", sharedPreferences.getString("invitation_type", ""));
            params.put("two_factor_type", "Email");
            params.put("email", emailId);
            return verifyOTPHttp.httpPost(Config.EMAIL_AUTH, params);
        }

        @Override
        protected void onPostExecute(String jsonString) {
            Context appContext = activity.getApplicationContext();
            try {
                if (jsonString != null && Utils.isConnected(activity)) {
                    JSONObject jsonobject = new JSONObject(jsonString);
                    // The first error's detail is shown as a toast. If it matches the
                    // invalid-access-token string, the app's preferences are cleared. A first
                    // error without "detail" throws and is logged.
                    if (jsonobject.has("errors")) {
                        JSONArray errorsArray = jsonobject.getJSONArray("errors");
                        JSONObject errorObj = errorsArray.getJSONObject(0);
                        Toast.makeText(appContext, errorObj.getString("detail"), Toast.LENGTH_LONG).show();
                        if (errorObj.getString("detail").equals(activity.getString(R.string.invalid_access_token_text))) {
                            Utils.clearAppSharedPreferences(activity);
                        }
                    } else if (jsonobject.has("status") && jsonobject.has("data")) {
                        JSONObject dataObj = jsonobject.getJSONObject("data");
                        // The banner text is data.msg, or "" when it is missing.
                        this.callback.onSuccessBanner(dataObj.optString("msg", ""));
                    }
                } else {
                    Utils.techDifficultiesAlert(activity);
                }
            } catch (JSONException e) {
                String errorMsg = Log.getStackTraceString(e);
                HashMap<String, String> errorParams = new HashMap<>();
                errorParams.put("source", "generate email OTP API : " + Config.EMAIL_AUTH);
                errorParams.put("message", errorMsg);
                new ErrorEventLog(activity, errorParams, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } catch (Exception ignored) {
            } finally {
                // Called last on every path, after any banner or toast.
                this.callback.onGenerating();
            }
        }
    }

    /**
     * Sends the entered OTP, with the same user fields GenerateEmailOTP uses, to the verify
     * endpoint. It reports a status flag plus an error message.
     */
    protected static class VerifyEmailOTP extends AsyncTask<String, Void, String> {

        private Activity activity;
        private String emailId;
        private String otp;
        private VerifyEmailOTPCallback callback;

        public VerifyEmailOTP(Activity mActivity, String emailId, String otp, VerifyEmailOTPCallback mCallback) {
            this.activity = mActivity;
            this.emailId = emailId;
            this.otp = otp;
            this.callback = mCallback;
        }

        @Override
        protected String doInBackground(String... args) {
            HTTPMethods verifyOTPHttp = new HTTPMethods(activity);
            HashMap<String, String> params = new HashMap<>();
            SharedPreferences sharedPreferences = activity.getSharedPreferences("personal_info", Context.MODE_PRIVATE);
            params.put("resend_status", "1");
            params.put("auth_code_type", "2");
            params.put("user_id", Utils.decrypt(sharedPreferences.getString("user_id", "")));
            params.put("invitation_type", sharedPreferences.getString("invitation_type", ""));
            params.put("two_factor_type", "Email");
            params.put("email", emailId);
            params.put("otp", otp);
            return verifyOTPHttp.httpPost(Config.EMAIL_AUTH_VERIFY, params);
        }

        @Override
        protected void onPostExecute(String jsonString) {
            boolean status = false;
            String message = null;
            try {
                if (jsonString != null && Utils.isConnected(activity)) {
                    JSONObject jsonobject = new JSONObject(jsonString);
                    if (jsonobject.has("errors")) {
                        JSONArray errorsArray = jsonobject.getJSONArray("errors");
                        JSONObject errorObj = errorsArray.getJSONObject(0);
                        // optString keeps a missing "detail" from throwing, so the token check
                        // cannot block the read of "msg". getString("msg") still throws when "msg"
                        // is absent; message then stays null and the error is logged.
                        if (errorObj.optString("detail").equals(activity.getString(R.string.invalid_access_token_text))) {
                            Utils.clearAppSharedPreferences(activity);
                        }
                        message = errorObj.getString("msg");
                    } else if (jsonobject.has("status") && jsonobject.has("data")) {
                        // On success message stays null.
                        status = true;
                    }
                } else {
                    Utils.techDifficultiesAlert(activity);
                }
            } catch (JSONException e) {
                String errorMsg = Log.getStackTraceString(e);
                HashMap<String, String> errorParams = new HashMap<>();
                errorParams.put("source", "generate email otp API : " + Config.EMAIL_AUTH);
                errorParams.put("message", errorMsg);
                new ErrorEventLog(activity, errorParams, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } catch (Exception ignored) {
            } finally {
                // Reached on every path. For example, {"errors":[{"msg":"Wrong code"}]} gives
                // (false, "Wrong code"), offline gives (false, null), and {"status":1,"data":{}}
                // gives (true, null).
                this.callback.onVerifying(status, message);
            }
        }
    }
}
