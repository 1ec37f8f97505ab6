/*
 * Sets a view's pointer icon from a0_2.g for its context, writing only when it differs.
 */
package androidx.compose.ui.platform

import android.view.View
import input.PointerIconSpec

object w_2 {
    fun a(view: View, motionEvent: PointerIconSpec?) {
        val newIcon = androidx.appcompat.app.a0_2.g(view.context)
        if (view.pointerIcon != newIcon) {
            view.pointerIcon = newIcon
        }
    }
}
