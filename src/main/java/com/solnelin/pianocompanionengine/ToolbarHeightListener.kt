/*
 * Places a popup vertically once the layout has run: it reads the window y of the view with id
 * rootBtn, halves it and adds the action bar height. For example, a y of 300 and a bar height of
 * 168 give 150 plus 168, so 318 is passed to setPopupGravity. The listener removes itself only
 * after the button is found, so it keeps firing on later layout passes until the button exists.
 * Both mode branches compute the same value; mode 0 looks the view up as a Button and every other
 * mode as a plain View.
 */
package com.solnelin.pianocompanionengine

import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import com.solnelin.pianochords.R

    class ToolbarHeightListener(activity: ChordsLookupFragmentActivity, observer: ViewTreeObserver, mode: Int) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            when (mode) {
                0 -> {
                    val activity = activity
                    val root = activity.findViewById<Button>(R.id.rootBtn)
                    if (root != null) {
                        val xy = IntArray(2)
                        root.getLocationInWindow(xy)
                        val center = xy[1] / 2
                        // Throws if the activity has no support action bar.
                        activity.setPopupGravity(activity.getSupportActionBar()!!.height + center)
                        val observer = observer
                        // A dead observer cannot have listeners removed, so removal happens only
                        // while it is alive.
                        if (observer.isAlive) {
                            observer.removeOnGlobalLayoutListener(this)
                        }
                    }
                }
                else -> {
                    val activity = activity
                    val root = activity.findViewById<View>(R.id.rootBtn)
                    if (root != null) {
                        val xy = IntArray(2)
                        root.getLocationInWindow(xy)
                        val center = xy[1] / 2
                        activity.setPopupGravity(activity.getSupportActionBar()!!.height + center)
                        val observer = observer
                        if (observer.isAlive) {
                            observer.removeOnGlobalLayoutListener(this)
                        }
                    }
                }
            }
        }

        private val mode: Int
        private val activity: ChordsLookupFragmentActivity
        private val observer: ViewTreeObserver

        init {
            this.mode = mode
            this.activity = activity
            this.observer = observer
        }
    }
