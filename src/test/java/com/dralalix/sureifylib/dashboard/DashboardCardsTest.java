/*
 * Checks the dashboard cards built from the backend's data for the default seeded user. Each test
 * builds the main screen, waits until the asynchronous replies fill a layout, and taps through
 * with the base class's tap. It then asserts on the intent that was started or on a substring of
 * the backend's stored "dashboard" or "users" data. The backend is stopped after each test, so
 * each list searched here is expected to hold only the record that test adds.
 */
package com.dralalix.sureifylib.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dralalix.backend.Backend;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.auth.signUp.SignUpActivity;
import com.dralalix.sureifylib.slidemenu.dashboard.ApplicantToPolicyHolder;
import com.dralalix.sureifylib.slidemenu.dashboard.DashboardCustomContentPopUp;
import com.dralalix.sureifylib.slidemenu.dashboard.pollAndQuiz.PollQuiz;
import com.dralalix.sureifylib.slidemenu.myPolicies.PolicyCompleteView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The dashboard's cards from the backend's data: the weekly streak, a highlight the user
 * likes, the upcoming bill that opens its policy; the applicant's conversion
 * dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardCardsTest extends DashboardTestSupport {

    @Test
    public void streakCardShowsTheWeekAndItsPollCounts() throws Exception {
        SlidingMainActivity main = mainScreen();
        ViewGroup streaks = main.findViewById(R.id.streaks_layout);
        // The card is added only once the streak data arrives, so the wait is on the child count.
        waitFor(() -> streaks.getChildCount() == 1);
        View card = streaks.getChildAt(0);
        assertEquals("3", text(card, R.id.tvWeekStreaksCount));
        assertEquals("Week streak", text(card, R.id.tvWeekStreaks));
        assertEquals("Week incomplete", text(card, R.id.tvWeekIncomplete));

        // opened, the card lists this week's poll and quiz; the poll opens, and its vote counts
        tap(card.findViewById(R.id.streak_view_layout));
        RecyclerView activities = card.findViewById(R.id.rvFeaturedActivity);
        // Expanding the card fills its list with two rows, the week's poll and its quiz.
        waitFor(() -> activities.getChildCount() == 2);
        tap(activities.getChildAt(0).findViewById(R.id.contentLayout));
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so this loop takes the first
        // screen started after the tap.
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(PollQuiz.class.getName(), next[0].getComponent().getClassName());
        PollQuiz poll = Robolectric.buildActivity(PollQuiz.class, next[0]).setup().get();
        tap(((ViewGroup) poll.findViewById(R.id.optionsLayout)).getChildAt(0));
        tap(poll.findViewById(R.id.thanksPoll));
        // The vote must be recorded as streak progress for user 1001 on activity 9001, compared as
        // exact JSON text.
        waitFor(() -> Backend.stored("dashboard").contains("\"streak_progress\":[{\"user_id\":\"1001\",\"activity_id\":\"9001\"}]"));
    }

    @Test
    public void likedHighlightIsStored() throws Exception {
        SlidingMainActivity main = mainScreen();
        ViewGroup highlights = main.findViewById(R.id.customContentLayout);
        waitFor(() -> highlights.getChildCount() == 1);
        assertEquals("Know your numbers", text(highlights.getChildAt(0), R.id.title));

        DashboardCustomContentPopUp popup = tapToOpen(main, highlights.getChildAt(0), DashboardCustomContentPopUp.class);
        TextView title = popup.findViewById(R.id.titleTv);
        // The popup fetches its content, so the title is empty until the reply arrives.
        waitFor(() -> "Know your numbers".equals(title.getText().toString()));
        // The feedback row must be visible before the like button inside it can be tapped.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.feedbackLayout).getVisibility());
        tap(popup.findViewById(R.id.video_like_layout));
        waitFor(() -> Backend.stored("dashboard").contains(
                "\"highlight_feedback\":[{\"content_id\":\"301\",\"user_id\":\"1001\",\"like\":true,\"dislike\":false}]"));
    }

    @Test
    public void upcomingBillOpensItsPolicy() throws Exception {
        SlidingMainActivity main = mainScreen();
        ViewPager bills = main.findViewById(R.id.upcoming_bill_pager);
        // The pager gets one page once the bill data arrives.
        waitFor(() -> bills.getChildCount() == 1);
        View page = bills.getChildAt(0);
        assertEquals("Upcoming bill", text(page, R.id.enableAutoPayTitleTextView));
        assertEquals("Jan 15", text(page, R.id.dateTv));
        // the card fetches the user's policies for its tap
        waitFor(() -> !main.getSharedPreferences("offlineDetails", Context.MODE_PRIVATE).getString("policyDetails", "").isEmpty());

        tap(page.findViewById(R.id.upComingBillLayout));
        Intent[] next = new Intent[1];
        // Intents started before the tap are skipped until one opens PolicyCompleteView.
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null
                && PolicyCompleteView.class.getName().equals(next[0].getComponent().getClassName()));
        // The policy id is an int extra, and 0 is the value returned when it is missing.
        assertEquals(501, next[0].getIntExtra("policy_id", 0));
        assertEquals("Term Life 20", next[0].getStringExtra("policy_name"));
        waitFor(() -> Backend.stored("dashboard").contains("\"bill_views\":[{\"user_id\":\"1001\",\"policy_id\":\"501\""));
    }

    /**
     * The dialog GraphDashboard shows an imported applicant (user_info.onboard_activity
     * 80000), with the imported_user_id it passes: Continue posts the conversion step 81000 and
     * opens sign-up.
     */
    @Test
    public void applicantContinuesToSignUp() throws Exception {
        SlidingMainActivity main = mainScreen();
        // The dialog is built directly with an imported user id and a null third argument, so this
        // test does not depend on the dashboard deciding to show it.
        ApplicantToPolicyHolder dialog = new ApplicantToPolicyHolder(main, "IMP-1001", null);
        dialog.show();
        tap(dialog.findViewById(R.id.continueToPolicy));
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null
                && SignUpActivity.class.getName().equals(next[0].getComponent().getClassName()));
        assertEquals("80000", next[0].getStringExtra("onboarding_activity"));
        // The closing quote in the match means 81000 must be the last step in the stored value.
        assertTrue(Backend.stored("users").contains(",81000\""));
    }

    private static String text(View parent, int id) {
        // Unlike the helper in the branches test, this throws if the view is missing, so it is
        // used only on views already present.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
