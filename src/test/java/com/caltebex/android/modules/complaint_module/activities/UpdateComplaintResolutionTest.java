package com.caltebex.android.modules.complaint_module.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.request_creation.activities.RequestCreationSteps;
import com.caltebex.android.modules.review_requests.activities.ChatMainWindowForSupervisors;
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

import app.provider.DbUris;
import testsupport.Backend;

/**
 * A complaint's resolution updated from its screen (opened as the request's actions open it): the
 * request's details show the resolution so far, the typed resolution is saved on the request, and
 * the chat message the update adds is kept. A closed complaint's, from its window on the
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
