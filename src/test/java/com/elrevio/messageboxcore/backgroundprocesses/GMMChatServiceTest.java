package com.elrevio.messageboxcore.backgroundprocesses;

import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static com.caltebex.android.modules.authentication.AuthSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.caltebex.android.modules.authentication.AuthSteps;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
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
import java.util.List;

import app.provider.DbUris;
import backend.ChatSocketServer;
import testsupport.Backend;

/**
 * The chat service as the app starts it after login: it connects to the chat server stand-in with
 * the polling transport, logs in there, stores the messages the server hands it and sends the
 * messages the screens give it.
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
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        userId = AppPreferences2.getInstance(app).getUserId();
        chat = ChatSocketServer.of(backend.server());
        AppPreferences2.getInstance(app).setAppOpenStatus(true);
        service = Robolectric.buildService(GMMChatService.class).create().startCommand(0, 1);
        idleUntil(() -> chat.isConnected(userId));
    }

    @After
    public void tearDown() {
        service.destroy();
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
    public void readReceiptsMarkTheChatsMessagesAsSeen() {
        for (String id : new String[]{"m-400", "m-401"}) {
            android.content.ContentValues row = new android.content.ContentValues();
            row.put("chat_id", "chat-bob-alice");
            row.put("chat_msg_id", id);
            row.put("chat_msg", base64("sent " + id));
            row.put("from_or_me", 1);
            row.put("send_status", 1);
            app.getContentResolver().insert(DbUris.CHAT_MESSAGES, row);
        }
        JsonObject ack = new JsonObject();
        ack.addProperty("chatid", "chat-bob-alice");
        ack.addProperty("messageid", "m-401");
        com.google.gson.JsonArray ids = new com.google.gson.JsonArray();
        ids.add("m-400");
        ids.add("m-401");
        ack.add("messageIdList", ids);
        assertTrue(chat.sendTo(userId, "chatAllReadAcknowledgement", ack));

        idleUntil(() -> sendStatus("m-400") == 4 && sendStatus("m-401") == 4);
        // the service tells the server the messages were viewed
        idleUntil(() -> !chat.received("userToUserMessageViewed").isEmpty());
        assertEquals("m-401", chat.received("userToUserMessageViewed").get(0).get("messageId").getAsString());
    }

    private int sendStatus(String messageId) {
        try (Cursor c = app.getContentResolver().query(DbUris.CHAT_MESSAGES, null, "chat_msg_id=?",
                new String[]{messageId}, null)) {
            return c != null && c.moveToFirst() ? c.getInt(c.getColumnIndexOrThrow("send_status")) : -1;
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
