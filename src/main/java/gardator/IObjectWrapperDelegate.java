/*
 * Binder interface implemented by MarkerProxy and MarkerStub, exposing an index and a comparison
 * with another delegate.
 */
package gardator;

import android.os.IInterface;
import android.os.RemoteException;

public interface IObjectWrapperDelegate extends IInterface {
    int getIndex() throws RemoteException;

    boolean isSameMarker(IObjectWrapperDelegate other) throws RemoteException;
}
