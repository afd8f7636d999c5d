/*
 * Loads the list of connectable devices when constructed: it reads a stored connection record from
 * the user_details preferences, picks a URL and flag, and asks DevicesRepository for devices,
 * which come back through fetchDevicesCallback. devicesListObservable carries the list, and
 * devicesinformTypeObservable tells observers which branch ran.
 */
package com.dralalix.sureifylib.slidemenu.devices.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.dralalix.sureifylib.slidemenu.devices.model.Device
import com.dralalix.sureifylib.slidemenu.devices.model.ValidicConnection
import com.dralalix.sureifylib.slidemenu.devices.service.DevicesRepository
import com.dralalix.sureifylib.slidemenu.devices.view.callback.ErrorFetchingMarketUrlCallback
import com.dralalix.sureifylib.slidemenu.devices.view.callback.FetchDevicesCallback
import com.dralalix.sureifylib.slidemenu.devices.view.callback.FetchMarketUrlCallback
import com.dralalix.sureifylib.utils.Utils

class DevicesViewModel(application: Application, private val activity: Activity, private val errorFetchingMarketUrlCallback: ErrorFetchingMarketUrlCallback) : AndroidViewModel(application) {
    private val fetchDevicesCallback = object : FetchDevicesCallback {
        override fun onFetching(deviceList: ArrayList<Device>) {
            // postValue can be called from a background thread; observers get the list on the main
            // thread, and only the latest value if several posts arrive first.
            devicesListObservable.postValue(deviceList)
        }
    }

    private val fetchMarketUrlCallback = object : FetchMarketUrlCallback {
        // A null or empty URL reports failure instead of fetching; otherwise the fetch uses the
        // flag true.
        override fun onFetching(marketUrl: String?) {
            if (Utils.isNullOrEmpty(marketUrl)) {
                errorFetchingMarketUrlCallback.onFailure()
            } else {
                DevicesRepository.instance.getDevices(activity, true, marketUrl!!, fetchDevicesCallback)
            }
        }
    }

    val devicesinformTypeObservable: MutableLiveData<Boolean> = MutableLiveData()

    val devicesListObservable: MutableLiveData<ArrayList<Device>> = MutableLiveData()

    /**
     * Initializers run in declaration order, so the callback and both LiveData fields above exist
     * before this fetch starts.
     */
    init {
        validicCall()
    }

    fun validicCall() {
        val sharedPreferences = activity.getSharedPreferences("user_details", Context.MODE_PRIVATE)
        val validicConnection = Gson().fromJson(Utils.decrypt(sharedPreferences.getString("validic", "")), ValidicConnection::class.java)
        val devicesRepository = DevicesRepository.instance
        // validicConnection is nullable, so a null record and one with no url both take the else
        // branch.
        if (!Utils.isNullOrEmpty(validicConnection?.url)) {
            // Appends a parameter, e.g. a stored url ending in ?a=1 becomes ...?a=1&format=json.
            val marketUrl = validicConnection?.url + "&format=json"
            devicesRepository.getDevices(activity, true, marketUrl, fetchDevicesCallback)
            devicesinformTypeObservable.postValue(true)
        } else {
            // Builds the URL from three decrypted preference values, an organisation id and two
            // tokens, and fetches with the flag false.
            val marketUrl = ("https://api.validic.com/v1/organizations/" + Utils.decrypt(sharedPreferences.getString("validic_organisation_id", null)) + "/apps.json?authentication_token=" + Utils.decrypt(sharedPreferences.getString("validic_access_token", null))
                    + "&access_token=" + Utils.decrypt(sharedPreferences.getString("validic_organisation_access_token", null)))
            devicesRepository.getDevices(activity, false, marketUrl, fetchDevicesCallback)
            devicesinformTypeObservable.postValue(false)
        }
    }

    class Factory(private val application: Application, private val activity: Activity, private val errorFetchingMarketUrlCallback: ErrorFetchingMarketUrlCallback) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Always builds a DevicesViewModel and casts it to whatever T was requested.
            return DevicesViewModel(application, activity, errorFetchingMarketUrlCallback) as T
        }
    }

    companion object {
        private val TAG = DevicesViewModel::class.java.simpleName
    }
}
