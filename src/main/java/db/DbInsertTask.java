package db;

import android.content.Context;
import android.os.AsyncTask;

import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.get_schedule_request_response.GetScheduledReqResponse;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_request_update_response.ChatDataItem;

import java.util.List;

import app.chat.ChatMessage;
import app.chat.ChatMessageWriter;
import app.api.ChatDataItem2;
import app.provider.RequestDatabase;
import app.provider.ResultCallback;
import app.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores scheduled-request answers in the local store in the background, then calls back on
 * completion. Actions: "insertAll" (a {@link GetScheduledReqResponse}, stored by
 * RequestDatabase.saveScheduledRequests: the full list replaces the stored rows, a batch answer
 * replaces the rows of its unique key), "deleteScheduledRequest" (a request id) and
 * "deleteBatchRequest" (a batch's unique key): the rows taken out, "assignRequestUpdate" (the
 * {@link ChatDataItem2} list of an assignment): those requests marked assigned, and
 * "insertChats" (a list of {@link ChatDataItem}: the chat messages an update produced).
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
            } else if ("deleteScheduledRequest".equals(action)) {
                RequestDatabase.getInstance(context).deleteRequest((String) payload);
            } else if ("deleteBatchRequest".equals(action)) {
                RequestDatabase.getInstance(context).deleteByBatchKey((String) payload);
            } else if ("assignRequestUpdate".equals(action)) {
                RequestDatabase.getInstance(context).markAssigned((List<ChatDataItem2>) payload);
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
        RequestDatabase.getInstance(context).saveScheduledRequests(response);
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
                    message.setMetadataFlag(0);
                }
            } else {
                message.setMetadataFlag(0);
            }
            ChatMessageWriter.getInstance(context).insertMessage(message);
        }
    }
}
