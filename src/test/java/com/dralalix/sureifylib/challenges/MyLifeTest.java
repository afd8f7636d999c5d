/*
 * Drives My Life against a backend started fresh and logged into before each test, with the
 * fragment hosted in a plain activity and each activity built from the intent its caller started.
 * The first test adds an event through the categories and the add screen, then opens My Life again
 * to find the event and deletes it from its detail dialog. The second test uses the latch from
 * TestSession to keep the categories request waiting while the screen is recreated.
 */
package com.dralalix.sureifylib.challenges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.TestSession;
import com.dralalix.sureifylib.slidemenu.myLife.AddLifeEvent;
import com.dralalix.sureifylib.slidemenu.myLife.AddLifeEventCategoriesActivity;
import com.dralalix.sureifylib.slidemenu.myLife.main.MyLifeEvents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

/** A life event added from the categories is listed in My Life, and deleting it there removes it. */
@RunWith(RobolectricTestRunner.class)
public class MyLifeTest extends ChallengesTestSupport {

    @Before
    public void setUp() throws Exception {
        startBackendAndLogIn();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    @Test
    public void addedEventIsListedUntilDeleted() throws Exception {
        AppCompatActivity screen = host(new MyLifeEvents());
        // The seeded user starts with no life events, so the empty marker shows once loading ends.
        waitFor("the empty list", () -> screen.findViewById(R.id.noLifeEvents).getVisibility() == android.view.View.VISIBLE);

        tap(screen.findViewById(R.id.addLifeEvent));
        AddLifeEventCategoriesActivity categories = next(screen, AddLifeEventCategoriesActivity.class);
        ViewGroup rows = categories.findViewById(R.id.categoriesLayout);
        // Categories and their events share one layout: tapping a category replaces its rows with
        // that category's events.
        waitFor("the categories", () -> rowWithText(rows, "Family") != null);
        tap(rowWithText(rows, "Family"));
        waitFor("the family events", () -> rowWithText(rows, "Marriage") != null);
        tap(rowWithText(rows, "Marriage"));
        AddLifeEvent add = next(categories, AddLifeEvent.class);
        // The date picker opens a dialog, and its positive button accepts the date it shows.
        tap(add.findViewById(R.id.datePickerLayout));
        tapDialogButton(org.robolectric.shadows.ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        tap(add.findViewById(R.id.addEvent));
        // The add screen finishes once the save succeeds, with RESULT_OK as its result.
        waitFor("the event saved", add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // My Life opened again from the menu lists it.
        AppCompatActivity again = host(new MyLifeEvents());
        // Opening My Life again makes the list load from the backend rather than from the earlier
        // screen.
        ViewGroup listed = again.findViewById(R.id.lifeEventsLayout);
        waitFor("the event listed", () -> rowWithText(listed, "Marriage") != null);

        // Tapping a listed event opens its detail dialog, which holds the delete control.
        tap(rowWithText(listed, "Marriage"));
        android.app.Dialog detail = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(detail);
        tap(detail.findViewById(R.id.deleteEvent));
        tapDialogButton(dialogSaying("will be removed"), DialogInterface.BUTTON_POSITIVE);
        // Both must hold at once: the rows are removed and the empty marker is shown again.
        waitFor("the event gone", () -> listed.getChildCount() == 0
                && again.findViewById(R.id.noLifeEvents).getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void categoriesTurnedWhileLoadingLeaveNoLoadingDialog() throws Exception {
        // the categories request waits behind this task until the screen has turned
        CountDownLatch held = TestSession.holdAsyncTasks();
        // setup creates the activity, and with it the categories request and its loading dialog,
        // which stays up while the request is held.
        ActivityController<AddLifeEventCategoriesActivity> categories = Robolectric.buildActivity(AddLifeEventCategoriesActivity.class).setup();
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        categories.recreate();
        // Releasing the latch lets the request run only after the recreate. The assertion that
        // follows has no wait.
        held.countDown();
        assertFalse(loading.isShowing());
    }
}
