// Stand-in for Google Play services Location (com.google.android.gms:play-services-location), which is not served at the versions tried.
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;

/** Entry point to the location APIs. */
public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
