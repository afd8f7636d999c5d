/*
 * Walks the checklist screen inside SlidingMainActivity: finding rows, opening an item's details
 * for a result, setting a deadline, completing tasks, skipping an item, and listing removed items.
 * State lives on the server, so each step that needs fresh data reopens the checklist, which loads
 * the list again. The helpers wait on the to-do list's item count and find rows by their header
 * text. Activities started for a result are built by hand from the intent the starting screen
 * recorded.
 */
package com.dralalix.sureifylib.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.slidemenu.checklist.view.FinancialWellnessFragment;
import com.dralalix.sureifylib.slidemenu.checklist.view.ShareYourExperienceActivity;
import com.dralalix.sureifylib.slidemenu.checklist.view.WriteBudgetActivity;
import com.dralalix.sureifylib.slidemenu.checklist.view.WriteBudgetDetailsActivity;
import com.dralalix.sureifylib.transport.DralalixAPIClient;
import com.dralalix.sureifylib.transport.RetroServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * row() searches only rows laid out as children, and the tall-screen qualifier gives the list room
 * to lay out every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ChecklistTest extends MenuTestBase {

    /**
     * Waits until the to-do adapter holds exactly the given count and at least one row is laid
     * out, so a list of another size is not accepted.
     */
    private static RecyclerView todo(SlidingMainActivity main, int items) throws InterruptedException {
        RecyclerView list = main.findViewById(R.id.todoRv);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == items && list.getChildCount() > 0);
        return list;
    }

    /**
     * Matches a row by its exact header text among laid-out children only; a row that is not laid
     * out fails with an AssertionError.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView header = list.getChildAt(i).findViewById(R.id.headerTv);
            if (name.contentEquals(header.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The checklist menu entry again: a fresh screen that loads the list anew. */
    private static void reopen(SlidingMainActivity main) {
        // Idling the main looper runs the pending fragment transaction, so the new screen starts
        // its load before the caller waits on it.
        main.switchContent(new FinancialWellnessFragment());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startedAndCompletedItemShowsUnderCompleted() throws Exception {
        SlidingMainActivity main = openFromMenu(new FinancialWellnessFragment());
        tap(row(todo(main, 2), "Write a budget"));
        // The tap started the details screen for a result, and the test builds that screen from
        // the recorded intent.
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        WriteBudgetDetailsActivity details = Robolectric.buildActivity(WriteBudgetDetailsActivity.class, open.intent).setup().get();

        // Start: no deadline yet, so the deadline screen comes first
        tap(details.findViewById(R.id.startTv));
        ShadowActivity.IntentForResult pick = shadowOf(details).getNextStartedActivityForResult();
        WriteBudgetActivity deadline = Robolectric.buildActivity(WriteBudgetActivity.class, pick.intent).setup().get();
        // Sets a deadline one month ahead: run on 15 March it gives 15 April, and run on 31
        // January it gives the last day of February. The month stays zero-based, as a date picker
        // passes it.
        Calendar nextMonth = Calendar.getInstance();
        nextMonth.add(Calendar.MONTH, 1);
        deadline.onDateSet(null, nextMonth.get(Calendar.YEAR), nextMonth.get(Calendar.MONTH), nextMonth.get(Calendar.DAY_OF_MONTH));
        tap(deadline.findViewById(R.id.set_deadline_bt));
        // Waits for the confirmation dialog with its next button and taps it; the deadline screen
        // finishes after that.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.next_tv) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.next_tv));
        waitUntil(deadline::isFinishing);

        // Work it: both tasks done, then Complete
        reopen(main);
        tap(row(todo(main, 2), "Write a budget"));
        WriteBudgetDetailsActivity working = Robolectric.buildActivity(WriteBudgetDetailsActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView tasks = working.findViewById(R.id.deatilsRv);
        // Both of the item's tasks must be laid out before each is ticked.
        waitUntil(() -> tasks.getChildCount() == 2);
        tasks.getChildAt(0).performClick();
        tasks.getChildAt(1).performClick();
        // The dialog shown before Complete is kept so the wait below can tell a newly shown one
        // apart from it.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(working.findViewById(R.id.startTv));
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.titleTv) != null);

        reopen(main);
        // With the item complete, one item is left to do.
        todo(main, 1);
        tap(main.findViewById(R.id.completedTv));
        RecyclerView completed = main.findViewById(R.id.completedRv);
        // The completed list fills only after its tab is tapped, so the test waits for it.
        waitUntil(() -> completed.getAdapter() != null && completed.getAdapter().getItemCount() == 1);
        assertEquals(1, completed.getAdapter().getItemCount());
    }

    @Test
    public void itemAlreadyDoneLeavesTheListOnReturn() throws Exception {
        SlidingMainActivity main = openFromMenu(new FinancialWellnessFragment());
        tap(row(todo(main, 2), "Start an emergency fund"));
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        WriteBudgetDetailsActivity details = Robolectric.buildActivity(WriteBudgetDetailsActivity.class, open.intent).setup().get();
        // Skip closes the details screen with a result.
        tap(details.findViewById(R.id.skipTv));
        waitUntil(details::isFinishing);

        // The details screen was built on its own, so its result code and intent are handed to the
        // main screen by hand, then the looper is idled so the main screen acts on them.
        shadowOf(main).receiveResult(open.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // After the result, only the other item stays in the list.
        row(todo(main, 1), "Write a budget");
    }

    @Test
    public void oneTapOnViewRemovedItemsListsTheRemovedItem() throws Exception {
        // "Write a budget" removed as a row's swipe removes it
        RetroServiceManager.getRetrofitGet(null).create(DralalixAPIClient.class).deleteChecklistItem("application/json",
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{\"id\":\"31\"}")).execute();
        // Opened after the removal, so the first load already shows one item.
        SlidingMainActivity main = openFromMenu(new FinancialWellnessFragment());
        todo(main, 1);
        View removed = main.findViewById(R.id.removedLayout);
        // Waits until the removed-items control is on screen before tapping it.
        waitUntil(removed::isShown);
        tap(removed);
        // One tap lists the removed item again beside the other one, with an empty deadline.
        assertEquals("", ((TextView) row(todo(main, 2), "Write a budget").findViewById(R.id.deadLineTv)).getText().toString());
    }

    @Test
    public void nextOnShareYourExperienceClosesItWithTheChecklistsResult() {
        // Built with no extras; a tap on Next must close the screen.
        ShareYourExperienceActivity share = Robolectric.buildActivity(ShareYourExperienceActivity.class).setup().get();
        tap(share.findViewById(R.id.next_tv));
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        // The result carries the extra named budget with the value budget.
        assertEquals("budget", shadowOf(share).getResultIntent().getStringExtra("budget"));
    }
}
