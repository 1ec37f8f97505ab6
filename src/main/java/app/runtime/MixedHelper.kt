/*
 * Holds an integer kind plus four untyped slots, and each constructor fills the slots for one
 * role. Methods cast the slots to the types their role expects, so a method called on an instance
 * built by a different constructor fails with a ClassCastException. The roles include a scope
 * chain for statement evaluation, a bundle persisted to SharedPreferences, an adapter from a
 * support action-mode callback to the framework ActionMode.Callback, weak resource tracking,
 * de-duplication of network requests by cache key, timed queue records on the main looper, native
 * library loading with extraction from the APK, emoji metadata indexing and ViewPager2
 * accessibility actions. Some methods need an earlier step: runIfNeeded before relying on store
 * data, and a current record in second before the timeout methods act.
 */
package app.runtime

import accessibility.AccessibilityAction
import actionmode.ActionModeCallback
import actionmode.ActionModeWrapper
import actionmode.SupportActionMode
import actions.ActionLambda
import actors.CompletionListener
import analytics.AnalyticsService
import analytics.PersistedConfig
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.service.media.MediaBrowserService
import android.text.Spanned
import android.util.Log
import android.util.SparseArray
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.k2_2
import androidx.emoji2.text.q
import androidx.emoji2.text.u_2
import androidx.fragment.app.v_2
import androidx.media.MediaBrowserServiceCompat
import androidx.media.j_2
import androidx.viewpager2.widget.ViewPager2
import appcore.AppContainer
import binding.ClientConnection
import collection.CompactMap
import collection.LongMap
import collection.SimpleMap
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.FluidSynth
import com.solnelin.pianocompanionengine.services.Semitone
import com.google.android.gms.internal.measurement.d1_2
import com.google.android.gms.internal.measurement.e_2
import com.google.android.gms.internal.measurement.f3_2
import com.google.android.gms.internal.measurement.g_2
import com.google.android.gms.internal.measurement.h_2
import com.google.android.gms.internal.measurement.ha_2
import com.google.android.gms.internal.measurement.n5_2
import com.google.android.gms.internal.measurement.n_2
import com.google.android.gms.internal.measurement.o_2
import com.google.android.gms.internal.measurement.p_2
import com.google.android.gms.internal.measurement.t5_2
import com.google.android.gms.internal.measurement.y2_2
import commands.CommandLambda
import completion.CompletionCallback
import coresupport.ViewAccessibility
import delivery.Dispatcher
import emojidata.MetadataTable
import engine.ActiveResource
import engine.ResourceListener
import engine.ResourceReference
import guard.SynchronizationGuard
import handlers.MessageCallback
import inject.ValueFactory
import inject.ValueInstance
import installer.LibraryInstaller
import keys.ResourceKey
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import loader.LibraryLoader
import menu.MenuItemWrapper
import menu.MenuModel
import menu.MenuWrapper
import menu.PopupHelper
import menusupport.SupportItem
import network.CacheWorker
import network.NetworkRequest
import network.NetworkResponse
import network.RequestCompleteListener
import network.RequestLog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import pools.ObjectPool
import preconditions.Guard
import provision.ValueProvider
import recording.Take
import relinker.PrefixFileFilter
import relinker.RelinkLogger
import scheduling.WorkScheduler
import sessionconfig.SessionComponent
import sessionconfig.SessionDependency
import sessions.MessageTask
import sessions.SessionModule
import snackbar.BaseBar
import snackbar.ManagerCallback
import snackbar.QueueRecord
import storage.DataStoreCore
import storage.InitTask
import storage.State
import support.Check
import support.ScopeValidator
import support.StatementParser
import tasks.IndexedRunnable
import threads.WorkerThreadFactory
import transportfactory.TransportFactory
import transportsupply.TransportSupplier
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.ReferenceQueue
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.BlockingQueue
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import kotlin.coroutines.CoroutineContext

/**
 * Shared holder whose four slots play a different role depending on [kind].
 */
@Suppress("UNCHECKED_CAST")
open class MixedHelper : ActionModeCallback, TransportFactory, ValueFactory, RequestCompleteListener {
    /**
     * Chosen by the constructor and read only by get() and toString(); the other methods assume
     * the slot layout rather than checking it.
     */
    val kind: Int
    /**
     * The four slots have no fixed meaning: each constructor below decides what they hold.
     */
    var first: Any? = null
    var second: Any? = null
    var third: Any? = null
    var fourth: Any? = null

    /**
     * The parameters do not map to the slots in order: obj2 goes to third and obj3 goes to second.
     * For example, get() with kind 15 calls MixedHelper(14, executor, scheduler, supplier,
     * syncGuard), which leaves the scheduler in third and the supplier in second.
     */
    constructor(i: Int, obj: Any?, obj2: Any?, obj3: Any?, obj4: Any?) {
        kind = i
        first = obj
        third = obj2
        second = obj3
        fourth = obj4
    }

    /**
     * Builds a new scope whose parent is this one and which shares this scope's evaluator from
     * third, so lookups that miss in the child continue up to this scope.
     */
    fun createChild(): MixedHelper {
        return MixedHelper(this, third as f3_2)
    }

    /**
     * Reads the persisted bundle from shared preferences, falling back to the default bundle.
     */
    fun loadPersistedBundle(): Bundle? {
        // Kind 19 layout: first is the preferences key, second is the cached Bundle (null until
        // loaded or saved), third is the fallback Bundle and fourth is the config.
        val config = fourth as PersistedConfig
        // Preferences are read only while nothing is cached, so after one load or save, later
        // calls return the cached Bundle without reading storage.
        if (second as Bundle? == null) {
            // Example: the stored text [{"n":"a","t":"l","v":"5"}] gives a bundle with a = 5L, and
            // a "d" entry with v "2.5" gives the Double 2.5.
            val serialized = config.preferences().getString(first as String, null)
            if (serialized != null) {
                try {
                    val bundle = Bundle()
                    val array = JSONArray(serialized)
                    for (index in 0 until array.length()) {
                        // Each entry has its own try, so a malformed entry or an unparsable number
                        // drops only that value and the loop goes on with the next index.
                        try {
                            val item = array.getJSONObject(index)
                            val name = item.getString("n")
                            val type = item.getString("t")
                            // Only the tags "s", "l" and "d" written by savePersistedBundle are
                            // understood; any other tag is logged and its value skipped.
                            when (type) {
                                "s" -> bundle.putString(name, item.getString("v"))
                                "l" -> bundle.putLong(name, item.getString("v").toLong())
                                "d" -> bundle.putDouble(name, item.getString("v").toDouble())
                                else -> {
                                    val logger = (config.service as AnalyticsService).logger
                                    AnalyticsService.checkInitialized(logger)
                                    logger.warning.logValue("Unrecognized persisted bundle type. Type", type)
                                }
                            }
                        } catch (e: JSONException) {
                            val logger = (config.service as AnalyticsService).logger
                            AnalyticsService.checkInitialized(logger)
                            logger.warning.log("Error reading value from SharedPreferences. Value dropped")
                        } catch (e: NumberFormatException) {
                            val logger = (config.service as AnalyticsService).logger
                            AnalyticsService.checkInitialized(logger)
                            logger.warning.log("Error reading value from SharedPreferences. Value dropped")
                        }
                    }
                    // The bundle is cached only when the outer array parsed, even if every entry
                    // inside was dropped.
                    second = bundle
                } catch (e: JSONException) {
                    val logger = (config.service as AnalyticsService).logger
                    AnalyticsService.checkInitialized(logger)
                    logger.warning.log("Error loading bundle from SharedPreferences. Values will be lost")
                }
            }
            // With no stored value, or an unreadable one, the fallback Bundle from third is cached
            // and returned from then on.
            if (second as Bundle? == null) {
                second = third as Bundle?
            }
        }
        return second as Bundle?
    }

