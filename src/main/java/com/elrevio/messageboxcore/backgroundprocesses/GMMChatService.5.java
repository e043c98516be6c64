package com.elrevio.messageboxcore.backgroundprocesses;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.elrevio.messageboxcore.preferences.SecurePreferences;

import database.DbQuery;
import events.SocketEvents;
import io.socket.client.Ack;
import io.socket.client.Socket;
import java.security.SecureRandom;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import app.provider.DbUris;
import app.chat.sync.ChatStatusUpdateTask;
import app.chat.sync.MessageBoxStore;
import sync.UserToUserMessageTask;
import app.util.AppLog;
import app.util.Base64Utils;
import app.util.DateTimeUtils;
import app.util.NotificationHelper;
import app.util.StringUtils;
import app.util.WindowPreferences;

/**
 * Background service that holds the chat socket, turns incoming socket events into content
 * provider writes, and answers with receipts.
 */
public class GMMChatService extends Service {

    public static boolean connected;
    private Context context;
    private NotificationHelper broadcaster;
    private final String logTag;
    private final SocketEvents.Listener connectListener;
    private final SocketEvents.Listener disconnectListener;
    private final SocketEvents.Listener connectErrorListener;
    private final SocketEvents.Listener userToUserListener;
    private final SocketEvents.Listener broadcastToGroupListener;
    private final SocketEvents.Listener notifyOtherAgentsListener;
    private final SocketEvents.Listener userToGroupListener;
    private final SocketEvents.Listener agentToButlerListener;
    private final SocketEvents.Listener requestChatToSupervisorListener;
    private final SocketEvents.Listener sessionResetListener;
    private final SocketEvents.Listener reconnectListener;
    String currentChatId;
    String currentUserId;
    private Socket socket;

    private void handleRequestAccepted(String data) {
        String userId, acceptedUserId, acceptTime, updatetime;
        try {
            if (data != null) {
                JSONObject jsonObject = new JSONObject(data);
                // accepteduserid is read as an int and then turned into text, e.g. 42 becomes
                // "42", so it can be compared with the stored user id string.
                acceptedUserId = String.valueOf(jsonObject.getInt("accepteduserid"));
                String requestId = jsonObject.getString("requestid");
                String msgId = jsonObject.getString("messageid");
                userId = jsonObject.getString("userid");
                acceptTime = "";
                if (jsonObject.has("accepttime")) {
                    acceptTime = jsonObject.getString("accepttime");
                }

                // Nothing is updated or deleted while the local user id is unknown, but the
                // receipt below is still emitted.
                if (AppPreferences2.getInstance(context).getUserId() != null) {
                    // The accepting user marks the request accepted (1) and read; every other user
                    // drops the request row, since someone else took it.
                    if (AppPreferences2.getInstance(context).getUserId().equals(acceptedUserId)) {
                        ContentValues args = new ContentValues();
                        args.put("request_accepted", 1);
                        args.put("request_dummy_three", acceptTime);
                        updatetime = acceptTime;
                        args.put("request_dummy_three", updatetime);
                        args.put("request_read_unread", "Read");
                        new ChatStatusUpdateTask(context, "update_butler_request", args, result -> notifyServiceRequestAccepted(data, result)).execute(requestId);
                    } else {
                        // another user accepted the request, so it is removed here
                        DbQuery dbQueryDelete = new DbQuery(DbUris.BUTLER_REQUESTS_URI, "request_id=?", new String[]{requestId});


                        new ChatStatusUpdateTask(context, "delete_record", dbQueryDelete, result -> handleServiceRequestAccepted(result)).execute();

                    }

                }

                // The receipt is sent on both branches. A failure here is logged alone and does
                // not undo the database task already started.
                try {
                    JSONObject messageReceived = new JSONObject();
                    messageReceived.putOpt("messageId", msgId);
                    messageReceived.putOpt("userId", AppPreferences2.getInstance(context).getUserId());
                    messageReceived.putOpt("targetUserId", userId);
                    socket.emit("userToUserReceived", messageReceived);
                } catch (Exception e) {
                    AppLog.error("Exception", e.getMessage());
                }
            }
        } catch (Exception e) {
            AppLog.error("Exception", e.getMessage());
        }
    }

