package com.elrevio.messageboxcore.backgroundprocesses;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import app.chat.ChatMessage;
import app.chat.ChatMessageStore;
import events.AgentChatEvent;
import listeners.SocketEvents;
import model.UpdateRequest;
import app.provider.DbUris;
import app.chat3.StringRes;
import app.chat.sync.MessageBoxStore;
import app.util.AppLog;
import app.util.Base64Utils;
import app.util.ChatTextUtils;
import app.util.DateTimeUtils;
import app.util.NetworkUtils;
import app.util.NotificationHelper;
import com.elrevio.messageboxcore.db.db_methods.ChecklistDbManager;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.elrevio.messageboxcore.preferences.SecurePreferences;

import io.socket.client.Ack;
import io.socket.client.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class GMMChatService extends Service {

    private Socket socket;
    private final SocketEvents.SocketEventListener newLoginListener;
    private final SocketEvents.SocketEventListener chatAllReadAcknowledgementListener;
    private Context context;
    String userId;
    String appName;
    private final SocketEvents.SocketEventListener connectListener2;
    Handler handler;
    private NotificationHelper broadcaster;

    private void onAckNotifyAgents(Object[] args) {
        String result = args[0].toString();
        handleServiceRequestCompleted(result);
    }

    private void onNotifyButlerAck(String eventName, Object[] args) {
        AppLog.logWarning("getmymessage", "notifyRequestToButler : ack" + args[0].toString());
        try {
            String result = "{status:success}";
            sendIntentBroadcast("agentToButler", eventName, result, "notifyRequestToButler");
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private static void ignoreNotifyAck(Object[] args) {
    }

    private void onRefreshContacts(Object[] args) {
        AppLog.logWarning("getmymessage", "onRefreshContacts : " + args[0].toString());
        String result = args[0].toString();

        try {
            JSONObject json = new JSONObject(result);
            json.getString("userid");
            json.getString("status");
            if (jh.c_2.c().g(AgentChatEvent.class)) {
                jh.c_2.c().m(new AgentChatEvent("refreshContacts", json));
            }

        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
    }

    private static void ignoreEmptyAck(Object[] args) {
    }

    /**
     * Ack for an emitted media event. The UI hears under eventname when that is agentToButlerSup,
     * and under the socket event otherwise. Only a MessageBird send with result 1 also raises
     * mediaSendAck. The closing pass passes rowId so the acknowledged row is deleted, then clears
     * every pending delayed retry.
     */
    private void onMessageAck(String param, String event, int rowId, Object[] args) {
        String result = args[0].toString();
        handleSendMessageResult(param, result, event);

        String newEventName = "";
        try {
            JSONObject eventJson = new JSONObject(param);
            if (eventJson.has("eventname")) {
                newEventName = eventJson.getString("eventname");
            }
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }

        if (newEventName.equalsIgnoreCase("agentToButlerSup")) {
            broadcastEvent(newEventName, param, result);
        } else {
            broadcastEvent(event, param, result);
        }

        try {
            JSONObject json_new = new JSONObject(param);
            if (json_new.has("event")) {
                String eventMedia = json_new.getString("event");
                if (eventMedia.equalsIgnoreCase("agentToCustomerMessageBird")) {
                    JSONObject result_object = new JSONObject(result);
                    if (result_object.has("result")) {
                        int result_val = result_object.getInt("result");
                        if (result_val == 1) {
                            if (jh.c_2.c().g(AgentChatEvent.class)) {
                                jh.c_2.c().m(new AgentChatEvent("mediaSendAck", json_new));
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        runOnBackgroundThread(rowId);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Same as onMessageAck but without the media ack event. It is used for events that carry no
     * upload status.
     */
    private void onSimpleMessageAck(String param, String event, int rowId, Object[] args) {
        String result = args[0].toString();
        handleSendMessageResult(param, result, event);

        String newEventName = "";
        try {
            JSONObject eventJson = new JSONObject(param);
            if (eventJson.has("eventname")) {
                newEventName = eventJson.getString("eventname");
            }
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }

        if (newEventName.equalsIgnoreCase("agentToButlerSup")) {
            broadcastEvent(newEventName, param, result);
        } else {
            broadcastEvent(event, param, result);
        }
        runOnBackgroundThread(rowId);
        handler.removeCallbacksAndMessages(null);
    }

    private void retrySendingEvents() {
        // -1 means there is no acknowledged row to delete; the pass only sends the next pending
        // event.
        runOnBackgroundThread(-1);
    }

    private void onUserToUserAck(Object[] args) {
        AppLog.logWarning("getmymessage", "onUserToUserReceivedAcknowledgement : " + args[0].toString());
        String messageId = args[0].toString();
        markUserMessageViewed(messageId);
    }

    private void onCustomerChatHistoryAck(Object[] args) {
        AppLog.logInfo("getmymessage", "getCustomerChatHistory ack1 : " + args[0].toString());
        try {
            JSONObject json = new JSONObject(args[0].toString());
            jh.c_2.c().m(new AgentChatEvent("getCustomerChatHistory", json));

        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
    }

    /**
     * The status path is result.status in the ack. A missing key, or a targetgroupid that is not
     * an integer, ends up in the catch, and then no local deletion and no broadcast happen.
     */
    private void onGroupDeletedAck(String param, Object[] args) {
        try {
            JSONObject json = new JSONObject(param);
            String status = new JSONObject(args[0].toString()).getJSONObject("result").getString("status");
            int group_id = Integer.parseInt(json.getString("targetgroupid"));

            // Local cleanup runs on a one-off single-thread executor so the content provider calls
            // stay off the socket callback thread. shutdown lets the one task finish.
            ExecutorService executor = Executors.newSingleThreadExecutor();

            executor.execute(() -> applyGroupDeletion(status, group_id, param, args));
            executor.shutdown();

        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }
    }

    private void broadcastToGroup(String groupId, String eventName, JSONObject errorText, String data) {
        if (!data.equalsIgnoreCase("true")) {
            broadcaster.showNotification(groupId, eventName, errorText);
            try {
                broadcastEvent("onBroadcastToGroup", null, data);

            } catch (Exception e) {
                AppLog.logException(e);
            }

        }
    }

    private void onChatGroupDeletedAck(Object[] args) {
        AppLog.logWarning("getmymessage", "onChatGroupDeleted : " + args[0].toString());
        String group_id = args[0].toString();
        handleGroupDeleted(group_id);

    }

    private static void ignoreVoidAck(Object[] args) {
    }

    /**
     * Only result "1" is forwarded. With no chatmetadata the event goes out as "chat". Otherwise
     * it goes out under metadata.eventType, and metadata without eventType is dropped.
     */
    private static void handleChatEvent(String paramObj, Object[] args) {
        JSONObject paramObjNew;
        try {
            JSONObject resultObj = new JSONObject(args[0].toString());
            if (!resultObj.has("result")) return;
            String result = resultObj.getString("result");
            if (!result.equalsIgnoreCase("1")) return;

            paramObjNew = new JSONObject(paramObj);
            if (!paramObjNew.has("chatmetadata")) {
                jh.c_2.c().m(new AgentChatEvent("chat", paramObjNew));
                return;
            }
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
            return;
        }

        try {
            JSONObject metaObj = new JSONObject(paramObjNew.getString("chatmetadata"));
            if (!metaObj.has("eventType")) return;
            String eventType = metaObj.getString("eventType");
            jh.c_2.c().m(new AgentChatEvent(eventType, paramObjNew));

        } catch (Exception e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
    }

    private void notifyOtherAgents(String data) {
        try {
            broadcastEvent("onNotifyOtherAgents", null, data);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void storeEvent(UpdateRequest updateRequest) {
        MessageBoxStore.create(context).updateByQuery(context, updateRequest);
    }

    private void replyButlerSuccess(String input, Object[] args) {
        try {
            String result = "{status:success}";
            sendIntentBroadcast("agentToButler", input, result, "notifyRequestToButler");
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Static entry point that forwards every field unchanged to the instance's insertRequest.
     */
    public static void saveRequest(GMMChatService service, String requestId, String occupancy, int timeLeft, String agentId, String agentName, String agentGroupId, String title, String description, String dummyFive, String customerChatId, String status, String chatCategoryId, String chatServiceId, String chatId, String companyLocationId, int priority, String createdDate, String serviceStdTime, String dummyOne, String dummySeven, String dummyTwo, String dummyFour, String dummyEight, String approvalStatus, String watcherId, String dummyNine, String guestVipStatus, String dummyTen, String dummyEleven, String guestVipCode, String categoryName, JSONObject requestJson, String notificationText, String input) {
        service.insertRequest(requestId, occupancy, timeLeft, agentId, agentName, agentGroupId, title, description, dummyFive, customerChatId, status, chatCategoryId, chatServiceId, chatId, companyLocationId, priority, createdDate, serviceStdTime, dummyOne, dummySeven, dummyTwo, dummyFour, dummyEight, approvalStatus, watcherId, dummyNine, guestVipStatus, dummyTen, dummyEleven, guestVipCode, categoryName, requestJson, notificationText, input);
    }

    /**
     * Upserts a request. The existing row with the same request_id is deleted before the insert,
     * so a repeated notification replaces the row instead of adding a duplicate. The new row
     * always starts Open, UnRead and not accepted.
     */
    private void insertRequest(String requestId, String occupancy, int timeLeft, String agentId, String agentName, String agentGroupId, String title, String description, String dummyFive, String customerChatId, String status, String chatCategoryId, String chatServiceId, String chatId, String companyLocationId, int priority, String createdDate, String serviceStdTime, String dummyOne, String dummySeven, String dummyTwo, String dummyFour, String dummyEight, String approvalStatus, String watcherId, String dummyNine, String guestVipStatus, String dummyTen, String dummyEleven, String guestVipCode, String categoryName, JSONObject requestJson, String notificationText, String input) {
        ContentValues values = new ContentValues();
        values.put("request_id", requestId);

        context.getContentResolver().delete(DbUris.requestUri, "request_id=?", new String[]{requestId});
        values.put("occupancy", occupancy);
        values.put("time_left", timeLeft);
        values.put("requested_agent_id", agentId);
        values.put("requested_agent_name", agentName);
        values.put("requested_agent_group_id", agentGroupId);
        values.put("title", title);
        values.put("description", description);
        values.put("request_dummy_five", dummyFive);
        values.put("requested_customer_chat_id", customerChatId);
        values.put("status", status);
        values.put("request_open_close", "Open");
        values.put("time", DateTimeUtils.currentLocalDateTimeString());
        values.put("requested_chat_category_id", chatCategoryId);
        values.put("requested_chat_service_id", chatServiceId);
        values.put("requested_chat_id", chatId);
        values.put("request_read_unread", "UnRead");
        values.put("request_accepted", 0);
        values.put("request_companyid", AppPreferences2.getInstance(context).getCompanyId());
        values.put("request_companylocationid", companyLocationId);
        values.put("priority", priority);
        values.put("request_created_date", createdDate);
        values.put("request_serice_std_time", serviceStdTime);
        values.put("request_dummy_one", dummyOne);
        values.put("request_dummy_seven", dummySeven);
        values.put("request_dummy_two", dummyTwo);
        values.put("request_dummy_four", dummyFour);
        values.put("request_dummy_eight", dummyEight);
        values.put("request_approval_status", approvalStatus);
        values.put("watcher_id", watcherId);
        values.put("request_dummy_nine", dummyNine);
        values.put("guest_vip_status", guestVipStatus);
        values.put("request_dummy_ten", dummyTen);
        values.put("request_dummy_eleven", dummyEleven);
        values.put("guest_vip_code", guestVipCode);
        values.put("request_category_name", categoryName);

        try {
            context.getContentResolver().insert(DbUris.requestUri, values);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        // values is reused below for the single-checklist insert, so the request columns must be
        // cleared first.
        values.clear();

        try {
            if (requestJson.has("checklistEnabled")) {
                String checklist_enabled = requestJson.getString("checklistEnabled");
                if (checklist_enabled.equalsIgnoreCase("true")) {
                    if (requestJson.has("checklists")) {
                        JSONArray multipleChecklists = requestJson.getJSONArray("checklists");
                        if (multipleChecklists.length() > 0) {
                            List<ContentValues> bulkAddValues = new ArrayList<>();
                            for (int i = 0; i < multipleChecklists.length(); i++) {
                                JSONObject object = multipleChecklists.getJSONObject(i);
                                // In the checklist array, status "1" removes that item locally.
                                // Other items are inserted only when no summary exists for them
                                // yet, so already stored progress is kept.
                                if (object.getString("status").equalsIgnoreCase("1")) {
                                    ChecklistDbManager.getInstance(context).deleteByChecklistId(requestId, object.getString("id"));
                                } else if (ChecklistDbManager.getInstance(context).getChecklistSummary(requestId, object.getString("id")) == null) {//newly added
                                    ContentValues checklistItem = new ContentValues();
                                    checklistItem.put("type", object.getString("checklistUserGroupId"));
                                    checklistItem.put("chatid", chatId);
                                    checklistItem.put("req_id", requestId);
                                    checklistItem.put("checklist_id", object.getString("id"));
                                    checklistItem.put("complete_status", object.getString("status"));
                                    bulkAddValues.add(checklistItem);
                                }
                            }
                            if (!bulkAddValues.isEmpty()) {
                                ContentValues[] allValues = new ContentValues[bulkAddValues.size()];
                                bulkAddValues.toArray(allValues);
                                context.getContentResolver().bulkInsert(DbUris.checklistUri, allValues);
                            }
                        }
                    } else {
                        String checklist_id = requestJson.getString("checklistId");
                        String checklist_type = requestJson.getString("checklistUserGroupId");
                        Cursor cursor = getApplicationContext().getContentResolver().query(DbUris.checklistUri, null, "req_id=? AND checklist_id=?", new String[]{requestId, checklist_id}, null);
                        boolean value_exist = false;

                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                value_exist = true;
                            }
                            cursor.close();
                        }
                        if (!value_exist) {
                            values.put("checklist_id", checklist_id);
                            values.put("req_id", requestId);
                            values.put("type", checklist_type);
                            context.getContentResolver().insert(DbUris.checklistUri, values);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }

        // The notification and the broadcast also go out when the checklist handling failed; its
        // errors are only logged.
        String mTitle = context.getResources().getString(StringRes.newRequestTitle);
        broadcaster.showNotification(mTitle, notificationText, requestJson);
        broadcastEvent("onNewRequestNotification", null, input);
    }

    /**
     * Sends the oldest queued event and schedules the next pass. A positive sentRowId is the row
     * just acknowledged, so it is deleted first; -1 or 0 only triggers a new pass. pendingContent
     * is a one-element out array that receives the content of the row looked at, so the delay
     * choice at the end can see it.
     */
    private void sendNextPendingEvent(int sentRowId, String[] pendingContent) {
        if (sentRowId > 0) {
            MessageBoxStore.create(context).deleteEventById(context, sentRowId);
        }
        // Only the lowest _id row is read, so events leave strictly in insertion order and one
        // stuck row holds back every row behind it.
        Cursor cursor = context.getContentResolver().query(DbUris.pendingEventsUri, null, null, null, "_id ASC LIMIT 1");
        // sendingState drives the end step: only "sending" schedules a retry. A JSON error sets it
        // to null, and requireNonNull then throws instead of quietly dropping the pass.
        String sendingState = "notsending";
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                String eventName = cursor.getString(cursor.getColumnIndexOrThrow("event_name"));
                String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
                int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                int rowId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                long timeStamp = cursor.getLong(cursor.getColumnIndexOrThrow("time_stamp"));
                pendingContent[0] = content;
                cursor.close();

                // Status 0 means queued and not yet emitted; any other value means emitted and
                // waiting for an ack.
                if (status == 0) {
                    try {
                        JSONObject json = new JSONObject(content);
                        // The access token and the app version are added at send time, not at
                        // queue time, so a token that changed while the event waited is still
                        // current. The stored content stays without them.
                        json.put("accesstoken", SecurePreferences.getInstance(context).getAccessToken());
                        try {
                            json.put("version", getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode);
                        } catch (PackageManager.NameNotFoundException e) {
                            AppLog.logDebug("Exception", e.getMessage());
                        }

                        // Rows without imageUploadedStatus carry no media and go out at once. The
                        // row is marked status 1 with a fresh time stamp before the emit, so the
                        // ack timeout below counts from this send.
                        if (!json.has("imageUploadedStatus")) {
                            ContentValues values = new ContentValues();
                            values.put("status", 1);
                            values.put("time_stamp", DateTimeUtils.nowUtcMillis());
                            MessageBoxStore.create(context).updateEvents(context, values, "_id=?", new String[]{"" + rowId});
                            // With no socket the row is still marked sent. It then ages out
                            // through the 50 second timeout branch and is reported as result 0.
                            if (socket != null) {
                                socket.emit(eventName, json, (Ack) args -> onSimpleMessageAck(content, eventName, rowId, args));
                            }
                            sendingState = "sending";
                        } else {
                            String uploadStatus = json.getString("imageUploadedStatus");
                            if (uploadStatus.equalsIgnoreCase("uploaded")) {
                                ContentValues values = new ContentValues();
                                values.put("status", 1);
                                values.put("time_stamp", DateTimeUtils.nowUtcMillis());
                                MessageBoxStore.create(context).updateEvents(context, values, "_id=?", new String[]{"" + rowId});
                                // The receiving side takes these three document types as the
                                // generic "file" type. Only the emitted copy is changed; the
                                // stored content keeps the original type.
                                if (eventName.equalsIgnoreCase("agentToCustomerMessageBird")) {
                                    String mediaType = json.getString("chatmediatype");
                                    if (mediaType.equalsIgnoreCase("doc") || mediaType.equalsIgnoreCase("excel")
                                            || mediaType.equalsIgnoreCase("pdf")) {
                                        json.putOpt("chatmediatype", "file");
                                    }
                                }
                                // Unlike the plain branch this emit has no null check on socket.
                                socket.emit(eventName, json, (Ack) args -> onMessageAck(content, eventName, rowId, args));
                                sendingState = "sending";
                            } else if (uploadStatus.equalsIgnoreCase("failed")) {
                                // A failed upload is only dealt with while online. Offline, the
                                // row stays queued with status 0 and is checked again on the next
                                // pass.
                                if (NetworkUtils.getInstance(context).isConnected()) {
                                    MessageBoxStore.create(context).deleteEventById(context, rowId);
                                    if (json.has("retryCount")) {
                                        // Up to three tries: retryCount 0, 1 and 2 are sent to
                                        // upload again, and from 3 on, or with no count at all,
                                        // the event is marked failed.
                                        if (json.getInt("retryCount") < 3) {
                                            retryFailedUpload(json);
                                        } else {
                                            markEventFailed(rowId, content, eventName);
                                        }
                                    } else {
                                        markEventFailed(rowId, content, eventName);
                                    }
                                }
                                sendingState = "failed";
                            } else {
                                // the upload is still running; give up on it after 80 seconds
                                if ((DateTimeUtils.nowUtcMillis() - timeStamp) / 1000L > 80L) {
                                    markEventFailed(rowId, content, eventName);
                                    runOnBackgroundThread(-1);
                                }
                                // "sending" here keeps the loop polling while the upload is in
                                // progress, even though nothing was emitted.
                                sendingState = "sending";
                            }
                        }
                    } catch (JSONException e) {
                        AppLog.logDebug("JSONException", e.getMessage());
                        sendingState = null;
                    }
                } else {
                    // the event was already sent; drop it when no ack came in time
                    long elapsedSeconds = (DateTimeUtils.nowUtcMillis() - timeStamp) / 1000L;
                    try {
                        if (new JSONObject(content).has("imageUploadedStatus")) {
                            if (elapsedSeconds > 80L) {
                                MessageBoxStore.create(context).deleteEventById(context, rowId);
                                handleSendMessageResult(content, "{result:0}", eventName);
                                try {
                                    broadcastEvent(eventName, content, "{result:0}");
                                } catch (Exception e) {
                                    AppLog.logException(e);
                                }
                                runOnBackgroundThread(-1);
                            }
                        } else if (elapsedSeconds > 50L) {
                            MessageBoxStore.create(context).deleteEventById(context, rowId);
                            handleSendMessageResult(content, "{result:0}", eventName);
                            try {
                                broadcastEvent(eventName, content, "{result:0}");
                            } catch (Exception e) {
                                AppLog.logException(e);
                            }
                            runOnBackgroundThread(-1);
                        }
                    } catch (Exception e) {
                        AppLog.logDebug("Exception", e.getMessage());
                    }
                    // "notsending" schedules nothing. Progress then relies on the
                    // runOnBackgroundThread calls above or on a later trigger.
                    sendingState = "notsending";
                }
            } else {
                cursor.close();
            }
        }

        // The fallback delay, 100 s for media and 70 s for the rest, is longer than the 80 s and
        // 50 s ack timeouts above. So the retry pass that fires finds the row already timed out.
        // An ack cancels all pending retries through handler.removeCallbacksAndMessages(null).
        if (Objects.requireNonNull(sendingState).equalsIgnoreCase("sending")) {
            Runnable retry = () -> retrySendingEvents();
            try {
                if (new JSONObject(pendingContent[0]).has("imageUploadedStatus")) {
                    handler.postDelayed(retry, 100000L);
                } else {
                    handler.postDelayed(retry, 70000L);
                }
            } catch (Exception e) {
                handler.postDelayed(retry, 70000L);
                AppLog.logDebug("Exception", e.getMessage());
            }
        }
    }

    /**
     * When the server reports success, the group chat gets a "group deleted" message and status.
     * If no chat row exists, one is created with id "00" plus the group id, taking the name and
     * colour from my_groups when present. The my_groups row is removed last because it is read
     * above. The broadcast goes out whatever the status.
     */
    private void applyGroupDeletion(String status, int group_id, String param, Object[] args) {
        if (status.equalsIgnoreCase("success")) {
            Cursor cursor = context.getContentResolver().query(DbUris.chatUri, null, "chat_target_group_id=? AND chat_type=?", new String[]{group_id + "", "GROUP"}, null);
            Objects.requireNonNull(cursor).moveToFirst();

            if (cursor.getCount() > 0) {
                String chatID = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                cursor.close();

                ChatMessage message = new ChatMessage();
                message.setChatId(chatID);
                message.setMessageId(ChatTextUtils.generateUniqueId());
                message.setChatMessage(Base64Utils.encodeBase64(context.getString(StringRes.groupDeletedText)));
                message.setFromOrMe(1);
                message.setButlerOrCustomer(0);
                message.setSerialNo(1);
                message.setRead(true);
                message.setSendStatus(1);
                ChatMessageStore.getInstance().saveMessage(context, message);

                ContentValues values = new ContentValues();
                values.put("chat_status", "group_deleted");
                values.put("chat_content", context.getString(StringRes.groupDeletedText));
                context.getContentResolver().update(DbUris.chatUri, values, "chat_id=?", new String[]{chatID});

            } else {
                cursor.close();

                ChatMessage message = new ChatMessage();
                // This synthetic chat id must match chatID at 545 so the message and the chat row
                // link up. For group 42 it is "0042".
                message.setChatId("00" + group_id);
                message.setMessageId(ChatTextUtils.generateUniqueId());
                message.setChatMessage(Base64Utils.encodeBase64(context.getString(StringRes.groupDeletedText)));
                message.setFromOrMe(1);
                message.setButlerOrCustomer(0);
                message.setSerialNo(1);
                message.setRead(true);
                message.setSendStatus(0);
                ChatMessageStore.getInstance().saveMessage(context, message);

                String chatID = "00" + group_id;
                cursor = getApplicationContext().getContentResolver().query(DbUris.myGroupsUri, null, "my_groups_id=?", new String[]{group_id + ""}, null);
                int colourCode = -1;
                String groupName = " ";

                Objects.requireNonNull(cursor).moveToFirst();

                if (cursor.getCount() > 0) {
                    colourCode = cursor.getInt(cursor.getColumnIndexOrThrow("group_colour_code"));
                    groupName = cursor.getString(cursor.getColumnIndexOrThrow("my_groups_name"));
                }
                cursor.close();

                ContentValues values = new ContentValues();
                values.put("chat_id", chatID);
                values.put("chat_category_id", -1);
                values.put("chat_status", "group_deleted");
                values.put("msg_count", 1);
                values.put("chat_origin_user_name", appName);
                values.put("chat_target_group_name", groupName);
                values.put("chat_target_group_id", group_id);
                values.put("chat_target_group_type", "PRIVATE");
                values.put("profile_pic", "empty");
                values.put("color_code", colourCode);
                values.put("chat_type", "GROUP");
                values.put("chat_read_unread", "Read");
                values.put("chat_content", context.getString(StringRes.groupDeletedText));
                values.put("chat_time", DateTimeUtils.currentLocalDateTimeString());
                values.put("msg_count", 1);

                if (context != null) {
                    context.getContentResolver().insert(DbUris.chatUri, values);
                }
            }

            Objects.requireNonNull(context).getContentResolver().delete(DbUris.myGroupsUri, "my_groups_id=?", new String[]{group_id + ""});
        }
        broadcastEvent("deleteGroupFromDevice", param, args[0].toString());
    }

    /**
     * New events are stored with status 0 and the current time, and a pass starts at once. Sending
     * goes only through the queue, so order and retries apply to every event.
     */
    private void queueEvent(String eventName, String jsonPayload, String chatId, String messageId) {
        ContentValues values = new ContentValues();
        values.put("event_name", eventName);
        values.put("content", jsonPayload);
        values.put("chat_id", chatId);
        values.put("msg_id", messageId);
        values.put("time_stamp", DateTimeUtils.nowUtcMillis());
        values.put("status", 0);
        MessageBoxStore.create(context).insertValues(context, values);
        runOnBackgroundThread(-1);
    }

}
