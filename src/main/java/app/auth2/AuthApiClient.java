/*
 * Wraps four auth and user endpoints around the inherited sendRequest. Each method fixes only the
 * Volley method (POST or GET), a boolean flag and the path, and passes the caller's request code,
 * JSON body and listener straight through. Login and forgot-password pass false for the flag,
 * while the current-user and change-password calls pass true.
 */
package app.auth2;

import android.content.Context;

import app.api.ApiListener;
import app.api.ApiProvider;

import com.android.volley.Request;

import org.json.JSONObject;

public class AuthApiClient extends ApiProvider {

    Context context;

    public AuthApiClient(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Builds a new client on every call instead of caching one, so callers never share an
     * instance.
     */
    public static synchronized AuthApiClient getInstance(Context context) {
        return new AuthApiClient(context);
    }

    // request methods: 0 = GET, 1 = POST
    public void login(int requestCode, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.POST, false, body, "/auth/login", listener);
    }

    public void getCurrentUser(int requestCode, String userId, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.GET, true, body, "/users/me?userid=" + userId, listener);
    }

    public void forgotPassword(int requestCode, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.POST, false, body, "/auth/forgot-password", listener);
    }

    public void changePassword(int requestCode, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.POST, true, body, "/users/change-password", listener);
    }

}
