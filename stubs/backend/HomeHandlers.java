package backend;

/**
 * Backend stand-in, endpoints of part home (home, contacts and groups, broadcast, chat info).
 * Register each endpoint the part's jobs call in {@link #register(BackendServer)}, e.g.
 * <pre>
 * server.api("GET", "/users/{id}", call -&gt; BackendServer.Reply.success(
 *         server.store().find("users", "id", call.param("id"))));
 * </pre>
 * keeping what the app sends in {@code server.store()} and answering from it, in the JSON shape
 * the app's response models read.
 */
final class HomeHandlers {

    private HomeHandlers() {
    }

    static void register(BackendServer server) {
    }
}
