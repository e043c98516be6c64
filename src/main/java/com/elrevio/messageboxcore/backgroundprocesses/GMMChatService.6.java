package com.elrevio.messageboxcore.backgroundprocesses;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import com.elrevio.messageboxcore.apis_new.modules.image_attach.file_upload_response.FileUploadResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.create_request_response.CreateRequestResponse;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;
import app.chat.sync.ChatHelper;
import app.chat.sync.ChatStatusUpdateTask;
import app.chat.sync.UserToUserSendTask;
import app.chat.sync.GroupMessageSendTask;
import app.event.bus.ResponseJsonWrapper;
import app.event.annotation.EventBus;
import app.api.ApiListener;
import network.ApiClient;
import app.chat.ChatMessage;
import chat.ChatMessageStore;
import app.chat3.StringRes;
import app.offline.OfflineRequestStore;
import app.provider.DbUris;
import provider.ImageMessageStore;
import app.util.AppLog;
import app.util.Base64Utils;
import app.util.ChatTextUtils;
import app.util.DateTimeUtils;
import app.util.NotificationHelper;
import app.util.StringUtils;
import events.AgentChatEvent;
import events.GuestCheckInEvent;
import events.ChatEventMessage;
import db.UpdateRequest;
import socketevents.SocketEvents;

import io.socket.client.Socket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat background service: handles chat socket events, writes results through the content provider
 * and acknowledges received messages back over the socket.
 */
public class GMMChatService extends Service {

    private final SocketEvents.SocketEventListener connectListener2;

    private final SocketEvents.SocketEventListener newLoginListener;

    private final SocketEvents.SocketEventListener addedToChatGroupListener;

    private final SocketEvents.SocketEventListener customerToAgentListener;

    private final SocketEvents.SocketEventListener refreshContactsListener;

    private final SocketEvents.SocketEventListener serviceRequestClosedListener;

    private final SocketEvents.SocketEventListener newRequestNotificationListener;

    private final SocketEvents.SocketEventListener newServiceCategoryListener;

    private final SocketEvents.SocketEventListener serviceRequestUpdateListener;

    String userId;

    private NotificationHelper broadcaster;
    private Context context;
    private Socket socket;

    private void onUserToUser(Object[] args) {
        AppLog.logInfo("getmymessage", "onUserToUser : " + args[0].toString());
        handleUserToUserMessage2(args[0].toString());
    }

    /**
     * If the message id is still in the messages table, its chat row gets req_no as chat_msg and
     * the messages row is deleted; with no match nothing changes.
     */
    private void updateChatMessage(String messageId, String req_no) {
        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(DbUris.messagesUri, null, "messageid=?", new String[]{messageId}, null);
        // A null cursor from the provider throws here instead of failing later on getCount.
        Objects.requireNonNull(cur);
        if (cur.getCount() > 0) {
            ContentValues values = new ContentValues();
            values.put("chat_msg", req_no);
            context.getContentResolver().update(DbUris.chatMsgUpdateUri, values, "chat_msg_id=?", new String[]{messageId});
            context.getContentResolver().delete(DbUris.messagesUri, "messageid=?", new String[]{messageId});
        }
        cur.close();
    }

