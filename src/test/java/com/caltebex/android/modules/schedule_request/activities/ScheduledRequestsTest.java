package com.caltebex.android.modules.schedule_request.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.internal_user.activities.HomePageActivity;
import com.caltebex.android.modules.internal_user.activities.HomeSteps;
import com.caltebex.android.modules.internal_user.activities.SelectMultipleGalleryImagesActivity;
import com.caltebex.android.modules.request_creation.activities.CategoryListingActivity;
import com.caltebex.android.modules.request_creation.activities.ListLocationsForRequest;
import com.caltebex.android.modules.request_creation.activities.ListServiceAreaForRequest;
import com.caltebex.android.modules.request_creation.activities.ListServiceStandardForRequest;
import com.caltebex.android.modules.request_creation.activities.RequestCreationSteps;
import com.caltebex.android.modules.review_requests.activities.ChatMainWindowForSupervisors;
import com.caltebex.android.modules.review_requests.activities.ReviewSteps;
import com.caltebex.android.modules.settings.SettingsActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import backend.BackendServer;
import app.chat.mention.DialogHelper2;
import testsupport.Backend;

/**
 * Scheduled requests: the list shows what the backend holds, the occurrences of a recurring one
 * grouped in one row that opens them, each assigned or deleted alone or with its whole batch; a
 * new one is created with a due date and time picked on the material date and time pickers, and
 * its picture is uploaded first; a room's guest comes with the room, and a due date past their
 * departure is refused; without a due date, or with one less than ten minutes ahead, the screen
 * refuses with its message. A fetch the backend refuses shows the backend's message.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduledRequestsTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        RequestCreationSteps.seedServer(backend.server(), AuthSteps.USER);
        HomeSteps.logInAndOpenHome(AuthSteps.USER);
    }

    private void addScheduled(String id, String key, String standard, String area, String due) {
        addScheduled(id, key, standard, area, due, "0");
    }

    /** batch "1": one occurrence of a recurring request, grouped under its key. */
    private void addScheduled(String id, String key, String standard, String area, String due, String batch) {
        JsonObject item = new JsonObject();
        item.addProperty("requestId", id);
        item.addProperty("internalChatId", "s" + id);
        item.addProperty("uniqueKey", key);
        item.addProperty("serviceStandardName", standard);
        item.addProperty("serviceArea", area);
        item.addProperty("serviceAreaId", "31");
        item.addProperty("categoryId", "11");
        item.addProperty("companyLocationId", "1");
        item.addProperty("dueDate", due);
        item.addProperty("priority", "11");
        item.addProperty("status", "Open");
        item.addProperty("batch", batch);
        item.addProperty("recurringReqCount", "1");
        backend.server().store().add("scheduledRequests", item);
    }

    @Test
    public void listShowsTheScheduledRequestsOfTheBackend() {
        addScheduled("5001", "k1", "Extra towels", "Lobby", "2030-01-10 09:00:00");
        addScheduled("5002", "k2", "Fresh linen", "Room 101", "2030-01-11 10:30:00");

        ScheduleRequestListingActivity screen = Robolectric.buildActivity(ScheduleRequestListingActivity.class,
                new Intent(app, ScheduleRequestListingActivity.class)).setup().get();
        idleUntil(() -> backend.server().lastCall("GET", "/api/v2/scheduled-requests") != null);
        ListView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aRecurringRequestOpensItsOccurrences() {
        addScheduled("5001", "k1", "Extra towels", "Lobby", "2030-01-10 09:00:00", "1");
        addScheduled("5002", "k1", "Extra towels", "Lobby", "2030-01-17 09:00:00", "1");
        addScheduled("5003", "k2", "Fresh linen", "Room 101", "2030-01-11 10:30:00");

        ScheduleRequestListingActivity screen = Robolectric.buildActivity(ScheduleRequestListingActivity.class,
                new Intent(app, ScheduleRequestListingActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.lv_inbox);
        // the two occurrences of k1 make one row
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View recurring = null;
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.recurring_count).getVisibility() == View.VISIBLE) {
                recurring = row;
            }
        }
        assertNotNull(recurring);
        assertTrue(((TextView) recurring.findViewById(R.id.recurring_count)).getText().toString().startsWith("2"));

        recurring.findViewById(R.id.rl_main).performClick();
        idleUntil(() -> backend.server().lastCall("GET", "/api/v2/scheduled-requests") != null
                && "k1".equals(backend.server().lastCall("GET", "/api/v2/scheduled-requests").query("uniqueKey")));
        idleUntil(() -> ((TextView) screen.findViewById(R.id.title)).getText().toString().startsWith("Lobby-Extra towels"));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aRecurringRequestWhoseOccurrencesTheBackendRefusesLeavesTheListUsable() {
        addScheduled("5001", "k1", "Extra towels", "Lobby", "2030-01-10 09:00:00", "1");
        addScheduled("5002", "k1", "Extra towels", "Lobby", "2030-01-17 09:00:00", "1");

        ScheduleRequestListingActivity screen = Robolectric.buildActivity(ScheduleRequestListingActivity.class,
                new Intent(app, ScheduleRequestListingActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
        // the occurrences are answered with a status other than success
        JsonObject refused = new JsonObject();
        refused.addProperty("status", "failure");
        backend.server().api("GET", "/scheduled-requests", call -> BackendServer.Reply.json(200, refused));

        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_main).performClick();
        idleUntil(() -> "k1".equals(backend.server().lastCall("GET", "/api/v2/scheduled-requests").query("uniqueKey")));
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSingleScheduledRequestOpensInItsChatAndIsAssignedAtOnce() {
        addScheduled("5001", "k1", "Extra towels", "Lobby", "2030-01-10 09:00:00");
        addScheduled("5002", "k2", "Fresh linen", "Room 101", "2030-01-11 10:30:00");
        ScheduleRequestListingActivity screen = Robolectric.buildActivity(ScheduleRequestListingActivity.class,
                new Intent(app, ScheduleRequestListingActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (RequestCreationSteps.findText(row, "Fresh linen") != null) {
                row.findViewById(R.id.rl_main).performClick();
            }
        }
        Intent chat = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ChatMainWindowForSupervisors.class.getName(), chat.getComponent().getClassName());
        ChatMainWindowForSupervisors window = Robolectric.buildActivity(ChatMainWindowForSupervisors.class, chat)
                .setup().visible().get();

        // the staff picker hands back the picked user; a single (not recurring) request is assigned without asking
        click(window, R.id.action_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(window).getNextStartedActivityForResult().intent;
        shadowOf(window).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result", "2002"));
        idleUntil(() -> backend.server().store().find("scheduledRequests", "requestId", "5002").has("assignedUserId"));
        BackendServer.Call assign = backend.server().lastCall("POST", BackendServer.API_ROOT + "/scheduled-requests/assign");
        assertEquals("5002", assign.json().getAsJsonArray("requests").get(0).getAsString());
        assertEquals("false", assign.json().get("assignBatch").getAsString());
        assertEquals("2002", backend.server().store().find("scheduledRequests", "requestId", "5002").get("assignedUserId").getAsString());
    }

    @Test
    public void aRecurringRequestsOccurrenceIsAssignedAndDeletedWithItsWholeBatch() {
        addScheduled("5001", "k1", "Extra towels", "Lobby", "2030-01-10 09:00:00", "1");
        addScheduled("5002", "k1", "Extra towels", "Lobby", "2030-01-17 09:00:00", "1");
        addScheduled("5003", "k2", "Fresh linen", "Room 101", "2030-01-11 10:30:00");
        // a user who may delete (not group 3)
        backend.server().store().find("users", "username", AuthSteps.USER).addProperty("userGroup", "6");
        HomeSteps.logInAndOpenHome(AuthSteps.USER);
        ScheduleRequestListingActivity screen = Robolectric.buildActivity(ScheduleRequestListingActivity.class,
                new Intent(app, ScheduleRequestListingActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.recurring_count).getVisibility() == View.VISIBLE) {
                row.findViewById(R.id.rl_main).performClick();
                break;
            }
        }
        idleUntil(() -> ((TextView) screen.findViewById(R.id.title)).getText().toString().startsWith("Lobby-Extra towels"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_main).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivityForResult().intent;
        ChatMainWindowForSupervisors window = Robolectric.buildActivity(ChatMainWindowForSupervisors.class, chat)
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        // an occurrence of a recurring request asks whether to assign it alone or all of its batch
        click(window, R.id.action_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(window).getNextStartedActivityForResult().intent;
        shadowOf(window).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result", "2002"));
        assertEquals(app.getString(R.string.schedule_assign), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.tv_two).performClick();
        idleUntil(() -> backend.server().lastCall("POST", BackendServer.API_ROOT + "/scheduled-requests/assign") != null);
        assertEquals("true", backend.server().lastCall("POST", BackendServer.API_ROOT + "/scheduled-requests/assign")
                .json().get("assignBatch").getAsString());
        idleUntil(() -> backend.server().store().find("scheduledRequests", "requestId", "5001").has("assignedUserId")
                && backend.server().store().find("scheduledRequests", "requestId", "5002").has("assignedUserId"));
        assertTrue(!backend.server().store().find("scheduledRequests", "requestId", "5003").has("assignedUserId"));

        // deleting it likewise: all of its batch, the other request stays
        click(window, R.id.btn_close);
        assertEquals(app.getString(R.string.schedule_delete), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.tv_two).performClick();
        idleUntil(() -> backend.server().store().list("scheduledRequests").size() == 1);
        assertEquals("5003", backend.server().store().list("scheduledRequests").get(0).get("requestId").getAsString());
    }

    @Test
    public void aParkedRequestIsUnparkedFromItsWindowAndLeavesTheList() {
        // request 502, parked: the backend keeps it in the scheduled list until it is due
        JsonObject request = com.caltebex.android.modules.review_requests.activities.ReviewSteps
                .request(backend.server(), "502", "Broken lamp");
        request.addProperty("isParked", "1");
        addScheduled("5009", "k9", "Broken lamp", "Room 101", "2030-01-11 10:30:00");
        JsonObject parked = backend.server().store().find("scheduledRequests", "requestId", "5009");
        parked.addProperty("park", true);
        parked.addProperty("parkRequestId", "502");
        ScheduleRequestListingActivity screen = Robolectric.buildActivity(ScheduleRequestListingActivity.class,
                new Intent(app, ScheduleRequestListingActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_main).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("1", chat.getStringExtra("parkStatus"));
        ChatMainWindowForSupervisors window = Robolectric.buildActivity(ChatMainWindowForSupervisors.class, chat)
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        click(window, R.id.btn_chat);
        assertEquals(app.getString(R.string.unpark_request), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();

        assertEquals(app.getString(R.string.request_unparked), awaitDialogMessage());
        assertTrue(backend.server().store().list("scheduledRequests").isEmpty());
        assertEquals("0", request.get("isParked").getAsString());
        // the list, shown again, no longer holds it
        DialogHelper2.dialog.findViewById(R.id.ok).performClick();
        ScheduleRequestListingActivity again = Robolectric.buildActivity(ScheduleRequestListingActivity.class,
                new Intent(app, ScheduleRequestListingActivity.class)).setup().get();
        ListView shown = again.findViewById(R.id.lv_inbox);
        idleUntil(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == 0);
    }

    @Test
    public void aScheduledRequestIsDeletedFromItsWindowsTrashButExceptForGroupThree() {
        addScheduled("5002", "k2", "Fresh linen", "Room 101", "2030-01-11 10:30:00");
        // alice (group 3) may not delete: the trash does nothing for her
        ChatMainWindowForSupervisors window = openScheduled("Fresh linen");
        click(window, R.id.btn_close);
        AuthSteps.settle(300);
        assertNull(DialogHelper2.dialog != null && DialogHelper2.dialog.isShowing() ? AuthSteps.dialogMessage() : null);

        backend.server().store().find("users", "username", AuthSteps.USER).addProperty("userGroup", "6");
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens started so far
        }
        HomeSteps.logInAndOpenHome(AuthSteps.USER);
        window = openScheduled("Fresh linen");
        click(window, R.id.btn_close);
        assertEquals(app.getString(R.string.schedule_delete), awaitDialogMessage());
        // a single (not recurring) request: delete it, or cancel
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();

        idleUntil(() -> backend.server().store().list("scheduledRequests").isEmpty());
        assertEquals("0", backend.server().lastCall("DELETE", BackendServer.API_ROOT + "/scheduled-requests/5002").query("deleteBatch"));
    }

    @Test
    public void aScheduledRequestIsWatchedListedAmongTheWatchedAndThenNoLonger() {
        addScheduled("5001", "k1", "Extra towels", "Lobby", "2030-01-10 09:00:00");
        ScheduleRequestListingActivity screen = Robolectric.buildActivity(ScheduleRequestListingActivity.class,
                new Intent(app, ScheduleRequestListingActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        longPressAndConfirm(list, app.getString(R.string.start_watching));
        assertEquals(app.getString(R.string.watcher_added_success), awaitDialogMessage());
        DialogHelper2.dialog.dismiss();

        // home's mentions tab lists it among the watched requests
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, new Intent(app, HomePageActivity.class)).setup().get();
        click(home, R.id.rl_mentions);
        RecyclerView watched = home.findViewById(R.id.list_watchers);
        idleUntil(() -> watched.getAdapter() != null && ReviewSteps.rows(watched).contains("Housekeeping : Extra towels"));

        // the row, now watched, offers to stop
        longPressAndConfirm(list, app.getString(R.string.stop_watching));
        assertEquals(app.getString(R.string.watcher_deleted_success), awaitDialogMessage());
        assertTrue(backend.server().store().list("watchers").isEmpty());
    }

    /** Long-presses the picture of the list's first row, checks what its dialog offers and says yes. */
    private void longPressAndConfirm(ListView list, String offer) {
        list.getAdapter().getView(0, null, list).findViewById(R.id.profile_photo).performLongClick();
        assertEquals(offer, awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
    }

    /** Opens the scheduled request of the list that shows the text. */
    private ChatMainWindowForSupervisors openScheduled(String text) {
        ScheduleRequestListingActivity screen = Robolectric.buildActivity(ScheduleRequestListingActivity.class,
                new Intent(app, ScheduleRequestListingActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (RequestCreationSteps.findText(row, text) != null) {
                row.findViewById(R.id.rl_main).performClick();
            }
        }
        Intent chat = shadowOf(screen).getNextStartedActivityForResult().intent;
        ChatMainWindowForSupervisors window = Robolectric.buildActivity(ChatMainWindowForSupervisors.class, chat)
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return window;
    }

    @Test
    public void aRefusedFetchShowsTheBackendsMessage() {
        addScheduled("5001", "k1", "Extra towels", "Lobby", "2030-01-10 09:00:00");
        JsonObject answer = new JsonObject();
        JsonObject result = new JsonObject();
        result.addProperty("message", "Scheduler is offline");
        answer.add("result", result);
        backend.server().api("GET", "/scheduled-requests", call -> BackendServer.Reply.json(503, answer));

        ScheduleRequestListingActivity screen = Robolectric.buildActivity(ScheduleRequestListingActivity.class,
                new Intent(app, ScheduleRequestListingActivity.class)).setup().get();

        assertEquals("Scheduler is offline", awaitDialogMessage());
        assertEquals(0, ((ListView) screen.findViewById(R.id.lv_inbox)).getAdapter().getCount());
    }

    private ActivityController<CreateScheduleRequestActivity> openCreate() {
        return Robolectric.buildActivity(CreateScheduleRequestActivity.class,
                new Intent(app, CreateScheduleRequestActivity.class)).setup();
    }

    private void pickCategoryStandardAndArea(ActivityController<CreateScheduleRequestActivity> controller) {
        CreateScheduleRequestActivity screen = controller.get();
        click(screen, R.id.rl_assign);
        RequestCreationSteps.pickFromList(controller, CategoryListingActivity.class, R.id.lv_inbox, "Housekeeping");
        click(screen, R.id.rl_servicestd);
        RequestCreationSteps.pickFromList(controller, ListServiceStandardForRequest.class, R.id.favList, "Extra towels");
        click(screen, R.id.rl_project);
        RequestCreationSteps.pickFromList(controller, ListServiceAreaForRequest.class, R.id.favList, "Lobby");
    }

    /** The picker dialog shown under the tag, its picker view set as a user would, then OK. */
    private <T extends View> T pickerView(CreateScheduleRequestActivity screen, String tag, Class<T> type) {
        idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Dialog dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        assertNotNull(dialog);
        return find(dialog.getWindow().getDecorView(), type);
    }

    /** Picks the day and the time of the calendar on the due date's pickers. */
    private void pickDue(CreateScheduleRequestActivity screen, Calendar when) {
        click(screen, R.id.iv_rem_date);
        pickerView(screen, "DueDatePicker", DatePicker.class)
                .updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        confirm(screen, "DueDatePicker");
        TimePicker time = pickerView(screen, "DueTimePicker", TimePicker.class);
        time.setHour(when.get(Calendar.HOUR_OF_DAY));
        time.setMinute(when.get(Calendar.MINUTE));
        confirm(screen, "DueTimePicker");
    }

    /** Picks this time tomorrow as the due date. */
    private void pickDueTomorrow(CreateScheduleRequestActivity screen) {
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 1);
        pickDue(screen, due);
    }

    private void confirm(CreateScheduleRequestActivity screen, String tag) {
        AlertDialog dialog = (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void createsAScheduledRequestWithTheDueDateOfThePickers() {
        ActivityController<CreateScheduleRequestActivity> controller = openCreate();
        CreateScheduleRequestActivity screen = controller.get();
        pickCategoryStandardAndArea(controller);
        // high priority, from the priority row
        click(screen, R.id.iv_priority);
        click(screen, R.id.iv_p_critical);

        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 2);
        due.set(Calendar.HOUR_OF_DAY, 14);
        due.set(Calendar.MINUTE, 30);
        pickDue(screen, due);

        String shown = ((TextView) screen.findViewById(R.id.tv_due_display)).getText().toString();
        assertTrue(shown, shown.contains(String.valueOf(due.get(Calendar.YEAR))));

        click(screen, R.id.tv_create_task);
        idleUntil(() -> backend.server().lastCall("POST", "/api/v2/scheduled-requests") != null);
        JsonObject sent = backend.server().lastCall("POST", "/api/v2/scheduled-requests").json();
        assertTrue(sent.toString(), sent.get("dueDate").getAsString().length() > 0);
        assertEquals("41", sent.get("priorityId").getAsString());
        assertEquals(app.getString(R.string.schedule_created_successfully), awaitDialogMessage());
        assertEquals(1, backend.server().store().list("scheduledRequests").size());
        // the ids sent are named as the server holds them, and the scheduler is the user
        JsonObject stored = backend.server().store().list("scheduledRequests").get(0);
        assertEquals("Lobby", stored.get("serviceArea").getAsString());
        assertEquals("Extra towels", stored.get("serviceStandardName").getAsString());
        assertEquals("Housekeeping", stored.get("categoryName").getAsString());
        JsonObject alice = backend.server().store().find("users", "username", AuthSteps.USER);
        assertEquals(alice.get("firstName").getAsString() + " " + alice.get("lastName").getAsString(),
                stored.get("createdUser").getAsString());
    }

    @Test
    public void anHrScheduledRequestTakesNoServiceAreaAndGoesToTheLocationsFirst() {
        // a category of the hotel's HR request type, mapped to the user, who logs in again
        JsonObject people = AuthSteps.category("14", "People", "PPL", "1", "normal");
        people.addProperty("categoryLabelId", "L3");
        AuthSteps.mapCategories(backend.server(), AuthSteps.USER, people);
        RequestCreationSteps.row(backend.server(), "serviceStandards", "serviceStandardId", "44", "standardDescription", "Payslip query",
                "categoryId", "14", "standardTime", "60", "serviceStandardUnit", "min", "standardCode", "PAY", "isQty", "0");
        AuthSteps.freshStart();
        HomeSteps.logInAndOpenHome(AuthSteps.USER);
        ActivityController<CreateScheduleRequestActivity> controller = openCreate();
        CreateScheduleRequestActivity screen = controller.get();

        click(screen, R.id.rl_req_hr);
        assertEquals(View.GONE, screen.findViewById(R.id.rl_service_area).getVisibility());
        click(screen, R.id.rl_assign);
        RequestCreationSteps.pickFromList(controller, CategoryListingActivity.class, R.id.lv_inbox, "People");
        click(screen, R.id.rl_servicestd);
        RequestCreationSteps.pickFromList(controller, ListServiceStandardForRequest.class, R.id.favList, "Payslip query");
        pickDueTomorrow(screen);
        click(screen, R.id.tv_create_task);

        idleUntil(() -> backend.server().lastCall("POST", "/api/v2/scheduled-requests") != null);
        JsonObject sent = backend.server().lastCall("POST", "/api/v2/scheduled-requests").json();
        assertEquals("44", sent.get("serviceStandardId").getAsString());
        // the location's first area (Lobby)
        assertEquals("31", sent.get("serviceAreaId").getAsString());
        assertEquals(app.getString(R.string.schedule_created_successfully), awaitDialogMessage());
    }

    @Test
    public void aRequestIsScheduledAtTheUsersOtherHotelOnThatHotelsCategoryAndArea() {
        // a category of Harbour Inn's guest request type (L4) mapped to the user, and two of its areas
        JsonObject repairs = AuthSteps.category("15", "Repairs", "REP", "2", "normal");
        repairs.addProperty("categoryLabelId", "L4");
        AuthSteps.mapCategories(backend.server(), AuthSteps.USER, repairs);
        RequestCreationSteps.row(backend.server(), "serviceStandards", "serviceStandardId", "45", "standardDescription", "Door lock",
                "categoryId", "15", "standardTime", "30", "serviceStandardUnit", "min", "standardCode", "DLK", "isQty", "0");
        RequestCreationSteps.row(backend.server(), "serviceAreas", "serviceAreaId", "51", "serviceAreaName", "Pier room",
                "locationId", "2", "parent", "0", "isRoom", "0");
        RequestCreationSteps.row(backend.server(), "serviceAreas", "serviceAreaId", "52", "serviceAreaName", "Ferry lounge",
                "locationId", "2", "parent", "0", "isRoom", "0");
        AuthSteps.freshStart();
        HomeSteps.logInAndOpenHome(AuthSteps.USER);
        ActivityController<CreateScheduleRequestActivity> controller = openCreate();
        CreateScheduleRequestActivity screen = controller.get();

        click(screen, R.id.iv_location_selector);
        RequestCreationSteps.pickFromList(controller, ListLocationsForRequest.class, R.id.favList, "Harbour Inn");
        click(screen, R.id.rl_assign);
        RequestCreationSteps.pickFromList(controller, CategoryListingActivity.class, R.id.lv_inbox, "Repairs");
        click(screen, R.id.rl_servicestd);
        RequestCreationSteps.pickFromList(controller, ListServiceStandardForRequest.class, R.id.favList, "Door lock");
        click(screen, R.id.rl_project);
        RequestCreationSteps.pickFromList(controller, ListServiceAreaForRequest.class, R.id.favList, "Pier room");
        pickDueTomorrow(screen);
        click(screen, R.id.tv_create_task);

        assertEquals(app.getString(R.string.schedule_created_successfully), awaitDialogMessage());
        JsonObject sent = backend.server().lastCall("POST", "/api/v2/scheduled-requests").json();
        assertEquals("2", sent.get("locationId").getAsString());
        assertEquals("51", sent.get("serviceAreaId").getAsString());
        assertEquals("45", sent.get("serviceStandardId").getAsString());
    }

    @Test
    public void aScheduledRequestsPictureIsUploadedFirstAndSentWithIt() throws Exception {
        File picture = new File(app.getCacheDir(), "lamp.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<CreateScheduleRequestActivity> controller = openCreate();
        CreateScheduleRequestActivity screen = controller.get();
        pickCategoryStandardAndArea(controller);
        pickDueTomorrow(screen);

        click(screen, R.id.iv_attachment);
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_btn).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SelectMultipleGalleryImagesActivity.class.getName(), gallery.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("selected_images_path", new ArrayList<>(Collections.singletonList(Uri.fromFile(picture).toString())))
                .putIntegerArrayListExtra("selected_images_id", new ArrayList<>(Collections.singletonList(0))));
        click(screen, R.id.tv_create_task);

        assertEquals(app.getString(R.string.schedule_created_successfully), awaitDialogMessage());
        JsonObject upload = backend.server().store().list("chat_attachments").get(0);
        JsonObject sent = backend.server().lastCall("POST", "/api/v2/scheduled-requests").json();
        assertEquals(upload.get("chatId").getAsString(), sent.get("internalChatId").getAsString());
        assertEquals(upload.get("fileName").getAsString(), sent.getAsJsonArray("chatImages").get(0).getAsJsonObject().get("imageName").getAsString());
    }

    @Test
    public void aPictureThatCannotBeLoadedEndsTheWaitWithTheUploadFailure() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<CreateScheduleRequestActivity> controller = openCreate();
        CreateScheduleRequestActivity screen = controller.get();
        pickCategoryStandardAndArea(controller);
        pickDueTomorrow(screen);

        // the picked picture is gone by the time the request is created
        click(screen, R.id.iv_attachment);
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_btn).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("selected_images_path", new ArrayList<>(Collections.singletonList(Uri.fromFile(new File(app.getCacheDir(), "gone.png")).toString())))
                .putIntegerArrayListExtra("selected_images_id", new ArrayList<>(Collections.singletonList(0))));
        click(screen, R.id.tv_create_task);

        assertEquals(app.getString(R.string.failed_to_upload), awaitDialogMessage());
        assertNull(backend.server().lastCall("POST", "/api/v2/scheduled-requests"));
    }

    @Test
    public void withServiceStandardsTurnedOffARequestIsScheduledWithoutOneUnderItsTypedSummary() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
        click(settings, R.id.iv_service_std);
        ActivityController<CreateScheduleRequestActivity> controller = openCreate();
        CreateScheduleRequestActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.et_task_summary)).setText("Fix the lamp");
        click(screen, R.id.rl_assign);
        RequestCreationSteps.pickFromList(controller, CategoryListingActivity.class, R.id.lv_inbox, "Housekeeping");
        click(screen, R.id.rl_project);
        RequestCreationSteps.pickFromList(controller, ListServiceAreaForRequest.class, R.id.favList, "Lobby");
        pickDueTomorrow(screen);
        click(screen, R.id.tv_create_task);

        assertEquals(app.getString(R.string.schedule_created_successfully), awaitDialogMessage());
        JsonObject sent = backend.server().lastCall("POST", "/api/v2/scheduled-requests").json();
        assertEquals("", sent.get("serviceStandardId").getAsString());
        assertEquals("Fix the lamp", backend.server().store().list("scheduledRequests").get(0).get("subject").getAsString());
    }

    @Test
    public void aRoomsGuestComesWithTheRoomAndTheDueDateMayNotPassTheirDeparture() {
        Calendar departure = Calendar.getInstance();
        departure.add(Calendar.DAY_OF_MONTH, 1);
        JsonObject guest = new JsonObject();
        guest.addProperty("serviceAreaId", "32");
        guest.addProperty("firstName", "Anna");
        guest.addProperty("lastName", "Berg");
        guest.addProperty("profileId", "P100");
        guest.addProperty("departureDate", new SimpleDateFormat("yyyy-MM-dd 11:00:00", Locale.US).format(departure.getTime()));
        backend.server().store().add("areaGuests", guest);
        ActivityController<CreateScheduleRequestActivity> controller = openCreate();
        CreateScheduleRequestActivity screen = controller.get();
        click(screen, R.id.rl_assign);
        RequestCreationSteps.pickFromList(controller, CategoryListingActivity.class, R.id.lv_inbox, "Housekeeping");
        click(screen, R.id.rl_servicestd);
        RequestCreationSteps.pickFromList(controller, ListServiceStandardForRequest.class, R.id.favList, "Extra towels");
        click(screen, R.id.rl_project);
        RequestCreationSteps.pickFromList(controller, ListServiceAreaForRequest.class, R.id.favList, "Room 101");
        click(screen, R.id.iv_guest_info_icon);
        String shown = ((TextView) screen.findViewById(R.id.tv_info_guest_details)).getText().toString();
        assertTrue(shown, shown.startsWith("Anna Berg"));

        Calendar late = (Calendar) departure.clone();
        late.add(Calendar.DAY_OF_MONTH, 2);
        pickDue(screen, late);
        click(screen, R.id.tv_create_task);
        assertEquals(app.getString(R.string.due_date_before_departure_date), awaitDialogMessage());
        DialogHelper2.dialog.dismiss();

        departure.set(Calendar.HOUR_OF_DAY, 9);
        departure.set(Calendar.MINUTE, 0);
        pickDue(screen, departure);
        click(screen, R.id.tv_create_task);
        idleUntil(() -> backend.server().lastCall("POST", "/api/v2/scheduled-requests") != null);
        JsonObject sent = backend.server().lastCall("POST", "/api/v2/scheduled-requests").json();
        assertEquals("Anna Berg", sent.get("guestName").getAsString());
    }

    @Test
    public void withoutADueDateOrWithOneTooSoonTheScreenShowsItsMessage() {
        ActivityController<CreateScheduleRequestActivity> controller = openCreate();
        CreateScheduleRequestActivity screen = controller.get();
        pickCategoryStandardAndArea(controller);

        click(screen, R.id.tv_create_task);
        assertEquals(app.getString(R.string.due_date_required), awaitDialogMessage());

        // a due time less than ten minutes ahead is refused and not kept
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 5);
        pickDue(screen, soon);
        assertEquals(app.getString(R.string.due_date_10_min_more), awaitDialogMessage());
        click(screen, R.id.tv_create_task);
        assertEquals(app.getString(R.string.due_date_required), awaitDialogMessage());

        AuthSteps.settle(300);
        assertNull(backend.server().lastCall("POST", "/api/v2/scheduled-requests"));
    }
}
