/*
 * Single-method callback that receives one untyped ArrayList through onResult.
 */
package com.solnelin.pianocompanionengine.services;

import java.util.ArrayList;

public interface ListCallback {
    void onResult(ArrayList result);
}
