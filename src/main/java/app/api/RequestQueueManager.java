/*
 * Holds one Volley RequestQueue for the process, created with the manager on the first getInstance
 * call. getInstance is synchronized, so concurrent first calls still create one manager. Later
 * calls return it and ignore their context.
 */
package app.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.android.volley.toolbox.Volley;

public class RequestQueueManager {

    private static RequestQueueManager instance;
    private static Context appContext;
    private RequestQueue requestQueue;

    private RequestQueueManager(Context appContext) {
        RequestQueueManager.appContext = appContext;
        requestQueue = getRequestQueue();
    }

    public static synchronized RequestQueueManager getInstance(Context appContext) {
        if (instance == null) {
            instance = new RequestQueueManager(appContext);
        }

        return instance;
    }

    public void addToQueue(Request req) {
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The queue is built from the application context of the context given first.
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }

        return requestQueue;
    }
}
