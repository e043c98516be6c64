package com.elrevio.messageboxcore.backgroundprocesses;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.elrevio.messageboxcore.apis_new.modules.checklist.image_upload.CHeckListImageUploadResponse;
import com.elrevio.messageboxcore.db.db_methods.ChecklistDbManager;
import com.elrevio.messageboxcore.db.db_methods.HousekeepingDao;
import com.elrevio.messageboxcore.db.model.AttachmentInfo;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;

import io.socket.client.Socket;
import io.socket.client.b_2;
import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import pf.a_2;

import api.ApiClient;
import app.event.bus.CountWrapper;
import app.event.bus.ListWrapper;
import app.api.ApiListener;
import app.chatevents.ChatDetail;
import events.AgentChatEvent;
import image.ImageCompressor;
import messages.MessageTarget;
import app.provider.DbUris;
import app.events.RoomStatusEvent;
import app.chat.sync.ChatStatusUpdateTask;
import app.chat.sync.MessageBoxStore;
import app.util.AppLog;
import app.util.NotificationHelper;
import app.util.StringUtils;

public class GMMChatService extends Service {

    Handler handler;
    private Context context;
    private NotificationHelper broadcaster;
    private final String logTag;
    private final a_2.a_3 connectListener;
    private final a_2.a_3 blockUserListener;
    private final a_2.a_3 connectErrorListener;
    private final a_2.a_3 disconnectListener;
    private final a_2.a_3 userDeletedListener;
    private final a_2.a_3 newLoginListener;
    private final a_2.a_3 addedToChatGroupListener;
    private final a_2.a_3 newInternalUserListener;
    private final a_2.a_3 serviceRequestCompletedByAgentListener;
    private final a_2.a_3 butlerToAgentListener;
    private final a_2.a_3 customerToAgentListener;
    private final a_2.a_3 notifyServiceRequestCompletedListener;
    private final a_2.a_3 chatGroupDeletedListener;
    private final a_2.a_3 refreshContactsListener;
    private final a_2.a_3 userToUserReceivedAcknowledgementListener;
    private final a_2.a_3 userToGroupReceivedAcknowledgementListener;
    private final a_2.a_3 serviceRequestClosedListener;
    private final a_2.a_3 removeRequestNotificationListener;
    private final a_2.a_3 serviceRequestAcceptedListener;
    public final a_2.a_3 notifyDeferredRequestListener;
    public final a_2.a_3 removeScheduledRequestListener;
    public final a_2.a_3 deferredRequestDeletedListener;
    private final a_2.a_3 newServiceRoomListener;
    private final a_2.a_3 deleteServiceRoomListener;
    private final a_2.a_3 sendLoginRequestListener;
    private final a_2.a_3 broadcastToGroupListener;
    private final a_2.a_3 notifyOtherAgentsListener;
    private final a_2.a_3 newRequestNotificationListener;
    private final a_2.a_3 userToGroupListener;
    private final a_2.a_3 agentToButlerListener;
    private final a_2.a_3 requestChatToSupervisorListener;
    private final a_2.a_3 userToUserListener;
    private final a_2.a_3 newServiceCategoryListener;
    private final a_2.a_3 editServiceCategoryListener;
    private final a_2.a_3 newServiceAreaListener;
    private final a_2.a_3 editServiceAreaListener;
    private final a_2.a_3 newServiceStandardListener;
    private final a_2.a_3 editServiceStandardListener;
    private final a_2.a_3 deleteServiceStandardListener;
    private final a_2.a_3 agentChatListener;
    private final a_2.a_3 guestChatListener;
    private final a_2.a_3 notifyGuestCheckinListener;
    private final a_2.a_3 newLiteNotificationListener;
    private final a_2.a_3 agentLoggedOutListener;
    private final a_2.a_3 notifyHKRoomsListener;
    private final a_2.a_3 updateHKConsumptionListener;
    private final a_2.a_3 serviceRequestUpdateListener;
    private final a_2.a_3 chatAllReadAcknowledgementListener;
    private final a_2.a_3 chatAllDeliveredAcknowledgementListener;
    private final a_2.a_3 chatReadAcknowledgementListener;
    private final a_2.a_3 deviceTokenExpiredListener;
    private final a_2.a_3 deleteServiceCategoryListener;
    String appName;
    b_2.a_2 socketOptions;
    private Socket socket;

