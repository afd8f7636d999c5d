/*
 * Exercises the steps goal flow reached from the dashboard's steps card. The main screen opens
 * StepsGoal, which loads the goals from the backend and enables its adjust button once they
 * arrive; that button opens ChooseStepsGoal, and the goal chosen there shows on the next dashboard
 * that is built. The other tests put StepsGoal through lifecycle changes: a pause and resume, a
 * session that has ended so the reply carries no data, and a recreate while TestSession holds the
 * goals request behind a latch. Each step waits on visible state because the replies come
 * asynchronously.
 */
package com.dralalix.sureifylib.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.TestSession;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.slidemenu.dashboard.ChooseStepsGoal;
import com.dralalix.sureifylib.slidemenu.dashboard.StepsGoal;
import com.dralalix.sureifylib.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.CountDownLatch;

/** A steps goal chosen from the dashboard's steps card is the one the dashboard then shows. */
@RunWith(RobolectricTestRunner.class)
public class StepsGoalTest extends DashboardTestSupport {

    @Test
    public void chosenStepsGoalShowsOnTheDashboard() throws Exception {
        SlidingMainActivity main = mainScreen();
        waitFor(() -> main.findViewById(R.id.dailyGoalValue) != null);
        TextView goal = main.findViewById(R.id.dailyGoalValue);
        // Today's 5400 steps against a 7500-step goal, each shortened to thousands.
        assertEquals("5.4K / 7.5K", goal.getText().toString());

        ViewGroup stepsCard = main.findViewById(R.id.AGLayout);
        // The steps card is the first child of the goals layout.
        StepsGoal stepsGoal = tapToOpen(main, stepsCard.getChildAt(0), StepsGoal.class);
        // "Adjust steps goal" is enabled once the goals have come
        waitFor(() -> stepsGoal.findViewById(R.id.setStepsGoal).isEnabled());
        ChooseStepsGoal choose = tapToOpen(stepsGoal, stepsGoal.findViewById(R.id.setStepsGoal), ChooseStepsGoal.class);

        // the third choice is 10,000 steps
        tap(((ViewGroup) choose.findViewById(R.id.rewardsLayout)).getChildAt(2));
        // Confirming saves the choice, and the chooser finishes once that is done.
        tap(choose.findViewById(R.id.selectionSet));
        waitFor(choose::isFinishing);

        SlidingMainActivity again = mainScreen();
        // A fresh dashboard must read the saved goal; only the goal part changes to 10K.
        waitFor(() -> again.findViewById(R.id.dailyGoalValue) != null
                && ((TextView) again.findViewById(R.id.dailyGoalValue)).getText().toString().endsWith("/ 10K"));
        assertTrue(((TextView) again.findViewById(R.id.dailyGoalValue)).getText().toString().startsWith("5.4K"));
    }

    /** Back on StepsGoal (from the chooser or the share screen), its bar keeps its seven marks. */
    @Test
    public void stepsGoalKeepsSevenProgressMarksWhenResumed() throws Exception {
        SlidingMainActivity main = mainScreen();
        waitFor(() -> main.findViewById(R.id.dailyGoalValue) != null);
        tap(((ViewGroup) main.findViewById(R.id.AGLayout)).getChildAt(0));
        // The controller is kept so that the test can drive the screen's lifecycle.
        ActivityController<StepsGoal> screen = Robolectric.buildActivity(StepsGoal.class,
                shadowOf(main).getNextStartedActivity()).setup();
        waitFor(() -> screen.get().findViewById(R.id.setStepsGoal).isEnabled());

        // Pausing and resuming makes the screen load again, so the test waits for it to finish
        // before counting the marks.
        screen.pause().resume();
        waitFor(() -> screen.get().findViewById(R.id.setStepsGoal).isEnabled());
        // If a resume added the marks again on top of the old ones, the count would go past seven.
        assertEquals(7, ((ViewGroup) screen.get().findViewById(R.id.progressDivisions)).getChildCount());
    }

    /** A goals reply without its data (here the session is gone) says so instead of leaving the screen half-filled. */
    @Test
    public void stepsGoalWhoseGoalsDoNotComeSaysSo() throws Exception {
        SlidingMainActivity main = mainScreen();
        waitFor(() -> main.findViewById(R.id.dailyGoalValue) != null);
        tap(((ViewGroup) main.findViewById(R.id.AGLayout)).getChildAt(0));
        // The intent is taken before the token changes, so the screen is built only after the
        // session has ended.
        Intent open = shadowOf(main).getNextStartedActivity();
        // the session has ended on the server: the goals reply holds errors and no data
        RuntimeEnvironment.getApplication().getSharedPreferences("user_details", Context.MODE_PRIVATE).edit()
                .putString("access_token", Utils.encrypt("ended-session")).commit();
        StepsGoal screen = Robolectric.buildActivity(StepsGoal.class, open).setup().get();
        // The screen must show the tech_difficulties message in an alert rather than stay partly
        // filled.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && screen.getString(R.string.tech_difficulties).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void stepsGoalTurnedWhileLoadingLeavesNoLoadingDialog() throws Exception {
        SlidingMainActivity main = mainScreen();
        waitFor(() -> main.findViewById(R.id.dailyGoalValue) != null);
        tap(((ViewGroup) main.findViewById(R.id.AGLayout)).getChildAt(0));
        // the goals request waits behind this task until the screen has turned
        CountDownLatch held = TestSession.holdAsyncTasks();
        ActivityController<StepsGoal> screen = Robolectric.buildActivity(StepsGoal.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // The old instance's loading dialog is read from its field before the screen is recreated.
        android.app.Dialog loading = screen.get().progressDialog;
        assertTrue(loading.isShowing());
        // recreate destroys this instance and builds a new one while the request is still held.
        screen.recreate();
        held.countDown();
        // Once the held request is released, the old instance's dialog must no longer be showing.
        assertFalse(loading.isShowing());
    }
}
