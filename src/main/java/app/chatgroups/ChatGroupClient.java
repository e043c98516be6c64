/*
 * REST client for chat groups. Each method builds the endpoint path and passes it to the inherited
 * sendRequest, together with the caller's request code, JSON body and listener. Create posts to
 * the collection, while get and update target one group by the id appended to the path.
 */
package app.chatgroups;

import android.content.Context;

import app.api.ApiListener;
import app.api.ApiProvider;

import com.android.volley.Request;

import org.json.JSONObject;

public class ChatGroupClient extends ApiProvider {

    Context context;
    public ChatGroupClient(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns a new client on every call, so no instance is shared between callers.
     */
    public synchronized static ChatGroupClient getInstance(Context context) {
        return new ChatGroupClient(context);
    }

    public void createChatGroup(int reqCode, JSONObject body, ApiListener responseHandler) {

        String endPoint = "/chat-groups";
        sendRequest(reqCode, Request.Method.POST, true, body, endPoint, responseHandler);
    }

    public void getChatGroup(int reqCode, String requestid, JSONObject body, ApiListener responseHandler) {

        // The id is concatenated without encoding, so it must already be a valid path segment.
        String endPoint = "/chat-groups/" + requestid;
        sendRequest(reqCode, Request.Method.GET, true, body, endPoint, responseHandler);
    }

    public void updateChatGroup(int reqCode, JSONObject body, String requestid, ApiListener responseHandler) {

        String endPoint = "/chat-groups/" + requestid;
        sendRequest(reqCode, Request.Method.PUT, true, body, endPoint, responseHandler);
    }

}
