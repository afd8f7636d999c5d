/*
 * Answers the beneficiary, e-sign and feedback routes from the store's "beneficiaries" section,
 * which the handlers read and, for saves, deletions, envelopes and feedback, change in place. A
 * policy is served only when PoliciesApi finds it and, if a user id is known, it belongs to that
 * user. A policy's three tiers are created empty the first time they are read. Saving and opening
 * an envelope run the same allocation check. An envelope becomes signed when its page's form is
 * posted, and only a signed envelope closes.
 */
package com.dralalix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Stands in for the beneficiary calls of the app (seed key "beneficiaries"): the server-described
 * screens, a policy's beneficiaries by tier, their replacement (POST api/v2/beneficiaries, whose
 * allocations must add up to 100 in each tier that has beneficiaries), a deletion, and the e-sign
 * step: POST approval opens an envelope for the request and answers its signing page
 * ("web/esign/{id}", a path of this server through APP_WEB_URL, an HTML page); its form posts back
 * to it, which signs and redirects to the return URL (DOCUMENT_SIGN_URL); PUT approval accepts
 * only a signed envelope. Also the feedback the app asks for after a change (api/v2/feedback).
 */
final class BeneficiariesApi {
    private static final String[] TIERS = {"Primary", "Contingent", "Tertiary"};

    private BeneficiariesApi() {
    }

    private static JsonObject section(Call call) {
        return call.store.section("beneficiaries");
    }

    private static JsonObject ownPolicy(Call call, String policyId) throws IOException {
        JsonObject policy = policyId == null ? null : PoliciesApi.policy(call, policyId);
        String userId = PoliciesApi.userId(call);
        if (policy == null || (userId != null && !policy.get("user_id").getAsString().equals(userId))) {
            return null;
        }
        return policy;
    }

    /** GET ?policy_id (v2 and v4): {"data": the screens} for a policy that has beneficiaries. */
    static Reply screens(Call call) throws IOException {
        String policyId = call.query("policy_id");
        if (ownPolicy(call, policyId) == null) {
            return Reply.error(404, "Unknown policy " + policyId);
        }
        return Reply.data(section(call).getAsJsonObject("screens").deepCopy());
    }

    private static JsonArray tiersOf(Call call, String policyId) {
        JsonObject byPolicy = section(call).getAsJsonObject("by_policy");
        if (!byPolicy.has(policyId)) {
            JsonArray tiers = new JsonArray();
            for (String name : TIERS) {
                JsonObject tier = new JsonObject();
                tier.addProperty("beneficiary_type", name);
                tier.add("beneficiaries", new JsonArray());
                tier.addProperty("evenly_allocations", false);
                tiers.add(tier);
            }
            byPolicy.add(policyId, tiers);
        }
        return byPolicy.getAsJsonArray(policyId);
    }

    /** GET ?policy_id: {"data": [primary, contingent, tertiary]}, each {beneficiary_type, beneficiaries, evenly_allocations}. */
    static Reply list(Call call) throws IOException {
        String policyId = call.query("policy_id");
        if (ownPolicy(call, policyId) == null) {
            return Reply.error(404, "Unknown policy " + policyId);
        }
        return Reply.data(tiersOf(call, policyId).deepCopy());
    }

    /** The reason a request body {policy_id, items: [tier...]} cannot be saved, or null. */
    private static String invalid(JsonObject body) {
        if (!body.has("items") || !body.get("items").isJsonArray()) {
            return "No beneficiaries were sent.";
        }
        JsonArray items = body.getAsJsonArray("items");
        if (items.size() == 0 || !items.get(0).getAsJsonObject().has("beneficiaries")
                || items.get(0).getAsJsonObject().getAsJsonArray("beneficiaries").size() == 0) {
            return "Add at least one primary beneficiary.";
        }
        for (int i = 0; i < items.size() && i < TIERS.length; i++) {
            JsonObject tier = items.get(i).getAsJsonObject();
            if (!tier.has("beneficiaries") || tier.get("beneficiaries").isJsonNull()) {
                continue;
            }
            double total = 0;
            int count = 0;
            for (JsonElement each : tier.getAsJsonArray("beneficiaries")) {
                JsonObject beneficiary = each.getAsJsonObject();
                count++;
                try {
                    total += beneficiary.has("allocation") ? Double.parseDouble(beneficiary.get("allocation").getAsString()) : 0;
                } catch (NumberFormatException e) {
                    return "The allocation of each beneficiary must be a number.";
                }
            }
            if (count > 0 && Math.abs(total - 100) > 0.001) {
                return "The " + TIERS[i].toLowerCase() + " allocations must add up to 100%.";
            }
        }
        return null;
    }

