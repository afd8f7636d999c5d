package com.dralalix.sureifylib.dashboard;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.slidemenu.dashboard.pollAndQuiz.PollQuiz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: a poll card opens the poll; the vote is stored, its results are shown and its points earned. */
@RunWith(RobolectricTestRunner.class)
public class PollTest extends DashboardTestSupport {

    @Test
    public void voteIsStoredAndResultsShown() throws Exception {
        SlidingMainActivity main = mainScreen();
        ViewGroup cards = main.findViewById(R.id.memLayout);
        waitFor(() -> cards.getChildCount() == 1);
        assertEquals("Morning routine", ((TextView) cards.getChildAt(0).findViewById(R.id.memDescription)).getText().toString());

        PollQuiz poll = tapToOpen(main, cards.getChildAt(0), PollQuiz.class);
        ViewGroup options = poll.findViewById(R.id.optionsLayout);
        assertEquals(3, options.getChildCount());
        tap(options.getChildAt(0));                       // "Every day"
        tap(poll.findViewById(R.id.thanksPoll));          // submit
        ViewGroup results = poll.findViewById(R.id.resultsLayout);
        waitFor(() -> results.getChildCount() == 3);
        // one earlier vote was "A few times a week"
        assertEquals("Every day", ((TextView) results.getChildAt(0).findViewById(R.id.selectedOption)).getText().toString());
        assertEquals("50%", ((TextView) results.getChildAt(0).findViewById(R.id.selectedValue)).getText().toString());
        assertEquals("Thanks for participating!", ((TextView) poll.findViewById(R.id.thanksPollText)).getText().toString());

        // the vote's 50 points are in the user's balance
        SlidingMainActivity again = mainScreen();
        TextView points = again.findViewById(R.id.totalPointsVal);
        waitFor(() -> "1,300".equals(points.getText().toString()));
    }
}
