/*
 * Forces the hints view's parent to redraw on each animation frame, whatever kind it holds, so the
 * alpha fade shows as it progresses.
 */
package com.solnelin.pianocompanionengine

import android.animation.ValueAnimator

class ChordHintsAnimationListener(private val view: ChordNameHintsView, private val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        if (kind == 0) {
            view.invalidateParent()
        } else {
            view.invalidateParent()
        }
    }
}
