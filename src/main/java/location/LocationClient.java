package location;

import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import tasks.Task;

/**
 * The device's location services as the app uses them: the last known fix, and updates while a
 * request is active.
 */
public interface LocationClient {

    /** Completes with the last known Location, or null when the device has none. */
    Task getLastLocation();

    void requestLocationUpdates(LocationRequest request, LocationUpdateCallback callback, Looper looper);

    void removeLocationUpdates(LocationUpdateCallback callback);
}
