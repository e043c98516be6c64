package com.caltebex.android.modules.contact_and_groups.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.awaitNextActivity;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static com.caltebex.android.modules.authentication.AuthSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.internal_user.activities.HomeSteps;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.provider.DbUris;
import testsupport.Backend;

/**
 * Creating a chat group: name it, pick its members from the staff list, confirm; the server keeps
 * the group with its members and the local store lists it. An existing group is renamed, a member
 * found by name added and one removed. A missing or blank name is refused with a message.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCreationTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        // home, as the login opens it, downloads the staff list (the stand-in's Ann, Bob and Cara)
        HomeSteps.openHome();
    }

    /** Taps the staff row with this name in the member picker. */
    private void pick(FavouritesAddGroupMembers picker, String name) {
        ListView list = picker.findViewById(R.id.favList);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView label = row.findViewById(R.id.name);
            View tapTarget = row.findViewById(R.id.linearLayout1);
            if (label != null && tapTarget != null && name.equals(label.getText().toString())) {
                tapTarget.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void namedGroupWithTwoMembersIsCreated() {
        FavouritesCreateGroup naming = Robolectric.buildActivity(FavouritesCreateGroup.class).setup().get();
        type(naming, R.id.name, "Night shift");
        click(naming, R.id.add);
        Intent toPicker = awaitNextActivity(naming);
        assertEquals(FavouritesAddGroupMembers.class.getName(), toPicker.getComponent().getClassName());
        assertEquals("Night shift", toPicker.getStringExtra("INTENT_EXTRA_GROUP_NAME"));

        FavouritesAddGroupMembers picker = Robolectric.buildActivity(FavouritesAddGroupMembers.class, toPicker).setup().get();
        pick(picker, "Ann Lee");
        pick(picker, "Bob Stone");
        long now = SystemClock.uptimeMillis();
        picker.findViewById(R.id.rightFrame).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        picker.findViewById(R.id.rightFrame).dispatchTouchEvent(
                MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent toMembers = awaitNextActivity(picker);
        assertEquals(FavouritesEditGroupMembers.class.getName(), toMembers.getComponent().getClassName());

        FavouritesEditGroupMembers members = Robolectric.buildActivity(FavouritesEditGroupMembers.class, toMembers).setup().get();
        click(members, R.id.rightFrame);

        idleUntil(() -> !backend.server().store().list("chat_groups").isEmpty());
        JsonObject group = backend.server().store().list("chat_groups").get(0);
        assertEquals("Night shift", group.get("groupName").getAsString());
        Set<String> users = new HashSet<>(Arrays.asList(group.get("groupUser").getAsString().split(",")));
        assertTrue(users.containsAll(Arrays.asList("2001", "2002")));
        assertEquals(3, users.size());

        idleUntil(() -> groupNames().contains("Night shift"));
        assertEquals(app.getString(R.string.group_created_sucess), awaitDialogMessage());
    }

    private Set<String> groupNames() {
        Set<String> names = new HashSet<>();
        try (Cursor cursor = app.getContentResolver().query(DbUris.GROUPS, null, null, null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    names.add(cursor.getString(cursor.getColumnIndexOrThrow("my_groups_name")));
                }
            }
        }
        return names;
    }

    @Test
    public void existingGroupIsRenamedAndItsMembersChanged() {
        String me = com.elrevio.messageboxcore.preferences.AppPreferences2.getInstance(app).getUserId();
        JsonObject existing = new JsonObject();
        existing.addProperty("id", "31");
        existing.addProperty("groupName", "Night shift");
        existing.addProperty("groupUser", me + ",2001,2002");
        existing.addProperty("userId", me);
        backend.server().store().add("chat_groups", existing);

        Intent intent = new Intent(app, FavouritesEditGroupMembers.class);
        intent.putExtra("INTENT_EXTRA_GROUP_EDIT", true);
        intent.putExtra("INTENT_EXTRA_GROUP_NAME", "Day shift");
        intent.putExtra("INTENT_EXTRA_GROUP_ID", 31);
        intent.putExtra("INTENT_EXTRA_GROUP_ADMIN", me);
        FavouritesEditGroupMembers members = Robolectric.buildActivity(FavouritesEditGroupMembers.class, intent).setup().get();
        ListView selected = members.findViewById(R.id.addGroupList);
        // the members come from the server's group, the admin (me) is not listed
        idleUntil(() -> selected.getAdapter() != null && selected.getAdapter().getCount() == 2);
        // Cara, found by name, is added; Bob is removed
        type(members, R.id.filter_participants, "Cara");
        idleUntil(() -> selected.getAdapter().getCount() == 1);
        selected.getAdapter().getView(0, null, selected).findViewById(R.id.name).performClick();
        click(members, R.id.add);
        assertEquals(3, selected.getAdapter().getCount());
        for (int i = 0; i < selected.getAdapter().getCount(); i++) {
            View row = selected.getAdapter().getView(i, null, selected);
            if ("Bob Stone".contentEquals(((TextView) row.findViewById(R.id.name)).getText())) {
                row.findViewById(R.id.delete).performClick();
                break;
            }
        }
        assertEquals(2, selected.getAdapter().getCount());

        click(members, R.id.rightFrame);

        idleUntil(() -> "Day shift".equals(backend.server().store().find("chat_groups", "id", "31").get("groupName").getAsString()));
        Set<String> users = new HashSet<>(Arrays.asList(backend.server().store().find("chat_groups", "id", "31").get("groupUser").getAsString().split(",")));
        assertEquals(new HashSet<>(Arrays.asList(me, "2001", "2003")), users);
        assertEquals(app.getString(R.string.group_updated_sucess), awaitDialogMessage());
        // the group's chat keeps the rename as a group event (GroupEventViewHolder's groupNameUpdate)
        try (Cursor cursor = app.getContentResolver().query(DbUris.CHAT_MESSAGES_URI, null,
                "chat_id=?", new String[]{"0031"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("groupNameUpdate", cursor.getString(cursor.getColumnIndexOrThrow("metadata_event_type")));
        }
    }

    @Test
    public void aGroupTheServerNoLongerHasShowsTheFailureWithoutTheWait() {
        Intent intent = new Intent(app, FavouritesEditGroupMembers.class);
        intent.putExtra("INTENT_EXTRA_GROUP_EDIT", true);
        intent.putExtra("INTENT_EXTRA_GROUP_NAME", "Night shift");
        intent.putExtra("INTENT_EXTRA_GROUP_ID", 99);
        Robolectric.buildActivity(FavouritesEditGroupMembers.class, intent).setup();

        assertEquals(app.getString(R.string.server_error), awaitDialogMessage());
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing() && shown.findViewById(R.id.progress_message) != null);
        }
    }

    @Test
    public void groupWithoutANameIsRefused() {
        FavouritesCreateGroup naming = Robolectric.buildActivity(FavouritesCreateGroup.class).setup().get();
        click(naming, R.id.add);

        assertEquals(app.getString(R.string.group_name_error_msg1), awaitDialogMessage());
        assertNotNull(naming);
        assertTrue(backend.server().store().list("chat_groups").isEmpty());
    }

    @Test
    public void aNameOfOnlySpacesIsRefused() {
        FavouritesCreateGroup naming = Robolectric.buildActivity(FavouritesCreateGroup.class).setup().get();
        type(naming, R.id.name, "   ");
        click(naming, R.id.add);

        assertEquals(app.getString(R.string.group_name_error_msg1), awaitDialogMessage());
        assertNull(shadowOf(naming).getNextStartedActivity());
    }

    @Test
    public void oneTapOnTheTickOpensTheMembersOnce() {
        Intent toPicker = new Intent(app, FavouritesAddGroupMembers.class);
        toPicker.putExtra("INTENT_EXTRA_GROUP_NAME", "Night shift");
        FavouritesAddGroupMembers picker = Robolectric.buildActivity(FavouritesAddGroupMembers.class, toPicker).setup().get();
        pick(picker, "Ann Lee");
        View tick = picker.findViewById(R.id.rightFrame);
        long now = SystemClock.uptimeMillis();
        tick.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tick.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));

        assertEquals(FavouritesEditGroupMembers.class.getName(), awaitNextActivity(picker).getComponent().getClassName());
        assertNull(shadowOf(picker).getNextStartedActivity());
    }
}
