package com.caltebex.android.modules.quotation;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.quotation.activities.SearchQuotationActivity;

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
 * Quotation search: the catalogue items of the request's location are listed, typing narrows them
 * through the server search, and a failed call shows its message.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchQuotationActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
    }

    private Intent searchIntent() {
        return new Intent(app, SearchQuotationActivity.class)
                .putExtra("REQUEST_ID", "9001")
                .putExtra("REQUEST_LOCATION_ID", "1");
    }

    private static String rowName(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_item_name)).getText().toString();
    }

    @Test
    public void typingNarrowsTheQuotationItems() {
        SearchQuotationActivity screen = Robolectric.buildActivity(SearchQuotationActivity.class, searchIntent()).setup().get();
        RecyclerView list = screen.findViewById(R.id.quotation_search_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("Television repair", rowName(list, 0));
        assertEquals("Lamp replacement", rowName(list, 1));

        ((EditText) screen.findViewById(R.id.filter)).setText("lamp");

        idleUntil(() -> {
            BackendServer.Call search = backend.server().lastCall("GET", BackendServer.API_ROOT + "/quotation-items");
            return search != null && "lamp".equals(search.query("search")) && list.getAdapter().getItemCount() == 1;
        });
        assertEquals("Lamp replacement", rowName(list, 0));
    }

    @Test
    public void aFailedSearchShowsItsMessage() {
        backend.server().api("GET", "/quotation-items", call -> BackendServer.Reply.error(500, "unavailable"));

        Robolectric.buildActivity(SearchQuotationActivity.class, searchIntent()).setup();

        assertEquals(app.getString(R.string.server_error), awaitDialogMessage());
    }
}
