/*
 * Immutable value holding a tempo item's title, description and BPM as strings.
 */
package com.solnelin.pianocompanionengine

data class TempoItemInfo(val titleString: String, val descriptionString: String, val bpmString: String)
