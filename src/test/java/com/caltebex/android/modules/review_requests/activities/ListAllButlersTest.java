package com.caltebex.android.modules.review_requests.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.internal_user.activities.HomeSteps;
import com.caltebex.android.modules.request_creation.activities.RequestCreationSteps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Backend;

/**
 * Assigning from the company's staff that home downloads: only the users mapped to both the
 * request's category and its location are offered, and the ticked one is handed back with first
 * and last name.
 */
@RunWith(RobolectricTestRunner.class)
public class ListAllButlersTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        HomeSteps.worksAt(backend.server(), "2001", "1", "11");
        HomeSteps.worksAt(backend.server(), "2002", "1", "11");
        // in the category but at another location
        HomeSteps.worksAt(backend.server(), "2003", "2", "11");
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        // home's first download stores the company's staff
        HomeSteps.openHome();
    }

    private ListAllButlers open() {
        Intent intent = new Intent(app, ListAllButlers.class)
                .putExtra("chat_category_id", "11")
                .putExtra("chat_location_id", "1");
        ListAllButlers screen = Robolectric.buildActivity(ListAllButlers.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.favList);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        return screen;
    }

    /** Whether a row of the list shows the text (its name view, as the user sees it). */
    private static boolean shows(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (holds(adapter.getView(i, null, list), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (holds(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void offersTheStaffOfTheCategoryAndLocationAndReturnsThePick() {
        ListAllButlers screen = open();
        ListView list = screen.findViewById(R.id.favList);
        assertTrue(shows(list, "Ann Lee"));
        assertFalse(shows(list, "Cara Mills"));

        RequestCreationSteps.tapRow(list, "Bob Stone");
        click(screen, R.id.rightFrame);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("2002", result.getStringExtra("result"));
        assertEquals("Bob", result.getStringExtra("fname"));
        assertEquals("Stone", result.getStringExtra("lname"));
    }

    @Test
    public void thePickStaysTickedWhenItsRowIsDrawnAgain() {
        ListAllButlers screen = open();
        ListView list = screen.findViewById(R.id.favList);
        RequestCreationSteps.tapRow(list, "Bob Stone");

        // the list draws the row anew, as when it scrolls back into view
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (holds(row, "Bob Stone")) {
                assertEquals(View.VISIBLE, row.findViewById(R.id.selection).getVisibility());
                return;
            }
        }
        assertTrue("no row shows Bob Stone", false);
    }

    @Test
    public void tickingWithNobodyPickedKeepsTheScreenOpen() {
        ListAllButlers screen = open();
        click(screen, R.id.rightFrame);

        assertFalse(screen.isFinishing());
    }
}
