/*
 * Runs the app's socket.io connection as a started Android service. It builds the client from
 * stored session values and registers one listener per server event. Each incoming event becomes
 * local database writes, EventBus posts, in-app broadcasts, notifications and usually a receipt
 * emitted back to the server. Outgoing work arrives as onStartCommand intents whose "eventname"
 * extra picks a direct emit or a queueing step. Queued chat events are sent one at a time by
 * sendNextPendingEvent, which deletes a row on its ack and schedules retries on the main-thread
 * handler. Offline service requests and checklist images drain through their own callback chains,
 * and onCreate must run before any listener fires.
 */
package com.elrevio.messageboxcore.backgroundprocesses;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.socket.updateHKConsumption.UpdateHKConsumptionEventData;
import com.caltebex.android.modules.contact_and_groups.activities.GMMGroupInfo;
import com.caltebex.android.modules.housekeeping.activities.HKDashBoard;
import com.caltebex.android.modules.housekeeping.activities.HousekeepingListing;
import com.caltebex.android.modules.internal_user.activities.OneToOneChatActivity;
import com.elrevio.messageboxcore.app.GMMApplication;
import com.elrevio.messageboxcore.backgroundprocesses.socket_event_models.ChatReadAllAck;
import com.elrevio.messageboxcore.db.db_methods.GuestRoomDao;
import com.elrevio.messageboxcore.db.db_methods.HousekeepingDao;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.elrevio.messageboxcore.preferences.SecurePreferences;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import busevents.ServiceConfigEvent;
import app.chatevents.StringQuad;
import app.servicerequest.model.BatchServiceRequest;
import app.servicerequest.model.ScheduledRemoveResponse;
import io.socket.client.IO;
import io.socket.client.Socket;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import app.message.MessageTarget;
import app.messages.IncomingMessageHandler;
import app.db.update.UpdateRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.provider.DbUris;
import app.chat3.StringRes;
import app.events.DeleteCategoryEvent;
import app.events.DeleteServiceStandardEvent;
import app.events.NewServiceAreaEvent;
import app.events.NewServiceCategoryEvent;
import app.events.NewServiceStandardEvent;
import app.chat.sync.ChatHelper;
import app.chat.sync.ChatRequestSyncTask;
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
import app.event.bus.JsonWrapper;
import android.content.pm.PackageManager;
import android.database.Cursor;
import app.chat.ChatMessage;
import app.chat.ChatMessageStore;
import events.AgentChatEvent;
import app.util.DateTimeUtils;
import app.util.NetworkUtils;
import com.elrevio.messageboxcore.db.db_methods.ChecklistDbManager;
import io.socket.client.Ack;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import com.elrevio.messageboxcore.preferences.NotificationPreferences;
import app.chat.ChatMessageWriter;
import app.offline.OfflineRequest;
import app.offline.OfflineRequestStore;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import app.api.ApiListener;
import com.bumptech.glide.Glide;
import com.elrevio.messageboxcore.apis_new.modules.requests.create_request_response.CreateRequestResponse;
import events.ChatEventMessage;
import imaging.ImageCompressor;
import java.io.File;
import app.requests2.CreateServiceRequestApi;
import app.util.FileNames;
import android.content.pm.PackageInfo;
import app.db.update.DeleteQuery;
import java.security.SecureRandom;
import sync.UserToUserMessageTask;
import app.util.WindowPreferences;
import android.content.ContentResolver;
import com.elrevio.messageboxcore.apis_new.modules.image_attach.file_upload_response.FileUploadResponse;
import app.chat.sync.UserToUserSendTask;
import app.chat.sync.GroupMessageSendTask;
import app.event.bus.ResponseJsonWrapper;
import events.GuestCheckInEvent;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import android.os.IBinder;
import android.os.Looper;
import com.elrevio.messageboxcore.apis_new.modules.checklist.image_upload.CHeckListImageUploadResponse;
import com.elrevio.messageboxcore.db.model.AttachmentInfo;
import app.net.upload.ApiClient;
import app.event.bus.CountWrapper;
import app.event.bus.ListWrapper;
import app.chatevents.ChatDetail;
import app.events.RoomStatusEvent;
import java.net.URISyntaxException;
import io.socket.emitter.Emitter;
import org.greenrobot.eventbus.EventBus;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.tasks.Task;

