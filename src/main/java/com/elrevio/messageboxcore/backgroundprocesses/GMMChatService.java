package com.elrevio.messageboxcore.backgroundprocesses;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.socket.updateHKConsumption.UpdateHKConsumptionEventData;
import com.elrevio.messageboxcore.app.GMMApplication;
import com.elrevio.messageboxcore.backgroundprocesses.socket_event_models.ChatReadAllAck;
import com.elrevio.messageboxcore.db.db_methods.GuestRoomDao;
import com.elrevio.messageboxcore.db.db_methods.HousekeepingDao;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.elrevio.messageboxcore.preferences.SecurePreferences;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import busevents.ChatEventMessage;
import busevents.ServiceConfigEvent;

import app.chatevents.StringQuad;

import app.servicerequest.model.BatchServiceRequest;
import app.servicerequest.model.ScheduledRemoveResponse;

import io.socket.client.IO;
import io.socket.client.Socket;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import app.event.annotation.c_2;

import mb.h_2;

import models.MessageTarget;
import models.UpdateRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pf.a_2;

import app.provider.DbUris;

import app.chat3.StringRes;

import app.events.DeleteCategoryEvent;
import app.events.DeleteServiceStandardEvent;
import app.events.NewServiceAreaEvent;
import app.events.NewServiceCategoryEvent;
import app.events.NewServiceStandardEvent;

import app.chat.sync.ChatHelper;
import app.chat.sync.ChatStatusUpdateTask;
import app.chat.sync.MessageBoxStore;

import app.util.AppLog;
import app.util.Base64Utils;
import app.util.ChatTextUtils;
import app.util.DataCleaner;
import app.util.NotificationHelper;
import app.util.PushNotifier;
import app.util.StringUtils;

import app.event.bus.HkConsumptionWrapper;
import app.event.bus.JobWrapper;

public class GMMChatService extends Service {
        /**
         * Child class for checking whether application is in foreground.
         *
         */
        static class AppForegroundTask extends AsyncTask {

            /**
             * (non-Javadoc)
             *
             * @see AsyncTask#doInBackground(Object[])
             */
            @Override
            protected Object doInBackground(Object[] params) {
                return checkAppInForeground((Context[]) params);
            }

            protected Boolean checkAppInForeground(Context... contexts) {
                return isAppInForeground(contexts[0]
                        .getApplicationContext());
            }

