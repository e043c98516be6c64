/*
 * Keeps the log book table behind DbUris.LOG_BOOK_REQUESTS_URI in step with a fetched list of
 * LogBookItem, and answers counts and lookups on it and on the location and category tables. Every
 * method uses the Context stored by the most recent getInstance call. replaceRequests is the sync
 * path. It marks all lost-and-found rows Closed and remembers their read states by chat id. It
 * then builds fresh Open rows, deletes stale rows and bulk inserts the new ones. Lost-and-found
 * rows are those whose dummy_three is "Lost And Found" or "LOS".
 */
package com.elrevio.messageboxcore.db.db_methods;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elrevio.messageboxcore.apis_new.modules.requests.log_book_requests.LogBookItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.provider.DbUris;

import app.util.StringUtils;
import app.util.ChatTextUtils;

public class RequestLogDao {
    /**
     * Created when the class loads; getInstance returns this same object on every call.
     */
    private static RequestLogDao itself = new RequestLogDao();
    /**
     * Replaced by each getInstance call, and every query below uses it.
     */
    private static Context appContext;

    public static RequestLogDao getInstance(Context context) {
        appContext = context;
        if (itself == null) {
            itself = new RequestLogDao();
        }
        return itself;
    }

    /**
     * The two type values are ORed inside parentheses so the Open condition applies to both; a
     * null cursor yields 0.
     */
    public int countOpenLostRequests() {
        int tempCount = 0;
        Cursor cursor = appContext.getContentResolver().query(DbUris.LOG_BOOK_REQUESTS_URI, null, "request_open_close=? AND (dummy_three=? OR dummy_three=?)", new String[]{"Open", "Lost And Found", "LOS"}, null);
        if (cursor != null) {
            tempCount = cursor.getCount();
            cursor.close();
        }
        return tempCount;
    }

    /**
     * Same query as the open count but with Closed.
     */
    public int countClosedLostRequests() {
        int tempCount = 0;
        Cursor cursor = appContext.getContentResolver().query(DbUris.LOG_BOOK_REQUESTS_URI, null, "request_open_close=? AND (dummy_three=? OR dummy_three=?)", new String[]{"Closed", "Lost And Found", "LOS"}, null);
        if (cursor != null) {
            tempCount = cursor.getCount();
            cursor.close();
        }
        return tempCount;
    }

