/*
 * Shows a one-line prompt and runs a fingerprint check through FingerprintManagerCompat only while
 * the screen is in the foreground. onResume starts a check with a fresh CancellationSignal and
 * onPause cancels it, so the two calls must stay paired. A match calls unlock(). Failures and
 * errors only change the prompt's text and colour.
 */
package com.dralalix.sureifylib.fingerprint;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.SlidingMainActivity;

/**
 * The fingerprint counterpart of AskForPin: opened at start or on return from the background when
 * settings.touch_enabled is set, it unlocks the app when the platform's fingerprint check succeeds.
 */
public class FingerprintActivity extends DralalixAppCompactAcivity {
    Boolean isPoppedup = false;
    TextView fingerprint_text;
    CancellationSignal cancellationSignal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Only the presence of this key counts, not its value, and it is read once at creation.
        if (bundle != null && bundle.containsKey("ASK_PIn_ISPOPPEDUP")) {
            isPoppedup = true;
        }
        fingerprint_text = new TextView(this);
        fingerprint_text.setGravity(Gravity.CENTER);
        fingerprint_text.setTextSize(20);
        fingerprint_text.setText("Touch the fingerprint sensor to unlock.");
        setContentView(fingerprint_text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(this);
        // With no sensor or no enrolled finger, no check starts and cancellationSignal stays null,
        // so onPause has nothing to cancel.
        if (!manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
            fingerprint_text.setText("Fingerprint unlock is not available on this device.");
            return;
        }
        cancellationSignal = new CancellationSignal();
        // A null crypto object makes this a plain match check, with no key unlocked.
        manager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                unlock();
            }

            @Override
            public void onAuthenticationFailed() {
                // A single unrecognised touch; the check keeps running, so the user can simply try
                // again.
                fingerprint_text.setTextColor(Color.parseColor("#D34B5C"));
                fingerprint_text.setText("Fingerprint not recognized. Try again.");
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // An error ends this check, which starts again only on the next onResume. The red
                // colour set here is never reset to the original.
                fingerprint_text.setTextColor(Color.parseColor("#D34B5C"));
                fingerprint_text.setText(errString);
            }
        }, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling stops the sensor listening while the screen is hidden. Clearing the field
        // lets the next onResume start a new check.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    /** As AskForPin after a right PIN: back to the screen it covered, or on to the main screen. */
    void unlock() {
        if (isPoppedup) {
            // pin_shown is cleared before finish(), and commit() writes it synchronously.
            SharedPreferences pin_details = getSharedPreferences("pin_details", Context.MODE_PRIVATE);
            pin_details.edit().putBoolean("pin_shown", false).commit();
            finish();
        } else {
            // Without the popped-up flag this screen was the entry point, so the main screen is
            // opened in its place.
            finish();
            Intent i = new Intent(getApplicationContext(), SlidingMainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(i);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed, so this screen can be left only by a successful match.
        return;
    }
}
