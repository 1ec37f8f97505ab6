package app.stage

import java.io.Serializable

/** Holds either a view with its x/y offset, or a buffer of four floats. */
class ViewPosition {
    val view: Serializable
    var offsetX: Float = 0f
    var offsetY: Float = 0f

    constructor(offsetX: Float, offsetY: Float, view: CameraView) {
        this.offsetX = offsetX
        this.offsetY = offsetY
        this.view = view
    }

    /**
     * The offsets stay 0 when the four-float buffer is used.
     */
    constructor() {
        view = FloatArray(4)
    }
}
