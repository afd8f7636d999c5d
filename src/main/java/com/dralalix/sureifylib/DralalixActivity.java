/*
 * Base activity that re-applies the configured app theme and keeps isExploreByTouchEnabled in step
 * with the accessibility explore-by-touch setting, on top of the resume handling it inherits. The
 * parent's onStart runs the resume flow (config sync, unique ID clear, new session, lock screen)
 * and then clears DralalixAppApplication.wasInBackground. For that reason onStart reads the flag
 * before calling super.onStart. Its own copy of the flow runs only when the flag is still set
 * after super.onStart returns. Subclasses can read isExploreByTouchEnabled once onCreate or
 * onResume has run.
 */
package com.dralalix.sureifylib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.accessibility.AccessibilityManager;

import com.dralalix.sureifylib.auth.pin.AskForPin;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.fingerprint.FingerprintActivity;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.UniqueIdentity;
import com.dralalix.sureifylib.utils.Utils;

public class DralalixActivity extends DralalixAppCompactAcivity {

    /**
     * True while the platform's explore-by-touch accessibility mode is on. It is re-read in both
     * onCreate and onResume, so a change made while the activity was in the background shows up
     * once it resumes.
     */
    protected boolean isExploreByTouchEnabled = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // super.onCreate has already applied this same theme under the same API check. Below
            // API 21 neither call runs and the activity keeps its declared theme.
            this.setTheme(DralalixLib.applicationConfig.getAppTheme());
        }
        AccessibilityManager am = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
        isExploreByTouchEnabled =  am.isTouchExplorationEnabled();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AccessibilityManager am = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
        isExploreByTouchEnabled =  am.isTouchExplorationEnabled();
    }

    @Override
    protected void onStart() {
        // Read before super.onStart because that call sets the flag to false when it was true.
        // Reading it afterwards would give false even for a real return from the background.
        boolean returnedFromBackground = DralalixAppApplication.wasInBackground;
        super.onStart();
        // super.onStart has already run the resume flow below and reset the flag, so only the
        // notification settings are left to toggle on a return from the background.
        if (returnedFromBackground) {
            Utils.toggleNotificationSettings(this);
        }
        if (DralalixAppApplication.wasInBackground) {

            //Menu and Dashsboard
            DralalixConfig config = new DralalixConfig();
            // Order is menu, dashboard, autopay. DralalixAppCompactAcivity syncs autopay before
            // dashboard.
            config.syncMenuConfig();
            config.syncDashboardConfig();
            config.syncAutoPayConfig();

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
            // accessToken is non-null exactly when the key exists, whatever string is stored under
            // it.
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
            // PIN takes precedence when both pin_enabled and touch_enabled are true. With neither
            // set, no lock screen opens, but EdulistAsync still runs with NO_SCREEN_LOCK.
            if (accessToken != null) {
                if (pin_enabled) {
                    SharedPreferences.Editor editor = getSharedPreferences("pin_details", Context.MODE_PRIVATE).edit();
                    // commit writes synchronously, so pin_shown is persisted before the lock
                    // activity is started.
                    editor.putBoolean("pin_shown", true);
                    editor.commit();
                    Intent mainIntent = new Intent(this, AskForPin.class);

                    mainIntent.putExtra("ASK_PIn_ISPOPPEDUP", true);
                    // SINGLE_TOP reuses a lock screen already at the top of the task instead of
                    // stacking a second copy.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(mainIntent);
                    EdulistAsync edulistAsync = new EdulistAsync(getApplicationContext(),EdulistAsync.SCREEN_PIN_LOCK);
                    edulistAsync.execute();
                } else if (touch_id) {
                    SharedPreferences.Editor editor = getSharedPreferences("pin_details", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("pin_shown", true);
                    editor.commit();
                    Intent mainIntent = new Intent(getApplicationContext(), FingerprintActivity.class);

                    mainIntent.putExtra("ASK_PIn_ISPOPPEDUP", true);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(mainIntent);

                    EdulistAsync edulistAsync = new EdulistAsync(getApplicationContext(),EdulistAsync.SCREEN_FINGERPRINT_LOCK);
                    edulistAsync.execute();
                } else {

                    EdulistAsync edulistAsync = new EdulistAsync(getApplicationContext(),EdulistAsync.NO_SCREEN_LOCK);
                    edulistAsync.execute();
                }

                Utils util = new Utils();
                // Runs on every signed-in return whichever lock branch was taken. Because
                // startActivity does not block, it runs before the user has passed the lock.
                util.checkDevieTokenUpdate();
            }


        }
    }
}
