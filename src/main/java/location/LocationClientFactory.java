package location;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import tasks.Task;
import tasks.TaskCompletionSource;

/**
 * Hands out the LocationClient of the device's fused location provider.
 */
public final class LocationClientFactory {

    private LocationClientFactory() {
    }

    public static LocationClient getClient(Context context) {
        return new FusedClient(LocationServices.getFusedLocationProviderClient(context));
    }

    private static final class FusedClient implements LocationClient {
        private final FusedLocationProviderClient provider;

        FusedClient(FusedLocationProviderClient provider) {
            this.provider = provider;
        }

        @Override
        public Task getLastLocation() {
            TaskCompletionSource source = new TaskCompletionSource();
            provider.getLastLocation().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    source.setResult(task.getResult());
                } else {
                    source.setException(task.getException());
                }
            });
            return source.getTask();
        }

        @Override
        public void requestLocationUpdates(LocationRequest request, LocationUpdateCallback callback, Looper looper) {
            provider.requestLocationUpdates(request, callback, looper);
        }

        @Override
        public void removeLocationUpdates(LocationUpdateCallback callback) {
            provider.removeLocationUpdates(callback);
        }
    }
}
