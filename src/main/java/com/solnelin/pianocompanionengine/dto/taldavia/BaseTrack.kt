/*
 * Adds per-track playback settings and sets typeVersion to this class's latest value when each
 * instance is built.
 */
package com.solnelin.pianocompanionengine.dto.taldavia

open class BaseTrack : BaseEntity() {
    internal val LatestTypeVersion = 1

    /**
     * LatestTypeVersion is declared above this block, so it already holds 1 here; moving this
     * block above it would assign 0.
     */
    init {
        typeVersion = LatestTypeVersion

    }

    var volume: Float = .8f
    var isMuted: Boolean = false
    var channel: Int = 0
    var instrument: Int=0
    var numerator: Int=0
    var denumerator: Int=0


}
