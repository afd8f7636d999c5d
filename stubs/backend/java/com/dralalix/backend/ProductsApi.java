package com.dralalix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

/**
 * Stands in for the products store endpoints: the carrier's products and their categories, the
 * products pushed to a user ("products for me"), a product's page, the user's interest in a
 * product (or a call-to-action answer) and "contact me about this product" requests. Data:
 * seed.json "products"; what each user was pushed, marked and asked is kept by user id.
 */
final class ProductsApi {

    private ProductsApi() {
    }

    private static JsonObject products(Call call) {
        return call.store.get("products").getAsJsonObject();
    }

    private static JsonArray listOf(JsonObject holder, String userId) {
        if (!holder.has(userId)) {
            holder.add(userId, new JsonArray());
        }
        return holder.getAsJsonArray(userId);
    }

    private static JsonObject product(Call call, String id) {
        for (JsonElement each : products(call).getAsJsonArray("catalogue")) {
            if (each.getAsJsonObject().get("id").getAsString().equals(id)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject category(Call call, String id) {
        for (JsonElement each : products(call).getAsJsonArray("categories")) {
            if (each.getAsJsonObject().get("category_id").getAsString().equals(id)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    /** GET api/v3/carriers/{id}/products (headers category_id, status; "0" is all): the store's products. */
    static Reply storeProducts(Call call) {
        if (ChallengesApi.currentUser(call) == null) {
            return ChallengesApi.invalidToken();
        }
        String categoryId = call.header("category_id");
        JsonArray data = new JsonArray();
        for (JsonElement each : products(call).getAsJsonArray("catalogue")) {
            JsonObject product = each.getAsJsonObject();
            if (categoryId == null || categoryId.equals("0") || categoryId.equals(product.get("category_id").getAsString())) {
                data.add(product.deepCopy());
            }
        }
        return Reply.data(data);
    }

    /** GET api/v2/users/categories: the store's categories. */
    static Reply categories(Call call) {
        if (ChallengesApi.currentUser(call) == null) {
            return ChallengesApi.invalidToken();
        }
        return Reply.data(products(call).getAsJsonArray("categories").deepCopy());
    }

    /** GET api/users/products/{id}: one product. */
    static Reply product(Call call) {
        if (ChallengesApi.currentUser(call) == null) {
            return ChallengesApi.invalidToken();
        }
        JsonObject product = product(call, call.param(1));
        return product == null ? Reply.error(404, "Product not found") : Reply.data(product.deepCopy());
    }

    /** GET api/v2/users/productspushed: the products pushed to the user and not turned down. */
    static Reply pushed(Call call) {
        JsonObject user = ChallengesApi.currentUser(call);
        if (user == null) {
            return ChallengesApi.invalidToken();
        }
        JsonArray data = new JsonArray();
        for (JsonElement id : listOf(products(call).getAsJsonObject("pushed"), user.get("id").getAsString())) {
            JsonObject product = product(call, id.getAsString());
            if (product == null) {
                continue;
            }
            JsonObject category = category(call, product.get("category_id").getAsString());
            JsonObject item = product.deepCopy();
            item.add("product_id", product.get("id"));
            item.add("name", product.get("product_name"));
            item.add("description", product.get("product_desc"));
            item.addProperty("category_name", category == null ? "" : category.get("name").getAsString());
            data.add(item);
        }
        return Reply.data(data);
    }

    /** POST api/v2/users/productspushed (form product_id): "I don't like" drops the pushed product. */
    static Reply dropPushed(Call call) throws IOException {
        JsonObject user = ChallengesApi.currentUser(call);
        if (user == null) {
            return ChallengesApi.invalidToken();
        }
        String productId = call.form().getOrDefault("product_id", "");
        JsonArray pushed = listOf(products(call).getAsJsonObject("pushed"), user.get("id").getAsString());
        for (JsonElement each : pushed) {
            if (each.getAsJsonPrimitive().getAsString().equals(productId)) {
                pushed.remove(each);
                JsonObject data = new JsonObject();
                data.addProperty("detail", "Product removed from your list");
                return Reply.data(data);
            }
        }
        return Reply.error(404, "Product not found");
    }

    /**
     * POST api/v2/users/productviews (form product_id with interested "0"/"1", or a
     * call-to-action answer cta_type, title, cta_response_json): kept as the user's view of the
     * product; interest is confirmed with a detail message.
     */
    static Reply view(Call call) throws IOException {
        JsonObject user = ChallengesApi.currentUser(call);
        if (user == null) {
            return ChallengesApi.invalidToken();
        }
        Map<String, String> form = call.form();
        JsonObject product = product(call, form.getOrDefault("product_id", ""));
        if (product == null) {
            return Reply.error(404, "Product not found");
        }
        JsonObject view = new JsonObject();
        for (Map.Entry<String, String> each : form.entrySet()) {
            view.addProperty(each.getKey(), each.getValue());
        }
        listOf(products(call).getAsJsonObject("views"), user.get("id").getAsString()).add(view);
        JsonObject data = new JsonObject();
        if (form.containsKey("cta_type")) {
            data.addProperty("status", "200");
        } else if ("1".equals(form.get("interested"))) {
            data.addProperty("detail", "Thanks for your interest in " + product.get("product_name").getAsString()
                    + ". An agent will contact you shortly.");
        }
        return Reply.data(data);
    }

    /**
     * GET web/apply (the settings' APPLY_BUY_URL, which Apply now opens in a browser; product_id
     * when the request names the product): the application page, and the way back to the app.
     */
    static Reply applyPage(Call call) {
        JsonObject product = product(call, call.query("product_id"));
        String name = product == null ? "a product" : Reply.escape(product.get("product_name").getAsString());
        return Reply.page(200, "<html><body><h1>Apply for " + name + "</h1><p>An agent will call you to take your"
                + " application.</p><p>Press back to return to the app.</p></body></html>", null);
    }

    /** GET api/v2/users/products: the products of the older "products for me" screen. */
    static Reply legacyProducts(Call call) {
        if (ChallengesApi.currentUser(call) == null) {
            return ChallengesApi.invalidToken();
        }
        JsonArray data = new JsonArray();
        for (JsonElement each : products(call).getAsJsonArray("catalogue")) {
            JsonObject product = each.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("id", product.get("id"));
            item.add("name", product.get("product_name"));
            item.add("description", product.get("product_desc"));
            item.add("image", product.get("image"));
            data.add(item);
        }
        return Reply.data(data);
    }

    /** POST api/v2/users/products (form product_id, best_time): a request to be contacted. */
    static Reply contactMe(Call call) throws IOException {
        JsonObject user = ChallengesApi.currentUser(call);
        if (user == null) {
            return ChallengesApi.invalidToken();
        }
        Map<String, String> form = call.form();
        if (product(call, form.getOrDefault("product_id", "")) == null) {
            return Reply.error(404, "Product not found");
        }
        JsonObject request = new JsonObject();
        request.addProperty("product_id", form.get("product_id"));
        request.addProperty("best_time", form.getOrDefault("best_time", "0000-00-00 00:00:00"));
        listOf(products(call).getAsJsonObject("contact_requests"), user.get("id").getAsString()).add(request);
        JsonObject data = new JsonObject();
        data.addProperty("message", "Thanks! An agent will contact you at the time you chose.");
        JsonObject body = new JsonObject();
        body.addProperty("type", "success");
        body.add("data", data);
        return Reply.body(200, body);
    }
}
