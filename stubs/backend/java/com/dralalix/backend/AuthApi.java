package com.dralalix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;

/**
 * Stands in for the backend's log-in and session calls: CLIENT_AUTH (email and password against the
 * store's users), the one-time code (GENERATE_AUTH_CODE, LOGIN_VERIFY_OTP), CLIENT_MISC_ACTIVITIES,
 * and LOGOUT_URL (FB_CONNECT is MenuApi's, REGISTER_DEVICETOKEN PushApi's). A login opens the
 * user's session: the user's "access_token" (other routes find the user by it) and "auth.sessions"
 * (token to user id, where the sign-up opens its sessions); a login while one is open gets the same
 * token, and logout ends it. The one-time code is not mailed: it is printed on standard output, as the mail or
 * text message would carry it.
 */
final class AuthApi {
    static final String INVALID_TOKEN = "Invalid Access Token";

    private static final SecureRandom RANDOM = new SecureRandom();

    private AuthApi() {
    }

    /**
     * The user of the request's access token (header "access-token"), or null when the token opens
     * no session. A route answers invalidToken() then.
     */
    static JsonObject user(Call call) {
        String token = call.header("access-token");
        if (token == null || token.isEmpty()) {
            return null;
        }
        JsonElement userId = sessions(call).get(token);
        if (userId != null) {
            return userById(call, userId.getAsString());
        }
        return userWhere(call, "access_token", token);
    }

    static Reply invalidToken() {
        return Reply.error(401, INVALID_TOKEN);
    }

    /**
     * POST form {email, password, device_token, ...}. Success: {type, otp_status, data} where data
     * holds the session and the user (LoginMain's reading). A user with "two_factor" gets otp_status
     * "1", the user and the ways to send a code (two_factor_data), and no session yet.
     */
    static Reply clientAuth(Call call) throws IOException {
        Map<String, String> form = call.form();
        JsonObject user = userByEmail(call, form.get("email"));
        if (user == null || !user.get("password").getAsString().equals(form.get("password"))) {
            return Reply.error(401, "Invalid email or password");
        }
        if (form.get("device_token") != null && !form.get("device_token").isEmpty()) {
            user.addProperty("device_token", form.get("device_token"));
        }
        boolean twoFactor = user.has("two_factor") && user.get("two_factor").getAsBoolean();
        JsonObject data;
        if (twoFactor) {
            data = new JsonObject();
            data.add("userdata", userData(user));
            data.add("two_factor_data", twoFactorData(user));
        } else {
            data = session(call, user);
        }
        JsonObject body = success(data);
        body.addProperty("otp_status", twoFactor ? "1" : "0");
        return Reply.body(200, body);
    }

    /**
     * POST form {two_factor_type, resend_status, email, phone, imported_user_id, unique_id,
     * auth_code_type, ...}: makes a 6-digit code for the user (log in: unique_id) or for the
     * sign-up (email), keeps it under "auth.codes" and "sends" it. Reply {type, data{msg}}.
     */
    static Reply generateAuthCode(Call call) throws IOException {
        Map<String, String> form = call.form();
        String owner = codeOwner(call, form);
        if (owner == null) {
            return SignUpApi.msgError(404, "We could not find your account");
        }
        String type = form.getOrDefault("two_factor_type", "Email");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes(call).addProperty(owner, code);
        System.out.println("[backend] verification code for " + owner + " (" + type + "): " + code);
        JsonObject data = new JsonObject();
        data.addProperty("msg", "A new verification code was sent (" + type + ").");
        return Reply.body(200, success(data));
    }

    /**
     * POST form {otp, unique_id, device_token, os, device_id, ...}: the code made for the user;
     * success opens the session as CLIENT_AUTH does. Errors carry "msg" (TwoFactorVerification).
     */
    static Reply loginVerifyOtp(Call call) throws IOException {
        Map<String, String> form = call.form();
        JsonObject user = userByUniqueId(call, form.get("unique_id"));
        if (user == null) {
            return SignUpApi.msgError(404, "We could not find your account");
        }
        String owner = user.get("unique_id").getAsString();
        JsonElement code = codes(call).get(owner);
        if (code == null || !code.getAsString().equals(form.get("otp"))) {
            return SignUpApi.msgError(401, "Invalid verification code");
        }
        codes(call).remove(owner);
        if (form.get("device_token") != null && !form.get("device_token").isEmpty()) {
            user.addProperty("device_token", form.get("device_token"));
        }
        return Reply.body(200, success(session(call, user)));
    }

    /**
     * GET: the activities outside challenges that earn points (the onboarding steps, keyed by their
     * ids as the step screens read them), with whether the user earned each (done in its own
     * request, earnActivity; a skipped step is processed but not earned), as
     * data[]{activity, name, points, earned}.
     */
    static Reply miscActivities(Call call) {
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        JsonArray earned = user.has("misc_earned") ? user.getAsJsonArray("misc_earned") : new JsonArray();
        JsonArray list = new JsonArray();
        for (JsonElement each : auth(call).getAsJsonArray("misc_activities")) {
            JsonObject activity = each.getAsJsonObject().deepCopy();
            activity.addProperty("earned", earned.contains(activity.get("activity")) ? 1 : 0);
            list.add(activity);
        }
        return Reply.data(list);
    }

    /**
     * The user did one of the misc activities in its own request (a device connected, a goal set,
     * a challenge joined, Facebook connected, notifications turned on): the first time, it is
     * earned, and its points are added to the balance.
     */
    static void earnActivity(Call call, JsonObject user, String id) {
        if (!user.has("misc_earned")) {
            user.add("misc_earned", new JsonArray());
        }
        JsonArray earned = user.getAsJsonArray("misc_earned");
        JsonObject activity = miscActivity(call, id);
        if (activity != null && !earned.contains(activity.get("activity"))) {
            earned.add(activity.get("activity"));
            DashboardApi.earn(call, user, activity.get("name").getAsString(), activity.get("points").getAsInt());
        }
    }

