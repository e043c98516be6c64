package com.elrevio.keyboard.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SuggestionsInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.internal_user.activities.HomeSteps;
import com.caltebex.android.modules.request_creation.activities.RequestCreationSteps;
import com.caltebex.android.modules.request_creation.keyboard.GMMRequestCreateKeyboard;
import com.caltebex.android.modules.request_creation.keyboard.ListLocationsForRequestKeyboard;
import com.caltebex.android.modules.request_creation.keyboard.ListServiceAreaForRequestKeyboard;
import com.caltebex.android.modules.request_creation.keyboard.ListServiceStandardForRequestKeyboard;
import com.caltebex.android.modules.request_creation.keyboard.StaffSelectionScreen;
import com.caltebex.android.modules.review_requests.activities.ReviewSteps;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import testsupport.Backend;

/**
 * The request keyboard as an input method: the service builds its keyboard view, and the keys the
 * user touches are typed into the field the keyboard is connected to. Its request button opens
 * the keyboard's request screen, where the user picks the location, service area, service
 * standard and staff member and sends the request; without a login it only asks for one. A
 * request's details complete, close or reopen it and type what was done into the field.
 */
@RunWith(RobolectricTestRunner.class)
public class GmmInputMethodServiceTest {

    /**
     * The keyboard as the system runs it, connected to one text field of another app (the system
     * hands an input method its connection; here the field's own connection stands for it).
     */
    public static class ConnectedKeyboard extends GmmInputMethodService {
        InputConnection connection;

        @Override
        public InputConnection getCurrentInputConnection() {
            return connection;
        }
    }

    @Rule
    public final Backend backend = new Backend();

    private Application app;
    private ServiceController<ConnectedKeyboard> service;
    private ConnectedKeyboard ime;
    private EditText field;
    private View inputView;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        // The English subtype of res/xml/method.xml is the active one.
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setCurrentInputMethodSubtype(new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeLocale("en").setLanguageTag("en").setSubtypeMode("keyboard").build());

