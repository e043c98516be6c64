package com.caltebex.android.modules.internal_user.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.elrevio.messageboxcore.models.ChatItem;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.provider.DbUris;
import backend.BackendServer;
import testsupport.Backend;

/**
 * Forwarding a message: the chats come from the server, the user ticks two of them (their names
 * show in the footer) and forwards; a copy of the message is stored for each chosen chat. A
 * forwarded picture is queued for the chat service, which is started to upload it.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardContactListingActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
    }

    private ForwardContactListingActivity open(String text) {
        ChatItem message = new ChatItem();
        message.setChatMsg(text);
        message.setChatMediaType("Text");
        message.setChatPerson("me");
        message.setMessageId("m-1");
        return open(message);
    }

    private ForwardContactListingActivity open(ChatItem message) {
        ArrayList<ChatItem> chats = new ArrayList<>();
        chats.add(message);
        Intent intent = new Intent(app, ForwardContactListingActivity.class);
        intent.putExtra("CHAT_LIST", chats);
        return Robolectric.buildActivity(ForwardContactListingActivity.class, intent).setup().get();
    }

    private void tick(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AuthSteps.settle(50);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.content_frame).performClick();
    }

    /** Types the text into the filter and presses search, until the server is asked for it. */
    private void search(ForwardContactListingActivity screen, String text) {
        AuthSteps.type(screen, R.id.filter, text);
        ((TextView) screen.findViewById(R.id.filter)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> text.equals(backend.server().lastCall("GET", "/api/v2/chat-users").query("searchString")));
    }

    private Set<String> storedChatIds() {
        Set<String> ids = new HashSet<>();
        try (Cursor cursor = app.getContentResolver().query(DbUris.CHAT_MESSAGES, null, null, null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getString(cursor.getColumnIndexOrThrow("chat_id")));
                }
            }
        }
        return ids;
    }

    @Test
    public void forwardsTheMessageToTheTickedChats() {
        ForwardContactListingActivity screen = open("Towels for 101");
        RecyclerView list = screen.findViewById(R.id.favList);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        tick(list, 0);
        tick(list, 1);
        assertEquals("Ann Lee, Bob Stone", ((TextView) screen.findViewById(R.id.tv_usernames)).getText().toString());

        screen.findViewById(R.id.tv_forward).performClick();
        idleUntil(() -> storedChatIds().size() >= 2);
        assertTrue(screen.isFinishing());
        for (String id : storedChatIds()) {
            assertTrue(id, id.endsWith("2001") || id.endsWith("2002"));
        }
    }

    @Test
    public void aForwardedPictureIsQueuedForTheChatServiceToUpload() {
        ChatItem picture = new ChatItem();
        picture.setChatMediaType("Image");
        picture.setChatPerson("me");
        picture.setMessageId("m-2");
        picture.setImageFileName("linen.jpg");
        ForwardContactListingActivity screen = open(picture);
        RecyclerView list = screen.findViewById(R.id.favList);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        tick(list, 0);
        screen.findViewById(R.id.tv_forward).performClick();

        try (Cursor queued = app.getContentResolver().query(DbUris.QUEUE_URI, null, null, null, null)) {
            assertTrue(queued.moveToFirst());
            assertTrue(queued.getString(queued.getColumnIndexOrThrow("chat_id")).endsWith("2001"));
            assertEquals(0, queued.getInt(queued.getColumnIndexOrThrow("status")));
            assertTrue(queued.getString(queued.getColumnIndexOrThrow("content")).contains("linen.jpg"));
        }
        Intent service = shadowOf(app).getNextStartedService();
        while (service != null && !"popfromqueue".equals(service.getStringExtra("eventname"))) {
            service = shadowOf(app).getNextStartedService();
        }
        assertNotNull(service);
    }

    @Test
    public void searchAsksTheServerForMatchingChats() {
        ForwardContactListingActivity screen = open("Hi");
        RecyclerView list = screen.findViewById(R.id.favList);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        search(screen, "cara");
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void scrollingASearchOnLoadsTheNextPageOfTheSameSearch() {
        // 55 night shift groups: more than one page of 50
        for (int i = 1; i <= 55; i++) {
            JsonObject group = new JsonObject();
            group.addProperty("id", "" + (900 + i));
            group.addProperty("name", "Night Shift " + i);
            group.addProperty("chatType", "group");
            backend.server().store().add("chat_users", group);
        }
        ForwardContactListingActivity screen = open("Hi");
        RecyclerView list = screen.findViewById(R.id.favList);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 50);

        search(screen, "night");
        AuthSteps.settle(200);

        // the user scrolls to the end of the 50 matches
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.scrollBy(0, 100000);
        idleUntil(() -> "2".equals(backend.server().lastCall("GET", "/api/v2/chat-users").query("page")));
        assertEquals("night", backend.server().lastCall("GET", "/api/v2/chat-users").query("searchString"));
        AuthSteps.settle(200);
        assertEquals(55, list.getAdapter().getItemCount());
    }

    @Test
    public void whenTheChatsFailToLoadTheWaitEndsAndForwardStillCloses() {
        backend.server().api("GET", "/chat-users", call -> BackendServer.Reply.error(500, "down"));
        ForwardContactListingActivity screen = open("Hi");
        idleUntil(() -> backend.server().lastCall("GET", "/api/v2/chat-users") != null);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        screen.findViewById(R.id.tv_forward).performClick();
        assertTrue(screen.isFinishing());
    }
}
