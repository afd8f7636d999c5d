package com.dralalix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the My Life service: the kinds of life events by category ("life_event_types" in
 * seed.json; each kind's queries_json holds its questions, the first one the event's date) and
 * the users' events ("user_life_events"), which the user adds, edits and removes.
 */
final class LifeApi {

    private LifeApi() {
    }

    /** GET api/v2/users/userlifeevent: the user's events, newest first. */
    static Reply userEvents(Call call) {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        JsonArray events = new JsonArray();
        JsonArray all = call.store.get("user_life_events").getAsJsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject event = all.get(i).getAsJsonObject();
            if (event.get("user_id").getAsString().equals(user.get("id").getAsString())) {
                JsonObject shown = event.deepCopy();
                shown.remove("user_id");
                events.add(shown);
            }
        }
        JsonObject data = new JsonObject();
        data.add("user_life_events", events);
        return Reply.data(data);
    }

    /** GET api/v2/users/lifeevent: the kinds of events, {"user_life_events": {category: [...]}}. */
    static Reply eventTypes(Call call) {
        if (AuthApi.user(call) == null) {
            return AuthApi.invalidToken();
        }
        JsonObject data = new JsonObject();
        data.add("user_life_events", call.store.get("life_event_types").deepCopy());
        return Reply.data(data);
    }

    /**
     * POST api/v2/users/lifeevent (form life_event_id, life_event_category_id, queries_json,
     * life_event_date): adds an event of that kind with the user's answers.
     */
    static Reply addEvent(Call call) throws IOException {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        Map<String, String> form = call.form();
        JsonObject kind = kind(call, form.get("life_event_id"), form.get("life_event_category_id"));
        if (kind == null) {
            return Reply.error(404, "Unknown life event");
        }
        JsonArray answers = answers(form.get("queries_json"));
        if (answers == null) {
            return Reply.error(400, "queries_json must be the answered questions");
        }
        JsonArray all = call.store.get("user_life_events").getAsJsonArray();
        String id = String.valueOf(7000 + all.size() + 1);
        JsonObject event = new JsonObject();
        event.addProperty("id", id);
        event.addProperty("user_life_event_id", id);
        event.addProperty("user_id", user.get("id").getAsString());
        event.addProperty("event_name", kind.get("event_name").getAsString());
        event.addProperty("event_type", kind.get("event_type").getAsString());
        event.addProperty("carrier_id", kind.get("carrier_id").getAsString());
        event.addProperty("fb_group_id", kind.get("event_id").getAsString());
        event.addProperty("fb_category_id", kind.get("sub_event_id").getAsString());
        event.addProperty("queries_json", answers.toString());
        event.addProperty("life_event_date", form.get("life_event_date"));
        event.addProperty("row_status", "1");
        event.addProperty("fb_post_created_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        all.add(event);
        return status200();
    }

    /** POST api/v2/users/updatelifeevent: the same form, fb_post_id naming the user's event. */
    static Reply updateEvent(Call call) throws IOException {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        Map<String, String> form = call.form();
        JsonObject event = event(call, user, form.get("fb_post_id"));
        JsonArray answers = answers(form.get("queries_json"));
        if (event == null) {
            return Reply.error(404, "Unknown life event");
        }
        if (answers == null) {
            return Reply.error(400, "queries_json must be the answered questions");
        }
        event.addProperty("queries_json", answers.toString());
        if (form.containsKey("life_event_date")) {
            event.addProperty("life_event_date", form.get("life_event_date"));
        }
        return status200();
    }

    /** POST api/v2/users/removelifeevent (form user_life_event_id): removes the user's event. */
    static Reply removeEvent(Call call) throws IOException {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        JsonObject event = event(call, user, call.form().get("user_life_event_id"));
        if (event == null) {
            return Reply.error(404, "Unknown life event");
        }
        call.store.get("user_life_events").getAsJsonArray().remove(event);
        JsonObject data = new JsonObject();
        data.addProperty("status", 200);
        return Reply.data(data);
    }

    private static Reply status200() {
        JsonObject body = new JsonObject();
        body.addProperty("status", 200);
        return Reply.body(200, body);
    }

    private static JsonObject kind(Call call, String eventId, String subEventId) {
        for (Map.Entry<String, JsonElement> category : call.store.get("life_event_types").getAsJsonObject().entrySet()) {
            for (JsonElement each : category.getValue().getAsJsonArray()) {
                JsonObject kind = each.getAsJsonObject();
                if (kind.get("event_id").getAsString().equals(eventId) && kind.get("sub_event_id").getAsString().equals(subEventId)) {
                    return kind;
                }
            }
        }
        return null;
    }

    private static JsonObject event(Call call, JsonObject user, String id) {
        for (JsonElement each : call.store.get("user_life_events").getAsJsonArray()) {
            JsonObject event = each.getAsJsonObject();
            if (event.get("user_id").getAsString().equals(user.get("id").getAsString()) && event.get("id").getAsString().equals(id)) {
                return event;
            }
        }
        return null;
    }

    /** The answered questions (a JSON array), or null when they are not one. */
    private static JsonArray answers(String queries) {
        try {
            JsonElement parsed = JsonParser.parseString(queries);
            return parsed.isJsonArray() && parsed.getAsJsonArray().size() > 0 ? parsed.getAsJsonArray() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
