package com.caltebex.android.modules.request_creation.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.ClipData;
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

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.internal_user.activities.HomeSteps;
import com.caltebex.android.modules.request_creation.activities.RequestCreationSteps;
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

import backend.BackendServer;
import testsupport.Backend;

/**
 * The keyboard's request mode: the request screen the keyboard opens, where the user picks a
 * service standard and a service area from the keyboard's pick screens and sends the request to
 * the backend; with a pick missing the screen refuses with its message. A supervisor adds an area
 * the list lacks by its name.
 */
@RunWith(RobolectricTestRunner.class)
public class GMMRequestCreateKeyboardTest {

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

    private ActivityController<GMMRequestCreateKeyboard> open() {
        return Robolectric.buildActivity(GMMRequestCreateKeyboard.class,
                new Intent(app, GMMRequestCreateKeyboard.class)).setup();
    }

    /** Picks "Extra towels" and the lobby on the keyboard's pick screens. */
    private static void pickTowelsForTheLobby(ActivityController<GMMRequestCreateKeyboard> controller) {
        GMMRequestCreateKeyboard screen = controller.get();
        screen.findViewById(R.id.rl_servicestd).performClick();
        RequestCreationSteps.pickFromList(controller, ListServiceStandardForRequestKeyboard.class, R.id.favList, "Extra towels");
        screen.findViewById(R.id.rl_project).performClick();
        RequestCreationSteps.pickFromList(controller, ListServiceAreaForRequestKeyboard.class, R.id.favList, "Lobby");
    }

