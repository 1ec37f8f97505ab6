/*
 * Empty marker interface with no methods; implementing it only tags a type.
 */
package com.solnelin.pianocompanionengine;

public interface Selectable {

}
