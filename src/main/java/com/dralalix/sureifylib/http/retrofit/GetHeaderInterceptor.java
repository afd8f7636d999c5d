/*
 * Adds a fixed set of headers to every outgoing OkHttp request. These are Basic-auth service
 * credentials and organisation values from save_config_info, the decrypted user access token, the
 * invitation type and the Wi-Fi IP address. Time zone, current date and time, and device and app
 * details are added too. Values are read from SharedPreferences on each request, so changed
 * credentials reach the next call without rebuilding the client. getPostHeaders builds a separate,
 * smaller map.
 */
package com.dralalix.sureifylib.http.retrofit;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Base64;

import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.utils.APIManager;
import com.dralalix.sureifylib.utils.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class GetHeaderInterceptor implements Interceptor {

    HashMap<String, String> headers;

     GetHeaderInterceptor(HashMap<String, String> headers) {
         // A null argument is replaced with an empty map, so the field is never null.
         this.headers = (headers == null ? new HashMap<>() : headers);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();

        SharedPreferences shre = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("save_config_info", Context.MODE_PRIVATE);




        // addHeader appends rather than replaces, so a header already on the request keeps its
        // value and gains a second one.
        requestBuilder.addHeader("service_username", Utils.decrypt(shre.getString("auth_id_key", "")));
        requestBuilder.addHeader("service_password", Utils.decrypt(shre.getString("auth_password_key", "")));

        // The Basic value is the decrypted id and password joined by a colon, then Base64 with no
        // line wraps; id u and password p give Basic dTpw.
        String login = Utils.decrypt(shre.getString("auth_id_key", "")) + ":" + Utils.decrypt(shre.getString("auth_password_key", ""));
        String base64login = Base64.encodeToString(login.getBytes(), Base64.NO_WRAP);
        requestBuilder.addHeader("Authorization", "Basic " + base64login);

        requestBuilder.addHeader("Accept", "application/x-www-form-urlencoded");
        requestBuilder.addHeader("Content-Type", "application/x-www-form-urlencoded");







        Context appContext = DralalixAppApplication.getAppContext();

        SharedPreferences shre1 = appContext.getSharedPreferences("personal_info", Context.MODE_PRIVATE);
        String invitation_type = shre1.getString("invitation_type", "");


        requestBuilder.addHeader("invitation_type", invitation_type);

        SharedPreferences shre2 = appContext.getSharedPreferences("user_details", Context.MODE_PRIVATE);

        // formatIpAddress reads the int little-endian; with no Wi-Fi connection the address is 0
        // and the header becomes 0.0.0.0.
        WifiManager wm = (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        requestBuilder.addHeader("ip_address", ip);

        // Only the token headers are guarded: an exception here skips the token headers not yet
        // added, and the request still proceeds.
        try {
            requestBuilder.addHeader("access-token", Utils.decrypt(shre2.getString("access_token", "")));
            requestBuilder.addHeader("access_token", Utils.decrypt(shre2.getString("access_token", "")));

        } catch (Exception ex) {
            //do nothing
        }

        requestBuilder.addHeader("user_time_zone", Utils.getUserTimezone());
        Calendar calendar = Calendar.getInstance();

        // Both strings come from the same Calendar instant, so current-date always equals the
        // first ten characters of current-date-time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String todaysDate = simpleDateFormat.format(calendar.getTime());

        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String currentDateTime = simpleDateFormat1.format(calendar.getTime());

        requestBuilder.addHeader("current_date_time", currentDateTime);

        requestBuilder.addHeader("current-date-time", currentDateTime);
        requestBuilder.addHeader("current-date", todaysDate);

        requestBuilder.addHeader("os", "Android");
        requestBuilder.addHeader("OS", "Android");

        requestBuilder.addHeader("app_version", Utils.getAppVersion());
        requestBuilder.addHeader("device_brand", getBrandName());
        requestBuilder.addHeader("device_modal", getDeviceName());
        requestBuilder.addHeader("os_version", getOSVersion());

        requestBuilder.addHeader("client_name", DralalixLib.applicationConfig.getHTTP_CLIENT_NAME());


        // The stored user id is sent as sd_id, and is empty when nothing was saved.
        String sentianceUId = DralalixAppApplication.getAppContext().getSharedPreferences("sentiance_details", Context.MODE_PRIVATE).getString("sentiance_user_id", "");
        requestBuilder.addHeader("user_time_zone", Utils.getUserTimezone());
        requestBuilder.addHeader("user_timezone", Utils.getUserTimezone());

        requestBuilder.addHeader("organization_id", Utils.decrypt(shre.getString("organization_id_key", "")));
        requestBuilder.addHeader("organization_access_token", Utils.decrypt(shre.getString("organization_access_token_key", "")));


        requestBuilder.addHeader("sd_id", sentianceUId);

        // A new APIManager is built on every request just to read the session ID sent as sess_id.
        APIManager apiManager = new APIManager(appContext);
        String sessionId = apiManager.getSessionID();
        requestBuilder.addHeader("sess_id", sessionId);


        // The rebuilt request replaces the original, so later interceptors in the chain, such as
        // the logger, see these headers.
        return chain.proceed(requestBuilder.build());
    }

    /**
     * Returns a new map on each call with a subset of the intercept headers: both time zone keys,
     * the decrypted organisation token and sd_id.
     */
    public HashMap<String, String> getPostHeaders() {
        HashMap<String, String> headers = new HashMap<>();

        String sentianceUId = DralalixAppApplication.getAppContext().getSharedPreferences("sentiance_details", Context.MODE_PRIVATE).getString("sentiance_user_id", "");
        headers.put("user_time_zone", Utils.getUserTimezone());
        headers.put("user_timezone", Utils.getUserTimezone());

        headers.put( "organization_access_token", Utils.decrypt(DralalixLib.applicationConfig.getAppContext().getSharedPreferences("save_config_info", Context.MODE_PRIVATE).getString("organization_access_token_key", "")));


        headers.put("sd_id", sentianceUId);
        return headers;
    }

    /**
     * startsWith is case-sensitive; maker Acme with model Acme X1 gives Acme X1, and model X1 also
     * gives Acme X1.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + ' ' + model;
        }
    }

    public String getBrandName() {
        return Build.MANUFACTURER;
    }

    //get os version
    public String getOSVersion() {
        // Sends the API level number, not the release name; Android 13, for example, reports 33.
        return Build.VERSION.SDK_INT + "";
    }

}
