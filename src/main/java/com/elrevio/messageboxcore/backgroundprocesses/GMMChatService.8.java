package com.elrevio.messageboxcore.backgroundprocesses;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import app.util.AppLog;
import app.util.ChatTextUtils;
import com.elrevio.messageboxcore.app.GMMApplication;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.elrevio.messageboxcore.preferences.SecurePreferences;

import io.socket.client.Socket;
import io.socket.client.b_2;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Objects;

import emitter.SocketEvents;

// Background service that keeps the chat socket alive and turns intent commands into socket work.
public class GMMChatService extends Service {


    /**
     * This is static, so every instance and any outside reader share one value. In this class it
     * is written only by the "createConnection" case.
     */
    public static boolean connected = false;
    /**
     * These values are filled only during an "initialize" rebuild. Until one happens they stay
     * null.
     */
    String userId, authToken, appVersion, appName;
    b_2.a_2 socketOptions;
    private Socket socket;
    private Context context;
    private final SocketEvents.SocketEventListener connectErrorListener;
    private final SocketEvents.SocketEventListener connectListener;
    private final SocketEvents.SocketEventListener disconnectListener;
    private final SocketEvents.SocketEventListener sendLoginRequestListener;
    private final SocketEvents.SocketEventListener refreshContactsListener;
    private final SocketEvents.SocketEventListener agentToButlerListener;
    private final SocketEvents.SocketEventListener userToGroupListener;
    private final SocketEvents.SocketEventListener userToUserListener;
    private final SocketEvents.SocketEventListener broadcastToGroupListener;
    private final SocketEvents.SocketEventListener requestChatToSupervisorListener;
    private final SocketEvents.SocketEventListener userToUserReceivedAcknowledgementListener;
    private final SocketEvents.SocketEventListener userToGroupReceivedAcknowledgementListener;
    private final SocketEvents.SocketEventListener chatGroupDeletedListener;
    private final SocketEvents.SocketEventListener newInternalUserListener;
    private final SocketEvents.SocketEventListener connectListener2;
    private final SocketEvents.SocketEventListener userDeletedListener;
    private final SocketEvents.SocketEventListener newLoginListener;
    private final SocketEvents.SocketEventListener addedToChatGroupListener;
    private final SocketEvents.SocketEventListener newRequestNotificationListener;
    private final SocketEvents.SocketEventListener serviceRequestAcceptedListener;
    private final SocketEvents.SocketEventListener removeRequestNotificationListener;
    private final SocketEvents.SocketEventListener serviceRequestClosedListener;
    private final SocketEvents.SocketEventListener serviceRequestCompletedByAgentListener;
    private final SocketEvents.SocketEventListener notifyOtherAgentsListener;
    private final SocketEvents.SocketEventListener newHkNotificationListener;
    private final SocketEvents.SocketEventListener notifyHKRequestsListener;
    private final SocketEvents.SocketEventListener butlerToAgentListener;
    private final SocketEvents.SocketEventListener customerToAgentListener;
    public final SocketEvents.SocketEventListener notifyDeferredRequestListener;
    private final SocketEvents.SocketEventListener notifyServiceRequestCompletedListener;
    public final SocketEvents.SocketEventListener removeScheduledRequestListener;
    public final SocketEvents.SocketEventListener onDeferredRequestDeletedListener;
    private final SocketEvents.SocketEventListener newBatchNotificationListener;
    private final SocketEvents.SocketEventListener newServiceRoomListener;
    private final SocketEvents.SocketEventListener deleteServiceRoomListener;
    private final SocketEvents.SocketEventListener newLiteNotificationListener;
    private final SocketEvents.SocketEventListener resetRequestNotificationListener;
    private final SocketEvents.SocketEventListener newServiceCategoryListener;
    private final SocketEvents.SocketEventListener editServiceCategoryListener;
    private final SocketEvents.SocketEventListener newServiceAreaListener;
    private final SocketEvents.SocketEventListener editServiceAreaListener;
    private final SocketEvents.SocketEventListener newServiceStandardListener;
    private final SocketEvents.SocketEventListener editServiceStandardListener;
    private final SocketEvents.SocketEventListener deleteServiceCategoryListener;
    private final SocketEvents.SocketEventListener deleteServiceStandardListener;
    private final SocketEvents.SocketEventListener notifyHKRoomsListener;
    private final SocketEvents.SocketEventListener updateHKConsumptionListener;
    private final SocketEvents.SocketEventListener deviceTokenExpiredListener;
    private final SocketEvents.SocketEventListener serviceRequestUpdateListener;
    private final SocketEvents.SocketEventListener chatReadAcknowledgementListener;
    private final SocketEvents.SocketEventListener chatAllReadAcknowledgementListener;
    private final SocketEvents.SocketEventListener chatAllDeliveredAcknowledgementListener;
    private final SocketEvents.SocketEventListener guestChatListener;
    private final SocketEvents.SocketEventListener notifyGuestCheckinListener;
    private final SocketEvents.SocketEventListener agentChatListener;
    private final SocketEvents.SocketEventListener agentLoggedOutListener;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // "dummy" matches no case in the switch below, so a null intent, or one without an
        // "eventname" extra, skips all command handling. Only the listener attach and connect
        // steps run for it. With START_STICKY the system can restart the service with a null
        // intent, and this default covers that case.
        String flag = "dummy";
        if (null != intent) {
            try {
                if (intent.getExtras() != null)
                    flag = Objects.requireNonNull(intent.getExtras().getString("eventname"));
            } catch (Exception e) {
                AppLog.logDebug("Exception", e.getMessage());
            }
        }
        // Each case reads its payload from an extra, usually named the same as the event, and
        // wraps it in requireNonNull. A missing payload extra throws NullPointerException out of
        // onStartCommand, because only the "eventname" read above is guarded.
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
                reopenServiceRequest(Objects.requireNonNull(intent.getExtras().getString("reopenServiceRequest")));
                break;
            // This command needs two extras, "agentToButler" and "rerouteRequestToButler". Both
            // are passed through requireNonNull, so either one missing throws.
            case "agentToButler":
                emitAgentToButlerAndReroute(
                        Objects.requireNonNull(intent.getExtras().getString("agentToButler")),
                        Objects.requireNonNull(intent.getExtras().getString("rerouteRequestToButler")));
                break;
            case "agentToButlerReceived":
                emitAgentToButlerReceived(Objects.requireNonNull(intent.getExtras().getString("agentToButlerReceived")));
                break;
            case "agentToButlerAssign":
                // Both "agentToButlerAssign" and "notifyRequestToButler" must be present. The
                // "notifyRequestToButler" extra is also the payload key of its own command.
                emitAgentToButlerAssign(
                        Objects.requireNonNull(intent.getExtras().getString("agentToButlerAssign")),
                        Objects.requireNonNull(intent.getExtras().getString("notifyRequestToButler")));
                break;
            case "userToUser":
                forwardUserToUser(Objects.requireNonNull(intent.getExtras().getString("userToUser")));
                break;
            // The payload for this flag comes from the "eventdata" extra, not from an extra named
            // after the event.
            case "agentToCustomerMessageBird":
                emitAgentToCustomerMessage(Objects.requireNonNull(intent.getExtras().getString("eventdata")));
                break;
            case "userToUserMessageViewed":
                emitUserToUserMessageViewed(Objects.requireNonNull(intent.getExtras().getString("userToUserMessageViewed")));
                break;
            case "userToGroup":
                forwardUserToGroup(Objects.requireNonNull(intent.getExtras().getString("userToGroup")));
                break;
            case "agentToButlerSup":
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
                resetMessageCount(Objects.requireNonNull(intent.getExtras().getString("resetMessageCount")));
                break;
            case "userToUserReceived":
                emitUserToUserReceived(Objects.requireNonNull(intent.getExtras().getString("userToUserReceived")));
                break;
            // This case only runs socket.C(). No listeners are removed, so a later command reuses
            // the same socket, and the guards below see its handlers as already present.
            case "disconnectConnection":
                if (null != socket) {
                    socket.C();
                }
                break;

