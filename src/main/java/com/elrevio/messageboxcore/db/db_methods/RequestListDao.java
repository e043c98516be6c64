/*
 * Reads and updates request rows behind the DbUris.MANAGE_REQUESTS content provider URI, plus one
 * closed count over DbUris.ADDITIONAL_REQUESTS_URI. Every instance method except
 * getRequestAcceptedStatus goes through the static Context set by getInstance, so getInstance must
 * run before them. getRequests is the main path. It loads a RequestFilter from AppPreferences2,
 * either the saved JSON or the defaults, and builds a parameterised WHERE clause whose argument
 * list grows in step with its placeholders. It then queries and maps each row to a ChatMessage,
 * applying the time-status part of the filter in memory. The counters return the row counts of
 * simple equality queries.
 */
package com.elrevio.messageboxcore.db.db_methods;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elrevio.messageboxcore.db.model.ChatMessage;
import com.elrevio.messageboxcore.models.RequestFilter;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.provider.DbUris;

import app.util.StringUtils;
import app.util.AppLog;
import app.util.ChatTextUtils;

public class RequestListDao {
    /**
     * Created when the class loads, so the null check in getInstance does not fire on first use;
     * the instance itself holds no state.
     */
    private static RequestListDao itself = new RequestListDao();
    /**
     * Shared by every method and overwritten on each getInstance call, so the Context from the
     * most recent caller is the one used.
     */
    private static Context appContext;

    /**
     * Each call replaces the stored Context, even when the instance already exists.
     */
    public static RequestListDao getInstance(Context context) {
        appContext = context;
        if (itself == null) {
            itself = new RequestListDao();
        }
        return itself;
    }

    /**
     * Counts rows whose request_accepted is 1; a null cursor yields 0.
     */
    public int countAccepted() {
        Cursor acceptedCursor = appContext.getContentResolver().query(DbUris.MANAGE_REQUESTS, null, "request_accepted=?", new String[]{"1"}, null);
        int tempCount = 0;
        if (acceptedCursor != null) {
            tempCount = acceptedCursor.getCount();
            acceptedCursor.close();
        }
        return tempCount;
    }

    public int countUnaccepted() {
        Cursor unacceptedCursor = appContext.getContentResolver().query(DbUris.MANAGE_REQUESTS, null, "request_accepted=?", new String[]{"0"}, null);
        int tempCount = 0;
        if (unacceptedCursor != null) {
            tempCount = unacceptedCursor.getCount();
            unacceptedCursor.close();
        }
        return tempCount;
    }

    /**
     * Sums two separate queries for rows whose request_open_close is Closed. For example, 3 closed
     * rows in MANAGE_REQUESTS and 2 in ADDITIONAL_REQUESTS_URI give 5, and a null cursor from
     * either query adds 0.
     */
    public int countClosed() {
        int tempCount = 0;
        Cursor closedCursor = appContext.getContentResolver().query(DbUris.MANAGE_REQUESTS, null, "request_open_close=?", new String[]{"Closed"}, null);
        if (closedCursor != null) {
            tempCount = closedCursor.getCount();
            closedCursor.close();
        }
        Cursor closedCursor2 = appContext.getContentResolver().query(DbUris.ADDITIONAL_REQUESTS_URI, null, "request_open_close=?", new String[]{"Closed"}, null);
        if (closedCursor2 != null) {
            tempCount = tempCount + closedCursor2.getCount();
            closedCursor2.close();
        }
        return tempCount;
    }

