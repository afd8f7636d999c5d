/*
 * Shows the user's devices in a list backed by DevicesAdapter, whose rows come from
 * DevicesViewModel's LiveData and whose callbacks drive the loading flag, error text and
 * refreshes. onCreateView builds the adapter and the optional disclosures footer, then uses the
 * cached menu response to decide whether to show the onboarding dialog. onActivityCreated then
 * creates the view model and subscribes the adapter to it. The view model must exist before
 * onResume calls validicCall, so that lifecycle order is relied on. The inform flag lives in the
 * companion object and is shared by every instance of the fragment.
 */
package com.dralalix.sureifylib.slidemenu.devices.view.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.dralalix.sureifylib.R
import com.dralalix.sureifylib.DralalixFragment
import com.dralalix.sureifylib.config.DralalixLib
import com.dralalix.sureifylib.databinding.FragmentDevicesBinding
import com.dralalix.sureifylib.slidemenu.devices.view.adapter.DevicesAdapter
import com.dralalix.sureifylib.slidemenu.devices.view.callback.AdapterUpdatedCallback
import com.dralalix.sureifylib.slidemenu.devices.view.callback.DisconnectValidicDeviceCallback
import com.dralalix.sureifylib.slidemenu.devices.view.callback.ErrorFetchingMarketUrlCallback
import com.dralalix.sureifylib.slidemenu.devices.view.callback.IsLoadingShowHideCallback
import com.dralalix.sureifylib.slidemenu.devices.viewmodel.DevicesViewModel
import com.dralalix.sureifylib.slidemenu.helpAndSupport.Disclosure
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal.Policy
import com.dralalix.sureifylib.sureifydata.controller.DataController
import com.dralalix.sureifylib.utils.Config
import com.dralalix.sureifylib.utils.SharedPref
import com.dralalix.sureifylib.utils.Utils

import org.json.JSONException
import org.json.JSONObject

class DevicesFragment : DralalixFragment() {

    private val TAG = DevicesFragment::class.java.simpleName

    private val redirectUrl: String =
            Config.CLIENT_BASE_URL.replace("https://", "dralalix://") + "devices/"
    private lateinit var binding: FragmentDevicesBinding
    private lateinit var viewModel: DevicesViewModel
    private lateinit var adapter: DevicesAdapter

    private var isSignUp = false
    private var data: List<String>? = null
    private var onboarding_flag = ""
    private var cta_action = ""


    private var devicesFromSlidemenu: String = ""
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Keeps the attached context and, when it is an Activity, the activity; SharedPref.init,
        // the adapter and the onboarding dialog read these later in onCreateView.
        this.context = context
        if (context is Activity) {
            activity = context
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads the device data each time the fragment returns to the foreground; viewModel is
        // already set because onActivityCreated runs before this.
        viewModel.validicCall()
    }

    private val disconnectValidicDeviceCallback =
            object : DisconnectValidicDeviceCallback {

                override fun onDisconnecting() {
                    // After the adapter reports a disconnect, reloads the data so the list
                    // reflects the change.
                    viewModel.validicCall()
                }

            }
    private val adapterUpdatedCallback =
            object : AdapterUpdatedCallback {
                override fun onitemClicked(policy: Policy) {

                }

                override fun onSuccesfulUpdation() {
                    // Redraws every row and clears the loading overlay once the adapter has
                    // applied new data.
                    adapter.notifyDataSetChanged()
                    binding.isLoading = false
                }

            }

    private val onErrorFetchingMarketUrlCallback =
            object : ErrorFetchingMarketUrlCallback {
                override fun onFailure() {
                    // Replaces the loading message with an error text; the loading flag itself is
                    // left as it was.
                    binding.loadingDevices.text = getString(R.string.error_fetching_devices_text)
                }
            }

    private val isLoadingShowHideCallback = object : IsLoadingShowHideCallback {
        override fun onShow() {
            binding.isLoading = true
        }

        override fun onHide() {
            binding.isLoading = false
        }

    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_devices, container, false)

        if (arguments != null) {
            // A missing "devices" key yields an empty string, and that is what the adapter
            // receives when the fragment was not opened with this argument.
            devicesFromSlidemenu = getArguments()!!.getString("devices", "")
        }
        // Must run before the completed onboarding steps are read from SharedPref below.
        SharedPref.init(activity)

        // isInform and isSignUp are read only here, so setSignUp has to be called before the view
        // is created; later inform changes reach the adapter through setInform.
        adapter = DevicesAdapter(
                activity, redirectUrl, isInform, isSignUp,
                disconnectValidicDeviceCallback,
                isLoadingShowHideCallback,
                adapterUpdatedCallback,
                devicesFromSlidemenu
        )
        binding.devicesList.adapter = adapter

        // Starts in the loading state until one of the callbacks clears it.
        binding.isLoading = true
        binding.lifecycleOwner = this

