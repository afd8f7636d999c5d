package com.dralalix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The backend stand-in's data, loaded from seed.json into memory: service accounts, settings,
 * users, the per-carrier config lists and the analytics events posted so far. Handlers run one
 * at a time on it (Routes synchronises on the store).
 */
final class Store {
    private final JsonObject data;

    Store() throws IOException {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    synchronized boolean isServiceAccount(String username, String password) {
        for (JsonElement each : data.getAsJsonArray("service_accounts")) {
            JsonObject account = each.getAsJsonObject();
            if (account.get("username").getAsString().equals(username) && account.get("password").getAsString().equals(password)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The carrier's config lists, or null for an unknown carrier id.
     */
    JsonObject carrier(String id) {
        return data.getAsJsonObject("carriers").getAsJsonObject(id);
    }

    String setting(String name) {
        return data.getAsJsonObject("settings").get(name).getAsString();
    }

    JsonArray users() {
        return data.getAsJsonArray("users");
    }

    /**
     * A part's own top-level entry of seed.json.
     */
    JsonObject section(String name) {
        return data.getAsJsonObject(name);
    }

    JsonArray events() {
        return data.getAsJsonArray("events");
    }
}
