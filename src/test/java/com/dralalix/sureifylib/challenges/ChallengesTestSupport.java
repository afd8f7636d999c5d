package com.dralalix.sureifylib.challenges;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.dralalix.sureifylib.TestSession;
import com.dralalix.backend.Backend;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.Utils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * What the challenges, leaderboard, My Age and My Life tests share: a fresh backend stand-in, the
 * seeded user logged in through the app's own log-in request, screens started as their callers
 * start them, and waiting for the app's background calls.
 */
abstract class ChallengesTestSupport {

    void startBackendAndLogIn() throws Exception {
        Backend.stop();
        Backend.start();
        Context app = RuntimeEnvironment.getApplication();
        HashMap<String, String> form = new HashMap<>();
        form.put("email", "test@example.com");
        form.put("password", "Passw0rd!");
        String reply = new HTTPMethods(app).httpPost(Config.CLIENT_AUTH, form);
        JSONObject data = new JSONObject(reply).getJSONObject("data");
        // What LoginMain keeps of the reply: the token, and the user's id from its userdata.
        app.getSharedPreferences("user_details", Context.MODE_PRIVATE).edit()
                .putString("access_token", Utils.encrypt(data.getString("access_token"))).commit();
        JSONObject user = new JSONObject(data.optString("userdata", "{}"));
        app.getSharedPreferences("personal_info", Context.MODE_PRIVATE).edit()
                .putString("user_id", Utils.encrypt(user.optString("user_id"))).commit();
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

    /** A fragment shown in a plain activity, with the arguments its menu entry gives it. */
    static AppCompatActivity host(Fragment fragment) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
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

    /** The showing dialog whose message shows the text, once there is one. */
    static Dialog dialogSaying(String text) throws Exception {
        Dialog[] found = new Dialog[1];
        waitFor("a dialog saying " + text, () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView message = dialog.findViewById(android.R.id.message);
                if (dialog.isShowing() && message != null && message.getText().toString().contains(text)) {
                    found[0] = dialog;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps a dialog's button (DialogInterface.BUTTON_POSITIVE, ...), for the platform's and AppCompat's AlertDialog. */
    static void tapDialogButton(Dialog dialog, int which) {
        View button = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The child of the group that shows the text somewhere inside it, or null. */
    static View rowWithText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (containsText(group.getChildAt(i), text)) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    static boolean containsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
