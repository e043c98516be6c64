package location;

import com.google.android.gms.location.LocationCallback;

/**
 * Receives the location updates that a LocationClient delivers.
 */
public abstract class LocationUpdateCallback extends LocationCallback {
}