            // This stores the result of socket.A() in the static field. When no socket exists the
            // field becomes false.
            case "createConnection":
                connected = socket != null && socket.A();
                break;
            case "initiateUserToUser":
                initiateUserToUser(Objects.requireNonNull(intent.getExtras().getString("initiateUserToUser")));
                break;
            case "getCustomerChatHistory":
                requestCustomerChatHistory(Objects.requireNonNull(intent.getExtras().getString("getCustomerChatHistory")));

                break;
            case "addContact":
                emitAddContact(Objects.requireNonNull(intent.getExtras().getString("addContact")));
                break;
            case "deleteGroupFromDevice":
                deleteGroup(Objects.requireNonNull(intent.getExtras().getString("deleteGroupFromDevice")));
                break;
            case "logout":
                emitLogout(Objects.requireNonNull(intent.getExtras().getString("logout")));
                break;

            case "userToUserReceivedAboutLogin":
                emitUserToUserReceivedAboutLogin(Objects.requireNonNull(intent.getExtras().getString("userToUserReceivedAboutLogin")));
                break;
            // These queue commands take no payload extra, so they cannot fail on a missing one.
            case "popFromChecklistImageQueue":
                sendNextPendingImage();
                break;
            case "popfromqueue":
                popFromQueue();
                break;
            case "initiateUserToGroup":
                initiateUserToGroup(Objects.requireNonNull(intent.getExtras().getString("initiateUserToGroup")));
                break;
            // The flag is "imageChatRequest" but the payload extra is "imageChat". The two names
            // must be kept apart.
            case "imageChatRequest":
                handleImageErrorEvent(Objects.requireNonNull(intent.getExtras().getString("imageChat")));
                break;
            case "userToGroupReceived":
                emitUserToGroupReceived(Objects.requireNonNull(intent.getExtras().getString("userToGroupReceived")));
                break;
        }
        // The rebuild runs only when a socket already exists, the flag is "initialize"
        // (case-insensitive), and socket.A() returns false. In every other case the current socket
        // instance is kept.
        if (null != socket && flag.equalsIgnoreCase("initialize")) {
            if (!this.socket.A()) {
                try {
                    // Detach every listener from the old socket before a new one is built
                    this.socket.C();

                    // Each off call passes the same listener instance that was given to on.
                    // Emitter removal matches by instance, so a different object would leave the
                    // old handler attached.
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
                    // "blockUser" is served by connectListener2, not by a listener named after the
                    // event. Keep this pairing identical in the attach block below.
                    socket.off("blockUser", connectListener2);
                    socket.off("userDeleted", userDeletedListener);
                    socket.off("newLogin", newLoginListener);
                    socket.off("addedToChatGroup", addedToChatGroupListener);
                    socket.off("serviceRequestCompletedByAgent", serviceRequestCompletedByAgentListener);
                    socket.off("notifyOtherAgents", notifyOtherAgentsListener);
                    socket.off("butlerToAgent", butlerToAgentListener);
                    socket.off("customerToAgent", customerToAgentListener);
                    socket.off("notifyServiceRequestCompleted", notifyServiceRequestCompletedListener);
                    socket.off("requestChatToSupervisor", requestChatToSupervisorListener);
                    socket.off("newServiceRoom", newServiceRoomListener);
                    socket.off("deleteServiceRoom", deleteServiceRoomListener);
                    // "editServiceRoom" shares newServiceRoomListener with "newServiceRoom". Both
                    // event names must be detached with that one instance.
                    socket.off("editServiceRoom", newServiceRoomListener);
                    socket.off("notifyDeferredRequest", notifyDeferredRequestListener);
                    socket.off("removeScheduledRequest", removeScheduledRequestListener);
                    socket.off("onDeferredRequestDeleted", onDeferredRequestDeletedListener);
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
                    userId = AppPreferences2.getInstance(context).getUserId();
                    appVersion = AppPreferences2.getInstance(context).getDomainNameSpace();
                    authToken = SecurePreferences.getInstance(context).getAccessToken();
                    // The query is built as "android=" + userId + "," + appName + ",gmm-" +
                    // appVersion. For example, userId "7", appName "desk" and appVersion "main"
                    // give "android=7,desk,gmm-main". A null preference value appears as the text
                    // "null".
                    String query = "android=" + userId +
                            "," + appName +
                            ",gmm-" + appVersion;

                    socketOptions = new b_2.a_2();
                    socketOptions.m = new String[]{"polling"};
                    socketOptions.q = query;
                    // Server index 4 of ChatTextUtils.getServerUrl selects the address. The new
                    // socket starts with no listeners, so the block below attaches all of them.
                    socket = b_2.a(ChatTextUtils.getServerUrl(GMMApplication.appContext, 4), socketOptions);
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
        // The pairing of "blockUser" with connectListener2 must stay the same as the off call
        // above. If it differs, a rebuild leaves a stray handler attached.
        if (socket != null && !socket.hasListeners("blockUser")) socket.on("blockUser", connectListener2);
        if (socket != null && !socket.hasListeners("userDeleted"))
            socket.on("userDeleted", userDeletedListener);
        if (socket != null && !socket.hasListeners("newLogin")) socket.on("newLogin", newLoginListener);
        if (socket != null && !socket.hasListeners("addedToChatGroup"))
            socket.on("addedToChatGroup", addedToChatGroupListener);
        if (socket != null && !socket.hasListeners("serviceRequestCompletedByAgent"))
            socket.on("serviceRequestCompletedByAgent", serviceRequestCompletedByAgentListener);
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
        // The guard checks by event name. "editServiceRoom" therefore gets its own attachment of
        // newServiceRoomListener even when "newServiceRoom" already has it.
        if (socket != null && !socket.hasListeners("editServiceRoom"))
            socket.on("editServiceRoom", newServiceRoomListener);
        if (socket != null && !socket.hasListeners("deleteServiceRoom"))
            socket.on("deleteServiceRoom", deleteServiceRoomListener);
        if (socket != null && !socket.hasListeners("onDeferredRequestDeleted"))
            socket.on("onDeferredRequestDeleted", onDeferredRequestDeletedListener);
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
        // The connection lifecycle handlers are attached last, after every event handler. That way
        // no event handler is missing when the connect step below runs.
        if (socket != null && !socket.hasListeners("connect")) socket.on("connect", connectListener);
        if (socket != null && !socket.hasListeners("connect_error"))
            socket.on("connect_error", connectErrorListener);
        if (socket != null && !socket.hasListeners("disconnect")) socket.on("disconnect", disconnectListener);
        // This final step is skipped for "disconnectConnection". Otherwise the same call that ran
        // socket.C() would go on to run socket.z().
        if (!flag.equalsIgnoreCase("disconnectConnection")) {
            // socket.z() runs only while the user is logged in and either the app is open or the
            // keyboard is marked open. If none of these holds, the socket is left in whatever
            // state it already has.
            if (AppPreferences2.getInstance(context).isLoginStatus()) {
                if (AppPreferences2.getInstance(context).isAppOpenStatus() || AppPreferences2.getInstance(context).isKeyboardOpened()) {
                    if (socket != null)
                        socket.z();
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed. A restart can
        // arrive with a null intent, which the "dummy" default above handles.
        return START_STICKY;


    }

    /**
     * The foreground check runs as an AsyncTask, so the process list is read off the main thread.
     * The result reaches onPostExecute or get().
     */
    static class AppForegroundTask extends AsyncTask<Context, Void, Boolean> {

        /**
         * The app counts as foreground only when one of its running processes has
         * IMPORTANCE_FOREGROUND and a process name equal to the package name. A process with
         * another name, such as a separate ":remote" process, does not count.
         */
        private boolean isAppInForeground(Context appContext) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses =
                    ((ActivityManager) appContext.getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses();

            // getRunningAppProcesses can return null, and that is treated as not in foreground.
            if (appProcesses == null) {
                return false;
            }
            String packageName = appContext.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance ==
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.processName.equals(packageName)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        protected Boolean doInBackground(Context... contexts) {
            return checkAppInForeground(contexts);
        }

        protected Boolean checkAppInForeground(Context... contexts) {

            // This reads contexts[0], so the task must be executed with at least one Context. An
            // empty argument list throws ArrayIndexOutOfBoundsException. The application context
            // is used to avoid holding an Activity or Service.
            Context appContext = contexts[0].getApplicationContext();
            return isAppInForeground(appContext);
        }
    }

}
