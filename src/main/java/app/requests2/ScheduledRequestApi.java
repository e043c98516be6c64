/*
 * Fetches scheduled requests with bodiless GET calls through the inherited sendRequest, appending
 * the caller's query string to /scheduled-requests.
 */
package app.requests2;

import android.content.Context;

import app.api.ApiListener;
import app.api.ApiProvider;
import com.android.volley.Request;

public class ScheduledRequestApi extends ApiProvider 
{
    public ScheduledRequestApi(Context context) 
	{
		super(context);
	}
	
	public synchronized static ScheduledRequestApi create(Context context)
    {
        return new ScheduledRequestApi(context);
    }
    
    public void getScheduledRequests(String query, int requestId, ApiListener apiListener)
	{
		sendRequest(requestId, Request.Method.GET, true, null, 
                "/scheduled-requests" + query, apiListener);
	}

    /**
     * The filter is added after the query with "&", so the query should already open the parameter
     * list; for example, query "?page=1" gives /scheduled-requests?page=1&filter=assigned.
     */
    public void getAssignedScheduledRequests(String query, int requestId, ApiListener apiListener)
    {
        sendRequest(requestId, Request.Method.GET, true, null,
                "/scheduled-requests" + query + "&filter=assigned", apiListener);
    }
}
