/*
 * Robolectric tests of the notification switches on the Settings screen. They check that a switch
 * tapped off is saved and read back when Settings is shown again, whether the fragment is replaced
 * or a paused activity is resumed after another screen changed the setting.
 */
package com.dralalix.sureifylib.menu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SwitchCompat;

import com.dralalix.backend.Backend;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.slidemenu.settings.Settings;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends MenuTestBase {

    @Test
    public void emailUpdatesTurnedOffStayOffOnReturn() throws Exception {
        SlidingMainActivity main = openFromMenu(new Settings());
        SwitchCompat email = main.findViewById(R.id.emailUpdatesSwitch);
        // The seeded settings have email updates on, so the switch becomes checked once they load.
        waitUntil(email::isChecked);

        tap(email);
        waitUntil(() -> !email.isChecked());

        // A new Settings fragment inflates a new switch; waiting until the lookup returns a
        // different view ensures the old one is gone.
        main.switchContent(new Settings());
        waitUntil(() -> main.findViewById(R.id.emailUpdatesSwitch) != email);
        SwitchCompat again = main.findViewById(R.id.emailUpdatesSwitch);
        // The sleep gives the new screen time to load its settings, so the next wait is not met by
        // the switch's state from before loading.
        Thread.sleep(1500);
        waitUntil(() -> !again.isChecked());
        assertFalse(again.isChecked());
        // Only the email switch was changed; text updates must still be on.
        assertTrue(((SwitchCompat) main.findViewById(R.id.textUpdatesSwitch)).isChecked());
    }

    @Test
    public void emailUpdatesTurnedBackOnElsewhereShowOnReturn() throws Exception {
        ActivityController<SlidingMainActivity> first = controllerFromMenu(new Settings());
        SwitchCompat email = first.get().findViewById(R.id.emailUpdatesSwitch);
        waitUntil(email::isChecked);
        tap(email);
        waitUntil(() -> !email.isChecked());
        // The first screen is paused here so that resuming it later shows whether it reloads its
        // settings.
        first.pause();

        // turned on again on another screen of the app
        SwitchCompat other = openFromMenu(new Settings()).findViewById(R.id.emailUpdatesSwitch);
        Thread.sleep(1500);
        waitUntil(() -> !other.isChecked());
        tap(other);
        // The menu store holds E as 1 once the other screen's change has been saved.
        waitUntil(() -> Backend.stored("menu").contains("\"E\":\"1\""));

        // On resume, the first screen must pick up the saved change, so its switch turns back on.
        first.resume();
        waitUntil(email::isChecked);
    }
}
