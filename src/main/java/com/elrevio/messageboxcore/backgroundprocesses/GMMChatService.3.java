package com.elrevio.messageboxcore.backgroundprocesses;
import android.app.Service;
import android.content.Context;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.elrevio.messageboxcore.preferences.NotificationPreferences;
import app.chat.ChatMessage;
import app.chat.ChatMessageStore;
import app.chat.ChatMessageWriter;
import app.chat.sync.ChatHelper;
import app.chat.sync.ChatStatusUpdateTask;
import app.chat.sync.MessageBoxStore;
import offline.OfflineRequest;
import app.offline.OfflineRequestStore;
import app.util.AppLog;
import app.util.DateTimeUtils;
import app.util.NotificationHelper;
import app.util.PushNotifier;
import app.util.StringUtils;

import io.socket.client.Ack;
import io.socket.client.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONException;
import org.json.JSONObject;

import events.SocketEvents;

/**
 * Socket.IO chat service: turns incoming socket events into stored chat rows, notifications and
 * local broadcasts, and emits outgoing agent, butler and read events with ack callbacks that hand
 * results to helper methods.
 */
public class GMMChatService extends Service {


    private NotificationHelper broadcaster;
    private Context context;
    private final String logTag;

    private Socket socket;


    private final SocketEvents.Listener userToGroupReceivedAcknowledgementListener;

