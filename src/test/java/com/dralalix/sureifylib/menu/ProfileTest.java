/*
 * Robolectric tests that drive the profile screens against the Backend test server. Each test
 * either opens MyAccountFragment through openFromMenu or builds an editor activity directly, types
 * into its fields and taps, then polls with waitUntil until the views or Backend.stored data show
 * the outcome. Screens started for a result are built by hand from the intent the caller recorded,
 * and their result is fed back with receiveResult, so the caller's own result handling runs. Some
 * tests stop the backend or hold async tasks to reach the failure and rotation paths, and some
 * first change flags in the shared DralalixLib application config.
 */
package com.dralalix.sureifylib.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralalix.backend.Backend;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.TestSession;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.host.FacebookApp;
import com.dralalix.sureifylib.slidemenu.profile.view.ui.EditUserInfoActivity;
import com.dralalix.sureifylib.slidemenu.profile.view.ui.MyAccountFragment;
import com.dralalix.sureifylib.slidemenu.profile.view.ui.UpdatePasswordActivity;
import com.dralalix.sureifylib.slidemenu.profile.view.ui.VerifyEmailActivity;
import com.facebook.AccessToken;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends MenuTestBase {

    @Test
    public void editedPhoneNumberShowsInTheProfile() throws Exception {
        // The profile loads asynchronously, so waiting for the username to read Test User keeps
        // the test from reading or editing fields before the seeded user's data has filled the
        // screen.
        SlidingMainActivity main = openFromMenu(new MyAccountFragment());
        TextView phone = main.findViewById(R.id.phoneNumber);
        waitUntil(() -> "Test User".contentEquals(((TextView) main.findViewById(R.id.username)).getText()));

        tap(main.findViewById(R.id.editPhoneIcon));
        // Robolectric records activities started for a result instead of starting them; the
        // recorded entry holds the intent that the editor is built from and that receiveResult
        // later matches.
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(EditUserInfoActivity.class.getName(), edit.intent.getComponent().getClassName());
        EditUserInfoActivity editor = Robolectric.buildActivity(EditUserInfoActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.editedEmail)).setText("(555) 123-4567");
        tap(editor.findViewById(R.id.saveDetails));
        // The editor finishes itself once its save is accepted, so isFinishing marks the end of
        // its request, and the result code is set by then.
        waitUntil(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // Passing the editor's result intent back to main runs main's result handling, and that
        // handling is what updates the phone view; without this step the new number never reaches
        // the profile.
        shadowOf(main).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        waitUntil(() -> "(555) 123-4567".contentEquals(phone.getText()));
    }

    @Test
    public void phoneNumberTypedInPlaceIsSaved() throws Exception {
        SlidingMainActivity main = openFromMenu(new MyAccountFragment());
        TextView phone = main.findViewById(R.id.phoneNumber);
        waitUntil(() -> "Test User".contentEquals(((TextView) main.findViewById(R.id.username)).getText()));
        EditText field = main.findViewById(R.id.phoneNumberEdit);
        // Setting the text and pressing Done on the keyboard saves the number in place, without
        // opening the editor screen.
        field.setText("5551234567");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Captured right after the action, this is the progress dialog the save opened, and the
        // later checks compare against this exact dialog.
        android.app.Dialog spinner = ShadowDialog.getLatestDialog();
        waitUntil(() -> !spinner.isShowing());
        // The backend stores the digits as typed, 5551234567, while the view shows the same number
        // formatted as (555) 123-4567.
        assertEquals("5551234567", JsonParser.parseString(Backend.stored("users")).getAsJsonArray().get(0)
                .getAsJsonObject().get("phone_number").getAsString());
        assertEquals("(555) 123-4567", phone.getText().toString());

        // with no reply, the technical difficulties alert takes the spinner's place
        Backend.stop();
        field.setText("");
        field.setText("5559876543");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The backend is stopped, so the request gets no reply. The wait ends only when an alert
        // other than the captured spinner is showing.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != spinner && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(main.getString(R.string.tech_difficulties), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Idling the main looper runs any queued dismissal, so the spinner's state is settled
        // before it is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!spinner.isShowing());
    }

    @Test
    public void dismissedPhoneChangePromptLeavesNoSpinner() throws Exception {
        // With enable_email_phone_alert set to 1, the editor asks for confirmation before it saves
        // a changed phone number.
        DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().put("enable_email_phone_alert", "1");
        // The phone extra holds the current number; entering a different one is what makes the
        // prompt appear.
        EditUserInfoActivity editor = Robolectric.buildActivity(EditUserInfoActivity.class,
                new Intent().putExtra("phone", "(555) 000-1111")).setup().get();
        ((EditText) editor.findViewById(R.id.editedEmail)).setText("(555) 123-4567");
        tap(editor.findViewById(R.id.saveDetails));
        // The prompt is cancelled instead of confirmed, and that is the path under test.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Every dialog shown during the test is checked, not only the latest, so a spinner left
        // open behind the cancelled prompt fails the assertion.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
    }

    @Test
    public void wrongCurrentPasswordShowsTheServersError() throws Exception {
        UpdatePasswordActivity screen = Robolectric.buildActivity(UpdatePasswordActivity.class, new Intent()).setup().get();
        ((EditText) screen.findViewById(R.id.currentPassword)).setText("not-my-password");
        ((EditText) screen.findViewById(R.id.newPassword)).setText("NewPassw0rd");
        ((EditText) screen.findViewById(R.id.confirmNewPassword)).setText("NewPassw0rd");
        // The server rejects the wrong current password. The wait also requires a non-empty
        // message, so an alert that is still empty does not end it early.
        tap(screen.findViewById(R.id.saveDetails));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().length() > 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The alert carries the server's error text as it arrives.
        assertEquals("The current password is incorrect.", shadowOf(dialog).getMessage().toString());
        // A rejected change keeps the screen open so the user can try again.
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void passwordScreenRotatedDuringItsRequestLeavesNoSpinner() throws Exception {
        // The controller is kept so the test can recreate the activity later, as a rotation would.
        ActivityController<UpdatePasswordActivity> controller = Robolectric.buildActivity(UpdatePasswordActivity.class, new Intent()).setup();
        UpdatePasswordActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.currentPassword)).setText("Passw0rd!");
        ((EditText) screen.findViewById(R.id.newPassword)).setText("NewPassw0rd");
        ((EditText) screen.findViewById(R.id.confirmNewPassword)).setText("NewPassw0rd");
        // the request waits behind this task until the screen is gone
        CountDownLatch held = TestSession.holdAsyncTasks();
        tap(screen.findViewById(R.id.saveDetails));
        // The spinner is already showing right after the tap, while the held request has not yet
        // run.
        android.app.Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        // Recreating destroys the screen that owns the spinner before its request has finished.
        controller.recreate();
        // Releasing the latch lets the request complete after the original screen is gone; its
        // completion must not leave that screen's spinner showing.
        held.countDown();
        assertTrue(!spinner.isShowing());
    }

    @Test
    public void passwordChangeWithoutAReplyShowsTechnicalDifficulties() throws Exception {
        UpdatePasswordActivity screen = Robolectric.buildActivity(UpdatePasswordActivity.class, new Intent()).setup().get();
        ((EditText) screen.findViewById(R.id.currentPassword)).setText("Passw0rd!");
        ((EditText) screen.findViewById(R.id.newPassword)).setText("NewPassw0rd");
        ((EditText) screen.findViewById(R.id.confirmNewPassword)).setText("NewPassw0rd");
        // With the backend stopped, the password request gets no reply, and the screen reports
        // this with the tech_difficulties string.
        Backend.stop();
        tap(screen.findViewById(R.id.saveDetails));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().length() > 0);
        assertEquals(screen.getString(R.string.tech_difficulties), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        UpdatePasswordActivity screen = Robolectric.buildActivity(UpdatePasswordActivity.class, new Intent()).setup().get();
        ((EditText) screen.findViewById(R.id.currentPassword)).setText("Passw0rd!");
        ((EditText) screen.findViewById(R.id.newPassword)).setText("NewPassw0rd");
        ((EditText) screen.findViewById(R.id.confirmNewPassword)).setText("NewPassw0rd");
        tap(screen.findViewById(R.id.saveDetails));
        // A successful change finishes the screen with RESULT_OK and a banner_text extra for the
        // caller to display.
        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Your password has been updated.", shadowOf(screen).getResultIntent().getStringExtra("banner_text"));

        // the app's login with the new password reaches the next screen
        assertNotNull(TestSession.logInThroughScreens(TestSession.EMAIL, "NewPassw0rd"));
    }

    @Test
    public void newEmailIsVerifiedWithTheOneTimeCodeAndShown() throws Exception {
        SlidingMainActivity main = openFromMenu(new MyAccountFragment());
        TextView email = main.findViewById(R.id.emailValue);
        // The seeded account's email has to be on screen before the edit starts.
        waitUntil(() -> "test@example.com".contentEquals(email.getText()));
        tap(main.findViewById(R.id.editEmailIcon));
        // A one-element array lets the lambda hand back the entry it found, because a lambda can
        // only capture effectively final locals.
        ShadowActivity.IntentForResult[] verify = new ShadowActivity.IntentForResult[1];
        // The started entry may not be recorded at once, so the test polls for it; each call to
        // getNextStartedActivityForResult consumes the entry it returns.
        waitUntil(() -> (verify[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
        assertEquals(VerifyEmailActivity.class.getName(), verify[0].intent.getComponent().getClassName());
        VerifyEmailActivity screen = Robolectric.buildActivity(VerifyEmailActivity.class, verify[0].intent).setup().get();
        EditText otp = screen.findViewById(R.id.otp);

        // 12345x is not a valid code, so the screen shows its invalid-details layout instead of
        // moving on.
        otp.setText("12345x");
        tap(screen.findViewById(R.id.verifyLabel));
        waitUntil(() -> screen.findViewById(R.id.invalidDetailsLayout).getVisibility() == View.VISIBLE);
        assertEquals("The code is not valid. Please try again.", ((TextView) screen.findViewById(R.id.invalidLabel)).getText().toString());

        // the code the backend "sent" by email
        String code = JsonParser.parseString(Backend.stored("menu")).getAsJsonObject()
                .getAsJsonObject("email_codes").getAsJsonObject("1001").get("code").getAsString();
        // This is the code read from the backend's email_codes for user 1001, so the verification
        // succeeds.
        otp.setText(code);
        tap(screen.findViewById(R.id.verifyLabel));
        ShadowActivity.IntentForResult[] edit = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (edit[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);
        // Once the code is verified, the screen opens the editor and passes the current email as
        // an extra.
        assertEquals("test@example.com", edit[0].intent.getStringExtra("email"));
        EditUserInfoActivity editor = Robolectric.buildActivity(EditUserInfoActivity.class, edit[0].intent).setup().get();
        ((EditText) editor.findViewById(R.id.editedEmail)).setText("new.address@example.com");
        tap(editor.findViewById(R.id.saveDetails));
        waitUntil(editor::isFinishing);

        // Handing the editor's result to the verify screen makes that screen finish with a result
        // of its own.
        shadowOf(screen).receiveResult(edit[0].intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertTrue(screen.isFinishing());
        // The verify screen's result code and intent are relayed to main, which completes the
        // chain from editor to verify screen to main that updates the email view.
        shadowOf(main).receiveResult(verify[0].intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitUntil(() -> "new.address@example.com".contentEquals(email.getText()));
    }

    @Test
    public void pickedPhotoIsUploaded() throws Exception {
        // The permission is granted up front, so the gallery path does not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SlidingMainActivity main = openFromMenu(new MyAccountFragment());
        waitUntil(() -> "Test User".contentEquals(((TextView) main.findViewById(R.id.username)).getText()));
        // Tapping the account header opens the photo source dialog, and its gallery row starts an
        // ACTION_GET_CONTENT pick.
        tap(main.findViewById(R.id.myAccountLayout));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.galleryLayout));
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // the gallery hands back a picture of its own provider
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // A 300 by 300 solid blue bitmap, compressed to PNG, gives the upload real image bytes to
        // read.
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://gallery.test/images/1");
        // Robolectric's content resolver serves these PNG bytes whenever the app opens the picture
        // URI.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png.toByteArray()));
        // Returning the URI as the pick's data is what starts the app's read and upload of the
        // picture.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // The upload is complete once the users store holds the photo path for user 1001.
        waitUntil(() -> Backend.stored("users").contains("/users/1001/photo.png"));
        String sent = JsonParser.parseString(Backend.stored("menu")).getAsJsonObject()
                .getAsJsonObject("photos").getAsJsonObject("1001").get("image").getAsString();
        // The image is sent as base64 text. The MIME decoder tolerates line breaks, and a
        // non-empty decode shows that image bytes were sent.
        assertTrue(Base64.getMimeDecoder().decode(sent).length > 0);
        // opened again, the profile shows the picture at that URL, not its placeholder
        ImageView photo = openFromMenu(new MyAccountFragment()).findViewById(R.id.profilePic);
        // A BitmapDrawable in the view means an image was loaded into it.
        waitUntil(() -> photo.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void mainScreenTitleNamesTheScreenOpenedFromThePictureOrAPush() throws Exception {
        // Settings is opened first, so the toolbar title changes only because of the profile
        // picture tap.
        SlidingMainActivity main = openFromMenu(new com.dralalix.sureifylib.slidemenu.settings.Settings());
        tap(main.findViewById(R.id.menuProfilePic));
        assertEquals("Profile", main.customToolbarTitle.getText().toString());

        // a challenge push opens the main screen on Challenges
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SlidingMainActivity.class).putExtra("challenge_id", "301");
        // The challenge_id extra alone decides which screen the main activity opens at start-up.
        SlidingMainActivity pushed = Robolectric.buildActivity(SlidingMainActivity.class, push).setup().get();
        assertEquals("Challenges", pushed.customToolbarTitle.getText().toString());
    }

    @Test
    public void facebookConnectIsStoredAndShown() throws Exception {
        // With enable_facebook set to 1, the account screen offers the connect row.
        DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().put("enable_facebook", "1");
        SlidingMainActivity main = openFromMenu(new MyAccountFragment());
        waitUntil(() -> "Test User".contentEquals(((TextView) main.findViewById(R.id.username)).getText()));
        tap(main.findViewById(R.id.connectToFacebookLayout));
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        // The recorded intent must be the Facebook login screen; the result built by
        // FacebookApp.signIn is then handed back as that screen's reply.
        assertTrue(FacebookApp.isLoginScreen(login.intent));
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, FacebookApp.signIn(login.intent));

        // the token goes to the backend, and the Graph "me" request names the person
        TextView state = main.findViewById(R.id.connectToFacebook);
        waitUntil(() -> "Connected".contentEquals(state.getText()));
        assertEquals("Connected as : Test User", ShadowToast.getTextOfLatestToast());
        String stored = JsonParser.parseString(Backend.stored("users")).getAsJsonArray().get(0).getAsJsonObject()
                .get("fb_access_token").getAsString();
        // The token stored on the backend must equal the SDK's current access token, which the
        // login result set.
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), stored);
    }
}
