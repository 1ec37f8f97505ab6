/*
 * Public-field song record: type and name strings, a key tone and a nullable key type id, a tempo,
 * sections, and a time signature numerator and denumerator.
 */
package com.solnelin.pianocompanionengine.dto;

public class SongDto {
    public String type;
    public String name;
    public int keyTone;
    public Integer keyTypeId;
    public int tempo;
    public SectionDto[] sections;
    public int numerator;
    public int denumerator;

}
