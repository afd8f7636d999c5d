package com.dralalix.sureifylib.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.auth.signUp.SignUpActivity;
import com.dralalix.sureifylib.auth.signUp.fragment.AccessCode;
import com.dralalix.sureifylib.auth.signUp.fragment.IDScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The access code step, as an embedding app starts sign-up with signup_type=AccessCode: a code no
 * invitation holds is not accepted; the invited policyholder's code, with the endorsement agreed
 * to, goes on to the ID screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessCodeTest extends SignUpTestSupport {

    @Before
    public void setUp() {
        startBackend();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    private static Fragment shown(SignUpActivity signUp) {
        return signUp.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The code typed and sent with the keyboard's Done key, as the field asks. */
    private static void send(SignUpActivity signUp, String code) throws Exception {
        EditText field = signUp.findViewById(R.id.accessCodeValue);
        field.setText(code);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void invitedCodeWithTheEndorsementAgreedGoesOnToTheIdScreen() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class).putExtra("signup_type", "AccessCode");
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, start).setup().get();
        assertTrue(shown(signUp) instanceof AccessCode);

        send(signUp, "ZZ9999");
        waitFor("the unknown code's reply", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue("an unknown code accepted", signUp.findViewById(R.id.statusIcon).getVisibility() != View.VISIBLE);

        send(signUp, "JD5001");
        waitFor("the endorsement of the code's policy", () -> signUp.findViewById(R.id.endorsementLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.statusIcon).getVisibility());
        tap(signUp.findViewById(R.id.nextLayout));
        assertTrue("Next before the endorsement is agreed to", shown(signUp) instanceof AccessCode);
        tap(signUp.findViewById(R.id.checkBoxLayout));
        tap(signUp.findViewById(R.id.nextLayout));
        waitFor("the ID screen", () -> shown(signUp) instanceof IDScreen);
    }

    /** The screen turned while a code is checked: the old step's reply comes to nothing, the new step checks codes. */
    @Test
    public void codeCheckedWhileTheScreenTurnsLeavesTheTurnedStepWorking() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class).putExtra("signup_type", "AccessCode");
        ActivityController<SignUpActivity> screen = Robolectric.buildActivity(SignUpActivity.class, start).setup();
        send(screen.get(), "JD5001");
        screen.recreate();

        // the checks run one after the other: the old step's reply comes before this one's
        SignUpActivity turned = screen.get();
        send(turned, "JD5001");
        waitFor("the endorsement of the code's policy", () -> turned.findViewById(R.id.endorsementLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, turned.findViewById(R.id.statusIcon).getVisibility());
    }
}
