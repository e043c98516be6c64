package com.elrevio.messageboxcore.backgroundprocesses;

import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import app.api.ApiListener;
import app.chat.ChatMessage;
import app.chat.ChatMessageStore;
import app.chat.sync.ChatHelper;
import app.chat.sync.MessageBoxStore;
import com.bumptech.glide.Glide;
import com.elrevio.messageboxcore.apis_new.modules.requests.create_request_response.CreateRequestResponse;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.elrevio.messageboxcore.preferences.NotificationPreferences;
import com.google.gson.Gson;

import events.ChatEventMessage;
import image.ImageCompressor;
import io.socket.client.Ack;
import io.socket.client.Socket;
import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import network.ApiClient;
import offline.OfflineRequest;
import app.offline.OfflineRequestStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.provider.DbUris;
import app.requests2.CreateServiceRequestApi;
import sockets.SocketEvents;
import app.util.AppLog;
import app.util.Base64Utils;
import app.util.ChatTextUtils;
import app.util.DateTimeUtils;
import app.util.FileNames;
import util.MessageBroadcaster;
import app.util.PushNotifier;
import app.util.StringUtils;

public class GMMChatService extends Service {
    public static boolean connected;
    String userId;
    Handler handler;
    private Socket socket;
    private MessageBroadcaster broadcaster;
    private Context context;
    private final String logTag;
    private final SocketEvents.SocketEventListener newLoginListener;
    private final SocketEvents.SocketEventListener addedToChatGroupListener;
    private final SocketEvents.SocketEventListener customerToAgentListener;
    private final SocketEvents.SocketEventListener refreshContactsListener;
    private final SocketEvents.SocketEventListener serviceRequestClosedListener;
    private final SocketEvents.SocketEventListener broadcastToGroupListener;
    private final SocketEvents.SocketEventListener newRequestNotificationListener;

    /**
     * Uses -1 as the argument, the same value handleLoginAck passes.
     */
    private void checkPendingRequest() {
        runOnBackgroundThread(-1);
    }

    /**
     * Submits the stored payload. When images were uploaded, the generated chat id and the encoded
     * image list go with it. Every outcome, success or any error, calls processNextOfflineRequest,
     * so the queue keeps moving. A JSONException while the payload is being built ends the chain.
     */
    private void submitOfflineRequest(OfflineRequest request, JSONArray chatImages, String chatId, String[] images) {
        try {
            JSONObject reqData = new JSONObject(request.getPayload());
            if (chatImages != null) {
                reqData.put("internalChatId", chatId);
                reqData.put("chatImages", chatImages);
            }
            CreateServiceRequestApi createServiceRequestApi = CreateServiceRequestApi.create(context);
            createServiceRequestApi.postServiceRequest(0, reqData, new ApiListener() {
                @Override
                public void onResponse(int apiId, JSONObject requestData, JSONObject response) {
                    Gson gson = new Gson();
                    CreateRequestResponse createRequestResponse = gson.fromJson(response.toString(),
                            CreateRequestResponse.class);
                    // Local records are updated only when the status is "success". getStatus is
                    // called without a null check on the parsed response.
                    if (createRequestResponse.getStatus().equalsIgnoreCase("success")) {
                        handleOfflineServiceRequest(request.getChatId(), reqData, createRequestResponse,
                                chatImages, images);
                    }
                    processNextOfflineRequest();
                }

                @Override
                public void onNetworkError(int apiId, JSONObject requestData) {
                    processNextOfflineRequest();
                }

                @Override
                public void onErrorResponse(int apiId, JSONObject requestData, int gmmCode, String message) {
                    processNextOfflineRequest();
                }

                @Override
                public void onAuthError(int apiId, JSONObject requestData, int gmmCode, String message) {
                    processNextOfflineRequest();
                }

                @Override
                public void onTimeout(int apiId, JSONObject requestData) {
                    processNextOfflineRequest();
                }
            });
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }

    }

