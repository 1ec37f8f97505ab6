/*
 * Returns the same stored values array for any mode; the argument is only cast to Number, so null
 * or non-numeric input throws.
 */
package app.stage

import kotlin.jvm.internal.Lambda

internal class ConstantArrayFunction(val values: DoubleArray, val mode: Int) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(absolute: Any?): Any? = when (mode) {
        0 -> {
            (absolute as Number).toDouble()
            values
        }
        else -> {
            (absolute as Number).toDouble()
            values
        }
    }
}
