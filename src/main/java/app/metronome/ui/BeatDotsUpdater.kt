/*
 * Runs on the main thread after the engine posts it, and moves one dot row to a beat index, but
 * only while the engine is still playing.
 */
package app.metronome.ui

import com.solnelin.pianocompanionengine.metronome.MetronomeActivity

class BeatDotsUpdater(val engine: MetronomeEngine, activity: MetronomeActivity, val beatIndex: Int
    , val kind: Int) : Runnable {
    private val listener: MetronomeListener = activity

    override fun run() {
        // Any kind other than KIND_BEAT drives the cross-rhythm dots; the engine passes 1 for
        // those.
        if (kind == KIND_BEAT) {
            if (engine.playing) (listener as MetronomeActivity).beatDots.active = beatIndex
        } else {
            if (engine.playing) (listener as MetronomeActivity).crossDots.active = beatIndex
        }
    }

    companion object {
        const val KIND_BEAT: Int = 0
    }
}
