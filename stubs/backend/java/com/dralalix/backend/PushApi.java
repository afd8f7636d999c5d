package com.dralalix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * Stands in for the push side of the backend (the device tokens that Fcm/FcmServiceManager,
 * async/RegisterNotificationID and UpdateDeviceToken register, the delivery status that
 * gcm/PushNotificationStatus reports for each data message) and for the error event log that
 * utils/ErrorEventLog posts to. Seed key "push": "device_tokens" (user id to token), "statuses"
 * and "event_log" (lists, in the order received).
 */
final class PushApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private PushApi() {
    }

    /** The user of the request's access token (AuthApi's sessions), or null. */
    static JsonObject user(Call call, Map<String, String> form) {
        return AuthApi.user(call);
    }

    private static JsonObject push(Call call) {
        JsonObject push = call.store.section("push");
        for (String list : new String[]{"statuses", "event_log"}) {
            if (!push.has(list)) {
                push.add(list, new JsonArray());
            }
        }
        if (!push.has("device_tokens")) {
            push.add("device_tokens", new JsonObject());
        }
        return push;
    }

    /** The form's fields less the service credentials that every post carries. */
    private static JsonObject fields(Map<String, String> form) {
        JsonObject entry = new JsonObject();
        for (Map.Entry<String, String> each : form.entrySet()) {
            if (!each.getKey().startsWith("service_") && !each.getKey().equals("access-token")) {
                entry.addProperty(each.getKey(), each.getValue());
            }
        }
        return entry;
    }

    private static JsonObject status(String status) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        return body;
    }

    /** POST api/v2/users/updatedevicetoken {device_token}: the logged-in user's device token. */
    static Reply registerDeviceToken(Call call) throws IOException {
        Map<String, String> form = call.form();
        JsonObject user = user(call, form);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        String token = form.get("device_token");
        if (token == null || token.trim().isEmpty()) {
            return Reply.error(400, "device_token is required");
        }
        push(call).getAsJsonObject("device_tokens").addProperty(user.get("id").getAsString(), token);
        JsonObject body = status("1");
        JsonObject data = new JsonObject();
        data.addProperty("device_token", token);
        body.add("data", data);
        return Reply.body(200, body);
    }

    /**
     * POST api/trackdata/push_notification_status {status, current_date_time,
     * push_notification_id}: a push message's delivery ("1") or other status, kept for the user.
     */
    static Reply pushNotificationStatus(Call call) throws IOException {
        Map<String, String> form = call.form();
        JsonObject user = user(call, form);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        String id = form.get("push_notification_id");
        String status = form.get("status");
        if (id == null || id.isEmpty() || status == null || status.isEmpty()) {
            return Reply.error(400, "push_notification_id and status are required");
        }
        JsonObject entry = fields(form);
        entry.addProperty("user_id", user.get("id").getAsString());
        entry.addProperty("received_time", LocalDateTime.now().format(TIME));
        push(call).getAsJsonArray("statuses").add(entry);
        return Reply.body(200, status("1"));
    }

    /**
     * POST api/v2/users/eventlog: an error or event report (source, message, ... and
     * user_time_zone), kept with its user when the request names one.
     */
    static Reply eventLog(Call call) throws IOException {
        Map<String, String> form = call.form();
        JsonObject entry = fields(form);
        if (entry.size() == 0) {
            return Reply.error(400, "Nothing to log");
        }
        JsonObject user = user(call, form);
        if (user != null) {
            entry.addProperty("user_id", user.get("id").getAsString());
        }
        entry.addProperty("received_time", LocalDateTime.now().format(TIME));
        JsonArray log = push(call).getAsJsonArray("event_log");
        log.add(entry);
        JsonObject data = new JsonObject();
        data.addProperty("stored", log.size());
        return Reply.data(data);
    }
}
