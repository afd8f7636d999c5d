/*
 * Follows one application from the policy list to its accepted offer, against the backend that
 * setUp starts with the seeded user, reading policy 502's record before and after through
 * policy(). The side menu is synced first, the main activity opens with page_number "16", and the
 * test walks the chain of started activities with next: the tracker row, PolicyCompleteView, and
 * AcceptOffer, which must finish with RESULT_OK.
 */
package com.dralalix.sureifylib.policies;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.slidemenu.myPolicies.PolicyCompleteView;
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.AcceptOffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The application in progress (policy 502, tracker status 2: an offer is waiting) shows as
 * a tracker row in the policy list; the row opens PolicyCompleteView with the tracker, which opens
 * the offer; accepting it moves the policy's tracker on (status 1).
 */
@RunWith(RobolectricTestRunner.class)
public class AcceptOfferTest extends PoliciesTestSupport {

    @Before
    public void setUp() throws Exception {
        startBackendAsSeededUser();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    @Test
    public void theTrackerRowOpensTheOfferAndAcceptingMovesTheTrackerOn() throws Exception {
        // The status is checked before anything is tapped, so the final value of 1 can only come
        // from accepting the offer.
        assertEquals(2, policy(502).getInt("tracker_status"));
        syncMenu();
        Intent start = new Intent(app(), SlidingMainActivity.class).putExtra("page_number", "16");
        SlidingMainActivity main = Robolectric.buildActivity(SlidingMainActivity.class, start).setup().get();
        // The header view and the "Offer" text both load after the reply arrives, so the row is
        // not used until both are present.
        waitFor("the tracker row", () -> main.findViewById(R.id.policyHeader) != null
                && texts(main.findViewById(R.id.policies)).contains("Offer"));
        RecyclerView list = main.findViewById(R.id.policies);
        View row = list.findViewById(R.id.policyHeader);
        assertEquals("Whole Life", ((TextView) row.findViewById(R.id.policyName)).getText().toString());
        tap(row);

        PolicyCompleteView details = next(main, PolicyCompleteView.class);
        // PolicyCompleteView starts AcceptOffer on its own, with no tap in between, so the offer
        // is taken straight from it.
        final AcceptOffer offer = next(details, AcceptOffer.class);
        assertEquals(502, offer.getIntent().getIntExtra("policy_id", 0));
        assertEquals("Your offer is ready", ((TextView) offer.findViewById(R.id.title)).getText().toString());
        assertEquals("$100,000", ((TextView) offer.findViewById(R.id.offer)).getText().toString());
        tap(offer.findViewById(R.id.accept_button));
        waitFor("the offer screen to close", offer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(offer).getResultCode());
        // Read back from the backend's record, this shows the accept was sent and stored, not just
        // that the screen closed.
        assertEquals(1, policy(502).getInt("tracker_status"));
    }
}
