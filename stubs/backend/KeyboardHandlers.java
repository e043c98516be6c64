package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Objects;

/**
 * Backend stand-in, endpoints of part keyboard (the keyboard screens and the keyboard API).
 * The request keyboard creates requests with POST /service-requests and /scheduled-requests,
 * parks, accepts and reopens them with the review endpoints (RequestHandlers / ReviewHandlers
 * answer those); only the assignment of scheduled requests to a staff member (from the keyboard
 * and from a scheduled request's chat window) is answered here.
 */
final class KeyboardHandlers {

    private KeyboardHandlers() {
    }

    static void register(BackendServer server) {
        BackendServer.Store store = server.store();

        // Assigns the listed scheduled requests to one staff member:
        // {assignedUserId, requests:[requestId...], assignBatch}; with assignBatch every request of
        // their batches (same uniqueKey) too.
        server.api("POST", "/scheduled-requests/assign", call -> {
            JsonObject body = call.json();
            if (body == null || !body.has("assignedUserId") || !body.has("requests") || !body.get("requests").isJsonArray()) {
                return BackendServer.Reply.error(400, "assignedUserId and requests are required");
            }
            String userId = body.get("assignedUserId").getAsString();
            JsonArray requests = body.getAsJsonArray("requests").deepCopy();
            if (body.has("assignBatch") && body.get("assignBatch").getAsBoolean()) {
                for (JsonElement id : body.getAsJsonArray("requests")) {
                    JsonObject request = store.find("scheduledRequests", "requestId", id.getAsString());
                    for (JsonObject other : store.list("scheduledRequests")) {
                        if (request != null && Objects.equals(other.get("uniqueKey"), request.get("uniqueKey"))
                                && !requests.contains(other.get("requestId"))) {
                            requests.add(other.get("requestId"));
                        }
                    }
                }
            }
            JsonArray assigned = new JsonArray();
            // the assignment message posted in each request's chat (the chat window shows it)
            JsonArray chatData = new JsonArray();
            for (JsonElement id : requests) {
                JsonObject request = store.find("scheduledRequests", "requestId", id.getAsString());
                if (request != null) {
                    request.addProperty("assignedUserId", userId);
                    assigned.add(id.getAsString());
                    JsonObject message = new JsonObject();
                    message.addProperty("requestId", id.getAsString());
                    message.addProperty("internalChatId", request.has("internalChatId") ? request.get("internalChatId").getAsString() : null);
                    message.addProperty("messageId", "msg-" + store.nextId());
                    message.addProperty("message", Base64.getEncoder().encodeToString(
                            "Request assigned".getBytes(StandardCharsets.UTF_8)));
                    chatData.add(message);
                }
            }
            if (assigned.size() == 0) {
                return BackendServer.Reply.error(404, "Request not found");
            }
            JsonObject result = new JsonObject();
            result.addProperty("message", "ASSIGNED_SUCCESSFULLY");
            result.add("requests", assigned);
            result.add("chatData", chatData);
            return BackendServer.Reply.success(result);
        });
    }
}
