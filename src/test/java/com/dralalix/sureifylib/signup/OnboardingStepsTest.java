package com.dralalix.sureifylib.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dralalix.backend.Backend;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.TestSession;
import com.dralalix.sureifylib.auth.signUp.SignUpSetUp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 2: an onboarding step as the onboarding router opens it (SignUpSetUp with its activity_id):
 * Skip, confirmed, posts the skip for the user and moves on to another screen; the goals step
 * lists the goals and posts them.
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
        Intent step = new Intent(RuntimeEnvironment.getApplication(), SignUpSetUp.class).putExtra("activity_id", "15013");
        SignUpSetUp setUp = Robolectric.buildActivity(SignUpSetUp.class, step).setup().get();
        tap(setUp.findViewById(R.id.skipPage));
        tapDialogButton(shownDialog(), DialogInterface.BUTTON_POSITIVE);

        waitFor("the next screen", () -> shadowOf(setUp).peekNextStartedActivity() != null);
        waitFor("the skip to reach the server", () -> storedUser("test@example.com").optString("onboard_activity").contains("15013"));
        assertTrue(setUp.isFinishing());
    }

    /**
     * The goals step of a user who has not done it: a row for each kind of goal, the points the
     * log-in fetched for the step, and Next posts the goal each row shows.
     */
    @Test
    public void goalsStepListsTheGoalsWithItsPointsAndPostsThem() throws Exception {
        TestSession.logInThroughScreens("onboarding@example.com", TestSession.PASSWORD);
        Intent step = new Intent(RuntimeEnvironment.getApplication(), SignUpSetUp.class).putExtra("activity_id", "15006");
        SignUpSetUp setUp = Robolectric.buildActivity(SignUpSetUp.class, step).setup().get();
        ViewGroup rows = setUp.findViewById(R.id.activityLayout);
        waitFor("a row for steps, floors and cycling", () -> rows.getChildCount() == 3);
        assertEquals("Set your goals\nand instantly earn 200 points", ((TextView) setUp.findViewById(R.id.goalPointsDesc)).getText().toString());

        tap(setUp.findViewById(R.id.nextLayout));
        waitFor("the three goals at the server", () -> new JSONObject(Backend.stored("dashboard")).getJSONObject("users")
                .getJSONObject("1003").optJSONObject("goals") != null
                && new JSONObject(Backend.stored("dashboard")).getJSONObject("users").getJSONObject("1003").getJSONObject("goals").length() == 3);
        JSONObject goals = new JSONObject(Backend.stored("dashboard")).getJSONObject("users").getJSONObject("1003").getJSONObject("goals");
        assertEquals("5000 5 2", goals.getString("steps") + " " + goals.getString("floors") + " " + goals.getString("cycling"));
    }
}
