/*
 * Marker interface with no methods; implementing it adds no obligations.
 */
package com.solnelin.pianocompanionengine.services;

public interface Listener {
}
