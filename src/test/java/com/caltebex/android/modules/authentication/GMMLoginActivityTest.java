package com.caltebex.android.modules.authentication;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.preferences.AppPreferences;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.elrevio.messageboxcore.preferences.NotificationPreferences;
import com.elrevio.messageboxcore.preferences.SecurePreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import testsupport.Backend;

/**
 * Login after domain set-up: the stand-in checks the pair, the app keeps the session and the user
 * from the "me" call, fetches the notification settings and opens home; a wrong password or an
 * empty field shows its message.
 */
@RunWith(RobolectricTestRunner.class)
public class GMMLoginActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
    }

    private GMMLoginActivity openLogin() {
        Intent toLogin = AuthSteps.setUpDomain("demo");
        return Robolectric.buildActivity(GMMLoginActivity.class, toLogin).setup().get();
    }

    @Test
    public void correctPairStoresSessionAndOpensHome() {
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);

        BackendServer.Call login = backend.server().lastCall("POST", "/api/v2/auth/login");
        assertNotNull(login);
        assertEquals("alice", login.json().get("username").getAsString());
        assertEquals("demo-client", login.json().get("clientId").getAsString());
        assertEquals("Android", login.json().get("platform").getAsString());

        // the session and the user from the login and "me" replies are kept
        String token = SecurePreferences.getInstance(app).getAccessToken();
        assertTrue(token.startsWith("access-"));
        assertEquals("Bearer " + token,
                backend.server().lastCall("GET", "/api/v2/users/me").headers.getFirst("Authorization"));
        assertTrue(AppPreferences2.getInstance(app).isLoginStatus());
        assertEquals("Internal", AppPreferences2.getInstance(app).getUserType());
        assertEquals("alice", AppPreferences2.getInstance(app).getUsername());
        assertEquals("alice", AppPreferences.getInstance(app).getEmail());
        assertEquals("Demo Hotels", AppPreferences2.getInstance(app).getCompanyName());
        // the notification settings were fetched before home opened
        assertNotNull(backend.server().lastCall("GET", "/api/v2/user-notification"));
        assertTrue(NotificationPreferences.getInstance(app).getSettingsDownloadStatus());
    }

    @Test
    public void wrongPasswordShowsServersMessage() {
        GMMLoginActivity login = openLogin();
        type(login, R.id.ed_userName, AuthSteps.USER);
        type(login, R.id.et_password, "not-the-password");
        click(login, R.id.iv_next);

        assertEquals(app.getString(R.string.login_failed_msg), awaitDialogMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(AppPreferences2.getInstance(app).isLoginStatus());
    }

    @Test
    public void unknownUserShowsDeactivatedMessage() {
        GMMLoginActivity login = openLogin();
        type(login, R.id.ed_userName, "nobody");
        type(login, R.id.et_password, "whatever1!");
        click(login, R.id.iv_next);

        assertEquals(app.getString(R.string.user_deactivated), awaitDialogMessage());
    }

    @Test
    public void emptyPasswordIsCheckedBeforeAnyCall() {
        GMMLoginActivity login = openLogin();
        int callsBefore = backend.server().calls().size();
        type(login, R.id.ed_userName, AuthSteps.USER);
        type(login, R.id.et_password, "   ");
        click(login, R.id.iv_next);

        assertEquals(app.getString(R.string.invalid_pwd), awaitDialogMessage());
        assertEquals(callsBefore, backend.server().calls().size());
    }

    @Test
    public void turnedAwayUserGroupGetsNoSession() {
        // user group 5 may not use the app
        backend.server().store().put("users_seeded", new com.google.gson.JsonPrimitive(true));
        com.google.gson.JsonObject guest = new com.google.gson.JsonObject();
        guest.addProperty("userId", "9");
        guest.addProperty("username", "carol");
        guest.addProperty("password", "Welcome@123");
        guest.addProperty("firstName", "Carol");
        guest.addProperty("lastName", "Demo");
        guest.addProperty("userType", "Internal");
        guest.addProperty("userGroup", "5");
        guest.addProperty("companyId", "1");
        guest.addProperty("isForcedPasswordUpdate", false);
        backend.server().store().add("users", guest);

        GMMLoginActivity login = openLogin();
        type(login, R.id.ed_userName, "carol");
        type(login, R.id.et_password, "Welcome@123");
        click(login, R.id.iv_next);

        assertEquals(app.getString(R.string.does_not_allow), awaitDialogMessage());
        String token = SecurePreferences.getInstance(app).getAccessToken();
        assertTrue(token == null || token.isEmpty());
        assertNull(backend.server().lastCall("GET", "/api/v2/users/me"));
    }
}
