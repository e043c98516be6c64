package app.chats;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static com.caltebex.android.modules.authentication.AuthSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.review_requests.activities.OpenRequestActivityForSupervisor;
import com.caltebex.android.modules.review_requests.activities.ReviewSteps;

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
 * The supervisor's request lists as OpenRequestActivityForSupervisor shows them in its tabs: the
 * "all requests" tab (fetched, stored, listed from the store, narrowed by the search field) and a
 * failed closed-list call, which says so. The open and closed tabs' listing and search are in
 * OpenRequestActivityForSupervisorTest.
 */
@RunWith(RobolectricTestRunner.class)
public class SupervisorRequestListsTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        ReviewSteps.seedCategories(backend.server());
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
    }

    private OpenRequestActivityForSupervisor open() {
        return Robolectric.buildActivity(OpenRequestActivityForSupervisor.class,
                new Intent(app, OpenRequestActivityForSupervisor.class)).setup().visible().get();
    }

    @Test
    public void allRequestsTabListsThemAndSearchNarrowsThem() {
        ReviewSteps.request(backend.server(), "501", "Leaking tap");
        ReviewSteps.request(backend.server(), "502", "Broken lamp");
        OpenRequestActivityForSupervisor screen = open();
        click(screen, R.id.rl_all_tab);
        idleUntil(() -> shownRows(screen).contains("Leaking tap") && shownRows(screen).contains("Broken lamp"));
        assertEquals("ALL", backend.server().lastCall("GET", BackendServer.API_ROOT + "/service-requests").query("type"));

        type(screen, R.id.filter, "tap");

        idleUntil(() -> !shownRows(screen).contains("Broken lamp"));
        assertTrue(shownRows(screen).contains("Leaking tap"));
    }

    private static String shownRows(OpenRequestActivityForSupervisor screen) {
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        return list == null || list.getAdapter() == null ? "" : ReviewSteps.rows(list);
    }

    @Test
    public void failedClosedListCallShowsItsMessage() {
        backend.server().api("GET", "/closed-requests", call -> BackendServer.Reply.error(500, "down"));
        OpenRequestActivityForSupervisor screen = open();

        click(screen, R.id.rl_close_tab);

        assertEquals(app.getString(R.string.failed_fetch_closed_req), awaitDialogMessage());
    }
}
