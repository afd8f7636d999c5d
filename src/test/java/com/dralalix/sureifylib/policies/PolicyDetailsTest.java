/*
 * Follows a policy card from the main screen into PolicyCompleteView and checks the sections it
 * renders and where two of its rows lead. The card helper waits for the policy number to appear,
 * then scans the RecyclerView's attached children for the card whose texts contain it. Taps go
 * through tap, which lets a second pass first. The details screen is built by next so its rows can
 * be tapped; the riders and beneficiaries intents are only read back from the shadow activity and
 * checked.
 */
package com.dralalix.sureifylib.policies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.slidemenu.myPolicies.Beneficiaries;
import com.dralalix.sureifylib.slidemenu.myPolicies.PolicyCompleteView;
import com.dralalix.sureifylib.slidemenu.myPolicies.Riders;
import com.dralalix.sureifylib.utils.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A card of the policy list opens PolicyCompleteView with the policy's sections from the
 * store (the address, the riders, autopay and payment rows) and its beneficiaries row, which
 * opens Beneficiaries for the policy.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyDetailsTest extends PoliciesTestSupport {

    @Before
    public void setUp() throws Exception {
        startBackendAsSeededUser();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    /** The main screen on the policies, and the card showing this policy number. */
    private static View card(SlidingMainActivity main, String number) throws Exception {
        // The cards come from a background request, so the number is awaited under the whole
        // content frame before the list is searched.
        waitFor("the cards' texts", () -> texts(main.findViewById(R.id.contentFrame)).contains(number));
        RecyclerView list = main.findViewById(R.id.policies);
        // Only attached child views are scanned, so a card not laid out in the RecyclerView is not
        // found and the helper throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(number)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no card for " + number);
    }

    @Test
    public void aCardOpensThePolicysDetails() throws Exception {
        // Synced before the main screen is built, so the screen finds the menu items already
        // stored.
        syncMenu();
        Intent start = new Intent(app(), SlidingMainActivity.class).putExtra("page_number", "16");
        SlidingMainActivity main = Robolectric.buildActivity(SlidingMainActivity.class, start).setup().get();
        tap(card(main, "TL-000501").findViewById(R.id.viewDetails));
        PolicyCompleteView details = next(main, PolicyCompleteView.class);
        List<String> shown = texts(details.findViewById(R.id.policyDetailsContent));
        assertTrue(shown.toString(), shown.contains("$250,000"));
        // Address line one, line two and the city, state and zip line are each separated by a
        // space and a line break.
        assertTrue(shown.toString(), shown.contains("12 Oak Street \nApt 4 \nSacramento, CA 95814"));
        assertTrue(shown.toString(), shown.contains("Riders"));
        assertTrue(shown.toString(), shown.contains("Enroll in autopay"));
        assertTrue(shown.toString(), shown.contains("Pay now"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.additionalinfo_layout1).getVisibility());

        ViewGroup sections = details.findViewById(R.id.policyDetailsContent);
        // Child 3 of the sections is taken as the riders section, so this holds only while
        // sections are added in this order.
        tap(sections.getChildAt(3).findViewById(R.id.policy_detail_rows));
        Intent riders = shadowOf(details).getNextStartedActivity();
        assertEquals(Riders.class.getName(), riders.getComponent().getClassName());
        // The rider names travel as one comma-joined String extra, with no space after the comma.
        assertEquals("Waiver of premium,Accidental death benefit", riders.getStringExtra("riders"));

        // This second tap also waits a second first, so OnSingleClickListener does not drop it.
        tap(details.findViewById(R.id.additionalinfo_layout1));
        Intent beneficiaries = shadowOf(details).getNextStartedActivity();
        assertEquals(Beneficiaries.class.getName(), beneficiaries.getComponent().getClassName());
        assertEquals("501", beneficiaries.getStringExtra("policy_id"));
        // Reading with a default of false makes the assertion fail if opening the beneficiaries
        // never wrote bene_e_sign.
        assertTrue(SharedPref.read("bene_e_sign", false));
    }
}
