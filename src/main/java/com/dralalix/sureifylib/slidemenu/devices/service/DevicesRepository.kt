/*
 * Runs device-related network calls on AsyncTasks: each public method starts a task whose
 * doInBackground makes one HTTP request and whose onPostExecute parses the reply on the main
 * thread and reports through a callback. getMarketUrl saves the returned connection data in the
 * user_details preferences, and getDevices fetches a device list from a URL the caller supplies,
 * then starts a time-zone post. The tasks are nested classes holding no reference to the
 * repository.
 */
package com.dralalix.sureifylib.slidemenu.devices.service

import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dralalix.sureifylib.auth.signUp.SkipActivity
import com.dralalix.sureifylib.config.DralalixConfig
import com.dralalix.sureifylib.slidemenu.devices.model.Device
import com.dralalix.sureifylib.slidemenu.devices.model.ValidicConnection
import com.dralalix.sureifylib.slidemenu.devices.view.callback.DisconnectGoogleFitCallback
import com.dralalix.sureifylib.slidemenu.devices.view.callback.DisconnectValidicDeviceCallback
import com.dralalix.sureifylib.slidemenu.devices.view.callback.FetchDevicesCallback
import com.dralalix.sureifylib.slidemenu.devices.view.callback.FetchMarketUrlCallback
import com.dralalix.sureifylib.slidemenu.devices.view.callback.UpdateGoogleFitConnectionCallback
import com.dralalix.sureifylib.transport.HTTPMethods
import com.dralalix.sureifylib.utils.Config
import com.dralalix.sureifylib.utils.Utils

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Construction is private; callers get the shared object from the companion's instance property.
 */
class DevicesRepository private constructor() {


    /**
     * With no network the task never starts and the callback is never called.
     */
    fun getMarketUrl(activity: Activity, callback: FetchMarketUrlCallback) {
        if (Utils.isConnected(activity)) {
            GetMarketUrl(activity, callback).execute()
        }
    }

    private class GetMarketUrl(private val activity: Activity, private val callback: FetchMarketUrlCallback) : AsyncTask<Void, Void, String>() {

        override fun doInBackground(vararg params: Void): String? {
            val marketUrl = Config.GET_MARKETPLACE_URL
            return HTTPMethods(activity).GET(marketUrl, null)
        }

        override fun onPostExecute(result: String?) {
            var marketUrl: String? = null
            try {
                // A null reply becomes an empty string, which JSONObject rejects with a
                // JSONException, so the callback then gets null.
                val jsonObject = JSONObject(result ?: "")
                val validicConnection = ValidicConnection()
                // getString throws when a key is missing, so all five keys must be present; if any
                // is absent nothing is saved and marketUrl stays null.
                validicConnection.url = jsonObject.getString("validic_marketplace_url")
                validicConnection.validic_access_token = jsonObject.getString("validic_access_token")
                validicConnection.validic_organization_access_token = jsonObject.getString("validic_organization_access_token")
                validicConnection.validic_organization_id = jsonObject.getString("validic_organization_id")
                validicConnection.validic_user_id = jsonObject.getString("id")

                // The connection is saved as its Gson JSON, passed through Utils.encrypt, under
                // key "validic" in user_details; apply writes it asynchronously.
                activity.getSharedPreferences("user_details", Context.MODE_PRIVATE).edit().run {
                    putString("validic", Utils.encrypt(Gson().toJson(validicConnection)))
                    apply()
                }

                val url = validicConnection.url
                if (!Utils.isNullOrEmpty(url)) {
                    // The format parameter is joined with an ampersand as a further query
                    // parameter: a url ending in ?id=7 becomes ?id=7&format=json.
                    marketUrl = "$url&format=json"
                }
            } catch (e: JSONException) {
                Log.e(TAG, e.message!!)
            } finally {
                // Being in finally, the callback also runs after a JSON failure, then with null.
                callback.onFetching(marketUrl)
            }
        }
    }

