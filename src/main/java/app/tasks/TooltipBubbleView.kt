/*
 * Inflates the tooltip bubble layout into itself and keeps the body frame, close button and two
 * pointers that TooltipPopup restyles and toggles.
 */
package app.tasks

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.view.View

import com.solnelin.pianochords.R

class TooltipBubbleView(context: Context) : FrameLayout(context) {

    val bodyFrame: View
    val bottomPointer: ImageView
    val closeButton: ImageView
    val topPointer: ImageView

    init {
        // Because this view is passed as the root, the children are attached directly to it, so
        // the lookups below work at once.
        LayoutInflater.from(context).inflate(R.layout.com_facebook_tooltip_bubble, this)
        topPointer = findViewById<View>(R.id.com_facebook_tooltip_bubble_view_top_pointer) as ImageView
        bottomPointer = findViewById<View>(R.id.com_facebook_tooltip_bubble_view_bottom_pointer) as ImageView
        bodyFrame = findViewById(R.id.com_facebook_body_frame)
        closeButton = findViewById<View>(R.id.com_facebook_button_xout) as ImageView
    }
}
