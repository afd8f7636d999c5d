package com.dralalix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the rewards store endpoints: the user's points and the gift card and charity
 * stores, each store's cards, redeeming points for cards or donations (the points fall by what
 * was redeemed; too few points are refused), the redeemed cards, and points for a premium
 * discount. Data: seed.json "rewards"; redemptions and discounts are kept by user id, the points
 * balance in the dashboard's user records.
 */
final class RewardsApi {
    private static final String GIFT_CARDS = "56001";
    private static final String CHARITIES = "56002";
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private RewardsApi() {
    }

    private static JsonObject rewards(Call call) {
        return call.store.get("rewards").getAsJsonObject();
    }

    /**
     * The user's record in the dashboard's data, which holds the one points balance: the points
     * earned on the dashboard are the ones redeemed here.
     */
    private static JsonObject balance(Call call, String userId) {
        JsonObject users = call.store.section("dashboard").getAsJsonObject("users");
        if (!users.has(userId)) {
            users.add(userId, new JsonObject());
        }
        return users.getAsJsonObject(userId);
    }

    private static int points(Call call, String userId) {
        JsonObject balance = balance(call, userId);
        return balance.has("points") ? balance.get("points").getAsInt() : 0;
    }

    private static JsonObject userPoints(Call call, String userId) {
        JsonObject userPoints = new JsonObject();
        userPoints.addProperty("current_points", String.valueOf(points(call, userId)));
        JsonObject earned = rewards(call).getAsJsonObject("total_points");
        userPoints.addProperty("total_points", earned.has(userId) ? earned.get(userId).getAsString() : String.valueOf(points(call, userId)));
        return userPoints;
    }

    private static JsonArray listOf(JsonObject holder, String userId) {
        if (!holder.has(userId)) {
            holder.add(userId, new JsonArray());
        }
        return holder.getAsJsonArray(userId);
    }

