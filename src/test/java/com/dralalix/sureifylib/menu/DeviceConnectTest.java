package com.dralalix.sureifylib.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.TestSession;
import com.dralalix.sureifylib.slidemenu.devices.view.ui.DevicesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;

/** Connect opens the device's page in a browser, which connects it; the row then disconnects it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class DeviceConnectTest extends MenuTestBase {

    @Test
    public void aDeviceIsConnectedOnItsPageThenDisconnected() throws Exception {
        // the login keeps the user's Validic marketplace link
        TestSession.logIn();
        ActivityController<SlidingMainActivity> controller = controllerFromMenu(new DevicesFragment());
        SlidingMainActivity main = controller.get();
        RecyclerView list = main.findViewById(R.id.devicesList);
        waitUntil(() -> "Connect".equals(fitbit(list)));
        tap(list.getChildAt(1).findViewById(R.id.device_connect_layout));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());

        // the user connects on the page, then comes back to the app
        assertEquals(200, ((HttpURLConnection) new URL(browser.getDataString()).openConnection()).getResponseCode());
        controller.pause().resume();
        waitUntil(() -> "Connected".equals(fitbit(list)));
        tap(list.getChildAt(1).findViewById(R.id.device_connect_layout));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil(() -> "Connect".equals(fitbit(list)));
    }

    /** The Fitbit row's Connect or Connected, "" before the list holds it. */
    private static String fitbit(RecyclerView list) {
        TextView state = list.getChildCount() < 2 ? null : list.getChildAt(1).findViewById(R.id.device_connect_textView);
        return state == null ? "" : state.getText().toString();
    }
}
