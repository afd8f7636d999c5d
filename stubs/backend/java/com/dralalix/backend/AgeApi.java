/*
 * Static route handlers for the My Age calls, each taking a Call and returning a Reply while
 * reading and changing the JSON arrays in call.store in place. The app's routes find the user
 * through AuthApi.user and answer invalidToken without one. The age-service routes accept only an
 * org, app and API key listed in chronos_apps, or a user id whose authorization header is "token "
 * plus that user's token. A user must first be linked through lapetusUser with a lapetus_id before
 * an image creates an assessment, numbered 9000 plus the count plus one. myAge reports the last
 * assessment of that user in the store.
 */
package com.dralalix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for My Age: the app backend's side (api/lapetus/...: the questionnaire's choices in
 * "lapetus_activities", each user's link to the age service in "lapetus_links" and their
 * assessments in "lapetus_assessments") and the outside age service itself (chronos/..., reached
 * through the settings' CHRONOS_BASE_URL: its apps in "chronos_apps", its users with their
 * answers and photo in "chronos_users"). The life expectancy it gives is a plain estimate from
 * the answers, not the service's model.
 */
final class AgeApi {
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private AgeApi() {
    }

    /**
     * GET api/lapetus/myage: the user's link to the age service and latest age, as
     * {"lapetus_info", "user_info", "custom_content"}; a user never linked gets an empty id.
     */
    static Reply myAge(Call call) {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        JsonObject link = link(call, user);
        JsonObject info = new JsonObject();
        info.addProperty("lapetus_id", link == null ? "" : link.get("lapetus_id").getAsString());
        info.addProperty("lapetus_token", link == null ? "" : link.get("token").getAsString());
        JsonObject assessment = latestAssessment(call, user);
        if (assessment != null && assessment.has("life_expectancy_age")) {
            info.addProperty("id", assessment.get("id").getAsString());
            info.addProperty("life_expectancy_age", assessment.get("life_expectancy_age").getAsString());
            info.addProperty("lapetus_age_range", "2");
        }
        JsonObject userInfo = new JsonObject();
        userInfo.add("first_name", user.get("first_name"));
        userInfo.add("last_name", user.get("last_name"));
        userInfo.add("email", user.get("email"));
        JsonObject data = new JsonObject();
        data.add("lapetus_info", info);
        data.add("user_info", userInfo);
        data.add("custom_content", new JsonArray());
        return Reply.data(data);
    }

    /** GET api/lapetus/activities: the choices of the questionnaire. */
    static Reply activities(Call call) {
        if (AuthApi.user(call) == null) {
            return AuthApi.invalidToken();
        }
        return Reply.data(call.store.get("lapetus_activities").deepCopy());
    }

    /**
     * POST api/lapetus/users (JSON). With "id": answers for that assessment of the user (the
     * questionnaire screens, the score, feedback, next steps), merged into it. With "image": a new
     * assessment, whose id is the reply's data. Otherwise {lapetus_id, doa, token}: links the user
     * to the age service's user.
     */
    static Reply lapetusUser(Call call) throws IOException {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        JsonElement parsed = call.jsonBody();
        if (parsed == null || !parsed.isJsonObject()) {
            return Reply.error(400, "A JSON object is required");
        }
        JsonObject body = parsed.getAsJsonObject();
        String userId = user.get("id").getAsString();
        if (body.has("id")) {
            JsonObject assessment = assessment(call, user, body.get("id").getAsString());
            if (assessment == null) {
                return Reply.error(404, "Unknown assessment");
            }
            for (Map.Entry<String, JsonElement> answer : body.entrySet()) {
                if (!answer.getKey().equals("id")) {
                    assessment.add(answer.getKey(), answer.getValue());
                }
            }
            return Reply.data(assessment.deepCopy());
        }
        JsonObject link = link(call, user);
        if (body.has("image")) {
            if (link == null) {
                return Reply.error(400, "Agree to the age service first");
            }
            JsonArray assessments = call.store.get("lapetus_assessments").getAsJsonArray();
            JsonObject assessment = new JsonObject();
            assessment.addProperty("id", String.valueOf(9000 + assessments.size() + 1));
            assessment.addProperty("user_id", userId);
            assessment.addProperty("lapetus_id", link.get("lapetus_id").getAsString());
            assessment.add("image", body.get("image"));
            assessments.add(assessment);
            JsonObject reply = new JsonObject();
            reply.add("data", assessment.get("id"));
            return Reply.body(200, reply);
        }
        if (!body.has("lapetus_id") || body.get("lapetus_id").getAsString().isEmpty()) {
            return Reply.error(400, "lapetus_id is required");
        }
        if (link == null) {
            link = new JsonObject();
            link.addProperty("user_id", userId);
            call.store.get("lapetus_links").getAsJsonArray().add(link);
        }
        link.addProperty("lapetus_id", body.get("lapetus_id").getAsString());
        link.addProperty("token", body.has("token") ? body.get("token").getAsString() : "");
        link.addProperty("doa", body.has("doa") ? body.get("doa").getAsString() : "");
        return Reply.data(link.deepCopy());
    }

