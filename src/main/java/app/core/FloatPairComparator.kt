/*
 * Orders two Longs: one with non-zero low 32 bits sorts first; otherwise they compare by the sign
 * of the difference of their high-32-bit floats.
 */
package app.core

fun Long.compareLongFloats(other: Long): Int {
    val aNan = (this and 0xFFFFFFFFL) != 0L
    val bNan = (other and 0xFFFFFFFFL) != 0L
    if (aNan != bNan) return if (aNan) -1 else 1
    val aHi = Float.fromBits(((this ushr 32) and 0xFFFFFFFFL).toInt())
    val bHi = Float.fromBits(((other ushr 32) and 0xFFFFFFFFL).toInt())
    return kotlin.math.sign(aHi - bHi).toInt()
}
