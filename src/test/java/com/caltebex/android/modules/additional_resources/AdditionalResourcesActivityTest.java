package com.caltebex.android.modules.additional_resources;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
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

import java.util.Calendar;

import app.chat.mention.DialogHelper2;
import backend.BackendServer;
import testsupport.Backend;

/**
 * Additional resources of a request: the staff already on it (with their times), one removed after
 * confirming, the staff offered at a hotel with check-in, a request the server no longer has, and a
 * picker shown while the device turns is closed and the screen stays.
 */
@RunWith(RobolectricTestRunner.class)
public class AdditionalResourcesActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        JsonObject onIt = new JsonObject();
        onIt.addProperty("requestId", "9001");
        onIt.addProperty("resourceId", "r1");
        onIt.addProperty("userId", "u7");
        onIt.addProperty("firstName", "Ida");
        onIt.addProperty("lastName", "Lund");
        onIt.addProperty("startTime", "2026-12-14 08:00:00");
        onIt.addProperty("endTime", "2026-12-14 09:00:00");
        backend.server().store().add("request_resources", onIt);
    }

    /** Logs in, then starts the screen for request 9001. */
    private ActivityController<AdditionalResourcesActivity> start() {
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        Intent intent = new Intent(app, AdditionalResourcesActivity.class)
                .putExtra("chat_category_id", "11").putExtra("chat_location_id", "1")
                .putExtra("REQUEST_ID", "9001").putExtra("CHAT_ID", "c9001").putExtra("SERVICE_AREA_ID", "3101");
        return Robolectric.buildActivity(AdditionalResourcesActivity.class, intent).setup();
    }

    /** Logs in, then opens the screen for request 9001. */
    private AdditionalResourcesActivity open() {
        return start().get();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).itemView.findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void aStaffMemberOnTheRequestIsRemovedAfterConfirming() {
        AdditionalResourcesActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Ida Lund", name(list, 0));

        row(list, 0).itemView.findViewById(R.id.iv_delete).performClick();
        assertEquals(app.getString(R.string.delete_resource_confirm), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();

        assertEquals(app.getString(R.string.resource_deleted_success), awaitDialogMessage());
        assertEquals(0, backend.server().store().list("request_resources").size());
    }

    @Test
    public void atAHotelWithCheckInTheStaffOfferedAreThoseTheServersSearchFinds() {
        backend.server().store().find("locations", "companyLocationId", "1").addProperty("checkIn", "1");
        for (String[] staff : new String[][]{{"2001", "Ann Lee"}, {"2002", "Bob Stone"}, {"2003", "Cara Mills"}}) {
            JsonObject found = new JsonObject();
            found.addProperty("id", staff[0]);
            found.addProperty("name", staff[1]);
            backend.server().store().add("staff", found);
        }

        AdditionalResourcesActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertEquals("Ida Lund", name(list, 0));
        assertEquals("Cara Mills", name(list, 3));
        BackendServer.Call search = backend.server().lastCall("GET", BackendServer.API_ROOT + "/users/search");
        assertEquals("11", search.query("categoryId"));
        assertEquals("3101", search.query("serviceAreaId"));
    }

    @Test
    public void aRequestTheServerNoLongerHasIsToldClosed() {
        JsonObject result = new JsonObject();
        result.addProperty("message", "SERVICE_REQUEST_NOT_FOUND");
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "error");
        reply.add("result", result);
        backend.server().api("GET", "/service-requests/{id}/resources", call -> BackendServer.Reply.json(404, reply));

        open();

        assertEquals(app.getString(R.string.request_already_closed), awaitDialogMessage());
    }

    @Test
    public void aStaffMembersTimeIsChangedAndAnEndBeforeTheStartIsRefused() {
        AdditionalResourcesActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        row(list, 0).itemView.findViewById(R.id.iv_edit).performClick();
        assertEquals("Ida Lund", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());

        // start 2030-01-10 10:30, then an end at 09:00 that day: refused and cleared
        screen.findViewById(R.id.rl_st_time).performClick();
        screen.onDateSet(null, 2030, 0, 10);
        screen.onTimeSet(null, 10, 30, 0);
        screen.findViewById(R.id.rl_end_time).performClick();
        screen.onDateSet(null, 2030, 0, 10);
        screen.onTimeSet(null, 9, 0, 0);
        assertEquals(app.getString(R.string.end_date_before_start_date), awaitDialogMessage());
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_end_time)).getText().toString());

        DialogHelper2.dialog.dismiss();
        screen.onDateSet(null, 2030, 0, 10);
        screen.onTimeSet(null, 12, 0, 0);
        screen.findViewById(R.id.tv_delay_save).performClick();
        assertEquals(app.getString(R.string.resource_updated_success), awaitDialogMessage());
        JsonObject kept = backend.server().store().find("request_resources", "resourceId", "r1");
        assertEquals("2030-01-10 10:30:00", kept.get("startTime").getAsString());
        assertEquals("2030-01-10 12:00:00", kept.get("endTime").getAsString());
    }

    @Test
    public void onlyTheEndIsChangedAndTheStaffMembersOwnStartIsKept() {
        AdditionalResourcesActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        row(list, 0).itemView.findViewById(R.id.iv_edit).performClick();

        screen.findViewById(R.id.rl_end_time).performClick();
        screen.onDateSet(null, 2026, 11, 14);
        screen.onTimeSet(null, 10, 0, 0);
        screen.findViewById(R.id.tv_delay_save).performClick();

        assertEquals(app.getString(R.string.resource_updated_success), awaitDialogMessage());
        JsonObject kept = backend.server().store().find("request_resources", "resourceId", "r1");
        assertEquals("2026-12-14 08:00:00", kept.get("startTime").getAsString());
        assertEquals("2026-12-14 10:00:00", kept.get("endTime").getAsString());
    }

    /** Waits for the staff member on the request and opens the editing of her times. */
    private static void editTheFirst(AdditionalResourcesActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        row(list, 0).itemView.findViewById(R.id.iv_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device turns while the picker of the tag is shown; the screen comes back without it. */
    private static AdditionalResourcesActivity turn(ActivityController<AdditionalResourcesActivity> controller, String tag) {
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag(tag).isAdded());
        AdditionalResourcesActivity screen = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(tag));
        assertFalse(screen.isFinishing());
        return screen;
    }

    private static void confirm(AdditionalResourcesActivity screen, String tag) {
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theScreenOutlivesATurnWhileAPickerIsShown() {
        ActivityController<AdditionalResourcesActivity> controller = start();
        AdditionalResourcesActivity screen = controller.get();
        editTheFirst(screen);
        screen.findViewById(R.id.rl_st_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen = turn(controller, "DueDatePicker");
        editTheFirst(screen);
        screen.findViewById(R.id.rl_st_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirm(screen, "DueDatePicker");
        screen = turn(controller, "DueTimePicker");

        // the pickers opened again report the end picked
        editTheFirst(screen);
        screen.findViewById(R.id.rl_end_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar day = Calendar.getInstance();
        day.set(2030, 0, 10);
        ((DatePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("DueDatePicker")).setCurrentDate(day);
        confirm(screen, "DueDatePicker");
        confirm(screen, "DueTimePicker");
        screen.findViewById(R.id.tv_delay_save).performClick();
        assertEquals(app.getString(R.string.resource_updated_success), awaitDialogMessage());
        JsonObject kept = backend.server().store().find("request_resources", "resourceId", "r1");
        assertEquals("2026-12-14 08:00:00", kept.get("startTime").getAsString());
        assertTrue(kept.get("endTime").getAsString().startsWith("2030-01-10 "));
    }
}
