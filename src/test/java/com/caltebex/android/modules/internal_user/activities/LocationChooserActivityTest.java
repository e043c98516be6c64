package com.caltebex.android.modules.internal_user.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Backend;

/**
 * Choosing a location to send in a chat: with no position picked the screen says the location is
 * not available; once the map has moved to the device's position, sending fetches the static map
 * with the company's map key from the login, and a company without one is told to log in again.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationChooserActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
    }

    private LocationChooserActivity open() {
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        Intent intent = new Intent(app, LocationChooserActivity.class);
        intent.putExtra("CHAT_ID", "0020010020002");
        return Robolectric.buildActivity(LocationChooserActivity.class, intent).setup().get();
    }

    @Test
    public void sendingWithoutAPositionSaysItIsNotAvailable() {
        LocationChooserActivity screen = open();
        AuthSteps.settle(100);

        click(screen, R.id.bottom_bar);

        assertEquals(app.getString(R.string.location_details_not_available), awaitDialogMessage());
    }

    /** The map on the device's position. */
    private LocationChooserActivity openAtTheDevicePosition() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.2082);
        here.setLongitude(16.3738);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        LocationChooserActivity screen = open();
        AuthSteps.settle(200);
        return screen;
    }

    @Test
    public void positionFromTheDeviceIsFetchedAsAMapWithTheCompanyKey() {
        LocationChooserActivity screen = openAtTheDevicePosition();

        click(screen, R.id.bottom_bar);

        // past the key, the static map is fetched from the map service, which this sandbox cannot
        // reach, so the fetch is reported as failed
        assertEquals(app.getString(R.string.failed_to_fetch_location), awaitDialogMessage());
    }

    @Test
    public void aCompanyWithoutAMapKeyIsToldToLogInAgain() {
        backend.server().store().find("companies", "companyId", "1").addProperty("androidGoogleKey", "");
        LocationChooserActivity screen = openAtTheDevicePosition();

        click(screen, R.id.bottom_bar);

        assertEquals(app.getString(R.string.app_re_login_required), awaitDialogMessage());
    }
}