    /** POST chronos/v2/o/{org}/a/{app}/users: a new user of the age service for the app's key. */
    static Reply chronosRegister(Call call) {
        if (!appKnown(call)) {
            return Reply.body(401, message("Unknown organisation, app or API key"));
        }
        JsonArray users = call.store.get("chronos_users").getAsJsonArray();
        JsonObject user = new JsonObject();
        user.addProperty("id", "L" + (users.size() + 1));
        user.addProperty("auth_token", UUID.randomUUID().toString());
        user.addProperty("doa", new SimpleDateFormat(TIME, Locale.US).format(new Date()));
        user.add("answers", new JsonObject());
        users.add(user);
        JsonObject reply = new JsonObject();
        reply.add("id", user.get("id"));
        reply.add("auth_token", user.get("auth_token"));
        reply.add("doa", user.get("doa"));
        return Reply.body(201, reply);
    }

    /** PUT chronos/v2/o/{org}/a/{app}/u/{id}: the user's answers, merged into those given before. */
    static Reply chronosAnswers(Call call) throws IOException {
        JsonObject user = chronosUser(call);
        if (user == null) {
            return Reply.body(401, message("Unknown user or token"));
        }
        JsonElement body = call.jsonBody();
        if (body == null || !body.isJsonObject()) {
            return Reply.body(400, message("A JSON object is required"));
        }
        JsonObject answers = user.getAsJsonObject("answers");
        for (Map.Entry<String, JsonElement> answer : body.getAsJsonObject().entrySet()) {
            answers.add(answer.getKey(), answer.getValue());
        }
        return Reply.body(200, answers.deepCopy());
    }