    /** Attaches the picture as picked from the gallery. */
    private static void attachFromGallery(GMMRequestCreateKeyboard screen, File picture) {
        screen.findViewById(R.id.iv_attachment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("", Uri.fromFile(picture)));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedRequestIsPostedToTheBackend() {
        ActivityController<GMMRequestCreateKeyboard> controller = open();
        GMMRequestCreateKeyboard screen = controller.get();

        pickTowelsForTheLobby(controller);
        ((EditText) screen.findViewById(R.id.et_task_desc)).setText("Two extra towels please");

        screen.findViewById(R.id.tv_create_task).performClick();
        AuthSteps.idleUntil(() -> backend.server().lastCall("POST", "/api/v2/service-requests") != null);

        JsonObject sent = backend.server().lastCall("POST", "/api/v2/service-requests").json();
        assertEquals("31", sent.get("serviceAreaId").getAsString());
        assertEquals(1, backend.server().store().list("serviceRequests").size());
    }

    @Test
    public void aRequestTheServerRefusesWithoutAResultShowsTheFailure() {
        JsonObject refused = new JsonObject();
        refused.addProperty("status", "failed");
        refused.addProperty("message", "Request not created");
        backend.server().api("POST", "/service-requests", call -> BackendServer.Reply.ok(refused));
        ActivityController<GMMRequestCreateKeyboard> controller = open();
        GMMRequestCreateKeyboard screen = controller.get();
        pickTowelsForTheLobby(controller);
        ((EditText) screen.findViewById(R.id.et_task_desc)).setText("Two extra towels please");

        screen.findViewById(R.id.tv_create_task).performClick();
        // the app's message tells the request failed, and the screen goes on running
        AuthSteps.idleUntil(() -> dialogShows(app.getString(R.string.request_creation_failed)));
    }

    @Test
    public void anAreaNotOnTheListIsAddedByNameAndPicked() {
        // a supervisor may add areas, a user of group 3 not
        backend.server().store().find("users", "username", AuthSteps.USER).addProperty("userGroup", "6");
        HomeSteps.logInAndOpenHome(AuthSteps.USER);
        ActivityController<GMMRequestCreateKeyboard> controller = open();
        GMMRequestCreateKeyboard screen = controller.get();
        screen.findViewById(R.id.rl_project).performClick();
        Intent toAreas = shadowOf(screen).getNextStartedActivity();
        controller.pause().stop();
        ListServiceAreaForRequestKeyboard areas = Robolectric.buildActivity(ListServiceAreaForRequestKeyboard.class, toAreas).setup().get();
        ListView rows = areas.findViewById(R.id.favList);
        AuthSteps.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);

        // a name no area has is offered to be added
        ((EditText) areas.findViewById(R.id.filter)).setText("Rooftop bar");
        assertEquals(View.VISIBLE, areas.findViewById(R.id.rl_add_new).getVisibility());
        areas.findViewById(R.id.btn_add_new).performClick();
        AuthSteps.idleUntil(() -> rows.getAdapter().getCount() == 1
                && RequestCreationSteps.findText(rows.getAdapter().getView(0, null, rows), "Rooftop bar") != null);
        JsonObject added = backend.server().store().find("serviceAreas", "serviceAreaName", "Rooftop bar");
        assertEquals(backend.server().lastCall("POST", "/api/v2/service-areas").json().get("location").getAsString(),
                added.get("locationId").getAsString());

        RequestCreationSteps.tapRow(rows, "Rooftop bar");
        areas.findViewById(R.id.rightFrame).performClick();
        AuthSteps.idleUntil(areas::isFinishing);
        shadowOf(screen).receiveResult(toAreas, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Rooftop bar", ((TextView) screen.findViewById(R.id.tv_project)).getText().toString());
    }

    @Test
    public void aPictureIsUploadedFirstAndSentWithTheRequest() throws Exception {
        File picture = new File(app.getCacheDir(), "towels.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityController<GMMRequestCreateKeyboard> controller = open();
        GMMRequestCreateKeyboard screen = controller.get();
        pickTowelsForTheLobby(controller);
        attachFromGallery(screen, picture);

        screen.findViewById(R.id.tv_create_task).performClick();
        AuthSteps.idleUntil(() -> backend.server().lastCall("POST", "/api/v2/service-requests") != null);
        JsonObject upload = backend.server().store().list("chat_attachments").get(0);
        JsonObject sent = backend.server().lastCall("POST", "/api/v2/service-requests").json();
        assertEquals(upload.get("chatId").getAsString(), sent.get("internalChatId").getAsString());
        assertEquals(upload.get("fileName").getAsString(), sent.getAsJsonArray("chatImages").get(0).getAsJsonObject().get("imageName").getAsString());
    }

    @Test
    public void aPictureThatCannotBeLoadedStopsTheSendingWithAMessage() {
        // picked from the gallery, the picture is gone by the time the request is sent
        File picture = new File(app.getCacheDir(), "gone.png");
        ActivityController<GMMRequestCreateKeyboard> controller = open();
        GMMRequestCreateKeyboard screen = controller.get();
        pickTowelsForTheLobby(controller);
        attachFromGallery(screen, picture);

        screen.findViewById(R.id.tv_create_task).performClick();
        AuthSteps.idleUntil(() -> dialogShows(app.getString(R.string.failed_to_upload)));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(!dialog.isShowing() || dialog.findViewById(R.id.progress_message) == null);
        }
        assertNull(backend.server().lastCall("POST", "/api/v2/service-requests"));
    }

    @Test
    public void aRequestWithADueDateIsScheduled() {
        ActivityController<GMMRequestCreateKeyboard> controller = open();
        GMMRequestCreateKeyboard screen = controller.get();
        pickTowelsForTheLobby(controller);

        // due tomorrow at 09:15, picked on the day's and the time's pickers
        screen.findViewById(R.id.iv_due_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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

        screen.findViewById(R.id.tv_create_task).performClick();
        AuthSteps.idleUntil(() -> backend.server().lastCall("POST", "/api/v2/scheduled-requests") != null);
        assertEquals(tomorrow + " 09:15:00", backend.server().lastCall("POST", "/api/v2/scheduled-requests").json().get("dueDate").getAsString());
        assertEquals(1, backend.server().store().list("scheduledRequests").size());
        assertTrue(backend.server().store().list("serviceRequests").isEmpty());
    }

    /** Whether a dialog shown so far holds a text view with the text. */
    private static boolean dialogShows(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null && holds(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void withoutPicksTheScreenShowsItsMessage() {
        GMMRequestCreateKeyboard screen = open().get();

        screen.findViewById(R.id.tv_create_task).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The app's one-button message dialog tells what is missing (the screen may preselect a
        // service standard, so the first missing pick is the category or the service area).
        assertTrue(dialogShows(app.getString(R.string.service_std_required))
                || dialogShows(app.getString(R.string.pls_choose_category))
                || dialogShows(app.getString(R.string.pls_chosse_ser_area)));
        assertNull(backend.server().lastCall("POST", "/api/v2/service-requests"));
    }
}
