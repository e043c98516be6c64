package backend;

/**
 * Backend stand-in, endpoints of part review (review requests).
 * Register each endpoint the part's jobs call in {@link #register(BackendServer)}, e.g.
 * <pre>
 * server.api("GET", "/users/{id}", call -&gt; BackendServer.Reply.success(
 *         server.store().find("users", "id", call.param("id"))));
 * </pre>
 * keeping what the app sends in {@code server.store()} and answering from it, in the JSON shape
 * the app's response models read.
 */
final class ReviewHandlers {

    private ReviewHandlers() {
    }

    static void register(BackendServer server) {
    }
}
