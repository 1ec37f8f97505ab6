/*
 * Chains two modifiers so that foldIn visits outer's elements before inner's, and foldOut visits
 * inner's first.
 */
package modifier

/**
 * A pair of [outer] and [inner] modifiers.
 */
class CombinedModifier(
    private val outer: Modifier,
    private val inner: Modifier,
) : Modifier {
    /**
     * The outer fold's result seeds the inner fold, so outer [a] and inner [b] are visited as a,
     * then b.
     */
    override fun <R> foldIn(initial: R, operation: (R, Modifier.Element) -> R): R =
        inner.foldIn(outer.foldIn(initial, operation), operation)

    override fun <R> foldOut(initial: R, operation: (R, Modifier.Element) -> R): R =
        outer.foldOut(inner.foldOut(initial, operation), operation)

    override fun equals(other: Any?): Boolean = other is CombinedModifier &&
        outer == other.outer && inner == other.inner

    override fun hashCode(): Int = outer.hashCode() + 31 * inner.hashCode()

    /**
     * Joins elements in foldIn order, giving for example "[a, b]".
     */
    override fun toString(): String = "[${foldIn("") { acc, element ->
        if (acc.isEmpty()) element.toString() else "$acc, $element"
    }}]"
}
