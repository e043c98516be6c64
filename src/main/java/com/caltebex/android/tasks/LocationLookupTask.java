package com.caltebex.android.tasks;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiListener;
import app.api.requests.WorkflowApiClient;
import app.util.AppLog;

/**
 * Reports one position of the signed-in user to the server, with the same users update
 * (request 528, latitude and longitude) that LocationUpdatesService sends. GMMLocationService runs
 * one task for each fix. The reply is not read, so a failed upload is neither retried nor shown.
 */
public class LocationLookupTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final double latitude;
    private final double longitude;

    public LocationLookupTask(Context context, double latitude, double longitude) {
        this.context = context.getApplicationContext();
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        JSONObject location = new JSONObject();
        try {
            location.putOpt("longitude", longitude);
            location.putOpt("latitude", latitude);
            WorkflowApiClient.getInstance(context).updateUsers(528, location, new ApiListener() {
                @Override
                public void onResponse(int reqId, JSONObject response, JSONObject requestObj) {
                }

                @Override
                public void onErrorResponse(int reqId, JSONObject error, int statusCode, String message) {
                }

                @Override
                public void onNetworkError(int reqId, JSONObject error) {
                }

                @Override
                public void onAuthError(int reqId, JSONObject error, int statusCode, String message) {
                }

                @Override
                public void onTimeout(int reqId, JSONObject error) {
                }
            });
        } catch (JSONException e) {
            AppLog.logException(e);
        }
        return null;
    }
}
