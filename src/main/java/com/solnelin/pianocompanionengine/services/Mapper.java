package com.solnelin.pianocompanionengine.services;

// Functional interface for mapping service.
public interface Mapper<T, R> {
    /**
     * Maps one source value to a result; MidiPlayer passes it to MidiMaker as a note transposer.
     */
    R apply(T source);
}
