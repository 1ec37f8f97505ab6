/*
 * Hands value to the view's keyboard-top listener when run, if one is set.
 */
package app.stage

class KeyboardTopNotifier(val view: StageSurfaceView, val value: Float) : Runnable {
    override fun run() {
        view.keyboardTopListener?.invoke(value)
    }
}
