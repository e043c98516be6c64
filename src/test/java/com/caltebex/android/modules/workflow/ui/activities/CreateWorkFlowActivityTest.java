package com.caltebex.android.modules.workflow.ui.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Backend;

/**
 * Workflow creation: the workflow's form comes from the backend, one view per field; the filled
 * form is sent as the workflow's answers. A required field left empty shows the message and
 * nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateWorkFlowActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        JsonObject workflow = new JsonObject();
        workflow.addProperty("workflowId", "w1");
        workflow.addProperty("name", "Lost key");
        workflow.addProperty("locationId", "1");
        workflow.add("layout", JsonParser.parseString("["
                + "{\"wffId\":\"f1\",\"name\":\"Key number\",\"type\":{\"name\":\"input\"},"
                + "\"validations\":{\"validations\":{\"required\":true}}},"
                + "{\"wffId\":\"f2\",\"name\":\"Notes\",\"type\":{\"name\":\"textarea\"},"
                + "\"validations\":{\"validations\":{\"required\":false}}}]"));
        backend.server().store().add("workflowLayouts", workflow);
    }

    private CreateWorkFlowActivity open() {
        Intent intent = new Intent(app, CreateWorkFlowActivity.class);
        intent.putExtra("workflow_id", "w1");
        intent.putExtra("workflow_name", "Lost key");
        CreateWorkFlowActivity screen = Robolectric.buildActivity(CreateWorkFlowActivity.class, intent).setup().get();
        LinearLayout form = screen.findViewById(R.id.ll_container);
        idleUntil(() -> form.getChildCount() == 2);
        return screen;
    }

    @Test
    public void sendsTheFilledForm() {
        CreateWorkFlowActivity screen = open();
        LinearLayout form = screen.findViewById(R.id.ll_container);
        assertEquals("Key number *", ((TextView) form.getChildAt(0).findViewById(R.id.tv_label)).getText().toString());
        ((EditText) form.getChildAt(0).findViewById(R.id.et_input)).setText("Key 214");
        ((EditText) form.getChildAt(1).findViewById(R.id.et_input)).setText("Left at the desk");
        click(screen, R.id.save);

        idleUntil(() -> backend.server().lastCall("POST", "/api/v2/manage-workflow") != null);
        assertEquals(app.getString(R.string.workflow_created), awaitDialogMessage());
        JsonObject sent = backend.server().store().list("workflowSubmissions").get(0);
        assertEquals("w1", sent.get("workflowId").getAsString());
        JsonArray answers = sent.getAsJsonArray("data");
        String key = null;
        for (JsonElement answer : answers) {
            if ("f1".equals(answer.getAsJsonObject().get("wffId").getAsString())) {
                key = answer.getAsJsonObject().get("value").getAsString();
            }
        }
        assertEquals("Key 214", key);
    }

    @Test
    public void aRequiredFieldLeftEmptyShowsTheMessage() {
        CreateWorkFlowActivity screen = open();
        click(screen, R.id.save);

        assertEquals(app.getString(R.string.required_fields_error), awaitDialogMessage());
        AuthSteps.settle(300);
        assertNull(backend.server().lastCall("POST", "/api/v2/manage-workflow"));
    }
}
