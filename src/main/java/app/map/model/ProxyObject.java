/*
 * Base for proxies whose identity lives in a remote delegate: equals and hashCode both ask the
 * delegate, and a RemoteException from either is rethrown as the unchecked RuntimeRemoteException.
 */
package app.map.model;

import android.os.RemoteException;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.gms.client.Preconditions;

import mapinternal.IObjectWrapperDelegate;

public class ProxyObject {
    protected final IObjectWrapperDelegate delegate;

    public ProxyObject(IObjectWrapperDelegate delegate) {
        this.delegate = Preconditions.checkNotNull(delegate);
    }


    @Override
    public boolean equals(Object object) {
        // Null and non-proxy arguments return false without any remote call.
        if (!(object instanceof ProxyObject)) {
            return false;
        }
        try {
            return this.delegate.equalsRemote(((ProxyObject)object).delegate);
        }
        catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public int hashCode() {
        try {
            return this.delegate.hashCodeRemote();
        }
        catch (RemoteException remoteException) {

            throw new RuntimeRemoteException(remoteException);
        }
    }
}
