package com.caltebex.android.modules.log_book_new.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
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
 * New log book list of a user with the lost-and-found category: the open found entries first, the
 * lost ones on their tab, the number of suggested matches; a failed list shows its message.
 */
@RunWith(RobolectricTestRunner.class)
public class NewLogbookListingTest {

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
        entry("7001", "Black umbrella", "found", "Open");
        entry("7002", "Phone charger", "found", "Open");
        entry("7003", "Gold ring", "lost", "Open");
        entry("7004", "Scarf", "found", "Closed");
        JsonObject match = new JsonObject();
        match.addProperty("matchId", "m1");
        backend.server().store().add("los_matches", match);
    }

    private void entry(String id, String item, String kind, String status) {
        JsonObject e = new JsonObject();
        e.addProperty("requestId", id);
        e.addProperty("chatId", "c" + id);
        e.addProperty("requestItem", item);
        e.addProperty("lostFoundType", kind);
        e.addProperty("status", status);
        e.addProperty("requestType", "LOS");
        e.addProperty("serviceArea", "Lobby");
        e.addProperty("locationId", "1");
        e.addProperty("createdDate", "2026-12-14 08:00:00");
        backend.server().store().add("log_book", e);
    }

    private static String title(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_req_title)).getText().toString();
    }

    @Test
    public void openFoundAndLostEntriesAreListedOnTheirTabs() {
        NewLogbookListing screen = Robolectric.buildActivity(NewLogbookListing.class).setup().get();
        RecyclerView list = screen.binding.itemRecyclerView;
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("Black umbrella", title(list, 0));
        assertEquals("Phone charger", title(list, 1));
        assertEquals("1 " + app.getString(R.string.matches_found), screen.binding.taskCountText.getText().toString());
        assertEquals(app.getString(R.string.open) + " (2)", ((TextView) screen.findViewById(R.id.tv_logbook_open)).getText().toString());

        screen.binding.leftTopLayout.performClick();

        idleUntil(() -> list.getAdapter().getItemCount() == 1 && "Gold ring".equals(title(list, 0)));
    }

    @Test
    public void aFailedListShowsItsMessage() {
        backend.server().api("GET", "/log-book", call -> BackendServer.Reply.error(500, "unavailable"));

        Robolectric.buildActivity(NewLogbookListing.class).setup();

        assertEquals(app.getString(R.string.invalid_response), awaitDialogMessage());
    }
}
