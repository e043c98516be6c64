/*
 * Keeps a local copy of scheduled service requests in the SCHEDULE_REQUESTS content provider table
 * and builds one row of ContentValues per request from several server models. The generic dummy_*
 * columns hold the unique or batch key, the creator, the request type, the service standard id and
 * the park flag. Where saves replace rows, existing read/unread values are first fetched by
 * queryReadStatuses, then the old rows are deleted and the new ones inserted. Chat events are
 * written as messages through ChatMessageWriter. All methods resolve through one static Context,
 * which each getInstance call replaces.
 */
package app.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.get_schedule_request_response.GetScheduledReqResponse;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.get_schedule_request_response.ScheduleRequestItem;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_request_details.ScheduledRequestItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ChatDataItem2;
import app.chat.ChatMessage;
import app.chat.ChatMessageWriter;
import app.servicerequest.model.BatchServiceRequest;
import app.util.AppLog;
import app.util.Base64Utils;
import app.util.ChatTextUtils;
import app.util.DateTimeUtils;
import app.util.StringUtils;

public class RequestDatabase {

    /**
     * Overwritten on every getInstance call, so all methods use the most recently supplied
     * context.
     */
    private static Context context;
    /**
     * Created eagerly, so the null check in getInstance applies only if this field is ever empty.
     */
    private static RequestDatabase instance = new RequestDatabase();

    public static RequestDatabase getInstance(Context c) {
        context = c;
        if (instance == null) {
            instance = new RequestDatabase();
        }
        return instance;
    }

    /**
     * Deletes every row in the table, since the selection is null.
     */
    public void clearAll() {
        context.getContentResolver().delete(DbUris.SCHEDULE_REQUESTS, null, null);
    }

    /**
     * Matches on dummy_one, the column in which the save methods store each request's unique or
     * batch key; deleteByUniqueKey below runs the same delete.
     */
    public void deleteByBatchKey(String uniqueKey) {
        context.getContentResolver().delete(DbUris.SCHEDULE_REQUESTS, "dummy_one=?", new String[]{uniqueKey});
    }

    public void deleteByUniqueKey(String uniqueKey) {
        context.getContentResolver().delete(DbUris.SCHEDULE_REQUESTS, "dummy_one=?", new String[]{uniqueKey});
    }

    public void deleteRequest(String requestId) {
        context.getContentResolver().delete(DbUris.SCHEDULE_REQUESTS, "request_id=?", new String[]{requestId});
    }

    /**
     * Replaces one request row. It keeps the row's existing read flag or defaults to UnRead,
     * resets the assignment and acceptance columns to empty strings, sets request_accepted to 0,
     * open state to Open and the park flag in dummy_six to "0", then deletes and inserts by
     * request_id.
     */
    public void saveRequest(BatchServiceRequest request) {

        List<String> keyList = new ArrayList<>();
        keyList.add(request.getRequestId());

        // Must run before deleteRequest below, because that delete removes the stored read flag.
        HashMap<String, String> statusMap = queryReadStatuses(keyList);

        ContentValues values = new ContentValues();

        if (statusMap.containsKey(request.getRequestId())) {
            values.put("request_read_unread", statusMap.get(request.getRequestId()));
        } else {
            values.put("request_read_unread", "UnRead");
        }

        values.put("request_id", request.getRequestId());

        values.put("park_request_reason", request.getParkReason());
        values.put("assign_time", "");
        values.put("accepted_time", "");
        values.put("completed_time", "");

        values.put("accepted_fname", "");
        values.put("accepted_lname", "");
        values.put("accepted_username", "");

        values.put("due_date", request.getDueDate());
        values.put("service_time", request.getServiceStandardTime());
        values.put("category_name", request.getCategoryName());
        values.put("chat_target_user_id", "");

        values.put("title", request.getSubject());
        values.put("description", request.getRequest());

        // The stored time is the local time of saving, not a server timestamp.
        values.put("time", DateTimeUtils.currentLocalDateTimeString());

        values.put("requested_chat_category_id", request.getCategoryId());
        values.put("requested_chat_id", request.getChatId());
        values.put("request_accepted", 0);
        values.put("chat_copy", "");
        values.put("request_open_close", "Open");
        // The company id comes from app preferences rather than from the request.
        values.put("request_companyid", AppPreferences2.getInstance(context).getCompanyId());
        values.put("request_companylocationid", request.getCompanyLocationId());

        values.put("priority", request.getPriority());
        values.put("requested_customer_chat_id", "");
        values.put("area_id", request.getServiceAreaId());
        values.put("area_name", request.getServiceArea());

        values.put("dummy_three", request.getRequestType());
        values.put("dummy_five", request.getServiceStandardId());
        values.put("dummy_six", "0");

        values.put("dummy_two", request.getCreatedUserId());
        values.put("dummy_four", "");
        values.put("dummy_one", request.getUniqueKey());

        values.put("requested_agent_id", request.getAssignedUserId());
        values.put("park_request_id", request.getParkRequestId());

        values.put("status", request.getStatus());
        values.put("batch_status", request.getBatch());
        values.put("recurring_count", request.getBatchCount());

        // Delete followed by insert acts as a replace keyed on request_id, carried out as two
        // separate resolver calls.
        deleteRequest(request.getRequestId());

        context.getContentResolver().insert(DbUris.SCHEDULE_REQUESTS, values);
    }

