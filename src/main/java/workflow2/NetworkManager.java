/*
 * Builds workflow API paths and passes each one to the inherited sendRequest, along with a request
 * code, an HTTP method, an optional JSON body and a listener. The request code and listener let
 * callers match the asynchronous reply. Query values are joined as given, with no URL encoding
 * here.
 */
package workflow2;

import android.content.Context;

import app.api.ApiProvider;
import app.api.ApiListener;

import com.android.volley.Request;

import org.json.JSONObject;

public class NetworkManager extends ApiProvider {

    public NetworkManager(Context context) {
        super(context);
    }

    /**
     * Each call returns a new instance; nothing is cached between calls.
     */
    public static synchronized NetworkManager getInstance(Context context) {
        return new NetworkManager(context);
    }

    public void getWorkflowLayout(int requestCode, Context context, String workflowId, JSONObject jBody,
                                  ApiListener apiListener) {
        // The context parameter is not used. workflowId goes straight into the path, so "42" gives
        // "/workflow-layout/42".
        String url = "/workflow-layout/" + workflowId;
        sendRequest(requestCode, Request.Method.GET, true, jBody, url, apiListener);
    }

    public void getWorkflow(int requestCode, JSONObject jBody, String companyLocation, ApiListener apiListener) {
        // For example, companyLocation "north" gives
        // "/workflow?companyLocation=north&mobileView=1".
        String url = "/workflow?" + "companyLocation=" + companyLocation + "&" + "mobileView=1";
        sendRequest(requestCode, Request.Method.GET, true, jBody, url, apiListener);
    }

    public void getWorkflowRequests(int requestCode, String companyLocation, JSONObject jBody, String type,
                                    ApiListener apiListener) {
        // For example, type "open" and companyLocation "north" give
        // "/workflow/requests?type=open&companyLocation=north".
        String url = "/workflow/requests?type=" + type + "&" + "companyLocation=" + companyLocation;
        sendRequest(requestCode, Request.Method.GET, true, jBody, url, apiListener);
    }

    public void manageWorkflow(int requestCode, JSONObject jBody, ApiListener apiListener) {
        sendRequest(requestCode, Request.Method.POST, true, jBody, "/manage-workflow", apiListener);
    }

    /**
     * The request is sent with no body. For example, resource "items" and params "page=2" give
     * "/items?page=2"; an empty params still leaves a trailing "?".
     */
    public void fetchByPath(int requestCode, String resource, String params, ApiListener apiListener) {
        sendRequest(requestCode, Request.Method.GET, true, null, "/" + resource + "?" + params,
                apiListener);
    }

}
