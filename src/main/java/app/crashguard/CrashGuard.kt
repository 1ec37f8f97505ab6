package app.crashguard

import android.util.Log
import java.util.Collections
import java.util.WeakHashMap

/**
 * Crash shield for the login and tooltip helpers: once code of an object (or class) has thrown,
 * the object is marked and its guarded code is skipped from then on, instead of crashing again.
 */
object CrashGuard {
    private val crashed: MutableSet<Any> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap<Any, Boolean>()))

    /** True once guarded code of [owner] has thrown. */
    fun isCrashing(owner: Any): Boolean = crashed.contains(owner)

    /** True once guarded code of [owner] has thrown, so the caller skips it. */
    fun isObjectDisabled(owner: Any): Boolean = crashed.contains(owner)

    /** Marks [owner] as crashing and logs [throwable]. */
    fun handleThrowable(throwable: Throwable, owner: Any) {
        crashed.add(owner)
        Log.w("CrashGuard", "disabled " + owner + " after " + throwable)
    }
}