/**
 * One instance owns the socket, the listener objects and the handler. The listeners are final
 * fields so the very same objects can be passed to socket.on in onStartCommand and to socket.off
 * in onDestroy or on an "initialize" rebuild. Most listeners parse args[0] as JSON, write locally,
 * tell the screens and then send a receipt, and a parse failure anywhere usually skips the receipt
 * as well.
 */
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
                // Runs on the AsyncTask worker thread. The caller passes the service context as
                // params[0], and the boxed Boolean comes back through AsyncTask.get() in the
                // newLogin listener, which blocks until this returns.
                return checkAppInForeground((Context[]) params);
            }

            protected Boolean checkAppInForeground(Context... contexts) {
                // Only the first context is used, and its application context is asked, so the
                // answer does not depend on which component passed it.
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
                // getRunningAppProcesses can return null, and that case counts as background, so a
                // newLogin event is then treated as arriving while the app is closed.
                List<ActivityManager.RunningAppProcessInfo> appProcesses = ((ActivityManager) context
                        .getSystemService(ACTIVITY_SERVICE))
                        .getRunningAppProcesses();
                if (appProcesses == null) {
                    return false;
                }
                final String packageName = context.getPackageName();
                // A process counts only when its importance is IMPORTANCE_FOREGROUND and its name
                // equals the package name exactly. A separate process of the app, whose name
                // carries a suffix after the package, never counts, even when it is in the
                // foreground.
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && appProcess.processName.equals(packageName)) {
                        return true;
                    }
                }
                return false;
            }
        }

        /**
         * Static, so other classes can read the connection state without a service reference. The
         * connect listener sets it true, resetSessionState sets it false on disconnect and
         * connect_error, and the createConnection command overwrites it with socket.connected(),
         * or false when no socket exists.
         */
        public static boolean connected = false;


        /**
         * Bound to the main looper in onCreate. It holds the delayed retry runnables of the
         * pending-event queue and the group-info callback. The ack handlers call
         * removeCallbacksAndMessages(null), which clears every pending runnable on it at once, not
         * only the retry of the acknowledged row.
         */
        Handler handler;

        /**
         * Session values read in the constructor and read again on an "initialize" rebuild.
         * userId, appName and appVersion form the socket query string, so a stale value here
         * reaches the server as a stale identity until the next rebuild.
         */
        String userId, authToken, appName, appVersion;

        /**
         * Null when the constructor's setup threw. It is replaced by a new client on an
         * "initialize" rebuild, and listeners and helpers read this field at call time, so they
         * always use the current client.
         */
        private Socket socket;
        private final String logTag = "getmymessage";
        /**
         * Created in onCreate. Every local notification in this service goes through its
         * showNotification(title, text, json), with the JSON telling it where a tap should lead.
         */
        private NotificationHelper broadcaster;
        /**
         * Set to the service itself in onCreate. Nearly every listener and helper reads it, so no
         * listener may fire and no helper may run before onCreate has completed.
         */
        private Context context;

        /**
         * Polling-only transport plus the identity query string. It is rebuilt together with the
         * socket on an "initialize" command.
         */
        IO.Options socketOptions;

        /**
         * Only flips the static flag on connect. Queued events are resent after the server's
         * sendLoginRequest event leads to a foreground login whose ack restarts the queues, not
         * here.
         */
        private final Emitter.Listener connectListener = args -> markConnected(args);

        /**
         * Attached to the server's blockUser event in onStartCommand. It forwards the raw payload
         * to the screens as onBlockThisUser, the same event a user deletion produces.
         */
        private final Emitter.Listener connectListener2 = args -> handleSecondaryConnect(args);

        /**
         * connect_error and disconnect both run resetSessionState, so a failed connect attempt and
         * a dropped connection leave the same flags and the same socketerror broadcast.
         */
        private final Emitter.Listener connectErrorListener = args -> relayOsEvent(args);

        private final Emitter.Listener disconnectListener = args -> onResetSession(args);

        private final Emitter.Listener userDeletedListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Kept as the unparsed string because the onBlockThisUser broadcast forwards the
                // payload exactly as received.
                String message = args[0].toString();
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    // The catch below covers JSON and IllegalStateException failures from the
                    // parse or from this call. In either case nothing is deleted, broadcast or
                    // acknowledged.
                    MessageTarget messageTarget = ChatHelper.getInstance(GMMChatService.this.context).createMessageTarget(jsonObject);
                    // The user's local record is deleted on the status-update task. The broadcast
                    // and the receipt wait for its callback, so screens reload only after the row
                    // is gone.
                    new ChatStatusUpdateTask(GMMChatService.this.context, "delete_user", messageTarget.getUserId(),
                            result -> onUserDeleted(message, messageTarget, result)).execute();
                } catch (JSONException | IllegalStateException e) {
                    AppLog.logDebug("JSONException", e.getMessage());
                }
            }

            private void onUserDeleted(String message, MessageTarget messageTarget, String result) {
                // Screens get the same onBlockThisUser event as for a blocked user, carrying the
                // original payload so they can find the affected user.
                broadcastEvent("onBlockThisUser", null, message);
                sendEventForMessage("userToUserReceived", messageTarget);
            }
        };

        private final Emitter.Listener newLoginListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                try {
                    // get() blocks the socket's event thread until the AsyncTask has run, so other
                    // socket events wait behind this check. An interruption or a failure of the
                    // check drops the whole newLogin event, including the receipt.
                    Boolean isAppInForeground = (Boolean) new AppForegroundTask().execute(
                            new Context[]{GMMChatService.this.context}).get();
                    // With the app visible, the screens get the payload and handle the new login
                    // themselves. No receipt is sent and no session is ended from here.
                    if (isAppInForeground) {
                        broadcastEvent("onNewLogin", null, args[0].toString());
                        return;
                    }
                    // In the background with no logged-in session, there is nothing to end, so the
                    // event is dropped without a receipt.
                    if (!AppPreferences2.getInstance(GMMChatService.this.context).isLoginStatus()) {
                        return;
                    }
                    try {
                        // The receipt is emitted before the device comparison, so the server hears
                        // of delivery even when this device's session survives.
                        MessageTarget messageTarget = ChatHelper.getInstance(GMMChatService.this.context).createMessageTarget(new JSONObject(args[0].toString()));
                        sendEventForMessage("userToUserReceivedAboutLogin", messageTarget);
                        JSONObject jsonObject = new JSONObject(args[0].toString());
                        String deviceUniqueID = "";

                        // A payload without uniqueid leaves the compared id as the empty string
                        // set just above.
                        if (jsonObject.has("uniqueid")) {
                            deviceUniqueID = jsonObject.getString("uniqueid");
                        }

                        // a login from another device ends this session
                        if (!SecurePreferences.getInstance(GMMChatService.this.context).getDeviceId().equalsIgnoreCase(deviceUniqueID)) {
                            // JobWrapper subscribers get an empty StringQuad as the signal that
                            // the session ended. It is posted only when such a subscriber exists,
                            // so nothing is built otherwise.
                            if (EventBus.getDefault()
                                    .hasSubscriberForEvent(JobWrapper.class)) {
                                EventBus.getDefault()
                                        .post(new JobWrapper(
                                                new StringQuad()));
                            }
                            // Login status and session flags are cleared before the service is
                            // restarted. The disconnectConnection command then only disconnects,
                            // and any later command skips connect() because login status is false.
                            AppPreferences2.getInstance(GMMChatService.this.context)
                                    .setLoginStatus(false);
                            AppPreferences2.getInstance(GMMChatService.this.context)
                                    .setSessionActive(false);
                            PushNotifier.getInstance(GMMChatService.this.context)
                                    .cancelAllNotifications();
                            try {
                                Intent startingIntent = new Intent(
                                        GMMChatService.this.context,
                                        GMMChatService.class);
                                startingIntent.putExtra(
                                        "eventname", "disconnectConnection");
                                // Sent through startService so that the disconnect runs in
                                // onStartCommand on the main thread instead of on this socket
                                // thread.
                                GMMChatService.this.context.startService(
                                        startingIntent);
                                // All local tables are wiped after the disconnect is requested. A
                                // failure here is only logged, and the logout flags set above stay
                                // cleared.
                                DataCleaner dataCleaner = new DataCleaner();
                                dataCleaner.clearAllTables(GMMChatService.this.context);
                            } catch (Exception e2) {
                                AppLog.logException(e2);
                            }
                        }
                    } catch (Exception e) {
                        AppLog.logDebug("Exception", e.getMessage());
                    }
                } catch (InterruptedException | ExecutionException e) {
                    AppLog.logDebug("Exception", e.getMessage());
                }
            }
        };

        /**
         * Attached to addedToChatGroup. It stores the group on the status-update task and sends a
         * userToUserReceived receipt.
         */
        private final Emitter.Listener addedToChatGroupListener = args -> handleUserToUserReceived(args);

        private final Emitter.Listener newInternalUserListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AppLog.logInfo(logTag, "onNewInternalUser : " + args[0].toString());

                try {
                    String jsonString = args[0].toString();
                    JSONObject jsonObject = new JSONObject(jsonString);

                    // When the new user is this user, only a receipt is sent and no contact row is
                    // written.
                    if (jsonObject.getString("userid").equalsIgnoreCase(AppPreferences2.getInstance(GMMChatService.this.context).getUserId())) {
                        // After the JSON parse above succeeded the text cannot be empty, so this
                        // check always passes here.
                        if (!StringUtils.isEmptyOrNull(args[0].toString())) {
                            try {
                                MessageTarget messageTarget = ChatHelper.getInstance(GMMChatService.this.context).createMessageTarget(new JSONObject(args[0].toString()));
                                sendEventForMessage("userToGroupReceived", messageTarget);
                            } catch (Exception e) {
                                AppLog.logDebug("Exception", e.getMessage());
                            }
                        }
                    } else {
                        if (!StringUtils.isEmptyOrNull(args[0].toString())) {
                            try {
                                // A missing companyid throws here, which skips both the contact
                                // save and the receipt for this event.
                                String companyId = jsonObject.getString("companyid");

                                // Contacts are stored only for users of the same company, compared
                                // ignoring case. With no stored company id nothing is saved, but
                                // the receipt below still goes out.
                                if (AppPreferences2.getInstance(GMMChatService.this.context).getCompanyId() != null) {
                                    if (companyId.equalsIgnoreCase((AppPreferences2.getInstance(GMMChatService.this.context).getCompanyId()))) {
                                        // The onNewInternalUser broadcast is sent from the task's
                                        // callback, so screens reload their contact list only
                                        // after the row is written.
                                        new ChatStatusUpdateTask(GMMChatService.this.context, "addOrUpdateContact", jsonObject, result -> onContactSaved(jsonString, result)).execute();
                                    }
                                }

                                MessageTarget messageTarget = ChatHelper.getInstance(GMMChatService.this.context).createMessageTarget(jsonObject);
                                sendEventForMessage("userToGroupReceived", messageTarget);
                            } catch (Exception e) {
                                AppLog.logDebug("Exception", e.getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    AppLog.logDebug("Exception", e.getMessage());
                }
            }

            private void onContactSaved(String jsonString, String result) {
                broadcastEvent("onNewInternalUser", null, jsonString);
            }
        };

        private final Emitter.Listener butlerToAgentListener = args -> handleButlerToAgent(args);

        private final Emitter.Listener customerToAgentListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // The message itself is not stored by this listener. Only a receipt is sent back.
                AppLog.logInfo(logTag, "onButlerToAgent : " + args[0].toString());

                if (!StringUtils.isEmptyOrNull(args[0].toString())) {
                    try {
                        JSONObject jsonObject = new JSONObject(args[0].toString());

                        // Both messageid and userid are required. If either is missing, the throw
                        // is caught by the outer try and no receipt is sent.
                        String messageId = jsonObject.getString("messageid");
                        String targetUserId = jsonObject.getString("userid");

                        try {
                            JSONObject sendObject = new JSONObject();
                            sendObject.putOpt("messageId", messageId);
                            sendObject.putOpt("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                            sendObject.putOpt("targetUserId", targetUserId);
                            // The receipt names this user as receiver and the payload's userid as
                            // target. The same shape is used by the listeners for
                            // notifyServiceRequestCompleted and chatGroupDeleted below.
                            emitEvent("userToUserReceived", sendObject);
                        } catch (Exception e) {
                            AppLog.logDebug("Exception", e.getMessage());
                        }
                    } catch (Exception e) {
                        AppLog.logDebug("Exception", e.getMessage());
                    }
                }
            }
        };

        private final Emitter.Listener notifyServiceRequestCompletedListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AppLog.logInfo(logTag, "onCustomerToAgent : " + args[0].toString());

                // Receipt-only handling, the same as customerToAgent: nothing is stored locally
                // for this event.
                if (!StringUtils.isEmptyOrNull(args[0].toString())) {
                    try {
                        JSONObject jsonObject = new JSONObject(args[0].toString());

                        String messageId = jsonObject.getString("messageid");
                        String targetUserId = jsonObject.getString("userid");

                        JSONObject sendObject = new JSONObject();
                        sendObject.putOpt("messageId", messageId);
                        sendObject.putOpt("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                        sendObject.putOpt("targetUserId", targetUserId);
                        emitEvent("userToUserReceived", sendObject);

                    } catch (Exception e) {
                        AppLog.logDebug("Exception", e.getMessage());
                    }
                }
            }
        };

        private final Emitter.Listener chatGroupDeletedListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AppLog.logInfo(logTag, "onNotifyServiceRequestCompleted : " + args[0].toString());
                // The group is deleted first, in its own try inside onChatGroupDeletedAck, so a
                // receipt parse failure below cannot undo or skip the deletion.
                onChatGroupDeletedAck(args);

                if (!StringUtils.isEmptyOrNull(args[0].toString())) {
                    try {
                        JSONObject jsonObject = new JSONObject(args[0].toString());

                        // The receipt needs messageid and userid, read separately from the
                        // targetchatgroupid used for the deletion.
                        String messageId = jsonObject.getString("messageid");
                        String targetUserId = jsonObject.getString("userid");

                        JSONObject sendObject = new JSONObject();
                        sendObject.putOpt("messageId", messageId);
                        sendObject.putOpt("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                        sendObject.putOpt("targetUserId", targetUserId);
                        emitEvent("userToUserReceived", sendObject);

                    } catch (Exception e) {
                        AppLog.logDebug("Exception", e.getMessage());
                    }
                }
            }
        };

        private final Emitter.Listener refreshContactsListener = args -> onRefreshContacts(args);

        /**
         * The acknowledgement is passed on as a raw string. markUserMessageViewed parses it and
         * does nothing for an empty one.
         */
        private final Emitter.Listener userToUserReceivedAcknowledgementListener = args -> onUserToUserAck(args);

        /**
         * Posted to EventBus only. The payload is not parsed and nothing is stored.
         */
        private final Emitter.Listener userToGroupReceivedAcknowledgementListener = args -> postGroupReceivedAck(args[0].toString());

        /**
         * serviceRequestClosed is handled by handleRequestRejected, which deletes the request row
         * from the table for this user's group.
         */
        private final Emitter.Listener serviceRequestClosedListener = args -> handleRequestRejected(args[0].toString());
        /**
         * The removal deletes the request from the butler or review table, the same choice
         * handleRequestRejected makes.
         */
        private final Emitter.Listener removeRequestNotificationListener = args -> handleRemoveRequestNotification(args);
        private final Emitter.Listener serviceRequestAcceptedListener = args -> handleRequestAccepted(args[0].toString());
        /**
         * Attached to serviceRequestCompletedByAgent. It marks the request completed through
         * handleServiceRequestCompleted.
         */
        private final Emitter.Listener serviceRequestListener = args -> onAckNotifyAgents(args);

        public final Emitter.Listener notifyDeferredRequestListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AppLog.logDebug("onNotifyDeferredRequest", " : "
                        + args[0].toString());
                // A new Gson per event; it keeps no state between calls.
                Gson gson = new Gson();
                try {
                    // Parsed twice: as a JSONObject only to test for guestname, and with Gson into
                    // the typed request that the task stores.
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    BatchServiceRequest deferredServiceRequest = gson.fromJson(args[0].toString(), BatchServiceRequest.class);
                    // The task gets Boolean true when the payload has no guestname key and false
                    // when it has one. The callback runs after the stored request is updated.
                    new ChatStatusUpdateTask(context, "update_scheduled_request", deferredServiceRequest,
                            result -> onDeferredRequestUpdated(deferredServiceRequest, args, result))
                            .execute(Boolean.valueOf(!jsonObject.has("guestname")));
                } catch (JSONException e) {
                    AppLog.logDebug("JSONException", e.getMessage());
                }
            }

            private void onDeferredRequestUpdated(BatchServiceRequest deferredServiceRequest, Object[] args, String result) {
                // notifyOtherAgents is a string field. Only the exact text "true" adds the
                // onNotifyOtherAgents broadcast, which carries an empty response; "TRUE" or a
                // missing value does not.
                if (!StringUtils.isEmptyOrNull(deferredServiceRequest.getNotifyOtherAgents())
                        && deferredServiceRequest.getNotifyOtherAgents().equals("true")) {
                    try {
                        broadcastEvent("onNotifyOtherAgents", null, "");
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
                try {
                    // The deferred-request broadcast carries the raw payload and is sent after the
                    // row update in every case, whether or not other agents were notified.
                    broadcastEvent("onNotifyDeferredRequest", null, args[0].toString());
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        };

        /********************************************* Remove Scheduled Requests *******************************************************/
        public final Emitter.Listener removeScheduledRequestListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AppLog.logDebug("onRemoveDefferedRequest", " : "
                        + args[0].toString());
                // With the deferred-request preference off, the removal is ignored entirely. No
                // row is deleted and nothing is broadcast.
                if (AppPreferences2.getInstance(context).isDeferredRequestStatus()) {

                    try {
                        Gson gson = new Gson();
                        ScheduledRemoveResponse scheduledRemoveResponse = gson.fromJson(args[0].toString(), ScheduledRemoveResponse.class);
                        // Only the request id from the payload is used. The stored scheduled
                        // request is deleted on the task, and the broadcast follows in its
                        // callback.
                        new ChatStatusUpdateTask(context, "deleteScheduledRequest",
                                scheduledRemoveResponse.getRequestId(),
                                result -> onScheduledRequestDeleted(args, result)).execute();

                    } catch (Exception e) {
                        AppLog.logDebug("Exception", e.getMessage());
                    }
                }
            }

            private void onScheduledRequestDeleted(Object[] args, String result) {
                try {
                    broadcastEvent("onDeferredRequestDeleted", null, args[0].toString());
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        };

        /********************************************* Scheduled Requests *******************************************************/

        public final Emitter.Listener deferredRequestDeletedListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AppLog.logDebug("onDeferredRequestDeleted", " : "
                        + args[0].toString());


                Gson gson = new Gson();
                // Stays null when Gson rejects the payload. The null check below then skips the
                // task, and nothing is broadcast.
                BatchServiceRequest deferredServiceRequest = null;
                try {
                    deferredServiceRequest = gson.fromJson(args[0].toString(), BatchServiceRequest.class);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                if (deferredServiceRequest != null) {

                    // The whole request is handed to the task. Its callback broadcasts
                    // onDeferredRequestDeleted, the same event the removeScheduledRequest path
                    // sends, so screens handle both alike.
                    new ChatStatusUpdateTask(context, "scheduled_delete_insert_batch", deferredServiceRequest,
                            result -> onBatchInserted(args, result)).execute();

                }
            }

            private void onBatchInserted(Object[] args, String result) {
                try {
                    broadcastEvent("onDeferredRequestDeleted", null, args[0].toString());
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }

        };

        /********************************************* Reset Service Request Task Time *******************************************************/


        private final Emitter.Listener resetRequestNotificationListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {

                AppLog.logInfo(logTag, "onResetServiceRequest : " + args[0].toString());
                try {
                    // Two independent try blocks: a failed time update still lets the receipt
                    // below go out, and a failed receipt does not undo the update.
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    ContentValues updateValues = new ContentValues();
                    // org.json's getInt accepts a number or a numeric string. Anything else aborts
                    // this block before the task starts.
                    updateValues.put("request_serice_std_time", jsonObject.getInt("servicestandardtime"));
                    // The request id is passed to execute, and the row update runs on the task.
                    // The onResetServiceRequest broadcast waits for its callback.
                    new ChatStatusUpdateTask(GMMChatService.this.context, "update_butler_request",
                            updateValues, result -> onRequestTimeUpdated(args, result)).execute(jsonObject.getString("requestid"));
                } catch (Exception e) {
                    AppLog.logDebug("Exception", e.getMessage());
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
                    // The receipt is not emitted here. It goes to this service's own
                    // onStartCommand as an agentToButlerReceived command carrying the receipt JSON
                    // and the original payload.
                    GMMChatService.this.startService(startingIntent);
                } catch (Exception e) {
                    AppLog.logDebug("Exception", e.getMessage());
                }
            }

            private void onRequestTimeUpdated(Object[] args, String result) {
                try {
                    broadcastEvent("onResetServiceRequest", null, args[0].toString());
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        };


        private final Emitter.Listener newHkNotificationListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AppLog.logInfo(logTag, "onNewHKNotification : " + args[0].toString());
                try {

                    JSONObject parseObject = new JSONObject(args[0].toString());
                    // A payload without a requests array skips storage, but it is still broadcast,
                    // acknowledged and notified.
                    if (parseObject.has("requests")) {
                        JSONArray requests = parseObject.getJSONArray("requests");
                        // A single request whose taskStatus is "deleted" in any case is not
                        // stored. With two or more requests, every entry is upserted whatever its
                        // status. So one deleted request skips the DAO call, while a deleted and
                        // an open request are both passed on.
                        if(requests.length()==1){
                            if(!requests.getJSONObject(0).has("taskStatus") || !requests.getJSONObject(0).getString("taskStatus").equalsIgnoreCase("deleted")) {
                                HousekeepingDao.getInstance(GMMChatService.this.context).upsertRequests(requests);
                            }
                        }else{
                            HousekeepingDao.getInstance(GMMChatService.this.context).upsertRequests(requests);
                        }

                    }

                    try {
                        // Screens get the raw payload as onNewHKRequest, whether or not anything
                        // was stored.
                        broadcastEvent("onNewHKRequest", null, args[0].toString());
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                    JSONObject sendObject = new JSONObject();
                    // messageid is required from here on. Without it no receipt is sent and no
                    // notification is shown.
                    sendObject.putOpt("messageId", parseObject.getString("messageid"));
                    sendObject.putOpt("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());

                    Intent startingIntent = new Intent(GMMChatService.this.context,
                            GMMChatService.class);
                    startingIntent.putExtra("eventname", "agentToButlerReceived");
                    startingIntent.putExtra("agentToButlerReceived",
                            sendObject.toString());
                    startingIntent.putExtra("eventData", parseObject.toString());
                    // The receipt goes through onStartCommand as an agentToButlerReceived command,
                    // as in the reset listener.
                    GMMChatService.this.context.startService(startingIntent);


                    // The notification uses fixed title and text resources. The parsed payload
                    // tells the helper what a tap should open.
                    broadcaster
                            .showNotification(
                                    GMMChatService.this.context.getResources().getString(StringRes.new_hk_request_title),
                                    GMMChatService.this.context.getResources().getString(StringRes.new_hk_request_message),
                                    parseObject);
                } catch (Exception e) {
                    AppLog.logDebug("Exception", e.getMessage());
                }
            }
        };

        private final Emitter.Listener notifyHKRequestsListener = new Emitter.Listener() {
            private void onHkRequestSaved(Object[] args, String result) {
                try {
                    broadcastEvent("onNotifyHKRequest", null, args[0].toString());
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                // the open housekeeping screens refresh their counts and lists for the saved change
                if (HKDashBoard.currentInstance != null) HKDashBoard.currentInstance.onRemove(args[0].toString());
                if (HousekeepingListing.instance != null) HousekeepingListing.instance.onRemove(args[0].toString());
            }

            @Override
            public void call(Object... args) {
                AppLog.logInfo(logTag, "onNotifyHKRequest : " + args[0].toString());

                try {
                    JSONObject parseObject = new JSONObject(args[0].toString());

                    // Storage runs on the status-update task. The callback above broadcasts and
                    // refreshes any open housekeeping screens only after it completes, while the
                    // receipt below goes out at once.
                    new ChatStatusUpdateTask(GMMChatService.this.context, "notify_hk_request",
                            parseObject, result -> onHkRequestSaved(args, result)).execute();

                    JSONObject sendObject = new JSONObject();
                    // messageid must be present. Otherwise the JSONException is caught and no
                    // receipt is sent, although the task has already started.
                    sendObject.putOpt("messageId",
                            parseObject.getString("messageid"));
                    sendObject.putOpt("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());

                    Intent startingIntent = new Intent(GMMChatService.this.context, GMMChatService.class);
                    startingIntent.putExtra("eventname", "agentToButlerReceived");
                    startingIntent.putExtra("agentToButlerReceived", sendObject.toString());
                    startingIntent.putExtra("eventData", parseObject.toString());
                    GMMChatService.this.context.startService(startingIntent);
                } catch (JSONException e) {
                    AppLog.logDebug("JSONException", e.getMessage());
                }
            }
        };

        private final Emitter.Listener newServiceRoomListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AppLog.logDebug(logTag, "onNewServiceRoom : "
                        + args[0].toString());

                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());

                    String areaId, companyId, locationId, areaName, areaLevel, root, levelOne, levelTwo, levelThree, levelFour, parent, createdDate, updatedDate, updateUser;

                    // Every field is read with getString, so one missing key aborts the handler:
                    // nothing is stored and no receipt is sent.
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

                    // Server keys map to differently named table columns, and each column name
                    // here must match the table exactly.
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

                    // Deleting by area_id before the insert replaces any existing row. That is why
                    // onStartCommand also attaches this listener to editServiceRoom.
                    context.getContentResolver().delete(DbUris.SERVICE_AREAS_URI, "area_id=?", new String[]{areaId});
                    context.getContentResolver().insert(DbUris.SERVICE_AREAS_URI, cVAreas);

                    JSONObject sendObject = new JSONObject();
                    sendObject.put("messageId", jsonObject.getString("messageid"));
                    sendObject.put("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                    // Service configuration events are acknowledged with userToGroupReceived and
                    // carry no target user.
                    emitEvent("userToGroupReceived", sendObject);

                } catch (Exception e) {
                    AppLog.logDebug("Exception", e.getMessage());
                }
            }
        };

        private final Emitter.Listener deleteServiceRoomListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AppLog.logDebug(logTag, "onDeleteServiceRoom : "
                        + args[0].toString());

                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());

                    String id;

                    id = jsonObject.getString("id");

                    // Deleting an id with no row removes nothing and is not treated as an error;
                    // the receipt is still sent.
                    context.getContentResolver().delete(DbUris.SERVICE_AREAS_URI, "area_id=?", new String[]{id});

                    JSONObject sendObject = new JSONObject();
                    sendObject.put("messageId", jsonObject.getString("messageid"));
                    sendObject.put("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                    emitEvent("userToGroupReceived", sendObject);

                } catch (Exception e) {
                    AppLog.logDebug("Exception", e.getMessage());
                }
            }
        };

        /**
         * The server asks this client to log in on the socket. The payload carries the socket id
         * that becomes fromsocket in the login request.
         */
        private final Emitter.Listener sendLoginRequestListener = args -> sendClientLoginInternalRequest(args[0].toString());

        private final Emitter.Listener newBatchNotificationListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AppLog.logInfo(logTag, "onNewNotification : " + args[0].toString());

                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());

                    // The message text arrives Base64-encoded, while the subject is used as it is.
                    String message = Base64Utils.decodeBase64(jsonObject.getString("message"));

                    String subject = jsonObject.getString("subject");

                    broadcaster.showNotification(subject, message, jsonObject);

                } catch (JSONException e) {
                    AppLog.logDebug("JSONException", e.getMessage());
                }

                // Parsed again in its own try, so the receipt is sent even if the notification
                // step failed.
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());

                    JSONObject sendObject = new JSONObject();
                    sendObject.putOpt("messageId", jsonObject.getString("messageid"));
                    sendObject.putOpt("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                    sendObject.putOpt("targetUserId", jsonObject.getString("userid"));
                    emitEvent("userToUserReceived", sendObject);

                } catch (Exception e) {
                    AppLog.logDebug("Exception", e.getMessage());
                }
            }
        };


        private final Emitter.Listener broadcastToGroupListener = args -> onBroadcastToGroup(args);

        private final Emitter.Listener notifyOtherAgentsListener = args -> onNotifyOtherAgents(args);

        private final Emitter.Listener newRequestNotificationListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AppLog.logInfo(logTag, "onNewRequestNotification : " + args[0].toString());

                // The user group number decides the two steps: groups 4 and 10 get no
                // notification, and group 3 gets no list update. So group 3 only notifies, group 4
                // only updates, and group 7 does both.
                int userGroup = AppPreferences2.getInstance(context).getUserGroup();

                if (userGroup != 4 && userGroup != 10)
                    GMMChatService.this.notifyNewRequest(args[0].toString());

                if (userGroup != 3)
                    GMMChatService.this.updateNewRequest(args[0].toString());
            }
        };

        private final Emitter.Listener userToGroupListener = args -> handleUserToGroup(args);

        private final Emitter.Listener agentToButlerListener = args -> onAgentToButler(args);

        private final Emitter.Listener requestChatToSupervisorListener = args -> handleRequestChatToSupervisor(args);

        /**
         * Attached to userToUser, the path for incoming one-to-one messages.
         */
        private final Emitter.Listener userToUserListener = args -> onUserToUser(args);

        private final Emitter.Listener newServiceCategoryListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AppLog.logDebug(logTag, "onNewServiceCategory : "
                        + args[0].toString());
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    Gson gson = new Gson();
                    // Gson maps the whole payload into the event type. The JSONObject is kept only
                    // to read the messageid for the receipt.
                    NewServiceCategoryEvent newServiceCategoryEvent = gson.fromJson(jsonObject.toString(), NewServiceCategoryEvent.class);
                    MessageBoxStore.create(context).saveCategoryLocations(context, newServiceCategoryEvent);
                    // ServiceConfigEvent subscribers reload their configuration. The event name
                    // tells them which kind of change arrived.
                    EventBus.getDefault().post(new ServiceConfigEvent("onNewServiceCategory"));
                    JSONObject sendObject = new JSONObject();
                    sendObject.put("messageId", jsonObject.getString("messageid"));
                    sendObject.put("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                    // The receipt is sent only after the store and the post succeeded. A failure
                    // in either skips it.
                    emitEvent("userToGroupReceived", sendObject);
                } catch (Exception e) {
                    AppLog.logDebug("Exception", e.getMessage());
                }
            }
        };

        private final Emitter.Listener editServiceCategoryListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AppLog.logDebug(logTag, "onEditServiceCategory : "
                        + args[0].toString());
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    Gson gson = new Gson();
                    // Edits use the same saveCategoryLocations call as additions. Only the
                    // ServiceConfigEvent name differs.
                    NewServiceCategoryEvent newServiceCategoryEvent = gson.fromJson(jsonObject.toString(), NewServiceCategoryEvent.class);
                    MessageBoxStore.create(context).saveCategoryLocations(context, newServiceCategoryEvent);
                    EventBus.getDefault().post(new ServiceConfigEvent("onEditServiceCategory"));
                    JSONObject sendObject = new JSONObject();
                    sendObject.put("messageId", jsonObject.getString("messageid"));
                    sendObject.put("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                    emitEvent("userToGroupReceived", sendObject);
                } catch (Exception e) {
                    AppLog.logDebug("Exception", e.getMessage());
                }
            }
        };

        private final Emitter.Listener newServiceAreaListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AppLog.logDebug(logTag, "onNewServiceArea : "
                        + args[0].toString());
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    Gson gson = new Gson();
                    NewServiceAreaEvent newServiceAreaEvent = gson.fromJson(jsonObject.toString(), NewServiceAreaEvent.class);
                    // New areas are stored through saveArea, the same call edits use.
                    MessageBoxStore.create(context).saveArea(context,
                            newServiceAreaEvent);
                    EventBus.getDefault().post(new ServiceConfigEvent("onNewServiceArea"));
                    JSONObject sendObject = new JSONObject();
                    sendObject.put("messageId", jsonObject.getString("messageid"));
                    sendObject.put("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                    emitEvent("userToGroupReceived", sendObject);
                } catch (Exception e) {
                    AppLog.logDebug("Exception", e.getMessage());
                }
            }
        };

        private final Emitter.Listener editServiceAreaListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AppLog.logDebug(logTag, "onEditServiceArea : "
                        + args[0].toString());
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    Gson gson = new Gson();
                    NewServiceAreaEvent newServiceAreaEvent = gson.fromJson(jsonObject.toString(), NewServiceAreaEvent.class);
                    // An edit goes through saveArea like a new area, so the store call receives
                    // both kinds.
                    MessageBoxStore.create(context).saveArea(context,
                            newServiceAreaEvent);
                    EventBus.getDefault().post(new ServiceConfigEvent("onEditServiceArea"));
                    JSONObject sendObject = new JSONObject();
                    sendObject.put("messageId", jsonObject.getString("messageid"));
                    sendObject.put("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                    emitEvent("userToGroupReceived", sendObject);
                } catch (Exception e) {
                    AppLog.logDebug("Exception", e.getMessage());
                }
            }
        };

        private final Emitter.Listener newServiceStandardListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AppLog.logDebug(logTag, "onNewServiceStandard : "
                        + args[0].toString());
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    Gson gson = new Gson();
                    NewServiceStandardEvent newServiceStandardEvent = gson.fromJson(jsonObject.toString(), NewServiceStandardEvent.class);
                    // New service standards are saved through saveServiceItem, which edits share.
                    MessageBoxStore.create(context).saveServiceItem(context,
                            newServiceStandardEvent);
                    EventBus.getDefault().post(new ServiceConfigEvent("onNewServiceStandard"));
                    JSONObject sendObject = new JSONObject();
                    sendObject.put("messageId", jsonObject.getString("messageid"));
                    sendObject.put("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                    emitEvent("userToGroupReceived", sendObject);
                } catch (Exception e) {
                    AppLog.logDebug("Exception", e.getMessage());
                }
            }
        };

        private final Emitter.Listener editServiceStandardListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AppLog.logDebug(logTag, "onEditServiceStandard : "
                        + args[0].toString());
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    Gson gson = new Gson();
                    NewServiceStandardEvent newServiceStandardEvent = gson.fromJson(jsonObject.toString(), NewServiceStandardEvent.class);
                    // The same saveServiceItem call as for a new standard; only the event name
                    // differs.
                    MessageBoxStore.create(context).saveServiceItem(context,
                            newServiceStandardEvent);
                    EventBus.getDefault().post(new ServiceConfigEvent("onEditServiceStandard"));
                    JSONObject sendObject = new JSONObject();
                    sendObject.put("messageId", jsonObject.getString("messageid"));
                    sendObject.put("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                    emitEvent("userToGroupReceived", sendObject);
                } catch (Exception e) {
                    AppLog.logDebug("Exception", e.getMessage());
                }
            }
        };
        private final Emitter.Listener deleteServiceStandardListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AppLog.logDebug(logTag, "onDeleteServiceStandard : "
                        + args[0].toString());
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    Gson gson = new Gson();
                    DeleteServiceStandardEvent deleteServiceStandardEvent = gson.fromJson(jsonObject.toString(), DeleteServiceStandardEvent.class);
                    // The store call removes the standard named in the parsed event, and then the
                    // configuration screens are told.
                    MessageBoxStore.create(context).deleteServiceById(context, deleteServiceStandardEvent);
                    EventBus.getDefault().post(new ServiceConfigEvent("onDeleteServiceStandard"));
                    JSONObject sendObject = new JSONObject();
                    sendObject.put("messageId", jsonObject.getString("messageid"));
                    sendObject.put("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                    emitEvent("userToGroupReceived", sendObject);
                } catch (Exception e) {
                    AppLog.logDebug("Exception", e.getMessage());
                }
            }
        };
        private final Emitter.Listener agentChatListener = args -> onAgentChat(args);

        private final Emitter.Listener guestChatListener = args -> onGuestChat(args);

        /**
         * Check-in updates run on their own thread, started in onGuestCheckIn.
         */
        private final Emitter.Listener notifyGuestCheckinListener = args -> onGuestCheckIn(args);

        private final Emitter.Listener newLiteNotificationListener = args -> onNewLiteNotification(args);

        private final Emitter.Listener agentLoggedOutListener = args -> onAgentLoggedOut(args);

        /**
         * Room status changes are stored and posted in onNotifyHKRoom.
         */
        private final Emitter.Listener notifyHKRoomsListener = args -> onNotifyHKRoom(args);

        private final Emitter.Listener updateHKConsumptionListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AppLog.logDebug(logTag, "onUpdateHKConsumptions : "
                        + args[0].toString());
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    Gson gson = new Gson();
                    UpdateHKConsumptionEventData updateHKConsumptionEventData = gson.fromJson(jsonObject.toString(), UpdateHKConsumptionEventData.class);
                    // Updates the stored minibar consumption time of the room, keyed by service
                    // area id. Unlike the configuration events, no receipt is emitted.
                    GuestRoomDao.getInstance(context).updateMinibarConsumption(updateHKConsumptionEventData.getServiceareaid(), updateHKConsumptionEventData.getUpdatedtime());
                    // The wrapper is posted only when someone subscribes, so nothing is built when
                    // no housekeeping screen listens.
                    if (EventBus.getDefault().hasSubscriberForEvent(HkConsumptionWrapper.class)) {
                        EventBus.getDefault().post(new HkConsumptionWrapper(updateHKConsumptionEventData));
                    }
                } catch (JSONException e) {
                    AppLog.logDebug("JSONException", e.getMessage());
                }
            }
        };

        /**
         * Request approval changes are stored in onRequestUpdate.
         */
        private final Emitter.Listener serviceRequestUpdateListener = args -> onRequestUpdate(args);
        private final Emitter.Listener chatAllReadAcknowledgementListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AppLog.logDebug(logTag, "onChatReadAllAck : "
                        + args[0].toString());

                String ackString = args[0].toString();
                if (!StringUtils.isEmptyOrNull(ackString)) {
                    try {
                        Gson gson = new Gson();
                        // Gson reads the list of message ids, and the JSONObject reads the single
                        // id and the chat id.
                        ChatReadAllAck chatReadAllAck = gson.fromJson(ackString, ChatReadAllAck.class);
                        JSONObject parseObject = new JSONObject(ackString);
                        String messageId;
                        // The id may arrive as messageId or messageid. The camel-case key wins
                        // when both exist, and a payload with neither throws, so no receipt is
                        // sent.
                        if (parseObject.has("messageId")) {
                            messageId = parseObject.getString("messageId");
                        } else {
                            messageId = parseObject.getString("messageid");
                        }

                        if (parseObject.has("chatid")) {
                            String chatId = parseObject.getString("chatid");

                            // The whole chat is marked only when the acknowledged id is in the
                            // payload's list. An empty or absent list changes no rows, but the
                            // receipt still goes out.
                            if (chatReadAllAck.getMessageIdList() != null && !chatReadAllAck.getMessageIdList().isEmpty() && chatReadAllAck.getMessageIdList().contains(messageId)) {

                                // mark every message of the chat as read
                                ContentValues cv = new ContentValues();
                                // Status 4 is the value the other read path writes too. The
                                // delivered path below never overwrites it.
                                cv.put("send_status", Integer.valueOf(4));

                                UpdateRequest updateRequest = new UpdateRequest(DbUris.MESSAGES_URI, "chat_id=?", cv, new String[]{chatId});

                                // The update runs on the status-update task, and the EventBus post
                                // waits for its callback, so a screen reloading on the event reads
                                // updated rows.
                                new ChatStatusUpdateTask(context, "update_db", updateRequest, result -> postReadAll(ackString, result)).execute();
                            }
                        }

                        JSONObject sendObject = new JSONObject();

                        sendObject.putOpt("messageId", messageId);
                        sendObject.putOpt("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                        // Each acknowledgement is answered with userToUserMessageViewed for the
                        // acknowledged id.
                        emitEvent("userToUserMessageViewed", sendObject);


                    } catch (Exception e) {
                        AppLog.logDebug("Exception", e.getMessage());
                    }
                }
            }

            private static void postReadAll(String ackString, String result) {
                // Posted from the task callback with the raw acknowledgement. The task's result
                // string is not used.
                EventBus.getDefault().post(new ChatEventMessage("onChatReadAllAck", ackString));
            }
        };
        private final Emitter.Listener chatAllDeliveredAcknowledgementListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AppLog.logDebug(logTag, "onChatDeliveredAllAck : "
                        + args[0].toString());
                String ackString = args[0].toString();
                if (!StringUtils.isEmptyOrNull(ackString)) {
                    try {

                        JSONObject parseObject = new JSONObject(ackString);

                        String messageId;
                        if (parseObject.has("messageId")) {
                            messageId = parseObject.getString("messageId");
                        } else {
                            messageId = parseObject.getString("messageid");
                        }

                        // Here chatid is required, unlike in the read-all path, so a payload
                        // without it aborts before the receipt.
                        String chatId = parseObject.getString("chatid");

                        // mark as delivered every message of the chat that is not read yet
                        ContentValues cv = new ContentValues();
                        cv.put("send_status", Integer.valueOf(2));
                        // Rows already at status 4 are excluded, so a late delivered
                        // acknowledgement cannot move a read message back. For example, statuses
                        // 1, 4 and 2 in the chat become 2, 4 and 2.
                        UpdateRequest updateRequest = new UpdateRequest(DbUris.MESSAGES_URI, "chat_id=? AND send_status !=?", cv, new String[]{chatId, "4"});

                        // A throwaway single-thread executor runs the update off the socket
                        // thread. shutdown lets the one queued task finish, and then its thread
                        // ends.
                        ExecutorService deliveredExecutor = Executors.newSingleThreadExecutor();
                        deliveredExecutor.execute(() -> applyDelivered(updateRequest, ackString));
                        deliveredExecutor.shutdown();

                        JSONObject sendObject = new JSONObject();

                        sendObject.putOpt("messageId", messageId);
                        sendObject.putOpt("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                        // The receipt is emitted at once, usually before the background update has
                        // run.
                        emitEvent("userToUserMessageViewed", sendObject);


                    } catch (Exception e) {
                        AppLog.logDebug("Exception", e.getMessage());
                    }
                }
            }

            private void applyDelivered(UpdateRequest updateRequest, String ackString) {
                MessageBoxStore.create(context).updateByQuery(
                        context, updateRequest);
                EventBus.getDefault().post(new ChatEventMessage("onChatDeliveredAllAck", ackString));
            }
        };
        private final Emitter.Listener chatReadAcknowledgementListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AppLog.logDebug(logTag, "onChatReadAck : "
                        + args[0].toString());

                String ackString = args[0].toString();
                if (!StringUtils.isEmptyOrNull(ackString)) {
                    try {
                        JSONObject parseObject = new JSONObject(ackString);
                        String messageId;
                        if (parseObject.has("messageId")) {
                            messageId = parseObject.getString("messageId");
                        } else {
                            messageId = parseObject.getString("messageid");
                        }

                        // Only one-to-one chats flagged "1" or "true" in any case get the
                        // whole-chat update. Group reads, and a one-to-one acknowledgement without
                        // chatid, are only posted for screens to handle.
                        if (parseObject.has("isOneToOne")
                                && (parseObject.getString("isOneToOne").equalsIgnoreCase("1")
                                || parseObject.getString("isOneToOne").equalsIgnoreCase("true"))
                                && parseObject.has("chatid")) {
                            String chatId = parseObject.getString("chatid");

                            ContentValues cv = new ContentValues();
                            cv.put("send_status", Integer.valueOf(4));

                            UpdateRequest updateRequest = new UpdateRequest(DbUris.MESSAGES_URI, "chat_id=?", cv, new String[]{chatId});

                            ExecutorService readExecutor = Executors.newSingleThreadExecutor();
                            // The update and both notifications of screens run off the socket
                            // thread, in that order.
                            readExecutor.execute(() -> applyRead(updateRequest, ackString));
                            readExecutor.shutdown();
                        } else {
                            EventBus.getDefault().post(new ChatEventMessage("onChatReadAck", ackString));
                        }

                        JSONObject sendObject = new JSONObject();
                        sendObject.putOpt("messageId", messageId);
                        sendObject.putOpt("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                        emitEvent("userToUserMessageViewed", sendObject);

                    } catch (Exception e) {
                        AppLog.logDebug("Exception", e.getMessage());
                    }
                }
            }

            private void applyRead(UpdateRequest updateRequest, String ackString) {
                MessageBoxStore.create(context).updateByQuery(
                        context, updateRequest);
                // Sends both an in-app broadcast and an EventBus post after the update. The
                // post-only path above sends no broadcast.
                broadcastEvent("onChatReadAck", null, ackString);
                EventBus.getDefault().post(new ChatEventMessage("onChatReadAck", ackString));
            }
        };
        private final Emitter.Listener deviceTokenExpiredListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AppLog.logDebug(logTag, "deviceTokenExpired : "
                        + args[0].toString());

                try {

                    // send the device token to the server once it is available
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                        // The completion listener runs on the main thread by default, so the emit
                        // and the token save happen there.
                        sendDeviceToken(task);
                    });

                } catch (Exception e) {
                    AppLog.logDebug("Exception", e.getMessage());
                }
            }

            private void sendDeviceToken(Task<String> token) {
                // A failed token fetch emits nothing and keeps the previously stored token.
                if (token.isSuccessful()) {

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("userid", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                        jsonObject.put("devicetoken", token.getResult());
                        jsonObject.put("platform", "Android");

                        // Emitted without an ack. A missing socket would throw here, outside the
                        // JSONException catch.
                        socket.emit("updateDeviceToken", jsonObject);

                        // Stored only after the emit, so the next login request sends the same
                        // token the server just received.
                        SecurePreferences.getInstance(GMMChatService.this.context).setFcmToken(token.getResult());
                    } catch (JSONException e) {
                        AppLog.logDebug("JSONException", e.getMessage());
                    }
                }
            }
        };

        private final Emitter.Listener deleteServiceCategoryListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AppLog.logDebug(logTag, "onDeleteServiceCategory : "
                        + args[0].toString());
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    Gson gson = new Gson();
                    DeleteCategoryEvent deleteCategoryEvent = gson.fromJson(jsonObject.toString(), DeleteCategoryEvent.class);
                    // The category named in the parsed event is removed locally, and then the
                    // configuration screens are told.
                    MessageBoxStore.create(context).deleteCategory(context, deleteCategoryEvent);
                    EventBus.getDefault().post(new ServiceConfigEvent("onDeleteServiceCategory"));
                    JSONObject sendObject = new JSONObject();
                    sendObject.put("messageId", jsonObject.getString("messageid"));
                    sendObject.put("userId", AppPreferences2.getInstance(GMMChatService.this.context).getUserId());
                    emitEvent("userToGroupReceived", sendObject);
                } catch (Exception e) {
                    AppLog.logDebug("Exception", e.getMessage());
                }
            }
        };


        /**
         * Builds the socket client from the stored session details.
         */
        public GMMChatService() {
            // Runs before onCreate, so preferences are read through the application's static
            // context instead of the still-unset context field.
            super();
            try {
                appName = AppPreferences2.getInstance(GMMApplication.appContext)
                        .getUsername();
                userId = AppPreferences2.getInstance(GMMApplication.appContext)
                        .getUserId();
                appVersion = AppPreferences2.getInstance(GMMApplication.appContext)
                        .getDomainNameSpace();
                authToken = com.elrevio.messageboxcore.preferences.SecurePreferences
                        .getInstance(GMMApplication.appContext).getAccessToken();

		        	/* query param values set for socket connection */
                socketOptions = new IO.Options();
                // Polling is the only transport listed, so the client never switches to WebSocket.
                socketOptions.transports = new String[]{"polling"};
                // The server identifies the client from this query. For example, user id 42,
                // username u1 and namespace demo give "android=42,u1,gmm-demo".
                socketOptions.query = "android=" + userId + "," + appName + ",gmm-" + appVersion;
                // IO.socket only builds the client. No connection is made until onStartCommand
                // calls connect().
                socket = IO.socket(ChatTextUtils.getServerUrl(
                        GMMApplication.appContext, 4), socketOptions);
                AppLog.logInfo(connected + "msdebug", "if socket connection : " + ChatTextUtils.getServerUrl(
                        GMMApplication.appContext, 4));
            } catch (Exception e) {
                // Any failure while building, such as an invalid server URL, is treated as an
                // unusable session: the user is logged out and local tables are cleared.
                AppLog.logDebug("Exception", e.getMessage());
                if (EventBus.getDefault().hasSubscriberForEvent(
                        JobWrapper.class)) {
                    EventBus.getDefault().post(new JobWrapper(
                            new StringQuad()));
                }
                // Both flags are cleared, so onStartCommand later never calls connect() and the
                // app treats the user as logged out.
                AppPreferences2.getInstance(GMMApplication.appContext).setLoginStatus(false);
                AppPreferences2.getInstance(GMMApplication.appContext).setSessionActive(false);
                PushNotifier.getInstance(GMMApplication.appContext).cancelAllNotifications();
                try {
                    DataCleaner dataCleaner = new DataCleaner();
                    dataCleaner.clearAllTables(GMMApplication.appContext);
                } catch (Exception e1) {
                    AppLog.logException(e1);
                }
            }

        }

    private void onAckNotifyAgents(Object[] args) {
        // The raw payload of serviceRequestCompletedByAgent is handed on. Parsing and the receipt
        // happen in handleServiceRequestCompleted.
        String result = args[0].toString();
        handleServiceRequestCompleted(result);
    }

    private void onNotifyButlerAck(String eventName, Object[] args) {
        // The server's ack content is only logged. Screens always get a fixed success text with
        // eventname notifyRequestToButler.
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
            // userid and status are read only to reject payloads missing them. Such payloads are
            // logged and not posted.
            json.getString("userid");
            json.getString("status");
            // Posted as refreshContacts only when an AgentChatEvent subscriber exists.
            if (EventBus.getDefault().hasSubscriberForEvent(AgentChatEvent.class)) {
                EventBus.getDefault().post(new AgentChatEvent("refreshContacts", json));
            }

        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
    }

    private static void ignoreEmptyAck(Object[] args) {
    }

    private void onMessageAck(String param, String event, int rowId, Object[] args) {
        // Ack for an emitted row that had an upload step. rowId is the pending-events row this ack
        // belongs to.
        String result = args[0].toString();
        // Records the message's send status and, for task-group changes, clears or requeues their
        // pending rows.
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

        // Screens listening for agentToButlerSup get the result under that name, although the emit
        // used the queued event name.
        if (newEventName.equalsIgnoreCase("agentToButlerSup")) {
            broadcastEvent(newEventName, param, result);
        } else {
            broadcastEvent(event, param, result);
        }

        try {
            JSONObject json_new = new JSONObject(param);
            if (json_new.has("event")) {
                String eventMedia = json_new.getString("event");
                // For agent-to-customer media sends, a result of 1 also posts mediaSendAck with
                // the sent payload, so the customer chat screen can show the media as delivered.
                if (eventMedia.equalsIgnoreCase("agentToCustomerMessageBird")) {
                    JSONObject result_object = new JSONObject(result);
                    if (result_object.has("result")) {
                        int result_val = result_object.getInt("result");
                        if (result_val == 1) {
                            if (EventBus.getDefault().hasSubscriberForEvent(AgentChatEvent.class)) {
                                EventBus.getDefault().post(new AgentChatEvent("mediaSendAck", json_new));
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        // Passing rowId makes the next pass delete this row before it reads the next one. This is
        // what advances the queue after an ack.
        runOnBackgroundThread(rowId);
        // Clears every runnable on the main handler, including the retry scheduled when this row
        // was emitted, since the next pass has just been started.
        handler.removeCallbacksAndMessages(null);
    }

    private void onSimpleMessageAck(String param, String event, int rowId, Object[] args) {
        String result = args[0].toString();
        // The same steps as onMessageAck without the media acknowledgement, for rows that had no
        // upload step.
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
        // -1 deletes nothing. The pass resends or expires the oldest pending row.
        runOnBackgroundThread(-1);
    }

    private void onUserToUserAck(Object[] args) {
        AppLog.logWarning("getmymessage", "onUserToUserReceivedAcknowledgement : " + args[0].toString());
        // The whole acknowledgement string is passed on; markUserMessageViewed parses the message
        // id from it.
        String messageId = args[0].toString();
        markUserMessageViewed(messageId);
    }

    private void onCustomerChatHistoryAck(Object[] args) {
        AppLog.logInfo("getmymessage", "getCustomerChatHistory ack1 : " + args[0].toString());
        try {
            JSONObject json = new JSONObject(args[0].toString());
            // Posted without a subscriber check. The customer chat history screen gets the
            // server's JSON reply.
            EventBus.getDefault().post(new AgentChatEvent("getCustomerChatHistory", json));

        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
    }

    private void onGroupDeletedAck(String param, Object[] args) {
        try {
            JSONObject json = new JSONObject(param);
            // The server reply must hold result.status, and the request must hold a numeric
            // targetgroupid. Any shape error is logged, and nothing happens locally, not even the
            // broadcast.
            String status = new JSONObject(args[0].toString()).getJSONObject("result").getString("status");
            // For example, the request text "17" gives group id 17.
            int group_id = Integer.parseInt(json.getString("targetgroupid"));

            ExecutorService executor = Executors.newSingleThreadExecutor();

            // The database work runs on a throwaway background thread, off the socket's ack
            // thread.
            executor.execute(() -> applyGroupDeletion(status, group_id, param, args));
            executor.shutdown();

        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }
    }

    private void broadcastToGroup(String groupId, String eventName, JSONObject errorText, String data) {
        // data is "true" when the chat is open, and then neither a notification nor a broadcast is
        // sent. The groupId argument carries the group name as title and eventName the message
        // text, in the order handleBroadcastToGroup passes them.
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
        try {
            // Only targetchatgroupid is read. Its absence is logged and nothing is deleted.
            String group_id = new JSONObject(args[0].toString()).getString("targetchatgroupid");
            handleGroupDeleted(group_id);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }

    }

    private static void ignoreVoidAck(Object[] args) {
    }

    private static void handleChatEvent(String paramObj, Object[] args) {
        JSONObject paramObjNew;
        try {
            // Ack for a direct agent-to-customer send. Only a result of "1" goes on; any other
            // result, or no result field, produces no event.
            JSONObject resultObj = new JSONObject(args[0].toString());
            if (!resultObj.has("result")) return;
            String result = resultObj.getString("result");
            if (!result.equalsIgnoreCase("1")) return;

            paramObjNew = new JSONObject(paramObj);
            // Plain messages are posted under the name chat, with the sent payload.
            if (!paramObjNew.has("chatmetadata")) {
                EventBus.getDefault().post(new AgentChatEvent("chat", paramObjNew));
                return;
            }
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
            return;
        }

        try {
            JSONObject metaObj = new JSONObject(paramObjNew.getString("chatmetadata"));
            // Metadata without eventType produces no event. Otherwise the event type becomes the
            // AgentChatEvent name.
            if (!metaObj.has("eventType")) return;
            String eventType = metaObj.getString("eventType");
            EventBus.getDefault().post(new AgentChatEvent(eventType, paramObjNew));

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
        // Runs a prepared update on the caller's thread, so call it off the main thread.
        MessageBoxStore.create(context).updateByQuery(context, updateRequest);
    }

    private void replyButlerSuccess(String input, Object[] args) {
        try {
            // A fixed success text is sent whatever the server answered; the ack's content is not
            // forwarded.
            String result = "{status:success}";
            sendIntentBroadcast("agentToButler", input, result, "notifyRequestToButler");
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public static void saveRequest(GMMChatService service, String requestId, String occupancy, int timeLeft, String agentId, String agentName, String agentGroupId, String title, String description, String dummyFive, String customerChatId, String status, String chatCategoryId, String chatServiceId, String chatId, String companyLocationId, int priority, String createdDate, String serviceStdTime, String dummyOne, String dummySeven, String dummyTwo, String dummyFour, String dummyEight, String approvalStatus, String watcherId, String dummyNine, String guestVipStatus, String dummyTen, String dummyEleven, String guestVipCode, String categoryName, JSONObject requestJson, String notificationText, String input) {
        // Static entry point that lets code holding a service reference reach the private
        // insertRequest. All arguments pass through unchanged and in order.
        service.insertRequest(requestId, occupancy, timeLeft, agentId, agentName, agentGroupId, title, description, dummyFive, customerChatId, status, chatCategoryId, chatServiceId, chatId, companyLocationId, priority, createdDate, serviceStdTime, dummyOne, dummySeven, dummyTwo, dummyFour, dummyEight, approvalStatus, watcherId, dummyNine, guestVipStatus, dummyTen, dummyEleven, guestVipCode, categoryName, requestJson, notificationText, input);
    }

    private void insertRequest(String requestId, String occupancy, int timeLeft, String agentId, String agentName, String agentGroupId, String title, String description, String dummyFive, String customerChatId, String status, String chatCategoryId, String chatServiceId, String chatId, String companyLocationId, int priority, String createdDate, String serviceStdTime, String dummyOne, String dummySeven, String dummyTwo, String dummyFour, String dummyEight, String approvalStatus, String watcherId, String dummyNine, String guestVipStatus, String dummyTen, String dummyEleven, String guestVipCode, String categoryName, JSONObject requestJson, String notificationText, String input) {
        ContentValues values = new ContentValues();
        values.put("request_id", requestId);

        // Deleting by request_id before the insert makes the write a replace, so a repeated
        // notification for one request leaves a single row.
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
        // New rows always start open, unread and with request_accepted 0, whatever the payload
        // said.
        values.put("request_open_close", "Open");
        values.put("time", DateTimeUtils.currentLocalDateTimeString());
        values.put("requested_chat_category_id", chatCategoryId);
        values.put("requested_chat_service_id", chatServiceId);
        values.put("requested_chat_id", chatId);
        values.put("request_read_unread", "UnRead");
        values.put("request_accepted", 0);
        // The company id comes from preferences, not from the payload.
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
            // A failed insert is only logged. The checklist step, the notification and the
            // broadcast still run.
            context.getContentResolver().insert(DbUris.requestUri, values);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        // values is reused for the single-checklist insert below, so it must be emptied first.
        values.clear();

        try {
            // Checklists are handled only when checklistEnabled holds the text "true" in any case.
            // Other values skip this block.
            if (requestJson.has("checklistEnabled")) {
                String checklist_enabled = requestJson.getString("checklistEnabled");
                if (checklist_enabled.equalsIgnoreCase("true")) {
                    // With a checklists array, each entry with status "1" is deleted, and each
                    // other entry is added only when no summary exists yet. One bulkInsert writes
                    // all additions, so entries with status 1 and status 0, the second unknown,
                    // delete the first and insert the second.
                    if (requestJson.has("checklists")) {
                        JSONArray multipleChecklists = requestJson.getJSONArray("checklists");
                        if (multipleChecklists.length() > 0) {
                            List<ContentValues> bulkAddValues = new ArrayList<>();
                            for (int i = 0; i < multipleChecklists.length(); i++) {
                                JSONObject object = multipleChecklists.getJSONObject(i);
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
                        // Without the array, one checklistId and checklistUserGroupId pair is
                        // read. If either is missing, the catch below is reached and nothing is
                        // inserted.
                        String checklist_id = requestJson.getString("checklistId");
                        String checklist_type = requestJson.getString("checklistUserGroupId");
                        // Any existing row for this request and checklist skips the insert, so a
                        // repeated notification adds nothing.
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

        // The notification and the onNewRequestNotification broadcast run even when the insert or
        // checklist steps failed.
        String mTitle = context.getResources().getString(StringRes.newRequestTitle);
        broadcaster.showNotification(mTitle, notificationText, requestJson);
        broadcastEvent("onNewRequestNotification", null, input);
    }

    /**
     * One pass over the pending-events queue: delete the row just acknowledged, if any, then act
     * on the oldest remaining row. It is synchronized on the service, so passes started from
     * several executors run one at a time. pendingContent is a one-slot out parameter that carries
     * the row content to the retry step.
     */
    private synchronized void sendNextPendingEvent(int sentRowId, String[] pendingContent) {
        // sentRowId is the acknowledged row's _id, passed by the ack handlers. Callers with
        // nothing acknowledged pass -1.
        if (sentRowId > 0) {
            MessageBoxStore.create(context).deleteByRowId(context, sentRowId);
        }
        // Sorting by _id with LIMIT 1 in the sort clause returns only the oldest row.
        Cursor cursor = context.getContentResolver().query(DbUris.pendingEventsUri, null, null, null, "_id ASC LIMIT 1");
        // sendingState drives the end step: only "sending" schedules a retry. A JSON error reports
        // the row as failed, drops it and starts the next pass.
        String sendingState = "notsending";
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                String eventName = cursor.getString(cursor.getColumnIndexOrThrow("event_name"));
                String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
                // Status 0 means not yet emitted. Any other value means emitted and awaiting its
                // ack.
                int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                int rowId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                long timeStamp = cursor.getLong(cursor.getColumnIndexOrThrow("time_stamp"));
                // Saved for the retry step, which reads the content after this cursor is closed.
                pendingContent[0] = content;
                cursor.close();

                if (status == 0) {
                    try {
                        JSONObject json = new JSONObject(content);
                        // The current access token and app version code are added at send time, so
                        // a row queued before a token refresh goes out with the new token.
                        json.put("accesstoken", SecurePreferences.getInstance(context).getAccessToken());
                        try {
                            json.put("version", getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode);
                        } catch (PackageManager.NameNotFoundException e) {
                            AppLog.logDebug("Exception", e.getMessage());
                        }

                        // Rows without imageUploadedStatus have no upload step and are emitted at
                        // once.
                        if (!json.has("imageUploadedStatus")) {
                            ContentValues values = new ContentValues();
                            values.put("status", 1);
                            values.put("time_stamp", DateTimeUtils.nowUtcMillis());
                            // Marking status 1 with a fresh timestamp before the emit lets a later
                            // pass time the wait for its ack.
                            MessageBoxStore.create(context).updateRequestRows(context, values, "_id=?", new String[]{"" + rowId});
                            if (socket != null) {
                                // Without a socket the emit is skipped, but the row is already
                                // marked sent. The retry 70 seconds later finds it older than 50
                                // seconds and reports it failed.
                                socket.emit(eventName, json, (Ack) args -> onSimpleMessageAck(content, eventName, rowId, args));
                            }
                            sendingState = "sending";
                        } else {
                            String uploadStatus = json.getString("imageUploadedStatus");
                            // An uploaded row is emitted like a plain one, but with onMessageAck
                            // as its ack.
                            if (uploadStatus.equalsIgnoreCase("uploaded")) {
                                ContentValues values = new ContentValues();
                                values.put("status", 1);
                                values.put("time_stamp", DateTimeUtils.nowUtcMillis());
                                MessageBoxStore.create(context).updateRequestRows(context, values, "_id=?", new String[]{"" + rowId});
                                // For agent-to-customer sends, doc, excel and pdf go out with
                                // media type "file". Other types keep theirs.
                                if (eventName.equalsIgnoreCase("agentToCustomerMessageBird")) {
                                    String mediaType = json.getString("chatmediatype");
                                    if (mediaType.equalsIgnoreCase("doc") || mediaType.equalsIgnoreCase("excel")
                                            || mediaType.equalsIgnoreCase("pdf")) {
                                        json.putOpt("chatmediatype", "file");
                                    }
                                }
                                // The ack deletes this row and starts the next pass.
                                socket.emit(eventName, json, (Ack) args -> onMessageAck(content, eventName, rowId, args));
                                sendingState = "sending";
                            } else if (uploadStatus.equalsIgnoreCase("failed")) {
                                if (NetworkUtils.getInstance(context).isConnected()) {
                                    // The failed row is deleted before a re-upload, because
                                    // uploadQueuedMedia inserts a fresh row for the same message.
                                    MessageBoxStore.create(context).deleteByRowId(context, rowId);
                                    if (json.has("retryCount")) {
                                        // retryCount 0 to 2 retries the upload, while 3 or more,
                                        // or no count at all, reports the message failed. For
                                        // example, a row at retryCount 2 is uploaded once more.
                                        if (json.getInt("retryCount") < 3) {
                                            uploadQueuedMedia(json);
                                        } else {
                                            acknowledgeChatAllRead(rowId, content, eventName);
                                        }
                                    } else {
                                        acknowledgeChatAllRead(rowId, content, eventName);
                                    }
                                }
                                sendingState = "failed";
                            } else {
                                // the upload is still running; give up on it after 80 seconds
                                if ((DateTimeUtils.nowUtcMillis() - timeStamp) / 1000L > 80L) {
                                    // Expiry reports the failure to the message row and the
                                    // screens, then starts a fresh pass for the next queued row.
                                    acknowledgeChatAllRead(rowId, content, eventName);
                                    runOnBackgroundThread(-1);
                                }
                                // Still uploading and under 80 seconds: the row is left untouched
                                // and looked at again on the scheduled retry.
                                sendingState = "sending";
                            }
                        }
                    } catch (JSONException e) {
                        AppLog.logDebug("JSONException", e.getMessage());
                        // A missing field such as chatmediatype counts the same as unparseable
                        // content.
                        acknowledgeChatAllRead(rowId, content, eventName);
                        runOnBackgroundThread(-1);
                        sendingState = "failed";
                    }
                } else {
                    // the event was already sent; drop it when no ack came in time
                    long elapsedSeconds = (DateTimeUtils.nowUtcMillis() - timeStamp) / 1000L;
                    // Image rows get 80 seconds and others 50 before an unacknowledged emit is
                    // dropped. An emit 60 seconds old is dropped for a plain row and kept for an
                    // image row.
                    try {
                        if (new JSONObject(content).has("imageUploadedStatus")) {
                            if (elapsedSeconds > 80L) {
                                MessageBoxStore.create(context).deleteByRowId(context, rowId);
                                // The failure is recorded with the text {result:0}. org.json
                                // accepts the unquoted key, so result 0 takes the failure branch
                                // of handleSendMessageResult.
                                handleSendMessageResult(content, "{result:0}", eventName);
                                try {
                                    broadcastEvent(eventName, content, "{result:0}");
                                } catch (Exception e) {
                                    AppLog.logException(e);
                                }
                                runOnBackgroundThread(-1);
                            }
                        } else if (elapsedSeconds > 50L) {
                            MessageBoxStore.create(context).deleteByRowId(context, rowId);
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
                    // No retry is scheduled while an emit is outstanding. Its ack, or a pass
                    // started elsewhere, moves the queue on.
                    sendingState = "notsending";
                }
            } else {
                cursor.close();
            }
        }

        // Only a row that was just emitted or is still uploading gets a delayed retry pass on the
        // main handler.
        if (Objects.requireNonNull(sendingState).equalsIgnoreCase("sending")) {
            Runnable retry = () -> retrySendingEvents();
            try {
                // Image rows wait 100 seconds and others 70, each longer than its expiry limit of
                // 80 or 50. So the retry pass finds an unanswered emit already overdue and drops
                // it.
                if (new JSONObject(pendingContent[0]).has("imageUploadedStatus")) {
                    handler.postDelayed(retry, 100000L);
                } else {
                    handler.postDelayed(retry, 70000L);
                }
            } catch (Exception e) {
                // Content that cannot be parsed here gets the plain-row delay.
                handler.postDelayed(retry, 70000L);
                AppLog.logDebug("Exception", e.getMessage());
            }
        }
    }

    private void applyGroupDeletion(String status, int group_id, String param, Object[] args) {
        // Local changes happen only on a success status. The broadcast and the group-info callback
        // at the end run in every case.
        if (status.equalsIgnoreCase("success")) {
            // Looks for the group's existing chat row, matched by group id and the GROUP chat
            // type.
            Cursor cursor = context.getContentResolver().query(DbUris.chatUri, null, "chat_target_group_id=? AND chat_type=?", new String[]{group_id + "", "GROUP"}, null);
            Objects.requireNonNull(cursor).moveToFirst();

            if (cursor.getCount() > 0) {
                String chatID = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                cursor.close();

                // A local message with the group-deleted text is added to the existing chat,
                // already read, with send status 1.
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
                // The chat row keeps its id but is marked group_deleted and shows the
                // group-deleted text.
                context.getContentResolver().update(DbUris.chatUri, values, "chat_id=?", new String[]{chatID});

            } else {
                cursor.close();

                ChatMessage message = new ChatMessage();
                // With no chat row, the chat id is built as "00" plus the group id, so group 17
                // gives "0017", and the message is saved with send status 0.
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
                // The name and colour come from the stored group when it exists. Otherwise a blank
                // name and colour -1 are used.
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
                // The new chat row is created already read, with one message and the group-deleted
                // text as its content.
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

                // The insert is skipped only when context is null; the group lookup above has
                // already used it.
                if (context != null) {
                    context.getContentResolver().insert(DbUris.chatUri, values);
                }
            }

            // The group is removed from the device's group list last, after the chat rows were
            // written from its data.
            Objects.requireNonNull(context).getContentResolver().delete(DbUris.myGroupsUri, "my_groups_id=?", new String[]{group_id + ""});
        }
        broadcastEvent("deleteGroupFromDevice", param, args[0].toString());
        // the group info screen that asked for the delete hears the outcome (1 = deleted)
        if (GMMGroupInfo.currentInstance != null) handler.post(() -> GMMGroupInfo.currentInstance.onCountChanged(status.equalsIgnoreCase("success") ? 1 : 0));
    }

    private void queueEvent(String eventName, String jsonPayload, String chatId, String messageId) {
        // Every queued outgoing chat event is stored with status 0, and then a pass is started.
        // The pass sends the oldest row first, so events go out in queue order even across
        // disconnects.
        ContentValues values = new ContentValues();
        values.put("event_name", eventName);
        values.put("content", jsonPayload);
        values.put("chat_id", chatId);
        values.put("msg_id", messageId);
        values.put("time_stamp", DateTimeUtils.nowUtcMillis());
        values.put("status", 0);
        MessageBoxStore.create(context).insertValues(context, values);
        // Starts a pass on a background thread. If another pass is running, this one waits on the
        // method lock.
        runOnBackgroundThread(-1);
    }

    private void emitAddContact(final String params) {
        JSONObject payload = null;
        try {
            JSONObject obj = new JSONObject(params);
            payload = new JSONObject();
            // myUserId and selectedUserId become the server's userid and contactid. If either is
            // missing, the payload is left partly filled or null and is emitted anyway.
            payload.putOpt("userid", obj.getString("myUserId"));
            payload.putOpt("contactid", obj.getString("selectedUserId"));
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        AppLog.logWarning("getmymessage", "addContact-->" + params);
        socket.emit("addContact", payload, new Ack() {
            @Override
            public void call(final Object... args) {

                // The ack is forwarded to screens together with the original request text.
                broadcastAddContactAck(params, args);
            }
        });
    }


    private void onReopenServiceRequest(String id, final Object... args) {
        // The request text goes out as the broadcast's request and the server's ack as its
        // response.
        broadcastEvent("reopenServiceRequest", id, args[0].toString());
    }

    private void onAgentToButler(String params) {

        String msgId = null, chatId = null;
        try {
            JSONObject data = new JSONObject(params);
            // A payload missing messageid or chatid is still queued, with null in those columns.
            msgId = data.getString("messageid");
            chatId = data.getString("chatid");

        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }

        // Outgoing supervisor messages go through the pending queue under the agentToButler name,
        // so they survive a dropped socket.
        queueEvent("agentToButler", params, chatId, msgId);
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


    private void emitAgentToButlerAndReroute(String params, String params2) {


        // Two emits from one command: the message itself, then a reroute of the request. Each
        // payload is parsed separately, so a bad first payload does not stop the second emit.
        AppLog.logWarning("getmymessage", "agentToButler : " + params);
        JSONObject payload = null;
        try {
            payload = new JSONObject(params);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        if (socket != null) {
            socket.emit("agentToButler", payload, new Ack() {
                @Override
                public void call(final Object... args) {

                    logAgentToButlerAck(args);
                }
            });
        }

        payload = null;

        try {
            payload = new JSONObject(params2);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }

        AppLog.logWarning("getmymessage", "rerouteRequestToButler : " + params2);
        if (socket != null) {
            socket.emit("rerouteRequestToButler", payload, new Ack() {
                @Override
                public void call(final Object... args) {

                    // Only the reroute's ack reaches the screens, as agentToButler with a fixed
                    // success text.
                    rerouteRequestAck(params2, args);
                }
            });
        }
    }


    private void storeAndNotifyMessage(String id, String messageType, JSONObject objMain, String roomid, String chatmsg, String chatSenderType,
                                       String senderId, String firstName, String lastName, String[] ids, String socketEventName) {

        String chatMediaUrl = null, chatMediaName = null, lat = null, longi = null, mediaSize = null, audioDuration = null, locationAddress = "",
                originalMediaName = "", replyMesageId = "", parentMessageId = "";

        // Duplicate deliveries are detected by message id. A known id only refreshes the image or
        // the truncated text and shows no notification.
        boolean messageExists = MessageBoxStore.create(context).chatMessageExists(context, id);

        if (!messageExists) {

            try {

                // An image message with a missing or one-character media URL gets the default
                // image, so "x" is replaced.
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
                    // Media fields are required for these types. A missing chatmedia or
                    // chatmedianame stops the parsing here, and the message is stored with what
                    // was read so far.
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
            chatItem.setChatId(roomid);
            chatItem.setMessageId(id);
            chatItem.setChatMessage(chatmsg);
            chatItem.setSenderType(chatSenderType);
            chatItem.setChatImage(chatMediaUrl);
            chatItem.setChatImageFileName(chatMediaName);
            chatItem.setRead(false);

            chatItem.setSendStatus(0);
            chatItem.setSendStatus(1);
            // Stored as a request chat with room type 3. The one-to-one path sets false instead.
            chatItem.setRequestChat(true);
            chatItem.setChatRoomType(3);

            chatItem.setChatSender(senderId);
            chatItem.setOriginUserId(senderId);
            chatItem.setChatMediaType(messageType);
            chatItem.setMediaDuration(audioDuration);
            chatItem.setMediaSize(mediaSize);
            chatItem.setLatitude(lat);
            chatItem.setLongitude(longi);
            chatItem.setMediaOriginalName(originalMediaName);
            chatItem.setLocationAddress(locationAddress);
            chatItem.setParentMessageId(parentMessageId);
            chatItem.setReplyToMessageId(replyMesageId);
            try {
                // The metadata flag and event type are set only for non-empty chatmetadata. A
                // metadata parse error also skips the timestamp below.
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
                long msgTime = 0;
                if (objMain.has("timestamp")) {
                    msgTime = objMain.getLong("timestamp");
                }

                chatItem.setTimeStamp(msgTime);

            } catch (JSONException e) {
                AppLog.logDebug("JSONException", e.getMessage());
            }

            ChatMessageWriter.getInstance(context).insertMessage(chatItem); //Store the row

            // The request chat's row shows the new text and time.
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

        if (!messageExists) {
            String groupName = firstName + " " + lastName + " : " + chatmsg;

            // Empty text or chat id ends the method early, so no onRequestChatToSupervisor
            // broadcast is sent for such a message.
            if (StringUtils.isEmptyOrNull(chatmsg) || StringUtils.isEmptyOrNull(roomid)) {
                 return;
            }

            // No notification is shown for the chat currently on screen.
            if (!AppPreferences2.getInstance(context).getActiveChatId().equalsIgnoreCase(roomid)) {
                try {
                    // Messages with watcherType "request" always notify. Other metadata events
                    // follow PushNotifier's per-event setting, and plain messages follow the
                    // requestChat preference.
                    if (objMain.has("watcherType") && objMain.getString("watcherType").equalsIgnoreCase("request")) {
                        // ids[0] is the notification title. handleSupervisorRequestMessage passes
                        // the sender's title-cased name.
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

        // Every path that does not return early ends with this broadcast, carrying the raw event
        // text.
        broadcastEvent("onRequestChatToSupervisor", null, socketEventName);
    }


    private static void discardEventData(String data) {
    }


    private void emitAgentToButlerAssign(String params, String params2) {

        // Emits the assignment message and then notifyRequestToButler. Only the second ack reaches
        // the screens, as a fixed success result.
        AppLog.logWarning("getmymessage", "agentToButlerAssign : " + params);
        JSONObject payload = null;
        try {
            payload = new JSONObject(params);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        if (socket != null) {
            socket.emit("agentToButler", payload, new Ack() {
                @Override
                public void call(final Object... args) {
                    logAgentToButlerAssignAck(args);

                }
            });
        }

        payload = null;

        try {
            payload = new JSONObject(params2);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }


        if (socket != null) {
            socket.emit("notifyRequestToButler", payload, new Ack() {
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

        // The group message is emitted directly, not queued, and its ack is ignored.
        AppLog.logInfo("agentToButlerGroup", "  : " + params);
        JSONObject payload = null;
        try {
            payload = new JSONObject(params);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        if (socket != null) {
            socket.emit("agentToButlerGroup", payload, new Ack() {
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
        // Receipt for agent-to-butler traffic. The housekeeping and reset listeners reach it
        // through onStartCommand.
        JSONObject payload = null;

        try {
            payload = new JSONObject(params);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        // Emitted without an ack. A bad payload goes out as null.
        socket.emit("agentToButlerReceived", payload);
    }


    private void notifyServiceRequestClosed(String extraData, String id) {
        broadcastEvent("onServiceRequestClosed", null, extraData);
    }


    private void emitLogout(String params) {

        JSONObject payload = null;
        try {
            payload = new JSONObject(params);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        if (socket != null) {
            socket.emit("logout", payload, new Ack() {
                @Override
                public void call(final Object... args) {

                    // The logout ack is only logged; no local state changes here.
                    onLogoutAck(args);
                }
            });
        }
    }

    /*Send Agent to Customer Message */
    private void emitAgentToCustomerMessage(final String params) {
        // Sent directly, not through the pending queue, so nothing is resent if the socket is
        // down. The ack goes to handleChatEvent.
        JSONObject payload = null;
        try {
            payload = new JSONObject(params);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());

        }
        if (socket != null) {
            socket.emit("agentToCustomerMessageBird", payload, new Ack() {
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
        // The notification to the butler is emitted directly, and its ack tells screens of
        // success.
        AppLog.logInfo("notifyRequestToButler", "  : " + params);
        JSONObject payload = null;
        try {
            payload = new JSONObject(params);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        if (socket != null) {
            socket.emit("notifyRequestToButler", payload, new Ack() {
                @Override
                public void call(final Object... args) {

                    replyButlerSuccess(params, args);
                }
            });
        }
    }


    private void emitBroadcastToGroupReceived(String params) {


        JSONObject payload = null;
        try {
            payload = new JSONObject(params);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        // A receipt for a broadcast message, emitted without an ack.
        socket.emit("broadcastToGroupReceived", payload);
    }

    private void notifyRequestCompletedByAgent(String extraData, String id) {
        try {
            broadcastEvent("onserviceRequestCompletedByAgent", null, extraData);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    private void emitNotifyRequestToButlerGroup(String params) {
        // The group notification is emitted directly, and its ack is ignored.
        AppLog.logInfo("notifyRequestToButlerGroup", "  : " + params);
        JSONObject payload = null;
        try {
            payload = new JSONObject(params);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        if (socket != null) {
            socket.emit("notifyRequestToButlerGroup", payload, new Ack() {
                @Override
                public void call(final Object... args) {

                    ignoreEmptyAck(args);
                }
            });
        }
    }


    private void onButlerToAgent(String params) {

        AppLog.logInfo("mCompanyId123 ", params);

        String msgId = null, chatId = null;
        try {
            JSONObject data = new JSONObject(params);
            // Outgoing butler messages are queued under butlerToAgent, like agentToButler. Missing
            // ids are stored as null.
            msgId = data.getString("messageid");
            chatId = data.getString("chatid");

        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }

        queueEvent("butlerToAgent", params, chatId, msgId);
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

        OfflineRequestStore requestStore = OfflineRequestStore.getInstance(context);
        OfflineRequest req = requestStore.getNextRequest();

        if (req != null) {
            long lastAttempt = req.getLastAttemptMillis();
            // Age of the last attempt in seconds. A request last tried 150 seconds ago is
            // processed again, while one tried 60 seconds ago waits for a later check.
            long diff = (DateTimeUtils.nowUtcMillis() - lastAttempt) / 1000;
            // A request that was never attempted is processed whatever its timestamp.
            if (req.getAttempts() == 0 || diff > 120L) {
                processOfflineRequest(req);
            }
        }
    }

    private void resetQueue() {

        // A task with no payload or callback, run on every disconnect and connect error.
        ChatStatusUpdateTask task = new ChatStatusUpdateTask(context, "reset_queue", null, null);
        task.execute();
    }

    public void handleUserToUserMessage(String id, String messageType, JSONObject objMain, String chatmsg, String roomid, String senderId, String chatSenderType, String firstName, String lastName, String groupid, String socketEventName) {

        // Stores a one-to-one message once and keeps its chat row counts. It then notifies, or
        // updates the open chat screen, and broadcasts onUserToUser at the end unless a new
        // message has an empty text or chat id.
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
                // Reply references and the timestamp are read for every message type here.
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

                // Blank text stores neither the message nor the chat row, but the steps after this
                // block still run.
                if (!StringUtils.isBlank(chatmsg)) {
                    /**
                     * Create new chat message from the params
                     **/
                    ChatMessage chatItem = new ChatMessage();
                    chatItem.setChatId(roomid);
                    chatItem.setMessageId(id);
                    chatItem.setChatMessage(chatmsg);
                    chatItem.setChatImage(chatMediaUrl);
                    chatItem.setChatImageFileName(chatMediaName);
                    chatItem.setRead(false);
                    chatItem.setSendStatus(0);
                    chatItem.setSendStatus(1);
                    chatItem.setRequestChat(false);
                    chatItem.setChatRoomType(3);
                    chatItem.setChatSender(senderId);
                    chatItem.setOriginUserId(senderId);
                    chatItem.setChatMediaType(messageType);
                    chatItem.setMediaDuration(audioDuration);
                    chatItem.setMediaSize(mediaSize);
                    chatItem.setLatitude(lat);
                    chatItem.setLongitude(longi);
                    chatItem.setMediaOriginalName(originalMediaName);
                    chatItem.setLocationAddress(locationAddress);
                    chatItem.setParentMessageId(parentMessageId);
                    chatItem.setReplyToMessageId(replyMesageId);
                    chatItem.setTimeStamp(msgTime);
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
                    // The chat row is updated or created. The sender type argument fills the
                    // origin user name column of a new row.
                    saveClosedChat(roomid, chatmsg, chatSenderType, firstName, lastName, senderId);

                }
            } catch (Exception e) {
                AppLog.logDebug("Exception", e.getMessage());
            }
        } else {
            if (messageType.equalsIgnoreCase("Image")) {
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
                // A known image message only gets its media URL refreshed, with the same
                // default-image rule as new ones.
                updateChatImage(id, chatMedia);
            } else {
                updateChatMessage(id, chatmsg);
            }
        }

        if (!messageExists) {

            // Empty text or chat id returns before the broadcast. Blank but non-empty text still
            // reaches it.
            if (StringUtils.isEmptyOrNull(chatmsg) || StringUtils.isEmptyOrNull(roomid)) {
                 return;
            }

            // Chat not open: a notification if the oneToOneChat preference is on. Chat open: the
            // screen's listener, when registered, adds the row itself.
            if (!AppPreferences2.getInstance(context).getActiveChatId().equalsIgnoreCase(roomid)) {
                if (NotificationPreferences.getInstance(context).getBoolean("oneToOneChat")) {
                    broadcaster.showNotification(groupid, chatmsg, objMain);
                }
            } else if (OneToOneChatActivity.chatEventListener != null) {
                // The chat is open: its screen adds the row at once (it posts to its UI thread).
                OneToOneChatActivity.chatEventListener.onMessageSent(roomid, id, chatmsg, messageType,
                        objMain.optString("chatmedianame", null), senderId);
            }
        }
        // The broadcast carries the raw event text so screens can refresh counts.
        broadcastEvent("onUserToUser", null, socketEventName);
    }


    private void emitChatRead(String params) {
        JSONObject payload = null;
        try {
            payload = new JSONObject(params);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }


        if (socket != null) {
            socket.emit("chatRead", payload, new Ack() {
                @Override
                public void call(final Object... args) {

                    // The chatRead ack is ignored; nothing is retried.
                    ignoreVoidAck(args);
                }
            });
        }
    }


    private static void discardCallback(Object[] args) {
    }


    /**
     * Each call creates its own single-thread executor; shutdown lets the one queued task finish,
     * then the thread ends. The passes are serialised by sendNextPendingEvent itself.
     */
    private void runOnBackgroundThread(int type) {
        // A fresh one-slot array for each pass, so concurrent passes do not share retry content.
        String[] p = new String[1];

        // Run tasks
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> sendNextPendingEvent(type, p));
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
        // Static entry point to the private storeAndNotifyMessage. Arguments pass through in the
        // same order.
        service.storeAndNotifyMessage(messageId, messageType, json, roomId, message, sender, companyId, firstName, lastName, ids, socketEventName);
    }

    private void submitOfflineRequest(OfflineRequest request, JSONArray chatImages, String chatId, String[] images) {
        try {
            JSONObject reqData = new JSONObject(request.getPayload());
            // Images uploaded beforehand are attached with the chat id that named their files.
            if (chatImages != null) {
                reqData.put("internalChatId", chatId);
                reqData.put("chatImages", chatImages);
            }
            CreateServiceRequestApi createServiceRequestApi = CreateServiceRequestApi.create(context);
            // API id 0. Every outcome, success or failure, checks for the next offline request, so
            // one failure does not stall the rest.
            createServiceRequestApi.postServiceRequest(0, reqData, new ApiListener() {
                @Override
                public void onResponse(int apiId, JSONObject requestData, JSONObject response) {
                    Gson gson = new Gson();
                    CreateRequestResponse createRequestResponse = gson.fromJson(response.toString(),
                            CreateRequestResponse.class);
                    // Only a success status moves the request into a local chat. Otherwise it
                    // stays stored for a later attempt under the 120-second rule.
                    if (createRequestResponse.getStatus().equalsIgnoreCase("success")) {
                        handleOfflineServiceRequest(request.getChatId(), reqData, createRequestResponse,
                                chatImages, images);
                    }
                    checkPendingRequest();
                }

                @Override
                public void onNetworkError(int apiId, JSONObject requestData) {
                    checkPendingRequest();
                }

                @Override
                public void onErrorResponse(int apiId, JSONObject requestData, int gmmCode, String message) {
                    checkPendingRequest();
                }

                @Override
                public void onAuthError(int apiId, JSONObject requestData, int gmmCode, String message) {
                    checkPendingRequest();
                }

                @Override
                public void onTimeout(int apiId, JSONObject requestData) {
                    checkPendingRequest();
                }
            });
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }

    }

    private void handleLoginAck(JSONObject response, Object[] args) {
        // After a foreground login the server has this socket again. The three outgoing queues are
        // restarted: pending events, offline requests and checklist images.
        String possition = args[0].toString();
        try {
            broadcastEvent("clientLoginInternalEnterForeground", null, possition);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        // The new-token flag is cleared only when the login request carried newdevicetoken.
        if (response.has("newdevicetoken"))
            AppPreferences2.getInstance(context).setFcmNewTokenFlag(false);
        runOnBackgroundThread(-1);
        checkPendingRequest();
        sendNextPendingImage();
    }

    private void processOfflineRequest(OfflineRequest request) {
        if (request != null) {
            // The update is recorded before any network work and stamps the attempt time that
            // checkPendingRequest compares.
            OfflineRequestStore.getInstance(context)
                    .updateStatus(request.getChatId(), 1, DateTimeUtils.nowUtcMillis());
            if (!request.getImageUris().isEmpty()) {
                // A fresh chat id names the uploaded image files and ties them to the request.
                String chatId = ChatTextUtils.generateChatId();
                uploadRequestImage(request, chatId, 0, new JSONArray());
            } else {
                submitOfflineRequest(request, null, null, null);
            }
        }
    }

    private void processAgentMessage(String messageId, String type, JSONObject response, String[] message,
                                     String chatId, String fromUserId, String receivedTs, String toUserId) {
        // Stores an agent's request-chat message once and refreshes known ones. It then notifies,
        // or updates the open screen, and broadcasts onAgentToButler unless a new message has no
        // chat id.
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
                if (type.equalsIgnoreCase("Image")) {
                    // Empty or one-character media URLs get the default image, as in the other
                    // message paths.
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

            // Blank text skips both storing and the chat-row update.
            if (!StringUtils.isBlank(message[0])) {
                try {
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setChatId(chatId);
                    chatMessage.setMessageId(messageId);
                    chatMessage.setChatMessage(message[0]);
                    chatMessage.setChatImage(image);
                    chatMessage.setChatImageFileName(audiofilename);
                    chatMessage.setFromOrMe(0);
                    chatMessage.setButlerOrCustomer(0);
                    chatMessage.setSerialNo(1);
                    chatMessage.setRead(true);
                    // Saved as read with send status 3 and the sender as origin user.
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

                // The request chat's row shows the latest text and the current time.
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
            // The request chat is open: its screen adds the row at once, as for a one-to-one chat.
            if (AppPreferences2.getInstance(context).getActiveChatId().equalsIgnoreCase(chatId)
                    && !StringUtils.isBlank(message[0]) && OneToOneChatActivity.chatEventListener != null) {
                OneToOneChatActivity.chatEventListener.onMessageSent(chatId, messageId, message[0], type,
                        response.optString("chatmedianame", null), fromUserId);
            }
            // A notification is considered only when the chat is not the active one and the text
            // is not blank.
            if (!(AppPreferences2.getInstance(context).getActiveChatId().equalsIgnoreCase(chatId))
                    && !StringUtils.isBlank(message[0])) {

                // Users of the group checked by isUserGroup11Or15 are notified only for messages
                // aimed at them or at nobody, and payloads without a targetuserid key never notify
                // them. Everyone else is notified for every new message.
                if (AppPreferences2.getInstance(context).isUserGroup11Or15()) {
                    try {
                        if (response.has("targetuserid") && (StringUtils.isEmptyOrNull(response.getString("targetuserid")) || response.getString("targetuserid").equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId()))) {
                            if (response.has("chatmetadata") && !StringUtils.isEmptyOrNull(response.getString("chatmetadata")) && new JSONObject(response.getString("chatmetadata")).has("eventType")) {
                                if (PushNotifier.getInstance(context).isEventEnabled(new JSONObject(response.getString("chatmetadata")))) {
                                    broadcaster.showNotification(receivedTs, message[0], response);
                                }
                            } else if (NotificationPreferences.getInstance(context)
                                    .getBoolean("requestChat")) {
                                broadcaster.showNotification(receivedTs, message[0], response);
                            }
                        }
                    } catch (JSONException e) {
                        AppLog.logDebug("JSONException", e.getMessage());
                    }

                } else {
                    broadcaster.showNotification(receivedTs, message[0], response);
                }

            }
        }
        // The broadcast carries the toUserId argument as its response.
        broadcastEvent("onAgentToButler", null, toUserId);
    }

    private void uploadRequestImage(OfflineRequest request, String chatId, int index, JSONArray chatImages) {
        // Image URIs are stored joined by the <<&&>> separator. A string made only of separators
        // splits into an empty array, and the request is then sent without images.
        String[] imageArray = request.getImageUris().split("<<&&>>");
        if (imageArray.length == 0) {
            submitOfflineRequest(request, null, null, imageArray);
            return;
        }
        // Glide decodes the image at this index into a bitmap of at most 960 by 1280 and hands it
        // to the upload step. Without an onLoadFailed handler, a failed load starts nothing
        // further for this request.
        Glide.with(context)
                .asBitmap()
                .load(Uri.parse(imageArray[index]))
                .override(960, 1280)
                .dontAnimate()
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        uploadImageAndRecord(request, chatId, index, chatImages, bitmap);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    private void deleteChatRecords(Context context, String chatId) {
        Uri uri = DbUris.MESSAGES_URI;
        // Offline request chats are stored under "b" plus the offline id. Both their messages and
        // their chat row are removed before the confirmed chat is written.
        context.getContentResolver().delete(uri, "chat_id=?", new String[]{"b" + chatId});
        Uri deleteUri = DbUris.CHATS_URI;
        context.getContentResolver().delete(deleteUri, "chat_id=?", new String[]{"b" + chatId});
    }

    private void processUserToGroupMessage(String msgId, String msgType, JSONObject json, String[] input, String toUserId, String toUserName, String toProfilePic, String fromUserName, String fromProfilePic, String fromUserId, String groupId,String createdBy) {
        String image = null;
        // Stores a group message once, refreshes known ones, and then notifies or updates the open
        // screen. onUserToGroup is broadcast at the end in every case.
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

                // Blank text stores nothing, but notification checks and the broadcast still run.
                if (!StringUtils.isBlank(input[0])) {
                    ChatMessage chatMessage = new ChatMessage();
                    // The message is filed under toUserId as its chat id. The same value is
                    // compared with the active chat below.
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
                    // userid must be present, or the catch skips the save and the summary update.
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
                    // The group's chat row is updated or created with status group.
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
            // Chat not open: a notification if the groupChat preference is on. Chat open: the
            // screen's listener adds the row.
            if (!(AppPreferences2.getInstance(context).getActiveChatId().equalsIgnoreCase(toUserId))) {
                if (!StringUtils.isBlank(input[0])) {
                    if (NotificationPreferences.getInstance(context)
                            .getBoolean("groupChat")) {
                        try {
                            // A mention text, when present, replaces only the notification body.
                            // The stored message keeps the original, since it was saved earlier.
                            if (json.has("mentionMessageText") && !StringUtils.isEmptyOrNull(json.getString("mentionMessageText"))) {
                                input[0] = Base64Utils.decodeBase64(json.getString("mentionMessageText"));
                            }
                        } catch (JSONException e) {
                            AppLog.logDebug("JSONException", e.getMessage());
                        }
                        broadcaster.showNotification(groupId, input[0], json);
                    }

                }
            } else if (!StringUtils.isBlank(input[0]) && OneToOneChatActivity.chatEventListener != null) {
                // The group is open: its screen adds the row at once, as for a one-to-one chat.
                OneToOneChatActivity.chatEventListener.onMessageSent(toUserId, msgId, input[0], msgType,
                        json.optString("chatmedianame", null), json.optString("userid"));
            }
        }
        // The broadcast carries the createdBy argument as its response.
        broadcastEvent("onUserToGroup", null, createdBy);
    }

    // Uploads the images one after another; after the last one the request itself is submitted
    private void uploadImageAndRecord(OfflineRequest request, String chatId, int index, JSONArray chatImages, Bitmap resource) {
        String[] imageArray = request.getImageUris().split("<<&&>>");
        String userId = AppPreferences2.getInstance(context).getUserId();
        // One file name per upload, built from the user id and the request's chat id.
        String fileName = FileNames.newItemJpegName(userId, chatId, 1);
        ImageCompressor imageCompressor = new ImageCompressor(context);
        // The Base64 copy goes into chatImages for the local chat after submission, and the file
        // copy is what is uploaded.
        String base64EncodedImage = imageCompressor.compressBitmap(context, resource);
        String filePath = imageCompressor.compressToFile(getApplicationContext(), imageArray[index], fileName, resource);
        File file;
        // Without a compressed file, the original path is uploaded.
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
            // 201 tags this upload in the listener callbacks below.
            final int id = 201;
            apiClient.uploadChatAttachment(id, reqData, file, new ApiListener() {
                @Override
                public void onResponse(int apiId, JSONObject requestData, JSONObject response) {
                    if (apiId == 201) {
                        try {
                            // With three images, indexes 0 and 1 each start the next upload, and
                            // index 2 submits the request with all three entries.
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
                    // Network errors and timeouts re-check the offline queue whatever the api id.
                    // The other two error callbacks check for 201 first.
                    checkPendingRequest();
                }

                @Override
                public void onErrorResponse(int apiId, JSONObject requestData, int gmmCode, String message) {
                    if (apiId == 201) {
                        checkPendingRequest();
                    }
                }

                @Override
                public void onAuthError(int apiId, JSONObject requestData, int gmmCode, String message) {
                    if (apiId == 201) {
                        checkPendingRequest();
                    }
                }

                @Override
                public void onTimeout(int apiId, JSONObject requestData) {
                    checkPendingRequest();
                }
            });

        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }

    }

    public static void dispatchAgentMessage(GMMChatService service, String messageId, String type, JSONObject response,
                                            String[] message, String chatId, String fromUserId, String receivedTs,
                                            String toUserId) {
        // Static entry point to the private processAgentMessage. Arguments pass through in order.
        service.processAgentMessage(messageId, type, response, message, chatId, fromUserId, receivedTs, toUserId);
    }

    private void emitDeleteGroupFromDevice(final String userProfile) {
        JSONObject json;
        try {
            json = new JSONObject(userProfile);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
            json = null;
        }
        if (this.socket != null) {
            // The ack goes to onGroupDeletedAck together with the original request, which carries
            // the group id.
            this.socket.emit("deleteGroupFromDevice", json, (Ack) response -> onGroupDeletedAck(userProfile, response));
        }
    }

    private void onUserToUserReceivedAck(String chatId, String response) {
        try {
            // Screens get the acknowledged chat id both through EventBus and as a broadcast.
            EventBus.getDefault().post(new ChatEventMessage("onUserToUserReceivedAcknowledgement", chatId));
            broadcastEvent("onUserToUserReceivedAcknowledgement", null, chatId);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void queueEventAsync(String eventType, String chatId, String messageId, String from) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> queueEvent(eventType, chatId, messageId, from));
        executor.shutdown();
    }

    private void emitEvent(String eventName, JSONObject data) {
        // Fire-and-forget emit. With no socket the event is dropped, not queued.
        if (this.socket != null) {
            this.socket.emit(eventName, data);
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
        // The ack goes to the screens with the original request as reopenServiceRequest.
        socket.emit(eventName, json, (Ack) response -> onReopenServiceRequest(userProfile, response));
    }

    private void emitCustomerChatHistory(final String userProfile) {
        AppLog.logInfo("getmymessage", "getCustomerChatHistory : " + userProfile);
        String eventName = "getCustomerChatHistory";
        JSONObject json = null;
        try {
            json = new JSONObject(userProfile);
            // includemillisec 1 is added to every history request.
            json.put("includemillisec", 1);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        Socket socket = this.socket;
        if (socket == null) return;
        socket.emit(eventName, json, (Ack) response -> onCustomerChatHistoryAck(response));
    }

    private static void markConnected(Object[] args) {
        // Static so the connect listener can set the shared flag; the arguments are not used.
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
        if (this.socket != null)
            this.socket.emit(eventName, json, (Ack) response -> onResetMessageCountAck(response));
    }

    private void handleRequestAccepted(String data) {
        String userId, acceptedUserId, acceptTime, updatetime;
        try {
            if (data != null) {
                JSONObject jsonObject = new JSONObject(data);
                // accepteduserid is read as an int and compared as text, so 42 becomes "42". A
                // non-numeric value aborts the handler before the receipt.
                acceptedUserId = String.valueOf(jsonObject.getInt("accepteduserid"));
                String requestId = jsonObject.getString("requestid");
                String msgId = jsonObject.getString("messageid");
                userId = jsonObject.getString("userid");
                acceptTime = "";
                if (jsonObject.has("accepttime")) {
                    acceptTime = jsonObject.getString("accepttime");
                }

                // With no stored user id neither table changes, but the receipt below is still
                // sent.
                if (AppPreferences2.getInstance(context).getUserId() != null) {
                    if (AppPreferences2.getInstance(context).getUserId().equals(acceptedUserId)) {
                        // This user accepted: the row is marked accepted (1) and read, with the
                        // accept time in request_dummy_three.
                        ContentValues args = new ContentValues();
                        args.put("request_accepted", 1);
                        args.put("request_dummy_three", acceptTime);
                        updatetime = acceptTime;
                        args.put("request_dummy_three", updatetime);
                        args.put("request_read_unread", "Read");
                        new ChatStatusUpdateTask(context, "update_butler_request", args, result -> notifyServiceRequestAccepted(data, result)).execute(requestId);
                    } else {
                        // another user accepted the request, so it is removed here
                        DeleteQuery dbQueryDelete = new DeleteQuery(DbUris.BUTLER_REQUESTS_URI, "request_id=?", new String[]{requestId});


                        // The delete runs on the task, and screens get onServiceRequestAccepted
                        // after it.
                        new ChatStatusUpdateTask(context, "delete_record", dbQueryDelete, result -> handleServiceRequestAccepted(data)).execute();

                    }

                }

                try {
                    // The receipt goes out whichever branch ran, naming the payload's userid as
                    // target.
                    JSONObject messageReceived = new JSONObject();
                    messageReceived.putOpt("messageId", msgId);
                    messageReceived.putOpt("userId", AppPreferences2.getInstance(context).getUserId());
                    messageReceived.putOpt("targetUserId", userId);
                    socket.emit("userToUserReceived", messageReceived);
                } catch (Exception e) {
                    AppLog.logDebug("Exception", e.getMessage());
                }
            }
        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }
    }

    private void onBroadcastToGroup(Object[] args) {
        AppLog.logInfo("getmymessage", "onBroadcastToGroup : " + args[0].toString());
        // Parsing, storage, notification and receipt happen in handleBroadcastToGroup.
        handleBroadcastToGroup(args[0].toString());
    }

    private void saveChatMessage(String chatId, String groupId, String groupName, String groupType, String chatmsg, String chatType, String status) {
        String[] queryArgs = {chatId};
        // Reads the current counters of the chat row so that an update can increment them.
        Cursor cursor = context.getContentResolver().query(DbUris.CHATS_URI, null, "chat_id=?", queryArgs, null);
        int unreadCount = 0;
        int msgcount = 0;

        String targetType = groupType == null ? "PRIVATE" : groupType;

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
        args.put("chat_time", DateTimeUtils.currentLocalDateTimeString());
        // Counters are read, incremented and written back: a chat at 2 unread and 5 total becomes
        // 3 and 6, and a new chat starts at 1 and 1.
        ++unreadCount;
        args.put("unread_count", unreadCount);
        ++msgcount;
        args.put("msg_count", msgcount);
        // An update touching no row means the chat does not exist yet, and it is created below
        // from the same values.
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
            // nextInt(34) gives 0 to 33, and only 33 is folded by % 32, to 1. Colours therefore
            // fall in 0 to 32.
            int rnd = new SecureRandom().nextInt(34);
            int colorCode = rnd > 32 ? rnd % 32 : rnd;
            args.put("color_code", colorCode);
            context.getContentResolver().insert(DbUris.CHATS_URI, args);
        }
        args.clear();
    }

    private void handleRequestRejected(String data) {
        String messageId, requestId;
        try {
            if (!StringUtils.isEmptyOrNull(data)) {
                JSONObject jsonObject = new JSONObject(data);
                messageId = jsonObject.getString("messageid");
                requestId = jsonObject.getString("requestid");
                // Group 3 users keep requests in the butler table and others in the review table.
                // The request is removed from whichever applies, and screens are told after the
                // delete.
                if (AppPreferences2.getInstance(context).isUserGroup3()) {
                    DeleteQuery dbQueryDelete = new DeleteQuery(DbUris.BUTLER_REQUESTS_URI, "request_id=?", new String[]{requestId});

                    new ChatStatusUpdateTask(context, "delete_record", dbQueryDelete, result -> notifyServiceRequestClosed(data, result)).execute();
                } else {
                    DeleteQuery dbQueryDelete = new DeleteQuery(DbUris.REVIEW_REQUESTS_URI, "request_id=?", new String[]{requestId});

                    new ChatStatusUpdateTask(context, "delete_record", dbQueryDelete, result -> handleServiceRequestClosed(data, result)).execute();

                }
                try {
                    // The receipt goes out whichever table was used.
                    JSONObject messageReceived = new JSONObject();
                    messageReceived.putOpt("messageId", messageId);
                    messageReceived.putOpt("userId", AppPreferences2.getInstance(context).getUserId());
                    socket.emit("userToUserReceived", messageReceived);
                } catch (Exception e) {
                    AppLog.logDebug("Exception", e.getMessage());
                }
            }
        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }
    }

    private void onNotifyOtherAgents(Object[] args) {
        AppLog.logInfo("getmymessage", "onNotifyOtherAgents : " + args[0].toString());
        // The payload is broadcast to screens as onNotifyOtherAgents.
        notifyOtherAgents(args[0].toString());
        // The watcher list is flagged for reload.
        AppPreferences2.getInstance(context).setWatcherRefreshRequired(true);
    }

    private void saveClosedChat(String chatId, String chat_context, String userName, String FirstName, String LastName, String targetUserId) {
        String[] queryArgs = {chatId};
        // Reads the chat's counters as saveChatMessage does; the row found decides between update
        // and insert.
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
        args.put("chat_time", DateTimeUtils.currentLocalDateTimeString());

        ++unreadCount;
        args.put("unread_count", unreadCount);
        ++msgcount;
        args.put("msg_count", msgcount);
        int rowsUpdated = context.getContentResolver().update(DbUris.CHATS_URI, args, "chat_id=?", queryArgs);
        // no existing chat row: create a new one with the sender's profile picture
        if (rowsUpdated <= 0) {
            // Only a newly created row gets status Closed and the user fields. An existing chat
            // keeps its status.
            args.put("chat_status", "Closed");
            args.put("chat_id", chatId);
            args.put("chat_type", "USER");
            args.put("chat_time", DateTimeUtils.currentLocalDateTimeString());
            args.put("chat_origin_user_name", userName);
            args.put("chat_origin_user_first_name", FirstName);
            args.put("chat_origin_user_last_name", LastName);
            args.put("chat_dest_user_name", AppPreferences2.getInstance(context).getUsername());
            args.put("chat_target_user_id", targetUserId);
            args.put("chat_category_name", "null");
            args.put("chat_category_id", -1);
            args.put("request_id", "null");
            args.put("unread_count", 1);
            args.put("msg_count", 1);
            int rnd = new SecureRandom().nextInt(34);
            int colorCode = rnd > 32 ? rnd % 32 : rnd;
            args.put("color_code", colorCode);


            // The profile picture comes from the contacts table by target user id. With no
            // contact, profile_pic stays unset.
            Cursor cursor1 = context.getContentResolver().query(DbUris.CONTACTS_URI, null, "contatcs_id=?", new String[]{targetUserId}, null);
            Objects.requireNonNull(cursor1);
            AppLog.logDebug("gmm", "mspic" + cursor1.getCount());
            if (cursor1.getCount() > 0) {
                cursor1.moveToFirst();
                String profilePic = cursor1.getString(cursor1.getColumnIndexOrThrow("contatcs_profile_image"));
                args.put("profile_pic", profilePic);
                AppLog.logDebug("gmm", "mspic" + profilePic);

            }
            cursor1.close();

            context.getContentResolver().insert(DbUris.CHATS_URI, args);
        }
        args.clear();
    }


    private void handleServiceRequestCompleted(String data) {
        AppLog.logInfo("getmymessage", "handleOnServiceRequestCompletedByAgent : " + data);
        String requestId, messageId, description;
        if (data != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                requestId = jsonObject.getString("requestid");
                messageId = jsonObject.getString("messageid");
                description = jsonObject.getString("message");
                ContentValues args = new ContentValues();
                // Completion writes request_accepted 2, after 0 on insert and 1 on acceptance.
                args.put("request_accepted", 2);
                args.put("time", DateTimeUtils.currentLocalDateTimeString());
                args.put("request_read_unread", "Read");
                // The completion message arrives Base64-encoded and replaces the description.
                args.put("description", Base64Utils.decodeBase64(description));
                // Group 3 users update the butler table and others the review table. Each path
                // broadcasts onserviceRequestCompletedByAgent after its update.
                if (AppPreferences2.getInstance(context).isUserGroup3()) {
                    new ChatStatusUpdateTask(context, "update_butler_request", args, result -> notifyRequestCompletedByAgent(data, result)).execute(requestId);
                } else {

                    new ChatStatusUpdateTask(context, "update_review_request", args, result -> handleRequestCompletedByAgent(data, result)).execute(requestId);
                }
                JSONObject messageReceived = new JSONObject();
                messageReceived.putOpt("messageId", messageId);
                messageReceived.putOpt("userId", AppPreferences2.getInstance(context).getUserId());
                // The receipt has no target user, unlike the accepted path.
                emitEvent("userToUserReceived", messageReceived);
            } catch (Exception e) {
                AppLog.logDebug("Exception", e.getMessage());
            }
        }
    }

    private void handleUserToGroup(Object[] args) {
        AppLog.logInfo("getmymessage", "onUserToGroup : " + args[0].toString());
        // Parsing, storage and the receipt happen in handleGroupMessage.
        handleGroupMessage(args[0].toString());
    }

    private void updateChatImage(String messageId, String chat_img) {
        ContentValues args = new ContentValues();
        args.put("chat_img", chat_img);
        // Only the image URL of the stored message changes.
        context.getContentResolver().update(DbUris.CHAT_MESSAGES_URI, args, "chat_msg_id=?", new String[]{messageId});
    }

    private void handleOneToOneMessage(String data) {
        AppLog.logDebug("getmymessage", "msonUserToUserReceived  " + data);
        try {
            // Eight fields are required. Any missing one returns before the receipt, so the server
            // gets no acknowledgement.
            JSONObject jsonObject = new JSONObject(data);
            String userID = jsonObject.getString("userid");
            String messageId = jsonObject.getString("messageid");
            String message = Base64Utils.decodeBase64(jsonObject.getString("message"));
            String userName = jsonObject.getString("username");

            String firstName = jsonObject.getString("firstname");

            String lastName = jsonObject.getString("lastname");
            String chatId = jsonObject.getString("chatid");
            String chatMediaType = jsonObject.getString("chatmediatype");

            // A first name " ann " and last name "lee" give "Ann Lee".
            String targetUserName = toTitleCase(firstName.trim() + " " + lastName).trim();

            ExecutorService pool = Executors.newSingleThreadExecutor();
            // Storing and notifying run on a throwaway thread, off the socket thread.
            pool.execute(new UserToUserMessageTask(this, messageId, chatMediaType, jsonObject, message, chatId, userID, userName, firstName, lastName, targetUserName, data));
            pool.shutdown(); // signal to pool that it can now discard when current thread exits and release threads currently alive but idle
        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
            return;
        }

        try {
            // Parsed again for the receipt, which adds the chat id, this user's name and
            // isOneToOne true.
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
            emitEvent("userToUserReceived", messageReceived);
        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }
    }

    private void onAgentToButler(Object[] args) {
        AppLog.logInfo("getmymessage", "onAgentToButler : " + args[0].toString());
        // Parsing, storage and the receipt happen in handleAgentButlerMessage.
        handleAgentButlerMessage(args[0].toString());
    }

    private void emitChatReadStatus(String data) {
        JSONObject sendText = null;
        try {
            sendText = new JSONObject(data);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }

        if (socket != null) {
            // Emitted without an ack, and only when a socket exists.
            socket.emit("updateChatReadStatus", sendText);

        }
    }

    private void sendClientLoginInternalRequest(String socketResult) {
        // Skipped for an anonymous user on the login window. Only Internal users log in on the
        // socket.
        if (!(WindowPreferences.getInstance(context).getWindow().equalsIgnoreCase("login_window") && AppPreferences2.getInstance(context).getUserType().equals("anonymous"))) {
            if (AppPreferences2.getInstance(context).getUserType().equals("Internal")) {
                try {
                    AppLog.logDebug("getmymessage", "onReceive method sendClientLoginInternalRequest");
                    JSONObject newjson = new JSONObject(socketResult);
                    AppLog.logDebug("getmymessage", newjson.getString("yoursocketid"));
                    // yoursocketid is the socket id the server assigned, sent back as fromsocket.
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
                    // newdevicetoken is sent while the new-token flag is set. The ack of a
                    // foreground login clears the flag.
                    if (AppPreferences2.getInstance(context).isFcmNewTokenFlag()) {
                        josnAdmin.putOpt("newdevicetoken", "true");
                    }
                    try {
                        PackageInfo pInfo = null;
                        // The installed version code is reported. A lookup failure only omits the
                        // field.
                        pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        josnAdmin.putOpt("version", pInfo.versionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                        AppLog.logDebug("Exception", e.getMessage());

                    }
                    // The first login after sign-in uses clientLoginInternal and ignores its ack.
                    // Every later one uses the foreground variant, whose ack restarts the queues.
                    if (AppPreferences2.getInstance(context).isFirstLogin()) {
                        socket.emit("clientLoginInternal", josnAdmin, (Ack) args -> ignoreVoidAck(args));
                        AppPreferences2.getInstance(context).setFirstLogin(false);
                    } else {
                        socket.emit("clientLoginInternalEnterForeground", josnAdmin, (Ack) args -> handleLoginAck(josnAdmin, args));
                    }

                } catch (Exception e) {
                    AppLog.logDebug("Exception", e.getMessage());

                }
            }
        }
    }

    private void handleRequestChatToSupervisor(Object[] args) {
        AppLog.logInfo("getmymessage", "onRequestChatToSupervisor : " + args[0].toString());
        // Parsing, storage and the receipt happen in handleSupervisorRequestMessage.
        handleSupervisorRequestMessage(args[0].toString());
    }

    private void handleSendMessageResult(String data, String response, String requestName) {
        try {
            boolean taskGroup = false;
            // Only modifyTaskGroupV2 changes are requeued on failure or cleared on success.
            taskGroup = "modifyTaskGroupV2".equalsIgnoreCase(requestName);
            // An empty response counts as a failure, and the message gets send status 5.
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
                    values.put("time_stamp", DateTimeUtils.nowUtcMillis());
                    values.put("status", 0);
                    context.getContentResolver().insert(DbUris.PENDING_EVENTS_URI, values);
                }

            } else {
                JSONObject resJson = new JSONObject(response);
                int result = resJson.getInt("result");
                // Result 1 marks send status 1. For a task-group change it also deletes every
                // pending row with that chat id, since the change has gone through.
                if (result == 1) {
                    JSONObject dataObj = new JSONObject(data);
                    // A null messageid is replaced by an empty id for the status update.
                    String messageId = dataObj.isNull("messageid") ? "" : dataObj.getString("messageid");
                    new ChatStatusUpdateTask(context, "update_chat_send_status", messageId, result1 -> noOpLog(result1)).execute(1);
                    if (taskGroup) {
                        try {
                            JSONObject jsonobj = new JSONObject(data);
                            String groupId = jsonobj.getString("chatid").trim();
                            context.getContentResolver().delete(DbUris.PENDING_EVENTS_URI, "chat_id=?", new String[]{groupId});
                        } catch (Exception e) {
                            AppLog.logDebug("Exception", e.getMessage());
                        }
                    }
                } else {
                    // Any other result is a failure, with send status 5 and a requeue for
                    // task-group changes.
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
                        values.put("time_stamp", DateTimeUtils.nowUtcMillis());
                        values.put("status", 0);
                        context.getContentResolver().insert(DbUris.PENDING_EVENTS_URI, values);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }
    }

    private void resetSessionState(Object[] args) {
        // Resets the shared connection flag first, then the queue, then tells screens socketerror.
        connected = false;
        resetQueue();
        onSocketError();
        // Five preferences are reset together on every disconnect or connect error.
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
            // The stored event content is read back from the upload request.
            JSONObject requestJson = new JSONObject(jsonObject.getString("jsonToEmit"));
            requestJson.putOpt("imageUploadedStatus", "failed");
            // retryCount must be present. A payload without it throws, and the pending row is left
            // unchanged.
            int retryCount = requestJson.getInt("retryCount");
            retryCount = retryCount + 1;
            requestJson.putOpt("retryCount", retryCount);
            String msgId = jsonObject.getString("messageid");
            ContentValues updateCV = new ContentValues();
            updateCV.put("content", requestJson.toString());
            // Every pending row for the message id gets the failed content with retryCount raised
            // by one. Combined with the raise in uploadQueuedMedia, a row at 1 returns at 3 after
            // one more failed upload and is then reported failed.
            MessageBoxStore.create(context).updateRequestRows(context, updateCV, "msg_id=?", new String[]{msgId});
            // The next pass is requested only while the app is open. Otherwise the row waits for
            // another trigger.
            if (AppPreferences2.getInstance(context).isAppOpenStatus()) {
                try {
                    Intent serviceIntent = new Intent(context, GMMChatService.class);
                    serviceIntent.putExtra("eventname", "popfromqueue");
                    context.startService(serviceIntent);
                } catch (Exception e) {
                    AppLog.logDebug("Exception", e.getMessage());
                }
            }
        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }
    }

    private void onUserToUser(Object[] args) {
        AppLog.logInfo("getmymessage", "onUserToUser : " + args[0].toString());
        // Parsing, storage and the receipt happen in handleOneToOneMessage.
        handleOneToOneMessage(args[0].toString());
    }

    /**
     * If the message id is still in the truncated list, its chat row gets req_no as chat_msg and
     * the truncated-list row is deleted; with no match nothing changes.
     */
    private void updateChatMessage(String messageId, String req_no) {
        ContentResolver cr = context.getContentResolver();
        // Only messages recorded in the truncated list are updated.
        Cursor cur = cr.query(DbUris.truncatedListUri, null, "messageid=?", new String[]{messageId}, null);
        Objects.requireNonNull(cur);
        if (cur.getCount() > 0) {
            ContentValues values = new ContentValues();
            values.put("chat_msg", req_no);
            context.getContentResolver().update(DbUris.chatMsgUpdateUri, values, "chat_msg_id=?", new String[]{messageId});
            context.getContentResolver().delete(DbUris.truncatedListUri, "messageid=?", new String[]{messageId});
        }
        cur.close();
    }

    /**
     * Handles an agent's or butler's message in a request chat: an echo of the user's own
     * message is only acknowledged, anything else is saved on a background task and then
     * acknowledged with chat and name details.
     */
    private void handleAgentButlerMessage(final String data) {
        try {
            final JSONObject job = new JSONObject(data);
            final String messageId = job.getString("messageid");
            // Own messages echoed back are only acknowledged
            if (job.has("userid") && job.has("targetuserid")) {
                // When userid matches this user, the event is an echo of the user's own message.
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

            // A request message that mentions someone is also posted raw to JsonWrapper
            // subscribers (the mentions tab), as a group message is to ResponseJsonWrapper's.
            if (job.has("chatmetadata") && job.getString("chatmetadata").contains("mentionDetails")
                    && EventBus.getDefault().hasSubscriberForEvent(JsonWrapper.class)) {
                EventBus.getDefault().post(new JsonWrapper(job));
            }
            // userid, message and chatid are required. Any missing one ends the handler without a
            // receipt.
            final String userId = job.getString("userid");
            final String[] messages = {Base64Utils.decodeBase64(job.getString("message"))};
            // A null chatmediatype is treated as Text.
            final String message_type = !job.isNull("chatmediatype") ? job.getString("chatmediatype") : "Text";
            final String chatId = job.getString("chatid");

            String targetusername = "";
            if (job.has("subject")) {
                targetusername = job.getString("subject");
            }
            // The subject becomes the title, or the Erreur string resource when it is absent or
            // empty.
            String msgTitle = StringUtils.isEmptyOrNull(targetusername) ? "" : targetusername;
            if (StringUtils.isEmptyOrNull(msgTitle)) {
                msgTitle = context.getResources().getString(StringRes.Erreur);
            }
            final String msg_title = msgTitle;
            final String[] chat_messages = new String[1];
            chat_messages[0] = messages[0];
            ExecutorService mUserToUserSendPool = Executors.newSingleThreadExecutor();
            // Storing and notifying run on a throwaway thread, while the receipt below goes out at
            // once.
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
                // The receipt is flagged as not one-to-one.
                jsonObjectEmit.putOpt("isOneToOne", false);
                emitEvent("userToUserReceived", jsonObjectEmit);
            } catch (Exception e) {
                AppLog.logDebug("Exception", e.getMessage());
            }
        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }
    }

    private void handleGroupMessage(String data) {
        if (data == null)
            return;
        try {
            JSONObject job = new JSONObject(data);
            // message, the group fields, chatmediatype, chattype, userid and the sender's names
            // are all required. Any missing one ends the handler without a receipt.
            final String[] messages = {Base64Utils.decodeBase64(job.getString("message"))};
            String targetchatgrouptype = job.getString("targetchatgrouptype");
            final String messageId = job.getString("messageid");
            final String chatId = job.getString("chatid");
            final String targetChatGroupId = job.getString("targetchatgroupid");
            final String targetChatGroup = job.getString("targetchatgroup");
            final String message_type = job.getString("chatmediatype");
            final String chat_type = job.getString("chattype");
            final String cwUserId = job.getString("userid");

            // ann, lee and group "front desk" give "Ann Lee@front Desk", since words are split
            // only on spaces.
            final String uName = toTitleCase(job.getString("firstname") + " " + job.getString("lastname") + "@" + targetChatGroup);

            if (job.has("chatmetadata") && !StringUtils.isEmptyOrNull(job.getString("chatmetadata"))) {
                if (job.getString("chatmetadata").contains("mentionDetails")) {
                    if (EventBus.getDefault().hasSubscriberForEvent(ResponseJsonWrapper.class)) {
                        // Group messages that mention someone also go raw to ResponseJsonWrapper
                        // subscribers.
                        EventBus.getDefault().post(new ResponseJsonWrapper(job));
                    }
                }
            }
            ExecutorService mGroupMessageSendPool = Executors.newSingleThreadExecutor();
            // Storing and notifying run on a throwaway thread, while the receipt below goes out at
            // once.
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

    private void onAgentChat(Object[] args) {
        AppLog.logVerbose("getmymessage", "onAgentChat : " + args[0].toString());
        try {
            try {
                if (EventBus.getDefault().hasSubscriberForEvent(AgentChatEvent.class)) {
                    // Posted as agentChat only when an AgentChatEvent subscriber exists.
                    EventBus.getDefault().post(new AgentChatEvent("agentChat", new JSONObject(args[0].toString())));
                }
            } catch (JSONException e) {
                AppLog.logDebug("JSONException", e.getMessage());
            }
        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }

    }

    private void handleOfflineServiceRequest(final String offlineID, JSONObject object, CreateRequestResponse createRequestResponse, JSONArray offlinePhotoArray, String[] chatMessages) {
        // The offline record is removed first, so a failure below does not resubmit the request.
        OfflineRequestStore.getInstance(context).deleteRequest(offlineID);
        String Body = getString(StringRes.dummy_hi);
        try {
            final String ConfirmationText = Body + "\n" + getString(StringRes.dummy_thanks_contacting) + getString(StringRes.dummy_point_two) + createRequestResponse.getResult().getRequestId() + "\n"
                    + getString(StringRes.site_name) + getString(StringRes.dummy_point_two) + object.getString("offline_locName") + "\n" +
                    getString(StringRes.service) + getString(StringRes.dummy_point_two) + object.getString("offline_ssname") + "\n" +
                    getString(StringRes.status) + getString(StringRes.dummy_point_two) + object.getString("offline_ss") + " " + getString(StringRes.start_hi) + "\n" +
                    getString(StringRes.description) + getString(StringRes.dummy_point_two) + object.getString("offline_dsc");
            // Descriptions holding "&<<" separators carry the text at index 1 and the landmark at index 3
            if (object.getString("offline_dsc").contains("&<<")) {
                // "a&<<text&<<b&<<mark" splits into four parts, giving text "text" and landmark
                // "mark". With two parts the landmark stays empty.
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
            deleteChatRecords(context, offlineID);
            // The chat id and the internal chat id both get the "b" prefix. categoryId must be
            // numeric, or the catch skips the rest of the local chat.
            ChatHelper.getInstance(context).insertChat(context, "b" + offlineID, "b" + createRequestResponse.getResult().getInternalChatId(), object.getString("offline_ssname"), "Internal", Body, Integer.parseInt(object.getString("categoryId")));

            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setChatId("b" + offlineID);
            chatMessage.setMessageId(ChatTextUtils.generateUniqueId());
            chatMessage.setChatMessage(Body);
            chatMessage.setRead(true);
            chatMessage.setMediaType(0);
            chatMessage.setAckStatus(1);
            chatMessage.setSelected(false);
            chatMessage.setMessageKind(1);

            // When the response carries chat metadata, the message gets butlerOrCustomer 1, the
            // metadata and its event type.
            if (!StringUtils.isEmptyOrNull(createRequestResponse.getResult().getChatMetaData())) {
                chatMessage.setButlerOrCustomer(1);
                try {
                    JSONObject chatMetaDataObject = new JSONObject(createRequestResponse.getResult().getChatMetaData());
                    String event = chatMetaDataObject.has("eventType") ? chatMetaDataObject.getString("eventType") : "";
                    chatMessage.setEventType(event);
                    chatMessage.setChatMetadata(createRequestResponse.getResult().getChatMetaData());
                } catch (JSONException e) {
                    AppLog.logDebug("JSONException", e.getMessage());
                }
            } else {
                chatMessage.setButlerOrCustomer(0);
            }

            ChatMessageStore.getInstance().saveMessage(context, chatMessage);

            // Each uploaded image is saved as its own message in the internal chat, with
            // chatMessages[i], the image entry at the same position.
            if (offlinePhotoArray != null && offlinePhotoArray.length() > 0) {
                for (int i = 0; i < offlinePhotoArray.length(); i++) {
                    String encodedImage = ((JSONObject) offlinePhotoArray.get(i)).getString("encodedImage");
                    String imageName = ((JSONObject) offlinePhotoArray.get(i)).getString("imageName");
                    app.provider.ChatMessageStore.saveBroadcastImage(context, "b" + createRequestResponse.getResult().getInternalChatId(), "", encodedImage, imageName, 0, 1, "b" + ChatTextUtils.generateUniqueId(), chatMessages[i], true, AppPreferences2.getInstance(context).getUserId(), "", "", "", "", "");
                }

            }
        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // The key is written as offlienId, and receivers must read that exact name.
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

    private void postGroupReceivedAck(String ack) {
        // An empty or null acknowledgement is dropped.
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
                    // Posted as guestChat only when an AgentChatEvent subscriber exists.
                    EventBus.getDefault().post(new AgentChatEvent("guestChat", new JSONObject(args[0].toString())));
                }
            } catch (JSONException e) {
                AppLog.logDebug("JSONException", e.getMessage());
            }
        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }
    }

    private void uploadQueuedMedia(final JSONObject jsonObject) {
        // Re-uploads the media of a failed queued event, stores a fresh pending row for it and, on
        // success, marks the content uploaded and asks for a pass. Every failure goes to
        // retryFailedEmit.
        final JSONObject jsonToEmit = new JSONObject();
        try {
            String chatId = jsonObject.getString("chatid");
            String filename = jsonObject.getString("filename");
            String messageid = jsonObject.getString("messageid");
            // Only an existing retryCount is raised here.
            if (jsonObject.has("retryCount")) {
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

            // A new status-0 row for the same message is inserted before the upload, so the queue
            // keeps an entry while the upload runs.
            context.getContentResolver().insert(DbUris.chatEventUri, values);
            String reducedPath = jsonObject.getString("reducedPath");
            String uploadPath = jsonObject.getString("imagePath");
            jsonToEmit.put("chatId", chatId);
            jsonToEmit.put("fileName", filename);
            jsonToEmit.put("messageid", messageid);
            jsonToEmit.put("imagePath", uploadPath);
            jsonToEmit.put("jsonToEmit", jsonObject.toString());
            jsonToEmit.put("chatmediatype", jsonObject.getString("chatmediatype"));
            File uploadFile = null;
            // Shared locations are sent as a URL, everything else is uploaded as file content
            if (jsonObject.has("fullUrl") && jsonToEmit.has("chatmediatype") && jsonToEmit.getString("chatmediatype").equalsIgnoreCase("location")) {
                jsonToEmit.put("downloadUrl", jsonObject.getString("fullUrl"));
            } else {
                // The reduced copy is preferred when its path is set.
                if (StringUtils.isEmptyOrNull(reducedPath)) {
                    uploadFile = new File(uploadPath);
                } else {
                    uploadFile = new File(reducedPath);
                }

                // The whole file is read into memory in 4096-byte chunks and put in the request as
                // bytes.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (FileInputStream in = new FileInputStream(uploadFile)) {

                    byte[] buf = new byte[4096];

                    int len = 0;
                    while ((len = in.read(buf)) != -1)
                        out.write(buf, 0, len);
                }
                byte[] imageData = out.toByteArray();
                out.flush();

                jsonToEmit.put("file", imageData);
            }

            // Api id 202 tags this upload, and each callback checks it.
            ApiClient.getInstance(context).uploadChatAttachment(202, jsonToEmit, uploadFile, new ApiListener() {
                @Override
                public void onResponse(int requestCode, JSONObject requestData, JSONObject responseData) {
                    if (requestCode == 202) {
                        try {
                            FileUploadResponse fileuploadResponse = new Gson().fromJson(responseData.toString(),
                                    FileUploadResponse.class);
                            // On success the content is marked uploaded. Agent-to-customer sends
                            // and doc, excel, pdf and audio files get the uploaded URL as
                            // chatmedia, while images and locations keep theirs.
                            if (fileuploadResponse.getStatus().equalsIgnoreCase("success")) {
                                JSONObject jsonObjectNew = new JSONObject(requestData.getString("jsonToEmit"));
                                jsonObjectNew.putOpt("imageUploadedStatus", "uploaded");
                                String messageid = requestData.getString("messageid");
                                if (jsonObjectNew.has("event") && jsonObjectNew.getString("event").equalsIgnoreCase("agentToCustomerMessageBird")) {
                                    jsonObjectNew.putOpt("chatmedia", fileuploadResponse.getResult().getData().getAwsUrl());
                                } else if (jsonObjectNew.has("chatmediatype") && (jsonObjectNew.getString("chatmediatype").equalsIgnoreCase("doc")
                                || jsonObjectNew.getString("chatmediatype").equalsIgnoreCase("excel") || jsonObjectNew.getString("chatmediatype").equalsIgnoreCase("pdf")
                                || jsonObjectNew.getString("chatmediatype").equalsIgnoreCase("audio"))){
                                    jsonObjectNew.putOpt("chatmedia", fileuploadResponse.getResult().getData().getAwsUrl());
                                }
                                ContentValues values = new ContentValues();
                                values.put("content", jsonObjectNew.toString());
                                MessageBoxStore.create(context).updateRequestRows(context, values, "msg_id=?", new String[]{messageid});

                                // The next pass is started through onStartCommand, and only while
                                // logged in.
                                if (AppPreferences2.getInstance(context).isLoginStatus()) {
                                    try {
                                        Intent broadcastIntent = new Intent(context, GMMChatService.class);
                                        broadcastIntent.putExtra("eventname", "popfromqueue");
                                        context.startService(broadcastIntent);
                                    } catch (Exception e) {
                                        AppLog.logException(e);
                                    }
                                }
                            } else {
                                // A non-success status or any parse error takes the same retry
                                // path as a network failure.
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
            // An error before the upload starts still goes through the retry path, with whatever
            // jsonToEmit holds so far.
            retryFailedEmit(jsonToEmit);
        }
    }

    private void markUserMessageViewed(final String data) {
        // An empty acknowledgement changes nothing.
        if (!StringUtils.isEmptyOrNull(data)) {
            try {
                JSONObject jobj = new JSONObject(data);
                String messageid = jobj.getString("messageid");
                // Send status 2 is written on the task, and the screens are told from its callback
                // with the status and the raw acknowledgement.
                new ChatStatusUpdateTask(context, "update_chat_send_status", messageid, status -> {
                    updateChatSendStatus(data, status);
                }).execute(2);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.putOpt("messageId", messageid);
                    jsonObject.putOpt("userId", AppPreferences2.getInstance(context).getUserId());
                    // The viewed receipt is emitted at once, before the status update finishes.
                    socket.emit("userToUserMessageViewed", jsonObject);
                } catch (Exception e) {
                    AppLog.logDebug("Exception", e.getMessage());
                }

            } catch (Exception e) {
                AppLog.logDebug("Exception", e.getMessage());
            }
        }

    }

    private void handleGuestCheckIn(Object[] args) {
        try {
            JSONObject dataObject = new JSONObject(args[0].toString());
            String companylocationid = dataObject.getString("companylocationid");
            String serviceAreaId = dataObject.getString("serviceAreaId");
            String roomOccupancy = dataObject.getString("roomOccupancy");

            ContentValues values = new ContentValues();
            values.put("occupancy", roomOccupancy);

            // Butler-request rows match the room on area_id, while request rows hold it in
            // request_dummy_seven. Both updates are limited to the same company location.
            UpdateRequest mUpdate = new UpdateRequest(DbUris.butlerRequestsUri, "area_id=? AND request_companylocationid=?", values, new String[]{serviceAreaId, companylocationid});
            MessageBoxStore.create(context).updateByQuery(context, mUpdate);

            values = new ContentValues();
            values.put("occupancy", roomOccupancy);

            mUpdate = new UpdateRequest(DbUris.requestUri, "request_dummy_seven=? AND request_companylocationid=?", values, new String[]{serviceAreaId, companylocationid});
            MessageBoxStore.create(context).updateByQuery(context, mUpdate);

            // Posted only when a GuestCheckInEvent subscriber exists.
            if (EventBus.getDefault().hasSubscriberForEvent(GuestCheckInEvent.class)) {
                EventBus.getDefault().post(new GuestCheckInEvent("guestCheckIn", new JSONObject(args[0].toString())));
            }

        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    private void uploadPendingImage(String filePathCompressed, AttachmentInfo attachmentInfo) {

        File file;
        // When compression gave no path, the original file at the record's image path is uploaded
        // instead.
        if (filePathCompressed == null) {
            file = new File(attachmentInfo.getImagePath());
        } else {
            file = new File(filePathCompressed);
        }

        try {

            final JSONObject jsonObject = new JSONObject();
            // The record's keys travel with the upload so each callback can find the record again.
            jsonObject.put("requestId", attachmentInfo.getRequestId());
            jsonObject.put("chatId", attachmentInfo.getChatId());
            jsonObject.put("fileName", attachmentInfo.getFileName());
            jsonObject.put("actual_path", attachmentInfo.getImagePath());
            jsonObject.put("detail_id", attachmentInfo.getDetailId());
            if (attachmentInfo.getOptionId() != null) {
                jsonObject.put("option_id", attachmentInfo.getOptionId());
            }
            jsonObject.put("imageSize", file.length());

            // Api id 203 marks checklist uploads.
            ApiClient.getInstance(context).uploadChecklistImage(203, jsonObject, file, new ApiListener() {
                @Override
                public void onResponse(final int requestId, JSONObject requestObject,
                                       JSONObject responseObject) {
                    if (requestId == 203) {

                        CHeckListImageUploadResponse imageUploadResponse =
                                new Gson().fromJson(responseObject.toString(), CHeckListImageUploadResponse.class);

                        // On success, deleteImage and then updateImageDetails are called with the
                        // same keys, the latter with the returned URL and the size, and then the
                        // next image starts. Any other status starts no further upload.
                        if (imageUploadResponse.getStatus().equalsIgnoreCase("success")) {
                            try {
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

                                sendNextPendingImage();

                            } catch (JSONException e) {
                                AppLog.logDebug("JSONException", e.getMessage());
                            }
                        }

                    }
                }

                @Override
                public void onNetworkError(int i, JSONObject jsonObject) {
                    // Each error resets the record's send status so it can be picked again, then
                    // asks for the next pending image.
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
                public void onErrorResponse(int i, JSONObject jsonObject, int statusCode, String s) {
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
                public void onAuthError(int i, JSONObject jsonObject, int statusCode, String s) {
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

    private void handleImageErrorEvent(String justDetailIdchange) {
        String messageId = null;
        String eventname = null;
        String chatid = null;
        try {
            // The event name, message id and chat id are read from the stored JSON. If parsing
            // fails they stay null and the row is still queued.
            JSONObject object = new JSONObject(justDetailIdchange);
            eventname = object.getString("event");
            messageId = object.getString("messageid");
            chatid = object.getString("chatid");
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        AppLog.logInfo("imageerror", messageId + "&&" + justDetailIdchange);
        queueEvent(eventname, justDetailIdchange, chatid, messageId);
        // queueEvent has already started a pass, so this starts a second one, which waits on the
        // method lock.
        runOnBackgroundThread(-1);
    }

    private void onGuestCheckIn(Object[] args) {

        AppLog.logInfo("getmymessage", "onGuestCheckIn : " + args[0].toString());

        try {
            // A new single-thread executor is created per check-in event and shut down once its
            // task is queued. Each event runs handleGuestCheckIn off the socket thread.
            ExecutorService ex = Executors.newSingleThreadExecutor();
            // Parsing and the database updates run off the socket thread.
            ex.execute(() -> handleGuestCheckIn(args));
            ex.shutdown();
        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }

    }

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
        // Outgoing group messages are queued, so they survive a dropped socket.
        queueEvent("userToGroup", messageobject, chatid, messageid);
    }

    private void onSocketError() {
        try {
            // Screens get the socketerror broadcast on every disconnect or connect error.
            broadcastEvent("socketerror", null, "socker Error");
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void onNewLiteNotification(Object[] args) {

        AppLog.logInfo("getmymessage", "onNewLiteNotification : " + args[0].toString());

        try {
            try {
                if (EventBus.getDefault().hasSubscriberForEvent(AgentChatEvent.class)) {
                    // Posted as newLiteNotification only when an AgentChatEvent subscriber exists.
                    EventBus.getDefault().post(new AgentChatEvent("newLiteNotification",
                            new JSONObject(args[0].toString())));
                }
            } catch (JSONException e) {
                AppLog.logDebug("JSONException", e.getMessage());
            }
        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }

    }

    private void emitUserToGroupReceived(String ack) {
        JSONObject object = null;
        try {
            object = new JSONObject(ack);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        // Emitted without an ack. A bad payload goes out as null.
        socket.emit("userToGroupReceived", object);
    }

    public static void forwardChatEvent(GMMChatService service,String eventName,String fallbackId,JSONObject payload,String[] recipientField,String senderField,String groupField,String profileField,String contentField,String titleField,String typeField,String actionField,String timeField){
        // Static entry point to the private processUserToGroupMessage. The arguments are passed on
        // in order.
        service.processUserToGroupMessage(eventName,fallbackId,payload,recipientField,senderField,groupField,profileField,contentField,titleField,typeField,actionField,timeField);
    }

    private String toTitleCase(String input) {
        StringBuilder titleCase = new StringBuilder();
        try {
            // Splits on single spaces and upper-cases the first letter of each word, so "front
            // desk" becomes "Front Desk". Any empty word, as from two spaces in a row, throws on
            // index 0, and the input is returned unchanged.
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

    private void initiateUserToUser(String messageobject) {
        try {
            JSONObject object = new JSONObject(messageobject);
            String messageId = object.getString("messageid");
            // A payload missing messageid or chatid is not queued at all, unlike the forward
            // methods.
            queueEvent("initiateUserToUser", messageobject, object.getString("chatid"), messageId);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
    }

    private void onAgentLoggedOut(Object[] args) {

        AppLog.logInfo("getmymessage", "agentLoggedOut : " + args[0].toString());

        try {
            try {
                if (EventBus.getDefault().hasSubscriberForEvent(AgentChatEvent.class)) {
                    // Posted as agentLoggedOut only when an AgentChatEvent subscriber exists.
                    EventBus.getDefault().post(new AgentChatEvent("agentLoggedOut",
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
        // A payload missing ids is still queued, with null in those columns.
        queueEvent("userToUser", messageobject, chatId, messageId);
    }

    private void acknowledgeChatAllRead(int dbKey, String payloadJson, String defaultEvent) {
        // Drops a pending row and reports its send as failed: the message gets send status 5 and
        // screens get {result:0}.
        MessageBoxStore.create(context).deleteByRowId(context, dbKey);
        String eventname = defaultEvent;
        try {
            JSONObject object = new JSONObject(payloadJson);
            // The broadcast uses the payload's eventname when present, otherwise the queued event
            // name.
            if (object.has("eventname")) {
                eventname = object.getString("eventname");
            }
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        // The failure is recorded under the queued event name, so task-group changes are requeued
        // by that name.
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
            // A payload missing messageid or chatid is not queued.
            queueEvent("initiateUserToGroup", messageobject, object.getString("chatid"), messageId);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
    }

    private void onNotifyHKRoom(Object[] args) {

        AppLog.logInfo("getmymessage", "onNotifyHKRoom : " + args[0].toString());

        try {

            JSONObject data = new JSONObject(args[0].toString());
            RoomStatusEvent roomStatusEvent = new Gson().fromJson(data.toString(),
                    RoomStatusEvent.class);
            // The room status is stored before screens are told.
            HousekeepingDao.getInstance(context).saveRoomStatus(roomStatusEvent);
            if (EventBus.getDefault().hasSubscriberForEvent(ListWrapper.class)) {
                ListWrapper listWrapper = new ListWrapper(roomStatusEvent);
                EventBus.getDefault().post(listWrapper);
            }

        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }

    }

    private void emitUserToUserMessageViewed(String message) {
        JSONObject object = null;
        try {
            object = new JSONObject(message);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        // Emitted only when a socket exists, without an ack.
        if (socket != null)
            socket.emit("userToUserMessageViewed", object);
    }

    private void broadcastAddContactAck(String description, Object[] args) {
        try {
            AppLog.logInfo("getmymessage", "addContact ack : " + args[0].toString());
            // Unlike broadcastEvent, this one targets a fixed package name and passes the request
            // text as contacDetails.
            Intent intent = new Intent();
            intent.setAction("getmymessage");
            intent.putExtra("type", "addContact");
            intent.putExtra("response", args[0].toString());
            intent.putExtra("contacDetails", description);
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


            // Group 3 users update the butler table's approval status, and others update
            // dummy_eleven in the supervisor table.
            if (AppPreferences2.getInstance(context).isUserGroup3()) {
                ContentValues values = new ContentValues();
                values.put("request_approval_status",
                        chatDetail.getParkApprovalStatus());
                context.getContentResolver().update(DbUris.butlerRequestsUri, values,
                        "request_id=?", new String[]{chatDetail.getRequestId()});
            } else {

                ContentValues values = new ContentValues();
                values.put("dummy_eleven", chatDetail.getParkApprovalStatus());
                context.getContentResolver().update(DbUris.supervisorRequestsUri, values,
                        "request_id=?", new String[]{chatDetail.getRequestId()});
            }


            // Posted only when a CountWrapper subscriber exists.
            if (EventBus.getDefault().hasSubscriberForEvent(CountWrapper.class)) {
                CountWrapper chatDetailCountWrapper =
                        new CountWrapper(chatDetail);
                EventBus.getDefault().post(chatDetailCountWrapper);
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
        // The receipt is emitted only when a socket exists.
        AppLog.logInfo("getmymessage", "onUserToUserReceived serice 2 : " + object);
        if (socket != null)
            socket.emit("userToUserReceived", object);
    }

    private void logAgentToButlerAck(Object[] args) {
        AppLog.logWarning("getmymessage", "agentToButler ack : " + args[0].toString());
    }

    private void relayOsEvent(Object[] args) {
        // connect_error takes the same reset as a disconnect.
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
        // The login receipt is emitted only when a socket exists.
        if (socket != null)
            socket.emit("userToUserReceivedAboutLogin", object);
    }

    private void rerouteRequestAck(String description, Object[] args) {
        AppLog.logWarning("getmymessage", "rerouteRequestToButler : ack" + args[0].toString());
        try {

            // Screens get agentToButler with the reroute request and a fixed success text.
            broadcastEvent("agentToButler", description, "{status:success}");

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void onAddedToChatGroupAck(Object[] args, String eventname) {

        // Screens get the raw group payload after the task has stored the group.
        broadcastEvent("ONAddedToChatGroup", null, args[0].toString());

    }

    private void logAgentToButlerAssignAck(Object[] args) {
        AppLog.logWarning("getmymessage", "agentToButlerAssign ack : " + args[0].toString());
    }

    private void handleUserToUserReceived(Object[] args) {

        String messageId = "";

        try {

            final JSONObject data = new JSONObject(args[0].toString());
            messageId = data.getString("messageid");

            // The group is written on the task, and ONAddedToChatGroup is broadcast from its
            // callback.
            new ChatStatusUpdateTask(context, "addOrUpdateGroup", data,
                    eventname -> onAddedToChatGroupAck(args, eventname)).execute();

        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }
        try {
            // A receipt with an empty target user. If parsing failed, the message id is empty too.
            sendEventForMessage("userToUserReceived", new MessageTarget("", messageId));
        } catch (Exception e) {
            AppLog.logDebug("Exception", e.getMessage());
        }


    }

    // Takes the first queued checklist image, marks it as being sent, scales it and uploads it.
    public void sendNextPendingImage() {
        AttachmentInfo firstPendingRecord = ChecklistDbManager.getInstance(context).
                getFirstPendingImage();
        // There is nothing to send when the queue is empty, when the record has no request id or
        // when its send status is 1. The chain of uploads stops here.
        if (firstPendingRecord == null) {
        } else if (StringUtils.isEmptyOrNull(firstPendingRecord.getRequestId())) {
        } else if (firstPendingRecord.getSendStatus() == 1) {
        } else {

            // Marking first means a call made while this one loads finds status 1 and starts
            // nothing.
            ChecklistDbManager.getInstance(context).markImageSent(firstPendingRecord.getRequestId(),
                    firstPendingRecord.getDetailId(), firstPendingRecord.getImagePath(),
                    firstPendingRecord.getOptionId());

            // The image at the record's image path is decoded as a bitmap bounded to 960 by 1280
            // before compression.
            Glide.with(context).asBitmap().
                    load(Uri.parse(firstPendingRecord.getImagePath())).override(960, 1280).dontAnimate().
                    into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            onBitmapReady(resource, transition);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // A failed load resets the status so a later call can try again. No
                            // next image is started here.
                            ChecklistDbManager.getInstance(context).resetImageSendStatus(firstPendingRecord.getRequestId(),
                                    firstPendingRecord.getDetailId(), firstPendingRecord.getImagePath(),
                                    firstPendingRecord.getOptionId());
                        }


                        public void onBitmapReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            ImageCompressor compressor = new ImageCompressor(context);
                            // The compressor gets the original path, the record's file name and
                            // the decoded bitmap. A null result makes the upload use the original
                            // file.
                            String filePathCompressed = compressor.compressToFile
                                    (getApplicationContext(), firstPendingRecord.getImagePath(),
                                            firstPendingRecord.getFileName(), bitmap);
                            // Uploads the compressed file, or the original when compression gave
                            // no path.
                            uploadPendingImage(filePathCompressed, firstPendingRecord);
                        }
                    });
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        // A started-only service: binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The service itself is the context for every listener and helper.
        context = this;

        broadcaster = new NotificationHelper(this);
        // A main-looper handler, so delayed retries run on the main thread and then hand their
        // pass to a background executor.
        handler = new Handler(Looper.getMainLooper());


    }


    @Override
    public void onDestroy() {
        if (socket != null) {
            // Disconnects, then detaches every listener attached in onStartCommand, including the
            // room listener's second registration under editServiceRoom.
            socket.disconnect();
            socket.off("sendLoginRequest", sendLoginRequestListener);
            socket.off("userToUser", userToUserListener);
            socket.off("agentToButler", agentToButlerListener);
            socket.off("userToGroup", userToGroupListener);
            socket.off("newRequestNotification", newRequestNotificationListener);
            socket.off("serviceRequestAccepted", serviceRequestAcceptedListener);
            socket.off("removeRequestNotification", removeRequestNotificationListener);
            socket.off("broadcastToGroup", broadcastToGroupListener);
            socket.off("serviceRequestClosed", serviceRequestClosedListener);
            socket.off("userToUserReceivedAcknowledgement", userToUserReceivedAcknowledgementListener);
            socket.off("userToGroupReceivedAcknowledgement", userToGroupReceivedAcknowledgementListener);
            socket.off("refreshContacts", refreshContactsListener);
            socket.off("chatGroupDeleted", chatGroupDeletedListener);
            socket.off("newInternalUser", newInternalUserListener);
            socket.off("blockUser", connectListener2);
            socket.off("userDeleted", userDeletedListener);
            socket.off("newLogin", newLoginListener);
            socket.off("addedToChatGroup", addedToChatGroupListener);
            socket.off("serviceRequestCompletedByAgent", serviceRequestListener);
            socket.off("notifyOtherAgents", notifyOtherAgentsListener);
            socket.off("butlerToAgent", butlerToAgentListener);
            socket.off("customerToAgent", customerToAgentListener);
            socket.off("notifyServiceRequestCompleted", notifyServiceRequestCompletedListener);
            socket.off("requestChatToSupervisor", requestChatToSupervisorListener);
            socket.off("newServiceRoom", newServiceRoomListener);
            socket.off("deleteServiceRoom", deleteServiceRoomListener);
            socket.off("editServiceRoom", newServiceRoomListener);
            socket.off("notifyDeferredRequest", notifyDeferredRequestListener);
            socket.off("removeScheduledRequest", removeScheduledRequestListener);
            socket.off("onDeferredRequestDeleted", deferredRequestDeletedListener);
            socket.off("resetRequestNotification", resetRequestNotificationListener);
            socket.off("newBatchNotification", newBatchNotificationListener);
            socket.off("newHkNotification", newHkNotificationListener);
            socket.off("notifyHKRequests", notifyHKRequestsListener);
            socket.off("newServiceCategory", newServiceCategoryListener);
            socket.off("editServiceCategory", editServiceCategoryListener);
            socket.off("newServiceArea", newServiceAreaListener);
            socket.off("editServiceArea", editServiceAreaListener);
            socket.off("newServiceStandard", newServiceStandardListener);
            socket.off("editServiceStandard", editServiceStandardListener);
            socket.off("deleteServiceCategory", deleteServiceCategoryListener);
            socket.off("deleteServiceStandard", deleteServiceStandardListener);
            socket.off("notifyHKRooms", notifyHKRoomsListener);
            socket.off("updateHKConsumption", updateHKConsumptionListener);
            socket.off("deviceTokenExpired", deviceTokenExpiredListener);
            socket.off("serviceRequestUpdate", serviceRequestUpdateListener);
            socket.off("chatReadAcknowledgement", chatReadAcknowledgementListener);
            socket.off("chatAllReadAcknowledgement", chatAllReadAcknowledgementListener);
            socket.off("chatAllDeliveredAcknowledgement", chatAllDeliveredAcknowledgementListener);
            socket.off("guestChat", guestChatListener);
            socket.off("notifyGuestCheckin", notifyGuestCheckinListener);
            socket.off("agentChat", agentChatListener);
            socket.off("newLiteNotification", newLiteNotificationListener);
            socket.off("agentLoggedOut", agentLoggedOutListener);
            socket.off("connect", connectListener);
            socket.off("connect_error", connectErrorListener);
            socket.off("disconnect", disconnectListener);


        }
        super.onDestroy();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The default when there is no intent or no eventname. It matches no case, so such a start
        // only attaches listeners and connects; START_STICKY restarts arrive this way, with a null
        // intent.
        String flag = "dummy";
        if (null != intent) {
            try {
                // An extras bundle without eventname makes requireNonNull throw, and the catch
                // keeps the default.
                if (intent.getExtras() != null)
                    flag = Objects.requireNonNull(intent.getExtras().getString("eventname"));
            } catch (Exception e) {
                AppLog.logDebug("Exception", e.getMessage());
            }
        }
        // Each case requires its payload extra. A missing one throws NullPointerException out of
        // onStartCommand.
        switch (flag) {
            case "updateChatReadStatus":
                emitChatReadStatus(Objects.requireNonNull(intent.getExtras().getString("updateChatReadStatus")));
                break;
            case "updateBroadcastReadStatus":
                updateBroadcastReadStatus(Objects.requireNonNull(intent.getExtras().getString("updateBroadcastReadStatus")));
                break;

            case "chatRead":
                emitChatRead(Objects.requireNonNull(intent.getExtras().getString("chatRead")));
                break;
            case "reopenServiceRequest":
                emitReopenServiceRequest(Objects.requireNonNull(intent.getExtras().getString("reopenServiceRequest")));
                break;
            // Needs two extras: the message and the reroute payload.
            case "agentToButler":
                emitAgentToButlerAndReroute(
                        Objects.requireNonNull(intent.getExtras().getString("agentToButler")),
                        Objects.requireNonNull(intent.getExtras().getString("rerouteRequestToButler")));
                break;
            case "agentToButlerReceived":
                emitAgentToButlerReceived(Objects.requireNonNull(intent.getExtras().getString("agentToButlerReceived")));
                break;
            case "agentToButlerAssign":
                emitAgentToButlerAssign(
                        Objects.requireNonNull(intent.getExtras().getString("agentToButlerAssign")),
                        Objects.requireNonNull(intent.getExtras().getString("notifyRequestToButler")));
                break;
            case "userToUser":
                // userToUser, userToGroup and the initiate variants are queued rather than
                // emitted, so they survive a dropped socket.
                forwardUserToUser(Objects.requireNonNull(intent.getExtras().getString("userToUser")));
                break;
            case "agentToCustomerMessageBird":
                // Sent directly. The payload comes from the eventdata extra, not from an extra
                // named after the case.
                emitAgentToCustomerMessage(Objects.requireNonNull(intent.getExtras().getString("eventdata")));
                break;
            case "userToUserMessageViewed":
                emitUserToUserMessageViewed(Objects.requireNonNull(intent.getExtras().getString("userToUserMessageViewed")));
                break;
            case "userToGroup":
                forwardUserToGroup(Objects.requireNonNull(intent.getExtras().getString("userToGroup")));
                break;
            case "agentToButlerSup":
                // Queued under agentToButler. The ack broadcasts under agentToButlerSup when the
                // payload's eventname says so.
                onAgentToButler(Objects.requireNonNull(intent.getExtras().getString("agentToButlerSup")));
                break;
            case "butlerToAgent":
                onButlerToAgent(Objects.requireNonNull(intent.getExtras().getString("butlerToAgent")));
                break;

            case "broadcastToGroupReceived":
                emitBroadcastToGroupReceived(Objects.requireNonNull(intent.getExtras().getString("broadcastToGroupReceived")));
                break;
            case "agentToButlerGroup":
                emitAgentToButlerGroup(Objects.requireNonNull(intent.getExtras().getString("agentToButlerGroup")));
                break;
            case "notifyRequestToButler":
                emitNotifyRequestToButler(Objects.requireNonNull(intent.getExtras().getString("notifyRequestToButler")));
                break;
            case "notifyRequestToButlerGroup":
                emitNotifyRequestToButlerGroup(Objects.requireNonNull(intent.getExtras().getString("notifyRequestToButlerGroup")));
                break;

            case "resetMessageCount":
                emitResetMessageCount(Objects.requireNonNull(intent.getExtras().getString("resetMessageCount")));
                break;
            case "userToUserReceived":
                emitUserToUserReceived(Objects.requireNonNull(intent.getExtras().getString("userToUserReceived")));
                break;
            // This case only runs socket.disconnect(). No listeners are removed, so a later command reuses
            // the same socket, and the guards below see its handlers as already present.
            case "disconnectConnection":
                if (null != socket) {
                    socket.disconnect();
                }
                break;

            // This stores the result of socket.connected() in the static field. When no socket exists the
            // field becomes false.
            case "createConnection":
                connected = socket != null && socket.connected();
                break;
            case "initiateUserToUser":
                initiateUserToUser(Objects.requireNonNull(intent.getExtras().getString("initiateUserToUser")));
                break;
            case "getCustomerChatHistory":
                emitCustomerChatHistory(Objects.requireNonNull(intent.getExtras().getString("getCustomerChatHistory")));

                break;
            case "addContact":
                emitAddContact(Objects.requireNonNull(intent.getExtras().getString("addContact")));
                break;
            case "deleteGroupFromDevice":
                emitDeleteGroupFromDevice(Objects.requireNonNull(intent.getExtras().getString("deleteGroupFromDevice")));
                break;
            case "logout":
                emitLogout(Objects.requireNonNull(intent.getExtras().getString("logout")));
                break;

            case "userToUserReceivedAboutLogin":
                emitUserToUserReceivedAboutLogin(Objects.requireNonNull(intent.getExtras().getString("userToUserReceivedAboutLogin")));
                break;
            case "popFromChecklistImageQueue":
                // Starts the checklist image chain from the first pending image.
                sendNextPendingImage();
                break;
            case "popfromqueue":
                // Starts a send pass without deleting any row.
                retrySendingEvents();
                break;
            case "initiateUserToGroup":
                initiateUserToGroup(Objects.requireNonNull(intent.getExtras().getString("initiateUserToGroup")));
                break;
            case "imageChatRequest":
                // The payload is read from the imageChat extra.
                handleImageErrorEvent(Objects.requireNonNull(intent.getExtras().getString("imageChat")));
                break;
            case "userToGroupReceived":
                emitUserToGroupReceived(Objects.requireNonNull(intent.getExtras().getString("userToGroupReceived")));
                break;
        }
        // The rebuild runs only when a socket already exists, the flag is "initialize"
        // (case-insensitive), and socket.connected() returns false. In every other case the current socket
        // instance is kept.
        if (null != socket && flag.equalsIgnoreCase("initialize")) {
            // A connected socket is kept as it is, even on "initialize".
            if (!this.socket.connected()) {
                try {
                    // Detach every listener from the old socket before a new one is built
                    this.socket.disconnect();

                    socket.off("sendLoginRequest", sendLoginRequestListener);
                    socket.off("userToUser", userToUserListener);
                    socket.off("agentToButler", agentToButlerListener);
                    socket.off("userToGroup", userToGroupListener);
                    socket.off("newRequestNotification", newRequestNotificationListener);
                    socket.off("serviceRequestAccepted", serviceRequestAcceptedListener);
                    socket.off("removeRequestNotification", removeRequestNotificationListener);
                    socket.off("broadcastToGroup", broadcastToGroupListener);
                    socket.off("serviceRequestClosed", serviceRequestClosedListener);
                    socket.off("userToUserReceivedAcknowledgement", userToUserReceivedAcknowledgementListener);
                    socket.off("userToGroupReceivedAcknowledgement", userToGroupReceivedAcknowledgementListener);
                    socket.off("refreshContacts", refreshContactsListener);
                    socket.off("chatGroupDeleted", chatGroupDeletedListener);
                    socket.off("newInternalUser", newInternalUserListener);
                    socket.off("blockUser", connectListener2);
                    socket.off("userDeleted", userDeletedListener);
                    socket.off("newLogin", newLoginListener);
                    socket.off("addedToChatGroup", addedToChatGroupListener);
                    socket.off("serviceRequestCompletedByAgent", serviceRequestListener);
                    socket.off("notifyOtherAgents", notifyOtherAgentsListener);
                    socket.off("butlerToAgent", butlerToAgentListener);
                    socket.off("customerToAgent", customerToAgentListener);
                    socket.off("notifyServiceRequestCompleted", notifyServiceRequestCompletedListener);
                    socket.off("requestChatToSupervisor", requestChatToSupervisorListener);
                    socket.off("newServiceRoom", newServiceRoomListener);
                    socket.off("deleteServiceRoom", deleteServiceRoomListener);
                    socket.off("editServiceRoom", newServiceRoomListener);
                    socket.off("notifyDeferredRequest", notifyDeferredRequestListener);
                    socket.off("removeScheduledRequest", removeScheduledRequestListener);
                    socket.off("onDeferredRequestDeleted", deferredRequestDeletedListener);
                    socket.off("resetRequestNotification", resetRequestNotificationListener);
                    socket.off("newBatchNotification", newBatchNotificationListener);
                    socket.off("newServiceCategory", newServiceCategoryListener);
                    socket.off("editServiceCategory", editServiceCategoryListener);
                    socket.off("newServiceArea", newServiceAreaListener);
                    socket.off("editServiceArea", editServiceAreaListener);
                    socket.off("newServiceStandard", newServiceStandardListener);
                    socket.off("editServiceStandard", editServiceStandardListener);
                    socket.off("newHkNotification", newHkNotificationListener);
                    socket.off("notifyHKRequests", notifyHKRequestsListener);
                    socket.off("deleteServiceCategory", deleteServiceCategoryListener);
                    socket.off("deleteServiceStandard", deleteServiceStandardListener);
                    socket.off("notifyHKRooms", notifyHKRoomsListener);
                    socket.off("updateHKConsumption", updateHKConsumptionListener);
                    socket.off("deviceTokenExpired", deviceTokenExpiredListener);
                    socket.off("serviceRequestUpdate", serviceRequestUpdateListener);
                    socket.off("chatReadAcknowledgement", chatReadAcknowledgementListener);
                    socket.off("chatAllReadAcknowledgement", chatAllReadAcknowledgementListener);
                    socket.off("chatAllDeliveredAcknowledgement", chatAllDeliveredAcknowledgementListener);
                    socket.off("guestChat", guestChatListener);
                    socket.off("notifyGuestCheckin", notifyGuestCheckinListener);
                    socket.off("agentChat", agentChatListener);
                    socket.off("newLiteNotification", newLiteNotificationListener);
                    socket.off("agentLoggedOut", agentLoggedOutListener);
                    socket.off("connect", connectListener);
                    socket.off("connect_error", connectErrorListener);
                    socket.off("disconnect", disconnectListener);

                    // Initialising Variables
                    appName = AppPreferences2.getInstance(context).getUsername();
                    // Session values are read again, so a user change after the constructor
                    // reaches the new query.
                    userId = AppPreferences2.getInstance(context).getUserId();
                    appVersion = AppPreferences2.getInstance(context).getDomainNameSpace();
                    authToken = SecurePreferences.getInstance(context).getAccessToken();
                    String query = "android=" + userId +
                            "," + appName +
                            ",gmm-" + appVersion;

                    socketOptions = new IO.Options();
                    socketOptions.transports = new String[]{"polling"};
                    socketOptions.query = query;
                    // A malformed URL here is rethrown as RuntimeException instead of being
                    // logged.
                    socket = IO.socket(ChatTextUtils.getServerUrl(GMMApplication.appContext, 4), socketOptions);
                    AppLog.logWarning("getmymessage", " initialize : " + ChatTextUtils.getServerUrl(GMMApplication.appContext, 4));

                } catch (URISyntaxException e) {
                    AppLog.logDebug("Exception", e.getMessage());
                    throw new RuntimeException(e);
                }
            }
        }
        // Attach each listener the current socket does not have yet
        if (socket != null && !socket.hasListeners("sendLoginRequest"))
            socket.on("sendLoginRequest", sendLoginRequestListener);
        // hasListeners checks only the event name, so an event that already has any handler keeps
        // it and gets no second one.
        if (socket != null && !socket.hasListeners("userToUser")) socket.on("userToUser", userToUserListener);
        if (socket != null && !socket.hasListeners("agentToButler"))
            socket.on("agentToButler", agentToButlerListener);
        if (socket != null && !socket.hasListeners("userToGroup"))
            socket.on("userToGroup", userToGroupListener);

        if (socket != null && !socket.hasListeners("newRequestNotification"))
            socket.on("newRequestNotification", newRequestNotificationListener);
        if (socket != null && !socket.hasListeners("serviceRequestAccepted"))
            socket.on("serviceRequestAccepted", serviceRequestAcceptedListener);
        if (socket != null && !socket.hasListeners("removeRequestNotification"))
            socket.on("removeRequestNotification", removeRequestNotificationListener);
        if (socket != null && !socket.hasListeners("broadcastToGroup"))
            socket.on("broadcastToGroup", broadcastToGroupListener);
        if (socket != null && !socket.hasListeners("serviceRequestClosed"))
            socket.on("serviceRequestClosed", serviceRequestClosedListener);
        if (socket != null && !socket.hasListeners("userToUserReceivedAcknowledgement"))
            socket.on("userToUserReceivedAcknowledgement", userToUserReceivedAcknowledgementListener);
        if (socket != null && !socket.hasListeners("userToGroupReceivedAcknowledgement"))
            socket.on("userToGroupReceivedAcknowledgement", userToGroupReceivedAcknowledgementListener);
        if (socket != null && !socket.hasListeners("refreshContacts"))
            socket.on("refreshContacts", refreshContactsListener);
        if (socket != null && !socket.hasListeners("chatGroupDeleted"))
            socket.on("chatGroupDeleted", chatGroupDeletedListener);
        if (socket != null && !socket.hasListeners("newInternalUser"))
            socket.on("newInternalUser", newInternalUserListener);
        if (socket != null && !socket.hasListeners("blockUser")) socket.on("blockUser", connectListener2);
        if (socket != null && !socket.hasListeners("userDeleted"))
            socket.on("userDeleted", userDeletedListener);
        if (socket != null && !socket.hasListeners("newLogin")) socket.on("newLogin", newLoginListener);
        if (socket != null && !socket.hasListeners("addedToChatGroup"))
            socket.on("addedToChatGroup", addedToChatGroupListener);
        if (socket != null && !socket.hasListeners("serviceRequestCompletedByAgent"))
            socket.on("serviceRequestCompletedByAgent", serviceRequestListener);
        if (socket != null && !socket.hasListeners("notifyOtherAgents"))
            socket.on("notifyOtherAgents", notifyOtherAgentsListener);
        if (socket != null && !socket.hasListeners("butlerToAgent"))
            socket.on("butlerToAgent", butlerToAgentListener);
        if (socket != null && !socket.hasListeners("customerToAgent"))
            socket.on("customerToAgent", customerToAgentListener);
        if (socket != null && !socket.hasListeners("notifyServiceRequestCompleted"))
            socket.on("notifyServiceRequestCompleted", notifyServiceRequestCompletedListener);
        if (socket != null && !socket.hasListeners("requestChatToSupervisor"))
            socket.on("requestChatToSupervisor", requestChatToSupervisorListener);
        if (socket != null && !socket.hasListeners("notifyDeferredRequest"))
            socket.on("notifyDeferredRequest", notifyDeferredRequestListener);
        if (socket != null && !socket.hasListeners("removeScheduledRequest"))
            socket.on("removeScheduledRequest", removeScheduledRequestListener);
        if (socket != null && !socket.hasListeners("newBatchNotification"))
            socket.on("newBatchNotification", newBatchNotificationListener);
        if (socket != null && !socket.hasListeners("newServiceRoom"))
            socket.on("newServiceRoom", newServiceRoomListener);
        // editServiceRoom shares the room listener, so an edit replaces the stored area like an
        // addition.
        if (socket != null && !socket.hasListeners("editServiceRoom"))
            socket.on("editServiceRoom", newServiceRoomListener);
        if (socket != null && !socket.hasListeners("deleteServiceRoom"))
            socket.on("deleteServiceRoom", deleteServiceRoomListener);
        if (socket != null && !socket.hasListeners("onDeferredRequestDeleted"))
            socket.on("onDeferredRequestDeleted", deferredRequestDeletedListener);
        if (socket != null && !socket.hasListeners("resetRequestNotification"))
            socket.on("resetRequestNotification", resetRequestNotificationListener);
        if (socket != null && !socket.hasListeners("newServiceCategory"))
            socket.on("newServiceCategory", newServiceCategoryListener);
        if (socket != null && !socket.hasListeners("editServiceCategory"))
            socket.on("editServiceCategory", editServiceCategoryListener);
        if (socket != null && !socket.hasListeners("newServiceArea"))
            socket.on("newServiceArea", newServiceAreaListener);
        if (socket != null && !socket.hasListeners("editServiceArea"))
            socket.on("editServiceArea", editServiceAreaListener);
        if (socket != null && !socket.hasListeners("newServiceStandard"))
            socket.on("newServiceStandard", newServiceStandardListener);
        if (socket != null && !socket.hasListeners("editServiceStandard"))
            socket.on("editServiceStandard", editServiceStandardListener);
        if (socket != null && !socket.hasListeners("newHkNotification"))
            socket.on("newHkNotification", newHkNotificationListener);
        if (socket != null && !socket.hasListeners("notifyHKRequests"))
            socket.on("notifyHKRequests", notifyHKRequestsListener);
        if (socket != null && !socket.hasListeners("deleteServiceStandard"))
            socket.on("deleteServiceStandard", deleteServiceStandardListener);
        if (socket != null && !socket.hasListeners("notifyHKRooms"))
            socket.on("notifyHKRooms", notifyHKRoomsListener);
        if (socket != null && !socket.hasListeners("guestChat")) socket.on("guestChat", guestChatListener);
        if (socket != null && !socket.hasListeners("notifyGuestCheckin"))
            socket.on("notifyGuestCheckin", notifyGuestCheckinListener);
        if (socket != null && !socket.hasListeners("agentChat")) socket.on("agentChat", agentChatListener);
        if (socket != null && !socket.hasListeners("newLiteNotification"))
            socket.on("newLiteNotification", newLiteNotificationListener);
        if (socket != null && !socket.hasListeners("agentLoggedOut"))
            socket.on("agentLoggedOut", agentLoggedOutListener);
        if (socket != null && !socket.hasListeners("updateHKConsumption"))
            socket.on("updateHKConsumption", updateHKConsumptionListener);
        if (socket != null && !socket.hasListeners("deviceTokenExpired"))
            socket.on("deviceTokenExpired", deviceTokenExpiredListener);
        if (socket != null && !socket.hasListeners("serviceRequestUpdate"))
            socket.on("serviceRequestUpdate", serviceRequestUpdateListener);
        if (socket != null && !socket.hasListeners("chatReadAcknowledgement"))
            socket.on("chatReadAcknowledgement", chatReadAcknowledgementListener);
        if (socket != null && !socket.hasListeners("chatAllReadAcknowledgement"))
            socket.on("chatAllReadAcknowledgement", chatAllReadAcknowledgementListener);
        if (socket != null && !socket.hasListeners("chatAllDeliveredAcknowledgement"))
            socket.on("chatAllDeliveredAcknowledgement", chatAllDeliveredAcknowledgementListener);
        if (socket != null && !socket.hasListeners("deleteServiceCategory"))
            socket.on("deleteServiceCategory", deleteServiceCategoryListener);
        // connect, connect_error and disconnect are attached last, just before the connect()
        // below.
        if (socket != null && !socket.hasListeners("connect")) socket.on("connect", connectListener);
        if (socket != null && !socket.hasListeners("connect_error"))
            socket.on("connect_error", connectErrorListener);
        if (socket != null && !socket.hasListeners("disconnect")) socket.on("disconnect", disconnectListener);
        // This final step is skipped for "disconnectConnection". Otherwise the same call that ran
        // socket.disconnect() would go on to run socket.connect().
        if (!flag.equalsIgnoreCase("disconnectConnection")) {
            // socket.connect() runs only while the user is logged in and either the app is open or the
            // keyboard is marked open. If none of these holds, the socket is left in whatever
            // state it already has.
            if (AppPreferences2.getInstance(context).isLoginStatus()) {
                // On the first start after sign-in this opens the connection. The server's
                // sendLoginRequest then leads to the login emit.
                if (AppPreferences2.getInstance(context).isAppOpenStatus() || AppPreferences2.getInstance(context).isKeyboardOpened()) {
                    if (socket != null)
                        socket.connect();
                }
            }
        }
        // START_STICKY asks Android to recreate the service after it is killed, delivering a null
        // intent.
        return START_STICKY;


    }

    /**
     * Sends a "getmymessage" broadcast inside the app; the screens' EventReceiver reads its
     * "type", "request" and "response" extras.
     */
    private void broadcastEvent(String type, String request, String response) {
        // Sends no eventname extra, unlike sendIntentBroadcast called directly.
        sendIntentBroadcast(type, request, response, null);
    }

    /**
     * Same broadcast with the "eventname" extra the receiver hands on with the request.
     */
    private void sendIntentBroadcast(String type, String request, String response, String eventName) {
        Intent intent = new Intent();
        intent.setAction("getmymessage");
        intent.putExtra("type", type);
        intent.putExtra("request", request);
        intent.putExtra("response", response);
        if (eventName != null) {
            intent.putExtra("eventname", eventName);
        }
        // Limited to this app's package, so the broadcast is delivered only inside the app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Emits a receipt for one message: its id, this user and the user it came from.
     */
    private void sendEventForMessage(String eventName, MessageTarget target) {
        try {
            JSONObject json = new JSONObject();
            // The receipt names this user as receiver and the target's user id as sender, both
            // placed by putOpt, which skips null values.
            json.putOpt("messageId", target.getMessageId());
            json.putOpt("userId", AppPreferences2.getInstance(context).getUserId());
            json.putOpt("targetUserId", target.getUserId());
            emitEvent(eventName, json);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
    }

    /**
     * The server blocked a user: the screens are told, as after a user is deleted.
     */
    private void handleSecondaryConnect(Object[] args) {
        // The raw payload goes to screens unchanged.
        broadcastEvent("onBlockThisUser", null, args[0].toString());
    }

    /**
     * A butler's message in a request chat is stored and notified like an agent's.
     */
    private void handleButlerToAgent(Object[] args) {
        AppLog.logInfo(logTag, "onButlerToAgent : " + args[0].toString());
        // Butler messages take the same path as agent messages: echo check, storage on a
        // background thread, and a receipt.
        handleAgentButlerMessage(args[0].toString());
    }

    /**
     * The request is dropped from this user's list (butler or review table, as for a closed
     * request) and the screens are told.
     */
    private void handleRemoveRequestNotification(Object[] args) {
        String data = args[0].toString();
        try {
            String requestId = new JSONObject(data).getString("requestid");
            // Group 3 users delete from the butler table, and others from the review table.
            Uri uri = AppPreferences2.getInstance(context).isUserGroup3() ? DbUris.BUTLER_REQUESTS_URI : DbUris.REVIEW_REQUESTS_URI;
            DeleteQuery query = new DeleteQuery(uri, "request_id=?", new String[]{requestId});
            // Screens get onRemoveRequestNotification after the delete.
            new ChatStatusUpdateTask(context, "delete_record", query, result -> removeRequestNotification(data, result)).execute();
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
    }

    /**
     * A message a supervisor receives in a request chat: stored and notified off the socket
     * thread, then acknowledged.
     */
    private void handleSupervisorRequestMessage(String data) {
        try {
            JSONObject json = new JSONObject(data);
            String messageId = json.getString("messageid");
            String chatId = json.getString("chatid");
            String userId = json.getString("userid");
            String firstName = json.optString("firstname");
            String lastName = json.optString("lastname");
            String message = Base64Utils.decodeBase64(json.getString("message"));
            // A null or absent chatmediatype becomes Text.
            String messageType = json.isNull("chatmediatype") ? "Text" : json.optString("chatmediatype", "Text");
            String title = toTitleCase((firstName + " " + lastName).trim());
            ExecutorService pool = Executors.newSingleThreadExecutor();
            // Storing and notifying run on a throwaway thread. The title in the array becomes the
            // notification title.
            pool.execute(() -> dispatchMessage(this, messageId, messageType, json, chatId, message,
                    json.optString("usertype"), userId, firstName, lastName, new String[]{title}, data));
            pool.shutdown();
            // The receipt goes out at once, not after storage.
            sendEventForMessage("userToUserReceived", new MessageTarget(userId, messageId));
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
    }

    /**
     * A broadcast to one of this user's groups: the message is stored with its broadcast chat row
     * and, unless the chat is open, a notification is shown.
     */
    private void handleBroadcastToGroup(String data) {
        try {
            JSONObject json = new JSONObject(data);
            String chatId = json.getString("chatid");
            String groupName = json.optString("targetchatgroup");
            String message = Base64Utils.decodeBase64(json.getString("message"));
            // IncomingMessageHandler stores the message. This method only adds the notification
            // and the receipt.
            new IncomingMessageHandler().handleGroupMessage(context, data);
            // Passed as the text "true" or "false", which broadcastToGroup compares.
            String chatOpen = String.valueOf(AppPreferences2.getInstance(context).getActiveChatId().equalsIgnoreCase(chatId));
            broadcastToGroup(groupName, message, json, chatOpen);
            JSONObject receipt = new JSONObject();
            receipt.putOpt("messageId", json.optString("messageid"));
            receipt.putOpt("userId", AppPreferences2.getInstance(context).getUserId());
            // The receipt is sent even when the chat is open.
            emitEvent("broadcastToGroupReceived", receipt);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
    }

    /**
     * The group is removed from this device's groups and the screens are told.
     */
    private void handleGroupDeleted(String groupId) {
        // The group is deleted through the store before screens are told.
        MessageBoxStore.create(context).deleteGroup(context, groupId);
        broadcastEvent("onChatGroupDeleted", null, groupId);
    }

    private void onResetMessageCountAck(Object[] response) {
        AppLog.logInfo(logTag, "resetMessageCount ack : " + response[0].toString());
    }

    /**
     * The chat row of a request chat shows the latest message.
     */
    private void updateRequestStatus(String chatId, String message) {
        ContentValues values = new ContentValues();
        values.put("chat_content", message);
        values.put("chat_time", DateTimeUtils.currentLocalDateTimeString());
        // Only an existing chat row is updated. No row is created here.
        context.getContentResolver().update(DbUris.CHATS_URI, values, "chat_id=?", new String[]{chatId});
    }

    private void updateRequestStatusBirdChat(String chatId, String message) {
        updateRequestStatus(chatId, message);
    }

    /**
     * A group message updates (or creates) the group's chat row.
     */
    private void updateChatSummary(String chatId, String groupId, String groupName, String groupType, String message, String chatType) {
        // The status is always "group" for these rows.
        saveChatMessage(chatId, groupId, groupName, groupType, message, chatType, "group");
    }

    private void updateBroadcastReadStatus(String data) {
        try {
            // Emitted only when a socket exists, without an ack.
            emitEvent("updateBroadcastReadStatus", new JSONObject(data));
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
    }

    private static void noOpGroup(String result) {
    }

    private static void noOpLog(String result) {
        // Logs the task's result after a successful send-status update.
        AppLog.logDebug("getmymessage", "chat send status updated : " + result);
    }

    private static void noOpParam(String result) {
    }

    /**
     * After the message row is marked seen (send status 2), the open chat hears of it.
     */
    private void updateChatSendStatus(String data, String status) {
        // The status goes out as the broadcast's request and the raw acknowledgement as its
        // response.
        broadcastEvent("onUserToUserMessageViewed", status, data);
    }

    /**
     * A new request for this user's group: a notification, and the screens are told.
     */
    private void notifyNewRequest(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // The title is a fixed string resource, and the text is the decoded message.
            broadcaster.showNotification(context.getString(StringRes.newRequestTitle),
                    Base64Utils.decodeBase64(json.optString("message")), json);
        } catch (JSONException e) {
            AppLog.logDebug("JSONException", e.getMessage());
        }
        // The broadcast is sent even when the notification step failed.
        broadcastEvent("onNewRequestNotification", null, data);
    }

    /**
     * A new request is merged into the local request list (the requests table).
     */
    private void updateNewRequest(String data) {
        // The sync task gets the raw payload and no callback.
        new ChatRequestSyncTask(context, "newRequestNotification", data, null).execute();
    }
}
