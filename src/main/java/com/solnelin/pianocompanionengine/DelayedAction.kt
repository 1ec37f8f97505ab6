/*
 * Runnable that performs one of five jobs chosen by kind, casting target and payload to the types
 * that job needs, so pairing a kind with other argument types throws ClassCastException when it
 * runs. The else kind exports a library item to a MIDI file and posts a kind-3 action with the
 * resulting file, or null, to the activity's mainHandler. Kind 3 then finishes with that file or
 * reports the load failure.
 */
package com.solnelin.pianocompanionengine

import billing2.IabResult
import com.solnelin.pianocompanionengine.stage.StageActivity
import com.solnelin.pianocompanionengine.stage.StageLibraryActivity
import com.tiktok.appevents.TTAppEventLogger
import app.stage.LibraryItem
import app.core.RecordUtils
import java.io.File

class DelayedAction(
    private val kind: Int,
    private val target: Any?,
    private val payload: Any?,
    private val flag: Boolean,
) : Runnable {

    /**
     * Builds the kind-2 action, where payload is the elapsed-seconds text logged with the first
     * stage note.
     */
    constructor(target: StageActivity, flag: Boolean, payload: String) : this(2, target, payload, flag)

    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as PurchaseActivity2
                val stage = payload as String
                // Nothing happens once the activity is finishing or its activity field is null.
                if (!activity.isFinishing && activity.activity != null) {
                    val result = IabResult(3, null, stage)
                    if (flag) {
                        val st = activity.loadState
                        val count = st.count
                        if (!st.dirty) {
                            st.dirty = true
                        }
                        activity.cancelTimeout()
                        activity.logPurchaseRetry("failed", result)
                    }
                    activity.showLoadError(result)
                }
            }
            1 -> TTAppEventLogger.l(target as TTAppEventLogger, payload as List<*>, flag)
            2 -> {
                val activity = target as StageActivity
                val elapsed = payload as String
                activity.logEvent("stage_first_note", Pair("input", if (flag) "midi" else "touch"), Pair("seconds", elapsed))
            }
            3 -> {
                val file = target as File?
                val activity = payload as StageLibraryActivity
                if (file != null) activity.finishWithSelection("file", file.absolutePath, null, flag) else activity.showLoadFailed()
            }
            else -> {
                val item = target as LibraryItem
                val activity = payload as StageLibraryActivity
                // A non-numeric ref such as "abc" gives a null path, so kind 3 shows the load
                // failure; a ref of "42" exports id 42.
                val msId = item.ref.toIntOrNull()
                val path = if (msId != null) RecordUtils.exportPianoMidiFile(activity, msId) else null
                activity.mainHandler.post(DelayedAction(3, path, activity, flag))
            }
        }
    }
}
