/*
 * Checks the Devices screen in two ways. Through the Settings side menu, the marketplace reply
 * fills a RecyclerView whose second row is Fitbit, with its connect line laid out below the name.
 * Through DevicesRepository directly, a backend that is not running must still produce a callback,
 * carrying an empty list. The base class starts the backend and signs user 1001 in before each
 * test.
 */
package com.dralalix.sureifylib.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.TestSession;
import com.dralalix.backend.Backend;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.slidemenu.devices.service.DevicesRepository;
import com.dralalix.sureifylib.slidemenu.devices.model.Device;
import com.dralalix.sureifylib.slidemenu.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class DevicesTest extends MenuTestBase {

    @Test
    public void menuEntryListsTheMarketplaceDevices() throws Exception {
        // the login keeps the user's Validic marketplace link
        TestSession.logIn();
        SlidingMainActivity main = openFromMenu(new Settings());
        ListView menu = main.findViewById(R.id.menuList);
        // The search has no bound, so it relies on the synced menu holding an entry named Devices.
        int row = 0;
        while (!"Devices".equals(((DralalixConfig.Item) menu.getAdapter().getItem(row)).getName())) {
            row++;
        }
        // With a null view, performItemClick passes row as both the position and the id, as a tap
        // on that row would.
        menu.performItemClick(null, row, row);

        // The fragment swap runs on the main looper, so the list view exists only after some
        // idling.
        waitUntil(() -> main.findViewById(R.id.devicesList) != null);
        RecyclerView list = main.findViewById(R.id.devicesList);
        // Checking for at least 2 children ensures that getChildAt(1) below is a laid-out row and
        // not null.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && list.getChildCount() >= 2);
        assertEquals("Fitbit", ((TextView) list.getChildAt(1).findViewById(R.id.deviceName)).getText().toString());
        // the name above its Connect / Connected line
        assertTrue(list.getChildAt(1).findViewById(R.id.device_connect_layout).getTop() >= list.getChildAt(1).findViewById(R.id.deviceName).getBottom());
    }

    @Test
    public void aMarketplaceThatDoesNotAnswerGivesAnEmptyList() throws Exception {
        // A bare Activity serves as the Context for the repository call, because no library screen
        // is needed here.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The backend is stopped before the request, so nothing answers on Backend.PORT and the
        // fetch fails.
        Backend.stop();
        List<ArrayList<Device>> fetched = new ArrayList<>();
        // fetched::add records each list that the callback hands back, whichever thread delivers
        // it.
        DevicesRepository.Companion.getInstance().getDevices(activity, true,
                "https://127.0.0.1:" + Backend.PORT + "/apps.json", fetched::add);
        // waitUntil keeps the looper running until the callback has recorded one list.
        waitUntil(() -> !fetched.isEmpty());
        assertTrue(fetched.get(0).isEmpty());
    }
}
