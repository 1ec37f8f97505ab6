/*
 * Lets one class serve as many unrelated callbacks, factories and adapters: each instance holds an
 * int kind and a mutable wrapped object, and each method casts wrapped to the one type it needs
 * and forwards the call to it. Within this class, kind is read only by the kind-only constructor,
 * which picks a default wrapped value, and by C and q, which branch on it. Every other method
 * depends on wrapped alone, so calling a method whose cast does not match the instance's wrapped
 * object throws ClassCastException. Apart from the constructors, c is the only method here that
 * assigns wrapped, and m reads what it stored.
 */
package d5

import android.content.ClipData
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.util.Log
import android.view.ContentInfo
import android.view.GestureDetector
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.BaseGridActivity
import com.solnelin.pianocompanionengine.ResultListener
import com.solnelin.pianocompanionengine.practice.PracticeActivity
import com.solnelin.pianocompanionengine.retention.CancelSubscriptionActivity
import com.solnelin.pianocompanionengine.scales.ScaleSelectionListener
import com.solnelin.pianocompanionengine.services.WeightedScale
import com.google.android.gms.common.internal.TelemetryData
import com.google.android.gms.internal.measurement.f3_2
import com.google.android.gms.internal.measurement.t5_2
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.StringWriter
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.EnumSet
import org.json.JSONException
import org.json.JSONObject
import picker.ScalePickerDialog

// Shared implementation behind several small callbacks and wrappers: [kind] selects the behaviour, [wrapped] holds the object it works on.
open class ObjectWrapper private constructor(val kind: Int, var wrapped: Any?) : u_2, x4.b_2, g0_2, dd.n_2, k2.e_2, l4.e_2, m7.b_2, la.g_2, i1.b_2, ResultListener, ScaleSelectionListener, j8.j_2, pb.b_2, qb.a_2 {
    /**
     * Same as the primary constructor with the arguments swapped; obtainCollectionInfo uses it to
     * store a CollectionInfo with kind 16.
     */
    constructor(wrapped: Any?, kind: Int) : this(kind, wrapped)
    constructor(kind: Int, flag: Boolean) : this(kind, null)

    /**
     * Fills wrapped with a default for the kind: 3 gets an empty Bundle, 7, 17 and 22 get the
     * objects built below, and every other kind gets d0_2(7). That is what q's kind-0 branch casts
     * to d0_2.
     */
    constructor(kind: Int) : this(kind, null) {
        when (kind) {
            3 -> wrapped = Bundle()
            7 -> wrapped = com.google.android.play.core.integrity.c_2(2)
            // On API 26 and later one object is built, otherwise another. Both receive this
            // wrapper while wrapped is still null, because the assignment only happens after the
            // constructor call returns.
            17 -> wrapped = if (Build.VERSION.SDK_INT >= 26) l2.j_2(this) else androidx.compose.ui.platform.q(this)
            // Assembles the object field by field: a is set from m0.b_2.a, b is Ltr, c is a fresh
            // m0.c_2 and d is j0.f_2.a. getDensity and e later read its a field.
            22 -> {
                val wrappedCanvas = m0.c_2()
                val wrappedSize = j0.f_2.a
                val wrappedLayoutNodeDrawScope = m0.a_2()
                wrappedLayoutNodeDrawScope.a = m0.b_2.a
                wrappedLayoutNodeDrawScope.b = i1.f_2.Ltr
                wrappedLayoutNodeDrawScope.c = wrappedCanvas
                wrappedLayoutNodeDrawScope.d = wrappedSize
                wrapped = wrappedLayoutNodeDrawScope
            }

            else -> wrapped = d0_2(7)
        }
    }

    /**
     * Kind 14. Passing a null handler makes GestureDetector use the calling thread's Looper, so
     * this must run on a thread that has one.
     */
    constructor(context: Context, listener: GestureDetector.OnGestureListener) : this(14, GestureDetector(context, listener, null))

    /**
     * Kind 13. p, r, setExtras and build all cast wrapped to ContentInfo.Builder, which is an API
     * 31 platform class.
     */
    constructor(data: ClipData, flags: Int) : this(13, androidx.compose.ui.platform.h_2.e(data, flags))

