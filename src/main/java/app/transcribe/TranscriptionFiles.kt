package app.transcribe

import java.io.File

/** The local output files of a finished transcription: the MIDI and, when made, PDF, MusicXML and song-sheet JSON. */
data class TranscriptionFiles(
    val midi: File,
    val pdf: File?,
    val musicXml: File?,
    val song: File?,
)
