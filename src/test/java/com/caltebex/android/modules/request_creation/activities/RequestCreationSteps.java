package com.caltebex.android.modules.request_creation.activities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.provider.DbUris;
import backend.BackendServer;

import com.caltebex.android.modules.authentication.AuthSteps;
import com.google.gson.JsonObject;

/**
 * Shared steps of the request-creation tests: the local store a logged-in user of location 1
 * ("Grand Hotel", with its request types "Guest" L1 and "Internal" L2 from the login) has after
 * the first download, and picking a row on the app's list screens.
 */
public final class RequestCreationSteps {

    private RequestCreationSteps() {
    }

    /**
     * The user's two categories of location 1 and request type "Guest" (label L1), 11 taking tags,
     * as the stand-in maps them to the user (before login).
     */
    public static void seedCategories(BackendServer server, String user) {
        JsonObject housekeeping = AuthSteps.category("11", "Housekeeping", "HSK", "1", "normal");
        housekeeping.addProperty("categoryLabelId", "L1");
        housekeeping.addProperty("tagFlag", "1");
        JsonObject maintenance = AuthSteps.category("12", "Maintenance", "MNT", "1", "normal");
        maintenance.addProperty("categoryLabelId", "L1");
        AuthSteps.mapCategories(server, user, housekeeping, maintenance);
    }

    /**
     * For location 1: two service standards of category 11 and two service areas.
     */
    public static void seedStore(Context context) {
        insert(context, DbUris.SERVICE_STANDARDS, "id", "41", "desc", "Extra towels", "category", "11", "unit", "min", "srvice_std_value", "30", "dummy_one", "30", "dummy_two", "0", "dummy_three", "TWL");
        insert(context, DbUris.SERVICE_STANDARDS, "id", "43", "desc", "Fresh linen", "category", "11", "unit", "min", "srvice_std_value", "45", "dummy_one", "45", "dummy_two", "0", "dummy_three", "LIN");
        insert(context, DbUris.SERVICE_AREA_URI, "location_id", "1", "area_id", "31", "area_name", "Lobby", "parent", "0", "company_id", "1", "dummy_one", "0");
        insert(context, DbUris.SERVICE_AREA_URI, "location_id", "1", "area_id", "32", "area_name", "Room 101", "parent", "0", "company_id", "1", "dummy_one", "1");
    }

    /** One row of the local store: column, value, column, value ... */
    public static void insert(Context context, android.net.Uri uri, String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        context.getContentResolver().insert(uri, values);
    }

    /**
     * Opens the list screen the given screen started, taps the row showing the text, confirms with
     * the tick, and hands the picked value back to the screen as its result.
     */
    public static <T extends Activity> T pickFromList(ActivityController<? extends Activity> screenController, Class<T> listScreen, int listId, String text) {
        Activity screen = screenController.get();
        Intent started = shadowOf(screen).getNextStartedActivity();
        if (started == null || !started.getComponent().getClassName().equals(listScreen.getName())) {
            fail("expected " + listScreen.getSimpleName() + " to open, got " + started);
        }
        // the screen goes to the background while the list screen is in front
        screenController.pause().stop();
        T list = Robolectric.buildActivity(listScreen, started).setup().get();
        ListView rows = list.findViewById(listId);
        // the rows are read from the store in the background
        AuthSteps.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        tapRow(rows, text);
        list.findViewById(com.caltebex.android.R.id.rightFrame).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(screen).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        screenController.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** Taps the row of the list that shows the text (the row's name view, as a user would). */
    public static void tapRow(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            fail("the list shows nothing");
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView match = find(row, text);
            if (match != null) {
                match.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no row shows " + text);
    }

    /** The text view under the view that shows the text, or null. */
    public static TextView findText(View view, String text) {
        return find(view, text);
    }

    /**
     * The same categories, standards and areas of location 1 as the company's server holds them
     * (the home screen downloads them at first login).
     */
    public static void addServiceRows(BackendServer server) {
        row(server, "serviceCategories", "categoryId", "11", "categoryName", "Housekeeping", "categoryDescription", "HSK",
                "locationId", "1", "categoryLabelId", "L1", "tagFlag", "1");
        row(server, "serviceCategories", "categoryId", "12", "categoryName", "Maintenance", "categoryDescription", "MNT",
                "locationId", "1", "categoryLabelId", "L1");
        row(server, "serviceStandards", "serviceStandardId", "41", "standardDescription", "Extra towels", "categoryId", "11",
                "standardTime", "30", "serviceStandardUnit", "min", "standardCode", "TWL", "isQty", "0");
        row(server, "serviceStandards", "serviceStandardId", "43", "standardDescription", "Fresh linen", "categoryId", "11",
                "standardTime", "45", "serviceStandardUnit", "min", "standardCode", "LIN", "isQty", "0");
        row(server, "serviceAreas", "serviceAreaId", "31", "serviceAreaName", "Lobby", "locationId", "1", "parent", "0", "isRoom", "0");
        row(server, "serviceAreas", "serviceAreaId", "32", "serviceAreaName", "Room 101", "locationId", "1", "parent", "0", "isRoom", "1");
    }

    /** One row of the stand-in's store: field, value, field, value ... */
    public static JsonObject row(BackendServer server, String collection, String... pairs) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            row.addProperty(pairs[i], pairs[i + 1]);
        }
        return server.store().add(collection, row);
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().replace("\u200E", "").replace("\u200e", "").trim())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
