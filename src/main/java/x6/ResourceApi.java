package x6;

import android.content.Context;

import com.android.volley.Request;

import org.json.JSONObject;

import app.api.ApiListener;
import app.api.ApiProvider;

/**
 * Endpoints of a request's additional resources (staff added to a request for a time span).
 */
public class ResourceApi extends ApiProvider {

    public ResourceApi(Context context) {
        super(context);
    }

    public static synchronized ResourceApi getInstance(Context context) {
        return new ResourceApi(context);
    }

    public void getResourceList(int requestCode, JSONObject body, String requestId, ApiListener listener) {
        sendRequest(requestCode, Request.Method.GET, true, body, "/service-requests/" + requestId + "/resources", listener);
    }

    public void addResource(int requestCode, JSONObject body, String requestId, ApiListener listener) {
        sendRequest(requestCode, Request.Method.POST, true, body, "/service-requests/" + requestId + "/resources", listener);
    }

    public void updateResource(int requestCode, JSONObject body, String requestId, ApiListener listener) {
        sendRequest(requestCode, Request.Method.PUT, true, body, "/service-requests/" + requestId + "/resources", listener);
    }

    public void deleteResource(int requestCode, JSONObject body, String requestId, String resourceId, ApiListener listener) {
        sendRequest(requestCode, Request.Method.DELETE, true, body, "/service-requests/" + requestId + "/resources/" + resourceId, listener);
    }
}
