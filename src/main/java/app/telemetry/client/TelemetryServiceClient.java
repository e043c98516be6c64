/*
 * Connection object built by TelemetryClientFactory. It keeps the config passed in and answers its
 * superclass hooks mostly with fixed values: a service descriptor, an action string, true, a
 * constant and a shared static array. w turns a binder into an interface object.
 */
package app.telemetry.client;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import oa.i_2;

import app.gms.client.h_2;
import app.gms.client.v_2;

public final class TelemetryServiceClient extends h_2 {
    private final v_2 telemetryConfig;

    public TelemetryServiceClient(Context context, Looper looper, pa.e_2 clientSettings,
                                  v_2 telemetryConfig, oa.d_2 connectionCallbacks,
                                  i_2 failedListener) {
        super(context, looper,  270, clientSettings, connectionCallbacks, failedListener);
        this.telemetryConfig = telemetryConfig;

    }

    @Override
    protected final Bundle E() {
        // Delegates to the config on every call; this class keeps no copy of the Bundle.
        return telemetryConfig.b();
    }

    @Override
    protected final String I() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    protected final String J() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final boolean M() {
        return true;
    }

    @Override
    public final int k() {
        return 203400000;
    }

    @Override
    protected final IInterface w(IBinder service) {
        // A null binder returns null here before queryLocalInterface is called, which would
        // otherwise throw NullPointerException.
        if (service == null) {
            return null;
        }
        // Prefer the in-process implementation, otherwise wrap the binder in a proxy
        IInterface local = service.queryLocalInterface(
                "com.google.android.gms.common.internal.service.IClientTelemetryService");
        // queryLocalInterface yields null when the binder lives in another process or has a
        // different descriptor. Since null fails instanceof, that case falls through to the proxy.
        return local instanceof a_2 ? (a_2) local : new a_2(service);
    }

    @Override
    public final na.d_2[] z() {
        // Returns the static array itself, not a copy, so every caller sees the same array object.
        return ya.d_2.b;
    }

}
