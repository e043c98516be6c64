package com.caltebex.android.modules.settings;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitNextActivity;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.authentication.GMMDomainSetUpActivity;
import com.elrevio.messageboxcore.preferences.AppPreferences;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendServer;
import testsupport.Backend;

/**
 * Settings of a logged-in user: the sections unfold and fold (the assign-jobs row only for who may
 * assign), the toggles are saved as the user taps them, the share-via choice keeps one app, the
 * rows open their screens, and log out ends the session on the server and returns to the domain
 * set-up.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        // the hotel takes check-ins, so assigning jobs starts off
        backend.server().store().find("locations", "companyLocationId", "1").addProperty("checkIn", "1");
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
    }

    private SettingsActivity openSettings() {
        return Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class))
                .setup().get();
    }

    private int shownDrawable(SettingsActivity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void togglesAreSavedAndShown() {
        SettingsActivity screen = openSettings();
        assertEquals(R.drawable.new_off_btn, shownDrawable(screen, R.id.iv_assign_job_status));
        assertEquals(R.drawable.new_off_btn, shownDrawable(screen, R.id.iv_keyboard_vibration));

        click(screen, R.id.iv_assign_job_status);
        click(screen, R.id.iv_keyboard_vibration);
        click(screen, R.id.iv_request_service_area);

        assertEquals(1, AppPreferences.getInstance(app).getAssignJobsStatus());
        assertEquals(1, AppPreferences.getInstance(app).getKeyboardVibrateStatus());
        // the listing setting starts on (1) for a fresh user, so one tap turns it off
        assertEquals(0, AppPreferences.getInstance(app).getServiceAreaReqListing());
        assertEquals(R.drawable.new_on_btn, shownDrawable(screen, R.id.iv_assign_job_status));
        assertEquals(R.drawable.new_on_btn, shownDrawable(screen, R.id.iv_keyboard_vibration));
    }

    @Test
    public void sectionsUnfoldToShowTheirRowsAndFoldAgain() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class))
                .setup().visible().get();
        assertEquals(View.GONE, screen.binding.settingsLayout3.getVisibility());

        // assigning jobs is off in a hotel that takes check-ins, so its row stays hidden from a
        // user of group 3
        screen.binding.settingsText2.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, screen.binding.settingsLayout3.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_assign_jobs).getVisibility());
        screen.binding.settingsText2.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, screen.binding.settingsLayout3.getVisibility());

        // the keyboard's section: its first row opens the system's input method settings
        screen.binding.settingsRow8.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, screen.binding.settingsRow6.getVisibility());
        screen.binding.settingsRow6.performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, awaitNextActivity(screen).getAction());
    }

    @Test
    public void shareViaKeepsOneApp() {
        SettingsActivity screen = openSettings();

        click(screen, R.id.iv_telegram);
        assertEquals("telegram", AppPreferences.getInstance(app).getKeyboardShareFlag());
        assertEquals(R.drawable.new_on_btn, shownDrawable(screen, R.id.iv_telegram));
        assertEquals(R.drawable.new_off_btn, shownDrawable(screen, R.id.iv_whatsapp));

        click(screen, R.id.iv_whatsapp_b);
        assertEquals("whatsapp_b", AppPreferences.getInstance(app).getKeyboardShareFlag());
        assertEquals(R.drawable.new_off_btn, shownDrawable(screen, R.id.iv_telegram));
        assertEquals(R.drawable.new_on_btn, shownDrawable(screen, R.id.iv_whatsapp_b));
    }

    @Test
    public void rowsOpenTheirScreens() {
        SettingsActivity screen = openSettings();

        click(screen, R.id.tv_notification_menu);
        assertEquals(NotificationMenuActivity.class.getName(), awaitNextActivity(screen).getComponent().getClassName());
        click(screen, R.id.tv_set_profile);
        assertEquals(SetProfilePhotoActivity.class.getName(), awaitNextActivity(screen).getComponent().getClassName());
        click(screen, R.id.reset_password_layout);
        assertEquals(com.caltebex.android.modules.authentication.GMMResetPasswordActivity.class.getName(),
                awaitNextActivity(screen).getComponent().getClassName());
        click(screen, R.id.tv_privacy);
        Intent privacy = awaitNextActivity(screen);
        assertEquals(SettingsOtherActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(3, privacy.getIntExtra("help_about_privacy", -1));
        SettingsOtherActivity other = Robolectric.buildActivity(SettingsOtherActivity.class, privacy).setup().get();
        assertEquals(View.GONE, other.findViewById(R.id.rightFrame).getVisibility());
        click(other, R.id.leftFrame);
        assertTrue(other.isFinishing());
    }

    @Test
    public void aboutShowsTheInstalledVersionAndLicencesTheirPage() {
        SettingsActivity screen = openSettings();

        click(screen, R.id.tv_about);
        Intent about = awaitNextActivity(screen);
        assertEquals(GMMAboutActivity.class.getName(), about.getComponent().getClassName());
        GMMAboutActivity aboutScreen = Robolectric.buildActivity(GMMAboutActivity.class, about).setup().get();
        assertEquals(app.getString(R.string.version) + " : 2.2.7",
                ((TextView) aboutScreen.findViewById(R.id.tv_version)).getText().toString());

        click(screen, R.id.tv_licences);
        Intent licences = awaitNextActivity(screen);
        assertEquals(SettingsLicencesActivity.class.getName(), licences.getComponent().getClassName());
        SettingsLicencesActivity licencesScreen = Robolectric.buildActivity(SettingsLicencesActivity.class, licences).setup().get();
        assertEquals(app.getString(R.string.licences),
                shadowOf((WebView) licencesScreen.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void logOutEndsTheSessionAndReturnsToDomainSetUp() {
        String token = com.elrevio.messageboxcore.preferences.SecurePreferences.getInstance(app).getAccessToken();
        assertEquals(1, backend.server().store().list("sessions").size());
        SettingsActivity screen = openSettings();

        click(screen, R.id.rightFrame);

        Intent next = awaitNextActivity(screen);
        assertEquals(GMMDomainSetUpActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(AppPreferences2.getInstance(app).isLoginStatus());
        assertNotNull(backend.server().lastCall("PUT", "/api/v2/auth/logout"));
        assertEquals("Bearer " + token,
                backend.server().lastCall("PUT", "/api/v2/auth/logout").headers.getFirst("Authorization"));
        assertTrue(backend.server().store().list("sessions").isEmpty());
    }

    @Test
    public void failedLogOutKeepsTheUserLoggedIn() {
        backend.server().api("PUT", "/auth/logout",
                call -> BackendServer.Reply.error(500, "logout failed"));
        SettingsActivity screen = openSettings();

        click(screen, R.id.rightFrame);

        assertEquals(app.getString(R.string.could_not_log_out), AuthSteps.awaitDialogMessage());
        assertTrue(AppPreferences2.getInstance(app).isLoginStatus());
    }
}
