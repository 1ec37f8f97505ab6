/*
 * Parameterless callback; PurchaseCheckAction runs one directly or after a billing check.
 */
package com.solnelin.pianocompanionengine;

public interface Callback {
    void run();
}
