/*
 * Base FragmentActivity that mirrors DralalixAppCompactAcivity. It applies the configured theme on
 * API 21 and up, creates a FontUtil, and runs a security check when started with a true
 * check_for_pin extra. Its onStart handles a return from the background flagged by
 * DralalixAppApplication.wasInBackground. It syncs menu, dashboard and autopay config in that
 * order, toggles notification settings, clears the unique ID, starts a new data session and clears
 * the flag. A signed-in user is then sent to the PIN screen, otherwise the fingerprint screen,
 * otherwise neither, with EdulistAsync told which, followed by a device token check.
 */
package com.dralalix.sureifylib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dralalix.sureifylib.auth.pin.AskForPin;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.fingerprint.FingerprintActivity;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.UniqueIdentity;
import com.dralalix.sureifylib.utils.Utils;

public class DralalixFragmentActivity extends FragmentActivity {


    public FontUtil fontUtils;
    private boolean checkForPin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            this.setTheme(DralalixLib.applicationConfig.getAppTheme());
        }
        // Created in onCreate and null before it.
        fontUtils = new FontUtil(this);

        // Both conditions must hold: the extra must exist and be true. Otherwise no security check
        // runs.
        if (getIntent().hasExtra("check_for_pin")) {
            if (getIntent().getBooleanExtra("check_for_pin", false)) {
                Utils utils = new Utils();
                utils.checkSecurityEnabled(this);
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (DralalixAppApplication.wasInBackground) {

            //Menu and Dashsboard
            DralalixConfig config = new DralalixConfig();
            config.syncMenuConfig();
            config.syncDashboardConfig();
            config.syncAutoPayConfig();

            // Unlike DralalixAppCompactAcivity, this flow toggles notification settings, and does
            // so before the unique ID is cleared.
            Utils.toggleNotificationSettings(this);

            //Clearing UniqueID
            UniqueIdentity uniqueIdentity = new UniqueIdentity(this);
            uniqueIdentity.clearUniqueID();

            //Settting new Event Session.
            DataController dataController = new DataController(this);
            dataController.setNewSession();

            //pin checker
            DralalixAppApplication.wasInBackground = false;


            SharedPreferences user_details = getSharedPreferences("user_details", Context.MODE_PRIVATE);
            //while resuming application
            String accessToken = null;
            // accessToken becomes non-null whenever the key exists, even if the stored value is
            // empty.
            if (user_details.contains("access_token")) {
                accessToken = user_details.getString("access_token", "");
            }

            SharedPreferences sharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
            boolean pin_enabled = false;
            if (sharedPreferences.contains("pin_enabled")) {
                pin_enabled = sharedPreferences.getBoolean("pin_enabled", false);
            }

            boolean touch_id = false;
            if (sharedPreferences.contains("touch_enabled")) {
                touch_id = sharedPreferences.getBoolean("touch_enabled", false);
            }
            // Without a stored token no lock screen opens and EdulistAsync is not run. When both
            // settings are true, PIN takes precedence over fingerprint.
            if (accessToken != null) {
                if (pin_enabled) {
                    SharedPreferences.Editor editor = getSharedPreferences("pin_details", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("pin_shown", true);
                    // Synchronous write, so pin_shown is saved before the lock activity is
                    // launched.
                    editor.commit();
                    Intent mainIntent = new Intent(this, AskForPin.class);
                    // The flag and the extra can be set in either order, since both are on the
                    // intent before startActivity.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    mainIntent.putExtra("ASK_PIn_ISPOPPEDUP", true);

                    startActivity(mainIntent);
                    EdulistAsync edulistAsync = new EdulistAsync(getApplicationContext(), EdulistAsync.SCREEN_PIN_LOCK);
                    edulistAsync.execute();
                } else if (touch_id) {
                    SharedPreferences.Editor editor = getSharedPreferences("pin_details", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("pin_shown", true);
                    editor.commit();
                    Intent mainIntent = new Intent(getApplicationContext(), FingerprintActivity.class);

                    mainIntent.putExtra("ASK_PIn_ISPOPPEDUP", true);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(mainIntent);

                    EdulistAsync edulistAsync = new EdulistAsync(getApplicationContext(), EdulistAsync.SCREEN_FINGERPRINT_LOCK);
                    edulistAsync.execute();
                } else {

                    EdulistAsync edulistAsync = new EdulistAsync(getApplicationContext(), EdulistAsync.NO_SCREEN_LOCK);
                    edulistAsync.execute();
                }

                Utils util = new Utils();
                // Runs after whichever lock branch was taken, without waiting for the user to pass
                // the lock.
                util.checkDevieTokenUpdate();
            }

        }
    }

}
