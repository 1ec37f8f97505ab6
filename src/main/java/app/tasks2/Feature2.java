/*
 * Lists the app's features, each carrying a string id, a label string resource and a description
 * string resource, all read through getters. The order in which the constants are declared fixes
 * both ordinal() and the order of the entries list built in the static initializer. Reordering or
 * inserting constants therefore changes any iteration over them. A Companion instance is also
 * created in that block, after entries.
 */
package app.tasks2;


import kotlin.enums.EnumEntries;

import com.solnelin.pianochords.R;

import org.jetbrains.annotations.NotNull;

public enum Feature2 {

    /**
     * Arguments run id, label, description, matching the constructor; each id is the constant's
     * name in lower case.
     */
    CHORDS("chords", R.string.feature_chords, R.string.feature_chords_sub),
    SCALES("scales", R.string.feature_scales, R.string.feature_scales_sub),
    CIRCLE_OF_FIFTHS("circle_of_fifths", R.string.circle_of_fifths, R.string.feature_circle_sub),
    PROGRESSION_LIBRARY("progression_library", R.string.progression_library, R.string.feature_progression_library_sub),
    SYMBOLS("symbols", R.string.feature_symbols, R.string.feature_symbols_sub),
    KNOWLEDGE_BASE("knowledge_base", R.string.feature_knowledge_base, R.string.feature_knowledge_base_sub),
    PROGRESSION_BUILDER("progression_builder", R.string.feature_progression_builder, R.string.feature_progression_builder_sub),
    CHORD_PADS("chord_pads", R.string.chord_pads, R.string.feature_chord_pads_sub),
    NEW_SONG("new_song", R.string.feature_new_song, R.string.feature_new_song_sub),
    NEW_CHORD("new_chord", R.string.feature_new_chord, R.string.feature_new_chord_sub),
    NEW_SCALE("new_scale", R.string.feature_new_scale, R.string.feature_new_scale_sub),
    PIANO("piano", R.string.piano, R.string.feature_piano_sub),
    PRACTICE_SONGS("practice_songs", R.string.feature_practice_songs, R.string.feature_practice_songs_sub),
    STAGE("stage", R.string.stage_title, R.string.feature_stage_sub),
    TRANSCRIBE("transcribe", R.string.feature_transcribe, R.string.feature_transcribe_sub),
    FLASHCARDS("flashcards", R.string.flashcards, R.string.feature_flashcards_sub),
    METRONOME("metronome", R.string.metronome, R.string.feature_metronome_sub),
    COURSES("courses", R.string.courses, R.string.feature_courses_sub),
    COLLECTIONS("collections", R.string.feature_collections, R.string.feature_collections_sub),
    SONGS("songs", R.string.songbook, R.string.feature_songs_sub),
    TRANSCRIPTIONS("transcriptions", R.string.feature_transcriptions, R.string.feature_transcriptions_sub),
    RECENT("recent", R.string.recent, R.string.feature_recent_sub),
    ;

    private final int description;
    @NotNull
    private final String id;
    private final int label;

    /**
     * Stores the three values unchanged; the fields are declared in a different order from the
     * parameters, which has no effect.
     */
    Feature2(final String id, final int label, final int description) {
        this.id = id;
        this.label = label;
        this.description = description;
    }

    @NotNull
    public final String getId() {
        return this.id;
    }

    public final int getLabel() {
        return this.label;
    }

    public final int getDescription() {
        return this.description;
    }

    @NotNull
    public static EnumEntries<Feature2> getEntries() {
        return entries;
    }

    /**
     * Assigned once in the static block below and returned as is by getEntries, so every caller
     * shares the same list.
     */
    private static final /* synthetic */ EnumEntries<Feature2> entries;
    @NotNull
    public static final FeatureIdCompanion Companion;

    static {
        entries = kotlin.enums.EnumEntriesKt.enumEntries(Feature2.values());
        Companion = new FeatureIdCompanion();
    }
}