            /**
             * Validates whether the application running in foreground or
             * background
             *
             * @param context application context
             * @return true if application running in foreground
             */
            private boolean isAppInForeground(Context context) {
                // Reads the process list from the system ActivityManager.
                List<ActivityManager.RunningAppProcessInfo> appProcesses = ((ActivityManager) context
                        .getSystemService(ACTIVITY_SERVICE))
                        .getRunningAppProcesses();
                // When no process list is returned, the app is treated as being in the background.
                if (appProcesses == null) {
                    return false;
                }
                final String packageName = context.getPackageName();
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    // A process counts only when its name equals the package name exactly and its
                    // importance is foreground.
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && appProcess.processName.equals(packageName)) {
                        return true;
                    }
                }
                return false;
            }
        }

        /**
         * This flag is static, so every instance of the service shares it.
         */
        public static boolean connected = false;


        Handler handler;

        String userId, authToken, appName, appVersion;

        private Socket socket;
        private final String logTag = "getmymessage";
        private NotificationHelper broadcaster;
        private Context context;

        IO.Options socketOptions;

        private final a_2.a_3 connectListener = args -> handleConnect(args);

        private final a_2.a_3 connectListener2 = args -> handleSecondaryConnect(args);

        private final a_2.a_3 connectErrorListener = args -> handleConnectError(args);

        private final a_2.a_3 disconnectListener = args -> handleDisconnect(args);

        private final a_2.a_3 userDeletedListener = new a_2.a_3() {
            @Override
            public void call(Object... args) {
                // The raw payload is kept so the original text can be broadcast after the delete
                // task completes.
                String message = args[0].toString();
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    MessageTarget messageTarget = ChatHelper.getInstance(GMMChatService.this.context).createMessageTarget(jsonObject);
                    new ChatStatusUpdateTask(GMMChatService.this.context, "delete_user", messageTarget.getUserId(),
                            result -> onUserDeleted(message, messageTarget, result)).execute();
                } catch (JSONException | IllegalStateException e) {
                    AppLog.error("JSONException", e.getMessage());
                }
            }

            private void onUserDeleted(String message, MessageTarget messageTarget, String result) {
                broadcastEvent("onBlockThisUser", null, message);
                sendEventForMessage("userToUserReceived", messageTarget);
            }
        };

        private final a_2.a_3 newLoginListener = new a_2.a_3() {
            @Override
            public void call(Object... args) {
                try {
                    // Blocks this socket callback until the background foreground check finishes,
                    // so the branch below sees the real result.
                    Boolean isAppInForeground = (Boolean) new AppForegroundTask().execute(
                            new Context[]{GMMChatService.this.context}).get();
                    // In the foreground the event is only passed to the UI. The session checks
                    // below run only while the app is in the background.
                    if (isAppInForeground) {
                        broadcastEvent("onNewLogin", null, args[0].toString());
                        return;
                    }
                    // A background device that is already logged out ignores the event.
                    if (!AppPreferences2.getInstance(GMMChatService.this.context)
                            .isLoggedIn()) {
                        return;
                    }
                    try {
                        MessageTarget messageTarget = ChatHelper.getInstance(GMMChatService.this.context).createMessageTarget(new JSONObject(args[0].toString()));
                        sendEventForMessage("userToUserReceivedAboutLogin", messageTarget);
                        JSONObject jsonObject = new JSONObject(args[0].toString());
                        String deviceUniqueID = "";

                        if (jsonObject.has("uniqueid")) {
                            deviceUniqueID = jsonObject.getString("uniqueid");
                        }

                        // a login from another device ends this session
                        if (!SecurePreferences.getInstance(GMMChatService.this.context).getUniqueId().equalsIgnoreCase(deviceUniqueID)) {
                            if (c_2.c()
                                    .g(JobWrapper.class)) {
                                c_2.c()
                                        .m(new JobWrapper(
                                                new StringQuad()));
                            }
                            AppPreferences2.getInstance(GMMChatService.this.context)
                                    .setLoggedIn(false);
                            AppPreferences2.getInstance(GMMChatService.this.context)
                                    .setSessionActive(false);
                            PushNotifier.getInstance(GMMChatService.this.context)
                                    .clearAll();
                            // The disconnect is requested through this same service before local
                            // data is wiped.
                            try {
                                Intent startingIntent = new Intent(
                                        GMMChatService.this.context,
                                        GMMChatService.class);
                                startingIntent.putExtra(
                                        "eventname", "disconnectConnection");
                                GMMChatService.this.context.startService(
                                        startingIntent);
                                DataCleaner dataCleaner = new DataCleaner();
                                dataCleaner.clear(GMMChatService.this.context);
                            } catch (Exception e2) {
                                AppLog.exception(e2);
                            }
                        }
                    } catch (Exception e) {
                        AppLog.error("Exception", e.getMessage());
                    }
                } catch (InterruptedException | ExecutionException e) {
                    AppLog.error("Exception", e.getMessage());
                }
            }
        };

        private final a_2.a_3 addedToChatGroupListener = args -> handleAddedToChatGroup(args);

        private final a_2.a_3 newInternalUserListener = new a_2.a_3() {
            @Override
            public void call(Object... args) {
                AppLog.info(logTag, "onNewInternalUser : " + args[0].toString());

                try {
                    String jsonString = args[0].toString();
                    JSONObject jsonObject = new JSONObject(jsonString);

                    if (jsonObject.getString("userid").equalsIgnoreCase(AppPreferences2.getInstance(GMMChatService.this.context).getUserId())) {
                        if (!StringUtils.isEmpty(args[0].toString())) {
                            try {
                                MessageTarget messageTarget = ChatHelper.getInstance(GMMChatService.this.context).createMessageTarget(new JSONObject(args[0].toString()));
                                // When the event concerns this user, only the group receipt is
                                // sent; no contact is saved.
                                sendEventForMessage("userToGroupReceived", messageTarget);
                            } catch (Exception e) {
                                AppLog.error("Exception", e.getMessage());
                            }
                        }
                    } else {
                        if (!StringUtils.isEmpty(args[0].toString())) {
                            try {
                                String companyId = jsonObject.getString("companyid");

                                // When no company id is stored, the contact save is skipped but
                                // the receipt below is still sent.
                                if (AppPreferences2.getInstance(GMMChatService.this.context).getCompanyId() != null) {
                                    if (companyId.equalsIgnoreCase((AppPreferences2.getInstance(GMMChatService.this.context).getCompanyId()))) {
                                        // The contact is saved only when the sender belongs to the
                                        // same company, compared without regard to case.
                                        new ChatStatusUpdateTask(GMMChatService.this.context, "addOrUpdateContact", jsonObject, result -> onContactSaved(jsonString, result)).execute();
                                    }
                                }

                                MessageTarget messageTarget = ChatHelper.getInstance(GMMChatService.this.context).createMessageTarget(jsonObject);
                                sendEventForMessage("userToGroupReceived", messageTarget);
                            } catch (Exception e) {
                                AppLog.error("Exception", e.getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    AppLog.error("Exception", e.getMessage());
                }
            }

            private void onContactSaved(String jsonString, String result) {
                broadcastEvent("onNewInternalUser", null, jsonString);
            }
        };

        private final a_2.a_3 butlerToAgentListener = args -> handleButlerToAgent(args);

        private final a_2.a_3 customerToAgentListener = new a_2.a_3() {
            @Override
            public void call(Object... args) {
                AppLog.info(logTag, "onButlerToAgent : " + args[0].toString());

                if (!StringUtils.isEmpty(args[0].toString())) {
                    try {
                        JSONObject jsonObject = new JSONObject(args[0].toString());

                        String messageId = jsonObject.getString("messageid");
                        String targetUserId = jsonObject.getString("userid");

                        try {
                            JSONObject sendObject = new JSONObject();
                            sendObject.putOpt("messageId", messageId);
                            sendObject.putOpt("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                            sendObject.putOpt("targetUserId", targetUserId);
                            emitToSocket("userToUserReceived", sendObject);
                        } catch (Exception e) {
                            AppLog.error("Exception", e.getMessage());
                        }
                    } catch (Exception e) {
                        AppLog.error("Exception", e.getMessage());
                    }
                }
            }
        };

        private final a_2.a_3 notifyServiceRequestCompletedListener = new a_2.a_3() {
            @Override
            public void call(Object... args) {
                AppLog.info(logTag, "onCustomerToAgent : " + args[0].toString());

                if (!StringUtils.isEmpty(args[0].toString())) {
                    try {
                        JSONObject jsonObject = new JSONObject(args[0].toString());

                        String messageId = jsonObject.getString("messageid");
                        String targetUserId = jsonObject.getString("userid");

                        JSONObject sendObject = new JSONObject();
                        sendObject.putOpt("messageId", messageId);
                        sendObject.putOpt("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                        sendObject.putOpt("targetUserId", targetUserId);
                        emitToSocket("userToUserReceived", sendObject);

                    } catch (Exception e) {
                        AppLog.error("Exception", e.getMessage());
                    }
                }
            }
        };

        private final a_2.a_3 chatGroupDeletedListener = new a_2.a_3() {
            @Override
            public void call(Object... args) {
                AppLog.info(logTag, "onNotifyServiceRequestCompleted : " + args[0].toString());

                if (!StringUtils.isEmpty(args[0].toString())) {
                    try {
                        JSONObject jsonObject = new JSONObject(args[0].toString());

                        String messageId = jsonObject.getString("messageid");
                        String targetUserId = jsonObject.getString("userid");

                        JSONObject sendObject = new JSONObject();
                        sendObject.putOpt("messageId", messageId);
                        sendObject.putOpt("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                        sendObject.putOpt("targetUserId", targetUserId);
                        emitToSocket("userToUserReceived", sendObject);

                    } catch (Exception e) {
                        AppLog.error("Exception", e.getMessage());
                    }
                }
            }
        };

        private final a_2.a_3 refreshContactsListener = args -> handleRefreshContacts(args);

        private final a_2.a_3 userToUserReceivedAcknowledgementListener = args -> handleUserToUserReceivedAcknowledgement(args);

        private final a_2.a_3 userToGroupReceivedAcknowledgementListener = args -> handleUserToGroupReceivedAcknowledgement(args);

        private final a_2.a_3 serviceRequestClosedListener = args -> handleServiceRequestClosed(args);
        private final a_2.a_3 removeRequestNotificationListener = args -> handleRemoveRequestNotification(args);
        private final a_2.a_3 serviceRequestAcceptedListener = args -> handleServiceRequestAccepted(args);
        private final a_2.a_3 serviceRequestListener = args -> handleServiceRequest(args);

        public final a_2.a_3 notifyDeferredRequestListener = new a_2.a_3() {
            @Override
            public void call(Object... args) {
                AppLog.debug("onNotifyDeferredRequest", " : "
                        + args[0].toString());
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    BatchServiceRequest deferredServiceRequest = gson.fromJson(args[0].toString(), BatchServiceRequest.class);
                    new ChatStatusUpdateTask(context, "update_scheduled_request", deferredServiceRequest,
                            result -> onDeferredRequestUpdated(deferredServiceRequest, args, result))
                            .execute(Boolean.valueOf(!jsonObject.has("guestname")));
                } catch (JSONException e) {
                    AppLog.error("JSONException", e.getMessage());
                }
            }

            private void onDeferredRequestUpdated(BatchServiceRequest deferredServiceRequest, Object[] args, String result) {
                // Other agents are notified only when the flag is the exact lowercase string
                // "true".
                if (!StringUtils.isEmpty(deferredServiceRequest.getNotifyOtherAgents())
                        && deferredServiceRequest.getNotifyOtherAgents().equals("true")) {
                    try {
                        broadcastEvent("onNotifyOtherAgents", null, "");
                    } catch (Exception e) {
                        AppLog.exception(e);
                    }
                }
                try {
                    broadcastEvent("onNotifyDeferredRequest", null, args[0].toString());
                } catch (Exception e) {
                    AppLog.exception(e);
                }
            }
        };

        /********************************************* Remove Scheduled Requests *******************************************************/
        public final a_2.a_3 removeScheduledRequestListener = new a_2.a_3() {
            @Override
            public void call(Object... args) {
                AppLog.debug("onRemoveDefferedRequest", " : "
                        + args[0].toString());
                // With deferred requests disabled, the removal event is dropped without any local
                // change.
                if (AppPreferences2.getInstance(context).isDeferredRequestEnabled()) {

                    try {
                        Gson gson = new Gson();
                        ScheduledRemoveResponse scheduledRemoveResponse = gson.fromJson(args[0].toString(), ScheduledRemoveResponse.class);
                        new ChatStatusUpdateTask(context, "deleteScheduledRequest",
                                scheduledRemoveResponse.getRequestId(),
                                result -> onScheduledRequestDeleted(args, result)).execute();

                    } catch (Exception e) {
                        AppLog.error("Exception", e.getMessage());
                    }
                }
            }

            private void onScheduledRequestDeleted(Object[] args, String result) {
                try {
                    broadcastEvent("onDeferredRequestDeleted", null, args[0].toString());
                } catch (Exception e) {
                    AppLog.exception(e);
                }
            }
        };

        /********************************************* Scheduled Requests *******************************************************/

        public final a_2.a_3 deferredRequestDeletedListener = new a_2.a_3() {
            @Override
            public void call(Object... args) {
                AppLog.debug("onDeferredRequestDeleted", " : "
                        + args[0].toString());


                Gson gson = new Gson();
                // Stays null when Gson fails to parse, and then no batch task is started.
                BatchServiceRequest deferredServiceRequest = null;
                try {
                    deferredServiceRequest = gson.fromJson(args[0].toString(), BatchServiceRequest.class);
                } catch (Exception e) {
                    AppLog.exception(e);
                }
                if (deferredServiceRequest != null) {

                    new ChatStatusUpdateTask(context, "scheduled_delete_insert_batch", deferredServiceRequest,
                            result -> onBatchInserted(args, result)).execute();

                }
            }

            private void onBatchInserted(Object[] args, String result) {
                try {
                    broadcastEvent("onDeferredRequestDeleted", null, args[0].toString());
                } catch (Exception e) {
                    AppLog.exception(e);
                }
            }

        };

        /********************************************* Reset Service Request Task Time *******************************************************/


        private final a_2.a_3 resetRequestNotificationListener = new a_2.a_3() {
            @Override
            public void call(Object... args) {

                AppLog.info(logTag, "onResetServiceRequest : " + args[0].toString());
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    ContentValues updateValues = new ContentValues();
                    // getInt throws when "servicestandardtime" is not numeric. The receipt block
                    // below is in its own try, so it still runs.
                    updateValues.put("request_serice_std_time", jsonObject.getInt("servicestandardtime"));
                    new ChatStatusUpdateTask(GMMChatService.this.context, "update_butler_request",
                            updateValues, result -> onRequestTimeUpdated(args, result)).execute(jsonObject.getString("requestid"));
                } catch (Exception e) {
                    AppLog.error("Exception", e.getMessage());
                }

                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    JSONObject sendObject = new JSONObject();
                    sendObject.putOpt("messageId", jsonObject.getString("messageid"));
                    sendObject.putOpt("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                    Intent startingIntent = new Intent(GMMChatService.this.context, GMMChatService.class);
                    startingIntent.putExtra("eventname", "agentToButlerReceived");
                    startingIntent.putExtra("agentToButlerReceived", sendObject.toString());
                    startingIntent.putExtra("eventData", jsonObject.toString());
                    // The receipt is not emitted here. It goes through the service's
                    // "agentToButlerReceived" intent, carrying the receipt JSON and the full event
                    // data as extras.
                    GMMChatService.this.startService(startingIntent);
                } catch (Exception e) {
                    AppLog.error("Exception", e.getMessage());
                }
            }

            private void onRequestTimeUpdated(Object[] args, String result) {
                try {
                    broadcastEvent("onResetServiceRequest", null, args[0].toString());
                } catch (Exception e) {
                    AppLog.exception(e);
                }
            }
        };


        private final a_2.a_3 newHkNotificationListener = new a_2.a_3() {
            @Override
            public void call(Object... args) {
                AppLog.info(logTag, "onNewHKNotification : " + args[0].toString());
                try {

                    JSONObject parseObject = new JSONObject(args[0].toString());
                    if (parseObject.has("requests")) {
                        JSONArray requests = parseObject.getJSONArray("requests");
                        // A single request whose taskStatus is "deleted" is not stored. Any other
                        // array, including an empty one or one with several entries, is upserted
                        // without checking status.
                        if(requests.length()==1){
                            if(!requests.getJSONObject(0).has("taskStatus") || !requests.getJSONObject(0).getString("taskStatus").equalsIgnoreCase("deleted")) {
                                HousekeepingDao.getInstance(GMMChatService.this.context).upsertRequests(requests);
                            }
                        }else{
                            HousekeepingDao.getInstance(GMMChatService.this.context).upsertRequests(requests);
                        }

                    }

                    try {
                        broadcastEvent("onNewHKRequest", null, args[0].toString());
                    } catch (Exception e) {
                        AppLog.exception(e);
                    }
                    // If "messageid" is missing, getString throws here. The receipt intent and the
                    // notification are then skipped, but the broadcast above has already been
                    // sent.
                    JSONObject sendObject = new JSONObject();
                    sendObject.putOpt("messageId", parseObject.getString("messageid"));
                    sendObject.putOpt("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());

                    Intent startingIntent = new Intent(GMMChatService.this.context,
                            GMMChatService.class);
                    startingIntent.putExtra("eventname", "agentToButlerReceived");
                    startingIntent.putExtra("agentToButlerReceived",
                            sendObject.toString());
                    startingIntent.putExtra("eventData", parseObject.toString());
                    GMMChatService.this.context.startService(startingIntent);


                    // The notification is raised only after the receipt intent has been handed to
                    // the service.
                    broadcaster
                            .showNotification(
                                    GMMChatService.this.context.getResources().getString(StringRes.new_hk_request_title),
                                    GMMChatService.this.context.getResources().getString(StringRes.new_hk_request_message),
                                    parseObject);
                } catch (Exception e) {
                    AppLog.error("Exception", e.getMessage());
                }
            }
        };

        private final a_2.a_3 notifyHKRequestsListener = new a_2.a_3() {
            private void onHkRequestSaved(Object[] args, String result) {
                try {
                    broadcastEvent("onNotifyHKRequest", null, args[0].toString());
                } catch (Exception e) {
                    AppLog.exception(e);
                }
            }

            @Override
            public void call(Object... args) {
                AppLog.info(logTag, "onNotifyHKRequest : " + args[0].toString());

                try {
                    JSONObject parseObject = new JSONObject(args[0].toString());

                    new ChatStatusUpdateTask(GMMChatService.this.context, "notify_hk_request",
                            parseObject, result -> onHkRequestSaved(args, result)).execute();

                    JSONObject sendObject = new JSONObject();
                    sendObject.putOpt("messageId",
                            parseObject.getString("messageid"));
                    sendObject.putOpt("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());

                    Intent startingIntent = new Intent(GMMChatService.this.context, GMMChatService.class);
                    startingIntent.putExtra("eventname", "agentToButlerReceived");
                    startingIntent.putExtra("agentToButlerReceived", sendObject.toString());
                    startingIntent.putExtra("eventData", parseObject.toString());
                    GMMChatService.this.context.startService(startingIntent);
                } catch (JSONException e) {
                    AppLog.error("JSONException", e.getMessage());
                }
            }
        };

        private final a_2.a_3 newServiceRoomListener = new a_2.a_3() {
            @Override
            public void call(Object... args) {
                AppLog.debug(logTag, "onNewServiceRoom : "
                        + args[0].toString());

                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());

                    String areaId, companyId, locationId, areaName, areaLevel, root, levelOne, levelTwo, levelThree, levelFour, parent, createdDate, updatedDate, updateUser;

                    areaId = jsonObject.getString("id");
                    companyId = jsonObject.getString("company_id");
                    locationId = jsonObject.getString("location_id");
                    areaName = jsonObject.getString("name");
                    areaLevel = jsonObject.getString("level");
                    root = jsonObject.getString("root");
                    levelOne = jsonObject.getString("level1");
                    levelTwo = jsonObject.getString("level2");
                    levelThree = jsonObject.getString("level3");
                    levelFour = jsonObject.getString("level4");
                    parent = jsonObject.getString("parent");
                    createdDate = jsonObject.getString("create_date");
                    updatedDate = jsonObject.getString("updated_date");
                    updateUser = jsonObject.getString("update_by_user");

                    ContentValues cVAreas = new ContentValues();
                    cVAreas.put("area_id", areaId);
                    cVAreas.put("company_id", companyId);
                    cVAreas.put("location_id", locationId);
                    cVAreas.put("area_name", areaName);
                    cVAreas.put("area_level", areaLevel);
                    cVAreas.put("root", root);
                    cVAreas.put("level_one", levelOne);
                    cVAreas.put("level_two", levelTwo);
                    cVAreas.put("level_three", levelThree);
                    cVAreas.put("level_four", levelFour);
                    cVAreas.put("parent", parent);
                    cVAreas.put("crearted_date", createdDate);
                    cVAreas.put("updated_date", updatedDate);
                    cVAreas.put("updated_user", updateUser);

                    // Deleting by area_id before inserting makes a repeated event replace the row
                    // instead of adding a duplicate.
                    context.getContentResolver().delete(DbUris.SERVICE_AREAS_URI, "area_id=?", new String[]{areaId});
                    context.getContentResolver().insert(DbUris.SERVICE_AREAS_URI, cVAreas);

                    JSONObject sendObject = new JSONObject();
                    sendObject.put("messageId", jsonObject.getString("messageid"));
                    sendObject.put("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                    emitToSocket("userToGroupReceived", sendObject);

                } catch (Exception e) {
                    AppLog.error("Exception", e.getMessage());
                }
            }
        };

        private final a_2.a_3 deleteServiceRoomListener = new a_2.a_3() {
            @Override
            public void call(Object... args) {
                AppLog.debug(logTag, "onDeleteServiceRoom : "
                        + args[0].toString());

                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());

                    String id;

                    id = jsonObject.getString("id");

                    // A missing area id only affects zero rows, but the receipt is still sent.
                    context.getContentResolver().delete(DbUris.SERVICE_AREAS_URI, "area_id=?", new String[]{id});

                    JSONObject sendObject = new JSONObject();
                    sendObject.put("messageId", jsonObject.getString("messageid"));
                    sendObject.put("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                    emitToSocket("userToGroupReceived", sendObject);

                } catch (Exception e) {
                    AppLog.error("Exception", e.getMessage());
                }
            }
        };

        private final a_2.a_3 sendLoginRequestListener = args -> handleSendLoginRequest(args);

        private final a_2.a_3 newBatchNotificationListener = new a_2.a_3() {
            @Override
            public void call(Object... args) {
                AppLog.info(logTag, "onNewNotification : " + args[0].toString());

                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());

                    String message = Base64Utils.decode(jsonObject.getString("message"));

                    String subject = jsonObject.getString("subject");

                    // Only a JSONException is caught here. The receipt below is in a separate try,
                    // so it is sent even when the notification fails.
                    broadcaster.showNotification(subject, message, jsonObject);

                } catch (JSONException e) {
                    AppLog.error("JSONException", e.getMessage());
                }

                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());

                    JSONObject sendObject = new JSONObject();
                    sendObject.putOpt("messageId", jsonObject.getString("messageid"));
                    sendObject.putOpt("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                    sendObject.putOpt("targetUserId", jsonObject.getString("userid"));
                    emitToSocket("userToUserReceived", sendObject);

                } catch (Exception e) {
                    AppLog.error("Exception", e.getMessage());
                }
            }
        };


        private final a_2.a_3 broadcastToGroupListener = args -> handleBroadcastToGroup(args);

        private final a_2.a_3 notifyOtherAgentsListener = args -> handleNotifyOtherAgents(args);

        private final a_2.a_3 newRequestNotificationListener = new a_2.a_3() {
            @Override
            public void call(Object... args) {
                AppLog.info(logTag, "onNewRequestNotification : " + args[0].toString());

                int userGroup = AppPreferences2.getInstance(context).getUserGroup();

                // User groups 4 and 10 get no new-request notification. Group 3 gets no request
                // update, so every other group gets both.
                if (userGroup != 4 && userGroup != 10)
                    GMMChatService.this.notifyNewRequest(args[0].toString());

                if (userGroup != 3)
                    GMMChatService.this.updateNewRequest(args[0].toString());
            }
        };

        private final a_2.a_3 userToGroupListener = args -> handleUserToGroup(args);

        private final a_2.a_3 agentToButlerListener = args -> handleAgentToButler(args);

        private final a_2.a_3 requestChatToSupervisorListener = args -> handleRequestChatToSupervisor(args);

        private final a_2.a_3 userToUserListener = args -> handleUserToUser(args);

        private final a_2.a_3 newServiceCategoryListener = new a_2.a_3() {
            @Override
            public void call(Object... args) {
                AppLog.debug(logTag, "onNewServiceCategory : "
                        + args[0].toString());
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    Gson gson = new Gson();
                    NewServiceCategoryEvent newServiceCategoryEvent = gson.fromJson(jsonObject.toString(), NewServiceCategoryEvent.class);
                    MessageBoxStore.create(context).saveCategoryLocations(context, newServiceCategoryEvent);
                    c_2.c().m(new ServiceConfigEvent("onNewServiceCategory"));
                    JSONObject sendObject = new JSONObject();
                    sendObject.put("messageId", jsonObject.getString("messageid"));
                    sendObject.put("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                    emitToSocket("userToGroupReceived", sendObject);
                } catch (Exception e) {
                    AppLog.error("Exception", e.getMessage());
                }
            }
        };

        private final a_2.a_3 editServiceCategoryListener = new a_2.a_3() {
            @Override
            public void call(Object... args) {
                AppLog.debug(logTag, "onEditServiceCategory : "
                        + args[0].toString());
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    Gson gson = new Gson();
                    NewServiceCategoryEvent newServiceCategoryEvent = gson.fromJson(jsonObject.toString(), NewServiceCategoryEvent.class);
                    MessageBoxStore.create(context).saveCategoryLocations(context, newServiceCategoryEvent);
                    c_2.c().m(new ServiceConfigEvent("onEditServiceCategory"));
                    JSONObject sendObject = new JSONObject();
                    sendObject.put("messageId", jsonObject.getString("messageid"));
                    sendObject.put("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                    emitToSocket("userToGroupReceived", sendObject);
                } catch (Exception e) {
                    AppLog.error("Exception", e.getMessage());
                }
            }
        };

        private final a_2.a_3 newServiceAreaListener = new a_2.a_3() {
            @Override
            public void call(Object... args) {
                AppLog.debug(logTag, "onNewServiceArea : "
                        + args[0].toString());
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    Gson gson = new Gson();
                    NewServiceAreaEvent newServiceAreaEvent = gson.fromJson(jsonObject.toString(), NewServiceAreaEvent.class);
                    MessageBoxStore.create(context).saveArea(context,
                            newServiceAreaEvent);
                    c_2.c().m(new ServiceConfigEvent("onNewServiceArea"));
                    JSONObject sendObject = new JSONObject();
                    sendObject.put("messageId", jsonObject.getString("messageid"));
                    sendObject.put("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                    emitToSocket("userToGroupReceived", sendObject);
                } catch (Exception e) {
                    AppLog.error("Exception", e.getMessage());
                }
            }
        };

        private final a_2.a_3 editServiceAreaListener = new a_2.a_3() {
            @Override
            public void call(Object... args) {
                AppLog.debug(logTag, "onEditServiceArea : "
                        + args[0].toString());
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    Gson gson = new Gson();
                    NewServiceAreaEvent newServiceAreaEvent = gson.fromJson(jsonObject.toString(), NewServiceAreaEvent.class);
                    MessageBoxStore.create(context).saveArea(context,
                            newServiceAreaEvent);
                    c_2.c().m(new ServiceConfigEvent("onEditServiceArea"));
                    JSONObject sendObject = new JSONObject();
                    sendObject.put("messageId", jsonObject.getString("messageid"));
                    sendObject.put("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                    emitToSocket("userToGroupReceived", sendObject);
                } catch (Exception e) {
                    AppLog.error("Exception", e.getMessage());
                }
            }
        };

        private final a_2.a_3 newServiceStandardListener = new a_2.a_3() {
            @Override
            public void call(Object... args) {
                AppLog.debug(logTag, "onNewServiceStandard : "
                        + args[0].toString());
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    Gson gson = new Gson();
                    NewServiceStandardEvent newServiceStandardEvent = gson.fromJson(jsonObject.toString(), NewServiceStandardEvent.class);
                    MessageBoxStore.create(context).saveServiceItem(context,
                            newServiceStandardEvent);
                    c_2.c().m(new ServiceConfigEvent("onNewServiceStandard"));
                    JSONObject sendObject = new JSONObject();
                    sendObject.put("messageId", jsonObject.getString("messageid"));
                    sendObject.put("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                    emitToSocket("userToGroupReceived", sendObject);
                } catch (Exception e) {
                    AppLog.error("Exception", e.getMessage());
                }
            }
        };

        private final a_2.a_3 editServiceStandardListener = new a_2.a_3() {
            @Override
            public void call(Object... args) {
                AppLog.debug(logTag, "onEditServiceStandard : "
                        + args[0].toString());
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    Gson gson = new Gson();
                    NewServiceStandardEvent newServiceStandardEvent = gson.fromJson(jsonObject.toString(), NewServiceStandardEvent.class);
                    MessageBoxStore.create(context).saveServiceItem(context,
                            newServiceStandardEvent);
                    c_2.c().m(new ServiceConfigEvent("onEditServiceStandard"));
                    JSONObject sendObject = new JSONObject();
                    sendObject.put("messageId", jsonObject.getString("messageid"));
                    sendObject.put("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                    emitToSocket("userToGroupReceived", sendObject);
                } catch (Exception e) {
                    AppLog.error("Exception", e.getMessage());
                }
            }
        };
        private final a_2.a_3 deleteServiceStandardListener = new a_2.a_3() {
            @Override
            public void call(Object... args) {
                AppLog.debug(logTag, "onDeleteServiceStandard : "
                        + args[0].toString());
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    Gson gson = new Gson();
                    DeleteServiceStandardEvent deleteServiceStandardEvent = gson.fromJson(jsonObject.toString(), DeleteServiceStandardEvent.class);
                    MessageBoxStore.create(context).deleteServiceById(context, deleteServiceStandardEvent);
                    c_2.c().m(new ServiceConfigEvent("onDeleteServiceStandard"));
                    JSONObject sendObject = new JSONObject();
                    sendObject.put("messageId", jsonObject.getString("messageid"));
                    sendObject.put("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                    emitToSocket("userToGroupReceived", sendObject);
                } catch (Exception e) {
                    AppLog.error("Exception", e.getMessage());
                }
            }
        };
        private final a_2.a_3 agentChatListener = args -> handleAgentChat(args);

        private final a_2.a_3 guestChatListener = args -> handleGuestChat(args);

        private final a_2.a_3 notifyGuestCheckinListener = args -> handleNotifyGuestCheckin(args);

        private final a_2.a_3 newLiteNotificationListener = args -> handleNewLiteNotification(args);

        private final a_2.a_3 agentLoggedOutListener = args -> handleAgentLoggedOut(args);

        private final a_2.a_3 notifyHKRoomsListener = args -> handleNotifyHKRooms(args);

        private final a_2.a_3 updateHKConsumptionListener = new a_2.a_3() {
            @Override
            public void call(Object... args) {
                AppLog.debug(logTag, "onUpdateHKConsumptions : "
                        + args[0].toString());
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    Gson gson = new Gson();
                    UpdateHKConsumptionEventData updateHKConsumptionEventData = gson.fromJson(jsonObject.toString(), UpdateHKConsumptionEventData.class);
                    GuestRoomDao.getInstance(context).updateMinibarConsumption(updateHKConsumptionEventData.getServiceareaid(), updateHKConsumptionEventData.getUpdatedtime());
                    if (c_2.c().g(HkConsumptionWrapper.class)) {
                        c_2.c().m(new HkConsumptionWrapper(updateHKConsumptionEventData));
                    }
                } catch (JSONException e) {
                    AppLog.error("JSONException", e.getMessage());
                }
            }
        };

        private final a_2.a_3 serviceRequestUpdateListener = args -> handleServiceRequestUpdate(args);
        private final a_2.a_3 chatAllReadAcknowledgementListener = new a_2.a_3() {
            @Override
            public void call(Object... args) {
                AppLog.debug(logTag, "onChatReadAllAck : "
                        + args[0].toString());

                String ackString = args[0].toString();
                if (!StringUtils.isEmpty(ackString)) {
                    try {
                        Gson gson = new Gson();
                        ChatReadAllAck chatReadAllAck = gson.fromJson(ackString, ChatReadAllAck.class);
                        JSONObject parseObject = new JSONObject(ackString);
                        String messageId;
                        // The camel-case key wins when both spellings are present. If neither is
                        // present, getString throws, and no receipt is emitted.
                        if (parseObject.has("messageId")) {
                            messageId = parseObject.getString("messageId");
                        } else {
                            messageId = parseObject.getString("messageid");
                        }

                        if (parseObject.has("chatid")) {
                            String chatId = parseObject.getString("chatid");

                            // The whole chat is marked read only when the acknowledged list
                            // contains this message id. In every other case only the receipt is
                            // sent.
                            if (chatReadAllAck.getMessageIdList() != null && !chatReadAllAck.getMessageIdList().isEmpty() && chatReadAllAck.getMessageIdList().contains(messageId)) {

                                // mark every message of the chat as read
                                ContentValues cv = new ContentValues();
                                // Status 4 is the value that the delivered update below refuses to
                                // overwrite.
                                cv.put("send_status", Integer.valueOf(4));

                                UpdateRequest updateRequest = new UpdateRequest(DbUris.MESSAGES_URI, "chat_id=?", cv, new String[]{chatId});

                                // The read-all event is posted only after the database task
                                // reports back.
                                new ChatStatusUpdateTask(context, "update_db", updateRequest, result -> postReadAll(ackString, result)).execute();
                            }
                        }

                        JSONObject sendObject = new JSONObject();

                        sendObject.putOpt("messageId", messageId);
                        sendObject.putOpt("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                        emitToSocket("userToUserMessageViewed", sendObject);


                    } catch (Exception e) {
                        AppLog.error("Exception", e.getMessage());
                    }
                }
            }

            private static void postReadAll(String ackString, String result) {
                c_2.c().m(new ChatEventMessage("onChatReadAllAck", ackString));
            }
        };
        private final a_2.a_3 chatAllDeliveredAcknowledgementListener = new a_2.a_3() {
            @Override
            public void call(Object... args) {
                AppLog.debug(logTag, "onChatDeliveredAllAck : "
                        + args[0].toString());
                String ackString = args[0].toString();
                if (!StringUtils.isEmpty(ackString)) {
                    try {

                        JSONObject parseObject = new JSONObject(ackString);

                        String messageId;
                        if (parseObject.has("messageId")) {
                            messageId = parseObject.getString("messageId");
                        } else {
                            messageId = parseObject.getString("messageid");
                        }

                        String chatId = parseObject.getString("chatid");

                        // mark as delivered every message of the chat that is not read yet
                        ContentValues cv = new ContentValues();
                        cv.put("send_status", Integer.valueOf(2));
                        // Messages already at status 4 are excluded, so a late delivered ack
                        // cannot move a read message back to 2. For example, a chat holding one
                        // message at 4 and one at 1 ends up at 4 and 2.
                        UpdateRequest updateRequest = new UpdateRequest(DbUris.MESSAGES_URI, "chat_id=? AND send_status !=?", cv, new String[]{chatId, "4"});

                        // The update runs off the socket callback thread, so the receipt below may
                        // be emitted before the rows change.
                        Executors.newSingleThreadExecutor().execute(() -> applyDelivered(updateRequest, ackString));

                        JSONObject sendObject = new JSONObject();

                        sendObject.putOpt("messageId", messageId);
                        sendObject.putOpt("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                        emitToSocket("userToUserMessageViewed", sendObject);


                    } catch (Exception e) {
                        AppLog.error("Exception", e.getMessage());
                    }
                }
            }

            private void applyDelivered(UpdateRequest updateRequest, String ackString) {
                MessageBoxStore.create(context).updateByQuery(
                        context, updateRequest);
                c_2.c().m(new ChatEventMessage("onChatDeliveredAllAck", ackString));
            }
        };
        private final a_2.a_3 chatReadAcknowledgementListener = new a_2.a_3() {
            @Override
            public void call(Object... args) {
                AppLog.debug(logTag, "onChatReadAck : "
                        + args[0].toString());

                String ackString = args[0].toString();
                if (!StringUtils.isEmpty(ackString)) {
                    try {
                        JSONObject parseObject = new JSONObject(ackString);
                        String messageId;
                        if (parseObject.has("messageId")) {
                            messageId = parseObject.getString("messageId");
                        } else {
                            messageId = parseObject.getString("messageid");
                        }

                        // "isOneToOne" counts as true for "1" or "true" in any case. Otherwise, or
                        // without "chatid", the event is posted without any database change.
                        if (parseObject.has("isOneToOne")
                                && (parseObject.getString("isOneToOne").equalsIgnoreCase("1")
                                || parseObject.getString("isOneToOne").equalsIgnoreCase("true"))
                                && parseObject.has("chatid")) {
                            String chatId = parseObject.getString("chatid");

                            ContentValues cv = new ContentValues();
                            cv.put("send_status", Integer.valueOf(4));

                            UpdateRequest updateRequest = new UpdateRequest(DbUris.MESSAGES_URI, "chat_id=?", cv, new String[]{chatId});

                            // Here both the broadcast and the bus event wait until the update has
                            // run.
                            Executors.newSingleThreadExecutor().execute(() -> applyRead(updateRequest, ackString));
                        } else {
                            c_2.c().m(new ChatEventMessage("onChatReadAck", ackString));
                        }

                        JSONObject sendObject = new JSONObject();
                        sendObject.putOpt("messageId", messageId);
                        sendObject.putOpt("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                        emitToSocket("userToUserMessageViewed", sendObject);

                    } catch (Exception e) {
                        AppLog.error("Exception", e.getMessage());
                    }
                }
            }

            private void applyRead(UpdateRequest updateRequest, String ackString) {
                MessageBoxStore.create(context).updateByQuery(
                        context, updateRequest);
                broadcastEvent("onChatReadAck", null, ackString);
                c_2.c().m(new ChatEventMessage("onChatReadAck", ackString));
            }
        };
        private final a_2.a_3 deviceTokenExpiredListener = new a_2.a_3() {
            @Override
            public void call(Object... args) {
                AppLog.debug(logTag, "deviceTokenExpired : "
                        + args[0].toString());

                try {

                    // send the device token to the server once it is available
                    FirebaseMessaging.p().s().d(task -> {
                        sendDeviceToken(task);
                    });

                } catch (Exception e) {
                    AppLog.error("Exception", e.getMessage());
                }
            }

            private void sendDeviceToken(h_2 token) {
                // Only a successful token result is sent and stored; a failed lookup is silently
                // ignored.
                if (token.p()) {

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("userid", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                        jsonObject.put("devicetoken", token.l());
                        jsonObject.put("platform", "Android");

                        socket.emit("updateDeviceToken", jsonObject);

                        // The token is stored locally only after the emit call returns without a
                        // JSONException.
                        SecurePreferences.getInstance(GMMChatService.this.context).setDeviceToken((String) token.l());
                    } catch (JSONException e) {
                        AppLog.error("JSONException", e.getMessage());
                    }
                }
            }
        };

        private final a_2.a_3 deleteServiceCategoryListener = new a_2.a_3() {
            @Override
            public void call(Object... args) {
                AppLog.debug(logTag, "onDeleteServiceCategory : "
                        + args[0].toString());
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    Gson gson = new Gson();
                    DeleteCategoryEvent deleteCategoryEvent = gson.fromJson(jsonObject.toString(), DeleteCategoryEvent.class);
                    MessageBoxStore.create(context).deleteCategory(context, deleteCategoryEvent);
                    c_2.c().m(new ServiceConfigEvent("onDeleteServiceCategory"));
                    JSONObject sendObject = new JSONObject();
                    sendObject.put("messageId", jsonObject.getString("messageid"));
                    sendObject.put("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                    emitToSocket("userToGroupReceived", sendObject);
                } catch (Exception e) {
                    AppLog.error("Exception", e.getMessage());
                }
            }
        };


        /**
         * Builds the socket client from the stored session details.
         */
        public GMMChatService() {
            super();
            try {
                appName = AppPreferences2.getInstance(GMMApplication.appContext)
                        .getAppName();
                userId = AppPreferences2.getInstance(GMMApplication.appContext)
                        .getUserId();
                appVersion = AppPreferences2.getInstance(GMMApplication.appContext)
                        .getAppVersion();
                authToken = com.elrevio.messageboxcore.preferences.SecurePreferences
                        .getInstance(GMMApplication.appContext).getAuthToken();

		        	/* query param values set for socket connection */
                socketOptions = new IO.Options();
                // Restricts the socket to HTTP long-polling, so it never upgrades to a WebSocket.
                socketOptions.transports = new String[]{"polling"};
                // The query string joins the stored values. For example, user "u1", app "box" and
                // version "3.2" give "android=u1,box,gmm-3.2".
                socketOptions.query = "android=" + userId + "," + appName + ",gmm-" + appVersion;
                socket = IO.socket(ChatTextUtils.getUrl(
                        GMMApplication.appContext, 4), socketOptions);
                AppLog.info(connected + "msdebug", "if socket connection : " + ChatTextUtils.getUrl(
                        GMMApplication.appContext, 4));
            } catch (Exception e) {
                // Any failure while building the socket ends the local session and clears stored
                // data.
                AppLog.error("Exception", e.getMessage());
                if (c_2.c().g(
                        JobWrapper.class)) {
                    c_2.c().m(new JobWrapper(
                            new StringQuad()));
                }
                AppPreferences2.getInstance(context).setLoggedIn(false);
                AppPreferences2.getInstance(context).setSessionActive(false);
                PushNotifier.getInstance(context).clearAll();
                try {
                    DataCleaner dataCleaner = new DataCleaner();
                    dataCleaner.clear(context);
                } catch (Exception e1) {
                    AppLog.exception(e1);
                }
            }

        }
}
