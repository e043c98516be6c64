package backend;

/**
 * Backend stand-in, endpoints of part chat (one-to-one and group chat, guest chat, chat service).
 * Register each endpoint the part's jobs call in {@link #register(BackendServer)}, e.g.
 * <pre>
 * server.api("GET", "/users/{id}", call -&gt; BackendServer.Reply.success(
 *         server.store().find("users", "id", call.param("id"))));
 * </pre>
 * keeping what the app sends in {@code server.store()} and answering from it, in the JSON shape
 * the app's response models read.
 */
final class ChatHandlers {

    private ChatHandlers() {
    }

    static void register(BackendServer server) {
        // the chat server's socket.io side (GMMChatService's socket, polling transport)
        ChatSocketServer.install(server);
    }
}
