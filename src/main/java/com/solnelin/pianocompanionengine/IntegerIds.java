/*
 * Holds one integer resource id as a public, reassignable static int.
 */
package com.solnelin.pianocompanionengine;

public abstract class IntegerIds {
    public static int integerA = 2131034116;
}
