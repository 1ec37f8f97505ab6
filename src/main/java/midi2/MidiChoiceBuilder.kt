/*
 * Builds the parallel key and name lists for a MIDI source picker, plus summary strings.
 * buildChoices starts with an empty key labeled allLabel and adds each connected key only once. It
 * then appends the saved key if absent, named by its last segment, so selected always finds a
 * valid index.
 */
package midi2

import app.midi2.NoteNames

object MidiChoiceBuilder {

    data class Source(val key: String, val name: String)

    data class Choices(val keys: List<String>, val names: List<String>, val selected: Int)

    fun buildChoices(
        connected: List<Source>,
        saved: String,
        allLabel: String
    ): Choices {
        val keys = mutableListOf("")
        val names = mutableListOf(allLabel)
        for (c in connected) {
            if (c.key !in keys) {
                keys.add(c.key)
                names.add(c.name)
            }
        }
        if (saved !in keys) {
            keys.add(saved)
            names.add(NoteNames.lastSegment(saved))
        }
        return Choices(keys, names, keys.indexOf(saved))
    }

    fun formatSummary(title: String, connectedNames: List<String>): String {
        return "$title: ${connectedNames.joinToString(", ")}"
    }

    fun summaryLabel(connectedNames: List<String>): String? {
        return when {
            // An empty list gives null; any connected source gives the fixed label "MIDI".
            connectedNames.isEmpty() -> null
            else -> "MIDI"
        }
    }
}
