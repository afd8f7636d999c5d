package com.dralalix.sureifylib.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.slidemenu.profile.view.ui.EditUserInfoActivity;
import com.dralalix.sureifylib.slidemenu.profile.view.ui.MyAccountFragment;
import com.dralalix.sureifylib.slidemenu.profile.view.ui.UpdatePasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends MenuTestBase {

    @Test
    public void editedPhoneNumberShowsInTheProfile() throws Exception {
        SlidingMainActivity main = openFromMenu(new MyAccountFragment());
        TextView phone = main.findViewById(R.id.phoneNumber);
        waitUntil(() -> "Test User".contentEquals(((TextView) main.findViewById(R.id.username)).getText()));

        tap(main.findViewById(R.id.editPhoneIcon));
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(EditUserInfoActivity.class.getName(), edit.intent.getComponent().getClassName());
        EditUserInfoActivity editor = Robolectric.buildActivity(EditUserInfoActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.editedEmail)).setText("(555) 123-4567");
        tap(editor.findViewById(R.id.saveDetails));
        waitUntil(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        shadowOf(main).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        waitUntil(() -> "(555) 123-4567".contentEquals(phone.getText()));
    }

    @Test
    public void wrongCurrentPasswordShowsTheServersError() throws Exception {
        UpdatePasswordActivity screen = Robolectric.buildActivity(UpdatePasswordActivity.class, new Intent()).setup().get();
        ((EditText) screen.findViewById(R.id.currentPassword)).setText("not-my-password");
        ((EditText) screen.findViewById(R.id.newPassword)).setText("NewPassw0rd");
        ((EditText) screen.findViewById(R.id.confirmNewPassword)).setText("NewPassw0rd");
        tap(screen.findViewById(R.id.saveDetails));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().length() > 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The current password is incorrect.", shadowOf(dialog).getMessage().toString());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void changedPasswordIsKeptAndReported() throws Exception {
        UpdatePasswordActivity screen = Robolectric.buildActivity(UpdatePasswordActivity.class, new Intent()).setup().get();
        ((EditText) screen.findViewById(R.id.currentPassword)).setText("Passw0rd!");
        ((EditText) screen.findViewById(R.id.newPassword)).setText("NewPassw0rd");
        ((EditText) screen.findViewById(R.id.confirmNewPassword)).setText("NewPassw0rd");
        tap(screen.findViewById(R.id.saveDetails));
        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Your password has been updated.", shadowOf(screen).getResultIntent().getStringExtra("banner_text"));
    }
}
