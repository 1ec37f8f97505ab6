/*
 * Empty interface; it declares no methods for implementers to supply.
 */
package com.solnelin.pianocompanionengine;

public interface ChordSelectionListener {
}
