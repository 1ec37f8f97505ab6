/*
 * Bundles event-store maintenance, task continuations and small UI callbacks into one class whose
 * behaviour depends on target and mode. Only execute and then(task) switch on mode. The other
 * callbacks ignore mode and cast target to the one type each expects, so a runner must be built
 * with a target whose type matches the callback its caller will invoke. A wrong pairing fails with
 * ClassCastException when the callback is called.
 */
package app.stage

import android.util.Log
import android.view.View
import app.transcribe.TranscribeResultHandler
import callbacks.BooleanCallback
import com.solnelin.pianocompanionengine.CursorCallback
import com.solnelin.pianocompanionengine.stage.StageLibraryActivity
import com.google.android.gms.tasks.Task
import compat.WindowInsetsCompat
import compat.WindowInsetsListener
import crash.ReportTaskCall
import crash.ReportWithId
import functions.StoreFunction
import holders.ValueHolder
import metrics.ClientMetricsReport
import metrics.DropReason
import parsing.ParsedEntry
import persistence.EventStore
import transport.scheduling.UploadJobScheduler
import settings.LoadedSettings
import store.EntryStore
import sync.CriticalSection
import taskutil.CompletedTasks
import tasks.SuccessContinuation
import tasks.SuccessListener
import tasks.TaskContinuation
import transport.TransportContext
import uploader.EventUploader
import java.util.concurrent.CountDownLatch

/** Several small callbacks in one class; [mode] picks the one that runs. */
class MultiTaskRunner(val target: Any?, val mode: Int) :
    WindowInsetsListener, CriticalSection, SuccessListener, TaskContinuation, SuccessContinuation, BooleanCallback {

    /**
     * Modes 1, 2 and 3 each wrap their work in one database transaction that is marked successful
     * only after every step finishes, so an exception rolls all steps back in the finally block.
     * Any other mode schedules uploads instead.
     */
    override fun execute(): Any? = when (mode) {
        1 -> {
            val store = target as EventStore
            val holder = ValueHolder(11, false)
            holder.source = null
            holder.sink = ArrayList<Any?>()
            holder.extra = null
            holder.label = ""
            val metricsMap = HashMap<Any?, Any?>()
            val database = store.database()
            database.beginTransaction()
            try {
                // The dropped-event rows are handed to CursorCallback together with the map and
                // holder built above, and the cursor result is returned as the metrics report.
                val report = EventStore.readCursor(
                    database.rawQuery(
                        "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                        arrayOf<String>()
                    ),
                    CursorCallback(store, metricsMap, holder, 4)
                ) as ClientMetricsReport
                database.setTransactionSuccessful()
                report
            } finally {
                database.endTransaction()
            }
        }
        2 -> {
            // Drop events older than the configured age and record them as dropped.
            val store = target as EventStore
            // For example, a clock time of 100000 ms and a maximum age of 60000 ms give a cutoff
            // of 40000, so only rows stamped below 40000 are counted and removed.
            val cutoff = store.clock.time() - store.config.maxEventAge
            val database = store.database()
            database.beginTransaction()
            try {
                // The same argument array feeds both the count query and the delete, so the rows
                // recorded as dropped are exactly the rows deleted. The delete count is the result
                // of this mode.
                val args = arrayOf(cutoff.toString())
                val cursor = database.rawQuery(
                    "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                    args
                )
                try {
                    while (cursor.moveToNext()) {
                        val count = cursor.getInt(0)
                        val transportName = cursor.getString(1)
                        store.recordDropped(count, DropReason.MESSAGE_TOO_OLD, transportName)
                    }
                } finally {
                    cursor.close()
                }
                val deleted = database.delete("events", "timestamp_ms < ?", args)
                database.setTransactionSuccessful()
                deleted
            } finally {
                database.endTransaction()
            }
        }
        3 -> {
            val store = (target as EventUploader).metricsStore as EventStore
            val database = store.database()
            database.beginTransaction()
            try {
                // Clearing the dropped-event rows and writing the current clock time to
                // last_metrics_upload_ms commit together, so the counts are reset only when that
                // time is stored.
                database.compileStatement("DELETE FROM log_event_dropped").execute()
                database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.time())
                    .execute()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
            null
        }
        else -> {
            // The holder's source supplies transport contexts from a store transaction, and each
            // context is passed to the holder's sink scheduler.
            val holder = target as ValueHolder
            for (context in (holder.source as EventStore).runInTransaction(StoreFunction(9)) as Iterable<*>) {
                (holder.sink as UploadJobScheduler).schedule(context as TransportContext, 1, false)
            }
            null
        }
    }

    override fun onSuccess(result: Any?) {
        (target as TranscribeResultHandler).invoke(result)
    }

    override fun then(task: Task<*>): Any? {
        return when (mode) {
            6 -> {
                // Whether the enqueue succeeded decides the result. If the report file cannot be
                // deleted, that is only logged and the result is still true.
                val enqueued: Boolean
                if (task.isSuccessful) {
                    val result = task.result as ReportWithId
                    Log.isLoggable("FirebaseCrashlytics", 3)
                    val reportFile = result.reportFile
                    enqueued = true
                    if (reportFile.delete()) {
                        Log.isLoggable("FirebaseCrashlytics", 3)
                    } else {
                        Log.w("FirebaseCrashlytics", "Crashlytics could not delete report file: " + reportFile.path,
                            null)
                    }
                } else {
                    Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport",
                        task.exception)
                    enqueued = false
                }
                enqueued
            }
            7 -> {
                (target as CountDownLatch).countDown()
                null
            }
            8 -> (target as ReportTaskCall).call() as Task<*>
            else -> {
                (target as Runnable).run()
                // Runs the runnable synchronously and returns an already completed task with a
                // null result.
                CompletedTasks.forResult(null)
            }
        }
    }

    /**
     * Nothing happens on a false result. On success the target text is parsed and saved only when
     * both its primary and secondary parts are present.
     */
    override fun onResult(success: Boolean) {
        val text = target as String
        if (success) {
            try {
                val entry = ParsedEntry(text)
                if (entry.primary != null && entry.secondary != null) {
                    EntryStore.save(entry.name, entry.toString())
                }
            } catch (e: Exception) {
                // entries that cannot be parsed are ignored
            }
        }
    }

    /**
     * Ignores the incoming result and returns a completed task that holds the target settings.
     */
    override fun then(result: Any?): Task<*> {
        return CompletedTasks.forResult(target as LoadedSettings)
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = target as StageLibraryActivity
        val bars = insets.impl.getInsets(15)
        // The outer view takes the side and top insets but no bottom padding. The list's bottom
        // padding becomes dp(16) plus the bottom inset, so a 48 px bottom bar gives dp(16) + 48
        // and the last rows can scroll clear of it.
        view.setPadding(bars.left, bars.top, bars.right, 0)
        val list = activity.list
        list.setPadding(0, 0, 0, activity.dp(16) + bars.bottom)
        return insets
    }
}
