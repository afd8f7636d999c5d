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
 * activity log with its form design, the points history, the height and BMI, the weight goal,
 * the quiz answers, video likes and survey pages, the highlights with their feedback, the weekly
 * streak, the upcoming bills (from the policies part's policies) and the onboarding card (the
 * store's "onboarding" steps). Its data is the store's "dashboard" section: the tip, the
 * activities (and the weight and BMI ones, "measure_activities"), the goal choices, the polls
 * and votes, the quizzes, videos and surveys with the users' answers, the highlights and their
 * feedback, the streak with its activities and progress, the log form design and the log, and
 * per user ("users", by user id) the points, goals, a week of daily values (the last one is
 * today's), height and BMI, latest weight and weight goal, and streak number.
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
     * self_report_status, onboarding}, the form GraphDashboard.dashboardPost reads.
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
        data.addProperty("fb_access_token", text(user, "fb_access_token"));
        data.addProperty("fb_msg", text(user, "fb_access_token").isEmpty() ? facebookOffer(call) : "");
        data.addProperty("self_report_status", "1");

        JsonObject info = new JsonObject();
        info.addProperty("user_id", user.get("id").getAsString());
        info.addProperty("first_name", text(user, "first_name"));
        info.addProperty("last_name", text(user, "last_name"));
        info.addProperty("onboard_activity", applicantState(user));
        info.addProperty("signup_type", text(user, "signup_type"));
        for (String key : new String[] {"imported_user_id", "invitation_type", "state", "unique_id", "group_type"}) {
            info.addProperty(key, text(user, key));
        }
        data.add("user_info", info);

        JsonArray activities = new JsonArray();
        for (JsonElement each : section.getAsJsonArray("activities")) {
            activities.add(todayActivity(each.getAsJsonObject(), mine));
        }
        for (JsonElement each : section.getAsJsonArray("measure_activities")) {
            activities.add(measureActivity(each.getAsJsonObject(), mine));
        }
        data.add("today_activities", activities);
        data.add("onboarding", onboarding(call, user));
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
        for (JsonElement each : section(call).getAsJsonArray("quizzes")) {
            JsonObject card = each.getAsJsonObject().deepCopy();
            JsonObject answer = answer(call, card.get("id").getAsString(), user);
            if (answer != null) {
                card.addProperty("selected_answer", answer.get("answer").getAsString());
            }
            cards.add(card);
        }
        for (JsonElement each : section(call).getAsJsonArray("videos")) {
            JsonObject card = each.getAsJsonObject().deepCopy();
            JsonObject view = videoView(call, card.get("id").getAsString(), user);
            card.addProperty("like_status", view == null ? "0" : view.get("like_status").getAsString());
            card.addProperty("watch_status", view == null ? "1" : "2");
            cards.add(card);
        }
        for (JsonElement each : section(call).getAsJsonArray("surveys")) {
            JsonObject card = each.getAsJsonObject().deepCopy();
            card.remove("questions");
            cards.add(card);
        }
        data.add("polls_quizs_videos_master_v2", cards);

        JsonArray highlights = new JsonArray();
        for (JsonElement each : section(call).getAsJsonArray("highlights")) {
            JsonObject feedback = feedback(call, each.getAsJsonObject().get("id").getAsString(), user);
            if (feedback == null || !feedback.has("close")) {
                JsonObject highlight = each.getAsJsonObject().deepCopy();
                highlight.remove("description");
                highlights.add(highlight);
            }
        }
        data.add("custom_content_v2", highlights);
        data.add("policies_due_billing_info", bills(call, user));
        return Reply.data(data);
    }

    /**
     * The applicant's state that GraphDashboard reads as user_info.onboard_activity: the last
     * applicant step (80000 to 83000) among the steps the user has done, else "0".
     */
    private static String applicantState(JsonObject user) {
        String state = "0";
        for (String step : text(user, "onboard_activity").split(",")) {
            if (step.trim().matches("8[0-3]000")) {
                state = step.trim();
            }
        }
        return state;
    }

    /**
     * data.onboarding: the steps the user has done (completed_steps), the card of the first step
     * of the carrier's onboarding config that is not done and has a screen (info: the store's
     * "onboarding.steps" entry with that same step as the screen's "info"; "" when none is left)
     * and, for group_type 180002 until the user's first redemption, the one-time rewards card.
     */
    private static JsonObject onboarding(Call call, JsonObject user) {
        JsonObject seeded = call.store.section("onboarding");
        java.util.Set<String> done = new java.util.LinkedHashSet<>();
        for (String step : text(user, "onboard_activity").split(",")) {
            if (!step.trim().isEmpty()) {
                done.add(step.trim());
            }
        }
        JsonArray completed = new JsonArray();
        done.forEach(completed::add);
        String card = "";
        JsonObject carrier = call.store.carrier(text(user, "carrier_id"));
        for (JsonElement each : carrier == null ? new JsonArray() : carrier.getAsJsonArray("onboarding")) {
            String step = each.getAsJsonObject().get("group_value_id").getAsString();
            if (card.isEmpty() && "1".equals(each.getAsJsonObject().get("row_status").getAsString()) && !done.contains(step)
                    && seeded.getAsJsonObject("steps").has(step)) {
                JsonObject info = seeded.getAsJsonObject("steps").getAsJsonObject(step).deepCopy();
                info.addProperty("info", seeded.getAsJsonObject("steps").get(step).toString());
                card = info.toString();
            }
        }
        JsonObject onboarding = new JsonObject();
        onboarding.addProperty("info", card);
        onboarding.add("completed_steps", completed);
        JsonElement redeemed = call.store.get("rewards").getAsJsonObject().getAsJsonObject("redeemed").get(user.get("id").getAsString());
        if ("180002".equals(text(user, "group_type")) && (redeemed == null || redeemed.getAsJsonArray().size() == 0)) {
            onboarding.addProperty("one_time_rewards", seeded.get("one_time_rewards").toString());
        }
        return onboarding;
    }

    /**
     * The upcoming bills: one a policy of the user that is in force (policy_status_code 1) and
     * paid by hand (autopay_status 0), from the policies part's "policies.list".
     */
    private static JsonArray bills(Call call, JsonObject user) {
        JsonArray bills = new JsonArray();
        JsonElement policies = call.store.get("policies");
        if (policies == null || !policies.getAsJsonObject().has("list")) {
            return bills;
        }
        for (JsonElement each : policies.getAsJsonObject().getAsJsonArray("list")) {
            JsonObject policy = each.getAsJsonObject();
            if (!policy.get("user_id").getAsString().equals(user.get("id").getAsString())
                    || policy.get("policy_status_code").getAsInt() != 1 || policy.get("autopay_status").getAsInt() != 0) {
                continue;
            }
            LocalDate due = LocalDate.parse(policy.get("due_date").getAsString(), DateTimeFormatter.ofPattern("MM/dd/yyyy"));
            JsonObject bill = new JsonObject();
            bill.addProperty("title", "Upcoming bill");
            bill.addProperty("message", "Your " + policy.get("policy_name").getAsString() + " premium of "
                    + policy.get("premium_amount").getAsString() + " is due on " + policy.get("due_date").getAsString() + ".");
            JsonObject day = new JsonObject();
            day.addProperty("day", RANGE.format(due));
            bill.add("due_date", day);
            bill.addProperty("button_title", "View and pay");
            bill.addProperty("policy_id", policy.get("id").getAsString());
            bill.addProperty("client_policy_status", policy.get("client_policy_status").getAsString());
            bills.add(bill);
        }
        return bills;
    }

    /**
     * POST api/v3/carriers/{id}/users/payments/view (JSON {policy_id}): notes that the user opened
     * the bill of one of their policies; data{policy_id}.
     */
    static Reply billViewed(Call call) throws IOException {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        String policyId = call.form().get("policy_id");
        JsonObject policy = PoliciesApi.policy(call, policyId == null ? "" : policyId);
        if (policy == null || !policy.get("user_id").getAsString().equals(user.get("id").getAsString())) {
            return Reply.error(404, "Unknown policy " + policyId);
        }
        JsonObject view = new JsonObject();
        view.addProperty("user_id", user.get("id").getAsString());
        view.addProperty("policy_id", policyId);
        view.addProperty("date", DAY.format(LocalDate.now()));
        section(call).getAsJsonArray("bill_views").add(view);
        JsonObject data = new JsonObject();
        data.addProperty("policy_id", policyId);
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
     * GET api/goals/{steps|floors|cycling}: {type: the kind, data{goals[{<kind>_goal, points,
     * selected, measured_units}], goal_screen_text, set_goal_screen_text}}, the user's goal selected.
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
        // the kind beside data, which the onboarding goals step (SignUpFitnessGoals) sorts the replies by
        JsonObject body = new JsonObject();
        body.addProperty("type", kind);
        body.add("data", data);
        return Reply.body(200, body);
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
        AuthApi.earnActivity(call, user, "15006");
        JsonObject data = new JsonObject();
        data.addProperty("msg", "Your daily " + activityOfGoal(call, kind).get("name").getAsString().toLowerCase(Locale.US)
                + " goal is now " + value + ".");
        return Reply.data(data);
    }

    // ---- polls

    /**
     * POST api/v2/users/poll (form: polls_quizs_videos_id, poll_option, ...): keeps the user's vote (a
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
     * GET api/v2/users/poll (header polls_quizs_videos_id): data{poll_percentages}.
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

    // ---- the weight goal

    /**
     * GET api/v2/users/weightsgoal: data{latest_weight{weight, weight_date}, point_rules,
     * weight_goal (null before the first goal, else {current_weight: the weight when it was set,
     * weight: the goal})}, the form WeightsGoal reads.
     */
    static Reply weightGoal(Call call) {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        JsonObject mine = mine(call, user);
        JsonObject data = new JsonObject();
        data.add("latest_weight", mine.has("latest_weight") ? mine.get("latest_weight").deepCopy() : latestWeight("0", ""));
        data.addProperty("point_rules", section(call).get("weight_point_rules").getAsString());
        data.add("weight_goal", mine.has("weight_goal") ? mine.get("weight_goal").deepCopy() : com.google.gson.JsonNull.INSTANCE);
        return Reply.data(data);
    }

    /**
     * POST api/v2/users/weightsgoal (form: weight, whole pounds): keeps the goal with the latest
     * weight as its start; data{detail}, the message SetWeightGoal shows.
     */
    static Reply setWeightGoal(Call call) throws IOException {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        String weight = call.form().getOrDefault("weight", "").trim();
        if (!weight.matches("\\d{2,3}") || Integer.parseInt(weight) < 50) {
            return Reply.error(422, "Choose a weight goal between 50 and 999 lbs");
        }
        JsonObject mine = mine(call, user);
        String current = mine.has("latest_weight") ? mine.getAsJsonObject("latest_weight").get("weight").getAsString() : weight;
        JsonObject goal = new JsonObject();
        goal.addProperty("current_weight", current);
        goal.addProperty("weight", weight);
        mine.add("weight_goal", goal);
        JsonObject data = new JsonObject();
        data.addProperty("detail", "Your weight goal is now " + weight + " lbs.");
        return Reply.data(data);
    }

    private static JsonObject latestWeight(String weight, String date) {
        JsonObject latest = new JsonObject();
        latest.addProperty("weight", weight);
        latest.addProperty("weight_date", date);
        return latest;
    }

    // ---- quizzes, videos, surveys

    /**
     * POST api/v2/users/quiz (form: polls_quizs_videos_id, quiz_answer: the option's index from 0):
     * keeps the user's answer (a new one replaces it); a right answer earns the quiz's points
     * once; data{correct, quiz_answer}.
     */
    static Reply answerQuiz(Call call) throws IOException {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        Map<String, String> form = call.form();
        String quizId = form.get("polls_quizs_videos_id");
        JsonObject quiz = card(call, "quizzes", quizId);
        if (quiz == null) {
            return Reply.error(404, "Unknown quiz " + quizId);
        }
        String answer = form.getOrDefault("quiz_answer", "");
        int count = JsonParser.parseString(quiz.get("quiz_options").getAsString()).getAsJsonObject()
                .getAsJsonArray("options").get(0).getAsJsonObject().size();
        if (!answer.matches("\\d+") || Integer.parseInt(answer) >= count) {
            return Reply.error(422, "Not an option of this quiz");
        }
        boolean correct = answer.equals(quiz.get("quiz_answer").getAsString());
        JsonObject kept = answer(call, quizId, user);
        boolean earned = kept != null && kept.get("correct").getAsBoolean();
        if (kept == null) {
            kept = new JsonObject();
            kept.addProperty("quiz_id", quizId);
            kept.addProperty("user_id", user.get("id").getAsString());
            section(call).getAsJsonArray("quiz_answers").add(kept);
        }
        kept.addProperty("answer", answer);
        kept.addProperty("correct", correct || earned);
        if (correct && !earned) {
            earn(call, user, quiz.get("title").getAsString(), quiz.get("points").getAsInt());
        }
        JsonObject data = new JsonObject();
        data.addProperty("correct", correct);
        data.addProperty("quiz_answer", answer);
        return Reply.data(data);
    }

    /**
     * POST api/v2/users/videos (form: polls_quizs_videos_id, like_or_dislike: 0 a watch, 1 a like,
     * 2 a dislike): keeps the user's view and rating; the first watch earns the video's points;
     * data{like_status, watch_status}.
     */
    static Reply likeVideo(Call call) throws IOException {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        Map<String, String> form = call.form();
        String videoId = form.get("polls_quizs_videos_id");
        JsonObject video = card(call, "videos", videoId);
        if (video == null) {
            return Reply.error(404, "Unknown video " + videoId);
        }
        String rating = form.getOrDefault("like_or_dislike", "0");
        if (!rating.matches("[012]")) {
            return Reply.error(422, "like_or_dislike must be 0, 1 or 2");
        }
        JsonObject view = videoView(call, videoId, user);
        if (view == null) {
            view = new JsonObject();
            view.addProperty("video_id", videoId);
            view.addProperty("user_id", user.get("id").getAsString());
            view.addProperty("like_status", "0");
            section(call).getAsJsonArray("video_views").add(view);
            earn(call, user, video.get("title").getAsString(), video.get("points").getAsInt());
        }
        if (!rating.equals("0")) {
            view.addProperty("like_status", rating);
        }
        JsonObject data = new JsonObject();
        data.addProperty("like_status", view.get("like_status").getAsString());
        data.addProperty("watch_status", "2");
        return Reply.data(data);
    }

    /**
     * GET web/survey/{id}: the survey page a survey card's survey_link opens in the browser: its
     * title and questions.
     */
    static Reply surveyPage(Call call) {
        JsonObject survey = card(call, "surveys", call.param(1));
        if (survey == null) {
            return Reply.page(404, "<html><body><p>Unknown survey.</p></body></html>", null);
        }
        StringBuilder questions = new StringBuilder();
        for (JsonElement question : survey.getAsJsonArray("questions")) {
            questions.append("<li>").append(Reply.escape(question.getAsString())).append("</li>");
        }
        return Reply.page(200, "<html><body><h1>" + Reply.escape(survey.get("title").getAsString()) + "</h1><ol>"
                + questions + "</ol></body></html>", null);
    }

    // ---- highlights

    /**
     * GET api/v3/carriers/{id}/dashboard/highlights/{highlight}: data{title, description, feedback
     * (null before the user's like or dislike, else {like, dislike})}.
     */
    static Reply highlight(Call call) {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        JsonObject highlight = card(call, "highlights", call.param(2));
        if (highlight == null) {
            return Reply.error(404, "Unknown highlight " + call.param(2));
        }
        return Reply.data(highlightData(highlight, feedback(call, call.param(2), user)));
    }

    /**
     * POST api/v3/carriers/{id}/dashboard/highlights/view (JSON: content_id and like, dislike or
     * close true): keeps the user's feedback (a like or dislike once; a closed highlight leaves
     * the dashboard); data as the GET's.
     */
    static Reply highlightFeedback(Call call) throws IOException {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        Map<String, String> form = call.form();
        String id = form.get("content_id");
        JsonObject highlight = card(call, "highlights", id);
        if (highlight == null) {
            return Reply.error(404, "Unknown highlight " + id);
        }
        JsonObject feedback = feedback(call, id, user);
        if (feedback == null) {
            feedback = new JsonObject();
            feedback.addProperty("content_id", id);
            feedback.addProperty("user_id", user.get("id").getAsString());
            section(call).getAsJsonArray("highlight_feedback").add(feedback);
        }
        boolean like = "true".equals(form.get("like"));
        boolean dislike = "true".equals(form.get("dislike"));
        if (like || dislike) {
            if (feedback.has("like")) {
                return Reply.error(422, "You already rated this highlight");
            }
            feedback.addProperty("like", like);
            feedback.addProperty("dislike", dislike);
        } else if ("true".equals(form.get("close"))) {
            feedback.addProperty("close", true);
        } else {
            return Reply.error(422, "Send like, dislike or close");
        }
        return Reply.data(highlightData(highlight, feedback));
    }

    private static JsonObject highlightData(JsonObject highlight, JsonObject feedback) {
        JsonObject data = new JsonObject();
        data.addProperty("title", highlight.get("title").getAsString());
        data.addProperty("description", highlight.get("description").getAsString());
        if (feedback != null && feedback.has("like")) {
            JsonObject rating = new JsonObject();
            rating.addProperty("like", feedback.get("like").getAsBoolean());
            rating.addProperty("dislike", feedback.get("dislike").getAsBoolean());
            data.add("feedback", rating);
        } else {
            data.add("feedback", com.google.gson.JsonNull.INSTANCE);
        }
        return data;
    }

    // ---- the weekly streak

    /**
     * GET api/v3/carriers/{id}/dashboard/streaks: {status: 200, data{title, label, status (1 when
     * the week's activities are all done), streakName, streakNumber, streakType,
     * streakActivities[{id, code, activityId, title, image, label, status, pointsWithLabel}]}},
     * the form GraphDashboard reads into StreakData.
     */
    static Reply streak(Call call) {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        return Reply.body(200, streakBody(call, user));
    }

    /**
     * POST api/v3/carriers/{id}/dashboard/streaks/activity (JSON {id, code}): the streak activity's
     * card (a poll, quiz or video, with its activity_id) that the app opens; {status: 200, data}.
     */
    static Reply streakActivity(Call call) throws IOException {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        Map<String, String> form = call.form();
        JsonObject activity = null;
        for (JsonElement each : streakSection(call).getAsJsonArray("activities")) {
            JsonObject candidate = each.getAsJsonObject();
            if (candidate.get("id").getAsString().equals(form.get("id")) && candidate.get("code").getAsString().equals(form.get("code"))) {
                activity = candidate;
            }
        }
        if (activity == null) {
            return Reply.error(404, "Unknown streak activity " + form.get("id"));
        }
        JsonObject card = streakCard(call, activity).deepCopy();
        card.addProperty("activity_id", activity.get("activityId").getAsString());
        JsonObject body = new JsonObject();
        body.addProperty("status", 200);
        body.add("data", card);
        return Reply.body(200, body);
    }

    /**
     * PUT api/v3/carriers/{id}/dashboard/streaks/activity/{activityId}/progress: the user did the
     * streak activity; the week's last one adds a week to the user's streak. {status: 200, data}
     * as the GET's, its status 1 once the week is complete.
     */
    static Reply streakProgress(Call call) {
        JsonObject user = AuthApi.user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        String activityId = call.param(2);
        boolean known = false;
        for (JsonElement each : streakSection(call).getAsJsonArray("activities")) {
            known |= each.getAsJsonObject().get("activityId").getAsString().equals(activityId);
        }
        if (!known) {
            return Reply.error(404, "Unknown streak activity " + activityId);
        }
        if (!streakDone(call, user, activityId)) {
            JsonObject progress = new JsonObject();
            progress.addProperty("user_id", user.get("id").getAsString());
            progress.addProperty("activity_id", activityId);
            section(call).getAsJsonArray("streak_progress").add(progress);
            boolean all = true;
            for (JsonElement each : streakSection(call).getAsJsonArray("activities")) {
                all &= streakDone(call, user, each.getAsJsonObject().get("activityId").getAsString());
            }
            if (all) {
                JsonObject mine = mine(call, user);
                mine.addProperty("streak_number", (mine.has("streak_number") ? mine.get("streak_number").getAsInt() : 0) + 1);
            }
        }
        return Reply.body(200, streakBody(call, user));
    }

    private static JsonObject streakBody(Call call, JsonObject user) {
        JsonObject streak = streakSection(call);
        JsonArray activities = new JsonArray();
        boolean all = true;
        for (JsonElement each : streak.getAsJsonArray("activities")) {
            JsonObject activity = each.getAsJsonObject();
            JsonObject card = streakCard(call, activity);
            boolean done = streakDone(call, user, activity.get("activityId").getAsString());
            all &= done;
            JsonObject row = new JsonObject();
            row.addProperty("id", activity.get("id").getAsInt());
            row.addProperty("code", activity.get("code").getAsString());
            row.addProperty("activityId", activity.get("activityId").getAsInt());
            row.addProperty("title", card.get("title").getAsString());
            row.addProperty("image", card.get("image").getAsString());
            row.addProperty("label", activity.get("label").getAsString());
            row.addProperty("status", done ? 1 : 0);
            row.addProperty("pointsWithLabel", "+" + card.get("points").getAsString() + " pts");
            activities.add(row);
        }
        JsonObject mine = mine(call, user);
        JsonObject data = new JsonObject();
        data.addProperty("title", all ? "Week complete" : "Week incomplete");
        data.addProperty("label", streak.get("label").getAsString());
        data.addProperty("status", all ? 1 : 0);
        data.addProperty("streakName", streak.get("streakName").getAsString());
        data.addProperty("streakNumber", mine.has("streak_number") ? mine.get("streak_number").getAsInt() : 0);
        data.addProperty("streakType", streak.get("streakType").getAsString());
        data.add("streakActivities", activities);
        JsonObject body = new JsonObject();
        body.addProperty("status", 200);
        body.add("data", data);
        return body;
    }

    private static JsonObject streakSection(Call call) {
        return section(call).getAsJsonObject("streak");
    }

    /** The poll, quiz or video card a streak activity names ("cards": the section's list, "card": its id). */
    private static JsonObject streakCard(Call call, JsonObject activity) {
        JsonObject card = card(call, activity.get("cards").getAsString(), activity.get("card").getAsString());
        if (card == null) {
            throw new IllegalStateException("streak activity " + activity.get("id") + " names no card");
        }
        return card;
    }

    private static boolean streakDone(Call call, JsonObject user, String activityId) {
        for (JsonElement each : section(call).getAsJsonArray("streak_progress")) {
            JsonObject progress = each.getAsJsonObject();
            if (progress.get("activity_id").getAsString().equals(activityId) && progress.get("user_id").getAsString().equals(user.get("id").getAsString())) {
                return true;
            }
        }
        return false;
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
     * GET api/v2/users/weeklyactivityhistory (headers end_date, limit: days): the weeks up to end_date,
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
    static void earn(Call call, JsonObject user, String name, int points) {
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
        LocalDate first = LocalDate.now().minusDays(Math.max(week.size() - 1, 0));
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
     * The user's latest weight ("weight") or the BMI of the stored height and that weight ("bmi")
     * as one of today_activities; "0" when not known.
     */
    private static JsonObject measureActivity(JsonObject activity, JsonObject mine) {
        JsonObject latest = mine.has("latest_weight") ? mine.getAsJsonObject("latest_weight") : latestWeight("0", "");
        String value = latest.get("weight").getAsString();
        String date = latest.get("weight_date").getAsString();
        if (activity.get("measure").getAsString().equals("bmi")) {
            java.util.regex.Matcher height = java.util.regex.Pattern.compile("(\\d+)' ?(\\d+)\"").matcher(text(mine, "height"));
            double pounds = Double.parseDouble(value);
            value = "0";
            if (height.matches() && pounds > 0) {
                int inches = Integer.parseInt(height.group(1)) * 12 + Integer.parseInt(height.group(2));
                value = String.format(Locale.US, "%.2f", pounds * 703 / (inches * inches));
            }
            date = text(mine, "bmi_date");
        }
        String metric = activity.get("metric").getAsString();
        JsonObject row = new JsonObject();
        row.addProperty("activity_name", activity.get("name").getAsString());
        row.addProperty("activity_value", value);
        row.addProperty("formatted_value", metric.isEmpty() ? value : value + " " + metric);
        row.addProperty("activity_image", activity.get("image").getAsString());
        row.addProperty("target_value", "null");
        row.addProperty("metric", metric);
        row.addProperty("date", date);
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

    /** The entry with the id in one of the section's lists (quizzes, videos, surveys, highlights...). */
    private static JsonObject card(Call call, String list, String id) {
        for (JsonElement each : section(call).getAsJsonArray(list)) {
            if (each.getAsJsonObject().get("id").getAsString().equals(id)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject answer(Call call, String quizId, JsonObject user) {
        return usersEntry(call, "quiz_answers", "quiz_id", quizId, user);
    }

    private static JsonObject videoView(Call call, String videoId, JsonObject user) {
        return usersEntry(call, "video_views", "video_id", videoId, user);
    }

    private static JsonObject feedback(Call call, String highlightId, JsonObject user) {
        return usersEntry(call, "highlight_feedback", "content_id", highlightId, user);
    }

    private static JsonObject usersEntry(Call call, String list, String key, String id, JsonObject user) {
        for (JsonElement each : section(call).getAsJsonArray(list)) {
            JsonObject entry = each.getAsJsonObject();
            if (entry.get(key).getAsString().equals(id) && entry.get("user_id").getAsString().equals(user.get("id").getAsString())) {
                return entry;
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

    /** The offer to connect Facebook, with the points of its activity (15003) in the store. */
    private static String facebookOffer(Call call) {
        JsonObject activity = AuthApi.miscActivity(call, "15003");
        return activity == null ? "" : "Get " + text(activity, "points") + " points for connecting to Facebook for the first time.";
    }

    private static JsonObject section(Call call) {
        return call.store.get("dashboard").getAsJsonObject();
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }
}
