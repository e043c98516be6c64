package com.caltebex.android.modules.log_book_new.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.log_book.activities.SignatureActivity;
import com.caltebex.android.modules.internal_user.activities.HomeSteps;
import com.caltebex.android.modules.request_creation.activities.ListServiceAreaForRequest;
import com.caltebex.android.modules.request_creation.activities.RequestCreationSteps;
import com.caltebex.android.modules.review_requests.activities.ReviewSteps;
import com.caltebex.android.modules.review_requests.activities.ChatMainWindowForSupervisors;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.date.DatePickerDialog;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.chat.mention.DialogHelper2;
import app.sheets.FilterListSheet;
import app.provider.DbUris;

import backend.BackendServer;
import testsupport.Backend;

/**
 * New log book list of a user with the lost-and-found category: the open found entries first, the
 * lost ones on their tab, the number of suggested matches; entries narrowed as typed and searched on
 * the server; a found item's chat, where it is signed
 * for or moved to its next status; the edit screen's sheets (a found item's finder and store place,
 * a lost item's guest, walk-in or in-house by their room) and a picture added there; a failed
 * list shows its message.
 */
@RunWith(RobolectricTestRunner.class)
public class NewLogbookListingTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        // bob, a supervisor with the lost-and-found category: users of group 3 (alice) have no log book
        AuthSteps.mapCategories(backend.server(), "bob", AuthSteps.category("20", "LOS", "LOS", "1", "LOS"));
        AuthSteps.logIn("bob", AuthSteps.PASSWORD);
        entry("7001", "Black umbrella", "found", "Open");
        entry("7002", "Phone charger", "found", "Open");
        entry("7003", "Gold ring", "lost", "Open");
        entry("7004", "Scarf", "found", "Closed");
        JsonObject match = new JsonObject();
        match.addProperty("matchId", "m1");
        backend.server().store().add("los_matches", match);
    }

    private void entry(String id, String item, String kind, String status) {
        JsonObject e = new JsonObject();
        e.addProperty("requestId", id);
        e.addProperty("chatId", "c" + id);
        e.addProperty("requestItem", item);
        e.addProperty("lostFoundType", kind);
        e.addProperty("status", status);
        e.addProperty("requestType", "LOS");
        e.addProperty("categoryId", "20");
        e.addProperty("categoryName", "LOS");
        e.addProperty("serviceArea", "Lobby");
        e.addProperty("locationId", "1");
        e.addProperty("createdDate", "2026-12-14 08:00:00");
        backend.server().store().add("log_book", e);
    }

    private static String title(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_req_title)).getText().toString();
    }

    @Test
    public void openFoundAndLostEntriesAreListedOnTheirTabs() {
        NewLogbookListing screen = Robolectric.buildActivity(NewLogbookListing.class).setup().get();
        RecyclerView list = screen.binding.itemRecyclerView;
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("Black umbrella", title(list, 0));
        assertEquals("Phone charger", title(list, 1));
        assertEquals("1 " + app.getString(R.string.matches_found), screen.binding.taskCountText.getText().toString());
        assertEquals(app.getString(R.string.open) + " (2)", ((TextView) screen.findViewById(R.id.tv_logbook_open)).getText().toString());

        screen.binding.leftTopLayout.performClick();

        idleUntil(() -> list.getAdapter().getItemCount() == 1 && "Gold ring".equals(title(list, 0)));
    }

    @Test
    public void anUnreadEntryStaysUnreadWhenTheListIsLoadedAgain() {
        for (JsonObject e : backend.server().store().list("log_book")) {
            e.addProperty("internalChatId", "c" + e.get("requestId").getAsString());
        }
        Robolectric.buildActivity(NewLogbookListing.class).setup();
        idleUntil(() -> "UnRead".equals(stored("c7001", "request_read_unread")));

        backend.server().store().find("log_book", "requestId", "7001").addProperty("categoryName", "Found items");
        Robolectric.buildActivity(NewLogbookListing.class).setup();

        idleUntil(() -> "Found items".equals(stored("c7001", "category_name")));
        assertEquals("UnRead", stored("c7001", "request_read_unread"));
    }

    private String stored(String chatId, String column) {
        try (Cursor c = app.getContentResolver().query(DbUris.REQUESTS, null, "requested_chat_id=?", new String[]{chatId}, null)) {
            return c != null && c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(column)) : null;
        }
    }

    @Test
    public void entriesAreNarrowedAsTypedAndTheSearchKeyAsksTheServer() {
        for (String id : new String[]{"7001", "7002"}) {
            JsonObject found = backend.server().store().find("log_book", "requestId", id);
            found.add("requestDesc", found.get("requestItem"));
        }
        NewLogbookListing screen = Robolectric.buildActivity(NewLogbookListing.class).setup().get();
        RecyclerView list = screen.binding.itemRecyclerView;
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        EditText search = screen.findViewById(R.id.filter);
        search.setText("umbrella");
        idleUntil(() -> list.getAdapter().getItemCount() == 1);

        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> {
            BackendServer.Call asked = backend.server().lastCall("GET", BackendServer.API_ROOT + "/log-book");
            return asked != null && "umbrella".equals(asked.query("searchText"));
        });
        idleUntil(() -> list.getAdapter().getItemCount() == 1 && "Black umbrella".equals(title(list, 0)));
    }

    /** The found umbrella's chat, opened from the log book's list as bob, a supervisor. */
    private ChatMainWindowForSupervisors openUmbrellasChat() {
        return openChat("7001", "Black umbrella", false);
    }

    /** An item's chat, opened from its tab of the log book's list (the lost tab or the found one) as bob. */
    private ChatMainWindowForSupervisors openChat(String id, String item, boolean lost) {
        // the item is a request of the lost-and-found category, which home downloads for a
        // supervisor of group 10
        JsonObject request = ReviewSteps.request(backend.server(), id, item);
        request.addProperty("chatId", "c" + id);
        request.addProperty("internalChatId", "c" + id);
        request.addProperty("requestType", "LOS");
        request.addProperty("categoryId", "20");
        request.addProperty("category", "LOS");
        backend.server().store().find("users", "username", "bob").addProperty("userGroup", "10");
        HomeSteps.logInAndOpenHome("bob");
        NewLogbookListing screen = Robolectric.buildActivity(NewLogbookListing.class).setup().visible().get();
        RecyclerView list = screen.binding.itemRecyclerView;
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        if (lost) {
            screen.binding.leftTopLayout.performClick();
            idleUntil(() -> list.getAdapter().getItemCount() == 1 && item.equals(title(list, 0)));
        }
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the screens started before this one
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_main).performClick();
        Intent toChat = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(id, toChat.getStringExtra("request_id"));
        ChatMainWindowForSupervisors chat = Robolectric.buildActivity(ChatMainWindowForSupervisors.class, toChat)
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    /** The umbrella's edit screen, opened from its chat's edit button. */
    private CreateLogbookActivityNew openUmbrellasEdit() {
        return openEdit("7001", "Black umbrella", false);
    }

    /** An item's edit screen, opened from its chat's edit button. */
    private CreateLogbookActivityNew openEdit(String id, String item, boolean lost) {
        ChatMainWindowForSupervisors chat = openChat(id, item, lost);
        while (shadowOf(chat).getNextStartedActivity() != null) {
            // the screens the window started
        }
        AuthSteps.click(chat, R.id.btn_chat);
        Intent toEdit = shadowOf(chat).getNextStartedActivity();
        assertEquals(id, toEdit.getStringExtra("requestid"));
        CreateLogbookActivityNew edit = Robolectric.buildActivity(CreateLogbookActivityNew.class, toEdit).setup().visible().get();
        idleUntil(() -> "Open".contentEquals(edit.binding.t_3_item_1.getText()));
        return edit;
    }

    /** The reported umbrella's edit screen, with a picture picked from the gallery and not yet sent. */
    private CreateLogbookActivityNew openUmbrellasEditWithAPicture() throws Exception {
        reportedUmbrella();
        File picture = new File(app.getCacheDir(), "umbrella.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CreateLogbookActivityNew edit = openUmbrellasEdit();
        edit.binding.tvLabel.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("", Uri.fromFile(picture)));
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
        return edit;
    }

    /** The umbrella as the stand-in keeps a reported item: its chat, area, finder and status. */
    private JsonObject reportedUmbrella() {
        return reported("7001");
    }

    private JsonObject reported(String id) {
        JsonObject entry = backend.server().store().find("log_book", "requestId", id);
        entry.addProperty("internalChatId", "c" + id);
        entry.addProperty("serviceAreaId", "3101");
        entry.addProperty("requestOwner", "Eva Falk");
        shows(id, "Open");
        return entry;
    }

    /** Taps the first link of the line (the finder, or the guest of a lost item, on the "by" line). */
    private static void tapFirstLink(TextView line) {
        ((android.text.Spanned) line.getText()).getSpans(0, line.length(), android.text.style.ClickableSpan.class)[0].onClick(line);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLostItemsGuestIsChosenOnTheGuestSheet() {
        reported("7003");
        CreateLogbookActivityNew edit = openEdit("7003", "Gold ring", true);

        tapFirstLink(edit.binding.llt_3_item_1);
        View sheet = ((androidx.fragment.app.DialogFragment) edit.getSupportFragmentManager()
                .findFragmentByTag("GUEST_SELECTION")).requireView();
        // a walk-in guest needs a name: without one the sheet stays
        sheet.findViewById(R.id.rl_walk_in).performClick();
        sheet.findViewById(R.id.save).performClick();
        assertTrue(edit.getSupportFragmentManager().findFragmentByTag("GUEST_SELECTION").isAdded());
        ((android.widget.EditText) sheet.findViewById(R.id.et_name)).setText("Ana Lima");
        sheet.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.binding.llt_3_item_1.getText().toString(), edit.binding.llt_3_item_1.getText().toString().contains("Ana Lima"));

        edit.binding.llt_2_item_1.performClick();
        assertEquals(app.getString(R.string.updated_sucess), awaitDialogMessage());
        String sent = backend.server().lastCall("PUT", BackendServer.API_ROOT + "/service-requests/7003").json().toString();
        assertTrue(sent, sent.contains("Ana Lima"));
    }

    @Test
    public void aLostItemsGuestIsAnInHouseGuestPickedByTheirRoom() {
        // rooms 101 and 102 have the stand-in's in-house guests Anna Berg and Carl Dahl, 103 none
        for (String room : new String[]{"101", "102", "103"}) {
            JsonObject area = new JsonObject();
            area.addProperty("serviceAreaId", "3" + room);
            area.addProperty("serviceAreaName", room);
            area.addProperty("locationId", "1");
            backend.server().store().add("serviceAreas", area);
        }
        reported("7003");
        CreateLogbookActivityNew edit = openEdit("7003", "Gold ring", true);

        tapFirstLink(edit.binding.llt_3_item_1);
        View sheet = ((androidx.fragment.app.DialogFragment) edit.getSupportFragmentManager()
                .findFragmentByTag("GUEST_SELECTION")).requireView();
        RecyclerView rooms = sheet.findViewById(R.id.rv_area_list);
        idleUntil(() -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() == 2);
        assertTrue(ReviewSteps.rows(rooms), ReviewSteps.rows(rooms).contains("102") && !ReviewSteps.rows(rooms).contains("103"));
        ReviewSteps.tapRow(rooms, "102");
        sheet.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.binding.llt_3_item_1.getText().toString(), edit.binding.llt_3_item_1.getText().toString().contains("Carl Dahl"));

        edit.binding.llt_2_item_1.performClick();
        assertEquals(app.getString(R.string.updated_sucess), awaitDialogMessage());
        String sent = backend.server().lastCall("PUT", BackendServer.API_ROOT + "/service-requests/7003").json().toString();
        assertTrue(sent, sent.contains("Carl Dahl"));
    }

    @Test
    public void aPictureAddedOnAFoundItemsEditScreenIsUploadedAndSentWithTheUpdate() throws Exception {
        CreateLogbookActivityNew edit = openUmbrellasEditWithAPicture();
        edit.binding.llt_2_item_1.performClick();

        assertEquals(app.getString(R.string.updated_sucess), awaitDialogMessage());
        JsonObject upload = backend.server().store().list("chat_attachments").get(0);
        String sent = backend.server().lastCall("PUT", BackendServer.API_ROOT + "/service-requests/7001").json().toString();
        assertTrue(sent, sent.contains(upload.get("fileName").getAsString()));
    }

    @Test
    public void aPictureWhoseUploadFailedIsSentOnceWhenTheUpdateIsSubmittedAgain() throws Exception {
        CreateLogbookActivityNew edit = openUmbrellasEditWithAPicture();
        // the first upload fails, the second goes through
        int[] uploads = {0};
        backend.server().api("POST", "/chats/attachment", call -> uploads[0]++ == 0
                ? BackendServer.Reply.error(500, "storage down") : BackendServer.Reply.success(new JsonObject()));
        edit.binding.llt_2_item_1.performClick();
        assertEquals(app.getString(R.string.failed_to_upload), awaitDialogMessage());
        DialogHelper2.dialog.dismiss();

        edit.binding.llt_2_item_1.performClick();

        assertEquals(app.getString(R.string.updated_sucess), awaitDialogMessage());
        JsonObject sent = backend.server().lastCall("PUT", BackendServer.API_ROOT + "/service-requests/7001").json();
        int pictures = 0;
        for (com.google.gson.JsonElement field : sent.getAsJsonArray("data")) {
            if ("file".equals(field.getAsJsonObject().get("key").getAsString())) {
                pictures += field.getAsJsonObject().getAsJsonArray("options").size();
            }
        }
        assertEquals(1, pictures);
    }

    @Test
    public void aFoundItemsFinderAreaAndStorePlaceAreChangedOnItsEditScreen() {
        reportedUmbrella();
        RequestCreationSteps.row(backend.server(), "serviceAreas", "serviceAreaId", "3102", "serviceAreaName", "Store room", "locationId", "1");
        RequestCreationSteps.row(backend.server(), "serviceAreas", "serviceAreaId", "3103", "serviceAreaName", "Spa", "locationId", "1");
        CreateLogbookActivityNew edit = openUmbrellasEdit();

        // the finder's name on the "by ... at ..." line opens the name sheet
        tapFirstLink(edit.binding.llt_3_item_1);
        View names = ((androidx.fragment.app.DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("Add_item")).requireView();
        ((android.widget.EditText) names.findViewById(R.id.et_name)).setText("Ola Berg");
        names.findViewById(R.id.save).performClick();
        assertTrue(edit.binding.llt_3_item_1.getText().toString().contains("Ola Berg"));
        // the area where it was found is picked from the hotel's areas
        ((android.text.Spanned) edit.binding.llt_2_item_4.getText()).getSpans(0, edit.binding.llt_2_item_4.length(),
                android.text.style.ClickableSpan.class)[1].onClick(edit.binding.llt_2_item_4);
        shadowOf(Looper.getMainLooper()).idle();
        Intent toAreas;
        do {
            toAreas = shadowOf(edit).getNextStartedActivityForResult().intent;
        } while (!ListServiceAreaForRequest.class.getName().equals(toAreas.getComponent().getClassName()));
        ListServiceAreaForRequest areaList = Robolectric.buildActivity(ListServiceAreaForRequest.class, toAreas).setup().get();
        android.widget.ListView areaRows = areaList.findViewById(R.id.favList);
        idleUntil(() -> areaRows.getAdapter() != null && areaRows.getAdapter().getCount() > 0);
        RequestCreationSteps.tapRow(areaRows, "Spa");
        areaList.findViewById(R.id.rightFrame).performClick();
        // the area is handed back once its guest lookup has answered
        idleUntil(areaList::isFinishing);
        shadowOf(edit).receiveResult(toAreas, shadowOf(areaList).getResultCode(), shadowOf(areaList).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.binding.llt_2_item_4.getText().toString(), edit.binding.llt_2_item_4.getText().toString().contains("Spa"));

        // the store place is picked from the hotel's areas
        edit.binding.llcontainer_mid.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView areas = ((androidx.fragment.app.DialogFragment) edit.getSupportFragmentManager()
                .findFragmentByTag("show_location_spinner")).requireView().findViewById(R.id.recycler_list);
        ReviewSteps.tapRow(areas, "Store room");
        assertEquals("Store room", edit.binding.t_3_item_2.getText().toString());

        edit.binding.llt_2_item_1.performClick();
        assertEquals(app.getString(R.string.updated_sucess), awaitDialogMessage());
        String sent = backend.server().lastCall("PUT", BackendServer.API_ROOT + "/service-requests/7001").json().toString();
        assertTrue(sent, sent.contains("Ola Berg") && sent.contains("3102") && sent.contains("3103"));
    }

    @Test
    public void aFoundItemIsMarkedReturnedFromItsChatsEditButton() {
        JsonObject umbrella = reportedUmbrella();
        CreateLogbookActivityNew edit = openUmbrellasEdit();

        // the next statuses the server allows: Returned asks to whom
        edit.binding.llcontainer_left.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView statuses = ((app.sheets.FilterListSheet) edit.getSupportFragmentManager().findFragmentByTag("show_spinner"))
                .requireView().findViewById(R.id.recycler_list);
        assertEquals(2, statuses.getAdapter().getItemCount());
        ReviewSteps.tapRow(statuses, "Returned");
        assertEquals("Returned", edit.binding.t_3_item_1.getText().toString());
        edit.binding.llt_2_item_1.performClick();
        assertEquals("Given to " + app.getString(R.string.required), awaitDialogMessage());

        DialogHelper2.dialog.dismiss();
        ((android.widget.EditText) edit.binding.llcontainer1.findViewWithTag("et_givenTo")).setText("Anna Berg");
        edit.binding.llt_2_item_1.performClick();

        assertEquals(app.getString(R.string.updated_sucess), awaitDialogMessage());
        JsonObject sent = backend.server().lastCall("PUT", BackendServer.API_ROOT + "/service-requests/7001").json();
        assertEquals("los-returned", sent.get("microId").getAsString());
        assertTrue(sent.get("data").toString(), sent.get("data").toString().contains("Anna Berg"));
        assertEquals("Returned", umbrella.getAsJsonObject("currentStatus").get("label").getAsString());
    }

    @Test
    public void aFoundItemIsClosedAsDonatedOnAChosenDay() {
        JsonObject umbrella = reportedUmbrella();
        CreateLogbookActivityNew edit = openUmbrellasEdit();
        edit.binding.llcontainer_left.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ReviewSteps.tapRow(((FilterListSheet) edit.getSupportFragmentManager().findFragmentByTag("show_spinner"))
                .requireView().findViewById(R.id.recycler_list), "Closed");

        // how it left, from the status's list
        edit.binding.llcontainer1.findViewWithTag("closedAs").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ReviewSteps.tapRow(((FilterListSheet) edit.getSupportFragmentManager().findFragmentByTag("dropdown"))
                .requireView().findViewById(R.id.recycler_list), "Donated");
        assertEquals("Donated", ((TextView) edit.binding.llcontainer1.findViewWithTag("tv_closedAs")).getText().toString());
        // and when: a day, then a time
        edit.binding.llcontainer1.findViewWithTag("closedOn").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        edit.onDateSet((DatePickerDialog) edit.getSupportFragmentManager().findFragmentByTag("closedOn"), 2030, 0, 10);
        edit.onTimeSet(null, 10, 30, 0);
        edit.binding.llt_2_item_1.performClick();

        assertEquals(app.getString(R.string.updated_sucess), awaitDialogMessage());
        JsonObject sent = backend.server().lastCall("PUT", BackendServer.API_ROOT + "/service-requests/7001").json();
        assertEquals("los-closed", sent.get("microId").getAsString());
        String data = sent.get("data").toString();
        assertTrue(data, data.contains("\"value\":\"Donated\"") && data.contains("\"value\":\"donated\""));
        assertTrue(data, data.contains("\"value\":\"2030-01-10 10:30:00\""));
        assertEquals("Closed", umbrella.getAsJsonObject("currentStatus").get("label").getAsString());
    }

    @Test
    public void aFoundItemIsSignedForFromItsChatAndTheSignatureSentThere() {
        ChatMainWindowForSupervisors chat = openUmbrellasChat();

        // the found item's window offers the signature on its first button
        AuthSteps.click(chat, R.id.btn_assign);
        ShadowActivity.IntentForResult toSign = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(SignatureActivity.class.getName(), toSign.intent.getComponent().getClassName());
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, toSign.intent).setup().visible().get();
        View surface = pad.findViewById(R.id.signature_pad);
        surface.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        surface.layout(0, 0, 600, 300);
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        for (int i = 1; i <= 10; i++) {
            surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 50 + 40 * i, 50 + 15 * i, 0));
        }
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 450, 200, 0));
        AuthSteps.click(pad, R.id.tv_create_task);
        assertTrue(pad.isFinishing());
        Intent signed = shadowOf(pad).getResultIntent();
        String picture = signed.getStringArrayListExtra("selected_images_path").get(0);
        assertTrue(picture, new File(Uri.parse(picture).getPath()).length() > 0);

        // the signature waits above the input as the attachment, and is sent from there
        shadowOf(chat).receiveResult(toSign.intent, shadowOf(pad).getResultCode(), signed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_image_footer).getVisibility());
        RecyclerView messages = chat.findViewById(R.id.lv_chat);
        int rows = messages.getAdapter().getItemCount();
        AuthSteps.click(chat, R.id.image_send);
        idleUntil(() -> messages.getAdapter().getItemCount() > rows);
        try (Cursor c = app.getContentResolver().query(DbUris.CHAT_MESSAGES, null, "chat_id=?", new String[]{"c7001"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Image", c.getString(c.getColumnIndexOrThrow("dum_two")));
            assertEquals(picture, c.getString(c.getColumnIndexOrThrow("chat_img_path")));
        }
    }

    private void shows(String id, String label) {
        JsonObject status = new JsonObject();
        status.addProperty("key", label.toLowerCase());
        status.addProperty("label", label);
        status.addProperty("colorcode", "#1E88E5");
        backend.server().store().find("log_book", "requestId", id).add("currentStatus", status);
    }

    @Test
    public void theFilterNarrowsTheFoundItemsToTheChosenStatus() {
        shows("7001", "Available");
        shows("7002", "Returned");
        ActivityController<NewLogbookListing> controller = Robolectric.buildActivity(NewLogbookListing.class).setup();
        NewLogbookListing screen = controller.get();
        RecyclerView list = screen.binding.itemRecyclerView;
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        AuthSteps.click(screen, R.id.rightSearch);
        Intent toFilter = AuthSteps.awaitNextActivity(screen);
        LogBookFilterActivity filter = Robolectric.buildActivity(LogBookFilterActivity.class, toFilter).setup().get();
        // all start chosen: the select-all button clears them, then one is chosen
        filter.binding.selectAllButton.performClick();
        assertEquals(app.getString(R.string.select_all), filter.binding.selectAllButton.getText().toString());
        ReviewSteps.tapRow(filter.binding.foundFilterList, "Available");
        filter.binding.applyFilterButton.performClick();
        assertTrue(filter.isFinishing());

        controller.pause().resume();
        idleUntil(() -> list.getAdapter().getItemCount() == 1 && "Black umbrella".equals(title(list, 0)));
        assertEquals("Available", backend.server().lastCall("GET", BackendServer.API_ROOT + "/log-book").query("status"));
    }

    @Test
    public void aFailedListShowsItsMessage() {
        backend.server().api("GET", "/log-book", call -> BackendServer.Reply.error(500, "unavailable"));

        Robolectric.buildActivity(NewLogbookListing.class).setup();

        assertEquals(app.getString(R.string.invalid_response), awaitDialogMessage());
    }
}