    /**
     * Evaluates the statements in order and returns the result of the last one.
     */
    fun evaluateStatements(interpreter: MixedHelper, vararg statements: y2_2): o_2 {
        // With no statements the result stays o_2.a; otherwise it is the value from the last
        // statement.
        var result = o_2.a
        for (statement in statements) {
            // Each statement is parsed and the scope in second is validated before any result is
            // passed on.
            result = StatementParser.parse(statement)
            ScopeValidator.validate(second as MixedHelper)
            // Only p_2 and n_2 results go through the evaluator in first, which is called with the
            // interpreter argument rather than with this; any other parsed result is returned as
            // it is.
            if (result is p_2 || result is n_2) {
                result = (first as f3_2).x(interpreter, result)
            }
        }
        return result
    }

    /**
     * Evaluates an expression.
     */
    fun evaluateExpression(expression: o_2): o_2 {
        return (third as f3_2).x(this, expression)
    }

    /**
     * Stores the bundle in shared preferences as a JSON array of name, value and type entries.
     */
    fun savePersistedBundle(bundle: Bundle?) {
        // A null argument is treated like an empty Bundle, which removes the key instead of
        // writing an empty array.
        var values = bundle
        val key = first as String
        val config = fourth as PersistedConfig
        if (values == null) {
            values = Bundle()
        }
        val editor = config.preferences().edit()
        if (values.size() == 0) {
            editor.remove(key)
        } else {
            val array = JSONArray()
            // Values are stored as strings with a one-letter type tag so loadPersistedBundle can
            // turn them back into the same type.
            for (name in values.keySet()) {
                val value = values.get(name)
                if (value != null) {
                    try {
                        val item = JSONObject()
                        item.put("n", name)
                        // The value is turned into text before its type is checked; a value that
                        // then turns out to be unsupported is skipped by the continue, so its
                        // half-built object is never added.
                        item.put("v", value.toString())
                        if (value is String) {
                            item.put("t", "s")
                        } else if (value is Long) {
                            item.put("t", "l")
                        } else {
                            // Only String, Long and Double are kept. An Int or a Boolean, for
                            // example, is logged and left out of the stored array.
                            if (value !is Double) {
                                val logger = (config.service as AnalyticsService).logger
                                AnalyticsService.checkInitialized(logger)
                                logger.warning.logValue("Cannot serialize bundle value to SharedPreferences. Type", value.javaClass)
                                continue
                            }
                            item.put("t", "d")
                        }
                        array.put(item)
                    } catch (e: JSONException) {
                        val logger = (config.service as AnalyticsService).logger
                        AnalyticsService.checkInitialized(logger)
                        logger.warning.logValue("Cannot serialize bundle value to SharedPreferences", e)
                    }
                }
            }
            editor.putString(key, array.toString())
        }
        // apply() commits the edit to SharedPreferences asynchronously, so the write may finish
        // after this method returns.
        editor.apply()
        // The argument becomes the cached bundle in second, so loadPersistedBundle returns it
        // without reading preferences, even when some of its values were not written to storage.
        second = values
    }

    /**
     * Evaluates a block of statements, stopping at the first result of type [g_2].
     */
    fun evaluateBlock(block: e_2): o_2 {
        // An empty block returns o_2.a. When a g_2 result stops the loop, that result is the
        // return value, so callers can see it.
        var result = o_2.a
        val iterator = block.p()
        while (iterator.hasNext()) {
            val index = iterator.next() as Int
            result = (third as f3_2).x(this, block.n(index))
            // Indices come from the block's own iterator, and each one is looked up with block.n
            // and evaluated with this scope.
            if (result is g_2) {
                break
            }
        }
        return result
    }

    /**
     * Resolves a variable by name, searching up the scope chain.
     */
    fun getVariable(name: String): o_2? {
        // Kind 7 layout: first is the parent scope or null at the root, second holds local
        // variables, third is the evaluator and fourth holds names that may not be written.
        val variables = second as HashMap<String, o_2>
        if (variables.containsKey(name)) {
            return variables[name]
        }
        // Lookup goes upward until a scope holds the name; at the root, whose parent is null, an
        // unknown name throws IllegalArgumentException.
        val parent = first as MixedHelper?
            ?: throw IllegalArgumentException(t5_2.j(name, " is not defined"))
        return parent.getVariable(name)
    }

    /**
     * Sets a local variable in the current scope.
     */
    fun setLocalVariable(name: String, value: o_2?) {
        val variables = second as HashMap<String, o_2>
        // A name present in fourth is silently left unchanged, whether the new value is null or
        // not.
        if ((fourth as HashMap<String, o_2>).containsKey(name)) {
            return
        }
        // Passing null removes the local binding, so stored values are never null and a later
        // lookup of that name goes on to the parent.
        if (value == null) {
            variables.remove(name)
            return
        }
        variables[name] = value
    }

    /**
     * Assigns a new value to a variable in the nearest enclosing scope where it is declared.
     */
    fun assignVariable(name: String, value: o_2?) {
        // Unlike setLocalVariable, this walks up: if an ancestor already holds the name and this
        // scope does not, the ancestor is updated.
        val parent = first as MixedHelper?
        val variables = second as HashMap<String, o_2>
        // Example: the root holds "x" and a child assigns "x" = 2; the child has no "x" and its
        // parent does, so the root's value becomes 2. If no scope holds "x", the child creates its
        // own.
        if (!variables.containsKey(name) && parent != null && parent.hasVariable(name)) {
            parent.assignVariable(name, value)
            return
        }
        // The write-protected names in fourth are checked only in the scope where the assignment
        // lands.
        if ((fourth as HashMap<String, o_2>).containsKey(name)) {
            return
        }
        if (value == null) {
            variables.remove(name)
            return
        }
        variables[name] = value
    }

