package com.dralalix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * One request to the backend stand-in as a handler sees it: path parameters, headers, JSON body,
 * and the store.
 */
final class Call {
    final Store store;
    private final HttpExchange exchange;
    private final Matcher path;

    Call(HttpExchange exchange, Matcher path, Store store) {
        this.exchange = exchange;
        this.path = path;
        this.store = store;
    }

    /**
     * The path parameter captured by the route's group number {@code group} (from 1).
     */
    String param(int group) {
        return path.group(group);
    }

    /**
     * The body parsed as JSON, or null when it is empty.
     */
    JsonElement jsonBody() throws IOException {
        String text = body();
        return text.trim().isEmpty() ? null : JsonParser.parseString(text);
    }

    /**
     * True when an Authorization header carries HTTP Basic credentials of a service account in the
     * store (the clients send auth_id_key:auth_password_key of "save_config_info").
     */
    boolean serviceAuthorized() {
        List<String> values = exchange.getRequestHeaders().get("Authorization");
        if (values == null) {
            return false;
        }
        for (String value : values) {
            if (!value.startsWith("Basic ")) {
                continue;
            }
            try {
                String[] pair = new String(Base64.getDecoder().decode(value.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
                if (pair.length == 2 && store.isServiceAccount(pair[0], pair[1])) {
                    return true;
                }
            } catch (IllegalArgumentException e) {
                // not Base64: try the next header
            }
        }
        return false;
    }

    /**
     * The first value of a request header, or null.
     */
    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /**
     * A query string parameter, or null.
     */
    String query(String name) {
        try {
            return pairs(exchange.getRequestURI().getRawQuery()).get(name);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The body's fields: a form-encoded body, or the top-level fields of a JSON object body (as
     * text; a nested value as its JSON text).
     */
    Map<String, String> form() throws IOException {
        String text = body();
        Map<String, String> fields = new LinkedHashMap<>();
        if (text.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                fields.put(entry.getKey(), value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
            return fields;
        }
        return pairs(text);
    }

    private static Map<String, String> pairs(String encoded) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    private byte[] bytes;

    /**
     * The body as it came (a picture, say); read once.
     */
    byte[] bytes() throws IOException {
        if (bytes == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            bytes = out.toByteArray();
        }
        return bytes;
    }

    private String body() throws IOException {
        return new String(bytes(), StandardCharsets.UTF_8);
    }

    /**
     * The request itself, for its headers, query string and form body.
     */
    HttpExchange exchange() {
        return exchange;
    }
}
