/*
 * Holds three attribute resource ids as public, reassignable static ints.
 */
package com.solnelin.pianocompanionengine;

public abstract class AttrIds {
    public static int attrA = 2130771992;
    public static int attrB = 2130772014;
    public static int attrC = 2130772015;
}
