package com.solnelin.pianocompanionengine;

/**
 * An interface with no methods that serves only as a type tag.
 */
public interface Marker {
}
