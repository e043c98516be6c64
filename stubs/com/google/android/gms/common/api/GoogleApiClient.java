// Stand-in for Google Play services base (com.google.android.gms:play-services-base), which is not served on Maven Central.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A client of Play services APIs. Here connect() always succeeds: the callbacks are told
 * onConnected on the main thread, as the real client does once its services are bound.
 */
public class GoogleApiClient {
    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;

    GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    /** Told when the client connects or its connection is suspended. */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /** Told when a connection attempt fails. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public void connect() {
        if (connected) {
            return;
        }
        connected = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ConnectionCallbacks c : callbacks) {
                c.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public Context getContext() {
        return context;
    }

    /** Builds a client from its APIs and listeners. */
    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks);
        }
    }
}