    /**
     * Completes the wrapped future with the failure. r.b is called with null as the expected
     * current value, so a future that already holds a result keeps it, and d(future) runs only
     * when that call returns true.
     */
    fun reportFailure(exception: Exception) {
        val future = wrapped as mb.i
        val failure = j1.b_2(exception)
        if (j1.g_2.r.b(future, null, failure)) {
            j1.g_2.d(future)
        }
    }

    /**
     * Kind 4 creates an instance of the wrapped Class through dd.s_2.a.a and rethrows any failure
     * as a RuntimeException with a hint. Every other kind treats wrapped as a generic EnumSet type
     * and returns an empty set of its element type.
     */
    override fun C(): Any? {
        when (kind) {
            4 -> {
                val clazz = wrapped as Class<*>
                try {
                    return dd.s_2.a.a(clazz)
                } catch (cause: Exception) {
                    throw RuntimeException(
                        "Unable to create instance of $clazz. Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                        cause,
                    )
                }
            }

            else -> {
                val type = wrapped as Type
                if (type !is ParameterizedType) {
                    throw com.google.gson.g_2("Invalid EnumSet type: $type")
                }
                // For EnumSet<Color> this is Color. A wildcard or type variable here is not a
                // Class and is rejected just below.
                val elementType = type.actualTypeArguments[0]
                if (elementType !is Class<*>) {
                    throw com.google.gson.g_2("Invalid EnumSet type: $type")
                }
                @Suppress("UNCHECKED_CAST")
                val elementTypeClass = elementType as Class<Nothing>
                // EnumSet.noneOf itself throws if the class is not an enum. The unchecked cast
                // only satisfies its generic bound.
                val enumSet = EnumSet.noneOf(elementTypeClass) as Any?
                return enumSet
            }
        }
    }

    /**
     * a and b both report the button's collapsed size, and g and k both report its collapsed
     * padding.
     */
    override fun a(): Int {
        return (wrapped as ExtendedFloatingActionButton).getCollapsedSize()
    }

    override fun b(): Int {
        return (wrapped as ExtendedFloatingActionButton).getCollapsedSize()
    }

    /**
     * Stores the component that m sends breadcrumbs to; until this runs, wrapped is null for this
     * use and m does nothing.
     */
    override fun c(wrappedDataCollectionDeferredComponent: rb.q) {
        wrapped = wrappedDataCollectionDeferredComponent
        Log.isLoggable("FirebaseCrashlytics", 3)
    }

    override fun g(): Int {
        return (wrapped as ExtendedFloatingActionButton).collapsedPadding
    }

    /**
     * Square params whose side is the collapsed size, e.g. 56 by 56 when collapsedSize is 56.
     */
    override fun u(): ViewGroup.LayoutParams {
        return (wrapped as ExtendedFloatingActionButton).run { ViewGroup.LayoutParams(collapsedSize, collapsedSize) }
    }

    /**
     * The fragment's s() runs before r(false, false) closes the dialog.
     */
    override fun dismiss() {
        (wrapped as ScalePickerDialog).run {
            scaleDetectionFragment.s()
            r(false, false)
        }
    }

