/*
 * Runs one of two ChatMessageStore read-marking calls on a background thread, chosen by an action
 * string, and then passes the result to an optional ResultCallback on the main thread.
 */
package app.provider;

import android.content.Context;
import android.os.AsyncTask;

import app.chat.ChatMessageStore;

public class ChatReadStatusTask extends AsyncTask {

    String action;
    Object data;
    Context context;
    ResultCallback callback;

    public ChatReadStatusTask(Context context, String action, Object data, ResultCallback callback) {
        this.action = action;
        this.data = data;
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Any other action does nothing. For either action, data must be a String id, or the cast
        // throws.
        switch (action) {
            case "set_chat_read_inbox":
                ChatMessageStore.getInstance().markChatAsRead(context, (String) data);
                break;
            case "set_chat_read_request":
                ChatMessageStore.getInstance().markMessagesRead(context, (String) data);

        }
        // The result is always null, so the callback always receives null.
        return null;
    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);
        if (callback != null) {
            callback.onResult(object);
        }
    }
}
