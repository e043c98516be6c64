/*
 * Wraps a GoogleApi around the Api named ClientTelemetry.API, whose client key and
 * TelemetryClientFactory builder create a TelemetryServiceClient. b puts the given data into a
 * TelemetryRegistrationCallback inside a task call.
 */
package app.telemetry.client;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;

import mb.h_2;

import app.gms.client.s_2;
import app.gms.client.u_2;
import app.gms.client.v_2;

public final class TelemetryClient extends GoogleApi implements u_2 {
   public static final int DEFAULT_FLAGS=0;
   private static final Api.ClientKey CLIENT_KEY= new Api.ClientKey();
   private static final Api.AbstractClientBuilder CLIENT_BUILDER =new TelemetryClientFactory();

   /**
    * Declared after CLIENT_KEY and CLIENT_BUILDER because static fields initialize in textual
    * order; placed above them, the Api would receive nulls.
    */
   private static final Api API = new Api(
           "ClientTelemetry.API", CLIENT_BUILDER, CLIENT_KEY);

   public TelemetryClient(Context context, v_2 telemetryConfig) {
      super(context, API, telemetryConfig,
              GoogleApi.Settings.DEFAULT_SETTINGS);
   }

   @Override
   public final h_2 b(s_2 telemetryData) {
      final TaskApiCall.Builder builder =TaskApiCall.builder();
      builder.d(ya.d_2.a);
      builder.c(false);
      builder.b(new TelemetryRegistrationCallback(telemetryData));
      return g(builder.a());

   }

}
