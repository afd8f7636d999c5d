/*
 * Checks the plan screens opened directly with a policy_id extra: the term plan's beneficiaries
 * row, a refused beneficiaries request, and the whole life chart's range tabs. Each test runs
 * against a fresh backend with the seeded user stored as after a log-in, and tearDown stops it.
 * The beneficiaries test first posts a beneficiary to the backend through HTTPMethods. It then
 * follows TermPlanDetailsActivity into Beneficiaries and waits for the name, since that screen
 * fills in over the network.
 */
package com.dralalix.sureifylib.policies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.slidemenu.myPolicies.Beneficiaries;
import com.dralalix.sureifylib.slidemenu.myPolicies.TermPlanDetailsActivity;
import com.dralalix.sureifylib.slidemenu.myPolicies.WholeLifePlanDetailsActivity;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.jjoe64.graphview.GraphView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The plan screens an embedding app opens for a policy (extra policy_id): the term plan's
 * beneficiaries row lists that policy's beneficiaries; the whole life plan's chart draws each of its
 * ranges, one at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanDetailsTest extends PoliciesTestSupport {

    @Before
    public void setUp() throws Exception {
        startBackendAsSeededUser();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    @Test
    public void termPlanListsItsPolicysBeneficiaries() throws Exception {
        // One primary beneficiary holding the whole allocation; the later wait looks for the first
        // and last name joined by a single space.
        JSONObject ann = new JSONObject().put("type", "Person").put("first_name", "Ann").put("last_name", "Doe")
                .put("relationship", "CHILD").put("date_of_birth", "04/12/1985").put("allocation", "100");
        JSONObject tier = new JSONObject().put("beneficiary_type", "Primary").put("beneficiaries", new JSONArray().put(ann));
        // Stored on the backend for policy 501 before any screen opens, so the list screen's
        // request finds it.
        new HTTPMethods(app()).JSONPost(Config.GET_BENIFICIARIES_LATEST, new JSONObject().put("policy_id", "501")
                .put("items", new JSONArray().put(tier)).toString());

        // policy_id goes as a String here, while the other tests pass an int to PolicyCompleteView
        // and UpdateAddress.
        Intent start = new Intent(app(), TermPlanDetailsActivity.class).putExtra("policy_id", "501");
        TermPlanDetailsActivity plan = Robolectric.buildActivity(TermPlanDetailsActivity.class, start).setup().get();
        tap(plan.findViewById(R.id.beneficiariesLayout));
        Beneficiaries list = next(plan, Beneficiaries.class);
        // Polled because the list fills in after a background request; texts collects only visible
        // TextViews under the content view.
        waitFor("the policy's beneficiaries", () -> texts(list.findViewById(R.id.beneficieriesContent)).contains("Ann Doe"));
    }

    /** The server refuses the beneficiary screens (a policy not the user's, 404): no Loading dialog stays up. */
    @Test
    public void refusedBeneficiaryScreensLeaveNoLoadingDialog() throws Exception {
        Robolectric.buildActivity(Beneficiaries.class, new Intent(app(), Beneficiaries.class).putExtra("policy_id", "999")).setup();
        // The condition holds once no dialog recorded by ShadowDialog is still showing; with no
        // dialog recorded at all, noneMatch is true at once.
        waitFor("the loading to end", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void wholeLifeChartDrawsEachRange() {
        WholeLifePlanDetailsActivity plan = Robolectric.buildActivity(WholeLifePlanDetailsActivity.class).setup().get();
        GraphView graph = plan.findViewById(R.id.graph);
        // Each row pairs a range tab with the underline that marks it chosen; the all tab comes
        // last, which the check after the loop relies on.
        int[][] tabs = {{R.id.oneDayLayout, R.id.oneDayLine}, {R.id.oneWeekLayout, R.id.oneWeekLine},
                {R.id.oneMonthLayout, R.id.oneMonthLine}, {R.id.threeMonthsLayout, R.id.threeMonthsLine},
                {R.id.oneYearLayout, R.id.oneYearLine}, {R.id.allLayout, R.id.allLine}};
        for (int[] tab : tabs) {
            // The series drawn before the tap is kept so assertNotSame proves the tap replaced it,
            // and the size check proves it was not added alongside.
            Object drawn = graph.getSeries().get(0);
            tap(plan.findViewById(tab[0]));
            assertEquals(1, graph.getSeries().size());
            assertNotSame(drawn, graph.getSeries().get(0));
            // Only the tapped tab's underline is checked inside the loop.
            assertEquals(View.VISIBLE, plan.findViewById(tab[1]).getVisibility());
        }
        // The all tab was tapped last, so the one-day underline must no longer show.
        assertTrue(plan.findViewById(R.id.oneDayLine).getVisibility() != View.VISIBLE);
    }
}
