/*
 * Wraps a Status in a ResolvableApiException when it carries a resolution, so a caller can act on
 * it, and otherwise in a plain ApiException.
 */
package app.gms.client;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;

public abstract class ApiExceptionFactory {
    public static ApiException fromStatus(Status status) {
        return status.hasResolution() ? new ResolvableApiException(status) : new ApiException(status);
    }
}
