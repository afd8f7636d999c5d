package com.dralalix.sureifylib.dashboard;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralalix.backend.Backend;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.slidemenu.dashboard.pollAndQuiz.PollQuiz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Poll, quiz and video cards open their screen; the vote, answer or like is stored. */
@RunWith(RobolectricTestRunner.class)
public class PollTest extends DashboardTestSupport {

    @Test
    public void voteIsStoredAndResultsShown() throws Exception {
        SlidingMainActivity main = mainScreen();
        PollQuiz poll = tapToOpen(main, card(main, "Morning routine"), PollQuiz.class);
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

    /** Moving the choice to another option leaves every other checkbox named by its own option. */
    @Test
    public void switchedChoiceKeepsEachCheckboxsOwnLabel() throws Exception {
        SlidingMainActivity main = mainScreen();
        PollQuiz poll = tapToOpen(main, card(main, "Morning routine"), PollQuiz.class);
        ViewGroup options = poll.findViewById(R.id.optionsLayout);
        tap(options.getChildAt(0));
        tap(options.getChildAt(1));
        ViewGroup last = (ViewGroup) options.getChildAt(2);
        View box = last.findViewById(options.getChildCount() + 2);   // a checkbox's id: the option count plus its row
        assertEquals(((TextView) last.findViewById(R.id.textView)).getText() + " ", box.getContentDescription().toString());
    }

    /** A quiz card opens the quiz; a right answer is stored, told, and earns the quiz's points once. */
    @Test
    public void rightQuizAnswerIsStoredAndEarnsPoints() throws Exception {
        SlidingMainActivity main = mainScreen();
        PollQuiz quiz = tapToOpen(main, card(main, "Heart health"), PollQuiz.class);
        ViewGroup options = quiz.findViewById(R.id.optionsLayout);
        assertEquals(3, options.getChildCount());
        tap(options.getChildAt(0));                       // "60 to 100 beats a minute", the answer
        tap(quiz.findViewById(R.id.thanksPoll));          // submit
        waitFor(() -> String.valueOf(Backend.stored("dashboard")).contains(
                "\"quiz_answers\":[{\"quiz_id\":\"511\",\"user_id\":\"1001\",\"answer\":\"0\",\"correct\":true}]"));
        assertEquals("Correct, nice job!", ((TextView) quiz.findViewById(R.id.thanksPollText)).getText().toString());

        SlidingMainActivity again = mainScreen();
        TextView points = again.findViewById(R.id.totalPointsVal);
        waitFor(() -> "1,280".equals(points.getText().toString()));
    }

    /** A video card opens the video; a like is stored with the user's view. */
    @Test
    public void videoLikeIsStored() throws Exception {
        SlidingMainActivity main = mainScreen();
        PollQuiz video = tapToOpen(main, card(main, "Desk stretches"), PollQuiz.class);
        tap(video.findViewById(R.id.video_like_layout));
        waitFor(() -> String.valueOf(Backend.stored("dashboard")).contains(
                "\"video_views\":[{\"video_id\":\"521\",\"user_id\":\"1001\",\"like_status\":\"1\"}]"));
    }
}
