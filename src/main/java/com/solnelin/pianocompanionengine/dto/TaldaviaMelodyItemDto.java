/*
 * Bean for one melody item: a long time, an int code and note, and a nullable Integer velocity.
 * There is no declared constructor, so a new instance starts with zeros and a null velocity.
 * getVelocity can therefore return null, and callers that unbox it must check first.
 */
package com.solnelin.pianocompanionengine.dto;

public class TaldaviaMelodyItemDto {
    private long time;
    private int code;
    private int note;
    private Integer velocity;

    public int getCode() {
        return code;
    }

    public int getNote() {
        return note;
    }

    public long getTime() {
        return time;
    }

    public Integer getVelocity() {
        return velocity;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setNote(int note) {
        this.note = note;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setVelocity(Integer velocity) {
        this.velocity = velocity;
    }
}
