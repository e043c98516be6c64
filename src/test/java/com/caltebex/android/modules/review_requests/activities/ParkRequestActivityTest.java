package com.caltebex.android.modules.review_requests.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.date.DatePickerDialog;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import app.chat.mention.DialogHelper2;
import app.util.ConfigurationQueries;
import backend.BackendServer;
import testsupport.Backend;

/**
 * Parking a request: without a due date the screen says so and nothing is sent; a hotel that asks
 * for a park reason lists its reasons and sends the picked one. (A request parked
 * from its chat window: ChatMainWindowForSupervisorsTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class ParkRequestActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        request("501", "Leaking tap");
        request("502", "Broken lamp");
    }

    private void request(String id, String subject) {
        JsonObject request = new JsonObject();
        request.addProperty("requestId", id);
        request.addProperty("chatId", "chat-" + id);
        request.addProperty("subject", subject);
        request.addProperty("status", "Open");
        backend.server().store().add("serviceRequests", request);
    }

    private ParkRequestActivity open(String requestId) {
        Intent intent = new Intent(app, ParkRequestActivity.class)
                .putExtra("requestId", requestId)
                .putExtra("priority", "11")
                .putExtra("mCategoryId", "11")
                .putExtra("mCompanyLocationId", "1")
                .putExtra("categoryName", "Maintenance")
                .putExtra("serviceAreaName", "Room 101")
                .putExtra("serviceStdName", "Fix leak")
                .putExtra("description", "");
        return Robolectric.buildActivity(ParkRequestActivity.class, intent).setup().get();
    }

    /** Picks tomorrow at 10:30 through the due date and due time pickers the screen opens. */
    static void pickDueTomorrow(ParkRequestActivity screen) {
        click(screen, R.id.iv_rem_date);
        DatePickerDialog datePicker = (DatePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("DueDatePicker");
        assertNotNull(datePicker);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        screen.onDateSet(datePicker, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        shadowOf(Looper.getMainLooper()).idle();
        screen.onTimeSet(null, 10, 30, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutADueDateItAsksForOne() {
        ParkRequestActivity screen = open("501");
        type(screen, R.id.et_task_desc, "Waiting for a spare part");
        click(screen, R.id.tv_create_task);

        assertEquals(app.getString(R.string.due_date_required), awaitDialogMessage());
        assertEquals(null, backend.server().lastCall("PUT", BackendServer.API_ROOT + "/service-requests/501/park"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aHotelThatAsksForAParkReasonListsItsReasonsAndSendsThePickedOne() {
        // hotel 1 has its staff pick the park reason from its list, for every category
        JsonObject configuration = new JsonObject();
        configuration.addProperty("configurationId", ConfigurationQueries.PARK_JUSTIFICATION);
        configuration.addProperty("configurationTitle", "Park justification");
        configuration.addProperty("categoryCheck", 0);
        backend.server().store().find("locations", "companyLocationId", "1").getAsJsonArray("configurations").add(configuration);
        for (String[] reason : new String[][]{{"71", "Guest asked to wait"}, {"72", "Spare part on order"}}) {
            JsonObject justification = new JsonObject();
            justification.addProperty("id", reason[0]);
            justification.addProperty("justification", reason[1]);
            backend.server().store().add("parkJustifications", justification);
        }
        // the login downloads the hotel's configuration
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        ParkRequestActivity screen = open("501");
        RecyclerView reasons = screen.findViewById(R.id.lv_park_reasons);
        AuthSteps.idleUntil(() -> reasons.getAdapter() != null && reasons.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, screen.findViewById(R.id.et_task_desc).getVisibility());
        pickDueTomorrow(screen);

        // none picked yet
        click(screen, R.id.tv_create_task);
        assertEquals(app.getString(R.string.remarks_required), awaitDialogMessage());
        DialogHelper2.dialog.dismiss();

        ReviewSteps.row(reasons, "Spare part on order").findViewById(R.id.content_frame).performClick();
        click(screen, R.id.tv_create_task);
        AuthSteps.idleUntil(() -> DialogHelper2.dialog != null && DialogHelper2.dialog.isShowing());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        assertEquals(app.getString(R.string.request_parked_sucess), awaitDialogMessage());
        BackendServer.Call park = backend.server().lastCall("PUT", BackendServer.API_ROOT + "/service-requests/501/park");
        assertEquals(72, park.json().get("parkJustificationId").getAsInt());
        assertEquals("Spare part on order", park.json().get("parkReason").getAsString());
    }

    @Test
    public void aHotelThatSetsOnlyItsScheduledCategoriesStillAsksForRemarks() {
        JsonObject configuration = new JsonObject();
        configuration.addProperty("configurationId", ConfigurationQueries.CATEGORY_SCHEDULED);
        configuration.addProperty("configurationTitle", "Scheduled categories");
        configuration.addProperty("categoryCheck", 0);
        backend.server().store().find("locations", "companyLocationId", "1").getAsJsonArray("configurations").add(configuration);
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        ParkRequestActivity screen = open("501");

        assertEquals(View.VISIBLE, screen.findViewById(R.id.et_task_desc).getVisibility());
    }
}
