package com.caltebex.android.background_processes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.internal_user.activities.HomePageActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import backend.BackendServer;
import testsupport.Backend;

/**
 * Location: for a company that follows its staff's location, the home screen starts the service
 * after login, and each fix the device reports while it runs is posted to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationUpdatesServiceTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        ShadowBuild.setTags("release-keys");
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
    }

    @Test
    public void deviceLocationIsPostedToTheBackend() throws Exception {
        JsonObject company = backend.server().store().find("companies", "companyId", "1");
        company.addProperty("locationStatus", true);
        company.addProperty("locationInterval", "5");
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        Robolectric.buildActivity(HomePageActivity.class, new Intent(app, HomePageActivity.class)).setup();
        AuthSteps.idleUntil(() -> shadowOf(app).getAllStartedServices().stream().anyMatch(
                started -> LocationUpdatesService.class.getName().equals(started.getComponent().getClassName())));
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