    /**
     * On login ack, the foreground event is broadcast and the token flag is cleared if the server
     * sent "newdevicetoken". Then three queues are restarted: pending requests, offline requests
     * and pending images.
     */
    private void handleLoginAck(JSONObject response, Object[] args) {
        // args must have at least one element; args[0] is converted to a string and broadcast
        // unchecked.
        String possition = args[0].toString();
        try {
            broadcastEvent("clientLoginInternalEnterForeground", null, possition);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        if (response.has("newdevicetoken"))
            AppPreferences2.getInstance(context).setFcmNewTokenFlag(false);
        runOnBackgroundThread(-1);
        processNextOfflineRequest();
        sendNextPendingImage();
    }

    /**
     * The request is marked with status 1 and the current UTC time before any network work starts.
     * A null request is ignored, which ends the chain.
     */
    private void processOfflineRequest(OfflineRequest request) {
        if (request != null) {
            OfflineRequestStore.getInstance(context)
                    .updateStatus(request.getChatId(), 1, DateTimeUtils.nowUtcMillis());
            // An empty URI string goes straight to submission. Otherwise a new chat id is
            // generated once and shared by every image of this request.
            if (!request.getImageUris().isEmpty()) {
                String chatId = ChatTextUtils.generateChatId();
                uploadRequestImage(request, chatId, 0, new JSONArray());
            } else {
                submitOfflineRequest(request, null, null, null);
            }
        }
    }

    /**
     * message is a one-element holder; message[0] is the text. A new message is saved only when
     * its text is not blank. A known messageId only updates the existing image or text.
     */
    private void processAgentMessage(String messageId, String type, JSONObject response, String[] message,
                                     String chatId, String fromUserId, String receivedTs, String toUserId) {
        boolean messageExists = MessageBoxStore.create(context).chatMessageExists(context, messageId);
        if (!messageExists) {
            String image = null;
            String audiofilename = null;
            String latitude = null;
            String longitude = null;
            String duration = null;
            String size = null;
            String originalMediafileName = "";
            String locationAddress = "";
            try {
                // Image messages use the default image when chatmedia is empty or shorter than 2
                // characters. Any JSON failure leaves image null, and saving still goes ahead.
                if (type.equalsIgnoreCase("Image")) {
                    image = response.getString("chatmedia");
                    if (StringUtils.isEmptyOrNull(image)) {
                        image = ChatHelper.getInstance(context).getDefaultImage();
                    } else if (image.length() < 2) {
                        image = ChatHelper.getInstance(context).getDefaultImage();
                    }
                    if (!response.isNull("chatmedianame")) {
                        audiofilename = response.getString("chatmedianame");
                    }
                } else if (type.equalsIgnoreCase("pdf")
                        | type.equalsIgnoreCase("doc")
                        | type.equalsIgnoreCase("excel")
                        | type.equalsIgnoreCase("audio")
                        | type.equalsIgnoreCase("location")) {
                    image = response.getString("chatmedia");
                    audiofilename = response.getString("chatmedianame");
                    if (response.has("audioduration")) {
                        duration = response.getString("audioduration");
                    }
                    if (response.has("chatmediasize"))
                        size = response.getString("chatmediasize");
                    if (response.has("latitude"))
                        latitude = response.getString("latitude");
                    if (response.has("longitude"))
                        longitude = response.getString("longitude");
                    if (response.has("originalmedianame"))
                        originalMediafileName = response.getString("originalmedianame");
                    if (response.has("locationaddress"))
                        locationAddress = response.getString("locationaddress");
                }
            } catch (Exception ex) {
                AppLog.logDebug("Exception", ex.getMessage());
            }

            if (!StringUtils.isBlank(message[0])) {
                try {
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setChatId(chatId);
                    chatMessage.setMessageId(messageId);
                    chatMessage.setChatMessage(message[0]);
                    chatMessage.setChatImage(image);
                    chatMessage.setChatImageFileName(audiofilename);
                    // Marked as incoming, already read, with send status 3. A message without a
                    // timestamp is stored with 0.
                    chatMessage.setFromOrMe(0);
                    chatMessage.setButlerOrCustomer(0);
                    chatMessage.setSerialNo(1);
                    chatMessage.setRead(true);
                    chatMessage.setSendStatus(3);
                    chatMessage.setExtraData(fromUserId);
                    chatMessage.setOriginUserId(fromUserId);
                    chatMessage.setChatMediaType(type);
                    chatMessage.setMediaDuration(duration);
                    chatMessage.setMediaSize(size);
                    chatMessage.setLatitude(latitude);
                    chatMessage.setLongitude(longitude);
                    chatMessage.setMediaOriginalName(originalMediafileName);
                    chatMessage.setLocationAddress(locationAddress);
                    // Metadata that is not valid JSON throws after the flag and raw metadata are
                    // set. The message is then not saved, because the catch skips saveMessage.
                    if (response.has("chatmetadata") && !StringUtils.isEmptyOrNull(response.getString("chatmetadata"))) {
                        chatMessage.setMetadataFlag(1);
                        chatMessage.setChatMetadata(response.getString("chatmetadata"));
                        JSONObject metadataObj = new JSONObject(response.getString("chatmetadata"));
                        String eventType = "";
                        if (metadataObj.has("eventType"))
                            eventType = metadataObj.getString("eventType");
                        chatMessage.setEventType(eventType);
                    }
                    if (response.has("timestamp"))
                        chatMessage.setTimeStamp(response.getLong("timestamp"));
                    else
                        chatMessage.setTimeStamp(0);
                    ChatMessageStore.getInstance().saveMessage(context, chatMessage);
                } catch (Exception e) {
                    AppLog.logDebug("Exception", e.getMessage());
                }

                updateRequestStatus(chatId, message[0]);
            }
        } else {
            if (type.equalsIgnoreCase("Image")) {
                String image = null;
                try {
                    image = response.getString("chatmedia");
                    if (StringUtils.isEmptyOrNull(image)) {
                        image = ChatHelper.getInstance(context).getDefaultImage();
                    } else if (image.length() < 2) {
                        image = ChatHelper.getInstance(context).getDefaultImage();
                    }

                } catch (Exception ex) {
                    AppLog.logDebug("Exception", ex.getMessage());
                }
                updateChatImage(messageId, image);
            } else {
                updateChatMessage(messageId, message[0]);
            }
        }//end of message exists

        if (!messageExists) {
            // A new message without a chat id ends here, without the "onAgentToButler" event
            if (StringUtils.isEmptyOrNull(chatId)) {
                return;
            }
            // A notification is considered when the chat is not the active one or the text is not
            // blank. Since blank text already skipped saving, in practice this needs non-blank
            // text.
            if (!(AppPreferences2.getInstance(context).getActiveChatId().equalsIgnoreCase(chatId))
                    || !StringUtils.isBlank(message[0])) {

                // For this user group, only messages aimed at this user, or at no one, notify.
                // Event messages must pass isEventEnabled; other messages need the "requestChat"
                // preference.
                if (AppPreferences2.getInstance(context).isUserGroup11Or15()) {
                    try {
                        if (response.has("targetuserid") && (StringUtils.isEmptyOrNull(response.getString("targetuserid")) || response.getString("targetuserid").equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId()))) {
                            if (response.has("chatmetadata") && !StringUtils.isEmptyOrNull(response.getString("chatmetadata")) && new JSONObject(response.getString("chatmetadata")).has("eventType")) {
                                if (PushNotifier.getInstance(context).isEventEnabled(new JSONObject(response.getString("chatmetadata")))) {
                                    broadcaster.broadcastMessage(receivedTs, message[0], response);
                                }
                            } else if (NotificationPreferences.getInstance(context)
                                    .getBoolean("requestChat")) {
                                broadcaster.broadcastMessage(receivedTs, message[0], response);
                            }
                        }
                    } catch (JSONException e) {
                        AppLog.logDebug("JSONException", e.getMessage());
                    }

                } else {
                    broadcaster.broadcastMessage(receivedTs, message[0], response);
                }

            }
        }
        // Sent for every message that is not returned early, including updates to existing
        // messages.
        broadcastEvent("onAgentToButler", null, toUserId);
    }

