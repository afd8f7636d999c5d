/*
 * Base AppCompat activity that applies the configured theme, creates the font and UI helpers, and
 * runs a security check when launched with a true check_for_pin extra. Its onStart handles a
 * return from the background, signalled by the static DralalixAppApplication.wasInBackground flag.
 * It resyncs menu, autopay and dashboard config, clears the unique ID, starts a new data session
 * and clears the flag. For a signed-in user it then opens the PIN or fingerprint lock screen and
 * tells EdulistAsync which lock was used. It also offers a blocking progress dialog that is shown
 * and dismissed through one shared field.
 */
package com.dralalix.sureifylib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.dralalix.sureifylib.auth.pin.AskForPin;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.fingerprint.FingerprintActivity;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.UniqueIdentity;
import com.dralalix.sureifylib.utils.Utils;

public class DralalixAppCompactAcivity  extends AppCompatActivity {

    /**
     * Both helpers are created in onCreate and stay null until it runs.
     */
    public FontUtil fontUtils;
    protected UIUtils uiUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            this.setTheme(DralalixLib.applicationConfig.getAppTheme());
        }
        fontUtils = new FontUtil(this);
        uiUtils = new UIUtils(this);
        // The check runs only when the extra is present and true. A missing or false extra skips
        // it.
        if(getIntent().hasExtra("check_for_pin")) {
            if(getIntent().getBooleanExtra("check_for_pin",false)) {
                Utils utils = new Utils();
                utils.checkSecurityEnabled(this);
            }

        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Same resume flow as DralalixActivity, but without toggleNotificationSettings. Autopay is
        // synced before dashboard here.
        if (DralalixAppApplication.wasInBackground) {


            //Menu and Dashsboard
            DralalixConfig config = new DralalixConfig();
            config.syncMenuConfig();
            config.syncAutoPayConfig();
            config.syncDashboardConfig();








            //Clearing UniqueID
            UniqueIdentity uniqueIdentity = new UniqueIdentity(this);
            // Clearing the unique ID and starting a new session happen on every return from the
            // background, whether or not a user is signed in.
            uniqueIdentity.clearUniqueID();

            //Settting new Event Session.
            DataController dataController = new DataController(this);
            dataController.setNewSession();

            //pin checker
            DralalixAppApplication.wasInBackground = false;



            SharedPreferences user_details = getSharedPreferences("user_details", Context.MODE_PRIVATE);
            //while resuming application
            String accessToken = null;
            // The token counts as present whenever the key exists, whatever string it holds. An
            // absent key leaves accessToken null and skips all lock handling below.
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

            // Branch order sets priority: PIN first, then fingerprint, then no lock. Each branch
            // starts EdulistAsync with its matching constant.
            if (accessToken != null) {
                if (pin_enabled) {
                    SharedPreferences.Editor editor = getSharedPreferences("pin_details", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("pin_shown", true);
                    // commit is synchronous, so pin_shown is saved before the lock screen
                    // launches.
                    editor.commit();
                    Intent mainIntent = new Intent(this, AskForPin.class);

                    mainIntent.putExtra("ASK_PIn_ISPOPPEDUP", true);
                    // SINGLE_TOP keeps a lock screen already on top from being stacked again.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(mainIntent);
                    EdulistAsync edulistAsync = new EdulistAsync(getApplicationContext(), EdulistAsync.SCREEN_PIN_LOCK);
                    edulistAsync.execute();
                } else if (touch_id) {
                    Log.e("Finger Debug", "touch called");

                    SharedPreferences.Editor editor = getSharedPreferences("pin_details", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("pin_shown", true);
                    editor.commit();
                    Intent mainIntent = new Intent(getApplicationContext(), FingerprintActivity.class);

                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mainIntent.putExtra("ASK_PIn_ISPOPPEDUP", true);
                    startActivity(mainIntent);

                    EdulistAsync edulistAsync = new EdulistAsync(getApplicationContext(), EdulistAsync.SCREEN_FINGERPRINT_LOCK);
                    edulistAsync.execute();
                } else {

                    EdulistAsync edulistAsync = new EdulistAsync(getApplicationContext(), EdulistAsync.NO_SCREEN_LOCK);
                    edulistAsync.execute();
                }

                Utils util = new Utils();
                // Runs for every signed-in return, right after the lock screen is started rather
                // than after it is passed.
                util.checkDevieTokenUpdate();
            }

        }
    }



    /**
     * Created on the first showProgressWheel and then reused, so repeated calls re-show one dialog
     * instead of stacking several.
     */
    public ProgressDialog progressDialog;
    /**
     * Touches the dialog directly, so it must be called on the UI thread. DralalixFragment's
     * version posts itself there instead.
     */
    public void showProgressWheel()
    {
        if(progressDialog == null)
            progressDialog = new ProgressDialog(this,R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading");
        // Neither the back key nor an outside tap closes it. Only dismissProgressWheel does.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void dismissProgressWheel()
    {
        // Does nothing before the first showProgressWheel. After dismissal the dialog object is
        // kept for the next show.
        if(progressDialog != null)
            progressDialog.dismiss();
    }

}
