package com.caltebex.android.modules.housekeeping.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.awaitNextActivity;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.guest_info.activities.RoomDetailActivity;
import com.caltebex.android.modules.internal_user.activities.HomeSteps;
import com.caltebex.android.modules.guest_info.activities.RoomHistoryFilterActivity;
import com.caltebex.android.modules.request_creation.activities.RequestCreationSteps;
import com.caltebex.android.modules.review_requests.activities.ReviewSteps;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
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

import app.chat.mention.DialogHelper2;
import backend.BackendServer;
import backend.ChatSocketServer;
import testsupport.Backend;

/**
 * The housekeeping listing: the tasks and the rooms of the backend, stored by HousekeepingDao and
 * shown by the list fragments, narrowed by the filter text or the filter sheet; a room's status
 * changed from its menu; a room opened on its history; a supervisor's held task made a rush room
 * and back; a supervisor's list by staff keeps staff without a name or contact; a supervisor's
 * room dragged under another cleaner, who is given it; tasks the server takes from the user or
 * gives them leave or join the list; a delayed task's row counts down to its
 * time, a rush room's up from the rush; a guest's traces opened from the guest lists; a failed load
 * shows its message.
 */
@RunWith(RobolectricTestRunner.class)
public class HousekeepingListingTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
    }

    private HousekeepingListing open(String itemType) {
        Intent intent = new Intent(app, HousekeepingListing.class)
                .putExtra("LISTING_TYPE", 1)
                .putExtra("ITEM_TYPE", itemType);
        return Robolectric.buildActivity(HousekeepingListing.class, intent).setup().get();
    }

    /** Bob's to-do list, as the dashboard opens a supervisor's lists (listing type 2), reloaded once. */
    private HousekeepingListing openSupervisorsToDo() {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the first login started
        }
        HomeSteps.logInAndOpenHome("bob");
        HousekeepingListing screen = Robolectric.buildActivity(HousekeepingListing.class, new Intent(app, HousekeepingListing.class)
                .putExtra("LISTING_TYPE", 2).putExtra("ITEM_TYPE", "to_do")).setup().get();
        click(screen, R.id.rightFrame);
        return screen;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) laidOut(list).getChildAt(row).findViewById(R.id.tv_req_title)).getText().toString();
    }

    private JsonObject task(String id, String room, String sequence) {
        JsonObject task = new JsonObject();
        task.addProperty("id", "a" + id);
        task.addProperty("requestId", id);
        task.addProperty("serviceAreaName", room);
        task.addProperty("roomType", "Deluxe");
        task.addProperty("subject", "Cleaning");
        task.addProperty("categoryId", "4");
        task.addProperty("requestStatus", "Assigned");
        task.addProperty("taskStatus", "");
        task.addProperty("rushRoomStatus", "0");
        task.addProperty("sequence", sequence);
        task.addProperty("assignedUserId", AppPreferences2.getInstance(app).getUserId());
        task.addProperty("listStatus", "INPROGRESS");
        return backend.server().store().add("hkRequests", task);
    }

    private void room(String id, String name, String status) {
        room(id, name, status, "DLX");
    }

    private void room(String id, String name, String status, String type) {
        JsonObject room = new JsonObject();
        room.addProperty("id", id);
        room.addProperty("name", name);
        room.addProperty("roomTypeName", "Deluxe");
        room.addProperty("roomStatus", status);
        room.addProperty("occupancy", "Vaccant");
        room.addProperty("roomType", type);
        room.addProperty("pathId", "51");
        room.addProperty("pathName", "Tower A");
        room.addProperty("occupancyStatus", "PICKUP");
        backend.server().store().add("hkRooms", room);
    }

    @Test
    public void tasksOfTheBackendAreListedAndFiltered() {
        task("9101", "Room 101", "1");
        task("9205", "Room 205", "2");
        HousekeepingListing screen = open("to_do");

        click(screen, R.id.rightFrame);
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("Room 101", title(list, 0));
        assertEquals("Room 205", title(list, 1));

        ((EditText) screen.findViewById(R.id.filter)).setText("205");
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Room 205", title(list, 0));
    }

    @Test
    public void aTaskTheServerSaysWasClosedLeavesTheOpenList() {
        task("9101", "Room 101", "1");
        task("9205", "Room 205", "2");
        HousekeepingListing screen = open("to_do");
        click(screen, R.id.rightFrame);
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        String userId = AppPreferences2.getInstance(app).getUserId();
        ChatSocketServer chat = ChatSocketServer.of(backend.server());
        ServiceController<GMMChatService> service = Robolectric.buildService(GMMChatService.class).create().startCommand(0, 1);
        idleUntil(() -> chat.isLoggedIn(userId));

        JsonObject closed = new JsonObject();
        closed.addProperty("requestid", "9101");
        closed.addProperty("status", "closed");
        closed.addProperty("taskstatus", "closed");
        JsonArray tasks = new JsonArray();
        tasks.add(closed);
        JsonObject requests = new JsonObject();
        requests.add(userId, tasks);
        JsonArray targets = new JsonArray();
        targets.add(userId);
        JsonObject push = new JsonObject();
        push.addProperty("status", "closed");
        push.add("targetuserid", targets);
        push.add("requests", requests);
        push.addProperty("messageid", "hk-m-2");
        chat.sendTo(userId, "notifyHKRequests", push);

        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Room 205", title(list, 0));
        service.destroy();
    }

    @Test
    public void aSupervisorHoldingAStaffTaskMakesItARushRoom() {
        task("9101", "Room 101", "1");
        HousekeepingListing screen = openSupervisorsToDo();
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        assertTrue(ReviewSteps.row(list, "Room 101").findViewById(R.id.rl_main).performLongClick());
        assertEquals(app.getString(R.string.enable_rush_room), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        idleUntil(() -> "1".equals(backend.server().store().find("hkRequests", "id", "a9101").get("rushRoomStatus").getAsString()));
        assertEquals("rushRoom", backend.server().lastCall("POST", BackendServer.API_ROOT + "/housekeeping-logs").json()
                .get("status").getAsString());

        // the rush rooms list then shows it as one
        HousekeepingListing rush = Robolectric.buildActivity(HousekeepingListing.class, new Intent(app, HousekeepingListing.class)
                .putExtra("LISTING_TYPE", 2).putExtra("ITEM_TYPE", "rush_rooms")).setup().get();
        RecyclerView rushList = rush.findViewById(R.id.lv_inbox);
        idleUntil(() -> rushList.getAdapter() != null && rushList.getAdapter().getItemCount() == 2);
        View rushed = ReviewSteps.row(rushList, "Room 101");
        assertEquals(app.getString(R.string.rush_room), ((TextView) rushed.findViewById(R.id.tv_label)).getText().toString());
        // its timer counts up from the rush
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1200));
        String since = ((TextView) rushed.findViewById(R.id.tv_timer)).getText().toString();
        assertTrue(since, since.startsWith("00:00:"));

        // pressed again, the rush is stopped
        assertTrue(rushed.findViewById(R.id.rl_main).performLongClick());
        assertEquals(app.getString(R.string.disable_rush_room), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        idleUntil(() -> "0".equals(backend.server().store().find("hkRequests", "id", "a9101").get("rushRoomStatus").getAsString()));
        assertEquals("rushRoomStop", backend.server().lastCall("POST", BackendServer.API_ROOT + "/housekeeping-logs").json()
                .get("status").getAsString());
    }

    @Test
    public void aSupervisorDragsARoomUnderAnotherCleanerToHandItToThem() {
        task("9101", "Room 101", "1");
        task("9102", "Room 102", "1").addProperty("assignedUserId", "2001");
        HousekeepingListing screen = openSupervisorsToDo();
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);

        // Room 101's handle is held and the row drawn down past Ann Lee's room
        laidOut(list);
        View handle = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (RequestCreationSteps.findText(list.getChildAt(i), "Room 101") != null) {
                handle = list.getChildAt(i).findViewById(R.id.iv_drag);
            }
        }
        assertEquals(View.VISIBLE, handle.getVisibility());
        float x = handle.getWidth() / 2f;
        float y = handle.getHeight() / 2f;
        for (View v = handle; v != list; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        float bottom = list.getChildAt(list.getChildCount() - 1).getBottom() - 5;
        for (float at = y; at < bottom; at += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, x, at, 0));
            laidOut(list);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, x, bottom, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        idleUntil(() -> "2001".equals(backend.server().store().find("hkRequests", "id", "a9101").get("assignedUserId").getAsString()));
        assertEquals("2", backend.server().store().find("hkRequests", "id", "a9101").get("sequence").getAsString());
    }

    @Test
    public void aDelayedTaskCountsDownToItsTime() {
        JsonObject delayed = task("9101", "Room 101", "1");
        delayed.addProperty("taskStatus", "delay");
        delayed.addProperty("statusTime", java.time.LocalDateTime.now(java.time.ZoneOffset.UTC).plusMinutes(10)
                .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        HousekeepingListing screen = Robolectric.buildActivity(HousekeepingListing.class, new Intent(app, HousekeepingListing.class)
                .putExtra("LISTING_TYPE", 1).putExtra("ITEM_TYPE", "to_do")).setup().get();
        click(screen, R.id.rightFrame);
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View delay = ReviewSteps.row(list, "Room 101");
        // the row's timer ticks
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1200));

        assertEquals(app.getString(R.string.delay), ((TextView) delay.findViewById(R.id.tv_label)).getText().toString());
        String left = ((TextView) delay.findViewById(R.id.tv_timer)).getText().toString();
        assertTrue(left, left.startsWith("00:09:") || left.equals("00:10:00"));
    }

    @Test
    public void aTaskUnderDndOffersOnlyToTurnDndOffAndThenARush() {
        task("9101", "Room 101", "1").addProperty("taskStatus", "dnd");
        HousekeepingListing screen = openSupervisorsToDo();
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        assertTrue(ReviewSteps.row(list, "Room 101").findViewById(R.id.rl_main).performLongClick());
        assertEquals(app.getString(R.string.disable_dnd), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        idleUntil(() -> app.getString(R.string.dnd_disable_sucess).equals(AuthSteps.dialogMessage()));
        assertEquals("dndoff", backend.server().lastCall("POST", BackendServer.API_ROOT + "/housekeeping-logs").json()
                .get("status").getAsString());

        // once the list is loaded again, the room's press offers a rush
        DialogHelper2.dialog.findViewById(R.id.ok).performClick();
        RecyclerView[] reloaded = new RecyclerView[1];
        idleUntil(() -> (reloaded[0] = screen.findViewById(R.id.lv_inbox)) != list
                && reloaded[0].getAdapter() != null && reloaded[0].getAdapter().getItemCount() == 2);
        assertTrue(ReviewSteps.row(reloaded[0], "Room 101").findViewById(R.id.rl_main).performLongClick());
        assertEquals(app.getString(R.string.enable_rush_room), awaitDialogMessage());
    }

    @Test
    public void dndTurnedOffIsAcknowledgedWhenTheAnswerCarriesNoChatData() {
        task("9101", "Room 101", "1").addProperty("taskStatus", "dnd");
        JsonObject result = new JsonObject();
        result.addProperty("message", "SUCCESS");
        result.add("data", new JsonObject());
        backend.server().api("POST", "/housekeeping-logs", call -> BackendServer.Reply.success(result));
        HousekeepingListing screen = openSupervisorsToDo();
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        assertTrue(ReviewSteps.row(list, "Room 101").findViewById(R.id.rl_main).performLongClick());
        assertEquals(app.getString(R.string.disable_dnd), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        idleUntil(() -> app.getString(R.string.dnd_disable_sucess).equals(AuthSteps.dialogMessage()));
    }

    @Test
    public void roomsOfAStatusAreListedAndFiltered() {
        room("301", "301", "Dirty");
        room("302", "302", "Dirty");
        HousekeepingListing screen = open("PICKUP");

        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("301 - Deluxe", title(list, 0));

        ((EditText) screen.findViewById(R.id.filter)).setText("302");
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("302 - Deluxe", title(list, 0));
    }

    @Test
    public void aNewTaskTheServerPushesIsNotifiedAndListed() {
        open("to_do");
        String userId = AppPreferences2.getInstance(app).getUserId();
        ChatSocketServer chat = ChatSocketServer.of(backend.server());
        ServiceController<GMMChatService> service = Robolectric.buildService(GMMChatService.class).create().startCommand(0, 1);
        idleUntil(() -> chat.isLoggedIn(userId));

        JsonObject task = assignedTask("9301", "Room 301", userId);
        JsonArray requests = new JsonArray();
        requests.add(task);
        JsonObject push = new JsonObject();
        push.add("requests", requests);
        push.addProperty("messageid", "hk-m-3");
        chat.sendTo(userId, "newHkNotification", push);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        idleUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        assertEquals(app.getString(R.string.new_hk_request_title),
                shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle().toString());
        HousekeepingListing screen = open("to_do");
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Room 301", title(list, 0));
        service.destroy();
    }

    @Test
    public void aTaskTakenFromTheUserLeavesTheListAndOneGivenToThemIsListed() {
        task("9101", "Room 101", "1");
        HousekeepingListing screen = open("to_do");
        click(screen, R.id.rightFrame);
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        String userId = AppPreferences2.getInstance(app).getUserId();
        ChatSocketServer chat = ChatSocketServer.of(backend.server());
        ServiceController<GMMChatService> service = Robolectric.buildService(GMMChatService.class).create().startCommand(0, 1);
        idleUntil(() -> chat.isLoggedIn(userId));

        // Room 101 is taken from the user
        JsonObject taken = new JsonObject();
        taken.addProperty("requestid", "9101");
        JsonObject push = hkPush(userId, taken, "hk-m-4");
        push.addProperty("taskstatus", "deleted");
        chat.sendTo(userId, "notifyHKRequests", push);
        idleUntil(() -> list.getAdapter().getItemCount() == 0);

        // Room 302 is given to them
        chat.sendTo(userId, "notifyHKRequests", hkPush(userId, assignedTask("9302", "Room 302", userId), "hk-m-5"));
        idleUntil(() -> list.getAdapter().getItemCount() == 1 && "Room 302".equals(title(list, 0)));
        service.destroy();
    }

    /** A task assigned to the user as the server pushes it, the fields it doesn't name empty. */
    private static JsonObject assignedTask(String requestId, String room, String userId) {
        JsonObject task = new JsonObject();
        for (String key : new String[]{"allocationId", "serviceareaid", "subject", "requesttype", "request",
                "createddate", "userid", "companylocationid", "locationname", "categoryname", "roomType",
                "taskStatus", "servicestandardid", "guestName", "guestVipCode", "guestReservationStatus",
                "cleaningType", "cleaningtypelabel", "lastChatTime", "categoryid", "companyid",
                "customerchatid", "chatid", "createdusergroupid", "servicestandardtime"}) {
            task.addProperty(key, "");
        }
        task.addProperty("requestid", requestId);
        task.addProperty("servicearea", room);
        task.addProperty("status", "Assigned");
        task.addProperty("sequence", "1");
        task.addProperty("assigneduserid", userId);
        return task;
    }

    /** A housekeeping push of one task of the user, with the task's status as the push's. */
    private static JsonObject hkPush(String userId, JsonObject task, String messageId) {
        JsonArray tasks = new JsonArray();
        tasks.add(task);
        JsonObject requests = new JsonObject();
        requests.add(userId, tasks);
        JsonArray targets = new JsonArray();
        targets.add(userId);
        JsonObject push = new JsonObject();
        push.addProperty("status", task.has("status") ? task.get("status").getAsString() : "");
        push.add("targetuserid", targets);
        push.add("requests", requests);
        push.addProperty("messageid", messageId);
        return push;
    }

    /**
     * Starts the chat service and, once it is logged in as the user, has the server push that room
     * 301 is now of the status and the type; the service is returned for the test to destroy.
     */
    private ServiceController<GMMChatService> pushRoom301(String roomStatus, String roomType) {
        String userId = AppPreferences2.getInstance(app).getUserId();
        ChatSocketServer chat = ChatSocketServer.of(backend.server());
        ServiceController<GMMChatService> service = Robolectric.buildService(GMMChatService.class).create().startCommand(0, 1);
        idleUntil(() -> chat.isLoggedIn(userId));

        JsonObject room = new JsonObject();
        room.addProperty("serviceareaid", "301");
        room.addProperty("serviceareaname", "301");
        room.addProperty("roomstatus", roomStatus);
        room.addProperty("roomtype", roomType);
        chat.sendTo(userId, "notifyHKRooms", room);
        return service;
    }

    @Test
    public void aRoomTheServerSaysWasInspectedLeavesThePickupList() {
        room("301", "301", "Dirty");
        room("302", "302", "Dirty");
        HousekeepingListing screen = open("PICKUP");
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        ServiceController<GMMChatService> service = pushRoom301("Inspected", "Deluxe");

        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("302 - Deluxe", title(list, 0));
        service.destroy();
    }

    @Test
    public void aBacklogRoomWhoseStatusTheServerChangesStaysOnTheBacklogList() {
        room("301", "301", "Dirty");
        room("302", "302", "Dirty");
        for (JsonObject room : backend.server().store().list("hkRooms")) {
            room.addProperty("occupancyStatus", "BACKLOG");
        }
        HousekeepingListing screen = open("BACKLOG");
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        ServiceController<GMMChatService> service = pushRoom301("Dirty", "Suite");

        idleUntil(() -> ReviewSteps.rows(list).contains("302 - Deluxe") && ReviewSteps.rows(list).contains("301 - Suite"));
        service.destroy();
    }

    @Test
    public void aSupervisorsListLoadsWhenATaskIsAssignedToNoOne() {
        task("9101", "Room 101", "1");
        task("9102", "Room 102", "2").remove("assignedUserId");
        HousekeepingListing screen = openSupervisorsToDo();
        RecyclerView list = screen.findViewById(R.id.lv_inbox);

        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        ReviewSteps.row(list, "Room 101");
    }

    @Test
    public void todaysClosedJobsAreTheUsersClosedTasksOfTheInspectedList() {
        JsonObject inspected = task("9101", "Room 101", "1");
        inspected.addProperty("listStatus", "INSPECTED");
        inspected.addProperty("requestStatus", "Closed");
        task("9205", "Room 205", "2").addProperty("listStatus", "INSPECTED");
        task("9306", "Room 306", "3").addProperty("requestStatus", "Closed");
        HousekeepingListing screen = open("closed_task_today");

        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Room 101", title(list, 0));
    }

    @Test
    public void aSupervisorsTasksAreNarrowedByTheTaskTypePickedOnTheFilterSheet() {
        task("9101", "Room 101", "1").addProperty("cleaningType", "fullcleaning");
        task("9205", "Room 205", "2").addProperty("cleaningType", "stayover");
        // a supervisor's lists (listing type 2) take the sheet's filter; a staff member's own list does not
        HousekeepingListing screen = openSupervisorsToDo();
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && ReviewSteps.rows(list).contains("Room 101") && ReviewSteps.rows(list).contains("Room 205"));

        click(screen, R.id.rightSearch);
        View sheet = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Add_item")).getDialog()
                .findViewById(R.id.tv_apply_filter).getRootView();
        // a task list's sheet offers the task types and statuses
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.rl_task_status).getVisibility());
        RecyclerView types = laidOut(sheet.findViewById(R.id.rv_task_type));
        for (int i = 0; i < types.getChildCount(); i++) {
            View row = types.getChildAt(i);
            if ("Stay Over".equals(((TextView) row.findViewById(R.id.tv_filter_item_name)).getText().toString())) {
                row.findViewById(R.id.rl_item).performClick();
            }
        }
        sheet.findViewById(R.id.tv_apply_filter).performClick();

        idleUntil(() -> !ReviewSteps.rows(list).contains("Room 101"));
        assertTrue(ReviewSteps.rows(list).contains("Room 205"));
    }

    @Test
    public void aSupervisorsListByStaffKeepsTheTasksOfStaffWithoutANameOrContact() {
        task("9101", "Room 101", "1").addProperty("assignedUserId", "2003");
        task("9205", "Room 205", "2").addProperty("assignedUserId", "4040");
        task("9306", "Room 306", "3");
        // Cara's contact has no name; 4040 is not in the contacts at all
        JsonObject cara = backend.server().store().find("contacts", "userId", "2003");
        cara.addProperty("firstName", "");
        cara.addProperty("lastName", "");
        HousekeepingListing screen = openSupervisorsToDo();
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && ReviewSteps.rows(list).contains("Room 306"));

        String rows = ReviewSteps.rows(list);
        assertTrue(rows, rows.contains("Room 101") && rows.contains("Room 205"));
        assertTrue(rows, rows.contains(app.getString(R.string.messagebox_user) + " - 1"));
    }

    @Test
    public void roomsAreNarrowedByTheFilterSheet() {
        room("301", "301", "Dirty", "DLX");
        room("302", "302", "Dirty", "STE");
        HousekeepingListing screen = open("PICKUP");
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        click(screen, R.id.rightSearch);
        pickSuitesInTheFilterSheet(screen);

        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("302 - Deluxe", title(list, 0));
    }

    @Test
    public void theFilterSheetOutlivesARotationAndStillNarrowsTheRooms() {
        room("301", "301", "Dirty", "DLX");
        room("302", "302", "Dirty", "STE");
        ActivityController<HousekeepingListing> controller = Robolectric.buildActivity(HousekeepingListing.class,
                new Intent(app, HousekeepingListing.class).putExtra("LISTING_TYPE", 1).putExtra("ITEM_TYPE", "PICKUP")).setup();
        RecyclerView before = controller.get().findViewById(R.id.lv_inbox);
        idleUntil(() -> before.getAdapter() != null && before.getAdapter().getItemCount() == 2);
        click(controller.get(), R.id.rightSearch);

        // the device is turned while the sheet is shown
        HousekeepingListing screen = controller.recreate().get();
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        pickSuitesInTheFilterSheet(screen);

        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("302 - Deluxe", title(list, 0));
    }

    /** Ticks the STE room type in the open filter sheet and applies it. */
    private void pickSuitesInTheFilterSheet(HousekeepingListing screen) {
        View sheet = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Add_item")).getDialog()
                .findViewById(R.id.tv_apply_filter).getRootView();
        RecyclerView types = laidOut(sheet.findViewById(R.id.rv_room_type));
        for (int i = 0; i < types.getChildCount(); i++) {
            View row = types.getChildAt(i);
            if ("STE".equals(((TextView) row.findViewById(R.id.tv_filter_item_name)).getText().toString())) {
                row.findViewById(R.id.rl_item).performClick();
            }
        }
        sheet.findViewById(R.id.tv_apply_filter).performClick();
    }

    @Test
    public void cleanedRoomsAreListedAndOneIsAssignedToAColleague() {
        room("301", "301", "Clean");
        room("302", "302", "Dirty");
        room("303", "303", "Clean");
        HousekeepingListing screen = open("cleaned");
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("301 - Deluxe", title(list, 0));
        assertEquals("303 - Deluxe", title(list, 1));

        // the room's menu: Assign opens the staff picker, whose choice is sent
        laidOut(list).getChildAt(1).findViewById(R.id.request_item).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_assign).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("303", picker.intent.getSerializableExtra("serviceAreaId"));
        String bob = backend.server().store().find("users", "username", "bob").get("userId").getAsString();
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("result", bob));

        assertEquals(app.getString(R.string.request_reaasined), awaitDialogMessage());
        JsonObject task = backend.server().store().find("hkRequests", "serviceAreaId", "303");
        assertEquals(bob, task.get("assignedUserId").getAsString());
        assertEquals("INPROGRESS", task.get("listStatus").getAsString());
    }

    @Test
    public void roomStatusIsChangedFromItsMenu() {
        room("301", "301", "Pickup");
        HousekeepingListing screen = open("PICKUP");
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        laidOut(list).getChildAt(0).findViewById(R.id.request_item).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_clean).performClick();

        assertEquals(app.getString(R.string.room_status_updated_successfully), awaitDialogMessage());
        JsonObject sent = backend.server().store().list("room_status").get(0).getAsJsonArray("rooms").get(0).getAsJsonObject();
        assertEquals("301", sent.get("id").getAsString());
        assertEquals("CV", sent.get("status").getAsString());
    }

    @Test
    public void anOccupiedCleanRoomIsOfferedDirtyAndNotCleanAgain() {
        room("301", "301", "Clean");
        backend.server().store().find("hkRooms", "id", "301").addProperty("occupancy", "Occupied");
        HousekeepingListing screen = open("cleaned");
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        laidOut(list).getChildAt(0).findViewById(R.id.request_item).performLongClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.menu_clean).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_dirty).performClick();

        assertEquals(app.getString(R.string.room_status_updated_successfully), awaitDialogMessage());
        JsonObject sent = backend.server().store().list("room_status").get(0).getAsJsonArray("rooms").get(0).getAsJsonObject();
        assertEquals("DO", sent.get("status").getAsString());
    }

    @Test
    public void aRoomOpensOnItsHistory() {
        room("301", "301", "Pickup");
        history("301", "2024-03-09 12:00:00", "chat", "Extra towels left");
        HousekeepingListing screen = open("PICKUP");
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        laidOut(list).getChildAt(0).findViewById(R.id.request_item).performClick();
        RoomDetailActivity room = Robolectric.buildActivity(RoomDetailActivity.class, awaitNextActivity(screen)).setup().get();

        // the day's header, then the message
        RecyclerView history = room.findViewById(R.id.lv_chat);
        idleUntil(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 2);
        laidOut(history);
        assertEquals(app.getString(R.string.mar) + " 09, 2024", ((TextView) history.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("Extra towels left", ((TextView) history.findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.chat_message)).getText().toString());
    }

    @Test
    public void aRoomsHistoryShowsItsStatusChangesAndCheckInsByTheirLabel() {
        room("301", "301", "Pickup");
        history("301", "2024-03-09 12:00:00", "pmsRoomStatus", "Room status changed").addProperty("status", "CV");
        history("301", "2024-03-09 13:00:00", "checkin", "Guest arrived").addProperty("status", "CHECKIN");
        HousekeepingListing screen = open("PICKUP");
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        laidOut(list).getChildAt(0).findViewById(R.id.request_item).performClick();
        RoomDetailActivity room = Robolectric.buildActivity(RoomDetailActivity.class, awaitNextActivity(screen)).setup().get();
        RecyclerView history = room.findViewById(R.id.lv_chat);
        idleUntil(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 3);
        laidOut(history);
        java.util.List<String> labels = new java.util.ArrayList<>();
        for (int i = 1; i < 3; i++) {
            labels.add(((TextView) history.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.request_operation_label)).getText().toString());
        }
        assertTrue(labels.toString(), labels.contains(app.getString(R.string.clean) + " " + app.getString(R.string.vacant)));
        assertTrue(labels.toString(), labels.contains(app.getString(R.string.checked_in)));
    }

    private JsonObject history(String roomId, String time, String kind, String message) {
        JsonObject said = new JsonObject();
        said.addProperty("serviceAreaId", roomId);
        said.addProperty("createdTime", time);
        said.addProperty("sectionType", kind);
        said.addProperty("message", message);
        said.addProperty("senderName", "Bob Demo");
        return backend.server().store().add("room_history", said);
    }

    @Test
    public void aRequestCreatedForTheRoomShowsInItsHistoryAsTheRequestsCardAndItsAcceptanceAsAnEvent() {
        room("301", "301", "Pickup");
        JsonObject created = history("301", "2024-03-09 12:00:00", "engRequest", "Request created");
        created.addProperty("chatMeta", "{\"eventType\":\"requestCreate\",\"message\":\"Request created\",\"request\":"
                + "\"{\\\"serviceStandardName\\\":\\\"Replace bulb\\\",\\\"details\\\":\\\"Lamp flickers\\\"}\"}");
        created.addProperty("additionalInfo", "{\"requestId\":\"7001\"}");
        JsonObject accepted = history("301", "2024-03-09 12:30:00", "engRequest", "Request accepted");
        accepted.addProperty("chatMeta", "{\"eventType\":\"requestAccept\"}");
        accepted.addProperty("additionalInfo", "{\"requestId\":\"7001\"}");
        HousekeepingListing screen = open("PICKUP");
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        laidOut(list).getChildAt(0).findViewById(R.id.request_item).performClick();
        RoomDetailActivity room = Robolectric.buildActivity(RoomDetailActivity.class, awaitNextActivity(screen)).setup().get();

        RecyclerView history = room.findViewById(R.id.lv_chat);
        idleUntil(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 3);
        String card = ReviewSteps.texts(laidOut(history).findViewHolderForAdapterPosition(1).itemView);
        assertTrue(card, card.contains("Request created - 7001") && card.contains(app.getString(R.string.service_std))
                && card.contains("Replace bulb") && card.contains("Lamp flickers"));
        // and its acceptance as the request's event row
        String event = ReviewSteps.texts(history.findViewHolderForAdapterPosition(2).itemView);
        assertTrue(event, event.contains(app.getString(R.string.accepted) + " - 7001") && event.contains("Request accepted"));
    }

    @Test
    public void theRoomsHistoryIsFilteredToTheChosenKind() {
        room("301", "301", "Pickup");
        history("301", "2024-03-09 12:00:00", "engRequest", "Tap fixed");
        history("301", "2024-03-09 13:00:00", "hkRequest", "Towels delivered");
        HousekeepingListing screen = open("PICKUP");
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        laidOut(list).getChildAt(0).findViewById(R.id.request_item).performClick();
        RoomDetailActivity room = Robolectric.buildActivity(RoomDetailActivity.class, awaitNextActivity(screen)).setup().get();
        RecyclerView history = room.findViewById(R.id.lv_chat);
        idleUntil(() -> history.getAdapter() != null && ReviewSteps.rows(history).contains("Tap fixed"));

        click(room, R.id.rightFrame);
        ShadowActivity.IntentForResult toFilter = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(RoomHistoryFilterActivity.class.getName(), toFilter.intent.getComponent().getClassName());
        RoomHistoryFilterActivity filter = Robolectric.buildActivity(RoomHistoryFilterActivity.class, toFilter.intent).setup().get();
        // "All" is chosen until another kind is
        assertTrue(filter.findViewById(R.id.tv_all).isSelected());
        click(filter, R.id.tv_hk_requests);
        click(filter, R.id.tv_apply_filter);
        shadowOf(room).receiveResult(toFilter.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

        idleUntil(() -> ReviewSteps.rows(history).contains("Towels delivered"));
        assertFalse(ReviewSteps.rows(history).contains("Tap fixed"));
        assertEquals("hkRequest", backend.server().lastCall("GET", BackendServer.API_ROOT + "/room-history").query("filterType"));
        // the filter opens again on the kind chosen
        RoomHistoryFilterActivity again = Robolectric.buildActivity(RoomHistoryFilterActivity.class, toFilter.intent).setup().get();
        assertTrue(again.findViewById(R.id.tv_hk_requests).isSelected());
    }

    @Test
    public void failedLoadShowsItsMessage() {
        backend.server().api("GET", "/housekeeping-staffs/room", call -> BackendServer.Reply.error(500, "down"));
        HousekeepingListing screen = open("to_do");

        click(screen, R.id.rightFrame);

        assertEquals(app.getString(R.string.invalid_response), awaitDialogMessage());
    }

    @Test
    public void aGuestsTracesOpenFromTheInHouseAndPreArrivalLists() {
        JsonArray traces = new JsonArray();
        JsonObject trace = new JsonObject();
        trace.addProperty("title", "Pillow");
        trace.addProperty("value", "Feather-free");
        traces.add(trace);
        backend.server().store().list("guests").get(0).add("additionInfo", traces);
        JsonObject arriving = new JsonObject();
        arriving.addProperty("firstName", "Eva");
        arriving.addProperty("lastName", "Lund");
        arriving.addProperty("roomNo", "301");
        arriving.add("additionInfo", traces.deepCopy());
        backend.server().store().add("due_in_guests", arriving);

        for (String itemType : new String[]{"in_house_guest", "pre_arrival_guest"}) {
            HousekeepingListing screen = open(itemType);
            ListView guests = screen.findViewById(R.id.listView);
            idleUntil(() -> guests.getAdapter() != null && guests.getAdapter().getCount() > 0);
            guests.getAdapter().getView(0, null, guests).findViewById(R.id.content_frame).performClick();

            RecyclerView sheet = screen.findViewById(R.id.rv_instruction_list);
            BottomSheetBehavior<View> traceSheet = BottomSheetBehavior.from(screen.findViewById(R.id.bottom_sheet_special_instructions));
            idleUntil(() -> traceSheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
            assertEquals("Feather-free", ((TextView) laidOut(sheet).getChildAt(0).findViewById(R.id.tv_value)).getText().toString());
        }
    }
}
