package theory;

/**
 * The seven diatonic modes, in the order of the major scale's degrees they start on. Each holds
 * its step pattern as semitones above its tonic.
 */
public enum ModeType {
    Ionian(0, 2, 4, 5, 7, 9, 11),
    Dorian(0, 2, 3, 5, 7, 9, 10),
    Phrygian(0, 1, 3, 5, 7, 8, 10),
    Lydian(0, 2, 4, 6, 7, 9, 11),
    Mixolydian(0, 2, 4, 5, 7, 9, 10),
    Aeolian(0, 2, 3, 5, 7, 8, 10),
    Locrian(0, 1, 3, 5, 6, 8, 10);

    private final int[] steps;

    ModeType(int... steps) {
        this.steps = steps;
    }

    /**
     * Semitones above the tonic of a 1-based scale degree; degrees past 7 wrap into the next
     * octave's pattern (degree 8 is the tonic again).
     */
    public int offsetOf(int degree) {
        return steps[Math.floorMod(degree - 1, steps.length)];
    }
}
