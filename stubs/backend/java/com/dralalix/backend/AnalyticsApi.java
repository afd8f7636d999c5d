package com.dralalix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Instant;

/**
 * Stands in for the analytics endpoint that sureifydata/DataController posts its stored events
 * to (service/EventsService runs it every minute).
 */
final class AnalyticsApi {

    private AnalyticsApi() {
    }

    /**
     * Stores each posted event with the time it arrived, and prints how many on standard output.
     * The reply's "data" tells the app that the events are kept, so it deletes its copies.
     */
    static Reply track(Call call) throws IOException {
        JsonElement body = call.jsonBody();
        if (body == null || !body.isJsonArray()) {
            return Reply.error(400, "Expected a JSON array of events");
        }
        for (JsonElement each : body.getAsJsonArray()) {
            if (!each.isJsonObject() || !each.getAsJsonObject().has("event_name")) {
                return Reply.error(400, "Each event needs an event_name");
            }
        }
        JsonArray events = call.store.events();
        String received = Instant.now().toString();
        for (JsonElement each : body.getAsJsonArray()) {
            JsonObject event = each.getAsJsonObject().deepCopy();
            event.addProperty("received_time", received);
            events.add(event);
        }
        System.out.println("[backend] analytics: " + body.getAsJsonArray().size() + " events stored, " + events.size() + " in all");
        JsonObject data = new JsonObject();
        data.addProperty("stored", body.getAsJsonArray().size());
        data.addProperty("total", events.size());
        return Reply.data(data);
    }
}
