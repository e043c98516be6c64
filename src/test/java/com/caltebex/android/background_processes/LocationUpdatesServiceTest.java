package com.caltebex.android.background_processes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.elrevio.messageboxcore.preferences.AppPreferences2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import testsupport.AppState;
import testsupport.Backend;

/**
 * Location: each fix the device reports while the service runs is posted to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationUpdatesServiceTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void deviceLocationIsPostedToTheBackend() throws Exception {
        AppPreferences2.getInstance(app).setV2url(backend.server().apiUrl());
        AppPreferences2.getInstance(app).setLoginStatus(true);
        AppPreferences2.getInstance(app).setLocationInterval(5);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        Robolectric.setupService(LocationUpdatesService.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.2048);
        fix.setLongitude(55.2708);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);

        BackendServer.Call call = null;
        for (int i = 0; i < 100 && call == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            call = backend.server().lastCall("PUT", BackendServer.API_ROOT + "/users");
        }
        assertNotNull(call);
        assertEquals(25.2048, call.json().get("latitude").getAsDouble(), 1e-9);
        assertEquals(55.2708, call.json().get("longitude").getAsDouble(), 1e-9);
    }
}
