/*
 * Groups many unrelated callbacks in one class. They build a Profile from user JSON, pick a
 * default Typeface for a weight and style, interpolate integers, draw an icon, build locale lists,
 * swap the static s6.a_2.e instance and map native library names. The methods share no instance
 * state. Among the shown members, only toString reads kind, and it reports RectangleShape for 12.
 * The secondary constructor ignores its arguments and fixes kind at 7.
 */
package profile

import app.session.j_2
import android.animation.ValueAnimator
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.net.Uri
import android.util.Log
import androidx.core.widget.NestedScrollView
import androidx.core.widget.m_2
import com.solnelin.pianocompanionengine.IconFactory
import com.solnelin.pianocompanionengine.PaintRenderer
import com.facebook.Profile
import com.google.android.material.datepicker.f0_2
import dd.n_2
import app.locale.d_2
import java.io.File
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import ke.t_2
import lb.e_2
import md.c_2
import org.json.JSONObject
import s6.b1_2
import s6.h_2
import v5.p_2
import x4.f_2
import y8.b_2

/**
 * Small implementations of several callback and factory interfaces; [kind] selects
 * the behaviour where it differs.
 */
open class ProfileAdapter(@JvmField val kind: Int) : b5.a_2, c1.i, PaintRenderer, n_2,
    d_2, e_2, t_2, m_2,
    t5.a_2, b1_2, b_2 {

    constructor(values: IntArray?, animator: ValueAnimator?) : this(7)

    override fun d(json: JSONObject?) {
        val id = json?.optString("id")
        // Returns early with a warning when json is null.
        if (json == null || id == null) {
            Log.w("Profile", "No user ID returned on Me request")
            return
        }
        val link = json.optString("link")
        val picture = h_2.j("profile_picture", json)
        // Uses the name fields from the JSON, the link parsed as a URI and, if present, the
        // profile_picture value parsed as a URI, then passes the Profile with true to
        // v5.i.f.t().a.
        v5.i.f.t().a(Profile(id,
                json.optString("first_name"),
                json.optString("middle_name"),
                json.optString("last_name"),
                json.optString("name"),
                Uri.parse(link),
                if (picture != null) Uri.parse(picture) else null), true)
    }

    override fun g(fontWeight: c1.h_2, style: Int): Typeface {
        if (style == 0 && fontWeight == c1.h_2.p) {
            return Typeface.DEFAULT
        } else {
            // Bold when fontWeight.a(c1.h_2.i) is zero or more, and italic only for style 1. A
            // bold weight with style 1 gives BOLD_ITALIC, and a lighter weight with style 0 gives
            // NORMAL.
            val isBold = fontWeight.a(c1.h_2.i) >= 0
            val isItalic = style == 1
            return Typeface.defaultFromStyle(
                if (isBold && isItalic) {
                    android.graphics.Typeface.BOLD_ITALIC
                } else if (isBold) {
                    android.graphics.Typeface.BOLD
                } else if (isItalic) {
                    android.graphics.Typeface.ITALIC
                } else {
                    android.graphics.Typeface.NORMAL
                }
            )
        }
    }

    override fun a(error: p_2?)
    {
        Log.e("Profile", "Got unexpected exception: $error")
    }

    override fun c(fileName: f_2?, value: l5.a_2?)
    {
    }

    /**
     * Returns null for every key, so callers never get a file from this adapter.
     */
    override fun f(fileName: f_2?): File?
    {
        return null
    }

    override fun b(fraction: Float, value1: Number?, value2: Number?): Number
    {
     // Linear interpolation truncated toward zero: value1=10, value2=20 and fraction=0.25 give 10
     // + 10*0.25 = 12.5, which becomes 12. Both values must be Int, or the cast throws
     // ClassCastException.
     return ((value1 as Int + (value2 as Int - value1) * fraction).toInt())
    }

    override fun j(context: Context?, name: String?, type: Boolean): Int
   {
        return y8.d_2.d(context, name, type)
    }

    override fun i(context: Context?, name: String?): Int
    {
        return y8.d_2.a(context, name)
    }

    override fun k(view: NestedScrollView?) {}

    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(packageManager: PackageManager, name: String?): Array<Signature>?
    {
        // Throws NameNotFoundException when no installed package has that name.
        return packageManager.getPackageInfo(name, PackageManager.GET_SIGNATURES).signatures
    }

    /**
     * Synchronizes on this adapter, so only calls made through the same instance are serialized.
     */
    @Synchronized
    fun replaceInstance(instance: s6.a_2?): Boolean
    {
        // Reads the old static value before overwriting it. Each access is skipped while
        // x6.a_2.b(...) is true, and any Throwable goes to x6.a_2.a instead of propagating. The
        // result is true only when a non-null previous value was read.
        var previous: s6.a_2?
        if (x6.a_2.b(s6.a_2::class.java)) {
               previous = null
        } else {
            try {
                previous = s6.a_2.e
            } catch (throwable: Throwable) {
                x6.a_2.a(throwable,  s6.a_2::class.java)
                previous = null
            }
        }

        // The condition is checked again before the write, so the write can be skipped even after
        // the read happened.
        if (!x6.a_2.b(s6.a_2::class.java)) {
            try {
                s6.a_2.e = instance
            } catch (throwable: Throwable) {
                x6.a_2.a(throwable, s6.a_2::class.java)
            }
        }

        return previous != null
    }



    override fun h(): Any {
        // Each call returns a new, empty, mutable list.
        return java.util.ArrayList<Any?>()
    }


    override fun e(): List<e1.a_2> {
        // Copies the entries of f0_2.f() in index order into e1.a_2 wrappers, using f0_2.b for the
        // count. A count of zero yields an empty list.
        val preferredLocales = f0_2.f()
        val localeList: MutableList<e1.a_2>
                = ArrayList<e1.a_2>()
        val count = f0_2.b(preferredLocales)
        for (index in 0 until count) {
            val androidLocale = f0_2.p(preferredLocales, index)
            localeList.add(e1.a_2(androidLocale))
        }
        return localeList
    }


    override fun l(languageTag: String): e1.a_2 {
        // An ill-formed tag yields a Locale with undefined parts rather than an exception.
        return e1.a_2(Locale.forLanguageTag(languageTag))
    }

    override fun draw(canvas: Canvas, paint: Paint) {
        paint.setStrokeCap(Paint.Cap.ROUND)
        paint.setStrokeJoin(Paint.Join.ROUND)
        paint.setStyle(Paint.Style.STROKE)
        // Stroke settings apply only to the rounded frame and the grid. The paint is switched to
        // FILL before the bars and strips are drawn.
        paint.setStrokeWidth(5.289f)
        canvas.drawRoundRect(24.89f, 12.44f, 87.11f, 99.56f, 7.93f, 7.93f, paint)
        IconFactory.drawCalendarGrid(canvas, paint, 45.04f, 23.33f)
        paint.setStyle(Paint.Style.FILL)
        val androidPath: Path = Path()
        // All filled shapes are collected into one WINDING path, so overlapping shapes stay filled
        // and a single drawPath call renders them.
        androidPath.setFillType(Path.FillType.WINDING)
        IconFactory.addBarsToPath(androidPath, 45.04f, 23.33f)
        androidPath.addRoundRect(34.22f, 45.73f, 44.33f, 48.53f, 1.4f, 1.4f, Path.Direction.CW)
        androidPath.addRoundRect(34.22f, 51.96f, 77.78f, 54.76f, 1.4f, 1.4f,   Path.Direction.CW)
        androidPath.addRoundRect(55.22f, 62.84f, 65.33f, 65.64f, 1.4f, 1.4f,   Path.Direction.CW)
        androidPath.addRoundRect(34.22f, 69.07f, 70.0f, 71.87f, 1.4f, 1.4f,   Path.Direction.CW)
        androidPath.addRoundRect(40.44f, 79.96f, 50.56f, 82.76f, 1.4f, 1.4f,   Path.Direction.CW)
        androidPath.addRoundRect(34.22f, 86.18f, 74.67f, 88.98f, 1.4f, 1.4f,   Path.Direction.CW)
        canvas.drawPath(androidPath, paint)
    }

    override fun F(container: j_2): Any? {
        val entries = container.m(md.b_2::class.java)
        val registry = c_2()
        registry.a = HashMap()
        (entries as Set<md.b_2>).forEach() {
            registry.a.set(md.a_2::class.java, it.a)
        }
        return registry
    }

    override fun toString(): String
    {
        return when (this.kind) {
            12 -> "RectangleShape"
            else -> super.toString()
        }
    }

    companion object {
        /**
         * Returns the platform file name of the native library [name], or [name] itself
         * when it already has the form lib<name>.so.
         */
        @JvmStatic
        fun libraryFileName(name: String): String {
            // Both conditions must hold to skip mapping. On Android, foo and libfoo both pass
            // through System.mapLibraryName and become libfoo.so and liblibfoo.so, while libfoo.so
            // is returned unchanged.
            return if (!name.startsWith("lib") || !name.endsWith(".so")) System.mapLibraryName(
                name
            ) else name
        }
    }

    override fun C(): Any {
        // Each call returns a new map, so callers never share one.
        return ConcurrentHashMap<Any, Any>()
    }
}
