/*
 * Tests the notifications inbox: listing, marking a row read by tapping it, and deleting a row
 * through its context menu. It also covers two cases where the loading dialog must close: opening
 * with no active network, and recreating the activity while the list request is held back. The
 * context menu is opened by a long press dispatched through the window. The choice is then
 * delivered by calling the fragment's onContextItemSelected directly.
 */
package com.dralalix.sureifylib.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.TestSession;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.slidemenu.notification.view.adapter.NotificationAdapter;
import com.dralalix.sureifylib.slidemenu.notification.view.ui.NotificationsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends MenuTestBase {

    @Test
    public void inboxListsMarksReadAndDeletes() throws Exception {
        NotificationsFragment inbox = new NotificationsFragment();
        SlidingMainActivity main = openFromMenu(inbox);
        RecyclerView list = main.findViewById(R.id.notificationsList);
        // The inbox must hold three notifications and at least one laid-out row before the adapter
        // is read.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);
        NotificationAdapter adapter = (NotificationAdapter) list.getAdapter();
        // newest first: 7003 is unread
        assertEquals(7003, adapter.getNotification(0).getId());
        View first = list.getChildAt(0);
        // The read-status marker is visible while the top notification is unread.
        assertEquals(View.VISIBLE, first.findViewById(R.id.notificationReadStatus).getVisibility());

        tap(first);
        // The tap leads to web_read_status 1 on the adapter's item once the reply arrives.
        waitUntil(() -> adapter.getNotification(0).getWeb_read_status() == 1);

        // A finger held on the row's text opens the row's context menu, whose "Delete" is chosen
        // (its order is the row position).
        hold(first.findViewById(R.id.notificationDescription));
        // menuShows checks that some shown window, here the context menu's pop-up, holds the text
        // Delete.
        assertTrue("the Delete menu", menuShows("Delete"));
        // The fragment receives a menu item whose id is 1.
        inbox.onContextItemSelected(new RoboMenuItem(1));
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // After the delete two rows remain, and 7002 becomes the newest.
        assertEquals(7002, ((NotificationAdapter) list.getAdapter()).getNotification(0).getId());
    }

    @Test
    public void openedOfflineTheLoadingDialogCloses() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting the active network info to null makes the app see no connection.
        shadowOf(network).setActiveNetworkInfo(null);
        openFromMenu(new NotificationsFragment());
        // The latest alert dialog is the loading dialog the fragment showed, and going offline
        // must have dismissed it.
        assertFalse("the loading dialog", ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void turnedWhileLoadingTheLoadingDialogCloses() throws Exception {
        // the list's request waits behind this task until the screen has turned
        CountDownLatch held = TestSession.holdAsyncTasks();
        ActivityController<SlidingMainActivity> main = controllerFromMenu(new NotificationsFragment());
        android.app.Dialog loading = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(loading.isShowing());
        // recreate destroys the first activity while its loading dialog is still showing, and
        // builds a new one.
        main.recreate();
        // Releasing the latch lets the held tasks run now that the screen has turned.
        held.countDown();
        // The loading reference was taken before recreate, so it still points to the first
        // screen's dialog.
        assertFalse("the first screen's loading dialog", loading.isShowing());
    }

    /** A finger put down on the view's middle through its window, held a second, then lifted. */
    private static void hold(View view) {
        // getLocationInWindow gives window coordinates, which are the ones the root view's
        // dispatchTouchEvent expects.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // Both events share this down time, so they form a single gesture.
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A second of looper time passes, which is longer than the system long-press timeout, so
        // the press counts as a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a window shown over the screen (a context menu's pop-up) shows the text. */
    private static boolean menuShows(String text) {
        // getWindowViews returns the root view of every added window, including pop-ups such as a
        // context menu.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            ArrayList<View> found = new ArrayList<>();
            window.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            // Hidden windows are skipped even if they contain the text.
            if (window.isShown() && !found.isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
