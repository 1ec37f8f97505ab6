package com.solnelin.pianocompanionengine.services;

/**
 * Maps a BPM value to a human-readable Italian tempo name
 * (Presto → Largo) using fixed ranges.
 */
public final class TempoNames {

    public static final TempoNames INSTANCE = new TempoNames();

    private static final String[] TEMPO_NAMES = {
            "Largo", "Larghetto", "Adagio", "Andante",
            "Moderato", "Allegro", "Vivace", "Presto",
    };

    /**
     * LOW_BOUNDS[i]..HIGH_BOUNDS[i] is the inclusive BPM range of TEMPO_NAMES[i]; neighbouring
     * ranges share an edge.
     */
    private static final int[] LOW_BOUNDS = {40, 60, 66, 76, 108, 120, 156, 176};

    private static final int[] HIGH_BOUNDS = {60, 66, 76, 108, 120, 156, 176, 200};

    public static final int TEMPO_COUNT = 8;

    private TempoNames() {
    }

    /** Returns the tempo name for [tempo], e.g. "Allegro". */
    public String getTempoName(int tempo) {
        int i = 0;
        int n = TEMPO_NAMES.length;
        // The first matching range wins, so 60 returns Largo, not Larghetto.
        while (i < n) {
            if (tempo >= LOW_BOUNDS[i] && tempo <= HIGH_BOUNDS[i]) {
                return TEMPO_NAMES[i];
            }
            i++;
        }
        // Values below 40 fall through to "Grave".
        if (tempo > 200) {
            return "Prestissimo";
        }
        return "Grave";
    }
}
