/*
 * Drives the Lexis account form hosted by SignUpActivity through Robolectric against the test
 * backend that startBackend starts and stopBackend ends. fillForm types the details, sets the
 * birth date, hands back an accepted terms result and taps Create Account. signUp goes on from
 * there through the method and code screens, each built from the intent the previous screen
 * started. The other tests branch off the same form to check the terms page, a French locale, an
 * existing account and a weak password, using the backend's stored records and the host's
 * started-activity queue.
 */
package com.dralalix.sureifylib.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.auth.lexisnexus.createAccount.LexisCreateAccount;
import com.dralalix.sureifylib.auth.lexisnexus.createAccount.LexisSignUpTerms;
import com.dralalix.sureifylib.auth.lexisnexus.otp.LexisTwoFactorVerificationActivity;
import com.dralalix.sureifylib.auth.lexisnexus.otp.LexisVerifyingEmailOTPActivity;
import com.dralalix.sureifylib.auth.signUp.SignUpActivity;
import com.dralalix.sureifylib.utils.Utils;
import com.dralalix.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.Locale;

/**
 * The Lexis sign-up as Splash starts it (signup_type=lexis): the account form, the way to
 * send the code, the emailed code, then the main screen, logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class LexisSignUpTest extends SignUpTestSupport {
    /**
     * Set in setUp for every test: the sign-up activity started with signup_type lexis, and the
     * fragment it shows in R.id.container. The cast fails if that step shows anything other than
     * LexisCreateAccount.
     */
    private SignUpActivity host;
    private LexisCreateAccount form;

    @Before
    public void setUp() throws Exception {
        startBackend();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class).putExtra("signup_type", "lexis");
        host = Robolectric.buildActivity(SignUpActivity.class, start).setup().get();
        form = (LexisCreateAccount) host.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    /**
     * Leaves the form submitted but does not wait. Callers wait on the host's next started
     * activity or on the error banner, depending on what they expect.
     */
    private void fillForm(String email, String password) {
        View root = form.getView();
        ((EditText) root.findViewById(R.id.firstname)).setText("Lee");
        ((EditText) root.findViewById(R.id.lastname)).setText("Lexis");
        ((EditText) root.findViewById(R.id.mobileEt)).setText("(555) 111-2222");
        ((EditText) root.findViewById(R.id.email)).setText(email);
        ((EditText) root.findViewById(R.id.password)).setText(password);
        // The month argument counts from zero, as the date picker's listener does, so 0 is
        // January. The later tests expect the 01/15/1990 text built from this.
        form.onDateSet(null, 1990, 0, 15);
        tap(root.findViewById(R.id.roundedCheckLayout));
        // The terms screen is started for a result, not shown. Its result is handed back by hand
        // with acceptTerms true, as LexisSignUpTerms itself returns it once Accept is tapped.
        ShadowActivity.IntentForResult terms = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(LexisSignUpTerms.class.getName(), terms.intent.getComponent().getClassName());
        shadowOf(host).receiveResult(terms.intent, Activity.RESULT_OK, new Intent().putExtra("acceptTerms", true));
        while (shadowOf(host).getNextStartedActivity() != null) {
            // the terms screen, done with: only what the form starts next is looked at
        }
        tap(root.findViewById(R.id.createAccountLayout));
    }

    @Test
    public void newUserVerifiesTheEmailedCodeAndIsLoggedIn() throws Exception {
        // The checks after this read what the code screen started and the preferences it wrote. By
        // then signUp has already waited for that screen to start something.
        LexisVerifyingEmailOTPActivity code = signUp();

        // no info screens are served: the main screen, logged in, the sign-up screens closed
        assertEquals(SlidingMainActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
        assertTrue(code.isFinishing());
        Context app = RuntimeEnvironment.getApplication();
        // Preferences are kept encrypted, so they are read through Utils.decrypt. The empty
        // default means a missing email fails the comparison rather than throwing.
        assertEquals("lee@example.com", Utils.decrypt(app.getSharedPreferences("personal_info", Context.MODE_PRIVATE).getString("email", "")));
        assertTrue(storedUser("lee@example.com") != null);
        assertTrue(!Utils.decrypt(app.getSharedPreferences("user_details", Context.MODE_PRIVATE).getString("access_token", "")).isEmpty());
    }

    /** The new account's profile shows its date of birth with its age. */
    @Test
    public void newAccountsProfileShowsTheDateOfBirthAndAge() throws Exception {
        // signUp only peeks at the code screen's started intent, so it is still queued here and is
        // taken to build the main screen.
        SlidingMainActivity main = Robolectric.buildActivity(SlidingMainActivity.class, shadowOf(signUp()).getNextStartedActivity()).setup().get();
        tap(main.findViewById(R.id.menuProfilePic));
        TextView dob = main.findViewById(R.id.dob);
        // The age is worked out from today's date, so the expected text stays right in later
        // years. Period.between counts whole years only, so a birthday still to come this year is
        // not counted yet.
        int age = Period.between(LocalDate.of(1990, 1, 15), LocalDate.now()).getYears();
        waitFor("the date of birth", () -> ("01/15/1990 (" + age + " years)").contentEquals(dob.getText()));
    }

    /** Lee's form, the way to send the code and the emailed code: the code screen, once it starts the next screen. */
    private LexisVerifyingEmailOTPActivity signUp() throws Exception {
        fillForm("lee@example.com", "Secret#123");
        waitFor("the code method screen", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent methods = shadowOf(host).getNextStartedActivity();
        assertEquals(LexisTwoFactorVerificationActivity.class.getName(), methods.getComponent().getClassName());
        LexisTwoFactorVerificationActivity twoFactor = Robolectric.buildActivity(LexisTwoFactorVerificationActivity.class, methods).setup().get();
        // Picks the first method the two-factor screen lists. The code screen it leads to is
        // checked below to carry the email the form was filled with.
        tap(all(twoFactor.findViewById(R.id.twoFactorLayout), CheckBox.class).get(0));
        tap(twoFactor.findViewById(R.id.nextLayout));

        waitFor("the code screen", () -> shadowOf(twoFactor).peekNextStartedActivity() != null);
        Intent codeIntent = shadowOf(twoFactor).getNextStartedActivity();
        assertEquals(LexisVerifyingEmailOTPActivity.class.getName(), codeIntent.getComponent().getClassName());
        assertEquals("lee@example.com", codeIntent.getStringExtra("email"));
        LexisVerifyingEmailOTPActivity code = Robolectric.buildActivity(LexisVerifyingEmailOTPActivity.class, codeIntent).setup().get();
        ((EditText) code.findViewById(R.id.otpvalue)).setText(signUpCode("lee@example.com"));
        tap(code.findViewById(R.id.nextLayout));

        waitFor("the screen after the code", () -> shadowOf(code).peekNextStartedActivity() != null);
        return code;
    }

    /** On a device set to French the picked date of birth (shown in English) is still read, and sent. */
    @Test
    public void dateOfBirthPickedOnAFrenchDeviceIsSent() throws Exception {
        Locale device = Locale.getDefault();
        // The default locale is changed only while the form is filled and the date is set. The
        // finally restores it even if filling fails, so later tests in the same JVM keep the
        // device's locale.
        Locale.setDefault(Locale.FRANCE);
        try {
            fillForm("lee@example.com", "Secret#123");
        } finally {
            Locale.setDefault(device);
        }
        waitFor("the code method screen", () -> shadowOf(host).peekNextStartedActivity() != null);
        // The backend keeps the submitted sign-up under "pending". The first entry's date_of_birth
        // must be the English-format text, however the device locale formats dates.
        assertEquals("01/15/1990", new org.json.JSONObject(Backend.stored("signup")).getJSONArray("pending")
                .getJSONObject(0).getString("date_of_birth"));
    }

    @Test
    public void theTermsOfferAcceptOnceTheirPageHasLoaded() throws Exception {
        tap(form.getView().findViewById(R.id.roundedCheckLayout));
        Intent toTerms = shadowOf(host).getNextStartedActivityForResult().intent;
        LexisSignUpTerms terms = Robolectric.buildActivity(LexisSignUpTerms.class, toTerms).setup().get();
        WebView page = terms.findViewById(R.id.termsWebView);
        waitFor("the terms' text", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Terms of use"));
        View accept = terms.findViewById(R.id.acceptLayout);
        // Three seconds of main-looper time pass with the page loaded but no page-finished
        // callback. Accept stays hidden, so it waits for that callback rather than for time alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, accept.getVisibility());
        // the device's WebView has shown the page: its client hears so, and Accept follows
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, accept.getVisibility());
        tap(accept);
        // The same acceptTerms extra that fillForm feeds back by hand.
        assertTrue(shadowOf(terms).getResultIntent().getBooleanExtra("acceptTerms", false));
    }

    @Test
    public void existingAccountIsRefusedWithTheServerMessage() throws Exception {
        fillForm("test@example.com", "Secret#123");
        TextView banner = form.getView().findViewById(R.id.invalidLabel);
        waitFor("the error banner", () -> banner.getText().toString().startsWith("An account already exists"));
        // No screen started after the terms: the refused form starts nothing.
        assertEquals(null, shadowOf(host).peekNextStartedActivity());
    }

    @Test
    public void weakPasswordIsShownAndNothingIsSent() {
        // Unlike the other tests' password, this one is turned down before any request. The banner
        // is read at once without waiting, and nothing is started.
        fillForm("lee@example.com", "password");
        assertEquals("Please enter a valid password",
                ((TextView) form.getView().findViewById(R.id.invalidLabel)).getText().toString());
        assertEquals(null, shadowOf(host).peekNextStartedActivity());
    }
}
