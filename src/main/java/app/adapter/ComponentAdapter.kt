/*
 * Shares one class among many unrelated callbacks: each instance carries an integer kind, chosen
 * by the constructor, and a target object whose type depends on that kind. Callers pick whichever
 * interface method fits their target. Those methods cover MIDI device detach bookkeeping,
 * measurement session tracking, view and inset handling, app-event bookkeeping per access-token
 * pair, crash-report handling, and flow collection. Several methods cast target without checking
 * kind, so calling a method on an instance built for another purpose fails with a
 * ClassCastException. The synchronized methods share the instance lock, so the app-event map is
 * only read or changed under that lock.
 */
package app.adapter

import accessibility.ViewCommand
import android.app.ActivityManager
import android.hardware.usb.UsbDevice
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.coordinatorlayout.widget.c_2
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.v_2
import appevents.AccessTokenAppIdPair
import appevents.AppEvent
import appevents.PersistedEvents
import appevents.SessionEventsState
import collection.NodeVector
import com.solnelin.pianocompanionengine.DeliveryRunnable
import com.google.android.gms.internal.measurement.g7_2
import com.google.android.gms.internal.measurement.h7_2
import com.google.android.gms.internal.measurement.i9_2
import com.google.android.gms.tasks.Task
import com.google.android.material.behavior.SwipeDismissBehavior
import common.ValueHolder
import crash.CrashController
import crash.TaskAwaiter
import crash.UncaughtExceptionCallable
import datastore.CacheState
import datastore.DataState
import datastore.FinalState
import datastore.ReadFailedState
import datastore.UninitializedState
import enums.EnumValues
import executor.HandlerExecutor
import factory.ProviderBundle
import flow.FlowSink
import flow.FlowSource
import flow.StateBox
import flowinternal.SafeCollector
import identity.InstallIds
import inject.InstanceProvider
import java.lang.reflect.Method
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicInteger
import jp.kshoji.driver.midi.activity.AbstractMultipleMidiActivity
import jp.kshoji.driver.midi.activity.AbstractSingleMidiActivity
import jp.kshoji.driver.midi.activity.MidiFragmentHostActivity
import jp.kshoji.driver.midi.service.MultipleMidiService
import jp.kshoji.driver.midi.service.SingleMidiService
import kotlin.coroutines.coroutineContext
import measurement.ErrorEventListener
import measurement.EventLogger
import measurement.MeasurementFlags
import measurement.MeasurementService
import measurement.MeasurementUploader
import measurement.RefHolder
import measurement.ResponseListener
import measurement.SessionTracker
import measurement.CompletionTask
import mididevice.InputDevice
import mididevice.OutputDevice
import midilistener.DeviceDetachedListener
import network.NetworkRequest
import network.NetworkResponse
import node.TreeNode
import notice.DismissHandler
import objectutil.ObjectUtils
import platform.PlatformUtils
import platform.UriBuilder
import provider.ComponentProvider
import results.PendingResult
import results.ResultContinuation
import results.ResultListener
import runtime.RuntimeComponent
import runtime.RuntimeDependency
import sdk.SdkConfig
import settings.AppSettings
import shield.CrashShield
import taskutil.TaskResults
import transition.GhostViewHandle
import upload.Uploader
import viewcompat.ApplyWindowInsetsListener
import viewcompat.FitsSystemWindowsHelper
import viewcompat.InsetsWrapper
import viewcompat.LayoutDirectionHelper
import viewcompat.ViewCompatHelper

/**
 * Shared callback implementation: [kind] selects which behaviour a method applies and
 * [target] holds the object it works on.
 */
