package com.caltebex.android.modules.complaint_module.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.request_creation.activities.RequestCreationSteps;
import com.caltebex.android.modules.review_requests.activities.ChatMainWindowForSupervisors;
import com.caltebex.android.modules.review_requests.activities.OpenRequestActivityForSupervisor;
import com.caltebex.android.modules.review_requests.activities.ReviewSteps;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.provider.DbUris;
import backend.BackendServer;
import testsupport.Backend;

/**
 * A complaint's resolution updated from its screen (opened as the request's actions open it): the
 * request's details show the resolution so far, the typed resolution is saved on the request, and
 * the chat message the update adds is kept. At a hotel that prices its recoveries, those picked
 * before are shown and sent with the ones added. A closed complaint's, from its window on the
 * supervisor's closed tab, is saved on the closed request.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateComplaintResolutionTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        // a complaint as the server lists it (category and area by name), with its first resolution
        RequestCreationSteps.row(backend.server(), "serviceRequests", "requestId", "501", "chatId", "chat-501",
                "internalChatId", "chat-501", "subject", "Noisy room", "details", "Noisy room", "status", "Open",
                "requestType", "COM", "priorityId", "11", "locationId", "1", "categoryId", "12", "category", "Housekeeping",
                "serviceAreaId", "32", "serviceArea", "Room 101", "resolutionDetails", "Offered earplugs");
    }

    private int chatMessages() {
        try (Cursor c = app.getContentResolver().query(DbUris.CHAT_MESSAGES, null, "chat_id=?", new String[]{"chat-501"}, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    @Test
    public void theResolutionIsSavedAndItsChatMessageKept() {
        Intent intent = new Intent(app, UpdateComplaintResolution.class)
                .putExtra("location_id", "1")
                .putExtra("request_id", "501")
                .putExtra("closed_request_id", "")
                .putExtra("request_status", 1);
        UpdateComplaintResolution screen = Robolectric.buildActivity(UpdateComplaintResolution.class, intent).setup().get();
        // the details show the resolution so far
        TextView history = screen.findViewById(R.id.tv_resolution_history);
        idleUntil(() -> "Offered earplugs".equals(history.getText().toString()));

        ((EditText) screen.findViewById(R.id.et_resolution)).setText("Moved the guest to a quiet room");
        click(screen, R.id.save);

        assertEquals(app.getString(R.string.requst_updated), awaitDialogMessage());
        assertEquals("Moved the guest to a quiet room",
                backend.server().store().find("serviceRequests", "requestId", "501").get("resolutionDetails").getAsString());
        idleUntil(() -> chatMessages() == 1);
    }

    @Test
    public void aHotelsPricedRecoveriesAreRepickedOnTheUpdateAndSentAsTheirIds() {
        backend.server().store().find("locations", "companyLocationId", "1").addProperty("preConfigureRecoveryCost", "1");
        for (String[] r : new String[][]{{"r1", "Room upgrade", "40"}, {"r2", "Free dinner", "25.5"}}) {
            RequestCreationSteps.row(backend.server(), "recoveries", "id", r[0], "title", r[1], "cost", r[2]);
        }
        JsonObject complaint = backend.server().store().find("serviceRequests", "requestId", "501");
        complaint.add("serviceRecoveryMultiple", new JsonArray());
        complaint.getAsJsonArray("serviceRecoveryMultiple").add("r1");
        complaint.addProperty("costRecovery", "40");
        AuthSteps.freshStart();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        // the hotel's list answers after the complaint's details, as on a slow line
        backend.server().api("GET", "/recoveries", call -> {
            for (int i = 0; i < 250 && backend.server().lastCall("GET", BackendServer.API_ROOT + "/service-requests/501") == null; i++) {
                Thread.sleep(20);
            }
            Thread.sleep(300);
            return BackendServer.Reply.success(backend.server().store().array("recoveries"));
        });
        Intent intent = new Intent(app, UpdateComplaintResolution.class)
                .putExtra("location_id", "1")
                .putExtra("request_id", "501")
                .putExtra("request_status", 1);
        UpdateComplaintResolution screen = Robolectric.buildActivity(UpdateComplaintResolution.class, intent).setup().get();
        TextView picked = screen.findViewById(R.id.tv_service_recovery);
        idleUntil(() -> ("1 " + app.getString(R.string.selected_only)).contentEquals(picked.getText()));

        // the dinner is picked besides the upgrade on the hotel's list
        click(screen, R.id.tv_service_recovery);
        Intent toRecoveries = shadowOf(screen).getNextStartedActivityForResult().intent;
        RecoveryListingActivity recoveries = Robolectric.buildActivity(RecoveryListingActivity.class, toRecoveries).setup().get();
        ListView list = recoveries.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (RequestCreationSteps.findText(row, "Free dinner") != null) {
                row.findViewById(R.id.linearLayout1).performClick();
            }
        }
        recoveries.findViewById(R.id.rightFrame).performClick();
        shadowOf(screen).receiveResult(toRecoveries, shadowOf(recoveries).getResultCode(), shadowOf(recoveries).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 " + app.getString(R.string.selected_only), picked.getText().toString());
        assertEquals("65.5", ((EditText) screen.findViewById(R.id.et_cost)).getText().toString());

        click(screen, R.id.save);
        assertEquals(app.getString(R.string.requst_updated), awaitDialogMessage());
        assertEquals("[\"r1\",\"r2\"]", complaint.get("serviceRecoveryMultiple").toString());
        assertEquals("65.5", complaint.get("costRecovery").getAsString());
    }

    @Test
    public void aClosedComplaintsResolutionIsUpdatedFromItsWindowOnTheClosedTab() {
        JsonObject closed = ReviewSteps.closedRequest(backend.server(), "401", "Noisy room", "Room 102");
        closed.addProperty("type", "COM");
        closed.addProperty("resolutionDetails", "Offered earplugs");
        OpenRequestActivityForSupervisor open = Robolectric.buildActivity(OpenRequestActivityForSupervisor.class,
                new Intent(app, OpenRequestActivityForSupervisor.class)).setup().visible().get();
        click(open, R.id.rl_close_tab);
        RecyclerView list = open.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        ReviewSteps.tapRow(list, "Room 102");
        ChatMainWindowForSupervisors window = Robolectric.buildActivity(ChatMainWindowForSupervisors.class,
                AuthSteps.awaitNextActivity(open)).setup().visible().get();

        ReviewSteps.editMenu(window, R.id.menu_update_complaint);
        Intent toResolution = AuthSteps.awaitNextActivity(window);
        assertEquals(UpdateComplaintResolution.class.getName(), toResolution.getComponent().getClassName());
        UpdateComplaintResolution screen = Robolectric.buildActivity(UpdateComplaintResolution.class, toResolution).setup().get();
        ((EditText) screen.findViewById(R.id.et_resolution)).setText("Refunded one night");
        click(screen, R.id.save);

        assertEquals(app.getString(R.string.requst_updated), awaitDialogMessage());
        assertEquals("Refunded one night", closed.get("resolutionDetails").getAsString());
    }
}
