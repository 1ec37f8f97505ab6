/*
 * Converts a triplet-beat count into a whole number of bars, or null when the count is out of
 * range.
 */
package com.solnelin.pianocompanionengine.transcribe;

public final class TripletConverter {
    public static final TripletConverter INSTANCE = new TripletConverter();

    private TripletConverter() { }

    public final Integer convertToBars(int tripletBeats) {
        // Counts outside 1..50 give null instead of a number.
        if (tripletBeats <= 0) {
            return null;
        } else if (tripletBeats > 50) {
            return null;
        } else {
            // Adding 2 before the integer division rounds up: 3 gives 1, 4 gives 2 and 50 gives
            // 17.
            int bars = (tripletBeats + 2) / 3;
            return bars;
        }
    }
}