    /**
     * Runs once per image, index 0 first; uploadImageAndRecord calls back here with index + 1
     * until the last image. split never returns an empty array, so the length check is never true:
     * an empty payload yields one empty string, which is then loaded as a Uri.
     */
    private void uploadRequestImage(OfflineRequest request, String chatId, int index, JSONArray chatImages) {
        String[] imageArray = request.getImageUris().split("<<&&>>");
        if (imageArray.length == 0) {
            submitOfflineRequest(request, null, null, imageArray);
            return;
        }
        // Scales the image to 960x1280 before it is compressed and Base64 encoded. The target only
        // handles the ready callback, so a failed load calls neither the next upload nor
        // processNextOfflineRequest.
        Glide.with(context)
                .asBitmap()
                .load(Uri.parse(imageArray[index]))
                .override(960, 1280)
                .k()
                .into(new v1.c_2<Bitmap>() {
                    @Override
                    public void d(Bitmap bitmap, w1.b_2 transition) {
                        uploadImageAndRecord(request, chatId, index, chatImages, bitmap);
                    }

                    @Override
                    public void f(Drawable placeholder) {
                    }
                });
    }

    private void deleteChatRecords(Context context, String chatId) {
        Uri uri = DbUris.MESSAGES_URI;
        // Rows are keyed by the chat id with "b" in front. Messages are deleted before their chat
        // row.
        context.getContentResolver().delete(uri, "chat_id=?", new String[]{"b" + chatId});
        Uri deleteUri = DbUris.CHATS_URI;
        context.getContentResolver().delete(deleteUri, "chat_id=?", new String[]{"b" + chatId});
    }

