/*
 * Holds a set of unrelated interface callbacks in one class, plus static helpers for intents,
 * URLs, logging and tab-indicator geometry. The one stateful path is the text encoder. encodeData
 * reads characters from an EncoderState and turns each into small code values through encodeChar.
 * It then trims a trailing partial group at end of input, and finishEncoding drains the buffer
 * through writeTriplet into state.output. Both encoder methods read and move the state's position,
 * limit and mode, so encodeData must run before finishEncoding on the same buffer.
 */
package app.util2

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import animation.Interpolation
import app.session.BeatSchedule
import app.stage.LcgRandom
import app.tasks2.BlogCatalog
import app.util.ComponentHandler
import app.util.ComponentKey
import callbacks.Callback
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.ActivityScreenNames
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.PaintRenderer
import com.solnelin.pianocompanionengine.PurchaseActivity2
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.stage.StageActivity
import com.bumptech.glide.manager.f_2
import com.google.android.material.internal.g0_2
import com.google.android.material.internal.j0_2
import com.google.android.material.internal.k0_2
import com.google.android.material.tabs.TabLayout
import components.ComponentFactory
import encoding.Encoder
import encoding.EncoderState
import fileio.GifWriter
import gif.GifDrawableRef
import gif.GifState
import holders.ResourceRef
import holders.SettingsFeatures
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.LinkedHashSet
import localeutil.ConfigurationLocales
import lookahead.ModeLookAhead
import mediasource.ByteBufferDataSource
import mediasource.DataSourceFactory
import d5.Decoder
import modelloader.LoadableModel
import d5.LoaderRegistry
import d5.ResourceLoader
import d5.StreamModelLoader
import objectfactory.ConcurrentSet
import objectfactory.Provider
import org.json.JSONObject
import resourceencoder.EncodeOptions
import resourceencoder.ResourceEncoder
import sdk.Lifecycle
import sdk.LogBehavior
import sdk.Logger2
import settings.SettingsData
import settings.SettingsProvider
import startup.FacebookInitializer
import tabview.IndicatorView
import text.Spanned2
import tokens.TokenStore
import viewcompat.ViewCompatHelper
import viewcompat.WindowInsetsCompat

/**
 * The kind value affects only createCollection; every other override behaves the same for any
 * kind.
 */
class AppFeatureHelper(@JvmField val kind: Int) : j0_2, PaintRenderer, f_2, Provider, Decoder, DataSourceFactory, ResourceEncoder, ComponentFactory, Callback, Lifecycle, Encoder, SettingsProvider {
    /**
     * Draws a fixed-size icon in canvas units centred on (56, 56): a ring, two rounded bars
     * meeting at the centre, and a centre dot of radius 4.
     */
    public override fun draw(canvas: Canvas, paint: Paint) {
        paint.style = Paint.Style.FILL
        val rect = Path()
        // With even-odd filling, the inner circle of radius 40 becomes a hole, so only a band
        // about 8.3 units wide is painted.
        rect.fillType = Path.FillType.EVEN_ODD
        rect.addCircle(56.0f, 56.0f, 48.3f, Path.Direction.CW)
        rect.addCircle(56.0f, 56.0f, 40.0f, Path.Direction.CW)
        canvas.drawPath(rect, paint)
        val metronome = Path()
        // The vertical bar runs from y 24 to 58 and the horizontal bar from x 54 to 80; both are 4
        // units thick and overlap near the centre.
        metronome.addRoundRect(54.0f, 24.0f, 58.0f, 58.0f, 2.0f, 2.0f, Path.Direction.CW)
        metronome.addRoundRect(54.0f, 54.0f, 80.0f, 58.0f, 2.0f, 2.0f, Path.Direction.CW)
        canvas.drawPath(metronome, paint)
        canvas.drawCircle(56.0f, 56.0f, 4.0f, paint)
    }

    override fun getCurrentTime(): Long {
        return System.currentTimeMillis()
    }

    /**
     * Returns 1 whatever the options are.
     */
    override fun getVersion(options: EncodeOptions): Int {
        return 1
    }

    fun isSpannableType(sequence: CharSequence): Boolean {
        return sequence is Spanned2
    }

