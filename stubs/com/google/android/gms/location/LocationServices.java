// Stand-in for Google Play services Location (com.google.android.gms:play-services-location), which is not served at the versions tried.
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;

/** Entry point to the location APIs. */
public final class LocationServices {
    /** The location API a GoogleApiClient is built with. */
    public static final com.google.android.gms.common.api.Api API = new com.google.android.gms.common.api.Api("LocationServices.API");

    /** The fused location provider of a connected GoogleApiClient. */
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
