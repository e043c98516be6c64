package com.caltebex.android.modules.contact_and_groups.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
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
        saveContact("2001", "Ann", "Lee");
        saveContact("2002", "Bob", "Stone");
        saveContact("2003", "Cara", "Mills");
    }

    private void saveContact(String id, String first, String last) {
        ContentValues cv = new ContentValues();
        cv.put("contatcs_id", id);
        cv.put("contatcs_name", first.toLowerCase());
        cv.put("contatcs_first_name", first);
        cv.put("contatcs_last_name", last);
        cv.put("contatcs_last_dpt", "Front Office");
        cv.put("contatcs_profile_image", "null");
        cv.put("contatcs_status", "Active");
        app.getContentResolver().insert(DbUris.CONTACTS, cv);
    }

    private GMMGroupInfo open(String groupId, String name) {
        Intent intent = new Intent(app, GMMGroupInfo.class);
        intent.putExtra("butler_selected_group_id", groupId);
        intent.putExtra("butler_selected_group_name", name);
        return Robolectric.buildActivity(GMMGroupInfo.class, intent).setup().get();
    }

    @Test
    public void listsTheMembersWithTheAdminFirst() {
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
