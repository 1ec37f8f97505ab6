/*
 * Defines the fixed set of home screen sections. Each constant pairs a string id with two integer
 * values read from ResourceIdTable: one for the label and one for the description. The id is the
 * text form of a section, and findById converts such text back into the constant, so code that
 * holds a section as a string relies on these ids staying unchanged.
 */
package com.solnelin.pianocompanionengine.home

import com.solnelin.pianocompanionengine.ResourceIdTable

/** Home screen sections with their label and description string resources. */
enum class HomeSection(
    val id: String,
    val label: Int,
    val description: Int
) {
    /**
     * Constants are declared in this order, which is also their ordinal and entries order. All 22
     * ids are distinct lowercase strings. findById returns the first match, so a repeated id would
     * make every later constant with that id unreachable by lookup.
     */
    CHORDS(
        id = "chords",
        label = ResourceIdTable.chordsLabel,
        description = ResourceIdTable.chordsDescription
    ),
    SCALES(
        id = "scales",
        label = ResourceIdTable.scalesLabel,
        description = ResourceIdTable.scalesDescription
    ),
    CIRCLE_OF_FIFTHS(
        id = "circle_of_fifths",
        label = ResourceIdTable.circleOfFifthsLabel,
        description = ResourceIdTable.circleOfFifthsDescription
    ),
    PROGRESSION_LIBRARY(
        id = "progression_library",
        label = ResourceIdTable.progressionLibraryLabel,
        description = ResourceIdTable.progressionLibraryDescription
    ),
    SYMBOLS(
        id = "symbols",
        label = ResourceIdTable.symbolsLabel,
        description = ResourceIdTable.symbolsDescription
    ),
    KNOWLEDGE_BASE(
        id = "knowledge_base",
        label = ResourceIdTable.knowledgeBaseLabel,
        description = ResourceIdTable.knowledgeBaseDescription
    ),
    PROGRESSION_BUILDER(
        id = "progression_builder",
        label = ResourceIdTable.progressionBuilderLabel,
        description = ResourceIdTable.progressionBuilderDescription
    ),
    CHORD_PADS(
        id = "chord_pads",
        label = ResourceIdTable.chordPadsLabel,
        description = ResourceIdTable.chordPadsDescription
    ),
    NEW_SONG(
        id = "new_song",
        label = ResourceIdTable.newSongLabel,
        description = ResourceIdTable.newSongDescription
    ),
    NEW_CHORD(
        id = "new_chord",
        label = ResourceIdTable.newChordLabel,
        description = ResourceIdTable.newChordDescription
    ),
    NEW_SCALE(
        id = "new_scale",
        label = ResourceIdTable.newScaleLabel,
        description = ResourceIdTable.newScaleDescription
    ),
    PIANO(
        id = "piano",
        label = ResourceIdTable.pianoLabel,
        description = ResourceIdTable.pianoDescription
    ),
    PRACTICE_SONGS(
        id = "practice_songs",
        label = ResourceIdTable.practiceSongsLabel,
        description = ResourceIdTable.practiceSongsDescription
    ),
    STAGE(
        id = "stage",
        label = ResourceIdTable.stageLabel,
        description = ResourceIdTable.stageDescription
    ),
    TRANSCRIBE(
        id = "transcribe",
        label = ResourceIdTable.transcribeLabel,
        description = ResourceIdTable.transcribeDescription
    ),
    FLASHCARDS(
        id = "flashcards",
        label = ResourceIdTable.flashcardsLabel,
        description = ResourceIdTable.flashcardsDescription
    ),
    METRONOME(
        id = "metronome",
        label = ResourceIdTable.metronomeLabel,
        description = ResourceIdTable.metronomeDescription
    ),
    COURSES(
        id = "courses",
        label = ResourceIdTable.coursesLabel,
        description = ResourceIdTable.coursesDescription
    ),
    COLLECTIONS(
        id = "collections",
        label = ResourceIdTable.collectionsLabel,
        description = ResourceIdTable.collectionsDescription
    ),
    SONGS(
        id = "songs",
        label = ResourceIdTable.songsLabel,
        description = ResourceIdTable.songsDescription
    ),
    TRANSCRIPTIONS(
        id = "transcriptions",
        label = ResourceIdTable.transcriptionsLabel,
        description = ResourceIdTable.transcriptionsDescription
    ),
    /**
     * The semicolon after this last constant ends the list so the companion object can follow. A
     * new section goes before it and needs an id no other constant uses.
     */
    RECENT(
        id = "recent",
        label = ResourceIdTable.recentLabel,
        description = ResourceIdTable.recentDescription
    );

    companion object {
        /**
         * Scans entries in declaration order and returns the first whose id equals the argument
         * exactly, including case. Null or an unknown id such as "Chords" or "tuner" returns null,
         * since every id is a non-null lowercase string.
         */
        fun findById(id: String?): HomeSection? = entries.find { it.id == id }
    }
}
