package com.caltebex.android.modules.workflow.ui.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitNextActivity;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.internal_user.activities.HomePageActivity;
import com.caltebex.android.modules.internal_user.activities.HomeSteps;
import com.caltebex.android.modules.internal_user.activities.RequestPageSelection;
import com.caltebex.android.modules.request_creation.activities.RequestCreationSteps;
import com.caltebex.android.modules.review_requests.activities.ChatMainWindowForSupervisors;
import com.caltebex.android.modules.review_requests.activities.ReviewSteps;
import com.caltebex.android.modules.schedule_request.activities.ScheduleRequestListingActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.Backend;

/**
 * The workflow requests list, as home's requests page opens it for a hotel that runs workflows:
 * its all-workflows tab lists the hotel's workflows and opens the form of the one tapped, its closed
 * and scheduled tabs list those requests; its bottom menu leads on to the other screens. The list
 * outlives a turn of the device while its location sheet is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class WFListingActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
    }

    /** A workflow of the hotel, as the company's server holds it. */
    private void workflow(String id, String name, String locationId) {
        JsonObject workflow = new JsonObject();
        workflow.addProperty("workflowId", id);
        workflow.addProperty("name", name);
        workflow.addProperty("locationId", locationId);
        workflow.add("layout", new JsonArray());
        backend.server().store().add("workflowLayouts", workflow);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void fromHomeAHotelsWorkflowsAreListedAndOneOpensItsForm() {
        // the Grand Hotel runs workflows; the user also takes maintenance requests, so the requests
        // tab offers its page of request lists
        backend.server().store().find("locations", "companyLocationId", "1").addProperty("workflow", "1");
        AuthSteps.mapCategories(backend.server(), AuthSteps.USER, AuthSteps.category("12", "Maintenance", "MNT", "1", "normal"));
        workflow("w1", "Lost key", "1");
        workflow("w9", "Spa booking", "9");
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        HomePageActivity home = HomeSteps.openHome();
        AuthSteps.settle(200);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what home started while opening
        }
        click(home, R.id.openreqest);
        RequestPageSelection requests = Robolectric.buildActivity(RequestPageSelection.class, awaitNextActivity(home)).setup().get();
        click(requests, R.id.rl_workflow);
        WFListingActivity screen = Robolectric.buildActivity(WFListingActivity.class, awaitNextActivity(requests)).setup().get();

        click(screen, R.id.row_four);

        RecyclerView list = screen.filterFragment.getView().findViewById(R.id.rv_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        String shown = ReviewSteps.rows(list);
        assertTrue(shown, shown.contains("Lost key") && !shown.contains("Spa booking"));
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; i < rows.getItemCount(); i++) {
            RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(i));
            rows.bindViewHolder(row, i);
            if (RequestCreationSteps.findText(row.itemView, "Lost key") != null) {
                row.itemView.findViewById(R.id.linearLayout1).performClick();
            }
        }
        Intent next = awaitNextActivity(screen);
        assertEquals(CreateWorkFlowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("w1", next.getStringExtra("workflow_id"));
    }

    @Test
    public void typingInTheSearchNarrowsTheWorkflowsAndEmptyingItListsThemAll() {
        backend.server().store().find("locations", "companyLocationId", "1").addProperty("workflow", "1");
        workflow("w1", "Lost key", "1");
        workflow("w2", "Late checkout", "1");
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        HomeSteps.openHome();
        WFListingActivity screen = Robolectric.buildActivity(WFListingActivity.class,
                new Intent(app, WFListingActivity.class)).setup().get();
        click(screen, R.id.row_four);
        idleUntil(() -> rowsOf(screen).contains("Lost key") && rowsOf(screen).contains("Late checkout"));

        screen.listBinding.filterInput.setText("LATE");
        idleUntil(() -> !rowsOf(screen).contains("Lost key"));
        assertTrue(rowsOf(screen).contains("Late checkout"));
        screen.listBinding.filterInput.setText("");
        idleUntil(() -> rowsOf(screen).contains("Lost key") && rowsOf(screen).contains("Late checkout"));
    }

    private static String rowsOf(WFListingActivity screen) {
        RecyclerView list = screen.filterFragment.getView().findViewById(R.id.rv_list);
        return list.getAdapter() == null ? "" : ReviewSteps.rows(list);
    }

    @Test
    public void theListOutlivesATurnWhileTheLocationSheetIsShown() {
        backend.server().store().find("locations", "companyLocationId", "1").addProperty("workflow", "1");
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        ActivityController<WFListingActivity> controller = Robolectric.buildActivity(WFListingActivity.class,
                new Intent(app, WFListingActivity.class)).setup();
        click(controller.get(), R.id.right_search_layout);
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("location_selector").isAdded());

        WFListingActivity screen = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(screen.getSupportFragmentManager().findFragmentByTag("location_selector"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theOpenTabListsTheOpenRequestsAndARowOpensItsWindow() {
        ReviewSteps.seedCategories(backend.server());
        ReviewSteps.request(backend.server(), "501", "Leaking tap");
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        WFListingActivity screen = Robolectric.buildActivity(WFListingActivity.class,
                new Intent(app, WFListingActivity.class)).setup().get();

        click(screen, R.id.row_three);
        RecyclerView list = screen.filterFragment.getView().findViewById(R.id.rv_list);
        idleUntil(() -> {
            // the rows as the laid-out list binds them
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            return list.getChildCount() == 1 && ReviewSteps.texts(list.getChildAt(0)).contains("Leaking tap");
        });
        list.getChildAt(0).findViewById(R.id.rl_main).performClick();
        Intent chat = awaitNextActivity(screen);
        assertEquals(ChatMainWindowForSupervisors.class.getName(), chat.getComponent().getClassName());
        assertEquals("501", chat.getStringExtra("request_id"));
    }

    @Test
    public void aFoundItemsWindowMovesItToTheStatusPickedOnItsStatusSheet() {
        ReviewSteps.seedCategories(backend.server());
        ReviewSteps.request(backend.server(), "501", "Blue scarf");
        // the request is a found item of the log book
        JsonObject found = new JsonObject();
        found.addProperty("requestId", "501");
        found.addProperty("requestItem", "Blue scarf");
        found.addProperty("lostFoundType", "found");
        found.addProperty("categoryId", "11");
        backend.server().store().add("log_book", found);
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        WFListingActivity screen = Robolectric.buildActivity(WFListingActivity.class,
                new Intent(app, WFListingActivity.class)).setup().get();
        click(screen, R.id.row_three);
        RecyclerView list = screen.filterFragment.getView().findViewById(R.id.rv_list);
        idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            return list.getChildCount() == 1;
        });
        list.getChildAt(0).findViewById(R.id.rl_main).performClick();
        ChatMainWindowForSupervisors window = Robolectric.buildActivity(ChatMainWindowForSupervisors.class,
                awaitNextActivity(screen)).setup().get();

        click(window, R.id.btn_checklist);
        idleUntil(() -> window.getSupportFragmentManager().findFragmentByTag("statusSpinnerFragment") != null);
        ListView options = ((DialogFragment) window.getSupportFragmentManager().findFragmentByTag("statusSpinnerFragment"))
                .getView().findViewById(R.id.selection_list);
        View returned = options.getAdapter().getView(0, null, options);
        assertEquals("Returned", ((TextView) returned.findViewById(R.id.name)).getText().toString());
        returned.performClick();

        assertEquals(app.getString(R.string.updated_sucess), AuthSteps.awaitDialogMessage());
        assertEquals("returned", backend.server().store().find("log_book", "requestId", "501")
                .getAsJsonObject("currentStatus").get("key").getAsString());
    }

    @Test
    public void theClosedAndScheduledTabsListTheirRequests() {
        ReviewSteps.seedCategories(backend.server());
        JsonObject closedOne = ReviewSteps.closedRequest(backend.server(), "601", "Broken lamp", "Lobby");
        closedOne.addProperty("isAssigned", "1");
        closedOne.addProperty("serviceStandardName", "Lamp repair");
        closedOne.addProperty("createdBy", "Bob Stone");
        JsonObject scheduled = new JsonObject();
        scheduled.addProperty("requestId", "5001");
        scheduled.addProperty("internalChatId", "s5001");
        scheduled.addProperty("uniqueKey", "k5001");
        scheduled.addProperty("serviceStandardName", "Pool cleaning");
        scheduled.addProperty("serviceArea", "Pool");
        scheduled.addProperty("categoryId", "11");
        scheduled.addProperty("companyLocationId", "1");
        scheduled.addProperty("dueDate", "2026-12-20 09:00:00");
        scheduled.addProperty("priority", "11");
        scheduled.addProperty("status", "Open");
        scheduled.addProperty("batch", "0");
        backend.server().store().add("scheduledRequests", scheduled);
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        WFListingActivity screen = Robolectric.buildActivity(WFListingActivity.class,
                new Intent(app, WFListingActivity.class)).setup().get();

        // each tab lists its kind of request, and a row opens the request's chat
        click(screen, R.id.row_two);
        RecyclerView closed = screen.filterFragment.getView().findViewById(R.id.rv_list);
        idleUntil(() -> closed.getAdapter() != null && closed.getAdapter().getItemCount() == 1);
        assertTrue(ReviewSteps.rows(closed).contains("Lamp repair Bob Stone"));
        ReviewSteps.tapRow(closed, "Lamp repair");
        Intent chat = awaitNextActivity(screen);
        assertEquals(ChatMainWindowForSupervisors.class.getName(), chat.getComponent().getClassName());
        assertEquals("601", chat.getStringExtra("request_id"));

        click(screen, R.id.row_one);
        RecyclerView planned = screen.filterFragment.getView().findViewById(R.id.rv_list);
        idleUntil(() -> planned.getAdapter() != null && planned.getAdapter().getItemCount() == 1);
        assertTrue(ReviewSteps.rows(planned).contains("Pool cleaning"));
        ReviewSteps.tapRow(planned, "Pool cleaning");
        assertEquals("s5001", awaitNextActivity(screen).getStringExtra("chat_id"));
    }

    @Test
    public void scrollingToTheEndOfTwentyScheduledRequestsListsEachOnce() {
        // 20 scheduled requests, a full page of the list, which the server sends in one answer
        for (int id = 5001; id <= 5020; id++) {
            JsonObject scheduled = new JsonObject();
            scheduled.addProperty("requestId", String.valueOf(id));
            scheduled.addProperty("internalChatId", "s" + id);
            scheduled.addProperty("serviceStandardName", "Pool cleaning " + id);
            scheduled.addProperty("dueDate", "2026-12-20 09:00:00");
            scheduled.addProperty("status", "Open");
            backend.server().store().add("scheduledRequests", scheduled);
        }
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        WFListingActivity screen = Robolectric.buildActivity(WFListingActivity.class,
                new Intent(app, WFListingActivity.class)).setup().get();
        click(screen, R.id.row_one);
        RecyclerView planned = screen.filterFragment.getView().findViewById(R.id.rv_list);
        idleUntil(() -> planned.getAdapter() != null && planned.getAdapter().getItemCount() == 20);

        planned.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        planned.layout(0, 0, 720, 1280);
        planned.scrollToPosition(19);
        planned.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        planned.layout(0, 0, 720, 1280);
        AuthSteps.settle(1500);

        assertEquals(20, planned.getAdapter().getItemCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aClosedRowReusedForAnUpcomingPriorityRequestDropsTheEarlierRowsLabel() {
        ReviewSteps.seedCategories(backend.server());
        JsonObject high = ReviewSteps.closedRequest(backend.server(), "601", "Broken lamp", "Lobby");
        high.addProperty("isAssigned", "1");
        high.addProperty("priorityId", "41");
        high.addProperty("serviceStandardName", "Lamp repair");
        JsonObject upcoming = ReviewSteps.closedRequest(backend.server(), "602", "Dusty shelf", "Lobby");
        upcoming.addProperty("isAssigned", "1");
        upcoming.addProperty("priorityId", "51");
        upcoming.addProperty("serviceStandardName", "Shelf cleaning");
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        WFListingActivity screen = Robolectric.buildActivity(WFListingActivity.class,
                new Intent(app, WFListingActivity.class)).setup().get();

        click(screen, R.id.row_two);
        RecyclerView closed = screen.filterFragment.getView().findViewById(R.id.rv_list);
        idleUntil(() -> closed.getAdapter() != null && closed.getAdapter().getItemCount() == 2);
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter<RecyclerView.ViewHolder>) closed.getAdapter();
        // one row view shows the high-priority request, then is reused for the upcoming one
        RecyclerView.ViewHolder row = rows.createViewHolder(closed, rows.getItemViewType(0));
        rows.bindViewHolder(row, 0);
        int highRow = ReviewSteps.texts(row.itemView).contains("Lamp repair") ? 0 : 1;
        rows.bindViewHolder(row, highRow);
        TextView label = row.itemView.findViewById(R.id.label);
        assertEquals(app.getString(R.string.label_high), label.getText().toString());
        rows.bindViewHolder(row, 1 - highRow);
        assertTrue(ReviewSteps.texts(row.itemView), ReviewSteps.texts(row.itemView).contains("Shelf cleaning"));
        assertEquals("", label.getText().toString());
    }

    @Test
    public void theBottomMenuOpensTheScheduledRequests() {
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        WFListingActivity screen = Robolectric.buildActivity(WFListingActivity.class,
                new Intent(app, WFListingActivity.class)).setup().get();

        click(screen, R.id.inbox);

        Intent next = awaitNextActivity(screen);
        assertEquals(ScheduleRequestListingActivity.class.getName(), next.getComponent().getClassName());
    }
}