        field = new EditText(app);
        service = Robolectric.buildService(ConnectedKeyboard.class).create();
        ime = service.get();
        ime.connection = field.onCreateInputConnection(new EditorInfo());
        inputView = ime.onCreateInputView();
        ime.onStartInput(new EditorInfo(), false);
        ime.onStartInputView(new EditorInfo(), false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    @Test
    public void typingKeysCommitsTextToTheField() {
        assertNotNull(inputView);

        touch(key("H"));
        touch(key("I"));

        // The shift state may change after the first letter; the letters typed are what counts.
        assertEquals("hi", field.getText().toString().toLowerCase());
    }

    @Test
    public void deleteKeyRemovesTheCharacterBeforeTheCursor() {
        touch(key("O"));
        touch(key("K"));

        // In the letter layout the key that auto-repeats is the delete key.
        touch(inputView.findViewById(R.id.submit_key));

        assertEquals("o", field.getText().toString().toLowerCase());
    }

    @Test
    public void theShiftKeyCapitalisesTheNextLetter() {
        // the first letter of the field is a capital, the next ones are not unless shifted
        touch(key("O"));
        touch(key("\u2191"));
        touch(key("K"));

        assertEquals("OK", field.getText().toString());
    }

    @Test
    public void aLongPressedLetterOffersItsAccentsAndTheOneSlidOntoIsTyped() {
        // the keyboard's own window, which the accents' panel opens over
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(inputView);
        inputView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        inputView.layout(0, 0, 720, 600);
        shadowOf(Looper.getMainLooper()).idle();
        touch(key("O"));
        Button e = key("E");
        int[] at = new int[2];
        e.getLocationInWindow(at);
        int[] origin = new int[2];
        inputView.getLocationInWindow(origin);
        float x = at[0] - origin[0] + e.getWidth() / 2f;
        float y = at[1] - origin[1] + e.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        inputView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        e.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the finger slides up above the keyboard, over the middle of the accents' top row
        inputView.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_MOVE, x, -5, 0));
        inputView.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, x, -5, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Oé", field.getText().toString());
    }

    @Test
    public void theModeKeyTypesDigitsAndSymbolsAndGoesBackToLetters() {
        touch(inputView.findViewById(R.id.mode_key));
        touch(key(R.id.symbol_keys, "4"));
        touch(key(R.id.symbol_keys, "2"));
        touch(key(R.id.symbol_keys, "%"));
        // its shift key shows the second page of symbols
        touch(inputView.findViewById(R.id.default_key));
        touch(key(R.id.more_symbol_keys, "~"));
        touch(inputView.findViewById(R.id.mode_key));
        touch(key("A"));

        assertEquals("42%~a", field.getText().toString().toLowerCase());
        assertNull(inputView.findViewById(R.id.symbol_keys));
    }

    @Test
    public void spaceAfterALoneLowercaseIBecomesCapital() {
        // A lone lower-case "i" already before the cursor is the last word the keyboard saw.
        ime.connection.commitText("i", 1);
        ime.onWordSuggestion("i", 1);

        touch(inputView.findViewById(R.id.space_key));

        assertEquals("I ", field.getText().toString());
    }

    @Test
    public void aSecondSpaceAfterACorrectedWordTypesOnlyTheSpace() {
        // "helo" is the last word the keyboard saw, and the spell checker suggests "hello"
        ime.connection.commitText("helo", 1);
        ime.onWordSuggestion("helo", 4);
        ime.onGetSentenceSuggestions(new SentenceSuggestionsInfo[]{new SentenceSuggestionsInfo(
                new SuggestionsInfo[]{new SuggestionsInfo(SuggestionsInfo.RESULT_ATTR_LOOKS_LIKE_TYPO, new String[]{"hello"})},
                new int[]{0}, new int[]{4})});

        touch(inputView.findViewById(R.id.space_key));
        touch(inputView.findViewById(R.id.space_key));

        assertEquals("hello  ", field.getText().toString());
    }

    @Test
    public void requestModeWalksThePicksAndPostsTheRequest() {
        // the user's categories, one of them at the second location with its standards and areas,
        // and two staff of that location
        RequestCreationSteps.seedServer(backend.server(), AuthSteps.USER);
        JsonObject frontOffice = AuthSteps.category("21", "Front Office", "FO", "2", "normal");
        frontOffice.addProperty("categoryLabelId", "L1");
        AuthSteps.mapCategories(backend.server(), AuthSteps.USER, frontOffice);
        RequestCreationSteps.row(backend.server(), "serviceStandards", "serviceStandardId", "51", "standardDescription", "Late checkout",
                "categoryId", "21", "standardTime", "15", "serviceStandardUnit", "min", "standardCode", "LCO");
        RequestCreationSteps.row(backend.server(), "serviceStandards", "serviceStandardId", "52", "standardDescription", "Wake-up call",
                "categoryId", "21", "standardTime", "5", "serviceStandardUnit", "min", "standardCode", "WUC");
        RequestCreationSteps.row(backend.server(), "serviceAreas", "serviceAreaId", "61", "serviceAreaName", "Pool", "locationId", "2");
        RequestCreationSteps.row(backend.server(), "serviceAreas", "serviceAreaId", "62", "serviceAreaName", "Spa", "locationId", "2");
        HomeSteps.worksAt(backend.server(), "2002", "2");
        HomeSteps.worksAt(backend.server(), "2003", "2");
        HomeSteps.logInAndOpenHome(AuthSteps.USER);

        inputView.findViewById(R.id.media_button).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GMMRequestCreateKeyboard.class.getName(), started.getComponent().getClassName());
        ActivityController<GMMRequestCreateKeyboard> controller = Robolectric.buildActivity(GMMRequestCreateKeyboard.class, started).setup();
        GMMRequestCreateKeyboard screen = controller.get();

        screen.findViewById(R.id.iv_location_selector).performClick();
        RequestCreationSteps.pickFromList(controller, ListLocationsForRequestKeyboard.class, R.id.favList, "Harbour Inn");
        screen.findViewById(R.id.rl_project).performClick();
        RequestCreationSteps.pickFromList(controller, ListServiceAreaForRequestKeyboard.class, R.id.favList, "Pool");
        screen.findViewById(R.id.rl_servicestd).performClick();
        RequestCreationSteps.pickFromList(controller, ListServiceStandardForRequestKeyboard.class, R.id.favList, "Late checkout");
        screen.findViewById(R.id.rl_assignee).performClick();
        RequestCreationSteps.pickFromList(controller, StaffSelectionScreen.class, R.id.favList, "Bob Stone");
        ((EditText) screen.findViewById(R.id.et_task_desc)).setText("Guest leaves at two");

        screen.findViewById(R.id.tv_create_task).performClick();
        AuthSteps.idleUntil(() -> backend.server().lastCall("POST", "/api/v2/service-requests") != null);

        JsonObject sent = backend.server().lastCall("POST", "/api/v2/service-requests").json();
        assertEquals("2", sent.get("locationId").getAsString());
        assertEquals("61", sent.get("serviceAreaId").getAsString());
        assertEquals("51", sent.get("serviceStandardId").getAsString());
        assertEquals("2002", sent.get("assignedUserId").getAsString());
        assertEquals(1, backend.server().store().list("serviceRequests").size());
        // made with Bob as its assignee, the request is assigned to him
        JsonObject made = backend.server().store().list("serviceRequests").get(0);
        assertEquals("2002", made.get("assigneeId").getAsString());
        assertEquals("Assigned", made.get("status").getAsString());
    }

    @Test
    public void theOpenAndPendingTabsListTheRequests() {
        ReviewSteps.seedCategories(backend.server());
        ReviewSteps.request(backend.server(), "501", "Leaking tap");
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);

        for (int tab : new int[]{R.id.third_tab_button, R.id.fourth_tab_button}) {
            inputView.findViewById(tab).performClick();
            RecyclerView list = inputView.findViewById(R.id.job_list_id);
            AuthSteps.idleUntil(() -> list.getAdapter().getItemCount() > 0);

            assertTrue(ReviewSteps.rows(list).contains("Leaking tap"));
        }
        // a row's title opens the request's details
        RecyclerView list = inputView.findViewById(R.id.job_list_id);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 600);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.job_title_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("501", ((TextView) inputView.findViewById(R.id.request_id_id)).getText().toString());
    }

    @Test
    public void scrollingToTheEndOfTheOpenTabLoadsTheLastShortPage() {
        ReviewSteps.seedCategories(backend.server());
        // 21 requests: the list loads them 20 a page, so the last page holds one
        for (int id = 501; id <= 521; id++) {
            ReviewSteps.request(backend.server(), String.valueOf(id), "Request " + id);
        }
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);

        inputView.findViewById(R.id.third_tab_button).performClick();
        RecyclerView list = inputView.findViewById(R.id.job_list_id);
        AuthSteps.idleUntil(() -> list.getAdapter().getItemCount() == 20);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 600);
        list.scrollToPosition(19);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 600);
        AuthSteps.settle(1500);

        assertEquals(21, list.getAdapter().getItemCount());
        String shown = ReviewSteps.rows(list);
        assertTrue(shown, shown.contains("Request 501") && shown.contains("Request 521"));
    }

    @Test
    public void theKeyboardButtonOpensTheOptionsAndTheirSettings() {
        AuthSteps.logIn("bob", AuthSteps.PASSWORD);

        inputView.findViewById(R.id.keyboard_button).performClick();
        TextView option = inputView.findViewById(R.id.option_one_text);
        assertEquals(app.getString(R.string.keyboard_option_one_label), option.getText().toString());

        inputView.findViewById(R.id.option_one).performClick();
        TextView title = inputView.findViewById(R.id.option_two);
        assertEquals(app.getString(R.string.keyboard_settings_title), title.getText().toString());
    }

    @Test
    public void withoutLoginTheRequestButtonAsksForIt() {
        inputView.findViewById(R.id.media_button).performClick();

        assertEquals(app.getString(R.string.keyboard_login_required), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void completingARequestFromItsDetailsTypesTheCompletionIntoTheField() {
        ReviewSteps.seedCategories(backend.server());
        ReviewSteps.request(backend.server(), "501", "Leaking tap");
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        inputView.findViewById(R.id.fourth_tab_button).performClick();
        RecyclerView list = inputView.findViewById(R.id.job_list_id);
        AuthSteps.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 600);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.job_title_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Button complete = inputView.findViewById(R.id.primary_button_id);
        assertEquals(app.getString(R.string.keyboard_complete_label), complete.getText().toString());
        complete.performClick();
        AuthSteps.idleUntil(() -> field.getText().length() > 0);

        assertEquals("complete", backend.server().lastCall("PUT", "/api/v2/service-requests/501").json()
                .get("serviceRequestStatus").getAsString());
        assertEquals("Completed", backend.server().store().find("serviceRequests", "requestId", "501").get("status").getAsString());
        assertTrue(field.getText().toString().contains("501"));
        assertEquals(app.getString(R.string.keyboard_completed_label), complete.getText().toString());
    }

    /** The details of the user's completed request 501, opened from the options' "my jobs". */
    private void openMyCompletedJob() {
        ReviewSteps.seedCategories(backend.server());
        ReviewSteps.request(backend.server(), "501", "Leaking tap").addProperty("status", "Completed");
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        inputView.findViewById(R.id.keyboard_button).performClick();
        inputView.findViewById(R.id.option_one).performClick();
        RecyclerView list = inputView.findViewById(R.id.job_list_id);
        AuthSteps.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 600);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.job_title_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.keyboard_reopen_label),
                ((Button) inputView.findViewById(R.id.primary_button_id)).getText().toString());
    }

    @Test
    public void aCompletedRequestIsClosedFromItsDetailsAndTheClosingTypedIntoTheField() {
        openMyCompletedJob();
        Button secondary = inputView.findViewById(R.id.secondary_button_id);
        secondary.performClick();
        AuthSteps.idleUntil(() -> field.getText().length() > 0);

        assertEquals("Closed", backend.server().store().find("closedRequests", "requestId", "501").get("status").getAsString());
        assertTrue(field.getText().toString(), field.getText().toString().contains("*CLOSED*\n"
                + app.getString(R.string.keyboard_request_label) + " - 501\nRequest closed"));
        assertFalse(secondary.isEnabled());
    }

    @Test
    public void aCompletedRequestIsReopenedFromItsDetailsAndTheReopeningTypedIntoTheField() {
        openMyCompletedJob();
        inputView.findViewById(R.id.primary_button_id).performClick();
        AuthSteps.idleUntil(() -> field.getText().length() > 0);

        assertEquals("Open", backend.server().store().find("serviceRequests", "requestId", "501").get("status").getAsString());
        assertTrue(field.getText().toString(), field.getText().toString().contains("*REOPEN*\n"
                + app.getString(R.string.keyboard_request_label) + " - 501\nRequest reopened"));
        // open again, it offers to close
        assertEquals(app.getString(R.string.keyboard_close_label),
                ((Button) inputView.findViewById(R.id.primary_button_id)).getText().toString());
    }

    @Test
    public void theOptionsClosedJobsListTheHotelsUnassignedClosedRequests() {
        ReviewSteps.closedRequest(backend.server(), "611", "Fixed shower", "Room 101");
        ReviewSteps.closedRequest(backend.server(), "612", "Mine, closed", "Lobby").addProperty("isAssigned", "1");
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);

        inputView.findViewById(R.id.keyboard_button).performClick();
        inputView.findViewById(R.id.option_four).performClick();
        RecyclerView list = inputView.findViewById(R.id.job_list_id);
        AuthSteps.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        String shown = ReviewSteps.rows(list);
        assertTrue(shown, shown.contains("Fixed shower") && !shown.contains("Mine, closed"));
    }

    @Test
    public void aSupervisorParksAnOpenRequestFromItsDetailsWithAReasonAndADate() {
        AuthSteps.mapCategories(backend.server(), "bob", AuthSteps.category("11", "Maintenance", "MNT", "1", "normal"));
        ReviewSteps.request(backend.server(), "501", "Leaking tap");
        AuthSteps.logIn("bob", AuthSteps.PASSWORD);
        // the options' list of the other jobs
        inputView.findViewById(R.id.keyboard_button).performClick();
        inputView.findViewById(R.id.option_one).performClick();
        inputView.findViewById(R.id.settings_back).performClick();
        RecyclerView list = inputView.findViewById(R.id.job_list_id);
        AuthSteps.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 600);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.job_title_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Button park = inputView.findViewById(R.id.secondary_button_id);
        assertEquals(View.VISIBLE, park.getVisibility());
        park.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) inputView.findViewById(R.id.input_text)).setText("Waiting for a spare part");
        inputView.findViewById(R.id.submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the due date picker follows the reason
        inputView.findViewById(R.id.confirm_date_button).performClick();
        AuthSteps.idleUntil(() -> field.getText().length() > 0);

        JsonObject sent = backend.server().lastCall("PUT", "/api/v2/service-requests/501/park").json();
        assertEquals("Waiting for a spare part", sent.get("parkReason").getAsString());
        assertFalse(sent.get("dueDate").getAsString().isEmpty());
        assertEquals("1", backend.server().store().find("serviceRequests", "requestId", "501").get("isParked").getAsString());
        assertTrue(field.getText().toString().contains("Waiting for a spare part"));
    }

    /** The letter key that shows the given caption, in either case. */
    @Test
    public void aSupervisorAssignsAnOpenRequestFromItsDetailsToAColleagueOfItsCategoryAndHotel() {
        AuthSteps.mapCategories(backend.server(), "bob", AuthSteps.category("11", "Maintenance", "MNT", "1", "normal"));
        ReviewSteps.request(backend.server(), "501", "Leaking tap");
        HomeSteps.worksAt(backend.server(), "2003", "1", "11");
        HomeSteps.worksAt(backend.server(), "2001", "2", "11");
        HomeSteps.logInAndOpenHome("bob");
        // the keyboard's own window, which the staff list opens over
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(inputView);
        inputView.findViewById(R.id.keyboard_button).performClick();
        inputView.findViewById(R.id.option_one).performClick();
        inputView.findViewById(R.id.settings_back).performClick();
        RecyclerView list = inputView.findViewById(R.id.job_list_id);
        AuthSteps.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 600);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.job_title_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        inputView.findViewById(R.id.primary_button_id).performClick();
        AuthSteps.settle(300);

        // the staff of the request's category and hotel whose name holds the letter typed
        touch(key("A"));
        AuthSteps.settle(300);
        RecyclerView staff = optionsList();
        assertEquals(1, staff.getAdapter().getItemCount());
        // a name typed but not picked is refused
        inputView.findViewById(R.id.submit_button).performClick();
        assertEquals(app.getString(R.string.keyboard_assignee_error), ((EditText) inputView.findViewById(R.id.input_text)).getError().toString());
        staff.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(180, View.MeasureSpec.EXACTLY));
        staff.layout(0, 0, 320, 180);
        staff.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        inputView.findViewById(R.id.submit_button).performClick();
        AuthSteps.idleUntil(() -> field.getText().length() > 0);

        JsonObject sent = backend.server().lastCall("POST", "/api/v2/service-requests/assign").json();
        assertEquals("501", sent.get("requestId").getAsString());
        assertEquals("2003", sent.get("targetUserId").getAsString());
        assertTrue(field.getText().toString(), field.getText().toString().endsWith("*" + app.getString(R.string.keyboard_status_open).toUpperCase() + "* - 501 - Cara Mills"));
    }

    /** The list of the popup that the keyboard shows its options in. */
    private static RecyclerView optionsList() {
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View window : windows) {
            RecyclerView list = window.getClass().getName().contains("Popup") ? (RecyclerView) RequestCreationSteps.find(window, RecyclerView.class) : null;
            if (list != null) {
                return list;
            }
        }
        throw new AssertionError("no options shown");
    }

    private Button key(String caption) {
        return key(R.id.letter_keys, caption);
    }

    /** The key with the caption on the keyboard's layout of that id, which is shown. */
    private Button key(int layoutId, String caption) {
        ViewGroup letters = inputView.findViewById(layoutId);
        assertNotNull("layout shown", letters);
        for (int i = 0; i < letters.getChildCount(); i++) {
            View child = letters.getChildAt(i);
            if (child instanceof Button && caption.equalsIgnoreCase(((Button) child).getText().toString())) {
                return (Button) child;
            }
        }
        throw new AssertionError("no key " + caption);
    }

    /** A finger down and up on the key, as the keyboard's touch handling receives it. */
    private void touch(View key) {
        long now = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
