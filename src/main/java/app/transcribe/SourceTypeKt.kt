package app.transcribe

/**
 * Maps a wire string to its [SourceType]. Unknown or null values fall through to [SourceType.FILE].
 */
internal fun fromWire(type: String?): SourceType =
    SourceType.entries.firstOrNull { it.wire == type } ?: SourceType.FILE
