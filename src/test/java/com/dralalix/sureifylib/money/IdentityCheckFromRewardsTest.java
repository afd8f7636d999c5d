/*
 * Robolectric tests that log in the user whose identity check is still pending and wait for that
 * user's menu before using the main screen. The first test reaches Rewards through the menu list
 * and follows Verify to LexisCompleteProfileActivity. The second rewrites the cached menu response
 * so that the rewards entry's banner_info is null, then checks that the pop-up still appears. The
 * pop-up is found among the shown dialogs by its connect_devivce_tv view, and tearDown stops the
 * backend after each test.
 */
package com.dralalix.sureifylib.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.TestSession;
import com.dralalix.sureifylib.auth.lexisnexus.questions.LexisCompleteProfileActivity;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.slidemenu.rewards.Rewards;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Rewards screen of a user who has yet to verify their identity (verify@example.com) asks for
 * the check in its pop-up, whose Verify opens the Lexis profile form.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityCheckFromRewardsTest extends MoneyTestSupport {

    @After
    public void tearDown() {
        stopBackend();
    }

    @Test
    public void rewardsAskForTheIdentityCheckAndVerifyOpensItsForm() throws Exception {
        SlidingMainActivity main = mainOfTheUserToVerify();
        ListView menu = main.findViewById(R.id.menuList);
        int row = 0;
        // The loop has no bound of its own, so it relies on the menu having a row named Rewards.
        while (!"Rewards".equals(((DralalixConfig.Item) menu.getAdapter().getItem(row)).getName())) {
            row++;
        }
        // performItemClick, with the row as both position and id, runs the list's click listener
        // as a tap would.
        menu.performItemClick(null, row, row);

        Dialog[] popup = new Dialog[1];
        waitFor("the pop-up", () -> {
            // Any showing dialog that has the Verify view counts, and the last match in the list
            // is the one kept.
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown.isShowing() && shown.findViewById(R.id.connect_devivce_tv) != null) {
                    popup[0] = shown;
                }
            }
            return popup[0] != null;
        });
        assertEquals("Verify your identity", ((TextView) popup[0].findViewById(R.id.titleTv)).getText().toString());
        tap(popup[0].findViewById(R.id.connect_devivce_tv));
        next(main, LexisCompleteProfileActivity.class);
        // Opening the form must also close the pop-up.
        assertFalse(popup[0].isShowing());
    }

    @Test
    public void aNullBannerInTheRewardsMenuEntryStillLeavesThePopUp() throws Exception {
        SlidingMainActivity main = mainOfTheUserToVerify();
        // The carrier's menu sends the rewards entry's banner_info as null.
        SharedPreferences menu = main.getSharedPreferences("menu", Context.MODE_PRIVATE);
        JSONObject response = new JSONObject(menu.getString("menu_response", ""));
        JSONArray items = response.getJSONArray("data");
        for (int i = 0; i < items.length(); i++) {
            // The rewards entry is found by comparing its group_value_id with the MENU_REWARDS
            // value as text.
            if (String.valueOf(DralalixConfig.ConfigItem.MENU_REWARDS.getconfigItemValue()).equals(items.getJSONObject(i).getString("group_value_id"))) {
                items.getJSONObject(i).put("banner_info", JSONObject.NULL);
            }
        }
        // commit writes synchronously, so the Rewards fragment opened next reads the changed menu.
        menu.edit().putString("menu_response", response.toString()).commit();
        main.switchContent(new Rewards());
        waitFor("the pop-up", () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(shown -> shown.isShowing() && shown.findViewById(R.id.connect_devivce_tv) != null));
    }

    /** The user with the identity check left logs in; the main screen once the menu has come. */
    private static SlidingMainActivity mainOfTheUserToVerify() throws Exception {
        Intent start = TestSession.logInThroughScreens("verify@example.com", TestSession.PASSWORD);
        SlidingMainActivity main = Robolectric.buildActivity(SlidingMainActivity.class, start).setup().get();
        DralalixConfig config = new DralalixConfig();
        // The main screen is returned only once the menu that DralalixConfig reads has an item
        // with onboarding_flag set to 1.
        waitFor("the user's menu", () -> config.getMenuItems().stream().anyMatch(item -> "1".equals(item.getOnboarding_flag())));
        return main;
    }
}
