package com.caltebex.android.modules.review_requests.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import testsupport.Backend;

/**
 * Assigning a request to staff: the picker lists the staff the backend finds for the request's
 * category, location and service area (or the housekeeping support staff for a housekeeping
 * request) and hands back the ticked one; without a connection it says so.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectButlersTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
    }

    private JsonObject addStaff(String id, String first, String last) {
        JsonObject staff = new JsonObject();
        staff.addProperty("id", id);
        staff.addProperty("name", first + " " + last);
        staff.addProperty("firstName", first);
        staff.addProperty("lastName", last);
        staff.addProperty("taskCount", "0");
        return backend.server().store().add("staff", staff);
    }

    private Intent pickerFor(String categoryId, String locationId, String serviceAreaId) {
        return new Intent(app, SelectButlers.class)
                .putExtra("chat_category_id", categoryId)
                .putExtra("chat_location_id", locationId)
                .putExtra("serviceAreaId", serviceAreaId)
                .putExtra("all_runner_flag", "1");
    }

    private SelectButlers open(Intent intent, int rows) {
        SelectButlers screen = Robolectric.buildActivity(SelectButlers.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.favList);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
        return screen;
    }

    @Test
    public void assignsTheTickedStaffMember() {
        addStaff("7", "Ann", "Lee");
        addStaff("8", "Bob", "Stone");

        SelectButlers screen = open(pickerFor("11", "1", "31"), 2);
        RequestCreationSteps.tapRow(screen.findViewById(R.id.favList), "Bob Stone");
        click(screen, R.id.rightFrame);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("8", result.getStringExtra("result"));
        assertEquals("Bob", result.getStringExtra("fname"));
        assertEquals("Stone", result.getStringExtra("lname"));

        // the staff search was made for the request's category, location, area and runner flag
        BackendServer.Call search = backend.server().lastCall("GET", BackendServer.API_ROOT + "/users/search");
        assertNotNull(search);
        assertEquals("11", search.query("categoryId"));
        assertEquals("1", search.query("companyLocationId"));
        assertEquals("31", search.query("serviceAreaId"));
        assertEquals("1", search.query("allRunners"));
    }

    @Test
    public void onlyTheStaffOfTheRequestsCategoryHotelAndAreaAreOffered() {
        mapped(addStaff("7", "Ann", "Lee"), "11", "1", "31");
        mapped(addStaff("8", "Bob", "Stone"), "12", "1", "31");
        mapped(addStaff("9", "Cara", "Mills"), "11", "2", "31");
        mapped(addStaff("10", "Dan", "Eve"), "11", "1", "32");

        SelectButlers screen = open(pickerFor("11", "1", "31"), 1);
        AuthSteps.settle(200);

        ListView list = screen.findViewById(R.id.favList);
        assertEquals(1, list.getAdapter().getCount());
        assertNotNull(RequestCreationSteps.findText(list.getAdapter().getView(0, null, list), "Ann Lee"));
    }

    /** The category, hotel and area the staff member is mapped to. */
    private static void mapped(JsonObject staff, String category, String location, String area) {
        for (String[] field : new String[][]{{"categoryIds", category}, {"locationIds", location}, {"serviceAreaIds", area}}) {
            JsonArray ids = new JsonArray();
            ids.add(field[1]);
            staff.add(field[0], ids);
        }
    }

    @Test
    public void housekeepingRequestsPickFromTheSupportStaff() {
        JsonObject runner = new JsonObject();
        runner.addProperty("staffId", "21");
        runner.addProperty("staffName", "Cara Diaz");
        backend.server().store().add("hkStaff", runner);
        JsonObject other = new JsonObject();
        other.addProperty("staffId", "22");
        other.addProperty("staffName", "Dan Eve");
        backend.server().store().add("hkStaff", other);

        SelectButlers screen = open(pickerFor("11", "1", "31").putExtra("IS_HK_REQUEST", "true"), 2);
        RequestCreationSteps.tapRow(screen.findViewById(R.id.favList), "Cara Diaz");
        click(screen, R.id.rightFrame);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("21", shadowOf(screen).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void tickingWithNobodyPickedCancels() {
        addStaff("7", "Ann", "Lee");
        addStaff("8", "Bob", "Stone");

        SelectButlers screen = open(pickerFor("11", "1", "31"), 2);
        click(screen, R.id.rightFrame);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void aReturnWhoseRequestsReplyFailsClosesTheWait() {
        addStaff("7", "Ann", "Lee");
        ActivityController<SelectButlers> picker = Robolectric.buildActivity(SelectButlers.class,
                pickerFor("11", "1", "31")).setup();
        ListView list = picker.get().findViewById(R.id.favList);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        JsonObject failed = new JsonObject();
        failed.addProperty("status", "error");
        backend.server().api("GET", "/service-requests", call -> BackendServer.Reply.json(200, failed));

        // back from another screen, the requests are fetched again and the server says no
        picker.pause().resume();
        idleUntil(() -> backend.server().lastCall("GET", BackendServer.API_ROOT + "/service-requests") != null);
        AuthSteps.settle(300);

        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing() && shown.findViewById(R.id.progress_message) != null);
        }
    }

    @Test
    public void withoutAConnectionTheUserIsTold() {
        Backend.stop();

        Robolectric.buildActivity(SelectButlers.class, pickerFor("11", "1", "31")).setup();

        assertEquals(app.getString(R.string.internet_not_available), awaitDialogMessage());
    }
}
