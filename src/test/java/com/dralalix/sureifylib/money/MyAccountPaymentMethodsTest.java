/*
 * Drives My Account's payment-method screens against the Backend, logged in with the payments
 * config synced, and checks the stored methods entry as well as the screens. Each child screen is
 * opened from a list, captured with next after its intent is peeked, and on finishing its result
 * goes back through returnTo. That list then starts a fresh copy of itself, which returnTo returns
 * and the next step uses. Other tests cover a field's info dialog closing while offline, a Save
 * tapped before the edit form's data has loaded, and a bank account whose bank name comes from its
 * routing number.
 */
package com.dralalix.sureifylib.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.autopay.view.ui.EditPaymentMethodActivity;
import com.dralalix.sureifylib.slidemenu.autopay.view.ui.MyAccountPaymentMethodsActivity;
import com.dralalix.sureifylib.slidemenu.autopay.view.ui.SelectPaymentMethodActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * My Account's payment methods: a card is added through the card form (a past expiry is refused
 * first), listed, edited and deleted, each step changing the stand-in's store.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAccountPaymentMethodsTest extends MoneyTestSupport {

    @Before
    public void setUp() throws Exception {
        startBackendLoggedIn();
        // The config decides which payment tabs show, so it must be synced before any screen here
        // is opened.
        syncPaymentsConfig();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    /**
     * Re-read on every call, so each check reflects the store after the latest request; "1001"
     * keys the seeded user's methods.
     */
    private static JsonArray methods() {
        return stored("payments").getAsJsonObject("methods").getAsJsonArray("1001");
    }

    /**
     * Scans the current methods by cardholder name and gives the first match, or null when none
     * matches.
     */
    private static JsonObject method(String cardholder) {
        // methods() is called again on each pass, re-reading and re-parsing the store every time;
        // this is harmless because the store does not change during the scan.
        for (int i = 0; i < methods().size(); i++) {
            JsonObject each = methods().get(i).getAsJsonObject();
            if (cardholder.equals(each.getAsJsonObject("details").get("cardholder_name").getAsString())) {
                return each;
            }
        }
        return null;
    }

    /** Hands the finished screen's result back to the list, which reopens itself with the outcome. */
    private static MyAccountPaymentMethodsActivity returnTo(MyAccountPaymentMethodsActivity list, Intent started, Activity done) throws Exception {
        waitFor(done.getClass().getSimpleName() + " to finish", done::isFinishing);
        // The result is routed with the peeked intent, so the list's result handler runs as it
        // would on a device.
        shadowOf(list).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        // The list restarts itself after a result, so the new instance is returned; callers must
        // use it, not the old one.
        return next(list, MyAccountPaymentMethodsActivity.class);
    }

    /**
     * Fills fields in order, one value per field; more values than fields would throw in get.
     */
    private static void type(List<EditText> fields, String... values) {
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
    }

    /** The saved payment methods, as My Account's payment information row opens them, with the seeded card shown. */
    private static MyAccountPaymentMethodsActivity savedMethods() throws Exception {
        MyAccountPaymentMethodsActivity list = Robolectric.buildActivity(MyAccountPaymentMethodsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAccountPaymentMethodsActivity.class)).setup().get();
        // The seeded cardholder name appearing means the list request has answered and been drawn.
        waitFor("the saved card", () -> textView(root(list), "Test User") != null);
        return list;
    }

    @Test
    public void aCardIsAddedListedEditedAndDeleted() throws Exception {
        MyAccountPaymentMethodsActivity list = savedMethods();

        // clickable climbs from the label to the ancestor that has the listener, because the text
        // view itself may not react to taps.
        tap(clickable(textView(root(list), "Add new payment")));
        Intent toAdd = shadowOf(list).peekNextStartedActivity();
        SelectPaymentMethodActivity add = next(list, SelectPaymentMethodActivity.class);
        waitFor("the card tab", () -> add.findViewById(R.id.addCardBtn).isShown());
        tap(add.findViewById(R.id.addCardBtn));
        // Five fields means the card form is fully built: name, number, expiry, security code and
        // nickname, in the order typed below.
        waitFor("the card form", () -> all(add.findViewById(R.id.displayLayout), EditText.class).size() == 5);
        List<EditText> fields = all(add.findViewById(R.id.displayLayout), EditText.class);
        // The expiry 0120 is January 2020, already passed, so Continue must be refused.
        type(fields, "Tess Traveller", "5555555555554444", "0120", "321", "Travel card");
        tap(add.findViewById(R.id.continueButton));
        assertEquals("Enter a valid expiry date (MM/YY) that has not passed",
                ((android.widget.TextView) add.findViewById(R.id.invalidLabel)).getText().toString());
        // Still one method means the refused form sent nothing to the Backend.
        assertEquals(1, methods().size());

        // The fields are looked up again, not reused, in case the form was rebuilt after the
        // failed Continue.
        fields = all(add.findViewById(R.id.displayLayout), EditText.class);
        fields.get(2).setText("");
        // The new expiry 1231 is stored as 12/31, as checked at 493.
        fields.get(2).setText("1231");
        tap(add.findViewById(R.id.continueButton));
        MyAccountPaymentMethodsActivity listed = returnTo(list, toAdd, add);
        JsonObject added = method("Tess Traveller");
        assertNotNull(added);
        // The card number is stored as plain digits and the expiry in MM/YY form.
        assertEquals("5555555555554444", added.getAsJsonObject("details").get("card_number").getAsString());
        assertEquals("12/31", added.getAsJsonObject("details").get("expiration_date").getAsString());
        waitFor("the added card in the list", () -> textView(root(listed), "Tess Traveller") != null);

        tap(clickable(textView(root(listed), "Tess Traveller")));
        Intent toEdit = shadowOf(listed).peekNextStartedActivity();
        EditPaymentMethodActivity edit = next(listed, EditPaymentMethodActivity.class);
        waitFor("the filled card form", () -> all(edit.findViewById(R.id.editPaymentLayout), EditText.class).size() == 5);
        // The first field of the edit form is the cardholder name, filled in from the stored
        // method.
        EditText name = all(edit.findViewById(R.id.editPaymentLayout), EditText.class).get(0);
        assertEquals("Tess Traveller", name.getText().toString());
        name.setText("Tess Holiday");
        // Save is on screen
        assertTrue(edit.findViewById(R.id.saveDetails).getGlobalVisibleRect(new android.graphics.Rect()));
        tap(edit.findViewById(R.id.saveDetails));
        MyAccountPaymentMethodsActivity edited = returnTo(listed, toEdit, edit);
        assertNotNull(method("Tess Holiday"));
        // The rename replaced the old name in place instead of adding a second entry.
        assertEquals(null, method("Tess Traveller"));
        waitFor("the renamed card in the list", () -> textView(root(edited), "Tess Holiday") != null);

        tap(clickable(textView(root(edited), "Tess Holiday")));
        Intent toDelete = shadowOf(edited).peekNextStartedActivity();
        EditPaymentMethodActivity delete = next(edited, EditPaymentMethodActivity.class);
        waitFor("the card form", () -> all(delete.findViewById(R.id.editPaymentLayout), EditText.class).size() == 5);
        tap(delete.findViewById(R.id.deletePaymentMethodTextView));
        // Delete asks for confirmation in an AlertDialog, and its positive button confirms.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        MyAccountPaymentMethodsActivity left = returnTo(edited, toDelete, delete);
        assertEquals(null, method("Tess Holiday"));
        // Back to the single seeded method.
        assertEquals(1, methods().size());
        waitFor("the list without the card", () -> textView(root(left), "Test User") != null);
        assertTrue(textView(root(left), "Tess Holiday") == null);
    }

    /** Offline, the close icon still closes a field's info (the card form's security code). */
    @Test
    public void aFieldsInfoClosesOffline() throws Exception {
        MyAccountPaymentMethodsActivity list = savedMethods();
        tap(clickable(textView(root(list), "Add new payment")));
        SelectPaymentMethodActivity add = next(list, SelectPaymentMethodActivity.class);
        waitFor("the card tab", () -> add.findViewById(R.id.addCardBtn).isShown());
        tap(add.findViewById(R.id.addCardBtn));
        waitFor("the card form", () -> all(add.findViewById(R.id.displayLayout), EditText.class).size() == 5);
        // A null active network makes the app see no connection from here on.
        shadowOf((ConnectivityManager) add.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Only the shown info icon of the security code field is taken; findFirst().get() throws
        // if none is visible.
        View infoIcon = all(add.findViewById(R.id.displayLayout), ImageView.class).stream()
                .filter(icon -> icon.getId() == R.id.personInfoImageview && icon.isShown()).findFirst().get();
        tap(infoIcon);
        Dialog info = ShadowDialog.getLatestDialog();
        tap(info.findViewById(R.id.img_close));
        // The dialog closes without any network request being needed.
        assertFalse(info.isShowing());
    }

    @Test
    public void saveTappedWhileTheEditFormLoadsKeepsTheScreen() throws Exception {
        MyAccountPaymentMethodsActivity list = savedMethods();
        tap(clickable(textView(root(list), "Test User")));
        // The form's screens are held back, so Save is tapped while they load.
        List<Runnable> held = new ArrayList<>();
        // From here AsyncTask work is queued into held instead of running, so the form's data
        // cannot arrive before Save is tapped.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        EditPaymentMethodActivity edit = next(list, EditPaymentMethodActivity.class);
        tap(edit.findViewById(R.id.saveDetails));
        // Passing null restores the normal executor before the queued tasks are released.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The held tasks run on the real pool, so the form loads after the early Save tap.
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        waitFor("the filled card form", () -> all(edit.findViewById(R.id.editPaymentLayout), EditText.class).size() == 5);
        // The seeded name filling the form means the screen survived the early Save and is still
        // loading normally.
        assertEquals("Test User", all(edit.findViewById(R.id.editPaymentLayout), EditText.class).get(0).getText().toString());
    }

    @Test
    public void aBankAccountIsAddedWithTheBankOfItsRoutingNumber() throws Exception {
        MyAccountPaymentMethodsActivity list = savedMethods();
        tap(clickable(textView(root(list), "Add new payment")));
        Intent toAdd = shadowOf(list).peekNextStartedActivity();
        SelectPaymentMethodActivity add = next(list, SelectPaymentMethodActivity.class);
        // The bank account form is the first tab outside the policies flow.
        waitFor("the bank form", () -> all(add.findViewById(R.id.displayLayout), EditText.class).size() == 3);
        List<EditText> fields = all(add.findViewById(R.id.displayLayout), EditText.class);
        fields.get(0).setText("021000021");
        // The bank name is looked up and shown once the routing number is complete.
        waitFor("the bank of the routing number", () -> textView(root(add), "JPMorgan Chase Bank") != null);
        // Another number of the same length replaces the bank shown.
        fields.get(0).setText("026009593");
        waitFor("the other bank", () -> textView(root(add), "Bank of America") != null);
        // The first bank's name is gone, so the lookup replaces the shown bank rather than adding
        // another one.
        assertEquals(null, textView(root(add), "JPMorgan Chase Bank"));
        // subList(1, 3) covers fields 1 and 2, so the routing number in field 0 is left alone.
        type(fields.subList(1, 3), "123456789", "Household");
        tap(add.findViewById(R.id.continueButton));
        MyAccountPaymentMethodsActivity listed = returnTo(list, toAdd, add);
        // Index 1 is the new account, appended after the seeded card.
        JsonObject details = methods().get(1).getAsJsonObject().getAsJsonObject("details");
        assertEquals("026009593", details.get("routing_number").getAsString());
        assertEquals("Bank of America", details.get("financial_institution_name").getAsString());
        // No account type was chosen, so Checking comes from the form's default.
        assertEquals("Checking", details.get("account_type").getAsString());
        waitFor("the bank account in the list", () -> textView(root(listed), "Household") != null);
    }
}
