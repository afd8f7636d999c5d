package com.dralalix.sureifylib.push;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.dralalix.backend.Backend;
import com.dralalix.sureifylib.TestSession;
import com.dralalix.sureifylib.utils.Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the push, event and share tests share: a fresh backend stand-in, the device logged in as
 * the seeded user, waiting for the app's background work, and reading back what the backend stored.
 */
abstract class PushTestSupport {
    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void freshBackend() {
        Backend.stop();
        Backend.start();
    }

    /** Logged in as the seeded user through the app's login (TestSession); returns the session's access token. */
    static String loggedIn() {
        TestSession.logIn();
        return Utils.decrypt(app().getSharedPreferences("user_details", Context.MODE_PRIVATE).getString("access_token", ""));
    }

    /** A top-level entry of the backend's store, parsed, or null. */
    static JsonElement stored(String key) {
        String text = Backend.stored(key);
        return text == null ? null : JsonParser.parseString(text);
    }

    /** A user's tap: a moment passes (the screens ignore taps within a second of the last), then the click. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, with real time passing for the app's background threads, until the condition holds. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }
}
