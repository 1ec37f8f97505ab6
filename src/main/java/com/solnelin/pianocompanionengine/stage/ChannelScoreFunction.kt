package com.solnelin.pianocompanionengine.stage

import app.fountain.Camera
import app.stage.PianoKeyLayout

/** Maps a piano key to its horizontal position in 0..1, or -1 when the camera cannot project it. */
class ChannelScoreFunction(private val camera: Camera) : (Int) -> Float {
    override fun invoke(key: Int): Float {
        val point = camera.projectPoint(PianoKeyLayout.keyPosition(key), 0.42f, 0f)
            ?: return -1f
        // Maps x from -1..1 to 0..1: -1, 0 and 1 give 0, 0.5 and 1.
        return (point[0] + 1f) / 2f
    }
}
