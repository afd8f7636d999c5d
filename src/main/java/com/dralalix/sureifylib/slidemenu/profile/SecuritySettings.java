/*
 * Screen that lets the user switch app security on or off and, within it, choose PIN code or
 * fingerprint login, keeping the choice in the private "settings" preferences under
 * isSecurityEnabled, pin_enabled and touch_enabled, while a stored pin_code decides whether a PIN
 * still has to be set. onCreate restores the toggles from preferences before attaching their
 * listeners, so the restore runs no handler. The three toggle listeners then update the static
 * flags, persist them and refresh accessibility descriptions. The PIN and fingerprint listeners
 * clear each other, and a programmatic setChecked on one toggle re-enters the other's listener.
 * PIN setup runs in SetPin; its result is handled in onActivityResult and re-read in onResume.
 */
package com.dralalix.sureifylib.slidemenu.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixActivity;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Utils;

public class SecuritySettings extends DralalixActivity {

    Point size;
    Display display;
    RelativeLayout mFingerPrintLayout;
    View mFingerPrintLine;
    View mFingerPrintView;

    public RelativeLayout setPinLayout;
    LinearLayout mSelectionLayout;
    SwitchCompat mEnableFingerprintToggle;
    SwitchCompat mEnablePinToggle;
    /**
     * Static, so the current choice is readable from other classes without an instance; onCreate,
     * the listeners and onResume all overwrite these flags.
     */
    public static boolean isPinEnabled = false;
    public static boolean isFingerprintEnabled = false;
    TextView mTouchID;
    TextView customToolbarTitle;
    TextView enable_pin;
    TextView set_pin;
    TextView note_login_attempts;
    TextView mEnable_touch;

    Animation fadein;
    Animation fadeout;

    ImageView re_authenticate_next;
    ImageView setPinRightArrowImageView;

    RelativeLayout enablePinLayout;
    RelativeLayout enableSecurityLayout;

    SwitchCompat mEnableSecurityToggle;

    public static boolean isSecurityEnabled = false;

    /**
     * Set to true around programmatic toggle changes in onCreate and the security listener; the
     * PIN and fingerprint listeners only reset it to false.
     */
    public static boolean calledFromSecurityToggle;

    /**
     * Request code for both SetPin launches; onActivityResult acts only on results carrying it.
     */
    public static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        customToolbarTitle = toolbar.findViewById(R.id.customToolbarTitle);
        customToolbarTitle.setText("Security settings");
        customToolbarTitle.setTypeface(fontUtils.getAppBoldFont());
        // Android 9 (API 28) and later can mark the title as an accessibility heading; older
        // versions instead append a heading suffix to the spoken description.
        if (Build.VERSION.SDK_INT >= 28) customToolbarTitle.setAccessibilityHeading(true);
        else customToolbarTitle.setContentDescription(customToolbarTitle.getText().toString() + getString(R.string.heading_content_description));
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationContentDescription(getString(R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Fills size with the default display's dimensions in pixels.
        display = getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);

        mFingerPrintLayout = (RelativeLayout) findViewById(R.id.fingerPrintLayout);
        mFingerPrintLine = findViewById(R.id.fingerPrintLine);
        mFingerPrintView = findViewById(R.id.fingerPrintView);
        // Fingerprint rows become visible only when Utils reports fingerprint support; otherwise
        // they keep the visibility set in the layout.
        if(Utils.isFingerPrintAvailable(this)) {
            mFingerPrintLayout.setVisibility(View.VISIBLE);
            mFingerPrintLine.setVisibility(View.VISIBLE);
            mFingerPrintView.setVisibility(View.VISIBLE);
        }

        enable_pin = (TextView) findViewById(R.id.enable_pin);
        mEnable_touch = (TextView) findViewById(R.id.enable_touch);
        enablePinLayout = (RelativeLayout) findViewById(R.id.enable_pin_layout);
        set_pin = (TextView) findViewById(R.id.set_pin);
        note_login_attempts = (TextView) findViewById(R.id.note_login_attempts);
        mSelectionLayout = (LinearLayout) findViewById(R.id.selectionLayout);


        enable_pin.setTypeface(fontUtils.getAppRegularFont());
        mEnable_touch.setTypeface(fontUtils.getAppRegularFont());
        set_pin.setTypeface(fontUtils.getAppRegularFont());
        note_login_attempts.setTypeface(fontUtils.getAppRegularFont());
        note_login_attempts.setText("You will automatically be signed out of your account after 3 consecutive failed attempts.");
        fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
        fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout);