    /**
     * Stores a detailed request built from its nested service standard, category, location and
     * service area objects, all of which must be non-null. A null item is ignored, and the row is
     * always UnRead because no earlier flag is looked up.
     */
    public void saveRequestDetails(ScheduledRequestItem requestDetails, String watcherId) {

        if (requestDetails == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("request_read_unread", "UnRead");

        values.put("request_id", requestDetails.getRequestId());

        values.put("park_request_reason", "");
        values.put("assign_time", "");
        values.put("accepted_time", "");
        values.put("completed_time", "");

        values.put("accepted_fname", "");
        values.put("accepted_lname", "");
        values.put("accepted_username", "");

        values.put("due_date", requestDetails.getDueDate());
        // Here service_time is the service standard's value and title is the standard's name.
        values.put("service_time", requestDetails.getServiceStd().getServiceStandard());
        values.put("category_name", requestDetails.getCategory().getName());
        values.put("chat_target_user_id", "");

        values.put("title", requestDetails.getServiceStd().getName());
        values.put("description", requestDetails.getRequest());

        values.put("time", DateTimeUtils.currentLocalDateTimeString());

        values.put("requested_chat_category_id", requestDetails.getCategory().getId());
        values.put("requested_chat_id", requestDetails.getInternalChatId());
        values.put("request_accepted", 0);
        values.put("chat_copy", "");
        values.put("request_open_close", "Open");
        values.put("request_companyid", AppPreferences2.getInstance(context).getCompanyId());
        values.put("request_companylocationid", requestDetails.getLocation().getId());

        values.put("priority", requestDetails.getPriority());
        values.put("requested_customer_chat_id", "");
        values.put("area_id", requestDetails.getServiceArea().getId());
        values.put("area_name", requestDetails.getServiceArea().getName());

        values.put("dummy_three", requestDetails.getRequestType());
        values.put("dummy_five", requestDetails.getServiceStd().getId());
        values.put("dummy_six", requestDetails.getParkStatus());

        values.put("dummy_two", requestDetails.getCreatedUserId());
        values.put("dummy_four", requestDetails.getCreatedUserGroupId());
        values.put("dummy_one", requestDetails.getUniqueKey());

        values.put("requested_agent_id", requestDetails.getAssignedUserId());
        values.put("park_request_id", requestDetails.getParkRequestId());

        values.put("status", requestDetails.getStatus());
        values.put("batch_status", requestDetails.getBatch());
        // recurring_count is always 0 for detail saves.
        values.put("recurring_count", 0);

        // With a null watcherId the watcher_id column is left out of the inserted values.
        if (watcherId != null) {
            values.put("watcher_id", watcherId);
        }

        deleteRequest(requestDetails.getRequestId());

        context.getContentResolver().insert(DbUris.SCHEDULE_REQUESTS, values);
    }

    /**
     * Maps each given request_id to its stored request_read_unread value using one IN query, so
     * ids with no row are missing from the map. Example: ids [a, b] produce placeholders for 2
     * values and args {a, b}; if only a is stored, the map holds a with its flag.
     */
    private HashMap queryReadStatuses(final List<String> requestIds) {

        HashMap<String, String> statusMap = new HashMap<>();

        String[] requestIdArray = new String[requestIds.size()];
        requestIdArray = requestIds.toArray(requestIdArray);
        String inClause = "request_id" + " IN " + ChatTextUtils.buildPlaceholders(requestIds.size());

        Cursor cursor =
                context.getContentResolver().query(
                        DbUris.SCHEDULE_REQUESTS,
                        new String[]{"request_id", "request_read_unread"},
                        inClause,
                        requestIdArray,
                        null);

        if (cursor != null) {

            // moveToFirst is called only when rows exist, so the do-while always starts on a valid
            // row.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String requestId = cursor.getString(cursor.getColumnIndexOrThrow("request_id"));
                    String status = cursor.getString(cursor.getColumnIndexOrThrow("request_read_unread"));
                    statusMap.put(requestId, status);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return statusMap;

    }


    /**
     * Replaces the stored list with a server response. A batch response replaces only rows whose
     * dummy_one equals the response's unique key; any other response clears the whole table. All
     * incoming read flags are collected before the delete, then every new row is bulk-inserted.
     */
    public void saveScheduledRequests(GetScheduledReqResponse response) {

        final List<ScheduleRequestItem> requests = response.getResult().getScheduleRequest();

        // A null list leaves the table unchanged, while an empty list still clears it, either by
        // batch key or entirely.
        if (requests == null) {
            return;
        }

        List<ContentValues> contentValues = new ArrayList<>();

        List<String> keyList = new ArrayList<>();
        for (ScheduleRequestItem item : requests) {
            keyList.add(item.getRequestId());
        }

        if(requests.isEmpty()){

            // Wipe list
            if(response.isBatchAPI()){
                deleteByBatchKey(response.getUniqueKey());
            }else{
                clearAll();
            }

            return;
        }

        // Must precede the delete below, or every re-inserted row would fall back to UnRead.
        HashMap<String, String> statusMap = queryReadStatuses(keyList);

        for (ScheduleRequestItem request : requests) {

            ContentValues values = new ContentValues();

            // Read Status
            if (statusMap.containsKey(request.getRequestId())) {
                values.put("request_read_unread", statusMap.get(request.getRequestId()));
            } else {
                values.put("request_read_unread", "UnRead");
            }

            values.put("request_id", request.getRequestId());
            values.put("park_request_reason", request.getParkReason());

            values.put("assign_time", "");
            values.put("accepted_time", "");
            values.put("completed_time", "");
            values.put("accepted_fname", "");
            values.put("accepted_lname", "");
            values.put("accepted_username", "");
            // Unlike the other save methods, due_date here takes the UTC due date.
            values.put("due_date", request.getDueDateUtc());
            values.put("service_time", request.getServiceStandardTime());
            values.put("category_name", request.getCategoryName());
            values.put("chat_target_user_id", "");
            values.put("title", request.getSubject());
            values.put("description", request.getRequest());
            values.put("time", DateTimeUtils.currentLocalDateTimeString());

            values.put("requested_chat_category_id", request.getCategoryId());

            values.put("requested_chat_id", request.getInternalChatId());
            values.put("request_accepted", 0);
            values.put("chat_copy", "");
            values.put("request_open_close", "Open");
            values.put("request_companyid", AppPreferences2.getInstance(context).getCompanyId());
            values.put("request_companylocationid", request.getCompanyLocationId());

            values.put("priority", request.getPriority());

            values.put("requested_customer_chat_id","");
            values.put("area_id", request.getServiceAreaId());
            values.put("area_name", request.getServiceArea());

            values.put("dummy_three",request.getRequestType());
            values.put("dummy_five", request.getServiceStandardId());
            values.put("dummy_six",request.isPark()?"1":"0");

            values.put("dummy_two",request.getCreatedUserId());
            values.put("dummy_four",request.getCreatedUserGroupId());

            // A missing unique key falls back to "Batch-" plus the request id, so request 42
            // without a key gets dummy_one "Batch-42" and every row has a value in this column.
            if(StringUtils.isEmptyOrNull(request.getUniqueKey())){
                values.put("dummy_one", "Batch-" + request.getRequestId());
            }else{
                values.put("dummy_one", request.getUniqueKey());
            }

            values.put("requested_agent_id", request.getAssignedUserId());
            values.put("park_request_id", request.getParkRequestId());

            values.put("status", request.getStatus());
            values.put("batch_status", request.isBatch());
            values.put("recurring_count", request.getRecurringReqCount());

            values.put("guest_name", request.getGuestName());
            values.put("guest_profile_id",request.getGuestProfileId());
            values.put("watcher_id",request.getWatcherId());

            // Without metadata, the four guest-stay columns are written as empty strings rather
            // than left out.
            if(request.getMetadata() != null){
                values.put("vip_status",request.getMetadata().getVipStatus());
                values.put("arrival_date",request.getMetadata().getArrivalDate());
                values.put("depart_date",request.getMetadata().getDepartureDate());
                values.put("vip_code",request.getMetadata().getVipCode());
            }else{
                values.put("vip_status","");
                values.put("arrival_date","");
                values.put("depart_date","");
                values.put("vip_code","");
            }

            contentValues.add(values);

        }

        ContentValues[] bulkInsert = new ContentValues[contentValues.size()];
        contentValues.toArray(bulkInsert);

        // The delete happens only after all rows are built and just before the bulk insert.
        if(response.isBatchAPI()){
            deleteByBatchKey(response.getUniqueKey());
        }else{
            clearAll();
        }

        context.getContentResolver().bulkInsert(DbUris.SCHEDULE_REQUESTS, bulkInsert);
    }

    /**
     * Sets status to Assigned on every stored row whose request_id appears in the list, in one
     * update; ids with no row are skipped.
     */
    public void markAssigned(List<ChatDataItem2> list) {

        List<String> keyList = new ArrayList<>();

        for (ChatDataItem2 item : list) {
            keyList.add(item.getRequestId());
        }

        String[] requestIdArray = new String[keyList.size()];

        requestIdArray = keyList.toArray(requestIdArray);

        ContentValues values = new ContentValues();
        values.put("status", "Assigned");

        String inClause = "request_id" + " IN " + ChatTextUtils.buildPlaceholders(keyList.size());

        context.getContentResolver().update(DbUris.SCHEDULE_REQUESTS, values, inClause, requestIdArray);
    }

    /**
     * Returns true when at least one row has this request_id; a null cursor counts as not found.
     */
    public boolean hasRequest(String requestId) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor =
                resolver.query(DbUris.SCHEDULE_REQUESTS, null, "request_id=?", new String[]{requestId}, null);
        if (cursor != null) {
            boolean found = cursor.getCount() > 0;
            cursor.close();
            return found;
        }
        return false;
    }

    /**
     * Inserts each item as a chat message through ChatMessageWriter, one at a time, with fixed
     * values for fromOrMe (1), butlerOrCustomer (0), serial number (1), read (false) and send
     * status (1). Every element must be a ChatDataItem2, or the cast throws.
     */
    public void saveChatReadEvents(List list,String intId) {

        for (Object o : list) {

            ChatDataItem2 item = (ChatDataItem2) o;

            // The message is decoded and then re-encoded, so the stored text is the Base64 of the
            // decoded content.
            String decodeBase64 = Base64Utils.decodeBase64(item.getMessage());
            String chatMetadata = item.getChatMetaData();

            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setChatId(item.getInternalChatId());
            chatMessage.setMessageId(item.getMessageId());
            chatMessage.setChatMessage(Base64Utils.encodeBase64(decodeBase64));

            chatMessage.setFromOrMe(1);
            chatMessage.setButlerOrCustomer(0);
            chatMessage.setSerialNo(1);
            chatMessage.setRead(false);
            chatMessage.setSendStatus(1);


            // Empty metadata sets flag 0. Otherwise the flag is 1, and if the JSON parses, the
            // eventType (empty when absent) and the raw metadata are stored. On a parse failure
            // the exception is logged and the message is still inserted with flag 1 but without
            // event type or metadata.
            if (StringUtils.isEmptyOrNull(chatMetadata)) {
                chatMessage.setMetadataFlag(0);
            } else {
                chatMessage.setMetadataFlag(1);
                try {
                    JSONObject jsonObject = new JSONObject(chatMetadata);
                    String eventType = jsonObject.has("eventType") ? jsonObject.getString("eventType") : "";

                    chatMessage.setEventType(eventType);
                    chatMessage.setChatMetadata(chatMetadata);

                } catch (JSONException e) {
                    AppLog.logException(e);
                }
            }

            ChatMessageWriter.getInstance(context).insertMessage(chatMessage);
        }
    }
}
