package com.caltebex.android.modules.log_book;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.awaitNextActivity;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.common_activities.ActionSheetLostFound;
import com.caltebex.android.modules.log_book.activities.CreateLostFoundActivity;
import com.caltebex.android.modules.log_book.activities.LogBookActivity;
import com.caltebex.android.modules.request_creation.activities.ListLocationsForRequest;
import com.caltebex.android.modules.request_creation.activities.RequestCreationSteps;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.chat.mention.DialogHelper2;
import app.provider.DbUris;
import backend.BackendServer;
import testsupport.Backend;

/**
 * Log book (lost and found) of a supervisor: the open entries of the location are listed with
 * their count and searched on the server, and another hotel's once it is picked on the location
 * pin; the closed ones are listed and their history cleared; the add button's sheet opens the lost
 * form; a failed call shows its message.
 */
@RunWith(RobolectricTestRunner.class)
public class LogBookActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        // bob, a supervisor with the lost-and-found category: users of group 3 (alice) have no log book
        AuthSteps.mapCategories(backend.server(), "bob", AuthSteps.category("20", "LOS", "LOS", "1", "LOS"));
        AuthSteps.logIn("bob", AuthSteps.PASSWORD);
        entry("7001", "Black umbrella", "Open");
        entry("7002", "Phone charger", "Accepted");
    }

    private void entry(String id, String item, String status) {
        JsonObject e = new JsonObject();
        e.addProperty("requestId", id);
        e.addProperty("chatId", "c" + id);
        e.addProperty("internalChatId", "c" + id);
        e.addProperty("requestItem", item);
        e.addProperty("requestDesc", item);
        e.addProperty("lostFoundType", "found");
        e.addProperty("status", status);
        e.addProperty("requestType", "LOS");
        e.addProperty("categoryId", "20");
        e.addProperty("serviceArea", "Lobby");
        e.addProperty("locationId", "1");
        e.addProperty("createdDate", "2026-12-14 08:00:00");
        backend.server().store().add("log_book", e);
    }

    /** The open list once it shows the two entries. */
    private static ListView openList(LogBookActivity screen) {
        ListView[] list = new ListView[1];
        idleUntil(() -> {
            list[0] = screen.getSupportFragmentManager().findFragmentById(R.id.fragment).requireView().findViewById(R.id.lv_inbox);
            return list[0].getAdapter() != null && list[0].getAdapter().getCount() == 2;
        });
        return list[0];
    }

    @Test
    public void theOpenEntriesAreListed() {
        LogBookActivity screen = Robolectric.buildActivity(LogBookActivity.class).setup().get();

        openList(screen);
        assertEquals(app.getString(R.string.open) + " (2)", ((TextView) screen.findViewById(R.id.tv_logbook_open)).getText().toString());
    }

    @Test
    public void theSearchKeyAsksTheServerAndTheClearButtonListsAllAgain() {
        LogBookActivity screen = Robolectric.buildActivity(LogBookActivity.class).setup().get();
        ListView list = openList(screen);
        EditText filter = screen.findViewById(R.id.filter);

        filter.setText("umbrella");
        filter.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> "umbrella".equals(backend.server().lastCall("GET", "/api/v2/log-book").query("searchText"))
                && currentList(screen).getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_clear).getVisibility());

        AuthSteps.click(screen, R.id.iv_clear);
        assertEquals("", filter.getText().toString());
        openList(screen);
        assertEquals("", backend.server().lastCall("GET", "/api/v2/log-book").query("searchText"));
    }

    private static ListView currentList(LogBookActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragment).requireView().findViewById(R.id.lv_inbox);
    }

    @Test
    public void eachRowShowsTheAreaAndNoMissingName() {
        LogBookActivity screen = Robolectric.buildActivity(LogBookActivity.class).setup().get();
        ListView list = openList(screen);

        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals("Lobby", ((TextView) row.findViewById(R.id.tv_req_title)).getText().toString());
            assertFalse(((TextView) row.findViewById(R.id.tv_req_desc)).getText().toString().contains("null"));
        }
    }

    /**
     * Two closed requests on the backend, a lost-and-found one (7003, at the pool) and another
     * (7004), and the supervisor's closed requests tab opened, which fetches them.
     */
    private void openTwoClosedRequests() {
        JsonObject closed = ReviewSteps.closedRequest(backend.server(), "7003", "Blue scarf", "Pool");
        closed.addProperty("type", "LOS");
        closed.addProperty("categoryId", "20");
        ReviewSteps.closedRequest(backend.server(), "7004", "Leaking tap", "Room 101");
        // the supervisor's closed requests, as their tab fetches them
        OpenRequestActivityForSupervisor requests = Robolectric.buildActivity(OpenRequestActivityForSupervisor.class).setup().get();
        click(requests, R.id.rl_close_tab);
    }

    @Test
    public void theClosedTabListsTheClosedEntriesThatTheClosedRequestsBroughtInAndClearsThem() {
        openTwoClosedRequests();
        idleUntil(() -> backend.server().lastCall("GET", BackendServer.API_ROOT + "/closed-requests") != null);
        LogBookActivity screen = Robolectric.buildActivity(LogBookActivity.class).setup().get();

        click(screen, R.id.layout_close);

        ListView[] list = new ListView[1];
        idleUntil(() -> {
            list[0] = screen.getSupportFragmentManager().findFragmentById(R.id.fragment).requireView().findViewById(R.id.lv_inbox);
            return list[0].getAdapter() != null && list[0].getAdapter().getCount() > 0;
        });
        assertEquals(1, list[0].getAdapter().getCount());
        View row = list[0].getAdapter().getView(0, null, list[0]);
        assertEquals("Pool", ((TextView) row.findViewById(R.id.tv_req_title)).getText().toString());

        // its history is cleared: the edit button offers the trash, which asks first
        click(screen, R.id.rightFrame);
        AuthSteps.settle(200);
        click(screen, R.id.leftFrame);
        assertEquals(app.getString(R.string.delete_history), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        idleUntil(() -> list[0].getAdapter().getCount() == 0);
    }

    @Test
    public void clearingTheClosedEntriesKeepsTheOtherClosedRequests() {
        openTwoClosedRequests();
        idleUntil(() -> storedClosed("chat-7004"));
        LogBookActivity screen = Robolectric.buildActivity(LogBookActivity.class).setup().get();
        click(screen, R.id.layout_close);
        idleUntil(() -> currentList(screen).getAdapter() != null && currentList(screen).getAdapter().getCount() == 1);

        click(screen, R.id.rightFrame);
        AuthSteps.settle(200);
        click(screen, R.id.leftFrame);
        awaitDialogMessage();
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        idleUntil(() -> currentList(screen).getAdapter().getCount() == 0);

        assertFalse(storedClosed("chat-7003"));
        assertTrue(storedClosed("chat-7004"));
    }

    /** Whether the closed request of that chat is kept on the device. */
    private boolean storedClosed(String chatId) {
        try (Cursor c = app.getContentResolver().query(DbUris.REQUEST_LOG_URI, null,
                "requested_chat_id=? AND request_open_close=?", new String[]{chatId, "Closed"}, null)) {
            return c != null && c.getCount() > 0;
        }
    }

    @Test
    public void theLocationPinListsTheEntriesOfTheHotelPicked() {
        entry("7003", "Blue scarf", "Open");
        backend.server().store().find("log_book", "requestId", "7003").addProperty("locationId", "2");
        ActivityController<LogBookActivity> controller = Robolectric.buildActivity(LogBookActivity.class).setup();
        ListView list = openList(controller.get());

        click(controller.get(), R.id.rightSearch);
        RequestCreationSteps.pickFromList(controller, ListLocationsForRequest.class, R.id.favList, "Harbour Inn");

        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertNotNull(RequestCreationSteps.findText(list.getAdapter().getView(0, null, list), "Blue scarf"));
    }

    @Test
    public void theAddButtonOffersTheLostForm() {
        LogBookActivity screen = Robolectric.buildActivity(LogBookActivity.class).setup().get();
        click(screen, R.id.fab);
        ActionSheetLostFound sheet = Robolectric.buildActivity(ActionSheetLostFound.class, awaitNextActivity(screen)).setup().get();

        click(sheet, R.id.fab_request);

        Intent form = awaitNextActivity(sheet);
        assertEquals(CreateLostFoundActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("lost", form.getStringExtra("is_lost_found"));
    }

    @Test
    public void aFailedListShowsItsMessage() {
        backend.server().api("GET", "/log-book", call -> BackendServer.Reply.error(500, "unavailable"));

        Robolectric.buildActivity(LogBookActivity.class).setup();

        assertEquals(app.getString(R.string.server_error), awaitDialogMessage());
    }

    @Test
    public void aFailedListLeavesNoWaitDialogOverTheScreen() {
        backend.server().api("GET", "/log-book", call -> BackendServer.Reply.error(500, "unavailable"));

        Robolectric.buildActivity(LogBookActivity.class).setup();

        assertEquals(app.getString(R.string.server_error), awaitDialogMessage());
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue(shown == DialogHelper2.dialog || !shown.isShowing());
        }
    }
}
