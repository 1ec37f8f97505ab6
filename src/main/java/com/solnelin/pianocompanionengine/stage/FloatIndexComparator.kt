package com.solnelin.pianocompanionengine.stage

/** Compares two indices into a flat [FloatArray] by one float column of their rows. */
class FloatIndexComparator(
    private val values: FloatArray,
    private val stride: Int,
    private val offset: Int,
) : Comparator<Any> {
    /**
     * With stride 3 and offset 1, index 2 compares values[7]. An argument that is not a Number
     * throws ClassCastException.
     */
    override fun compare(a: Any, b: Any): Int =
        compareValues(values[(a as Number).toInt() * stride + offset], values[(b as Number).toInt() * stride + offset])
}
