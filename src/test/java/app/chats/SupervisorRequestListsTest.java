package app.chats;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static com.caltebex.android.modules.authentication.AuthSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.review_requests.activities.ChatMainWindowForSupervisors;
import com.caltebex.android.modules.review_requests.activities.OpenRequestActivityForSupervisor;
import com.caltebex.android.modules.review_requests.activities.ReviewSteps;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.chat.mention.DialogHelper2;
import backend.BackendServer;
import testsupport.Backend;

/**
 * The supervisor's request lists as OpenRequestActivityForSupervisor shows them in its tabs: the
 * "all requests" tab (fetched, stored, listed from the store, narrowed by the search field, a row
 * opening its request's window), a request assigned to the user accepted then completed from its
 * row's button, watching, and a failed closed-list call, which says so. The open and closed tabs'
 * listing and search are in OpenRequestActivityForSupervisorTest.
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
        // the tab asks the server for all requests
        idleUntil(() -> backend.server().calls().stream().anyMatch(c -> c.path.endsWith("/service-requests")
                && "ALL".equals(c.query("type"))));

        type(screen, R.id.filter, "tap");

        idleUntil(() -> !shownRows(screen).contains("Broken lamp"));
        assertTrue(shownRows(screen).contains("Leaking tap"));
        // a row opens its request's window
        ReviewSteps.tapRow(screen.findViewById(R.id.lv_inbox), "Room 101 : Leaking tap");
        Intent window = AuthSteps.awaitNextActivity(screen);
        assertEquals(ChatMainWindowForSupervisors.class.getName(), window.getComponent().getClassName());
        assertEquals("501", window.getStringExtra("request_id"));
    }

    private static String shownRows(OpenRequestActivityForSupervisor screen) {
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        return list == null || list.getAdapter() == null ? "" : ReviewSteps.rows(list);
    }

    @Test
    public void aRequestAssignedToTheUserIsAcceptedThenCompletedFromItsRowsButton() {
        JsonObject request = ReviewSteps.request(backend.server(), "501", "Leaking tap");
        request.addProperty("status", "Assigned");
        request.addProperty("assignedUserId", AppPreferences2.getInstance(app).getUserId());
        OpenRequestActivityForSupervisor screen = open();
        idleUntil(() -> shownRows(screen).contains("Leaking tap"));

        tapActionAndConfirm(screen);
        assertEquals(app.getString(R.string.accept_sucess), awaitDialogMessage());
        assertEquals("Accepted", request.get("status").getAsString());
        DialogHelper2.dialog.dismiss();

        // accepted, the row's button completes it
        idleUntil(() -> shownRows(screen).contains(app.getString(R.string.reqst_pending)));
        tapActionAndConfirm(screen);
        idleUntil(() -> "Completed".equals(request.get("status").getAsString()));
        assertEquals(app.getString(R.string.complete_sucess), awaitDialogMessage());
    }

    @Test
    public void anAcceptTheServerRefusesClosesTheWait() {
        JsonObject request = ReviewSteps.request(backend.server(), "501", "Leaking tap");
        request.addProperty("status", "Assigned");
        request.addProperty("assignedUserId", AppPreferences2.getInstance(app).getUserId());
        JsonObject failed = new JsonObject();
        failed.addProperty("status", "error");
        backend.server().api("PUT", "/service-requests/{id}", call -> BackendServer.Reply.json(200, failed));
        OpenRequestActivityForSupervisor screen = open();
        idleUntil(() -> shownRows(screen).contains("Leaking tap"));

        tapActionAndConfirm(screen);
        idleUntil(() -> backend.server().lastCall("PUT", BackendServer.API_ROOT + "/service-requests/501") != null);
        AuthSteps.settle(300);

        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing() && shown.findViewById(R.id.progress_message) != null);
        }
    }

    private static void tapActionAndConfirm(OpenRequestActivityForSupervisor screen) {
        ReviewSteps.row(screen.findViewById(R.id.lv_inbox), "Leaking tap").findViewById(R.id.btn_action1).performClick();
        idleUntil(() -> DialogHelper2.dialog != null && DialogHelper2.dialog.isShowing());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
    }

    @Test
    public void failedClosedListCallShowsItsMessage() {
        backend.server().api("GET", "/closed-requests", call -> BackendServer.Reply.error(500, "down"));
        OpenRequestActivityForSupervisor screen = open();

        click(screen, R.id.rl_close_tab);

        assertEquals(app.getString(R.string.failed_fetch_closed_req), awaitDialogMessage());
    }

    /** Long-presses the picture of the all tab's row that shows the text, then answers its dialog's yes. */
    private void longPressAndConfirm(OpenRequestActivityForSupervisor screen, String text) {
        ReviewSteps.row(screen.findViewById(R.id.lv_inbox), text).findViewById(R.id.profile_photo).performLongClick();
        idleUntil(() -> DialogHelper2.dialog != null && DialogHelper2.dialog.isShowing());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
    }

    @Test
    public void aRequestIsWatchedThenNoLonger() {
        ReviewSteps.request(backend.server(), "501", "Leaking tap");
        ReviewSteps.request(backend.server(), "502", "Broken lamp");
        OpenRequestActivityForSupervisor screen = open();
        click(screen, R.id.rl_all_tab);
        idleUntil(() -> shownRows(screen).contains("Broken lamp"));

        longPressAndConfirm(screen, "Room 101 : Broken lamp");
        assertEquals(app.getString(R.string.watcher_added_success), awaitDialogMessage());
        String watcher = backend.server().store().find("serviceRequests", "requestId", "502").get("watcherId").getAsString();
        assertEquals(watcher, backend.server().store().find("watchers", "requestId", "502").get("watcherId").getAsString());
        DialogHelper2.dialog.dismiss();

        // the list, opened again, shows it watched: a long press offers to stop
        long fetched = backend.server().calls().stream().filter(c -> c.path.endsWith("/service-requests")).count();
        OpenRequestActivityForSupervisor again = open();
        click(again, R.id.rl_all_tab);
        idleUntil(() -> backend.server().calls().stream().filter(c -> c.path.endsWith("/service-requests")).count() > fetched
                && shownRows(again).contains("Broken lamp"));
        AuthSteps.settle(300);
        longPressAndConfirm(again, "Room 101 : Broken lamp");
        assertEquals(app.getString(R.string.watcher_deleted_success), awaitDialogMessage());
        assertEquals("0", backend.server().store().find("serviceRequests", "requestId", "502").get("watcherId").getAsString());
        assertEquals(0, backend.server().store().list("watchers").size());
    }
}
