/*
 * Builds a Retrofit client with the header interceptor and a body-level logging interceptor
 * attached. Each call to getRetrofitGet creates a fresh OkHttpClient and Retrofit. Two certificate
 * hashes read from preferences are pinned for the configured base URL's host, unless the app
 * settings set enable_ssl_pinning to "0". Connect, write and read timeouts are all five minutes.
 */
package com.dralalix.sureifylib.transport;

import android.content.SharedPreferences;
import android.util.Log;

import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroServiceManager {
    private static final String TAG = RetroServiceManager.class.getSimpleName();

    /**
     * Computed once when the class loads, so DralalixLib.applicationConfig must be set before this
     * class is first used; HttpUrl.get throws on a malformed URL.
     */
    private final static String URL_PATTERN = okhttp3.HttpUrl.get(DralalixLib.applicationConfig.getAPP_BASE_URL()).host();
    private static final String SHA256 = "sha256/";

    public static Retrofit getRetrofitGet(HashMap<String, String> headerParams) {
        GetHeaderInterceptor headerInterceptor = new GetHeaderInterceptor(headerParams);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> Log.d("retrolog", "message: "));
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        SharedPreferences prefConfig = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("save_config_info", 0);
        // The pinner is built even when pinning ends up off. With two pins for one host, a
        // connection passes if the certificate chain matches either hash.
        CertificatePinner certificatePinner = new CertificatePinner.Builder()
                .add(URL_PATTERN, SHA256 + Utils.decrypt(prefConfig.getString("cert_pp_key", "")))
                .add(URL_PATTERN, SHA256 + Utils.decrypt(prefConfig.getString("cert_additional_pp_key", "")))
                .build();

        OkHttpClient client;
        // Only the exact string "0" disables pinning; a missing key leaves pinning on.
        if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_ssl_pinning").equals("0")) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(5L, TimeUnit.MINUTES)
                    .writeTimeout(5L, TimeUnit.MINUTES)
                    .readTimeout(5L, TimeUnit.MINUTES)
                    .addInterceptor(headerInterceptor)
                    .addInterceptor(loggingInterceptor)
                    .build();
        } else {
            client = new OkHttpClient.Builder()
                    .certificatePinner(certificatePinner)
                    .connectTimeout(5L, TimeUnit.MINUTES)
                    .writeTimeout(5L, TimeUnit.MINUTES)
                    .readTimeout(5L, TimeUnit.MINUTES)
                    .addInterceptor(headerInterceptor)
                    .addInterceptor(loggingInterceptor)
                    .build();
        }
        // Pins apply only to requests whose host equals URL_PATTERN, which comes from
        // applicationConfig rather than from Config.CLIENT_BASE_URL.
        return new Retrofit.Builder()
                .baseUrl(Config.CLIENT_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }
}
