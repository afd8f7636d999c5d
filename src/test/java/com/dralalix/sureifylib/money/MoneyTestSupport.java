package com.dralalix.sureifylib.money;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dralalix.sureifylib.TestSession;
import com.dralalix.backend.Backend;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.utils.Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the tests of this package share: a fresh backend stand-in with the seeded user logged in, screens started as their callers start them, and
 * waiting for the app's background calls.
 */
abstract class MoneyTestSupport {

    void startBackendLoggedIn() throws Exception {
        Backend.stop();
        Backend.start();
        Context app = RuntimeEnvironment.getApplication();
        // The seeded user logs in through the app's own log-in request; the token and the
        // invitation type are kept as LoginMain keeps them.
        HashMap<String, String> form = new HashMap<>();
        form.put("email", "test@example.com");
        form.put("password", "Passw0rd!");
        String reply = new HTTPMethods(app).httpPost(Config.CLIENT_AUTH, form);
        JSONObject data = new JSONObject(reply).getJSONObject("data");
        app.getSharedPreferences("user_details", Context.MODE_PRIVATE).edit()
                .putString("access_token", Utils.encrypt(data.getString("access_token"))).commit();
        app.getSharedPreferences("personal_info", Context.MODE_PRIVATE).edit()
                .putString("invitation_type", data.getJSONObject("userdata").optString("invitation_type")).commit();
    }

    /** The payments config (which payment tabs and autopay steps are on), synced as log-in syncs it. */
    void syncPaymentsConfig() throws Exception {
        new DralalixConfig().syncAutoPayConfig();
        waitFor("the payments config", () -> DralalixConfig.getAutopayResponse().has("data"));
    }

    void stopBackend() {
        Backend.stop();
    }

    /** A top-level entry of the stand-in's store, as it is now. */
    static JsonObject stored(String key) {
        return JsonParser.parseString(Backend.stored(key)).getAsJsonObject();
    }

    /** Runs the main looper, with real time passing for the app's background threads, until the condition holds. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        TestSession.waitFor(what, condition);
    }

    /** A tap: OnSingleClickListener drops taps less than a second apart, so a second passes first. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity started last, started as Android would start it. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(type.getSimpleName() + " to be started", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!type.getName().equals(started[0].getComponent().getClassName())) {
            fail("started " + started[0].getComponent().getClassName() + " instead of " + type.getName());
        }
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The shown view whose text contains the text, or null. */
    static TextView textView(View root, String text) {
        for (TextView each : all(root, TextView.class)) {
            if (each.isShown() && each.getText().toString().contains(text)) {
                return each;
            }
        }
        return null;
    }

    /** The views of the type under root, in layout order. */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }

    /** The view itself or its nearest ancestor that reacts to a tap. */
    static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
