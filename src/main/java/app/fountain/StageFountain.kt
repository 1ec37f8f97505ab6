package app.fountain

// A plain stand-in for the missing stream effect (the stage's "fountain" of sparks): it emits no
// sparks, so the stream layer stays empty. It has only the members StageParticleRenderer and
// StageView call.

import com.solnelin.pianocompanionengine.stage.NoteSequence

class StageFountain {
    /** Time split of the stream pass (eval, emit, blobs ns; sparks, blobs counts), summed between
     *  perf reports. */
    val topNotes = LongArray(5)

    fun update(chord: NoteSequence, timeSec: Float, width: Float) {}

    /** Writes the stream's vertices into [out] from [offset]; returns how many were written. */
    fun fillVertices(
        chord: NoteSequence, timeSec: Float, keyLeft: Float, keyRight: Float, viewHeight: Float, speed: Float,
        maxParticles: Int, colorOf: (Note) -> FloatArray, out: FloatArray, size: Float,
    ): Int = 0
}