    /**
     * Handles a one-to-one message: an echo of the user's own message is only acknowledged,
     * anything else is saved on a background task and then acknowledged with chat and name
     * details.
     */
    private void handleUserToUserMessage3(final String data) {
        try {
            final JSONObject job = new JSONObject(data);
            final String messageId = job.getString("messageid");
            // Own messages echoed back are only acknowledged
            if (job.has("userid") && job.has("targetuserid")) {
                // The sender id is compared case-insensitively with the logged-in user id.
                if (job.getString("userid").equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId())) {
                    try {
                        JSONObject jsonObjectEmit = new JSONObject();
                        jsonObjectEmit.putOpt("messageId", messageId);
                        jsonObjectEmit.putOpt("userId", AppPreferences2.getInstance(context).getUserId());
                        jsonObjectEmit.putOpt("targetUserId", job.getString("userid"));

                        emitEvent("userToUserReceived", jsonObjectEmit);
                    } catch (Exception e) {
                        AppLog.logDebug("Exception", e.getMessage());
                    }
                    return;
                }
            }

            final String userId = job.getString("userid");
            final String[] messages = {Base64Utils.decodeBase64(job.getString("message"))};
            // A null chatmediatype defaults to "Text".
            final String message_type = !job.isNull("chatmediatype") ? job.getString("chatmediatype") : "Text";
            final String chatId = job.getString("chatid");

            String targetusername = "";
            if (job.has("subject")) {
                targetusername = job.getString("subject");
            }
            String msgTitle = StringUtils.isEmptyOrNull(targetusername) ? "" : targetusername;
            // A missing or empty subject falls back to the StringRes.Erreur text as the title.
            if (StringUtils.isEmptyOrNull(msgTitle)) {
                msgTitle = context.getResources().getString(StringRes.Erreur);
            }
            final String msg_title = msgTitle;
            final String[] chat_messages = new String[1];
            chat_messages[0] = messages[0];
            // A new single-thread executor is made per message and shut down right after
            // submitting; shutdown still lets the submitted task finish.
            ExecutorService mUserToUserSendPool = Executors.newSingleThreadExecutor();
            mUserToUserSendPool.execute(new UserToUserSendTask(this, messageId, message_type, job, chat_messages, chatId, userId, msg_title, data));
            mUserToUserSendPool.shutdown();
            try {
                JSONObject jsonObjectEmit = new JSONObject();
                jsonObjectEmit.putOpt("messageId", messageId);
                jsonObjectEmit.putOpt("userId", AppPreferences2.getInstance(context).getUserId());
                jsonObjectEmit.putOpt("targetUserId", job.getString("userid"));
                jsonObjectEmit.putOpt("chatId", job.getString("chatid"));
                jsonObjectEmit.putOpt("firstname", AppPreferences2.getInstance(context).getFirstName());
                jsonObjectEmit.putOpt("lastname", AppPreferences2.getInstance(context).getLastName());
                jsonObjectEmit.putOpt("isOneToOne", false);
                // The acknowledgement is emitted without waiting for the save task to finish.
                emitEvent("userToUserReceived", jsonObjectEmit);
            } catch (Exception e) {
                AppLog.logDebug("Exception", e.getMessage());
            }
        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }
    }

    /**
     * Handles a group message: every listed field is required, and a missing one drops the whole
     * message without an acknowledgement.
     */
    private void handleGroupMessage(String data) {
        if (data == null)
            return;
        try {
            JSONObject job = new JSONObject(data);
            final String[] messages = {Base64Utils.decodeBase64(job.getString("message"))};
            String targetchatgrouptype = job.getString("targetchatgrouptype");
            final String messageId = job.getString("messageid");
            final String chatId = job.getString("chatid");
            final String targetChatGroupId = job.getString("targetchatgroupid");
            final String targetChatGroup = job.getString("targetchatgroup");
            final String message_type = job.getString("chatmediatype");
            final String chat_type = job.getString("chattype");
            final String cwUserId = job.getString("userid");

            // The display name has the form "first last@group", passed through toTitleCase.
            final String uName = toTitleCase(job.getString("firstname") + " " + job.getString("lastname") + "@" + targetChatGroup);

            // Messages whose metadata mentions mentionDetails are also posted raw to
            // ResponseJsonWrapper subscribers, if any exist.
            if (job.has("chatmetadata") && !StringUtils.isEmptyOrNull(job.getString("chatmetadata"))) {
                if (job.getString("chatmetadata").contains("mentionDetails")) {
                    if (EventBus.getDefault().hasSubscriberForEvent(ResponseJsonWrapper.class)) {
                        EventBus.getDefault().post(new ResponseJsonWrapper(job));
                    }
                }
            }
            ExecutorService mGroupMessageSendPool = Executors.newSingleThreadExecutor();
            mGroupMessageSendPool.execute(new GroupMessageSendTask(this, messageId, message_type, job, messages, chatId, cwUserId, targetChatGroupId, targetChatGroup, targetchatgrouptype, chat_type, uName, data));
            mGroupMessageSendPool.shutdown();
            try {
                JSONObject jsonObjectEmit = new JSONObject();
                jsonObjectEmit.putOpt("messageId", messageId);
                jsonObjectEmit.putOpt("userId", AppPreferences2.getInstance(context).getUserId());
                jsonObjectEmit.putOpt("firstname", AppPreferences2.getInstance(context).getFirstName());
                jsonObjectEmit.putOpt("lastname", AppPreferences2.getInstance(context).getLastName());
                jsonObjectEmit.putOpt("chatId", chatId);
                jsonObjectEmit.putOpt("targetUserId", cwUserId);

                emitEvent("userToGroupReceived", jsonObjectEmit);
            } catch (Exception e) {
                AppLog.logDebug("Exception", e.getMessage());
            }
        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }
    }

    /**
     * Agent and guest chat payloads are forwarded only when a subscriber exists; a payload that is
     * not JSON is logged and dropped.
     */
    private void onAgentChat(Object[] args) {
        AppLog.logVerbose("getmymessage", "onAgentChat : " + args[0].toString());
        try {
            try {
                if (EventBus.getDefault().hasSubscriberForEvent(AgentChatEvent.class)) {
                    EventBus.getDefault().post(new AgentChatEvent("agentChat", new JSONObject(args[0].toString())));
                }
            } catch (JSONException e) {
                AppLog.logDebug("JSONException", e.getMessage());
            }
        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }

    }

    /**
     * Turns a request created offline into a local internal chat: removes the offline entry,
     * builds the confirmation text, saves the chat, its first message and any queued photos, then
     * broadcasts createNewServiceRequestQueue.
     */
    private void handleOfflineServiceRequest(final String offlineID, JSONObject object, CreateRequestResponse createRequestResponse, JSONArray offlinePhotoArray, String[] chatMessages) {
        // The offline entry is removed before anything else, so it is gone even if building the
        // chat throws below.
        OfflineRequestStore.getInstance(context).remove(offlineID);
        String Body = getString(StringRes.dummy_hi);
        try {
            final String ConfirmationText = Body + "\n" + getString(StringRes.dummy_thanks_contacting) + getString(StringRes.dummy_point_two) + createRequestResponse.getResult().getRequestId() + "\n"
                    + getString(StringRes.site_name) + getString(StringRes.dummy_point_two) + object.getString("offline_locName") + "\n" +
                    getString(StringRes.service) + getString(StringRes.dummy_point_two) + object.getString("offline_ssname") + "\n" +
                    getString(StringRes.status) + getString(StringRes.dummy_point_two) + object.getString("offline_ss") + " " + getString(StringRes.start_hi) + "\n" +
                    getString(StringRes.description) + getString(StringRes.dummy_point_two) + object.getString("offline_dsc");
            // Descriptions holding "&<<" separators carry the text at index 1 and the landmark at index 3
            if (object.getString("offline_dsc").contains("&<<")) {
                // For "a&<<b&<<c&<<d", ests_text is "b" and land_mark is "d"; with fewer parts the
                // missing ones stay empty.
                String dummy2[] = object.getString("offline_dsc").split("&<<");
                String land_mark = "";
                String ests_text = "";
                if (dummy2.length > 1) {
                    ests_text = dummy2[1];
                }
                if (dummy2.length > 3) {
                    land_mark = dummy2[3];
                }

                Body = getString(StringRes.dummy_hi) + "\n" +
                        getString(StringRes.site_name) + getString(StringRes.dummy_point_two) + object.getString("offline_locName") + "\n" +
                        getString(StringRes.request_id) + getString(StringRes.dummy_point_two) + " " + createRequestResponse.getResult().getRequestId() + "\n" +
                        getString(StringRes.landmark) + getString(StringRes.dummy_point_two) + land_mark + "\n" +
                        getString(StringRes.description) + getString(StringRes.dummy_point_two) + ests_text;
            } else {
                Body = ConfirmationText;
            }
            saveOfflineChat(context, offlineID);
            // Local chat ids take a "b" prefix on the offline id and on the server internal chat
            // id; categoryId must parse as an int or the whole block is skipped.
            ChatHelper.getInstance(context).insertChat(context, "b" + offlineID, "b" + createRequestResponse.getResult().getInternalChatId(), object.getString("offline_ssname"), "Internal", Body, Integer.parseInt(object.getString("categoryId")));

            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setChatId("b" + offlineID);
            chatMessage.setMessageId(ChatTextUtils.generateMessageId());
            chatMessage.setMessage(Body);
            chatMessage.setReadStatus(1);
            chatMessage.setMediaType(0);
            chatMessage.setAckStatus(1);
            chatMessage.setSelected(false);
            chatMessage.setMessageKind(1);

            // Metadata present marks the message with sender type 1 and copies its eventType
            // (empty when absent); otherwise sender type 0.
            if (!StringUtils.isEmptyOrNull(createRequestResponse.getResult().getChatMetaData())) {
                chatMessage.setSenderType(1);
                try {
                    JSONObject chatMetaDataObject = new JSONObject(createRequestResponse.getResult().getChatMetaData());
                    String event = chatMetaDataObject.has("eventType") ? chatMetaDataObject.getString("eventType") : "";
                    chatMessage.setEventType(event);
                    chatMessage.setChatMetaData(createRequestResponse.getResult().getChatMetaData());
                } catch (JSONException e) {
                    AppLog.logDebug("JSONException", e.getMessage());
                }
            } else {
                chatMessage.setSenderType(0);
            }

            ChatMessageStore.getInstance().save(context, chatMessage);

            if (offlinePhotoArray != null && offlinePhotoArray.length() > 0) {
                // chatMessages is indexed in step with offlinePhotoArray, so it needs at least as
                // many entries as there are photos.
                for (int i = 0; i < offlinePhotoArray.length(); i++) {
                    String encodedImage = ((JSONObject) offlinePhotoArray.get(i)).getString("encodedImage");
                    String imageName = ((JSONObject) offlinePhotoArray.get(i)).getString("imageName");
                    ImageMessageStore.saveImageMessage(context, "b" + createRequestResponse.getResult().getInternalChatId(), "", encodedImage, imageName, 0, 1, "b" + ChatTextUtils.generateMessageId(), chatMessages[i], true, AppPreferences2.getInstance(context).getUserId(), "", "", "", "", "");
                }

            }
        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }
        // The queue broadcast runs even when saving the chat failed above.
        try {
            JSONObject jsonObject = new JSONObject();
            // The key is spelled "offlienId"; receivers look it up by this exact spelling.
            jsonObject.put("offlienId", offlineID);
            try {
                broadcastEvent("createNewServiceRequestQueue", null, jsonObject.toString());
            } catch (Exception e) {
                AppLog.logException(e);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Empty or null acknowledgements are not posted.
     */
    private void postGroupReceivedAck(String ack) {
        if (!StringUtils.isEmptyOrNull(ack)) {
            try {
                EventBus.getDefault().post(new ChatEventMessage("onUserToGroupReceivedAcknowledgement", ack));
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    private void onGuestChat(Object[] args) {
        AppLog.logVerbose("getmymessage", "onGuestChat : " + args[0].toString());

        try {
            try {
                if (EventBus.getDefault().hasSubscriberForEvent(AgentChatEvent.class)) {
                    EventBus.getDefault().post(new AgentChatEvent("guestChat", new JSONObject(args[0].toString())));
                }
            } catch (JSONException e) {
                AppLog.logDebug("JSONException", e.getMessage());
            }
        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }
    }

    /**
     * Queues a media message as a chat event row (status 0), then uploads its file with request
     * code 202; any failure path, including a bad response or an exception before the upload
     * starts, hands the data to retryFailedEmit.
     */
    private void uploadQueuedMedia(final JSONObject jsonObject) {
        final JSONObject jsonToEmit = new JSONObject();
        try {
            String chatId = jsonObject.getString("chatid");
            String filename = jsonObject.getString("filename");
            String messageid = jsonObject.getString("messageid");
            if (jsonObject.has("retryCount")) {
                // retryCount is bumped only when the key already exists, so a first attempt
                // without it stays uncounted; the bumped value is what goes into the stored
                // content and into jsonToEmit.
                jsonObject.putOpt("retryCount", jsonObject.getInt("retryCount") + 1);
            }
            String event_name = jsonObject.getString("event");
            ContentValues values = new ContentValues();
            values.put("event_name", event_name);
            values.put("content", jsonObject.toString());
            values.put("chat_id", chatId);
            values.put("msg_id", messageid);
            values.put("time_stamp", DateTimeUtils.nowUtcMillis());
            values.put("status", 0);

            // The event row is inserted before the upload, so the message stays queued even if
            // reading the file or the upload fails.
            context.getContentResolver().insert(DbUris.chatEventUri, values);
            String reducedPath = jsonObject.getString("reducedPath");
            String uploadPath = jsonObject.getString("imagePath");
            jsonToEmit.put("chatId", chatId);
            jsonToEmit.put("fileName", filename);
            jsonToEmit.put("messageid", messageid);
            jsonToEmit.put("imagePath", uploadPath);
            // The full original payload travels with the request so the success callback can
            // rebuild it from requestData without reading the database.
            jsonToEmit.put("jsonToEmit", jsonObject.toString());
            jsonToEmit.put("chatmediatype", jsonObject.getString("chatmediatype"));
            File uploadFile = null;
            // Shared locations are sent as a URL, everything else is uploaded as file content
            if (jsonObject.has("fullUrl") && jsonToEmit.has("chatmediatype") && jsonToEmit.getString("chatmediatype").equalsIgnoreCase("location")) {
                jsonToEmit.put("downloadUrl", jsonObject.getString("fullUrl"));
            } else {
                // An empty reducedPath falls back to the original imagePath; otherwise the reduced
                // file is the one read and uploaded.
                if (StringUtils.isEmptyOrNull(reducedPath)) {
                    uploadFile = new File(uploadPath);
                } else {
                    uploadFile = new File(reducedPath);
                }

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                FileInputStream in = new FileInputStream(uploadFile);

                byte[] buf = new byte[4096];

                int len = 0;
                // Reads the whole file into memory in 4096-byte chunks; a missing file throws here
                // and lands in the outer catch, which retries with the partly filled jsonToEmit.
                while ((len = in.read(buf)) != -1)
                    out.write(buf, 0, len);
                byte[] imageData = out.toByteArray();
                out.flush();

                jsonToEmit.put("file", imageData);
            }

            // For a location with fullUrl, uploadFile stays null and only the URL is sent.
            ApiClient.getInstance(context).uploadFile(202, jsonToEmit, uploadFile, new ApiListener() {
                @Override
                public void onResponse(int requestCode, JSONObject requestData, JSONObject responseData) {
                    if (requestCode == 202) {
                        try {
                            FileUploadResponse fileuploadResponse = new Gson().fromJson(responseData.toString(),
                                    FileUploadResponse.class);
                            if (fileuploadResponse.getStatus().equalsIgnoreCase("success")) {
                                JSONObject jsonObjectNew = new JSONObject(requestData.getString("jsonToEmit"));
                                jsonObjectNew.putOpt("imageUploadedStatus", "uploaded");
                                String messageid = requestData.getString("messageid");
                                // agentToCustomerMessageBird events and doc, excel, pdf and audio
                                // media get the uploaded URL as chatmedia; other media types keep
                                // their payload unchanged apart from the uploaded flag.
                                if (jsonObjectNew.has("event") && jsonObjectNew.getString("event").equalsIgnoreCase("agentToCustomerMessageBird")) {
                                    jsonObjectNew.putOpt("chatmedia", fileuploadResponse.getResult().getData().getAwsUrl());
                                } else if (jsonObjectNew.has("chatmediatype") && (jsonObjectNew.getString("chatmediatype").equalsIgnoreCase("doc")
                                || jsonObjectNew.getString("chatmediatype").equalsIgnoreCase("excel") || jsonObjectNew.getString("chatmediatype").equalsIgnoreCase("pdf")
                                || jsonObjectNew.getString("chatmediatype").equalsIgnoreCase("audio"))){
                                    jsonObjectNew.putOpt("chatmedia", fileuploadResponse.getResult().getData().getAwsUrl());
                                }
                                ContentValues values = new ContentValues();
                                values.put("content", jsonObjectNew.toString());
                                // Rewrites the queued event content matched by msg_id so the queue
                                // now holds the uploaded version.
                                ChatHelper.getInstance(context).updateEvent(context, values, "msg_id=?", new String[]{messageid});

                                // Only a logged-in session restarts this service with
                                // "popfromqueue" to send the next queued event.
                                if (AppPreferences2.getInstance(context).isLoggedIn()) {
                                    try {
                                        Intent broadcastIntent = new Intent(context, GMMChatService.class);
                                        broadcastIntent.putExtra("eventname", "popfromqueue");
                                        context.startService(broadcastIntent);
                                    } catch (Exception e) {
                                        AppLog.logException(e);
                                    }
                                }
                            } else {
                                retryFailedEmit(requestData);
                            }


                        } catch (Exception e) {
                            retryFailedEmit(requestData);
                        }
                    }

                }

                @Override
                public void onNetworkError(int requestCode, JSONObject requestData) {
                    if (requestCode == 202) {
                        retryFailedEmit(requestData);
                    }
                }

                @Override
                public void onErrorResponse(int requestCode, JSONObject requestData, int responseCode, String response) {
                    if (requestCode == 202) {
                        retryFailedEmit(requestData);
                    }
                }

                @Override
                public void onAuthError(int requestCode, JSONObject requestData, int responseCode, String response) {
                    if (requestCode == 202) {
                        retryFailedEmit(requestData);
                    }

                }

                @Override
                public void onTimeout(int requestCode, JSONObject requestData) {
                    if (requestCode == 202) {
                        retryFailedEmit(requestData);
                    }

                }
            });

        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
            retryFailedEmit(jsonToEmit);
        }
    }

    /**
     * Marks a message as viewed locally with status 2 and then tells the server; an empty or null
     * data string does nothing.
     */
    private void markUserMessageViewed(final String data) {
        if (!StringUtils.isEmptyOrNull(data)) {
            try {
                JSONObject jobj = new JSONObject(data);
                String messageid = jobj.getString("messageid");
                new ChatStatusUpdateTask(context, "update_chat_send_status", messageid, status -> {
                    updateChatSendStatus(data, status);
                }).execute(2);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.putOpt("messageId", messageid);
                    jsonObject.putOpt("userId", AppPreferences2.getInstance(context).getUserId());
                    // The emit is not ordered after the status update task, which runs
                    // asynchronously.
                    socket.emit("userToUserMessageViewed", jsonObject);
                } catch (Exception e) {
                    AppLog.logDebug("Exception", e.getMessage());
                }

            } catch (Exception e) {
                AppLog.logDebug("Exception", e.getMessage());
            }
        }

    }

    /**
     * A guest check-in copies roomOccupancy to matching area rows and to request rows, where
     * request_dummy_seven holds the service area id, then notifies subscribers.
     */
    private void onGuestCheckIn(Object[] args) {
        try {
            JSONObject dataObject = new JSONObject(args[0].toString());
            String companylocationid = dataObject.getString("companylocationid");
            String serviceAreaId = dataObject.getString("serviceAreaId");
            String roomOccupancy = dataObject.getString("roomOccupancy");

            ContentValues values = new ContentValues();
            values.put("occupancy", roomOccupancy);

            UpdateRequest mUpdate = new UpdateRequest(DbUris.areaUri, "area_id=? AND request_companylocationid=?", values, new String[]{serviceAreaId, companylocationid});
            ChatHelper.getInstance(context).update(context, mUpdate);

            // A new ContentValues is built for the second update, so the two update requests do
            // not share one instance.
            values = new ContentValues();
            values.put("occupancy", roomOccupancy);

            mUpdate = new UpdateRequest(DbUris.requestUri, "request_dummy_seven=? AND request_companylocationid=?", values, new String[]{serviceAreaId, companylocationid});
            ChatHelper.getInstance(context).update(context, mUpdate);

            if (EventBus.getDefault().hasSubscriberForEvent(GuestCheckInEvent.class)) {
                EventBus.getDefault().post(new GuestCheckInEvent("guestCheckIn", new JSONObject(args[0].toString())));
            }

        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

}
