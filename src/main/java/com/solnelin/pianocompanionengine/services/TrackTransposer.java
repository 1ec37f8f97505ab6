package com.solnelin.pianocompanionengine.services;

import com.solnelin.pianocompanionengine.sequencer.Track;
import com.solnelin.pianocompanionengine.sequencer.TrackItem;
import com.solnelin.pianocompanionengine.sequencer.TrackItemChord;

public final class TrackTransposer {
    public static final TrackTransposer INSTANCE = new TrackTransposer();

    private TrackTransposer() {}

    /**
     * Wraps every formula into the pitch classes [0,11] and sets each chord's bass to its root.
     */
    public static final void normalizeTrack(Track track) {
        transposeTrack(track, true, 0);
    }

    /**
     * Wraps each item's formula into the octave starting at [semitoneDelta] (mod 12) and optionally
     * moves each chord's bass to its root.
     */
    public static final void transposeTrack(Track track, boolean moveBass, int semitoneDelta) {
        TrackItem[] items = track != null ? track.Items : null;
        if (items == null) {
            return;
        }
        // Brings any delta into 0 to 11, including negative ones, so -1 becomes 11.
        int delta = ((semitoneDelta % 12) + 12) % 12;
        int length = items.length;
        for (int i = 0; i < length; i++) {
            TrackItem item = items[i];
            int[] formula = item.getFormula();
            // Items with a null or empty formula are left as they are, and their bass is not moved
            // either.
            if (formula != null && formula.length != 0) {
                int size = formula.length;
                int[] normalized = new int[size];
                for (int j = 0; j < size; j++) {
                    // Maps each value into [delta, delta+11]; with delta 5, 3 becomes 15 and 17
                    // stays 17.
                    normalized[j] = ((((formula[j] - delta) % 12) + 12) % 12) + delta;
                }
                item.setFormula(normalized);
                if (moveBass) {
                    TrackItemChord chord = item.getChord();
                    if (chord != null) {
                        chord.setBassSemitone(chord.getSemitone());
                    }
                }
            }
        }
    }

    // Mask bit 2 defaults moveBass to true, bit 4 defaults semitoneDelta to 0.
    public static void transposeTrack$default(Track track, boolean moveBass, int semitoneDelta, int mask, Object marker) {
        transposeTrack(track, (mask & 2) != 0 ? true : moveBass, (mask & 4) != 0 ? 0 : semitoneDelta);
    }
}
