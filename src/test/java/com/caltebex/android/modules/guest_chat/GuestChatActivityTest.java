package com.caltebex.android.modules.guest_chat;

import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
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

import com.caltebex.android.modules.review_requests.activities.ReviewSteps;

import backend.ChatSocketServer;
import testsupport.Backend;

/**
 * A guest conversation as the guest chat dashboard opens it (the dashboard's list is tested on the
 * home screen's guest-chat tab): its history comes from the chat server through the chat service,
 * oldest first on screen, and staff replies go back the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestChatActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;
    private ChatSocketServer chat;
    private ServiceController<GMMChatService> service;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        chat = ChatSocketServer.of(backend.server());
        AppPreferences2.getInstance(app).setAppOpenStatus(true);
        service = Robolectric.buildService(GMMChatService.class).create().startCommand(0, 1);
        String me = AppPreferences2.getInstance(app).getUserId();
        idleUntil(() -> chat.isConnected(me));
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private void guestSays(String messageId, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("chatid", "guest-chat-1");
        m.addProperty("messageid", messageId);
        m.addProperty("userid", "guest-7");
        m.addProperty("sender", "Guest");
        m.addProperty("timestamp", "2026-01-05T09:30:00.000Z");
        m.addProperty("message", base64(text));
        m.addProperty("translatedmessage", base64(text));
        m.addProperty("chatmediatype", "Text");
        backend.server().store().add("guest_chat_messages", m);
    }

    private GuestChatActivity openConversation() {
        JsonObject conversation = new JsonObject();
        conversation.addProperty("chatId", "guest-chat-1");
        // the conversation model (ChatDetails) also carries uniqueChatId; sent messages use it as their chatid
        conversation.addProperty("uniqueChatId", "guest-chat-1");
        conversation.addProperty("guestFirstName", "Anna");
        conversation.addProperty("guestLastName", "Berg");
        conversation.addProperty("guestLanguage", "en");
        conversation.addProperty("status", "accepted");
        conversation.addProperty("currentAgentId", AppPreferences2.getInstance(app).getUserId());
        Intent intent = new Intent(app, GuestChatActivity.class);
        intent.putExtra("conversation", conversation.toString());
        return Robolectric.buildActivity(GuestChatActivity.class, intent).setup().get();
    }

    /** Hands the commands the screen gave the chat service to the running service. */
    private void runServiceCommands() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (GMMChatService.class.getName().equals(next.getComponent().getClassName())) {
                service.withIntent(next).startCommand(0, 2);
            }
        }
    }

    @Test
    public void theGuestsHistoryIsShown() {
        guestSays("g-1", "Could I get extra towels?");
        guestSays("g-2", "Room 204, thank you");

        GuestChatActivity screen = openConversation();
        runServiceCommands();

        RecyclerView list = screen.findViewById(R.id.lv_chat);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        assertEquals("guest-chat-1", chat.received("getCustomerChatHistory").get(0).get("chatid").getAsString());
        // oldest at the top, as the guest wrote them
        String shown = ReviewSteps.rows(list);
        int first = shown.indexOf("Could I get extra towels?");
        assertTrue(shown, first >= 0 && first < shown.indexOf("Room 204, thank you"));
    }

    @Test
    public void aStaffReplyIsSentToTheChatServer() {
        GuestChatActivity screen = openConversation();
        runServiceCommands();

        ((EditText) screen.findViewById(R.id.et_input)).setText("Towels are on their way");
        AuthSteps.click(screen, R.id.btn_send);
        runServiceCommands();

        idleUntil(() -> !backend.server().store().list("guest_chat_messages").isEmpty());
        JsonObject sent = backend.server().store().list("guest_chat_messages").get(0);
        assertEquals("guest-chat-1", sent.get("chatid").getAsString());
        assertTrue(sent.toString().contains(base64("Towels are on their way")));
    }
}
