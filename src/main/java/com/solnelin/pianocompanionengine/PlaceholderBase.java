/*
 * Empty abstract base class with no members.
 */
package com.solnelin.pianocompanionengine;

public abstract class PlaceholderBase {
}
