/*
 * No-argument callback switched by d: mode 1 resets e.c to null, and every other value calls
 * e.b().
 */
package androidx.activity

class y_2(@JvmField val e: f0_2, @JvmField val d: Int) : () -> Unit {
    override fun invoke() {
        when (d) {
            0 -> e.b()
            1 -> {
                if (e.c == null) {
                    e.b.lastOrNull { it.a }
                }
                e.c = null
            }
            else -> e.b()
        }
    }
}
