package com.caltebex.android.modules.complaint_module.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.internal_user.activities.HomeSteps;
import com.caltebex.android.modules.request_creation.activities.CategoryListingActivity;
import com.caltebex.android.modules.request_creation.activities.ListLocationsForRequest;
import com.caltebex.android.modules.request_creation.activities.ListServiceStandardForRequest;
import com.caltebex.android.modules.request_creation.activities.TagsListingActivity;
import com.caltebex.android.modules.request_creation.activities.RequestCreationSteps;
import com.caltebex.android.modules.review_requests.activities.ChatMainWindowForSupervisors;
import com.caltebex.android.modules.review_requests.activities.OpenRequestActivityForSupervisor;
import com.caltebex.android.modules.review_requests.activities.ReviewSteps;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.date.DatePickerDialog;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.chat.mention.DialogHelper2;
import testsupport.Backend;

/**
 * Creating a complaint: a walk-in guest is picked on the guest list (which brings the guest's
 * room), the reaction and the details are given, and the complaint is posted as a high priority
 * request. A past guest's stay and the date of issue are picked by hand; the category is picked
 * among the complaint categories, then its standard, and a category taking tags wants one, picked
 * or added on the tag list.
 * A walk-in added by name on the guest list is the complaint's guest. Submitting before a guest
 * room is known is refused with its message. A complaint saved to follow
 * up for another hotel picked on the location list takes that hotel's guests and goes to it open.
 * A colleague mentioned with "@" in the details is sent with the complaint.
 */
