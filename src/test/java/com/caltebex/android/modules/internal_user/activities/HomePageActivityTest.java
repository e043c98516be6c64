package com.caltebex.android.modules.internal_user.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.awaitNextActivity;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.request_creation.activities.GMMRequestCreate;
import com.caltebex.android.modules.request_creation.activities.RequestCreationSteps;
import com.caltebex.android.modules.common_activities.ActionSheet;
import com.caltebex.android.modules.broadcast.activities.BroadcastActivityForButler;
import com.caltebex.android.modules.contact_and_groups.activities.FavouritesCreateGroup;
import com.caltebex.android.modules.guest_info.activities.GuestInfoActivity;
import com.caltebex.android.modules.housekeeping.activities.HKDashBoard;
import com.caltebex.android.modules.log_book_new.activities.NewLogbookListing;
import com.caltebex.android.modules.schedule_request.activities.CreateScheduleRequestActivity;
import com.caltebex.android.modules.schedule_request.activities.ScheduleRequestListingActivity;
import com.caltebex.android.modules.settings.SettingsActivity;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.provider.DbUris;
import backend.BackendServer;
import testsupport.Backend;

/**
 * The home screen, as the user reaches it after logging in: its first-login downloads fill the
 * local store, contacts and groups are listed and the search box asks the server for the matching
 * ones, and the header and menu buttons open the screens they name, as the login's company and
 * hotels set them: the Hotel tab opens guest info for a hotel with its guest system on, the first
 * tab is named for scheduled requests, a guest-chat hotel brings the settings button and the
 * guest-chat tab with its hotels' guest conversations.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;
    private Intent toHome;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        // a release build, so the root check of the home screen stays quiet
        ShadowBuild.setTags("release-keys");
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        toHome = new Intent(app, HomePageActivity.class);
    }

    /** Logs in and opens home. */
    private HomePageActivity open() {
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        return Robolectric.buildActivity(HomePageActivity.class, toHome).setup().get();
    }

    /** Forgets what the screen started while opening, so the next one is the one a tap starts. */
    private static void forgetStartedScreens(HomePageActivity home) {
        AuthSteps.settle(200);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop it
        }
    }

    private List<String> column(Uri table, String column) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(table, null, null, null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    values.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
                }
            }
        }
        return values;
    }

    /**
     * The column as read once it holds that many rows: a second download empties a table before
     * it fills it again, so a later read may meet it empty.
     */
    private List<String> columnOnceItHas(Uri table, String column, int rows) {
        List<List<String>> read = new ArrayList<>();
        idleUntil(() -> read.add(column(table, column)) && read.get(read.size() - 1).size() == rows);
        return read.get(read.size() - 1);
    }

    @Test
    public void firstLoginDownloadsFillTheStore() {
        RequestCreationSteps.seedServer(backend.server(), AuthSteps.USER);
        // a hotel the user does not work at has its own category, standard and area
        RequestCreationSteps.row(backend.server(), "serviceCategories", "categoryId", "19", "categoryName", "Spa", "locationId", "9");
        RequestCreationSteps.row(backend.server(), "serviceStandards", "serviceStandardId", "49", "standardDescription", "Massage",
                "categoryId", "19", "isQty", "1");
        RequestCreationSteps.row(backend.server(), "serviceAreas", "serviceAreaId", "39", "serviceAreaName", "Sauna", "locationId", "9");

        open();

        // the staff and alice's colleague bob, who logs in too
        String bob = backend.server().store().find("users", "username", "bob").get("userId").getAsString();
        assertEquals(List.of("2001", "2002", "2003", bob), columnOnceItHas(DbUris.CONTACTS, "contatcs_id", 4));
        assertEquals(List.of("Housekeeping", "Maintenance"), columnOnceItHas(DbUris.CATEGORIES, "categoryname", 2));
        // areas with their parent, standards with their quantity flag
        assertEquals(List.of("Lobby", "Room 101"), columnOnceItHas(DbUris.SERVICE_AREAS, "area_name", 2));
        assertEquals(List.of("0", "0"), columnOnceItHas(DbUris.SERVICE_AREAS, "parent", 2));
        assertEquals(List.of("0", "0"), columnOnceItHas(DbUris.SERVICE_STANDARDS, "dummy_two", 2));
        idleUntil(() -> column(DbUris.CHAT_LIST, "id").size() == 3);
    }

    @Test
    public void contactsAndGroupsAreListedAndSearchAsksForTheMatchingOnes() {
        JsonObject group = new JsonObject();
        group.addProperty("id", "901");
        group.addProperty("name", "Night Shift");
        group.addProperty("chatType", "group");
        group.addProperty("recentFlag", "0");
        group.addProperty("unreadCount", 0);
        backend.server().store().add("chat_users", group);
        HomePageActivity home = open();
        RecyclerView list = home.findViewById(R.id.list_direct);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);

        EditText filter = home.findViewById(R.id.filter);
        filter.setText("bob");
        filter.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        idleUntil(() -> "bob".equals(searchOfLastChatCall()));
        idleUntil(() -> column(DbUris.CHAT_LIST, "name").size() == 1);
        assertEquals(List.of("Bob Stone"), column(DbUris.CHAT_LIST, "name"));
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void openingHomeListsEachChatOnce() {
        for (int i = 0; i < 30; i++) {
            JsonObject group = new JsonObject();
            group.addProperty("id", String.valueOf(950 + i));
            group.addProperty("name", "Team " + i);
            group.addProperty("chatType", "group");
            backend.server().store().add("chat_users", group);
        }
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        // Opening asks for the chat list twice (onCreate's tab, onResume's refresh). The first
        // save is held after its delete until the table changes again, as a busy device may
        // schedule the two saves.
        java.util.concurrent.CountDownLatch next = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.atomic.AtomicInteger changes = new java.util.concurrent.atomic.AtomicInteger();
        app.getContentResolver().registerContentObserver(DbUris.CHAT_LIST, true, new android.database.ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                if (changes.incrementAndGet() > 1) {
                    next.countDown();
                    return;
                }
                try {
                    next.await(2, java.util.concurrent.TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, toHome).setup().get();
        // each save announces its delete and its insert
        idleUntil(() -> changes.get() == 4);
        AuthSteps.settle(500);

        assertEquals(33, column(DbUris.CHAT_LIST, "id").size());
        RecyclerView list = home.findViewById(R.id.list_direct);
        assertEquals(33, list.getAdapter().getItemCount());
    }

    private String searchOfLastChatCall() {
        BackendServer.Call call = backend.server().lastCall("GET", "/api/v2/chat-users");
        return call == null ? null : call.query("searchString");
    }

    @Test
    public void headerAndMenuButtonsOpenTheirScreens() {
        HomePageActivity home = open();
        forgetStartedScreens(home);

        click(home, R.id.leftFrame);
        Intent next = awaitNextActivity(home);
        assertEquals(FavouritesCreateGroup.class.getName(), next.getComponent().getClassName());

        click(home, R.id.fab);
        next = awaitNextActivity(home);
        assertEquals(ActionSheet.class.getName(), next.getComponent().getClassName());

        click(home, R.id.inbox);
        next = awaitNextActivity(home);
        assertEquals(ScheduleRequestListingActivity.class.getName(), next.getComponent().getClassName());

        // with the log book allowed, the fourth tab opens the lost-and-found log book of the
        // hotel's workflows and the last tab is the broadcast
        click(home, R.id.broadcast);
        next = awaitNextActivity(home);
        assertEquals(NewLogbookListing.class.getName(), next.getComponent().getClassName());
        assertEquals(app.getString(R.string.broad_cast), ((TextView) home.findViewById(R.id.textView5)).getText().toString());
        click(home, R.id.settings);
        next = awaitNextActivity(home);
        assertEquals(BroadcastActivityForButler.class.getName(), next.getComponent().getClassName());
        // no hotel of the user has guest chat: no guest-chat tab
        assertEquals(View.GONE, home.findViewById(R.id.rl_guest_chats).getVisibility());
    }

    @Test
    public void hotelTabOpensTheGuestInfoOfTheHotelsWithTheirGuestSystem() {
        // the login's Grand Hotel has its guest system (opera status) on
        HomePageActivity home = open();
        forgetStartedScreens(home);

        click(home, R.id.history);

        Intent next = awaitNextActivity(home);
        assertEquals(GuestInfoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aCompanyThatSchedulesRequestsNamesTheFirstTabSo() {
        backend.server().store().find("companies", "companyId", "1").addProperty("deferredRequestStatus", true);

        HomePageActivity home = open();

        assertEquals(app.getString(R.string.scheduled), ((TextView) home.findViewById(R.id.textView1)).getText().toString());
        // the fab's sheet offers a scheduled request too
        forgetStartedScreens(home);
        ActionSheet sheet = openSheet(home);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.rl_schedule_create_request).getVisibility());
        click(sheet, R.id.tv_schedule_request);
        assertEquals(CreateScheduleRequestActivity.class.getName(), awaitNextActivity(sheet).getComponent().getClassName());
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void theFabsSheetOpensTheRequestFormAndATapOutsideClosesIt() {
        HomePageActivity home = open();
        forgetStartedScreens(home);

        ActionSheet sheet = openSheet(home);
        // without scheduled requests the sheet offers only the request
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.rl_create_request).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.rl_schedule_create_request).getVisibility());
        click(sheet, R.id.fab_request);
        assertEquals(GMMRequestCreate.class.getName(), awaitNextActivity(sheet).getComponent().getClassName());
        assertTrue(sheet.isFinishing());

        ActionSheet again = openSheet(home);
        click(again, R.id.rl_outer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, again.findViewById(R.id.rl_create_request).getVisibility());
        assertTrue(again.isFinishing());
    }

    /** Taps home's fab and opens the sheet it starts, its rows shown. */
    private ActionSheet openSheet(HomePageActivity home) {
        click(home, R.id.fab);
        ActionSheet sheet = Robolectric.buildActivity(ActionSheet.class, awaitNextActivity(home)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return sheet;
    }

    @Test
    public void aHotelWithGuestChatShowsTheGuestTabAndPutsItsSettingsInTheHeader() {
        backend.server().store().find("locations", "companyLocationId", "2").addProperty("guestChat", "1");
        HomePageActivity home = open();
        forgetStartedScreens(home);

        // the guest-chat tab (its conversations: GuestChatActivityTest)
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_guest_chats).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rightImage).getVisibility());
        click(home, R.id.rightFrame);
        assertEquals(SettingsActivity.class.getName(), awaitNextActivity(home).getComponent().getClassName());
    }

    @Test
    public void theCheckInSwitchChecksTheUserInAndOut() {
        // the switch shows for a user whose hotel takes check-ins
        backend.server().store().find("locations", "companyLocationId", "1").addProperty("checkIn", "1");
        HomePageActivity home = open();
        View checkIn = home.findViewById(R.id.switch_btn);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_checkin).getVisibility());

        JsonObject alice = backend.server().store().find("users", "username", AuthSteps.USER);
        for (String status : new String[]{"1", "0"}) {
            checkIn.performClick();
            idleUntil(() -> alice.has("checkedInStatus") && status.equals(alice.get("checkedInStatus").getAsString()));
            idleUntil(() -> AppPreferences2.getInstance(app).isCheckedIn() == status.equals("1"));
        }
    }

    @Test
    public void rootedDeviceIsToldSo() {
        ShadowBuild.setTags("test-keys");

        open();

        // The home screen's first requests may also end in a dialog; the warning must be among
        // the dialogs shown, whichever came last.
        String warning = app.getString(R.string.device_rooted);
        idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> {
            TextView message = dialog.findViewById(R.id.message);
            return message != null && warning.contentEquals(message.getText());
        }));
    }

    @Test
    public void aFirstLoginDownloadWithoutSuccessClosesTheLoadingDialog() {
        JsonObject failed = new JsonObject();
        failed.addProperty("status", "error");
        failed.addProperty("message", "No categories");
        backend.server().api("GET", "/service-categories", call -> BackendServer.Reply.json(200, failed));

        HomePageActivity home = open();

        // the other three downloads are stored, and the screen is not left behind the dialog
        idleUntil(() -> home.pendingLoads != null && home.pendingLoads.size() == 3);
        idleUntil(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog.isShowing() && dialog.findViewById(R.id.progress_message) != null));
    }

    @Test
    public void failedChatListCallShowsTheServerError() {
        backend.server().api("GET", "/chat-users", call -> BackendServer.Reply.error(500, "down"));

        open();

        assertEquals(app.getString(R.string.server_error), awaitDialogMessage());
        assertNotNull(backend.server().lastCall("GET", "/api/v2/chat-users"));
    }

    @Test
    public void theRequestsMenuOpensTheHousekeepingDashboardForAHousekeepingUser() {
        AuthSteps.mapCategories(backend.server(), AuthSteps.USER, AuthSteps.category("11", "Housekeeping", "HSK", "1", "HK"));
        HomePageActivity home = open();
        forgetStartedScreens(home);

        click(home, R.id.openreqest);

        assertEquals(HKDashBoard.class.getName(), awaitNextActivity(home).getComponent().getClassName());
    }
}
