package androidx.appcompat.widget

import android.view.View
import com.solnelin.pianocompanionengine.sequencer.Track
import com.google.android.material.floatingactionbutton.FloatingActionButton
import k2.o1_2

class a_2 : o1_2 {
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
     * Only valid with the ActionBarContextView constructor. Once b has set a, this end step is
     * skipped.
     */
    override fun a() {
        if (a) return
        val view = c as ActionBarContextView
        view.r = null
        ActionBarContextView.b(view, b)
    }

    override fun b(view: View?) {
        a = true
    }

    override fun c() {
        ActionBarContextView.a(c as ActionBarContextView)
        // Clearing the flag lets later runs end normally.
        a = false
    }
}
