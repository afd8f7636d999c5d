package com.dralalix.sureifylib.signup;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralalix.backend.Backend;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the sign-up tests share: a fresh backend stand-in for each test, waiting for the app's
 * background calls, and reading the codes the backend "mails" (it prints them on standard output).
 */
abstract class SignUpTestSupport {
    private PrintStream originalOut;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    void startBackend() {
        originalOut = System.out;
        System.setOut(new PrintStream(new TeeStream(originalOut, printed), true));
        Backend.stop();
        Backend.start();
    }

    void stopBackend() {
        Backend.stop();
        if (originalOut != null) {
            System.setOut(originalOut);
        }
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

    /** The last code the backend printed for the address (sign-up, Lexis or password reset code). */
    String lastCodeFor(String email) throws Exception {
        waitFor("a code for " + email, () -> findCode(email) != null);
        return findCode(email);
    }

    private String findCode(String email) {
        Matcher m = Pattern.compile("code for " + Pattern.quote(email.toLowerCase()) + "[^:]*: (\\d{6})").matcher(printed.toString());
        String last = null;
        while (m.find()) {
            last = m.group(1);
        }
        return last;
    }

    private static final class TeeStream extends java.io.OutputStream {
        private final java.io.OutputStream a;
        private final java.io.OutputStream b;

        TeeStream(java.io.OutputStream a, java.io.OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public synchronized void write(int c) throws java.io.IOException {
            a.write(c);
            b.write(c);
        }

        @Override
        public synchronized void write(byte[] bytes, int off, int len) throws java.io.IOException {
            a.write(bytes, off, len);
            b.write(bytes, off, len);
        }
    }
}
