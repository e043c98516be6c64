package com.caltebex.android.modules.internal_user.activities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.caltebex.android.modules.authentication.AuthSteps;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import backend.BackendServer;

/**
 * The home screen as the login opens it, for the tests of the screens that read what its
 * first-login downloads store (the company's staff, categories, service areas and standards), and
 * the staff as the stand-in holds them.
 */
public final class HomeSteps {

    private HomeSteps() {
    }

    /**
     * Opens home after the login (on a release build that may notify, so no warning is shown) and
     * waits until its four first-login downloads are stored.
     */
    public static HomePageActivity openHome() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setTags("release-keys");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(app, HomePageActivity.class)).setup().get();
        AuthSteps.idleUntil(() -> home.pendingLoads != null && home.pendingLoads.size() == 4);
        return home;
    }

    /** Logs in as the user and opens home, until its first-login downloads are stored. */
    public static HomePageActivity logInAndOpenHome(String user) {
        AuthSteps.logIn(user, AuthSteps.PASSWORD);
        return openHome();
    }

    /** Taps home's guest chat tab (it shows for a user whose login enables guest chat). */
    public static void openGuestChatTab(HomePageActivity home) {
        home.binding.rowTwo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Puts a colleague of the company's staff list (the stand-in's contacts: 2001 Ann Lee, 2002 Bob
     * Stone, 2003 Cara Mills) at the location, in the categories, as the contacts download gives it.
     */
    public static void worksAt(BackendServer server, String userId, String locationId, String... categoryIds) {
        JsonObject contact = server.store().find("contacts", "userId", userId);
        JsonArray locations = new JsonArray();
        JsonObject location = new JsonObject();
        location.addProperty("LocationId", locationId);
        locations.add(location);
        contact.add("Locations", locations);
        JsonArray categories = new JsonArray();
        for (String categoryId : categoryIds) {
            JsonObject category = new JsonObject();
            category.addProperty("CategoryId", categoryId);
            categories.add(category);
        }
        contact.add("Categories", categories);
    }
}
