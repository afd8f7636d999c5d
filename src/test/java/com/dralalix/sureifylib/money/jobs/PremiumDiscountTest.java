package com.dralalix.sureifylib.money.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.SeekBar;

import org.robolectric.RuntimeEnvironment;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.rewards.CharityConfirmation;
import com.dralalix.sureifylib.slidemenu.rewards.DiscountSlider;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The premium discount: points bought off next month's premium on the slider come off the
 * balance, and the stand-in keeps the discount.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumDiscountTest extends MoneyTestSupport {

    @Before
    public void setUp() throws Exception {
        startBackendLoggedIn();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    @Test
    public void twoDollarsOffTheNextPremiumTakeTheirPoints() throws Exception {
        // As the rewards list opens it, with the user's points.
        DiscountSlider slider = Robolectric.buildActivity(DiscountSlider.class,
                new Intent(RuntimeEnvironment.getApplication(), DiscountSlider.class).putExtra("points", "1250")).setup().get();
        SeekBar seekBar = slider.findViewById(R.id.seekBar);
        // $45 premium, at most half off ($22), 100 points a dollar: the 1,250 points cover $12,
        // which the slider runs over.
        waitFor("the discount offer", () -> seekBar.getMax() == 12);
        seekBar.setProgress(10);
        waitFor("the points for $2", () -> textView(root(slider), "200 pts required") != null);

        tap(slider.findViewById(R.id.redeemPoints));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        next(slider, CharityConfirmation.class);
        assertEquals(1050, stored("dashboard").getAsJsonObject("users").getAsJsonObject("1001").get("points").getAsInt());
        JsonObject discount = stored("rewards").getAsJsonObject("discounts").getAsJsonArray("1001").get(0).getAsJsonObject();
        assertEquals(2, discount.get("amount").getAsInt());
        assertEquals("PD-1", discount.get("premium_id").getAsString());
    }
}