    /**
     * Offline, nothing runs and the callback is never called; otherwise marketUrl is handed to
     * execute and read back as params[0].
     */
    fun getDevices(activity: Activity, isInform: Boolean, marketUrl: String, callback: FetchDevicesCallback) {
        if (Utils.isConnected(activity)) {
            GetDevices(activity, isInform, callback).execute(marketUrl)
        }
    }

    private class GetDevices(private val activity: Activity,
                             private val isInform: Boolean,
                             private val callback: FetchDevicesCallback) : AsyncTask<String, Void, String>() {

        override fun doInBackground(vararg params: String): String? {
            val marketUrl = params[0]
            return HTTPMethods(activity).GET(marketUrl, null)
        }

        /**
         * devices starts empty, so the callback always receives a list. It is empty with no reply, on
         * blank input, on a Gson failure, or on a JSONException.
         */
        override fun onPostExecute(result: String?) {
            var devices = ArrayList<Device>()
            try {
                val gson = Gson()
                val listType = object : TypeToken<ArrayList<Device>>() {

                }.type
                if (result != null && result.trim { it <= ' ' }.isNotEmpty()) {
                    // With isInform true the whole reply is read as a JSON array of devices;
                    // otherwise the list comes from the object's apps array.
                    if (isInform) {
                        devices = try {
                            gson.fromJson(result, listType)
                        } catch (e: Exception) {
                            ArrayList()
                        }

                    } else {
                        // A reply that is not a JSON object throws JSONException here, which also
                        // skips the health-kit post below.
                        val `object` = JSONObject(result)
                        val array = `object`.optJSONArray("apps")

                        devices = try {
                            gson.fromJson(array.toString(), listType)
                        } catch (e: Exception) {
                            ArrayList()
                        }

                    }
                } else if (result != null && result.trim { it <= ' ' }.isNotEmpty()) {
                    result[0]
                }

                // The post follows every fetch that raised no JSONException, even a blank reply;
                // it is only started here, so the callback below runs before its reply arrives.
                addHealthKitPoints(activity)
            } catch (e: JSONException) {
                Log.e(TAG, e.message!!)
            } finally {
                callback.onFetching(devices)
            }
        }
    }

    /**
     * Posts the user's time zone to Config.HEALTH_KIT; no caller is told the outcome, which
     * reaches only the log and preferences.
     */
    private class AddHealthKitPoints(private val activity: Activity) : AsyncTask<Void, Void, String>() {

        override fun doInBackground(vararg params: Void): String? {
            val healthPushNotification = HashMap<String, String>()
            healthPushNotification["user_time_zone"] = Utils.userTimezone

            return HTTPMethods(activity).httpPost(Config.HEALTH_KIT, healthPushNotification)
        }

        override fun onPostExecute(result: String?) {

            try {
                // httpPost gives null when the post fails: there is nothing to read then.
                val jsonObject = JSONObject(result ?: return)
                // An errors array takes priority over type; only the first error's detail is
                // logged.
                if (jsonObject.has("errors")) {
                    val errors = jsonObject.getJSONArray("errors").getJSONObject(0).getString("detail")
                    Log.e(TAG, errors)
                } else if (jsonObject.has("type")) {
                    // push_notification is read before the message check, so a reply with type but
                    // no push_notification throws, is caught, and leaves deviceConnect unchanged.
                    val errors = jsonObject.getString("push_notification")
                    if (jsonObject.has("message")) {
                        val arr = JSONArray(errors)
                        val message = arr.getJSONObject(0).getString("message")
                        Log.i(TAG, message)
                    }
                    // deviceConnect becomes "0" only for a reply that has type, has no errors, and
                    // got through the parsing above.
                    activity.getSharedPreferences("deviceConnect", Context.MODE_PRIVATE).edit().run {
                        putString("deviceConnect", "0")
                        apply()
                    }
                }
            } catch (e: JSONException) {
                Log.e(TAG, e.message!!)
            }

        }
    }

