package com.dralalix.sureifylib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.dralalix.backend.Backend;
import com.facebook.FacebookSdk;
import com.dralalix.sureifylib.auth.login.Login;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.utils.Config;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * For tests of every part: the app logged in as the seeded user, through the app's own login.
 * logIn() leaves the preferences as LoginMain leaves them after a real login against the backend
 * stand-in. The first call in a JVM logs in through Login/LoginMain and keeps what the login wrote
 * (every preferences file); later calls write that back, once the backend still accepts its access
 * token (a new login otherwise). Robolectric gives each test fresh preferences, so call it in each
 * test (or @Before). logInThroughScreens() does the whole login every time.
 */
public final class TestSession {
    public static final String EMAIL = "test@example.com";
    public static final String PASSWORD = "Passw0rd!";

    /** Robolectric loads this class again in each sandbox: the kept login lives in a system property. */
    private static final String KEPT = "dralalix.testsession.prefs";

    private TestSession() {
    }

    /**
     * Retrofit chooses its Android platform, which calls back on the main thread, by the VM's name;
     * on a device that is Dalvik. Its choice is made once, when its Platform class loads.
     */
    public static void retrofitAsOnADevice() throws Exception {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestSession.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Logged in as the seeded user; returns the intent the app opened the main screen with. */
    public static Intent logIn() {
        Backend.start();
        String kept = System.getProperty(KEPT);
        if (kept != null) {
            try {
                restore(new JSONObject(kept));
                if (tokenAccepted()) {
                    return new Intent(RuntimeEnvironment.getApplication(), SlidingMainActivity.class);
                }
            } catch (Exception e) {
                // unreadable: log in again
            }
            clearAll();
        }
        Intent main = logInThroughScreens(EMAIL, PASSWORD);
        System.setProperty(KEPT, capture().toString());
        return main;
    }

    /**
     * Types the email and password into LoginMain, taps Log in and waits until the app starts its
     * next screen (the main screen, or onboarding); returns that intent. Fails when no screen
     * starts in time (a wrong password shows a banner instead).
     */
    public static Intent logInThroughScreens(String email, String password) {
        Backend.start();
        givePushToken();
        ActivityController<Login> screen = Robolectric.buildActivity(Login.class).setup();
        Activity login = screen.get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        tap(login, R.id.loginLayout);
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null, 20000);
        if (login.isFinishing()) {
            screen.pause().stop().destroy(); // as the device does with a finished screen
        }
        return next[0];
    }

    /**
     * The device already holds its push token (device_details "token", as FcmServiceManager stores
     * it), so LoginMain posts at once instead of asking Firebase for one: no FirebaseApp is set up
     * here (the app's settings carry no Firebase project).
     */
    public static void givePushToken() {
        RuntimeEnvironment.getApplication().getSharedPreferences("device_details", Context.MODE_PRIVATE).edit()
                .putString("token", "test-device-push-token").commit();
    }

    /**
     * Initialises the Facebook SDK as a host app's FacebookInitProvider would (LogoutAsync logs out
     * of Facebook; the SDK refuses before it is initialised). Its background work (fetching app
     * settings from Facebook) is given an executor that drops it: nothing leaves this machine.
     */
    public static void initFacebookSdk() {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.setExecutor(command -> { });
            FacebookSdk.setApplicationId("100000000000001");
            FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        }
    }

    /**
     * Taps a view as a finger would. The app's buttons drop a tap within 1 s of the previous one
     * (OnSingleClickListener), and Robolectric's clock starts near 0, so the clock moves on first.
     */
    public static void tap(Activity activity, int viewId) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        activity.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper and lets real time pass (replies come in on background threads) until
     * the condition holds; fails after timeoutMs.
     */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMs + " ms");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper, with real time passing for the app's background threads (the fake
     * clock stays), until the condition holds; fails after 20 s naming what was awaited.
     */
    public static void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Holds AsyncTask's serial queue behind a task of its own, so that a screen's request waits
     * (for example until the screen has turned); counting the latch down lets it run.
     */
    public static java.util.concurrent.CountDownLatch holdAsyncTasks() {
        java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                held.await();
            } catch (InterruptedException ignored) {
            }
        });
        return held;
    }

    /** True when the backend answers a logged-in request with the stored access token. */
    private static boolean tokenAccepted() {
        String reply = new HTTPMethods(RuntimeEnvironment.getApplication()).GET(Config.CLIENT_MISC_ACTIVITIES, null);
        try {
            return reply != null && new JSONObject(reply).has("data");
        } catch (Exception e) {
            return false;
        }
    }

    /** The files a login writes, besides those already on disk (apply() writes later). */
    private static final String[] LOGIN_PREFS = {"user_details", "personal_info", "point_details", "device_details",
            "menu", "menu_info_pref", "menu_notification_pref", "dashboard", "autopay", "config_onboarding_pref"};

    private static Set<String> prefsNames() {
        Set<String> names = new HashSet<>(Arrays.asList(LOGIN_PREFS));
        File dir = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "shared_prefs");
        String[] files = dir.list();
        if (files != null) {
            for (String f : files) {
                if (f.endsWith(".xml")) {
                    names.add(f.substring(0, f.length() - 4));
                }
            }
        }
        return names;
    }

    /** Every preferences file with its typed values: {file: {key: [type, value]}}. */
    private static JSONObject capture() {
        Context app = RuntimeEnvironment.getApplication();
        JSONObject all = new JSONObject();
        try {
            for (String name : prefsNames()) {
                JSONObject file = new JSONObject();
                for (Map.Entry<String, ?> e : app.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().entrySet()) {
                    Object v = e.getValue();
                    JSONArray typed = new JSONArray();
                    if (v instanceof Set) {
                        typed.put("set").put(new JSONArray((Set<?>) v));
                    } else {
                        typed.put(v == null ? "null" : v.getClass().getSimpleName()).put(v == null ? JSONObject.NULL : String.valueOf(v));
                    }
                    file.put(e.getKey(), typed);
                }
                all.put(name, file);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return all;
    }

    private static void restore(JSONObject all) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (Iterator<String> names = all.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONObject file = all.getJSONObject(name);
            SharedPreferences.Editor editor = app.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
            for (Iterator<String> keys = file.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONArray typed = file.getJSONArray(key);
                String type = typed.getString(0);
                switch (type) {
                    case "set": {
                        Set<String> set = new HashSet<>();
                        JSONArray items = typed.getJSONArray(1);
                        for (int i = 0; i < items.length(); i++) {
                            set.add(items.getString(i));
                        }
                        editor.putStringSet(key, set);
                        break;
                    }
                    case "Boolean":
                        editor.putBoolean(key, Boolean.parseBoolean(typed.getString(1)));
                        break;
                    case "Integer":
                        editor.putInt(key, Integer.parseInt(typed.getString(1)));
                        break;
                    case "Long":
                        editor.putLong(key, Long.parseLong(typed.getString(1)));
                        break;
                    case "Float":
                        editor.putFloat(key, Float.parseFloat(typed.getString(1)));
                        break;
                    case "String":
                        editor.putString(key, typed.getString(1));
                        break;
                    default:
                        break;
                }
            }
            editor.commit();
        }
    }

    private static void clearAll() {
        Context app = RuntimeEnvironment.getApplication();
        for (String name : prefsNames()) {
            app.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        }
    }
}
