/*
 * Sends JSON API requests through the shared Volley queue and turns their outcomes into
 * ApiListener calls. sendRequest appends the endpoint to the stored base URL, adds session headers
 * and a bearer token, and queues the request; handleResponse and handleError route the result.
 * While logged in, the first auth failure calls refreshToken instead. refreshToken posts to the
 * oauth endpoint, then stores new tokens and queues the same request object again, or passes the
 * failure to handleRefreshError. The listener, request code, body, request and refresh flag are
 * fields shared by these callbacks, so they describe the most recent sendRequest.
 */
package app.api;

import android.content.Context;
import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.elrevio.messageboxcore.apis_new.modules.authentication.response_models.RefreshTokenResponse;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.elrevio.messageboxcore.preferences.SecurePreferences;
import com.google.gson.Gson;

import com.android.volley.toolbox.JsonObjectRequest;

import device.SessionHeaders;
import app.util.AppLog;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiProvider {

    private final String tag = "ApiProvider";
    /**
     * Rebuilt by sendRequest and overwritten with the bare base URL by refreshToken; a queued
     * request keeps the URL string it was built with.
     */
    private String url = "";
    private final Context context;
    /**
     * Echoed back in every listener call; when sendRequest gets null it holds only an API_URL
     * entry.
     */
    JSONObject requestBody;
    ApiListener listener;
    int requestCode;
    /**
     * Kept so handleRefreshSuccess can queue the very request that failed auth.
     */
    JsonObjectRequest request;
    /**
     * Allows one token refresh per sendRequest: cleared there, set by handleError just before it
     * calls refreshToken. Without it, a resent request that failed auth again would refresh and
     * resend without end.
     */
    boolean tokenRefreshed;


    public ApiProvider(Context context){
        this.context = context;
    }

    /**
     * Success path of the main request; requestCode here is the value the lambda in sendRequest
     * captured, while the error paths read the field.
     */
    private void handleResponse(int requestCode, JSONObject response) {
        AppLog.logInfo(tag, "onResponse: " + response);
        if (listener != null) listener.onResponse(requestCode, requestBody, response);
    }



    /**
     * Maps a failed main request to a listener call by Volley error type, checked in this order.
     * An error matching no branch, such as a plain VolleyError, reaches no callback.
     */
    private void handleError(VolleyError error) {
        if (error instanceof TimeoutError) {
            AppLog.logInfo(tag, "onResponse: TimeoutError  NoConnectionError");
            if (listener != null) listener.onTimeout(requestCode, requestBody);
        } else if (error instanceof AuthFailureError) {
            int statusCode = 0;
            String errorResponse = "";
            NetworkResponse networkResponse = error.networkResponse;

            if (networkResponse != null) {
                statusCode = networkResponse.statusCode;
            }

            // A missing network response leaves the error body empty.
            if (networkResponse != null) {
                byte[] data = networkResponse.data;
                if (data != null) {
                    errorResponse = new String(data, StandardCharsets.UTF_8);
                }
            }
            AppLog.logInfo(tag, "onResponse: " + errorResponse);
            // While logged in, the first 401 or 403 triggers a token refresh and resend instead of
            // reaching the listener; later ones, and logged-out callers, get onAuthError.
            if(AppPreferences2.getInstance(context).isLoginStatus() && !tokenRefreshed){
                tokenRefreshed = true;
                refreshToken();
            }else{
                if (listener != null)
                    listener.onAuthError(requestCode, requestBody, statusCode, errorResponse);
            }
        } else if (error instanceof ServerError || error instanceof ParseError) {
            // In Volley, ClientError extends ServerError, so 4xx statuses other than 401 and 403
            // land here with their code; ParseError covers a body that is not valid JSON.
            int statusCode = 0;
            String errorResponse = "";
            NetworkResponse networkResponse = error.networkResponse;

            if (networkResponse != null) {
                statusCode = networkResponse.statusCode;
            }

            if (networkResponse != null) {
                byte[] data = networkResponse.data;
                if (data != null) {
                    errorResponse = new String(data, StandardCharsets.UTF_8);
                }
            }

            AppLog.logInfo(tag, "onResponse: errorResponse 2" + errorResponse);
            if (listener != null)
                listener.onErrorResponse(requestCode, requestBody, statusCode, errorResponse);

        } else if (error instanceof NetworkError || error instanceof NoConnectionError) {
            // NoConnectionError is itself a NetworkError, so both report onNetworkError here.
            AppLog.logInfo(tag, "onResponse: NetworkError");
            if (listener != null) listener.onNetworkError(requestCode, requestBody);

        }
    }



    /**
     * Tokens are saved before the request is queued again, because getHeaders reads the access
     * token when the request is sent; in the other order the resend would carry the old token.
     */
    private void handleRefreshSuccess(JSONObject response) {
        AppLog.logInfo(tag, "onResponse: tokens refreshed");

        saveTokens(response);
        RequestQueueManager.getInstance(context).addToQueue(request);
    }

    /**
     * Maps a failed token refresh to listener calls. Unlike handleError, it groups
     * NoConnectionError with timeouts and checks ClientError first, so a 4xx refresh failure
     * reports onAuthError. A failed refresh never leads to another refresh.
     */
    private void handleRefreshError(VolleyError error) {
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            AppLog.logInfo(tag, "onResponse: TimeoutError  NoConnectionError");
            if (listener != null) listener.onTimeout(requestCode, requestBody);

        } else if (error instanceof ClientError) {
            int statusCode = 0;
            String errorResponse = "";
            NetworkResponse networkResponse = error.networkResponse;

            if (networkResponse != null) {
                statusCode = networkResponse.statusCode;
            }

            byte[] data = networkResponse.data;
            if (data != null) {
                errorResponse = new String(data, StandardCharsets.UTF_8);
            }
            AppLog.logInfo(tag, "onResponse: " + errorResponse);

            if (listener != null)
                listener.onAuthError(requestCode, requestBody, statusCode, errorResponse);

            // A 400 from the refresh call also broadcasts a logoutTheUser intent to a fixed
            // package, after the listener has already had onAuthError.
            if (statusCode == 400) {
                Intent intent = new Intent();
                intent.setAction("getmymessage");
                intent.setPackage("com.caltebex.android");
                intent.putExtra("type", "logoutTheUser");
                context.sendBroadcast(intent);
            }

        } else if (error instanceof AuthFailureError) {
            // A 401 or 403 on the refresh call goes to onAuthError.
            int statusCode = 0;
            String errorResponse = "";
            NetworkResponse networkResponse = error.networkResponse;

            if (networkResponse != null) {
                statusCode = networkResponse.statusCode;
            }

            if (networkResponse != null) {
                byte[] data = networkResponse.data;
                if (data != null) {
                    errorResponse = new String(data, StandardCharsets.UTF_8);
                }
            }

            AppLog.logInfo(tag, "onResponse: " + errorResponse);

            if (listener != null)
                listener.onAuthError(requestCode, requestBody, statusCode, errorResponse);

            if (statusCode == 400) {
                Intent intent = new Intent();
                intent.setAction("getmymessage");
                intent.setPackage("com.caltebex.android");
                intent.putExtra("type", "logoutTheUser");
                context.sendBroadcast(intent);
            }

        } else if (error instanceof ServerError || error instanceof ParseError) {
            // Server and parse failures of the refresh reach onErrorResponse, except that status
            // 400 sends the logout broadcast instead and calls no listener method.
            int statusCode = 0;
            String errorResponse = "";
            NetworkResponse networkResponse = error.networkResponse;

            if (networkResponse != null) {
                statusCode = networkResponse.statusCode;
            }

            if (networkResponse != null) {
                byte[] data = networkResponse.data;
                if (data != null) {
                    errorResponse = new String(data, StandardCharsets.UTF_8);
                }
            }

            if (statusCode == 400) {
                Intent intent = new Intent();
                intent.setAction("getmymessage");
                intent.setPackage("com.caltebex.android");
                intent.putExtra("type", "logoutTheUser");
                context.sendBroadcast(intent);
            } else {
                if (listener != null)
                    listener.onErrorResponse(requestCode, requestBody, statusCode, errorResponse);
            }

            AppLog.logInfo(tag, "onResponse: " + errorResponse);

        } else if (error instanceof NetworkError) {
            AppLog.logInfo(tag, "onResponse: NetworkError");
            if (listener != null) listener.onNetworkError(requestCode, requestBody);
        }
    }


    /**
     * Parses the refresh response with Gson through its JSON text and overwrites both stored
     * tokens.
     */
    private void saveTokens(JSONObject responses) {
        RefreshTokenResponse response = new Gson().fromJson(responses.toString(), RefreshTokenResponse.class);
        SecurePreferences.getInstance(context).setAccessToken(response.getAccessToken());
        SecurePreferences.getInstance(context).setRefreshToken(response.getRefreshToken());
    }

    public void sendRequest(int requestCode, int methodType,
                                 boolean cache, JSONObject requestBody,
                                 String endPoint, ApiListener listener) {


        this.listener = listener;
        this.requestCode = requestCode;
        this.requestBody = requestBody;
        // Cleared so each new request may trigger one token refresh of its own.
        this.tokenRefreshed = false;
        url = AppPreferences2.getInstance(context).getV2url();

        url += endPoint;
        // Only spaces are encoded: an endpoint /files/my doc becomes /files/my%20doc after the
        // base URL; other characters pass unchanged.
        url = url.replaceAll(" ", "%20");

        // Without a body, the listener still receives one holding the API URL; the request itself is sent without a body.
        if (requestBody == null) {
            this.requestBody = new JSONObject();
            try {
                this.requestBody.put("API_URL", url);
            } catch (JSONException e) {
                AppLog.logError(e);
            }
        }

        // The response and error lambdas route to the handlers above, with requestCode captured by
        // value.
        request = new JsonObjectRequest(methodType, url, requestBody,
                response -> handleResponse(requestCode, response),
                error -> handleError(error)) {
            // Volley asks for headers when it sends the request, so a request queued again after a
            // refresh picks up the new access token. Authorization is put last, which replaces any
            // entry of that name from the session headers.
            @Override
            public Map getHeaders() {
                Map param = SessionHeaders.collectInfo(context);
                if (param == null) {
                    param = new HashMap();
                }
                param.put("Authorization", "Bearer " + SecurePreferences.getInstance(context).getAccessToken());
                return param;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;";
            }
        };

        // Timeouts start at 60000 ms with two retries and backoff multiplier 1, so the three
        // attempts wait 60 s, 120 s and 240 s before a TimeoutError reaches handleError; a 401 is
        // not retried.
        request.setRetryPolicy(new AuthRetryPolicy(60000, 2, 1f));
        RequestQueueManager.getInstance(context).addToQueue(request);
    }

    /**
     * Posts a refresh_token grant to the base URL plus /oauth. The body holds the client id,
     * secret and scope, the stored refresh token and the username as email, all read from
     * preferences at call time. Its outcome goes to handleRefreshSuccess or handleRefreshError,
     * never to handleError.
     */
    public void refreshToken() {
        // Overwrites the url field with the bare base URL; the pending main request already holds
        // its full URL.
        url = AppPreferences2.getInstance(context).getV2url();
        JSONObject data = new JSONObject();


        try {
            data.put("grant_type", "refresh_token");
            data.put("client_id", SecurePreferences.getInstance(context).getDomainClientId());
            data.put("client_secret", SecurePreferences.getInstance(context).getDomainClientSecret());
            data.put("scope", SecurePreferences.getInstance(context).getDomainClientScope());
            data.put("refresh_token", SecurePreferences.getInstance(context).getRefreshToken());
            data.put("email", AppPreferences2.getInstance(context).getUsername());
        } catch (JSONException e) {
            AppLog.logError(e);
        }

        // A local request, not stored in the request field, so handleRefreshSuccess resends the
        // main request and not this one.
        Request request = new JsonObjectRequest(Request.Method.POST, url + "/oauth", data,
                response -> handleRefreshSuccess(response),
                error -> handleRefreshError(error)) {
            @Override
            public Map getHeaders() {
                Map param = SessionHeaders.collectInfo(context);
                if (param == null) {
                    param = new HashMap();
                }
                param.put("Authorization", "Bearer " + SecurePreferences.getInstance(context).getAccessToken());
                return param;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;";
            }
        };

        // Same retry policy as the main request, so a 401 from the refresh endpoint is not
        // retried.
        request.setRetryPolicy(new AuthRetryPolicy(60000, 2, 1f));
        RequestQueueManager.getInstance(context).addToQueue(request);
    }
}
