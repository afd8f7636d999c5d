package com.dralalix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for Facebook's login dialog and Graph API "me", which the settings file's
 * FACEBOOK_DOMAIN points the Facebook SDK at (its graph.<domain> and m.<domain> hosts are this
 * server, paths v<version>/...). Seed key "facebook_app": the app's id and secret and the person
 * signed in to Facebook; the tokens issued go to facebook_app.tokens (token -> person id).
 */
final class FacebookApi {
    private static final int TOKEN_SECONDS = 60 * 24 * 60 * 60;
    private static final SecureRandom RANDOM = new SecureRandom();

    private FacebookApi() {
    }

    private static JsonObject app(Call call) {
        JsonObject app = call.store.section("facebook_app");
        if (!app.has("tokens")) {
            app.add("tokens", new JsonObject());
        }
        return app;
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }

    /**
     * GET v<version>/dialog/oauth?client_id&scope&response_type=token,signed_request,graph_domain
     * &redirect_uri&return_scopes: the person allows the app what it asks; the dialog redirects to
     * redirect_uri with the token, its lifetime, the granted scopes and a signed request naming the
     * person in the fragment.
     */
    static Reply dialog(Call call) throws IOException {
        JsonObject app = app(call);
        String redirect = call.query("redirect_uri");
        String type = call.query("response_type");
        if (!app.get("app_id").getAsString().equals(call.query("client_id")) || redirect == null || type == null || !type.contains("token")) {
            return Reply.page(400, "<html><body><p>Invalid app id, redirect_uri or response_type.</p></body></html>", null);
        }
        String person = app.getAsJsonObject("person").get("id").getAsString();
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        String token = "EAA" + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        app.getAsJsonObject("tokens").addProperty(token, person);
        String scope = call.query("scope");
        String location = redirect + "#access_token=" + encode(token) + "&expires_in=" + TOKEN_SECONDS
                + "&granted_scopes=" + encode(scope == null ? "" : scope) + "&denied_scopes=&graph_domain=facebook"
                + "&signed_request=" + encode(signedRequest(app, person));
        return Reply.page(302, "<html><body><a href=\"" + location + "\">Continue</a></body></html>", location);
    }

    /** Facebook's signed request: base64url(HMAC-SHA256 of the payload, app secret) "." base64url(payload). */
    private static String signedRequest(JsonObject app, String person) {
        JsonObject payload = new JsonObject();
        payload.addProperty("algorithm", "HMAC-SHA256");
        payload.addProperty("issued_at", System.currentTimeMillis() / 1000);
        payload.addProperty("user_id", person);
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        String body = base64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(app.get("app_secret").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return base64.encodeToString(mac.doFinal(body.getBytes(StandardCharsets.UTF_8))) + "." + body;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * GET v<version>/me?access_token&fields: the fields asked for (id always) that the token's
     * person has; Graph's OAuthException for an unknown token.
     */
    static Reply me(Call call) {
        JsonObject app = app(call);
        String token = call.query("access_token");
        JsonElement owner = token == null ? null : app.getAsJsonObject("tokens").get(token);
        if (owner == null) {
            JsonObject error = new JsonObject();
            error.addProperty("message", "Invalid OAuth access token.");
            error.addProperty("type", "OAuthException");
            error.addProperty("code", 190);
            JsonObject body = new JsonObject();
            body.add("error", error);
            return Reply.body(400, body);
        }
        JsonObject person = app.getAsJsonObject("person");
        JsonObject answer = new JsonObject();
        answer.add("id", person.get("id"));
        String fields = call.query("fields");
        for (String field : (fields == null ? "" : fields).split(",")) {
            if (person.has(field.trim())) {
                answer.add(field.trim(), person.get(field.trim()));
            }
        }
        return Reply.body(200, answer);
    }
}
