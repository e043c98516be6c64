package com.caltebex.android.modules.workflow.ui.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitNextActivity;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.schedule_request.activities.ScheduleRequestListingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Backend;

/**
 * The workflow requests list, as the requests page opens it: its bottom menu leads on to the
 * other screens.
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
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
    }

    @Test
    public void theBottomMenuOpensTheScheduledRequests() {
        WFListingActivity screen = Robolectric.buildActivity(WFListingActivity.class,
                new Intent(app, WFListingActivity.class)).setup().get();

        click(screen, R.id.inbox);

        Intent next = awaitNextActivity(screen);
        assertEquals(ScheduleRequestListingActivity.class.getName(), next.getComponent().getClassName());
    }
}
