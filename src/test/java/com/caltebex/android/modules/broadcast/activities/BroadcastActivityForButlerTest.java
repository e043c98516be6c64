package com.caltebex.android.modules.broadcast.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitNextActivity;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.internal_user.activities.ForwardContactListingActivity;
import com.caltebex.android.modules.internal_user.activities.HomeSteps;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.models.ChatItem;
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
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import app.chat.mention.DialogHelper2;
import app.model.ChatDto;
import app.provider.DbUris;
import backend.ChatSocketServer;
import testsupport.Backend;

/**
 * The broadcast inbox: the broadcasts the chat server hands the app are listed newest first, the
 * filter box narrows them by title, and a broadcast opens in the viewer with its message, which is
 * copied and forwarded from its menu. A broadcast is deleted from its row, the rest from the trash.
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
    }

    private ListView list(BroadcastActivityForButler screen) {
        return screen.findViewById(R.id.lv_inbox);
    }

    /** The chat server hands the app a broadcast to a group, from Bob. */
    private void broadcast(ChatSocketServer chat, String me, String chatId, String group, String text) {
        JsonObject broadcast = new JsonObject();
        broadcast.addProperty("chatid", chatId);
        broadcast.addProperty("messageid", "m-" + chatId);
        broadcast.addProperty("userid", backend.server().store().find("users", "username", "bob").get("userId").getAsString());
        broadcast.addProperty("targetchatgroupid", "g-" + chatId);
        broadcast.addProperty("targetchatgroup", group);
        broadcast.addProperty("targetchatgrouptype", "PUBLIC");
        broadcast.addProperty("chatmediatype", "Text");
        broadcast.addProperty("message", Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
        broadcast.addProperty("timestamp", System.currentTimeMillis());
        int acknowledged = chat.received("broadcastToGroupReceived").size();
        assertTrue(chat.sendTo(me, "broadcastToGroup", broadcast));
        idleUntil(() -> chat.received("broadcastToGroupReceived").size() > acknowledged);
    }

    /** The chat service, connected, has received the broadcasts "Fire drill" and, a second later, "Pool closed". */
    private ServiceController<GMMChatService> twoBroadcasts() {
        // home, as the login opens it, marks the app open; the chat service it starts connects
        HomeSteps.openHome();
        ServiceController<GMMChatService> service = Robolectric.buildService(GMMChatService.class).create().startCommand(0, 1);
        ChatSocketServer chat = ChatSocketServer.of(backend.server());
        String me = AppPreferences2.getInstance(app).getUserId();
        idleUntil(() -> chat.isLoggedIn(me));
        broadcast(chat, me, "b-1", "Fire drill", "Drill at 10");
        // a second later (the list orders by the second a broadcast came in)
        AuthSteps.settle(1100);
        broadcast(chat, me, "b-2", "Pool closed", "Maintenance today");
        return service;
    }

    @Test
    public void broadcastsFromTheChatServerAreListedNewestFirstFilteredOpenedAndForwarded() {
        ServiceController<GMMChatService> service = twoBroadcasts();

        BroadcastActivityForButler inbox = Robolectric.buildActivity(BroadcastActivityForButler.class).setup().get();
        idleUntil(() -> list(inbox).getAdapter() != null && list(inbox).getAdapter().getCount() == 2);
        assertEquals("Pool closed", ((ChatDto) list(inbox).getAdapter().getItem(0)).getTitle());
        assertEquals("Fire drill", ((ChatDto) list(inbox).getAdapter().getItem(1)).getTitle());
        ((EditText) inbox.findViewById(R.id.filter)).setText("spa");
        idleUntil(() -> list(inbox).getAdapter().getCount() == 0);
        ((EditText) inbox.findViewById(R.id.filter)).setText("fire");
        idleUntil(() -> list(inbox).getAdapter().getCount() == 1);
        assertEquals("b-1", ((ChatDto) list(inbox).getAdapter().getItem(0)).getChatId());

        list(inbox).getAdapter().getView(0, null, list(inbox)).findViewById(R.id.profile_frame).performClick();
        GMMBroadcastChatWindow window = Robolectric.buildActivity(GMMBroadcastChatWindow.class, awaitNextActivity(inbox)).setup().get();
        RecyclerView messages = window.findViewById(R.id.lv_chat);
        idleUntil(() -> shows(messages, "Drill at 10"));

        // its message is copied, then forwarded, from the long press's menu
        View message = messages.getChildAt(messages.getChildCount() - 1).findViewById(R.id.outer_layout);
        message.performLongClick();
        AuthSteps.settle(100);
        AuthSteps.click(window, R.id.chat_menu_copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Drill at 10", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        message.performLongClick();
        AuthSteps.settle(100);
        AuthSteps.click(window, R.id.chat_menu_forward);
        assertEquals(View.VISIBLE, window.findViewById(R.id.rl_forward_footer).getVisibility());
        AuthSteps.click(window, R.id.iv_chat_forward);
        ShadowActivity.IntentForResult forward = shadowOf(window).getNextStartedActivityForResult();
        assertEquals(ForwardContactListingActivity.class.getName(), forward.intent.getComponent().getClassName());
        List<?> chosen = (List<?>) forward.intent.getSerializableExtra("CHAT_LIST");
        assertEquals("Drill at 10", ((ChatItem) chosen.get(0)).getChatMsg());
        service.destroy();
    }

    @Test
    public void aBroadcastIsDeletedFromItsRowThenTheRestFromTheTrash() {
        ServiceController<GMMChatService> service = twoBroadcasts();
        BroadcastActivityForButler inbox = Robolectric.buildActivity(BroadcastActivityForButler.class).setup().get();
        idleUntil(() -> list(inbox).getAdapter() != null && list(inbox).getAdapter().getCount() == 2);

        // the edit button lets a row be deleted
        AuthSteps.click(inbox, R.id.rightFrame);
        // (the adapter gives the row's select icon the row's position as its id)
        ((ViewGroup) list(inbox).getAdapter().getView(0, null, list(inbox)).findViewById(R.id.delete_frame_1)).getChildAt(0).performClick();
        ((ViewGroup) list(inbox).getAdapter().getView(0, null, list(inbox)).findViewById(R.id.delete_frame_2)).getChildAt(0).performClick();
        assertEquals(1, list(inbox).getAdapter().getCount());
        try (Cursor rows = app.getContentResolver().query(DbUris.BROADCAST_CHATS_URI, null, "chat_id=?", new String[]{"b-2"}, null)) {
            assertEquals(0, rows.getCount());
        }

        // the trash deletes the rest once confirmed
        AuthSteps.click(inbox, R.id.leftFrame);
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        idleUntil(() -> inbox.findViewById(R.id.ll_nomsgs).getVisibility() == View.VISIBLE);
        try (Cursor rows = app.getContentResolver().query(DbUris.BROADCAST_CHATS_URI, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
        service.destroy();
    }

    @Test
    public void theTrashLeavesTheUsersOtherChats() {
        ServiceController<GMMChatService> service = twoBroadcasts();
        // Bob writes to the user directly
        ChatSocketServer chat = ChatSocketServer.of(backend.server());
        String me = AppPreferences2.getInstance(app).getUserId();
        JsonObject fromBob = new JsonObject();
        fromBob.addProperty("userid", backend.server().store().find("users", "username", "bob").get("userId").getAsString());
        fromBob.addProperty("username", "bob");
        fromBob.addProperty("firstname", "Bob");
        fromBob.addProperty("lastname", "Demo");
        fromBob.addProperty("messageid", "u-1");
        fromBob.addProperty("chatid", "c-bob");
        fromBob.addProperty("chatmediatype", "Text");
        fromBob.addProperty("message", Base64.getEncoder().encodeToString("Hi".getBytes(StandardCharsets.UTF_8)));
        fromBob.addProperty("targetuserid", me);
        assertTrue(chat.sendTo(me, "userToUser", fromBob));
        idleUntil(() -> bobsChatRows() == 1);
        BroadcastActivityForButler inbox = Robolectric.buildActivity(BroadcastActivityForButler.class).setup().get();
        idleUntil(() -> list(inbox).getAdapter() != null && list(inbox).getAdapter().getCount() == 2);

        AuthSteps.click(inbox, R.id.rightFrame);
        AuthSteps.click(inbox, R.id.leftFrame);
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        idleUntil(() -> inbox.findViewById(R.id.ll_nomsgs).getVisibility() == View.VISIBLE);
        assertEquals(1, bobsChatRows());
        service.destroy();
    }

    private int bobsChatRows() {
        try (Cursor rows = app.getContentResolver().query(DbUris.CHATS_URI, null, "chat_id=?", new String[]{"c-bob"}, null)) {
            return rows.getCount();
        }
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
}
