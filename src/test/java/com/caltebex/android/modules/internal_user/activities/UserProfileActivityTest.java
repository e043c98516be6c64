package com.caltebex.android.modules.internal_user.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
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
 * Another user's profile, as a chat or group member list opens it: the name passed in shows at
 * once, and the name, locations and categories fetched from the server fill the lists.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
    }

    private UserProfileActivity open(String userId, String fullName) {
        Intent intent = new Intent(app, UserProfileActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("full_name", fullName);
        return Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
    }

    private String text(UserProfileActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUsersLocationsAndCategories() {
        JsonObject bob = backend.server().store().find("users", "username", "bob");
        assertNotNull(bob);
        String bobId = bob.get("userId").getAsString();
        AuthSteps.mapCategories(backend.server(), "bob", AuthSteps.category("11", "Housekeeping", "HSK", "1", "HK"),
                AuthSteps.category("12", "Maintenance", "MNT", "1", "normal"));

        UserProfileActivity screen = open(bobId, "Bob Demo");
        assertEquals("Bob Demo", text(screen, R.id.tv_name));

        idleUntil(() -> !text(screen, R.id.tv_location_list).isEmpty());
        assertEquals("Bob Demo", text(screen, R.id.tv_name_list));
        assertEquals("Grand Hotel\nHarbour Inn", text(screen, R.id.tv_location_list));
        assertEquals("Housekeeping\nMaintenance", text(screen, R.id.tv_category_list));
        assertEquals(bobId, backend.server().lastCall("GET", "/api/v2/users/me").query("userid"));
    }

    @Test
    public void unknownUserLeavesTheListsEmpty() {
        UserProfileActivity screen = open("999999", "Nobody");

        idleUntil(() -> backend.server().lastCall("GET", "/api/v2/users/me") != null);
        AuthSteps.settle(300);
        assertEquals("Nobody", text(screen, R.id.tv_name));
        assertEquals("", text(screen, R.id.tv_location_list));
        assertEquals("", text(screen, R.id.tv_name_list));
    }
}
