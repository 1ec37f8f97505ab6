package tooltip

import android.view.View

/** What a TooltipPopup shows: its content view, background colour, shadow and animation type. */
class TooltipSpec {
    var color: Int = 0
    var animationType: Int = 0
    var contentView: View? = null
    var withShadow: Boolean = false
}
