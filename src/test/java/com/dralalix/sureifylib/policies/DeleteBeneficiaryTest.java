/*
 * Tests edits and deletes on saved beneficiaries of policy 501. Each test seeds the policy by
 * posting beneficiary tiers straight to the backend, opens the Beneficiaries list, and enters
 * EditBenefeciariesHomeActivity from a card's edit control. From there one test changes a name,
 * one returns a minor's custodian through onActivityResult, one types an SSN, and one deletes one
 * of two primaries and gives the other the whole share. primaries() reads the first tier back from
 * the backend for the checks.
 */
package com.dralalix.sureifylib.policies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.slidemenu.myPolicies.Beneficiaries;
import com.dralalix.sureifylib.slidemenu.myPolicies.BeneficiaryAllocations;
import com.dralalix.sureifylib.slidemenu.myPolicies.activities.EditBenefeciariesHomeActivity;
import com.dralalix.sureifylib.slidemenu.myPolicies.activities.ReviewBeneficiariesActivity;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.SharedPref;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

/**
 * A saved beneficiary is edited on its edit screen; of two primary beneficiaries, one is
 * deleted there, and the other, given the whole share, is what the policy then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteBeneficiaryTest extends PoliciesTestSupport {

    @Before
    public void setUp() throws Exception {
        // Every test starts against a running backend; tearDown stops it even after a failure.
        startBackendAsSeededUser();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    private static JSONObject person(String first, String allocation) throws Exception {
        // Every field the edit screen checks is filled, including an SSN, so saving does not stop
        // on a missing value.
        return new JSONObject().put("type", "Person").put("first_name", first).put("last_name", "Doe")
                .put("relationship", "CHILD").put("date_of_birth", "04/12/1985").put("ssn", "123456789").put("allocation", allocation);
    }

    private static JSONArray primaries() throws Exception {
        String list = new HTTPMethods(app()).GET(Config.GET_BENIFICIARIES_LATEST + "?policy_id=501", new HashMap<String, String>());
        // Only data[0], the first tier (primary in these seeds), is read.
        return new JSONObject(list).getJSONArray("data").getJSONObject(0).getJSONArray("beneficiaries");
    }

    /** The edit screen of Ann Doe, the policy's one saved beneficiary, opened from the list. */
    private static EditBenefeciariesHomeActivity annsEditScreen() throws Exception {
        JSONObject tier = new JSONObject().put("beneficiary_type", "Primary").put("beneficiaries", new JSONArray().put(person("Ann", "100")));
        // The same endpoint that lists beneficiaries also stores a posted list of tiers.
        new HTTPMethods(app()).JSONPost(Config.GET_BENIFICIARIES_LATEST, new JSONObject().put("policy_id", "501")
                .put("items", new JSONArray().put(tier)).toString());
        Intent start = new Intent(app(), Beneficiaries.class).putExtra("policy_id", "501");
        final Beneficiaries list = Robolectric.buildActivity(Beneficiaries.class, start).setup().get();
        waitFor("the beneficiary", () -> texts(list.findViewById(R.id.beneficieriesContent)).contains("Ann Doe"));
        // With Ann the only card, findViewById's first editLayout is hers.
        tap(list.findViewById(R.id.editLayout));
        return next(list, EditBenefeciariesHomeActivity.class);
    }

    /** The first text field under the view whose text starts so. */
    private static EditText field(View view, String start) {
        if (view instanceof EditText && ((EditText) view).getText().toString().startsWith(start)) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i), start);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A saved beneficiary's name, changed on its edit screen, passes the form's rules to the review. */
    @Test
    public void anEditedBeneficiaryIsReviewed() throws Exception {
        EditBenefeciariesHomeActivity edit = annsEditScreen();
        // The field currently reading "Ann" is her first name; "Anne" replaces it.
        field(edit.getWindow().getDecorView(), "Ann").setText("Anne");
        tap(edit.findViewById(R.id.toolbar).findViewById(R.id.saveDetails));
        // Saving asks for confirmation, and only the positive button leads on to the review.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        ReviewBeneficiariesActivity review = next(edit, ReviewBeneficiariesActivity.class);
        assertTrue(texts(review.getWindow().getDecorView()).contains("Anne Doe"));
    }

    /** A contingent minor's custodian, handed back by the custodian screen, goes on to the review. */
    @Test
    public void aContingentMinorsCustodianIsReviewed() throws Exception {
        JSONObject primary = new JSONObject().put("beneficiary_type", "Primary").put("beneficiaries", new JSONArray().put(person("Ann", "100")));
        JSONObject contingent = new JSONObject().put("beneficiary_type", "Contingent")
                .put("beneficiaries", new JSONArray().put(person("Max", "100").put("date_of_birth", "06/01/2015")));
        new HTTPMethods(app()).JSONPost(Config.GET_BENIFICIARIES_LATEST, new JSONObject().put("policy_id", "501")
                .put("items", new JSONArray().put(primary).put(contingent)).toString());
        Intent start = new Intent(app(), Beneficiaries.class).putExtra("policy_id", "501");
        final Beneficiaries list = Robolectric.buildActivity(Beneficiaries.class, start).setup().get();
        waitFor("the minor", () -> texts(list.findViewById(R.id.beneficieriesContent)).contains("Max Doe"));
        ViewGroup cards = list.findViewById(R.id.beneficieriesContent);
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (texts(cards.getChildAt(i)).contains("Max Doe")) {
                // Each card showing Max Doe has its edit tapped; the seed has only one.
                tap(cards.getChildAt(i).findViewById(R.id.editLayout));
            }
        }
        EditBenefeciariesHomeActivity edit = next(list, EditBenefeciariesHomeActivity.class);
        tap(edit.findViewById(R.id.toolbar).findViewById(R.id.saveDetails));
        // Request code 2 with result and checkData is what the custodian screen hands back. It is
        // delivered after Save and before the confirmation, which then goes on to the review.
        shadowOf(edit).callOnActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("result", "Jane Roe").putExtra("checkData", "true"));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        ReviewBeneficiariesActivity review = next(edit, ReviewBeneficiariesActivity.class);
        assertTrue(texts(review.getWindow().getDecorView()).contains("Max Doe"));
    }

    @Test
    public void theSsnIsDashedAsItIsRetyped() throws Exception {
        // The saved SSN shows masked, so the field is found by its text starting with "XXX".
        EditText ssn = field(annsEditScreen().getWindow().getDecorView(), "XXX");
        ssn.setText("1234567");
        // Seven digits come out as 123-45-67: a dash after the third and after the fifth digit.
        assertEquals("123-45-67", ssn.getText().toString());
    }

    @Test
    public void aDeletedBeneficiaryLeavesThePolicy() throws Exception {
        // Two primary beneficiaries, half each, saved as the wizard saves them (postBeneficiaryDetails).
        JSONObject tier = new JSONObject().put("beneficiary_type", "Primary")
                .put("beneficiaries", new JSONArray().put(person("Ann", "50")).put(person("Bob", "50")));
        // Ann and Bob at 50 each, 100 in all, so the seed is valid.
        new HTTPMethods(app()).JSONPost(Config.GET_BENIFICIARIES_LATEST, new JSONObject().put("policy_id", "501")
                .put("items", new JSONArray().put(tier)).toString());
        assertEquals(2, primaries().length());
        // The e-sign step is shown in AddBeneficiaryTest; here the change is posted directly.
        SharedPref.init(app());
        // With e-signing off, Continue on the allocation screen posts the change itself instead of
        // asking for a signature.
        SharedPref.writeBoolean("bene_e_sign", false);

        Intent start = new Intent(app(), Beneficiaries.class).putExtra("policy_id", "501");
        final Beneficiaries list = Robolectric.buildActivity(Beneficiaries.class, start).setup().get();
        waitFor("the beneficiaries", () -> texts(list.findViewById(R.id.beneficieriesContent)).contains("Bob Doe"));
        ViewGroup cards = list.findViewById(R.id.beneficieriesContent);
        View bob = null;
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (texts(cards.getChildAt(i)).contains("Bob Doe")) {
                // The last card showing Bob Doe is kept; the seed has only one.
                bob = cards.getChildAt(i);
            }
        }
        tap(bob.findViewById(R.id.editLayout));

        EditBenefeciariesHomeActivity edit = next(list, EditBenefeciariesHomeActivity.class);
        // A positive width means the delete button is laid out with room to be tapped, not just
        // present.
        assertTrue(edit.findViewById(R.id.deleteBtn).getWidth() > 0);
        tap(edit.findViewById(R.id.deleteBtn));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the dialog's click posted, so the review is started
        // before next reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ReviewBeneficiariesActivity review = next(edit, ReviewBeneficiariesActivity.class);
        assertTrue(texts(review.getWindow().getDecorView()).contains("Ann Doe"));
        assertTrue(!texts(review.getWindow().getDecorView()).contains("Bob Doe"));
        tap(review.findViewById(R.id.continueAllocaiton));

        BeneficiaryAllocations allocations = next(review, BeneficiaryAllocations.class);
        ViewGroup rows = allocations.findViewById(R.id.allocationsLayout);
        // Only Ann is left, so the allocation screen builds a single row.
        assertEquals(1, rows.getChildCount());
        ((EditText) rows.getChildAt(0).findViewById(R.id.allocationEdit)).setText("100");
        tap(allocations.findViewById(R.id.continueAllocaiton));
        // The post finishes after the tap returns, so the test polls until the stored first tier
        // holds one beneficiary.
        waitFor("the policy to hold one beneficiary", () -> primaries().length() == 1);
        assertEquals("Ann", primaries().getJSONObject(0).getString("first_name"));
        assertEquals("100", primaries().getJSONObject(0).getString("allocation"));
    }
}
