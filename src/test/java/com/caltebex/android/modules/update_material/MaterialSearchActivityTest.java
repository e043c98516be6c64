package com.caltebex.android.modules.update_material;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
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

import backend.BackendServer;
import testsupport.Backend;

/**
 * Update material of a request: the materials already used are listed, a searched stock product is
 * added and the list is sent with the request; a failed search shows its message.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialSearchActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        JsonObject request = new JsonObject();
        request.addProperty("requestId", "9001");
        backend.server().store().add("serviceRequests", request);
        JsonObject used = new JsonObject();
        used.addProperty("requestId", "9001");
        used.addProperty("productId", "p1");
        used.addProperty("productDescription", "Light bulb");
        used.addProperty("quantity", 2);
        used.addProperty("inStock", 8);
        used.addProperty("stockOutId", "so1");
        backend.server().store().add("request_materials", used);
        product("p2", "SOAP-1", "Hand soap", 10);
        product("p3", "SOAP-2", "Soap dispenser", 0);
    }

    private void product(String id, String code, String description, int inStock) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("code", code);
        p.addProperty("description", description);
        p.addProperty("inStock", inStock);
        backend.server().store().add("inventory", p);
    }

    private MaterialSearchActivity open() {
        Intent intent = new Intent(app, MaterialSearchActivity.class)
                .putExtra("REQUEST_ID", "9001").putExtra("LOCATION_ID", "1").putExtra("CHAT_ID", "c9001");
        return Robolectric.buildActivity(MaterialSearchActivity.class, intent).setup().get();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).itemView.findViewById(R.id.tv_item_name)).getText().toString();
    }

    @Test
    public void aSearchedProductIsAddedAndSentWithTheRequest() {
        MaterialSearchActivity screen = open();
        RecyclerView used = screen.findViewById(R.id.quotation_list);
        idleUntil(() -> used.getAdapter().getItemCount() == 1);
        assertEquals("Light bulb", name(used, 0));

        AuthSteps.type(screen, R.id.filter, "soap");
        RecyclerView found = screen.findViewById(R.id.quotation_search_list);
        idleUntil(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 2);
        assertEquals("Hand soap", name(found, 0));
        assertEquals("Soap dispenser", name(found, 1));
        row(found, 0).itemView.findViewById(R.id.iv_right_menu).performClick();
        assertEquals(2, used.getAdapter().getItemCount());
        assertEquals("Hand soap", name(used, 1));

        AuthSteps.click(screen, R.id.update_material);

        assertEquals(app.getString(R.string.updated_sucess), awaitDialogMessage());
        JsonArray sent = backend.server().store().find("serviceRequests", "requestId", "9001")
                .getAsJsonObject("metaData").getAsJsonArray("inventory");
        assertEquals(2, sent.size());
        assertEquals("so1", sent.get(0).getAsJsonObject().get("stockOutId").getAsString());
        assertEquals("p2", sent.get(1).getAsJsonObject().get("productId").getAsString());
        assertEquals(1, sent.get(1).getAsJsonObject().get("productQuantity").getAsInt());
    }

    @Test
    public void aFailedSearchShowsItsMessage() {
        backend.server().api("GET", "/inventory", call -> BackendServer.Reply.error(500, "unavailable"));
        MaterialSearchActivity screen = open();

        AuthSteps.type(screen, R.id.filter, "soap");

        assertEquals(app.getString(R.string.server_error), awaitDialogMessage());
    }

    @Test
    public void aRefusedUpdateShowsItsMessage() {
        JsonObject refused = new JsonObject();
        refused.addProperty("status", "failure");
        backend.server().api("PUT", "/service-requests/{id}", call -> BackendServer.Reply.json(200, refused));
        MaterialSearchActivity screen = open();
        RecyclerView used = screen.findViewById(R.id.quotation_list);
        idleUntil(() -> used.getAdapter().getItemCount() == 1);

        AuthSteps.click(screen, R.id.update_material);

        assertEquals(app.getString(R.string.server_error), awaitDialogMessage());
    }
}
