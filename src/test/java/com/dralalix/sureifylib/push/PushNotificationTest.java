/*
 * Hands messaging intents straight to FcmServiceManager through Robolectric's service controller
 * and checks what follows: the notification in the shadow NotificationManager, what the backend
 * keeps under "push", and the activity the notification's tap starts. The token tests also check
 * the device_tokens entry and the flags the app writes to the device_details preferences. setUp
 * restarts the backend before each test; only some tests log in, and that choice decides whether a
 * tap opens the main screen or Splash.
 */
package com.dralalix.sureifylib.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.ViewGroup;

import com.dralalix.sureifylib.Fcm.FcmServiceManager;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.auth.LoadingActivity;
import com.dralalix.sureifylib.auth.Splash;
import com.dralalix.sureifylib.slidemenu.challenges.main.Challenges;
import com.dralalix.sureifylib.utils.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A data message handed to the messaging service reports its delivery, shows a notification
 * titled with the app name, and its tap opens the main screen on the message's challenge (Splash when
 * logged out); a new token is stored and registered for the user, at the next start when the
 * backend could not be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest extends PushTestSupport {

    @Before
    public void setUp() {
        freshBackend();
    }

    @After
    public void tearDown() {
        com.dralalix.backend.Backend.stop();
    }

    /**
     * Each data field of the message goes as a string extra, and the messaging action routes the
     * intent to the service's message handling.
     */
    private static Intent challengeMessage() {
        return new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("message", "You completed the Step It Up challenge!")
                .putExtra("push_notification_id", "77")
                .putExtra("user_id", "5")
                .putExtra("challenge_id", "301")
                .putExtra("status", "completed")
                .putExtra("points", "50")
                .putExtra("challenge_name", "Step It Up")
                .putExtra("from", "1234567890");
    }

    /**
     * Starts the service with the message and polls until exactly one notification is posted, then
     * returns it; a second notification would keep the wait going until it times out.
     */
    private static Notification deliver(Intent message) throws Exception {
        Robolectric.buildService(FcmServiceManager.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the notification", () -> shadowOf(manager).getAllNotifications().size() == 1);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void challengeMessageIsShownReportedAndOpensTheChallenge() throws Exception {
        loggedIn();
        Notification notification = deliver(challengeMessage());

        // The title is the app name, not the message's challenge name.
        assertEquals("Dralalix", shadowOf(notification).getContentTitle().toString());
        assertEquals("You completed the Step It Up challenge!", shadowOf(notification).getContentText().toString());
        // The delivery report is posted in the background, so the statuses array is polled.
        waitFor("the delivery status", () -> stored("push").getAsJsonObject().getAsJsonArray("statuses").size() == 1);
        JsonObject status = stored("push").getAsJsonObject().getAsJsonArray("statuses").get(0).getAsJsonObject();
        assertEquals("77", status.get("push_notification_id").getAsString());
        assertEquals("1", status.get("status").getAsString());
        // The message's user_id extra is 5, yet the report carries 1001, the logged-in user, so
        // the user is taken from the session.
        assertEquals("1001", status.get("user_id").getAsString());

        // Sending the PendingIntent makes Robolectric record the activity it starts on the
        // application, where getNextStartedActivity reads it.
        notification.contentIntent.send();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(SlidingMainActivity.class.getName(), opened.getComponent().getClassName());
        SlidingMainActivity main = Robolectric.buildActivity(SlidingMainActivity.class, opened).setup().get();
        // The challenge extras carried by the tap's intent put Challenges into contentFrame during
        // setup.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof Challenges);
        ViewGroup catalogue = main.findViewById(R.id.challengesLayout);
        // The list fills from a backend request, so its children are polled.
        waitFor("the challenges listed", () -> catalogue.getChildCount() > 0);
    }

    @Test
    public void messageWhileLoggedOutOpensSplash() throws Exception {
        // No loggedIn call here, so the same message's tap must lead to Splash.
        Notification notification = deliver(challengeMessage());

        notification.contentIntent.send();
        assertEquals(Splash.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newTokenIsStoredAndRegisteredForTheUser() throws Exception {
        loggedIn();
        // A new-token action with a token extra reaches the service's new-token handling.
        Intent newToken = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "device-token-42");
        Robolectric.buildService(FcmServiceManager.class, newToken).create().startCommand(0, 1);

        waitFor("the registration", () -> {
            JsonElement tokens = stored("push").getAsJsonObject().get("device_tokens");
            // Registration is keyed by user id, so the poll waits for the key 1001.
            return tokens.getAsJsonObject().has("1001");
        });
        assertEquals("device-token-42", stored("push").getAsJsonObject().getAsJsonObject("device_tokens").get("1001").getAsString());
        // getToken returns the token kept on the device, separate from the backend's copy.
        assertEquals("device-token-42", FcmServiceManager.getToken());
        // The c flag is polled separately from the backend entry, since it is written only once
        // the registration's reply has been handled.
        waitFor("the registered flag", () -> "1".equals(app().getSharedPreferences("device_details", Context.MODE_PRIVATE).getString("c", "")));
    }

    @Test
    public void tokenRefreshedWhileOfflineIsRegisteredAtTheNextStart() throws Exception {
        // The seeded user's device session, which outlives a restart of the backend.
        app().getSharedPreferences("user_details", Context.MODE_PRIVATE).edit()
                .putString("access_token", Utils.encrypt("seed-token-1001")).commit();
        // The backend is stopped after the session token is saved, so the registration of the new
        // token fails.
        com.dralalix.backend.Backend.stop();
        Intent newToken = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "device-token-43");
        FcmServiceManager service = Robolectric.buildService(FcmServiceManager.class, newToken).create().startCommand(0, 1).get();
        // isStoppedBySelf is true once the service has handled the token and called stopSelf.
        waitFor("the token handled", () -> shadowOf(service).isStoppedBySelf());
        // RegisterNotificationID runs on AsyncTask's serial executor: once this runs, its post has failed.
        CountDownLatch registrationTried = new CountDownLatch(1);
        // This countdown is queued behind the registration on the serial executor; await caps the
        // wait at 20 s.
        AsyncTask.SERIAL_EXECUTOR.execute(registrationTried::countDown);
        registrationTried.await(20, TimeUnit.SECONDS);
        // The token stays on the device though its registration failed, which leaves it for the
        // next start to register.
        assertEquals("device-token-43", FcmServiceManager.getToken());

        com.dralalix.backend.Backend.start();
        // Setting up LoadingActivity is the next start, which registers the pending token.
        Robolectric.buildActivity(LoadingActivity.class).setup();
        waitFor("the registration at the next start", () -> {
            JsonObject tokens = stored("push").getAsJsonObject().getAsJsonObject("device_tokens");
            // device_tokens may be absent until the registration lands, hence the null check.
            return tokens != null && tokens.has("1001");
        });
        assertEquals("device-token-43", stored("push").getAsJsonObject().getAsJsonObject("device_tokens").get("1001").getAsString());
        // A token registered at start is marked with update_token rather than the c flag.
        waitFor("the updated flag", () -> "1".equals(app().getSharedPreferences("device_details", Context.MODE_PRIVATE).getString("update_token", "")));
    }
}
