/*
 * Empty marker interface; implementing it adds no members and no behaviour.
 */
package com.solnelin.pianocompanionengine;

public interface Marker2 {
}
