/*
 * Immutable value pairing a key with a name; equality compares both.
 */
package app.midi.bluetooth

internal data class Source(
    val key: String,
    val name: String,
)
