/*
 * Maps a StageActivity.MidiTarget to its id as a CharSequence.
 */
package com.solnelin.pianocompanionengine.stage

internal object FileLabelMapper : (StageActivity.MidiTarget)->CharSequence {
    override fun invoke(it: StageActivity.MidiTarget) = it.id
}
