/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.solnelin.pianocompanionengine;

public abstract class PianoBase {}
