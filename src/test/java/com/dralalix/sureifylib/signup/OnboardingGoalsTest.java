/*
 * Logs the onboarding user in, opens the goals step the way the onboarding router does, and checks
 * what the backend's dashboard record holds after Next. goalsStep waits for the three goal rows,
 * so each test starts from a filled step. The second test stops the backend before Next to get the
 * failure alert. It then logs in again and taps Next once more, expecting the goals to be saved
 * and the step to finish.
 */
package com.dralalix.sureifylib.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralalix.backend.Backend;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.TestSession;
import com.dralalix.sureifylib.auth.signUp.SignUpSetUp;
import com.dralalix.sureifylib.config.DralalixConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The goals step as the onboarding router opens it for a user who has not done it
 * (onboarding@example.com): a row for each kind of goal, the points the log-in fetched for the
 * step, and Next posts the goal each row shows.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingGoalsTest extends SignUpTestSupport {

    @Before
    public void setUp() {
        startBackend();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    /**
     * Reads user "1003"'s goals from the backend's stored dashboard. optJSONObject gives null
     * until any goal is posted, which is why callers check for null before length.
     */
    private static JSONObject goals() throws Exception {
        return new JSONObject(Backend.stored("dashboard")).getJSONObject("users").getJSONObject("1003").optJSONObject("goals");
    }

    /** The onboarding user, logged in, at the goals step with its rows for steps, floors and cycling. */
    private static SignUpSetUp goalsStep() throws Exception {
        TestSession.logInThroughScreens("onboarding@example.com", TestSession.PASSWORD);
        // The step is picked by the activity_id extra, passed as the text of the fitness step's
        // config value, as the router passes it.
        Intent step = new Intent(RuntimeEnvironment.getApplication(), SignUpSetUp.class).putExtra("activity_id", String.valueOf(DralalixConfig.ConfigItem.ONBOARDING_FITNESS.getconfigItemValue()));
        SignUpSetUp setUp = Robolectric.buildActivity(SignUpSetUp.class, step).setup().get();
        ViewGroup rows = setUp.findViewById(R.id.activityLayout);
        waitFor("a row for steps, floors and cycling", () -> rows.getChildCount() == 3);
        return setUp;
    }

    @Test
    public void goalsStepListsTheGoalsWithItsPointsAndPostsThem() throws Exception {
        SignUpSetUp setUp = goalsStep();
        // The points in the text are the ones the log-in fetched for this step; the rows
        // themselves hold no points.
        assertEquals("Set your goals\nand instantly earn 200 points", ((TextView) setUp.findViewById(R.id.goalPointsDesc)).getText().toString());

        tap(setUp.findViewById(R.id.nextLayout));
        waitFor("the three goals at the server", () -> goals() != null && goals().length() == 3);
        // Each row's shown value is what gets posted, for example steps 5000, floors 5 and cycling
        // 2, giving "5000 5 2".
        assertEquals("5000 5 2", goals().getString("steps") + " " + goals().getString("floors") + " " + goals().getString("cycling"));
    }

    @Test
    public void goalsNotSavedShowTheAlertAndNextPostsThemAgain() throws Exception {
        SignUpSetUp setUp = goalsStep();

        // With the backend down every goal post fails.
        stopBackend();
        tap(setUp.findViewById(R.id.nextLayout));
        // Waits for either outcome. If the step finishes anyway, the assertion below reports it,
        // instead of the wait timing out.
        waitFor("the three posts answered", () -> setUp.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
        assertFalse("the goals step stays", setUp.isFinishing());
        assertEquals(setUp.getString(R.string.tech_difficulties), dialogMessage(ShadowDialog.getLatestDialog()));

        // The user logs in again before the retry, and the same Next on the same step posts the
        // goals once more.
        TestSession.logInThroughScreens("onboarding@example.com", TestSession.PASSWORD);
        tap(setUp.findViewById(R.id.nextLayout));
        waitFor("the next onboarding step opened", setUp::isFinishing);
        // Goals are keyed by kind, so a successful retry still leaves exactly three.
        assertEquals(3, goals().length());
    }
}
