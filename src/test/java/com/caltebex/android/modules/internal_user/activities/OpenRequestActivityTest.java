package com.caltebex.android.modules.internal_user.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.awaitNextActivity;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.request_creation.activities.RequestCreationSteps;
import com.caltebex.android.modules.review_requests.activities.RequestFilterActivity;
import com.caltebex.android.modules.review_requests.activities.ReviewSteps;
import com.caltebex.android.modules.task_manager.activities.ListServiceArea;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Base64;
import java.util.function.Consumer;

import app.chat.mention.DialogHelper2;
import backend.BackendServer;
import backend.ChatSocketServer;
import testsupport.Backend;

/**
 * The staff member's open requests, reached from the home screen's requests tab: the requests the
 * server holds are listed, tapping one opens its chat and its button accepts, then completes it;
 * the closed tab lists the user's closed requests, offline those kept from its last fetch; the PPM
 * tab of a member of an engineering category lists their planned maintenance; with check-in on,
 * the pin checks the user in to the service areas picked on the task manager's list (the server
 * keeps it, and the next login tells the app), and checks a checked-in user out.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenRequestActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        ShadowBuild.setTags("release-keys");
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
    }

    /** The requests screen as home's requests tab opens it, once home's first downloads are stored. */
    private OpenRequestActivity openFromHome() {
        HomePageActivity home = HomeSteps.openHome();
        AuthSteps.settle(200);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what home started while opening
        }

        click(home, R.id.openreqest);
        Intent toRequests = awaitNextActivity(home);
        assertEquals(OpenRequestActivity.class.getName(), toRequests.getComponent().getClassName());
        return Robolectric.buildActivity(OpenRequestActivity.class, toRequests).setup().visible().get();
    }

    @Test
    public void openRequestsAreListedAndOneOpensItsChat() {
        ReviewSteps.request(backend.server(), "601", "Leaking tap");
        ReviewSteps.request(backend.server(), "602", "Broken lamp");
        OpenRequestActivity screen = openFromHome();

        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(0) != null;
        });
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        String subject = ((TextView) row.findViewById(R.id.tv_req_title)).getText().toString();
        row.findViewById(R.id.rl_main).performClick();

        // the chat of the tapped request opens
        Intent toChat = awaitNextActivity(screen);
        assertEquals(OneToOneChatActivity.class.getName(), toChat.getComponent().getClassName());
        String chatOfRow = subject.equals("Leaking tap") ? "chat-601" : subject.equals("Broken lamp") ? "chat-602" : null;
        assertEquals(chatOfRow, toChat.getStringExtra("chat_id"));
    }

    @Test
    public void aGuestsCheckInTheChatServerPushesMarksTheRoomsRequestsWithTheGuest() {
        ReviewSteps.request(backend.server(), "601", "Leaking tap");
        ReviewSteps.request(backend.server(), "602", "Broken lamp").addProperty("serviceAreaId", "33");
        OpenRequestActivity screen = openFromHome();
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, guestIcon(list, "Leaking tap"));
        String userId = AppPreferences2.getInstance(app).getUserId();
        ChatSocketServer chat = ChatSocketServer.of(backend.server());
        ServiceController<GMMChatService> service = Robolectric.buildService(GMMChatService.class).create().startCommand(0, 1);
        idleUntil(() -> chat.isLoggedIn(userId));

        // the guest checks in to room 101 (area 32)
        JsonObject checkIn = new JsonObject();
        checkIn.addProperty("companylocationid", "1");
        checkIn.addProperty("serviceAreaId", "32");
        checkIn.addProperty("roomOccupancy", "occupied");
        checkIn.addProperty("status", "CHECKIN");
        chat.sendTo(userId, "notifyGuestCheckin", checkIn);

        idleUntil(() -> guestIcon(list, "Leaking tap") == View.VISIBLE);
        assertEquals(View.GONE, guestIcon(list, "Broken lamp"));
        service.destroy();
    }

    private static int guestIcon(RecyclerView list, String subject) {
        return ReviewSteps.row(list, subject).findViewById(R.id.iv_guest_logo).getVisibility();
    }

    @Test
    public void aGuestsNegativeFeedbackInTheRequestsChatShowsAsItsCard() {
        ReviewSteps.request(backend.server(), "601", "Leaking tap");
        // the server's feedback event in the request's chat, as its history lists it
        JsonObject feedback = new JsonObject();
        feedback.addProperty("messageid", "fb-1");
        feedback.addProperty("chatid", "chat-601");
        feedback.addProperty("userid", "661");
        feedback.addProperty("message", Base64.getEncoder().encodeToString("Guest feedback".getBytes(StandardCharsets.UTF_8)));
        feedback.addProperty("chatdate", LocalDate.now(ZoneOffset.UTC) + " 08:00:00");
        feedback.addProperty("chatmetadata", "{\"eventType\":\"negativeFeedback\",\"message\":\"Unhappy guest\","
                + "\"request\":\"{\\\"guestName\\\":\\\"Ms Grey\\\",\\\"negativeFeedbackData\\\":"
                + "[{\\\"SR_CreatedDate\\\":\\\"2026-12-01\\\",\\\"SR_RequestId\\\":\\\"588\\\"}]}\"}");
        backend.server().store().add("chat_messages", feedback);
        OpenRequestActivity screen = openFromHome();
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        ReviewSteps.tapRow(list, "Leaking tap");

        OneToOneChatActivity chat = Robolectric.buildActivity(OneToOneChatActivity.class, awaitNextActivity(screen)).setup().get();
        RecyclerView messages = chat.findViewById(R.id.lv_chat);
        idleUntil(() -> messages.getAdapter() != null && ReviewSteps.rows(messages).contains("Unhappy guest"));
        String card = ReviewSteps.rows(messages);
        assertTrue(card, card.contains("Ms Grey") && card.contains("2026-12-01") && card.contains("588")
                && card.contains(app.getString(R.string.negative_feedback_ref)));
    }

    @Test
    public void aTypedSearchNarrowsTheOpenListAndTheSearchKeyAsksTheServer() {
        ReviewSteps.request(backend.server(), "601", "Leaking tap");
        ReviewSteps.request(backend.server(), "602", "Broken lamp");
        OpenRequestActivity screen = openFromHome();
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        EditText search = screen.findViewById(R.id.filter);
        search.setText("lamp");
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(ReviewSteps.rows(list).contains("Broken lamp"));

        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> backend.server().calls().stream().anyMatch(c -> c.path.endsWith("/service-requests")
                && "lamp".equals(c.query("searchText"))));
        idleUntil(() -> ReviewSteps.rows(list).contains("Broken lamp") && !ReviewSteps.rows(list).contains("Leaking tap"));

        // the server's answer is what the list keeps: cleared, the refresh asks for all again
        click(screen, R.id.iv_clear);
        click(screen, R.id.rightFrame);
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void theFiltersJobStatusKeepsTheAcceptedRequestsUntilAllIsChosenAgain() {
        // a user with categories, as the filter keeps its choice with them
        ReviewSteps.seedCategories(backend.server());
        AuthSteps.freshStart();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        ReviewSteps.request(backend.server(), "601", "Leaking tap");
        ReviewSteps.request(backend.server(), "602", "Broken lamp").addProperty("status", "Accepted");
        OpenRequestActivity screen = openFromHome();
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        filter(screen, filter -> click(filter, R.id.tv_status_accepted));
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(ReviewSteps.rows(list).contains("Broken lamp"));

        filter(screen, filter -> {
            // opened again, it shows the choice
            assertTrue(filter.findViewById(R.id.tv_status_accepted).isSelected());
            click(filter, R.id.tv_status_all);
        });
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
    }

    /** Opens the filter from the toolbar, makes the choice, applies it and hands the result back. */
    private static void filter(OpenRequestActivity screen, Consumer<RequestFilterActivity> choice) {
        click(screen, R.id.rightSearch);
        ShadowActivity.IntentForResult toFilter = shadowOf(screen).getNextStartedActivityForResult();
        RequestFilterActivity filter = Robolectric.buildActivity(RequestFilterActivity.class, toFilter.intent).setup().get();
        choice.accept(filter);
        click(filter, R.id.tv_apply_filter);
        shadowOf(screen).receiveResult(toFilter.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    @Test
    public void aRequestIsAcceptedCompletedThenReopenedFromItsRowsButton() {
        JsonObject request = ReviewSteps.request(backend.server(), "601", "Leaking tap");
        OpenRequestActivity screen = openFromHome();
        RecyclerView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        tapActionAndConfirm(list);
        assertEquals(app.getString(R.string.accept_sucess), awaitDialogMessage());
        assertEquals("Accepted", request.get("status").getAsString());
        DialogHelper2.dialog.dismiss();

        // accepted, the row's button completes it; its chat shows the acceptance as the request's
        // event card
        idleUntil(() -> ReviewSteps.rows(list).contains(app.getString(R.string.reqst_pending)));
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the screens started so far
        }
        ReviewSteps.tapRow(list, "Leaking tap");
        OneToOneChatActivity chat = Robolectric.buildActivity(OneToOneChatActivity.class, awaitNextActivity(screen)).setup().get();
        RecyclerView messages = chat.findViewById(R.id.lv_chat);
        idleUntil(() -> messages.getAdapter() != null && ReviewSteps.rows(messages).contains("Request accepted"));
        assertTrue(ReviewSteps.rows(messages), ReviewSteps.rows(messages).contains(app.getString(R.string.accepted)));
        tapActionAndConfirm(list);
        idleUntil(() -> "Completed".equals(request.get("status").getAsString()));
        assertEquals(app.getString(R.string.complete_sucess), awaitDialogMessage());
        DialogHelper2.dialog.dismiss();

        // completed, the row's button reopens it
        idleUntil(() -> ReviewSteps.rows(list).contains(app.getString(R.string.reopen)));
        tapActionAndConfirm(list);
        assertEquals(app.getString(R.string.reopen_sucess), awaitDialogMessage());
        assertEquals("Open", request.get("status").getAsString());
    }

    /** Taps the first row's action button and answers its dialog's yes. */
    private static void tapActionAndConfirm(RecyclerView list) {
        idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(0) != null;
        });
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_action1).performClick();
        idleUntil(() -> DialogHelper2.dialog != null && DialogHelper2.dialog.isShowing());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
    }

    @Test
    public void theClosedTabListsTheUsersClosedRequests() {
        ReviewSteps.closedRequest(backend.server(), "611", "Fixed shower", "Room 101").addProperty("isAssigned", "1");
        ReviewSteps.closedRequest(backend.server(), "612", "Someone else's", "Lobby");
        OpenRequestActivity screen = openFromHome();

        click(screen, R.id.rl_close_tab);

        RecyclerView[] list = new RecyclerView[1];
        idleUntil(() -> screen.closedRequestsFragment.getView() != null
                && (list[0] = screen.closedRequestsFragment.getView().findViewById(R.id.lv_inbox)).getAdapter() != null
                && list[0].getAdapter().getItemCount() > 0);
        // only the request assigned to the user, with its area
        assertEquals(1, list[0].getAdapter().getItemCount());
        assertTrue(ReviewSteps.rows(list[0]), ReviewSteps.rows(list[0]).contains("Room 101"));
    }

    @Test
    public void aSearchOfTheClosedTabGetsItsNextPageWhenScrolledToTheEnd() {
        // the request that doesn't match comes first, so the unsearched first page shows it
        ReviewSteps.closedRequest(backend.server(), "699", "Painted door", "Lobby").addProperty("isAssigned", "1");
        for (int i = 1; i <= 26; i++) {
            ReviewSteps.closedRequest(backend.server(), String.valueOf(700 + i), "Fixed shower " + i, "Room " + i).addProperty("isAssigned", "1");
        }
        // the server answers a page of at most the limit's rows of those that match the search
        backend.server().api("GET", "/closed-requests", call -> {
            String search = call.query("searchText") == null ? "" : call.query("searchText");
            int page = Integer.parseInt(call.query("page"));
            int limit = Integer.parseInt(call.query("limit"));
            java.util.List<JsonObject> matching = new java.util.ArrayList<>();
            for (JsonObject row : backend.server().store().list("closedRequests")) {
                if (row.get("subject").getAsString().toLowerCase().contains(search.toLowerCase())) {
                    matching.add(row);
                }
            }
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * limit; i < matching.size() && i < page * limit; i++) {
                rows.add(matching.get(i).deepCopy());
            }
            JsonObject result = new JsonObject();
            result.addProperty("statusCode", 200);
            result.addProperty("count", matching.size());
            result.add("closedRequest", rows);
            return BackendServer.Reply.success(result);
        });
        OpenRequestActivity screen = openFromHome();
        click(screen, R.id.rl_close_tab);
        RecyclerView[] list = new RecyclerView[1];
        idleUntil(() -> screen.closedRequestsFragment.getView() != null
                && (list[0] = screen.closedRequestsFragment.getView().findViewById(R.id.lv_inbox)).getAdapter() != null
                && list[0].getAdapter().getItemCount() == 25);
        assertTrue(ReviewSteps.rows(list[0]).contains("Lobby"));

        EditText search = screen.findViewById(R.id.filter);
        search.setText("shower");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> backend.server().calls().stream().anyMatch(c -> c.path.endsWith("/closed-requests")
                && "shower".equals(c.query("searchText"))));
        idleUntil(() -> list[0].getAdapter().getItemCount() == 25 && !ReviewSteps.rows(list[0]).contains("Lobby"));

        // a full page of matches: scrolled to its end, the next page of the same search is added
        list[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list[0].layout(0, 0, 1080, 1200);
        list[0].scrollBy(0, 100000);
        idleUntil(() -> list[0].getAdapter().getItemCount() == 26);
        String shown = ReviewSteps.rows(list[0]);
        assertTrue(shown, shown.contains("Room 1 ") && shown.contains("Room 26 ") && !shown.contains("Lobby"));
    }

    @Test
    public void offlineTheClosedTabListsTheClosedRequestsKeptFromItsLastFetch() {
        ReviewSteps.closedRequest(backend.server(), "611", "Fixed shower", "Room 101").addProperty("isAssigned", "1");
        OpenRequestActivity online = openFromHome();
        click(online, R.id.rl_close_tab);
        idleUntil(() -> online.closedRequestsFragment.getView() != null
                && ((RecyclerView) online.closedRequestsFragment.getView().findViewById(R.id.lv_inbox)).getAdapter() != null
                && ((RecyclerView) online.closedRequestsFragment.getView().findViewById(R.id.lv_inbox)).getAdapter().getItemCount() == 1);
        AuthSteps.settle(300);

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        OpenRequestActivity offline = Robolectric.buildActivity(OpenRequestActivity.class, new Intent(app, OpenRequestActivity.class)).setup().visible().get();
        DialogHelper2.dialog = null;
        click(offline, R.id.rl_close_tab);

        assertEquals(app.getString(R.string.network_failure_msg), awaitDialogMessage());
        RecyclerView[] list = new RecyclerView[1];
        idleUntil(() -> offline.closedRequestsFragment.getView() != null
                && (list[0] = offline.closedRequestsFragment.getView().findViewById(R.id.lv_inbox)).getAdapter() != null
                && list[0].getAdapter().getItemCount() > 0);
        AuthSteps.settle(300);
        assertEquals(1, list[0].getAdapter().getItemCount());
        assertTrue(ReviewSteps.rows(list[0]), ReviewSteps.rows(list[0]).contains(app.getString(R.string.this_req_closed)));
    }

    @Test
    public void aStaffMemberOfAnEngineeringCategoryHasThePpmTabWithTheirPlannedMaintenance() {
        AuthSteps.mapCategories(backend.server(), AuthSteps.USER, AuthSteps.category("13", "Engineering", "ENG", "1", "ENG"));
        AuthSteps.freshStart();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        ReviewSteps.request(backend.server(), "601", "Leaking tap");
        JsonObject ppm = ReviewSteps.request(backend.server(), "602", "Chiller service");
        ppm.addProperty("requestType", "PLA");
        ppm.addProperty("assignedUserId", AppPreferences2.getInstance(app).getUserId());
        OpenRequestActivity screen = openFromHome();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_ppm_tab).getVisibility());

        click(screen, R.id.rl_ppm_tab);

        RecyclerView[] list = new RecyclerView[1];
        idleUntil(() -> screen.requestFragment_ppm.getView() != null
                && (list[0] = screen.requestFragment_ppm.getView().findViewById(R.id.lv_inbox)).getAdapter() != null
                && list[0].getAdapter().getItemCount() > 0);
        AuthSteps.settle(300);
        assertEquals(1, list[0].getAdapter().getItemCount());
        assertTrue(ReviewSteps.rows(list[0]), ReviewSteps.rows(list[0]).contains("Chiller service"));
    }

    @Test
    public void theAllTabNamesEachRequestsArea() {
        ReviewSteps.request(backend.server(), "601", "Leaking tap");
        OpenRequestActivity screen = openFromHome();

        click(screen, R.id.rl_all_tab);

        // the request's row, in the tab's list as the screen holds it (the server's answer adds its count header)
        String[] shown = new String[1];
        idleUntil(() -> {
            RecyclerView list = screen.allRequestsFragment.getView().findViewById(R.id.lv_inbox);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView row = list.getChildAt(i).findViewById(R.id.tv_req_title);
                if (row != null && row.getText().length() > 0) {
                    shown[0] = row.getText().toString();
                }
            }
            return shown[0] != null;
        });
        String title = shown[0];
        assertTrue(title, title.startsWith("Room 101 : "));
    }

    @Test
    public void withCheckInOnThePinChecksTheUserInToThePickedAreasAndTheNextLoginKnowsIt() {
        // the user's hotels have staff check-in on; the Grand Hotel has a lobby
        for (JsonObject hotel : backend.server().store().list("locations")) {
            hotel.addProperty("checkIn", "1");
        }
        RequestCreationSteps.row(backend.server(), "serviceAreas", "serviceAreaId", "31", "serviceAreaName", "Lobby", "locationId", "1");
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        OpenRequestActivity screen = openFromHome();

        click(screen, R.id.rightSearch);
        Intent picker = awaitNextActivity(screen);
        assertEquals(ListServiceArea.class.getName(), picker.getComponent().getClassName());
        ListServiceArea areas = Robolectric.buildActivity(ListServiceArea.class, picker).setup().get();
        ListView rows = areas.findViewById(R.id.favList);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        RequestCreationSteps.tapRow(rows, "Lobby");
        RequestCreationSteps.touch(areas.findViewById(R.id.rightFrame));
        shadowOf(screen).receiveResult(picker, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());

        assertEquals(app.getString(R.string.you_checkedin_sucess), awaitDialogMessage());
        JsonObject alice = backend.server().store().find("users", "username", AuthSteps.USER);
        assertEquals("1", alice.get("checkedInStatus").getAsString());
        assertEquals("31", alice.getAsJsonArray("checkedInServiceAreas").get(0).getAsString());

        // logged in again, the user is checked in: the pin checks out
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        screen = openFromHome();
        click(screen, R.id.rightSearch);
        idleUntil(() -> "0".equals(alice.get("checkedInStatus").getAsString()));
    }
}
