/*
 * Receives Firebase Cloud Messaging callbacks, keeps the device token in the "device_details"
 * preferences and turns data payloads into system notifications. Token changes go through
 * updateToken, whether they arrive in onNewToken or are fetched by registerPushNotificationns.
 * updateToken stores the token, sets the "update_token" flag to "0" and posts the token to the
 * server with RegisterNotificationID. onMessageReceived hands each non-empty data map to
 * sendNotification. sendNotification parses ids from the payload, reports delivery through
 * PushNotificationStatus, picks a tap target from the stored access token and posts the
 * notification on one shared channel. The "user_details" preferences supply the access token and
 * hold a running push count.
 */
package com.dralalix.sureifylib.Fcm;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.async.RegisterNotificationID;
import com.dralalix.sureifylib.auth.Splash;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.gcm.PushNotificationStatus;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.Utils;

import java.util.Map;

public class FcmServiceManager extends FirebaseMessagingService {

    private static final String TAG = "FMessagingService";
    Bundle extras;
    String challenge_name, points, challenge_id;
    String PUSH_NOTIFICATION_ID = "push_notification_id";
    private NotificationManager mNotificationManager;

    /**
     * One channel id used by both the builder and the channel created on Android O and later, so
     * the two must match for the notification to land in an existing channel.
     */
    private static final String CHANNEL = "DEFAULT_CHANNEL";
    private Activity mActivity;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d(TAG, "Refreshed token");
        // A failed preference write is ignored, so updateToken below still stores and sends the
        // new token.
        try {
            SharedPreferences sharedPreferences = DralalixAppApplication.getAppContext().getSharedPreferences("device_details", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("update_token", "0");
            editor.commit();
        } catch (Exception e) {

        }

        FcmServiceManager.updateToken(s);
    }

