package com.caltebex.android.Backgroundprocesses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.caltebex.android.modules.authentication.AuthSteps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import backend.BackendServer;
import testsupport.Backend;

/**
 * Location through Play services' client: once the client connects, each fix is posted to the
 * backend; a stopped service posts no more.
 */
@RunWith(RobolectricTestRunner.class)
public class GMMLocationServiceTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private void deviceMovesTo(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
    }

    private BackendServer.Call awaitLocationPut(double latitude, int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            BackendServer.Call call = backend.server().lastCall("PUT", BackendServer.API_ROOT + "/users");
            if (call != null && call.json().get("latitude").getAsDouble() == latitude) {
                return call;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void eachFixIsPostedUntilTheServiceStops() throws Exception {
        ServiceController<GMMLocationService> service = Robolectric.buildService(GMMLocationService.class).create();
        shadowOf(Looper.getMainLooper()).idle();

        deviceMovesTo(25.2048, 55.2708);
        BackendServer.Call call = awaitLocationPut(25.2048, 100);
        assertNotNull(call);
        assertEquals(55.2708, call.json().get("longitude").getAsDouble(), 1e-9);

        service.destroy();
        deviceMovesTo(24.4539, 54.3773);
        // the first fix took well under a second to arrive
        assertNull(awaitLocationPut(24.4539, 30));
    }
}