    /**
     * Group messages are stored under toUserId as the chat id and start unread. A missing "userid"
     * throws, which skips saving and the summary update, and the error is logged.
     */
    private void processUserToGroupMessage(String msgId, String msgType, JSONObject json, String[] input, String toUserId, String toUserName, String toProfilePic, String fromUserName, String fromProfilePic, String fromUserId, String groupId,String createdBy) {
        String image = null;
        boolean messageExists = MessageBoxStore.create(context).chatMessageExists(context, msgId);

        if (!messageExists) {String audioFileName = null;
            String fileDuration=null;
            String fileSize=null;
            String latitude=null;
            String longitude=null;
            String originalMediafileName = "";
            String locationAddress= "";
            try {
                if (msgType.equalsIgnoreCase("Image")) {
                    image = json.getString("chatmedia");
                    if (StringUtils.isEmptyOrNull(image)) {
                        image = ChatHelper.getInstance(context).getDefaultImage();
                    } else if (image.length() < 2) {
                        image = ChatHelper.getInstance(context).getDefaultImage();
                    }
                    if (!json.isNull("chatmedianame")) {
                        audioFileName = json.getString("chatmedianame");
                    }
                } else if (msgType.equalsIgnoreCase("pdf")
                        | msgType.equalsIgnoreCase("doc")
                        | msgType.equalsIgnoreCase("excel")
                        | msgType.equalsIgnoreCase("audio")
                        | msgType.equalsIgnoreCase("location")) {
                    image = json.getString("chatmedia");
                    audioFileName = json.getString("chatmedianame");
                    if (json.has("audioduration"))
                        fileDuration = json.getString("audioduration");
                    if (json.has("chatmediasize"))
                        fileSize = json.getString("chatmediasize");
                    if (json.has("latitude"))
                        latitude = json.getString("latitude");
                    if (json.has("longitude"))
                        longitude = json.getString("longitude");
                    if (json.has("originalmedianame"))
                        originalMediafileName = json.getString("originalmedianame");
                    if (json.has("locationaddress"))
                        locationAddress = json.getString("locationaddress");
                }

                String parentMessageId=  "";
                String replyToMessageId=  "";
                long timestamp=0;

                if (json.has("parentmessageid"))
                    parentMessageId = json.getString("parentmessageid");
                if (json.has("replytomessageid"))
                    replyToMessageId = json.getString("replytomessageid");
                if (json.has("timestamp"))
                    timestamp = json.getLong("timestamp");

                if (!StringUtils.isBlank(input[0])) {
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setChatId(toUserId);
                    chatMessage.setMessageId(msgId);
                    chatMessage.setChatMessage(input[0]);
                    chatMessage.setChatImage(image);
                    chatMessage.setChatImageFileName(audioFileName);
                    chatMessage.setFromOrMe(0);

                    chatMessage.setButlerOrCustomer(0);
                    chatMessage.setSerialNo(1);
                    chatMessage.setRead(false);
                    chatMessage.setSendStatus(3);
                    chatMessage.setExtraData(toUserName);
                    chatMessage.setOriginUserId(json.getString("userid"));
                    chatMessage.setChatMediaType(msgType);
                    chatMessage.setMediaDuration(fileDuration);
                    chatMessage.setMediaSize(fileSize);
                    chatMessage.setLatitude(latitude);
                    chatMessage.setLongitude(longitude);
                    chatMessage.setMediaOriginalName(originalMediafileName);
                    chatMessage.setLocationAddress(locationAddress);
                    chatMessage.setParentMessageId(parentMessageId);
                    chatMessage.setReplyToMessageId(replyToMessageId);
                    chatMessage.setTimeStamp(timestamp);

                    if (json.has("chatmetadata") && !StringUtils.isEmptyOrNull(json.getString("chatmetadata"))) {
                        chatMessage.setMetadataFlag(1);
                        chatMessage.setChatMetadata(json.getString("chatmetadata"));
                        try {
                            JSONObject metadataObj = new JSONObject(json.getString("chatmetadata"));
                            String eventType = "";
                            if (metadataObj.has("eventType"))
                                eventType = metadataObj.getString("eventType");
                            chatMessage.setEventType(eventType);
                        } catch (JSONException e) {
                            AppLog.logDebug("JSONException", e.getMessage());
                        }
                    }

                    ChatMessageStore.getInstance().saveMessage(context, chatMessage);
                    updateChatSummary(toUserId, toProfilePic, fromUserName, fromProfilePic, input[0], fromUserId);
                }
            } catch (Exception e) {
                AppLog.logDebug("Exception", e.getMessage());
            }

        } else {
            if (msgType.equalsIgnoreCase("Image")) {
                try {
                    image = json.getString("chatmedia");

                    if (StringUtils.isEmptyOrNull(image)) {
                        image = ChatHelper.getInstance(context).getDefaultImage();
                    } else if (image.length() < 2) {
                        image = ChatHelper.getInstance(context).getDefaultImage();
                    }
                } catch (Exception ex) {
                    AppLog.logDebug("Exception", ex.getMessage());
                }
                updateChatImage(msgId, image);
            } else {
                updateChatMessage(msgId, input[0]);
            }
        }//end of message exists

        if (!messageExists) {
            // The group notification is skipped for the active chat, for blank text, or when the
            // "groupChat" preference is off.
            if (!(AppPreferences2.getInstance(context).getActiveChatId().equalsIgnoreCase(toUserId))) {
                if (!StringUtils.isBlank(input[0])) {
                    if (NotificationPreferences.getInstance(context)
                            .getBoolean("groupChat")) {
                        try {
                            // When present, the Base64-decoded mention text overwrites input[0],
                            // so the caller's array also sees the change.
                            if (json.has("mentionMessageText") && !StringUtils.isEmptyOrNull(json.getString("mentionMessageText"))) {
                                input[0] = Base64Utils.decodeBase64(json.getString("mentionMessageText"));
                            }
                        } catch (JSONException e) {
                            AppLog.logDebug("JSONException", e.getMessage());
                        }
                        broadcaster.broadcastMessage(groupId, input[0], json);
                    }

                }
            }
        }
        broadcastEvent("onUserToGroup", null, createdBy);
    }

