/*
 * Completes a GmsClient connection once a service binder is at hand, supplying the success and
 * failure steps of a ConnectionTask. onSuccess accepts the binder only when its interface
 * descriptor equals the client's service descriptor and the client builds a non-null service from
 * it. It then stores the service, clears the stored connection result and passes the client's
 * connection hint to onConnected. A dead binder, a mismatch or a null service yields false.
 * onFailure gives the outcome to the registered failure listener, if any, and then to the client.
 */
package app.gms.client;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;
import app.gms.common.ConnectionOutcome;

public final class ConnectionHandshake extends ConnectionTask {
    final GmsClient client;
    public final IBinder binder;

    public ConnectionHandshake(GmsClient gmsClient, int statusCode, IBinder binder, Bundle bundle) {
        super(gmsClient, statusCode, bundle);
        this.client = gmsClient;
        this.binder = binder;
    }

    @Override
    protected final void onFailure(ConnectionOutcome outcome) {
        if(GmsClient.getConnectionFailedListener(this.client) != null) {
            GmsClient.getConnectionFailedListener(this.client).onConnectionFailed(outcome);
        }
        this.client.onConnectionFailed(outcome);
    }

    @Override
    protected final boolean onSuccess() {
        String descriptor;
        Bundle connectionHint;
        try {
            IBinder binder = this.binder;
            AppLog.checkNotNull(binder);
            descriptor = binder.getInterfaceDescriptor();
        }
        catch(RemoteException e) {
            Log.w("GmsClient", "service probably died");
            return false;
        }

        if(this.client.getServiceDescriptor().equals(descriptor)) {
            IInterface service = this.client.createServiceInterface(this.binder);
            if(service == null) {
                return false;
            }
            // The state moves to 4 only from 2 or 3, tried in that order, so a client in state 3
            // fails the first compare and passes the second; a client in any other state gets
            // false and no onConnected call.
            if(GmsClient.compareAndSetState(this.client, 2, 4, service) || GmsClient.compareAndSetState(this.client, 3, 4, service)) {
                GmsClient.setConnectionResult(this.client, null);
                connectionHint = this.client.getConnectionHint();
                if(GmsClient.getConnectionCallbacks(this.client) != null) {
                    GmsClient.getConnectionCallbacks(this.client).onConnected(connectionHint);
                }
                return true;
            }
            return false;
        }

        Log.w("GmsClient", "service descriptor mismatch: " + this.client.getServiceDescriptor() + " vs. " + descriptor);
        return false;
    }

}
