package com.caltebex.android.modules.internal_user.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static com.caltebex.android.modules.authentication.AuthSteps.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import adapters.ChatAdapter;
import app.provider.DbUris;
import backend.BackendServer;
import backend.ChatSocketServer;
import testsupport.Backend;

/**
 * What the one-to-one chat offers on its messages: long-press a message to reply to it or forward
 * it, attach a file (uploaded to the server, then sent), read receipts, and a group chat opened
 * from a mention. The chat with Bob already holds two messages on the server (one of each side).
 */
@RunWith(RobolectricTestRunner.class)
public class OneToOneChatMessageActionsTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;
    private String me;
    private String bobId;
    private ChatSocketServer chat;
    private ActivityController<OneToOneChatActivity> controller;
    private ServiceController<GMMChatService> service;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        me = AppPreferences2.getInstance(app).getUserId();
        bobId = backend.server().store().find("users", "username", "bob").get("userId").getAsString();
        chat = ChatSocketServer.of(backend.server());
        // the chat with Bob's history on the server
        serverMessage(chatId(), "h-1", me, "Room 12 needs towels", "05:00:00");
        serverMessage(chatId(), "h-2", bobId, "Which size?", "05:01:00");
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private String chatId() {
        long a = Long.parseLong(me);
        long b = Long.parseLong(bobId);
        return "00" + Math.min(a, b) + "00" + Math.max(a, b);
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject serverMessage(String chatId, String messageId, String from, String text, String time) {
        JsonObject m = new JsonObject();
        m.addProperty("messageid", messageId);
        m.addProperty("chatid", chatId);
        m.addProperty("userid", from);
        m.addProperty("message", base64(text));
        m.addProperty("chatmediatype", "Text");
        // of today, so that a message sent in the test adds no day header above it
        m.addProperty("chatdate", LocalDate.now(ZoneOffset.UTC) + " " + time);
        m.addProperty("firstname", from.equals(me) ? "Alice" : "Bob");
        m.addProperty("lastname", "Demo");
        return backend.server().store().add("chat_messages", m);
    }

    private OneToOneChatActivity open(Intent intent) {
        controller = Robolectric.buildActivity(OneToOneChatActivity.class, intent).setup();
        return controller.get();
    }

    private OneToOneChatActivity openChatWithBob() {
        Intent intent = new Intent(app, OneToOneChatActivity.class);
        intent.putExtra("fresh_chat", true);
        intent.putExtra("chat_type", "USER");
        intent.putExtra("butler_user_id", bobId);
        intent.putExtra("butler_user_name", "Bob Demo");
        OneToOneChatActivity screen = open(intent);
        idleUntil(() -> position("h-1") >= 0 && position("h-2") >= 0);
        return screen;
    }

    /** The list position of a message, or -1. */
    private static int position(String messageId) {
        List<?> items = OneToOneChatActivity.chatItems;
        for (int i = 0; items != null && i < items.size(); i++) {
            if (messageId.equals(((ChatItem) items.get(i)).getMessageId())) {
                return i;
            }
        }
        return -1;
    }

    private static ChatItem item(String messageId) {
        return (ChatItem) OneToOneChatActivity.chatItems.get(position(messageId));
    }

    private static ChatItem last() {
        List<?> items = OneToOneChatActivity.chatItems;
        return (ChatItem) items.get(items.size() - 1);
    }

    private View row(OneToOneChatActivity screen, String messageId) {
        RecyclerView list = screen.findViewById(R.id.lv_chat);
        int position = position(messageId);
        list.scrollToPosition(position);
        settle(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row of " + messageId, holder);
        return holder.itemView;
    }

    private void longPress(OneToOneChatActivity screen, String messageId) {
        row(screen, messageId).findViewById(R.id.outer_layout).performLongClick();
        settle(100);
    }

    private void send(OneToOneChatActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.ed_chatMsg)).setText(text);
        AuthSteps.click(screen, R.id.btn_send);
    }

    private String storedColumn(String messageId, String column) {
        try (Cursor c = app.getContentResolver().query(DbUris.CHAT_MESSAGES, null, "chat_msg_id=?",
                new String[]{messageId}, null)) {
            return c != null && c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(column)) : null;
        }
    }

    /** Starts the chat service once the open chat has marked the app open, connected to the chat stand-in. */
    private void startChatService() {
        idleUntil(() -> AppPreferences2.getInstance(app).isAppOpenStatus());
        service = Robolectric.buildService(GMMChatService.class).create().startCommand(0, 1);
        idleUntil(() -> chat.isLoggedIn(me));
    }

    /** Hands each command the app gives the chat service to the running service until done. */
    private void runServiceUntil(BooleanSupplier done) {
        idleUntil(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                if (GMMChatService.class.getName().equals(next.getComponent().getClassName())) {
                    service.withIntent(next).startCommand(0, 2);
                }
            }
            return done.getAsBoolean();
        });
    }

    private List<JsonObject> sentToServer(String messageId) {
        List<JsonObject> sent = new ArrayList<>();
        for (JsonObject m : chat.received("userToUser")) {
            if (m.has("messageid") && m.get("messageid").getAsString().equals(messageId)) {
                sent.add(m);
            }
        }
        return sent;
    }

    @Test
    public void replyingToAMessageSendsItWithTheRepliedMessage() {
        // Bob's answer to an earlier message quotes it
        JsonObject answer = serverMessage(chatId(), "h-3", bobId, "And soap", "05:02:00");
        answer.addProperty("replytomessageid", "h-1");
        answer.addProperty("chatmetadata", "{\"Reply_originUserId\":\"" + me
                + "\",\"Reply_chatMessage\":\"Room 12 needs towels\",\"Reply_chatMediaType\":\"Text\"}");
        OneToOneChatActivity screen = openChatWithBob();
        idleUntil(() -> position("h-3") >= 0);
        View answerRow = row(screen, "h-3");
        assertEquals(View.VISIBLE, answerRow.findViewById(R.id.reply_block).getVisibility());
        assertEquals("Room 12 needs towels", ((TextView) answerRow.findViewById(R.id.reply_message_text)).getText().toString());
        longPress(screen, "h-2");
        AuthSteps.click(screen, R.id.chat_menu_reply);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.reply_block).getVisibility());
        assertEquals("Which size?", ((TextView) screen.findViewById(R.id.reply_message_text)).getText().toString());

        send(screen, "Large ones please");

        ChatItem reply = last();
        assertEquals("Large ones please", reply.getChatMsg());
        assertEquals("h-2", reply.getReplyToMessageId());
        assertEquals(View.GONE, screen.findViewById(R.id.reply_block).getVisibility());
        assertEquals("h-2", storedColumn(reply.getMessageId(), "reply_to_message_id"));
        // the sent message's row quotes the message it answers
        View sentRow = row(screen, reply.getMessageId());
        assertEquals(View.VISIBLE, sentRow.findViewById(R.id.reply_block).getVisibility());
        assertEquals("Which size?", ((TextView) sentRow.findViewById(R.id.reply_message_text)).getText().toString());
        startChatService();
        runServiceUntil(() -> !sentToServer(reply.getMessageId()).isEmpty());
        JsonObject sent = sentToServer(reply.getMessageId()).get(0);
        assertEquals("h-2", sent.get("replytomessageid").getAsString());
        assertTrue(sent.get("chatmetadata").getAsString().contains("\"Reply_parentMessageId\":\"h-2\""));
    }

    @Test
    public void twoMessagesAreForwardedThroughTheContactList() {
        OneToOneChatActivity screen = openChatWithBob();
        longPress(screen, "h-1");
        AuthSteps.click(screen, R.id.chat_menu_forward);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_forward_footer).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.chat_input_footer).getVisibility());
        row(screen, "h-2").findViewById(R.id.outer_layout).performClick();
        settle(100);
        assertEquals("2 selected", ((TextView) screen.findViewById(R.id.tv_forward_message_count)).getText().toString());

        AuthSteps.click(screen, R.id.iv_chat_forward);
        ShadowActivity.IntentForResult forward = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ForwardContactListingActivity.class.getName(), forward.intent.getComponent().getClassName());
        List<?> chosen = (List<?>) forward.intent.getSerializableExtra("CHAT_LIST");
        assertEquals(2, chosen.size());
        assertEquals("Room 12 needs towels", ((ChatItem) chosen.get(0)).getChatMsg());
        assertEquals("Which size?", ((ChatItem) chosen.get(1)).getChatMsg());

        // back from the contact list, the chat leaves forward mode
        shadowOf(screen).receiveResult(forward.intent, Activity.RESULT_OK, new Intent());
        settle(100);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chat_input_footer).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_forward_footer).getVisibility());
        assertFalse(item("h-1").isMessageSelected());
    }

    /** Picks a file through the attachment sheet's entry and the system picker. */
    private void attach(OneToOneChatActivity screen, int menuEntry, File file) {
        AuthSteps.click(screen, R.id.btn_attachment);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(menuEntry).performClick();
        settle(100);
        ShadowActivity.IntentForResult pick;
        do {
            pick = shadowOf(screen).getNextStartedActivityForResult();
        } while (pick != null && !Intent.ACTION_GET_CONTENT.equals(pick.intent.getAction()));
        assertNotNull(pick);
        assertEquals(200, pick.requestCode);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle(200);
    }

    private File file(String name, String content) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    public void anAttachedFileIsUploadedThenSentWithItsLink() throws IOException {
        // the device's type table knows PDF files
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        OneToOneChatActivity screen = openChatWithBob();
        int rows = OneToOneChatActivity.chatItems.size();

        attach(screen, R.id.menu_pdf, file("dinner-menu.pdf", "%PDF-1.4 dinner menu"));

        ChatItem attached = last();
        assertEquals(rows + 1, OneToOneChatActivity.chatItems.size());
        assertEquals("pdf", attached.getChatMediaType());
        assertEquals("dinner-menu.pdf", attached.getMediaOriginalName());
        String messageId = attached.getMessageId();
        assertEquals("pdf", storedColumn(messageId, "dum_two"));

        startChatService();
        runServiceUntil(() -> !sentToServer(messageId).isEmpty());
        // the service's passes over its queue run side by side (GMMChatService.runOnBackgroundThread),
        // so two passes may both take up the queued upload
        List<JsonObject> uploads = backend.server().store().list("chat_attachments");
        assertFalse(uploads.isEmpty());
        JsonObject upload = uploads.get(0);
        assertEquals(chatId(), upload.get("chatId").getAsString());
        assertEquals("%PDF-1.4 dinner menu", upload.get("content").getAsString());
        JsonObject sent = sentToServer(messageId).get(0);
        assertEquals("pdf", sent.get("chatmediatype").getAsString());
        assertEquals(upload.get("awsUrl").getAsString(), sent.get("chatmedia").getAsString());
        assertEquals(bobId, sent.get("targetuserid").getAsString());
        // the server's acknowledgement marks the message sent
        runServiceUntil(() -> "1".equals(storedColumn(messageId, "send_status")));
    }

    @Test
    public void anAttachedAudioClipPlaysAndPausesFromItsRow() throws IOException {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp3", "audio/mpeg");
        // the device's player knows every clip as 65 seconds long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        OneToOneChatActivity screen = openChatWithBob();
        attach(screen, R.id.menu_audio, file("welcome.mp3", "ID3 welcome message"));
        String messageId = last().getMessageId();
        assertEquals("audio", last().getChatMediaType());
        assertEquals(R.drawable.audio_play_icon, audioIcon(screen, messageId));

        // a tap plays the clip and the row shows pause while it plays (also once the row's
        // change has been drawn), a second tap pauses it
        row(screen, messageId).findViewById(R.id.rl_attachment).performClick();
        settle(300);
        ChatAdapter adapter = (ChatAdapter) ((RecyclerView) screen.findViewById(R.id.lv_chat)).getAdapter();
        assertTrue(adapter.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause_audio, audioIcon(screen, messageId));

        row(screen, messageId).findViewById(R.id.rl_attachment).performClick();
        settle(300);
        assertFalse(adapter.mediaPlayer.isPlaying());
        assertEquals(R.drawable.audio_play_icon, audioIcon(screen, messageId));
    }

    private int audioIcon(OneToOneChatActivity screen, String messageId) {
        ImageView icon = row(screen, messageId).findViewById(R.id.icon_download);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aPickedImageIsUploadedThenSent() throws IOException {
        File photo = new File(app.getCacheDir(), "lobby.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        OneToOneChatActivity screen = openChatWithBob();
        AuthSteps.click(screen, R.id.btn_attachment);
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_image).performClick();
        settle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_btn).performClick();
        settle(100);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(pick);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        settle(100);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_image_footer).getVisibility());

        AuthSteps.click(screen, R.id.image_send);
        idleUntil(() -> "Image".equals(last().getChatMediaType()));
        String messageId = last().getMessageId();
        assertEquals("Image", storedColumn(messageId, "dum_two"));
        // the chat shows it as a sent image, which opens from the device in a viewer
        row(screen, messageId).findViewById(R.id.chat_image).performClick();
        settle(200);
        Intent viewer;
        do {
            viewer = shadowOf(screen).getNextStartedActivity();
        } while (viewer != null && !Intent.ACTION_VIEW.equals(viewer.getAction()));
        assertNotNull(viewer);
        assertEquals("content", viewer.getData().getScheme());

        startChatService();
        runServiceUntil(() -> !sentToServer(messageId).isEmpty());
        JsonObject upload = backend.server().store().list("chat_attachments").get(0);
        assertEquals(chatId(), upload.get("chatId").getAsString());
        JsonObject sent = sentToServer(messageId).get(0);
        assertEquals("Image", sent.get("chatmediatype").getAsString());
        assertEquals(upload.get("fileName").getAsString(), sent.get("chatmedianame").getAsString());
        // the server keeps the picture's bytes as the app sent them
        assertArrayEquals(java.nio.file.Files.readAllBytes(new File(sent.get("reducedPath").getAsString()).toPath()),
                upload.get("content").getAsString().getBytes(StandardCharsets.ISO_8859_1));
    }

    @Test
    public void anImageFromTheContactIsDownloadedWhole() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // as Bob's app uploaded it (POST /chats/attachment, the file's bytes) before sending the message
        JsonObject upload = new JsonObject();
        upload.addProperty("fileName", "bob-lobby.png");
        upload.addProperty("chatId", chatId());
        upload.addProperty("content", new String(png.toByteArray(), StandardCharsets.ISO_8859_1));
        backend.server().store().add("chat_attachments", upload);
        JsonObject image = serverMessage(chatId(), "h-4", bobId, "Image", "05:03:00");
        image.addProperty("chatmediatype", "Image");
        image.addProperty("chatmedianame", "bob-lobby.png");
        OneToOneChatActivity screen = openChatWithBob();
        idleUntil(() -> position("h-4") >= 0);

        row(screen, "h-4").findViewById(R.id.download_icon).performClick();
        File saved = new File(app.getFilesDir(), "bob-lobby.png");
        idleUntil(() -> saved.exists() && saved.length() == png.size());
        assertArrayEquals(png.toByteArray(), java.nio.file.Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aPlaceFromTheContactShowsItsMapFromTheServersStorage() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // the map picture of Bob's place, as the server keeps it for the chat
        JsonObject upload = new JsonObject();
        upload.addProperty("fileName", "bob-place.png");
        upload.addProperty("chatId", chatId());
        upload.addProperty("content", new String(png.toByteArray(), StandardCharsets.ISO_8859_1));
        backend.server().store().add("chat_attachments", upload);
        JsonObject place = serverMessage(chatId(), "h-5", bobId, "Location", "05:04:00");
        place.addProperty("chatmediatype", "location");
        place.addProperty("chatmedianame", "bob-place.png");
        place.addProperty("latitude", "48.2082");
        place.addProperty("longitude", "16.3738");
        place.addProperty("locationaddress", "Stephansplatz, Vienna");
        OneToOneChatActivity screen = openChatWithBob();
        idleUntil(() -> position("h-5") >= 0);

        View row = row(screen, "h-5");
        assertEquals("Stephansplatz, Vienna", ((TextView) row.findViewById(R.id.location_name)).getText().toString());
        ImageView map = row.findViewById(R.id.chat_image);
        idleUntil(() -> map.getDrawable() instanceof RoundedBitmapDrawable);
        assertNotNull(backend.server().lastCall("GET", "/media/chatImages/chatId_" + chatId() + "/bob-place.png"));
    }

    @Test
    public void aFileFromTheContactIsDownloadedThenOpened() throws IOException {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        JsonObject file = serverMessage(chatId(), "h-3", bobId, "", "05:02:00");
        file.addProperty("chatmediatype", "pdf");
        file.addProperty("chatmedianame", "spa-menu.pdf");
        JsonObject upload = new JsonObject();
        upload.addProperty("fileName", "spa-menu.pdf");
        upload.addProperty("content", "%PDF-1.4 spa menu");
        backend.server().store().add("chat_attachments", upload);
        OneToOneChatActivity screen = openChatWithBob();
        idleUntil(() -> position("h-3") >= 0);

        row(screen, "h-3").findViewById(R.id.icon_download).performClick();
        File saved = new File(app.getFilesDir(), "spa-menu.pdf");
        idleUntil(saved::exists);
        assertEquals("%PDF-1.4 spa menu", new String(java.nio.file.Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertTrue(backend.server().lastCall("POST", BackendServer.API_ROOT + "/files/generate-signed-url").rawBody.contains("spa-menu.pdf"));

        // once on the device, its name opens it in a viewer
        row(screen, "h-3").findViewById(R.id.file_name).performClick();
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
    }

    @Test
    public void aFileOfAnUnsupportedTypeIsRefused() throws IOException {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        OneToOneChatActivity screen = openChatWithBob();
        int rows = OneToOneChatActivity.chatItems.size();

        attach(screen, R.id.menu_pdf, file("notes.txt", "not a document"));

        assertEquals(app.getString(R.string.unsupported_file_type), AuthSteps.awaitDialogMessage());
        assertEquals(rows, OneToOneChatActivity.chatItems.size());
        try (Cursor queued = app.getContentResolver().query(DbUris.EVENTS, null, null, null, null)) {
            assertEquals(0, queued.getCount());
        }
    }

    @Test
    public void aFailedUploadMarksTheMessageFailed() throws IOException {
        backend.server().api("POST", "/chats/attachment", call -> BackendServer.Reply.error(500, "storage down"));
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        OneToOneChatActivity screen = openChatWithBob();
        attach(screen, R.id.menu_pdf, file("invoice.pdf", "%PDF-1.4 invoice"));
        String messageId = last().getMessageId();

        startChatService();
        // the upload is tried again a few times, then the message is given up
        runServiceUntil(() -> "5".equals(storedColumn(messageId, "send_status")));
        assertTrue(sentToServer(messageId).isEmpty());
        // the chat shows it as failed
        controller.pause().resume();
        settle(200);
        ImageView status = row(screen, messageId).findViewById(R.id.send_status);
        assertEquals(R.drawable.sending_failed, shadowOf(status.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void readReceiptsGoBothWays() {
        OneToOneChatActivity screen = openChatWithBob();
        send(screen, "Are you there?");
        String asked = last().getMessageId();
        startChatService();
        runServiceUntil(() -> !sentToServer(asked).isEmpty() && !chat.received("chatRead").isEmpty());
        // opening the chat told the server that Bob's latest message was read
        assertEquals("h-2", chat.received("chatRead").get(0).get("messageId").getAsString());
        assertEquals(bobId, chat.received("chatRead").get(0).get("targetUserId").getAsString());
        // the server's acknowledgement of the question comes before Bob can read it
        runServiceUntil(() -> "1".equals(storedColumn(asked, "send_status")));

        JsonObject ack = new JsonObject();
        ack.addProperty("chatid", chatId());
        ack.addProperty("messageid", asked);
        JsonArray ids = new JsonArray();
        ids.add("h-1");
        ids.add(asked);
        ack.add("messageIdList", ids);
        assertTrue(chat.sendTo(me, "chatAllReadAcknowledgement", ack));

        idleUntil(() -> item(asked).getSend_status() == 4 && item("h-1").getSend_status() == 4);
        ImageView status = row(screen, asked).findViewById(R.id.send_status);
        assertEquals(R.drawable.ic_tick_two_read, shadowOf(status.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aGroupChatOpenedFromAMentionShowsItAndJumpsToIt() throws Exception {
        String groupChat = "0042";
        serverMessage(groupChat, "g-1", bobId, "Morning all", "04:00:00");
        JsonObject mention = serverMessage(groupChat, "g-2", bobId, "Please check @(~!*$" + me + "$*!~) the lobby", "04:05:00");
        org.json.JSONObject metadata = new org.json.JSONObject()
                .put("chatText", base64("Please check @(~!*$" + me + "$*!~) the lobby"))
                .put("mentionDetails", new org.json.JSONObject().put("mention", new org.json.JSONArray()
                        .put(new org.json.JSONObject().put("name", "Alice Demo").put("userid", me))));
        mention.addProperty("chatmetadata", metadata.toString());
        serverMessage(groupChat, "g-3", me, "On it", "04:06:00");

        // as the mentions list opens it
        Intent intent = new Intent(app, OneToOneChatActivity.class);
        intent.putExtra("fresh_chat", true);
        intent.putExtra("chat_type", "GROUP");
        intent.putExtra("butler_selected_group_id", "42");
        intent.putExtra("butler_selected_group_name", "Front office");
        intent.putExtra("mentions_msg_id", "g-2");
        OneToOneChatActivity screen = open(intent);
        idleUntil(() -> position("g-1") >= 0 && position("g-2") >= 0 && position("g-3") >= 0);

        TextView text = row(screen, "g-2").findViewById(R.id.chat_message);
        assertEquals("Please check @Alice Demo the lobby", text.getText().toString());
        ClickableSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        // the mentioned message is picked out a moment later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
        assertTrue(item("g-2").isHighlightFlagEnabled());
        assertFalse(item("g-1").isHighlightFlagEnabled());
        View bubble = row(screen, "g-2").findViewById(R.id.list_item);
        assertEquals(Color.LTGRAY, ((ColorDrawable) bubble.getBackground()).getColor());
    }
}
