/*
 * Drives the challenge screens end to end against a backend that is started fresh and logged into
 * before each test and stopped after it. Each screen is reached the way the app reaches it: the
 * Challenges fragment is hosted in a plain activity, and each later activity is built from the
 * intent its caller fired, using the helpers of the shared base class. The screens fill from
 * background calls, so the tests poll conditions rather than assert at once. The favourites test
 * reads its result back through the app's own API client instead of a screen.
 */
package com.dralalix.sureifylib.challenges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.http.retrofit.DralalixAPIClient;
import com.dralalix.sureifylib.http.retrofit.RetroServiceManager;
import com.dralalix.sureifylib.slidemenu.challenges.main.Challenges;
import com.dralalix.sureifylib.slidemenu.challenges.main.history.ChallengeHistoryAdapter;
import com.dralalix.sureifylib.slidemenu.challenges.main.history.ChallengesHistory;
import com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges.ChallengeDetailViewActivity;
import com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges.ChallengeDetailsActivity;
import com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges.participants.Participant;
import com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges.participants.ParticipantFavoriteActivity;
import com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges.participants.ParticipantsResponse;
import com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges.participants.PraticipantsActivity;

import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The catalogue (Challenges), joining from the detail screen, the joined challenge
 * listed as the user's, its participants with a favourite marked, and quitting it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengeJoinAndQuitTest extends ChallengesTestSupport {

    /**
     * Runs before each test, so every test begins from the same seeded data and a stored session.
     */
    @Before
    public void setUp() throws Exception {
        startBackendAndLogIn();
    }

    /**
     * Without this, the backend would keep running into the next test class.
     */
    @After
    public void tearDown() {
        stopBackend();
    }

    /** Challenges as the main menu opens it (arguments "challenges"). */
    private static AppCompatActivity challengesScreen() {
        Challenges challenges = new Challenges();
        Bundle arguments = new Bundle();
        arguments.putString("challenges", "challenges");
        challenges.setArguments(arguments);
        // host commits the fragment synchronously and idles the main looper. The returned activity
        // already has the fragment's views, but its lists may still be empty.
        return host(challenges);
    }

    /**
     * Returns the direct child of the list whose subtree has a TextView with exactly that text.
     * The lookup runs again after the wait because the lambda cannot hand back the row it found.
     */
    private static View row(AppCompatActivity screen, int list, String name) throws Exception {
        ViewGroup group = screen.findViewById(list);
        waitFor(name + " listed", () -> rowWithText(group, name) != null);
        return rowWithText(group, name);
    }

    @Test
    public void joinedChallengeIsTheUsersUntilQuit() throws Exception {
        AppCompatActivity catalogue = challengesScreen();
        tap(row(catalogue, R.id.challengesLayout, "Step It Up"));
        ChallengeDetailViewActivity detail = next(catalogue, ChallengeDetailViewActivity.class);
        ViewGroup content = detail.findViewById(R.id.challegeContentLayout);
        // The stage views are added only after the detail call returns, so the content layout
        // starts with no children.
        waitFor("the stages", () -> content.getChildCount() > 0);
        // the stage cards are drawn
        waitFor("the stage card pager's height", () -> detail.findViewById(R.id.detailsChallengeCards).getHeight() > 0);
        // the participants' View all is for those who take part
        assertFalse(detail.findViewById(R.id.participantsViewall).isShown());
        // Tapping start enrols the user in the challenge.
        tap(detail.findViewById(R.id.startLayout));
        // Either outcome counts, the detail starting another screen or finishing itself, because
        // the test only needs enrolment to have happened.
        waitFor("the enrolment", () -> org.robolectric.Shadows.shadowOf(detail).peekNextStartedActivity() != null || detail.isFinishing());

        // A new Challenges screen fetches the lists again, so the joined challenge now appears
        // under the user's own challenges.
        AppCompatActivity mine = challengesScreen();
        tap(row(mine, R.id.userChallengesLayout, "Step It Up"));
        ChallengeDetailViewActivity joined = next(mine, ChallengeDetailViewActivity.class);
        // The stage view is looked for only after the detail has loaded.
        waitFor("the stage view", () -> joined.findViewById(R.id.viewdetailsLayout) != null);
        tap(joined.findViewById(R.id.viewdetailsLayout));
        ChallengeDetailsActivity manage = next(joined, ChallengeDetailsActivity.class);
        // Quitting needs two confirmations: the question, then the message that follows it. Only
        // after the second does the manage screen finish.
        tap(manage.findViewById(R.id.quitLayout));
        tapDialogButton(dialogSaying("Do you want to quit this challenge"), DialogInterface.BUTTON_POSITIVE);
        tapDialogButton(dialogSaying("try another one"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(manage.isFinishing());

        AppCompatActivity after = challengesScreen();
        // The catalogue row is awaited first, so the absence below is checked on a loaded screen
        // rather than on an empty one.
        row(after, R.id.challengesLayout, "Step It Up");
        assertNull(rowWithText(after.findViewById(R.id.userChallengesLayout), "Step It Up"));
    }

    @Test
    public void catalogueCardSpeaksItsPoints() throws Exception {
        View card = row(challengesScreen(), R.id.challengesLayout, "Step It Up");
        // The spaces on both sides make " 500 points " fail on 1500 or 5000, so the card must
        // state exactly 500.
        assertTrue(card.getContentDescription().toString().contains(" 500 points "));
    }

    @Test
    public void historyListsThePastChallengeAndOpensIt() throws Exception {
        AppCompatActivity screen = challengesScreen();
        View history = screen.findViewById(R.id.challengeHistoryLayout);
        // The history entry is hidden until the screen learns there is a past challenge.
        waitFor("the history row", () -> history.getVisibility() == View.VISIBLE);
        tap(history);
        ChallengesHistory past = next(screen, ChallengesHistory.class);
        ListView rows = past.findViewById(R.id.challenges_history_list);
        // The adapter is set only once the history reply arrives, so it can be null at first.
        waitFor("the past challenge", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // The history rows are JSONObjects, so the name is read straight from the item.
        assertEquals("Spring Sprint", ((org.json.JSONObject) rows.getAdapter().getItem(0)).getString("name"));
        assertEquals(View.GONE, past.findViewById(R.id.no_data_tv).getVisibility());
        // The shadow's item click calls the list's item click listener, as a user's tap would.
        org.robolectric.Shadows.shadowOf(rows).performItemClick(0);
        ChallengeDetailViewActivity detail = next(past, ChallengeDetailViewActivity.class);
        ViewGroup content = detail.findViewById(R.id.challegeContentLayout);
        waitFor("its stages", () -> content.getChildCount() > 0);
    }

    /** A past challenge sent without start and end times shows its own name on a reused row, not the row's last one. */
    @Test
    public void pastChallengeWithoutTimesShowsItsOwnName() throws Exception {
        ChallengesHistory past = org.robolectric.Robolectric.buildActivity(ChallengesHistory.class).setup().get();
        ListView rows = past.findViewById(R.id.challenges_history_list);
        waitFor("the past challenge", () -> rows.getAdapter().getCount() > 0);
        ChallengeHistoryAdapter adapter = (ChallengeHistoryAdapter) rows.getAdapter();
        // A null convertView makes the adapter build a fresh row for item 0.
        View row = adapter.getView(0, null, rows);
        adapter.addItem(new org.json.JSONObject().put("name", "Walk More").put("description", "Walk a little more."));
        // The row built for item 0 is passed back as convertView for the new item. This reuse is
        // what a scrolling ListView does, so any text left over from the earlier row would show
        // here.
        adapter.getView(1, row, rows);
        assertEquals("Walk More", ((android.widget.TextView) row.findViewById(R.id.challengeName)).getText().toString());
    }

    @Test
    public void participantMarkedFavouriteIsAmongTheFavourites() throws Exception {
        // These extras are the values the participants screen reads from its intent, matching the
        // seeded challenge 301 at stage 1.
        android.content.Intent open = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), PraticipantsActivity.class)
                .putExtra("challengeid", "301").putExtra("stage", "1").putExtra("isHistory", false)
                .putExtra("challenge", "{\"id\":\"301\",\"name\":\"Step It Up\"}").putExtra("target", 70000);
        PraticipantsActivity participants = org.robolectric.Robolectric.buildActivity(PraticipantsActivity.class, open).setup().get();
        ListView list = participants.findViewById(R.id.participantsList);
        // The wait is for at least three rows, not an exact count.
        waitFor("the participants", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
        // the Facebook prompt belongs to the Friends tab
        assertFalse(participants.findViewById(R.id.fbtitleText).isShown());
        Participant first = (Participant) list.getAdapter().getItem(0);
        assertEquals("Ben", first.first_name);
        org.robolectric.Shadows.shadowOf(list).performItemClick(0);
        ParticipantFavoriteActivity favorite = next(participants, ParticipantFavoriteActivity.class);
        // Tapping the image frame on the participant's screen marks that participant as a
        // favourite.
        tap(favorite.findViewById(R.id.imageFrameLayout));

        DralalixAPIClient client = RetroServiceManager.getRetrofitGet(null).create(DralalixAPIClient.class);
        // The one-element array lets the polling lambda hand the fetched list out to the
        // assertions below.
        List<Participant>[] favourites = new List[1];
        waitFor("the favourite stored", () -> {
            ParticipantsResponse page = client.getFavoriteParticipants(20, 0, "301", "1", true).execute().body();
            favourites[0] = page.participants;
            // The favourite is stored in the background, so early reads can come back empty.
            // Polling stops once exactly one favourite is returned.
            return favourites[0] != null && favourites[0].size() == 1;
        });
        assertEquals("2002", favourites[0].get(0).user_id);
        assertNotNull(favourites[0].get(0).rank);
    }
}
