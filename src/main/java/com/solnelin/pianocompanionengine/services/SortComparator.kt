/*
 * Adapts a serializable function to a Comparator. Kinds 0 and 1 call a two-argument compare
 * function, and any other kind tries an array of key selectors in order.
 */
package com.solnelin.pianocompanionengine.services

import java.io.Serializable

class SortComparator(private val kind: Int, private val delegate: Serializable) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int = when (kind) {
        0 -> (delegate as Function2<Any?, Any?, Int>).invoke(o1, o2)
        1 -> (delegate as Function2<Any?, Any?, Int>).invoke(o1, o2)
        else -> {
            val selectors = delegate as Array<Function1<Any?, Comparable<Any?>?>>
            var result = 0
            for (selector in selectors) {
                // The first nonzero comparison decides, and compareValues puts null keys first; if
                // all keys tie the result is 0.
                val comparison = compareValues(selector(o1), selector(o2))
                if (comparison != 0) { result = comparison; break }
            }
            result
        }
    }
}
