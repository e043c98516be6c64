package com.caltebex.android.modules.housekeeping.activities.hk_logs;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.awaitNextActivity;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;
import testsupport.Backend;

/**
 * Handover logs: the sections the backend holds, the dates and entries of a section, a new entry
 * typed into the section's input items, and the messages when an item is left empty or a load
 * fails.
 */
@RunWith(RobolectricTestRunner.class)
public class HandoverLogsTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
    }

    /** The rows the list shows, laid out as on a screen. */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String rowText(RecyclerView list, int row, int textId) {
        return ((TextView) laidOut(list).getChildAt(row).findViewById(textId)).getText().toString();
    }

    private HkLogItemAddActivity openAddForm() {
        Intent intent = new Intent(app, HkLogItemAddActivity.class)
                .putExtra("section_id", "61")
                .putExtra("section_name", "Lobby");
        HkLogItemAddActivity screen = Robolectric.buildActivity(HkLogItemAddActivity.class, intent).setup().get();
        RecyclerView form = screen.findViewById(R.id.rv_list);
        idleUntil(() -> form.getAdapter() != null && form.getAdapter().getItemCount() == 2);
        return screen;
    }

    @Test
    public void sectionListShowsTheBackendSections() {
        HkLogSectionListActivity screen = Robolectric.buildActivity(HkLogSectionListActivity.class,
                new Intent(app, HkLogSectionListActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        assertEquals("Lobby", rowText(list, 0, R.id.tv_name));
        assertEquals("Linen room", rowText(list, 1, R.id.tv_name));
    }

    @Test
    public void newEntryIsSentWithItsInputItemsAndListedOnItsDate() {
        HkLogItemAddActivity screen = openAddForm();
        RecyclerView form = laidOut(screen.findViewById(R.id.rv_list));
        ((EditText) form.getChildAt(0).findViewById(R.id.et_value)).setText("Lift 2 out of order");
        // the date item opens the date picker; its answer fills the item
        form.getChildAt(1).findViewById(R.id.tv_date_value).performClick();
        screen.onDateSet(null, 2030, 0, 10);

        click(screen, R.id.rightFrame);
        assertEquals(app.getString(R.string.added), awaitDialogMessage());

        List<JsonObject> entries = backend.server().store().list("handoverLogEntries");
        assertEquals(1, entries.size());
        JsonArray data = entries.get(0).getAsJsonArray("logEntryData");
        assertEquals("Lift 2 out of order", data.get(0).getAsJsonObject().get("value").getAsString());
        assertEquals("10 Jan 2030", data.get(1).getAsJsonObject().get("value").getAsString());

        String date = entries.get(0).get("date").getAsString();
        Intent intent = new Intent(app, HkLogItemListActivity.class)
                .putExtra("section_id", "61")
                .putExtra("section_name", "Lobby")
                .putExtra("entry_date", date);
        HkLogItemListActivity list = Robolectric.buildActivity(HkLogItemListActivity.class, intent).setup().get();
        RecyclerView entriesList = list.findViewById(R.id.rv_list);
        idleUntil(() -> entriesList.getAdapter() != null && entriesList.getAdapter().getItemCount() == 1);
        // written by the user who added it
        JsonObject alice = backend.server().store().find("users", "username", AuthSteps.USER);
        assertEquals(alice.get("firstName").getAsString() + " " + alice.get("lastName").getAsString(),
                rowText(entriesList, 0, R.id.tv_user_name));
    }

    @Test
    public void emptyItemIsRefusedWithItsMessage() {
        HkLogItemAddActivity screen = openAddForm();
        RecyclerView form = laidOut(screen.findViewById(R.id.rv_list));
        ((EditText) form.getChildAt(0).findViewById(R.id.et_value)).setText("Only the notes");

        click(screen, R.id.rightFrame);

        assertEquals(app.getString(R.string.all_fields_required), awaitDialogMessage());
        assertNotNull(backend.server().store().list("handoverLogEntries"));
        assertEquals(0, backend.server().store().list("handoverLogEntries").size());
    }

    private void entryOn(String date) {
        JsonObject entry = new JsonObject();
        entry.addProperty("entryId", date);
        entry.addProperty("logId", "61");
        entry.addProperty("date", date);
        entry.addProperty("userName", "Staff");
        entry.add("logEntryData", new JsonArray());
        backend.server().store().add("handoverLogEntries", entry);
    }

    private HkLogDateListActivity openDates() {
        Intent intent = new Intent(app, HkLogDateListActivity.class)
                .putExtra("section_id", "61")
                .putExtra("section_name", "Lobby");
        return Robolectric.buildActivity(HkLogDateListActivity.class, intent).setup().get();
    }

    @Test
    public void datesOfASectionOpenTheirEntries() {
        entryOn("2030-01-10");
        entryOn("2030-01-12");
        HkLogDateListActivity screen = openDates();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        assertEquals("10 Jan 2030", rowText(list, 0, R.id.tv_name));
        assertEquals("12 Jan 2030", rowText(list, 1, R.id.tv_name));
        list.getChildAt(1).findViewById(R.id.rl_item).performClick();
        Intent next = awaitNextActivity(screen);
        assertEquals(HkLogItemListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2030-01-12", next.getStringExtra("entry_date"));
    }

    @Test
    public void failedLoadShowsItsMessage() {
        backend.server().api("GET", "/handover-log-history/{id}", call -> BackendServer.Reply.error(500, "down"));

        openDates();

        assertEquals(app.getString(R.string.server_error), awaitDialogMessage());
    }
}
