/*
 * Mutable record of one note event: a long delta, a note number, an on flag and an instrument
 * index, each with a getter and setter. The three-argument constructor leaves instrumentIndex at
 * 0; the four-argument one sets all four fields.
 */
package com.solnelin.pianocompanionengine.dto;

public class RecordNoteDto {
    private long delta;
    private int note;
    private boolean on;
    /**
     * The initializer runs before either constructor body, so events built without an index use
     * instrument 0.
     */
    private int instrumentIndex = 0;

    public RecordNoteDto(long delta, int note, boolean on) {
        this.delta = delta;
        this.note = note;
        this.on = on;
    }

    public long getDelta() {
        return delta;
    }

    public int getInstrumentIndex() {
        return instrumentIndex;
    }

    public int getNote() {
        return note;
    }

    public boolean isOn() {
        return on;
    }

    public void setDelta(long delta) {
        this.delta = delta;
    }

    public void setInstrumentIndex(int instrumentIndex) {
        this.instrumentIndex = instrumentIndex;
    }

    public void setNote(int note) {
        this.note = note;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public RecordNoteDto(long delta, int note, boolean on, int instrumentIndex) {
        this.delta = delta;
        this.note = note;
        this.on = on;
        this.instrumentIndex = instrumentIndex;
    }

}
