package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Backend stand-in, core endpoints (part core-net): the company domain lookup that the domain
 * set-up screen makes (domain.DomainFetcher), the token refresh of app.api.ApiProvider, and the
 * user's notification settings read at start (splash screen) and changed in the settings.
 */
final class CoreHandlers {

    private CoreHandlers() {
    }

    static void register(BackendServer server) {
        // Domains a user can type on the domain set-up screen; any other name is unknown.
        server.addDomain("demo");
        server.addDomain("acme");

        // DomainFetcher posts the form field "domainurl" (the full host, "<name>.vendor.example")
        // to https://<name>.vendor.example/api/webservice/getmessageboxdomain.
        server.route("POST", BackendServer.DOMAIN_LOOKUP_PATH, call -> domainLookup(server, call));
        server.route("GET", BackendServer.DOMAIN_LOOKUP_PATH, call -> domainLookup(server, call));

        // ApiProvider.refreshToken: {grant_type: refresh_token, client_id, client_secret, scope,
        // refresh_token, email} -> new tokens (read by RefreshTokenResponse).
        server.api("POST", "/oauth", call -> {
            JsonObject body = call.json();
            String refresh = body.has("refresh_token") ? body.get("refresh_token").getAsString() : "";
            JsonElement known = server.store().get("refresh_token");
            if (refresh.isEmpty() || (known != null && !known.getAsString().equals(refresh))) {
                return BackendServer.Reply.error(400, "Invalid refresh token");
            }
            int n = server.store().nextId();
            JsonObject tokens = new JsonObject();
            tokens.addProperty("access_token", "access-" + n);
            tokens.addProperty("refresh_token", "refresh-" + n);
            tokens.addProperty("token_type", "Bearer");
            tokens.addProperty("expires_in", 3600);
            server.store().put("access_token", tokens.get("access_token"));
            server.store().put("refresh_token", tokens.get("refresh_token"));
            return BackendServer.Reply.ok(tokens);
        });

        // Notification settings: GET gives {result: {data: {notifications: {...}}}}, a flat map of
        // item key -> 0|1 (the sound keys -> the sound's URI); PUT sends {groupKey: {itemKey: value}}
        // (e.g. {"privateChat":{"oneToOneChat":0}}, {"sound":{"privateChatSound":"content://..."}})
        // and each inner item is copied into the flat map.
        server.api("GET", "/user-notification", call -> notificationsReply(server));
        server.api("PUT", "/user-notification", call -> {
            JsonObject notifications = notifications(server);
            for (Map.Entry<String, JsonElement> e : call.json().entrySet()) {
                if (e.getValue().isJsonObject()) {
                    for (Map.Entry<String, JsonElement> item : e.getValue().getAsJsonObject().entrySet()) {
                        notifications.add(item.getKey(), item.getValue());
                    }
                } else {
                    notifications.add(e.getKey(), e.getValue());
                }
            }
            return notificationsReply(server);
        });
    }

    private static BackendServer.Reply domainLookup(BackendServer server, BackendServer.Call call) {
        String host = call.form.containsKey("domainurl") ? call.form.get("domainurl") : call.query("domainurl");
        if (host.isEmpty()) {
            host = call.host;
        }
        host = host.trim().toLowerCase();
        String name = host.endsWith(BackendServer.DOMAIN_SUFFIX)
                ? host.substring(0, host.length() - BackendServer.DOMAIN_SUFFIX.length()) : host;
        JsonObject details = server.domain(name);
        JsonObject reply = new JsonObject();
        if (details == null) {
            reply.addProperty("status", "error");
            reply.addProperty("message", "Invalid domain");
            return BackendServer.Reply.ok(reply);
        }
        JsonObject answer = new JsonObject();
        for (Map.Entry<String, JsonElement> e : details.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                answer.addProperty(e.getKey(), v.getAsString().replace(BackendServer.ORIGIN, server.origin()));
            } else {
                answer.add(e.getKey(), v);
            }
        }
        reply.addProperty("status", "success");
        reply.add("companyDetails", answer);
        return BackendServer.Reply.ok(reply);
    }

    private static BackendServer.Reply notificationsReply(BackendServer server) {
        JsonObject data = new JsonObject();
        data.add("notifications", notifications(server));
        JsonObject result = new JsonObject();
        result.add("data", data);
        return BackendServer.Reply.success(result);
    }

    /** The user's notification settings, kept in the store; by default every item is on. */
    private static JsonObject notifications(BackendServer server) {
        JsonElement stored = server.store().get("notifications");
        if (stored == null) {
            JsonObject defaults = new JsonObject();
            for (String key : new String[]{"oneToOneChat", "groupChat", "requestCreate", "requestAssign",
                    "requestAccept", "requestUpdate", "requestComplete", "requestClose", "requestReOpen",
                    "requestPark", "requestUnPark", "requestDelete", "requestEscalation", "requestOverdue",
                    "requestChat", "requestChecklistUpdates", "broadcast", "emergencyBroadcast"}) {
                defaults.addProperty(key, 1);
            }
            for (String key : new String[]{"privateChatSound", "groupChatSound", "requestChatSound", "broadcastSound"}) {
                defaults.addProperty(key, "");
            }
            stored = defaults;
            server.store().put("notifications", stored);
        }
        return stored.getAsJsonObject();
    }
}