    /**
     * POST JSON {policy_id, items}: replaces the policy's beneficiaries; {"success": {"message"},
     * "feedback": the invitation to rate the step (seed "feedback")}.
     */
    static Reply save(Call call) throws IOException {
        JsonElement parsed = call.jsonBody();
        JsonObject body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        String policyId = body.has("policy_id") ? body.get("policy_id").getAsString() : null;
        if (ownPolicy(call, policyId) == null) {
            return errorsObject("Unknown policy " + policyId);
        }
        String reason = invalid(body);
        if (reason != null) {
            return errorsObject(reason);
        }
        JsonArray items = body.getAsJsonArray("items");
        JsonArray tiers = tiersOf(call, policyId);
        for (int i = 0; i < TIERS.length; i++) {
            JsonObject tier = tiers.get(i).getAsJsonObject();
            JsonArray saved = new JsonArray();
            if (i < items.size() && items.get(i).getAsJsonObject().has("beneficiaries")) {
                int n = 0;
                for (JsonElement each : items.get(i).getAsJsonObject().getAsJsonArray("beneficiaries")) {
                    JsonObject beneficiary = each.getAsJsonObject().deepCopy();
                    beneficiary.addProperty("id", policyId + "-" + TIERS[i].charAt(0) + (++n));
                    beneficiary.addProperty("beneficiary_type", TIERS[i]);
                    // the tier's UTMA designation and custodian (the list answers them per beneficiary)
                    for (String key : new String[] {"UTMA", "custodian_name"}) {
                        if (!beneficiary.has(key) && items.get(i).getAsJsonObject().has(key)) {
                            beneficiary.add(key, items.get(i).getAsJsonObject().get(key));
                        }
                    }
                    saved.add(beneficiary);
                }
                JsonElement evenly = items.get(i).getAsJsonObject().get("evenly_allocations");
                tier.addProperty("evenly_allocations", evenly != null && !evenly.isJsonNull() && evenly.getAsBoolean());
            }
            tier.add("beneficiaries", saved);
        }
        JsonObject success = new JsonObject();
        success.addProperty("message", "Your beneficiaries have been updated.");
        JsonObject reply = new JsonObject();
        reply.add("success", success);
        reply.add("feedback", section(call).get("feedback").deepCopy());
        return Reply.body(200, reply);
    }

