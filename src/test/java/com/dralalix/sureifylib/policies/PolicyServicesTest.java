/*
 * Puts PolicyServices into the main screen's content frame and checks that tapping Make a payment
 * swaps in Payments and retitles the main screen's toolbar.
 */
package com.dralalix.sureifylib.policies;

import static org.junit.Assert.assertEquals;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.slidemenu.myPolicies.PolicyServices;
import com.dralalix.sureifylib.slidemenu.payments.Payments;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The policy services, which an embedding app shows in the main screen (switchContent):
 * "Make a payment" brings up the payments in the same screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyServicesTest extends PoliciesTestSupport {

    @Before
    public void setUp() throws Exception {
        startBackendAsSeededUser();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    @Test
    public void makeAPaymentOpensThePayments() throws Exception {
        syncMenu();
        SlidingMainActivity main = Robolectric.buildActivity(SlidingMainActivity.class).setup().get();
        main.switchContent(new PolicyServices());
        // The fragment is polled for in the fragment manager rather than assumed present, since
        // the swap may land on a later looper turn.
        waitFor("the services", () -> main.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof PolicyServices);
        tap(main.findViewById(R.id.makePaymentLayout));
        // Replacing the fragment in the same content frame, not starting an activity, is what
        // keeps the payments in the same screen.
        waitFor("the payments", () -> main.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof Payments);
        // The title is read from the main screen's own toolbar field, not from the fragment.
        assertEquals("Payments", main.customToolbarTitle.getText().toString());
    }
}
