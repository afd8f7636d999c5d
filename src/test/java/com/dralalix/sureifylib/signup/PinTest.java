/*
 * Runs the app's lock screens end to end under Robolectric, against a backend that is started
 * fresh before each test and stopped after it. Each test writes the lock settings in one of two
 * ways: by tapping through SecuritySettings and SetPin, or by writing them straight into the
 * "settings" preferences. It then takes the lock screen from the intent the app starts, either
 * from a freshly built LoadingActivity or from a screen brought back from the background, and
 * builds that screen itself from that intent. PIN entry goes through type, which clicks digit keys
 * and then moves the main looper's clock past the delayed check. Taps go through the shared tap
 * helper, which waits out the click debounce.
 */
package com.dralalix.sureifylib.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.TestSession;
import com.dralalix.sureifylib.auth.LoadingActivity;
import com.dralalix.sureifylib.auth.pin.AskForPin;
import com.dralalix.sureifylib.fingerprint.FingerprintActivity;
import com.dralalix.sureifylib.slidemenu.profile.SecuritySettings;
import com.dralalix.sureifylib.slidemenu.profile.SetPin;
import com.dralalix.sureifylib.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

/**
 * A PIN set in the security settings (SecuritySettings, SetPin) locks the next start, which
 * the launcher sends to AskForPin, and the right PIN opens the main screen; the fingerprint
 * counterpart (FingerprintActivity) unlocks when the device's fingerprint check succeeds.
 */
