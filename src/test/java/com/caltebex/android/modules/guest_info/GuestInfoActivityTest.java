package com.caltebex.android.modules.guest_info;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.guest_info.activities.GuestDetailsActivity;
import com.caltebex.android.modules.guest_info.activities.GuestInfoActivity;
import com.caltebex.android.modules.guest_info.activities.RoomChecklistActivity;
import com.caltebex.android.modules.guest_info.activities.RoomDetailActivity;
import com.caltebex.android.modules.request_creation.activities.ListLocationsForRequest;
import com.caltebex.android.modules.request_creation.activities.RequestCreationSteps;
import com.caltebex.android.modules.request_creation.activities.GMMRequestCreate;
import com.caltebex.android.modules.review_requests.activities.ChatMainWindowForSupervisors;
import com.caltebex.android.modules.review_requests.activities.ReviewSteps;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.GuestListItem;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.minibar_rooms.MinibarRoomsItem;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import app.chat.mention.DialogHelper2;
import backend.BackendServer;
import backend.ChatSocketServer;
import testsupport.Backend;

/**
 * Guest info: the in-house and due-in guest lists of the logged-in user's location, the occupied
 * rooms of the minibar tab (a room opens its checklist, and once checked tells when and reopens on
 * that check's counts; a check-out and a minibar check the server pushes show on it), a room
 * marked clean from the guest rooms tab, another hotel with its guest system picked for the
 * pre-arrivals, a failed list call, and one guest's details screen (their requests, remarks saved).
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
    public void theInHouseGuestsAreListedAndSearched() {
        GuestInfoActivity screen = Robolectric.buildActivity(GuestInfoActivity.class).setup().get();

        idleUntil(() -> {
            ListView list = screen.findViewById(R.id.listView);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() >= 2;
        });
        ListView list = screen.findViewById(R.id.listView);
        assertEquals("Anna Berg", rowTitle(list, 0));
        assertEquals("Carl Dahl", rowTitle(list, 1));

        // the search matches a part of any name, or the full name
        ((EditText) screen.findViewById(R.id.filter)).setText("DAHL");
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Carl Dahl", rowTitle(list, 0));
        ((EditText) screen.findViewById(R.id.filter)).setText("anna berg");
        idleUntil(() -> list.getAdapter().getCount() == 1 && rowTitle(list, 0).equals("Anna Berg"));
    }

    @Test
    public void aFailedGuestListShowsItsMessage() {
        backend.server().api("GET", "/company-locations/guest", call -> BackendServer.Reply.error(500, "unavailable"));

        Robolectric.buildActivity(GuestInfoActivity.class).setup();

        assertEquals(app.getString(R.string.failed_fetch_guest_list), awaitDialogMessage());
    }

    @Test
    public void aGuestListAnsweredWithoutSuccessShowsItsMessage() {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "error");
        backend.server().api("GET", "/company-locations/guest", call -> BackendServer.Reply.json(200, reply));

        Robolectric.buildActivity(GuestInfoActivity.class).setup();

        assertEquals(app.getString(R.string.failed_fetch_guest_list), awaitDialogMessage());
    }

    @Test
    public void dueInGuestsAreListedAndSearchedButNotOpenedForGroupThree() {
        dueIn("d1", "Eva", "Falk", "201");
        dueIn("d2", "Gus", "Holm", "202");
        GuestInfoActivity screen = Robolectric.buildActivity(GuestInfoActivity.class).setup().get();

        AuthSteps.click(screen, R.id.rl_tab_pre);

        ListView list = screen.findViewById(R.id.listView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2
                && rowTitle(list, 0).contains("Eva"));
        assertTrue(rowTitle(list, 1).contains("Gus"));
        // the search narrows them by name, room or reservation
        ((EditText) screen.findViewById(R.id.filter)).setText("holm");
        idleUntil(() -> list.getAdapter().getCount() == 1 && rowTitle(list, 0).contains("Gus"));
        ((EditText) screen.findViewById(R.id.filter)).setText("");
        idleUntil(() -> list.getAdapter().getCount() == 2);
        // alice is of user group 3, whose users do not open a guest's details
        list.getAdapter().getView(1, null, list).findViewById(R.id.content_frame).performClick();
        AuthSteps.settle(200);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aSupervisorOpensADueInGuestsDetailsWithTheReservation() {
        dueIn("d2", "Gus", "Holm", "202");
        AuthSteps.logIn("bob", AuthSteps.PASSWORD);
        GuestInfoActivity screen = Robolectric.buildActivity(GuestInfoActivity.class).setup().get();
        AuthSteps.click(screen, R.id.rl_tab_pre);
        ListView list = screen.findViewById(R.id.listView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        list.getAdapter().getView(0, null, list).findViewById(R.id.content_frame).performClick();
        GuestDetailsActivity details = Robolectric.buildActivity(GuestDetailsActivity.class, AuthSteps.awaitNextActivity(screen)).setup().get();
        assertEquals("Gus Holm", ((TextView) details.findViewById(R.id.title)).getText().toString().trim());
        RecyclerView reservations = details.findViewById(R.id.rv_guest_reservations);
        idleUntil(() -> reservations.getAdapter() != null && reservations.getAdapter().getItemCount() == 1);
        String shown = ReviewSteps.rows(reservations);
        assertTrue(shown, shown.contains("202") && shown.contains("R202"));
    }

    @Test
    public void theMinibarTabListsTheOccupiedRoomsAndARoomsCheckShowsOnItAndReopensWithItsCounts() {
        JsonObject water = new JsonObject();
        water.addProperty("id", "m1");
        water.addProperty("name", "Water");
        water.addProperty("count", "0");
        water.addProperty("roomStock", "4");
        water.addProperty("cost", "3");
        JsonObject drinks = new JsonObject();
        drinks.addProperty("itemTypeId", 1);
        drinks.addProperty("type", "Drinks");
        drinks.add("items", new com.google.gson.JsonArray());
        drinks.getAsJsonArray("items").add(water);
        backend.server().store().add("minibar_items", drinks);
        ActivityController<GuestInfoActivity> controller = Robolectric.buildActivity(GuestInfoActivity.class).setup();
        GuestInfoActivity screen = controller.get();
        ListView list = minibarTab(screen);
        assertTrue(rowTitle(list, 0).contains("Anna Berg"));
        assertTrue(rowTitle(list, 1).startsWith("102"));

        // a room opens its minibar checklist, where a water is counted and submitted
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_main).performClick();
        Intent toChecklist = AuthSteps.awaitNextActivity(screen);
        assertEquals("3101", toChecklist.getStringExtra("SERVICE_AREA_ID"));
        RoomChecklistActivity checklist = Robolectric.buildActivity(RoomChecklistActivity.class, toChecklist).setup().get();
        assertEquals("1", countedWater(checklist, true));
        AuthSteps.click(checklist, R.id.rightFrame);
        assertEquals(app.getString(R.string.submit_minibar_items), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        assertEquals(app.getString(R.string.room) + " 101\n" + app.getString(R.string.submit_sucess_minibar), awaitDialogMessage());

        // back on the tab the room tells its last check, and opens on that check's counts
        controller.pause().resume();
        idleUntil(() -> ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_req_desc))
                .getText().toString().startsWith(app.getString(R.string.last_updated_on)));
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_main).performClick();
        RoomChecklistActivity reopened = Robolectric.buildActivity(RoomChecklistActivity.class,
                AuthSteps.awaitNextActivity(screen)).setup().get();
        assertEquals("1", countedWater(reopened, false));
    }

    /** The water's count on the checklist, once tapped up by one when asked. */
    private static String countedWater(RoomChecklistActivity checklist, boolean countOne) {
        RecyclerView items = checklist.findViewById(R.id.rv_check_list);
        idleUntil(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 2);
        items.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 720, 1280);
        View row = items.findViewHolderForAdapterPosition(1).itemView;
        if (countOne) {
            row.findViewById(R.id.trailing_icon).performClick();
            items.getAdapter().onBindViewHolder(items.findViewHolderForAdapterPosition(1), 1);
        }
        return ((TextView) row.findViewById(R.id.label_three)).getText().toString();
    }

    /** Rooms of location 1, each with serviceAreaId "3" and its number. */
    private void addRooms(String... rooms) {
        for (String room : rooms) {
            JsonObject area = new JsonObject();
            area.addProperty("serviceAreaId", "3" + room);
            area.addProperty("serviceAreaName", room);
            area.addProperty("locationId", "1");
            area.addProperty("parent", "0");
            area.addProperty("isRoom", "1");
            backend.server().store().add("serviceAreas", area);
        }
    }

    /** The minibar tab, once it lists rooms 101 and 102 of the in-house guests Anna Berg and Carl Dahl (103 is empty). */
    private ListView minibarTab(GuestInfoActivity screen) {
        addRooms("101", "102", "103");
        AuthSteps.click(screen, R.id.rl_tab_rooms);
        ListView list = screen.findViewById(R.id.listView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return list;
    }

    @Test
    public void aCheckOutOrMinibarCheckTheServerPushesUpdatesTheMinibarTab() {
        GuestInfoActivity screen = Robolectric.buildActivity(GuestInfoActivity.class).setup().get();
        ListView list = minibarTab(screen);
        String userId = AppPreferences2.getInstance(app).getUserId();
        ChatSocketServer chat = ChatSocketServer.of(backend.server());
        ServiceController<GMMChatService> service = Robolectric.buildService(GMMChatService.class).create().startCommand(0, 1);
        idleUntil(() -> chat.isLoggedIn(userId));

        JsonObject checkOut = new JsonObject();
        checkOut.addProperty("companylocationid", "1");
        checkOut.addProperty("serviceAreaId", "3101");
        checkOut.addProperty("roomOccupancy", "dueOut");
        checkOut.addProperty("status", "CHECKOUT");
        checkOut.addProperty("occupancyStatus", "vaccantDirty");
        chat.sendTo(userId, "notifyGuestCheckin", checkOut);

        idleUntil(() -> "vaccantDirty".equals(((MinibarRoomsItem) list.getAdapter().getItem(0)).getRoomOccupancyStatus()));
        ImageView icon = list.getAdapter().getView(0, null, list).findViewById(R.id.profile_photo);
        assertEquals(R.drawable.ic_hk_guest_vacant, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // a minibar check made elsewhere shows on its room
        JsonObject consumption = new JsonObject();
        consumption.addProperty("serviceareaid", "3102");
        consumption.addProperty("updatedtime", "2026-12-15 10:00:00");
        chat.sendTo(userId, "updateHKConsumption", consumption);
        idleUntil(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                MinibarRoomsItem room = (MinibarRoomsItem) list.getAdapter().getItem(i);
                if (room.getServiceAreaId() == 3102 && room.getLastMinibarConsumption() != null) {
                    return true;
                }
            }
            return false;
        });
        service.destroy();
    }

    @Test
    public void aCheckOutTheServerPushesShowsOnTheRoomsTab() {
        for (String id : new String[]{"3101", "3102"}) {
            JsonObject area = new JsonObject();
            area.addProperty("serviceAreaId", id);
            area.addProperty("serviceAreaName", id.substring(1));
            area.addProperty("locationId", "1");
            area.addProperty("isRoom", "1");
            area.addProperty("roomOccupancyStatus", "stayoverDirtyOccupied");
            backend.server().store().add("serviceAreas", area);
        }
        GuestInfoActivity screen = Robolectric.buildActivity(GuestInfoActivity.class).setup().get();
        AuthSteps.click(screen, R.id.rl_tab_guest_rooms);
        ListView list = screen.findViewById(R.id.listView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        String userId = AppPreferences2.getInstance(app).getUserId();
        ChatSocketServer chat = ChatSocketServer.of(backend.server());
        ServiceController<GMMChatService> service = Robolectric.buildService(GMMChatService.class).create().startCommand(0, 1);
        idleUntil(() -> chat.isLoggedIn(userId));

        JsonObject checkOut = new JsonObject();
        checkOut.addProperty("companylocationid", "1");
        checkOut.addProperty("serviceAreaId", "3102");
        checkOut.addProperty("roomOccupancy", "dueOut");
        checkOut.addProperty("status", "CHECKOUT");
        checkOut.addProperty("occupancyStatus", "vaccantDirty");
        chat.sendTo(userId, "notifyGuestCheckin", checkOut);

        idleUntil(() -> roomIcon(list, 1) == R.drawable.ic_hk_guest_vacant);
        assertEquals(R.drawable.ic_hk_guest_stayover, roomIcon(list, 0));
        service.destroy();
    }

    @Test
    public void aRoomsListRefusedWithoutResultShowsNoRooms() {
        backend.server().api("GET", "/service-areas", call -> {
            JsonObject refused = new JsonObject();
            refused.addProperty("status", "failure");
            refused.addProperty("statusCode", 200);
            refused.addProperty("message", "No rooms");
            return BackendServer.Reply.ok(refused);
        });
        GuestInfoActivity screen = Robolectric.buildActivity(GuestInfoActivity.class).setup().get();

        AuthSteps.click(screen, R.id.rl_tab_guest_rooms);

        TextView summary = screen.findViewById(R.id.count_value);
        idleUntil(() -> "TOT - 0  OCC - 0  VAC - 0".equals(summary.getText().toString()));
    }

    private static int roomIcon(ListView list, int position) {
        ImageView icon = list.getAdapter().getView(position, null, list).findViewById(R.id.profile_photo);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aRoomsDetailsShowItsStateAndARoomWithoutOneSaysSo() {
        addRooms("101", "102");
        JsonObject state = new JsonObject();
        state.addProperty("serviceAreaId", "3101");
        state.addProperty("ActualTemp", "22.5");
        state.addProperty("ActiveSetPoint", "21");
        state.addProperty("FanSpeed", "Auto");
        state.addProperty("Presence", true);
        state.addProperty("ValveStatus", "Open");
        state.addProperty("WindowState", "Closed");
        state.addProperty("Dnd", true);
        backend.server().store().add("room_states", state);
        GuestInfoActivity screen = Robolectric.buildActivity(GuestInfoActivity.class).setup().get();
        AuthSteps.click(screen, R.id.rl_tab_guest_rooms);
        ListView list = screen.findViewById(R.id.listView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        list.getAdapter().getView(0, null, list).findViewById(R.id.content_frame).performClick();
        RoomDetailActivity room = Robolectric.buildActivity(RoomDetailActivity.class, AuthSteps.awaitNextActivity(screen)).setup().get();
        AuthSteps.click(room, R.id.layout_close);

        idleUntil(() -> room.findViewById(R.id.tv_room_temp_value) != null
                && "22.5".contentEquals(((TextView) room.findViewById(R.id.tv_room_temp_value)).getText()));
        assertEquals("Auto", ((TextView) room.findViewById(R.id.tv_fanmode_value)).getText().toString());
        assertEquals(app.getString(R.string.yes), ((TextView) room.findViewById(R.id.tv_presence_value)).getText().toString());
        assertEquals(app.getString(R.string.on), ((TextView) room.findViewById(R.id.tv_room_status_value)).getText().toString());
        assertEquals("3101", backend.server().lastCall("GET", BackendServer.API_ROOT + "/interel/room-state").query("serviceAreaId"));

        // room 102 has no state
        list.getAdapter().getView(1, null, list).findViewById(R.id.content_frame).performClick();
        RoomDetailActivity bare = Robolectric.buildActivity(RoomDetailActivity.class, AuthSteps.awaitNextActivity(screen)).setup().get();
        AuthSteps.click(bare, R.id.layout_close);
        assertEquals("Room details are not available", AuthSteps.awaitDialogMessage());
        assertEquals("3102", backend.server().lastCall("GET", BackendServer.API_ROOT + "/interel/room-state").query("serviceAreaId"));
    }

    @Test
    public void aRoomOfTheLitePackageIsMarkedCleanFromItsMenu() {
        // the hotel is on the housekeeping lite package, which the next login learns
        backend.server().store().find("locations", "companyLocationId", "1").addProperty("locationPackage", "1");
        AuthSteps.freshStart();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        JsonObject area = new JsonObject();
        area.addProperty("serviceAreaId", "3101");
        area.addProperty("serviceAreaName", "101");
        area.addProperty("locationId", "1");
        area.addProperty("roomOccupancyStatus", "stayoverDirtyOccupied");
        backend.server().store().add("serviceAreas", area);
        GuestInfoActivity screen = Robolectric.buildActivity(GuestInfoActivity.class).setup().get();
        AuthSteps.click(screen, R.id.rl_tab_guest_rooms);
        ListView list = screen.findViewById(R.id.listView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("101 -  Anna Berg", rowTitle(list, 0));

        list.getAdapter().getView(0, null, list).findViewById(R.id.content_frame).performLongClick();
        // a user of group 3 may only mark a room clean
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, sheet.findViewById(R.id.menu_dirty).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.menu_inspected).getVisibility());
        sheet.findViewById(R.id.menu_clean).performClick();

        assertEquals(app.getString(R.string.room_status_updated_successfully), awaitDialogMessage());
        JsonObject sent = backend.server().store().list("room_status").get(0).getAsJsonArray("rooms").get(0).getAsJsonObject();
        assertEquals("CO", sent.get("status").getAsString());
        // its OK reloads the tab, where the room shows as clean and occupied
        DialogHelper2.dialog.findViewById(R.id.ok).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 1 && shadowOf(((ImageView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.profile_photo)).getDrawable()).getCreatedFromResId() == R.drawable.ic_hk_guest_occupied_clean);
    }

    @Test
    public void anotherHotelWithItsGuestSystemIsPickedForThePreArrivals() {
        // Harbour Inn has its guest system too, so the screen offers the hotel's choice
        backend.server().store().find("locations", "companyLocationId", "2").addProperty("operaStatus", "1");
        AuthSteps.freshStart();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        dueIn("d1", "Eva", "Falk", "201");
        dueIn("d2", "Gus", "Holm", "301").addProperty("locationId", "2");
        ActivityController<GuestInfoActivity> controller = Robolectric.buildActivity(GuestInfoActivity.class).setup();
        GuestInfoActivity screen = controller.get();
        idleUntil(() -> screen.findViewById(R.id.rightSearch).getVisibility() == View.VISIBLE);
        AuthSteps.click(screen, R.id.rl_tab_pre);
        ListView list = screen.findViewById(R.id.listView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && rowTitle(list, 0).contains("Eva"));

        AuthSteps.click(screen, R.id.rightSearch);
        RequestCreationSteps.pickFromList(controller, ListLocationsForRequest.class, R.id.favList, "Harbour Inn");

        ListView harbour = screen.findViewById(R.id.listView);
        idleUntil(() -> harbour.getAdapter() != null && harbour.getAdapter().getCount() == 1 && rowTitle(harbour, 0).contains("Gus"));
    }

    private JsonObject dueIn(String profileId, String first, String last, String room) {
        JsonObject guest = new JsonObject();
        guest.addProperty("userId", profileId);
        guest.addProperty("pmsProfileId", profileId);
        guest.addProperty("firstName", first);
        guest.addProperty("lastName", last);
        guest.addProperty("roomNo", room);
        guest.addProperty("locationId", "1");
        guest.addProperty("reservationNum", "R" + room);
        guest.addProperty("reservationStatus", "RESERVED");
        guest.addProperty("guestArrivalDate", "2026-12-15 14:00:00");
        guest.addProperty("guestDepartureDate", "2026-12-18 11:00:00");
        return backend.server().store().add("due_in_guests", guest);
    }

    @Test
    public void theGuestsRequestsAreListedOnTheDetailsScreen() {
        request("5001", "Extra towels", "Open");
        request("5002", "Late check-out", "Closed");
        GuestDetailsActivity screen = Robolectric.buildActivity(GuestDetailsActivity.class, detailsIntent()).setup().get();

        AuthSteps.click(screen, R.id.rl_requests);

        ListView list = screen.findViewById(R.id.lv_chat);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        // the page comes newest last: the list shows it reversed, the latest request on top
        assertEquals("5002 Late check-out", requestRow(list, 0));
        assertEquals("5001 Extra towels", requestRow(list, 1));
    }

    @Test
    public void aSupervisorOpensAGuestsOpenRequestAndStartsANewOneForTheGuestsRoom() {
        JsonObject towels = ReviewSteps.request(backend.server(), "601", "Extra towels");
        towels.addProperty("guestProfileId", "P100");
        towels.addProperty("serviceStandardTime", "30");
        AuthSteps.freshStart();
        AuthSteps.logIn("bob", AuthSteps.PASSWORD);
        GuestInfoActivity guests = Robolectric.buildActivity(GuestInfoActivity.class).setup().get();
        // the list is shown again once the fetched guests are stored, in a new tab fragment
        idleUntil(() -> {
            ListView shown = guests.findViewById(R.id.listView);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getCount() >= 2;
        });
        ListView list = guests.findViewById(R.id.listView);
        list.getAdapter().getView(0, null, list).findViewById(R.id.content_frame).performClick();
        Intent toDetails = AuthSteps.awaitNextActivity(guests);
        GuestDetailsActivity screen = Robolectric.buildActivity(GuestDetailsActivity.class, toDetails).setup().get();

        AuthSteps.click(screen, R.id.rl_requests);
        ListView requests = screen.findViewById(R.id.lv_chat);
        idleUntil(() -> requests.getAdapter() != null && requests.getAdapter().getCount() == 1);
        requests.getAdapter().getView(0, null, requests).findViewById(R.id.rl_guest).performClick();
        Intent window = AuthSteps.awaitNextActivity(screen);
        assertEquals(ChatMainWindowForSupervisors.class.getName(), window.getComponent().getClassName());
        assertEquals("601", window.getStringExtra("request_id"));

        AuthSteps.click(screen, R.id.fab);
        Intent toForm = AuthSteps.awaitNextActivity(screen);
        assertEquals(GMMRequestCreate.class.getName(), toForm.getComponent().getClassName());
        assertEquals("3101", toForm.getStringExtra("SERVICE_AREA_ID"));
        assertEquals("101", toForm.getStringExtra("SERVICE_AREA_NAME"));
    }

    @Test
    public void aGuestOpenedWithoutItsHotelStartsANewRequestForTheRoom() {
        // the guest chat opens the details without a location item when the guest's hotel is not stored
        Intent intent = detailsIntent();
        GuestListItem guest = (GuestListItem) intent.getSerializableExtra("GUEST_DETAILS");
        guest.setServiceAreaId("3101");
        GuestDetailsActivity screen = Robolectric.buildActivity(GuestDetailsActivity.class,
                intent.putExtra("GUEST_DETAILS", guest)).setup().get();

        AuthSteps.click(screen, R.id.rl_requests);
        AuthSteps.click(screen, R.id.fab);

        Intent toForm = AuthSteps.awaitNextActivity(screen);
        assertEquals(GMMRequestCreate.class.getName(), toForm.getComponent().getClassName());
        assertEquals("3101", toForm.getStringExtra("SERVICE_AREA_ID"));
    }

    @Test
    public void aClosedRequestOfTheGuestOpensItsWindowAsClosed() {
        // a request made for the guest, closed since
        ReviewSteps.closedRequest(backend.server(), "503", "Broken lamp", "Room 101").addProperty("guestProfileId", "P100");
        GuestDetailsActivity screen = Robolectric.buildActivity(GuestDetailsActivity.class, detailsIntent()).setup().get();
        AuthSteps.click(screen, R.id.rl_requests);
        ListView list = screen.findViewById(R.id.lv_chat);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_guest).performClick();

        Intent window = AuthSteps.awaitNextActivity(screen);
        assertEquals(ChatMainWindowForSupervisors.class.getName(), window.getComponent().getClassName());
        assertEquals("chat-503", window.getStringExtra("chat_id"));
        assertEquals("butlerToAgentChat", window.getStringExtra("chat_type"));
        assertTrue(screen.isFinishing());
    }

    private void request(String id, String subject, String status) {
        JsonObject request = new JsonObject();
        request.addProperty("guestId", "P100");
        request.addProperty("requestId", id);
        request.addProperty("subject", subject);
        request.addProperty("status", status);
        request.addProperty("companyLocationId", "1");
        request.addProperty("createdDate", "2026-12-14 07:00:00");
        request.addProperty("serviceStandardTime", "30");
        backend.server().store().add("guest_requests", request);
    }

    private static String requestRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_guest_id_value)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_service_std)).getText();
    }

    private Intent detailsIntent() {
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
        return new Intent(app, GuestDetailsActivity.class).putExtras(extras);
    }

    @Test
    public void remarksTypedOnTheDetailsScreenAreSaved() {
        GuestDetailsActivity screen = Robolectric.buildActivity(GuestDetailsActivity.class, detailsIntent()).setup().get();

        ((EditText) screen.findViewById(R.id.et_guest_preferences)).setText("Late check-out, extra pillows");
        AuthSteps.click(screen, R.id.add_pref_save);

        assertEquals(app.getString(R.string.preference_submit_success), awaitDialogMessage());
        JsonObject stored = backend.server().store().find("guests", "guestMasterId", "g1");
        assertEquals("Late check-out, extra pillows", stored.get("remarks").getAsString());
        assertEquals("Late check-out, extra pillows", ((TextView) screen.findViewById(R.id.tv_remarks)).getText().toString());
    }
}
