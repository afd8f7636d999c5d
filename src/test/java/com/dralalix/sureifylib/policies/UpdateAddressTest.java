/*
 * Drives UpdateAddress against the backend for policy 501 and checks what reaches the policy
 * afterwards. setUp logs the seeded user in, reads the policy's insured address section through
 * the policies request and opens the screen with it. type fills the form, picks the state by its
 * name in the us_states array and taps save. address then rebuilds line one, city, state and zip
 * from a fresh read of the policy, so each test checks the stored result, not the form.
 */
package com.dralalix.sureifylib.policies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.myPolicies.UpdateAddress;
import com.dralalix.sureifylib.slidemenu.myPolicies.VerifyAddress;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The insured address of a policy, changed from the screen that the policy's address
 * section opens; the policy then holds the new address. An address that the postal service
 * writes otherwise is checked on VerifyAddress. A state where the carrier writes no policies is
 * saved only once the user confirms it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateAddressTest extends PoliciesTestSupport {
    /**
     * Built again in each setUp, so no form state carries over between tests.
     */
    private UpdateAddress screen;

    @Before
    public void setUp() throws Exception {
        startBackendAsSeededUser();
        // As PolicyCompleteView opens it for the "Insured address" section of policy 501.
        JSONObject details = policy(501).getJSONObject("policy_json").getJSONArray("details").getJSONObject(1).getJSONObject("details");
        // policy_id goes as an int, and details as the serialized section object.
        Intent start = new Intent(app(), UpdateAddress.class).putExtra("policy_id", 501).putExtra("details", details.toString());
        screen = Robolectric.buildActivity(UpdateAddress.class, start).setup().get();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    private void type(String line1, String city, String state, String zip) {
        ((EditText) screen.findViewById(R.id.add1)).setText(line1);
        ((EditText) screen.findViewById(R.id.add2)).setText("");
        ((EditText) screen.findViewById(R.id.city)).setText(city);
        // The loop runs over all names without breaking; if none matches, the spinner keeps its
        // current selection.
        Spinner states = screen.findViewById(R.id.state);
        String[] names = screen.getResources().getStringArray(R.array.us_states);
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(state)) {
                states.setSelection(i);
            }
        }
        ((EditText) screen.findViewById(R.id.zip)).setText(zip);
        // The save button sits inside the toolbar, so it is looked up there.
        tap(screen.findViewById(R.id.toolbar).findViewById(R.id.saveDetails));
    }

    private static String address(JSONObject policy) throws Exception {
        // Index 1 of details is the same section setUp hands to the screen.
        JSONObject details = policy.getJSONObject("policy_json").getJSONArray("details").getJSONObject(1).getJSONObject("details");
        // Yields the form "line1, city, ST zip"; line two is not part of the result.
        return details.getString("insured_address_line1") + ", " + details.getString("insured_address_city") + ", "
                + details.getString("insured_address_state") + " " + details.getString("insured_address_zip");
    }

    @Test
    public void theNewAddressIsSavedOnThePolicy() throws Exception {
        type("500 Pine Avenue", "Los Angeles", "California", "90012");
        // The result code and intent are read only once the save reply has closed the screen.
        waitFor("the screen to close", screen::isFinishing);
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Your address has been updated.", shadow.getResultIntent().getStringExtra("address_update_message"));
        // The state is stored as its two-letter code although the spinner was set by the full
        // name.
        assertEquals("500 Pine Avenue, Los Angeles, CA 90012", address(policy(501)));
    }

    /** An address that the postal service writes otherwise: VerifyAddress offers its form, which is saved. */
    @Test
    public void theSuggestedAddressIsPickedAndSaved() throws Exception {
        type("350 Market Street Suite 200", "San Francisco", "California", "94105");
        // A one-slot array lets the lambda keep the intent it finds, since a local captured by a
        // lambda must be effectively final.
        ShadowActivity.IntentForResult[] verify = new ShadowActivity.IntentForResult[1];
        // getNextStartedActivityForResult consumes the intent, so the assignment inside the
        // condition is what keeps it once seen.
        waitFor("the address check", () -> (verify[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);
        VerifyAddress check = Robolectric.buildActivity(VerifyAddress.class, verify[0].intent).setup().get();
        assertEquals("STE 200 350 MARKET ST \nSAN FRANCISCO, CA 94105-1520",
                ((TextView) check.findViewById(R.id.suggested_address_value)).getText().toString());
        tap(check.findViewById(R.id.suggestedLayout));
        tap(check.findViewById(R.id.confirm_address));
        // The two screens are built separately, so the check screen's result code and intent are
        // handed to UpdateAddress by hand.
        shadowOf(screen).receiveResult(verify[0].intent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        waitFor("the screen to close", screen::isFinishing);
        // The saved form is the suggested one, in upper case with the longer zip; the suite number
        // ends up outside the fields that address reads.
        assertEquals("350 MARKET ST, SAN FRANCISCO, CA 94105-1520", address(policy(501)));
    }

    /** No reply at all (the server is down): the user is told, not left on the form. */
    @Test
    public void aRequestWithoutReplySaysSo() throws Exception {
        // With the backend stopped before saving, the request gets no reply and the screen must
        // show the tech_difficulties text in a dialog.
        stopBackend();
        type("500 Pine Avenue", "Los Angeles", "California", "90012");
        waitFor("the alert", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(screen.getString(R.string.tech_difficulties)));
    }

    @Test
    public void anAddressOutsideTheCarriersStatesWaitsForConfirmation() throws Exception {
        type("1 Main Street", "Boston", "Massachusetts", "02108");
        // Any dialog counts here; its text is not checked.
        waitFor("the question", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        // The policy still holds its old line one, so nothing was saved while the question is
        // open, and the screen stays open.
        assertTrue(address(policy(501)).startsWith("12 Oak Street"));
        assertTrue(!screen.isFinishing());
    }
}
