package com.dralalix.backend;

import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend stand-in's route table and dispatcher. A row is: method, path (a regular expression
 * on the path without its leading "/"; its groups are the path parameters) and handler. Every
 * route needs the app's service credentials (HTTP Basic). Later API areas add their rows here.
 */
final class Routes implements HttpHandler {

    interface Handler {
        Reply handle(Call call) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    private static final List<Route> TABLE = Arrays.asList(
            new Route("GET", "api/v3/carriers/([^/]+)/slidemenu/config", ConfigApi::menuConfig),
            new Route("GET", "api/v3/carriers/([^/]+)/slidemenu/info", ConfigApi::menuInfo),
            new Route("GET", "api/v3/carriers/([^/]+)/dashboard/config", ConfigApi::dashboardConfig),
            new Route("GET", "api/v3/carriers/([^/]+)/onboarding/config", ConfigApi::onboardingConfig),
            new Route("GET", "api/v3/carriers/([^/]+)/payments/config", ConfigApi::paymentsConfig),
            new Route("GET", "api/v2/allow", ConfigApi::signupType),
            new Route("POST", "api/analytics_data/track", AnalyticsApi::track),
            new Route("GET", "users/challenges_v2", ChallengesApi::userChallenges),
            new Route("POST", "users/challenges_v2", ChallengesApi::joinOrQuit),
            new Route("GET", "challenges_v2", ChallengesApi::catalogue),
            new Route("GET", "users/challenges_history", ChallengesApi::history),
            new Route("GET", "challenges_v2/goals", ChallengesApi::goals),
            new Route("GET", "users/completions", ChallengesApi::completions),
            new Route("GET", "challenge_policyholders", ChallengesApi::participants),
            new Route("POST", "favorites", ChallengesApi::addFavorite),
            new Route("DELETE", "favorites", ChallengesApi::removeFavorite),
            new Route("GET", "api/v2/leaderboard", ChallengesApi::leaderboard),
            new Route("GET", "api/v2/users/userlifeevent", LifeApi::userEvents),
            new Route("GET", "api/v2/users/lifeevent", LifeApi::eventTypes),
            new Route("POST", "api/v2/users/lifeevent", LifeApi::addEvent),
            new Route("POST", "api/v2/users/updatelifeevent", LifeApi::updateEvent),
            new Route("POST", "api/v2/users/removelifeevent", LifeApi::removeEvent),
            new Route("GET", "api/lapetus/myage", AgeApi::myAge),
            new Route("GET", "api/lapetus/activities", AgeApi::activities),
            new Route("POST", "api/lapetus/users", AgeApi::lapetusUser),
            new Route("POST", "chronos/v2/o/([^/]+)/a/([^/]+)/users", AgeApi::chronosRegister),
            new Route("PUT", "chronos/v2/o/([^/]+)/a/([^/]+)/u/([^/]+)", AgeApi::chronosAnswers),
            new Route("GET", "chronos/v2/o/([^/]+)/a/([^/]+)/u/([^/]+)/lifespan", AgeApi::chronosLifespan),
            new Route("PUT", "chronos/v2/o/([^/]+)/a/([^/]+)/u/([^/]+)/image", AgeApi::chronosPutImage),
            new Route("GET", "chronos/v2/o/([^/]+)/a/([^/]+)/u/([^/]+)/image", AgeApi::chronosGetImage),
            new Route("GET", "api/learning-center/categories", MenuApi::learningCategories),
            new Route("GET", "api/learning-center/articles/([^/]+)", MenuApi::article),
            new Route("POST", "api/learning-center/articles", MenuApi::articleResponse),
            new Route("GET", "api/users/educational-list", MenuApi::pushedEducationalLists),
            new Route("GET", "api/educational-list/cards", MenuApi::educationalListCards),
            new Route("POST", "api/educational-list/cards", MenuApi::educationalListResponse),
            new Route("GET", "api/v3/carriers/([^/]+)/notifications", MenuApi::notificationList),
            new Route("POST", "api/trackdata/notificationslog", MenuApi::notificationRead),
            new Route("POST", "api/trackdata/delete_notifications", MenuApi::notificationDelete),
            new Route("GET", "api/v2/users", MenuApi::person),
            new Route("PUT", "api/v2/users", MenuApi::editPerson),
            new Route("POST", "api/v2/password", MenuApi::changePassword),
            new Route("POST", "users/emailAuth", MenuApi::emailCode),
            new Route("POST", "users/verifyEmailAuth", MenuApi::verifyEmailCode),
            new Route("POST", "api/v2/users/photo", MenuApi::uploadPhoto),
            new Route("POST", "api/v2/users/fbconnect", MenuApi::facebookConnect),
            new Route("GET", "api/trackdata/engage_settings", MenuApi::engageSettings),
            new Route("POST", "api/trackdata/notification_settings", MenuApi::setEngageSetting),
            new Route("GET", "faqs", MenuApi::faqs),
            new Route("GET", "api/support/types", MenuApi::supportTypes),
            new Route("POST", "api/support/contact", MenuApi::supportContact),
            new Route("POST", "api/account/cms", MenuApi::cms),
            new Route("GET", "validic/marketplace", MenuApi::validicMarketplace),
            new Route("GET", "validic/connect", MenuApi::validicConnect),
            new Route("GET", "validic/disconnect", MenuApi::validicDisconnect),
            new Route("GET", "users/devices", MenuApi::googleFitStatus),
            new Route("PUT", "users/devices", MenuApi::googleFitUpdate),
            new Route("POST", "api/v2/users/healthkit", MenuApi::healthKit),
            new Route("GET", "api/v1/checklists", MenuApi::checklists),
            new Route("DELETE", "api/v1/checklists", MenuApi::removeChecklist),
            new Route("POST", "api/v1/user/checklists", MenuApi::startChecklist),
            new Route("POST", "api/v1/user/completions", MenuApi::completeTasks),
            new Route("POST", "api/v3/carriers/([^/]+)/identification", SignUpApi::identification),
            new Route("POST", "api/account/verify_auth_code", SignUpApi::verifyAuthCode),
            new Route("POST", "api/account/state_amendments", SignUpApi::stateAmendments),
            new Route("POST", "api/account/verify", SignUpApi::verifySsn),
            new Route("GET", "api/account/security_questions", SignUpApi::securityQuestions),
            new Route("POST", "api/account/progress", SignUpApi::progress),
            new Route("POST", "api/account/applicant_conversion", SignUpApi::applicantConversion),
            new Route("POST", "api/v3/carriers/([^/]+)/authentication", SignUpApi::authentication),
            new Route("POST", "api/account/cms", SignUpApi::cms),
            new Route("POST", "api/v2/reset/password", SignUpApi::resetPassword),
            new Route("POST", "api/v1/recovery", SignUpApi::recovery),
            new Route("POST", "api/v2/verify/password", SignUpApi::verifyPassword),
            new Route("POST", "api/support/contactus", SignUpApi::contactUs),
            new Route("POST", "api/support/sfContactUs", SignUpApi::contactUs),
            new Route("POST", "api/v2/identification", SignUpApi::lexisIdentification),
            new Route("POST", "api/v2/verify", SignUpApi::lexisVerify),
            new Route("POST", "api/v2/sendagain", SignUpApi::lexisSendAgain),
            new Route("GET", "api/v2/lexisnexis/profile", SignUpApi::lexisProfile),
            new Route("POST", "api/v2/lexisnexis/profile", SignUpApi::lexisProfilePost),
            new Route("GET", "api/v2/lexisnexis/questions", SignUpApi::lexisQuestions),
            new Route("POST", "api/v2/lexisnexis/verify", SignUpApi::lexisVerifyAnswers));

    private final Store store;

    Routes(Store store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (JsonParseException e) {
            reply = Reply.error(400, "Malformed JSON body");
        } catch (RuntimeException e) {
            reply = Reply.error(500, e.toString());
        }
        byte[] body = reply.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply dispatch(HttpExchange exchange) throws IOException {
        // Some client URLs join the base URL, which ends with "/", to a path starting with "/":
        // "//api/..." would parse as a host name, so the slashes are collapsed first.
        String target = exchange.getRequestURI().toString().replaceAll("^/+", "/");
        String path = URI.create(target).getPath().replaceAll("/+", "/").substring(1);
        for (Route route : TABLE) {
            Matcher match = route.path.matcher(path);
            if (route.method.equals(exchange.getRequestMethod()) && match.matches()) {
                Call call = new Call(exchange, match, store);
                // The age service (chronos/) is an outside service with its own API key.
                if (!path.startsWith("chronos/") && !call.serviceAuthorized()) {
                    return Reply.error(401, "Invalid service credentials");
                }
                synchronized (store) {
                    return route.handler.handle(call);
                }
            }
        }
        return Reply.error(404, "No route for " + exchange.getRequestMethod() + " /" + path);
    }
}
