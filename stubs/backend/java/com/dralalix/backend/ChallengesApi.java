/*
 * Answers the challenge routes from the shared store. Each request handler first finds the user of
 * the request's access token through AuthApi and replies invalidToken when there is none. It then
 * reads or edits the store's challenges, challenge_enrollments, favorites and leaderboard_points
 * arrays in place. An enrolment counts as over once it is marked quit or its challenge's end_time
 * (yyyy-MM-dd HH:mm:ss, parsed on each use) has passed; enrollments and active split the user's
 * enrolments by that test, while members keeps every non-quit enrolment of a challenge, highest
 * user_activity first, and the ranks in completions and participants come from that order. Joining
 * appends an enrolment whose user_challenge_id is 5000 plus the array's new size and earns misc
 * activity 15005, while quitting only sets the enrolment's quit flag, and numbers kept as text go
 * through number, which drops any fraction and gives the fallback for text it cannot parse.
 */
package com.dralalix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the challenge service: the catalogue ("challenges" in seed.json: each challenge
 * with its info and stages), the users' enrolments ("challenge_enrollments"), favourite
 * participants ("favorites"), the leaderboard points ("leaderboard_points") and the members of the
 * community who are not app users here ("community_members"). The user is the one of the
 * request's access token (AuthApi.user).
 */
final class ChallengesApi {
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private ChallengesApi() {
    }

    /** The user of the request's access token (other API areas use it too). */
    static JsonObject currentUser(Call call) {
        return AuthApi.user(call);
    }

    static Reply invalidToken() {
        return AuthApi.invalidToken();
    }

    /** GET users/challenges_v2: the user's running challenges, as {"type", "data": [...]}. */
    static Reply userChallenges(Call call) {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        JsonArray data = new JsonArray();
        for (JsonObject enrollment : enrollments(call, user, false)) {
            JsonObject challenge = challenge(call, enrollment.get("challenge_id").getAsString());
            if (challenge != null) {
                data.add(userChallenge(call, challenge, enrollment));
            }
        }
        return typed("user_challenges", data);
    }

    /** GET challenges_v2: the live catalogue (challenges whose end is still ahead). */
    static Reply catalogue(Call call) {
        if (AuthApi.user(call) == null) {
            return AuthApi.invalidToken();
        }
        JsonArray data = new JsonArray();
        Date now = new Date();
        for (JsonElement each : call.store.get("challenges").getAsJsonArray()) {
            JsonObject challenge = each.getAsJsonObject();
            if (parse(challenge.get("end_time").getAsString()).after(now)) {
                data.add(summary(challenge));
            }
        }
        return typed("challenges", data);
    }

    /** GET users/challenges_history?offset&limit: the challenges the user quit or saw end. */
    static Reply history(Call call) throws IOException {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        List<JsonObject> past = enrollments(call, user, true);
        int offset = number(call.query("offset"), 0);
        int limit = number(call.query("limit"), past.size());
        JsonArray data = new JsonArray();
        for (int i = offset; i < past.size() && i < offset + limit; i++) {
            JsonObject challenge = challenge(call, past.get(i).get("challenge_id").getAsString());
            if (challenge != null) {
                // History items also carry the challenge under "id", which ChallengesHistory's
                // detail screen asks the stages by.
                JsonObject item = userChallenge(call, challenge, past.get(i));
                item.addProperty("id", challenge.get("id").getAsString());
                data.add(item);
            }
        }
        return Reply.data(data);
    }

