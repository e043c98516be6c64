/*
 * Client-side proxy that sends a Bitmap across a Binder to the remote bitmap-descriptor factory
 * and wraps the binder it returns as an IBitmapDescriptor. Each call takes pooled parcels and
 * recycles them after use.
 */
package gardator;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.bitmaps.IBitmapDescriptor;

final class BitmapDescriptorFactoryProxy extends DelegateBase implements IBitmapDescriptorFactory {
    BitmapDescriptorFactoryProxy(IBinder remote) {
        super(remote, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }

    @Override
    public final IBitmapDescriptor fromBitmap(Bitmap bitmap) throws RemoteException {
        Parcel request = obtainRequestParcel();
        ParcelUtils.writeBitmap(request, bitmap);
        // Transaction code 6 must match the code the remote side dispatches for this call;
        // transactAndRead has already recycled the request.
        Parcel reply = transactAndRead(6, request);
        IBitmapDescriptor out = IBitmapDescriptor.BitmapHandleFactory.asInterface(reply.readStrongBinder());
        reply.recycle();
        return out;
    }
}
