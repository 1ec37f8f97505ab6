package com.solnelin.pianocompanionengine;

import android.app.Activity;

import java.util.List;

import tuples.ParamFactory;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Maps an activity class name to a fixed screen label.
 */
public final class DefaultPaywallSource {
    /**
     * Entries are tried in order and the first match returns, so longer names come before shorter
     * ones they contain, e.g. "ChordProgression" before "Progression" and "Chord". Keep that order
     * when adding entries.
     */
    private static final List<Pair<String, String>> screenNames = CollectionsKt.l(
            ParamFactory.of("CircleOfFifths", "circle_of_fifths"),
            ParamFactory.of("ChordPads", "chord_pads"),
            ParamFactory.of("Flashcard", "flashcards"),
            ParamFactory.of("SongSheet", "songbook"),
            ParamFactory.of("Songbook", "songbook"),
            ParamFactory.of("Metronome", "metronome"),
            ParamFactory.of("Symbols", "symbols"),
            ParamFactory.of("Transcri", "transcribe"),
            ParamFactory.of("Stage", "stage"),
            ParamFactory.of("Practice", "practice"),
            ParamFactory.of("UserLibrary", "library"),
            ParamFactory.of("ChordLibrary", "library"),
            ParamFactory.of("ProgressionLibrary", "progressions"),
            ParamFactory.of("ChordProgression", "progressions"),
            ParamFactory.of("Progression", "progressions"),
            ParamFactory.of("ChordScales", "scales"),
            ParamFactory.of("ScaleChords", "scales"),
            ParamFactory.of("Scale", "scales"),
            ParamFactory.of("Chord", "chords"));

    public static final int segmentCount = 8;
    public static final DefaultPaywallSource INSTANCE = new DefaultPaywallSource();
    private DefaultPaywallSource() {
    }

    /**
     * A null activity gives "unknown".
     */
    public static final String screenNameFor(Activity activity) {
        String className = activity != null ? activity.getClass().getName() : null;
        return screenNameFromClass(className);
    }

    public static final String screenNameFromClass(String className) {
        if (className == null || className.length() == 0) {
            return "unknown";
        }

        String simpleName = StringsKt.r0(className, '.', null, 2, null);
        for (Pair<String, String> entry : screenNames) {
            String needle = entry.a();
            String value = entry.b();
            if (StringsKt.y(simpleName, needle, false)) {
                return value;
            }
        }
        // No match, like null or empty input, gives "unknown".
        return "unknown";
    }
}
