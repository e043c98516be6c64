/*
 * Runs as a background service that connects a Google Play services client to the fused location
 * provider and subscribes for high-accuracy location updates. onCreate builds the client and the
 * request, then starts the connection. The onConnected callback then registers this service as the
 * listener. From then on, onLocationChanged passes each fix's coordinates to a new
 * LocationLookupTask. The client and request live in fields so that the connection callback and
 * onDestroy work on the same instances built in onCreate.
 */
package com.caltebex.android.Backgroundprocesses;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.caltebex.android.tasks.LocationLookupTask;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import app.util.AppLog;

public class GMMLocationService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private GoogleApiClient googleApiClient;
    LocationRequest locationRequest;

    @Override
    public IBinder onBind(Intent intent) {
        // A null binder gives binding callers no interface to call into, so the service is driven
        // by starting and stopping it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        int interval=1;

        AppLog.logDebug("service","interval: "+interval);


        //build the google api client
        googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this).build();

        // Create the LocationRequest object
        locationRequest = new LocationRequest();
        // Use high accuracy
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Set the update interval to 60 seconds
        locationRequest.setInterval(60 * 1000);
        // Set the fastest update interval to 10 seconds
        locationRequest.setFastestInterval(10 * 1000);
        //connect google api client
        googleApiClient.connect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //disconnect google api client
        googleApiClient.disconnect();
    }

    @Override
    public void onLocationChanged(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // A fresh task is built for each fix because an AsyncTask instance can execute only once.
        // With a 10 second fastest interval, lookups can start about that often.
        new LocationLookupTask(this, latitude, longitude).execute();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Updates can only be requested on a connected client, so registration waits for this
        // callback instead of happening in onCreate.
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