    /**
     * Checks only for the presence of a key, searching this scope and then each parent up to the
     * root.
     */
    fun hasVariable(name: String): Boolean {
        if ((second as HashMap<String, o_2>).containsKey(name)) {
            return true
        }
        val parent = first as MixedHelper?
        if (parent != null) {
            return parent.hasVariable(name)
        }
        return false
    }

    /**
     * Creates the action mode, passing a wrapped menu to the framework callback.
     */
    override fun onCreateActionMode(mode: SupportActionMode, menu: Menu): Boolean {
        // Kind 10 layout: first is the framework callback, second is the list of mode wrappers,
        // third is the Context and fourth maps each menu to its wrapper.
        val callback = first as ActionMode.Callback
        val wrapper = getOrCreateWrapper(mode)
        val menus = fourth as SimpleMap<Any?, Any?>
        // Each menu is wrapped once and the wrapper is cached in fourth, so create and prepare
        // hand the same wrapped Menu object to the framework callback.
        var wrappedMenu = menus.getOrDefault(menu, null) as Menu?
        if (wrappedMenu == null) {
            wrappedMenu = MenuWrapper(third as Context, menu as MenuModel)
            menus.put(menu, wrappedMenu)
        }
        return callback.onCreateActionMode(wrapper, wrappedMenu)
    }

    /**
     * Passes the cached or newly made mode wrapper to the framework callback so it sees the same
     * ActionMode object as in the create and prepare calls.
     */
    override fun onDestroyActionMode2(mode: SupportActionMode) {
        (first as ActionMode.Callback).onDestroyActionMode(getOrCreateWrapper(mode))
    }

    /**
     * Kind 25 layout: first is the executor started in the constructor, second is the
     * ReferenceQueue and third maps keys to their ResourceReference.
     */
    @Synchronized
    fun activate(key: ResourceKey, resource: ActiveResource) {
        val reference = ResourceReference(key, resource, second as ReferenceQueue<Any?>)
        // Only one reference is kept per key; activating a key again replaces the old entry.
        val previous = (third as HashMap<Any?, Any?>).put(key, reference) as ResourceReference?
        if (previous != null) {
            // The replaced reference loses its resource and its referent, so onReferenceCleared
            // finds no resource on it and skips the listener.
            previous.resource = null
            previous.clear()
        }
    }

    /**
     * Prepares the action mode, passing a wrapped menu to the framework callback.
     */
    override fun onPrepareActionMode(mode: SupportActionMode, menu: Menu): Boolean {
        val callback = first as ActionMode.Callback
        val wrapper = getOrCreateWrapper(mode)
        val menus = fourth as SimpleMap<Any?, Any?>
        var wrappedMenu = menus.getOrDefault(menu, null) as Menu?
        if (wrappedMenu == null) {
            wrappedMenu = MenuWrapper(third as Context, menu as MenuModel)
            menus.put(menu, wrappedMenu)
        }
        return callback.onPrepareActionMode(wrapper, wrappedMenu)
    }

    /**
     * When the record's callback is still available, the pending timeout messages for the record
     * are removed from the third Handler and a message with what 1 and arg1 set to event is posted
     * to the shared BaseBar handler. When the callback is gone, nothing is posted and the result
     * is false.
     */
    fun dispatchMessage(record: QueueRecord, event: Int): Boolean {
        val callback = record.callback.get() as ManagerCallback?
        if (callback != null) {
            (third as Handler).removeCallbacksAndMessages(record)
            val handler = BaseBar.handler
            handler.sendMessage(handler.obtainMessage(1, event, 0, callback.target))
            return true
        }
        return false
    }

    /**
     * A new MenuItemWrapper is made for every click; unlike menus, items are not cached.
     */
    override fun onActionItemClicked2(mode: SupportActionMode, item: MenuItem): Boolean {
        return (first as ActionMode.Callback).onActionItemClicked(
            getOrCreateWrapper(mode),
            MenuItemWrapper(third as Context, item as SupportItem)
        )
    }

    /**
     * Builds a new object from the providers held in the slots each time it is called. Kind 15
     * gives a kind-14 helper; any other kind gives a SessionComponent.
     */
    override fun get(): Any {
        when (kind) {
            15 -> {
                val executor = (first as ValueProvider).get() as Executor
                val scheduler = (third as ValueProvider).get() as WorkScheduler
                val supplier = (second as TransportSupplier).get() as TransportSupplier
                val syncGuard = (fourth as ValueProvider).get() as SynchronizationGuard
                return MixedHelper(14, executor, scheduler, supplier, syncGuard)
            }
            else -> {
                // The first slot holds a ValueInstance whose value is used as it is, while the
                // other three slots are providers that are asked for a value.
                val app = (first as ValueInstance).value as AppContainer
                val module = (third as ValueProvider).get() as SessionModule
                val context = (second as ValueProvider).get() as CoroutineContext
                val dependency = (fourth as ValueProvider).get() as SessionDependency
                return SessionComponent(app, module, context, dependency)
            }
        }
    }

    /**
     * The map entry is removed under the lock, but the listener is called after the lock is
     * released.
     */
    fun onReferenceCleared(reference: ResourceReference) {
        val resource = synchronized(this) {
            (third as HashMap<Any?, Any?>).remove(reference.key)
            // Both early returns leave the key removed from the map without notifying the
            // listener: this happens when the reference is not cacheable or its resource was
            // already cleared by activate.
            if (!reference.cacheable) {
                return
            }
            reference.resource ?: return
        }
        // The released resource is wrapped again, and the listener from fourth is passed into the
        // wrapper and is also the one notified.
        val activeResource = ActiveResource(resource, true, false, reference.key, fourth as ResourceListener)
        (fourth as ResourceListener).onResourceReleased(reference.key, activeResource)
    }

