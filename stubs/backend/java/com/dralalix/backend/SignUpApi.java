package com.dralalix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Map;

/**
 * Stands in for the backend's sign-up calls (the classic wizard: identification, code check,
 * state amendments, SSN and zip check, enrollment survey, account creation), the onboarding
 * progress, the Lexis sign-up and identity check, the password reset and the logged-out support
 * forms. Seed key "signup": the password rule, the invited policyholders (matched on name and
 * date of birth, or on their invitation's access code; the SSN step checks their last four
 * digits and zip), state amendments, survey questions, CMS pages, the sign-up help page
 * (signup_help_link), the Lexis forms and question sets, and what the calls keep: the sign-ups
 * in progress ("pending", by the id the app sends
 * back as imported_user_id), the reset codes and
 * the support messages. The verification code of a sign-up is made by GENERATE_AUTH_CODE (the
 * log-in part) under "auth.codes" by email; a new account opens a session in "auth.sessions" as a
 * log in does. Codes are not mailed: they are printed on standard output.
 */
final class SignUpApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private SignUpApi() {
    }

    // ---- the classic sign-up wizard

    /**
     * POST JSON {first_name, last_name, email, phone_number, gender, date_of_birth, state, ...}
     * (IDScreen). An invited policyholder (same names and date of birth) signs up as 63001, anyone
     * else as a guest (63003). Reply {type, data{user_data, two_factor_data}}; errors[0].msg.
     */
    static Reply identification(Call call) throws IOException {
        Map<String, String> form = call.form();
        // a logged-in user (the profile's own sessions included) completes the profile
        JsonObject user = MenuApi.user(call);
        if (user != null) {
            return completeProfile(user, form);
        }
        String email = form.getOrDefault("email", "").trim();
        if (email.isEmpty() || form.getOrDefault("first_name", "").trim().isEmpty()) {
            return msgError(200, "First name and email are required");
        }
        if (userByEmail(call, email) != null) {
            return msgError(200, "An account already exists for " + email + ". Please log in.");
        }
        JsonObject pending = newPending(call, form, "first_name", "last_name", "email", "phone_number", "gender", "date_of_birth", "state");
        JsonObject holder = policyholder(call, pending);
        pending.addProperty("invitation_type", holder != null ? "63001" : "63003");
        if (holder != null) {
            pending.addProperty("policyholder_id", holder.get("id").getAsString());
        }
        JsonObject data = new JsonObject();
        data.add("user_data", pendingData(pending));
        data.add("two_factor_data", twoFactorData(pending));
        return Reply.body(200, success(data));
    }

    /**
     * The same POST from a logged-in user (CompleteProfileView: phone_number as ten digits,
     * date_of_birth yyyy-MM-dd, state code, gender when picked): kept on the user, the age worked
     * out from the date of birth. Reply {type, data{user_data}} as the screen reads it.
     */
    private static Reply completeProfile(JsonObject user, Map<String, String> form) {
        String phone = form.getOrDefault("phone_number", "").replaceAll("\\D", "");
        if (phone.length() != 10) {
            return msgError(200, "Invalid phone number");
        }
        java.time.LocalDate born;
        try {
            born = java.time.LocalDate.parse(form.getOrDefault("date_of_birth", "").trim());
        } catch (java.time.format.DateTimeParseException e) {
            return msgError(200, "Please enter your date of birth");
        }
        if (born.isAfter(java.time.LocalDate.now()) || form.getOrDefault("state", "").trim().isEmpty()) {
            return msgError(200, "All fields are required");
        }
        user.addProperty("phone_number", phone);
        user.addProperty("date_of_birth", born.toString());
        user.addProperty("age", String.valueOf(java.time.Period.between(born, java.time.LocalDate.now()).getYears()));
        user.addProperty("state", form.get("state").trim());
        if (form.containsKey("gender")) {
            user.addProperty("gender", form.get("gender"));
        }
        JsonObject userData = pendingData(user);
        JsonObject data = new JsonObject();
        data.addProperty("user_data", userData.toString());
        return Reply.body(200, success(data));
    }

    /**
     * POST form {access_code, otp, imported_user_id, email, invitation_type} (TwoFactorVerification
     * in sign-up): the code GENERATE_AUTH_CODE made for the email. Reply {type, data{reg_err_msg,
     * reg_exp}}, the password rule CreateAccount checks.
     */
    static Reply verifyAuthCode(Call call) throws IOException {
        Map<String, String> form = call.form();
        JsonObject pending = pending(call, form.get("imported_user_id"));
        if (pending == null) {
            return msgError(404, "Your sign-up has expired. Please start over.");
        }
        if (!takeCode(call, pending.get("email").getAsString(), form.get("otp"))) {
            return msgError(401, "Invalid verification code");
        }
        pending.addProperty("code_verified", true);
        return Reply.body(200, success(passwordRule(call)));
    }

    /**
     * POST form {access_code} (AccessCode): the code of an invited policyholder's invitation. Reply
     * {type, data{mailing_option}}: true when the policyholder's state has an amendment to agree to
     * and mail; an unknown code answers errors[0].msg.
     */
    static Reply verifyAccessCode(Call call) throws IOException {
        JsonObject holder = byField(signup(call).getAsJsonArray("policyholders"), "access_code", call.form().get("access_code"));
        if (holder == null) {
            return msgError(404, "This access code is not valid");
        }
        JsonObject data = new JsonObject();
        data.addProperty("mailing_option", signup(call).getAsJsonObject("state_amendments").has(holder.get("state").getAsString()));
        return Reply.body(200, success(data));
    }

    /** POST form {state, imported_user_id} (SSNsignup): the state's amendments, data[]{amendment, url}. */
    static Reply stateAmendments(Call call) throws IOException {
        JsonObject amendments = signup(call).getAsJsonObject("state_amendments");
        String state = call.form().getOrDefault("state", "");
        if (!amendments.has(state)) {
            // the policies' amendments (PoliciesApi), in the envelope SSNsignup reads
            JsonObject policies = PoliciesApi.amendments(call).body.getAsJsonObject();
            return Reply.body(200, success(policies.has("data") ? policies.get("data") : new JsonArray()));
        }
        return Reply.body(200, success(amendments.get(state)));
    }

    /**
     * POST form {ssn, zip, imported_user_id, amendment_acceptance, endorsement_delivery, ...}
     * (SSNsignup): the last four SSN digits and the zip (5 or 9 digits) against the invited
     * policyholder. Reply {status 1, data{reg_err_msg, reg_exp}} or {status 0, data{msg}}.
     */
    static Reply verifySsn(Call call) throws IOException {
        Map<String, String> form = call.form();
        JsonObject pending = pending(call, form.get("imported_user_id"));
        JsonObject holder = pending == null || !pending.has("policyholder_id") ? null
                : byField(signup(call).getAsJsonArray("policyholders"), "id", pending.get("policyholder_id").getAsString());
        String zip = form.getOrDefault("zip", "");
        JsonObject body = new JsonObject();
        if (holder == null || !holder.get("ssn_last4").getAsString().equals(form.get("ssn"))
                || !zip.startsWith(holder.get("zip").getAsString())) {
            body.addProperty("status", 0);
            JsonObject data = new JsonObject();
            data.addProperty("msg", "The details you entered do not match our records");
            body.add("data", data);
            return Reply.body(200, body);
        }
        for (String field : new String[] {"ssn", "zip", "amendment_acceptance", "endorsement_delivery"}) {
            pending.addProperty(field, form.getOrDefault(field, ""));
        }
        body.addProperty("status", 1);
        body.add("data", passwordRule(call));
        return Reply.body(200, body);
    }

    /** GET ?invitation_type= (EnrollmentSurvey): data{key: {question{id, name}, answer{id: text}}}. */
    static Reply securityQuestions(Call call) {
        return Reply.data(signup(call).getAsJsonObject("security_questions"));
    }

    /**
     * POST form {activity_id, imported_user_id, ...} (SSNsignup, EnrollmentSurvey and SkipActivity):
     * the step is added to the onboarding progress of the logged-in user, or of the sign-up.
     */
    static Reply progress(Call call) throws IOException {
        Map<String, String> form = call.form();
        String step = form.getOrDefault("activity_id", "");
        JsonObject user = user(call);
        JsonObject owner = user != null ? user : pending(call, form.get("imported_user_id"));
        if (owner == null) {
            return AuthApi.invalidToken();
        }
        if (user != null && !step.isEmpty()) {
            // the menu part's record of the steps (MenuApi's "menu.onboarding_progress"), kept as well
            JsonObject menu = call.store.section("menu");
            if (!menu.has("onboarding_progress")) {
                menu.add("onboarding_progress", new JsonObject());
            }
            JsonObject steps = menu.getAsJsonObject("onboarding_progress");
            if (!steps.has(user.get("id").getAsString())) {
                steps.add(user.get("id").getAsString(), new JsonObject());
            }
            steps.getAsJsonObject(user.get("id").getAsString()).addProperty(step,
                    java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        }
        String done = owner.has("onboard_activity") ? owner.get("onboard_activity").getAsString() : "";
        if (!step.isEmpty() && !("," + done + ",").contains("," + step + ",")) {
            owner.addProperty("onboard_activity", done.isEmpty() ? step : done + "," + step);
        }
        JsonObject data = new JsonObject();
        data.addProperty("onboard_activity", owner.get("onboard_activity").getAsString());
        return Reply.body(200, success(data));
    }

    /** POST form {invitation_type, security_question} (EnrollmentSurvey, converting users): keeps the answers. */
    static Reply applicantConversion(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        user.addProperty("survey_response", call.form().getOrDefault("security_question", ""));
        return Reply.body(200, success(new JsonObject()));
    }

    /**
     * POST JSON {email, password, first_name, ..., user_id, survey_response, ...} (CreateAccount):
     * the sign-up whose code was checked becomes a user with a session. Reply {type,
     * data{session_data{access-token, carrier_id, ...}, user_data{...}}}; errors[0].msg.
     */
    static Reply authentication(Call call) throws IOException {
        Map<String, String> form = call.form();
        JsonObject pending = pending(call, form.get("user_id"));
        if (pending == null || !pending.has("code_verified")) {
            return msgError(200, "Please verify your email before creating an account");
        }
        String email = form.getOrDefault("email", "").trim();
        if (userByEmail(call, email) != null) {
            return msgError(200, "An account already exists for " + email);
        }
        String password = form.getOrDefault("password", "");
        if (!password.matches(passwordRule(call).get("reg_exp").getAsString())) {
            return msgError(200, passwordRule(call).get("reg_err_msg").getAsString());
        }
        JsonObject user = newUser(call, pending, email, password);
        user.addProperty("carrier_id", call.param(1));
        user.addProperty("survey_response", form.getOrDefault("survey_response", ""));
        JsonObject session = new JsonObject();
        session.addProperty("access-token", openSession(call, user));
        session.addProperty("carrier_id", call.param(1));
        session.addProperty("validic_organisation_id", "");
        session.addProperty("validic_organisation_access_token", "");
        JsonObject data = new JsonObject();
        data.add("session_data", session);
        data.add("user_data", profile(user));
        return Reply.body(200, success(data));
    }

    /** POST form {group_id} (SignUpTerms): data = the page's HTML. */
    static Reply cms(Call call) throws IOException {
        JsonObject pages = signup(call).getAsJsonObject("cms");
        String group = call.form().getOrDefault("group_id", "");
        // the other pages (terms, EULA, privacy, disclosures) are the seed's "menu.cms"
        JsonObject menuPages = call.store.section("menu").getAsJsonObject("cms");
        if (!pages.has(group) && menuPages != null && menuPages.has(group)) {
            return Reply.data(menuPages.get(group));
        }
        return pages.has(group) ? Reply.data(pages.get(group)) : Reply.error(404, "No page for group " + group);
    }

    /** GET assets/terms/{name}.html (signup_help_link, SignUpTerms): a page of "signup.pages". */
    static Reply page(Call call) {
        JsonElement page = signup(call).getAsJsonObject("pages").get(call.param(1));
        return page == null ? Reply.page(404, "<html><body><p>No such page.</p></body></html>", null)
                : Reply.page(200, "<html><body>" + page.getAsString() + "</body></html>", null);
    }

    // ---- password reset

    /**
     * POST form {email} (ForgotPassword, in-app mode): a temporary code for the account, kept under
     * "resets". Reply {type, success: "{\"message\": ...}"}; errors[0].detail.
     */
    static Reply resetPassword(Call call) throws IOException {
        String email = call.form().getOrDefault("email", "").trim().toLowerCase();
        if (userByEmail(call, email) == null) {
            return Reply.error(404, "We could not find an account for " + email);
        }
        String code = code();
        signup(call).getAsJsonObject("resets").addProperty(email, code);
        System.out.println("[backend] password reset code for " + email + ": " + code);
        return Reply.body(200, successMessage("We sent a temporary code to " + email));
    }

    /** POST form {email} (ForgotPassword, mail mode): reply {type, data{detail}}. */
    static Reply recovery(Call call) throws IOException {
        String email = call.form().getOrDefault("email", "").trim().toLowerCase();
        if (userByEmail(call, email) == null) {
            return Reply.error(404, "We could not find an account for " + email);
        }
        System.out.println("[backend] password recovery link sent to " + email);
        JsonObject data = new JsonObject();
        data.addProperty("detail", "We sent instructions to reset your password to " + email);
        return Reply.body(200, success(data));
    }

    /**
     * POST form {email, otp, password, confirm_password} (ResetPasswordActivity): the code of
     * resetPassword sets the new password. Errors are {errors{message}}.
     */
    static Reply verifyPassword(Call call) throws IOException {
        Map<String, String> form = call.form();
        String email = form.getOrDefault("email", "").trim().toLowerCase();
        JsonObject resets = signup(call).getAsJsonObject("resets");
        JsonObject user = userByEmail(call, email);
        String password = form.getOrDefault("password", "");
        String problem = null;
        if (user == null || !resets.has(email) || !resets.get(email).getAsString().equals(form.getOrDefault("otp", "").trim())) {
            problem = "The temporary code is incorrect";
        } else if (!password.equals(form.get("confirm_password"))) {
            problem = "The passwords do not match";
        } else if (!password.matches(passwordRule(call).get("reg_exp").getAsString())) {
            problem = passwordRule(call).get("reg_err_msg").getAsString();
        }
        if (problem != null) {
            JsonObject errors = new JsonObject();
            errors.addProperty("message", problem);
            JsonObject body = new JsonObject();
            body.add("errors", errors);
            return Reply.body(400, body);
        }
        resets.remove(email);
        user.addProperty("password", password);
        return Reply.body(200, successMessage("Your password has been reset. Please log in with your new password."));
    }

    // ---- support while logged out

    /** POST form {email, explanation} or {email, full_name, phone, topic, description, zip}: kept as a message. */
    static Reply contactUs(Call call) throws IOException {
        Map<String, String> form = call.form();
        String email = form.getOrDefault("email", "").trim();
        String text = form.containsKey("description") ? form.get("description") : form.getOrDefault("explanation", "");
        if (email.isEmpty() || text.trim().isEmpty()) {
            return msgError(400, "Please enter your email and your message");
        }
        JsonObject message = new JsonObject();
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (!field.getKey().startsWith("service_")) {
                message.addProperty(field.getKey(), field.getValue());
            }
        }
        signup(call).getAsJsonArray("support_messages").add(message);
        JsonObject data = new JsonObject();
        data.addProperty("msg", "Thank you. Our support team will contact you at " + email + ".");
        return Reply.data(data);
    }

    // ---- Lexis sign-up

    /**
     * POST JSON {first_name, last_name, email, password, phone_number, date_of_birth} (LexisCreateAccount):
     * a sign-up waiting for its code, under a new unique_id. Reply {status "200", message,
     * data{unique_id, user_data, two_factor_data}}; errors[0].detail (HTTP 200, read by Volley).
     */
    static Reply lexisIdentification(Call call) throws IOException {
        Map<String, String> form = call.form();
        String email = form.getOrDefault("email", "").trim();
        if (email.isEmpty()) {
            return Reply.error(200, "Email is required");
        }
        if (userByEmail(call, email) != null) {
            return Reply.error(200, "An account already exists for " + email + ". Please log in.");
        }
        if (!form.getOrDefault("password", "").matches(passwordRule(call).get("reg_exp").getAsString())) {
            return Reply.error(200, passwordRule(call).get("reg_err_msg").getAsString());
        }
        JsonObject pending = newPending(call, form, "first_name", "last_name", "email", "password", "phone_number", "date_of_birth");
        pending.addProperty("invitation_type", "63003");
        pending.addProperty("unique_id", hex(12));
        JsonObject data = new JsonObject();
        data.addProperty("unique_id", pending.get("unique_id").getAsString());
        data.add("user_data", pendingData(pending));
        data.add("two_factor_data", twoFactorData(pending));
        JsonObject body = new JsonObject();
        body.addProperty("status", "200");
        body.addProperty("description", "");
        body.addProperty("message", "Please verify your email to finish signing up");
        body.add("data", data);
        return Reply.body(200, body);
    }

    /**
     * POST form {otp, unique_id, ...} (LexisVerifyingEmailOTPActivity): the code made for the
     * sign-up's email turns it into a user with a session. Reply {status 200, infoscreens,
     * data{data{access_token, carrier_id, ..., profile_data{...}}}}; errors[0].detail.
     */
    static Reply lexisVerify(Call call) throws IOException {
        Map<String, String> form = call.form();
        JsonObject pending = byField(pendingList(call), "unique_id", form.get("unique_id"));
        if (pending == null) {
            return Reply.error(404, "Your sign-up has expired. Please start over.");
        }
        String email = pending.get("email").getAsString();
        if (!takeCode(call, email, form.get("otp"))) {
            return Reply.error(401, "Invalid verification code");
        }
        JsonObject user = newUser(call, pending, email, pending.get("password").getAsString());
        user.addProperty("carrier_id", "1");
        JsonObject inner = new JsonObject();
        inner.addProperty("access_token", openSession(call, user));
        inner.addProperty("carrier_id", "1");
        inner.addProperty("validic_organisation_id", "");
        inner.addProperty("validic_organisation_access_token", "");
        inner.addProperty("validic_access_token", "");
        inner.add("profile_data", profile(user));
        JsonObject data = new JsonObject();
        data.add("data", inner);
        JsonObject body = new JsonObject();
        body.addProperty("status", 200);
        body.add("infoscreens", signup(call).getAsJsonObject("lexis").get("infoscreens").deepCopy());
        body.add("data", data);
        return Reply.body(200, body);
    }

    /** POST form {unique_id} ("Send again"): a new code for the sign-up's email. Reply {status, description}. */
    static Reply lexisSendAgain(Call call) throws IOException {
        JsonObject pending = byField(pendingList(call), "unique_id", call.form().get("unique_id"));
        if (pending == null) {
            return Reply.error(404, "Your sign-up has expired. Please start over.");
        }
        String email = pending.get("email").getAsString().toLowerCase();
        String code = code();
        codes(call).addProperty(email, code);
        System.out.println("[backend] verification code for " + email + " (Email): " + code);
        JsonObject body = new JsonObject();
        body.addProperty("status", 200);
        body.addProperty("description", "A new code was sent to " + email);
        return Reply.body(200, body);
    }

    // ---- Lexis identity verification (logged in)

    /** GET [?screen=2] (LexisCompleteProfile*): the form's fields, data[]{key, title, placeholder, rules, ...}. */
    static Reply lexisProfile(Call call) throws IOException {
        if (user(call) == null) {
            return AuthApi.invalidToken();
        }
        JsonObject lexis = signup(call).getAsJsonObject("lexis");
        return Reply.data(lexis.get("2".equals(call.query("screen")) ? "profile_two" : "profile").deepCopy());
    }

    /**
     * POST JSON {key: value, ...}: every field of the form must be filled; the profile is kept on
     * the user, and the questions come next (data{profile false, questions true,
     * questionnaire_validation false, policyholder_types[]{id, name}}). A missing field answers
     * errors{title, message, cta_labels}.
     */
    static Reply lexisProfilePost(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        Map<String, String> form = call.form();
        JsonObject profile = new JsonObject();
        for (JsonElement each : signup(call).getAsJsonObject("lexis").getAsJsonArray("profile")) {
            String key = each.getAsJsonObject().get("key").getAsString();
            String value = form.getOrDefault(key, "").trim();
            if (value.isEmpty()) {
                return lexisError(call, "We could not verify your identity", "Please fill in " + each.getAsJsonObject().get("title").getAsString() + ".");
            }
            profile.addProperty(key, value);
        }
        user.add("lexis_profile", profile);
        JsonObject data = new JsonObject();
        data.addProperty("profile", false);
        data.addProperty("questions", true);
        data.addProperty("questionnaire_validation", false);
        // the statuses the user picks from before the questions (LexisClientApplicatntActivity)
        data.add("policyholder_types", signup(call).getAsJsonObject("lexis").get("policyholder_types"));
        JsonObject body = new JsonObject();
        body.add("data", data);
        return Reply.body(200, body);
    }

    /** GET (LexisQuestionsActivity): the next question set, data{questions[...], screen_name, question_set_id}. */
    static Reply lexisQuestions(Call call) {
        JsonObject user = user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        JsonArray sets = signup(call).getAsJsonObject("lexis").getAsJsonArray("question_sets");
        int next = user.has("lexis_sets_passed") ? user.get("lexis_sets_passed").getAsInt() : 0;
        JsonObject set = sets.get(Math.min(next, sets.size() - 1)).getAsJsonObject().deepCopy();
        for (JsonElement question : set.getAsJsonArray("questions")) {
            question.getAsJsonObject().remove("answer");
        }
        return Reply.data(set);
    }

    /**
     * POST JSON {answers{questionSetId, questions[{questionId, choices[{choice}]}]}}: every answer
     * must be the right choice. Another set left: {status 200, data{questions true}}; the last:
     * {status 200, success{message}, data{questions false}}; a wrong answer: errors{title, message,
     * cta_labels}.
     */
    static Reply lexisVerifyAnswers(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        String text = call.form().get("answers");
        JsonObject given = text == null ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        JsonArray sets = signup(call).getAsJsonObject("lexis").getAsJsonArray("question_sets");
        JsonObject set = given.has("questionSetId") ? byField(sets, "question_set_id", given.get("questionSetId").getAsString()) : null;
        if (set == null || !allRight(set, given.getAsJsonArray("questions"))) {
            return lexisError(call, "We could not verify your identity", "One or more of your answers did not match our records.");
        }
        int passed = (user.has("lexis_sets_passed") ? user.get("lexis_sets_passed").getAsInt() : 0) + 1;
        user.addProperty("lexis_sets_passed", passed);
        JsonObject data = new JsonObject();
        JsonObject body = new JsonObject();
        body.addProperty("status", 200);
        if (passed < sets.size()) {
            data.addProperty("questions", true);
        } else {
            user.addProperty("identity_verified", true);
            data.addProperty("questions", false);
            JsonObject success = new JsonObject();
            success.addProperty("message", "Your identity has been verified");
            body.add("success", success);
        }
        body.add("data", data);
        return Reply.body(200, body);
    }

    /**
     * GET api/v2/lexisnexis/flow/beneficiaries (PolicyCompleteView, before the beneficiaries): where
     * the user's identity check stands. No check due: data{beneficiaries true}; else the verify step
     * (info, the onboarding step 15019) and the screen it opens: the questions once the profile is
     * sent (questions true), the profile form before that (profile true, screen 1).
     */
    static Reply lexisFlow(Call call) {
        JsonObject user = user(call);
        if (user == null) {
            return AuthApi.invalidToken();
        }
        boolean check = needsIdentityCheck(user);
        JsonObject data = new JsonObject();
        data.addProperty("beneficiaries", !check);
        if (check) {
            data.addProperty("questions", user.has("lexis_profile"));
            data.addProperty("profile", !user.has("lexis_profile"));
            data.addProperty("screen", 1);
            data.addProperty("info", verifyStep(call).toString());
        }
        return Reply.data(data);
    }

    /** True for a user who has yet to pass the identity check (seeded with identity_verified false). */
    static boolean needsIdentityCheck(JsonObject user) {
        return user.has("identity_verified") && !user.get("identity_verified").getAsBoolean();
    }

    /** The onboarding step that asks for the identity check (the store's "onboarding.steps" 15019). */
    static JsonObject verifyStep(Call call) {
        return call.store.section("onboarding").getAsJsonObject("steps").getAsJsonObject("15019");
    }

    // ---- sessions and codes, shared with the log-in part ("auth.sessions": token to user id, "auth.codes": owner to code)

    /** The user of the request's access-token header (a session, or a user holding that access_token), or null. */
    private static JsonObject user(Call call) {
        String token = call.header("access-token");
        if (token == null || token.isEmpty()) {
            return null;
        }
        JsonElement id = authMap(call, "sessions").get(token);
        return id != null ? byField(call.store.users(), "id", id.getAsString()) : byField(call.store.users(), "access_token", token);
    }

    /** A new session for the user (kept in "auth.sessions" and as the user's access_token); its access token. */
    private static String openSession(Call call, JsonObject user) {
        String token = hex(24);
        authMap(call, "sessions").addProperty(token, user.get("id").getAsString());
        user.addProperty("access_token", token);
        return token;
    }

    private static JsonObject codes(Call call) {
        return authMap(call, "codes");
    }

    private static JsonObject authMap(Call call, String name) {
        JsonObject auth = call.store.section("auth");
        if (!auth.has(name)) {
            auth.add(name, new JsonObject());
        }
        return auth.getAsJsonObject(name);
    }

    // ---- the store

    private static JsonObject signup(Call call) {
        return call.store.section("signup");
    }

    private static JsonArray pendingList(Call call) {
        return signup(call).getAsJsonArray("pending");
    }

    private static JsonObject pending(Call call, String id) {
        return byField(pendingList(call), "id", id);
    }

    private static JsonObject newPending(Call call, Map<String, String> form, String... fields) {
        JsonObject pending = new JsonObject();
        pending.addProperty("id", nextId(call));
        for (String field : fields) {
            pending.addProperty(field, form.getOrDefault(field, "").trim());
        }
        pendingList(call).add(pending);
        return pending;
    }

    /** The pending sign-up becomes a user (with the next id and a unique_id) and leaves "pending". */
    private static JsonObject newUser(Call call, JsonObject pending, String email, String password) {
        JsonObject user = new JsonObject();
        user.addProperty("id", nextId(call));
        user.addProperty("unique_id", pending.has("unique_id") ? pending.get("unique_id").getAsString() : hex(12));
        user.addProperty("email", email);
        user.addProperty("password", password);
        for (String field : new String[] {"first_name", "last_name", "phone_number", "gender", "date_of_birth", "state",
                "invitation_type", "ssn", "zip", "amendment_acceptance", "endorsement_delivery", "onboard_activity"}) {
            if (pending.has(field)) {
                user.add(field, pending.get(field));
            }
        }
        if (!user.has("onboard_activity")) {
            user.addProperty("onboard_activity", "");
        }
        if (user.has("date_of_birth")) {
            user.addProperty("age", age(user.get("date_of_birth").getAsString()));
        }
        call.store.users().add(user);
        pendingList(call).remove(pending);
        return user;
    }

    /** Whole years from the date of birth (yyyy-MM-dd, or MM/dd/yyyy from the Lexis sign-up) to today; "" when it does not parse. */
    private static String age(String dateOfBirth) {
        for (String pattern : new String[] {"yyyy-MM-dd", "MM/dd/yyyy"}) {
            try {
                LocalDate born = LocalDate.parse(dateOfBirth.trim(), DateTimeFormatter.ofPattern(pattern));
                return String.valueOf(Period.between(born, LocalDate.now()).getYears());
            } catch (DateTimeParseException e) {
                // the other form
            }
        }
        return "";
    }

    private static String nextId(Call call) {
        JsonObject signup = signup(call);
        int id = signup.get("next_id").getAsInt();
        signup.addProperty("next_id", id + 1);
        return String.valueOf(id);
    }

    private static JsonObject policyholder(Call call, JsonObject pending) {
        for (JsonElement each : signup(call).getAsJsonArray("policyholders")) {
            JsonObject holder = each.getAsJsonObject();
            if (same(holder, pending, "first_name") && same(holder, pending, "last_name") && same(holder, pending, "date_of_birth")) {
                return holder;
            }
        }
        return null;
    }

    private static boolean same(JsonObject a, JsonObject b, String field) {
        return a.has(field) && b.has(field) && a.get(field).getAsString().trim().equalsIgnoreCase(b.get(field).getAsString().trim());
    }

    private static JsonObject userByEmail(Call call, String email) {
        return byField(call.store.users(), "email", email);
    }

    private static JsonObject byField(JsonArray list, String field, String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        for (JsonElement each : list) {
            JsonObject item = each.getAsJsonObject();
            if (item.has(field) && item.get(field).getAsString().equalsIgnoreCase(value.trim())) {
                return item;
            }
        }
        return null;
    }

    /** True when the code made for the email is the one given; the code is then used up. */
    private static boolean takeCode(Call call, String email, String given) {
        JsonObject codes = codes(call);
        String owner = email.trim().toLowerCase();
        if (!codes.has(owner) || given == null || !codes.get(owner).getAsString().equals(given.trim())) {
            return false;
        }
        codes.remove(owner);
        return true;
    }

    private static boolean allRight(JsonObject set, JsonArray givenQuestions) {
        if (givenQuestions == null) {
            return false;
        }
        for (JsonElement each : set.getAsJsonArray("questions")) {
            JsonObject question = each.getAsJsonObject();
            JsonObject answer = null;
            for (JsonElement given : givenQuestions) {
                if (given.getAsJsonObject().get("questionId").getAsString().equals(question.get("question_id").getAsString())) {
                    answer = given.getAsJsonObject();
                }
            }
            if (answer == null || answer.getAsJsonArray("choices").size() != 1
                    || !answer.getAsJsonArray("choices").get(0).getAsJsonObject().get("choice").getAsString()
                    .equals(question.get("answer").getAsString())) {
                return false;
            }
        }
        return true;
    }

    // ---- reply shapes

    private static JsonObject passwordRule(Call call) {
        return signup(call).getAsJsonObject("password_rule").deepCopy();
    }

    /** The sign-up as IDScreen and the Lexis screens read it (user_data). */
    private static JsonObject pendingData(JsonObject pending) {
        JsonObject data = new JsonObject();
        for (String field : new String[] {"id", "email", "first_name", "last_name", "phone_number", "state", "invitation_type"}) {
            data.addProperty(field, pending.has(field) ? pending.get(field).getAsString() : "");
        }
        data.addProperty("dob", pending.has("date_of_birth") ? pending.get("date_of_birth").getAsString() : "");
        data.addProperty("imported_user_id", data.get("id").getAsString());
        return data;
    }

    /** The user as CreateAccount and the Lexis code screen store it. */
    private static JsonObject profile(JsonObject user) {
        JsonObject data = new JsonObject();
        data.addProperty("user_id", user.get("id").getAsString());
        for (String field : new String[] {"first_name", "last_name", "email", "unique_id", "phone_number", "gender",
                "date_of_birth", "invitation_type", "onboard_activity", "carrier_id"}) {
            data.addProperty(field, user.has(field) ? user.get(field).getAsString() : "");
        }
        return data;
    }

    /** The ways to send the sign-up its code, with the address shown masked. */
    private static JsonArray twoFactorData(JsonObject pending) {
        JsonArray ways = new JsonArray();
        String email = pending.get("email").getAsString();
        JsonObject mail = new JsonObject();
        mail.addProperty("two-factor-type", "Email");
        mail.addProperty("value", email.charAt(0) + "***" + email.substring(Math.max(0, email.indexOf('@'))));
        ways.add(mail);
        return ways;
    }

    private static JsonObject success(JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("type", "success");
        body.add("data", data);
        return body;
    }

    /** {type, success}: ForgotPassword and ResetPasswordActivity read success as a JSON text holding message. */
    private static JsonObject successMessage(String message) {
        JsonObject inner = new JsonObject();
        inner.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.addProperty("type", "success");
        body.addProperty("success", inner.toString());
        return body;
    }

    /**
     * The sign-up and one-time code screens read errors[0].msg (HTTP 200 for the JSON posts:
     * HTTPMethods.JSONPost reads no error body).
     */
    static Reply msgError(int status, String msg) {
        JsonObject error = new JsonObject();
        error.addProperty("status", status);
        error.addProperty("msg", msg);
        error.addProperty("detail", msg);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return Reply.body(status, body);
    }

    /** LexisErrorActivity's error: title, HTML message and the labels of its two buttons (HTTP 200: Retrofit and Volley read only those). */
    private static Reply lexisError(Call call, String title, String message) {
        JsonObject errors = new JsonObject();
        errors.addProperty("title", title);
        errors.addProperty("message", message);
        errors.add("cta_labels", signup(call).getAsJsonObject("lexis").get("error_actions").deepCopy());
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return Reply.body(200, body);
    }

    private static String code() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

    private static String hex(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        StringBuilder text = new StringBuilder();
        for (byte b : random) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
