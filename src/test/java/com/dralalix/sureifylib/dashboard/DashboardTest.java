package com.dralalix.sureifylib.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.highsoft.highcharts.core.HIChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** After the log-in the home dashboard shows the user's points, steps chart and challenges. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends DashboardTestSupport {

    @Test
    public void dashboardShowsPointsChartAndChallenges() throws Exception {
        SlidingMainActivity main = mainScreen();
        TextView points = main.findViewById(R.id.totalPointsVal);
        waitFor(() -> "1,250".equals(points.getText().toString()));

        // the steps chart holds the week the backend keeps for this user, today last
        HIChartView steps = (HIChartView) ((ViewGroup) main.findViewById(R.id.graphLayout)).getChildAt(0);
        assertEquals(Arrays.<Object>asList(4200.0, 6800.0, 9100.0, 3500.0, 7600.0, 8200.0, 5400.0),
                steps.getOptions().getSeries().get(0).getData());

        // a row for the challenge the user has joined
        ViewGroup challenges = main.findViewById(R.id.challengeLayout);
        assertEquals(1, challenges.getChildCount());
        assertEquals("Spring Sprint", ((TextView) challenges.getChildAt(0).findViewById(R.id.challengeTitle)).getText().toString());

        // no application under way: neither the progress title nor the approved-policy card
        assertFalse(main.findViewById(R.id.applicationProgressTitle).isShown());
        assertFalse(main.findViewById(R.id.continueToPolicy).isShown());
    }
}