    /**
     * Depth-first topological sort step: appends [node] to [sorted] after all its dependencies.
     */
    fun visit(node: Any?, sorted: ArrayList<Any?>, visiting: HashSet<Any?>) {
        // Example: with third holding A to [B] and B to [C], visit(A) leaves sorted as [C, B, A].
        // A later visit(B) returns at once because B is already sorted.
        if (sorted.contains(node)) {
            return
        }
        // Nodes in visiting are on the current path, so meeting one again means a cycle. For
        // example, A to [B] and B to [A] throws when A is reached the second time.
        if (visiting.contains(node)) {
            throw RuntimeException("This graph contains cyclic dependencies")
        }
        visiting.add(node)
        // A node with no entry in third has no dependencies and is appended at once.
        val dependencies = (third as SimpleMap<Any?, Any?>).getOrDefault(node, null) as ArrayList<Any?>?
        if (dependencies != null) {
            val size = dependencies.size
            for (index in 0 until size) {
                visit(dependencies[index], sorted, visiting)
            }
        }
        // The node leaves visiting before it is appended, so a node reached later by another path
        // is caught by the sorted check rather than reported as a cycle.
        visiting.remove(node)
        sorted.add(node)
    }

    /**
     * Reads the initial data, running the init tasks under the coordinator lock when there are any.
     */
    suspend fun runSuspending() {
        // Kind 16 layout: first is the Mutex, second is the copied init-task list, third is the
        // completion signal and fourth is the store.
        val store = fourth as DataStoreCore
        val state: State
        // A null or empty task list skips the coordinator lock and reads the data directly.
        val initTasks = second as List<*>?
        if (initTasks != null && initTasks.isNotEmpty()) {
            state = store.coordinator().lock(InitTask(store, this, null)) as State
        } else {
            state = DataStoreCore.readData(store, false) as State
        }
        (fourth as DataStoreCore).cache.tryUpdate(state)
    }

    /**
     * Wrappers are found by identity with a linear search; a mode seen for the first time gets a
     * new wrapper that is kept in second, so later callbacks for it reuse that wrapper.
     */
    fun getOrCreateWrapper(mode: SupportActionMode): ActionModeWrapper {
        val wrappers = second as ArrayList<ActionModeWrapper?>
        val size = wrappers.size
        for (index in 0 until size) {
            val wrapper = wrappers[index]
            if (wrapper != null && wrapper.wrappedMode === mode) {
                return wrapper
            }
        }
        val wrapper = ActionModeWrapper(third as Context, mode)
        wrappers.add(wrapper)
        return wrapper
    }

    /**
     * The file sits in the app-private directory from getDir("lib", 0), where 0 is MODE_PRIVATE.
     * The same path is used for the existence check, for extraction and for System.load.
     */
    fun getLibraryFile(context: Context, library: String): File {
        val fileName = LibraryLoader.mapLibraryName(library)
        return File(context.getDir("lib", 0), fileName)
    }

    /**
     * True only when a current record is set in second, the callback is non-null and the record's
     * callback is the very same object.
     */
    fun isCurrentTarget(callback: ManagerCallback?): Boolean {
        val record = second as QueueRecord?
        return record != null && callback != null && record.callback.get() === callback
    }

    /**
     * Loads a native library, extracting it from the APK when the normal load fails.
     */
    fun loadNativeLibrary(context: Context?, library: String) {
        // Kind 8 layout: first is the set of library names already loaded, second is the
        // installer, third is the loader, and fourth decides whether log writes anything.
        if (context == null) {
            throw IllegalArgumentException("Given context is null")
        }
        if (library.length == 0) {
            throw IllegalArgumentException("Given library is either null or empty")
        }
        log("Beginning load of %s...", library)
        // A name is added to the set only after a load succeeds, so failed attempts are tried
        // again on the next call.
        val loadedLibraries = first as HashSet<String>
        if (loadedLibraries.contains(library)) {
            log("%s already loaded previously!", library)
            return
        }
        try {
            System.loadLibrary(library)
            loadedLibraries.add(library)
            log("%s (%s) was loaded normally!", library, null)
        } catch (ule: UnsatisfiedLinkError) {
            // The normal load failed, so the library is taken from the extracted copy in the
            // private lib directory; if no copy exists yet, it is extracted from the APK first.
            log("Loading the library normally failed: %s", Log.getStackTraceString(ule))
            log("%s (%s) was not loaded normally, re-linking...", library, null)
            val libraryFile = getLibraryFile(context, library)
            // An existing file is loaded as it is, with no size or content check and without
            // extracting again.
            if (!libraryFile.exists()) {
                val libDir = context.getDir("lib", 0)
                val currentFile = getLibraryFile(context, library)
                val mappedName = LibraryLoader.mapLibraryName(library)
                // Remove stale copies of the library left by earlier extractions.
                val staleFiles = libDir.listFiles(PrefixFileFilter(mappedName))
                if (staleFiles != null) {
                    for (staleFile in staleFiles) {
                        if (staleFile.absolutePath != currentFile.absolutePath) {
                            staleFile.delete()
                        }
                    }
                }
                // When SUPPORTED_ABIS is empty, the list falls back to CPU_ABI, followed by
                // CPU_ABI2 when that is non-empty.
                var abis: Array<String> = Build.SUPPORTED_ABIS
                if (abis.size <= 0) {
                    val secondaryAbi = Build.CPU_ABI2
                    abis = if (secondaryAbi != null && secondaryAbi.length != 0) {
                        arrayOf(Build.CPU_ABI, secondaryAbi)
                    } else {
                        arrayOf(Build.CPU_ABI)
                    }
                }
                val entryName = LibraryLoader.mapLibraryName(library)
                var found: f3_2? = null
                try {
                    // A null result means no APK entry matched any ABI in the list; the exception
                    // below then reports both the ABIs searched and what was found.
                    val apkEntry = LibraryInstaller.findApkEntry(context, abis, entryName, this)
                    found = apkEntry
                    if (apkEntry == null) {
                        val available: Array<String> = try {
                            LibraryInstaller.listSupportedLibraries(context, entryName)
                        } catch (e: Exception) {
                            arrayOf(e.toString())
                        }
                        throw v_2(
                            t5_2.n(
                                androidx.activity.b_2.x("Could not find '", entryName, "'. Looked for: ")
                                    .append(Arrays.toString(abis))
                                    .append(", but only found: "),
                                Arrays.toString(available),
                                "."
                            )
                        )
                    }
                    val zipFile = apkEntry.e as ZipFile
                    var extracted = false
                    var attempt = 0
                    // Up to 5 attempts. A failure to create the file or an IOException during the
                    // copy starts the next attempt, while any other Throwable closes the streams
                    // and goes up to the outer catch.
                    while (attempt < 5) {
                        attempt++
                        log("Found %s! Extracting...", entryName)
                        try {
                            if (!libraryFile.exists() && !libraryFile.createNewFile()) {
                                continue
                            }
                        } catch (e: IOException) {
                            continue
                        }
                        var input: InputStream? = null
                        var output: FileOutputStream? = null
                        var written = 0L
                        var length = 0L
                        try {
                            val entryStream = zipFile.getInputStream(apkEntry.i as ZipEntry)
                            input = entryStream
                            val fileStream = FileOutputStream(libraryFile)
                            output = fileStream
                            // The entry is copied in 4096-byte chunks, and the bytes written are
                            // counted so the result can be checked against the file length.
                            val buffer = ByteArray(4096)
                            while (true) {
                                val read = entryStream.read(buffer)
                                if (read == -1) {
                                    break
                                }
                                fileStream.write(buffer, 0, read)
                                written += read.toLong()
                            }
                            fileStream.flush()
                            // Syncing the descriptor makes the data reach storage before the
                            // length is read and the file is loaded.
                            fileStream.fd.sync()
                            length = libraryFile.length()
                        } catch (e: IOException) {
                            LibraryInstaller.closeQuietly(input)
                            LibraryInstaller.closeQuietly(output)
                            continue
                        } catch (e: Throwable) {
                            LibraryInstaller.closeQuietly(input)
                            LibraryInstaller.closeQuietly(output)
                            throw e
                        }
                        // A copy counts as complete only when the bytes written equal the file's
                        // length on disk; otherwise the streams are closed and the next attempt
                        // writes the file again.
                        if (written == length) {
                            LibraryInstaller.closeQuietly(input)
                            LibraryInstaller.closeQuietly(output)
                            // Read and execute access go to every user (ownerOnly is false), while
                            // write access is set for the owner only.
                            libraryFile.setReadable(true, false)
                            libraryFile.setExecutable(true, false)
                            libraryFile.setWritable(true)
                            extracted = true
                            break
                        }
                        LibraryInstaller.closeQuietly(input)
                        LibraryInstaller.closeQuietly(output)
                    }
                    // After 5 failed attempts only a message is logged, and the code still goes on
                    // to System.load with the file path.
                    if (!extracted) {
                        if (fourth as RelinkLogger? != null) {
                            FluidSynth.log("FATAL! Couldn't extract the library from the APK!")
                        }
                    }
                    try {
                        zipFile.close()
                    } catch (e: IOException) {
                    }
                } catch (e: Throwable) {
                    // If an exception escapes after the entry was found, its zip file is closed
                    // before the exception is rethrown.
                    if (found != null) {
                        try {
                            (found.e as ZipFile).close()
                        } catch (closeError: IOException) {
                        }
                    }
                    throw e
                }
            }
            // System.load needs an absolute path, unlike System.loadLibrary, which takes only the
            // library name.
            val absolutePath = libraryFile.absolutePath
            System.load(absolutePath)
            loadedLibraries.add(library)
            log("%s (%s) was re-linked!", library, null)
        }
    }