    /**
     * Synchronized so that two syncs on this shared instance cannot interleave their close, delete
     * and insert steps. A null list changes nothing, while an empty list still closes every
     * lost-and-found row and stops there.
     */
    public synchronized void replaceRequests(List<LogBookItem> requestLog) {
        if (requestLog == null) {
            return;
        }
        ContentValues closeRequests = new ContentValues();
        closeRequests.put("request_open_close", "Closed");

        // Closing first means a stored row that is not re-inserted below stays Closed; it is
        // deleted later only when hasLosCategory is false.
        appContext.getContentResolver().update(DbUris.LOG_BOOK_REQUESTS_URI, closeRequests, "dummy_three=? OR dummy_three=?", new String[]{"Lost And Found", "LOS"});
        if (requestLog.isEmpty()) {
            return;
        }
        // chat id -> read/unread state of the rows stored so far
        HashMap<String, String> chatIds = new HashMap<>();
        // Read after the close, so the map covers every lost-and-found row whatever its state; a
        // later row with the same chat id overwrites the state of an earlier one.
        Cursor idsCursor = appContext.getContentResolver().query(DbUris.LOG_BOOK_REQUESTS_URI, null, "dummy_three=? OR dummy_three=?", new String[]{"Lost And Found", "LOS"}, null);
        if (idsCursor != null && idsCursor.getCount() > 0) {
            idsCursor.moveToFirst();
            do {
                chatIds.put(idsCursor.getString(idsCursor.getColumnIndexOrThrow("requested_chat_id")), idsCursor.getString(idsCursor.getColumnIndexOrThrow("request_read_unread")));
            }
            while (idsCursor.moveToNext());
        }
        idsCursor.close();
        List<ContentValues> list = new ArrayList<ContentValues>();
        ArrayList<String> readChatIds = new ArrayList<>();
        for (LogBookItem requestLogItem : requestLog) {
            ContentValues row = new ContentValues();
            row.put("request_id", requestLogItem.getRequestId());
            row.put("requested_chat_service_id", requestLogItem.getServiceStandardId());
            // Fields the log book item does not supply are filled with 0 or an empty string, and
            // the category name fills both category_name and title.
            row.put("time_left", 0);
            row.put("assign_time", "");
            row.put("accepted_time", "");
            row.put("accepted_fname", "");
            row.put("accepted_lname", "");
            row.put("service_time", 0);
            row.put("category_name", requestLogItem.getCategoryName());
            row.put("chat_target_user_id", "");
            row.put("title", requestLogItem.getCategoryName());
            row.put("description", "");
            row.put("dummy_five", requestLogItem.getRequestDesc());
            row.put("time", requestLogItem.getCreatedDate());
            row.put("requested_chat_category_id", requestLogItem.getCategoryId());
            row.put("requested_chat_id", requestLogItem.getInternalChatId());

            // work_flow_exists is "1" whenever getCurrentStatus is non-null, independent of
            // getStatus.
            if (requestLogItem.getCurrentStatus() == null) {
                row.put("work_flow_exists", "0");
            } else {
                row.put("work_flow_exists", "1");
            }

            // 0 = assigned/unknown, 1 = accepted, 2 = completed, 3 = closed, 4 = open, 5 = paused
            int requestStatus = 0;
            // An empty, null, "Assigned" or unlisted status stays 0; matching ignores case, so
            // "paused" gives 5.
            if (!StringUtils.isEmptyOrNull(requestLogItem.getStatus()) && !requestLogItem.getStatus().equalsIgnoreCase("Assigned")) {
                if (requestLogItem.getStatus().equalsIgnoreCase("Accepted")) {
                    requestStatus = 1;
                } else if (requestLogItem.getStatus().equalsIgnoreCase("Completed")) {
                    requestStatus = 2;
                } else if (requestLogItem.getStatus().equalsIgnoreCase("Closed")) {
                    requestStatus = 3;
                } else if (requestLogItem.getStatus().equalsIgnoreCase("Open")) {
                    requestStatus = 4;
                } else if (requestLogItem.getStatus().equalsIgnoreCase("Paused")) {
                    requestStatus = 5;
                }
            }
            row.put("request_accepted", requestStatus);
            row.put("chat_copy", "");
            // Every synced row is written Open, which undoes the blanket close above for items
            // still in the list.
            row.put("request_open_close", "Open");
            row.put("request_companyid", AppPreferences2.getInstance(appContext).getCompanyId());
            row.put("request_companylocationid", requestLogItem.getLocationId());
            row.put("priority", 0);
            row.put("dummy_one", requestLogItem.getChatId());
            row.put("area_id", requestLogItem.getServiceAreaId());
            row.put("area_name", requestLogItem.getServiceArea());
            row.put("dummy_three", requestLogItem.getRequestType());
            row.put("dummy_two", requestLogItem.getCreatedUserId());
            row.put("dummy_four", requestLogItem.getCreatedUserGroupId());

            // A chat id already stored with a non-empty read state keeps that state, otherwise
            // UnRead; it is removed from the map so a second item with the same id in this list
            // comes out UnRead.
            if (StringUtils.isEmptyOrNull(chatIds.get(requestLogItem.getInternalChatId()))) {
                row.put("request_read_unread", "UnRead");
            } else {
                row.put("request_read_unread", chatIds.get(requestLogItem.getInternalChatId()));
                readChatIds.add(requestLogItem.getInternalChatId());
                chatIds.remove(requestLogItem.getInternalChatId());
            }
            list.add(row);
        }
        // Goes through getInstance with the same Context. When hasLosCategory is false, including
        // for user group 3, the closed lost-and-found rows are removed, so only rows for items in
        // the list remain.
        if (!RequestLogDao.getInstance(appContext).hasLosCategory()) {
            appContext.getContentResolver().delete(DbUris.LOG_BOOK_REQUESTS_URI, "request_open_close=? AND (dummy_three=? OR dummy_three=?)", new String[]{"Closed", "Lost And Found", "LOS"});
        }
        // Old rows for chat ids about to be re-inserted with their stored state are deleted first
        // so the bulk insert does not leave two copies; the first two arguments fill the two type
        // placeholders, the rest fill the IN list in order.
        if (!readChatIds.isEmpty()) {
            List<String> selectionArgs = new ArrayList<String>();
            selectionArgs.add("Lost And Found");
            selectionArgs.add("LOS");
            selectionArgs.addAll(readChatIds);
            String selectionArgs2[] = new String[selectionArgs.size()];
            selectionArgs2 = selectionArgs.toArray(selectionArgs2);
            appContext.getContentResolver().delete(DbUris.LOG_BOOK_REQUESTS_URI, "(dummy_three=? OR dummy_three=?) AND requested_chat_id IN " + ChatTextUtils.buildPlaceholders(readChatIds.size()), selectionArgs2);
        }
        // One row per item, so this is non-empty whenever requestLog was; items whose chat id was
        // not stored with a read state are inserted without any prior delete.
        if (!list.isEmpty()) {
            ContentValues contentValues[] = new ContentValues[list.size()];
            contentValues = list.toArray(contentValues);
            appContext.getContentResolver().bulkInsert(DbUris.LOG_BOOK_REQUESTS_URI, contentValues);
        }
    }

    /**
     * Counts every row of LOCATIONS_URI.
     */
    public int countLocations() {
        int count = 0;
        Cursor cursor = appContext.getContentResolver().query(DbUris.LOCATIONS_URI, null, null, null, null);
        if (cursor != null) {
            count = cursor.getCount();
        }
        cursor.close();
        return count;
    }

    public String getFirstLocationId() {
        String id = null;
        // Ordered by location_id cast as unsigned. Returns the location_id of the first row in
        // that order, or null when there are no rows.
        Cursor locationsCursor = appContext.getContentResolver().query(DbUris.LOCATIONS_URI, null, null, null, "cast(location_id as unsigned) ASC");
        if (locationsCursor.getCount() > 0) {
            locationsCursor.moveToFirst();
            id = locationsCursor.getString(locationsCursor.getColumnIndexOrThrow("location_id"));
        }
        locationsCursor.close();
        return id;
    }

    public boolean hasLosCategory() {
        boolean hasLos = false;
        // A category matches when its name starts with LOS and its dummy_three is "1"; for user
        // group 3 the method returns false regardless of matches.
        Cursor categoriesCursor = appContext.getContentResolver().query(DbUris.CATEGORIES_URI, null, "categoryname LIKE ? AND dummy_three=?", new String[]{"LOS%", "1"}, null);
        if (categoriesCursor != null) {
            hasLos = categoriesCursor.getCount() > 0;
            categoriesCursor.close();
        }
        return !AppPreferences2.getInstance(appContext).isUserGroup3() ? hasLos : false;
    }

}
