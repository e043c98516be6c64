/*
 * Lists and parks service requests through the inherited sendRequest: getServiceRequests issues a
 * GET on /service-requests plus the caller's query, and parkServiceRequest issues a PUT on one
 * request's park path.
 */
package app.requests2;

import android.content.Context;

import app.api.ApiListener;
import app.api.ApiProvider;

import com.android.volley.Request;

import org.json.JSONObject;

public class ServiceRequestApi extends ApiProvider 
{
	public ServiceRequestApi(Context context) 
	{
		super(context);
	}
	
	public synchronized static ServiceRequestApi create(Context context)
    {
        return new ServiceRequestApi(context);
    }

    public void getServiceRequests(String query, int requestId, JSONObject requestBody,
                                   ApiListener apiListener)
    {
        // The body is passed even though the method is GET, the same as the GET calls elsewhere.
        sendRequest(requestId, Request.Method.GET, true, requestBody,
                "/service-requests" + query, apiListener);
    }
    
    /**
     * Passes 0 as the request id instead of taking one from the caller; for example, id "42" puts
     * to /service-requests/42/park.
     */
    public void parkServiceRequest(String id, JSONObject requestBody, ApiListener apiListener)
    {
        sendRequest(0, Request.Method.PUT, true, requestBody,
                "/service-requests/" + id + "/park", apiListener);
    }
}
