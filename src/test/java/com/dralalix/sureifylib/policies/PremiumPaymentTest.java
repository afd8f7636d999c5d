package com.dralalix.sureifylib.policies;

import android.content.Intent;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.myPolicies.PolicyPaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Paying a premium by card goes to the payment gateway of the settings file; the gateway is
 * a billing service whose stand-in takes no money, so the screen shows that the premium is unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumPaymentTest extends PoliciesTestSupport {

    @Before
    public void setUp() throws Exception {
        startBackendAsSeededUser();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    @Test
    public void theGatewayLeavesThePremiumUnpaid() throws Exception {
        Intent start = new Intent(app(), PolicyPaymentActivity.class).putExtra("policy_number", "TL-000501")
                .putExtra("premium_amount", "$45.00").putExtra("premium_frequency", "Monthly");
        PolicyPaymentActivity screen = Robolectric.buildActivity(PolicyPaymentActivity.class, start).setup().get();
        tap(screen.findViewById(R.id.creditcard));
        waitFor("the gateway's answer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                        .contains("Payment not completed: the premium of policy TL-000501 is still unpaid."));
    }
}
