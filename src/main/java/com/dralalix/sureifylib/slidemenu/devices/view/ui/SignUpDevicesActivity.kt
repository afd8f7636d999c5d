/*
 * Hosts the device-connection onboarding screen: it logs a view event, shows a DevicesFragment
 * told whether this is sign-up, and sets up a toolbar with a title, a visible Skip button and a
 * hidden save button. Confirming Skip logs an event, starts SkipActivity on the thread-pool
 * executor and opens the next onboarding screen. Back does nothing, so Skip is the only exit wired
 * here.
 */
package com.dralalix.sureifylib.slidemenu.devices.view.ui

import android.app.AlertDialog
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.dralalix.sureifylib.R
import com.dralalix.sureifylib.DralalixAppCompactAcivity
import com.dralalix.sureifylib.auth.signUp.SkipActivity
import com.dralalix.sureifylib.config.DralalixConfig
import com.dralalix.sureifylib.sureifydata.controller.DataController
import com.dralalix.sureifylib.utils.UIUtils
import com.dralalix.sureifylib.utils.Utils

class SignUpDevicesActivity : DralalixAppCompactAcivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_devices_signup)

        // A missing extra defaults to false, and the flag is set on the fragment before the
        // transaction commits.
        val isSignUp = intent.getBooleanExtra("isSignUp", false)

        val controller = DataController(this)
        controller.saveEvent("viewed_onboarding_devices_list", "Onboarding: Devices")

        val devicesFragment = DevicesFragment()
        devicesFragment.setSignUp(isSignUp)
        supportFragmentManager.beginTransaction().replace(R.id.devicesFragment, devicesFragment).commit()

        val toolbar = findViewById<Toolbar>(R.id.devicesToolbar)!!
        val tvTitile: TextView = toolbar.findViewById(R.id.devices)!!
        // A title made only of whitespace or control characters trims to empty and falls back to
        // the default, e.g. "  " shows connect_a_device_text.
        if (intent.hasExtra("title") && !intent.getStringExtra("title")!!.trim { it <= ' ' }.isEmpty()) {
            toolbar.title = intent.getStringExtra("title")
            tvTitile.text = intent.getStringExtra("title")
        } else {
            toolbar.title = getString(R.string.connect_a_device_text)
            tvTitile.text = getString(R.string.connect_a_device_text)
        }

        val skipBtn: TextView = toolbar.findViewById(R.id.skipPage)!!
        skipBtn.visibility = View.VISIBLE
        skipBtn.text = getString(R.string.skip)

        val saveBtn = toolbar.findViewById<View>(R.id.saveDetails)!!
        saveBtn.visibility = View.GONE

        //Handling onBack and Skip button behaviour
        setSupportActionBar(toolbar)
        // Navigation clicks call onBackPressed, which is overridden below to do nothing, so the
        // toolbar arrow has no effect.
        toolbar.setNavigationOnClickListener { onBackPressed() }

        skipBtn.setOnClickListener {
            try {
                val alertDialog = AlertDialog.Builder(this@SignUpDevicesActivity, R.style.AlertDialogTheme)
                alertDialog.setTitle(R.string.onboarding_skip)
                alertDialog.setMessage(R.string.skip_recommendation)
                alertDialog.setPositiveButton(R.string.im_sure_text) { dialog, _ ->
                    val controller = DataController(applicationContext)
                    controller.saveEvent("skipped_onboarding_connect_device")
                    dialog.dismiss()
                    // SkipActivity and loadNextOnboardingScreen get the same config value string;
                    // the task runs on the pool executor, so navigation does not wait for it.
                    SkipActivity(this@SignUpDevicesActivity, DralalixConfig.ConfigItem.ONBOARDING_DEVICES.getconfigItemValue().toString() + "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                    Utils().loadNextOnboardingScreen(DralalixConfig.ConfigItem.ONBOARDING_DEVICES.getconfigItemValue().toString() + "", this@SignUpDevicesActivity)
                }
                alertDialog.setNegativeButton(R.string.no_cancel_text) { dialog, _ -> dialog.dismiss() }
                alertDialog.show()
            } catch (ex: Exception) {
                // A failure while building or showing the dialog is only logged, and the user
                // stays on this screen.
                Log.e(TAG, ex.message.toString())
            }
        }
        val textView: TextView = toolbar.findViewById(R.id.devices)!!
        // fontUtils is not declared here and is dereferenced with !!, so the base activity must
        // set it before this line runs.
        skipBtn.typeface = fontUtils!!.appRegularFont
        textView.typeface = fontUtils!!.appBoldFont


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = this.window
            // statusBarColor only takes effect when the window draws system bar backgrounds and
            // the status bar is not translucent, so these flags change first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val dynamicColor = UIUtils.themeAttributeToColor(R.attr.colorPrimary, this, R.color.colorPrimary)
            window.statusBarColor = dynamicColor
        }

        // Runs last so it announces whichever title the branch above chose.
        Utils.announce(textView, textView.text.toString())
    }

    override fun onBackPressed() {
        //Disabling the back button on this page.
    }

    companion object {
        internal val TAG = SignUpDevicesActivity::class.java.simpleName
    }

}
