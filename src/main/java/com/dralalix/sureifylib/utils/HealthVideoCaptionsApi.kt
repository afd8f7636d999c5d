/*
 * Fetches a video's captions and the access token used for them over Retrofit, and reports each
 * result through an ObservableField the caller supplies. The token request reads three values from
 * private shared preferences, passes each through Utils.decrypt and sends them. On a successful
 * reply it publishes the JSON access_token. getCaptions takes a token as bearerAuth and sends it
 * as a Bearer header. Both requests are enqueued and return at once.
 */
package com.dralalix.sureifylib.utils

import android.content.Context

import androidx.databinding.ObservableField

import com.dralalix.sureifylib.config.ApplicationConfig
import com.dralalix.sureifylib.config.DralalixLib
import com.dralalix.sureifylib.transport.RetroServiceManagerPlain
import com.dralalix.sureifylib.transport.DralalixAPIClient

import java.io.IOException

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HealthVideoCaptionsApi {
    private val TAG: String = HealthVideoCaptionsApi::class.java.simpleName

    /**
     * Publishes the body text when the status is successful. It publishes null on an error status,
     * on a transport failure, or on any exception while reading, including a null body.
     */
    fun getCaptions(videoBucket: String, videoName: String, bearerAuth: String, captionsFetchObserver: ObservableField<String>) {
        val apiService = RetroServiceManagerPlain.getRetrofit().create(DralalixAPIClient::class.java)
        val captionsReq: Call<ResponseBody> =
            apiService.fetchVideoCaptions(videoBucket, videoName, "Bearer $bearerAuth")
        captionsReq.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    if (response.isSuccessful) {
                        val result: String = response.body()!!.string()
                        captionsFetchObserver.set(result)
                    } else {
                        captionsFetchObserver.set(null)
                    }
                } catch (e: IOException) {
                    captionsFetchObserver.set(null)
                } catch (e: Exception) {
                    captionsFetchObserver.set(null)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                captionsFetchObserver.set(null)
            }
        })
    }

    /**
     * Unlike getCaptions, failures here publish an empty string rather than null.
     * ObservableField.set notifies only when the value changes, so a second failure after a first,
     * or the same token twice, raises no callback.
     */
    fun getAuthTokenForCaptions(authTokenFetchObserver: ObservableField<String>) {
        val applicationConfig: ApplicationConfig = DralalixLib.applicationConfig
        val sharedPreferences = applicationConfig.appContext.getSharedPreferences("save_config_info", Context.MODE_PRIVATE)

        val apiService = RetroServiceManagerPlain.getRetrofit().create(DralalixAPIClient::class.java)
        val authTokenApi: Call<ResponseBody> =
            apiService.getAuthToken(
                Utils.decrypt(sharedPreferences.getString("health_video_client_id_key", "")),
                Utils.decrypt(sharedPreferences.getString("health_video_secret_key", "")),
                Utils.decrypt(sharedPreferences.getString("health_video_grant_type_key", ""))
            )
        authTokenApi.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                try {
                    if (response.isSuccessful) {
                        val result: String? = response.body()!!.string()
                        // A null body, text that is not JSON, or a reply without access_token
                        // throws here or just above, and the catch below then publishes the empty
                        // string.
                        val authTokenJSON = JSONObject(result!!)
                        authTokenFetchObserver.set(authTokenJSON.getString("access_token"))
                    } else {
                        authTokenFetchObserver.set("")
                    }
                } catch (e: IOException) {
                    authTokenFetchObserver.set("")
                } catch (e: Exception) {
                    authTokenFetchObserver.set("")
                }
            }
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                authTokenFetchObserver.set("")
            }
        })
    }

}
