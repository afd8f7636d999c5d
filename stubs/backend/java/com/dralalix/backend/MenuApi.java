/*
 * Answers the app's side-menu requests from one shared JSON store, under the "menu" key. Most
 * handlers first resolve the caller with user(), which matches the access-token header against
 * auth sessions, then menu sessions, then each user's own access_token, and return invalidToken
 * when nothing matches. They read shared content from "menu" and keep the caller's own state in
 * per-user objects under menu.<area>, keyed by user id and made on first use by perUser. Several
 * handlers never read the access token: captions, photo, placeholder, FAQs, support types and the
 * Validic and Google Fit connect pages. Some writes also credit an activity through
 * AuthApi.earnActivity.
 */
package com.dralalix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stands in for the side-menu screens' endpoints: learning centre and educational lists,
 * notification inbox, profile (person, phone and email, password, one-time email code, photo,
 * Facebook connect), notification preferences, FAQs, support tickets and CMS pages, devices
 * (Validic marketplace list, Google Fit), the financial-wellness checklist and the placeholders
 * of the seed's pictures. Shared content lives under the store's "menu" key; what a user does is
 * kept per user id. The user is the one whose access token the request carries (a user's
 * "access_token", or a session in "menu.sessions").
 */
final class MenuApi {
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();

    private MenuApi() {
    }

    // ---- request helpers

    private static JsonObject menu(Call call) {
        return call.store.data().getAsJsonObject("menu");
    }

    /** The user the access-token header names (a login session, a user's token or a seeded session), or null. */
    static JsonObject user(Call call) {
        String token = call.header("access-token");
        if (token == null || token.isEmpty()) {
            return null;
        }
        JsonElement sessionUser = call.store.section("auth").has("sessions")
                ? call.store.section("auth").getAsJsonObject("sessions").get(token) : null;
        if (sessionUser == null) {
            sessionUser = menu(call).getAsJsonObject("sessions").get(token);
        }
        for (JsonElement each : call.store.data().getAsJsonArray("users")) {
            JsonObject user = each.getAsJsonObject();
            if (user.has("access_token") && token.equals(user.get("access_token").getAsString())) {
                return user;
            }
            if (sessionUser != null && sessionUser.getAsString().equals(user.get("id").getAsString())) {
                return user;
            }
        }
        return null;
    }

    private static Reply invalidToken() {
        return AuthApi.invalidToken();
    }

