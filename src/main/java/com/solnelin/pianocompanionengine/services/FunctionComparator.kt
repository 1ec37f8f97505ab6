package com.solnelin.pianocompanionengine.services

/** java.util.Comparator backed by a [Function2] returning a number. */
internal class FunctionComparator(private val comparison: Function2<Any?, Any?, Number>) : Comparator<Any?> {
    /**
     * The number is truncated by toInt, so 0.7 becomes 0 and the pair counts as equal.
     */
    override fun compare(a: Any?, b: Any?): Int = comparison.invoke(a, b).toInt()
}
