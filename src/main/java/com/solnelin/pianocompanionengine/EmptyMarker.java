package com.solnelin.pianocompanionengine;

/**
 * Marker interface without members.
 */
public interface EmptyMarker {
}
