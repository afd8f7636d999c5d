package com.dralalix.sureifylib.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.TestSession;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.slidemenu.devices.view.ui.DevicesFragment;
import com.dralalix.sureifylib.slidemenu.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class DevicesTest extends MenuTestBase {

    @Test
    public void menuEntryListsTheMarketplaceDevices() throws Exception {
        // the login keeps the user's Validic marketplace link
        TestSession.logIn();
        SlidingMainActivity main = openFromMenu(new Settings());
        ListView menu = main.findViewById(R.id.menuList);
        int row = 0;
        while (!"Devices".equals(((DralalixConfig.Item) menu.getAdapter().getItem(row)).getName())) {
            row++;
        }
        menu.performItemClick(null, row, row);

        waitUntil(() -> main.findViewById(R.id.devicesList) != null);
        RecyclerView list = main.findViewById(R.id.devicesList);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && list.getChildCount() >= 2);
        assertEquals("Fitbit", ((TextView) list.getChildAt(1).findViewById(R.id.deviceName)).getText().toString());
    }

    /** Connect opens the device's page in a browser, which connects it; the row then disconnects it. */
    @Test
    public void aDeviceIsConnectedOnItsPageThenDisconnected() throws Exception {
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
