/*
 * Pairs an int value with a nullable Integer accidental; the no-argument constructor leaves value
 * at 0 and accidental null.
 */
package com.solnelin.pianocompanionengine.dto;

public class AccidentalPositionDto {

    public AccidentalPositionDto() {
    }

    public AccidentalPositionDto(int value, Integer accidental) {

        this.accidental = accidental;
        this.value = value;
    }

    public Integer accidental;
    public int value;

}
