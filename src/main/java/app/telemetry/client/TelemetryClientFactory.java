/*
 * Registered as TelemetryClient's client builder. Its d passes every argument to a new
 * TelemetryServiceClient and casts options to v_2, so options of any other type throw
 * ClassCastException.
 */
package app.telemetry.client;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;

import oa.i_2;

import app.gms.client.v_2;

final class TelemetryClientFactory extends Api.AbstractClientBuilder {
   @Override
   public final Api.Client d(
           Context context, Looper looper, pa.e_2 clientSettings, Object options,
           oa.d_2 connectionCallbacks, i_2 failedListener) {
      return new TelemetryServiceClient(
              context, looper, clientSettings, (v_2) options, connectionCallbacks,
              failedListener);
   }
}
