package com.google.android.gms.internal.measurement;

import java.util.HashMap;

/**
 * Billing inventory (minified name, kind 28): what a billing query collected (the catalog's
 * SkuDetails or the owned purchases), keyed by product id (e), handed with the result to a
 * ResultListener.
 */
public class f3_2 {
    public final int kind;
    public final HashMap<String, Object> e = new HashMap<>();

    public f3_2(int kind) {
        this.kind = kind;
    }
}
