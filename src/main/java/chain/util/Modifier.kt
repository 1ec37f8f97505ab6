package chain.util

/**
 * A chainable modifier made of [Element]s.
 */
interface Modifier {
    /**
     * Accumulates a value starting with [initial] and applying [operation] to the current value
     * and each element.
     */
    fun <R> fold(initial: R, operation: (R, Element) -> R): R

    /**
     * Folds this [Modifier] instance from right to left with an accumulator,
     * applying [operation] to each [Element] and the argument accumulator value.
     */
    fun <R> foldRight(initial: R, operation: (Element, R) -> R): R

    /**
     * Concatenates this modifier with [other].
     *
     * Returns a [Modifier] representing this modifier followed by [other] in sequence.
     */
    infix fun then(other: Modifier): Modifier

    /**
     * A single element contained within a [Modifier] chain.
     */
    interface Element : Modifier {

    }

    /**
     * The companion object [Modifier] is the empty, default, or starter [Modifier]
     * that contains no [Element]s.
     */
    companion object : Modifier {
        /**
         * The empty modifier has no elements, so both folds return initial without ever calling
         * operation.
         */
        override fun <R> fold(initial: R, operation: (R, Element) -> R): R = initial
        override fun <R> foldRight(initial: R, operation: (Element, R) -> R): R = initial
        /**
         * With the empty modifier on the left, the result is other itself, so the companion acts
         * as an identity for chaining.
         */
        override infix fun then(other: Modifier): Modifier = other
        override fun toString() = "Modifier"
    }
}
