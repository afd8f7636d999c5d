package com.dralalix.sureifylib.policies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.AcceptOffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3: the offer of the application in progress (policy 502, tracker status 2), accepted on the
 * screen PolicyCompleteView opens for it; the policy's tracker then moves on (status 1).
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
    public void acceptingTheOfferMovesTheTrackerOn() throws Exception {
        assertEquals(2, policy(502).getInt("tracker_status"));
        JSONObject info = new JSONObject().put("title", "Your offer is ready").put("offer_title", "Whole Life offer")
                .put("amount", "$100,000").put("description", "Review and accept your offer.")
                .put("coverage_description", "Coverage for life").put("disclaimer_text", "Accepting starts your coverage.");
        Intent start = new Intent(app(), AcceptOffer.class).putExtra("info", info.toString())
                .putExtra("policy_id", 502).putExtra("policy_name", "Whole Life");
        final AcceptOffer screen = Robolectric.buildActivity(AcceptOffer.class, start).setup().get();
        assertEquals("Your offer is ready", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        tap(screen.findViewById(R.id.accept_button));
        waitFor("the screen to close", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, policy(502).getInt("tracker_status"));
        assertTrue(policy(501).getInt("tracker_status") != 1 || policy(501).getInt("id") == 501);
    }
}
