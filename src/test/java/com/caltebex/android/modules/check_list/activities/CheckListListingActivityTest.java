package com.caltebex.android.modules.check_list.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.awaitNextActivity;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.housekeeping.activities.HousekeepingDetails;
import com.caltebex.android.modules.housekeeping.activities.HousekeepingListing;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.elrevio.messageboxcore.checklist.CheckListItem;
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

import java.util.List;

import app.checklist2.CheckListAdapter;
import backend.BackendServer;
import checklist.CheckListItemViewHolder;
import checklist.LikeItemViewHolder;
import checklist.PlainItemViewHolder;
import checklist.SectionViewHolder;
import checklist.ThumbsItemViewHolder;
import testsupport.Backend;

/**
 * A request's checklist: downloaded from the backend the first time, listed by section with each
 * item type in its own row, items marked done by a tap, refused while a mandatory item is open,
 * and submitted as one transaction; opened from the room, a thumb-options item's "view more"
 * shows its options and the one chosen is submitted; a failed download shows its message; the
 * filter sheet shown while the device turns is closed and the list stays.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckListListingActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;
    private ActivityController<CheckListListingActivity> controller;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
    }

    private CheckListListingActivity open() {
        return open("9001", "81");
    }

    private CheckListListingActivity open(String requestId, String checklistId) {
        Intent intent = new Intent(app, CheckListListingActivity.class)
                .putExtra("requestid", requestId)
                .putExtra("checkListId", checklistId)
                .putExtra("type", "Butler");
        controller = Robolectric.buildActivity(CheckListListingActivity.class, intent).setup();
        CheckListListingActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.rv_check_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return screen;
    }

    private static List<CheckListItem> items(CheckListListingActivity screen) {
        return ((CheckListAdapter) ((RecyclerView) screen.findViewById(R.id.rv_check_list)).getAdapter()).getItems();
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** Taps the row of the item with the given description, as shown on screen. */
    private static void tapItem(CheckListListingActivity screen, String description) {
        RecyclerView list = screen.findViewById(R.id.rv_check_list);
        layOut(list);
        List<CheckListItem> items = items(screen);
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isHeader() && description.equals(items.get(i).getDescription())) {
                View row = list.findViewHolderForAdapterPosition(i).itemView;
                row.findViewById(R.id.cl_checklist_item).performClick();
                RecyclerView.Adapter before = list.getAdapter();
                idleUntil(() -> list.getAdapter() != before);
                return;
            }
        }
        throw new AssertionError("no row " + description);
    }

    @Test
    public void downloadedChecklistIsListedBySection() {
        CheckListListingActivity screen = open();

        assertEquals("Room inspection", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        int rows = 0;
        for (CheckListItem item : items(screen)) {
            if (!item.isHeader()) rows++;
        }
        assertEquals(3, rows);
        assertTrue(backend.server().lastCall("GET", "/api/v2/service-requests/9001/checklist") != null);
    }

    @Test
    public void openMandatoryItemRefusesTheSubmit() {
        CheckListListingActivity screen = open();
        tapItem(screen, "Towels replaced");

        click(screen, R.id.tv_submit_checklist);

        assertEquals(app.getString(R.string.complete_mandatory_items), awaitDialogMessage());
        assertEquals(0, backend.server().store().list("checklistTransactions").size());
    }

    @Test
    public void theFilterSheetNarrowsTheListAndResetShowsAllAgain() {
        CheckListListingActivity screen = open();
        tapItem(screen, "Mirror clean");

        // mandatory: only the bed
        filter(screen, R.id.tv_mandatory, R.id.save);
        assertEquals("[Bed made]", descriptions(screen));
        // pending: what is not done yet
        filter(screen, R.id.tv_pending, R.id.save);
        assertEquals("[Towels replaced, Bed made]", descriptions(screen));
        // reset: all again
        filter(screen, R.id.tv_mandatory, R.id.cancel);
        assertEquals("[Towels replaced, Mirror clean, Bed made]", descriptions(screen));
    }

    @Test
    public void theListOutlivesATurnWhileTheFilterSheetIsShown() {
        click(open(), R.id.rightFrame);

        CheckListListingActivity screen = controller.recreate().get();

        RecyclerView list = screen.findViewById(R.id.rv_check_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("checklist_filter"));
        assertEquals("[Towels replaced, Mirror clean, Bed made]", descriptions(screen));
    }

    /** Opens the filter sheet, taps the option, then the sheet's button, and waits for the list. */
    private static void filter(CheckListListingActivity screen, int option, int button) {
        RecyclerView list = screen.findViewById(R.id.rv_check_list);
        RecyclerView.Adapter before = list.getAdapter();
        click(screen, R.id.rightFrame);
        View sheet = ((androidx.fragment.app.DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("checklist_filter")).getDialog().findViewById(option).getRootView();
        sheet.findViewById(option).performClick();
        sheet.findViewById(button).performClick();
        idleUntil(() -> list.getAdapter() != before);
    }

    private static String descriptions(CheckListListingActivity screen) {
        List<String> shown = new java.util.ArrayList<>();
        for (CheckListItem item : items(screen)) {
            if (!item.isHeader()) shown.add(item.getDescription());
        }
        return shown.toString();
    }

    @Test
    public void doneItemsAreSubmitted() {
        CheckListListingActivity screen = open();
        tapItem(screen, "Bed made");
        tapItem(screen, "Towels replaced");

        click(screen, R.id.tv_submit_checklist);

        assertEquals(app.getString(R.string.checklist_submitted), awaitDialogMessage());
        JsonObject sent = backend.server().store().list("checklistTransactions").get(0);
        assertEquals("81", sent.get("checklistId").getAsString());
        int done = 0;
        for (com.google.gson.JsonElement e : sent.getAsJsonArray("items")) {
            done += e.getAsJsonObject().get("status").getAsInt();
        }
        assertEquals(2, done);
    }

    private static JsonObject item(String id, String name, String inputStatus, String type) {
        JsonObject item = new JsonObject();
        item.addProperty("checklistItemId", id);
        item.addProperty("checklistItemName", name);
        item.addProperty("checklistItemMandatory", 0);
        item.addProperty("checklistItemInputDataStatus", inputStatus);
        item.addProperty("checklistItemOrder", id);
        item.addProperty("checklistItemTypeValueType", type);
        item.addProperty("checklistItemTypeOptionType", "single");
        return item;
    }

    private static JsonObject option(String id, String description) {
        JsonObject option = new JsonObject();
        option.addProperty("id", id);
        option.addProperty("description", description);
        option.addProperty("status", 0);
        option.addProperty("inputDataStatus", "0");
        return option;
    }

    /** The backend holds the request's checklist: one section with the given items. */
    private void serve(String requestId, String checklistId, String sectionName, JsonArray items) {
        JsonObject section = new JsonObject();
        section.addProperty("checklistSectionId", "8" + checklistId);
        section.addProperty("checklistSectionName", sectionName);
        section.addProperty("checklistSectionOrder", "1");
        section.add("checklistItems", items);
        JsonObject checklist = new JsonObject();
        checklist.addProperty("requestId", requestId);
        checklist.addProperty("checklistId", checklistId);
        checklist.addProperty("checklistName", "Turn-down");
        checklist.addProperty("checklistUserGroup", "1");
        checklist.addProperty("checklistCreatedTime", "2030-01-10 09:00:00");
        checklist.add("checklistSection", new JsonArray());
        checklist.getAsJsonArray("checklistSection").add(section);
        backend.server().store().add("checklists", checklist);
    }

    @Test
    public void eachItemTypeHasItsRowAndAnOptionIsChosen() {
        JsonObject minibar = item("823", "Minibar", "0", "options");
        JsonArray options = new JsonArray();
        options.add(option("91", "Full"));
        options.add(option("92", "Needs refill"));
        minibar.add("options", options);
        JsonArray items = new JsonArray();
        items.add(item("821", "Meter reading", "1", "value"));
        items.add(item("822", "Carpet clean", "0", "value"));
        items.add(minibar);
        serve("9002", "82", "Room", items);

        CheckListListingActivity screen = open("9002", "82");
        RecyclerView list = screen.findViewById(R.id.rv_check_list);
        layOut(list);
        Class<?>[] rows = {SectionViewHolder.class, PlainItemViewHolder.class, ThumbsItemViewHolder.class,
                LikeItemViewHolder.class, CheckListItemViewHolder.class, CheckListItemViewHolder.class};
        assertEquals(rows.length, list.getAdapter().getItemCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], list.findViewHolderForAdapterPosition(i).getClass());
        }

        RecyclerView.Adapter before = list.getAdapter();
        list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.rl_check_box).performClick();
        idleUntil(() -> list.getAdapter() != before);
        click(screen, R.id.tv_submit_checklist);

        assertEquals(app.getString(R.string.checklist_submitted), awaitDialogMessage());
        JsonObject chosen = null;
        for (com.google.gson.JsonElement e : backend.server().store().list("checklistTransactions").get(0).getAsJsonArray("items")) {
            if (e.getAsJsonObject().get("status").getAsInt() == 1) chosen = e.getAsJsonObject();
        }
        assertEquals("92", chosen.get("checklistItemOptionId").getAsString());
    }

    /** Opens the checklist as a cleaner does: the room's task from the in-progress list, then its checklist icon. */
    private CheckListListingActivity openFromRoom(String requestId, String checklistId) {
        JsonObject checklist = new JsonObject();
        checklist.addProperty("id", checklistId);
        checklist.addProperty("checklistUserGroupId", "1");
        checklist.addProperty("status", "0");
        JsonObject task = new JsonObject();
        task.addProperty("id", "a" + requestId);
        task.addProperty("requestId", requestId);
        task.addProperty("internalChatId", "c" + requestId);
        task.addProperty("serviceAreaName", "Room 101");
        task.addProperty("roomId", "301");
        task.addProperty("roomType", "Deluxe");
        task.addProperty("roomOccupancyStatus", "stayoverDirtyOccupied");
        task.addProperty("subject", "Cleaning");
        task.addProperty("cleaningType", "departure");
        task.addProperty("categoryId", "4");
        task.addProperty("requestStatus", "Accepted");
        task.addProperty("taskStatus", "");
        task.addProperty("rushRoomStatus", "0");
        task.addProperty("sequence", "1");
        task.addProperty("assignedUserId", AppPreferences2.getInstance(app).getUserId());
        task.addProperty("listStatus", "INPROGRESS");
        task.addProperty("checklist", "1");
        task.add("checklists", new JsonArray());
        task.getAsJsonArray("checklists").add(checklist);
        backend.server().store().add("hkRequests", task);
        Intent intent = new Intent(app, HousekeepingListing.class)
                .putExtra("LISTING_TYPE", 1)
                .putExtra("ITEM_TYPE", "to_do");
        HousekeepingListing listing = Robolectric.buildActivity(HousekeepingListing.class, intent).setup().get();
        click(listing, R.id.rightFrame);
        RecyclerView tasks = listing.findViewById(R.id.lv_inbox);
        idleUntil(() -> tasks.getAdapter() != null && tasks.getAdapter().getItemCount() == 1);
        layOut(tasks);
        tasks.getChildAt(0).findViewById(R.id.rl_main).performClick();
        HousekeepingDetails room = Robolectric.buildActivity(HousekeepingDetails.class, awaitNextActivity(listing)).setup().get();
        idleUntil(() -> room.findViewById(R.id.iv_checklist).hasOnClickListeners());
        click(room, R.id.iv_checklist);
        Intent next = awaitNextActivity(room);
        assertEquals(checklistId, next.getStringExtra("checkListId"));
        CheckListListingActivity screen = Robolectric.buildActivity(CheckListListingActivity.class, next).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_check_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return screen;
    }

    @Test
    public void thumbOptionsAreShownAndOneIsChosen() {
        JsonObject bathroom = item("831", "Bathroom state", "0", "thumb-options");
        bathroom.add("options", new JsonArray());
        bathroom.getAsJsonArray("options").add(option("95", "Stained towels"));
        bathroom.getAsJsonArray("options").add(option("96", "Dirty mirror"));
        JsonArray items = new JsonArray();
        items.add(bathroom);
        serve("9003", "83", "Bathroom", items);

        CheckListListingActivity screen = openFromRoom("9003", "83");
        RecyclerView list = screen.findViewById(R.id.rv_check_list);
        layOut(list);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.view_more).performClick();
        layOut(list);
        View stained = list.findViewHolderForAdapterPosition(2).itemView;
        assertTrue(stained.isShown());
        assertEquals("Stained towels", ((TextView) stained.findViewById(R.id.tv_project_name)).getText().toString());

        RecyclerView.Adapter before = list.getAdapter();
        stained.findViewById(R.id.rl_check_box).performClick();
        idleUntil(() -> list.getAdapter() != before);
        click(screen, R.id.tv_submit_checklist);

        assertEquals(app.getString(R.string.checklist_submitted), awaitDialogMessage());
        JsonObject chosen = null;
        for (com.google.gson.JsonElement e : backend.server().store().list("checklistTransactions").get(0).getAsJsonArray("items")) {
            if (e.getAsJsonObject().get("status").getAsInt() == 1) chosen = e.getAsJsonObject();
        }
        assertEquals("95", chosen.get("checklistItemOptionId").getAsString());
    }

    @Test
    public void failedDownloadShowsItsMessage() {
        backend.server().api("GET", "/service-requests/{id}/checklist", call -> BackendServer.Reply.error(500, "down"));
        Intent intent = new Intent(app, CheckListListingActivity.class)
                .putExtra("requestid", "9001")
                .putExtra("checkListId", "81");

        Robolectric.buildActivity(CheckListListingActivity.class, intent).setup();

        assertEquals(app.getString(R.string.server_error), awaitDialogMessage());
    }
}
