package com.caltebex.android.modules.review_requests.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static com.caltebex.android.modules.authentication.AuthSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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
        // the login stores the stand-in's two locations: Grand Hotel (1) and Harbour Inn (2)
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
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
        RequestCreationSteps.tapRow(screen.findViewById(R.id.favList), "Harbour Inn");

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("2", shadowOf(screen).getResultIntent().getStringExtra("locationId"));
        assertEquals("Harbour Inn", shadowOf(screen).getResultIntent().getStringExtra("locationName"));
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