@Suppress("UNCHECKED_CAST")
open class ComponentAdapter : DeviceDetachedListener, GhostViewHandle, ResponseListener, ErrorEventListener,
    ResultListener, ApplyWindowInsetsListener, ResultContinuation, FlowSource, ViewCommand, InstanceProvider {

    /**
     * Selects the branch taken in methods that switch on kind; other methods ignore it and rely
     * only on the runtime type of target.
     */
    @JvmField
    val kind: Int

    /**
     * The object the callbacks act on; the kind-only constructor creates it, and the other
     * constructors store or build it from their arguments.
     */
    @JvmField
    var target: Any?

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    companion object {
        /**
         * Cached result of the GhostView class lookup; stays null if the class could not be
         * loaded.
         */
        @JvmField
        var ghostViewClass: Class<*>? = null

        /**
         * Set once a lookup has been tried, whether or not it succeeded, so a failed lookup is
         * never repeated.
         */
        @JvmField
        var ghostViewClassFetched: Boolean = false

        /**
         * Method cache with its own fetched flag; nothing in this class fills it.
         */
        @JvmField
        var ghostMethod: Method? = null

        @JvmField
        var ghostMethodFetched: Boolean = false

        @JvmField
        var otherGhostMethod: Method? = null

        /**
         * Once true, the matching method cache is treated as already resolved even if it is still
         * null.
         */
        @JvmField
        var otherGhostMethodFetched: Boolean = false

        /** Clears the mark on [node] and on all of its descendants. */
        @JvmStatic
        fun clearMarks(node: TreeNode) {
            // Depth-first recursion, so the stack depth grows with the tree depth.
            var index = 0
            node.marked = false
            val children: NodeVector = node.getChildren()
            val size = children.size
            // Only the first size slots of the backing array are visited; the do-while needs the
            // size check because it runs its body before testing.
            if (size > 0) {
                val content = children.content
                do {
                    clearMarks(content[index] as TreeNode)
                } while (++index < size)
            }
        }

        @JvmStatic
        fun fetchGhostViewClass() {
            // A lookup runs at most once per process, because the flag is set after both success
            // and failure.
            if (!ghostViewClassFetched) {
                try {
                    ghostViewClass = Class.forName("android.view.GhostView")
                } catch (e: ClassNotFoundException) {
                    Log.i("GhostViewApi21", "Failed to retrieve GhostView class", e)
                }
                ghostViewClassFetched = true
            }
        }
    }

    private fun ignoreUsbDevice(device: UsbDevice) {}

    private fun ignoreAttachedUsbDevice(device: UsbDevice) {}

    private fun ignoreDetachedUsbDevice(device: UsbDevice) {}

    override fun onInputDeviceDetached(device: InputDevice) {
        // Kinds 0 to 2 serve MIDI activities and post follow-up work to the UI thread; kind 16
        // serves the multi-device service; any other kind is treated as the single-device service.
        when (kind) {
            0 -> {
                device.setListener(null)
                val activity = target as AbstractMultipleMidiActivity
                val devices = activity.d
                devices?.remove(device)
                activity.runOnUiThread(v_2(14, this, device))
            }
            1 -> {
                val activity = target as AbstractSingleMidiActivity
                val current = activity.d
                // Uses a reference comparison, so the field is cleared only when it holds this
                // exact device object.
                if (current != null && current === device) {
                    activity.d = null
                }
                device.setListener(null)
                activity.runOnUiThread(v_2(18, this, device))
            }
            2 -> {
                val activity = target as MidiFragmentHostActivity
                val devices = activity.d
                devices?.remove(device)
                activity.runOnUiThread(DeviceRunnable(this, device, 0))
            }
            16 -> {
                device.setListener(null)
                (target as MultipleMidiService).e.remove(device)
            }
            else -> {
                val service = target as SingleMidiService
                val current = service.e
                // The listener is cleared only when the detached device is the one held; any other
                // device is left as it is.
                if (current != null && current === device) {
                    current.setListener(null)
                    service.e = null
                }
            }
        }
    }

    /**
     * Must run on the worker thread. It starts a session only when the stored session has timed
     * out and the process currently reports foreground importance, which is 100.
     */
    fun checkForegroundSession() {
        val tracker = target as SessionTracker
        tracker.checkOnWorkerThread()
        val service = tracker.service as MeasurementService
        val preferences = service.preferences
        MeasurementService.ensureInitialized(preferences)
        if (preferences.isSessionTimedOut(System.currentTimeMillis())) {
            val preferences2 = service.preferences
            MeasurementService.ensureInitialized(preferences2)
            // The new-session flag is set before the foreground check, so it stays set for a later
            // updateSession call even when the app is in the background.
            preferences2.startNewSession.set(true)
            val info = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(info)
            if (info.importance == 100) {
                val logger = service.logger
                MeasurementService.ensureLoggerReady(logger)
                logger.verbose.log("Detected application was in foreground")
                startSession(System.currentTimeMillis(), false)
            }
        }
    }

    override fun onUsbDeviceDetached(device: UsbDevice) {
        when (kind) {
            0, 1, 2 -> {
            }
            16 -> {
                device.deviceName
            }
            else -> {
                device.deviceName
            }
        }
    }

    /**
     * Records activity at time. If the session has timed out, it first marks that a new session is
     * needed. It then starts one if that mark is set, whether set here or by an earlier call.
     */
    fun updateSession(time: Long, isAutoInstance: Boolean) {
        val tracker = target as SessionTracker
        tracker.checkOnWorkerThread()
        tracker.checkInitialized()
        val service = tracker.service as MeasurementService
        val preferences = service.preferences
        MeasurementService.ensureInitialized(preferences)
        if (preferences.isSessionTimedOut(time)) {
            val preferences2 = service.preferences
            MeasurementService.ensureInitialized(preferences2)
            preferences2.startNewSession.set(true)
            i9_2.b()
            if (service.config.isFlagEnabled(null, MeasurementFlags.sessionRefresh)) {
                service.getSessionClient().refresh()
            }
        }
        val preferences3 = service.preferences
        MeasurementService.ensureInitialized(preferences3)
        // lastActiveTime is written after the timeout check, so the check compares against the
        // previous activity time and not against this one.
        preferences3.lastActiveTime.set(time)
        val preferences4 = service.preferences
        MeasurementService.ensureInitialized(preferences4)
        if (preferences4.startNewSession.get()) {
            startSession(time, isAutoInstance)
        }
    }

    /**
     * Does nothing when the service is disabled, and then leaves the new-session flag untouched.
     */
    fun startSession(time: Long, isAutoInstance: Boolean) {
        val tracker = target as SessionTracker
        tracker.checkOnWorkerThread()
        val service = tracker.service as MeasurementService
        if (service.isEnabled()) {
            val preferences = service.preferences
            MeasurementService.ensureInitialized(preferences)
            preferences.lastActiveTime.set(time)
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val logger = service.logger
            MeasurementService.ensureLoggerReady(logger)
            logger.verbose.logWithValue("Session started, time", elapsedRealtime)
            // The session id is the start time in whole seconds, for example 5000 ms gives 5; it
            // is stored as the _sid user property, in preferences, and in the _s event.
            val sessionId = time / 1000L
            val eventLogger = service.eventLogger
            MeasurementService.ensureComponentReady(eventLogger)
            eventLogger.setUserProperty(time, sessionId, "auto", "_sid")
            val preferences2 = service.preferences
            MeasurementService.ensureInitialized(preferences2)
            preferences2.sessionId.set(sessionId)
            val preferences3 = service.preferences
            MeasurementService.ensureInitialized(preferences3)
            // Clearing the flag stops updateSession from starting another session until a later
            // timeout sets it again.
            preferences3.startNewSession.set(false)
            val bundle = Bundle()
            bundle.putLong("_sid", sessionId)
            // _aib is added only when the flag is on and the caller passed isAutoInstance as true.
            if (service.config.isFlagEnabled(null, MeasurementFlags.autoInstanceBundle) && isAutoInstance) {
                bundle.putLong("_aib", 1L)
            }
            val eventLogger2 = service.eventLogger
            MeasurementService.ensureComponentReady(eventLogger2)
            eventLogger2.logEvent(time, bundle, "auto", "_s")
            g7_2.e.d.zza() as h7_2
            if (service.config.isFlagEnabled(null, MeasurementFlags.sessionReferrer)) {
                val preferences4 = service.preferences
                MeasurementService.ensureInitialized(preferences4)
                val referrer = preferences4.sessionReferrer.get()
                // A referrer event _ssr is logged only when the flag is on and a non-empty
                // referrer is stored.
                if (!TextUtils.isEmpty(referrer)) {
                    val referrerBundle = androidx.activity.b_2.j("_ffr", referrer)
                    val eventLogger3 = service.eventLogger
                    MeasurementService.ensureComponentReady(eventLogger3)
                    eventLogger3.logEvent(time, referrerBundle, "auto", "_ssr")
                }
            }
        }
    }

    override fun onError(bundle: Bundle, origin: String?) {
        val eventLogger = target as EventLogger
        // Only calls with a null or empty origin are accepted; any other origin throws before
        // anything is logged.
        if (!TextUtils.isEmpty(origin)) {
            throw IllegalStateException("Unexpected call on client side")
        }
        eventLogger.logInternalEvent("auto", "_err", bundle, true, true, System.currentTimeMillis())
    }

    override fun onResponse(url: String?, status: Int, error: Throwable?, body: ByteArray?, headers: Map<*, *>?) {
        (target as MeasurementUploader).handleResponse(url, status, error, body, headers)
    }

    override fun onOutputDeviceDetached(device: OutputDevice) {
        // Same branching as the input-device handler, but none of these branches clear a listener
        // on the output device.
        when (kind) {
            0 -> {
                val activity = target as AbstractMultipleMidiActivity
                val devices = activity.e
                devices?.remove(device)
                activity.runOnUiThread(v_2(15, this, device))
            }
            1 -> {
                val activity = target as AbstractSingleMidiActivity
                val current = activity.e
                if (current != null && current === device) {
                    activity.e = null
                }
                activity.runOnUiThread(v_2(19, this, device))
            }
            2 -> {
                val activity = target as MidiFragmentHostActivity
                val devices = activity.e
                devices?.remove(device)
                activity.runOnUiThread(DeviceRunnable(this, device, 1))
            }
            16 -> {
                (target as MultipleMidiService).i.remove(device)
            }
            else -> {
                val service = target as SingleMidiService
                val current = service.i
                // Reference comparison: a different output device leaves the stored one in place.
                if (current != null && current === device) {
                    service.i = null
                }
            }
        }
    }

    override fun onSuccess(result: Any?) {
        ((target as ComponentAdapter).target as PendingResult).source.finish()
    }

    override fun perform(view: View): Boolean {
        var handled = true
        var rtl = false
        // Kind 26 expects a DrawerLayout as target; every other kind expects a
        // SwipeDismissBehavior. Returns false when the view is not handled.
        when (kind) {
            26 -> {
                val drawer = target as DrawerLayout
                if (DrawerLayout.j(view) && drawer.f(view) != 2) {
                    drawer.b(view)
                } else {
                    handled = false
                }
                return handled
            }
            else -> {
                val behavior = target as SwipeDismissBehavior<*>
                if (behavior.s(view)) {
                    // Layout direction 1 is right-to-left.
                    if (LayoutDirectionHelper.getLayoutDirection(view) == 1) {
                        rtl = true
                    }
                    // Direction 0 under RTL, or 1 under LTR, moves the view left by its width; for
                    // example a 300 px view with direction 0 under LTR moves 300 px right.
                    val direction = behavior.e
                    ViewCompatHelper.offsetLeftAndRight(
                        if (direction == 0 && rtl || direction == 1 && !rtl) -view.width else view.width,
                        view
                    )
                    // After the offset the view is made fully transparent and the dismiss
                    // listener, if set, is told.
                    view.alpha = 0.0f
                    val listener = behavior.b
                    listener?.onDismiss(view)
                } else {
                    handled = false
                }
                return handled
            }
        }
    }

    override fun reserveEndViewTransition(group: ViewGroup, view: View) {}

    /**
     * Builds a new RuntimeComponent on each call from the providers and dependencies stored in the
     * ProviderBundle.
     */
    override fun get(): Any {
        val bundle = target as ProviderBundle
        return RuntimeComponent(
            bundle.contextProvider as ComponentProvider,
            bundle.registryProvider as ComponentProvider,
            bundle.storeProvider as ComponentProvider,
            bundle.schedulerProvider as ComponentProvider,
            bundle.executorDependency as RuntimeDependency,
            bundle.guardDependency as RuntimeDependency,
            bundle.uploader as Uploader
        )
    }

    @Synchronized
    fun addPersistedEvents(persistedEvents: PersistedEvents) {
        // When CrashShield reports the object as disabled, or reading its events throws, entries
        // stays null and the method returns without adding anything.
        val disabled = CrashShield.isDisabled(persistedEvents)
        var entries: Set<Map.Entry<AccessTokenAppIdPair, List<AppEvent>>>? = null
        if (!disabled) {
            try {
                entries = persistedEvents.events.entries as Set<Map.Entry<AccessTokenAppIdPair, List<AppEvent>>>
            } catch (e: Throwable) {
                CrashShield.handleThrowable(e, persistedEvents)
            }
        }
        for (entry in entries ?: return) {
            // The nested synchronized call is reentrant, because it uses the same instance lock
            // already held here.
            val state = getOrCreateSessionEventsState(entry.key)
            // A null state means no identifiers were available, so the events of that pair are
            // dropped.
            if (state != null) {
                for (event in entry.value) {
                    state.addEvent(event)
                }
            }
        }
    }

    override suspend fun collect(collector: FlowSink) {
        // The collector is wrapped with the caller's coroutine context before the stored block
        // runs, and the finally block releases the wrapper even if the block throws or is
        // cancelled.
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            (target as suspend (SafeCollector) -> Unit).invoke(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }

    override fun then(result: Any?): Task<*> {
        val settings = result as AppSettings?
        val holder = target as RefHolder
        // A null settings result still gives a completed task, so the continuation chain goes on
        // without sending cached reports.
        if (settings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null)
            return TaskResults.forResult(null)
        }
        val controller = holder.value as CrashController
        CrashController.prepare(controller)
        // Sends the reports on the controller's worker executor and then marks the reports as
        // ready; trySetResult does not throw if that result was already set.
        controller.reportSender.sendReports(null, controller.worker.executor)
        controller.reportsReady.trySetResult(null)
        return TaskResults.forResult(null)
    }

    @Synchronized
    fun getSessionEventsState(accessTokenAppIdPair: AccessTokenAppIdPair): SessionEventsState? {
        // Returns null for a pair that has no state yet; unlike getOrCreateSessionEventsState it
        // never creates one.
        return (target as HashMap<AccessTokenAppIdPair, SessionEventsState>)[accessTokenAppIdPair]
    }

    fun currentState(): CacheState {
        return (target as StateBox).value as CacheState
    }

    @Synchronized
    fun getEventCount(): Int {
        var count = 0
        for (state in (target as HashMap<AccessTokenAppIdPair, SessionEventsState>).values) {
            // The total is the sum of the accumulated counts of all pairs, for example states
            // holding 2 and 3 events give 5.
            count += state.getAccumulatedEventCount()
        }
        return count
    }

    @Synchronized
    fun getOrCreateSessionEventsState(accessTokenAppIdPair: AccessTokenAppIdPair): SessionEventsState? {
        val states = target as HashMap<AccessTokenAppIdPair, SessionEventsState>
        // When no state exists and no identifiers can be read from the application context,
        // nothing is stored and null is returned.
        var state = states[accessTokenAppIdPair]
        if (state == null) {
            val context = SdkConfig.getApplicationContext()
            val identifiers = PlatformUtils.getIdentifiers(context)
            if (identifiers != null) {
                state = SessionEventsState(identifiers, InstallIds.getInstallId(context))
            }
        }
        if (state == null) {
            return null
        }
        // The state is put back into the map even when it already existed, which leaves the map
        // unchanged in that case.
        states[accessTokenAppIdPair] = state
        return state
    }

    @Synchronized
    fun keySet(): Set<AccessTokenAppIdPair> {
        // Returns the map's own key view, so later changes to the map show through it.
        val keys = (target as HashMap<AccessTokenAppIdPair, SessionEventsState>).keys
        return keys
    }

    override fun setVisibility(visibility: Int) {
        (target as View).visibility = visibility
    }

    override fun onApplyWindowInsets(view: View, insets: InsetsWrapper): InsetsWrapper {
        val impl = insets.impl
        val layout = target as CoordinatorLayout
        // Work is skipped when the same insets were already applied; otherwise they are stored in
        // z and compared against on the next call.
        if (!ObjectUtils.areEqual(layout.z, insets)) {
            layout.z = insets
            val hasTopInset = insets.getSystemWindowInsetTop() > 0
            layout.A = hasTopInset
            // Drawing is turned off only when there is no top inset and no background.
            layout.setWillNotDraw(!hasTopInset && layout.background == null)
            if (!impl.isConsumed()) {
                val childCount = layout.childCount
                for (index in 0 until childCount) {
                    val child = layout.getChildAt(index)
                    if (FitsSystemWindowsHelper.getFitsSystemWindows(child)
                        && (child.layoutParams as c_2).a != null && impl.isConsumed()
                    ) {
                        break
                    }
                }
            }
            // A layout pass is requested on every change, and the insets are returned unchanged to
            // the caller.
            layout.requestLayout()
        }
        return insets
    }

    fun onDismiss(view: View) {
        if (view.parent != null) {
            // Visibility 8 is GONE; a view that has no parent is left as it is, but the handler is
            // still told to dismiss.
            view.visibility = 8
        }
        (target as DismissHandler).dismiss(0)
    }

    fun handleUncaughtException(settingsHolder: ValueHolder, thread: Thread, throwable: Throwable) {
        val controller = target as CrashController
        // Holding the controller lock serialises concurrent uncaught exceptions, and this thread
        // blocks until the submitted callable finishes or the wait fails.
        synchronized(controller) {
            Objects.toString(throwable)
            thread.name
            Log.isLoggable("FirebaseCrashlytics", 3)
            val currentTimeMillis = System.currentTimeMillis()
            val task = controller.worker.executor.submit(
                UncaughtExceptionCallable(controller, currentTimeMillis, throwable, thread, settingsHolder)
            )
            try {
                TaskAwaiter.await(task)
            } catch (e: TimeoutException) {
                // A timeout or any other failure is only logged, so the method always returns
                // normally.
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null)
            } catch (e: Exception) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e)
            }
        }
    }

    fun postResponse(request: NetworkRequest, response: NetworkResponse, completion: CompletionTask) {
        // The request is marked as delivered and tagged before the delivery runnable is handed to
        // the executor.
        request.markDelivered()
        request.addMarker("post-response")
        (target as HandlerExecutor).execute(DeliveryRunnable(request, response, completion, 17))
    }

    /**
     * Compare-and-set loop: it reads the current state, chooses the next one, and retries if
     * another thread changed the box in between.
     */
    fun tryUpdateState(newState: CacheState) {
        val state = target as StateBox
        var value: Any?
        var updated: Any?
        do {
            value = state.value
            val current = value as CacheState
            // Read-failed and uninitialized states are always replaced, and a final state is never
            // replaced. A data state is replaced only by a strictly higher version: current
            // version 3 with new version 3 keeps the current one, while new version 4 replaces it.
            updated = when (current) {
                is ReadFailedState, UninitializedState -> newState
                is DataState -> if (newState.version > current.version) newState else current
                is FinalState -> current
            }
        } while (!state.compareAndSet(value, updated))
    }

    constructor(bundle: Bundle?, action: String) {
        // A null bundle is replaced by an empty one, so the URI builder always gets parameters.
        kind = 14
        var parameters = bundle
        if (parameters == null) {
            parameters = Bundle()
        }
        val ordinals = EnumValues.ordinalsOf(2)
        val actions = ArrayList<String>(ordinals.size)
        for (ordinal in ordinals) {
            val name: String
            // Ordinal 1 maps to context_choose and ordinal 2 to join_tournament; any other ordinal
            // throws NullPointerException.
            if (ordinal != 1) {
                if (ordinal != 2) {
                    throw NullPointerException()
                }
                name = "join_tournament"
            } else {
                name = "context_choose"
            }
            actions.add(name)
        }
        val uri: Uri
        // Actions in that list get a URI on the fixed fb.gg host with no version prefix; all other
        // actions use the platform dialog authority with the API version prepended to the path.
        if (actions.contains(action)) {
            uri = UriBuilder.buildUri(
                androidx.activity.b_2.u(arrayOf<Any>("fb.gg"), 1, "%s", "format(format, *args)"),
                "/dialog/" + action,
                parameters
            )
        } else {
            uri = UriBuilder.buildUri(PlatformUtils.getDialogAuthority(), SdkConfig.getApiVersion() + "/dialog/" + action, parameters)
        }
        target = uri
    }

    constructor(handler: Handler) {
        // The handler is wrapped in an executor, which becomes the target for postResponse.
        kind = 27
        target = HandlerExecutor(handler, 2)
    }

    constructor(kind: Int) {
        this.kind = kind
        // The target is chosen by kind: 4 gives a state box, 15 a concurrent map, 19 a node vector
        // with 16 empty slots, 24 the per-pair app-event map, and any other kind an AtomicInteger
        // at zero.
        target = when (kind) {
            4 -> StateBox(UninitializedState)
            15 -> ConcurrentHashMap<Any, Any>()
            19 -> NodeVector(arrayOfNulls<TreeNode>(16))
            24 -> HashMap<AccessTokenAppIdPair, SessionEventsState>()
            else -> AtomicInteger(0)
        }
    }

    constructor(produceNewData: Function1<*, *>) {
        // Kind 13 stores the one-argument function as the target.
        kind = 13
        target = produceNewData
    }

    constructor(function: Function2<*, *, *>) {
        // Kind 23 stores the two-argument function as the target.
        kind = 23
        target = function
    }
}
