package com.solnelin.pianocompanionengine.stage

import com.solnelin.pianocompanionengine.AppServices

import java.io.File

internal object MidiPcmConverter : (File, File) -> Int {
    override fun invoke(midi: File, pcm: File): Int {
        // Returns 0 when the notifier is null, so nothing is rendered.
        return AppServices.getInstance().notifier?.renderMidiToPcm(midi, pcm) ?: 0
    }
}
