/*
 * Value holder for a review quote's string resource id and a name, with equality and hashing over
 * both fields so that equal reviews hash alike.
 */
package com.solnelin.pianocompanionengine

class ReviewData(
    val quoteResId: Int,
    val name: String
) : PlaceholderBase() {
    override fun toString(): String {
        return "Review(quoteResId=$quoteResId, name=$name)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReviewData) return false

        if (quoteResId != other.quoteResId) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = quoteResId
        result = 31 * result + name.hashCode()
        return result
    }
}
