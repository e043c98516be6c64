package com.caltebex.android.modules.authentication;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.caltebex.android.R;
import com.caltebex.android.modules.internal_user.activities.HomePageActivity;
import com.elrevio.messageboxcore.preferences.NotificationPreferences;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chat.mention.DialogHelper2;
import testsupport.Backend;

/**
 * Reset password for a logged-in user (as the splash screen's first-login route opens it): the
 * current and new passwords go to the stand-in, which keeps the new one; a wrong current password
 * or a mismatched confirmation shows its message.
 */
@RunWith(RobolectricTestRunner.class)
public class GMMResetPasswordActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
    }

    private GMMResetPasswordActivity openReset() {
        Intent intent = new Intent(app, GMMResetPasswordActivity.class);
        intent.putExtra("ParentActivity", "GMMSplashScreen");
        return Robolectric.buildActivity(GMMResetPasswordActivity.class, intent).setup().get();
    }

    private void fill(GMMResetPasswordActivity screen, String old, String fresh, String confirm) {
        type(screen, R.id.et_old_password, old);
        type(screen, R.id.et_new_password, fresh);
        type(screen, R.id.et_confirm_password, confirm);
        click(screen, R.id.rightFrame);
    }

    private long settingsFetches() {
        return backend.server().calls().stream()
                .filter(c -> c.method.equals("GET") && c.path.equals("/api/v2/user-notification")).count();
    }

    private JsonObject alice() {
        return backend.server().store().find("users", "username", "alice");
    }

    @Test
    public void newPasswordIsSavedByTheServer() {
        GMMResetPasswordActivity screen = openReset();
        fill(screen, AuthSteps.PASSWORD, "Harbour#2025", "Harbour#2025");

        assertEquals(app.getString(R.string.password_has_been_reset), awaitDialogMessage());
        assertEquals("Harbour#2025", alice().get("password").getAsString());
        JsonObject body = backend.server().lastCall("POST", "/api/v2/users/change-password").json();
        assertEquals(AuthSteps.PASSWORD, body.get("oldPassword").getAsString());
        assertEquals("Harbour#2025", body.get("newPassword").getAsString());

        // opened from the splash screen's first-login route, OK fetches the notification settings
        // and goes on to home
        long fetchesBefore = settingsFetches();
        DialogHelper2.dialog.findViewById(R.id.ok).performClick();
        Intent next = AuthSteps.awaitNextActivity(screen);
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(fetchesBefore + 1, settingsFetches());
        assertTrue(NotificationPreferences.getInstance(app).getSettingsDownloadStatus());
    }

    @Test
    public void wrongCurrentPasswordShowsItsMessage() {
        GMMResetPasswordActivity screen = openReset();
        fill(screen, "Wrong#0000", "Harbour#2025", "Harbour#2025");

        assertEquals(app.getString(R.string.invalid_old_password), awaitDialogMessage());
        assertEquals(AuthSteps.PASSWORD, alice().get("password").getAsString());
    }

    @Test
    public void mismatchedConfirmationIsCheckedBeforeAnyCall() {
        GMMResetPasswordActivity screen = openReset();
        fill(screen, AuthSteps.PASSWORD, "Harbour#2025", "Harbour#2026");

        assertEquals(app.getString(R.string.password_doesnot_match), awaitDialogMessage());
        assertNull(backend.server().lastCall("POST", "/api/v2/users/change-password"));
        assertNotNull(alice());
    }

    @Test
    public void aCompanyWithComplexPasswordsAsksForThreeKindsOfCharacter() {
        alice().addProperty("passwordComplexity", true);
        AuthSteps.freshStart();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        GMMResetPasswordActivity screen = openReset();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_password_note).getVisibility());

        // lower case and numbers only: two kinds of four
        fill(screen, AuthSteps.PASSWORD, "harbour2025", "harbour2025");
        assertEquals(app.getString(R.string.password_validation_error_complex), awaitDialogMessage());
        assertNull(backend.server().lastCall("POST", "/api/v2/users/change-password"));

        // with upper case, three kinds: saved, though it has no special character
        DialogHelper2.dialog.dismiss();
        fill(screen, AuthSteps.PASSWORD, "Harbour2025", "Harbour2025");
        assertEquals(app.getString(R.string.password_has_been_reset), awaitDialogMessage());
        assertEquals("Harbour2025", alice().get("password").getAsString());
    }
}
