/*
 * Fills a RecyclerView with a header row at position 0 and then one row per device, with a Google
 * Fit row added first when the app settings enable it. setDevicesList builds the list behind the
 * rows. It tells the caller through adapterUpdatedCallback, either at once or after
 * DevicesRepository reports the Google Fit connection state. Each row's button either opens the
 * browser at a connect URL that carries a redirect back into the app, or asks for confirmation and
 * passes a disconnect URL to DevicesRepository. isInform decides which device fields and which
 * logo host are used.
 */
package com.dralalix.sureifylib.slidemenu.devices.view.adapter

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.dralalix.sureifylib.R
import com.dralalix.sureifylib.auth.signUp.SkipActivity
import com.dralalix.sureifylib.config.DralalixConfig
import com.dralalix.sureifylib.config.DralalixLib
import com.dralalix.sureifylib.databinding.DevicesHeaderBinding
import com.dralalix.sureifylib.databinding.DevicesRowViewBinding
import com.dralalix.sureifylib.fonts.FontUtil
import com.dralalix.sureifylib.slidemenu.devices.model.Device
import com.dralalix.sureifylib.slidemenu.devices.service.DevicesRepository
import com.dralalix.sureifylib.slidemenu.devices.view.callback.AdapterUpdatedCallback
import com.dralalix.sureifylib.slidemenu.devices.view.callback.DisconnectGoogleFitCallback
import com.dralalix.sureifylib.slidemenu.devices.view.callback.DisconnectValidicDeviceCallback
import com.dralalix.sureifylib.slidemenu.devices.view.callback.IsLoadingShowHideCallback
import com.dralalix.sureifylib.slidemenu.devices.view.callback.UpdateGoogleFitConnectionCallback
import com.dralalix.sureifylib.sureifydata.controller.DataController
import com.dralalix.sureifylib.utils.Config
import com.dralalix.sureifylib.utils.SharedPref
import com.dralalix.sureifylib.utils.UIUtils

/**
 * The activity serves as both the Context for resources and fonts and the starter of browser
 * intents. A non-empty devicesFromSlidemenu only changes the "device_ui" preference written before
 * the browser opens.
 */
