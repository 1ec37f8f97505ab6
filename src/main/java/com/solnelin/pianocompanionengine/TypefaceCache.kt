/*
 * Caches typefaces in one shared, process-wide instance, keyed by integer id. Each typeface is
 * loaded through FontLoader on its first request and served from the table afterwards.
 */
package com.solnelin.pianocompanionengine

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import java.util.Hashtable

class TypefaceCache {

    companion object {
        val instance = TypefaceCache()
    }

    private val cache = Hashtable<Int, Typeface?>()

    fun loadTypeface(c: Context, i: Int): Typeface? {
        // Only ids with a stored entry skip loading; a failed load stores nothing, so a later call
        // tries again.
        if (!cache.containsKey(i)) {
            try {
                val t = FontLoader.instance.getTypeface(c, i)
                cache[i] = t
            } catch (e: Exception) {
                // A failure is logged under the "TypefaceHelper" tag with the exception message,
                // and the method returns null.
                Log.e("TypefaceHelper", "Could not get typeface '$i' because " + e.message)
                return null
            }
        }

        return cache[i]
    }

}
