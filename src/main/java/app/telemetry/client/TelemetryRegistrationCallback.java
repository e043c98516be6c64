/*
 * Task action that TelemetryClient.b creates for one payload. accept casts its two arguments,
 * passes the stored payload to v on the client's H() result, then calls c(null) on the completer.
 */
package app.telemetry.client;

import mb.i_2;

import oa.j_2;

import app.gms.client.s_2;

public final class TelemetryRegistrationCallback implements j_2 {
   public final s_2 telemetryData;

   public TelemetryRegistrationCallback(s_2 telemetryData) {

      this.telemetryData = telemetryData;
   }

   @Override
   public final void accept(Object service, Object completer) {
   TelemetryServiceClient client = (TelemetryServiceClient) service;
   i_2 completionSource = (i_2) completer;

      int flags = TelemetryClient.DEFAULT_FLAGS;

      ((a_2) client.H()).v(
              telemetryData);

      // Reached only if v returns normally; an exception from v skips this call.
      completionSource.c(null);

   }
}
