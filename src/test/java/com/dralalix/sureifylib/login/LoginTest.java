/*
 * Drives the app's log-in screens under Robolectric, then checks which screen starts next, what
 * the app keeps in its SharedPreferences files, and what the views show. Each test runs against a
 * backend that is started before it and restarted after it. The tests share no fields: their state
 * lives in the backend and in the preference files user_details, personal_info, menu and settings,
 * which stored() reads. Most steps go through TestSession helpers that fill fields, tap and poll,
 * and a test that needs a later screen builds that activity itself from the intent the previous
 * screen started. The two-factor test copies System.out so it can read the one-time code printed
 * during the test.
 */
package com.dralalix.sureifylib.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralalix.backend.Backend;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.TestSession;
import com.dralalix.sureifylib.auth.LoadingActivity;
import com.dralalix.sureifylib.auth.LogoutAsync;
import com.dralalix.sureifylib.auth.Splash;
import com.dralalix.sureifylib.auth.login.Login;
import com.dralalix.sureifylib.auth.pin.AskForPin;
import com.dralalix.sureifylib.auth.signUp.fragment.TwoFactorAuthentication;
import com.dralalix.sureifylib.auth.signUp.fragment.TwoFactorVerification;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Log in, the main screen with its server-driven menu, return with a stored session, and log out,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Runs before each test, so every test begins with a running backend.
     */
    @Before
    public void startBackend() {
        Backend.start();
    }

    /** The sessions these tests open and end stay out of the next tests: a fresh store. */
    @After
    public void freshBackend() {
        Backend.stop();
        Backend.start();
    }

    /**
     * Returns the raw string under the key, or null when the file has no such key. The app keeps
     * these values encrypted, so callers pass them through Utils.decrypt, while a null check works
     * on the raw value.
     */
    private static String stored(String file, String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * Lists the drawer menu's entry names in adapter order. Each item is cast to
     * DralalixConfig.Item, so an adapter holding another type fails with a ClassCastException
     * rather than a failed assertion.
     */
    private static List<String> menuNames(Activity main) {
        ListAdapter adapter = ((ListView) main.findViewById(R.id.menuList)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((DralalixConfig.Item) adapter.getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void loginOpensTheMainScreenWithTheServedMenu() {
        // Each test that builds SlidingMainActivity or AskForPin initialises the Facebook SDK
        // first, as here.
        TestSession.initFacebookSdk();
        // Returns the intent the last log-in screen started, which the assertion below uses to
        // check the screen that comes next.
        Intent next = TestSession.logInThroughScreens(TestSession.EMAIL, TestSession.PASSWORD);

        assertEquals(SlidingMainActivity.class.getName(), next.getComponent().getClassName());
        // The token is stored encrypted; decrypting it and finding it non-empty shows that a
        // session was saved.
        String token = Utils.decrypt(stored("user_details", "access_token"));
        assertNotNull(token);
        assertFalse(token.isEmpty());
        assertEquals("Test", Utils.decrypt(stored("personal_info", "first_name")));

        // setup() takes the main screen through create, start and resume, using the intent that
        // log-in produced.
        Activity main = Robolectric.buildActivity(SlidingMainActivity.class, next).setup().get();
        List<String> menu = menuNames(main);
        // the stand-in's menu (the app's default has five entries), less the notifications entry,
        // which the toolbar icon shows
        assertTrue(menu.toString(), menu.contains("My Policies"));
        assertTrue(menu.toString(), menu.contains("Leaderboard"));
        assertFalse(menu.toString(), menu.contains("Notifications"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.notificationsToolbar).getVisibility());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorInTheBanner() {
        // Only the tests whose tap sends a request set a push token first; the empty-email test
        // never gets that far.
        TestSession.givePushToken();
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(TestSession.EMAIL);
        ((EditText) login.findViewById(R.id.password)).setText("wrong-password");
        TestSession.tap(login, R.id.loginLayout);

        View banner = login.findViewById(R.id.invalidDetailsLayout);
        // Polls until the banner shows, up to the given limit, because the refusal only arrives
        // after the request returns; the label then holds the server's own message.
        TestSession.waitFor(() -> banner.getVisibility() == View.VISIBLE, 20000);
        assertEquals("Invalid email or password", ((TextView) login.findViewById(R.id.invalidLabel)).getText().toString());
        // A refused login starts no screen and stores no token.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(stored("user_details", "access_token"));
    }

    @Test
    public void emptyEmailIsRefusedBeforeAnyRequest() {
        // Only the password is filled in; the email stays empty.
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.password)).setText(TestSession.PASSWORD);
        TestSession.tap(login, R.id.loginLayout);

        // Checked straight after the tap with no wait, because the empty-email check runs before
        // anything is sent.
        assertEquals(View.VISIBLE, login.findViewById(R.id.invalidDetailsLayout).getVisibility());
        assertEquals("Please enter email", ((TextView) login.findViewById(R.id.invalidLabel)).getText().toString());
        // ClientAuth shows its "Loading" dialog before it posts: no dialog, no request
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void startingAgainWithAStoredSessionOpensTheMainScreen() {
        // logIn leaves a stored session, so LoadingActivity, started with no extras, must go
        // straight to the main screen.
        TestSession.logIn();

        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // A one-element array lets the lambda hand the started intent out, since a lambda can only
        // capture effectively final locals; each poll also takes the next started activity off
        // Robolectric's queue.
        final Intent[] next = new Intent[1];
        TestSession.waitFor(() -> (next[0] = shadowOf(loading).getNextStartedActivity()) != null, 10000);
        assertEquals(SlidingMainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToSplash() {
        TestSession.initFacebookSdk();
        Intent start = TestSession.logIn();
        Activity main = Robolectric.buildActivity(SlidingMainActivity.class, start).setup().get();
        // The token is read before logout so it can be written back below and tried once more.
        String token = Utils.decrypt(stored("user_details", "access_token"));

        // Runs the app's logout task with an empty parameter map; its outcome comes later, so the
        // test polls for the screen it starts.
        new LogoutAsync(main, new HashMap<>()).execute("");
        final Intent[] next = new Intent[1];
        TestSession.waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null, 20000);

        assertEquals(Splash.class.getName(), next[0].getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Logout clears both the stored token and the cached menu response.
        assertNull(stored("user_details", "access_token"));
        assertNull(stored("menu", "menu_response"));
        // the backend ended the session: the old token is refused
        RuntimeEnvironment.getApplication().getSharedPreferences("user_details", Context.MODE_PRIVATE).edit()
                .putString("access_token", Utils.encrypt(token)).commit();
        // With the old token written back encrypted, as the app keeps it, this GET is made with
        // the ended session's token, and the reply must name that token invalid.
        String reply = new HTTPMethods(RuntimeEnvironment.getApplication()).GET(Config.CLIENT_MISC_ACTIVITIES, null);
        assertTrue(reply, reply.contains("Invalid Access Token"));
    }

    @Test
    public void theThirdWrongPinLogsOut() {
        TestSession.initFacebookSdk();
        TestSession.logIn();
        // Turns the PIN lock on with 1234 stored encrypted, as the app stores it; the taps below
        // enter 9999, so every attempt is wrong.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("pin_enabled", true).putString("pin_code", Utils.encrypt("1234")).commit();
        Activity pin = Robolectric.buildActivity(AskForPin.class).setup().get();

        // Three wrong entries of four digits each: after the first and second the screen shows the
        // error and starts nothing, and after the third it logs out.
        for (int attempt = 1; attempt <= 3; attempt++) {
            for (int digit = 0; digit < 4; digit++) {
                TestSession.tap(pin, R.id.nine);
            }
            // The third attempt is not checked here, since it starts the logout that is awaited
            // below.
            if (attempt < 3) {
                assertEquals("Incorrect pin.", ((TextView) pin.findViewById(R.id.pin_text)).getText().toString());
                assertNull(shadowOf(pin).getNextStartedActivity());
            }
        }
        final Intent[] next = new Intent[1];
        // Logout finishes later, so the start of Splash is polled for.
        TestSession.waitFor(() -> (next[0] = shadowOf(pin).getNextStartedActivity()) != null, 20000);
        assertEquals(Splash.class.getName(), next[0].getComponent().getClassName());
        // The forced logout also removes the stored token.
        assertNull(stored("user_details", "access_token"));
    }

    @Test
    public void aUserWithTwoFactorLogsInThroughTheOneTimeCode() {
        TestSession.givePushToken();
        // Collects everything printed during the test so the one-time code can be read from it.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // The tee keeps output on the console and in the buffer, and autoflush passes each println
        // on at once; the finally block puts the original stream back even when an assertion
        // fails.
        System.setOut(new PrintStream(new TeeStream(out, printed), true));
        try {
            // Typed as Login, not Activity, for its support fragment manager, which shows which
            // step fills the container.
            Login login = Robolectric.buildActivity(Login.class).setup().get();
            ((EditText) login.findViewById(R.id.email)).setText("otp@example.com");
            ((EditText) login.findViewById(R.id.password)).setText(TestSession.PASSWORD);
            TestSession.tap(login, R.id.loginLayout);

            // the code step comes instead of the main screen, with no session stored yet
            TestSession.waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TwoFactorAuthentication, 20000);
            // No screen is started and no token stored: the session only comes once the code is
            // accepted.
            assertNull(shadowOf(login).getNextStartedActivity());
            assertNull(stored("user_details", "access_token"));
            ((CheckBox) login.findViewById(0)).performClick();
            // With the box ticked, Next moves on, and the verification step then replaces the
            // first step in the container.
            TestSession.tap(login, R.id.nextLayout);
            TestSession.waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TwoFactorVerification, 20000);

            // Matches on a lowercased copy, so the case of the printed line does not matter. For a
            // printed line such as Code for u1002 (email): 123456, group 1 holds 123456; the first
            // match found is the one used.
            Matcher code = Pattern.compile("code for u1002 \\(email\\): (\\d{6})").matcher(printed.toString().toLowerCase());
            // On failure, the message shows all captured output.
            assertTrue(printed.toString(), code.find());
            ((EditText) login.findViewById(R.id.authValue)).setText(code.group(1));
            // Submits the code; the main screen starts only once the server accepts it.
            TestSession.tap(login, R.id.nextLayout);
            final Intent[] next = new Intent[1];
            TestSession.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null, 20000);

            assertEquals(SlidingMainActivity.class.getName(), next[0].getComponent().getClassName());
            // stored as LoginMain stores a session: encrypted
            String token = Utils.decrypt(stored("user_details", "access_token"));
            assertNotNull(token);
            assertFalse(token.isEmpty());
            assertEquals("Otto", Utils.decrypt(stored("personal_info", "first_name")));
        } finally {
            System.setOut(out);
        }
    }

    /** Writes to both streams: the console keeps the backend's lines, the test reads them. */
    private static final class TeeStream extends OutputStream {
        /**
         * a is the console stream and b the buffer the test reads.
         */
        private final OutputStream a;
        private final OutputStream b;

        TeeStream(OutputStream a, OutputStream b) {
            this.a = a;
            this.b = b;
        }

        /**
         * Only the single-byte write is overridden, so array writes reach both streams one byte at
         * a time through OutputStream's default. synchronized keeps bytes from threads that print
         * at the same time in the same order in both streams.
         */
        @Override
        public synchronized void write(int c) throws IOException {
            a.write(c);
            b.write(c);
        }
    }
}
