/*
 * Binder proxy for the client telemetry service; it passes the binder, the interface descriptor
 * and the integer id to the w_2 base unchanged.
 */
package app.telemetry;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.w_2;

public final class TelemetryServiceProxy extends w_2 {

    public TelemetryServiceProxy(IBinder basePoint, String baseInterface, int transportId) {
        super(basePoint, baseInterface, transportId);
    }
}
