package com.caltebex.android.modules.housekeeping.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.awaitNextActivity;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.check_list.activities.CheckListListingActivity;
import com.caltebex.android.modules.log_book.activities.CreateLostFoundActivity;
import com.caltebex.android.modules.request_creation.activities.GMMRequestCreate;
import com.caltebex.android.modules.review_requests.activities.ChatMainWindowForSupervisors;
import com.caltebex.android.modules.review_requests.activities.ReviewSteps;
import com.elrevio.messageboxcore.db.db_methods.HousekeepingDao;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

import app.chat.mention.DialogHelper2;
import backend.BackendServer;
import testsupport.Backend;

/**
 * A housekeeping task opened from the listing: the cleaning started and completed through the
 * request status call, paused with a reason and the room put under DND through the housekeeping
 * log, a note on the request, the room's minibar counted, a cleaned room's inspection started and
 * passed (a failed one listed as failed), each kept in the store; the task's chat opened from it;
 * refused without a started shift, and a failed call shows its message.
 */
@RunWith(RobolectricTestRunner.class)
public class HousekeepingDetailsTest {

    private static final String REQUEST = "9101";

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        // the user is on shift
        JsonObject user = backend.server().store().find("users", "username", AuthSteps.USER);
        user.addProperty("shiftStatus", "inProgress");
        JsonObject task = new JsonObject();
        task.addProperty("id", "a" + REQUEST);
        task.addProperty("requestId", REQUEST);
        task.addProperty("internalChatId", "c" + REQUEST);
        task.addProperty("serviceAreaName", "Room 101");
        task.addProperty("roomId", "301");
        task.addProperty("companyLocationId", "1");
        task.addProperty("roomType", "Deluxe");
        task.addProperty("roomOccupancyStatus", "stayoverDirtyOccupied");
        task.addProperty("subject", "Cleaning");
        task.addProperty("requestType", "HK");
        task.addProperty("cleaningType", "departure");
        task.addProperty("categoryId", "4");
        task.addProperty("requestStatus", "Assigned");
        task.addProperty("taskStatus", "");
        task.addProperty("rushRoomStatus", "0");
        task.addProperty("sequence", "1");
        task.addProperty("assignedUserId", user.get("userId").getAsString());
        task.addProperty("listStatus", "INPROGRESS");
        backend.server().store().add("hkRequests", task);
        JsonObject request = new JsonObject();
        request.addProperty("requestId", REQUEST);
        request.addProperty("requestStatus", "Assigned");
        request.addProperty("serviceAreaId", "900");
        backend.server().store().add("serviceRequests", request);
    }

    /** Logs in and opens the task as a user does: the in-progress list, reloaded, and a tap on its row. */
    private HousekeepingDetails openTask() {
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        Intent intent = new Intent(app, HousekeepingListing.class)
                .putExtra("LISTING_TYPE", 1)
                .putExtra("ITEM_TYPE", "to_do");
        HousekeepingListing listing = Robolectric.buildActivity(HousekeepingListing.class, intent).setup().get();
        click(listing, R.id.rightFrame);
        RecyclerView list = listing.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.rl_main).performClick();
        Intent details = awaitNextActivity(listing);
        HousekeepingDetails screen = Robolectric.buildActivity(HousekeepingDetails.class, details).setup().get();
        idleUntil(() -> screen.findViewById(R.id.rl_start).hasOnClickListeners());
        return screen;
    }

    private void confirm() {
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String storedStatus() {
        return HousekeepingDao.getInstance(app).getRequestById(REQUEST).getRequestStatus();
    }

    @Test
    public void cleaningIsStartedAndCompleted() {
        HousekeepingDetails screen = openTask();

        click(screen, R.id.rl_start);
        assertEquals(app.getString(R.string.start_room_cleaning), awaitDialogMessage());
        confirm();
        assertEquals(app.getString(R.string.room_cleaning_started), awaitDialogMessage());
        assertEquals("Accepted", storedStatus());
        assertEquals("accept", backend.server().lastCall("PUT", "/api/v2/service-requests/" + REQUEST)
                .json().get("serviceRequestStatus").getAsString());

        click(screen, R.id.rl_stop);
        assertEquals(app.getString(R.string.complete_room_cleaning), awaitDialogMessage());
        confirm();
        assertEquals(app.getString(R.string.job_complete_sucess), awaitDialogMessage());
        assertEquals("Completed", storedStatus());
    }

    @Test
    public void aCompletedCleaningKeepsItsTaskId() {
        HousekeepingDetails screen = openTask();
        click(screen, R.id.rl_start);
        confirm();
        assertEquals(app.getString(R.string.room_cleaning_started), awaitDialogMessage());
        click(screen, R.id.rl_stop);
        confirm();

        assertEquals(app.getString(R.string.job_complete_sucess), awaitDialogMessage());
        assertEquals(REQUEST, app.getSharedPreferences("myButlerSharedPreference", Context.MODE_PRIVATE)
                .getString("COMPLETED_HK_TASK_ID", null));
    }

    @Test
    public void neitherABreakNorTheShiftsEndWhileARoomIsBeingCleaned() {
        click(openTask(), R.id.rl_start);
        confirm();
        assertEquals(app.getString(R.string.room_cleaning_started), awaitDialogMessage());
        DialogHelper2.dialog.dismiss();

        HKDashBoard dashboard = Robolectric.buildActivity(HKDashBoard.class, new Intent(app, HKDashBoard.class)).setup().get();
        // the dashboard's refresh of the tasks has been stored
        idleUntil(() -> dashboard.findViewById(R.id.pb_horizontal).getVisibility() == View.GONE);
        click(dashboard, R.id.ll_shift_btn);
        click(dashboard, R.id.shift_menu_one);
        assertEquals(app.getString(R.string.complete_room_cleaning_before_shift_end), awaitDialogMessage());
        DialogHelper2.dialog.dismiss();
        click(dashboard, R.id.shift_menu_two);
        assertEquals(app.getString(R.string.complete_room_cleaning_before_shift_end), awaitDialogMessage());
        assertEquals(null, backend.server().lastCall("POST", "/api/v2/housekeeping-staffs/shift"));
    }

    @Test
    public void theRoomsOpenRequestIsListedAndCompletingAsksToGoOnAnyway() {
        JsonObject tap = ReviewSteps.request(backend.server(), "601", "Leaking tap");
        tap.addProperty("serviceAreaId", "301");
        tap.addProperty("details", "Drips all night");
        HousekeepingDetails screen = openTask();
        idleUntil(() -> (app.getString(R.string.pending_requests) + " (1)")
                .contentEquals(((TextView) screen.findViewById(R.id.tv_pending_requests_header)).getText()));
        ListView pending = screen.findViewById(R.id.lv_pending_requests);
        assertEquals("Drips all night", ((TextView) pending.getAdapter().getView(0, null, pending)
                .findViewById(R.id.tv_req_desc)).getText().toString());

        click(screen, R.id.rl_start);
        confirm();
        assertEquals(app.getString(R.string.room_cleaning_started), awaitDialogMessage());
        DialogHelper2.dialog.dismiss();
        click(screen, R.id.rl_stop);
        assertEquals(app.getString(R.string.waring_msg_pending_requests), awaitDialogMessage());
        confirm();
        assertEquals(app.getString(R.string.complete_room_cleaning), awaitDialogMessage());
    }

    @Test
    public void aStartedCleaningIsPausedWithAReason() {
        HousekeepingDetails screen = openTask();
        click(screen, R.id.rl_start);
        confirm();
        assertEquals(app.getString(R.string.room_cleaning_started), awaitDialogMessage());
        DialogHelper2.dialog.dismiss();

        // a second tap pauses: the reason is asked for, and required
        click(screen, R.id.rl_start);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_pause_reason).getVisibility());
        click(screen, R.id.pause_reason_save);
        assertEquals(app.getString(R.string.remarks_required), awaitDialogMessage());
        DialogHelper2.dialog.dismiss();
        ((android.widget.EditText) screen.findViewById(R.id.et_pause_remarks)).setText("Guest came back");
        click(screen, R.id.pause_reason_save);

        idleUntil(() -> !backend.server().store().list("housekeepingLogs").isEmpty());
        JsonObject log = backend.server().store().list("housekeepingLogs").get(0);
        assertEquals("pause", log.get("status").getAsString());
        assertEquals("Guest came back", log.get("statusDescription").getAsString());
        idleUntil(() -> "pause".equals(HousekeepingDao.getInstance(app).getRequestById(REQUEST).getTaskStatus()));

        // the next tap resumes it
        DialogHelper2.dialog.dismiss();
        click(screen, R.id.rl_start);
        assertEquals(app.getString(R.string.resume_room_cleaning), awaitDialogMessage());
        confirm();
        assertEquals(app.getString(R.string.job_resumes_success), awaitDialogMessage());
        assertEquals("resume", backend.server().store().list("housekeepingLogs").get(1).get("status").getAsString());
    }

    @Test
    public void aRoomIsDelayedToALaterTimeThenTheDelayIsTurnedOff() {
        HousekeepingDetails screen = openTask();
        click(screen, R.id.rl_delay);
        click(screen, R.id.tv_delay_time_input);
        // a time less than ten minutes ahead is refused
        LocalDateTime now = LocalDateTime.now();
        screen.onTimeSet(null, now.getHour(), now.getMinute(), 0);
        assertEquals(app.getString(R.string.due_date_10_min_more), awaitDialogMessage());
        DialogHelper2.dialog.dismiss();
        LocalDateTime later = now.plusMinutes(30);
        screen.onTimeSet(null, later.getHour(), later.getMinute(), 0);
        if (!later.toLocalDate().equals(now.toLocalDate())) {
            // the delay is always today: half an hour before midnight, later is tomorrow, and refused
            assertEquals(app.getString(R.string.due_date_10_min_more), awaitDialogMessage());
            return;
        }
        ((EditText) screen.findViewById(R.id.tv_delay_remarks)).setText("Guest asked for the afternoon");
        click(screen, R.id.tv_delay_save);
        assertEquals(app.getString(R.string.enable_delay), awaitDialogMessage());
        confirm();
        assertEquals(app.getString(R.string.delay_enabled_sucess), awaitDialogMessage());
        JsonObject log = backend.server().store().list("housekeepingLogs").get(0);
        assertEquals("delay", log.get("status").getAsString());
        assertEquals("Guest asked for the afternoon", log.get("statusDescription").getAsString());
        assertEquals(later.withSecond(0).withNano(0).atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), log.get("statusTime").getAsString());

        DialogHelper2.dialog.dismiss();
        click(screen, R.id.rl_delay);
        assertEquals(app.getString(R.string.disable_delay), awaitDialogMessage());
        confirm();
        assertEquals(app.getString(R.string.delay_disabled_sucess), awaitDialogMessage());
        assertEquals("delayoff", backend.server().store().list("housekeepingLogs").get(1).get("status").getAsString());
    }

    @Test
    public void aDelaySavedWithoutATimeIsRefusedAndNotSent() {
        HousekeepingDetails screen = openTask();
        click(screen, R.id.rl_delay);
        click(screen, R.id.tv_delay_save);
        assertEquals(app.getString(R.string.enable_delay), awaitDialogMessage());
        confirm();
        assertEquals(app.getString(R.string.due_date_10_min_more), awaitDialogMessage());
        assertTrue(backend.server().store().list("housekeepingLogs").isEmpty());
    }

    @Test
    public void aTaskWithoutAnOccupancyStatusOpens() {
        backend.server().store().find("hkRequests", "requestId", REQUEST).remove("roomOccupancyStatus");
        HousekeepingDetails screen = openTask();
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_room_guest_status)).getText().toString());
    }

    @Test
    public void theRoomIsPutUnderNoServiceAndBackToService() {
        HousekeepingDetails screen = openTask();
        click(screen, R.id.rl_no_service);
        assertEquals(app.getString(R.string.enable_no_service), awaitDialogMessage());
        confirm();
        assertEquals(app.getString(R.string.no_service_enabled_sucess), awaitDialogMessage());
        assertEquals("noService", backend.server().store().list("housekeepingLogs").get(0).get("status").getAsString());

        // under no service, starting is refused until it is turned off
        DialogHelper2.dialog.dismiss();
        click(screen, R.id.rl_start);
        assertEquals(String.format(app.getString(R.string.is_in_noservice_status_play), "Departure"), awaitDialogMessage());
        DialogHelper2.dialog.dismiss();
        click(screen, R.id.rl_no_service);
        assertEquals(app.getString(R.string.disable_no_service), awaitDialogMessage());
        confirm();
        assertEquals(app.getString(R.string.no_service_disable_success), awaitDialogMessage());
        assertEquals("noServiceOff", backend.server().store().list("housekeepingLogs").get(1).get("status").getAsString());
    }

    @Test
    public void theTasksSheetOpensARequestAndAFoundItemReportForTheRoom() {
        HousekeepingDetails screen = openTask();
        click(screen, R.id.rl_bottom_header);

        click(screen, R.id.ll_create_request);
        Intent toForm = awaitNextActivity(screen);
        assertEquals(GMMRequestCreate.class.getName(), toForm.getComponent().getClassName());
        GMMRequestCreate form = Robolectric.buildActivity(GMMRequestCreate.class, toForm).setup().get();
        assertEquals("Room 101", ((TextView) form.findViewById(R.id.tv_project)).getText().toString());

        click(screen, R.id.ll_losfound);
        Intent toReport = awaitNextActivity(screen);
        assertEquals(CreateLostFoundActivity.class.getName(), toReport.getComponent().getClassName());
        assertEquals("found", toReport.getStringExtra("is_lost_found"));
        assertEquals("301", toReport.getStringExtra("SERVICE_AREA_ID"));
    }

    @Test
    public void withoutTheDiscrepancyChecklistADiscrepancyIsARequestOfTheDiscrepancyCategoryForTheRoom() {
        AuthSteps.mapCategories(backend.server(), AuthSteps.USER, AuthSteps.category("15", "Discrepancy", "DSC", "1", "DSC"));
        HousekeepingDetails screen = openTask();

        click(screen, R.id.rl_bottom_header);
        click(screen, R.id.ll_discrepancy);
        Intent toForm = awaitNextActivity(screen);
        assertEquals(GMMRequestCreate.class.getName(), toForm.getComponent().getClassName());
        GMMRequestCreate form = Robolectric.buildActivity(GMMRequestCreate.class, toForm).setup().get();
        assertEquals("Room 101", ((TextView) form.findViewById(R.id.tv_project)).getText().toString());
        assertEquals("Discrepancy", ((TextView) form.findViewById(R.id.tv_assign)).getText().toString());
    }

    @Test
    public void aDiscrepancyOpensTheHotelsDiscrepancyChecklistForTheRoom() {
        JsonObject grandHotel = backend.server().store().find("locations", "companyLocationId", "1");
        grandHotel.addProperty("discrepancyForm", "1");
        grandHotel.addProperty("dscServiceCategoryId", "13");
        grandHotel.addProperty("dscServiceStandardId", "45");
        HousekeepingDetails screen = openTask();

        click(screen, R.id.rl_bottom_header);
        click(screen, R.id.ll_discrepancy);
        Intent toChecklist = awaitNextActivity(screen);
        assertEquals(DscCheckListActivity.class.getName(), toChecklist.getComponent().getClassName());
        Robolectric.buildActivity(DscCheckListActivity.class, toChecklist).setup();
        idleUntil(() -> backend.server().lastCall("GET", BackendServer.API_ROOT + "/service-standards/45") != null);
        assertEquals("301", backend.server().lastCall("GET", BackendServer.API_ROOT + "/service-standards/45").query("serviceAreaId"));
        assertEquals("13", toChecklist.getStringExtra("dscCategory"));
    }

    @Test
    public void roomIsPutUnderDnd() {
        HousekeepingDetails screen = openTask();

        click(screen, R.id.rl_dnd);
        assertEquals(app.getString(R.string.enable_dnd), awaitDialogMessage());
        confirm();

        assertEquals(app.getString(R.string.dnd_enable_sucess), awaitDialogMessage());
        assertEquals("dnd", backend.server().store().list("housekeepingLogs").get(0).get("status").getAsString());
        assertEquals("dnd", HousekeepingDao.getInstance(app).getRequestById(REQUEST).getTaskStatus());
    }

    @Test
    public void aNoteOnTheTaskIsSavedOnItsRequest() {
        HousekeepingDetails screen = openTask();

        click(screen, R.id.ll_add_note);
        ((android.widget.EditText) screen.findViewById(R.id.et_notes)).setText("Extra towels");
        click(screen, R.id.note_save);

        assertEquals(app.getString(R.string.notes_submit_success), awaitDialogMessage());
        assertEquals("", ((android.widget.EditText) screen.findViewById(R.id.et_notes)).getText().toString());
        assertEquals("Extra towels", backend.server().store().find("serviceRequests", "requestId", REQUEST)
                .get("remarks").getAsString());
    }

    @Test
    public void theRoomsMinibarIsCountedAndSubmittedFromTheTask() {
        JsonObject water = new JsonObject();
        water.addProperty("id", "m1");
        water.addProperty("name", "Water");
        water.addProperty("count", "0");
        water.addProperty("roomStock", "4");
        water.addProperty("cost", "3");
        com.google.gson.JsonArray items = new com.google.gson.JsonArray();
        items.add(water);
        JsonObject drinks = new JsonObject();
        drinks.addProperty("itemTypeId", 1);
        drinks.addProperty("type", "Drinks");
        drinks.add("items", items);
        backend.server().store().add("minibar_items", drinks);
        HousekeepingDetails screen = openTask();

        // the room's actions sheet, then its minibar: a header row and the water
        click(screen, R.id.rl_bottom_header);
        click(screen, R.id.ll_minibar);
        RecyclerView list = screen.findViewById(R.id.rv_check_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.trailing_icon).performClick();
        click(screen, R.id.hk_checklist_save);
        assertEquals(app.getString(R.string.submit_consumptions), awaitDialogMessage());
        confirm();

        idleUntil(() -> !backend.server().store().list("minibar_consumption").isEmpty());
        JsonObject sent = backend.server().store().list("minibar_consumption").get(0);
        assertEquals("MB", sent.get("type").getAsString());
        assertEquals(REQUEST, sent.get("requestId").getAsString());
        assertEquals(1, sent.getAsJsonArray("items").get(0).getAsJsonObject().get("count").getAsInt());
    }

    @Test
    public void theRoomsLinenIsCountedFromTheTaskAndShownAsSubmitted() {
        JsonObject towel = new JsonObject();
        towel.addProperty("id", "l1");
        towel.addProperty("name", "Bath towel");
        towel.addProperty("count", "0");
        towel.addProperty("roomStock", "2");
        com.google.gson.JsonArray items = new com.google.gson.JsonArray();
        items.add(towel);
        JsonObject bath = new JsonObject();
        bath.addProperty("itemTypeId", 2);
        bath.addProperty("type", "Bath");
        bath.add("items", items);
        backend.server().store().add("linen_items", bath);
        HousekeepingDetails screen = openTask();

        click(screen, R.id.rl_bottom_header);
        click(screen, R.id.ll_linencount);
        assertEquals(app.getString(R.string.linen_count), ((TextView) screen.findViewById(R.id.hk_checklist_title)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.rv_check_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        assertTrue(ReviewSteps.texts(list.findViewHolderForAdapterPosition(1).itemView).contains("Bath towel"));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.trailing_icon).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.trailing_icon).performClick();
        click(screen, R.id.hk_checklist_save);
        awaitDialogMessage();
        confirm();
        idleUntil(() -> AuthSteps.dialogMessage() != null && AuthSteps.dialogMessage().endsWith(app.getString(R.string.submit_sucess_linen_count)));
        JsonObject sent = backend.server().store().list("minibar_consumption").get(0);
        assertEquals("LC", sent.get("type").getAsString());
        DialogHelper2.dialog.dismiss();

        // opened again, the count is the one submitted, and no longer saved
        click(screen, R.id.rl_bottom_header);
        click(screen, R.id.ll_linencount);
        idleUntil(() -> backend.server().lastCall("GET", BackendServer.API_ROOT + "/housekeeping-item-consumption") != null);
        assertEquals(sent.get("consumptionId").getAsString(),
                backend.server().lastCall("GET", BackendServer.API_ROOT + "/housekeeping-item-consumption").query("requestId"));
        idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            return list.findViewHolderForAdapterPosition(1) != null && "2".equals(((TextView) list
                    .findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.label_three)).getText().toString());
        });
        assertEquals(View.GONE, screen.findViewById(R.id.hk_checklist_save).getVisibility());
    }

    @Test
    public void aCleanedRoomIsInspectedAndPassed() {
        JsonObject task = backend.server().store().find("hkRequests", "requestId", REQUEST);
        HousekeepingDetails screen = startInspection(task);

        // stopped as passed: the request is closed and the room moves to the inspected list
        stopInspectionWith(screen, R.id.tv_one);
        assertEquals(app.getString(R.string.stop_room_inspection), awaitDialogMessage());
        confirm();
        assertEquals(app.getString(R.string.inspection_complete_success), awaitDialogMessage());
        assertEquals("INSPECTED", task.get("listStatus").getAsString());
    }

    @Test
    public void anInspectedRoomIsClosedToPickup() {
        JsonObject task = backend.server().store().find("hkRequests", "requestId", REQUEST);
        HousekeepingDetails screen = startInspection(task);

        stopInspectionWith(screen, R.id.tv_three);
        assertEquals(app.getString(R.string.stop_room_inspection), awaitDialogMessage());
        confirm();
        idleUntil(() -> backend.server().lastCall("POST", BackendServer.API_ROOT + "/closed-requests") != null);
        JsonObject sent = backend.server().lastCall("POST", BackendServer.API_ROOT + "/closed-requests").json();
        assertEquals(REQUEST, sent.get("requestId").getAsString());
        assertEquals("PICKUP", sent.get("roomStatus").getAsString());
        assertEquals(app.getString(R.string.inspection_complete_success), awaitDialogMessage());
    }

    @Test
    public void aRoomThatFailsItsInspectionGoesToTheFailedList() {
        JsonObject task = backend.server().store().find("hkRequests", "requestId", REQUEST);
        HousekeepingDetails screen = startInspection(task);

        stopInspectionWith(screen, R.id.tv_two);
        assertEquals(app.getString(R.string.inspection_complete_success), awaitDialogMessage());
        assertEquals("inspectionFailed", backend.server().store().list("housekeepingLogs").get(1).get("status").getAsString());
        assertEquals("INSPECTIONFAILED", task.get("listStatus").getAsString());

        // the dashboard's inspection-failed list shows the room under its staff member
        Intent intent = new Intent(app, HousekeepingListing.class)
                .putExtra("LISTING_TYPE", 2)
                .putExtra("ITEM_TYPE", "inspection_failed");
        RecyclerView list = Robolectric.buildActivity(HousekeepingListing.class, intent).setup().get().findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("Room 101", ((TextView) list.getChildAt(1).findViewById(R.id.tv_req_title)).getText().toString());
    }

    @Test
    public void anInspectionStopsOnlyOnceTheInspectorsChecklistPickedBesideTheCleanersIsSubmitted() {
        JsonObject task = backend.server().store().find("hkRequests", "requestId", REQUEST);
        task.addProperty("checklist", "1");
        task.add("checklists", new JsonArray());
        for (String[] kind : new String[][]{{"81", "1"}, {"82", "2"}}) {
            JsonObject summary = new JsonObject();
            summary.addProperty("id", kind[0]);
            summary.addProperty("checklistUserGroupId", kind[1]);
            summary.addProperty("status", "0");
            task.getAsJsonArray("checklists").add(summary);
        }
        JsonObject checklist = backend.server().store().list("checklists").get(0).deepCopy();
        checklist.addProperty("requestId", REQUEST);
        checklist.addProperty("checklistId", "82");
        checklist.addProperty("checklistUserGroup", "2");
        checklist.getAsJsonArray("checklistSection").remove(1);
        HousekeepingDetails screen = startInspection(task);
        backend.server().store().add("checklists", checklist);

        stopInspectionWith(screen, R.id.tv_one);
        assertEquals(app.getString(R.string.submit_checklist_first), awaitDialogMessage());
        DialogHelper2.dialog.dismiss();

        // the room has the cleaner's and the inspector's checklists: the chooser's second row opens
        // the inspector's
        click(screen, R.id.iv_checklist);
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_reviewer).performClick();
        Intent next = awaitNextActivity(screen);
        assertEquals("82", next.getStringExtra("checkListId"));
        assertEquals("Supervisor", next.getStringExtra("type"));
        CheckListListingActivity list = Robolectric.buildActivity(CheckListListingActivity.class, next).setup().get();
        idleUntil(() -> ((RecyclerView) list.findViewById(R.id.rv_check_list)).getAdapter() != null);
        click(list, R.id.tv_submit_checklist);
        assertEquals(app.getString(R.string.checklist_submitted), awaitDialogMessage());
        DialogHelper2.dialog.dismiss();

        stopInspectionWith(screen, R.id.tv_one);
        assertEquals(app.getString(R.string.stop_room_inspection), awaitDialogMessage());
    }

    private void stopInspectionWith(HousekeepingDetails screen, int choice) {
        click(screen, R.id.rl_stop);
        idleUntil(() -> DialogHelper2.dialog != null && DialogHelper2.dialog.isShowing()
                && DialogHelper2.dialog.findViewById(choice) != null);
        DialogHelper2.dialog.findViewById(choice).performClick();
    }

    /** The cleaned room, opened from the supervisor's inspection list, with its inspection started. */
    private HousekeepingDetails startInspection(JsonObject task) {
        task.addProperty("listStatus", "TOINSPECTED");
        task.addProperty("requestStatus", "Completed");
        task.addProperty("taskStatus", "stop");
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        Intent intent = new Intent(app, HousekeepingListing.class)
                .putExtra("LISTING_TYPE", 2)
                .putExtra("ITEM_TYPE", "inspect");
        HousekeepingListing listing = Robolectric.buildActivity(HousekeepingListing.class, intent).setup().get();
        RecyclerView list = listing.findViewById(R.id.lv_inbox);
        // the supervisor's list: the staff member's row, then the room under it
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(1).findViewById(R.id.rl_main).performClick();
        HousekeepingDetails screen = Robolectric.buildActivity(HousekeepingDetails.class, awaitNextActivity(listing)).setup().get();
        idleUntil(() -> screen.findViewById(R.id.rl_start).hasOnClickListeners());

        click(screen, R.id.rl_start);
        assertEquals(app.getString(R.string.start_room_inspection), awaitDialogMessage());
        confirm();

        assertEquals(app.getString(R.string.room_inspection_started), awaitDialogMessage());
        JsonObject log = backend.server().store().list("housekeepingLogs").get(0);
        assertEquals("a" + REQUEST, log.get("allocationId").getAsString());
        assertEquals("inspectPlay", log.get("status").getAsString());
        assertEquals("inspectPlay", task.get("taskStatus").getAsString());
        DialogHelper2.dialog.dismiss();
        return screen;
    }

    @Test
    public void cleaningWaitsForTheShift() {
        backend.server().store().find("users", "username", AuthSteps.USER).addProperty("shiftStatus", "notStarted");
        HousekeepingDetails screen = openTask();

        click(screen, R.id.rl_start);

        assertEquals(app.getString(R.string.start_shift_before_cleaning), awaitDialogMessage());
    }

    @Test
    public void refusedStartShowsTheServerMessage() {
        JsonObject closed = new JsonObject();
        closed.addProperty("status", "error");
        closed.add("result", new JsonObject());
        closed.getAsJsonObject("result").addProperty("message", "SERVICE_REQUEST_NOT_FOUND");
        backend.server().api("PUT", "/service-requests/{id}", call -> BackendServer.Reply.json(404, closed));
        HousekeepingDetails screen = openTask();

        click(screen, R.id.rl_start);
        confirm();

        assertEquals(app.getString(R.string.request_already_closed), awaitDialogMessage());
        assertEquals("Assigned", storedStatus());
    }

    @Test
    public void theTasksChatOpensFromTheTaskWithItsMessages() {
        JsonObject said = new JsonObject();
        said.addProperty("messageid", "m-hk-1");
        said.addProperty("chatid", "c" + REQUEST);
        said.addProperty("userid", backend.server().store().find("users", "username", "bob").get("userId").getAsString());
        said.addProperty("message", Base64.getEncoder().encodeToString("Extra towels please".getBytes(StandardCharsets.UTF_8)));
        said.addProperty("chatdate", LocalDate.now(ZoneOffset.UTC) + " 08:00:00");
        said.addProperty("firstname", "Bob");
        said.addProperty("lastname", "Stone");
        backend.server().store().add("chat_messages", said);
        HousekeepingDetails screen = openTask();

        click(screen, R.id.rl_open_chat);
        Intent chat = awaitNextActivity(screen);
        assertEquals(ChatMainWindowForSupervisors.class.getName(), chat.getComponent().getClassName());
        assertEquals("c" + REQUEST, chat.getStringExtra("chat_id"));
        ChatMainWindowForSupervisors window = Robolectric.buildActivity(ChatMainWindowForSupervisors.class, chat).setup().get();
        RecyclerView messages = window.findViewById(R.id.lv_chat);
        idleUntil(() -> messages.getAdapter() != null && ReviewSteps.rows(messages).contains("Extra towels please"));
        // the task is open: its chat takes messages
        assertEquals(View.VISIBLE, window.findViewById(R.id.chat_input_footer).getVisibility());
    }
}
