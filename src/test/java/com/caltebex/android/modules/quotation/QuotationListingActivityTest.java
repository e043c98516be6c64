package com.caltebex.android.modules.quotation;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.quotation.activities.QuotationListingActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chat.mention.DialogHelper2;
import testsupport.Backend;

/**
 * Quotation of a request: its quoted items and total, a count raised from a row, approving it,
 * and the rows locked once the checklist is submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotationListingActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        quote("qi1", "Television repair", 2, 120f);
        quote("qi2", "Lamp replacement", 1, 15f);
    }

    private void quote(String id, String description, int count, float rate) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("description", description);
        item.addProperty("itemCount", count);
        item.addProperty("itemRate", rate);
        item.addProperty("serviceRequestId", "9001");
        item.add("images", new JsonArray());
        backend.server().store().add("quotation_request_items", item);
    }

    private QuotationListingActivity open(Intent intent) {
        QuotationListingActivity screen = Robolectric.buildActivity(QuotationListingActivity.class,
                intent.putExtra("REQUEST_ID", "9001").putExtra("CHECKLIST_ID", "c1")).setup().get();
        idleUntil(() -> list(screen).getAdapter() != null && list(screen).getAdapter().getItemCount() == 2);
        return screen;
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.quotation_list);
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void raisingACountIsSavedAndShown() {
        QuotationListingActivity screen = open(new Intent(app, QuotationListingActivity.class));
        assertEquals("Television repair", text(row(list(screen), 0), R.id.tv_item_name));
        assertEquals("Lamp replacement", text(row(list(screen), 1), R.id.tv_item_name));
        assertEquals("255.0", ((TextView) screen.findViewById(R.id.tv_total)).getText().toString());

        row(list(screen), 0).itemView.findViewById(R.id.iv_right_menu).performClick();

        idleUntil(() -> "3".equals(text(row(list(screen), 0), R.id.tv_quantity)));
        assertEquals(3, backend.server().store().find("quotation_request_items", "id", "qi1").get("itemCount").getAsInt());
    }

    @Test
    public void approvingConfirmsTheQuotationAndCloses() {
        QuotationListingActivity screen = open(new Intent(app, QuotationListingActivity.class)
                .putExtra("IS_FINAL_SUBMIT", true).putExtra("QUOTATION_ID", "qt7"));

        AuthSteps.click(screen, R.id.tv_submit);

        idleUntil(screen::isFinishing);
        assertEquals("Confirmed", backend.server().store().get("quotation_update_qt7").getAsJsonObject().get("status").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void rowsAreLockedOnceTheChecklistIsSubmitted() {
        QuotationListingActivity screen = open(new Intent(app, QuotationListingActivity.class)
                .putExtra("CHECKLIST_SUBMITTED_STATUS", true));

        row(list(screen), 0).itemView.findViewById(R.id.iv_right_menu).performClick();

        assertEquals(app.getString(R.string.checklist_submitted), awaitDialogMessage());
        assertEquals(2, backend.server().store().find("quotation_request_items", "id", "qi1").get("itemCount").getAsInt());
    }

    @Test
    public void deletingAsksFirstThenReloadsWithoutTheItem() {
        QuotationListingActivity screen = open(new Intent(app, QuotationListingActivity.class));

        RecyclerView list = list(screen);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_items).performLongClick();
        assertEquals(app.getString(R.string.quotation_delete), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.ok).performClick();

        idleUntil(() -> list(screen).getAdapter().getItemCount() == 1);
        assertTrue(backend.server().store().find("quotation_request_items", "id", "qi2") == null);
        assertEquals("Television repair", text(row(list(screen), 0), R.id.tv_item_name));
    }
}
