package com.caltebex.android.modules.housekeeping.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
 * Discrepant rooms, opened from the supervisor's housekeeping dashboard at a hotel that keeps the
 * discrepancy form: the discrepancy requests of the backend, with their state, and the search by
 * room number.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscrepancyListingTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        backend.server().store().find("locations", "companyLocationId", "1").addProperty("discrepancyForm", "1");
        AuthSteps.logIn("bob", AuthSteps.PASSWORD);
    }

    /** The dashboard's "Discrepant rooms" row, tapped. */
    private DiscrepancyListingActivity openFromTheDashboard() {
        HKDashBoard dashboard = Robolectric.buildActivity(HKDashBoard.class, new Intent(app, HKDashBoard.class)).setup().get();
        RecyclerView menu = laidOut(dashboard.findViewById(R.id.rv_menu_list));
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if (app.getString(R.string.discrepant_rooms).equals(((TextView) row.findViewById(R.id.tv_menu_title)).getText().toString())) {
                row.performClick();
            }
        }
        Intent next = AuthSteps.awaitNextActivity(dashboard);
        assertEquals(DiscrepancyListingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DiscrepancyListingActivity.class, next).setup().get();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) laidOut(list).getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheDiscrepanciesAndFindsARoom() {
        DiscrepancyListingActivity screen = openFromTheDashboard();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        assertEquals("101", text(list, 0, R.id.tv_req_title));
        assertEquals(app.getString(R.string.open), text(list, 0, R.id.tv_label));
        assertEquals(app.getString(R.string.resolved), text(list, 1, R.id.tv_label));

        ((EditText) screen.findViewById(R.id.filter)).setText("102");
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Minibar count differs", text(list, 0, R.id.tv_req_desc));
    }
}
