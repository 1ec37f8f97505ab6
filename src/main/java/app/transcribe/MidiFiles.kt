package app.transcribe

/**
 * Recognize a shared/opened file as MIDI by its MIME type or file extension.
 */
object MidiFiles {
    val MIDI_MIME_TYPES =
        setOf(
            "audio/midi",
            "audio/x-midi",
            "audio/mid",
            "application/x-midi",
            "audio/sp-midi",
        )

    fun isMidiFile(
        mime: String?,
        fileName: String?,
    ): Boolean {
        // Both checks are case-insensitive. A null or unknown MIME type falls through to the
        // extension check, so "SONG.MID" still matches.
        if (mime?.lowercase() in MIDI_MIME_TYPES) return true
        val lower = fileName?.lowercase() ?: return false
        return lower.endsWith(".mid") || lower.endsWith(".midi")
    }
}
