package com.caltebex.android.modules.authentication;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.caltebex.android.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Backend;

/**
 * Forgot password, opened from the login screen: the user name is sent to the stand-in and the
 * acknowledgement is shown; an unknown or empty name shows its message.
 */
@RunWith(RobolectricTestRunner.class)
public class GMMForgotPasswordActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
    }

    private GMMForgotPasswordActivity openFromLogin() {
        Intent toLogin = AuthSteps.setUpDomain("demo");
        GMMLoginActivity login = Robolectric.buildActivity(GMMLoginActivity.class, toLogin).setup().get();
        click(login, R.id.tv_forgot_password);
        Intent next = AuthSteps.awaitNextActivity(login);
        assertEquals(GMMForgotPasswordActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(GMMForgotPasswordActivity.class, next).setup().get();
    }

    @Test
    public void knownUserGetsTheAcknowledgement() {
        GMMForgotPasswordActivity screen = openFromLogin();
        type(screen, R.id.ed_userName, " alice ");
        click(screen, R.id.iv_next);

        assertEquals(app.getString(R.string.forgot_password_ack), awaitDialogMessage());
        assertEquals(1, backend.server().store().list("password_resets").size());
        assertEquals("alice", backend.server().store().list("password_resets").get(0).get("username").getAsString());
    }

    @Test
    public void unknownUserShowsNotAUser() {
        GMMForgotPasswordActivity screen = openFromLogin();
        type(screen, R.id.ed_userName, "nobody");
        click(screen, R.id.iv_next);

        assertEquals(app.getString(R.string.failed_forgot_not_user), awaitDialogMessage());
        assertTrue(backend.server().store().list("password_resets").isEmpty());
    }

    @Test
    public void emptyNameShowsRequired() {
        GMMForgotPasswordActivity screen = openFromLogin();
        int callsBefore = backend.server().calls().size();
        type(screen, R.id.ed_userName, "");
        click(screen, R.id.iv_next);

        assertEquals(app.getString(R.string.email_required), awaitDialogMessage());
        assertEquals(callsBefore, backend.server().calls().size());
    }
}
