package com.dralalix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A reply of the backend stand-in, in the app's envelope: {"data": ...} on success,
 * {"errors": [{"status", "detail"}]} otherwise (the form auth/Splash and LoginMain read).
 */
final class Reply {
    final int status;
    final JsonElement body;
    /** A page for a browser instead of JSON (its HTML), and where it redirects to; else null. */
    String html;
    String location;
    /** A picture instead of JSON (its bytes and content type); else null. */
    byte[] bytes;
    String type;

    private Reply(int status, JsonElement body) {
        this.status = status;
        this.body = body;
    }

    static Reply data(JsonElement data) {
        JsonObject body = new JsonObject();
        body.add("data", data);
        return new Reply(200, body);
    }

    static Reply error(int status, String detail) {
        JsonObject error = new JsonObject();
        error.addProperty("status", status);
        error.addProperty("detail", detail);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return new Reply(status, body);
    }

    /**
     * A reply whose body is not in the envelope (the shapes some clients read directly).
     */
    static Reply body(int status, JsonElement body) {
        return new Reply(status, body);
    }

    /**
     * A page for a browser (a WebView of the app): its HTML, and with a location, a redirect there.
     */
    static Reply page(int status, String html, String location) {
        Reply reply = new Reply(status, new JsonObject());
        reply.html = html;
        reply.location = location;
        return reply;
    }

    /** Text made safe to stand in a page's HTML (element text or an attribute's value). */
    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Reply picture(String type, byte[] bytes) {
        Reply reply = new Reply(200, new JsonObject());
        reply.bytes = bytes;
        reply.type = type;
        return reply;
    }
}