    /**
     * Fetches the instance id token only when the stored token is empty; a device that already has
     * one stored makes no request. The listener is bound to the activity, so the Tasks API drops
     * it if the activity stops before the fetch completes.
     */
    public static void registerPushNotificationns(final Activity activity) {
        if (FcmServiceManager.getToken() != null && FcmServiceManager.getToken().trim().length() == 0) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(activity, new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            String token = instanceIdResult.getToken();
                            FcmServiceManager.updateToken(token);

                        }
                    });
        }

    }

    /**
     * The single path for persisting a token: it stores the token, marks "update_token" as "0" and
     * starts RegisterNotificationID to send it. The network task starts even if the preference
     * write threw, because the catch is empty.
     */
    public static void updateToken(String refreshedToken) {
        Log.d("", "Refreshed token");
        try {
            SharedPreferences sharedPreferences = DralalixAppApplication.getAppContext().getSharedPreferences("device_details", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("update_token", "0");
            editor.putString("token", refreshedToken);
            editor.commit();
        } catch (Exception e) {

        }
        new RegisterNotificationID(refreshedToken).execute();
    }

    /**
     * Returns "" when no token has been stored, which registerPushNotificationns treats as needing
     * a fetch.
     */
    public static String getToken() {
        SharedPreferences sharedPref = DralalixAppApplication.getAppContext().getSharedPreferences("device_details", Context.MODE_PRIVATE);
        return sharedPref.getString("token", "");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only data payloads produce a notification; a notification-only message is just logged
        // below.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // Any exception from sendNotification is swallowed here, so a payload that fails
            // partway shows no notification and nothing is thrown back to the service.
            try {
                sendNotification(remoteMessage.getData(), "", "");
            } catch (Exception ex) {

            }
        }

        remoteMessage.getMessageType();
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    /**
     * extrapage and notificationID are the fallbacks when the payload has no "page_number" or
     * "push_notification_id" key; the only caller passes "" for both.
     */
    private void sendNotification(Map<String, String> message, String extrapage, String notificationID) {
        String challengeid = "", productId = "", activity_id = "";
        String pageno = extrapage, push_notification_id1 = notificationID;
        int user_id = 0, push_notification_id = 0;
        String badge = "";

        // Absent keys yield null, so challengeid, productId and activity_id can reach the intent
        // extras as null.
        try {
            challengeid = message.get("challenge_id");
            productId = message.get("product_id");
            activity_id = message.get("activity_id");
        } catch (Exception ex) {

        }
        try {

            if (message.containsKey("badge")) {
                badge = message.get("badge");
            }
        } catch (Exception ex) {

        }

        // user_id becomes the id passed to notify. Example: "42" gives 42, while a null value or
        // "abc" both end as 0, so all such pushes share one slot.
        if (message.containsKey("user_id")) {
            try {
                String user_id1 = message.get("user_id");
                user_id1 = user_id1 == null ? "0" : user_id1;
                user_id = Integer.parseInt(user_id1);


            } catch (Exception ex) {
                user_id = 0;
                Log.e("FMessagingService", "UserId error");
            }

        }
        if (message.containsKey("page_number")) {
            pageno = message.get("page_number");
        }


        // The string form is kept for the intent extra and the parsed int becomes the
        // PendingIntent request code. Example: "17" gives extra "17" and code 17; a null value
        // gives "0" and 0; "x7" keeps extra "x7" but the code falls back to 0.
        if (message.containsKey(PUSH_NOTIFICATION_ID)) {
            push_notification_id1 = message.get("push_notification_id");

            try {

                push_notification_id1 = push_notification_id1 == null ? "0" : push_notification_id1;

                push_notification_id = Integer.parseInt(push_notification_id1);


            } catch (Exception ex) {
                push_notification_id = 0;
                Log.e("FMessagingService", "Notification id error");

            }


        }

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Reports the payload's notification id with status "1" on the thread pool. It starts
        // before the notification is built, so it runs even if a later step throws.
        PushNotificationStatus pushNotificationStatus = new PushNotificationStatus(getApplicationContext(), "1", message.get("push_notification_id"));
        pushNotificationStatus.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Config.CLIENT_PUSH_NOTIFICATION_STATUS);

        // Rebuilds a subset of the payload as a single-quoted JSON-style string, passing each
        // value through Utils.escapeQuoted, for the "completeMessage" extra.
        String completeMessage = "{'status':'" + Utils.escapeQuoted(message.get("status")) + "','message':'" + Utils.escapeQuoted(message.get("message")) + "','challenge_start_day':'" + Utils.escapeQuoted(message.get("challenge_start_day")) + "','challenge_name':'" + Utils.escapeQuoted(message.get("challenge_name")) + "','points':'" + Utils.escapeQuoted(message.get("points")) + "','challenge_id':'" + Utils.escapeQuoted(message.get("challenge_id")) + "','challenge_percentage':'" + Utils.escapeQuoted(message.get("challenge_percentage")) + "'}";
        PendingIntent contentIntent;
        SharedPreferences userpref = getSharedPreferences("user_details", Context.MODE_PRIVATE);
        // The tap target depends only on whether there is a token (stored, and Utils.decrypt
        // returns non-null). One opens SlidingMainActivity with the payload extras; none opens
        // Splash with no extras.
        String access_token = userpref != null && userpref.contains("access_token") ? Utils.decrypt(userpref.getString("access_token", "")) : null;
        if (access_token != null) {

            Intent notificationIntent = new Intent(this, SlidingMainActivity.class);

            notificationIntent.putExtra("page_number", pageno);

            notificationIntent.putExtra("push_notification_id", push_notification_id1);
            notificationIntent.putExtra("product_id", productId);
            notificationIntent.putExtra("challenge_id", challengeid);
            notificationIntent.putExtra("educational_list_id", productId);
            notificationIntent.putExtra("completeMessage", completeMessage);
            notificationIntent.putExtra("activity_id", activity_id);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With FLAG_UPDATE_CURRENT, pushes sharing a request code share one PendingIntent,
            // whose extras are replaced by the newest push's values.
            contentIntent = PendingIntent.getActivity(this, push_notification_id, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        } else {

            Intent notificationIntent = new Intent(this, Splash.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent = PendingIntent.getActivity(this, push_notification_id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        }
        // The collapsed text and the expanded big-text style both show the payload's "message"
        // value.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, CHANNEL)
                        .setSmallIcon(getNotificationIcon())
                        .setContentTitle(DralalixLib.applicationConfig.getAPP_NAME())
                        .setAutoCancel(true)
                        .setColor(DralalixLib.applicationConfig.getColor())
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message.get("message").toString()))
                        .setContentText(message.get("message").toString());
        int pushBadgeCount = 0;
        // A blank or absent badge leaves the count unset. A non-numeric badge such as "two" is
        // logged and ignored, while "3" sets the count to 3.
        if (badge != null && !badge.trim().isEmpty()) {

            try {
                pushBadgeCount = Integer.parseInt(badge);
                mBuilder.setNumber(pushBadgeCount);
            } catch (Exception ex) {
                Log.e("FMessagingService", "Badge error");
            }
        }


        mBuilder.setContentIntent(contentIntent);
        mBuilder.setAutoCancel(true);
        mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // A sound is set on the builder only when Utils.checkifMorning() returns true.
        if (Utils.checkifMorning()) {
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        SharedPreferences pref = getSharedPreferences("user_details", Context.MODE_PRIVATE);
        int count = pref.getInt("push_count", 0);
        // On Android O and later the channel must exist before notify; creating it again with the
        // same id on each push updates it rather than adding another channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL, DralalixLib.applicationConfig.getAPP_NAME(), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setShowBadge(true);

            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        // Posting under user_id means a later push with the same user_id replaces this one rather
        // than adding a second entry.
        mNotificationManager.notify(user_id, mBuilder.build());
        SharedPreferences.Editor editor = pref.edit();

        // push_count grows by one for each notification posted, written back only after notify
        // returns.
        editor.putInt("push_count", count + 1);
        editor.commit();
    }

    /**
     * Lollipop and later get the dedicated notification logo; earlier versions fall back to the
     * app logo.
     */
    private int getNotificationIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return DralalixLib.applicationConfig.getNotification_logo();
        }
        return DralalixLib.applicationConfig.getAppLogo();
    }

}
