/*
 * Tests the path from analytics events saved on the device, through DataController and
 * EventsService, to the backend's "events" store, and covers error reports, the boot broadcast and
 * the location setting. setUp works in a fixed order: it restarts the backend, logs in, and then
 * empties the local events table. Assertions read what the backend kept through stored() and poll
 * with waitFor, because each post runs on a background thread and its reply is handled on the main
 * looper. Several tests check that local events are deleted only once the backend has acknowledged
 * them, so a failed post or an event saved mid-post stays for the next sync.
 */
package com.dralalix.sureifylib.push;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dralalix.backend.Backend;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.auth.LoadingActivity;
import com.dralalix.sureifylib.service.EventsService;
import com.dralalix.sureifylib.sureifydata.DataHandler;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.LocationManagerUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.validic.mobile.Session;
import com.validic.mobile.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;

/**
 * The events a session saves reach the backend's analytics store through EventsService,
 * which clears what was acknowledged; error reports reach the event log. Boot re-inits the
 * app; the legacy dashboard's location setting reaches the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class EventSyncTest extends PushTestSupport {

    /**
     * Decrypted access token of the login made in setUp; the dashboard event must carry it as
     * event_access_token.
     */
    private String token;

    @Before
    public void setUp() {
        // One process a device: the events database helper of an earlier test's app goes.
        ReflectionHelpers.setStaticField(DataHandler.class, "instance", null);
        // The backend is started before loggedIn, which logs in through the app and so needs a
        // running server.
        freshBackend();
        token = loggedIn();
        // Events saved by the login are deleted, so each test's counts of getEvents() cover only
        // the events that test causes.
        new DataController(app()).deleteEvents();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * The stored events array in the backend's order; the tests treat element 0 as the session's
     * first event.
     */
    private static JsonArray storedEvents() {
        return stored("events").getAsJsonArray();
    }

    /**
     * Robolectric records started services and activities without running them, so the test builds
     * each one from the recorded intent, in the order the launcher starts them.
     */
    @Test
    public void eventsOfASessionReachTheAnalyticsStore() throws Exception {
        // The launcher starts a session and the sync service, then opens the main screen, whose
        // dashboard records its view.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The first recorded service must be the sync service; its intent is reused below so the
        // service sees the same extras.
        Intent service = shadowOf(loading).getNextStartedService();
        assertEquals(EventsService.class.getName(), service.getComponent().getClassName());
        // Delivers the intent with flags 0 and start id 1, as for a first start.
        Robolectric.buildService(EventsService.class, service).create().startCommand(0, 1);
        // A one-element array lets the lambda below store the intent it finds, because a lambda
        // can capture only effectively final locals.
        Intent[] main = new Intent[1];
        // The main screen can be started after setup returns, so the recorded activity is polled
        // rather than read once.
        waitFor("the main screen", () -> (main[0] = shadowOf(loading).getNextStartedActivity()) != null);
        Robolectric.buildActivity(SlidingMainActivity.class, main[0]).setup();

        // Moves the main looper's clock on by a minute so delayed tasks posted so far run before
        // the backend is polled.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor("the dashboard's view at the backend", () -> dashboardView() != null);
        // page_name and the token tie the stored event to the dashboard and to the login made in
        // setUp.
        assertEquals("Dashboard view", dashboardView().get("page_name").getAsString());
        assertEquals(token, dashboardView().get("event_access_token").getAsString());
        // The first event of the session says so.
        assertEquals("1", storedEvents().get(0).getAsJsonObject().get("is_new_token").getAsString());
        // A session may post only one event; when a second exists it must carry "0", so only the
        // first event is marked as new.
        if (storedEvents().size() > 1) {
            assertEquals("0", storedEvents().get(1).getAsJsonObject().get("is_new_token").getAsString());
        }
        DataController controller = new DataController(app());
        // Checks the deletion of viewed_dashboard itself rather than the table's size, since other
        // events may still wait for acknowledgement.
        waitFor("the acknowledged events to be cleared", () -> controller.getEvents().stream()
                .noneMatch(event -> "viewed_dashboard".equals(event.get_eventName())));
    }

    /**
     * Linear search for the first viewed_dashboard entry; the null result while it has not arrived
     * is what the waitFor above polls on.
     */
    private static JsonObject dashboardView() {
        for (JsonElement event : storedEvents()) {
            if ("viewed_dashboard".equals(event.getAsJsonObject().get("event_name").getAsString())) {
                return event.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void eventsOfAFailedSyncAreKeptForTheNext() throws Exception {
        DataController controller = new DataController(app());
        controller.saveEvent("viewed_rewards", "Rewards");
        // With the backend stopped the post fails; the 1.5 s of real time and the idle let the
        // failure reply run before the count is checked, so a count of 1 shows nothing was
        // deleted.
        Backend.stop();
        controller.sync();
        Thread.sleep(1500);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, controller.getEvents().size());

        Backend.start();
        controller.sync();
        // Exactly one stored event shows the kept event was posted once, not twice.
        waitFor("the kept event at the backend", () -> storedEvents().size() == 1);
        assertEquals("viewed_rewards", storedEvents().get(0).getAsJsonObject().get("event_name").getAsString());
    }

    @Test
    public void anEventSavedWhileASyncPostsIsKeptForTheNext() throws Exception {
        DataController controller = new DataController(app());
        controller.saveEvent("viewed_rewards", "Rewards");
        controller.sync();
        // The backend has stored the post; its reply waits for the main thread.
        for (int i = 0; i < 100 && storedEvents().size() == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, storedEvents().size());
        // Saved while the first post is still unacknowledged; it must survive the deletion that
        // the reply brings.
        controller.saveEvent("viewed_products", "Products");
        // waitFor runs the main looper, so the reply is handled here; the asserts below show it
        // removed the posted event and kept the new one.
        waitFor("the acknowledged event to be cleared", () -> controller.getEvents().size() < 2);
        assertEquals(1, controller.getEvents().size());
        assertEquals("viewed_products", controller.getEvents().get(0).get_eventName());
    }

    @Test
    public void errorReportReachesTheEventLogWithItsUser() throws Exception {
        HashMap<String, String> report = new HashMap<>();
        report.put("source", "Rewards API");
        report.put("message", "HTTP 500");
        // execute runs the report in the background; its outcome is read from the backend's push
        // store, not from the task.
        new ErrorEventLog(app(), report, true).execute();

        waitFor("the report", () -> stored("push").getAsJsonObject().getAsJsonArray("event_log").size() == 1);
        JsonObject entry = stored("push").getAsJsonObject().getAsJsonArray("event_log").get(0).getAsJsonObject();
        assertEquals("Rewards API", entry.get("source").getAsString());
        assertEquals("HTTP 500", entry.get("message").getAsString());
        // 1001 is the seeded user logged in by setUp; the report map holds no user, so the id
        // comes from the session.
        assertEquals("1001", entry.get("user_id").getAsString());
        // Only checked for being non-empty, since the zone depends on the machine running the
        // tests.
        assertFalse(entry.get("user_time_zone").getAsString().isEmpty());
    }

    @Test
    public void bootRestoresTheValidicSessionOfTheUser() {
        // The credentials are written encrypted with Utils.encrypt, and commit writes them before
        // the broadcast is sent.
        app().getSharedPreferences("user_details", Context.MODE_PRIVATE).edit()
                .putString("validic_organisation_id", com.dralalix.sureifylib.utils.Utils.encrypt("org-9"))
                .putString("validic_user_id", com.dralalix.sureifylib.utils.Utils.encrypt("v-user-9"))
                .putString("validic_access_token", com.dralalix.sureifylib.utils.Utils.encrypt("v-token-9")).commit();

        // The broadcast reaches its receivers through the main looper, so the idle below runs the
        // boot handling before the Session is read.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();

        // The session's user must hold the decrypted values saved above.
        assertEquals(new User("org-9", "v-user-9", "v-token-9"), Session.getInstance().getUser());
    }

    /** As the legacy dashboard's onResume calls it (the fragment itself is opened by no screen). */
    @Test
    public void dashboardTurnsTheLocationSettingOff() throws Exception {
        // A plain Activity is the host the call needs; no dashboard fragment is built.
        Activity dashboardHost = Robolectric.buildActivity(Activity.class).setup().get();
        new LocationManagerUtil().isLocationServiceEnabled(dashboardHost);

        // The setting sits under engage_settings, then the user id 1001, then the key L; each
        // level is checked because it appears only once the post has landed.
        waitFor("the location setting at the backend", () -> {
            JsonObject settings = stored("menu").getAsJsonObject().getAsJsonObject("engage_settings");
            return settings != null && settings.has("1001") && settings.getAsJsonObject("1001").has("L");
        });
        assertEquals("0", stored("menu").getAsJsonObject().getAsJsonObject("engage_settings").getAsJsonObject("1001").get("L").getAsString());
    }
}
