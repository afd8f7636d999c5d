package com.dralalix.sureifylib.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralalix.backend.Backend;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.TestSession;
import com.dralalix.sureifylib.config.DralalixConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the dashboard tests share: the seeded user (test@example.com) logged in through the app's
 * log-in, with the menu and dashboard config the log-in syncs; a fresh backend after each test
 * (the tests change its store).
 */
abstract class DashboardTestSupport {

    private Intent mainIntent;

    @Before
    public void logIn() throws Exception {
        TestSession.retrofitAsOnADevice();
        TestSession.initFacebookSdk();
        mainIntent = TestSession.logIn();
        DralalixConfig config = new DralalixConfig();
        waitFor(() -> config.getMenuItems() != null && !config.getDashbaordItems().isEmpty());
    }

    @After
    public void stopBackend() {
        Backend.stop();
    }

    static void waitFor(BooleanSupplier condition) {
        TestSession.waitFor(condition, 20000);
    }

    /** The main screen as the log-in opens it: it shows the dashboard. */
    SlidingMainActivity mainScreen() {
        return Robolectric.buildActivity(SlidingMainActivity.class, mainIntent).setup().get();
    }

    /** Taps the view as a finger would, a while after the previous tap (see TestSession.tap). */
    static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dashboard's poll, quiz, video or survey card with this title, once the cards have come. */
    static View card(Activity main, String title) {
        ViewGroup cards = main.findViewById(R.id.memLayout);
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < cards.getChildCount(); i++) {
                TextView name = cards.getChildAt(i).findViewById(R.id.memDescription);
                if (name != null && title.equals(name.getText().toString())) {
                    found[0] = cards.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the view and starts the screen it opens, as the system would; returns that screen. */
    static <T extends Activity> T tapToOpen(Activity from, View view, Class<T> screen) {
        tap(view);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