@RunWith(RobolectricTestRunner.class)
public class PinTest extends SignUpTestSupport {
    /**
     * Key view ids indexed by digit value, so KEYS[7] is R.id.seven; type depends on this order.
     */
    private static final int[] KEYS = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four,
            R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine};

    /**
     * startBackend stops any running backend before starting one, so users, codes and sessions
     * from an earlier test do not carry over.
     */
    @Before
    public void setUp() {
        startBackend();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    /**
     * One click per character, then a single clock advance for the whole string, so the four-digit
     * check runs once after the last key.
     */
    private static void type(Activity screen, String digits) {
        for (char digit : digits.toCharArray()) {
            // The character minus '0' gives the key index: '6' - '0' is 6, which picks R.id.six. A
            // character outside '0'..'9' falls outside the array and throws.
            screen.findViewById(KEYS[digit - '0']).performClick();
        }
        // SetPin checks the four digits a second after the last one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /**
     * The preference file where the tests seed and check pin_code, pin_enabled, isSecurityEnabled
     * and touch_enabled.
     */
    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** The app started again from the launcher: the screen LoadingActivity routes to. */
    private static Intent nextStart() throws Exception {
        // Drains every start already recorded, such as screens the settings opened, so that the
        // intent returned below is the launcher's route and nothing earlier.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens this run opened (the settings' own): only what the launcher starts is looked at
        }
        // A newly built LoadingActivity plays the part of a fresh launch; its route is waited for,
        // because waitFor runs the looper with real time passing until a start is recorded.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        waitFor("the launcher to route", () -> shadowOf(loading).peekNextStartedActivity() != null);
        // peek leaves the intent in place while waiting; get takes it off and returns it.
        return shadowOf(loading).getNextStartedActivity();
    }

    @Test
    public void pinSetInSecuritySettingsLocksTheNextStartAndTheRightPinUnlocks() throws Exception {
        TestSession.logIn();
        SecuritySettings security = Robolectric.buildActivity(SecuritySettings.class).setup().get();
        // The security toggle comes first and the PIN toggle second; the PIN toggle starts SetPin
        // for a result, and the test builds SetPin itself from the captured intent.
        tap(security.findViewById(R.id.enableSecurityToggle));
        tap(security.findViewById(R.id.enable_pin_toggle));
        Intent setPinIntent = shadowOf(security).getNextStartedActivityForResult().intent;
        assertEquals(SetPin.class.getName(), setPinIntent.getComponent().getClassName());
        SetPin setPin = Robolectric.buildActivity(SetPin.class, setPinIntent).setup().get();
        // The PIN is entered twice, first as the entry and then as the confirmation; a match
        // stores it and finishes SetPin.
        type(setPin, "2468");
        type(setPin, "2468");
        assertTrue(setPin.isFinishing());

        // With the PIN stored, the launcher now routes to AskForPin instead of the main screen.
        Intent lockIntent = nextStart();
        assertEquals(AskForPin.class.getName(), lockIntent.getComponent().getClassName());
        AskForPin lock = Robolectric.buildActivity(AskForPin.class, lockIntent).setup().get();
        // A wrong PIN shows the error text and leaves the lock screen open for another try.
        type(lock, "1111");
        assertEquals("Incorrect pin.", ((TextView) lock.findViewById(R.id.pin_text)).getText().toString());
        assertFalse(lock.isFinishing());
        type(lock, "2468");
        assertTrue(lock.isFinishing());
        // The right PIN finishes the lock and starts the main screen, because this lock came from
        // a fresh start.
        assertEquals(SlidingMainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReturnFromTheBackgroundAsksForThePinOverTheScreenLeft() throws Exception {
        // The settings are written straight to preferences, encrypted with Utils as the app stores
        // them.
        TestSession.logIn();
        // the PIN as SetPin stores it (the test above sets it through the screens)
        settings().edit().putString("pin_code", Utils.encrypt("2468")).putBoolean("pin_enabled", true)
                .putBoolean("isSecurityEnabled", true).commit();
        ActivityController<SecuritySettings> screen = Robolectric.buildActivity(SecuritySettings.class).setup();
        // the home key, then the app's task brought back
        screen.pause().stop();
        screen.restart().resume();
        // The lock is read from the shadow of the returning screen, not from a LoadingActivity.
        Intent lockIntent = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(AskForPin.class.getName(), lockIntent.getComponent().getClassName());
        AskForPin lock = Robolectric.buildActivity(AskForPin.class, lockIntent).setup().get();
        type(lock, "2468");
        assertTrue(lock.isFinishing());
        // back to the screen it covered, not on to the main screen
        assertNull(shadowOf(lock).getNextStartedActivity());
    }

    @Test
    public void aListPushedWhileInTheBackgroundOpensUnderThePin() throws Exception {
        // Otto (user 1002) has the "Money basics" list pushed to him in the seed data
        prefs("user_details").edit().putString("access_token", Utils.encrypt("seeded-session-1002"))
                .putString("user_id", Utils.encrypt("1002")).commit();
        // The same PIN settings as in the test above, written straight to preferences.
        settings().edit().putString("pin_code", Utils.encrypt("2468")).putBoolean("pin_enabled", true)
                .putBoolean("isSecurityEnabled", true).commit();
        ActivityController<SecuritySettings> screen = Robolectric.buildActivity(SecuritySettings.class).setup();
        screen.pause().stop();
        screen.restart().resume();
        assertEquals(AskForPin.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());

        // the list opens as the root of a new task, and the PIN screen over it (the last one started)
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The pushed list arrives through the app's background calls, so the application's shadow
        // is polled until something starts.
        waitFor("the pushed list", () -> shadowOf(app).peekNextStartedActivity() != null);
        // getNextStartedActivity returns the most recent start first, so AskForPin coming out
        // before SlidingMainActivity shows that it was started last, on top of the list.
        assertEquals(AskForPin.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(SlidingMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void differentSecondPinIsRefusedAndNothingIsStored() {
        // Built without an intent: SetPin works here with no settings screen behind it.
        SetPin setPin = Robolectric.buildActivity(SetPin.class).setup().get();
        type(setPin, "2468");
        type(setPin, "1357");
        assertFalse(setPin.isFinishing());
        assertEquals("PINs do not match, please try again.", ((TextView) setPin.findViewById(R.id.pin_text)).getText().toString());
        // A mismatch stores nothing, so the preferences have no pin_code key at all.
        assertFalse(settings().contains("pin_code"));
    }

    @Test
    public void pinTurnedOnOverFingerprintButLeftUnsetStaysOff() throws Exception {
        loggedInWithOneFingerprint();
        ActivityController<SecuritySettings> screen = Robolectric.buildActivity(SecuritySettings.class).setup();
        // With fingerprint already on, turning on the PIN starts SetPin; the test never builds
        // that screen, so no PIN is ever entered.
        tap(screen.get().findViewById(R.id.enableSecurityToggle));
        tap(screen.get().findViewById(R.id.enable_touch_toggle));
        tap(screen.get().findViewById(R.id.enable_pin_toggle));
        // SetPin left with back: no PIN stored
        screen.pause().resume();
        // pin_enabled must stay false; a missing key also reads as false here.
        assertFalse(settings().getBoolean("pin_enabled", false));
    }

    @Test
    public void fingerprintSetInSecuritySettingsUnlocksTheNextStartOnTheDevicesCheck() throws Exception {
        ShadowFingerprintManager sensor = loggedInWithOneFingerprint();
        SecuritySettings security = Robolectric.buildActivity(SecuritySettings.class).setup().get();
        tap(security.findViewById(R.id.enableSecurityToggle));
        tap(security.findViewById(R.id.enable_touch_toggle));
        // The fingerprint toggle stores touch_enabled at once, with no setup screen in between.
        assertTrue(settings().getBoolean("touch_enabled", false));

        Intent lockIntent = nextStart();
        assertEquals(FingerprintActivity.class.getName(), lockIntent.getComponent().getClassName());
        FingerprintActivity lock = Robolectric.buildActivity(FingerprintActivity.class, lockIntent).setup().get();
        // The shadow reports success to the callback the lock screen registered; the looper run
        // that follows delivers it on the main thread.
        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.isFinishing());
        assertEquals(SlidingMainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    /** The device has a fingerprint sensor with one enrolled finger, and the user is logged in. */
    private static ShadowFingerprintManager loggedInWithOneFingerprint() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Both the feature flag and the shadow's hardware and enrollment state are set, so a check
        // on either one sees a usable sensor.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        // The shadow is pulled from the real system service, so the app's own getSystemService
        // calls see the settings made below.
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        // The login comes after the sensor setup, so the app already sees the sensor when it first
        // checks for one.
        TestSession.logIn();
        return sensor;
    }
}
