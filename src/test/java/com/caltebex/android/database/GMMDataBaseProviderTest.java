package com.caltebex.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.background.DatabaseTask;
import app.background.MessageBoxStore;
import app.provider.DbUris;
import chatlist.ChatContact;
import com.elrevio.messageboxcore.db.db_methods.RequestListDao;
import testsupport.AppState;

/**
 * The local store: the app's content provider over its SQLite tables, reached through the content
 * resolver and through the stores the screens use (MessageBoxStore, RequestListDao, DatabaseTask).
 */
@RunWith(RobolectricTestRunner.class)
public class GMMDataBaseProviderTest {

    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(GMMDataBaseProvider.class, DbUris.AUTHORITY);
        resolver = app.getContentResolver();
    }

    @Test
    public void insertQueryUpdateDeleteOnTheChatInbox() {
        ContentValues values = new ContentValues();
        values.put("chat_id", "chat-7");
        values.put("chat_content", "Towels for 204");
        values.put("chat_read_unread", "UnRead");
        values.put("unread_count", 3);

        Uri row = resolver.insert(DbUris.CHATS, values);
        assertNotNull(row);
        assertTrue(ContentUris.parseId(row) > 0);

        try (Cursor cursor = resolver.query(DbUris.CHATS_URI, null, "chat_id=?", new String[]{"chat-7"}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Towels for 204", cursor.getString(cursor.getColumnIndexOrThrow("chat_content")));
            assertEquals(3, cursor.getInt(cursor.getColumnIndexOrThrow("unread_count")));
        }

        ContentValues read = new ContentValues();
        read.put("chat_read_unread", "Read");
        read.put("unread_count", 0);
        assertEquals(1, resolver.update(DbUris.CHAT_URI, read, "chat_id=? AND chat_read_unread=?",
                new String[]{"chat-7", "UnRead"}));
        // A second pass matches nothing: the row is no longer unread.
        assertEquals(0, resolver.update(DbUris.CHAT_URI, read, "chat_id=? AND chat_read_unread=?",
                new String[]{"chat-7", "UnRead"}));

        assertEquals(1, resolver.delete(DbUris.CHATS, "chat_id=?", new String[]{"chat-7"}));
        try (Cursor cursor = resolver.query(DbUris.CHATS, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void unknownPathsAreRejected() {
        Uri unknown = Uri.parse("content://" + DbUris.AUTHORITY + "/NO_SUCH_TABLE");
        ContentValues values = new ContentValues();
        values.put("chat_id", "x");

        // insert reports an unknown path with null, update and query with an exception
        assertNull(resolver.insert(unknown, values));
        try {
            resolver.update(unknown, values, null, null);
            fail("update of an unknown path must fail");
        } catch (IllegalArgumentException expected) {
            // expected
        }
        try {
            resolver.query(unknown, null, null, null, null);
            fail("query of an unknown path must fail");
        } catch (IllegalArgumentException expected) {
            // expected
        }
    }

    @Test
    public void chatListIsStoredReadAndMarkedReadAndOffline() throws Exception {
        List<ChatContact> chats = new ArrayList<>();
        chats.add(contact("u1", "Maria Lopez", "1", 2));
        chats.add(contact("u2", "Front Desk", "0", 0));
        MessageBoxStore.getInstance(app).saveChats(chats, 1);

        List stored = MessageBoxStore.getInstance(app).getChats();
        assertEquals(2, stored.size());
        ChatContact maria = find(stored, "u1");
        assertEquals("Maria Lopez", maria.getName());
        assertEquals(2, maria.getUnreadCount());
        assertTrue(maria.isOnline());

        // the chat list screen marks a chat read, then the home screen marks everyone offline
        runTask(new DatabaseTask(app, "make_chat_list_read", "u1", null));
        runTask(new DatabaseTask(app, "update_contact_offline", null, null));

        stored = MessageBoxStore.getInstance(app).getChats();
        maria = find(stored, "u1");
        assertEquals(0, maria.getUnreadCount());
        assertEquals(false, maria.isOnline());
    }

    @Test
    public void clearingTheTablesKeepsLocationsAndEmptiesRequests() throws Exception {
        ContentValues request = new ContentValues();
        request.put("request_id", "r1");
        request.put("request_open_close", "Open");
        request.put("request_accepted", "1");
        assertNotNull(resolver.insert(DbUris.MANAGE_REQUESTS, request));
        ContentValues location = new ContentValues();
        location.put("location_id", "5");
        location.put("location_name", "Harbour View");
        assertNotNull(resolver.insert(DbUris.LOCATIONS, location));
        assertEquals(1, RequestListDao.getInstance(app).countAccepted());

        final Object[] delivered = {null};
        final boolean[] called = {false};
        DatabaseTask clear = new DatabaseTask(app, "clear_db_tables", null, new TransactionCallback() {
            @Override
            public void transactionSuccess(Object result) {
                called[0] = true;
                delivered[0] = result;
            }
        });
        runTask(clear);

        assertTrue(called[0]);
        assertNull(delivered[0]);
        assertEquals(0, RequestListDao.getInstance(app).countAccepted());
        try (Cursor cursor = resolver.query(DbUris.LOCATIONS, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
        }
    }

    @Test
    public void bulkInsertCountsRowsAndGroupsScheduledRequests() {
        ContentValues[] rows = new ContentValues[3];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new ContentValues();
            rows[i].put("request_id", "s" + i);
            rows[i].put("dummy_one", i < 2 ? "batch-a" : "batch-b");
            rows[i].put("title", "Wake-up call " + i);
        }
        assertEquals(3, resolver.bulkInsert(DbUris.SCHEDULE_REQUESTS, rows));

        // the scheduled-request list groups the rows by their batch key
        try (Cursor cursor = resolver.query(DbUris.SCHEDULE_REQUESTS, new String[]{" *, count(*) AS count"},
                "request_id IS NOT NULL ) GROUP BY (dummy_one", null, null)) {
            assertEquals(2, cursor.getCount());
        }
    }

    private static ChatContact contact(String id, String name, String online, int unread) {
        ChatContact contact = new ChatContact();
        contact.setId(id);
        contact.setName(name);
        contact.setChatType("user");
        contact.setOnline("1".equals(online));
        contact.setLocationFlag(false);
        contact.setRecentFlag("1");
        contact.setUnreadCount(unread);
        return contact;
    }

    private static ChatContact find(List chats, String id) {
        for (Object o : chats) {
            if (id.equals(((ChatContact) o).getId())) {
                return (ChatContact) o;
            }
        }
        throw new AssertionError("no chat " + id);
    }

    private static void runTask(DatabaseTask task) throws Exception {
        task.execute();
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
