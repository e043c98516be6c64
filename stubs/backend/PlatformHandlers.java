package backend;

import com.google.gson.JsonObject;

/**
 * Backend stand-in, endpoints of part platform (push, background services, reminders).
 * Register each endpoint the part's jobs call in {@link #register(BackendServer)}, e.g.
 * <pre>
 * server.api("GET", "/users/{id}", call -&gt; BackendServer.Reply.success(
 *         server.store().find("users", "id", call.param("id"))));
 * </pre>
 * keeping what the app sends in {@code server.store()} and answering from it, in the JSON shape
 * the app's response models read.
 */
final class PlatformHandlers {

    private PlatformHandlers() {
    }

    static void register(BackendServer server) {
        // The location service reports each fix of the signed-in user; the latest one is kept
        // under "userLocation".
        server.api("PUT", "/users", call -> {
            JsonObject body = call.json();
            server.store().put("userLocation", body);
            return BackendServer.Reply.success(body);
        });
    }
}