    /**
     * Nothing is written while fourth is null; with a non-null value the formatted text goes to
     * FluidSynth.log.
     */
    fun log(format: String, vararg args: Any?) {
        // Locale.US keeps the formatting the same whatever the device locale is.
        val message = String.format(Locale.US, format, *args)
        if (fourth as RelinkLogger? != null) {
            FluidSynth.log(message)
        }
    }

    /**
     * Returns true when a request with the same cache key is already in flight and this one was put on hold.
     */
    @Synchronized
    fun enqueueRequest(request: NetworkRequest<*>): Boolean {
        // Kind 24 layout: first maps cache keys to the requests waiting on them, second is the
        // cache worker, third is the response dispatcher and fourth is the request queue.
        val cacheKey = request.cacheKey
        val waitingRequests = first as HashMap<String, MutableList<NetworkRequest<*>>?>
        // A key in the map means a request with that key is in flight. A null value means nobody
        // is waiting yet; otherwise the value lists the requests that are waiting.
        if (waitingRequests.containsKey(cacheKey)) {
            var list = waitingRequests[cacheKey]
            if (list == null) {
                list = ArrayList()
            }
            request.addMarker("waiting-for-response")
            list.add(request)
            waitingRequests[cacheKey] = list
            if (RequestLog.enabled) {
                RequestLog.debug("Request for cacheKey=%s is in flight, putting on hold.", cacheKey)
            }
            return true
        }
        // Example: the first request for key K stores K with a null value and returns false, so
        // the caller sends it. A second request for K then finds the key, gets a new list [R2] and
        // returns true.
        waitingRequests[cacheKey] = null
        request.setNetworkRequestCompleteListener(this)
        if (RequestLog.enabled) {
            RequestLog.debug("new request, sending to network %s", cacheKey)
        }
        return false
    }

    fun createService() {
        val service: MediaBrowserService = j_2(fourth as MediaBrowserServiceCompat, this)
        third = service
        service.onCreate()
    }

    @Synchronized
    override fun sendNextWaiting(request: NetworkRequest<*>) {
        val cacheKey = request.cacheKey
        val waitingRequests = first as HashMap<String, MutableList<NetworkRequest<*>>?>
        // The key is removed first, so when no request is waiting the key is no longer in flight
        // and the next request with it goes to the network.
        val list = waitingRequests.remove(cacheKey)
        if (list != null && !list.isEmpty()) {
            if (RequestLog.enabled) {
                RequestLog.verbose("%d waiting requests for cacheKey=%s; resend to network", list.size, cacheKey)
            }
            // Requests are resent in the order they arrived, with the oldest waiting request
            // first.
            val nextRequest = list.removeAt(0)
            // The rest of the list is put back, which keeps the key marked in flight while the
            // resent request runs. If the list is now empty, the next call for this key simply
            // removes it.
            waitingRequests[cacheKey] = list
            nextRequest.setNetworkRequestCompleteListener(this)
            // The request is queued only when both the cache worker and the queue are present;
            // otherwise it is dequeued from the list but not sent.
            if (second as CacheWorker? != null) {
                val queue = fourth as BlockingQueue<Any?>?
                if (queue != null) {
                    try {
                        queue.put(nextRequest)
                    } catch (e: InterruptedException) {
                        // If put() is interrupted, the interrupt flag is restored on this thread,
                        // and the cache worker is told to quit and is interrupted too.
                        RequestLog.error("Couldn't add request to queue. %s", e.toString())
                        Thread.currentThread().interrupt()
                        val cacheWorker = second as CacheWorker
                        cacheWorker.quit = true
                        cacheWorker.interrupt()
                    }
                }
            }
        }
    }

