/*
 * Drives the Payments page of SlidingMainActivity against the Backend that MoneyTestSupport starts
 * with the seeded user logged in, and checks each outcome both on screen and in the Backend's
 * stored payments entry. Screens open by tapping and are captured with next, which pops the
 * started intent. Flows that hand a result back therefore peek that intent first, then pass it
 * with the finished screen's result code and intent to returnTo or receiveResult. One test instead
 * captures the raw DELETE that both HTTPMethods classes send to a loopback HttpServer, and another
 * stops the Backend so EditCard's calls get no reply.
 */
package com.dralalix.sureifylib.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.robolectric.RuntimeEnvironment;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.slidemenu.payments.AddCard;
import com.dralalix.sureifylib.slidemenu.payments.DeliverBy;
import com.dralalix.sureifylib.slidemenu.payments.EditCard;
import com.dralalix.sureifylib.slidemenu.payments.MakePayment;
import com.dralalix.sureifylib.slidemenu.payments.ThanksPaymentDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The payments screen (the policy services' Payments page): the user's cards are listed, a card is
 * added, made the default and removed, a bank account is added through the bank fields alone, each in the stand-in's store; a premium payment goes to the
 * billing stand-in, which answers unpaid, and the screen says so.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyPaymentsTest extends MoneyTestSupport {

    @Before
    public void setUp() throws Exception {
        // Each test starts from a freshly started Backend, so stored card counts such as the
        // single seeded card hold at the start of every test.
        startBackendLoggedIn();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    /**
     * Cards are read from the store again on every call, so a later call sees what the app changed
     * in between; "1001" is the key the seeded user's cards are kept under.
     */
    private static JsonArray cards() {
        return stored("payments").getAsJsonObject("cards").getAsJsonArray("1001");
    }

    /** The main screen on the Payments page, as the policy screens open it. */
    private static SlidingMainActivity payments() throws Exception {
        // The "page_number" extra set to "5" opens the Payments page, and setup() runs the
        // activity through create, start and resume before the wait.
        SlidingMainActivity main = Robolectric.buildActivity(SlidingMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SlidingMainActivity.class).putExtra("page_number", "5")).setup().get();
        // The seeded card's masked row appearing means the page's background card request has
        // answered and been drawn.
        waitFor("the saved card", () -> textView(root(main), "****-****-****-4242") != null);
        return main;
    }

    /** Taps the dialog's button that has the id, in the latest dialog. */
    private static void tapInDialog(int id) throws Exception {
        // The dialog must be showing and the button both present and shown, because a dialog found
        // before it is drawn, or a stale earlier one, would make the tap hit nothing.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null && ShadowDialog.getLatestDialog().findViewById(id).isShown());
        tap(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** Hands the result back; the Payments page then opens afresh and lists the cards again. */
    private static void returnTo(SlidingMainActivity main, Intent started, Activity done) throws Exception {
        // The result code and intent are read only after the screen finishes, since they are final
        // by then.
        waitFor(done.getClass().getSimpleName() + " to finish", done::isFinishing);
        // The fragment is captured before the result is delivered, so the wait below can tell a
        // newly created Payments fragment from the old one.
        Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        shadowOf(main).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        waitFor("the cards listed afresh", () -> {
            Fragment now = main.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
            // Id 0 is the first card row's EDIT button, so finding it means the new fragment has
            // listed at least one card.
            return now != before && now.getView() != null && now.getView().findViewById(0) != null;
        });
    }

    @Test
    public void aCardIsAddedMadeTheDefaultAndRemoved() throws Exception {
        // The store starts with one card, 4242, which is the default.
        SlidingMainActivity main = payments();

        tap(main.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_img));
        // The intent is peeked, not popped, because next() pops it and returnTo later needs the
        // same intent to route the result.
        Intent toAdd = shadowOf(main).peekNextStartedActivity();
        AddCard add = next(main, AddCard.class);
        ((EditText) add.findViewById(R.id.card_number_edit)).setText("5555555555554444");
        ((EditText) add.findViewById(R.id.cvv_number)).setText("321");
        ((EditText) add.findViewById(R.id.term_value)).setText("12/31");
        tap(add.findViewById(R.id.save_changes));
        tapInDialog(R.id.thanks);
        // Two cards means the seeded one plus the added one, and the added card is appended at
        // index 1.
        assertEquals(2, cards().size());
        JsonObject added = cards().get(1).getAsJsonObject();
        assertEquals("4444", added.get("last4").getAsString());
        // A newly added card does not take the default away from the existing one.
        assertFalse(added.get("default").getAsBoolean());
        returnTo(main, toAdd, add);
        waitFor("the added card", () -> textView(root(main), "****-****-****-4444") != null);

        // The new card's row (its EDIT button has the row's index as its id).
        tap(main.findViewById(1));
        // Peeked before next() for the same reason as the add flow, so the result can be routed
        // back.
        Intent toDefault = shadowOf(main).peekNextStartedActivity();
        EditCard makeDefault = next(main, EditCard.class);
        tap(makeDefault.findViewById(R.id.default_payment));
        tapInDialog(R.id.thanks);
        // Making index 1 the default also clears the flag on index 0, so only one card is the
        // default.
        assertTrue(cards().get(1).getAsJsonObject().get("default").getAsBoolean());
        assertFalse(cards().get(0).getAsJsonObject().get("default").getAsBoolean());
        returnTo(main, toDefault, makeDefault);

        tap(main.findViewById(1));
        Intent toRemove = shadowOf(main).peekNextStartedActivity();
        EditCard remove = next(main, EditCard.class);
        tap(remove.findViewById(R.id.remove_payment));
        // Removal first asks for confirmation with the okay button, and only then shows the thanks
        // dialog.
        tapInDialog(R.id.okay);
        tapInDialog(R.id.thanks);
        assertEquals(1, cards().size());
        assertEquals("4242", cards().get(0).getAsJsonObject().get("last4").getAsString());
        // Once the default 4444 card is removed, the remaining 4242 card is the default again, as
        // the store shows.
        assertTrue(cards().get(0).getAsJsonObject().get("default").getAsBoolean());
        returnTo(main, toRemove, remove);
        // Both conditions are checked together, so an empty list, which also lacks 4444, does not
        // pass.
        waitFor("the list without the card", () -> textView(root(main), "****-****-****-4444") == null
                && textView(root(main), "****-****-****-4242") != null);
    }

    /** The removal's DELETE, as Payments sends it, carries its form (both HTTP clients send it alike). */
    @Test
    public void theRemovalSendsItsForm() throws Exception {
        // Requests arrive on the server's own thread, so a thread-safe list collects them.
        List<String> received = new CopyOnWriteArrayList<>();
        // Port 0 takes any free port on the loopback address, and the URL below reads the port
        // back from the server.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Only the body's first line is kept, which is enough for a single-line form body; it
            // is stored after the method name.
            received.add(exchange.getRequestMethod() + " " + new BufferedReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).readLine());
            // Every request gets the same 200 reply with a JSON data message, so neither client
            // sees an error.
            byte[] reply = "{\"data\":{\"message\":\"Payment method removed\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v2/users/cards/card_5001";
            HashMap<String, String> form = new HashMap<>();
            form.put("access_token", "token-1");
            // The http and transport packages each have their own HTTPMethods; each gets its own
            // copy of the form, so whatever one client adds to its map cannot leak into the
            // other's request.
            new com.dralalix.sureifylib.http.HTTPMethods(RuntimeEnvironment.getApplication()).DELETE(url, new HashMap<>(form));
            new com.dralalix.sureifylib.transport.HTTPMethods(RuntimeEnvironment.getApplication()).DELETE(url, new HashMap<>(form));
        } finally {
            // Stopped in finally, so a failing call does not leave the port bound for later tests.
            server.stop(0);
        }
        // The expected body holds service fields that the test never put in the form, so the
        // clients must add them ahead of access_token.
        String sent = "DELETE service_username=dralalix-app&service_password=svc-7Rk2pQ&access_token=token-1";
        // Two identical entries, in call order, prove that both clients send a DELETE with a body
        // and encode it the same way.
        assertEquals(Arrays.asList(sent, sent), received);
    }

    @Test
    public void theBankTypeShowsOnlyTheBankFieldsAndABankIsSaved() throws Exception {
        // Only the add screen is needed here, so no intent is peeked and no result is handed back.
        SlidingMainActivity main = payments();
        tap(main.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_img));
        AddCard add = next(main, AddCard.class);
        // The card type is selected at first, so card fields show and bank fields stay hidden.
        assertTrue(add.findViewById(R.id.card_number_edit).isShown());
        assertFalse(add.findViewById(R.id.routing_no_edit).isShown());
        ((Spinner) add.findViewById(R.id.choose_type)).setSelection(1);
        // Idling the looper lets the spinner's selection listener run before the fields'
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(add.findViewById(R.id.card_number_edit).isShown());
        assertTrue(add.findViewById(R.id.routing_no_edit).isShown());
        ((EditText) add.findViewById(R.id.routing_no_edit)).setText("021000021");
        ((EditText) add.findViewById(R.id.account_no_edit)).setText("000123456789");
        tap(add.findViewById(R.id.savings));
        tap(add.findViewById(R.id.save_changes));
        tapInDialog(R.id.thanks);
        JsonObject bank = cards().get(1).getAsJsonObject();
        // The bank name was never typed, so the app must take it from the routing number it looked
        // up.
        assertEquals("JPMorgan Chase Bank", bank.get("bank_name").getAsString());
        assertEquals(AddCard.SAVINGS, bank.get("account_holder_type").getAsString());
    }

    @Test
    public void aPremiumPaymentIsAnsweredUnpaid() throws Exception {
        SlidingMainActivity main = payments();
        // The policy's history has an unpaid bill, which turns on "make payment".
        View makePayment = main.findViewById(R.id.make_payment);
        // The button exists from the start, but its click listener is set only after the policy
        // history loads, so the wait is on the listener.
        waitFor("make payment to be on", makePayment::hasOnClickListeners);
        tap(makePayment);
        MakePayment pay = next(main, MakePayment.class);
        // The last four digits of the paying card appearing means MakePayment has loaded the
        // cards.
        waitFor("the paying card", () -> textView(root(pay), "4242") != null);

        tap(pay.findViewById(R.id.choose_date));
        // Peeked before next() pops it, so the DeliverBy result can be routed back to MakePayment.
        Intent toDate = shadowOf(pay).peekNextStartedActivity();
        DeliverBy deliverBy = next(pay, DeliverBy.class);
        // The view with id 2 is tapped; DeliverBy then finishes with its result.
        tap(deliverBy.findViewById(2));
        waitFor("DeliverBy to finish", deliverBy::isFinishing);
        shadowOf(pay).receiveResult(toDate, shadowOf(deliverBy).getResultCode(), shadowOf(deliverBy).getResultIntent());

        // Hold to pay: the hold must last until the bar is full.
        TextView hold = pay.findViewById(R.id.hold_to_pay_text);
        // Down time and event time are both set to now, so the event is a press that begins at the
        // current clock.
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent and no ACTION_UP follows, so the press stays held while the
        // clock advances.
        hold.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // 2600 ms of looper time pass while holding; a shorter hold would end before the bar fills
        // and no payment would be sent.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        waitFor("the billing service's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Payment not completed: the billing service reports the premium unpaid", ShadowToast.getTextOfLatestToast());
        // The unpaid answer shows only a toast, with no thanks dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ThanksPaymentDialog);
    }

    @Test
    public void aMakeDefaultOrRemoveThatGetsNoReplyHandsTheFailCodeBack() throws Exception {
        // The extras describe the seeded card as not the default, the state EditCard reads when it
        // opens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditCard.class).putExtra("selected_card_id", "card_5001")
                .putExtra("last4", "4242").putExtra("object", "card").putExtra("default", false);
        // Both screens are built and set up while the Backend still runs, so their startup
        // completes normally.
        EditCard makeDefault = Robolectric.buildActivity(EditCard.class, intent).setup().get();
        EditCard remove = Robolectric.buildActivity(EditCard.class, intent).setup().get();
        // With the Backend stopped, both requests below fail to connect and get no reply.
        stopBackend();
        tap(makeDefault.findViewById(R.id.default_payment));
        waitFor("EditCard to finish", makeDefault::isFinishing);
        // The make-default failure finishes the screen with its own fail code.
        assertEquals(EditCard.RESULT_DEFAULT_FAIL, shadowOf(makeDefault).getResultCode());
        tap(remove.findViewById(R.id.remove_payment));
        tapInDialog(R.id.okay);
        waitFor("EditCard to finish", remove::isFinishing);
        // The remove failure uses a different code from the default failure, so the caller can
        // tell the two apart.
        assertEquals(EditCard.RESULT_DELETE_FAIL, shadowOf(remove).getResultCode());
    }
}
