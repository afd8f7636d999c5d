/*
 * Checks the leaderboard fragment, hosted in a plain activity, against a backend that is started
 * and logged into before each test. Clicking weeklyTv switches the board: it starts a new fetch
 * behind a loading dialog. The tests cover the order of the daily and weekly boards with the
 * user's own row shown as "You", and the loading dialog closing when the session is refused. They
 * also check a failure message replacing the list when the backend is down, a reused row dropping
 * the highlight, and a reply that arrives after the activity is recreated.
 */
package com.dralalix.sureifylib.challenges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.leaderboard.view.LeaderBoardFragment;
import com.dralalix.sureifylib.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The leaderboard ranks the users of the stand-in for the chosen period, the user as "You". */
@RunWith(RobolectricTestRunner.class)
public class LeaderBoardTest extends ChallengesTestSupport {

    @Before
    public void setUp() throws Exception {
        startBackendAndLogIn();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    /**
     * The RecyclerView binds no rows until it is measured and laid out. A fixed 720 by 4000 pixel
     * pass gives room for all five rows, so the holder at the position exists before its name is
     * read.
     */
    private static String nameAt(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.participantName)).getText().toString();
    }

    @Test
    public void boardsRankUsersByThePeriodsPoints() throws Exception {
        AppCompatActivity screen = host(new LeaderBoardFragment());
        RecyclerView list = screen.findViewById(R.id.leaderBoardRv);
        // Five entries are expected on each board.
        waitFor("the daily board", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        assertEquals("Ana Lopez.", nameAt(list, 0));
        assertEquals("You", nameAt(list, 2));

        // Each board gets a new adapter, so the daily one is kept to tell it apart from the weekly
        // one when it arrives.
        RecyclerView.Adapter<?> daily = list.getAdapter();
        screen.findViewById(R.id.weeklyTv).performClick();
        waitFor("the weekly board", () -> list.getAdapter() != daily && list.getAdapter().getItemCount() == 5);
        assertEquals("Ben Okafor.", nameAt(list, 0));
        assertEquals("You", nameAt(list, 2));
    }

    /** A board the server refuses (the session gone) takes its loading dialog away. */
    @Test
    public void aRefusedBoardLeavesNoLoadingDialog() throws Exception {
        AppCompatActivity screen = host(new LeaderBoardFragment());
        RecyclerView list = screen.findViewById(R.id.leaderBoardRv);
        waitFor("the daily board", () -> list.getAdapter() != null);
        // The stored token is replaced with an encrypted unknown value, stored the same way log-in
        // stores the real one, so the next request is sent with a session the server refuses.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_details", Context.MODE_PRIVATE).edit()
                .putString("access_token", Utils.encrypt("ended-session")).commit();
        screen.findViewById(R.id.weeklyTv).performClick();
        // Read straight after the click, the latest dialog is the loading dialog that the click
        // showed.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor("the loading dialog to go", () -> !loading.isShowing());
    }

    /** A board that cannot be fetched says so instead of leaving the last board under its tab. */
    @Test
    public void aBoardThatCannotBeFetchedSaysSoInPlaceOfTheLastOne() throws Exception {
        AppCompatActivity screen = host(new LeaderBoardFragment());
        RecyclerView list = screen.findViewById(R.id.leaderBoardRv);
        waitFor("the daily board", () -> list.getAdapter() != null);
        // With the backend stopped, the weekly fetch cannot reach it.
        stopBackend();
        screen.findViewById(R.id.weeklyTv).performClick();
        TextView message = screen.findViewById(R.id.titleText);
        waitFor("the failure", () -> screen.getString(R.string.unable_to_load_leaderboard).contentEquals(message.getText()));
        assertEquals(View.VISIBLE, message.getVisibility());
        // The list is hidden, so the earlier daily rows no longer show beneath the weekly tab.
        assertFalse(list.isShown());
    }

    /** A row that showed the user's highlight, reused for another user's row, is no longer highlighted. */
    @Test
    public void aReusedRowLosesTheUsersHighlight() throws Exception {
        AppCompatActivity screen = host(new LeaderBoardFragment());
        RecyclerView list = screen.findViewById(R.id.leaderBoardRv);
        waitFor("the daily board", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        RecyclerView.Adapter adapter = list.getAdapter();
        // A holder is made and bound by hand, first to the user's row at position 2 and then to
        // position 0, just as RecyclerView reuses a holder.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 2);
        adapter.bindViewHolder(row, 0);
        assertNull(row.itemView.findViewById(R.id.participantMainView).getBackground());
    }

    /** A board that arrives after the screen has turned is dropped instead of crashing the app. */
    @Test
    public void aBoardArrivingAfterTheScreenTurnedIsDropped() throws Exception {
        AppCompatActivity screen = host(new LeaderBoardFragment());
        RecyclerView list = screen.findViewById(R.id.leaderBoardRv);
        waitFor("the daily board", () -> list.getAdapter() != null);
        screen.findViewById(R.id.weeklyTv).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Recreating destroys the activity and its fragment while the weekly request is still in
        // flight. The test passes when the late reply closes the dialog without an exception.
        screen.recreate();
        waitFor("the weekly reply", () -> !loading.isShowing());
    }
}