    /**
     * Only rows whose request_open_close is Open are considered. When isPlaOpen is true,
     * request_dummy_two is limited to PLA alone and the saved type selection is ignored.
     */
    public ArrayList<ChatMessage> getRequests(boolean isPlaOpen) {
        ArrayList<ChatMessage> requests = new ArrayList<>();
        RequestFilter requestFilter = new RequestFilter();
        // With no saved filter JSON, defaults come from initializeValues; otherwise the JSON is
        // parsed, and Gson returns null for the JSON text null, which the check below covers.
        if (StringUtils.isEmptyOrNull(AppPreferences2.getInstance(appContext).getFilterObject())) {
            requestFilter.initializeValues(appContext);
        } else {
            requestFilter = new Gson().fromJson(AppPreferences2.getInstance(appContext).getFilterObject(), RequestFilter.class);
        }
        // Arguments must stay in the same order as the ? placeholders appended to where, and the
        // first one always fills request_open_close.
        List<String> arguments = new ArrayList<>();
        arguments.add("Open");
        String where = "request_open_close=?";
        if (requestFilter != null) {
            // A parsed filter without a location id is reinitialised before the location condition
            // further down reads it.
            if (requestFilter.getmLocationId() == null) {
                requestFilter.initializeValues(appContext);
            }
            // The emptiness test reads getRequestSelectionList, while the types themselves come
            // from getRequestTypeList.
            if (!requestFilter.getRequestSelectionList().isEmpty() || isPlaOpen) {
                // A HashSet drops duplicate types, so buildPlaceholders gets one slot per distinct
                // type; order inside IN does not affect the match.
                Set<String> filtered = new HashSet<String>();
                if (isPlaOpen) {
                    filtered.add("PLA");
                } else {
                    filtered.addAll(requestFilter.getRequestTypeList());
                    // PLA is removed so that it appears only when isPlaOpen is true; if the type
                    // list held nothing but PLA, the set ends up empty and buildPlaceholders is
                    // called with 0.
                    filtered.remove("PLA");
                }
                arguments.addAll(filtered);
                where = where + " AND request_dummy_two IN " + ChatTextUtils.buildPlaceholders(filtered.size());
            } else {
                // With no selection and isPlaOpen false, six fixed types are used, so PLA rows are
                // left out by default.
                List<String> requestTypes = new ArrayList<String>();
                requestTypes.add("REQ");
                requestTypes.add("COM");
                requestTypes.add("INT");
                requestTypes.add("HR");
                requestTypes.add("ORD");
                requestTypes.add("DSC");
                arguments.addAll(requestTypes);
                where = where + " AND request_dummy_two IN " + ChatTextUtils.buildPlaceholders(requestTypes.size());
            }
            // A created-by value of 2 keeps only rows whose request_dummy_eight equals the user id
            // stored in AppPreferences2.
            if (requestFilter.getmCreatedBy() == 2) {
                where = where + " AND request_dummy_eight=?";
                arguments.add(AppPreferences2.getInstance(appContext).getUserId());
            }
            // The priority condition applies only when the selection is above 1, and it compares
            // against getPriorityId, not the selection value itself.
            if (requestFilter.getPrioritySelection() > 1) {
                where = where + " AND priority=?";
                arguments.add(String.valueOf(requestFilter.getPriorityId()));
            }
            // Job status integers become strings for the argument array. For example, [1, 5] adds
            // "1" and "5" with two placeholders on request_accepted.
            if (!requestFilter.getJobStatusList().isEmpty()) {
                List<String> jobStatuses = new ArrayList<String>();
                for (Integer job : requestFilter.getJobStatusList()) {
                    jobStatuses.add(String.valueOf(job));
                }
                arguments.addAll(jobStatuses);
                where = where + " AND request_accepted IN " + ChatTextUtils.buildPlaceholders(jobStatuses.size());
            }
            // A location id of "-1" leaves locations unrestricted.
            if (!requestFilter.getmLocationId().equalsIgnoreCase("-1")) {
                arguments.add(requestFilter.getmLocationId());
                where = where + " AND request_companylocationid=?";
            }
        }

        // Converted to an array because ContentResolver.query takes selection arguments as
        // String[].
        String argumentsList[] = new String[arguments.size()];
        argumentsList = arguments.toArray(argumentsList);
        Cursor cursor = appContext.getContentResolver().query(DbUris.MANAGE_REQUESTS, null, where, argumentsList, null);
        // The do/while after moveToFirst depends on getCount being above 0, so an empty result
        // skips the loop and returns an empty list.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String chatId = cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_id"));
                String requestId = cursor.getString(cursor.getColumnIndexOrThrow("request_id"));
                String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                String info = cursor.getString(cursor.getColumnIndexOrThrow("request_dummy_five"));
                String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                int chatCategoryID = cursor.getInt(cursor.getColumnIndexOrThrow("requested_chat_category_id"));
                int statusId = cursor.getInt(cursor.getColumnIndexOrThrow("request_accepted"));
                String readUnread = cursor.getString(cursor.getColumnIndexOrThrow("request_read_unread"));
                String agentId = cursor.getString(cursor.getColumnIndexOrThrow("requested_agent_id"));
                String companyId = cursor.getString(cursor.getColumnIndexOrThrow("request_companyid"));
                String companyLocationId = cursor.getString(cursor.getColumnIndexOrThrow("request_companylocationid"));
                int priority = cursor.getInt(cursor.getColumnIndexOrThrow("priority"));
                String reqAccepted;
                // Maps request_accepted to a label; 0, 4 and any other unlisted value fall through
                // to "Requests".
                switch (statusId) {
                    case 1:
                        reqAccepted = "Requests Accepted";
                        break;
                    case 2:
                        reqAccepted = "Requests Completed";
                        break;
                    case 3:
                        reqAccepted = "Requests Closed";
                        break;
                    case 5:
                        reqAccepted = "Paused";
                        break;
                    default:
                        reqAccepted = "Requests";
                        break;
                }
                String createdDateTime = cursor.getString(cursor.getColumnIndexOrThrow("request_created_date"));
                String standardTime = cursor.getString(cursor.getColumnIndexOrThrow("request_serice_std_time"));
                String serviceAreaName = cursor.getString(cursor.getColumnIndexOrThrow("request_dummy_one"));
                String serviceAreaId = "";
                // Read inside try so that a missing request_dummy_seven column is logged and the
                // area id stays empty, instead of aborting the whole list.
                try {
                    serviceAreaId = cursor.getString(cursor.getColumnIndexOrThrow("request_dummy_seven"));
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                String customerChatId = cursor.getString(cursor.getColumnIndexOrThrow("requested_customer_chat_id"));
                String requestType = cursor.getString(cursor.getColumnIndexOrThrow("request_dummy_two"));
                String statusTime = cursor.getString(cursor.getColumnIndexOrThrow("request_dummy_three"));
                String createdUserGroupId = cursor.getString(cursor.getColumnIndexOrThrow("request_dummy_four"));
                String createdUserId = cursor.getString(cursor.getColumnIndexOrThrow("request_dummy_eight"));
                String watcherId = cursor.getString(cursor.getColumnIndexOrThrow("watcher_id"));
                String occupancy = cursor.getString(cursor.getColumnIndexOrThrow("occupancy"));
                // non-numeric standard times are stored as "0"
                try {
                    Integer.parseInt(standardTime);
                } catch (Exception exc) {
                    standardTime = "0";
                }
                int timeLeft = cursor.getInt(cursor.getColumnIndexOrThrow("time_left"));
                // Selection 1 keeps every row, 2 keeps rows whose time_left is 0 or below, 3 keeps
                // rows above 0, and any other value keeps none. For example, time_left -4 passes
                // only under 1 or 2.
                if (requestFilter.getTimeStatusSelection() == 1 || (requestFilter.getTimeStatusSelection() == 2 && timeLeft <= 0) || (requestFilter.getTimeStatusSelection() == 3 && timeLeft > 0)) {
                    // Fields the constructor does not take are set one by one afterwards;
                    // createdDateTime goes both to the constructor and to its setter.
                    ChatMessage chatMessage = new ChatMessage(chatId, requestId, chatCategoryID, title, info, description, createdDateTime, readUnread, reqAccepted, agentId, companyId, companyLocationId);
                    chatMessage.setPriority(priority);
                    chatMessage.setTimeLeft(timeLeft);
                    chatMessage.setServiceAreaName(serviceAreaName);
                    chatMessage.setServiceAreaId(serviceAreaId);
                    chatMessage.setCustomerChatId(customerChatId);
                    chatMessage.setCreatedDateTime(createdDateTime);
                    chatMessage.setStatusTime(statusTime);
                    chatMessage.setServiceStandardTime(standardTime);
                    chatMessage.setRequestType(requestType);
                    chatMessage.setCreatedUserGroupId(createdUserGroupId);
                    chatMessage.setCreatedUserId(createdUserId);
                    chatMessage.setWatcherId(watcherId);
                    chatMessage.setOccupancy(occupancy);
                    requests.add(chatMessage);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return requests;
    }

    /**
     * Uses the application context of the Context passed in, not the stored one. Returns -1 when
     * no row has this request id, otherwise the request_accepted of the first matching row.
     */
    public int getRequestAcceptedStatus(Context appContext, String requestId) {
        Cursor requestCursor = appContext.getApplicationContext().getContentResolver().query(DbUris.MANAGE_REQUESTS, null, "request_id=?", new String[]{requestId}, null);
        int requestAccepted = -1;
        if (requestCursor != null) {
            if (requestCursor.getCount() > 0) {
                requestCursor.moveToFirst();
                requestAccepted = requestCursor.getInt(requestCursor.getColumnIndexOrThrow("request_accepted"));
            }
            requestCursor.close();
        }
        return requestAccepted;
    }
    /**
     * Only "accept" (1) and "complete" (2), compared without case, put a value; for any other
     * status requestValues stays empty, and the update is still issued.
     */
    public void updateRequestStatus(String requestId, String status) {
        ContentValues requestValues = new ContentValues();
        if (status.equalsIgnoreCase("accept")) {
            requestValues.put("request_accepted", 1);
        } else if (status.equalsIgnoreCase("complete")) {
            requestValues.put("request_accepted", 2);
        }
        appContext.getContentResolver().update(DbUris.MANAGE_REQUESTS, requestValues, "request_id=?", new String[]{requestId});
    }
    /**
     * True when at least one row carries this request id.
     */
    public boolean existsRequest(String requestId) {
        Cursor cursor = appContext.getContentResolver().query(DbUris.MANAGE_REQUESTS, null, "request_id=?", new String[]{requestId}, null);
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }
}