@RunWith(RobolectricTestRunner.class)
public class ComplaintCreationTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        RequestCreationSteps.seedServer(backend.server(), AuthSteps.USER);
        // location 1 takes long complaints, with their default category (12, which takes no tags) and
        // service standard
        JsonObject grandHotel = backend.server().store().find("locations", "companyLocationId", "1");
        grandHotel.addProperty("complaints", "1");
        grandHotel.addProperty("serviceCategoryId", "12");
        grandHotel.addProperty("serviceStandardId", "41");
        // the hotel's complaint categories are named "CMP ..."
        AuthSteps.mapCategories(backend.server(), AuthSteps.USER, AuthSteps.category("14", "CMP Noise", "CNO", "1", "normal"));
        RequestCreationSteps.row(backend.server(), "serviceStandards", "serviceStandardId", "44", "standardDescription", "Noise check",
                "categoryId", "14", "standardTime", "20", "serviceStandardUnit", "min", "standardCode", "NOI", "isQty", "0");
        HomeSteps.logInAndOpenHome(AuthSteps.USER);
        addWalkIn("901", "Dana", "Reed", "32", "Room 101");
        addWalkIn("902", "Eli", "Stone", "31", "Lobby");
    }

    private void addWalkIn(String id, String first, String last, String roomId, String roomNo) {
        JsonObject guest = new JsonObject();
        guest.addProperty("userId", id);
        guest.addProperty("firstName", first);
        guest.addProperty("lastName", last);
        guest.addProperty("roomId", roomId);
        guest.addProperty("roomNo", roomNo);
        guest.addProperty("locationId", "1");
        backend.server().store().add("walkinGuests", guest);
    }

    private ActivityController<ComplaintCreation> open() {
        return Robolectric.buildActivity(ComplaintCreation.class, new Intent(app, ComplaintCreation.class)).setup();
    }

    /** Taps the row of the recycler list that shows the text. */
    private static void tapRecyclerRow(RecyclerView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (shows(row, text)) {
                // the row's tappable part, as a finger on the row would reach it
                View target = clickable(row);
                (target == null ? row : target).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no row shows " + text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void createsTheComplaintOfAWalkInGuest() {
        ComplaintCreation screen = open().get();

        // walk-in guest, picked on the guest list
        pickWalkInDanaReed(screen);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Dana Reed", screen.binding.tvBpsLow.getText().toString().trim());

        screen.binding.llLeftArrow1.performClick();
        ((EditText) screen.binding.etDetails).setText("Noise from the corridor all night");
        screen.binding.programTitle.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.create_complaint), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();

        idleUntil(() -> backend.server().lastCall("POST", "/api/v2/service-requests") != null);
        JsonObject sent = backend.server().lastCall("POST", "/api/v2/service-requests").json();
        assertEquals("41", sent.get("priorityId").getAsString());
        assertEquals("32", sent.get("serviceAreaId").getAsString());
        assertTrue(sent.get("guestName").getAsString().startsWith("Dana"));
        idleUntil(() -> AuthSteps.dialogMessage() != null && AuthSteps.dialogMessage().startsWith(app.getString(R.string.job_created)));
        JsonObject stored = backend.server().store().find("serviceRequests", "details", "Noise from the corridor all night");
        assertNotNull(stored);

        // the supervisor's open list shows it under its room
        OpenRequestActivityForSupervisor open = Robolectric.buildActivity(OpenRequestActivityForSupervisor.class,
                new Intent(app, OpenRequestActivityForSupervisor.class)).setup().visible().get();
        RecyclerView rows = open.findViewById(R.id.lv_inbox);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        String shown = ReviewSteps.rows(rows);
        assertTrue(shown, shown.contains("Room 101 : Noise from the corridor all night"));
    }

    @Test
    public void aUserWhoseHotelsTakeNoLongComplaintsOpensTheFormWithoutTheLocationChooser() {
        backend.server().store().find("locations", "companyLocationId", "1").remove("complaints");
        AuthSteps.freshStart();
        HomeSteps.logInAndOpenHome(AuthSteps.USER);

        ComplaintCreation screen = open().get();

        assertEquals(View.GONE, screen.binding.iViewRec.getVisibility());
        // no category, so no tags to pick
        assertEquals(View.GONE, screen.binding.tvValue.getVisibility());
    }

    @Test
    public void aColleagueMentionedInTheDetailsIsSentWithTheComplaint() {
        ComplaintCreation screen = open().get();
        pickWalkInDanaReed(screen);
        shadowOf(Looper.getMainLooper()).idle();
        screen.binding.llLeftArrow1.performClick();

        // "@" opens the hotel's staff, the one picked is written in
        ((EditText) screen.binding.etDetails).setText("Noise, tell @");
        ((EditText) screen.binding.etDetails).setSelection("Noise, tell @".length());
        RecyclerView staff = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rv_list);
        idleUntil(() -> staff.getAdapter() != null && staff.getAdapter().getItemCount() > 0);
        ReviewSteps.row(staff, "Bob Stone").findViewById(R.id.ll_item).performClick();
        assertEquals("Noise, tell @Bob Stone", screen.binding.etDetails.getText().toString().trim());
        screen.binding.programTitle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.create_complaint), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();

        idleUntil(() -> backend.server().lastCall("POST", "/api/v2/service-requests") != null);
        JsonObject mention = backend.server().lastCall("POST", "/api/v2/service-requests").json()
                .getAsJsonObject("chatmeta").getAsJsonObject("mentionDetails").getAsJsonArray("mention").get(0).getAsJsonObject();
        assertEquals("Bob Stone", mention.get("name").getAsString());
        // by the id of the staff list's Bob Stone
        assertEquals("2002", mention.get("userid").getAsString());
    }

    @Test
    public void aComplaintEditedFromItsWindowOpensTheComplaintFormFilledFromIt() {
        // complaints go to engineering, whose requests' window offers the asset sheet, which
        // loads the request's details: they tell the window that the request is a complaint
        JsonObject engineering = AuthSteps.category("13", "Engineering", "ENG", "1", "ENG");
        engineering.addProperty("categoryScSubType", "ENG");
        AuthSteps.mapCategories(backend.server(), AuthSteps.USER, engineering);
        backend.server().store().find("locations", "companyLocationId", "1").addProperty("serviceCategoryId", "13");
        HomeSteps.logInAndOpenHome(AuthSteps.USER);
        ComplaintCreation screen = open().get();
        pickWalkInDanaReed(screen);
        screen.binding.llLeftArrow3.performClick();
        ((EditText) screen.binding.etDetails).setText("Noise from the corridor all night");
        screen.binding.programTitle.performClick();
        awaitDialogMessage();
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        idleUntil(() -> backend.server().lastCall("POST", "/api/v2/service-requests") != null);
        String id = backend.server().store().find("serviceRequests", "details", "Noise from the corridor all night").get("requestId").getAsString();

        // the complaint's window, from the supervisor's open list, edits it on the complaint form
        OpenRequestActivityForSupervisor open = Robolectric.buildActivity(OpenRequestActivityForSupervisor.class,
                new Intent(app, OpenRequestActivityForSupervisor.class)).setup().visible().get();
        RecyclerView rows = open.findViewById(R.id.lv_inbox);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        ReviewSteps.tapRow(rows, "Room 101 : Noise from the corridor all night");
        ChatMainWindowForSupervisors window = Robolectric.buildActivity(ChatMainWindowForSupervisors.class,
                shadowOf(open).getNextStartedActivity()).setup().visible().get();
        ReviewSteps.editMenu(window, R.id.menu_update_asset);
        idleUntil(() -> backend.server().lastCall("GET", "/api/v2/service-requests/" + id) != null);
        AuthSteps.settle(300);
        ReviewSteps.editMenu(window, R.id.menu_update_request);
        Intent toForm;
        do {
            toForm = shadowOf(window).getNextStartedActivity();
        } while (toForm != null && !ComplaintCreation.class.getName().equals(toForm.getComponent().getClassName()));
        assertNotNull(toForm);
        ComplaintCreation form = Robolectric.buildActivity(ComplaintCreation.class, toForm).setup().get();
        idleUntil(() -> form.binding.etDetails.getText().toString().equals("Noise from the corridor all night"));
        assertEquals("Dana Reed", form.binding.tvBpsLow.getText().toString().trim());
        assertFalse(form.binding.tvBpsLow.isEnabled());

        ((EditText) form.binding.etDetails).setText("Noise and music from the corridor");
        form.binding.programTitle.performClick();
        assertEquals(app.getString(R.string.update_complaint), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        idleUntil(() -> backend.server().lastCall("PUT", "/api/v2/service-requests/" + id) != null);
        JsonObject sent = backend.server().lastCall("PUT", "/api/v2/service-requests/" + id).json();
        assertEquals("Noise and music from the corridor", sent.get("details").getAsString());
        assertEquals("2", sent.getAsJsonObject("metaData").get("feeling").getAsString());
        idleUntil(() -> app.getString(R.string.requst_updated).equals(AuthSteps.dialogMessage()));
    }

    @Test
    public void aComplaintSavedForFollowUpAtAnotherHotelIsSentToThatHotel() {
        addWalkIn("903", "Finn", "Gray", "51", "Room 201");
        backend.server().store().find("walkinGuests", "userId", "903").addProperty("locationId", "2");
        // Harbour Inn takes complaints too, with the same default category and standard
        JsonObject harbourInn = backend.server().store().find("locations", "companyLocationId", "2");
        harbourInn.addProperty("complaints", "1");
        harbourInn.addProperty("serviceCategoryId", "12");
        harbourInn.addProperty("serviceStandardId", "41");
        HomeSteps.logInAndOpenHome(AuthSteps.USER);
        ActivityController<ComplaintCreation> controller = open();
        ComplaintCreation screen = controller.get();
        screen.binding.iViewRec.performClick();
        RequestCreationSteps.pickFromList(controller, ListLocationsForRequest.class, R.id.favList, "Harbour Inn");
        assertEquals("Harbour Inn", screen.binding.tvOprDescription.getText().toString());

        // the guest list is the new hotel's
        screen.binding.iViewRec5.performClick();
        screen.binding.tvBpsLow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toGuests = shadowOf(screen).getNextStartedActivity();
        GuestListingActivity guests = Robolectric.buildActivity(GuestListingActivity.class, toGuests).setup().get();
        RecyclerView list = guests.findViewById(R.id.rv_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        tapRecyclerRow(list, "Finn Gray");
        shadowOf(screen).receiveResult(toGuests, shadowOf(guests).getResultCode(), shadowOf(guests).getResultIntent());
        screen.binding.llLeftArrow2.performClick();
        ((EditText) screen.binding.etDetails).setText("Cold shower");
        // saved to follow up, not submitted as dealt with
        screen.binding.procTitle.performClick();
        assertEquals(app.getString(R.string.create_complaint), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();

        idleUntil(() -> backend.server().lastCall("POST", "/api/v2/service-requests") != null);
        JsonObject sent = backend.server().lastCall("POST", "/api/v2/service-requests").json();
        assertEquals("2", sent.get("locationId").getAsString());
        assertEquals("51", sent.get("serviceAreaId").getAsString());
        assertEquals("Yes", sent.getAsJsonObject("metaData").getAsJsonObject("followUpRequired").get("key").getAsString());
        assertEquals("Open", sent.getAsJsonObject("metaData").get("Status").getAsString());
    }

    /** Picks the walk-in guest Dana Reed on the guest list that the form opens. */
    private void pickWalkInDanaReed(ComplaintCreation screen) {
        screen.binding.iViewRec5.performClick();
        pickDanaReed(screen);
    }

    /** Picks Dana Reed on the guest list that the guest's name opens. */
    private void pickDanaReed(ComplaintCreation screen) {
        screen.binding.tvBpsLow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toGuests = shadowOf(screen).getNextStartedActivity();
        assertEquals(GuestListingActivity.class.getName(), toGuests.getComponent().getClassName());
        GuestListingActivity guests = Robolectric.buildActivity(GuestListingActivity.class, toGuests).setup().get();
        idleUntil(() -> backend.server().lastCall("GET", "/api/v2/guests/search") != null);
        RecyclerView list = guests.findViewById(R.id.rv_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        tapRecyclerRow(list, "Dana Reed");
        shadowOf(screen).receiveResult(toGuests, shadowOf(guests).getResultCode(), shadowOf(guests).getResultIntent());
    }

    @Test
    public void aComplaintsPictureIsUploadedFirstAndSentWithIt() throws Exception {
        File picture = new File(app.getCacheDir(), "stain.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ComplaintCreation screen = open().get();
        pickWalkInDanaReed(screen);
        screen.binding.llLeftArrow1.performClick();
        ((EditText) screen.binding.etDetails).setText("Stained carpet");
        // a picture from the gallery
        screen.binding.labelAge.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("", Uri.fromFile(picture)));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();

        screen.binding.programTitle.performClick();
        awaitDialogMessage();
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        idleUntil(() -> backend.server().lastCall("POST", "/api/v2/service-requests") != null);
        JsonObject upload = backend.server().store().list("chat_attachments").get(0);
        JsonObject sent = backend.server().lastCall("POST", "/api/v2/service-requests").json();
        assertEquals(upload.get("chatId").getAsString(), sent.get("internalChatId").getAsString());
        assertEquals(upload.get("fileName").getAsString(), sent.getAsJsonArray("chatImages").get(0).getAsJsonObject().get("imageName").getAsString());
    }

    private void recovery(String id, String title, String cost) {
        JsonObject recovery = new JsonObject();
        recovery.addProperty("id", id);
        recovery.addProperty("title", title);
        recovery.addProperty("cost", cost);
        backend.server().store().add("recoveries", recovery);
    }

    @Test
    public void serviceRecoveriesArePickedFromTheHotelsListWithTheirCost() {
        // the hotel prices its recoveries beforehand: they are picked from its list
        backend.server().store().find("locations", "companyLocationId", "1").addProperty("preConfigureRecoveryCost", "1");
        recovery("r1", "Room upgrade", "40");
        recovery("r2", "Free dinner", "25.5");
        recovery("r3", "Late checkout", "0");
        HomeSteps.logInAndOpenHome(AuthSteps.USER);
        ActivityController<ComplaintCreation> controller = open();
        ComplaintCreation screen = controller.get();

        screen.binding.tvPsHigh.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toRecoveries = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecoveryListingActivity.class.getName(), toRecoveries.getComponent().getClassName());
        RecoveryListingActivity recoveries = Robolectric.buildActivity(RecoveryListingActivity.class, toRecoveries).setup().get();
        ListView list = recoveries.findViewById(R.id.lv_inbox);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // the search narrows the list; a pick made there stays picked
        ((EditText) recoveries.findViewById(R.id.filter)).setText("dinner");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        tapListRow(list, "Free dinner");
        ((EditText) recoveries.findViewById(R.id.filter)).setText("");
        shadowOf(Looper.getMainLooper()).idle();
        tapListRow(list, "Room upgrade");
        recoveries.findViewById(R.id.rightFrame).performClick();

        assertTrue(recoveries.isFinishing());
        shadowOf(screen).receiveResult(toRecoveries, shadowOf(recoveries).getResultCode(), shadowOf(recoveries).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 " + app.getString(R.string.selected_only), screen.binding.tvPsHigh.getText().toString());
        assertEquals("65.5", screen.binding.etComments.getText().toString());
    }

    private static void tapListRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (shows(row, text)) {
                row.findViewById(R.id.linearLayout1).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no row shows " + text);
    }

    @Test
    public void aPastGuestsComplaintTakesTheStayAndIssueDatesPicked() {
        ComplaintCreation screen = open().get();
        // the guest is not in house: their stay is picked by hand, under "show more"
        screen.binding.swType.performClick();
        pickDanaReed(screen);
        screen.binding.rTitle.performClick();
        assertEquals(View.VISIBLE, screen.binding.tvAge_.getVisibility());
        screen.binding.tvAge_.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.onDateSet(datePicker(screen, "DATE_CHECK_IN"), 2026, 11, 2);
        screen.binding.tvBpdHigh.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.onDateSet(datePicker(screen, "DATE_CHECK_OUT"), 2026, 11, 6);
        assertEquals("2026-12-02", screen.binding.tvAge_.getText().toString());
        // the date of issue, then its time
        screen.binding.tvBpdLow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.onDateSet(datePicker(screen, "DATE_ISSUE"), 2026, 11, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("DATE_ISSUE"));
        screen.onTimeSet(null, 21, 30, 0);
        assertEquals("2026-12-04 21:30:00", screen.binding.tvBpdLow.getText().toString());
        // an issue of an earlier stay: "previous" on the label's sheet
        screen.binding.customLabel.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_btn).performClick();
        assertEquals(app.getString(R.string.previous), screen.binding.customLabel.getText().toString());

        screen.binding.llLeftArrow1.performClick();
        ((EditText) screen.binding.etDetails).setText("Charged twice for the minibar");
        screen.binding.programTitle.performClick();
        awaitDialogMessage();
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();

        idleUntil(() -> backend.server().lastCall("POST", "/api/v2/service-requests") != null);
        JsonObject metaData = backend.server().lastCall("POST", "/api/v2/service-requests").json().getAsJsonObject("metaData");
        assertEquals("2026-12-02", metaData.get("arrivalDate").getAsString().substring(0, 10));
        assertEquals("2026-12-06", metaData.get("departureDate").getAsString().substring(0, 10));
        assertEquals("2026-12-04 21:30:00", metaData.get("dateOfIssue").getAsString());
        assertEquals("Previous", metaData.get("previousNew").getAsString());
    }

    @Test
    public void theCategoryIsPickedAmongTheComplaintCategoriesAndThenItsStandard() {
        ActivityController<ComplaintCreation> controller = open();
        ComplaintCreation screen = controller.get();
        pickWalkInDanaReed(screen);

        screen.binding.tvAgeRec.performClick();
        CategoryListingActivity categories = RequestCreationSteps.pickFromList(controller, CategoryListingActivity.class, R.id.lv_inbox, "CMP Noise");
        // only the complaint categories are offered
        assertEquals(1, ((ListView) categories.findViewById(R.id.lv_inbox)).getAdapter().getCount());
        assertEquals("CMP Noise", screen.binding.tvAgeRec.getText().toString());
        // a new category wants its own standard
        screen.binding.llLeftArrow1.performClick();
        ((EditText) screen.binding.etDetails).setText("Loud music next door");
        screen.binding.programTitle.performClick();
        assertEquals(app.getString(R.string.service_std_required), awaitDialogMessage());

        screen.binding.tvPsLow.performClick();
        RequestCreationSteps.pickFromList(controller, ListServiceStandardForRequest.class, R.id.favList, "Noise check");
        screen.binding.programTitle.performClick();
        awaitDialogMessage();
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();

        idleUntil(() -> backend.server().lastCall("POST", "/api/v2/service-requests") != null);
        JsonObject sent = backend.server().lastCall("POST", "/api/v2/service-requests").json();
        assertEquals("14", sent.get("categoryId").getAsString());
        assertEquals("44", sent.get("serviceStandardId").getAsString());
    }

    @Test
    public void aComplaintOfACategoryTakingTagsIsRefusedWithoutOneAndSentWithTheTagsPickedOrAdded() {
        // a second complaint category, which takes tags, with its standard and a tag
        JsonObject service = AuthSteps.category("15", "CMP Service", "CSV", "1", "normal");
        service.addProperty("tagFlag", "1");
        AuthSteps.mapCategories(backend.server(), AuthSteps.USER,
                AuthSteps.category("14", "CMP Noise", "CNO", "1", "normal"), service);
        RequestCreationSteps.row(backend.server(), "serviceStandards", "serviceStandardId", "45", "standardDescription", "Service check",
                "categoryId", "15", "standardTime", "20", "serviceStandardUnit", "min", "standardCode", "SVC", "isQty", "0");
        RequestCreationSteps.row(backend.server(), "tags", "tagId", "705", "tagName", "Rude staff", "serviceCategory", "15");
        AuthSteps.freshStart();
        HomeSteps.logInAndOpenHome(AuthSteps.USER);
        ActivityController<ComplaintCreation> controller = open();
        ComplaintCreation screen = controller.get();
        pickWalkInDanaReed(screen);
        screen.binding.tvAgeRec.performClick();
        RequestCreationSteps.pickFromList(controller, CategoryListingActivity.class, R.id.lv_inbox, "CMP Service");
        screen.binding.tvPsLow.performClick();
        RequestCreationSteps.pickFromList(controller, ListServiceStandardForRequest.class, R.id.favList, "Service check");
        screen.binding.llLeftArrow1.performClick();
        ((EditText) screen.binding.etDetails).setText("The waiter was rude");

        assertEquals(View.VISIBLE, screen.binding.tvValue.getVisibility());
        screen.binding.programTitle.performClick();
        assertEquals(app.getString(R.string.choose_tags), awaitDialogMessage());
        DialogHelper2.dialog.dismiss();

        // on the tag list, a tag the category lacks is added by its name, then both are picked
        screen.binding.tvValue.performClick();
        Intent toTags = shadowOf(screen).getNextStartedActivity();
        controller.pause().stop();
        TagsListingActivity tags = Robolectric.buildActivity(TagsListingActivity.class, toTags).setup().get();
        ListView rows = tags.findViewById(R.id.lv_inbox);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        ((EditText) tags.findViewById(R.id.filter)).setText("Slow service");
        assertEquals(View.VISIBLE, tags.findViewById(R.id.rl_add_new).getVisibility());
        tags.findViewById(R.id.btn_add_new).performClick();
        idleUntil(() -> backend.server().store().find("tags", "tagName", "Slow service") != null);
        String added = backend.server().store().find("tags", "tagName", "Slow service").get("tagId").getAsString();
        ((EditText) tags.findViewById(R.id.filter)).setText("");
        idleUntil(() -> rows.getAdapter().getCount() == 2);
        RequestCreationSteps.tapRow(rows, "Rude staff");
        RequestCreationSteps.tapRow(rows, "Slow service");
        tags.findViewById(R.id.rightFrame).performClick();
        shadowOf(screen).receiveResult(toTags, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        screen.binding.programTitle.performClick();
        assertEquals(app.getString(R.string.create_complaint), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();

        idleUntil(() -> backend.server().lastCall("POST", "/api/v2/service-requests") != null);
        JsonObject sent = backend.server().lastCall("POST", "/api/v2/service-requests").json();
        assertEquals("15", sent.get("categoryId").getAsString());
        assertEquals(2, sent.getAsJsonArray("tags").size());
        assertTrue(sent.get("tags").toString(), sent.get("tags").toString().contains("\"705\"")
                && sent.get("tags").toString().contains("\"" + added + "\""));
    }

    private static DatePickerDialog datePicker(ComplaintCreation screen, String tag) {
        return (DatePickerDialog) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void aWalkInAddedByNameOnTheGuestListIsTheComplaintsGuest() {
        ComplaintCreation screen = open().get();
        screen.binding.iViewRec5.performClick();
        screen.binding.tvBpsLow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toGuests = shadowOf(screen).getNextStartedActivity();
        GuestListingActivity guests = Robolectric.buildActivity(GuestListingActivity.class, toGuests).setup().get();
        RecyclerView list = guests.findViewById(R.id.rv_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // a guest not on the list is added by the name typed
        ((EditText) guests.findViewById(R.id.filter)).setText("Gina Park");
        guests.findViewById(R.id.btn_add_new).performClick();
        idleUntil(guests::isFinishing);
        shadowOf(screen).receiveResult(toGuests, shadowOf(guests).getResultCode(), shadowOf(guests).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Gina Park", screen.binding.tvBpsLow.getText().toString().trim());
        String guestId = backend.server().store().find("walkinGuests", "firstName", "Gina Park").get("userId").getAsString();

        screen.binding.llLeftArrow1.performClick();
        ((EditText) screen.binding.etDetails).setText("Lost their key card");
        screen.binding.programTitle.performClick();
        assertEquals(app.getString(R.string.create_complaint), awaitDialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();
        idleUntil(() -> backend.server().lastCall("POST", "/api/v2/service-requests") != null);
        JsonObject sent = backend.server().lastCall("POST", "/api/v2/service-requests").json();
        assertEquals(guestId, sent.get("guestProfileId").getAsString());
        assertEquals("Gina Park", sent.get("guestName").getAsString());
    }

    @Test
    public void submittingWithoutAGuestRoomShowsItsMessage() {
        ComplaintCreation screen = open().get();
        screen.binding.programTitle.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.guest_room_required), awaitDialogMessage());
        AuthSteps.settle(300);
        assertNull(backend.server().lastCall("POST", "/api/v2/service-requests"));
    }
}