    /**
     * Serializes the event with bundleToJson and prefixes "$A$:". The time is stored relative to
     * core.d, so with core.d = 1000 and the clock at 5000 the entry gets 4000. A JSON error logs a
     * warning and drops that event.
     */
    override fun m(bundle: Bundle?, event: String?) {
        val nativeComponent = wrapped as rb.q?
        if (nativeComponent != null) {
            try {
                val message = "\$A\$:" + bundleToJson(bundle!!, event)
                val core = nativeComponent.a
                val timestamp = System.currentTimeMillis() - core.d
                core.p.a.a(rb.p_2(0, timestamp, core, message))
            } catch (e: JSONException) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null)
            }
        }
    }

    /**
     * getDensity and e both read through the draw scope's a field.
     */
    override fun getDensity(): Float {
        return (wrapped as m0.a_2).a.getDensity()
    }

    override fun e(): Float {
        return (wrapped as m0.a_2).a.e()
    }

    /**
     * Copies the stream into file through a 64 KiB buffer borrowed from the wrapped pool. It
     * returns true only when every read, write and the close succeed, and false after any
     * IOException.
     */
    override fun h(imageAsset: Any, file: File, glideUrl: x4.i): Boolean {
        val stream = imageAsset as InputStream
        val arrayPool = wrapped as a5.g_2
        val buffer = arrayPool.d(65536, ByteArray::class.java) as ByteArray
        var success = false
        var output: OutputStream? = null
        try {
            output = FileOutputStream(file)
            while (true) {
                val read = stream.read(buffer)
                // read returns -1 at end of stream; any other count, including a short read, is
                // written as-is.
                if (read == -1) break
                output.write(buffer, 0, read)
            }
            output.close()
            success = true
        } catch (e: IOException) {
            Log.isLoggable("StreamEncoder", 3)
        } finally {
            // On success the stream is closed a second time here, which FileOutputStream allows.
            // On failure this is the only close.
            if (output != null) {
                try {
                    output.close()
                } catch (e: IOException) {
                }
            }
            // The buffer goes back to the pool on every path, including failure.
            arrayPool.h(buffer)
        }
        return success
    }

    /**
     * Scales by the density: density 2.0 and value 8 give 16.
     */
    override fun i(value: Float): Float {
        return getDensity() * value
    }

    override fun k(): Int {
        return (wrapped as ExtendedFloatingActionButton).collapsedPadding
    }

    /**
     * Writes the interface token and then the telemetry into one parcel and sends transaction code
     * 1 with flag 1, which is IBinder.FLAG_ONEWAY, so there is no reply parcel. The parcel is
     * recycled even if transact throws, and the task is completed with null only when it does not.
     */
    override fun accept(t: Any, u: Any) {
        val client: l8.e_2 = t as n8.d_2
        val task = u as v9.g_2
        val service: com.google.android.gms.internal.measurement.w_2 = client.t() as n8.a_2
        val telemetry = wrapped as TelemetryData
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(service.i)
        f9.a_2.c(parcel, telemetry)
        try {
            service.h.transact(1, parcel, null, 1)
        } finally {
            parcel.recycle()
        }
        task.a(null)
    }

    override fun build(): k2.h_2 {
        return k2.h_2(com.google.android.play.core.integrity.c_2((wrapped as ContentInfo.Builder).build()))
    }

    /**
     * Kind 0 wraps the stored d0_2, kind 2 passes this wrapper itself, and every other kind casts
     * wrapped to the integrity c_2. The kind-7 constructor stores such an object.
     */
    override fun q(factory: z_2): t_2 {
        return when (kind) {
            0 -> c_2(wrapped as d0_2, 1)
            2 -> h0_2(this)
            else -> e5.a_2((wrapped as com.google.android.play.core.integrity.c_2))
        }
    }

    /**
     * Takes the Context from the wrapped object's d field and builds the result with two fresh
     * helpers, both given 19.
     */
    override fun get_2(): Any {
        val context = (wrapped as d1.c_2).d as Context
        val primary = od.a_2(19)
        val secondary = nd.d_2(19)
        return l5.a_2(context, primary, secondary)
    }

    /**
     * Does nothing unless the activity has a scroll target with a timeline. Otherwise it marks the
     * scroll hint as seen in the private "practice" preferences, hides the hint and logs
     * "practice_scroll". For example, from 12.7 to 3.2 logs bars y(12) and y(3) with direction
     * "back"; equal positions count as "forward".
     */
    fun logScrollEvent(from: Double, to: Double) {
        val activity = wrapped as PracticeActivity
        val scrollTarget = activity.scrollTarget
        if (scrollTarget != null) {
            val timeline = scrollTarget.timeline
            if (timeline != null) {
                // apply writes asynchronously, so the flag is set in memory at once and saved to
                // disk later.
                activity.getSharedPreferences("practice", 0).edit().putBoolean("scroll_hint_seen", true).apply()
                activity.hideScrollHint()
                val analytics = Analytics.getInstance()
                val params = activity.analyticsBundle()
                params.putInt("from_bar", timeline.y(from.toLong()))
                params.putInt("to_bar", timeline.y(to.toLong()))
                params.putString("direction", if (to >= from) "forward" else "back")
                params.putString("loop", (activity.loopRange != null).toString())
                analytics.logEvent(params, activity, "practice_scroll")
            }
        }
    }

    /**
     * p, r and setExtras set fields on the builder and must run before build, which reads them.
     */
    override fun p(uri: Uri?) {
        androidx.compose.ui.platform.h_2.m((wrapped as ContentInfo.Builder), uri)
    }

    /**
     * n and o both hand this wrapper to t5_2 helpers.
     */
    override fun n(l: Long): Long {
        return t5_2.d(this, l)
    }

    override fun r(i: Int) {
        androidx.compose.ui.platform.h_2.l((wrapped as ContentInfo.Builder), i)
    }

    /**
     * Returns null for every index unless a subclass overrides it; getEntryAt and
     * handleActivityResult follow the same pattern.
     */
    open fun getEntryAtIndex(index: Int): l2.i? {
        return null
    }

    open fun getEntryAt(at: Int): l2.i? {
        return null
    }

    override fun setExtras(extras: Bundle?) {
        androidx.compose.ui.platform.h_2.n((wrapped as ContentInfo.Builder), extras)
    }

    override fun o(l: Long): Float {
        return t5_2.c(this, l)
    }

    /**
     * Builds a loader over the wrapped ContentResolver for the given URI.
     */
    override fun j(model: Uri): com.bumptech.glide.load.data.e_2 {
        return com.bumptech.glide.load.data.a_2(wrapped as ContentResolver, model, 1)
    }

    /**
     * Moves the work onto the UI thread, so this may be called from any thread; the posted
     * runnable receives the activity and the outcome.
     */
    override fun handle(status: ne.a_2?, outcome: f3_2?, callback: ac.b_2?) {
        val activity = wrapped as CancelSubscriptionActivity
        activity.runOnUiThread(a2.o_2(24, activity, outcome))
    }

    /**
     * When the dialog has a callback, it pushes the chosen scale and root into the target grid
     * activity through an Intent and refreshes that screen. The dialog is closed with r(false,
     * false) whether or not a callback was set.
     */
    override fun onScaleSelected(row: WeightedScale) {
        (wrapped as ScalePickerDialog).run {
            callback?.let { target ->
                val demoScaleIntent = Intent()
                // The scale id is stored as a String extra, not an Int.
                demoScaleIntent.putExtra("scaleId", "" + row.scale.id)
                BaseActivity.putSemitoneExtra(demoScaleIntent, "rootId", row.scale.root)
                val gridActivity = target.target as BaseGridActivity
                gridActivity.applyScaleFromIntent(demoScaleIntent)
                gridActivity.refreshSelection()
                gridActivity.updateScaleHeader()
                gridActivity.updateState(false)
            }
            r(false, false)
        }
    }

    /**
     * Serializes src into a StringWriter with a writer built from four settings of the wrapped
     * object, then finishes and flushes it. An IOException is swallowed, so the result is whatever
     * was written before it.
     */
    fun toJson(src: Any?): String {
        val writer = StringWriter()
        try {
            (wrapped as hc.d_2).run {
                val actualGson = hc.e_2(writer, d, e, i, p)
                actualGson.h(src)
                actualGson.j()
                actualGson.b.flush()
            }
        } catch (ignored: IOException) {
        }
        val out: String = writer.toString()
        return out
    }

    open fun handleActivityResult(requestCode: Int, resultCode: Int, bundle: Bundle): Boolean {
        return false
    }

    companion object {
        @JvmStatic
        fun bundleToJson(bundle: Bundle, event: String?): String {
            val json = JSONObject()
            val params = JSONObject()
            for (key in bundle.keySet()) {
                params.put(key, bundle.get(key))
            }
            json.put("name", event)
            json.put("parameters", params)
            return json.toString()
        }

        @JvmStatic
        fun obtainCollectionInfo(columnCount: Int, rowCount: Int, selectionMode: Int): ObjectWrapper {
            return ObjectWrapper(AccessibilityNodeInfo.CollectionInfo.obtain(columnCount, rowCount, false, selectionMode), 16)
        }
    }
}