    // Uploads the images one after another; after the last one the request itself is submitted
    private void uploadImageAndRecord(OfflineRequest request, String chatId, int index, JSONArray chatImages, Bitmap resource) {
        String[] imageArray = request.getImageUris().split("<<&&>>");
        String userId = AppPreferences2.getInstance(context).getUserId();
        // Every image in one request gets the same name here, because chatId and the final
        // argument are constant across indexes.
        String fileName = FileNames.newItemJpegName(userId, chatId, 1);
        ImageCompressor imageCompressor = new ImageCompressor(context);
        String base64EncodedImage = imageCompressor.toBase64(context, resource);
        String filePath = imageCompressor.compressToFile(getApplicationContext(), imageArray[index], fileName, resource);
        File file;
        // If compression gives no file path, the original URI string is used as the file, and its
        // length is the size that gets reported.
        if (filePath == null)
            file = new File(imageArray[index]);
        else
            file = new File(filePath);
        try {
            JSONObject image = new JSONObject();
            image.put("encodedImage", base64EncodedImage);
            image.put("imageName", fileName);
            image.put("imageSize", file.length());
            chatImages.put(image);
            JSONObject reqData = new JSONObject();
            reqData.put("chatId", chatId);
            reqData.put("fileName", fileName);
            reqData.put("position", index);
            ApiClient apiClient =
                    ApiClient.getInstance(context);
            // The listener checks the id that was passed in, 201, in onResponse, onErrorResponse
            // and onAuthError. If the id changes, those checks must change with it.
            final int id = 201;
            apiClient.uploadFile(id, reqData, file, new ApiListener() {
                @Override
                public void onResponse(int apiId, JSONObject requestData, JSONObject response) {
                    if (apiId == 201) {
                        try {
                            // Reaching the last index is the only way the request is submitted.
                            // Any failure moves on to the next offline request instead, and the
                            // images already uploaded are not retried.
                            if (index == imageArray.length - 1) {
                                submitOfflineRequest(request, chatImages, chatId, imageArray);
                            } else {
                                uploadRequestImage(request, chatId, (index + 1), chatImages);
                            }
                        } catch (Exception ex) {
                            AppLog.logDebug("Exception", ex.getMessage());
                        }
                    }
                }

                @Override
                public void onNetworkError(int apiId, JSONObject requestData) {
                    // Network errors and timeouts move on whatever the id is; the other error
                    // callbacks do so only for id 201.
                    processNextOfflineRequest();
                }

                @Override
                public void onErrorResponse(int apiId, JSONObject requestData, int gmmCode, String message) {
                    if (apiId == 201) {
                        processNextOfflineRequest();
                    }
                }

                @Override
                public void onAuthError(int apiId, JSONObject requestData, int gmmCode, String message) {
                    if (apiId == 201) {
                        processNextOfflineRequest();
                    }
                }

                @Override
                public void onTimeout(int apiId, JSONObject requestData) {
                    processNextOfflineRequest();
                }
            });

        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }

    }

