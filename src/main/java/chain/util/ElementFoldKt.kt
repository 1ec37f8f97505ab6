/*
 * Folding a single element applies operation exactly once, with the element on its fold side.
 */
package chain.util

inline fun <R> Modifier.Element.foldLeftElement(
    initial: R,
    operation: (R, Modifier.Element) -> R
) = operation(initial, this)

inline fun <R> Modifier.Element.foldRightElement(
    initial: R,
    operation: (Modifier.Element, R) -> R
) = operation(this, initial)