    /** The misc activity of that id (its name and points), or null. */
    static JsonObject miscActivity(Call call, String id) {
        for (JsonElement each : auth(call).getAsJsonArray("misc_activities")) {
            if (each.getAsJsonObject().get("activity").getAsString().equals(id)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    /** POST: ends the session of the request's access token. */
    static Reply logout(Call call) {
        String token = call.header("access-token");
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        sessions(call).remove(token);
        user.remove("access_token");
        JsonObject data = new JsonObject();
        data.addProperty("msg", "Logged out");
        return Reply.body(200, success(data));
    }

    // ---- the store

    private static JsonObject auth(Call call) {
        return call.store.section("auth");
    }

    private static JsonObject sessions(Call call) {
        return auth(call).getAsJsonObject("sessions");
    }

    private static JsonObject codes(Call call) {
        return auth(call).getAsJsonObject("codes");
    }

    private static JsonObject userWhere(Call call, String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonElement each : call.store.users()) {
            JsonObject user = each.getAsJsonObject();
            if (user.has(field) && user.get(field).getAsString().equalsIgnoreCase(value.trim())) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject userByEmail(Call call, String email) {
        return userWhere(call, "email", email);
    }

    private static JsonObject userById(Call call, String id) {
        return userWhere(call, "id", id);
    }

    static JsonObject userByUniqueId(Call call, String uniqueId) {
        return userWhere(call, "unique_id", uniqueId);
    }

    /**
     * Log in: the user of unique_id; sign-up: the email of the sign-up in progress (seed
     * "signup.pending", by the imported_user_id the app sends), else the email sent.
     */
    private static String codeOwner(Call call, Map<String, String> form) {
        JsonObject user = userByUniqueId(call, form.get("unique_id"));
        if (user != null) {
            return user.get("unique_id").getAsString();
        }
        String email = form.get("email");
        String importedUserId = form.get("imported_user_id");
        JsonObject signup = call.store.section("signup");
        if (importedUserId != null && signup != null && signup.has("pending")) {
            for (JsonElement each : signup.getAsJsonArray("pending")) {
                JsonObject pending = each.getAsJsonObject();
                if (pending.has("id") && pending.get("id").getAsString().equals(importedUserId.trim()) && pending.has("email")) {
                    email = pending.get("email").getAsString();
                }
            }
        }
        return email == null || email.trim().isEmpty() ? null : email.trim().toLowerCase();
    }

    /** A new session for the user: the data of a successful log in. */
    private static JsonObject session(Call call, JsonObject user) {
        StringBuilder token = new StringBuilder();
        if (user.has("access_token")) {
            token.append(user.get("access_token").getAsString());
        } else {
            byte[] bytes = new byte[24];
            RANDOM.nextBytes(bytes);
            for (byte b : bytes) {
                token.append(String.format("%02x", b));
            }
            user.addProperty("access_token", token.toString());
        }
        sessions(call).addProperty(token.toString(), user.get("id").getAsString());

        JsonObject validic = auth(call).getAsJsonObject("validic");
        JsonObject data = new JsonObject();
        data.addProperty("access_token", token.toString());
        data.addProperty("validic_organisation_id", validic.get("organisation_id").getAsString());
        data.addProperty("validic_organisation_access_token", validic.get("organisation_access_token").getAsString());
        data.addProperty("validic_access_token", "validic-" + user.get("id").getAsString());
        JsonObject marketplace = new JsonObject();
        marketplace.addProperty("url", validic.get("marketplace_url").getAsString());
        marketplace.addProperty("token", "validic-" + user.get("id").getAsString());
        JsonObject tokenResponse = new JsonObject();
        tokenResponse.addProperty("id", "validic-user-" + user.get("id").getAsString());
        tokenResponse.add("marketplace", marketplace);
        data.add("validic_token_response", tokenResponse);
        data.add("regex_data", auth(call).getAsJsonObject("password_rule").deepCopy());
        data.add("userdata", userData(user));
        return data;
    }

    /** The user as the app stores it (LoginMain's userdata fields). */
    private static JsonObject userData(JsonObject user) {
        JsonObject data = new JsonObject();
        data.addProperty("user_id", user.get("id").getAsString());
        for (String field : new String[] {"first_name", "last_name", "email", "unique_id", "phone_number", "gender",
                "date_of_birth", "age", "height", "weight", "location", "profile_pic", "invitation_type",
                "onboard_activity", "fb_access_token"}) {
            data.addProperty(field, user.has(field) ? user.get(field).getAsString() : "");
        }
        data.addProperty("user_session_id", "");
        return data;
    }

    /** The ways to send the user a code, with the address shown masked. */
    private static JsonArray twoFactorData(JsonObject user) {
        JsonArray ways = new JsonArray();
        String email = user.get("email").getAsString();
        JsonObject mail = new JsonObject();
        mail.addProperty("two-factor-type", "Email");
        mail.addProperty("value", email.charAt(0) + "***" + email.substring(email.indexOf('@')));
        ways.add(mail);
        if (user.has("phone_number") && user.get("phone_number").getAsString().length() >= 4) {
            String phone = user.get("phone_number").getAsString();
            JsonObject text = new JsonObject();
            text.addProperty("two-factor-type", "Text");
            text.addProperty("value", "***-***-" + phone.substring(phone.length() - 4));
            ways.add(text);
        }
        return ways;
    }

    private static JsonObject success(JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("type", "success");
        body.add("data", data);
        return body;
    }
}