    /**
     * GET chronos/v2/o/{org}/a/{app}/u/{id}/lifespan: {"age", "adjusted", "baseline_survival"}:
     * a base age for the gender, adjusted by sleep, tobacco, activity, education and the relatives
     * who lived past 85.
     */
    static Reply chronosLifespan(Call call) {
        JsonObject user = chronosUser(call);
        if (user == null) {
            return Reply.body(401, message("Unknown user or token"));
        }
        JsonObject answers = user.getAsJsonObject("answers");
        if (!answers.has("gender") || !answers.has("sleep")) {
            return Reply.body(400, message("The answers are incomplete"));
        }
        String gender = answers.get("gender").getAsString();
        int base = gender.equalsIgnoreCase("female") || gender.equalsIgnoreCase("f") ? 81
                : gender.equalsIgnoreCase("male") || gender.equalsIgnoreCase("m") ? 76 : 79;
        double adjusted = 0;
        int sleep = answers.get("sleep").getAsInt();
        adjusted += sleep >= 7 && sleep <= 9 ? 1 : -1;
        if (answers.has("tobacco") && !answers.get("tobacco").isJsonNull() && answers.get("tobacco").getAsDouble() > 0) {
            adjusted -= 5;
        }
        if (answers.has("physact")) {
            String physact = answers.get("physact").getAsString().toLowerCase(Locale.US);
            adjusted += physact.contains("high") ? 2 : physact.contains("low") ? -2 : 0;
        }
        if (answers.has("edu") && answers.get("edu").getAsInt() >= 16) {
            adjusted += 1;
        }
        int relatives = 0;
        if (answers.has("longevity") && answers.get("longevity").isJsonObject()) {
            JsonElement over85 = answers.getAsJsonObject("longevity").get("85");
            relatives = over85 == null ? 0 : over85.getAsInt();
        }
        adjusted += 0.5 * relatives;
        JsonObject survival = new JsonObject();
        double age = base + adjusted;
        for (int year = 85; year <= 90; year++) {
            survival.addProperty(String.valueOf(year), Math.max(0, Math.min(1, (age - year + 10) / 20.0)));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("age", String.valueOf(base));
        reply.addProperty("adjusted", String.valueOf(adjusted));
        reply.add("baseline_survival", survival);
        return Reply.body(200, reply);
    }

    /** PUT chronos/v2/o/{org}/a/{app}/u/{id}/image: the user's photo (the app sends a JPEG). */
    static Reply chronosPutImage(Call call) throws IOException {
        JsonObject user = chronosUser(call);
        if (user == null) {
            return Reply.body(401, message("Unknown user or token"));
        }
        byte[] photo = call.bytes();
        if (photo.length == 0) {
            return Reply.body(400, message("No photo was sent"));
        }
        user.addProperty("image", Base64.getEncoder().encodeToString(photo));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "saved");
        return Reply.body(200, reply);
    }

    /** GET chronos/v2/o/{org}/a/{app}/u/{id}/image: the stored photo, Base64 under "image". */
    static Reply chronosGetImage(Call call) {
        JsonObject user = chronosUser(call);
        if (user == null) {
            return Reply.body(401, message("Unknown user or token"));
        }
        if (!user.has("image")) {
            return Reply.body(404, message("No photo"));
        }
        JsonObject reply = new JsonObject();
        reply.add("image", user.get("image"));
        return Reply.body(200, reply);
    }

    private static boolean appKnown(Call call) {
        String key = call.header("authorization");
        for (JsonElement each : call.store.get("chronos_apps").getAsJsonArray()) {
            JsonObject app = each.getAsJsonObject();
            if (app.get("org").getAsString().equals(call.param(1)) && app.get("app").getAsString().equals(call.param(2))
                    && app.get("api_key").getAsString().equals(key)) {
                return true;
            }
        }
        return false;
    }

    /** The service's user of the path, when the authorization header is "token" + its token. */
    private static JsonObject chronosUser(Call call) {
        String authorization = call.header("authorization");
        for (JsonElement each : call.store.get("chronos_users").getAsJsonArray()) {
            JsonObject user = each.getAsJsonObject();
            if (user.get("id").getAsString().equals(call.param(3))
                    && ("token " + user.get("auth_token").getAsString()).equals(authorization)) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject link(Call call, JsonObject user) {
        for (JsonElement each : call.store.get("lapetus_links").getAsJsonArray()) {
            if (each.getAsJsonObject().get("user_id").getAsString().equals(user.get("id").getAsString())) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject assessment(Call call, JsonObject user, String id) {
        for (JsonElement each : call.store.get("lapetus_assessments").getAsJsonArray()) {
            JsonObject assessment = each.getAsJsonObject();
            if (assessment.get("user_id").getAsString().equals(user.get("id").getAsString()) && assessment.get("id").getAsString().equals(id)) {
                return assessment;
            }
        }
        return null;
    }

    private static JsonObject latestAssessment(Call call, JsonObject user) {
        JsonObject latest = null;
        for (JsonElement each : call.store.get("lapetus_assessments").getAsJsonArray()) {
            if (each.getAsJsonObject().get("user_id").getAsString().equals(user.get("id").getAsString())) {
                latest = each.getAsJsonObject();
            }
        }
        return latest;
    }

    private static JsonObject message(String text) {
        JsonObject body = new JsonObject();
        body.addProperty("developerMessage", text);
        return body;
    }
}
