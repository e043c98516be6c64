package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import io.socket.engineio.server.EngineIoServer;
import io.socket.engineio.server.EngineIoServerOptions;
import io.socket.socketio.server.SocketIoNamespace;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;

import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.WriteListener;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Stand-in for the product's chat server: the socket.io side of the backend stand-in, which
 * GMMChatService reaches with the polling transport at the company's websocketUrl.
 *
 * <p>The protocol is done by the real socket.io server for Java (io.socket:socket.io-server, with
 * engine.io-server); this class hands it the stand-in's HTTP calls under {@code /socket.io/}
 * (through a minimal servlet request/response view of {@link BackendServer.Call}, synchronous
 * polling) and plays the server's side of the chat events: a connecting client (query
 * {@code android=<userId>,<appName>,gmm-<version>}) is asked to log in ({@code sendLoginRequest}),
 * messages ({@code userToUser}, {@code userToGroup}, ...) are stored, acknowledged with
 * {@code {"result":1}} and handed to the connected receivers, and receipts go back to the sender
 * (with {@code chatAllDeliveredAcknowledgement} / {@code chatAllReadAcknowledgement} for its open chat)
 * and are kept for the message's info;
 * a guest chat's messages ({@code agentToCustomerMessageBird}) are kept in "guest_chat_messages",
 * handed to the connected agents as {@code agentChat} (an agent's action in them sets the
 * conversation's status in "guest_conversations" and is told to the conversation's other agents
 * as {@code newLiteNotification}; a refused or cancelled transfer takes the conversation back to
 * its status before the request; one handed back to the bot, liteAction disconnect, loses its
 * agent) and answered to {@code getCustomerChatHistory}, newest first, a page at a time;
 * {@code deleteGroupFromDevice} takes the group out of "chat_groups" and "chat_users".
 * Tests reach it with {@link #of(BackendServer)}: {@link #sendTo(String, String, JsonObject)} pushes
 * an event to a user's sockets, {@link #received(String)} lists what the app emitted.
 */
public final class ChatSocketServer {

    private static final Map<BackendServer, ChatSocketServer> SERVERS = new ConcurrentHashMap<>();

    private final BackendServer backend;
    private final EngineIoServer engine;
    private final SocketIoServer io;
    private final Map<String, List<SocketIoSocket>> socketsByUser = new ConcurrentHashMap<>();
    private final Map<SocketIoSocket, String> userBySocket = new ConcurrentHashMap<>();
    private final List<String[]> received = new CopyOnWriteArrayList<>();

    private ChatSocketServer(BackendServer backend) {
        this.backend = backend;
        EngineIoServerOptions options = EngineIoServerOptions.newFromDefault();
        options.setAllowSyncPolling(true);
        options.setPingInterval(5000);
        options.setPingTimeout(5000);
        // daemon timer threads, so a stopped stand-in leaves nothing that keeps the JVM alive
        options.setScheduledExecutorService(Executors.newScheduledThreadPool(1, r -> {
            Thread t = new Thread(r, "chat-stand-in-timer");
            t.setDaemon(true);
            return t;
        }));
        engine = new EngineIoServer(options);
        io = new SocketIoServer(engine);
        // the app's chat url may carry a namespace path: every namespace behaves the same
        SocketIoNamespace namespace = io.namespace(Pattern.compile(".*"));
        namespace.on("connection", args -> onConnection((SocketIoSocket) args[0]));
        io.namespace("/").on("connection", args -> onConnection((SocketIoSocket) args[0]));
    }

    /** Registers the socket.io endpoint on the backend stand-in (called by ChatHandlers). */
    static ChatSocketServer install(BackendServer backend) {
        ChatSocketServer server = new ChatSocketServer(backend);
        SERVERS.put(backend, server);
        backend.route("*", "/socket.io", server::serve);
        return server;
    }

    /** The chat server of a backend stand-in. */
    public static ChatSocketServer of(BackendServer backend) {
        return SERVERS.get(backend);
    }

    /** Whether a socket of this user is connected. */
    public boolean isConnected(String userId) {
        List<SocketIoSocket> sockets = socketsByUser.get(userId);
        return sockets != null && !sockets.isEmpty();
    }

    /**
     * Whether the user's app has logged in on its socket (answered the server's login request), so
     * its client side is connected too.
     */
    public boolean isLoggedIn(String userId) {
        return isConnected(userId) && backend.store().get("chat.login." + userId) != null;
    }

    /** Emits an event to every connected socket of the user; false when none is connected. */
    public boolean sendTo(String userId, String event, JsonObject payload) {
        List<SocketIoSocket> sockets = socketsByUser.get(userId);
        if (sockets == null || sockets.isEmpty()) {
            return false;
        }
        // the server names the event in its payload too (the app's event models read "eventname")
        JsonObject named = payload.deepCopy();
        if (!named.has("eventname")) {
            named.addProperty("eventname", event);
        }
        for (SocketIoSocket socket : sockets) {
            socket.send(event, toOrgJson(named));
        }
        return true;
    }

    /** The payloads the app emitted under this event name, oldest first. */
    public List<JsonObject> received(String event) {
        List<JsonObject> list = new ArrayList<>();
        for (String[] e : received) {
            if (e[0].equals(event)) {
                list.add(parse(e[1]));
            }
        }
        return list;
    }

    /** Forgets the received events. */
    public void clear() {
        received.clear();
    }

    // ---- the server's side of the chat events

    private void onConnection(SocketIoSocket socket) {
        String android = socket.getInitialQuery().get("android");
        String userId = android == null ? "" : android.split(",")[0];
        userBySocket.put(socket, userId);
        socketsByUser.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(socket);
        socket.on("disconnect", args -> {
            userBySocket.remove(socket);
            List<SocketIoSocket> sockets = socketsByUser.get(userId);
            if (sockets != null) {
                sockets.remove(socket);
            }
        });
        socket.registerAllEventListener((event, args) -> onEvent(socket, userId, event, args));
        JSONObject login = new JSONObject();
        try {
            login.put("yoursocketid", socket.getId());
        } catch (org.json.JSONException ignored) {
            // a fixed key and a string value cannot fail
        }
        socket.send("sendLoginRequest", login);
    }

    private void onEvent(SocketIoSocket socket, String userId, String event, Object[] args) {
        if ("disconnect".equals(event) || "disconnecting".equals(event)) {
            return;
        }
        Object data = args.length > 0 ? args[0] : null;
        String json = data == null ? "{}" : data.toString();
        received.add(new String[]{event, json});
        JsonObject payload = parse(json);
        SocketIoSocket.ReceivedByLocalAcknowledgementCallback ack =
                args.length > 0 && args[args.length - 1] instanceof SocketIoSocket.ReceivedByLocalAcknowledgementCallback
                        ? (SocketIoSocket.ReceivedByLocalAcknowledgementCallback) args[args.length - 1] : null;
        switch (event) {
            case "clientLoginInternal":
            case "clientLoginInternalEnterForeground":
                backend.store().put("chat.login." + userId, payload);
                answer(ack, result(1));
                break;
            case "userToUser":
            case "initiateUserToUser":
                backend.store().add("chat_messages", dated(payload));
                answer(ack, result(1));
                if ("userToUser".equals(event)) {
                    sendTo(str(payload, "targetuserid"), "userToUser", withSender(payload, userId));
                }
                break;
            case "userToGroup":
            case "initiateUserToGroup":
                backend.store().add("chat_messages", dated(payload));
                answer(ack, result(1));
                if ("userToGroup".equals(event)) {
                    sendToOthers(userId, "userToGroup", withSender(payload, userId));
                }
                break;
            case "butlerToAgent":
            case "agentToButler":
                // a request chat's message: kept for the chat's history and handed to the other
                // side of the request
                backend.store().add("chat_messages", dated(payload));
                answer(ack, result(1));
                sendToOthers(userId, event, withSender(payload, userId));
                break;
            case "userToUserReceived": {
                receipt(str(payload, "messageId"), "delivered", userId);
                // the receiver got the message: its sender hears of it
                JsonObject receipt = new JsonObject();
                receipt.addProperty("messageid", str(payload, "messageId"));
                receipt.addProperty("chatid", str(payload, "chatId"));
                receipt.addProperty("userid", userId);
                sendTo(str(payload, "targetUserId"), "userToUserReceivedAcknowledgement", receipt);
                // and the sender's open chat shows its messages delivered
                JsonObject delivered = new JsonObject();
                delivered.addProperty("messageid", str(payload, "messageId"));
                delivered.addProperty("chatid", chatOf(payload));
                sendTo(str(payload, "targetUserId"), "chatAllDeliveredAcknowledgement", delivered);
                answer(ack, result(1));
                break;
            }
            case "userToGroupReceived": {
                receipt(str(payload, "messageId"), "delivered", userId);
                JsonObject receipt = new JsonObject();
                receipt.addProperty("messageid", str(payload, "messageId"));
                receipt.addProperty("userid", userId);
                sendTo(str(payload, "targetUserId"), "userToGroupReceivedAcknowledgement", receipt);
                answer(ack, result(1));
                break;
            }
            case "chatRead":
            case "userToUserMessageViewed": {
                if ("chatRead".equals(event)) {
                    // (userToUserMessageViewed is the sender's answer to a receipt, not a read)
                    receipt(str(payload, "messageId").isEmpty() ? str(payload, "messageid") : str(payload, "messageId"), "read", userId);
                }
                JsonObject read = payload.deepCopy();
                read.addProperty("userid", userId);
                if (!read.has("chatid")) {
                    // the receipt names the chat as the app reads it ("chatid")
                    read.addProperty("chatid", str(payload, "chatId"));
                }
                String target = str(payload, "targetuserid").isEmpty() ? str(payload, "targetUserId") : str(payload, "targetuserid");
                sendTo(target, "chatReadAcknowledgement", read);
                // and the sender's open chat shows the chat's messages read
                JsonObject readAll = new JsonObject();
                readAll.addProperty("messageid", str(payload, "messageId"));
                readAll.addProperty("chatid", chatOf(payload));
                com.google.gson.JsonArray ids = new com.google.gson.JsonArray();
                for (JsonObject m : backend.store().list("chat_messages")) {
                    if (chatOf(payload).equals(str(m, "chatid"))) {
                        ids.add(str(m, "messageid"));
                    }
                }
                readAll.add("messageIdList", ids);
                sendTo(target, "chatAllReadAcknowledgement", readAll);
                answer(ack, result(1));
                break;
            }
            case "agentToCustomerMessageBird": {
                // a staff message to a guest (guest chat); the guest's side is not played here.
                // The connected agents, the sender too, get it as the conversation's agentChat
                JsonObject stored = withSender(payload, userId);
                stored.addProperty("sender", "Agent");
                if (!stored.has("chatmedianame")) {
                    stored.addProperty("chatmedianame", "");
                }
                backend.store().add("guest_chat_messages", stored);
                for (String agent : socketsByUser.keySet()) {
                    sendTo(agent, "agentChat", stored);
                }
                // an agent's action on the conversation (lite.agentAction: accepted, redirected to
                // lite.newuserid, ...) is its new status; the one who accepts it is its agent
                JsonObject conversation = backend.store().find("guest_conversations", "chatId", str(payload, "chatid"));
                if (conversation != null && payload.has("lite") && payload.getAsJsonObject("lite").has("agentAction")) {
                    JsonObject lite = payload.getAsJsonObject("lite");
                    String action = str(lite, "agentAction");
                    JsonObject notice = new JsonObject();
                    notice.addProperty("chatid", str(payload, "chatid"));
                    notice.addProperty("agentAction", action);
                    notice.addProperty("timestamp", System.currentTimeMillis());
                    if ("denied".equals(action) || "cancelled".equals(action)) {
                        // a transfer refused, or withdrawn by the agent who asked: the conversation
                        // goes back to the status it had before the request. A refusal is told to
                        // the agent who asked; a withdrawal reverts the request (redirectReverted)
                        // on the open chats of the agent who asked and of the one asked
                        String asked = str(conversation, "newUserId");
                        conversation.remove("newUserId");
                        conversation.add("status", conversation.has("statusBeforeTransfer")
                                ? conversation.get("statusBeforeTransfer") : new JsonPrimitive("accepted"));
                        notice.add("currentStatus", conversation.get("status"));
                        if ("denied".equals(action)) {
                            sendTo(str(conversation, "currentAgentId"), "newLiteNotification", notice);
                        } else {
                            notice.addProperty("agentAction", "redirectReverted");
                            sendTo(userId, "newLiteNotification", notice);
                            sendTo(asked, "newLiteNotification", notice);
                        }
                    } else {
                        if ("redirected".equals(action)) {
                            conversation.add("statusBeforeTransfer", conversation.get("status"));
                            conversation.addProperty("redirectTime", utcNow());
                        }
                        conversation.addProperty("status", action);
                        notice.addProperty("userid", "accepted".equals(action) ? userId : str(conversation, "currentAgentId"));
                        if ("accepted".equals(action)) {
                            conversation.addProperty("currentAgentId", userId);
                        }
                        if (lite.has("newuserid")) {
                            conversation.add("newUserId", lite.get("newuserid"));
                            notice.add("newuserid", lite.get("newuserid"));
                        }
                        // the conversation's other agents see the action on their open chat
                        sendToOthers(userId, "newLiteNotification", notice);
                    }
                }
                if (conversation != null && "disconnect".equals(str(payload, "liteAction"))) {
                    // handed back to the bot: the conversation has no agent any more
                    conversation.remove("currentAgentId");
                    conversation.addProperty("status", "disconnect");
                }
                answer(ack, result(1));
                break;
            }
            case "getCustomerChatHistory": {
                // a guest chat's history, keyed "0".."n-1" newest first, as the app reads it: a page
                // of at most "limit" messages, older than "messageid" when one is named
                String chatId = str(payload, "chatid");
                JsonObject history = new JsonObject();
                int count = 0;
                int limit = payload.has("limit") ? Integer.parseInt(str(payload, "limit")) : Integer.MAX_VALUE;
                boolean older = str(payload, "messageid").isEmpty();
                List<JsonObject> messages = backend.store().list("guest_chat_messages");
                for (int i = messages.size() - 1; i >= 0 && count < limit; i--) {
                    if (chatId.equals(str(messages.get(i), "chatid"))) {
                        if (older) {
                            history.add(String.valueOf(count++), messages.get(i));
                        }
                        older |= str(payload, "messageid").equals(str(messages.get(i), "messageid"));
                    }
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("chatcount", count);
                reply.add("chathistory", history);
                answer(ack, reply);
                break;
            }
            case "deleteGroupFromDevice": {
                // the group's admin deletes it: it leaves the groups and the chat list; the
                // answer's result carries the status the app reads
                backend.store().remove("chat_groups", "id", str(payload, "targetgroupid"));
                backend.store().remove("chat_users", "id", str(payload, "targetgroupid"));
                JsonObject reply = new JsonObject();
                reply.add("result", result(1));
                answer(ack, reply);
                break;
            }
            default:
                answer(ack, result(1));
                break;
        }
    }

    private void sendToOthers(String senderId, String event, JsonObject payload) {
        for (Map.Entry<String, List<SocketIoSocket>> e : socketsByUser.entrySet()) {
            if (!e.getKey().equals(senderId)) {
                sendTo(e.getKey(), event, payload);
            }
        }
    }

    /** The chat a receipt names, or the chat of the message it names as the server keeps it. */
    private String chatOf(JsonObject receipt) {
        String chatId = str(receipt, "chatId").isEmpty() ? str(receipt, "chatid") : str(receipt, "chatId");
        JsonObject message = chatId.isEmpty() ? backend.store().find("chat_messages", "messageid", str(receipt, "messageId")) : null;
        return message == null ? chatId : str(message, "chatid");
    }

    private static JsonObject withSender(JsonObject payload, String userId) {
        JsonObject copy = payload.deepCopy();
        if (!copy.has("userid")) {
            copy.addProperty("userid", userId);
        }
        if (!copy.has("timestamp")) {
            copy.addProperty("timestamp", System.currentTimeMillis());
        }
        return copy;
    }

    /**
     * A message's receipt ("delivered" or "read") by the user, kept once a user in the store value
     * "chat_receipts_" + messageId that the message info (GET /chat-info) answers.
     */
    private void receipt(String messageId, String kind, String userId) {
        synchronized (backend.store()) {
            com.google.gson.JsonElement kept = backend.store().get("chat_receipts_" + messageId);
            JsonObject status = kept != null && kept.isJsonObject() ? kept.getAsJsonObject() : new JsonObject();
            if (!status.has(kind)) {
                status.add(kind, new com.google.gson.JsonArray());
            }
            for (com.google.gson.JsonElement r : status.getAsJsonArray(kind)) {
                if (userId.equals(str(r.getAsJsonObject(), "userId"))) {
                    return;
                }
            }
            JsonObject user = backend.store().find("users", "userId", userId);
            JsonObject r = new JsonObject();
            r.addProperty("userId", userId);
            r.addProperty("userName", user == null ? userId : (str(user, "firstName") + " " + str(user, "lastName")).trim());
            r.addProperty("timestamp", utcNow());
            status.getAsJsonArray(kind).add(r);
            backend.store().put("chat_receipts_" + messageId, status);
        }
    }

    /** The message as the server keeps it: stamped with the time it arrived (UTC), as the history lists it. */
    static JsonObject dated(JsonObject payload) {
        if (!payload.has("chatdate")) {
            payload.addProperty("chatdate", utcNow());
        }
        return payload;
    }

    /** The server's time (UTC), as it writes times. */
    static String utcNow() {
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return utc.format(new java.util.Date());
    }

    private static JsonObject result(int result) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("status", result == 1 ? "success" : "failed");
        return o;
    }

    private static void answer(SocketIoSocket.ReceivedByLocalAcknowledgementCallback ack, JsonObject body) {
        if (ack != null) {
            ack.sendAcknowledgement(toOrgJson(body));
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject parse(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            JsonObject o = new JsonObject();
            o.addProperty("value", json);
            return o;
        }
    }

    private static JSONObject toOrgJson(JsonObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // ---- HTTP bridge: one stand-in call handed to engine.io as a servlet request

    private BackendServer.Reply serve(BackendServer.Call call) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        Map<String, String> headers = new LinkedHashMap<>();
        int[] status = {200};
        String[] contentType = {"text/plain; charset=UTF-8"};
        Map<String, Object> attributes = new HashMap<>();
        byte[] input = call.rawBody.getBytes(StandardCharsets.UTF_8);
        ByteArrayInputStream in = new ByteArrayInputStream(input);

        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> q : call.query.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(q.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(q.getValue(), StandardCharsets.UTF_8));
        }
        ServletInputStream servletIn = new ServletInputStream() {
            @Override
            public boolean isFinished() {
                return in.available() == 0;
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setReadListener(ReadListener readListener) {
            }

            @Override
            public int read() {
                return in.read();
            }
        };
        ServletOutputStream servletOut = new ServletOutputStream() {
            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setWriteListener(WriteListener writeListener) {
            }

            @Override
            public void write(int b) {
                body.write(b);
            }
        };
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(servletOut, StandardCharsets.UTF_8));

        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
                ChatSocketServer.class.getClassLoader(), new Class<?>[]{HttpServletRequest.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getMethod":
                            return call.method;
                        case "getQueryString":
                            return query.toString();
                        case "getHeader":
                            return call.headers.getFirst((String) args[0]);
                        case "getHeaders": {
                            List<String> values = call.headers.get((String) args[0]);
                            return Collections.enumeration(values == null ? Collections.<String>emptyList() : values);
                        }
                        case "getHeaderNames":
                            return Collections.enumeration(new ArrayList<>(call.headers.keySet()));
                        case "getContentLength":
                            return input.length;
                        case "getInputStream":
                            return servletIn;
                        case "getAttribute":
                            return attributes.get((String) args[0]);
                        case "setAttribute":
                            attributes.put((String) args[0], args[1]);
                            return null;
                        case "isAsyncSupported":
                        case "isAsyncStarted":
                            return false;
                        case "getRequestURI":
                            return call.path;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "socket.io call " + call.method + " " + call.path;
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(
                ChatSocketServer.class.getClassLoader(), new Class<?>[]{HttpServletResponse.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "setStatus":
                            status[0] = (Integer) args[0];
                            return null;
                        case "setContentType":
                            contentType[0] = (String) args[0];
                            return null;
                        case "addHeader":
                        case "setHeader":
                            headers.put((String) args[0], (String) args[1]);
                            return null;
                        case "getOutputStream":
                            return servletOut;
                        case "getWriter":
                            return writer;
                        case "setCharacterEncoding":
                        case "setContentLength":
                        case "flushBuffer":
                            return null;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "socket.io reply";
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
        engine.handleRequest(request, response);
        writer.flush();
        BackendServer.Reply reply = new BackendServer.Reply(status[0], body.toString(StandardCharsets.UTF_8), contentType[0]);
        reply.headers.putAll(headers);
        return reply;
    }
}
