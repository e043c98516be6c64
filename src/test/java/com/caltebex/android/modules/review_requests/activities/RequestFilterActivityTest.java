package com.caltebex.android.modules.review_requests.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitNextActivity;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.request_creation.activities.RequestCreationSteps;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import testsupport.Backend;

/**
 * The request filter as the supervisor's list opens it: a location picked on it (through
 * ListLocationsForFilter) and a priority narrow the open requests, the priority goes with the next
 * list call and the screen shows the saved location again when reopened; a category taken off on its
 * category panel leaves that category's requests out.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestFilterActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        ReviewSteps.seedCategories(backend.server());
        // the login stores the stand-in's two locations: Grand Hotel (1) and Harbour Inn (2)
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
    }

    /** Starts the screen the activity started last and hands its result back, as Android does. */
    private static <T extends Activity> T next(Activity from, Class<T> type, Intent[] started) {
        started[0] = awaitNextActivity(from);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    private static void returnResult(Activity to, Intent started, Activity from) {
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLocationAndPriorityPickedOnTheFilterNarrowTheOpenList() {
        ReviewSteps.request(backend.server(), "501", "Leaking tap");
        JsonObject harbour = ReviewSteps.request(backend.server(), "502", "Broken lamp");
        harbour.addProperty("locationId", "2");
        harbour.addProperty("priorityId", "31");
        OpenRequestActivityForSupervisor list = Robolectric.buildActivity(OpenRequestActivityForSupervisor.class,
                new Intent(app, OpenRequestActivityForSupervisor.class)).setup().visible().get();
        RecyclerView rows = list.findViewById(R.id.lv_inbox);
        idleUntil(() -> rows.getAdapter() != null && ReviewSteps.rows(rows).contains("Leaking tap"));

        Intent[] toFilter = new Intent[1];
        AuthSteps.click(list, R.id.rightSearch);
        RequestFilterActivity filter = next(list, RequestFilterActivity.class, toFilter);
        Intent[] toLocations = new Intent[1];
        filter.binding.locationText.performClick();
        ListLocationsForFilter locations = next(filter, ListLocationsForFilter.class, toLocations);
        idleUntil(() -> locations.<android.widget.ListView>findViewById(R.id.favList).getAdapter() != null);
        RequestCreationSteps.tapRow(locations.findViewById(R.id.favList), "Harbour Inn");
        returnResult(filter, toLocations[0], locations);
        assertEquals("Harbour Inn", filter.binding.locationText.getText().toString());
        filter.binding.priorityHigh.performClick();
        filter.binding.applyButton.performClick();
        assertTrue(filter.isFinishing());
        BackendServer.Call before = backend.server().lastCall("GET", BackendServer.API_ROOT + "/service-requests");
        returnResult(list, toFilter[0], filter);

        idleUntil(() -> !ReviewSteps.rows(rows).contains("Leaking tap"));
        assertTrue(ReviewSteps.rows(rows).contains("Broken lamp"));
        BackendServer.Call after = backend.server().lastCall("GET", BackendServer.API_ROOT + "/service-requests");
        assertTrue(after != before && after.query("columnFilter").contains("\"priorityName\":31"));

        // opened again, the filter shows the saved location
        RequestFilterActivity again = Robolectric.buildActivity(RequestFilterActivity.class, toFilter[0]).setup().get();
        assertEquals("Harbour Inn", again.binding.locationText.getText().toString());
    }

    @Test
    public void aCategoryTakenOffOnTheFilterLeavesItsRequestsOut() {
        ReviewSteps.request(backend.server(), "501", "Leaking tap");
        ReviewSteps.request(backend.server(), "502", "Fresh towels").addProperty("categoryId", "12");
        OpenRequestActivityForSupervisor list = Robolectric.buildActivity(OpenRequestActivityForSupervisor.class,
                new Intent(app, OpenRequestActivityForSupervisor.class)).setup().visible().get();
        RecyclerView rows = list.findViewById(R.id.lv_inbox);
        idleUntil(() -> rows.getAdapter() != null && ReviewSteps.rows(rows).contains("Fresh towels"));

        Intent[] toFilter = new Intent[1];
        AuthSteps.click(list, R.id.rightSearch);
        RequestFilterActivity filter = next(list, RequestFilterActivity.class, toFilter);
        filter.binding.categoryFilterButton.performClick();
        RecyclerView categories = filter.binding.categoryRecyclerView;
        assertTrue(ReviewSteps.rows(categories).contains("Maintenance"));
        ReviewSteps.row(categories, "Maintenance").findViewById(R.id.content_frame).performClick();
        assertEquals(View.VISIBLE, filter.binding.allCategoriesUnselectedIcon.getVisibility());
        // "all" picks every category again; a second tap takes them all off, and Housekeeping is
        // picked alone
        filter.binding.selectAllCategoriesButton.performClick();
        assertEquals(View.VISIBLE, filter.binding.allCategoriesSelectedIcon.getVisibility());
        filter.binding.selectAllCategoriesButton.performClick();
        assertEquals(View.VISIBLE, filter.binding.allCategoriesUnselectedIcon.getVisibility());
        ReviewSteps.row(categories, "Housekeeping").findViewById(R.id.content_frame).performClick();
        filter.binding.categoryFilterButton.performClick();
        filter.binding.applyButton.performClick();
        returnResult(list, toFilter[0], filter);

        idleUntil(() -> !ReviewSteps.rows(rows).contains("Leaking tap"));
        assertTrue(ReviewSteps.rows(rows).contains("Fresh towels"));
        BackendServer.Call after = backend.server().lastCall("GET", BackendServer.API_ROOT + "/service-requests");
        assertTrue(after.query("columnFilter"), after.query("columnFilter").contains("\"categoryId\":\"12\""));
    }
}
