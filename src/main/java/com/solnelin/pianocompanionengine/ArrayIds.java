/*
 * Holds array resource ids as public static int fields that can be reassigned, so other classes
 * read whatever value is current.
 */
package com.solnelin.pianocompanionengine;

public abstract class ArrayIds {
    public static int arrayA = 2130903046;
    public static int arrayB = 2130903047;
    public static int accidentalNames = 2130903048;
    public static int arrayD = 2130903049;
    public static int arrayE = 2130903052;
    public static int arrayF = 2130903053;
    public static int arrayG = 2130903054;
}
