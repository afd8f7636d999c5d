package com.dralalix.sureifylib.menu;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.slidemenu.devices.view.ui.DevicesFragment;
import com.dralalix.sureifylib.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class DevicesTest extends MenuTestBase {

    @Test
    public void menuEntryListsTheMarketplaceDevices() throws Exception {
        // login keeps the user's Validic marketplace link (encrypted JSON) in user_details
        RuntimeEnvironment.getApplication().getSharedPreferences("user_details", Context.MODE_PRIVATE).edit()
                .putString("validic", Utils.encrypt("{\"url\":\"https://127.0.0.1:18443/validic/marketplace?user=1001\"}"))
                .commit();
        SlidingMainActivity main = openFromMenu(new DevicesFragment());
        RecyclerView list = main.findViewById(R.id.devicesList);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && list.getChildCount() >= 2);
        assertEquals("Fitbit", ((TextView) list.getChildAt(1).findViewById(R.id.deviceName)).getText().toString());
    }
}