    override fun deliverResponse(request: NetworkRequest<*>, response: NetworkResponse<*>) {
        val entry = response.cacheEntry
        if (entry != null) {
            val currentTimeMillis = System.currentTimeMillis()
            // Only a cached entry whose expiry time has not passed is shared with the waiting
            // requests. A missing or expired entry sends the next waiting request to the network
            // instead.
            if (entry.expiresAt >= currentTimeMillis) {
                val cacheKey = request.cacheKey
                // The map is changed under the lock, but responses are posted after the lock is
                // released.
                val list = synchronized(this) {
                    (first as HashMap<String, MutableList<NetworkRequest<*>>?>).remove(cacheKey)
                }
                if (list != null) {
                    if (RequestLog.enabled) {
                        RequestLog.verbose("Releasing %d waiting requests for cacheKey=%s.", list.size, cacheKey)
                    }
                    for (waitingRequest in list) {
                        (third as Dispatcher).postResponse(waitingRequest, response, null)
                    }
                }
                return
            }
        }
        // Also used when the response has no cache entry, so waiting requests are never answered
        // with an expired or missing entry.
        sendNextWaiting(request)
    }

    override fun toString(): String {
        when (kind) {
            // Example: first "t" and fourth "{}" give "PurchaseInfo(type:t):{}". Every other kind
            // uses the default Object text.
            12 -> return "PurchaseInfo(type:" + (first as String) + "):" + (fourth as String)
            else -> return super.toString()
        }
    }

    /**
     * Kind 21 layout: first is the lock object, second is the current record, third is the
     * main-looper Handler and fourth is the next record.
     */
    fun removeTimeout(callback: ManagerCallback?) {
        // Both timeout methods lock on the object in first, and they act only on the record that
        // belongs to the given callback.
        synchronized(first!!) {
            if (isCurrentTarget(callback)) {
                val record = second as QueueRecord
                if (!record.paused) {
                    record.paused = true
                    (third as Handler).removeCallbacksAndMessages(record)
                }
            }
        }
    }

    /**
     * Checking paused makes repeated calls harmless: only the first call after a pause schedules a
     * new timeout.
     */
    fun restoreTimeout(callback: ManagerCallback?) {
        synchronized(first!!) {
            if (isCurrentTarget(callback)) {
                val record = second as QueueRecord
                if (record.paused) {
                    record.paused = false
                    scheduleTimeout(record)
                }
            }
        }
    }

    /**
     * Runs the initialization once, guarded by the mutex.
     */
    suspend fun runIfNeeded() {
        if ((third as CompletableDeferred<Unit>).isCompleted) {
            return
        }
        (first as Mutex).withLock {
            if (!(third as CompletableDeferred<Unit>).isCompleted) {
                runSuspending()
                (third as CompletableDeferred<Unit>).complete(Unit)
            }
        }
    }

    /**
     * The delay is in milliseconds, because it is passed to sendMessageDelayed.
     */
    fun scheduleTimeout(record: QueueRecord) {
        val handler = third as Handler
        var duration = record.duration
        // -2 means the record never times out.
        if (duration == -2) {
            return
        }
        // Non-positive durations other than -2 get a fixed delay. Example: -1 gives 1500 ms, while
        // 0 or -3 gives 2750 ms; a positive duration is used as it is.
        if (duration <= 0) {
            duration = if (duration == -1) 1500 else 2750
        }
        // Any pending timeout for this record is removed first, so each record has at most one
        // timeout waiting.
        handler.removeCallbacksAndMessages(record)
        handler.sendMessageDelayed(Message.obtain(handler, 0, record), duration.toLong())
    }

    /**
     * Kind 23 layout: first is the coroutine context, second is the message deque and fourth is
     * the client connection.
     */
    fun sendMessageAndDrain(messageCode: Int) {
        val messages = ArrayList<Message>()
        (second as LinkedBlockingDeque<Message>).drainTo(messages)
        // The messages already queued are drained first and the new message goes last, so the
        // launched task handles them all in order as one list.
        val message = Message.obtain(null, messageCode, 0, 0)
        messages.add(message)
        CoroutineScope(first as CoroutineContext).launch(block = MessageTask(this, messages, null, 9))
    }

    /**
     * Moves the queued record in fourth into second. If its callback is still present, a what-0
     * message is posted to the shared handler; otherwise second is cleared.
     */
    fun releaseTarget() {
        val next = fourth as QueueRecord?
        if (next != null) {
            second = next
            fourth = null
            val callback = next.callback.get() as ManagerCallback?
            if (callback != null) {
                val handler = BaseBar.handler
                handler.sendMessage(handler.obtainMessage(0, callback.target))
                return
            }
            second = null
        }
    }

    /**
     * Sets only the kind and leaves all four slots null.
     */
    constructor(i: Int, flag: Boolean) {
        kind = i
    }

    /**
     * Chooses the slot layout by kind; any kind not listed here gets the evaluator setup in the
     * else branch.
     */
    constructor(i: Int) {
        kind = i
        when (i) {
            // Leaves fourth null, so log writes nothing for helpers built with this kind.
            8 -> {
                val loader = LibraryLoader(10)
                val installer = LibraryInstaller(10)
                first = HashSet<String>()
                third = loader
                second = installer
            }
            18 -> {
                first = CompactMap<Any?, Any?>(0)
                third = SparseArray<Any?>()
                second = LongMap<Any?>()
                fourth = CompactMap<Any?, Any?>(0)
            }
            20 -> {
                first = ObjectPool<Any?>(10)
                third = SimpleMap<Any?, Any?>()
                second = ArrayList<Any?>()
                fourth = HashSet<Any?>()
            }
            // The plain object in first serves only as the lock, and the Handler on the main
            // looper makes the timeout messages run on the main thread.
            21 -> {
                first = Any()
                third = Handler(Looper.getMainLooper(), MessageCallback(this, 2))
            }
            // The executor is created and given a task at once, so a worker thread exists as soon
            // as construction finishes.
            25 -> {
                val executor = Executors.newSingleThreadExecutor(WorkerThreadFactory(1))
                third = HashMap<Any?, Any?>()
                second = ReferenceQueue<Any?>()
                first = executor
                executor.execute(IndexedRunnable(this, 1))
            }
            else -> {
                // Builds a root scope with no parent and a child scope below it; both share the
                // evaluator in first.
                val evaluator = f3_2(10)
                first = evaluator
                val rootScope = MixedHelper(null, evaluator)
                second = rootScope
                third = rootScope.createChild()
                val requireFunction = n5_2(3)
                fourth = requireFunction
                rootScope.assignVariable("require", ha_2(requireFunction))
                (requireFunction.e as HashMap<Any?, Any?>).put("internal.platform", d1_2.d)
                // The root scope has no parent, so each assignVariable here stores the name
                // locally in the root.
                rootScope.assignVariable("runtime.counter", h_2(0.0))
            }
        }
    }

