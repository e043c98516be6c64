package com.caltebex.android.modules.map;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.awaitNextActivity;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.background_processes.LocationUpdatesService;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.internal_user.activities.HomePageActivity;
import com.caltebex.android.modules.internal_user.activities.HomeSteps;
import com.caltebex.android.modules.review_requests.activities.ReviewSteps;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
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
import org.robolectric.shadows.ShadowDialog;

import app.util.DateTimeUtils;
import backend.BackendServer;
import testsupport.Backend;

/**
 * Map of a staff member's location: a staff member whose phone has reported a place gets the map
 * control on the supervisor's chat list, which opens her place centred; refresh fetches the latest one, and a
 * staff member with no known location is told so.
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
    }

    private Map open() {
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        Intent intent = new Intent(app, Map.class).putExtra("username", "Ida Lund").putExtra("userid", "u7")
                .putExtra("latitude", "59.91").putExtra("longitude", "10.75")
                .putExtra("updatedTime", "2026-12-14 06:00:00").putExtra("profilepic", "ida");
        return Robolectric.buildActivity(Map.class, intent).setup().get();
    }

    private static String text(Map screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The staff member's phone: alice logs in at a company that follows its staff's location, home
     * starts the location service and the device reports a fix. Returns her user id.
     */
    private String colleagueReportsAPlace(double latitude, double longitude) {
        JsonObject company = backend.server().store().find("companies", "companyId", "1");
        company.addProperty("locationStatus", true);
        company.addProperty("locationInterval", "5");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        HomeSteps.logInAndOpenHome(AuthSteps.USER);
        idleUntil(() -> shadowOf(app).getAllStartedServices().stream().anyMatch(
                started -> LocationUpdatesService.class.getName().equals(started.getComponent().getClassName())));
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.setupService(LocationUpdatesService.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        idleUntil(() -> backend.server().lastCall("PUT", BackendServer.API_ROOT + "/users") != null);
        return AppPreferences2.getInstance(app).getUserId();
    }

    @Test
    public void aColleaguesReportedPlaceOpensFromTheChatListAndIsRefreshed() throws Exception {
        String alice = colleagueReportsAPlace(59.91, 10.75);
        JsonObject chat = new JsonObject();
        chat.addProperty("id", alice);
        chat.addProperty("name", "Alice Demo");
        chat.addProperty("chatType", "user");
        chat.addProperty("recentFlag", "0");
        chat.addProperty("unreadCount", 0);
        backend.server().store().add("chat_users", chat);

        // her supervisor's phone
        HomePageActivity home = HomeSteps.logInAndOpenHome("bob");
        RecyclerView chats = home.findViewById(R.id.list_direct);
        idleUntil(() -> chats.getAdapter() != null && ReviewSteps.rows(chats).contains("Alice Demo"));
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what home started while opening
        }
        View icon = ReviewSteps.row(chats, "Alice Demo").findViewById(R.id.location_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        Map screen = Robolectric.buildActivity(Map.class, awaitNextActivity(home)).setup().get();
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idleUntil(() -> map[0] != null);
        assertEquals("Alice Demo", text(screen, R.id.title));
        assertEquals(59.91, map[0].getCameraPosition().target.latitude, 1e-9);
        assertEquals(10.75, map[0].getCameraPosition().target.longitude, 1e-9);

        // her phone reports a later place; refresh shows its time
        JsonObject latest = backend.server().store().find("user_locations", "userId", alice);
        latest.addProperty("latitude", "59.95");
        latest.addProperty("longitude", "10.80");
        latest.addProperty("locationUpdateTime", "2026-12-14 07:30:00");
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

    @Test
    public void aRefreshTheServerRefusesShowsTheErrorWithoutTheWait() {
        Map screen = open();
        backend.server().api("GET", "/contacts/{id}", call -> BackendServer.Reply.error(500, "down"));

        AuthSteps.click(screen, R.id.rightFrame);

        assertEquals(app.getString(R.string.server_error), awaitDialogMessage());
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing() && shown.findViewById(R.id.progress_message) != null);
        }
    }

    @Test
    public void aMapOpenedWithoutAPersonCloses() {
        Map screen = Robolectric.buildActivity(Map.class, new Intent(app, Map.class)).create().get();

        assertTrue(screen.isFinishing());
    }
}
