package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Backend stand-in, endpoints of part chat (one-to-one and group chat, guest chat, chat service).
 * Register each endpoint the part's jobs call in {@link #register(BackendServer)}, e.g.
 * <pre>
 * server.api("GET", "/users/{id}", call -&gt; BackendServer.Reply.success(
 *         server.store().find("users", "id", call.param("id"))));
 * </pre>
 * keeping what the app sends in {@code server.store()} and answering from it, in the JSON shape
 * the app's response models read.
 *
 * <p>GET /guest-conversations?companyLocation=: the guest chat dashboard's conversations, from
 * "guest_conversations" (ChatDetails' fields), those of the locations asked for.
 *
 * <p>The chat messages themselves come in over the socket.io side ({@link ChatSocketServer}), which
 * keeps them in the store's "chat_messages" collection; the chat history answers from there.
 */
final class ChatHandlers {

    private ChatHandlers() {
    }

    static void register(BackendServer server) {
        // the chat server's socket.io side (GMMChatService's socket, polling transport)
        ChatSocketServer.install(server);

        // chat history of one chat (app.chat.model2.ChatResponse / ChatHistoryPage), a page at a
        // time, newest first: the newest `limit` messages, or with messageId those older than that
        // message (the chats page back from the oldest message they hold)
        server.api("GET", "/chat-history", call -> {
            String chatId = call.query("chatId");
            java.util.List<JsonObject> messages = new java.util.ArrayList<>();
            for (JsonObject m : server.store().list("chat_messages")) {
                if (chatId.equals(str(m, "chatid"))) {
                    messages.add(m);
                }
            }
            messages.sort(java.util.Comparator.comparing(m -> str(m, "chatdate")));
            int end = messages.size();
            for (int i = 0; i < messages.size() && !call.query("messageId").isEmpty(); i++) {
                if (call.query("messageId").equals(str(messages.get(i), "messageid"))) {
                    end = i;
                }
            }
            int limit = call.query("limit").isEmpty() ? end : Integer.parseInt(call.query("limit"));
            JsonArray history = new JsonArray();
            for (int i = end - 1; i >= 0 && history.size() < limit; i--) {
                history.add(historyEntry(messages.get(i)));
            }
            JsonObject result = new JsonObject();
            result.addProperty("statusCode", 200);
            result.addProperty("message", "Success");
            result.add("chatHistory", history);
            result.addProperty("chatRecordCount", history.size());
            return BackendServer.Reply.success(result);
        });

        // attachment of a chat message (file_upload_response.FileUploadResponse: result.data.awsUrl) or an image (result.data.url / fullUrl)
        server.api("POST", "/chats/attachment", call -> {
            JsonObject upload = new JsonObject();
            // the app's form fields and its "file" part come as one multipart text
            String fileName = part(call.rawBody, "fileName");
            if (fileName == null) {
                fileName = "attachment-" + server.store().nextId();
            }
            upload.addProperty("fileName", fileName);
            upload.addProperty("chatId", part(call.rawBody, "chatId"));
            // the file's bytes, one char a byte (ISO-8859-1)
            upload.addProperty("content", part(call.rawBytes, "file"));
            upload.addProperty("awsUrl", server.origin() + "/media/chat/" + fileName);
            // the same upload under the names image uploads read (quotation.image_upload_response)
            upload.addProperty("url", fileName);
            upload.addProperty("fullUrl", server.origin() + "/media/chat/" + fileName);
            upload.addProperty("thumbFullUrl", server.origin() + "/media/chat/" + fileName);
            server.store().add("chat_attachments", upload);
            JsonObject result = new JsonObject();
            result.add("data", upload);
            return BackendServer.Reply.success(result);
        });

        // the bot categories of the hotels asked for (GuestChatActivity's staff transfer, code 621:
        // result.botCategories [{categoryId, locationId, userBotCategories [{userId, firstName,
        // lastName, statusDesc, departmentDescription}]}]), from "botCategories"
        server.api("GET", "/chat-categories", call -> {
            java.util.List<String> locations = java.util.Arrays.asList(call.query("companyLocation").split(","));
            JsonArray categories = new JsonArray();
            for (JsonObject category : server.store().list("botCategories")) {
                if (locations.contains(str(category, "locationId"))) {
                    categories.add(category.deepCopy());
                }
            }
            JsonObject result = new JsonObject();
            result.add("botCategories", categories);
            return BackendServer.Reply.success(result);
        });

        // a guest chat message translated (ChatApiClient.translateChat {string, targetLanguage}:
        // TranslationResponse, result.data.translatedText). A stand-in for a translation service,
        // which can't be had here: the text comes back marked with the target language, e.g. "[fr] Hello".
        server.api("POST", "/chats/translate", call -> {
            JsonObject body = call.json();
            JsonObject data = new JsonObject();
            data.addProperty("translatedText", "[" + str(body, "targetLanguage") + "] " + str(body, "string"));
            data.addProperty("detectedSourceLanguage", "und");
            JsonObject result = new JsonObject();
            result.addProperty("statusCode", 200);
            result.add("data", data);
            return BackendServer.Reply.success(result);
        });

        // signed download links of chat files (WorkflowApiClient.requestSignedFileUrl {filename: [paths]}:
        // result.signed_urls [{url}]): each path's file name, served below from "chat_attachments"
        server.api("POST", "/files/generate-signed-url", call -> {
            JsonArray urls = new JsonArray();
            for (JsonElement path : call.json().getAsJsonArray("filename")) {
                String name = path.getAsString().substring(path.getAsString().lastIndexOf('/') + 1);
                JsonObject url = new JsonObject();
                url.addProperty("url", server.origin() + "/media/chat/" + name);
                urls.add(url);
            }
            JsonObject result = new JsonObject();
            result.add("signed_urls", urls);
            return BackendServer.Reply.success(result);
        });

        // a checklist photo the chat service uploads from its queue (ApiClient.uploadChecklistImage,
        // CHeckListImageUploadResponse: result.data.url), kept in "checklist_images"
        server.api("POST", "/checklist/image", call -> {
            JsonObject upload = new JsonObject();
            String fileName = part(call.rawBody, "fileName");
            upload.addProperty("fileName", fileName == null ? "checklist-" + server.store().nextId() : fileName);
            upload.addProperty("requestId", part(call.rawBody, "requestId"));
            upload.addProperty("detailId", part(call.rawBody, "detail_id"));
            upload.addProperty("content", part(call.rawBytes, "file"));
            upload.addProperty("url", server.origin() + "/media/checklist/" + str(upload, "fileName"));
            server.store().add("checklist_images", upload);
            JsonObject data = new JsonObject();
            data.add("url", upload.get("url"));
            JsonObject result = new JsonObject();
            result.add("data", data);
            return BackendServer.Reply.success(result);
        });

        // a stored chat attachment's or checklist photo's content, where the uploads' and signed links point
        server.route("GET", "/media/{kind}/{name}", call -> {
            JsonObject upload = server.store().find("checklist".equals(call.param("kind")) ? "checklist_images" : "chat_attachments",
                    "fileName", call.param("name"));
            return content(upload);
        });
        // a chat's image where the app looks for it: the storage address of the login's s3Url and
        // s3BucketName ("media"), chatImages/chatId_{chat id}/{file name} (ChatTextUtils.getServerUrl 2)
        server.route("GET", "/media/chatImages/{chat}/{name}", call -> {
            for (JsonObject upload : server.store().list("chat_attachments")) {
                if (call.param("name").equals(str(upload, "fileName")) && call.param("chat").equals("chatId_" + str(upload, "chatId"))) {
                    return content(upload);
                }
            }
            return content(null);
        });

        // the guest conversations of the locations asked for (guest chat dashboard,
        // app.chat.model3.ChatResponse: result.data), from "guest_conversations" (ChatDetails'
        // fields, with locationId, and timerInfo)
        server.api("GET", "/guest-conversations", call -> {
            java.util.List<String> locations = java.util.Arrays.asList(call.query("companyLocation").split(","));
            JsonArray data = new JsonArray();
            for (JsonObject conversation : server.store().list("guest_conversations")) {
                if (locations.contains(str(conversation, "locationId"))) {
                    // with the server's time, against which the app counts a transfer's minute down
                    JsonObject listed = conversation.deepCopy();
                    JsonObject timer = new JsonObject();
                    timer.addProperty("currentTime", ChatSocketServer.utcNow());
                    timer.addProperty("maxTimer", 60);
                    listed.add("timerInfo", timer);
                    data.add(listed);
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("statusCode", "200");
            result.add("data", data);
            return BackendServer.Reply.success(result);
        });

        // GET /chat-info (message info screen) is HomeHandlers' (result.data.chatInfo.chatStatus, as the screen reads it)
    }

    /** A stored upload's bytes, or 404. */
    static BackendServer.Reply content(JsonObject upload) {
        return upload == null ? BackendServer.Reply.error(404, "No such file")
                : new BackendServer.Reply(200, str(upload, "content").getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), "application/octet-stream");
    }

    /** One message as the chat history lists it (the keys app.chat.model2.ChatMessage reads). */
    private static JsonObject historyEntry(JsonObject m) {
        JsonObject e = new JsonObject();
        e.addProperty("messageid", str(m, "messageid"));
        e.addProperty("chatmessage", str(m, "message"));
        e.addProperty("userid", str(m, "userid"));
        e.addProperty("originuserid", str(m, "userid"));
        e.addProperty("targetuserid", str(m, "targetuserid"));
        e.addProperty("firstname", str(m, "firstname"));
        e.addProperty("lastname", str(m, "lastname"));
        e.addProperty("chatmediatype", m.has("chatmediatype") ? str(m, "chatmediatype") : "Text");
        e.addProperty("chatdate", m.has("chatdate") ? str(m, "chatdate") : "");
        // media, reply, metadata (mentions, events) and a shared place as they were sent
        for (String key : new String[]{"chatmedia", "chatmedianame", "chatmediasize", "originalmedianame",
                "audioduration", "replytomessageid", "parentmessageid", "chatmetadata",
                "latitude", "longitude", "locationaddress"}) {
            if (m.has(key) && !m.get(key).isJsonNull()) {
                e.add(key, m.get(key));
            }
        }
        JsonObject status = new JsonObject();
        status.addProperty("delivered", 1);
        status.addProperty("read", 0);
        status.addProperty("deliveredAll", 1);
        status.addProperty("readAll", 0);
        e.add("chatStatus", status);
        return e;
    }

    /** The value of one part of a multipart body (a form field, or a file's content as text), or null. */
    static String part(String body, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("name=\"" + name + "\"[^\\n]*\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n(.*?)\\r?\\n--", java.util.regex.Pattern.DOTALL)
                .matcher(body);
        return m.find() ? m.group(1) : null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
