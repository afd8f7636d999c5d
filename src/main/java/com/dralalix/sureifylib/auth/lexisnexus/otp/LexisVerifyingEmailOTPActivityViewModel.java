/*
 * Backs the email OTP screen with two background HTTP calls: one checks a typed code, the other
 * asks the server to send the code again. Results come back through the VerifyOTP callbacks. Both
 * tasks read the stored "lexis_unique_id", so SharedPref is initialised in the constructor before
 * either can run. Each task shows the one shared progress dialog in onPreExecute on the UI thread,
 * posts in doInBackground, and then dismisses the dialog and dispatches the response in
 * onPostExecute. Any exception thrown while handling the response is sent to ErrorEventLog instead
 * of reaching the caller.
 */
package com.dralalix.sureifylib.auth.lexisnexus.otp;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;

import com.dralalix.sureifylib.Fcm.FcmServiceManager;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.SharedPref;
import com.dralalix.sureifylib.utils.Utils;
import com.dralalix.sureifylib.utils.UtilsTemp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class LexisVerifyingEmailOTPActivityViewModel {
    private VerifyOTP verifyOTP;
    private Context mContext;
    /**
     * One dialog shared by both tasks and created lazily on first use, so it is built from
     * mContext, which has to be able to show a dialog.
     */
    private ProgressDialog progress;
    private LexisVerifyingEmailOTPActivity lexisVerifyingEmailOTPActivity;

    public LexisVerifyingEmailOTPActivityViewModel(VerifyOTP verifyOTP, Context mContext, LexisVerifyingEmailOTPActivity lexisVerifyingEmailOTPActivity) {
        this.verifyOTP = verifyOTP;
        this.mContext = mContext;
        // Must run before any task starts, because doInBackground in both tasks reads
        // lexis_unique_id from SharedPref; a missing value is sent as an empty string.
        SharedPref.init(mContext);
        this.lexisVerifyingEmailOTPActivity = lexisVerifyingEmailOTPActivity;
    }

    /**
     * Each call creates a new task because an AsyncTask instance can be executed only once.
     */
    public void verifyEmailOTP(String otpText) {
        new VerifyEmailOTPApi(otpText).execute();
    }

    public void generateEmailOTP(String emailID) {
        new GenerateEmailOTPApi(emailID).execute();
    }

    /**
     * Sends the code with device and time details to the verify endpoint, and passes the raw
     * response body to verifyOtp without parsing it.
     */
    public class VerifyEmailOTPApi extends AsyncTask<String, Void, String> {

        public String otpText = "";

        public VerifyEmailOTPApi(String otpText) {
            this.otpText = otpText;
        }

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(mContext);
            HashMap<String, String> entity = new HashMap<String, String>();
            entity.put("otp", otpText);
            entity.put("unique_id", SharedPref.read("lexis_unique_id", ""));
            entity.put("user_timezone", UtilsTemp.getUserTimezone());
            WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
            entity.put("ip_address", ip);
            String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            entity.put("device_id", deviceId);
            entity.put("device_token", FcmServiceManager.getToken());
            entity.put("os", "Android");
            Calendar cal = Calendar.getInstance();
            // Locale.US keeps the digits ASCII whatever the device language; the time is in the
            // device's default zone, whose id is sent alongside as timezone_name.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            entity.put("current_date_time", sdf.format(cal.getTime()));
            entity.put("timezone_name", TimeZone.getDefault().getID());
            String response = httpMethods.httpPost(Config.LEXIS_OTP_VERIFY, entity);
            return response;
        }

        @Override
        protected void onPreExecute() {
            if (progress == null) {
                progress = new ProgressDialog(mContext, R.style.MyAlertDialogStyle);
            }
            progress.setMessage("Loading");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected void onPostExecute(String result) {
            if (progress != null) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }
            try {
                // Only a null result while offline gets the generic alert; a null result with a
                // connection, or any non-null body, goes straight to verifyOtp, so the callback
                // must cope with null.
                if (result == null && !Utils.isConnected(mContext)) {
                    Utils.techDifficultiesAlert(lexisVerifyingEmailOTPActivity);
                } else {
                    verifyOTP.verifyOtp(result);
                }
            } catch (Exception e) {
                String stackTrace = Log.getStackTraceString(e);
                HashMap<String, String> break_info = new HashMap<String, String>();
                break_info.put("source", "generate email otp API : " + Config.LEXIS_OTP_VERIFY);
                break_info.put("message", stackTrace);
                ErrorEventLog errorEventLog = new ErrorEventLog(lexisVerifyingEmailOTPActivity, break_info, true);
                errorEventLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                progress.dismiss();
            }
        }
    }

    /**
     * Asks the server to send the code again for the stored unique id, then parses the JSON reply.
     */
    private class GenerateEmailOTPApi extends AsyncTask<String, Void, String> {

        public String email = "";

        public GenerateEmailOTPApi(String emailid) {
            this.email = emailid;
        }

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(mContext);
            HashMap<String, String> entity = new HashMap<String, String>();
            entity.put("unique_id", SharedPref.read("lexis_unique_id", ""));
            String response = httpMethods.httpPost(Config.LEXIS_OTP_SEND_AGAIN, entity);
            return response;
        }

        @Override
        protected void onPreExecute() {
            if (progress == null) {
                progress = new ProgressDialog(mContext, R.style.MyAlertDialogStyle);
            }
            progress.setMessage("Loading");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Unlike verification, a null response shows the alert without checking
                // connectivity.
                if (result == null) {
                    Utils.techDifficultiesAlert(lexisVerifyingEmailOTPActivity);
                } else {

                    JSONObject jsonObject = new JSONObject(result);
                    // A reply may carry both description and errors; then the success banner is
                    // shown first and the error message right after.
                    if (jsonObject.has("description")) {
                        String description = jsonObject.optString("description");
                        verifyOTP.successMessageBanner(description);
                    }

                    if (jsonObject.has("errors")) {
                        // Only the first error's detail is shown; an empty errors array or a
                        // missing detail throws JSONException, which lands in the catch below.
                        JSONArray jsonArray = jsonObject.getJSONArray("errors");
                        JSONObject object = jsonArray.getJSONObject(0);
                        String errorMessageText = object.getString("detail");
                        verifyOTP.errorMessage(errorMessageText);
                    } else {
                        if (jsonObject.has("status")) {
                            jsonObject.has("data");
                        }
                    }

                }
            } catch (
                    Exception e) {
                String stackTrace = Log.getStackTraceString(e);
                HashMap<String, String> break_info = new HashMap<String, String>();
                break_info.put("source", "generate email otp API : " + Config.LEXIS_OTP_SEND_AGAIN);
                break_info.put("message", stackTrace);
                ErrorEventLog errorEventLog = new ErrorEventLog(lexisVerifyingEmailOTPActivity, break_info, true);
                errorEventLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                progress.dismiss();
            }
        }
    }

    /**
     * Implemented by the screen that uses this class; verifyOtp receives the raw verify response,
     * and the other two receive text ready to display.
     */
    public interface VerifyOTP {
        void verifyOtp(String message);

        void errorMessage(String message);

        void successMessageBanner(String description);
    }
}
