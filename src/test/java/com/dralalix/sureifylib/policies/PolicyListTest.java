/*
 * Opens the main screen on page 16 with a message extra and checks that the policy cards and the
 * message are shown. It waits twice: first for the RecyclerView's adapter to hold at least three
 * items, then for a card text to render.
 */
package com.dralalix.sureifylib.policies;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The main screen opened on the policies (page 16, as the autopay set-up opens it) lists a
 * card for each policy the data file gives the user, and shows the message it was opened with.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyListTest extends PoliciesTestSupport {

    @Before
    public void setUp() throws Exception {
        startBackendAsSeededUser();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    @Test
    public void listsTheUsersPolicies() throws Exception {
        syncMenu();
        Intent start = new Intent(app(), SlidingMainActivity.class)
                .putExtra("page_number", "16").putExtra("message", "Autopay is set up.");
        final SlidingMainActivity main = Robolectric.buildActivity(SlidingMainActivity.class, start).setup().get();
        waitFor("the policy cards", () -> {
            RecyclerView list = main.findViewById(R.id.policies);
            // The list and its adapter may still be null while the screen loads, so both are
            // checked before counting; three is a lower bound, so extra items still pass.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= 3;
        });
        View content = main.findViewById(R.id.contentFrame);
        // The item count can be reached before the rows are bound and drawn, hence a second wait
        // on a rendered text.
        waitFor("the cards' texts", () -> texts(content).contains("Whole Life"));
        List<String> shown = texts(content);
        assertTrue(shown.toString(), shown.contains("Term Life 20"));
        assertTrue(shown.toString(), shown.contains("Whole Life"));
        assertTrue(shown.toString(), shown.contains("TL-000501"));
        // The message extra passed at start must show among the content frame's texts.
        assertTrue(shown.toString(), shown.contains("Autopay is set up."));
    }
}
