package com.elrevio.messageboxcore.backgroundprocesses;

import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static com.caltebex.android.modules.authentication.AuthSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.internal_user.activities.HomeSteps;
import com.caltebex.android.modules.internal_user.activities.OpenRequestActivity;
import com.caltebex.android.modules.review_requests.activities.ReviewSteps;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.elrevio.messageboxcore.preferences.NotificationPreferences;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import app.provider.DbUris;
import backend.ChatSocketServer;
import testsupport.Backend;

/**
 * The chat service as the app starts it after login: it connects to the chat server stand-in with
 * the polling transport, logs in there, stores the messages, request updates and changes of the
 * hotel's set-up (areas, categories, standards) the server hands it and sends the messages the
 * screens give it.
 */
@RunWith(RobolectricTestRunner.class)
public class GMMChatServiceTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;
    private ServiceController<GMMChatService> service;
    private ChatSocketServer chat;
    private String userId;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        ReviewSteps.seedCategories(backend.server());
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        userId = AppPreferences2.getInstance(app).getUserId();
        chat = ChatSocketServer.of(backend.server());
        // home, as the login opens it, marks the app open, and the service connects
        HomeSteps.openHome();
        service = Robolectric.buildService(GMMChatService.class).create().startCommand(0, 1);
        idleUntil(() -> chat.isLoggedIn(userId));
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    /** Logs the supervisor bob in instead and connects the service; returns his user id. */
    private String supervisorConnected() {
        service.destroy();
        AuthSteps.freshStart();
        AuthSteps.logIn("bob", AuthSteps.PASSWORD);
        String bob = AppPreferences2.getInstance(app).getUserId();
        HomeSteps.openHome();
        service = Robolectric.buildService(GMMChatService.class).create().startCommand(0, 1);
        idleUntil(() -> chat.isLoggedIn(bob));
        return bob;
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject messageFromBob(String messageId, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("userid", "bob-1");
        m.addProperty("username", "bob");
        m.addProperty("firstname", "Bob");
        m.addProperty("lastname", "Demo");
        m.addProperty("messageid", messageId);
        m.addProperty("chatid", "chat-bob-alice");
        m.addProperty("chatmediatype", "Text");
        m.addProperty("message", base64(text));
        m.addProperty("targetuserid", userId);
        m.addProperty("timestamp", 1700000000000L);
        return m;
    }

    private String storedText(String messageId) {
        try (Cursor c = app.getContentResolver().query(DbUris.CHAT_MESSAGES, null, "chat_msg_id=?",
                new String[]{messageId}, null)) {
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            return c.getString(c.getColumnIndexOrThrow("chat_msg"));
        }
    }

    @Test
    public void logsInToTheChatServerAfterConnecting() {
        // the server's sendLoginRequest is answered with the user's login event
        idleUntil(() -> !chat.received("clientLoginInternal").isEmpty()
                || !chat.received("clientLoginInternalEnterForeground").isEmpty());
        List<JsonObject> logins = chat.received("clientLoginInternal");
        if (logins.isEmpty()) {
            logins = chat.received("clientLoginInternalEnterForeground");
        }
        assertEquals(userId, logins.get(0).get("userid").getAsString());
        assertTrue(GMMChatService.connected);
    }

    @Test
    public void messagesFromOtherUsersAreStoredAndAcknowledged() {
        assertTrue(chat.sendTo(userId, "userToUser", messageFromBob("m-100", "Breakfast is ready")));
        assertTrue(chat.sendTo(userId, "userToUser", messageFromBob("m-101", "Room 12 is clean")));

        idleUntil(() -> storedText("m-100") != null && storedText("m-101") != null);
        assertEquals("Breakfast is ready", storedText("m-100"));
        assertEquals("Room 12 is clean", storedText("m-101"));
        // each message is acknowledged to the server as received
        idleUntil(() -> chat.received("userToUserReceived").size() >= 2);
        assertEquals("m-100", chat.received("userToUserReceived").get(0).get("messageId").getAsString());
        // and shown on the private chat's notification channel
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        idleUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals("Bob Demo", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(NotificationPreferences.getInstance(app).getPrivateChatId(), shown.get(0).getChannelId());
    }

    @Test
    public void aBatchNotificationIsShownUnderItsSubjectAndAcknowledged() {
        JsonObject batch = event("b-1", "userid", "bob-1");
        batch.addProperty("subject", "Fire drill");
        batch.addProperty("message", base64("Assemble in the lobby at 10"));
        chat.sendTo(userId, "newBatchNotification", batch);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        idleUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Fire drill", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Assemble in the lobby at 10", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        idleUntil(() -> chat.received("userToUserReceived").stream()
                .anyMatch(r -> "b-1".equals(r.get("messageId").getAsString())));
    }

    @Test
    public void messagesFromTheScreensAreSentThroughTheQueue() throws Exception {
        org.json.JSONObject message = new org.json.JSONObject();
        message.put("messageid", "m-200");
        message.put("chatid", "chat-bob-alice");
        message.put("userid", userId);
        message.put("targetuserid", "bob-1");
        message.put("chatmediatype", "Text");
        message.put("message", base64("On my way"));

        Intent send = new Intent(app, GMMChatService.class);
        send.putExtra("eventname", "userToUser");
        send.putExtra("userToUser", message.toString());
        service.withIntent(send).startCommand(0, 2);

        idleUntil(() -> !chat.received("userToUser").isEmpty());
        JsonObject sent = chat.received("userToUser").get(0);
        assertEquals("m-200", sent.get("messageid").getAsString());
        assertEquals("bob-1", sent.get("targetuserid").getAsString());
        // the acknowledged event leaves the local queue
        idleUntil(() -> {
            try (Cursor c = app.getContentResolver().query(DbUris.PENDING_EVENTS_URI, null, "msg_id=?",
                    new String[]{"m-200"}, null)) {
                return c != null && c.getCount() == 0;
            }
        });
    }

    @Test
    public void aRequestsResetTimeAndItsCompletionByTheStaffAreStored() {
        // the request as the staff member's requests list downloads it
        ReviewSteps.request(backend.server(), "501", "Leaking tap");
        Robolectric.buildActivity(OpenRequestActivity.class, new Intent(app, OpenRequestActivity.class)).setup();
        idleUntil(() -> "4".equals(stored("501", "request_accepted")));

        // the server resets the request's standard time, and hears it arrived
        JsonObject reset = event("t-1", "requestid", "501");
        reset.addProperty("servicestandardtime", 45);
        assertTrue(chat.sendTo(userId, "resetRequestNotification", reset));
        idleUntil(() -> "45".equals(stored("501", "request_serice_std_time")));
        // (the receipt goes through the service's own command)
        Intent[] receipt = new Intent[1];
        idleUntil(() -> (receipt[0] = shadowOf(app).getNextStartedService()) != null
                && "agentToButlerReceived".equals(receipt[0].getStringExtra("eventname")));
        service.withIntent(receipt[0]).startCommand(0, 3);
        idleUntil(() -> !chat.received("agentToButlerReceived").isEmpty());

        JsonObject completed = new JsonObject();
        completed.addProperty("requestid", "501");
        completed.addProperty("messageid", "c-1");
        completed.addProperty("message", base64("Tap fixed"));
        assertTrue(chat.sendTo(userId, "serviceRequestCompletedByAgent", completed));

        idleUntil(() -> "2".equals(stored("501", "request_accepted")));
        assertEquals("Tap fixed", stored("501", "description"));
        // and the server hears it arrived
        idleUntil(() -> chat.received("userToUserReceived").stream()
                .anyMatch(r -> "c-1".equals(r.get("messageId").getAsString())));
    }

    @Test
    public void aRequestAColleagueAcceptedClosedOrTheServerRemovedLeavesTheUsersList() {
        ReviewSteps.request(backend.server(), "501", "Leaking tap");
        ReviewSteps.request(backend.server(), "502", "Broken lamp");
        ReviewSteps.request(backend.server(), "503", "No hot water");
        Robolectric.buildActivity(OpenRequestActivity.class, new Intent(app, OpenRequestActivity.class)).setup();
        idleUntil(() -> "4".equals(stored("501", "request_accepted")) && "4".equals(stored("502", "request_accepted"))
                && "4".equals(stored("503", "request_accepted")));

        JsonObject accepted = new JsonObject();
        accepted.addProperty("requestid", "501");
        accepted.addProperty("accepteduserid", 7002);
        accepted.addProperty("messageid", "a-1");
        accepted.addProperty("userid", "bob-1");
        assertTrue(chat.sendTo(userId, "serviceRequestAccepted", accepted));

        idleUntil(() -> stored("501", "request_accepted") == null);
        idleUntil(() -> chat.received("userToUserReceived").stream()
                .anyMatch(r -> "a-1".equals(r.get("messageId").getAsString())));

        chat.sendTo(userId, "serviceRequestClosed", event("c-2", "requestid", "502"));
        idleUntil(() -> stored("502", "request_accepted") == null);
        // and one the server takes back from the user's requests
        chat.sendTo(userId, "removeRequestNotification", event("r-3", "requestid", "503"));
        idleUntil(() -> stored("503", "request_accepted") == null);
        settle(500);
    }

    @Test
    public void theHotelsSetUpChangesTheServerPushesAreStoredRenamedAndRemoved() {
        JsonArray hotel = new JsonArray();
        hotel.add("1");
        JsonObject area = event("e-1", "serviceareaid", "4444");
        area.addProperty("serviceareaname", "Pool bar");
        area.addProperty("locationid", 1);
        JsonObject category = event("e-2", "categoryid", "777");
        category.addProperty("categoryname", "Spa");
        category.add("locations", hotel);
        JsonObject standard = event("e-3", "servicestandardid", "888");
        standard.addProperty("servicestandard", "Massage");
        standard.addProperty("servicecategoryid", "777");
        standard.add("locations", hotel);
        chat.sendTo(userId, "newServiceArea", area);
        chat.sendTo(userId, "newServiceCategory", category);
        chat.sendTo(userId, "newServiceStandard", standard);
        idleUntil(() -> count(DbUris.SERVICE_AREAS, "area_id=?", "4444") == 1
                && count(DbUris.SERVICE_CATEGORIES, "categoryid=?", "777") == 1
                && count(DbUris.SERVICE_STANDARDS, "id=?", "888") == 1);

        // a room, as its own event names it
        JsonObject room = event("e-5", "id", "4445");
        for (String key : new String[]{"company_id", "level", "root", "level1", "level2", "level3", "level4", "parent",
                "create_date", "updated_date", "update_by_user"}) {
            room.addProperty(key, "0");
        }
        room.addProperty("location_id", "1");
        room.addProperty("name", "Room 612");
        chat.sendTo(userId, "newServiceRoom", room);
        idleUntil(() -> count(DbUris.SERVICE_AREAS, "area_name=?", "Room 612") == 1);

        // renamed in place
        room.addProperty("name", "Suite 612");
        chat.sendTo(userId, "editServiceRoom", room);
        area.addProperty("serviceareaname", "Pool deck");
        category.addProperty("categoryname", "Wellness");
        standard.addProperty("servicestandard", "Long massage");
        chat.sendTo(userId, "editServiceArea", area);
        chat.sendTo(userId, "editServiceCategory", category);
        chat.sendTo(userId, "editServiceStandard", standard);
        idleUntil(() -> count(DbUris.SERVICE_AREAS, "area_name=?", "Pool deck") == 1
                && count(DbUris.SERVICE_AREAS, "area_name=?", "Suite 612") == 1
                && count(DbUris.SERVICE_CATEGORIES, "categoryname=?", "Wellness") == 1
                && count(DbUris.SERVICE_STANDARDS, "desc=?", "Long massage") == 1);
        assertEquals(1, count(DbUris.SERVICE_AREAS, "area_id=?", "4444"));
        assertEquals(1, count(DbUris.SERVICE_AREAS, "area_id=?", "4445"));
        assertEquals(1, count(DbUris.SERVICE_STANDARDS, "id=?", "888"));

        // and taken away again
        chat.sendTo(userId, "deleteServiceStandard", standard);
        chat.sendTo(userId, "deleteServiceCategory", category);
        chat.sendTo(userId, "deleteServiceRoom", event("e-4", "id", "4444"));
        idleUntil(() -> count(DbUris.SERVICE_AREAS, "area_id=?", "4444") == 0
                && count(DbUris.SERVICE_CATEGORIES, "categoryid=?", "777") == 0
                && count(DbUris.SERVICE_STANDARDS, "id=?", "888") == 0);
    }

    @Test
    public void aColleagueWhoJoinsIsAddedToTheContactsAndOneWhoLeavesIsRemoved() {
        JsonObject carl = event("x-1", "userid", "7009");
        carl.addProperty("companyid", AppPreferences2.getInstance(app).getCompanyId());
        carl.addProperty("username", "carl");
        carl.addProperty("firstname", "Carl");
        carl.addProperty("lastname", "Moss");
        chat.sendTo(userId, "newInternalUser", carl);
        idleUntil(() -> count(DbUris.CONTACTS, "contatcs_id=?", "7009") == 1);

        carl.addProperty("targetuserid", "7009");
        chat.sendTo(userId, "userDeleted", carl);
        idleUntil(() -> count(DbUris.CONTACTS, "contatcs_id=?", "7009") == 0);
    }

    @Test
    public void aNewRequestPushedToASupervisorIsKeptWithTheirRequests() {
        // the supervisor's app, connected
        String bob = supervisorConnected();

        JsonObject pushed = event("n-1", "requestid", "702");
        pushed.addProperty("subject", "Broken lamp");
        pushed.addProperty("status", "Open");
        pushed.addProperty("categoryid", "11");
        pushed.addProperty("chatid", "chat-702");
        pushed.addProperty("companyid", AppPreferences2.getInstance(app).getCompanyId());
        pushed.addProperty("companylocationid", "1");
        pushed.addProperty("createddate", "2026-12-15 08:00:00");
        pushed.addProperty("servicestandardtime", "30");
        chat.sendTo(bob, "newRequestNotification", pushed);

        idleUntil(() -> count(DbUris.REQUESTS, "request_id=?", "702") == 1);
        // and not with the scheduled requests
        assertEquals(0, count(DbUris.scheduledRequestUri, "request_id=?", "702"));
    }

    @Test
    public void aNewRequestPushedWithoutACreatedDateIsStillKept() {
        String bob = supervisorConnected();

        JsonObject pushed = event("n-2", "requestid", "703");
        pushed.addProperty("subject", "Extra towels");
        pushed.addProperty("status", "Open");
        pushed.addProperty("chatid", "chat-703");
        pushed.addProperty("companyid", AppPreferences2.getInstance(app).getCompanyId());
        pushed.addProperty("companylocationid", "1");
        pushed.addProperty("servicestandardtime", "30");
        chat.sendTo(bob, "newRequestNotification", pushed);

        idleUntil(() -> count(DbUris.REQUESTS, "request_id=?", "703") == 1);
    }

    @Test
    public void aScheduledRequestTheServerSendsIsKeptUntilItRemovesIt() {
        // a company that schedules requests
        service.destroy();
        backend.server().store().find("companies", "companyId", "1").addProperty("deferredRequestStatus", true);
        AuthSteps.freshStart();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        HomeSteps.openHome();
        service = Robolectric.buildService(GMMChatService.class).create().startCommand(0, 1);
        idleUntil(() -> chat.isLoggedIn(userId));

        JsonObject scheduled = event("s-1", "requestid", "9001");
        scheduled.addProperty("subject", "Turn-down");
        scheduled.addProperty("companylocationid", "1");
        scheduled.addProperty("status", "Open");
        chat.sendTo(userId, "notifyDeferredRequest", scheduled);
        idleUntil(() -> count(DbUris.scheduledRequestUri, "request_id=?", "9001") == 1);

        chat.sendTo(userId, "removeScheduledRequest", event("s-2", "requestid", "9001"));
        idleUntil(() -> count(DbUris.scheduledRequestUri, "request_id=?", "9001") == 0);
    }

    @Test
    public void aGroupTheUserIsAddedToIsKeptWithTheirGroups() {
        JsonObject group = event("g-1", "targetchatgroupid", "88");
        group.addProperty("groupname", "Night shift");
        group.addProperty("userscount", 0);
        group.addProperty("groupadmin", "7009");
        chat.sendTo(userId, "addedToChatGroup", group);

        idleUntil(() -> count(DbUris.MY_GROUPS, "my_groups_id=?", "88") == 1);
        idleUntil(() -> chat.received("userToUserReceived").stream()
                .anyMatch(r -> "g-1".equals(r.get("messageId").getAsString())));
    }

    @Test
    public void aGroupTheServerDeletesLeavesTheUsersGroups() {
        JsonObject group = event("g-2", "targetchatgroupid", "89");
        group.addProperty("groupname", "Day shift");
        group.addProperty("userscount", 0);
        group.addProperty("groupadmin", "7009");
        chat.sendTo(userId, "addedToChatGroup", group);
        idleUntil(() -> count(DbUris.MY_GROUPS, "my_groups_id=?", "89") == 1);

        JsonObject deleted = event("g-3", "targetchatgroupid", "89");
        deleted.addProperty("targetchatgroup", "Day shift");
        deleted.addProperty("userid", "7009");
        chat.sendTo(userId, "chatGroupDeleted", deleted);

        idleUntil(() -> count(DbUris.MY_GROUPS, "my_groups_id=?", "89") == 0);
    }

    @Test
    public void aLoginOnAnotherDeviceEndsTheSessionOfTheAppInTheBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        chat.sendTo(userId, "newLogin", event("l-1", "uniqueid", "another-device"));

        idleUntil(() -> !AppPreferences2.getInstance(app).isLoginStatus());
    }

    @Test
    public void anExpiredDeviceTokenIsSentAgain() {
        chat.sendTo(userId, "deviceTokenExpired", event("x-4", "userid", userId));

        idleUntil(() -> !chat.received("updateDeviceToken").isEmpty());
        JsonObject sent = chat.received("updateDeviceToken").get(0);
        assertEquals(userId, sent.get("userid").getAsString());
        assertEquals("Android", sent.get("platform").getAsString());
        assertFalse(sent.get("devicetoken").getAsString().isEmpty());
    }

    private static JsonObject event(String messageId, String idKey, String id) {
        JsonObject event = new JsonObject();
        event.addProperty("messageid", messageId);
        event.addProperty(idKey, id);
        return event;
    }

    private int count(android.net.Uri uri, String where, String arg) {
        try (Cursor c = app.getContentResolver().query(uri, null, where, new String[]{arg}, null)) {
            return c == null ? -1 : c.getCount();
        }
    }

    private String stored(String requestId, String column) {
        try (Cursor c = app.getContentResolver().query(DbUris.MANAGE_REQUESTS, null, "request_id=?",
                new String[]{requestId}, null)) {
            return c != null && c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(column)) : null;
        }
    }

    @Test
    public void aMessageWithoutItsIdIsNeitherStoredNorAcknowledged() {
        JsonObject broken = messageFromBob("m-300", "lost");
        broken.remove("messageid");
        assertTrue(chat.sendTo(userId, "userToUser", broken));

        settle(1500);
        assertTrue(chat.received("userToUserReceived").isEmpty());
        try (Cursor c = app.getContentResolver().query(DbUris.CHAT_MESSAGES, null, "chat_id=?",
                new String[]{"chat-bob-alice"}, null)) {
            assertFalse(c != null && c.getCount() > 0);
        }
    }
}
