/*
 * Attaches one throwable to another as suppressed. It uses Throwable.addSuppressed unless a_2.b is
 * non-null and below 19, in which case the b_2 implementation is used.
 */
package app.throwables

import ranges.b_2
import app.throwables.a_2

open class ThrowableSuppressionStrategy : b_2 {
    constructor() : super(0)

    /**
     * The int argument is ignored, and both constructors pass 0 to the base.
     */
    constructor(i: Int) : super(0)

    public final override fun a(cause: Throwable, exception: Throwable) {
        val version = a_2.b
        // Below API level 19 fall back to the base implementation
        if (version != null && version.compareTo(19) < 0) {
            super.a(cause, exception)
            return
        }
        cause.addSuppressed(exception)
    }
}
