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
        // the seed's settings with other values for one run: system property backend.settings
        // (./start's BACKEND_SETTINGS), "key=value ...", a value running to the next " key="
        String given = System.getProperty("backend.settings", "").trim();
        for (String setting : given.isEmpty() ? new String[0] : given.split("\\s+(?=[A-Za-z_][\\w-]*=)")) {
            int eq = setting.indexOf('=');
            if (eq <= 0) {
                throw new IllegalArgumentException("backend.settings takes key=value: " + setting);
            }
            data.getAsJsonObject("settings").addProperty(setting.substring(0, eq), setting.substring(eq + 1));
        }
    }

    /**
     * The whole store, for the API areas that keep their own top-level keys.
     */
    JsonObject data() {
        return data;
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

    JsonArray events() {
        return data.getAsJsonArray("events");
    }

    /**
     * A top-level entry of the data (an API area's own key in seed.json), or null.
     */
    JsonElement get(String key) {
        return data.get(key);
    }

    /** The users (each a JSON object: id, email, password, names...). */
    JsonArray users() {
        return data.getAsJsonArray("users");
    }

    /** A top-level section of the store (one a part of the API), made empty when not seeded. */
    JsonObject section(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonObject());
        }
        return data.getAsJsonObject(name);
    }
}