    /**
     * The payload is remapped from myUserId and selectedUserId to userid and contactid; if parsing
     * fails, null or a partly filled object is still emitted.
     */
    private void emitAddContact(final String params) {
        JSONObject obj1 = null;
        try {
            JSONObject obj = new JSONObject(params);
            obj1 = new JSONObject();
            obj1.putOpt("userid", obj.getString("myUserId"));
            obj1.putOpt("contactid", obj.getString("selectedUserId"));
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        AppLog.logWarning("getmymessage", "addContact-->" + params);
        // This emit has no null check on socket, unlike most emitters here, so it must only be
        // called after the socket is set.
        socket.emit("addContact", obj1, new Ack() {
            @Override
            public void call(final Object... args) {

                broadcastAddContactAck(params, args);
            }
        });
    }


    /**
     * Exceptions from the broadcast are logged and swallowed so socket handling goes on.
     */
    private void notifyOtherAgents2(String ids) {
        try {
            broadcastEvent("onNotifyOtherAgents", null, ids);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    private void onReopenServiceRequest(String id, final Object... args) {
        // Only the first argument is forwarded; a call with no arguments throws
        // ArrayIndexOutOfBoundsException.
        broadcastEvent("reopenServiceRequest", id, args[0].toString());
    }

    /**
     * If messageid or chatid is missing, the event is still emitted with null ids.
     */
    private void onAgentToButler(String params) {

        String msgId = null, chatId = null;
        try {
            JSONObject data = new JSONObject(params);
            msgId = data.getString("messageid");
            chatId = data.getString("chatid");

        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }

        emitButlerEvent("agentToButler", params, chatId, msgId);
    }


    private void removeRequestNotification(String extraData, String id) {

        try {
            broadcastEvent("onRemoveRequestNotification", null, extraData);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    private static void discardAck(Object[] args) {
    }


    /**
     * Sends two events in turn, agentToButler and then rerouteRequestToButler; each is parsed on
     * its own, so a bad second payload does not stop the first emit.
     */
    private void emitAgentToButlerAndReroute(String params, String params2) {


        AppLog.logWarning("getmymessage", "agentToButler : " + params);
        JSONObject obj1 = null;
        try {
            obj1 = new JSONObject(params);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        if (socket != null) {
            socket.emit("agentToButler", obj1, new Ack() {
                @Override
                public void call(final Object... args) {

                    handleAgentToButlerAck(args);
                }
            });
        }

        // Reset so a parse failure on params2 sends null instead of the first payload again.
        obj1 = null;

        try {
            obj1 = new JSONObject(params2);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }

        AppLog.logWarning("getmymessage", "rerouteRequestToButler : " + params2);
        if (socket != null) {
            socket.emit("rerouteRequestToButler", obj1, new Ack() {
                @Override
                public void call(final Object... args) {

                    rerouteRequestAck(params2, args);
                }
            });
        }
    }


    private void storeAndNotifyMessage(String id, String messageType, JSONObject objMain, String roomid, String chatmsg, String chatSenderType,
                                       String senderId, String firstName, String lastName, String[] ids, String socketEventName) {

        String chatMediaUrl = null, chatMediaName = null, lat = null, longi = null, mediaSize = null, audioDuration = null, locationAddress = "",
                originalMediaName = "", replyMesageId = "", parentMessageId = "";

        // The existence check on the message id is the deduplication rule: a repeated id never
        // inserts a second row or raises a second notification, it only updates the image or text
        // of the stored row.
        boolean messageExists = MessageBoxStore.create(context).chatMessageExists(context, id);

        if (!messageExists) {

            try {

                // Image messages with an empty or one-character chatmedia value fall back to the
                // default image, so a value such as "x" is treated as missing.
                if (messageType.equalsIgnoreCase("Image")) {
                    chatMediaUrl = objMain.getString("chatmedia");
                    if (StringUtils.isEmptyOrNull(chatMediaUrl)) {
                        chatMediaUrl = ChatHelper.getInstance(context).getDefaultImage();
                    }
                    else if (chatMediaUrl.length() < 2) {
                        chatMediaUrl = ChatHelper.getInstance(context).getDefaultImage();
                    }

                    if (!objMain.isNull("chatmedianame")) {
                        chatMediaName = objMain.getString("chatmedianame");
                    }
                }
                else if (messageType.equalsIgnoreCase("pdf") || messageType.equalsIgnoreCase("doc") ||
                        messageType.equalsIgnoreCase("excel") || messageType.equalsIgnoreCase("audio") || messageType.equalsIgnoreCase("location")) {
                    // For file, audio and location types chatmedia and chatmedianame are required;
                    // if either is absent the exception is logged and the row is still inserted
                    // with the fields read so far.
                    chatMediaUrl = objMain.getString("chatmedia");
                    chatMediaName = objMain.getString("chatmedianame");
                    if (objMain.has("audioduration")) {
                        audioDuration = objMain.getString("audioduration");
                    }
                    if (objMain.has("chatmediasize")) {
                        mediaSize = objMain.getString("chatmediasize");
                    }
                    if (objMain.has("latitude")) {
                        lat = objMain.getString("latitude");
                    }
                    if (objMain.has("longitude")) {
                        longi = objMain.getString("longitude");
                    }
                    if (objMain.has("originalmedianame")) {
                        originalMediaName = objMain.getString("originalmedianame");
                    }
                    if (objMain.has("locationaddress")) {
                        locationAddress = objMain.getString("locationaddress");
                    }
                    // Reply references are only read for media messages
                    if (objMain.has("parentmessageid")) {
                        parentMessageId = objMain.getString("parentmessageid");
                    }
                    if (objMain.has("replytomessageid")) {
                        replyMesageId = objMain.getString("replytomessageid");
                    }
                }

            }
            catch (Exception e) {
                AppLog.logDebug("Exception", e.getMessage());
            }

            ChatMessage chatItem = new ChatMessage();
            chatItem.setChatRoomId(roomid);
            chatItem.setMessageId(id);
            chatItem.setMessage(chatmsg);
            chatItem.setSenderType(chatSenderType);
            chatItem.setChatMedia(chatMediaUrl);
            chatItem.setChatMediaName(chatMediaName);
            // Incoming rows start unread and undelivered but marked sent; the request-chat flag
            // and room type 3 are what set this path apart from the user-to-user one.
            chatItem.setReadStatus(0);

            chatItem.setDeliveryStatus(0);
            chatItem.setSentStatus(1);
            chatItem.setRequestChat(true);
            chatItem.setChatRoomType(3);

            chatItem.setSenderId(senderId);
            chatItem.setAuthorId(senderId);
            chatItem.setMessageType(messageType);
            chatItem.setAudioDuration(audioDuration);
            chatItem.setChatMediaSize(mediaSize);
            chatItem.setLatitude(lat);
            chatItem.setLongitude(longi);
            chatItem.setOriginalMediaName(originalMediaName);
            chatItem.setLocationAddress(locationAddress);
            chatItem.setParentMessageId(parentMessageId);
            chatItem.setReplyToMessageId(replyMesageId);
            try {
                // Metadata is kept raw and also parsed for eventType; a missing eventType is
                // stored as an empty string. If the metadata is not valid JSON, the timestamp
                // below is skipped and left at its default.
                if (objMain.has("chatmetadata") &&
                        !StringUtils.isEmptyOrNull(objMain.getString("chatmetadata"))) {

                    chatItem.setMetadataFlag(1);
                    chatItem.setChatMetadata(objMain.getString("chatmetadata"));

                    JSONObject metaData = new JSONObject(objMain.getString("chatmetadata"));
                    String eventType = "";
                    if (metaData.has("eventType")) {
                        eventType = metaData.getString("eventType");
                    }
                    chatItem.setEventType(eventType);
                }
                // A missing timestamp is stored as 0.
                long msgTime = 0;
                if (objMain.has("timestamp")) {
                    msgTime = objMain.getLong("timestamp");
                }

                chatItem.setTimestamp(msgTime);

            } catch (JSONException e) {
                AppLog.logDebug("JSONException", e.getMessage());
            }

            ChatMessageWriter.getInstance(context).insertMessage(chatItem); //Store the row

            // The request status is updated only for a newly inserted message, not for an update
            // to an existing one.
            updateRequestStatusBirdChat(roomid, chatmsg);

        }

        else {
            if (messageType.equalsIgnoreCase("Image")) {
                String chatMedia = null;
                try {
                    chatMedia = objMain.getString("chatmedia");
                    if (StringUtils.isEmptyOrNull(chatMedia)) {
                        chatMedia = ChatHelper.getInstance(context).getDefaultImage();
                    }
                    else if (chatMedia.length() < 2) {
                        chatMedia = ChatHelper.getInstance(context).getDefaultImage();
                    }
                } catch (Exception e) {
                    AppLog.logDebug("Exception", e.getMessage());
                }
                updateChatImage(id, chatMedia);
            }
            else {
                updateChatMessage(id, chatmsg);
            }
        }

        // This reuses the flag read before the insert, so it stays false right after a new row is
        // written and the notification still fires for that first delivery.
        if (!messageExists) {
            String groupName = firstName + " " + lastName + " : " + chatmsg;

            // An empty message or room id stops here, after the row has been stored, so neither a
            // notification nor the onRequestChatToSupervisor broadcast is sent for it.
            if (StringUtils.isEmptyOrNull(chatmsg) || StringUtils.isEmptyOrNull(roomid)) {
                 return;
            }

            // No notification is shown while the user has this room open; the room comparison
            // ignores case.
            if (!AppPreferences2.getInstance(context).getActiveChatId().equalsIgnoreCase(roomid)) {
                try {
                    // Notification choice runs in order: request watchers are always notified;
                    // messages whose metadata carries an eventType go through PushNotifier's
                    // per-event setting; everything else follows the requestChat preference.
                    if (objMain.has("watcherType") && objMain.getString("watcherType").equalsIgnoreCase("request")) {
                        // Only ids[0] is used, so ids must hold at least one element whenever a
                        // notification is shown.
                        broadcaster.showNotification(ids[0], groupName, objMain);

                    } else if (objMain.has("chatmetadata") &&
                            !StringUtils.isEmptyOrNull(objMain.getString("chatmetadata")) &&
                            new JSONObject(objMain.getString("chatmetadata")).has("eventType")) {

                        if (PushNotifier.getInstance(context).isEventEnabled(new JSONObject(objMain.getString("chatmetadata")))) {
                            broadcaster.showNotification(ids[0], groupName, objMain);
                        }
                    } else {
                        if (NotificationPreferences.getInstance(context).getBoolean("requestChat")) {
                            broadcaster.showNotification(ids[0], groupName, objMain);
                        }
                    }
                } catch (JSONException e) {
                    AppLog.logDebug("JSONException", e.getMessage());
                }
            }
        }

        // This broadcast is sent for both new and repeated messages, so listeners refresh even
        // when nothing new was stored.
        broadcastEvent("onRequestChatToSupervisor", null, socketEventName);
    }


    private static void discardEventData(String data) {
    }


    /**
     * Pairs agentToButler with notifyRequestToButler instead of the reroute event.
     */
    private void emitAgentToButlerAssign(String params, String params2) {

        AppLog.logWarning("getmymessage", "agentToButlerAssign : " + params);
        JSONObject obj1 = null;
        try {
            obj1 = new JSONObject(params);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        if (socket != null) {
            socket.emit("agentToButler", obj1, new Ack() {
                @Override
                public void call(final Object... args) {
                    logAgentToButlerAssignAck(args);

                }
            });
        }

        // Same reset as in the reroute variant, so the first payload is never resent as
        // notifyRequestToButler.
        obj1 = null;

        try {
            obj1 = new JSONObject(params2);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }


        if (socket != null) {
            socket.emit("notifyRequestToButler", obj1, new Ack() {
                @Override
                public void call(final Object... args) {

                    onNotifyButlerAck(params2, args);
                }
            });
        }


    }


    private void notifyServiceRequestAccepted(String extraData, String id) {

        broadcastEvent("onServiceRequestAccepted", null, extraData);
    }


    private static void discardMessage(String message) {
    }


    private void emitAgentToButlerGroup(String params) {

        AppLog.logInfo("agentToButlerGroup", "  : " + params);
        JSONObject obj1 = null;
        try {
            obj1 = new JSONObject(params);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        if (socket != null) {
            socket.emit("agentToButlerGroup", obj1, new Ack() {
                @Override
                public void call(final Object... args) {

                    ignoreNotifyAck(args);
                }
            });
        }
    }


    private void handleServiceRequestAccepted(String extraData) {

        broadcastEvent("onServiceRequestAccepted", null, extraData);
    }


    private static void discardResponse(String response) {
    }


    private void emitAgentToButlerReceived(String params) {
        JSONObject obj1 = null;

        try {
            obj1 = new JSONObject(params);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        // Fire-and-forget receipt with no ack and no null check on socket.
        socket.emit("agentToButlerReceived", obj1);
    }


    private void notifyServiceRequestClosed(String extraData, String id) {
        broadcastEvent("onServiceRequestClosed", null, extraData);
    }


    private void emitLogout(String params) {

        JSONObject obj1 = null;
        try {
            obj1 = new JSONObject(params);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        if (socket != null) {
            socket.emit("logout", obj1, new Ack() {
                @Override
                public void call(final Object... args) {

                    handleLogoutAck(args);
                }
            });
        }
    }

    /*Send Agent to Customer Message */
    private void emitAgentToCustomerMessage(final String params) {
        JSONObject obj1 = null;
        try {
            obj1 = new JSONObject(params);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());

        }
        if (socket != null) {
            // Agent messages go out under the agentToCustomerMessageBird event, and the ack is
            // passed to handleChatEvent together with the original params.
            socket.emit("agentToCustomerMessageBird", obj1, new Ack() {
                @Override
                public void call(final Object... args) {

                    handleChatEvent(params, args);
                }
            });
        }
    }

    private void handleServiceRequestClosed(String extraData, String id) {
        broadcastEvent("onServiceRequestClosed", null, extraData);
    }


    private void emitNotifyRequestToButler(String params) {
        AppLog.logInfo("notifyRequestToButler", "  : " + params);
        JSONObject obj1 = null;
        try {
            obj1 = new JSONObject(params);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        if (socket != null) {
            socket.emit("notifyRequestToButler", obj1, new Ack() {
                @Override
                public void call(final Object... args) {

                    replyButlerSuccess(params, args);
                }
            });
        }
    }


    private void emitBroadcastToGroupReceived(String params) {


        JSONObject obj1 = null;
        try {
            obj1 = new JSONObject(params);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        // Also sent without an ack or socket null check.
        socket.emit("broadcastToGroupReceived", obj1);
    }

    private void notifyRequestCompletedByAgent(String extraData, String id) {
        try {
            broadcastEvent("onserviceRequestCompletedByAgent", null, extraData);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    private void emitNotifyRequestToButlerGroup(String params) {
        AppLog.logInfo("notifyRequestToButlerGroup", "  : " + params);
        JSONObject obj1 = null;
        try {
            obj1 = new JSONObject(params);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        if (socket != null) {
            socket.emit("notifyRequestToButlerGroup", obj1, new Ack() {
                @Override
                public void call(final Object... args) {

                    ignoreEmptyAck(args);
                }
            });
        }
    }


    /**
     * Same id extraction as onAgentToButler, but emitted as butlerToAgent.
     */
    private void onButlerToAgent(String params) {

        AppLog.logInfo("mCompanyId123 ", params);

        String msgId = null, chatId = null;
        try {
            JSONObject data = new JSONObject(params);
            msgId = data.getString("messageid");
            chatId = data.getString("chatid");

        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }

        emitButlerEvent("butlerToAgent", params, chatId, msgId);
    }


    private void handleRequestCompletedByAgent(String extraData, String id) {
        try {
            broadcastEvent("onserviceRequestCompletedByAgent", null, extraData);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Processes the next pending offline request if it was never attempted
     * or its last attempt is more than two minutes old.
     */
    private void checkPendingRequest() {

        // An offline request is retried only if it was never attempted or its last attempt was
        // more than 120 seconds ago; for example, a request last tried 90 s ago waits for a later
        // check.
        OfflineRequestStore requestStore = OfflineRequestStore.getInstance(context);
        OfflineRequest req = requestStore.getNextRequest();

        if (req != null) {
            long lastAttempt = req.getLastAttemptMillis();
            // Elapsed seconds, truncated by integer division, so a difference of 120999 ms counts
            // as 120 and does not yet trigger a retry.
            long diff = (DateTimeUtils.nowUtcMillis() - lastAttempt) / 1000;
            if (req.getAttempts() == 0 || diff > 120L) {
                processOfflineRequest(req);
            }
        }
    }

    private void resetQueue() {

        // Runs the status task in "reset_queue" mode with no extra arguments.
        ChatStatusUpdateTask task = new ChatStatusUpdateTask(context, "reset_queue", null, null);
        task.execute();
    }

    /**
     * One-to-one counterpart of storeAndNotifyMessage: same deduplication and media rules, but the
     * row is saved with request chat off and notifications depend only on the oneToOneChat
     * preference.
     */
    private void handleUserToUserMessage(String id, String messageType, JSONObject objMain, String chatmsg, String roomid, String senderId, String chatSenderType, String firstName, String lastName, String groupid, String socketEventName) {

        boolean messageExists = MessageBoxStore.create(context).chatMessageExists(context, id);
        if (!messageExists) {
            try {
                String chatMediaUrl = null, chatMediaName = null, lat = null, longi = null, mediaSize = null, audioDuration = null, locationAddress = "",
                        originalMediaName = "", replyMesageId = "", parentMessageId = "";
                if (messageType.equalsIgnoreCase("Image")) {

                    chatMediaUrl = objMain.getString("chatmedia");
                    if (StringUtils.isEmptyOrNull(chatMediaUrl)) {
                        chatMediaUrl = ChatHelper.getInstance(context).getDefaultImage();
                    }
                    else if (chatMediaUrl.length() < 2) {
                        chatMediaUrl = ChatHelper.getInstance(context).getDefaultImage();
                    }

                    if (!objMain.isNull("chatmedianame")) {
                        chatMediaName = objMain.getString("chatmedianame");
                    }

                } else if (messageType.equalsIgnoreCase("pdf") || messageType.equalsIgnoreCase("doc") ||
                        messageType.equalsIgnoreCase("excel") || messageType.equalsIgnoreCase("audio") || messageType.equalsIgnoreCase("location")) {

                    chatMediaUrl = objMain.getString("chatmedia");
                    chatMediaName = objMain.getString("chatmedianame");
                    if (objMain.has("audioduration")) {
                        audioDuration = objMain.getString("audioduration");
                    }
                    if (objMain.has("chatmediasize")) {
                        mediaSize = objMain.getString("chatmediasize");
                    }
                    if (objMain.has("latitude")) {
                        lat = objMain.getString("latitude");
                    }
                    if (objMain.has("longitude")) {
                        longi = objMain.getString("longitude");
                    }
                    if (objMain.has("originalmedianame")) {
                        originalMediaName = objMain.getString("originalmedianame");
                    }
                    if (objMain.has("locationaddress")) {
                        locationAddress = objMain.getString("locationaddress");
                    }

                }
                // Unlike the request path, reply references here are read for every message type,
                // not only media.
                if (objMain.has("parentmessageid")) {
                    parentMessageId = objMain.getString("parentmessageid");
                }
                if (objMain.has("replytomessageid")) {
                    replyMesageId = objMain.getString("replytomessageid");
                }
                long msgTime = 0;
                if (objMain.has("timestamp")) {
                    msgTime = objMain.getLong("timestamp");
                }

                // A blank text skips both saving and saveClosedChat, but the onUserToUser
                // broadcast below is still sent.
                if (!StringUtils.isBlank(chatmsg)) {
                    /**
                     * Create new chat message from the params
                     **/
                    ChatMessage chatItem = new ChatMessage();
                    chatItem.setChatRoomId(roomid);
                    chatItem.setMessageId(id);
                    chatItem.setMessage(chatmsg);
                    chatItem.setChatMedia(chatMediaUrl);
                    chatItem.setChatMediaName(chatMediaName);
                    chatItem.setReadStatus(0);
                    chatItem.setDeliveryStatus(0);
                    chatItem.setSentStatus(1);
                    chatItem.setRequestChat(false);
                    chatItem.setChatRoomType(3);
                    chatItem.setSenderId(senderId);
                    chatItem.setAuthorId(senderId);
                    chatItem.setMessageType(messageType);
                    chatItem.setAudioDuration(audioDuration);
                    chatItem.setChatMediaSize(mediaSize);
                    chatItem.setLatitude(lat);
                    chatItem.setLongitude(longi);
                    chatItem.setOriginalMediaName(originalMediaName);
                    chatItem.setLocationAddress(locationAddress);
                    chatItem.setParentMessageId(parentMessageId);
                    chatItem.setReplyToMessageId(replyMesageId);
                    chatItem.setTimestamp(msgTime);
                    if (objMain.has("chatmetadata") &&
                            !StringUtils.isEmptyOrNull(objMain.getString("chatmetadata"))) {
                        chatItem.setMetadataFlag(1);
                        chatItem.setChatMetadata(objMain.getString("chatmetadata"));
                        JSONObject metaData = new JSONObject(objMain.getString("chatmetadata"));
                        String eventType = "";
                        if (metaData.has("eventType")) {
                            eventType = metaData.getString("eventType");
                        }
                        chatItem.setEventType(eventType);
                    }

                    ChatMessageStore.getInstance().saveMessage(context, chatItem);
                    saveClosedChat(roomid, chatmsg, chatSenderType, firstName, lastName, senderId);

                }
            } catch (Exception e) {
                AppLog.logDebug("Exception", e.getMessage());
            }
        } else {
            if (messageType.equalsIgnoreCase("Image")) {
                // Starts as a single space, so if reading chatmedia throws, the stored image is
                // updated to " " instead of null.
                String chatMedia = " ";
                try {
                    chatMedia = objMain.getString("chatmedia");
                    if (StringUtils.isEmptyOrNull(chatMedia)) {
                        chatMedia = ChatHelper.getInstance(context).getDefaultImage();
                    }
                    else if (chatMedia.length() < 2) {
                        chatMedia = ChatHelper.getInstance(context).getDefaultImage();
                    }
                } catch (Exception e) {
                    AppLog.logDebug("Exception", e.getMessage());
                }
                updateChatImage(id, chatMedia);
            } else {
                updateChatMessage(id, chatmsg);
            }
        }

        if (!messageExists) {

            if (StringUtils.isEmptyOrNull(chatmsg) || StringUtils.isEmptyOrNull(roomid)) {
                 return;
            }

            if (!AppPreferences2.getInstance(context).getActiveChatId().equalsIgnoreCase(roomid)) {
                if (NotificationPreferences.getInstance(context).getBoolean("oneToOneChat")) {
                    // The notification is keyed by groupid and shows only the message text, while
                    // the request path prefixes the sender's name.
                    broadcaster.showNotification(groupid, chatmsg, objMain);
                }
            }
        }
        broadcastEvent("onUserToUser", null, socketEventName);
    }


    private void emitChatRead(String params) {
        JSONObject obj1 = null;
        try {
            obj1 = new JSONObject(params);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }


        if (socket != null) {
            socket.emit("chatRead", obj1, new Ack() {
                @Override
                public void call(final Object... args) {

                    ignoreVoidAck(args);
                }
            });
        }
    }


    private static void discardCallback(Object[] args) {
    }


    /**
     * Each call creates its own single-thread executor; shutdown lets the one queued task finish,
     * then the thread ends, so calls are not serialised with each other.
     */
    private void runOnBackgroundThread(int type) {
        // A one-element array is passed so the task can place a result in p[0].
        String[] p = new String[1];

        // Run tasks
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> runBackgroundTask(type, p));
        executor.shutdown();
    }


    public static void dispatchMessage(
            GMMChatService service,
            String messageId,
            String messageType,
            org.json.JSONObject json,
            String roomId,
            String message,
            String sender,
            String companyId,
            String firstName,
            String lastName,
            String[] ids,
            String socketEventName) {
        // The sender and companyId arguments land in the chatSenderType and senderId parameters of
        // storeAndNotifyMessage, so the stored sender id is the value passed as companyId.
        service.storeAndNotifyMessage(messageId, messageType, json, roomId, message, sender, companyId, firstName, lastName, ids, socketEventName);
    }
}
