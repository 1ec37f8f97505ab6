package com.solnelin.pianocompanionengine.songbook

import com.solnelin.pianocompanionengine.services.Semitone

/** Shared choices of the song sheet editor's dialogs. */
object SongSheetDialogs {
    /** The keys a sheet can be set to: [ChromaticScale.semitones], both spellings of each black key. */
    @JvmField
    val keyOptions: List<Semitone> = ChromaticScale.semitones
}
