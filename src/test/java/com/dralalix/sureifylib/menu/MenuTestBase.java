package com.dralalix.sureifylib.menu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dralalix.backend.Backend;
import com.facebook.FacebookSdk;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.utils.Utils;

import org.junit.After;
import org.junit.Before;
import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in with a fresh store and signs the seeded user in the way login leaves
 * the app (an access token in "user_details"); stops the backend after each test.
 */
public abstract class MenuTestBase {
    /** The session the seed data keeps for user 1001 (Test User). */
    protected static final String TOKEN = "seeded-session-1001";

    @Before
    public void startBackendAndSignIn() {
        Backend.start();
        Context app = RuntimeEnvironment.getApplication();
        // On a device the Facebook SDK's own content provider does this at start; the test
        // manifest carries no library providers.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.setApplicationId("100000000000001");
            // No advertising id service and no install report here: both would wait forever.
            FacebookSdk.setAdvertiserIDCollectionEnabled(false);
            FacebookSdk.setAutoLogAppEventsEnabled(false);
            FacebookSdk.sdkInitialize(app);
        }
        app.getSharedPreferences("user_details", Context.MODE_PRIVATE).edit()
                .putString("access_token", Utils.encrypt(TOKEN))
                .putString("user_id", Utils.encrypt("1001"))
                .commit();
    }

    @After
    public void stopBackend() {
        Backend.stop();
    }

    /**
     * The main screen as the app opens it after login (side menu synced first, as LoadingActivity
     * does), showing the screen a menu entry switches in.
     */
    protected static SlidingMainActivity openFromMenu(Fragment screen) throws InterruptedException {
        return controllerFromMenu(screen).get();
    }

    /** openFromMenu's main screen with its controller, for a test that leaves the app and comes back. */
    protected static ActivityController<SlidingMainActivity> controllerFromMenu(Fragment screen) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        new DralalixConfig().syncMenuConfig();
        waitUntil(() -> !app.getSharedPreferences("menu", Context.MODE_PRIVATE).getString("menu_response", "").isEmpty());
        ActivityController<SlidingMainActivity> controller = Robolectric.buildActivity(SlidingMainActivity.class).create();
        controller.get().switchContent(screen);
        return controller.start().postCreate(null).resume().visible();
    }

    /** A user's tap: some time passes first (the app's buttons drop taps closer than a second). */
    protected static void tap(android.view.View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, in real time too, until the condition holds (replies come from other threads). */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting");
        }
    }
}
