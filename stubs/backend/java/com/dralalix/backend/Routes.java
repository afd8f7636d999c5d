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
 * route needs the app's service credentials (HTTP Basic) but those of the outside services and of
 * the pages and pictures a WebView, browser or image loader fetches (see dispatch).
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
            new Route("GET", "api/dashboard/user", DashboardApi::dashboard),
            new Route("POST", "users/sync", DashboardApi::sync),
            new Route("GET", "api/goals/(steps|floors|cycling)", DashboardApi::goals),
            new Route("POST", "api/goals/(steps|floors|cycling)", DashboardApi::setGoal),
            new Route("POST", "api/v2/users/poll", DashboardApi::vote),
            new Route("GET", "api/v2/users/poll", DashboardApi::pollResults),
            new Route("GET", "api/users/activity/design", DashboardApi::logDesign),
            new Route("POST", "api/users/activity/log", DashboardApi::log),
            new Route("GET", "api/v2/users/weeklyactivityhistory", DashboardApi::weeklyHistory),
            new Route("GET", "api/dashboard/height", DashboardApi::bmi),
            new Route("POST", "api/dashboard/bmi", DashboardApi::setBmi),
            new Route("GET", "api/v2/users/weightsgoal", DashboardApi::weightGoal),
            new Route("POST", "api/v2/users/weightsgoal", DashboardApi::setWeightGoal),
            new Route("POST", "api/v2/users/quiz", DashboardApi::answerQuiz),
            new Route("POST", "api/v2/users/videos", DashboardApi::likeVideo),
            new Route("GET", "web/survey/([^/]+)", DashboardApi::surveyPage),
            new Route("POST", "api/v3/carriers/([^/]+)/dashboard/highlights/view", DashboardApi::highlightFeedback),
            new Route("GET", "api/v3/carriers/([^/]+)/dashboard/highlights/([^/]+)", DashboardApi::highlight),
            new Route("GET", "api/v3/carriers/([^/]+)/dashboard/streaks", DashboardApi::streak),
            new Route("POST", "api/v3/carriers/([^/]+)/dashboard/streaks/activity", DashboardApi::streakActivity),
            new Route("PUT", "api/v3/carriers/([^/]+)/dashboard/streaks/activity/([^/]+)/progress", DashboardApi::streakProgress),
            new Route("POST", "api/v3/carriers/([^/]+)/users/payments/view", DashboardApi::billViewed),
            new Route("GET", "api/v3/carriers/([^/]+)/policies", PoliciesApi::list),
            new Route("POST", "api/account/state_amendments", SignUpApi::stateAmendments),
            new Route("POST", "api/account/progress", SignUpApi::progress),
            new Route("POST", "api/account/cms", SignUpApi::cms),
            new Route("GET", "assets/terms/([a-z_]+)\\.html", SignUpApi::page),
            new Route("GET", "(?:assets|web)/([a-z]+)/[^/]+\\.png", MenuApi::placeholder),
            new Route("GET", "users/([^/]+)/photo\\.png", MenuApi::photo),
            new Route("GET", "api/v3/carriers/([^/]+)/pizza-tracker/logs", PoliciesApi::applicationTracker),
            new Route("POST", "api/v3/carriers/([^/]+)/pizza-tracker/status", PoliciesApi::trackerStatus),
            new Route("PUT", "api/v2/policyAddress", PoliciesApi::updateAddress),
            new Route("POST", "payment-gateway/pay", PoliciesApi::pay),
            new Route("GET", "api/v[24]/beneficiaries/screens", BeneficiariesApi::screens),
            new Route("GET", "api/v2/beneficiaries", BeneficiariesApi::list),
            new Route("POST", "api/v2/beneficiaries", BeneficiariesApi::save),
            new Route("DELETE", "api/v2/beneficiaries", BeneficiariesApi::delete),
            new Route("POST", "api/v2/beneficiaries/approval", BeneficiariesApi::openEnvelope),
            new Route("PUT", "api/v2/beneficiaries/approval", BeneficiariesApi::closeEnvelope),
            new Route("GET", "web/esign/([^/]+)", BeneficiariesApi::signingPage),
            new Route("POST", "web/esign/([^/]+)", BeneficiariesApi::sign),
            new Route("POST", "api/v2/feedback", BeneficiariesApi::feedback),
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
            new Route("POST", "oauth/token", MenuApi::captionsToken),
            new Route("GET", "api/v1/video/staywell/closedcaption/en/([^/]+)/([^/]+)", MenuApi::closedCaption),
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
            new Route("GET", "validic/marketplace", MenuApi::validicMarketplace),
            new Route("GET", "validic/connect", MenuApi::validicConnect),
            new Route("GET", "web/validic/connect", MenuApi::validicConnectPage),
            new Route("GET", "validic/disconnect", MenuApi::validicDisconnect),
            new Route("GET", "users/devices", MenuApi::googleFitStatus),
            new Route("PUT", "users/devices", MenuApi::googleFitUpdate),
            new Route("GET", "googlefit", MenuApi::googleFitConnectPage),
            new Route("POST", "api/v2/users/healthkit", MenuApi::healthKit),
            new Route("GET", "api/v1/checklists", MenuApi::checklists),
            new Route("DELETE", "api/v1/checklists", MenuApi::removeChecklist),
            new Route("POST", "api/v1/user/checklists", MenuApi::startChecklist),
            new Route("POST", "api/v1/user/completions", MenuApi::completeTasks),
            new Route("GET", "api/v3/carriers/([^/]+)/payments/screens", PaymentsApi::screens),
            new Route("GET", "api/v3/carriers/([^/]+)/users/payment/methods", PaymentsApi::methods),
            new Route("POST", "api/v3/carriers/([^/]+)/users/payment/methods", PaymentsApi::addOrEnrol),
            new Route("PUT", "api/v3/carriers/([^/]+)/users/payment/methods/([^/]+)", PaymentsApi::editMethod),
            new Route("DELETE", "api/v3/carriers/([^/]+)/users/payment/methods/([^/]+)", PaymentsApi::deleteMethod),
            new Route("GET", "api/v3/carriers/([^/]+)/users/payment/bank-info", PaymentsApi::bankInfo),
            new Route("GET", "api/v3/carriers/([^/]+)/users/policies/([^/]+)/billingInfo", PaymentsApi::billingInfo),
            new Route("POST", "api/v3/carriers/([^/]+)/users/policies/payment/approval", PaymentsApi::approval),
            new Route("PUT", "api/v3/carriers/([^/]+)/users/policies/([^/]+)", PaymentsApi::disableAutopay),
            new Route("GET", "api/v3/carriers/([^/]+)/config/policy", PaymentsApi::frequencies),
            new Route("GET", "api/v2/latestpremium", PaymentsApi::latestPremium),
            new Route("GET", "api/v2/users/usercards", PaymentsApi::userCards),
            new Route("POST", "api/v2/users/usercards", PaymentsApi::addCard),
            new Route("POST", "api/v2/users/userbank", PaymentsApi::addBank),
            new Route("POST", "api/v2/users/carddefault/?", PaymentsApi::defaultCard),
            new Route("DELETE", "api/v2/users/cards/([^/]+)", PaymentsApi::deleteCard),
            new Route("GET", "api/v2/users/policies/([^/]+)/payments/?", PaymentsApi::policyPayments),
            new Route("POST", "api/v2/users/payment", PaymentsApi::pay),
            new Route("GET", "api/v3/carriers/([^/]+)/products", ProductsApi::storeProducts),
            new Route("GET", "api/v2/users/categories", ProductsApi::categories),
            new Route("GET", "api/users/products/([^/]+)", ProductsApi::product),
            new Route("GET", "api/v2/users/productspushed", ProductsApi::pushed),
            new Route("POST", "api/v2/users/productspushed", ProductsApi::dropPushed),
            new Route("POST", "api/v2/users/productviews", ProductsApi::view),
            new Route("GET", "api/v2/users/products", ProductsApi::legacyProducts),
            new Route("POST", "api/v2/users/products", ProductsApi::contactMe),
            new Route("GET", "web/apply", ProductsApi::applyPage),
            new Route("GET", "api/v2/users/stores", RewardsApi::stores),
            new Route("GET", "api/v2/users/giftcardsbystore", RewardsApi::storeCards),
            new Route("POST", "api/v2/users/userpointredemtions", RewardsApi::redeem),
            new Route("GET", "api/v2/users/redeemedgiftcards", RewardsApi::redeemed),
            new Route("GET", "api/v2/users/premiumdiscounts", RewardsApi::premiumDiscounts),
            new Route("POST", "api/v2/users/premiumdiscounts", RewardsApi::redeemDiscount),
            new Route("POST", "api/v3/carriers/([^/]+)/identification", SignUpApi::identification),
            new Route("POST", "api/account/verify_access_code", SignUpApi::verifyAccessCode),
            new Route("POST", "api/account/verify_auth_code", SignUpApi::verifyAuthCode),
            new Route("POST", "api/account/verify", SignUpApi::verifySsn),
            new Route("GET", "api/account/security_questions", SignUpApi::securityQuestions),
            new Route("POST", "api/account/applicant_conversion", SignUpApi::applicantConversion),
            new Route("POST", "api/v3/carriers/([^/]+)/authentication", SignUpApi::authentication),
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
            new Route("POST", "api/v2/lexisnexis/verify", SignUpApi::lexisVerifyAnswers),
            new Route("GET", "api/v2/lexisnexis/flow/beneficiaries", SignUpApi::lexisFlow),
            new Route("POST", "api/v3/carriers/([^/]+)/authorization", AuthApi::clientAuth),
            new Route("POST", "api/account/auth_code", AuthApi::generateAuthCode),
            new Route("POST", "api/verify", AuthApi::loginVerifyOtp),
            new Route("GET", "api/account/miscactivities", AuthApi::miscActivities),
            new Route("POST", "api/v2/users/logout", AuthApi::logout),
            new Route("POST", "api/v2/users/updatedevicetoken", PushApi::registerDeviceToken),
            new Route("POST", "api/trackdata/push_notification_status", PushApi::pushNotificationStatus),
            new Route("POST", "api/v2/users/eventlog", PushApi::eventLog),
            new Route("POST", "api/trackdata/track_challenge_shared_notification", ShareApi::trackShare),
            new Route("GET", "linkedin/oauth/v2/authorization", ShareApi::authorize),
            new Route("POST", "linkedin/oauth/v2/accessToken", ShareApi::accessToken),
            new Route("GET", "linkedin/v2/me", ShareApi::me),
            new Route("POST", "linkedin/v2/ugcPosts", ShareApi::ugcPost),
            new Route("GET", "v[0-9.]+/dialog/oauth", FacebookApi::dialog),
            new Route("GET", "v[0-9.]+/me", FacebookApi::me));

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
        byte[] body = reply.bytes != null ? reply.bytes : (reply.html != null ? reply.html : reply.body.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.type != null ? reply.type : reply.html != null ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        if (reply.location != null) {
            exchange.getResponseHeaders().set("Location", reply.location);
        }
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
                // The age service (chronos/), LinkedIn (linkedin/) and the video captions service
                // (oauth/token, api/v1/video/) and Facebook (v<version>/) are outside services with
                // their own keys; web/, assets/ and googlefit pages open in a WebView or browser, which has no
                // service key, nor has the image loader that fetches pictures (.png).
                if (!path.startsWith("chronos/") && !path.startsWith("linkedin/") && !path.startsWith("oauth/")
                        && !path.startsWith("api/v1/video/") && !path.startsWith("web/") && !path.startsWith("assets/") && !path.equals("googlefit") && !path.matches("v[0-9.]+/.*")
                        && !path.endsWith(".png")
                        && !call.serviceAuthorized()) {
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
