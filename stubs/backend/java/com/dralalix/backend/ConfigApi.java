package com.dralalix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in for the remote UI config that config/DralalixConfig syncs (side menu, menu info,
 * dashboard, onboarding, payments) and for the sign-up type that auth/Splash asks for.
 */
final class ConfigApi {

    private ConfigApi() {
    }

    /**
     * The carrier's active menu; for a logged-in user who still has to verify their identity, the
     * rewards entry (90003) carries onboarding_flag "1" and the verify step as onboarding_info
     * (the pop-up slidemenu/rewards/Rewards shows).
     */
    static Reply menuConfig(Call call) {
        Reply reply = activeItems(call, "slidemenu");
        JsonObject user = AuthApi.user(call);
        if (user != null && SignUpApi.needsIdentityCheck(user) && reply.body.getAsJsonObject().has("data")) {
            for (JsonElement item : reply.body.getAsJsonObject().getAsJsonArray("data")) {
                if ("90003".equals(item.getAsJsonObject().get("group_value_id").getAsString())) {
                    item.getAsJsonObject().addProperty("onboarding_flag", "1");
                    item.getAsJsonObject().addProperty("onboarding_info", SignUpApi.verifyStep(call).toString());
                }
            }
        }
        return reply;
    }

    static Reply dashboardConfig(Call call) {
        return activeItems(call, "dashboard");
    }

    static Reply onboardingConfig(Call call) {
        return activeItems(call, "onboarding");
    }

    /**
     * The labels of the carrier's menu info whose entry is in its active menu, as
     * {"slide_menu_info": [{"group_value_id", "label"}]}.
     */
    static Reply menuInfo(Call call) {
        String carrierId = call.param(1);
        JsonObject carrier = call.store.carrier(carrierId);
        if (carrier == null) {
            return Reply.error(404, "Unknown carrier " + carrierId);
        }
        Set<String> shown = new HashSet<>();
        for (JsonElement item : active(carrier.getAsJsonArray("slidemenu"), carrierId)) {
            shown.add(item.getAsJsonObject().get("group_value_id").getAsString());
        }
        JsonArray info = new JsonArray();
        for (JsonElement each : carrier.getAsJsonArray("slidemenu_info")) {
            if (shown.contains(each.getAsJsonObject().get("group_value_id").getAsString())) {
                info.add(each.deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.add("slide_menu_info", info);
        return Reply.data(data);
    }

    static Reply paymentsConfig(Call call) {
        String carrierId = call.param(1);
        JsonObject carrier = call.store.carrier(carrierId);
        if (carrier == null) {
            return Reply.error(404, "Unknown carrier " + carrierId);
        }
        return Reply.data(carrier.getAsJsonObject("payments_config").deepCopy());
    }

    static Reply signupType(Call call) {
        JsonObject data = new JsonObject();
        data.addProperty("signup_type", call.store.setting("signup_type"));
        return Reply.data(data);
    }

    private static Reply activeItems(Call call, String list) {
        String carrierId = call.param(1);
        JsonObject carrier = call.store.carrier(carrierId);
        if (carrier == null) {
            return Reply.error(404, "Unknown carrier " + carrierId);
        }
        return Reply.data(active(carrier.getAsJsonArray(list), carrierId));
    }

    /**
     * The items with row_status "1", by sort_order, each stamped with the carrier id.
     */
    private static JsonArray active(JsonArray items, String carrierId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement each : items) {
            JsonObject item = each.getAsJsonObject();
            if ("1".equals(item.get("row_status").getAsString())) {
                JsonObject row = item.deepCopy();
                row.addProperty("carrier_id", carrierId);
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingInt(row -> row.get("sort_order").getAsInt()));
        JsonArray result = new JsonArray();
        rows.forEach(result::add);
        return result;
    }
}