    /**
     * The two maps start empty; names put into fourth become read-only for setLocalVariable and
     * assignVariable.
     */
    constructor(parent: MixedHelper?, evaluator: f3_2) {
        kind = 7
        second = HashMap<String, o_2>()
        fourth = HashMap<String, o_2>()
        first = parent
        third = evaluator
    }

    /**
     * The key is checked to be non-empty before it is stored; third starts as an empty Bundle,
     * which loadPersistedBundle uses when nothing is stored.
     */
    constructor(config: PersistedConfig) {
        kind = 19
        fourth = config
        Guard.checkNotEmpty("default_event_parameters")
        first = "default_event_parameters"
        third = Bundle()
    }

    @OptIn(InternalCoroutinesApi::class)
    constructor(
        scope: CoroutineScope,
        onComplete: CompletionListener,
        onUndeliveredElement: Function2<Any?, Any?, Any?>,
        consumeMessage: MessageTask
    ) {
        // Kind 17 layout: first is the scope, second is an unlimited channel, third is the message
        // handler and fourth is a dispatcher.
        kind = 17
        first = scope
        third = consumeMessage
        second = Channel<Any?>(Channel.UNLIMITED)
        fourth = Dispatcher(3)
        val job = scope.coroutineContext[Job]
        if (job != null) {
            val handler = CompletionCallback(onComplete, this, onUndeliveredElement, 3)
            // With invokeImmediately set, the handler runs at once if the job has already
            // completed. With onCancelling false, it runs when the job completes rather than when
            // cancellation begins.
            job.invokeOnCompletion(onCancelling = false, invokeImmediately = true, handler = handler)
        }
    }

    /**
     * Kind 12 layout: first is the type, second is the token, third is the product id and fourth
     * is the raw JSON; malformed JSON throws JSONException from this constructor.
     */
    constructor(type: String, responseData: String) {
        kind = 12
        first = type
        fourth = responseData
        val json = JSONObject(responseData)
        json.optString("orderId")
        json.optString("packageName")
        val productId = json.optString("productId")
        third = productId
        // When productId is missing or empty, the first element of the productIds array is used
        // instead, if that array has any element.
        if (productId == null || productId.length == 0) {
            val productIds = json.optJSONArray("productIds")
            if (productIds != null && productIds.length() > 0) {
                third = productIds.optString(0)
            }
        }
        json.optLong("purchaseTime")
        json.optInt("purchaseState")
        json.optString("developerPayload")
        // The value for "token" is used first, with the value for "purchaseToken" as the fallback.
        second = json.optString("token", json.optString("purchaseToken"))
        json.optBoolean("autoRenewing")
    }

    constructor(backgroundDispatcher: CoroutineContext) {
        kind = 23
        first = backgroundDispatcher
        // The deque is bounded to 20 messages; sendMessageAndDrain empties it each time it runs.
        second = LinkedBlockingDeque<Message>(20)
        fourth = ClientConnection(this, 1)
    }

