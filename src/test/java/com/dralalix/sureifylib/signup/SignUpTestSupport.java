package com.dralalix.sureifylib.signup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralalix.sureifylib.TestSession;
import com.dralalix.backend.Backend;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * What the sign-up tests share: a fresh backend stand-in for each test, waiting for the app's
 * background calls, dialogs and views, and reading back the backend's store (the codes it would mail).
 */
abstract class SignUpTestSupport {
    static {
        // On a device Retrofit finds the Android platform (java.vm.name "Dalvik") and calls back on
        // the main thread, as the Lexis screens expect; under Robolectric's JVM it would call back on
        // OkHttp's threads. Retrofit's platform is set as the device's, once, before the app uses it.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    void startBackend() {
        Backend.stop();
        Backend.start();
    }

    void stopBackend() {
        Backend.stop();
    }

    /** The seeded user 1001's session on this device, as a log in leaves it. */
    static void loggedInAsSeededUser() {
        prefs("user_details").edit().putString("access_token", com.dralalix.sureifylib.utils.Utils.encrypt("seed-token-1001")).commit();
    }

    /** The user of the backend's store with that email, as the store holds it now. */
    static org.json.JSONObject storedUser(String email) throws Exception {
        org.json.JSONArray users = new org.json.JSONArray(Backend.stored("users"));
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).optString("email").equalsIgnoreCase(email)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    /** Runs the main looper, with real time passing for the app's background threads, until the condition holds. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        TestSession.waitFor(what, condition);
    }

    /**
     * Taps a view as a person would, a moment after the last tap: the app's OnSingleClickListener
     * drops taps that come within a second of the previous one (and of the device's start).
     */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog last shown, once it is showing. */
    static Dialog shownDialog() throws Exception {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The text of a dialog's message. */
    static String dialogMessage(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Taps a dialog's button (DialogInterface.BUTTON_POSITIVE, ...), for the platform's and AppCompat's AlertDialog. */
    static void tapDialogButton(Dialog dialog, int which) {
        View button = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item at position in a list dialog (AlertDialog.Builder.setItems). */
    static void pickDialogItem(Dialog dialog, int position) {
        ListView list = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getListView()
                : ((androidx.appcompat.app.AlertDialog) dialog).getListView();
        shadowOf(list).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The views with the id under root, in layout order. */
    static java.util.List<View> all(View root, int id) {
        java.util.List<View> found = new java.util.ArrayList<>();
        collect(root, v -> v.getId() == id, found);
        return found;
    }

    /** The views of the type under root, in layout order. */
    static <T extends View> java.util.List<T> all(View root, Class<T> type) {
        java.util.List<View> found = new java.util.ArrayList<>();
        collect(root, type::isInstance, found);
        java.util.List<T> typed = new java.util.ArrayList<>();
        for (View v : found) {
            typed.add(type.cast(v));
        }
        return typed;
    }

    private static void collect(View view, java.util.function.Predicate<View> match, java.util.List<View> found) {
        if (match.test(view)) {
            found.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), match, found);
            }
        }
    }

    static android.content.SharedPreferences prefs(String name) {
        return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences(name, android.content.Context.MODE_PRIVATE);
    }

    /** The verification code the backend made for the email (it would mail it): "auth.codes". */
    static String signUpCode(String email) throws Exception {
        waitFor("a code for " + email, () -> codes("auth", "codes").has(email.toLowerCase()));
        return codes("auth", "codes").getString(email.toLowerCase());
    }

    /** The temporary password-reset code the backend made for the email: "signup.resets". */
    static String resetCode(String email) throws Exception {
        waitFor("a reset code for " + email, () -> codes("signup", "resets").has(email.toLowerCase()));
        return codes("signup", "resets").getString(email.toLowerCase());
    }

    private static org.json.JSONObject codes(String section, String name) throws Exception {
        String text = Backend.stored(section);
        org.json.JSONObject map = text == null ? null : new org.json.JSONObject(text).optJSONObject(name);
        return map == null ? new org.json.JSONObject() : map;
    }
}
