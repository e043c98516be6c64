package com.caltebex.android.modules.authentication;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.preferences.AppPreferences;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.elrevio.messageboxcore.preferences.SecurePreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Backend;

/**
 * Domain set-up: the typed company domain is looked up through the backend stand-in and the app
 * moves on to login; an empty or unknown domain shows its message and stays.
 */
@RunWith(RobolectricTestRunner.class)
public class GMMDomainSetUpActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void knownDomainIsLookedUpAndOpensLogin() {
        GMMDomainSetUpActivity screen = Robolectric.buildActivity(GMMDomainSetUpActivity.class).setup().get();

        type(screen, R.id.et_domainName, "  demo ");
        click(screen, R.id.iv_next);

        Intent next = AuthSteps.awaitNextActivity(screen);
        assertEquals(GMMLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("demo.vendor.example", next.getStringExtra("domain_name"));
        // what the lookup answered is stored for the calls that follow
        assertEquals("demo", AppPreferences.getInstance(app).getDomainName());
        assertEquals(backend.server().apiUrl(), AppPreferences2.getInstance(app).getV2url());
        assertEquals(backend.server().baseUrl(), AppPreferences2.getInstance(app).getBaseUrl());
        assertEquals("demo-client", SecurePreferences.getInstance(app).getDomainClientId());
        assertEquals("demo-secret", SecurePreferences.getInstance(app).getDomainClientSecret());
        assertEquals("POST", backend.server().lastCall("POST", "/api/webservice/getmessageboxdomain").method);
        assertEquals("demo.vendor.example",
                backend.server().lastCall("POST", "/api/webservice/getmessageboxdomain").form.get("domainurl"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyDomainShowsDomainRequired() {
        GMMDomainSetUpActivity screen = Robolectric.buildActivity(GMMDomainSetUpActivity.class).setup().get();

        type(screen, R.id.et_domainName, "   ");
        click(screen, R.id.iv_next);

        assertEquals(app.getString(R.string.domain_reqruired), awaitDialogMessage());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(0, backend.server().calls().size());
    }

    @Test
    public void unknownDomainShowsInvalidDomain() {
        GMMDomainSetUpActivity screen = Robolectric.buildActivity(GMMDomainSetUpActivity.class).setup().get();

        type(screen, R.id.et_domainName, "unknown");
        click(screen, R.id.iv_next);

        assertEquals(app.getString(R.string.invalid_domain_details), awaitDialogMessage());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNotEquals(backend.server().apiUrl(), AppPreferences2.getInstance(app).getV2url());
    }
}
