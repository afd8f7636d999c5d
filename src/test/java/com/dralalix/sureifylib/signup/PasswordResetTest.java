/*
 * Resets a password through the screens against the test backend and checks the result the way the
 * login screen shows it. setUp registers a local receiver for "password_reset" that stores each
 * broadcast's message, so the tests can count the broadcasts and compare the text. The first test
 * goes Login, ForgotPassword, then ResetPasswordActivity with the code the backend issued, and
 * ends by logging in with the new password. The second opens the reset screen directly with a
 * wrong code and expects the screen to stay and no broadcast to be sent.
 */
package com.dralalix.sureifylib.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.TestSession;
import com.dralalix.sureifylib.auth.login.Login;
import com.dralalix.sureifylib.auth.login.ForgotPassword;
import com.dralalix.sureifylib.auth.login.ResetPasswordActivity;
import com.dralalix.sureifylib.utils.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A forgotten password is reset in the app (ForgotPassword, then ResetPasswordActivity with
 * the temporary code), the login screen shows "password_reset"'s message in its green banner, and
 * the new password logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest extends SignUpTestSupport {
    /**
     * Filled by the receiver registered in setUp, one entry per broadcast. JUnit makes a new
     * instance for each test, so each test starts with this list empty.
     */
    private final List<String> resetMessages = new ArrayList<>();

    @Before
    public void setUp() {
        startBackend();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                resetMessages.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("password_reset"));
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCodeAndTheNewOneLogsIn() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        tap(login.findViewById(R.id.forgotPassword));
        Intent forgotIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPassword.class.getName(), forgotIntent.getComponent().getClassName());
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class, forgotIntent).setup().get();
        ((EditText) forgot.findViewById(R.id.email)).setText("test@example.com");
        tap(forgot.findViewById(R.id.forgotLoginLayout));
        // The dialog names the address the code went to; only its neutral button is tapped to go
        // on.
        waitFor("the code-sent dialog", () -> dialogMessage(shownDialog()).contains("test@example.com"));
        tapDialogButton(shownDialog(), DialogInterface.BUTTON_NEUTRAL);

        // The reset screen is started by that neutral button, not by the submit itself.
        Intent next = shadowOf(forgot).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
        // the hint names the length the backend's password rule asks
        String rule = new org.json.JSONObject(com.dralalix.backend.Backend.stored("signup")).getJSONObject("password_rule").getString("reg_err_msg");
        // Keeps just the length range from a message. For example, "Must be 8 to 20 characters"
        // becomes "8 to 20": \D* skips the text before the first digit, the group takes the range,
        // and .* drops the rest. A text with no such range is left whole, so the comparison falls
        // back to the full texts.
        String range = "\\D*(\\d+ to \\d+).*";
        assertEquals(rule.replaceAll(range, "$1"), ((TextView) reset.findViewById(R.id.passwordHint)).getText().toString().replaceAll(range, "$1"));
        ((EditText) reset.findViewById(R.id.recovery)).setText(resetCode("test@example.com"));
        ((EditText) reset.findViewById(R.id.password)).setText("N3w#Secret");
        ((EditText) reset.findViewById(R.id.confirmPassword)).setText("N3w#Secret");
        tap(reset.findViewById(R.id.resetPasswordLayout));

        // Finishing the reset screen is the success signal; the broadcast is checked after it.
        waitFor("the reset to finish", reset::isFinishing);
        // Exactly one broadcast: the login screen shows the message once.
        assertEquals(1, resetMessages.size());
        // back on the login screen: the message in the green (success) banner
        View banner = login.findViewById(R.id.invalidDetailsLayout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The success colour comes from the theme's success attribute, with R.color.success as the
        // fallback, and is compared with the banner's plain colour background.
        assertEquals(UIUtils.themeAttributeToColor(R.attr.success, login, R.color.success),
                ((ColorDrawable) banner.getBackground()).getColor());
        assertEquals(resetMessages.get(0), ((TextView) login.findViewById(R.id.invalidLabel)).getText().toString());
        assertTrue(resetMessages.get(0).startsWith("Your password has been reset"));
        // the new password logs in through the login screen
        Intent main = TestSession.logInThroughScreens("test@example.com", "N3w#Secret");
        assertEquals(SlidingMainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void wrongCodeShowsTheServerMessageAndKeepsTheScreen() throws Exception {
        // Opens the reset screen directly with just the email extra, as ForgotPassword's intent
        // carries it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class).putExtra("email", "test@example.com");
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        ((EditText) reset.findViewById(R.id.recovery)).setText("000000");
        ((EditText) reset.findViewById(R.id.password)).setText("N3w#Secret");
        ((EditText) reset.findViewById(R.id.confirmPassword)).setText("N3w#Secret");
        // The six zeros are not the issued code.
        tap(reset.findViewById(R.id.resetPasswordLayout));

        TextView banner = reset.findViewById(R.id.invalidLabel);
        waitFor("the error banner", () -> banner.getText().length() > 0);
        assertEquals("The temporary code is incorrect", banner.getText().toString());
        assertTrue(!reset.isFinishing());
        // A failed reset sends no broadcast, so the login screen gets no message.
        assertTrue(resetMessages.isEmpty());
    }
}
