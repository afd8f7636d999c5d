/*
 * Builds the allocation screen straight from an intent shaped like the one the wizard hands on,
 * without walking the wizard, to test its refusal rules. allocations reads the screens description
 * of policy 501, can append extra elements to the primary allocation form, and packs the request
 * into the intent both as JSON and as DTOs. Each test fills rows or fields, taps Continue, and
 * checks the error label, then checks that no dialog opened or that nothing reached the backend.
 */
package com.dralalix.sureifylib.policies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.datamodals.PostBenefeciaryDetailsDTO;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.dralalix.sureifylib.slidemenu.myPolicies.BeneficiaryAllocations;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The rule that adding beneficiaries (AddBeneficiaryTest) rests on: the primary shares of two new beneficiaries that do not add up to
 * 100% are refused on the allocation screen, and nothing reaches the policy.
 */
@RunWith(RobolectricTestRunner.class)
public class AllocationRuleTest extends PoliciesTestSupport {

    @Before
    public void setUp() throws Exception {
        // Every test starts against a running backend; tearDown stops it even after a failure.
        startBackendAsSeededUser();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    /**
     * All fields the person form needs are set, so only the shares or the added fields can make a
     * test fail.
     */
    private static PostBenefeciaryDetailsDTO.Beneficiary person(String first) {
        PostBenefeciaryDetailsDTO.Beneficiary beneficiary = new PostBenefeciaryDetailsDTO.Beneficiary();
        beneficiary.setType("Person");
        beneficiary.setFirstName(first);
        beneficiary.setLastName("User");
        beneficiary.setRelationship("CHILD");
        beneficiary.setDateOfBirth("01/02/1990");
        return beneficiary;
    }

    /** The allocation screen of these new primary beneficiaries, the seed's primary form given these elements too. */
    private static BeneficiaryAllocations allocations(List<PostBenefeciaryDetailsDTO.Beneficiary> primary, String... elements) throws Exception {
        // The real screens description is used, so the test form is the one the backend serves and
        // differs only by the elements added.
        JSONObject screens = new JSONObject(new HTTPMethods(app()).GET(Config.CLIENT_BASE_URL + "api/v2/beneficiaries/screens?policy_id=501", new HashMap<String, String>()));
        // The path data.allocations.primary.items[0].formElements is the primary form; elements
        // added there come after the ones it already has.
        JSONArray form = screens.getJSONObject("data").getJSONObject("allocations").getJSONObject("primary")
                .getJSONArray("items").getJSONObject(0).getJSONArray("formElements");
        for (String element : elements) {
            form.put(new JSONObject(element));
        }
        // Parsed after the elements are added, so oriData carries them too.
        PrimaryBeneficiaryDTO oriData = new Gson().fromJson(screens.toString(), PrimaryBeneficiaryDTO.class);
        // The request body as the wizard hands it on (one item a tier, primary first).
        PostBenefeciaryDetailsDTO request = new PostBenefeciaryDetailsDTO();
        request.setPolicy_id("501");
        List<PostBenefeciaryDetailsDTO.Item> tiers = new ArrayList<>();
        // There are always three tiers, with primary first; the contingent and tertiary tiers get
        // empty lists.
        for (String name : new String[]{"Primary", "Contingent", "Tertiary"}) {
            PostBenefeciaryDetailsDTO.Item tier = new PostBenefeciaryDetailsDTO.Item();
            tier.setBeneficiaryType(name);
            tier.setBeneficiaries(name.equals("Primary") ? primary : new ArrayList<PostBenefeciaryDetailsDTO.Beneficiary>());
            tiers.add(tier);
        }
        request.setItems(tiers);
        // The same request goes in as JSON and as a DTO, with a separate list for each tier, since
        // the screen reads these extras.
        Intent start = new Intent(app(), BeneficiaryAllocations.class).putExtra("policy_id", "501")
                .putExtra("beneficiaries_response", new Gson().toJson(request)).putExtra("beneficiaries_dto", request)
                .putExtra("ori_data", oriData).putExtra("post_data_primary", (Serializable) primary)
                .putExtra("post_data_contingent", new ArrayList<PostBenefeciaryDetailsDTO.Beneficiary>())
                .putExtra("post_data_tertiary", new ArrayList<PostBenefeciaryDetailsDTO.Beneficiary>());
        return Robolectric.buildActivity(BeneficiaryAllocations.class, start).setup().get();
    }

    @Test
    public void sharesThatDoNotAddUpTo100AreRefused() throws Exception {
        HashMap<String, String> none = new HashMap<>();
        BeneficiaryAllocations screen = allocations(new ArrayList<>(Arrays.asList(person("Ann"), person("Ben"))));
        ViewGroup rows = screen.findViewById(R.id.allocationsLayout);
        // One allocation row is built for each primary beneficiary.
        assertEquals(2, rows.getChildCount());
        ((EditText) rows.getChildAt(0).findViewById(R.id.allocationEdit)).setText("60");
        ((EditText) rows.getChildAt(1).findViewById(R.id.allocationEdit)).setText("30");
        tap(screen.findViewById(R.id.continueAllocaiton));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.invalidDetailsLayout).getVisibility());
        assertEquals("The allocations must add up to 100%.", ((TextView) screen.findViewById(R.id.invalidLabel)).getText().toString());
        String list = new HTTPMethods(app()).GET(Config.GET_BENIFICIARIES_LATEST + "?policy_id=501", none);
        // Nothing was posted, so the policy's first tier is still empty.
        assertTrue(list, new JSONObject(list).getJSONArray("data").getJSONObject(0).getJSONArray("beneficiaries").length() == 0);
    }

    /** A form field that fails (here an incomplete phone number, a blank field after a valid email) stops the post. */
    @Test
    public void aFailedFieldStopsThePost() throws Exception {
        BeneficiaryAllocations screen = allocations(new ArrayList<>(Arrays.asList(person("Ann"))),
                "{key: phone_number, type: input, title: Phone, placeholder: '', rules: {required: false, keyboard: {ios: phonepad}}}");
        ((EditText) screen.findViewById(R.id.inputEditText)).setText("555");
        tap(screen.findViewById(R.id.continueAllocaiton));
        assertEquals("Invalid phone number", ((TextView) screen.findViewById(R.id.invalidLabel)).getText().toString());
        // No dialog opened, so the post never began.
        assertNull(ShadowDialog.getLatestDialog());

        // Both %s are filled: "email" gives the message "Enter the email." and key email, while
        // "trust name" and trust_name give "Enter the trust name." under key trust_name.
        String required = "{type: input, title: T, placeholder: '', validationMessage: 'Enter the %s.', rules: {required: true, keyboard: {ios: default}}, key: %s}";
        screen = allocations(new ArrayList<>(Arrays.asList(person("Ann"))), String.format(required, "email", "email"), String.format(required, "trust name", "trust_name"));
        ((EditText) ((ViewGroup) screen.findViewById(R.id.idScreenLayout)).getChildAt(1).findViewById(R.id.inputEditText)).setText("ann@example.com");
        tap(screen.findViewById(R.id.continueAllocaiton));
        // The failing field's own validationMessage is what the label shows.
        assertEquals("Enter the trust name.", ((TextView) screen.findViewById(R.id.invalidLabel)).getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
