package apiclient;

import android.content.Context;
import android.net.Uri;

import app.api.ApiListener;
import app.api.ApiProvider;

import com.android.volley.Request;

import org.json.JSONObject;

/**
 * Calls of the scheduled (recurring) requests: listing them, all or only those assigned to the
 * user, by group key, and creating, reading and updating one.
 */
public class ApiClient extends ApiProvider {

    public ApiClient(Context context) {
        super(context);
    }

    public static synchronized ApiClient getInstance(Context context) {
        return new ApiClient(context);
    }

    /** Every scheduled request of the service type, for supervisors. */
    public void getAllRequests(int requestCode, JSONObject body, int serviceType, String searchText, ApiListener listener) {
        sendRequest(requestCode, Request.Method.GET, true, body, "/scheduled-requests?serviceType=" + serviceType + "&searchText=" + Uri.encode(searchText), listener);
    }

    /** The scheduled requests of the service type assigned to the user. */
    public void getRequests(int requestCode, JSONObject body, int serviceType, String searchText, ApiListener listener) {
        sendRequest(requestCode, Request.Method.GET, true, body, "/scheduled-requests?serviceType=" + serviceType + "&searchText=" + Uri.encode(searchText) + "&filter=assigned", listener);
    }

    /** The scheduled requests of one group (unique key), for supervisors. */
    public void getRequestsByKey(int requestCode, JSONObject body, int serviceType, String uniqueKey, ApiListener listener) {
        sendRequest(requestCode, Request.Method.GET, true, body, "/scheduled-requests?serviceType=" + serviceType + "&uniqueKey=" + uniqueKey, listener);
    }

    /** The scheduled requests of one group (unique key) assigned to the user. */
    public void getRequestsByKeyLegacy(int requestCode, JSONObject body, int serviceType, String uniqueKey, ApiListener listener) {
        sendRequest(requestCode, Request.Method.GET, true, body, "/scheduled-requests?serviceType=" + serviceType + "&uniqueKey=" + uniqueKey + "&filter=assigned", listener);
    }

    public void createScheduledRequest(int requestCode, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.POST, true, body, "/scheduled-requests", listener);
    }

    public void getScheduledRequest(int requestCode, String requestId, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.GET, true, body, "/scheduled-requests/" + requestId, listener);
    }

    public void updateScheduledRequest(int requestCode, String requestId, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.PUT, true, body, "/scheduled-requests/" + requestId, listener);
    }

    /** Assigns scheduled requests to a user: body {assignedUserId, requests:[ids], assignBatch}. */
    public void assignScheduledRequests(int requestCode, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.POST, true, body, "/scheduled-requests/assign", listener);
    }

    /** Deletes one scheduled request, or its whole batch when deleteBatch is 1. */
    public void postBatchAction(int requestCode, String requestId, JSONObject body, int deleteBatch, ApiListener listener) {
        sendRequest(requestCode, Request.Method.DELETE, true, body, "/scheduled-requests/" + requestId + "?deleteBatch=" + deleteBatch, listener);
    }

    /** Unparks a parked request, which then leaves the scheduled list. */
    public void fetchStatusDetails(int requestCode, String requestId, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.GET, true, body, "/scheduled-requests/" + requestId + "/unpark", listener);
    }
}
