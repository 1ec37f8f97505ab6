/*
 * A callback that receives an IabResult, a purchase value and a PurchaseReceipt in one call.
 */
package com.solnelin.pianocompanionengine;

import billing2.IabResult;
import app.runtime.PurchaseReceipt;

public interface ResultListener {
    void handle(IabResult result, com.google.android.gms.internal.measurement.f3_2 purchase, PurchaseReceipt helper);
}
