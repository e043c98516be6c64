package com.caltebex.android.modules.review_requests.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static com.caltebex.android.modules.authentication.AuthSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.request_creation.activities.RequestCreationSteps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.provider.DbUris;
import testsupport.Backend;

/**
 * The request filter's location picker: "All location" and the stored locations, narrowed by the
 * search text; a tap hands the location back.
 */
@RunWith(RobolectricTestRunner.class)
public class ListLocationsForFilterTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        location("1", "GH", "Grand Hotel");
        location("2", "SR", "Sea Resort");
    }

    private void location(String id, String code, String name) {
        ContentValues values = new ContentValues();
        values.put("location_id", id);
        values.put("location_code", code);
        values.put("location_name", name);
        app.getContentResolver().insert(DbUris.LOCATIONS, values);
    }

    private ListLocationsForFilter open() {
        ListLocationsForFilter screen = Robolectric.buildActivity(ListLocationsForFilter.class,
                new Intent(app, ListLocationsForFilter.class)).setup().get();
        ListView list = screen.findViewById(R.id.favList);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
        return screen;
    }

    @Test
    public void returnsTheTappedLocation() {
        ListLocationsForFilter screen = open();
        RequestCreationSteps.tapRow(screen.findViewById(R.id.favList), "Sea Resort");

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("2", shadowOf(screen).getResultIntent().getStringExtra("locationId"));
        assertEquals("Sea Resort", shadowOf(screen).getResultIntent().getStringExtra("locationName"));
    }

    @Test
    public void searchNarrowsTheListAndAllLocationsComesBackAsMinusOne() {
        ListLocationsForFilter screen = open();
        ListView list = screen.findViewById(R.id.favList);

        type(screen, R.id.filter, "grand");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());

        type(screen, R.id.filter, "");
        shadowOf(Looper.getMainLooper()).idle();
        RequestCreationSteps.tapRow(list, app.getString(R.string.all_location));
        assertEquals("-1", shadowOf(screen).getResultIntent().getStringExtra("locationId"));
    }
}
