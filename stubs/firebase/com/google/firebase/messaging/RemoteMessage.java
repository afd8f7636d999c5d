// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging, not served here): a push
// message read from the extras of the intent that delivers it. Keys starting with "google." or "gcm."
// and "from", "collapse_key" and "message_type" belong to the transport; the rest is the data
// payload. "gcm.notification.body" is the body of the notification payload.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    public static final class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    public Map<String, String> getData() {
        if (data == null) {
            Map<String, String> map = new HashMap<>();
            for (String key : bundle.keySet()) {
                if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                        && !key.equals("collapse_key") && !key.equals("message_type") && bundle.getString(key) != null) {
                    map.put(key, bundle.getString(key));
                }
            }
            data = Collections.unmodifiableMap(map);
        }
        return data;
    }

    public String getMessageType() {
        return bundle.getString("message_type");
    }

    public Notification getNotification() {
        String body = bundle.getString("gcm.notification.body");
        return body == null ? null : new Notification(body);
    }
}
