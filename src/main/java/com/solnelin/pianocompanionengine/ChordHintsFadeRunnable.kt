/*
 * Fades the hints view out in two steps: kind 0 clears the pending hide callback and animates
 * alpha to 0 over 350 ms. Kind 1 runs when that animation ends and clears names and subtitle only
 * if alpha is still 0.
 */
package com.solnelin.pianocompanionengine

class ChordHintsFadeRunnable(private val view: ChordNameHintsView, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 0) {
            view.hideCallback = null
            view.animate().alpha(0f)
                .setDuration(350L)
                .setUpdateListener(ChordHintsAnimationListener(view, 1))
                .withEndAction(ChordHintsFadeRunnable(view, 1)).start()
        } else if (view.getAlpha() == 0f) {
            view.names = emptyList()
            view.subtitle = null
            view.invalidateParent()
        }
    }
}
