/*
 * Describes one settings row: its type and title, a mutable start value, and optional callbacks
 * and flags.
 */
package com.solnelin.pianocompanionengine

data class SettingsData(
    val type: Int,
    val title: String,
    var startValue: Any? = null,
    val action: ((Any?) -> Unit)? = null,
    val secondaryAction: PianoSettingsActions? = null,
    val secondaryActionActive: Boolean = false,
    val proChip: Boolean = false
)