    private static JsonObject store(Call call, String id) {
        for (JsonElement each : rewards(call).getAsJsonArray("stores")) {
            if (each.getAsJsonObject().get("id").getAsString().equals(id)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    /** The store and card of a gift card id, or null. */
    private static JsonObject[] card(Call call, String cardId) {
        for (JsonElement store : rewards(call).getAsJsonArray("stores")) {
            for (JsonElement card : store.getAsJsonObject().getAsJsonArray("cards")) {
                if (card.getAsJsonObject().get("gift_card_id").getAsString().equals(cardId)) {
                    return new JsonObject[] {store.getAsJsonObject(), card.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    /**
     * GET api/v2/users/stores (header reward_type: 56001 gift cards, 56002 charities, none for
     * both): the user's points, the stores and whether redeeming is open to the user.
     */
    static Reply stores(Call call) {
        JsonObject user = ChallengesApi.currentUser(call);
        if (user == null) {
            return ChallengesApi.invalidToken();
        }
        String type = call.header("reward_type");
        JsonArray stores = new JsonArray();
        for (JsonElement each : rewards(call).getAsJsonArray("stores")) {
            JsonObject store = each.getAsJsonObject();
            if (type == null || type.isEmpty() || type.equals(store.get("reward_type").getAsString())) {
                JsonObject item = store.deepCopy();
                item.remove("cards");
                stores.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("user_points", userPoints(call, user.get("id").getAsString()));
        data.add("stores", stores);
        data.add("redeemed_info", rewards(call).getAsJsonObject("redeemed_info").deepCopy());
        return Reply.data(data);
    }

    /** GET api/v2/users/giftcardsbystore (header company_id): the store's cards and the user's points. */
    static Reply storeCards(Call call) {
        JsonObject user = ChallengesApi.currentUser(call);
        if (user == null) {
            return ChallengesApi.invalidToken();
        }
        JsonObject store = store(call, String.valueOf(call.header("company_id")));
        if (store == null) {
            return Reply.error(404, "Store not found");
        }
        JsonArray cards = new JsonArray();
        for (JsonElement each : store.getAsJsonArray("cards")) {
            JsonObject card = each.getAsJsonObject().deepCopy();
            card.add("company_name", store.get("company_name"));
            card.addProperty("type_of_redemption", "18001");
            cards.add(card);
        }
        JsonObject data = new JsonObject();
        data.add("gift_cards", cards);
        data.add("user_points", userPoints(call, user.get("id").getAsString()));
        return Reply.data(data);
    }

    private static Reply redeemError(String message) {
        JsonObject errors = new JsonObject();
        errors.addProperty("message", message);
        JsonObject data = new JsonObject();
        data.add("errors", errors);
        return Reply.data(data);
    }

    /**
     * POST api/v2/users/userpointredemtions (form coupon_id: card ids, comma separated): redeems
     * the cards when the user's points cover them all, takes the points off and keeps each card
     * as redeemed; the first card is returned as gift_card_data.
     */
    static Reply redeem(Call call) throws IOException {
        JsonObject user = ChallengesApi.currentUser(call);
        if (user == null) {
            return ChallengesApi.invalidToken();
        }
        String userId = user.get("id").getAsString();
        Map<String, String> form = call.form();
        List<JsonObject[]> picked = new ArrayList<>();
        int cost = 0;
        for (String id : form.getOrDefault("coupon_id", "").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            JsonObject[] card = card(call, id.trim());
            if (card == null) {
                return redeemError("This gift card is no longer available.");
            }
            picked.add(card);
            cost += card[1].get("points_required").getAsInt();
        }
        if (picked.isEmpty()) {
            return redeemError("Choose a gift card to redeem.");
        }
        int balance = points(call, userId);
        if (cost > balance) {
            return redeemError("You need " + cost + " points for this redemption but have " + balance + ".");
        }
        balance(call, userId).addProperty("points", balance - cost);
        JsonArray redeemed = listOf(rewards(call).getAsJsonObject("redeemed"), userId);
        JsonObject first = null;
        for (JsonObject[] card : picked) {
            JsonObject record = redemption(call, card[0], card[1]);
            redeemed.add(record);
            if (first == null) {
                first = record;
            }
        }
        JsonObject success = new JsonObject();
        success.add("gift_card_data", first.deepCopy());
        JsonObject data = new JsonObject();
        data.add("success", success);
        return Reply.data(data);
    }

    private static JsonObject redemption(Call call, JsonObject store, JsonObject card) {
        int number = rewards(call).get("next_order_id").getAsInt();
        rewards(call).addProperty("next_order_id", number + 1);
        JsonObject record = new JsonObject();
        record.add("gift_card_store_id", store.get("id"));
        record.add("store_name", store.get("company_name"));
        record.add("reward_type", store.get("reward_type"));
        record.add("image", store.get("image"));
        record.add("gift_card_name", card.get("description"));
        record.add("amount_charged", card.get("card_amount"));
        record.add("points_redeemed", card.get("points_required"));
        record.addProperty("redeemed_date", LocalDateTime.now().format(DATE_TIME));
        record.addProperty("reference_order_id", "RO-" + number);
        record.addProperty("redemption_code", store.get("reward_type").getAsString().equals(CHARITIES)
                ? "" : String.format("%04X-%04X-%04X", number, card.get("gift_card_id").getAsInt(), number * 31 % 65536));
        record.add("redemption_instructions", store.get("redemption_instructions"));
        record.add("tango_json", store.get("tango_json"));
        record.add("disclaimer_status", store.get("disclaimer_status"));
        return record;
    }

    /** GET api/v2/users/redeemedgiftcards (header reward_type): the user's redeemed cards of that kind. */
    static Reply redeemed(Call call) {
        JsonObject user = ChallengesApi.currentUser(call);
        if (user == null) {
            return ChallengesApi.invalidToken();
        }
        String type = call.header("reward_type");
        JsonArray data = new JsonArray();
        for (JsonElement each : listOf(rewards(call).getAsJsonObject("redeemed"), user.get("id").getAsString())) {
            if (type == null || type.isEmpty() || type.equals(each.getAsJsonObject().get("reward_type").getAsString())) {
                data.add(each.deepCopy());
            }
        }
        return Reply.data(data);
    }

    private static JsonObject premiumDiscount(Call call, String userId) {
        JsonObject discount = rewards(call).getAsJsonObject("premium_discount").deepCopy();
        discount.addProperty("current_points", String.valueOf(points(call, userId)));
        return discount;
    }

    /** GET api/v2/users/premiumdiscounts: what points buy off the next premium. */
    static Reply premiumDiscounts(Call call) {
        JsonObject user = ChallengesApi.currentUser(call);
        if (user == null) {
            return ChallengesApi.invalidToken();
        }
        JsonObject data = new JsonObject();
        data.add("premium_discounts", premiumDiscount(call, user.get("id").getAsString()));
        return Reply.data(data);
    }

    /**
     * POST api/v2/users/premiumdiscounts (form points, premium_id): spends the points on dollars
     * off the next premium, within the limit and the user's balance.
     */
    static Reply redeemDiscount(Call call) throws IOException {
        JsonObject user = ChallengesApi.currentUser(call);
        if (user == null) {
            return ChallengesApi.invalidToken();
        }
        String userId = user.get("id").getAsString();
        Map<String, String> form = call.form();
        JsonObject discount = premiumDiscount(call, userId);
        int points;
        try {
            points = Integer.parseInt(form.getOrDefault("points", ""));
        } catch (NumberFormatException e) {
            return redeemError("Choose how many points to redeem.");
        }
        int perDollar = discount.get("points_qty").getAsInt();
        int maxDollars = discount.get("initial_premium").getAsInt() * discount.get("limit_percentage").getAsInt() / 100;
        int balance = points(call, userId);
        if (!discount.get("premium_id").getAsString().equals(form.getOrDefault("premium_id", discount.get("premium_id").getAsString()))) {
            return redeemError("This premium discount is no longer offered.");
        }
        if (points <= 0 || points % perDollar != 0 || points / perDollar > maxDollars) {
            return redeemError("Redeem between " + perDollar + " and " + maxDollars * perDollar + " points, in steps of " + perDollar + ".");
        }
        if (points > balance) {
            return redeemError("You need " + points + " points for this discount but have " + balance + ".");
        }
        balance(call, userId).addProperty("points", balance - points);
        JsonObject record = new JsonObject();
        record.add("premium_id", discount.get("premium_id"));
        record.addProperty("points", points);
        record.addProperty("amount", points / perDollar);
        record.addProperty("redeemed_date", LocalDateTime.now().format(DATE_TIME));
        listOf(rewards(call).getAsJsonObject("discounts"), userId).add(record);
        JsonObject data = new JsonObject();
        data.add("success", record.deepCopy());
        return Reply.data(data);
    }
}
