/*
 * Empty abstract base, extended by ArcShape and LineShape, that declares no members.
 */
package com.solnelin.pianocompanionengine;

public abstract class Shape {
}
