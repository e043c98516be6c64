package com.caltebex.android.modules.settings;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.elrevio.messageboxcore.preferences.NotificationPreferences;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import testsupport.Backend;

/**
 * Notification settings: the list shows the user's flags from the server, a switched toggle is
 * sent as {group: {key: 0|1}} and kept once the server agrees, as is a sound picked for a group
 * ({sound: {key: uri}}); a refused change shows the error and the switch goes back.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationMenuActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        backend.server().store().put("notifications", JsonParser.parseString(
                "{\"oneToOneChat\":1,\"groupChat\":0,\"requestCreate\":1,\"requestAssign\":0,\"broadcast\":1}"));
    }

    private NotificationMenuActivity openMenu() {
        NotificationMenuActivity screen = Robolectric.buildActivity(NotificationMenuActivity.class,
                new Intent(app, NotificationMenuActivity.class)).setup().get();
        idleUntil(() -> backend.server().lastCall("GET", "/api/v2/user-notification") != null);
        AuthSteps.settle(500);
        return screen;
    }

    /** The row of the list whose title is the given text, laid out on screen. */
    private RecyclerView.ViewHolder row(NotificationMenuActivity screen, String title) {
        RecyclerView list = screen.findViewById(R.id.rv_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && title.equals(((TextView) holder.itemView.findViewById(R.id.tv_title)).getText().toString())) {
                return holder;
            }
        }
        fail("no row " + title);
        return null;
    }

    private SwitchCompat toggle(NotificationMenuActivity screen, String title) {
        return row(screen, title).itemView.findViewById(R.id.sw_notification);
    }

    @Test
    public void listShowsTheServersFlags() {
        NotificationMenuActivity screen = openMenu();

        assertTrue(toggle(screen, "Create Jobs").isChecked());
        assertFalse(toggle(screen, "Assign Jobs").isChecked());
        assertTrue(toggle(screen, "Other Broadcasts").isChecked());
    }

    @Test
    public void switchedToggleIsSentAndKept() {
        NotificationMenuActivity screen = openMenu();

        toggle(screen, "Create Jobs").performClick();
        idleUntil(() -> backend.server().lastCall("PUT", "/api/v2/user-notification") != null);
        idleUntil(() -> !NotificationPreferences.getInstance(app).getBoolean("requestCreate"));

        JsonObject sent = backend.server().lastCall("PUT", "/api/v2/user-notification").json();
        assertEquals(0, sent.getAsJsonObject("requestRelatedChat").get("requestCreate").getAsInt());
        assertFalse(toggle(screen, "Create Jobs").isChecked());
    }

    @Test
    public void aSoundPickedForPrivateChatsIsSentAndKept() {
        NotificationMenuActivity screen = openMenu();

        // the first "Sound" row is the private chats' one
        row(screen, "Sound").itemView.performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));

        idleUntil(() -> tone.toString().equals(NotificationPreferences.getInstance(app).getString("privateChatSound")));
        JsonObject sent = backend.server().lastCall("PUT", "/api/v2/user-notification").json();
        assertEquals(tone.toString(), sent.getAsJsonObject("sound").get("privateChatSound").getAsString());
    }

    @Test
    public void refusedChangeShowsErrorAndSwitchesBack() {
        backend.server().api("PUT", "/user-notification", call -> BackendServer.Reply.error(500, "no"));
        NotificationMenuActivity screen = openMenu();

        toggle(screen, "Assign Jobs").performClick();

        assertEquals(app.getString(R.string.server_error), awaitDialogMessage());
        assertFalse(toggle(screen, "Assign Jobs").isChecked());
    }
}
