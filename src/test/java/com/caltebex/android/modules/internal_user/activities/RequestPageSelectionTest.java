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

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Backend;

/**
 * The choice of request lists: a hotel of the login that runs workflows adds the workflow list, and
 * only what the user may open shows (the user is mapped to no housekeeping or other category).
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
    }

    @Test
    public void aHotelWithWorkflowsOffersOnlyTheWorkflowList() {
        backend.server().store().find("locations", "companyLocationId", "1").addProperty("workflow", "1");
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        RequestPageSelection screen = Robolectric.buildActivity(RequestPageSelection.class,
                new Intent(app, RequestPageSelection.class).putExtra("butler_or_customer", true)).setup().get();

        assertEquals(View.GONE, screen.findViewById(R.id.rl_room_cleaning).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_other_requests).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_workflow).getVisibility());
        click(screen, R.id.rl_workflow);
        assertEquals(WFListingActivity.class.getName(), awaitNextActivity(screen).getComponent().getClassName());
    }
}
