/*
 * Routes many unrelated callback interfaces through one object. The integer kind picks the
 * behavior, and the primary and secondary fields carry the two captured values that behavior
 * reads. Each method casts primary and secondary to the types its branch expects, so a dispatcher
 * built with the wrong kind or argument types fails with a ClassCastException only when the
 * callback fires. Methods without a when on kind assume one fixed pairing of captured values. All
 * state lives in the three fields set at construction; nothing is mutated here.
 */
package app.dispatch

import app.tasks.c_2
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Trace
import android.text.InputFilter
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.l2_2
import androidx.appcompat.widget.QuickToolsEditor
import app.transcribe.BillingException
import app.transcribe.BillingManager
import app.transcribe.CreditPack
import app.transcribe.EntryComparator
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryProductDetailsResult
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.CrashReporter
import com.solnelin.pianocompanionengine.PurchaseManager
import com.solnelin.pianocompanionengine.TrackPositionListener
import com.solnelin.pianocompanionengine.ViewReadyListener
import com.solnelin.pianocompanionengine.dto.LibrarySyncDto
import com.solnelin.pianocompanionengine.dto.ProgressionSyncDto
import com.solnelin.pianocompanionengine.dto.ScaleFingeringDto
import com.solnelin.pianocompanionengine.sequencer.Track
import com.solnelin.pianocompanionengine.services.JsonUtils
import com.solnelin.pianocompanionengine.services.ScaleFingeringSyncClient
import com.solnelin.pianocompanionengine.services.SyncErrors
import com.solnelin.pianocompanionengine.services.SyncService
import com.solnelin.pianocompanionengine.songbook.SongSheet
import com.solnelin.pianocompanionengine.songbook.SongSheetLibraryActivity
import com.solnelin.pianocompanionengine.stage.StageLibraryActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.datepicker.f0_2
import com.google.firebase.FirebaseCommonRegistrar
import i6.k_2
import j7.s_2
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.text.NumberFormat
import java.util.Currency
import java.util.Date
import java.util.concurrent.CountDownLatch
import k2.y_2
import kotlin.jvm.internal.Ref
import lb.e_2
import app.onboarding.OnboardingFeatureDemo
import app.transport.h_2
import s6.a0_2
import s7.b_2
import stagelibrary.DeleteSnackbarCallback
import stagelibrary.ExportResultHandler
import stagelibrary.RenameClickListener
import stagelibrary.StageActionListener
import stagelibrary.StageItem
import stagelibrary.StageItemType
import app.chords.ui.TrackViewHolder
import uc.g_2
import uc.j_2
import uc.l_2
import v5.i0_2
import v5.t_2
import w5.v_2
import z3.m_2
import z3.n_2
import z3.q

/**
 * Callback Dispatcher. Dispatches callbacks to their actual target.
 */