    /** The per-user object under menu.<area>, made on first use. */
    private static JsonObject perUser(Call call, String area, JsonObject user) {
        JsonObject all = menu(call).getAsJsonObject(area);
        if (all == null) {
            all = new JsonObject();
            menu(call).add(area, all);
        }
        String id = user.get("id").getAsString();
        if (!all.has(id)) {
            all.add(id, new JsonObject());
        }
        return all.getAsJsonObject(id);
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject status(Object status) {
        JsonObject body = new JsonObject();
        body.addProperty("status", String.valueOf(status));
        return body;
    }

    private static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    // ---- learning centre

    /** Categories with their articles, as {category name: [article]}; labels are per user. */
    static Reply learningCategories(Call call) {
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        JsonObject read = perUser(call, "articles_read", user);
        JsonObject data = new JsonObject();
        for (JsonElement each : menu(call).getAsJsonObject("learning_center").getAsJsonArray("articles")) {
            JsonObject article = each.getAsJsonObject();
            String category = article.get("category_name").getAsString();
            if (!data.has(category)) {
                data.add(category, new JsonArray());
            }
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "name", "image", "category_name"}) {
                row.add(key, article.get(key));
            }
            // An article not opened yet carries the "New" badge.
            row.addProperty("label", read.has(article.get("id").getAsString()) ? "" : "New");
            data.getAsJsonArray(category).add(row);
        }
        return Reply.data(data);
    }

    static Reply article(Call call) {
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        String id = call.param(1);
        for (JsonElement each : menu(call).getAsJsonObject("learning_center").getAsJsonArray("articles")) {
            JsonObject article = each.getAsJsonObject();
            if (article.get("id").getAsString().equals(id)) {
                JsonObject reply = article.deepCopy();
                JsonObject responses = perUser(call, "article_responses", user);
                reply.add("cta_response_json", responses.has(id) ? responses.get(id) : null);
                perUser(call, "articles_read", user).addProperty(id, now());
                return Reply.data(reply);
            }
        }
        return Reply.error(404, "No article " + id);
    }

    /** A CTA tap on an article (confirm, like or dislike, link): keeps the user's response. */
    static Reply articleResponse(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        Map<String, String> form = call.form();
        String articleId = form.get("article_id");
        String response = form.get("cta_response_json");
        if (articleId == null || response == null) {
            return Reply.error(400, "article_id and cta_response_json are required");
        }
        perUser(call, "article_responses", user).addProperty(articleId, response);
        JsonObject data = new JsonObject();
        data.addProperty("message", "Response saved");
        return Reply.data(data);
    }

    /**
     * The captions service's token (oauth/token, form client_id, client_secret, grant_type
     * client_credentials): {access_token, token_type, expires_in}. It takes no app credentials.
     */
    static Reply captionsToken(Call call) throws IOException {
        JsonObject captions = menu(call).getAsJsonObject("captions");
        Map<String, String> form = call.form();
        if (!"client_credentials".equals(form.get("grant_type"))
                || !captions.get("client_id").getAsString().equals(form.get("client_id"))
                || !captions.get("client_secret").getAsString().equals(form.get("client_secret"))) {
            return Reply.error(401, "Invalid client");
        }
        String token = "cc-" + Long.toHexString(RANDOM.nextLong());
        // Each issued token is appended here and never removed, so closedCaption accepts it for as
        // long as the store lives, unlike an OAuth client-credentials token whose expires_in of
        // 3600 means it lapses after an hour.
        captions.getAsJsonArray("tokens").add(token);
        JsonObject body = new JsonObject();
        body.addProperty("access_token", token);
        body.addProperty("token_type", "Bearer");
        body.addProperty("expires_in", 3600);
        return Reply.body(200, body);
    }

    /** A video's closed captions (TTML) by bucket and slug, for a Bearer token of captionsToken. */
    static Reply closedCaption(Call call) {
        JsonObject captions = menu(call).getAsJsonObject("captions");
        String auth = call.header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")
                || !captions.getAsJsonArray("tokens").contains(new JsonPrimitive(auth.substring(7)))) {
            return Reply.error(401, "Invalid token");
        }
        JsonElement file = captions.getAsJsonObject("files").get(call.param(1) + "/" + call.param(2));
        if (file == null) {
            return Reply.error(404, "No captions for " + call.param(2));
        }
        JsonObject response = new JsonObject();
        response.add("closedcaption", file);
        JsonObject body = new JsonObject();
        body.add("response", response);
        return Reply.body(200, body);
    }

    /** The educational lists pushed to the user, newest first (empty when none). */
    static Reply pushedEducationalLists(Call call) {
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        JsonArray pushed = new JsonArray();
        JsonElement ids = menu(call).getAsJsonObject("pushed_lists").get(user.get("id").getAsString());
        if (ids != null) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject row = new JsonObject();
                row.add("id", id);
                pushed.add(row);
            }
        }
        return Reply.data(pushed);
    }

    static Reply educationalListCards(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        // EducationalListsActivity's GET (transport/HTTPMethods) sends its params as headers
        String listId = call.query("list_id") != null ? call.query("list_id") : call.header("list_id");
        for (JsonElement each : menu(call).getAsJsonArray("educational_lists")) {
            JsonObject list = each.getAsJsonObject();
            if (list.getAsJsonObject("list_data").get("id").getAsString().equals(listId)) {
                JsonObject reply = list.deepCopy();
                JsonObject responses = perUser(call, "card_responses", user);
                for (JsonElement card : reply.getAsJsonArray("cards_data")) {
                    String cardId = card.getAsJsonObject().get("id").getAsString();
                    card.getAsJsonObject().add("cta_response_json", responses.get(listId + "/" + cardId));
                }
                return Reply.data(reply);
            }
        }
        return Reply.error(404, "This list is no longer available");
    }

    static Reply educationalListResponse(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        Map<String, String> form = call.form();
        if (form.get("list_id") == null || form.get("card_id") == null) {
            return Reply.error(400, "list_id and card_id are required");
        }
        perUser(call, "card_responses", user).addProperty(form.get("list_id") + "/" + form.get("card_id"),
                form.getOrDefault("cta_response_json", ""));
        JsonObject data = new JsonObject();
        data.addProperty("message", "Response saved");
        return Reply.data(data);
    }

    // ---- notification inbox

    private static JsonArray notifications(Call call, JsonObject user) {
        JsonObject all = menu(call).getAsJsonObject("notifications");
        String id = user.get("id").getAsString();
        if (!all.has(id)) {
            all.add(id, new JsonArray());
        }
        return all.getAsJsonArray(id);
    }

    /** One page (page from 1, limit) of the user's notifications, newest first. */
    static Reply notificationList(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        String pageText = call.query("page");
        String limitText = call.query("limit");
        int page = Math.max(1, pageText == null ? 1 : Integer.parseInt(pageText));
        int limit = Math.max(1, limitText == null ? 100 : Integer.parseInt(limitText));
        JsonArray all = notifications(call, user);
        JsonArray list = new JsonArray();
        int unread = 0;
        for (JsonElement each : all) {
            if (each.getAsJsonObject().get("web_read_status").getAsInt() != 1) {
                unread++;
            }
        }
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
            JsonObject row = all.get(all.size() - 1 - i).getAsJsonObject().deepCopy();
            row.addProperty("unread_count", String.valueOf(unread));
            row.addProperty("read_count", String.valueOf(all.size() - unread));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("notifications", list);
        return Reply.data(data);
    }

    /** Marks one notification (log_id) read. */
    static Reply notificationRead(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        String logId = call.form().get("log_id");
        for (JsonElement each : notifications(call, user)) {
            if (each.getAsJsonObject().get("id").getAsString().equals(logId)) {
                each.getAsJsonObject().addProperty("web_read_status", 1);
                return Reply.body(200, status(1));
            }
        }
        return Reply.body(200, status(0));
    }

    /** Deletes notification_log_ids: one id or a JSON array of ids. */
    static Reply notificationDelete(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        String ids = call.form().get("notification_log_ids");
        if (ids == null || ids.trim().isEmpty()) {
            return Reply.body(200, status(0));
        }
        JsonArray wanted = ids.trim().startsWith("[") ? JsonParser.parseString(ids).getAsJsonArray() : new JsonArray();
        if (wanted.size() == 0) {
            wanted.add(ids.trim());
        }
        JsonArray all = notifications(call, user);
        int removed = 0;
        for (JsonElement id : wanted) {
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).getAsJsonObject().get("id").getAsString().equals(id.getAsString())) {
                    all.remove(i);
                    removed++;
                }
            }
        }
        return Reply.body(200, status(removed > 0 ? 1 : 0));
    }

    // ---- profile

    private static JsonObject typed(JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("type", "success");
        body.add("data", data);
        return body;
    }

    static Reply person(Call call) {
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        JsonObject person = new JsonObject();
        for (String key : new String[]{"first_name", "last_name", "email"}) {
            person.add(key, user.get(key));
        }
        for (String key : new String[]{"phone_number", "location", "gender", "date_of_birth", "age", "profile_pic"}) {
            person.addProperty(key, user.has(key) ? user.get(key).getAsString() : "");
        }
        // the phone number as its digits (the seed keeps it formatted; the app formats it itself)
        person.addProperty("phone_number", person.get("phone_number").getAsString().replaceAll("\\D", ""));
        JsonObject data = new JsonObject();
        data.add("person", person);
        return Reply.body(200, typed(data));
    }

    /** Changes the email or the phone number (digits kept). */
    static Reply editPerson(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        Map<String, String> form = call.form();
        JsonObject data = new JsonObject();
        if (form.containsKey("email")) {
            String email = form.get("email").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return Reply.error(422, "Please enter a valid email address.");
            }
            for (JsonElement each : call.store.data().getAsJsonArray("users")) {
                if (each != user && email.equalsIgnoreCase(text(each.getAsJsonObject(), "email"))) {
                    return Reply.error(422, "This email address is already in use.");
                }
            }
            user.addProperty("email", email);
            data.addProperty("message", "Your email address has been updated.");
        } else if (form.containsKey("phone")) {
            String digits = form.get("phone").replaceAll("\\D", "");
            if (digits.length() != 10) {
                return Reply.error(422, "Please enter a valid phone number.");
            }
            user.addProperty("phone_number", digits);
            data.addProperty("message", "Your phone number has been updated.");
        } else {
            return Reply.error(400, "Nothing to update");
        }
        return Reply.body(200, typed(data));
    }

    static Reply changePassword(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        Map<String, String> form = call.form();
        String current = form.getOrDefault("current_password", "");
        String next = form.getOrDefault("new_password", "");
        if (!current.equals(text(user, "password"))) {
            return Reply.error(422, "The current password is incorrect.");
        }
        if (next.length() < 8) {
            return Reply.error(422, "The new password must have at least 8 characters.");
        }
        if (!next.equals(form.get("confirm_password"))) {
            return Reply.error(422, "The new passwords do not match.");
        }
        user.addProperty("password", next);
        JsonObject data = new JsonObject();
        data.addProperty("message", "Your password has been updated.");
        return Reply.data(data);
    }

    /**
     * Sends a one-time code for a new email address: kept in the user's outbox here, and printed on
     * standard output as the mail would carry it.
     */
    static Reply emailCode(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        String email = call.form().getOrDefault("email", "");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JsonObject codes = perUser(call, "email_codes", user);
        codes.addProperty("email", email);
        codes.addProperty("code", code);
        System.out.println("[backend] verification code for " + email + " (Email): " + code);
        JsonObject body = status(1);
        JsonObject data = new JsonObject();
        data.addProperty("msg", "A verification code was sent to " + email);
        body.add("data", data);
        return Reply.body(200, body);
    }

    static Reply verifyEmailCode(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        String otp = call.form().getOrDefault("otp", "");
        JsonObject codes = perUser(call, "email_codes", user);
        if (!otp.equals(text(codes, "code"))) {
            JsonObject error = new JsonObject();
            error.addProperty("msg", "The code is not valid. Please try again.");
            JsonArray errors = new JsonArray();
            errors.add(error);
            JsonObject body = new JsonObject();
            body.add("errors", errors);
            return Reply.body(200, body);
        }
        codes.remove("code");
        JsonObject body = status(1);
        JsonObject data = new JsonObject();
        data.addProperty("msg", "Email verified");
        body.add("data", data);
        return Reply.body(200, body);
    }

    static Reply uploadPhoto(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        String image = call.form().get("image");
        if (image == null || image.isEmpty()) {
            return Reply.error(400, "No picture sent");
        }
        perUser(call, "photos", user).addProperty("image", image);
        String url = "https://127.0.0.1:" + Backend.PORT + "/users/" + user.get("id").getAsString() + "/photo.png";
        user.addProperty("profile_pic", url);
        JsonObject data = new JsonObject();
        data.addProperty("message", url);
        return Reply.body(200, typed(data));
    }

    /** GET users/{id}/photo.png (profile_pic): the picture that user uploaded, as the app encoded it. */
    static Reply photo(Call call) throws IOException {
        JsonObject photos = menu(call).getAsJsonObject("photos");
        JsonObject photo = photos == null ? null : photos.getAsJsonObject(call.param(1));
        if (photo == null) {
            return Reply.error(404, "No picture");
        }
        byte[] bytes = Base64.getMimeDecoder().decode(photo.get("image").getAsString());
        return Reply.picture(URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes)), bytes);
    }

    /**
     * GET assets/{folder}/{name}.png and web/{folder}/{name}.png (the seed's picture URLs): the
     * pictures the store has no art for, a plain placeholder of one colour per folder.
     */
    static Reply placeholder(Call call) throws IOException {
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D paint = image.createGraphics();
        paint.setColor(Color.getHSBColor((call.param(1).hashCode() >> 7 & 0xff) / 256f, 0.4f, 0.85f));
        paint.fillRect(0, 0, 400, 300);
        paint.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Reply.picture("image/png", png.toByteArray());
    }

    static Reply facebookConnect(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        String token = call.form().get("fb_access_token");
        if (token == null) {
            return Reply.error(400, "No Facebook token sent");
        }
        // Kept on the user, where the login's userdata and the dashboard answer it from; an empty
        // token (LogoutAsync's) ends the connection.
        user.addProperty("fb_access_token", token);
        if (!token.isEmpty()) {
            AuthApi.earnActivity(call, user, "15003");
        }
        JsonObject data = new JsonObject();
        data.addProperty("message", token.isEmpty() ? "Facebook disconnected" : "Facebook connected");
        return Reply.data(data);
    }

    // ---- notification preferences

    /** Push (P), email (E) and text (M) subscriptions; all on until changed. */
    static Reply engageSettings(Call call) {
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        JsonObject settings = perUser(call, "engage_settings", user);
        JsonArray data = new JsonArray();
        for (String type : new String[]{"P", "E", "M"}) {
            JsonObject row = new JsonObject();
            row.addProperty("engagement_type", type);
            row.addProperty("subscription_status", settings.has(type) ? settings.get(type).getAsString() : "1");
            data.add(row);
        }
        return Reply.data(data);
    }

    /** Sets one of them, or location (L, utils/LocationManagerUtil), for the user. */
    static Reply setEngageSetting(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        Map<String, String> form = call.form();
        String type = form.getOrDefault("type", "");
        String value = form.getOrDefault("subscription_status", "");
        if (!type.matches("[PEML]") || !value.matches("[01]")) {
            return Reply.body(200, status(0));
        }
        perUser(call, "engage_settings", user).addProperty(type, value);
        if ("P".equals(type) && "1".equals(value)) {
            AuthApi.earnActivity(call, user, "15013");
        }
        return Reply.body(200, status(1));
    }

    // ---- help and support

    static Reply faqs(Call call) {
        return Reply.data(menu(call).getAsJsonArray("faqs"));
    }

    static Reply supportTypes(Call call) {
        return Reply.body(200, typed(menu(call).getAsJsonObject("support_types")));
    }

    static Reply supportContact(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        Map<String, String> form = call.form();
        String explanation = form.getOrDefault("explanation", "").trim();
        String type = form.getOrDefault("ticket_type", "");
        if (explanation.isEmpty()) {
            return Reply.error(422, "Please tell us how we can help.");
        }
        if (!menu(call).getAsJsonObject("support_types").has(type)) {
            return Reply.error(422, "Please choose a topic.");
        }
        JsonArray tickets = menu(call).getAsJsonArray("tickets");
        JsonObject ticket = new JsonObject();
        ticket.addProperty("id", String.valueOf(tickets.size() + 1));
        ticket.add("user_id", user.get("id"));
        ticket.addProperty("ticket_type", type);
        ticket.addProperty("explanation", explanation);
        ticket.addProperty("created_time", now());
        tickets.add(ticket);
        return Reply.data(ticket);
    }

    // ---- devices

    private static boolean deviceConnected(Call call, JsonObject user, String type) {
        JsonObject connected = perUser(call, "devices", user);
        return connected.has(type) && connected.get(type).getAsBoolean();
    }

    /**
     * The Validic marketplace for the user: a bare array of devices with their links, a device not
     * yet connected with its connect and sync links (the connect page, which a browser opens: it
     * names the user by their Validic token), a connected one with its disconnect and unsync links
     * (which the app calls itself).
     */
    static Reply validicMarketplace(Call call) {
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        String base = "https://127.0.0.1:" + Backend.PORT + "/";
        JsonArray devices = new JsonArray();
        for (JsonElement each : menu(call).getAsJsonArray("validic_apps")) {
            JsonObject device = each.getAsJsonObject().deepCopy();
            String type = device.get("type").getAsString();
            boolean connected = deviceConnected(call, user, type);
            device.addProperty("connected", connected);
            if (connected) {
                device.addProperty("disconnect_url", base + "validic/disconnect?type=" + type);
                device.addProperty("unsync_url", base + "validic/disconnect?type=" + type);
            } else {
                String page = base + "web/validic/connect?type=" + type + "&token=validic-" + user.get("id").getAsString();
                device.addProperty("connect_url", page);
                device.addProperty("sync_url", page);
            }
            devices.add(device);
        }
        return Reply.body(200, devices);
    }

    /**
     * GET web/validic/connect?type=&token= (the connect link, in a browser): connects the device for
     * the user whose Validic token ("validic-" and the user id, as the log-in hands it out) it names.
     */
    static Reply validicConnectPage(Call call) {
        String token = call.query("token");
        String type = call.query("type");
        JsonObject user = null;
        for (JsonElement each : call.store.users()) {
            if (token != null && token.equals("validic-" + each.getAsJsonObject().get("id").getAsString())) {
                user = each.getAsJsonObject();
            }
        }
        JsonObject app = null;
        for (JsonElement each : menu(call).getAsJsonArray("validic_apps")) {
            if (each.getAsJsonObject().get("type").getAsString().equals(type)) {
                app = each.getAsJsonObject();
            }
        }
        if (user == null || app == null) {
            return Reply.page(404, "<html><body><p>This link is not valid.</p></body></html>", null);
        }
        connectDevice(call, user, type, true);
        return Reply.page(200, "<html><body><h1>" + app.get("display_name").getAsString()
                + " connected</h1><p>You can return to the app.</p></body></html>", null);
    }

    /**
     * GET validic/connect?type= (the app's access token): connects the device for the user; the
     * marketplace's connect links open web/validic/connect in a browser instead.
     */
    static Reply validicConnect(Call call) throws IOException {
        return setDevice(call, call.query("type"), true);
    }

    static Reply validicDisconnect(Call call) throws IOException {
        return setDevice(call, call.query("type"), false);
    }

    private static Reply setDevice(Call call, String type, boolean connected) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        if (type == null || type.isEmpty()) {
            return Reply.error(400, "type is required");
        }
        connectDevice(call, user, type, connected);
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.addProperty("connected", connected);
        return Reply.data(data);
    }

    /** Google Fit (device id 105): status "200" when connected. */
    static Reply googleFitStatus(Call call) {
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        return Reply.body(200, status(deviceConnected(call, user, "googlefit") ? 200 : 404));
    }

    static Reply googleFitUpdate(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        Map<String, String> form = call.form();
        if (!"105".equals(form.get("device_id"))) {
            return Reply.body(200, status(400));
        }
        connectDevice(call, user, "googlefit", "1".equals(form.get("device_status")));
        return Reply.body(200, status(200));
    }

    /**
     * GET googlefit?uid=&redirect_uri= (Google Fit's connect link, in a browser): connects Google Fit
     * for the user of that unique_id, then links back to redirect_uri as the provider's page would.
     */
    static Reply googleFitConnectPage(Call call) {
        JsonObject user = AuthApi.userByUniqueId(call, call.query("uid"));
        String back = call.query("redirect_uri");
        if (user == null) {
            return Reply.page(404, "<html><body><p>This link is not valid.</p></body></html>", null);
        }
        connectDevice(call, user, "googlefit", true);
        return Reply.page(200, "<html><body><h1>Google Fit connected</h1>" + (back == null ? ""
                : "<p><a href=\"" + Reply.escape(back) + "\">Return to the app</a></p>") + "</body></html>", null);
    }

    /** Connects or disconnects a device of the user; connecting earns its misc activity (15001) once. */
    private static void connectDevice(Call call, JsonObject user, String type, boolean connected) {
        perUser(call, "devices", user).addProperty(type, connected);
        if (connected) {
            AuthApi.earnActivity(call, user, "15001");
        }
    }

    /** The health kit link after the device list loads: records the user's time zone. */
    static Reply healthKit(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        perUser(call, "devices", user).addProperty("user_time_zone", call.form().getOrDefault("user_time_zone", ""));
        return Reply.data(new JsonObject());
    }

    // ---- financial-wellness checklist

    private static JsonObject checklistState(Call call, JsonObject user, String id) {
        JsonObject states = perUser(call, "checklists", user);
        if (!states.has(id)) {
            JsonObject state = new JsonObject();
            state.addProperty("status", "not_started");
            state.add("done_tasks", new JsonArray());
            states.add(id, state);
        }
        return states.getAsJsonObject(id);
    }

    private static JsonObject checklistItem(Call call, String id) {
        for (JsonElement each : menu(call).getAsJsonObject("checklist").getAsJsonArray("items")) {
            if (each.getAsJsonObject().get("checklist_id").getAsString().equals(id)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    /** The checklist in its four groups, or with ?id= the tasks of one item. */
    static Reply checklists(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        JsonObject checklist = menu(call).getAsJsonObject("checklist");
        String only = call.query("id");
        if (only != null) {
            JsonObject item = checklistItem(call, only);
            if (item == null) {
                return Reply.error(404, "No checklist " + only);
            }
            JsonObject data = new JsonObject();
            data.add("tasks", tasks(item, checklistState(call, user, only)));
            return Reply.data(data);
        }
        JsonObject groups = new JsonObject();
        for (String group : new String[]{"not_started", "in_progress", "completed", "removed"}) {
            groups.add(group, new JsonArray());
        }
        for (JsonElement each : checklist.getAsJsonArray("items")) {
            JsonObject item = each.getAsJsonObject();
            JsonObject state = checklistState(call, user, item.get("checklist_id").getAsString());
            JsonObject row = item.deepCopy();
            String status = state.get("status").getAsString();
            // the row's status is the words the list shows (its group names the state)
            row.addProperty("status", Character.toUpperCase(status.charAt(0)) + status.substring(1).replace('_', ' '));
            row.add("tasks", tasks(item, state));
            row.addProperty("tasks_cnt", String.valueOf(item.getAsJsonArray("tasks").size()));
            for (String key : new String[]{"start_time", "end_time", "deadline_date", "completion_date"}) {
                row.addProperty(key, state.has(key) ? state.get(key).getAsString() : "null");
            }
            String deadline = text(state, "deadline_date");
            row.addProperty("deadline_missed", deadline != null && "in_progress".equals(text(state, "status"))
                    && deadline.compareTo(now()) < 0 ? "1" : "0");
            groups.getAsJsonArray(state.get("status").getAsString()).add(row);
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"name", "description", "tooltip_title", "tooltip_info", "image"}) {
            data.add(key, checklist.get(key));
        }
        data.add("checklists", groups);
        return Reply.data(data);
    }

    /** The item's tasks; a done task carries status "1", an open one none. */
    private static JsonArray tasks(JsonObject item, JsonObject state) {
        JsonArray tasks = new JsonArray();
        for (JsonElement each : item.getAsJsonArray("tasks")) {
            JsonObject task = each.getAsJsonObject().deepCopy();
            if (state.getAsJsonArray("done_tasks").contains(task.get("id"))) {
                task.addProperty("status", "1");
            }
            tasks.add(task);
        }
        return tasks;
    }

    private static JsonObject ok(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 200);
        JsonObject data = new JsonObject();
        data.addProperty("message", message);
        body.add("data", data);
        return body;
    }

    /**
     * Starts an item ({id, start_time[, deadline_date]}), quits it ({id, quit: true}) or adds a
     * removed one back ({id}).
     */
    static Reply startChecklist(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        Map<String, String> body = call.form();
        String id = body.get("id");
        if (id == null || checklistItem(call, id) == null) {
            return Reply.error(404, "No checklist " + id);
        }
        JsonObject state = checklistState(call, user, id);
        if ("true".equals(body.get("quit"))) {
            state.addProperty("status", "not_started");
            state.remove("start_time");
            state.remove("deadline_date");
            state.add("done_tasks", new JsonArray());
            return Reply.body(200, ok("You opted out of this item."));
        }
        if (body.containsKey("start_time")) {
            state.addProperty("status", "in_progress");
            state.addProperty("start_time", body.get("start_time"));
            if (body.containsKey("deadline_date")) {
                state.addProperty("deadline_date", body.get("deadline_date"));
                return Reply.body(200, ok("We will remind you before your deadline."));
            }
            return Reply.body(200, ok("Item started."));
        }
        state.addProperty("status", "not_started");
        return Reply.body(200, ok("Item added back to your checklist."));
    }

    /** Removes an item from the user's list ({id}). */
    static Reply removeChecklist(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        String id = call.form().get("id");
        if (id == null || checklistItem(call, id) == null) {
            return Reply.error(404, "No checklist " + id);
        }
        checklistState(call, user, id).addProperty("status", "removed");
        return Reply.body(200, ok("Item removed."));
    }

    /** Marks tasks done ({id, task_ids}); the item completes when all its tasks are done. */
    static Reply completeTasks(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return invalidToken();
        }
        Map<String, String> body = call.form();
        String id = body.get("id");
        JsonObject item = id == null ? null : checklistItem(call, id);
        if (item == null) {
            return Reply.error(404, "No checklist " + id);
        }
        JsonObject state = checklistState(call, user, id);
        if (!"in_progress".equals(text(state, "status"))) {
            return Reply.error(422, "Start this item first.");
        }
        JsonArray done = state.getAsJsonArray("done_tasks");
        for (JsonElement task : JsonParser.parseString(body.getOrDefault("task_ids", "[]")).getAsJsonArray()) {
            if (!done.contains(task)) {
                done.add(task);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        JsonObject data = new JsonObject();
        if (done.size() >= item.getAsJsonArray("tasks").size()) {
            state.addProperty("status", "completed");
            state.addProperty("completion_date", now());
            data.addProperty("description", "You completed " + item.get("name").getAsString() + ".");
            // the words that follow the description in the completion dialog
            data.addProperty("points", "+" + item.get("points").getAsString() + " points");
        } else {
            data.addProperty("description", "Progress saved: " + done.size() + " of " + item.getAsJsonArray("tasks").size() + " tasks done.");
            data.addProperty("points", "No points yet");
        }
        reply.add("data", data);
        return Reply.body(200, reply);
    }
}
