package com.dralalix.sureifylib.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.dralalix.backend.Backend;
import com.dralalix.sureifylib.SlidingMainActivity;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device for running the app by hand: starts the backend stand-in, launches the manifest's
 * launcher activity under Robolectric and carries out user actions read one a line (see README):
 * tap, type, back, wait, print, screenshot, push, notification, choose, scroll, restart, open. It
 * plays the device's part only (the activity stack, touches, the back key, time passing, the screen,
 * the push service, the notification shade, the system's chooser) and the embedding app's (open). Run by ./start through main(); its name keeps
 * surefire's default patterns off it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {
    private static final long STEP_MS = 100;

    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            System.setProperty("apphost.actions", args[0]);
        }
        if (System.getProperty("robolectric.graphicsMode") == null && nativeGraphicsShipped()) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        Backend.start();
        Result result;
        try {
            result = JUnitCore.runClasses(AppHost.class);
        } finally {
            Backend.stop();
        }
        for (Failure f : result.getFailures()) {
            if (!CRASHED.equals(f.getMessage())) { // a crash of the app is told in the session already
                System.out.println("! " + f.getTrace());
            }
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Robolectric ships its native graphics for some systems only; elsewhere the legacy mode stays. */
    private static boolean nativeGraphicsShipped() {
        String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        String arch = System.getProperty("os.arch").replace("amd64", "x86_64");
        os = os.startsWith("mac") ? "mac" : os.startsWith("windows") ? "windows" : "linux";
        return AppHost.class.getResource("/native/" + os + "/" + arch + "/") != null;
    }

    private static final String CRASHED = "the app crashed";

    /** One activity on the stack, with what it was started by. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        boolean resumed = true;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /** A user action that could not be done as written (nothing crashed). */
    private static final class ActionError extends Exception {
        ActionError(String message) {
            super(message);
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private int toastsSeen;

    @Test
    public void session() throws Exception {
        String file = System.getProperty("apphost.actions");
        boolean echo = file != null || System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(
                file != null ? new FileInputStream(file) : System.in, StandardCharsets.UTF_8));
        try {
            // A device has been up a while when the app starts: its uptime clock is far from 0
            // (Robolectric's starts near 0, inside the app's one-tap-a-second guards).
            ShadowSystemClock.advanceBy(Duration.ofHours(1));
            Context app = RuntimeEnvironment.getApplication();
            // its fingerprint sensor has one finger enrolled
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
            sensor().setIsHardwareDetected(true);
            sensor().setDefaultFingerprints(1);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch == null) {
                throw new IllegalStateException("the manifest declares no MAIN/LAUNCHER activity");
            }
            open(launch, -1);
            settle();
            String line;
            while (!stack.isEmpty() && (line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (echo) {
                    System.out.println("> " + line);
                }
                try {
                    act(line);
                } catch (ActionError e) {
                    System.out.println("! " + e.getMessage());
                }
                settle();
            }
            if (stack.isEmpty()) {
                System.out.println("(the app has closed)");
            }
        } catch (RuntimeException | Error e) {
            System.out.println("! " + CRASHED + ":");
            e.printStackTrace(System.out);
            throw new AssertionError(CRASHED);
        } finally {
            System.out.flush();
        }
    }

    /** The home key was pressed: the app's screens are stopped until foreground (or a started activity). */
    private boolean inBackground;

    private void act(String line) throws Exception {
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1].trim() : "";
        if (picker != null && !Arrays.asList("pick", "back", "wait").contains(w[0].toLowerCase(Locale.ROOT))) {
            throw new ActionError("the gallery or camera covers the app: 'pick <image file>' or 'back'");
        }
        if (browser != null && !Arrays.asList("tap", "print", "back", "wait").contains(w[0].toLowerCase(Locale.ROOT))) {
            throw new ActionError("the browser covers the app: 'tap' its buttons and links, 'print' or 'back'");
        }
        if (inBackground && !Arrays.asList("wait", "push", "notification", "foreground", "background", "restart", "open")
                .contains(w[0].toLowerCase(Locale.ROOT))) {
            throw new ActionError("the home screen shows (the app is in the background): 'foreground' brings the app back");
        }
        switch (w[0].toLowerCase(Locale.ROOT)) {
            case "tap":
                tap(need(arg, "tap <id-name or text>"));
                break;
            case "type": {
                // The field's name is its id's name, else its hint (which may have spaces): the
                // longest leading words that name a field, else the first word.
                String[] words = need(arg, "type <id-name or hint> <text>").split("\\s+");
                String name = "";
                for (int k = words.length - 1; k >= 0; k--) {
                    name = words[0];
                    for (int j = 1; j <= k; j++) {
                        name += " " + words[j];
                    }
                    if (k == 0 || field(name) != null) {
                        StringBuilder text = new StringBuilder();
                        for (int j = k + 1; j < words.length; j++) {
                            text.append(j > k + 1 ? " " : "").append(words[j]);
                        }
                        type(name, text.toString());
                        break;
                    }
                }
                break;
            }
            case "back":
                back();
                break;
            case "wait":
                double s;
                try {
                    s = Double.parseDouble(need(arg, "wait <seconds>"));
                } catch (NumberFormatException e) {
                    throw new ActionError("wait takes seconds: " + arg);
                }
                pass(Math.round(s * 1000));
                break;
            case "print":
                print();
                break;
            case "screenshot":
                screenshot(need(arg, "screenshot <file.png>"));
                break;
            case "push":
                push(need(arg, "push <key>=<value> ..."));
                break;
            case "notification":
                tapNotification();
                break;
            case "choose":
                choose(need(arg, "choose <package>"));
                break;
            case "scroll":
                if (arg.equalsIgnoreCase("left") || arg.equalsIgnoreCase("right")) {
                    swipe(arg.equalsIgnoreCase("right"));
                } else {
                    scroll(!arg.equalsIgnoreCase("up"));
                }
                break;
            case "restart":
                // the user closes every screen and starts the app again from its icon
                while (!stack.isEmpty()) {
                    close(stack.size() - 1, false);
                }
                Context app = RuntimeEnvironment.getApplication();
                open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
                break;
            case "hold": {
                // the view's name may have spaces (its text); a last word that is a number is the seconds
                Matcher held = Pattern.compile("(.+?)(?:\\s+(\\d+(?:\\.\\d+)?))?").matcher(need(arg, "hold <view> [seconds]"));
                held.matches();
                hold(held.group(1), held.group(2) == null ? 1000 : Math.round(Double.parseDouble(held.group(2)) * 1000));
                break;
            }
            case "fingerprint": {
                // the enrolled finger on the sensor, or ("other") one it does not know
                try {
                    if (arg.equalsIgnoreCase("other")) {
                        sensor().authenticationFails();
                    } else {
                        sensor().authenticationSucceeds();
                    }
                } catch (IllegalStateException nothingListens) {
                    System.out.println("(nothing listens to the fingerprint sensor)");
                }
                break;
            }
            case "background":
                // the home key: the screen on top is paused and stopped
                if (!inBackground) {
                    coverTop();
                    inBackground = true;
                }
                break;
            case "foreground":
                // the app's task brought back from the recent apps: its top screen restarts
                if (inBackground) {
                    inBackground = false;
                    top().controller.restart().resume();
                    top().resumed = true;
                }
                break;
            case "pick":
                if (picker == null) {
                    throw new ActionError("no gallery or camera is open");
                }
                answerPicker(need(arg, "pick <image file>"));
                break;
            case "open":
                if (!openInMainScreen(need(arg, "open <screen class> [key=value ...]"))) {
                    open(embeddingAppIntent(arg), -1);
                }
                break;
            case "done":
                done(need(arg, "done <id-name or hint>"));
                break;
            default:
                throw new ActionError("unknown action '" + w[0] + "' (tap, type, back, wait, print, screenshot, push, notification, choose, scroll [up|left|right], restart, open, hold, fingerprint [other], background, foreground, pick, done)");
        }
    }

    /**
     * A screen of the library that is a fragment runs in its main screen (SlidingMainActivity, which
     * it casts its activity to): the embedding app starts the main screen and shows the fragment
     * through its public switchContent, the extras as the fragment's arguments. False when the class
     * is no fragment.
     */
    private boolean openInMainScreen(String arg) throws ActionError {
        Context app = RuntimeEnvironment.getApplication();
        String[] w = arg.split("\\s+", 2);
        Class<?> cls = null;
        for (String name : new String[] {w[0], app.getPackageName() + "." + w[0]}) {
            try {
                cls = cls != null ? cls : Class.forName(name, false, AppHost.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                // not under this name
            }
        }
        if (cls == null || !androidx.fragment.app.Fragment.class.isAssignableFrom(cls)) {
            return false;
        }
        androidx.fragment.app.Fragment screen;
        try {
            screen = (androidx.fragment.app.Fragment) cls.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new ActionError("the fragment " + w[0] + " has no public no-argument constructor");
        }
        Intent extras = embeddingAppIntent(SlidingMainActivity.class.getName() + (w.length > 1 ? " " + w[1] : ""));
        if (extras.getExtras() != null) {
            screen.setArguments(extras.getExtras());
        }
        open(new Intent(app, SlidingMainActivity.class), -1);
        ((SlidingMainActivity) top().activity()).switchContent(screen);
        return true;
    }

    /**
     * The intent an app embedding the library starts one of its declared activities with: the class
     * by its full name or below the app's package, string extras, or typed as key:int=, key:long=,
     * key:boolean=, key:float= (a value runs to the next " key=").
     */
    private static Intent embeddingAppIntent(String arg) throws ActionError {
        Context app = RuntimeEnvironment.getApplication();
        String[] w = arg.split("\\s+", 2);
        Intent intent = null;
        for (String name : new String[] {w[0], app.getPackageName() + "." + w[0]}) {
            Intent i = new Intent().setClassName(app, name);
            if (intent == null && app.getPackageManager().resolveActivity(i, 0) != null) {
                intent = i;
            }
        }
        if (intent == null) {
            throw new ActionError("the manifest declares no activity " + w[0]);
        }
        for (String extra : w.length > 1 ? w[1].split("\\s+(?=[A-Za-z_][\\w:-]*=)") : new String[0]) {
            int eq = extra.indexOf('=');
            int colon = extra.indexOf(':');
            if (eq <= 0) {
                throw new ActionError("open takes key=value extras: " + extra);
            }
            String key = extra.substring(0, colon > 0 && colon < eq ? colon : eq);
            String type = colon > 0 && colon < eq ? extra.substring(colon + 1, eq) : "string";
            String value = extra.substring(eq + 1);
            try {
                switch (type) {
                    case "string": intent.putExtra(key, value); break;
                    case "int": intent.putExtra(key, Integer.parseInt(value)); break;
                    case "long": intent.putExtra(key, Long.parseLong(value)); break;
                    case "float": intent.putExtra(key, Float.parseFloat(value)); break;
                    case "boolean": intent.putExtra(key, Boolean.parseBoolean(value)); break;
                    default: throw new ActionError("extra types: int, long, float, boolean (else text): " + extra);
                }
            } catch (NumberFormatException e) {
                throw new ActionError("not of type " + type + ": " + extra);
            }
        }
        return intent;
    }

    private static ShadowFingerprintManager sensor() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
    }

    private static String need(String arg, String usage) throws ActionError {
        if (arg.isEmpty()) {
            throw new ActionError("usage: " + usage);
        }
        return arg;
    }

    // ---- time and the activity stack

    /** Lets the app run a moment after an action (posted work, layout, short animations). */
    private void settle() throws InterruptedException {
        pass(STEP_MS);
    }

    /** Lets ms of time pass, in real time too, so replies from background threads come in. */
    private void pass(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            follow();
            if (NATIVE && !stack.isEmpty()) {
                render(); // as a screen does: some drawables only animate once drawn
            }
            long left = end - System.currentTimeMillis();
            if (left > 0) {
                Thread.sleep(Math.min(STEP_MS, left));
            }
        } while (System.currentTimeMillis() < end && !stack.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        follow();
        loadPages();
    }

    /** The app's services that run, by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /** Does what the system does with started and stopped services: one instance a class, created at its first start. */
    private void runServices() {
        ShadowApplication system = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent stopped; (stopped = system.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> running = services.remove(stopped.getComponent().getClassName());
            if (running != null) {
                running.destroy();
            }
        }
        for (Intent started; (started = system.getNextStartedService()) != null; ) {
            String name = started.getComponent().getClassName();
            try {
                if (!services.containsKey(name)) {
                    Class<? extends Service> cls = Class.forName(name, true, AppHost.class.getClassLoader()).asSubclass(Service.class);
                    services.put(name, Robolectric.buildService(cls, started).create());
                }
                services.get(name).withIntent(started).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                System.out.println("! no service class " + name);
            }
        }
    }

    /** Starts the activities the app asked for and closes the finished ones, until nothing changes. */
    private void follow() {
        runServices();
        for (int round = 0; round < 20 && !stack.isEmpty(); round++) {
            ShadowActivity top = shadowOf(top().activity());
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            for (ShadowActivity.IntentForResult r; (r = top.getNextStartedActivityForResult()) != null; ) {
                started.add(0, r);
            }
            while (top.getNextStartedActivity() != null) {
                // the same starts, listed again without request codes
            }
            boolean changed = !started.isEmpty();
            for (ShadowActivity.IntentForResult r : started) {
                open(r.intent, r.requestCode);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry e = stack.get(i);
                if (e.activity().isFinishing() || e.activity().isDestroyed()) {
                    close(i, true);
                    changed = true;
                }
            }
            if (!changed) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Entry top() {
        return stack.get(stack.size() - 1);
    }

    /** Does what the system does with a started activity intent. */
    private void open(Intent intent, int requestCode) {
        Context app = RuntimeEnvironment.getApplication();
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            name = ri != null && ri.activityInfo != null ? ri.activityInfo.name : null;
        }
        Class<? extends Activity> cls = null;
        try {
            cls = name == null ? null : Class.forName(name, true, AppHost.class.getClassLoader()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            cls = null;
        }
        if (cls == null && Intent.ACTION_CHOOSER.equals(intent.getAction()) && !stack.isEmpty()) {
            chooser = new Entry(top().controller, intent, requestCode);
            System.out.println("(the system's chooser: 'choose <package>' picks an app, 'back' closes it)");
            return;
        }
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()) && !stack.isEmpty()) {
            allowPermissions(intent, requestCode);
            return;
        }
        if (FacebookApp.isLoginScreen(intent) && requestCode >= 0 && !stack.isEmpty()) {
            facebookLogin(intent);
            return;
        }
        boolean capture = MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction());
        if (cls == null && (capture || Intent.ACTION_GET_CONTENT.equals(intent.getAction())) && !stack.isEmpty()) {
            // the gallery or the camera covers the app's screen
            picker = new Entry(top().controller, intent, requestCode);
            coverTop();
            System.out.println("(the " + (capture ? "camera" : "gallery") + " is open: 'pick <image file>' answers it, 'back' cancels)");
            return;
        }
        if (cls == null && Intent.ACTION_VIEW.equals(intent.getAction()) && standIn(intent.getDataString()) && !stack.isEmpty()) {
            coverTop();
            browse("GET", intent.getDataString());
            System.out.println("(the browser shows " + browser.url + ": 'print' shows the page, 'back' returns to the app)");
            return;
        }
        if (cls == null) {
            System.out.println("(the app opened something outside it: " + intent + ")");
            return;
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            while (!stack.isEmpty()) {
                top().activity().finish();
                close(stack.size() - 1, false);
            }
        } else if ((flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0) {
            int at = -1;
            for (int i = stack.size() - 1; i >= 0 && at < 0; i--) {
                if (stack.get(i).activity().getClass() == cls) {
                    at = i;
                }
            }
            boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
            if (at >= 0 && (clearTop || at == stack.size() - 1)) {
                while (stack.size() - 1 > at) {
                    top().activity().finish();
                    close(stack.size() - 1, false);
                }
                if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    Entry e = top();
                    e.controller.newIntent(intent);
                    if (!e.resumed) {
                        e.controller.restart().resume();
                        e.resumed = true;
                    }
                    return;
                }
                top().activity().finish();
                close(stack.size() - 1, false);
            }
        }
        inBackground = false; // a started activity brings the app's task to the front
        Entry below = stack.isEmpty() || !top().resumed ? null : top();
        if (below != null) {
            below.controller.pause();
            below.resumed = false;
        }
        stack.add(new Entry(Robolectric.buildActivity(cls, intent).setup(), intent, requestCode));
        if (below != null && !below.activity().isFinishing()) {
            below.controller.stop();
        }
    }

    /** The device's Facebook app, signed in, answers the Facebook SDK's login screen (see FacebookApp). */
    private void facebookLogin(Intent loginScreen) {
        Intent answer;
        try {
            answer = FacebookApp.signIn(loginScreen);
        } catch (Exception e) {
            System.out.println("(the Facebook app cannot sign in: " + e + ")");
            shadowOf(top().activity()).receiveResult(loginScreen, Activity.RESULT_CANCELED, null);
            return;
        }
        System.out.println("(the Facebook app signs the app in)");
        shadowOf(top().activity()).receiveResult(loginScreen, Activity.RESULT_OK, answer);
    }

    /**
     * The system's permission dialog, answered as a user who allows: the permissions are granted
     * and the asking activity gets the answer as the system hands it back.
     */
    private void allowPermissions(Intent request, int requestCode) {
        String[] asked = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[asked.length]); // all PERMISSION_GRANTED
        System.out.println("(the app asked for " + String.join(", ", asked) + ": allowed)");
        ReflectionHelpers.callInstanceMethod(Activity.class, top().activity(), "dispatchActivityResult",
                ReflectionHelpers.ClassParameter.from(String.class, "@android:requestPermissions:"),
                ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, answer),
                ReflectionHelpers.ClassParameter.from(String.class, "permissions allowed"));
    }

    /**
     * Takes a finished activity off the stack: its result goes to the one below, which comes back
     * when it was under the top and reveal is set (not when a start clears the stack).
     */
    private void close(int i, boolean reveal) {
        Entry e = stack.remove(i);
        if (e.resumed) {
            e.controller.pause();
            e.resumed = false;
        }
        Entry below = i > 0 ? stack.get(i - 1) : null;
        if (below != null && !below.activity().isFinishing()) {
            if (e.requestCode >= 0) {
                ShadowActivity done = shadowOf(e.activity());
                shadowOf(below.activity()).receiveResult(e.intent, done.getResultCode(), done.getResultIntent());
            }
            if (reveal && i == stack.size()) {
                below.controller.restart().resume();
                below.resumed = true;
            }
        }
        if (!e.activity().isDestroyed()) {
            e.controller.stop().destroy();
        }
    }

    // ---- the push service and the notification shade

    /**
     * What the push service does with a data message: starts the app's MESSAGING_EVENT service
     * with the message's fields as extras. A value runs to the next " key=".
     */
    private void push(String fields) throws ActionError {
        Context app = RuntimeEnvironment.getApplication();
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        ResolveInfo ri = app.getPackageManager().resolveService(message, 0);
        if (ri == null || ri.serviceInfo == null) {
            throw new ActionError("the manifest declares no MESSAGING_EVENT service");
        }
        for (String field : fields.split("\\s+(?=[A-Za-z_][\\w-]*=)")) {
            int eq = field.indexOf('=');
            if (eq <= 0) {
                throw new ActionError("push takes key=value fields: " + field);
            }
            message.putExtra(field.substring(0, eq), field.substring(eq + 1));
        }
        try {
            Class<? extends Service> cls = Class.forName(ri.serviceInfo.name, true, AppHost.class.getClassLoader()).asSubclass(Service.class);
            Robolectric.buildService(cls, message).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new ActionError("no class " + ri.serviceInfo.name);
        }
    }

    /** Taps the newest notification shown: its content intent is sent, and an auto-cancel one goes. */
    private void tapNotification() throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification newest = null;
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if (newest == null || shown.getPostTime() >= newest.getPostTime()) {
                newest = shown;
            }
        }
        if (newest == null) {
            throw new ActionError("no notification is shown");
        }
        Notification n = newest.getNotification();
        System.out.println("(notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                + n.extras.getCharSequence(Notification.EXTRA_TEXT) + ")");
        if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            manager.cancel(newest.getTag(), newest.getId());
        }
        if (n.contentIntent != null) {
            n.contentIntent.send();
        }
    }

    /** The home screen or another app (the gallery, the camera, a browser) comes over the app: its top screen stops, its state saved. */
    private void coverTop() {
        if (top().resumed) {
            top().controller.pause();
            top().resumed = false;
        }
        top().controller.stop().saveInstanceState(new Bundle());
    }

    /** The page a browser shows over the app, or null. */
    private Page browser;

    private static boolean standIn(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return url != null && url.startsWith("http") && ("127.0.0.1".equals(host) || "localhost".equals(host));
    }

    /** The browser requests the URL (a form's button POSTs) and follows the redirects, on this machine. */
    private void browse(String method, String url) {
        for (int hop = 0; hop < 10; hop++) {
            if (!standIn(url)) {
                System.out.println("(the browser leaves for " + url + ")");
                return;
            }
            String[] reply = fetch(method, url);
            if (reply[0] == null) {
                browser = new Page(url, reply[1] == null ? "" : reply[1], url);
                return;
            }
            url = URI.create(url).resolve(reply[0]).toString();
            method = "GET";
        }
    }

    /** The gallery or camera, open over the activity that asked for a picture, or null. */
    private Entry picker;

    /**
     * The user picks the file in the gallery (it hands back the file's Uri) or takes it with the
     * camera (written to the app's EXTRA_OUTPUT, else handed back as the "data" thumbnail); or,
     * with no file, the user backs out. The app's screen then comes back with the result.
     */
    private void answerPicker(String file) throws Exception {
        Entry asked = picker;
        Intent result = null;
        if (file != null) {
            File f = new File(file).getAbsoluteFile();
            if (!f.isFile()) {
                throw new ActionError("no file " + f);
            }
            result = new Intent();
            Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction())) {
                result.setData(Uri.fromFile(f));
            } else if (output != null) {
                try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                    Files.copy(f.toPath(), out);
                }
            } else {
                result.putExtra("data", BitmapFactory.decodeFile(f.getPath()));
            }
        }
        picker = null;
        asked.controller.restart();
        shadowOf(asked.activity()).receiveResult(asked.intent, result != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        asked.controller.resume();
        top().resumed = true;
    }

    /** The system's chooser, open over the activity that started it (controller), or null. */
    private Entry chooser;

    /**
     * The user picks the app of the package in the open chooser: the system tells the app's
     * chooser callback which component it was, the chosen app takes the content, and the chooser
     * closes.
     */
    private void choose(String pkg) throws Exception {
        if (chooser == null) {
            throw new ActionError("no chooser is open");
        }
        Intent content = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser of API 35 keeps the callback under its result key, earlier ones under the chosen component's.
        IntentSender callback = chooser.intent.getParcelableExtra("android.intent.extra.CHOOSER_RESULT_INTENT_SENDER");
        if (callback == null) {
            callback = chooser.intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER);
        }
        if (callback != null) {
            callback.sendIntent(RuntimeEnvironment.getApplication(), 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                    new ComponentName(pkg, pkg + ".ShareActivity")), null, null);
        }
        System.out.println("(" + pkg + " got: " + (content == null ? "" : content.getStringExtra(Intent.EXTRA_TEXT)) + ")");
        closeChooser();
    }

    /** The chooser closes; one started for a result hands back RESULT_CANCELED, as a share target sets none. */
    private void closeChooser() {
        Entry closed = chooser;
        chooser = null;
        Activity from = closed.activity();
        if (closed.requestCode >= 0 && !from.isFinishing() && !from.isDestroyed()) {
            shadowOf(from).receiveResult(closed.intent, Activity.RESULT_CANCELED, null);
        }
    }

    // ---- the screen

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** The windows shown for the current activity, bottom first (its own, then dialogs and pop-ups). */
    private List<View> windows() {
        Activity a = top().activity();
        List<View> out = new ArrayList<>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            Activity owner = activityOf(v.getContext());
            boolean activityWindow = v.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) v.getLayoutParams()).type
                            == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            if (v.isShown() && !activityWindow && (owner == a || owner == null)) {
                out.add(v);
            }
        }
        out.add(0, a.getWindow().getDecorView());
        return out;
    }

    private View topWindow() {
        List<View> w = windows();
        return w.get(w.size() - 1);
    }

    private static Dialog dialogOf(View root) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null && d.getWindow().peekDecorView() == root) {
                return d;
            }
        }
        return null;
    }

    /** Shown, and not pushed sideways out of its window (a pager's other pages); below the fold counts. */
    private static boolean visible(View v) {
        if (!v.isShown()) {
            return false;
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        int width = v.getRootView().getWidth();
        return width == 0 || (at[0] < width && at[0] + v.getWidth() > 0);
    }

    private static void collect(View v, List<View> out) {
        if (!visible(v)) {
            return;
        }
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || ((v.getId() >>> 24) != 0x7f && (v.getId() >>> 24) != 0x01)) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String shownText(View v) {
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText();
            if (s.length() > 0 && t.getTransformationMethod() instanceof PasswordTransformationMethod) {
                return new String(new char[s.length()]).replace('\0', '•');
            }
            return s.toString();
        }
        return "";
    }

    /** The view's id name; the second and later views of one id name (a form's repeated rows) add #2, #3... */
    private static String named(View v, List<View> views) {
        String id = idName(v);
        int nth = 0;
        for (View o : views) {
            nth += id != null && id.equals(idName(o)) ? 1 : 0;
            if (o == v) {
                break;
            }
        }
        return nth > 1 ? id + "#" + nth : id;
    }

    private View find(String what, boolean byTextToo) throws ActionError {
        List<View> views = new ArrayList<>();
        collect(topWindow(), views);
        for (View v : views) {
            if (what.equals(named(v, views))) {
                return v;
            }
        }
        if (byTextToo) {
            for (boolean exact : new boolean[] {true, false}) {
                for (View v : views) {
                    CharSequence d = v.getContentDescription();
                    for (String s : new String[] {shownText(v), d == null ? "" : d.toString()}) {
                        if (exact ? s.trim().equals(what) : s.trim().equalsIgnoreCase(what)) {
                            return v;
                        }
                    }
                }
            }
        }
        throw new ActionError("no visible view " + (byTextToo ? "named or reading '" : "named '") + what + "'");
    }

    // ---- the actions

    /** A touch lands on the view or the nearest clickable view around it, as a finger's would. */
    private void tap(String what) throws ActionError {
        if (browser != null && !tapWeb(what)) {
            throw new ActionError("no button or link '" + what + "' on the browser's page");
        } else if (browser != null) {
            return;
        }
        View v;
        try {
            v = find(what, true);
        } catch (ActionError notAView) {
            if (tapWeb(what)) {
                return;
            }
            throw notAView;
        }
        for (View c = v; ; ) {
            ViewParent p = c.getParent();
            ClickableSpan[] links = c instanceof TextView && ((TextView) c).getText() instanceof Spanned && !c.hasOnClickListeners()
                    ? ((Spanned) ((TextView) c).getText()).getSpans(0, ((TextView) c).getText().length(), ClickableSpan.class) : new ClickableSpan[0];
            if (links.length > 0) {
                links[0].onClick(c); // a finger on the text's link (a phone number, a web address...)
                return;
            }
            if (c.isClickable() || c.hasOnClickListeners() || c.isLongClickable() && c instanceof TextView) {
                if (!c.isEnabled()) {
                    throw new ActionError("'" + what + "' is disabled");
                }
                c.performClick();
                return;
            }
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (!(p instanceof View)) {
                System.out.println("(nothing reacts to a tap on '" + what + "')");
                return;
            }
            c = (View) p;
        }
    }

    /**
     * A finger put down on the middle of the view, held while ms pass, then lifted: the touches go
     * through the window, so a long press or a hold-to-act control sees them as on a device.
     */
    private void hold(String what, long ms) throws Exception {
        View v = find(what, true);
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(press);
        press.recycle();
        pass(ms);
        MotionEvent lift = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(lift);
        lift.recycle();
    }

    /** The keyboard's action key (Done, Next, Go...) pressed in a field, the one the field asks for. */
    private void done(String id) throws ActionError {
        View v = field(id) != null ? field(id) : find(id, false);
        if (!(v instanceof EditText)) {
            throw new ActionError("'" + id + "' is no text field");
        }
        EditText e = (EditText) v;
        e.requestFocus();
        int action = e.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        e.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
    }

    /** A visible text field by its id's name, else by its hint; null when none. */
    private View field(String name) {
        List<View> views = new ArrayList<>();
        collect(topWindow(), views);
        for (View v : views) {
            if (v instanceof EditText && name.equals(idName(v))) {
                return v;
            }
        }
        for (View v : views) {
            CharSequence hint = v instanceof EditText ? ((EditText) v).getHint() : null;
            if (hint != null && hint.toString().trim().equalsIgnoreCase(name)) {
                return v;
            }
        }
        return null;
    }

    private void type(String id, String text) throws ActionError {
        View v = field(id) != null ? field(id) : find(id, false);
        if (!(v instanceof EditText)) {
            throw new ActionError("'" + id + "' is no text field");
        }
        if (!v.isEnabled()) {
            throw new ActionError("'" + id + "' is disabled");
        }
        EditText e = (EditText) v;
        e.requestFocus();
        e.setText(text);
        e.setSelection(e.getText().length());
    }

    /** A finger swipe over the innermost list or scroll view that can move that way: one view's height. */
    private void scroll(boolean down) throws ActionError {
        List<View> views = new ArrayList<>();
        collect(topWindow(), views);
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i);
            if (v.canScrollVertically(down ? 1 : -1)) {
                int dy = (down ? 1 : -1) * v.getHeight() * 3 / 4;
                if (v instanceof AbsListView) {
                    ((AbsListView) v).scrollListBy(dy);
                } else {
                    v.scrollBy(0, dy);
                }
                return;
            }
        }
        throw new ActionError("nothing here scrolls " + (down ? "down" : "up"));
    }

    /**
     * A finger drawn sideways, three quarters of the way across the innermost list or pager that can
     * move that way, held still a moment before it lifts (no fling): a pager settles on its next page.
     */
    private void swipe(boolean right) throws ActionError {
        List<View> views = new ArrayList<>();
        collect(topWindow(), views);
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i);
            if (v.canScrollHorizontally(right ? 1 : -1)) {
                int[] at = new int[2];
                v.getLocationInWindow(at);
                float y = at[1] + v.getHeight() / 2f;
                float from = at[0] + v.getWidth() * (right ? 7 : 1) / 8f;
                float by = (right ? -1 : 1) * v.getWidth() * 3 / 4f;
                long t = SystemClock.uptimeMillis();
                View root = v.getRootView();
                root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
                for (int step = 1; step <= 10; step++) {
                    root.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, from + by * step / 10, y, 0));
                }
                root.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, from + by, y, 0));
                root.dispatchTouchEvent(MotionEvent.obtain(t, t + 520, MotionEvent.ACTION_UP, from + by, y, 0));
                return;
            }
        }
        throw new ActionError("nothing here scrolls " + (right ? "right" : "left"));
    }

    private void back() throws Exception {
        if (browser != null) {
            browser = null;
            top().controller.restart().resume();
            top().resumed = true;
            return;
        }
        if (picker != null) {
            answerPicker(null);
            return;
        }
        if (chooser != null) {
            closeChooser();
            return;
        }
        View root = topWindow();
        Activity a = top().activity();
        if (root == a.getWindow().getDecorView()) {
            a.onBackPressed();
            return;
        }
        Dialog d = dialogOf(root);
        if (d != null) {
            d.onBackPressed();
        } else {
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    private void print() {
        StringBuilder out = new StringBuilder();
        if (browser != null) {
            printPage(out, "browser (over " + top().activity().getClass().getName() + "): ", browser);
            System.out.print(out);
            return;
        }
        out.append("activity: ").append(top().activity().getClass().getName()).append('\n');
        View root = topWindow();
        if (root != top().activity().getWindow().getDecorView()) {
            Dialog d = dialogOf(root);
            out.append(d != null ? "dialog: " + d.getClass().getName() : "pop-up window").append('\n');
        }
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View v : views) {
            String text = shownText(v);
            String kind = "";
            if (text.isEmpty() && v instanceof TextView && ((TextView) v).getHint() != null) {
                text = "(hint: " + ((TextView) v).getHint() + ")";
            }
            if (v instanceof CompoundButton) {
                kind = ((CompoundButton) v).isChecked() ? "[x] " : "[ ] ";
            } else if (v instanceof EditText) {
                kind = "[field] ";
            } else if (v.isClickable() && (!(v instanceof ViewGroup) || ((ViewGroup) v).getChildCount() == 0)) {
                kind = "[button] ";
            }
            if (text.isEmpty() && v.getContentDescription() != null && (v.isClickable() || !(v instanceof ViewGroup))) {
                text = "(" + v.getContentDescription() + ")";
            }
            if (text.isEmpty() && !(v instanceof EditText) && !(kind.equals("[button] ") && idName(v) != null)) {
                continue;
            }
            String id = named(v, views);
            out.append("  ").append(id == null ? "-" : id).append(": ").append(kind)
                    .append(v.isEnabled() ? "" : "(disabled) ").append(text.replace("\n", "\\n")).append('\n');
        }
        for (View v : webViews(root, new ArrayList<View>())) {
            if (pages.get((WebView) v) != null) {
                printPage(out, "  web page ", pages.get((WebView) v));
            }
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (int i = toastsSeen; i < toasts.size(); i++) {
            Object text = ReflectionHelpers.getField(shadowOf(toasts.get(i)), "text");
            if (text == null && toasts.get(i).getView() != null) {
                List<View> tv = new ArrayList<>();
                collect(toasts.get(i).getView(), tv);
                StringBuilder s = new StringBuilder();
                for (View v : tv) {
                    s.append(s.length() > 0 && !shownText(v).isEmpty() ? " " : "").append(shownText(v));
                }
                text = s;
            }
            out.append("toast: ").append(text).append('\n');
        }
        toastsSeen = toasts.size();
        System.out.print(out);
    }

    // ---- web pages (the system WebView's part, and a browser's: under Robolectric a WebView loads and shows nothing)

    /** A page: the URL its client hears, its HTML when the app handed it over (else read from the URL), the base of its links. */
    private static final class Page {
        final String url;
        final String html;
        final String base;

        Page(String url, String html, String base) {
            this.url = url;
            this.html = html;
            this.base = base;
        }

        String html() {
            return html != null ? html : url.startsWith("http") ? fetch("GET", url)[1] : null;
        }
    }

    /** Per WebView: the last loads seen ({its URL, LoadData, LoadDataWithBaseURL}), and the page it shows. */
    private final Map<WebView, Object[]> loadsSeen = new WeakHashMap<>();
    private final Map<WebView, Page> pages = new WeakHashMap<>();

    /**
     * A URL, or HTML given by loadData / loadDataWithBaseURL, that a WebView of the current screen
     * was handed has loaded: its client hears so.
     */
    private void loadPages() {
        if (stack.isEmpty()) {
            return;
        }
        for (View w : windows()) {
            for (View v : webViews(w, new ArrayList<View>())) {
                WebView web = (WebView) v;
                ShadowWebView shadow = shadowOf(web);
                Object[] now = {shadow.getLastLoadedUrl(), shadow.getLastLoadData(), shadow.getLastLoadDataWithBaseURL()};
                Object[] before = loadsSeen.containsKey(web) ? loadsSeen.get(web) : new Object[3];
                loadsSeen.put(web, now);
                Page page = null;
                if (now[2] != null && now[2] != before[2]) {
                    ShadowWebView.LoadDataWithBaseURL d = (ShadowWebView.LoadDataWithBaseURL) now[2];
                    page = new Page(d.historyUrl != null ? d.historyUrl : "about:blank", decoded(d.data, d.encoding), d.baseUrl);
                } else if (now[1] != null && now[1] != before[1]) {
                    ShadowWebView.LoadData d = (ShadowWebView.LoadData) now[1];
                    page = new Page("data:" + d.mimeType + ",", decoded(d.data, d.encoding), null);
                } else if (now[0] != null && !now[0].equals(before[0])) {
                    page = new Page((String) now[0], null, (String) now[0]);
                }
                if (page != null) {
                    pages.put(web, page);
                    if (shadow.getWebViewClient() != null) {
                        shadow.getWebViewClient().onPageStarted(web, page.url, null);
                        shadow.getWebViewClient().onPageFinished(web, page.url);
                        shadowOf(Looper.getMainLooper()).idle();
                    }
                }
            }
        }
    }

    private static String decoded(String data, String encoding) {
        return "base64".equalsIgnoreCase(encoding)
                ? new String(java.util.Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8) : data;
    }

    /** The WebViews shown under the view (they draw nothing here, so they may have no size). */
    private static List<View> webViews(View v, List<View> out) {
        if (v instanceof WebView && v.isShown()) {
            out.add(v);
        } else if (v instanceof ViewGroup && v.isShown()) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                webViews(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** A page as print shows it: its URL, its text by lines, then its buttons and links. */
    private static void printPage(StringBuilder out, String heading, Page page) {
        out.append(heading).append(page.url).append('\n');
        String html = page.html();
        if (html == null) {
            return;
        }
        String text = html.replaceAll("(?is)<(script|style|head)[^>]*>.*?</\\1>", " ")
                .replaceAll("(?i)<br\\s*/?>|</(p|div|h\\d|li|tr|title|form|button|a)>", "\n")
                .replaceAll("<[^>]*>", " ")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&");
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty()) {
                out.append("    ").append(line.trim().replaceAll("\\s+", " ")).append('\n');
            }
        }
        for (String[] c : webControls(page)) {
            out.append("    ").append(c[1].equals("POST") ? "[button] " : "[link] ").append(c[0]).append('\n');
        }
    }

    /** The buttons of a page's forms ({text, method, action}) and its links ({text, GET, href}). */
    private static List<String[]> webControls(Page page) {
        List<String[]> out = new ArrayList<>();
        String html = page.html();
        if (html == null) {
            return out;
        }
        Matcher form = Pattern.compile("<form([^>]*)>(.*?)</form>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE).matcher(html);
        while (form.find()) {
            Matcher method = Pattern.compile("method=\"(\\w+)\"", Pattern.CASE_INSENSITIVE).matcher(form.group(1));
            Matcher action = Pattern.compile("action=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(form.group(1));
            Matcher button = Pattern.compile("<button[^>]*>(.*?)</button>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE).matcher(form.group(2));
            while (button.find()) {
                out.add(new String[] {button.group(1).trim(), method.find() ? method.group(1).toUpperCase(Locale.ROOT) : "GET",
                        resolved(page, action.find() ? action.group(1) : page.url)});
            }
        }
        Matcher link = Pattern.compile("<a[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE).matcher(html);
        while (link.find()) {
            out.add(new String[] {link.group(2).replaceAll("<[^>]*>", "").trim(), "GET", resolved(page, link.group(1))});
        }
        return out;
    }

    private static String resolved(Page page, String href) {
        try {
            return page.base == null ? href : URI.create(page.base).resolve(href).toString();
        } catch (IllegalArgumentException e) {
            return href;
        }
    }

    /** A tap on a page's button or link: the browser goes there, and a WebView's client may take the navigation over. */
    private boolean tapWeb(String what) {
        if (browser != null) {
            for (String[] c : webControls(browser)) {
                if (c[0].equalsIgnoreCase(what)) {
                    browse(c[1], c[2]);
                    return true;
                }
            }
            return false;
        }
        for (View v : webViews(topWindow(), new ArrayList<View>())) {
            Page page = pages.get((WebView) v);
            for (String[] c : page == null ? new ArrayList<String[]>() : webControls(page)) {
                if (c[0].equalsIgnoreCase(what)) {
                    String next = c[2];
                    if (c[1].equals("POST")) {
                        String[] reply = fetch("POST", c[2]);
                        next = reply[0];
                    }
                    navigate((WebView) v, next == null ? c[2] : next);
                    return true;
                }
            }
        }
        return false;
    }

    private static void navigate(final WebView web, final String url) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        if (client == null || !client.shouldOverrideUrlLoading(web, request)) {
            web.loadUrl(url);
        }
    }

    /** {Location, body} of a request made as a browser makes it (no service key; redirects not followed). */
    private static String[] fetch(String method, String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setInstanceFollowRedirects(false);
            c.setRequestMethod(method);
            if (method.equals("POST")) {
                c.setDoOutput(true);
                c.getOutputStream().close();
            }
            int status = c.getResponseCode();
            java.io.InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            java.util.Scanner body = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
            return new String[] {c.getHeaderField("Location"), body.hasNext() ? body.next() : ""};
        } catch (IOException e) {
            return new String[] {null, null};
        }
    }

    private static final boolean NATIVE = "NATIVE".equals(System.getProperty("robolectric.graphicsMode"));
    private Bitmap frame;

    /** Draws the windows of the current activity as the screen shows them (dialogs dim what is behind). */
    private Bitmap render() {
        View decor = top().activity().getWindow().getDecorView();
        int w = decor.getWidth();
        int h = decor.getHeight();
        if (w == 0 || h == 0) {
            w = decor.getResources().getDisplayMetrics().widthPixels;
            h = decor.getResources().getDisplayMetrics().heightPixels;
        }
        if (frame == null || frame.getWidth() != w || frame.getHeight() != h) {
            frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.BLACK);
        for (View v : windows()) {
            canvas.save();
            if (v != decor && v.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb(Math.round(lp.dimAmount * 255), 0, 0, 0));
                }
                Rect at = new Rect();
                Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity,
                        v.getWidth(), v.getHeight(), new Rect(0, 0, w, h), lp.x, lp.y, at);
                canvas.translate(at.left, at.top);
            }
            v.draw(canvas);
            canvas.restore();
        }
        return frame;
    }

    private void screenshot(String file) throws ActionError {
        Bitmap bitmap = render();
        File f = new File(file).getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new ActionError("cannot write " + f + ": " + e.getMessage());
        }
        System.out.println("(saved " + f + ", " + bitmap.getWidth() + "x" + bitmap.getHeight()
                + (NATIVE ? ")" : "; no native graphics on this machine: blank)"));
    }
}
