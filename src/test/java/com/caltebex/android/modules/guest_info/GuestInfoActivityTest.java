package com.caltebex.android.modules.guest_info;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.guest_info.activities.GuestDetailsActivity;
import com.caltebex.android.modules.guest_info.activities.GuestInfoActivity;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.GuestListItem;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import testsupport.Backend;

/**
 * Guest info: the in-house guest list of the logged-in user's location, a failed list call, and
 * the remarks of one guest saved from the details screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestInfoActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
    }

    private static String rowTitle(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_req_title)).getText().toString();
    }

    @Test
    public void theInHouseGuestsAreListed() {
        GuestInfoActivity screen = Robolectric.buildActivity(GuestInfoActivity.class).setup().get();

        idleUntil(() -> {
            ListView list = screen.findViewById(R.id.listView);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() >= 2;
        });
        ListView list = screen.findViewById(R.id.listView);
        assertEquals("Anna Berg", rowTitle(list, 0));
        assertEquals("Carl Dahl", rowTitle(list, 1));
    }

    @Test
    public void aFailedGuestListShowsItsMessage() {
        backend.server().api("GET", "/company-locations/guest", call -> BackendServer.Reply.error(500, "unavailable"));

        Robolectric.buildActivity(GuestInfoActivity.class).setup();

        assertEquals(app.getString(R.string.failed_fetch_guest_list), awaitDialogMessage());
    }

    @Test
    public void remarksTypedOnTheDetailsScreenAreSaved() {
        GuestListItem guest = new GuestListItem();
        guest.setGuestMasterId("g1");
        guest.setUserId("P100");
        guest.setPmsProfileId("P100");
        guest.setFirstName("Anna");
        guest.setLastName("Berg");
        guest.setRoomNo("101");
        Bundle extras = new Bundle();
        extras.putString("GUEST_TYPE", "Normal");
        extras.putSerializable("GUEST_DETAILS", guest);
        extras.putString("SELECTED_LOCATION", "1");
        Intent intent = new Intent(app, GuestDetailsActivity.class).putExtras(extras);
        GuestDetailsActivity screen = Robolectric.buildActivity(GuestDetailsActivity.class, intent).setup().get();

        ((EditText) screen.findViewById(R.id.et_guest_preferences)).setText("Late check-out, extra pillows");
        AuthSteps.click(screen, R.id.add_pref_save);

        assertEquals(app.getString(R.string.preference_submit_success), awaitDialogMessage());
        JsonObject stored = backend.server().store().find("guests", "guestMasterId", "g1");
        assertEquals("Late check-out, extra pillows", stored.get("remarks").getAsString());
        assertEquals("Late check-out, extra pillows", ((TextView) screen.findViewById(R.id.tv_remarks)).getText().toString());
    }
}
