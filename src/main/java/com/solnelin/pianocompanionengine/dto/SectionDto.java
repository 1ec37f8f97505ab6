/*
 * Song section: an int type and the array of chords it contains.
 */
package com.solnelin.pianocompanionengine.dto;

public class SectionDto {
    public int type;
    public ChordDto[] chords;

}
