package com.caltebex.android.modules.housekeeping.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.elrevio.messageboxcore.models.housekeeping.HousekeepingItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import adapters2.FilterOptionAdapter;
import app.chat.mention.DialogHelper2;
import backend.ChatSocketServer;
import testsupport.Backend;

/**
 * The housekeeping dashboard: the counts of the backend on the menu rows, the room search, the
 * shift's start, break and end confirmed in the dialog and sent to the backend, and a supervisor's
 * paths.
 */
@RunWith(RobolectricTestRunner.class)
public class HKDashBoardTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        JsonObject counts = new JsonObject();
        for (String key : new String[]{"accepted", "backLog", "cleanRoomCount", "closedCount", "dscRequest", "inProgress",
                "inspected", "inspectionFailed", "oor", "oos", "pickup", "rushRoom", "toInspect"}) {
            counts.addProperty(key, "0");
        }
        counts.addProperty("inProgress", "2");
        counts.addProperty("toInspect", "1");
        counts.addProperty("closedCount", "1");
        backend.server().store().put("hkStatistics", counts);
    }

    private static String countOf(RecyclerView menu, String title) {
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 4000);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.tv_menu_title)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.tv_menu_count)).getText().toString();
            }
        }
        throw new AssertionError("no menu row " + title);
    }

    @Test
    public void menuShowsTheCountsOfTheBackend() {
        HKDashBoard screen = Robolectric.buildActivity(HKDashBoard.class, new Intent(app, HKDashBoard.class)).setup().get();
        RecyclerView menu = screen.findViewById(R.id.rv_menu_list);
        idleUntil(() -> "2".equals(countOf(menu, app.getString(R.string.to_do))));

        assertEquals("1", countOf(menu, app.getString(R.string.to_inspect)));
        assertEquals("1", countOf(menu, app.getString(R.string.closed_jobs_for_today)));
    }

    @Test
    public void aTaskChangeTheServerPushesRefreshesTheCounts() {
        HKDashBoard screen = Robolectric.buildActivity(HKDashBoard.class, new Intent(app, HKDashBoard.class)).setup().get();
        RecyclerView menu = screen.findViewById(R.id.rv_menu_list);
        idleUntil(() -> "2".equals(countOf(menu, app.getString(R.string.to_do))));
        String userId = AppPreferences2.getInstance(app).getUserId();
        ChatSocketServer chat = ChatSocketServer.of(backend.server());
        ServiceController<GMMChatService> service = Robolectric.buildService(GMMChatService.class).create().startCommand(0, 1);
        idleUntil(() -> chat.isLoggedIn(userId));

        // one of the user's tasks is closed elsewhere: the server counts one less to do
        backend.server().store().get("hkStatistics").getAsJsonObject().addProperty("inProgress", "1");
        JsonObject task = new JsonObject();
        task.addProperty("requestid", "hk-1");
        task.addProperty("status", "closed");
        task.addProperty("taskstatus", "closed");
        JsonArray tasks = new JsonArray();
        tasks.add(task);
        JsonObject requests = new JsonObject();
        requests.add(userId, tasks);
        JsonArray targets = new JsonArray();
        targets.add(userId);
        JsonObject push = new JsonObject();
        push.addProperty("status", "closed");
        push.add("targetuserid", targets);
        push.add("requests", requests);
        push.addProperty("messageid", "hk-m-1");
        chat.sendTo(userId, "notifyHKRequests", push);

        idleUntil(() -> "1".equals(countOf(menu, app.getString(R.string.to_do))));
        service.destroy();
    }

    private static java.util.List<String> titles(RecyclerView menu) {
        countOf(menu, menu.getContext().getString(R.string.to_do));
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            titles.add(((TextView) menu.getChildAt(i).findViewById(R.id.tv_menu_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void aSearchedRoomLeavesTheListsItIsOnAndAnUnknownRoomIsToldSo() {
        JsonObject room = new JsonObject();
        room.addProperty("id", "3101");
        room.addProperty("name", "101");
        room.addProperty("roomStatus", "Dirty");
        room.addProperty("occupancyStatus", "OOS");
        backend.server().store().add("hkRooms", room);
        JsonObject task = new JsonObject();
        task.addProperty("id", "a9101");
        task.addProperty("requestId", "9101");
        task.addProperty("serviceAreaId", "3101");
        task.addProperty("serviceAreaName", "101");
        task.addProperty("rushRoomStatus", "0");
        task.addProperty("sequence", "1");
        task.addProperty("subject", "Cleaning");
        task.addProperty("requestStatus", "Assigned");
        task.addProperty("taskStatus", "");
        task.addProperty("listStatus", "INPROGRESS");
        backend.server().store().add("hkRequests", task);
        HKDashBoard screen = Robolectric.buildActivity(HKDashBoard.class, new Intent(app, HKDashBoard.class)).setup().get();
        RecyclerView menu = screen.findViewById(R.id.rv_menu_list);
        idleUntil(() -> "2".equals(countOf(menu, app.getString(R.string.to_do))));

        ((EditText) screen.findViewById(R.id.et_room_search)).setText("999");
        click(screen, R.id.room_search);
        assertEquals(app.getString(R.string.invalid_room_number), awaitDialogMessage());
        DialogHelper2.dialog.dismiss();

        ((EditText) screen.findViewById(R.id.et_room_search)).setText("101");
        click(screen, R.id.room_search);
        idleUntil(() -> titles(menu).size() == 2);
        assertEquals(java.util.List.of(app.getString(R.string.to_do), app.getString(R.string.out_of_service)), titles(menu));
        menu.getChildAt(0).performClick();
        Intent listing = shadowOf(screen).getNextStartedActivity();
        assertEquals(HousekeepingListing.class.getName(), listing.getComponent().getClassName());
        assertEquals("101", listing.getStringExtra("SEARCH_TERM"));
    }

    @Test
    public void startingTheShiftIsConfirmedAndSent() {
        HKDashBoard screen = Robolectric.buildActivity(HKDashBoard.class, new Intent(app, HKDashBoard.class)).setup().get();
        // the login's shift status: not started yet
        TextView shift = screen.findViewById(R.id.tv_shift_status);
        assertEquals(app.getString(R.string.start_shift), shift.getText().toString());

        click(screen, R.id.ll_shift_btn);
        assertEquals(app.getString(R.string.confirm_start_shift), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        idleUntil(() -> !backend.server().store().list("hkShifts").isEmpty());
        assertEquals("start", backend.server().store().list("hkShifts").get(0).get("status").getAsString());
        idleUntil(() -> "inProgress".equals(AppPreferences2.getInstance(app).getShiftStatus()));
        assertEquals(app.getString(R.string.on_shift), shift.getText().toString());
    }

    @Test
    public void aShiftOnGoesOnBreakResumesAndEndsFromItsMenu() {
        backend.server().store().find("users", "username", AuthSteps.USER).addProperty("shiftStatus", "inProgress");
        AuthSteps.freshStart();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        HKDashBoard screen = Robolectric.buildActivity(HKDashBoard.class, new Intent(app, HKDashBoard.class)).setup().get();
        TextView shift = screen.findViewById(R.id.tv_shift_status);
        assertEquals(app.getString(R.string.on_shift), shift.getText().toString());

        click(screen, R.id.ll_shift_btn);
        click(screen, R.id.shift_menu_one);
        assertEquals(app.getString(R.string.confirm_start_break), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        assertEquals(app.getString(R.string.shift_break_success), awaitDialogMessage());
        assertEquals("break", lastShift());
        assertEquals(app.getString(R.string.on_break), shift.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_shift_popup).getVisibility());

        // on break, the bar offers only to end it
        DialogHelper2.dialog.dismiss();
        click(screen, R.id.ll_shift_btn);
        assertEquals(app.getString(R.string.confirm_end_break), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        assertEquals(app.getString(R.string.shift_resume_success), awaitDialogMessage());
        assertEquals("endBreak", lastShift());

        DialogHelper2.dialog.dismiss();
        click(screen, R.id.ll_shift_btn);
        click(screen, R.id.shift_menu_two);
        assertEquals(app.getString(R.string.confirm_end_shift), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        assertEquals(app.getString(R.string.shift_end_success), awaitDialogMessage());
        assertEquals("end", lastShift());
        assertEquals(app.getString(R.string.start_shift), shift.getText().toString());
    }

    @Test
    public void aSupervisorsChosenPathsAreSentAndShownChosenNextTime() {
        AuthSteps.freshStart();
        AuthSteps.logIn("bob", AuthSteps.PASSWORD);
        HKDashBoard screen = Robolectric.buildActivity(HKDashBoard.class, new Intent(app, HKDashBoard.class)).setup().get();
        click(screen, R.id.rightSearch);
        RecyclerView paths = screen.findViewById(R.id.rv_path);
        idleUntil(() -> paths.getAdapter() != null && paths.getAdapter().getItemCount() == 2);
        paths.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        paths.layout(0, 0, 1080, 1920);
        assertEquals("Tower B", ((TextView) paths.getChildAt(1).findViewById(R.id.tv_filter_item_name)).getText().toString());
        paths.getChildAt(1).findViewById(R.id.rl_item).performClick();
        click(screen, R.id.tv_apply_filter);

        String assignment = "/api/v2/housekeeping-staffs/E-"
                + backend.server().store().find("users", "username", "bob").get("userId").getAsString() + "/assignment";
        idleUntil(() -> backend.server().lastCall("PUT", assignment) != null);
        assertEquals("[{\"pathId\":\"52\"}]", backend.server().lastCall("PUT", assignment).json().get("path").toString());
        // opened again, the sheet shows Tower B chosen
        HKDashBoard again = Robolectric.buildActivity(HKDashBoard.class, new Intent(app, HKDashBoard.class)).setup().get();
        click(again, R.id.rightSearch);
        RecyclerView shown = again.findViewById(R.id.rv_path);
        idleUntil(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 2);
        List<HousekeepingItem> chosen = ((FilterOptionAdapter) shown.getAdapter()).getItems();
        assertEquals(false, chosen.get(0).isChecked());
        assertEquals(true, chosen.get(1).isChecked());
    }

    private String lastShift() {
        return backend.server().store().list("hkShifts").get(0).get("status").getAsString();
    }
}
