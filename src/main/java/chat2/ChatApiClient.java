/*
 * Builds chat endpoint requests and passes each one to the inherited sendRequest, together with
 * the caller's request code, body and listener. The two GET paths append the company location ids
 * that LocationDbWriter returns for the stored Context. Those ids are read at the moment of each
 * call.
 */
package chat2;

import android.content.Context;

import app.api.ApiListener;
import app.api.ApiProvider;

import com.android.volley.Request;
import com.elrevio.messageboxcore.db.db_methods.LocationDbWriter;

import org.json.JSONObject;

public class ChatApiClient extends ApiProvider {

    Context context;
    private static ChatApiClient instance;

    public ChatApiClient(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The first Context passed is kept for the life of the shared client, and Contexts passed on
     * later calls are ignored.
     */
    public static synchronized ChatApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ChatApiClient(context);
        }
        return instance;
    }

    public void getChatCategories(int requestCode, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.GET, true, body, "/chat-categories?companyLocation=" + LocationDbWriter.getInstance().getCompanyLocationIds(context), listener);
    }

    public void getGuestConversations(int requestCode, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.GET, true, body, "/guest-conversations?companyLocation=" + LocationDbWriter.getInstance().getCompanyLocationIds(context), listener);
    }

    public void translateChat(int requestCode, JSONObject body, ApiListener listener) {
        // Unlike the GET calls here, this one is a POST and adds no query string.
        sendRequest(requestCode, Request.Method.POST, true, body, "/chats/translate", listener);
    }
}
