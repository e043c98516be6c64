// Stand-in for Google Play services base (com.google.android.gms:play-services-base), which is not served on Maven Central.
package com.google.android.gms.common;

import android.content.Context;

/** Whether Play services can be used on this device: the stand-in always has them. */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
