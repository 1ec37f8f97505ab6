package app.stage

import com.solnelin.pianocompanionengine.FluidSynth
import com.solnelin.pianocompanionengine.AppContainer
import java.io.File

/**
 * Renders [midi] into [pcm] through the app's FluidSynth and returns the synth's result; with no
 * player or synth it renders nothing and returns 0.
 */
val MidiToPcmRenderer: (midi: File, pcm: File) -> Int = { midi, pcm ->
    val synth = AppContainer.player?.synth as FluidSynth?

    if (synth != null) {
        // The synth's result is returned unchanged.
        synth.renderMidiToPcm(midi, pcm)
    } else {
        // No player or synth: neither file is touched and 0 comes back.
        0
    }
}
