/*
 * Animation listener that, when built from an ActionBarContextView, makes the view visible on
 * start and, on end, applies the visibility in b and clears the view's mVisibilityAnim unless a
 * cancel came first. Start and end cast c to ActionBarContextView, so they throw for the other
 * constructors.
 */
package androidx.appcompat.widget

import android.view.View
import com.solnelin.pianocompanionengine.sequencer.Track
import com.google.android.material.floatingactionbutton.FloatingActionButton
import androidx.core.view.ViewPropertyAnimatorListener

class ImportStats : ViewPropertyAnimatorListener {
    @JvmField
    var a: Boolean = false
    @JvmField
    var b: Int = 0
    @JvmField
    val c: Any

    constructor(button: FloatingActionButton) {
        a = false
        b = 0
        c = button
    }

    /**
     * Leaves b at 0, which is View.VISIBLE, unless it is assigned later.
     */
    constructor(view: ActionBarContextView) {
        c = view
        a = false
    }

    constructor(b: Int, track: Track, a: Boolean) {
        c = track
        this.b = b
        this.a = a
    }

    /**
     * Only valid with the ActionBarContextView constructor. Once a cancel has set a, this end step is
     * skipped.
     */
    override fun onAnimationEnd(v: View) {
        if (a) return
        val view = c as ActionBarContextView
        view.mVisibilityAnim = null
        view.visibility = b
    }

    override fun onAnimationCancel(view: View) {
        a = true
    }

    override fun onAnimationStart(v: View) {
        (c as ActionBarContextView).visibility = View.VISIBLE
        a = false
    }
}