    /**
     * POST users/challenges_v2: a form (challenge_id, week, start_time) joins the challenge; a
     * JSON body {"quit": true, "challenge_id"} quits it.
     */
    static Reply joinOrQuit(Call call) throws IOException {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        String type = call.header("Content-type");
        if (type != null && type.startsWith("application/json")) {
            JsonObject body = call.jsonBody().getAsJsonObject();
            if (body.has("quit") && body.get("quit").getAsBoolean()) {
                return quit(call, user, body.get("challenge_id").getAsString());
            }
            return Reply.error(400, "Nothing to do");
        }
        Map<String, String> form = call.form();
        String challengeId = form.get("challenge_id");
        JsonObject challenge = challengeId == null ? null : challenge(call, challengeId);
        if (challenge == null) {
            return Reply.error(404, "Unknown challenge");
        }
        if (active(call, user, challengeId) != null) {
            return Reply.error(400, "You have already joined this challenge");
        }
        JsonArray all = call.store.get("challenge_enrollments").getAsJsonArray();
        JsonObject enrollment = new JsonObject();
        enrollment.addProperty("user_challenge_id", String.valueOf(5000 + all.size() + 1));
        enrollment.addProperty("user_id", user.get("id").getAsString());
        enrollment.addProperty("challenge_id", challengeId);
        enrollment.addProperty("week", form.containsKey("week") ? form.get("week") : "1");
        enrollment.addProperty("start_time", form.containsKey("start_time") ? form.get("start_time") : new SimpleDateFormat(TIME, Locale.US).format(new Date()));
        enrollment.addProperty("user_activity", "0");
        enrollment.addProperty("quit", false);
        all.add(enrollment);
        AuthApi.earnActivity(call, user, "15005");
        JsonObject data = new JsonObject();
        data.addProperty("user_challenge_id", enrollment.get("user_challenge_id").getAsString());
        data.addProperty("challenge_id", challengeId);
        data.addProperty("week", enrollment.get("week").getAsString());
        return Reply.data(data);
    }

    private static Reply quit(Call call, JsonObject user, String challengeId) {
        JsonObject enrollment = active(call, user, challengeId);
        if (enrollment == null) {
            return Reply.error(404, "You are not in this challenge");
        }
        enrollment.addProperty("quit", true);
        JsonObject data = new JsonObject();
        data.addProperty("challenge_id", challengeId);
        data.addProperty("quit", true);
        JsonObject body = new JsonObject();
        body.addProperty("type", "user_challenges");
        body.add("data", data);
        return Reply.body(200, body);
    }

    /**
     * GET challenges_v2/goals?challenge_ids[]: the challenge's info and stages, each stage with the
     * community's progress and its first participants, as {"response": [{infoObject, goals}]}.
     */
    static Reply goals(Call call) throws IOException {
        if (AuthApi.user(call) == null) {
            return AuthApi.invalidToken();
        }
        JsonArray response = new JsonArray();
        JsonObject challenge = challenge(call, call.query("challenge_ids[]"));
        if (challenge != null) {
            List<JsonObject> members = members(call, challenge.get("id").getAsString());
            JsonArray goals = new JsonArray();
            for (JsonElement each : challenge.getAsJsonArray("goals")) {
                JsonObject goal = each.getAsJsonObject().deepCopy();
                goal.addProperty("community_activity", String.valueOf(communityProgress(members, goal)));
                JsonArray participants = new JsonArray();
                for (int i = 0; i < members.size() && i < 5; i++) {
                    participants.add(participant(call, members.get(i), i + 1, null));
                }
                goal.add("participants", participants);
                goals.add(goal);
            }
            JsonObject object = new JsonObject();
            object.add("infoObject", challenge.get("info").deepCopy());
            object.add("goals", goals);
            response.add(object);
        }
        JsonObject body = new JsonObject();
        body.add("response", response);
        return Reply.body(200, body);
    }

    /**
     * GET users/completions?challenge_ids[]: the user's standing in each stage, as
     * {"response": [{"completions": [{week, status, target, user_activity, rank}]}]}.
     */
    static Reply completions(Call call) throws IOException {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        String challengeId = call.query("challenge_ids[]");
        JsonObject challenge = challenge(call, challengeId);
        JsonObject enrollment = challenge == null ? null : latest(call, user, challengeId);
        JsonArray response = new JsonArray();
        if (enrollment != null) {
            List<JsonObject> members = members(call, challengeId);
            int rank = 1;
            for (JsonObject member : members) {
                if (member == enrollment) {
                    break;
                }
                rank++;
            }
            JsonArray completions = new JsonArray();
            Date now = new Date();
            for (JsonElement each : challenge.getAsJsonArray("goals")) {
                JsonObject goal = each.getAsJsonObject();
                int target = number(goal.get("target").getAsString(), 0);
                int activity = number(enrollment.get("user_activity").getAsString(), 0);
                String status;
                if (activity >= target) {
                    status = "COMPLETED";
                } else if (parse(goal.get("end_time").getAsString()).before(now)) {
                    status = "MISSED";
                } else if (enrollment.get("quit").getAsBoolean()) {
                    status = "INCOMPLETE";
                } else {
                    status = "IN_PROGRESS";
                }
                JsonObject completion = new JsonObject();
                completion.addProperty("week", goal.get("week").getAsString());
                completion.addProperty("status", status);
                completion.addProperty("target", goal.get("target").getAsString());
                completion.addProperty("user_activity", String.valueOf(activity));
                completion.addProperty("rank", String.valueOf(rank));
                completions.add(completion);
            }
            JsonObject object = new JsonObject();
            object.add("completions", completions);
            response.add(object);
        }
        JsonObject body = new JsonObject();
        body.add("response", response);
        return Reply.body(200, body);
    }

