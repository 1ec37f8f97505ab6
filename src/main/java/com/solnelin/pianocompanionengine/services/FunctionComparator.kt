package com.solnelin.pianocompanionengine.services

/** java.util.Comparator backed by a [Function2] returning a number. */
internal class FunctionComparator(private val comparison: Function2<Any?, Any?, Number>) : Comparator<Any?> {
    /**
     * Only the sign of the number is used, so 0.7 counts as greater, not equal.
     */
    override fun compare(a: Any?, b: Any?): Int = Math.signum(comparison.invoke(a, b).toDouble()).toInt()
}
