/*
 * Serves the payment routes from the shared JSON store: each public handler checks the caller
 * through ChallengesApi.currentUser, then reads or changes the "payments" section. Saved methods
 * and the older cards live under the user's id, while billing records live under the policy id and
 * are copied from default_billing on first use; new ids come from counters that nextId advances.
 * When the body holds a policy_id, addOrEnrol hands it to enrol, which accepts an envelope_id only
 * if approval made that envelope for the same policy and it is marked signed. Both enrol and
 * disableAutopay copy the autopay flag into PoliciesApi.setAutopay. pay records nothing: it
 * answers 400 when the user has no card or bank account and 402 otherwise.
 */
package com.dralalix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.Map;

/**
 * Stands in for the payment endpoints and, behind them, for the payment gateway (a billing
 * service, which here answers every charge as unpaid): saved payment methods (card and bank
 * account, with the forms that enter them and the bank of a routing number), a policy's billing
 * info and autopay (frequencies, e-sign approval, enrolment, disabling), and the older card, bank
 * and premium payment screens. Data: seed.json "payments"; saved methods and cards are kept by
 * user id, billing info by policy id.
 */
final class PaymentsApi {
    static final int CARD = 190001;
    static final int EFT = 190002;

    private PaymentsApi() {
    }

    private static JsonObject payments(Call call) {
        return call.store.get("payments").getAsJsonObject();
    }

