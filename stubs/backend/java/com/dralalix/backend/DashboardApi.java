package com.dralalix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the home dashboard's API (slidemenu/dashboard): the dashboard of the user of the
 * request's access-token header (points, today's steps, floors and cycling with a week's chart and
 * the goals, the user's challenges, poll cards), the fitness goals, the poll votes, the manual
 * activity log with its form design, the points history, and the height and BMI. Its data is the
 * store's "dashboard" section: the tip, the activities, the goal choices, the polls and votes, the
 * log form design and the log, and per user ("users", by user id) the points, goals, a week of
 * daily values (the last one is today's), height and BMI.
 */
final class DashboardApi {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter RANGE = DateTimeFormatter.ofPattern("MMM dd", Locale.US);

    private DashboardApi() {
    }

    // ---- the dashboard

    /**
     * GET api/dashboard/user: data{current_points, total_points, today_activities[], health_tip,
     * category, fb_access_token, user_info, challenges[], polls_quizs_videos_master_v2[],
     * self_report_status}, the form GraphDashboard.dashboardPost reads.
     */
    static Reply dashboard(Call call) {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        JsonObject section = section(call);
        JsonObject mine = mine(call, user);
        JsonObject data = new JsonObject();
        data.add("current_points", points("My points", points(mine)));
        data.add("total_points", points("Today", todayPoints(call, user)));
        data.addProperty("health_tip", section.get("health_tip").getAsString());
        data.addProperty("category", section.get("category").getAsString());
        data.addProperty("fb_access_token", "");
        data.addProperty("fb_msg", "");
        data.addProperty("self_report_status", "1");

        JsonObject info = new JsonObject();
        info.addProperty("user_id", user.get("id").getAsString());
        info.addProperty("first_name", text(user, "first_name"));
        info.addProperty("last_name", text(user, "last_name"));
        info.addProperty("onboard_activity", "0");
        info.addProperty("signup_type", text(user, "signup_type"));
        data.add("user_info", info);

        JsonArray activities = new JsonArray();
        for (JsonElement each : section.getAsJsonArray("activities")) {
            activities.add(todayActivity(each.getAsJsonObject(), mine));
        }
        data.add("today_activities", activities);
        data.add("challenges", challenges(call, user));

        JsonArray cards = new JsonArray();
        for (JsonElement each : section.getAsJsonArray("polls")) {
            JsonObject card = each.getAsJsonObject().deepCopy();
            JsonObject vote = vote(call, card.get("id").getAsString(), user);
            if (vote != null) {
                card.addProperty("poll_answer", vote.get("option").getAsString());
                card.addProperty("poll_option", vote.get("option").getAsString());
            }
            cards.add(card);
        }
        data.add("polls_quizs_videos_master_v2", cards);
        return Reply.data(data);
    }

    /**
     * POST users/sync: the device sync the dashboard starts on a pull; nothing is connected, so it
     * only says so.
     */
    static Reply sync(Call call) {
        if (AuthApi.user(call) == null) {
            return AuthApi.invalidToken();
        }
        JsonObject data = new JsonObject();
        data.addProperty("msg", "Synced successfully");
        return Reply.data(data);
    }

    // ---- fitness goals

    /**
     * GET api/goals/{steps|floors|cycling}: data{goals[{<kind>_goal, points, selected,
     * measured_units}], goal_screen_text, set_goal_screen_text}, the user's goal selected.
     */
    static Reply goals(Call call) {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        String kind = call.param(1);
        JsonObject activity = activityOfGoal(call, kind);
        String current = goal(mine(call, user), kind);
        JsonArray goals = new JsonArray();
        for (JsonElement each : section(call).getAsJsonObject("goal_options").getAsJsonArray(kind)) {
            JsonObject option = each.getAsJsonObject();
            JsonObject goal = new JsonObject();
            goal.addProperty(kind + "_goal", option.get("goal").getAsString());
            goal.addProperty("points", option.get("points").getAsString());
            goal.addProperty("selected", option.get("goal").getAsString().equals(current) ? 1 : 0);
            goal.addProperty("measured_units", activity.get("metric").getAsString());
            goals.add(goal);
        }
        JsonObject data = new JsonObject();
        data.add("goals", goals);
        data.addProperty("goal_screen_text", "Reach your daily " + activity.get("name").getAsString().toLowerCase(Locale.US)
                + " goal to earn its points.");
        data.addProperty("set_goal_screen_text", "Choose a daily " + activity.get("name").getAsString().toLowerCase(Locale.US) + " goal");
        return Reply.data(data);
    }

    /**
     * POST api/goals/{steps|floors|cycling} (form: {kind}_goal, points, current_date_time): keeps
     * the user's goal, which must be one of the choices; data{msg}.
     */
    static Reply setGoal(Call call) throws IOException {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        String kind = call.param(1);
        String value = call.form().get(kind + "_goal");
        boolean offered = false;
        for (JsonElement each : section(call).getAsJsonObject("goal_options").getAsJsonArray(kind)) {
            offered |= each.getAsJsonObject().get("goal").getAsString().equals(value);
        }
        if (!offered) {
            return Reply.error(422, "Choose one of the offered " + kind + " goals");
        }
        JsonObject mine = mine(call, user);
        if (!mine.has("goals")) {
            mine.add("goals", new JsonObject());
        }
        mine.getAsJsonObject("goals").addProperty(kind, value);
        JsonObject data = new JsonObject();
        data.addProperty("msg", "Your daily " + activityOfGoal(call, kind).get("name").getAsString().toLowerCase(Locale.US)
                + " goal is now " + value + ".");
        return Reply.data(data);
    }

    // ---- polls

    /**
     * POST users/poll (form: polls_quizs_videos_id, poll_option, ...): keeps the user's vote (a
     * new vote replaces the old one) and earns the poll's points once; data{poll_percentages}.
     */
    static Reply vote(Call call) throws IOException {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        Map<String, String> form = call.form();
        String pollId = form.get("polls_quizs_videos_id");
        JsonObject poll = poll(call, pollId);
        if (poll == null) {
            return Reply.error(404, "Unknown poll " + pollId);
        }
        String option = form.get("poll_option");
        if (!options(poll).contains(option)) {
            return Reply.error(422, "Not an option of this poll");
        }
        JsonObject vote = vote(call, pollId, user);
        if (vote == null) {
            vote = new JsonObject();
            vote.addProperty("poll_id", pollId);
            vote.addProperty("user_id", user.get("id").getAsString());
            section(call).getAsJsonArray("poll_votes").add(vote);
            earn(call, user, poll.get("title").getAsString(), poll.get("points").getAsInt());
        }
        vote.addProperty("option", option);
        return Reply.data(percentages(call, poll));
    }

    /**
     * GET users/poll (header polls_quizs_videos_id): data{poll_percentages}.
     */
    static Reply pollResults(Call call) {
        if (AuthApi.user(call) == null) {
            return AuthApi.invalidToken();
        }
        JsonObject poll = poll(call, call.header("polls_quizs_videos_id"));
        if (poll == null) {
            return Reply.error(404, "Unknown poll");
        }
        return Reply.data(percentages(call, poll));
    }

    // ---- BMI

    /**
     * GET api/dashboard/height: data{height (feet' inches"), bmi, bmi_date}, the user's last
     * posted height and BMI ("" and "0" before the first).
     */
    static Reply bmi(Call call) {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        JsonObject mine = mine(call, user);
        JsonObject data = new JsonObject();
        data.addProperty("height", mine.has("height") ? mine.get("height").getAsString() : "");
        data.addProperty("bmi", mine.has("bmi") ? mine.get("bmi").getAsString() : "0");
        data.addProperty("bmi_date", mine.has("bmi_date") ? mine.get("bmi_date").getAsString() : "");
        return Reply.data(data);
    }

    /**
     * POST api/dashboard/bmi (form: height as feet' inches", bmi, weight_date): keeps the height
     * and the BMI the app computed from it and the weight; data as the GET's.
     */
    static Reply setBmi(Call call) throws IOException {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        Map<String, String> form = call.form();
        String height = form.getOrDefault("height", "").trim();
        if (!height.matches("[3-9]' ?(1[01]|[0-9])\"")) {
            return Reply.error(422, "Height must be feet and inches, such as 5' 9\"");
        }
        double bmi;
        try {
            bmi = Double.parseDouble(form.getOrDefault("bmi", ""));
        } catch (NumberFormatException e) {
            return Reply.error(422, "bmi must be a number");
        }
        JsonObject mine = mine(call, user);
        mine.addProperty("height", height);
        mine.addProperty("bmi", String.valueOf(bmi));
        mine.addProperty("bmi_date", form.getOrDefault("weight_date", DAY.format(LocalDate.now())));
        return bmi(call);
    }

    // ---- the activity log

    /**
     * GET api/users/activity/design: data[{activity_id, name, fields_json}], the activities the
     * user can log with the form of each.
     */
    static Reply logDesign(Call call) {
        if (AuthApi.user(call) == null) {
            return AuthApi.invalidToken();
        }
        JsonArray data = new JsonArray();
        for (JsonElement each : section(call).getAsJsonArray("log_activities")) {
            JsonObject activity = each.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("activity_id", activity.get("activity_id").getAsString());
            row.addProperty("name", activity.get("name").getAsString());
            JsonObject fields = new JsonObject();
            fields.add("fields", activity.getAsJsonArray("fields"));
            row.addProperty("fields_json", fields.toString());
            data.add(row);
        }
        return Reply.data(data);
    }

    /**
     * POST api/users/activity/log (form: activity_id, fields_json with the entered values,
     * device_data): keeps the entry on the day of its date field (today without one) and earns the
     * activity's points; data is the message the app shows.
     */
    static Reply log(Call call) throws IOException {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        Map<String, String> form = call.form();
        JsonObject activity = null;
        for (JsonElement each : section(call).getAsJsonArray("log_activities")) {
            if (each.getAsJsonObject().get("activity_id").getAsString().equals(form.get("activity_id"))) {
                activity = each.getAsJsonObject();
            }
        }
        if (activity == null) {
            return Reply.error(404, "Unknown activity " + form.get("activity_id"));
        }
        JsonArray fields;
        try {
            fields = JsonParser.parseString(form.get("fields_json")).getAsJsonObject().getAsJsonArray("fields");
        } catch (RuntimeException e) {
            return Reply.error(422, "fields_json must hold the form's fields");
        }
        LocalDate day = LocalDate.now();
        StringBuilder summary = new StringBuilder();
        for (JsonElement each : fields) {
            JsonObject field = each.getAsJsonObject();
            String value = text(field, "value").trim();
            if ("true".equals(text(field, "required")) && (value.isEmpty() || value.equals("0"))) {
                return Reply.error(422, "Please fill " + text(field, "name"));
            }
            if ("date_time".equalsIgnoreCase(text(field, "field_type")) && value.length() >= 10) {
                day = LocalDate.parse(value.substring(0, 10), DAY);
            } else if (!value.isEmpty()) {
                summary.append(summary.length() == 0 ? "" : ", ").append(value)
                        .append(text(field, "metric").isEmpty() ? "" : " " + text(field, "metric"));
            }
        }
        if (day.isAfter(LocalDate.now())) {
            return Reply.error(422, "You can't log an activity in the future");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("user_id", user.get("id").getAsString());
        entry.addProperty("activity_id", activity.get("activity_id").getAsString());
        entry.addProperty("name", activity.get("name").getAsString());
        entry.addProperty("date", DAY.format(day));
        entry.addProperty("summary", summary.toString());
        entry.addProperty("points", activity.get("points").getAsInt());
        section(call).getAsJsonArray("activity_log").add(entry);
        mine(call, user).addProperty("points", points(mine(call, user)) + activity.get("points").getAsInt());
        JsonObject body = new JsonObject();
        body.addProperty("data", activity.get("name").getAsString() + " logged");
        return Reply.body(200, body);
    }

    /**
     * GET users/weeklyactivityhistory (headers end_date, limit: days): the weeks up to end_date,
     * newest first, as data{activityhistory[[{range, points}, [day{points_date, date_activity,
     * activity}]]]} with end_date (where the next page starts) and user_last_date (the first day
     * with points) beside data.
     */
    static Reply weeklyHistory(Call call) {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        LocalDate end = call.header("end_date") == null ? LocalDate.now() : LocalDate.parse(call.header("end_date").substring(0, 10), DAY);
        int limit = call.header("limit") == null ? 21 : Integer.parseInt(call.header("limit"));
        LocalDate start = end.minusDays(limit - 1);
        JsonArray weeks = new JsonArray();
        JsonArray days = null;
        int weekPoints = 0;
        LocalDate weekEnd = end;
        LocalDate first = null;
        for (LocalDate day = end; !day.isBefore(start); day = day.minusDays(1)) {
            if (days == null) {
                days = new JsonArray();
                weekPoints = 0;
                weekEnd = day;
            }
            JsonObject dayRow = historyDay(call, user, day);
            if (dayRow != null) {
                days.add(dayRow);
                weekPoints += dayRow.get("total").getAsInt();
                dayRow.remove("total");
            }
            if (day.getDayOfWeek().getValue() == 1 || day.equals(start)) {
                if (days.size() > 0) {
                    JsonObject header = new JsonObject();
                    header.addProperty("range", RANGE.format(day) + " - " + RANGE.format(weekEnd));
                    header.addProperty("points", weekPoints);
                    JsonArray week = new JsonArray();
                    week.add(header);
                    week.add(days);
                    weeks.add(week);
                }
                days = null;
            }
        }
        for (JsonElement each : section(call).getAsJsonArray("activity_log")) {
            JsonObject entry = each.getAsJsonObject();
            if (entry.get("user_id").getAsString().equals(user.get("id").getAsString())) {
                LocalDate day = LocalDate.parse(entry.get("date").getAsString(), DAY);
                first = first == null || day.isBefore(first) ? day : first;
            }
        }
        JsonObject data = new JsonObject();
        data.add("activityhistory", weeks);
        JsonObject body = new JsonObject();
        body.add("data", data);
        body.addProperty("end_date", DAY.format(start.minusDays(1)));
        body.addProperty("user_last_date", first == null ? DAY.format(start) : DAY.format(first));
        return Reply.body(200, body);
    }

    // ---- helpers

    /**
     * One day of the history, null without points: date_activity [{<activity>: points, ...,
     * "Total points"}] (one object, the total last) and activity [{<activity>: what was done}].
     */
    private static JsonObject historyDay(Call call, JsonObject user, LocalDate day) {
        JsonObject earned = new JsonObject();
        JsonArray activity = new JsonArray();
        int total = 0;
        for (JsonElement each : section(call).getAsJsonArray("activity_log")) {
            JsonObject entry = each.getAsJsonObject();
            if (entry.get("user_id").getAsString().equals(user.get("id").getAsString())
                    && entry.get("date").getAsString().equals(DAY.format(day))) {
                String name = entry.get("name").getAsString();
                int before = earned.has(name) ? earned.get(name).getAsInt() : 0;
                earned.addProperty(name, String.valueOf(before + entry.get("points").getAsInt()));
                JsonObject done = new JsonObject();
                done.addProperty(name, entry.get("summary").getAsString());
                activity.add(done);
                total += entry.get("points").getAsInt();
            }
        }
        if (total == 0) {
            return null;
        }
        earned.addProperty("Total points", String.valueOf(total));
        JsonArray dateActivity = new JsonArray();
        dateActivity.add(earned);
        JsonObject row = new JsonObject();
        row.addProperty("points_date", DAY.format(day));
        row.add("date_activity", dateActivity);
        row.add("activity", activity);
        row.addProperty("total", total);
        return row;
    }

    private static int todayPoints(Call call, JsonObject user) {
        JsonObject today = historyDay(call, user, LocalDate.now());
        return today == null ? 0 : today.get("total").getAsInt();
    }

    /** Adds points to the user's balance and a history entry for them, today. */
    private static void earn(Call call, JsonObject user, String name, int points) {
        JsonObject entry = new JsonObject();
        entry.addProperty("user_id", user.get("id").getAsString());
        entry.addProperty("activity_id", "");
        entry.addProperty("name", name);
        entry.addProperty("date", DAY.format(LocalDate.now()));
        entry.addProperty("summary", "completed");
        entry.addProperty("points", points);
        section(call).getAsJsonArray("activity_log").add(entry);
        mine(call, user).addProperty("points", points(mine(call, user)) + points);
    }

    /**
     * One of today_activities: today's value (the last of the user's week), the goal as target and
     * the week as graph_data.
     */
    private static JsonObject todayActivity(JsonObject activity, JsonObject mine) {
        String kind = activity.get("goal").getAsString();
        JsonArray week = mine.has("week") && mine.getAsJsonObject("week").has(kind)
                ? mine.getAsJsonObject("week").getAsJsonArray(kind) : new JsonArray();
        int today = week.size() == 0 ? 0 : week.get(week.size() - 1).getAsInt();
        int sum = 0;
        int best = 0;
        JsonArray points = new JsonArray();
        LocalDate first = LocalDate.now().minusDays(week.size() - 1);
        for (int i = 0; i < week.size(); i++) {
            int value = week.get(i).getAsInt();
            sum += value;
            best = Math.max(best, value);
            JsonObject point = new JsonObject();
            point.addProperty("name", first.plusDays(i).getDayOfWeek().getDisplayName(java.time.format.TextStyle.SHORT, Locale.US));
            point.addProperty("y", value);
            points.add(point);
        }
        String metric = activity.get("metric").getAsString();
        String goal = goal(mine, kind);
        JsonObject row = new JsonObject();
        row.addProperty("activity_name", activity.get("name").getAsString());
        row.addProperty("activity_value", String.valueOf(today));
        row.addProperty("formatted_value", String.format(Locale.US, "%,d %s", today, metric));
        row.addProperty("activity_image", activity.get("image").getAsString());
        row.addProperty("target_value", goal == null ? "null" : goal);
        row.addProperty("metric", metric);
        row.addProperty("date", DAY.format(LocalDate.now()));
        row.addProperty("daily_avg", String.valueOf(week.size() == 0 ? 0 : sum / week.size()));
        row.addProperty("week_best", String.valueOf(best));
        JsonObject graph = new JsonObject();
        graph.addProperty("date_range", RANGE.format(first) + " - " + RANGE.format(LocalDate.now()));
        graph.add("data", points);
        row.add("graph_data", graph);
        return row;
    }

    /**
     * The user's running challenges (the challenges part's enrollments, when the store has them),
     * as the dashboard's challenge rows.
     */
    private static JsonArray challenges(Call call, JsonObject user) {
        JsonArray rows = new JsonArray();
        JsonElement enrollments = call.store.get("challenge_enrollments");
        JsonElement catalogue = call.store.get("challenges");
        if (enrollments == null || catalogue == null) {
            return rows;
        }
        for (JsonElement each : enrollments.getAsJsonArray()) {
            JsonObject enrollment = each.getAsJsonObject();
            if (!enrollment.get("user_id").getAsString().equals(user.get("id").getAsString())
                    || (enrollment.has("quit") && enrollment.get("quit").getAsBoolean())) {
                continue;
            }
            for (JsonElement c : catalogue.getAsJsonArray()) {
                JsonObject challenge = c.getAsJsonObject();
                if (!challenge.get("id").getAsString().equals(enrollment.get("challenge_id").getAsString())) {
                    continue;
                }
                String week = enrollment.get("week").getAsString();
                JsonObject goal = null;
                for (JsonElement g : challenge.getAsJsonArray("goals")) {
                    if (g.getAsJsonObject().get("week").getAsString().equals(week)) {
                        goal = g.getAsJsonObject();
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("challenge_id", challenge.get("id").getAsString());
                row.addProperty("user_challenge_id", text(enrollment, "user_challenge_id"));
                row.addProperty("name", challenge.get("name").getAsString());
                row.addProperty("image", text(challenge, "image"));
                row.addProperty("total_points", text(challenge, "total_points"));
                row.addProperty("segment_name", text(challenge, "segment_name"));
                row.addProperty("number_of_weeks", challenge.get("number_of_weeks").getAsInt());
                row.addProperty("week", week);
                row.addProperty("status", goal == null ? "NOT_STARTED" : "IN_PROGRESS");
                row.addProperty("metric", goal == null ? "" : goal.get("metric").getAsString());
                row.addProperty("target", goal == null ? "0" : goal.get("target").getAsString());
                row.addProperty("user_activity", text(enrollment, "user_activity").isEmpty() ? "0" : text(enrollment, "user_activity"));
                rows.add(row);
            }
        }
        return rows;
    }

    private static JsonObject percentages(Call call, JsonObject poll) {
        java.util.List<String> options = options(poll);
        int[] counts = new int[options.size()];
        int total = 0;
        for (JsonElement each : section(call).getAsJsonArray("poll_votes")) {
            JsonObject vote = each.getAsJsonObject();
            int index = options.indexOf(vote.get("option").getAsString());
            if (vote.get("poll_id").getAsString().equals(poll.get("id").getAsString()) && index >= 0) {
                counts[index]++;
                total++;
            }
        }
        JsonArray rows = new JsonArray();
        for (int i = 0; i < options.size(); i++) {
            JsonObject row = new JsonObject();
            row.addProperty("selected_opt", options.get(i));
            row.addProperty("poll_percentage", String.valueOf(total == 0 ? 0 : Math.round(counts[i] * 100f / total)));
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("poll_percentages", rows);
        return data;
    }

    /** The option texts of a poll's poll_options ({"options":[{"1": text, ...}]}), in order. */
    private static java.util.List<String> options(JsonObject poll) {
        java.util.List<String> options = new java.util.ArrayList<>();
        JsonObject first = JsonParser.parseString(poll.get("poll_options").getAsString()).getAsJsonObject()
                .getAsJsonArray("options").get(0).getAsJsonObject();
        for (Map.Entry<String, JsonElement> option : first.entrySet()) {
            options.add(option.getValue().getAsString());
        }
        return options;
    }

    private static JsonObject poll(Call call, String id) {
        for (JsonElement each : section(call).getAsJsonArray("polls")) {
            if (each.getAsJsonObject().get("id").getAsString().equals(id)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject vote(Call call, String pollId, JsonObject user) {
        for (JsonElement each : section(call).getAsJsonArray("poll_votes")) {
            JsonObject vote = each.getAsJsonObject();
            if (vote.get("poll_id").getAsString().equals(pollId) && vote.get("user_id").getAsString().equals(user.get("id").getAsString())) {
                return vote;
            }
        }
        return null;
    }

    private static JsonObject activityOfGoal(Call call, String kind) {
        for (JsonElement each : section(call).getAsJsonArray("activities")) {
            if (each.getAsJsonObject().get("goal").getAsString().equals(kind)) {
                return each.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("No activity has the goal " + kind);
    }

    private static String goal(JsonObject mine, String kind) {
        return mine.has("goals") && mine.getAsJsonObject("goals").has(kind) ? mine.getAsJsonObject("goals").get(kind).getAsString() : null;
    }

    private static JsonObject points(String heading, int points) {
        JsonObject row = new JsonObject();
        row.addProperty("heading", heading);
        row.addProperty("value", points);
        row.addProperty("formatted_value", String.format(Locale.US, "%,d", points));
        return row;
    }

    private static int points(JsonObject mine) {
        return mine.has("points") ? mine.get("points").getAsInt() : 0;
    }

    /** The user's own dashboard data, made (with no points, goals or week) on first use. */
    private static JsonObject mine(Call call, JsonObject user) {
        JsonObject users = section(call).getAsJsonObject("users");
        String id = user.get("id").getAsString();
        if (!users.has(id)) {
            users.add(id, new JsonObject());
        }
        return users.getAsJsonObject(id);
    }

    private static JsonObject section(Call call) {
        return call.store.get("dashboard").getAsJsonObject();
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }
}
