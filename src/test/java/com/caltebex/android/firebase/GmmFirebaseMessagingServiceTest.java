package com.caltebex.android.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.util.Base64;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.internal_user.activities.HomeSteps;
import com.caltebex.android.modules.settings.SettingsActivity;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.elrevio.messageboxcore.preferences.SecurePreferences;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.json.JSONArray;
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
import java.util.List;
import java.util.function.BooleanSupplier;

import app.provider.DbUris;
import backend.ChatSocketServer;
import testsupport.Backend;

/**
 * Push: a message that arrives through Firebase becomes the app's notification, and a new token
 * goes to the server, marked as new, with the next chat login.
 */
@RunWith(RobolectricTestRunner.class)
public class GmmFirebaseMessagingServiceTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void receivedMessageIsShownAsNotification() throws Exception {
        // the login turns the notification alerts on
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        JSONObject event = new JSONObject()
                .put("eventname", "taskClosed")
                .put("targetchatgroup", "front desk")
                .put("message", Base64.encodeToString("Room 204 is done".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));

        GmmFirebaseMessagingService service = Robolectric.setupService(GmmFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", event.toString())));

        await(() -> !notifications().isEmpty());
        Notification shown = notifications().get(0);
        assertEquals("Front Desk", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Room 204 is done", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aPushWhoseDataHoldsACommaIsShown() throws Exception {
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        JSONObject event = new JSONObject()
                .put("eventname", "taskClosed")
                .put("targetchatgroup", "front desk")
                .put("message", Base64.encodeToString("Room 204 is done".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        java.util.Map<String, String> data = new java.util.LinkedHashMap<>();
        data.put("message", event.toString());
        data.put("title", "Room 204, front desk");

        GmmFirebaseMessagingService service = Robolectric.setupService(GmmFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(data));

        await(() -> !notifications().isEmpty());
        assertEquals("Room 204 is done", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aPushThatAddsTheUserToAGroupKeepsTheGroupWithItsMembersSilently() throws Exception {
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        // home downloads the colleagues the group's members are found among
        HomeSteps.openHome();
        String bob = backend.server().store().find("users", "username", "bob").get("userId").getAsString();
        await(() -> {
            try (Cursor c = app.getContentResolver().query(DbUris.CONTACTS_URI, null, "contatcs_id=?", new String[]{bob}, null)) {
                return c != null && c.getCount() == 1;
            }
        });
        JSONObject event = new JSONObject()
                .put("eventname", "addedToChatGroup")
                .put("messageid", "g-1")
                .put("targetchatgroupid", 77)
                .put("groupname", "Night shift")
                .put("groupadmin", bob)
                .put("userscount", 1)
                .put("groupuser", new JSONArray().put(new JSONObject().put("0", bob)))
                .put("message", Base64.encodeToString("Added".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));

        GmmFirebaseMessagingService service = Robolectric.setupService(GmmFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", event.toString())));

        await(() -> {
            try (Cursor c = app.getContentResolver().query(DbUris.MY_GROUPS_URI, null,
                    "my_groups_id=? AND my_groups_member_id=? AND my_groups_name=?", new String[]{"77", bob, "Night shift"}, null)) {
                return c != null && c.getCount() == 1;
            }
        });
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void loggedOutUserGetsNoNotification() throws Exception {
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).setup().get();
        AuthSteps.click(settings, R.id.rightFrame);
        AuthSteps.awaitNextActivity(settings);
        JSONObject event = new JSONObject()
                .put("eventname", "taskClosed")
                .put("targetchatgroup", "front desk")
                .put("message", Base64.encodeToString("Room 204 is done".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));

        GmmFirebaseMessagingService service = Robolectric.setupService(GmmFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", event.toString())));

        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void newTokenGoesToTheServerWithTheNextChatLogin() throws Exception {
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        GmmFirebaseMessagingService service = Robolectric.setupService(GmmFirebaseMessagingService.class);
        service.onNewToken("token-1");
        await(() -> AppPreferences2.getInstance(app).isFcmNewTokenFlag());
        assertEquals("token-1", SecurePreferences.getInstance(app).getFcmToken());

        // home marks the app open; the chat login tells the server the token and that it is a new one
        HomeSteps.openHome();
        ServiceController<GMMChatService> chatService = Robolectric.buildService(GMMChatService.class).create().startCommand(0, 1);
        ChatSocketServer chat = ChatSocketServer.of(backend.server());
        AuthSteps.idleUntil(() -> !chat.received("clientLoginInternal").isEmpty()
                || !chat.received("clientLoginInternalEnterForeground").isEmpty());
        List<JsonObject> logins = chat.received("clientLoginInternal");
        if (logins.isEmpty()) {
            logins = chat.received("clientLoginInternalEnterForeground");
        }
        assertEquals("token-1", logins.get(0).get("devicetoken").getAsString());
        assertEquals("true", logins.get(0).get("newdevicetoken").getAsString());
        chatService.destroy();
    }
}
