/*
 * Runs a refresh on the owning activity when a dialog closes, chosen by action: 0 updates the
 * reverse list, 1 refreshes the scale list, and any other value applies piano settings.
 */
package com.solnelin.pianocompanionengine.scales

import android.content.DialogInterface
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.PianoFragmentActivity

class ScaleLookupDismissListener(val activity: BaseActivity, val action: Int) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        when (action) {
            0 -> {
                with(activity as ScaleLookupFragmentActivity) {
                    updateReverseList(false)
                }
            }
            1 -> {
                with(activity as ScaleLookupFragmentActivity) {
                    refreshScaleList()
                }
            }
            else -> {
                // Other actions need a PianoFragmentActivity, while actions 0 and 1 need a
                // ScaleLookupFragmentActivity; otherwise the cast fails.
                with(activity as PianoFragmentActivity) {
                    applySettings()
                }
            }
        }
    }


}
