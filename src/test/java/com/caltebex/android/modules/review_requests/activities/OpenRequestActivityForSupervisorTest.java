package com.caltebex.android.modules.review_requests.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.provider.DbUris;
import backend.BackendServer;
import testsupport.Backend;

/**
 * The supervisor's open requests: the screen fetches the requests from the backend, keeps them in
 * the store and lists them; when the backend cannot be reached it says so.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenRequestActivityForSupervisorTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        ReviewSteps.seedCategories(app);
    }

    private int storedRequests() {
        try (Cursor cursor = app.getContentResolver().query(DbUris.REQUESTS, null, null, null, null)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }

    @Test
    public void listsTheOpenRequestsFromTheBackend() {
        ReviewSteps.request(backend.server(), "501", "Leaking tap");
        ReviewSteps.request(backend.server(), "502", "Broken lamp");

        OpenRequestActivityForSupervisor screen = Robolectric.buildActivity(OpenRequestActivityForSupervisor.class,
                new Intent(app, OpenRequestActivityForSupervisor.class)).setup().visible().get();

        idleUntil(() -> storedRequests() == 2);
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        BackendServer.Call fetch = backend.server().lastCall("GET", BackendServer.API_ROOT + "/service-requests");
        assertNotNull(fetch);
        assertEquals("1", fetch.query("page"));
    }

    @Test
    public void withoutTheBackendItSaysTheNetworkFailed() {
        Backend.stop();

        Robolectric.buildActivity(OpenRequestActivityForSupervisor.class,
                new Intent(app, OpenRequestActivityForSupervisor.class)).setup();

        assertEquals(app.getString(R.string.network_failure_msg), awaitDialogMessage());
    }
}
