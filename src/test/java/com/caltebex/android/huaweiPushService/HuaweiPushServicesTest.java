package com.caltebex.android.huaweiPushService;

import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.internal_user.activities.HomeSteps;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.elrevio.messageboxcore.preferences.SecurePreferences;
import com.google.gson.JsonObject;
import com.huawei.hms.push.RemoteMessage;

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
import java.util.List;

import app.provider.DbUris;
import backend.ChatSocketServer;
import testsupport.Backend;

/**
 * Push on Huawei devices: a message from HMS is stored and shown as the app's notification, and a
 * new HMS token is kept and goes to the server with the next chat login.
 */
@RunWith(RobolectricTestRunner.class)
public class HuaweiPushServicesTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String push(String messageId, String text) throws Exception {
        JSONObject event = new JSONObject()
                .put("eventname", "userToUser")
                .put("userid", "2002")
                .put("username", "bob")
                .put("firstname", "Bob")
                .put("lastname", "Stone")
                .put("messageid", messageId)
                .put("chatid", "002001002002")
                .put("chatmediatype", "Text")
                .put("message", Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        return new JSONObject().put("message", event).toString();
    }

    private String storedText(String messageId) {
        try (Cursor c = app.getContentResolver().query(DbUris.CHAT_MESSAGES, null, "chat_msg_id=?",
                new String[]{messageId}, null)) {
            return c != null && c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow("chat_msg")) : null;
        }
    }

    @Test
    public void receivedMessageIsStoredAndShown() throws Exception {
        // the login turns the notification alerts on
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        HuaweiPushServices service = Robolectric.setupService(HuaweiPushServices.class);

        // a payload without its "message" object is dropped
        service.onMessageReceived(new RemoteMessage("{\"eventname\":\"userToUser\"}"));
        assertTrue(notifications().isEmpty());

        service.onMessageReceived(new RemoteMessage(push("m-501", "Towels for room 12")));

        assertEquals("Towels for room 12", storedText("m-501"));
        try (Cursor c = app.getContentResolver().query(DbUris.butlerInboxUri, null, "chat_id=?",
                new String[]{"002001002002"}, null)) {
            assertTrue(c != null && c.moveToFirst());
            assertEquals("Towels for room 12", c.getString(c.getColumnIndexOrThrow("chat_content")));
        }
        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        assertEquals("Bob Stone", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Towels for room 12", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void newTokenGoesToTheServerWithTheNextChatLogin() {
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        String userId = AppPreferences2.getInstance(app).getUserId();
        HuaweiPushServices service = Robolectric.setupService(HuaweiPushServices.class);

        // on a device that logged in with Firebase, an HMS token is not kept
        String firebaseToken = SecurePreferences.getInstance(app).getFcmToken();
        service.onNewToken("hms-token-1");
        assertEquals(firebaseToken, SecurePreferences.getInstance(app).getFcmToken());

        // nothing in the app logs in with HMS: the platform is set as such a login would set it
        AppPreferences2.getInstance(app).setPushPlatform("Android-HMS");
        service.onNewToken("hms-token-2");

        // home marks the app open, and the chat service logs in
        HomeSteps.openHome();
        ServiceController<GMMChatService> chatService = Robolectric.buildService(GMMChatService.class).create().startCommand(0, 1);
        ChatSocketServer chat = ChatSocketServer.of(backend.server());
        idleUntil(() -> !chat.received("clientLoginInternal").isEmpty()
                || !chat.received("clientLoginInternalEnterForeground").isEmpty());
        List<JsonObject> logins = chat.received("clientLoginInternal");
        if (logins.isEmpty()) {
            logins = chat.received("clientLoginInternalEnterForeground");
        }
        assertEquals(userId, logins.get(0).get("userid").getAsString());
        assertEquals("hms-token-2", logins.get(0).get("devicetoken").getAsString());
        chatService.destroy();
    }
}
