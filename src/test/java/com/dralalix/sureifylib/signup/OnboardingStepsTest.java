/*
 * Opens onboarding steps directly, as the router would, for the seeded user logged in during
 * setUp. The tests check the screen each step moves on to and what the backend records. The skip
 * test confirms the skip dialog, then waits for both the next screen and the server's
 * onboard_activity to hold the skipped step's id. The completion test taps Let's go. The last test
 * fetches the onboarding config, backs out of the welcome screen, then routes again through Utils
 * to see that screen offered once more.
 */
package com.dralalix.sureifylib.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.auth.signUp.SignUpCompletion;
import com.dralalix.sureifylib.auth.signUp.SignUpSetUp;
import com.dralalix.sureifylib.auth.signUp.fragment.v2.OnboardingWelcomeActivity;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An onboarding step as the onboarding router opens it (SignUpSetUp with its activity_id):
 * Skip, confirmed, posts the skip for the user and moves on to another screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingStepsTest extends SignUpTestSupport {

    @Before
    public void setUp() throws Exception {
        startBackend();
        loggedInAsSeededUser();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    @Test
    public void skippedNotificationStepIsPostedAndTheNextScreenOpens() throws Exception {
        Intent step = new Intent(RuntimeEnvironment.getApplication(), SignUpSetUp.class).putExtra("activity_id", String.valueOf(DralalixConfig.ConfigItem.ONBOARDING_NOTIFIATIONS.getconfigItemValue()));
        SignUpSetUp setUp = Robolectric.buildActivity(SignUpSetUp.class, step).setup().get();
        tap(setUp.findViewById(R.id.skipPage));
        // Skip only asks first; the positive button confirms it.
        tapDialogButton(shownDialog(), DialogInterface.BUTTON_POSITIVE);

        // The next screen and the skip's post are waited for separately, since neither is known to
        // come before the other.
        waitFor("the next screen", () -> shadowOf(setUp).peekNextStartedActivity() != null);
        waitFor("the skip to reach the server", () -> storedUser("test@example.com").optString("onboard_activity").contains(String.valueOf(DralalixConfig.ConfigItem.ONBOARDING_NOTIFIATIONS.getconfigItemValue())));
        assertTrue(setUp.isFinishing());
    }

    @Test
    public void allDoneLetsGoOpensTheMainScreen() throws Exception {
        // as the onboarding router opens the last step (15015)
        SignUpCompletion done = Robolectric.buildActivity(SignUpCompletion.class,
                new Intent(RuntimeEnvironment.getApplication(), SignUpCompletion.class)).setup().get();
        tap(done.findViewById(R.id.letsgo));
        waitFor("the main screen", () -> shadowOf(done).peekNextStartedActivity() != null);
        assertEquals(SlidingMainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    /** The first step's screen (connect a device) left before choosing: the app opens it again next time. */
    @Test
    public void devicesStepLeftUnchosenIsOfferedAgain() throws Exception {
        // The routing below needs the onboarding items, so the config is synced and waited for
        // until getOnboardingItems is no longer null.
        new DralalixConfig().syncOnboardingConfig();
        waitFor("the onboarding steps", () -> new DralalixConfig().getOnboardingItems() != null);
        OnboardingWelcomeActivity welcome = Robolectric.buildActivity(OnboardingWelcomeActivity.class).setup().get();
        // Leaves the welcome screen without choosing a device.
        welcome.onBackPressed();

        new Utils().getIdAndRedirectToOnboarding(welcome); // as the app's next start routes
        assertEquals(OnboardingWelcomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
