package compat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat

/**
 * Resolves colour resources against the context's theme and registers the app's package-local
 * receivers. Callers use several names for the colour lookup; all of them give the same colour.
 */
object ColorResolver {
    @JvmStatic
    fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    @JvmStatic
    fun color(context: Context, colorRes: Int): Int = getColor(context, colorRes)

    @JvmStatic
    fun get(context: Context, colorRes: Int): Int = getColor(context, colorRes)

    @JvmStatic
    fun resolve(context: Context, colorRes: Int): Int = getColor(context, colorRes)

    @JvmStatic
    fun resolveColor(context: Context, colorRes: Int): Int = getColor(context, colorRes)

    /** The broadcasts are sent inside the app only, so the receiver is not exported. */
    @JvmStatic
    fun registerReceiver(context: Context, receiver: BroadcastReceiver?, filter: IntentFilter): Intent? =
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
}
