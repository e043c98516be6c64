package com.caltebex.android.modules.check_list.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.elrevio.messageboxcore.checklist.CheckListItem;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.checklist2.CheckListAdapter;
import testsupport.Backend;

/**
 * A request's checklist: downloaded from the backend the first time, listed by section, items
 * marked done by a tap, refused while a mandatory item is open, and submitted as one transaction.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckListListingActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
    }

    private CheckListListingActivity open() {
        Intent intent = new Intent(app, CheckListListingActivity.class)
                .putExtra("requestid", "9001")
                .putExtra("checkListId", "81")
                .putExtra("type", "Butler");
        CheckListListingActivity screen = Robolectric.buildActivity(CheckListListingActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_check_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return screen;
    }

    private static List<CheckListItem> items(CheckListListingActivity screen) {
        return ((CheckListAdapter) ((RecyclerView) screen.findViewById(R.id.rv_check_list)).getAdapter()).getItems();
    }

    /** Taps the row of the item with the given description, as shown on screen. */
    private static void tapItem(CheckListListingActivity screen, String description) {
        RecyclerView list = screen.findViewById(R.id.rv_check_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<CheckListItem> items = items(screen);
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isHeader() && description.equals(items.get(i).getDescription())) {
                View row = list.findViewHolderForAdapterPosition(i).itemView;
                row.findViewById(R.id.cl_checklist_item).performClick();
                RecyclerView.Adapter before = list.getAdapter();
                idleUntil(() -> list.getAdapter() != before);
                return;
            }
        }
        throw new AssertionError("no row " + description);
    }

    @Test
    public void downloadedChecklistIsListedBySection() {
        CheckListListingActivity screen = open();

        assertEquals("Room inspection", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        int rows = 0;
        for (CheckListItem item : items(screen)) {
            if (!item.isHeader()) rows++;
        }
        assertEquals(3, rows);
        assertTrue(backend.server().lastCall("GET", "/api/v2/service-requests/9001/checklist") != null);
    }

    @Test
    public void openMandatoryItemRefusesTheSubmit() {
        CheckListListingActivity screen = open();
        tapItem(screen, "Towels replaced");

        click(screen, R.id.tv_submit_checklist);

        assertEquals(app.getString(R.string.complete_mandatory_items), awaitDialogMessage());
        assertEquals(0, backend.server().store().list("checklistTransactions").size());
    }

    @Test
    public void doneItemsAreSubmitted() {
        CheckListListingActivity screen = open();
        tapItem(screen, "Bed made");
        tapItem(screen, "Towels replaced");

        click(screen, R.id.tv_submit_checklist);

        assertEquals(app.getString(R.string.checklist_submitted), awaitDialogMessage());
        JsonObject sent = backend.server().store().list("checklistTransactions").get(0);
        assertEquals("81", sent.get("checklistId").getAsString());
        int done = 0;
        for (com.google.gson.JsonElement e : sent.getAsJsonArray("items")) {
            done += e.getAsJsonObject().get("status").getAsInt();
        }
        assertEquals(2, done);
    }
}
