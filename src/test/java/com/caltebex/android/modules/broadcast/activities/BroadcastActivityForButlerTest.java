package com.caltebex.android.modules.broadcast.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.ChatDto;
import app.provider.DbUris;
import testsupport.Backend;

/**
 * The broadcast inbox: the broadcasts kept on the device are listed newest first, and the filter
 * box narrows them by title, showing the no-result text when nothing matches.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastActivityForButlerTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        saveBroadcast("b-1", "Fire drill", "Drill at 10", "2026-12-13 09:00:00");
        saveBroadcast("b-2", "Pool closed", "Maintenance today", "2026-12-14 08:00:00");
    }

    private void saveBroadcast(String chatId, String group, String content, String time) {
        ContentValues cv = new ContentValues();
        cv.put("chat_id", chatId);
        cv.put("chat_category_id", -1);
        cv.put("chat_category_name", group);
        cv.put("chat_target_group_name", group);
        cv.put("chat_type", "BROADCAST");
        cv.put("chat_content", content);
        cv.put("chat_time", time);
        cv.put("chat_status", "Closed");
        cv.put("chat_read_unread", "UnRead");
        cv.put("unread_count", 1);
        app.getContentResolver().insert(DbUris.BROADCAST_CHATS_URI, cv);
    }

    private ListView list(BroadcastActivityForButler screen) {
        return screen.findViewById(R.id.lv_inbox);
    }

    @Test
    public void listsTheBroadcastsNewestFirstAndFiltersThem() {
        BroadcastActivityForButler screen = Robolectric.buildActivity(BroadcastActivityForButler.class).setup().get();

        idleUntil(() -> list(screen).getAdapter() != null && list(screen).getAdapter().getCount() == 2);
        assertEquals("Pool closed", ((ChatDto) list(screen).getAdapter().getItem(0)).getTitle());
        assertEquals("Fire drill", ((ChatDto) list(screen).getAdapter().getItem(1)).getTitle());

        ((EditText) screen.findViewById(R.id.filter)).setText("fire");
        idleUntil(() -> list(screen).getAdapter().getCount() == 1);
        assertEquals("Fire drill", ((ChatDto) list(screen).getAdapter().getItem(0)).getTitle());

        ((EditText) screen.findViewById(R.id.filter)).setText("spa");
        idleUntil(() -> list(screen).getAdapter().getCount() == 0);
    }
}
