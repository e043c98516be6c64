package com.caltebex.android.modules.log_book;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.internal_user.activities.HomeSteps;
import com.caltebex.android.modules.log_book.activities.CreateLostFoundActivity;
import com.caltebex.android.modules.log_book.activities.LogBookActivity;
import com.caltebex.android.modules.request_creation.activities.RequestCreationSteps;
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
 * Reporting an item found in a room (from the housekeeping screen): filed under the location's
 * lost-and-found category and its "found item" standard, then listed in the log book; an empty
 * item is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateLostFoundActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        // the location's lost-and-found category, given to the user at login, with its standards,
        // which home's first downloads store
        AuthSteps.mapCategories(backend.server(), "bob", AuthSteps.category("20", "LOS", "LOS", "1", "LOS"));
        RequestCreationSteps.row(backend.server(), "serviceCategories", "categoryId", "20", "categoryName", "LOS",
                "categoryDescription", "LOS", "locationId", "1");
        RequestCreationSteps.row(backend.server(), "serviceStandards", "serviceStandardId", "201", "standardCode", "LSTITM01",
                "standardDescription", "Lost item", "standardTime", "30", "categoryId", "20");
        RequestCreationSteps.row(backend.server(), "serviceStandards", "serviceStandardId", "202", "standardCode", "FNDITM01",
                "standardDescription", "Found item", "standardTime", "30", "categoryId", "20");
        // bob, a supervisor: users of group 3 (alice) have no log book
        AuthSteps.logIn("bob", AuthSteps.PASSWORD);
        HomeSteps.openHome();
    }

    private CreateLostFoundActivity openFound() {
        Intent intent = new Intent(app, CreateLostFoundActivity.class).putExtra("is_lost_found", "found")
                .putExtra("SERVICE_AREA_ID", "3101").putExtra("SERVICE_AREA_NAME", "101")
                .putExtra("LOCATION_ID", "1").putExtra("LOCATION_NAME", "Grand Hotel");
        CreateLostFoundActivity screen = Robolectric.buildActivity(CreateLostFoundActivity.class, intent).setup().get();
        // the default category and standard are read off the main thread
        AuthSteps.settle(300);
        return screen;
    }

    @Test
    public void aFoundItemIsReported() {
        CreateLostFoundActivity screen = openFound();
        AuthSteps.type(screen, R.id.et_item_details, "Black umbrella");
        AuthSteps.type(screen, R.id.et_lost_found, "Eva Falk");
        AuthSteps.click(screen, R.id.tv_create_task);
        assertEquals(app.getString(R.string.create_lost_found), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();

        String message = awaitDialogMessage();
        String requestId = backend.server().store().list("serviceRequests").get(0).get("requestId").getAsString();
        assertEquals(app.getString(R.string.los_found) + "\n" + app.getString(R.string.request_id) + requestId, message);
        JsonObject sent = backend.server().lastCall("POST", BackendServer.API_ROOT + "/service-requests").json();
        assertEquals("20", sent.get("categoryId").getAsString());
        assertEquals("202", sent.get("serviceStandardId").getAsString());
        assertEquals("3101", sent.get("serviceAreaId").getAsString());
        assertEquals("Black umbrella", sent.get("requestItem").getAsString());
        assertEquals("FOUND", sent.get("lostFoundType").getAsString());

        // the log book lists the reported item
        LogBookActivity logBook = Robolectric.buildActivity(LogBookActivity.class).setup().get();
        android.widget.ListView[] list = new android.widget.ListView[1];
        AuthSteps.idleUntil(() -> {
            list[0] = logBook.getSupportFragmentManager().findFragmentById(R.id.fragment).requireView().findViewById(R.id.lv_inbox);
            return list[0].getAdapter() != null && list[0].getAdapter().getCount() == 1;
        });
        android.view.View row = list[0].getAdapter().getView(0, null, list[0]);
        String shown = ((android.widget.TextView) row.findViewById(R.id.tv_req_desc)).getText().toString();
        org.junit.Assert.assertTrue(shown, shown.contains("Black umbrella"));
    }

    @Test
    public void anEmptyItemIsRefused() {
        CreateLostFoundActivity screen = openFound();
        AuthSteps.type(screen, R.id.et_lost_found, "Eva Falk");

        AuthSteps.click(screen, R.id.tv_create_task);

        assertEquals(app.getString(R.string.item_can_not_empty), awaitDialogMessage());
    }
}