    /** The v3 reply the autopay screens read: {"status", "success": {title, message}, "data"?}. */
    private static Reply success(String title, String message, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 200);
        JsonObject success = new JsonObject();
        success.addProperty("title", title);
        success.addProperty("message", message);
        body.add("success", success);
        if (data != null) {
            body.add("data", data);
        }
        return Reply.body(200, body);
    }

    /** The v3 error reply: {"status", "errors": {title, message}}. */
    private static Reply failure(int status, String title, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        JsonObject errors = new JsonObject();
        errors.addProperty("title", title);
        errors.addProperty("message", message);
        body.add("errors", errors);
        return Reply.body(status, body);
    }

    private static Reply statusData(JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 200);
        body.add("data", data);
        return Reply.body(200, body);
    }

    private static JsonArray listOf(JsonObject holder, String userId) {
        if (!holder.has(userId)) {
            holder.add(userId, new JsonArray());
        }
        return holder.getAsJsonArray(userId);
    }

    private static String nextId(JsonObject section, String counter) {
        int id = section.get(counter).getAsInt();
        section.addProperty(counter, id + 1);
        return String.valueOf(id);
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    // ---- saved payment methods (My Account, autopay) ----

    /** GET .../payments/screens?entry_from=: the card and bank forms, the screen text and the user's saved methods. */
    static Reply screens(Call call) {
        JsonObject user = ChallengesApi.currentUser(call);
        if (user == null) {
            return ChallengesApi.invalidToken();
        }
        JsonObject data = payments(call).getAsJsonObject("screens").deepCopy();
        data.add("saved_cards", listOf(payments(call).getAsJsonObject("methods"), user.get("id").getAsString()).deepCopy());
        return statusData(data);
    }

    /** GET .../users/payment/methods: {"data": {"payments": [...]}}. */
    static Reply methods(Call call) {
        JsonObject user = ChallengesApi.currentUser(call);
        if (user == null) {
            return ChallengesApi.invalidToken();
        }
        JsonObject data = new JsonObject();
        data.add("payments", listOf(payments(call).getAsJsonObject("methods"), user.get("id").getAsString()).deepCopy());
        return statusData(data);
    }

    /**
     * POST .../users/payment/methods (JSON). With a policy_id: the policy's autopay enrolment or
     * frequency change; otherwise a new saved method from payment_type and details.
     */
    static Reply addOrEnrol(Call call) throws IOException {
        JsonObject user = ChallengesApi.currentUser(call);
        if (user == null) {
            return ChallengesApi.invalidToken();
        }
        JsonObject body = call.jsonBody().getAsJsonObject();
        String policyId = text(body, "policy_id");
        if (!policyId.isEmpty() && !policyId.equals("0")) {
            return enrol(call, user, policyId, body);
        }
        JsonObject method = newMethod(call, body);
        if (method == null) {
            return failure(400, "Payment method not added", "The card or account details are incomplete.");
        }
        listOf(payments(call).getAsJsonObject("methods"), user.get("id").getAsString()).add(method);
        return success("Payment method added", "Your payment method was added.", method.deepCopy());
    }

    /** A saved method from the body's payment_type and details, or null when a detail is missing. */
    private static JsonObject newMethod(Call call, JsonObject body) {
        int type = body.has("payment_type") ? body.get("payment_type").getAsInt() : 0;
        JsonObject details = body.has("details") && body.get("details").isJsonObject() ? body.getAsJsonObject("details") : null;
        if ((type != CARD && type != EFT) || details == null) {
            return null;
        }
        String[] required = type == CARD
                ? new String[] {"cardholder_name", "card_number", "expiration_date"}
                : new String[] {"account_number", "routing_number"};
        for (String key : required) {
            if (text(details, key).trim().isEmpty()) {
                return null;
            }
        }
        JsonObject method = new JsonObject();
        method.addProperty("id", Integer.parseInt(nextId(payments(call), "next_method_id")));
        method.addProperty("payment_type", type);
        method.addProperty("payment_type_name", type == CARD ? "Card" : "Bank account");
        method.add("details", details.deepCopy());
        return method;
    }

    private static JsonObject findMethod(JsonArray methods, String id) {
        for (JsonElement each : methods) {
            if (each.getAsJsonObject().get("id").getAsString().equals(id)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    /** PUT .../users/payment/methods/{id} (JSON): new details for a saved method of the user. */
    static Reply editMethod(Call call) throws IOException {
        JsonObject user = ChallengesApi.currentUser(call);
        if (user == null) {
            return ChallengesApi.invalidToken();
        }
        JsonObject method = findMethod(listOf(payments(call).getAsJsonObject("methods"), user.get("id").getAsString()), call.param(2));
        if (method == null) {
            return failure(404, "Payment method not found", "This payment method no longer exists.");
        }
        JsonObject body = call.jsonBody().getAsJsonObject();
        if (!body.has("details") || !body.get("details").isJsonObject()) {
            return failure(400, "Payment method not saved", "The card or account details are incomplete.");
        }
        for (Map.Entry<String, JsonElement> each : body.getAsJsonObject("details").entrySet()) {
            method.getAsJsonObject("details").add(each.getKey(), each.getValue().deepCopy());
        }
        return success("Payment method saved", "Your payment method was updated.", method.deepCopy());
    }

    /** DELETE .../users/payment/methods/{id}. */
    static Reply deleteMethod(Call call) {
        JsonObject user = ChallengesApi.currentUser(call);
        if (user == null) {
            return ChallengesApi.invalidToken();
        }
        JsonArray methods = listOf(payments(call).getAsJsonObject("methods"), user.get("id").getAsString());
        JsonObject method = findMethod(methods, call.param(2));
        if (method == null) {
            return failure(404, "Payment method not found", "This payment method no longer exists.");
        }
        methods.remove(method);
        return success("Payment method deleted", "Your payment method was deleted.", null);
    }

    /** GET .../users/payment/bank-info?rn=: the bank of a routing number. */
    static Reply bankInfo(Call call) {
        String routingNumber = call.query("rn");
        JsonObject banks = payments(call).getAsJsonObject("banks");
        if (routingNumber == null || !banks.has(routingNumber)) {
            return failure(404, "Unknown routing number", "No bank has this routing number.");
        }
        JsonObject bank = new JsonObject();
        bank.addProperty("routing_number", routingNumber);
        bank.addProperty("customer_name", banks.get(routingNumber).getAsString());
        JsonObject data = new JsonObject();
        data.add("data", bank);
        return statusData(data);
    }

    // ---- a policy's billing and autopay ----

    /** The billing record of a policy, made from the defaults on first use. */
    private static JsonObject billing(Call call, String policyId) {
        JsonObject billing = payments(call).getAsJsonObject("billing");
        if (!billing.has(policyId)) {
            JsonObject record = payments(call).getAsJsonObject("default_billing").deepCopy();
            billing.add(policyId, record);
        }
        return billing.getAsJsonObject(policyId);
    }

    /** GET .../users/policies/{id}/billingInfo: {"data": {"auto_pay_status", "data": {...}}}. */
    static Reply billingInfo(Call call) {
        if (ChallengesApi.currentUser(call) == null) {
            return ChallengesApi.invalidToken();
        }
        JsonObject record = billing(call, call.param(2));
        JsonObject data = new JsonObject();
        data.add("auto_pay_status", record.get("auto_pay_status"));
        data.add("data", record.getAsJsonObject("data").deepCopy());
        JsonObject body = new JsonObject();
        body.addProperty("type", "success");
        body.addProperty("status", 200);
        body.add("data", data);
        return Reply.body(200, body);
    }

    /** PUT .../users/policies/{id}: turns the policy's autopay off. */
    static Reply disableAutopay(Call call) {
        if (ChallengesApi.currentUser(call) == null) {
            return ChallengesApi.invalidToken();
        }
        JsonObject record = billing(call, call.param(2));
        if (!record.get("auto_pay_status").getAsBoolean()) {
            return failure(409, "Autopay is off", "Autopay is not set up for this policy.");
        }
        record.addProperty("auto_pay_status", false);
        PoliciesApi.setAutopay(call, call.param(2), false);
        return success("Autopay disabled", "Autopay is now off for this policy.", null);
    }

    /**
     * GET .../config/policy?policy_id=: the billing frequencies of a policy whose mode may change,
     * each with its premium; {"status": 401} when the mode is fixed.
     */
    static Reply frequencies(Call call) {
        if (ChallengesApi.currentUser(call) == null) {
            return ChallengesApi.invalidToken();
        }
        String policyId = call.query("policy_id");
        JsonObject record = billing(call, policyId == null ? "0" : policyId);
        if (!record.get("mode_change").getAsBoolean()) {
            JsonObject body = new JsonObject();
            body.addProperty("status", 401);
            return Reply.body(200, body);
        }
        return statusData(payments(call).getAsJsonArray("frequencies").deepCopy());
    }

    private static JsonObject frequency(Call call, String key) {
        for (JsonElement each : payments(call).getAsJsonArray("frequencies")) {
            if (each.getAsJsonObject().get("key").getAsString().equals(key)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    /** The e-sign service's envelopes (a path of this server, shared with the beneficiary forms). */
    private static JsonArray envelopes(Call call) {
        return call.store.get("beneficiaries").getAsJsonObject().getAsJsonArray("envelopes");
    }

    private static JsonObject envelope(Call call, String id) {
        for (JsonElement each : envelopes(call)) {
            if (each.getAsJsonObject().get("id").getAsString().equals(id)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * POST .../users/policies/payment/approval (JSON): an envelope of the e-sign service for the
     * autopay agreement (its numeric id is the envelope_id the app reads), to sign on its page.
     */
    static Reply approval(Call call) throws IOException {
        if (ChallengesApi.currentUser(call) == null) {
            return ChallengesApi.invalidToken();
        }
        JsonObject body = call.jsonBody().getAsJsonObject();
        String policyId = text(body, "policy_id");
        if (policyId.isEmpty() || policyId.equals("0")) {
            return failure(400, "No policy", "Autopay needs a policy.");
        }
        String envelopeId = nextId(payments(call), "next_envelope_id");
        JsonObject envelope = new JsonObject();
        envelope.addProperty("id", envelopeId);
        envelope.addProperty("policy_id", policyId);
        envelope.addProperty("signed", false);
        envelope.add("request", body);
        envelopes(call).add(envelope);
        JsonObject esign = call.store.get("beneficiaries").getAsJsonObject().getAsJsonObject("esign");
        JsonObject data = new JsonObject();
        data.addProperty("form_url", esign.get("page_url").getAsString() + envelopeId);
        data.addProperty("image_url", esign.get("image_url").getAsString());
        data.addProperty("envelope_id", Integer.parseInt(envelopeId));
        return statusData(data);
    }

    /**
     * Autopay enrolment (auto_pay_status 1: the method chosen, by saved id or by new details, and
     * the frequency) or a frequency change alone. An envelope, when given, must be one this server
     * made for the policy and signed.
     */
    private static Reply enrol(Call call, JsonObject user, String policyId, JsonObject body) {
        JsonObject record = billing(call, policyId);
        JsonObject data = record.getAsJsonObject("data");
        String frequencyKey = text(body, "policy_frequency");
        if (!frequencyKey.isEmpty() && !frequencyKey.equals("0")) {
            JsonObject frequency = frequency(call, frequencyKey);
            if (frequency == null) {
                return failure(400, "Unknown frequency", "This billing frequency is not offered.");
            }
            data.addProperty("billing_frequency", frequency.get("value").getAsString());
            data.addProperty("billing_frequency_group_value", frequency.get("key").getAsString());
            data.addProperty("premium_amount", frequency.get("premium").getAsString());
            data.addProperty("next_billing_date", frequency.get("next_billing_date").getAsString());
        }
        if (!text(body, "auto_pay_status").equals("1")) {
            return success("Billing frequency changed", "Your billing frequency is now " + data.get("billing_frequency").getAsString() + ".", null);
        }
        String envelopeId = text(body, "envelope_id");
        if (!envelopeId.isEmpty() && !envelopeId.equals("0")) {
            JsonObject envelope = envelope(call, envelopeId);
            if (envelope == null || !envelope.get("policy_id").getAsString().equals(policyId)
                    || !envelope.get("signed").getAsBoolean()) {
                return failure(400, "Not signed", "The autopay agreement was not signed for this policy.");
            }
        }
        JsonObject method = null;
        JsonArray methods = listOf(payments(call).getAsJsonObject("methods"), user.get("id").getAsString());
        String methodId = text(body, "id");
        if (!methodId.isEmpty() && !methodId.equals("0") && !methodId.equals("-1")) {
            method = findMethod(methods, methodId);
        } else {
            method = newMethod(call, body);
            if (method != null) {
                methods.add(method);
            }
        }
        if (method == null) {
            return failure(400, "Autopay not set up", "Choose or add a payment method.");
        }
        JsonObject details = method.getAsJsonObject("details");
        JsonObject paymentDetails = new JsonObject();
        for (String key : new String[] {"routing_number", "account_number", "account_type", "financial_institution_name", "custom_name", "bank_type"}) {
            paymentDetails.addProperty(key, text(details, key));
        }
        if (method.get("payment_type").getAsInt() == CARD) {
            paymentDetails.addProperty("account_number", text(details, "card_number"));
            paymentDetails.addProperty("financial_institution_name", text(details, "cardholder_name"));
        }
        data.add("payment_details", paymentDetails);
        data.add("payment_id", method.get("id"));
        data.add("payment_type", method.get("payment_type"));
        data.add("payment_type_name", method.get("payment_type_name"));
        record.addProperty("auto_pay_status", true);
        PoliciesApi.setAutopay(call, policyId, true);
        return success("Autopay enabled", "Autopay is set up. Your premium will be paid on each billing date.", null);
    }

    // ---- the older card, bank and premium payment screens ----

    /** GET api/v2/latestpremium: the user's annual premium and last payment. */
    static Reply latestPremium(Call call) {
        JsonObject user = ChallengesApi.currentUser(call);
        if (user == null) {
            return ChallengesApi.invalidToken();
        }
        JsonObject premium = payments(call).getAsJsonObject("premium");
        String userId = user.get("id").getAsString();
        return Reply.data(premium.has(userId) ? premium.get(userId).deepCopy() : payments(call).getAsJsonObject("default_premium").deepCopy());
    }

    /** GET api/v2/users/usercards: the user's cards and bank accounts. */
    static Reply userCards(Call call) {
        JsonObject user = ChallengesApi.currentUser(call);
        if (user == null) {
            return ChallengesApi.invalidToken();
        }
        return Reply.data(listOf(payments(call).getAsJsonObject("cards"), user.get("id").getAsString()).deepCopy());
    }

    private static Reply added(int status, JsonElement response) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.add("response", response);
        return Reply.body(200, body);
    }

    private static void makeOnlyDefault(JsonArray cards, JsonObject card) {
        for (JsonElement each : cards) {
            each.getAsJsonObject().addProperty("default", each == card);
        }
    }

    /** POST api/v2/users/usercards (form card_number, security_code, expiry_month, expiry_year). */
    static Reply addCard(Call call) throws IOException {
        JsonObject user = ChallengesApi.currentUser(call);
        if (user == null) {
            return ChallengesApi.invalidToken();
        }
        Map<String, String> form = call.form();
        String number = form.getOrDefault("card_number", "").replaceAll("[^0-9]", "");
        String month = form.getOrDefault("expiry_month", "");
        String year = form.getOrDefault("expiry_year", "");
        if (number.length() < 13 || !form.getOrDefault("security_code", "").matches("[0-9]{3,4}")
                || !month.matches("0?[1-9]|1[0-2]") || !year.matches("[0-9]{2}|[0-9]{4}")) {
            return added(0, new JsonPrimitive("Invalid card details"));
        }
        JsonArray cards = listOf(payments(call).getAsJsonObject("cards"), user.get("id").getAsString());
        JsonObject card = new JsonObject();
        card.addProperty("id", "card_" + nextId(payments(call), "next_card_id"));
        card.addProperty("object", "card");
        card.addProperty("brand", number.startsWith("4") ? "Visa" : number.startsWith("5") ? "MasterCard" : "Card");
        card.addProperty("funding", "credit");
        card.addProperty("country", "US");
        card.addProperty("exp_month", month);
        card.addProperty("exp_year", year);
        card.addProperty("last4", number.substring(number.length() - 4));
        card.addProperty("address_zip", "");
        card.addProperty("default", cards.size() == 0);
        cards.add(card);
        JsonObject response = new JsonObject();
        response.add("card_id", card.get("id"));
        response.add("brand", card.get("brand"));
        response.add("country", card.get("country"));
        response.add("exp_month", card.get("exp_month"));
        response.add("exp_year", card.get("exp_year"));
        response.add("last4digits", card.get("last4"));
        response.add("address_zip", card.get("address_zip"));
        return added(1, response);
    }

    /** POST api/v2/users/userbank (form account_number, routing_number, account_holder_type). */
    static Reply addBank(Call call) throws IOException {
        JsonObject user = ChallengesApi.currentUser(call);
        if (user == null) {
            return ChallengesApi.invalidToken();
        }
        Map<String, String> form = call.form();
        String account = form.getOrDefault("account_number", "");
        String routing = form.getOrDefault("routing_number", "");
        JsonObject banks = payments(call).getAsJsonObject("banks");
        if (!account.matches("[0-9]{4,17}") || !banks.has(routing)) {
            return added(0, new JsonPrimitive("Invalid Bank Details"));
        }
        JsonArray cards = listOf(payments(call).getAsJsonObject("cards"), user.get("id").getAsString());
        JsonObject bank = new JsonObject();
        bank.addProperty("id", "ba_" + nextId(payments(call), "next_card_id"));
        bank.addProperty("object", "bank_account");
        bank.addProperty("account_holder_name", user.get("first_name").getAsString() + " " + user.get("last_name").getAsString());
        bank.addProperty("account_holder_type", form.getOrDefault("account_holder_type", "individual"));
        bank.addProperty("bank_name", banks.get(routing).getAsString());
        bank.addProperty("country", "US");
        bank.addProperty("currency", "usd");
        bank.addProperty("customer", "cus_" + user.get("id").getAsString());
        bank.addProperty("fingerprint", Integer.toHexString((routing + account).hashCode()));
        bank.addProperty("last4", account.substring(account.length() - 4));
        bank.addProperty("routing_number", routing);
        bank.addProperty("status", "new");
        bank.addProperty("name", bank.get("account_holder_name").getAsString());
        bank.addProperty("default", cards.size() == 0);
        cards.add(bank);
        return added(1, bank.deepCopy());
    }

    private static Reply message(String text) {
        JsonObject data = new JsonObject();
        data.addProperty("message", text);
        JsonObject body = new JsonObject();
        body.addProperty("type", "success");
        body.add("data", data);
        return Reply.body(200, body);
    }

    /** POST api/v2/users/carddefault/ (form card_id): makes that card the default one. */
    static Reply defaultCard(Call call) throws IOException {
        JsonObject user = ChallengesApi.currentUser(call);
        if (user == null) {
            return ChallengesApi.invalidToken();
        }
        JsonArray cards = listOf(payments(call).getAsJsonObject("cards"), user.get("id").getAsString());
        String cardId = call.form().getOrDefault("card_id", "");
        for (JsonElement each : cards) {
            if (each.getAsJsonObject().get("id").getAsString().equals(cardId)) {
                makeOnlyDefault(cards, each.getAsJsonObject());
                return message("Card added as default");
            }
        }
        return Reply.error(404, "Card not found");
    }

    /** DELETE api/v2/users/cards/{id}. */
    static Reply deleteCard(Call call) {
        JsonObject user = ChallengesApi.currentUser(call);
        if (user == null) {
            return ChallengesApi.invalidToken();
        }
        JsonArray cards = listOf(payments(call).getAsJsonObject("cards"), user.get("id").getAsString());
        for (JsonElement each : cards) {
            if (each.getAsJsonObject().get("id").getAsString().equals(call.param(1))) {
                boolean wasDefault = each.getAsJsonObject().get("default").getAsBoolean();
                cards.remove(each);
                if (wasDefault && cards.size() > 0) {
                    makeOnlyDefault(cards, cards.get(0).getAsJsonObject());
                }
                return message("Payment method removed");
            }
        }
        return Reply.error(404, "Card not found");
    }

    /** GET api/v2/users/policies/{id}/payments/: the policy's premium bills, paid ("1") or due ("0"). */
    static Reply policyPayments(Call call) {
        if (ChallengesApi.currentUser(call) == null) {
            return ChallengesApi.invalidToken();
        }
        JsonObject history = payments(call).getAsJsonObject("history");
        String policyId = call.param(1);
        JsonArray bills = history.has(policyId) ? history.getAsJsonArray(policyId) : payments(call).getAsJsonArray("default_history");
        JsonArray payments = new JsonArray();
        for (JsonElement each : bills) {
            JsonObject bill = each.getAsJsonObject().deepCopy();
            bill.addProperty("policy_id", policyId);
            payments.add(bill);
        }
        JsonObject data = new JsonObject();
        data.add("payments", payments);
        return Reply.data(data);
    }

    /**
     * POST api/v2/users/payment (form auto_payment, payment_date): the charge goes to the payment
     * gateway, a billing service whose stand-in answers unpaid; nothing is recorded as paid.
     */
    static Reply pay(Call call) throws IOException {
        JsonObject user = ChallengesApi.currentUser(call);
        if (user == null) {
            return ChallengesApi.invalidToken();
        }
        if (listOf(payments(call).getAsJsonObject("cards"), user.get("id").getAsString()).size() == 0) {
            return Reply.error(400, "Add a card or bank account before paying");
        }
        call.form();
        return Reply.error(402, "Payment not completed: the billing service reports the premium unpaid");
    }
}
