/*
 * Keeps a queue of offline requests in a content provider table. insertRequest adds a row with
 * status 0 and the current UTC time. getNextRequest reads the row with the lowest _id.
 * updateStatus and deleteRequest find rows by offline_id. Every method uses the static context
 * saved by getInstance, so getInstance must run before any other call.
 */
package app.offline;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.provider.DbUris;

import app.util.DateTimeUtils;

public class OfflineRequestStore {
    private static OfflineRequestStore instance = new OfflineRequestStore();

    /**
     * Replaced on every getInstance call, so all methods use the context of the most recent
     * caller. Before the first call it is null, and any query would throw.
     */
    private static Context appContext;

    public static OfflineRequestStore getInstance(Context context) {
        appContext = context;

        if (instance == null)
            instance = new OfflineRequestStore();
        return instance;
    }

    public void deleteRequest(String requestID) {
        appContext.getContentResolver().delete(DbUris.OFFLINE_REQUESTS_URI,
                "offline_id=?",
                new String[]{requestID});
    }

    /**
     * The sort string also carries "LIMIT 1", so at most the oldest row by _id is read. Status is
     * not filtered, so a row is returned whatever its status. The method returns null when the
     * cursor is null or the table is empty.
     */
    public OfflineRequest getNextRequest() {
        Cursor cursor = appContext.getContentResolver().query(DbUris.OFFLINE_REQUESTS_URI,
                null,
                null,
                null,
                "_id ASC LIMIT 1");
        OfflineRequest request = null;
        if (cursor != null) {
            // On an empty cursor moveToFirst fails; the getCount check that follows keeps the
            // column reads from running in that case.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                request = new OfflineRequest(cursor.getString(cursor.getColumnIndex("offline_id")),
                        cursor.getString(cursor.getColumnIndex("type")),
                        cursor.getString(cursor.getColumnIndex("function")),
                        cursor.getString(cursor.getColumnIndex("input_content_one")),
                        cursor.getString(cursor.getColumnIndex("input_content_two")),
                        cursor.getString(cursor.getColumnIndex("sucess_event")),
                        cursor.getString(cursor.getColumnIndex("chat_id")),
                        cursor.getString(cursor.getColumnIndex("image_path_one")),
                        cursor.getString(cursor.getColumnIndex("image_path_two")),
                        cursor.getInt(cursor.getColumnIndex("status")),
                        cursor.getLong(cursor.getColumnIndex("time_stamp")));
            }
            cursor.close();
        }
        return request;
    }

    /**
     * Looks up the row whose categoryid equals token and returns its dummy_five column. It returns
     * "" when there is no match or no cursor, and throws if that column is absent.
     */
    public String getCategoryValue(String token) {
        Cursor cursor = appContext.getContentResolver().query(DbUris.ISSUE_CATEGORIES_URI,
                null,
                "categoryid=?",
                new String[]{token},
                null);
        String category = "";
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                category = cursor.getString(cursor.getColumnIndexOrThrow("dummy_five"));
            }
            cursor.close();
        }
        return category;
    }


    /**
     * The success event column is filled with the function value. chat_id and image_path_two are
     * not set. Status starts at 0.
     */
    public void insertRequest(String offlineID, String type, String function, String one, String two, String imagePathOne) {
        ContentValues cv = new ContentValues();
        cv.put("offline_id", offlineID);
        cv.put("type", type);
        cv.put("function", function);
        cv.put("input_content_one", one);
        cv.put("input_content_two", two);
        cv.put("sucess_event", function);
        cv.put("image_path_one", imagePathOne);
        cv.put("status", 0);
        cv.put("time_stamp", DateTimeUtils.nowUtcMillis());
        appContext.getContentResolver().insert(DbUris.OFFLINE_REQUESTS_URI, cv);
    }


    /**
     * A null timeStamp leaves the stored time_stamp unchanged. Every row sharing this offline_id
     * is updated.
     */
    public void updateStatus(String cIrId, int i, Long timeStamp) {
        ContentValues cv = new ContentValues();
        cv.put("status", i);
        if (timeStamp != null)
            cv.put("time_stamp", timeStamp);

        appContext.getContentResolver().update(DbUris.OFFLINE_REQUESTS_URI,
                cv,
                "offline_id=?",
                new String[]{cIrId});
    }
}
