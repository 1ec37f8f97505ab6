/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.solnelin.pianocompanionengine;

public abstract class AbstractNoteRule {}
