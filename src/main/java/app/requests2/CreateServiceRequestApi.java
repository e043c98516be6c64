/*
 * Posts a new service request: postServiceRequest hands the JSON body to the inherited sendRequest
 * as a POST to /service-requests, passing the caller's requestId and listener along.
 */
package app.requests2;

import android.content.Context;

import app.api.ApiListener;
import app.api.ApiProvider;

import com.android.volley.Request;

import org.json.JSONObject;

public class CreateServiceRequestApi extends ApiProvider 
{
	public CreateServiceRequestApi(Context context) 
	{
		super(context);
	}
	
	/**
	 * Builds a fresh instance on every call, so no instance is shared between callers.
	 */
	public synchronized static CreateServiceRequestApi create(Context context)
    {
        return new CreateServiceRequestApi(context);
    }

	public void postServiceRequest(int requestId, JSONObject requestBody, ApiListener apiListener)
    {
        sendRequest(requestId, Request.Method.POST, true, requestBody,
                "/service-requests", apiListener);
    }	
}
