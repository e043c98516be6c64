package app.chat.sync;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import app.db.update.DeleteQuery;
import app.db.update.UpdateRequest;
import app.servicerequest.model.BatchServiceRequest;

/**
 * Runs one store change chosen by action off the main thread, then hands a result to the callback
 * on the main thread. The payload's type depends on the action; update actions that need a key
 * take it (request id, send status) as the execute argument.
 */
public class ChatStatusUpdateTask extends AsyncTask<Object, Void, String> {

    private final Context context;
    private final String action;
    private final Object payload;
    private final ResultCallback callback;

    public ChatStatusUpdateTask(Context context, String action, Object payload, ResultCallback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.action = action;
        this.payload = payload;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Object... params) {
        MessageBoxStore store = MessageBoxStore.create(context);
        String key = params != null && params.length > 0 && params[0] != null ? String.valueOf(params[0]) : null;
        switch (action) {
            case "delete_user":
                store.deleteContact(context, (String) payload);
                return (String) payload;
            case "addOrUpdateContact":
                store.saveContact(context, (JSONObject) payload);
                return action;
            case "addOrUpdateGroup":
                store.saveGroup(context, (JSONObject) payload);
                return "addedToChatGroup";
            case "update_scheduled_request":
                store.saveRequest(context, (BatchServiceRequest) payload, false);
                return action;
            case "scheduled_delete_insert_batch":
                store.saveRequest(context, (BatchServiceRequest) payload, true);
                return action;
            case "deleteScheduledRequest":
                store.deleteRequestDetails(context, (String) payload);
                return (String) payload;
            case "update_butler_request":
                store.updateRequest(context, key, (ContentValues) payload);
                return key;
            case "update_review_request":
                store.updateRequestById(context, key, (ContentValues) payload);
                return key;
            case "notify_hk_request":
                store.handleTaskUpdate(context, (JSONObject) payload);
                return action;
            case "update_db":
                store.updateByQuery(context, (UpdateRequest) payload);
                return action;
            case "delete_record":
                store.deleteByQuery(context, (DeleteQuery) payload);
                return action;
            case "reset_queue":
                store.resetRequestStatuses(context);
                return action;
            case "update_chat_send_status":
                store.updateSendStatus(context, (String) payload, Integer.parseInt(key));
                return key;
            default:
                return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
