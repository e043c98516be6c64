package com.caltebex.android.modules.additional_resources;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chat.mention.DialogHelper2;
import backend.BackendServer;
import testsupport.Backend;

/**
 * Additional resources of a request: the staff already on it (with their times), one removed after
 * confirming, the staff offered at a hotel with check-in, and a request the server no longer has.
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

    /** Logs in, then opens the screen for request 9001. */
    private AdditionalResourcesActivity open() {
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        Intent intent = new Intent(app, AdditionalResourcesActivity.class)
                .putExtra("chat_category_id", "11").putExtra("chat_location_id", "1")
                .putExtra("REQUEST_ID", "9001").putExtra("CHAT_ID", "c9001").putExtra("SERVICE_AREA_ID", "3101");
        return Robolectric.buildActivity(AdditionalResourcesActivity.class, intent).setup().get();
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
}
