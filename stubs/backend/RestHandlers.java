package backend;

/**
 * Backend stand-in, endpoints of part rest (packages that hold no screen).
 * Register each endpoint the part's jobs call in {@link #register(BackendServer)}, e.g.
 * <pre>
 * server.api("GET", "/users/{id}", call -&gt; BackendServer.Reply.success(
 *         server.store().find("users", "id", call.param("id"))));
 * </pre>
 * keeping what the app sends in {@code server.store()} and answering from it, in the JSON shape
 * the app's response models read.
 */
final class RestHandlers {

    private RestHandlers() {
    }

    static void register(BackendServer server) {
    }
}
