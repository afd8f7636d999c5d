/*
 * Drives an account that has not passed the identity check from a policy's Beneficiaries row to
 * the identity step and then to its profile form, with the policy-view check switched on in the
 * app settings. The test logs in through the screens and fetches that user's policies with the
 * app's own HTTP request. It builds PolicyCompleteView from the first policy, then follows each
 * started intent with next, which asserts the target class and builds that screen. Unlike most
 * policy tests, setUp only stops any backend left running and does not store the seeded user.
 */
package com.dralalix.sureifylib.policies;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dralalix.backend.Backend;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.TestSession;
import com.dralalix.sureifylib.auth.lexisnexus.questions.LexisCompleteProfileActivity;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.myPolicies.PolicyCompleteView;
import com.dralalix.sureifylib.slidemenu.onboarding.ConnectOnboaringActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * With the identity check before the beneficiaries (enable_lexis_nexus_from_policy_view), a user
 * who has yet to pass it (verify@example.com) is led from a policy's Beneficiaries to the check's
 * step, and on to its profile form.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityCheckFromPolicyTest extends PoliciesTestSupport {

    @Before
    public void setUp() {
        Backend.stop();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    @Test
    public void beneficiariesOfAnUnverifiedUserLeadToTheIdentityCheck() throws Exception {
        // The flag is set before logging in, so every screen built afterwards reads it.
        DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().put("enable_lexis_nexus_from_policy_view", "1");
        TestSession.logInThroughScreens("verify@example.com", TestSession.PASSWORD);
        // The first policy returned for user_id 1005 is serialized into the "policy" extra that
        // PolicyCompleteView is built with.
        JSONArray policies = new JSONObject(new HTTPMethods(app()).GET(Config.POLICIES_URL_GET + "?user_id=1005", new HashMap<String, String>()))
                .getJSONArray("policies");
        PolicyCompleteView details = Robolectric.buildActivity(PolicyCompleteView.class, new Intent(app(), PolicyCompleteView.class)
                .putExtra("policy_id", 505).putExtra("policy_name", "Term Life 20").putExtra("policy", policies.getJSONObject(0).toString()))
                .setup().get();
        tap(details.findViewById(R.id.additionalinfo_layout1));
        // The tap is answered in the background, so the test polls until some activity is queued;
        // peek leaves the intent in place for next to take.
        waitFor("the flow's answer", () -> shadowOf(details).peekNextStartedActivity() != null);

        // next consumes the queued intent, checks it targets ConnectOnboaringActivity and builds
        // it; the title assertion is what shows this is the identity step.
        ConnectOnboaringActivity step = next(details, ConnectOnboaringActivity.class);
        assertEquals("Verify your identity", ((TextView) step.findViewById(R.id.titleTv)).getText().toString());
        tap(step.findViewById(R.id.connect_devivce_tv));
        // next fails if the button started nothing or started another class.
        next(step, LexisCompleteProfileActivity.class);
    }
}
