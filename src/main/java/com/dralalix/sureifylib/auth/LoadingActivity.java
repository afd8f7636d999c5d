/*
 * Launch screen that resets per-launch state, starts config syncs and the events service, then
 * waits for a Firebase Dynamic Link lookup before routing the user. onCreate sets "pin_shown" to
 * false, calls clearUniqueID, opens a new data session and empties the stored "deeplink".
 * checkForDynamicLinks stores any link's "pageno" query parameter and calls navigationScreen on
 * both success and failure. navigationScreen waits 1250 ms, then chooses among Splash, the PIN
 * screen, the fingerprint screen, onboarding and the main screen, based on the stored access token
 * and security settings.
 */
package com.dralalix.sureifylib.auth;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.auth.pin.AskForPin;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.fingerprint.FingerprintActivity;
import com.dralalix.sureifylib.service.EventsService;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.SharedPref;
import com.dralalix.sureifylib.utils.UniqueIdentity;
import com.dralalix.sureifylib.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingActivity extends DralalixAppCompactAcivity {
    /**
     * Set from the decrypted stored token inside navigationScreen. It stays null when no token is
     * stored or decrypt returns null, which routes to Splash.
     */
    String access_token = null;
    Uri data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Log.e("", intent.getAction() + " " + intent.getData());

        // pin_shown is set to false on every launch and committed synchronously, before any later
        // screen starts.
        SharedPreferences prefs = getSharedPreferences("pin_details", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pin_shown", false);
        editor.commit();
        // SharedPref must be initialised before the SharedPref.write below and the one in the
        // dynamic-link callback.
        SharedPref.init(this);
        UniqueIdentity uniqueIdentity = new UniqueIdentity(getApplicationContext());
        uniqueIdentity.clearUniqueID();
        DataController dataController = new DataController(getApplicationContext());
        dataController.setNewSession();
        if (DralalixAppApplication.wasInBackground) {
            DralalixAppApplication.wasInBackground = false;
        }

        DralalixConfig dralalixConfig = new DralalixConfig();
        dralalixConfig.syncMenuConfig();

        dralalixConfig.syncDashboardConfig();
        dralalixConfig.syncAutoPayConfig();
        setContentView(R.layout.activity_splash);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Creates channel "1" with importance none on Android O and later; notifications
            // posted to it are not shown to the user.
            NotificationChannel notificationChannel = new NotificationChannel("1", "default", NotificationManager.IMPORTANCE_NONE);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Intent serviceIntent = new Intent(this, EventsService.class);
        startService(serviceIntent);
        // Clears any earlier deep link, so a launch without a link does not reuse the last page;
        // the success callback overwrites it when a link is found.
        SharedPref.write("deeplink", "");
        checkForDynamicLinks();
    }

    private void checkForDynamicLinks() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Log.i("Loading activity", "we have a dynamic link");
                        Uri deepLink = null;
                        // pendingDynamicLinkData is null when the intent carries no link, leaving
                        // deeplink as "". A link whose query has pageno=5 stores "5"; without that
                        // parameter, getQueryParameter returns null and null is what gets stored.
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                            SharedPref.write("deeplink", Uri.parse(deepLink.toString()).getQueryParameter("pageno"));
                        }
                        if (deepLink != null) {
                            Log.i("LoadingActivity", "Here is the deep link URL:\n" + deepLink.toString());
                        }
                        // Both callbacks navigate, so a failed lookup still leaves the launch
                        // screen.
                        navigationScreen();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.i("Loading Activity", "OOPS, we couldn't retrieve the dynamic link data");
                        navigationScreen();
                    }
                });
    }

    private void navigationScreen() {

        // The Timer runs the task once on its own background thread after 1250 ms; cancelling it
        // inside run ends that thread after the single run.
        final Timer timer = new Timer();


        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                SharedPreferences pref = getSharedPreferences("user_details", Context.MODE_PRIVATE);
                if (pref.contains("access_token")) {
                    access_token = Utils.decrypt(pref.getString("access_token", ""));
                }
                SharedPreferences sharedPref = getSharedPreferences("settings", Context.MODE_PRIVATE);
                // Settings that were never stored count as disabled.
                boolean pin_enabled = sharedPref.contains("pin_enabled") ? sharedPref.getBoolean("pin_enabled", false) : false;
                boolean touch_enabled = sharedPref.contains("touch_enabled") ? sharedPref.getBoolean("touch_enabled", false) : false;

                // With no usable token the user goes to Splash, and pin_enabled is forced to false
                // before that screen opens.
                if (access_token == null) {
                    Intent intent = new Intent(getApplicationContext(), com.dralalix.sureifylib.auth.Splash.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean("pin_enabled", false);
                    editor.commit();
                    startActivity(intent);
                    finish();
                } else {

                    // PIN takes precedence over fingerprint: when both are enabled, only AskForPin
                    // opens.
                    if (pin_enabled == true) {

                        Intent intent = new Intent(getApplicationContext(), AskForPin.class);
                        startActivity(intent);
                        finish();


                    } else if (touch_enabled == true) {


                        Intent intent = new Intent(getApplicationContext(), FingerprintActivity.class);
                        startActivity(intent);
                        finish();


                    } else {
                        Utils utils = new Utils();
                        // enable_dashboard_onboarding defaults to "0" when absent. "0" goes
                        // through Utils.getIdAndRedirectToOnboarding; any other value opens
                        // SlidingMainActivity, and finishAffinity closes this activity and those
                        // below it with the same affinity.
                        String enable_dashboard_onboarding = DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_dashboard_onboarding", "0");
                        if (enable_dashboard_onboarding.equalsIgnoreCase("0")) {
                            utils.getIdAndRedirectToOnboarding(LoadingActivity.this);
                        } else {
                            startActivity(new Intent(LoadingActivity.this, SlidingMainActivity.class));
                            finishAffinity();
                        }
                    }
                    // Runs after whichever screen was chosen on every launch with a token,
                    // including the PIN and fingerprint routes.
                    Utils utils = new Utils();
                    utils.checkDevieTokenUpdate();
                }


            }
        }, 1250);

    }
}