    /**
     * Static entry point that hands the message to an instance's processAgentMessage. service must
     * not be null.
     */
    public static void dispatchAgentMessage(GMMChatService service, String messageId, String type, JSONObject response,
                                            String[] message, String chatId, String fromUserId, String receivedTs,
                                            String toUserId) {
        service.processAgentMessage(messageId, type, response, message, chatId, fromUserId, receivedTs, toUserId);
    }

    /**
     * If the profile is not valid JSON, the emit still goes ahead with null data.
     */
    private void emitDeleteGroupFromDevice(final String userProfile) {
        JSONObject json;
        try {
            json = new JSONObject(userProfile);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
            json = null;
        }
        Socket socket = this.socket;
        if (socket != null) {
            socket.emit("deleteGroupFromDevice", json, (Ack) response -> onDeleteGroupFromDeviceAck(userProfile, response));
        }
    }

    private void onUserToUserReceivedAck(String chatId, String response) {
        try {
            jh.c_2.c().m(new ChatEventMessage("onUserToUserReceivedAcknowledgement", chatId));
            broadcastEvent("onUserToUserReceivedAcknowledgement", null, chatId);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Creates a single-thread executor for each call. shutdown lets the queued task finish and
     * releases the thread afterwards.
     */
    private void queueEventAsync(String eventType, String chatId, String messageId, String from) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> queueEvent(eventType, chatId, messageId, from));
        executor.shutdown();
    }

    private void emitEvent(String eventName, JSONObject data) {
        Socket socket = this.socket;
        if (socket != null) {
            socket.emit(eventName, data);
        }
    }

    private void onLogoutAck(Object[] response) {
        AppLog.logInfo("getmymessage", "logout ack : " + response[0].toString());
    }

    private void emitReopenServiceRequest(final String userProfile) {
        String eventName = "reopenServiceRequest";
        JSONObject json;
        try {
            json = new JSONObject(userProfile);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
            json = null;
        }
        // Unlike the other emitters, this one uses the socket field without a null check.
        socket.emit(eventName, json, (Ack) response -> onReopenServiceRequest(userProfile, response));
    }

    private void emitCustomerChatHistory(final String userProfile) {
        AppLog.logInfo("getmymessage", "getCustomerChatHistory : " + userProfile);
        String eventName = "getCustomerChatHistory";
        JSONObject json = null;
        try {
            json = new JSONObject(userProfile);
            // Adds includemillisec = 1 to the history request. If the profile fails to parse, json
            // stays null and is emitted as null.
            json.put("includemillisec", 1);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        Socket socket = this.socket;
        if (socket == null) return;
        socket.emit(eventName, json, (Ack) response -> onCustomerChatHistoryAck(response));
    }

    /**
     * Sets the shared static flag. Nothing shown here sets it back to false.
     */
    private static void markConnected(Object[] args) {
        connected = true;
    }

    private void emitResetMessageCount(final String userProfile) {
        String eventName = "resetMessageCount";
        JSONObject json;
        try {
            json = new JSONObject(userProfile);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
            json = null;
        }
        Socket socket = this.socket;
        if (socket != null)
            socket.emit(eventName, json, (Ack) response -> onResetMessageCountAck(response));
    }
}
