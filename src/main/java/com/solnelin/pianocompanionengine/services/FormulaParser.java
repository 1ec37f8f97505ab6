/*
 * Declares turning a formula string into an array of ints.
 */
package com.solnelin.pianocompanionengine.services;

public interface FormulaParser {

    public int[] parseFormula(String formula);
}
