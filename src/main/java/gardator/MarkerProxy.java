/*
 * Client-side proxy for a remote marker delegate. Each call stamps a request with the marker
 * descriptor, transacts synchronously, reads one result from the reply and then recycles it.
 */
package gardator;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class MarkerProxy extends DelegateBase implements IObjectWrapperDelegate {
    MarkerProxy(IBinder remote) {
        super(remote, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
    }

    @Override
    public final int getIndex() throws RemoteException {
        Parcel reply = transactAndRead(17, obtainRequestParcel());
        int value = reply.readInt();
        reply.recycle();
        return value;
    }

    @Override
    public final boolean isSameMarker(IObjectWrapperDelegate other) throws RemoteException {
        Parcel request = obtainRequestParcel();
        // The other delegate is written as a binder reference so the remote side can receive it;
        // the reply to code 16 holds a single boolean.
        ParcelUtils.writeInterface(request, other);
        Parcel reply = transactAndRead(16, request);
        boolean value = ParcelUtils.readBoolean(reply);
        reply.recycle();
        return value;
    }
}
