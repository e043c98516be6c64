package com.caltebex.android.modules.request_creation.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.internal_user.activities.HomeSteps;
import com.caltebex.android.modules.review_requests.activities.ListAllButlers;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.chat.mention.DialogHelper2;
import testsupport.Backend;

/**
 * A supervisor (user group 8) creating a request of a category that staff can be assigned to is
 * offered to assign it: the staff member ticked on the staff list is told of the request through
 * the chat service.
 */
@RunWith(RobolectricTestRunner.class)
public class GMMRequestAssignTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        JsonObject user = new JsonObject();
        user.addProperty("userId", "90");
        user.addProperty("username", "carol");
        user.addProperty("password", AuthSteps.PASSWORD);
        user.addProperty("firstName", "Carol");
        user.addProperty("lastName", "Demo");
        user.addProperty("userType", "Supervisor");
        user.addProperty("userGroup", "8");
        user.addProperty("userGroupName", "Supervisor");
        user.addProperty("companyId", "1");
        user.addProperty("isForcedPasswordUpdate", false);
        user.addProperty("status", "ACTIVE");
        backend.server().store().add("users", user);
        // carol's categories, to whose requests staff can be assigned
        RequestCreationSteps.seedServer(backend.server(), "carol");
        // two colleagues of the housekeeping category at location 1
        HomeSteps.worksAt(backend.server(), "2001", "1", "11");
        HomeSteps.worksAt(backend.server(), "2002", "1", "11");
        HomeSteps.logInAndOpenHome("carol");
    }

    @Test
    public void theNewRequestGoesToTheStaffPickedOnTheList() throws JSONException {
        ActivityController<GMMRequestCreate> controller = Robolectric.buildActivity(GMMRequestCreate.class,
                new Intent(app, GMMRequestCreate.class)).setup();
        GMMRequestCreate screen = controller.get();
        click(screen, R.id.rl_assign);
        RequestCreationSteps.pickFromList(controller, CategoryListingActivity.class, R.id.lv_inbox, "Housekeeping");
        click(screen, R.id.rl_servicestd);
        RequestCreationSteps.pickFromList(controller, ListServiceStandardForRequest.class, R.id.favList, "Extra towels");
        click(screen, R.id.rl_project);
        RequestCreationSteps.pickFromList(controller, ListServiceAreaForRequest.class, R.id.favList, "Lobby");
        ((EditText) screen.findViewById(R.id.et_task_desc)).setText("Towels for the lobby restroom");
        click(screen, R.id.tv_create_task);
        awaitDialogMessage();
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();

        idleUntil(() -> AuthSteps.dialogMessage() != null && AuthSteps.dialogMessage().startsWith(app.getString(R.string.job_created)));
        String requestId = backend.server().store().find("serviceRequests", "details", "Towels for the lobby restroom")
                .get("requestId").getAsString();
        DialogHelper2.dialog.findViewById(R.id.assign).performClick();
        RequestCreationSteps.pickFromList(controller, ListAllButlers.class, R.id.favList, "Bob Stone");

        // the request is read again, then handed to the chat service for the staff member
        idleUntil(() -> backend.server().lastCall("GET", "/api/v2/service-requests/" + requestId) != null);
        JSONObject notice = null;
        while (notice == null) {
            Intent[] started = new Intent[1];
            idleUntil(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
            if ("notifyRequestToButler".equals(started[0].getStringExtra("eventname"))) {
                notice = new JSONObject(started[0].getStringExtra("notifyRequestToButler"));
            }
        }
        assertEquals("2002", notice.getString("assigneduserid"));
        assertEquals("Bob", notice.getString("assignedfirstname"));
        assertEquals(requestId, notice.getString("requestid"));
        assertNotNull(notice.optString("message", null));
    }
}
