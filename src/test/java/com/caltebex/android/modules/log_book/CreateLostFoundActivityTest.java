package com.caltebex.android.modules.log_book;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.internal_user.activities.HomeSteps;
import com.caltebex.android.modules.log_book.activities.CreateLostFoundActivity;
import com.caltebex.android.modules.log_book.activities.LogBookActivity;
import com.caltebex.android.modules.log_book_new.activities.NewLogbookListing;
import com.caltebex.android.modules.common_activities.ActionSheetLostFound;
import com.caltebex.android.modules.request_creation.activities.ListServiceAreaForRequest;
import com.caltebex.android.modules.request_creation.activities.RequestCreationSteps;
import com.caltebex.android.modules.review_requests.activities.ChatMainWindowForSupervisors;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import app.chat.mention.DialogHelper2;
import app.provider.DbUris;
import backend.BackendServer;
import testsupport.Backend;

/**
 * Reporting an item found in a room (from the housekeeping screen): filed under the location's
 * lost-and-found category and its "found item" standard, then listed in the log book; a lost item
 * reported from the log book's add button is filed at the place picked; an empty item is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateLostFoundActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        // the location's lost-and-found category, given to the user at login, with its standards,
        // which home's first downloads store
        AuthSteps.mapCategories(backend.server(), "bob", AuthSteps.category("20", "LOS", "LOS", "1", "LOS"));
        RequestCreationSteps.row(backend.server(), "serviceCategories", "categoryId", "20", "categoryName", "LOS",
                "categoryDescription", "LOS", "locationId", "1");
        RequestCreationSteps.row(backend.server(), "serviceStandards", "serviceStandardId", "201", "standardCode", "LSTITM01",
                "standardDescription", "Lost item", "standardTime", "30", "categoryId", "20");
        RequestCreationSteps.row(backend.server(), "serviceStandards", "serviceStandardId", "202", "standardCode", "FNDITM01",
                "standardDescription", "Found item", "standardTime", "30", "categoryId", "20");
        // bob, a supervisor: users of group 3 (alice) have no log book
        AuthSteps.logIn("bob", AuthSteps.PASSWORD);
        HomeSteps.openHome();
    }

    private CreateLostFoundActivity openFound() {
        Intent intent = new Intent(app, CreateLostFoundActivity.class).putExtra("is_lost_found", "found")
                .putExtra("SERVICE_AREA_ID", "3101").putExtra("SERVICE_AREA_NAME", "101")
                .putExtra("LOCATION_ID", "1").putExtra("LOCATION_NAME", "Grand Hotel");
        CreateLostFoundActivity screen = Robolectric.buildActivity(CreateLostFoundActivity.class, intent).setup().get();
        // the default category and standard are read off the main thread
        AuthSteps.settle(300);
        return screen;
    }

    @Test
    public void aFoundItemIsReported() {
        CreateLostFoundActivity screen = openFound();
        AuthSteps.type(screen, R.id.et_item_details, "Black umbrella");
        AuthSteps.type(screen, R.id.et_lost_found, "Eva Falk");
        AuthSteps.click(screen, R.id.tv_create_task);
        assertEquals(app.getString(R.string.create_lost_found), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();

        String message = awaitDialogMessage();
        String requestId = backend.server().store().list("serviceRequests").get(0).get("requestId").getAsString();
        assertEquals(app.getString(R.string.los_found) + "\n" + app.getString(R.string.request_id) + requestId, message);
        JsonObject sent = backend.server().lastCall("POST", BackendServer.API_ROOT + "/service-requests").json();
        assertEquals("20", sent.get("categoryId").getAsString());
        assertEquals("202", sent.get("serviceStandardId").getAsString());
        assertEquals("3101", sent.get("serviceAreaId").getAsString());
        assertEquals("Black umbrella", sent.get("requestItem").getAsString());
        assertEquals("FOUND", sent.get("lostFoundType").getAsString());

        // the log book lists the reported item
        LogBookActivity logBook = Robolectric.buildActivity(LogBookActivity.class).setup().get();
        android.widget.ListView[] list = new android.widget.ListView[1];
        AuthSteps.idleUntil(() -> {
            list[0] = logBook.getSupportFragmentManager().findFragmentById(R.id.fragment).requireView().findViewById(R.id.lv_inbox);
            return list[0].getAdapter() != null && list[0].getAdapter().getCount() == 1;
        });
        android.view.View row = list[0].getAdapter().getView(0, null, list[0]);
        String shown = ((android.widget.TextView) row.findViewById(R.id.tv_req_desc)).getText().toString();
        org.junit.Assert.assertTrue(shown, shown.contains("Black umbrella"));
        // its row opens the item's request window
        row.findViewById(R.id.rl_main).performClick();
        Intent window = AuthSteps.awaitNextActivity(logBook);
        assertEquals(ChatMainWindowForSupervisors.class.getName(), window.getComponent().getClassName());
        assertEquals(requestId, window.getStringExtra("request_id"));
    }

    @Test
    public void aLostItemReportedFromTheLogBooksAddButtonIsFiledAtThePlacePicked() {
        RequestCreationSteps.row(backend.server(), "serviceAreas", "serviceAreaId", "41", "serviceAreaName", "Pool",
                "locationId", "1", "parent", "0", "isRoom", "0");
        LogBookActivity logBook = Robolectric.buildActivity(LogBookActivity.class).setup().get();
        AuthSteps.click(logBook, R.id.fab);
        ActionSheetLostFound sheet = Robolectric.buildActivity(ActionSheetLostFound.class, AuthSteps.awaitNextActivity(logBook)).setup().get();
        AuthSteps.click(sheet, R.id.fab_request);
        ActivityController<CreateLostFoundActivity> form = Robolectric.buildActivity(CreateLostFoundActivity.class,
                AuthSteps.awaitNextActivity(sheet)).setup();
        AuthSteps.settle(300);
        AuthSteps.type(form.get(), R.id.et_item_details, "Gold ring");
        AuthSteps.type(form.get(), R.id.et_lost_found, "Ana Lima");
        AuthSteps.click(form.get(), R.id.rl_whre_lost_sub);
        RequestCreationSteps.pickFromList(form, ListServiceAreaForRequest.class, R.id.favList, "Pool");
        AuthSteps.click(form.get(), R.id.tv_create_task);
        assertEquals(app.getString(R.string.create_lost_found), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();

        AuthSteps.idleUntil(() -> backend.server().lastCall("POST", BackendServer.API_ROOT + "/service-requests") != null);
        JsonObject sent = backend.server().lastCall("POST", BackendServer.API_ROOT + "/service-requests").json();
        assertEquals("41", sent.get("serviceAreaId").getAsString());
        assertEquals("201", sent.get("serviceStandardId").getAsString());
        assertEquals("LOST", sent.get("lostFoundType").getAsString());
        assertEquals("Gold ring", sent.get("requestItem").getAsString());
    }

    /** A found umbrella's details, with a picture picked from the gallery. */
    private File fillInWithAPicture(CreateLostFoundActivity screen) throws Exception {
        File picture = new File(app.getCacheDir(), "umbrella.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AuthSteps.type(screen, R.id.et_item_details, "Black umbrella");
        AuthSteps.type(screen, R.id.et_lost_found, "Eva Falk");
        AuthSteps.click(screen, R.id.iv_attachment);
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();
        return picture;
    }

    @Test
    public void aFoundItemsPictureIsUploadedFirstAndShownInItsChatFromTheLogBook() throws Exception {
        CreateLostFoundActivity screen = openFound();
        File picture = fillInWithAPicture(screen);
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv_image_list)).getAdapter().getItemCount());
        AuthSteps.click(screen, R.id.tv_create_task);
        awaitDialogMessage();
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();

        // the picture goes up first, under the chat id the request then names
        assertTrue(awaitDialogMessage().startsWith(app.getString(R.string.los_found)));
        JsonObject upload = backend.server().store().list("chat_attachments").get(0);
        JsonObject sent = backend.server().lastCall("POST", BackendServer.API_ROOT + "/service-requests").json();
        assertEquals(upload.get("chatId").getAsString(), sent.get("internalChatId").getAsString());
        assertEquals(upload.get("fileName").getAsString(), sent.getAsJsonArray("chatImages").get(0).getAsJsonObject().get("imageName").getAsString());

        // the new log book opens the item's chat, which shows the picture after the request's card
        NewLogbookListing logBook = Robolectric.buildActivity(NewLogbookListing.class).setup().visible().get();
        RecyclerView entries = logBook.findViewById(R.id.item_recycler_view);
        AuthSteps.idleUntil(() -> entries.getAdapter() != null && entries.getAdapter().getItemCount() == 1);
        while (shadowOf(logBook).getNextStartedActivity() != null) {
            // the screens started before this one
        }
        layOut(entries);
        entries.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_main).performClick();
        ChatMainWindowForSupervisors chat = Robolectric.buildActivity(ChatMainWindowForSupervisors.class,
                shadowOf(logBook).getNextStartedActivityForResult().intent).setup().visible().get();
        RecyclerView messages = chat.findViewById(R.id.lv_chat);
        AuthSteps.idleUntil(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 3);
        layOut(messages);
        boolean shown = false;
        for (int i = 0; i < 3; i++) {
            shown |= messages.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.chat_image) != null;
        }
        assertTrue(shown);
    }

    @Test
    public void aPictureGoneBeforeTheReportIsSentClosesTheWaitAndSaysTheUploadFailed() throws Exception {
        CreateLostFoundActivity screen = openFound();
        File picture = fillInWithAPicture(screen);
        // the picture is deleted from the device after it was picked
        assertTrue(picture.delete());
        AuthSteps.click(screen, R.id.tv_create_task);
        awaitDialogMessage();
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();

        assertEquals(app.getString(R.string.failed_to_upload), awaitDialogMessage());
        assertTrue(backend.server().store().list("serviceRequests").isEmpty());
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void withoutAConnectionAFoundItemWaitsInTheOfflineQueueUntilTheChatServiceSendsIt() {
        CreateLostFoundActivity screen = openFound();
        AuthSteps.type(screen, R.id.et_item_details, "Blue scarf");
        AuthSteps.type(screen, R.id.et_lost_found, "Eva Falk");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AuthSteps.click(screen, R.id.tv_create_task);
        awaitDialogMessage();
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();

        assertEquals(app.getString(R.string.offline_job_created), awaitDialogMessage());
        assertTrue(backend.server().store().list("serviceRequests").isEmpty());
        // its chat shows it at once, as found
        try (Cursor chat = app.getContentResolver().query(DbUris.CHAT_MESSAGES, null, "chat_id LIKE ?", new String[]{"b%"}, null)) {
            assertTrue(chat.moveToFirst());
            String text = new String(Base64.getDecoder().decode(chat.getString(chat.getColumnIndexOrThrow("chat_msg"))), StandardCharsets.UTF_8);
            assertTrue(text, text.startsWith(app.getString(R.string.found_registerd).toUpperCase()) && text.contains("Blue scarf"));
        }

        // back online, the chat service sends it: the log book has the item
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AuthSteps.idleUntil(() -> AppPreferences2.getInstance(app).isAppOpenStatus());
        ServiceController<GMMChatService> service = Robolectric.buildService(GMMChatService.class).create().startCommand(0, 1);
        AuthSteps.idleUntil(() -> backend.server().store().find("log_book", "requestItem", "Blue scarf") != null);
        assertEquals("found", backend.server().store().find("log_book", "requestItem", "Blue scarf").get("lostFoundType").getAsString());
        service.destroy();
    }

    @Test
    public void aReportTheServerRefusesShowsItsMessage() {
        backend.server().api("POST", "/service-requests", call -> {
            JsonObject refused = new JsonObject();
            refused.addProperty("status", "error");
            refused.addProperty("message", "Not allowed");
            return BackendServer.Reply.ok(refused);
        });
        CreateLostFoundActivity screen = openFound();
        AuthSteps.type(screen, R.id.et_item_details, "Black umbrella");
        AuthSteps.type(screen, R.id.et_lost_found, "Eva Falk");
        AuthSteps.click(screen, R.id.tv_create_task);
        awaitDialogMessage();
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();

        assertEquals(app.getString(R.string.request_creation_failed), awaitDialogMessage());
    }

    @Test
    public void anEmptyItemIsRefused() {
        CreateLostFoundActivity screen = openFound();
        AuthSteps.type(screen, R.id.et_lost_found, "Eva Falk");

        AuthSteps.click(screen, R.id.tv_create_task);

        assertEquals(app.getString(R.string.item_can_not_empty), awaitDialogMessage());
    }
}
