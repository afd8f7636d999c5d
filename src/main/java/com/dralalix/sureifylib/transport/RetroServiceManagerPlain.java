package com.dralalix.sureifylib.transport;

import com.dralalix.sureifylib.config.Config;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit without the header interceptor, for the health-video captions service
 * (HealthVideoCaptionsApi: oauth/token and the closed-caption files), which takes its own Bearer
 * token instead of the app's headers. The settings name no separate captions URL, so the service
 * is reached under the app's base URL.
 */
public class RetroServiceManagerPlain {

    public static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(Config.CLIENT_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
