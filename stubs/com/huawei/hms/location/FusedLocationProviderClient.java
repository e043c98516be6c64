// Stand-in for Huawei Mobile Services Location Kit (com.huawei.hms:location), which is not served on Maven Central.
package com.huawei.hms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.huawei.hmf.tasks.Task;

/**
 * The fused location provider. Its last location is the device's last known GPS or network fix
 * (what the emulated LocationManager holds), or null when there is none.
 */
public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    @SuppressWarnings("MissingPermission")
    public Task<Location> getLastLocation() {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location last = manager == null ? null : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last == null && manager != null) {
                last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return new Task<>(last, null);
        } catch (SecurityException e) {
            return new Task<>(null, e);
        }
    }
}
