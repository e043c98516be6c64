/*
 * Service-side base for marker delegates that registers the marker descriptor. asInterface returns
 * null for a null binder, the local object for a same-process binder, and a MarkerProxy otherwise.
 */
package gardator;

import android.os.IBinder;
import android.os.IInterface;

public abstract class MarkerStub extends StubBase implements IObjectWrapperDelegate {

    protected MarkerStub() {
        super("com.google.android.gms.maps.model.internal.IMarkerDelegate");
    }

    public static IObjectWrapperDelegate asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");
        return local instanceof IObjectWrapperDelegate
                ? (IObjectWrapperDelegate) local
                : new MarkerProxy(binder);
    }
}
