/*
 * Event callback switched by d; for d 0 it stores in e.c the last entry of e.b whose a is set, or
 * null when none is.
 */
package androidx.activity

class x_2(@JvmField val e: f0_2, @JvmField val d: Int) : (c_2) -> Unit {
    override fun invoke(backEvent: c_2) {
        when (d) {
            0 -> {
                val temp: f0_2 = e
                temp.c = temp.b.lastOrNull { it.a }
            }
            else -> {
                val previous: f0_2 = e
                if (previous.c == null) {
                    previous.b.lastOrNull { it.a }
                }
            }
        }
    }
}
