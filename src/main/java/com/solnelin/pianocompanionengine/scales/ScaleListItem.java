/*
 * Empty interface that adds no methods to the types implementing it.
 */
package com.solnelin.pianocompanionengine.scales;

public interface ScaleListItem {

}
