package com.caltebex.android.modules.review_requests.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.awaitNextActivity;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static com.caltebex.android.modules.authentication.AuthSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chat.mention.DialogHelper2;
import app.provider.DbUris;
import backend.BackendServer;
import testsupport.Backend;

/**
 * The supervisor's open requests: the screen fetches the requests from the backend, keeps them in
 * the store and lists them; when the backend cannot be reached it says so. Offline, the closed tab
 * lists the closed requests kept from its last fetch, each once. A user of an engineering category
 * has the PPM tab, which lists the planned maintenance that the open tab leaves out. A long press on
 * a request's picture watches it, and once watched stops watching it.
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
        ReviewSteps.seedCategories(backend.server());
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
    }

    private int storedRequests() {
        try (Cursor cursor = app.getContentResolver().query(DbUris.REQUESTS, null, null, null, null)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }

    @Test
    public void listsTheOpenRequestsFromTheBackendAndTheSearchNarrowsThem() {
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

        // the search text narrows the rows
        type(screen, R.id.filter, "lamp");
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(ReviewSteps.rows(list), ReviewSteps.rows(list).contains("Broken lamp"));
    }

    @Test
    public void aLongPressOnARequestsPictureWatchesItAndAnotherStopsWatching() {
        ReviewSteps.request(backend.server(), "501", "Leaking tap");
        OpenRequestActivityForSupervisor screen = Robolectric.buildActivity(OpenRequestActivityForSupervisor.class,
                new Intent(app, OpenRequestActivityForSupervisor.class)).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        ReviewSteps.row(list, "Room 101 : Leaking tap").findViewById(R.id.profile_photo).performLongClick();
        assertEquals(app.getString(R.string.start_watching), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        assertEquals(app.getString(R.string.watcher_added_success), awaitDialogMessage());
        String watcherId = backend.server().store().find("serviceRequests", "requestId", "501").get("watcherId").getAsString();
        assertEquals(watcherId, backend.server().store().list("watchers").get(0).get("watcherId").getAsString());

        // watched now, the same press offers to stop
        ReviewSteps.row(list, "Room 101 : Leaking tap").findViewById(R.id.profile_photo).performLongClick();
        assertEquals(app.getString(R.string.stop_watching), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        assertEquals(app.getString(R.string.watcher_deleted_success), awaitDialogMessage());
        assertTrue(backend.server().store().list("watchers").isEmpty());
        assertEquals("0", backend.server().store().find("serviceRequests", "requestId", "501").get("watcherId").getAsString());
    }

    @Test
    public void aRequestWithChildrenOpensTheirList() {
        ReviewSteps.request(backend.server(), "501", "Leaking tap");
        ReviewSteps.request(backend.server(), "503", "Tap washer").addProperty("parentRequestId", "501");
        ReviewSteps.request(backend.server(), "504", "Tap handle").addProperty("parentRequestId", "501");
        OpenRequestActivityForSupervisor screen = Robolectric.buildActivity(OpenRequestActivityForSupervisor.class,
                new Intent(app, OpenRequestActivityForSupervisor.class)).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        // the children are listed under their parent only
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        ReviewSteps.tapRow(list, "Room 101 : Leaking tap");
        Intent next = awaitNextActivity(screen);
        assertEquals(OpenRequestSubListActivity.class.getName(), next.getComponent().getClassName());
        OpenRequestSubListActivity children = Robolectric.buildActivity(OpenRequestSubListActivity.class, next).setup().visible().get();
        RecyclerView childList = children.findViewById(R.id.lv_inbox);
        idleUntil(() -> childList.getAdapter() != null && childList.getAdapter().getItemCount() == 2);
        assertTrue(ReviewSteps.rows(childList), ReviewSteps.rows(childList).contains("Tap washer"));
        assertNotNull(backend.server().lastCall("GET", BackendServer.API_ROOT + "/child-requests/501"));
    }

    @Test
    public void aChildListReplyWithoutACountStillListsTheChildren() {
        ReviewSteps.request(backend.server(), "501", "Leaking tap");
        JsonObject child = ReviewSteps.request(backend.server(), "503", "Tap washer");
        child.addProperty("parentRequestId", "501");
        backend.server().api("GET", "/child-requests/{id}", call -> {
            JsonObject result = new JsonObject();
            JsonArray data = new JsonArray();
            data.add(child);
            result.add("data", data);
            return BackendServer.Reply.success(result);
        });
        OpenRequestActivityForSupervisor screen = Robolectric.buildActivity(OpenRequestActivityForSupervisor.class,
                new Intent(app, OpenRequestActivityForSupervisor.class)).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        ReviewSteps.tapRow(list, "Room 101 : Leaking tap");
        OpenRequestSubListActivity children = Robolectric.buildActivity(OpenRequestSubListActivity.class,
                awaitNextActivity(screen)).setup().visible().get();
        RecyclerView childList = children.findViewById(R.id.lv_inbox);
        idleUntil(() -> childList.getAdapter() != null && childList.getAdapter().getItemCount() == 1);
        AuthSteps.settle(300);
        assertEquals(View.GONE, children.findViewById(R.id.shimmer_view_container).getVisibility());
    }

    @Test
    public void aReplyWithoutACountStillListsTheRequests() {
        JsonObject row = ReviewSteps.request(backend.server(), "501", "Leaking tap");
        row.addProperty("parentRequestId", "0");
        row.addProperty("isParked", "0");
        backend.server().api("GET", "/service-requests", call -> {
            JsonObject result = new JsonObject();
            JsonArray data = new JsonArray();
            data.add(row);
            result.add("data", data);
            return BackendServer.Reply.success(result);
        });

        OpenRequestActivityForSupervisor screen = Robolectric.buildActivity(OpenRequestActivityForSupervisor.class,
                new Intent(app, OpenRequestActivityForSupervisor.class)).setup().visible().get();

        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> storedRequests() == 1 && list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        AuthSteps.settle(300);
        assertEquals(View.GONE, screen.findViewById(R.id.shimmer_view_container).getVisibility());
    }

    @Test
    public void aReplyWithoutAResultEndsTheLoading() {
        JsonObject empty = new JsonObject();
        empty.addProperty("status", "success");
        backend.server().api("GET", "/service-requests", call -> BackendServer.Reply.json(200, empty));

        OpenRequestActivityForSupervisor screen = Robolectric.buildActivity(OpenRequestActivityForSupervisor.class,
                new Intent(app, OpenRequestActivityForSupervisor.class)).setup().visible().get();

        idleUntil(() -> screen.findViewById(R.id.shimmer_view_container).getVisibility() == View.GONE);
    }

    @Test
    public void aReplyWithAFailedStatusSaysTheServerFailed() {
        JsonObject failed = new JsonObject();
        failed.addProperty("status", "failed");
        failed.addProperty("message", "Something went wrong");
        backend.server().api("GET", "/service-requests", call -> BackendServer.Reply.json(200, failed));

        Robolectric.buildActivity(OpenRequestActivityForSupervisor.class,
                new Intent(app, OpenRequestActivityForSupervisor.class)).setup().visible();

        assertEquals(app.getString(R.string.server_error), awaitDialogMessage());
    }

    @Test
    public void withoutTheBackendItSaysTheNetworkFailed() {
        Backend.stop();

        Robolectric.buildActivity(OpenRequestActivityForSupervisor.class,
                new Intent(app, OpenRequestActivityForSupervisor.class)).setup();

        assertEquals(app.getString(R.string.network_failure_msg), awaitDialogMessage());
    }

    @Test
    public void theClosedTabListsTheClosedRequestsAndTheSearchNarrowsThem() {
        ReviewSteps.closedRequest(backend.server(), "401", "Leaking tap", "Room 101");
        ReviewSteps.closedRequest(backend.server(), "402", "Broken lamp", "Lobby");
        OpenRequestActivityForSupervisor screen = Robolectric.buildActivity(OpenRequestActivityForSupervisor.class,
                new Intent(app, OpenRequestActivityForSupervisor.class)).setup().visible().get();

        click(screen, R.id.rl_close_tab);
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // with the user's listing preference the rows are titled by service area
        assertTrue(ReviewSteps.rows(list), ReviewSteps.rows(list).contains("Lobby"));

        type(screen, R.id.filter, "lamp");
        ((EditText) screen.findViewById(R.id.filter)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(ReviewSteps.rows(list), ReviewSteps.rows(list).contains("Lobby"));
    }

    @Test
    public void aUserOfAnEngineeringCategoryHasThePpmTabWithThePlannedMaintenanceOnly() {
        AuthSteps.mapCategories(backend.server(), AuthSteps.USER, AuthSteps.category("13", "Engineering", "ENG", "1", "ENG"));
        AuthSteps.freshStart();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        ReviewSteps.request(backend.server(), "501", "Leaking tap");
        ReviewSteps.request(backend.server(), "502", "Chiller service").addProperty("requestType", "PLA");
        OpenRequestActivityForSupervisor screen = Robolectric.buildActivity(OpenRequestActivityForSupervisor.class,
                new Intent(app, OpenRequestActivityForSupervisor.class)).setup().visible().get();
        // the open tab leaves the planned maintenance to the PPM tab
        RecyclerView open = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> open.getAdapter() != null && open.getAdapter().getItemCount() == 1);
        assertTrue(ReviewSteps.rows(open), ReviewSteps.rows(open).contains("Leaking tap"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_ppm_tab).getVisibility());

        click(screen, R.id.rl_ppm_tab);

        RecyclerView ppm = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> ppm.getAdapter() != null && ppm.getAdapter().getItemCount() == 1);
        assertTrue(ReviewSteps.rows(ppm), ReviewSteps.rows(ppm).contains("Chiller service"));
    }

    @Test
    public void anOpenListReplyArrivingAfterTheSwitchToThePpmTabLeavesThePpmList() {
        AuthSteps.mapCategories(backend.server(), AuthSteps.USER, AuthSteps.category("13", "Engineering", "ENG", "1", "ENG"));
        AuthSteps.freshStart();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        JsonObject tap = ReviewSteps.request(backend.server(), "501", "Leaking tap");
        JsonObject chiller = ReviewSteps.request(backend.server(), "502", "Chiller service");
        chiller.addProperty("requestType", "PLA");
        // the server lists the planned maintenance only when asked (ppmOnly=1); the open list is slow
        CountDownLatch openAsked = new CountDownLatch(1);
        CountDownLatch openAnswers = new CountDownLatch(1);
        backend.server().api("GET", "/service-requests", call -> {
            boolean ppm = "1".equals(call.query("ppmOnly"));
            if (!ppm) {
                openAsked.countDown();
                openAnswers.await(20, TimeUnit.SECONDS);
            }
            JsonObject row = (ppm ? chiller : tap).deepCopy();
            row.addProperty("parentRequestId", "0");
            row.addProperty("isParked", "0");
            JsonObject result = new JsonObject();
            result.addProperty("count", "1");
            result.addProperty("filteredCount", "1");
            JsonArray data = new JsonArray();
            data.add(row);
            result.add("data", data);
            return BackendServer.Reply.success(result);
        });
        OpenRequestActivityForSupervisor screen = Robolectric.buildActivity(OpenRequestActivityForSupervisor.class,
                new Intent(app, OpenRequestActivityForSupervisor.class)).setup().visible().get();
        idleUntil(() -> openAsked.getCount() == 0);

        click(screen, R.id.rl_ppm_tab);
        RecyclerView ppm = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> ppm.getAdapter() != null && ppm.getAdapter().getItemCount() == 1);
        openAnswers.countDown();
        AuthSteps.settle(1500);

        assertTrue(ReviewSteps.rows(ppm), ReviewSteps.rows(ppm).contains("Chiller service"));
    }

    @Test
    public void aSecondPageArrivingAfterARefreshLeavesTheRefreshedFirstPage() {
        List<JsonObject> rows = new ArrayList<>();
        for (int i = 0; i < 101; i++) {
            JsonObject row = ReviewSteps.request(backend.server(), String.valueOf(600 + i), "Request " + i).deepCopy();
            row.addProperty("parentRequestId", "0");
            row.addProperty("isParked", "0");
            rows.add(row);
        }
        // 100 a page; the second page is slow
        CountDownLatch secondAsked = new CountDownLatch(1);
        CountDownLatch secondAnswers = new CountDownLatch(1);
        backend.server().api("GET", "/service-requests", call -> {
            int page = Integer.parseInt(call.query("page"));
            if (page == 2) {
                secondAsked.countDown();
                secondAnswers.await(20, TimeUnit.SECONDS);
            }
            JsonObject result = new JsonObject();
            result.addProperty("count", "101");
            result.addProperty("filteredCount", "101");
            JsonArray data = new JsonArray();
            rows.subList((page - 1) * 100, Math.min(page * 100, 101)).forEach(data::add);
            result.add("data", data);
            return BackendServer.Reply.success(result);
        });
        OpenRequestActivityForSupervisor screen = Robolectric.buildActivity(OpenRequestActivityForSupervisor.class,
                new Intent(app, OpenRequestActivityForSupervisor.class)).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 100);

        // scrolled to the end of the first page, the second is asked for; a refresh comes first
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.scrollBy(0, 100000);
        idleUntil(() -> secondAsked.getCount() == 0);
        click(screen, R.id.rightFrame);
        idleUntil(() -> backend.server().calls().stream().filter(c -> "1".equals(c.query("page"))).count() == 2);
        AuthSteps.settle(500);
        secondAnswers.countDown();
        AuthSteps.settle(1500);

        assertEquals(100, storedRequests());
    }

    @Test
    public void offlineTheClosedTabListsTheClosedRequestsKeptFromItsLastFetch() {
        ReviewSteps.closedRequest(backend.server(), "401", "Leaking tap", "Room 101");
        OpenRequestActivityForSupervisor online = Robolectric.buildActivity(OpenRequestActivityForSupervisor.class,
                new Intent(app, OpenRequestActivityForSupervisor.class)).setup().visible().get();
        click(online, R.id.rl_close_tab);
        RecyclerView fetched = online.findViewById(R.id.lv_inbox);
        idleUntil(() -> fetched.getAdapter() != null && fetched.getAdapter().getItemCount() == 1);
        AuthSteps.settle(300);

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        OpenRequestActivityForSupervisor offline = Robolectric.buildActivity(OpenRequestActivityForSupervisor.class,
                new Intent(app, OpenRequestActivityForSupervisor.class)).setup().visible().get();
        DialogHelper2.dialog = null;
        click(offline, R.id.rl_close_tab);

        assertEquals(app.getString(R.string.network_failure_msg), awaitDialogMessage());
        RecyclerView list = offline.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(ReviewSteps.rows(list), ReviewSteps.rows(list).contains("Room 101"));
    }
}
