package com.dralalix.sureifylib.menu;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.slidemenu.notification.view.adapter.NotificationAdapter;
import com.dralalix.sureifylib.slidemenu.notification.view.ui.NotificationsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends MenuTestBase {

    @Test
    public void inboxListsMarksReadAndDeletes() throws Exception {
        NotificationsFragment inbox = new NotificationsFragment();
        SlidingMainActivity main = openFromMenu(inbox);
        RecyclerView list = main.findViewById(R.id.notificationsList);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);
        NotificationAdapter adapter = (NotificationAdapter) list.getAdapter();
        // newest first: 7003 is unread
        assertEquals(7003, adapter.getNotification(0).getId());
        View first = list.getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.notificationReadStatus).getVisibility());

        tap(first.findViewById(R.id.content));
        waitUntil(() -> adapter.getNotification(0).getWeb_read_status() == 1);

        // "Delete" from the row's context menu (its order is the row position)
        inbox.onContextItemSelected(new RoboMenuItem(1));
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(7002, ((NotificationAdapter) list.getAdapter()).getNotification(0).getId());
    }
}
