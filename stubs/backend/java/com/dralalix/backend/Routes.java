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
            new Route("GET", "api/v3/carriers/([^/]+)/policies", PoliciesApi::list),
            new Route("POST", "api/account/state_amendments", PoliciesApi::amendments),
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
            new Route("POST", "web/esign/([^/]+)", BeneficiariesApi::sign));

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
                if (!call.serviceAuthorized()) {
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
