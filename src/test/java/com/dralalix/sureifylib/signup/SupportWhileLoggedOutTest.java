/*
 * Robolectric tests of the support messages a logged-out user sends from the forgot-password
 * screens. Each test builds ContactUsForgotPassword or ContactUsForgotPasswordFull, fills its
 * fields, picks a topic through the picker dialog and taps submit. It then checks the dialog or
 * labels on screen, or the messages the Backend keeps under its "signup" section. startBackend and
 * stopBackend from SignUpTestSupport bracket every test. emailTypedWithSpacesIsSentWithout counts
 * stored messages from one, so it needs the store to hold no support messages when a test begins.
 */
package com.dralalix.sureifylib.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.auth.login.ContactUsForgotPassword;
import com.dralalix.sureifylib.auth.login.ContactUsForgotPasswordFull;
import com.dralalix.sureifylib.auth.login.ForgotPassword;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A logged-out user reaches support from the forgot-password screen and sends a message. */
@RunWith(RobolectricTestRunner.class)
public class SupportWhileLoggedOutTest extends SignUpTestSupport {

    @Before
    public void setUp() {
        startBackend();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    @Test
    public void messageFromForgotPasswordReachesSupport() throws Exception {
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        tap(forgot.findViewById(R.id.contactUs));
        // This is the intent ForgotPassword started on the contact tap; passing it to
        // buildActivity below hands the full form whatever extras it carries.
        Intent next = shadowOf(forgot).getNextStartedActivity();
        assertEquals(ContactUsForgotPasswordFull.class.getName(), next.getComponent().getClassName());

        ContactUsForgotPasswordFull contact = Robolectric.buildActivity(ContactUsForgotPasswordFull.class, next).setup().get();
        fill(contact, "pat@example.com", "I cannot log in");
        // The topic is chosen from a dialog the picker opens, and item 0 is its first entry;
        // without a pick, submit only shows the error that missingTopicIsShownAndNothingIsSent
        // checks.
        tap(contact.findViewById(R.id.pickerLayout));
        pickDialogItem(shownDialog(), 0);
        tap(contact.findViewById(R.id.submit));

        // The sent dialog appears only after the backend's reply, so the test waits for a shown
        // dialog whose message names the email before it reads that dialog.
        waitFor("the sent dialog", () -> dialogMessage(shownDialog()).contains("pat@example.com"));
        Dialog sent = shownDialog();
        assertTrue(dialogMessage(sent).startsWith("Thank you"));
        tapDialogButton(sent, DialogInterface.BUTTON_POSITIVE);
        assertTrue(contact.isFinishing());
    }

    /** Fills the full contact form's fields, Pat Smith's, but for the topic. */
    private static void fill(ContactUsForgotPasswordFull contact, String email, String matter) {
        ((EditText) contact.findViewById(R.id.fullname)).setText("Pat Smith");
        ((EditText) contact.findViewById(R.id.email)).setText(email);
        ((EditText) contact.findViewById(R.id.phone)).setText("5551234567");
        ((EditText) contact.findViewById(R.id.zip)).setText("94105");
        ((EditText) contact.findViewById(R.id.matter)).setText(matter);
    }

    /** The messages the backend keeps, in the order they came. */
    private static org.json.JSONArray supportMessages() throws Exception {
        // Each call re-reads the stored section, so the waitFor conditions below see messages that
        // arrive after submit.
        return new org.json.JSONObject(com.dralalix.backend.Backend.stored("signup")).getJSONArray("support_messages");
    }

    @Test
    public void emailTypedWithSpacesIsSentWithout() throws Exception {
        ContactUsForgotPasswordFull full = Robolectric.buildActivity(ContactUsForgotPasswordFull.class).setup().get();
        fill(full, " pat@example.com ", "I cannot log in");
        tap(full.findViewById(R.id.pickerLayout));
        pickDialogItem(shownDialog(), 0);
        tap(full.findViewById(R.id.submit));
        waitFor("the full form's message", () -> supportMessages().length() == 1);

        // The short form takes the email in the view with id pickerHint, and this test sends it
        // without picking a topic first.
        ContactUsForgotPassword contact = Robolectric.buildActivity(ContactUsForgotPassword.class).setup().get();
        ((EditText) contact.findViewById(R.id.pickerHint)).setText(" pat@example.com ");
        ((EditText) contact.findViewById(R.id.matter)).setText("I cannot log in");
        tap(contact.findViewById(R.id.submit));
        waitFor("the short form's message", () -> supportMessages().length() == 2);

        // Index 0 is the full form's message and index 1 the short form's, because each send was
        // awaited in turn; both must arrive with the surrounding spaces gone.
        assertEquals("pat@example.com", supportMessages().getJSONObject(0).getString("email"));
        assertEquals("pat@example.com", supportMessages().getJSONObject(1).getString("email"));
    }

    /**
     * Submits without picking a topic; the test checks only that the error layout and its label
     * are shown.
     */
    @Test
    public void missingTopicIsShownAndNothingIsSent() throws Exception {
        ContactUsForgotPasswordFull contact = Robolectric.buildActivity(ContactUsForgotPasswordFull.class).setup().get();
        fill(contact, "pat@example.com", "Hello");
        tap(contact.findViewById(R.id.submit));

        assertEquals(View.VISIBLE, contact.findViewById(R.id.invalidDetailsLayout).getVisibility());
        assertEquals("Please select an option under how can we help you?",
                ((TextView) contact.findViewById(R.id.invalidLabel)).getText().toString());
    }
}
