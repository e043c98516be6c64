// Stand-in for Google Play services Location (com.google.android.gms:play-services-location), which is not served at the versions tried.
package com.google.android.gms.location;

/**
 * Receives location updates.
 */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
