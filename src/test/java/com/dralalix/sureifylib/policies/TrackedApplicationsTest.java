/*
 * Logs accounts in through TestSession and builds the main screen from the intent the log-in
 * returns, then drives the dashboard tracker and the My Policies menu entry. mainScreenOf ties
 * those two steps together. openMyPolicies waits for the menu items and clicks the matching row by
 * its position. Results are read from PolicyCompleteView and, for a declined application, from the
 * DeclienedOffer screen that the details screen starts on its own. setUp only stops any backend
 * left running, since these tests do not use the seeded user.
 */
package com.dralalix.sureifylib.policies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralalix.backend.Backend;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.TestSession;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.slidemenu.myPolicies.PolicyCompleteView;
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.DeclienedOffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Tracked applications: the dashboard's tracker of an application in review
 * (applicant@example.com) opens the policy with its stages; a declined application
 * (declined@example.com), opened from My Policies, shows why.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackedApplicationsTest extends PoliciesTestSupport {

    @Before
    public void setUp() {
        Backend.stop();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    private static SlidingMainActivity mainScreenOf(String email) {
        // The main screen is built from the intent the log-in flow ends on, so it opens with
        // whatever extras that flow set.
        Intent main = TestSession.logInThroughScreens(email, TestSession.PASSWORD);
        return Robolectric.buildActivity(SlidingMainActivity.class, main).setup().get();
    }

    @Test
    public void applicationInReviewOpensTheTrackerScreen() throws Exception {
        SlidingMainActivity main = mainScreenOf("applicant@example.com");
        // the applicant's dialog comes first; the user closes it
        waitFor("the applicant's dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is closed before the tracker is awaited; while it is up, the dashboard is
        // behind it.
        dialog.cancel();
        View tracker = main.findViewById(R.id.applicationHeader);
        // isShown also needs every parent to be visible, so this waits until the whole dashboard
        // branch is on screen.
        waitFor("the dashboard's tracker", tracker::isShown);
        tap(tracker);
        PolicyCompleteView details = next(main, PolicyCompleteView.class);
        // The stages section appears after a request, so its visibility is polled before the stage
        // title is read.
        waitFor("the stages", () -> details.findViewById(R.id.policy_application_tracker).getVisibility() == View.VISIBLE);
        assertEquals("Underwriting", ((TextView) details.findViewById(R.id.stage_title)).getText().toString());
    }

    /** The side menu's My Policies. */
    private static void openMyPolicies(SlidingMainActivity main) throws Exception {
        // A fresh DralalixConfig is read only to know when the synced menu items are stored; the
        // rows themselves come from the screen's menuList adapter.
        DralalixConfig config = new DralalixConfig();
        waitFor("the menu", () -> !config.getMenuItems().isEmpty());
        ListView menu = main.findViewById(R.id.menuList);
        int row = 0;
        // Walks adapter positions until the name matches, with no upper bound, so the loop relies
        // on a My Policies row existing.
        while (!"My Policies".equals(((DralalixConfig.Item) menu.getAdapter().getItem(row)).getName())) {
            row++;
        }
        // Calls the list's item click handling directly with no row view, passing the position as
        // the id as well.
        menu.performItemClick(null, row, row);
    }

    @Test
    public void declinedApplicationShowsTheDeclinedOffer() throws Exception {
        SlidingMainActivity main = mainScreenOf("declined@example.com");
        openMyPolicies(main);
        // policyHeader is absent until the list is inflated, so both its presence and the policy
        // name are awaited.
        waitFor("the declined policy", () -> main.findViewById(R.id.policyHeader) != null
                && texts(main.getWindow().getDecorView()).contains("Whole Life"));
        tap(main.findViewById(R.id.policyHeader));
        PolicyCompleteView details = next(main, PolicyCompleteView.class);
        // No tap comes first: PolicyCompleteView starts DeclienedOffer by itself when it is set
        // up, and next fails if it did not.
        DeclienedOffer declined = next(details, DeclienedOffer.class);
        assertEquals("Your application was declined", ((TextView) declined.findViewById(R.id.title)).getText().toString());
    }

    /** A policyholder with no application in progress (the tracker request answered 404) still gets the policy list. */
    @Test
    public void noApplicationInProgressStillListsThePolicies() throws Exception {
        SlidingMainActivity main = mainScreenOf("verify@example.com");
        openMyPolicies(main);
        // Once the policy number shows, two more seconds of looper time let the refused tracker
        // request finish before the final check, so a list it cleared would fail the test.
        waitFor("the policy", () -> texts(main.getWindow().getDecorView()).contains("TL-000505"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(texts(main.getWindow().getDecorView()).contains("Term Life 20"));
    }
}
