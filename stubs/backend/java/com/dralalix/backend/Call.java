package com.dralalix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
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
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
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
     * The decoded value of a query parameter (the first one of that name), or null.
     */
    String query(String name) {
        return decodedPairs(exchange.getRequestURI().getRawQuery()).get(name);
    }

    /**
     * The body as a form (application/x-www-form-urlencoded), the first value of each name.
     */
    java.util.Map<String, String> form() throws IOException {
        return decodedPairs(new String(bytes(), StandardCharsets.UTF_8));
    }

    /**
     * The body as it came (a picture, say).
     */
    byte[] bytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return bytes.toByteArray();
    }

    private static java.util.Map<String, String> decodedPairs(String text) {
        java.util.Map<String, String> pairs = new java.util.LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return pairs;
        }
        for (String pair : text.split("&")) {
            String[] nameValue = pair.split("=", 2);
            try {
                String name = java.net.URLDecoder.decode(nameValue[0], "UTF-8");
                if (!pairs.containsKey(name)) {
                    pairs.put(name, nameValue.length > 1 ? java.net.URLDecoder.decode(nameValue[1], "UTF-8") : "");
                }
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                // a malformed pair is left out
            }
        }
        return pairs;
    }
}
