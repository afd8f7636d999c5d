package com.dralalix.sureifylib.policies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralalix.sureifylib.TestSession;
import com.dralalix.backend.Backend;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the policy tests share: a fresh backend stand-in, the seeded user (id 1001, California) as
 * the app keeps them after a log-in, waiting for the app's background calls, and reading the
 * user's policies back through the app's own request.
 */
abstract class PoliciesTestSupport {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh backend, and the seeded user logged in through the app's own log-in request. */
    void startBackendAsSeededUser() throws Exception {
        ShadowLog.stream = System.out;
        Backend.stop();
        Backend.start();
        HashMap<String, String> form = new HashMap<>();
        form.put("email", "test@example.com");
        form.put("password", "Passw0rd!");
        JSONObject data = new JSONObject(new HTTPMethods(app()).httpPost(Config.CLIENT_AUTH, form)).getJSONObject("data");
        // What LoginMain keeps of the reply: the token, and the user's id from its userdata.
        app().getSharedPreferences("user_details", Context.MODE_PRIVATE).edit()
                .putString("access_token", Utils.encrypt(data.getString("access_token"))).commit();
        JSONObject user = new JSONObject(data.optString("userdata", "{}"));
        app().getSharedPreferences("personal_info", Context.MODE_PRIVATE).edit()
                .putString("user_id", Utils.encrypt(user.optString("user_id")))
                .putString("state", "CA").commit();
    }

    /** The side menu, synced as LoadingActivity syncs it before the main screen opens. */
    void syncMenu() throws Exception {
        final DralalixConfig config = new DralalixConfig();
        config.syncMenuConfig();
        waitFor("the menu config", () -> !config.getMenuItems().isEmpty());
    }

    void stopBackend() {
        Backend.stop();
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

    /** The screen the activity started last, built from the intent it sent. */
    static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent sent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), sent);
        assertEquals(expected.getName(), sent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, sent).setup().get();
    }

    /** Every text shown under the view. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The seeded user's policy with this id, as the policies request of the app returns it. */
    static JSONObject policy(int id) throws Exception {
        String reply = new HTTPMethods(app()).GET(Config.POLICIES_URL_GET + "?user_id=1001", new HashMap<String, String>());
        JSONArray policies = new JSONObject(reply).getJSONArray("policies");
        for (int i = 0; i < policies.length(); i++) {
            if (policies.getJSONObject(i).getInt("id") == id) {
                return policies.getJSONObject(i);
            }
        }
        throw new AssertionError("no policy " + id);
    }
}
