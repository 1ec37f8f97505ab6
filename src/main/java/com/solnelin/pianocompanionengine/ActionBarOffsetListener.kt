package com.solnelin.pianocompanionengine

import android.view.View
import android.view.ViewTreeObserver
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.scales.ScaleLookupFragmentActivity
import com.solnelin.pianocompanionengine.userlibrary.ChordLibraryActivity

// Once rootBtn has been laid out, stores half of its window y position plus the
// action bar's height on the activity and unregisters itself.
// Mode 0 → ChordLibraryActivity, any other mode → ScaleLookupFragmentActivity.
class ActionBarOffsetListener(
    @JvmField val activity: BaseActivity,
    @JvmField val observer: ViewTreeObserver,
    @JvmField val mode: Int
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        when (mode) {
            0 -> {
                val a = activity as ChordLibraryActivity
                // With no rootBtn the listener stays registered and retries on the next layout
                // pass.
                val v = a.findViewById<View>(R.id.rootBtn) ?: return
                val loc = IntArray(2)
                v.getLocationInWindow(loc)
                // Example: rootBtn at window y 300 gives offset 150, plus the action bar height.
                val offset = loc[1] / 2
                a.mode = offset + a.supportActionBar!!.height
                // Calling remove on a dead ViewTreeObserver throws IllegalStateException.
                if (observer.isAlive) observer.removeGlobalOnLayoutListener(this)
            }
            else -> {
                val a = activity as ScaleLookupFragmentActivity
                val v = a.findViewById<View>(R.id.rootBtn) ?: return
                val loc = IntArray(2)
                v.getLocationInWindow(loc)
                val offset = loc[1] / 2
                a.popupOffset = offset + a.supportActionBar!!.height
                if (observer.isAlive) observer.removeGlobalOnLayoutListener(this)
            }
        }
    }
}
