/*
 * Holds three untyped slots, previousViewWidth, temp and previousViewHeight, and each constructor
 * fills them with different objects. Each method casts those slots to the types it needs, so only
 * the methods that match the chosen constructor can run; any other method throws
 * ClassCastException. The roles include a latch that waits for an analytics event, floating-button
 * size resolution, object pooling, drawable transforms, an HTTPS GET with headers, 3D piano camera
 * matrices with hit testing, constraint-widget measuring and JobScheduler upload scheduling. For
 * the camera role, updateCamera must run before hitTestIndex or projectToScreen, which read the
 * matrix it writes.
 */
package transport.scheduling

import analytics.Callback
import analytics.Source
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ClipDescription
import android.content.ComponentName
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.PersistableBundle
import android.util.Base64
import android.util.Log
import android.view.Choreographer
import android.view.ViewGroup
import androidx.activity.e0_2
import androidx.appcompat.app.k_2
import androidx.constraintlayout.widget.b_2
import bitmap.BitmapResourceRef
import cache.BitmapPool
import checks.GoogleSignInCache
import com.solnelin.pianocompanionengine.SettingsManager
import com.solnelin.pianocompanionengine.services.RemoteSettingValue
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.internal.gtm.zzbx
import com.google.android.gms.internal.measurement.t5_2
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.play.core.integrity.c_2
import di.ChordLayoutOp
import engine.ExecutorSource
import engine.ResourceRef
import engine.SchedulerConfig
import events.Listener
import frames.FrameCallback
import frames.FrameSource
import gif.GifDrawableRef
import zentatra.InputContentInfoApi
import app.stage.PianoKeyLayout
import load.EncodeOptions
import logging.Logger
import mapping.PriorityMapper
import measure.MeasureResult
import measure.Measurer
import persistence.SubscriptionHelper
import persistence.TransportDatabase
import policy.Constraint
import policy.Priority
import policy.SchedulePolicy
import pooling.ObjectPool
import pooling.Poolable
import pooling.Tracker
import provision.Provider
import recycling.Disposable
import recycling.NoteSortKeys
import request.UploadRequest
import sequence.SequenceSource
import app.threading.ThreadCheckMessage
import threading.ThreadChecker
import timing.Clock
import widgets.ConstraintWidget
import widgets.ConstraintWidgetContainer
import widgets.DimensionBehaviour
import wiring.MetaEventSender
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.URL
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.zip.Adler32
import javax.net.ssl.HttpsURLConnection

/**
 * Implements several interfaces at once, and every override reads the same three fields. Callers
 * must pair each method with the constructor that put the matching types into those fields.
 */
