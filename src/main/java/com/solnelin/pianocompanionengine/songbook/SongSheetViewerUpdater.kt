package com.solnelin.pianocompanionengine.songbook

/**
 * Refreshes the viewer's auto-scroll button ([KIND_AUTOSCROLL]) or its play
 * button (any other kind).
 */
class SongSheetViewerUpdater(
    private val viewer: SongSheetViewerActivity,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        // Only KIND_AUTOSCROLL is tested; KIND_PLAY and any other value refresh the play button.
        when (kind) {
            KIND_AUTOSCROLL -> viewer.updateAutoScrollButton()
            else -> viewer.updatePlayButton()
        }
    }

    companion object {
        const val KIND_PLAY = 1
        const val KIND_AUTOSCROLL = 0
    }
}
