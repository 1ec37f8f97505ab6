/*
 * Loads font resources by id and keeps them in a map held by a shared instance, so each font is
 * fetched from resources once. A load that throws is logged, returns null and is not stored, so
 * the next call for that id tries again.
 */
package com.solnelin.pianocompanionengine

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import androidx.core.content.res.ResourcesCompat
import java.util.Hashtable

class FontLoader {
    private val cache: MutableMap<Int, Typeface?> = Hashtable()
    private val tag = "TypefaceHelper"

    fun getTypeface(context: Context, resId: Int): Typeface? {
        if (!cache.containsKey(resId)) {
            try {
                val typeface = ResourcesCompat.getFont(context, resId)
                cache[resId] = typeface
            } catch (e: Exception) {
                Log.e(
                    tag,
                    "Could not get typeface '$resId' because ${e.message}",
                )
                return null
            }
        }
        // Reached only after a successful store or a cache hit.
        return cache[resId]
    }

    companion object {
        @JvmStatic
        val instance: FontLoader = FontLoader()
    }
}
