/*
 * Drives the rewards screens against the backend that setUp starts, and checks both what the
 * screens show and what the backend keeps: the balance for user 1001 under stored("dashboard") and
 * redemptions under stored("rewards"). Helpers build the entry points: store opens
 * RewardsRedemption with the extras a store row passes, rewardsPage syncs the menu and hosts the
 * Rewards fragment, and redeem picks a card and confirms the dialog. Tests chain these helpers and
 * follow each started activity with next. keepAPausedList seeds an encrypted cached reply that the
 * screens draw before the fresh reply arrives, and refreshTurnedAwayKeepsTheList holds AsyncTask
 * work in a list so it runs at a chosen moment.
 */
package com.dralalix.sureifylib.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.slidemenu.rewards.Charity;
import com.dralalix.sureifylib.slidemenu.rewards.CharityConfirmation;
import com.dralalix.sureifylib.slidemenu.rewards.DashboardRewardsActivity;
import com.dralalix.sureifylib.slidemenu.rewards.DashboardRewardsConfirmation;
import com.dralalix.sureifylib.slidemenu.rewards.RewardsActivity;
import com.dralalix.sureifylib.slidemenu.rewards.RewardsConfirmation;
import com.dralalix.sureifylib.slidemenu.rewards.RewardsHistory;
import com.dralalix.sureifylib.slidemenu.rewards.Rewards;
import com.dralalix.sureifylib.slidemenu.rewards.RewardsRedemption;
import com.dralalix.sureifylib.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Redeeming a gift card: the Rewards page shows the balance and the stores, a store's cards come
 * from the stand-in, the redeemed card's points come off the balance, the confirmation shows its
 * code and the history lists it; a card the balance cannot cover is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class RedeemGiftCardTest extends MoneyTestSupport {

    @Before
    public void setUp() throws Exception {
        startBackendLoggedIn();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    /** The store screen as the rewards list opens it for a store. */
    private static RewardsRedemption store(int points) throws Exception {
        // The points extra sets the balance this screen offers cards against, which is why a
        // screen opened with 1250 still offers the $10 card after the real balance has dropped.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardsRedemption.class)
                .putExtra("id", "401").putExtra("image", "").putExtra("company_name", "Amazon.com")
                .putExtra("points", points).putExtra("description", "Amazon.com gift cards")
                .putExtra("tango_json", "{\"disclaimer\":\"\",\"terms\":\"No refunds.\"}");
        RewardsRedemption screen = Robolectric.buildActivity(RewardsRedemption.class, intent).setup().get();
        LinearLayout cards = screen.findViewById(R.id.cardsLayout);
        // The 1,250 points cover only the $10 card; the others ask for more points.
        waitFor("the store's cards", () -> all(cards, CheckBox.class).size() == 1
                && textView(cards, "Earn more points to get this reward.") != null);
        return screen;
    }

    /** The menu's Rewards page, the side menu synced first, as after log-in. */
    private static SlidingMainActivity rewardsPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new DralalixConfig().syncMenuConfig();
        // syncMenuConfig writes menu_response asynchronously; the empty default keeps this check
        // false until the reply has been stored.
        waitFor("the side menu", () -> !app.getSharedPreferences("menu", Context.MODE_PRIVATE).getString("menu_response", "").isEmpty());
        ActivityController<SlidingMainActivity> controller = Robolectric.buildActivity(SlidingMainActivity.class).create();
        // The Rewards fragment is switched in before start, so it attaches during the start,
        // resume and visible steps that follow.
        controller.get().switchContent(new Rewards());
        return controller.start().postCreate(null).resume().visible().get();
    }

    /**
     * Checks the card-th checkbox in the order all() finds them, then taps redeem and confirms.
     * This expects the redeem tap to have opened the confirmation as the latest dialog.
     */
    private static Dialog redeem(RewardsRedemption screen, int card) throws Exception {
        tap(all(screen.findViewById(R.id.cardsLayout), CheckBox.class).get(card));
        tap(screen.findViewById(R.id.redeemPoints));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.confirm));
        return dialog;
    }

    private static int balance() {
        // Reads the balance the backend keeps for user 1001, not the figure on screen, so asserts
        // on it show what the server actually deducted.
        return stored("dashboard").getAsJsonObject("users").getAsJsonObject("1001").get("points").getAsInt();
    }

    @Test
    public void aRedeemedCardTakesItsPointsAndIsListedInTheHistory() throws Exception {
        // The menu's Rewards page (the side menu synced first, as after log-in) shows the balance
        // and the stores; a store opens its cards.
        SlidingMainActivity main = rewardsPage();
        // The balance is shown with a grouping separator, so 1250 points appear as "1,250".
        waitFor("the balance and the stores", () -> textView(root(main), "1,250") != null && textView(root(main), "Amazon.com") != null);
        tap(clickable(textView(root(main), "Amazon.com")));
        RewardsRedemption screen = next(main, RewardsRedemption.class);
        waitFor("the store's cards", () -> all(screen.findViewById(R.id.cardsLayout), CheckBox.class).size() == 1);
        redeem(screen, 0);
        RewardsConfirmation confirmation = next(screen, RewardsConfirmation.class);
        // The $10 card costs 1000 points, the figure the refusal message in the next test quotes:
        // 1250 − 1000 = 250.
        assertEquals(250, balance());
        // The code is read back from the backend's redeemed record, so the check on the
        // confirmation screen does not depend on a fixed code.
        String code = stored("rewards").getAsJsonObject("redeemed").getAsJsonArray("1001").get(0).getAsJsonObject()
                .get("redemption_code").getAsString();
        waitFor("the card's code", () -> textView(root(confirmation), code) != null);

        RewardsHistory history = Robolectric.buildActivity(RewardsHistory.class,
                new Intent(RuntimeEnvironment.getApplication(), RewardsHistory.class).putExtra("type", "1")).setup().get();
        waitFor("the redeemed card in the history", () -> textView(root(history), "Amazon.com") != null);
    }

    @Test
    public void aCharityDonationFromTheRewardsPageEndsOnItsConfirmation() throws Exception {
        SlidingMainActivity main = rewardsPage();
        waitFor("the charity", () -> textView(root(main), "American Red Cross") != null);
        tap(clickable(textView(root(main), "American Red Cross")));
        RewardsRedemption screen = next(main, RewardsRedemption.class);
        waitFor("the charity's amounts", () -> all(screen.findViewById(R.id.cardsLayout), CheckBox.class).size() == 1);
        redeem(screen, 0);
        CharityConfirmation done = next(screen, CharityConfirmation.class);
        // The title is read from the intent that opened the confirmation, which shows that the
        // charity path passes its own title.
        assertEquals("Donation made!", done.getIntent().getStringExtra("title"));
    }

    @Test
    public void aCardTheBalanceNoLongerCoversIsRefused() throws Exception {
        RewardsRedemption first = store(1250);
        redeem(first, 0);
        next(first, RewardsConfirmation.class);
        assertEquals(250, balance());

        // A store screen opened before that redemption still offers the $10 card.
        RewardsRedemption stale = store(1250);
        // The stale screen still offers the card, so the refusal can only come from the server's
        // reply, and the balance check afterwards shows nothing was taken.
        redeem(stale, 0);
        waitFor("the refusal", () -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing()
                    && textView(latest.getWindow().getDecorView(), "You need 1000 points for this redemption but have 250") != null;
        });
        assertEquals(250, balance());
    }

    @Test
    public void theCharityListOpensWithTheBalance() throws Exception {
        // Here the points extra is a String, unlike the int that store passes, and it is shown
        // formatted right after setup with no wait.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Charity.class).putExtra("points", "1250");
        Charity charities = Robolectric.buildActivity(Charity.class, intent).setup().get();
        assertEquals("1,250", ((TextView) charities.findViewById(R.id.pointsActivity)).getText().toString());
    }

    /** The list kept from an earlier visit, when redeeming was paused for the user. */
    private static void keepAPausedList() {
        // Status "0" with a Paused message and no stores stands for the kept state in which
        // redeeming is paused.
        String paused = "{\"data\":{\"user_points\":{\"current_points\":\"1250\"},\"stores\":[],"
                + "\"redeemed_info\":{\"status\":\"0\",\"message_info\":{\"title\":\"Paused\",\"description\":\"\"}}}}";
        // The value is encrypted because the screens read this entry back through decryption, as
        // the refresh check below also does; commit writes it at once, before any screen is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("offlineDetails", Context.MODE_PRIVATE).edit()
                .putString("rewards", Utils.encrypt(paused)).commit();
    }

    @Test
    public void aStoreListNoLongerInactiveIsUnlockedByTheFreshReply() throws Exception {
        keepAPausedList();
        Context app = RuntimeEnvironment.getApplication();
        RewardsActivity store = Robolectric.buildActivity(RewardsActivity.class,
                new Intent(app, RewardsActivity.class).putExtra("type", "1")).setup().get();
        waitFor("the fresh list", () -> textView(root(store), "Amazon.com") != null);
        // The screen starts from the paused cached list; once the fresh reply lists stores, the
        // inactive overlay must be hidden.
        assertEquals(View.GONE, store.findViewById(R.id.dialogInactive).getVisibility());
    }

    @Test
    public void aRewardsPageNoLongerInactiveOpensTheHistoryAgain() throws Exception {
        keepAPausedList();
        SlidingMainActivity main = rewardsPage();
        waitFor("the fresh list", () -> textView(root(main), "Amazon.com") != null);
        assertEquals(View.GONE, main.findViewById(R.id.dialogInactive).getVisibility());
        // The history row must open RewardsHistory, so the paused state left no block on the row
        // once the fresh reply arrived.
        tap(main.findViewById(R.id.rewardsHistoryLayout));
        next(main, RewardsHistory.class);
    }

    @Test
    public void aRefreshAnsweredWithAnErrorKeepsTheDashboardStoreList() throws Exception {
        // The controller is kept so that the refresh can be triggered by pausing and resuming the
        // same activity.
        ActivityController<DashboardRewardsActivity> controller = Robolectric.buildActivity(DashboardRewardsActivity.class).setup();
        DashboardRewardsActivity store = controller.get();
        waitFor("the store list", () -> textView(root(store), "Amazon.com") != null);
        refreshTurnedAwayKeepsTheList(store, () -> controller.pause().resume());
    }

    @Test
    public void aRefreshAnsweredWithAnErrorKeepsTheRewardsPageStoreList() throws Exception {
        SlidingMainActivity main = rewardsPage();
        waitFor("the store list", () -> textView(root(main), "Amazon.com") != null);
        // The page opened again draws the cached list.
        refreshTurnedAwayKeepsTheList(main, () -> {
            main.switchContent(new Rewards());
            // Running the pending transaction inside the runnable makes the new fragment start its
            // requests while the executor is still being held.
            main.getSupportFragmentManager().executePendingTransactions();
        });
    }

    /**
     * Runs refresh with the server turning the requests it starts away with an error body (wrong
     * service credentials); the store list stays on screen and in the cache.
     */
    private static void refreshTurnedAwayKeepsTheList(Activity screen, Runnable refresh) {
        Context app = RuntimeEnvironment.getApplication();
        // A wrong service password stored under auth_password_key makes the server answer the
        // refresh's requests with an error body.
        app.getSharedPreferences("save_config_info", Context.MODE_PRIVATE).edit()
                .putString("auth_password_key", Utils.encrypt("wrong")).commit();
        List<Runnable> held = new ArrayList<>();
        // While this override is in place, AsyncTask work is added to held instead of being run,
        // so refresh only queues its requests.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        refresh.run();
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The requests run here, on the main thread, so their answers are handled when run returns.
        held.forEach(Runnable::run);
        assertTrue(textView(root(screen), "Amazon.com") != null);
        // The cache is decrypted and searched for the store name, showing the error reply did not
        // overwrite the cached list.
        assertTrue(Utils.decrypt(app.getSharedPreferences("offlineDetails", Context.MODE_PRIVATE).getString("rewards", "")).contains("Amazon.com"));
    }

    private static <T extends Activity> T confirmation(Class<T> type, String code) {
        // The code is placed in the JSON unescaped, so a code passed here must not contain quotes
        // or backslashes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("json_object_string", "{\"redemption_code\":\"" + code + "\"}");
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void aCodeIsShownUnlessItIsALinkAndALinkNoAppOpensKeepsTheScreen() throws Exception {
        // With checkActivities on, startActivity throws when no activity can handle the intent;
        // the link tap below must therefore be caught by the screen for it to stay open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (Class<? extends Activity> type : Arrays.asList(RewardsConfirmation.class, DashboardRewardsConfirmation.class)) {
            // "GIFThttp42" contains "http" but is not a link, so it must be shown as is; this
            // rules out a plain substring test.
            Activity plain = confirmation(type, "GIFThttp42");
            assertEquals("GIFThttp42", ((TextView) plain.findViewById(R.id.transactionId)).getText().toString());
            Activity link = confirmation(type, "https://example.com/claim/42");
            assertEquals("View code", ((TextView) link.findViewById(R.id.transactionId)).getText().toString());
            tap(link.findViewById(R.id.transactionId));
            assertFalse(link.isFinishing());
        }
    }

    @Test
    public void theDashboardConfirmationsCloseButtonClosesItWhereBackDoesNot() throws Exception {
        DashboardRewardsConfirmation done = confirmation(DashboardRewardsConfirmation.class, "1771-0FB7-D6AF");
        // Back is pressed first and must leave the screen open; only the close button finishes it.
        done.onBackPressed();
        assertFalse(done.isFinishing());
        tap(done.findViewById(R.id.close));
        assertTrue(done.isFinishing());
    }
}
