package com.caltebex.android.modules.guest_info;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.guest_info.activities.RoomChecklistActivity;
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
import backend.BackendServer;
import testsupport.Backend;

/**
 * Minibar check of a room (no earlier check): its items under their type, counted with the plus
 * key and submitted after confirming; an item without room stock is listed; an item with a
 * decimal price shows its subtotal; a guest the server does not find is told so.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomChecklistActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        JsonArray items = new JsonArray();
        items.add(item("m1", "Water", "1"));
        items.add(item("m2", "Cola", "2"));
        JsonObject drinks = new JsonObject();
        drinks.addProperty("itemTypeId", 1);
        drinks.addProperty("type", "Drinks");
        drinks.add("items", items);
        backend.server().store().add("minibar_items", drinks);
    }

    private static JsonObject item(String id, String name, String count) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("name", name);
        item.addProperty("count", count);
        item.addProperty("roomStock", "4");
        item.addProperty("cost", "3");
        return item;
    }

    private RoomChecklistActivity open() {
        Intent intent = new Intent(app, RoomChecklistActivity.class).putExtra("SERVICE_AREA_ID", "3101")
                .putExtra("SERVICE_AREA_NAME", "101").putExtra("LOCATION_ID", "1");
        RoomChecklistActivity screen = Robolectric.buildActivity(RoomChecklistActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_check_list);
        // one header row for the type, then its two items
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        return screen;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    private void submit(RoomChecklistActivity screen) {
        AuthSteps.click(screen, R.id.rightFrame);
        assertEquals(app.getString(R.string.submit_minibar_items), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
    }

    private RoomChecklistActivity openAndSubmit() {
        RoomChecklistActivity screen = open();
        submit(screen);
        return screen;
    }

    @Test
    public void theRoomsItemsAreSubmittedAfterConfirming() {
        openAndSubmit();

        assertEquals(app.getString(R.string.room) + " 101\n" + app.getString(R.string.submit_sucess_minibar), awaitDialogMessage());
        JsonObject sent = backend.server().store().list("minibar_consumption").get(0);
        assertEquals("3101", sent.get("serviceAreaId").getAsString());
        JsonArray items = sent.getAsJsonArray("items");
        assertEquals(2, items.size());
        assertEquals("m1", items.get(0).getAsJsonObject().get("id").getAsString());
        assertEquals(0, items.get(0).getAsJsonObject().get("count").getAsInt());
    }

    @Test
    public void aCountTappedOnAnItemIsSubmitted() {
        RoomChecklistActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.rv_check_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View water = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Water", ((TextView) water.findViewById(R.id.label_two)).getText().toString());

        water.findViewById(R.id.trailing_icon).performClick();
        submit(screen);

        assertEquals(app.getString(R.string.room) + " 101\n" + app.getString(R.string.submit_sucess_minibar), awaitDialogMessage());
        JsonObject water1 = backend.server().store().list("minibar_consumption").get(0).getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("m1", water1.get("id").getAsString());
        assertEquals(1, water1.get("count").getAsInt());
    }

    @Test
    public void anItemWithoutRoomStockIsListed() {
        backend.server().store().list("minibar_items").get(0).getAsJsonArray("items").get(1).getAsJsonObject().remove("roomStock");

        // the header and both items are listed
        open();
    }

    @Test
    public void anItemWithADecimalPriceShowsItsSubtotal() {
        backend.server().store().list("minibar_items").get(0).getAsJsonArray("items").get(1).getAsJsonObject()
                .addProperty("cost", "2.50");
        RoomChecklistActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.rv_check_list);
        View cola = laidOut(list).findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Cola", ((TextView) cola.findViewById(R.id.label_two)).getText().toString());

        cola.findViewById(R.id.trailing_icon).performClick();
        cola.findViewById(R.id.trailing_icon).performClick();

        cola = laidOut(list).findViewHolderForAdapterPosition(2).itemView;
        assertEquals("5.00", ((TextView) cola.findViewById(R.id.subtitle_view)).getText().toString());
    }

    @Test
    public void aGuestTheServerDoesNotFindIsToldSo() {
        JsonObject result = new JsonObject();
        result.addProperty("message", "GUEST_NOT_FOUND");
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "error");
        reply.add("result", result);
        backend.server().api("POST", "/housekeeping-item-consumption", call -> BackendServer.Reply.json(404, reply));

        openAndSubmit();

        assertEquals(app.getString(R.string.guest_not_found_minibar), awaitDialogMessage());
    }
}
