/*
 * Adapts b to the platform OnBackInvokedCallback, with a choosing how b is cast and called: 0 as a
 * Function0, 1 via k0_2.F(), otherwise as a Runnable.
 */
package androidx.activity

import android.window.OnBackInvokedCallback
import androidx.appcompat.app.k0_2

class z_2(@JvmField val b: Any, @JvmField val a: Int) : OnBackInvokedCallback {
    override fun onBackInvoked() {
        when (a) {
            0 -> {
                val fn = b as Function0<*>
                fn.invoke()
            }
            1 -> {
                val cb = b as k0_2
                cb.F()
            }
            else -> {
                val fn = b as Runnable
                fn.run()
            }
        }
    }
}
