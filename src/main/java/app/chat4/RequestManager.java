/*
 * Builds GET endpoint paths with query strings for chat history, chat info, group users and
 * request users, and hands each path to the inherited sendRequest with the caller's code, request
 * data and listener.
 */
package app.chat4;

import android.content.Context;
import android.net.Uri;

import app.api.ApiListener;
import app.api.ApiProvider;

import com.android.volley.Request;

import org.json.JSONObject;

public class RequestManager extends ApiProvider {
    Context context;

    public RequestManager(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns a fresh RequestManager on each call, so callers share no state through it.
     */
    public static synchronized RequestManager getInstance(Context context) {
        return new RequestManager(context);
    }


    /**
     * A null chatMsgId sends an empty messageId and initialCheck=true; for example, chatId "a", a
     * null id and limit 20 give /chat-history?chatId=a&messageId=&limit=20&initialCheck=true.
     */
    public void getChatHistory(int code, JSONObject requestData, String chatId, String chatMsgId, int limit, ApiListener listener) {
        sendRequest(code, Request.Method.GET, true, requestData, "/chat-history?chatId=" + chatId + "&messageId=" + (chatMsgId == null ? "" : chatMsgId) + "&limit=" + limit + "&initialCheck=" + (chatMsgId == null), listener);
    }

    public void getGroupUsers(int code, JSONObject requestData, String requestId, ApiListener listener) {
        sendRequest(code, Request.Method.GET, true, requestData, "/group-users/" + requestId + "?limit=" + 500, listener);
    }


    public void getChatInfo(int code, JSONObject requestData, String chatMsgId, ApiListener listener) {
        sendRequest(code, Request.Method.GET, true, requestData, "/chat-info" + "?msgid=" + chatMsgId, listener);

    }

    public void getRequestUsers(int code, JSONObject requestData, String requestId, String companyLocationId, String keyword, ApiListener listener) {
        // A null requestId drops the id path segment; in both branches the keyword is URI-encoded
        // and the limit is fixed at 2000.
        if (requestId == null)
            sendRequest(code, Request.Method.GET, true, requestData, "/request-users" + "?keyword=" + Uri.encode(keyword) + "&limit=" + 2000 + "&companyLocationId=" + companyLocationId, listener);
        else
            sendRequest(code, Request.Method.GET, true, requestData, "/request-users/" + requestId + "?keyword=" + Uri.encode(keyword) + "&limit=" + 2000 + "&companyLocationId=" + companyLocationId, listener);

    }


}
