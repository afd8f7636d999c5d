package com.dralalix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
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
     * The first value of a request header, or null.
     */
    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /**
     * The body read as an HTML form (application/x-www-form-urlencoded, as HTTPMethods.httpPost
     * sends it); empty when there is no body.
     */
    Map<String, String> form() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return form;
    }

    /**
     * The first value of a query parameter, URL-decoded, or null.
     */
    String query(String name) throws IOException {
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                if (URLDecoder.decode(kv[0], "UTF-8").equals(name)) {
                    return kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
                }
            }
        }
        return null;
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
}
