/*
 * Holds one integer resource id in a public, reassignable static field.
 */
package com.solnelin.pianocompanionengine;

public abstract class IntegerResIds {
    public static int columnCountResId = 2132082696;
}
