/*
 * Robolectric tests of the app's start: LoadingActivity routing a fresh install to Splash, whose
 * already-have-an-account link opens Login; a menu config sync whose result is read back through
 * getMenuItems; and the Utils encrypt and decrypt pair. The Backend is started once before the
 * class and stopped after it, so all tests share one store and whatever each test leaves in it.
 * waitFor hands its description and condition to TestSession.waitFor and is used where the app
 * answers only after a backend call.
 */
package com.dralalix.sureifylib.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dralalix.sureifylib.TestSession;
import com.dralalix.backend.Backend;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.auth.LoadingActivity;
import com.dralalix.sureifylib.auth.Splash;
import com.dralalix.sureifylib.auth.login.Login;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.utils.Utils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The app's start: the launcher, its config syncs against the backend stand-in, and Splash. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        TestSession.waitFor(what, condition);
    }

    @Test
    public void freshInstallGoesToSplashWhoseLoginLinkOpensTheLoginScreen() throws Exception {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // A one-element array lets the lambda store the intent it finds, since a captured local
        // must stay effectively final; the condition both records the next started activity and
        // tests it for null.
        Intent[] next = new Intent[1];
        waitFor("the launcher to route", () -> (next[0] = shadowOf(loading).getNextStartedActivity()) != null);
        assertEquals(Splash.class.getName(), next[0].getComponent().getClassName());

        Splash splash = Robolectric.buildActivity(Splash.class, next[0]).setup().get();
        View signUp = splash.findViewById(R.id.signUpBtn);
        TextView alreadyHaveAccount = splash.findViewById(R.id.alreadyHaveAccount);
        assertEquals(View.VISIBLE, signUp.getVisibility());
        assertEquals(View.VISIBLE, alreadyHaveAccount.getVisibility());
        assertTrue(alreadyHaveAccount.getText().length() > 0);

        // the link ignores taps in the first second (OnSingleClickListener)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the idle the tap counts, so Splash starts Login; building Login from that intent
        // checks that the screen comes up with it.
        alreadyHaveAccount.performClick();
        Intent login = shadowOf(splash).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        Robolectric.buildActivity(Login.class, login).setup();
    }

    @Test
    public void menuConfigSyncStoresTheServedMenu() throws Exception {
        Context context = DralalixLib.applicationConfig.getAppContext();
        boolean[] synced = new boolean[1];
        // The receiver is registered before the sync starts so its broadcast cannot be missed, and
        // it sets the flag only when the intent's menu_synced extra is "1".
        LocalBroadcastManager.getInstance(context).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                synced[0] = "1".equals(intent.getStringExtra("menu_synced"));
            }
        }, new android.content.IntentFilter("menu_synced"));
        // No menu is stored under menu_response before the sync, so what getMenuItems reads later
        // is what this sync wrote.
        assertEquals("", context.getSharedPreferences("menu", Context.MODE_PRIVATE).getString("menu_response", ""));

        new DralalixConfig().syncMenuConfig();
        waitFor("the menu sync", () -> synced[0]);

        // A new DralalixConfig reads the menu back from what the sync stored; item ids are
        // compared with the string form of each ConfigItem's value.
        ArrayList<DralalixConfig.Item> items = new DralalixConfig().getMenuItems();
        ArrayList<String> ids = new ArrayList<>();
        for (DralalixConfig.Item item : items) {
            ids.add(item.getGroup_value_id());
        }
        // the seed's menu less the entries the app leaves out of the list (notifications, my health)
        assertTrue(ids.contains(String.valueOf(DralalixConfig.ConfigItem.MENU_DASHBOARD.getconfigItemValue())));
        assertTrue(ids.contains(String.valueOf(DralalixConfig.ConfigItem.MENU_LEADERBOARD.getconfigItemValue())));
        assertTrue(!ids.contains(String.valueOf(DralalixConfig.ConfigItem.MENU_NOTIFICATIONS.getconfigItemValue()))
                && !ids.contains(String.valueOf(DralalixConfig.ConfigItem.MENU_MYHEALTH.getconfigItemValue())));
    }

    @Test
    public void storedValuesDecryptToWhatWasEncrypted() {
        // The non-ASCII letters check that the round trip keeps characters outside ASCII.
        String secret = "Passw0rd! ünïcode";
        String stored = Utils.encrypt(secret);
        // Encrypting must change the text, and decrypting must give the same text back.
        assertTrue(!secret.equals(stored));
        assertEquals(secret, Utils.decrypt(stored));
        // a value that was never encrypted reads as nothing
        assertNull(Utils.decrypt("not-encrypted"));
    }
}
