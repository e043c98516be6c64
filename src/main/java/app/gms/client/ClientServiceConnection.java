/*
 * Relays a service binding for a GmsClient into the client's state. A connect with a binder
 * installs a service broker: the in-process ServiceBroker when the binder's local interface is
 * one, and a ServiceBrokerProxy over the binder otherwise. It then reports result 0 with this
 * connection's id. A null binder is reported through notifyBindingFailed with 16 instead. A
 * disconnect clears the broker and posts message 6 to the client's handler.
 */
package app.gms.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

public final class ClientServiceConnection implements ServiceConnection {
    public ClientServiceConnection(GmsClient gmsClient, int connectionId) {
        super();
        this.client = gmsClient;
        this.connectionId = connectionId;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        ServiceBroker broker;
        if(iBinder == null) {
            GmsClient.notifyBindingFailed(this.client, 16);
        }
        else {
            Object lock = GmsClient.getServiceBrokerLock(this.client);
            // Only the broker swap runs under the lock; the result callback below runs after the
            // lock is released.
            synchronized(lock) {
                GmsClient target = this.client;
                IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
                if(localInterface != null && localInterface instanceof ServiceBroker) {
                    broker = (ServiceBroker)localInterface;
                }
                else {
                    // No in-process broker, talk to the remote one through a proxy
                    broker = new ServiceBrokerProxy(iBinder);
                }

                GmsClient.setServiceBroker(target, broker);
            }

            this.client.onServiceBindingResult(0, null, this.connectionId);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        Object lock = GmsClient.getServiceBrokerLock(this.client);
        synchronized(lock) {
            GmsClient.setServiceBroker(this.client, null);
        }

        GmsClient gmsClient = this.client;
        Handler handler = gmsClient.handler;
        // obtainMessage puts the connection id in arg1 and 1 in arg2; sending through the handler
        // means the client reacts later on the handler's thread, not inside this callback.
        handler.sendMessage(handler.obtainMessage(6, this.connectionId, 1));
    }


    final GmsClient client;

    private final int connectionId;
}
