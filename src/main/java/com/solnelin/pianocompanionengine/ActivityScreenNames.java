/*
 * Turns an Activity into a screen name by testing an ordered list of substring keys against the
 * activity's class name without its package. The first key found decides, so more specific keys
 * must stay before the shorter ones they contain.
 */
package com.solnelin.pianocompanionengine;

import android.app.Activity;

import java.util.List;

import kotlin.Pair;
import kotlin.text.StringsKt;

/**
 * Maps Activity class names to stable screen names.
 */
public abstract class ActivityScreenNames {
    /**
     * Order matters: ChordScalesActivity skips the earlier keys and matches ChordScales, giving
     * scales; if Chord came first it would give chords. Several keys may share one screen name.
     */
    public static final List screenKeys = kotlin.collections.CollectionsKt.listOf(new Pair[]{
            new Pair<>("CircleOfFifths", "circle_of_fifths"),
            new Pair<>("ChordPads", "chord_pads"),
            new Pair<>("Flashcard", "flashcards"),
            new Pair<>("SongSheet", "songbook"),
            new Pair<>("Songbook", "songbook"),
            new Pair<>("Metronome", "metronome"),
            new Pair<>("Symbols", "symbols"),
            new Pair<>("Transcri", "transcribe"),
            new Pair<>("Stage", "stage"),
            new Pair<>("Practice", "practice"),
            new Pair<>("UserLibrary", "library"),
            new Pair<>("ChordLibrary", "library"),
            new Pair<>("ProgressionLibrary", "progressions"),
            new Pair<>("ChordProgression", "progressions"),
            new Pair<>("Progression", "progressions"),
            new Pair<>("ChordScales", "scales"),
            new Pair<>("ScaleChords", "scales"),
            new Pair<>("Scale", "scales"),
            new Pair<>("Chord", "chords")});

    /** Returns a stable screen name for the given activity, or "unknown"; the first matching key wins. */
    public static final String screenNameOf(Activity activity) {
        String className;
        if (activity != null) {
            className = activity.getClass().getName();
        } else {
            className = null;
        }
        if (className != null && className.length() != 0) {
            // The part after the last dot, or the whole name when there is no dot; matching is
            // case-sensitive, so a key must appear with the same capitals.
            String shortName = StringsKt.substringAfterLast(className, '.', className);
            for (Pair pair : (List<Pair>) screenKeys) {
                String key = (String) pair.getFirst();
                String screenName = (String) pair.getSecond();
                if (StringsKt.contains(shortName, key, false)) {
                    return screenName;
                }
            }
        }
        return "unknown";
    }
}
