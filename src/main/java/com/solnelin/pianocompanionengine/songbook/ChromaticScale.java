/*
 * Holds a fixed list of note names in rising pitch order, with enharmonic spellings listed
 * separately.
 */
package com.solnelin.pianocompanionengine.songbook;

import com.solnelin.pianocompanionengine.services.Semitone;

import java.util.Arrays;
import java.util.List;

public abstract class ChromaticScale {

    /**
     * Seventeen entries, sharp before flat for each black key, so a list index is not a pitch
     * class. Arrays.asList is fixed size, so adding or removing throws.
     */
    public static final List<Semitone> semitones = Arrays.asList(new Semitone[]{Semitone.C, Semitone.CSharp, Semitone.DFlat, Semitone.D, Semitone.DSharp, Semitone.EFlat, Semitone.E, Semitone.F, Semitone.FSharp, Semitone.GFlat, Semitone.G, Semitone.GSharp, Semitone.AFlat, Semitone.A, Semitone.ASharp, Semitone.BFlat, Semitone.B});
}