class DevicesAdapter(activity: Activity, redirectUrl: String, isInform: Boolean, isSignup: Boolean, disconnectValidicDeviceCallback: DisconnectValidicDeviceCallback, isLoadingShowHideCallback: IsLoadingShowHideCallback, adapterUpdatedCallback: AdapterUpdatedCallback, devicesFromSlidemenu: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val fontUtils: FontUtil
    /**
     * Stays uninitialised until setDevicesList runs, and getItemCount checks for that, so only the
     * header shows before then. Adapter position p maps to devicesList[p - 1].
     */
    lateinit private var devicesList: ArrayList<Device>
    /**
     * Computed in setDevicesList, where it only decides whether SkipActivity is run.
     */
    private var isAtLeastOneDeviceConnected = false

    private val context: Context
    private val activity: Activity
    private val redirectUrl: String
    /**
     * Changed by setInform without any notify call, so existing rows keep their old binding until
     * they are bound again.
     */
    private var isInform: Boolean
    private var isSignup: Boolean
    /**
     * Picks the redirect path segment in both browser methods and takes precedence over isSignup.
     */
    private var isDashboardOnboarding: Boolean = false
    internal val disconnectValidicDeviceCallback: DisconnectValidicDeviceCallback
    internal val isLoadingShowHideCallback: IsLoadingShowHideCallback
    internal val adapterUpdatedCallback: AdapterUpdatedCallback
    private val devicesFromSlidemenu: String

    /**
     * Set to true in setDevicesList and never set back to false in this class, so a later list
     * without Google Fit enabled still treats position 1 as the Google Fit row.
     */
    private var showGoogleFit = false
    /**
     * Written by updateGoogleFitConnectionCallback and cleared by signOutFromGoogleFit.
     * setDevicesList reads it before it asks for a fresh state, so that call sees the value from
     * any earlier update.
     */
    internal var isGoogleFitConnected = false

    fun setIsDashboardOnboarding(isdashboardOnboarding: Boolean) {
        this.isDashboardOnboarding = isdashboardOnboarding
    }

    fun setInform(inform: Boolean) {
        isInform = inform
    }

    init {
        this.redirectUrl = redirectUrl
        this.isInform = isInform
        this.isSignup = isSignup
        this.disconnectValidicDeviceCallback = disconnectValidicDeviceCallback
        this.isLoadingShowHideCallback = isLoadingShowHideCallback
        this.adapterUpdatedCallback = adapterUpdatedCallback
        this.devicesFromSlidemenu = devicesFromSlidemenu
        this.context = activity
        this.fontUtils = FontUtil(context)
        this.activity = activity
        // Prepares SharedPref before the browser methods call SharedPref.write.
        SharedPref.init(context)
    }

    /**
     * Each call replaces the list instead of appending to it. For example, with Google Fit enabled
     * and devices [A, B], the list becomes [placeholder, A, B] and getItemCount returns 4: header,
     * Google Fit, A, B.
     */
    fun setDevicesList(devices: ArrayList<Device>) {
        devicesList = ArrayList()
        val isGoogleFitEnabled = DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().
                optString("enable_googlefit", "0").equals("1", true)
        // A connected and enabled Google Fit counts as connected without looking at the devices.
        // Otherwise any connected device counts, so an empty list gives false.
        isAtLeastOneDeviceConnected = if (isGoogleFitConnected && isGoogleFitEnabled) true else devices.any { it.isConnected }
        if (isAtLeastOneDeviceConnected) {
            // Runs on every call that finds a connection, so repeated calls run it again.
            SkipActivity(activity, "" + DralalixConfig.ConfigItem.ONBOARDING_DEVICES.getconfigItemValue()).execute()
        }
        if (isGoogleFitEnabled) {
            showGoogleFit = true
            // placeholder entry for the Google Fit row
            devicesList.add(Device())
            // The placeholder from the previous line sits at index 0, so adapter position 1 maps
            // to it, and the Google Fit branch of onBindViewHolder binds that row without reading
            // its fields.
            devicesList.addAll(devices)
            // In this branch the caller is told only when the repository calls
            // updateGoogleFitConnectionCallback, which then calls onSuccesfulUpdation.
            DevicesRepository.instance.updateGoogleFitConnection(context, updateGoogleFitConnectionCallback)
        } else {
            this.devicesList.addAll(devices)
            // With Google Fit disabled, the caller is told straight away because there is nothing
            // else to wait for.
            this.adapterUpdatedCallback.onSuccesfulUpdation()
        }
    }

    /**
     * Clears the local Google Fit flag only when the disconnect worked, and notifies the caller in
     * either case. The adapter calls no notify method itself, so rows change only when the caller
     * refreshes them.
     */
    private val disconnectGoogleFitCallback = object : DisconnectGoogleFitCallback {
        override fun onDisconnecting(isDisconnected: Boolean) {
            if (isDisconnected) {
                signOutFromGoogleFit()
            }
            this@DevicesAdapter.adapterUpdatedCallback!!.onSuccesfulUpdation()
        }
    }

    /**
     * Saves the reported state before notifying, so a refresh started by the caller already sees
     * the new isGoogleFitConnected.
     */
    private val updateGoogleFitConnectionCallback = object : UpdateGoogleFitConnectionCallback {
        override fun onConnecting(isConnected: Boolean) {
            this@DevicesAdapter.isGoogleFitConnected = isConnected
            this@DevicesAdapter.adapterUpdatedCallback!!.onSuccesfulUpdation()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Rows other than the header get the default type 0 from super, which differs from
        // HEADER_VIEW (1), so onCreateViewHolder can tell the two apart.
        return if (position == 0) HEADER_VIEW else super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        return if (this::devicesList.isInitialized) 1 + this.devicesList.size else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(this.context)
        if (viewType == HEADER_VIEW) {
            val binding = DataBindingUtil.inflate<DevicesHeaderBinding>(inflater, R.layout.devices_header, parent, false)
            return HeaderViewHolder(binding)
        } else {
            val binding = DataBindingUtil.inflate<DevicesRowViewBinding>(inflater, R.layout.devices_row_view, parent, false)
            return DeviceViewHolder(binding)
        }
    }

    /**
     * The whole body is wrapped in one try block. Any exception thrown while binding, including
     * from the non-null assertions, is logged, and the row stays as far as binding got.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (viewHolder is HeaderViewHolder) {
                // The header is skipped by accessibility services.
                viewHolder.itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
                val textDescription = viewHolder.binding.textDescription
                textDescription.setTypeface(this.fontUtils.appRegularFont)
                viewHolder.binding.executePendingBindings()

            } else if (viewHolder is DeviceViewHolder) {
                val binding = viewHolder.binding
                val deviceIcon = binding.deviceIcon
                // Holders are recycled, so the icon padding and the connected tick are reset here
                // before the branch for this row sets them again.
                deviceIcon.scaleType = ImageView.ScaleType.FIT_START
                binding.deviceIcon.setPadding(0, 0, 0, 0)
                binding.deviceConnectedImage.visibility = View.GONE
                // This prefix is placed before logoUrl only in inform mode.
                val prefix = this.context!!.getString(R.string.https_colon)
                // The header shifts positions by one, so position 1 reads index 0.
                val device = this.devicesList!![position - 1]

                // The Google Fit row exists only when showGoogleFit is true and the position is 1,
                // which is the placeholder slot.
                if (showGoogleFit && position == 1) {
                    val deviceName = binding.deviceName
                    deviceName.text = context!!.getString(R.string.google_fit_text)
                    binding.deviceIcon.setPadding(0, 20, 0, 20)
                    if (context != null) {
                        // imageUrl receives the drawable's resource id written as decimal text,
                        // not a web address.
                        binding.imageUrl = Integer.toString(R.drawable.icon_google_fit)
                    }
                    val deviceConnectTextView = binding.deviceConnectTextView
                    deviceConnectTextView.typeface = this.fontUtils.appBoldFont
                    if (this.isGoogleFitConnected) {
                        binding.deviceConnectTextView.setText(R.string.devices_connected_text)
                        binding.deviceConnectTextView.setBackgroundColor(Color.TRANSPARENT)
                        binding.deviceConnectTextView.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                        binding.deviceConnectTextView.setBackgroundColor(Color.TRANSPARENT)
                        binding.deviceConnectedImage.visibility = View.VISIBLE
                        binding.deviceConnectTextView.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, context, R.color.greyDarkMedium))
                        // The content description uses the name text set just above, so the name
                        // must be set first.
                        binding.deviceConnectLayout.setContentDescription("Connected " + binding.deviceName.getText().toString() + "\n button")
                    } else {
                        binding.deviceConnectTextView.setText(R.string.connect_text)
                        binding.deviceConnectTextView.gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
                        binding.deviceConnectTextView.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, context, R.color.primary))
                        binding.deviceConnectTextView.background = context!!.getDrawable(R.drawable.device_button)
                        binding.deviceConnectLayout.setContentDescription("Connect " + binding.deviceName.getText().toString() + "\n button")
                    }
                    // When not connected, a tap opens the Google Fit connect flow in the browser.
                    // When connected, a tap asks for confirmation, shows the loading indicator and
                    // starts the disconnect, whose result goes to disconnectGoogleFitCallback.
                    binding.deviceConnectLayout.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (!isGoogleFitConnected) {
                                openBrowserToConnectGoogleFit()
                            } else {
                                try {
                                    val builder = AlertDialog.Builder(context!!, R.style.AlertDialogTheme)
                                    builder.setTitle(R.string.disconnect_device)
                                    builder.setPositiveButton(R.string.im_sure_text) { dialog, which ->
                                        isLoadingShowHideCallback!!.onShow()
                                        DevicesRepository.instance.disconnectGoogleFit(context, disconnectGoogleFitCallback)
                                    }
                                    builder.setNegativeButton(R.string.no_cancel_text) { dialog, which -> dialog.dismiss() }
                                    builder.show()
                                } catch (e: Exception) {
                                    Log.e(TAG, e.message.toString())
                                }

                            }
                        }
                    })
                } else {
                    // Inform mode shows device.name, and the other mode shows device.v1Name.
                    if (this.isInform) {
                        val deviceName = binding.deviceName
                        deviceName.text = device.name
                    } else {
                        val deviceName = binding.deviceName
                        deviceName.text = device.v1Name
                    }

                    val logoUrl = device.logoUrl
                    // Both branches assert that logoUrl is not null. Inform mode puts the resource
                    // prefix before it, and the other mode puts a fixed https host before it.
                    var url = prefix + logoUrl!!
                    if (!this.isInform) {
                        url = "https://app.validic.com" + device.logoUrl!!
                    }


                    binding.imageUrl = url;
                    val deviceConnectTextView = binding.deviceConnectTextView
                    deviceConnectTextView.typeface = this.fontUtils.appBoldFont
                    // The && binds tighter than the ||. For example, isConnected false with
                    // unsyncUrl "" shows Connect, while isConnected false with unsyncUrl "x" shows
                    // Connected.
                    var isDisplay = device.isConnected ||device.unsyncUrl != null&&!device.unsyncUrl!!.equals("",true)
                    if (isDisplay) {
                        binding.deviceConnectTextView.setText(R.string.devices_connected_text)
                        binding.deviceConnectTextView.setBackgroundColor(Color.TRANSPARENT)
                        binding.deviceConnectTextView.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                        binding.deviceConnectedImage.visibility = View.VISIBLE
                        binding.deviceConnectTextView.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, context, R.color.greyDarkMedium))
                        binding.deviceConnectLayout.setContentDescription("Connected " + binding.deviceName.getText().toString() + "\n button")

                    } else {
                        binding.deviceConnectTextView.setText(R.string.connect_text)
                        binding.deviceConnectTextView.gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
                        binding.deviceConnectTextView.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, context, R.color.primary))
                        binding.deviceConnectTextView.background = context!!.getDrawable(R.drawable.device_button)
                        binding.deviceConnectLayout.setContentDescription("Connect " + binding.deviceName.getText().toString() + "\n button")
                    }
                    binding.deviceConnectLayout.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            // Inform mode connects only when there is no disconnectUrl and the
                            // device is not connected. The other mode connects when unsyncUrl is
                            // null or empty. Every other case opens the disconnect dialog. For
                            // example, in inform mode with disconnectUrl null but isConnected
                            // true, the first test fails, the second fails because isInform is
                            // true, and the dialog appears.
                            if (isInform && device.disconnectUrl == null &&
                                    !device.isConnected) {
                                openBrowserToConnectValidicDevice(device)
                            } else {
                                if (!isInform && (device.unsyncUrl == null
                                                || device.unsyncUrl!!.equals("",true))) {
                                    openBrowserToConnectValidicDevice(device)
                                } else {
                                    try {
                                        val builder = AlertDialog.Builder(context!!, R.style.AlertDialogTheme)
                                        builder.setTitle(R.string.disconnect_device)
                                        builder.setPositiveButton(R.string.im_sure_text) { dialog, which ->
                                            var disconnectUrl: String?
                                            if (device.disconnectUrl != null) {
                                                disconnectUrl = device.disconnectUrl!!
                                            } else {
                                                // disconnectUrl is used first and unsyncUrl second.
                                                // If both are null, the button returns before
                                                // showing the loading indicator or calling the
                                                // repository.
                                                disconnectUrl = device!!.unsyncUrl ?: return@setPositiveButton
                                            }
                                            isLoadingShowHideCallback!!.onShow()
                                            DevicesRepository.instance.disconnectValidicDevice(disconnectUrl, activity, disconnectValidicDeviceCallback)
                                        }
                                        builder.setNegativeButton(R.string.no_cancel_text) { dialog, which -> dialog.dismiss() }
                                        builder.show()
                                    } catch (e: Exception) {
                                        Log.e(TAG, e.message.toString())
                                    }
                                }
                            }
                        }
                    })
                }
                binding.executePendingBindings()
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message.toString())
        }
    }

    /**
     * Records an event named "connected_" plus the name field for the mode. It takes connectUrl,
     * or syncUrl when that is null, asserting the one it uses is not null. Then it appends a
     * redirect_uri parameter after an ampersand and opens the result with a VIEW intent.
     */
    internal fun openBrowserToConnectValidicDevice(device: Device) {
        val applicationConfig = DralalixLib.applicationConfig
        val appContext = applicationConfig.getAppContext()
        val controller = DataController(appContext)
        if (this.isInform)
            controller.saveEvent("connected_" + device.name)
        else
            controller.saveEvent("connected_" + device.v1Name)
        var url: String
        if (device.connectUrl != null) {
            url = device.connectUrl!!
        } else {
            url = device.syncUrl!!
        }
        var clientBaseUrl = Config.CLIENT_BASE_URL
        var redirectUrl = clientBaseUrl.replace("https://", "dralalix://");
        var callbackUrl = ""
        if (this.isDashboardOnboarding) {
            callbackUrl = "dashboardonboarddevices/"
        } else {
            callbackUrl = if (this.isSignup) "signupdevices/" else "devices/"
        }
        redirectUrl += callbackUrl

        //device url
        url = url + "&redirect_uri=" + redirectUrl;

        // devicesFromSlidemenu is declared non-null, so the decision here depends only on its
        // length. Any non-empty value writes "device", and an empty value writes an empty string.
        if (this.devicesFromSlidemenu != null && this.devicesFromSlidemenu.length != 0) {
            SharedPref.write("device_ui", "device");
        } else {
            SharedPref.write("device_ui", "");
        }
        val intent = Intent("android.intent.action.VIEW")
        intent.setData(Uri.parse(url))
        context!!.startActivity(intent)
    }

    /**
     * Builds the same kind of redirect as openBrowserToConnectValidicDevice, but from
     * getAPP_BASE_URL instead of Config.CLIENT_BASE_URL. It reads uid from the "personal_info"
     * preferences and uses an empty string when "unique_id" is missing, then opens the "googlefit"
     * path on the app base URL with that uid.
     */
    internal fun openBrowserToConnectGoogleFit() {
        val controller = DataController(context.getApplicationContext())
        controller.saveEvent("tapped_google_fit")
        val preferences = context.getSharedPreferences("personal_info", 0)
        val uid = preferences.getString("unique_id", "")
        var clientBaseUrl = DralalixLib.applicationConfig.getAPP_BASE_URL()
        var redirectUrl = clientBaseUrl.replace("https://", "dralalix://");
        var callbackUrl = ""
        if (this.isDashboardOnboarding) {
            callbackUrl = "dashboardonboarddevices/"
        } else {
            callbackUrl = if (this.isSignup) "signupdevices/" else "devices/"
        }
        redirectUrl += callbackUrl
        var url = DralalixLib.applicationConfig.getAPP_BASE_URL() + "googlefit?uid=" + uid + "&redirect_uri=" + redirectUrl;
        if (this.devicesFromSlidemenu != null && this.devicesFromSlidemenu.length != 0) {
            SharedPref.write("device_ui", "device");
        } else {
            SharedPref.write("device_ui", "");
        }
        val intent = Intent("android.intent.action.VIEW")
        // Whitespace is trimmed from the assembled URL before it is parsed.
        intent.setData(Uri.parse(url.trim()))
        context.startActivity(intent)
    }

    /**
     * Changes only the local flag. Rows update only when the caller refreshes the list.
     */
    internal fun signOutFromGoogleFit() {
        isGoogleFitConnected = false
    }

    companion object {
        internal val TAG = DevicesAdapter::class.java.simpleName
        /**
         * Must differ from the default view type 0 that getItemViewType returns for device rows.
         */
        private val HEADER_VIEW = 1
        val DISCONNECT_DEVICE = "disconnect_device"
    }

    /**
     * Keeps the binding so that onBindViewHolder can reach the row views without looking them up.
     */
    class DeviceViewHolder(val binding: DevicesRowViewBinding) : RecyclerView.ViewHolder(binding.root)

    class HeaderViewHolder(val binding: DevicesHeaderBinding) : RecyclerView.ViewHolder(binding.root)
}