    public override fun writeGifToFile(data: Any, file: File, options: EncodeOptions): Boolean {
        // Casts fail with ClassCastException unless data is a ResourceRef holding a GifDrawableRef
        // whose frame loader is a GifState.
        val drawable = (data as ResourceRef<*>).get() as GifDrawableRef
        // asReadOnlyBuffer shares the bytes but has its own position, so writing the file does not
        // move the decoder's buffer.
        val buffer = (drawable.state.frameLoader as GifState).decoder.rawData.asReadOnlyBuffer()
        return try {
            GifWriter.writeToFile(buffer, file)
            true
        } catch (e: IOException) {
            // Level 5 is Log.WARN. Only IOException is turned into false; any other exception
            // reaches the caller.
            if (Log.isLoggable("GifEncoder", 5)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e)
            }
            false
        }
    }

    override fun getRefreshTokenName(): String {
        return "refresh_access_token"
    }

    override fun getIgRefreshTokenName(): String {
        return "ig_refresh_token"
    }

    override fun c(activity: FragmentActivity) {}

    @Synchronized
    fun storeAccessToken(accessToken: String) {
        // The check's result is discarded, and redaction runs on every call.
        Logger2.isLoggingBehaviorEnabled(LogBehavior.INCLUDE_ACCESS_TOKENS)
        redactAccessToken(accessToken)
    }

    @Synchronized
    fun redactAccessToken(original: String) {
        // The token string is the key, so storing the same token twice overwrites one entry.
        TokenStore.tokenCounts[original] = "ACCESS_TOKEN_REMOVED"
    }

    /**
     * Missing keys fall back to defaults: cache 3600 s, 10.0 uploads per minute, backoff base 1.2,
     * 60 s steps, and 8 custom exception events. "features" is required, and getJSONObject throws
     * JSONException without it.
     */
    override fun parseSettings(initializer: FacebookInitializer, json: JSONObject): SettingsData {
        json.optInt("settings_version", 0)
        val cacheDuration = json.optInt("cache_duration", 3600)
        val uploadRate = json.optDouble("on_demand_upload_rate_per_minute", 10.0)
        val backoffBase = json.optDouble("on_demand_backoff_base", 1.2)
        val backoffStepSeconds = json.optInt("on_demand_backoff_step_duration_seconds", 60)
        val session: LcgRandom
        if (json.has("session")) {
            session = LcgRandom(json.getJSONObject("session").optInt("max_custom_exception_events", 8), 4)
        } else {
            // An empty object is used here so that the same optInt default of 8 applies.
            session = LcgRandom(JSONObject().optInt("max_custom_exception_events", 8), 4)
        }

        val features = json.getJSONObject("features")
        val featureFlags = SettingsFeatures(features.optBoolean("collect_reports", true), features.optBoolean("collect_anrs", false), features.optBoolean("collect_build_ids", false))
        val expiresAt: Long
        if (json.has("expires_at")) {
            expiresAt = json.optLong("expires_at")
        } else {
            // Without expires_at, expiry is derived from the cache duration. For example, 3600
            // gives now + 3,600,000 ms, computed in Long so large durations do not overflow Int.
            expiresAt = 1000L * cacheDuration + System.currentTimeMillis()
        }

        return SettingsData(expiresAt, session, featureFlags, uploadRate, backoffBase, backoffStepSeconds)
    }

    override fun createComponentHandler(schedule: BeatSchedule): Any {
        // The looked-up value is discarded; a new ComponentHandler(0) is returned on each call.
        schedule.get(ComponentKey::class.java)
        return ComponentHandler(0)
    }

    override fun encodeData(state: EncoderState) {
        val buffer = StringBuilder()

        while (state.hasMore()) {
            val c = state.read()
            // position is advanced here by the caller, so state.read() on its own is not relied on
            // to move it.
            state.position++
            var q: Int = this.encodeChar(c, buffer)
            // Each complete group of three values becomes two output characters, so 7 buffered
            // values give 4 characters.
            val lastPosition = buffer.length / 3 shl 1
            val length = state.output.length + lastPosition
            state.ensureCapacity(length)
            // triplets is the capacity left after those characters are written, and the back-off
            // below tests it.
            val triplets = state.limit!!.end - length
            if (!state.hasMore()) {
                // At the end of input, back off characters that would not fill a complete triplet
                val backup = StringBuilder()
                // Two leftover values are kept only when exactly 2 characters of space remain.
                // Otherwise the last character's q values are removed and position steps back so
                // that character is read again later.
                if (buffer.length % 3 == 2 && (triplets < 2 || triplets > 2)) {
                    buffer.delete(buffer.length - q, buffer.length)
                    state.position--
                    q = this.encodeChar(state.read(), backup)
                    state.limit = null
                }

                // A single leftover value is removed while the removed character used more than
                // three values, or while space is not exactly 1.
                while (buffer.length % 3 == 1 && (q <= 3 && triplets != 1 || q > 3)) {
                    buffer.delete(buffer.length - q, buffer.length)
                    state.position--
                    q = this.encodeChar(state.read(), backup)
                    state.limit = null
                }
                break
            }
            // A mode switch is allowed only on a group boundary, so no partial group is ever
            // abandoned.
            if (buffer.length % 3 == 0) {
                val nextComma = ModeLookAhead.lookAhead(state.input, state.position, this.getUnit())
                if (nextComma != this.getUnit()) {
                    state.mode = 0
                    break
                }
            }
        }

        this.finishEncoding(state, buffer)
    }

    // Appends the code values for one character and returns how many values were written
    fun encodeChar(c: Char, sb: StringBuilder): Int {
        return if (c == ' ') {
            sb.append('\u0003')
            1
        } else if (c in '0'..'9') {
            // Char minus Int gives a Char, so '5' (53) is stored as value 9.
            sb.append(c - 44)
            1
        } else if (c in 'A'..'Z') {
            sb.append(c - 51)
            1
        } else if (c.code < 32) {
            // Control characters are stored as shift 0 followed by their raw code 0-31.
            sb.append('\u0000')
            sb.append(c)
            2
        } else if (c in '!'..'/') {
            sb.append('\u0001')
            sb.append(c - 33)
            2
        } else if (c in ':'..'@') {
            sb.append('\u0001')
            sb.append(c - 43)
            2
        } else if (c in '['..'_') {
            sb.append('\u0001')
            sb.append(c - 69)
            2
        } else if (c in '`'..'\u007f') {
            // Lowercase and the rest of 96-127 use shift 2, so 'a' becomes 2, 1.
            sb.append('\u0002')
            sb.append(c - 96)
            2
        } else {
            // Above 127, the values 1, 30 come first and then the character minus 128 is encoded
            // again. For example, 233 becomes 1, 30, 2, 9, a total of 4 values. Each further 128
            // adds two more values.
            sb.append('\u0001').append('\u001e')
            this.encodeChar(c - 128, sb) + 2
        }
    }

    /**
     * Compared with the mode returned by ModeLookAhead, so any result other than 1 ends this
     * encoder.
     */
    fun getUnit(): Int {
        return 1
    }

    fun finishEncoding(state: EncoderState, buffer: StringBuilder) {
        val length = buffer.length / 3 shl 1
        val remainder = buffer.length % 3
        val maxSize = state.output.length + length
        state.ensureCapacity(maxSize)
        // remaining is the capacity left once every full group is written.
        val remaining = state.limit!!.end - maxSize
        if (remainder == 2) {
            // A zero pads two leftover values into a full group.
            buffer.append('\u0000')

            while (buffer.length >= 3) {
                writeTriplet(state, buffer)
            }

            if (state.hasMore()) {
                // The value 254 is written only when more input follows, so the next mode can take
                // over.
                state.write('\u00fe')
            }
        } else if (remaining == 1 && remainder == 1) {
            while (buffer.length >= 3) {
                writeTriplet(state, buffer)
            }

            if (state.hasMore()) {
                state.write('\u00fe')
            }

            // The one leftover value is not written; stepping back makes that character get read
            // again by the next mode.
            state.position--
        } else {
            if (remainder != 0) {
                // One leftover value without exactly one spare slot is a state that the back-off
                // in encodeData should never leave.
                throw IllegalStateException("Unexpected case. Please report!")
            }

            while (buffer.length >= 3) {
                writeTriplet(state, buffer)
            }

            // Here 254 is also written when spare capacity remains, even at the end of input.
            if (remaining > 0 || state.hasMore()) {
                state.write('\u00fe')
            }
        }

        // Leaves mode 0 set after every path.
        state.mode = 0
    }

    override fun createLoader(registry: LoaderRegistry): ResourceLoader {
        // Wraps the registry's loader from LoadableModel to InputStream.
        return StreamModelLoader(registry.build(LoadableModel::class.java, InputStream::class.java), 1)
    }

    override fun createCollection(): Any {
        // Kind 7 gives an insertion-ordered LinkedHashSet; every other kind gives a ConcurrentSet
        // built with true.
        if (kind == 7) {
            return LinkedHashSet<Any>()
        } else {
            return ConcurrentSet<Any>(true)
        }
    }

    /**
     * Only left and right are interpolated by fraction; top and bottom keep the indicator's
     * current values. A null tab contributes an empty rect at 0.
     */
    fun animateIndicator(view: TabLayout, startTab: View?, endTab: View?, fraction: Float, indicator: Drawable) {
        val startBounds = getTabIndicatorBounds(view, startTab)
        val endBounds = getTabIndicatorBounds(view, endTab)
        indicator.setBounds(
            Interpolation.lerp(startBounds.left.toInt(), fraction, endBounds.left.toInt()),
            indicator.bounds.top,
            Interpolation.lerp(startBounds.right.toInt(), fraction, endBounds.right.toInt()),
            indicator.bounds.bottom
        )
    }

    public override fun setRetrieverSource(retriever: MediaMetadataRetriever, o: Any) {
        // Throws ClassCastException unless o is a ByteBuffer.
        var buffer = o as ByteBuffer
        retriever.setDataSource(ByteBufferDataSource(buffer))
    }

    public override fun setExtractorSource(extractor: MediaExtractor, o: Any) {
        var buffer = o as ByteBuffer
        extractor.setDataSource(ByteBufferDataSource(buffer))
    }

    /**
     * The passed padding object is changed in place, so each call adds the insets to whatever it
     * already holds.
     */
    override fun i(view: View, insets: WindowInsetsCompat, padding: k0_2): WindowInsetsCompat {
        padding.d += insets.bottomInset()
        // A layout direction of 1 is View.LAYOUT_DIRECTION_RTL. In RTL the right inset goes to the
        // start edge and the left inset to the end edge.
        val isRtl = ViewCompatHelper.getLayoutDirection(view) == 1
        val left = insets.leftInset()
        val right = insets.rightInset()
        if (isRtl) {
            padding.a += right
        } else {
            padding.a += left
        }

        val end = padding.c
        if (isRtl) {
            padding.c = end + left
        } else {
            padding.c = end + right
        }

        // Padding is set as start, top, end and bottom. Top (b) is never changed here, and the
        // insets are returned without being consumed.
        ViewCompatHelper.setPaddingRelative(view, padding.a, padding.b, padding.c, padding.d)
        return insets
    }

    companion object {
        @JvmStatic
        public fun formatDuration(ms: Long): String {
            // Integer division truncates and hours are not split out: 125,999 ms gives "2:05" and
            // 3,600,000 ms gives "60:00".
            val seconds = ms / 1000L
            return String.format("%d:%02d", seconds / 60L, seconds % 60L)
        }

        @JvmStatic
        public fun getTabIndicatorBounds(layout: TabLayout, view: View?): RectF {
            if (view == null) {
                return RectF()
            }
            // When layout.Q is false, the bounds hug the content and are centred on the tab. For
            // example, content 30x20 in a tab spanning x 100-200 and y 0-48 gives (135, 14, 165,
            // 34), provided the converted minimum width is below 30.
            if (!layout.Q && view is IndicatorView) {
                val contentWidth = view.contentWidth
                val contentHeight = view.contentHeight
                val minWidth = g0_2.f(view.context, 24).toInt()
                val width = if (contentWidth < minWidth) minWidth else contentWidth
                val centerX = (view.right + view.left) / 2
                val centerY = (view.bottom + view.top) / 2
                // Halving uses Int division, so an odd width such as 31 loses one pixel.
                val halfWidth = width / 2
                val top = centerY - contentHeight / 2
                val bottom = contentHeight / 2 + centerY
                return RectF((centerX - halfWidth).toFloat(), top.toFloat(), (halfWidth + centerX).toFloat(), bottom.toFloat())
            }
            // Otherwise the bounds are the tab view's full frame.
            return RectF(view.left.toFloat(), view.top.toFloat(), view.right.toFloat(), view.bottom.toFloat())
        }

        @JvmStatic
        public fun createStageIntent(context: BaseActivity, file: File, source: String): Intent {
            val feature = Intent(context, StageActivity::class.java)
                .putExtra("source", source)
                .putExtra("take_path", file.absolutePath)
            return feature
        }

        @JvmStatic
        public fun getFaqUrl(context: Context): String {
            val localeList = ConfigurationLocales.getLocales(context.resources.configuration).localeList
            // Only the first configured locale is used; a null locale passes a null language to
            // BlogCatalog.
            val locale = localeList.get(0)
            val lang = locale?.toLanguageTag()
            val utmParams = "utm_source=pianocompanion-android&utm_medium=settings&utm_campaign=pianocompanion"
            val blogUrl = BlogCatalog.buildBlogUrl("faq/pianocompanion/", lang, utmParams)
            return blogUrl
        }

        @JvmStatic
        public fun logBehaviorMessage(behavior: LogBehavior, tag: String, message: String) {
            logBehavior(behavior, tag, message)
        }

        @JvmStatic
        public fun logBehaviorFormat(behavior: LogBehavior, tag: String, format: String, vararg args: Any?) {
            // Only the enabled check runs; tag, format and args are not written anywhere in this
            // method.
            Logger2.isLoggingBehaviorEnabled(behavior)
        }

        @JvmStatic
        public fun logBehavior(behavior: LogBehavior, tag: String, message: String) {
            Logger2.isLoggingBehaviorEnabled(behavior)
        }

        @JvmStatic
        public fun shareApp(activity: Activity) {
            // Logs the "Share" screen before building a plain-text SEND intent that is shown
            // through a chooser.
            Analytics.getInstance().logObjectScreen(activity as android.content.Context, "Share")
            val applicationContext = activity.applicationContext
            val applicationContextPackageName = applicationContext.packageName
            val intent = Intent("android.intent.action.SEND")
            intent.setType("text/plain")
            intent.putExtra("android.intent.extra.SUBJECT", "Piano Companion")
            intent.putExtra("android.intent.extra.TEXT", "Check out piano chord & scale app: http://chordapp.example/app/spc")
            activity.startActivity(Intent.createChooser(intent, "Piano Companion URL"))
        }

        @JvmStatic
        public fun openUrl(context: Activity, url: String) {
            val intent = Intent("android.intent.action.VIEW", Uri.parse(url))

            try {
                UiHelper.startActivityWithTransition(context as android.content.Context, intent, context)
            } catch (ex: ActivityNotFoundException) {
                // The retry adds an explicit text/html type and the BROWSABLE category. If that
                // also finds no handler, a long toast is shown.
                try {
                    val intentInner = Intent("android.intent.action.VIEW")
                    intentInner.setDataAndType(Uri.parse(url), "text/html")
                    intentInner.addCategory("android.intent.category.BROWSABLE")
                    UiHelper.startActivityWithTransition(context as android.content.Context, intentInner, context)
                } catch (innerEx: ActivityNotFoundException) {
                    Toast.makeText(context, R.string.browsable_activity_not_found, 1).show()
                }
            }
        }

        @JvmStatic
        public fun openPurchase(featureType: Int, context: Activity, featureKey: String, from: String) {
            var defaultSku: String? = null
            // Feature types 1, 2, 3 and 5 map to a product id. Any other value, such as 4, sends a
            // null defaultSku.
            if (featureType == 2) {
                defaultSku = "com.taldavia.pianocompanion.scalespro"
            } else if (featureType == 1) {
                defaultSku = "com.taldavia.pianocompanion.chordspro"
            } else if (featureType == 3) {
                defaultSku = "com.taldavia.pianocompanion.progressionspro"
            } else if (featureType == 5) {
                defaultSku = "com.taldavia.pianocompanion.chordsscalespro"
            }

            val intent = Intent(context as android.content.Context, PurchaseActivity2::class.java)
            intent.putExtra("defaultSku", defaultSku)
            intent.putExtra("from", from)
            intent.putExtra("feature_key", featureKey)
            // The purchase screen is started with request code 500, so results come back to the
            // calling activity under that code.
            UiHelper.startActivityForResultWithTransition(context, intent, 500)
        }

        @JvmStatic
        @JvmOverloads
        fun openPurchaseFromActivity(featureType: Int, activity: Activity, featureKey: String = ActivityScreenNames.screenNameOf(activity)) {
            val from = activity.javaClass.name
            openPurchase(featureType, activity, featureKey, from)
        }

        // Packs three buffered values (base 40) into two output characters
        @JvmStatic
        fun writeTriplet(state: EncoderState, buffer: StringBuilder) {
            val first = buffer[0].code
            // The value is 1600*a + 40*b + c + 1, at most 64000, which fits in two bytes. For
            // example, 14, 15, 16 gives 23017, which is written as 89 and 233.
            val value = buffer[1].code * 40 + first * 1600 + buffer[2].code + 1
            val high = (value / 256).toChar()
            val low = (value % 256).toChar()
            val pair = String(charArrayOf(high, low))
            state.output.append(pair)
            // Callers loop while at least three values remain, so indexes 0-2 always exist here.
            buffer.delete(0, 3)
        }
    }
}
