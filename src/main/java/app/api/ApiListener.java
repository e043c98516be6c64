/*
 * Callbacks for one API request: each receives the caller's request code and request body, plus
 * either the parsed JSON response or, on an error, the HTTP status and raw body.
 */
package app.api;

import org.json.JSONObject;

public interface ApiListener {
    void onResponse(int requestCode,JSONObject request,JSONObject response);
    void onNetworkError(int requestCode,JSONObject request);
    void onErrorResponse(int requestCode,JSONObject request,int statusCode,String response);
    void onAuthError(int requestCode,JSONObject request,int statusCode,String response);
    void onTimeout(int requestCode,JSONObject request);
}
