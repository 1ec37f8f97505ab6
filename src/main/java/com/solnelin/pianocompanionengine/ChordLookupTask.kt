/*
 * Runs several unrelated background jobs chosen by kind, each paired with UI-thread work on
 * target. Kinds 0 and 1 sleep in short steps that stop early on cancel, then delete a chord edit
 * or play a scale. Kind 2 finds scales similar to a grid's current scale and loads them into the
 * grid's adapter. Kind 3 connects a USB device, and any other kind drains a work queue.
 */
package com.solnelin.pianocompanionengine

import android.hardware.usb.UsbDevice
import android.os.AsyncTask
import android.view.View
import android.widget.Toast
import androidx.core.app.JobIntentService
import com.solnelin.pianocompanionengine.scales.SimilarScalesAdapter
import com.solnelin.pianocompanionengine.scales.SimilarScalesGridView
import com.solnelin.pianocompanionengine.services.Scale
import com.solnelin.pianocompanionengine.services.ScaleFilterMode
import jobqueue.QueuedWork
import usbdriver.UsbDeviceConnector
import usbhost.UsbConnectionHolder
import java.io.IOException

/**
 * Background task shared by several screens: [kind] selects the work to do and
 * [target] is the object the work is done for.
 */
class ChordLookupTask(val target: Any, val kind: Int) :
    AsyncTask<Any?, Any?, Any?>() {
    /**
     * Runs on a worker thread; the returned value is handed to onPostExecute, or to onCancelled if
     * the task was cancelled.
     */
    override fun doInBackground(vararg params: Any?): Any? {
        when (kind) {
            // Waits up to 25 steps of 200 ms unless cancelled
            0 -> {
                // 25 × 200 ms gives at most 5 s; the cancel flag is checked before every step, so
                // a cancel takes effect within one sleep.
                var i = 25
                while (!isCancelled && i > 0) {
                    try {
                        // An interrupt is swallowed here; the loop then re-checks isCancelled.
                        Thread.sleep(200)
                    } catch (e: InterruptedException) {
                    }
                    i--
                }
                return null
            }
            // Waits up to 6 steps of 200 ms unless cancelled
            1 -> {
                // 6 × 200 ms gives at most 1.2 s before the scale is played.
                var i = 6
                while (!isCancelled && i > 0) {
                    try {
                        Thread.sleep(200)
                    } catch (e: InterruptedException) {
                    }
                    i--
                }
                return null
            }
            2 -> {
                // Looks up scales similar to the grid's current scale
                val chordLookupType = ScaleFilterMode.UseFavoriteScales
                val grid = target as SimilarScalesGridView

                val chordBuilder = AppContainer.instance.chordBuilder

                // Passes a fresh array to the lookup calls rather than the current scale's own
                // noteValues.
                val scaleNotes = grid.currentScale.noteValues.let { src ->
                    Array(src.size) { src[it] }
                }
                // Scales are prepared on first use, with the builder's current filter mode.
                if (chordBuilder.preparedScales == null) {
                    chordBuilder.prepareAllScales(chordBuilder.filterMode)
                }
                val list = chordBuilder.filterScales(
                    chordLookupType, null, scaleNotes,
                    true,
                    false
                )
                // The list is ordered and trimmed against the current notes, and the grid then
                // removes the current scale; that list becomes onPostExecute's result.
                chordBuilder.sortAndTrim(scaleNotes, list)
                grid.removeCurrentAndSort(list)
                return list
            }
            3 -> {
                // Only the first device is connected; a null or empty argument list does nothing.
                val devices = params as Array<UsbDevice>?
                if (devices != null && devices.size >= 1) {
                    val device = devices[0]
                    UsbDeviceConnector.connectDevice(
                        (target as UsbConnectionHolder).connector as UsbDeviceConnector,
                        device
                    )
                }
                return null
            }
            else -> {
                // Handles the enqueued work until none is left
                while (true) {
                    val jobIntentService = target as JobIntentService
                    val engine = jobIntentService.d
                    // Work comes from dequeueWork when d is non-null, otherwise from the head of
                    // q.
                    val work: QueuedWork? = if (engine != null) {
                        engine.dequeueWork()
                    } else {
                        // Locks on q so that removing the head does not race with other users of
                        // the same list.
                        synchronized(jobIntentService.q) {
                            if (jobIntentService.q.size > 0) jobIntentService.q.removeAt(0) as QueuedWork
                            else null
                        }
                    }
                    // The loop ends only once no work is left.
                    if (work == null) return null
                    work.getIntent()
                    (target as JobIntentService).b()
                    // Each item is completed only after b() has returned.
                    work.complete()
                }
            }
        }
    }

    /**
     * Runs on the UI thread before doInBackground starts, so kind 2 shows its progress header
     * first.
     */
    override fun onPreExecute() {
        when (kind) {
            2 -> {
                val grid = target as SimilarScalesGridView
                grid.headerProgress.visibility = View.VISIBLE
            }
            else -> super.onPreExecute()
        }
    }

    override fun onPostExecute(result: Any?) {
        when (kind) {
            // The delete runs only if the wait was not cancelled, because a cancelled task gets
            // onCancelled instead.
            0 -> {
                val chordEditor = target as ChordEditor
                chordEditor.onDelete()
            }
            1 -> {
                val scalesTempoPreference = (target as PreferenceHolder).target as ScalesTempoPreference
                try {
                    // A playback IOException becomes a short toast with its message.
                    AppContainer.instance.player.playNotes(scalesTempoPreference.scale.noteValues, 4, true)
                } catch (e: IOException) {
                    Toast.makeText(scalesTempoPreference.context, e.message, Toast.LENGTH_SHORT)
                        .show()
                }
            }
            2 -> {
                // Puts the found scales into the grid's list
                val scales = result as ArrayList<*>
                val grid = target as SimilarScalesGridView
                val adapter = grid.scalesGridView.adapter as SimilarScalesAdapter
                val listScales = adapter.scales
                // The adapter's list is replaced in full, not merged, and the progress header is
                // hidden afterwards.
                listScales.clear()
                for (scale in scales) listScales.add(scale as Scale)
                adapter.notifyDataSetChanged()
                grid.headerProgress.visibility = View.GONE
            }
            // For kind 4, c() runs when the queue has drained normally.
            4 -> {
                val jobIntentService = target as JobIntentService
                jobIntentService.c()
            }
            else -> super.onPostExecute(result)
        }
    }

    override fun onCancelled(result: Any?) {
        when (kind) {
            // For kind 4, c() also runs after a cancel, so it is reached on either path.
            4 -> {
                val jobIntentService = target as JobIntentService
                jobIntentService.c()
            }
            else -> super.onCancelled(result)
        }
    }
}
