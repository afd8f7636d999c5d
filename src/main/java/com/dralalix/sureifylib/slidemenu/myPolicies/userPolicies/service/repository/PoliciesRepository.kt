/*
 * Fetches the user's policies and policy amendments on AsyncTask background threads and hands the
 * parsed lists to a GetPoliciesCallback; it also forwards application-tracker requests. Callers
 * get the shared instance from getInstance and then call a fetch method, which starts nothing when
 * Utils.isConnected returns false. Each task reads its request parameter from the "personal_info"
 * shared preferences in doInBackground. In onPostExecute, on the main thread, it parses one JSON
 * array from the response and reports it, falling back to an empty list on a blank or unparseable
 * body.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.repository

import android.content.Context
import android.os.AsyncTask
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.dralalix.sureifylib.config.Config
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.ApplicationTrackerCallback
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.GetApllicationTracker
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal.Ammendment
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal.Policy
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.view.callback.GetPoliciesCallback
import com.dralalix.sureifylib.transport.HTTPMethods
import com.dralalix.sureifylib.utils.IntTypeAdapter
import com.dralalix.sureifylib.utils.LongTypeAdapter
import com.dralalix.sureifylib.utils.Utils
import org.json.JSONException
import org.json.JSONObject

class PoliciesRepository private constructor() {

    private class GetPolicies(
        private val activity: Context,
        private val callback: GetPoliciesCallback
    ) : AsyncTask<String, Void, String>() {

        override fun doInBackground(vararg urls: String): String? {
            val methods = HTTPMethods(activity)
            val data: HashMap<String, String> = hashMapOf()
            val preferences = activity.getSharedPreferences("personal_info", Context.MODE_PRIVATE)
            // The value stored under "user_id" is passed through Utils.decrypt and appended as the
            // user_id query parameter; the empty data map goes along with the GET.
            return methods.GET(
                Config.POLICIES_URL_GET + "?user_id=" + Utils.decrypt(
                    preferences.getString(
                        "user_id",
                        ""
                    )
                ),
                data
            )

        }

        override fun onPostExecute(result: String?) {
            var policies: ArrayList<Policy> = ArrayList()
            try {
                // The anonymous TypeToken subclass keeps the ArrayList<Policy> element type, which
                // erasure would otherwise drop, so Gson builds Policy objects rather than maps.
                val userType = object : TypeToken<ArrayList<Policy>>() {

                }.type
                // IntTypeAdapter and LongTypeAdapter are registered for primitive int and long, so
                // Policy fields of those types are read through them instead of Gson's defaults.
                val gson = GsonBuilder().registerTypeAdapter(
                    Int::class.javaPrimitiveType,
                    IntTypeAdapter()
                )
                    .registerTypeAdapter(Long::class.javaPrimitiveType, LongTypeAdapter()).create()
                Log.e("", "" + result)

                // A null or whitespace-only body skips parsing and keeps the empty list; for
                // example, a body of three spaces yields zero policies.
                if (result != null && result.trim().isNotEmpty()) {
                    val obj = JSONObject(result)
                    // The "policies" array is re-serialized for Gson. A missing key throws
                    // JSONException and a malformed element throws from Gson; both are caught
                    // below, so policies is replaced only when the whole parse succeeds.
                    policies = gson.fromJson(obj.getJSONArray("policies").toString(), userType)
                }
            } catch (e: JSONException) {
                Log.e(TAG, e.message)
            } catch (e: Exception) {
                Log.e(TAG, e.message)
            } finally {
                // This runs after success or a caught exception, so the caller gets an empty list
                // rather than an error.
                callback.onFetching(policies)
            }
        }

    }


    /**
     * Follows the GetPolicies flow for amendments: it posts the stored state and reads the
     * response's "data" array with a default Gson.
     */
    private class getPoliciesAmendment(
        private val activity: Context,
        private val callback: GetPoliciesCallback
    ) : AsyncTask<String, Void, String>() {

        override fun doInBackground(vararg urls: String): String? {
            val methods = HTTPMethods(activity)
            val data = hashMapOf<String, String>()
            val preferences = activity.getSharedPreferences("personal_info", Context.MODE_PRIVATE)
            data["state"] = preferences.getString("state", "")
            // The same stored state is sent both as the state query parameter and in the POST body
            // map.
            return methods.httpPost(Config.GET_AMENDMENT + "?state=" + data["state"], data)
        }

        override fun onPostExecute(result: String?) {
            var policeAmmendment: ArrayList<Ammendment> = ArrayList()
            try {
                val userType = object : TypeToken<ArrayList<Ammendment>>() {

                }.type
                val gson = Gson()
                Log.e("", "" + result)

                if (result != null && result.trim().isNotEmpty()) {
                    val obj = JSONObject(result)
                    policeAmmendment = gson.fromJson(obj.getJSONArray("data").toString(), userType)
                }
            } catch (e: JSONException) {
                Log.e(TAG, e.message)
            } catch (e: Exception) {
                Log.e(TAG, e.message)
            } finally {
                // The callback fires on every path; the list stays empty unless the whole
                // "data" array parsed.
                callback.onFetchingAmmendment(policeAmmendment)
            }
        }

    }

    /**
     * Each call starts a fresh task. When offline, onFetching is not called at all.
     */
    fun getPolicies(activity: Context, callback: GetPoliciesCallback) {
        if (Utils.isConnected(activity)) {
            // The empty string argument is not read, because doInBackground builds its own URL.
            GetPolicies(activity, callback).execute("")
        }
    }

    fun getPoliciesAmmendment(activity: Context, callback: GetPoliciesCallback) {
        if (Utils.isConnected(activity)) {
            getPoliciesAmendment(activity, callback).execute("")
        }
    }

    /**
     * Only the connectivity check uses activity; GetApllicationTracker receives just the callback.
     */
    fun getApplicationTracker(activity: Context, callback: ApplicationTrackerCallback) {
        if (Utils.isConnected(activity)) {
            GetApllicationTracker(callback).getApplicationTracker()
        }
    }

    companion object {
        private val TAG = PoliciesRepository::class.java.simpleName
        private var repository: PoliciesRepository? = null
        /**
         * Creates the instance on first call and returns it afterwards; the private constructor
         * makes this the only way to obtain one.
         */
        fun getInstance(): PoliciesRepository {
            if (repository == null) {
                repository = PoliciesRepository()
            }
            return repository!!
        }


    }


}