class UploadJobScheduler : CreditsPlan, ChordLayoutOp,
    InputContentInfoApi, Listener,
    Callback,
    Source,
    Disposable {
    /**
     * First slot. Depending on the constructor it holds a Context, a URL string, the combined
     * view-projection matrix, the match-widget list, a pool, a Uri or a provider.
     */
    @JvmField
    var previousViewWidth: Any? = null
    /**
     * Second slot. It is the lock and latch partner in the analytics role, the projection matrix
     * in the camera role and the query map in the HTTP role.
     */
    @JvmField
    var temp: Any? = null
    /**
     * Third slot. It holds the countdown latch, the view matrix, the header map, the
     * SchedulePolicy or the floating button, depending on the role.
     */
    @JvmField
    var previousViewHeight: Any? = null
    /**
     * Stores its arguments in declaration order: primary goes to previousViewWidth, secondary to
     * temp and tertiary to previousViewHeight. get() builds the upload-scheduling role through
     * this constructor.
     */
    constructor(primary: Any?, secondary: Any?, tertiary: Any?) {
        this.previousViewWidth = primary
        this.temp = secondary
        this.previousViewHeight = tertiary
    }
    /**
     * The boolean only picks this overload, and its value is ignored. The arguments are rotated:
     * primary goes to previousViewHeight, secondary to previousViewWidth and tertiary to temp.
     */
    constructor(primary: Any?, secondary: Any?, tertiary: Any?, swapped: Boolean) {
        this.previousViewHeight = primary
        this.previousViewWidth = secondary
        this.temp = tertiary
    }
    // Blocks until the analytics listener reports the app exception event, or 500 ms pass.
    override fun awaitCallback(bundle: Bundle?) {
        // Locking on temp makes concurrent calls run one after another, so each waiter owns the
        // single latch slot. A null temp throws before anything is sent.
        synchronized(this.temp as Any) {
            Objects.toString(bundle)
            Log.isLoggable("FirebaseCrashlytics", 2)
            // The latch is created before the bundle is forwarded. An "_ae" event delivered during
            // that call can then still find it and count it down.
            this.previousViewHeight = CountDownLatch(1)
            (this.previousViewWidth as c_2).A(bundle)
            Log.isLoggable("FirebaseCrashlytics", 2)
            try {
                // await returns true once onAnalyticsEvent has counted down. It returns false
                // after 500 ms with no matching event.
                if ((this.previousViewHeight as CountDownLatch).await(500, TimeUnit.MILLISECONDS)) {
                    Log.isLoggable("FirebaseCrashlytics", 2)
                } else {
                    Log.w("FirebaseCrashlytics", "Timeout exceeded while awaiting app exception callback from Analytics listener.", null)
                }
            } catch (e: InterruptedException) {
                // On interruption the error is only logged. The method still falls through to
                // clear the latch and return normally.
                Log.e("FirebaseCrashlytics", "Interrupted while awaiting app exception callback from Analytics listener.", null)
            }
            // Clearing the slot makes onAnalyticsEvent ignore events until the next awaitCallback
            // installs a fresh latch.
            this.previousViewHeight = null
        }
    }
    override fun onAnalyticsEvent(bundle: Bundle?, name: String?) {
        // Reads the latch without taking the lock. If no wait is in progress (null), or the event
        // name is anything other than "_ae", nothing happens. Extra countDown calls after zero are
        // harmless.
        val latch = this.previousViewHeight as CountDownLatch?
        if (latch != null && "_ae" == name) {
            latch.countDown()
        }
    }
    /**
     * Resolves the width from the button's stored value. -1, the MATCH_PARENT value, is deferred
     * to SettingsManager. -2, the WRAP_CONTENT value, and 0 fall back to the object in temp. Any
     * other number is used unchanged.
     */
    override val layoutWidth: Int
        get() {
        val tempWidth = (previousViewHeight as ExtendedFloatingActionButton).S
        return if (tempWidth == -1) {
            (this.previousViewWidth as SettingsManager).resolveRequiredIntWidth()
        }
        else if (tempWidth != -2 && tempWidth != 0) {
            // A concrete size, for example 120, is returned as is.
            tempWidth
        } else {
            (temp as c_2).b()
        }
    }
    /**
     * Mirrors layoutWidth for the height. The difference is the fallback for -2 and 0: it reads
     * measuredHeight from the button stored in the e member of temp.
     */
    override val layoutHeight: Int
        get() {
        val tempHeight = (previousViewHeight as ExtendedFloatingActionButton).T
        return if (tempHeight == -1) {
            (this.previousViewWidth as SettingsManager).resolveRequiredIntHeight()
        }
        else if (tempHeight != -2 && tempHeight != 0) {
            tempHeight
        } else {
            ((temp as c_2).e as ExtendedFloatingActionButton).measuredHeight
        }
    }
    override fun getViewWidth(): Int {
        return (previousViewHeight as ExtendedFloatingActionButton).L
    }
    override fun getCurrentViewWidth(): Int {
        return (previousViewHeight as ExtendedFloatingActionButton).M
    }
    /**
     * Marks a Poolable as released, then resets its tracker state, and only then hands it back.
     * The result is whatever the NoteSortKeys pool reports for the release.
     */
    override fun releaseInstance(instance: Any?): Boolean {
        if (instance is Poolable) {
            instance.stateVerifier().isReleased = true
        }
        (temp as Tracker).reset(instance)
        return (previousViewHeight as NoteSortKeys).releaseInstance(instance)
    }
    /**
     * Builds ViewGroup.LayoutParams from the stored width and height. A 0 in either one becomes -2
     * (WRAP_CONTENT), and every other value, including -1, passes through. For example, width 0
     * and height 48 give (-2, 48).
     */
    override fun createLayoutParams(): ViewGroup.LayoutParams {
        val button = previousViewHeight as ExtendedFloatingActionButton
        val width = button.S
        val height = button.T
        return ViewGroup.LayoutParams(if (width == 0) -2 else width, if (height != 0) height else -2)
    }
    /**
     * Takes an instance from the NoteSortKeys pool in previousViewHeight. When the pool returns
     * null, a new instance is built by the ObjectPool factory in previousViewWidth.
     */
    override fun acquire(): Any? {
        var acquired: Any? = (previousViewHeight as NoteSortKeys).acquire()
        if (acquired == null) {
            acquired = (previousViewWidth as ObjectPool).create()
            if (Log.isLoggable("FactoryPools", 2)) {
                acquired!!.javaClass.toString()
            }
        }
        // Both reused and new Poolable instances are marked not released, which undoes the flag
        // that releaseInstance sets.
        if (acquired is Poolable) {
            acquired.stateVerifier().isReleased = false
        }
        return acquired
    }
    /**
     * Chooses a path by the drawable's type. A BitmapDrawable's bitmap is wrapped with the
     * BitmapPool and passed to temp together with the options. A GifDrawableRef is delegated to
     * the TransformDelegate. Every other drawable yields null.
     */
    override fun applyTransform(toTransform: ResourceRef, outWidth: EncodeOptions?): ResourceRef? {
        val drawable = toTransform.get() as Drawable
        if (drawable is BitmapDrawable) {
            val bitmapRef = (this.temp as k_2)
                .c(BitmapResourceRef.obtain((this.previousViewWidth as BitmapPool), drawable.bitmap), outWidth)
            return bitmapRef
        }
        if (drawable is GifDrawableRef) {
            return ((previousViewHeight as TransformDelegate).applyTransform(toTransform, outWidth))
        }
        return null
    }
    /**
     * Returns whatever temp holds, cast to ClipDescription. It is null when temp is null.
     */
    override fun getDescription(): ClipDescription? {
        return (this.temp as ClipDescription?)
    }
    /**
     * Stores config in previousViewHeight, clock in temp and the executor source in
     * previousViewWidth.
     */
    constructor(config: SchedulerConfig?, clock: Clock?, future: ExecutorSource?) {
        this.previousViewHeight = config
        this.temp = clock
        this.previousViewWidth = future
    }
    /**
     * Always reports no raw info.
     */
    override fun getRawInfo(): Any? {
        return null
    }
    /**
     * Reads the content Uri from previousViewWidth and the link Uri from previousViewHeight.
     * Either is null when its slot is null.
     */
    override fun getContentUri(): Uri? {
        return (this.previousViewWidth as Uri?)
    }
    override fun getLinkUri(): Uri? {
        return (this.previousViewHeight as Uri?)
    }
    /**
     * Intentionally does nothing for this role.
     */
    override fun requestPermission() {
    }
    /**
     * Fetches the Context, TransportDatabase and SchedulePolicy from the three stored providers on
     * every call. Each call therefore builds a new instance laid out for scheduleUpload.
     */
    override fun get(): UploadJobScheduler {
        return UploadJobScheduler(
            ((this.previousViewWidth as Provider<*>).get() as Context),
            (this.temp as Provider<*>).get() as TransportDatabase,
            (this.previousViewHeight as MetaEventSender<*>).get() as SchedulePolicy
        )
    }
    companion object {
        @JvmStatic
        @Throws(UnsupportedEncodingException::class)
        fun appendQuery(url: String, params: HashMap<String, String?>): String {
            // Joins every entry as key=value with "&". Keys are appended raw, and values are
            // encoded with URLEncoder, where a space becomes "+". A null value leaves nothing
            // after "=". For example, {q="a b", k=null} gives "q=a+b&k=" in the map's iteration
            // order.
            val sb = StringBuilder()
            val it = params.entries.iterator()
            // The first entry is taken without checking hasNext. An empty map makes next() throw
            // NoSuchElementException, so params needs at least one entry.
            val e = it.next()
            sb.append(e.key)
            sb.append("=")
            sb.append(if (e.value != null) URLEncoder.encode(e.value!!, "UTF-8") else "")
            while (it.hasNext()) {
                val entry = it.next()
                sb.append("&")
                sb.append(entry.key)
                sb.append("=")
                sb.append(if (entry.value != null) URLEncoder.encode(entry.value!!, "UTF-8") else "")
            }
            val param = sb.toString()
            if (param.isEmpty()) return url
            // There are three joins. If url has no "?", it is joined to param with "?". If it
            // already has a query that does not end in "&", "&" plus param is appended. Otherwise
            // param is appended directly.
            if (!url.contains("?")) return t5_2.k(url, "?", param)
            if (!url.endsWith("&")) return t5_2.j(url, "&".plus(param))
            return t5_2.j(url, param)
        }

        // Point on segment P1-P2 where its y equals targetY, or null if the segment does not reach it.
        @JvmStatic
        fun intersectEdge(P1: FloatArray, P2: FloatArray, targetY: Float): FloatArray? {
            // Each array holds x, y and z at indices 0, 1 and 2, and only the y difference decides
            // whether a crossing exists.
            val dy = P2[1] - P1[1]
            // Segments that are level within 1e-6 in y return null, which avoids dividing by a
            // near-zero dy.
            if (Math.abs(dy) < 1e-6f) return null
            // t is the fraction along P1→P2 at which targetY is reached. For example, P1.y=1,
            // P2.y=-1 and targetY=0.36 give dy=-2 and t=0.32.
            val t = (targetY - P1[1]) / dy
            // A t outside 0..1 means the crossing lies beyond an endpoint, so there is no hit on
            // the segment itself.
            if (t < 0f || t > 1f) return null
            val startX = P1[0]
            // x and z are each derived from the two endpoint values and t. The returned y is set
            // to exactly targetY.
            val x = t5_2.e(P2[0], startX, t, startX)
            val startZ = P1[2]
            return floatArrayOf(x, targetY, t5_2.e(P2[2], startZ, t, startZ))
        }

        @JvmStatic
        fun transformPoint(x: Float, y: Float, z: Float, m: FloatArray): FloatArray {
            // m is read column-major: element (row, col) sits at col*4+row, and m[12..14] carry
            // the translation.
            val cx = m[0]*x + m[4]*y + m[8]*z + m[12]
            val cy = m[1]*x + m[5]*y + m[9]*z + m[13]
            val cz = m[2]*x + m[6]*y + m[10]*z + m[14]
            val cw = m[3]*x + m[7]*y + m[11]*z + m[15]
            // Divides by w, the perspective divide. Nothing guards cw, so a w of 0 yields infinite
            // or NaN components.
            return floatArrayOf(cx / cw, cy / cw, cz / cw)
        }
    }
    /**
     * Camera role. Sets up the combined view-projection matrix (previousViewWidth), the projection
     * (temp) and the view (previousViewHeight). All are zero until updateCamera runs, so
     * hitTestIndex returns null before then.
     */
    constructor() {
        this.previousViewWidth = FloatArray(16)
        this.temp = FloatArray(16)
        this.previousViewHeight = FloatArray(16)
    }
    /**
     * Choreographer.getInstance returns the calling thread's instance, so this constructor must
     * run on a thread with a Looper. The FrameCallback is built around this object.
     */
    constructor(source: FrameSource?) {
        this.previousViewWidth = source
        this.temp = Choreographer.getInstance()
        this.previousViewHeight = FrameCallback(this)
    }
    constructor(container: zzbx) {
        val service = container.zzd()
        val analytics = container.zzr()
        // The service value goes through checkNotNull before any field is assigned.
        GoogleSignInCache.checkNotNull(service)
        // Starts with an empty list in temp and stores the container in previousViewHeight, next
        // to the SequenceSource built from this and the analytics value.
        this.temp = ArrayList<Any?>()
        this.previousViewWidth = SequenceSource(this, analytics)
        this.previousViewHeight = container
    }
    /**
     * Leaves all three slots null, so any method that casts a slot to a non-null type throws.
     */
    constructor(value: Int)
    @Throws(IOException::class)
    fun fetchResponse(): RemoteSettingValue {
        // The thread check runs first, before any URL is built or connection opened.
        ThreadChecker.check(e0_2(3), ThreadCheckMessage.blockingCheck)
        var connection: HttpsURLConnection? = null
        var response: String? = null
        var responseCode: Int
        var stream: InputStream? = null
        try {
            // The base URL comes from previousViewWidth and the query from the map in temp. That
            // map therefore needs at least one entry, otherwise appendQuery throws.
            val apiURL: String = appendQuery((this.previousViewWidth as String), (this.temp as HashMap<String, String?>))
            Log.isLoggable("FirebaseCrashlytics", 2)
            connection = URL(apiURL).openConnection() as HttpsURLConnection
            // Both the read and connect timeouts are 10 000 ms. A stall past either one raises an
            // exception that takes the catch path.
            connection.readTimeout = 10000
            connection.connectTimeout = 10000
            connection.requestMethod = "GET"
            // Sends every header that addHeader collected in previousViewHeight.
            for (entry in (this.previousViewHeight as HashMap<String, String?>).entries) {
                connection.addRequestProperty(entry.key, entry.value)
            }
            connection.connect()
            responseCode = connection.responseCode
            // For error status codes HttpURLConnection throws from getInputStream. Those responses
            // reach the catch block as exceptions instead of becoming a returned value.
            stream = connection.inputStream
            if (stream != null) {
                val reader = BufferedReader(InputStreamReader(stream, "UTF-8"))
                val buffer = CharArray(8192)
                val out = StringBuilder()
                var rsz: Int
                // Reads 8192-char chunks until read returns -1 and appends only the rsz chars
                // actually filled.
                while (reader.read(buffer).also { rsz = it } != -1) out.append(buffer, 0, rsz)
                response = out.toString()
            }
        } catch (error: Throwable) {
            // Any failure closes the stream and disconnects before rethrowing. This is the same
            // cleanup the success path does at the end.
            stream?.close()
            connection?.disconnect()
            throw error
        }
        stream?.close()
        connection?.disconnect()
        return RemoteSettingValue(responseCode, response, 3)
    }
    /**
     * Headers live in a HashMap, so a second value for the same name replaces the first. Call this
     * before fetchResponse.
     */
    fun addHeader(name: String?, value: String?) {
        (this.previousViewHeight as HashMap<String?, String?>).put(name, value)
    }
    // Inverts the view-projection matrix and casts a ray through (u, v) onto the black and white key planes.
    fun hitTestIndex(u: Float, v: Float): Int? {
        val invMat = FloatArray(16)
        // Inverts the combined matrix by cofactors. inv0, inv4, inv8 and inv12 come first because
        // the determinant expands along the first row using exactly these four.
        var inv0 = ((this.previousViewWidth as FloatArray))[5] * ((this.previousViewWidth as FloatArray))[10] * ((this.previousViewWidth as FloatArray))[15] - ((this.previousViewWidth as FloatArray))[5] * ((this.previousViewWidth as FloatArray))[11] * ((this.previousViewWidth as FloatArray))[14] - ((this.previousViewWidth as FloatArray))[9] * ((this.previousViewWidth as FloatArray))[6] * ((this.previousViewWidth as FloatArray))[15] + ((this.previousViewWidth as FloatArray))[9] * ((this.previousViewWidth as FloatArray))[7] * ((this.previousViewWidth as FloatArray))[14] + ((this.previousViewWidth as FloatArray))[13] * ((this.previousViewWidth as FloatArray))[6] * ((this.previousViewWidth as FloatArray))[11] - ((this.previousViewWidth as FloatArray))[13] * ((this.previousViewWidth as FloatArray))[7] * ((this.previousViewWidth as FloatArray))[10]
        var inv4 = -((this.previousViewWidth as FloatArray))[4] * ((this.previousViewWidth as FloatArray))[10] * ((this.previousViewWidth as FloatArray))[15] + ((this.previousViewWidth as FloatArray))[4] * ((this.previousViewWidth as FloatArray))[11] * ((this.previousViewWidth as FloatArray))[14] + ((this.previousViewWidth as FloatArray))[8] * ((this.previousViewWidth as FloatArray))[6] * ((this.previousViewWidth as FloatArray))[15] - ((this.previousViewWidth as FloatArray))[8] * ((this.previousViewWidth as FloatArray))[7] * ((this.previousViewWidth as FloatArray))[14] - ((this.previousViewWidth as FloatArray))[12] * ((this.previousViewWidth as FloatArray))[6] * ((this.previousViewWidth as FloatArray))[11] + ((this.previousViewWidth as FloatArray))[12] * ((this.previousViewWidth as FloatArray))[7] * ((this.previousViewWidth as FloatArray))[10]
        var inv8 = ((this.previousViewWidth as FloatArray))[4] * ((this.previousViewWidth as FloatArray))[9] * ((this.previousViewWidth as FloatArray))[15] - ((this.previousViewWidth as FloatArray))[4] * ((this.previousViewWidth as FloatArray))[11] * ((this.previousViewWidth as FloatArray))[13] - ((this.previousViewWidth as FloatArray))[8] * ((this.previousViewWidth as FloatArray))[5] * ((this.previousViewWidth as FloatArray))[15] + ((this.previousViewWidth as FloatArray))[8] * ((this.previousViewWidth as FloatArray))[7] * ((this.previousViewWidth as FloatArray))[13] + ((this.previousViewWidth as FloatArray))[12] * ((this.previousViewWidth as FloatArray))[5] * ((this.previousViewWidth as FloatArray))[11] - ((this.previousViewWidth as FloatArray))[12] * ((this.previousViewWidth as FloatArray))[7] * ((this.previousViewWidth as FloatArray))[9]
        var inv12 = -((this.previousViewWidth as FloatArray))[4] * ((this.previousViewWidth as FloatArray))[9] * ((this.previousViewWidth as FloatArray))[14] + ((this.previousViewWidth as FloatArray))[4] * ((this.previousViewWidth as FloatArray))[10] * ((this.previousViewWidth as FloatArray))[13] + ((this.previousViewWidth as FloatArray))[8] * ((this.previousViewWidth as FloatArray))[5] * ((this.previousViewWidth as FloatArray))[14] - ((this.previousViewWidth as FloatArray))[8] * ((this.previousViewWidth as FloatArray))[6] * ((this.previousViewWidth as FloatArray))[13] - ((this.previousViewWidth as FloatArray))[12] * ((this.previousViewWidth as FloatArray))[5] * ((this.previousViewWidth as FloatArray))[10] + ((this.previousViewWidth as FloatArray))[12] * ((this.previousViewWidth as FloatArray))[6] * ((this.previousViewWidth as FloatArray))[9]
        val det = ((this.previousViewWidth as FloatArray))[0] * inv0 + ((this.previousViewWidth as FloatArray))[1] * inv4 + ((this.previousViewWidth as FloatArray))[2] * inv8 + ((this.previousViewWidth as FloatArray))[3] * inv12
        // A singular matrix, such as the all-zero matrix before updateCamera runs, has no inverse,
        // and the method returns null.
        if (Math.abs(det) < 1e-12f) return null
        // The remaining twelve cofactors are computed only after the determinant check passes.
        var inv1 = -((this.previousViewWidth as FloatArray))[1] * ((this.previousViewWidth as FloatArray))[10] * ((this.previousViewWidth as FloatArray))[15] + ((this.previousViewWidth as FloatArray))[1] * ((this.previousViewWidth as FloatArray))[11] * ((this.previousViewWidth as FloatArray))[14] + ((this.previousViewWidth as FloatArray))[9] * ((this.previousViewWidth as FloatArray))[2] * ((this.previousViewWidth as FloatArray))[15] - ((this.previousViewWidth as FloatArray))[9] * ((this.previousViewWidth as FloatArray))[3] * ((this.previousViewWidth as FloatArray))[14] - ((this.previousViewWidth as FloatArray))[13] * ((this.previousViewWidth as FloatArray))[2] * ((this.previousViewWidth as FloatArray))[11] + ((this.previousViewWidth as FloatArray))[13] * ((this.previousViewWidth as FloatArray))[3] * ((this.previousViewWidth as FloatArray))[10]
        var inv5 = ((this.previousViewWidth as FloatArray))[0] * ((this.previousViewWidth as FloatArray))[10] * ((this.previousViewWidth as FloatArray))[15] - ((this.previousViewWidth as FloatArray))[0] * ((this.previousViewWidth as FloatArray))[11] * ((this.previousViewWidth as FloatArray))[14] - ((this.previousViewWidth as FloatArray))[8] * ((this.previousViewWidth as FloatArray))[2] * ((this.previousViewWidth as FloatArray))[15] + ((this.previousViewWidth as FloatArray))[8] * ((this.previousViewWidth as FloatArray))[3] * ((this.previousViewWidth as FloatArray))[14] + ((this.previousViewWidth as FloatArray))[12] * ((this.previousViewWidth as FloatArray))[2] * ((this.previousViewWidth as FloatArray))[11] - ((this.previousViewWidth as FloatArray))[12] * ((this.previousViewWidth as FloatArray))[3] * ((this.previousViewWidth as FloatArray))[10]
        var inv9 = -((this.previousViewWidth as FloatArray))[0] * ((this.previousViewWidth as FloatArray))[9] * ((this.previousViewWidth as FloatArray))[15] + ((this.previousViewWidth as FloatArray))[0] * ((this.previousViewWidth as FloatArray))[11] * ((this.previousViewWidth as FloatArray))[13] + ((this.previousViewWidth as FloatArray))[8] * ((this.previousViewWidth as FloatArray))[1] * ((this.previousViewWidth as FloatArray))[15] - ((this.previousViewWidth as FloatArray))[8] * ((this.previousViewWidth as FloatArray))[3] * ((this.previousViewWidth as FloatArray))[13] - ((this.previousViewWidth as FloatArray))[12] * ((this.previousViewWidth as FloatArray))[1] * ((this.previousViewWidth as FloatArray))[11] + ((this.previousViewWidth as FloatArray))[12] * ((this.previousViewWidth as FloatArray))[3] * ((this.previousViewWidth as FloatArray))[9]
        var inv13 = ((this.previousViewWidth as FloatArray))[0] * ((this.previousViewWidth as FloatArray))[9] * ((this.previousViewWidth as FloatArray))[14] - ((this.previousViewWidth as FloatArray))[0] * ((this.previousViewWidth as FloatArray))[10] * ((this.previousViewWidth as FloatArray))[13] - ((this.previousViewWidth as FloatArray))[8] * ((this.previousViewWidth as FloatArray))[1] * ((this.previousViewWidth as FloatArray))[14] + ((this.previousViewWidth as FloatArray))[8] * ((this.previousViewWidth as FloatArray))[2] * ((this.previousViewWidth as FloatArray))[13] + ((this.previousViewWidth as FloatArray))[12] * ((this.previousViewWidth as FloatArray))[1] * ((this.previousViewWidth as FloatArray))[10] - ((this.previousViewWidth as FloatArray))[12] * ((this.previousViewWidth as FloatArray))[2] * ((this.previousViewWidth as FloatArray))[9]
        var inv2 = ((this.previousViewWidth as FloatArray))[1] * ((this.previousViewWidth as FloatArray))[6] * ((this.previousViewWidth as FloatArray))[15] - ((this.previousViewWidth as FloatArray))[1] * ((this.previousViewWidth as FloatArray))[7] * ((this.previousViewWidth as FloatArray))[14] - ((this.previousViewWidth as FloatArray))[5] * ((this.previousViewWidth as FloatArray))[2] * ((this.previousViewWidth as FloatArray))[15] + ((this.previousViewWidth as FloatArray))[5] * ((this.previousViewWidth as FloatArray))[3] * ((this.previousViewWidth as FloatArray))[14] + ((this.previousViewWidth as FloatArray))[13] * ((this.previousViewWidth as FloatArray))[2] * ((this.previousViewWidth as FloatArray))[7] - ((this.previousViewWidth as FloatArray))[13] * ((this.previousViewWidth as FloatArray))[3] * ((this.previousViewWidth as FloatArray))[6]
        var inv6 = -((this.previousViewWidth as FloatArray))[0] * ((this.previousViewWidth as FloatArray))[6] * ((this.previousViewWidth as FloatArray))[15] + ((this.previousViewWidth as FloatArray))[0] * ((this.previousViewWidth as FloatArray))[7] * ((this.previousViewWidth as FloatArray))[14] + ((this.previousViewWidth as FloatArray))[4] * ((this.previousViewWidth as FloatArray))[2] * ((this.previousViewWidth as FloatArray))[15] - ((this.previousViewWidth as FloatArray))[4] * ((this.previousViewWidth as FloatArray))[3] * ((this.previousViewWidth as FloatArray))[14] - ((this.previousViewWidth as FloatArray))[12] * ((this.previousViewWidth as FloatArray))[2] * ((this.previousViewWidth as FloatArray))[7] + ((this.previousViewWidth as FloatArray))[12] * ((this.previousViewWidth as FloatArray))[3] * ((this.previousViewWidth as FloatArray))[6]
        var inv10 = ((this.previousViewWidth as FloatArray))[0] * ((this.previousViewWidth as FloatArray))[5] * ((this.previousViewWidth as FloatArray))[15] - ((this.previousViewWidth as FloatArray))[0] * ((this.previousViewWidth as FloatArray))[7] * ((this.previousViewWidth as FloatArray))[13] - ((this.previousViewWidth as FloatArray))[4] * ((this.previousViewWidth as FloatArray))[1] * ((this.previousViewWidth as FloatArray))[15] + ((this.previousViewWidth as FloatArray))[4] * ((this.previousViewWidth as FloatArray))[3] * ((this.previousViewWidth as FloatArray))[13] + ((this.previousViewWidth as FloatArray))[12] * ((this.previousViewWidth as FloatArray))[1] * ((this.previousViewWidth as FloatArray))[7] - ((this.previousViewWidth as FloatArray))[12] * ((this.previousViewWidth as FloatArray))[3] * ((this.previousViewWidth as FloatArray))[5]
        var inv14 = -((this.previousViewWidth as FloatArray))[0] * ((this.previousViewWidth as FloatArray))[5] * ((this.previousViewWidth as FloatArray))[14] + ((this.previousViewWidth as FloatArray))[0] * ((this.previousViewWidth as FloatArray))[6] * ((this.previousViewWidth as FloatArray))[13] + ((this.previousViewWidth as FloatArray))[4] * ((this.previousViewWidth as FloatArray))[1] * ((this.previousViewWidth as FloatArray))[14] - ((this.previousViewWidth as FloatArray))[4] * ((this.previousViewWidth as FloatArray))[2] * ((this.previousViewWidth as FloatArray))[13] - ((this.previousViewWidth as FloatArray))[12] * ((this.previousViewWidth as FloatArray))[1] * ((this.previousViewWidth as FloatArray))[6] + ((this.previousViewWidth as FloatArray))[12] * ((this.previousViewWidth as FloatArray))[2] * ((this.previousViewWidth as FloatArray))[5]
        var inv3 = -((this.previousViewWidth as FloatArray))[1] * ((this.previousViewWidth as FloatArray))[6] * ((this.previousViewWidth as FloatArray))[11] + ((this.previousViewWidth as FloatArray))[1] * ((this.previousViewWidth as FloatArray))[7] * ((this.previousViewWidth as FloatArray))[10] + ((this.previousViewWidth as FloatArray))[5] * ((this.previousViewWidth as FloatArray))[2] * ((this.previousViewWidth as FloatArray))[11] - ((this.previousViewWidth as FloatArray))[5] * ((this.previousViewWidth as FloatArray))[3] * ((this.previousViewWidth as FloatArray))[10] - ((this.previousViewWidth as FloatArray))[9] * ((this.previousViewWidth as FloatArray))[2] * ((this.previousViewWidth as FloatArray))[7] + ((this.previousViewWidth as FloatArray))[9] * ((this.previousViewWidth as FloatArray))[3] * ((this.previousViewWidth as FloatArray))[6]
        var inv7 = ((this.previousViewWidth as FloatArray))[0] * ((this.previousViewWidth as FloatArray))[6] * ((this.previousViewWidth as FloatArray))[11] - ((this.previousViewWidth as FloatArray))[0] * ((this.previousViewWidth as FloatArray))[7] * ((this.previousViewWidth as FloatArray))[10] - ((this.previousViewWidth as FloatArray))[4] * ((this.previousViewWidth as FloatArray))[2] * ((this.previousViewWidth as FloatArray))[11] + ((this.previousViewWidth as FloatArray))[4] * ((this.previousViewWidth as FloatArray))[3] * ((this.previousViewWidth as FloatArray))[10] + ((this.previousViewWidth as FloatArray))[8] * ((this.previousViewWidth as FloatArray))[2] * ((this.previousViewWidth as FloatArray))[7] - ((this.previousViewWidth as FloatArray))[8] * ((this.previousViewWidth as FloatArray))[3] * ((this.previousViewWidth as FloatArray))[6]
        var inv11 = -((this.previousViewWidth as FloatArray))[0] * ((this.previousViewWidth as FloatArray))[5] * ((this.previousViewWidth as FloatArray))[11] + ((this.previousViewWidth as FloatArray))[0] * ((this.previousViewWidth as FloatArray))[7] * ((this.previousViewWidth as FloatArray))[9] + ((this.previousViewWidth as FloatArray))[4] * ((this.previousViewWidth as FloatArray))[1] * ((this.previousViewWidth as FloatArray))[11] - ((this.previousViewWidth as FloatArray))[4] * ((this.previousViewWidth as FloatArray))[3] * ((this.previousViewWidth as FloatArray))[9] - ((this.previousViewWidth as FloatArray))[8] * ((this.previousViewWidth as FloatArray))[1] * ((this.previousViewWidth as FloatArray))[7] + ((this.previousViewWidth as FloatArray))[8] * ((this.previousViewWidth as FloatArray))[3] * ((this.previousViewWidth as FloatArray))[5]
        var inv15 = ((this.previousViewWidth as FloatArray))[0] * ((this.previousViewWidth as FloatArray))[5] * ((this.previousViewWidth as FloatArray))[10] - ((this.previousViewWidth as FloatArray))[0] * ((this.previousViewWidth as FloatArray))[6] * ((this.previousViewWidth as FloatArray))[9] - ((this.previousViewWidth as FloatArray))[4] * ((this.previousViewWidth as FloatArray))[1] * ((this.previousViewWidth as FloatArray))[10] + ((this.previousViewWidth as FloatArray))[4] * ((this.previousViewWidth as FloatArray))[2] * ((this.previousViewWidth as FloatArray))[9] + ((this.previousViewWidth as FloatArray))[8] * ((this.previousViewWidth as FloatArray))[1] * ((this.previousViewWidth as FloatArray))[6] - ((this.previousViewWidth as FloatArray))[8] * ((this.previousViewWidth as FloatArray))[2] * ((this.previousViewWidth as FloatArray))[5]
        // Dividing each cofactor by the determinant completes the inverse, stored in the same
        // column-major layout.
        invMat[0] = inv0 / det; invMat[1] = inv1 / det; invMat[2] = inv2 / det; invMat[3] = inv3 / det
        invMat[4] = inv4 / det; invMat[5] = inv5 / det; invMat[6] = inv6 / det; invMat[7] = inv7 / det
        invMat[8] = inv8 / det; invMat[9] = inv9 / det; invMat[10] = inv10 / det; invMat[11] = inv11 / det
        invMat[12] = inv12 / det; invMat[13] = inv13 / det; invMat[14] = inv14 / det; invMat[15] = inv15 / det
        // Maps a world z to a 0..1 key-depth coordinate with y = 1 - z/5.4. For example, z=0 gives
        // 1 and z=2.7 gives 0.5.
        val PIANO_WORLD_H = 5.4f
        val blackKeyMinY = 0.38f
        // Unprojecting the screen point at clip-space depth -1 and 1 gives two world points that
        // span the view ray through (u, v).
        var p0 = transformPoint(u, v, -1f, invMat)
        var p1 = transformPoint(u, v, 1f, invMat)
        // The plane y = 0.36 is tested first, so a ray that passes over a black key returns that
        // key even though it would also reach the plane below.
        var hit = intersectEdge(p0, p1, 0.36f)
        if (hit != null) {
            val y = 1f - hit[2] / PIANO_WORLD_H
            // Only depths from 0.38 to 1 count on this plane, and the note found must be a black
            // key. For example, z=4.0 gives y≈0.26, which is skipped.
            if (y >= blackKeyMinY && y <= 1f) {
                val note = PianoKeyLayout.noteAt(hit[0], y)
                if (note != null && PianoKeyLayout.isBlackKey(note)) return note
            }
        }
        // The plane y = 0 is tested next. A hit here is accepted when its depth lies in 0..1.
        hit = intersectEdge(p0, p1, 0f)
        if (hit != null) {
            val y = 1f - hit[2] / PIANO_WORLD_H
            if (!(y < 0f) && !(y > 1f)) {
                // On this plane only x selects the note, because the lookup's y is passed as 0.
                val note = PianoKeyLayout.noteAt(hit[0], 0f)
                if (note != null) return note
            }
        }
        // Null means neither plane produced a note.
        return null
    }
    // Projects a world point to normalized screen coordinates; null when it lies behind the camera.
    fun projectToScreen(x: Float, y: Float, z: Float): FloatArray? {
        // Uses the combined matrix that updateCamera wrote. The z row is skipped because only
        // screen x and y are returned.
        val m = (this.previousViewWidth as FloatArray)
        val cx = m[0]*x + m[4]*y + m[8]*z + m[12]
        val cy = m[1]*x + m[5]*y + m[9]*z + m[13]
        val cw = m[3]*x + m[7]*y + m[11]*z + m[15]
        // A w at or below 1e-5 gives null, which also covers points on the camera plane.
        // Otherwise, for example, cx=0.25 and cw=0.5 give x=0.5.
        if (cw <= 1e-5f) return null
        return floatArrayOf(cx / cw, cy / cw)
    }
    /**
     * dy is converted as the full vertical field of view in degrees, dx as the pitch in degrees,
     * and zoom scales the horizontal extent. Writes the view matrix to previousViewHeight, the
     * projection to temp and their product to previousViewWidth.
     */
    fun updateCamera(panX: Float, panZ: Float, zoom: Float, dx: Float, dy: Float, tiltDeg: Float, is3LA: Boolean) {
        val projectionMatrix = (this.temp as FloatArray)
        val fovRad = Math.toRadians(dy.toDouble()).toFloat()
        val pitchRad = Math.toRadians(dx.toDouble()).toFloat()
        val halfFov = (fovRad / 2.0f).toDouble()
        // c is the horizontal half-angle tangent. fit is the distance at which halfWidth just
        // fills it. For example, dy=90, zoom=1.5 and panZ=6 give c=1.5, halfWidth=3 and fit=2.
        val c = Math.tan(halfFov).toFloat() * zoom
        val halfWidth = panZ / 2f
        val fit = halfWidth / c
        val target = floatArrayOf(panX, 0f, 0.81000006f)
        val pitch = pitchRad.toDouble()
        // The eye sits fit units from the target, raised by sin(pitch) and pushed back by
        // cos(pitch). For example, a pitch of 30° with fit 2 adds 1 in y and about 1.73 in z.
        val eye = floatArrayOf(target[0], Math.sin(pitch).toFloat() * fit + target[1], Math.cos(pitch).toFloat() * fit + target[2])
        val vm = (this.previousViewHeight as FloatArray)
        // Look-at view matrix with +Y as the up vector
        val fx0 = target[0] - eye[0]
        // f is the unit vector from the eye to the target.
        val fy0 = target[1] - eye[1]
        val fz0 = target[2] - eye[2]
        val flen = Math.sqrt((fz0 * fz0 + (fy0 * fy0 + fx0 * fx0)).toDouble()).toFloat()
        val fx = fx0 / flen; val fy = fy0 / flen; val fz = fz0 / flen
        val fyZero = fy * 0f
        // These lines expand right = f × (0,1,0), which reduces to (-fz, 0, fx). A pitch of
        // exactly 90° makes f parallel to up, so right has length 0 and the matrix becomes NaN.
        // Pitch must stay short of 90°.
        val rx0 = fyZero - fz * 1f
        val ry0 = fz * 0f - fx * 0f
        val rz0 = fx * 1f - fyZero
        val rlen2 = Math.sqrt((rz0 * rz0 + (ry0 * ry0 + rx0 * rx0)).toDouble()).toFloat()
        val rx2 = rx0 / rlen2; val ry2 = ry0 / rlen2; val rz2 = rz0 / rlen2
        // The true up vector is right × f, which is already unit length because right and f are
        // orthonormal.
        val ux = ry2 * fz - rz2 * fy
        val uy = rz2 * fx - rx2 * fz
        val uz = rx2 * fy - ry2 * fx
        // Right, up and -f fill the first three rows, giving the usual look-at rotation.
        vm[0] = rx2; vm[4] = ry2; vm[8] = rz2
        vm[1] = ux; vm[5] = uy; vm[9] = uz
        vm[2] = -fx; vm[6] = -fy; vm[10] = -fz
        vm[3] = 0f; vm[7] = 0f; vm[11] = 0f
        val camX = eye[0]; val camY = eye[1]; val camZpos = eye[2]
        // The translation is -right·eye, -up·eye and +f·eye, so the eye maps to the origin.
        vm[12] = -(rz2 * camZpos + (ry2 * camY + rx2 * camX))
        vm[13] = -(uz * camZpos + (uy * camY + ux * camX))
        vm[14] = fz * camZpos + (fy * camY + fx * camX)
        vm[15] = 1f
        // The far distance grows with the distance to the target. For example, fit 2 gives 368.
        val ptCount = 4f * fit + 360f
        // Orthographic branch. x spans ±halfWidth and y spans ±halfWidth/zoom, shifted by tiltDeg
        // times that half-height, with depth from -ptCount to ptCount. For example, halfWidth 3,
        // zoom 1.5 and tilt 0.2 give bottom -1.6, top 2.4, [5]=0.5 and [13]=-0.2.
        if (is3LA) {
            val hs = halfWidth / zoom
            val l1 = -halfWidth
            val shift = tiltDeg * hs
            val b1 = -hs + shift
            val t1 = hs + shift
            val n1 = -ptCount
            projectionMatrix.fill(0f)
            val width = halfWidth - l1
            projectionMatrix[0] = 2f / width
            val height = t1 - b1
            projectionMatrix[5] = 2f / height
            val depth = ptCount - n1
            projectionMatrix[10] = -2f / depth
            projectionMatrix[12] = -(halfWidth + l1) / width
            projectionMatrix[13] = -(t1 + b1) / height
            projectionMatrix[14] = -(ptCount + n1) / depth
            projectionMatrix[15] = 1f
        } else {
            // The near plane is 5% of fit with a floor of 0.1. For example, fit 2 gives 0.1 and
            // fit 10 gives 0.5.
            val nearH = Math.max(0.1f, fit * 0.05f)
            val sllH = Math.tan(halfFov).toFloat() * nearH
            val sllW = sllH * zoom
            val shr = -sllW
            // The vertical shift makes the frustum off-axis, which shows up only in [9]. The
            // horizontal bounds stay symmetric, so [8] comes out 0.
            val shift = tiltDeg * sllH
            val stb = -sllH + shift
            val stt = sllH + shift
            projectionMatrix.fill(0f)
            val twoNear = nearH * 2f
            val width = sllW - shr
            projectionMatrix[0] = twoNear / width
            val height = stt - stb
            projectionMatrix[5] = twoNear / height
            projectionMatrix[8] = (sllW + shr) / width
            projectionMatrix[9] = (stt + stb) / height
            val depth = ptCount - nearH
            projectionMatrix[10] = -(ptCount + nearH) / depth
            projectionMatrix[11] = -1f
            // Entries [10], [11] and [14] follow the standard perspective frustum layout and map
            // near to -1 and far to +1 in NDC.
            projectionMatrix[14] = ptCount * -2f * nearH / depth
        }
        val combined = (this.previousViewWidth as FloatArray)
        val result = FloatArray(16)
        // Computes projection × view in column-major order: result[col*4+row] sums
        // P[k*4+row]·V[col*4+k].
        for (col in 0 until 4) for (row in 0 until 4) {
            var s = 0f
            for (k in 0 until 4) s += projectionMatrix[k*4+row] * vm[col*4+k]
            result[col*4+row] = s
        }
        // Copies the product into the combined matrix, which hitTestIndex and projectToScreen
        // read.
        System.arraycopy(result, 0, combined, 0, 16)
    }
    /**
     * Rebuilds the list in previousViewWidth of children that are MATCH_CONSTRAINT on either axis.
     */
    fun collectMatchConstraints(container: ConstraintWidgetContainer) {
        val matchWidgets = (this.previousViewWidth as ArrayList<Any?>)
        // Clearing first keeps repeated calls from adding the same widget twice.
        matchWidgets.clear()
        val n = container.children.size
        for (i in 0 until n) {
            val widget = container.children[i] as ConstraintWidget
            val d = widget.dimensionBehaviours
            if (d[0] === DimensionBehaviour.MATCH_CONSTRAINT
                || d[1] === DimensionBehaviour.MATCH_CONSTRAINT) {
                matchWidgets.add(widget)
            }
        }
        // Flags the dependency graph for a rebuild after the list changes.
        container.dependencyGraph.needsRebuild = true
    }
    fun layoutWidget(container: ConstraintWidgetContainer,
                     pass: Int,
                     width: Int,
                     height: Int) {
        // The minimum sizes are saved, zeroed around the width and height update, and then
        // restored. A negative saved value is restored as 0.
        val minWidth = container.minWidth
        val minHeight = container.minHeight
        container.minWidth = 0
        container.minHeight = 0
        container.updateWidth(width)
        container.updateHeight(height)
        if (minWidth < 0) container.minWidth = 0 else container.minWidth = minWidth
        if (minHeight < 0) container.minHeight = 0 else container.minHeight = minHeight
        // The pass number and performLayout go to the container held in previousViewHeight, which
        // may differ from the container passed in.
        val constraintWidgetContainer = previousViewHeight as ConstraintWidgetContainer
        constraintWidgetContainer.pass = pass
        constraintWidgetContainer.performLayout()
    }
    fun measureWidget(optimizationLevel: Int, constraintWidget: ConstraintWidget, measurer: Measurer?): Boolean {
        // Reuses the single MeasureResult stored in temp, so every field is overwritten for each
        // widget.
        val result = (this.temp as MeasureResult)
        val dimensionBehaviours = constraintWidget.dimensionBehaviours
        val originalType = constraintWidget.resolvedMatchDefaults
        result.horizontalBehaviour = dimensionBehaviours[0]
        result.verticalBehaviour = dimensionBehaviours[1]
        result.horizontalDimension = constraintWidget.widthValue()
        result.verticalDimension = constraintWidget.heightValue()
        // Resetting the flag first keeps a true value left over from the previous widget from
        // leaking into this result.
        result.needsSolverPass = false
        result.measureStrategy = optimizationLevel
        val matchWidth = result.horizontalBehaviour === DimensionBehaviour.MATCH_CONSTRAINT
        val matchHeight = result.verticalBehaviour === DimensionBehaviour.MATCH_CONSTRAINT
        val ratio = constraintWidget.dimensionRatio > 0f
        // A resolved ratio default (4) lets the ratio side be measured as fixed
        if (matchWidth && ratio && originalType[0] == 4) result.horizontalBehaviour = DimensionBehaviour.FIXED
        if (matchHeight && ratio && originalType[1] == 4) result.verticalBehaviour = DimensionBehaviour.FIXED
        (measurer as b_2).b(constraintWidget, result)
        constraintWidget.updateWidth(result.measuredWidth)
        constraintWidget.updateHeight(result.measuredHeight)
        constraintWidget.hasBaseline = result.measuredHasBaseline
        constraintWidget.updateBaselineDistance(result.measuredBaseline)
        // The strategy is set to 0 after each measure. The returned value is whatever the measurer
        // left in needsSolverPass.
        result.measureStrategy = 0
        return result.needsSolverPass
    }
    fun scheduleUpload(request: UploadRequest, finalAttemptTryCount: Int, isAppBackground: Boolean) {
        val params: SchedulePolicy = (previousViewHeight as SchedulePolicy)
        val context = previousViewWidth as Context
        val component = ComponentName(context, JobInfoSchedulerService::class.java)
        // "jobscheduler" is the JOB_SCHEDULER_SERVICE name.
        val jobScheduler = context.getSystemService("jobscheduler") as JobScheduler
        // The job id is a checksum of package name, backend, priority and extras
        val adler = Adler32()
        adler.update(context.packageName.toByteArray(Charset.forName("UTF-8")))
        val backendName = request.backendName
        adler.update(backendName.toByteArray(Charset.forName("UTF-8")))
        // The priority is hashed as a 4-byte big-endian int.
        val buffer = ByteBuffer.allocate(4)
        val priority = request.priority
        adler.update(buffer.putInt(PriorityMapper.toInt(priority)).array())
        val requestData = request.extras
        if (requestData != null) {
            adler.update(requestData)
        }
        // Adler32 yields an unsigned 32-bit value, and toInt may turn it negative, which is still
        // a valid job id.
        val jobId = adler.value.toInt()
        // When the app is in the foreground, pending jobs are scanned for this id before anything
        // is scheduled.
        if (!isAppBackground) {
            for (job in jobScheduler.allPendingJobs) {
                val attemptNumber = job.extras.getInt("attemptNumber")
                if (job.id == jobId) {
                    // A pending job whose attemptNumber is at least finalAttemptTryCount stops the
                    // call. For example, pending 2 with final 2 returns, while final 3 reaches the
                    // break and reschedules.
                    if (attemptNumber >= finalAttemptTryCount) {
                        Logger.debug(request, "JobInfoScheduler", "Upload for context %s is already scheduled. Returning...")
                        return
                    }
                    break
                }
            }
        }
        // Looks up the stored next-request time for this backend and priority.
        val cursor = (temp as SubscriptionHelper).openDatabase().rawQuery("SELECT next_request_ms FROM transport_contexts WHERE backend_name = ? and priority = ?",
            arrayOf(backendName, PriorityMapper.toInt(priority).toString()))
        val nextRequestMillis: Long = try {
            // When no row exists, 0 is used. The finally block closes the cursor on every path.
            if (cursor.moveToNext()) {
                cursor.getLong(0)
            }
            else {
                0L
            }
        }
        finally {
            cursor.close()
        }
        val builder = JobInfo.Builder(jobId, component)
        // The minimum latency comes from the policy using the priority, the stored timestamp and
        // the attempt count.
        builder.setMinimumLatency(params.getScheduleDelay(priority, nextRequestMillis, finalAttemptTryCount))
        // Throws if the policy has no config for this priority, because the null result cannot be
        // cast to Priority.
        val constraints = (params.configs[priority] as Priority).flags
        if (constraints.contains(Constraint.NETWORK_UNMETERED)) {
            // 2 is NETWORK_TYPE_UNMETERED and 1 is NETWORK_TYPE_ANY, so without the unmetered flag
            // the job runs on any network.
            builder.setRequiredNetworkType(2)
        }
        else {
            builder.setRequiredNetworkType(1)
        }
        if (constraints.contains(Constraint.DEVICE_CHARGING)) {
            builder.setRequiresCharging(true)
        }
        if (constraints.contains(Constraint.DEVICE_IDLE)) {
            builder.setRequiresDeviceIdle(true)
        }
        // The job extras carry the attempt number, backend, priority int and Base64 extras, which
        // are the same values that were hashed into the id.
        val options = PersistableBundle()
        options.putInt("attemptNumber", finalAttemptTryCount)
        options.putString("backendName", backendName)
        options.putInt("priority", PriorityMapper.toInt(priority))
        if (requestData != null) {
            // Flag 0 is Base64.DEFAULT encoding.
            options.putString("extras", Base64.encodeToString(requestData, 0))
        }
        builder.setExtras(options)
        val logArgs = arrayOf<Any?>(request, jobId, params.getScheduleDelay(priority, nextRequestMillis, finalAttemptTryCount), nextRequestMillis, finalAttemptTryCount)
        if (Log.isLoggable(Logger.tag("JobInfoScheduler"), 3)) {
            String.format("Scheduling upload for context %s with jobId=%d in %dms(Backend next call timestamp %d). Attempt %d", *logArgs)
        }
        // Scheduling with an id that is already pending replaces the earlier JobInfo.
        jobScheduler.schedule(builder.build())
    }
}
