/*
 * Play services client for sending telemetry data. The static API object is built once with the
 * name "ClientTelemetry.API", a TelemetryClientBuilder and a client key. Instances pass their
 * context, activity, API and settings to the base class. sendTelemetry wraps a TelemetryData in a
 * call description that declares f9.b_2.a as its required feature, then submits it through the
 * inherited b, which returns an n_2.
 */
package app.telemetry;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.TelemetryData;

import f8.h_2;

import i8.e_2;
import i8.f_2;

import v9.n_2;

public final class TelemetryClient extends f_2 {

    public static final h_2 API;

    static {
        nd.b_2 clientKey = new nd.b_2(11);
        h_2 api = new h_2(
                "ClientTelemetry.API",
                new TelemetryClientBuilder(0),
                clientKey
        );
        API = api;
    }

    public TelemetryClient(
            Context context,
            Activity activity,
            h_2 api,
            i8.b_2 options,
            e_2 settings
    ) {
        super(context, activity, api, options, settings);
    }

    /**
     * Builds the call description field by field, then hands the built object to b along with the
     * integer 2. The TelemetryData is captured in the d5.f_2 stored in builder.d.
     */
    public final n_2 sendTelemetry(TelemetryData telemetryData) {
        ba.d_2 builder = new ba.d_2();
        builder.c = 0;
        builder.e = new Feature[] {f9.b_2.a};
        builder.b = false;
        builder.d = new d5.f_2(telemetryData, 27);
        return b(2, builder.a());
    }
}
