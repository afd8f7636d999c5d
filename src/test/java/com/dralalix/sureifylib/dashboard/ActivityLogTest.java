package com.dralalix.sureifylib.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.slidemenu.dashboard.WeeklyActivitiesHistory;
import com.dralalix.sureifylib.slidemenu.dashboard.reportdata.Activitylog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** An activity logged from the dashboard's "Log activity" is stored and shows in the points history. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLogTest extends DashboardTestSupport {

    @Test
    public void loggedActivityShowsInTheHistory() throws Exception {
        // The dashboard offers "Log activity" and "View history" in its points section, which it
        // shows when the app's settings turn accessibility on (otherwise the toolbar shows the points).
        DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().put("enable_accessibility", "1");
        SlidingMainActivity main = mainScreen();
        waitFor(() -> main.findViewById(R.id.logActivity) != null && main.findViewById(R.id.logActivity).getVisibility() == View.VISIBLE);
        View logActivity = main.findViewById(R.id.logActivity);
        Activitylog log = tapToOpen(main, logActivity, Activitylog.class);

        // pick "Walking" from the activities the backend offers
        waitFor(() -> {
            tap(log.findViewById(R.id.activitylog_layout));
            Dialog picker = ShadowDialog.getLatestDialog();
            return picker != null && picker.isShowing()
                    && ((ListView) picker.findViewById(R.id.activity_options)).getAdapter().getCount() == 2;
        });
        ListView activities = ShadowDialog.getLatestDialog().findViewById(R.id.activity_options);
        shadowOf(activities).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Walking", ((TextView) log.findViewById(R.id.logactivity_row_label)).getText().toString());

        // the date and the duration come filled in (half an hour ending now); the distance is typed
        ViewGroup rows = log.findViewById(R.id.logContentLayout);
        EditText distance = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View value = rows.getChildAt(i).findViewById(R.id.logrow_value);
            if (value instanceof EditText && ((EditText) value).getText().length() == 0) {
                distance = (EditText) value;
            }
        }
        distance.setText("2.5");
        tap(log.findViewById(R.id.addLogButton));
        // "Logged activity cannot be modified, are you sure you want to submit?"
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.yesText));
        waitFor(log::isFinishing);

        // the history lists today with the walk's 100 points
        WeeklyActivitiesHistory history = tapToOpen(mainScreen(), main.findViewById(R.id.viewHistory), WeeklyActivitiesHistory.class);
        ListView days = history.findViewById(R.id.historyList);
        waitFor(() -> days.getAdapter().getCount() >= 2);
        View today = days.getAdapter().getView(1, null, days);
        assertEquals("100 pts", ((TextView) today.findViewById(R.id.activityPoints)).getText().toString());
        assertTrue(((TextView) days.getAdapter().getView(0, null, days).findViewById(R.id.weekPoints)).getText().toString().startsWith("100"));
    }
}