    /**
     * Unlike the fetch methods, this starts its task without a connectivity check.
     */
    fun disconnectValidicDevice(validicDisconnectUrl: String,
                                activity: Activity,
                                callback: DisconnectValidicDeviceCallback) {
        DisconnectValidicDevice(validicDisconnectUrl, activity, callback).execute()
    }


    private class DisconnectValidicDevice(private val validicDisconnectUrl: String,
                                          private val activity: Activity,
                                          private val callback: DisconnectValidicDeviceCallback) : AsyncTask<String, Void, String>() {

        override fun doInBackground(vararg params: String): String? {
            return HTTPMethods(activity).GET(validicDisconnectUrl, null)
        }

        override fun onPostExecute(result: String?) {
            // The reply is ignored: the callback fires once the GET ends, whatever it returned.
            callback.onDisconnecting()
        }
    }

    fun updateGoogleFitConnection(context: Context, callback: UpdateGoogleFitConnectionCallback) {
        GoogleFitConnection(context, callback).execute()
    }

    private class GoogleFitConnection(private val context: Context, private val callback: UpdateGoogleFitConnectionCallback) : AsyncTask<String, Void, String>() {
        override fun doInBackground(vararg params: String): String? {
            return HTTPMethods(context).GET(Config.DEVICES_URL + "?id=105", null)
        }

        override fun onPostExecute(result: String?) {
            var status = false
            try {

                val jsonObject = JSONObject(result ?: "")

                if (jsonObject.has("status")) {
                    // Only a status equal to "200", ignoring case, counts: optString turns a
                    // numeric 200 into "200", so {"status":200} gives true and {"status":"ok"}
                    // gives false.
                    status = jsonObject.optString("status").equals("200", ignoreCase = true)
                }
                if (status) {
                    // The context is cast to Activity here; a non-Activity context throws, the
                    // catch logs it, and the callback still reports true because status was
                    // already set.
                    SkipActivity(context as Activity, "" + DralalixConfig.ConfigItem.ONBOARDING_DEVICES.getconfigItemValue()).execute()
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message!!)
            } finally {
                callback.onConnecting(status)
            }
        }
    }

    fun disconnectGoogleFit(context: Context, callback: DisconnectGoogleFitCallback) {
        DisconnectGoogleFit(context, callback).execute()
    }

    private class DisconnectGoogleFit(private val context: Context, private val callback: DisconnectGoogleFitCallback) : AsyncTask<String, Void, String>() {
        override fun doInBackground(vararg params: String): String? {
            // The body carries the time zone, device_id 105 and device_status 0; the callback gets
            // true only when the reply's status is 200.
            val stringMap = HashMap<String, String>()
            stringMap["user_time_zone"] = Utils.userTimezone
            stringMap["device_id"] = "105"
            stringMap["device_status"] = "0"
            return HTTPMethods(context).PUT(Config.DEVICES_URL, stringMap)
        }

        override fun onPostExecute(result: String?) {

            var status = false
            try {
                val jsonObject = JSONObject(result ?: "")

                if (jsonObject.has("status")) {
                    status = jsonObject.optString("status").equals("200", ignoreCase = true)
                }

            } catch (e: Exception) {
                Log.e(TAG, e.message!!)
            } finally {
                callback.onDisconnecting(status)
            }

        }
    }

    companion object {
        /**
         * Created on the first read of instance and reused for every later read.
         */
        private var repository: DevicesRepository? = null
        private val TAG = DevicesRepository::class.java.simpleName

        val instance: DevicesRepository
            get() {
                if (repository == null) {
                    repository = DevicesRepository()
                }
                return repository!!
            }

        /**
         * Lives in the companion because GetDevices is a nested class with no reference to a
         * repository, so it can only reach companion members.
         */
        fun addHealthKitPoints(activity: Activity) {
            AddHealthKitPoints(activity).execute()
        }
    }


}
