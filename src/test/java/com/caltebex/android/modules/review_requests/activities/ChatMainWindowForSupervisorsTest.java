package com.caltebex.android.modules.review_requests.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import static com.caltebex.android.modules.authentication.AuthSteps.click;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.request_creation.activities.RequestCreationSteps;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.caltebex.android.modules.check_list.activities.CheckListListingActivity;
import com.caltebex.android.modules.internal_user.activities.ForwardContactListingActivity;
import com.caltebex.android.modules.internal_user.activities.HomeSteps;
import com.caltebex.android.modules.internal_user.activities.LocationChooserActivity;
import com.caltebex.android.modules.request_creation.activities.GMMRequestCreate;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import app.chat.mention.DialogHelper2;
import app.menu.MenuBottomSheetFragment;
import app.provider.DbUris;
import backend.BackendServer;
import backend.ChatSocketServer;
import testsupport.Backend;

/**
 * The request's chat window, opened from the supervisor's list: a message and a file sent on the
 * request, assigning it (from the action menu and from the assign button), closing, reopening and
 * parking it; a long chat pulls down its older messages; the window outlives a turn of the device
 * while its edit menu is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMainWindowForSupervisorsTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;
    private ActivityController<ChatMainWindowForSupervisors> window;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        ReviewSteps.seedCategories(backend.server());
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        ReviewSteps.request(backend.server(), "501", "Leaking tap");
        ReviewSteps.request(backend.server(), "502", "Broken lamp");
    }

    /** Opens the supervisor's open requests and taps the row of the request. */
    private ChatMainWindowForSupervisors open(String subject) {
        OpenRequestActivityForSupervisor list = Robolectric.buildActivity(OpenRequestActivityForSupervisor.class,
                new Intent(app, OpenRequestActivityForSupervisor.class)).setup().visible().get();
        RecyclerView rows = list.findViewById(R.id.lv_inbox);
        idleUntil(() -> rows.getAdapter() != null && ReviewSteps.rows(rows).contains(subject));
        ReviewSteps.tapRow(rows, subject);
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatMainWindowForSupervisors.class.getName(), chat.getComponent().getClassName());
        window = Robolectric.buildActivity(ChatMainWindowForSupervisors.class, chat).setup().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return window.get();
    }

    /** The messages of the request's chat in the store, decoded. */
    private List<String> storedTexts(String chatId) {
        List<String> texts = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(DbUris.CHAT_MESSAGES, null, "chat_id=?",
                new String[]{chatId}, "_id ASC")) {
            while (c != null && c.moveToNext()) {
                texts.add(new String(Base64.getDecoder().decode(c.getString(c.getColumnIndexOrThrow("chat_msg"))),
                        StandardCharsets.UTF_8));
            }
        }
        return texts;
    }

    @Test
    public void aMessageOnTheRequestIsStoredAndSentToTheChatServer() {
        ChatMainWindowForSupervisors screen = open("Room 101 : Broken lamp");
        // the window's history download, once answered, replaces the chat's stored messages in the
        // background (SaveMessagesTask), as it would a message typed before it: typing waits for it
        idleUntil(() -> backend.server().lastCall("GET", BackendServer.API_ROOT + "/chat-history") != null);
        AuthSteps.settle(300);
        ((EditText) screen.findViewById(R.id.ed_chatMsg)).setText("Spare bulb is on the way");
        click(screen, R.id.btn_send);

        assertEquals("", ((EditText) screen.findViewById(R.id.ed_chatMsg)).getText().toString());
        // the message is stored in the background
        idleUntil(() -> !storedTexts("chat-502").isEmpty());
        assertEquals(List.of("Spare bulb is on the way"), storedTexts("chat-502"));

        // the chat service takes the screen's command and sends it over its socket
        Intent command = null;
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if ("agentToButlerSup".equals(next.getStringExtra("eventname"))) {
                command = next;
            }
        }
        assertNotNull(command);
        // the open window has marked the app open
        idleUntil(() -> AppPreferences2.getInstance(app).isAppOpenStatus());
        ServiceController<GMMChatService> service = Robolectric.buildService(GMMChatService.class).create().startCommand(0, 1);
        ChatSocketServer chat = ChatSocketServer.of(backend.server());
        idleUntil(() -> chat.isLoggedIn(AppPreferences2.getInstance(app).getUserId()));
        service.withIntent(command).startCommand(0, 2);
        idleUntil(() -> !chat.received("agentToButler").isEmpty());
        JsonObject sent = chat.received("agentToButler").get(0);
        assertEquals("502", sent.get("requestid").getAsString());
        assertEquals("chat-502", sent.get("chatid").getAsString());
        assertEquals(AppPreferences2.getInstance(app).getUserId(), sent.get("userid").getAsString());
        assertEquals(AppPreferences2.getInstance(app).getUsername(), sent.get("username").getAsString());
        service.destroy();
    }

    @Test
    public void aMessageOfTheRequestsChatIsCopiedAndForwardedFromItsMenu() {
        JsonObject said = new JsonObject();
        said.addProperty("messageid", "m-77");
        said.addProperty("chatid", "chat-502");
        said.addProperty("userid", "2002");
        said.addProperty("message", Base64.getEncoder().encodeToString("Bulb replaced".getBytes(StandardCharsets.UTF_8)));
        said.addProperty("chatdate", java.time.LocalDate.now(java.time.ZoneOffset.UTC) + " 08:00:00");
        said.addProperty("firstname", "Bob");
        said.addProperty("lastname", "Stone");
        backend.server().store().add("chat_messages", said);
        ChatMainWindowForSupervisors screen = open("Room 101 : Broken lamp");
        RecyclerView messages = screen.findViewById(R.id.lv_chat);
        View[] message = new View[1];
        idleUntil(() -> {
            messages.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            messages.layout(0, 0, 720, 1280);
            for (int i = 0; i < messages.getChildCount(); i++) {
                TextView text = messages.getChildAt(i).findViewById(R.id.chat_message);
                if (text != null && "Bulb replaced".contentEquals(text.getText())) {
                    message[0] = messages.getChildAt(i).findViewById(R.id.outer_layout);
                }
            }
            return message[0] != null;
        });

        message[0].performLongClick();
        AuthSteps.settle(100);
        click(screen, R.id.chat_menu_copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Bulb replaced", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        message[0].performLongClick();
        AuthSteps.settle(100);
        click(screen, R.id.chat_menu_forward);
        click(screen, R.id.iv_chat_forward);
        ShadowActivity.IntentForResult forward = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ForwardContactListingActivity.class.getName(), forward.intent.getComponent().getClassName());
        assertEquals("Bulb replaced", ((ChatItem) ((List<?>) forward.intent.getSerializableExtra("CHAT_LIST")).get(0)).getChatMsg());
    }

    @Test
    public void anAttachedFileIsShownAndQueuedForUpload() throws IOException {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        File pdf = new File(app.getCacheDir(), "invoice.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 invoice".getBytes(StandardCharsets.UTF_8));
        ChatMainWindowForSupervisors screen = open("Room 101 : Broken lamp");
        int rows = ((RecyclerView) screen.findViewById(R.id.lv_chat)).getAdapter().getItemCount();
        click(screen, R.id.btn_attachment);
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_pdf).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick;
        do {
            pick = shadowOf(screen).getNextStartedActivityForResult();
        } while (pick != null && !Intent.ACTION_GET_CONTENT.equals(pick.intent.getAction()));
        assertNotNull(pick);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        AuthSteps.settle(200);

        // the file's bubble is in the window and its message row in the store
        RecyclerView messages = screen.findViewById(R.id.lv_chat);
        idleUntil(() -> messages.getAdapter().getItemCount() == rows + 2); // the day's header and the file
        try (Cursor c = app.getContentResolver().query(DbUris.CHAT_MESSAGES, null, "chat_id=?", new String[]{"chat-502"}, null)) {
            assertTrue(c.moveToFirst());
            // kept under a new name in the app's files, to be uploaded from there
            assertTrue(c.getString(c.getColumnIndexOrThrow("chat_img_file_name")).endsWith(".pdf"));
            assertTrue(new File(c.getString(c.getColumnIndexOrThrow("chat_img_path"))).isFile());
        }
    }

    @Test
    public void aPlaceIsSentOnTheRequestAsALocationRow() {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(48.2082);
        here.setLongitude(16.3738);
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);
        ChatMainWindowForSupervisors screen = open("Room 101 : Broken lamp");
        idleUntil(() -> backend.server().lastCall("GET", BackendServer.API_ROOT + "/chat-history") != null);
        AuthSteps.settle(300);
        click(screen, R.id.btn_attachment);
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picker;
        do {
            picker = shadowOf(screen).getNextStartedActivityForResult();
        } while (picker != null && !LocationChooserActivity.class.getName().equals(picker.intent.getComponent().getClassName()));
        LocationChooserActivity chooser = Robolectric.buildActivity(LocationChooserActivity.class, picker.intent).setup().get();
        AuthSteps.settle(200);
        click(chooser, R.id.bottom_bar);
        idleUntil(chooser::isFinishing);

        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        idleUntil(() -> {
            try (Cursor c = app.getContentResolver().query(DbUris.CHAT_MESSAGES, null, "chat_id=? AND latitude=?",
                    new String[]{"chat-502", "48.2082"}, null)) {
                return c != null && c.moveToFirst();
            }
        });
    }

    /** The started screen of the class, once started, skipping the others started before it. */
    private static Intent started(Activity from, Class<?> screen) {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Request 503 carries one checklist of the supervisor's group, labelled with the room's code. */
    private void minibarCheckWithOneChecklist() {
        JsonObject request = ReviewSteps.request(backend.server(), "503", "Minibar check");
        request.addProperty("checkList", true);
        JsonObject attached = new JsonObject();
        attached.addProperty("id", "71");
        attached.addProperty("checklistUserGroupId", "1");
        attached.addProperty("status", "0");
        request.add("checklists", new JsonArray());
        request.getAsJsonArray("checklists").add(attached);
        JsonObject item = new JsonObject();
        item.addProperty("checklistItemId", "711");
        item.addProperty("checklistItemName", "Minibar counted");
        item.addProperty("checklistItemMandatory", "0");
        JsonObject section = new JsonObject();
        section.addProperty("checklistSectionId", "871");
        section.addProperty("checklistSectionName", "Room");
        section.addProperty("checklistSectionOrder", "1");
        section.add("checklistItems", new JsonArray());
        section.getAsJsonArray("checklistItems").add(item);
        JsonObject checklist = new JsonObject();
        checklist.addProperty("requestId", "503");
        checklist.addProperty("checklistId", "71");
        checklist.addProperty("checklistName", "Minibar");
        checklist.addProperty("checklistUserGroup", "1");
        checklist.addProperty("checklistUserGroupId", "1");
        checklist.addProperty("internalBarcode", "RM-101");
        checklist.addProperty("checklistCreatedTime", "2030-01-10 09:00:00");
        checklist.add("checklistSection", new JsonArray());
        checklist.getAsJsonArray("checklistSection").add(section);
        backend.server().store().add("checklists", checklist);
    }

    @Test
    public void aChecklistWithTheRoomsCodeOpensOnceTheCodeIsEntered() {
        minibarCheckWithOneChecklist();

        // the request's one checklist opens with the window: first the scanner of the room's code
        ChatMainWindowForSupervisors screen = open("Room 101 : Minibar check");
        Intent toScanner = started(screen, ChecklistScanner.class);
        ChecklistScanner scanner = Robolectric.buildActivity(ChecklistScanner.class, toScanner).setup().get();
        click(scanner, R.id.rl_code_block);
        EditText code = scanner.findViewById(R.id.et_qr_code);
        code.setText("RM-101");
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent toChecklist = started(scanner, CheckListListingActivity.class);
        assertEquals("71", toChecklist.getStringExtra("checkListId"));
        assertTrue(scanner.isFinishing());

        // the List button opens it again, straight away now that the room's code was entered
        click(screen, R.id.btn_checklist);
        assertEquals("71", started(screen, CheckListListingActivity.class).getStringExtra("checkListId"));
    }

    @Test
    public void theChecklistOpensOnceWithTheWindowAndRefusesAnotherRoomsCode() {
        minibarCheckWithOneChecklist();

        ChatMainWindowForSupervisors screen = open("Room 101 : Minibar check");
        ChecklistScanner scanner = Robolectric.buildActivity(ChecklistScanner.class, started(screen, ChecklistScanner.class))
                .setup().get();
        AuthSteps.settle(300);
        // the window's first resume does not open the checklist a second time
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            assertFalse(next.getComponent() != null
                    && ChecklistScanner.class.getName().equals(next.getComponent().getClassName()));
        }

        click(scanner, R.id.rl_code_block);
        EditText code = scanner.findViewById(R.id.et_qr_code);
        code.setText("RM-102");
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(app.getString(R.string.validation_failed), awaitDialogMessage());
    }

    /** Opens the request's action menu and taps "reroute"; the staff picker opens. */
    private Intent reroute(ChatMainWindowForSupervisors screen) {
        click(screen, R.id.action_button);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        TextView reroute = menu.findViewById(R.id.gallery_btn);
        assertEquals(app.getString(R.string.reroute), reroute.getText().toString());
        reroute.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SelectButlers.class.getName(), picker.getComponent().getClassName());
        return picker;
    }

    @Test
    public void reroutingAssignsTheRequestToThePickedStaff() {
        ChatMainWindowForSupervisors screen = open("Room 101 : Broken lamp");
        Intent picker = reroute(screen);
        // the staff picker hands back the picked user as SelectButlers does
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("result", "2002").putExtra("fname", "Bob").putExtra("lname", "Stone"));

        assertEquals(app.getString(R.string.request_reaasined), awaitDialogMessage());
        BackendServer.Call assign = backend.server().lastCall("POST", BackendServer.API_ROOT + "/service-requests/assign");
        assertEquals("502", assign.json().get("requestId").getAsString());
        JsonObject stored = backend.server().store().find("serviceRequests", "requestId", "502");
        assertEquals("2002", stored.get("assigneeId").getAsString());
        assertEquals("Assigned", stored.get("status").getAsString());
    }

    @Test
    public void aFailedAssignSaysItCouldNotReassign() {
        ChatMainWindowForSupervisors screen = open("Room 101 : Broken lamp");
        Intent picker = reroute(screen);
        // the request is gone from the backend meanwhile
        backend.server().store().remove("serviceRequests", "requestId", "502");
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result", "2002"));

        assertEquals(app.getString(R.string.could_not_reassign), awaitDialogMessage());
    }

    @Test
    public void theAssignButtonOpensTheStaffPickerExceptForGroupThreeStaff() {
        // the demo user is of group 3: the button does nothing for it
        ChatMainWindowForSupervisors screen = open("Room 101 : Broken lamp");
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // the screens started before this one
        }
        click(screen, R.id.btn_assign);
        assertNull(shadowOf(screen).peekNextStartedActivityForResult());
        screen.finish();

        // a user of another group gets the staff picker
        backend.server().store().find("users", "username", AuthSteps.USER).addProperty("userGroup", "6");
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        screen = open("Room 101 : Broken lamp");
        click(screen, R.id.btn_assign);
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SelectButlers.class.getName(), picker.getComponent().getClassName());
    }

    @Test
    public void aRequestThatIsNotCompletedCannotBeReopened() {
        ChatMainWindowForSupervisors screen = open("Room 101 : Broken lamp");
        click(screen, R.id.btn_Reopen);

        assertEquals(app.getString(R.string.not_completed), awaitDialogMessage());
        assertNull(backend.server().lastCall("POST", BackendServer.API_ROOT + "/service-requests/re-open"));
    }

    @Test
    public void closingFromTheWindowClosesTheRequestOnTheBackend() {
        ChatMainWindowForSupervisors screen = open("Room 101 : Broken lamp");
        click(screen, R.id.btn_close);
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        // once answered, the window no longer takes messages
        TextView noChat = screen.findViewById(R.id.tv_no_chat);
        idleUntil(() -> app.getString(R.string.request_already_closed).contentEquals(noChat.getText()));

        assertEquals("502", backend.server().lastCall("POST", BackendServer.API_ROOT + "/closed-requests")
                .json().get("requestId").getAsString());
        assertEquals("Closed", backend.server().store().find("closedRequests", "requestId", "502").get("status").getAsString());
        assertNull(backend.server().store().find("serviceRequests", "requestId", "502"));
    }

    @Test
    public void anAssignedRequestIsAcceptedThenCompletedFromTheActions() {
        JsonObject request = backend.server().store().find("serviceRequests", "requestId", "502");
        request.addProperty("status", "Assigned");
        request.addProperty("assigneeId", AppPreferences2.getInstance(app).getUserId());
        ChatMainWindowForSupervisors screen = open("Broken lamp");

        click(screen, R.id.action_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn).performClick();
        assertEquals(app.getString(R.string.accept_request_msg), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        assertEquals(app.getString(R.string.accept_sucess), awaitDialogMessage());
        assertEquals("Accepted", request.get("status").getAsString());
        // the chat shows the acceptance as the request's event
        RecyclerView chat = screen.findViewById(R.id.lv_chat);
        idleUntil(() -> {
            chat.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            chat.layout(0, 0, 1080, 1920);
            for (int i = 0; i < chat.getChildCount(); i++) {
                if (ReviewSteps.texts(chat.getChildAt(i)).contains("Request accepted")) {
                    return true;
                }
            }
            return false;
        });

        DialogHelper2.dialog.dismiss();
        click(screen, R.id.action_button);
        TextView complete = ShadowDialog.getLatestDialog().findViewById(R.id.camera_btn);
        assertEquals(app.getString(R.string.complete), complete.getText().toString());
        complete.performClick();
        assertEquals(app.getString(R.string.complete_request_msg), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        idleUntil(() -> "Completed".equals(request.get("status").getAsString()));
        assertEquals("complete", backend.server().lastCall("PUT", BackendServer.API_ROOT + "/service-requests/502")
                .json().get("serviceRequestStatus").getAsString());
    }

    @Test
    public void notesTypedOnTheRequestAreSavedAndThePanelCloses() {
        ChatMainWindowForSupervisors screen = open("Room 101 : Broken lamp");
        click(screen, R.id.iv_notes);
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.rl_top_notes).getVisibility());
        ((EditText) screen.findViewById(R.id.et_notes)).setText("Guest asked twice");
        click(screen, R.id.iv_notes_submit);

        assertEquals(app.getString(R.string.notes_submit_success), awaitDialogMessage());
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.rl_top_notes).getVisibility());
        assertEquals("Guest asked twice", backend.server().store().find("serviceRequests", "requestId", "502")
                .get("remarks").getAsString());
    }

    @Test
    public void aCompletedRequestIsReopenedFromTheWindow() {
        // the staff completed it: the list's download stores it as completed (2), its row shows the subject
        backend.server().store().find("serviceRequests", "requestId", "502").addProperty("status", "Completed");
        ChatMainWindowForSupervisors screen = open("Broken lamp");
        click(screen, R.id.btn_Reopen);
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        // once answered, the stored row is open again (4)
        idleUntil(() -> "4".equals(storedStatus("502")));
        assertEquals(app.getString(R.string.reopen_sucess), awaitDialogMessage());

        assertNotNull(backend.server().lastCall("POST", BackendServer.API_ROOT + "/service-requests/re-open"));
        assertEquals("Open", backend.server().store().find("serviceRequests", "requestId", "502").get("status").getAsString());
    }

    private String storedStatus(String requestId) {
        try (Cursor c = app.getContentResolver().query(DbUris.REQUESTS, null, "request_id=?", new String[]{requestId}, null)) {
            return c != null && c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow("request_accepted")) : null;
        }
    }

    @Test
    public void theEditMenuParksTheRequestAndTheWindowCloses() {
        backend.server().store().find("serviceRequests", "requestId", "502").addProperty("chat", "The bedside lamp flickers");
        ChatMainWindowForSupervisors screen = open("Room 101 : Broken lamp");
        click(screen, R.id.btn_chat);
        MenuBottomSheetFragment menu = (MenuBottomSheetFragment) screen.getSupportFragmentManager().findFragmentByTag("REQUEST_EDIT");
        assertNotNull(menu);
        menu.getView().findViewById(R.id.menu_park).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ParkRequestActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("REQ", started.intent.getStringExtra("mRequestType"));
        ParkRequestActivity park = Robolectric.buildActivity(ParkRequestActivity.class, started.intent).setup().get();
        // the remarks start from the request's description
        assertEquals("The bedside lamp flickers", ((TextView) park.findViewById(R.id.et_task_desc)).getText().toString());
        ParkRequestActivityTest.pickDueTomorrow(park);
        AuthSteps.type(park, R.id.et_task_desc, "Waiting for a spare part");
        click(park, R.id.tv_create_task);
        idleUntil(() -> DialogHelper2.dialog != null && DialogHelper2.dialog.isShowing());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();

        assertEquals(app.getString(R.string.request_parked_sucess), awaitDialogMessage());
        BackendServer.Call parkCall = backend.server().lastCall("PUT", BackendServer.API_ROOT + "/service-requests/502/park");
        assertEquals("Waiting for a spare part", parkCall.json().get("parkReason").getAsString());
        assertTrue(parkCall.json().get("dueDate").getAsString().endsWith("10:30:00"));
        assertEquals("1", backend.server().store().find("serviceRequests", "requestId", "502").get("isParked").getAsString());
        assertFalse(backend.server().store().find("serviceRequests", "requestId", "501").has("isParked"));

        DialogHelper2.dialog.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(park).getResultCode());
        shadowOf(screen).receiveResult(started.intent, shadowOf(park).getResultCode(), shadowOf(park).getResultIntent());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theWindowOutlivesATurnWhileTheEditMenuIsShown() {
        click(open("Room 101 : Broken lamp"), R.id.btn_chat);

        ChatMainWindowForSupervisors screen = window.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(screen.getSupportFragmentManager().findFragmentByTag("REQUEST_EDIT"));
        assertFalse(screen.isFinishing());
        // the menu opens again from the window
        click(screen, R.id.btn_chat);
        assertNotNull(((MenuBottomSheetFragment) screen.getSupportFragmentManager().findFragmentByTag("REQUEST_EDIT")).getView());
    }

    @Test
    public void theEditMenuOpensTheRequestFormFilledFromTheRequestAndSendsTheChange() {
        // the standard of the request, which home's first download stores
        RequestCreationSteps.row(backend.server(), "serviceStandards", "serviceStandardId", "41", "standardDescription",
                "Replace bulb", "categoryId", "11", "standardTime", "30", "serviceStandardUnit", "min", "isQty", "0");
        backend.server().store().find("serviceRequests", "requestId", "502").addProperty("serviceStandardId", "41");
        HomeSteps.openHome();
        ChatMainWindowForSupervisors screen = open("Room 101 : Broken lamp");
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the screens the window started
        }
        ReviewSteps.editMenu(screen, R.id.menu_update_request);
        ShadowActivity.IntentForResult toForm = shadowOf(screen).getNextStartedActivityForResult();
        GMMRequestCreate form = Robolectric.buildActivity(GMMRequestCreate.class, toForm.intent).setup().get();
        TextView standard = form.findViewById(R.id.tv_servicestd);
        idleUntil(() -> standard.getText().toString().contains("Replace bulb"));
        assertEquals("Maintenance", ((TextView) form.findViewById(R.id.tv_assign)).getText().toString());
        assertEquals("Room 101", ((TextView) form.findViewById(R.id.tv_project)).getText().toString());

        AuthSteps.type(form, R.id.et_task_desc, "Bulb and shade are broken");
        click(form, R.id.tv_create_task);
        assertEquals(app.getString(R.string.update_job), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        idleUntil(() -> backend.server().lastCall("PUT", BackendServer.API_ROOT + "/service-requests/502") != null);
        JsonObject sent = backend.server().lastCall("PUT", BackendServer.API_ROOT + "/service-requests/502").json();
        assertEquals("Bulb and shade are broken", sent.get("details").getAsString());
        assertEquals("41", sent.get("serviceStandardId").getAsString());
        assertEquals("32", sent.get("serviceAreaId").getAsString());
    }

    @Test
    public void theRequestFormFetchesTheRequestAgainWhenTheServerSaysItChanged() {
        RequestCreationSteps.row(backend.server(), "serviceStandards", "serviceStandardId", "41", "standardDescription",
                "Replace bulb", "categoryId", "11", "standardTime", "30", "serviceStandardUnit", "min", "isQty", "0");
        backend.server().store().find("serviceRequests", "requestId", "502").addProperty("serviceStandardId", "41");
        HomeSteps.openHome();
        ChatMainWindowForSupervisors screen = open("Room 101 : Broken lamp");
        ReviewSteps.editMenu(screen, R.id.menu_update_request);
        ShadowActivity.IntentForResult toForm = shadowOf(screen).getNextStartedActivityForResult();
        GMMRequestCreate form = Robolectric.buildActivity(GMMRequestCreate.class, toForm.intent).setup().get();
        idleUntil(() -> ((TextView) form.findViewById(R.id.tv_servicestd)).getText().toString().contains("Replace bulb"));
        ServiceController<GMMChatService> service = Robolectric.buildService(GMMChatService.class).create().startCommand(0, 1);
        ChatSocketServer chat = ChatSocketServer.of(backend.server());
        String me = AppPreferences2.getInstance(app).getUserId();
        idleUntil(() -> chat.isLoggedIn(me));
        long fetches = backend.server().calls().stream().filter(c -> c.path.endsWith("/service-requests/502") && "GET".equals(c.method)).count();

        JsonObject update = new JsonObject();
        update.addProperty("requestid", "502");
        update.addProperty("parkApprovalStatus", "approved");
        chat.sendTo(me, "serviceRequestUpdate", update);

        idleUntil(() -> backend.server().calls().stream().filter(c -> c.path.endsWith("/service-requests/502") && "GET".equals(c.method)).count() > fetches);
        service.destroy();
    }

    @Test
    public void theGuestStayingInTheRequestsRoomIsShownWithTheirDetails() {
        RequestCreationSteps.row(backend.server(), "serviceAreas", "serviceAreaId", "32", "serviceAreaName", "Room 101",
                "locationId", "1", "parent", "0", "isRoom", "1");
        RequestCreationSteps.row(backend.server(), "areaGuests", "serviceAreaId", "32", "guestMasterId", "g7", "profileId", "P-0077",
                "firstName", "Mia", "lastName", "Lopez", "guestVipCode", "V2", "guestLanguage", "Spanish",
                "arrivalDate", "2026-12-12 14:00:00", "departureDate", "2026-12-18 11:00:00", "phone", "+34 600 111 222")
                .add("additionInfo", com.google.gson.JsonParser.parseString("[{\"title\":\"Pillow\",\"value\":\"Feather-free\"}]"));
        HomeSteps.openHome();
        ChatMainWindowForSupervisors screen = open("Room 101 : Broken lamp");
        idleUntil(() -> "Mia Lopez".equals(((TextView) screen.findViewById(R.id.tv_title_guest_name)).getText().toString()));
        assertEquals("(V2)", ((TextView) screen.findViewById(R.id.tv_label_vip)).getText().toString());
        // the request names no guest of its own: the user is told who stays in the room
        assertEquals(app.getString(R.string.guest_exists_in_the_room), awaitDialogMessage());

        click(screen, R.id.iv_guest_side_pin);
        assertEquals(app.getString(R.string.guest_id) + ": P-0077", ((TextView) screen.findViewById(R.id.tv_guest_id_content)).getText().toString());
        assertEquals("Spanish", ((TextView) screen.findViewById(R.id.tv_guest_language)).getText().toString());
        // the guest's name shows their contact details, the additional info its list
        click(screen, R.id.ll_guest_name);
        android.widget.PopupWindow contact = shadowOf(app).getLatestPopupWindow();
        assertEquals("+34 600 111 222", ((TextView) contact.getContentView().findViewById(R.id.tv_guest_phone)).getText().toString());
        contact.dismiss();
        click(screen, R.id.ll_additional_info);
        RecyclerView info = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rv_additional_info);
        assertTrue(ReviewSteps.rows(info), ReviewSteps.rows(info).contains("Pillow Feather-free"));
    }

    @Test
    public void theEditMenuResetsTheRequestWithANewTimeAndAReason() {
        ChatMainWindowForSupervisors screen = open("Room 101 : Broken lamp");
        ReviewSteps.editMenu(screen, R.id.menu_reset);
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.rl_reset_popup).getVisibility());
        AuthSteps.type(screen, R.id.tv_delay_time_input, "30");
        click(screen, R.id.tv_reset_submit);
        assertEquals(app.getString(R.string.reset_reason_required), awaitDialogMessage());
        assertNull(backend.server().lastCall("PUT", BackendServer.API_ROOT + "/service-requests/502"));

        DialogHelper2.dialog.dismiss();
        AuthSteps.type(screen, R.id.tv_reset_reason, "Guest is out until noon");
        click(screen, R.id.tv_reset_submit);

        assertEquals(app.getString(R.string.reset_successfully), awaitDialogMessage());
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.rl_reset_popup).getVisibility());
        JsonObject stored = backend.server().store().find("serviceRequests", "requestId", "502");
        assertEquals("reset", stored.get("serviceRequestStatus").getAsString());
        assertEquals("30", stored.get("resetCounter").getAsString());
        assertEquals("Guest is out until noon", stored.get("resetReason").getAsString());
    }

    @Test
    public void theEditMenuAddsAColleagueToTheRequestsStaff() {
        // Ida is on the request; Ann works at the hotel in its category, as home's download stores her
        JsonObject onIt = new JsonObject();
        onIt.addProperty("requestId", "502");
        onIt.addProperty("resourceId", "r1");
        onIt.addProperty("userId", "u7");
        onIt.addProperty("firstName", "Ida");
        onIt.addProperty("lastName", "Lund");
        backend.server().store().add("request_resources", onIt);
        com.caltebex.android.modules.internal_user.activities.HomeSteps.worksAt(backend.server(), "2001", "1", "11");
        com.caltebex.android.modules.internal_user.activities.HomeSteps.openHome();
        ChatMainWindowForSupervisors screen = open("Room 101 : Broken lamp");
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the screens started before the menu
        }
        ReviewSteps.editMenu(screen, R.id.menu_update_resources);

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.caltebex.android.modules.additional_resources.AdditionalResourcesActivity.class.getName(),
                started.getComponent().getClassName());
        Activity resources = Robolectric.buildActivity(
                com.caltebex.android.modules.additional_resources.AdditionalResourcesActivity.class, started).setup().get();
        RecyclerView list = resources.findViewById(R.id.rv_list);
        idleUntil(() -> list.getAdapter() != null && ReviewSteps.rows(list).contains("Ann Lee"));
        assertTrue(ReviewSteps.rows(list).contains("Ida Lund"));
        assertNull(backend.server().lastCall("POST", BackendServer.API_ROOT + "/service-requests/re-open"));

        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (RequestCreationSteps.findText(row, "Ann Lee") != null) {
                row.findViewById(R.id.outer_layout).performClick();
            }
        }
        assertEquals(app.getString(R.string.add_resource_confirm), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        idleUntil(() -> backend.server().store().list("request_resources").size() == 2);
        assertEquals("2001", backend.server().store().list("request_resources").get(1).get("userId").getAsString());
    }

    /** Taps the list's row that shows the text. */
    private static void pick(RecyclerView list, String text) {
        idleUntil(() -> list.getAdapter() != null && ReviewSteps.rows(list).contains(text));
        ReviewSteps.tapRow(list, text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens an engineering request, whose category offers the update-asset sheet, and that sheet. */
    private ChatMainWindowForSupervisors openAssetSheet() {
        AuthSteps.freshStart();
        JsonObject engineering = AuthSteps.category("13", "Engineering", "ENG", "1", "ENG");
        engineering.addProperty("categoryScSubType", "ENG");
        AuthSteps.mapCategories(backend.server(), AuthSteps.USER, engineering);
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        ReviewSteps.request(backend.server(), "503", "Flickering light").addProperty("categoryId", "13");
        ChatMainWindowForSupervisors screen = open("Room 101 : Flickering light");
        click(screen, R.id.btn_chat);
        MenuBottomSheetFragment menu = (MenuBottomSheetFragment) screen.getSupportFragmentManager().findFragmentByTag("REQUEST_EDIT");
        menu.getView().findViewById(R.id.menu_update_asset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void anAssetAndItsFaultCodeArePickedFromTheHotelsAndSentWithTheRequest() {
        RequestCreationSteps.row(backend.server(), "assets", "id", "a1", "desc", "Boiler", "code", "B-1", "companyLocationId", "1");
        RequestCreationSteps.row(backend.server(), "assets", "id", "a2", "desc", "Chiller", "code", "C-7", "companyLocationId", "1");
        RequestCreationSteps.row(backend.server(), "assets", "id", "a3", "desc", "Other hotel's lift", "code", "L-1", "companyLocationId", "2");
        RequestCreationSteps.row(backend.server(), "faultCodes", "id", "f1", "name", "Pressure drop", "companyLocationId", "1", "assetId", "a2");
        RequestCreationSteps.row(backend.server(), "faultCodes", "id", "f2", "name", "Noise", "companyLocationId", "1", "assetId", "a2");
        ChatMainWindowForSupervisors screen = openAssetSheet();

        // the hotel's assets only, narrowed by the search
        RecyclerView assets = screen.findViewById(R.id.asset_recycler_view);
        idleUntil(() -> assets.getAdapter() != null && assets.getAdapter().getItemCount() == 2);
        ((EditText) screen.findViewById(R.id.asset_filter)).setText("chil");
        idleUntil(() -> assets.getAdapter().getItemCount() == 1);
        click(screen, R.id.asset_chooser);
        pick(assets, "Chiller");
        click(screen, R.id.fault_code_chooser);
        pick(screen.findViewById(R.id.fault_code_recycler_view), "Noise");
        ((EditText) screen.findViewById(R.id.et_asset_cost)).setText("120");
        click(screen, R.id.btn_aset_update);

        idleUntil(() -> backend.server().lastCall("PUT", BackendServer.API_ROOT + "/service-requests/503") != null);
        JsonObject sent = backend.server().lastCall("PUT", BackendServer.API_ROOT + "/service-requests/503").json();
        assertEquals("a2", sent.get("assetId").getAsString());
        assertEquals("f2", sent.get("faultCodeId").getAsString());
        assertEquals("120", sent.get("cost").getAsString());
        assertEquals("a2", backend.server().store().find("serviceRequests", "requestId", "503").get("assetId").getAsString());
    }

    @Test
    public void anAssetSearchTypedWhenTheHotelsAssetsDidNotComeIsStillSent() {
        backend.server().api("GET", "/assets", call -> BackendServer.Reply.error(500, "down"));
        ChatMainWindowForSupervisors screen = openAssetSheet();
        assertEquals(app.getString(R.string.server_error), awaitDialogMessage());

        ((EditText) screen.findViewById(R.id.asset_filter)).setText("chil");

        idleUntil(() -> backend.server().calls().stream().anyMatch(c -> "chil".equals(c.query("searchValue"))));
    }

    @Test
    public void aLongRequestChatPullsDownItsOlderMessages() {
        // 30 messages from Bob in the request's chat, a minute apart: the window opens on the newest 25
        String bob = backend.server().store().find("users", "username", "bob").get("userId").getAsString();
        for (int i = 1; i <= 30; i++) {
            JsonObject said = new JsonObject();
            said.addProperty("messageid", String.format("w-%02d", i));
            said.addProperty("chatid", "chat-502");
            said.addProperty("userid", bob);
            said.addProperty("message", Base64.getEncoder().encodeToString(("Step " + i).getBytes(StandardCharsets.UTF_8)));
            said.addProperty("chatdate", String.format("2026-12-01 08:%02d:00", i));
            backend.server().store().add("chat_messages", said);
        }
        ChatMainWindowForSupervisors screen = open("Room 101 : Broken lamp");
        RecyclerView messages = screen.findViewById(R.id.lv_chat);
        idleUntil(() -> messages.getAdapter() != null && ReviewSteps.rows(messages).contains("Step 30"));
        assertFalse(ReviewSteps.rows(messages).contains("Step 1 "));

        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(screen.binding.swipeRefresh, "mListener");
        pull.onRefresh();

        idleUntil(() -> ReviewSteps.rows(messages).contains("Step 1 "));
    }

    @Test
    public void aWorkflowStatusWithoutItsColourStillShowsInTheRequestsChat() {
        String bob = backend.server().store().find("users", "username", "bob").get("userId").getAsString();
        JsonObject status = new JsonObject();
        status.addProperty("messageid", "wf-1");
        status.addProperty("chatid", "chat-502");
        status.addProperty("userid", bob);
        status.addProperty("message", Base64.getEncoder().encodeToString("Status changed".getBytes(StandardCharsets.UTF_8)));
        status.addProperty("chatdate", "2026-12-01 08:00:00");
        status.addProperty("chatmetadata", "{\"eventType\":\"workflowStatusUpdate\",\"colorcode\":\"\",\"status\":\"On hold\"}");
        backend.server().store().add("chat_messages", status);
        ChatMainWindowForSupervisors screen = open("Room 101 : Broken lamp");
        RecyclerView messages = screen.findViewById(R.id.lv_chat);
        idleUntil(() -> messages.getAdapter() != null && ReviewSteps.rows(messages).contains("Status changed"));
    }
}
