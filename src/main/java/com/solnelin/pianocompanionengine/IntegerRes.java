/*
 * Holds integer resource ids as mutable statics: three fixed literals plus two read from the app's
 * generated resource class.
 */
package com.solnelin.pianocompanionengine;

public abstract class IntegerRes {
    public static int resIdA = 2131427333;
    public static int resIdB = 2131427334;
    public static int resIdC = 2131427405;
    public static int gridColumns = com.solnelin.pianochords.R.integer.gridColumns;
    public static int columnCount = com.solnelin.pianochords.R.integer.chord_suggester_columns;
}
