package app.core

/**
 * The piano's key proportions: [current] is a white key's height over its width (the piano's
 * height divided by it gives the white key width). PianoFragmentActivity sets the starting ratio
 * and the zoom limits in applySettings and steps [current] on its plus / minus items;
 * miniPianoView reads it to size its slider.
 */
object AspectRatios {
    @JvmField
    var current: Float = 6.2f

    /** The fewest white keys across the screen that zooming in may reach. */
    @JvmField
    var minLimit: Int = 7

    /** The most white keys across the screen that zooming out may reach. */
    @JvmField
    var maxLimit: Int = 14
}
