package com.dralalix.sureifylib.menu;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.slidemenu.onboarding.completeprofile.CompleteProfileView;
import com.dralalix.sureifylib.slidemenu.profile.view.ui.MyAccountFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Nothing in the library starts CompleteProfileView: the embedding app does, with a plain intent.
 * The phone number, gender, date of birth and state it saves are the user's, so My Account shows
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class CompleteProfileTest extends MenuTestBase {

    @Test
    public void savedPhoneNumberShowsInMyAccount() throws Exception {
        CompleteProfileView form = Robolectric.buildActivity(CompleteProfileView.class,
                new Intent(RuntimeEnvironment.getApplication(), CompleteProfileView.class)).setup().get();
        ViewGroup rows = form.findViewById(R.id.idScreenLayout);
        // rows: phone, gender, date of birth, state
        ((EditText) rows.getChildAt(0).findViewById(R.id.inputEditText)).setText("5552223333");
        tap(rows.getChildAt(1));
        pick(0);
        tap(rows.getChildAt(2).findViewById(R.id.inputEditText));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.okay));
        tap(rows.getChildAt(3));
        pick(4);
        tap(form.findViewById(R.id.continueBtn));
        // the reply's user data is stored as the screen keeps it
        waitUntil(() -> "(555) 222-3333".equals(form.getSharedPreferences("personal_info_form", Context.MODE_PRIVATE).getString("phone_number", "")));

        SlidingMainActivity main = openFromMenu(new MyAccountFragment());
        TextView phone = main.findViewById(R.id.phoneNumber);
        waitUntil(() -> "(555) 222-3333".contentEquals(phone.getText()));
    }

    /** Started with "toBeFilled", the form shows the values it saved last. */
    @Test
    public void toBeFilledShowsTheSavedValues() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("personal_info_form", Context.MODE_PRIVATE).edit()
                .putString("phone_number", "(555) 222-3333").putString("dob", "06/05/1994").putString("gender", "6001").commit();
        CompleteProfileView form = Robolectric.buildActivity(CompleteProfileView.class,
                new Intent(app, CompleteProfileView.class).putExtra("toBeFilled", true)).setup().get();
        ViewGroup rows = form.findViewById(R.id.idScreenLayout);
        assertEquals("(555) 222-3333", ((EditText) rows.getChildAt(0).findViewById(R.id.inputEditText)).getText().toString());
        assertEquals("Male", ((TextView) rows.getChildAt(1).findViewById(R.id.pickerHint)).getText().toString());
    }

    /** A row of the picker (the screen's pickers are AppCompat list dialogs). */
    private static void pick(int row) {
        ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, row, row);
    }
}
