/*
 * Runs a background service that reports the device's location to the workflow API. onCreate wires
 * a location client and a callback, builds a request from the user's interval setting, asks once
 * for the last known location, and then subscribes to periodic updates. Each update goes through
 * sendLocationToServer, which records it in lastLocation and posts its longitude and latitude as
 * JSON. The fields set in onCreate must exist before requestLocationUpdates or
 * removeLocationUpdates runs. onDestroy unsubscribes the callback.
 */
package com.caltebex.android.background_processes;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import app.api.ApiListener;

import app.api.requests.WorkflowApiClient;

import location.LocationClient;
import location.LocationClientFactory;
import location.LocationUpdateCallback;

import tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLog;

public class LocationUpdatesService extends Service {
    private static final String TAG = "LocationUpdatesService";
    private LocationClient locationClient;
    private LocationRequest locationRequest;
    private LocationUpdateCallback locationCallback;
    private Location lastLocation;

    @Override
    public void onCreate() {
        locationClient = LocationClientFactory.getClient(this);
        locationCallback = new LocationUpdateCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Only the most recent location in the delivered batch is sent. Earlier fixes in
                // the same result are dropped.
                sendLocationToServer(locationResult.getLastLocation());
            }
        };
        // The request must be built before requestLocationUpdates, which passes locationRequest to
        // the client. The last-location lookup is asynchronous, so it does not delay the
        // subscription.
        createLocationRequest();
        fetchLastLocation();
        requestLocationUpdates();
    }

    /**
     * Sets the location request parameters.
     */
    private void createLocationRequest() {
        int timeInterval = AppPreferences2.getInstance(getApplicationContext()).getLocationInterval();
        locationRequest = new LocationRequest();
        // The preference is in minutes. For example, 5 gives 60000 × 5 = 300000 ms. The long
        // literal keeps the product from overflowing int. Setting the fastest interval to the same
        // value keeps updates from arriving more often than the configured period.
        locationRequest.setInterval(60000L * timeInterval);
        locationRequest.setFastestInterval(60000L * timeInterval);
        locationRequest.setPriority(100);
    }

    private void fetchLastLocation() {
        try {
            // The result arrives later in onLastLocationResult. A SecurityException here means
            // location permission is missing, and it is only logged.
            locationClient.getLastLocation()
                    .addOnCompleteListener(this::onLastLocationResult);
        } catch (SecurityException unlikely) {
            AppLog.logDebug(TAG, "Lost location permission." + unlikely);
        }
    }

    private void onLastLocationResult(@NonNull Task task) {
        // The result is null when no location is known yet, and lastLocation then keeps its
        // previous value.
        if (task.isSuccessful() && task.getResult() != null) {
            lastLocation = (Location) task.getResult();
        }
    }

    private void sendLocationToServer(Location location) {
        // The location must be non-null, because its coordinates are read right away.
        lastLocation = location;
        double lat = location.getLatitude();
        double lng = location.getLongitude();

        JSONObject location_obj = new JSONObject();
        try {
            // The body is {"longitude": lng, "latitude": lat}. putOpt throws JSONException for NaN
            // or infinite values, and the catch below logs that and sends nothing.
            location_obj.putOpt("longitude", lng);
            location_obj.putOpt("latitude", lat);
            WorkflowApiClient.getInstance(this).updateUsers(528, location_obj, new ApiListener() {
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
    }

    public void removeLocationUpdates() {
        AppLog.logWarning(TAG, "Removing location updates");
        try {
            // stopSelf is reached only if removal succeeds. On a SecurityException the service is
            // not stopped by this call.
            locationClient.removeLocationUpdates(locationCallback);
            stopSelf();
        } catch (SecurityException unlikely) {
            AppLog.logDebug(TAG, "Lost location permission. Could not remove updates. " + unlikely);
        }
    }

    public void requestLocationUpdates() {
        AppLog.logWarning(TAG, "Requesting location updates");
        try {
            // This puts the service into the started state, which triggers onStartCommand. Updates
            // are delivered on the calling thread's looper, which is the main looper when this is
            // called from onCreate.
            startService(new Intent(getApplicationContext(), LocationUpdatesService.class));
            locationClient.requestLocationUpdates(locationRequest,
                    locationCallback, Looper.myLooper());
        } catch (SecurityException unlikely) {
            AppLog.logDebug(TAG, "Lost location permission. Could not request updates. " + unlikely);
        } catch (IllegalStateException unlikely) {
            AppLog.logDebug(TAG, "Lost location permission. Could not request updates. " + unlikely);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is used only through start requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.logWarning(TAG, "Service started");
        // If the system kills the service, it is not recreated automatically. Location reporting
        // resumes only when something starts the service again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps the callback from sending locations after the service is gone.
        removeLocationUpdates();
    }
}
