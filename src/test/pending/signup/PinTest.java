package com.dralalix.sureifylib.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.auth.pin.AskForPin;
import com.dralalix.sureifylib.slidemenu.profile.SetPin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Job 7: a PIN set in the security settings (SetPin) is the one the lock screen (AskForPin) opens the app with. */
@RunWith(RobolectricTestRunner.class)
public class PinTest {
    private static final int[] KEYS = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four,
            R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine};

    private static void type(Activity screen, String digits) {
        for (char digit : digits.toCharArray()) {
            screen.findViewById(KEYS[digit - '0']).performClick();
        }
        // SetPin checks the four digits a second after the last one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    @Test
    public void pinSetInSettingsUnlocksTheApp() {
        SetPin setPin = Robolectric.buildActivity(SetPin.class).setup().get();
        type(setPin, "2468");
        type(setPin, "2468");
        assertTrue(setPin.isFinishing());
        assertTrue(settings().getBoolean("pin_enabled", false));

        AskForPin lock = Robolectric.buildActivity(AskForPin.class).setup().get();
        type(lock, "2468");
        assertTrue(lock.isFinishing());
        Intent next = shadowOf(lock).getNextStartedActivity();
        assertEquals(SlidingMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void differentSecondPinIsRefusedAndNothingIsStored() {
        SetPin setPin = Robolectric.buildActivity(SetPin.class).setup().get();
        type(setPin, "2468");
        type(setPin, "1357");
        assertFalse(setPin.isFinishing());
        assertEquals("PINs do not match, please try again.", ((TextView) setPin.findViewById(R.id.pin_text)).getText().toString());
        assertFalse(settings().contains("pin_code"));
    }
}
