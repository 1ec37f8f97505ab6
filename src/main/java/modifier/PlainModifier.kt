/*
 * Modifier with no elements: folds return the initial value unchanged, and then returns the other
 * modifier.
 */
package modifier

import kotlin.coroutines.h_2

internal class PlainModifier(
    val virtualFunction: Int,
) : Modifier, h_2 {
    override infix fun then(other: Modifier): Modifier = other

    override fun <R> foldIn(initial: R, operation: (R, Modifier.Element) -> R): R = initial

    override fun <R> foldOut(initial: R, operation: (R, Modifier.Element) -> R): R = initial

    /**
     * Only virtualFunction 0 prints "Modifier", so EMPTY does and UNNAMED falls back to the
     * inherited toString.
     */
    override fun toString(): String =
        if (virtualFunction == 0) "Modifier" else super.toString()

    companion object {
        @JvmField
        val EMPTY = PlainModifier(0)

        @JvmField
        val UNNAMED = PlainModifier(1)
    }
}
