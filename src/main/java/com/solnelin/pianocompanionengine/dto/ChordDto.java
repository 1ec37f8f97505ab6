/*
 * Public-field chord record: root, interval formula, start, duration, bar, nullable inversion and
 * slash root, and accidental positions.
 */
package com.solnelin.pianocompanionengine.dto;

public class ChordDto {
    public int root;
    public int[] formula;
    public int duration;
    public int start;
    public int bar;
    public Integer inversion;
    public Integer slashRoot;
    public AccidentalPositionDto[] accidentals;

}
