package com.caltebex.android.modules.guest_chat;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitNextActivity;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.guest_info.activities.GuestDetailsActivity;
import com.caltebex.android.modules.internal_user.activities.HomePageActivity;
import com.caltebex.android.modules.internal_user.activities.HomeSteps;
import com.caltebex.android.modules.review_requests.activities.ReviewSteps;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.JsonObject;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import backend.BackendServer;
import backend.ChatSocketServer;
import app.chat.mention.DialogHelper2;
import testsupport.Backend;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Home's guest chat tab lists the conversations of the user's hotels; a guest conversation opened
 * from it shows its history, which comes from the chat server through the chat service, oldest
 * first, and staff replies go back the same way, as a guest's new message comes; a colleague's
 * conversation is taken over; a guest is transferred to a staff member online, or handed back to the
 * bot; a transfer offered to the user is accepted or refused; its header opens the in-house guest's
 * details; the chat outlives a turn of the device while a transfer sheet is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestChatActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;
    private ChatSocketServer chat;
    private ServiceController<GMMChatService> service;
    private HomePageActivity home;
    private ActivityController<GuestChatActivity> window;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        // hotel 1 offers guest chat, so its staff's home has the guest chat tab
        backend.server().store().find("locations", "companyLocationId", "1").addProperty("guestChat", "1");
        backend.server().store().find("locations", "companyLocationId", "1").addProperty("language", "en");
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        chat = ChatSocketServer.of(backend.server());
        conversation("guest-chat-1", "Anna", "1");
        conversation("guest-chat-9", "Zoe", "9");
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private void guestSays(String messageId, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("chatid", "guest-chat-1");
        m.addProperty("messageid", messageId);
        m.addProperty("userid", "guest-7");
        m.addProperty("sender", "Customer");
        m.addProperty("timestamp", "2026-01-05T09:30:00.000Z");
        m.addProperty("message", base64(text));
        m.addProperty("translatedmessage", base64(text));
        m.addProperty("chatmediatype", "Text");
        backend.server().store().add("guest_chat_messages", m);
    }

    /** A conversation at the hotel, taken by this user, as the chat server lists it (ChatDetails' fields). */
    private void conversation(String chatId, String guest, String locationId) {
        JsonObject conversation = new JsonObject();
        conversation.addProperty("chatId", chatId);
        // sent messages use uniqueChatId as their chatid
        conversation.addProperty("uniqueChatId", chatId);
        conversation.addProperty("guestFirstName", guest);
        conversation.addProperty("guestLastName", "Berg");
        conversation.addProperty("guestLanguage", "en");
        conversation.addProperty("status", "accepted");
        conversation.addProperty("currentAgentId", AppPreferences2.getInstance(app).getUserId());
        conversation.addProperty("locationId", locationId);
        backend.server().store().add("guest_conversations", conversation);
    }

    /** Home's guest chat tab, once its conversations are listed. */
    private RecyclerView dashboard() {
        home = HomeSteps.openHome();
        HomeSteps.openGuestChatTab(home);
        RecyclerView conversations = home.findViewById(R.id.rv_list);
        idleUntil(() -> conversations.getAdapter() != null);
        return conversations;
    }

    /** Taps Anna's conversation; the chat service, started as the open screen starts it, gets its commands. */
    private GuestChatActivity openAnnasConversation(RecyclerView conversations) {
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what home started while opening
        }
        ReviewSteps.tapRow(conversations, "Anna Berg");
        window = Robolectric.buildActivity(GuestChatActivity.class, awaitNextActivity(home)).setup();
        GuestChatActivity screen = window.get();
        idleUntil(() -> AppPreferences2.getInstance(app).isAppOpenStatus());
        service = Robolectric.buildService(GMMChatService.class).create().startCommand(0, 1);
        idleUntil(() -> chat.isLoggedIn(AppPreferences2.getInstance(app).getUserId()));
        runServiceCommands();
        return screen;
    }

    /** The text of the last message the app sent to the guest's conversation. */
    private String lastSentText() {
        JsonObject sent = chat.received("agentToCustomerMessageBird").get(chat.received("agentToCustomerMessageBird").size() - 1);
        return new String(Base64.getDecoder().decode(sent.get("message").getAsString()), StandardCharsets.UTF_8);
    }

    /** Hands the commands the app gave the chat service to the running service. */
    private void runServiceCommands() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (GMMChatService.class.getName().equals(next.getComponent().getClassName())) {
                service.withIntent(next).startCommand(0, 2);
            }
        }
    }

    @Test
    public void aConversationOfTheUsersHotelsOpensFromTheDashboardWithItsHistory() {
        guestSays("g-1", "Could I get extra towels?");
        guestSays("g-2", "Room 204, thank you");

        RecyclerView conversations = dashboard();
        String listed = ReviewSteps.rows(conversations);
        assertTrue(listed, listed.contains("Anna Berg"));
        assertFalse(listed, listed.contains("Zoe"));
        GuestChatActivity screen = openAnnasConversation(conversations);

        RecyclerView list = screen.findViewById(R.id.lv_chat);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        assertEquals("guest-chat-1", chat.received("getCustomerChatHistory").get(0).get("chatid").getAsString());
        // oldest at the top, as the guest wrote them
        String shown = ReviewSteps.rows(list);
        int first = shown.indexOf("Could I get extra towels?");
        assertTrue(shown, first >= 0 && first < shown.indexOf("Room 204, thank you"));
    }

    @Test
    public void scrollingToTheTopOfALongChatLoadsTheOlderMessagesOnce() {
        for (int i = 1; i <= 25; i++) {
            guestSays("g-" + i, String.format("Note %02d", i));
        }
        GuestChatActivity screen = openAnnasConversation(dashboard());
        RecyclerView list = screen.findViewById(R.id.lv_chat);
        // the newest twenty first
        idleUntil(() -> list.getAdapter() != null && ReviewSteps.rows(list).contains("Note 25"));
        assertFalse(ReviewSteps.rows(list).contains("Note 05"));

        // the user drags the list down to its top: the list reports each step of the way
        for (int i = 0; i < 400; i++) {
            list.scrollBy(0, -5);
        }
        runServiceCommands();

        idleUntil(() -> ReviewSteps.rows(list).contains("Note 01"));
        assertEquals(2, chat.received("getCustomerChatHistory").size());
        String shown = ReviewSteps.rows(list);
        assertEquals(shown, shown.indexOf("Note 05"), shown.lastIndexOf("Note 05"));
    }

    @Test
    public void theHeadersButtonOpensTheDetailsOfTheGuestInHouse() {
        // Anna is the hotel's in-house guest g1 of room 101
        backend.server().store().find("guest_conversations", "chatId", "guest-chat-1").addProperty("masterId", "g1");
        GuestChatActivity screen = openAnnasConversation(dashboard());

        AuthSteps.click(screen, R.id.rightFrame);

        GuestDetailsActivity details = Robolectric.buildActivity(GuestDetailsActivity.class, awaitNextActivity(screen)).setup().get();
        assertEquals("Anna Berg", ((TextView) details.findViewById(R.id.title)).getText().toString().trim());
        RecyclerView reservations = details.findViewById(R.id.rv_guest_reservations);
        idleUntil(() -> reservations.getAdapter() != null && reservations.getAdapter().getItemCount() == 1);
        String shown = ReviewSteps.rows(reservations);
        assertTrue(shown, shown.contains("101") && shown.contains("R101"));
    }

    @Test
    public void aWaitingGuestIsAcceptedAndTheReplyBoxOpens() {
        JsonObject anna = backend.server().store().find("guest_conversations", "chatId", "guest-chat-1");
        anna.addProperty("status", "initiated");
        anna.addProperty("displayStatus", "0");
        anna.remove("currentAgentId");
        GuestChatActivity screen = openAnnasConversation(dashboard());
        // the guest waits: the accept button instead of the reply box
        idleUntil(() -> screen.findViewById(R.id.operation_block).getVisibility() == View.VISIBLE);

        AuthSteps.click(screen, R.id.iv_guest_accept);
        assertEquals(app.getString(R.string.accept_guest_chat), AuthSteps.awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runServiceCommands();

        idleUntil(() -> "accepted".equals(anna.get("status").getAsString()));
        assertEquals(AppPreferences2.getInstance(app).getUserId(), anna.get("currentAgentId").getAsString());
        idleUntil(() -> screen.findViewById(R.id.chat_input_block).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.operation_block).getVisibility());
    }

    @Test
    public void aColleagueLoggingOutLeavesTheirGuestWaitingForTheUsersAnswer() {
        JsonObject anna = backend.server().store().find("guest_conversations", "chatId", "guest-chat-1");
        anna.addProperty("currentAgentId", "2001");
        anna.addProperty("displayStatus", "0");
        GuestChatActivity screen = openAnnasConversation(dashboard());
        TextView label = screen.findViewById(R.id.tv_chat_label);
        idleUntil(() -> app.getString(R.string.connect_to_guest).contentEquals(label.getText()));

        JsonObject loggedOut = new JsonObject();
        loggedOut.addProperty("userid", "2001");
        com.google.gson.JsonArray chats = new com.google.gson.JsonArray();
        chats.add("guest-chat-1");
        loggedOut.add("chatIds", chats);
        chat.sendTo(AppPreferences2.getInstance(app).getUserId(), "agentLoggedOut", loggedOut);

        idleUntil(() -> ("Anna Berg " + app.getString(R.string.waiting_for_response)).contentEquals(label.getText()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.operation_block).getVisibility());
    }

    @Test
    public void aColleaguesGuestIsTakenOverAndTheReplyBoxOpens() {
        JsonObject anna = backend.server().store().find("guest_conversations", "chatId", "guest-chat-1");
        anna.addProperty("currentAgentId", "2001");
        GuestChatActivity screen = openAnnasConversation(dashboard());
        // Ann talks with the guest: the user may only take the conversation over
        idleUntil(() -> screen.findViewById(R.id.operation_block).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.connect_to_guest), ((TextView) screen.findViewById(R.id.tv_chat_label)).getText().toString());

        AuthSteps.click(screen, R.id.iv_guest_accept);
        assertEquals(app.getString(R.string.connect_to_guest_warning), AuthSteps.awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runServiceCommands();

        idleUntil(() -> AppPreferences2.getInstance(app).getUserId().equals(anna.get("currentAgentId").getAsString()));
        assertEquals(String.format(app.getString(R.string.taken_over), AppPreferences2.getInstance(app).getFullName()), lastSentText());
        idleUntil(() -> screen.findViewById(R.id.chat_input_block).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aGuestTransferredToTheUserIsAcceptedAndTheReplyBoxOpens() {
        // a colleague asked this user to take Anna over
        JsonObject anna = backend.server().store().find("guest_conversations", "chatId", "guest-chat-1");
        anna.addProperty("status", "redirected");
        anna.addProperty("currentAgentId", "2001");
        anna.addProperty("newUserId", AppPreferences2.getInstance(app).getUserId());
        GuestChatActivity screen = openAnnasConversation(dashboard());
        idleUntil(() -> screen.findViewById(R.id.transfer_block).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.transfer_accept).getVisibility());
        assertEquals("Ann Lee asked to transfer Anna Berg to you.", ((TextView) screen.findViewById(R.id.tv_transfer_label)).getText().toString());

        AuthSteps.click(screen, R.id.transfer_accept);
        runServiceCommands();

        idleUntil(() -> "accepted".equals(anna.get("status").getAsString()));
        assertEquals(AppPreferences2.getInstance(app).getUserId(), anna.get("currentAgentId").getAsString());
        idleUntil(() -> screen.findViewById(R.id.chat_input_block).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.transfer_block).getVisibility());
    }

    @Test
    public void aGuestTransferredToTheUserIsRefusedAndStaysWithTheColleague() {
        JsonObject anna = backend.server().store().find("guest_conversations", "chatId", "guest-chat-1");
        anna.addProperty("status", "redirected");
        anna.addProperty("statusBeforeTransfer", "accepted");
        anna.addProperty("currentAgentId", "2001");
        anna.addProperty("newUserId", AppPreferences2.getInstance(app).getUserId());
        GuestChatActivity screen = openAnnasConversation(dashboard());
        idleUntil(() -> screen.findViewById(R.id.transfer_block).getVisibility() == View.VISIBLE);

        AuthSteps.click(screen, R.id.transfer_cancel);
        runServiceCommands();

        idleUntil(() -> "accepted".equals(anna.get("status").getAsString()));
        assertFalse(anna.has("newUserId"));
        assertEquals("2001", anna.get("currentAgentId").getAsString());
        JsonObject sent = chat.received("agentToCustomerMessageBird").get(chat.received("agentToCustomerMessageBird").size() - 1);
        assertEquals("denied", sent.get("messageCode").getAsString());
        assertEquals("Transfer declined by " + AppPreferences2.getInstance(app).getFullName(), lastSentText());
    }

    @Test
    public void aTransferTheUserAskedForIsCancelledAndTheReplyBoxComesBack() {
        // the user asked colleague 2001 to take Anna over
        JsonObject anna = backend.server().store().find("guest_conversations", "chatId", "guest-chat-1");
        anna.addProperty("status", "redirected");
        anna.addProperty("statusBeforeTransfer", "accepted");
        anna.addProperty("newUserId", "2001");
        GuestChatActivity screen = openAnnasConversation(dashboard());
        idleUntil(() -> screen.findViewById(R.id.transfer_block).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.transfer_accept).getVisibility());

        AuthSteps.click(screen, R.id.transfer_cancel);
        runServiceCommands();

        idleUntil(() -> "accepted".equals(anna.get("status").getAsString()));
        assertFalse(anna.has("newUserId"));
        assertEquals(AppPreferences2.getInstance(app).getFullName() + " cancelled the transfer request", lastSentText());
        idleUntil(() -> screen.findViewById(R.id.chat_input_block).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.transfer_block).getVisibility());
    }

    @Test
    public void aTransferTheUserAskedForShowsBeforeTheColleagueIsNamed() {
        // the user's transfer of Anna is under way; the chat server has not named the colleague yet
        backend.server().store().find("guest_conversations", "chatId", "guest-chat-1").addProperty("status", "redirected");
        GuestChatActivity screen = openAnnasConversation(dashboard());

        idleUntil(() -> screen.findViewById(R.id.transfer_block).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.transfer_accept).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.chat_input_block).getVisibility());
    }

    /** Colleague 2001's app, connected to the chat server. */
    private Socket colleaguesApp() throws Exception {
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.transports = new String[]{"polling"};
        options.query = "android=2001,MessageBox,gmm-1";
        Socket colleague = IO.socket(backend.server().origin(), options);
        colleague.connect();
        idleUntil(() -> chat.isConnected("2001"));
        return colleague;
    }

    @Test
    public void aColleaguesReplyToTheGuestShowsInTheOpenChat() throws Exception {
        GuestChatActivity screen = openAnnasConversation(dashboard());
        RecyclerView list = screen.findViewById(R.id.lv_chat);
        idleUntil(() -> list.getAdapter() != null);

        Socket colleague = colleaguesApp();
        colleague.emit("agentToCustomerMessageBird", new JSONObject().put("chatid", "guest-chat-1").put("messageid", "c-1")
                .put("userid", "2001").put("firstname", "Ann").put("lastname", "Lee")
                .put("message", base64("I will bring them up")).put("translatedmessage", base64("I will bring them up")));

        idleUntil(() -> ReviewSteps.rows(list).contains("I will bring them up"));
        colleague.close();
    }

    @Test
    public void aGuestsNewMessageShowsInTheirOpenChatOnly() throws Exception {
        GuestChatActivity screen = openAnnasConversation(dashboard());
        RecyclerView list = screen.findViewById(R.id.lv_chat);
        idleUntil(() -> list.getAdapter() != null);

        // the chat server hands each guest's message to the hotel's agents
        String me = AppPreferences2.getInstance(app).getUserId();
        chat.sendTo(me, "guestChat", guestMessage("guest-chat-9", "g-9", "Zoe", "Is the pool open?"));
        chat.sendTo(me, "guestChat", guestMessage("guest-chat-1", "g-1", "Anna", "Can I get a late checkout?"));

        idleUntil(() -> ReviewSteps.rows(list).contains("Can I get a late checkout?"));
        assertFalse(ReviewSteps.rows(list).contains("Is the pool open?"));
    }

    @Test
    public void anotherGuestHandedToTheBotLeavesTheOpenChatsReplyBox() {
        GuestChatActivity screen = openAnnasConversation(dashboard());
        RecyclerView list = screen.findViewById(R.id.lv_chat);
        idleUntil(() -> list.getAdapter() != null && screen.findViewById(R.id.chat_input_block).getVisibility() == View.VISIBLE);

        // Zoe's conversation goes back to the bot, then Anna writes
        String me = AppPreferences2.getInstance(app).getUserId();
        JsonObject zoe = guestMessage("guest-chat-9", "g-9", "Zoe", "Bye");
        zoe.addProperty("liteAction", "disconnect");
        chat.sendTo(me, "guestChat", zoe);
        chat.sendTo(me, "guestChat", guestMessage("guest-chat-1", "g-1", "Anna", "Thanks"));

        idleUntil(() -> ReviewSteps.rows(list).contains("Thanks"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chat_input_block).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.operation_block).getVisibility());
    }

    @Test
    public void aTransferOfferedInTheOpenChatShowsThoughTheServerListedNoTimer() {
        // colleague 2001 talks with Anna; the chat server lists her conversation without its timer
        JsonObject anna = backend.server().store().find("guest_conversations", "chatId", "guest-chat-1");
        anna.addProperty("currentAgentId", "2001");
        backend.server().api("GET", "/guest-conversations", call -> {
            JsonObject result = new JsonObject();
            result.addProperty("statusCode", "200");
            result.add("data", new com.google.gson.JsonArray());
            result.getAsJsonArray("data").add(anna);
            return BackendServer.Reply.success(result);
        });
        GuestChatActivity screen = openAnnasConversation(dashboard());
        idleUntil(() -> screen.findViewById(R.id.operation_block).getVisibility() == View.VISIBLE);

        // the colleague asks this user to take Anna over
        String me = AppPreferences2.getInstance(app).getUserId();
        JsonObject notice = new JsonObject();
        notice.addProperty("chatid", "guest-chat-1");
        notice.addProperty("agentAction", "redirected");
        notice.addProperty("userid", "2001");
        notice.addProperty("newuserid", me);
        notice.addProperty("timestamp", System.currentTimeMillis());
        chat.sendTo(me, "newLiteNotification", notice);

        idleUntil(() -> screen.findViewById(R.id.transfer_block).getVisibility() == View.VISIBLE);
        assertEquals("Ann Lee asked to transfer Anna Berg to you.", ((TextView) screen.findViewById(R.id.tv_transfer_label)).getText().toString());
    }

    /** A guest's message as the chat server pushes it live (guestChat). */
    private static JsonObject guestMessage(String chatId, String messageId, String firstName, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("chatid", chatId);
        m.addProperty("messageid", messageId);
        m.addProperty("userid", "guest-" + firstName);
        m.addProperty("sender", "Customer");
        m.addProperty("firstname", firstName);
        m.addProperty("lastname", "Berg");
        m.addProperty("timestamp", System.currentTimeMillis());
        m.addProperty("message", base64(text));
        m.addProperty("chatmediatype", "Text");
        m.addProperty("chatmedianame", "");
        return m;
    }

    @Test
    public void aColleagueRefusingTheUsersTransferGivesTheReplyBoxBack() throws Exception {
        // the user asked colleague 2001 to take Anna over
        JsonObject anna = backend.server().store().find("guest_conversations", "chatId", "guest-chat-1");
        anna.addProperty("status", "redirected");
        anna.addProperty("newUserId", "2001");
        GuestChatActivity screen = openAnnasConversation(dashboard());
        idleUntil(() -> screen.findViewById(R.id.transfer_block).getVisibility() == View.VISIBLE);

        // the colleague's app refuses it
        Socket colleague = colleaguesApp();
        colleague.emit("agentToCustomerMessageBird", new JSONObject().put("chatid", "guest-chat-1")
                .put("lite", new JSONObject().put("agentAction", "denied")));

        idleUntil(() -> screen.findViewById(R.id.chat_input_block).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.transfer_block).getVisibility());
        assertEquals("accepted", anna.get("status").getAsString());
        assertFalse(anna.has("newUserId"));
        colleague.close();
    }

    @Test
    public void theConversationIsMarkedCompleteFromTheAttachmentSheet() {
        GuestChatActivity screen = openAnnasConversation(dashboard());

        AuthSteps.click(screen, R.id.attach_add);
        ((DialogFragment) screen.getSupportFragmentManager().getFragments().get(screen.getSupportFragmentManager().getFragments().size() - 1))
                .getDialog().findViewById(R.id.menu_complete).performClick();
        assertEquals(app.getString(R.string.guest_chat_mark_done), AuthSteps.awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runServiceCommands();

        idleUntil(() -> !backend.server().store().list("guest_chat_messages").isEmpty());
        JsonObject sent = backend.server().store().list("guest_chat_messages").get(0);
        assertEquals("guest-chat-1", sent.get("chatid").getAsString());
        assertTrue(sent.get("chatmetadata").getAsString().contains("markAsComplete"));
    }

    @Test
    public void aStaffReplyIsSentToTheChatServer() {
        GuestChatActivity screen = openAnnasConversation(dashboard());

        ((EditText) screen.findViewById(R.id.et_input)).setText("Towels are on their way");
        AuthSteps.click(screen, R.id.btn_send);
        runServiceCommands();

        idleUntil(() -> !backend.server().store().list("guest_chat_messages").isEmpty());
        JsonObject sent = backend.server().store().list("guest_chat_messages").get(0);
        assertEquals("guest-chat-1", sent.get("chatid").getAsString());
        assertTrue(sent.toString().contains(base64("Towels are on their way")));
    }

    @Test
    public void aPickedPdfAndAGalleryPictureAreUploadedAndSentToTheGuest() throws Exception {
        GuestChatActivity screen = openAnnasConversation(dashboard());
        // once the history is shown
        idleUntil(() -> ((RecyclerView) screen.findViewById(R.id.lv_chat)).getAdapter() != null);
        File pdf = new File(app.getCacheDir(), "menu.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 dinner menu".getBytes(StandardCharsets.UTF_8));
        pickFromAttachmentSheet(screen, R.id.menu_pdf, pdf);

        awaitSent(1);
        JsonObject sent = backend.server().store().list("guest_chat_messages").get(0);
        assertEquals("guest-chat-1", sent.get("chatid").getAsString());
        assertEquals("file", sent.get("chatmediatype").getAsString());
        assertEquals("menu.pdf", sent.get("originalmedianame").getAsString());
        JsonObject upload = backend.server().store().list("chat_attachments").get(0);
        assertEquals("%PDF-1.4 dinner menu", upload.get("content").getAsString());
        assertEquals(upload.get("awsUrl").getAsString(), sent.get("chatmedia").getAsString());

        File picture = new File(app.getCacheDir(), "lobby.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickFromAttachmentSheet(screen, R.id.menu_gallery, picture);

        awaitSent(2);
        sent = backend.server().store().list("guest_chat_messages").get(1);
        assertEquals("Image", sent.get("chatmediatype").getAsString());
        assertEquals(backend.server().store().list("chat_attachments").get(1).get("awsUrl").getAsString(), sent.get("chatmedia").getAsString());
    }

    /** Until the chat server holds the number of messages (the service uploads each, then sends it). */
    private void awaitSent(int count) {
        idleUntil(() -> {
            runServiceCommands();
            return backend.server().store().list("guest_chat_messages").size() == count;
        });
    }

    /** Taps the sheet's item, and the picker it opens hands back the file. */
    private void pickFromAttachmentSheet(GuestChatActivity screen, int item, File file) {
        AuthSteps.click(screen, R.id.attach_add);
        ((DialogFragment) screen.getSupportFragmentManager().getFragments().get(screen.getSupportFragmentManager().getFragments().size() - 1))
                .getDialog().findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        runServiceCommands();
    }

    @Test
    public void aChosenLocationIsSentToTheGuest() throws Exception {
        GuestChatActivity screen = openAnnasConversation(dashboard());
        idleUntil(() -> ((RecyclerView) screen.findViewById(R.id.lv_chat)).getAdapter() != null);
        AuthSteps.click(screen, R.id.attach_add);
        ((DialogFragment) screen.getSupportFragmentManager().getFragments().get(screen.getSupportFragmentManager().getFragments().size() - 1))
                .getDialog().findViewById(R.id.menu_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the chooser saves the spot's map in the app's files and hands back its name and place
        Files.write(new File(app.getFilesDir(), "spot.png").toPath(), "map".getBytes(StandardCharsets.UTF_8));
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("filename", "spot.png")
                .putExtra("latitude", "48.2").putExtra("longitude", "16.37").putExtra("address", "Ring 1, Vienna"));
        shadowOf(Looper.getMainLooper()).idle();
        runServiceCommands();

        awaitSent(1);
        JsonObject sent = backend.server().store().list("guest_chat_messages").get(0);
        assertEquals("location", sent.get("chatmediatype").getAsString());
        assertEquals("48.2", sent.get("latitude").getAsString());
        assertEquals("16.37", sent.get("longitude").getAsString());
        // the map goes up as the message's picture
        JsonObject upload = backend.server().store().list("chat_attachments").get(0);
        assertEquals("spot.png", upload.get("fileName").getAsString());
        assertEquals(upload.get("awsUrl").getAsString(), sent.get("chatmedia").getAsString());

        // its bubble opens the spot in a map app
        RecyclerView list = screen.findViewById(R.id.lv_chat);
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.chat_image).performClick();
        assertEquals("geo:48.2,16.37?q=48.2,16.37", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    /** The device's recorder: it writes what it records to the file the app names. */
    @Implements(MediaRecorder.class)
    public static class RecorderWritingItsFile extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            super.start();
            try {
                Files.write(new File(getOutputPath()).toPath(), "OggS voice".getBytes(StandardCharsets.UTF_8));
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    @Config(shadows = RecorderWritingItsFile.class)
    public void aRecordedVoiceMessageIsSentAsAudio() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        GuestChatActivity screen = openAnnasConversation(dashboard());
        idleUntil(() -> ((RecyclerView) screen.findViewById(R.id.lv_chat)).getAdapter() != null);

        AuthSteps.click(screen, R.id.btn_mic);
        AuthSteps.click(screen, R.id.audio_stop);
        AuthSteps.click(screen, R.id.btn_send);
        runServiceCommands();

        awaitSent(1);
        JsonObject sent = backend.server().store().list("guest_chat_messages").get(0);
        assertEquals("audio", sent.get("chatmediatype").getAsString());
        JsonObject upload = backend.server().store().list("chat_attachments").get(0);
        assertEquals("OggS voice", upload.get("content").getAsString());
        assertEquals(upload.get("awsUrl").getAsString(), sent.get("chatmedia").getAsString());
    }

    @Test
    public void theMicRecordsBeforeTheChatsHistoryHasCome() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecyclerView conversations = dashboard();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what home started while opening
        }
        ReviewSteps.tapRow(conversations, "Anna Berg");
        // the chat server has not answered the history yet
        GuestChatActivity screen = Robolectric.buildActivity(GuestChatActivity.class, awaitNextActivity(home)).setup().get();

        AuthSteps.click(screen, R.id.btn_mic);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_audio_record_footer).getVisibility());
    }

    @Test
    public void aGuestsMessageIsTranslatedIntoTheHotelsLanguage() {
        guestSays("g-1", "Bonjour, des serviettes svp");
        GuestChatActivity screen = openAnnasConversation(dashboard());
        RecyclerView list = screen.findViewById(R.id.lv_chat);
        idleUntil(() -> list.getAdapter() != null && ReviewSteps.rows(list).contains("Bonjour"));

        ReviewSteps.row(list, "Bonjour, des serviettes svp").findViewById(R.id.iv_translate).performClick();

        idleUntil(() -> ReviewSteps.rows(list).contains("[en] Bonjour, des serviettes svp"));
        JsonObject asked = backend.server().lastCall("POST", BackendServer.API_ROOT + "/chats/translate").json();
        assertEquals("en", asked.get("targetLanguage").getAsString());
        assertEquals("g-1", asked.get("messageId").getAsString());
    }

    @Test
    public void theGuestIsHandedBackToTheBotAndTheChatOffersToConnectAgain() {
        // the hotel lets its agents hand a guest back to the bot
        backend.server().store().find("locations", "companyLocationId", "1").addProperty("enableTransferBot", "1");
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        GuestChatActivity screen = openAnnasConversation(dashboard());
        idleUntil(() -> screen.findViewById(R.id.chat_input_block).getVisibility() == View.VISIBLE);

        AuthSteps.click(screen, R.id.attach_add);
        ((DialogFragment) screen.getSupportFragmentManager().getFragments().get(screen.getSupportFragmentManager().getFragments().size() - 1))
                .getDialog().findViewById(R.id.menu_transfer_bot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView choices = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("transfer")).getView().findViewById(R.id.recycler_list);
        ReviewSteps.tapRow(choices, app.getString(R.string.transfer_to_bot));
        assertEquals(app.getString(R.string.chat_teansfer_to_bot_msg), AuthSteps.awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runServiceCommands();

        JsonObject anna = backend.server().store().find("guest_conversations", "chatId", "guest-chat-1");
        idleUntil(() -> !anna.has("currentAgentId"));
        idleUntil(() -> screen.findViewById(R.id.operation_block).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.connect_to_guest), ((TextView) screen.findViewById(R.id.tv_chat_label)).getText().toString());
    }

    @Test
    public void theGuestIsTransferredToAnOnlineStaffMemberOfTheChosenCategory() {
        JsonObject category = new JsonObject();
        category.addProperty("categoryId", "31");
        category.addProperty("categoryName", "Front desk");
        category.addProperty("locationId", "1");
        com.google.gson.JsonArray staff = new com.google.gson.JsonArray();
        staff.add(staff("2001", "Ann", "Lee", "Online"));
        staff.add(staff("2002", "Bob", "Stone", "Offline"));
        category.add("userBotCategories", staff);
        backend.server().store().add("botCategories", category);
        GuestChatActivity screen = openAnnasConversation(dashboard());

        AuthSteps.click(screen, R.id.attach_add);
        ((DialogFragment) screen.getSupportFragmentManager().getFragments().get(screen.getSupportFragmentManager().getFragments().size() - 1))
                .getDialog().findViewById(R.id.menu_transfer_bot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView categories = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("transfer")).getView().findViewById(R.id.recycler_list);
        ReviewSteps.tapRow(categories, app.getString(R.string.transfet_to) + " Front desk");

        idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("staff_selection") != null);
        View sheet = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("staff_selection")).getView();
        String listed = ReviewSteps.rows(sheet.findViewById(R.id.recycler_list));
        assertTrue(listed, listed.contains("Ann Lee") && listed.contains("Front Office") && !listed.contains("Bob Stone"));
        // Bob comes online: the chat server says so, and the open sheet lists him too
        JsonObject online = new JsonObject();
        online.addProperty("userid", "2002");
        online.addProperty("status", "Online");
        chat.sendTo(AppPreferences2.getInstance(app).getUserId(), "refreshContacts", online);
        idleUntil(() -> ReviewSteps.rows(sheet.findViewById(R.id.recycler_list)).contains("Bob Stone"));

        // Ann is asked to take the guest over
        ReviewSteps.tapRow(sheet.findViewById(R.id.recycler_list), "Ann Lee");
        sheet.findViewById(R.id.transfer_text).performClick();
        assertEquals("Transfer the chat to this colleague?", AuthSteps.awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runServiceCommands();
        JsonObject anna = backend.server().store().find("guest_conversations", "chatId", "guest-chat-1");
        idleUntil(() -> "redirected".equals(anna.get("status").getAsString()));
        assertEquals("2001", anna.get("newUserId").getAsString());
        assertEquals(AppPreferences2.getInstance(app).getFullName() + " is transferring the chat to Ann Lee", lastSentText());
        // the chat server's answer puts the screen on the pending transfer
        idleUntil(() -> screen.findViewById(R.id.transfer_block).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.chat_input_block).getVisibility());
        assertEquals("Waiting for Ann Lee to Accept.", ((TextView) screen.findViewById(R.id.tv_transfer_label)).getText().toString());
    }

    /** The device turns while the sheet of the tag is shown; the chat comes back without it. */
    private GuestChatActivity turn(String tag) {
        assertTrue(window.get().getSupportFragmentManager().findFragmentByTag(tag).isAdded());
        GuestChatActivity screen = window.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(tag));
        assertFalse(screen.isFinishing());
        return screen;
    }

    /** Opens the transfer sheet from the attachment menu. */
    private static RecyclerView openTransferSheet(GuestChatActivity screen) {
        AuthSteps.click(screen, R.id.attach_add);
        ((DialogFragment) screen.getSupportFragmentManager().getFragments().get(screen.getSupportFragmentManager().getFragments().size() - 1))
                .getDialog().findViewById(R.id.menu_transfer_bot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("transfer")).getView().findViewById(R.id.recycler_list);
    }

    @Test
    public void theChatOutlivesATurnWhileATransferSheetIsShown() {
        JsonObject category = new JsonObject();
        category.addProperty("categoryId", "31");
        category.addProperty("categoryName", "Front desk");
        category.addProperty("locationId", "1");
        com.google.gson.JsonArray staff = new com.google.gson.JsonArray();
        staff.add(staff("2001", "Ann", "Lee", "Online"));
        category.add("userBotCategories", staff);
        backend.server().store().add("botCategories", category);
        openTransferSheet(openAnnasConversation(dashboard()));
        // the categories' sheet
        GuestChatActivity screen = turn("transfer");
        // the staff sheet of a category
        ReviewSteps.tapRow(openTransferSheet(screen), app.getString(R.string.transfet_to) + " Front desk");
        idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("staff_selection") != null);
        turn("staff_selection");
    }

    private static JsonObject staff(String id, String first, String last, String status) {
        JsonObject person = new JsonObject();
        person.addProperty("userId", id);
        person.addProperty("firstName", first);
        person.addProperty("lastName", last);
        person.addProperty("statusDesc", status);
        person.addProperty("departmentDescription", "Front Office");
        return person;
    }
}
