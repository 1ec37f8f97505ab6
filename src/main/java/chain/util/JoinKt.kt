/*
 * Writes list elements into a StringBuilder between prefix and postfix, separated by separator,
 * stopping after limit elements and adding truncated when any are dropped.
 */
package chain.util

private fun <A : Appendable> A.appendElement(element: Any?, transform: ((Any?) -> CharSequence)?) {
    when {
        transform != null -> append(transform(element))
        element is CharSequence? -> append(element)
        element is Char -> append(element)
        else -> append(element.toString())
    }
}

private fun <A : Appendable> A.joinTo(
    list: List<*>, separator: CharSequence, prefix: CharSequence,
    postfix: CharSequence, limit: Int, truncated: CharSequence,
    transform: ((Any?) -> CharSequence)?
): A {
    append(prefix)
    var count = 0
    for (element in list) {
        // The separator is appended before the limit check, so with limit 2 on [a, b, c] the text
        // is "a, b, ..." with a separator before the marker.
        if (++count > 1) append(separator)
        if (limit < 0 || count <= limit) {
            appendElement(element, transform)
        } else break
    }
    // A negative limit never truncates; with limit 2 and three elements the count ends at 3, and 2
    // in 0..<3 appends truncated.
    if (limit in 0..<count) append(truncated)
    append(postfix)
    return this
}

fun List<*>.joinToString(
    separator: CharSequence = ", ", prefix: CharSequence = "", postfix: CharSequence = "",
    limit: Int = -1, truncated: CharSequence = "...", transform: ((Any?) -> CharSequence)? = null
): String = joinTo(
    StringBuilder(), separator, prefix, postfix, limit, truncated, transform
).toString()
