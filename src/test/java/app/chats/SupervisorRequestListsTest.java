package app.chats;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static com.caltebex.android.modules.authentication.AuthSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.review_requests.activities.OpenRequestActivityForSupervisor;
import com.caltebex.android.modules.review_requests.activities.ReviewSteps;
import com.google.gson.JsonObject;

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
 * open requests (fetched, stored, listed from the store) and the closed ones, each narrowed by the
 * search field; a failed closed-list call says so.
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
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        ReviewSteps.seedCategories(app);
    }

    private OpenRequestActivityForSupervisor open() {
        return Robolectric.buildActivity(OpenRequestActivityForSupervisor.class,
                new Intent(app, OpenRequestActivityForSupervisor.class)).setup().visible().get();
    }

    /** A closed request on the stand-in; the supervisor's rows are titled by service area. */
    private void closed(String id, String subject, String area) {
        JsonObject request = new JsonObject();
        request.addProperty("oldRequestId", id);
        request.addProperty("requestId", id);
        request.addProperty("internalChatId", "chat-" + id);
        request.addProperty("subject", subject);
        request.addProperty("categoryId", "11");
        request.addProperty("priorityId", "11");
        request.addProperty("type", "REQ");
        request.addProperty("serviceArea", area);
        request.addProperty("closeTime", "2026-12-14 09:00:00");
        request.addProperty("isAssigned", "0");
        backend.server().store().add("closedRequests", request);
    }

    @Test
    public void openRequestsAreListedAndSearchNarrowsThem() {
        ReviewSteps.request(backend.server(), "501", "Leaking tap");
        ReviewSteps.request(backend.server(), "502", "Broken lamp");
        OpenRequestActivityForSupervisor screen = open();
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && ReviewSteps.rows(list).contains("Leaking tap")
                && ReviewSteps.rows(list).contains("Broken lamp"));

        type(screen, R.id.filter, "lamp");

        idleUntil(() -> !ReviewSteps.rows(list).contains("Leaking tap"));
        assertTrue(ReviewSteps.rows(list).contains("Broken lamp"));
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

    @Test
    public void closedRequestsAreListedAndSearchNarrowsThem() {
        closed("601", "Dripping shower", "Room 101");
        closed("602", "Flickering lamp", "Room 202");
        OpenRequestActivityForSupervisor screen = open();
        click(screen, R.id.rl_close_tab);
        idleUntil(() -> shownRows(screen).contains("Room 101") && shownRows(screen).contains("Room 202"));

        EditText filter = screen.findViewById(R.id.filter);
        filter.setText("lamp");
        filter.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        idleUntil(() -> !shownRows(screen).contains("Room 101"));
        assertTrue(shownRows(screen).contains("Room 202"));
        BackendServer.Call search = backend.server().lastCall("GET", BackendServer.API_ROOT + "/closed-requests");
        assertEquals("lamp", search.query("searchText"));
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
