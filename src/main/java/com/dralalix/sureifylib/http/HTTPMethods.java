/*
 * Builds and sends HTTP requests to a backend: GET, form-encoded POST/PUT, JSON POST/PUT and a
 * form-bodied DELETE, plus two image downloads. Each request method assembles its own headers:
 * Basic auth from decrypted credentials in the "save_config_info" preferences, an access token
 * from the "user_details" preferences, device and clock metadata, and a session id from
 * APIManager. The HttpURLConnection request methods connect, then call validatePinning before
 * writing any body. validatePinning matches SHA-256 hashes of the public keys in the
 * platform-verified certificate chain against two stored hashes. The response body comes from the
 * input stream for status 200–399 and from the error stream otherwise, and is returned as a
 * string. Exceptions are swallowed, so failures come back as null or "" depending on the method.
 */
package com.dralalix.sureifylib.http;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.X509TrustManagerExtensions;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.utils.APIManager;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HTTPMethods {

    /**
     * Only the Context constructor sets this. Every lookup below uses `activity == null ? context
     * : activity`, so it is read only when no Activity was given.
     */
    Context context;

    private String TAG = HTTPMethods.class.getSimpleName();
    /**
     * Only the Activity constructor sets this. getOutputMediaFile dereferences it directly, so
     * saving images needs an instance built with an Activity.
     */
    Activity activity;

    /**
     * Both timeouts are in milliseconds (3 s to connect, 5 s per read), as HttpURLConnection
     * expects. Every method that uses HttpURLConnection applies them.
     */
    int CONNECT_TIMEOUT = 3000;
    int READ_TIMEOUT = 5000;

    /**
     * Leaves context null, so every `activity == null ? context : activity` choice picks this
     * Activity.
     */
    public HTTPMethods(Activity activity) {
        this.activity = activity;
    }

    /**
     * Leaves activity null, so every `activity == null ? context : activity` choice picks this
     * Context.
     */
    public HTTPMethods(Context context) {
        this.context = context;
    }

    /**
     * Returns the common header set as a map and sends nothing. Callers can pass it, or
     * getJSONHeaders, as the headers argument of JSONPost, httpPost, PUT or JSONPut.
     */
    public HashMap<String, String> getHeaders() {
        HashMap<String, String> params = new HashMap<String, String>();

        // Basic auth is "id:password" from the two decrypted config entries, Base64-encoded
        // without line wrapping. For example, "u:p" encodes to "dTpw", giving "Basic dTpw".
        SharedPreferences config_info = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("save_config_info", Context.MODE_PRIVATE);

        String auth_id = Utils.decrypt(config_info.getString("auth_id_key", "")) + ":" + Utils.decrypt(config_info.getString("auth_password_key", ""));
        String web_auth = "Basic " + Base64.encodeToString(auth_id.getBytes(), Base64.NO_WRAP);

        params.put("Authorization", web_auth);

        String accept = "application/x-www-form-urlencoded";
        params.put("Accept", accept);

        String content = "application/x-www-form-urlencoded";
        params.put("Content-Type", content);

        // The auth credentials come from the app-level context in the library config, but the user
        // token comes from the instance's own Activity or Context.
        SharedPreferences user_details = (activity == null ? context : activity).getSharedPreferences("user_details", Context.MODE_PRIVATE);
        android.net.wifi.WifiManager wifiMan = (android.net.wifi.WifiManager) (activity == null ? context : activity).getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // If decrypt throws, both token headers are left out and the rest of the map is still
        // built.
        try {
            params.put("access-token", Utils.decrypt(user_details.getString("access_token", "")));
            params.put("access_token", Utils.decrypt(user_details.getString("access_token", "")));
        } catch(Exception e) {}
        params.put("user_time_zone", Utils.getUserTimezone());

        // Both the date and the date-time are formatted from one Calendar instance with Locale.US,
        // so they always agree and always use ASCII digits.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String formattedDate = dateFormatter.format(c.getTime());

        dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String formattedDateTime = dateFormatter.format(c.getTime());
        params.put("current_date_time", formattedDateTime);
        params.put("current-date-time", formattedDateTime);
        params.put("current-date", formattedDate);
        params.put("os", "Android");
        params.put("OS", "Android");
        params.put("app_version", DralalixLib.applicationConfig.getAPP_VERSION());
        params.put("device_brand", getBrandName());
        params.put("device_modal", getDeviceName());
        params.put("os_version", getOSVersion());
        params.put("user_time_zone", Utils.getUserTimezone());
        params.put("user_timezone", Utils.getUserTimezone());
        params.put("client_name", DralalixLib.applicationConfig.getCLIENT_NAME());

        // The pixel counts are ints widened to float, so a 1080-pixel width is sent as "1080.0".
        // Any failure only drops the two screen entries.
        try {
            float yinches = DralalixLib.applicationConfig.getAppContext().getResources().getDisplayMetrics().heightPixels;
            float xinches = DralalixLib.applicationConfig.getAppContext().getResources().getDisplayMetrics().widthPixels;
            params.put("screen_width", String.valueOf(xinches));
            params.put("screen_height", String.valueOf(yinches));
        } catch(Exception e) {}

        // A missing telephony service or an exception here only drops "carrier". The remaining
        // headers are still returned.
        try {
            TelephonyManager manager = (TelephonyManager) (activity == null ? context : activity).getSystemService(Context.TELEPHONY_SERVICE);
            String carrierName = manager.getNetworkOperatorName();
            params.put("carrier", carrierName);
        } catch(Exception e) {}

        params.put("manufacturer", android.os.Build.MANUFACTURER);

        // APIManager is built on the same Activity-or-Context choice as the other preference
        // reads.
        APIManager manager = new APIManager((activity == null ? context : activity));
        String sess_id = manager.getSessionID();
        params.put("sess_id", sess_id);

        return params;
    }

    /**
     * Starts from getHeaders and replaces only Accept and Content-Type with application/json.
     * Every other entry is kept unchanged.
     */
    public HashMap<String, String> getJSONHeaders() {
        HashMap<String, String> params = getHeaders();

        String accept = "application/json";
        params.put("Accept", accept);

        String content = "application/json";
        params.put("Content-Type", content);

        return params;
    }

    /**
     * Returns the response body as text, from the error stream when the status is 400 or above.
     * Returns null if any step throws, including a pinning failure. The params are sent as request
     * headers, not as a query string.
     */
    public String GET(String endpoint, HashMap<String, String> params) {

        HttpURLConnection connection = null;
        String result = null;
        try {
            SharedPreferences config_info = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("save_config_info", Context.MODE_PRIVATE);
            URL url = new URL(endpoint);

            // A caller-supplied map is modified in place. After the call it also holds
            // service_username and service_password.
            if(params == null) {
                params = new HashMap<String, String>();
            }

            params.put("service_username", Utils.decrypt(config_info.getString("auth_id_key", "")));
            params.put("service_password", Utils.decrypt(config_info.getString("auth_password_key", "")));

            // openConnection does not contact the server, so every request property below must be
            // set before connect().
            connection = (HttpURLConnection) url.openConnection();

            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);

            String auth_id = Utils.decrypt(config_info.getString("auth_id_key", "")) + ":" + Utils.decrypt(config_info.getString("auth_password_key", ""));
            String web_auth = "Basic " + Base64.encodeToString(auth_id.getBytes(), Base64.NO_WRAP);

            connection.setRequestProperty("Authorization", web_auth);

            String accept = "application/x-www-form-urlencoded";
            connection.setRequestProperty("Accept", accept);

            String content = "application/x-www-form-urlencoded";
            connection.setRequestProperty("Content-Type", content);

            SharedPreferences user_details = (activity == null ? context : activity).getSharedPreferences("user_details", Context.MODE_PRIVATE);
            android.net.wifi.WifiManager wifiMan = (android.net.wifi.WifiManager) (activity == null ? context : activity).getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            android.net.wifi.WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            int ip = wifiInfo.getIpAddress();

            String ipString = android.text.format.Formatter.formatIpAddress(ip);
            connection.setRequestProperty("ip_address", ipString);

            // A failing decrypt drops only the two token headers.
            try {
                connection.setRequestProperty("access-token", Utils.decrypt(user_details.getString("access_token", "")));
                connection.setRequestProperty("access_token", Utils.decrypt(user_details.getString("access_token", "")));
            } catch (Exception e) {
            }

            connection.setRequestProperty("user_time_zone", Utils.getUserTimezone());
            connection.setRequestProperty("user_timezone", Utils.getUserTimezone());
            connection.setRequestProperty("client_name", DralalixLib.applicationConfig.getCLIENT_NAME());

            Calendar c = Calendar.getInstance();
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String formattedDate = dateFormatter.format(c.getTime());

            dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String formattedDateTime = dateFormatter.format(c.getTime());
            connection.setRequestProperty("current_date_time", formattedDateTime);
            connection.setRequestProperty("current-date-time", formattedDateTime);
            connection.setRequestProperty("current-date", formattedDate);
            connection.setRequestProperty("os", "Android");
            connection.setRequestProperty("OS", "Android");
            connection.setRequestProperty("app_version", Utils.getAppVersion());
            connection.setRequestProperty("device_brand", getBrandName());
            connection.setRequestProperty("device_modal", getDeviceName());
            connection.setRequestProperty("os_version", getOSVersion());
            connection.setRequestProperty("organization_id", Utils.decrypt(config_info.getString("organization_id_key", "")));
            connection.setRequestProperty("organization_access_token", Utils.decrypt(config_info.getString("organization_access_token_key", "")));

            // Caller entries are applied after the fixed headers, so a same-named entry replaces
            // the fixed value. A null value makes toString throw, and the whole GET returns null.
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    connection.setRequestProperty(entry.getKey().toString(), entry.getValue().toString());
                }
            }

            APIManager manager = new APIManager((activity == null ? context : activity));
            String sess_id = manager.getSessionID();
            connection.setRequestProperty("sess_id", sess_id);

            // connect() must come first: validatePinning reads the server certificates, which only
            // exist once the TLS handshake is done.
            connection.connect();

            // The cast only succeeds for https URLs. For any other scheme it throws, and the
            // method returns null.
            validatePinning((HttpsURLConnection) connection);

            InputStream in = null;
            // getResponseCode reads the status line. Statuses 200–399 read the normal stream and
            // everything else reads getErrorStream, so server error bodies are returned too.
            int statusCode = connection.getResponseCode();
            if (statusCode >= 200 && statusCode < 400) {
                // Create an InputStream in order to extract the response object
                in = new BufferedInputStream(connection.getInputStream());
            }
            else {
                in = new BufferedInputStream(connection.getErrorStream());
            }
            // result stays null if anything above throws, and that null is what the caller
            // receives.
            result = Utils.convertInputStreamToString(in);

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * URL-encodes each pair as UTF-8 and ends every pair with '&'. For example, {a="1 2", b=null}
     * gives "a=1+2&b=&" (null becomes empty). Pair order follows HashMap iteration. A null or
     * empty map gives "".
     */
    private String getQuery(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuffer result = new StringBuffer();
        if(params != null && params.size() > 0) {
            for (String keyValue : params.keySet()) {
                String value = params.get(keyValue);
                if(value == null) {
                    value = "";
                }
                result.append(URLEncoder.encode(keyValue, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(value, "UTF-8"));
                result.append("&");
            }
            return result.toString();
        }
        return "";
    }

    /**
     * Sends json_object unchanged as a UTF-8 POST body. Returns the response text, or "" if any
     * step throws, including a pinning failure.
     */
    public String JSONPost(String urlString, String json_object, HashMap<String, String> headers) {
        String result = "";
        HttpURLConnection urlConnection = null;
        try {
            SharedPreferences config_info = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("save_config_info", Context.MODE_PRIVATE);
            URL url = new URL(urlString);

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            urlConnection.setRequestMethod("POST");
            urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
            urlConnection.setReadTimeout(READ_TIMEOUT);

            String auth_id = Utils.decrypt(config_info.getString("auth_id_key", "")) + ":" + Utils.decrypt(config_info.getString("auth_password_key", ""));
            String web_auth = "Basic " + Base64.encodeToString(auth_id.getBytes(), Base64.NO_WRAP);

            urlConnection.setRequestProperty("Authorization", web_auth);

            String accept = "application/json";
            urlConnection.setRequestProperty("Accept", accept);

            String content = "application/json";
            urlConnection.setRequestProperty("Content-type", content);

            SharedPreferences user_details = (activity == null ? context : activity).getSharedPreferences("user_details", Context.MODE_PRIVATE);
            android.net.wifi.WifiManager wifiMan = (android.net.wifi.WifiManager) (activity == null ? context : activity).getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            try {
                urlConnection.setRequestProperty("access-token", Utils.decrypt(user_details.getString("access_token", "")));
                urlConnection.setRequestProperty("access_token", Utils.decrypt(user_details.getString("access_token", "")));
            } catch (Exception e) {
            }

            urlConnection.setRequestProperty("user_time_zone", Utils.getUserTimezone());

            Calendar c = Calendar.getInstance();
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String formattedDate = dateFormatter.format(c.getTime());

            dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String formattedDateTime = dateFormatter.format(c.getTime());
            urlConnection.setRequestProperty("current_date_time", formattedDateTime);
            urlConnection.setRequestProperty("current-date-time", formattedDateTime);
            urlConnection.setRequestProperty("current-date", formattedDate);
            urlConnection.setRequestProperty("os", "Android");
            urlConnection.setRequestProperty("OS", "Android");
            urlConnection.setRequestProperty("app_version", DralalixLib.applicationConfig.getAPP_VERSION());
            urlConnection.setRequestProperty("device_brand", getBrandName());
            urlConnection.setRequestProperty("device_modal", getDeviceName());
            urlConnection.setRequestProperty("os_version", getOSVersion());
            urlConnection.setRequestProperty("user_time_zone", Utils.getUserTimezone());
            urlConnection.setRequestProperty("user_timezone", Utils.getUserTimezone());
            urlConnection.setRequestProperty("client_name", DralalixLib.applicationConfig.getCLIENT_NAME());

            try {
                float yinches = DralalixLib.applicationConfig.getAppContext().getResources().getDisplayMetrics().heightPixels;
                float xinches = DralalixLib.applicationConfig.getAppContext().getResources().getDisplayMetrics().widthPixels;
                urlConnection.setRequestProperty("screen_width", String.valueOf(xinches));
                urlConnection.setRequestProperty("screen_height", String.valueOf(yinches));
            } catch (Exception e) {
            }

            try {
                TelephonyManager manager = (TelephonyManager) (activity == null ? context : activity).getSystemService(Context.TELEPHONY_SERVICE);
                String carrierName = manager.getNetworkOperatorName();
                urlConnection.setRequestProperty("carrier", carrierName);
            } catch (Exception e) {
            }

            urlConnection.setRequestProperty("manufacturer", android.os.Build.MANUFACTURER);

            APIManager manager = new APIManager((activity == null ? context : activity));
            String sess_id = manager.getSessionID();
            urlConnection.setRequestProperty("sess_id", sess_id);

            // Caller headers are applied last, so they override the fixed ones. An exception stops
            // the loop quietly, leaving the later entries unset.
            if (headers != null) {
                try {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                } catch (Exception e) {
                }
            }

            // Headers are fixed once connect() runs. The pinning check then runs before any body
            // byte is written.
            urlConnection.connect();

            validatePinning((HttpsURLConnection) urlConnection);

            // Closing the writer flushes the body. getResponseCode below then waits for the
            // server's reply.
            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(json_object);

            writer.flush();
            writer.close();
            os.close();

            InputStream in = null;
            // The status splits at 400 as in GET. An error body such as a JSON error object is
            // returned as text, not as "".
            int statusCode_next = urlConnection.getResponseCode();
            if (statusCode_next >= 200 && statusCode_next < 400) {
                // Create an InputStream in order to extract the response object
                in = new BufferedInputStream(urlConnection.getInputStream());
            }
            else {
                in = new BufferedInputStream(urlConnection.getErrorStream());
            }
            result = Utils.convertInputStreamToString(in);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same as the three-argument JSONPost with no extra headers.
     */
    public String JSONPost(String url, String json_object) {
        return JSONPost(url, json_object, null);
    }

    /**
     * Same as the three-argument httpPost with no extra headers.
     */
    public String httpPost(String endpoint, HashMap<String, String> params) {
        return httpPost(endpoint, params, null);
    }

    /**
     * Form-encoded POST with the same credential and device headers as JSONPost. Returns the
     * response text, or null on any exception.
     */
    public String httpPost(String endpoint, HashMap<String, String> params, HashMap<String, String> headers) {
        HttpURLConnection connection = null;
        String result = null;
        try {
            SharedPreferences config_info = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("save_config_info", Context.MODE_PRIVATE);
            URL url = new URL(endpoint);

            // As in GET, the caller's map is modified in place to carry the two service
            // credentials in the body.
            if(params == null) {
                params = new HashMap<String, String>();
            }

            params.put("service_username", Utils.decrypt(config_info.getString("auth_id_key", "")));
            params.put("service_password", Utils.decrypt(config_info.getString("auth_password_key", "")));

            connection = (HttpURLConnection) url.openConnection();

            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);

            String auth_id = Utils.decrypt(config_info.getString("auth_id_key", "")) + ":" + Utils.decrypt(config_info.getString("auth_password_key", ""));
            String web_auth = "Basic " + Base64.encodeToString(auth_id.getBytes(), Base64.NO_WRAP);

            connection.setRequestProperty("Authorization", web_auth);

            String accept = "application/x-www-form-urlencoded";
            connection.setRequestProperty("Accept", accept);

            String content = "application/x-www-form-urlencoded";
            connection.setRequestProperty("Content-type", content);

            // Unlike JSONPost, caller headers are applied before the fixed headers. A caller value
            // for a name set below, such as os or sess_id, is replaced.
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            SharedPreferences user_details = (activity == null ? context : activity).getSharedPreferences("user_details", Context.MODE_PRIVATE);
            android.net.wifi.WifiManager wifiMan = (android.net.wifi.WifiManager) (activity == null ? context : activity).getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            try {
                connection.setRequestProperty("access-token", Utils.decrypt(user_details.getString("access_token", "")));
                connection.setRequestProperty("access_token", Utils.decrypt(user_details.getString("access_token", "")));
            } catch (Exception e) {
            }

            connection.setRequestProperty("user_time_zone", Utils.getUserTimezone());

            Calendar c = Calendar.getInstance();
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String formattedDate = dateFormatter.format(c.getTime());

            dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String formattedDateTime = dateFormatter.format(c.getTime());
            connection.setRequestProperty("current_date_time", formattedDateTime);
            connection.setRequestProperty("current-date-time", formattedDateTime);
            connection.setRequestProperty("current-date", formattedDate);
            connection.setRequestProperty("os", "Android");
            connection.setRequestProperty("OS", "Android");
            connection.setRequestProperty("app_version", DralalixLib.applicationConfig.getAPP_VERSION());
            connection.setRequestProperty("device_brand", getBrandName());
            connection.setRequestProperty("device_modal", getDeviceName());
            connection.setRequestProperty("os_version", getOSVersion());
            connection.setRequestProperty("user_time_zone", Utils.getUserTimezone());
            connection.setRequestProperty("user_timezone", Utils.getUserTimezone());
            connection.setRequestProperty("client_name", DralalixLib.applicationConfig.getCLIENT_NAME());

            try {
                float yinches = DralalixLib.applicationConfig.getAppContext().getResources().getDisplayMetrics().heightPixels;
                float xinches = DralalixLib.applicationConfig.getAppContext().getResources().getDisplayMetrics().widthPixels;
                connection.setRequestProperty("screen_width", String.valueOf(xinches));
                connection.setRequestProperty("screen_height", String.valueOf(yinches));
            } catch (Exception e) {
            }

            try {
                TelephonyManager manager = (TelephonyManager) (activity == null ? context : activity).getSystemService(Context.TELEPHONY_SERVICE);
                String carrierName = manager.getNetworkOperatorName();
                connection.setRequestProperty("carrier", carrierName);
            } catch (Exception e) {
            }

            connection.setRequestProperty("manufacturer", android.os.Build.MANUFACTURER);

            APIManager manager = new APIManager((activity == null ? context : activity));
            String sess_id = manager.getSessionID();
            connection.setRequestProperty("sess_id", sess_id);

            connection.connect();

            validatePinning((HttpsURLConnection) connection);

            // params was replaced with a fresh map if null, so this branch always runs and the
            // body always carries at least the service credentials.
            if (params != null) {
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The body is produced by getQuery. For example, params {id="7"} plus the two
                // credentials gives three '&'-terminated pairs.
                writer.write(getQuery(params));

                writer.flush();
                writer.close();
                os.close();
            }

            InputStream in = null;
            int statusCode = connection.getResponseCode();
            if (statusCode >= 200 && statusCode < 400) {
                // Create an InputStream in order to extract the response object
                in = new BufferedInputStream(connection.getInputStream());
            }
            else {
                in = new BufferedInputStream(connection.getErrorStream());
            }
            result = Utils.convertInputStreamToString(in);
            return result;
        } catch (Exception e) {

            // Any failure, including a pinning mismatch or a non-https URL, ends here as null.
            return null;
        }
    }

    /**
     * Sends a DELETE whose form body holds the service credentials plus params, through the
     * HttpClient from HttpsTrustedManager. Returns null if the reply is JSON with both "status"
     * and "error". Otherwise it returns the raw body.
     */
    public String DELETE(String endpoint, HashMap<String, String> params) {

        String result = null;
        try {
            SharedPreferences config_info = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("save_config_info", Context.MODE_PRIVATE);

            // The capacity of 2 matches the two credential pairs. The list grows when params are
            // added.
            List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>(2);

            nvps.add(new BasicNameValuePair("service_username", Utils.decrypt(config_info.getString("auth_id_key", ""))));
            nvps.add(new BasicNameValuePair("service_password", Utils.decrypt(config_info.getString("auth_password_key", ""))));

            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    nvps.add(new BasicNameValuePair(entry.getKey().toString(), entry.getValue()));
                }
            }

            HttpsTrustedManager httpsTrustedManager = new HttpsTrustedManager(activity == null ? context : activity);
            HttpClient httpClient = httpsTrustedManager.getNewHttpClient();

            // HttpDelete carries no body, so this DELETE is built on the entity request to send
            // the form, service credentials included, as httpPost and PUT send theirs.
            HttpEntityEnclosingRequestBase httpDelete = new HttpEntityEnclosingRequestBase() {
                @Override
                public String getMethod() {
                    return "DELETE";
                }
            };
            httpDelete.setURI(URI.create(endpoint));
            httpDelete.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
            String auth_id = Utils.decrypt(config_info.getString("auth_id_key", "")) + ":" + Utils.decrypt(config_info.getString("auth_password_key", ""));
            String web_auth = "Basic " + Base64.encodeToString(auth_id.getBytes(), Base64.NO_WRAP);

            // For the endpoint equal to Config.AUTH_URL, no access-token headers are added.
            if (!endpoint.equals(Config.AUTH_URL)) {
                SharedPreferences user_details = (activity == null ? context : activity).getSharedPreferences("user_details", Context.MODE_PRIVATE);
                try {
                    httpDelete.setHeader("access-token", Utils.decrypt(user_details.getString("access_token", "")));
                    httpDelete.setHeader("access_token", Utils.decrypt(user_details.getString("access_token", "")));
                } catch(Exception e) {}
            }

            httpDelete.setHeader("Authorization", web_auth);

            // This second, unguarded set replaces the values above. If decrypt throws here, the
            // whole call returns result, which is still null.
            if (!endpoint.equals(Config.AUTH_URL)) {
                SharedPreferences user_details = (activity == null ? context : activity).getSharedPreferences("user_details", Context.MODE_PRIVATE);
                httpDelete.setHeader("access-token", Utils.decrypt(user_details.getString("access_token", "")));
                httpDelete.setHeader("access_token", Utils.decrypt(user_details.getString("access_token", "")));
            }

            httpDelete.setHeader("os", "Android");
            httpDelete.setHeader("OS", "Android");

            httpDelete.setHeader("Accept", "application/x-www-form-urlencoded");
            httpDelete.setHeader("Content-type", "application/x-www-form-urlencoded");

            // The entity's content is read once into a string. A null stream is replaced by the
            // literal text below.
            HttpResponse response = httpClient.execute(httpDelete);
            InputStream inputStream = response.getEntity().getContent();

            if (inputStream != null)
                result = Utils.convertInputStreamToString(inputStream);
            else
                result = "Did not work!";

            // A reply that is not JSON, the fallback text included, makes this constructor throw.
            // The catch then returns result, the raw body already read.
            JSONObject obj = new JSONObject(result);

            // Both keys must be present. A reply like {"status":0} alone is returned unchanged.
            if (obj.has("status") && obj.has("error")) {
                return null;
            }

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same as the three-argument PUT with no extra headers.
     */
    public String PUT(String urlString, HashMap<String, String> params) {
        return PUT(urlString, params, null);
    }

    /**
     * Form-encoded PUT. Returns the response text, or null on any exception.
     */
    public String PUT(String urlString, HashMap<String, String> params, HashMap<String, String> headers) {
        HttpURLConnection connection = null;
        String result = null;
        try {
            SharedPreferences config_info = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("save_config_info", Context.MODE_PRIVATE);
            URL url = new URL(urlString);

            if(params == null) {
                params = new HashMap<String, String>();
            }

            params.put("service_username", Utils.decrypt(config_info.getString("auth_id_key", "")));
            params.put("service_password", Utils.decrypt(config_info.getString("auth_password_key", "")));

            connection = (HttpURLConnection) url.openConnection();

            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("PUT");
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);

            String auth_id = Utils.decrypt(config_info.getString("auth_id_key", "")) + ":" + Utils.decrypt(config_info.getString("auth_password_key", ""));
            String web_auth = "Basic " + Base64.encodeToString(auth_id.getBytes(), Base64.NO_WRAP);

            connection.setRequestProperty("Authorization", web_auth);

            String accept = "application/x-www-form-urlencoded";
            connection.setRequestProperty("Accept", accept);

            String content = "application/x-www-form-urlencoded";
            connection.setRequestProperty("Content-type", content);

            SharedPreferences user_details = (activity == null ? context : activity).getSharedPreferences("user_details", Context.MODE_PRIVATE);
            android.net.wifi.WifiManager wifiMan = (android.net.wifi.WifiManager) (activity == null ? context : activity).getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            try {
                connection.setRequestProperty("access-token", Utils.decrypt(user_details.getString("access_token", "")));
                connection.setRequestProperty("access_token", Utils.decrypt(user_details.getString("access_token", "")));
            } catch (Exception e) {
            }

            // The token is set again without a guard for every endpoint but Config.AUTH_URL. A
            // decrypt failure here returns null.
            if (!urlString.equals(Config.AUTH_URL)) {
                connection.setRequestProperty("access-token", Utils.decrypt(user_details.getString("access_token", "")));
                connection.setRequestProperty("access_token", Utils.decrypt(user_details.getString("access_token", "")));

                // This value is later replaced by the app_version from the library config set
                // further down.
                connection.setRequestProperty("app_version", Utils.getAppVersion());
            }

            APIManager apiManager = new APIManager((activity == null ? context : activity));
            String sess_id = apiManager.getSessionID();
            connection.setRequestProperty("sess_id", sess_id);

            connection.setRequestProperty("organization_id", Utils.decrypt(config_info.getString("organization_id_key", "")));
            connection.setRequestProperty("organization_access_token", Utils.decrypt(config_info.getString("organization_access_token_key", "")));

            // Caller headers come before the device and clock headers. A same-named caller value
            // is overwritten by them.
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            connection.setRequestProperty("user_time_zone", Utils.getUserTimezone());

            Calendar c = Calendar.getInstance();
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String formattedDate = dateFormatter.format(c.getTime());

            dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String formattedDateTime = dateFormatter.format(c.getTime());
            connection.setRequestProperty("current_date_time", formattedDateTime);
            connection.setRequestProperty("current-date-time", formattedDateTime);
            connection.setRequestProperty("current-date", formattedDate);
            connection.setRequestProperty("os", "Android");
            connection.setRequestProperty("OS", "Android");
            connection.setRequestProperty("app_version", DralalixLib.applicationConfig.getAPP_VERSION());
            connection.setRequestProperty("device_brand", getBrandName());
            connection.setRequestProperty("device_modal", getDeviceName());
            connection.setRequestProperty("os_version", getOSVersion());
            connection.setRequestProperty("user_time_zone", Utils.getUserTimezone());
            connection.setRequestProperty("user_timezone", Utils.getUserTimezone());
            connection.setRequestProperty("client_name", DralalixLib.applicationConfig.getCLIENT_NAME());

            try {
                float yinches = DralalixLib.applicationConfig.getAppContext().getResources().getDisplayMetrics().heightPixels;
                float xinches = DralalixLib.applicationConfig.getAppContext().getResources().getDisplayMetrics().widthPixels;
                connection.setRequestProperty("screen_width", String.valueOf(xinches));
                connection.setRequestProperty("screen_height", String.valueOf(yinches));
            } catch (Exception e) {
            }

            try {
                TelephonyManager manager = (TelephonyManager) (activity == null ? context : activity).getSystemService(Context.TELEPHONY_SERVICE);
                String carrierName = manager.getNetworkOperatorName();
                connection.setRequestProperty("carrier", carrierName);
            } catch (Exception e) {
            }

            connection.setRequestProperty("manufacturer", android.os.Build.MANUFACTURER);

            // Sets sess_id again, with a fresh value from the same APIManager.
            connection.setRequestProperty("sess_id", apiManager.getSessionID());

            connection.connect();

            validatePinning((HttpsURLConnection) connection);

            if (params != null) {
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getQuery(params));

                writer.flush();
                writer.close();
                os.close();
            }

            InputStream in = null;
            int statusCode = connection.getResponseCode();
            if (statusCode >= 200 && statusCode < 400) {
                // Create an InputStream in order to extract the response object
                in = new BufferedInputStream(connection.getInputStream());
            }
            else {
                in = new BufferedInputStream(connection.getErrorStream());
            }
            result = Utils.convertInputStreamToString(in);
            return result;
        } catch (Exception e) {

            return null;
        }
    }

    /**
     * JSON PUT, the same as the three-argument JSONPost except for the method. Returns the
     * response text, or "" on any exception.
     */
    public String JSONPut(String urlString, String json_object, HashMap<String, String> headers) {
        String result = "";
        HttpURLConnection urlConnection = null;
        try {
            SharedPreferences config_info = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("save_config_info", Context.MODE_PRIVATE);
            URL url = new URL(urlString);

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            urlConnection.setRequestMethod("PUT");
            urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
            urlConnection.setReadTimeout(READ_TIMEOUT);

            String auth_id = Utils.decrypt(config_info.getString("auth_id_key", "")) + ":" + Utils.decrypt(config_info.getString("auth_password_key", ""));
            String web_auth = "Basic " + Base64.encodeToString(auth_id.getBytes(), Base64.NO_WRAP);

            urlConnection.setRequestProperty("Authorization", web_auth);

            String accept = "application/json";
            urlConnection.setRequestProperty("Accept", accept);

            String content = "application/json";
            urlConnection.setRequestProperty("Content-type", content);

            SharedPreferences user_details = (activity == null ? context : activity).getSharedPreferences("user_details", Context.MODE_PRIVATE);
            android.net.wifi.WifiManager wifiMan = (android.net.wifi.WifiManager) (activity == null ? context : activity).getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            try {
                urlConnection.setRequestProperty("access-token", Utils.decrypt(user_details.getString("access_token", "")));
                urlConnection.setRequestProperty("access_token", Utils.decrypt(user_details.getString("access_token", "")));
            } catch (Exception e) {
            }

            urlConnection.setRequestProperty("user_time_zone", Utils.getUserTimezone());

            Calendar c = Calendar.getInstance();
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String formattedDate = dateFormatter.format(c.getTime());

            dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String formattedDateTime = dateFormatter.format(c.getTime());
            urlConnection.setRequestProperty("current_date_time", formattedDateTime);
            urlConnection.setRequestProperty("current-date-time", formattedDateTime);
            urlConnection.setRequestProperty("current-date", formattedDate);
            urlConnection.setRequestProperty("os", "Android");
            urlConnection.setRequestProperty("OS", "Android");
            urlConnection.setRequestProperty("app_version", DralalixLib.applicationConfig.getAPP_VERSION());
            urlConnection.setRequestProperty("device_brand", getBrandName());
            urlConnection.setRequestProperty("device_modal", getDeviceName());
            urlConnection.setRequestProperty("os_version", getOSVersion());
            urlConnection.setRequestProperty("user_time_zone", Utils.getUserTimezone());
            urlConnection.setRequestProperty("user_timezone", Utils.getUserTimezone());
            urlConnection.setRequestProperty("client_name", DralalixLib.applicationConfig.getCLIENT_NAME());

            try {
                float yinches = DralalixLib.applicationConfig.getAppContext().getResources().getDisplayMetrics().heightPixels;
                float xinches = DralalixLib.applicationConfig.getAppContext().getResources().getDisplayMetrics().widthPixels;
                urlConnection.setRequestProperty("screen_width", String.valueOf(xinches));
                urlConnection.setRequestProperty("screen_height", String.valueOf(yinches));
            } catch (Exception e) {
            }

            try {
                TelephonyManager manager = (TelephonyManager) (activity == null ? context : activity).getSystemService(Context.TELEPHONY_SERVICE);
                String carrierName = manager.getNetworkOperatorName();
                urlConnection.setRequestProperty("carrier", carrierName);
            } catch (Exception e) {
            }

            urlConnection.setRequestProperty("manufacturer", android.os.Build.MANUFACTURER);

            APIManager manager = new APIManager((activity == null ? context : activity));
            String sess_id = manager.getSessionID();
            urlConnection.setRequestProperty("sess_id", sess_id);

            if (headers != null) {
                try {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                } catch (Exception e) {
                }
            }

            urlConnection.connect();

            validatePinning((HttpsURLConnection) urlConnection);

            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(json_object);

            writer.flush();
            writer.close();
            os.close();

            InputStream in = null;
            int statusCode = urlConnection.getResponseCode();
            if (statusCode >= 200 && statusCode < 400) {
                // Create an InputStream in order to extract the response object
                in = new BufferedInputStream(urlConnection.getInputStream());
            }
            else {
                in = new BufferedInputStream(urlConnection.getErrorStream());
            }
            result = Utils.convertInputStreamToString(in);

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Plain GET with no auth or device headers. Decodes the bytes only for status 200 and returns
     * null in every other case.
     */
    public Bitmap downloadSecuredImage(String img_url) {

        Bitmap image = null;
        HttpURLConnection con = null;
        try {
            URL url = new URL(img_url);
            con = (HttpURLConnection) url.openConnection();
            con.setUseCaches(false);
            con.setDoInput(true);
            con.setDoOutput(false);
            con.setRequestMethod("GET");
            con.setConnectTimeout(CONNECT_TIMEOUT);
            con.setReadTimeout(READ_TIMEOUT);

            // Only the status is read here. The body stream is opened next whatever the code.
            int statusCode = con.getResponseCode();

            // For statuses of 400 and above, getInputStream throws. The catch leaves image null.
            InputStream io = new BufferedInputStream(con.getInputStream());

            // A 2xx status other than 200 closes the stream without decoding, so the method
            // returns null.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                byte[] bytes = readBytes(io);
                image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            io.close();

        } catch (Exception e) {
        } finally {
            // The connection is released whether decoding succeeded, was skipped or threw.
            if (con != null) {
                con.disconnect();
            }
        }

        return image;
    }

    /**
     * Reads to end of stream in chunks of up to 1024 bytes. For example, 2500 bytes may come back
     * as reads of 1024, 1024 and 452. The stream is not closed here: downloadSecuredImage closes
     * it.
     */
    public byte[] readBytes(InputStream inputStream) throws IOException {
        // this dynamically extends to take the bytes you read
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        // this is storage overwritten on each iteration with bytes
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        // we need to know how may bytes were read to write them to the byteBuffer
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }

        // and then we can return your byte array.
        return byteBuffer.toByteArray();
    }

    /**
     * Decodes the image and saves a copy through storeImage before returning it. If decoding
     * yields null, nothing is saved and the method returns null.
     */
    public Bitmap downloadImage(String image_url) {
        String image_name = null;
        Bitmap image = null;
        try {
            // The name keeps the leading '/', so "…/a/pic.png" gives "/pic.png". A URL with no '/'
            // makes substring(-1) throw, and the method returns null.
            image_name = image_url.substring(image_url.lastIndexOf("/"));
            URL url = new URL(image_url);
            InputStream in = url.openStream();
            BufferedInputStream bis = new BufferedInputStream(in);
            // decodeStream returns null for data it cannot decode. storeImage then returns at
            // once.
            image = BitmapFactory.decodeStream(bis);
            if (in != null) {
                in.close();
            }
            if (bis != null) {
                bis.close();
            }

            // storeImage catches only IOException. Failures such as a null activity in
            // getOutputMediaFile reach the catch below, so null is returned even though decoding
            // worked.
            storeImage(image, image_name);

        } catch (Exception e) {
            image = null;
        }

        return image;
    }

    /**
     * Returns without writing for a null image or when no output file can be made. Write errors
     * are swallowed.
     */
    private void storeImage(Bitmap image, String image_name) {
        if (image == null) {
            return;
        }
        File pictureFile = getOutputMediaFile(image_name);
        if (pictureFile == null) {
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            try {
                // PNG is lossless, so the quality value 90 does not change the output. The finally
                // closes the file even if compress throws.
                image.compress(Bitmap.CompressFormat.PNG, 90, fos);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Builds a file path under external storage at Android/data/<package>/Files and records that
     * path in the "image_name" preferences. Returns null only if the directory cannot be created.
     */
    private File getOutputMediaFile(String image_name) {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/"
                + activity.getApplicationContext().getPackageName()
                + "/Files");
        // mkdirs also creates missing parent directories. When it fails, the caller skips saving.
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // The timestamp has minute resolution. Two downloads of the same URL within one minute map
        // to the same file, and the second overwrites the first.
        String sdf = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
        sdf = image_name + sdf + ".jpg";
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + sdf);

        // commit() writes synchronously, so the path is stored before the image file is written,
        // even if that write later fails.
        SharedPreferences.Editor share = activity.getSharedPreferences("image_name", Context.MODE_PRIVATE).edit();
        share.putString("image_name", mediaStorageDir.getPath() + File.separator + sdf);
        share.commit();

        return mediaFile;
    }

    /**
     * Avoids repeating the maker when the model already begins with it, case-sensitively. For
     * example, maker "Acme" and model "Acme X1" give "Acme X1", while model "X1" gives "Acme X1".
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

    /**
     * Returns the raw manufacturer string, which getHeaders sends as device_brand.
     */
    public String getBrandName() {
        return Build.MANUFACTURER;
    }

    /**
     * Returns the API level as text, for example 33 becomes "33".
     */
    public String getOSVersion() {
        return Build.VERSION.SDK_INT + "";
    }

    /**
     * Hands the server's certificates to the platform trust manager for the connection's host.
     * Returns the chain it validated, and turns a CertificateException into an SSLException so
     * callers handle a single exception type.
     */
    private List<X509Certificate> trustedChain(X509TrustManagerExtensions trustManagerExt, HttpsURLConnection connection) throws SSLException {
        Certificate[] serverCerts = connection.getServerCertificates();
        X509Certificate[] untrustedCerts = Arrays.copyOf(serverCerts, serverCerts.length, X509Certificate[].class);
        String host = connection.getURL().getHost();
        try {
            // Validates the chain for the host name with auth type "RSA". The list it returns is
            // the verified path that validatePinning hashes.
            return trustManagerExt.checkServerTrusted(untrustedCerts, "RSA", host);
        } catch (CertificateException e) {
            throw new SSLException(e);
        }
    }

    /**
     * Returns quietly when pinning is off or the URL is not on the configured base host. Otherwise
     * at least one key in the verified chain must match a stored hash, or it throws
     * SSLPeerUnverifiedException.
     */
    private void validatePinning(HttpsURLConnection connection) throws SSLException {
        // optString gives "" for a missing key, so pinning stays on unless the setting is exactly
        // "0".
        if(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_ssl_pinning").equals("0")) {
            return;
        }
        try {
            String base_url = DralalixLib.applicationConfig.getAPP_BASE_URL();
            base_url = base_url.replace("https://", "").split("/", 2)[0];

            // A substring test on the full URL: any URL whose text contains the base host string,
            // in any position, is pinned.
            if(!connection.getURL().toString().contains(base_url)) {
                //not current base URL so not validating ssl pinning
                return;
            }

            // init with a null KeyStore loads the system's default trust anchors. The first
            // X509TrustManager found is then wrapped for host-aware checks.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore)null);
            X509TrustManager trustManager = null;
            for (TrustManager trustManager_ : factory.getTrustManagers()) {
                if(trustManager_ instanceof  X509TrustManager) {
                    trustManager = (X509TrustManager)trustManager_;
                    break;
                }
            }
            X509TrustManagerExtensions trustManagerExt = new X509TrustManagerExtensions(trustManager);

            String chainID = "";
            Set<String> pinnedKeysHashes = new HashSet<String>();

            // certHash and additionalCertHash may be the same when there is no backup certificate
            SharedPreferences config_info = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("save_config_info", Context.MODE_PRIVATE);
            String certHash = Utils.decrypt(config_info.getString("cert_pp_key", ""));
            String additionalCertHash = Utils.decrypt(config_info.getString("cert_additional_pp_key", ""));

            // The set drops duplicates, so equal primary and backup hashes leave a single entry.
            pinnedKeysHashes.add(certHash);
            pinnedKeysHashes.add(additionalCertHash);

            // Each digest() call returns the hash and resets the digest, so every certificate is
            // hashed on its own.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            for(X509Certificate cert : trustedChain(trustManagerExt, connection)) {
                byte[] publicKey = cert.getPublicKey().getEncoded();
                messageDigest.update(publicKey, 0, publicKey.length);
                // The pin is Base64 (no wrap) of the SHA-256 of the encoded public key. One match
                // anywhere in the chain, leaf or CA, accepts the connection.
                String pinnedKey = Base64.encodeToString(messageDigest.digest(), Base64.NO_WRAP);
                // Each line of the error message reads "    sha256/<pin> : <subject>", listing
                // every key checked before the failure.
                chainID = chainID + "    sha256/" + pinnedKey + " : " + cert.getSubjectDN().toString() + "\n";
                if (pinnedKeysHashes.contains(pinnedKey)) {
                    return;
                }
            }
            // Reached only when no certificate matched. The request methods catch this, so the
            // caller gets null or "" instead of a response.
            throw new SSLPeerUnverifiedException("Certificate pinning failure\n" +
                    "  Peer certificate chain:\n" + chainID);

        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            // Setup failures are rethrown as SSLException. Like a pin mismatch, they end the
            // request without a response.
            throw new SSLException(e);
        }
    }
}