    /**
     * GET challenge_policyholders?limit&offset&challenge_id&stage[&return_only_favorites]
     * [&return_only_friends][&search_string]: a page of the challenge's participants ranked by
     * activity. Nobody is a friend here (no social network).
     */
    static Reply participants(Call call) throws IOException {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        List<JsonObject> members = members(call, call.query("challenge_id"));
        boolean favoritesOnly = "true".equals(call.query("return_only_favorites"));
        boolean friendsOnly = "true".equals(call.query("return_only_friends"));
        String search = call.query("search_string");
        JsonArray page = new JsonArray();
        int offset = number(call.query("offset"), 0);
        int limit = number(call.query("limit"), 20);
        int index = 0;
        for (int i = 0; i < members.size(); i++) {
            JsonObject participant = participant(call, members.get(i), i + 1, user);
            String name = (participant.get("first_name").getAsString() + " " + participant.get("last_name").getAsString()).toLowerCase(Locale.US);
            if (friendsOnly || (favoritesOnly && participant.get("is_favorite").getAsInt() == 0)
                    || (search != null && !search.trim().isEmpty() && !name.contains(search.trim().toLowerCase(Locale.US)))) {
                continue;
            }
            if (index >= offset && index < offset + limit) {
                page.add(participant);
            }
            index++;
        }
        // PraticipantsActivity reads "participants"; ParticipantSearchActivity reads the same page
        // as "data" with "status" "200".
        JsonObject body = new JsonObject();
        body.addProperty("status", "200");
        body.add("participants", page);
        body.add("data", page);
        return Reply.body(200, body);
    }

    /** POST favorites {"favorite_user_id"}: marks a participant the user's favourite. */
    static Reply addFavorite(Call call) throws IOException {
        return favorite(call, true);
    }

    /** DELETE favorites {"favorite_user_id"}: unmarks it. */
    static Reply removeFavorite(Call call) throws IOException {
        return favorite(call, false);
    }

    private static Reply favorite(Call call, boolean add) throws IOException {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        JsonElement body = call.jsonBody();
        if (body == null || !body.getAsJsonObject().has("favorite_user_id")) {
            return Reply.error(400, "favorite_user_id is required");
        }
        String favoriteId = body.getAsJsonObject().get("favorite_user_id").getAsString();
        JsonArray favorites = call.store.get("favorites").getAsJsonArray();
        String userId = user.get("id").getAsString();
        for (int i = favorites.size() - 1; i >= 0; i--) {
            JsonObject each = favorites.get(i).getAsJsonObject();
            if (each.get("user_id").getAsString().equals(userId) && each.get("favorite_user_id").getAsString().equals(favoriteId)) {
                favorites.remove(i);
            }
        }
        if (add) {
            JsonObject favorite = new JsonObject();
            favorite.addProperty("user_id", userId);
            favorite.addProperty("favorite_user_id", favoriteId);
            favorites.add(favorite);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "200");
        return Reply.body(200, reply);
    }

