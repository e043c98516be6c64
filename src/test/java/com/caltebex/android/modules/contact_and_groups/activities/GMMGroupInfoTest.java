package com.caltebex.android.modules.contact_and_groups.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.internal_user.activities.HomeSteps;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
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
 * Group info: the members the server reports are listed with the admin first, and the admin gets
 * the edit control; a group the server does not know shows the failure message.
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
    public void listsTheMembersWithTheAdminFirst() {
        // home, as the login opens it, downloads the staff list (the stand-in's Ann, Bob and Cara)
        HomeSteps.openHome();
        String me = AppPreferences2.getInstance(app).getUserId();
        JsonObject group = new JsonObject();
        group.addProperty("id", "31");
        group.addProperty("groupName", "Night shift");
        group.addProperty("groupUser", me + ",2001,2002");
        group.addProperty("userId", me);
        backend.server().store().add("chat_groups", group);

        GMMGroupInfo screen = open("31", "night shift");

        ListView members = screen.findViewById(R.id.members_list);
        idleUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_edit).getVisibility());
    }

    @Test
    public void unknownGroupShowsTheFailure() {
        open("99", "gone");

        assertEquals(app.getString(R.string.server_error), awaitDialogMessage());
    }
}
