package ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder interface that delivers a result code and an optional bundle to a
 * {@link ResultReceiver}, possibly living in another process.
 */
public interface IResultReceiver extends IInterface {

    /**
     * Interface descriptor used to attach and check this interface on a binder.
     */
    String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');


    /**
     * Local implementation base: unpacks incoming transactions and calls
     * {@link #onResult(int, Bundle)}.
     */
    abstract class Stub extends Binder implements IResultReceiver {


        public Stub() {
            this.attachInterface(this, IResultReceiver.DESCRIPTOR);
        }


        /**
         * Returns the local implementation when the binder lives in this process,
         * otherwise a proxy that forwards calls to it.
         *
         * @param b The IBinder to wrap.
         * @return The IResultReceiver for the binder, or null for a null binder.
         */
        public static IResultReceiver asInterface(IBinder b) {
            // A null binder maps to a null interface, so callers need no separate check before
            // wrapping.
            if ((b == null)) {
                return null;
            }
            // A binder living in this process answers with its own Stub, so calls skip parceling
            // entirely.
            IInterface iin = b.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IResultReceiver))) {
                return ((IResultReceiver) iin);
            }
            // Anything else is treated as remote and every call is marshalled through transact.
            return new IResultReceiver.Stub.Proxy(b);
        }


        @Override
        public IBinder asBinder() {
            return this;
        }


        /**
         * Answers interface queries with the descriptor and handles the first
         * call transaction by reading the result code and the optional bundle.
         *
         * @param code  transaction code
         * @param data  incoming parameters
         * @param reply reply parcel
         * @param flags transaction flags
         * @return true when the transaction was handled
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            String descriptor = IResultReceiver.DESCRIPTOR;

            // Only call transactions carry an interface token; system codes such as the interface
            // query arrive without one and must not be checked.
            if (((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION))) {
                data.enforceInterface(descriptor);
            }

            // Interface queries are answered with the descriptor so the other side can confirm
            // which interface the binder implements.
            if ((code == IBinder.INTERFACE_TRANSACTION)) {
                reply.writeString(descriptor);
                return true;
            }

            switch (code) {

                case IBinder.FIRST_CALL_TRANSACTION: {
                    int resultCode = data.readInt();
                    // The bundle is preceded by a presence flag written by the proxy; 0 means
                    // null, anything else means a bundle follows.
                    Bundle resultData = (Bundle) ParcelHelper.readTypedObject(data, Bundle.CREATOR);

                    this.onResult(resultCode, resultData);

                    return true;
                }

            }

            // Codes not handled here fall through to the base Binder handling.
            return super.onTransact(code, data, reply, flags);
        }


        /**
         * Forwards calls to a binder in another process.
         */
        private static class Proxy implements IResultReceiver {


            private IBinder remote;


            Proxy(IBinder remote) {
                this.remote = remote;
            }


            @Override
            public IBinder asBinder() {
                return remote;
            }


            @Override
            public void onResult(int resultCode, Bundle resultData) {
                Parcel data = Parcel.obtain();
                try {
                    // The token must come first; the receiving Stub checks it before reading any
                    // arguments.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resultCode);
                    // The flag written here is what readTypedObject reads back, so the two must
                    // keep the same order and meaning.
                    if (resultData != null) {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The call is one-way, so it returns without waiting and no reply parcel is
                    // needed.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    // the remote side is gone; a one-way result has no receiver left
                } finally {
                    // The parcel is recycled on every path, including when transact throws.
                    data.recycle();
                }
            }

        }

    }


    /**
     * Helpers for reading parcelled values.
     */
    abstract class ParcelHelper {

        // reads a presence flag followed by the object, or returns null when absent
        private static Object readTypedObject(Parcel parcel, Parcelable.Creator creator) {
            // Any non-zero flag counts as present, not just 1.
            if (0 != parcel.readInt()) {
                return creator.createFromParcel(parcel);
            } else {
                return null;
            }
        }
    }


    /**
     * Delivers a result.
     *
     * @param resultCode the result code
     * @param resultData the result data, may be null
     */
    void onResult(int resultCode, Bundle resultData);


}
