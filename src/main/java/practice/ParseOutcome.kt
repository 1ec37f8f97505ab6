package practice

/**
 * What a MIDI chord import gives back: a [TitledResult] with the imported progression, or one of the
 * two failures below.
 */
open class ParseOutcome {
    companion object {
        /** The file was read, but no chord could be placed. */
        @JvmField
        val NO_CHORDS = ParseOutcome()

        /** The file could not be read as MIDI. */
        @JvmField
        val UNREADABLE = ParseOutcome()
    }
}
