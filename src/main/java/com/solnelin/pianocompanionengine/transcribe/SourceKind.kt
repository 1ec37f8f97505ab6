package com.solnelin.pianocompanionengine.transcribe

/** The kind of source a transcription job came from, with the value it is stored under. */
enum class SourceKind(val wire: String) {
    /**
     * The wire strings are what gets stored; renaming one makes existing jobs read back as FILE.
     */
    TIKTOK("tiktok"),
    INSTAGRAM("instagram"),
    FACEBOOK("facebook"),
    FILE("file"),
    YOUTUBE("youtube"),
    SCAN("scan"),
    DEMO("demo");

    companion object {
        /** Inverse of [wire]; null or unknown values fall back to [FILE]. */
        fun fromWire(wire: String?): SourceKind =
            entries.firstOrNull { it.wire == wire } ?: FILE
    }
}
