package com.caltebex.android.modules.map;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.DateTimeUtils;
import testsupport.Backend;

/**
 * Map of a staff member's location: the place and time handed in are shown and centred; refresh
 * fetches the latest one, and a staff member with no known location is told so.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
    }

    private Map open() {
        Intent intent = new Intent(app, Map.class).putExtra("username", "Ida Lund").putExtra("userid", "u7")
                .putExtra("latitude", "59.91").putExtra("longitude", "10.75")
                .putExtra("updatedTime", "2026-12-14 06:00:00").putExtra("profilepic", "ida");
        return Robolectric.buildActivity(Map.class, intent).setup().get();
    }

    private static String text(Map screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theLocationIsShownAndRefreshed() throws Exception {
        Map screen = open();
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idleUntil(() -> map[0] != null);
        assertEquals("Ida Lund", text(screen, R.id.title));
        assertEquals(app.getString(R.string.location_updated_on) + DateTimeUtils.utcToLocalShortDateTime("2026-12-14 06:00:00"), text(screen, R.id.subtitle));
        assertEquals(59.91, map[0].getCameraPosition().target.latitude, 1e-9);
        assertEquals(10.75, map[0].getCameraPosition().target.longitude, 1e-9);

        JsonObject latest = new JsonObject();
        latest.addProperty("userId", "u7");
        latest.addProperty("latitude", "59.95");
        latest.addProperty("longitude", "10.80");
        latest.addProperty("locationUpdateTime", "2026-12-14 07:30:00");
        backend.server().store().add("user_locations", latest);
        AuthSteps.click(screen, R.id.rightFrame);

        String updated = DateTimeUtils.utcToLocalShortDateTime("2026-12-14 07:30:00");
        idleUntil(() -> text(screen, R.id.subtitle).endsWith(updated));
    }

    @Test
    public void aStaffMemberWithNoKnownLocationIsToldSo() {
        Map screen = open();

        AuthSteps.click(screen, R.id.rightFrame);

        assertEquals(app.getString(R.string.details_not_available), awaitDialogMessage());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.subtitle).getVisibility());
    }
}
