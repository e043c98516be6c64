package network;

import android.content.Context;

import com.android.volley.Request;

import org.json.JSONObject;

import app.api.ApiListener;
import app.api.ApiProvider;

/**
 * Loads a chat's server record by its chat id (GET /chats/{chatId}), the answer going to the
 * caller's listener under its request code.
 */
public class ApiLoader extends ApiProvider {

    public ApiLoader(Context context) {
        super(context);
    }

    public static ApiLoader getInstance(Context context) {
        return new ApiLoader(context);
    }

    public void callApi(int requestCode, JSONObject body, String chatId, ApiListener listener) {
        sendRequest(requestCode, Request.Method.GET, true, body, "/chats/" + chatId, listener);
    }
}