        binding.loadingDevices.typeface = fontUtils.appBoldFont
        // The disclosures link and footer stay hidden unless the app settings flag
        // enable_default_disclosures equals "1" (case ignored); a missing flag defaults to "0".
        binding.viewDisclosures.visibility = View.GONE
        binding.footerLayout.visibility = View.GONE
        if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_default_disclosures", "0").equals("1",true)) {
            binding.viewDisclosures.visibility = View.VISIBLE
            binding.footerLayout.visibility = View.VISIBLE
            binding.viewDisclosures.typeface = fontUtils.appRegularFont
            binding.viewDisclosures.paintFlags =
                    binding.viewDisclosures.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            binding.viewDisclosures.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    startActivity(Intent(getActivity(), Disclosure::class.java))
                }

            })
        }
        DataController(this.activity).saveEvent(
                "viewed_devices_list",
                "Devices list"
        )

        // Reads the cached menu JSON; an absent value becomes an empty string, which skips all
        // onboarding handling.
        val menuResponse = DralalixLib.applicationConfig.appContext
                .getSharedPreferences("menu", Context.MODE_PRIVATE)
                .getString("menu_response", "")!!
        if (menuResponse.isNotEmpty()) {
            try {
                val jsonObj = JSONObject(menuResponse)

                val dataaArray = jsonObj.getJSONArray("data")

                for (i in 0 until dataaArray.length()) {
                    val obj = dataaArray.getJSONObject(i)

                    val menuItemGroupValId = obj.getString("group_value_id")
                    // Only entries whose group_value_id is 90009 drive the onboarding decision;
                    // values from later matching entries overwrite onboarding_flag and cta_action
                    // from earlier ones.
                    if (menuItemGroupValId.equals("90009", true)) {

                        if (obj.has("onboarding_flag")) {
                            onboarding_flag = obj.getString("onboarding_flag")

                            // onboarding_info is a JSON string nested in the entry; if it cannot
                            // be parsed, the JSONException ends the whole loop and is only
                            // printed.
                            if (!obj.isNull("onboarding_info")) {
                                var onboarding_info = obj.getString("onboarding_info")

                                var json = JSONObject(onboarding_info)
                                if (json.has("cta_action")) {
                                    cta_action = json.getString("cta_action")
                                }

                                if (onboarding_flag.equals("1", true)) {

                                    // Loads the completed onboarding steps, stored as a JSON
                                    // string array; Gson returns null for the empty default, which
                                    // leads to the else branch.
                                    var stepsNew = Gson().fromJson(
                                            SharedPref.read(
                                                    "completed_stpes",
                                                    ""
                                            ), Array<String>::class.java
                                    )
                                    if (stepsNew != null) {
                                        data = java.util.ArrayList(java.util.Arrays.asList(*stepsNew))

                                        // Shows the dialog only if this screen's cta_action is not
                                        // yet among the completed steps; e.g. steps ["devices"]
                                        // with cta_action "devices" show nothing.
                                        if (!data!!.contains(cta_action)) {
                                            // The dialog appears only when the fragment was opened
                                            // without arguments.
                                            if (arguments == null)
                                                Utils.dialogOnboarding(
                                                        onboarding_info,
                                                        context,
                                                        fontUtils,
                                                        "devices"
                                                )
                                        }
                                    } else {
                                        // No steps have been saved yet, so the dialog is shown,
                                        // again only when there are no arguments.
                                        data = java.util.ArrayList()
                                        if (arguments == null)
                                            Utils.dialogOnboarding(
                                                    onboarding_info,
                                                    context,
                                                    fontUtils,
                                                    "devices"
                                            )
                                    }

                                }

                            }
                        } else {
                            data = java.util.ArrayList()
                        }

                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        DataController(getActivity()).saveEvent(
                "viewed_onboarding_devices_list"
        )
        // Only the presence of the isDashboardOnboarding key matters, not its value.
        if (arguments != null && arguments!!.containsKey("isDashboardOnboarding")) {
            if (adapter != null) {
                adapter.setIsDashboardOnboarding(true)
            }
        }


        return binding.root
    }

    override fun onActivityCreated(
            savedInstanceState: Bundle?
    ) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment and built by a Factory that also receives the
        // market-URL error callback, so fetch failures end up in onErrorFetchingMarketUrlCallback.
        viewModel = ViewModelProviders.of(
                this, DevicesViewModel.Factory(
                        getActivity()!!.application,
                        activity,
                        onErrorFetchingMarketUrlCallback
                )
        ).get(DevicesViewModel::class.java)
        observeViewModel(viewModel)
    }

    private fun observeViewModel(viewModel: DevicesViewModel) {

        // Observers are bound to the view lifecycle, so they stop when the view is destroyed and
        // are registered again on the next onActivityCreated.
        viewModel.devicesListObservable.observe(viewLifecycleOwner, Observer { devices ->
            // update recycler
            adapter.setDevicesList(devices)
        })


        viewModel.devicesinformTypeObservable.observe(viewLifecycleOwner, Observer {
            // Saves the latest inform type in the shared companion field, so a newly created
            // adapter starts with it, and pushes it to the current adapter.
            isInform = it
            adapter.setInform(it)
        })
    }

    companion object {

        /**
         * Shared by all instances and kept when the fragment is recreated; it starts as true until
         * the view model reports otherwise.
         */
        private var isInform = true
    }

    /**
     * Affects only adapters created afterwards, because isSignUp is passed to the adapter
     * constructor in onCreateView.
     */
    fun setSignUp(signUp: Boolean) {
        isSignUp = signUp
    }
}
