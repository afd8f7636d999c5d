package com.dralalix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * Stands in for the share tracking endpoint (slidemenu/challenges/main/ShareTrackAPI, fed by
 * social/SocialShare, MyResultReceiver and ShareBroadcastReceiver) and for LinkedIn's OAuth and
 * share API, which the settings file points at linkedin/ paths of this server. Seed key
 * "linkedin": the app's client id, secret and redirect URI and the member who signs in; the
 * shares recorded go to "shares", LinkedIn's codes, tokens and posts to linkedin.codes/tokens/posts.
 */
final class ShareApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int TOKEN_SECONDS = 60 * 24 * 60 * 60;
    private static final SecureRandom RANDOM = new SecureRandom();

    private ShareApi() {
    }

    /**
     * POST api/trackdata/track_challenge_shared_notification {status, source, source_bundle_id,
     * category, sub_category, notification_id}: records the user's share; "msg" is what the share
     * sheet tells the user.
     */
    static Reply trackShare(Call call) throws IOException {
        Map<String, String> form = call.form();
        JsonObject user = PushApi.user(call, form);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        String source = form.get("source");
        if (source == null || source.isEmpty() || !"1".equals(form.get("status"))) {
            return Reply.error(400, "status 1 and source are required");
        }
        JsonObject share = new JsonObject();
        share.addProperty("user_id", user.get("id").getAsString());
        for (String field : new String[]{"status", "source", "source_bundle_id", "category", "sub_category", "notification_id"}) {
            share.addProperty(field, form.getOrDefault(field, ""));
        }
        share.addProperty("shared_time", LocalDateTime.now().format(TIME));
        JsonObject store = call.store.data();
        if (!store.has("shares")) {
            store.add("shares", new JsonArray());
        }
        store.getAsJsonArray("shares").add(share);
        JsonObject body = new JsonObject();
        body.addProperty("status", "1");
        body.addProperty("msg", "Shared on " + source + "!");
        body.add("data", share);
        return Reply.body(200, body);
    }

    // ---- LinkedIn (linkedin/oauth/v2/..., linkedin/v2/...)

    private static JsonObject linkedin(Call call, String map) {
        JsonObject linkedin = call.store.section("linkedin");
        if (!linkedin.has(map)) {
            linkedin.add(map, map.equals("posts") ? new JsonArray() : new JsonObject());
        }
        return linkedin;
    }

    private static String random() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder text = new StringBuilder();
        for (byte each : bytes) {
            text.append(String.format("%02x", each));
        }
        return text.toString();
    }

    private static Reply oauthError(int status, String error, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("error_description", description);
        return Reply.body(status, body);
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /**
     * GET linkedin/oauth/v2/authorization?response_type=code&client_id&scope&state&redirect_uri:
     * the member (signed in to LinkedIn) allows the app; the page hands back the address the
     * browser goes on to, redirect_uri with a one-time code and the state.
     */
    static Reply authorize(Call call) throws IOException {
        JsonObject linkedin = linkedin(call, "codes");
        String redirect = call.query("redirect_uri");
        String state = call.query("state");
        if (!"code".equals(call.query("response_type")) || !text(linkedin, "client_id").equals(call.query("client_id"))) {
            return oauthError(400, "invalid_request", "Unknown client or response type");
        }
        if (!text(linkedin, "redirect_uri").equals(redirect)) {
            return oauthError(400, "invalid_redirect_uri", "Unregistered redirect_uri");
        }
        String code = random();
        JsonObject grant = new JsonObject();
        grant.addProperty("redirect_uri", redirect);
        grant.addProperty("member_id", linkedin.getAsJsonObject("member").get("id").getAsString());
        // Codes kept here never expire in this stub, unlike LinkedIn's authorization codes, which
        // are short-lived. A code goes away only when accessToken removes it on exchange.
        linkedin.getAsJsonObject("codes").add(code, grant);
        JsonObject page = new JsonObject();
        page.addProperty("code", code);
        page.addProperty("state", state);
        // LinkedIn answers this step by redirecting the browser to redirect_uri with code and
        // state, after the member signs in and consents. This stub skips sign-in and consent,
        // grants the seeded member at once, and returns the target address as JSON data instead of
        // redirecting.
        page.addProperty("redirect", redirect + "?code=" + encode(code) + "&state=" + encode(state == null ? "" : state));
        return Reply.data(page);
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

    /**
     * POST linkedin/oauth/v2/accessToken?grant_type=authorization_code&code&client_id
     * &redirect_uri&client_secret: trades an unused code for {access_token, expires_in}.
     */
    static Reply accessToken(Call call) throws IOException {
        JsonObject linkedin = linkedin(call, "tokens");
        linkedin(call, "codes");
        if (!"authorization_code".equals(call.query("grant_type"))) {
            return oauthError(400, "unsupported_grant_type", "grant_type must be authorization_code");
        }
        if (!text(linkedin, "client_id").equals(call.query("client_id")) || !text(linkedin, "client_secret").equals(call.query("client_secret"))) {
            return oauthError(401, "invalid_client", "Client authentication failed");
        }
        String code = call.query("code");
        JsonElement grant = code == null ? null : linkedin.getAsJsonObject("codes").remove(code);
        if (grant == null || !text(grant.getAsJsonObject(), "redirect_uri").equals(call.query("redirect_uri"))) {
            return oauthError(400, "invalid_grant", "The code is unknown, used or for another redirect_uri");
        }
        String token = random();
        linkedin.getAsJsonObject("tokens").addProperty(token, grant.getAsJsonObject().get("member_id").getAsString());
        JsonObject body = new JsonObject();
        body.addProperty("access_token", token);
        // expires_in is only reported here: member() never checks a token's age, so tokens from
        // this stub stay valid, whereas LinkedIn rejects tokens once they expire.
        body.addProperty("expires_in", TOKEN_SECONDS);
        return Reply.body(200, body);
    }

    /** The member id of the request's Bearer token, or null. */
    private static String member(Call call) {
        String authorization = call.header("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        JsonElement member = linkedin(call, "tokens").getAsJsonObject("tokens").get(authorization.substring(7).trim());
        return member == null ? null : member.getAsString();
    }

    private static Reply unauthorized() {
        JsonObject body = new JsonObject();
        body.addProperty("status", 401);
        body.addProperty("message", "Invalid access token");
        return Reply.body(401, body);
    }

    /** GET linkedin/v2/me: the signed-in member ({id, localizedFirstName, localizedLastName}). */
    static Reply me(Call call) {
        String member = member(call);
        if (member == null) {
            return unauthorized();
        }
        return Reply.body(200, call.store.section("linkedin").getAsJsonObject("member").deepCopy());
    }

    /**
     * POST linkedin/v2/ugcPosts: a published share by its author (urn:li:person:<member id>); the
     * same commentary twice is refused as a duplicate (409). 201 with the new post's id.
     */
    static Reply ugcPost(Call call) throws IOException {
        String member = member(call);
        if (member == null) {
            return unauthorized();
        }
        JsonElement body = call.jsonBody();
        if (body == null || !body.isJsonObject()) {
            return Reply.error(400, "Expected a JSON post");
        }
        JsonObject post = body.getAsJsonObject();
        if (!("urn:li:person:" + member).equals(text(post, "author"))) {
            JsonObject refusal = new JsonObject();
            refusal.addProperty("status", 403);
            refusal.addProperty("message", "The author is not the member of the token");
            return Reply.body(403, refusal);
        }
        String commentary;
        try {
            commentary = post.getAsJsonObject("specificContent").getAsJsonObject("com.linkedin.ugc.ShareContent")
                    .getAsJsonObject("shareCommentary").get("text").getAsString();
        } catch (RuntimeException e) {
            return Reply.error(422, "specificContent.com.linkedin.ugc.ShareContent.shareCommentary.text is required");
        }
        JsonArray posts = linkedin(call, "posts").getAsJsonArray("posts");
        for (JsonElement each : posts) {
            JsonObject earlier = each.getAsJsonObject();
            if (member.equals(text(earlier, "member_id")) && commentary.equals(text(earlier, "text"))) {
                JsonObject duplicate = new JsonObject();
                duplicate.addProperty("status", 409);
                duplicate.addProperty("message", "Content is a duplicate of " + text(earlier, "id"));
                return Reply.body(409, duplicate);
            }
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("id", "urn:li:share:" + (posts.size() + 1));
        stored.addProperty("member_id", member);
        stored.addProperty("text", commentary);
        stored.add("post", post);
        posts.add(stored);
        JsonObject created = new JsonObject();
        created.addProperty("id", stored.get("id").getAsString());
        return Reply.body(201, created);
    }
}
