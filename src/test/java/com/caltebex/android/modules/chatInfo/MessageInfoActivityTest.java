package com.caltebex.android.modules.chatInfo;

import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrevio.messageboxcore.models.ChatItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import testsupport.Backend;

/**
 * Message info of a group message: who read it and who it was delivered to, as the server reports,
 * each under its heading.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageInfoActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
    }

    private static JsonObject receipt(String userId, String name, String time) {
        JsonObject r = new JsonObject();
        r.addProperty("userId", userId);
        r.addProperty("userName", name);
        r.addProperty("timestamp", time);
        return r;
    }

    /** The info screen of my message "Meeting at 5" (m-9) in group chat 0031. */
    private MessageInfoActivity openGroupMessageInfo() {
        ChatItem message = new ChatItem();
        message.setMessageId("m-9");
        message.setChatMsg("Meeting at 5");
        message.setChatMediaType("Text");
        message.setChatPerson("me");
        Intent intent = new Intent(app, MessageInfoActivity.class);
        intent.putExtra("CHAT_TYPE", "GROUP");
        intent.putExtra("CHAT_ID", "0031");
        intent.putExtra("TARGET_USER_ID", "31");
        intent.putExtra("CHAT_ITEM", new Gson().toJson(message));
        return Robolectric.buildActivity(MessageInfoActivity.class, intent).setup().get();
    }

    @Test
    public void listsReadersAndRecipientsOfAGroupMessage() {
        JsonArray read = new JsonArray();
        read.add(receipt("2001", "Ann Lee", "2026-12-14 08:01:00"));
        JsonArray delivered = new JsonArray();
        delivered.add(receipt("2001", "Ann Lee", "2026-12-14 08:00:10"));
        delivered.add(receipt("2002", "Bob Stone", "2026-12-14 08:00:20"));
        JsonObject status = new JsonObject();
        status.add("read", read);
        status.add("delivered", delivered);
        backend.server().store().put("chat_receipts_m-9", status);

        MessageInfoActivity screen = openGroupMessageInfo();

        RecyclerView receipts = screen.findViewById(R.id.lv_delivery_list);
        idleUntil(() -> receipts.getAdapter() != null);
        assertEquals(5, receipts.getAdapter().getItemCount());
        assertEquals("m-9", backend.server().lastCall("GET", "/api/v2/chat-info").query("msgid"));
    }

    @Test
    public void aFailedInfoCallTakesTheWaitAway() {
        backend.server().api("GET", "/chat-info", call -> BackendServer.Reply.error(500, "down"));
        openGroupMessageInfo();

        idleUntil(() -> backend.server().lastCall("GET", "/api/v2/chat-info") != null);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
