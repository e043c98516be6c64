/*
 * Shared plumbing for the client proxies. It holds the remote binder and the interface descriptor,
 * builds request parcels stamped with that descriptor, and runs synchronous transactions that
 * rethrow remote exceptions. Callers obtain a request, write the arguments, then call one transact
 * helper, which recycles the request in every case.
 */
package gardator;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DelegateBase implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected DelegateBase(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    /**
     * The reply is returned for the caller to read and recycle. If the call fails, the reply is
     * recycled here before the exception is rethrown.
     */
    protected final Parcel transactAndRead(int code, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, request, reply, 0);
            // readException rethrows any exception that the remote side wrote into the reply.
            reply.readException();
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            request.recycle();
        }
        return reply;
    }

    protected final Parcel obtainRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    protected final void transact(int code, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, request, reply, 0);
            reply.readException();
        } finally {
            request.recycle();
            reply.recycle();
        }
    }
}
