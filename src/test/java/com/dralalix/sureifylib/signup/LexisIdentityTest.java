package com.dralalix.sureifylib.signup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.auth.lexisnexus.questions.LexisClientApplicatntActivity;
import com.dralalix.sureifylib.auth.lexisnexus.questions.LexisCompleteProfileActivity;
import com.dralalix.sureifylib.auth.lexisnexus.questions.LexisCompleteProfileTwoActivity;
import com.dralalix.sureifylib.auth.lexisnexus.questions.LexisErrorActivity;
import com.dralalix.sureifylib.auth.lexisnexus.questions.LexisQuestionsActivity;
import com.dralalix.sureifylib.auth.lexisnexus.questions.viewmodel.LexisCompleteProfileViewModel;
import com.dralalix.sureifylib.datamodals.ProfileDetailsViewDTO;
import com.dralalix.sureifylib.utils.Utils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * A logged-in user verifies their identity as the rewards and policy screens start it: the
 * profile form the server describes, the policyholder status picked from the server's types, then
 * the identity questions one a screen, then the main screen;
 * a wrong answer leads to the error screen with its actions.
 */
@RunWith(RobolectricTestRunner.class)
public class LexisIdentityTest extends SignUpTestSupport {

    @Before
    public void setUp() throws Exception {
        startBackend();
        loggedInAsSeededUser();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    private static Intent nextOf(Activity screen) throws Exception {
        waitFor("the next screen of " + screen.getClass().getSimpleName(), () -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The profile form with the server's three fields filled. */
    private static LexisCompleteProfileActivity filledProfileForm() throws Exception {
        LexisCompleteProfileActivity profile = Robolectric.buildActivity(LexisCompleteProfileActivity.class).setup().get();
        waitFor("the profile form", () -> all(profile.findViewById(R.id.idScreenLayout), EditText.class).size() == 3);
        List<EditText> fields = all(profile.findViewById(R.id.idScreenLayout), EditText.class);
        fields.get(0).setText("Test");
        fields.get(1).setText("User");
        fields.get(2).setText("94105");
        return profile;
    }

    /** Fills the server's form and answers each question with the choice of the given text. */
    private Intent verifyWith(String... answers) throws Exception {
        LexisCompleteProfileActivity profile = filledProfileForm();
        tap(profile.findViewById(R.id.continueBtn));

        // the policyholder status, from the types the server answered, before the questions
        Intent types = nextOf(profile);
        assertEquals(LexisClientApplicatntActivity.class.getName(), types.getComponent().getClassName());
        LexisClientApplicatntActivity status = Robolectric.buildActivity(LexisClientApplicatntActivity.class, types).setup().get();
        tap(status.findViewById(R.id.ed_status));
        pickDialogItem(shownDialog(), 1);
        assertEquals("Insured", ((TextView) status.findViewById(R.id.ed_status)).getText().toString());
        tap(status.findViewById(R.id.continueTv));

        Intent next = nextOf(status);
        for (String answer : answers) {
            assertEquals(LexisQuestionsActivity.class.getName(), next.getComponent().getClassName());
            LexisQuestionsActivity question = Robolectric.buildActivity(LexisQuestionsActivity.class, next).setup().get();
            waitFor("the choices", () -> !all(question.findViewById(R.id.radiogroup), RadioButton.class).isEmpty());
            for (RadioButton choice : all(question.findViewById(R.id.radiogroup), RadioButton.class)) {
                if (choice.getText().toString().equals(answer)) {
                    tap(choice);
                }
            }
            tap(question.findViewById(R.id.continueTv));
            next = nextOf(question);
        }
        return next;
    }

    @Test
    public void rightAnswersVerifyTheIdentityAndOpenTheMainScreen() throws Exception {
        Intent end = verifyWith("Oak Avenue", "Springfield");
        assertEquals(SlidingMainActivity.class.getName(), end.getComponent().getClassName());
    }

    /** A session the server no longer takes: the profile form and the questions do not stay behind their loading dialog. */
    @Test
    public void expiredSessionLeavesNoScreenBehindItsLoadingDialog() throws Exception {
        prefs("user_details").edit().putString("access_token", Utils.encrypt("expired-token")).commit();
        for (Class<? extends Activity> screen : Arrays.asList(LexisCompleteProfileActivity.class, LexisQuestionsActivity.class)) {
            Robolectric.buildActivity(screen).setup();
            Dialog loading = shownDialog();
            waitFor("the loading dialog of " + screen.getSimpleName() + " to close", () -> !loading.isShowing());
        }
    }

    /** The session ended while the profile form is filled: its Continue does not stay behind the loading dialog. */
    @Test
    public void expiredSessionLeavesTheFilledFormBehindNoLoadingDialog() throws Exception {
        LexisCompleteProfileActivity profile = filledProfileForm();
        prefs("user_details").edit().putString("access_token", Utils.encrypt("expired-token")).commit();
        tap(profile.findViewById(R.id.continueBtn));
        Dialog loading = shownDialog();
        waitFor("the loading dialog to close", () -> !loading.isShowing());
    }

    /** A form row whose rules give only a minimum length takes an answer longer than that minimum, on both profile forms. */
    @Test
    public void aRowWithOnlyAMinimumLengthTakesALongerAnswer() throws Exception {
        ProfileDetailsViewDTO form = new Gson().fromJson("{\"data\":[{\"key\":\"city\",\"title\":\"City\",\"placeholder\":\"City\","
                + "\"rules\":{\"keyboard\":{\"ios\":\"default\"},\"min_val\":\"2\",\"max_val\":\"\"}}]}", ProfileDetailsViewDTO.class);
        for (Class<? extends Activity> screen : Arrays.asList(LexisCompleteProfileActivity.class, LexisCompleteProfileTwoActivity.class)) {
            Activity profile = Robolectric.buildActivity(screen).setup().get();
            waitFor("the form of " + screen.getSimpleName(), () -> !all(profile.findViewById(R.id.idScreenLayout), EditText.class).isEmpty());
            ((LexisCompleteProfileViewModel.ProfileData) profile).profileDetails(form);
            List<EditText> fields = all(profile.findViewById(R.id.idScreenLayout), EditText.class);
            EditText city = fields.get(fields.size() - 1);
            city.setText("Springfield");
            assertEquals(screen.getSimpleName(), "Springfield", city.getText().toString());
        }
    }

    @Test
    public void wrongAnswerOpensTheErrorScreenWithItsActions() throws Exception {
        Intent end = verifyWith("Main Street", "Springfield");
        assertEquals(LexisErrorActivity.class.getName(), end.getComponent().getClassName());
        LexisErrorActivity error = Robolectric.buildActivity(LexisErrorActivity.class, end).setup().get();
        assertEquals("We could not verify your identity", ((TextView) error.findViewById(R.id.titleTv)).getText().toString());
        assertEquals("Try again", ((TextView) error.findViewById(R.id.continueTv)).getText().toString());
        assertEquals("Contact us", ((TextView) error.findViewById(R.id.exitVerificationTv)).getText().toString());
    }
}
