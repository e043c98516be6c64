package com.caltebex.android.modules.request_creation.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.internal_user.activities.HomeSteps;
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
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.modules.internal_user.activities.HomePageActivity;
import com.caltebex.android.modules.internal_user.activities.OpenRequestActivity;
import com.caltebex.android.modules.internal_user.activities.OneToOneChatActivity;
import com.caltebex.android.modules.internal_user.activities.SelectMultipleGalleryImagesActivity;
import com.caltebex.android.modules.review_requests.activities.ReviewSteps;

import app.chat.mention.DialogHelper2;
import app.provider.DbUris;
import backend.BackendServer;
import testsupport.Backend;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.content.DialogInterface;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Creating a service request: location, category, service standard, service area and tags are
 * picked on their list screens, the details typed, and the request is posted to the backend; the
 * requests list then shows it; "add more" keeps what was picked for the next one; a standard counted
 * by quantity needs a count. A request without a service area is refused with its message and
 * nothing is sent; a post the backend refuses is told; without a connection the request waits in
 * the offline queue, which the chat service sends once the device is back online.
 */
@RunWith(RobolectricTestRunner.class)
public class GMMRequestCreateTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        ShadowBuild.setTags("release-keys");
        app = RuntimeEnvironment.getApplication();
        RequestCreationSteps.seedServer(backend.server(), AuthSteps.USER);
        HomeSteps.logInAndOpenHome(AuthSteps.USER);
        addTag("701", "Towels");
        addTag("702", "Linen");
    }

    private void addTag(String id, String name) {
        JsonObject tag = new JsonObject();
        tag.addProperty("tagId", id);
        tag.addProperty("tagName", name);
        tag.addProperty("serviceCategory", "11");
        backend.server().store().add("tags", tag);
    }

    private ActivityController<GMMRequestCreate> openScreen() {
        return Robolectric.buildActivity(GMMRequestCreate.class, new Intent(app, GMMRequestCreate.class)).setup();
    }

    /**
     * Home's requests list, which shows the request, and the chat its row opens, once the chat
     * shows that many rows.
     */
    private RecyclerView chatFromTheRequestsList(String details, int rows) {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, new Intent(app, HomePageActivity.class)).setup().get();
        AuthSteps.settle(200);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what home started while opening
        }
        click(home, R.id.openreqest);
        OpenRequestActivity requests = Robolectric.buildActivity(OpenRequestActivity.class,
                AuthSteps.awaitNextActivity(home)).setup().visible().get();
        RecyclerView list = requests.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertNotNull(RequestCreationSteps.findText(list.getChildAt(0), details));
        ReviewSteps.tapRow(list, details);
        OneToOneChatActivity chat = Robolectric.buildActivity(OneToOneChatActivity.class,
                AuthSteps.awaitNextActivity(requests)).setup().get();
        RecyclerView messages = chat.findViewById(R.id.lv_chat);
        idleUntil(() -> messages.getAdapter().getItemCount() == rows);
        return messages;
    }

    private void pickCategoryAndStandard(ActivityController<GMMRequestCreate> controller) {
        GMMRequestCreate screen = controller.get();
        click(screen, R.id.rl_assign);
        RequestCreationSteps.pickFromList(controller, CategoryListingActivity.class, R.id.lv_inbox, "Housekeeping");
        assertEquals("Housekeeping", ((TextView) screen.findViewById(R.id.tv_assign)).getText().toString());

        click(screen, R.id.rl_servicestd);
        RequestCreationSteps.pickFromList(controller, ListServiceStandardForRequest.class, R.id.favList, "Fresh linen");
        assertTrue(((TextView) screen.findViewById(R.id.tv_servicestd)).getText().toString().contains("Fresh linen"));
    }

    @Test
    public void theRequestTypesOfTheLocationAreOfferedAndThePickedOneListsItsCategories() {
        ActivityController<GMMRequestCreate> controller = openScreen();
        GMMRequestCreate screen = controller.get();
        assertEquals("Guest", ((TextView) screen.findViewById(R.id.tv_req_guest)).getText().toString());
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.rl_req_int).getVisibility());

        click(screen, R.id.rl_req_int);
        assertEquals("Internal", ((TextView) screen.findViewById(R.id.tv_req_int)).getText().toString());
        click(screen, R.id.rl_assign);
        Intent categories = shadowOf(screen).getNextStartedActivity();
        assertEquals(CategoryListingActivity.class.getName(), categories.getComponent().getClassName());
        assertEquals("L2", categories.getStringExtra("label_id"));
    }

    @Test
    public void anHrRequestTakesNoServiceAreaAndGoesToTheLocationsFirst() {
        // a category of the hotel's HR request type, mapped to the user, who logs in again
        JsonObject people = AuthSteps.category("14", "People", "PPL", "1", "normal");
        people.addProperty("categoryLabelId", "L3");
        AuthSteps.mapCategories(backend.server(), AuthSteps.USER, people);
        RequestCreationSteps.row(backend.server(), "serviceStandards", "serviceStandardId", "44", "standardDescription", "Payslip query",
                "categoryId", "14", "standardTime", "60", "serviceStandardUnit", "min", "standardCode", "PAY", "isQty", "0");
        AuthSteps.freshStart();
        HomeSteps.logInAndOpenHome(AuthSteps.USER);
        ActivityController<GMMRequestCreate> controller = openScreen();
        GMMRequestCreate screen = controller.get();
        click(screen, R.id.iv_location_selector);
        RequestCreationSteps.pickFromList(controller, ListLocationsForRequest.class, R.id.favList, "Grand Hotel");

        click(screen, R.id.rl_req_hr);
        assertEquals("HR", ((TextView) screen.findViewById(R.id.tv_req_hr)).getText().toString());
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.rl_service_area).getVisibility());
        click(screen, R.id.rl_assign);
        RequestCreationSteps.pickFromList(controller, CategoryListingActivity.class, R.id.lv_inbox, "People");
        click(screen, R.id.rl_servicestd);
        RequestCreationSteps.pickFromList(controller, ListServiceStandardForRequest.class, R.id.favList, "Payslip query");
        ((EditText) screen.findViewById(R.id.et_task_desc)).setText("March payslip is missing");
        click(screen, R.id.tv_create_task);
        assertEquals(app.getString(R.string.create_job), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();

        idleUntil(() -> backend.server().lastCall("POST", "/api/v2/service-requests") != null);
        JsonObject sent = backend.server().lastCall("POST", "/api/v2/service-requests").json();
        assertEquals("14", sent.get("categoryId").getAsString());
        assertEquals("44", sent.get("serviceStandardId").getAsString());
        // the location's first area (Lobby)
        assertEquals("31", sent.get("serviceAreaId").getAsString());
        idleUntil(() -> AuthSteps.dialogMessage() != null && AuthSteps.dialogMessage().startsWith(app.getString(R.string.job_created)));
    }

    @Test
    public void createsTheRequestPickedOnTheListScreens() {
        ActivityController<GMMRequestCreate> controller = openScreen();
        GMMRequestCreate screen = controller.get();
        // with two locations the location is picked on its list
        click(screen, R.id.iv_location_selector);
        RequestCreationSteps.pickFromList(controller, ListLocationsForRequest.class, R.id.favList, "Grand Hotel");
        assertEquals("Grand Hotel", ((TextView) screen.findViewById(R.id.tv_project)).getText().toString());
        pickCategoryAndStandard(controller);

        click(screen, R.id.rl_project);
        RequestCreationSteps.pickFromList(controller, ListServiceAreaForRequest.class, R.id.favList, "Room 101");
        assertEquals("Room 101", ((TextView) screen.findViewById(R.id.tv_project)).getText().toString());

        // category 11 takes tags: they are picked on the tag list
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.iv_tags).getVisibility());
        click(screen, R.id.iv_tags);
        RequestCreationSteps.pickFromList(controller, TagsListingActivity.class, R.id.lv_inbox, "Linen");

        // the priority footer's "important"
        click(screen, R.id.iv_priority);
        click(screen, R.id.iv_p_medium);

        ((EditText) screen.findViewById(R.id.et_task_desc)).setText("Two sets of fresh linen, please");
        click(screen, R.id.tv_create_task);
        // the confirmation ("Create job") comes first
        assertEquals(app.getString(R.string.create_job), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();

        idleUntil(() -> backend.server().lastCall("POST", "/api/v2/service-requests") != null);
        JsonObject sent = backend.server().lastCall("POST", "/api/v2/service-requests").json();
        assertEquals("1", sent.get("locationId").getAsString());
        assertEquals("11", sent.get("categoryId").getAsString());
        assertEquals("43", sent.get("serviceStandardId").getAsString());
        assertEquals("32", sent.get("serviceAreaId").getAsString());
        assertEquals("[\"702\"]", sent.get("tags").toString());
        assertEquals("21", sent.get("priorityId").getAsString());

        idleUntil(() -> AuthSteps.dialogMessage() != null && AuthSteps.dialogMessage().startsWith(app.getString(R.string.job_created)));
        JsonObject stored = backend.server().store().find("serviceRequests", "details", "Two sets of fresh linen, please");
        assertNotNull(stored);
        assertTrue(AuthSteps.dialogMessage().contains(stored.get("requestId").getAsString()));
        // "Close" leaves the screen; the requests list then shows the new request
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        assertTrue(screen.isFinishing());
        // its chat opens on the request's creation card, named from what was picked
        RecyclerView messages = chatFromTheRequestsList("Two sets of fresh linen, please", 2);
        String card = ReviewSteps.texts(ReviewSteps.row(messages, "Request created"));
        assertTrue(card, card.contains(stored.get("requestId").getAsString()) && card.contains("Grand Hotel")
                && card.contains("Room 101") && card.contains("Fresh linen") && card.contains("45 min"));
    }

    @Test
    public void aTagAddedOnTheTagListKeepsTheTagsTickedBeforeIt() {
        ActivityController<GMMRequestCreate> controller = openScreen();
        GMMRequestCreate screen = controller.get();
        pickCategoryAndStandard(controller);
        click(screen, R.id.iv_tags);
        TagsListingActivity tagList = Robolectric.buildActivity(TagsListingActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView rows = tagList.findViewById(R.id.lv_inbox);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        RequestCreationSteps.tapRow(rows, "Linen");

        // a tag the list lacks is added from the search field; the list is then fetched again
        Object before = rows.getAdapter();
        AuthSteps.type(tagList, R.id.filter, "Extra pillows");
        assertEquals(android.view.View.VISIBLE, tagList.findViewById(R.id.rl_add_new).getVisibility());
        click(tagList, R.id.btn_add_new);
        idleUntil(() -> rows.getAdapter() != before);
        click(tagList, R.id.rightFrame);

        assertTrue(tagList.isFinishing());
        assertEquals("[\"702\"]", shadowOf(tagList).getResultIntent().getStringExtra("tags"));
    }

    @Test
    public void addMoreKeepsTheCategoryStandardAndAreaForTheNextRequestWithANewDescription() {
        ActivityController<GMMRequestCreate> controller = openScreen();
        GMMRequestCreate screen = controller.get();
        pickCategoryAndStandard(controller);
        click(screen, R.id.rl_project);
        RequestCreationSteps.pickFromList(controller, ListServiceAreaForRequest.class, R.id.favList, "Lobby");
        ((EditText) screen.findViewById(R.id.et_task_desc)).setText("Towels for the gym");
        click(screen, R.id.tv_create_task);
        awaitDialogMessage();
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        idleUntil(() -> AuthSteps.dialogMessage() != null && AuthSteps.dialogMessage().startsWith(app.getString(R.string.job_created)));

        // "Add more": the form stays, its description emptied
        DialogHelper2.dialog.findViewById(R.id.negative).performClick();
        assertFalse(screen.isFinishing());
        assertEquals("", ((EditText) screen.findViewById(R.id.et_task_desc)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_task_desc)).setText("Towels for the spa");
        click(screen, R.id.tv_create_task);
        awaitDialogMessage();
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();

        idleUntil(() -> backend.server().store().find("serviceRequests", "details", "Towels for the spa") != null);
        JsonObject sent = backend.server().lastCall("POST", "/api/v2/service-requests").json();
        assertEquals("11", sent.get("categoryId").getAsString());
        assertEquals("43", sent.get("serviceStandardId").getAsString());
        assertEquals("31", sent.get("serviceAreaId").getAsString());
    }

    @Test
    public void aStandardCountedByQuantityIsRefusedWithoutOneAndSentWithTheCountPicked() {
        RequestCreationSteps.row(backend.server(), "serviceStandards", "serviceStandardId", "45", "standardDescription", "Bath robes",
                "categoryId", "11", "standardTime", "20", "serviceStandardUnit", "min", "standardCode", "ROB", "isQty", "1");
        AuthSteps.freshStart();
        HomeSteps.logInAndOpenHome(AuthSteps.USER);
        ActivityController<GMMRequestCreate> controller = openScreen();
        GMMRequestCreate screen = controller.get();
        click(screen, R.id.rl_assign);
        RequestCreationSteps.pickFromList(controller, CategoryListingActivity.class, R.id.lv_inbox, "Housekeeping");
        click(screen, R.id.rl_servicestd);
        RequestCreationSteps.pickFromList(controller, ListServiceStandardForRequest.class, R.id.favList, "Bath robes");
        click(screen, R.id.rl_project);
        RequestCreationSteps.pickFromList(controller, ListServiceAreaForRequest.class, R.id.favList, "Lobby");
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.rl_qty).getVisibility());

        // none counted yet: refused; the minus stops at none
        click(screen, R.id.qty_minus);
        click(screen, R.id.tv_create_task);
        assertEquals(app.getString(R.string.qty_missing), awaitDialogMessage());
        DialogHelper2.dialog.dismiss();
        click(screen, R.id.qty_plus);
        click(screen, R.id.qty_plus);
        click(screen, R.id.qty_plus);
        click(screen, R.id.qty_minus);
        click(screen, R.id.tv_create_task);
        assertEquals(app.getString(R.string.create_job), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();

        idleUntil(() -> backend.server().lastCall("POST", "/api/v2/service-requests") != null);
        assertEquals("2", backend.server().lastCall("POST", "/api/v2/service-requests").json().get("qty").getAsString());
    }

    @Test
    public void aRoomsInHouseGuestComesWithTheRoomAndIsSentWithTheRequest() {
        JsonObject guest = new JsonObject();
        guest.addProperty("serviceAreaId", "32");
        guest.addProperty("guestMasterId", "g7");
        guest.addProperty("firstName", "Anna");
        guest.addProperty("lastName", "Berg");
        guest.addProperty("reservationNum", "R101");
        guest.addProperty("arrivalDate", "2026-12-10");
        guest.addProperty("departureDate", "2026-12-20");
        guest.addProperty("reservationStatus", "CHECKED IN");
        backend.server().store().add("areaGuests", guest);
        ActivityController<GMMRequestCreate> controller = openScreen();
        GMMRequestCreate screen = controller.get();
        pickCategoryAndStandard(controller);

        click(screen, R.id.rl_project);
        RequestCreationSteps.pickFromList(controller, ListServiceAreaForRequest.class, R.id.favList, "Room 101");
        assertEquals("32", backend.server().lastCall("GET", "/api/v2/service-areas/32").param("id"));
        click(screen, R.id.iv_guest_info_icon);
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.guest_info_popup).getVisibility());
        String shown = ((TextView) screen.findViewById(R.id.tv_info_guest_details)).getText().toString();
        assertTrue(shown, shown.contains("Anna Berg"));

        ((EditText) screen.findViewById(R.id.et_task_desc)).setText("Extra pillows for the guest");
        click(screen, R.id.tv_create_task);
        awaitDialogMessage();
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        idleUntil(() -> backend.server().lastCall("POST", "/api/v2/service-requests") != null);
        JsonObject sent = backend.server().lastCall("POST", "/api/v2/service-requests").json();
        assertEquals("g7", sent.get("guestProfileId").getAsString());
        assertEquals("R101", sent.get("reservationNum").getAsString());
        assertEquals("Anna Berg", sent.get("guestName").getAsString());
    }

    @Test
    public void aDueDayAndTimePickedOnTheFormAreShownAsItsDueDate() {
        GMMRequestCreate screen = openScreen().get();
        click(screen, R.id.iv_due_date);
        java.time.LocalDate tomorrow = java.time.LocalDate.now().plusDays(1);
        AlertDialog day = (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("DueDatePicker")).getDialog();
        ((DatePicker) RequestCreationSteps.find(day.getWindow().getDecorView(), DatePicker.class)).updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog time = (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("DueTimePicker")).getDialog();
        TimePicker clock = (TimePicker) RequestCreationSteps.find(time.getWindow().getDecorView(), TimePicker.class);
        clock.setHour(9);
        clock.setMinute(15);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.due_on) + " " + tomorrow.format(java.time.format.DateTimeFormatter.ofPattern("dd MMM yyyy", java.util.Locale.ENGLISH)),
                ((TextView) screen.findViewById(R.id.tv_due_display)).getText().toString());
    }

    @Test
    public void withoutAConnectionTheRequestWaitsInTheOfflineQueueUntilTheChatServiceSendsIt() {
        ActivityController<GMMRequestCreate> controller = openScreen();
        GMMRequestCreate screen = controller.get();
        pickCategoryAndStandard(controller);
        click(screen, R.id.rl_project);
        RequestCreationSteps.pickFromList(controller, ListServiceAreaForRequest.class, R.id.favList, "Lobby");
        ((EditText) screen.findViewById(R.id.et_task_desc)).setText("Linen for room 12");

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(screen, R.id.tv_create_task);
        idleUntil(() -> app.getString(R.string.create_job).equals(AuthSteps.dialogMessage()));
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();

        idleUntil(() -> app.getString(R.string.offline_job_created).equals(AuthSteps.dialogMessage()));
        assertNull(backend.server().lastCall("POST", "/api/v2/service-requests"));
        try (Cursor queued = app.getContentResolver().query(DbUris.OFFLINE_REQUESTS_URI, null, "function=?",
                new String[]{"initiateRequest"}, null)) {
            assertTrue(queued.moveToFirst());
            String body = queued.getString(queued.getColumnIndexOrThrow("input_content_one"));
            assertTrue(body, body.contains("Linen for room 12") && body.contains("\"serviceAreaId\":\"31\""));
        }

        // back online, the chat service sends the queued request once it has logged in
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        idleUntil(() -> AppPreferences2.getInstance(app).isAppOpenStatus());
        ServiceController<GMMChatService> service = Robolectric.buildService(GMMChatService.class).create().startCommand(0, 1);
        idleUntil(() -> backend.server().store().find("serviceRequests", "details", "Linen for room 12") != null);
        assertEquals("31", backend.server().lastCall("POST", "/api/v2/service-requests").json().get("serviceAreaId").getAsString());
        idleUntil(() -> {
            try (Cursor queued = app.getContentResolver().query(DbUris.OFFLINE_REQUESTS_URI, null, null, null, null)) {
                return queued.getCount() == 0;
            }
        });
        service.destroy();
    }

    @Test
    public void aPictureFromTheGalleryIsUploadedFirstAndShownInTheRequestsChat() throws Exception {
        File picture = new File(app.getCacheDir(), "linen.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<GMMRequestCreate> controller = openScreen();
        GMMRequestCreate screen = controller.get();
        pickCategoryAndStandard(controller);
        click(screen, R.id.rl_project);
        RequestCreationSteps.pickFromList(controller, ListServiceAreaForRequest.class, R.id.favList, "Room 101");
        ((EditText) screen.findViewById(R.id.et_task_desc)).setText("Stained linen, see picture");

        click(screen, R.id.iv_attachment);
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_btn).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SelectMultipleGalleryImagesActivity.class.getName(), gallery.intent.getComponent().getClassName());
        Intent picked = new Intent()
                .putStringArrayListExtra("selected_images_path", new ArrayList<>(Collections.singletonList(Uri.fromFile(picture).toString())))
                .putIntegerArrayListExtra("selected_images_id", new ArrayList<>(Collections.singletonList(0)));
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, picked);
        click(screen, R.id.tv_create_task);
        assertEquals(app.getString(R.string.create_job), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();

        idleUntil(() -> AuthSteps.dialogMessage() != null && AuthSteps.dialogMessage().startsWith(app.getString(R.string.job_created)));
        JsonObject upload = backend.server().store().list("chat_attachments").get(0);
        JsonObject sent = backend.server().lastCall("POST", "/api/v2/service-requests").json();
        assertEquals(upload.get("chatId").getAsString(), sent.get("internalChatId").getAsString());
        assertEquals(upload.get("fileName").getAsString(), sent.getAsJsonArray("chatImages").get(0).getAsJsonObject().get("imageName").getAsString());

        // the request's chat shows the picture besides its creation card
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        RecyclerView messages = chatFromTheRequestsList("Stained linen, see picture", 3);
        messages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        messages.layout(0, 0, 1080, 1920);
        boolean shown = false;
        for (int i = 0; i < 3; i++) {
            shown |= messages.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.chat_image) != null;
        }
        assertTrue(shown);
    }

    @Test
    public void aMissingServiceAreaOrARefusedPostShowsItsMessage() {
        ActivityController<GMMRequestCreate> controller = openScreen();
        GMMRequestCreate screen = controller.get();
        pickCategoryAndStandard(controller);

        ((EditText) screen.findViewById(R.id.et_task_desc)).setText("No area chosen");
        click(screen, R.id.tv_create_task);

        assertEquals(app.getString(R.string.pls_chosse_ser_area), awaitDialogMessage());
        AuthSteps.settle(300);
        assertNull(backend.server().lastCall("POST", "/api/v2/service-requests"));

        // with the area picked, a post the backend refuses is told and the form stays open
        backend.server().api("POST", "/service-requests", call -> BackendServer.Reply.error(500, "database unavailable"));
        click(screen, R.id.rl_project);
        RequestCreationSteps.pickFromList(controller, ListServiceAreaForRequest.class, R.id.favList, "Lobby");
        click(screen, R.id.tv_create_task);
        idleUntil(() -> app.getString(R.string.create_job).equals(AuthSteps.dialogMessage()));
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        idleUntil(() -> app.getString(R.string.request_creation_failed).equals(AuthSteps.dialogMessage()));
        assertFalse(screen.isFinishing());
    }
}
