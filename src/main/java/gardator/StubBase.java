/*
 * Service-side base binder that registers itself under a descriptor. It routes each incoming
 * transaction to subclasses only after checking the interface token that
 * DelegateBase.obtainRequestParcel writes.
 */
package gardator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class StubBase extends Binder implements IInterface {
    protected StubBase(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the user range are system transactions handled by Binder itself
        if (code > 0xFFFFFF) {
            // A system transaction that Binder does not handle itself falls through to the
            // subclass.
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // enforceInterface throws SecurityException when the parcel's token differs from this
            // binder's descriptor, so a mismatched caller never reaches onTransactInternal.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return onTransactInternal(code, data, reply, flags);
    }

    protected abstract boolean onTransactInternal(int code, Parcel data, Parcel reply, int flags);
}
