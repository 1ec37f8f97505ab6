package com.solnelin.pianocompanionengine.songbook

import com.solnelin.pianocompanionengine.services.Semitone

/** Shared choices of the song sheet editor's dialogs. */
object SongSheetDialogs {
    /** The keys a sheet can be set to, in chromatic order with both spellings of each black key. */
    @JvmField
    val keyOptions: List<Semitone> = listOf(
        Semitone.C, Semitone.CSharp, Semitone.DFlat, Semitone.D, Semitone.DSharp, Semitone.EFlat,
        Semitone.E, Semitone.F, Semitone.FSharp, Semitone.GFlat, Semitone.G, Semitone.GSharp,
        Semitone.AFlat, Semitone.A, Semitone.ASharp, Semitone.BFlat, Semitone.B
    )
}
