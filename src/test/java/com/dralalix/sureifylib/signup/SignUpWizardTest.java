/*
 * Drives SignUpActivity's classic wizard step by step, treating the fragment in R.id.container as
 * the current step. Each step is awaited until its fragment has a view before any field is
 * touched. Forms are filled by setting EditText text and tapping through the shared helpers, list
 * dialogs are answered by position, and the ID screen's date callback is called directly. Codes
 * are read from the backend's store. The end state is checked three ways: in the app's encrypted
 * preferences, in the backend's stored users, and by logging in through the screens. Other tests
 * cover email refusals on the ID screen, a French locale with rotations mid-wizard, and a Splash
 * rotated while its question to the server is still open.
 */
package com.dralalix.sureifylib.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.android.volley.RequestQueue;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.TestSession;
import com.dralalix.sureifylib.auth.Splash;
import com.dralalix.sureifylib.auth.signUp.SignUpCompletion;
import com.dralalix.sureifylib.auth.signUp.SignUpSetUp;
import com.dralalix.sureifylib.auth.signUp.fragment.v2.OnboardingWelcomeActivity;
import com.dralalix.sureifylib.auth.signUp.SignUpActivity;
import com.dralalix.sureifylib.auth.signUp.SignUpTerms;
import com.dralalix.sureifylib.auth.signUp.fragment.CreateAccount;
import com.dralalix.sureifylib.auth.signUp.fragment.IDScreen;
import com.dralalix.sureifylib.auth.signUp.fragment.SSNsignup;
import com.dralalix.sureifylib.auth.signUp.fragment.TwoFactorAuthentication;
import com.dralalix.sureifylib.auth.signUp.fragment.TwoFactorVerification;
import com.dralalix.sureifylib.auth.signUp.fragment.v2.EnrollmentSurvey;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * An invited policyholder signs up with the classic wizard, as Splash starts it
 * (signup_type=signup): ID screen, code by email, SSN and zip with the state amendment, the
 * enrollment survey, then email, password and terms. The app is logged in, and the new account
 * logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpWizardTest extends SignUpTestSupport {
    /**
     * The activity under test; tests that recreate it assign the new instance here, so step reads
     * the live one.
     */
    private SignUpActivity activity;

    @Before
    public void setUp() {
        startBackend();
        // The signup_type extra chooses the classic wizard flow.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class).putExtra("signup_type", "signup");
        activity = Robolectric.buildActivity(SignUpActivity.class, start).setup().get();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    /**
     * Null before the first fragment commit, and also while a transaction is still pending.
     */
    private Fragment step() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void waitForStep(Class<? extends Fragment> type) throws Exception {
        // Both the type and the view are checked, because a fragment is attached before its view
        // is created; a match on type alone could leave getView null.
        waitFor(type.getSimpleName(), () -> type.isInstance(step()) && step().getView() != null);
    }

    /**
     * Relies on the layout order inside idScreenLayout (first name, last name, email, phone) and
     * on two dialogBox pickers, gender first and state second.
     */
    private void fillIdScreen(String first, String last, String email) throws Exception {
        View form = step().getView();
        List<EditText> fields = all(form.findViewById(R.id.idScreenLayout), EditText.class);
        fields.get(0).setText(first);
        fields.get(1).setText(last);
        fields.get(2).setText(email);
        fields.get(3).setText("5551234567");
        List<View> pickers = all(form, R.id.dialogBox);
        // The picker's parent row is tapped, since that row is the view that opens the list
        // dialog.
        tap((View) pickers.get(0).getParent());
        pickDialogItem(shownDialog(), 1); // Female
        ((IDScreen) step()).onDateSet(null, 1985, 3, 12);
        tap((View) pickers.get(1).getParent());
        pickDialogItem(shownDialog(), 4); // California
        // The date is set via onDateSet, where the month is zero-based: 1985, 3, 12 becomes
        // 1985-04-12, as the French test checks.
        tap(form.findViewById(R.id.continueBtn));
    }

    /** The account step: this email and a password, the terms accepted on their screen, then Create account. */
    private void createAccount(String email) throws Exception {
        waitForStep(CreateAccount.class);
        View account = step().getView();
        ((EditText) account.findViewById(R.id.email)).setText(email);
        ((EditText) account.findViewById(R.id.password)).setText("Secret#123");
        // Tapping the terms row opens SignUpTerms for a result instead of ticking the box in
        // place.
        tap(account.findViewById(R.id.roundedCheckLayout));
        ShadowActivity.IntentForResult terms = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SignUpTerms.class.getName(), terms.intent.getComponent().getClassName());
        SignUpTerms termsScreen = Robolectric.buildActivity(SignUpTerms.class, terms.intent).setup().get();
        tap((View) termsScreen.findViewById(R.id.acceptLabel2).getParent()); // a finger on "Accept"
        // The terms result is fed back by hand, because Robolectric does not pass one activity's
        // result into another.
        shadowOf(activity).receiveResult(terms.intent, shadowOf(termsScreen).getResultCode(), shadowOf(termsScreen).getResultIntent());
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the terms screen, done with: only what sign-up starts next is looked at
        }
        // Only with the terms result delivered does Create account go ahead.
        tap(account.findViewById(R.id.createAccountLayout));
    }

    /** The SSN step (with the CA amendment) and the enrollment survey, as after the code steps. */
    private void passSsnAndSurvey() throws Exception {
        waitForStep(SSNsignup.class);
        View ssn = step().getView();
        waitFor("the CA amendment", () -> ssn.findViewById(R.id.checkBoxLayout).getVisibility() == View.VISIBLE);
        // The amendment row is waited for first, then ticked; four SSN digits go in ssnValue and
        // the zip goes in the field with id dobValue.
        tap(ssn.findViewById(R.id.checkBoxLayout));
        ((EditText) ssn.findViewById(R.id.ssnValue)).setText("1234");
        ((EditText) ssn.findViewById(R.id.dobValue)).setText("94105");
        tap(ssn.findViewById(R.id.nextLayout));

        waitForStep(EnrollmentSurvey.class);
        View survey = step().getView();
        // The survey's question rows appear after the step loads, so they are found by id only
        // once at least one exists.
        waitFor("the survey question", () -> !all(survey, R.id.dialogBox).isEmpty());
        tap(all(survey, R.id.dialogBox).get(0));
        // The first question gets its first answer, which is enough for Continue.
        pickDialogItem(shownDialog(), 0);
        tap(survey.findViewById(R.id.continueBtn));
    }

    @Test
    public void invitedPolicyholderSignsUpAndIsLoggedIn() throws Exception {
        fillIdScreen("Jane", "Doe", "jane@example.com");

        waitForStep(TwoFactorAuthentication.class);
        // The first checkbox on the two-factor step is ticked, then Next asks the backend to make
        // the code.
        tap(all(step().getView(), CheckBox.class).get(0));
        tap(step().getView().findViewById(R.id.nextLayout));

        waitForStep(TwoFactorVerification.class);
        ((EditText) step().getView().findViewById(R.id.authValue)).setText(signUpCode("jane@example.com"));
        tap(step().getView().findViewById(R.id.nextLayout));

        passSsnAndSurvey();

        createAccount("jane@example.com");

        // The session counts as made once the decrypted access token is non-empty.
        waitFor("the session", () -> !Utils.decrypt(activity.getSharedPreferences("user_details", Context.MODE_PRIVATE)
                .getString("access_token", "")).isEmpty());
        assertEquals("jane@example.com", Utils.decrypt(activity.getSharedPreferences("personal_info", Context.MODE_PRIVATE)
                .getString("email", "")));
        // on to the onboarding steps or the main screen
        waitFor("the screen after sign-up", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // The app chooses the screen that follows sign-up, so any one of these four is accepted.
        String next = shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
        assertTrue(next, Arrays.asList(OnboardingWelcomeActivity.class.getName(), SignUpSetUp.class.getName(),
                SignUpCompletion.class.getName(), SlidingMainActivity.class.getName()).contains(next));
        // the account is in the backend's store, and it logs in through the login screen
        assertEquals("Secret#123", storedUser("jane@example.com").get("password"));
        // A second, separate check: the new account logs in through the login screen and lands on
        // one of the same four screens.
        String main = TestSession.logInThroughScreens("jane@example.com", "Secret#123").getComponent().getClassName();
        assertTrue(main, Arrays.asList(OnboardingWelcomeActivity.class.getName(), SignUpSetUp.class.getName(),
                SignUpCompletion.class.getName(), SlidingMainActivity.class.getName()).contains(main));
    }

    @Test
    public void emailOfAnExistingAccountIsRefusedOnTheIdScreen() throws Exception {
        // The backend already has an account for this email, so the wizard refuses it and stays on
        // the ID screen.
        fillIdScreen("Test", "User", "test@example.com");
        TextView banner = step().getView().findViewById(R.id.invalidLabel);
        waitFor("the error banner", () -> banner.getText().length() > 0);
        assertEquals("An account already exists for test@example.com. Please log in.", banner.getText().toString());
        assertTrue(step() instanceof IDScreen);
    }

    @Test
    public void badEmailIsShownBeforeAnythingIsSent() throws Exception {
        // The missing @ is caught on the ID screen itself, so the wizard never reaches the code
        // step.
        fillIdScreen("Jane", "Doe", "jane.example.com");
        assertEquals("Please enter a valid email address. For example, name@example.com",
                ((TextView) step().getView().findViewById(R.id.invalidLabel)).getText().toString());
        assertFalse(step() instanceof TwoFactorAuthentication);
    }

    @Test
    public void frenchDeviceTurnedOnTheCodeStepsSignsUpWithTheEmailEditedLast() throws Exception {
        Locale locale = Locale.getDefault();
        // The default locale changes for this test only and is restored in finally, so later tests
        // in the same JVM keep their own.
        Locale.setDefault(Locale.FRANCE);
        try {
            // A second SignUpActivity, built under the French locale, takes over from the one made
            // in setUp.
            ActivityController<SignUpActivity> device = Robolectric.buildActivity(SignUpActivity.class, activity.getIntent()).setup();
            activity = device.get();
            fillIdScreen("Jane", "Doe", "jane@example.com");
            // The stored date keeps ASCII year-month-day digits under a French locale.
            assertEquals("1985-04-12", prefs("personal_info").getString("dob", ""));

            waitForStep(TwoFactorAuthentication.class);
            // recreate runs the full teardown and rebuild; the wizard must come back on the same
            // step, which is awaited again before use.
            activity = device.recreate().get(); // the device turned
            waitForStep(TwoFactorAuthentication.class);
            tap(all(step().getView(), CheckBox.class).get(0));
            tap(step().getView().findViewById(R.id.nextLayout));

            waitForStep(TwoFactorVerification.class);
            // A second rotation, this time on the code entry step, before the code is typed in.
            activity = device.recreate().get();
            waitForStep(TwoFactorVerification.class);
            ((EditText) step().getView().findViewById(R.id.authValue)).setText(signUpCode("jane@example.com"));
            tap(step().getView().findViewById(R.id.nextLayout));

            passSsnAndSurvey();

            createAccount("jane.doe@example.com"); // over the one prefilled

            waitFor("the session", () -> !Utils.decrypt(prefs("user_details").getString("access_token", "")).isEmpty());
            // The account is stored under the email edited last, not the one carried over from the
            // ID screen.
            assertEquals("Secret#123", storedUser("jane.doe@example.com").get("password"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Splash turned while the server is asked which sign-up to open: only the turned Splash opens it, on its own tap. */
    @Test
    public void splashTurnedWhileAskingWhichSignUpOpensItFromTheTurnedScreenOnly() throws Exception {
        boolean[] answered = new boolean[1];
        // Set only when the request to LEXIS_AUTH_CODE finishes; a one-slot array lets the lambda
        // write to it.
        RequestQueue.RequestFinishedListener<Object> asked = request -> answered[0] |= Config.LEXIS_AUTH_CODE.equals(request.getUrl());
        DralalixAppApplication.getRequestQueue().addRequestFinishedListener(asked);
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        tap(splash.get().findViewById(R.id.signUpBtn));
        // The rotation happens after the tap has sent the question but before its answer is waited
        // for.
        Splash turned = splash.recreate().get();
        waitFor("the server's answer", () -> answered[0]);
        // The listener is removed because the request queue belongs to the application and
        // outlives this test.
        DralalixAppApplication.getRequestQueue().removeRequestFinishedListener(asked);
        // When the answer arrives after the rotation, no sign-up screen is started.
        assertNull("the turned-away Splash opened a screen", shadowOf(turned).getNextStartedActivity());

        // A fresh tap on the rotated Splash asks again, and this time the sign-up opens.
        tap(turned.findViewById(R.id.signUpBtn));
        waitFor("the sign-up", () -> shadowOf(turned).peekNextStartedActivity() != null);
        assertEquals(SignUpActivity.class.getName(), shadowOf(turned).getNextStartedActivity().getComponent().getClassName());
    }
}
