package com.caltebex.android.modules.log_book_new.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chat.mention.DialogHelper2;
import testsupport.Backend;

/**
 * Lost-and-found matching: the suggested pairs of a lost and a found entry are listed, and one is
 * matched after confirming (it leaves the list and the server's suggestions).
 */
@RunWith(RobolectricTestRunner.class)
public class LosMatchingActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        match("m1", "Gold ring", "Ring found in spa");
        match("m2", "Blue scarf", "Scarf at bar");
    }

    private void match(String id, String lost, String found) {
        JsonArray entries = new JsonArray();
        entries.add(entry("Lost", "71", lost));
        entries.add(entry("Found", "72", found));
        JsonObject m = new JsonObject();
        m.addProperty("matchId", id);
        m.add("entries", entries);
        backend.server().store().add("los_matches", m);
    }

    private static JsonObject entry(String type, String number, String title) {
        JsonObject e = new JsonObject();
        e.addProperty("type", type);
        e.addProperty("number", number);
        e.addProperty("title", title);
        e.addProperty("subtitle", "Lobby");
        e.addProperty("detail", "");
        return e;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void aSuggestedPairIsMatchedAfterConfirming() {
        Intent intent = new Intent(app, LosMatchingActivity.class).putExtra("location_id", "1");
        LosMatchingActivity screen = Robolectric.buildActivity(LosMatchingActivity.class, intent).setup().get();
        RecyclerView list = screen.binding.recyclerList;
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        String first = texts(row(list, 0).itemView);
        assertTrue(first, first.contains("Gold ring|") && first.contains("Ring found in spa|")
                && first.contains(app.getString(R.string.lost) + " #71|"));

        row(list, 0).itemView.findViewById(R.id.btn_match_it).performClick();
        assertEquals(app.getString(R.string.want_toMatch_los), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();

        assertEquals(app.getString(R.string.updated_sucess), awaitDialogMessage());
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0).itemView).contains("Blue scarf|"));
        assertEquals("m2", backend.server().store().list("los_matches").get(0).get("matchId").getAsString());
    }
}
