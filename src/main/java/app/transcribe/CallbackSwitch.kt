/*
 * Wraps one callback object as a one-argument function; kind 0 counts down a latch, 1 and 2
 * forward it elsewhere, and any other kind updates a composition node with the argument.
 */
package app.transcribe

import java.util.concurrent.CountDownLatch

internal class CallbackSwitch(
    private val callback: Any,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(param: Any?) {
        when (kind) {
            0 -> (callback as CountDownLatch).countDown()
            1 -> t0.j_2.a(param as t0.j_2, callback as t0.k_2)
            2 -> w.d0_2.e.removeFrameCallback(callback as androidx.compose.ui.platform.j0_2)
            else -> {
                // Kinds other than 0 to 2 require a non-null argument; a null one throws here.
                val value = param!!
                val composition = callback as w.a0_2
                val node = composition.A.n()
                if (node != null) {
                    node.a = node.a or 0x1
                    // Bit 0x1 is set on any node found; with bit 0x20 clear, composition.s is told
                    // only when m.a returns something other than node.e, and with it set
                    // composition.s is always told.
                    if ((node.a and 0x20) == 0) {
                        var m = node.f
                        if (m == null) {
                            m = x.a_2()
                            node.f = m
                        }
                        val old = m.a(node.e, value)
                        if (old != node.e) {
                            composition.s.a(value, node)
                        }
                    } else {
                        composition.s.a(value, node)
                    }
                }
            }
        }
    }
}
