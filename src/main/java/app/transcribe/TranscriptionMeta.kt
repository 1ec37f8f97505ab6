package app.transcribe

/** What the transcription found about the song: key, tempo, meter, chord names and the source kind. */
data class TranscriptionMeta(
    val key: String?,
    val bpm: Int?,
    val meter: String?,
    val chords: List<String>,
    val kind: String?,
)
