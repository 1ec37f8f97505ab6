/*
 * Hands MIDI-to-PCM rendering to the container's notifier and returns its result.
 */
package com.solnelin.pianocompanionengine.stage

import com.solnelin.pianocompanionengine.AppContainer

import java.io.File

internal object MidiPcmConverter : (File, File) -> Int {
    override fun invoke(midi: File, pcm: File): Int {
        // Yields 0 when no notifier is set.
        return AppContainer.getInstance().notifier?.renderMidiToPcm(midi, pcm) ?: 0
    }
}