        mTouchID = (TextView) findViewById(R.id.touchID);
        mTouchID.setTypeface(fontUtils.getAppRegularFont());

        mEnableSecurityToggle = (SwitchCompat) findViewById(R.id.enableSecurityToggle);
        enableSecurityLayout = (RelativeLayout) findViewById(R.id.enable_security_layout);
        mEnablePinToggle = (SwitchCompat) findViewById(R.id.enable_pin_toggle);
        mEnableFingerprintToggle = (SwitchCompat) findViewById(R.id.enable_touch_toggle);
        setPinRightArrowImageView = (ImageView) findViewById(R.id.set_pin_next);
        setPinLayout = (RelativeLayout) findViewById(R.id.set_pin_layout);

        // The same preferences file every handler below uses; the PIN and fingerprint listeners
        // use this captured instance to check for a stored pin_code.
        final SharedPreferences pref = getSharedPreferences("settings", MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();

        isSecurityEnabled = pref.getBoolean("isSecurityEnabled", false);

        if (isSecurityEnabled) enableSecurityLayout.setContentDescription("Enable security toggle button ON");
        else enableSecurityLayout.setContentDescription("Enable security toggle button OFF");
        mEnableSecurityToggle.setChecked(isSecurityEnabled);
        // INVISIBLE rather than GONE keeps the space of the PIN and fingerprint options reserved
        // while security is off.
        mSelectionLayout.setVisibility(isSecurityEnabled ? View.VISIBLE : View.INVISIBLE);

        // With security off, saved PIN and fingerprint choices are ignored, and the writes below
        // overwrite them with false.
        if (!isSecurityEnabled) {
            isPinEnabled = false;
            isFingerprintEnabled = false;
        }
        else {
            isPinEnabled = pref.getBoolean("pin_enabled", false);
            isFingerprintEnabled = pref.getBoolean("touch_enabled", false);
        }

        if (isPinEnabled) enablePinLayout.setContentDescription("Enable PIN code toggle button ON");
        else enablePinLayout.setContentDescription("Enable PIN code toggle button OFF");
        if (isFingerprintEnabled) mFingerPrintLayout.setContentDescription("Enable fingerprint toggle button ON");
        else mFingerPrintLayout.setContentDescription("Enable fingerprint toggle button OFF");
        // No listener is attached yet, so these setChecked calls open no SetPin screen and log no
        // events.
        calledFromSecurityToggle = true;
        mEnablePinToggle.setChecked(isPinEnabled);
        mEnableFingerprintToggle.setChecked(isFingerprintEnabled);

        setPinLayout.setVisibility(isPinEnabled ? View.VISIBLE : View.GONE);
        setPinLayout.setContentDescription(getString(R.string.set_pin_code) + getString(R.string.button_content_description));
        // Writing all three values back brings the preferences into line with the security switch;
        // for example, security false with pin_enabled true becomes pin_enabled false.
        editor.putBoolean("pin_enabled", isPinEnabled);
        editor.putBoolean("touch_enabled", isFingerprintEnabled);
        editor.putBoolean("isSecurityEnabled", isSecurityEnabled);
        editor.commit();

        calledFromSecurityToggle = false;

        mEnableSecurityToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isSecurityEnabled = isChecked;
                mSelectionLayout.setVisibility(isSecurityEnabled ? View.VISIBLE : View.INVISIBLE);

                final SharedPreferences pref = getSharedPreferences("settings", 0);
                final SharedPreferences.Editor editor = pref.edit();
                DataController store = new DataController(getApplicationContext());
                store.saveEvent(!isSecurityEnabled ? "disabled_security" : "enabled_security");

                // Both branches yield false, so any change of the master switch, on or off, clears
                // PIN and fingerprint, and the user must choose one again.
                isPinEnabled = isSecurityEnabled ? false : false;
                isFingerprintEnabled = isSecurityEnabled ? false : false;

                calledFromSecurityToggle = true;
                // If a child toggle was checked, this setChecked runs its listener at once; that
                // listener commits its own values before the commit below overwrites them with
                // these.
                mEnablePinToggle.setChecked(isPinEnabled);
                mEnableFingerprintToggle.setChecked(isFingerprintEnabled);
                editor.putBoolean("isSecurityEnabled", isSecurityEnabled);
                editor.putBoolean("pin_enabled", isPinEnabled);
                editor.putBoolean("touch_enabled", isFingerprintEnabled);
                editor.commit();

                if (isSecurityEnabled) enableSecurityLayout.setContentDescription("Enable security toggle button ON");
                else enableSecurityLayout.setContentDescription("Enable security toggle button OFF");
                if (isPinEnabled) enablePinLayout.setContentDescription("Enable PIN code toggle button ON");
                else enablePinLayout.setContentDescription("Enable PIN code toggle button OFF");
                if (isFingerprintEnabled) mFingerPrintLayout.setContentDescription("Enable fingerprint toggle button ON");
                else mFingerPrintLayout.setContentDescription("Enable fingerprint toggle button OFF");
            }
        });

        mEnablePinToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                isPinEnabled = isChecked;

                // Enabling PIN always clears fingerprint, because the expression is false either
                // way; disabling PIN leaves the fingerprint flag as it was.
                if (isPinEnabled) isFingerprintEnabled = !isChecked ? false : false;
                if (calledFromSecurityToggle) calledFromSecurityToggle = false;

                if (mEnableFingerprintToggle.isChecked() != isFingerprintEnabled) {
                    if (!Utils.isFingerPrintAvailable(SecuritySettings.this)) isFingerprintEnabled = false;
                }

                // When the state changes, this re-enters the fingerprint listener with isChecked
                // false, which logs disabled_touch_id and commits its own preference values; the
                // PIN toggle already matches, so control does not bounce back here.
                mEnableFingerprintToggle.setChecked(isFingerprintEnabled);

                DataController store = new DataController(getApplicationContext());
                store.saveEvent(isPinEnabled ? "enabled_pin_code" : "disabled_pin_code");

                setPinLayout.setVisibility(isPinEnabled ? View.VISIBLE : View.GONE);

                if (isSecurityEnabled) enableSecurityLayout.setContentDescription("Enable security toggle button ON");
                else enableSecurityLayout.setContentDescription("Enable security toggle button OFF");
                if (isPinEnabled) enablePinLayout.setContentDescription("Enable PIN code toggle button ON");
                else enablePinLayout.setContentDescription("Enable PIN code toggle button OFF");
                if (isFingerprintEnabled) mFingerPrintLayout.setContentDescription("Enable fingerprint toggle button ON");
                else mFingerPrintLayout.setContentDescription("Enable fingerprint toggle button OFF");

                // Turning PIN on with no pin_code stored opens SetPin and leaves pin_enabled
                // unchanged until onActivityResult or onResume settles it; in every other case
                // both flags are committed now.
                if (isPinEnabled && !pref.contains("pin_code")) {
                    Intent intent = new Intent(SecuritySettings.this, SetPin.class);
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    SharedPreferences.Editor editor = getSharedPreferences("settings", 0).edit();
                    editor.putBoolean("pin_enabled", isPinEnabled);
                    editor.putBoolean("touch_enabled", isFingerprintEnabled);
                    editor.commit();
                }
            }
        });

        mEnableFingerprintToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any exception in the handler, for example if no fingerprint service is returned,
                // is logged and ends the handler before anything further is persisted.
                try {
                    if (isChecked) {
                        FingerprintManager fingerprintManager = (FingerprintManager)getSystemService(Context.FINGERPRINT_SERVICE);

                        // With hardware but no enrolled fingerprint, the code offers the system
                        // enrollment screen and then unchecks the toggle; that setChecked
                        // re-enters this listener with isChecked false, which runs the off path
                        // below and commits touch_enabled false.
                        if (fingerprintManager.isHardwareDetected()) {
                            if (!fingerprintManager.hasEnrolledFingerprints()) {
                                AlertDialog.Builder dialog = new AlertDialog.Builder(SecuritySettings.this, R.style.AlertDialogTheme);
                                dialog.setMessage(getResources().getString(R.string.alert_settings_nofingerprint));
                                dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_FINGERPRINT_ENROLL);
                                        startActivity(intent);
                                    }
                                });
                                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                                mEnableFingerprintToggle.setChecked(false);
                                return;
                            }
                        }
                        else {
                            // With no hardware, touch_enabled is stored as false and the toggle is
                            // unchecked; the re-entered call also takes the off path.
                            SharedPreferences.Editor editor = getSharedPreferences("settings", 0).edit();
                            editor.putBoolean("touch_enabled", false);
                            editor.commit();

                            mEnableFingerprintToggle.setChecked(false);
                            return;
                        }
                    }

                    isFingerprintEnabled = isChecked;

                    // Enabling fingerprint always clears PIN; disabling fingerprint leaves the PIN
                    // flag unchanged.
                    if (isFingerprintEnabled) isPinEnabled = !isChecked ? false : false;
                    if (calledFromSecurityToggle) calledFromSecurityToggle = false;

                    boolean isEnablePinActive = mEnablePinToggle.isChecked();
                    // setChecked runs only when the state differs, so the PIN listener re-enters
                    // only when PIN must be switched off; that listener commits before this
                    // handler's commit below.
                    if (isEnablePinActive != isPinEnabled) mEnablePinToggle.setChecked(isPinEnabled);

                    DataController store = new DataController(getApplicationContext());
                    store.saveEvent(isFingerprintEnabled ? "enabled_touch_id" : "disabled_touch_id");

                    setPinLayout.setVisibility(isPinEnabled ? View.VISIBLE : View.GONE);
                    SharedPreferences.Editor fingerPrintEditor = getSharedPreferences("settings", 0).edit();
                    // pin_enabled is saved as true only when a pin_code also exists; for example,
                    // a true PIN flag with no stored pin_code saves false.
                    fingerPrintEditor.putBoolean("pin_enabled", isPinEnabled && pref.contains("pin_code"));
                    fingerPrintEditor.putBoolean("touch_enabled", isFingerprintEnabled);
                    fingerPrintEditor.commit();

                    if (isSecurityEnabled) enableSecurityLayout.setContentDescription("Enable security toggle button ON");
                    else enableSecurityLayout.setContentDescription("Enable security toggle button OFF");
                    if (isPinEnabled) enablePinLayout.setContentDescription("Enable PIN code toggle button ON");
                    else enablePinLayout.setContentDescription("Enable PIN code toggle button OFF");
                    if (isFingerprintEnabled) mFingerPrintLayout.setContentDescription("Enable fingerprint toggle button ON");
                    else mFingerPrintLayout.setContentDescription("Enable fingerprint toggle button OFF");
                } catch (Exception e) {
                    Log.e("ERROR", e.getLocalizedMessage());
                }
            }
        });

        // Both the row and its arrow open SetPin with the same request code, so an existing PIN
        // can be changed from either.
        View.OnClickListener setPinClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SecuritySettings.this, SetPin.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        };

        setPinRightArrowImageView.setOnClickListener(setPinClickListener);
        setPinLayout.setOnClickListener(setPinClickListener);

        // These descriptions belong to the switches themselves; the rows carry ON/OFF descriptions
        // that the listeners keep current.
        mEnableSecurityToggle.setContentDescription(". Enable security on off ");
        mEnablePinToggle.setContentDescription(". Enable pin security on off ");
        mEnableFingerprintToggle.setContentDescription(". Enable fingerprint security on off ");
        Utils.announce(customToolbarTitle, "Security settings");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isExploreByTouchEnabled comes from the base activity. With touch exploration on, tapping
        // a whole row clicks its switch; otherwise the row listeners are removed, so a tap on a
        // row does nothing.
        if (isExploreByTouchEnabled) {
            enableSecurityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEnableSecurityToggle.performClick();
                }
            });
            mFingerPrintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEnableFingerprintToggle.performClick();
                }
            });
            enablePinLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEnablePinToggle.performClick();
                }
            });
        } else {
            enableSecurityLayout.setOnClickListener(null);
            mFingerPrintLayout.setOnClickListener(null);
            enablePinLayout.setOnClickListener(null);
        }
        Utils.announce(customToolbarTitle, customToolbarTitle.getText().toString());
        // Android calls onActivityResult before onResume, so this reads what that step stored. If
        // SetPin ended without pin_enabled being saved as true, the toggle is unchecked here, and
        // the PIN listener then commits the off state.
        isPinEnabled = getSharedPreferences("settings", 0).getBoolean("pin_enabled", false);
        mEnablePinToggle.setChecked(isPinEnabled);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Null data or a missing disablePin extra throws inside the try; the exception is
            // printed and the remaining steps are skipped.
            if (requestCode == REQUEST_CODE) {
                if (resultCode == RESULT_OK) {
                    // A disablePin value of "1" unchecks the PIN toggle, which runs the PIN
                    // listener and commits pin_enabled false.
                    if (data.getStringExtra("disablePin").equals("1")) mEnablePinToggle.setChecked(false);
                    // This local variable hides the static isPinEnabled. Only a true value is
                    // persisted here, together with the current static fingerprint flag.
                    boolean isPinEnabled = data.getBooleanExtra("pin_enabled", false);
                    if (isPinEnabled) {
                        SharedPreferences.Editor editor = getSharedPreferences("settings", 0).edit();
                        editor.putBoolean("pin_enabled", true);
                        editor.putBoolean("touch_enabled", isFingerprintEnabled);
                        editor.commit();
                    }
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }
}
