/*
 * Maps an activity to a short screen key by checking its simple class name against an ordered list
 * of name fragments, and returns "unknown" when nothing matches or no class is given.
 */
package com.solnelin.pianocompanionengine;

import android.app.Activity;

import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class DefaultPaywallSource {
    /**
     * Order matters because the first fragment found in the name wins. Longer fragments therefore
     * sit before shorter ones they contain, e.g. "ChordScales" before "Scale" and "Chord", and
     * "ChordLibrary" before "Chord".
     */
    private static final List<Pair<String, String>> screenNames = CollectionsKt.listOf(
            TuplesKt.to("CircleOfFifths", "circle_of_fifths"),
            TuplesKt.to("ChordPads", "chord_pads"),
            TuplesKt.to("Flashcard", "flashcards"),
            TuplesKt.to("SongSheet", "songbook"),
            TuplesKt.to("Songbook", "songbook"),
            TuplesKt.to("Metronome", "metronome"),
            TuplesKt.to("Symbols", "symbols"),
            TuplesKt.to("Transcri", "transcribe"),
            TuplesKt.to("Stage", "stage"),
            TuplesKt.to("Practice", "practice"),
            TuplesKt.to("UserLibrary", "library"),
            TuplesKt.to("ChordLibrary", "library"),
            TuplesKt.to("ProgressionLibrary", "progressions"),
            TuplesKt.to("ChordProgression", "progressions"),
            TuplesKt.to("Progression", "progressions"),
            TuplesKt.to("ChordScales", "scales"),
            TuplesKt.to("ScaleChords", "scales"),
            TuplesKt.to("Scale", "scales"),
            TuplesKt.to("Chord", "chords"));

    public static final int segmentCount = 8;
    public static final DefaultPaywallSource INSTANCE = new DefaultPaywallSource();
    private DefaultPaywallSource() {
    }

    public static final String screenNameFor(Activity activity) {
        String className = activity != null ? activity.getClass().getName() : null;
        return screenNameFromClass(className);
    }

    public static final String screenNameFromClass(String className) {
        if (className == null || className.length() == 0) {
            return "unknown";
        }

        // Takes the part after the last dot, or the whole name when there is none. For example,
        // "a.b.ChordPadsActivity" gives "ChordPadsActivity" and then the key "chord_pads".
        String simpleName = StringsKt.substringAfterLast(className, '.', className);
        for (Pair<String, String> entry : screenNames) {
            String needle = entry.getFirst();
            String value = entry.getSecond();
            // Matching is by substring and is case-sensitive.
            if (StringsKt.contains(simpleName, needle, false)) {
                return value;
            }
        }
        return "unknown";
    }
}