    /** DELETE JSON {policy_id, beneficiary_id, beneficiary_type}: removes one beneficiary. */
    static Reply delete(Call call) throws IOException {
        JsonElement parsed = call.jsonBody();
        JsonObject body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        String policyId = body.has("policy_id") ? body.get("policy_id").getAsString() : null;
        if (ownPolicy(call, policyId) == null) {
            return errorsObject("Unknown policy " + policyId);
        }
        String id = body.has("beneficiary_id") ? body.get("beneficiary_id").getAsString() : "";
        for (JsonElement tier : tiersOf(call, policyId)) {
            JsonArray list = tier.getAsJsonObject().getAsJsonArray("beneficiaries");
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getAsJsonObject().has("id") && list.get(i).getAsJsonObject().get("id").getAsString().equals(id)) {
                    list.remove(i);
                    JsonObject success = new JsonObject();
                    success.addProperty("message", "Beneficiary deleted.");
                    JsonObject reply = new JsonObject();
                    reply.add("success", success);
                    return Reply.body(200, reply);
                }
            }
        }
        return errorsObject("Unknown beneficiary " + id);
    }

    /** The app's PostSuccessDTO form of an error: {"errors": {"message"}}. */
    private static Reply errorsObject(String message) {
        JsonObject errors = new JsonObject();
        errors.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.add("errors", errors);
        return Reply.body(200, reply);
    }

    /**
     * POST JSON {policy_id, items} (header policy_id): opens an envelope holding the request to
     * sign; {"data": {form_url, image_url, envelope_id}}.
     */
    static Reply openEnvelope(Call call) throws IOException {
        JsonElement parsed = call.jsonBody();
        JsonObject body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        String policyId = call.header("policy_id");
        if (policyId == null && body.has("policy_id")) {
            policyId = body.get("policy_id").getAsString();
        }
        if (ownPolicy(call, policyId) == null) {
            return Reply.error(404, "Unknown policy " + policyId);
        }
        String reason = invalid(body);
        if (reason != null) {
            return Reply.error(422, reason);
        }
        JsonArray envelopes = section(call).getAsJsonArray("envelopes");
        String id = "env-" + policyId + "-" + (envelopes.size() + 1);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("id", id);
        envelope.addProperty("policy_id", policyId);
        envelope.addProperty("signed", false);
        envelope.add("request", body);
        envelopes.add(envelope);
        JsonObject settings = section(call).getAsJsonObject("esign");
        JsonObject data = new JsonObject();
        data.addProperty("form_url", settings.get("page_url").getAsString() + id);
        data.addProperty("image_url", settings.get("image_url").getAsString());
        data.addProperty("envelope_id", id);
        return Reply.data(data);
    }

    private static JsonObject envelope(Call call, String id) {
        for (JsonElement each : section(call).getAsJsonArray("envelopes")) {
            if (each.getAsJsonObject().get("id").getAsString().equals(id)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * GET web/esign/{id}: the signing page, a WebView's HTML: what is to be signed and a form whose
     * button signs it (POST to the same path).
     */
    static Reply signingPage(Call call) {
        JsonObject envelope = envelope(call, call.param(1));
        if (envelope == null) {
            return Reply.page(404, "<html><body><p>Unknown envelope.</p></body></html>", null);
        }
        StringBuilder names = new StringBuilder();
        JsonElement items = envelope.getAsJsonObject("request").get("items");
        for (JsonElement tier : items != null && items.isJsonArray() ? items.getAsJsonArray() : new JsonArray()) {
            JsonElement list = tier.getAsJsonObject().get("beneficiaries");
            for (JsonElement each : list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
                JsonObject beneficiary = each.getAsJsonObject();
                String name = beneficiary.has("first_name") ? beneficiary.get("first_name").getAsString() + " "
                        + (beneficiary.has("last_name") ? beneficiary.get("last_name").getAsString() : "") : "";
                names.append("<li>").append(Reply.escape(name.trim())).append(beneficiary.has("allocation")
                        ? " (" + Reply.escape(beneficiary.get("allocation").getAsString()) + "%)" : "").append("</li>");
            }
            JsonElement custodian = tier.getAsJsonObject().get("custodian_name");
            if (custodian != null && custodian.isJsonPrimitive() && !custodian.getAsString().isEmpty()) {
                names.append("<li>Custodian (UTMA): ").append(Reply.escape(custodian.getAsString())).append("</li>");
            }
        }
        String id = Reply.escape(envelope.get("id").getAsString());
        return Reply.page(200, "<html><body><h1>Sign your request</h1><ul>" + names + "</ul>"
                + "<form method=\"post\" action=\"/web/esign/" + id + "\"><button type=\"submit\">Sign</button></form>"
                + "</body></html>", null);
    }

    /**
     * POST web/esign/{id} (the page's form): the signer signs; a redirect to the return URL
     * (DOCUMENT_SIGN_URL, which the app's WebViewClient watches) with ?event=signing_complete.
     */
    static Reply sign(Call call) {
        JsonObject envelope = envelope(call, call.param(1));
        if (envelope == null) {
            return Reply.page(404, "<html><body><p>Unknown envelope.</p></body></html>", null);
        }
        envelope.addProperty("signed", true);
        String back = section(call).getAsJsonObject("esign").get("return_url").getAsString()
                + "?event=signing_complete&envelope_id=" + envelope.get("id").getAsString();
        return Reply.page(303, "<html><body><a href=\"" + Reply.escape(back) + "\">Done</a></body></html>", back);
    }

    /**
     * POST JSON {feedback: [{question, answer}...], module_id} (BenefeciaryFeedbackActivity): kept
     * in the store; {"status": "200", "success": {"message"}}.
     */
    static Reply feedback(Call call) throws IOException {
        JsonElement parsed = call.jsonBody();
        if (parsed == null || !parsed.isJsonObject() || !parsed.getAsJsonObject().has("feedback")) {
            return Reply.error(422, "No feedback was sent.");
        }
        JsonObject entry = parsed.getAsJsonObject().deepCopy();
        entry.addProperty("user_id", PoliciesApi.userId(call));
        section(call).getAsJsonArray("feedback_received").add(entry);
        JsonObject success = new JsonObject();
        success.addProperty("message", "Thank you for your feedback.");
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "200");
        reply.add("success", success);
        return Reply.body(200, reply);
    }

    /** PUT JSON {envelope_id}: {"data"} once the envelope is signed, {"errors": {"message"}} before. */
    static Reply closeEnvelope(Call call) throws IOException {
        JsonElement parsed = call.jsonBody();
        String id = parsed != null && parsed.isJsonObject() && parsed.getAsJsonObject().has("envelope_id")
                ? parsed.getAsJsonObject().get("envelope_id").getAsString() : null;
        JsonObject envelope = id == null ? null : envelope(call, id);
        if (envelope == null || !envelope.get("signed").getAsBoolean()) {
            JsonObject errors = new JsonObject();
            errors.addProperty("message", "The document has not been signed.");
            JsonObject reply = new JsonObject();
            reply.add("errors", errors);
            return Reply.body(200, reply);
        }
        JsonObject data = new JsonObject();
        data.addProperty("envelope_id", id);
        data.addProperty("status", "completed");
        return Reply.data(data);
    }
}
