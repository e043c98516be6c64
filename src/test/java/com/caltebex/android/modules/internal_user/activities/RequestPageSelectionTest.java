package com.caltebex.android.modules.internal_user.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitNextActivity;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.workflow.ui.activities.WFListingActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Backend;

/**
 * The request page offers only what the user may open: here the hotel has workflows switched
 * on, and the user is mapped to no housekeeping or other request category.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPageSelectionTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        JsonObject workflow = new JsonObject();
        workflow.addProperty("companyLocationId", "1");
        workflow.addProperty("workflow", "1");
        backend.server().store().add("locationSettings", workflow);
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
    }

    @Test
    public void onlyTheEnabledOptionShowsAndOpensItsList() {
        RequestPageSelection screen = Robolectric.buildActivity(RequestPageSelection.class,
                new Intent(app, RequestPageSelection.class)).setup().get();

        assertEquals(View.GONE, screen.findViewById(R.id.rl_room_cleaning).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_other_requests).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_workflow).getVisibility());

        click(screen, R.id.rl_workflow);
        assertEquals(WFListingActivity.class.getName(), awaitNextActivity(screen).getComponent().getClassName());
    }
}
