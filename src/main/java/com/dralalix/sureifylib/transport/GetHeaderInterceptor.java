/*
 * Adds a fixed set of headers to every OkHttp request that passes through it. intercept copies the
 * caller-supplied map first. It then appends decrypted credentials and access tokens from
 * SharedPreferences, date stamps, OS and device details, app version, client name and the session
 * id, and passes the rebuilt request down the chain. Preferences are re-read on every request, so
 * changed credentials or tokens apply to the next call without rebuilding the client.
 * DralalixLib.applicationConfig must hold an app context before the first request.
 */
package com.dralalix.sureifylib.transport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Base64;

import com.dralalix.sureifylib.config.APIManager;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.utils.Utils;
import com.dralalix.sureifylib.utils.UtilsTemp;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class GetHeaderInterceptor implements Interceptor {

    HashMap<String, String> headers;

    /**
     * A null map is replaced with an empty one, so the loop in intercept never sees null.
     */
    GetHeaderInterceptor(HashMap<String, String> headers) {
        this.headers = headers == null ? new HashMap<>() : headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        SharedPreferences pref = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("save_config_info", 0);

        Request.Builder requestBuilder = chain.request().newBuilder();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // addHeader appends rather than replaces, so a caller header that shares a name
                // with one added below is sent twice.
                requestBuilder.addHeader(entry.getKey().toString(), entry.getValue().toString());
            }
        }

        requestBuilder.addHeader("service_username", Utils.decrypt(pref.getString("auth_id_key", "")));
        requestBuilder.addHeader("service_password", Utils.decrypt(pref.getString("auth_password_key", "")));
        // The value is Base64 of id + ":" + password with NO_WRAP, so no line break enters the
        // header. For example, id a and password b encode "a:b" to YTpi.
        requestBuilder.addHeader("Authorization", "Basic " + Base64.encodeToString((Utils.decrypt(pref.getString("auth_id_key", "")) + ":" + Utils.decrypt(pref.getString("auth_password_key", ""))).getBytes(), Base64.NO_WRAP));
        requestBuilder.addHeader("Accept", "application/x-www-form-urlencoded");
        requestBuilder.addHeader("Content-Type", "application/x-www-form-urlencoded");
        Context context = DralalixLib.applicationConfig.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("personal_info", Context.MODE_PRIVATE);
        requestBuilder.addHeader("invitation_type", sharedPreferences.getString("invitation_type", ""));
        SharedPreferences pref3 = context.getSharedPreferences("user_details", 0);
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // If decryption throws, the exception is swallowed and the request proceeds without the
        // access token headers.
        try {
            // The same token is sent under both a hyphenated and an underscored name.
            requestBuilder.addHeader("access-token", UtilsTemp.decrypt(pref3.getString("access_token", "")));
            requestBuilder.addHeader("access_token", UtilsTemp.decrypt(pref3.getString("access_token", "")));
        } catch (Exception exp) {

        }
        requestBuilder.addHeader("user_time_zone", UtilsTemp.getUserTimezone());
        // Both stamps come from one Calendar reading formatted in the device's default time zone,
        // so the date and date-time always describe the same instant.
        final Calendar cal = Calendar.getInstance();
        // Locale.US keeps the formatted digits ASCII whatever the device locale is.
        @SuppressLint("SimpleDateFormat") String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());
        @SuppressLint("SimpleDateFormat") String currentDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(cal.getTime());
        requestBuilder.addHeader("current_date_time", currentDateTime);
        requestBuilder.addHeader("current-date-time", currentDateTime);
        requestBuilder.addHeader("current-date", currentDate);
        requestBuilder.addHeader("os", "Android");
        requestBuilder.addHeader("OS", "Android");
        requestBuilder.addHeader("app_version", DralalixLib.applicationConfig.getAPP_VERSION());
        requestBuilder.addHeader("device_brand", getBrandName());
        requestBuilder.addHeader("device_modal", getDeviceName());
        requestBuilder.addHeader("os_version", getOSVersion());
        requestBuilder.addHeader("client_name", DralalixLib.applicationConfig.getCLIENT_NAME());
        // A new APIManager is constructed on every request just to read the session id.
        requestBuilder.addHeader("sess_id", new APIManager(context).getSessionID());
        Request newRequest = requestBuilder.build();
        return chain.proceed(newRequest);
    }

    /**
     * If MODEL already begins with MANUFACTURER, MODEL is returned alone; otherwise the two are
     * joined with a space. The prefix check is case-sensitive, so maker Foo with model "Foo Z1"
     * gives "Foo Z1", and with model "Z1" also gives "Foo Z1".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    public String getBrandName() {
        String brand = Build.MANUFACTURER;
        return brand;
    }

    public String getOSVersion() {
        // SDK_INT is the numeric API level, sent as a string rather than the release name.
        String osVersion = "" + Build.VERSION.SDK_INT;
        return osVersion;
    }

}
