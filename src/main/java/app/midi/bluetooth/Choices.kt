/*
 * Key list, name list and selected position for a choice set.
 */
package app.midi.bluetooth

internal data class Choices(val keys: ArrayList<String>, val names: ArrayList<String>, val selected: Int)
