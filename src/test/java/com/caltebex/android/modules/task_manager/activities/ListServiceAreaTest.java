package com.caltebex.android.modules.task_manager.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.internal_user.activities.HomeSteps;
import com.caltebex.android.modules.request_creation.activities.RequestCreationSteps;
import com.caltebex.android.modules.review_requests.activities.ListLocationsForFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import testsupport.Backend;

/**
 * Task manager: the service areas of the checked-in location are listed under their parent, the
 * ticked ones are handed back as {locationId, serviceAreaId}; with several checked-in locations
 * another one is picked from the title; confirming with none ticked shows the message and keeps
 * the screen open.
 */
@RunWith(RobolectricTestRunner.class)
public class ListServiceAreaTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        RequestCreationSteps.seedServer(backend.server(), AuthSteps.USER);
        // both hotels take check-ins
        for (String location : new String[]{"1", "2"}) {
            backend.server().store().find("locations", "companyLocationId", location).addProperty("checkIn", "1");
        }
    }

    /** Logs in, lets home download the hotels' areas, and opens the task manager's area list. */
    private ListServiceArea open() {
        HomeSteps.logInAndOpenHome(AuthSteps.USER);
        ListServiceArea screen = Robolectric.buildActivity(ListServiceArea.class, new Intent(app, ListServiceArea.class)).setup().get();
        ListView list = screen.findViewById(R.id.favList);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
        return screen;
    }

    @Test
    public void returnsTheTickedAreas() throws JSONException {
        ListServiceArea screen = open();
        ListView list = screen.findViewById(R.id.favList);
        RequestCreationSteps.tapRow(list, "Lobby");
        RequestCreationSteps.tapRow(list, "Room 101");
        RequestCreationSteps.touch(screen.findViewById(R.id.rightFrame));

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JSONArray picked = new JSONArray(shadowOf(screen).getResultIntent().getStringExtra("result"));
        Set<String> areas = new HashSet<>();
        for (int i = 0; i < picked.length(); i++) {
            areas.add(picked.getJSONObject(i).getString("serviceAreaId"));
            assertEquals("1", picked.getJSONObject(i).getString("locationId"));
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("31", "32")), areas);
    }

    @Test
    public void anotherCheckedInLocationIsPickedFromTheTitle() throws JSONException {
        RequestCreationSteps.row(backend.server(), "serviceAreas", "serviceAreaId", "51", "serviceAreaName", "Pool",
                "locationId", "2", "parent", "0", "isRoom", "0");
        ListServiceArea screen = open();
        assertEquals("Grand Hotel", ((TextView) screen.findViewById(R.id.title)).getText().toString());

        screen.findViewById(R.id.title).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(ListLocationsForFilter.class.getName(), started.getComponent().getClassName());
        ListLocationsForFilter locations = Robolectric.buildActivity(ListLocationsForFilter.class, started).setup().get();
        ListView rows = locations.findViewById(R.id.favList);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 2);
        RequestCreationSteps.tapRow(rows, "Harbour Inn");
        shadowOf(screen).receiveResult(started, shadowOf(locations).getResultCode(), shadowOf(locations).getResultIntent());

        // the areas of the picked location replace the others
        ListView list = screen.findViewById(R.id.favList);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Harbour Inn", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        RequestCreationSteps.tapRow(list, "Pool");
        RequestCreationSteps.touch(screen.findViewById(R.id.rightFrame));
        JSONArray picked = new JSONArray(shadowOf(screen).getResultIntent().getStringExtra("result"));
        assertEquals(1, picked.length());
        assertEquals("2", picked.getJSONObject(0).getString("locationId"));
        assertEquals("51", picked.getJSONObject(0).getString("serviceAreaId"));
    }

    @Test
    public void theAreasTheHomeScreenDownloadsAreListedUnderTheirParent() throws JSONException {
        RequestCreationSteps.row(backend.server(), "serviceAreas", "serviceAreaId", "61", "serviceAreaName", "Tower A",
                "locationId", "1", "parent", "0", "isRoom", "0");
        RequestCreationSteps.row(backend.server(), "serviceAreas", "serviceAreaId", "62", "serviceAreaName", "Room 201",
                "locationId", "1", "parent", "61", "isRoom", "1");
        ListServiceArea screen = open();
        ListView list = screen.findViewById(R.id.favList);
        RequestCreationSteps.tapRow(list, "Room 201");
        RequestCreationSteps.touch(screen.findViewById(R.id.rightFrame));

        JSONArray picked = new JSONArray(shadowOf(screen).getResultIntent().getStringExtra("result"));
        assertEquals(1, picked.length());
        assertEquals("62", picked.getJSONObject(0).getString("serviceAreaId"));
    }

    @Test
    public void confirmingWithNothingTickedShowsTheMessage() {
        ListServiceArea screen = open();
        RequestCreationSteps.touch(screen.findViewById(R.id.rightFrame));

        assertEquals(app.getString(R.string.pls_chosse_ser_area), awaitDialogMessage());
        assertFalse(screen.isFinishing());
    }
}
