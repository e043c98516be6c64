package db;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.get_schedule_request_response.GetScheduledReqResponse;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.get_schedule_request_response.ScheduleRequestItem;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_request_update_response.ChatDataItem;

import java.util.List;

import app.chat.ChatMessage;
import app.chat.ChatMessageWriter;
import app.provider.DbUris;
import app.provider.ResultCallback;
import app.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores scheduled-request answers in the local store in the background, then calls back on
 * completion. Actions: "insertAll" (a {@link GetScheduledReqResponse}: the full list replaces the
 * stored rows, a batch answer replaces the rows of its unique key) and "insertChats" (a list of
 * {@link ChatDataItem}: the chat messages an update produced).
 */
public class DbInsertTask extends AsyncTask<Object, Void, Object> {

    private final Context context;
    private final String action;
    private final Object payload;
    private final ResultCallback callback;

    public DbInsertTask(Context context, String action, Object payload, ResultCallback callback) {
        this.context = context.getApplicationContext();
        this.action = action;
        this.payload = payload;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            if ("insertAll".equals(action)) {
                insertAll((GetScheduledReqResponse) payload);
            } else if ("insertChats".equals(action)) {
                insertChats((List<ChatDataItem>) payload);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return payload;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    private void insertAll(GetScheduledReqResponse response) {
        if (response.isBatchAPI()) {
            context.getContentResolver().delete(DbUris.SCHEDULE_REQUESTS, "dummy_one=?", new String[]{response.getUniqueKey()});
        } else {
            context.getContentResolver().delete(DbUris.SCHEDULE_REQUESTS, null, null);
        }
        if (response.getResult() == null || response.getResult().getScheduleRequest() == null) {
            return;
        }
        for (ScheduleRequestItem item : response.getResult().getScheduleRequest()) {
            ContentValues values = new ContentValues();
            values.put("request_id", item.getRequestId());
            values.put("requested_chat_id", item.getInternalChatId());
            values.put("chat_id", item.getInternalChatId());
            values.put("title", item.getServiceStandardName());
            values.put("content", item.getRequest());
            values.put("description", item.getSubject());
            values.put("time", item.getDueDate());
            values.put("due_date", item.getDueDate());
            values.put("requested_chat_category_id", item.getCategoryId());
            values.put("categoryid", item.getCategoryId());
            values.put("category_name", item.getCategoryName());
            values.put("request_accepted", 0);
            values.put("request_read_unread", "Read");
            values.put("chat_target_user_id", item.getAssignedUserId());
            values.put("area_id", item.getServiceAreaId());
            values.put("area_name", item.getServiceArea());
            values.put("dummy_six", item.getGuestProfileId());
            values.put("guest_name", item.getGuestName());
            values.put("priority", item.getPriority());
            values.put("service_time", item.getServiceStandardTime());
            values.put("unit", item.getServiceStandardUnit());
            values.put("dummy_three", item.getRequestType());
            values.put("park_request_id", item.getParkRequestId());
            values.put("park_request_reason", item.getParkReason());
            values.put("requested_agent_id", item.getCreatedUserId());
            values.put("status", item.getStatus());
            values.put("batch_status", item.isBatch());
            values.put("recurring_count", item.getRecurringReqCount());
            values.put("dummy_one", item.getUniqueKey());
            values.put("request_companylocationid", item.getCompanyLocationId());
            values.put("watcher_id", item.getWatcherId());
            context.getContentResolver().insert(DbUris.SCHEDULE_REQUESTS, values);
        }
    }

    private void insertChats(List<ChatDataItem> items) {
        for (ChatDataItem item : items) {
            ChatMessage message = new ChatMessage();
            message.setChatId(item.getInternalChatId());
            message.setMessageId(item.getMessageId());
            message.setChatMessage(item.getMessage());
            message.setFromOrMe(1);
            message.setButlerOrCustomer(0);
            message.setSerialNo(1);
            message.setRead(false);
            message.setSendStatus(1);
            if (item.getChatMetaData() != null) {
                message.setMetadataFlag(1);
                try {
                    message.setEventType(new JSONObject(item.getChatMetaData()).getString("eventType"));
                    message.setChatMetadata(item.getChatMetaData());
                } catch (JSONException e) {
                    AppLog.logException(e);
                }
            } else {
                message.setMetadataFlag(0);
            }
            ChatMessageWriter.getInstance(context).insertMessage(message);
        }
    }
}
