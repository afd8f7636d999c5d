/*
 * Builds a Retrofit client whose OkHttp stack adds the shared request headers, logs traffic and
 * can pin the API host's certificates. Pinning stays on unless the app settings JSON sets
 * enable_ssl_pinning to 0. The two pins are decrypted values stored under save_config_info. Each
 * call creates a new OkHttpClient and Retrofit instance, so changed settings or pins apply to the
 * next client built.
 */
package com.dralalix.sureifylib.http.retrofit;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.utils.Config;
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
     * Evaluated when the class first loads, so DralalixLib.applicationConfig and its base URL must
     * be set by then; a malformed URL makes HttpUrl.get throw and fails class initialisation.
     */
    private static final String URL_PATTERN = okhttp3.HttpUrl.get(DralalixLib.applicationConfig.getAPP_BASE_URL()).host();
    private static final String SHA256 = "sha256/";

    public static Retrofit getRetrofitGet(HashMap<String, String> headers) {
         GetHeaderInterceptor headerIntercept = new GetHeaderInterceptor(headers);


        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> Log.d("retrolog", "message: "));
        // BODY level makes the interceptor read full request and response bodies on every call.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        SharedPreferences shre = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("save_config_info", Context.MODE_PRIVATE);

        // Both pins target the same host, and OkHttp accepts the connection if any certificate in
        // the chain matches either hash.
        CertificatePinner certificatePinner = new CertificatePinner.Builder()
                .add(URL_PATTERN, SHA256 + Utils.decrypt(shre.getString("cert_pp_key", "")))
                .add(URL_PATTERN, SHA256 + Utils.decrypt(shre.getString("cert_additional_pp_key", ""))).build();

        // optString returns an empty string for a missing key, which is not 0, so pinning is on by
        // default.
        String enableSsl = String.valueOf(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_ssl_pinning"));


        // The two branches differ only in the pinner; the header interceptor is added before
        // logging, so logged requests include its headers.
        OkHttpClient okHttpClient = !enableSsl.equals("0") ?
                new OkHttpClient.Builder()
                        .certificatePinner(certificatePinner)
                        .connectTimeout(5, TimeUnit.MINUTES)
                        .writeTimeout(5, TimeUnit.MINUTES)
                        .readTimeout(5, TimeUnit.MINUTES)
                        .addInterceptor(headerIntercept)
                        .addInterceptor(logging)
                        .build()
                : new OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.MINUTES)
                        .writeTimeout(5, TimeUnit.MINUTES)
                        .readTimeout(5, TimeUnit.MINUTES)
                        .addInterceptor(headerIntercept)
                        .addInterceptor(logging)
                        .build();


        // Retrofit.Builder rejects a base URL whose path does not end in a slash, and the
        // DralalixAPIClient paths resolve against it.
        Retrofit retroFitClient = new Retrofit.Builder()
                .baseUrl(Config.CLIENT_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        return retroFitClient;
    }

}