    /**
     * GET api/v2/leaderboard[?type=daily|weekly|monthly|alltime]: everyone with points ranked for
     * the period (daily without a type), and the user's own rank and points for each period.
     */
    static Reply leaderboard(Call call) throws IOException {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        String type = call.query("type") == null ? "daily" : call.query("type");
        if (!type.matches("daily|weekly|monthly|alltime")) {
            return Reply.error(400, "Unknown leaderboard type " + type);
        }
        String userId = user.get("id").getAsString();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement each : call.store.get("leaderboard_points").getAsJsonArray()) {
            rows.add(each.getAsJsonObject());
        }
        JsonArray items = new JsonArray();
        for (JsonObject row : ranked(rows, type)) {
            JsonObject person = person(call, row.get("user_id").getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("user_id", row.get("user_id").getAsString());
            item.add("first_name", person.get("first_name"));
            item.add("last_name", person.get("last_name"));
            item.add("profile_pic", person.get("profile_pic"));
            item.addProperty("points", row.get(type).getAsString());
            item.addProperty("rank", String.valueOf(items.size() + 1));
            items.add(item);
        }
        JsonObject own = new JsonObject();
        own.addProperty("user_id", userId);
        own.add("first_name", user.get("first_name"));
        own.add("last_name", user.get("last_name"));
        own.add("profile_pic", user.has("profile_pic") ? user.get("profile_pic") : null);
        for (String period : new String[]{"daily", "weekly", "monthly", "alltime"}) {
            List<JsonObject> ranked = ranked(rows, period);
            String rank = "--";
            String points = "--";
            for (int i = 0; i < ranked.size(); i++) {
                if (ranked.get(i).get("user_id").getAsString().equals(userId)) {
                    rank = String.valueOf(i + 1);
                    points = ranked.get(i).get(period).getAsString();
                }
            }
            own.addProperty(period + "_rank", rank);
            own.addProperty(period + "_points", points);
        }
        own.addProperty("updated_time", new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US).format(new Date()));
        JsonObject group = new JsonObject();
        group.add("items", items);
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonObject data = new JsonObject();
        data.add("items", groups);
        data.add("user_rank_details", own);
        return Reply.data(data);
    }

    private static List<JsonObject> ranked(List<JsonObject> rows, String period) {
        List<JsonObject> ranked = new ArrayList<>(rows);
        ranked.sort((a, b) -> Long.compare(b.get(period).getAsLong(), a.get(period).getAsLong()));
        return ranked;
    }

    private static Reply typed(String type, JsonArray data) {
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        body.add("data", data);
        return Reply.body(200, body);
    }

    private static JsonObject challenge(Call call, String id) {
        if (id == null) {
            return null;
        }
        for (JsonElement each : call.store.get("challenges").getAsJsonArray()) {
            if (each.getAsJsonObject().get("id").getAsString().equals(id)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    /** The catalogue fields of a challenge (no stages). */
    private static JsonObject summary(JsonObject challenge) {
        JsonObject summary = challenge.deepCopy();
        summary.remove("goals");
        summary.remove("info");
        return summary;
    }

    /** A user's challenge: the catalogue fields under challenge_id, with the enrolment's state. */
    private static JsonObject userChallenge(Call call, JsonObject challenge, JsonObject enrollment) {
        JsonObject item = summary(challenge);
        item.remove("id");
        item.addProperty("challenge_id", challenge.get("id").getAsString());
        item.addProperty("user_challenge_id", enrollment.get("user_challenge_id").getAsString());
        item.addProperty("week", enrollment.get("week").getAsString());
        item.addProperty("user_activity", enrollment.get("user_activity").getAsString());
        JsonObject goal = challenge.getAsJsonArray("goals").get(0).getAsJsonObject();
        item.addProperty("target", goal.get("target").getAsString());
        item.addProperty("metric", goal.get("metric").getAsString());
        boolean ended = parse(challenge.get("end_time").getAsString()).before(new Date());
        item.addProperty("status", enrollment.get("quit").getAsBoolean() ? "QUIT" : ended ? "COMPLETED"
                : parse(challenge.get("start_time").getAsString()).after(new Date()) ? "NOT_STARTED" : "IN_PROGRESS");
        return item;
    }

    /** The user's enrolments: running ones, or (past) those quit or ended. */
    private static List<JsonObject> enrollments(Call call, JsonObject user, boolean past) {
        List<JsonObject> list = new ArrayList<>();
        String userId = user.get("id").getAsString();
        for (JsonElement each : call.store.get("challenge_enrollments").getAsJsonArray()) {
            JsonObject enrollment = each.getAsJsonObject();
            if (!enrollment.get("user_id").getAsString().equals(userId)) {
                continue;
            }
            JsonObject challenge = challenge(call, enrollment.get("challenge_id").getAsString());
            boolean over = enrollment.get("quit").getAsBoolean()
                    || (challenge != null && parse(challenge.get("end_time").getAsString()).before(new Date()));
            if (over == past) {
                list.add(enrollment);
            }
        }
        return list;
    }

    private static JsonObject active(Call call, JsonObject user, String challengeId) {
        for (JsonObject enrollment : enrollments(call, user, false)) {
            if (enrollment.get("challenge_id").getAsString().equals(challengeId)) {
                return enrollment;
            }
        }
        return null;
    }

    /** The running enrolment, else the last one (for history). */
    private static JsonObject latest(Call call, JsonObject user, String challengeId) {
        JsonObject found = active(call, user, challengeId);
        if (found != null) {
            return found;
        }
        String userId = user.get("id").getAsString();
        for (JsonElement each : call.store.get("challenge_enrollments").getAsJsonArray()) {
            JsonObject enrollment = each.getAsJsonObject();
            if (enrollment.get("user_id").getAsString().equals(userId) && enrollment.get("challenge_id").getAsString().equals(challengeId)) {
                found = enrollment;
            }
        }
        return found;
    }

    /** The challenge's running enrolments, most active first. */
    private static List<JsonObject> members(Call call, String challengeId) {
        List<JsonObject> members = new ArrayList<>();
        for (JsonElement each : call.store.get("challenge_enrollments").getAsJsonArray()) {
            JsonObject enrollment = each.getAsJsonObject();
            if (enrollment.get("challenge_id").getAsString().equals(challengeId) && !enrollment.get("quit").getAsBoolean()) {
                members.add(enrollment);
            }
        }
        members.sort((a, b) -> Integer.compare(number(b.get("user_activity").getAsString(), 0), number(a.get("user_activity").getAsString(), 0)));
        return members;
    }

    /** The share of the members who reached the stage's target, in percent. */
    private static int communityProgress(List<JsonObject> members, JsonObject goal) {
        if (members.isEmpty()) {
            return 0;
        }
        int target = number(goal.get("target").getAsString(), 0);
        int reached = 0;
        for (JsonObject member : members) {
            if (number(member.get("user_activity").getAsString(), 0) >= target) {
                reached++;
            }
        }
        return reached * 100 / members.size();
    }

    private static JsonObject participant(Call call, JsonObject enrollment, int rank, JsonObject viewer) {
        String userId = enrollment.get("user_id").getAsString();
        JsonObject person = person(call, userId);
        JsonObject participant = new JsonObject();
        participant.addProperty("user_id", userId);
        participant.add("first_name", person.get("first_name"));
        participant.add("last_name", person.get("last_name"));
        participant.add("profile_pic", person.get("profile_pic"));
        participant.addProperty("user_activity", enrollment.get("user_activity").getAsString());
        participant.addProperty("rank", String.valueOf(rank));
        int favorite = 0;
        if (viewer != null) {
            for (JsonElement each : call.store.get("favorites").getAsJsonArray()) {
                JsonObject row = each.getAsJsonObject();
                if (row.get("user_id").getAsString().equals(viewer.get("id").getAsString()) && row.get("favorite_user_id").getAsString().equals(userId)) {
                    favorite = 1;
                }
            }
        }
        participant.addProperty("is_favorite", favorite);
        return participant;
    }

    /** Name and picture of an app user or community member. */
    private static JsonObject person(Call call, String userId) {
        for (String key : new String[]{"users", "community_members"}) {
            for (JsonElement each : call.store.get(key).getAsJsonArray()) {
                JsonObject person = each.getAsJsonObject();
                if (person.get("id").getAsString().equals(userId)) {
                    JsonObject found = new JsonObject();
                    found.add("first_name", person.get("first_name"));
                    found.add("last_name", person.get("last_name"));
                    found.add("profile_pic", person.has("profile_pic") ? person.get("profile_pic") : null);
                    return found;
                }
            }
        }
        JsonObject unknown = new JsonObject();
        unknown.addProperty("first_name", "");
        unknown.addProperty("last_name", "");
        return unknown;
    }

    private static Date parse(String time) {
        try {
            return new SimpleDateFormat(TIME, Locale.US).parse(time);
        } catch (ParseException e) {
            throw new IllegalStateException("Bad time in the store: " + time, e);
        }
    }

    static int number(String text, int fallback) {
        try {
            return (int) Double.parseDouble(text);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