    /**
     * Uploads one checklist image and, on any outcome, moves on to the next queued one. On success
     * the local record is rewritten with the server URL. On failure its send flag is reset so a
     * later pass retries it.
     */
    private void uploadPendingImage(String filePathCompressed, AttachmentInfo attachmentInfo) {

        File file;
        // When compression gave no path, the original file at the record's type field is uploaded
        // instead.
        if (filePathCompressed == null) {
            file = new File(attachmentInfo.getType());
        } else {
            file = new File(filePathCompressed);
        }

        try {

            // The request object doubles as the record key. The callbacks read requestId,
            // detail_id, actual_path and option_id back from it to find the database row, so these
            // keys must stay in step with the reads below.
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("requestId", attachmentInfo.getTitle());
            jsonObject.put("chatId", attachmentInfo.getUrl());
            jsonObject.put("fileName", attachmentInfo.getSize());
            jsonObject.put("actual_path", attachmentInfo.getType());
            jsonObject.put("detail_id", attachmentInfo.getPath());
            // option_id is left out rather than stored as null. The callbacks test
            // has("option_id") and pass null when it is absent.
            if (attachmentInfo.getMimeType() != null) {
                jsonObject.put("option_id", attachmentInfo.getMimeType());
            }
            // Size is taken from the file actually sent, the compressed one when compression
            // succeeded. It is later stored as the image size on success.
            jsonObject.put("imageSize", file.length());

            ApiClient.getInstance(context).uploadFile(203, jsonObject, file, new ApiListener() {
                @Override
                public void onResponse(final int requestId, JSONObject requestObject,
                                       JSONObject responseObject) {
                    // Only request code 203 is handled here; every other code is ignored by all
                    // callbacks.
                    if (requestId == 203) {

                        CHeckListImageUploadResponse imageUploadResponse =
                                new Gson().fromJson(responseObject.toString(), CHeckListImageUploadResponse.class);

                        // A status other than "success" neither resets the send flag nor calls
                        // sendNextPendingImage. The record stays marked as sent and the queue
                        // stops until something else calls sendNextPendingImage again.
                        if (imageUploadResponse.getStatus().equalsIgnoreCase("success")) {
                            try {
                                // The row is deleted before its details are updated, both keyed by
                                // the same request, detail, path and option values.
                                ChecklistDbManager.getInstance(context).deleteImage
                                        (requestObject.getString("requestId"),
                                                requestObject.getString("detail_id"),
                                                requestObject.getString("actual_path"),
                                                requestObject.has("option_id") ?
                                                        requestObject.getString("option_id") :
                                                        null);

                                ChecklistDbManager.getInstance(context).updateImageDetails
                                        (requestObject.getString("requestId"),
                                                requestObject.getString("detail_id"),
                                                requestObject.getString("actual_path"),
                                                requestObject.getString("fileName"),
                                                imageUploadResponse.getResult().getData().getUrl(),
                                                requestObject.getString("imageSize"),
                                                requestObject.has("option_id") ?
                                                        requestObject.getString("option_id") :
                                                        null);

                                // Chaining here keeps uploads strictly one at a time. The next
                                // image is only picked after this one has finished.
                                sendNextPendingImage();

                            } catch (JSONException e) {
                                AppLog.logDebug("JSONException", e.getMessage());
                            }
                        }

                    }
                }

                @Override
                public void onNetworkError(int i, JSONObject jsonObject) {
                    // The error, auth and timeout callbacks below repeat this pattern. The flag is
                    // reset only when the request object came back; the queue advances even when
                    // it did not.
                    if (i == 203) {
                        if (jsonObject != null) {
                            try {
                                ChecklistDbManager.getInstance(context).resetImageSendStatus
                                        (jsonObject.getString("requestId"),
                                                jsonObject.getString("detail_id"),
                                                jsonObject.getString("actual_path"),
                                                jsonObject.has("option_id") ?
                                                        jsonObject.getString("option_id") :
                                                        null);
                            } catch (JSONException e) {
                                AppLog.logDebug("JSONException", e.getMessage());
                            }
                        }
                        // If the reset failed or was skipped, the same record stays marked as
                        // sent, so the next call picks a different pending image.
                        sendNextPendingImage();
                    }
                }

                @Override
                public void onErrorResponse(int i, JSONObject jsonObject, int i1, String s) {
                    if (i == 203) {
                        if (jsonObject != null) {
                            try {
                                ChecklistDbManager.getInstance(context).resetImageSendStatus
                                        (jsonObject.getString("requestId"),
                                                jsonObject.getString("detail_id"),
                                                jsonObject.getString("actual_path"),
                                                jsonObject.has("option_id") ?
                                                        jsonObject.getString("option_id") :
                                                        null);
                            } catch (JSONException e) {
                                AppLog.logDebug("JSONException", e.getMessage());
                            }
                        }
                        sendNextPendingImage();
                    }
                }

                @Override
                public void onAuthError(int i, JSONObject jsonObject, int i1, String s) {
                    if (i == 203) {
                        if (jsonObject != null) {
                            try {
                                ChecklistDbManager.getInstance(context).resetImageSendStatus
                                        (jsonObject.getString("requestId"),
                                                jsonObject.getString("detail_id"),
                                                jsonObject.getString("actual_path"),
                                                jsonObject.has("option_id") ?
                                                        jsonObject.getString("option_id") :
                                                        null);
                            } catch (JSONException e) {
                                AppLog.logDebug("JSONException", e.getMessage());
                            }
                        }
                        sendNextPendingImage();
                    }
                }

                @Override
                public void onTimeout(int i, JSONObject jsonObject) {
                    if (i == 203) {
                        if (jsonObject != null) {
                            try {
                                ChecklistDbManager.getInstance(context).resetImageSendStatus
                                        (jsonObject.getString("requestId"),
                                                jsonObject.getString("detail_id"),
                                                jsonObject.getString("actual_path"),
                                                jsonObject.has("option_id") ?
                                                        jsonObject.getString("option_id") :
                                                        null);
                            } catch (JSONException e) {
                                AppLog.logDebug("JSONException", e.getMessage());
                            }
                        }
                        sendNextPendingImage();
                    }
                }
            });

        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
    }

    /**
     * A parse failure leaves the event, message id and chat id null, and they are still relayed as
     * null.
     */
    private void handleImageErrorEvent(String justDetailIdchange) {
        String messageId = null;
        String eventname = null;
        String chatid = null;
        try {
            JSONObject object = new JSONObject(justDetailIdchange);
            eventname = object.getString("event");
            messageId = object.getString("messageid");
            chatid = object.getString("chatid");
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        AppLog.logInfo("imageerror", messageId + "&&" + justDetailIdchange);
        relayChatEvent(eventname, justDetailIdchange, chatid, messageId);
        // -1 is passed on after every image error event, whatever the payload held.
        runOnBackgroundThread(-1);
    }

    private void onGuestCheckIn(Object[] args) {

        AppLog.logInfo("getmymessage", "onGuestCheckIn : " + args[0].toString());

        try {
            // A new single-thread executor is created per check-in event and never shut down. Each
            // event runs handleGuestCheckIn off the socket thread.
            ExecutorService ex = Executors.newSingleThreadExecutor();
            ex.execute(() -> handleGuestCheckIn(args));
        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }

    }

    /**
     * When parsing fails, the raw message is still relayed as userToGroup with null chat and
     * message ids.
     */
    private void forwardUserToGroup(String messageobject) {
        String chatid = null;
        String messageid = null;
        try {
            JSONObject object = new JSONObject(messageobject);
            messageid = object.getString("messageid");
            chatid = object.getString("chatid");
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        relayChatEvent("userToGroup", messageobject, chatid, messageid);
    }

    private void onSocketError() {
        try {
            broadcastEvent("socketerror", null, "socker Error");
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void onNewLiteNotification(Object[] args) {

        AppLog.logInfo("getmymessage", "onNewLiteNotification : " + args[0].toString());

        try {
            try {
                // The event is only built and posted when the bus has a subscriber for
                // AgentChatEvent, so nothing is queued with no listener.
                if (jh.c_2.c().g(AgentChatEvent.class)) {
                    jh.c_2.c().m(new AgentChatEvent("newLiteNotification",
                            new JSONObject(args[0].toString())));
                }
            } catch (JSONException e) {
                AppLog.logDebug("JSONException", e.getMessage());
            }
        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }

    }

    /**
     * An unparsable ack is emitted as a null object. There is no null check on socket here, unlike
     * the other emit helpers.
     */
    private void emitUserToGroupReceived(String ack) {
        JSONObject object = null;
        try {
            object = new JSONObject(ack);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        socket.a("userToGroupReceived", object);
    }

    /**
     * A static entry point that only forwards every argument unchanged to dispatchMessage on the
     * given instance.
     */
    public static void forwardChatEvent(GMMChatService service,String eventName,String fallbackId,JSONObject payload,String[] recipientField,String senderField,String groupField,String profileField,String contentField,String titleField,String typeField,String actionField,String timeField){
        service.dispatchMessage(eventName,fallbackId,payload,recipientField,senderField,groupField,profileField,contentField,titleField,typeField,actionField,timeField);
    }

    /**
     * Capitalises the first letter of each space-separated word and joins the words with single
     * spaces. For example, "front desk" becomes "Front Desk". Two spaces in a row give an empty
     * word, and indexing it throws, so the input is returned unchanged.
     */
    private String toTitleCase(String input) {
        StringBuilder titleCase = new StringBuilder();
        try {
            String[] stringList = input.split(" ");
            for (String x : stringList) {
                char[] stringArray = x.trim().toCharArray();
                stringArray[0] = Character.toUpperCase(stringArray[0]);
                x = new String(stringArray);
                titleCase.append(x).append(" ");
            }
        } catch (Exception e) {
            return input;
        }
        return titleCase.toString().trim();
    }

    /**
     * Unlike forwardUserToUser, nothing is relayed when the payload cannot be parsed.
     */
    private void initiateUserToUser(String messageobject) {
        try {
            JSONObject object = new JSONObject(messageobject);
            String messageId = object.getString("messageid");
            relayChatEvent("initiateUserToUser", messageobject, object.getString("chatid"), messageId);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
    }

    private void onAgentLoggedOut(Object[] args) {

        AppLog.logInfo("getmymessage", "agentLoggedOut : " + args[0].toString());

        try {
            try {
                if (jh.c_2.c().g(AgentChatEvent.class)) {
                    jh.c_2.c().m(new AgentChatEvent("agentLoggedOut",
                            new JSONObject(args[0].toString())));
                }
            } catch (JSONException e) {
                AppLog.logDebug("JSONException", e.getMessage());
            }
        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }

    }

    private void forwardUserToUser(String messageobject) {
        String chatId = null;
        String messageId = null;
        try {
            JSONObject object = new JSONObject(messageobject);
            messageId = object.getString("messageid");
            chatId = object.getString("chatid");
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        relayChatEvent("userToUser", messageobject, chatId, messageId);
    }

    /**
     * The stored row is deleted first, whether or not the payload parses.
     */
    private void acknowledgeChatAllRead(int dbKey, String payloadJson, String defaultEvent) {
        MessageBoxStore.create(context).deleteByRowId(context, dbKey);
        // The broadcast uses the payload's own eventname when present. handleSendMessageResult
        // always gets defaultEvent.
        String eventname = defaultEvent;
        try {
            JSONObject object = new JSONObject(payloadJson);
            if (object.has("eventname")) {
                eventname = object.getString("eventname");
            }
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        handleSendMessageResult(payloadJson, "{result:0}", defaultEvent);

        try {
            broadcastEvent(eventname, payloadJson, "{result:0}");
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void initiateUserToGroup(String messageobject) {
        try {
            JSONObject object = new JSONObject(messageobject);
            String messageId = object.getString("messageid");
            relayChatEvent("initiateUserToGroup", messageobject, object.getString("chatid"), messageId);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
    }

    private void onNotifyHKRoom(Object[] args) {

        AppLog.logInfo("getmymessage", "onNotifyHKRoom : " + args[0].toString());

        try {

            // The room status is saved to the database before the bus is notified, so subscribers
            // that read the database see the new status.
            JSONObject data = new JSONObject(args[0].toString());
            RoomStatusEvent roomStatusEvent = new Gson().fromJson(data.toString(),
                    RoomStatusEvent.class);
            HousekeepingDao.getInstance(context).saveRoomStatus(roomStatusEvent);
            if (jh.c_2.c().g(ListWrapper.class)) {
                ListWrapper listWrapper = new ListWrapper(roomStatusEvent);
                jh.c_2.c().m(listWrapper);
            }

        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }

    }

    /**
     * Emitting is skipped when there is no socket yet; an unparsable message is sent as null.
     */
    private void emitUserToUserMessageViewed(String message) {
        JSONObject object = null;
        try {
            object = new JSONObject(message);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        if (socket != null)
            socket.a("userToUserMessageViewed", object);
    }

    private void broadcastAddContactAck(String description, Object[] args) {
        try {
            AppLog.logInfo("getmymessage", "addContact ack : " + args[0].toString());
            Intent intent = new Intent();
            intent.setAction("getmymessage");
            intent.putExtra("type", "addContact");
            intent.putExtra("response", args[0].toString());
            intent.putExtra("contacDetails", description);
            // The package is restricted so only that app receives the broadcast.
            intent.setPackage("com.caltebex.android");
            sendBroadcast(intent);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    private void onRequestUpdate(Object[] args) {

        AppLog.logInfo("getmymessage", "onRequestUpdate : " + args[0].toString());

        try {

            JSONObject data = new JSONObject(args[0].toString());
            ChatDetail chatDetail = new Gson().fromJson(data.toString(), ChatDetail.class);


            // The approval status goes to a different table and column depending on the user
            // group. Both are matched on request_id.
            if (AppPreferences2.getInstance(context).isUserGroup3()) {
                ContentValues values = new ContentValues();
                values.put("request_approval_status",
                        chatDetail.getParkApprovalStatus());
                context.getContentResolver().update(DbUris.requestApprovalUri, values,
                        "request_id=?", new String[]{chatDetail.getRequestId()});
            } else {

                ContentValues values = new ContentValues();
                values.put("dummy_eleven", chatDetail.getParkApprovalStatus());
                context.getContentResolver().update(DbUris.dummyElevenUri, values,
                        "request_id=?", new String[]{chatDetail.getRequestId()});
            }


            if (jh.c_2.c().g(CountWrapper.class)) {
                CountWrapper chatDetailCountWrapper =
                        new CountWrapper(chatDetail);
                jh.c_2.c().m(chatDetailCountWrapper);
            }

        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }

    }

    private void emitUserToUserReceived(String ack) {
        JSONObject object = null;
        try {
            object = new JSONObject(ack);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        AppLog.logInfo("getmymessage", "onUserToUserReceived serice 2 : " + object);
        if (socket != null)
            socket.a("userToUserReceived", object);
    }

    private void logAgentToButlerAck(Object[] args) {
        AppLog.logWarning("getmymessage", "agentToButler ack : " + args[0].toString());
    }

    /**
     * The arguments are handed straight to resetSessionState.
     */
    private void relayOsEvent(Object[] args) {
        resetSessionState(args);
    }

    private void emitUserToUserReceivedAboutLogin(String ack) {
        JSONObject object = null;
        try {
            object = new JSONObject(ack);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        AppLog.logInfo("getmymessage", "userToUserReceivedAboutLogin serice 2 : " + object);
        if (socket != null)
            socket.a("userToUserReceivedAboutLogin", object);
    }

    private void rerouteRequestAck(String description, Object[] args) {
        AppLog.logWarning("getmymessage", "rerouteRequestToButler : ack" + args[0].toString());
        try {

            broadcastEvent("agentToButler", description, "{status:success}");

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * The eventname from the task callback is not used; the broadcast always carries
     * ONAddedToChatGroup with the raw ack.
     */
    private void onAddedToChatGroupAck(Object[] args, String eventname) {

        broadcastEvent("ONAddedToChatGroup", null, args[0].toString());

    }

    private void logAgentToButlerAssignAck(Object[] args) {
        AppLog.logWarning("getmymessage", "agentToButlerAssign ack : " + args[0].toString());
    }

    private void handleUserToUserReceived(Object[] args) {

        // It stays empty if parsing fails, and the received event is still sent with the empty id.
        String messageId = "";

        try {

            final JSONObject data = new JSONObject(args[0].toString());
            messageId = data.getString("messageid");

            // Runs the group add-or-update as a task. When it finishes, the added-to-group ack is
            // broadcast.
            new ChatStatusUpdateTask(context, "addOrUpdateGroup", data,
                    eventname -> onAddedToChatGroupAck(args, eventname)).execute();

        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }
        try {
            sendEventForMessage("userToUserReceived", new MessageTarget("", messageId));
        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }


    }

    // Takes the first queued checklist image, marks it as being sent, scales it and uploads it.
    public void sendNextPendingImage() {
        AttachmentInfo firstPendingRecord = ChecklistDbManager.getInstance(context).
                getFirstPendingImage();
        // There is nothing to send when the queue is empty, when the record has no title or when
        // its error code is 1. The chain of uploads stops here.
        if (firstPendingRecord == null) {
        } else if (StringUtils.isEmptyOrNull(firstPendingRecord.getTitle())) {
        } else if (firstPendingRecord.getErrorCode() == 1) {
        } else {

            // Marked as sent before loading, so a second call while this one is in flight moves on
            // to a different record.
            ChecklistDbManager.getInstance(context).markImageSent(firstPendingRecord.getTitle(),
                    firstPendingRecord.getPath(), firstPendingRecord.getType(),
                    firstPendingRecord.getMimeType());

            // The image at the record's type field is decoded as a bitmap bounded to 960 by 1280
            // before compression.
            com.bumptech.glide.b_2.t(context).m().
                    I0(Uri.parse(firstPendingRecord.getType())).b0(960, 1280).k().
                    D0(new v1.c_2() {
                        @Override
                        public void d(Object resource, w1.b_2 transition) {
                            onBitmapReady((Bitmap) resource, transition);
                        }

                        @Override
                        public void f(Drawable placeholder) {

                        }


                        public void onBitmapReady(Bitmap bitmap, w1.b_2 transition) {
                            ImageCompressor compressor = new ImageCompressor(context);
                            // The compressor gets the original path, the record's size field and
                            // the decoded bitmap. A null result makes the upload use the original
                            // file.
                            String filePathCompressed = compressor.compress
                                    (getApplicationContext(), firstPendingRecord.getType(),
                                            firstPendingRecord.getSize(), bitmap);
                            uploadPendingImage(filePathCompressed, firstPendingRecord);
                        }
                    });
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Null means the service cannot be bound; it is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;

        broadcaster = new NotificationHelper(this);
        // A handler on the main looper, so posted work runs on the UI thread whatever thread posts
        // it.
        handler = new Handler(Looper.getMainLooper());


    }


    @Override
    public void onDestroy() {
        // Without a socket there is nothing to disconnect or detach.
        if (socket != null) {
            // The socket is disconnected before the listeners are removed. No events are delivered
            // after that, and the listeners are dropped so they no longer hold the service.
            socket.C();
            socket.e("sendLoginRequest", sendLoginRequestListener);
            socket.e("userToUser", userToUserListener);
            socket.e("agentToButler", agentToButlerListener);
            socket.e("userToGroup", userToGroupListener);
            socket.e("newRequestNotification", newRequestNotificationListener);
            socket.e("serviceRequestAccepted", serviceRequestAcceptedListener);
            socket.e("removeRequestNotification", removeRequestNotificationListener);
            socket.e("broadcastToGroup", broadcastToGroupListener);
            socket.e("serviceRequestClosed", serviceRequestClosedListener);
            socket.e("userToUserReceivedAcknowledgement", userToUserReceivedAcknowledgementListener);
            socket.e("userToGroupReceivedAcknowledgement", userToGroupReceivedAcknowledgementListener);
            socket.e("refreshContacts", refreshContactsListener);
            socket.e("chatGroupDeleted", chatGroupDeletedListener);
            socket.e("newInternalUser", newInternalUserListener);
            socket.e("blockUser", blockUserListener);
            socket.e("userDeleted", userDeletedListener);
            socket.e("newLogin", newLoginListener);
            socket.e("addedToChatGroup", addedToChatGroupListener);
            socket.e("serviceRequestCompletedByAgent", serviceRequestCompletedByAgentListener);
            socket.e("notifyOtherAgents", notifyOtherAgentsListener);
            socket.e("butlerToAgent", butlerToAgentListener);
            socket.e("customerToAgent", customerToAgentListener);
            socket.e("notifyServiceRequestCompleted", notifyServiceRequestCompletedListener);
            socket.e("requestChatToSupervisor", requestChatToSupervisorListener);
            socket.e("newServiceRoom", newServiceRoomListener);
            socket.e("deleteServiceRoom", deleteServiceRoomListener);
            // editServiceRoom shares the listener used for newServiceRoom, so both events go
            // through the same handling.
            socket.e("editServiceRoom", newServiceRoomListener);
            socket.e("notifyDeferredRequest", notifyDeferredRequestListener);
            socket.e("removeScheduledRequest", removeScheduledRequestListener);
            socket.e("onDeferredRequestDeleted", deferredRequestDeletedListener);
            socket.e("newServiceCategory", newServiceCategoryListener);
            socket.e("editServiceCategory", editServiceCategoryListener);
            socket.e("newServiceArea", newServiceAreaListener);
            socket.e("editServiceArea", editServiceAreaListener);
            socket.e("newServiceStandard", newServiceStandardListener);
            socket.e("editServiceStandard", editServiceStandardListener);
            socket.e("deleteServiceCategory", deleteServiceCategoryListener);
            socket.e("deleteServiceStandard", deleteServiceStandardListener);
            socket.e("notifyHKRooms", notifyHKRoomsListener);
            socket.e("updateHKConsumption", updateHKConsumptionListener);
            socket.e("deviceTokenExpired", deviceTokenExpiredListener);
            socket.e("serviceRequestUpdate", serviceRequestUpdateListener);
            socket.e("chatReadAcknowledgement", chatReadAcknowledgementListener);
            socket.e("chatAllReadAcknowledgement", chatAllReadAcknowledgementListener);
            socket.e("chatAllDeliveredAcknowledgement", chatAllDeliveredAcknowledgementListener);
            socket.e("guestChat", guestChatListener);
            socket.e("notifyGuestCheckin", notifyGuestCheckinListener);
            socket.e("agentChat", agentChatListener);
            socket.e("newLiteNotification", newLiteNotificationListener);
            socket.e("agentLoggedOut", agentLoggedOutListener);
            socket.e("connect", connectListener);
            socket.e("connect_error", connectErrorListener);
            socket.e("disconnect", disconnectListener);


        }
        super.onDestroy();

    }


}
