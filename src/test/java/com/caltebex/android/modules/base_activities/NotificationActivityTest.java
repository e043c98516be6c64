package com.caltebex.android.modules.base_activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitNextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Base64;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.firebase.GmmFirebaseMessagingService;
import com.caltebex.android.modules.authentication.GMMDomainSetUpActivity;
import com.caltebex.android.modules.broadcast.activities.GMMBroadcastChatWindow;
import com.caltebex.android.modules.internal_user.activities.HomePageActivity;
import com.caltebex.android.modules.internal_user.activities.OneToOneChatActivity;
import com.caltebex.android.modules.request_creation.activities.RequestCreationSteps;
import com.caltebex.android.modules.review_requests.activities.ChatMainWindowForSupervisors;
import com.caltebex.android.modules.review_requests.activities.ReviewSteps;
import com.caltebex.android.modules.schedule_request.activities.ScheduleRequestListingActivity;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import app.provider.DbUris;
import backend.ChatSocketServer;
import testsupport.Backend;
import android.view.View;
import android.widget.TextView;
import com.google.gson.JsonParser;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

/**
 * The screen a tapped push notification opens: it routes a direct message to that user's chat, the
 * push of a request assigned to the user to the request's chat, a scheduled request's push to its
 * window (for its assignee; others of group 3 to the scheduled list), a new request's push to the
 * supervisor's request window (as closed, once the request is), a group's or a broadcast's message
 * to its chat and a recurring request's new occurrences to their list, and closes itself; without
 * a login it sends the user to domain set-up instead.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
    }

    private Intent push(JSONObject data) {
        Intent intent = new Intent(app, NotificationActivity.class);
        intent.setAction("chat");
        intent.putExtra("pushdatachat", data.toString());
        return intent;
    }

    @Test
    public void directMessageOpensTheSendersChat() throws Exception {
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        JSONObject data = new JSONObject()
                .put("eventname", "userToUser")
                .put("userid", "2002")
                .put("firstname", "Bob")
                .put("lastname", "Stone");

        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, push(data)).setup().get();

        Intent next = awaitNextActivity(screen);
        assertEquals(OneToOneChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2002", next.getStringExtra("butler_user_id"));
        assertEquals("Bob Stone", next.getStringExtra("butler_user_name"));
        assertTrue(screen.isFinishing());
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The push arrives, and its notification (the newest) is tapped: the intent it opens. */
    private Intent tapped(JSONObject event) {
        GmmFirebaseMessagingService service = Robolectric.setupService(GmmFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int shown = shadowOf(manager).getAllNotifications().size();
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", event.toString())));
        AuthSteps.idleUntil(() -> shadowOf(manager).getAllNotifications().size() > shown);
        Intent[] tapped = shadowOf(shadowOf(manager).getAllNotifications().get(shown).contentIntent).getSavedIntents();
        return tapped[tapped.length - 1];
    }

    @Test
    public void anAssignedRequestsPushOpensItsChatFromTheNotification() throws Exception {
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        JsonObject request = ReviewSteps.request(backend.server(), "601", "Leaking tap");
        request.addProperty("assignedUserId", AppPreferences2.getInstance(app).getUserId());
        JSONObject event = new JSONObject()
                .put("eventname", "requestAssign")
                .put("requestid", "601")
                .put("messageid", "m601")
                .put("message", encode("Leaking tap"));

        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, tapped(event)).setup().get();

        Intent next = awaitNextActivity(screen);
        assertEquals(OneToOneChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("601", next.getStringExtra("request_id"));
        assertEquals("chat-601", next.getStringExtra("chat_id"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aScheduledRequestsPushOpensItsWindowForItsAssigneeAndTheListingForOthers() throws Exception {
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        JsonObject mine = new JsonObject();
        mine.addProperty("requestId", "5101");
        mine.addProperty("internalChatId", "s5101");
        mine.addProperty("categoryId", "11");
        mine.addProperty("category", "Maintenance");
        mine.addProperty("serviceAreaId", "31");
        mine.addProperty("serviceArea", "Lobby");
        mine.addProperty("companyLocationId", "1");
        mine.addProperty("assignedUserId", AppPreferences2.getInstance(app).getUserId());
        backend.server().store().add("scheduledRequests", mine);
        JsonObject others = mine.deepCopy();
        others.addProperty("requestId", "5102");
        others.addProperty("assignedUserId", "2001");
        backend.server().store().add("scheduledRequests", others);

        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, tapped(new JSONObject()
                .put("eventname", "agentToButler").put("isScheduled", true).put("requestid", "5101")
                .put("messageid", "m5101").put("message", encode("Lamp check")))).setup().get();
        Intent next = awaitNextActivity(screen);
        assertEquals(ChatMainWindowForSupervisors.class.getName(), next.getComponent().getClassName());
        assertEquals("5101", next.getStringExtra("request_id"));
        assertEquals("s5101", next.getStringExtra("chat_id"));

        // a user of group 3 opens only the scheduled requests assigned to them
        screen = Robolectric.buildActivity(NotificationActivity.class, tapped(new JSONObject()
                .put("eventname", "agentToButler").put("isScheduled", true).put("requestid", "5102")
                .put("messageid", "m5102").put("message", encode("Lamp check")))).setup().get();
        assertEquals(ScheduleRequestListingActivity.class.getName(), awaitNextActivity(screen).getComponent().getClassName());
    }

    @Test
    public void aNewRequestsPushOpensItInTheSupervisorsWindow() throws Exception {
        RequestCreationSteps.seedServer(backend.server(), "bob");
        AuthSteps.logIn("bob", AuthSteps.PASSWORD);
        ReviewSteps.request(backend.server(), "602", "Broken lamp").addProperty("serviceStandardId", "41");
        JSONObject event = new JSONObject()
                .put("eventname", "newRequestNotification")
                .put("requestid", "602")
                .put("categoryid", "11")
                .put("chatid", "chat-602")
                .put("messageid", "m602")
                .put("message", encode("Broken lamp"));

        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, tapped(event)).setup().get();

        Intent next = awaitNextActivity(screen);
        assertEquals(ChatMainWindowForSupervisors.class.getName(), next.getComponent().getClassName());
        assertEquals("602", next.getStringExtra("request_id"));
        assertEquals("Room 101", next.getStringExtra("service_area_name"));
        assertFalse(next.hasExtra("sup_from_all_requests"));
        // the request of one of the supervisor's categories is kept with its standard's time
        try (Cursor kept = app.getContentResolver().query(DbUris.REQUESTS, null, "request_id=?", new String[]{"602"}, null)) {
            assertTrue(kept.moveToFirst());
            assertEquals("Broken lamp", kept.getString(kept.getColumnIndexOrThrow("title")));
            assertEquals(30, kept.getInt(kept.getColumnIndexOrThrow("service_time")));
        }
    }

    @Test
    public void aStaffMessageInARequestsChatIsNotifiedToTheSupervisorAndOpensTheRequestOfAnotherCategory() throws Exception {
        RequestCreationSteps.seedServer(backend.server(), "bob");
        AuthSteps.logIn("bob", AuthSteps.PASSWORD);
        // of a category that isn't the supervisor's
        JsonObject request = ReviewSteps.request(backend.server(), "604", "Broken lamp");
        request.addProperty("serviceStandardId", "41");
        request.addProperty("categoryId", "19");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(HomePageActivity.class, new Intent(app, HomePageActivity.class)).setup();
        ChatSocketServer chat = ChatSocketServer.of(backend.server());
        AuthSteps.idleUntil(() -> AppPreferences2.getInstance(app).isAppOpenStatus());
        ServiceController<GMMChatService> service = Robolectric.buildService(GMMChatService.class).create().startCommand(0, 1);
        String me = AppPreferences2.getInstance(app).getUserId();
        AuthSteps.idleUntil(() -> chat.isLoggedIn(me));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int shown = shadowOf(manager).getAllNotifications().size();

        JsonObject message = new JsonObject();
        message.addProperty("eventname", "requestChatToSupervisor");
        message.addProperty("requestid", "604");
        message.addProperty("chatid", "chat-604");
        message.addProperty("categoryid", "11");
        message.addProperty("messageid", "m604");
        message.addProperty("userid", "2002");
        message.addProperty("targetuserid", me);
        message.addProperty("firstname", "Ann");
        message.addProperty("lastname", "Lee");
        message.addProperty("chatmediatype", "Text");
        message.addProperty("message", encode("The bulb is out"));
        assertTrue(chat.sendTo(me, "requestChatToSupervisor", message));

        AuthSteps.idleUntil(() -> shadowOf(manager).getAllNotifications().size() > shown);
        Notification notification = shadowOf(manager).getAllNotifications().get(shown);
        assertEquals("Ann Lee : The bulb is out", shadowOf(notification).getContentText().toString());
        Intent[] tapped = shadowOf(notification.contentIntent).getSavedIntents();
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, tapped[tapped.length - 1]).setup().get();
        Intent next = awaitNextActivity(screen);
        assertEquals(ChatMainWindowForSupervisors.class.getName(), next.getComponent().getClassName());
        assertEquals("604", next.getStringExtra("request_id"));
        assertTrue(next.getBooleanExtra("sup_from_all_requests", false));
        service.destroy();
    }

    @Test
    public void aClosedRequestsPushOpensItAsClosed() throws Exception {
        RequestCreationSteps.seedServer(backend.server(), "bob");
        AuthSteps.logIn("bob", AuthSteps.PASSWORD);
        ReviewSteps.closedRequest(backend.server(), "603", "Broken lamp", "Room 101");
        JSONObject event = new JSONObject()
                .put("eventname", "newRequestNotification")
                .put("requestid", "603")
                .put("categoryid", "11")
                .put("chatid", "chat-603")
                .put("messageid", "m603")
                .put("message", encode("Broken lamp"));

        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, tapped(event)).setup().get();

        Intent next = awaitNextActivity(screen);
        assertEquals(ChatMainWindowForSupervisors.class.getName(), next.getComponent().getClassName());
        assertEquals("603", next.getStringExtra("request_id"));
        assertEquals("1", next.getStringExtra("chat_location_id"));
        try (Cursor kept = app.getContentResolver().query(DbUris.REQUESTS, null, "request_id=?", new String[]{"603"}, null)) {
            assertTrue(kept.moveToFirst());
            assertEquals("Closed", kept.getString(kept.getColumnIndexOrThrow("request_open_close")));
        }
        // its window says so in place of the input
        ChatMainWindowForSupervisors chat = Robolectric.buildActivity(ChatMainWindowForSupervisors.class, next).setup().get();
        TextView closed = chat.findViewById(R.id.tv_no_chat);
        AuthSteps.idleUntil(() -> app.getString(R.string.request_already_closed).contentEquals(closed.getText()));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.no_chat_allowed).getVisibility());
    }

    @Test
    public void groupBroadcastAndBatchPushesOpenTheirOwnScreens() throws Exception {
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        JSONObject group = new JSONObject()
                .put("eventname", "userToGroup")
                .put("userid", "2001").put("firstname", "Ann").put("lastname", "Lee")
                .put("targetchatgroup", "Front desk").put("targetchatgroupid", "77").put("targetchatgrouptype", "GROUP")
                .put("chatid", "0077").put("chattype", "GROUP").put("chatmediatype", "Text")
                .put("messageid", "m777")
                .put("message", encode("Lobby is busy"));
        // the server that pushed it holds it in the group's history, which the chat loads too
        JsonObject delivered = JsonParser.parseString(group.toString()).getAsJsonObject();
        delivered.addProperty("chatdate", LocalDateTime.now(ZoneOffset.UTC).withNano(0).toString().replace('T', ' '));
        backend.server().store().add("chat_messages", delivered);
        Intent next = awaitNextActivity(Robolectric.buildActivity(NotificationActivity.class, tapped(group)).setup().get());
        assertEquals(OneToOneChatActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(OneToOneChatActivity.class, next).setup();
        AuthSteps.idleUntil(() -> OneToOneChatActivity.chatItems.stream().anyMatch(item -> "m777".equals(((ChatItem) item).getMessageId())));

        JSONObject broadcast = new JSONObject()
                .put("eventname", "broadcastToGroup")
                .put("userid", "2001").put("firstname", "Ann").put("lastname", "Lee")
                .put("targetchatgroup", "All staff").put("targetchatgroupid", "78").put("targetchatgrouptype", "BROADCAST")
                .put("chatid", "b78").put("chatmediatype", "Text").put("timestamp", System.currentTimeMillis())
                .put("messageid", "m778")
                .put("message", encode("Fire drill at 3"));
        next = awaitNextActivity(Robolectric.buildActivity(NotificationActivity.class, tapped(broadcast)).setup().get());
        assertEquals(GMMBroadcastChatWindow.class.getName(), next.getComponent().getClassName());
        GMMBroadcastChatWindow broadcasts = Robolectric.buildActivity(GMMBroadcastChatWindow.class, next).setup().get();
        AuthSteps.idleUntil(() -> ReviewSteps.rows(broadcasts.findViewById(R.id.lv_chat)).contains("Fire drill at 3"));

        // a recurring request's new occurrences open the list of that request's occurrences
        JSONObject batch = new JSONObject()
                .put("eventname", "newBatchNotification")
                .put("uniquekey", "k1")
                .put("messageid", "m779")
                .put("message", encode("New occurrences"));
        next = awaitNextActivity(Robolectric.buildActivity(NotificationActivity.class, tapped(batch)).setup().get());
        assertEquals(ScheduleRequestListingActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(ScheduleRequestListingActivity.class, next).setup();
        // (besides the whole list, which it fetches too)
        AuthSteps.idleUntil(() -> backend.server().calls().stream().anyMatch(call -> call.method.equals("GET")
                && call.path.equals("/api/v2/scheduled-requests") && "k1".equals(call.query("uniqueKey"))));
    }

    @Test
    public void aPushWithoutItsRequestIdClosesTheScreen() throws Exception {
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        JSONObject data = new JSONObject().put("eventname", "requestAssign");

        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, push(data)).setup().get();

        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutLoginThePushLeadsToDomainSetUp() throws Exception {
        JSONObject data = new JSONObject().put("eventname", "userToUser").put("userid", "2002");

        // it finishes in onCreate, so (as on a device) it is never started or resumed
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, push(data)).create().get();

        Intent next = awaitNextActivity(screen);
        assertEquals(GMMDomainSetUpActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSupervisorsPushWithoutARequestIdLooksNothingUp() throws Exception {
        RequestCreationSteps.seedServer(backend.server(), "bob");
        AuthSteps.logIn("bob", AuthSteps.PASSWORD);
        JSONObject scheduled = new JSONObject()
                .put("eventname", "requestChatToSupervisor").put("isScheduled", true).put("requestid", "");
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, push(scheduled)).setup().get();
        assertEquals(ScheduleRequestListingActivity.class.getName(), awaitNextActivity(screen).getComponent().getClassName());

        JSONObject request = new JSONObject().put("eventname", "requestChatToSupervisor").put("requestid", "");
        NotificationActivity closed = Robolectric.buildActivity(NotificationActivity.class, push(request)).setup().get();
        assertTrue(closed.isFinishing());

        AuthSteps.settle(1500);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(shadowOf(closed).getNextStartedActivity());
        assertFalse(backend.server().calls().stream().anyMatch(call -> call.path.endsWith("/scheduled-requests/")
                || call.path.endsWith("/service-requests/")));
    }
}
