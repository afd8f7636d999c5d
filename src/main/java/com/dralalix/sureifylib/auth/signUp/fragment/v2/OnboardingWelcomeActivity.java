/*
 * Activity for the onboarding start screen that offers to connect a device, showing the point
 * reward from stored preferences. It titles the shared toolbar and logs a screen-view event when
 * created. The connect button marks the ONBOARDING_DEVICES step through SkipActivity, opens
 * SignUpDevicesActivity with isSignUp set and finishes. Skip opens a confirmation dialog;
 * confirming logs an event, marks the same step and loads the next onboarding screen chosen for
 * that step.
 */
package com.dralalix.sureifylib.auth.signUp.fragment.v2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.auth.signUp.SkipActivity;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.devices.view.ui.SignUpDevicesActivity;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

public class OnboardingWelcomeActivity extends DralalixAppCompactAcivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboarding_welcome_activity);

        Toolbar toolbar = findViewById(R.id.signupSetupToolbar);
        toolbar.setTitle("Get connected.");

        TextView screenTitle = toolbar.findViewById(R.id.devices);
        screenTitle.setText("Get connected");
        screenTitle.setTypeface(fontUtils.getAppBoldFont());

        //ACCESSIBILITY - Mark view as header for Accessibility
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            screenTitle.setAccessibilityHeading(true);
        } else {
            // Before API 28 the heading role goes into the description, built after setText so it
            // reads "Get connected".
            screenTitle.setContentDescription(screenTitle.getText().toString() + " \n  heading");
        }

        TextView skip = toolbar.findViewById(R.id.skipPage);
        skip.setVisibility(View.VISIBLE);
        skip.setTypeface(fontUtils.getAppRegularFont());
        skip.setText(Html.fromHtml("Skip"));

        skip.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    // The dialog is themed with AlertDialogTheme and uses this activity as its
                    // context, so it shows over this screen.
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(OnboardingWelcomeActivity.this, R.style.AlertDialogTheme);
                    builder1.setTitle(R.string.onboarding_skip);
                    builder1.setMessage(R.string.skip_recommendation);
                    builder1.setPositiveButton(
                            "I'm sure",
                            new DialogInterface.OnClickListener() {
                                // The skip path saves the event and runs SkipActivity before
                                // loading the next onboarding screen. The dialog is dismissed
                                // before navigating away.
                                public void onClick(DialogInterface dialog, int id) {
                                    DataController dataController = new DataController(getApplicationContext());
                                    dataController.saveEvent("skipped_onboarding_connect_device");
                                    // SkipActivity runs on the thread pool, so marking the step
                                    // does not wait for other AsyncTasks and does not block the
                                    // dialog from closing.
                                    new SkipActivity(OnboardingWelcomeActivity.this, "" + DralalixConfig.ConfigItem.ONBOARDING_DEVICES.getconfigItemValue()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    dialog.dismiss();

                                    Utils utils = new Utils();
                                    utils.loadNextOnboardingScreen(DralalixConfig.ConfigItem.ONBOARDING_DEVICES.getconfigItemValue() + "", OnboardingWelcomeActivity.this);

                                }
                            });

                    builder1.setNegativeButton(
                            Html.fromHtml("<b>" +
                                    "Cancel" +
                                    "<b>"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                } catch (Exception e) {
                }
            }
        });

        DataController dataController = new DataController(this);
        // onCreate runs again when the activity is recreated, for example on rotation, so this
        // event can be logged more than once.
        dataController.saveEvent("viewed_started_onboarding", "Onboarding: Start");

        TextView letsgetStarted = findViewById(R.id.letsGetStarted);
        letsgetStarted.setTypeface(fontUtils.getAppBoldFont());

        TextView nowSignedUp = findViewById(R.id.nowSignedUp);
        nowSignedUp.setTypeface(fontUtils.getAppRegularFont());

        TextView connectSignUp = findViewById(R.id.connectSignUp);

        connectSignUp.setTypeface(fontUtils.getAppBoldFont());

        // Mode 0 is MODE_PRIVATE; a missing key yields an empty string, so the number is left out
        // of the sentence.
        SharedPreferences sharedPreferences = getSharedPreferences("point_details",0);
        connectSignUp.setText("Connect a device\nand instantly earn " + sharedPreferences.getString("15001", "") + " points");

        TextView connectDevice = findViewById(R.id.connectDevice);
        connectDevice.setTypeface(fontUtils.getAppBoldFont());

        // Appends the role to the layout's own text, so screen readers announce it as a button.
        connectDevice.setContentDescription(connectDevice.getText() + " Button");

        connectDevice.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The step is marked when the user chooses, here or in Skip, not when the screen
                // opens: a screen left unchosen is offered again.
                new SkipActivity(OnboardingWelcomeActivity.this, "" + DralalixConfig.ConfigItem.ONBOARDING_DEVICES.getconfigItemValue()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                Intent connectdevice = new Intent(OnboardingWelcomeActivity.this, SignUpDevicesActivity.class);
                connectdevice.putExtra("isSignUp", true);
                startActivity(connectdevice);
                // finish() takes this screen off the back stack, so Back from the device screen
                // does not return here.
                finish();
            }
        });


        Window window = this.getWindow();
        Utils.setStatusBarColor(this,  UIUtils.themeAttributeToColor(R.attr.colorPrimary, this, R.color.colorPrimary));
    }

    @Override
    public void onResume() {
        super.onResume();

        // An activity has no fragment view, so the decor view's root is the view the announcement
        // is made from.
        View rootView = getWindow().getDecorView()
                .getRootView();
        Utils.announce(rootView, "Connect your device");
    }
}
