// Stand-in for Google Play services Location (com.google.android.gms:play-services-location), which is not served at the versions tried.
package com.google.android.gms.location;

import android.location.Location;

/** Told of each new location that a GoogleApiClient's location request delivers. */
public interface LocationListener {
    void onLocationChanged(Location location);
}
