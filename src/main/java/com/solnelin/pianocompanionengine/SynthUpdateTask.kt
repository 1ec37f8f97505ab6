/*
 * Applies one enabled-state change to the target's FluidSynth while holding the owner's lock. The
 * task skips itself once the owner's counter no longer matches its token.
 */
package com.solnelin.pianocompanionengine

import audio.SynthTarget

class SynthUpdateTask(
    private val owner: TaskExecutor,
    private val token: Long,
    private val target: Selectable,
    private val enabled: Boolean,
) : Runnable {
    override fun run() {
        // A task whose token differs from the current counter does nothing.
        if (owner.counter.get() != token) return
        try {
            synchronized(owner.lock) {
                FluidSynth.playFromSynth((target as SynthTarget).synth as FluidSynth, enabled)
            }
        } catch (t: Throwable) {
            // Any throwable, including a failed cast, is logged instead of escaping run.
            FluidSynth.logPlayError(t)
        }
    }
}
