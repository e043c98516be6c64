// Stand-in for Huawei Mobile Services Location Kit (com.huawei.hms:location), which is not served on Maven Central.
package com.huawei.hms.location;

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
