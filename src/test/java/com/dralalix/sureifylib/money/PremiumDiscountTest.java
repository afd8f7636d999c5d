package com.dralalix.sureifylib.money;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.slidemenu.rewards.CharityConfirmation;
import com.dralalix.sureifylib.slidemenu.rewards.DiscountSlider;
import com.dralalix.sureifylib.slidemenu.rewards.RewardsActivity;
import com.dralalix.sureifylib.slidemenu.rewards.RewardsMain;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * RewardsMain, which nothing in the library switches to: the embedding app shows it in the main
 * screen. Its store rows open the stores and the premium discount, where points bought off the
 * next premium on the slider come off the balance and the stand-in keeps the discount.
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
        ActivityController<SlidingMainActivity> controller = Robolectric.buildActivity(SlidingMainActivity.class).create();
        controller.get().switchContent(new RewardsMain());
        SlidingMainActivity main = controller.start().postCreate(null).resume().visible().get();
        waitFor("the balance and the store rows", () -> textView(root(main), "1,250") != null && textView(root(main), "Gift Cards") != null);
        tap(clickable(textView(root(main), "Gift Cards")));
        RewardsActivity stores = next(main, RewardsActivity.class);
        waitFor("the gift card stores", () -> textView(root(stores), "Amazon.com") != null);

        tap(clickable(textView(root(main), "Premium Discounts")));
        DiscountSlider slider = next(main, DiscountSlider.class);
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
