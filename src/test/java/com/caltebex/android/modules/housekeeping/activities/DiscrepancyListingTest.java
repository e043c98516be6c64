package com.caltebex.android.modules.housekeeping.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.request_creation.activities.RequestCreationSteps;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chat.mention.DialogHelper2;
import testsupport.Backend;

/**
 * Discrepant rooms, opened from the supervisor's housekeeping dashboard at a hotel that keeps the
 * discrepancy form: the discrepancy requests of the backend, with their state, and the search by
 * room number; a room's discrepancy checklist, the one of its service standard, raised as a request
 * of the room by the tick.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscrepancyListingTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        backend.server().store().find("locations", "companyLocationId", "1").addProperty("discrepancyForm", "1");
        AuthSteps.logIn("bob", AuthSteps.PASSWORD);
    }

    /** The dashboard's "Discrepant rooms" row, tapped. */
    private DiscrepancyListingActivity openFromTheDashboard() {
        HKDashBoard dashboard = Robolectric.buildActivity(HKDashBoard.class, new Intent(app, HKDashBoard.class)).setup().get();
        RecyclerView menu = laidOut(dashboard.findViewById(R.id.rv_menu_list));
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if (app.getString(R.string.discrepant_rooms).equals(((TextView) row.findViewById(R.id.tv_menu_title)).getText().toString())) {
                row.performClick();
            }
        }
        Intent next = AuthSteps.awaitNextActivity(dashboard);
        assertEquals(DiscrepancyListingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DiscrepancyListingActivity.class, next).setup().get();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) laidOut(list).getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheDiscrepanciesAndFindsARoom() {
        DiscrepancyListingActivity screen = openFromTheDashboard();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        assertEquals("101", text(list, 0, R.id.tv_req_title));
        assertEquals(app.getString(R.string.open), text(list, 0, R.id.tv_label));
        assertEquals(app.getString(R.string.resolved), text(list, 1, R.id.tv_label));

        ((EditText) screen.findViewById(R.id.filter)).setText("102");
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Minibar count differs", text(list, 0, R.id.tv_req_desc));
    }

    @Test
    public void theDiscrepancyChecklistOfTheStandardIsShownAndRaisedAsARequestOncePerRoom() {
        JsonObject item1 = item("901", "Towels", "digit");
        JsonObject item2 = item("902", "Soap", "checkbox");
        JsonArray items = new JsonArray();
        items.add(item1);
        items.add(item2);
        JsonObject section = new JsonObject();
        section.addProperty("checklistSectionId", "1");
        section.addProperty("checklistSectionName", "Bathroom");
        section.add("checklistItems", items);
        JsonArray sections = new JsonArray();
        sections.add(section);
        JsonObject checklist = new JsonObject();
        checklist.addProperty("checklistId", "91");
        checklist.addProperty("checklistName", "Room discrepancy");
        checklist.add("checklistSection", sections);
        RequestCreationSteps.row(backend.server(), "serviceStandards", "serviceStandardId", "45",
                "standardDescription", "Discrepancy check", "categoryId", "13").add("checklist", checklist);

        // as the room's details screen opens it for a discrepancy
        Intent intent = new Intent(app, DscCheckListActivity.class)
                .putExtra("serviceAreaId", "3101")
                .putExtra("serviceAreaName", "101")
                .putExtra("locationId", 1)
                .putExtra("locationName", "Grand Hotel")
                .putExtra("dscCategory", "13")
                .putExtra("dscStds", "45");
        DscCheckListActivity screen = Robolectric.buildActivity(DscCheckListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_list);

        // the section's header, then its items
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("3101", backend.server().lastCall("GET", "/api/v2/service-standards/45").query("serviceAreaId"));

        // the tick, confirmed, raises the discrepancy as a request of the room with the checklist
        AuthSteps.click(screen, R.id.rightFrame);
        idleUntil(() -> DialogHelper2.dialog != null && DialogHelper2.dialog.isShowing());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        String told = AuthSteps.awaitDialogMessage();
        assertTrue(told, told.startsWith(app.getString(R.string.job_created) + "\n" + app.getString(R.string.request_id) + " "));
        JsonObject sent = backend.server().lastCall("POST", "/api/v2/service-requests").json();
        assertEquals("3101", sent.get("serviceAreaId").getAsString());
        assertEquals("45", sent.get("serviceStandardId").getAsString());
        assertEquals("902", sent.getAsJsonArray("checklistDetails").get(1).getAsJsonObject().get("id").getAsString());

        // raised, the room's discrepancy check is not offered again
        DialogHelper2.dialog.dismiss();
        DscCheckListActivity again = Robolectric.buildActivity(DscCheckListActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.dsc_check_already_done), AuthSteps.awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.ok).performClick();
        assertTrue(again.isFinishing());
    }

    private static JsonObject item(String id, String name, String valueType) {
        JsonObject item = new JsonObject();
        item.addProperty("checklistItemId", id);
        item.addProperty("checklistItemName", name);
        item.addProperty("checklistItemOrder", id);
        item.addProperty("checklistItemInputDataStatus", "0");
        item.addProperty("checklistItemValueType", valueType);
        return item;
    }
}