    /**
     * Builds the emoji lookup tree and the char array of emoji ids from the flatbuffer metadata list.
     */
    constructor(typeface: Typeface, metadataList: MetadataTable) {
        // Kind 2 layout: first is the metadata table, second is the root node, third holds two
        // chars per emoji and fourth is the typeface.
        kind = 2
        fourth = typeface
        first = metadataList
        second = u_2(1024)
        // A FlatBuffers vector length is read by following the stored offset from the field to the
        // vector start and then reading the int stored there; an absent field counts as 0.
        val listOffset = metadataList.fieldOffset(6)
        val charCount: Int
        if (listOffset != 0) {
            val vectorPosition = listOffset + metadataList.position
            val vectorStart = (metadataList.buffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
            charCount = (metadataList.buffer as ByteBuffer).getInt(vectorStart)
        } else {
            charCount = 0
        }
        // Two chars per emoji leave room for any code point. Example: 3 emojis need 6 chars, with
        // the ids written at indices 0, 2 and 4.
        third = CharArray(charCount * 2)
        val countOffset = metadataList.fieldOffset(6)
        val emojiCount: Int
        if (countOffset != 0) {
            val vectorPosition = countOffset + metadataList.position
            val vectorStart = (metadataList.buffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
            emojiCount = (metadataList.buffer as ByteBuffer).getInt(vectorStart)
        } else {
            emojiCount = 0
        }
        // The loop length is read from the same field as the array size, so the array index stays
        // in range.
        for (index in 0 until emojiCount) {
            val metadata = q(this, index)
            val idTable = metadata.b()
            val idOffset = idTable.fieldOffset(4)
            // Character.toChars writes one char, or two for a supplementary code point, starting
            // at index * 2; a missing id field writes code point 0.
            Character.toChars(
                if (idOffset != 0) (idTable.buffer as ByteBuffer).getInt(idOffset + idTable.position) else 0,
                third as CharArray,
                index * 2
            )
            val lengthTable = metadata.b()
            val codepointsOffset = lengthTable.fieldOffset(16)
            val codepointsLength: Int
            if (codepointsOffset != 0) {
                val vectorPosition = codepointsOffset + lengthTable.position
                val vectorStart = (lengthTable.buffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
                codepointsLength = (lengthTable.buffer as ByteBuffer).getInt(vectorStart)
            } else {
                codepointsLength = 0
            }
            // A metadata entry whose vector is empty fails the check, so construction stops there.
            Check.argument("invalid metadata codepoint length", codepointsLength > 0)
            val rootNode = second as u_2
            val nodeTable = metadata.b()
            val nodeOffset = nodeTable.fieldOffset(16)
            val nodeLength: Int
            if (nodeOffset != 0) {
                val vectorPosition = nodeOffset + nodeTable.position
                val vectorStart = (nodeTable.buffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
                nodeLength = (nodeTable.buffer as ByteBuffer).getInt(vectorStart)
            } else {
                nodeLength = 0
            }
            // Both the check above and this range read the same vector length, so the index range
            // passed is 0 to that length minus 1.
            rootNode.a(metadata, 0, nodeLength - 1)
        }
    }

    /**
     * All waiting lists start empty, so every cache key starts as not in flight.
     */
    constructor(cacheWorker: CacheWorker, queue: BlockingQueue<*>, delivery: Dispatcher) {
        kind = 24
        first = HashMap<String, MutableList<NetworkRequest<*>>?>()
        third = delivery
        second = cacheWorker
        fourth = queue
    }

    /**
     * Kind 1 layout: first is the menu, second is the popup helper and third is the anchor view.
     */
    constructor(context: Context, anchor: View) {
        kind = 1
        third = anchor
        val menu = MenuModel(context)
        first = menu
        menu.callback = ActionLambda(this, 5)
        val popup = PopupHelper(context, menu, anchor, false, R.attr.popupMenuStyle, 0)
        second = popup
        popup.dropDownGravity = 0
        popup.dismissListener = k2_2(this, 0)
    }

    /**
     * Both caches start empty and are filled lazily by getOrCreateWrapper and the action-mode
     * callbacks.
     */
    constructor(context: Context, callback: ActionMode.Callback) {
        kind = 10
        third = context
        first = callback
        second = ArrayList<ActionModeWrapper?>()
        fourth = SimpleMap<Any?, Any?>()
    }

    /**
     * fourth holds the compat service passed to createService, and first starts as an empty list.
     */
    constructor(service: MediaBrowserServiceCompat) {
        kind = 3
        fourth = service
        first = ArrayList<Any?>()
    }

    constructor(take: Take, events: ArrayList<*>, fwAccents: Set<*>, rockets: ArrayList<*>) {
        kind = 13
        first = take
        third = events
        second = fwAccents
        fourth = rockets
    }

    /**
     * toList copies the list, so later changes to the caller's list do not change which init tasks
     * runSuspending sees.
     */
    constructor(store: DataStoreCore, initTasksList: List<*>) {
        kind = 16
        fourth = store
        first = Mutex()
        third = CompletableDeferred<Unit>()
        second = initTasksList.toList()
    }

    constructor(title: Spanned, subtitle: String, formula: IntArray, root: Semitone) {
        kind = 5
        third = title
        first = subtitle
        second = formula
        fourth = root
    }

    /**
     * updateAccessibilityActions uses first as the command for the forward actions and third as
     * the command for the back actions.
     */
    constructor(viewPager: ViewPager2) {
        kind = 4
        fourth = viewPager
        first = ActionLambda(this, 10)
        third = CommandLambda(this, 8)
    }

    /**
     * Updates accessibility actions for the ViewPager2.
     */
    fun updateAccessibilityActions() {
        val pageBackCommand = third as CommandLambda
        val pageForwardCommand = first as ActionLambda
        val viewPager = fourth as ViewPager2
        var backActionId = android.R.id.accessibilityActionPageLeft
        // All four page actions are cleared before any is added again, so actions that no longer
        // apply are removed even when none is added below.
        ViewAccessibility.removeAction(android.R.id.accessibilityActionPageLeft, viewPager)
        ViewAccessibility.notifyStateChanged(0, viewPager)
        ViewAccessibility.removeAction(android.R.id.accessibilityActionPageRight, viewPager)
        ViewAccessibility.notifyStateChanged(0, viewPager)
        ViewAccessibility.removeAction(android.R.id.accessibilityActionPageUp, viewPager)
        ViewAccessibility.notifyStateChanged(0, viewPager)
        ViewAccessibility.removeAction(android.R.id.accessibilityActionPageDown, viewPager)
        ViewAccessibility.notifyStateChanged(0, viewPager)
        // No action is added when there is no adapter, the adapter is empty, or viewPager.D is
        // false.
        if (viewPager.adapter != null) {
            val itemCount = viewPager.adapter!!.itemCount
            if (itemCount != 0 && viewPager.D) {
                // Orientation 0 is ViewPager2.ORIENTATION_HORIZONTAL and uses the left and right
                // actions; every other orientation uses the up and down actions.
                if (viewPager.orientation == 0) {
                    // In right-to-left layouts the left and right page actions swap.
                    val isRtl = viewPager.s.E() == 1
                    val forwardActionId = if (isRtl) android.R.id.accessibilityActionPageLeft
                    else android.R.id.accessibilityActionPageRight
                    if (isRtl) {
                        backActionId = android.R.id.accessibilityActionPageRight
                    }
                    // Example: with 3 items and viewPager.p at 0, only the forward action is
                    // added; with p at 2, only the back action is added; with p at 1, both are
                    // added.
                    if (viewPager.p < itemCount - 1) {
                        ViewAccessibility.replaceAction(
                            viewPager, AccessibilityAction(forwardActionId, null as String?), null, pageForwardCommand
                        )
                    }
                    if (viewPager.p > 0) {
                        ViewAccessibility.replaceAction(
                            viewPager, AccessibilityAction(backActionId, null as String?), null, pageBackCommand
                        )
                    }
                } else {
                    // Same bounds as in the horizontal case, with page down as forward and page up
                    // as back.
                    if (viewPager.p < itemCount - 1) {
                        ViewAccessibility.replaceAction(
                            viewPager,
                            AccessibilityAction(android.R.id.accessibilityActionPageDown, null as String?),
                            null,
                            pageForwardCommand
                        )
                    }
                    if (viewPager.p > 0) {
                        ViewAccessibility.replaceAction(
                            viewPager,
                            AccessibilityAction(android.R.id.accessibilityActionPageUp, null as String?),
                            null,
                            pageBackCommand
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Exposed as a static field, so getInstance fills it on first use and keeps returning that
         * one object afterwards.
         */
        @JvmField
        var instance: MixedHelper? = null

        /**
         * Returns the message with the given code that was scheduled latest, or null if there is none.
         */
        @JvmStatic
        fun latestMessageOfType(helper: MixedHelper, messages: ArrayList<*>, what: Int): Message? {
            // Only messages whose what equals the requested code are considered; an empty list, or
            // one with no match, gives null.
            val matching = ArrayList<Any?>()
            val size = messages.size
            var index = 0
            while (index < size) {
                val item = messages[index]
                index++
                if ((item as Message).what == what) {
                    matching.add(item)
                }
            }
            val iterator = matching.iterator()
            var latest: Any?
            if (!iterator.hasNext()) {
                latest = null
            } else {
                latest = iterator.next()
                if (iterator.hasNext()) {
                    // The scan keeps the message with the largest getWhen() value.
                    var latestWhen = (latest as Message).getWhen()
                    do {
                        val candidate = iterator.next()
                        val candidateWhen = (candidate as Message).getWhen()
                        // The comparison is strict, so when several messages share the latest
                        // time, the first one in list order is returned.
                        if (latestWhen < candidateWhen) {
                            latest = candidate
                            latestWhen = candidateWhen
                        }
                    } while (iterator.hasNext())
                }
            }
            return latest as Message?
        }

        /**
         * Creates a kind-21 helper on the first call and returns the same instance afterwards.
         */
        @JvmStatic
        fun getInstance(): MixedHelper {
            if (instance == null) {
                instance = MixedHelper(21)
            }
            return instance!!
        }
    }
}
