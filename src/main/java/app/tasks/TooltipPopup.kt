/*
 * Shows a text bubble in a PopupWindow next to a login button and points it at that button. show
 * builds the bubble, applies the blue or black drawables, registers scrollListener on the anchor's
 * ViewTreeObserver, measures against the activity's decor view, and then displays the window. It
 * then schedules TaskRunnable and makes a bubble click go through ClickHandler kind 0 back to
 * dismiss. Each method first checks CrashGuard and sends any throwable to it, so failures never
 * reach the caller.
 */
package app.tasks

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import com.solnelin.pianochords.R
import com.facebook.login.widget.LoginButton

import java.lang.ref.WeakReference

import app.crashguard.CrashGuard

class TooltipPopup(
    val text: String,
    anchor: LoginButton
) {
    /**
     * The anchor is held weakly, so the popup does not keep the button reachable; once the
     * reference is cleared, show returns early and listener removal does nothing.
     */
    val anchorRef: WeakReference<LoginButton> = WeakReference(anchor)
    var bubble: TooltipBubbleView? = null
    val context: Context = anchor.context
    /**
     * A zero or negative value skips the delayed post in show, so the bubble stays until it is
     * clicked or dismissed.
     */
    var durationMillis: Long = 6000L
    var popupWindow: PopupWindow? = null
    /**
     * A single instance is kept so that the same listener object that show registers is the one
     * removeScrollListener removes.
     */
    val scrollListener: ScrollChangedHandler = ScrollChangedHandler(this, 0)
    /**
     * Any style other than BLUE gets the black drawables in show.
     */
    var style: TooltipStyle = TooltipStyle.BLUE

    /**
     * The scroll listener is removed before the window is dismissed; if show never created a
     * window, only the listener removal runs.
     */
    fun dismiss() {
        if (CrashGuard.isObjectDisabled(this)) return
        try {
            removeScrollListener()
            val window = popupWindow
            if (window != null) {
                window.dismiss()
            }
        } catch (thr: Throwable) {
            CrashGuard.handleThrowable(thr, this)
        }
    }

    fun show() {
        val ctx = context
        if (CrashGuard.isObjectDisabled(this)) return
        try {
            val anchor = anchorRef.get()
            if (anchor == null) return
            val bubbleView = TooltipBubbleView(ctx)
            val closeBtn = bubbleView.closeButton
            val topPtr = bubbleView.topPointer
            val bottomPtr = bubbleView.bottomPointer
            val bodyFrame = bubbleView.bodyFrame
            bubble = bubbleView
            val bodyText = bubbleView.findViewById<View>(R.id.com_facebook_tooltip_bubble_view_text_body) as TextView
            bodyText.setText(text)
            if (style == TooltipStyle.BLUE) {
                bodyFrame.setBackgroundResource(R.drawable.com_facebook_tooltip_blue_background)
                bottomPtr.setImageResource(R.drawable.com_facebook_tooltip_blue_bottomnub)
                topPtr.setImageResource(R.drawable.com_facebook_tooltip_blue_topnub)
                closeBtn.setImageResource(R.drawable.com_facebook_tooltip_blue_xout)
            } else {
                bodyFrame.setBackgroundResource(R.drawable.com_facebook_tooltip_black_background)
                bottomPtr.setImageResource(R.drawable.com_facebook_tooltip_black_bottomnub)
                topPtr.setImageResource(R.drawable.com_facebook_tooltip_black_topnub)
                closeBtn.setImageResource(R.drawable.com_facebook_tooltip_black_xout)
            }
            // The anchor's context must be an Activity; otherwise the cast throws and the outer
            // catch reports it. Before layout, the decor size is zero.
            val decorView: View = (ctx as Activity).window.decorView
            val decorWidth = decorView.getWidth()
            val decorHeight = decorView.getHeight()
            if (!CrashGuard.isObjectDisabled(this)) {
                try {
                    // Removing the listener first keeps repeated show calls from registering
                    // scrollListener more than once.
                    removeScrollListener()
                    val anchorView = anchorRef.get()
                    if (anchorView != null) {
                        val observer = anchorView.getViewTreeObserver()
                        if (observer != null) {
                            observer.addOnScrollChangedListener(scrollListener)
                        }
                    }
                } catch (thr: Throwable) {
                    CrashGuard.handleThrowable(thr, this)
                }
            }
            // AT_MOST lets the bubble size itself to its content while staying within the window;
            // for example, on a 1080-wide decor it measures at 1080 or less.
            bubbleView.measure(
                View.MeasureSpec.makeMeasureSpec(decorWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(decorHeight, View.MeasureSpec.AT_MOST)
            )
            val window = PopupWindow(
                bubbleView,
                bubbleView.getMeasuredWidth(),
                bubbleView.getMeasuredHeight()
            )
            popupWindow = window
            window.showAsDropDown(anchorRef.get())
            // Show only the pointer that faces the anchor.
            if (!CrashGuard.isObjectDisabled(this)) {
                try {
                    val pw = popupWindow
                    if (pw != null && pw.isShowing()) {
                        // PopupWindow flips above the anchor when there is no room below, so the
                        // bottom pointer, which faces down, becomes the one shown. INVISIBLE keeps
                        // the measured size intact.
                        if (pw.isAboveAnchor()) {
                            val current = bubble
                            if (current != null) {
                                current.topPointer.setVisibility(View.INVISIBLE)
                                current.bottomPointer.setVisibility(View.VISIBLE)
                            }
                        } else {
                            val current = bubble
                            if (current != null) {
                                current.topPointer.setVisibility(View.VISIBLE)
                                current.bottomPointer.setVisibility(View.INVISIBLE)
                            }
                        }
                    }
                } catch (thr: Throwable) {
                    CrashGuard.handleThrowable(thr, this)
                }
            }
            if (durationMillis > 0) {
                // With the default of 6000, TaskRunnable kind 0 for this popup runs six seconds
                // after showing.
                bubbleView.postDelayed(TaskRunnable(this, 0), durationMillis)
            }
            window.setTouchable(true)
            // A tap anywhere on the bubble goes through ClickHandler kind 0, which calls dismiss.
            bubbleView.setOnClickListener(ClickHandler(this, 0))
        } catch (thr: Throwable) {
            CrashGuard.handleThrowable(thr, this)
        }
    }

    fun removeScrollListener() {
        if (CrashGuard.isObjectDisabled(this)) return
        try {
            val anchorView = anchorRef.get()
            if (anchorView != null) {
                val observer = anchorView.getViewTreeObserver()
                if (observer != null) {
                    observer.removeOnScrollChangedListener(scrollListener)
                }
            }
        } catch (thr: Throwable) {
            CrashGuard.handleThrowable(thr, this)
        }
    }
}
