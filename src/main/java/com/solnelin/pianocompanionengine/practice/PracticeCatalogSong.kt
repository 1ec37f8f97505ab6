package com.solnelin.pianocompanionengine.practice

/**
 * One song of the practice catalog, as the catalog server sends it (read and written with Gson).
 * difficulty runs 1..3; durationSec is the song's length in seconds; midiUrl is where its MIDI file
 * is downloaded from.
 */
data class PracticeCatalogSong(
    val id: String = "",
    val title: String = "",
    val composer: String? = null,
    val durationSec: Double = 0.0,
    val difficulty: Int = 1,
    val midiUrl: String = "",
    /** Who arranged or transcribed the song, shown under the title. */
    val attribution: String? = null,
)
