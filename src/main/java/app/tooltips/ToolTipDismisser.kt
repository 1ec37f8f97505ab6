package app.tooltips

/** A shown tooltip that can be taken off the screen. */
interface ToolTipDismisser {
    fun dismiss()
}
