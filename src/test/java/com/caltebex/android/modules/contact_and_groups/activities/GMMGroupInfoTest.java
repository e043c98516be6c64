package com.caltebex.android.modules.contact_and_groups.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Backend;

/**
 * Group info: a group the server does not know shows the failure message (the members, rename and
 * delete are tested from the group chat's title, in OneToOneChatActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class GMMGroupInfoTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
    }

    private GMMGroupInfo open(String groupId, String name) {
        Intent intent = new Intent(app, GMMGroupInfo.class);
        intent.putExtra("butler_selected_group_id", groupId);
        intent.putExtra("butler_selected_group_name", name);
        return Robolectric.buildActivity(GMMGroupInfo.class, intent).setup().get();
    }

    @Test
    public void unknownGroupShowsTheFailure() {
        open("99", "gone");

        assertEquals(app.getString(R.string.server_error), awaitDialogMessage());
    }
}
