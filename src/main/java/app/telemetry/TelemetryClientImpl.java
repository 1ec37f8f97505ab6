/*
 * Service connection for Play services' IClientTelemetryService. u names the interface descriptor
 * and v names the start action used to bind. o turns the binder it receives into a
 * TelemetryServiceProxy, and r sends the options' api string as a connection Bundle. q reports the
 * available features as f9.b_2.b. The options object is kept from the constructor and only read in
 * r.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import androidx.appcompat.widget.x_2;

import com.google.android.gms.common.Feature;

import j8.o_2;

import l8.f_2;
import l8.j_2;

public final class TelemetryClientImpl extends f_2 {

    public final j_2 options;

    public TelemetryClientImpl(Context context, Looper looper, x_2 clientSettings, j_2 options, o_2 connectionListener, o_2 failureListener) {
        super(
                context,
                looper,
                270,
                clientSettings,
                connectionListener,
                failureListener,
                0
        );

        this.options = options;
    }

    @Override
    public final int d() {
        return 203400000;
    }

    /**
     * Returns null for a null binder. If the service lives in the same process,
     * queryLocalInterface returns the local object, which is reused when it is already a
     * TelemetryServiceProxy. Any other binder is wrapped in a new proxy with the same descriptor.
     */
    @Override
    public final IInterface o(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }

        // Must be identical to the string returned by u, or binders checked against the two
        // descriptors would not agree.
        String str = "com.google.android.gms.common.internal.service.IClientTelemetryService";
        IInterface iInterfaceQueryLocalInterface = iBinder.queryLocalInterface(str);
        if (iInterfaceQueryLocalInterface instanceof TelemetryServiceProxy) {
            return (TelemetryServiceProxy) iInterfaceQueryLocalInterface;
        }

        return new TelemetryServiceProxy(iBinder, str, 3);
    }

    @Override
    public final Feature[] q() {
        return f9.b_2.b;
    }

    @Override
    public final Bundle r() {
        j_2 options = this.options;
        // Fails here with a NullPointerException if the constructor received null options, before
        // any Bundle is built.
        options.getClass();
        Bundle bundle = new Bundle();
        String str = options.d;
        // Omits the "api" key when options.d is null, so the service then receives an empty
        // Bundle.
        if (str != null) {
            bundle.putString("api", str);
        }
        return bundle;
    }

    @Override
    public final String u() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String v() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean w() {
        return true;
    }
}
