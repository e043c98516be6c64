package com.caltebex.android.modules.workflow.ui.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.mention.DialogHelper2;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.request_creation.activities.RequestCreationSteps;
import com.caltebex.android.modules.review_requests.activities.ReviewSteps;
import com.caltebex.android.modules.workflow.ui.WFAutoCompleteActivity;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.time.TimePickerDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Backend;

/**
 * Workflow creation: the workflow's form comes from the backend, one view per field; the filled
 * form is sent as the workflow's answers (typed, picked from the hotel's areas or from the field's
 * options, or a file uploaded first). A required field left empty shows the message and nothing is sent.
 * The form outlives a turn of the device while a dropdown's options are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateWorkFlowActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;
    private ActivityController<CreateWorkFlowActivity> opening;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        storeWorkflow("w1", "Lost key", "["
                + "{\"wffId\":\"f1\",\"name\":\"Key number\",\"type\":{\"name\":\"input\"},"
                + "\"validations\":{\"validations\":{\"required\":true}}},"
                + "{\"wffId\":\"f2\",\"name\":\"Notes\",\"type\":{\"name\":\"textarea\"},"
                + "\"validations\":{\"validations\":{\"required\":false}}}]");
    }

    /** Stores on the backend a workflow of the hotel's location whose form has the given layout. */
    private void storeWorkflow(String id, String name, String layout) {
        JsonObject workflow = new JsonObject();
        workflow.addProperty("workflowId", id);
        workflow.addProperty("name", name);
        workflow.addProperty("locationId", "1");
        workflow.add("layout", JsonParser.parseString(layout));
        backend.server().store().add("workflowLayouts", workflow);
    }

    /**
     * Opens the stored workflow's form (made visible when asked) and waits until it shows as many
     * views as the form has fields.
     */
    private CreateWorkFlowActivity openForm(String id, String name, int fields, boolean visible) {
        Intent intent = new Intent(app, CreateWorkFlowActivity.class)
                .putExtra("workflow_id", id).putExtra("workflow_name", name);
        opening = Robolectric.buildActivity(CreateWorkFlowActivity.class, intent).setup();
        CreateWorkFlowActivity screen = (visible ? opening.visible() : opening).get();
        LinearLayout form = screen.findViewById(R.id.ll_container);
        idleUntil(() -> form.getChildCount() == fields);
        return screen;
    }

    private CreateWorkFlowActivity open() {
        return openForm("w1", "Lost key", 2, false);
    }

    @Test
    public void sendsTheFilledForm() {
        CreateWorkFlowActivity screen = open();
        LinearLayout form = screen.findViewById(R.id.ll_container);
        assertEquals("Key number *", ((TextView) form.getChildAt(0).findViewById(R.id.tv_label)).getText().toString());
        ((EditText) form.getChildAt(0).findViewById(R.id.et_input)).setText("Key 214");
        ((EditText) form.getChildAt(1).findViewById(R.id.et_input)).setText("Left at the desk");
        click(screen, R.id.save);

        idleUntil(() -> backend.server().lastCall("POST", "/api/v2/manage-workflow") != null);
        assertEquals(app.getString(R.string.workflow_created), awaitDialogMessage());
        JsonObject sent = backend.server().store().list("workflowSubmissions").get(0);
        assertEquals("w1", sent.get("workflowId").getAsString());
        JsonArray answers = sent.getAsJsonArray("data");
        String key = null;
        for (JsonElement answer : answers) {
            if ("f1".equals(answer.getAsJsonObject().get("wffId").getAsString())) {
                key = answer.getAsJsonObject().get("value").getAsString();
            }
        }
        assertEquals("Key 214", key);
    }

    private void area(String id, String name) {
        JsonObject area = new JsonObject();
        area.addProperty("serviceAreaId", id);
        area.addProperty("serviceAreaName", name);
        area.addProperty("locationId", "1");
        backend.server().store().add("serviceAreas", area);
    }

    @Test
    public void aPlaceIsPickedFromTheHotelsAreasAndSent() {
        // a workflow whose field lists the hotel's areas from the backend, as its api names them
        storeWorkflow("w2", "Spill", "["
                + "{\"wffId\":\"3\",\"name\":\"Place\",\"type\":{\"name\":\"auto_complete\"},"
                + "\"validations\":{\"validations\":{\"required\":true}},"
                + "\"api\":{\"url\":\"service-areas\",\"params\":{\"companyLocation\":\"companyLocation\"},"
                + "\"response\":{\"key\":\"result.serviceAreas\",\"labelKey\":\"serviceAreaName\",\"valueKey\":\"serviceAreaId\"}}}]");
        area("31", "Lobby");
        area("32", "Room 101");
        CreateWorkFlowActivity screen = openForm("w2", "Spill", 1, false);
        LinearLayout form = screen.findViewById(R.id.ll_container);

        form.findViewWithTag("3").performClick();
        Intent toPicker = AuthSteps.awaitNextActivity(screen);
        assertEquals(WFAutoCompleteActivity.class.getName(), toPicker.getComponent().getClassName());
        WFAutoCompleteActivity picker = Robolectric.buildActivity(WFAutoCompleteActivity.class, toPicker).setup().get();
        RecyclerView areas = picker.findViewById(R.id.rv_list);
        idleUntil(() -> areas.getAdapter() != null && ReviewSteps.rows(areas).contains("Lobby"));
        // done with nothing picked keeps the picker open
        click(picker, R.id.rightFrame);
        assertFalse(picker.isFinishing());
        ReviewSteps.row(areas, "Lobby").findViewById(R.id.linearLayout1).performClick();
        click(picker, R.id.rightFrame);
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Lobby", ((TextView) form.findViewWithTag("3").findViewById(R.id.tv_text)).getText().toString());

        click(screen, R.id.save);
        idleUntil(() -> backend.server().lastCall("POST", "/api/v2/manage-workflow") != null);
        assertTrue(backend.server().store().list("workflowSubmissions").get(0).toString().contains("Lobby"));
    }

    @Test
    public void aDropdownFieldSendsThePickedOption() {
        storeWorkflow("w3", "Spill", "["
                + "{\"wffId\":\"5\",\"name\":\"Kind\",\"type\":{\"name\":\"dropdown\"},"
                + "\"options\":[{\"label\":\"Water\",\"value\":\"w\"},{\"label\":\"Oil\",\"value\":\"o\"}],"
                + "\"validations\":{\"validations\":{\"required\":true}}}]");
        CreateWorkFlowActivity screen = openForm("w3", "Spill", 1, false);
        LinearLayout form = screen.findViewById(R.id.ll_container);

        form.findViewWithTag("5").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView options = ((androidx.fragment.app.DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("5")).getDialog().findViewById(R.id.selection_list);
        assertEquals(2, options.getAdapter().getCount());
        options.getAdapter().getView(1, null, options).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Oil", ((TextView) form.findViewWithTag("5")).getText().toString());

        click(screen, R.id.save);
        idleUntil(() -> backend.server().lastCall("POST", "/api/v2/manage-workflow") != null);
        JsonObject answer = backend.server().store().list("workflowSubmissions").get(0).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("Oil", answer.get("value").getAsString());
        assertEquals("o", answer.getAsJsonArray("options").get(0).getAsJsonObject().get("value").getAsString());
    }

    @Test
    public void theFormOutlivesATurnWhileADropdownsOptionsAreShown() {
        storeWorkflow("w3", "Spill", "[{\"wffId\":\"5\",\"name\":\"Kind\",\"type\":{\"name\":\"dropdown\"},"
                + "\"options\":[{\"label\":\"Water\",\"value\":\"w\"}]}]");
        ((LinearLayout) openForm("w3", "Spill", 1, false).findViewById(R.id.ll_container)).findViewWithTag("5").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        CreateWorkFlowActivity screen = opening.recreate().get();

        LinearLayout form = screen.findViewById(R.id.ll_container);
        idleUntil(() -> form.getChildCount() == 1);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("5"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void choicesAndATimeAreSentAsPicked() {
        storeWorkflow("w5", "Patrol", "["
                + "{\"wffId\":\"6\",\"name\":\"Shift\",\"type\":{\"name\":\"single-select\"},"
                + "\"options\":[{\"label\":\"Morning\",\"value\":\"am\"},{\"label\":\"Evening\",\"value\":\"pm\"}],"
                + "\"validations\":{\"validations\":{\"required\":true}}},"
                + "{\"wffId\":\"7\",\"name\":\"Areas\",\"type\":{\"name\":\"multi-select\"},"
                + "\"options\":[{\"label\":\"Lobby\",\"value\":\"lobby\"},{\"label\":\"Pool\",\"value\":\"pool\"}],"
                + "\"validations\":{\"validations\":{\"required\":true}}},"
                + "{\"wffId\":\"8\",\"name\":\"Seen at\",\"type\":{\"name\":\"timepicker\"},"
                + "\"validations\":{\"validations\":{\"required\":true}}}]");
        CreateWorkFlowActivity screen = openForm("w5", "Patrol", 3, false);
        LinearLayout form = screen.findViewById(R.id.ll_container);

        // one shift: the second pick replaces the first; areas: a second tap takes Lobby off again
        ViewGroup shifts = form.findViewWithTag("6");
        shifts.findViewWithTag("am").performClick();
        shifts.findViewWithTag("pm").performClick();
        ViewGroup areas = form.findViewWithTag("7");
        areas.findViewWithTag("lobby").performClick();
        areas.findViewWithTag("pool").performClick();
        areas.findViewWithTag("lobby").performClick();
        // the time, set on the picker and confirmed
        form.findViewWithTag("8").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("8")).getDialog();
        TimePicker clock = (TimePicker) RequestCreationSteps.find(picker.getWindow().getDecorView(), TimePicker.class);
        clock.setHour(21);
        clock.setMinute(5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("21:05:00", ((TextView) form.findViewWithTag("8")).getText().toString());

        click(screen, R.id.save);
        idleUntil(() -> backend.server().lastCall("POST", "/api/v2/manage-workflow") != null);
        String sent = backend.server().store().list("workflowSubmissions").get(0).getAsJsonArray("data").toString();
        assertTrue(sent, sent.contains("\"pm\"") && !sent.contains("\"am\""));
        assertTrue(sent, sent.contains("\"pool\"") && !sent.contains("\"lobby\""));
        assertTrue(sent, sent.contains("21:05:00"));
    }

    @Test
    public void aSwitchAndADateWithItsTimeAreSent() {
        storeWorkflow("w6", "Pool check", "["
                + "{\"wffId\":\"9\",\"name\":\"Chlorine ok\",\"type\":{\"name\":\"toggle\"},"
                + "\"options\":[{\"label\":\"Yes\",\"value\":\"yes\"},{\"label\":\"No\",\"value\":\"no\"}],"
                + "\"validations\":{\"validations\":{\"required\":false}}},"
                + "{\"wffId\":\"10\",\"name\":\"Checked\",\"type\":{\"name\":\"datetimepicker\"},"
                + "\"validations\":{\"validations\":{\"required\":true}}}]");
        CreateWorkFlowActivity screen = openForm("w6", "Pool check", 2, false);
        LinearLayout form = screen.findViewById(R.id.ll_container);

        form.findViewWithTag("9").performClick();
        // the date, then the time, each confirmed on its picker
        form.findViewWithTag("10").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog datePicker = (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("10")).getDialog();
        ((DatePicker) RequestCreationSteps.find(datePicker.getWindow().getDecorView(), DatePicker.class)).updateDate(2031, 4, 20);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog timePicker = null;
        for (Fragment shown : screen.getSupportFragmentManager().getFragments()) {
            if (shown instanceof TimePickerDialog) {
                timePicker = (AlertDialog) ((DialogFragment) shown).getDialog();
            }
        }
        TimePicker clock = (TimePicker) RequestCreationSteps.find(timePicker.getWindow().getDecorView(), TimePicker.class);
        clock.setHour(7);
        clock.setMinute(30);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2031-05-20 07:30:00", ((TextView) form.findViewWithTag("10")).getText().toString());

        click(screen, R.id.save);
        idleUntil(() -> backend.server().lastCall("POST", "/api/v2/manage-workflow") != null);
        String sent = backend.server().store().list("workflowSubmissions").get(0).getAsJsonArray("data").toString();
        assertTrue(sent, sent.contains("\"yes\"") && sent.contains("2031-05-20 07:30:00"));
    }

    @Test
    public void aFileFieldUploadsThePickedFileThenSendsIt() throws java.io.IOException {
        storeWorkflow("w4", "Damage", "["
                + "{\"wffId\":\"7\",\"name\":\"Report\",\"type\":{\"name\":\"file\"},"
                + "\"validations\":{\"validations\":{\"required\":true}}}]");
        java.io.File pdf = new java.io.File(app.getCacheDir(), "damage.pdf");
        java.nio.file.Files.write(pdf.toPath(), "%PDF-1.4 damage".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        CreateWorkFlowActivity screen = openForm("w4", "Damage", 1, true);
        LinearLayout form = screen.findViewById(R.id.ll_container);

        form.findViewWithTag("7").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.fragment.app.DialogFragment) screen.getSupportFragmentManager().getFragments().get(0))
                .getDialog().findViewById(R.id.menu_pdf).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(pdf)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((LinearLayout) form.findViewById(R.id.file_list)).getChildCount());

        click(screen, R.id.save);
        assertEquals(app.getString(R.string.workflow_created), awaitDialogMessage());
        assertTrue(backend.server().store().list("chat_attachments").get(0).get("content").getAsString().contains("%PDF-1.4 damage"));
        assertTrue(backend.server().store().list("workflowSubmissions").get(0).toString().contains("damage.pdf"));
    }

    @Test
    public void aPictureIsUploadedForAFileFieldAndAFileRemovedFromItIsNot() throws java.io.IOException {
        storeWorkflow("w4", "Damage", "[{\"wffId\":\"7\",\"name\":\"Report\",\"type\":{\"name\":\"file\"}}]");
        java.io.File pdf = new java.io.File(app.getCacheDir(), "damage.pdf");
        java.nio.file.Files.write(pdf.toPath(), "%PDF-1.4 damage".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        java.io.File picture = new java.io.File(app.getCacheDir(), "dent.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        CreateWorkFlowActivity screen = openForm("w4", "Damage", 1, true);
        LinearLayout form = screen.findViewById(R.id.ll_container);
        for (int menu : new int[]{R.id.menu_pdf, R.id.menu_image}) {
            form.findViewWithTag("7").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            java.util.List<androidx.fragment.app.Fragment> sheets = screen.getSupportFragmentManager().getFragments();
            ((androidx.fragment.app.DialogFragment) sheets.get(sheets.size() - 1)).getDialog().findViewById(menu).performClick();
            Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
            shadowOf(screen).receiveResult(chooser, android.app.Activity.RESULT_OK,
                    new Intent().setData(android.net.Uri.fromFile(menu == R.id.menu_pdf ? pdf : picture)));
            shadowOf(Looper.getMainLooper()).idle();
        }
        LinearLayout files = form.findViewById(R.id.file_list);
        assertEquals(2, files.getChildCount());
        files.findViewWithTag("clear_7_0").performClick();
        assertEquals(1, files.getChildCount());

        click(screen, R.id.save);
        assertEquals(app.getString(R.string.workflow_created), awaitDialogMessage());
        assertEquals(1, backend.server().store().list("chat_attachments").size());
        String sent = backend.server().store().list("workflowSubmissions").get(0).toString();
        assertTrue(sent, !sent.contains("damage.pdf") && sent.contains(".jpg"));
    }

    @Test
    public void aRequiredTextClearedAfterARefusedSaveIsNotSent() {
        storeWorkflow("w7", "Lost key", "["
                + "{\"wffId\":\"f1\",\"name\":\"Key number\",\"type\":{\"name\":\"input\"},"
                + "\"validations\":{\"validations\":{\"required\":true}}},"
                + "{\"wffId\":\"f2\",\"name\":\"Room\",\"type\":{\"name\":\"input\"},"
                + "\"validations\":{\"validations\":{\"required\":true}}}]");
        CreateWorkFlowActivity screen = openForm("w7", "Lost key", 2, false);
        LinearLayout form = screen.findViewById(R.id.ll_container);
        EditText key = form.getChildAt(0).findViewById(R.id.et_input);
        EditText room = form.getChildAt(1).findViewById(R.id.et_input);

        // the room is missing; then the key is cleared and the room filled
        key.setText("Key 214");
        click(screen, R.id.save);
        assertEquals(app.getString(R.string.required_fields_error), awaitDialogMessage());
        DialogHelper2.dialog.dismiss();
        key.setText("");
        room.setText("101");
        click(screen, R.id.save);

        assertEquals(app.getString(R.string.required_fields_error), awaitDialogMessage());
        AuthSteps.settle(300);
        assertNull(backend.server().lastCall("POST", "/api/v2/manage-workflow"));
    }

    @Test
    public void aPictureGoneBeforeSavingShowsTheUploadError() throws java.io.IOException {
        storeWorkflow("w4", "Damage", "[{\"wffId\":\"7\",\"name\":\"Report\",\"type\":{\"name\":\"file\"}}]");
        java.io.File picture = new java.io.File(app.getCacheDir(), "dent.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        CreateWorkFlowActivity screen = openForm("w4", "Damage", 1, true);
        LinearLayout form = screen.findViewById(R.id.ll_container);
        form.findViewWithTag("7").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) screen.getSupportFragmentManager().getFragments().get(0))
                .getDialog().findViewById(R.id.menu_image).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();
        // the picture, as kept by the picker, is gone by the time the form is saved
        assertTrue(new java.io.File(app.getFilesDir(), "dent.png").delete());

        click(screen, R.id.save);
        assertEquals(app.getString(R.string.failed_to_upload), awaitDialogMessage());
        assertFalse(ShadowDialog.getShownDialogs().stream()
                .anyMatch(dialog -> dialog.isShowing() && dialog.findViewById(R.id.progress_message) != null));
    }

    @Test
    public void aFileGoneBeforeSavingShowsTheUploadError() throws java.io.IOException {
        storeWorkflow("w4", "Damage", "[{\"wffId\":\"7\",\"name\":\"Report\",\"type\":{\"name\":\"file\"}}]");
        java.io.File pdf = new java.io.File(app.getCacheDir(), "damage.pdf");
        java.nio.file.Files.write(pdf.toPath(), "%PDF-1.4 damage".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        CreateWorkFlowActivity screen = openForm("w4", "Damage", 1, true);
        LinearLayout form = screen.findViewById(R.id.ll_container);
        form.findViewWithTag("7").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) screen.getSupportFragmentManager().getFragments().get(0))
                .getDialog().findViewById(R.id.menu_pdf).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(pdf)));
        shadowOf(Looper.getMainLooper()).idle();
        // the file, as picked and as kept by the picker, is gone by the time the form is saved
        assertTrue(pdf.delete() && new java.io.File(app.getFilesDir(), "damage.pdf").delete());

        click(screen, R.id.save);
        assertEquals(app.getString(R.string.failed_to_upload), awaitDialogMessage());
        assertTrue(backend.server().store().list("chat_attachments").isEmpty());
        assertTrue(backend.server().store().list("workflowSubmissions").isEmpty());
    }

    @Test
    public void aPickerWhoseFieldNamesNoApiDoesNotKeepLoading() {
        storeWorkflow("w8", "Spill", "["
                + "{\"wffId\":\"3\",\"name\":\"Place\",\"type\":{\"name\":\"auto_complete\"}}]");
        CreateWorkFlowActivity screen = openForm("w8", "Spill", 1, false);
        LinearLayout form = screen.findViewById(R.id.ll_container);

        form.findViewWithTag("3").performClick();
        Intent toPicker = AuthSteps.awaitNextActivity(screen);
        Robolectric.buildActivity(WFAutoCompleteActivity.class, toPicker).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getShownDialogs().stream()
                .anyMatch(dialog -> dialog.isShowing() && dialog.findViewById(R.id.progress_message) != null));
    }

    @Test
    public void anAnswerAfterAnUnpickedPickerIsSent() {
        storeWorkflow("w9", "Spill", "["
                + "{\"wffId\":\"3\",\"name\":\"Place\",\"type\":{\"name\":\"auto_complete\"}},"
                + "{\"wffId\":\"f1\",\"name\":\"Notes\",\"type\":{\"name\":\"input\"}}]");
        CreateWorkFlowActivity screen = openForm("w9", "Spill", 2, false);
        ((EditText) ((LinearLayout) screen.findViewById(R.id.ll_container)).getChildAt(1).findViewById(R.id.et_input)).setText("Mopped");
        click(screen, R.id.save);

        idleUntil(() -> backend.server().lastCall("POST", "/api/v2/manage-workflow") != null);
        String sent = backend.server().store().list("workflowSubmissions").get(0).toString();
        assertTrue(sent, sent.contains("Mopped"));
    }

    @Test
    public void aRequiredFieldLeftEmptyShowsTheMessage() {
        CreateWorkFlowActivity screen = open();
        click(screen, R.id.save);

        assertEquals(app.getString(R.string.required_fields_error), awaitDialogMessage());
        AuthSteps.settle(300);
        assertNull(backend.server().lastCall("POST", "/api/v2/manage-workflow"));
    }
}
