package com.caltebex.android.modules.request_creation.activities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

import com.caltebex.android.modules.authentication.AuthSteps;
import com.google.gson.JsonObject;

/**
 * Shared steps of the request-creation tests: the rows the server holds for a user of location 1
 * ("Grand Hotel", with its request types "Guest" L1 and "Internal" L2 from the login), which
 * home's first download stores, and picking a row on the app's list screens.
 */
public final class RequestCreationSteps {

    private RequestCreationSteps() {
    }

    /**
     * The company's rows of location 1 as its server holds them (before login): the user's two
     * categories of request type "Guest" (label L1), 11 "Housekeeping" taking tags and 12
     * "Maintenance"; two service standards of category 11 ("Extra towels", "Fresh linen") and two
     * service areas ("Lobby", "Room 101"). Home's first download stores them in the app.
     */
    public static void seedServer(BackendServer server, String user) {
        JsonObject housekeeping = AuthSteps.category("11", "Housekeeping", "HSK", "1", "normal");
        housekeeping.addProperty("categoryLabelId", "L1");
        housekeeping.addProperty("tagFlag", "1");
        JsonObject maintenance = AuthSteps.category("12", "Maintenance", "MNT", "1", "normal");
        maintenance.addProperty("categoryLabelId", "L1");
        AuthSteps.mapCategories(server, user, housekeeping, maintenance);
        row(server, "serviceStandards", "serviceStandardId", "41", "standardDescription", "Extra towels", "categoryId", "11",
                "standardTime", "30", "serviceStandardUnit", "min", "standardCode", "TWL", "isQty", "0");
        row(server, "serviceStandards", "serviceStandardId", "43", "standardDescription", "Fresh linen", "categoryId", "11",
                "standardTime", "45", "serviceStandardUnit", "min", "standardCode", "LIN", "isQty", "0");
        row(server, "serviceAreas", "serviceAreaId", "31", "serviceAreaName", "Lobby", "locationId", "1", "parent", "0", "isRoom", "0");
        row(server, "serviceAreas", "serviceAreaId", "32", "serviceAreaName", "Room 101", "locationId", "1", "parent", "0", "isRoom", "1");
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
        // a room's area waits for its guest lookup before it is handed back
        AuthSteps.idleUntil(list::isFinishing);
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

    /**
     * A finger on the view: for the ticks of the screens that answer the touch themselves (their
     * frame has no click listener).
     */
    public static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text view under the view that shows the text, or null. */
    public static TextView findText(View view, String text) {
        return find(view, text);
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

    /** The first view of the type in the view's tree (a picker inside its dialog). */
    public static View find(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
