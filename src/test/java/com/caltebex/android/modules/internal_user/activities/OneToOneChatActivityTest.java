package com.caltebex.android.modules.internal_user.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitNextActivity;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static com.caltebex.android.modules.authentication.AuthSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.chatInfo.MessageInfoActivity;
import com.caltebex.android.modules.contact_and_groups.activities.FavouritesCreateGroup;
import com.caltebex.android.modules.contact_and_groups.activities.FavouritesEditGroupMembers;
import com.caltebex.android.modules.contact_and_groups.activities.GMMGroupInfo;
import com.caltebex.android.modules.review_requests.activities.ReviewSteps;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import app.chat.mention.DialogHelper2;
import app.provider.DbUris;
import io.socket.client.IO;
import io.socket.client.Socket;
import backend.ChatSocketServer;
import testsupport.Backend;

/**
 * The chat screen as the chat list opens it for a contact or a group, and as the requests list
 * opens a request's chat: typed messages are stored, shown in the list and handed to the chat
 * service, which sends them to the chat server; the other side's messages show while it is open,
 * and the ticks change as the contact's app gets and reads them; a long chat pages back to its
 * older messages; a group chat's title opens the group's info, where its admin renames it, changes
 * its members (the chat shows each change as its sentence) and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class OneToOneChatActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;
    private String bobId;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        JsonObject bob = backend.server().store().find("users", "username", "bob");
        assertNotNull(bob);
        bobId = bob.get("userId").getAsString();
    }

    private OneToOneChatActivity openChatWithBob() {
        Intent intent = new Intent(app, OneToOneChatActivity.class);
        intent.putExtra("fresh_chat", true);
        intent.putExtra("chat_type", "USER");
        intent.putExtra("butler_user_id", bobId);
        intent.putExtra("butler_user_name", "Bob Demo");
        return Robolectric.buildActivity(OneToOneChatActivity.class, intent).setup().get();
    }

    private void send(OneToOneChatActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.ed_chatMsg)).setText(text);
        AuthSteps.click(screen, R.id.btn_send);
    }

    /** The chat id both sides derive for a one-to-one chat: "00" + smaller id + "00" + larger id. */
    private String chatId() {
        long me = Long.parseLong(AppPreferences2.getInstance(app).getUserId());
        long other = Long.parseLong(bobId);
        return "00" + Math.min(me, other) + "00" + Math.max(me, other);
    }

    private List<String> storedTexts() {
        List<String> texts = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(DbUris.CHAT_MESSAGES, null, "chat_id=?",
                new String[]{chatId()}, "_id ASC")) {
            while (c != null && c.moveToNext()) {
                String stored = c.getString(c.getColumnIndexOrThrow("chat_msg"));
                texts.add(new String(Base64.getDecoder().decode(stored), StandardCharsets.UTF_8));
            }
        }
        return texts;
    }

    /** The "userToUser" commands the screen gave the chat service, in order. */
    private List<Intent> userToUserCommands() {
        return commands("userToUser");
    }

    /** The commands of one event that the screen gave the chat service, in order. */
    private List<Intent> commands(String event) {
        List<Intent> commands = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (event.equals(next.getStringExtra("eventname"))) {
                commands.add(next);
            }
        }
        return commands;
    }

    /** Starts the chat service once the open screen has marked the app open, and waits for its socket. */
    private ServiceController<GMMChatService> connectedService(ChatSocketServer chat) {
        idleUntil(() -> AppPreferences2.getInstance(app).isAppOpenStatus());
        ServiceController<GMMChatService> service = Robolectric.buildService(GMMChatService.class).create().startCommand(0, 1);
        idleUntil(() -> chat.isLoggedIn(AppPreferences2.getInstance(app).getUserId()));
        return service;
    }

    /** The row of a list that shows the text in the view with this id, laid out as on screen. */
    private static View rowShowing(RecyclerView list, int textId, String text) {
        View[] row = new View[1];
        idleUntil(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                TextView shown = holder == null ? null : holder.itemView.findViewById(textId);
                if (shown != null && text.contentEquals(shown.getText())) {
                    row[0] = holder.itemView;
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** Whether the open chat lists the message. */
    private static boolean shows(String messageId) {
        for (Object item : OneToOneChatActivity.chatItems) {
            if (messageId.equals(((ChatItem) item).getMessageId())) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject message(String from, String messageId, String chatId, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("userid", from);
        m.addProperty("firstname", "Bob");
        m.addProperty("lastname", "Demo");
        m.addProperty("messageid", messageId);
        m.addProperty("chatid", chatId);
        m.addProperty("chatmediatype", "Text");
        m.addProperty("message", Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
        return m;
    }

    private void asAReleaseBuild() {
        ShadowBuild.setTags("release-keys");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @Test
    public void typedMessagesAreStoredShownAndSentToTheChatServer() {
        OneToOneChatActivity screen = openChatWithBob();
        RecyclerView list = screen.findViewById(R.id.lv_chat);
        int rowsBefore = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();

        send(screen, "Is room 12 ready?");
        send(screen, "The guest is waiting");

        assertEquals("", ((EditText) screen.findViewById(R.id.ed_chatMsg)).getText().toString());
        assertEquals(List.of("Is room 12 ready?", "The guest is waiting"), storedTexts());
        assertTrue(list.getAdapter().getItemCount() >= rowsBefore + 2);

        // the chat service takes the screen's commands and sends them over its socket
        List<Intent> commands = userToUserCommands();
        assertEquals(2, commands.size());
        ChatSocketServer chat = ChatSocketServer.of(backend.server());
        ServiceController<GMMChatService> service = connectedService(chat);
        for (Intent command : commands) {
            service.withIntent(command).startCommand(0, 2);
        }
        idleUntil(() -> chat.received("userToUser").size() >= 2);
        JsonObject first = chat.received("userToUser").get(0);
        assertEquals(bobId, first.get("targetuserid").getAsString());
        assertEquals(chatId(), first.get("chatid").getAsString());
        service.destroy();
    }

    @Test
    public void aChatOpenedAgainFromItsStoredRowIsTitledWithTheContactAndSendsToThem() throws Exception {
        send(openChatWithBob(), "Is room 12 ready?");
        userToUserCommands();
        Intent intent = new Intent(app, OneToOneChatActivity.class);
        intent.putExtra("fresh_chat", false);
        intent.putExtra("chat_type", "USER");
        intent.putExtra("chat_id", chatId());
        OneToOneChatActivity screen = Robolectric.buildActivity(OneToOneChatActivity.class, intent).setup().get();
        assertEquals("Bob Demo", screen.titleView.getText().toString());

        send(screen, "The guest is waiting");
        List<Intent> commands = userToUserCommands();
        assertEquals(1, commands.size());
        assertEquals(bobId, new JSONObject(commands.get(0).getStringExtra("userToUser")).optString("targetuserid"));
    }

    @Test
    public void aMessageFromTheContactShowsInTheOpenChat() {
        OneToOneChatActivity screen = openChatWithBob();
        ChatSocketServer chat = ChatSocketServer.of(backend.server());
        ServiceController<GMMChatService> service = connectedService(chat);
        String me = AppPreferences2.getInstance(app).getUserId();
        RecyclerView list = screen.findViewById(R.id.lv_chat);
        int rows = list.getAdapter().getItemCount();

        JsonObject fromBob = new JsonObject();
        fromBob.addProperty("userid", bobId);
        fromBob.addProperty("username", "bob");
        fromBob.addProperty("firstname", "Bob");
        fromBob.addProperty("lastname", "Demo");
        fromBob.addProperty("messageid", "bob-1");
        fromBob.addProperty("chatid", chatId());
        fromBob.addProperty("chatmediatype", "Text");
        fromBob.addProperty("message", Base64.getEncoder().encodeToString("On my way".getBytes(StandardCharsets.UTF_8)));
        fromBob.addProperty("targetuserid", me);
        assertTrue(chat.sendTo(me, "userToUser", fromBob));

        assertEquals(chatId(), AppPreferences2.getInstance(app).getActiveChatId());
        idleUntil(() -> list.getAdapter().getItemCount() > rows);
        try (Cursor c = app.getContentResolver().query(DbUris.CHAT_MESSAGES, null, "chat_msg_id=?",
                new String[]{"bob-1"}, null)) {
            assertTrue(c != null && c.moveToFirst());
            assertEquals("On my way", c.getString(c.getColumnIndexOrThrow("chat_msg")));
        }
        service.destroy();
    }

    @Test
    public void theTicksOfASentMessageChangeWhenTheContactGetsAndReadsItAndItsInfoTellsWhen() throws Exception {
        OneToOneChatActivity screen = openChatWithBob();
        ChatSocketServer chat = ChatSocketServer.of(backend.server());
        ServiceController<GMMChatService> service = connectedService(chat);
        String me = AppPreferences2.getInstance(app).getUserId();
        // Bob's own app, connected to the chat server
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.transports = new String[]{"polling"};
        options.query = "android=" + bobId + ",MessageBox,gmm-1";
        Socket bob = IO.socket(backend.server().origin(), options);
        List<JSONObject> toBob = new java.util.concurrent.CopyOnWriteArrayList<>();
        bob.on("userToUser", args -> toBob.add((JSONObject) args[0]));
        bob.connect();
        idleUntil(() -> chat.isConnected(bobId));

        send(screen, "Is room 12 ready?");
        for (Intent command : userToUserCommands()) {
            service.withIntent(command).startCommand(0, 2);
        }
        idleUntil(() -> !toBob.isEmpty());
        String messageId = toBob.get(0).getString("messageid");
        RecyclerView list = screen.findViewById(R.id.lv_chat);

        JSONObject received = new JSONObject().put("messageId", messageId).put("userId", bobId).put("targetUserId", me);
        bob.emit("userToUserReceived", received);
        idleUntil(() -> tickOfLastRow(list) == R.drawable.ic_tick_two);

        // the message's info, from its menu, tells when it was delivered, and when it is read
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.outer_layout).performLongClick();
        settle(100);
        click(screen, R.id.chat_menu_info);
        MessageInfoActivity info = Robolectric.buildActivity(MessageInfoActivity.class, awaitNextActivity(screen)).setup().get();
        RecyclerView receipts = info.findViewById(R.id.lv_delivery_list);
        idleUntil(() -> receipts.getAdapter() != null && ReviewSteps.rows(receipts).matches("(?s)Read \\s*\nDelivered \\S+.*"));

        JSONObject read = new JSONObject(received.toString()).put("chatId", chatId()).put("isOneToOne", true);
        bob.emit("chatRead", read);
        idleUntil(() -> tickOfLastRow(list) == R.drawable.ic_tick_two_read);
        idleUntil(() -> ReviewSteps.rows(receipts).matches("(?s)Read \\S+.*\nDelivered \\S+.*"));
        bob.close();
        service.destroy();
    }

    /** The send-status icon the list's last row shows (bound as the list binds it). */
    @SuppressWarnings("unchecked")
    private static int tickOfLastRow(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        int last = adapter.getItemCount() - 1;
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(last));
        adapter.bindViewHolder(holder, last);
        android.widget.ImageView tick = holder.itemView.findViewById(R.id.send_status);
        return tick == null || tick.getDrawable() == null ? 0 : shadowOf(tick.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aLongChatOpensOnItsNewestPageAndPullingDownLoadsTheOlderMessagesOnce() {
        // 30 messages from Bob, a minute apart
        for (int i = 1; i <= 30; i++) {
            JsonObject m = message(bobId, String.format("h-%02d", i), chatId(), "Note " + i);
            m.addProperty("chatdate", String.format("2026-12-01 08:%02d:00", i));
            backend.server().store().add("chat_messages", m);
        }
        OneToOneChatActivity screen = openChatWithBob();
        idleUntil(() -> shows("h-30"));
        assertFalse(shows("h-01"));

        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(screen.findViewById(R.id.swiperefresh), "mListener");
        pull.onRefresh();

        idleUntil(() -> shows("h-01"));
        AuthSteps.settle(200);
        long shown = OneToOneChatActivity.chatItems.stream()
                .filter(item -> ((ChatItem) item).getMessageId() != null && ((ChatItem) item).getMessageId().startsWith("h-")).count();
        assertEquals(30, shown);
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        OneToOneChatActivity screen = openChatWithBob();
        send(screen, "   ");
        settle(300);

        assertTrue(storedTexts().isEmpty());
        assertTrue(userToUserCommands().isEmpty());
        assertNull(AuthSteps.dialogMessage());
    }

    @Test
    public void aColleaguesRowInHomesChatListOpensTheChatWithThem() {
        asAReleaseBuild();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(app, HomePageActivity.class)).setup().get();
        AuthSteps.settle(200);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what home started while opening
        }

        rowShowing(home.findViewById(R.id.list_direct), R.id.name, "Bob Stone").findViewById(R.id.content_frame).performClick();

        OneToOneChatActivity screen = Robolectric.buildActivity(OneToOneChatActivity.class, awaitNextActivity(home)).setup().get();
        assertEquals("Bob Stone", screen.titleView.getText().toString());
        assertEquals("USER", screen.getIntent().getStringExtra("chat_type"));
    }

    @Test
    public void aGroupOpenedFromHomeShowsAnEmergencyAsItsCardSendsToTheGroupAndShowsAMembersReplyWithTheirName() {
        JsonObject group = new JsonObject();
        group.addProperty("id", "905");
        group.addProperty("name", "Banquet Team");
        group.addProperty("chatType", "group");
        group.addProperty("recentFlag", "0");
        group.addProperty("unreadCount", 0);
        backend.server().store().add("chat_users", group);
        // the group's history holds an emergency broadcast, which shows as its card
        JsonObject emergency = message(bobId, "group-emergency-1", "00905", "Evacuate");
        emergency.addProperty("chatdate", LocalDate.now(ZoneOffset.UTC) + " 08:00:00");
        emergency.addProperty("chatmetadata", "{\"eventType\":\"emergencyBroadcast\",\"serviceAreaName\":\"Lobby\","
                + "\"message\":\"Leave the building\"}");
        backend.server().store().add("chat_messages", emergency);
        asAReleaseBuild();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(app, HomePageActivity.class)).setup().get();
        AuthSteps.settle(200);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what home started while opening
        }

        rowShowing(home.findViewById(R.id.list_direct), R.id.name, "Banquet Team")
                .findViewById(R.id.content_frame).performClick();
        OneToOneChatActivity screen = Robolectric.buildActivity(OneToOneChatActivity.class,
                awaitNextActivity(home)).setup().get();
        assertEquals("Banquet Team", screen.titleView.getText().toString());
        RecyclerView messages = screen.findViewById(R.id.lv_chat);
        idleUntil(() -> messages.getAdapter() != null
                && ReviewSteps.rows(messages).contains(app.getString(R.string.emergency_broadcast)));
        assertTrue(ReviewSteps.rows(messages), ReviewSteps.rows(messages).contains("Leave the building"));
        ChatSocketServer chat = ChatSocketServer.of(backend.server());
        ServiceController<GMMChatService> service = connectedService(chat);

        send(screen, "Tables are set for 40");
        for (Intent command : commands("userToGroup")) {
            service.withIntent(command).startCommand(0, 2);
        }
        idleUntil(() -> !chat.received("userToGroup").isEmpty());
        JsonObject sent = chat.received("userToGroup").get(0);
        assertEquals("00905", sent.get("chatid").getAsString());
        assertEquals("905", sent.get("targetchatgroupid").getAsString());

        JsonObject reply = message(bobId, "group-reply-1", "00905", "Thanks, coming down");
        reply.addProperty("chattype", "GROUP");
        reply.addProperty("targetchatgroupid", "905");
        reply.addProperty("targetchatgroup", "Banquet Team");
        reply.addProperty("targetchatgrouptype", "PRIVATE");
        assertTrue(chat.sendTo(AppPreferences2.getInstance(app).getUserId(), "userToGroup", reply));
        idleUntil(() -> shows("group-reply-1"));
        // with the name the company's contacts give the member
        View row = rowShowing(screen.findViewById(R.id.lv_chat), R.id.chat_message, "Thanks, coming down");
        assertEquals("Bob Demo", ((TextView) row.findViewById(R.id.sender_name)).getText().toString());
        service.destroy();
    }

    /** Opens the group's chat from its row in home's list. */
    private static OneToOneChatActivity openGroupChat(HomePageActivity home, String name) {
        rowShowing(home.findViewById(R.id.list_direct), R.id.name, name).findViewById(R.id.content_frame).performClick();
        return Robolectric.buildActivity(OneToOneChatActivity.class, awaitNextActivity(home)).setup().get();
    }

    @Test
    public void aGroupsTitleOpensItsInfoWhereItsAdminRenamesAndDeletesIt() {
        // a group the user made with Ann and Bob, as the server holds it
        String me = AppPreferences2.getInstance(app).getUserId();
        JsonObject group = new JsonObject();
        group.addProperty("id", "31");
        group.addProperty("groupName", "Night shift");
        group.addProperty("groupUser", me + ",2001,2002");
        group.addProperty("userId", me);
        backend.server().store().add("chat_groups", group);
        JsonObject row = new JsonObject();
        row.addProperty("id", "31");
        row.addProperty("name", "Night shift");
        row.addProperty("chatType", "group");
        row.addProperty("recentFlag", "0");
        row.addProperty("unreadCount", 0);
        backend.server().store().add("chat_users", row);
        asAReleaseBuild();
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(app, HomePageActivity.class)).setup();
        // the members' names come from the staff list that home downloads
        idleUntil(() -> home.get().pendingLoads != null && home.get().pendingLoads.size() == 4);
        while (shadowOf(home.get()).getNextStartedActivity() != null) {
            // what home started while opening
        }

        OneToOneChatActivity chat = openGroupChat(home.get(), "Night shift");
        AuthSteps.click(chat, R.id.title);
        GMMGroupInfo info = Robolectric.buildActivity(GMMGroupInfo.class, awaitNextActivity(chat)).setup().get();
        ListView members = info.findViewById(R.id.members_list);
        idleUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() == 3);

        // its admin renames it through the edit screens, home lists it under its new name
        assertEquals(View.VISIBLE, info.findViewById(R.id.rl_edit).getVisibility());
        AuthSteps.click(info, R.id.rl_edit);
        FavouritesCreateGroup naming = Robolectric.buildActivity(FavouritesCreateGroup.class, awaitNextActivity(info)).setup().get();
        AuthSteps.type(naming, R.id.name, "Day shift");
        AuthSteps.click(naming, R.id.add);
        FavouritesEditGroupMembers editing = Robolectric.buildActivity(FavouritesEditGroupMembers.class,
                awaitNextActivity(naming)).setup().get();
        ListView kept = editing.findViewById(R.id.addGroupList);
        idleUntil(() -> kept.getAdapter() != null && kept.getAdapter().getCount() == 2);
        // Cara, found by name, is added and Bob removed
        AuthSteps.type(editing, R.id.filter_participants, "Cara");
        idleUntil(() -> kept.getAdapter().getCount() == 1);
        kept.getAdapter().getView(0, null, kept).findViewById(R.id.name).performClick();
        AuthSteps.click(editing, R.id.add);
        for (int i = 0; i < kept.getAdapter().getCount(); i++) {
            View member = kept.getAdapter().getView(i, null, kept);
            if ("Bob Stone".contentEquals(((TextView) member.findViewById(R.id.name)).getText())) {
                member.findViewById(R.id.delete).performClick();
                break;
            }
        }
        AuthSteps.click(editing, R.id.rightFrame);
        assertEquals(app.getString(R.string.group_updated_sucess), AuthSteps.awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.ok).performClick();
        home.pause().resume();
        chat = openGroupChat(home.get(), "Day shift");
        // the rename stays in its chat once the server's history (delivered: send status 2) replaces the stored row
        idleUntil(() -> {
            try (Cursor c = app.getContentResolver().query(DbUris.CHAT_MESSAGES, null,
                    "chat_id=? AND metadata_event_type=? AND send_status=?", new String[]{"0031", "groupNameUpdate", "2"}, null)) {
                return c.getCount() == 1;
            }
        });
        idleUntil(() -> OneToOneChatActivity.chatItems.stream()
                .anyMatch(item -> "groupNameUpdate".equals(((ChatItem) item).getEventType())));
        // each event as its sentence, the members by the names of the staff list
        RecyclerView rows = chat.findViewById(R.id.lv_chat);
        assertTrue(ReviewSteps.rows(rows), ReviewSteps.rows(rows).contains("You updated the group name to Day shift. \n"
                + "You have added Cara Mills. \nYou have removed Bob Stone."));

        // deleted, its chat closes and home no longer lists it
        ServiceController<GMMChatService> service = connectedService(ChatSocketServer.of(backend.server()));
        AuthSteps.click(chat, R.id.title);
        Intent toInfo = awaitNextActivity(chat);
        GMMGroupInfo renamed = Robolectric.buildActivity(GMMGroupInfo.class, toInfo).setup().get();
        idleUntil(() -> renamed.findViewById(R.id.tv_logout).getVisibility() == View.VISIBLE);
        AuthSteps.click(renamed, R.id.tv_logout);
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        for (Intent command : commands("deleteGroupFromDevice")) {
            service.withIntent(command).startCommand(0, 2);
        }
        assertEquals(app.getString(R.string.group_deleted_successfully), AuthSteps.awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.ok).performClick();
        shadowOf(chat).receiveResult(toInfo, shadowOf(renamed).getResultCode(), shadowOf(renamed).getResultIntent());
        assertTrue(chat.isFinishing());
        home.pause().resume();
        RecyclerView list = home.get().findViewById(R.id.list_direct);
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        service.destroy();
    }

    @Test
    public void aRequestChatOpenedFromTheRequestsListSendsToTheRequestAndShowsTheReply() {
        ReviewSteps.request(backend.server(), "601", "Leaking tap");
        asAReleaseBuild();
        OpenRequestActivity requests = Robolectric.buildActivity(OpenRequestActivity.class,
                new Intent(app, OpenRequestActivity.class)).setup().visible().get();

        rowShowing(requests.findViewById(R.id.lv_inbox), R.id.tv_req_title, "Leaking tap")
                .findViewById(R.id.rl_main).performClick();
        OneToOneChatActivity screen = Robolectric.buildActivity(OneToOneChatActivity.class,
                awaitNextActivity(requests)).setup().get();
        assertEquals("Leaking tap", screen.titleView.getText().toString());
        ChatSocketServer chat = ChatSocketServer.of(backend.server());
        ServiceController<GMMChatService> service = connectedService(chat);

        send(screen, "The plumber is on his way");
        for (Intent command : commands("butlerToAgent")) {
            service.withIntent(command).startCommand(0, 2);
        }
        idleUntil(() -> !chat.received("butlerToAgent").isEmpty());
        JsonObject sent = chat.received("butlerToAgent").get(0);
        assertEquals("chat-601", sent.get("chatid").getAsString());
        assertEquals("601", sent.get("requestid").getAsString());

        JsonObject reply = message(bobId, "request-reply-1", "chat-601", "Thank you");
        reply.addProperty("targetuserid", AppPreferences2.getInstance(app).getUserId());
        assertTrue(chat.sendTo(AppPreferences2.getInstance(app).getUserId(), "agentToButler", reply));
        idleUntil(() -> shows("request-reply-1"));
        service.destroy();
    }
}
