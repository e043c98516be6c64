package com.caltebex.android.modules.common_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.authentication.GMMDomainSetUpActivity;
import com.caltebex.android.modules.authentication.GMMResetPasswordActivity;
import com.caltebex.android.modules.internal_user.activities.HomePageActivity;
import com.caltebex.android.modules.internal_user.activities.HomeSteps;
import com.elrevio.messageboxcore.app.GMMApplication;
import com.elrevio.messageboxcore.preferences.AppPreferences;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.elrevio.messageboxcore.preferences.NotificationPreferences;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backend.BackendServer;
import testsupport.Backend;

/**
 * The app's start: the Application, then the launcher splash screen and the route it takes after
 * its two-second delay.
 */
@RunWith(RobolectricTestRunner.class)
public class GMMSplashScreenTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
    }

    private Intent routeFromSplash() {
        GMMSplashScreen splash = Robolectric.buildActivity(GMMSplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void freshInstallRoutesToDomainSetUp() {
        assertTrue(app instanceof GMMApplication);

        Intent next = routeFromSplash();

        assertEquals(GMMDomainSetUpActivity.class.getName(), next.getComponent().getClassName());
        // The version code is stored, so the next start skips the clean-up of older versions.
        assertEquals(227, AppPreferences2.getInstance(app).getAppVersionCode());
    }

    @Test
    public void storedSessionRoutesToHome() {
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        HomeSteps.openHome();

        // the app started again
        Intent next = routeFromSplash();

        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void notificationSettingsAnsweredWithoutTheirDataStillRouteToHome() {
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        HomeSteps.openHome();
        // a session kept from an older version, whose login did not download the settings
        NotificationPreferences.getInstance(app).setSettingsDownloadStatus(false);
        backend.server().api("GET", "/user-notification", call -> BackendServer.Reply.success(new JsonObject()));

        GMMSplashScreen splash = Robolectric.buildActivity(GMMSplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        Intent next = AuthSteps.awaitNextActivity(splash);
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void brandDomainIsSentToResetPasswordOnce() {
        // a brand's session kept from an older version: this version's login marks the brand's
        // password change as done, so only such a session is sent to it
        AppPreferences.getInstance(app).setDomainName("sofitel");
        AppPreferences2.getInstance(app).setLoginStatus(true);
        NotificationPreferences.getInstance(app).setSettingsDownloadStatus(true);

        Intent first = routeFromSplash();
        assertEquals(GMMResetPasswordActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("GMMSplashScreen", first.getStringExtra("ParentActivity"));

        Intent second = routeFromSplash();
        assertEquals(HomePageActivity.class.getName(), second.getComponent().getClassName());
    }

    @Test
    public void pauseAndResumeRoutesOnce() {
        ActivityController<GMMSplashScreen> splash =
                Robolectric.buildActivity(GMMSplashScreen.class).setup();
        // the user leaves and comes back within the two seconds
        splash.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(GMMDomainSetUpActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