    private void onBroadcastToGroup(Object[] args) {
        AppLog.info("getmymessage", "onBroadcastToGroup : " + args[0].toString());
        handleBroadcastToGroup(args[0].toString());
    }

    private void saveChatMessage(String chatId, String groupId, String groupName, String groupType, String chatmsg, String chatType, String status) {
        String[] queryArgs = {chatId};
        Cursor cursor = context.getContentResolver().query(DbUris.CHATS_URI, null, "chat_id=?", queryArgs, null);
        int unreadCount = 0;
        int msgcount = 0;

        // A null group type is stored as PRIVATE, both on the insert path and in the
        // chat_target_group_type column.
        String targetType = groupType == null ? "PRIVATE" : groupType;

        // A null cursor from the provider throws NullPointerException here, and nothing in this
        // method catches it.
        Objects.requireNonNull(cursor);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            unreadCount = cursor.getInt(cursor.getColumnIndexOrThrow("unread_count"));
            msgcount = cursor.getInt(cursor.getColumnIndexOrThrow("msg_count"));
        }
        cursor.close();
        ContentValues args = new ContentValues();
        args.put("chat_status", status);
        args.put("chat_read_unread", "UnRead");
        args.put("chat_content", chatmsg);
        args.put("chat_time", DateTimeUtils.getCurrentDateTime());
        ++unreadCount;
        args.put("unread_count", unreadCount);
        ++msgcount;
        args.put("msg_count", msgcount);
        // Update first and insert only when no chat row matched, so an existing chat keeps its
        // metadata and just gets new content, time and incremented counts.
        int rowsUpdated = context.getContentResolver().update(DbUris.CHATS_URI, args, "chat_id=?", queryArgs);
        // no existing chat row: create a new one
        if (rowsUpdated <= 0) {
            args.put("chat_status", status);
            args.put("chat_id", chatId);
            args.put("chat_type", chatType);
            args.put("chat_target_group_id", groupId);
            args.put("chat_target_group_name", groupName);
            args.put("chat_target_group_type", targetType);
            args.put("unread_count", 1);
            args.put("msg_count", 1);
            // nextInt(34) yields 0 to 33, and only 33 exceeds 32, so 33 % 32 = 1. The stored
            // color_code therefore always lies in 0..32, with 1 picked twice as often as the
            // others.
            int rnd = new SecureRandom().nextInt(34);
            int colorCode = rnd > 32 ? rnd % 32 : rnd;
            args.put("color_code", colorCode);
            context.getContentResolver().insert(DbUris.CHATS_URI, args);
        }
        args.clear();
    }

    private void handleRequestRejected(String data) {
        String userId, requestId;
        try {
            if (!StringUtils.isEmptyOrNull(data)) {
                JSONObject jsonObject = new JSONObject(data);
                userId = jsonObject.getString("messageid");
                requestId = jsonObject.getString("requestid");
                // Group 3 users keep requests in the butler table; all other users keep them in
                // the review table.
                if (AppPreferences2.getInstance(context).isUserGroup3()) {
                    DbQuery dbQueryDelete = new DbQuery(DbUris.BUTLER_REQUESTS_URI, "request_id=?", new String[]{requestId});

                    new ChatStatusUpdateTask(context, "delete_record", dbQueryDelete, result -> notifyServiceRequestClosed(data, result)).execute();
                } else {
                    DbQuery dbQueryDelete = new DbQuery(DbUris.REVIEW_REQUESTS_URI, "request_id=?", new String[]{requestId});

                    new ChatStatusUpdateTask(context, "delete_record", dbQueryDelete, result -> handleServiceRequestClosed(data, result)).execute();

                }
                // The receipt carries no targetUserId, unlike the accepted case.
                try {
                    JSONObject messageReceived = new JSONObject();
                    messageReceived.putOpt("messageId", userId);
                    messageReceived.putOpt("userId", AppPreferences2.getInstance(context).getUserId());
                    socket.emit("userToUserReceived", messageReceived);
                } catch (Exception e) {
                    AppLog.error("Exception", e.getMessage());
                }
            }
        } catch (Exception e) {
            AppLog.error("Exception", e.getMessage());
        }
    }

    private void onNotifyOtherAgents(Object[] args) {
        AppLog.info("getmymessage", "onNotifyOtherAgents : " + args[0].toString());
        handleNotifyOtherAgents(args[0].toString());
        // The watcher refresh flag is set after the event is handled, whether or not handling
        // succeeded.
        AppPreferences2.getInstance(context).setWatcherRefreshRequired(true);
    }

    private void saveClosedChat(String chatId, String chat_context, String userName, String FirstName, String LastName, String targetUserId) {
        String[] queryArgs = {chatId};
        Cursor cursor = context.getContentResolver().query(DbUris.CHATS_URI, null, "chat_id=?", queryArgs, null);

        int unreadCount = 0;
        int msgcount = 0;

        Objects.requireNonNull(cursor);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            unreadCount = cursor.getInt(cursor.getColumnIndexOrThrow("unread_count"));
            msgcount = cursor.getInt(cursor.getColumnIndexOrThrow("msg_count"));
        }
        cursor.close();

        ContentValues args = new ContentValues();
        args.put("chat_read_unread", "UnRead");
        args.put("chat_content", chat_context);
        args.put("chat_time", DateTimeUtils.getCurrentDateTime());

        ++unreadCount;
        args.put("unread_count", unreadCount);
        ++msgcount;
        args.put("msg_count", msgcount);
        // Counts read above become the new values, e.g. unread 3 and msg 10 are stored as 4 and
        // 11; a missing row leaves both at 0 and they are reset to 1 on insert.
        int rowsUpdated = context.getContentResolver().update(DbUris.CHATS_URI, args, "chat_id=?", queryArgs);
        // no existing chat row: create a new one with the sender's profile picture
        if (rowsUpdated <= 0) {
            args.put("chat_status", "Closed");
            args.put("chat_id", chatId);
            args.put("chat_type", "USER");
            args.put("chat_time", DateTimeUtils.getCurrentDateTime());
            args.put("chat_origin_user_name", userName);
            args.put("chat_origin_user_first_name", FirstName);
            args.put("chat_origin_user_last_name", LastName);
            args.put("chat_dest_user_name", AppPreferences2.getInstance(context).getUsername());
            args.put("chat_target_user_id", targetUserId);
            // These are the literal text "null" and the number -1, not database nulls.
            args.put("chat_category_name", "null");
            args.put("chat_category_id", -1);
            args.put("request_id", "null");
            args.put("unread_count", 1);
            args.put("msg_count", 1);
            // Same color pick as in saveChatMessage: values 0..33 fold to 0..32, with 33 mapped to
            // 1.
            int rnd = new SecureRandom().nextInt(34);
            int colorCode = rnd > 32 ? rnd % 32 : rnd;
            args.put("color_code", colorCode);


            // The sender's profile picture is copied from the contacts table only when a matching
            // contact row exists; otherwise profile_pic is left unset.
            Cursor cursor1 = context.getContentResolver().query(DbUris.CONTACTS_URI, null, "contatcs_id=?", new String[]{targetUserId}, null);
            Objects.requireNonNull(cursor1);
            AppLog.debug("gmm", "mspic" + cursor1.getCount());
            if (cursor1.getCount() > 0) {
                cursor1.moveToFirst();
                String profilePic = cursor1.getString(cursor1.getColumnIndexOrThrow("contatcs_profile_image"));
                args.put("profile_pic", profilePic);
                AppLog.debug("gmm", "mspic" + profilePic);

            }
            cursor1.close();

            context.getContentResolver().insert(DbUris.CHATS_URI, args);
        }
        args.clear();
    }


    private void handleServiceRequestCompleted(String data) {
        AppLog.info("getmymessage", "handleOnServiceRequestCompletedByAgent : " + data);
        String requestId, messageId, description;
        if (data != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                requestId = jsonObject.getString("requestid");
                messageId = jsonObject.getString("messageid");
                description = jsonObject.getString("message");
                ContentValues args = new ContentValues();
                // request_accepted 2 marks completion; 1 is used when a request is accepted.
                args.put("request_accepted", 2);
                args.put("time", DateTimeUtils.getCurrentDateTime());
                args.put("request_read_unread", "Read");
                // The description arrives Base64 encoded and is stored decoded.
                args.put("description", Base64Utils.decode(description));
                if (AppPreferences2.getInstance(context).isUserGroup3()) {
                    new ChatStatusUpdateTask(context, "update_butler_request", args, result -> notifyRequestCompletedByAgent(data, result)).execute(requestId);
                } else {

                    new ChatStatusUpdateTask(context, "update_review_request", args, result -> handleRequestCompletedByAgent(data, result)).execute(requestId);
                }
                JSONObject messageReceived = new JSONObject();
                messageReceived.putOpt("messageId", messageId);
                messageReceived.putOpt("userId", AppPreferences2.getInstance(context).getUserId());
                emitUserEvent("userToUserReceived", messageReceived);
            } catch (Exception e) {
                AppLog.error("Exception", e.getMessage());
            }
        }
    }

    private void handleUserToGroup(Object[] args) {
        AppLog.info("getmymessage", "onUserToGroup : " + args[0].toString());
        handleGroupMessage(args[0].toString());
    }

    private void updateChatImage(String messageId, String chat_img) {
        ContentValues args = new ContentValues();
        args.put("chat_img", chat_img);
        context.getContentResolver().update(DbUris.CHAT_MESSAGES_URI, args, "chat_msg_id=?", new String[]{messageId});
    }

    private void handleUserToUserMessage2(String data) {
        AppLog.debug("getmymessage", "msonUserToUserReceived  " + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            String userID = jsonObject.getString("userid");
            String messageId = jsonObject.getString("messageid");
            String message = Base64Utils.decode(jsonObject.getString("message"));
            String userName = jsonObject.getString("username");

            String firstName = jsonObject.getString("firstname");

            String lastName = jsonObject.getString("lastname");
            String chatId = jsonObject.getString("chatid");
            String chatMediaType = jsonObject.getString("chatmediatype");

            String targetUserName = toTitleCase(firstName.trim() + " " + lastName).trim();

            // A fresh single-thread executor per message keeps the heavy work off the socket
            // callback thread. shutdown() lets the queued task run to the end and then lets the
            // thread die; it does not wait for it.
            ExecutorService pool = Executors.newSingleThreadExecutor();
            pool.execute(new UserToUserMessageTask(this, messageId, chatMediaType, jsonObject, message, chatId, userID, userName, firstName, lastName, targetUserName, data));
            pool.shutdown(); // signal to pool that it can now discard when current thread exits and release threads currently alive but idle
        } catch (Exception e) {
            AppLog.error("Exception", e.getMessage());
            // When parsing fails, no task is started and no receipt is emitted.
            return;
        }

        // The receipt is sent as soon as the task is queued, not after it has stored the message.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String messageId = jsonObject.getString("messageid");
            String chatId = jsonObject.getString("chatid");

            JSONObject messageReceived = new JSONObject();
            messageReceived.putOpt("messageId", messageId);
            messageReceived.putOpt("userId", AppPreferences2.getInstance(context).getUserId());
            messageReceived.putOpt("targetUserId", jsonObject.getString("userid"));
            messageReceived.putOpt("chatId", chatId);

            messageReceived.putOpt("firstname", AppPreferences2.getInstance(context).getFirstName());
            messageReceived.putOpt("lastname", AppPreferences2.getInstance(context).getLastName());
            messageReceived.putOpt("isOneToOne", true);
            emitUserEvent("userToUserReceived", messageReceived);
        } catch (Exception e) {
            AppLog.error("Exception", e.getMessage());
        }
    }

    private void onAgentToButler(Object[] args) {
        AppLog.info("getmymessage", "onAgentToButler : " + args[0].toString());
        handleAgentToButler(args[0].toString());
    }

    private void emitChatReadStatus(String data) {
        JSONObject sendText = null;
        try {
            sendText = new JSONObject(data);
        } catch (JSONException e) {
            AppLog.error("JSONException", e.getMessage());
        }

        // The emit happens only while a socket exists.
        if (socket != null) {
            socket.emit("updateChatReadStatus", sendText);

        }
    }

    private void sendClientLoginInternalRequest(String socketResult) {
        // Nothing is sent while an anonymous user is on the login window, and only Internal users
        // log in here.
        if (!(WindowPreferences.getInstance(context).getWindow().equalsIgnoreCase("login_window") && AppPreferences2.getInstance(context).getUserType().equals("anonymous"))) {
            if (AppPreferences2.getInstance(context).getUserType().equals("Internal")) {
                try {
                    AppLog.debug("getmymessage", "onReceive method sendClientLoginInternalRequest");
                    JSONObject newjson = new JSONObject(socketResult);
                    AppLog.debug("getmymessage", newjson.getString("yoursocketid"));
                    String from_socket = newjson.getString("yoursocketid");

                    JSONObject josnAdmin = new JSONObject();
                    josnAdmin.putOpt("userid", AppPreferences2.getInstance(context).getUserId());
                    josnAdmin.putOpt("username", AppPreferences2.getInstance(context).getUsername());
                    josnAdmin.putOpt("usertype", AppPreferences2.getInstance(context).getUserType());
                    josnAdmin.putOpt("usergroupid", AppPreferences2.getInstance(context).getUserGroup() + "");
                    josnAdmin.putOpt("firstname", AppPreferences2.getInstance(context).getFirstName());
                    josnAdmin.putOpt("lastname", AppPreferences2.getInstance(context).getLastName());
                    josnAdmin.putOpt("propertycode", "");
                    josnAdmin.putOpt("chatcategoryid", "");
                    josnAdmin.putOpt("chatcategory", "");
                    josnAdmin.putOpt("uniqueid", SecurePreferences.getInstance(context).getDeviceId());
                    josnAdmin.putOpt("targetuniqueid", "");
                    josnAdmin.putOpt("fromsocket", from_socket);
                    josnAdmin.putOpt("tosocket", null);
                    josnAdmin.putOpt("devicetoken", SecurePreferences.getInstance(context).getFcmToken());
                    josnAdmin.putOpt("platform", "mobile");
                    josnAdmin.putOpt("accesstoken", SecurePreferences.getInstance(context).getAccessToken());
                    // newdevicetoken is added only while the new-token flag is set.
                    if (AppPreferences2.getInstance(context).isFcmNewTokenFlag()) {
                        josnAdmin.putOpt("newdevicetoken", "true");
                    }
                    // If the package lookup fails, the login is still sent, just without a version
                    // field.
                    try {
                        PackageInfo pInfo = null;
                        pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        josnAdmin.putOpt("version", pInfo.versionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                        AppLog.error("Exception", e.getMessage());

                    }
                    // The first login uses clientLoginInternal and clears the flag. Every later
                    // call uses the foreground event, whose ack is handled.
                    if (AppPreferences2.getInstance(context).isFirstLogin()) {
                        socket.emit("clientLoginInternal", josnAdmin, (Ack) args -> noOpVoid(args));
                        AppPreferences2.getInstance(context).setFirstLogin(false);
                    } else {
                        socket.emit("clientLoginInternalEnterForeground", josnAdmin, (Ack) args -> handleClientLoginForeground(josnAdmin, args));
                    }

                } catch (Exception e) {
                    AppLog.error("Exception", e.getMessage());

                }
            }
        }
    }

    private void handleRequestChatToSupervisor(Object[] args) {
        AppLog.info("getmymessage", "onRequestChatToSupervisor : " + args[0].toString());
        handleUserToUserMessage(args[0].toString());
    }

    private void handleSendMessageResult(String data, String response, String requestName) {
        try {
            boolean taskGroup = false;
            // The constant is compared first so that a null requestName gives false rather than
            // throwing.
            taskGroup = "modifyTaskGroupV2".equalsIgnoreCase(requestName);
            // An empty or null response counts as a send failure. It sets send status 5, the
            // failure value; success uses 1.
            if (StringUtils.isEmptyOrNull(response)) {
                JSONObject jsonobj = new JSONObject(data);
                String messageId = jsonobj.getString("messageid");
                String chatId = jsonobj.getString("chatid");
                new ChatStatusUpdateTask(context, "update_chat_send_status", messageId, result -> noOpGroup(result)).execute(5);
                // failed task group changes are kept to be sent again later
                if (taskGroup) {
                    ContentValues values = new ContentValues();
                    values.put("event_name", requestName);
                    values.put("content", data);
                    values.put("chat_id", chatId);
                    values.put("msg_id", messageId);
                    values.put("time_stamp", DateTimeUtils.getCurrentTimeMillis());
                    values.put("status", 0);
                    context.getContentResolver().insert(DbUris.PENDING_EVENTS_URI, values);
                }

            } else {
                JSONObject resJson = new JSONObject(response);
                int result = resJson.getInt("result");
                if (result == 1) {
                    JSONObject dataObj = new JSONObject(data);
                    // A missing or null messageid becomes an empty string here instead of
                    // throwing.
                    String messageId = dataObj.isNull("messageid") ? "" : dataObj.getString("messageid");
                    new ChatStatusUpdateTask(context, "update_chat_send_status", messageId, result1 -> noOpLog(result1)).execute(1);
                    // On success, every pending event for that chat id is removed, not only the
                    // one for this message.
                    if (taskGroup) {
                        try {
                            JSONObject jsonobj = new JSONObject(data);
                            String groupId = jsonobj.getString("chatid").trim();
                            context.getContentResolver().delete(DbUris.PENDING_EVENTS_URI, "chat_id=?", new String[]{groupId});
                        } catch (Exception e) {
                            AppLog.error("Exception", e.getMessage());
                        }
                    }
                } else {
                    JSONObject jsonobj = new JSONObject(data);
                    String messageId = jsonobj.getString("messageid");
                    String chatId = jsonobj.getString("chatid");
                    new ChatStatusUpdateTask(context, "update_chat_send_status", messageId, result1 -> noOpParam(result1)).execute(5);
                    if (taskGroup) {
                        ContentValues values = new ContentValues();
                        values.put("event_name", requestName);
                        values.put("content", data);
                        values.put("chat_id", chatId);
                        values.put("msg_id", messageId);
                        values.put("time_stamp", DateTimeUtils.getCurrentTimeMillis());
                        values.put("status", 0);
                        context.getContentResolver().insert(DbUris.PENDING_EVENTS_URI, values);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.error("Exception", e.getMessage());
        }
    }

    /**
     * The socket is marked disconnected, the queue is reset, and the reload flags are raised so
     * screens refetch after the session reset.
     */
    private void resetSessionState(Object[] args) {
        connected = false;
        resetQueue();
        reportSocketError();
        AppPreferences2.getInstance(context).setReviewReqFetchSocketDisconnect(false);
        AppPreferences2.getInstance(context).setScheduledReqFetchSocketDisconnect(false);
        AppPreferences2.getInstance(context).setHkInprogressEnableReload(true);
        AppPreferences2.getInstance(context).setHkStatisticsEnableReload(true);
        AppPreferences2.getInstance(context).setHkRefreshStatus(true);
    }

    private void onResetSession(Object[] args) {
        resetSessionState(args);
    }

    private void retryFailedEmit(JSONObject jsonObject) {
        try {
            // jsonToEmit holds the request as a JSON string. A missing retryCount throws and
            // nothing is updated.
            JSONObject requestJson = new JSONObject(jsonObject.getString("jsonToEmit"));
            requestJson.putOpt("imageUploadedStatus", "failed");
            int retryCount = requestJson.getInt("retryCount");
            // The incremented count, e.g. 2 becomes 3, is written back into the stored request
            // content.
            retryCount = retryCount + 1;
            requestJson.putOpt("retryCount", retryCount);
            String msgId = jsonObject.getString("messageid");
            ContentValues updateCV = new ContentValues();
            updateCV.put("content", requestJson.toString());
            MessageBoxStore.create(context).updateRequestRows(context, updateCV, "msg_id=?", new String[]{msgId});
            // The service is restarted to pop the queue only while the app is open; otherwise the
            // updated row simply waits in the queue.
            if (AppPreferences2.getInstance(context).isAppOpenStatus()) {
                try {
                    Intent serviceIntent = new Intent(context, GMMChatService.class);
                    serviceIntent.putExtra("eventname", "popfromqueue");
                    context.startService(serviceIntent);
                } catch (Exception e) {
                    AppLog.error("Exception", e.getMessage());
                }
            }
        } catch (Exception e) {
            AppLog.error("Exception", e.getMessage());
        }
    }

}