@Suppress("UNCHECKED_CAST")
class CallbackDispatcher(
    @JvmField val kind: Int,
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?
) : e_2<Any?>, y_2, OnCompleteListener<Any?>, n_2, m_2<Any?>, l2_2, TrackPositionListener, k_2, lc.a_2,
    ViewReadyListener, b_2<Any?>, PurchasesResponseListener, ProductDetailsResponseListener,
    r7.f_2<Any?, Any?>, v9.f_2<Any?, Any?>, v9.a_2<Any?, Any?> {

    /**
     * Swaps the argument order: the name becomes primary and the target becomes secondary, which
     * is the layout the branches read.
     */
    constructor(target: Any?, kind: Int, name: String) : this(kind, name, target)

    /**
     * Fixes kind to 2 with the callback as primary and the service as secondary, the pairing
     * onComplete casts to.
     */
    constructor(callback: Function1<*, *>, service: SyncService) : this(2, callback, service)

    /**
     * Fixes kind to 19 with the callback as primary and the billing manager as secondary, the
     * pairing onProductDetailsResponse casts to.
     */
    constructor(callback: Function1<*, *>, billingManager: BillingManager) : this(19, callback, billingManager)

    /**
     * On success writes status -1 and the fetch time in milliseconds through fetchHandler.g.a's
     * editor, holding the lock on g.b so concurrent writers cannot interleave. On failure a tc.e_2
     * exception calls g.g() and any other exception calls g.f(). Every path returns the same task
     * it was given.
     */
    private fun recordFetchResult(task: Task<*>): Any {
        val fetchHandler = primary as g_2
        val fetchTime = secondary as Date
        if (task.isSuccessful) {
            val metadata = fetchHandler.g
            synchronized(metadata.b) {
                metadata.a.edit()
                    .putInt("last_fetch_status", -1)
                    .putLong("last_fetch_time_in_millis", fetchTime.time)
                    .apply()
                return task
            }
        }
        // A failed task that carries no exception leaves the stored status untouched.
        val exception = task.exception ?: return task
        if (exception is tc.e_2) {
            fetchHandler.g.g()
            return task
        }
        fetchHandler.g.f()
        return task
    }

    /**
     * Kind 0 times a component factory inside a trace section; every other kind builds an sc.a_2
     * value from the library name and a string chosen by extractor.d.
     */
    override fun F(container: ad.j_2): Any? {
        when (kind) {
            0 -> {
                val sectionName = primary as String
                val registration = secondary as lb.b_2
                try {
                    // The finally block ends the section even when the factory throws, keeping
                    // beginSection and endSection paired on this thread.
                    Trace.beginSection(sectionName)
                    return registration.f.F(container)
                } finally {
                    Trace.endSection()
                }
            }
            else -> {
                val libraryName = primary as String
                val extractor = secondary as c_2
                val context = container.a(Context::class.java) as Context
                val version: String
                // extractor.d picks the reported value: 20 gives the target SDK, 21 the f0_2.a
                // result, 22 a device type, and anything else the installer name. Each case yields
                // an empty string when its data is unavailable.
                when (extractor.d) {
                    20 -> {
                        val applicationInfo = context.applicationInfo
                        version = if (applicationInfo != null) {
                            applicationInfo.targetSdkVersion.toString()
                        } else {
                            ""
                        }
                    }
                    21 -> {
                        val applicationInfo = context.applicationInfo
                        // f0_2.a is only called on API level 24 or newer; older devices report an
                        // empty string.
                        version = if (applicationInfo != null && Build.VERSION.SDK_INT >= 24) {
                            f0_2.a(applicationInfo).toString()
                        } else {
                            ""
                        }
                    }
                    22 -> {
                        val sdkInt = Build.VERSION.SDK_INT
                        // The checks run in order, so a device reporting both television and watch
                        // features reports "tv". Automotive is checked only on API 23+ and
                        // embedded only on API 26+, and no match gives "".
                        version = if (context.packageManager.hasSystemFeature("android.hardware.type.television")) {
                            "tv"
                        } else if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) {
                            "watch"
                        } else if (sdkInt >= 23 && context.packageManager.hasSystemFeature(
                                "android.hardware.type.automotive"
                            )
                        ) {
                            "auto"
                        } else if (sdkInt >= 26 && context.packageManager.hasSystemFeature(
                                "android.hardware.type.embedded"
                            )
                        ) {
                            "embedded"
                        } else {
                            ""
                        }
                    }
                    else -> {
                        // getInstallerPackageName returns null when no installer is recorded, and
                        // that case becomes an empty string rather than reaching
                        // FirebaseCommonRegistrar.a.
                        val installerPackageName =
                            context.packageManager.getInstallerPackageName(context.packageName)
                        version = if (installerPackageName != null) {
                            FirebaseCommonRegistrar.a(installerPackageName)
                        } else {
                            ""
                        }
                    }
                }
                // The library name comes from primary, and the second value may be empty.
                return sc.a_2(libraryName, version)
            }
        }
    }

    /**
     * Fills the column only while the fragment is added and still has a view, so a late callback
     * after detachment does nothing. The !! throws if secondary was null while the fragment is
     * attached.
     */
    override fun onViewReady() {
        val fragment = primary as OnboardingFeatureDemo
        val column = secondary as LinearLayout?
        if (fragment.isAdded && fragment.view != null) {
            fragment.fillColumn(column!!)
        }
    }

    /**
     * Loads events for the context's own priority first, capped at config.b. It then tops up from
     * the other h7.c_2 priorities in declaration order until the cap is reached, and finally
     * attaches stored metadata to each event.
     */
    override fun apply(o: Any?): Any? {
        val eventStore = primary as h_2
        val transportContext = secondary as k7.j_2
        val database = o as SQLiteDatabase
        val config = eventStore.p
        val events = eventStore.d(database, transportContext, config.b)
        for (priority in h7.c_2.values()) {
            // The context's own priority was already loaded above, so it is skipped here.
            if (priority != transportContext.c) {
                // The budget is recomputed from the current list size. Example: cap 200 with 150
                // own-priority events leaves 50; if the next priority fills them, the loop breaks
                // at the one after.
                val remaining = config.b - events.size
                if (remaining <= 0) {
                    break
                }
                events.addAll(eventStore.d(database, transportContext.b(priority), remaining))
            }
        }
        val metadataByEventId = HashMap<Long, MutableSet<r7.g_2>>()
        // Joins every loaded id with commas, so ids 3, 7 and 9 give "event_id IN (3,7,9)".
        val selection = StringBuilder("event_id IN (")
        for (index in events.indices) {
            selection.append(events[index].a)
            if (index < events.size - 1) {
                selection.append(',')
            }
        }
        selection.append(')')
        // The cursor reads columns by index 0, 1 and 2, so this projection order must stay as is.
        val cursor = database.query(
            "event_metadata", arrayOf("event_id", "name", "value"), selection.toString(),
            null, null, null, null
        )
        try {
            while (cursor.moveToNext()) {
                val eventId = cursor.getLong(0)
                // Metadata rows are grouped per event id, and each event's set is created on its
                // first row.
                var metadata = metadataByEventId[eventId]
                if (metadata == null) {
                    metadata = HashSet()
                    metadataByEventId[eventId] = metadata
                }
                metadata.add(r7.g_2(cursor.getString(1), cursor.getString(2)))
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close()
        }
        // A list iterator lets each event be replaced in place, so the original order is kept.
        val iterator = events.listIterator()
        while (iterator.hasNext()) {
            val event = iterator.next()
            val eventId = event.a
            // Events with no metadata rows stay exactly as loaded.
            if (!metadataByEventId.containsKey(eventId)) {
                continue
            }
            // Copies the event's c into a builder, adds each name/value pair, and replaces the
            // event with one keeping the same id and b.
            val builder = event.c.c()
            for (metadata in metadataByEventId[eventId]!!) {
                builder.a(metadata.a, metadata.b)
            }
            iterator.set(r7.b_2(eventId, event.b, builder.b()))
        }
        return events
    }

    /**
     * Any response reaching this method counts as success: the client is told the fingering for
     * the DTO's scale was uploaded from the DTO's device id.
     */
    override fun b(response: Any?) {
        val client = primary as ScaleFingeringSyncClient
        val dto = secondary as ScaleFingeringDto
        val json = response as JSONObjectAlias
        val deviceId: String = dto.deviceId
        client.onFingeringUploaded(dto.scaleId, deviceId)
        json.toString()
    }

    /**
     * Kind 15 deletes the given event ids from the events table; every other kind records each map
     * entry's count for its log source under INVALID_PAYLOD.
     */
    override fun c(): Any? {
        when (kind) {
            15 -> {
                val uploader = primary as s_2
                val eventIds = secondary as Iterable<*>
                val eventStore = uploader.c as h_2
                // With no ids, the database is not touched at all.
                if (eventIds.iterator().hasNext()) {
                    // h_2.g(eventIds) supplies the id list text after "in", and the statement is
                    // compiled and executed immediately on eventStore.a().
                    val statement = "DELETE FROM events WHERE _id in " + h_2.g(eventIds)
                    eventStore.a().compileStatement(statement).execute()
                }
                return null
            }
            else -> {
                val uploader = primary as s_2
                for ((key, value) in secondary as HashMap<*, *>) {
                    val healthMetricsStore = uploader.i as r7.c_2
                    // Each map value must be an Int; it is widened to Long for the store.
                    val count = (value as Int).toLong()
                    val logSource = key as String
                    (healthMetricsStore as h_2).e(count, n7.c_2.INVALID_PAYLOD, logSource)
                }
                return null
            }
        }
    }

    /**
     * Stores the model and file on the handler before running its post-execute hook, so the hook
     * sees both. A null hook ends the call there.
     */
    override fun d(ruleFile: File) {
        val taskHandler = primary as j6.d_2
        val model = secondary as j6.b_2
        taskHandler.g = model
        taskHandler.f = ruleFile
        val onPostExecute = taskHandler.h
        onPostExecute?.run()
    }

    /**
     * Kind 23 records the fetch result and returns the task, kind 24 passes the task to g_2.b with
     * 0L and the header map, and any other kind processes an HTTP connection task.
     */
    override fun e(task: Task<Any?>): Any? {
        when (kind) {
            23 -> {
                recordFetchResult(task)
                return task
            }
            24 -> return (primary as g_2).b(task, 0L, secondary as HashMap<String, String>)
            else -> {
                val client = primary as l_2
                val connectionTask = secondary as Task<*>
                var connection: HttpURLConnection? = null
                var responseCode: Int? = null
                try {
                    // A failed connection task becomes an IOException so the catch handles it,
                    // which leaves responseCode null.
                    if (!connectionTask.isSuccessful) {
                        throw IOException(connectionTask.exception)
                    }
                    // i(true) here is paired with i(false) in finally, whether or not reading the
                    // connection throws.
                    client.i(true)
                    connection = connectionTask.result as HttpURLConnection
                    val code = connection.responseCode
                    responseCode = code
                    // Only a 200 sets client.c to 8 under the client's monitor and then calls o.e
                    // and k(connection).i().
                    if (code == 200) {
                        synchronized(client) {
                            client.c = 8
                        }
                        client.o.e(0, j_2.f)
                        client.k(connection).i()
                    }
                } catch (e: IOException) {
                    // Connection failures are handled by the retry logic below.
                } finally {
                    l_2.b(connection)
                    client.i(false)
                    // A missing code, as after an IOException, or one accepted by l_2.d counts as
                    // a connection failure: l gets the current time and h runs. A 200 also runs h.
                    // Any other code goes to the else branch.
                    val connectionFailed = responseCode == null || l_2.d(responseCode)
                    if (connectionFailed) {
                        client.l(Date(System.currentTimeMillis()))
                    }
                    if (connectionFailed || responseCode == 200) {
                        client.h()
                    } else {
                        val message = String.format(
                            "Unable to connect to the server. Try again in a few minutes. HTTP status code: %d",
                            responseCode
                        )
                        // connection is non-null here because a response code exists only after
                        // connection was assigned. For 403 the text comes from the error stream
                        // through l_2.f instead of the formatted message.
                        val errorMessage = if (responseCode == 403) l_2.f(connection!!.errorStream) else message
                        tc.f_2(responseCode!!, errorMessage, 0)
                        client.g()
                    }
                }
                // Always returns a completed task with a null result, whatever the connection
                // outcome.
                return u2.a_2.e(null)
            }
        }
    }

    /**
     * Kinds 4 and the default decode a 412 body as UTF-8 JSON into ProgressionSyncDto or
     * LibrarySyncDto respectively and pass it to onConflict. Other statuses go to onError, and
     * kind 5 reports the failure instead.
     */
    override fun f(error: q) {
        when (kind) {
            4 -> {
                val onConflict = primary as (Any?) -> Unit
                val onError = secondary as (Int) -> Unit
                val response = error.d
                // -1 stands for an error that carries no response.
                val statusCode = response?.a ?: -1
                // A 412 without a body is not a conflict and falls through to onError with 412.
                if (statusCode == 412 && response?.b != null) {
                    val data = response.b
                    val dto = JsonUtils.fromJson(ProgressionSyncDto::class.java, String(data, Charsets.UTF_8))
                    onConflict(dto)
                } else {
                    onError(statusCode)
                }
            }
            5 -> {
                val client = secondary as ScaleFingeringSyncClient
                val url = primary as String
                // The status callback, when set, receives null, and a non-fatal exception is
                // logged carrying the error, status code, url and message.
                client.statusCallback?.onResult(null)
                error.message
                CrashReporter.getInstance().logException(
                    "ServiceClient:getAll",
                    Exception("$error statusCode=${error.d?.a} url=$url message=${error.message}"),
                    false
                )
            }
            else -> {
                val onConflict = primary as (Any?) -> Unit
                val onError = secondary as (Int) -> Unit
                val response = error.d
                val statusCode = response?.a ?: -1
                if (statusCode == 412 && response?.b != null) {
                    val data = response.b
                    val dto = JsonUtils.fromJson(LibrarySyncDto::class.java, String(data, Charsets.UTF_8))
                    onConflict(dto)
                } else {
                    onError(statusCode)
                }
            }
        }
    }

    /**
     * Forwards the same event to both listeners in order; an exception from the first prevents the
     * second from running.
     */
    override fun g(event: lc.b_2) {
        val first = primary as lc.a_2
        val second = secondary as lc.a_2
        first.g(event)
        second.g(event)
    }

    /**
     * Starts the v_2 task at most once per process, and only when settings exist with j set and
     * i0_2.g.a() returns true. Each block runs only when x6.a_2.b returns false for its target,
     * and any Throwable is handed to x6.a_2.a instead of propagating.
     */
    fun onSettingsFetched() {
        val settings = secondary as a0_2?
        val appId = primary as String
        if (!x6.a_2.b(z5.d_2::class.java)) {
            try {
                var featureEnabled = false
                // Null settings count as disabled.
                val settingsEnabled = settings != null && settings.j
                if (!x6.a_2.b(i0_2::class.java)) {
                    try {
                        i0_2.a.e()
                        featureEnabled = i0_2.g.a()
                    } catch (e: Throwable) {
                        x6.a_2.a(e, i0_2::class.java)
                    }
                }
                if (settingsEnabled && featureEnabled) {
                    val manager = z5.d_2.a
                    if (!x6.a_2.b(manager)) {
                        try {
                            // Started only once per process.
                            if (!z5.d_2.h) {
                                // The flag is set before execute runs, so a throw from execute
                                // still blocks later attempts in this process.
                                z5.d_2.h = true
                                t_2.d().execute(v_2(appId, 1))
                            }
                        } catch (e: Throwable) {
                            x6.a_2.a(e, manager)
                        }
                    }
                }
            } catch (e: Throwable) {
                x6.a_2.a(e, z5.d_2::class.java)
            }
        }
    }

    /**
     * The incoming result is ignored. A completed task holding the container is stored on the
     * cache client under its lock, and a second completed task with the same container is
     * returned.
     */
    override fun m(result: Any?): Task<Any?> {
        val cacheClient = primary as uc.d_2
        val container = secondary as uc.e_2
        synchronized(cacheClient) {
            cacheClient.c = u2.a_2.e(container)
        }
        return u2.a_2.e<Any?>(container)
    }

    /**
     * On failure the localized message, or "" when absent, goes to the error listener if one is
     * registered. result(service) runs on both paths, so the caller always gets its callback.
     */
    override fun onComplete(task: Task<Any?>) {
        val result = primary as (SyncService) -> Unit
        val service = secondary as SyncService
        if (!task.isSuccessful) {
            val errorListener = SyncErrors.listenerRef.value as sc.c_2?
            if (errorListener != null) {
                val localizedMessage = task.exception?.localizedMessage
                errorListener.A(localizedMessage ?: "")
            }
            result(service)
            return
        }
        result(service)
    }

    /**
     * Kind 7 delegates to the song sheet activity. Other kinds handle stage item ids: 1 rename, 2
     * delete with undo, 3 share, 4 and 5 background exports, with 5 gated on pro. The method
     * returns true for every id, including ids with no branch.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (kind) {
            7 -> return SongSheetLibraryActivity.onSheetMenuItemClick(
                primary as SongSheetLibraryActivity, secondary as SongSheet, item
            )
            else -> {
                val activity = primary as StageLibraryActivity
                val stageItem = secondary as StageItem
                when (item.itemId) {
                    1 -> {
                        val path = stageItem.path
                        val name = stageItem.name
                        val file = File(path)
                        val isPiano = stageItem.type == StageItemType.PIANO
                        val editText = EditText(activity)
                        // Piano items edit their own name; takes read a stored name keyed by file
                        // name from "stage_take_names", which is empty when none is saved. The
                        // hint always shows the item's name.
                        val currentName = if (isPiano) {
                            name
                        } else {
                            activity.getSharedPreferences("stage_take_names", 0).getString(file.name, null) ?: ""
                        }
                        editText.setText(currentName)
                        editText.hint = name
                        editText.setSingleLine()
                        // Entered names are capped at 60 characters.
                        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(60))
                        val layout = FrameLayout(activity)
                        layout.setPadding(activity.dp(20), activity.dp(8), activity.dp(20), 0)
                        layout.addView(editText)
                        val builder = androidx.appcompat.app.k_2(activity)
                        builder.n(R.string.stage_rename)
                        (builder.e as androidx.appcompat.app.g_2).r = layout
                        // The save listener receives the item, field, activity and file needed to
                        // apply the rename for either item type.
                        builder.l(R.string.save, RenameClickListener(isPiano, stageItem, editText, activity, file))
                        builder.j(R.string.cancel, null)
                        builder.o()
                        editText.requestFocus()
                    }
                    2 -> {
                        // The path is marked deleted and the list rebuilt before the snackbar
                        // appears, so the row disappears at once. Undo and DeleteSnackbarCallback
                        // are attached to the snackbar.
                        activity.deletedPaths.add(stageItem.path)
                        activity.adapter.rebuild()
                        val list = activity.list
                        val snackbar = wa.j_2.f(list, activity.getString(R.string.stage_deleted, stageItem.name), 0)
                        snackbar.g(R.string.stage_undo, StageActionListener(activity, stageItem, 0))
                        val callback = DeleteSnackbarCallback(activity, stageItem)
                        // The snackbar's callback list is created on first use before the callback
                        // is added.
                        if (snackbar.s == null) {
                            snackbar.s = ArrayList()
                        }
                        snackbar.s.add(callback)
                        snackbar.h()
                    }
                    3 -> activity.shareItem(stageItem, true)
                    4 -> {
                        // The export runs on a new thread with handler mode 1; the MIDI branch
                        // below uses mode 0.
                        val handler = ExportResultHandler(activity, stageItem, 1)
                        Thread(androidx.emoji2.text.m_2(stageItem, activity, handler)).start()
                    }
                    5 -> {
                        // Non-pro users get an upsell event with reason "export_midi" and the pro
                        // gate instead of an export.
                        if (!activity.isPro) {
                            activity.logEvent("stage_upsell", Pair("reason", "export_midi"))
                            BaseActivity.showProGate(4, activity, "stage")
                        } else {
                            val handler = ExportResultHandler(activity, stageItem, 0)
                            Thread(androidx.emoji2.text.m_2(stageItem, activity, handler)).start()
                        }
                    }
                }
                return true
            }
        }
    }

    /**
     * Any non-zero response code fails immediately. Otherwise all returned details are cached by
     * product id under the map's lock, even products that never become packs. Packs are then
     * built, sorted with EntryComparator(0) and delivered, and an empty result fails with code 4.
     */
    override fun onProductDetailsResponse(result: BillingResult, productDetailsResult: QueryProductDetailsResult) {
        val callback = primary as (Result<List<CreditPack>>) -> Unit
        val billingManager = secondary as BillingManager
        if (result.responseCode != 0) {
            callback(Result.failure(BillingException(result.responseCode, result.debugMessage)))
            return
        }
        val productDetailsList = productDetailsResult.productDetailsList
        synchronized(billingManager.productDetails) {
            for (details in productDetailsList) {
                billingManager.productDetails[details.productId] = details
            }
        }
        val packs = ArrayList<CreditPack>()
        for (details in productDetailsList) {
            val offerDetails = details.oneTimePurchaseOfferDetails
            var pack: CreditPack? = null
            if (offerDetails != null) {
                val productId = details.productId
                // The pack size is the numeric suffix of a known credit pack SKU.
                var packSize = productId.substringAfterLast('.', productId).toIntOrNull()
                if (packSize == null || !PurchaseManager.creditPackSkus.contains(productId)) {
                    packSize = null
                }
                if (packSize != null) {
                    val formattedPrice = offerDetails.formattedPrice
                    var unitPrice: String? = null
                    // Unit price is shown only for multi-credit packs. Example: 4,990,000 micros
                    // for 10 credits gives 4.99 / 10 = 0.499, formatted in the product's currency.
                    if (packSize > 1) {
                        val priceAmountMicros = offerDetails.priceAmountMicros
                        val currencyCode = offerDetails.priceCurrencyCode
                        unitPrice = try {
                            // Both paths use the default locale. An unrecognized currency code
                            // makes Currency.getInstance throw, and the fallback produces text
                            // like "0.50 XYZ".
                            val currencyFormat = NumberFormat.getCurrencyInstance()
                            currencyFormat.currency = Currency.getInstance(currencyCode)
                            currencyFormat.format(priceAmountMicros / 1E06 / packSize)
                        } catch (e: Exception) {
                            String.format("%.2f %s", priceAmountMicros / 1E06 / packSize, currencyCode)
                        }
                    }
                    // The last argument is true only for a pack size of 15.
                    pack = CreditPack(details.productId, packSize, formattedPrice, unitPrice, packSize == 15)
                }
            }
            if (pack != null) {
                packs.add(pack)
            }
        }
        val sortedPacks = packs.sortedWith(EntryComparator(0))
        if (sortedPacks.isEmpty()) {
            callback(Result.failure(BillingException(4, "no packs")))
        } else {
            callback(Result.success(sortedPacks))
        }
    }

    /**
     * Kind 17 looks for the first purchase in state 1, the library's purchased state, that lists
     * the SKU, and passes it to handleOwnedPurchase, or a failure with code 7 when none matches.
     * The billing result code is not checked on this path.
     */
    override fun onQueryPurchasesResponse(result: BillingResult, purchases: List<Purchase>) {
        when (kind) {
            17 -> {
                val billingManager = secondary as BillingManager
                val sku = primary as String
                val owned = purchases.firstOrNull { it.products.contains(sku) && it.purchaseState == 1 }
                billingManager.handleOwnedPurchase(
                    if (owned == null) Result.failure(BillingException(7, "owned, not found")) else Result.success(owned)
                )
            }
            else -> {
                val out = primary as Ref.ObjectRef<Any?>
                val latch = secondary as CountDownLatch
                // Only a response code of 0 writes the purchased entries, so on failure
                // out.element keeps its previous value.
                if (result.responseCode == 0) {
                    out.element = purchases.filter { it.purchaseState == 1 }
                }
                // The latch is counted down on every path, so a thread waiting on it is released
                // even when the query fails.
                latch.countDown()
            }
        }
    }

    /**
     * Fires only at the last index: a track of 8 items stops at position 7. An empty track gives
     * -1, which no valid position matches.
     */
    override fun onTrackItemPositionChanged(position: Int) {
        val track = primary as Track
        val holder = secondary as TrackViewHolder
        // Reaching the end clears the holder's playing flag, refreshes it and stops the shared
        // player.
        if (position == track.size() - 1) {
            holder.isPlaying = false
            holder.refresh()
            AppContainer.instance.player.stopTrack()
        }
    }

    /**
     * Pads the column by 24, 20 and 24 dp and adds systemInsets.d to the 16 dp value in
     * setPadding's bottom slot. The insets are returned unconsumed so other listeners still
     * receive them.
     */
    override fun u(view: View, insets: k2.l2_2): k2.l2_2 {
        val column = primary as LinearLayout
        val editor = secondary as QuickToolsEditor
        val systemInsets = insets.a.f(2)
        column.setPadding(
            editor.dpToPx(24.0f), editor.dpToPx(20.0f), editor.dpToPx(24.0f),
            editor.dpToPx(16.0f) + systemInsets.d
        )
        return insets
    }
}

/**
 * Lets b cast its response to org.json.JSONObject by a short name.
 */
private typealias JSONObjectAlias = org.json.JSONObject
