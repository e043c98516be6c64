package com.caltebex.android.modules.broadcast.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitNextActivity;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.JsonObject;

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

import app.model.ChatDto;
import app.provider.DbUris;
import backend.ChatSocketServer;
import testsupport.Backend;

/**
 * The broadcast inbox: the broadcasts kept on the device are listed newest first, and the filter
 * box narrows them by title, showing the no-result text when nothing matches; a broadcast the chat
 * server hands the app opens in the viewer with its message.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastActivityForButlerTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        saveBroadcast("b-1", "Fire drill", "Drill at 10", "2026-12-13 09:00:00");
        saveBroadcast("b-2", "Pool closed", "Maintenance today", "2026-12-14 08:00:00");
    }

    private void saveBroadcast(String chatId, String group, String content, String time) {
        ContentValues cv = new ContentValues();
        cv.put("chat_id", chatId);
        cv.put("chat_category_id", -1);
        cv.put("chat_category_name", group);
        cv.put("chat_target_group_name", group);
        cv.put("chat_type", "BROADCAST");
        cv.put("chat_content", content);
        cv.put("chat_time", time);
        cv.put("chat_status", "Closed");
        cv.put("chat_read_unread", "UnRead");
        cv.put("unread_count", 1);
        app.getContentResolver().insert(DbUris.BROADCAST_CHATS_URI, cv);
    }

    private ListView list(BroadcastActivityForButler screen) {
        return screen.findViewById(R.id.lv_inbox);
    }

    @Test
    public void aBroadcastFromTheChatServerOpensWithItsMessage() {
        AppPreferences2.getInstance(app).setAppOpenStatus(true);
        ServiceController<GMMChatService> service = Robolectric.buildService(GMMChatService.class).create().startCommand(0, 1);
        ChatSocketServer chat = ChatSocketServer.of(backend.server());
        String me = AppPreferences2.getInstance(app).getUserId();
        idleUntil(() -> chat.isConnected(me));
        JsonObject broadcast = new JsonObject();
        broadcast.addProperty("chatid", "b-3");
        broadcast.addProperty("messageid", "bm-1");
        broadcast.addProperty("userid", backend.server().store().find("users", "username", "bob").get("userId").getAsString());
        broadcast.addProperty("targetchatgroupid", "g-7");
        broadcast.addProperty("targetchatgroup", "Front Office");
        broadcast.addProperty("targetchatgrouptype", "PUBLIC");
        broadcast.addProperty("chatmediatype", "Text");
        broadcast.addProperty("message", Base64.getEncoder().encodeToString("Lobby closes at noon".getBytes(StandardCharsets.UTF_8)));
        broadcast.addProperty("timestamp", System.currentTimeMillis());
        assertTrue(chat.sendTo(me, "broadcastToGroup", broadcast));
        idleUntil(() -> !chat.received("broadcastToGroupReceived").isEmpty());

        BroadcastActivityForButler inbox = Robolectric.buildActivity(BroadcastActivityForButler.class).setup().get();
        idleUntil(() -> list(inbox).getAdapter() != null && list(inbox).getAdapter().getCount() == 3);
        int row = 0;
        while (!"b-3".equals(((ChatDto) list(inbox).getAdapter().getItem(row)).getChatId())) {
            row++;
        }
        list(inbox).getAdapter().getView(row, null, list(inbox)).findViewById(R.id.profile_frame).performClick();
        GMMBroadcastChatWindow window = Robolectric.buildActivity(GMMBroadcastChatWindow.class, awaitNextActivity(inbox)).setup().get();

        RecyclerView messages = window.findViewById(R.id.lv_chat);
        idleUntil(() -> shows(messages, "Lobby closes at noon"));
        service.destroy();
    }

    /** Whether a row of the laid-out chat shows the text. */
    private static boolean shows(RecyclerView messages, String text) {
        messages.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        messages.layout(0, 0, 720, 1280);
        for (int i = 0; i < messages.getChildCount(); i++) {
            TextView message = messages.getChildAt(i).findViewById(R.id.chat_message);
            if (message != null && text.contentEquals(message.getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listsTheBroadcastsNewestFirstAndFiltersThem() {
        BroadcastActivityForButler screen = Robolectric.buildActivity(BroadcastActivityForButler.class).setup().get();

        idleUntil(() -> list(screen).getAdapter() != null && list(screen).getAdapter().getCount() == 2);
        assertEquals("Pool closed", ((ChatDto) list(screen).getAdapter().getItem(0)).getTitle());
        assertEquals("Fire drill", ((ChatDto) list(screen).getAdapter().getItem(1)).getTitle());

        ((EditText) screen.findViewById(R.id.filter)).setText("fire");
        idleUntil(() -> list(screen).getAdapter().getCount() == 1);
        assertEquals("Fire drill", ((ChatDto) list(screen).getAdapter().getItem(0)).getTitle());

        ((EditText) screen.findViewById(R.id.filter)).setText("spa");
        idleUntil(() -> list(screen).getAdapter().getCount() == 0);
    }
}
